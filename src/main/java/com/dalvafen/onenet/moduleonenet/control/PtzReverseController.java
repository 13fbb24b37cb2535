/*
 * Controls pan, tilt and zoom of a OneNET camera channel. Direction and zoom requests become
 * OnenetApi.sendCommand calls carrying an action, a numeric command type and the current position.
 * Up/down and left/right types are swapped when the vertical or horizontal reverse flag is set,
 * and those flags are cached in HabitPrefs per device id. Preset moves and magnification go
 * through the device info's settings editor instead. A pending flag set by pausePatrol makes the
 * next move notify the channel listener once.
 */
package com.dalvafen.onenet.moduleonenet.control;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalvafen.bussiness.device.config.DeviceSettingsEditor;
import com.dalvafen.bussiness.device.config.RecordQueryCallback;
import com.dalvafen.bussiness.core.channel.ChannelBase;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.ptz.ChannelListener;
import com.dalvafen.bussiness.ptz.Preset;
import com.dalvafen.bussiness.ptz.PtzController;
import com.dalvafen.bussiness.ptz.ResultCallback;
import com.dalvafen.bussiness.pojo.PTZReverseListInfo;
import com.dalvafen.http.http.callback.HttpCallback;
import com.dalvafen.onenet.moduleonenet.api.OnenetApi;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.utils.GsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class PtzReverseController implements PtzController {

    private ChannelBase channel;

    /**
     * Reverse flags start false here and are written to HabitPrefs when changed; the move methods
     * read them to swap directions.
     */
    private boolean vertical;
    private boolean horizontal;

    /**
     * Set by pausePatrol; the next move clears it and notifies the listener, and any sendCommand
     * or stop clears it too.
     */
    private boolean pending;
    private ChannelListener listener;
    /**
     * Cached magnification; null until set or restored, and read as 1.0 while null.
     */
    private Float speed;
    private String cruiseMode;
    private boolean tracking;

    /**
     * Current position number; -1 means it has not yet been loaded from the device's default.
     */
    private int mode = -1;

    @Override
    public void setDevice(ChannelBase device) {
        channel = device;
    }

    @Override
    public void setChannelListener(ChannelListener listener) {
        this.listener = listener;
    }

    public boolean isPending() {
        return pending;
    }

    @Override
    public float getMagnification() {
        if (channel == null || channel.getDeviceInfo() == null || !channel.getDeviceInfo().isMagnificationSupported()) {
            return 0;
        }
        // A default of 0 never takes the early return in restoreMagnification, so this refreshes
        // speed from the device's stored value, or 1.0 if none can be read.
        restoreMagnification(0.0F);
        return speed == null ? 1.0F : speed;
    }

    @Override
    public void setMagnification(float magnification) {
        if (channel == null || channel.getDeviceInfo() == null || !channel.getDeviceInfo().isMagnificationSupported()) {
            return;
        }
        // The reversed flag is read before reset and written back, so the commit carries the new
        // magnification with the reversed value the device already had.
        boolean oldReversed = channel.getDeviceInfo().isReversed();
        DeviceSettingsEditor editor = channel.getDeviceInfo().getSettingsEditor();
        editor.reset();
        editor.startEdit();
        editor.applyChanges();
        editor.setMagnification(magnification);
        editor.setReversed(oldReversed);
        editor.commit();
        // The cache is updated whatever the commit returns.
        speed = magnification;
    }

    @Override
    public void restoreMagnification(float defMagnification) {
        // A default of 1.0 or more is taken as is without asking the device: 2.0 sets speed to
        // 2.0, while 0.5 falls through to reading the stored value.
        if (Float.compare(1.0F, defMagnification) <= 0) {
            speed = defMagnification;
            return;
        }
        if (channel == null || channel.getDeviceInfo() == null || !channel.getDeviceInfo().isMagnificationSupported()) {
            return;
        }
        Double result = null;
        try {
            result = channel.getDeviceInfo().getStoredMagnification(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed read is only printed, so an exception and a missing value both leave speed at
        // 1.0.
        speed = result == null ? 1.0F : result.floatValue();
    }

    @Override
    public Preset createPreset(String name) {
        // Presets are not supported: this and the other preset members return null, 0 or false, or
        // do nothing.
        return null;
    }

    public void clearPresets() {
        // do nothing
    }

    public void reloadPresets() {
        // do nothing
    }

    public void resetPresets() {
        // do nothing
    }

    public void refresh() {
        // do nothing
    }

    @Override
    public void notifyPresetChanged(int position) {
        // do nothing
    }

    @Override
    public int findFreePosition() {
        return 0;
    }

    @Override
    public void loadPresets(ResultCallback resultCallback) {
        // do nothing
    }

    @Override
    public List<Preset> getPresets() {
        return null;
    }

    @Override
    public Preset getPreset(int position) {
        return null;
    }

    public void setPresetName(String name) {
        // do nothing
    }

    @Override
    public boolean isPresetLoaded() {
        return false;
    }

    public String getPresetName() {
        return null;
    }

    @Override
    public void applyPreset(int position) {
        // do nothing
    }

    @Override
    public void removePreset(int position) {
        // do nothing
    }

    public void savePresets() {
        // do nothing
    }

    @Override
    public void resetPosition() {
        // Sends command type 3, the same type focusNear sends.
        sendCommand(0, 3, getCurrentPosition());
    }

    public void resumePatrol() {
        // Resuming sends the same request as pausing and also sets pending.
        pausePatrol();
    }

    public void pausePatrol() {
        // pending is set after sendCommand because sendCommand clears it; in the other order it
        // would end up false.
        sendCommand(0, 22, getCurrentPosition());
        pending = true;
    }

    public void startPatrol() {
        // Sends command type 4, the same type focusFar sends.
        sendCommand(0, 4, getCurrentPosition());
    }

    @Override
    public void moveToPosition(int pos, int patrolReq) {
        // With no callback, mode takes pos at once whatever the device answers.
        moveToPositionWithCallback(pos, patrolReq, null);
    }

    /**
     * mode is only moved to pos when a callback exists and the device reports result 0.
     */
    private void notifyResult(RecordQueryCallback callback, int pos, ChannelHost device, int result, int extra, int detail) {
        if (callback != null) {
            callback.onResult(device, result, extra, detail);
        }
        if (callback != null && result == 0) {
            mode = pos;
        }
    }
    @Override
    public int moveToPositionWithCallback(int pos, int patrolReq, RecordQueryCallback callback) {
        // Without a callback the new position is recorded before anything is sent, even when the
        // device info is missing and -1 is returned.
        if (callback == null) {
            mode = pos;
        }
        if (channel.getDeviceInfo() == null) {
            return -1;
        }
        // The edit sets the target position and marks reversed as true; setSpeed is called only
        // for a non-negative patrolReq, so -1 skips it.
        DeviceSettingsEditor editor = channel.getDeviceInfo().getSettingsEditor();
        editor.reset();
        editor.startEdit();
        editor.setPosition(pos);
        editor.setReversed(true);
        editor.setCallback(new RecordQueryCallback() {
            @Override
            public void onResult(ChannelHost device, int result, int extra, int detail) {
                notifyResult(callback, pos, device, result, extra, detail);
            }
        });
        if (patrolReq >= 0) {
            editor.setSpeed(patrolReq);
        }
        // Returns the editor's commit result; the outcome reaches the caller later through
        // notifyResult.
        return editor.commit();
    }

    public void recalibrate() {
        // do nothing
    }

    @Override
    public void moveUp() {
        // syncPending runs first, so a move after pausePatrol notifies the listener before its
        // command goes out.
        syncPending();
        // With vertical reverse on, up sends 12, the type moveDown sends normally; otherwise up
        // sends 11.
        if (vertical) {
            sendCommand(0, 12, getCurrentPosition());
        } else {
            sendCommand(0, 11, getCurrentPosition());
        }

    }

    @Override
    public void moveDown() {
        syncPending();
        if (vertical) {
            sendCommand(0, 11, getCurrentPosition());
        } else {
            sendCommand(0, 12, getCurrentPosition());
        }
    }

    @Override
    public void moveLeft() {
        syncPending();
        // Horizontal reverse swaps 13 and 14 the same way: left normally sends 13, and 14 when
        // reversed.
        if (horizontal) {
            sendCommand(0, 14, getCurrentPosition());
        } else {
            sendCommand(0, 13, getCurrentPosition());
        }

    }

    @Override
    public void moveRight() {
        syncPending();
        if (horizontal) {
            sendCommand(0, 13, getCurrentPosition());
        } else {
            sendCommand(0, 14, getCurrentPosition());
        }
    }

    @Override
    public void zoomIn() {
        sendCommand(0, 1, getCurrentPosition());
    }

    @Override
    public void zoomOut() {
        sendCommand(0, 2, getCurrentPosition());
    }

    public void setPosition(String pos) {
        // do nothing
    }

    @Override
    public int setPendingPosition(int pos) {
        // Nothing is stored; 0 is returned for any pos.
        return 0;
    }

    public void clearPending() {
        pending = false;
    }

    @Override
    public void stop() {
        pending = false;
        // Stop is sent as action 1 with type 0, while every other command here uses action 0.
        sendCommand(1, 0, getCurrentPosition());
    }

    @Override
    public int getCurrentPosition() {
        // The default is fetched lazily; when the device gives none, 6 is returned but not stored,
        // so the next call asks again.
        if (mode == -1) {
            Integer result = channel.getDeviceInfo().getDefaultPosition();
            if (result == null) {
                return 6;
            }
            mode = result.intValue();
        }
        return mode;
    }

    @Override
    public void setVerticalReverse(boolean reverse) {
        // HabitPrefs is written only when the flag actually changes.
        if (vertical != reverse) {
            vertical = reverse;
            saveReverseInfo();
        }
    }

    @Override
    public boolean isVerticalReverse() {
        return vertical;
    }

    @Override
    public void setHorizontalReverse(boolean reverse) {
        if (horizontal != reverse) {
            horizontal = reverse;
            saveReverseInfo();
        }
    }

    @Override
    public boolean isHorizontalReverse() {
        return horizontal;
    }

    @Override
    public void setFocusZoomReverse(boolean reverse) {
        // do nothing
    }

    @Override
    public boolean isFocusZoomReverse() {
        return false;
    }

    public void sendCommand(int action, int type, int currentPosition) {
        // Every command clears pending, so only a move that ran syncPending first reports the
        // pause.
        pending = false;
        Map<String, String> paramMap = channel.getChannelTotal().getSettings().getExtraParams();
        // Each command carries the master key and OneNET id from the channel's extra settings plus
        // the channel id; the reply status is not acted on and failures are ignored.
        OnenetApi.getInstance().sendCommand(paramMap.get("key_master_key"), paramMap.get("key_onenet_id"),
                channel.getChannelId(), action, type, currentPosition, new HttpCallback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                    }

                    @Override
                    public void onResponse(Call call, int statusCode, Object body) {
                        JSONObject jsonObject = JSON.parseObject(body.toString());
                        int error = jsonObject.getInteger("errno");
                        if (error == 0) {
                            JSONObject jsonData = jsonObject.getJSONObject("data");
                            jsonData.getInteger("cmd_status").intValue();
                        }
                    }
                });
    }

    protected final void syncPending() {
        // Notifies at most once per pause, since the flag is cleared before the listener is
        // called.
        if (pending) {
            pending = false;
            if (listener != null) {
                listener.onChannelChanged(channel.getChannelId());
            }
        }
    }

    /**
     * Caches reverse flags in HabitPrefs as a JSON list keyed by eseeId. Nothing happens when
     * eseeId is null. If a non-empty list has no entry for this eseeId, a new entry is added to
     * it.
     */
    private void saveReverseInfo() {
        // The device id from the channel settings is the key of the cached entry.
        String eseeId = channel.getChannelTotal().getSettings().getDeviceId();
        if (eseeId != null) {
            String json = HabitPrefs.getPtzCache();
            PTZReverseListInfo localBean;
            PTZReverseListInfo.PTZReverseInfo cacheChannel = null;
            if (TextUtils.isEmpty(json)) {
                localBean = new PTZReverseListInfo();
                cacheChannel = new PTZReverseListInfo.PTZReverseInfo();
                cacheChannel.setEseeid(eseeId);
                List<PTZReverseListInfo.PTZReverseInfo> list = new ArrayList<>();
                list.add(cacheChannel);
                localBean.setList(list);
            } else {
                // A matching entry is reused and updated in place, so saving again does not add a
                // second entry for an id already listed.
                localBean = GsonUtils.getGson().fromJson(json, PTZReverseListInfo.class);
                if (localBean.getList() != null) {
                    for (PTZReverseListInfo.PTZReverseInfo info : localBean.getList()) {
                        if (eseeId.equals(info.getEseeid())) {
                            cacheChannel = info;
                            break;
                        }
                    }
                    if (cacheChannel == null) {
                        cacheChannel = new PTZReverseListInfo.PTZReverseInfo();
                        cacheChannel.setEseeid(eseeId);
                        localBean.getList().add(cacheChannel);
                    }
                } else {
                    // A stored object with no list gets a fresh list holding only this id.
                    cacheChannel = new PTZReverseListInfo.PTZReverseInfo();
                    cacheChannel.setEseeid(eseeId);
                    List<PTZReverseListInfo.PTZReverseInfo> list = new ArrayList<>();
                    list.add(cacheChannel);
                    localBean.setList(list);
                }
            }
            if (cacheChannel != null) {
                cacheChannel.setHorizontal(horizontal);
                cacheChannel.setVertical(vertical);
                // Both flags are written together and the whole list is stored back as one JSON
                // string.
                HabitPrefs.setPtzCache(GsonUtils.getGson().toJson(localBean));
            }
        }
    }

    /**
     * OneNET cameras zoom by steps; the default magnification is the current one.
     */
    @Override
    public double getDefaultMagnification() {
        return getMagnification();
    }

    /**
     * The value is ignored; getCruiseMode reads cruiseMode, which only setCruiseMode changes.
     */
    @Override
    public void setPatrolMode(String mode) {
    }

    @Override
    public String getCruiseMode() {
        return cruiseMode;
    }

    @Override
    public void setCruiseMode(String mode) {
        cruiseMode = mode;
    }

    /**
     * A step is a move stopped at once.
     */
    @Override
    public void stepUp() {
        moveUp();
        // The move and the stop go out as two separate requests, one right after the other.
        stop();
    }

    @Override
    public void stepDown() {
        moveDown();
        stop();
    }

    @Override
    public void stepLeft() {
        moveLeft();
        stop();
    }

    @Override
    public void stepRight() {
        moveRight();
        stop();
    }

    @Override
    public void focusNear() {
        sendCommand(0, 3, getCurrentPosition());
    }

    @Override
    public void focusFar() {
        sendCommand(0, 4, getCurrentPosition());
    }

    /**
     * OneNET reports no position, so there is nothing to read back.
     */
    @Override
    public void syncPosition() {
    }

    /**
     * OneNET cameras have no tracking; the flag only mirrors what the screens asked.
     */
    @Override
    public void startTracking() {
        tracking = true;
    }

    @Override
    public void startTrackingLoop() {
        tracking = true;
    }

    @Override
    public void clearTracking() {
        tracking = false;
    }

    @Override
    public boolean isTracking() {
        return tracking;
    }

    @Override
    public void updateTrackState(String state) {
    }

    /** The PTZ board's version as first seen, and as told now. */
    private String savedVersion;
    private String version;

    @Override
    public String getSavedVersion() {
        return savedVersion;
    }

    @Override
    public void saveVersion(String version) {
        this.savedVersion = version;
    }

    @Override
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * These hold values only in memory; setting them sends nothing to the camera.
     */
    private boolean zooming;
    private String savedLightMode;
    private String lightMode;

    @Override
    public boolean isZooming() {
        return zooming;
    }

    @Override
    public void setZooming(boolean zooming) {
        this.zooming = zooming;
    }

    @Override
    public String getSavedLightMode() {
        return savedLightMode;
    }

    @Override
    public void setSavedLightMode(String mode) {
        savedLightMode = mode;
    }

    @Override
    public void setLightMode(String mode) {
        lightMode = mode;
    }

    @Override
    public String getLightModeState() {
        return lightMode;
    }

    /** The sound (talk) mode the channel plays with, as the device told it. */
    private String soundMode;

    @Override
    public void setSoundMode(String mode) {
        soundMode = mode;
    }
}
