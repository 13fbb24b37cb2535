/*
 * Binds the views of one alert row into a MsgAlertRecycleAdapter.MsgAlertHolder and releases them
 * again. The constructor finds each required view by id in the row's root view, casts it to the
 * type of the holder field and assigns it, then puts a debounced click listener on the background
 * layout that calls the holder's onClickItemBg. unbind reverses all of this: it nulls every bound
 * field, detaches the click listener and drops both references, so it may run only once after
 * construction.
 */
package com.bradelor.moduleperson.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradelor.moduleperson.R;

public class MsgAlertRecycleAdapter$MsgAlertHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled; unbind sets it to null, and that is how a second unbind is detected.
   */
  private MsgAlertRecycleAdapter.MsgAlertHolder target;

  /**
   * Kept apart from the holder's field so that unbind can still detach the click listener after
   * target.mItemBgLl has been nulled.
   */
  private View itemBgView;

  @UiThread
  public MsgAlertRecycleAdapter$MsgAlertHolder_ViewBinding(final MsgAlertRecycleAdapter.MsgAlertHolder target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws, with this description in the message, if the row layout has no view
    // with this id, so a layout that drops the view fails here at construction rather than later
    // on use.
    view = Utils.findRequiredView(source, R.id.msg_alert_item_bg_ll, "field 'mItemBgLl' and method 'onClickItemBg'");
    target.mItemBgLl = Utils.castView(view, R.id.msg_alert_item_bg_ll, "field 'mItemBgLl'", LinearLayout.class);
    itemBgView = view;
    // DebouncingOnClickListener suppresses clicks that come in quick succession, so a fast double
    // tap calls onClickItemBg only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickItemBg();
      }
    });
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.msg_alert_name_tv, "field 'mNameTv'", TextView.class);
    target.mDeviceIdTv = Utils.findRequiredViewAsType(source, R.id.msg_alert_device_id_tv, "field 'mDeviceIdTv'", TextView.class);
    target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.msg_alert_time_tv, "field 'mTimeTv'", TextView.class);
    // Bound as a plain View with no cast, because the adapter only changes its visibility.
    target.mItemReadIndicateV = Utils.findRequiredView(source, R.id.msg_alert_read_indicate_v, "field 'mItemReadIndicateV'");
    target.mTypeTv = Utils.findRequiredViewAsType(source, R.id.msg_alert_type_tv, "field 'mTypeTv'", TextView.class);
    target.mChannelTv = Utils.findRequiredViewAsType(source, R.id.msg_alert_channel_tv, "field 'mChannelTv'", TextView.class);
    target.mMessageIv = Utils.findRequiredViewAsType(source, R.id.msg_alert_message_iv, "field 'mMessageIv'", ImageView.class);
    target.mPushTypeIv = Utils.findRequiredViewAsType(source, R.id.msg_alert_push_type_iv, "field 'mPushTypeIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MsgAlertRecycleAdapter.MsgAlertHolder target = this.target;
    // A second unbind throws IllegalStateException here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mItemBgLl = null;
    target.mNameTv = null;
    target.mDeviceIdTv = null;
    target.mTimeTv = null;
    target.mItemReadIndicateV = null;
    target.mTypeTv = null;
    target.mChannelTv = null;
    target.mMessageIv = null;
    target.mPushTypeIv = null;

    // Uses the saved itemBgView because the holder's mItemBgLl was cleared just above.
    itemBgView.setOnClickListener(null);
    itemBgView = null;
  }
}
