/*
 * Keeps one channel's PTZ state: a preset map keyed by position, a pending and a current position,
 * a cached magnification, the reverse flags and several mode and version strings. Presets are
 * requested once through the event dispatcher (code 26) and parsed from a JSON array. createPreset
 * needs that load and a position from findFreePosition or setPendingPosition, then sends event 25.
 * Reverse flags live in one JSON list in HabitPrefs, keyed by device id and channel; setDevice
 * reads them back and the setters write them. Position and magnification changes go through the
 * device's settings editor, which is handed the device's reversed flag again before the commit.
 */
package com.dalvafen.bussiness.ptz.impl;

import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.dalvafen.bussiness.core.channel.ChannelBase;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.config.DeviceSettingsEditor;
import com.dalvafen.bussiness.device.config.RecordQueryCallback;
import com.dalvafen.bussiness.event.DataCallback;
import com.dalvafen.bussiness.event.EventDispatcher;
import com.dalvafen.bussiness.pojo.PTZReverseListInfo;
import com.dalvafen.bussiness.pojo.PTZReverseListInfo.PTZReverseInfo;
import com.dalvafen.bussiness.ptz.ChannelListener;
import com.dalvafen.bussiness.ptz.Preset;
import com.dalvafen.bussiness.ptz.PtzController;
import com.dalvafen.bussiness.ptz.ResultCallback;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.utils.GsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云台控制器。
 */
public abstract class BasePtzController implements PtzController {

    /**
     * Set by setDevice; most methods dereference it without a null check, so setDevice has to run
     * before them.
     */
    protected ChannelBase device;
    /**
     * Presets keyed by position; null until a load or create adds one, and set back to null by
     * PresetImpl.delete when the last one goes.
     */
    protected SparseArray<Preset> presets;
    /**
     * Set by subclasses; clearDirtyAndNotify turns it off and reports the channel once per set.
     */
    protected boolean dirty;
    private ChannelListener channelListener;
    /**
     * Set on the first load response even when parsing fails; createPreset and findFreePosition
     * throw until it is true.
     */
    private boolean presetsLoaded;
    /**
     * -1 means no position is reserved; createPreset consumes it and resets it to -1.
     */
    private int pendingPosition = -1;
    /**
     * -1 means unknown, in which case getCurrentPosition falls back to the device's default.
     */
    private int currentPosition = -1;

    /**
     * Boxed so that null means not yet read from the device; getMagnification fills it on first
     * use.
     */
    private Float magnification;
    protected boolean verticalReverse;
    protected boolean horizontalReverse;
    protected boolean focusZoomReverse;
    protected boolean tracking;
    private String cruiseMode;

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
     * Base keeps nothing; PlayControl turns tracking on from the reported state.
     */
    @Override
    public void updateTrackState(String state) {
    }

    /**
     * Yields the cached magnification, or 0 when the device has no magnification support.
     */
    @Override
    public double getDefaultMagnification() {
        return getMagnification();
    }

    /**
     * Built as deviceId_channelId, for example device "A1" on channel 2 gives "A1_2"; used as the
     * id of the reverse-cache entry and as the key of events 25 and 27.
     */
    private String getDeviceKey() {
        return device.getDeviceId() + "_" + device.getChannelId();
    }

    /**
     * Runs when the editor reports back; with a caller callback the current position is only taken
     * on result 0, because without one moveToPositionWithCallback already stored it up front.
     */
    private void dispatchResult(RecordQueryCallback callback, int position, ChannelHost host, int result, int operation, int channel) {
        if (callback != null) {
            callback.onResult(host, result, operation, channel);
        }
        // 有回调且结果为 0 时记录当前位置
        if (callback != null && result == 0) {
            currentPosition = position;
        }
    }

    /**
     * Each entry needs presetPosition, presetValue, presetName and presetMagnification; a missing
     * one throws and stops the loop, leaving the entries before it in the map. A later entry with
     * the same position replaces the earlier one.
     */
    private void parsePresets(String json) throws JSONException {
        JSONArray jsonArray = new JSONArray(json);
        if (jsonArray.length() == 0) {
            return;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            PresetImpl preset = new PresetImpl(this);
            preset.position = jsonObject.getInt("presetPosition");
            preset.value = jsonObject.getInt("presetValue");
            preset.name = jsonObject.getString("presetName");
            preset.magnification = jsonObject.getDouble("presetMagnification");

            // Created lazily, so an empty array leaves the map null and loadPresets then reports
            // false.
            if (presets == null) {
                presets = new SparseArray<>();
            }
            presets.put(preset.position, preset);
        }
    }

    /**
     * The first cache entry whose id matches the device key supplies all three flags; when there
     * is no cache or no match, the fields keep whatever values they had before.
     */
    private void loadReverseSettings() {
        String key;
        boolean done = false;
        String cache = HabitPrefs.getPtzCache();
        if (!TextUtils.isEmpty(cache)) {
            key = getDeviceKey();
            PTZReverseListInfo info = GsonUtils.getGson().fromJson(cache, PTZReverseListInfo.class);
            List<PTZReverseInfo> list = info.getList();
            for (int i = 0; i < list.size(); i++) {
                if (key.equals(list.get(i).getEseeid())) {
                    PTZReverseInfo ptzReverseInfo = list.get(i);
                    verticalReverse = ptzReverseInfo.isVertical();
                    horizontalReverse = ptzReverseInfo.isHorizontal();
                    focusZoomReverse = ptzReverseInfo.isFocusZoom();
                    done = true;
                    break;
                }
            }

            if (done) {
                return;
            }
        }
    }

    /**
     * Read-modify-write of the shared cache: it builds a list when the cache is empty or has no
     * list, then finds or appends this key's entry. Only the focus/zoom flag is set, so other keys
     * and this entry's vertical and horizontal flags are written back unchanged.
     */
    private void saveFocusZoom() {
        String key = getDeviceKey();
        PTZReverseListInfo ptzReverseListInfo;
        PTZReverseInfo ptzReverseInfo;

        String ptzCache = HabitPrefs.getPtzCache();
        if (TextUtils.isEmpty(ptzCache)) {
            ptzReverseListInfo = new PTZReverseListInfo();
            ptzReverseInfo = new PTZReverseInfo();
            ptzReverseInfo.setEseeid(key);
            List<PTZReverseInfo> list = new ArrayList<>();
            list.add(ptzReverseInfo);
            ptzReverseListInfo.setList(list);
        } else {
            ptzReverseListInfo = GsonUtils.getGson().fromJson(ptzCache, PTZReverseListInfo.class);
            if (ptzReverseListInfo.getList() != null) {
                ptzReverseInfo = null;
                Iterator<PTZReverseInfo> iterator = ptzReverseListInfo.getList().iterator();
                while (iterator.hasNext()) {
                    PTZReverseInfo next = iterator.next();
                    if (key.equals(next.getEseeid())) {
                        ptzReverseInfo = next;
                        break;
                    }
                }
                if (ptzReverseInfo == null) {
                    ptzReverseInfo = new PTZReverseInfo();
                    ptzReverseInfo.setEseeid(key);
                    ptzReverseListInfo.getList().add(ptzReverseInfo);
                }
            } else {
                ptzReverseInfo = new PTZReverseInfo();
                ptzReverseInfo.setEseeid(key);
                List<PTZReverseInfo> list = new ArrayList<>();
                list.add(ptzReverseInfo);
                ptzReverseListInfo.setList(list);
            }
        }

        ptzReverseInfo.setFocusZoom(focusZoomReverse);
        HabitPrefs.setPtzCache(GsonUtils.getGson().toJson(ptzReverseListInfo));
    }

    /**
     * Same read-modify-write as saveFocusZoom, but it sets only the horizontal and vertical flags
     * and leaves the focus/zoom flag as stored.
     */
    private void saveReverseSettings() {
        String key = getDeviceKey();
        PTZReverseListInfo ptzReverseListInfo;
        PTZReverseInfo ptzReverseInfo;

        String ptzCache = HabitPrefs.getPtzCache();
        if (TextUtils.isEmpty(ptzCache)) {
            ptzReverseListInfo = new PTZReverseListInfo();
            ptzReverseInfo = new PTZReverseInfo();
            ptzReverseInfo.setEseeid(key);
            List<PTZReverseInfo> list = new ArrayList<>();
            list.add(ptzReverseInfo);
            ptzReverseListInfo.setList(list);
        } else {
            ptzReverseListInfo = GsonUtils.getGson().fromJson(ptzCache, PTZReverseListInfo.class);
            if (ptzReverseListInfo.getList() != null) {
                ptzReverseInfo = null;
                Iterator<PTZReverseInfo> iterator = ptzReverseListInfo.getList().iterator();
                while (iterator.hasNext()) {
                    PTZReverseInfo next = iterator.next();
                    if (key.equals(next.getEseeid())) {
                        ptzReverseInfo = next;
                        break;
                    }
                }
                if (ptzReverseInfo == null) {
                    ptzReverseInfo = new PTZReverseInfo();
                    ptzReverseInfo.setEseeid(key);
                    ptzReverseListInfo.getList().add(ptzReverseInfo);
                }
            } else {
                ptzReverseInfo = new PTZReverseInfo();
                ptzReverseInfo.setEseeid(key);
                List<PTZReverseInfo> list = new ArrayList<>();
                list.add(ptzReverseInfo);
                ptzReverseListInfo.setList(list);
            }
        }

        ptzReverseInfo.setHorizontal(horizontalReverse);
        ptzReverseInfo.setVertical(verticalReverse);
        HabitPrefs.setPtzCache(GsonUtils.getGson().toJson(ptzReverseListInfo));
    }

    /**
     * Yields 0 without a device, without device info, or without magnification support. On first
     * use it reads the stored value: a stored 2.5 caches 2.5f, while an exception or a missing
     * value caches 1. Later calls use the cache until setMagnification or restoreMagnification
     * changes it.
     */
    @Override
    public float getMagnification() {
        if (device == null || device.getDeviceInfo() == null || !device.getDeviceInfo().isMagnificationSupported()) {
            return 0;
        }
        if (magnification == null) {
            Double storedMagnification = null;
            try {
                storedMagnification = device.getDeviceInfo().getStoredMagnification(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            magnification = storedMagnification == null ? 1 : storedMagnification.floatValue();
        }
        return magnification;
    }

    /**
     * Editor sequence is reset, startEdit, set the magnification, applyChanges, then restore the
     * reversed flag read before editing. The cache is updated after commit whatever the commit
     * returns.
     */
    @Override
    public void setMagnification(float value) {
        if (device == null || device.getDeviceInfo() == null || !device.getDeviceInfo().isMagnificationSupported()) {
            return;
        }
        boolean oldReversed = device.getDeviceInfo().isReversed();
        DeviceSettingsEditor editor = device.getDeviceInfo().getSettingsEditor();
        editor.reset();
        editor.startEdit();
        editor.setMagnification(value);
        editor.applyChanges();
        editor.setReversed(oldReversed);
        editor.commit();

        magnification = value;
    }

    @Override
    public int moveToPositionWithCallback(int position, int speed, RecordQueryCallback recordQueryCallback) {
        int result;
        // Without a callback the position is stored before the command is sent, even if the method
        // then returns -1.
        if (recordQueryCallback == null) {
            currentPosition = position;
        }
        if (device.getDeviceInfo() == null) {
            return -1;
        }
        boolean oldReversed = device.getDeviceInfo().isReversed();
        DeviceSettingsEditor editor = device.getDeviceInfo().getSettingsEditor();
        editor.reset();
        editor.startEdit();
        editor.setPosition(position);
        editor.setReversed(oldReversed);
        editor.setCallback((host, i, operation, channel) -> {
            dispatchResult(recordQueryCallback, position, host, i, operation, channel);
        });
        // A negative speed, such as the -1 passed when there is no speed, leaves the editor's
        // speed unset.
        if (speed >= 0) {
            editor.setSpeed(speed);
        }
        // The editor's commit result is returned as is; -1 is returned earlier when device info is
        // missing.
        result = editor.commit();
        return result;
    }

    @Override
    public void moveToPosition(int position, int speed) {
        moveToPositionWithCallback(position, speed, null);
    }

    /**
     * Values of 1 or more are cached as they are without touching the device; for example, 2.0
     * caches 2.0. Lower values, such as 0.5, are discarded and the stored magnification is reread,
     * with 1 if it is missing. When the device lacks support, the cache stays as it was.
     */
    @Override
    public void restoreMagnification(float value) {
        if (Float.compare(1.0f, value) <= 0) {
            magnification = value;
            return;
        } else {
            if (device == null || device.getDeviceInfo() == null || !device.getDeviceInfo().isMagnificationSupported()) {
                return;
            }
            Double storedMagnification = null;
            try {
                storedMagnification = device.getDeviceInfo().getStoredMagnification(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            magnification = storedMagnification == null ? 1 : storedMagnification.floatValue();

        }
    }

    /**
     * When unknown, asks the device for its default position and caches it; a null default returns
     * 6 without caching, so later calls ask again.
     */
    @Override
    public int getCurrentPosition() {
        if (currentPosition == -1) {
            int def = 6;
            Integer defaultPosition = device.getDeviceInfo().getDefaultPosition();
            if (defaultPosition == null) {
                return def;
            }
            currentPosition = defaultPosition;
        }
        return currentPosition;
    }

    /**
     * Null when nothing has been loaded or no preset sits at that position.
     */
    @Override
    public Preset getPreset(int position) {
        if (presets != null) {
            return presets.get(position);
        } else {
            return null;
        }
    }

    @Override
    public boolean isHorizontalReverse() {
        return horizontalReverse;
    }

    /**
     * Needs a finished load and a reserved position, else it throws. value equals position, and
     * the magnification is the decoder's default only on devices that support it, otherwise 0. A
     * preset already at that position is replaced.
     */
    @Override
    public Preset createPreset(@NonNull String name) {
        if (!presetsLoaded) {
            throw new IllegalStateException("Preset not load!");
        }
        if (pendingPosition == -1) {
            throw new IllegalStateException("A new preset position has not been generated!");
        }

        double mag = 0;
        PresetImpl preset = new PresetImpl(this);
        preset.position = pendingPosition;
        preset.value = pendingPosition;
        preset.name = name;
        if (device.getDeviceInfo().isMagnificationSupported()) {
            mag = device.createDecoder().getDefaultMagnification();
            preset.magnification = mag;
        }
        if (presets == null) {
            presets = new SparseArray<>();
        }
        presets.put(pendingPosition, preset);
        EventDispatcher.send(25, getDeviceKey(), pendingPosition, pendingPosition, name, mag);
        notifyPresetChanged(pendingPosition);
        // Cleared after use, so each further create needs a new reserved position.
        pendingPosition = -1;
        return preset;
    }

    /**
     * Reloads the reverse flags for the new device key; flags with no cache entry keep their
     * previous values, and the magnification cache and load state are not reset.
     */
    @Override
    public void setDevice(ChannelBase device) {
        this.device = device;
        loadReverseSettings();
    }

    /**
     * Once loaded, it answers at once from memory with true only if any preset exists. Otherwise
     * it sends request 26 keyed by serialNumber_channelId, not the device-id key used elsewhere.
     */
    @Override
    public void loadPresets(ResultCallback callback) {
        if (presetsLoaded) {
            callback.onResult(presets != null);
            return;
        }
        String key = device.getChannelTotal().getSettings().getSerialNumber() + "_" + device.getChannelId();

        EventDispatcher.sendTo(26, new DataCallback() {
            @Override
            public void onDataAvailable(int code, String data, IOException e) {
                // Marked loaded before parsing, so a response that fails to parse still counts as
                // loaded and is not requested again; the code and exception arguments are not
                // looked at.
                presetsLoaded = true;
                try {
                    parsePresets(data);
                } catch (JSONException jsonException) {
                }

                callback.onResult(presets != null);
            }
        }, key);
    }

    /**
     * Writes to the cache only when the value actually changes.
     */
    @Override
    public void setHorizontalReverse(boolean value) {
        if (horizontalReverse != value) {
            horizontalReverse = value;
            saveReverseSettings();
        }
    }

    @Override
    public boolean isPresetLoaded() {
        return presetsLoaded;
    }

    @Override
    public void setChannelListener(ChannelListener listener) {
        this.channelListener = listener;
    }

    protected final void clearDirtyAndNotify() {
        if (dirty) {
            dirty = false;
            if (channelListener != null) {
                channelListener.onChannelChanged(device.getChannelId());
            }
        }
    }

    /**
     * A new list in ascending position order, since SparseArray keeps keys sorted; null rather
     * than empty when there are no presets.
     */
    @Override
    public List<Preset> getPresets() {
        List<Preset> result = null;
        if (presets != null) {
            result = new ArrayList<>();
            for (int i = 0; i < presets.size(); i++) {
                result.add(presets.valueAt(i));
            }
        }
        return result;
    }

    /**
     * Scans positions 0 to 254 for the first gap; for example, presets at 0, 1 and 3 give 2. When
     * every position is taken, pendingPosition keeps its previous value, which is returned. A null
     * map gives 0.
     */
    @Override
    public int findFreePosition() {
        if (!presetsLoaded) {
            throw new IllegalStateException("Preset not load!");
        }
        if (presets != null) {
            for (int i = 0; i < 0xff; i++) {
                if (presets.indexOfKey(i) < 0) {
                    pendingPosition = i;
                    break;
                }
            }
        } else {
            pendingPosition = 0;
        }

        return pendingPosition;
    }

    /**
     * Has no range or occupancy check; createPreset then overwrites any preset already at that
     * position.
     */
    @Override
    public int setPendingPosition(int position) {
        pendingPosition = position;
        return position;
    }

    @Override
    public boolean isVerticalReverse() {
        return verticalReverse;
    }

    /**
     * As with the horizontal flag, it saves only on a change; both flags are written together.
     */
    @Override
    public void setVerticalReverse(boolean value) {
        if (verticalReverse != value) {
            verticalReverse = value;
            saveReverseSettings();
        }
    }

    /**
     * Saved through its own method, so the cached vertical and horizontal flags are left
     * untouched.
     */
    @Override
    public void setFocusZoomReverse(boolean value) {
        if (focusZoomReverse != value) {
            focusZoomReverse = value;
            saveFocusZoom();
        }
    }

    @Override
    public boolean isFocusZoomReverse() {
        return focusZoomReverse;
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
