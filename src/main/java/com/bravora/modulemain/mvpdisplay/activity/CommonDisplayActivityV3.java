/*
 * Shows one device's video, live or in playback, with a float layer over a GL surface and a
 * control page under or beside it. The intent's uid, channel and from values are copied into
 * launchArgs, which every DisplayFragment in the fragments list receives along with the shared
 * DisplayImageHelper. Player, gesture and stream events are then relayed to that list. Most dialog
 * and mode handlers call the PlayerControl, so bindDevice has to have run first. Rotation swaps
 * portrait and landscape control pages, and playbackMode, landscapeUi and displayAreaHeight
 * survive recreation through the saved state.
 */
package com.bravora.modulemain.mvpdisplay.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.jagles.video.VideoFrame;
import com.app.jagles.view.GLTextureView;
import com.app.jagles.view.JAGLSurfaceView;
import com.bumptech.glide.Glide;
import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.dalvafen.bussiness.command.PlayStateListener;
import com.dalvafen.bussiness.device.Player;
import com.dalvafen.bussiness.device.PlayerControl;
import com.dalvafen.bussiness.player.callback.FrameProcessor;
import com.dalvafen.bussiness.player.callback.PlayerCallback;
import com.dalvafen.bussiness.event.EventBus;
import com.dalvafen.http.log.collector.PVStatisticsLogger;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.dialog.ButtonDialog;
import com.bravora.commonutils.mvpbase.X35BaseDisplayActivity;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.pojo.Size;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.commonutils.utils.FragmentUtils;
import com.bravora.commonutils.utils.StatusBarUtils2;
import com.bravora.commonutils.weight.GLSurfaceViewOrg;
import com.bravora.commonutils.weight.ScreenshotNotifyView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.dialog.MultiItemDialog;
import com.bravora.modulemain.dialog.MultiItemWrapperWindow;
import com.bravora.modulemain.contract.MultiItemPresenter;
import com.bravora.modulemain.contract.MultiItemView;
import com.bravora.modulemain.contract.VideoView;
import com.bravora.modulemain.playback.control.ViewAccessor;
import com.bravora.modulemain.event.MultiItemFilter;
import com.bravora.modulemain.helper.report.ActivityLogUploader;
import com.bravora.modulemain.helper.report.ConnectionReporter;
import com.bravora.modulemain.helper.settings.DisplayImageHelper;
import com.bravora.modulemain.mvpdisplay.fragment.X35DisplayFloatFragment;
import com.bravora.modulemain.mvpdisplay.fragment.DisplayFragment;
import com.bravora.modulemain.mvpdisplay.fragment.LiveControl4LandFragment;
import com.bravora.modulemain.mvpdisplay.fragment.LiveControlFNKFragment;
import com.bravora.modulemain.mvpdisplay.fragment.LiveControlFragment;
import com.bravora.modulemain.mvpdisplay.fragment.EventControl4LandFragment;
import com.bravora.modulemain.mvpdisplay.fragment.EventControlFragment;
import com.bravora.modulemain.mvpdisplay.presenter.PreviewPresenter;
import com.bravora.modulemain.pojo.MultiItemData;
import com.bravora.modulemain.widget.LoadingLayout;
import com.bravora.modulemain.widget.X35LensLinkageSensor;
import com.bravora.modulemain.widget.X35LensLinkageView;
import com.bravora.modulesrc.StringResourceIds;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements MultiItemView so the PreviewPresenter can drive dialogs, control pages and the player
 * through this activity. The base display activity supplies the getLayoutId, init and
 * bindPresenter hooks that this class fills in.
 */
public class CommonDisplayActivityV3 extends X35BaseDisplayActivity implements MultiItemView {

    /**
     * 直播,回放常用方法
     */
    private VideoView floatView;

    /**
     * 显示区域高度
     */
    private int displayAreaHeight = 0;

    /**
     * Only the first bindDevice call sets this, and later calls leave it unchanged. It is null
     * until then. exitPage, onPause and setPlayerOption check for that, while most other handlers
     * assume it is set.
     */
    private PlayerControl player;
    /**
     * Width and height are swapped when initArgs runs in landscape, so the width stays the
     * portrait width in both orientations. applyAspectRatio divides that width by the video ratio,
     * and getVideoSize returns this object.
     */
    private Size screenSize;

    /**
     * ButterKnife fills these fields by numeric view id inside init, so they are null before
     * ButterKnife.bind runs.
     */
    @BindView(5616)
    FrameLayout mTitleFl;
    @BindView(5615)
    ImageView mTitleBackIv;
    @BindView(5636)
    TextView mTitleTv;
    @BindView(5631)
    ImageView mTitleSettingsIv;
    @BindView(5629)
    FrameLayout mSettingsFl;
    /**
     * Holds the video. In portrait its height comes from the video ratio (applyAspectRatio) or the
     * saved height; in landscape it is set to MATCH_PARENT.
     */
    @BindView(5966)
    FrameLayout mDisplayAreaFl;
    /**
     * showAlert fills this with the latest capture path. A click on it hides it and opens another
     * page, unless a fragment refuses in canLeave.
     */
    @BindView(6258)
    ScreenshotNotifyView mDisplayScreenshotSnv;
    @BindView(6032)
    FrameLayout mDisplayFloatFl;
    /**
     * The video surface. It is also the handler for delayed posts (the exit delay and the size
     * updates), and its hashCode selects the device's data listeners in bindDevice.
     */
    @BindView(6280)
    JAGLSurfaceView mDisplayView;
    /**
     * Its top padding is the display height plus dimen g, which keeps the portrait control pages
     * below the video.
     */
    @BindView(8242)
    FrameLayout mPlayControlFl;
    /**
     * Each mode switch makes one of these four containers visible and hides the others that it
     * touches. Live portrait, live landscape, event portrait and event landscape pages each sit in
     * their own container.
     */
    @BindView(8249)
    FrameLayout mPlayLiveControlFloatFl;
    @BindView(8244)
    FrameLayout mPlayEventControlFloatFl;
    @BindView(8248)
    FrameLayout mPlayLiveControlFl;
    @BindView(8243)
    FrameLayout mPlayEventControlFl;
    @BindView(7388)
    LoadingLayout mLoadingLl;

    /**
     * Built once by showEmptyState and then reused. enterLandscapeUi dismisses it while it is
     * showing.
     */
    private ButtonDialog loadingDialog;
    /**
     * Built by the first refreshView call. showCounts does nothing while this is still null.
     */
    private MultiItemDialog resolutionDialog;
    /**
     * Built by the first showChannelDialog call. setChannelCount does nothing until it exists.
     */
    private MultiItemDialog channelDialog;
    /**
     * Built by the first showDisplayModeWindow call. onStopPlay and every configuration change
     * dismiss it while it is showing.
     */
    private MultiItemWrapperWindow displayModeWindow;

    /**
     * The last list passed to showItems. setOrientation searches it for the entry whose value
     * equals the new mode, to pick that entry's images.
     */
    private List<MultiItemData> multiItems;
    /**
     * uid, fromType and channel are read from the intent in initArgs. fromType defaults to 4 and
     * channel to 0; fromType later decides the first page and where exitPage goes.
     */
    private String uid;
    private int fromType;
    /**
     * One Bundle, shared as the arguments of every fragment through addFragment and given to
     * presenter.restoreState.
     */
    private Bundle launchArgs;
    private int channel;
    /**
     * True while the event (playback) control page is current. It picks the tracked page name in
     * onResume and onPause, isSelectionMode returns its inverse, and it is saved as IS_PLAYBACK.
     */
    private boolean playbackMode;
    /**
     * True between enterLandscapeUi and restorePortraitUi. It blocks showTitle and keeps the
     * settings container hidden, and it is saved as IS_LANDUI.
     */
    private boolean landscapeUi;

    // 表示当前播控模式
    private DisplayFragment currentFragment;
    /**
     * Each control page is made at most once per activity instance. It is either found by tag
     * after recreation or built by its factory method. currentFragment points at whichever page
     * was shown last.
     */
    private DisplayFragment liveControlFragment;
    private DisplayFragment eventControlFragment;
    private DisplayFragment liveControlLandFragment;
    private DisplayFragment eventControlLandFragment;
    /**
     * The float layer fragment. It is also kept as floatView, which takes the play, stop and index
     * calls.
     */
    private DisplayFragment displayFloatFragment;

    /**
     * Registered in initArgs and unregistered in onDestroy, where the field is cleared to null.
     */
    private ScreenOffReceiver screenOffReceiver;
    /**
     * Created first in initArgs. It is switched to direct mode for from 7 and 21, receives stream
     * stats in onPause and uploads in onDestroy.
     */
    private ConnectionReporter statsHelper;
    /**
     * Set when the frame processor reports a created surface. isRecording returns it.
     */
    private boolean playerStarted = false;
    /**
     * onDisconnected sets this, and exitPage hands it to the main screen as "result". It is
     * volatile because the disconnect report may come from another thread than the delayed exit
     * runnable.
     */
    private volatile boolean resultChanged = false;
    /**
     * Holds at most one queued weight update. Each new video size replaces it, and it is posted
     * again when the screen returns to portrait.
     */
    private Runnable pendingSizeUpdate;
    private final MultiItemPresenter presenter = new PreviewPresenter();
    /**
     * Every registered DisplayFragment, with no duplicates, in the order added. Callbacks, exit
     * vetoes and canLeave checks loop over it in that order.
     */
    private final List<DisplayFragment> fragments = new ArrayList<>();
    /**
     * Image slots shared with every fragment through setImageHelper. This class writes slots 42,
     * 43 and 39 and reads slot 39.
     */
    private final DisplayImageHelper displayImages = new DisplayImageHelper();
    /**
     * Non-null only while an ad dialog counts down. onFinish, onDestroy and the landscape branch
     * of onConfigurationChanged end it.
     */
    private CountDownTimer autoCloseTimer;
    private AlertDialog adDialog;

    /**
     * True only from an onCreate that has saved state until the end of the restore branch in
     * setupViews.
     */
    private boolean restoring;
    /**
     * A plain counter. Only incrementSwitchCount changes it, and getSwitchCount reads it.
     */
    private int switchCount = 0;

    /** The camera the screen shows (push handling and the float layer ask the screen on top). */
    @Override
    public String getUid() {
        return uid;
    }

    public int getSwitchCount() {
        return switchCount;
    }

    public void incrementSwitchCount() {
        switchCount++;
    }

    /**
     * Registered in init and unregistered in onDestroy under key "float". It ignores incoming
     * bundles and serves as the sender when a sticky cruise_status bundle is posted.
     */
    private final EventBus.BundleListener floatCallback = new EventBus.BundleListener() {
        @Override
        public Object onEvent(Bundle data) {
            return null;
        }

        @Override
        public String getKey() {
            return "float";
        }
    };

    /**
     * Builds the landscape live page on first use and registers it through addFragment before the
     * fragment manager adds it, so its arguments are already set.
     */
    private Fragment getLiveLandFragment() {
        if (liveControlLandFragment == null) {
            liveControlLandFragment = new LiveControl4LandFragment();
            addFragment(liveControlLandFragment);
        }
        return liveControlLandFragment;
    }

    /**
     * Leaves the screen in three steps. Unless force is set, any fragment whose canExit returns
     * false cancels the exit. Every fragment then gets onExit(force). The page then closes at once
     * when forced, or after a delay otherwise. byBackKey is true from the title back icon and
     * false from the system back key.
     */
    private void exitPage(boolean byBackKey, final boolean force) {
        if (!force) {
            for (DisplayFragment fragment : fragments) {
                if (!fragment.canExit(byBackKey)) {
                    // 拦截但不返回
                    return;
                }
            }
        }
        // This runs only once every fragment has agreed, or when the exit is forced, so no page is
        // told to exit and then kept.
        for (DisplayFragment fragment : fragments) {
            fragment.onExit(force);
        }
        // return_pre_page counts only together with from value 11.
        final boolean returnPrePage = getIntent().getBooleanExtra("return_pre_page", false);
        // 关闭播放器等页面延时
        if (force) {
            // A forced exit, which comes from the screen-off receiver, skips the delay and the
            // routing. It reports RESULT_OK only for from 11 with return_pre_page.
            if (returnPrePage && fromType == 11) {
                setResult(RESULT_OK);
            }
            finish();
        } else {
            // The close waits 300 ms when the player's display mode is not 0 and 200 ms
            // otherwise (also when no live page has bound a player).
            long delay = player != null && player.getDisplayMode() != 0 ? 300L : 200L;
            // Posting on the video view runs the callback on the UI thread once the delay has
            // passed.
            mDisplayView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // From 7 and 21, or 11 with return_pre_page, return RESULT_OK to the caller.
                    // Any other from value routes to the main activity with CLEAR_TOP, from=10 and
                    // whether a disconnect was seen.
                    if (fromType == 7 || fromType == 21
                            || (returnPrePage && fromType == 11)) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        IRouter builder = Router.build("com.bravora.modulemain.mvpdisplay.activity.X35MainActivity");
                        builder.with("from", 10);
                        builder.with("result", resultChanged);
                        builder.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        builder.go(CommonDisplayActivityV3.this);
                    }
                }
            }, delay);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.p0;
    }

    @Override
    protected void init() {
        // The order matters. Views are bound before setupViews styles them, and initArgs fills
        // launchArgs before setupViews hands it to fragments.
        setupStatusBar();
        ButterKnife.bind(this);
        initArgs();
        setupViews();
        EventBus.register(floatCallback);
    }

    /**
     * 获取intent中的字段
     */
    private void initArgs() {
        statsHelper = new ActivityLogUploader(this);
        uid = getIntent().getStringExtra("uid_key");
        fromType = getIntent().getIntExtra("from", 4);
        channel = getIntent().getIntExtra("channel", 0);
        launchArgs = new Bundle();
        launchArgs.putString("uid_key", uid);
        launchArgs.putInt("channel", channel);
        launchArgs.putInt("from", fromType);
        // timestamp reaches the fragments only when the intent carries it; -1 marks its absence.
        int timestamp = getIntent().getIntExtra("timestamp", -1);
        if (timestamp != -1) {
            launchArgs.putInt("timestamp", timestamp);
        }
        presenter.restoreState(launchArgs);
        // The same from values that return RESULT_OK in exitPage switch the stats helper to direct
        // mode.
        if (fromType == 21 || fromType == 7) {
            statsHelper.setDirectMode(true);
        }
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenSize = new Size(1080, 1920);
        // When this runs in landscape, the metrics are swapped. A 2400x1080 landscape display
        // gives screenSize 1080x2400, the same as in portrait.
        if (isFullscreen()) {
            screenSize.setWidth(metrics.heightPixels);
            screenSize.setHeight(metrics.widthPixels);
        } else {
            screenSize.setWidth(metrics.widthPixels);
            screenSize.setHeight(metrics.heightPixels);
        }
        // Only screen-off is listened for. The receiver forces exitPage, which skips the fragment
        // vetoes and the delay.
        screenOffReceiver = new ScreenOffReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenOffReceiver, filter);
    }

    /**
     * Applies a display mode number to the player and the presenter. For values above 0 it also
     * passes the player's reverse-mode state to presenter.setVisible. It then copies the portrait
     * and landscape images of the first multiItems entry with that value into slots 42 and 43.
     * Value 0 stops after the first two calls.
     */
    @Override
    public void setOrientation(int orientation) {
        player.setDisplayMode(orientation);
        presenter.onPageSelected(orientation);
        if (orientation > 0) {
            presenter.setVisible(player.isReverseMode());
            for (MultiItemData data : multiItems) {
                if (data.getValue() == orientation) {
                    displayImages.setImage(42, false, data.getDisplayImgResId());
                    displayImages.setImage(43, false, data.getDisplayLandImgResId());
                    return;
                }
            }
        }
    }

    /**
     * Runs once, because later calls are ignored while player is set. It attaches streamListener
     * to the device's players for this view, then installs a frame processor and a callback that
     * relays player events to the fragments, and finally resumes the presenter.
     */
    @Override
    public void bindDevice(PlayerControl control) {
        if (player == null) {
            player = control;
            // the stream's answer of the players on this picture tells when the channel plays
            DeviceWrapper device = DeviceListManager.getInstance(this).findDevice(uid);
            // If the uid is no longer in the device list, no stream listener is attached, so this
            // path never triggers onStartPlay.
            if (device != null) {
                for (Player each : device.getDevice().getDataListeners(mDisplayView.hashCode())) {
                    each.addListener(streamListener);
                }
            }
            control.setFrameProcessor(new FrameProcessor() {
                @Override
                public void onSurfaceCreated(int width, int height) {
                    // Once the surface exists, the orientation lock is lifted, playerStarted is
                    // set and the presenter handles its command. Launch channel 0 selects item 0
                    // and tells the fragments onChannelChanged(false, -1, 0). Any other channel
                    // goes to player.setTimeout. Rendering is enabled only when
                    // presenter.hasMore() is false.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    playerStarted = true;
                    presenter.handleCommand(player);
                    if (channel == 0) {
                        presenter.selectItem(0);
                        for (DisplayFragment fragment : fragments) {
                            fragment.onChannelChanged(false, -1, 0);
                        }
                    } else {
                        player.setTimeout(channel);
                    }
                    if (!presenter.hasMore()) {
                        player.enableRender();
                    }
                }

                @Override
                public void onSurfaceChanged(int width, int height) {
                }
            });
            // Gesture and layout callbacks are relayed unchanged to every fragment in list order.
            // onDoubleTapSwitch and onExternalScale do nothing.
            control.setPlayerCallback(new PlayerCallback() {
                @Override
                public void onSwipeDirection(int type) {
                    for (DisplayFragment fragment : fragments) {
                        fragment.onStatusChanged(type);
                    }
                }

                @Override
                public void onScreenListChanged(int count, int[] first, int[] second, int[] third) {
                    for (DisplayFragment fragment : fragments) {
                        fragment.onRegionsChanged(count, first, second, third);
                    }
                }

                @Override
                public void onSingleTap(int width, int height, int orientation, int rotate) {
                    for (DisplayFragment fragment : fragments) {
                        fragment.onVideoInfo(width, height, orientation, rotate);
                    }
                }

                @Override
                public void onPageChanged(int width, int height, int splitX, int splitY) {
                    for (DisplayFragment fragment : fragments) {
                        fragment.onSplitChanged(width, height, splitX, splitY);
                    }
                }

                @Override
                public void onScaleChanged(float x, float y, float scale) {
                    for (DisplayFragment fragment : fragments) {
                        fragment.onTransformChanged(x, y, scale);
                    }
                }

                @Override
                public void onDoubleTapSwitch(int w, int h, int left, int top) {

                }

                @Override
                public void onScreenSelected(boolean valid, int index, int orientation) {
                    // The presenter selects the item for the reported orientation before the
                    // fragments hear of the change.
                    presenter.selectItem(orientation);
                    for (DisplayFragment fragment : fragments) {
                        fragment.onChannelChanged(valid, index, orientation);
                    }
                    // A sticky cruise_status=true is posted only while the presenter is loading,
                    // slot 39 holds an item and the player is auto-animating.
                    if (presenter.isLoading()
                            && displayImages != null && player != null
                            && displayImages.getItem(39) != null
                            && player.isAutoAnimating()) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("cruise_status", true);
                        EventBus.sendSticky(floatCallback, bundle);
                    }
                }

                @Override
                public void onVideoSizeChanged(final int degree) {
                    final Size size = player.getVideoSize(degree);
                    // With no size known for this degree, nothing is queued and any earlier
                    // pending update stays.
                    if (size == null) {
                        return;
                    }
                    // A still-queued update is removed, so only the newest size is applied.
                    if (pendingSizeUpdate != null) {
                        mDisplayView.removeCallbacks(pendingSizeUpdate);
                    }
                    pendingSizeUpdate = new Runnable() {
                        @Override
                        public void run() {
                            pendingSizeUpdate = null;
                            // The weight is width over height. For example, 1920x1080 gives about
                            // 1.78, stored for this degree.
                            float scale = size.getWidth() * 1.0f / size.getHeight();
                            presenter.setItemWeight(degree, scale);
                        }
                    };
                    // A runnable held here in landscape is the one onConfigurationChanged posts on
                    // the next portrait change.
                    int screenDegree = getWindowManager().getDefaultDisplay().getRotation();
                    // 仅竖屏时立即更新，横屏时等待转回竖屏再执行
                    if (screenDegree == Surface.ROTATION_0 || screenDegree == Surface.ROTATION_180) {
                        mDisplayView.post(pendingSizeUpdate);
                    }
                }

                @Override
                public int getDoubleTapType() {
                    // The double-tap type is the presenter's current page number.
                    return presenter.getCurrentPage();
                }

                @Override
                public void onAutoAnimationStop() {
                    // When auto animation stops, a toast is shown and a sticky cruise_status=false
                    // replaces the earlier true.
                    showToast(StringResourceIds.v5);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("cruise_status", false);
                    EventBus.sendSticky(floatCallback, bundle);
                }

                @Override
                public void onExternalScale(float rate, boolean upToServer) {

                }
            });
            // The presenter resumes only after both callbacks are installed, so events it triggers
            // reach the fragments.
            presenter.onResume();
        }
    }

    /** The channel's stream opened (code 0): the video plays, as the float layer then shows. */
    private final PlayStateListener streamListener = (success, channel, code) -> {
        // Failures, nonzero codes and other channels are ignored. The channel is compared with
        // getChannel(). The start moves to the UI thread and is skipped while the activity
        // finishes.
        if (code == 0 && success && channel == getChannel()) {
            runOnUiThread(() -> {
                if (!isFinishing()) {
                    onStartPlay();
                }
            });
        }
    };

    @Override
    public void setSelectedIndex(int index) {
        // The selected index goes to the player as a split value.
        player.setSplit(index);
    }

    @Override
    public ConnectionReporter getSettingsPanel() {
        return statsHelper;
    }

    @Override
    public void showEmptyState() {
        // The single-button dialog is built once, with its texts set after the first show() and
        // cancel hidden. Later calls only show it again if it is hidden.
        if (loadingDialog == null) {
            loadingDialog = new ButtonDialog(this);
            loadingDialog.show();
            loadingDialog.contentTv.setText(getResources().getString(StringResourceIds.C7));
            loadingDialog.confirmTv.setText(getResources().getString(StringResourceIds.f));
            loadingDialog.confirmTv.setTextColor(getResources().getColor(R.color.A));
            loadingDialog.cancelTv.setVisibility(View.GONE);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void onStartPlay() {
        // onStartPlay, showLoading and hideLoading call startVideo, releaseVideo and stopVideo on
        // the float layer. floatView is set in setupViews, so these calls need setupViews to have
        // run.
        floatView.startVideo();
    }

    @Override
    public void onStopPlay() {
        if (displayModeWindow != null && displayModeWindow.isShowing()) {
            // Stopping playback closes an open display-mode window.
            displayModeWindow.dismiss();
        }
    }

    /** The device is connected (again): a channel chooser left open closes, as on the two-lens screen. */
    @Override
    public void onConnected() {
        if (channelDialog != null && channelDialog.isShowing()) {
            channelDialog.dismiss();
        }
    }

    @Override
    public void showLoading() {
        floatView.releaseVideo();
    }

    @Override
    public void hideLoading() {
        floatView.stopVideo();
    }

    @Override
    public int getChannel() {
        // The current channel is read as presenter.getItemCount(). The channel dialog and
        // streamListener both compare against this value.
        return presenter.getItemCount();
    }

    @Override
    public void showChannelDialog(View anchor) {
        // The channel dialog (type 114) is built once, gets its title and makes the presenter
        // refresh its data. Every call marks the current channel and shows the dialog if it is
        // hidden.
        if (channelDialog == null) {
            channelDialog = new MultiItemDialog(this, 114);
            channelDialog.setOnItemSelectedListener(new MultiItemFilter() {
                @Override
                public boolean accept(int which, MultiItemData item, int total) {
                    // Picking the channel already shown does nothing. Both paths return false to
                    // the dialog.
                    if (item.getValue() == getChannel()) {
                        return false;
                    }
                    // The old channel is stopped before the new value is passed on. The display
                    // mode drops to 0 only when it is above 0.
                    player.setAspect(getChannel());
                    if (player.getDisplayMode() > 0) {
                        player.setDisplayMode(0);
                    }
                    player.setTimeout(item.getValue());
                    return false;
                }
            });
            channelDialog.show();
            channelDialog.mTitleTv.setText(getResources().getString(StringResourceIds.a1));
            presenter.refreshData();
        }
        channelDialog.setSelectedIndex(getChannel());
        if (!channelDialog.isShowing()) {
            channelDialog.show();
        }
    }

    @Override
    public final void refreshView() {
        // The first call builds the resolution dialog (type 88) and turns presenter auto refresh
        // on. Every later call turns it off. Each call shows the dialog if it is hidden.
        if (resolutionDialog == null) {
            resolutionDialog = new MultiItemDialog(this, 88);
            resolutionDialog.setOnItemSelectedListener(new MultiItemFilter() {
                @Override
                public boolean accept(int which, MultiItemData item, int total) {
                    int resolution = item.getValue();
                    // Value 3 passes the degree-0 video ratio, for example 1280x720 giving about
                    // 1.78, and is skipped when no size is known. Other values are scaled without
                    // a ratio. Both return true.
                    if (resolution == 3) {
                        Size size = player.getVideoSize(0);
                        if (size != null) {
                            float ratio = size.getWidth() * 1.0f / size.getHeight();
                            presenter.scaleItems(resolution, ratio);
                        }
                    } else {
                        presenter.scaleItems(resolution);
                    }
                    return true;
                }
            });
            resolutionDialog.show();
            resolutionDialog.mTitleTv.setText(StringResourceIds.xb);
            presenter.setAutoRefresh(true);
        } else {
            presenter.setAutoRefresh(false);
        }

        if (!resolutionDialog.isShowing()) {
            resolutionDialog.show();
        }
    }

    @Override
    public void showCounts(Map<String, Integer> streamSequence, int defaultStreamType) {
        // Ignored until refreshView has built the dialog.
        if (resolutionDialog == null) {
            return;
        }

        // A null or empty map keeps the old items but still moves the selection. Items follow the
        // map's key order, and key "auto" gets a string resource as its title.
        if (streamSequence != null && !streamSequence.isEmpty()) {
            List<MultiItemData> items = new ArrayList<>();
            for (String key : streamSequence.keySet()) {
                MultiItemData item = new MultiItemData();
                item.setValue(streamSequence.get(key));
                if (key.equals("auto")) {
                    key = getResources().getString(StringResourceIds.wb);
                }
                item.setTitle(key);
                items.add(item);
            }
            resolutionDialog.setItems(items);
        }
        resolutionDialog.setSelectedValue(defaultStreamType);
    }

    @Override
    public void showDisplayModeWindow(View anchor) {
        // The window (type 113) is built once. A click applies the mode as setOrientation does,
        // but it always sets slots 42 and 43 from the clicked item, and value 3 also resets the
        // position first.
        if (displayModeWindow == null) {
            displayModeWindow = new MultiItemWrapperWindow(this, 113);
            displayModeWindow.setItemClickListener(new MultiItemFilter() {
                @Override
                public boolean accept(int which, MultiItemData item, int total) {
                    // Value 3 also calls resetPosition(false, 0) before the mode is applied.
                    if (item.getValue() == 3) {
                        player.resetPosition(false, 0);
                    }
                    player.setDisplayMode(item.getValue());
                    presenter.onPageSelected(item.getValue());
                    displayImages.setImage(42, false, item.getDisplayImgResId());
                    displayImages.setImage(43, false, item.getDisplayLandImgResId());
                    return false;
                }
            });
            displayModeWindow.showLoading();
        }

        // The presenter learns the reverse-mode state before the window is placed.
        presenter.setVisible(player.isReverseMode());
        // Landscape playback opens beside the anchor, offset 3 dp across and 40 dp up. Landscape
        // live opens at the anchor. Portrait opens at the anchor raised by half its height. The
        // landscape branch needs currentFragment to be set.
        if (isFullscreen()) {
            if (currentFragment.isPlayback()) {
                displayModeWindow.setPopupBackground(getResources().getDrawable(R.mipmap.S2));
                displayModeWindow.setListPadding(DensityUtils.dp2px(this, 11), 0, 0, 0);
                displayModeWindow.showBesideAnchor(anchor, DensityUtils.dp2px(this, 3), -DensityUtils.dp2px(this, 40), true, player.isReverseMode());
            } else {
                displayModeWindow.setPopupBackground(getResources().getDrawable(R.drawable.l0));
                displayModeWindow.setListPadding(0, 0, 0, 0);
                displayModeWindow.setHorizontalOffset(0);
                displayModeWindow.showAtAnchor(anchor, 0, 0);
            }
        } else {
            displayModeWindow.setPopupBackground(getResources().getDrawable(R.drawable.l0));
            displayModeWindow.setListPadding(0, 0, 0, 0);
            displayModeWindow.setHorizontalOffset(0);
            displayModeWindow.showAtAnchor(anchor, 0, -(anchor.getHeight() / 2));
        }
    }

    @Override
    public void showItems(List<MultiItemData> displays, int layoutId) {
        // The list is stored even when no window exists, so setOrientation can search it later.
        multiItems = displays;
        if (displayModeWindow != null) {
            displayModeWindow.setSelectedValue(layoutId);
            displayModeWindow.setItems(displays);
            // Landscape live shows a grid 40 dp wide per item, so 4 items give 160 dp. Every other
            // case shows a list 33 dp tall per item, resized only while the window is showing.
            if (isFullscreen() && !currentFragment.isPlayback()) {
                displayModeWindow.setGridLayout(true, displays.size());
                displayModeWindow.update(DensityUtils.dp2px(this, displays.size() * 40), displayModeWindow.getHeight());
            } else {
                displayModeWindow.setGridLayout(false, displays.size());
                if (displayModeWindow.isShowing()) {
                    displayModeWindow.update(displayModeWindow.getWidth(), DensityUtils.dp2px(this, displays.size() * 33));
                }
            }
        }
    }

    @Override
    public void hideProgress() {
        playbackMode = false;
        boolean control = currentFragment == null || currentFragment.isPlayback();
        mPlayEventControlFl.setVisibility(View.GONE);
        mPlayLiveControlFloatFl.setVisibility(View.GONE);
        mPlayLiveControlFl.setVisibility(View.VISIBLE);
        if (eventControlFragment != null) {
            eventControlFragment.setActive(false, control);
        }
        if (liveControlLandFragment != null) {
            liveControlLandFragment.setActive(false, false);
        }
        if (liveControlFragment == null) {
            liveControlFragment = findFragment(LiveControlFragment.class);
            if (liveControlFragment == null) {
                // The factory registers the page through addFragment before the manager adds it.
                FragmentUtils.add(getSupportFragmentManager(), getLiveControlFragment(), R.id.gq);
            } else {
                addFragment(liveControlFragment);
            }
        } else if (liveControlFragment.isAdded()) {
            liveControlFragment.setActive(true, control);
        }
        currentFragment = liveControlFragment;
    }

    @Override
    public void showEventControlFloat2() {
        playbackMode = true;
        boolean control = true;
        if (currentFragment != null) {
            control = !currentFragment.isPlayback();
        }
        mPlayLiveControlFl.setVisibility(View.GONE);
        mPlayEventControlFloatFl.setVisibility(View.GONE);
        mPlayEventControlFl.setVisibility(View.VISIBLE);
        if (liveControlFragment != null) {
            liveControlFragment.setActive(false, control);
        }
        if (eventControlLandFragment != null) {
            eventControlLandFragment.setActive(false, false);
        }
        if (eventControlFragment == null) {
            eventControlFragment = findFragment(EventControlFragment.class);
            if (eventControlFragment == null) {
                FragmentUtils.add(getSupportFragmentManager(), getEventControlFragment(), R.id.bq);
            } else {
                addFragment(eventControlFragment);
            }
        } else if (eventControlFragment.isAdded()) {
            eventControlFragment.setActive(true, control);
        }
        currentFragment = eventControlFragment;
    }

    /**
     * Landscape event page. The portrait event page must already exist, because it is deactivated
     * first, and the new page is activated with both flags false.
     */
    private void showEventControlFloat() {
        mPlayEventControlFl.setVisibility(View.GONE);
        mPlayEventControlFloatFl.setVisibility(View.VISIBLE);
        eventControlFragment.setActive(false, false);
        if (eventControlLandFragment == null) {
            eventControlLandFragment = findFragment(EventControl4LandFragment.class);
            if (eventControlLandFragment == null) {
                FragmentUtils.add(getSupportFragmentManager(), getEventControlLandFragment(), R.id.cq);
            } else {
                addFragment(eventControlLandFragment);
            }
        } else if (eventControlLandFragment.isAdded()) {
            eventControlLandFragment.setActive(true, false);
        }
        currentFragment = eventControlLandFragment;
    }

    /**
     * Landscape live page, built like showEventControlFloat. The portrait live page must already
     * exist.
     */
    private void showLiveControlFloat() {
        mPlayLiveControlFl.setVisibility(View.GONE);
        mPlayLiveControlFloatFl.setVisibility(View.VISIBLE);
        liveControlFragment.setActive(false, false);
        if (liveControlLandFragment == null) {
            liveControlLandFragment = findFragment(LiveControl4LandFragment.class);
            if (liveControlLandFragment == null) {
                FragmentUtils.add(getSupportFragmentManager(), getLiveLandFragment(), R.id.hq);
            } else {
                addFragment(liveControlLandFragment);
            }
        } else if (liveControlLandFragment.isAdded()) {
            liveControlLandFragment.setActive(true, false);
        }
        currentFragment = liveControlLandFragment;
    }

    @Override
    public void setChannel(int channel) {
        // The channel becomes the float layer's video index.
        floatView.setVideoIndex(channel);
    }

    @Override
    public GLSurfaceViewOrg getGLSurface() {
        return mDisplayView;
    }

    @Override
    public void setRefreshing(boolean refresh) {
        // The settings container follows refresh in portrait, but landscape always hides it.
        mSettingsFl.setVisibility(refresh ? View.VISIBLE : View.GONE);
        if (landscapeUi) {
            mSettingsFl.setVisibility(View.GONE);
        }
    }

    @Override
    public void setScale(float scale) {
        // The layout is redone only when the surface's aspect changed or no height is known yet,
        // so the first ratio always applies.
        if (mDisplayView.updateAspectRatio(scale) || displayAreaHeight == 0) {
            mDisplayView.requestLayout();
            applyAspectRatio(scale);
        }
    }

    @Override
    public void setMuted(boolean muted) {
        ViewAccessor.setFlag(this, muted);
    }

    @Override
    public void setVideoListener(VideoFrame videoFrame) {
    }

    @Override
    public void showMessage(String message) {
    }

    @Override
    public void setChannelState(int selectedChannel, boolean userTriggered) {
        // Value 1 records with audio, checks slot 39 and, on a user action, selects display mode
        // 3. Any other value records without audio and selects mode 1. The presenter then removes
        // the item for that value.
        player.recordWithAudio(selectedChannel == 1);

        if (userTriggered) {
            if (selectedChannel == 1) {
                setOrientation(3);
            } else {
                setOrientation(1);
            }
        }
        displayImages.setChecked(39, selectedChannel == 1, false);
        presenter.removeItem(selectedChannel);
    }

    @Override
    public void setPlayerOption(boolean enabled, int value) {
        // Ignored before bindDevice, since the player is still null.
        if (player != null) {
            player.setKeepAspectEnabled(enabled, value);
        }
    }

    @Override
    public boolean isPlaying() {
        // False until the float layer exists and reports its video ready.
        return floatView != null && floatView.isVideoReady();
    }

    @Override
    public boolean isRecording() {
        return playerStarted;
    }

    @Override
    public void showExtra(final String key, final Object image) {
        // Shows a promotional image dialog, except while finishing or in landscape. It closes on
        // the close icon, on an image tap, or when the 5 s timer ends. In each path a checked box
        // calls saveAdDismissed with the uid.
        if (isFinishing() || isFullscreen()) {
            return;
        }
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.K, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(dialogView).setCancelable(false).create();
        adDialog = dialog;
        final TextView countText = dialogView.findViewById(R.id.Ny);
        final CheckBox hideCheck = dialogView.findViewById(R.id.W1);
        final ImageView adImage = dialogView.findViewById(R.id.ti);
        hideCheck.setText(StringResourceIds.L);

        // previewIotAd uses one tint for the checkbox text and box, and every other key uses
        // another.
        if ("previewIotAd".equals(key)) {
            hideCheck.setTextColor(Color.parseColor("#4cffffff"));
            hideCheck.setButtonTintList(ColorStateList.valueOf(Color.parseColor("#4cffffff")));
        } else {
            hideCheck.setTextColor(Color.parseColor("#dddddddd"));
            hideCheck.setButtonTintList(ColorStateList.valueOf(Color.parseColor("#dddddddd")));
        }

        View closeImage = dialogView.findViewById(R.id.xi);
        closeImage.setOnClickListener(view -> {
            if (hideCheck.isChecked()) {
                saveAdDismissed(uid);
            }
            dialog.dismiss();
            if (autoCloseTimer != null) {
                autoCloseTimer.cancel();
            }
        });

        Glide.with(this).load(image).into(adImage);
        adImage.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            // previewAd opens the store page with from 26 plus channel and uid. previewIotAd opens
            // it with from 22. Any other key opens it with empty extras.
            if ("previewAd".equals(key)) {
                bundle.putInt("from", 26);
                bundle.putInt("channel", channel);
                bundle.putString("uid_key", uid);
            } else if ("previewIotAd".equals(key)) {
                bundle.putInt("from", 22);
            }
            Intent intent = new Intent(this, CloudStoreActivity03.class);
            intent.putExtras(bundle);
            startActivity(intent);
            dialog.dismiss();
            if (autoCloseTimer != null) {
                autoCloseTimer.cancel();
            }
            if (hideCheck.isChecked()) {
                saveAdDismissed(uid);
            }
        });
        // Ticks each second for 5 s and shows whole seconds left; for example, 3999 ms shows "3s".
        // onFinish clears the field, and onConfigurationChanged also calls it directly when
        // entering landscape.
        autoCloseTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long leftTimeInMilliseconds) {
                if (!isFinishing()) {
                    countText.setText((leftTimeInMilliseconds / 1000) + "s");
                }
            }

            @Override
            public void onFinish() {
                if (!isFinishing()) {
                    if (hideCheck.isChecked()) {
                        saveAdDismissed(uid);
                    }
                    autoCloseTimer = null;
                    dialog.dismiss();
                }
            }
        };
        autoCloseTimer.start();
        dialog.show();
        if (null != dialog.getWindow()) {
            View decorView = dialog.getWindow().getDecorView();
            if (null != decorView) {
                // A ColorDrawable made without a color is transparent, so only the inflated layout
                // shows.
                decorView.setBackground(new ColorDrawable());
            }
        }
    }

    private void saveAdDismissed(String uid) {
        // When the hide box was checked, the uid is handed to the presenter's loadByName.
        presenter.loadByName(uid);
    }

    @Override // 设置内容，横屏状态不实现
    public void showTitle(String title) {
        if (landscapeUi) {
            return;
        }
        mTitleTv.setText(title);
    }

    @Override
    public void openPage(String url, Bundle data) {
        // Opens any routed page with the given extras. The page stays open.
        IRouter builder = Router.build(url);
        builder.with(data);
        builder.go(this);
    }

    @Override
    public void setScaleAllowed(boolean allowed) {
        // Passes the flag straight to the player, which must already be bound.
        player.setScaleAllowed(allowed);
    }

    @Override
    public boolean isSelectionMode() {
        // Selection mode means live mode, which is the inverse of playbackMode.
        return !playbackMode;
    }

    @Override
    public void showAlert(final boolean vibrate, final String imagePath, final boolean animation) {
        // May be called from a non-UI thread, so the work is posted. animation picks a toast by
        // vibrate. vibrate also hides the screenshot view, gives it the path and shows it again.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (animation) {
                    showToast(vibrate ? StringResourceIds.Y0 : StringResourceIds.X0);
                }
                if (vibrate) {
                    mDisplayScreenshotSnv.setVisibility(View.GONE);
                    mDisplayScreenshotSnv.setPath(imagePath);
                    mDisplayScreenshotSnv.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void setChannelCount(int count) {
        // Builds values 0 to count-1, each titled with a string resource plus a 1-based number, so
        // count 2 gives titles ending in 1 and 2. A count of 0 gives an empty list. The call does
        // nothing before the dialog exists.
        if (channelDialog == null) {
            return;
        }
        List<MultiItemData> items = new ArrayList<>(count);
        for (int i = 0; i < count; ++i) {
            MultiItemData item = new MultiItemData();
            item.setValue(i);
            item.setTitle(getResources().getString(StringResourceIds.t4) + " " + (i + 1));
            items.add(item);
        }
        channelDialog.setItems(items);
    }

    @Override
    public Size getVideoSize() {
        // Returns the portrait-oriented screen size from initArgs, not a stream size.
        return screenSize;
    }

    @Override
    public void onDisconnected() {
        // Only sets the flag. exitPage reports it later as "result".
        resultChanged = true;
    }

    @Override
    protected void onDestroy() {
        // The ad timer and dialog are cleared before super.onDestroy. The stats upload, the
        // receiver unregister and the event bus unregister follow it.
        if (autoCloseTimer != null) {
            autoCloseTimer.cancel();
            autoCloseTimer = null;
        }
        if (adDialog != null && adDialog.isShowing()) {
            adDialog.dismiss();
        }
        super.onDestroy();
        statsHelper.upload();
        if (screenOffReceiver != null) {
            unregisterReceiver(screenOffReceiver);
            screenOffReceiver = null;
        }
        EventBus.unregister(floatCallback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved flags are read before super.onCreate, so any setup reached from it already
        // sees the restore state.
        if (savedInstanceState != null) {
            restoring = true;
            playbackMode = savedInstanceState.getBoolean("IS_PLAYBACK", false);
            landscapeUi = savedInstanceState.getBoolean("IS_LANDUI", false);
            displayAreaHeight = savedInstanceState.getInt("DISPLAY_AREA_HEIGHT", 0);
        }
        super.onCreate(savedInstanceState);
        // If the uid is no longer in the device list, the page finishes right after creation.
        if (DeviceListManager.getInstance(this).findDevice(getIntent().getStringExtra("uid_key")) == null) {
            finish();
        }
    }

    @Override
    protected void bindPresenter() {
        addPresenter(presenter);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults != null && grantResults.length > 0) {
            switch (requestCode) {
                case 101:
                    // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so a value of at least
                    // 0 means granted. Request 101 then refreshes the media store.
                    if (grantResults[0] >= 0) {
                        FileUtil.refreshMediaStore(this);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // The keys match the ones onCreate reads back.
        outState.putBoolean("IS_PLAYBACK", playbackMode);
        outState.putBoolean("IS_LANDUI", landscapeUi);
        outState.putInt("DISPLAY_AREA_HEIGHT", displayAreaHeight);
        super.onSaveInstanceState(outState);
    }

    /**
     * Stream stats are taken before super.onPause. forcePlay is 0 in reverse mode and 1
     * otherwise, and is set only when the display mode is above 0.
     */
    @Override
    protected void onPause() {
        if (player != null) {
            int video = player.getWindowSplitMode();
            statsHelper.setStreamType(video);
            if (player.getDisplayMode() > 0) {
                statsHelper.setForcePlay(player.isReverseMode() ? 0 : 1);
            }
        }
        super.onPause();
        // This pairs with onResume, tracking the same page name as leaving.
        String pageName = playbackMode ? "PPlayback" : "PLive";
        PVStatisticsLogger.getInstance().trackFragment(pageName, false);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // The old orientation is read before super.onConfigurationChanged changes the resources.
        // The display-mode window is dismissed because its placement depends on orientation.
        // Portrait restores the UI and posts a held size update. Landscape switches the UI and
        // ends an ad countdown through cancel plus onFinish.
        int oldOrientation = getResources().getConfiguration().orientation;
        super.onConfigurationChanged(configuration);
        if (displayModeWindow != null && displayModeWindow.isShowing()) {
            displayModeWindow.dismiss();
        }
        switch (configuration.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:  // 竖屏
                restorePortraitUi();
                if (pendingSizeUpdate != null) {
                    mDisplayView.post(pendingSizeUpdate);
                }
                break;
            case Configuration.ORIENTATION_LANDSCAPE:  // 横屏
                enterLandscapeUi();
                if (autoCloseTimer != null) {
                    autoCloseTimer.cancel();
                    autoCloseTimer.onFinish();
                }
                break;
            default:
                break;
        }
        // The status bar is applied again only when portrait stayed portrait, meaning some other
        // configuration value changed.
        if (oldOrientation == Configuration.ORIENTATION_PORTRAIT &&
                oldOrientation == configuration.orientation) {
            setupStatusBar();
        }
    }

    /**
     * 设置状态栏
     */
    protected void setupStatusBar() {
        // A white, light-mode transparent status bar, applied only where the utility reports
        // support.
        if (!StatusBarUtils2.isSupported(this)) {
            return;
        }
        StatusBarUtils2.setTransparent(this, true);
        StatusBarUtils2.setFitsSystemWindows(this);
        StatusBarUtils2.setColor(this, Color.WHITE);
        StatusBarUtils2.setLightMode(this, true);
    }

    /**
     * Hides the status and navigation bars, makes the display area fill the window, and hides the
     * portrait-only views and open dialogs. It then swaps to the landscape page matching the
     * current page, so currentFragment must be set.
     */
    protected void enterLandscapeUi() {
        landscapeUi = true;
        Window window = getWindow();

        // set different to hide status bar.
        WindowManager.LayoutParams window_set = window.getAttributes();
        window_set.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        window.setAttributes(window_set);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        final View rootView = getWindow().getDecorView();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            rootView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    int top = insets.getSystemWindowInsetTop();
                    int bottom = insets.getSystemWindowInsetBottom();
                    int left = insets.getSystemWindowInsetLeft();
                    int right = insets.getSystemWindowInsetRight();
                    // Only nonzero insets are changed. On Q and later all system window insets
                    // become zero. Earlier versions keep left, right and bottom and zero only the
                    // top.
                    if (top > 0 || left > 0 || right > 0 || bottom > 0) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            insets = new WindowInsets.Builder(insets).setSystemWindowInsets(Insets.of(0, 0, 0, 0)).build();
                        } else {
                            insets = insets.replaceSystemWindowInsets(left, 0, right, bottom);
                        }
                    }
                    return insets;
                }
            });
        }
        rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        // Whenever the system bars reappear, the immersive full-screen flags are set again so they
        // hide.
        rootView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int uiVisibility) {
                rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        });

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mDisplayAreaFl.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, 0);
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mDisplayAreaFl.setLayoutParams(layoutParams);
        mDisplayScreenshotSnv.setVisibility(View.GONE);
        mTitleFl.setBackgroundResource(R.drawable.e0);
        mTitleTv.setText("");
        mTitleBackIv.setImageResource(R.mipmap.K1);
        findViewById(R.id.z3).setVisibility(View.GONE);
        setRefreshing(false);
        if (resolutionDialog != null && resolutionDialog.isShowing()) {
            resolutionDialog.dismiss();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (channelDialog != null && channelDialog.isShowing()) {
            channelDialog.dismiss();
        }
        if (currentFragment.isPlayback()) {
            showEventControlFloat();
        } else {
            showLiveControlFloat();
        }
    }

    @CallSuper
    protected void restorePortraitUi() {
        landscapeUi = false;
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN); // clear FULLSCREEN bit
        window.setAttributes(attributes);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        final View rootView = getWindow().getDecorView();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            rootView.setOnApplyWindowInsetsListener(null);
        }
        rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        // From now on, each system UI change shows the bars again, restyles the title and restarts
        // the presenter timer.
        rootView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int uiVisibility) {
                rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                setupStatusBar();
                mTitleFl.setVisibility(View.VISIBLE);
                mTitleFl.setBackgroundColor(Color.WHITE);
                presenter.startTimer();
                mTitleBackIv.setImageResource(R.mipmap.g);
            }
        });

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mDisplayAreaFl.getLayoutParams();
        layoutParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.g), 0, 0);
        int height = displayAreaHeight;
        if (height == 0) {
            height = getResources().getDimensionPixelSize(R.dimen.j);
        }
        layoutParams.height = height;
        mDisplayAreaFl.setLayoutParams(layoutParams);
        mDisplayScreenshotSnv.setVisibility(View.GONE);
        presenter.startTimer();
        mTitleFl.setBackgroundColor(Color.WHITE);
        mTitleBackIv.setImageResource(R.mipmap.g);
        findViewById(R.id.z3).setVisibility(View.VISIBLE);
        if (currentFragment.isPlayback()) {
            showEventControlFloat2();
        } else {
            hideProgress();
        }
    }

    @Override
    public boolean isFullscreen() {
        // Fullscreen here means only that the current configuration is landscape.
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @OnClick(5614)
    public final void onBackClicked(View view) {
        // Title back icon, with byBackKey true, so fragments can treat it apart from the system
        // back key.
        exitPage(true, false);
    }

    @OnClick(6258)
    public void onScreenshotClicked() {
        // The view hides even when a fragment then blocks leaving through canLeave.
        mDisplayScreenshotSnv.setVisibility(View.GONE);
        for (DisplayFragment fragment : fragments) {
            if (!fragment.canLeave()) {
                return;
            }
        }
        Router.build("com.bradelor.moduleperson.activity.resource.nativeResourcesActivity").go(this);
    }

    @OnClick(5629)
    void onSettingClicked(View view) {
        // Any fragment that refuses canLeave blocks the presenter's loadMore.
        for (DisplayFragment fragment : fragments) {
            if (!fragment.canLeave()) {
                return;
            }
        }
        presenter.loadMore();
    }

    @Override
    public final void onBackPressed() {
        // System back key, with byBackKey false and not forced, so fragment vetoes and the delay
        // apply.
        exitPage(false, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page views are tracked as PPlayback or PLive by mode, paired with onPause.
        String pageName = playbackMode ? "PPlayback" : "PLive";
        PVStatisticsLogger.getInstance().trackFragment(pageName, true);
    }

    /**
     * In portrait the height is the screen width divided by the ratio, so 1080 and 16/9 give 607
     * px. That height is stored, pushes the control padding down by it plus dimen g, and the ratio
     * goes to the event page. Landscape only fills the parent.
     */
    private void applyAspectRatio(float scale) {
        ViewGroup.LayoutParams displayParams = mDisplayAreaFl.getLayoutParams();
        if (isFullscreen()) {
            displayParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            displayParams.height = (int) (screenSize.getWidth() / scale);
            displayAreaHeight = displayParams.height;
            mPlayControlFl.setPadding(0, displayParams.height + getResources().getDimensionPixelSize(R.dimen.g), 0, 0);
            if (eventControlFragment != null) {
                eventControlFragment.setAspectRatio(scale);
            }
        }
        mDisplayAreaFl.setLayoutParams(displayParams);
        mDisplayAreaFl.requestLayout();
    }

    /**
     * Keeps the screen on, styles the title and attaches the float layer, either found after
     * recreation or newly built. A restore keeps only the control page matching the saved mode and
     * orientation. A fresh start opens the live page for from 4 or 11 and the playback page
     * otherwise.
     */
    private void setupViews() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mTitleTv.setTextColor(0xFF010101);
        mTitleFl.setBackgroundColor(Color.WHITE);
        mTitleBackIv.setImageResource(R.mipmap.g);
        mTitleSettingsIv.setImageResource(R.mipmap.e3);
        displayFloatFragment = findFragment(X35DisplayFloatFragment.class);
        if (displayFloatFragment == null) {
            FragmentUtils.add(getSupportFragmentManager(), getDisplayFloatFragment(), R.id.j7);
        } else {
            floatView = (VideoView) displayFloatFragment;
            addFragment(displayFloatFragment);
        }

        if (restoring) {
            // 恢复时只保留与当前模式对应的控制页面
            DisplayFragment fragment;
            // Each of the four checks keeps a page only when both the saved mode and orientation
            // match it. For example, the portrait live page stays only when live and portrait, and
            // each other page is removed.
            fragment = findFragment(LiveControlFragment.class);
            if (fragment != null) {
                if (playbackMode || landscapeUi) {
                    FragmentUtils.remove(getSupportFragmentManager(), fragment);
                } else {
                    addFragment(fragment);
                }
            }

            fragment = findFragment(LiveControl4LandFragment.class);
            if (fragment != null) {
                if (playbackMode || !landscapeUi) {
                    FragmentUtils.remove(getSupportFragmentManager(), fragment);
                } else {
                    addFragment(fragment);
                }
            }

            fragment = findFragment(EventControlFragment.class);
            if (fragment != null) {
                if (!playbackMode || landscapeUi) {
                    FragmentUtils.remove(getSupportFragmentManager(), fragment);
                } else {
                    addFragment(fragment);
                }
            }

            fragment = findFragment(EventControl4LandFragment.class);
            if (fragment != null) {
                if (!playbackMode || !landscapeUi) {
                    FragmentUtils.remove(getSupportFragmentManager(), fragment);
                } else {
                    addFragment(fragment);
                }
            }

            if (playbackMode) {
                showEventControlFloat2();
            } else {
                hideProgress();
            }
            if (landscapeUi) {
                enterLandscapeUi();
            }
            // A stored height lets the control padding be set at once, before any new video ratio
            // arrives.
            if (displayAreaHeight != 0) {
                mPlayControlFl.setPadding(0,
                        displayAreaHeight + getResources().getDimensionPixelSize(R.dimen.g), 0, 0);
            }
            restoring = false;
        } else {
            if (fromType != 4 && fromType != 11) {
                showEventControlFloat2();
            } else {
                hideProgress();
            }
        }
    }

    @Override
    public GLTextureView getTextureView() {
        // This and the next two accessors return views held by ViewAccessor for this activity.
        return ViewAccessor.getTextureView(this);
    }

    @Override
    public X35LensLinkageSensor getLensLinkageSensor() {
        return ViewAccessor.getLensLinkageSensor(this);
    }

    @Override
    public X35LensLinkageView getLensLinkageView() {
        return ViewAccessor.getLensLinkageView(this);
    }

    /**
     * The tag is the class's simple name. The result is null when no fragment with that tag is
     * attached.
     */
    private DisplayFragment findFragment(@NonNull Class<? extends DisplayFragment> who) {
        return (DisplayFragment) getSupportFragmentManager().findFragmentByTag(
                who.getSimpleName());
    }

    /**
     * A repeat call leaves the list unchanged but sets the shared arguments, image helper and view
     * on the fragment again.
     */
    private void addFragment(DisplayFragment fragment) {
        if (!fragments.contains(fragment)) {
            fragments.add(fragment);
        }
        fragment.setArguments(launchArgs);
        fragment.setImageHelper(displayImages);
        fragment.attachView(this);
    }

    private Fragment getEventControlFragment() {
        if (eventControlFragment == null) {
            eventControlFragment = new EventControlFragment();
            addFragment(eventControlFragment);
        }
        return eventControlFragment;
    }

    private Fragment getEventControlLandFragment() {
        if (eventControlLandFragment == null) {
            eventControlLandFragment = new EventControl4LandFragment();
            addFragment(eventControlLandFragment);
        }
        return eventControlLandFragment;
    }

    /**
     * floatView is set together with the fragment, so the float play calls work as soon as this
     * returns.
     */
    private Fragment getDisplayFloatFragment() {
        if (displayFloatFragment == null) {
            displayFloatFragment = new X35DisplayFloatFragment();
            floatView = (VideoView) displayFloatFragment;
            addFragment(displayFloatFragment);
        }
        return displayFloatFragment;
    }

    private Fragment getLiveControlFragment() {
        if (liveControlFragment == null) {
            // FNK-style branding uses LiveControlFNKFragment as the live page. All other styles
            // use LiveControlFragment.
            if (JAODMManager.mJAODMManager.getJaMe().isFNKStyle()) {
                liveControlFragment = new LiveControlFNKFragment();
            } else {
                liveControlFragment = new LiveControlFragment();
            }
            addFragment(liveControlFragment);
        }
        return liveControlFragment;
    }

    /**
     * Registered in initArgs with only ACTION_SCREEN_OFF. A null action is ignored before the
     * comparison.
     */
    private class ScreenOffReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 收到锁屏广播，直接关闭页面
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                exitPage(false, true);
            }
        }
    }
}
