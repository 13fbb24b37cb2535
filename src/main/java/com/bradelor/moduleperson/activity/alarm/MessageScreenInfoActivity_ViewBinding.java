/*
 * Binds MessageScreenInfoActivity's twelve view fields by id. It puts debounced click listeners on
 * five views, which call the activity's left-arrow, right-arrow, look-over, save and share
 * handlers. unbind nulls the fields and detaches the listeners, and throws if it runs a second
 * time. As with any binding from the decor view, the content view must be set before the
 * one-argument constructor runs.
 */
package com.bradelor.moduleperson.activity.alarm;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradelor.moduleperson.R;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;

/**
 * View binding of MessageScreenInfoActivity (ButterKnife's generated form; the annotation processor is off).
 */
public class MessageScreenInfoActivity_ViewBinding implements Unbinder {
  private MessageScreenInfoActivity target;

  /**
   * The five clickable views, kept so unbind can remove their listeners from the same instances.
   */
  private View viewfl_mdmi_left_arrow;
  private View viewtv_mdmi_look_over;
  private View viewfl_mdmi_right_arrow;
  private View viewtv_mdmi_save;
  private View viewtv_mdmi_share;

  @UiThread
  public MessageScreenInfoActivity_ViewBinding(MessageScreenInfoActivity target) {
    // Looks up views under the window's decor view, which holds the layout only after
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageScreenInfoActivity_ViewBinding(final MessageScreenInfoActivity target, View source) {
    this.target = target;

    View view;
    // The view under fl_mdmi_left_arrow is cast to ImageView, so the lookup throws unless the
    // layout declares that type under that id; the right arrow is handled the same way.
    target.mLeftArrowIv = Utils.findRequiredViewAsType(source, R.id.fl_mdmi_left_arrow, "field 'mLeftArrowIv'", ImageView.class);
    target.mLookOverVideoTv = Utils.findRequiredViewAsType(source, R.id.tv_mdmi_look_over, "field 'mLookOverVideoTv'", TextView.class);
    target.mDeviceTimeLl = Utils.findRequiredViewAsType(source, R.id.gp_mdmi_device_time, "field 'mDeviceTimeLl'", LinearLayout.class);
    target.mRightArrowIv = Utils.findRequiredViewAsType(source, R.id.fl_mdmi_right_arrow, "field 'mRightArrowIv'", ImageView.class);
    target.mDeviceNameTv = Utils.findRequiredViewAsType(source, R.id.tv_mdmi_device_name, "field 'mDeviceNameTv'", TextView.class);
    target.mDeviceTimePromptTv = Utils.findRequiredViewAsType(source, R.id.tv_mdmi_device_time_prompt, "field 'mDeviceTimePromptTv'", TextView.class);
    target.mMessageTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_mdmi_message_time, "field 'mMessageTimeTv'", TextView.class);
    target.mDeviceTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_mdmi_device_time, "field 'mDeviceTimeTv'", TextView.class);
    target.mDeviceTypeTv = Utils.findRequiredViewAsType(source, R.id.tv_mdmi_device_type_prompt, "field 'mDeviceTypeTv'", TextView.class);
    target.mDeviceIdTv = Utils.findRequiredViewAsType(source, R.id.tv_mdmi_device_id, "field 'mDeviceIdTv'", TextView.class);
    target.mDeviceChannelTv = Utils.findRequiredViewAsType(source, R.id.tv_mdmi_device_channel, "field 'mDeviceChannelTv'", TextView.class);
    target.mImageGalleryVp = Utils.findRequiredViewAsType(source, R.id.vp_mdmi_image, "field 'mImageGalleryVp'", ViewPager.class);
    // Same id as mLeftArrowIv, so the field and this listener share one view.
    view = Utils.findRequiredView(source, R.id.fl_mdmi_left_arrow, "method 'onClickLeftArrow'");
    viewfl_mdmi_left_arrow = view;
    // Debounced, so a click arriving before the previous one has been let through again is
    // dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Each handler here takes no arguments, since every listener calls its own method.
        target.onClickLeftArrow();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_mdmi_look_over, "method 'onClickLookOver'");
    viewtv_mdmi_look_over = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLookOver();
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_mdmi_right_arrow, "method 'onClickRightArrow'");
    viewfl_mdmi_right_arrow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRightArrow();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_mdmi_save, "method 'onClickSave'");
    viewtv_mdmi_save = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSave();
      }
    });
    // The share button is bound only for its click and has no field in the activity.
    view = Utils.findRequiredView(source, R.id.tv_mdmi_share, "method 'onClickShare'");
    viewtv_mdmi_share = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShare();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageScreenInfoActivity target = this.target;
    // Fails fast on a repeated unbind, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the activity's view references so the activity no longer keeps the view tree.
    target.mLeftArrowIv = null;
    target.mLookOverVideoTv = null;
    target.mDeviceTimeLl = null;
    target.mRightArrowIv = null;
    target.mDeviceNameTv = null;
    target.mDeviceTimePromptTv = null;
    target.mMessageTimeTv = null;
    target.mDeviceTimeTv = null;
    target.mDeviceTypeTv = null;
    target.mDeviceIdTv = null;
    target.mDeviceChannelTv = null;
    target.mImageGalleryVp = null;
    // Removes each listener, which reaches the activity through target, after the fields are
    // cleared.
    viewfl_mdmi_left_arrow.setOnClickListener(null);
    viewfl_mdmi_left_arrow = null;
    viewtv_mdmi_look_over.setOnClickListener(null);
    viewtv_mdmi_look_over = null;
    viewfl_mdmi_right_arrow.setOnClickListener(null);
    viewfl_mdmi_right_arrow = null;
    viewtv_mdmi_save.setOnClickListener(null);
    viewtv_mdmi_save = null;
    viewtv_mdmi_share.setOnClickListener(null);
    viewtv_mdmi_share = null;
  }
}
