/*
 * Wires the person-center fragment's layout to its fields and click handlers. The constructor
 * looks up each required view inside source and stores it on target. For nine clickable views it
 * also installs a debouncing listener that forwards the click to the matching handler on the
 * fragment, and keeps the view in a private field. unbind reverses this: it nulls every view field
 * it set on the fragment and detaches those nine listeners. It therefore runs after construction,
 * at most once; a second call throws.
 */
package com.bravora.modulemain.fragment;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.commonutils.weight.HorizontalProgressBar;
import com.bravora.commonutils.weight.MultiShapeView;
import com.bravora.modulemain.R;

/**
 * Holds the fragment and the clickable views between binding and unbinding, so unbind can undo
 * exactly what the constructor set up.
 */
public class PersonCenterFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value is how a repeated unbind is
   * detected.
   */
  private PersonCenterFragment target;

  /**
   * Each of these nine fields keeps one clickable view so unbind can remove its listener. Some of
   * these views, such as the personal-info row, have no field on the fragment, so this is their
   * only reference.
   */
  private View view3091;

  private View view3095;

  private View view3089;

  private View view3084;

  private View view3088;

  private View view3077;

  private View view3093;

  private View view3092;

  private View view3082;

  /**
   * Must run on the UI thread. Every view it asks for is required, so the layout in source must
   * contain all these ids before the fragment can be bound.
   */
  @UiThread
  public PersonCenterFragment_ViewBinding(final PersonCenterFragment target, View source) {
    this.target = target;

    View view;
    // The quoted description names the field in the error raised if the id is missing from source
    // or the view is not of the requested class.
    target.mUserThumbView = Utils.findRequiredViewAsType(source, R.id.user_thumb_sv, "field 'mUserThumbView'", MultiShapeView.class);
    target.mCurrentVersionTv = Utils.findRequiredViewAsType(source, R.id.current_version_tv, "field 'mCurrentVersionTv'", TextView.class);
    target.mCurrentVersionRightTv = Utils.findRequiredViewAsType(source, R.id.current_version_right_tv, "field 'mCurrentVersionRightTv'", TextView.class);
    target.mRedCircle = Utils.findRequiredViewAsType(source, R.id.update_red_circle_iv, "field 'mRedCircle'", ImageView.class);
    target.mUserNameTv = Utils.findRequiredViewAsType(source, R.id.user_name_tv, "field 'mUserNameTv'", TextView.class);
    target.mLastDateTv = Utils.findRequiredViewAsType(source, R.id.user_last_date_tv, "field 'mLastDateTv'", TextView.class);
    target.mLastTimeTv = Utils.findRequiredViewAsType(source, R.id.user_last_time_tv, "field 'mLastTimeTv'", TextView.class);
    // The version row is both a fragment field and a click target. It is looked up once and then
    // cast, so the field and the listener share the same view; the description names both uses for
    // error messages.
    view = Utils.findRequiredView(source, R.id.item_version_ll, "field 'mCheckVersionLl' and method 'onClickVersion'");
    target.mCheckVersionLl = Utils.castView(view, R.id.item_version_ll, "field 'mCheckVersionLl'", LinearLayout.class);
    view3091 = view;
    // The debouncing listener suppresses rapid repeat clicks before calling doClick, so
    // onClickVersion is not run twice for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickVersion(v);
      }
    });
    target.mVersionArrowIv = Utils.findRequiredViewAsType(source, R.id.version_arrow_iv, "field 'mVersionArrowIv'", ImageView.class);
    target.mUpdatePb = Utils.findRequiredViewAsType(source, R.id.update_progressBar, "field 'mUpdatePb'", HorizontalProgressBar.class);
    target.mStartOrStopFl = Utils.findRequiredViewAsType(source, R.id.download_start_or_stop_fl, "field 'mStartOrStopFl'", FrameLayout.class);
    target.mStartOrStopIv = Utils.findRequiredViewAsType(source, R.id.download_start_or_stop_iv, "field 'mStartOrStopIv'", ImageView.class);
    // Same pattern as the version row: the cancel-download frame is a field and a click target,
    // and view3095 keeps it for listener removal.
    view = Utils.findRequiredView(source, R.id.download_cancel_fl, "field 'mCancelDownloadFl' and method 'onClickCancelDownload'");
    target.mCancelDownloadFl = Utils.castView(view, R.id.download_cancel_fl, "field 'mCancelDownloadFl'", FrameLayout.class);
    view3095 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCancelDownload(v);
      }
    });
    target.mLocalSourceTv = Utils.findRequiredViewAsType(source, R.id.item_local_source_tv, "field 'mLocalSourceTv'", TextView.class);
    target.mCloudStoreTv = Utils.findRequiredViewAsType(source, R.id.item_cloud_store_tv, "field 'mCloudStoreTv'", TextView.class);
    target.mAlertTv = Utils.findRequiredViewAsType(source, R.id.item_alert_tv, "field 'mAlertTv'", TextView.class);
    target.mSettingTv = Utils.findRequiredViewAsType(source, R.id.item_setting_tv, "field 'mSettingTv'", TextView.class);
    target.mDeviceShareManagerTv = Utils.findRequiredViewAsType(source, R.id.main_person_center_tv_item, "field 'mDeviceShareManagerTv'", TextView.class);
    target.mUserHelpTv = Utils.findRequiredViewAsType(source, R.id.item_use_help_tv, "field 'mUserHelpTv'", TextView.class);
    // The divider line is fetched as a plain View because nothing beyond visibility or layout
    // needs a narrower type.
    target.mCloudStoreLineView = Utils.findRequiredView(source, R.id.item_cloud_store_line, "field 'mCloudStoreLineView'");
    view = Utils.findRequiredView(source, R.id.item_cloud_store_ll, "field 'mCloudStoreLl' and method 'onClickCloudStore'");
    target.mCloudStoreLl = Utils.castView(view, R.id.item_cloud_store_ll, "field 'mCloudStoreLl'", LinearLayout.class);
    view3089 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCloudStore(v);
      }
    });
    // From here on, the rows are only click targets with no fragment field. Each is stored solely
    // in its private view field, and its handler receives the clicked view.
    view = Utils.findRequiredView(source, R.id.main_person_info_ll, "method 'onClickPersonalInfo'");
    view3084 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickPersonalInfo(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_local_source_ll, "method 'onClickLocalSource'");
    view3088 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickLocalSource(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_setting_ll, "method 'onClickSetting'");
    view3093 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSetting(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_alert_ll, "method 'onClickAlert'");
    view3077 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAlert(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_share_manager_ll, "method 'onClickShareManager'");
    view3092 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickShareManager(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_use_help_ll, "method 'onClickUseHelp'");
    view3082 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickUseHelp(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonCenterFragment target = this.target;
    // A second unbind finds target already null and throws instead of touching views that were
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields are released, so the binding no longer points at the
    // fragment once unbinding starts.
    this.target = null;

    // Nulling the fragment's view fields lets the destroyed layout be collected even if the
    // fragment instance outlives its view.
    target.mUserThumbView = null;
    target.mCurrentVersionTv = null;
    target.mCurrentVersionRightTv = null;
    target.mRedCircle = null;
    target.mUserNameTv = null;
    target.mLastDateTv = null;
    target.mLastTimeTv = null;
    target.mCheckVersionLl = null;
    target.mVersionArrowIv = null;
    target.mUpdatePb = null;
    target.mStartOrStopFl = null;
    target.mStartOrStopIv = null;
    target.mCancelDownloadFl = null;
    target.mLocalSourceTv = null;
    target.mCloudStoreTv = null;
    target.mAlertTv = null;
    target.mSettingTv = null;
    target.mDeviceShareManagerTv = null;
    target.mUserHelpTv = null;
    target.mCloudStoreLineView = null;
    target.mCloudStoreLl = null;

    // Each anonymous listener captures target. Removing it from the view and then dropping the
    // view reference breaks that link from the layout back to the fragment.
    view3091.setOnClickListener(null);
    view3091 = null;
    view3095.setOnClickListener(null);
    view3095 = null;
    view3089.setOnClickListener(null);
    view3089 = null;
    view3084.setOnClickListener(null);
    view3084 = null;
    view3088.setOnClickListener(null);
    view3088 = null;
    view3093.setOnClickListener(null);
    view3093 = null;
    view3077.setOnClickListener(null);
    view3077 = null;
    view3092.setOnClickListener(null);
    view3092 = null;
    view3082.setOnClickListener(null);
    view3082 = null;
  }
}
