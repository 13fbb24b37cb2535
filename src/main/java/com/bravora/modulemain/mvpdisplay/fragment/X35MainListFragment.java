/*
 * Hosts the home screen's device list and optional group list as two pages of a ViewPager2,
 * switched only by a radio-button tab bar, with pull-to-refresh, a fading or fixed app bar,
 * network and server warning banners, and an add-device entry. initView runs loadOdmConfig,
 * initFragments, setupTabs and registerListeners in that order. When the presenter asks for the
 * new-user guide, page building and listener setup are skipped until the guide dialog is
 * dismissed. Child pages report scroll ratio and refresh start and finish back through
 * OnRefreshCallback, and a pull-to-refresh is forwarded to the current page. Connectivity,
 * server-status and active-panel broadcasts drive the banners and the ad entry icon, and
 * onDestroyView releases receivers, dialogs and posted tasks.
 */
package com.bravora.modulemain.mvpdisplay.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.jagles.connect.JAConnectorV2;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.dalvafen.bussiness.ad.AdHelper;
import com.dalvafen.bussiness.helper.ProcessDetectHelper;
import com.dalvafen.device.activity.common.AddDeviceTypeActivity;
import com.dalvafen.device.activity.common.AddDeviceTypeFengKangActivity;
import com.dalvafen.device.activity.scan.CodeScanActivity;
import com.dalvafen.device.activity.scan.CodeScanV5Activity;
import com.dalvafen.device.activity.server.GroupChannelSelectActivity;
import com.dalvafen.device.activity.smartlink.AboutSmartLinkActivity;
import com.dalvafen.device.activity.smartscan.SmartScanActivity;
import com.dalvafen.device.data.cache.AddDeviceCache;
import com.dalvafen.modulelist.devices.StatsRecorder;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.dialog.LoadingDialog;
import com.bravora.commonutils.mvpbase.BaseMVPFragment;
import com.bravora.commonutils.mvpbase.BaseMVPView;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.odm.round2.JAIndex;
import com.bravora.commonutils.utils.CommonUtil;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.utils.NetworkUtil;
import com.bravora.commonutils.utils.PermissionConstants;
import com.bravora.commonutils.utils.PermissionHelper;
import com.bravora.commonutils.utils.PermissionUtils;
import com.bravora.commonutils.utils.ConfirmUtils;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.adapter.X35ViewPagerListAdapter;
import com.bravora.modulemain.base.BaseRefreshMVPFragment;
import com.bravora.modulemain.dialog.MenuPopupWindow;
import com.bravora.modulemain.dialog.X35NewGuideDialog;
import com.bravora.modulemain.contract.LoadingView;
import com.bravora.modulemain.mvpdisplay.presenter.CameraGroupPresenter;
import com.bravora.modulesrc.SrcStrings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class X35MainListFragment extends BaseMVPFragment
        implements BaseMVPView, BaseRefreshMVPFragment.OnRefreshCallback {

    /**
     * The presenter registered in initPresenter. Its needShowNewGuide and isGroupEnabled answers
     * decide whether pages are built and whether the group tab exists.
     */
    private final LoadingView presenter = new CameraGroupPresenter();

    @BindView(R2.id.ad_X35new_entry_container_fl)
    FrameLayout mAdInteractContainerFl;

    @BindView(R2.id.head_container_ll)
    LinearLayout mTitleLl;
    @BindView(R2.id.head_image_iv)
    ImageView mHeadIv;
    @BindView(R2.id.left_add_ib)
    ImageButton mAddIb;
    @BindView(R2.id.network_warning_fl)
    FrameLayout mNetworkFl;
    @BindView(R2.id.server_warning_fl)
    FrameLayout mServerStateFl;
    @BindView(R2.id.root_refresh_list_srl)
    SmartRefreshLayout mRootSrl;

    @BindView(R2.id.indicator_container_ll)
    LinearLayout mIndicatorLl;
    @BindView(R2.id.left_indicator_v)
    View mLeftTabV;
    @BindView(R2.id.right_indicator_v)
    View mRightTabV;

    @BindView(R2.id.content_cl)
    CoordinatorLayout mContentCl;
    @BindView(R2.id.top_bar_al)
    AppBarLayout mTopBarAbl;
    @BindView(R2.id.top_bar_ctl)
    CollapsingToolbarLayout mTopBarCtl;
    @BindView(R2.id.top_bar_tl)
    Toolbar mTopBarTl;

    @BindView(R2.id.list_tab_rg)
    RadioGroup mTabRg;
    @BindView(R2.id.rv_left_rb)
    RadioButton mDevRb;
    @BindView(R2.id.rv_right_rb)
    RadioButton mGroupRb;
    @BindView(R2.id.item_container_vp)
    ViewPager2 mListVp2;
    @BindView(R2.id.tab_indicator_ll)
    LinearLayout mTabIndicatorLl;

    private final Handler handler = new Handler();
    /**
     * Re-checks connectivity when the delay posted by ConnectivityReceiver expires. It returns
     * early if the fragment was detached in the meantime, so views are not touched.
     */
    private final Runnable checkNetworkTask = new Runnable() {
        @Override
        public void run() {
            if (!isAdded() || getContext() == null) {
                return;
            }
            updateNetworkState();
        }
    };

    //设备列表或分组列表
    private boolean devTabSelected = true;
    //列表适配器
    private X35ViewPagerListAdapter pagerAdapter;
    //列表实例
    private List<BaseMVPFragment> fragments;
    /**
     * Set to detecting before the user is sent to app settings and cleared in onResume, which
     * marks the round trip to the settings screen.
     */
    private ProcessDetectHelper.ProcessDetector processDetector;
    //弹框权限
    private PermissionHelper permissionHelper;
    private MessageDialog permissionDialog;
    //添加设备弹框
    private MenuPopupWindow addMenu;
    private AdHelper adHelper;
    //自定义布局样式
    private boolean odmStyle;
    //头部透明度
    @IntRange(from = 0, to = 255)
    private int headerAlpha;
    //修正标题栏适配后的字号
    private float textSizeOffset;

    /**
     * Registered with LocalBroadcastManager in registerListeners for the open and close actions of
     * the ad entry.
     */
    private ActivePanelReceiver activePanelReceiver;
    //跳转扫码界面前的加载弹框
    private LoadingDialog loadingDialog;
    /**
     * Registered on the context in registerListeners, then unregistered and nulled in
     * onDestroyView.
     */
    private ConnectivityReceiver connectivityReceiver;
    /**
     * Local receiver for action_server_status. Its extra_has_err flag decides which warning banner
     * shows.
     */
    private BroadcastReceiver serverStatusReceiver;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_x35_main_list;
    }

    @Override
    public void onCreate(@Nullable Bundle savedState) {
        super.onCreate(savedState);
        // Restores the tab the user was on, saved under TAB_AT_DEV by onSaveInstanceState. On
        // first creation it defaults to the device tab.
        if (savedState != null) {
            devTabSelected = savedState.getBoolean("TAB_AT_DEV", true);
        }
    }

    @Override
    protected void initPresenter() {
        addPresenter(presenter);
    }

    @Override
    protected void initView() {
        // Order matters: odmStyle must be known before setupTabs sizes the tabs, and initFragments
        // must build the adapter before registerListeners attaches it to the pager.
        loadOdmConfig();
        initFragments();
        setupTabs();
        registerListeners();
    }

    @Override
    public void onNewIntent(Intent msg) {
        super.onNewIntent(msg);
        // A "from" extra of 27 goes straight into the add flow, marking entrance 2 when the device
        // tab is selected. Any other intent is handed to the page currently shown in the pager.
        if (msg.getIntExtra("from", 0) == 27) {
            if (devTabSelected) {
                CommonUtil.addDeviceEntrance = 2;
            }
            onAddClick();
            return;
        }

        // fragments stays null while the guide is pending, so intents are dropped until the pages
        // exist.
        if (fragments != null) {
            ((BaseRefreshMVPFragment) fragments.get(mListVp2.getCurrentItem())).onHandleIntent(msg);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateNetworkState();
        // Returning from the settings screen clears the detection flag set in
        // showPermissionDialog.
        if (processDetector != null && processDetector.isDetecting()) {
            processDetector.setDetecting(false, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 102, the one used by showPermissionDialog, is forwarded. An empty
        // result array, as from an interrupted request, is ignored.
        if (permissionHelper != null
                && grantResults.length > 0
                && requestCode == 102) {
            permissionHelper.onResult(requestCode, grantResults);
        }
    }

    @Override
    public void onDestroyView() {
        // Clears this fragment as refresh callback on every adapter page before the view goes
        // away.
        if (pagerAdapter != null) {
            for (int i = 0; i < pagerAdapter.getItemCount(); i++) {
                ((BaseRefreshMVPFragment) pagerAdapter.createFragment(i)).setRefreshCallback(null);
            }
        }
        // Receivers are unregistered while the context is still reachable, before
        // super.onDestroyView. Each is nulled so a later pass skips it.
        if (connectivityReceiver != null && getContext() != null) {
            getContext().unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
        if (serverStatusReceiver != null && getContext() != null) {
            LocalBroadcastManager.getInstance(getContext())
                    .unregisterReceiver(serverStatusReceiver);
            serverStatusReceiver = null;
        }
        super.onDestroyView();

        // Dialogs and the popup are dismissed and dropped so they do not outlive the view they
        // were built for.
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
        if (permissionDialog != null) {
            if (permissionDialog.isShowing()) {
                permissionDialog.dismiss();
            }
            permissionDialog = null;
        }
        if (addMenu != null) {
            if (addMenu.isMenuShowing()) {
                addMenu.dismissMenu();
            }
            addMenu = null;
        }
        // Drops any pending checkNetworkTask so it cannot run against destroyed views.
        handler.removeCallbacksAndMessages(null);
        if (activePanelReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(activePanelReceiver);
        }
        if (adHelper != null) {
            adHelper.destroy();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Pairs with onCreate so the selected tab survives recreation.
        outState.putBoolean("TAB_AT_DEV", devTabSelected);
        super.onSaveInstanceState(outState);
    }

    //------------------------------------------------------------------------------------------
    //  外部触发刷新列表
    //------------------------------------------------------------------------------------------

    /**
     * 颜色渐变
     *
     * @param offset 透明度
     */
    @Override
    public void onScrollOffsetChanged(float offset) {
        // The ODM layout keeps a solid, non-collapsing header, so scroll-driven fading applies
        // only to the default style.
        if (odmStyle) {
            return;
        }
        Drawable background = mTopBarAbl.getBackground();
        if (background != null) {
            // Maps the 0..1 ratio to an alpha; for example, offset 0.5 gives Math.round(127.5) =
            // 128. The drawable is touched only when the value changes.
            int alpha = Math.round(offset * 255);
            if (headerAlpha != alpha) {
                headerAlpha = alpha;
                background.setAlpha(alpha);
            }
        }
    }

    /**
     * 开始刷新
     */
    @Override
    public void onRefreshStart() {
        // Guarded so that a page reporting a start during a pull already in progress does not
        // restart the animation.
        if (!mRootSrl.isRefreshing()) {
            mRootSrl.autoRefreshAnimationOnly();
        }
    }

    /**
     * 完成刷新
     */
    @Override
    public void onRefreshFinish() {
        // Called by pages when their load ends, and also here on a tab switch and when the network
        // drops.
        mRootSrl.finishRefresh();
    }


    //------------------------------------------------------------------------------------------
    //  UI操作事件
    //------------------------------------------------------------------------------------------

    @OnClick(R2.id.left_add_ib)
    public void clickAdd(View v) {
        // The toolbar button marks entrance 0 before the shared add flow. The group tab leaves the
        // entrance unchanged.
        if (devTabSelected) {
            CommonUtil.addDeviceEntrance = 0;
        }
        onAddClick();
    }

    @OnClick(R2.id.iv_warning_close)
    public void clickNetworkWarningClose(View v) {
        mNetworkFl.setVisibility(View.GONE);
        // Closing the banner changes the header content height, so the toolbar is re-measured
        // after layout.
        postAdjustHeader(mNetworkFl);
    }

    @OnClick(R2.id.top_bar_al)
    public void clickTopBar(View v) {
    }

    //------------------------------------------------------------------------------------------
    //  外部接入事件
    //------------------------------------------------------------------------------------------

    private void onAddMenuItemClick(int pos) {
        // Positions of the popup built in onAddClick when no add type is configured. A missing
        // camera or location permission triggers a system request and returns, so the user has to
        // pick the item again after granting.
        switch (pos) {
            case 0: {
                startActivity(new Intent(requireContext(), AddDeviceTypeActivity.class));
                break;
            }
            case 1: {
                if (!PermissionUtils.hasCameraPermission(getActivity())) {
                    PermissionUtils.requestCameraPermission(getActivity());
                    return;
                }
                Intent qrIntent = new Intent(requireContext(), CodeScanActivity.class);
                startActivity(qrIntent);
                break;
            }
            case 2: {
                if (!PermissionUtils.hasLocationPermission(getActivity())) {
                    PermissionUtils.requestLocationPermission(getActivity());
                    return;
                }
                Intent intent = new Intent(requireContext(), AboutSmartLinkActivity.class);
                startActivity(intent);
                break;
            }
        }
    }

    private void onGuideDismissed(DialogInterface dialog) {
        // Clears the guide flag first, because initFragments and registerListeners return early
        // while it is set. Once it is cleared they build the pages and attach the listeners that
        // initView skipped.
        presenter.setNeedShowNewGuide(false);
        initFragments();
        registerListeners();
    }

    private void onTabChecked(RadioGroup group, int id) {
        // Here 1 means the device button and 0 the group button, matching devTabSelected, not the
        // pager position; the device list is page 0.
        int currentTabIndex = id == mDevRb.getId() ? 1 : 0;

        int oldIndex = devTabSelected ? 1 : 0;
        // On an actual switch, the header alpha is fed from the scroll ratio of the adapter page
        // at oldIndex, and any running refresh animation is stopped.
        if (oldIndex != currentTabIndex) {
            onScrollOffsetChanged(((BaseRefreshMVPFragment) pagerAdapter.createFragment(oldIndex))
                    .getScrollRatio());
            onRefreshFinish();
        }
        devTabSelected = currentTabIndex != 0;

        //刷新设备列表
        BaseRefreshMVPFragment refreshMVPFragment =
                ((BaseRefreshMVPFragment) pagerAdapter.createFragment(0));
        if (refreshMVPFragment instanceof X35DeviceListFragment && devTabSelected) {
            ((X35DeviceListFragment) refreshMVPFragment).setPendingRefresh(true);
        }
        if (getContext() == null) {
            return;
        }
        // Restyles every tab button. The checked one gets the selected color and the larger size:
        // 27.6dp against 25.3dp in the default style, 21dp for both in ODM style. Each size is
        // plus the textSizeOffset from fitTextSize, and the pager is moved without animation.
        for (int i = 0; i < mTabRg.getChildCount(); i++) {
            RadioButton radioButton = (RadioButton) mTabRg.getChildAt(i);
            int radioId = radioButton.getId();
            if (radioId == id) {
                radioButton.setTextColor(getResources().getColor(R.color.x35_tab_selected_text));
                radioButton.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        DensityUtils.dp2px(
                                getContext(),
                                odmStyle ? 21 : 27.6f
                        ) + textSizeOffset
                );
            } else {
                radioButton.setTextColor(getResources().getColor(R.color.x35_tab_normal_text));
                radioButton.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        DensityUtils.dp2px(
                                getContext(),
                                odmStyle ? 21 : 25.3f
                        ) + textSizeOffset
                );
            }
            mListVp2.setCurrentItem(devTabSelected ? 0 : 1, false);
        }
        updateTabIndicator();
    }

    //刷新当前列表
    private void refreshCurrentList(RefreshLayout refreshLayout) {
        ((BaseRefreshMVPFragment) pagerAdapter.createFragment(mListVp2.getCurrentItem()))
                .onRefresh();
    }

    //------------------------------------------------------------------------------------------
    //  初始化
    //------------------------------------------------------------------------------------------

    private void loadOdmConfig() {
        // Reads the layout style flag from the index config when one is present; otherwise
        // odmStyle stays false. It sets the global qrCodeAddMode when the configured add type is
        // 2, and onAddClick checks that flag later.
        JAODMManager.initManager();
        JAIndex jaIndex = JAODMManager.mJAODMManager.getJaIndex();
        if (jaIndex != null) {
            odmStyle = jaIndex.isX35ListODMStyle();
        }
        CommonUtil.qrCodeAddMode = JAODMManager.mJAODMManager.getJaAddDeviceKinds().getAddDeviceType() == 2;
    }

    private void adjustListTopMargin() {
        // Used only in ODM style, where the app bar does not collapse: it pushes the pager below
        // the bar. A height of 0 means the bar is not laid out yet, so nothing changes.
        int height = mTopBarAbl.getHeight();
        if (height > 0) {
            ViewGroup.MarginLayoutParams lp =
                    (ViewGroup.MarginLayoutParams) mListVp2.getLayoutParams();
            lp.topMargin = height;
            mListVp2.setLayoutParams(lp);
        }
    }

    private void initFragments() {
        // While the guide is pending no pages are built, and the head image shows in the default
        // style only. onGuideDismissed calls this method again once the flag is cleared.
        if (presenter.needShowNewGuide()) {
            if (!odmStyle) {
                mHeadIv.setVisibility(View.VISIBLE);
            }
            return;
        }
        mHeadIv.setVisibility(View.GONE);

        permissionHelper = new PermissionHelper();
        processDetector = ProcessDetectHelper.getDetector();
        // permissionHelper and processDetector are created even when the activity is gone, but the
        // adapter and page list are not.
        if (getActivity() == null) {
            return;
        }
        pagerAdapter = new X35ViewPagerListAdapter(this);
        fragments = new ArrayList<>();
        // Reuses page instances that the child FragmentManager restored after recreation, so no
        // duplicate pages are added. The group page exists only when groups are enabled; otherwise
        // there is a single page.
        BaseRefreshMVPFragment fragment = findChildFragment(X35DeviceListFragment.class);
        if (fragment == null) {
            fragment = new X35DeviceListFragment();
        }
        fragments.add(fragment);
        if (presenter.isGroupEnabled()) {
            fragment = findChildFragment(X35GroupListFragment.class);
            if (fragment == null) {
                fragment = new X35GroupListFragment();
            }
            fragments.add(fragment);
        }
        // Every page reports its scroll ratio and refresh start and finish to this fragment.
        for (BaseMVPFragment fragment1 : fragments) {
            ((BaseRefreshMVPFragment) fragment1).setRefreshCallback(this);
        }

        pagerAdapter.setFragments(fragments);
    }

    //按类名查找已存在的子页面
    private BaseRefreshMVPFragment findChildFragment(@NonNull Class<? extends BaseRefreshMVPFragment> fragmentClass) {
        // Matches on simple class name and type. It returns the first hit, or null when no child
        // fragment of that class exists.
        List<Fragment> childFragments = getChildFragmentManager().getFragments();
        if (!childFragments.isEmpty()) {
            for (Fragment child : childFragments) {
                if (child.getClass().getSimpleName().equals(fragmentClass.getSimpleName())
                        && child instanceof BaseRefreshMVPFragment) {
                    return (BaseRefreshMVPFragment) child;
                }
            }
        }
        return null;
    }

    private void setupTabs() {
        // The initial styling assumes the device tab is selected. onTabChecked restyles the tabs
        // once a restored group tab is checked.
        mDevRb.setText(SrcStrings.MY_DEVICES);
        mGroupRb.setText(SrcStrings.MY_GROUPS);
        if (getContext() != null) {
            mDevRb.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    DensityUtils.dp2px(getContext(), odmStyle ? 21 : 27.6f));
            mGroupRb.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    DensityUtils.dp2px(getContext(), odmStyle ? 21 : 25.3f));
        }
        mDevRb.setTextColor(getResources().getColor(R.color.x35_tab_selected_text));
        mGroupRb.setTextColor(getResources().getColor(R.color.x35_tab_normal_text));
        // With groups disabled, only the device button is visible.
        if (!presenter.isGroupEnabled()) {
            mGroupRb.setVisibility(View.GONE);
        }

        // ODM style uses a fixed header with a solid background; scroll flags 0 disable
        // collapsing. The app bar wraps its content, and the list is offset by the bar height once
        // it is measured.
        if (odmStyle) {
            mRootSrl.setPrimaryColors(getResources().getColor(R.color.x35_odm_top_bar_bg));
            AppBarLayout.LayoutParams layoutParams =
                    (AppBarLayout.LayoutParams) mTopBarCtl.getLayoutParams();
            layoutParams.setScrollFlags(0);
            mTopBarCtl.setBackground(null);
            mTopBarAbl.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mTopBarAbl.setBackgroundColor(getResources().getColor(R.color.x35_odm_top_bar_bg));
            //布局初始化后，计算并调整列表偏移
            mTopBarAbl.post(this::adjustListTopMargin);
            if (getContext() != null) {
                ViewGroup.MarginLayoutParams titleLp =
                        (ViewGroup.MarginLayoutParams) mTitleLl.getLayoutParams();
                titleLp.topMargin = DensityUtils.dp2px(getContext(), 30);
                titleLp.bottomMargin = 0;
            }
            // The two tabs share the width left after a 115dp reserve. For example, 1080px wide at
            // density 3 gives (1080 - 345) / 2 = 367px per tab.
            if (getContext() != null && presenter.isGroupEnabled()) {
                DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
                int offset = DensityUtils.dp2px(getContext(), 115);
                int tabMaxWidth = (int) ((displayMetrics.widthPixels - offset) / 2F);
                mDevRb.setMaxWidth(tabMaxWidth);
                mGroupRb.setMaxWidth(tabMaxWidth);
            }
            updateTabIndicator();
        } else {
            // The default style reserves 80dp instead, for example (1080 - 240) / 2 = 420px per
            // tab at density 3. It then shrinks the font when the longer label plus horizontal
            // padding would not fit.
            if (getContext() != null && presenter.isGroupEnabled()) {
                DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
                int offset = DensityUtils.dp2px(getContext(), 80);
                int tabMaxWidth = (int) ((displayMetrics.widthPixels - offset) / 2F);
                mDevRb.setMaxWidth(tabMaxWidth);
                mGroupRb.setMaxWidth(tabMaxWidth);

                // Falls back to the relative padding when the absolute one reads 0.
                int left = mDevRb.getPaddingLeft();
                if (left == 0) {
                    left = mDevRb.getPaddingStart();
                }
                int right = mDevRb.getPaddingRight();
                if (right == 0) {
                    right = mDevRb.getPaddingEnd();
                }

                fitTextSize(new String[]{
                        mDevRb.getText().toString(),
                        mGroupRb.getText().toString()
                }, mDevRb.getPaint(), left + right, tabMaxWidth);
                //重设字号
                if (textSizeOffset != 0) {
                    // Both sizes are reapplied with the negative offset only when fitTextSize had
                    // to shrink the text.
                    mDevRb.setTextSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            DensityUtils.dp2px(getContext(), 27.6f) + textSizeOffset
                    );
                    mGroupRb.setTextSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            DensityUtils.dp2px(getContext(), 25.3f) + textSizeOffset
                    );
                }
            }

            // Sizes the toolbar to the title block after layout.
            postAdjustHeader(mTitleLl);
        }

        // The default style starts with a fully transparent header, which onScrollOffsetChanged
        // fades in.
        if (!odmStyle) {
            Drawable background = mTopBarAbl.getBackground();
            if (background != null) {
                background.setAlpha(0);
                headerAlpha = 0;
            }
        }

        // The guide dialog is shown here, after the tabs are styled. Its dismissal completes the
        // setup that was skipped.
        if (presenter.needShowNewGuide()) {
            showGuideDialog();
        }
    }

    private void registerListeners() {
        // Skipped while the guide is pending; onGuideDismissed calls this method again.
        if (presenter.needShowNewGuide()) {
            return;
        }

        mListVp2.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        mListVp2.setAdapter(pagerAdapter);
        // Swiping is disabled, so pages change only through the tab buttons.
        mListVp2.setUserInputEnabled(false);
        mListVp2.setCurrentItem(devTabSelected ? 0 : 1, true);
        // The device button is checked before the listener is attached, so restoring the device
        // tab does not trigger onTabChecked. Checking the group button afterwards does fire it
        // when the group tab was restored, which styles the tabs and moves the pager.
        mDevRb.setChecked(devTabSelected);
        mTabRg.setOnCheckedChangeListener(this::onTabChecked);
        mGroupRb.setChecked(!devTabSelected);
        mRootSrl.setOnRefreshListener(this::refreshCurrentList);

        // Outcomes for request code 102: a denial shows the request dialog, never-ask-again shows
        // the settings dialog, and a grant reruns the add flow.
        if (permissionHelper != null) {
            permissionHelper.setCallback(new PermissionHelper.Callback() {
                @Override
                public void onDenied(int requestCode) {
                    showPermissionDialog(false);
                }

                @Override
                public void onNeverAskAgain(int requestCode) {
                    showPermissionDialog(true);
                }

                @Override
                public void onGranted(int requestCode) {
                    if (102 == requestCode) {
                        if (devTabSelected) {
                            CommonUtil.addDeviceEntrance = 0;
                        }
                        onAddClick();
                    }
                }
            });
        }

        // The connectivity receiver is registered on the context, while the server-status and
        // active-panel receivers use local broadcasts. All three are released in onDestroyView.
        if (getContext() != null) {
            connectivityReceiver = new ConnectivityReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            getContext().registerReceiver(connectivityReceiver, filter);
            serverStatusReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent == null) {
                        return;
                    }
                    String action = intent.getAction();
                    if (!"action_server_status".equals(action)) {
                        return;
                    }
                    // True shows the server banner in place of the network banner; false hides the
                    // server banner.
                    boolean hasError =
                            intent.getBooleanExtra("extra_has_err",
                                    false);
                    updateServerState(hasError);
                }
            };
            IntentFilter serverStatusFilter =
                    new IntentFilter("action_server_status");
            LocalBroadcastManager.getInstance(getContext())
                    .registerReceiver(serverStatusReceiver, serverStatusFilter);

            activePanelReceiver = new ActivePanelReceiver();
            IntentFilter activePanelFilter = new IntentFilter();
            activePanelFilter.addAction("ACTIVE_PANEL_ENTRY_OPEN");
            activePanelFilter.addAction("ACTIVE_PANEL_ENTRY_CLOSE");
            LocalBroadcastManager.getInstance(getContext())
                    .registerReceiver(activePanelReceiver, activePanelFilter);
        }
    }

    //新手引导弹框
    private void showGuideDialog() {
        // Dismissal by any means goes to onGuideDismissed.
        X35NewGuideDialog newGuideDialog = new X35NewGuideDialog(getActivity());
        newGuideDialog.setOnDismissListener(this::onGuideDismissed);
        newGuideDialog.show();
    }

    private void postAdjustHeader(@NonNull View target) {
        // Posted to the target view so that the title's measured height is current. ODM style
        // never resizes the toolbar.
        if (!odmStyle && getContext() != null) {
            target.post(() -> {
                adjustTopBarHeight(target);
            });
        }
    }

    private void updateTabIndicator() {
        // The underline indicator exists only in ODM style with both tabs. It is positioned after
        // the button is laid out, so that the button's width is known.
        if (!odmStyle || !presenter.isGroupEnabled()) {
            return;
        }
        mIndicatorLl.setVisibility(View.VISIBLE);
        if (mDevRb.isChecked()) {
            mDevRb.post(this::moveLeftTabIndicator);
        } else {
            mGroupRb.post(this::moveRightTabIndicator);
        }
    }

    private void adjustTopBarHeight(View target) {
        if (mTitleLl == null || mTopBarTl == null) {
            return;
        }
        // Toolbar height is the title block height + 40dp + 10dp, for example 90px + 120px + 30px
        // = 240px at density 3. The layout params are reset only when that value changes.
        int measuredHeight = mTitleLl.getMeasuredHeight();
        int topBarHeight = DensityUtils.dp2px(target.getContext(), 40);
        int indicatorOffset = DensityUtils.dp2px(target.getContext(), 10);
        ViewGroup.LayoutParams layoutParams = mTopBarTl.getLayoutParams();
        if (layoutParams.height != measuredHeight + topBarHeight + indicatorOffset) {
            layoutParams.height = measuredHeight + topBarHeight + indicatorOffset;
            mTopBarTl.setLayoutParams(layoutParams);
        }
    }

    //------------------------------------------------------------------------------------------
    //  Tab指示条移动
    //------------------------------------------------------------------------------------------

    private void moveLeftTabIndicator() {
        ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) mLeftTabV.getLayoutParams();
        // Centers the indicator under the device button: a 300px button and a 60px indicator give
        // 120px margins on both sides.
        int offset = (mDevRb.getWidth() - layoutParams.width) / 2;
        layoutParams.setMarginStart(offset);
        layoutParams.setMarginEnd(offset);
        mLeftTabV.setLayoutParams(layoutParams);

        mLeftTabV.setVisibility(View.VISIBLE);
        mRightTabV.setVisibility(View.INVISIBLE);
    }

    private void moveRightTabIndicator() {
        if (getContext() == null) {
            return;
        }
        ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) mRightTabV.getLayoutParams();
        // Also centers on the device button's width, adding 15dp to the start margin to reach the
        // right-hand tab.
        int center = (mDevRb.getWidth() - layoutParams.width) / 2;
        layoutParams.setMarginStart(center + DensityUtils.dp2px(getContext(), 15));
        layoutParams.setMarginEnd(center);
        mRightTabV.setLayoutParams(layoutParams);

        mLeftTabV.setVisibility(View.INVISIBLE);
        mRightTabV.setVisibility(View.VISIBLE);
    }

    //------------------------------------------------------------------------------------------
    //  添加设备相关
    //------------------------------------------------------------------------------------------

    private void fitTextSize(@NonNull final String[] text, @NonNull Paint paint,
                             int padding, int available) {
        // Nothing is measured when there are no labels or no width is available.
        if (text.length > 0 && available > 0) {
            float current;
            int longestIndex = -1;
            float longestWidth = -1;
            // Finds the widest non-empty label using the given paint, which is the device button's
            // own paint and is resized in place below.
            for (int i = 0; i < text.length; i++) {
                if (TextUtils.isEmpty(text[i])) {
                    continue;
                }
                current = paint.measureText(text[i]);
                if (longestWidth < current) {
                    longestIndex = i;
                    longestWidth = current;
                }
            }

            float offset = 0f;
            if (longestWidth > 0) {
                // Lowers the paint size 0.1px per step until the widest label plus padding fits,
                // then stores the total reduction negated. For example, a label 400px wide at
                // 80px, with 40px padding and 420px available, needs about 76px: roughly 40 steps
                // and an offset near -4. If every label is empty, textSizeOffset is left
                // unchanged.
                while (longestWidth + padding > available) {
                    paint.setTextSize(paint.getTextSize() - .1f);
                    longestWidth = paint.measureText(text[longestIndex]);
                    offset += .1f;
                }
                textSizeOffset = -offset;
            }
        }
    }

    private void onAddClick() {
        if (getActivity() == null) {
            return;
        }
        // On the device tab this resets the add-device cache and stats path, then branches on the
        // configured navRightItem. On the group tab it opens the channel selection screen.
        if (devTabSelected) {
            AddDeviceCache.clean();
            StatsRecorder.getInstance().reset();
            StatsRecorder.getInstance().setEventPath("1001/1/1");

            int navRightItem = JAODMManager.mJAODMManager.getJaIndex().getMyDevice()
                    .getNavRightItem();
            // Values 1 and 4 open a fixed screen, with 4 checking location permission first. Any
            // other value falls through to the configured add type.
            if (1 == navRightItem) {
                startActivity(new Intent(requireContext(), AddDeviceTypeActivity.class));
            } else if (4 == navRightItem) {
                if (!PermissionUtils.hasLocationPermission(getActivity())) {
                    showPermissionDialog(false);
                    return;
                }
                Intent intent = new Intent(requireContext(), AboutSmartLinkActivity.class);
                startActivity(intent);
            } else {
                int addDeviceType = JAODMManager.mJAODMManager.getJaAddDeviceKinds().getAddDeviceType();
                // A positive add type with qrCodeAddMode set opens AddDeviceTypeFengKangActivity
                // when getJaMe().isFNKStyle() is true. Otherwise, once location permission is
                // present, it shows a loading dialog while ConfirmUtils.checkSmartScan decides
                // asynchronously which scanner startScanActivity opens. Without qrCodeAddMode, the
                // add-type list opens.
                if (addDeviceType > 0) {
                    if (CommonUtil.qrCodeAddMode) {
                        if (JAODMManager.mJAODMManager.getJaMe().isFNKStyle()) {
                            Intent qrIntent = new Intent(requireContext(), AddDeviceTypeFengKangActivity.class);
                            startActivity(qrIntent);
                        } else {
                            boolean permissionGranted =
                                    PermissionUtils.hasLocationPermission(getActivity());
                            if (!permissionGranted) {
                                showPermissionDialog(false);
                                return;
                            }

                            if (loadingDialog == null) {
                                loadingDialog = new LoadingDialog(getActivity());
                            }
                            if (!loadingDialog.isShowing()) {
                                loadingDialog.show();
                            }
                            ConfirmUtils.checkSmartScan(getActivity(), aBoolean -> {
                                startScanActivity(navRightItem, aBoolean);
                            });
                        }
                    } else {

                        Intent intent = new Intent(requireContext(), AddDeviceTypeActivity.class);
                        startActivity(intent);
                    }
                } else {
                    // With an add type of 0 or less, the popup is built once and then toggled by
                    // each press.
                    if (addMenu == null) {
                        addMenu = new MenuPopupWindow(getContext(), mAddIb);
                        addMenu.setOnMenuItemClickListener(this::onAddMenuItemClick);
                    }
                    if (addMenu.isMenuShowing()) {
                        addMenu.dismissMenu();
                    } else {
                        addMenu.showMenu();
                    }
                }
            }
        } else {
            startActivity(new Intent(requireContext(), GroupChannelSelectActivity.class));
        }
    }

    private void startScanActivity(int navRightItem, boolean aBoolean) {
        // The smart-scan check answers asynchronously, so the fragment may already be gone by the
        // time it arrives.
        if (isDetached() || !isAdded()) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // False opens a code scanner, CodeScanActivity only for navRightItem 2 and
        // CodeScanV5Activity otherwise; true opens the smart scan screen. SINGLE_TOP prevents a
        // second copy from stacking when the activity is already on top.
        if (!aBoolean) {
            Intent intent;
            if (navRightItem == 2) {
                intent = new Intent(requireContext(), CodeScanActivity.class);
            } else {
                intent = new Intent(requireContext(), CodeScanV5Activity.class);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } else {
            Intent intent = new Intent(requireContext(), SmartScanActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    }

    /**
     * True comes from onNeverAskAgain and leads to app settings. False comes from a denial or a
     * missing permission and re-requests. The dialog is shown first, then its texts and listener
     * are replaced on every call.
     */
    private void showPermissionDialog(boolean first) {
        if (getActivity() == null) {
            return;
        }
        if (permissionDialog == null) {
            permissionDialog = new MessageDialog(getActivity());
        }
        if (!permissionDialog.isShowing()) {
            permissionDialog.show();
        }
        permissionDialog.titleTv.setText(SrcStrings.PROMPT);
        permissionDialog.contentTv.setText(first ?
                SrcStrings.PERMISSION_SETTINGS_TIP
                : SrcStrings.PERMISSION_REQUEST_TIP);
        permissionDialog.confirmBtn.setText(SrcStrings.CONFIRM);
        permissionDialog.setOnButtonClickListener(new MessageDialog.DialogListener() {
            @Override
            public void onDismiss2(boolean clicked) {

            }

            @Override
            public void confirm(View v) {
                if (getActivity() == null || permissionHelper == null) {
                    return;
                }
                // Marks detection before leaving for settings; onResume clears it on return.
                if (first) {
                    PermissionUtils.openAppSettings(getActivity());
                    if (processDetector != null) {
                        processDetector.setDetecting(true, 0);
                    }
                } else {
                    // Requests only the missing group: wifi when location is granted, location
                    // when wifi is granted, both otherwise. Code 102 ties this request to
                    // onRequestPermissionsResult and the helper callback.
                    List<String> permissionList = new ArrayList<>();
                    if (PermissionUtils.hasLocationPermission(getContext())) {
                        permissionList.addAll(Arrays.asList(PermissionConstants.READ_WIFI));
                    } else if (PermissionUtils.hasWifiPermission(getContext())) {
                        permissionList.addAll(Arrays.asList(PermissionConstants.WRITE_LOCATION));
                    } else {
                        permissionList.addAll(Arrays.asList(PermissionConstants.READ_WIFI));
                        permissionList.addAll(Arrays.asList(PermissionConstants.WRITE_LOCATION));
                    }
                    requestPermissions(permissionList.toArray(new String[]{}),
                            102);
                    permissionHelper.onRequest(102);
                }
            }

            @Override
            public void cancel(View v) {

            }
        });
    }

    //------------------------------------------------------------------------------------------
    //  UI状态调整
    //------------------------------------------------------------------------------------------

    private void updateNetworkState() {
        if (getContext() == null) {
            return;
        }
        // hasAdjusted records whether a banner changed. If neither did, the header is still
        // re-measured from the title block.
        boolean hasAdjusted = false;
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            if (mNetworkFl.getVisibility() != View.GONE) {
                mNetworkFl.setVisibility(View.GONE);
                hasAdjusted = true;
                postAdjustHeader(mNetworkFl);
            }
        } else {
            // When offline, this hides the server banner, shows the network banner and ends any
            // refresh animation.
            if (mServerStateFl.getVisibility() != View.GONE) {
                mServerStateFl.setVisibility(View.GONE);
            }
            if (mNetworkFl.getVisibility() != View.VISIBLE) {
                mNetworkFl.setVisibility(View.VISIBLE);
                hasAdjusted = true;
                postAdjustHeader(mNetworkFl);
            }
            mRootSrl.finishRefresh();
        }
        if (!hasAdjusted) {
            postAdjustHeader(mTitleLl);
        }
    }

    private void updateServerState(boolean error) {
        // hasAdjusted is true when any banner visibility changed, and only then is the header
        // re-measured.
        boolean hasAdjusted;
        if (error) {
            // A server error replaces a visible network banner with the server banner.
            hasAdjusted = mNetworkFl.getVisibility() == View.VISIBLE;
            if (hasAdjusted) {
                mNetworkFl.setVisibility(View.GONE);
            }

            if (mServerStateFl.getVisibility() != View.VISIBLE) {
                mServerStateFl.setVisibility(View.VISIBLE);
                hasAdjusted = true;
            }
        } else {
            hasAdjusted = mServerStateFl.getVisibility() == View.VISIBLE;
            if (hasAdjusted) {
                mServerStateFl.setVisibility(View.GONE);
            }
        }
        if (hasAdjusted) {
            postAdjustHeader(mServerStateFl);
        }
    }

    private void showAdEntrance() {
        // Builds a 60dp icon loaded with Glide and replaces whatever the container held. A tap on
        // the container sends ACTIVE_PANEL_ENTRY_CLICK as a local broadcast with the entrance
        // name.
        if (getActivity().isFinishing()) {
            return;
        }
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(DensityUtils.dp2px(getContext(), 60), DensityUtils.dp2px(getContext(), 60));
        ImageView imageView = new ImageView(getContext());
        imageView.setLayoutParams(params);
        com.bumptech.glide.Glide.with(getContext())
                .load(R.mipmap.ic_active_panel_entry)
                .into(imageView);
        mAdInteractContainerFl.setVisibility(View.VISIBLE);
        mAdInteractContainerFl.removeAllViews();
        mAdInteractContainerFl.addView(imageView);
        mAdInteractContainerFl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(
                        new Intent("ACTIVE_PANEL_ENTRY_CLICK").putExtra("Entrancename", "列表- 顶部icon")
                );
            }
        });
    }

    //------------------------------------------------------------------------------------------
    //  广告拉活动入口
    //------------------------------------------------------------------------------------------

    private class ActivePanelReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // OPEN shows an icon that is already in the container, or builds it when the container
            // is empty. CLOSE hides the container without removing the icon.
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            if (TextUtils.equals("ACTIVE_PANEL_ENTRY_OPEN", action)) {
                if (mAdInteractContainerFl.getChildCount() > 0) {
                    mAdInteractContainerFl.setVisibility(View.VISIBLE);
                } else {
                    showAdEntrance();
                }
            } else if (TextUtils.equals("ACTIVE_PANEL_ENTRY_CLOSE", action)) {
                mAdInteractContainerFl.setVisibility(View.GONE);
            }
        }
    }

    //------------------------------------------------------------------------------------------
    //  断网监听
    //------------------------------------------------------------------------------------------

    private class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        @RequiresApi(api = android.os.Build.VERSION_CODES.LOLLIPOP)
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            // Each connectivity change resets the native transfer and moves the single pending
            // check 4 seconds out. A burst of broadcasts therefore leads to one updateNetworkState
            // call, 4 seconds after the last one.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                JAConnectorV2.nativeResetTransfer();
                handler.removeCallbacks(checkNetworkTask);
                //重置网络4秒后再检查
                handler.postDelayed(checkNetworkTask, 4000);
            }
        }
    }
}
