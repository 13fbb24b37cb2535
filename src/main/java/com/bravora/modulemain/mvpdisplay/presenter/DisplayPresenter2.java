/*
 * Drives a device's live view: restoreState resolves the device and channel from a Bundle,
 * subclasses build the player in initView, and setSwitchState(true) registers this presenter as
 * capture, record, event and stream callback. Most commands pick one side: the remote controller
 * when its display mode is above 0, for C-chip devices, or for lens-linkage devices whose player
 * split is non-zero; otherwise the player. Photos, recording thumbnails and channel snapshots each
 * carry a random code from 1 to 65536 that onPlayStatus matches to decide what to show or save.
 * releaseResources nulls device, controller, channel and player, so later calls need restoreState
 * again.
 */
package com.bravora.modulemain.mvpdisplay.presenter;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.app.jagles.util.ImageCompressor;
import com.app.jagles.util.StorageChecker;
import com.app.jagles.video.VideoFrame;
import com.dalvafen.bussiness.command.PlayStateListener;
import com.dalvafen.bussiness.command.RecordListener;
import com.dalvafen.bussiness.core.channel.ChannelBase;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.DevicePlayer;
import com.dalvafen.bussiness.device.PlayerControl;
import com.dalvafen.bussiness.player.callback.StreamListener;
import com.dalvafen.bussiness.pojo.CaptureRequest;
import com.dalvafen.http.pojo.device.ThumbInfo;
import com.dalvafen.modulelist.analytics.DeviceGroupManager;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.service.ConfigStore;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.mvpbase.BasePresenter;
import com.bravora.commonutils.network.AppFlags;
import com.bravora.commonutils.pojo.Size;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.commonutils.utils.MediaUtil;
import com.bravora.modulemain.playback.control.DeviceDetailView;
import com.bravora.modulemain.playback.control.DevicePresenter;
import app.setup.ApiStartup;

import java.io.File;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Random;
import java.util.TimeZone;

/**
 * Abstract base whose subclasses supply the view type and initView; the presenter itself is the
 * callback object that setSwitchState hands to the player and remote controller.
 */
public abstract class DisplayPresenter2<V extends DeviceDetailView> extends BasePresenter<V> implements DevicePresenter<V>, PlayStateListener, RecordListener, StreamListener {
    /**
     * 拍照请求
     */
    protected CaptureRequest snapRequest;

    /**
     * 录像缩略图请求
     */
    protected CaptureRequest snapThumbRequest;
    /**
     * 待抓取快照图器
     */
    protected SparseArray<CaptureRequest> pendingRequests;

    /**
     * 当前设备、播放器、视频播放器、远程控制器、通道管理器、通道
     */
    protected DeviceWrapper device;
    /**
     * Player side of the routing rule; this class only ever sets it to null (removeChannel,
     * releaseResources), so a non-null value has to come from a subclass, for example in initView.
     */
    protected DevicePlayer player;
    protected VideoFrame videoPlayer;
    /**
     * Remote side of the routing rule; isLive, onDeviceReady, onStreamStatus and setSwitchState
     * skip work when it is null, while the command methods dereference it, so it must be set
     * before they run.
     */
    protected PlayerControl remoteController;
    /**
     * Taken from device.getDevice() in restoreState; turns channel indexes into ChannelBase
     * objects for selection, snapshots and capture callbacks.
     */
    protected ChannelHost channelManager;
    /**
     * Channel at channelIndex, refreshed by restoreState and selectChannel; its decoder is stopped
     * by refreshDevice and restarted by isUpgrading.
     */
    protected ChannelBase channel;

    /**
     * 消息展示标记、当前通道、模式标记、是否启用
     */
    protected int messageDisplayTag;
    /**
     * Selected channel, 0 until selectChannel changes it; onStreamStatus and onRecordError drop
     * callbacks for any other index.
     */
    protected int channelIndex;
    /**
     * Written by setDeviceEnabled and read only by updateVideoMode, where true means the
     * single-channel layout and false, outside full screen, the split layout.
     */
    private boolean modeFlag;
    /**
     * Switch state from setSwitchState; onStreamStatus and onPlayStatus ignore callbacks while it
     * is false.
     */
    private boolean enabled = true;

    /**
     * 全景快照请求码
     */
    private int panoramaRequestCode = 0;

    /**
     * 进入来源
     */
    protected int fromSource = 0;

    /** The view the presenter shows on (null once detached). */
    protected V getRealView() {
        return getView();
    }

    /** Sets up the player of the channel; subclasses that play override it. */
    protected void initView() {
    }

    @Override
    public int getChannelCount() {
        // Returns the selected index, not a number of channels.
        return channelIndex;
    }

    @Override
    public boolean isLive() {
        // Only channel 0 is checked. The keep-aspect result is used only for single-channel devices
        // whose channel-0 offset is at most 0; otherwise true, including when remoteController is
        // null.
        int channel = 0;
        if (remoteController != null) {
            ConfigStore configStore = device.getDisplay().getConfigStore();
            if (device.getChannelCount() == 1 && configStore.getOffset(channel) <= 0) {
                return remoteController.isKeepAspectEnabled(channel);
            }
        }
        return true;
    }

    /**
     * Returns false, showing tips when non-null, if the routed side is busy: on the remote side
     * when it is recording, on the player side when isSupportedMode(channelIndex) is true;
     * otherwise true.
     */
    @Override
    public boolean checkPassword(String tips) {
        if ((remoteController != null && remoteController.getDisplayMode() > 0) || device.isCChipDevice()
                || ((device.isLensSupportLinkageDevice() || device.isLensNotSupportLinkageDevice()) && player.getSplit() != 0)) {
            // This branch can also be chosen by the C-chip or lens test, and remoteController must
            // be non-null there too.
            if (remoteController.isRecording()) {
                if (tips != null) {
                    getRealView().showTips(tips);
                }
                return false;
            }
        } else if (player.isSupportedMode(channelIndex)) {
            if (tips != null) {
                getRealView().showTips(tips);
            }
            return false;
        }
        return true;
    }

    @Override
    public void setDeviceEnabled(boolean enabled) {
        // Stores into modeFlag, not into the enabled switch that isEnabled reports.
        this.modeFlag = enabled;
    }

    @Override
    public void onDeviceReady() {
        if (remoteController != null) {
            // Force play is the inverse of keep-aspect.
            if (remoteController.isKeepAspectEnabled(channelIndex)) {
                remoteController.setForcePlay(false);
            } else {
                remoteController.setForcePlay(true);
            }
        }
    }

    @Override
    public void refreshDevice() {
        // Paired with isUpgrading: remote path turns the auto animation off, player path stops and
        // later restarts the decoder.
        if (remoteController.getDisplayMode() > 0) {
            remoteController.enableAutoAnimation(false);
        } else if (channel.createDecoder() != null) {
            channel.createDecoder().stop();
        }
    }

    @Override
    public void setCurrentChannel(int channelIndex) {
        // Created lazily so that takeSnapshot can register codes for onPlayStatus to look up.
        if (pendingRequests == null) {
            pendingRequests = new SparseArray<>();
        }
        // A non-negative index snapshots only that channel; a negative one, for example -1,
        // snapshots every channel 0..channelCount-1 whose PROP_STREAM_STATE query returns true,
        // and that query must return a Boolean for the cast.
        if (channelIndex >= 0) {
            takeSnapshot(channelIndex);
        } else {
            for (int index = 0; index < device.getChannelCount(); index++) {
                if ((Boolean) player.getPropertyStore().query("PROP_STREAM_STATE", index)) {
                    takeSnapshot(index);
                }
            }
        }
    }

    /**
     * 抓取通道快照图
     *
     * @param channel channel
     */
    private void takeSnapshot(int channel) {
        // No snapshot and no request are made unless the check with 1024 * 50 * 1024 = 52,428,800
        // passes.
        if (!StorageChecker.hasFreeSpace(1024 * 50 * 1024)) {
            return;
        }

        // nextInt(65536) gives 0..65535, so codes run 1..65536 and never hit 0, which onPlayStatus
        // ignores; a repeated code replaces the earlier pending entry.
        int snapRequestCode = new Random().nextInt(65536) + 1;
        ChannelBase currentChannel = channelManager.getChannel(channel);
        // Name is thumb dir + current millis + "_" + channel id + "_" + media key + ".jpeg".
        String path = FileUtil.getThumbDir() + System.currentTimeMillis() + "_" + currentChannel.getChannelId() + "_" + device.getMediaKey(channel) + ".jpeg";
        String thumbPath = null;
        // Panorama case covers a panorama device, a panorama channel, or a standalone device whose
        // channel offset is above 0.
        if (device.isPanoramaDev() || device.isPanoramaDev(channel)
                || (device.isStandaloneDevMaybe() && device.getDisplay().getConfigStore().getOffset(channel) > 0)) {
            // 全景设备：本地抓取存为 _1 文件，远端另抓一张原路径的图
            thumbPath = path;
            // Only one panorama code is kept, so when several panorama channels are snapshotted in
            // one pass, the last one's code is the one onPlayStatus recognises.
            panoramaRequestCode = snapRequestCode;
            // For example "…/1700_3_k.jpeg" becomes "…/1700_3_k_1.jpeg"; replace acts on every
            // ".jpeg" in the string.
            path = path.replace(".jpeg", "_1.jpeg");
        }
        CaptureRequest request = new CaptureRequest(path);
        request.code = snapRequestCode;
        pendingRequests.put(snapRequestCode, request);
        // Player-side capture to the path; onPlayStatus later finds the request in pendingRequests
        // by this code.
        player.setOption(path, request.code, channel);
        // The second capture runs only for the panorama case with a remote controller; it gets its
        // own new code and writes to the path without the _1 suffix.
        if (thumbPath != null && remoteController != null) {
            request = new CaptureRequest(thumbPath);
            snapRequestCode = new Random().nextInt(65536) + 1;
            request.code = snapRequestCode;
            remoteController.capture(thumbPath, snapRequestCode, channel);
            pendingRequests.put(request.code, request);
        }
    }

    /**
     * Same remote/player split as checkPassword but without the C-chip test; reports the
     * controller's recording flag or the player's isSupportedMode for the given channel.
     */
    @Override
    public boolean isChannelOnline(int channelIndex) {
        if (remoteController.getDisplayMode() > 0 ||
                ((device.isLensSupportLinkageDevice() || device.isLensNotSupportLinkageDevice()) && player.getSplit() != 0)) {
            return remoteController.isRecording();
        } else {
            return player.isSupportedMode(channelIndex);
        }
    }

    @Override
    public void setNetworkAvailable(boolean available) {
        // Exact negation of the routing rule, so the player gets the option and the remote
        // controller gets stopRecord.
        if (remoteController.getDisplayMode() <= 0 && !device.isCChipDevice()
                && !((device.isLensSupportLinkageDevice() || device.isLensNotSupportLinkageDevice()) && player.getSplit() != 0)) {
            player.applyOption(channelIndex, available);
        } else {
            remoteController.stopRecord(available);
        }
    }

    /**
     * The remote side returns enableAutoAnimation(true)'s result; the player side restarts decoder
     * tracking and returns true, also when there is no decoder.
     */
    @Override
    public boolean isUpgrading() {
        if (remoteController.getDisplayMode() > 0) {
            return remoteController.enableAutoAnimation(true);
        } else if (channel.createDecoder() != null) {
            // 按当前播放模式恢复播放
            if ("preset".equals(channel.createDecoder().getCruiseMode())) {
                channel.createDecoder().startTrackingLoop();
            } else {
                channel.createDecoder().startTracking();
            }
        }
        return true;
    }

    /**
     * Forwards errors only for the selected channel, while enabled and with a remote controller
     * present; the channelHost argument is not read.
     */
    @Override
    public void onStreamStatus(ChannelHost channelHost, int channelIndex, int errorCode) {
        if (remoteController == null || !isEnabled() || this.channelIndex != channelIndex) {
            return;
        }

        getRealView().onChannelError(channelIndex, errorCode);
    }

    /**
     * The switch is always recorded, but callbacks are registered only when switching on with both
     * controller and player present; switching off registers nothing new and relies on isEnabled
     * to ignore later callbacks.
     */
    @CallSuper
    @Override
    public void setSwitchState(boolean isSwitch, boolean force) {
        enabled = isSwitch;
        if (isSwitch && remoteController != null && player != null) {
            remoteController.setCaptureCallback(this);
            remoteController.setRecordCallback(this);

            player.addListener(this);
            player.setEventListener(this);
            player.setStreamSource(this);
        }
    }

    /**
     * Releases with needClose true before the base teardown, so the player is closed and every
     * device reference is nulled first.
     */
    @CallSuper
    @Override
    public void onDestroy() {
        releaseResources(true);
        super.onDestroy();
    }

    /**
     * 从参数中恢复设备与通道
     *
     * @param bundle bundle
     */
    @Override
    public final void restoreState(@NonNull Bundle bundle) {
        // The uid_key entry is required: when a device is already set it is compared with that
        // device's UID, and it is then used to look the device up.
        String uid = bundle.getString("uid_key");
        this.fromSource = bundle.getInt("from", 0);
        this.messageDisplayTag = bundle.getInt("message_display_tag", 0);
        // On the first call device is null, so deviceChanged is false and nothing is released,
        // rebuilt or switched here; only a switch to another UID tears down and rebuilds.
        boolean deviceChanged = device != null && !uid.equals(device.getUID());
        if (deviceChanged) {
            // Switching off first means callbacks arriving during the release are dropped by the
            // isEnabled guard.
            setSwitchState(false, true);
            // 仅当设备变更时，才清除画面
            releaseResources(false);
        }
        // The device list is searched first and the group list second; one of them must find the
        // UID, because getDevice is called on the result next.
        device = DeviceListManager.getInstance().findDevice(uid);
        if (device == null) {
            device = DeviceGroupManager.getInstance().getWrapper(uid);
        }
        channelManager = device.getDevice();
        // channelIndex is not reset, so a new device opens on the previously selected index (0 at
        // start).
        channel = channelManager.getChannel(channelIndex);
        if (deviceChanged) {
            // initView runs before setSwitchState(true), which registers callbacks only if
            // initView left both player and remoteController set.
            initView();
            setSwitchState(true, true);
        }
    }

    @Override
    public void onPathReady(String path) {
        // Duration is read on the calling thread and the view is updated in a post to its content
        // view; a duration of 0 or less still shows the duration but no capture result.
        long totalTime = MediaUtil.getVideoDuration(path);
        getRealView().getContentView().post(new Runnable() {
            @Override
            public void run() {
                // 展示已保存视频时长信息
                getRealView().showRecordDuration(true, totalTime);
                // 隐藏进度条
                getRealView().hideRecordProgress();
                if (totalTime > 0) {
                    getRealView().showCaptureResult(true, path, false);
                }
            }
        });
    }


    @CallSuper
    @Override
    public void selectChannel(int channel) {
        // Index and channel are updated before the play audio index is set.
        channelIndex = channel;
        this.channel = channelManager.getChannel(channel);
        channelManager.setPlayAudioIndex(channel);
    }

    /**
     * 更新控制条
     * @param isFull         是否全屏
     * @param syncController 为 true 时不更新控制条模式
     * @param armed          [0] 是否命中，[1] 是否需要切换状态栏显示隐藏
     */
    @Override
    public void updateVideoMode(boolean isFull, boolean syncController, boolean... armed) {
        // Nothing happens without a player; armed[0] (entering) defaults to false and armed[1]
        // (reset system UI) to true.
        if (player == null) {
            return;
        }
        boolean onEnter = false;
        if (armed.length >= 1) {
            onEnter = armed[0];
        }
        boolean needResetSystemUI = armed.length >= 2 ? armed[1] : true;
        // Full screen is applied to the player even when the control bar is left unchanged.
        player.setFullScreen(isFull);
        if (needResetSystemUI) {
            //判断是否为分割组件的全屏
            if (!syncController) {
                int mode;
                // Mode table: split layout not full → 2; modeFlag false and full → 6 when
                // entering, else 7; modeFlag true and full → 3; modeFlag true and not full → 4
                // when entering, else 5. For example, modeFlag false, isFull true, armed {true}
                // gives 6.
                if (modeFlag || isFull) { // 单通道
                    if (!modeFlag && isFull && onEnter) {
                        mode = 6;
                    } else if (!modeFlag && isFull && !onEnter) {
                        mode = 7;
                    } else if (modeFlag && isFull) {
                        mode = 3;
                    } else if (modeFlag && !isFull && onEnter) {
                        mode = 4;
                    } else if (modeFlag && !isFull && !onEnter) {
                        mode = 5;
                    } else {
                        mode = -1;
                    }
                } else { // 分割模式
                    mode = 2;
                }
                getRealView().getControlBar().setMode(mode);
            }
        }
    }

    @Override
    public void onResume2() {
        // The remote side stops recording with false; the player side applies false to every
        // channel from 0 to channelCount-1.
        if ((remoteController != null && remoteController.getDisplayMode() > 0) || device.isCChipDevice()
                || ((device.isLensSupportLinkageDevice() || device.isLensNotSupportLinkageDevice()) && player.getSplit() != 0)) {
            remoteController.stopRecord(false);
        } else if (player != null) {
            for (int index = 0; index < device.getChannelCount(); index++) {
                player.applyOption(index, false);
            }
        }
    }


    /**
     * Drops the channel's player (clean) and sets it up again (doInit); the pages pass false for
     * both when they only leave.
     */
    @Override
    public void updateFlags(boolean clean, boolean doInit, boolean... flags) {
        if (clean) {
            removeChannel();
        }
        if (doInit && device != null) {
            initView();
        }
    }

    /** The page lets go of its channel: the channel's player is released. */
    @Override
    public void removeChannel() {
        // Unlike releaseResources, device, controller and channel are kept; only the player is
        // released and dropped.
        if (player != null) {
            player.release(false);
            player = null;
        }
    }

    /** Double-tap split of the channel's player on or off. */
    public void setDoubleTapSplitEnabled(boolean enabled, boolean manual) {
        if (remoteController != null) {
            remoteController.setDoubleTapSplitEnabled(enabled);
        }
    }

    @Override
    public final boolean isEnabled() {
        return enabled;
    }

    @Override
    public void onPause2() {
        // Takes a user photo: plays the snapshot animation, ensures the media directories exist,
        // then sends the capture to the routed side.
        getRealView().getControlBar().playSnapshotAnimation();
        File dir = new File(FileUtil.getMediaDir(null));
        // Directories are re-initialised when the media dir is missing or external storage is
        // unavailable.
        if (!dir.exists() || !FileUtil.isExternalStorageAvailable()) {
            // 初始化照片保存路径
            FileUtil.initDirs(getContext());
        }

        String path = FileUtil.getPhotoPath(device.getMediaKey(channelIndex) + "_" + System.currentTimeMillis() + ".jpeg");

        // A new request replaces any unanswered one, so the earlier capture's result no longer
        // matches in onPlayStatus.
        snapRequest = new CaptureRequest(path);
        snapRequest.code = new Random().nextInt(65536) + 1;

        if (remoteController.getDisplayMode() > 0 || device.isCChipDevice()
                || ((device.isLensSupportLinkageDevice() || device.isLensNotSupportLinkageDevice()) && player.getSplit() != 0)) {
            // type records which side took the capture: 1 for the remote controller, 0 for the
            // player.
            snapRequest.type = 1;
            remoteController.capture(path, snapRequest.code, channelIndex);
        } else {
            snapRequest.type = 0;
            player.setOption(path, snapRequest.code, channelIndex);
        }
    }

    @Override
    public void onStop() {
        // Starts a recording to an .mp4 named by media key and start millis, using the same
        // directory checks as onPause2.
        getRealView().getControlBar().showRecordingState();
        File dir = new File(FileUtil.getMediaDir(null));
        if (!dir.exists() || !FileUtil.isExternalStorageAvailable()) {
            // 初始化媒体保存路径
            FileUtil.initDirs(getContext());
        }

        long currentTime = System.currentTimeMillis();
        String path = FileUtil.getVideoDir(device.getMediaKey(channelIndex) + "_" + currentTime + ".mp4");

        if (remoteController.getDisplayMode() > 0 || device.isCChipDevice()
                || ((device.isLensSupportLinkageDevice() || device.isLensNotSupportLinkageDevice()) && player.getSplit() != 0)) {
            // Recording with audio follows the player's full-screen state and is set before the
            // recording starts.
            remoteController.recordWithAudio(player.isFullScreen());
            remoteController.startRecord(path, channelIndex);
        } else {
            // The last argument is true only for a device with exactly one channel.
            player.startPlay(path, channelIndex, device.getChannelCount() == 1);
        }
    }

    /**
     * 获取通道所表示的设备（区分分组和单设备）
     *
     * @param channelNo 通道号
     * @return 设备
     */
    final protected DeviceWrapper getDeviceForChannel(int channelNo) {
        // For a group the channel's getChannelTotal tag is cast to DeviceWrapper, so that tag must
        // hold one; otherwise the presenter's own device is returned for any channel number.
        if (device.isGroup()) {
            return (DeviceWrapper) channelManager.getChannel(channelNo).getChannelTotal().getTag();
        } else {
            return device;
        }
    }

    /**
     * 回收资源
     *
     * @param needClose 是否需要关闭音视频
     */
    protected void releaseResources(boolean needClose) {
        // References are cleared before the player is released; the player is released in both
        // cases and only the flag differs (true from onDestroy, false on a device switch in
        // restoreState).
        remoteController = null;
        device = null;
        channelManager = null;
        channel = null;
        if (player != null) {
            if (needClose) {
                player.release(true);
            } else {
                player.release(false);
            }
        }
        player = null;
    }

    /**
     * 保存图片
     *
     * @param path    文件路径
     * @param isVideo 是否为视频
     */
    protected void saveToGallery(String path, boolean isVideo) {
        if (TextUtils.isEmpty(path) || getContext() == null) {
            return;
        }

        File file = new File(path);

        if (!file.exists()) {
            return;
        }

        // usePublish is true only with useMediaStore set and external storage available; images
        // then take the broadcast path like videos, so the MediaStore insert below runs only when
        // storage is unavailable.
        boolean usePublish = false;
        if (AppFlags.useMediaStore) {
            // 校验外部存储是否可用
            usePublish = FileUtil.isExternalStorageAvailable();
        }
        // 进行视频扫描
        if (isVideo || usePublish) {
            // 通知图库更新视频
            getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
        } else {
            // 系统版本不低于4.4时，通知图库更新
            if (Build.VERSION.SDK_INT >= 19) {
                if (AppFlags.useMediaStore) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                    Uri saveUri = getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    if (saveUri != null) {
                        // The JPEG is decoded and re-encoded at quality 100 into the new
                        // MediaStore row; if decoding returns null or writing throws, the row is
                        // deleted so no empty entry remains.
                        try (OutputStream outputStream = getContext().getContentResolver().openOutputStream(saveUri)) {
                            Bitmap bitmap = BitmapFactory.decodeFile(path);
                            if (bitmap != null) {
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                            } else {
                                getContext().getContentResolver().delete(saveUri, null, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            getContext().getContentResolver().delete(saveUri, null, null);
                        }
                    }
                } else {
                    // When the scan completes, the returned uri is sent on as a scan broadcast.
                    MediaScannerConnection.scanFile(getContext(), new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            mediaScanIntent.setData(uri);
                            getContext().sendBroadcast(mediaScanIntent);
                        }
                    });
                }
            } else {
                // Below API 19 a media-mounted broadcast is sent for the file's parent directory
                // instead.
                String filePath = file.getParent();
                if (!TextUtils.isEmpty(filePath)) {
                    File dir = new File(filePath);
                    getContext().sendBroadcast((new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(dir.getAbsoluteFile()))));
                }
            }
        }
    }

    /**
     * 上次上报的录制进度
     */
    private int lastProgress = 0;

    @Override
    public void onRecordStart() {
        // The shown recording time is reset to 0 on the view's thread.
        getRealView().getContentView().post(new Runnable() {
            @Override
            public void run() {
                getRealView().updateRecordTime(0);
            }
        });
    }

    @Override
    public void onRecordFinish(String path, boolean success) {
        // The file goes to the gallery whether or not the recording succeeded.
        saveToGallery(path, true);
        if (success) {
            // On success a thumbnail capture is routed like onPause2 and answered by the
            // snapThumbRequest branch of onPlayStatus.
            String thumbPath = FileUtil.getThumbDir() + System.currentTimeMillis() + ".jpeg";
            snapThumbRequest = new CaptureRequest(thumbPath);
            snapThumbRequest.code = new Random().nextInt(65536) + 1;

            // Same routing rule as elsewhere: remote controller when its display mode is above 0,
            // for C-chip devices, or for lens-linkage devices in split mode; otherwise the player.
            if (remoteController.getDisplayMode() > 0 || device.isCChipDevice()
                    || ((device.isLensSupportLinkageDevice() || device.isLensNotSupportLinkageDevice()) && player.getSplit() != 0)) {
                snapThumbRequest.type = 1;
                remoteController.capture(thumbPath, snapThumbRequest.code, channelIndex);
            } else {
                snapThumbRequest.type = 0;
                player.setOption(thumbPath, snapThumbRequest.code, channelIndex);
            }

            long videoTime = MediaUtil.getVideoDuration(path);
            getRealView().getContentView().post(new Runnable() {
                @Override
                public void run() {
                    getRealView().showRecordDuration(true, videoTime);
                    getRealView().hideRecordProgress();
                }
            });
        } else {
            getRealView().getContentView().post(new Runnable() {
                @Override
                public void run() {
                    getRealView().hideRecordProgress();
                }
            });
        }
    }

    /**
     * True when timeMillis falls on the current calendar date in GMT; for example, one minute
     * before and one minute after GMT midnight count as different days, whatever the local zone.
     */
    public boolean isTimeValid(long timeMillis) {
        Calendar time = Calendar.getInstance();
        time.setTimeZone(TimeZone.getTimeZone("GMT"));
        int year = time.get(Calendar.YEAR);
        int month = time.get(Calendar.MONTH);
        int day = time.get(Calendar.DATE);

        time.setTimeInMillis(timeMillis);
        int recordYear = time.get(Calendar.YEAR);
        int recordMonth = time.get(Calendar.MONTH);
        int recordDay = time.get(Calendar.DATE);

        return year == recordYear && month == recordMonth && day == recordDay;
    }

    @Override
    public void onRecordError(final int progress, int channel) {
        // Only the selected channel's progress is shown.
        if (channel != channelIndex) {
            return;
        }
        // Throttle: the view updates only when progress grew by at least 1000 or went backwards;
        // with lastProgress 2000, 2500 is dropped while 3000 or 1500 is shown and stored.
        if (progress - lastProgress < 1000 && progress - lastProgress >= 0) {
            return;
        }
        lastProgress = progress;
        getRealView().getContentView().post(new Runnable() {
            @Override
            public void run() {
                getRealView().updateRecordTime(progress);
            }
        });
    }


    @Override
    public void onPlayStatus(final boolean result, final int channel, final int requestCode) {
        // Code 0 never comes from this class's requests, so it and any callback while disabled are
        // ignored; codes are matched against the photo, then the recording thumbnail, then pending
        // channel snapshots.
        if (!isEnabled() || requestCode == 0) {
            return;
        }

        // A photo result is shown with the last flag true, saved to the gallery only on success,
        // and the request is cleared either way.
        if (snapRequest != null && snapRequest.is(requestCode)) {
            getRealView().showCaptureResult(result, snapRequest.getAbsolutePath(), true);
            if (result) {
                // 保存图片
                saveToGallery(snapRequest.getAbsolutePath(), false);
            }
            snapRequest = null;
        } else if (snapThumbRequest != null && snapThumbRequest.is(requestCode)) {
            // A recording thumbnail is shown with the last flag false and never saved to the
            // gallery.
            getRealView().showCaptureResult(result, snapThumbRequest.getAbsolutePath(), false);
            snapThumbRequest = null;
        } else {
            if (pendingRequests != null) {
                final CaptureRequest request = pendingRequests.get(requestCode);
                // Removed before the result check, so a failed capture is forgotten too.
                pendingRequests.remove(requestCode);
                if (result && request != null) {
                    getRealView().onThumbnailUpdated();

                    final ChannelBase currentChannel = channelManager.getChannel(channel);
                    // Returning here also leaves panoramaRequestCode unchanged.
                    if (currentChannel == null) {
                        return;
                    }

                    // Panorama snapshot: the size comes from the remote controller when known,
                    // otherwise from decoding the saved file; either way a ThumbInfo marked for
                    // panorama preload is saved with that size and path.
                    if (requestCode == panoramaRequestCode) { // 全景快照
                        // 保存通道快照
                        Size bitmapSize = remoteController.getVideoSize(channel);
                        if (bitmapSize != null) {
                            ThumbInfo info = new ThumbInfo();
                            info.setKey(device.getMediaKey(channel));
                            info.setChannel(currentChannel.getChannelId());
                            info.setPanoramaPreload(true);
                            info.setTime(System.currentTimeMillis());
                            info.setSourceWidth(bitmapSize.getWidth());
                            info.setSourceHeight(bitmapSize.getHeight());
                            info.setPath(request.getAbsolutePath());
                            ApiStartup.getInstance().savePanoramaThumb(info);
                        } else if (getRealView() != null) {
                            // 视频尺寸未知时，解码图片获取尺寸
                            RequestBuilder<Bitmap> builder = Glide.with(getContext()).asBitmap();
                            builder.load(request.getAbsolutePath());
                            builder.listener(new RequestListener<Bitmap>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                    if (getRealView() != null) {
                                        if (resource != null && resource.getWidth() > 0 && resource.getHeight() > 0) {
                                            ThumbInfo info = new ThumbInfo();
                                            info.setKey(device.getMediaKey(channel));
                                            info.setChannel(currentChannel.getChannelId());
                                            info.setPanoramaPreload(true);
                                            info.setTime(System.currentTimeMillis());
                                            info.setSourceWidth(resource.getWidth());
                                            info.setSourceHeight(resource.getHeight());
                                            info.setPath(request.getAbsolutePath());
                                            ApiStartup.getInstance().savePanoramaThumb(info);
                                        }
                                    }
                                    return false;
                                }
                            });
                            builder.submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                        }
                        // Cleared as soon as the work is issued, so a later Glide result still
                        // saves but further callbacks with the old code take the normal branch.
                        panoramaRequestCode = 0;
                    } else {
                        // 保存通道快照
                        ApiStartup.getInstance().saveThumb(device.getMediaKey(channel), currentChannel.getChannelId(), request.getAbsolutePath());
                        // Quality is 80 when the channel's PROP_STREAM_TYPE is 0 and 20 otherwise;
                        // the query must return an Integer for the cast.
                        int compressPercentage = 80;
                        if ((Integer) player.getPropertyStore().query("PROP_STREAM_TYPE", channel) != 0) {
                            compressPercentage = 20;
                        }
                        ImageCompressor.compress(request.getAbsolutePath(), compressPercentage);
                    }
                }
            }
        }
    }
}
