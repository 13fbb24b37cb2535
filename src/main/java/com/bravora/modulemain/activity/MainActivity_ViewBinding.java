/*
 * Wires a MainActivity to its views and clicks. The constructor finds every required view under
 * the given root and stores each one in a field of the activity. For the clickable views it also
 * keeps the view in a field of its own and attaches a debounced listener that calls the matching
 * handler on the activity. unbind clears the target, nulls every view field of the activity, then
 * removes each listener and drops each clicked view. The activity's layout must already be set
 * when the constructor runs, and unbind can succeed only once per binding.
 */
package com.bravora.modulemain.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.commonutils.weight.CustomViewpager;
import com.bravora.modulemain.R;

/**
 * Binds the older home screen's title bar, tab bar, pages and side-menu button (layout E5) and
 * its clicks (home, resources, the tabs, the store's web buttons, add, messages, the
 * devices/groups switch).
 */
public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. unbind uses a null here to detect a second call.
   */
  private MainActivity target;
  /**
   * Each clicked view is held here only so that unbind can remove its listener. Several of these
   * are the same views already stored in activity fields, found again by the same id.
   */
  private View view5619;
  private View view5758;
  private View view5850;
  private View view5784;
  private View view8944;
  private View view5633;
  private View view5635;
  private View view5628;
  private View view5516;
  private View view7489;
  private View view8008;
  private View view7450;
  private View view5629;
  private View view5626;
  private View view5859;
  private View view6610;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the root, so ids are searched across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent under the root or the view has another
    // type. The quoted string names the field in that error. The activity's fields are assigned
    // from this class, so they cannot be private.
    target.mAddTitleBarRightFl = Utils.findRequiredViewAsType(source, R.id.home_old_add_title_bar_right_fl, "field 'mAddTitleBarRightFl'", FrameLayout.class);
    target.mAddTitleBarRight2Fl = Utils.findRequiredViewAsType(source, R.id.home_old_add_title_bar_right2_fl, "field 'mAddTitleBarRight2Fl'", FrameLayout.class);
    target.mTitleAddIv = Utils.findRequiredViewAsType(source, R.id.home_old_title_add_iv, "field 'mTitleAddIv'", ImageView.class);
    target.mTitleMessageFl = Utils.findRequiredViewAsType(source, R.id.home_old_title_message_fl, "field 'mTitleMessageFl'", FrameLayout.class);
    target.mTitleMessageIv = Utils.findRequiredViewAsType(source, R.id.home_old_title_message_iv, "field 'mTitleMessageIv'", ImageView.class);
    target.mTitleHomeFl = Utils.findRequiredViewAsType(source, R.id.home_old_title_home_fl, "field 'mTitleHomeFl'", FrameLayout.class);
    target.mTitleHomeIv = Utils.findRequiredViewAsType(source, R.id.home_old_title_home_iv, "field 'mTitleHomeIv'", ImageView.class);
    target.mTitleStoreFl = Utils.findRequiredViewAsType(source, R.id.home_old_title_store_fl, "field 'mTitleStoreFl'", FrameLayout.class);
    target.mTitleFl = Utils.findRequiredViewAsType(source, R.id.home_old_title_fl, "field 'mTitleFl'", FrameLayout.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.home_old_title_tv, "field 'mTitleTv'", TextView.class);
    target.mTitleBackFl = Utils.findRequiredViewAsType(source, R.id.home_old_title_back_fl, "field 'mTitleBackFl'", FrameLayout.class);
    target.mDeviceSWLl = Utils.findRequiredViewAsType(source, R.id.home_old_device_s_w_ll, "field 'mDeviceSWLl'", LinearLayout.class);
    target.mDeviceSWTv = Utils.findRequiredViewAsType(source, R.id.home_old_device_s_w_tv, "field 'mDeviceSWTv'", TextView.class);
    target.mGroupSWTv = Utils.findRequiredViewAsType(source, R.id.home_old_group_s_w_tv, "field 'mGroupSWTv'", TextView.class);
    target.mainContentButtomLl = Utils.findRequiredViewAsType(source, R.id.home_old_main_content_buttom_ll, "field 'mainContentButtomLl'", LinearLayout.class);
    target.mActionDeviceLl = Utils.findRequiredViewAsType(source, R.id.home_old_action_device_ll, "field 'mActionDeviceLl'", LinearLayout.class);
    target.mActionDemoCenterLl = Utils.findRequiredViewAsType(source, R.id.home_old_action_demo_center_ll, "field 'mActionDemoCenterLl'", LinearLayout.class);
    target.mActionStoreLl = Utils.findRequiredViewAsType(source, R.id.home_old_action_store_ll, "field 'mActionStoreLl'", LinearLayout.class);
    target.mActionMapLl = Utils.findRequiredViewAsType(source, R.id.home_old_action_map_ll, "field 'mActionMapLl'", LinearLayout.class);
    target.mActionCloudLl = Utils.findRequiredViewAsType(source, R.id.home_old_action_cloud_ll, "field 'mActionCloudLl'", LinearLayout.class);
    target.mActionPersonCenterLl = Utils.findRequiredViewAsType(source, R.id.home_old_action_person_center_ll, "field 'mActionPersonCenterLl'", LinearLayout.class);
    target.mCutPicLl = Utils.findRequiredViewAsType(source, R.id.home_old_cut_pic_ll, "field 'mCutPicLl'", LinearLayout.class);
    target.mMainCutPicIv = Utils.findRequiredViewAsType(source, R.id.home_old_main_cut_pic_iv, "field 'mMainCutPicIv'", ImageView.class);
    target.mMainCutPicTv = Utils.findRequiredViewAsType(source, R.id.home_old_main_cut_pic_tv, "field 'mMainCutPicTv'", TextView.class);
    target.mDemosCenterIv = Utils.findRequiredViewAsType(source, R.id.home_old_demos_center_iv, "field 'mDemosCenterIv'", ImageView.class);
    target.mDemosCenterTv = Utils.findRequiredViewAsType(source, R.id.home_old_demos_center_tv, "field 'mDemosCenterTv'", TextView.class);
    target.mDeviceIv = Utils.findRequiredViewAsType(source, R.id.home_old_device_iv, "field 'mDeviceIv'", ImageView.class);
    target.mDeviceTv = Utils.findRequiredViewAsType(source, R.id.home_old_device_tv, "field 'mDeviceTv'", TextView.class);
    target.mStoreIv = Utils.findRequiredViewAsType(source, R.id.home_old_store_iv, "field 'mStoreIv'", ImageView.class);
    target.mStoreTv = Utils.findRequiredViewAsType(source, R.id.home_old_store_tv, "field 'mStoreTv'", TextView.class);
    target.mMapIv = Utils.findRequiredViewAsType(source, R.id.home_old_map_iv, "field 'mMapIv'", ImageView.class);
    target.mMapTv = Utils.findRequiredViewAsType(source, R.id.home_old_map_tv, "field 'mMapTv'", TextView.class);
    target.mOnlineFfIv = Utils.findRequiredViewAsType(source, R.id.home_old_online_ff_iv, "field 'mOnlineFfIv'", ImageView.class);
    target.mOnlineFfLl = Utils.findRequiredViewAsType(source, R.id.home_old_online_ff_ll, "field 'mOnlineFfLl'", LinearLayout.class);
    target.mOnlineFfTv = Utils.findRequiredViewAsType(source, R.id.home_old_online_ff_tv, "field 'mOnlineFfTv'", TextView.class);
    target.mCloudIv = Utils.findRequiredViewAsType(source, R.id.home_old_cloud_iv, "field 'mCloudIv'", ImageView.class);
    target.mCloudTv = Utils.findRequiredViewAsType(source, R.id.home_old_cloud_tv, "field 'mCloudTv'", TextView.class);
    target.mPersonCenterIv = Utils.findRequiredViewAsType(source, R.id.home_old_person_center_iv, "field 'mPersonCenterIv'", ImageView.class);
    target.mPersonCenterTv = Utils.findRequiredViewAsType(source, R.id.home_old_person_center_tv, "field 'mPersonCenterTv'", TextView.class);
    target.mPersonCenterRedDotIv = Utils.findRequiredViewAsType(source, R.id.home_old_person_center_red_dot_iv, "field 'mPersonCenterRedDotIv'", ImageView.class);
    target.personCenterFl = Utils.findRequiredViewAsType(source, R.id.home_old_person_center_fl, "field 'personCenterFl'", FrameLayout.class);
    target.mCustomViewPager = Utils.findRequiredViewAsType(source, R.id.home_old_custom_view_pager, "field 'mCustomViewPager'", CustomViewpager.class);
    target.mainFragmentContentLl = Utils.findRequiredViewAsType(source, R.id.home_old_main_fragment_content_ll, "field 'mainFragmentContentLl'", LinearLayout.class);
    // Same view as mTitleHomeFl, found a second time so its click can be wired.
    view5619 = Utils.findRequiredView(source, R.id.home_old_title_home_fl, "method 'onClickHome'");
    // A DebouncingOnClickListener ignores a click while an earlier debounced click is still
    // pending re-enable on the main thread. That gate is shared by all such listeners, so two
    // buttons tapped together trigger only one handler.
    view5619.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickHome(p0);
      }
    });
    // The handler takes no argument, so the clicked view is not passed on.
    view5758 = Utils.findRequiredView(source, R.id.home_old_cut_pic_ll, "method 'onClick'");
    view5758.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    // The device tab passes the clicked view, so onClickAction can tell which view sent it.
    view5850 = Utils.findRequiredView(source, R.id.home_old_action_device_ll, "method 'onClickAction'");
    view5850.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAction(p0);
      }
    });
    view5784 = Utils.findRequiredView(source, R.id.home_old_action_demo_center_ll, "method 'onClickDemoCenter'");
    view5784.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDemoCenter(p0);
      }
    });
    // The store tab; its icon and label fields are bound above and its web buttons below.
    view8944 = Utils.findRequiredView(source, R.id.home_old_action_store_ll, "method 'onClickStore'");
    view8944.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickStore(p0);
      }
    });
    // The store's back, next and refresh buttons have no field in the activity; they exist here
    // only for their click handlers.
    view5633 = Utils.findRequiredView(source, R.id.home_old_on_click_store_back, "method 'onClickStoreBack'");
    view5633.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickStoreBack(p0);
      }
    });
    view5635 = Utils.findRequiredView(source, R.id.home_old_on_click_store_next, "method 'onClickStoreNext'");
    view5635.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickStoreNext(p0);
      }
    });
    view5628 = Utils.findRequiredView(source, R.id.home_old_on_click_store_refresh, "method 'onClickStoreRefresh'");
    view5628.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickStoreRefresh(p0);
      }
    });
    // The cloud tab, bound like the other tabs: a field for the layout and a click that forwards
    // the view.
    view5516 = Utils.findRequiredView(source, R.id.home_old_action_cloud_ll, "method 'onClickCloud'");
    view5516.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCloud(p0);
      }
    });
    view7489 = Utils.findRequiredView(source, R.id.home_old_action_map_ll, "method 'onClickMap'");
    view7489.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMap(p0);
      }
    });
    // The online item is bound both as a field and as a click target.
    view8008 = Utils.findRequiredView(source, R.id.home_old_online_ff_ll, "method 'onClickOnlineKf'");
    view8008.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOnlineKf(p0);
      }
    });
    view7450 = Utils.findRequiredView(source, R.id.home_old_action_person_center_ll, "method 'onClickPersonCenter'");
    view7450.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPersonCenter(p0);
      }
    });
    // Only the second right frame of the title bar gets a click; the first one is bound as a field
    // only.
    view5629 = Utils.findRequiredView(source, R.id.home_old_add_title_bar_right2_fl, "method 'onClickAdd'");
    view5629.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAdd(p0);
      }
    });
    // The message frame is both a field and a click target; its image is bound only as a field.
    view5626 = Utils.findRequiredView(source, R.id.home_old_title_message_fl, "method 'onClickMessage'");
    view5626.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMessage(p0);
      }
    });
    // The device and group switch texts are stored as fields and also clicked. Their enclosing
    // layout has a field but no click.
    view5859 = Utils.findRequiredView(source, R.id.home_old_device_s_w_tv, "method 'onClickDeviceTab'");
    view5859.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDeviceTab(p0);
      }
    });
    view6610 = Utils.findRequiredView(source, R.id.home_old_group_s_w_tv, "method 'onClickGroupTab'");
    view6610.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGroupTab(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second call finds the target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first so that any later call, even one after a failure below, throws.
    this.target = null;

    // Nulling every view field stops the activity from keeping the layout's views reachable after
    // unbinding. Handlers that read these fields will see null afterwards.
    target.mAddTitleBarRightFl = null;
    target.mAddTitleBarRight2Fl = null;
    target.mTitleAddIv = null;
    target.mTitleMessageFl = null;
    target.mTitleMessageIv = null;
    target.mTitleHomeFl = null;
    target.mTitleHomeIv = null;
    target.mTitleStoreFl = null;
    target.mTitleFl = null;
    target.mTitleTv = null;
    target.mTitleBackFl = null;
    target.mDeviceSWLl = null;
    target.mDeviceSWTv = null;
    target.mGroupSWTv = null;
    target.mainContentButtomLl = null;
    target.mActionDeviceLl = null;
    target.mActionDemoCenterLl = null;
    target.mActionStoreLl = null;
    target.mActionMapLl = null;
    target.mActionCloudLl = null;
    target.mActionPersonCenterLl = null;
    target.mCutPicLl = null;
    target.mMainCutPicIv = null;
    target.mMainCutPicTv = null;
    target.mDemosCenterIv = null;
    target.mDemosCenterTv = null;
    target.mDeviceIv = null;
    target.mDeviceTv = null;
    target.mStoreIv = null;
    target.mStoreTv = null;
    target.mMapIv = null;
    target.mMapTv = null;
    target.mOnlineFfIv = null;
    target.mOnlineFfLl = null;
    target.mOnlineFfTv = null;
    target.mCloudIv = null;
    target.mCloudTv = null;
    target.mPersonCenterIv = null;
    target.mPersonCenterTv = null;
    target.mPersonCenterRedDotIv = null;
    target.personCenterFl = null;
    target.mCustomViewPager = null;
    target.mainFragmentContentLl = null;
    // Removing each listener breaks the link from the view back to the anonymous listener and
    // through it to the activity. The view field is then dropped.
    view5619.setOnClickListener(null);
    view5619 = null;
    view5758.setOnClickListener(null);
    view5758 = null;
    view5850.setOnClickListener(null);
    view5850 = null;
    view5784.setOnClickListener(null);
    view5784 = null;
    view8944.setOnClickListener(null);
    view8944 = null;
    // The store's web buttons had no activity fields, so clearing their listeners and stored views
    // here is all that unbinding them takes.
    view5633.setOnClickListener(null);
    view5633 = null;
    view5635.setOnClickListener(null);
    view5635 = null;
    view5628.setOnClickListener(null);
    view5628 = null;
    view5516.setOnClickListener(null);
    view5516 = null;
    view7489.setOnClickListener(null);
    view7489 = null;
    view8008.setOnClickListener(null);
    view8008 = null;
    view7450.setOnClickListener(null);
    view7450 = null;
    // The second title-bar frame is released here, while its activity field was already nulled
    // above.
    view5629.setOnClickListener(null);
    view5629 = null;
    view5626.setOnClickListener(null);
    view5626 = null;
    view5859.setOnClickListener(null);
    view5859 = null;
    // This is the last of the clicked views; after it, the binding holds no references to views or
    // to the activity.
    view6610.setOnClickListener(null);
    view6610 = null;
  }
}
