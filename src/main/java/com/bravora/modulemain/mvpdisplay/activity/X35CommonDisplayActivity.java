package com.bravora.modulemain.mvpdisplay.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.ButterKnife;

import com.app.jagles.video.VideoFrame;
import com.app.jagles.view.GLTextureView;
import com.app.jagles.view.JAGLSurfaceView;
import com.bravora.commonutils.mvpbase.X35BaseDisplayActivity;
import com.bravora.commonutils.pojo.Size;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.commonutils.weight.ScreenshotNotifyView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.activity.setting.SingleSettingActivityV2;
import com.bravora.modulemain.contract.DeviceSettingsView;
import com.bravora.modulemain.dialog.MultiItemDialog;
import com.bravora.modulemain.dialog.MultiItemWrapperWindow;
import com.bravora.modulemain.dialog.X35CalendarDialog;
import com.bravora.modulemain.helper.OrientationHelper;
import com.bravora.modulemain.helper.report.ConnectionReporter;
import com.bravora.modulemain.helper.settings.DisplayImageHelper;
import com.bravora.modulemain.mvpdisplay.fragment.X35DisplayFloatFragment;
import com.bravora.modulemain.mvpdisplay.fragment.X35LiveControl4LandFragment;
import com.bravora.modulemain.mvpdisplay.fragment.X35LiveControlFragment;
import com.bravora.modulemain.mvpdisplay.fragment.X35EventControlFragment;
import com.bravora.modulemain.mvpdisplay.fragment.X35EventControl4LandFragment;
import com.bravora.modulemain.mvpdisplay.fragment.X35OneKeyCallControlFragment;
import com.bravora.commonutils.weight.GLSurfaceViewOrg;
import com.bravora.modulemain.pojo.MultiItemData;
import com.bravora.modulemain.widget.CustomLoadingView;
import com.bravora.modulemain.widget.X35LensLinkageSensor;
import com.bravora.modulemain.widget.X35LensLinkageView;
import com.bravora.modulesrc.StringResourceIds;
import com.chenenyu.router.Router;
import com.dalvafen.bussiness.command.PlayStateListener;
import com.dalvafen.bussiness.command.RecordListener;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.DevicePlayer;
import com.dalvafen.bussiness.device.PlayerControl;
import com.dalvafen.bussiness.player.callback.PlayerCallback;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The live view of a camera, the default display route that the device list and the push handling
 * open with the device's uid ("uid_key"), the channel and the page it came from: plays the channel
 * on its GL view, takes snapshots and records into the album folder, mutes the sound, retries a
 * failed stream. A camera of several channels shows one screen a channel: the split the live bar
 * chooses shows several at once (their streams opened), and the channel chooser selects one.
 */
public class X35CommonDisplayActivity extends X35BaseDisplayActivity implements PlayStateListener, RecordListener, DeviceSettingsView {

    FrameLayout mRootFl;
    FrameLayout mTitleFl;
    FrameLayout mTitleNormalFl;
    ImageView mTitleBackIv;
    TextView mTitleTv;
    TextView mTitleFlowTv;
    TextView mTitleOneKeyCallTv;
    ImageView mTitleSettingsIv;
    FrameLayout mDisplayAreaFl;
    JAGLSurfaceView mDisplayView;
    FrameLayout mDisplayFloatFl;
    FrameLayout mPlayLiveControlFloatFl;
    FrameLayout mPlayEventControlFloatFl;
    ScreenshotNotifyView mDisplayScreenshotSnv;
    FrameLayout mPlayControlFl;
    FrameLayout mPlayOneKeyCallControlFl;
    FrameLayout mPlayLiveControlFl;
    FrameLayout mPlayEventControlFl;
    CustomLoadingView mLoadingClv;

    private DeviceWrapper device;
    private DevicePlayer player;
    /** The player's control of the GL view (the live bar's too). */
    private PlayerControl control;
    private String uid;
    private int channel;
    private volatile boolean playing;
    /** The float layer over the video (prompts, play button, channel button). */
    private X35DisplayFloatFragment floatFragment;
    /** The chooser of the camera's channels, made the first time the float layer's channel button is tapped. */
    private MultiItemDialog channelDialog;
    /** The picture modes the pages offer and the window that shows them. */
    private List<MultiItemData> multiItems = new ArrayList<>();
    private MultiItemWrapperWindow displayModeWindow;
    /** The live bar under the video (quality, talk, PTZ, snapshot, record, sound). */
    private X35LiveControlFragment liveBar;
    /** The landscape live bar over the video, made the first time the screen turns. */
    private X35LiveControl4LandFragment landBar;
    /** The function buttons both bars share. */
    private final DisplayImageHelper functions = new DisplayImageHelper();
    /** The playback page (card and cloud records) in the event container, made the first time. */
    private X35EventControlFragment eventPage;
    /** The landscape playback page in the landscape event container, made the first time it turns. */
    private X35EventControl4LandFragment eventLandPage;
    /** The playback page shows in the live bar's place. */
    private boolean playbackShown;
    /** The one-key call page while a doorbell call is shown. */
    private X35OneKeyCallControlFragment callPage;
    /** A doorbell call was answered and goes on over the video. */
    private boolean inCall;
    /** Times the stream was started again after a failure (the float layer shows it). */
    private int counter;
    /** The snapshot waiting for the camera's answer: its request code and file. */
    private int snapshotCode;
    private String snapshotPath;
    /** The recording in progress (null when none) and the last one saved. */
    private String recordPath;
    private String savedRecordPath;
    /** The channel the recording in progress is on. */
    private int recordChannel;

    @Override
    protected int getLayoutId() {
        return R.layout.x35_activity_common_display;
    }

    @Override
    protected void init() {
        ButterKnife.bind(this);
        uid = getIntent().getStringExtra("uid_key");
        channel = getIntent().getIntExtra("channel", 0);
        device = DeviceListManager.getInstance(this).findDevice(uid);
        if (device == null) {
            finish();
            return;
        }
        mTitleTv.setText(device.getInfo() != null ? device.getInfo().getNickname() : uid);
        orientationHelper = new OrientationHelper(this);
        orientationHelper.enable();
        mDisplayView.setILoadingMask(mLoadingClv);
        // the picture at 16:9 of the screen's width until the video tells its own size
        resetDisplayAreaPublic(16, 9);
        startPlay();
        // the float layer over the video (prompts, play button, record time, signal)
        floatFragment = new X35DisplayFloatFragment();
        floatFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.j7, floatFragment).commitNow();
        // the live bar in its container under the video, handed this screen and the channel's player
        liveBar = new X35LiveControlFragment();
        liveBar.setArguments(getIntent().getExtras());
        liveBar.setItemManager(functions);
        liveBar.setHost(this);
        liveBar.setPlayerControl(control);
        getSupportFragmentManager().beginTransaction().replace(R.id.gq, liveBar).commitNow();
        // a doorbell call push (from 37) opens with the one-key call page under the video
        if (getIntent().getIntExtra("from", 0) == 37) {
            callPage = new X35OneKeyCallControlFragment();
            callPage.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.iq, callPage).commitNow();
            mPlayOneKeyCallControlFl.setVisibility(View.VISIBLE);
        }
        // the screen of the channel opened is the one selected
        control.setTimeout(channel);
        // as the other display screens: a caller other than live view (4, 11) and the pushes
        // (37, 39), such as the list's Playback (5), opens with the playback page
        int from = getIntent().getIntExtra("from", 0);
        if (from != 4 && from != 11 && from != 37 && from != 39) {
            switchToPlayback(0);
        }
    }

    /** Binds the channel's player to the GL view and opens the channel's stream, connecting first. */
    private void startPlay() {
        ChannelHost host = device.getDevice();
        // keyed by the GL view, as the live bar's presenters find the player they share
        player = (DevicePlayer) host.getChannelPlayer(mDisplayView.hashCode());
        control = player.bindSurfaceView2(mDisplayView);
        control.setFrameProcessor(new CommonDisplayCallback(this));
        // a screen for each channel of the camera; the screens a split shows open their streams
        control.setScreenCount(device.getChannelCount());
        control.setPlayerCallback(new ScreenCallback());
        player.addListener(this);
        player.setEventListener(this);
        player.acquire();
        mLoadingClv.showLoading(channel);
        setStreamOpen(true);
        host.connectChannels(channel);
    }

    private void setStreamOpen(boolean open) {
        setStreamOpen(open, channel);
    }

    /** Opens or closes the streams of these channels (none when null). */
    private void setStreamOpen(boolean open, int... channels) {
        if (channels == null || channels.length == 0) {
            return;
        }
        Map<Integer, Boolean> states = new HashMap<>();
        for (int c : channels) {
            states.put(c, open);
        }
        Map<String, Object> props = new HashMap<>();
        props.put("PROP_STREAM_STATE", states);
        player.setProperties(props);
    }

    /**
     * The player's screens: a split or page change opens the streams of the screens it shows and
     * closes those it hides; the screen selected (by the channel chooser or a tap) becomes the
     * channel the screen and its pages act on.
     */
    private final class ScreenCallback implements PlayerCallback {

        @Override
        public void onScreenListChanged(int operation, int[] screens, int[] shown, int[] hidden) {
            runOnUiThread(() -> {
                if (player != null && !isFinishing()) {
                    setStreamOpen(false, hidden);
                    setStreamOpen(true, shown);
                }
            });
        }

        @Override
        public void onScreenSelected(boolean byUser, int from, int to) {
            runOnUiThread(() -> selectChannel(byUser, from, to));
        }

        @Override
        public void onScaleChanged(float scaleX, float scaleY, float scaleZ) {
        }

        @Override
        public void onExternalScale(float scale, boolean reset) {
        }

        @Override
        public void onAutoAnimationStop() {
        }

        @Override
        public void onPageChanged(int pageCount, int page, int splitMode, int screen) {
        }

        @Override
        public void onVideoSizeChanged(int screen) {
        }

        @Override
        public void onSwipeDirection(int direction) {
        }

        @Override
        public void onDoubleTapSwitch(int pageCount, int page, int screen, int toPage) {
        }

        /** A tap on the video shows or hides the float layer's controls (the landscape bar's too). */
        @Override
        public void onSingleTap(int pageCount, int page, int splitMode, int screen) {
            runOnUiThread(() -> {
                if (!isFinishing()) {
                    floatFragment.onDisplayClicked(pageCount, page, splitMode, screen);
                }
            });
        }

        @Override
        public int getDoubleTapType() {
            return 0;
        }
    }

    /** The channel selected on the player: the screen, the float layer and the live bars follow it. */
    private void selectChannel(boolean byUser, int from, int to) {
        if (isFinishing() || to == channel || to < 0 || to >= device.getChannelCount()) {
            return;
        }
        channel = to;
        playing = player.acceptsIndex(to);
        floatFragment.onChannelChanged(byUser, from, to);
        liveBar.onChannelChanged(byUser, from, to);
        if (landBar != null) {
            landBar.onChannelChanged(byUser, from, to);
        }
        if (channelDialog != null) {
            channelDialog.setSelectedValue(to);
        }
    }

    /**
     * Stream and capture answers of the player: a code of 0 is the channel's stream opening (or
     * failing), another code the answer to a snapshot request.
     */
    @Override
    public void onPlayStatus(boolean success, int channel, int code) {
        runOnUiThread(() -> {
            if (isFinishing() || channel != this.channel) {
                return;
            }
            if (code == 0) {
                playing = success;
                mLoadingClv.hideLoading(channel);
                if (success && callPage != null) {
                    callPage.onSizeChanged(mDisplayView.getWidth(), mDisplayView.getHeight());
                }
            } else if (code == snapshotCode) {
                snapshotCode = 0;
                if (success) {
                    mDisplayScreenshotSnv.setPath(snapshotPath);
                    mDisplayScreenshotSnv.setVisibility(View.VISIBLE);
                } else {
                    new File(snapshotPath).delete();
                }
            }
        });
    }

    /** Asks the camera for a picture of the channel, saved into the album's snapshot folder. */
    public void takeSnapshot() {
        if (!playing) {
            return;
        }
        FileUtil.initDirs(this);
        snapshotPath = FileUtil.getPhotoPath(device.getMediaKey(channel) + "_" + System.currentTimeMillis() + ".jpeg");
        snapshotCode = new Random().nextInt(65536) + 1;
        player.setOption(snapshotPath, snapshotCode, channel);
    }

    /** The path of the last saved snapshot, or null. */
    public String getSnapshotPath() {
        return mDisplayScreenshotSnv.getPath();
    }

    /** Records the channel's stream into the album's video folder until {@link #stopRecord}. */
    public void startRecord() {
        if (!playing || recordPath != null) {
            return;
        }
        FileUtil.initDirs(this);
        recordPath = FileUtil.getVideoDir(device.getMediaKey(channel) + "_" + System.currentTimeMillis() + ".mp4");
        recordChannel = channel;
        // the player tells one listener of a recording's end: the live bar's presenter took it, this one is the screen's
        player.setEventListener(this);
        player.startPlay(recordPath, channel, device.getChannelCount() == 1);
    }

    /** Ends the recording and keeps its file. */
    public void stopRecord() {
        if (recordPath != null) {
            player.applyOption(recordChannel, true);
        }
    }

    public boolean isRecording() {
        return recordPath != null;
    }

    /** The file of the last recording saved, or null. */
    public String getRecordPath() {
        return savedRecordPath;
    }

    @Override
    public void onRecordStart() {
    }

    @Override
    public void onRecordFinish(String path, boolean success) {
        recordPath = null;
        if (success && new File(path).length() > 0) {
            savedRecordPath = path;
        } else {
            new File(path).delete();
        }
    }

    @Override
    public void onPathReady(String path) {
        recordPath = null;
    }

    @Override
    public void onRecordError(int flag, int cause) {
        recordPath = null;
    }

    /** Turns the sound of the live stream off or on. */
    public void setMuted(boolean muted) {
        player.setFullScreen(!muted);
    }

    public boolean isMuted() {
        return player == null || !player.isFullScreen();
    }

    /** Opens the stream again (after a failure shown by the float layer). */
    @Override
    public void retryPlay() {
        counter++;
        playing = false;
        setStreamOpen(false);
        mLoadingClv.showLoading(channel);
        setStreamOpen(true);
    }

    @Override
    public int getCounter() {
        return counter;
    }

    /** Fits the display area to a video of that width and height, at the full width of the screen. */
    public void resetDisplayAreaPublic(int width, int height) {
        if (width <= 0 || height <= 0) {
            return;
        }
        ViewGroup.LayoutParams params = mDisplayAreaFl.getLayoutParams();
        int areaWidth = mDisplayAreaFl.getWidth() > 0 ? mDisplayAreaFl.getWidth() : getResources().getDisplayMetrics().widthPixels;
        params.height = areaWidth * height / width;
        mDisplayAreaFl.setLayoutParams(params);
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    public int getChannel() {
        return channel;
    }

    @Override
    public GLSurfaceViewOrg getPlayerView() {
        return mDisplayView;
    }

    @Override
    public boolean isInCall() {
        return inCall || callPage != null;
    }

    /** The call page hands over to the video, in call when the call was answered. */
    @Override
    public void setCallMode(boolean call) {
        inCall = call;
        if (callPage != null) {
            getSupportFragmentManager().beginTransaction().remove(callPage).commitAllowingStateLoss();
            callPage = null;
            mPlayOneKeyCallControlFl.setVisibility(View.GONE);
        }
    }

    /**
     * Turned to landscape the title and the portrait bar give way to the landscape bar over the
     * video (added in its container as the two-lens screen adds its own); back in portrait they return.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (playbackShown) {
            turnPlayback(landscape);
        } else if (landscape && landBar == null) {
            landBar = new X35LiveControl4LandFragment();
            landBar.setArguments(getIntent().getExtras());
            landBar.setItemManager(functions);
            landBar.setHost(this);
            landBar.setPlayerControl(control);
            getSupportFragmentManager().beginTransaction().replace(R.id.hq, landBar).commitNow();
        }
        // the video fills the turned screen; back upright it takes its former height again
        ViewGroup.LayoutParams area = mDisplayAreaFl.getLayoutParams();
        if (landscape && area.height != ViewGroup.LayoutParams.MATCH_PARENT) {
            portraitAreaHeight = area.height;
            area.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (!landscape && portraitAreaHeight != 0) {
            area.height = portraitAreaHeight;
        }
        mDisplayAreaFl.setLayoutParams(area);
        mTitleFl.setVisibility(landscape ? View.GONE : View.VISIBLE);
        mPlayControlFl.setVisibility(landscape ? View.GONE : View.VISIBLE);
        mPlayLiveControlFloatFl.setVisibility(landscape && !playbackShown ? View.VISIBLE : View.GONE);
    }

    /** The video's height upright, kept while the screen is turned. */
    private int portraitAreaHeight;

    /** Turned, the phone's back key brings the screen upright (the landscape bar turns it) rather than leaving. */
    @Override
    public void onBackPressed() {
        if (isFullscreen() && landBar != null && !playbackShown && !landBar.handleBack(true)) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Turns the screen as a page asks ({@code ActivityInfo.SCREEN_ORIENTATION_*}) and holds it there;
     * -1 lets the screen follow the phone again from there.
     */
    @Override
    public void requestOrientation(int orientation) {
        orientationHelper.setOrientationMode(orientation);
    }

    /** Follows the phone's turns unless a page holds the screen. */
    private OrientationHelper orientationHelper;

    /** The live bar's playback button: the playback page takes the live bar's place. */
    @Override
    public void switchToPlayback(int index) {
        super.switchToPlayback(index);
        playbackShown = true;
        mPlayLiveControlFl.setVisibility(View.GONE);
        mPlayEventControlFl.setVisibility(View.VISIBLE);
        if (eventPage == null) {
            eventPage = new X35EventControlFragment();
            eventPage.setArguments(getIntent().getExtras());
            eventPage.setItemManager(new DisplayImageHelper());
            eventPage.setHost(this);
            getSupportFragmentManager().beginTransaction().replace(R.id.bq, eventPage).commitNow();
        } else {
            eventPage.onVisibilityChanged(true, true);
        }
    }

    /** The playback page's live button: the live bar comes back. */
    @Override
    public void switchToLive() {
        playbackShown = false;
        mPlayEventControlFl.setVisibility(View.GONE);
        mPlayLiveControlFl.setVisibility(View.VISIBLE);
        if (eventPage != null) {
            eventPage.onVisibilityChanged(false, true);
        }
    }

    /** Turned while the playback page shows: the landscape playback page takes its place, and back. */
    private void turnPlayback(boolean land) {
        mPlayEventControlFl.setVisibility(land ? View.GONE : View.VISIBLE);
        mPlayEventControlFloatFl.setVisibility(land ? View.VISIBLE : View.GONE);
        if (land && eventLandPage == null) {
            eventLandPage = new X35EventControl4LandFragment();
            eventLandPage.setArguments(getIntent().getExtras());
            eventLandPage.setItemManager(new DisplayImageHelper());
            eventLandPage.setHost(this);
            getSupportFragmentManager().beginTransaction().replace(R.id.cq, eventLandPage).commitNow();
        } else if (eventLandPage != null) {
            eventLandPage.onVisibilityChanged(land, true);
            eventPage.onVisibilityChanged(!land, true);
        }
    }

    /** The calendar of the playback pages, shared by portrait and landscape (made in portrait only). */
    private X35CalendarDialog calendarDialog;
    /** The camera's cruise as the pages last set it. */
    private boolean cruiseFlag;

    /*
     * What the pages, the float layer and the dialogs ask of the screen as its DeviceSettingsView
     * (X35DisplayFragment hands them the host as one), on the screen's own views and player.
     */

    @Override
    public GLSurfaceViewOrg getGLSurface() {
        return getPlayerView();
    }

    @Override
    public void setOrientation(int orientation) {
        setRequestedOrientation(orientation);
    }

    @Override
    public boolean isFullscreen() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** The size of the video's view on the screen. */
    @Override
    public Size getVideoSize() {
        return new Size(mDisplayView.getWidth(), mDisplayView.getHeight());
    }

    /** The live bar's session report. */
    @Override
    public ConnectionReporter getSettingsPanel() {
        return liveBar != null ? liveBar.getSettingsPanel() : null;
    }

    /** The screen plays on the control it bound itself; a page's control is taken only when it has none. */
    @Override
    public void bindDevice(PlayerControl control) {
        if (this.control == null) {
            this.control = control;
        }
    }

    /** A page's snapshot: told, and shown in the screenshot preview when it was saved. */
    @Override
    public void showAlert(boolean success, String path, boolean showToast) {
        runOnUiThread(() -> {
            if (showToast) {
                showToast(success ? StringResourceIds.Y0 : StringResourceIds.X0);
            }
            if (success) {
                mDisplayScreenshotSnv.setPath(path);
                mDisplayScreenshotSnv.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public Dialog getCalendarDialog(boolean isLand) {
        if (calendarDialog == null && !isLand) {
            calendarDialog = new X35CalendarDialog(this);
        }
        return calendarDialog;
    }

    @Override
    public void onStartPlay() {
        hideLoading();
    }

    @Override
    public void onStopPlay() {
    }

    @Override
    public void hideLoading() {
        mLoadingClv.hideLoading(channel);
    }

    @Override
    public void showLoading() {
        mLoadingClv.showLoading(channel);
    }

    @Override
    public void launchIntent(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void setTitle(String name) {
        mTitleTv.setText(name);
    }

    @Override
    public void showFlowRate(String flow) {
        mTitleFlowTv.setText(flow + "KB/s");
    }

    @Override
    public void setFlowVisible(boolean visible) {
        mTitleFlowTv.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSettingsVisible(boolean show) {
        mTitleSettingsIv.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setMobileTipsVisible(boolean show) {
        showMobileDataTips(show);
    }

    @Override
    public void setCruiseFlag(boolean flag) {
        cruiseFlag = flag;
    }

    @Override
    public boolean isCruiseFlagSet() {
        return cruiseFlag;
    }

    /** One lens, no linkage views, no texture view and no title tabs or channel lists on this screen. */
    @Override
    public GLTextureView getTextureView() {
        return null;
    }

    @Override
    public X35LensLinkageSensor getLensLinkageSensor() {
        return null;
    }

    @Override
    public X35LensLinkageView getLensLinkageView() {
        return null;
    }

    @Override
    public void setVideoListener(VideoFrame videoFrame) {
    }

    @Override
    public void selectTabAt(int position) {
    }

    @Override
    public void updateTabs(boolean isEdit, int position, int createType, String arg) {
    }

    /** The picture modes the pages offer; an open display-mode window shows them. */
    @Override
    public void updateMultiItems(List<MultiItemData> itemDataList, int position) {
        multiItems = itemDataList;
        if (displayModeWindow != null) {
            displayModeWindow.setSelectedValue(position);
            displayModeWindow.setItems(itemDataList);
        }
    }

    /** The channel chooser's rows: one a channel, values from 0, titles from 1. */
    @Override
    public void fillMultiItems(int selectedCount) {
        if (channelDialog == null) {
            return;
        }
        List<MultiItemData> items = new ArrayList<>(selectedCount);
        for (int i = 0; i < selectedCount; i++) {
            MultiItemData item = new MultiItemData();
            item.setValue(i);
            item.setTitle(getString(StringResourceIds.t4) + " " + (i + 1));
            items.add(item);
        }
        channelDialog.setItems(items);
    }

    /** The chooser of the camera's channels: the one picked is selected on the player. */
    @Override
    public void showChannelDialog(View anchor) {
        if (channelDialog == null) {
            channelDialog = new MultiItemDialog(this, 114);
            channelDialog.setOnItemSelectedListener((type, item, index) -> {
                // the channel shown stays; another is selected on the player, which tells the screen (onScreenSelected)
                if (item.getValue() != channel) {
                    control.setAspect(channel);
                    control.setTimeout(item.getValue());
                }
                // the pick is taken: the chooser closes
                return true;
            });
            channelDialog.show();
            channelDialog.mTitleTv.setText(StringResourceIds.a1);
            fillMultiItems(device.getChannelCount());
        }
        channelDialog.setSelectedValue(channel);
        if (!channelDialog.isShowing()) {
            channelDialog.show();
        }
    }

    @Override
    public void hideChannelPopup() {
        if (channelDialog != null && channelDialog.isShowing()) {
            channelDialog.dismiss();
        }
    }

    /** The picture modes at the anchor (above it upright, at it turned); the mode picked is drawn. */
    @Override
    public void showDisplayModeWindow(View anchor) {
        if (displayModeWindow == null) {
            displayModeWindow = new MultiItemWrapperWindow(this, 113);
            displayModeWindow.setItemClickListener((type, item, index) -> {
                setDisplayMode(item.getValue());
                return false;
            });
            displayModeWindow.setItems(multiItems);
        }
        displayModeWindow.showAtAnchor(anchor, 0, isFullscreen() ? 0 : -(anchor.getHeight() / 2));
    }

    /** The channel's picture in the float layer. */
    @Override
    public void setChannel(int channel) {
        floatFragment.setVideoIndex(channel);
    }

    /**
     * The channel's picture position (1 turns it with the phone); asked by the user it also takes
     * the picture mode that goes with it. The pages' key 39 shows it.
     */
    @Override
    public void setChannelState(int channel, boolean availableOnly) {
        control.recordWithAudio(channel == 1);
        if (availableOnly) {
            setDisplayMode(channel == 1 ? 3 : 1);
        }
        functions.setChecked(39, channel == 1, false);
        device.getDisplay().getConfigStore().setSize(channel, this.channel);
    }

    @Override
    public void refreshView() {
    }

    /** The device is connected (again): a channel chooser left open closes. */
    @Override
    public void onConnected() {
        hideChannelPopup();
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void showAdDialog(String id, Object object) {
    }

    @Override
    public void setKeepAspectEnabled(boolean enabled, int screen) {
    }

    @Override
    public void markSceneChanged() {
    }

    @Override
    public void onDisplayRatioChanged(float alpha) {
    }

    /** The player's split (0 one screen, 1 four ...). */
    @Override
    public void setSplit2(int span) {
        control.setSplit(span);
    }

    @Override
    public void switchToEventControl(int isSwitchSet) {
    }

    @Override
    public void switchToEventLand() {
    }

    @Override
    public void switchToLiveLand() {
    }

    /** The picture mode the player draws the channel in, kept for the channel. */
    @Override
    public void setDisplayMode(int mode) {
        control.setDisplayMode(mode);
        device.getDisplay().getConfigStore().setOffset(mode, channel);
        for (MultiItemData item : multiItems) {
            if (item.getValue() == mode) {
                functions.setImage(42, false, item.getDisplayImgResId());
                functions.setImage(43, false, item.getDisplayLandImgResId());
            }
        }
    }

    @Override
    public boolean hasFragmentFor(boolean isMulti, boolean isMulti2) {
        return false;
    }

    @Override
    public void setScaleAllowed(boolean allowed) {
        control.setScaleAllowed(allowed);
    }

    /** The camera's settings (the single-camera settings screen the build holds). */
    void onSettingClicked(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("uid_key", uid);
        bundle.putInt("channel", channel);
        bundle.putInt("from", 10);
        startActivity(new Intent(this, SingleSettingActivityV2.class).putExtras(bundle));
    }

    /** The snapshot preview opens the saved pictures. */
    void onScreenshotClicked() {
        mDisplayScreenshotSnv.setVisibility(View.GONE);
        Router.build("com.bradelor.moduleperson.activity.resource.nativeResourcesActivity").go(this);
    }

    void onBackClicked(View view) {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (orientationHelper != null) {
            orientationHelper.disable();
        }
        if (player != null) {
            stopRecord();
            for (int i = 0; i < device.getChannelCount(); i++) {
                setStreamOpen(false, i);
            }
            player.release(false);
        }
        super.onDestroy();
    }
}
