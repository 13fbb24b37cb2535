/*
 * Connects a device-row holder to its layout. The constructor looks up each view by id and stores
 * it, type-checked, in the holder's field, then sets handlers on thirteen views that call the
 * holder's matching click methods. Each clickable view is also kept in this object so that unbind
 * can null the holder's fields and remove every handler. A second unbind throws, because the first
 * one clears this.target.
 */
package com.bravora.modulemain.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.bravora.commonutils.weight.ScrollTextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

/**
 * Binds CommonDevViewHolder's views and clicks (the binding ButterKnife writes for it; its numeric ids have names
 * of their own here).
 */
public class X35DeviceListAdapter$CommonDevViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being served. It becomes null after unbind, which is how a repeated unbind is
   * detected.
   */
  private X35DeviceListAdapter.CommonDevViewHolder target;

  /**
   * These are the thirteen views that carry click handlers, in binding order. unbind nulls the
   * holder's fields before it detaches the handlers, so these references are what it detaches them
   * through.
   */
  private View click0;
  private View click1;
  private View click2;
  private View click3;
  private View click4;
  private View click5;
  private View click6;
  private View click7;
  private View click8;
  private View click9;
  private View click10;
  private View click11;
  private View click12;

  @UiThread
  public X35DeviceListAdapter$CommonDevViewHolder_ViewBinding(final X35DeviceListAdapter.CommonDevViewHolder target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an exception naming the field when the id is missing from
    // source or the view has another class. A layout lacking any of these views therefore fails
    // here, not later with a null field.
    target.mApIv = Utils.findRequiredViewAsType(source, R.id.home_row_ap_iv, "field 'mApIv'", ImageView.class);
    target.mThumbnailContentLl = Utils.findRequiredViewAsType(source, R.id.home_row_thumbnail_content_ll, "field 'mThumbnailContentLl'", LinearLayout.class);
    target.mDynamicFl = Utils.findRequiredViewAsType(source, R.id.home_row_dynamic_fl, "field 'mDynamicFl'", FrameLayout.class);
    target.mMajorFl = Utils.findRequiredViewAsType(source, R.id.home_row_major_fl, "field 'mMajorFl'", FrameLayout.class);
    target.mMessageTv = Utils.findRequiredViewAsType(source, R.id.home_row_message_tv, "field 'mMessageTv'", ScrollTextView.class);
    target.mMoreTv = Utils.findRequiredViewAsType(source, R.id.home_row_more_tv, "field 'mMoreTv'", ScrollTextView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.home_row_name_tv, "field 'mNameTv'", TextView.class);
    target.mPlaybackTv = Utils.findRequiredViewAsType(source, R.id.home_row_playback_tv, "field 'mPlaybackTv'", ScrollTextView.class);
    target.mPlayIv = Utils.findRequiredViewAsType(source, R.id.home_row_play_iv, "field 'mPlayIv'", ImageView.class);
    target.mIdTv = Utils.findRequiredViewAsType(source, R.id.home_row_id_tv, "field 'mIdTv'", TextView.class);
    target.mSettingTv = Utils.findRequiredViewAsType(source, R.id.home_row_setting_tv, "field 'mSettingTv'", ScrollTextView.class);
    target.mServiceIv = Utils.findRequiredViewAsType(source, R.id.home_row_service_iv, "field 'mServiceIv'", ImageView.class);
    target.mMenuRootLl = Utils.findRequiredViewAsType(source, R.id.home_row_menu_root_ll, "field 'mMenuRootLl'", LinearLayout.class);
    target.mShareTv = Utils.findRequiredViewAsType(source, R.id.home_row_share_tv, "field 'mShareTv'", ScrollTextView.class);
    target.mStateTv = Utils.findRequiredViewAsType(source, R.id.home_row_state_tv, "field 'mStateTv'", ScrollTextView.class);
    target.mMenuIv = Utils.findRequiredViewAsType(source, R.id.home_row_menu_iv, "field 'mMenuIv'", ImageView.class);
    target.mCloudTv = Utils.findRequiredViewAsType(source, R.id.home_row_cloud_tv, "field 'mCloudTv'", ScrollTextView.class);
    target.mCloudVideoTv = Utils.findRequiredViewAsType(source, R.id.home_row_cloud_video_tv, "field 'mCloudVideoTv'", ScrollTextView.class);
    target.mIot4GUseInfoLayout = Utils.findRequiredViewAsType(source, R.id.home_row_iot4_g_use_info_layout, "field 'mIot4GUseInfoLayout'", ConstraintLayout.class);
    target.mIot4GUseInfoActionIv = Utils.findRequiredViewAsType(source, R.id.home_row_iot4_g_use_info_action_iv, "field 'mIot4GUseInfoActionIv'", ImageView.class);
    target.mIot4GUseInfoActionTv = Utils.findRequiredViewAsType(source, R.id.home_row_iot4_g_use_info_action_tv, "field 'mIot4GUseInfoActionTv'", TextView.class);
    target.mIot4GUseInfoContentTv = Utils.findRequiredViewAsType(source, R.id.home_row_iot4_g_use_info_content_tv, "field 'mIot4GUseInfoContentTv'", ScrollTextView.class);
    target.mIot4GUseInfoDeView = Utils.findRequiredViewAsType(source, R.id.home_row_iot4_g_use_info_de_view, "field 'mIot4GUseInfoDeView'", View.class);
    target.mIot4GUseInfoTitleIv = Utils.findRequiredViewAsType(source, R.id.home_row_iot4_g_use_info_title_iv, "field 'mIot4GUseInfoTitleIv'", ImageView.class);
    target.mIot4GUseInfoTitleTv = Utils.findRequiredViewAsType(source, R.id.home_row_iot4_g_use_info_title_tv, "field 'mIot4GUseInfoTitleTv'", TextView.class);
    // The click views are looked up again with findRequiredView; the method name in the string
    // appears only in the error message if the id is missing.
    view = Utils.findRequiredView(source, R.id.home_row_cloud_tv, "method 'clickCloud'");
    click0 = view;
    // DebouncingOnClickListener ignores a further tap until the main thread has handled the
    // current one, so a fast double tap calls clickCloud once. Each handler captures the holder
    // and keeps it reachable until unbind removes the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCloud(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_row_cloud_video_tv, "method 'clickCloudVideo'");
    click1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCloudVideo(p0);
      }
    });
    // Here mMajorFl is clickable as well as bound; the empty-row binding binds only the field.
    view = Utils.findRequiredView(source, R.id.home_row_major_fl, "method 'clickMajor'");
    click2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMajor(p0);
      }
    });
    // The menu icon here and the more text below both call clickMenu; the holder can tell them
    // apart only by the view passed in.
    view = Utils.findRequiredView(source, R.id.home_row_menu_iv, "method 'clickMenu'");
    click3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMenu(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_row_more_tv, "method 'clickMenu'");
    click4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMenu(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_row_message_tv, "method 'clickMessage'");
    click5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMessage(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_row_playback_tv, "method 'clickPlayback'");
    click6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPlayback(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_row_service_iv, "method 'clickService'");
    click7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickService(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_row_setting_tv, "method 'clickSetting'");
    click8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSetting(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_row_share_tv, "method 'clickShare'");
    click9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickShare(p0);
      }
    });
    // The IoT usage panel layout calls clickIotInfo. Its action icon and action text, bound next,
    // both call clickIotRe.
    view = Utils.findRequiredView(source, R.id.home_row_iot4_g_use_info_layout, "method 'clickIotInfo'");
    click10 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickIotInfo(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_row_iot4_g_use_info_action_iv, "method 'clickIotRe'");
    click11 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickIotRe(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_row_iot4_g_use_info_action_tv, "method 'clickIotRe'");
    click12 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickIotRe(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local first so that this.target can be cleared before the work;
    // any further call then fails at the check below.
    X35DeviceListAdapter.CommonDevViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the holder's fields means the holder no longer references the row's views.
    target.mApIv = null;
    target.mThumbnailContentLl = null;
    target.mDynamicFl = null;
    target.mMajorFl = null;
    target.mMessageTv = null;
    target.mMoreTv = null;
    target.mNameTv = null;
    target.mPlaybackTv = null;
    target.mPlayIv = null;
    target.mIdTv = null;
    target.mSettingTv = null;
    target.mServiceIv = null;
    target.mMenuRootLl = null;
    target.mShareTv = null;
    target.mStateTv = null;
    target.mMenuIv = null;
    target.mCloudTv = null;
    target.mCloudVideoTv = null;
    target.mIot4GUseInfoLayout = null;
    target.mIot4GUseInfoActionIv = null;
    target.mIot4GUseInfoActionTv = null;
    target.mIot4GUseInfoContentTv = null;
    target.mIot4GUseInfoDeView = null;
    target.mIot4GUseInfoTitleIv = null;
    target.mIot4GUseInfoTitleTv = null;
    // Removing each handler breaks the link from the view back to the holder, and the click field
    // is then cleared. A tap after unbind finds no listener and calls nothing.
    click0.setOnClickListener(null);
    click0 = null;
    click1.setOnClickListener(null);
    click1 = null;
    click2.setOnClickListener(null);
    click2 = null;
    click3.setOnClickListener(null);
    click3 = null;
    click4.setOnClickListener(null);
    click4 = null;
    click5.setOnClickListener(null);
    click5 = null;
    click6.setOnClickListener(null);
    click6 = null;
    click7.setOnClickListener(null);
    click7 = null;
    click8.setOnClickListener(null);
    click8 = null;
    click9.setOnClickListener(null);
    click9 = null;
    click10.setOnClickListener(null);
    click10 = null;
    click11.setOnClickListener(null);
    click11 = null;
    click12.setOnClickListener(null);
    click12 = null;
  }
}
