/*
 * Connects the function-key bar's preset fragment to its layout. The constructor fills the
 * fragment's view fields by id and attaches debounced click listeners that call
 * onConvenientDeleteClicked, onConvenientSettingClicked, onConvenientCallClicked, onBackClicked
 * and onModeClicked, each without passing the clicked view. The five clickable views are also kept
 * here so that unbind, after nulling the fragment's fields, can remove their listeners; unbind may
 * be called once, and a second call throws.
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

/**
 * Binds the function-key bar's preset page in ButterKnife's form, written from its annotations:
 * its views and the clicks on back, mode and the number keys.
 */
public class PTZPresetFNKFragment_ViewBinding implements Unbinder {
  /**
   * Null after the first unbind, which is how a second call is detected.
   */
  private PTZPresetFNKFragment target;
  /**
   * Back and mode have no fragment field, so these private fields are what unbind uses to reach
   * their listeners.
   */
  private View view_display_ptz_preset_back_iv;
  private View view_display_ptz_convenient_preset_call_tv;
  private View view_display_ptz_convenient_preset_delete_tv;
  private View view_display_ptz_convenient_preset_setting_tv;
  private View view_display_ptz_preset_mode_ll;

  /**
   * target is final so the listeners can capture it; they keep calling the fragment until unbind
   * removes them, whatever this.target holds. Any lookup below throws IllegalStateException,
   * naming the field or method in its message, when the id is missing or the view has another
   * class.
   */
  @UiThread
  public PTZPresetFNKFragment_ViewBinding(final PTZPresetFNKFragment target, View source) {
    this.target = target;

    View view;
    target.mDisplayPtzNormalPresetRv = Utils.findRequiredViewAsType(source, R.id.display_ptz_normal_preset_rv, "field 'mDisplayPtzNormalPresetRv'", JARecyclerView.class);
    target.mDisplayPtzPresetTitleTv = Utils.findRequiredViewAsType(source, R.id.display_ptz_preset_title_tv, "field 'mDisplayPtzPresetTitleTv'", TextView.class);
    target.mCurrentModeTv = Utils.findRequiredViewAsType(source, R.id.current_mode_tv, "field 'mCurrentModeTv'", TextView.class);
    target.mDisplayPtzPresetModeIv = Utils.findRequiredViewAsType(source, R.id.display_ptz_preset_mode_iv, "field 'mDisplayPtzPresetModeIv'", ImageView.class);
    // Field name and id differ here, as they do for mDivider below; the pairing lives in this line
    // alone, so a rename on either side must update it.
    target.mDisplayPtzPresetRootLl = Utils.findRequiredViewAsType(source, R.id.display_ptz_normal_preset_ll, "field 'mDisplayPtzPresetRootLl'", LinearLayout.class);
    target.mDisplayPtzPresetModeTv = Utils.findRequiredViewAsType(source, R.id.display_ptz_preset_mode_tv, "field 'mDisplayPtzPresetModeTv'", TextView.class);
    target.mDisplayPtzConvenientPresetSv = Utils.findRequiredViewAsType(source, R.id.display_ptz_convenient_preset_sv, "field 'mDisplayPtzConvenientPresetSv'", ScrollView.class);
    // Found once for both the field and the listener; the message names both uses so a missing
    // view reports each of them.
    view = Utils.findRequiredView(source, R.id.display_ptz_convenient_preset_delete_tv, "field 'mDisplayPtzConvenientPresetDeleteTv' and method 'onConvenientDeleteClicked'");
    target.mDisplayPtzConvenientPresetDeleteTv = Utils.castView(view, R.id.display_ptz_convenient_preset_delete_tv, "field 'mDisplayPtzConvenientPresetDeleteTv'", TextView.class);
    view_display_ptz_convenient_preset_delete_tv = view;
    // A debounced listener ignores a click that comes before clicks are re-enabled on the main
    // thread after the last one, so a quick double tap on delete reaches the fragment once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConvenientDeleteClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.display_ptz_convenient_preset_setting_tv, "field 'mDisplayPtzConvenientPresetSettingTv' and method 'onConvenientSettingClicked'");
    target.mDisplayPtzConvenientPresetSettingTv = Utils.castView(view, R.id.display_ptz_convenient_preset_setting_tv, "field 'mDisplayPtzConvenientPresetSettingTv'", TextView.class);
    view_display_ptz_convenient_preset_setting_tv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConvenientSettingClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.display_ptz_convenient_preset_call_tv, "field 'mDisplayPtzConvenientPresetCallTv' and method 'onConvenientCallClicked'");
    target.mDisplayPtzConvenientPresetCallTv = Utils.castView(view, R.id.display_ptz_convenient_preset_call_tv, "field 'mDisplayPtzConvenientPresetCallTv'", TextView.class);
    view_display_ptz_convenient_preset_call_tv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConvenientCallClicked();
      }
    });
    // The number entry and the divider are bound as fields only, with no listener attached here.
    target.mDisplayPtzConvenientPresetNumEdt = Utils.findRequiredViewAsType(source, R.id.display_ptz_convenient_preset_num_edt, "field 'mDisplayPtzConvenientPresetNumEdt'", EditText.class);
    target.mDivider = Utils.findRequiredViewAsType(source, R.id.display_ptz_void_divider_v, "field 'mDivider'", View.class);
    // Bound for its click alone; no fragment field receives this view.
    view = Utils.findRequiredView(source, R.id.display_ptz_preset_back_iv, "method 'onBackClicked'");
    view_display_ptz_preset_back_iv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.display_ptz_preset_mode_ll, "method 'onModeClicked'");
    view_display_ptz_preset_mode_ll = view;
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
    PTZPresetFNKFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDisplayPtzNormalPresetRv = null;
    target.mDisplayPtzPresetTitleTv = null;
    target.mCurrentModeTv = null;
    target.mDisplayPtzPresetModeIv = null;
    target.mDisplayPtzPresetRootLl = null;
    target.mDisplayPtzPresetModeTv = null;
    target.mDisplayPtzConvenientPresetSv = null;
    target.mDisplayPtzConvenientPresetDeleteTv = null;
    target.mDisplayPtzConvenientPresetSettingTv = null;
    target.mDisplayPtzConvenientPresetCallTv = null;
    target.mDisplayPtzConvenientPresetNumEdt = null;
    target.mDivider = null;

    // Listeners are detached after the fields are nulled; without this a click would still call
    // into the fragment, whose view fields are now null.
    view_display_ptz_preset_back_iv.setOnClickListener(null);
    view_display_ptz_preset_back_iv = null;
    view_display_ptz_convenient_preset_call_tv.setOnClickListener(null);
    view_display_ptz_convenient_preset_call_tv = null;
    view_display_ptz_convenient_preset_delete_tv.setOnClickListener(null);
    view_display_ptz_convenient_preset_delete_tv = null;
    view_display_ptz_convenient_preset_setting_tv.setOnClickListener(null);
    view_display_ptz_convenient_preset_setting_tv = null;
    view_display_ptz_preset_mode_ll.setOnClickListener(null);
    view_display_ptz_preset_mode_ll = null;
  }
}
