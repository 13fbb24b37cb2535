/*
 * Reads the camera's daylight saving state and rule zone with one query, then sends changes from
 * the switch row back to the camera. initData starts the query. onRead clears and rebuilds the
 * list each time it runs, and it runs either from the query's callback or at once with the error
 * code. onSwitchChanged sends the new state, and onSet is reached the same two ways.
 */
package com.bravora.modulemain.x350.model;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bravora.modulemain.pojo.X35SettingItem;
import com.bravora.modulesrc.StringResourceIds;
import com.dalvafen.bussiness.core.channel.ChannelHost;

/**
 * The daylight-saving page of a camera: reads whether the camera keeps daylight saving time (and
 * the rule's zone), and turns it on or off on the camera.
 */
public class X35DevSettingDayLightTimeVM extends X35BaseSettingCommonListVM {

    static final String TAG_SWITCH = "daylight_time_switch";

    public X35DevSettingDayLightTimeVM(@NonNull Application application) {
        super(application);
    }

    @Override
    public void initData(Intent intent) {
        super.initData(intent);
        if (deviceSettings == null) {
            return;
        }
        showLoading();
        // A non-zero commit result means the query did not go out, so onRead is called directly
        // with that code; loading is hidden and the page still gets its group header.
        int ret = deviceSettings.newQuery().withStoredOption().setCallback(this::onRead).commit();
        if (ret != 0) {
            onRead(device, ret, 0, 0);
        }
    }

    private void onRead(ChannelHost host, int result, int extra, int detail) {
        hideLoading();
        getItemList().clear();
        addGroup(getString(StringResourceIds.main_device_setting_daily_light_time));
        // Null on a failed read or when the getter has no value; the switch row is then left out
        // instead of being shown as off.
        Boolean on = result == 0 ? deviceSettings.getDaylightSaving(false) : null;
        if (on != null) {
            addSwitchItem(getString(StringResourceIds.daylight_saving_time)).withChecked(on).withItemTag(TAG_SWITCH);
        }
        String zone = result == 0 ? deviceSettings.getDaylightSavingZone(false) : null;
        if (!TextUtils.isEmpty(zone)) {
            addTextItem(getString(StringResourceIds.daylight_saving_zone), null, zone);
        }
        notifyDataChanged();
    }

    /** Turns daylight saving on or off on the camera; the switch goes back when the camera refuses. */
    public void onSwitchChanged(int position, boolean on) {
        X35SettingItem item = getItemList().get(position);
        if (!TAG_SWITCH.equals(item.getItemTag())) {
            return;
        }
        showLoading();
        int ret = deviceSettings.getSettingsEditor().startEdit().setDaylightSavingEnabled(on)
                .setCallback((host, result, extra, detail) -> onSet(item, on, result)).commit();
        if (ret != 0) {
            onSet(item, on, ret);
        }
    }

    private void onSet(X35SettingItem item, boolean on, int result) {
        hideLoading();
        if (result != 0) {
            // Runs on a refusal or when commit itself failed (onSwitchChanged passes that code
            // here), and puts the switch back to its state before the toggle.
            item.setChecked(!on);
            showToast(getString(StringResourceIds.setting_failed));
            notifyDataChanged();
        }
    }
}
