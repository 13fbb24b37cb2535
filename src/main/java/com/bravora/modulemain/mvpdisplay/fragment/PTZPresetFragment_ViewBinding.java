/*
 * Wires a PTZPresetFragment to its inflated layout. The constructor looks up eleven views by id
 * and stores them in the fragment's fields. It also attaches debounced click listeners that
 * forward delete, setting, call and mode clicks to the fragment's handler methods. The four
 * clickable views are kept here so unbind can later detach their listeners. unbind may run at most
 * once; it clears the fragment's view fields and the listeners so the fragment no longer holds the
 * view hierarchy.
 */
package com.bravora.modulemain.mvpdisplay.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;

public class PTZPresetFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; unbind sets it to null, which is how a second unbind is detected.
   */
  private PTZPresetFragment target;

  /**
   * Clickable views are cached only so unbind can remove their listeners, since each anonymous
   * listener captures the target.
   */
  private View convenientDeleteView;

  private View convenientSettingView;

  private View convenientCallView;

  private View modeView;

  @UiThread
  public PTZPresetFragment_ViewBinding(final PTZPresetFragment target, View source) {
    this.target = target;

    View view;
    // Utils.findRequiredViewAsType throws IllegalStateException if the id is missing from source
    // or the view has another type, naming the field from the quoted description, so a layout
    // change fails at bind time rather than later as a null field.
    target.mDisplayPtzPresetRootLl = Utils.findRequiredViewAsType(source, R.id.display_ptz_preset_root_ll, "field 'mDisplayPtzPresetRootLl'", LinearLayout.class);
    target.mDisplayPtzPresetModeTv = Utils.findRequiredViewAsType(source, R.id.display_ptz_preset_mode_tv, "field 'mDisplayPtzPresetModeTv'", TextView.class);
    target.mCurrentModeTv = Utils.findRequiredViewAsType(source, R.id.current_mode_tv, "field 'mCurrentModeTv'", TextView.class);
    target.mDisplayPtzPresetModeIv = Utils.findRequiredViewAsType(source, R.id.display_ptz_preset_mode_iv, "field 'mDisplayPtzPresetModeIv'", ImageView.class);
    target.mDisplayPtzConvenientPresetNumEdt = Utils.findRequiredViewAsType(source, R.id.display_ptz_preset_num_et, "field 'mDisplayPtzConvenientPresetNumEdt'", EditText.class);
    // A view that is both a field and a click target is found once, cast into the field,
    // remembered for unbind and then given its listener.
    view = Utils.findRequiredView(source, R.id.display_ptz_preset_delete_tv, "field 'mDisplayPtzConvenientPresetDeleteTv' and method 'onConvenientDeleteClicked'");
    target.mDisplayPtzConvenientPresetDeleteTv = Utils.castView(view, R.id.display_ptz_preset_delete_tv, "field 'mDisplayPtzConvenientPresetDeleteTv'", TextView.class);
    convenientDeleteView = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier debounced click is
    // still pending on the main thread, so a fast double tap calls onConvenientDeleteClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onConvenientDeleteClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.display_ptz_preset_setting_tv, "field 'mDisplayPtzConvenientPresetSettingTv' and method 'onConvenientSettingClicked'");
    target.mDisplayPtzConvenientPresetSettingTv = Utils.castView(view, R.id.display_ptz_preset_setting_tv, "field 'mDisplayPtzConvenientPresetSettingTv'", TextView.class);
    convenientSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onConvenientSettingClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.display_ptz_preset_call_tv, "field 'mDisplayPtzConvenientPresetCallTv' and method 'onConvenientCallClicked'");
    target.mDisplayPtzConvenientPresetCallTv = Utils.castView(view, R.id.display_ptz_preset_call_tv, "field 'mDisplayPtzConvenientPresetCallTv'", TextView.class);
    convenientCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onConvenientCallClicked();
      }
    });
    target.mDisplayPtzConvenientPresetSv = Utils.findRequiredViewAsType(source, R.id.display_ptz_convenient_preset_sv, "field 'mDisplayPtzConvenientPresetSv'", ScrollView.class);
    target.mDisplayPtzNormalPresetRv = Utils.findRequiredViewAsType(source, R.id.display_ptz_normal_preset_rv, "field 'mDisplayPtzNormalPresetRv'", JARecyclerView.class);
    target.mDivider = Utils.findRequiredView(source, R.id.displayPtzPresetVfrl, "field 'mDivider'");
    // This view is bound only for its click handler, so no fragment field receives it.
    view = Utils.findRequiredView(source, R.id.display_ptz_preset_mode_click_ll, "method 'onModeClicked'");
    modeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onModeClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PTZPresetFragment target = this.target;
    // A second unbind fails fast here instead of touching already cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so the binding counts as released even if a later step throws.
    this.target = null;

    target.mDisplayPtzPresetRootLl = null;
    target.mDisplayPtzPresetModeTv = null;
    target.mCurrentModeTv = null;
    target.mDisplayPtzPresetModeIv = null;
    target.mDisplayPtzConvenientPresetNumEdt = null;
    target.mDisplayPtzConvenientPresetDeleteTv = null;
    target.mDisplayPtzConvenientPresetSettingTv = null;
    target.mDisplayPtzConvenientPresetCallTv = null;
    target.mDisplayPtzConvenientPresetSv = null;
    target.mDisplayPtzNormalPresetRv = null;
    target.mDivider = null;

    // Detaching each listener drops its reference to the fragment; only then is the cached view
    // released.
    convenientDeleteView.setOnClickListener(null);
    convenientDeleteView = null;
    convenientSettingView.setOnClickListener(null);
    convenientSettingView = null;
    convenientCallView.setOnClickListener(null);
    convenientCallView = null;
    modeView.setOnClickListener(null);
    modeView = null;
  }
}
