/*
 * Binds the message-centre screen's views into fields of the activity and routes five clickable
 * views to its handlers, then undoes both on unbind. The constructor looks up each view by id
 * inside the source view and casts it where the field needs a specific type. For clickable views
 * it also keeps its own reference and attaches a debouncing click listener. unbind clears the
 * activity's fields first, then detaches those listeners. It can run only once, because it empties
 * target and a second call throws.
 */
package com.bravora.modulemain.feature.binocular.mvpdisplay.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.bravora.commonutils.weight.BatteryView;
import com.bravora.modulemain.R;

public class X35BinocularMessageCentreActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity, or null after unbind; the null is how a repeated unbind is caught.
   */
  private X35BinocularMessageCentreActivity target;

  /**
   * Each clickable view is also kept here, apart from the activity's fields, so unbind can remove
   * its listener even where the activity has no field for it.
   */
  private View backView;

  private View settingsView;

  private View filterView;

  private View newsView;

  private View liveView;

  /**
   * Every lookup is required: a missing id or a view of the wrong class throws, and the quoted
   * text names the field and handler in the error message.
   */
  @UiThread
  public X35BinocularMessageCentreActivity_ViewBinding(X35BinocularMessageCentreActivity target,
      View source) {
    this.target = target;

    target.mTitleFl = Utils.findRequiredViewAsType(source, R.id.title_fl, "field 'mTitleFl'", FrameLayout.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
    // Reused for each clickable view, which is found untyped, cast into the activity's field,
    // saved in its holder field, and then given a listener.
    View view;
    view = Utils.findRequiredView(source, R.id.title_settings_iv, "field 'mTitleSettingsIv' and method 'onSettingClicked'");
    target.mTitleSettingsIv = Utils.castView(view, R.id.title_settings_iv, "field 'mTitleSettingsIv'", ImageView.class);
    settingsView = view;
    // DebouncingOnClickListener ignores a second click that arrives right after the first, so a
    // quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Unlike the other handlers, onSettingClicked takes no view argument.
        target.onSettingClicked();
      }
    });
    target.mDateLl = Utils.findRequiredViewAsType(source, R.id.date_ll, "field 'mDateLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.live_view_ll, "field 'mLiveViewLl' and method 'onLiveClicked'");
    target.mLiveViewLl = Utils.castView(view, R.id.live_view_ll, "field 'mLiveViewLl'", LinearLayout.class);
    liveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLiveClicked(p0);
      }
    });
    target.mBatteryLl = Utils.findRequiredViewAsType(source, R.id.battery_ll, "field 'mBatteryLl'", LinearLayout.class);
    target.mBatteryBv = Utils.findRequiredViewAsType(source, R.id.battery_bv, "field 'mBatteryBv'", BatteryView.class);
    target.mBatteryTv = Utils.findRequiredViewAsType(source, R.id.battery_tv, "field 'mBatteryTv'", TextView.class);
    target.mMessageListLl = Utils.findRequiredViewAsType(source, R.id.message_list_ll, "field 'mMessageListLl'", LinearLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefresh'", SmartRefreshLayout.class);
    target.mDateTv = Utils.findRequiredViewAsType(source, R.id.date_tv, "field 'mDateTv'", TextView.class);
    target.mNoAlertMessageLl = Utils.findRequiredViewAsType(source, R.id.no_alert_message_ll, "field 'mNoAlertMessageLl'", LinearLayout.class);
    target.mNoAlertMessageIv = Utils.findRequiredViewAsType(source, R.id.no_alert_message_iv, "field 'mNoAlertMessageIv'", ImageView.class);
    target.mNoAlertMessageTv = Utils.findRequiredViewAsType(source, R.id.no_alert_message_tv, "field 'mNoAlertMessageTv'", TextView.class);
    target.mMsgNumTv = Utils.findRequiredViewAsType(source, R.id.msg_num_tv, "field 'mMsgNumTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.news_tv, "field 'mNewsTv' and method 'clickNews'");
    target.mNewsTv = Utils.castView(view, R.id.news_tv, "field 'mNewsTv'", TextView.class);
    newsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickNews(p0);
      }
    });
    // Kept as a plain View, so no cast is needed.
    target.mListHolderLayout = Utils.findRequiredView(source, R.id.list_holder_layout, "field 'mListHolderLayout'");
    view = Utils.findRequiredView(source, R.id.message_select_type_binocular_filter_ll, "field 'mMessageSelectTypeBinocularFilterLl' and method 'onClickAlertMessageFilter'");
    target.mMessageSelectTypeBinocularFilterLl = Utils.castView(view, R.id.message_select_type_binocular_filter_ll, "field 'mMessageSelectTypeBinocularFilterLl'", LinearLayout.class);
    filterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAlertMessageFilter(p0);
      }
    });
    target.mMessageSelectTypeBinocularTv = Utils.findRequiredViewAsType(source, R.id.message_select_type_binocular_tv, "field 'mMessageSelectTypeBinocularTv'", TextView.class);
    target.mDescTv = Utils.findRequiredViewAsType(source, R.id.desc_tv, "field 'mDescTv'", TextView.class);
    // The back button only gets a handler: the activity has no field for it, so backView is its
    // only reference here.
    view = Utils.findRequiredView(source, R.id.title_back_iv, "method 'onBackClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is copied and cleared before anything else, so a second call fails at the check
    // without touching views that were already released.
    X35BinocularMessageCentreActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleFl = null;
    target.mTitleTv = null;
    target.mTitleSettingsIv = null;
    target.mDateLl = null;
    target.mLiveViewLl = null;
    target.mBatteryLl = null;
    target.mBatteryBv = null;
    target.mBatteryTv = null;
    target.mMessageListLl = null;
    target.mRecyclerView = null;
    target.mSwipeRefresh = null;
    target.mDateTv = null;
    target.mNoAlertMessageLl = null;
    target.mNoAlertMessageIv = null;
    target.mNoAlertMessageTv = null;
    target.mMsgNumTv = null;
    target.mNewsTv = null;
    target.mListHolderLayout = null;
    target.mMessageSelectTypeBinocularFilterLl = null;
    target.mMessageSelectTypeBinocularTv = null;
    target.mDescTv = null;

    // Removing each listener drops the handler objects, and with them the activity they point to;
    // holder fields are then cleared.
    settingsView.setOnClickListener(null);
    settingsView = null;
    liveView.setOnClickListener(null);
    liveView = null;
    newsView.setOnClickListener(null);
    newsView = null;
    filterView.setOnClickListener(null);
    filterView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
