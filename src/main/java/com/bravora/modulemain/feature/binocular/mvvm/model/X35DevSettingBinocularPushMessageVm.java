/*
 * Shows a settings list with a header and two push switches, for doorbell ring and detection, and
 * writes their changes to the device. initData reads the current states from deviceSettings and
 * builds the items. onItemSwitchChanged routes toggles by item tag. Switching on writes to the
 * device at once. Switching off only fires a SingleLiveEvent, and the write then comes from a
 * later setRingsDoorbellNotify(false) or setDetectionNotifyEnabled(false), or
 * checkRingsDoorbellItem/checkDetectionNotifyItem re-checks the switch. Each write shows loading
 * when committed, and its callback puts the switch back and shows an error on failure.
 */
package com.bravora.modulemain.feature.binocular.mvvm.model;

import android.app.Application;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.config.DeviceSettingsEditor;
import com.bravora.commonutils.mvvmbase.SingleLiveEvent;
import com.bravora.modulemain.pojo.X35SettingItem;
import com.bravora.modulemain.x350.model.X35BaseSettingCommonListVM;
import com.bravora.modulesrc.StringResourceIds;

public class X35DevSettingBinocularPushMessageVm extends X35BaseSettingCommonListVM {

    /**
     * One-shot event with no payload, raised instead of a device write when detection push is
     * switched off; observers only react to the call itself.
     */
    SingleLiveEvent<Void> detectionNotifyOffEvent = new SingleLiveEvent<>();
    SingleLiveEvent<Void> ringsDoorbellOffEvent = new SingleLiveEvent<>();

    public X35DevSettingBinocularPushMessageVm(@NonNull Application application) {
        super(application);
    }

    @Override
    public void initData(Intent param) {
        super.initData(param);

        addHeaderItem(getString(StringResourceIds.push_message_header));

        // 门铃铃声
        boolean doorbellRingsOn = deviceSettings.isDoorbellRingPushOn();

        // The item tag set here is the key that onItemSwitchChanged, findItemByTag and the result
        // callbacks all match on, so renaming it means changing every one of those strings.
        addSwitchItem(getString(StringResourceIds.doorbell_ring_push_title), getString(StringResourceIds.doorbell_ring_push_summary))
                .withChecked(doorbellRingsOn)
                .withItemTag("item_message_rings_doorbell");

        // 侦测通知
        boolean detectionNoticeOn = deviceSettings.isDetectionPushOn();

        addSwitchItem(getString(StringResourceIds.detection_push_title), getString(StringResourceIds.detection_push_summary))
                .withChecked(detectionNoticeOn)
                .withItemTag("item_message_detection_notify");

        // Items were only appended above, so the list must be told to refresh before it shows
        // them.
        notifyDataChanged();
    }

    /**
     * Function: 开关开启或关闭
     * param itemIndex 此项在列表中的位置
     * param isChecked 当前此项的开关是否开启
     */
    public void onItemSwitchChanged(final int itemIndex, boolean isChecked) {
        // Looks the item up by its position in the current list, so itemIndex must be a valid
        // index into getItemList().
        switch (getItemList().get(itemIndex).getItemTag()) {
            case "item_message_rings_doorbell":
                // Switching off sends nothing to the device here; the switch stays off in the list
                // until a later off write or checkRingsDoorbellItem re-checks it.
                if (!isChecked) {
                    // 发送门铃铃声关闭第二次确认事件
                    ringsDoorbellOffEvent.call();
                } else {
                    // 设置-开启门铃通知
                    setRingsDoorbellNotify(true);
                }
                break;
            case "item_message_detection_notify":
                if (!isChecked) {
                    // 发送侦测通知关闭第二次确认事件
                    detectionNotifyOffEvent.call();
                } else {
                    // 设置-开启侦测通知
                    setDetectionNotifyEnabled(true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Function: 设置门铃铃声开启或关闭
     * param enableRings 要设置为的状态
     */
    public void setRingsDoorbellNotify(boolean enableRings) {
        // Builds one edit for the "doorbellRingPush" key on this channel, with capability info and
        // refresh after the write. The callback captures enableRings so the result handler knows
        // which state to undo.
        DeviceSettingsEditor settingsEditor = deviceSettings.edit();
        settingsEditor.setChannel(channel);
        settingsEditor.startEdit();
        settingsEditor.includeCapability();
        settingsEditor.setValue("doorbellRingPush", enableRings);
        settingsEditor.setRefresh(true);
        settingsEditor.setCallback((host, cmdId, errorId, ackedCmdId)
                -> onRingsDoorbellChanged(enableRings, host, cmdId, errorId, ackedCmdId));
        // Loading is shown only when commit returns 0; any other return leaves the screen without
        // a loading indicator.
        if (settingsEditor.commit() == 0) {
            showLoading();
        }
    }

    /**
     * Function: 设置侦测通知开启或关闭
     * param enableNotify 要设置为的状态
     */
    public void setDetectionNotifyEnabled(boolean enableNotify) {
        DeviceSettingsEditor settingsEditor = deviceSettings.edit();
        settingsEditor.setChannel(channel);
        settingsEditor.startEdit();
        settingsEditor.includeCapability();
        settingsEditor.setValue("detectionPush", enableNotify);
        settingsEditor.setRefresh(true);
        settingsEditor.setCallback((host, cmdId, errorId, ackedCmdId)
                -> onDetectionNotifyChanged(enableNotify, host, cmdId, errorId, ackedCmdId));
        if (settingsEditor.commit() == 0) {
            showLoading();
        }
    }

    /**
     * Function: 门铃铃声关闭二次确认
     * @return  发送门铃铃声关闭第二次确认事件
     * */
    public SingleLiveEvent<Void> getRingsDoorbellOffEvent() {
        return ringsDoorbellOffEvent;
    }

    /**
     * Function: 侦测通知关闭二次确认
     * @return  发送侦测通知关闭第二次确认事件
     * */
    public SingleLiveEvent<Void> getDetectionNotifyOffEvent() {
        return detectionNotifyOffEvent;
    }

    public void checkDetectionNotifyItem() {
        // Only re-checks the switch locally; no device write is sent.
        findItemByTag("item_message_detection_notify").setChecked(true);
    }

    public void checkRingsDoorbellItem() {
        findItemByTag("item_message_rings_doorbell").setChecked(true);
    }

    /**
     * A nonzero second callback argument counts as failure. Example: enableNotify=true fails, so
     * the switch is set back to unchecked and an error is shown. hideLoading runs on success and
     * on failure alike.
     */
    private void onDetectionNotifyChanged(boolean enableNotify, ChannelHost host, int cmdId, int arg2, int arg3) {
        if (cmdId != 0) {
            findItemByTag("item_message_detection_notify").setChecked(!enableNotify);
            showError(getString(StringResourceIds.operation_failed));
        }
        hideLoading();
    }

    private void onRingsDoorbellChanged(boolean enableRings, ChannelHost host, int cmdId, int arg2, int arg3) {
        // On failure the switch is set back to !enableRings, the state before the write.
        if (cmdId != 0) {
            findItemByTag("item_message_rings_doorbell").setChecked(!enableRings);
            showError(getString(StringResourceIds.operation_failed));
        }
        hideLoading();
    }
}
