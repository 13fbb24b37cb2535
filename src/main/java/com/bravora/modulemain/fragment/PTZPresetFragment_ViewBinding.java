/*
 * Connects PTZPresetFragment's annotated fields and click handlers to views in its inflated
 * layout, and undoes that on unbind. The constructor looks up each required view, casting it to
 * the field's type, and attaches debounced click listeners. These call the fragment's handlers for
 * the three convenient buttons and the mode layout. unbind may run only once; it clears every view
 * field on the fragment and detaches all four listeners so the views no longer reach the fragment.
 */
package com.bravora.modulemain.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private PTZPresetFragment target;

  /**
   * Views that carry click listeners, kept so unbind can detach them.
   */
  private View deleteView;

  private View settingView;

  private View callView;

  private View modeView;

  @UiThread
  public PTZPresetFragment_ViewBinding(PTZPresetFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from the layout or the view has another type, so
    // layout mismatches surface at bind time.
    target.mDisplayPtzPresetModeTv = Utils.findRequiredViewAsType(source, R.id.display_ptz_preset_mode_tv, "field 'mDisplayPtzPresetModeTv'", TextView.class);
    target.mCurrentModeTv = Utils.findRequiredViewAsType(source, R.id.current_mode_tv, "field 'mCurrentModeTv'", TextView.class);
    target.mDisplayPtzPresetModeIv = Utils.findRequiredViewAsType(source, R.id.display_ptz_preset_mode_iv, "field 'mDisplayPtzPresetModeIv'", ImageView.class);
    target.mDisplayPtzConvenientPresetNumEdt = Utils.findRequiredViewAsType(source, R.id.display_ptz_convenient_preset_num_edt, "field 'mDisplayPtzConvenientPresetNumEdt'", EditText.class);
    // The delete view serves as both the field and the click source; the description string names
    // both so the error message covers either use.
    view = Utils.findRequiredView(source, R.id.display_ptz_convenient_preset_delete_tv, "field 'mDisplayPtzConvenientPresetDeleteTv' and method 'onConvenientDeleteClicked'");
    target.mDisplayPtzConvenientPresetDeleteTv = Utils.castView(view, R.id.display_ptz_convenient_preset_delete_tv, "field 'mDisplayPtzConvenientPresetDeleteTv'", TextView.class);
    deleteView = view;
    // Debounced listener: a repeated tap in quick succession is ignored rather than calling the
    // handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConvenientDeleteClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.display_ptz_convenient_preset_setting_tv, "field 'mDisplayPtzConvenientPresetSettingTv' and method 'onConvenientSettingClicked'");
    target.mDisplayPtzConvenientPresetSettingTv = Utils.castView(view, R.id.display_ptz_convenient_preset_setting_tv, "field 'mDisplayPtzConvenientPresetSettingTv'", TextView.class);
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConvenientSettingClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.display_ptz_convenient_preset_call_tv, "field 'mDisplayPtzConvenientPresetCallTv' and method 'onConvenientCallClicked'");
    target.mDisplayPtzConvenientPresetCallTv = Utils.castView(view, R.id.display_ptz_convenient_preset_call_tv, "field 'mDisplayPtzConvenientPresetCallTv'", TextView.class);
    callView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConvenientCallClicked();
      }
    });
    target.mDisplayPtzConvenientPresetSv = Utils.findRequiredViewAsType(source, R.id.display_ptz_convenient_preset_sv, "field 'mDisplayPtzConvenientPresetSv'", ScrollView.class);
    target.mDisplayPtzNormalPresetRv = Utils.findRequiredViewAsType(source, R.id.display_ptz_normal_preset_rv, "field 'mDisplayPtzNormalPresetRv'", JARecyclerView.class);
    target.mDivider = Utils.findRequiredView(source, R.id.divider, "field 'mDivider'");
    // The mode layout has no field; only its click is bound, to onModeClicked.
    view = Utils.findRequiredView(source, R.id.display_ptz_preset_mode_layout, "method 'onModeClicked'");
    modeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onModeClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PTZPresetFragment target = this.target;
    // A second call throws; the fragment unbinds once per onDestroyView, matching one bind per
    // onCreateView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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

    // Listeners are removed before the references are dropped, since the fragment keeps its root
    // view and these views would otherwise still call into it.
    deleteView.setOnClickListener(null);
    deleteView = null;
    settingView.setOnClickListener(null);
    settingView = null;
    callView.setOnClickListener(null);
    callView = null;
    modeView.setOnClickListener(null);
    modeView = null;
  }
}
