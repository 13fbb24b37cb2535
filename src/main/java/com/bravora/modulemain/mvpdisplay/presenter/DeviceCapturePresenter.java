/*
 * Drives the live-view control panel for one device channel. It looks up the device from the
 * "uid_key" argument, binds a decoder for the chosen channel, forwards pan, tilt, focus, zoom,
 * preset and snapshot commands to it, and pushes the results back to the attached view.
 * parseArguments must run before onViewAttached, and setChannel must run before the preset,
 * snapshot and zoom-report calls, because those use device, deviceHolder and channelHolder
 * directly. A main-looper Handler carries a 60 second stream-reset timeout and moves asynchronous
 * callbacks onto the UI thread. Per-device UI flags are kept in AppPrefs, while device settings go
 * through DeviceSettingsEditor begin/commit transactions.
 */
package com.bravora.modulemain.mvpdisplay.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.dalvafen.bussiness.core.channel.ChannelBase;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.listener.DeviceStateListener;
import com.dalvafen.bussiness.device.config.DeviceSettings;
import com.dalvafen.bussiness.device.config.DeviceSettingsEditor;
import com.dalvafen.bussiness.ptz.Preset;
import com.dalvafen.bussiness.ptz.PtzController;
import com.dalvafen.bussiness.device.Player;
import com.dalvafen.bussiness.device.PlayerControl;
import com.dalvafen.bussiness.event.DataCallback;
import com.dalvafen.bussiness.event.EventBus;
import com.dalvafen.bussiness.event.EventDispatcher;
import com.dalvafen.bussiness.pojo.CaptureRequest;
import com.dalvafen.modulelist.analytics.DeviceGroupManager;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.mvpbase.BasePresenter;
import com.bravora.commonutils.network.AppPrefs;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.commonutils.utils.NetworkUtils;
import com.bravora.modulemain.ModuleMainManager;
import com.bravora.modulemain.contract.MultiViewControlView;
import com.bravora.modulemain.contract.PlayerControlView;

import java.io.IOException;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备抓拍presenter
 *
 */
public class DeviceCapturePresenter extends BasePresenter<MultiViewControlView> implements PlayerControlView, EventBus.BundleListener {

    /**
     * Name passed to AppPrefs when getSettingsStore builds the store that holds the per-device
     * zoom and gesture-tip flags.
     */
    private static final String ZOOM_ENABLED = "setting";

    /**
     * Message id of the delayed reset that startPlayback schedules and that a device status change
     * cancels.
     */
    private static final int MSG_RESET_STREAM = 2;

    /**
     * 设备数据
     */
    private DeviceWrapper device;

    /**
     * 通道数据
     */
    private ChannelHost deviceHolder;

    /**
     * 设备通道
     */
    private ChannelBase channelHolder;

    /**
     * 通道索引
     */
    private int channelIndex;

    /**
     * 播放
     */
    private PtzController previewPlayer;

    /**
     * Refresh guard for refreshPresets, which reloads presets only while this differs from
     * channelIndex.
     */
    private int lastChannelIndex = -1;

    private Player snapshotManager;

    /**
     * First type-0 Player's surface, found in onViewAttached; the zoom methods do nothing while it
     * is null.
     */
    private PlayerControl ptzController;

    /**
     * 抓拍请求
     */
    protected CaptureRequest pendingCapture;

    private Handler handler;

    private AppPrefs settingsStore;

    /**
     * Cached zoom flag; null means it has not been read from AppPrefs yet, so isZoomEnabled loads
     * it on first use.
     */
    private Boolean zoomEnabled = null;

    /**
     * Registered on deviceHolder in onViewAttached and removed in onDestroy, so status callbacks
     * reach the view only while it is attached.
     */
    private DeviceStateListener deviceListener = new DeviceStateListener() {
                // Runs on the main looper, through handler.post, and turns split mode off, with
                // the second flag true only for mode 0.
                private void applyMode(int mode) {   // handle setting config success event
                    if (getView() == null){
                        return;
                    }
                    getView().setSplitState(false, mode == 0);
                }

                // A status report cancels any pending 60 second reset from startPlayback, then
                // applies the reported model as the split mode on the UI thread.
                @Override
                public void onStatusChanged(int deviceId, int model, int error) {
                    super.onStatusChanged(deviceId, model, error);
                    if (getView() != null && handler != null) {
                        handler.removeMessages(MSG_RESET_STREAM);
                        handler.post(() -> applyMode(model));
                    }
                }

                @Override
                public int getListenerType() {
                    return 8;
                }
            };

    /**
     * Decides whether the device counts as panoramic, which hides the PTZ controls in
     * hasPtzSupport and isPtzAvailable. NVR, demo and group devices are never panoramic.
     */
    private boolean isPanoramaType() {
        boolean isPanoramaType = !device.isNVR() && !device.isDemo() && !device.isGroup();
        if (isPanoramaType) {
            String model = device.getModel();
            if (model != null) {
                // Known model prefixes, or the device's own panorama flag, mark it panoramic; with
                // no model, a non-zero window split mode on ptzController decides, and a null
                // ptzController gives false.
                isPanoramaType = model.startsWith("PO") || model.startsWith("P1") || model.startsWith("P2") || model.startsWith("P3") || model.startsWith("P4")
                        || model.startsWith("P6")
                        || device.isPanoramaDev();
            } else {
                isPanoramaType = ptzController != null && ptzController.getWindowSplitMode() != 0;
            }
        }
        return isPanoramaType;
    }

    /**
     * For a group, the real device is the user data of channelHolder's channel total, so
     * setChannel must have run first; otherwise the device itself is returned.
     */
    private DeviceWrapper getActiveDevice() {
        DeviceWrapper multiDevice = device;
        DeviceWrapper multiChanDevice;
        if (multiDevice.isGroup()) {
            multiChanDevice = (DeviceWrapper) channelHolder.getChannelTotal().getUserData();
        } else {
            multiChanDevice = multiDevice;
        }
        return multiChanDevice;
    }

    /**
     * The uid must be known to one of the two managers, since device.getDevice() is called right
     * after the lookup.
     */
    @Override
    public void parseArguments(@NonNull Bundle arguments) {
        String uid = arguments.getString("uid_key");

        // The plain device list is searched first; the group manager is only a fallback.
        device = DeviceListManager.getInstance().findDevice(uid);
        if (device == null) {
            device = DeviceGroupManager.getInstance().getWrapper(uid);
        }
        deviceHolder = device.getDevice();
    }

    /**
     * Order matters: the handler must exist before any status callback posts to it, and
     * ptzController must be found before the zoom methods can act.
     */
    @Override
    protected void onViewAttached() {
        if (deviceListener != null) {
            deviceHolder.registerEventListener(deviceListener);
        }

        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                if (MSG_RESET_STREAM == msg.what) {
                    if (getView() != null) {
                        getView().setSplitState(false, false);
                    }
                }
            }
        };

        // Only battery devices outside the excluded families (group, Lv, Tuya, touch NVR, gateway)
        // signal onReady to the view on attach.
        if (device != null && !device.isGroup() && !device.isLvDevice()
                && !device.isTuyaDevice() && !device.isTouchNVR() && !device.isGateway()) {
            if (device.isBatteryDev()) {
                getView().onReady();
            }
        }

        // Players are looked up by the GL surface's hash code; the first one of type 0 supplies
        // the PTZ surface controller.
        for (Player interceptor : deviceHolder.getDataListeners(getView().getGLSurface().hashCode())) {
            if (interceptor.getType() == 0) {
                ptzController = interceptor.ensureSurface();
                break;
            }
        }
        // Registered so that onEvent can refresh the PTZ icon and battery state; removed in
        // onDestroy.
        EventBus.register(this);

        updatePtzVisibility();
        checkBatteryState();

    }

    /**
     * Applies only to a single-channel device that is neither a group nor a demo: channel type 2
     * calls onStart, type 1 calls onStop, and type 3 or any other value leaves the view unchanged.
     */
    private void updatePtzVisibility() {
        // ptz icon about region.
        if (getView() == null) {
            return;
        }

        if (!device.isGroup() && !device.isDemo() && device.getChannelCount() == 1) {
            int region = device.getDevice().getChannelConfig().getChannelType(channelIndex);
            if (region != 3) {
                if (region == 2) {
                    getView().onStart();
                } else if (region == 1) {
                    getView().onStop();
                }
            }
        }

    }

    /**
     * Lv devices always reset the view. Single, battery or standalone devices reset it only when
     * the human-detect border setting is explicitly false; a null setting changes nothing.
     */
    private void checkBatteryState() {
        if (getView() == null) {
            return;
        }

        if (device.isLvDevice()) {
            getView().reset();
        } else if (device.isSingleDev() || device.isBatteryDev() || device.isStandaloneDevMaybe()) {

            Boolean normalIvd = device.getDevice().getChannelConfig().getHumanDetectBorder(false);
            if (normalIvd != null && !normalIvd) {
                getView().reset();
            }
        }

    }

    /**
     * channelIndex and channelHolder are updated first; a missing channel returns early, so
     * previewPlayer is not replaced.
     */
    @Override
    public void setChannel(int channel) {
        channelIndex = channel;

        channelHolder = deviceHolder.getChannel(channelIndex);
        if (channelHolder == null) return;

        previewPlayer = channelHolder.createDecoder();

        // The view's rotate flag mirrors the decoder's focus/zoom reverse flag.
        if (getView() != null && previewPlayer != null) {
            getView().setRotate(previewPlayer.isFocusZoomReverse());
        }

    }

    /**
     * Key used as the prefix of preset and snapshot file names: IP/DDNS devices use their numeric
     * device id and all others use the eseeid. For example, eseeid "A1" on channel id 3 gives the
     * preset name "A1_3".
     */
    private String getDeviceKey() {
        DeviceWrapper multiChanDevice = getActiveDevice();
        if (multiChanDevice.isIPDDNSDev()) {
            return String.valueOf(multiChanDevice.getInfo().getDevice_id());
        } else {
            return multiChanDevice.getInfo().getEseeid();
        }
    }

    @Override
    public String getDeviceUid() {
        DeviceWrapper activeDevice = getActiveDevice();
        return activeDevice.getUID();
    }

    /**
     * Returns the decoder's current position, or 0 with no decoder; captureSnapshot puts this
     * value into the snapshot file name.
     */
    @Override
    public int getPlayerState() {
        if (previewPlayer != null) {
            return previewPlayer.getCurrentPosition();
        }
        return 0;
    }

    /**
     * A multi-channel device shown as a single view counts as one channel.
     */
    @Override
    public boolean hasMultipleChannels() {
        return device.getChannelCount() > 1 && !device.isMultiOnSingle();
    }

    @Override
    public boolean isFocusZoomShown() {
        return previewPlayer != null && previewPlayer.isFocusZoomReverse();
    }

    /**
     * A non-null PTZ setting counts as support whatever its value, unlike isFocusZoomShow2, which
     * needs it to be TRUE.
     */
    @Override
    public boolean hasPtzSupport() {
        return !isPanoramaType() && deviceHolder.getChannelConfig(channelIndex).isPtzSupported() != null;
    }

    /**
     * When presets are already loaded they are shown at once. Otherwise they load asynchronously,
     * and postCaptureName shows them on the main thread after the load callback returns.
     */
    @Override
    public void refreshPresets() {
        if (previewPlayer != null && lastChannelIndex != channelIndex) {
            String fileName = getDeviceKey() + "_" + channelHolder.getChannelId();
            if (previewPlayer.isPresetLoaded()) {
                //加载快照列表成功
                getView().showPresets(previewPlayer.getPresets(), fileName);
            } else {
                previewPlayer.loadPresets(loadSucc -> postCaptureName(fileName, loadSucc));
            }
        }
    }

    /**
     * The load callback may arrive off the UI thread, so the update is posted to the handler, and
     * it is skipped once the view detaches or onDestroy has cleared the handler.
     */
    private void postCaptureName(String fileName, boolean loadSucc) {
        if (getView() == null || handler == null) {
            return;
        }

        handler.post(() -> showCaptureName(fileName));
    }

    private void showCaptureName(String fileName) {
        if (getView() == null) {
            return;
        }

        getView().showPresets(previewPlayer.getPresets(), fileName);
    }

    /**
     * The magnification is truncated to int and rounded up to the span steps 3, 6 or 8. For
     * example, 4.5 becomes 4 and then 6, 2.0 becomes 3, and 9.7 becomes 9 and stays above the
     * steps.
     */
    @Override
    public void setDefaultQuality() {
        if (previewPlayer != null) {
            int channelQuality = (int) previewPlayer.getMagnification();
            if (channelQuality <= 3) {
                channelQuality = 3;
            } else if (channelQuality <= 6) {
                channelQuality = 6;
            } else if (channelQuality <= 8) {
                channelQuality = 8;
            }
            getView().setSpan(channelQuality);
        }
    }

    /**
     * After the device removes the preset, the same position is reported for the digital-zoom
     * record; reportZoomLevel accepts only positions 6 to 128.
     */
    @Override
    public void fastDelete(int zoomLevel) {
        if (previewPlayer != null) {
            previewPlayer.removePreset(zoomLevel);

            reportZoomLevel(zoomLevel);
        }
    }

    /**
     * True only for real, non-group, non-demo, non-Tuya devices whose channel config reports
     * ready.
     */
    @Override
    public boolean isOnlineChannel() {
        DeviceWrapper activeDevice = getActiveDevice();
        return !activeDevice.isGroup() && !activeDevice.isDemo() && !activeDevice.isTuyaDevice() && activeDevice.getDevice().getChannelConfig().isReady();

    }

    @Override
    public void moveUp() {
        if (previewPlayer != null) {
            previewPlayer.moveUp();
        }
    }

    /**
     * Single-channel devices pass -1 as the channel index. Multi-channel devices pass the index of
     * the current channel within the active device.
     */
    @Override
    public void fastCall(int index) {
        if (previewPlayer != null) {
            int defaultHouse = -1;
            DeviceWrapper activeDevice = getActiveDevice();
            if (activeDevice != null && activeDevice.getChannelCount() > 1) {
                ChannelBase currentChannel = deviceHolder.getChannel(channelIndex);
                defaultHouse = activeDevice.getDevice().indexOfChannel(currentChannel);
            }
            previewPlayer.moveToPosition(index, defaultHouse);
        }
    }

    @Override
    public void moveDown() {
        if (previewPlayer != null) {
            previewPlayer.moveDown();
        }
    }

    @Override
    public void moveLeft() {
        if (previewPlayer != null) {
            previewPlayer.moveLeft();
        }
    }

    /**
     * Without a network connection split mode is turned off and nothing starts.
     */
    @Override
    public void startPlayback() {
        if (getContext() != null && !NetworkUtils.isNetworkAvailable(getContext())) {
            getView().setSplitState(false, false);
            return;
        }
        ChannelBase channel = deviceHolder.getChannel(channelIndex);
        if (channel != null) {
            // Creates a decoder from the channel and starts tracking on it; previewPlayer is not
            // used here.
            PtzController player = channel.createDecoder();
            player.startTracking();
            getView().setSplitState(true, false);
            // Arms a 60 second reset; if no status change cancels it first, handleMessage sets the
            // split state back to (false, false).
            if (handler != null) {
                handler.removeMessages(MSG_RESET_STREAM);
                handler.sendEmptyMessageDelayed(MSG_RESET_STREAM, 1000L * 60);
            }
        }
    }

    @Override
    public void moveRight() {
        if (previewPlayer != null) {
            previewPlayer.moveRight();
        }
    }

    @Override
    public void focusIn() {
        if (previewPlayer != null) {
            previewPlayer.focusNear();
        }
    }

    @Override
    public void focusOut() {
        if (previewPlayer != null) {
            previewPlayer.focusFar();
        }
    }

    /**
     * Names the file key_channelId_position.jpeg from getPlayerState, e.g. "A1_3_0.jpeg", and
     * sends a request with a random code from 1 to 65536. A newer request replaces pendingCapture,
     * so only the latest one can be completed.
     */
    @Override
    public void captureSnapshot() {
        if (device.isOneNetDevice()) {
            return;
        }
        ensureSnapshotManager();
        if (snapshotManager != null) {
            int playerState = getPlayerState();
            String fileName = getDeviceKey() + "_" + channelHolder.getChannelId() + "_" + playerState + ".jpeg";
            String absolutePath = FileUtil.getSnapshotPath(fileName);
            pendingCapture = new CaptureRequest(absolutePath);
            final int snapshotCode = (new Random()).nextInt(0x10000) + 1;
            pendingCapture.code = snapshotCode;
            pendingCapture.type = 0;
            snapshotManager.setOption(absolutePath, pendingCapture.code, channelIndex);
        }
    }

    @Override
    public void onStreamReady() {
        if (getView() != null) {
            getView().release();
        }
    }

    @Override
    public void applyStreamMode(boolean applyAll, int channelIndex) {
        applyStreamSettings(applyAll, channelIndex);
    }

    @Override
    public void stop() {
        if (previewPlayer!= null) {
            previewPlayer.stop();
        }
    }

    @Override
    public boolean isFocusZoomShow() {
        if (previewPlayer != null) {
            boolean zoomShow = previewPlayer.isTracking();
            Log.d("hqh33", "isFocusZoomShow: " + zoomShow);
            return zoomShow;
        }
        return false;
    }

    @Override
    public boolean isCruising() {
        return previewPlayer != null && previewPlayer.isTracking();
    }

    /** Whether the More sheet's key 127, the camera's cruise, shows pressed. */
    public boolean isEnabled() {
        return isCruising();
    }

    /**
     * Needs an attached view, because it reads getView().getGLSurface(). When no type-0 player is
     * found the field stays null and the lookup is retried on the next call; the finish listener
     * is added only at the moment a player is first found.
     */
    private void ensureSnapshotManager() {
        if (snapshotManager == null) {
            List<Player> interceptorList = deviceHolder.getDataListeners(getView().getGLSurface().hashCode());
            for (Player interceptor : interceptorList) {
                if (interceptor.getType() == 0) {
                    snapshotManager = interceptor;
                    break;
                }
            }

            if (snapshotManager != null) {
                snapshotManager.addListener(this::onSnapshotFinished);
            }
        }
    }

    /**
     * 抓拍回调处理
     *
     * @param bool 是否成功
     * @param arg 结果
     * @param what 抓拍请求
     */
    private void onSnapshotFinished(boolean bool, int arg, int what) {
        // A callback is acted on only while a request is pending and pendingCapture.is(what)
        // accepts it. The request is then cleared so that later callbacks are ignored.
        if (pendingCapture != null && pendingCapture.is(what)) {
            if (getView() != null) {
                getView().setViewName(bool, pendingCapture.getAbsolutePath());
            }
            pendingCapture = null;
        }
    }

    /**
     * Same flow as captureSnapshot, except the preset position replaces the player state in the
     * file name, giving one image per preset, e.g. "A1_3_7.jpeg".
     */
    @Override
    public void callPreset(int pos) {
        if (device.isOneNetDevice()) {
            return;
        }
        ensureSnapshotManager();
        if (snapshotManager != null) {
            String fileName = getDeviceKey() + "_" + channelHolder.getChannelId() + "_" + pos + ".jpeg";
            String absolutePath = FileUtil.getSnapshotPath(fileName);
            pendingCapture = new CaptureRequest(absolutePath);
            final int snapshotCode = (new Random()).nextInt(0x10000) + 1;
            pendingCapture.code = snapshotCode;
            pendingCapture.type = 0;
            snapshotManager.setOption(absolutePath, pendingCapture.code, channelIndex);
        }
    }

    /**
     * A null default position from the channel config is returned as -1.
     */
    @Override
    public int getPresetPosition() {
        Integer into = device.getDevice().getChannelConfig(channelIndex).getDefaultPosition();
        return into == null ? -1 : into;
    }

    /**
     * Reports empty both when there is no decoder and when its preset list is null.
     */
    @Override
    public boolean isListEmpty() {
        if (previewPlayer != null) {
            List<Preset> itemList = previewPlayer.getPresets();
            return itemList == null || itemList.isEmpty();
        }
        return true;
    }

    @Override
    public int getPresetCount() {
        if (previewPlayer != null) {
            List<Preset> itemList = previewPlayer.getPresets();
            return itemList == null ? 0 : itemList.size();
        }
        return 0;
    }

    /**
     * The PTZ-enabled setting must be present and true, and the device must be neither panoramic
     * nor an Lv device.
     */
    @Override
    public boolean isPtzAvailable() {
        DeviceSettings channelConfig = device.getDevice().getChannelConfig(channelIndex);
        return !isPanoramaType() && channelConfig != null
                && channelConfig.isPtzEnabled() != null
                && channelConfig.isPtzEnabled()
                && !device.isLvDevice();
    }

    @Override
    public boolean hasPlaybackSource() {
        return device.getDevice().getChannelConfig(channelIndex).isPtzSupported() != null;
    }

    @Override
    public boolean canSaveImage() {
        return device != null && device.isDualCameraDevice();
    }

    /**
     * Passes the value to the decoder as the pending position and returns the decoder's result, or
     * 0 with no decoder.
     */
    @Override
    public int markSelected(int speed) {
        if (previewPlayer != null) {
            return previewPlayer.setPendingPosition(speed);
        }
        return 0;
    }

    /**
     * The match is exact and case-sensitive; an empty or null name never counts as used.
     */
    @Override
    public boolean isNameUsed(String itemName) {
        if (previewPlayer != null && !TextUtils.isEmpty(itemName)) {
            List<Preset> itemList = previewPlayer.getPresets();
            if (itemList != null && !itemList.isEmpty()) {
                for (Preset item : itemList) {
                    if (itemName.equals(item.getName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public Preset findPresetByName(String itemName) {
        if (previewPlayer != null && previewPlayer.getPresets() != null) {
            for (Preset item : previewPlayer.getPresets()) {
                if (TextUtils.equals(itemName, item.getName())) {
                    return item;
                }
            }
        }
        // none of that name yet: the preset dialog's new name, saved at the slot it marked
        return previewPlayer != null && previewPlayer.isPresetLoaded() ? previewPlayer.createPreset(itemName) : null;
    }

    /**
     * Tells the decoder that the preset at this position changed, then records the current
     * magnification for it.
     */
    @Override
    public void fastSet(int zoom) {
        if (previewPlayer != null) {
            previewPlayer.notifyPresetChanged(zoom);
            reportDigitalZoom(zoom);
        }
    }

    /**
     * Moves to the preset, then asks for the magnification stored for that position so it can be
     * reapplied.
     */
    @Override
    public void applyZoomPreset(int position) {
        if (previewPlayer != null) {
            previewPlayer.applyPreset(position);
            loadPresetZoom(position);
        }
    }

    @Override
    public void cancelControl() {
        if (previewPlayer != null) {
            previewPlayer.stop();
        }
    }

    /**
     * One editor transaction carries applyAll, the operation type, the current quality and the
     * supported mode list; the opType argument doubles as the streamOperation value.
     */
    private void applyStreamSettings(boolean applyAll, int opType) {
        DeviceSettings videoConfig = device.getDevice().getChannelConfig(channelIndex);
        if (device != null) {
            DeviceSettingsEditor editor = videoConfig.getSettingsEditor();
            String currentQuality = videoConfig.getVideoQuality(false);
            java.util.List<String> all = videoConfig.getSupportedModes();
            editor.setValue("applyAll", applyAll);
            editor.begin();
            editor.prepare();
            editor.setValue("streamOperation", opType);
            editor.setVideoQuality(currentQuality);
            editor.setValue("qualityList", all);
            // The commit waits for the device's answer, and that answer drives onSnapshotTaken.
            editor.setWaitResult(true);
            editor.setCallback((bool, arg, what, percent) -> onSnapshotTaken(opType, applyAll, bool, arg, what, percent));
            editor.commit();
        }
    }

    /**
     * Only an arg of 0 commits the display settings and tells the view which operation and scope
     * were applied; any other value leaves the view unchanged.
     */
    private void onSnapshotTaken(int opType, boolean applyAll, ChannelHost holder, int arg, int what, int percent) {
        if (arg == 0 && getView() != null) {
            commitDisplaySetting();
            getView().setPresetState(opType, applyAll);
        }
    }

    /**
     * Runs a second prepare/begin/applyChanges/commit cycle on the same channel config after the
     * stream operation is confirmed.
     */
    private void commitDisplaySetting() {
        DeviceSettings videoConfig = device.getDevice().getChannelConfig(channelIndex);
        if (device == null) {
            return;
        }
        videoConfig.getSettingsEditor().prepare().begin().applyChanges().commit();
    }

    @Override
    public boolean isFastPreset() {
        DeviceWrapper wrapper = getActiveDevice();
        return wrapper.isCChipDevice();
    }

    @Override
    public boolean isSingleChannel() {
        return !device.isGroup() && device.getChannelCount() == 1;
    }

    /**
     * Stored inverted: the flag saved in AppPrefs is the gesture-tips flag, so fast setting is on
     * when tips are off.
     */
    @Override
    public boolean hasFastSetting() {
        return !getSettingsStore().isPtzGestureTipsEnabled(device.getUID());
    }

    /**
     * Stores the negation of on to match hasFastSetting; the position argument is not stored.
     */
    @Override
    public void setFastSetting(boolean on, int position) {
        getSettingsStore().setPtzGestureTipsEnabled(device.getUID(), !on);
    }

    /**
     * Unlike hasPtzSupport, this needs the setting to be exactly TRUE; null or false gives false.
     */
    @Override
    public boolean isFocusZoomShow2() {
        return Boolean.TRUE.equals(device.getDevice().getChannelConfig(channelIndex).isPtzSupported());
    }

    /**
     * The zoom methods act only after onViewAttached has found ptzController and setChannel has
     * created previewPlayer.
     */
    @Override
    public void zoomIn(float... args) {
        if (ptzController != null && previewPlayer != null) {
            previewPlayer.zoomIn();
        }

    }

    @Override
    public void zoomOutStep(float... args) {
        if (ptzController != null && previewPlayer != null) {
            previewPlayer.zoomOut();
        }
    }

    /**
     * Stops the decoder's ongoing motion rather than stepping the zoom.
     */
    @Override
    public void zoomOut() {
        if (ptzController != null && previewPlayer != null) {
            previewPlayer.stop();
        }
    }

    /**
     * Any bundle the bus delivers to this listener refreshes the PTZ icon and the battery state;
     * nothing is returned to the sender.
     */
    @Override
    public Object onEvent(Bundle bundle) {
        updatePtzVisibility();
        checkBatteryState();
        return null;
    }

    @Override
    public String getKey() {
        return "ptz_support_change";
    }

    @Override
    public void onPlayerPause() {
        if (previewPlayer != null) {
            previewPlayer.resetPosition();
        }
    }

    /**
     * Reads the cached or stored value, flips it, saves it under the active device's uid and then
     * updates the view's fullscreen flag.
     */
    @Override
    public void toggleZoomEnabled() {
        zoomEnabled = !isZoomEnabled(false);
        getSettingsStore().setZoomEnabled(getDeviceUid(), zoomEnabled);

        getView().setFullscreenFlag(zoomEnabled);
    }

    /**
     * Removes the device listener and the bus registration, and drops queued messages, including
     * any pending 60 second reset, so no callback reaches a destroyed view.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (deviceListener != null) {
            deviceHolder.unregisterEventListener(deviceListener);
        }

        // Cleared so that any later getSettingsStore call builds a new AppPrefs.
        settingsStore = null;
        EventBus.unregister(this);

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Only preset positions 6 to 128 are reported, and only when the channel supports
     * magnification and the current value is at least 1.0. The record is keyed by uid_channel and
     * named "quick".
     */
    private void reportDigitalZoom(int idx) {
        if (idx < 6 || idx > 128) {
            return;
        }
        if (!supportsDigitalZoom() || previewPlayer.getMagnification() < 1.0f) return;
        EventDispatcher.send(25, getDeviceUid()+ "_" + channelIndex, idx, idx, "quick", previewPlayer.getMagnification());
    }

    /**
     * Requests the stored records for uid_channel and parses them as a JSON array. A record is
     * used when its presetPosition equals idx, its presetName is "quick" and its
     * presetMagnification is positive; e.g.
     * [{"presetPosition":7,"presetMagnification":2.0,"presetName":"quick"}] with idx 7 dispatches
     * DIGITAL_ZOOM 2.0 on the bus.
     */
    private void loadPresetZoom(int idx) {
        if (idx < 6 || idx > 128) {
            return;
        }
        if (!supportsDigitalZoom()) return;
        EventDispatcher.sendTo(26, new DataCallback() {
            @Override
            public void onDataAvailable(int sender, String string, IOException ex) {
                // Malformed or missing JSON is swallowed, so the preset simply moves without
                // restoring any zoom.
                try {
                    JSONArray array = new JSONArray(string);
                    if (array.length() == 0) return;
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        int position = object.getInt("presetPosition");
                        double magnification = object.getDouble("presetMagnification");
                        String name = object.getString("presetName");
                        if (position == idx && "quick".equals(name) && magnification > 0) {
                            Bundle bundle = new Bundle();
                            bundle.putDouble("DIGITAL_ZOOM", magnification);
                            EventBus.dispatch(DeviceCapturePresenter.this, bundle);
                        }
                    }
                } catch (JSONException e) {

                }
            }
        }, getDeviceUid() + "_" + channelIndex);
    }

    /**
     * Positions 6 to 128 only, on channels with magnification support, keyed by uid_channel like
     * the other zoom records.
     */
    private void reportZoomLevel(int idx) {
        if (idx < 6 || idx > 128) {
            return;
        }
        if (!supportsDigitalZoom()) return;
        EventDispatcher.send(27, getDeviceUid()+ "_" + channelIndex, idx);
    }

    /**
     * Built lazily from the module context, so it works before the view is attached and again
     * after onDestroy cleared it.
     */
    @NonNull
    private AppPrefs getSettingsStore() {
        if (settingsStore == null) {
            settingsStore = new AppPrefs(ModuleMainManager.getInstance().getContext(), ZOOM_ENABLED);
        }
        return settingsStore;
    }

    /**
     * Pass refresh as true to re-read AppPrefs; otherwise the cached value is returned once it has
     * been loaded.
     */
    @Override
    public boolean isZoomEnabled(boolean refresh) {
        if (zoomEnabled == null || refresh) {
            zoomEnabled = getSettingsStore().isZoomEnabled(getDeviceUid());
        }
        return zoomEnabled;
    }

    /**
     * Reads channelHolder, so setChannel must have run; a null device info means no support.
     */
    private boolean supportsDigitalZoom() {
        final DeviceSettings info = channelHolder.getDeviceInfo();
        return info != null && info.isMagnificationSupported();
    }


    // ---- the PTZ "more" menu of the live bar: privacy, smooth turning, calibration ----

    /** The camera turned smoothly (slow, even steps) as last set from this page. */
    private boolean ptzSmooth;

    /** Whether the camera can hide its picture behind its privacy cover. */
    @Override
    public boolean isPrivacySupported() {
        DeviceSettings settings = deviceHolder != null ? deviceHolder.getChannelConfig(channelIndex) : null;
        return settings != null && settings.isPrivacyAreaSupported();
    }

    /** Covers the picture, or uncovers it when it is covered. */
    @Override
    public void togglePrivacy() {
        DeviceSettings settings = deviceHolder != null ? deviceHolder.getChannelConfig(channelIndex) : null;
        if (settings == null) {
            return;
        }
        // Sends the opposite of the current privacy mask state in a single editor transaction.
        DeviceSettingsEditor editor = settings.edit();
        editor.begin();
        editor.setValue("privacyMask", !settings.hasPrivacyMask());
        editor.commit();
    }

    /** Switches the camera between smooth and fast turning. */
    @Override
    public void toggleSmooth() {
        DeviceSettings settings = deviceHolder != null ? deviceHolder.getChannelConfig(channelIndex) : null;
        if (settings == null) {
            return;
        }
        // The flag starts false and is only flipped here, not read back from the device, so the
        // first toggle sends true.
        ptzSmooth = !ptzSmooth;
        DeviceSettingsEditor editor = settings.edit();
        editor.begin();
        editor.setValue("ptzSmooth", ptzSmooth);
        editor.commit();
    }

    /**
     * Returns null until presets are loaded; otherwise it picks a free slot on the decoder before
     * creating the named preset there.
     */
    @Override
    public Preset savePreset(String name) {
        if (previewPlayer == null || !previewPlayer.isPresetLoaded()) {
            return null;
        }
        previewPlayer.findFreePosition();
        return previewPlayer.createPreset(name);
    }

    /**
     * True when the presets fill positions 0 to N-1 with no gaps; positions 0, 1, 2 give 3 == 2 +
     * 1, while 0, 2 give 2 != 3.
     */
    @Override
    public boolean isAppendMode() {
        return getPresetCount() == getLastPresetIndex() + 1;
    }

    /**
     * Takes the position of the last list entry, or -1 when there is no decoder or no presets.
     */
    @Override
    public int getLastPresetIndex() {
        List<Preset> presets = previewPlayer != null ? previewPlayer.getPresets() : null;
        return presets == null || presets.isEmpty() ? -1 : presets.get(presets.size() - 1).getPosition();
    }

    /**
     * Sends the speed value to the device unchanged, in a single editor transaction.
     */
    @Override
    public void setPtzSpeed(int speed) {
        DeviceSettings settings = deviceHolder != null ? deviceHolder.getChannelConfig(channelIndex) : null;
        if (settings == null) {
            return;
        }
        DeviceSettingsEditor editor = settings.edit();
        editor.begin();
        editor.setSpeed(speed);
        editor.commit();
    }

    /** Whether the camera's PTZ was calibrated (its PTZ version was checked and kept). */
    @Override
    public boolean isCalibrated() {
        return device != null && device.getDisplay().getConfigStore().isPtzVersionValid();
    }
}
