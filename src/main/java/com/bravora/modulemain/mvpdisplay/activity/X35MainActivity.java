/*
 * Runs the main screen: a ViewPager2 of fragments with swiping turned off, driven by a bottom
 * TabLayout whose tabs are built from presenter flags and matched to pages by string tags such as
 * "tab_me". onCreate restores the saved page index, then builds the fragments, then the tabs, then
 * the listeners, and only then hands off to the presenter; tabs and listeners both read
 * fragmentAdapter, so this order must hold. The cloud, photo and service tabs have no page of
 * their own: selecting one opens another screen and reselects the previous tab after 250 ms. The
 * activity also reacts to update-dialog, process-detection, push-broadcast and LiveDataBus badge
 * events, and tears all of these down in onDestroy.
 */
package com.bravora.modulemain.mvpdisplay.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.google.android.material.tabs.TabLayout;
import com.dalvafen.bussiness.helper.DeviceHelper;
import com.dalvafen.bussiness.helper.ProcessDetectHelper;
import com.dalvafen.bussiness.push.PushManager;
import com.dalvafen.http.http.JAHttpManager;
import com.dalvafen.http.log.HttpLogger;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelogin.dialog.VersionUpdatePlainDialog;
import com.dalvafen.modulelogin.mqtt.MqttPushManager;
import com.bravora.commonutils.download.ApkDownloadTask;
import com.bravora.commonutils.network.ActivityStack;
import com.bravora.commonutils.network.CallbackManager;
import com.bravora.commonutils.mvpbase.BaseMVPActivity;
import com.bravora.commonutils.mvpbase.BaseMVPFragment;
import com.bravora.commonutils.mvvmbase.LiveDataBus;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.utils.ActivityUtils2;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.utils.DownloadNotifier;
import com.bravora.commonutils.utils.NetworkUtils;
import com.bravora.commonutils.utils.StatusBarUtils;
import com.bravora.commonutils.utils.StatusBarUtils2;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.activity.BaseCommonH5Activity;
import com.bravora.modulemain.adapter.X35MainFragmentAdapter;
import com.bravora.modulemain.dialog.LoginPromptDialog;
import com.bravora.modulemain.contract.ActivityArgsView;
import com.bravora.modulemain.contract.ProgressView;
import com.bravora.modulemain.mvpdisplay.fragment.X35ContactUsFragment;
import com.bravora.modulemain.mvpdisplay.fragment.X35DemoCenterFragment;
import com.bravora.modulemain.mvpdisplay.fragment.X35MainListFragment;
import com.bravora.modulemain.mvpdisplay.fragment.X35MessageCentreFragment;
import com.bravora.modulemain.mvpdisplay.fragment.X35PersonalCentreFragment;
import com.bravora.modulemain.mvpdisplay.fragment.X35StoreFragment;
import com.bravora.modulemain.mvpdisplay.presenter.DeviceTabPresenter;
import com.bravora.modulesrc.StringResourceIds;

import java.io.File;
import java.util.List;

public class X35MainActivity extends BaseMVPActivity implements ProgressView,
        VersionUpdatePlainDialog.PlainVersionUpdateListener,
        ProcessDetectHelper.OnDetectListener, ProcessDetectHelper.ProcessDetector {

    /**
     * Bound by the ButterKnife call in init(). onCreate uses both views right after
     * super.onCreate, so the binding must exist by then.
     */
    @BindView(R2.id.vp2_content)
    ViewPager2 mContentVp2;
    @BindView(R2.id.tl_menu)
    TabLayout mMenuTl;

    /**
     * Final and registered through bindPresenter. It supplies the tab visibility flags, the APK
     * path, the store arguments and the support URL used throughout this class.
     */
    private final ActivityArgsView presenter = new DeviceTabPresenter();

    /**
     * Page order is the insertion order in initFragments (device, me, message, then the optional
     * pages), which differs from tab order. Tabs and pages are therefore always matched by tag,
     * never by position.
     */
    private X35MainFragmentAdapter<BaseMVPFragment> fragmentAdapter;
    /**
     * Index of the current page, not of the tab. The page-change callback updates it, and it is
     * saved under "TAB_SELECTED_INDEX" so initTabs can restore it after recreation.
     */
    private int selectedTab;
    /**
     * Wall-clock milliseconds of the last back press that showed the exit toast. It starts at 0,
     * so the first press always shows the toast.
     */
    private long lastBackPressTime;
    /**
     * Created in initFragments; onDestroy calls cancel(0) on it.
     */
    private DownloadNotifier mainHelper;
    private ViewPager2.OnPageChangeCallback pageChangeCallback;
    private BroadcastReceiver pushReceiver;

    /**
     * Created lazily by showLoadingDialog and reused. onDestroy dismisses it and drops it.
     */
    private LoginPromptDialog loadingDialog;
    /**
     * Created on the first showStatusDialog call and reused for every later status, progress and
     * close event.
     */
    private VersionUpdatePlainDialog statusDialog;
    /**
     * Set by showDeviceStatus and read by onClose2. When true, closing the dialog finishes every
     * activity, this one included.
     */
    private boolean finishOnDismiss;
    private Unbinder unbinder;
    private ProcessDetectHelper detectHelper;
    /**
     * Value returned by hasPermission. Only updatePermission changes it, and always together with
     * permissionPriority.
     */
    private boolean permissionGranted;
    /**
     * Priority of the grant currently held; -1 means none. updatePermission ignores requests below
     * this value.
     */
    private int permissionPriority = -1;
    /**
     * True from onStop until the next onResume. It is not set in onPause, so a paused but still
     * visible activity keeps handling push broadcasts.
     */
    private boolean inBackground;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_x35_main;
    }

    @Override
    protected void bindPresenter() {
        // Registers the single final presenter instance with the base class.
        updatePresenter(presenter);
    }

    @Override
    protected void init() {
        // The Unbinder is kept so onDestroy can release the view bindings.
        unbinder = ButterKnife.bind(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page index is read before initFragments and initTabs, because initTabs uses it to
        // pick the initial page and its tab.
        if (savedInstanceState != null) {
            selectedTab = savedInstanceState.getInt("TAB_SELECTED_INDEX", 0);
        }
        initFragments();
        initTabs();
        initListeners();
        // The presenter is told only after the adapter, tabs, listeners and detect helper exist.
        presenter.onActivityCreated(this, savedInstanceState);

        // Opening the main screen resets the app badge to 0 and clears posted notifications.
        PushManager.setBadgeCount(0);

        PushManager.clearNotifications();
        HttpLogger.getInstance().setEnabled(true);
    }

    @Override
    public void onCancel() {
        // Cancelling the update dialog exits the whole app through ActivityStack, not just this
        // screen.
        ActivityStack.getInstance().exitApp();
    }

    @Override
    public void onInstall() {
        // A null or empty path does nothing. On API 26 and later, updatePermission(true, 1) is
        // called first, so a later request with priority 0 (grant or revoke) is ignored until one
        // with priority 1 or more arrives. The install intent from ApkDownloadTask is then
        // started. Older releases call installApk directly.
        String apkPath = presenter.getApkPath();
        if (apkPath != null && apkPath.length() > 0) {
            File apkFile = new File(apkPath);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                updatePermission(true, 1);
                Intent intent = ApkDownloadTask.createInstallIntent(this, apkFile, false);
                startActivity(intent);
            } else {
                ApkDownloadTask.installApk(this, apkFile, false);
            }
        }
    }

    @Override
    public void onRetry() {
        // Retry runs the same network check and routing as a fresh download request.
        onDownload();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Every hosted fragment sees the new intent before push handling. Passing true keeps
        // handleIntentPush from refreshing the device list when the intent has no push.
        if (null != fragmentAdapter) {
            List<BaseMVPFragment> fragments = fragmentAdapter.getFragments();
            for (BaseMVPFragment fragment : fragments) {
                fragment.onHostNewIntent(intent);
            }
        }
        handleIntentPush(intent, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        inBackground = false;
        // The helper is created in initListeners, which runs inside onCreate. The null checks
        // cover calls made before it exists.
        if (null != detectHelper) {
            detectHelper.onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        inBackground = true;

        if (null != detectHelper) {
            detectHelper.onStop();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != detectHelper) {
            detectHelper.onPause();
        }
    }

    @Override
    public boolean hasPermission() {
        // Reports the flag that updatePermission maintains under its priority rule.
        return permissionGranted;
    }

    @Override
    public void showDeviceStatus(int state, final String content, boolean finish) {
        // Maps the incoming status to the dialog state; only some states keep the message
        String msg = content;
        // Worked mapping: input 0 shows the default view with the message and the Me dot. Input 1
        // shows the install view (dialog state 3) without the message, plus the Me dot. Input 2
        // shows the error view without the message and no dot. Any other input falls back to the
        // default view, keeps the message and shows no dot. The title is always null.
        switch (state) {
            case 0:
                state = 0;
                showMeTabRedDot();
                break;
            case 1:
                state = 3;
                msg = null;
                showMeTabRedDot();
                break;
            case 2:
                state = 2;
                msg = null;
                break;
            default:
                state = 0;
                break;
        }

        // Stored before the dialog is shown so onClose2 applies the caller's choice.
        finishOnDismiss = finish;
        showStatusDialog(state, null, msg);
    }

    private void showMeTabRedDot() {
        try {
            // Does nothing when the Me tab is already selected; selecting a tab hides its dot in
            // onTabSelected anyway. With no selected tab, getSelectedTabPosition is -1 and
            // getTabAt returns null. The catch block absorbs that exception, and any from a
            // missing custom view, and only prints it.
            if (!"tab_me".equals((String) mMenuTl.getTabAt(mMenuTl.getSelectedTabPosition()).getTag())) {
                for (int index = 0; index < mMenuTl.getTabCount(); index++) {
                    if ("tab_me".equals((String) mMenuTl.getTabAt(index).getTag())) {
                        View view = mMenuTl.getTabAt(index).getCustomView();
                        view.findViewById(R.id.tab_dot_view).setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDialogProgress(final int progress) {
        // Progress is dropped unless the dialog is showing. The update is run through
        // runOnUiThread, so the dialog is touched on the main thread whatever thread reports
        // progress.
        if (statusDialog != null && statusDialog.isShowing()) {
            runOnUiThread(() -> updateDialogProgress(progress));
        }
    }

    @Override
    public void onDetectLogout(int type) {
        // Only the three logout results act; any other type is ignored. The steps run in order:
        // finish the other activities, turn HTTP logging off, reset the HTTP manager, disconnect
        // MQTT, then finish this activity. An exception in one step skips the remaining steps and
        // is only printed.
        if (ProcessDetectHelper.RESULT_LOGOUT == type
                || ProcessDetectHelper.RESULT_FORCE_LOGOUT == type
                || ProcessDetectHelper.RESULT_SESSION_LOGOUT == type) {
            try {
                ActivityStack.getInstance().finishOthers(X35MainActivity.this.getClass());
                HttpLogger.getInstance().setEnabled(false);
                JAHttpManager.getInstance().reset();
                MqttPushManager.getInstance(X35MainActivity.this).unsubscribeAndDisconnect(null);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCloudSupportChanged(boolean supported) {
        Log.d("X35MainActivity", "cloudSupportChange: " + supported);
        // A false value is ignored, so this path only ever adds the cloud tab and never removes
        // it.
        if (!supported) {
            return;
        }

        // An existing "tab_cloud" tab stops the method, so repeated callbacks never add a second
        // one.
        for (int index = 0; index < mMenuTl.getTabCount(); index++) {
            if ("tab_cloud".equals((String) mMenuTl.getTabAt(index).getTag())) {
                return;
            }
        }

        // Passing false chooses the icon and label from the list-mode and device-tab flags instead
        // of the tab mode. A null result means neither flag allows a cloud tab. The tab is
        // inserted at position 2.
        TabLayout.Tab cloudTab = createCloudTab(false);
        if (cloudTab != null) {
            mMenuTl.addTab(cloudTab, 2);
        }

        // Widths are recomputed because the tab count has changed.
        equalizeTabWidths();
    }

    @Override
    public void onUnreadChanged(int unreadCount) {
        // A count of 0 or less does not hide an existing dot; only selecting the Me tab hides it.
        if (unreadCount > 0) {
            showMeTabRedDot();
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // The page index is saved, not the tab index, because initTabs maps it back to a tab
        // through the fragment's tag.
        outState.putInt("TAB_SELECTED_INDEX", selectedTab);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (null != detectHelper) {
            detectHelper.release();
        }

        // Clears the static detector reference that initListeners set to this activity.
        ProcessDetectHelper.setProcessDetector(null);
        if (null != mainHelper) {
            mainHelper.cancel(0);
        }

        // Tab listeners and the page callback are removed before the views are unbound.
        mMenuTl.clearOnTabSelectedListeners();
        if (pageChangeCallback != null) {
            mContentVp2.unregisterOnPageChangeCallback(pageChangeCallback);
            pageChangeCallback = null;
        }
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }

        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }

        DeviceHelper.getInstance().release();
        if (null != CallbackManager.getInstance()) {
            CallbackManager.getInstance().cancelAll();
        }

        // Drops the two bus channels observed in initListeners.
        LiveDataBus.get().remove("total_message");
        LiveDataBus.get().remove("cloud_movement");

        // Unregisters the local push receiver registered in initFragments.
        if (pushReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver);
            pushReceiver = null;
        }
    }

    private void showStatusDialog(int state, String title, String msg) {
        // The first call builds the dialog with the requested state. Later calls reuse it: they
        // reshow it if hidden, then switch its view for states 3, 0 and 2; any other state leaves
        // the content as it was. Every state-0 call also stores the current time with HabitPrefs.
        if (statusDialog == null) {
            statusDialog = new VersionUpdatePlainDialog(this, state, title, msg);
            statusDialog.setListener(this);
            statusDialog.show();
        } else {
            if (!statusDialog.isShowing()) {
                statusDialog.show();
            }
            switch (state) {
                case 3:
                    statusDialog.showInstall(title, msg);
                    break;
                case 0:
                    statusDialog.showDefault(title, msg);
                    break;
                case 2:
                    statusDialog.showError(false, title, msg);
                    break;
            }
        }

        if (state == 0) {
            HabitPrefs.setShowApkDownloadTime(System.currentTimeMillis());
        }
    }

    @Override
    public void onClose2() {
        // Assumes statusDialog exists, which holds when the dialog itself reports the close.
        statusDialog.dismiss();
        if (finishOnDismiss) {
            ActivityStack.getInstance().finishOthers(this.getClass());
            X35MainActivity.this.finish();
        }
    }

    @Override
    public void onDownload() {
        // With no network, the reused dialog switches to its error view (state 2) and nothing is
        // routed. Otherwise the Me tab is selected first, unless it already is, and then the
        // router starts the "X35MainActivity" route with "from" set to 28.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showStatusDialog(2, null, null);
        } else {
            if (!"tab_me".equals((String) mMenuTl.getTabAt(mMenuTl.getSelectedTabPosition()).getTag())) {
                int index = 0;
                for (; index < mMenuTl.getTabCount(); index++) {
                    if ("tab_me".equals((String) mMenuTl.getTabAt(index).getTag())) {
                        mMenuTl.selectTab(mMenuTl.getTabAt(index));
                        break;
                    }
                }
            }

            IRouter router = Router.build("com.bravora.modulemain.mvpdisplay.activity.X35MainActivity");
            router.with("from", 28);
            router.go(X35MainActivity.this);
        }
    }

    private void updateDialogProgress(int progress) {
        // Called only from onDialogProgress, after statusDialog has been checked as non-null and
        // showing.
        statusDialog.showProgress(progress);
    }

    @Override
    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoginPromptDialog(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void updateCloudBadge(String safeStatus) {
        // Returns early if the tab bar is not bound. A tab or custom view without the badge view
        // also stops the loop.
        if (mMenuTl == null) {
            return;
        }

        for (int index = 0; index < mMenuTl.getTabCount(); index++) {
            TabLayout.Tab tab = mMenuTl.getTabAt(index);
            if (tab == null) {
                continue;
            }

            if ("tab_cloud".equals(tab.getTag())) {
                View view = tab.getCustomView();
                if (view == null) {
                    return;
                }

                TextView safeStatusTv = view.findViewById(R.id.tab_cloud_status_tv);
                if (safeStatusTv == null) {
                    return;
                }

                // A null status clears and hides the badge. A non-null status is first laid out
                // INVISIBLE, so it takes space but is not drawn until its margin is adjusted after
                // layout.
                if (safeStatus == null) {
                    safeStatusTv.setText("");
                    safeStatusTv.setVisibility(View.GONE);
                } else {
                    safeStatusTv.setText(safeStatus);
                    safeStatusTv.setVisibility(View.INVISIBLE);
                    // Shift the badge once the tab is measured so it stays inside the tab
                    safeStatusTv.post(() -> {
                        int parentWidth = view.getMeasuredWidth();
                        // The tab is not measured yet, so the badge is shown without any margin
                        // change.
                        if (parentWidth <= 0) {
                            safeStatusTv.setVisibility(View.VISIBLE);
                            return;
                        }

                        // Worked example: if dp2px gives 50 px and 3 px and the text measures 60
                        // px, idealWidth is 113. In a 150 px tab, realWidth is 163 and overWidth
                        // is 13, so marginStart becomes 37. In a 100 px tab, idealWidth is capped
                        // at 100, realWidth is 150 and overWidth is 50 (not below 50), so
                        // marginStart becomes 0.
                        float rightPadding = DensityUtils.dp2px(safeStatusTv.getContext(), 25f);
                        float spacingMargin = DensityUtils.dp2px(safeStatusTv.getContext(), 1.5f);
                        float idealWidth = safeStatusTv.getPaint().measureText(safeStatus) + rightPadding + spacingMargin;
                        if (idealWidth > parentWidth) {
                            idealWidth = parentWidth;
                        }

                        float realWidth = idealWidth + rightPadding;
                        // When realWidth fits in the tab, the layout margin is left unchanged.
                        if (realWidth > parentWidth * 1.0f) {
                            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) safeStatusTv.getLayoutParams();
                            float overWidth = realWidth - parentWidth;
                            if (overWidth >= rightPadding) {
                                lp.setMarginStart(0);
                            } else {
                                lp.setMarginStart((int) (rightPadding - overWidth));
                            }
                            safeStatusTv.setLayoutParams(lp);
                        }

                        safeStatusTv.setVisibility(View.VISIBLE);
                    });
                }
            }
        }
    }

    private void updateMessageBadge(int totalUnreadMessage) {
        // The count is capped for display: 150 shows "99+", 7 shows "7", and 0 or any negative
        // count clears and hides the badge.
        if (mMenuTl == null) {
            return;
        }

        for (int index = 0; index < mMenuTl.getTabCount(); index++) {
            TabLayout.Tab tab = mMenuTl.getTabAt(index);
            if (tab == null) {
                continue;
            }

            if ("tab_message".equals(tab.getTag())) {
                View view = tab.getCustomView();
                // Assumes the message tab always has the custom view set up in initTabs.
                TextView unreadMessageTv = view.findViewById(R.id.tab_unread_tv);

                if (totalUnreadMessage <= 0) {
                    unreadMessageTv.setText("");
                    unreadMessageTv.setVisibility(View.GONE);
                } else {
                    unreadMessageTv.setText(totalUnreadMessage > 99 ? "99+" : String.valueOf(totalUnreadMessage));
                    unreadMessageTv.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void initListeners() {
        // Swiping is turned off, so pages change only through tab selection or code calls to
        // setCurrentItem.
        mContentVp2.setAdapter(fragmentAdapter);
        mContentVp2.setUserInputEnabled(false);
        pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Tracks the current page for onSaveInstanceState.
                selectedTab = position;
            }
        };
        mContentVp2.registerOnPageChangeCallback(pageChangeCallback);
        mMenuTl.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // The tab that most recently lost selection. Tabs that only launch another screen
            // restore it afterwards.
            private TabLayout.Tab unselectedTab;
            // Created while onCreate runs on the main thread, so the delayed restores run on the
            // main thread.
            private final Handler handler = new Handler();

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Every tab must carry a string tag; a tab without one makes this listener throw.
                String tag = (String) tab.getTag();
                if (tag == null) {
                    throw new IllegalArgumentException("TabLayout.Tab must call setTag() function, and set TAB_XXX string value!");
                }

                View view = tab.getCustomView();
                // Selecting a tab hides its red dot and marks its title selected, so the
                // ColorStateList and StateListDrawable switch to their selected entries.
                view.findViewById(R.id.tab_dot_view).setVisibility(View.GONE);
                view.findViewById(R.id.tab_title_tv).setSelected(true);

                handleTabSelection(tag);
            }

            private void handleTabSelection(@NonNull String tag) {
                // Cloud, photo and service tabs open another page and then fall back to the previous tab
                if ("tab_cloud".equals(tag) || "tab_photo".equals(tag)) {
                    switch (tag) {
                        case "tab_cloud":
                            openCloudStore();
                            break;
                        case "tab_photo":
                            Router.build("com.bradelor.moduleperson.activity.resource.nativeResourcesActivity")
                                    .go(X35MainActivity.this);
                            break;
                    }
                    // Pending restores are cancelled first, so rapid taps leave only the latest
                    // one. The 250 ms delay lets the launched screen start before the bar switches
                    // back to the previous tab.
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(this::restoreSelection, 250);
                } else if ("tab_service".equals(tag)) {
                    openH5Page();
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(this::restoreServiceSelection, 250);
                } else {
                    // Finds the page whose fragment carries the same tag. A tag with no matching
                    // fragment leaves the current page unchanged.
                    for (int index = 0, len = fragmentAdapter.getFragments().size(); index < len; index++) {
                        if (tag.equals(fragmentAdapter.getFragments().get(index).getTabTag())) {
                            mContentVp2.setCurrentItem(index, false);
                            break;
                        }
                    }
                }
            }

            private void restoreSelection() {
                // Skips reselection once the activity is finishing, such as after a logout during
                // the delay.
                if (X35MainActivity.this.isFinishing()) {
                    return;
                }

                mMenuTl.selectTab(unselectedTab, true);
            }

            private void restoreServiceSelection() {
                if (X35MainActivity.this.isFinishing()) {
                    return;
                }

                mMenuTl.selectTab(unselectedTab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // TabLayout reports the old tab as unselected before it reports the new one as
                // selected, so this field holds the previous tab when handleTabSelection runs.
                unselectedTab = tab;
                tab.getCustomView().findViewById(R.id.tab_title_tv).setSelected(false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The listener is always set, but the four detect rules are added only while HabitPrefs
        // does not report detection as disabled. Without rules the helper still receives lifecycle
        // calls.
        detectHelper = new ProcessDetectHelper();
        detectHelper.setOnDetectListener(this);
        if (!HabitPrefs.isDetectDisabled()) {
            detectHelper.addRule(detectHelper.new BackgroundDetectRule(this));
            detectHelper.addRule(detectHelper.new LockScreenDetectRule(this));
            detectHelper.addRule(detectHelper.new ForegroundDetectRule(this));
            detectHelper.addRule(detectHelper.new TaskDetectRule(this));
        }
        // Registers this activity as the process detector, which answers hasPermission,
        // updatePermission and openUri. onDestroy clears the registration.
        ProcessDetectHelper.setProcessDetector(this);
        // If the launch intent carries store arguments, the cloud store screen opens immediately
        // on startup.
        Bundle extra = presenter.parseStoreIntent(getIntent());
        if (null != extra) {
            IRouter router = Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03");
            router.with(extra);
            router.go(X35MainActivity.this);
        }

        // Both observers are bound to this activity's lifecycle. Unread counts update the message
        // badge; cloud status strings update the cloud badge.
        LiveDataBus.get().with("total_message", Integer.class).observe(this, totalUnreadMessage -> updateMessageBadge(totalUnreadMessage));
        LiveDataBus.get().with("cloud_movement", String.class).observe(this, this::updateCloudBadge);
    }

    private void initTabs() {
        // Runs before initListeners, so the tab selections made here do not go through
        // onTabSelected and do not change pages or hide dots.
        StatusBarUtils2.setTranslucent(this, false);
        StatusBarUtils.setLightMode(this, true);
        int index;
        mContentVp2.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        // All pages but the current one are kept offscreen, so every fragment stays alive; with 4
        // pages the limit is 3. With a single page the default limit is left alone.
        if (fragmentAdapter.getItemCount() > 1) {
            mContentVp2.setOffscreenPageLimit(fragmentAdapter.getItemCount() - 1);
        }

        TabLayout.Tab tab;
        // The unselected state is listed first; a state list returns the first entry that matches,
        // so the selected colour applies only when state_selected is set.
        ColorStateList textColors = new ColorStateList(new int[][]{{-android.R.attr.state_selected},
                {android.R.attr.state_selected}}, new int[]{getResources().getColor(R.color.main_tab_text_normal),
                getResources().getColor(R.color.main_tab_text_selected)});
        StateListDrawable devDrawable = new StateListDrawable();
        devDrawable.addState(new int[]{-android.R.attr.state_selected}, ResourcesCompat.getDrawable(getResources(), R.mipmap.ic_tab_device_normal, null));
        devDrawable.addState(new int[]{android.R.attr.state_selected}, ResourcesCompat.getDrawable(getResources(), R.mipmap.ic_tab_device_selected, null));
        tab = mMenuTl.newTab();
        tab.setCustomView(R.layout.item_main_tab);
        TextView deviceTv = (TextView) tab.getCustomView().findViewById(R.id.tab_title_tv);
        // Bounds are needed because setCompoundDrawablesRelative uses each drawable's current
        // bounds rather than its intrinsic size.
        scaleIconBounds(devDrawable);
        deviceTv.setCompoundDrawablesRelative(null, devDrawable, null, null);
        deviceTv.setText(StringResourceIds.tab_device);
        deviceTv.setTextColor(textColors);
        tab.setTag("tab_device");
        mMenuTl.addTab(tab);

        // Optional tabs are added in a fixed order: device, photo, demo, store, message, service,
        // contact-us or cloud, then me. The photo, service and cloud tabs have no page in the
        // adapter.
        if (presenter.isPicVideoShown()) {
            StateListDrawable resourceDrawable = new StateListDrawable();
            resourceDrawable.addState(new int[]{-android.R.attr.state_selected}, ResourcesCompat.getDrawable(getResources(), R.mipmap.ic_tab_photo_normal, null));
            resourceDrawable.addState(new int[]{android.R.attr.state_selected}, ResourcesCompat.getDrawable(getResources(), R.mipmap.ic_tab_photo_selected, null));
            tab = mMenuTl.newTab();
            tab.setCustomView(R.layout.item_main_tab);
            TextView photoTv = (TextView) tab.getCustomView().findViewById(R.id.tab_title_tv);
            scaleIconBounds(resourceDrawable);
            photoTv.setCompoundDrawablesRelative(null, resourceDrawable, null, null);
            photoTv.setText(String.format("%1$s/%2$s", getString(StringResourceIds.photos),
                    getString(StringResourceIds.videos)));
            photoTv.setTextColor(textColors);
            tab.setTag("tab_photo");
            mMenuTl.addTab(tab);
        }

        if (presenter.isAddDeviceEntryVisible()) {
            StateListDrawable demoDrawable = new StateListDrawable();
            demoDrawable.addState(new int[]{-android.R.attr.state_selected}, ResourcesCompat.getDrawable(getResources(), R.mipmap.ic_tab_demo_normal, null));
            demoDrawable.addState(new int[]{android.R.attr.state_selected}, ResourcesCompat.getDrawable(getResources(), R.mipmap.ic_tab_demo_selected, null));
            tab = mMenuTl.newTab();
            tab.setCustomView(R.layout.item_main_tab);
            TextView demoTv = (TextView) tab.getCustomView().findViewById(R.id.tab_title_tv);
            scaleIconBounds(demoDrawable);
            demoTv.setCompoundDrawablesRelative(null, demoDrawable, null, null);
            demoTv.setText(StringResourceIds.demo_center);
            demoTv.setTextColor(textColors);
            tab.setTag("tab_demo_center");
            mMenuTl.addTab(tab);
        }

        if (presenter.isSecondEntryVisible()) {
            StateListDrawable storeDrawable = new StateListDrawable();
            storeDrawable.addState(new int[]{-android.R.attr.state_selected}, ResourcesCompat.getDrawable(getResources(), R.mipmap.ic_tab_store_normal, null));
            storeDrawable.addState(new int[]{android.R.attr.state_selected}, ResourcesCompat.getDrawable(getResources(), R.mipmap.ic_tab_store_selected, null));
            tab = mMenuTl.newTab();
            tab.setCustomView(R.layout.item_main_tab);
            TextView storeTv = tab.getCustomView().findViewById(R.id.tab_title_tv);
            scaleIconBounds(storeDrawable);
            storeTv.setCompoundDrawablesRelative(null, storeDrawable, null, null);
            storeTv.setText(StringResourceIds.store);
            storeTv.setTextColor(textColors);
            tab.setTag("tab_custom_store");
            mMenuTl.addTab(tab);
        }

        StateListDrawable msgDrawable = new StateListDrawable();
        msgDrawable.addState(new int[]{-android.R.attr.state_selected}, ResourcesCompat.getDrawable(getResources(), R.mipmap.ic_tab_message_normal, null));
        msgDrawable.addState(new int[]{android.R.attr.state_selected}, ResourcesCompat.getDrawable(getResources(), R.mipmap.ic_tab_message_selected, null));
        tab = mMenuTl.newTab();
        tab.setCustomView(R.layout.item_main_tab);
        TextView message = (TextView) tab.getCustomView().findViewById(R.id.tab_title_tv);
        scaleIconBounds(msgDrawable);
        message.setCompoundDrawablesRelative(null, msgDrawable, null, null);
        message.setText(StringResourceIds.message);
        message.setTextColor(textColors);
        tab.setTag("tab_message");
        mMenuTl.addTab(tab);

        if (presenter.hasCachedSupportUrl()) {
            tab = createServiceTab();
            mMenuTl.addTab(tab);
        }

        if (presenter.isJingMaiStyleEnabled()) {
            tab = createContactUsTab(true);
            if (tab != null) {
                mMenuTl.addTab(tab);
            }
        } else {
            tab = createCloudTab(true);
            if (tab != null) {
                mMenuTl.addTab(tab);
            }
        }

        StateListDrawable mineDrawable = new StateListDrawable();
        mineDrawable.addState(new int[]{-android.R.attr.state_selected}, ResourcesCompat.getDrawable(getResources(), R.mipmap.ic_tab_me_normal, null));
        mineDrawable.addState(new int[]{android.R.attr.state_selected}, ResourcesCompat.getDrawable(getResources(), R.mipmap.ic_tab_me_selected, null));
        tab = mMenuTl.newTab();
        tab.setCustomView(R.layout.item_main_tab);
        TextView aboutTv = (TextView) tab.getCustomView().findViewById(R.id.tab_title_tv);
        scaleIconBounds(mineDrawable);
        aboutTv.setCompoundDrawablesRelative(null, mineDrawable, null, null);
        aboutTv.setText(StringResourceIds.me);
        aboutTv.setTextColor(textColors);
        tab.setTag("tab_me");
        mMenuTl.addTab(tab);

        // Equal widths are applied after every tab exists, because each width depends on the final
        // count.
        equalizeTabWidths();

        // selectedTab is a page index. Its fragment's tag picks the tab. Example: restoring page
        // 1, the Me fragment, selects the tab tagged "tab_me", which is always the last tab added
        // here. An index at or beyond the page count skips restoration.
        if (selectedTab < fragmentAdapter.getItemCount()) {
            mContentVp2.setCurrentItem(selectedTab);
            BaseMVPFragment fragment = fragmentAdapter.getFragments().get(selectedTab);
            String tag = fragment.getTabTag();
            if (tag != null) {
                for (index = 0; index < mMenuTl.getTabCount(); index++) {
                    if (tag.equals((String) mMenuTl.getTabAt(index).getTag())) {
                        mMenuTl.selectTab(mMenuTl.getTabAt(index));
                        break;
                    }
                }
            }
        }
    }

    @Nullable
    private TabLayout.Tab createCloudTab(boolean normal) {
        // With normal true, the presenter's tab mode picks the icon and label: 2 gives cloud
        // backup, 1 cloud storage, 0 cloud storage buy, and any other mode yields no tab. With
        // normal false, the list-mode and device-tab flags decide, and null is returned when both
        // are false.
        String hint = "";
        TabLayout.Tab tab;

        StateListDrawable cloudDrawable = new StateListDrawable();
        if (normal) {
            int type = presenter.getTabMode();
            switch(type) {
                case 2:
                    cloudDrawable.addState(new int[0], ResourcesCompat.getDrawable(getResources(), R.mipmap.ic_tab_cloud_backup, null));
                    hint = getString(StringResourceIds.cloud_backup);
                    break;
                case 1:
                    cloudDrawable.addState(new int[0], ResourcesCompat.getDrawable(getResources(), R.mipmap.ic_tab_cloud, null));
                    hint = getString(StringResourceIds.cloud_storage);
                    break;
                case 0:
                    cloudDrawable.addState(new int[0], ResourcesCompat.getDrawable(getResources(), R.mipmap.ic_tab_cloud, null));
                    hint = getString(StringResourceIds.cloud_storage_buy);
                    break;
                default:
                    return null;
            }
        } else {
            boolean noDevice = presenter.isListModeEnabled();
            boolean backup = presenter.isDeviceTabVisible();
            if (noDevice) {
                cloudDrawable.addState(new int[0], ResourcesCompat.getDrawable(getResources(), R.mipmap.ic_tab_cloud, null));
                if (backup) {
                    hint = getString(R.string.cloud_storage_backup);
                } else {
                    hint = getString(StringResourceIds.cloud_storage);
                }
            } else if (backup) {
                cloudDrawable.addState(new int[0], ResourcesCompat.getDrawable(getResources(), R.mipmap.ic_tab_cloud_backup, null));
                hint = getString(StringResourceIds.cloud_backup);
            } else {
                return null;
            }
        }
        // Both entries use the normal colour, so the cloud label never turns to the selected
        // colour.
        ColorStateList textColors = new ColorStateList(new int[][]{{-android.R.attr.state_selected},
                {android.R.attr.state_selected}}, new int[]{getResources().getColor(R.color.main_tab_text_normal),
                getResources().getColor(R.color.main_tab_text_normal)});
        tab = mMenuTl.newTab();
        tab.setCustomView(R.layout.item_main_tab);
        TextView cloudTv = (TextView) tab.getCustomView().findViewById(R.id.tab_title_tv);
        scaleIconBounds(cloudDrawable);
        cloudTv.setCompoundDrawablesRelative(null, cloudDrawable, null, null);
        cloudTv.setText(hint);
        cloudTv.setTextColor(textColors);
        tab.setTag("tab_cloud");
        return tab;
    }

    @Nullable
    private TabLayout.Tab createContactUsTab(boolean normal) {
        // The label is a fixed string, not a resource.
        String hint = "Contact US";
        TabLayout.Tab tab;

        StateListDrawable cloudDrawable = new StateListDrawable();
        cloudDrawable.addState(new int[]{-android.R.attr.state_selected}, ResourcesCompat.getDrawable(getResources(), R.mipmap.ic_tab_contact_normal, null));
        cloudDrawable.addState(new int[]{android.R.attr.state_selected}, ResourcesCompat.getDrawable(getResources(), R.mipmap.ic_tab_contact_selected, null));

        ColorStateList textColors = new ColorStateList(new int[][]{{-android.R.attr.state_selected},
                {android.R.attr.state_selected}}, new int[]{getResources().getColor(R.color.main_tab_text_normal),
                getResources().getColor(R.color.main_tab_text_selected)});
        tab = mMenuTl.newTab();
        tab.setCustomView(R.layout.item_main_tab);
        TextView cloudTv = (TextView) tab.getCustomView().findViewById(R.id.tab_title_tv);
        scaleIconBounds(cloudDrawable);
        cloudTv.setCompoundDrawablesRelative(null, cloudDrawable, null, null);
        cloudTv.setText(hint);
        cloudTv.setTextColor(textColors);
        tab.setTag("tab_contact_us");
        return tab;
    }

    private TabLayout.Tab createServiceTab() {
        StateListDrawable serviceDrawable = new StateListDrawable();
        serviceDrawable.addState(new int[]{-android.R.attr.state_selected}, ResourcesCompat.getDrawable(getResources(), R.mipmap.ic_tab_service_normal, null));
        serviceDrawable.addState(new int[]{android.R.attr.state_selected}, ResourcesCompat.getDrawable(getResources(), R.mipmap.ic_tab_service_selected, null));
        ColorStateList textColors = new ColorStateList(new int[][]{{-android.R.attr.state_selected},
                {android.R.attr.state_selected}}, new int[]{getResources().getColor(R.color.main_tab_text_normal),
                getResources().getColor(R.color.main_tab_text_selected)});
        TabLayout.Tab tab = mMenuTl.newTab();
        tab.setCustomView(R.layout.item_main_tab);
        TextView serviceTv = (TextView) tab.getCustomView().findViewById(R.id.tab_title_tv);
        scaleIconBounds(serviceDrawable);
        serviceTv.setCompoundDrawablesRelative(null, serviceDrawable, null, null);
        serviceTv.setText(StringResourceIds.store);
        serviceTv.setTextColor(textColors);
        tab.setTag("tab_service");
        return tab;
    }

    /**
     * Example: on a 1080 px wide screen with 6 tabs, each custom view gets a minimum width of 180
     * px. With 7 tabs, integer division gives 154 px and the remaining 2 px are unused.
     */
    private void equalizeTabWidths() {
        if (null == mMenuTl) {
            return;
        }
        int count = mMenuTl.getTabCount();
        if (count <= 0) {
            return;
        }
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int itemWidth = screenWidth / count;
        for (int index = 0; index < count; index++) {
            TabLayout.Tab tab = mMenuTl.getTabAt(index);
            if (null == tab) {
                continue;
            }
            View view = tab.getCustomView();
            if (null == view) {
                continue;
            }
            view.setMinimumWidth(itemWidth);
        }

        // Label alignment is posted because line counts are known only after the new widths are
        // laid out.
        alignTabLabelsLater();
    }

    private void scaleIconBounds(@NonNull Drawable drawable) {
        int maxHeight = DensityUtils.dp2px(this, 20);
        // Drawables without an intrinsic size keep their current bounds.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        // Example: if dp2px(20) gives 40 px, a 48x32 icon has a ratio of 1.5, so its bounds become
        // 60x40. The added 0.5 rounds the width to the nearest pixel.
        float wDivideH = drawable.getIntrinsicWidth() * 1.0f / drawable.getIntrinsicHeight();
        int maxWidth = (int) ((wDivideH * maxHeight) + 0.5f);
        drawable.setBounds(0, 0, maxWidth, maxHeight);
    }

    private void alignTabLabelsLater() {
        if (mMenuTl == null) {
            return;
        }

        // Posting to the tab bar defers the line-count check until after the pending layout pass.
        mMenuTl.post(this::alignTabLabels);
    }

    // Pads the first tab's label with line breaks so it has as many lines as the tallest other label
    private void alignTabLabels() {
        int tabCount = mMenuTl.getTabCount();
        if (tabCount <= 0) {
            return;
        }

        int firstLines = 1;
        int maxLines = 1;
        TabLayout.Tab tab;
        View view;
        TextView label;
        for (int index = 0; index < tabCount; index++) {
            tab = mMenuTl.getTabAt(index);
            if (tab == null) {
                continue;
            }

            view = tab.getCustomView();
            if (view == null) {
                continue;
            }
            
            label = view.findViewById(R.id.tab_title_tv);
            if (label == null) {
                continue;
            }

            // Tab 0 is measured but not counted towards maxLines. Only the first label is ever
            // padded; shorter labels on other tabs are left as they are.
            if (index == 0) {
                firstLines = label.getLineCount();
            } else if (maxLines < label.getLineCount()) {
                maxLines = label.getLineCount();
            }
        }

        // Example: the first label has 1 line and the tallest other has 3, so addLines is 2. One
        // newline is appended, addLines drops to 1, and the loop appends one more, making two
        // added line breaks in total.
        int addLines = maxLines - firstLines;
        if (firstLines < maxLines) {
            tab = mMenuTl.getTabAt(0);
            if (tab == null) {
                return;
            }

            view = tab.getCustomView();
            if (view == null) {
                return;
            }

            label = view.findViewById(R.id.tab_title_tv);
            if (label == null) {
                return;
            }

            String labelText = label.getText() + "\n";
            addLines--;
            while (addLines > 0) {
                labelText += "\n";
                addLines--;
            }

            label.setText(labelText);
        }
    }

    private void initFragments() {
        // Created here and cancelled in onDestroy.
        mainHelper = new DownloadNotifier(X35MainActivity.this);

        fragmentAdapter = new X35MainFragmentAdapter<>(this);

        // After recreation the FragmentManager already holds restored fragments. Reusing them by
        // class avoids a second instance next to the restored one.
        BaseMVPFragment deviceFragment = findFragment(X35MainListFragment.class);
        if (deviceFragment == null) {
            deviceFragment = new X35MainListFragment();
        }
        deviceFragment.setTabTag("tab_device");
        fragmentAdapter.addFragment(deviceFragment, false);

        BaseMVPFragment meFragment = findFragment(X35PersonalCentreFragment.class);
        if (meFragment == null) {
            meFragment = new X35PersonalCentreFragment();
        }
        meFragment.setTabTag("tab_me");
        fragmentAdapter.addFragment(meFragment, false);

        BaseMVPFragment messageFragment = findFragment(X35MessageCentreFragment.class);
        if (null == messageFragment) {
            messageFragment = new X35MessageCentreFragment();
        }
        messageFragment.setTabTag("tab_message");
        fragmentAdapter.addFragment(messageFragment, false);

        if (presenter.isAddDeviceEntryVisible()) {
            BaseMVPFragment demoFragment = findFragment(X35DemoCenterFragment.class);
            if (demoFragment == null) {
                demoFragment = new X35DemoCenterFragment();
            }
            demoFragment.setTabTag("tab_demo_center");
            fragmentAdapter.addFragment(demoFragment, false);
        }

        if (presenter.isSecondEntryVisible()) {
            BaseMVPFragment storeFragment = findFragment(X35StoreFragment.class);
            if (storeFragment == null) {
                storeFragment = new X35StoreFragment();
            }
            storeFragment.setTabTag("tab_custom_store");
            fragmentAdapter.addFragment(storeFragment, false);
        }

        if (presenter.isJingMaiStyleEnabled()) {
            BaseMVPFragment contactUsFragment = findFragment(X35ContactUsFragment.class);
            if (contactUsFragment == null) {
                contactUsFragment = new X35ContactUsFragment();
            }
            contactUsFragment.setTabTag("tab_contact_us");
            fragmentAdapter.addFragment(contactUsFragment, false);
        }

        // Pending ActivityStack tasks are posted, so they run on a later main-thread pass after
        // onCreate has returned.
        mContentVp2.post(() -> ActivityStack.getPendingTasks().runAll());

        pushReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The broadcast is ignored while finishing, for a null intent, while stopped, or
                // for any action other than "system_push_action".
                if (isFinishing()) {
                    return;
                }

                if (intent == null) {
                    return;
                }

                if (inBackground) {
                    return;
                }

                if (!"system_push_action".equals(intent.getAction())) {
                    return;
                }

                // Posting to the pager defers the page and tab switch to a later main-thread pass.
                mContentVp2.post(this::syncMessageTab);
            }

            private void syncMessageTab() {
                // Checked again because the activity may have been stopped between the broadcast
                // and this posted run.
                if (inBackground) {
                    return;
                }

                List<BaseMVPFragment> list = fragmentAdapter.getFragments();
                int index = 0;
                for (; index < list.size(); index++) {
                    // Jumps to the message page and stores a flag in that fragment's arguments,
                    // which it can read to learn that a push caused the switch.
                    if ("tab_message".equals(list.get(index).getTabTag())) {
                        mContentVp2.setCurrentItem(index, false);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("system_push_action", true);
                        list.get(index).setArguments(bundle);
                        break;
                    }
                }

                if (mMenuTl == null) {
                    return;
                }

                // The message tab is selected too, so the bar matches the page that was just
                // shown.
                for (index = 0; index < mMenuTl.getTabCount(); index++) {
                    if ("tab_message".equals((String) mMenuTl.getTabAt(index).getTag())) {
                        mMenuTl.selectTab(mMenuTl.getTabAt(index));
                        break;
                    }
                }
            }
        };

        // Registered with LocalBroadcastManager, so only broadcasts sent inside this app arrive;
        // onDestroy unregisters it.
        IntentFilter intentFilter = new IntentFilter("system_push_action");
        LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver, intentFilter);

        // The launch intent is processed with fromRealtime false, so a launch without a push
        // refreshes the device list.
        handleIntentPush(getIntent(), false);
    }

    /**
     * A non-empty push equal to the last stored one is ignored. A new push is stored first, then
     * handled, and the refresh is skipped. When no push is present and the intent did not come
     * from onNewIntent, the device list is refreshed. Example: onNewIntent without a push does
     * nothing here.
     */
    private void handleIntentPush(Intent intent, boolean fromRealtime) {
        if (null != intent) {
            Bundle extra = intent.getExtras();
            if (null != extra) {
                String push = extra.getString(ActivityStack.EXTRA_PUSH, "");
                if (!TextUtils.isEmpty(push)) {
                    if (push.equals(HabitPrefs.getLastPushContent())) {
                        return;
                    }

                    HabitPrefs.setLastPushContent(push);
                    ActivityStack.getInstance().handlePush(this, push);
                    return;
                }
            }
        }

        if (!fromRealtime && null != DeviceListManager.getInstance()) {
            DeviceListManager.getInstance().refresh();
        }
    }

    private void openCloudStore() {
        // A null bundle from the presenter means no store screen opens; the tab still reverts
        // after 250 ms.
        Bundle bundle = presenter.buildStoreArguments();
        if (null != bundle) {
            IRouter router = Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03");
            router.with(bundle);
            router.go(X35MainActivity.this);
        }
    }

    private void openH5Page() {
        String h5Url = presenter.getSupportUrl();
        // An empty or null support URL opens nothing.
        if (!TextUtils.isEmpty(h5Url)) {
            BaseCommonH5Activity.launchBelongStore(this, h5Url);
        }
    }

    private BaseMVPFragment findFragment(@NonNull Class<? extends BaseMVPFragment> clazz) {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (!fragments.isEmpty()) {
            for (Fragment fragment : fragments) {
                // Matches on simple class name and on type, and returns the first match. An empty
                // list, or no match, gives null, and the caller then creates a new fragment.
                if (fragment.getClass().getSimpleName().equals(clazz.getSimpleName())
                        && fragment instanceof BaseMVPFragment) {
                    return (BaseMVPFragment) fragment;
                }
            }
        }

        return null;
    }

    // A request with a lower priority than the current one is ignored
    @Override
    public void updatePermission(boolean enable, int priority) {
        // Example: with priority 1 held, (true, 0) and (false, 0) are both ignored. (false, 1) is
        // accepted, which clears the flag and resets priority to -1, after which any priority of
        // -1 or more is accepted. A request with a priority equal to the held one always goes
        // through.
        if (permissionPriority > priority) {
            return;
        }

        permissionGranted = enable;
        if (enable) {
            permissionPriority = priority;
        } else {
            permissionPriority = -1;
        }
    }

    @Override
    public void openUri(@NonNull Uri uri) {
        // The URI opens through a generic ACTION_VIEW intent, started with ActivityUtils2.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ActivityUtils2.startActivity(this, intent);
    }

    @Override
    public void onBackPressed() {
        // The first press, or any press more than 2000 ms after the toast, shows the toast and
        // restarts the window. A second press within 2000 ms moves the task to the background
        // instead of finishing the activity. Example: presses at 0 ms and 1500 ms go to the
        // background; presses at 0 ms and 2500 ms show the toast twice.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            ToastUtils2.show(this, StringResourceIds.press_again_to_exit);
            lastBackPressTime = System.currentTimeMillis();
        } else {
            moveTaskToBack(true);
        }
    }
}
