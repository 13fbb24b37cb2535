/*
 * Butter Knife binding for DeviceVideoOSDSettingActivity. The constructor resolves seven views
 * into the activity's fields. It attaches debouncing click listeners to three of them: the
 * add-text view calls add(), the clear view calls clear(), and the title back view calls
 * onClickBack. The two views that both fill a field and take a click are looked up once and then
 * cast, so one lookup serves both roles. unbind nulls every field, detaches the three listeners
 * and throws if called again.
 */
package com.bravora.modulemain.activity.setting;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.jagles.view.JAGLSurfaceView;
import com.bravora.modulemain.R;

public class DeviceVideoOSDSettingActivity_ViewBinding implements Unbinder {
  private DeviceVideoOSDSettingActivity target;

  /**
   * This and the next two view references are kept only so unbind can remove the listeners set on
   * them.
   */
  private View addOsdView;

  private View clearOsdView;

  private View backView;

  @UiThread
  public DeviceVideoOSDSettingActivity_ViewBinding(final DeviceVideoOSDSettingActivity target,
      View source) {
    this.target = target;

    View view;
    target.mDisplayFl = Utils.findRequiredViewAsType(source, R.id.fl_image_display_rect, "field 'mDisplayFl'", FrameLayout.class);
    // The description names both the field and the method, so a missing view is reported for both.
    view = Utils.findRequiredView(source, R.id.add_osd_tv, "field 'mAddOSDTv' and method 'add'");
    // castView checks that the already-found view is a TextView before assigning the field.
    target.mAddOSDTv = Utils.castView(view, R.id.add_osd_tv, "field 'mAddOSDTv'", TextView.class);
    addOsdView = view;
    // The debouncing listener drops a second tap that arrives right after the first, so a quick
    // double tap opens the dialog only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.add();
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_use_osd_tv, "field 'mClearOSDTv' and method 'clear'");
    target.mClearOSDTv = Utils.castView(view, R.id.cl_use_osd_tv, "field 'mClearOSDTv'", TextView.class);
    clearOsdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clear();
      }
    });
    target.mTipsTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_osd_tips_title, "field 'mTipsTitleTv'", TextView.class);
    target.mtips1Tv = Utils.findRequiredViewAsType(source, R.id.tv_osd_one, "field 'mtips1Tv'", TextView.class);
    target.mtips2Tv = Utils.findRequiredViewAsType(source, R.id.tv_osd_two, "field 'mtips2Tv'", TextView.class);
    target.mDisplayGlv = Utils.findRequiredViewAsType(source, R.id.glv_content_display, "field 'mDisplayGlv'", JAGLSurfaceView.class);
    // The back view fills no field and is kept only to carry the listener that calls onClickBack.
    view = Utils.findRequiredView(source, R.id.title_back, "method 'onClickBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBack(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceVideoOSDSettingActivity target = this.target;
    // target is cleared just below, so a repeated unbind fails here instead of touching a detached
    // activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDisplayFl = null;
    target.mAddOSDTv = null;
    target.mClearOSDTv = null;
    target.mTipsTitleTv = null;
    target.mtips1Tv = null;
    target.mtips2Tv = null;
    target.mDisplayGlv = null;

    // Listeners are removed before the references are dropped, so the views no longer point back
    // at the activity.
    addOsdView.setOnClickListener(null);
    addOsdView = null;
    clearOsdView.setOnClickListener(null);
    clearOsdView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
