/*
 * Builds the night-mode option rows for one device channel and writes the user's choice back to
 * the device. initData picks the rows from the light helper's mode type, posts them to
 * optionsLive, and posts the position of the row whose title matches the current light mode's
 * label. applyOption and setNightMode each send one key through a fresh channel-config editor.
 * Their callbacks post the outcome to selectedIndexLive or statusLive and close the loading
 * dialog. initOptions and removeSpecialOptions add or remove two extra rows in the same options
 * list, so any posted index is a position in that list as it stood then.
 */
package com.bravora.modulemain.x350.model;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.config.DeviceSettingsEditor;
import com.dalvafen.modulelist.cloud.ModeManager.ModeItem;
import com.bravora.commonutils.mvvmbase.Resource;
import com.bravora.modulemain.R;
import com.bravora.modulemain.x350.bean.SummaryItem;
import com.bravora.modulesrc.StringResourceIds;

import java.util.ArrayList;
import java.util.List;

public class X35DevSettingNightModeVM extends X35BaseSettingVM {

    /**
     * Carries the options list to the view; it is posted by initData, by initOptions when it
     * appends the sensitivity row, and by removeSpecialOptions when the sensitivity row reference
     * exists.
     */
    private MutableLiveData<Resource<List<SummaryItem>>> optionsLive = new MutableLiveData<>();
    private MutableLiveData<Resource<Integer>> statusLive = new MutableLiveData<>();
    /**
     * Shared row list: findCurrentIndex searches it, applyOption reads from it by position, and
     * initOptions and removeSpecialOptions change its length, which shifts the meaning of later
     * indexes.
     */
    private List<SummaryItem> options = new ArrayList<>();
    /**
     * Created lazily and then reused, so later contains and remove calls act on the same instances
     * that were added.
     */
    private SummaryItem smartOption;
    private SummaryItem sensitivityOption;

    /**
     * Mode type read in initData; it selects which block of rows the switch appends.
     */
    private int nightModeValue;
    /**
     * Becomes true only after an applyOption write succeeds; isSaved reports it and nothing resets
     * it.
     */
    private boolean saved;
    private MutableLiveData<Resource<Integer>> selectedIndexLive = new MutableLiveData<>();
    /**
     * Four fixed labels in the order smart, light, IR, auto, filled once at construction and
     * independent of options.
     */
    private List<String> optionNames = new ArrayList<>();

    public X35DevSettingNightModeVM(@NonNull Application application) {
        super(application);

        optionNames.add(getString(StringResourceIds.night_mode_smart));
        optionNames.add(getString(StringResourceIds.night_mode_light));
        optionNames.add(getString(StringResourceIds.night_mode_ir));
        optionNames.add(getString(StringResourceIds.night_mode_auto));
    }

    /**
     * Linear scan that compares each row title with getCurrentLightName (recomputed for every
     * row); returns the first match, or -1 when none matches or the list is empty.
     */
    private int findCurrentIndex() {
        for (int i = 0, len = options.size(); i < len; i++) {
            if (TextUtils.equals(options.get(i).getTitle(), getCurrentLightName())) {
                return i;
            }
        }

        return -1;
    }

    /**
     * errCode 0 means the device accepted the value, which is then posted as the new status.
     * hideLoading runs on both paths so the dialog opened by setNightMode always closes.
     */
    private void onNightModeSet(Integer value, ChannelHost host, int errCode, int requestId, int arg2) {
        if (errCode == 0) {
            statusLive.postValue(new Resource<>(value));
        } else {
            showToast(getString(StringResourceIds.setting_failed));
        }
        hideLoading();
    }

    /**
     * On success the view gets the chosen row position, other screens are notified, and saved is
     * set. On failure only a toast is shown. The loading dialog closes either way.
     */
    private void onOptionSet(int index, ChannelHost host, int errCode, int requestId, int arg2) {
        if (errCode == 0) {
            selectedIndexLive.postValue(new Resource<>(index));

            sendOptionChanged();
            saved = true;
        } else {
            showToast(getString(StringResourceIds.setting_failed));
        }
        hideLoading();
    }

    /**
     * Local in-process broadcast tagged with option type 9 and this device's UID, so receivers can
     * tell which device and setting changed.
     */
    private void sendOptionChanged() {
        Intent intent = new Intent("DEVICE_OPTION_CHANGED");
        intent.putExtra("OPTION_TYPE", 9);
        intent.putExtra("uid_key", deviceWrapper.getUID());
        LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(intent);
    }

    /**
     * Does nothing while the channel's night mode value is null. Each row is appended at most
     * once, so repeated calls are harmless. optionsLive is posted only in the call that newly
     * appends the sensitivity row.
     */
    public void initOptions() {
        Integer mode = getNightModeValue();
        if (mode == null) return;
        if (smartOption == null) {
            smartOption = new SummaryItem(3, getString(StringResourceIds.night_mode_smart_section), null);
        }
        if (!options.contains(smartOption)) {
            options.add(smartOption);
        }
        if (sensitivityOption == null) {
            sensitivityOption = new SummaryItem(4, getString(StringResourceIds.night_mode_sensitivity), getString(StringResourceIds.night_mode_sensitivity_desc), "sensitivity");
        }
        if (!options.contains(sensitivityOption)) {
            options.add(sensitivityOption);
            optionsLive.postValue(new Resource<>(this.options));
        }
    }

    /**
     * The editor is reset first so values left from an earlier edit are not sent again. The dialog
     * is shown only when commit returns 0; onNightModeSet then closes it.
     */
    public void setNightMode(Integer value) {
        DeviceSettingsEditor editor = device.getChannelConfig().edit();
        editor.reset();
        editor.setWaitResult(true);
        editor.setTimeout(10 * 1000);
        editor.setValue("nightMode", value);
        editor.setCallback((host, errCode, requestId, arg2) -> onNightModeSet(value, host, errCode, requestId, arg2));
        if (editor.commit() == 0) {
            showLoadingDialog(getString(StringResourceIds.loading_title), getString(StringResourceIds.loading_message), 1);
        }
    }

    public MutableLiveData<Resource<Integer>> getSelectedIndexLive() {
        return selectedIndexLive;
    }

    public List<String> getOptionNames() {
        return optionNames;
    }

    public MutableLiveData<Resource<List<SummaryItem>>> getOptionsLive() {
        return optionsLive;
    }

    public Integer getNightModeValue() {
        return deviceSettings.getChannelNightMode(channel);
    }

    /**
     * Label of the light-helper mode matching the current mode; empty when no mode matches, so
     * findCurrentIndex then finds a match only if a row title is also empty.
     */
    public String getCurrentLightName() {
        ModeItem modeItem = deviceWrapper.getLightHelper().findMode(channel, deviceSettings.getCurrentMode(false));
        if (modeItem == null) {
            return "";
        } else {
            return modeItem.getLabel();
        }
    }

    public MutableLiveData<Resource<Integer>> getStatusLive() {
        return statusLive;
    }

    public boolean isSaved() {
        return saved;
    }

    /**
     * index must be a valid position in options, otherwise get throws. The row's subtitle is what
     * is written as "mode". The channel is set only for multi-channel devices. The loading dialog
     * appears only when commit returns 0.
     */
    public void applyOption(int index) {
        String value = options.get(index).getSubtitle();
        DeviceSettingsEditor editor = device.getChannelConfig().edit();
        editor.reset();
        editor.setValue("mode", value);
        editor.setWaitResult(true);
        editor.setTimeout(10 * 1000);
        editor.setCallback((host, errCode, requestId, arg2) -> onOptionSet(index, host, errCode, requestId, arg2));
        if (deviceWrapper.getChannelCount() > 1) {
            editor.setChannel(channel);
        }
        if (editor.commit() == 0) {
            showLoadingDialog(getString(StringResourceIds.loading_title), getString(StringResourceIds.loading_message), 1);
        }
    }

    /**
     * Removes the two extra rows if they were ever created; the list is posted only when the
     * sensitivity reference is non-null.
     */
    public void removeSpecialOptions() {
        if (smartOption != null) {
            options.remove(smartOption);
        }
        if (sensitivityOption != null) {
            options.remove(sensitivityOption);
            optionsLive.postValue(new Resource<>(options));
        }
    }

    @Override
    protected void onStateChanged(int status) {
        super.onStateChanged(status);
        // Status 1 closes any loading dialog, including one still waiting for a write callback.
        if (1 == status) {
            hideLoading();
        }
    }

    @Override
    public void initData(Intent intent) {
        super.initData(intent);
        // Appends without clearing options, so a second call would duplicate rows.
        nightModeValue = deviceWrapper.getLightHelper().getModeType(channel);

        // Title row goes first, so selectable rows start at position 1; for example, with mode 3
        // the list is [title, light, ir], and a current label equal to the light title posts index
        // 1.
        options.add(new SummaryItem(3, getString(StringResourceIds.night_mode_title), null));

        // 4 adds smart (expanded), light, IR and two timed rows; 1 and 2 share an auto row valued
        // "auto" or "ir"; 3 adds light and IR; 5 adds light, IR and the timed rows; any other
        // value leaves only the title row.
        switch (nightModeValue) {
            case 4: {
                SummaryItem option = new SummaryItem(0, getString(StringResourceIds.night_mode_smart), getString(StringResourceIds.night_mode_smart_desc), R.mipmap.ic_night_mode_smart, "smart");
                option.setExpanded(true);
                options.add(option);
                options.add(new SummaryItem(0, getString(StringResourceIds.night_mode_light), getString(StringResourceIds.night_mode_light_desc), R.mipmap.ic_night_mode_light, "light"));
                options.add(new SummaryItem(0, getString(StringResourceIds.night_mode_ir), getString(StringResourceIds.night_mode_ir_desc), R.mipmap.ic_night_mode_ir, "ir"));
                options.add(new SummaryItem(1, getString(StringResourceIds.night_mode_night_time), "night"));
                options.add(new SummaryItem(2, getString(StringResourceIds.night_mode_daylight), "daylight"));
            }
            break;
            case 1:
            case 2: {
                SummaryItem option;
                option = new SummaryItem(0, getString(StringResourceIds.night_mode_auto), getString(StringResourceIds.night_mode_auto_desc), R.mipmap.ic_night_mode_auto, nightModeValue == 1 ? "auto" : "ir");
                option.setExpanded(true);
                options.add(option);
                options.add(new SummaryItem(0, getString(StringResourceIds.night_mode_daylight), getString(StringResourceIds.night_mode_daylight_desc), R.mipmap.ic_night_mode_daylight, "daylight"));
                options.add(new SummaryItem(0, getString(StringResourceIds.night_mode_night), getString(StringResourceIds.night_mode_night_desc), R.mipmap.ic_night_mode_ir, "night"));
            }
            break;
            case 3: {
                options.add(new SummaryItem(0, getString(StringResourceIds.night_mode_light), getString(StringResourceIds.night_mode_light_desc), R.mipmap.ic_night_mode_light, "light"));
                options.add(new SummaryItem(0, getString(StringResourceIds.night_mode_ir), getString(StringResourceIds.night_mode_ir_desc), R.mipmap.ic_night_mode_ir, "ir"));
            }
            break;
            case 5: {
                options.add(new SummaryItem(0, getString(StringResourceIds.night_mode_light), getString(StringResourceIds.night_mode_light_desc), R.mipmap.ic_night_mode_light, "light"));
                options.add(new SummaryItem(0, getString(StringResourceIds.night_mode_ir), getString(StringResourceIds.night_mode_ir_desc), R.mipmap.ic_night_mode_ir, "ir"));
                options.add(new SummaryItem(1, getString(StringResourceIds.night_mode_night_time), "night"));
                options.add(new SummaryItem(2, getString(StringResourceIds.night_mode_daylight), "daylight"));
            }
            break;
        }

        optionsLive.postValue(new Resource<>(options));

        // No index is posted when no row title matches the current mode label.
        int index = findCurrentIndex();
        if (index != -1) {
            selectedIndexLive.postValue(new Resource<>(index));
        }
    }
}
