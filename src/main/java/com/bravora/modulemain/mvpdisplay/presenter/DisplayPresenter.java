/*
 * Drives one device channel's live preview view. init takes a uid and a channel from a bundle,
 * looks up the device, connects its channels and registers this presenter as device observer and
 * signal-state listener. With a view attached, attachPlayer puts the channel's DevicePlayer under
 * the surface's hashCode, sets its stream properties and starts a one-second stats tick.
 * onSurfaceCreated binds a PlayerControl to the surface. From then on, capture, recording,
 * recording queries and the thumbnail after a recording go to either the stream controller or that
 * player control, chosen by one shared condition. Device callbacks arrive off the UI thread and
 * are posted to mainHandler or the GL surface before they touch the view, and onDestroy undoes the
 * registrations and clears the handler.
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
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.NonNull;

import com.dalvafen.bussiness.command.PlayStateListener;
import com.dalvafen.bussiness.command.RecordListener;
import com.dalvafen.bussiness.device.channel.Option;
import com.dalvafen.bussiness.device.config.DeviceSettings;
import com.dalvafen.bussiness.device.config.DeviceSettingsEditor;
import com.dalvafen.bussiness.core.channel.ChannelBase;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.listener.DeviceStateListener;
import com.dalvafen.bussiness.device.DevicePlayer;
import com.dalvafen.bussiness.device.Player;
import com.dalvafen.bussiness.device.PlayerControl;
import com.dalvafen.bussiness.device.PropertyStore;
import com.dalvafen.bussiness.player.callback.DeviceEventListener;
import com.dalvafen.bussiness.player.callback.StreamListener;
import com.dalvafen.bussiness.pojo.CaptureRequest;
import com.dalvafen.modulelist.service.PackageInfoSource;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.dalvafen.modulelist.util.IOTOnTrialTipsTool;
import com.bravora.commonutils.network.AppFlags;
import com.bravora.commonutils.network.AppPrefs;
import com.bravora.commonutils.mvpbase.BasePresenter;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.utils.MediaUtil;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.commonutils.weight.GLSurfaceViewOrg;
import com.bravora.modulemain.contract.PreviewContract;
import com.bravora.modulemain.contract.SurfaceView2;
import com.bravora.modulesrc.StringResourceIds;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Random;

/**
 * @Description: 预览图像控制分发
 */
public class DisplayPresenter extends BasePresenter<SurfaceView2> implements PlayStateListener,
    RecordListener, StreamListener, Observer, DeviceEventListener {
    /**
     * Preferences file "setting", created in attachPlayer, which holds the alarm-hint flag that
     * startAlarm checks through stopped.
     */
    private AppPrefs settings;
    /**
     * Channel index from the bundle; onRecordError and onStreamStatus drop callbacks for any other
     * index.
     */
    protected int channel;
    /**
     * Talk option stored by setTalkOption and sent by applyPendingSetting and call; it stays null
     * until set and is cleared in onDestroy.
     */
    private Option pendingSetting;
    protected ChannelHost deviceManager;
    protected ChannelBase playbackManager;
    protected DeviceWrapper device;
    /**
     * Main-looper handler, created in attachPlayer and nulled in onDestroy; callbacks that find it
     * null drop their work, so nothing is posted before attach or after destroy.
     */
    private Handler mainHandler;
    /**
     * Mirrors the persisted alarm-hint flag: while true, startAlarm only shows the hint.
     */
    private boolean stopped;
    /**
     * Static, so it is shared by every presenter instance: updateViewState sets it after a
     * successful talk outside full screen, hangUp hands it to the view, and
     * setDoubleTapSplitEnabled clears it.
     */
    private static boolean needResume = false;
    protected DevicePlayer streamController;
    protected PlayerControl player;
    /**
     * Last progress value pushed to the view by onRecordError, used to throttle updates.
     */
    private int lastProgress = 0;
    /**
     * Time in milliseconds when signal state 15 was first seen; 0 means not in that state. The
     * signal listener writes it and the stats tick's stall check reads and clears it.
     */
    private long lowSignalSince;
    
    private boolean lteTrialActive = false;
    private boolean lteTrialPending = false;
    /**
     * -100 until a trial count is computed; showTrialTips stores remaining-1 and getTrialRemaining
     * stores remaining.
     */
    private int trialRemaining = -100;
    
    /**
     * Registered with the device in init and unregistered in onDestroy; getPriority returns 3 to
     * the device manager.
     */
    private final DeviceStateListener signalListener = new DeviceStateListener() {
        @Override
        public int getPriority() {
            return 3;
        }
        
        @Override
        public void onStateChanged(ChannelHost channel, int state, int detail) {
            // States below 15 clear the timer, state 15 starts it, and states above 15 leave it as
            // it is.
            if (state < 15) {
                lowSignalSince = 0;
            } else if (state == 15) {
                // Only the first state-15 event sets the time, so repeated 15s do not restart the
                // ten-minute window in checkStall.
                if (lowSignalSince == 0) {
                    lowSignalSince = System.currentTimeMillis();
                }
                // The refresh is posted to the main thread; before attachPlayer or after onDestroy
                // the handler is null and the refresh is skipped.
                if (mainHandler != null) {
                    mainHandler.post(() -> recheckStream());
                }
            }
        }
        
        private void recheckStream() {
            refreshStreamState();
        }
    };
    /**
     * One-second tick on the main thread that shows network speed and detects stalls. Its three
     * counters live in this runnable and survive from tick to tick.
     */
    private final Runnable statsUpdater = new Runnable() {
        private int lastFrameTotal;
        private int lastFrameCount;
        private int stallCount;
        
        @Override
        public void run() {
            // Rescheduled first, so the tick keeps running until attachPlayer or onDestroy removes
            // it.
            mainHandler.postDelayed(statsUpdater, 1000);
            // Looks up the players stored under the surface's hashCode, the same key attachPlayer
            // and onDestroy use.
            for (Player layout : deviceManager.getDataListeners(getView().getGLSurface().hashCode())) {
                if (layout == null || layout.isReleased()) {
                    continue;
                }
                // A player whose PROP_PLAYBACK_STATE is false is skipped; a missing value counts
                // as playing.
                Object value = layout.getPropertyStore().get("PROP_PLAYBACK_STATE");
                if (value != null && !(boolean) value) {
                    continue;
                }
                // Stall checks apply only to type-0 players on devices that are not third-party
                // devices.
                if (layout.getType() == 0 && !device.isThirdDevice()) {
                    checkStall(layout);
                }
                // Speed is shown only when the frame count changed since the last update, in
                // byteRate/1024; for example, 204800 bytes gives 200.
                if (layout.getType() == 0 && lastFrameTotal != layout.getFrameCount()) {
                    lastFrameTotal = layout.getFrameCount();
                    getView().updateNetSpeed(layout.getByteRate() / 1024);
                }
            }
        }
        
        // After ten minutes in state 15, ten unchanged frame counts in a row report a stalled stream.
        private void checkStall(Player layout) {
            if (lowSignalSince == 0) {
                return;
            }
            if (System.currentTimeMillis() - lowSignalSince < 600 * 1000) {
                return;
            }
            // Example: with the window open and the frame count stuck at 500, the tenth unchanged
            // tick reports no playback and clears both the timer and the count. Another report
            // then needs a fresh state-15 event plus ten more minutes.
            int width = layout.getFrameCount();
            if (width == lastFrameCount) {
                stallCount++;
                if (stallCount >= 10) {
                    getView().onNoPlayback();
                    lowSignalSince = 0;
                    stallCount = 0;
                }
            } else {
                stallCount = 0;
                lastFrameCount = width;
            }
        }
    };
    
    private CaptureRequest captureRequest;
    private CaptureRequest saveRequest;
    
    /**
     * Runs on the main thread after a successful wake-up commit; it unlocks the config store so
     * the next refreshStreamState starts play directly.
     */
    private void resumeDisplay() {
        if (getView() == null) {
            return;
        }
        device.getDisplay().getConfigStore().setLocked(false);
        getView().onStartPlay();
    }
    
    /**
     * Listener for the wake-up commit; only a second argument of 0 resumes the display. The
     * version feature commit then runs on the callback's own thread.
     */
    private void onCommitResult(ChannelHost host, int headerId, int delta, int param) {
        if (device == null) {
            return;
        }
        if (headerId == 0) {
            if (mainHandler != null) {
                mainHandler.post(this::resumeDisplay);
            }
            commitVersionFeature();
        }
    }
    
    /**
     * Called on the main thread through the signal listener. An unlocked config store means play
     * can start at once; a locked one first sends a prepare, authorize and wake-up edit, whose
     * result continues in onCommitResult.
     */
    private void refreshStreamState() {
        if (!device.getDisplay().getConfigStore().isLocked()) {
            if (getView() != null) {
                getView().onStartPlay();
            }
            return;
        }
        device.getDevice().getChannelConfig().edit().prepare().authorize().wakeUp().end()
            .setListener((host1, i1, commitResult, errorCode) -> onCommitResult(host1, i1, commitResult, errorCode)).commit();
    }
    
    /**
     * Any exception while reading the version or committing is caught here, so the feature is
     * simply not enabled.
     */
    private void commitVersionFeature() {
        try {
            String version = deviceManager.getChannelConfig().getVersion();
            // Versions are compared part by part as numbers, missing parts counting as 0. "2.0",
            // "2.1.3" and "10.0" enable the feature; "1.9.9" does not.
            boolean needNewFeat = !TextUtils.isEmpty(version) && isVersionAtLeast(version, "2.0.0");
            if (needNewFeat) {
                device.getDevice().getChannelConfig().edit().prepare().authorize().enableVersionFeature()
                    .commit();
            }
        } catch (Exception e) {
        }
    }
    
    /**
     * Walks the longer of the two part lists; the first unequal part decides, and fully equal
     * versions count as at least min. For example, "2.0" against "2.0.0" compares 2=2, 0=0, 0=0
     * and returns true.
     */
    private static boolean isVersionAtLeast(String version, String min) {
        String[] v = version.trim().split("\\.");
        String[] m = min.split("\\.");
        for (int i = 0; i < Math.max(v.length, m.length); i++) {
            int a = versionPart(v, i);
            int b = versionPart(m, i);
            if (a != b) {
                return a > b;
            }
        }
        return true;
    }
    
    /**
     * Reads only the leading digits of a part: "3rc1" gives 3, "rc" gives 0 and a part past the
     * end gives 0. A digit run too large for an int throws, which commitVersionFeature catches.
     */
    private static int versionPart(String[] parts, int i) {
        if (i >= parts.length) {
            return 0;
        }
        String p = parts[i].trim();
        int end = 0;
        while (end < p.length() && Character.isDigit(p.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Integer.parseInt(p.substring(0, end));
    }
    
    /**
     * Runs on the main thread with the audio stream's result: 0 reports the siren as triggered,
     * and any other value shows a failure toast and closes the asset stream here.
     */
    private void onAlarmPlayed(int result, InputStream input) {
        if (getView() == null) {
            return;
        }
        if (result == 0) {
            getView().onSirenTriggered();
        } else {
            getView().showToast(StringResourceIds.operation_failed);
            try {
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // If onDestroy has cleared the handler in the meantime, the loading dialog is not hidden
        // here.
        if (mainHandler == null) {
            return;
        }
        getView().hideLoadingDialog();
    }
    
    /**
     * Result callback of the alarm audio stream, moved to the main thread; it is dropped once the
     * handler is gone.
     */
    private void postAlarmResult(InputStream input, ChannelBase channel, int result) {
        if (mainHandler == null) {
            return;
        }
        mainHandler.post(() -> onAlarmPlayed(result, input));
    }
    
    /**
     * Plays the bundled alarm asset through the channel's protocol with stream type 3. If the
     * asset cannot be opened, it returns without showing the loading dialog. The first callback
     * reports the result, and the second closes the stream.
     */
    private void playAlarmSound() {
        InputStream assetStream;
        try {
            assetStream = getContext().getApplicationContext().getAssets().open("alarm.g711a");
        } catch (IOException e) {
            e.printStackTrace();
            assetStream = null;
        }
        if (assetStream == null) {
            return;
        }
        getView().showLoadingDialog();
        final InputStream alarmStream = assetStream;
        playbackManager.createProtocol(getContext().getApplicationContext()).startStream(alarmStream, 3, (host, result) -> {
            postAlarmResult(alarmStream, host, result);
        }, (host, momentsCropCountTag) -> {
            try {
                alarmStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
    }
    
    /**
     * Decides, by the code below, whether an LTE trial may be offered: the ODM flag must be on, an
     * ICCID must be present (or there are no settings), and the network type must be unknown or
     * "Gsm". The local settings shadows the AppPrefs field.
     */
    private boolean isLteTrialAllowed() {
        if (!JAODMManager.mJAODMManager.getJaMe().isEnableLTEOnTrialPackage()) {
            return false;
        }
        boolean noLteInfo = false;
        boolean notInGsm = false;
        DeviceSettings settings = deviceManager.getChannelConfig();
        // With no SIM info, the network type comes from the display's config store: any non-empty
        // type counts as known, and "Gsm" marks it as GSM.
        if (settings == null || !settings.hasSimInfo()) {
            String info = device.getDisplay().getConfigStore().getNetworkType();
            noLteInfo = false;
            if (!TextUtils.isEmpty(info)) {
                noLteInfo = true;
            }
            notInGsm = "Gsm".equals(info);
        } else {
            // With SIM info, the type counts as known, and it is GSM if either the network type or
            // the network mode reads "Gsm".
            if (settings.hasSimInfo()) {
                noLteInfo = true;
            }
            if (noLteInfo && "Gsm".equals(settings.getNetworkType())) {
                notInGsm = true;
            }
            // A non-empty network type from the settings is copied into the config store, which
            // the no-SIM branch reads later.
            if (!TextUtils.isEmpty(settings.getNetworkType())) {
                device.getDisplay().getConfigStore().setNetworkType(settings.getNetworkType());
            }
            if (noLteInfo && !notInGsm && "Gsm".equals(settings.getNetworkMode(false))) {
                notInGsm = true;
            }
        }
        // Example: SIM info present with type "Lte" and mode "Lte" makes the type known and not
        // GSM, so this flag turns false and the trial is refused.
        boolean notNonGsm = true;
        if (noLteInfo && !notInGsm) {
            notNonGsm = false;
        }
        boolean iccidReady = false;
        // An empty ICCID refuses the trial, and null settings count as ready.
        if (settings == null || !TextUtils.isEmpty(settings.getIccid())) {
            iccidReady = true;
        }
        return iccidReady && notNonGsm;
    }
    
    /**
     * Makes a saved file visible to the gallery. It returns early for an empty path, a missing
     * context or a missing file. Videos get a scan broadcast. Images on KitKat and later go either
     * through MediaScannerConnection or, when AppFlags.useMediaStore is set, into a new MediaStore
     * row. Older systems get a mount broadcast for the parent folder.
     */
    private void scanMediaFile(String path, boolean isVideo) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (getContext() == null) {
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        if (isVideo) {
            getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://" + path)));
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (!AppFlags.useMediaStore) {
                    MediaScannerConnection.scanFile(getContext(), new  String[] { file.getAbsolutePath() }, null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            mediaScanIntent.setData(uri);
                            getContext().sendBroadcast(mediaScanIntent);
                        }
                    });
                } else {
                    // The image is decoded and written again as JPEG at quality 100 into a new
                    // row. A row whose decode failed or whose write threw is deleted, so no empty
                    // entry is left.
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DISPLAY_NAME,
                        file.getName());
                    values.put(MediaStore.Images.Media.MIME_TYPE,
                        "image/jpeg");
                    Uri uri = getContext().getContentResolver()
                        .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    if (uri != null) {
                        try (OutputStream outputStream = getContext().getContentResolver().openOutputStream(uri)) {
                            Bitmap bitmap = BitmapFactory.decodeFile(path);
                            if (bitmap != null) {
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                            } else {
                                getContext().getContentResolver().delete(uri, null, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            getContext().getContentResolver().delete(uri, null, null);
                        }
                    }
                }
            } else {
                String dirPath = file.getParent();
                if (!TextUtils.isEmpty(dirPath)) {
                    getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                        Uri.fromFile(new File(dirPath)
                            .getAbsoluteFile())));
                }
            }
        }
    }
    
    /**
     * Clears the alarm-hint flag and saves it, so the next startAlarm sounds the alarm instead of
     * showing the hint.
     */
    public void dismissAlarmHint() {
        stopped = false;
        if (settings != null) {
            settings.setAlarmHintEnabled(stopped);
        }
    }
    
    /**
     * Sets the player control's double-tap split, if bound, and clears the static needResume.
     */
    public void setDoubleTapSplitEnabled(boolean enabled) {
        if (player != null) {
            player.setDoubleTapSplitEnabled(enabled);
        }
        needResume = false;
    }
    
    /**
     * Treats param1 as a progress value for this channel and pushes it to the view only when it
     * grew by 1000 or more or went backwards. For example, from 0, a value of 999 is skipped, 1000
     * is shown and stored, and a later 500 is shown because the difference is negative.
     */
    @Override
    public void onRecordError(int param1, int param2) {
        if (param2 != channel) {
            return;
        }
        int width = param1 - lastProgress;
        if (width >= 1000 || width < 0) {
            lastProgress = param1;
            // Posted to the surface so that setChannel runs on the UI thread.
            getView().getGLSurface().post(new Runnable() {
                @Override
                public void run() {
                    getView().setChannel(param1);
                }
            });
        }
    }
    
    @Override
    public void onStreamStatus(ChannelHost host, int channelIndex, int status) {
        if (channel == channelIndex) {
            if (getView() == null) {
                return;
            }
            getView().onChannelError(channelIndex, status);
        }
    }
    
    /**
     * Matches a finished snapshot to its request by code; request codes are 1 to 65536, so 0 never
     * matches and is dropped early. A capture request reports with true and is added to the
     * gallery on success, while a save request reports with false and is not scanned. Each request
     * is cleared after its one result.
     */
    @Override
    public void onPlayStatus(boolean success, int error, int requestCode) {
        if (requestCode == 0) {
            return;
        }
        if (captureRequest != null && captureRequest.is(requestCode)) {
            getView().showCaptureResult(success, captureRequest.getAbsolutePath(), true);
            if (success) {
                scanMediaFile(captureRequest.getAbsolutePath(), false);
            }
            captureRequest = null;
        } else if (saveRequest != null && saveRequest.is(requestCode)) {
            getView().showCaptureResult(success, saveRequest.getAbsolutePath(), false);
            saveRequest = null;
        }
    }
    
    /**
     * Listener for sendAlarmCommand: success here carries isStart, so only start commands reach
     * onPlaybackResult, posted to the main thread.
     */
    private void onRecordResult(boolean success, ChannelHost host, int result, int requestCode, int errorCode) {
        if (!success) {
            return;
        }
        if (mainHandler == null) {
            return;
        }
        mainHandler.post(() -> onPlaybackResult(result));
    }
    
    /**
     * Resets the view's progress to 0 on the UI thread when a recording starts.
     */
    @Override
    public void onRecordStart() {
        getView().getGLSurface().post(new Runnable() {
            @Override
            public void run() {
                getView().setChannel(0);
            }
        });
    }
    
    /**
     * Reads the mode stored for this channel, which attachPlayer sets to 1 and setStreamType
     * replaces.
     */
    public int getStreamType() {
        return (int) streamController.getPropertyStore().query("PROP_STREAM_MODE", channel);
    }
    
    /**
     * Sends the pending talk option before opening the call; the result arrives in onCallResult.
     */
    public void call() {
        applyPendingSetting();
        playbackManager.createProtocol(getContext().getApplicationContext()).call((host, errorCode) -> onCallResult(host, errorCode));
    }
    
    /**
     * A commit result of 0 is success; the view gets true as its second argument when not in full
     * screen, and only that successful, non-full-screen case sets needResume for hangUp.
     */
    private void updateViewState(int commitResult, SurfaceView2 view) {
        boolean success = commitResult == 0;
        boolean isFullscreen = streamController.isFullScreen();
        view.onTalkStateChanged(success, !isFullscreen);
        if (success && !isFullscreen) {
            needResume = true;
        }
    }
    
    private void onCallResult(ChannelBase channel, int result) {
        SurfaceView2 view = getView();
        if (view == null) {
            return;
        }
        // Posted to the GL surface with the view captured now, so the update runs on the UI
        // thread.
        view.getGLSurface().post(() -> updateViewState(result, view));
    }
    
    /**
     * Passes force to the player control's double-tap split; the control must already be bound by
     * onSurfaceCreated.
     */
    public void setSound(boolean force) {
        if (player.getDisplayMode() <= 0 && !device.isCChipDevice() &&
            (!device.isLensSupportLinkageDevice() && !device.isLensNotSupportLinkageDevice()
                || streamController.getSplit() == 0)) {
            player.setDoubleTapSplitEnabled(force);
            return;
        }
        player.setDoubleTapSplitEnabled(force);
    }
    
    @Override
    public void onDestroy() {
        // Unregisters the signal listener first, so no more refreshes are posted during teardown.
        deviceManager.unregisterEventListener(signalListener);
        pendingSetting = null;
        if (device != null) {
            device.removeObserver(this);
        }
        // the camera keeps its player: this view's key and this presenter's listeners leave it
        if (streamController != null) {
            // Needs the view still attached to rebuild the key, so this comes before
            // super.onDestroy.
            deviceManager.removeDataListener(getView().getGLSurface().hashCode(), streamController);
            streamController.release(true);
        }
        if (mainHandler != null) {
            // Clearing all callbacks and nulling the handler makes every later post from device
            // threads drop out at its null check.
            mainHandler.removeCallbacks(statsUpdater);
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        super.onDestroy();
    }
    
    /**
     * The uid must name a known device, because the lookup result is used without a check. A
     * second init first removes this observer from the previously held device.
     */
    public final void init(@NonNull Bundle bundle) {
        if (device != null) {
            device.removeObserver(this);
        }
        String uid = bundle.getString("uid_key");
        device = DeviceListManager.getInstance().findDevice(uid);
        channel = bundle.getInt("channel");
        deviceManager = device.getDevice();
        playbackManager = deviceManager.getChannel(channel);
        deviceManager.connectChannels(channel);
        device.addObserver(this);
        deviceManager.registerEventListener(signalListener);
        // the screen attaches its presenters before it reads its intent
        if (getView() != null) {
            attachPlayer();
        }
    }
    
    /** Runs once the device is known (init) with the view attached: the channel's player on the view. */
    private void attachPlayer() {
        // Removes a tick left by an earlier attach, so two stats loops never run together.
        if (mainHandler != null) {
            mainHandler.removeCallbacks(statsUpdater);
        }
        mainHandler = new Handler(Looper.getMainLooper());
        settings = new AppPrefs(getContext(), "setting");
        stopped = settings.isAlarmHintEnabled();
        GLSurfaceViewOrg surfaceView = getView().getGLSurface();
        // the channel's live player, kept under the view's key as the stats tick looks it up
        streamController = (DevicePlayer) deviceManager.getChannelPlayer(channel);
        deviceManager.addDataListener(surfaceView.hashCode(), streamController);
        // Dual-camera devices get split mode 2 when their lens supports linkage and 1 otherwise;
        // single-camera devices keep their current mode.
        if (device.isDualCameraDevice()) {
            if (device.isLensSupportLinkageDevice()) {
                streamController.setSplitMode(2);
            } else {
                streamController.setSplitMode(1);
            }
        }
        // Marks this channel as streaming and sets stream mode 1 for it; flush applies both.
        // setStreamType later writes the same mode map shape.
        Map<Integer, Boolean> capture = new ArrayMap<>();
        capture.put(channel, true);
        Map<String, Object> prop = new ArrayMap<>();
        prop.put("PROP_CHANNEL",
            channel);
        prop.put("PROP_STREAM_MODE", 1);
        PropertyStore storage = streamController.getPropertyStore();
        storage.put("PROP_STREAM_STATE", capture);
        storage.put("PROP_STREAM_MODE", prop);
        storage.flush();
        // Routes the player's play-state, stream, event and config callbacks to this presenter.
        streamController.addListener(this);
        streamController.setStreamSource(this);
        streamController.setEventListener(this);
        streamController.setConfig(this);
        mainHandler.postDelayed(statsUpdater, 1000);
    }
    
    /**
     * Tells the view whether to resume, using needResume from the last successful talk, then stops
     * the talk protocol.
     */
    public void hangUp() {
        getView().onTalkStopped(needResume);
        playbackManager.createProtocol(getContext().getApplicationContext()).stop();
    }
    
    /**
     * Devices with an alarm light get a device command, and the others play the bundled alarm
     * sound.
     */
    public void startAlarm() {
        if (stopped) {
            getView().showAlarmHint();
            return;
        }
        if (playbackManager.getDeviceInfo().isSupportAlarmLight()) {
            sendAlarmCommand(true);
        } else {
            playAlarmSound();
        }
    }
    
    /**
     * Undoes startAlarm on the same path; stopping shows no loading dialog.
     */
    public void stopAlarm() {
        if (playbackManager.getDeviceInfo().isSupportAlarmLight()) {
            sendAlarmCommand(false);
        } else {
            playbackManager.createProtocol(getContext().getApplicationContext()).stop();
        }
    }
    
    /**
     * Binds the player control that capture, recording, setSound and isRecording use; with anim
     * true nothing is bound and player stays as it was.
     */
    public void onSurfaceCreated(boolean anim) {
        if (!anim) {
            GLSurfaceViewOrg surfaceView = getView().getGLSurface();
            player = streamController.bindSurfaceView2(surfaceView);
            player.setCaptureCallback(this);
            player.setRecordCallback(this);
            getView().bindDevice(player);
        }
    }
    
    /**
     * Runs two seconds after checkTrialTips. If the trial is not allowed, the view gets modeTypeA.
     * Otherwise a usedDays of 2 takes the counts from the LTE info, and -1 takes them from the
     * tips tool.
     */
    private void showTrialTips(PackageInfoSource lte) {
        if (!isLteTrialAllowed()) {
            getView().onDeviceStatusChanged(device, PreviewContract.modeTypeA, true);
            return;
        }
        int remaining = -1;
        int total = -1;
        if (lte.getUsedDays() == 2) {
            total = lte.getMaxStorage();
            remaining = lte.getChannelCount();
        } else if (lte.getUsedDays() == -1) {
            String uid = device.getUID();
            total = IOTOnTrialTipsTool.getInstance().getPackageTotalTimes2(uid);
            // Example: a total of 5 with 2 used gives remaining 3, so trialRemaining becomes 2.
            remaining = total - IOTOnTrialTipsTool.getInstance().getPackageUseTimes2(uid);
        }
        boolean needsTrialPrompt = false;
        // A shared package never prompts; a prompt also needs uses left and more than 0 trial
        // days.
        if (!lte.isShared()) {
            needsTrialPrompt = true;
        }
        if (total > 0) {
            lteTrialActive = true;
            trialRemaining = remaining - 1;
            if (needsTrialPrompt && remaining > 0 && getTrialDays() > 0) {
                getView().onTrialInfo(device, getContext().getString(com.bravora.modulesrc.R.string.sp_check_position_trial_tips, getTrialDays() + ""));
            }
            // Trial mode is switched on only for counts from the tips tool (usedDays -1).
            lte.setTrialMode(lte.getUsedDays() == -1);
        }
    }
    
    public void resumePlay() {
        Player streamPlayer = streamController;
        if (streamPlayer == null) {
            return;
        }
        // Null-safe resume for calls that may come before attachPlayer.
        streamPlayer.resume();
    }
    
    /**
     * Always returns true and resumes the player; it starts a connect with 0 only when the channel
     * is neither connected nor connecting, so no second attempt overlaps.
     */
    public boolean reconnect() {
        streamController.resume();
        if (!deviceManager.isChannelConnected(channel) && !deviceManager.isChannelConnecting(channel)) {
            deviceManager.connectChannel(channel, 0);
        }
        return true;
    }
    
    /**
     * Returns false when the mode is unchanged. Otherwise it replaces this channel's stream-mode
     * map and flushes, so a current 1 with a request of 0 writes the change and returns true.
     */
    public boolean setStreamType(int streamType) {
        if (getStreamType() == streamType) {
            return false;
        }
        PropertyStore props = streamController.getPropertyStore();
        Map<String, Object> info = new HashMap<>();
        info.put("PROP_CHANNEL",
            channel);
        info.put("PROP_STREAM_MODE", streamType);
        props.put("PROP_STREAM_MODE", info);
        props.flush();
        return true;
    }
    
    public void capture() {
        // Re-initialises storage when the root folder is missing or storage is not ready, before
        // building the photo path.
        String cacheDir = FileUtil.getRootDir(null);
        File dir = new File(cacheDir);
        if (!dir.exists() || !FileUtil.isStorageReady()) {
            FileUtil.init(getContext());
        }
        String photoPath = FileUtil.getPhotoPath(device.getMediaKey(channel) +
            "_" +
            System.currentTimeMillis() + ".jpeg");
        // The random code from 1 to 65536 is how onPlayStatus later finds this request, and type
        // records which path took the shot.
        captureRequest = new CaptureRequest(photoPath);
        captureRequest.code = new Random().nextInt(65536) + 1;
        // The stream controller takes the shot when all of these hold: the player's display mode
        // is 0 or below, isCChipDevice is false, and the device either has no linkage lens or has
        // linkage mode 0. Otherwise the player control takes it. setSound, startRecord and
        // onRecordStop use the same split.
        if (player.getDisplayMode() <= 0 && !device.isCChipDevice() &&
            (!device.isLensSupportLinkageDevice() && !device.isLensNotSupportLinkageDevice()
                || streamController.getSplit() == 0)) {
            captureRequest.type = 0;
            streamController.setOption(photoPath, captureRequest.code, channel);
            return;
        }
        captureRequest.type = 1;
        player.capture(photoPath, captureRequest.code, channel);
    }
    
    /** Starts the channel's live stream on the bound player (its properties were set on attach). */
    public void startPreview() {
        if (streamController != null) {
            streamController.acquire();
        }
    }

    /** Ends the recording on the path startRecord took; keep tells whether its file is kept. */
    public void stopRecord(boolean keep) {
        if (player.getDisplayMode() <= 0 && !device.isCChipDevice() &&
            (!device.isLensSupportLinkageDevice() && !device.isLensNotSupportLinkageDevice()
                || streamController.getSplit() == 0)) {
            streamController.applyOption(channel, keep);
            return;
        }
        player.stopRecord(keep);
    }

    /**
     * Builds an .mp4 path from the media key and the current time, after the same storage check as
     * capture.
     */
    public void startRecord() {
        String cacheDir = FileUtil.getRootDir(null);
        File dir = new File(cacheDir);
        if (!dir.exists() || !FileUtil.isStorageReady()) {
            FileUtil.init(getContext());
        }
        long now = System.currentTimeMillis();
        String path = FileUtil.getVideoDir(device.getMediaKey(channel) +
            "_" +
            now + ".mp4");
        if (player.getDisplayMode() <= 0 && !device.isCChipDevice() &&
            (!device.isLensSupportLinkageDevice() && !device.isLensNotSupportLinkageDevice()
                || streamController.getSplit() == 0)) {
            
            // On the stream-controller path, the last argument is true only for single-channel
            // devices.
            streamController.startPlay(path, channel, device.getChannelCount() == 1);
            return;
        }
        // On the player-control path, double-tap split follows the full-screen state.
        player.setDoubleTapSplitEnabled(streamController.isFullScreen());
        player.startRecord(path, channel, 0, streamController.isFullScreen());
    }
    
    /**
     * The video is offered to the gallery either way; scanMediaFile skips missing files. On
     * success, a thumbnail snapshot is taken on the same path capture uses and tracked as
     * saveRequest, with the result in onPlayStatus, and the view is updated on the UI thread.
     */
    @Override
    public void onRecordFinish(String videoPath, boolean success) {
        scanMediaFile(videoPath, true);
        if (!success) {
            getView().getGLSurface().post(new Runnable() {
                @Override
                public void run() {
                    getView().onRecordFinished();
                }
            });
            return;
        }
        String photoPath = FileUtil.getCacheThumbDir() + System.currentTimeMillis() +
            ".jpeg";
        saveRequest = new CaptureRequest(photoPath);
        saveRequest.code = new Random().nextInt(65536) + 1;
        if (player.getDisplayMode() <= 0 && !device.isCChipDevice() &&
            (!device.isLensSupportLinkageDevice() && !device.isLensNotSupportLinkageDevice()
                || streamController.getSplit() == 0)) {
            saveRequest.type = 0;
            streamController.setOption(photoPath, saveRequest.code, channel);
        } else {
            saveRequest.type = 1;
            player.capture(photoPath, saveRequest.code, channel);
        }
        final long duration = MediaUtil.getVideoDuration(videoPath);
        getView().getGLSurface().post(new Runnable() {
            @Override
            public void run() {
                getView().hideRecordProgress();
                getView().onRecordFinished();
            }
        });
    }
    
    /** A recording that ended while the player was idle: its file is ready, as a finished one. */
    @Override
    public void onPathReady(String videoPath) {
        onRecordFinish(videoPath, true);
    }

    public void onNotify(String uid) {
        // a notice of the device: handled as its update
        update(null, uid);
    }
    
    /**
     * Posts the device notice to the UI thread and checks the view again there, as it may detach
     * in between. On battery devices, code -50 is reported as -60.
     */
    @Override
    public void onChannelNotify(ChannelHost host, int code, int value) {
        if (getView() == null) {
            return;
        }
        getView().getGLSurface().post(new Runnable() {
            @Override
            public void run() {
                if (getView() == null) {
                    return;
                }
                if (code == -50 &&
                    device.isBatteryDev()) {
                    getView().onPositionChanged(-60, value);
                    return;
                }
                getView().onPositionChanged(code, value);
            }
        });
    }
    
    /**
     * False for group devices, unsupported or disallowed trials and shared packages. With
     * needPrompt, a pending trial also counts; otherwise only an active one set by showTrialTips
     * does.
     */
    public boolean isTrialAvailable(boolean needPrompt) {
        PackageInfoSource lte = device.getLTE();
        if (device.isGroup() || !lte.isSupport()) {
            return false;
        }
        if (!isLteTrialAllowed()) {
            return false;
        }
        if (lte.isShared()) {
            return false;
        }
        if (needPrompt) {
            return lteTrialPending || lteTrialActive;
        }
        return lteTrialActive;
    }
    
    /**
     * Recomputes the count the way showTrialTips does but stores remaining without subtracting 1.
     * When LTE is unsupported or the total is not positive, it returns the previous value, -100 if
     * none was computed.
     */
    public int getTrialRemaining() {
        int remaining = -1;
        PackageInfoSource supported = device.getLTE();
        if (supported.isSupport()) {
            int total = -1;
            if (supported.getUsedDays() == 2) {
                remaining = supported.getChannelCount();
                total = supported.getMaxStorage();
            } else if (supported.getUsedDays() == -1) {
                String uid = device.getUID();
                total = IOTOnTrialTipsTool.getInstance().getPackageTotalTimes2(uid);
                remaining = total - IOTOnTrialTipsTool.getInstance().getPackageUseTimes2(uid);
            }
            if (total > 0) {
                trialRemaining = remaining;
            }
        }
        return trialRemaining;
    }
    
    /**
     * The LTE tier when supported, else -1; showTrialTips prompts only when this is above 0.
     */
    public int getTrialDays() {
        PackageInfoSource lte = device.getLTE();
        if (lte.isSupport()) {
            return lte.getTier();
        }
        return -1;
    }
    
    public void setTalkMute(boolean muted) {
        // the talk channel has no mute of its own: a muted talk is stopped
        if (muted) {
            playbackManager.createProtocol(getContext().getApplicationContext()).stop();
        }
    }
    
    /**
     * Only a true answer from the channel config counts as supported.
     */
    public boolean isFeatureSupported() {
        return device.getDevice().getChannelConfig().isToneSupported(false) == Boolean.TRUE;
    }
    
    /**
     * Asks whichever path startRecord would use.
     */
    public boolean isRecording() {
        if (player.getDisplayMode() <= 0 && !device.isCChipDevice() &&
            (!device.isLensSupportLinkageDevice() && !device.isLensNotSupportLinkageDevice() ||
                streamController.getSplit() == 0)) {
            return streamController.isSupportedMode(channel);
        }
        return player.isRecording();
    }
    
    /**
     * Stores the option; it is sent now only with applyNow, and otherwise on the next call.
     */
    public void setTalkOption(Option setting, boolean applyNow) {
        pendingSetting = setting;
        if (applyNow) {
            applyPendingSetting();
        }
    }
    
    /**
     * Skipped for group or unsupported devices and before attachPlayer creates the handler; the
     * tips are shown after two seconds.
     */
    public void checkTrialTips() {
        PackageInfoSource lte = device.getLTE();
        if (device.isGroup() || !lte.isSupport()) {
            return;
        }
        if (mainHandler != null) {
            mainHandler.postDelayed(() -> showTrialTips(lte), 2000);
        }
    }
    
    public void openTalk() {
        playbackManager.createProtocol(getContext().getApplicationContext()).connect(false);
    }
    
    /**
     * Sends pendingSetting as it is, which is null before setTalkOption or after onDestroy.
     */
    public void applyPendingSetting() {
        playbackManager.createProtocol(getContext().getApplicationContext()).setTarget(pendingSetting);
    }
    
    private void onDeviceUpdated() {
        if (getView() == null) {
            return;
        }
        getView().updateTalkButton();
    }
    
    /**
     * Runs on the main thread for alarm start commands: it hides the loading dialog, then reports
     * the siren or a failure toast.
     */
    private void onPlaybackResult(int result) {
        if (getView() == null) {
            return;
        }
        getView().hideLoadingDialog();
        if (result == 0) {
            getView().onSirenTriggered();
        } else {
            getView().showToast(StringResourceIds.operation_failed);
        }
    }
    
    /**
     * The channel is set only on multi-channel devices. A start sends 15 with the alarm and a stop
     * sends null; the result returns through onRecordResult.
     */
    public void sendAlarmCommand(boolean isStart) {
        DeviceSettingsEditor editor = playbackManager.getDeviceInfo().edit();
        if (device.getChannelCount() > 1) {
            editor.setChannel(channel);
        }
        editor.prepare();
        editor.authorize();
        editor.setAlarm(isStart, isStart
            ? 15
            : null);
        editor.setListener((host, result, requestCode, errorCode) -> onRecordResult(isStart, host, result, requestCode, errorCode));
        int errorCode = editor.commit();
        
        // The loading dialog opens only for a start whose commit returned 0, and onPlaybackResult
        // closes it.
        if (errorCode == 0 && isStart) {
            getView().showLoadingDialog();
        }
    }
    
    /**
     * Device observer callback from another thread; it posts a talk-button refresh and is dropped
     * before attach or after destroy.
     */
    @Override
    public void update(Observable observable, Object arg) {
        if (mainHandler == null) {
            return;
        }
        mainHandler.post(this::onDeviceUpdated);
    }
}
