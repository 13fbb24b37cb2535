/*
 * Runs a playback screen that shows two linked video views, a surface view and a texture view, and
 * swaps between four control fragments: live or event, each in a portrait and a landscape form.
 * initData reads the launch intent and screen size, and initViews then uses that size to lay out
 * the views and pick the first fragment, so init must call them in that order. bindDevice installs
 * a player callback that passes every player event on to each fragment in the shared fragments
 * list. onConfigurationChanged routes orientation changes to enterPortrait or enterLandscape,
 * which resize or swap the display areas and then switch to the matching fragment. isPlayback and
 * isLandscapeUi are saved across recreation and read back in onCreate before super.onCreate runs.
 */
package com.bravora.modulemain.mvpdisplay.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.app.jagles.video.VideoFrame;
import com.app.jagles.view.GLTextureView;
import com.app.jagles.view.JAGLSurfaceView;
import com.app.jagles.view.LoadingMask;
import com.bumptech.glide.Glide;
import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.tabs.TabLayout;
import com.dalvafen.bussiness.device.PlayerControl;
import com.dalvafen.bussiness.player.callback.PlayerCallback;
import com.dalvafen.bussiness.event.EventBus;
import com.dalvafen.http.log.collector.PVStatisticsLogger;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.bravora.commonutils.dialog.ButtonDialog;
import com.bravora.commonutils.dialog.X35BottomSheetDialog;
import com.bravora.commonutils.mvpbase.X35BaseDisplayActivity;
import com.bravora.commonutils.network.AppPrefs;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.pojo.Size;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.commonutils.utils.FragmentUtils;
import com.bravora.commonutils.utils.StatusBarUtils;
import com.bravora.commonutils.utils.StatusBarUtils2;
import com.bravora.commonutils.weight.GLSurfaceViewOrg;
import com.bravora.commonutils.weight.SingleLineZoomTextView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.dialog.MultiItemWrapperWindow;
import com.bravora.modulemain.dialog.X35CalendarDialog;
import com.bravora.modulemain.event.MultiItemFilter;
import com.bravora.modulemain.helper.OrientationHelper;
import com.bravora.modulemain.helper.report.ActivityLogUploader;
import com.bravora.modulemain.helper.report.ConnectionReporter;
import com.bravora.modulemain.helper.settings.DisplayImageHelper;
import com.bravora.modulemain.contract.ConfigPresenterView;
import com.bravora.modulemain.contract.DeviceSettingsView;
import com.bravora.modulemain.contract.VideoView;
import com.bravora.modulemain.mvpdisplay.fragment.X35DisplayFloatFragment;
import com.bravora.modulemain.mvpdisplay.fragment.X35DisplayFragment;
import com.bravora.modulemain.mvpdisplay.fragment.X35LendLinkageDeviceLiveControl4LandFragment;
import com.bravora.modulemain.mvpdisplay.fragment.X35LensLinkageDeviceLiveControlFragment;
import com.bravora.modulemain.mvpdisplay.fragment.X35LensLinkageDeviceEventControlFragment;
import com.bravora.modulemain.mvpdisplay.fragment.X35LensLinkageDeviceEventControl4LandFragment;
import com.bravora.modulemain.mvpdisplay.presenter.DeviceDisplayPresenter;
import com.bravora.modulemain.pojo.MultiItemData;
import com.bravora.modulemain.widget.LensLinkageLoadingView;
import com.bravora.modulemain.widget.LensLinkageScreenshotNotifyView;
import com.bravora.modulemain.widget.OrderFrameLayout;
import com.bravora.modulemain.widget.TrigonView;
import com.bravora.modulemain.widget.X35LensLinkageSensor;
import com.bravora.modulemain.widget.X35LensLinkageView;
import com.bravora.modulesrc.StringResourceIds;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 球机头播放页
 */
public class X35LensLinkageDeviceDisplayActivity extends X35BaseDisplayActivity implements DeviceSettingsView {
    /**
     * Set only by the first bindDevice call, because later calls are ignored. Many methods here
     * call it without a null check, such as setDisplayMode, onChannelSelected, exitPage and
     * setChannelState, so they need bindDevice to have run first.
     */
    private PlayerControl player;
    /**
     * The float fragment cast to VideoView. It is assigned in getFloatFragment or when initViews
     * finds an existing float fragment. onStartPlay, hideLoading, showLoading and setChannel
     * forward to it.
     */
    private VideoView floatController;

    /**
     * The control fragment that was switched to most recently. Each switchTo method copies it into
     * previousFragment before replacing it, and hasFragmentFor reads that previous value.
     */
    private X35DisplayFragment currentFragment;
    private X35DisplayFragment previousFragment;
    /**
     * Non-null while the night-mode guide built in showNightModeGuide exists. It is cleared by
     * skip, next, the guide's onRemoved, enterLandscape and onDestroy.
     */
    private Controller guideController;
    /**
     * The four control fragments are created lazily, one per mode and orientation. Each comes from
     * its get...Fragment factory or from a tag lookup after recreation, and switching hides or
     * shows them instead of rebuilding them.
     */
    private X35DisplayFragment liveControlFragment;
    private X35DisplayFragment eventControlFragment;
    private X35DisplayFragment liveLandFragment;
    private X35DisplayFragment eventLandFragment;
    private X35DisplayFragment displayFloatFragment;

    @BindView(R2.id.iv_title_back) ImageView mTitleBackIv;
    @BindView(R2.id.ll_title_content) LinearLayout mTitleContentLl;
    @BindView(R2.id.fl_title) FrameLayout mTitleFl;
    @BindView(R2.id.tv_flow) TextView mTitleFlowTv;
    @BindView(R2.id.tv_title) TextView mTitleTv;
    @BindView(R2.id.iv_settings) ImageView mTitleSettingsIv;
    @BindView(R2.id.tab_playback) TabLayout mTitlePlayback;
    @BindView(R2.id.fl_title_playback_tab) FrameLayout mTitlePlaybackTabFl;
    @BindView(R2.id.v_divider) View mTitlePlaybackTabDivider;
    //视图
    @BindView(R2.id.ll_mobile_data_tips) LinearLayout mMobileDataTipsLl;
    @BindView(R2.id.fl_display_area) FrameLayout mDisplayAreaFl;
    /**
     * Receives the same LayoutParams object as mDisplayAreaFl in updateDisplayLayout and
     * enterPortrait, and the full-screen params in swapDisplayArea, so the float overlay follows
     * whichever area is full size.
     */
    @BindView(R2.id.fl_display_float_area) FrameLayout mDisplayFloatFl;
    //drawing ball video view
    @BindView(R2.id.jsv_display) JAGLSurfaceView mDisplayView;
    @BindView(R2.id.snv_display_screenshot) LensLinkageScreenshotNotifyView mDisplayScreenshotSnv;
    //drawing gun video view
    @BindView(R2.id.fl_display_area_gun) FrameLayout mDisplayAreaFlGun;
    @BindView(R2.id.v_gun_play_error_tips) View mDisplayGunPlayErrorView;
    //drawing video view
    @BindView(R2.id.glv_display_gun) GLTextureView mDisplayViewGun;
    /**
     * Receives the gun area's LayoutParams, so the linkage calibration overlay sits over the gun
     * video area, or fills the screen when the gun area is full screen.
     */
    @BindView(R2.id.fl_display_area_linkage_calibration_view) FrameLayout mDisplayAreaLinkageView;
    @BindView(R2.id.snv_land_display_screenshot) LensLinkageScreenshotNotifyView mDisplayScreenshotSnvLand;

    @BindView(R2.id.fl_play_control) FrameLayout mPlayControlFl;
    @BindView(R2.id.fl_play_control_live_float) FrameLayout mPlayLiveControlFloatFl;
    @BindView(R2.id.fl_play_control_event_float) FrameLayout mPlayEventControlFloatFl;
    @BindView(R2.id.fl_play_control_live) FrameLayout mPlayLiveControlFl;
    @BindView(R2.id.fl_play_control_event) FrameLayout mPlayEventControlFl;

    @BindView(R2.id.mcv_ball) MaterialCardView mBallMcv;
    @BindView(R2.id.lcv_ball_loading) LensLinkageLoadingView mLoadingClvBall;
    @BindView(R2.id.mcv_gun) MaterialCardView mGunMcv;
    @BindView(R2.id.lcv_gun_loading) LensLinkageLoadingView mLoadingClvGun;

    /**
     * setShouldChangeOrder is true while the gun area fills the landscape screen and the ball area
     * is the thumbnail. It is false in portrait and after adjustLayoutAfterSwap.
     */
    @BindView(R2.id.ofl_display_root) OrderFrameLayout mRootFl;

    @BindView(R2.id.v_diver) View mDiverView;
    @BindView(R2.id.x35_lens_linkage_sensor_view) X35LensLinkageSensor mLinkageSensorView;
    //联动相关view
    @BindView(R2.id.x35_lens_linkage_view) X35LensLinkageView mLinkageView;

    /**
     * True only from an onCreate that has saved state until the restore branch of initViews
     * finishes.
     */
    private boolean restoring;
    /**
     * Set by switchToEventControl and cleared by switchToLive. While true,
     * setMobileTipsVisible(true) records the request but keeps the tips hidden.
     */
    private boolean isEventMode;
    /**
     * Holds the last visibility requested through setMobileTipsVisible, so that switchToLive can
     * show the tips again after leaving event mode.
     */
    private boolean mobileTipsPending;
    /**
     * Reported by isRecording. Only startLinkage writes it, and it is set to true there.
     */
    private boolean linkageStarted = false;
    /**
     * Both flags are read inside the delayed exit runnable. If either is true, the main page
     * receives result=true.
     */
    private volatile boolean deviceChanged = false;
    private volatile boolean sceneChanged = false;
    /**
     * The 5-second countdown of the ad dialog. It is set to null when it finishes or in onDestroy,
     * and it is cancelled when the dialog is dismissed or the device turns to landscape.
     */
    private CountDownTimer tipCountdown;
    private AlertDialog tipDialog;
    /**
     * Always holds portrait dimensions: width is the short side of the real display and height the
     * long side, whichever orientation initData runs in.
     */
    private Size screenSize;
    /**
     * Height of one 16:9 video area in portrait. It is 0 until initViews computes it, and several
     * layouts fall back to other values while it is 0.
     */
    private int displayAreaHeight = 0;
    /**
     * True while an event (playback) fragment is current. prepareLive and prepareEventControl set
     * it, and it also chooses the page name used for statistics.
     */
    private boolean isPlayback;
    private boolean isLandscapeUi;

    private boolean cruiseFlag;
    private String uid;
    private int channel;
    /**
     * The "from" extra, 4 by default. It selects the first mode in initViews, marks the reporter
     * as secure for 21 or 7, and decides how exitPage leaves the page.
     */
    private int fromPage;

    private final ConfigPresenterView controlPresenter = new DeviceDisplayPresenter();
    /**
     * An ActivityLogUploader. onPause feeds it stream data and onDestroy uploads it.
     */
    private ConnectionReporter devicePresenter;
    private ScreenOffReceiver screenOffReceiver;
    /**
     * Shared by every fragment through attachFragment. Items 39, 42 and 43 are updated from here
     * for check state and display-mode images.
     */
    private final DisplayImageHelper fragmentCallback = new DisplayImageHelper();
    /**
     * Each fragment passed to attachFragment, without duplicates. Player callbacks, exit checks
     * and the canPlayNow gates walk this list in insertion order.
     */
    private final List<X35DisplayFragment> fragments = new ArrayList<>();
    private OrientationHelper orientationHelper;

    /**
     * Both popup windows are built on first use. channelWindow also gates fillMultiItems and is
     * dismissed on connect and in landscape.
     */
    private MultiItemWrapperWindow channelWindow;
    private MultiItemWrapperWindow displayModeWindow;
    private ButtonDialog pendingDialog;
    private X35BottomSheetDialog calendarDialog;
    private Bundle argsBundle;
    private int pageCounter = 0;
    /**
     * The list last passed to updateMultiItems. It stays null until then, and setDisplayMode
     * iterates it whenever the mode is above 0.
     */
    private List<MultiItemData> multiItems;
    /**
     * The newest deferred aspect-ratio update from onVideoSizeChanged. A newer one removes the
     * older callback first, and onConfigurationChanged posts it again on return to portrait.
     */
    private Runnable pendingRunnable;
    /**
     * liveTab carries tag 1 and playbackTab tag 2. selectTabByMode reads these tags to tell which
     * tab is selected.
     */
    private TabLayout.Tab liveTab;
    private TabLayout.Tab playbackTab;

    /**
     * Listener with key "float". It is registered in init and unregistered in onDestroy, and it
     * serves as the channel for sticky "cruise_status" events. Its own onEvent ignores the bundle.
     */
    private final EventBus.BundleListener floatStateListener = new EventBus.BundleListener() {
        @Override
        public String getKey() {
            return "float";
        }
        @Override
        public Object onEvent(Bundle bundle) {
            return null;
        }
    };
    /**
     * Listener with key "Live". It is used only as the target of the "digital_zoom_guild" dispatch
     * in onGuideNext and is never registered here.
     */
    private final EventBus.BundleListener liveStateListener = new EventBus.BundleListener() {
        @Override
        public String getKey() {
            return "Live";
        }
        @Override
        public Object onEvent(Bundle bundle) {
            return null;
        }
    };

    /**
     * Adds or removes the live tab so the bar matches shouldShow. It returns true only when a new
     * live tab was just inserted at position 0. For example, [playback] with shouldShow true
     * becomes [live, playback] and returns true, and [live, playback] with false becomes
     * [playback] and returns false.
     */
    private boolean syncPlaybackTab(boolean shouldShow) {
        if (shouldShow) {
            if (mTitlePlayback.getTabCount() < 2) {
                liveTab = mTitlePlayback.newTab();
                liveTab.setTag(1);
                liveTab.setCustomView(createTabLabel(getString(StringResourceIds.uo)));
                mTitlePlayback.addTab(liveTab, 0);
                return true;
            }
        } else if (mTitlePlayback.getTabCount() == 2) {
            mTitlePlayback.removeTabAt(0);
        }
        return false;
    }

    /**
     * Builds the custom tab view: at least 60dp wide, 17sp, black, one line, centred.
     * selectTabByMode later recolours it to mark selection.
     */
    private TextView createTabLabel(CharSequence text) {
        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tabText = new SingleLineZoomTextView(this);
        tabText.setLayoutParams(layoutParams);
        tabText.setMinWidth((int) DensityUtils.dpToPx(this, 60));
        tabText.setTextSize(17);
        tabText.setText(text);
        tabText.setTextColor(Color.BLACK);
        tabText.setSingleLine();
        tabText.setGravity(Gravity.CENTER);
        return tabText;
    }

    /**
     * Prepares both tabs without adding them; addTabs does that. liveTab gets the label from the
     * HD string resource and playbackTab gets title. Whichever label is longer is measured first,
     * and its size is copied to the other so both tabs end up the same width.
     */
    private void setupTabs(String title) {
        String string = getString(StringResourceIds.HD);
        TextView sizeRef;
        TextView textView;
        // the longer label defines the width that both tabs share
        if (string.length() > title.length()) {
            sizeRef = createTabLabel(string);
            textView = createTabLabel(title);
            TextView anchor = sizeRef;
            TextView target = textView;
            sizeRef.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Keeps firing until a portrait layout gives the anchor a width. For example,
                    // an anchor 180px wide with 40px text makes the target 180px wide with 40px
                    // text, and the listener then removes itself. In landscape it does nothing and
                    // stays attached.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && anchor.getWidth() > 0) {
                        target.setTextSize(TypedValue.COMPLEX_UNIT_PX, anchor.getTextSize());
                        target.setWidth(anchor.getWidth());
                        anchor.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        } else {
            textView = createTabLabel(title);
            sizeRef = createTabLabel(string);
            TextView anchor = textView;
            TextView target = sizeRef;
            textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && anchor.getWidth() > 0) {
                        target.setTextSize(TypedValue.COMPLEX_UNIT_PX, anchor.getTextSize());
                        target.setWidth(anchor.getWidth());
                        anchor.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }
        mTitlePlayback.setTabIndicatorFullWidth(false);
        liveTab = mTitlePlayback.newTab();
        liveTab.setTag(1);
        liveTab.setCustomView(sizeRef);
        playbackTab = mTitlePlayback.newTab();
        playbackTab.setTag(2);
        playbackTab.setCustomView(textView);
    }

    /**
     * Hides the live tab whenever the presenter reports a device icon resource other than 0. The
     * first call builds and adds the tabs; later calls only sync the live tab and reselect. The
     * divider shows only when both tabs are present.
     */
    @Override
    public void updateTabs(boolean showLive, int selected, int sel, String title) {
        boolean hideLive = controlPresenter.getDeviceIconRes() != 0;
        if (hideLive) {
            showLive = false;
        }
        if (mTitlePlayback.getTabCount() == 0) {
            setupTabs(title);
            addTabs(showLive, selected);
        } else {
            boolean live = syncPlaybackTab(showLive);
            selectTabByMode(selected, live);
        }
        mTitlePlaybackTabDivider.setVisibility(mTitlePlayback.getTabCount() < 2 ? View.GONE : View.VISIBLE);
    }

    /**
     * Looks up the fragment whose tag equals the class's simple name. It returns null when none is
     * found, which the switchTo methods use to tell a fresh start from a recreated activity.
     */
    private X35DisplayFragment findFragmentByClass(@NonNull Class<? extends X35DisplayFragment> fragmentClass) {
        return (X35DisplayFragment) getSupportFragmentManager().findFragmentByTag(fragmentClass.getSimpleName());
    }

    private X35DisplayFragment newPage(String className) {
        return (X35DisplayFragment) getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), className);
    }

    /**
     * Uses the text after the last dot as the tag. A name without a dot gives lastIndexOf -1, so
     * the whole string is used.
     */
    private X35DisplayFragment findFragmentByClass(String className) {
        return (X35DisplayFragment) getSupportFragmentManager().findFragmentByTag(className.substring(className.lastIndexOf('.') + 1));
    }

    /**
     * Creates the portrait event fragment once, registers it and adds it as a tab-selection
     * listener. The cast requires it to implement OnTabSelectedListener. Live fragments are not
     * added as tab listeners.
     */
    private Fragment getEventControlFragment() {
        if (eventControlFragment == null) {
            eventControlFragment = new X35LensLinkageDeviceEventControlFragment();
            attachFragment(eventControlFragment);
            mTitlePlayback.addOnTabSelectedListener((TabLayout.OnTabSelectedListener) eventControlFragment);
        }
        return eventControlFragment;
    }

    private Fragment getEventLandFragment() {
        if (eventLandFragment == null) {
            eventLandFragment = new X35LensLinkageDeviceEventControl4LandFragment();
            attachFragment(eventLandFragment);
            mTitlePlayback.addOnTabSelectedListener((TabLayout.OnTabSelectedListener) eventLandFragment);
        }
        return eventLandFragment;
    }

    /**
     * Besides creating the float fragment, stores it as floatController, which the VideoView
     * methods below need.
     */
    private Fragment getFloatFragment() {
        if (displayFloatFragment == null) {
            displayFloatFragment = new X35DisplayFloatFragment();
            floatController = (VideoView) displayFloatFragment;
            attachFragment(displayFloatFragment);
        }
        return displayFloatFragment;
    }

    private Fragment getLiveControlFragment() {
        if (liveControlFragment == null) {
            liveControlFragment = new X35LensLinkageDeviceLiveControlFragment();
            attachFragment(liveControlFragment);
        }
        return liveControlFragment;
    }

    private Fragment getLiveLandFragment() {
        if (liveLandFragment == null) {
            liveLandFragment = new X35LendLinkageDeviceLiveControl4LandFragment();
            attachFragment(liveLandFragment);
        }
        return liveLandFragment;
    }

    /**
     * Picks who receives a manual onTabSelected: the current fragment if it listens to tabs,
     * otherwise the portrait event fragment, then the landscape one. It returns null when none of
     * these exists.
     */
    private TabLayout.OnTabSelectedListener currentTabListener() {
        X35DisplayFragment fragment = currentFragment;
        if (!(fragment instanceof TabLayout.OnTabSelectedListener)) {
            fragment = eventControlFragment;
            if (fragment == null) {
                fragment = eventLandFragment;
            }
        }
        return (TabLayout.OnTabSelectedListener) fragment;
    }

    /**
     * When not immediate, any fragment whose canExit refuses cancels the exit with no side
     * effects. Otherwise every fragment gets onExit before the page leaves. immediate skips the
     * veto and finishes at once, setting RESULT_OK only for return_pre_page with fromPage 11.
     */
    private void exitPage(boolean requestClearing, boolean immediate) {
        if (!immediate) {
            for (X35DisplayFragment fragmentWrapper : fragments) {
                if (!fragmentWrapper.canExit(requestClearing)) {
                    return;
                }
            }
        }

        for (X35DisplayFragment fragmentWrapper : fragments) {
            fragmentWrapper.onExit(immediate);
        }

        final boolean returnPrePage = getIntent().getBooleanExtra("return_pre_page", false);
        if (immediate) {
            if (returnPrePage && fromPage == 11) {
                setResult(Activity.RESULT_OK);
            }
            finish();
        } else {
            // Leaving is delayed so the fragments' onExit work gets a head start: 200 ms when the
            // player's display mode is 0, 300 ms otherwise.
            long delay = this.player.getDisplayMode() == 0 ? 200L : 300L;
            mDisplayView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Returns RESULT_OK to the caller for fromPage 7 or 21, or for 11 with
                    // return_pre_page. Any other origin goes to the main activity with CLEAR_TOP,
                    // from=10 and result true if a disconnect or scene change was recorded.
                    if (fromPage == 7 || fromPage == 21 || (returnPrePage && fromPage == 11)) {
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        IRouter routerBuilder = Router.build("com.bravora.modulemain.mvpdisplay.activity.X35MainActivity");
                        routerBuilder.with("from", 10);
                        routerBuilder.with("result", deviceChanged || sceneChanged);
                        routerBuilder.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        routerBuilder.go(X35LensLinkageDeviceDisplayActivity.this);
                    }
                }
            }, delay);
        }
    }

    /**
     * Must run before initViews, which reads screenSize. argsBundle is one Bundle instance handed
     * to every fragment by attachFragment, so keys added later, such as event_type, go into that
     * same object.
     */
    private void initData() {
        devicePresenter = new ActivityLogUploader(this);
        uid = getIntent().getStringExtra("uid_key");
        fromPage = getIntent().getIntExtra("from", 4);
        channel = getIntent().getIntExtra("channel", 0);

        argsBundle = new Bundle();
        argsBundle.putString("uid_key", uid);
        argsBundle.putInt("channel", channel);
        argsBundle.putInt("from", fromPage);
        // timestamp and msg_reply are copied only when present. A message_display_tag of 1 also
        // forces msg_reply to true.
        int timestamp = getIntent().getIntExtra("timestamp", -1);
        if (timestamp != -1) {
            argsBundle.putInt("timestamp", timestamp);
        }
        boolean messageCall = getIntent().getBooleanExtra("msg_reply", false);
        if (messageCall) {
            argsBundle.putBoolean("msg_reply", messageCall);
        }
        int intExtra = getIntent().getIntExtra("message_display_tag", -1);
        if (1 == intExtra) {
            argsBundle.putBoolean("msg_reply", true);
            argsBundle.putInt("message_display_tag", intExtra);
        }
        controlPresenter.readArguments(argsBundle);

        if (fromPage == 21 || fromPage == 7) {
            devicePresenter.setSecure(true);
        }

        // getRealMetrics reports the full display including system bars. On a 1080x2340 display in
        // landscape it reports 2340x1080, which is swapped here into width 1080 and height 2340.
        DisplayMetrics defaultDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(defaultDisplayMetrics);
        screenSize = new Size(1080, 1920);
        if (isFullscreen()) {
            screenSize.setWidth(defaultDisplayMetrics.heightPixels);
            screenSize.setHeight(defaultDisplayMetrics.widthPixels);
        } else {
            screenSize.setWidth(defaultDisplayMetrics.widthPixels);
            screenSize.setHeight(defaultDisplayMetrics.heightPixels);
        }

        // Any screen-off broadcast ends the page immediately, skipping the fragments' canExit
        // checks. The receiver is unregistered in onDestroy.
        screenOffReceiver = new ScreenOffReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenOffReceiver, filter);

        // Enabled here and disabled in onDestroy. setOrientation and startLinkage change its mode.
        orientationHelper = new OrientationHelper(this);
        orientationHelper.enable();
    }

    private void applyStatusBar() {
        StatusBarUtils2.setTransparentStatusBar(this, true);
        StatusBarUtils2.applyStatusBarPadding(this);
        StatusBarUtils.setStatusBarColor(this, Color.WHITE);
        StatusBarUtils2.setFullScreenMode(this, true);
    }

    /**
     * Lays out the views from screenSize and chooses the first fragment: a fresh start goes by
     * fromPage, while a recreated activity goes by the restored isPlayback and isLandscapeUi. In
     * right-to-left locales the back arrow is mirrored and the tips bar gets a different
     * background.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    private void initViews() {
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL) {
            mTitleBackIv.setRotationY(180f);
            mMobileDataTipsLl.setBackgroundResource(R.drawable.P);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mTitleSettingsIv.setImageResource(R.mipmap.X7);
        mDisplayView.setILoadingMask(mLoadingClvBall);

        // Fits a 16:9 area to the portrait width. For example, 1080 / 1.7777778 is about 607.5,
        // truncated to 607. This replaces any height read back in onCreate.
        displayAreaHeight = (int) (screenSize.getWidth() / 1.7777778F);
        // After recreation the existing float fragment is reused and only registered. Otherwise a
        // new one is added to its container, which also sets floatController.
        displayFloatFragment = findFragmentByClass(X35DisplayFloatFragment.class);
        if (displayFloatFragment == null) {
            FragmentUtils.addFragment(getSupportFragmentManager(), getFloatFragment(), R.id.j7);
        } else {
            floatController = (VideoView) displayFloatFragment;
            attachFragment(displayFloatFragment);
        }

        if (restoring) {
            //init state after restoring
            X35DisplayFragment fragment = findFragmentByClass(X35LensLinkageDeviceLiveControlFragment.class);
            if (fragment != null) {
                if (!isPlayback && !isLandscapeUi) {
                    attachFragment(fragment);
                } else {
                    FragmentUtils.hideFragment(getSupportFragmentManager(), fragment);
                }
            }
            X35DisplayFragment fragment2 = findFragmentByClass(X35LendLinkageDeviceLiveControl4LandFragment.class);
            if (fragment2 != null) {
                if (!isPlayback && isLandscapeUi) {
                    attachFragment(fragment2);
                } else {
                    FragmentUtils.hideFragment(getSupportFragmentManager(), fragment2);
                }
            }
            X35DisplayFragment fragment3 = findFragmentByClass(X35LensLinkageDeviceEventControlFragment.class);
            if (fragment3 != null) {
                if (isPlayback && !isLandscapeUi) {
                    attachFragment(fragment3);
                } else {
                    FragmentUtils.hideFragment(getSupportFragmentManager(), fragment3);
                }
            }
            X35DisplayFragment fragment4 = findFragmentByClass(X35LensLinkageDeviceEventControl4LandFragment.class);
            if (fragment4 != null) {
                if (isPlayback && isLandscapeUi) {
                    attachFragment(fragment4);
                } else {
                    FragmentUtils.hideFragment(getSupportFragmentManager(), fragment4);
                }
            }
            if (isPlayback) {
                switchToEventControl(0);
            } else {
                switchToLive();
            }
            if (isLandscapeUi) {
                enterLandscape();
            }
            // Restores the controls' top offset as one video height plus the dimen g spacing.
            if (displayAreaHeight != 0) {
                mPlayControlFl.setPadding(0, displayAreaHeight + getResources().getDimensionPixelSize(R.dimen.g), 0, 0);
            }
            this.restoring = false;
        } else {
            // fromPage 4 or 11 opens on live, and every other origin opens on event control with
            // event type 0.
            if (fromPage != 4 && fromPage != 11) {
                switchToEventControl(0);
            } else {
                switchToLive();
            }
        }
    }

    /**
     * Attaches the player to the presenter with 2.0 and sets the orientation helper's mode to -1.
     * The field channel, not the parameter, decides the rest. With 0, the presenter and each
     * fragment are told of channel 0 with success false and bindId -1. Any other value goes to
     * player.setTimeout.
     */
    private void startLinkage(int channel, int state) {
        orientationHelper.setOrientationMode(-1);

        linkageStarted = true;
        controlPresenter.attachPlayer(player, 2.0F);
        if (this.channel == 0) {
            controlPresenter.onChannelChanged(0);
            for (X35DisplayFragment fragment : fragments) {
                fragment.onChannelChanged(false, -1, 0);
            }
        } else {
            player.setTimeout(this.channel);
        }
    }

    /**
     * Reacts only to ACTION_SCREEN_OFF. A null action is ignored.
     */
    private class ScreenOffReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            switch (action) {
                case Intent.ACTION_SCREEN_OFF:
                    exitPage(false, true);
                    break;
            }
        }
    }


    /**
     * The toast uses resource Y0 on success and X0 on failure. A successful capture also shows the
     * saved path in the notify view that matches the current orientation.
     */
    private void showScreenshot(boolean showToast, boolean showImage, String path) {
        if (showToast) {
            showToast(showImage ? StringResourceIds.Y0 : StringResourceIds.X0);
        }
        if (showImage) {
            if (isLandscapeUi) {
                mDisplayScreenshotSnvLand.setPath(path);
                mDisplayScreenshotSnvLand.setVisibility(View.VISIBLE);
            } else {
                mDisplayScreenshotSnv.setPath(path);
                mDisplayScreenshotSnv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Selecting the channel already shown does nothing. Otherwise the player gets setAspect with
     * the old channel, a display mode above 0 is reset to 0, and then setTimeout with the chosen
     * value. Both branches return false.
     */
    private boolean onChannelSelected(int channel, MultiItemData data, int pos) {
        if (data.getValue() == getChannel()) {
            return false;
        }
        this.player.setAspect(getChannel());
        // The display mode is reset to 0 only when it is above 0.
        if (player.getDisplayMode() > 0) {
            player.setDisplayMode(0);
        }
        player.setTimeout(data.getValue());
        return false;
    }


    /**
     * The checkbox decides whether the ad is hidden for this uid from now on, so it is read before
     * the dialog closes.
     */
    private void onTipsDismissed(CheckBox checkbox, AlertDialog dialog, View view) {
        if (checkbox.isChecked()) {
            controlPresenter.hideAdForUid(uid);
        }
        dialog.dismiss();
        if (tipCountdown != null) {
            tipCountdown.cancel();
        }
    }

    /**
     * "previewAd" opens the store page with from=26 plus the channel and uid, "previewIotAd"
     * passes only from=22, and any other tag sends an empty bundle. The dialog is then closed the
     * same way as on dismiss.
     */
    private void onPreviewAdClicked(String tag, AlertDialog dialog, CheckBox checkbox, View view) {
        Bundle bundle = new Bundle();
        if ("previewAd".equals(tag)) {
            bundle.putInt("from", 26);
            bundle.putInt("channel", channel);
            bundle.putString("uid_key", uid);
        } else if ("previewIotAd".equals(tag)) {
            bundle.putInt("from", 22);
        }
        Intent intent = new Intent(this, CloudStoreActivity03.class);
        intent.putExtras(bundle);
        startActivity(intent);
        dialog.dismiss();
        if (tipCountdown != null) {
            tipCountdown.cancel();
        }
        if (checkbox.isChecked()) {
            controlPresenter.hideAdForUid(uid);
        }
    }

    /**
     * Skipping opens the frame settings through the presenter, then removes the guide.
     */
    private void onGuideSkip(View view) {
        controlPresenter.openFrameSettings();
        if (guideController != null) {
            guideController.remove();
            guideController = null;
        }
    }

    /**
     * Next removes the guide and dispatches digital_zoom_guild=true under the "Live" key.
     */
    private void onGuideNext(View view) {
        if (guideController != null) {
            guideController.remove();
            guideController = null;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("digital_zoom_guild", true);
        EventBus.dispatch(liveStateListener, bundle);
    }

    /**
     * Draws a triangle from 20dp below the centre of the settings icon to two points 20dp below
     * the panel's top, at 10% and 90% of the screen width. At width 1080 those points are at x=108
     * and x=972.
     */
    private void positionTrigon(TrigonView trigonView, LinearLayout linearLayout) {
        int offset = (int) DensityUtils.dpToPx(this, 20f);
        int centerX = mTitleSettingsIv.getLeft() + mTitleSettingsIv.getWidth() / 2;
        int bottom = mTitleSettingsIv.getTop() + mTitleSettingsIv.getHeight() + offset;

        int leftOffset = screenSize.getWidth() / 10;
        int rightOffset = screenSize.getWidth() - screenSize.getWidth() / 10;

        trigonView.setFirstPoint(centerX, bottom);
        trigonView.setSecondPoint(leftOffset, linearLayout.getTop() + offset);
        trigonView.setThirdPoint(rightOffset, linearLayout.getTop() + offset);
        trigonView.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the guide layout: the panel takes 80% of the screen width, and the quoted name inside
     * the message is coloured. The triangle is positioned in a post, once the panel has been laid
     * out.
     */
    private void fillGuideView(View view, Controller controller) {
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.a6);
        TextView skipTv = (TextView) view.findViewById(R.id.r5);
        TextView nextTv = (TextView) view.findViewById(R.id.z5);
        TextView messageTv = (TextView) view.findViewById(R.id.n4);
        TextView textView4 = (TextView) view.findViewById(R.id.b4);
        TrigonView trigonView = (TrigonView) view.findViewById(R.id.vy);

        linearLayout.getLayoutParams().width = (int) (screenSize.getWidth() * 0.8f);
        skipTv.setText(StringResourceIds.Uz);
        nextTv.setText(StringResourceIds.Yf);
        textView4.setText(StringResourceIds.iB);
        String name = getString(StringResourceIds.S0);
        String message = String.format("%1$s \"%2$s\" %3$s", getString(StringResourceIds.jB), name, getString(StringResourceIds.kB));
        SpannableString spannableString = new SpannableString(message);
        if (message.contains(name)) {
            // The span is widened by one character on each side to take in the quotes. For
            // example, in `ab "N" cd` the name sits at index 4, so the span runs from 3 to 6 (end
            // exclusive) and covers `"N"`. If the name also appears earlier in the message,
            // indexOf finds that earlier occurrence.
            int nameStart = message.indexOf(name) - 1;
            int nameEnd = name.length() + nameStart + 2;
            if (nameStart > 0 && nameEnd < message.length()) {
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.A)), nameStart, nameEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        messageTv.append(spannableString);

        skipTv.setOnClickListener(this::onGuideSkip);
        nextTv.setOnClickListener(this::onGuideNext);

        linearLayout.post(() -> positionTrigon(trigonView, linearLayout));
    }

    /**
     * Builds the guide only while the preference flag is set, and shows it only in portrait. If it
     * turns out to be showing in landscape, onShowed removes it and then writes the flag back to
     * true. onRemoved writes it false and clears guideController.
     */
    private void showNightModeGuide() {
        AppPrefs prefs = new AppPrefs(this, "setting");
        if (prefs.isPreviewNightModeTipsGuide()) {
            guideController = NewbieGuide.with(this)
                    .addGuidePage(GuidePage.newInstance()
                            .setLayoutRes(R.layout.M)
                            .setEverywhereCancelable(false)
                            .addHighLight(mTitleSettingsIv, HighLight.Shape.CIRCLE, 0, 20, null)
                            .setOnLayoutInflatedListener((view, controller) -> fillGuideView(view, controller)))
                    .alwaysShow(true)
                    .setOnGuideChangedListener(new OnGuideChangedListener() {
                        @Override
                        public void onShowed(Controller controller) {
                            if (isLandscapeUi && controller != null) {
                                controller.remove();
                                if (prefs != null) {
                                    prefs.setPreviewNightModeTipsGuide(true);
                                }
                            }
                        }

                        @Override
                        public void onRemoved(Controller controller) {
                            if (prefs != null) {
                                prefs.setPreviewNightModeTipsGuide(false);
                            }
                            guideController = null;
                        }
                    })
                    .setLabel("NIGHT_MODE_NEW_GUIDE")
                    .build();
            if (!isLandscapeUi) {
                guideController.show();
            }
        }
    }

    /**
     * Landscape only stretches the main area to fill its parent. Portrait stacks the parts: main
     * area at margin h, divider and gun area below it (gun 2dp lower), and the controls padded by
     * two video heights plus h when live. For example, with height 607 and h=40 the padding is
     * 1254 for live and 1214 for playback.
     */
    private void updateDisplayLayout() {
        ViewGroup.LayoutParams layoutParams = mDisplayAreaFl.getLayoutParams();
        ViewGroup.LayoutParams layoutParams2 = mDisplayAreaFlGun.getLayoutParams();
        ViewGroup.LayoutParams layoutParams3 = mDiverView.getLayoutParams();
        if (isFullscreen()) {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            int pixelSize = getResources().getDimensionPixelSize(R.dimen.h);
            layoutParams.height = displayAreaHeight;
            ((FrameLayout.LayoutParams) layoutParams).topMargin = pixelSize;
            ((FrameLayout.LayoutParams) layoutParams3).topMargin = displayAreaHeight + pixelSize;
            layoutParams2.height = displayAreaHeight;
            ((FrameLayout.LayoutParams) layoutParams2).topMargin = displayAreaHeight + pixelSize + (int) DensityUtils.dpToPx(this, 2);
            mPlayControlFl.setPadding(0, displayAreaHeight * 2 + (isPlayback ? 0 : pixelSize), 0, 0);
            if (eventControlFragment != null) {
                eventControlFragment.setAspectRatio(1.7777778F);
            }
        }

        // The same params objects are reused, so the float area follows the main area and the
        // calibration overlay follows the gun area.
        mDisplayAreaFl.setLayoutParams(layoutParams);
        mDisplayFloatFl.setLayoutParams(layoutParams);
        mDisplayAreaFlGun.setLayoutParams(layoutParams2);
        mDisplayAreaLinkageView.setLayoutParams(layoutParams2);
    }

    /**
     * Mode 2 targets the playback tab; anything else targets the live tab. If the target is
     * already selected and the live tab was not just inserted, selectTab would not report a new
     * selection, so the labels are recoloured (black for selected, colour g for the other) and the
     * listener is called by hand.
     */
    private void selectTabByMode(int mode, boolean playback) {
        TabLayout.Tab currentTab = mTitlePlayback.getTabAt(mTitlePlayback.getSelectedTabPosition());
        if (mode == 2) {
            if (!playback && 2 == (int) currentTab.getTag()) {
                TextView view = (TextView) playbackTab.getCustomView();
                if (view != null) {
                    view.setTextColor(Color.BLACK);
                }
                TextView liveView = (TextView) liveTab.getCustomView();
                if (liveView != null) {
                    liveView.setTextColor(getResources().getColor(R.color.g));
                }
                currentTabListener().onTabSelected(playbackTab);
            } else {
                mTitlePlayback.selectTab(playbackTab);
            }
        } else {
            if (!playback && 2 != (int) currentTab.getTag()) {
                TextView checkView = (TextView) playbackTab.getCustomView();
                if (checkView != null) {
                    checkView.setTextColor(getResources().getColor(R.color.g));
                }
                TextView currentView = (TextView) liveTab.getCustomView();
                if (currentView != null) {
                    currentView.setTextColor(Color.BLACK);
                }
                currentTabListener().onTabSelected(liveTab);
            } else {
                mTitlePlayback.selectTab(liveTab);
            }
        }
    }

    /**
     * Calling it again for a fragment already in the list does not add a second entry, but it does
     * apply the shared arguments, item manager and host again.
     */
    private void attachFragment(X35DisplayFragment fragment) {
        if (!fragments.contains(fragment)) {
            fragments.add(fragment);
        }
        fragment.setArguments(argsBundle);
        fragment.setItemManager(fragmentCallback);
        fragment.setHost(this);
    }

    /**
     * Live is always placed before playback. With selected 2, playback is selected and the live
     * label is greyed out. Otherwise the playback label is greyed out, and the first tab added
     * (live when shown) holds the selection.
     */
    private void addTabs(boolean showLive, int selected) {
        if (selected == 2) {
            mTitlePlayback.addTab(playbackTab);
            if (showLive) {
                mTitlePlayback.addTab(liveTab, 0);
                mTitlePlayback.selectTab(playbackTab);
                ((TextView) liveTab.getCustomView()).setTextColor(getResources().getColor(R.color.g));
            }
        } else {
            if (showLive) {
                mTitlePlayback.addTab(liveTab);
            }
            mTitlePlayback.addTab(playbackTab);
            ((TextView) playbackTab.getCustomView()).setTextColor(getResources().getColor(R.color.g));
        }
    }

    /**
     * Applies the mode to the player and the presenter. For modes above 0 it refreshes the mode
     * list and copies the portrait and landscape images of the first matching item into items 42
     * and 43.
     */
    @Override
    public void setDisplayMode(int mode) {
        player.setDisplayMode(mode);
        controlPresenter.setDisplayModeValue(mode);

        if (mode > 0) {
            controlPresenter.updateModeList(player.isReverseMode());
            for (MultiItemData item : multiItems) {
                if (item.getValue() == mode) {
                    fragmentCallback.setImage(42, false, item.getDisplayImgResId());
                    fragmentCallback.setImage(43, false, item.getDisplayLandImgResId());
                    break;
                }
            }
        }
    }

    /**
     * Restores a normal window: no fullscreen or no-limits flags, no insets override, and system
     * bars visible again whenever their visibility changes. The main area gets the video height,
     * or dimen j while that is 0, and the calibration overlay goes below it. currentFragment must
     * be set, because its isPlayback picks the fragment to switch to.
     */
    @CallSuper
    @SuppressLint("SourceLockedOrientationActivity")
    protected void enterPortrait() {
        isLandscapeUi = false;
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        final View decorView = getWindow().getDecorView();
        if (Build.VERSION.SDK_INT >= 21) {
            decorView.setOnApplyWindowInsetsListener(null);
        }
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                applyStatusBar();
                mTitleFl.setVisibility(View.VISIBLE);
            }
        });

        mRootFl.setShouldChangeOrder(false);
        int margin = getResources().getDimensionPixelSize(R.dimen.h);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mDisplayAreaFl.getLayoutParams();
        layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = displayAreaHeight == 0 ? getResources().getDimensionPixelSize(R.dimen.j) : displayAreaHeight;
        layoutParams.topMargin = margin;
        layoutParams.rightMargin = 0;
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        mDisplayAreaFl.setLayoutParams(layoutParams);
        mDisplayFloatFl.setLayoutParams(layoutParams);

        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) mDisplayAreaFlGun.getLayoutParams();
        layoutParams2.width = FrameLayout.LayoutParams.MATCH_PARENT;
        layoutParams2.height = displayAreaHeight;
        layoutParams2.gravity = Gravity.NO_GRAVITY;
        layoutParams2.topMargin = displayAreaHeight + margin + (int) DensityUtils.dpToPx(this, 2);
        layoutParams2.rightMargin = 0;
        mDisplayAreaLinkageView.setLayoutParams(layoutParams2);

        mDisplayScreenshotSnv.setVisibility(View.GONE);
        mDisplayScreenshotSnvLand.setVisibility(View.GONE);
        mTitleFl.setVisibility(View.VISIBLE);
        mDiverView.setVisibility(View.VISIBLE);
        if (!isPlayback && fragmentCallback.isEnabled() && getLensLinkageView() != null) {
            getLensLinkageView().setVisibility(View.VISIBLE);
        }
        styleCardView(false, mGunMcv);
        styleCardView(false, mBallMcv);

        if (currentFragment.isPlayback()) {
            switchToEventControl(0);
        } else {
            switchToLive();
        }
    }

    /**
     * The full-screen area fills its parent with no margins and the float overlay takes the same
     * params. The calibration overlay follows only when the gun area is full screen. The other
     * area becomes a 180x104dp thumbnail at the top end corner, 15dp in from the edges.
     */
    public void swapDisplayArea(FrameLayout fullscreenArea, FrameLayout thumbnailArea) {
        FrameLayout.LayoutParams fullscreenParams = (FrameLayout.LayoutParams) fullscreenArea.getLayoutParams();
        fullscreenParams.setMargins(0, 0, 0, 0);
        fullscreenParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        fullscreenParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        fullscreenArea.setLayoutParams(fullscreenParams);
        mDisplayFloatFl.setLayoutParams(fullscreenParams);
        if (fullscreenArea == mDisplayAreaFlGun) {
            mDisplayAreaLinkageView.setLayoutParams(fullscreenParams);
        }
        FrameLayout.LayoutParams thumbParams = (FrameLayout.LayoutParams) thumbnailArea.getLayoutParams();
        thumbParams.width = (int) DensityUtils.dpToPx(this, 180);
        thumbParams.height = (int) DensityUtils.dpToPx(this, 104);
        thumbParams.gravity = Gravity.END;
        thumbParams.topMargin = (int) DensityUtils.dpToPx(this, 15);
        thumbParams.rightMargin = (int) DensityUtils.dpToPx(this, 15);
        thumbnailArea.setLayoutParams(thumbParams);

    }

    /**
     * Ignored unless both tabs exist. Index 2 selects playback and any other index selects live.
     */
    @Override
    public void selectTabAt(int index) {
        if (mTitlePlayback.getTabCount() > 1) {
            mTitlePlayback.selectTab(index == 2 ? playbackTab : liveTab);
        }
    }

    /**
     * Binds only the first device; later calls change nothing. It installs the frame processor and
     * a callback that sends each player event to the presenter and/or every fragment, replaces the
     * loading mask set in initViews with one that drives both loading views, then tells the
     * presenter the display is ready.
     */
    @Override
    public void bindDevice(PlayerControl device) {
        if (player == null) {
            player = device;
            player.setFrameProcessor(new LensLinkageDisplayCallback(this));
            player.setPlayerCallback(new PlayerCallback() {

                @Override
                public void onExternalScale(float zoom, boolean isScaleGestureZoom) {
                    for (X35DisplayFragment fragment : fragments) {
                        fragment.onZoomChanged(zoom, isScaleGestureZoom);
                    }
                }

                @Override
                public void onDoubleTapSwitch(int status, int error, int from, int progress) {
                    // Hides the ball loading view only when the switch comes from source 0 and the
                    // view is still visible.
                    if (from == 0 && mLoadingClvBall.getVisibility() == View.VISIBLE) {
                        mLoadingClvBall.setVisibility(View.GONE);
                    }


                }
                @Override
                public void onScreenSelected(boolean success, int bindId, int paramsId) {
                    // The presenter learns the new channel before the fragments do. Cruise status
                    // true is sent as a sticky event only on a panorama channel while item 39
                    // exists and the player is auto-animating.
                    controlPresenter.onChannelChanged(paramsId);
                    for (X35DisplayFragment fragment : fragments) {
                        fragment.onChannelChanged(success, bindId, paramsId);
                    }
                    if (controlPresenter.isPanoramaOnChannel() && fragmentCallback != null
                            && player != null
                            && fragmentCallback.getItem(39) != null
                            && player.isAutoAnimating()) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("cruise_status", true);
                        EventBus.sendSticky(floatStateListener, bundle);
                    }
                }

                @Override
                public void onScreenListChanged(int renderMode, int[] first, int[] second, int[] third) {
                    // Render modes 0 and 2 set the border colour to (0, 0), mode 1 sets (-1, 0),
                    // and other modes leave it unchanged. Fragments are notified in every case.
                    if (renderMode != 2 && renderMode != 0) {
                        if (renderMode == 1) {
                            player.setBorderColor(-1, 0);
                        }
                    } else {
                        player.setBorderColor(0, 0);
                    }
                    for (X35DisplayFragment fragment : fragments) {
                        fragment.onRegionsChanged(renderMode, first, second, third);
                    }
                }

                @Override
                public void onSwipeDirection(int majorIndex) {
                    for (X35DisplayFragment fragment : fragments) {
                        fragment.onStatusChanged(majorIndex);
                    }
                }

                @Override
                public void onScaleChanged(float h, float v, float anchor) {
                    for (X35DisplayFragment fragment : fragments) {
                        fragment.onTransformChanged(h, v, anchor);
                    }
                }

                @Override
                public void onPageChanged(int width, int height, int x, int y) {
                    // The layout is corrected before fragments see the new split, so they read the
                    // final view sizes.
                    adjustLayoutAfterSwap();

                    for (X35DisplayFragment fragment : fragments) {
                        fragment.onSplitChanged(width, height, x, y);
                    }
                }

                @Override
                public void onVideoSizeChanged(int pipid) {
                    // A null size is ignored. Otherwise any earlier pending update is dropped and
                    // a new one computes width/height, for example 1920x1080 gives about 1.778. It
                    // is posted only while the display rotation is 0 or 180; otherwise it waits
                    // for onConfigurationChanged to post it on return to portrait.
                    final Size size = player.getVideoSize(pipid);
                    if (size == null) {
                        return;
                    }
                    if (X35LensLinkageDeviceDisplayActivity.this.pendingRunnable != null) {
                        mDisplayView.removeCallbacks(X35LensLinkageDeviceDisplayActivity.this.pendingRunnable);
                    }

                    X35LensLinkageDeviceDisplayActivity.this.pendingRunnable = new Runnable() {
                        @Override
                        public void run() {
                            X35LensLinkageDeviceDisplayActivity.this.pendingRunnable = null;
                            float ratio = (size.getWidth() * 1.0f) / size.getHeight();
                            controlPresenter.onZoomChanged(pipid, ratio);
                        }
                    };
                    int rotation = X35LensLinkageDeviceDisplayActivity.this.getWindowManager().getDefaultDisplay().getRotation();
                    if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
                        mDisplayView.post(X35LensLinkageDeviceDisplayActivity.this.pendingRunnable);
                    }
                }

                @Override
                public int getDoubleTapType() {
                    return controlPresenter.getDisplayMode();
                }

                @Override
                public void onSingleTap(int width, int left, int top, int right) {
                    for (X35DisplayFragment fragment : fragments) {
                        fragment.onVideoInfo(width, left, top, right);
                    }
                }

                @Override
                public void onAutoAnimationStop() {
                    // Shows a toast and sends cruise status false as a sticky event, which undoes
                    // the true sent from onScreenSelected.
                    showToast(StringResourceIds.v5);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("cruise_status", false);
                    EventBus.sendSticky(floatStateListener, bundle);
                }
            });

            // isLoading always reports false. Show and hide are sent to both loading views with
            // the same index.
            mDisplayView.setILoadingMask(new LoadingMask() {
                @Override
                public void setSplit(int split) {
                }

                @Override
                public boolean isLoading(int index) {
                    return false;
                }

                @Override
                public void hideLoading(int index) {
                    mLoadingClvBall.hideLoading(index);
                    mLoadingClvGun.hideLoading(index);
                }

                @Override
                public void showLoading(int pipId) {
                    mLoadingClvBall.showLoading(pipId);
                    mLoadingClvGun.showLoading(pipId);
                }

                @Override
                public void setPage(int page) {

                }
            });
            controlPresenter.onDisplayReady();
        }
    }

    @Override
    public void showFlowRate(String flow) {
        // Appends the unit to the text as received, with no conversion, so "12" becomes "12KB/s".
        mTitleFlowTv.setText(flow + "KB/s");
    }

    @Override
    public GLTextureView getTextureView() {
        return mDisplayViewGun;
    }

    @Override
    public void launchIntent(Intent intent) {
        startActivity(intent);
    }

    /**
     * Returns the count kept by incrementCounter, which starts at 0.
     */
    public int getOverlayCount() {
        return pageCounter;
    }

    @Override
    public void onConnected() {
        if (channelWindow != null && channelWindow.isShowing()) {
            channelWindow.dismiss();
        }
    }

    /**
     * Returns the linkage flag that startLinkage sets.
     */
    @Override
    public boolean isRecording() {
        return linkageStarted;
    }

    @Override
    public void setChannel(int channel) {
        floatController.updateRecordTime(channel);
    }

    /**
     * The list is stored even when no window exists yet. In landscape live the window becomes a
     * grid 40dp wide per item; otherwise it becomes a list 33dp tall per item, resized only if
     * showing. Four items give 160dp or 132dp.
     */
    @Override
    public void updateMultiItems(List<MultiItemData> data, int layout) {
        multiItems = data;
        if (displayModeWindow != null) {
            displayModeWindow.setSelectedValue(layout);
            displayModeWindow.setItems(data);
            if (isFullscreen() && !currentFragment.isPlayback()) {
                displayModeWindow.setGridLayout(true, data.size());
                displayModeWindow.update((int) DensityUtils.dpToPx(this, 40 * data.size()), displayModeWindow.getHeight());
            } else {
                displayModeWindow.setGridLayout(false, data.size());
                if (displayModeWindow.isShowing()) {
                    displayModeWindow.update(displayModeWindow.getWidth(), (int) DensityUtils.dpToPx(this, 33 * data.size()));
                }
            }
        }
    }

    @Override
    public Size getVideoSize() {
        // Returns the portrait-oriented screen size measured in initData, not the video stream's
        // size.
        return screenSize;
    }

    /**
     * Marks live mode and shows the title and the live container for the orientation. It returns
     * whether the fragment being left is a playback one, or true when none exists. That fragment
     * type picks which other fragment is told to hide: an event fragment of the same orientation,
     * or a live fragment of the other orientation.
     */
    public boolean prepareLive(boolean isLand) {
        boolean eventSupported = true;
        isPlayback = false;
        if (currentFragment != null) {
            eventSupported = currentFragment.isPlayback();
        }
        mTitleContentLl.setVisibility(View.VISIBLE);
        mTitlePlaybackTabFl.setVisibility(View.GONE);
        mPlayLiveControlFl.setVisibility(isLand ? View.GONE : View.VISIBLE);
        mPlayLiveControlFloatFl.setVisibility(isLand ? View.VISIBLE : View.GONE);

        X35DisplayFragment fragment2;
        if (eventSupported) {
            if (isLand) {
                mPlayEventControlFloatFl.setVisibility(View.GONE);
                fragment2 = eventLandFragment;
            } else {
                mPlayEventControlFl.setVisibility(View.GONE);
                fragment2 = eventControlFragment;
            }
        } else {
            fragment2 = isLand ? liveControlFragment : liveLandFragment;
        }
        if (fragment2 != null) {
            fragment2.onVisibilityChanged(false, eventSupported);
        }
        return eventSupported;
    }

    /**
     * Mirror of prepareLive for event mode. The result is true when the fragment being left is
     * live, or when none exists, and the switch methods pass it on as shouldPlay.
     */
    public boolean prepareEventControl(boolean isLand) {
        boolean eventSupported = true;
        isPlayback = true;
        if (currentFragment != null) {
            eventSupported = !currentFragment.isPlayback();
        }
        mTitleContentLl.setVisibility(View.GONE);
        mTitlePlaybackTabFl.setVisibility(View.VISIBLE);
        mPlayEventControlFl.setVisibility(isLand ? View.GONE : View.VISIBLE);
        mPlayEventControlFloatFl.setVisibility(isLand ? View.VISIBLE : View.GONE);
        X35DisplayFragment f;
        if (eventSupported) {
            if (isLand) {
                mPlayLiveControlFloatFl.setVisibility(View.GONE);
                f = liveLandFragment;
            } else {
                mPlayLiveControlFl.setVisibility(View.GONE);
                f = liveControlFragment;
            }
        } else {
            f = isLand ? eventControlFragment : eventLandFragment;
        }
        if (f != null) {
            f.onVisibilityChanged(false, eventSupported);
        }

        return eventSupported;
    }

    /**
     * The system back key leaves without requesting clearing; the title back button passes true
     * instead. Both let the fragments veto the exit.
     */
    @Override
    public final void onBackPressed() {
        exitPage(false, false);
    }

    @Override
    public void setCruiseFlag(boolean flag) {
        cruiseFlag = flag;
    }

    /**
     * The dialog is created only in portrait. A landscape call returns any dialog already made, or
     * null.
     */
    @Override
    public Dialog getCalendarDialog(boolean isLand) {
        if (calendarDialog == null && !isLand) {
            calendarDialog = new X35CalendarDialog(this);
        }
        return calendarDialog;
    }

    /**
     * Hides the linkage views, offsets the controls by two video heights, and shows the portrait
     * event fragment. event_type goes into the shared arguments only when the fragment is first
     * created and the type is not 0. A fragment found by tag but not yet shown gets no visibility
     * call. The tips are hidden and mobileTipsPending is cleared, so switchToLive will not show
     * them again.
     */
    @Override
    public void switchToEventControl(int eventType) {
        isEventMode = true;
        if (getLensLinkageView() != null) {
            getLensLinkageView().setVisibility(View.GONE);
        }
        mLinkageSensorView.setVisibility(View.GONE);
        mPlayControlFl.setPadding(0, displayAreaHeight * 2, 0, 0);
        previousFragment = currentFragment;
        boolean shouldPlay = prepareEventControl(false);
        if (eventControlFragment == null) {
            eventControlFragment = findFragmentByClass(X35LensLinkageDeviceEventControlFragment.class);
            if (eventControlFragment == null) {
                if (eventType != 0) {
                    argsBundle.putInt("event_type", eventType);
                }
                FragmentUtils.addFragment(getSupportFragmentManager(), getEventControlFragment(), R.id.bq);
            } else {
                mTitlePlayback.addOnTabSelectedListener((TabLayout.OnTabSelectedListener) eventControlFragment);
                attachFragment(eventControlFragment);
            }
        } else if (eventControlFragment.isAdded()) {
            // When arriving from live with the device set to force local playback and both tabs
            // present, the playback tab is selected before the fragment is shown.
            if (shouldPlay && JAODMManager.mJAODMManager.getJaPreviewPlayback().isForcePlayLocal() && mTitlePlayback.getTabCount() > 1 && playbackTab != null) {
                mTitlePlayback.selectTab(playbackTab);
            }
            eventControlFragment.onVisibilityChanged(true, shouldPlay);
        }
        currentFragment = eventControlFragment;
        setMobileTipsVisible(false);
    }

    @Override
    protected void bindPresenter() {
        addPresenter(controlPresenter);
    }

    /**
     * Skipped when the activity is finishing or in landscape. The countdown shows whole seconds
     * left (3999 ms shows "3s") and, after 5 seconds, closes the dialog while honouring the
     * checkbox. Closing by button or image cancels it first.
     */
    @SuppressLint("InflateParams")
    @Override
    public void showAdDialog(String tag, Object loader) {
        if (isFinishing() || isFullscreen()) {
            return;
        }
        View inflate = LayoutInflater.from(this).inflate(R.layout.K, null);
        AlertDialog alertDialog = new AlertDialog.Builder(this).setView(inflate).setCancelable(false).create();
        tipDialog = alertDialog;
        TextView countdownText = (TextView) inflate.findViewById(R.id.Ny);
        CheckBox checkbox = (CheckBox) inflate.findViewById(R.id.W1);
        ImageView imageView = (ImageView) inflate.findViewById(R.id.ti);
        checkbox.setText(StringResourceIds.L);
        if ("previewIotAd".equals(tag)) {
            checkbox.setTextColor(Color.parseColor("#4cffffff"));
            checkbox.setButtonTintList(ColorStateList.valueOf(Color.parseColor("#4cffffff")));
        } else {
            checkbox.setTextColor(Color.parseColor("#dddddddd"));
            checkbox.setButtonTintList(ColorStateList.valueOf(Color.parseColor("#dddddddd")));
        }
        inflate.findViewById(R.id.xi).setOnClickListener(v -> onTipsDismissed(checkbox, alertDialog, v));
        Glide.with(this).load(loader).into(imageView);
        imageView.setOnClickListener(v -> onPreviewAdClicked(tag, alertDialog, checkbox, v));
        tipCountdown = new CountDownTimer(5000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isFinishing()) {
                    countdownText.setText((millisUntilFinished / 1000L) + "s");
                }
            }

            @Override
            public void onFinish() {
                if (!isFinishing()) {
                    if (checkbox.isChecked()) {
                        controlPresenter.hideAdForUid(uid);
                    }
                    tipCountdown = null;
                    alertDialog.dismiss();
                }
            }
        }.start();
        alertDialog.show();
        // A plain ColorDrawable is transparent, so the dialog shows only its inflated layout
        // without the default window background.
        if (alertDialog.getWindow() != null) {
            View decorView;
            if ((decorView = alertDialog.getWindow().getDecorView()) != null) {
                decorView.setBackground(new ColorDrawable());
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.s0;
    }

    @Override
    public void setKeepAspectEnabled(boolean enabled, int screen) {
        // Ignored until a player is bound.
        if (player != null) {
            player.setKeepAspectEnabled(enabled, screen);
        }
    }

    @Override
    public void showAlert(boolean success, String path, boolean showToast) {
        // The work is posted to the UI thread, so this can be called from any thread.
        runOnUiThread(() -> showScreenshot(showToast, success, path));
    }

    /**
     * Landscape counterpart of switchToEventControl. It does not change the control padding, the
     * mobile tips or event_type.
     */
    @Override
    public void switchToEventLand() {
        if (getLensLinkageView() != null) {
            getLensLinkageView().setVisibility(View.GONE);
        }
        mLinkageSensorView.setVisibility(View.GONE);

        previousFragment = currentFragment;
        boolean shouldPlay = prepareEventControl(true);
        if (eventLandFragment == null) {
            eventLandFragment = findFragmentByClass(X35LensLinkageDeviceEventControl4LandFragment.class);
            if (eventLandFragment == null) {
                FragmentUtils.addFragment(getSupportFragmentManager(), getEventLandFragment(), R.id.cq);
            } else {
                mTitlePlayback.addOnTabSelectedListener((TabLayout.OnTabSelectedListener) eventLandFragment);
                attachFragment(eventLandFragment);
            }
        } else if (eventLandFragment.isAdded()) {
            if (shouldPlay && JAODMManager.mJAODMManager.getJaPreviewPlayback().isForcePlayLocal() && mTitlePlayback.getTabCount() > 1 && playbackTab != null) {
                mTitlePlayback.selectTab(playbackTab);
            }
            eventLandFragment.onVisibilityChanged(true, shouldPlay);
        }
        currentFragment = eventLandFragment;
    }

    @Override
    public void onDisconnected() {
        // Recorded so that a normal exit back to the main page reports result true.
        deviceChanged = true;
    }

    @Override
    public ConnectionReporter getSettingsPanel() {
        return devicePresenter;
    }

    @Override
    public boolean isPlaying() {
        // Reports false until the float fragment exists.
        return floatController != null ? floatController.isVideoReady() : false;
    }

    /**
     * Re-shows the mobile tips if they were requested while in event mode, offsets the controls by
     * two video heights plus margin h, and shows the portrait live fragment. The night-mode guide
     * is considered only when the presenter's shouldSkipAnimation returns true.
     */
    @Override
    public void switchToLive() {
        isEventMode = false;

        if (mobileTipsPending) {
            setMobileTipsVisible(true);
        }
        int margin = getResources().getDimensionPixelSize(R.dimen.h);
        mPlayControlFl.setPadding(0, (displayAreaHeight * 2) + margin, 0, 0);
        previousFragment = currentFragment;
        boolean shouldPlay = prepareLive(false);
        if (liveControlFragment == null) {
            liveControlFragment = findFragmentByClass(X35LensLinkageDeviceLiveControlFragment.class);
            if (liveControlFragment == null) {
                FragmentUtils.addFragment(getSupportFragmentManager(), getLiveControlFragment(), R.id.gq);
            } else {
                attachFragment(liveControlFragment);
            }
        } else if (liveControlFragment.isAdded()) {
            liveControlFragment.onVisibilityChanged(true, shouldPlay);
        }
        currentFragment = liveControlFragment;
        if (controlPresenter.shouldSkipAnimation()) {
            showNightModeGuide();
        }
    }

    @Override
    public boolean isCruiseFlagSet() {
        return cruiseFlag;
    }

    @Override
    public void setTitle(String title) {
        // Ignored in landscape, where the title bar is hidden.
        if (isLandscapeUi) {
            return;
        }
        this.mTitleTv.setText(title);
    }

    @Override
    public void setSplit2(int split) {
        player.setSplit(split);
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public GLSurfaceViewOrg getGLSurface() {
        return mDisplayView;
    }

    /**
     * True only when neither the playback flag nor the current fragment's isLocked is set.
     */
    public boolean canSwitchToLive() {
        return !isPlayback && !isEventFragmentShowing();
    }

    @Override
    public void onStartPlay() {
        floatController.startVideo();
    }

    public boolean isEventFragmentShowing() {
        return currentFragment != null && currentFragment.isLocked();
    }

    @Override
    public void setOrientation(int mode) {
        orientationHelper.setOrientationMode(mode);
    }

    public boolean isFragmentStreaming() {
        return currentFragment != null ? currentFragment.isBusy() : false;
    }

    @Override
    public void onDisplayRatioChanged(float scale) {
        // Relays out when the aspect ratio actually changed, or when the video height has never
        // been computed.
        if (mDisplayView.updateAspectRatio(scale) || displayAreaHeight == 0) {
            mDisplayView.requestLayout();
            updateDisplayLayout();
        }
    }

    @Override
    public boolean hasFragmentFor(boolean eventOnly, boolean landscape) {
        // Without eventOnly, this is true only when the previous fragment was playback and an
        // event fragment exists for the requested orientation. For example, false with a live
        // previous fragment returns false.
        if (!eventOnly && (previousFragment == null || !previousFragment.isPlayback())) {
            return false;
        }
        return landscape ? eventLandFragment != null : eventControlFragment != null;
    }

    public boolean isFragmentBusy() {
        return currentFragment != null && currentFragment.isCalling();
    }

    @Override
    public void onStopPlay() {
        if (displayModeWindow != null && displayModeWindow.isShowing()) {
            displayModeWindow.dismiss();
        }
    }

    /**
     * setRestoreOnStart is passed only on the first lookup or creation. Later switches use
     * onVisibilityChanged on a fragment that is already added.
     */
    @Override
    public void switchToLiveLand() {
        previousFragment = currentFragment;
        boolean shouldPlay = prepareLive(true);
        if (liveLandFragment == null) {
            liveLandFragment = findFragmentByClass(X35LendLinkageDeviceLiveControl4LandFragment.class);
            if (liveLandFragment == null) {
                FragmentUtils.addFragment(getSupportFragmentManager(), getLiveLandFragment(), R.id.hq);
            } else {
                attachFragment(liveLandFragment);
            }
            liveLandFragment.setRestoreOnStart(shouldPlay);
        } else if (liveLandFragment.isAdded()) {
            liveLandFragment.onVisibilityChanged(true, shouldPlay);
        }
        currentFragment = liveLandFragment;
    }

    /**
     * Views must be bound before initData and initViews use them, and initData must fill
     * screenSize before initViews sizes the areas.
     */
    @Override
    protected void init() {
        ButterKnife.bind(this);
        initData();
        initViews();
        applyStatusBar();

        EventBus.register(floatStateListener);
    }

    @Override
    public void hideLoading() {
        floatController.stopVideo();
    }

    @Override
    public int getChannel() {
        return controlPresenter.getChannel();
    }

    @Override
    public void setFlowVisible(boolean visible) {
        // Landscape always hides the flow rate, whatever is requested.
        mTitleFlowTv.setVisibility(isLandscapeUi ? View.GONE : (visible ? View.VISIBLE : View.GONE));
    }

    /**
     * In landscape, when the surface view's grandparent is not full size, the ball area is made
     * full screen and the gun area becomes the highlighted thumbnail. The linkage view is then
     * hidden during live.
     */
    public void adjustLayoutAfterSwap() {
        if (isLandscapeUi && ((FrameLayout) getGLSurface().getParent().getParent()).getLayoutParams().height != ViewGroup.LayoutParams.MATCH_PARENT) {
            mRootFl.setShouldChangeOrder(false);
            styleCardView(true, mGunMcv);
            styleCardView(false, mBallMcv);
            swapDisplayArea(mDisplayAreaFl, mDisplayAreaFlGun);
            if (!isPlayback && getLensLinkageView() != null) {
                getLensLinkageView().setVisibility(View.GONE);
            }
        }
    }

    public void incrementCounter() {
        pageCounter += 1;
    }

    /**
     * A selected card gets a 1dp stroke and 5dp corners; otherwise both are 0. enterLandscape and
     * both swap paths apply it to the thumbnail card.
     */
    public void styleCardView(boolean isSelected, MaterialCardView cardView) {
        cardView.setStrokeWidth(isSelected ? (int) DensityUtils.dpToPx(this, 1) : 0);
        cardView.setRadius(isSelected ? (int) DensityUtils.dpToPx(this, 5) : 0);
    }

    @OnClick(R2.id.iv_title_back)
    public final void onBackClicked(View view) {
        exitPage(true, false);
    }

    @OnClick(R2.id.iv_mobile_data_tips_close)
    protected void onClickedCancelMobileDataTips() {
        setMobileTipsVisible(false);
    }

    /**
     * In landscape with the ball area full screen, a tap brings the gun area to full screen and
     * shows the linkage view during live when enabled. Each fragment then gets a zeroed split
     * change, but only in landscape; in portrait the loop returns before notifying any.
     */
    @OnClick(R2.id.fl_display_area_gun)
    public void onDisplayAreaGunClicked() {
        if (isLandscapeUi && ((FrameLayout) getGLSurface().getParent().getParent()).getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT) {
            mRootFl.setShouldChangeOrder(true);
            styleCardView(true, mBallMcv);
            styleCardView(false, mGunMcv);
            swapDisplayArea(mDisplayAreaFlGun, mDisplayAreaFl);
            if (!isPlayback && fragmentCallback.isEnabled() && getLensLinkageView() != null) {
                getLensLinkageView().setVisibility(View.VISIBLE);
            }
        }
        for (X35DisplayFragment fragment : fragments) {
            if (!isLandscapeUi) {
                return;
            }
            fragment.onSplitChanged(0, 0, 0, 0);
        }
    }


    /**
     * The notify view is hidden in every case. The resources page opens only if every fragment's
     * canPlayNow returns true.
     */
    @OnClick({R2.id.snv_display_screenshot, R2.id.snv_land_display_screenshot})
    public void onScreenshotClicked(View view) {
        view.setVisibility(View.GONE);
        for (X35DisplayFragment fragment : fragments) {
            if (!fragment.canPlayNow()) {
                return;
            }
        }

        Router.build("com.bradelor.moduleperson.activity.resource.nativeResourcesActivity").go(this);

    }

    /**
     * Opens settings only when every fragment's canPlayNow returns true.
     */
    @OnClick(R2.id.iv_settings)
    void onSettingClicked(View view) {
        for (X35DisplayFragment fragment : fragments) {
            if (!fragment.canPlayNow()) {
                return;
            }
        }
        controlPresenter.openSettingsPage();
    }

    @Override
    public X35LensLinkageSensor getLensLinkageSensor() {
        return mLinkageSensorView;
    }


    /**
     * Does nothing before the views are bound. A request to show is remembered but stays hidden in
     * event mode, and a request to hide also clears the remembered request.
     */
    @Override
    public void setMobileTipsVisible(boolean visible) {
        if (mMobileDataTipsLl != null) {
            mobileTipsPending = visible;
            if (visible) {
                if (isEventMode) {
                    return;
                }
                mMobileDataTipsLl.setVisibility(View.VISIBLE);
            } else {
                mMobileDataTipsLl.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setSettingsVisible(boolean visible) {
        // Landscape always hides the settings icon.
        mTitleSettingsIv.setVisibility(isLandscapeUi ? View.GONE : (visible ? View.VISIBLE : View.GONE));
    }

    @Override
    public X35LensLinkageView getLensLinkageView() {
        // Returns null when the presenter reports no lens linkage support, so every caller checks
        // before using it.
        return controlPresenter.supportsLensLinkage() ? mLinkageView : null;
    }

    /**
     * Builds and styles the window once and asks the presenter to refresh the channel count. Each
     * call marks the current channel and shows the window 18dp above the anchor offset.
     */
    @Override
    public void showChannelDialog(View anchor) {
        if (channelWindow == null) {
            channelWindow = new MultiItemWrapperWindow(this, 0, true);
            channelWindow.setWindowWidth((int) DensityUtils.dpToPx(this, 78));
            channelWindow.setHeight((int) DensityUtils.dpToPx(this, 170));
            channelWindow.setPopupBackground(getDrawable(R.drawable.j0));
            channelWindow.showContent();
            channelWindow.setItemRadius(DensityUtils.dpToPxFloat(this, 11.5f));
            channelWindow.setItemColor(getResources().getColor(R.color.a0));
            channelWindow.setItemSelectedColor(getResources().getColor(R.color.f1));
            channelWindow.setItemTextColor(getResources().getColor(R.color.e1));
            channelWindow.setItemClickListener((position, data, tag) -> onChannelSelected(position, data, tag));
            controlPresenter.refreshChannelCount();
        }
        channelWindow.setSelectedValue(getChannel());
        channelWindow.showAtAnchor(anchor, 0, (int) -DensityUtils.dpToPx(this, 18));
    }

    /**
     * Each call refreshes the mode list, then places the window in one of three ways: beside the
     * anchor for landscape playback, at the anchor for landscape live, or half the anchor's height
     * above it in portrait. Choosing an item also updates images 42 and 43 and returns false.
     */
    @Override
    public void showDisplayModeWindow(View anchor) {
        if (displayModeWindow == null) {
            displayModeWindow = new MultiItemWrapperWindow(this, 113);
            displayModeWindow.setItemClickListener(new MultiItemFilter() {
                @Override
                public boolean accept(int position, MultiItemData data, int item) {
                    // Choosing value 3 first resets the position before the mode is applied.
                    if (data.getValue() == 3) {
                        player.resetPosition(false, 0);
                    }
                    player.setDisplayMode(data.getValue());
                    controlPresenter.setDisplayModeValue(data.getValue());
                    fragmentCallback.setImage(42, false, data.getDisplayImgResId());
                    fragmentCallback.setImage(43, false, data.getDisplayLandImgResId());
                    return false;
                }
            });
            displayModeWindow.showLoading();
        }

        controlPresenter.updateModeList(player.isReverseMode());
        if (isFullscreen()) {
            if (currentFragment.isPlayback()) {
                displayModeWindow.setPopupBackground(getResources().getDrawable(R.mipmap.S2));
                displayModeWindow.setListPadding((int) DensityUtils.dpToPx(this, 11), 0, 0, 0);
                displayModeWindow.showBesideAnchor(anchor, (int) DensityUtils.dpToPx(this, 3), -(int) DensityUtils.dpToPx(this, 40), true, player.isReverseMode());
            } else {
                displayModeWindow.setPopupBackground(getResources().getDrawable(R.drawable.s));
                displayModeWindow.setListPadding(0, 0, 0, 0);
                displayModeWindow.setHorizontalOffset(0);
                displayModeWindow.showAtAnchor(anchor, 0, 0);
            }
        } else {
            displayModeWindow.setPopupBackground(getResources().getDrawable(R.drawable.s));
            displayModeWindow.setListPadding(0, 0, 0, 0);
            displayModeWindow.setHorizontalOffset(0);
            displayModeWindow.showAtAnchor(anchor, 0, -(anchor.getHeight() / 2));
        }
    }

    @Override
    public void setChannelState(int state, boolean orientationChanged) {
        // State 1 turns on recording with audio, checks item 39 and, after an orientation change,
        // applies display mode 3. Any other state turns it off and applies mode 1.
        this.player.recordWithAudio(state == 1);
        if (orientationChanged) {
            if (state == 1) {
                setDisplayMode(3);
            } else {
                setDisplayMode(1);
            }
        }
        fragmentCallback.setChecked(39, state == 1, false);
        controlPresenter.setRatioValue(state);
    }

    @Override
    public void setMuted(boolean status) {
        // Shows the gun error tips when status is true.
        mDisplayGunPlayErrorView.setVisibility(status ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isFullscreen() {
        // Landscape configuration is treated as full screen throughout this screen.
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void setScaleAllowed(boolean allowed) {
        this.player.setScaleAllowed(allowed);
    }

    @Override
    public void markSceneChanged() {
        // Recorded so that a normal exit back to the main page reports result true.
        this.sceneChanged = true;
    }

    /** This screen has no resolution chooser (the live pages switch the stream), so nothing to show. */
    @Override
    public void refreshView() {
    }

    @Override
    public void showLoading() {
        floatController.releaseVideo();
    }

    @Override
    public void fillMultiItems(int items) {
        // Ignored until the channel window exists. n items give values 0 to n-1 titled with
        // resource t4 plus 1 to n, so 3 gives "… 1" to "… 3". 0 gives an empty list, and a
        // negative count makes the ArrayList constructor throw IllegalArgumentException.
        if (channelWindow == null) {
            return;
        }
        List<MultiItemData> data = new ArrayList<>(items);
        for (int i = 0; i < items; i++) {
            MultiItemData item = new MultiItemData();
            item.setValue(i);
            item.setTitle(getResources().getString(StringResourceIds.t4) + " " + (i + 1));
            data.add(item);
        }
        channelWindow.setItems(data);
    }

    /**
     * Takes the window full screen and hides navigation, restoring the immersive flags whenever
     * the system bars change. The gun area goes full screen and the ball area becomes the
     * highlighted thumbnail. Open dialogs and windows are closed, the matching landscape fragment
     * is shown, and the guide is removed. currentFragment must be set.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    protected void enterLandscape() {
        isLandscapeUi = true;
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        final View decorView = getWindow().getDecorView();
        if (Build.VERSION.SDK_INT >= 21) {
            decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    int top = insets.getSystemWindowInsetTop();
                    int bottom = insets.getSystemWindowInsetBottom();
                    int left = insets.getSystemWindowInsetLeft();
                    int right = insets.getSystemWindowInsetRight();
                    // Non-zero insets are consumed so the full-screen video does not shift. From
                    // Android Q they are all zeroed; before that only the top inset is dropped.
                    if (top > 0 || left > 0 || right > 0 || bottom > 0) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            return new WindowInsets.Builder(insets).setSystemWindowInsets(Insets.of(0, 0, 0, 0)).build();
                        } else {
                            return insets.replaceSystemWindowInsets(left, 0, right, bottom);
                        }
                    }

                    return insets;
                }
            });
        }
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        });

        mRootFl.setShouldChangeOrder(true);
        styleCardView(true, mBallMcv);
        swapDisplayArea(mDisplayAreaFlGun, mDisplayAreaFl);

        mTitleFl.setVisibility(View.GONE);
        mDisplayScreenshotSnv.setVisibility(View.GONE);
        mDisplayScreenshotSnvLand.setVisibility(View.GONE);
        mDiverView.setVisibility(View.GONE);

        if (pendingDialog != null && pendingDialog.isShowing()) {
            pendingDialog.dismiss();
        }

        if (channelWindow != null && channelWindow.isShowing()) {
            channelWindow.dismiss();
        }

        if(this.currentFragment.isPlayback()) {
            switchToEventLand();
        } else {
            switchToLiveLand();
        }
        if (guideController != null) {
            guideController.remove();
            guideController = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The old orientation must be read before super updates the resources. It is compared at
        // the end so the status bar is reapplied only for a portrait-to-portrait change.
        int currentOrientation = getResources().getConfiguration().orientation;
        super.onConfigurationChanged(newConfig);

        if (calendarDialog != null && calendarDialog.isShowing()) {
            calendarDialog.dismiss();
        }

        if (displayModeWindow != null && displayModeWindow.isShowing()) {
            displayModeWindow.dismiss();
        }

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            enterPortrait();

            // A ratio update held back while rotated is applied now that the display is upright
            // again.
            if (pendingRunnable != null) {
                mDisplayView.post(pendingRunnable);
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            enterLandscape();
            // Cancelling stops the ticks, and calling onFinish directly still closes the ad dialog
            // and honours its checkbox.
            if (tipCountdown != null) {
                tipCountdown.cancel();
                tipCountdown.onFinish();
            }
        }

        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT && currentOrientation == newConfig.orientation) {
            applyStatusBar();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flags are read before super.onCreate, so they are already set when initViews decides
        // how to restore.
        if (savedInstanceState != null) {
            restoring = true;
            isPlayback = savedInstanceState.getBoolean("IS_PLAYBACK", false);
            isLandscapeUi = savedInstanceState.getBoolean("IS_LANDUI", false);
            displayAreaHeight = savedInstanceState.getInt("DISPLAY_AREA_HEIGHT", 0);
        }
        super.onCreate(savedInstanceState);

        // A uid that is not in the device list closes the page at once.
        if (DeviceListManager.getInstance(this).findDevice(getIntent().getStringExtra("uid_key")) == null) {
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // These keys must match the ones read in onCreate.
        outState.putBoolean("IS_PLAYBACK", isPlayback);
        outState.putBoolean("IS_LANDUI", isLandscapeUi);
        outState.putInt("DISPLAY_AREA_HEIGHT", displayAreaHeight);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setVideoListener(VideoFrame videoFrame) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The log upload and helper teardown run after super.onDestroy. The receiver reference is
        // set to null after unregistering, so it is unregistered at most once.
        devicePresenter.upload();
        orientationHelper.disable();
        if (player != null) {
            player.setPlayerCallback(null);
        }
        if (tipCountdown != null) {
            tipCountdown.cancel();
            tipCountdown = null;
        }
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
        if (screenOffReceiver != null) {
            unregisterReceiver(screenOffReceiver);
            screenOffReceiver = null;
        }
        EventBus.unregister(floatStateListener);
        if (guideController != null) {
            guideController.remove();
            guideController = null;
        }
    }

    @Override
    protected void onPause() {
        if (player != null) {
            // Stream stats are taken before super.onPause. The fps flag is 1 when the player is not
            // in reverse mode and 0 when it is.
            devicePresenter.setStreamType(player.getWindowSplitMode());
            if (player.getDisplayMode() > 0) {
                devicePresenter.setFps(!player.isReverseMode() ? 1 : 0);
            }
        }
        super.onPause();

        // The page name follows the current mode, so playback and live time are recorded
        // separately.
        String pageName = isPlayback ? "PPlayback" : "PLive";
        PVStatisticsLogger.getInstance().trackFragment(pageName, false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 101 is handled. A first result of 0 or more (granted) refreshes the
        // media store, while an empty result array does nothing.
        if (grantResults != null && grantResults.length > 0) {
            if (requestCode == 101) {
                if (grantResults[0] >= 0) {
                    FileUtil.refreshMediaStore(this);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Must use the same page names as onPause so the two tracking calls pair up.
        String pageName = isPlayback ? "PPlayback" : "PLive";
        PVStatisticsLogger.getInstance().trackFragment(pageName, true);
    }

    /**
     * Public entry point that forwards both arguments to startLinkage.
     */
    public void startLinkageFromOutside(int channel, int state) {
        startLinkage(channel, state);
    }
}
