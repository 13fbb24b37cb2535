/*
 * Runs the display screen for a device with two pictures: a surface view in the main area and a
 * texture view in the gun area, stacked under a title bar in portrait, or one filling the screen
 * with the other as a small corner window in landscape. The presenter and the player call back
 * through the DeviceSettingsView methods, and the callbacks installed in bindDevice and
 * setVideoListener pass gestures and stream events on to every page in the fragments list. Control
 * pages are created lazily, wired by attachFragment with one shared argument bundle, and switched
 * by the switchTo and show methods, which keep currentFragment and previousFragment up to date.
 * Orientation changes run enterFullScreen or exitFullScreen, which rebuild the layout and then
 * switch to the matching live page. On recreation the saved playback and landscape flags decide
 * which restored pages are kept.
 */
package com.bravora.modulemain.feature.binocular.mvpdisplay.activity;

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
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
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
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.hubert.guide.core.Controller;
import com.app.jagles.video.VideoFrame;
import com.app.jagles.view.GLTextureView;
import com.app.jagles.view.JAGLSurfaceView;
import com.app.jagles.view.LoadingMask;
import com.bumptech.glide.Glide;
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
import com.bravora.modulemain.playback.control.DeviceDetailView;
import com.bravora.modulemain.dialog.MultiItemWrapperWindow;
import com.bravora.modulemain.dialog.X35CalendarDialog;
import com.bravora.modulemain.contract.ConfigPresenterView;
import com.bravora.modulemain.contract.DeviceSettingsView;
import com.bravora.modulemain.contract.PersonViewActions;
import com.bravora.modulemain.contract.VideoView;
import com.bravora.modulemain.playback.control.ViewAccessor;
import com.bravora.modulemain.event.MultiItemFilter;
import com.bravora.modulemain.feature.binocular.mvpdisplay.fragment.X35BinocularForceDemolitionControlFragment;
import com.bravora.modulemain.helper.OrientationHelper;
import com.bravora.modulemain.helper.report.ActivityLogUploader;
import com.bravora.modulemain.helper.report.ConnectionReporter;
import com.bravora.modulemain.helper.settings.DisplayImageHelper;
import com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03;
import com.bravora.modulemain.mvpdisplay.fragment.X35DisplayFloatFragment;
import com.bravora.modulemain.mvpdisplay.fragment.X35DisplayFragment;
import com.bravora.modulemain.mvpdisplay.fragment.X35LensLinkageDeviceEventControlFragment;
import com.bravora.modulemain.mvpdisplay.fragment.X35LensLinkageDeviceEventControl4LandFragment;
import com.bravora.modulemain.mvpdisplay.presenter.DeviceDisplayPresenter;
import com.bravora.modulemain.pojo.MultiItemData;
import com.bravora.modulemain.widget.LensLinkageLoadingView;
import com.bravora.modulemain.widget.LensLinkageScreenshotNotifyView;
import com.bravora.modulemain.widget.OrderFrameLayout;
import com.bravora.modulemain.widget.X35LensLinkageSensor;
import com.bravora.modulemain.widget.X35LensLinkageView;
import com.bravora.modulesrc.StringResourceIds;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Main Activity for X35-type binocular (dual-stream) devices.
 *
 * <p>Manages the full device-display lifecycle including:
 * <ul>
 *   <li>Displaying a single or dual-stream video (gun-type and ball-type)</li>
 *   <li>Switching between Live, Playback, and Event tabs</li>
 *   <li>PIP (picture-in-picture) layout for ball/gun channel swap</li>
 *   <li>Fragment management via {@link X35DisplayFragment} contracts</li>
 *   <li>In-device features: screenshots, call/force-demolition modes</li>
 *   <li>Cruise tour, cloud-storage ad dialogs, orientation handling</li>
 * </ul>
 * </p>
 */
public class X35BinocularDeviceDisplayActivity extends X35BaseDisplayActivity implements DeviceSettingsView {

    // ─── Bind Views ───────────────────────────────────────────────────────────

    @BindView(8629)                                       OrderFrameLayout       mRootFl;
    @BindView(9173)                                       ImageView              mTitleBackIv;
    @BindView(9212)                                       ImageView              mTitleSettingsIv;
    @BindView(9209)                                       TabLayout              mTitlePlayback;
    @BindView(9207)                                       View                   mTitlePlaybackTabDivider;
    @BindView(5966)                                       FrameLayout            mDisplayAreaFl;
    @BindView(5967)                                       FrameLayout            mDisplayAreaFlGun;
    @BindView(6032)                                       FrameLayout            mDisplayFloatFl;
    @BindView(7383)                                       LensLinkageLoadingView mLoadingClvBall;
    @BindView(7385)                                       LensLinkageLoadingView mLoadingClvGun;
    @BindView(5255)                                       MaterialCardView       mBallMcv;
    @BindView(6646)                                       MaterialCardView       mGunMcv;
    @BindView(6282)                                       JAGLSurfaceView        mDisplayView;
    @BindView(6285)                                       GLTextureView          mDisplayViewGun;
    @BindView(6294)                                       View                   mDiverView;
    @BindView(9194)                                       TextView               mForceDemolitionTv;
    @BindView(6258)                                       LensLinkageScreenshotNotifyView mDisplayScreenshotSnv;
    @BindView(6260)                                       LensLinkageScreenshotNotifyView mDisplayScreenshotSnvLand;
    @BindView(8248)                                       FrameLayout            mPlayLiveControlFl;
    @BindView(8249)                                       FrameLayout            mPlayLiveControlFloatFl;
    @BindView(8243)                                       FrameLayout            mPlayEventControlFl;
    @BindView(8244)                                       FrameLayout            mPlayEventControlFloatFl;

    @BindView(9193)                                       FrameLayout            mTitleForceDemolitionFl;
    @BindView(9204)                                       FrameLayout            mTitleNormalFl;
    @BindView(9182)                                       FrameLayout            mTitleFl;
    @BindView(9217)                                       TextView               mTitleTv;
    @BindView(9191)                                       TextView               mTitleFlowTv;
    @BindView(9185)                                       LinearLayout           mTitleContentLl;
    @BindView(9208)                                       FrameLayout            mTitlePlaybackTabFl;
    @BindView(8242)                                       FrameLayout            mPlayControlFl;
    @BindView(8245)                                       FrameLayout            mPlayForceDemolitionControlFl;
    @BindView(9205)                                       TextView               mTitleOneKeyCallTv;
    @BindView(8250)                                       FrameLayout            mPlayOneKeyCallControlFl;

    // ─── Core State ───────────────────────────────────────────────────────────

    private boolean isStreamStarted = false;
    /**
     * Set by onDisconnected and sent as the "result" extra when exitPage routes back to the main
     * screen; volatile makes a write from any thread visible to the delayed exit runnable that
     * reads it.
     */
    private volatile boolean hasResult = false;
    /**
     * Set by markSceneChanged; only the call and force-demolition exit branch folds it into the
     * "result" extra.
     */
    private volatile boolean hasAlert  = false;
    /**
     * Height in pixels of each picture area in portrait, derived in initViews from the screen
     * width at 16:9 and saved across recreation; 0 means not yet known, and exitFullScreen then
     * falls back to a dimension resource.
     */
    private int displayAreaHeight = 0;

    private ScreenOffReceiver    screenOffReceiver;
    private OrientationHelper orientationHelper;
    private MultiItemWrapperWindow channelWindow;
    private MultiItemWrapperWindow displayModeWindow;
    private ButtonDialog            dialog;
    /**
     * Latest aspect-ratio update built by onVideoSizeChanged; it is posted at once only in upright
     * rotations, otherwise it waits here until onConfigurationChanged sees portrait and posts it;
     * the runnable clears this field when it runs.
     */
    private Runnable                pendingRunnable;
    private X35BottomSheetDialog    bottomSheetDialog;
    /**
     * Registered with the base class in bindPresenter; most settings, channel and mode state is
     * read from and written to it.
     */
    private final ConfigPresenterView presenter = new DeviceDisplayPresenter();
    /**
     * True only when the activity was recreated from saved state; initViews then keeps or removes
     * each restored page to match the saved playback and landscape flags.
     */
    private boolean             needsRestore;
    /**
     * One bundle carrying uid_key, channel, from and an optional timestamp, set as arguments on
     * every attached page; switchToEventControl may add event_type before creating the event page.
     */
    private Bundle              fragmentArgs;
    private VideoFrame          videoPlayer;
    /**
     * Real screen size in portrait terms (width is the portrait width), filled in initData and
     * returned by getVideoSize.
     */
    private Size                displaySize;
    private PlayerControl       player;
    /**
     * Tabs are told apart by tag: tabFirst carries 1 and tabSecond carries 2, and selectTab reads
     * these tags to know which one is current.
     */
    private TabLayout.Tab       tabFirst;
    private TabLayout.Tab       tabSecond;
    private boolean             isPlayback;
    private boolean             isLandUi;
    /**
     * Cruise flag stored by setCruiseFlag and reported by isCruiseFlagSet; nothing else in this
     * class reads it.
     */
    private boolean             pendingState;
    private Controller          guideController;
    private List<MultiItemData> multiItemList;
    private ConnectionReporter  uploadHelper;
    private String              uid;
    /**
     * Page shown before the latest switch; hasFragmentFor checks it to decide whether the user
     * came from playback.
     */
    private X35DisplayFragment  previousFragment;
    private X35DisplayFragment  currentFragment;
    private X35DisplayFragment  liveFragment;
    private X35DisplayFragment  eventControlFragment;
    private X35DisplayFragment  callFragment;
    private X35DisplayFragment  forceDemolitionFragment;
    private CountDownTimer      countDownTimer;
    private AlertDialog         adDialog;
    /**
     * Every attached page in insertion order, kept free of duplicates by attachFragment; player
     * callbacks, back handling and exit all loop over it.
     */
    private final List<X35DisplayFragment> fragments = new ArrayList<>();
    private int         channel;
    private VideoView   videoView;
    private X35DisplayFragment floatFragment;
    /**
     * Shared with each page through setItemManager; this class sets items 39, 42 and 43 on it when
     * modes and recording state change.
     */
    private final DisplayImageHelper messageSender = new DisplayImageHelper();
    /**
     * Intent "from" value, 4 when absent; it chooses the first page in initViews and the route
     * taken by exitPage.
     */
    private int         from;
    private X35DisplayFragment liveLandFragment;
    private X35DisplayFragment eventLandFragment;

    /**
     * Registered in init and unregistered in onDestroy; it is the target of the cruise_status
     * dispatches made by the player callbacks, and its own onEvent does nothing with what it
     * receives.
     */
    private final EventBus.BundleListener cruiseCallback = new EventBus.BundleListener() {
        @Override
        public Object onEvent(Bundle bundle) {
            return null;
        }

        @Override
        public String getKey() {
            return "float";
        }
    };

    // ─── Fragment accessor (lazy init) ────────────────────────────────────────

    private X35DisplayFragment findFragment(@NonNull Class<? extends X35DisplayFragment> clazz) {
        return (X35DisplayFragment) getSupportFragmentManager().findFragmentByTag(clazz.getSimpleName());
    }

    /**
     * The live and call pages and the playback pages come into this build after
     * this screen: they are made by class name through the fragment factory, and found by their
     * simple name.
     */
    private static final String LIVE_PAGE = "com.bravora.modulemain.feature.binocular.mvpdisplay.fragment.X35BinocularDeviceLiveControlFragment";
    private static final String LIVE_LAND_PAGE = "com.bravora.modulemain.feature.binocular.mvpdisplay.fragment.X35BinocularDeviceLiveControl4LandFragment";
    private static final String CALL_PAGE = "com.bravora.modulemain.feature.binocular.mvpdisplay.fragment.X35BinocularCallControlFragment";

    /** Until the binocular live page comes in, the two-lens screen's live page (same job: binds the
     * channel's player to this screen's picture and opens the stream) stands in for it. */
    private static final String LIVE_PAGE_STAND_IN = "com.bravora.modulemain.mvpdisplay.fragment.X35LensLinkageDeviceLiveControlFragment";

    /**
     * Builds a page by class name through the fragment manager's factory; a failed instantiation
     * of any other class propagates, and for LIVE_PAGE the second class name is tried, whose own
     * failure then propagates.
     */
    private X35DisplayFragment newPage(String className) {
        try {
            return (X35DisplayFragment) getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), className);
        } catch (Fragment.InstantiationException e) {
            if (!LIVE_PAGE.equals(className)) throw e;
            return (X35DisplayFragment) getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), LIVE_PAGE_STAND_IN);
        }
    }

    /**
     * Takes the text after the last dot, so "...fragment.X35BinocularCallControlFragment" becomes
     * "X35BinocularCallControlFragment", the same tag the Class overload builds; a name with no
     * dot is used whole because lastIndexOf returns -1.
     */
    private X35DisplayFragment findFragment(String className) {
        return (X35DisplayFragment) getSupportFragmentManager().findFragmentByTag(className.substring(className.lastIndexOf('.') + 1));
    }

    private Fragment getLiveFragment() {
        // Creates and wires the page only once; it does not add it to the fragment manager, which
        // the callers do with FragmentUtils.addFragment.
        if (liveFragment == null) {
            liveFragment = newPage(LIVE_PAGE);
            attachFragment(liveFragment);
        }
        return liveFragment;
    }

    private Fragment getLiveLandFragment() {
        if (liveLandFragment == null) {
            liveLandFragment = newPage(LIVE_LAND_PAGE);
            attachFragment(liveLandFragment);
        }
        return liveLandFragment;
    }

    private Fragment getEventControlFragment() {
        // Besides wiring, the new event page is registered as a tab listener, so its class must
        // implement OnTabSelectedListener or the cast fails; a restored event page is registered
        // in switchToEventControl instead.
        if (eventControlFragment == null) {
            X35DisplayFragment fragment = new X35LensLinkageDeviceEventControlFragment();
            eventControlFragment = fragment;
            attachFragment(fragment);
            mTitlePlayback.addOnTabSelectedListener((TabLayout.OnTabSelectedListener) fragment);
        }
        return eventControlFragment;
    }

    private Fragment getEventLandFragment() {
        // Landscape counterpart of getEventControlFragment, with the same tab listener
        // registration on creation.
        if (eventLandFragment == null) {
            X35DisplayFragment fragment = new X35LensLinkageDeviceEventControl4LandFragment();
            eventLandFragment = fragment;
            attachFragment(fragment);
            mTitlePlayback.addOnTabSelectedListener((TabLayout.OnTabSelectedListener) fragment);
        }
        return eventLandFragment;
    }

    private Fragment getCallFragment() {
        if (callFragment == null) {
            callFragment = newPage(CALL_PAGE);
            attachFragment(callFragment);
        }
        return callFragment;
    }

    private Fragment getForceDemolitionFragment() {
        if (forceDemolitionFragment == null) {
            forceDemolitionFragment = new X35BinocularForceDemolitionControlFragment();
            attachFragment(forceDemolitionFragment);
        }
        return forceDemolitionFragment;
    }

    private Fragment getFloatFragment() {
        // Also sets videoView, which onStartPlay, hideLoading, showLoading and setChannel
        // dereference, so the float page must be set up before those calls; initViews does this
        // first.
        if (floatFragment == null) {
            X35DisplayFloatFragment fragment = new X35DisplayFloatFragment();
            floatFragment = fragment;
            videoView      = (VideoView) fragment;
            attachFragment(fragment);
        }
        return floatFragment;
    }

    private TabLayout.OnTabSelectedListener getTabSelectedListener() {
        // Prefers the current page when it listens to tabs, then the portrait event page, then the
        // landscape one; returns null when none of them exists.
        X35DisplayFragment fragment = currentFragment;
        if (!(fragment instanceof TabLayout.OnTabSelectedListener)) {
            fragment = eventControlFragment;
            if (fragment == null) {
                fragment = eventLandFragment;
            }
        }
        return (TabLayout.OnTabSelectedListener) fragment;
    }

    // ─── Listeners / Receivers ────────────────────────────────────────────────

    private class ScreenOffReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            // Turning the screen off leaves the screen through exitPage in silent mode, which
            // skips the pages' back checks on the normal path.
            if (action.equals("android.intent.action.SCREEN_OFF")) {
                exitPage(false, true);
            }
        }
    }

    // ─── Activity Lifecycle ───────────────────────────────────────────────────

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved flags are read before super.onCreate so they already hold their restored
        // values for the rest of creation.
        if (savedInstanceState != null) {
            needsRestore = true;
            isPlayback  = savedInstanceState.getBoolean("IS_PLAYBACK", false);
            isLandUi     = savedInstanceState.getBoolean("IS_LANDUI", false);
            displayAreaHeight = savedInstanceState.getInt("DISPLAY_AREA_HEIGHT", 0);
        }
        super.onCreate(savedInstanceState);
        // Finishes when the uid_key device is not in the device list; finish only schedules the
        // close, so creation still runs to its end.
        if (DeviceListManager.getInstance(this).findDevice(getIntent().getStringExtra("uid_key")) == null) {
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Saves the same three values that onCreate reads back.
        outState.putBoolean("IS_PLAYBACK", isPlayback);
        outState.putBoolean("IS_LANDUI", isLandUi);
        outState.putInt("DISPLAY_AREA_HEIGHT", displayAreaHeight);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void init() {
        // Views are bound first because initData and initViews use them; initData must come before
        // initViews, which needs displaySize and orientationHelper; updateStatusBar reads the
        // currentFragment that initViews sets.
        ButterKnife.bind(this);
        initData();
        initViews();
        updateStatusBar();
        EventBus.register(cruiseCallback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The tracked page name follows isPlayback and is closed with the same name in onPause.
        String screenName = isPlayback ? "PPlayback" : "PLive";
        PVStatisticsLogger.getInstance().trackFragment(screenName, true);
    }

    @Override
    protected void onPause() {
        // The decode type is recorded only when the display mode is above 0: 0 in reverse mode,
        // 1 otherwise.
        if (player != null) {
            // The stream type is recorded whenever a player is bound, before the display-mode
            // check that guards the decode type.
            uploadHelper.setStreamType(player.getWindowSplitMode());
            if (player.getDisplayMode() > 0) {
                uploadHelper.setDecodeType(player.isReverseMode() ? 0 : 1);
            }
        }
        super.onPause();
        String screenName = isPlayback ? "PPlayback" : "PLive";
        PVStatisticsLogger.getInstance().trackFragment(screenName, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sends the statistics collected during the visit, then detaches the player and video
        // frame callbacks so they no longer reach this activity.
        uploadHelper.upload();
        orientationHelper.disable();
        if (player != null) {
            player.setPlayerCallback(null);
        }
        if (videoPlayer != null) {
            videoPlayer.setCallback(null);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // A dialog still showing when its activity is destroyed leaks its window, so it is closed
        // here.
        if (adDialog != null && adDialog.isShowing()) {
            adDialog.dismiss();
        }
        if (screenOffReceiver != null) {
            unregisterReceiver(screenOffReceiver);
            screenOffReceiver = null;
        }
        EventBus.unregister(cruiseCallback);
        if (guideController != null) {
            guideController.remove();
            guideController = null;
        }
    }

    // ─── Configuration / Orientation ─────────────────────────────────────────

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Read before super, because afterwards the resources report the new configuration.
        int oldOrientation = getResources().getConfiguration().orientation;
        super.onConfigurationChanged(newConfig);

        // Both pop-ups are laid out for one orientation, so they are closed on any configuration
        // change.
        if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
            bottomSheetDialog.dismiss();
        }
        if (displayModeWindow != null && displayModeWindow.isShowing()) {
            displayModeWindow.dismiss();
        }
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            exitFullScreen();
            // Posts the aspect update that onVideoSizeChanged held back while the display was
            // rotated.
            if (pendingRunnable != null) {
                mDisplayView.post(pendingRunnable);
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            enterFullScreen();
            // Beyond closing the ad, calling onFinish directly also stores the "hide" choice if
            // its checkbox is ticked and clears countDownTimer.
            if (countDownTimer != null) {
                // force-fire the countdown finish to dismiss the dialog quickly
                countDownTimer.cancel();
                countDownTimer.onFinish();
            }
        }
        // The status bar is refreshed here only when the screen was portrait and stays portrait,
        // as for a change that is not a rotation.
        if (oldOrientation == Configuration.ORIENTATION_PORTRAIT
                && oldOrientation == newConfig.orientation) {
            updateStatusBar();
        }
    }

    @Override
    public boolean isFullscreen() {
        // Landscape counts as full screen, whatever isLandUi says.
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    protected void enterFullScreen() {
        // Sets landscape layout: window flags first, then insets and system UI, then picture
        // layout, then page switch.
        isLandUi = true;
        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        final View decorView = getWindow().getDecorView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    // When any system inset is non-zero, API 29 and later zero all system window
                    // insets, while older versions drop only the top one, e.g. insets (0, 80, 0,
                    // 120) become (0, 0, 0, 120).
                    int top    = insets.getSystemWindowInsetTop();
                    int bottom = insets.getSystemWindowInsetBottom();
                    int left   = insets.getSystemWindowInsetLeft();
                    int right  = insets.getSystemWindowInsetRight();
                    if (top > 0 || left > 0 || right > 0 || bottom > 0) {
                        if (Build.VERSION.SDK_INT >= 29) {
                            insets = new WindowInsets.Builder(insets)
                                    .setSystemWindowInsets(Insets.of(0, 0, 0, 0))
                                    .build();
                        } else {
                            insets = insets.replaceSystemWindowInsets(left, 0, right, bottom);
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
                // Reapplies the immersive flags whenever the system UI visibility changes, so bars
                // shown by a swipe are hidden again.
                decorView.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        });

        // A 1 dp stroke and 5 dp corners mark the gun card as the small corner window.
        setCardStroke(true, mGunMcv);
        FrameLayout.LayoutParams floatParams =
                (FrameLayout.LayoutParams) mDisplayFloatFl.getLayoutParams();
        // The float overlay starts at the top and fills the height (-1 is MATCH_PARENT), as no
        // title bar is shown in landscape.
        floatParams.topMargin = 0;
        floatParams.height    = -1;
        mDisplayFloatFl.setLayoutParams(floatParams);

        // The main area fills the screen and the gun area becomes the corner window;
        // setMediaMuted(true, false) then turns on player scale and page swipe and turns off
        // snapshot and mirror on the video frame.
        layoutPip(mDisplayAreaFl, mDisplayAreaFlGun);
        setMediaMuted(true, false);

        mTitleFl.setVisibility(View.GONE);
        mDisplayScreenshotSnv.setVisibility(View.GONE);
        mDisplayScreenshotSnvLand.setVisibility(View.GONE);
        mDiverView.setVisibility(View.GONE);

        // The bottom-sheet and display-mode pop-ups are closed in onConfigurationChanged; these
        // two are closed here.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        if (channelWindow != null && channelWindow.isShowing()) channelWindow.dismiss();

        // Switches pages only after the layout is set; a showing guide is removed since it points
        // at portrait views.
        switchToLiveLand();
        if (guideController != null) {
            guideController.remove();
            guideController = null;
        }
    }

    @CallSuper
    protected void exitFullScreen() {
        isLandUi = false;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(lp);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        final View decorView = getWindow().getDecorView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            decorView.setOnApplyWindowInsetsListener(null);
        }
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        // On any visibility change the system bars, status bar style and title bar are made
        // visible again.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                updateStatusBar();
                mTitleFl.setVisibility(View.VISIBLE);
            }
        });
        // Returns to the child order that restoreGunLayout uses; onDisplayAreaGunClicked sets it
        // to true when the gun area is made large.
        mRootFl.setShouldChangeOrder(false);

        int titleH    = getResources().getDimensionPixelSize(R.dimen.h);
        int dividerH  = (int) DensityUtils.dpToPx(this, 0.5f);

        FrameLayout.LayoutParams displayParams =
                (FrameLayout.LayoutParams) mDisplayAreaFl.getLayoutParams();
        displayParams.width  = -1;
        int areaH = displayAreaHeight;
        // Example: titleH 150 and displayAreaHeight 607 give a main area 607 high at top 150; when
        // the height is still 0, dimension j is used.
        displayParams.height = areaH == 0
                ? getResources().getDimensionPixelSize(R.dimen.j)
                : areaH;
        displayParams.topMargin   = titleH;
        displayParams.rightMargin = 0;
        displayParams.gravity     = Gravity.CENTER_HORIZONTAL;
        mDisplayAreaFl.setLayoutParams(displayParams);

        FrameLayout.LayoutParams floatParams =
                (FrameLayout.LayoutParams) mDisplayFloatFl.getLayoutParams();
        floatParams.topMargin = titleH;
        // Float overlay covers both pictures and the divider, e.g. 607 * 2 + 1 = 1215.
        floatParams.height    = displayAreaHeight * 2 + dividerH;
        mDisplayFloatFl.setLayoutParams(floatParams);

        FrameLayout.LayoutParams gunParams =
                (FrameLayout.LayoutParams) mDisplayAreaFlGun.getLayoutParams();
        gunParams.width      = -1;
        gunParams.height     = displayAreaHeight;
        gunParams.gravity    = Gravity.NO_GRAVITY;
        // Gun area sits below the main area and the divider, e.g. 150 + 607 + 1 = 758.
        gunParams.topMargin  = titleH + displayAreaHeight + dividerH;
        gunParams.rightMargin = 0;

        mDisplayScreenshotSnv.setVisibility(View.GONE);
        mDisplayScreenshotSnvLand.setVisibility(View.GONE);
        mTitleFl.setVisibility(View.VISIBLE);
        mDiverView.setVisibility(View.VISIBLE);
        // No card is highlighted in portrait; after switching to the live page,
        // setMediaMuted(true, true) turns on all four player and video frame features.
        setCardStroke(false, mGunMcv);
        setCardStroke(false, mBallMcv);
        switchToLive();
        setMediaMuted(true, true);
    }

    // ─── Media / Layout Helpers ───────────────────────────────────────────────

    private void setMediaMuted(boolean withCamera, boolean withGun) {
        if (player != null) {
            player.setScaleEnabled(withCamera);
            player.setPageSwipeEnabled(withCamera);
        }
        if (videoPlayer != null) {
            videoPlayer.setSnapshotEnabled(withGun);
            videoPlayer.setMirror(withGun);
        }
    }

    /**
     * Returns true only when it has just inserted a new first tab into a bar with fewer than two
     * tabs; removing the first tab, or doing nothing, returns false; selectTab uses the result as
     * showFirst.
     */
    private boolean toggleFirstTab(boolean show) {
        if (show) {
            if (mTitlePlayback.getTabCount() < 2) {
                tabFirst = mTitlePlayback.newTab();
                tabFirst.setTag(1);
                tabFirst.setCustomView(createTabTextView(getString(StringResourceIds.uo)));
                mTitlePlayback.addTab(tabFirst, 0);
                return true;
            }
        } else if (mTitlePlayback.getTabCount() == 2) {
            mTitlePlayback.removeTabAt(0);
        }
        return false;
    }

    private TextView createTabTextView(CharSequence text) {
        // Wrap-content label, at least 60 dp wide, 17 sp, black, single line and centred.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
        TextView tv = new SingleLineZoomTextView(this);
        tv.setLayoutParams(params);
        tv.setMinWidth((int) DensityUtils.dpToPx(this, 60.0f));
        tv.setTextSize(17.0f);
        tv.setText(text);
        tv.setTextColor(Color.BLACK);
        tv.setSingleLine();
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    /**
     * Builds both tabs without adding them (addTabs does that); whichever label has the longer
     * text gets the layout listener.
     */
    private void initTabs(String hdText) {
        CharSequence sdText = getString(StringResourceIds.HD);
        final TextView tvSd;
        final TextView tvHd;
        if (sdText.length() > hdText.length()) {
            tvSd = createTabTextView(sdText);
            tvHd = createTabTextView(hdText);
            tvSd.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Once the longer label is laid out in portrait with a width, the
                            // shorter one takes its pixel text size (unit 0 is pixels) and its
                            // width, so both tabs match; the listener then removes itself, and in
                            // landscape it keeps waiting.
                            if (getResources().getConfiguration().orientation
                                    == Configuration.ORIENTATION_PORTRAIT
                                    && tvSd.getWidth() > 0) {
                                tvHd.setTextSize(0, tvSd.getTextSize());
                                tvHd.setWidth(tvSd.getWidth());
                                tvSd.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                        }
                    });
        } else {
            tvHd = createTabTextView(hdText);
            tvSd = createTabTextView(sdText);
            tvHd.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (getResources().getConfiguration().orientation
                                    == Configuration.ORIENTATION_PORTRAIT
                                    && tvHd.getWidth() > 0) {
                                tvSd.setTextSize(0, tvHd.getTextSize());
                                tvSd.setWidth(tvHd.getWidth());
                                tvHd.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                        }
                    });
        }
        // tabFirst, tag 1, shows the HD string resource; tabSecond, tag 2, shows the text passed
        // in.
        mTitlePlayback.setTabIndicatorFullWidth(false);
        tabFirst = mTitlePlayback.newTab();
        tabFirst.setTag(1);
        tabFirst.setCustomView(tvSd);
        tabSecond = mTitlePlayback.newTab();
        tabSecond.setTag(2);
        tabSecond.setCustomView(tvHd);
    }

    private void updateDisplayLayout() {
        FrameLayout.LayoutParams ballParams =
                (FrameLayout.LayoutParams) mDisplayAreaFl.getLayoutParams();
        FrameLayout.LayoutParams gunParams =
                (FrameLayout.LayoutParams) mDisplayAreaFlGun.getLayoutParams();
        FrameLayout.LayoutParams divParams =
                (FrameLayout.LayoutParams) mDiverView.getLayoutParams();
        FrameLayout.LayoutParams floatParams =
                (FrameLayout.LayoutParams) mDisplayFloatFl.getLayoutParams();

        // Landscape only stretches the main area; the portrait branch restacks all areas from
        // displayAreaHeight.
        if (isFullscreen()) {
            ballParams.height = -1;
        } else {
            int titleH   = getResources().getDimensionPixelSize(R.dimen.h);
            int dividerH = (int) DensityUtils.dpToPx(this, 0.5f);
            ballParams.height = displayAreaHeight;
            ballParams.topMargin  = titleH;
            divParams.topMargin   = titleH + displayAreaHeight;
            gunParams.height      = displayAreaHeight;
            gunParams.topMargin   = titleH + displayAreaHeight + dividerH;
            floatParams.topMargin = titleH;

            // Normal pages leave room for both pictures, while the call and force-demolition pages
            // leave room for one and shrink the overlay to it: with h 607 and title 150, padding
            // is 1364 versus 757.
            if (currentFragment == null
                    || (!currentFragment.isCallPage() && !currentFragment.isForceDemolition())) {
                mPlayControlFl.setPadding(0, displayAreaHeight * 2 + titleH, 0, 0);
                floatParams.height = displayAreaHeight * 2 + dividerH;
            } else {
                mPlayControlFl.setPadding(0, displayAreaHeight + titleH, 0, 0);
                floatParams.height = displayAreaHeight;
            }
            if (eventControlFragment != null) {
                eventControlFragment.setAspectRatio(16.0f / 9.0f);
            }
        }
        mDisplayAreaFl.setLayoutParams(ballParams);
        mDisplayFloatFl.setLayoutParams(floatParams);
        mDisplayAreaFlGun.setLayoutParams(gunParams);
    }

    public void setCardStroke(boolean isSelected, MaterialCardView card) {
        // Selected cards get a 1 dp stroke and 5 dp corners; unselected ones get neither.
        card.setStrokeWidth(isSelected ? (int) DensityUtils.dpToPx(this, 1.0f) : 0);
        card.setRadius(isSelected      ? (int) DensityUtils.dpToPx(this, 5.0f) : 0.0f);
    }

    private void exitPage(boolean fromBack, boolean silent) {
        // Needs currentFragment to be set. Normal pages and the call/force-demolition pages leave
        // by different paths.
        if (!currentFragment.isCallPage() && !currentFragment.isForceDemolition()) {
            if (!silent) {
                // Any page returning false from handleBack stops the exit and nothing else
                // happens; silent exits skip this check.
                for (X35DisplayFragment f : fragments) {
                    if (!f.handleBack(fromBack)) {
                        return;
                    }
                }
            }
            for (X35DisplayFragment f : fragments) {
                f.onExit(silent);
            }
            final boolean returnPre = getIntent().getBooleanExtra("return_pre_page", false);
            if (silent) {
                // A silent exit finishes at once and reports RESULT_OK only when return_pre_page
                // is set and from is 11.
                if (returnPre && from == 11) {
                    setResult(RESULT_OK);
                }
                finish();
            } else {
                // Leaving is delayed by 300 ms when the player's display mode is not 0, otherwise
                // by 200 ms.
                long delay = (player.getDisplayMode() != 0) ? 300L : 200L;
                mDisplayView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // From 7 or 21, or 11 with return_pre_page, the screen returns RESULT_OK
                        // and finishes; otherwise it routes to the main activity with from 10 and
                        // the disconnect flag, and this branch does not call finish itself.
                        if (from == 7 || from == 21 || (returnPre && from == 11)) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            Router.build("com.bravora.modulemain.mvpdisplay.activity.X35MainActivity")
                                    .with("from",   10)
                                    .with("result", hasResult)
                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    .go(X35BinocularDeviceDisplayActivity.this);
                        }
                    }
                }, delay);
            }
        } else {
            // Only with is_open does this branch route anywhere; with is_same_device too it
            // switches back to the live page and stays open.
            if (getIntent().getBooleanExtra("is_open", false)) {
                if (getIntent().getBooleanExtra("is_same_device", false)) {
                    switchToLive();
                    return;
                }
                Router.build("com.bravora.modulemain.mvpdisplay.activity.X35MainActivity")
                        .with("from",   10)
                        .with("result", hasResult || hasAlert)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .go(this);
            }
            // The page's handleBack result is ignored here: the screen finishes regardless, with
            // custom transition animations.
            currentFragment.handleBack(fromBack);
            finish();
            overridePendingTransition(R.anim.b, R.anim.c);
        }
    }

    // ─── View Initialization ──────────────────────────────────────────────────

    private void initData() {
        // Reads the intent into fields and the shared page arguments, measures the screen and
        // starts the screen-off receiver and orientation helper, both released in onDestroy.
        uploadHelper = new ActivityLogUploader(this);
        uid     = getIntent().getStringExtra("uid_key");
        from    = getIntent().getIntExtra("from", 4);
        channel = getIntent().getIntExtra("channel",       0);

        fragmentArgs = new Bundle();
        fragmentArgs.putString("uid_key",  uid);
        fragmentArgs.putInt("channel", channel);
        fragmentArgs.putInt("from",         from);

        // A timestamp is passed to the pages only when the intent has one; -1 stands for absent.
        int timestamp = getIntent().getIntExtra("timestamp", -1);
        if (timestamp != -1) {
            fragmentArgs.putInt("timestamp", timestamp);
        }
        presenter.readArguments(fragmentArgs);

        if (from == 21 || from == 7) {
            uploadHelper.setOpenedExternally(true);
        }

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        displaySize = new Size(1080, 1920);
        // Real metrics include the system bars; in landscape the axes are swapped, so 2400 x 1080
        // becomes width 1080 and height 2400, and the 1080 x 1920 start value is always
        // overwritten.
        if (isFullscreen()) {
            displaySize.setWidth(dm.heightPixels);
            displaySize.setHeight(dm.widthPixels);
        } else {
            displaySize.setWidth(dm.widthPixels);
            displaySize.setHeight(dm.heightPixels);
        }

        screenOffReceiver = new ScreenOffReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.SCREEN_OFF");
        registerReceiver(screenOffReceiver, filter);

        orientationHelper = new OrientationHelper(this);
        orientationHelper.enable();
    }

    private void updateStatusBar() {
        StatusBarUtils2.setTransparent(this, true);
        StatusBarUtils2.fitWindow(this);
        // Force demolition gets colour j0 with dark status-bar icons; other pages get black, and
        // updateLiveMode turns dark icons off when leaving force demolition.
        if (currentFragment != null && currentFragment.isForceDemolition()) {
            StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.j0));
            StatusBarUtils2.setDarkMode(this, true);
        } else {
            StatusBarUtils.setStatusBarColor(this, Color.BLACK);
        }
    }

    private void initViews() {
        // In right-to-left locales the back arrow is mirrored.
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault())
                == View.LAYOUT_DIRECTION_RTL) {
            mTitleBackIv.setRotationY(180.0f);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mTitleSettingsIv.setImageResource(R.mipmap.W7);
        // This mask drives only the main area's loading view until bindDevice installs one that
        // drives both.
        mDisplayView.setILoadingMask(mLoadingClvBall);

        // 16:9 height from the portrait width, truncated: 1080 / 1.7777778 gives 607.
        displayAreaHeight = (int) (displaySize.getWidth() / 1.7777778f);

        // A restored float page is reused and rewired; otherwise a new one is added into container
        // j7.
        floatFragment = findFragment(X35DisplayFloatFragment.class);
        if (floatFragment == null) {
            FragmentUtils.addFragment(getSupportFragmentManager(), getFloatFragment(), R.id.j7);
        } else {
            videoView = (VideoView) floatFragment;
            attachFragment(floatFragment);
        }

        if (needsRestore) {
            X35DisplayFragment f;

            // Each restored page is kept only when it fits the saved state: live pages need live
            // mode in their own orientation, event pages need playback in theirs, and call and
            // force-demolition need portrait live; all others are removed.
            f = findFragment(LIVE_PAGE);
            if (f != null) {
                if (isPlayback || isLandUi) FragmentUtils.removeFragment(getSupportFragmentManager(), f);
                else                        attachFragment(f);
            }
            f = findFragment(LIVE_LAND_PAGE);
            if (f != null) {
                if (isPlayback || !isLandUi) FragmentUtils.removeFragment(getSupportFragmentManager(), f);
                else                        attachFragment(f);
            }
            f = findFragment(X35LensLinkageDeviceEventControlFragment.class);
            if (f != null) {
                if (!isPlayback || isLandUi) FragmentUtils.removeFragment(getSupportFragmentManager(), f);
                else                         attachFragment(f);
            }
            f = findFragment(X35LensLinkageDeviceEventControl4LandFragment.class);
            if (f != null) {
                if (!isPlayback || !isLandUi) FragmentUtils.removeFragment(getSupportFragmentManager(), f);
                else                          attachFragment(f);
            }
            f = findFragment(CALL_PAGE);
            if (f != null) {
                if (isPlayback || isLandUi) FragmentUtils.removeFragment(getSupportFragmentManager(), f);
                else                        attachFragment(f);
            }
            f = findFragment(X35BinocularForceDemolitionControlFragment.class);
            if (f != null) {
                if (isPlayback || isLandUi) FragmentUtils.removeFragment(getSupportFragmentManager(), f);
                else                        attachFragment(f);
            }

            // From 37 opens the call page and 39 the force-demolition page; anything else opens
            // the live page, re-enters landscape if it was saved, and sets padding from dimension
            // g; needsRestore is cleared only on that last path.
            int bootFrom = this.from;
            if (bootFrom == 37) {
                showOneKeyCall();
            } else if (bootFrom == 39) {
                showForceDemolition();
            } else {
                switchToLive();
                if (isLandUi) enterFullScreen();
                if (displayAreaHeight != 0) {
                    mPlayControlFl.setPadding(
                            0,
                            displayAreaHeight
                                    + getResources().getDimensionPixelSize(R.dimen.g),
                            0, 0);
                }
                needsRestore = false;
            }
        } else {
            int bootFrom = this.from;
            if (bootFrom == 37) {
                showOneKeyCall();
            } else if (bootFrom == 39) {
                showForceDemolition();
            } else {
                switchToLive();
            }
        }
    }

    // ─── Stream Start ─────────────────────────────────────────────────────────

    public void startPlay(int quality, int videoMode) {
        startDeviceStream(quality, videoMode);
    }

    private void startDeviceStream(int quality, int videoMode) {
        // Orientation is unlocked except on the call and force-demolition pages, which keep the
        // portrait lock they set.
        if (currentFragment == null
                || (!currentFragment.isCallPage()
                && !currentFragment.isForceDemolition())) {
            orientationHelper.setOrientationMode(OrientationEventListener.ORIENTATION_UNKNOWN);
        }
        // Once set this stays true for the activity's life, and isRecording returns it.
        isStreamStarted = true;
        presenter.attachPlayer(player, 2.0f);
        // Channel 0 is announced to the presenter and every page as a fresh, not-recording
        // connection (-1, 0); any other channel is passed to player.setTimeout, so a player must
        // be bound by then.
        if (channel == 0) {
            presenter.onChannelChanged(0);
            for (X35DisplayFragment f : fragments) {
                f.onConnectionChanged(false, -1, 0);
            }
        } else {
            player.setTimeout(channel);
        }
    }

    /**
     * The toast is optional; on success the path notice is shown in the view for the current
     * orientation, and a failure shows nothing beyond the toast.
     */
    private void showScreenshot(boolean showToast, boolean success, String path) {
        if (showToast) {
            showToast(success ? StringResourceIds.Y0 : StringResourceIds.X0);
        }
        if (success) {
            if (isLandUi) {
                mDisplayScreenshotSnvLand.setPath(path);
                mDisplayScreenshotSnvLand.setVisibility(View.VISIBLE);
            } else {
                mDisplayScreenshotSnv.setPath(path);
                mDisplayScreenshotSnv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Always returns false. Picking the current channel does nothing; otherwise the current
     * channel is closed before the new one opens, and the display mode is reset to 0 when it is
     * above 0.
     */
    private boolean onChannelSelected(int index, MultiItemData item, int count) {
        if (item.getValue() == getChannel()) return false;
        // The old channel goes to setAspect before the new value goes to setTimeout.
        player.setAspect(getChannel());
        if (player.getDisplayMode() > 0) {
            player.setDisplayMode(0);
        }
        player.setTimeout(item.getValue());
        return false;
    }

    /**
     * Cancelling the timer keeps onFinish from dismissing and saving the choice a second time.
     */
    private void onLaterClicked(CheckBox checkBox, AlertDialog alertDialog, View v) {
        if (checkBox.isChecked()) {
            presenter.hideAdForUid(uid);
        }
        alertDialog.dismiss();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * previewAd opens the cloud store with from 26 plus channel and uid; previewIotAd passes only
     * from 22; other types open it with empty extras.
     */
    private void onAdClicked(String adType, AlertDialog alertDialog, CheckBox checkBox, View v) {
        Bundle extras = new Bundle();
        if ("previewAd".equals(adType)) {
            extras.putInt("from",        26);
            extras.putInt("channel",     channel);
            extras.putString("uid_key",  uid);
        } else if ("previewIotAd".equals(adType)) {
            extras.putInt("from",        22);
        }
        Intent intent = new Intent(this, CloudStoreActivity03.class);
        intent.putExtras(extras);
        startActivity(intent);
        alertDialog.dismiss();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (checkBox.isChecked()) {
            presenter.hideAdForUid(uid);
        }
    }

    /**
     * deviceType 2 targets the second tab, anything else the first; the currently selected tab
     * must exist for the tag read.
     */
    private void selectTab(int deviceType, boolean showFirst) {
        TabLayout.Tab currentTab =
                mTitlePlayback.getTabAt(mTitlePlayback.getSelectedTabPosition());
        if (deviceType == 2) {
            // When the target is already selected and no tab was just added, TabLayout would not
            // call onTabSelected, so the labels are recoloured (target black, other colour g) and
            // the listener is called directly.
            if (!showFirst
                    && 2 == ((Integer) currentTab.getTag()).intValue()) {
                TextView tvSecond = (TextView) tabSecond.getCustomView();
                if (tvSecond != null) tvSecond.setTextColor(Color.BLACK);
                TextView tvFirst = (TextView) tabFirst.getCustomView();
                if (tvFirst != null) tvFirst.setTextColor(getResources().getColor(R.color.g));
                getTabSelectedListener().onTabSelected(tabSecond);
            } else {
                mTitlePlayback.selectTab(tabSecond);
            }
        } else {
            if (!showFirst
                    && 2 != ((Integer) currentTab.getTag()).intValue()) {
                TextView tvSecond = (TextView) tabSecond.getCustomView();
                if (tvSecond != null) tvSecond.setTextColor(getResources().getColor(R.color.g));
                TextView tvFirst = (TextView) tabFirst.getCustomView();
                if (tvFirst != null) tvFirst.setTextColor(Color.BLACK);
                getTabSelectedListener().onTabSelected(tabFirst);
            } else {
                mTitlePlayback.selectTab(tabFirst);
            }
        }
    }

    /**
     * Safe to call again on the same page: the list holds it once, while arguments, item manager
     * and host are set on every call.
     */
    private void attachFragment(X35DisplayFragment fragment) {
        if (!fragments.contains(fragment)) {
            fragments.add(fragment);
        }
        fragment.setArguments(fragmentArgs);
        fragment.setItemManager(messageSender);
        fragment.setHost(this);
    }

    private void addTabs(boolean available, int deviceType) {
        // For type 2 the second tab is added, and with the first one available it is inserted
        // before it and the second selected; otherwise the first comes before the second; colour g
        // marks the label that is not selected.
        if (deviceType == 2) {
            mTitlePlayback.addTab(tabSecond);
            if (available) {
                mTitlePlayback.addTab(tabFirst, 0);
                mTitlePlayback.selectTab(tabSecond);
                ((TextView) tabFirst.getCustomView()).setTextColor(
                        getResources().getColor(R.color.g));
            }
        } else {
            if (available) {
                mTitlePlayback.addTab(tabFirst);
            }
            mTitlePlayback.addTab(tabSecond);
            ((TextView) tabSecond.getCustomView()).setTextColor(
                    getResources().getColor(R.color.g));
        }
    }

    private void showForceDemolition() {
        // Swaps the chrome to force-demolition styling and locks portrait; updateLiveMode undoes
        // these changes later.
        previousFragment = currentFragment;
        mRootFl.setBackgroundColor(getResources().getColor(R.color.j0));
        mPlayForceDemolitionControlFl.setVisibility(View.VISIBLE);
        mTitleForceDemolitionFl.setVisibility(View.VISIBLE);
        mDiverView.setVisibility(View.GONE);
        mTitleNormalFl.setVisibility(View.GONE);
        orientationHelper.setOrientationMode(Configuration.ORIENTATION_PORTRAIT);
        // First use reuses a restored page or adds a new one into container dq; a page already
        // held and added is only reactivated.
        if (forceDemolitionFragment == null) {
            forceDemolitionFragment = findFragment(X35BinocularForceDemolitionControlFragment.class);
            if (forceDemolitionFragment == null) {
                FragmentUtils.addFragment(getSupportFragmentManager(), getForceDemolitionFragment(), R.id.dq);
            } else {
                attachFragment(forceDemolitionFragment);
            }
        } else if (forceDemolitionFragment.isAdded()) {
            forceDemolitionFragment.setActive(true, true);
        }
        currentFragment = forceDemolitionFragment;
    }

    private void showOneKeyCall() {
        // Same pattern as showForceDemolition for the call page, with container iq.
        previousFragment = currentFragment;
        mRootFl.setBackground(getResources().getDrawable(R.mipmap.y));
        mPlayOneKeyCallControlFl.setVisibility(View.VISIBLE);
        mTitleOneKeyCallTv.setVisibility(View.VISIBLE);
        mDiverView.setVisibility(View.GONE);
        mTitleNormalFl.setVisibility(View.GONE);
        orientationHelper.setOrientationMode(Configuration.ORIENTATION_PORTRAIT);
        if (callFragment == null) {
            callFragment = findFragment(CALL_PAGE);
            if (callFragment == null) {
                FragmentUtils.addFragment(getSupportFragmentManager(), getCallFragment(), R.id.iq);
            } else {
                attachFragment(callFragment);
            }
        } else if (callFragment.isAdded()) {
            callFragment.setActive(true, true);
        }
        currentFragment = callFragment;
        // the live page under the call page opens the doorbell's stream, which an answered call goes on over
        if (findFragment(LIVE_PAGE) == null) {
            FragmentUtils.addFragment(getSupportFragmentManager(), getLiveFragment(), R.id.gq);
        }
    }

    @Override
    public void setDisplayMode(int mode) {
        // The value is set as the player's display mode and saved as the display mode value.
        // Positive values also refresh the mode list and set images 42 and 43 from the first
        // matching item.
        player.setDisplayMode(mode);
        presenter.setDisplayModeValue(mode);
        // The loop reads multiItemList as last given to updateMultiItems, stops at the first
        // matching value, and leaves the images unchanged when none matches.
        if (mode > 0) {
            presenter.updateModeList(player.isReverseMode());
            for (MultiItemData item : multiItemList) {
                if (item.getValue() == mode) {
                    messageSender.setImage(42, false, item.getDisplayImgResId());
                    messageSender.setImage(43, false, item.getDisplayLandImgResId());
                    return;
                }
            }
        }
    }

    @Override
    public void bindDevice(PlayerControl player) {
        // Only the first player is taken; later calls are ignored.
        if (this.player != null) return;
        this.player = player;

        player.setFrameProcessor(new BinocularDisplayListener(this));

        player.setPlayerCallback(new PlayerCallback() {
            @Override
            public void onAutoAnimationStop() {
                // Auto animation stopping turns cruise off for listeners of cruiseCallback.
                showToast(StringResourceIds.v5);
                Bundle extras = new Bundle();
                extras.putBoolean("cruise_status", false);
                EventBus.dispatch(cruiseCallback, extras);
            }

            @Override
            public void onSingleTap(int sceneMode, int ratioMode, int width, int height) {
                // A tap on the main picture first restores the landscape layout in which it is
                // large, then tells every page.
                restoreGunLayout();
                for (X35DisplayFragment f : fragments) {
                    f.onDisplayClicked(sceneMode, ratioMode, width, height);
                }
            }

            @Override
            public void onScaleChanged(float value, float min, float max) {
                for (X35DisplayFragment f : fragments) {
                    f.onZoomChanged(value, min, max);
                }
            }

            @Override
            public void onScreenListChanged(int mode, int[] y, int[] h, int[] w) {
                // Modes 0 and 2 get the (0, 0) border and mode 1 gets (-1, 0); other modes leave
                // the border as it is.
                if (mode == 2 || mode == 0) {
                    player.setBorderColor(0,  0);
                } else if (mode == 1) {
                    player.setBorderColor(-1, 0);
                }
                for (X35DisplayFragment f : fragments) {
                    f.onRegionsChanged(mode, y, h, w);
                }
            }

            @Override
            public void onDoubleTapSwitch(int x, int y, int width, int height) {
                // Hides the main loading view only when the reported width is 0 and it is showing.
                if (width == 0 && mLoadingClvBall.getVisibility() == View.VISIBLE) {
                    mLoadingClvBall.setVisibility(View.GONE);
                }
            }

            @Override
            public void onExternalScale(float progress, boolean success) {
                for (X35DisplayFragment f : fragments) {
                    f.onZoomChanged(progress, success);
                }
            }

            @Override
            public void onSwipeDirection(int status) {
                for (X35DisplayFragment f : fragments) {
                    f.onStatusChanged(status);
                }
            }

            @Override
            public void onPageChanged(int x, int y, int width, int height) {
                for (X35DisplayFragment f : fragments) {
                    f.onSplitChanged(x, y, width, height);
                }
            }

            @Override
            public int getDoubleTapType() {
                return presenter.getDisplayMode();
            }

            @Override
            public void onScreenSelected(boolean record, int day, int progress) {
                // The progress value is passed to the presenter as the channel; cruise is reported
                // on only when the channel is panoramic, item 39 exists and the player is auto
                // animating.
                presenter.onChannelChanged(progress);
                for (X35DisplayFragment f : fragments) {
                    f.onConnectionChanged(record, day, progress);
                }
                if (presenter.isPanoramaOnChannel()
                        && messageSender != null
                        && player != null
                        && messageSender.getItem(39) != null
                        && player.isAutoAnimating()) {
                    Bundle extras = new Bundle();
                    extras.putBoolean("cruise_status", true);
                    EventBus.dispatch(cruiseCallback, extras);
                }
            }

            @Override
            public void onVideoSizeChanged(int frequency) {
                // A 1920 x 1080 stream gives ratio 1920 / 1080 = 1.7778; a null size leaves any
                // pending update in place.
                final Size size = player.getVideoSize(frequency);
                if (size == null) return;
                // Only the newest update may run, so an older one still queued is removed first.
                if (pendingRunnable != null) {
                    mDisplayView.removeCallbacks(pendingRunnable);
                }
                pendingRunnable = new Runnable() {
                    @Override
                    public void run() {
                        pendingRunnable = null;
                        presenter.onZoomChanged(
                                frequency,
                                size.getWidth() * 1.0f / size.getHeight());
                    }
                };
                // Sideways rotations keep the runnable for onConfigurationChanged to post on
                // return to portrait.
                int rotation = getWindowManager().getDefaultDisplay().getRotation();
                if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
                    mDisplayView.post(pendingRunnable);
                }
            }
        });

        // Replaces the mask set in initViews so the main and gun loading views show and hide
        // together; page and split are ignored and nothing reports as loading.
        mDisplayView.setILoadingMask(new LoadingMask() {
            @Override
            public void setPage(int page) {
            }

            @Override
            public void setSplit(int split) {
            }

            @Override
            public boolean isLoading(int index) {
                return false;
            }

            @Override
            public void showLoading(int value) {
                mLoadingClvBall.showLoading(value);
                mLoadingClvGun.showLoading(value);
            }

            @Override
            public void hideLoading(int value) {
                mLoadingClvBall.hideLoading(value);
                mLoadingClvGun.hideLoading(value);
            }
        });

        // Called last, after both callbacks and the mask are in place.
        presenter.onDisplayReady();
    }

    @Override
    public void showFlowRate(String speed) {
        // Appends the unit with no space, e.g. "128" becomes "128KB/s".
        mTitleFlowTv.setText(speed + "KB/s");
    }

    // ─── DeviceSettingsView implementation ────────────────────────────────────

    @Override
    public void setTitle(String text) {
        // Ignored in landscape, where the title bar is hidden; otherwise the same text goes to all
        // three titles.
        if (isLandUi) {
            return;
        }
        mTitleTv.setText(text);
        mTitleOneKeyCallTv.setText(text);
        mForceDemolitionTv.setText(text);
    }

    @Override
    public void updateMultiItems(List<MultiItemData> dataList, int selectedValue) {
        // The list is stored even before the window exists, since setDisplayMode reads it.
        multiItemList = dataList;
        if (displayModeWindow != null) {
            displayModeWindow.setSelectedValue(selectedValue);
            displayModeWindow.setItems(dataList);
            // Landscape live shows a grid 40 dp wide per item, e.g. 4 items give 160 dp; otherwise
            // a list 33 dp high per item, resized only while showing, e.g. 4 items give 132 dp.
            if (isFullscreen() && !currentFragment.isPlayback()) {
                displayModeWindow.setGridLayout(true,  dataList.size());
                displayModeWindow.update(
                        (int) DensityUtils.dpToPx(this, dataList.size() * 40),
                        displayModeWindow.getHeight());
            } else {
                displayModeWindow.setGridLayout(false, dataList.size());
                if (displayModeWindow.isShowing()) {
                    displayModeWindow.update(
                            displayModeWindow.getWidth(),
                            (int) DensityUtils.dpToPx(this, dataList.size() * 33));
                }
            }
        }
    }

    @Override
    public void fillMultiItems(int channelCount) {
        // Does nothing until showChannelDialog has built the window; its refreshChannelCount call
        // is what leads here. Values run from 0 to count minus 1 and titles from 1, e.g. 3 gives
        // values 0 to 2 and titles ending " 1" to " 3"; a count of 0 gives an empty list.
        if (channelWindow == null) return;
        List<MultiItemData> items = new ArrayList<>(channelCount);
        for (int i = 0; i < channelCount; i++) {
            MultiItemData data = new MultiItemData();
            data.setValue(i);
            data.setTitle(getResources().getString(StringResourceIds.t4) + " " + (i + 1));
            items.add(data);
        }
        channelWindow.setItems(items);
    }

    @Override
    public void selectTabAt(int channel) {
        // Only with both tabs present; 2 selects the second tab, any other value the first.
        if (mTitlePlayback.getTabCount() > 1) {
            mTitlePlayback.selectTab(channel == 2 ? tabSecond : tabFirst);
        }
    }

    @Override
    public void updateTabs(boolean showFirst, int deviceType, int unused, String text) {
        // A non-zero device icon hides the first tab; the first call builds the tabs, later calls
        // add or remove the first tab and reselect.
        if (presenter.getDeviceIconRes() != 0) {
            showFirst = false;
        }
        if (mTitlePlayback.getTabCount() == 0) {
            initTabs(text);
            addTabs(showFirst, deviceType);
        } else {
            selectTab(deviceType, toggleFirstTab(showFirst));
        }
        // The divider shows only when both tabs are present.
        mTitlePlaybackTabDivider.setVisibility(mTitlePlayback.getTabCount() < 2 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setChannelState(int volumeLevel, boolean showWindow) {
        // Level 1 records with audio, turns item 39 on and, with showWindow, applies mode 3; other
        // levels apply mode 1.
        player.recordWithAudio(volumeLevel == 1);
        if (showWindow) {
            if (volumeLevel == 1) setDisplayMode(3);
            else                 setDisplayMode(1);
        }
        messageSender.setChecked(39, volumeLevel == 1, false);
        // The level is also stored on the presenter as the ratio value.
        presenter.setRatioValue(volumeLevel);
    }

    @Override
    public void setFlowVisible(boolean show) {
        // Always hidden in landscape, whatever show says.
        mTitleFlowTv.setVisibility(isLandUi ? View.GONE
                                             : (show ? View.VISIBLE : View.GONE));
    }

    @Override
    public void setScaleAllowed(boolean allowed) {
        player.setScaleAllowed(allowed);
    }

    @Override
    public void markSceneChanged() {
        hasAlert = true;
    }

    @Override
    public void setMobileTipsVisible(boolean enabled) {
        PersonViewActions.setEnabled(this, enabled);
    }

    @Override
    public void onDisconnected() {
        hasResult = true;
    }

    @Override
    public void setCruiseFlag(boolean pendingState) {
        this.pendingState = pendingState;
    }

    @Override
    public void setKeepAspectEnabled(boolean enabled, int screen) {
        if (player != null) {
            player.setKeepAspectEnabled(enabled, screen);
        }
    }

    @Override
    public boolean isCruiseFlagSet() {
        return pendingState;
    }

    @Override
    public boolean isRecording() {
        return isStreamStarted;
    }

    @Override
    public ConnectionReporter getSettingsPanel() {
        // The statistics collector created in initData is handed out as the settings panel.
        return uploadHelper;
    }

    @Override
    public void setOrientation(int orientation) {
        orientationHelper.setOrientationMode(orientation);
    }

    // ─── VideoView callbacks ──────────────────────────────────────────────────

    @Override
    public void onStartPlay() {
        // Needs videoView, which is set when the float page is set up; the instanceof test is
        // false while callFragment is null.
        videoView.startVideo();
        // the call page may place its call once the stream plays
        if (callFragment instanceof DeviceDetailView && callFragment.isAdded()) {
            ((DeviceDetailView) callFragment).onSizeChanged(mDisplayView.getWidth(), mDisplayView.getHeight());
        }
    }

    /**
     * Stops the float page's video.
     */
    @Override
    public void hideLoading() {
        videoView.stopVideo();
    }

    /** This screen has no resolution chooser (the live pages switch the stream), so nothing to show. */
    @Override
    public void refreshView() {
    }

    @Override
    public void showLoading() {
        // Releases the float page's video.
        videoView.releaseVideo();
    }

    @Override
    public Size getVideoSize() {
        // Returns the screen size measured in initData, not the stream's size.
        return displaySize;
    }

    // ─── Channel / video listener ─────────────────────────────────────────────

    @Override
    public void setVideoListener(VideoFrame videoFrame) {
        // Replaces any earlier frame; onDestroy clears the callback only on the last one. A single
        // tap on the gun picture acts like a click on the gun area, the double-tap type is 0 and
        // every other event is ignored.
        videoPlayer = videoFrame;
        videoFrame.setCallback(new PlayerCallback() {
            @Override
            public void onSingleTap(int sceneMode, int ratioMode, int width, int height) {
                onDisplayAreaGunClicked();
            }

            @Override
            public void onSwipeDirection(int status) {
            }

            @Override
            public void onExternalScale(float progress, boolean success) {
            }

            @Override
            public void onAutoAnimationStop() {
            }

            @Override
            public void onScaleChanged(float value, float min, float max) {
            }

            @Override
            public void onPageChanged(int x, int y, int width, int height) {
            }

            @Override
            public void onVideoSizeChanged(int frequency) {
            }

            @Override
            public void onScreenListChanged(int mode, int[] y, int[] h, int[] w) {
            }

            @Override
            public void onScreenSelected(boolean record, int day, int progress) {
            }

            @Override
            public int getDoubleTapType() {
                return 0;
            }

            @Override
            public void onDoubleTapSwitch(int x, int y, int width, int height) {
            }
        });
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public void setSplit2(int splitMode) {
        player.setSplit(splitMode);
    }

    @Override
    public void onDisplayRatioChanged(float index) {
        // Relayout runs when the view reports a changed aspect ratio or the area height is still
        // 0.
        if (mDisplayView.updateAspectRatio(index) || displayAreaHeight == 0) {
            mDisplayView.requestLayout();
            updateDisplayLayout();
        }
    }

    // ─── Channel / playback mode update ──────────────────────────────────────

    @Override
    public int getChannel() {
        return presenter.getChannel();
    }

    @Override
    public void setChannel(int channel) {
        // The value is passed on as the record time of the float page's video.
        videoView.updateRecordTime(channel);
    }

    @Override
    public void showAdDialog(String adType, Object imageUrl) {
        // No ad is shown while finishing or in landscape; a rotation to landscape also ends a
        // showing one through the timer.
        if (isFinishing() || isFullscreen()) return;

        View dialogView = LayoutInflater.from(this).inflate(R.layout.K, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setView(dialogView)
                .setCancelable(false)
                .create();
        adDialog = alertDialog;

        TextView      countdownTv  = (TextView) dialogView.findViewById(R.id.Ny);
        final CheckBox checkBox     = (CheckBox) dialogView.findViewById(R.id.W1);
        final ImageView adImage     = (ImageView) dialogView.findViewById(R.id.ti);

        // Two checkbox tints are chosen by ad type.
        checkBox.setText(StringResourceIds.L);
        if ("previewIotAd".equals(adType)) {
            checkBox.setTextColor(Color.parseColor("#4cffffff"));
            checkBox.setButtonTintList(ColorStateList.valueOf(Color.parseColor("#4cffffff")));
        } else {
            checkBox.setTextColor(Color.parseColor("#dddddddd"));
            checkBox.setButtonTintList(ColorStateList.valueOf(Color.parseColor("#dddddddd")));
        }
        dialogView.findViewById(R.id.xi)
                .setOnClickListener(v -> onLaterClicked(checkBox, alertDialog, v));
        Glide.with(this).load(imageUrl).into(adImage);
        adImage.setOnClickListener(v -> onAdClicked(adType, alertDialog, checkBox, v));

        // Five-second countdown ticking each second; ms / 1000 truncates, so 3999 ms shows "3s".
        countDownTimer = new CountDownTimer(5000L, 1000L) {
            @Override
            public void onTick(long ms) {
                if (!isFinishing()) {
                    countdownTv.setText(ms / 1000L + "s");
                }
            }

            @Override
            public void onFinish() {
                // When the time runs out the "hide" choice is honoured, the timer reference
                // cleared and the dialog closed.
                if (!isFinishing()) {
                    if (checkBox.isChecked()) {
                        presenter.hideAdForUid(uid);
                    }
                    countDownTimer = null;
                    alertDialog.dismiss();
                }
            }
        }.start();

        alertDialog.show();
        // After show the window exists, and an empty ColorDrawable replaces its background with a
        // transparent one.
        if (alertDialog.getWindow() != null) {
            View wView = alertDialog.getWindow().getDecorView();
            if (wView != null) {
                wView.setBackground(new ColorDrawable());
            }
        }
    }

    // ─── Settings / picture setting ───────────────────────────────────────────

    @OnClick(9212)
    void onSettingClicked(View view) {
        // Any page can block opening the settings page by returning false from canLeave.
        for (X35DisplayFragment f : fragments) {
            if (!f.canLeave()) return;
        }
        presenter.openSettingsPage();
    }

    @Override
    public void setSettingsVisible(boolean visible) {
        // Always hidden in landscape, whatever visible says.
        mTitleSettingsIv.setVisibility(isLandUi ? View.GONE
                                                 : (visible ? View.VISIBLE : View.GONE));
    }

    // ─── Playback mode switcher ───────────────────────────────────────────────

    public boolean isControlLocked() {
        return currentFragment != null && currentFragment.isLocked();
    }

    public boolean updateLiveMode(boolean forLandUi) {
        // Returns true when the current page was a playback page or there was none; call and
        // force-demolition cleanup first restores the normal chrome and unlocks orientation.
        isPlayback = false;
        boolean modeChanged = currentFragment != null
                ? currentFragment.isPlayback()
                : true;
        mTitleContentLl.setVisibility(View.VISIBLE);
        mTitlePlaybackTabFl.setVisibility(View.GONE);

        mPlayLiveControlFl.setVisibility(forLandUi ? View.GONE   : View.VISIBLE);
        mPlayLiveControlFloatFl.setVisibility(
                forLandUi ? View.VISIBLE : View.GONE);

        if (currentFragment != null && currentFragment.isCallPage()) {
            currentFragment.setUserVisibleHint(false);
            orientationHelper.setOrientationMode(OrientationEventListener.ORIENTATION_UNKNOWN);
            mPlayOneKeyCallControlFl.setVisibility(View.GONE);
            mTitleOneKeyCallTv.setVisibility(View.GONE);
            mTitleNormalFl.setVisibility(View.VISIBLE);
            mPlayLiveControlFl.setVisibility(View.VISIBLE);
            mDiverView.setVisibility(View.VISIBLE);
        } else if (currentFragment != null && currentFragment.isForceDemolition()) {
            currentFragment.setUserVisibleHint(false);
            orientationHelper.setOrientationMode(OrientationEventListener.ORIENTATION_UNKNOWN);
            mPlayForceDemolitionControlFl.setVisibility(View.GONE);
            mRootFl.setBackgroundColor(Color.BLACK);
            StatusBarUtils.setStatusBarColor(this, Color.BLACK);
            StatusBarUtils2.setDarkMode(this, false);
            mTitleForceDemolitionFl.setVisibility(View.GONE);
            mTitleNormalFl.setVisibility(View.VISIBLE);
            mPlayLiveControlFl.setVisibility(View.VISIBLE);
            mDiverView.setVisibility(View.VISIBLE);
        } else {
            mTitlePlaybackTabFl.setVisibility(View.GONE);
            mPlayLiveControlFl.setVisibility(forLandUi ? View.GONE : View.VISIBLE);
            mPlayLiveControlFloatFl.setVisibility(forLandUi ? View.VISIBLE : View.GONE);
        }

        mTitleContentLl.setVisibility(View.VISIBLE);
        X35DisplayFragment target;
        // Coming from playback, the event page for the given orientation is hidden and
        // deactivated; otherwise the live page of the other orientation is deactivated.
        if (modeChanged) {
            if (forLandUi) {
                mPlayEventControlFloatFl.setVisibility(View.GONE);
                target = eventLandFragment;
            } else {
                mPlayEventControlFl.setVisibility(View.GONE);
                target = eventControlFragment;
            }
        } else {
            if (forLandUi) {
                target = liveFragment;
            } else {
                target = liveLandFragment;
            }
        }
        if (target != null) target.setActive(false, modeChanged);

        return modeChanged;
    }

    public boolean updatePlaybackMode(boolean forLandUi) {
        // Mirror of updateLiveMode: coming from live, the live page for the given orientation is
        // hidden and deactivated; otherwise the event page of the other orientation is.
        isPlayback = true;
        boolean modeChanged = currentFragment != null
                ? !currentFragment.isPlayback()
                : true;

        mTitleContentLl.setVisibility(View.GONE);
        mTitlePlaybackTabFl.setVisibility(View.VISIBLE);

        mPlayEventControlFl.setVisibility(forLandUi ? View.GONE   : View.VISIBLE);
        mPlayEventControlFloatFl.setVisibility(
                forLandUi ? View.VISIBLE : View.GONE);

        X35DisplayFragment target;
        if (modeChanged) {
            if (forLandUi) {
                mPlayLiveControlFloatFl.setVisibility(View.GONE);
                target = liveLandFragment;
            } else {
                mPlayLiveControlFl.setVisibility(View.GONE);
                target = liveFragment;
            }
        } else {
            if (forLandUi) {
                target = eventControlFragment;
            } else {
                target = eventLandFragment;
            }
        }
        if (target != null) target.setActive(false, modeChanged);

        return modeChanged;
    }

    @Override
    public void switchToLive() {
        int titleH = getResources().getDimensionPixelSize(R.dimen.h);
        // Padding leaves room for the title and both pictures before the live page shows.
        mPlayControlFl.setPadding(0, displayAreaHeight * 2 + titleH, 0, 0);
        previousFragment = currentFragment;
        boolean modeChanged = updateLiveMode(false);

        // First use reuses a restored page or adds a new one into container gq; a page already
        // held and added is reactivated with the mode-change flag; a held page not yet added is
        // left as it is.
        if (liveFragment == null) {
            liveFragment = findFragment(LIVE_PAGE);
            if (liveFragment == null) {
                FragmentUtils.addFragment(getSupportFragmentManager(), getLiveFragment(), R.id.gq);
            } else {
                attachFragment(liveFragment);
            }
        } else if (liveFragment.isAdded()) {
            liveFragment.setActive(true, modeChanged);
        }
        currentFragment = liveFragment;
    }

    @Override
    public void switchToLiveLand() {
        previousFragment = currentFragment;
        boolean modeChanged = updateLiveMode(true);

        if (liveLandFragment == null) {
            liveLandFragment = findFragment(LIVE_LAND_PAGE);
            if (liveLandFragment == null) {
                FragmentUtils.addFragment(getSupportFragmentManager(), getLiveLandFragment(), R.id.hq);
            } else {
                attachFragment(liveLandFragment);
            }
            // On first creation or restoration the landscape live page is told whether it comes
            // from playback.
            liveLandFragment
                    .setRestoreOnStart(modeChanged);
        } else if (liveLandFragment.isAdded()) {
            liveLandFragment.setActive(true, modeChanged);
        }
        currentFragment = liveLandFragment;
    }

    @Override
    public void switchToEventControl(int segmentMode) {
        // Unlike the live page, no title height is added to the padding here.
        mPlayControlFl.setPadding(0, displayAreaHeight * 2, 0, 0);
        previousFragment = currentFragment;
        boolean modeChanged = updatePlaybackMode(false);

        if (eventControlFragment == null) {
            eventControlFragment = findFragment(X35LensLinkageDeviceEventControlFragment.class);
            if (eventControlFragment == null) {
                // A non-zero segment mode is put into the shared arguments only when the event
                // page is created.
                if (segmentMode != 0) {
                    fragmentArgs.putInt("event_type", segmentMode);
                }
                FragmentUtils.addFragment(getSupportFragmentManager(), getEventControlFragment(), R.id.bq);
            } else {
                mTitlePlayback.addOnTabSelectedListener(
                        (TabLayout.OnTabSelectedListener) eventControlFragment);
                attachFragment(eventControlFragment);
            }
        } else if (eventControlFragment.isAdded()) {
            // On a return from live with local playback forced, the second tab is selected before
            // the page is reactivated.
            if (modeChanged
                    && JAODMManager.mJAODMManager.getJaPreviewPlayback().isForcePlayLocal()
                    && mTitlePlayback.getTabCount() > 1
                    && tabSecond != null) {
                mTitlePlayback.selectTab(tabSecond);
            }
            eventControlFragment.setActive(true, modeChanged);
        }
        currentFragment = eventControlFragment;
    }

    @Override
    public void switchToEventLand() {
        previousFragment = currentFragment;
        boolean modeChanged = updatePlaybackMode(true);

        if (eventLandFragment == null) {
            eventLandFragment = findFragment(X35LensLinkageDeviceEventControl4LandFragment.class);
            if (eventLandFragment == null) {
                FragmentUtils.addFragment(getSupportFragmentManager(), getEventLandFragment(), R.id.cq);
            } else {
                mTitlePlayback.addOnTabSelectedListener(
                        (TabLayout.OnTabSelectedListener) eventLandFragment);
                attachFragment(eventLandFragment);
            }
        } else if (eventLandFragment.isAdded()) {
            if (modeChanged
                    && JAODMManager.mJAODMManager.getJaPreviewPlayback().isForcePlayLocal()
                    && mTitlePlayback.getTabCount() > 1
                    && tabSecond != null) {
                mTitlePlayback.selectTab(tabSecond);
            }
            eventLandFragment.setActive(true, modeChanged);
        }
        currentFragment = eventLandFragment;
    }

    @Override
    public boolean hasFragmentFor(boolean force, boolean forLandUi) {
        // Unless forced, it answers false when the previous page was not a playback page; then it
        // reports whether an event page exists for the given orientation.
        if (!force) {
            if (previousFragment == null
                    || !previousFragment.isPlayback()) {
                return false;
            }
        }
        return forLandUi ? eventLandFragment != null : eventControlFragment != null;
    }

    public boolean isControlBusy() {
        return currentFragment != null && currentFragment.isBusy();
    }

    @Override
    public Dialog getCalendarDialog(boolean forPlayback) {
        // The dialog is created only for a non-playback request; a playback request gets the
        // existing one or null.
        if (bottomSheetDialog == null && !forPlayback) {
            bottomSheetDialog = new X35CalendarDialog(this);
        }
        return bottomSheetDialog;
    }

    // ─── Click handlers ───────────────────────────────────────────────────────

    @OnClick({6258, 6260})
    public void onScreenshotClicked(View view) {
        // The notice is hidden first, so it disappears even when a page blocks leaving.
        view.setVisibility(View.GONE);
        for (X35DisplayFragment f : fragments) {
            if (!f.canLeave()) return;
        }
        Router.build("com.bradelor.moduleperson.activity.resource.nativeResourcesActivity")
                .go(this);
    }

    @OnClick({9173, 9192})
    public final void onBackClicked(View unused) {
        // The title back button passes fromBack true and the system back passes false; both go
        // through the pages' back checks.
        exitPage(true, false);
    }

    @Override
    public final void onBackPressed() {
        exitPage(false, false);
    }

    @OnClick(5967)
    public void onDisplayAreaGunClicked() {
        if (isLandUi) {
            // In landscape, when the view two levels above the main surface fills the height, the
            // gun area is made large and the main one small, with the feature flags flipped to
            // match; every page is told of the click in any case.
            FrameLayout wrapper = (FrameLayout) getGLSurface().getParent().getParent();
            if (wrapper.getLayoutParams().height == -1) {
                mRootFl.setShouldChangeOrder(true);
                setCardStroke(true, mBallMcv);
                setCardStroke(false, mGunMcv);
                layoutPip(mDisplayAreaFlGun, mDisplayAreaFl);
                setMediaMuted(false, true);
            }
        }
        for (X35DisplayFragment f : fragments) {
            f.onDisplayClicked(0, 0, 0, 0);
        }
    }

    public void restoreGunLayout() {
        // Inverse of onDisplayAreaGunClicked: acts only in landscape when the main picture is
        // small.
        if (isLandUi) {
            FrameLayout wrapper = (FrameLayout) getGLSurface().getParent().getParent();
            if (wrapper.getLayoutParams().height != -1) {
                mRootFl.setShouldChangeOrder(false);
                setCardStroke(true, mGunMcv);
                setCardStroke(false, mBallMcv);
                layoutPip(mDisplayAreaFl, mDisplayAreaFlGun);
                setMediaMuted(true, false);
            }
        }
    }

    /**
     * The large area fills its parent with no margins; the small one is 180 x 104 dp at the end
     * edge with 15 dp top and right margins.
     */
    public void layoutPip(FrameLayout largeFl, FrameLayout smallFl) {
        FrameLayout.LayoutParams lp =
                (FrameLayout.LayoutParams) largeFl.getLayoutParams();
        lp.setMargins(0, 0, 0, 0);
        lp.width  = -1;
        lp.height = -1;
        largeFl.setLayoutParams(lp);

        FrameLayout.LayoutParams lp2 =
                (FrameLayout.LayoutParams) smallFl.getLayoutParams();
        lp2.width        = (int) DensityUtils.dpToPx(this, 180.0f);
        lp2.height       = (int) DensityUtils.dpToPx(this, 104.0f);
        lp2.gravity      = GravityCompat.END;
        lp2.topMargin    = (int) DensityUtils.dpToPx(this, 15.0f);
        lp2.rightMargin  = (int) DensityUtils.dpToPx(this, 15.0f);
        smallFl.setLayoutParams(lp2);
    }

    @Override
    public void showChannelDialog(View anchor) {
        // First open builds and styles the window, then asks the presenter for the channel count,
        // which fills it through fillMultiItems.
        if (channelWindow == null) {
            channelWindow = new MultiItemWrapperWindow(this, 0, true);
            channelWindow.setWindowWidth((int) DensityUtils.dpToPx(this, 78.0f));
            channelWindow.setHeight((int) DensityUtils.dpToPx(this, 170.0f));
            channelWindow.setPopupBackground(getDrawable(R.drawable.j0));
            channelWindow.showContent();
            channelWindow.setItemRadius(DensityUtils.spToPx(this, 11.5f));
            channelWindow.setItemColor(getResources().getColor(R.color.a0));
            channelWindow.setItemSelectedColor(getResources().getColor(R.color.f1));
            channelWindow.setItemTextColor(getResources().getColor(R.color.e1));
            channelWindow.setItemClickListener(
                    (index, item, count) -> onChannelSelected(index, item, count));
            presenter.refreshChannelCount();
        }
        // Every open marks the current channel and shows the window 18 dp above the anchor.
        channelWindow.setSelectedValue(getChannel());
        channelWindow.showAtAnchor(
                anchor,
                /*xOffset=*/0,
                /*yOffset=*/(int) -DensityUtils.dpToPx(this, 18.0f));
    }

    @Override
    public void showDisplayModeWindow(View anchor) {
        if (displayModeWindow == null) {
            // Built once and shown with a loading state until updateMultiItems gives it items.
            displayModeWindow = new MultiItemWrapperWindow(this, 113);
            displayModeWindow.setItemClickListener(new MultiItemFilter() {
                @Override
                public boolean accept(int index, MultiItemData item, int count) {
                    if (item.getValue() == 3) {
                        player.resetPosition(false, 0);
                    }
                    // Value 3 has the position reset before being applied. Returning false leaves
                    // the rest of the selection handling to the window.
                    player.setDisplayMode(item.getValue());
                    presenter.setDisplayModeValue(item.getValue());
                    messageSender.setImage(42, false, item.getDisplayImgResId());
                    messageSender.setImage(43, false, item.getDisplayLandImgResId());
                    return false;
                }
            });
            displayModeWindow.showLoading();
        }
        // Modes are requested on every open, so the list reflects the current reverse mode.
        presenter.updateModeList(player.isReverseMode());
        // Landscape playback opens beside the anchor, landscape live at it, and portrait lifts it
        // by half the anchor height, e.g. 96 px gives -48.
        if (isFullscreen()) {
            if (currentFragment.isPlayback()) {
                displayModeWindow.setPopupBackground(getResources().getDrawable(R.mipmap.S2));
                displayModeWindow.setListPadding((int) DensityUtils.dpToPx(this, 11.0f), 0, 0, 0);
                displayModeWindow.showBesideAnchor(
                        anchor,
                        (int) DensityUtils.dpToPx(this, 3.0f),
                        -(int) DensityUtils.dpToPx(this, 40.0f),
                        true,
                        player.isReverseMode());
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
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults != null && grantResults.length > 0) {
            // Request 101 refreshes the media store only when the first result is granted
            // (PERMISSION_GRANTED is 0, DENIED is -1).
            if (requestCode == 101 && grantResults[0] >= 0) {
                FileUtil.refreshMediaStore(this);
            }
        }
    }

    @Override
    protected void bindPresenter() {
        addPresenter(presenter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.k0;
    }

    @Override
    public GLSurfaceViewOrg getGLSurface() {
        return mDisplayView;
    }

    /** The picture the call page plays and talks on. */
    @Override
    public GLSurfaceViewOrg getPlayerView() {
        return mDisplayView;
    }

    /** The call page hands over to the live page (the call answered or not). */
    @Override
    public void setCallMode(boolean call) {
        switchToLive();
    }

    @Override
    public GLTextureView getTextureView() {
        return mDisplayViewGun;
    }

    @Override
    public X35LensLinkageView getLensLinkageView() {
        return ViewAccessor.getLensLinkageView(this);
    }

    @Override
    public X35LensLinkageSensor getLensLinkageSensor() {
        return ViewAccessor.getLensLinkageSensor(this);
    }

    @Override
    public void setMuted(boolean shouldMute) {
        ViewAccessor.setFlag(this, shouldMute);
    }

    @Override
    public void launchIntent(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void showAlert(boolean success, String filePath, boolean needPreview) {
        // runOnUiThread runs the update at once on the UI thread and posts it from any other
        // thread.
        runOnUiThread(() -> showScreenshot(needPreview, success, filePath));
    }

    @Override
    public void onStopPlay() {
        // A display-mode window still open when playback stops is closed.
        if (displayModeWindow != null && displayModeWindow.isShowing()) {
            displayModeWindow.dismiss();
        }
    }

    public boolean isLiveState() {
        // Live means neither playback nor the call page.
        return !isPlayback && !isInCall();
    }

    @Override
    public boolean isInCall() {
        return currentFragment != null && currentFragment.isCallPage();
    }

    @Override
    public boolean isPlaying() {
        // Reports the float page's video readiness, and false before it exists.
        if (videoView != null) {
            return videoView.isVideoReady();
        }
        return false;
    }

    @Override
    public void onConnected() {
        // A channel window still open when the connection comes up is closed.
        if (channelWindow != null && channelWindow.isShowing()) {
            channelWindow.dismiss();
        }
    }
}
