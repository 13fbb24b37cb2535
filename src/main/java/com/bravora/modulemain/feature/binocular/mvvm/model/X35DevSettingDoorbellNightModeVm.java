/*
 * Shows the device's day/night mode as three selectable options (auto, night, daylight) and sends
 * a new mode to the device when one is chosen. initData builds the options and posts them, then
 * looks up which option matches the device's current mode and posts its index. setNightMode
 * commits an edit with a timeout and a loading dialog. Its callback posts the new index and sets
 * hasAppliedNightMode on success, or shows an error on failure. Both LiveData fields are filled
 * with postValue, so observers get the values asynchronously.
 */
package com.bravora.modulemain.feature.binocular.mvvm.model;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.config.DeviceSettingsEditor;
import com.bravora.commonutils.mvvmbase.Resource;
import com.bravora.modulemain.R;
import com.bravora.modulemain.x350.bean.SummaryItem;
import com.bravora.modulemain.x350.model.X35BaseSettingVM;
import com.bravora.modulesrc.StringResourceIds;

import java.util.ArrayList;
import java.util.List;

public class X35DevSettingDoorbellNightModeVm extends X35BaseSettingVM {

    /**
     * Holds the full option list; it is posted once, from initData.
     */
    private MutableLiveData<Resource<List<SummaryItem>>> optionsLiveData = new MutableLiveData<>();

    private List<SummaryItem> nightModeOptions = new ArrayList<>();

    private MutableLiveData<Resource<Integer>> selectedIndexLiveData = new MutableLiveData<>();
    /**
     * Becomes true after the first successful mode change; no shown code resets it to false.
     */
    private boolean hasAppliedNightMode;

    public X35DevSettingDoorbellNightModeVm(@NonNull Application application) {
        super(application);
    }

    @Override
    public void initData(Intent param) {
        super.initData(param);

        SummaryItem autoOption = new SummaryItem(0,
                getApplication().getString(StringResourceIds.night_mode_auto),
                getApplication().getString(StringResourceIds.night_mode_auto_desc),
                R.mipmap.ic_night_mode_auto, "auto");
        // The auto option starts marked as selected whatever the device reports; the matching
        // index comes separately through selectedIndexLiveData.
        autoOption.setSelected(true);
        nightModeOptions.add(autoOption);
        nightModeOptions.add(new SummaryItem(0,
                getApplication().getString(StringResourceIds.night_mode_night),
                getApplication().getString(StringResourceIds.night_mode_night_desc),
                R.mipmap.ic_night_mode_night, "night"));
        nightModeOptions.add(new SummaryItem(0,
                getApplication().getString(StringResourceIds.night_mode_daylight),
                getApplication().getString(StringResourceIds.night_mode_daylight_desc),
                R.mipmap.ic_night_mode_daylight, "daylight"));

        optionsLiveData.postValue(new Resource<>(nightModeOptions));

        // 获取当前选中的夜视模式
        int selectedIndex = getSelectedOptionIndex();
        // With -1 (no option matches the device's mode) nothing is posted, so observers of the
        // selected index get no value from initData.
        if (selectedIndex != -1) {
            selectedIndexLiveData.postValue(new Resource<Integer>(selectedIndex));
        }
    }

    /**
     * Hides loading only for id 1, the same id passed to showLoadingDialog in setNightMode.
     */
    protected void onLoadingTimeout(int errorId) {
        if (errorId == 1) {
            hideLoading();
        }
    }

    /**
     * Function: 获取当前夜视模式选项列表下标位置
     * return index 当前选中选项下标
     * */
    private int getSelectedOptionIndex() {
        int index = -1;
        // Finds an option by its title. Example: device reports "night", getCurrentModeLabel
        // returns the night_mode_night string, which is the title of index 1, so 1 is returned.
        // getCurrentModeLabel is called again on each pass.
        for (int i = 0; i < nightModeOptions.size(); i++) {
            if (TextUtils.equals(nightModeOptions.get(i).getTitle(), getCurrentModeLabel())) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Function: 夜视模式选项列表LiveData
     * @return  夜视模式选项列表
     * */
    public MutableLiveData<Resource<List<SummaryItem>>> getOptionsLiveData() {
        return optionsLiveData;
    }

    /**
     * Function: 当前选中夜视模式选项LiveData
     * @return  当前选中夜视模式选项下标
     * */
    public MutableLiveData<Resource<Integer>> getSelectedIndexLiveData() {
        return selectedIndexLiveData;
    }

    /**
     * Function: 获取设备当前夜视模式对应的选项名称
     * return currentLabel  当前夜视模式名称，未知模式时为空字符串
     */
    public String getCurrentModeLabel() {
        // Maps the device's mode string to the same string resources used for the option titles,
        // which is what lets getSelectedOptionIndex compare by title.
        String currentMode = deviceSettings.getDayNightMode(true);

        String currentLabel = "";
        if ("auto".equals(currentMode)) {
            currentLabel = getString(StringResourceIds.night_mode_auto);
        } else if ("night".equals(currentMode)) {
            currentLabel = getString(StringResourceIds.night_mode_night);
        } else if ("daylight".equals(currentMode)) {
            currentLabel = getString(StringResourceIds.night_mode_daylight);
        }
        return currentLabel;
    }

    /**
    * Function: 获取夜视模式是否已应用
    * return 当前选中夜视模式是否应用
    */
    public boolean isNightModeApplied() {
        return this.hasAppliedNightMode;
    }

    /**
     * Function: 选项点击回调，通知设备改变夜视模式
     * param selectIndex 被选中选项在列表中位置，用于之后确定使用哪个名称修改字段
     */
    public void setNightMode(final int selectIndex) {
        // Sends the selected option's getSubtitle() value as the mode. selectIndex must be a valid
        // index (0–2) into nightModeOptions.
        String newMode = nightModeOptions.get(selectIndex).getSubtitle();
        // Uses device.getOptions().edit() rather than deviceSettings.edit(), and skips
        // includeCapability, unlike the other setting screens.
        DeviceSettingsEditor settingsEditor = device.getOptions().edit();
        settingsEditor.startEdit();
        settingsEditor.setDayNightMode(newMode);
        settingsEditor.setRefresh(true);
        settingsEditor.setTimeout(10000);
        settingsEditor.setCallback((host, cmdId, errorId, ackedCmdId) ->
                onNightModeApplied(selectIndex, host, cmdId, errorId, ackedCmdId));
        settingsEditor.setChannel(channel);
        if (settingsEditor.commit() == 0) {
            showLoadingDialog(getString(StringResourceIds.dialog_title_tip),
                    getString(StringResourceIds.night_mode_loading),
                    1);
        }
    }

    private void onNightModeApplied(int selectedIndex, ChannelHost host, int cmdId, int ackedCmdId, int arg3) {
        // Only on success does the selected index move; on failure the earlier index stays and an
        // error is shown. hideLoading runs in both cases.
        if (cmdId == 0) {
            selectedIndexLiveData.postValue(new Resource<Integer>(selectedIndex));
            hasAppliedNightMode = true;
        } else {
            showError(getString(StringResourceIds.operation_failed));
        }
        hideLoading();
    }
}
