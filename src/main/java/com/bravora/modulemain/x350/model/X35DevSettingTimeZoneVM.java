package com.bravora.modulemain.x350.model;

import android.app.Application;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.bravora.modulemain.pojo.X35SettingItem;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.config.DeviceSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The time-zone page of a camera: reads the zone the camera keeps, lists the zones (searchable),
 * and when the page closes after another zone was chosen, sets it on the camera and tells the
 * page whether the camera took it. Zones are hours and minutes as the camera keeps them
 * (800 is GMT +8:00, -530 is GMT -5:30).
 */
public class X35DevSettingTimeZoneVM extends X35BaseSettingCommonListVM {

    private static final int[] ZONES = {-1200, -1100, -1000, -930, -900, -800, -700, -600, -500, -430, -400,
            -330, -300, -200, -100, 0, 100, 200, 300, 330, 400, 430, 500, 530, 545, 600, 630, 700, 800,
            845, 900, 930, 1000, 1030, 1100, 1200, 1245, 1300, 1400};

    private final MutableLiveData<Boolean> saveResult = new MutableLiveData<>();
    private final List<X35SettingItem> zoneItems = new ArrayList<>();
    private DeviceSettings settings;
    private Integer savedZone;
    private Integer selectedZone;

    public X35DevSettingTimeZoneVM(@NonNull Application application) {
        super(application);
    }

    @Override
    public void initData(Intent intent) {
        super.initData(intent);
        if (device == null) {
            return;
        }
        settings = device.getOptions();
        settings.selectChannel(channel);
        showLoading();
        int ret = settings.newQuery().withStoredOption().setCallback(this::onZoneRead).commit();
        if (ret != 0) {
            onZoneRead(device, ret, 0, 0);
        }
    }

    private void onZoneRead(ChannelHost host, int result, int extra, int detail) {
        hideLoading();
        savedZone = result == 0 ? settings.getTimeZone(false) : null;
        selectedZone = savedZone;
        zoneItems.clear();
        for (int zone : ZONES) {
            zoneItems.add(new X35SettingItem(TYPE_CHECK, formatTimeZone(zone))
                    .withExtraValue(zone)
                    .withChecked(savedZone != null && savedZone == zone));
        }
        filterTimeZones("");
    }

    /** Shows the zones whose name holds the text (all for an empty text). */
    public void filterTimeZones(String text) {
        getItemList().clear();
        String key = text == null ? "" : text.trim().toUpperCase(Locale.ROOT);
        for (X35SettingItem item : zoneItems) {
            if (item.getTitle().toUpperCase(Locale.ROOT).contains(key)) {
                addItem(item);
            }
        }
        notifyDataChanged();
    }

    /** Chooses the zone of this row (shown at this position). */
    public void selectTimeZone(int position, @NonNull X35SettingItem item) {
        for (X35SettingItem zone : zoneItems) {
            zone.setChecked(zone == item);
        }
        selectedZone = item.getExtraValue();
        notifyDataChanged();
    }

    /**
     * True when another zone than the camera's was chosen: it is then set on the camera, and
     * {@link #getSaveResult()} tells whether the camera took it.
     */
    public boolean hasChanged() {
        if (settings == null || selectedZone == null || selectedZone.equals(savedZone)) {
            return false;
        }
        int ret = settings.getSettingsEditor().setTimeZone(selectedZone)
                .setCallback((host, result, extra, detail) -> onZoneSaved(result == 0)).commit();
        if (ret != 0) {
            onZoneSaved(false);
        }
        return true;
    }

    private void onZoneSaved(boolean saved) {
        if (saved) {
            savedZone = selectedZone;
        }
        saveResult.postValue(saved);
    }

    /** Whether the camera took the chosen zone. */
    public MutableLiveData<Boolean> getSaveResult() {
        return saveResult;
    }

    /** "GMT +8:00" for 800, "GMT -5:30" for -530. */
    static String formatTimeZone(int zone) {
        int minutes = Math.abs(zone) % 100;
        return String.format(Locale.ROOT, "GMT %s%d:%02d", zone < 0 ? "-" : "+", Math.abs(zone) / 100, minutes);
    }
}
