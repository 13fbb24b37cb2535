/*
 * Wires MessageAlertActivity's views and click handlers from its layout, in the shape ButterKnife
 * generates. The constructor looks up twenty-one views by id into the activity's fields. It then
 * puts debounced click listeners on four of those views, which call the activity's filter
 * handlers. unbind nulls those fields, detaches the listeners and can run only once. The
 * activity's fields hold views only between binding and unbind.
 */
package com.bradelor.moduleperson.activity.alarm;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradelor.moduleperson.R;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.bravora.commonutils.weight.SwitchButton;

/**
 * View binding of MessageAlertActivity (ButterKnife's generated form; the annotation processor is off).
 */
public class MessageAlertActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, and that is how a second unbind is detected.
   */
  private MessageAlertActivity target;

  /**
   * Views that got click listeners, kept so unbind can detach the listeners from these same
   * instances after the activity's fields are cleared.
   */
  private View viewalert_message_day_fl;
  private View viewalert_message_time_fl;
  private View viewalert_message_tpye_fl;
  private View viewlayout_title_bar_time_filter;

  @UiThread
  public MessageAlertActivity_ViewBinding(MessageAlertActivity target) {
    // Searches the whole window from its decor view, so the activity's content must already be
    // set; otherwise the first required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageAlertActivity_ViewBinding(final MessageAlertActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup finds the view by id under source and casts it to the given class. ButterKnife
    // throws if the id is absent or the type doesn't match, and the quoted text names the field in
    // that error.
    target.mTitleBarTimeFilterTv = Utils.findRequiredViewAsType(source, R.id.tv_title_bar_time_filter, "field 'mTitleBarTimeFilterTv'", TextView.class);
    target.mTitleBarTimeFilterFl = Utils.findRequiredViewAsType(source, R.id.layout_title_bar_time_filter, "field 'mTitleBarTimeFilterFl'", FrameLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
    target.mMsgToggleBtn = Utils.findRequiredViewAsType(source, R.id.switch_button, "field 'mMsgToggleBtn'", SwitchButton.class);
    target.mPushTv = Utils.findRequiredViewAsType(source, R.id.tv_push_message, "field 'mPushTv'", TextView.class);
    target.mDateTv = Utils.findRequiredViewAsType(source, R.id.tv_date_message, "field 'mDateTv'", TextView.class);
    target.mLayoutAlarmCount = Utils.findRequiredViewAsType(source, R.id.ll_alarm_count, "field 'mLayoutAlarmCount'", LinearLayout.class);
    target.mTvAlarmCount = Utils.findRequiredViewAsType(source, R.id.tv_alarm_count, "field 'mTvAlarmCount'", TextView.class);
    target.mLayoutNativeAd = Utils.findRequiredViewAsType(source, R.id.fl_native_ad, "field 'mLayoutNativeAd'", FrameLayout.class);
    target.alertMessageDayFl = Utils.findRequiredViewAsType(source, R.id.alert_message_day_fl, "field 'alertMessageDayFl'", FrameLayout.class);
    target.alertMessageDayIv = Utils.findRequiredViewAsType(source, R.id.alert_message_day_iv, "field 'alertMessageDayIv'", ImageView.class);
    target.alertMessageDayTv = Utils.findRequiredViewAsType(source, R.id.alert_message_day_tv, "field 'alertMessageDayTv'", TextView.class);
    target.alertMessageTimeFl = Utils.findRequiredViewAsType(source, R.id.alert_message_time_fl, "field 'alertMessageTimeFl'", FrameLayout.class);
    target.alertMessageTimeIv = Utils.findRequiredViewAsType(source, R.id.alert_message_time_iv, "field 'alertMessageTimeIv'", ImageView.class);
    target.alertMessageTimeTv = Utils.findRequiredViewAsType(source, R.id.alert_message_time_tv, "field 'alertMessageTimeTv'", TextView.class);
    target.alertMessageTpyeFl = Utils.findRequiredViewAsType(source, R.id.alert_message_tpye_fl, "field 'alertMessageTpyeFl'", FrameLayout.class);
    target.alertMessageTypeIv = Utils.findRequiredViewAsType(source, R.id.alert_message_type_iv, "field 'alertMessageTypeIv'", ImageView.class);
    target.alertMessageTypeTv = Utils.findRequiredViewAsType(source, R.id.alert_message_type_tv, "field 'alertMessageTypeTv'", TextView.class);
    target.noAlertMessageLl = Utils.findRequiredViewAsType(source, R.id.ll_no_alert_message, "field 'noAlertMessageLl'", LinearLayout.class);
    target.noAlertMessageTv = Utils.findRequiredViewAsType(source, R.id.tv_no_alert_message, "field 'noAlertMessageTv'", TextView.class);
    // The same id already filled alertMessageDayFl, so the field and this listener refer to one
    // view. The quoted text names the handler if the lookup fails.
    view = Utils.findRequiredView(source, R.id.alert_message_day_fl, "method 'onClickAlertMessageFilter'");
    viewalert_message_day_fl = view;
    // DebouncingOnClickListener drops clicks that arrive before it re-enables clicking after the
    // previous one, so a quick double tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three filter frames call this one handler, and the clicked view passed in is the
        // only thing that tells day, time and type apart.
        target.onClickAlertMessageFilter(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.alert_message_time_fl, "method 'onClickAlertMessageFilter'");
    viewalert_message_time_fl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAlertMessageFilter(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.alert_message_tpye_fl, "method 'onClickAlertMessageFilter'");
    viewalert_message_tpye_fl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAlertMessageFilter(p0);
      }
    });
    // The title bar's date filter frame, also bound to mTitleBarTimeFilterFl. Its handler takes no
    // view, since only this listener calls it.
    view = Utils.findRequiredView(source, R.id.layout_title_bar_time_filter, "method 'onClickDateFilter'");
    viewlayout_title_bar_time_filter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDateFilter();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageAlertActivity target = this.target;
    // A second unbind fails here, because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the activity's view references so it no longer keeps the view tree after unbind; code
    // that reads these fields afterwards gets null.
    target.mTitleBarTimeFilterTv = null;
    target.mTitleBarTimeFilterFl = null;
    target.mRecyclerView = null;
    target.mSwipeRefresh = null;
    target.mMsgToggleBtn = null;
    target.mPushTv = null;
    target.mDateTv = null;
    target.mLayoutAlarmCount = null;
    target.mTvAlarmCount = null;
    target.mLayoutNativeAd = null;
    target.alertMessageDayFl = null;
    target.alertMessageDayIv = null;
    target.alertMessageDayTv = null;
    target.alertMessageTimeFl = null;
    target.alertMessageTimeIv = null;
    target.alertMessageTimeTv = null;
    target.alertMessageTpyeFl = null;
    target.alertMessageTypeIv = null;
    target.alertMessageTypeTv = null;
    target.noAlertMessageLl = null;
    target.noAlertMessageTv = null;
    // Each listener reaches the activity through target, so removing it stops a view that outlives
    // the activity from calling back into it.
    viewalert_message_day_fl.setOnClickListener(null);
    viewalert_message_day_fl = null;
    viewalert_message_time_fl.setOnClickListener(null);
    viewalert_message_time_fl = null;
    viewalert_message_tpye_fl.setOnClickListener(null);
    viewalert_message_tpye_fl = null;
    viewlayout_title_bar_time_filter.setOnClickListener(null);
    viewlayout_title_bar_time_filter = null;
  }
}
