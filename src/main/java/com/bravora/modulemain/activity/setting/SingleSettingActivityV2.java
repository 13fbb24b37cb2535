/*
 * Runs a per-device settings screen on top of DeviceSettingActivity. Except for C-chip devices,
 * which are marked ready at once, loadDeviceData and requestDeviceSettings query the device in two
 * batches, and only the second success sets deviceReady and calls onDeviceReady. buildItems turns
 * the values held in settings into rows and keeps references to the rows it later updates.
 * onItemClick picks a handler by comparing the clicked row's title with localized strings;
 * handlers open another screen through Router, show the shared single-choice dialog, or write a
 * change through an editor. onActivityResult uses the request codes to refresh the matching row.
 * In advanced mode the motion and power save rows sit under an expand switch and are kept mutually
 * exclusive.
 */
package com.bravora.modulemain.activity.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import app.setup.ApiStartup;
import app.cloud.ApiManager;

import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.config.DeviceSettingsEditor;
import com.dalvafen.bussiness.device.config.RecordQueryBuilder;
import com.dalvafen.bussiness.device.config.RecordQueryCallback;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.device.DeviceCheckFWInfo;
import com.dalvafen.http.pojo.device.DeviceFWInfo;
import com.bravora.commonutils.dialog.ButtonDialog;
import com.bravora.commonutils.dialog.ListDialogFragment;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulemain.R;
import com.bravora.modulemain.adapter.SettingItemRecyclerAdapter;
import com.bravora.modulemain.pojo.SettingItemInfo;
import com.bravora.modulemain.utils.DeviceStateUtils;
import com.bravora.modulesrc.StringResourceIds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SingleSettingActivityV2 extends DeviceSettingActivity {

    /**
     * -1 means no index has been derived yet. workModeIndex fills it from workModeValue, and
     * request code 24 overwrites it with the index returned by the work mode screen. Once set, it
     * is returned as is, even if buildItems later reads a different workModeValue.
     */
    private int cachedWorkMode = -1;
    /**
     * One instance is shared by the frequency, home set, date format and location dialogs. Each of
     * them clears the items and replaces the listener before showing it, so only the last listener
     * set is live.
     */
    private ListDialogFragment optionDialog; // 单一类型选项弹窗

    /**
     * Holds the cloud header row followed by the cloud service and TF card rows. buildItems
     * inserts it at index 2 of itemGroups, but only when the device is not shared and supports
     * cloud.
     */
    protected List<SettingItemInfo> cloudItems;
    /**
     * Used only in advanced mode. It holds the motion row at index 0 and the power mode row at
     * index 1. updateCheckedItems and setExpandedItemsVisible both depend on that order.
     */
    private List<SettingItemInfo> linkedItems;
    /**
     * These row references are assigned in buildItems only when the device reports the matching
     * value. Otherwise they stay null, so the result handlers check them before updating.
     */
    private SettingItemInfo fnkItem;
    private SettingItemInfo pushItem;
    private SettingItemInfo locationItem;
    private SettingItemInfo frequencyItem;
    private SettingItemInfo homeSetItem;
    private SettingItemInfo dateFormatItem;

    private SettingItemInfo talkModeItem;
    private SettingItemInfo motionItem;
    private SettingItemInfo workModeItem;
    private SettingItemInfo expandItem;
    private SettingItemInfo powerModeItem;
    private SettingItemInfo networkModeItem;


    /**
     * Raw work mode string read from settings in buildItems, such as "lowPowerMode". workModeIndex
     * maps it to the index the work mode screen expects.
     */
    private String workModeValue;

    /**
     * Created once in initData with item type 8. Every build reuses it as the first entry of
     * cloudItems, and its title is the storage title.
     */
    protected SettingItemInfo cloudHeaderItem;
    // 固件升级
    private ButtonDialog updateDialog;
    /**
     * Created lazily when the upgrade is confirmed. Dismissing it shows processingDialog for 20
     * seconds.
     */
    private ButtonDialog waitDialog;
    /**
     * Added on every build. A silent firmware check that finds new firmware sets the red icon on
     * it.
     */
    private SettingItemInfo firmwareItem;

    /**
     * Unlike most screens opened here, LTE management gets mDevice.getUID() rather than the eseeid,
     * plus from = 2.
     */
    private void openLteManager() {

        Bundle lteBundle = new Bundle();
        lteBundle.putString("uid_key", mDevice.getUID());
        lteBundle.putInt("from", 2);
        IRouter builder = Router.build("com.bravora.modulemain.activity.lte.LTEManagerActivity");
        builder.with(lteBundle);
        builder.go(this);
    }

    /**
     * The branches compare titles against localized strings, so the first equal title wins. A row
     * whose title matches none of them gets only the superclass handling. Most screens receive the
     * eseeid under "uid_key", and those opened with a request code report back through
     * onActivityResult.
     */
    @Override
    public void onItemClick(View view, SettingItemInfo item, int position) {
        // The superclass handling runs first for every row, before any of the branches below.
        super.onItemClick(view, item, position);

        if (item.getTitle().equals(getStringRes(StringResourceIds.dateFormatTitle))) {
            // 日期格式
            showDateFormatDialog();
        } else if (item.getTitle().equals(getStringRes(StringResourceIds.pushTitle))) {
            openPushSettings();
        } else if (item.getTitle().equals(getStringRes(StringResourceIds.audioVolumeTitle))) {
            // 音频音量
            openAudioVolume();
        } else if (item.getTitle().equals(getStringRes(StringResourceIds.homeSetTitle))) {
            showHomeSetDialog();
        } else if (item.getTitle().equals(getStringRes(StringResourceIds.motionTitle))) {
            openMotionSettings(item, position);
        } else if (item.getTitle().equals(getStringRes(StringResourceIds.powerModeTitle))) {
            // In advanced mode this also switches motion off. In every mode it opens the power
            // save screen.
            toggleLteCheck(item, position);
        } else if (item.getTitle().equals(getStringRes(StringResourceIds.storageTitle))
                && (mDevice.isFromShare() || !mDevice.getCloud().isSupport())) {
            // The storage title is also the title of the cloud group header. The extra condition
            // limits this branch to the plain storage row that buildItems adds when the device is
            // shared or has no cloud support.
            openTfCardSettings();
        } else if (item.getTitle().equals(getStringRes(StringResourceIds.cloudServiceTitle))) {
            // 云服务
            onCloudItemClick();
        } else if (item.getTitle().equals(getStringRes(StringResourceIds.tfCardTitle))) {
            openTfCardSettings();
        } else if (item.getTitle().equals(getStringRes(StringResourceIds.imageSettingTitle))) {
            openDeviceSettingAct6();
        } else if (item.getTitle().equals(getStringRes(StringResourceIds.mosaicTitle))) {
            openDeviceSettingAct9();
        } else if (item.getTitle().equals(getStringRes(StringResourceIds.powerFrequencyTitle))) {
            // 电力频率
            showFrequencyDialog();
        } else if (item.getTitle().equals(getStringRes(StringResourceIds.adjustCoordinateTitle))) {
            // 坐标调整
            openAdjustCoordinate();
        } else if (item.getTitle().equals(getStringRes(StringResourceIds.privacyMaskTitle))) {
            // 隐私遮罩
            openPrivacyMask();
        } else if (item.getTitle().equals(getStringRes(StringResourceIds.smartDetectionTitle))) {
            openDeviceSettingAct5();
        } else if (item.getTitle().equals("视频OSD设置")) {
            // 视频OSD设置
            openVideoOsdSettings();
        } else if (item.getTitle().equals(getStringRes(StringResourceIds.wifiInfoTitle))) {
            // WiFi 设置
            openWifiInfo();
        } else if (item.getTitle().equals(getStringRes(StringResourceIds.firmwareUpgradeTitle))) {
            // 固件升级
            onFirmwareItemClick();
        } else if (item.getTitle().equals(getStringRes(StringResourceIds.lteTitle))) {
            openLteManager();
        } else if (item.getTitle().equals(getStringRes(StringResourceIds.workModeTitle))) {
            // 工作模式
            openWorkModeSettings();
        } else if (item.getTitle().equals(getStringRes(StringResourceIds.restartTitle))) {
            // The restart row goes to showFirmwareDialog. That method shows loadingDialog and asks
            // the device to restart without asking for confirmation first.
            showFirmwareDialog();
        } else if (item.getTitle().equals(getStringRes(StringResourceIds.alarmSettingTitle))) {
            openDeviceSettingAct7();
        } else if (item.getTitle().equals(getStringRes(StringResourceIds.locationTitle))){
            showLocationDialog();
        } else if (item.getTitle().equals(getStringRes(StringResourceIds.talkModeTitle))) {
            // The talk mode screen receives "call" or "intercom", derived from the text the row
            // currently shows. Its choice comes back under code 26. talkModeItem exists whenever
            // this title is clickable, because only buildItems creates a row with it.
            Bundle bundle = new Bundle();
            bundle.putString("bundle_key_talk_mode", talkModeValue(talkModeItem.getContent().toString()));
            IRouter builder = Router.build("com.bravora.modulemain.activity.setting.TalkModeActivity");
            builder.with(bundle);
            builder.requestCode(26);
            builder.go(this);
        } else if (item.getTitle().equals(getStringRes(StringResourceIds.networkModeTitle))) {
            // Code 27 reports back, and the handler re-reads the network mode from settings
            // instead of from the returned intent.
            IRouter builder = Router.build("com.bravora.modulemain.activity.setting.NetworkModeActivity");
            builder.with("uid_key", mDevice.getInfo().getEseeid());
            builder.requestCode(27);
            builder.go(this);
        }
    }

    @Override
    protected void loadDeviceData() {
        if (mDevice.isCChipDevice()) {
            deviceReady = true;
            onDeviceReady(true);
        } else if (!deviceReady) {
            settings.newQuery().queryBasic().queryChannel().queryCapability()
                    .queryInfo().queryStatus().queryAlarm().queryRecord().queryPower().queryNetwork()
                    .setCallback(new RecordQueryCallback() {
                        @Override
                        public void onResult(ChannelHost host, int errorCode, int requestId, int value) {
                            // A late result that arrives after the device became ready is ignored.
                            // Otherwise it would start another settings request or report a stale
                            // error.
                            if (deviceReady) {
                                return;
                            }
                            if (errorCode == 0) {
                                requestDeviceSettings();
                            } else {
                                onRequestError(errorCode, requestId);
                            }
                        }
                    }).commit();
        }
    }

    private void openAudioVolume() {
        IRouter builder = Router.build("com.bravora.modulemain.activity.setting.AudioVolumeActivity");
        builder.with("uid_key", mDevice.getInfo().getEseeid());
        builder.requestCode(21);
        builder.go(this);
    }

    private void openWifiInfo() {
        IRouter builder = Router.build("com.bravora.modulemain.activity.setting.DeviceWifiInfoActivityV2");
        builder.with("uid_key", mDevice.getInfo().getEseeid());
        builder.go(this);
    }

    private void openVideoOsdSettings() {
        IRouter builder = Router.build("com.bravora.modulemain.activity.setting.DeviceVideoOSDSettingActivity");
        builder.with("uid_key", mDevice.getInfo().getEseeid());
        builder.go(this);
    }

    /**
     * In advanced mode, motion and power save exclude each other. Opening motion switches motion
     * on and power save off on the device. It unchecks the power mode row if that row follows,
     * checks this row, and marks index 0 in linkedItems. In every mode the motion screen then
     * opens with code 14.
     */
    private void openMotionSettings(SettingItemInfo settingItemInfo, int position) {
        if (advancedMode) {
            if (!settings.getMotionEnabled(true)) {
                settingsEditor.setMotionEnabled(true);
            }
            if (settings.getPowerSaveEnabled(true)) {
                settingsEditor.setPowerSaveEnabled(false);
                List<SettingItemInfo> itemInfos = adapter.getItems();
                // The power mode row is expected directly after the motion row, because
                // linkedItems holds them in that order. The title check keeps an unrelated row at
                // that index from being unchecked.
                int indexOf = position + 1;
                SettingItemInfo info = itemInfos.get(indexOf);
                if (info.getTitle().equals(getStringRes(StringResourceIds.powerModeTitle))) {
                    info.setCheckBoxEnable(false);
                    adapter.notifyItemChanged(indexOf);
                }
            }
            if (!settingItemInfo.isCheckBoxEnable()) {
                settingItemInfo.setCheckBoxEnable(true);
                adapter.notifyItemChanged(position);
            }
            // Passing true checks linkedItems index 0 (motion) and unchecks the power mode row.
            updateCheckedItems(true);
        }
        IRouter builder = Router.build("com.bravora.modulemain.activity.setting.DeviceMotionSettingManagerActivity");
        builder.with("uid_key", mDevice.getInfo().getEseeid());
        builder.requestCode(14);
        builder.go(this);
    }

    private void openTfCardSettings() {
        // actionState 3 blocks this action with a toast. The firmware click, the cloud click and
        // the home set selection use the same gate.
        if (actionState == 3) {
            ToastUtils2.showMessage(this, getStringRes(StringResourceIds.actionUnavailableTip));

        } else {
            IRouter builder = Router.build("com.bravora.modulemain.activity.setting.TFCardSettingActivity");
            builder.with("uid_key", mDevice.getInfo().getEseeid());
            builder.requestCode(12);
            builder.go(this);
        }
    }

    private void openPushSettings() {
        Bundle pushBundle = new Bundle();
        pushBundle.putInt("act_type", 1);
        pushBundle.putString("uid_key", mDevice.getInfo().getEseeid());
        IRouter builder = Router.build("com.bravora.modulemain.activity.setting.DeviceSettingManagerActivity");
        builder.requestCode(17);
        builder.with(pushBundle);
        builder.go(this);
    }

    private void openDeviceSettingAct5() {
        IRouter builder = Router.build("com.bravora.modulemain.activity.setting.DeviceSettingManagerActivity");
        builder.with("uid_key", mDevice.getInfo().getEseeid());
        builder.with("act_type", 5);
        builder.go(this);
    }

    private void openDeviceSettingAct6() {
        IRouter builder = Router.build("com.bravora.modulemain.activity.setting.DeviceSettingManagerActivity");
        builder.with("uid_key", mDevice.getInfo().getEseeid());
        builder.with("act_type", 6);
        builder.go(this);
    }

    private void openDeviceSettingAct7() {
        Bundle adBundle = new Bundle();
        adBundle.putInt("act_type", 7);
        adBundle.putString("uid_key", mDevice.getInfo().getEseeid());
        IRouter builder = Router.build("com.bravora.modulemain.activity.setting.DeviceSettingManagerActivity");
        builder.requestCode(25);
        builder.with(adBundle);
        builder.go(this);
    }

    private void openDeviceSettingAct9() {
        IRouter builder = Router.build("com.bravora.modulemain.activity.setting.DeviceSettingManagerActivity");
        builder.with("uid_key", mDevice.getInfo().getEseeid());
        builder.with("act_type", 9);
        builder.go(this);
    }

    /**
     * If an earlier silent check already found new firmware, the update dialog opens at once.
     * Otherwise a non-silent check runs, and its outcome is posted to showUpdateResult. That
     * method dismisses the progress dialog shown here.
     */
    private void onFirmwareItemClick() {
        if (actionState == 3) {
            ToastUtils2.showMessage(this, getStringRes(StringResourceIds.actionUnavailableTip));
            return;
        }
        progressDialog.show();
        if (firmwareUpdateAvailable) {
            showUpdateResult(true);
        } else {
            checkDeviceUpdate(false);
        }
    }

    /**
     * With silent set, as when called from buildItems, only the firmware row is flagged when an
     * update exists, and nothing is shown otherwise. Without it, the outcome is posted to
     * showUpdateResult. Before the device is ready, nothing happens.
     */
    private void checkDeviceUpdate(final boolean silent) {
        if (!deviceReady) {
            return;
        }
        final String firmwareMagic = settings.getFirmwareMagic(-1);
        final String version = settings.getFirmwareVersion(-1);
        final String odmNum = settings.getOdmNum(-1);
        final String deviceSn = settings.getDeviceId();
        // Without a firmware version there is nothing to compare. A silent check then ends
        // quietly, and a non-silent one reports that there is no new firmware.
        if (version != null) {
            Log.i("SingleSettingActivityV2","checkDeviceUpdate: ------->version=" + version + ", fwMagic=" + firmwareMagic);
            requestFirmwareCheck(version, odmNum, deviceSn, firmwareMagic, silent);
        } else if (!silent) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showUpdateResult(false);
                }
            });
        }
    }

    /**
     * silent is the flag from checkDeviceUpdate. A single device is checked, with release set
     * to 1.
     */
    private void requestFirmwareCheck(String version, String odmNum, String deviceSn, String firmwareMagic, final boolean silent) {
        DeviceFWInfo deviceFWInfo = new DeviceFWInfo();
        deviceFWInfo.setFirmwareMagic(firmwareMagic);
        deviceFWInfo.setDeviceSn(deviceSn);
        deviceFWInfo.setSwVersion(version);
        deviceFWInfo.setOdmNum(odmNum);
        deviceFWInfo.setRelease(1);
        DeviceFWInfo[] deviceFWInfoArr = new DeviceFWInfo[1];
        deviceFWInfoArr[0] = deviceFWInfo;

        // The callback can arrive off the UI thread, so every UI change below goes through
        // runOnUiThread or handler.
        ApiManager.peekInstance().getFileApi().upgradeFirmwareBatch(deviceFWInfoArr, BaseInfo.class, new ResultCallback<Integer, BaseInfo>() {
            @Override
            public void onResultBack(Integer code, BaseInfo info, IOException iOException) {
                if (isFinishing()) {
                    return;
                }
                // Only code 1 with a body is parsed. info.toString() is read as a JSON list of
                // DeviceCheckFWInfo, and malformed JSON is only logged.
                if (code.intValue() == 1 && info != null) {
                    try {
                        List<DeviceCheckFWInfo> list = (List) GsonUtils.getGson().fromJson(info.toString(),
                                new TypeToken<List<DeviceCheckFWInfo>>() {
                                }.getType());
                        if (list != null && !list.isEmpty()) {
                            Iterator<DeviceCheckFWInfo> it = list.iterator();
                            // The first entry with newFirmware equal to 1 ends the callback
                            // through the return below. Every other outcome falls through to the
                            // no-update branch: another code, a null body, an empty list, no
                            // flagged entry, or bad JSON.
                            while (true) {
                                if (!it.hasNext()) {
                                    break;
                                }
                                DeviceCheckFWInfo fwInfo = it.next();
                                if (fwInfo.getNewFirmware() == 1) {
                                    if (silent) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Setting the flag makes the next click on the
                                                // firmware row skip the network check and go
                                                // straight to the update dialog.
                                                firmwareUpdateAvailable = true;
                                                firmwareItem.setRedIcon(true);
                                                adapter.notifyItemChanged(adapter.getItems().indexOf(firmwareItem));
                                            }
                                        });
                                    } else {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                showUpdateResult(true);
                                            }
                                        });
                                    }
                                    return;
                                }
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
                if (!silent) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showUpdateResult(false);
                        }
                    });
                }
            }

        });
    }

    // 弹出提示框
    private void showUpdateResult(boolean hasNewFirmware) {
        // The progress dialog is dismissed first on both outcomes. The no-update toast uses
        // duration 1, which is Toast.LENGTH_LONG.
        progressDialog.dismiss();
        if (!hasNewFirmware) {
            Toast.makeText(this, getStringRes(StringResourceIds.noNewFirmwareTip), 1).show();
            return;
        }

        // The dialog and its listener are built only once. Later calls reuse it and just show it
        // again when it is hidden.
        if (updateDialog == null) {
            this.updateDialog = new ButtonDialog(this);
            this.updateDialog.show();
            this.updateDialog.titleView.setText(getStringRes(StringResourceIds.upgradeDialogTitle));
            this.updateDialog.messageView.setText(getStringRes(StringResourceIds.upgradeDialogMessage));
            this.updateDialog.buttonView.setText(getStringRes(StringResourceIds.dialogConfirm));
            this.updateDialog.buttonView.setTextColor(getResources().getColor(R.color.dialog_button_text));
            this.updateDialog.setAlertDialogListener(new ButtonDialog.AlertDialogListener() {
                @Override
                public void onAlertDialogClick(View view) {
                    // Only the confirm button starts the upgrade.
                    if (view.getId() == ButtonDialog.confirmButtonId) {
                        if (waitDialog == null) {
                            waitDialog = new ButtonDialog(SingleSettingActivityV2.this);
                        }
                        waitDialog.show();
                        waitDialog.titleView.setText(StringResourceIds.upgradingTitle);
                        waitDialog.buttonView.setText(StringResourceIds.dialogConfirm);
                        waitDialog.buttonView.setTextColor(getResources().getColor(R.color.dialog_button_text));
                        // 8 is View.GONE, so the wait dialog shows only a title and a button.
                        waitDialog.messageView.setVisibility(8);
                        waitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // This check keeps a dialog from being shown on an activity that
                                // is finishing or destroyed. The delayed dismissal after 20000 ms
                                // removes processingDialog again.
                                if (!isDestroyed() && !isFinishing()) {
                                    processingDialog.show();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            processingDialog.dismiss();
                                        }
                                    }, 20000L);
                                }
                            }
                        });
                        Toast.makeText(SingleSettingActivityV2.this, getStringRes(StringResourceIds.upgradeStartedTip), 1).show();
                        // The upgrade goes through a fresh editor. The steps are startEdit,
                        // startUpgrade, the timeout, then the callback, which is set before commit
                        // issues the request.
                        DeviceSettingsEditor editor = settings.getSettingsEditor();
                        editor.startEdit();
                        editor.startUpgrade();
                        // The upgrade command is given a timeout of 20 seconds.
                        editor.setTimeout(20 * 1000);
                        editor.setCallback(new RecordQueryCallback() {
                            @Override
                            public void onResult(ChannelHost host, int errorCode, int requestId, int value) {
                                if (isFinishing()) {
                                    return;
                                }
                                // Any result, success or error, releases settingsManager. The main
                                // screen then opens with from = 2 and FLAG_ACTIVITY_CLEAR_TOP,
                                // which closes the activities above it if it is already in the
                                // task.
                                settingsManager.release();
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        IRouter builder = Router.build("com.bravora.modulemain.mvpdisplay.activity.X35MainActivity");
                                        builder.with("from", 2);
                                        builder.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        builder.go(getBaseContext());
                                    }
                                });
                            }
                        });
                        editor.commit();
                    }
                }
            });
        }
        if (!updateDialog.isShowing()) {
            updateDialog.show();
        }
    }

    private void showFirmwareDialog() {
        // loadingDialog is null-checked here. The restart request is sent either way.
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        settings.requestRestart();
    }

    /**
     * This keeps two lists in step: items and the adapter's displayed list. Showing inserts the
     * linked rows right after expandItem in each list, in linkedItems order, and skips rows
     * already present. For example, with expandItem at display index 7, motion goes to 8 and power
     * mode to 9. Hiding removes them again.
     */
    private void setExpandedItemsVisible(boolean visible) {
        int expandIndex = -1;
        if (items != null && !items.isEmpty()) {
            expandIndex = items.indexOf(expandItem);
        }
        int displayIndex = adapter.getItems().indexOf(expandItem);
        if (visible) {
            for (int i = 0; i < linkedItems.size(); i++) {
                SettingItemInfo item = linkedItems.get(i);
                // An expandIndex of -1 means items is null or empty, or does not contain the
                // expand row. Then nothing is inserted into items.
                if (expandIndex > -1 && items != null && !items.contains(item)) {
                    items.add(expandIndex + i + 1, item);
                }
                if (displayIndex > -1 && !adapter.getItems().contains(item)) {
                    adapter.getItems().add(displayIndex + i + 1, item);
                    adapter.notifyItemInserted(displayIndex + i + 1);
                }
            }
            return;
        }
        // Each removal notifies displayIndex + 1, because after the first linked row goes, the
        // next one shifts into the same slot. With the expand row at 7, motion is removed at 8,
        // then power mode moves to 8 and is removed there.
        for (int index = 1; index < linkedItems.size() + 1; index++) {
            SettingItemInfo item = linkedItems.get(index - 1);
            if (expandIndex > -1 && items != null) {
                items.remove(item);
            }
            // remove returns false for a row that was not displayed, so no removal notice is sent
            // for it.
            if (displayIndex > -1 && adapter.getItems().remove(item)) {
                adapter.notifyItemRemoved(displayIndex + 1);
            }
        }
    }

    /**
     * This mirrors openMotionSettings for power save. In advanced mode it switches power save on
     * and motion off, unchecks the motion row if it precedes this one, checks this row, and marks
     * linkedItems index 1. In every mode it then opens screen act_type 4 with code 20.
     */
    private void toggleLteCheck(SettingItemInfo item, int position) {
        if (advancedMode) {
            if (!settings.getPowerSaveEnabled(true)) {
                settingsEditor.setPowerSaveEnabled(true);
            }
            if (settings.getMotionEnabled(true)) {
                settingsEditor.setMotionEnabled(false);
                List<SettingItemInfo> itemInfos = adapter.getItems();
                // The motion row is expected directly before the power mode row, matching the
                // linkedItems order. The title check guards against unchecking another row.
                int previousIndex = position - 1;
                SettingItemInfo prevItem = itemInfos.get(previousIndex);
                if (prevItem.getTitle().equals(getStringRes(StringResourceIds.motionTitle))) {
                    prevItem.setCheckBoxEnable(false);
                    adapter.notifyItemChanged(previousIndex);
                }
            }
            if (!item.isCheckBoxEnable()) {
                item.setCheckBoxEnable(true);
                adapter.notifyItemChanged(position);
            }
            updateCheckedItems(false);
        }
        IRouter builder = Router.build("com.bravora.modulemain.activity.setting.DeviceSettingManagerActivity");
        builder.with("uid_key", mDevice.getInfo().getEseeid());
        builder.with("act_type", 4);
        builder.requestCode(20);
        builder.go(this);
    }

    /**
     * Exactly one linked row ends up checked. true selects index 0 (motion) and false selects
     * index 1 (power mode). For example, false on [motion, power] gives motion unchecked and power
     * checked. A null or empty list is left alone.
     */
    private void updateCheckedItems(boolean firstChecked) {
        int index = 0;
        if (linkedItems == null || linkedItems.isEmpty()) {
            return;
        }
        if (!firstChecked) {
            index = 1;
        }
        for (int i = 0; i < linkedItems.size(); i++) {
            linkedItems.get(i).setCheckBoxEnable(i == index);
        }
    }

    /**
     * An empty mode is never supported. On a device with more than one channel,
     * "ultraLowPowerMode" is accepted and "autoLongAliveMode" rejected without consulting the
     * device. Every other case needs the mode in getSupportedWorkModes. For example, a
     * single-channel device listing ["normalMode"] supports "normalMode".
     */
    private boolean isModeSupported(String mode) {
        if (TextUtils.isEmpty(mode)) {
            return false;
        }
        if ("ultraLowPowerMode".equals(mode)) {
            if (mDevice.getChannelCount() > 1) {
                return true;
            }
        }else if ("autoLongAliveMode".equals(mode) && mDevice.getChannelCount() > 1) {
            return false;
        }
        return settings != null && settings.getSupportedWorkModes() != null
                && !settings.getSupportedWorkModes().isEmpty() && settings.getSupportedWorkModes().contains(mode);
    }

    private void openWorkModeSettings() {
        String wakeText = workModeItem.getContent().toString();
        int desStart = wakeText.indexOf(" - ");
        if (desStart != -1) {
            wakeText.substring(desStart + 3);
        }
        Bundle bundle = new Bundle();
        // The work mode screen receives an index, not the row text. Its choice returns under code
        // 24.
        bundle.putInt("work_mode", workModeIndex());
        bundle.putString("uid_key", mDevice.getInfo().getEseeid());
        IRouter builder = Router.build("com.bravora.modulemain.activity.setting.WorkModeActivity");
        builder.with(bundle);
        builder.requestCode(24);
        builder.go(this);
    }

    /**
     * Only reached through the work mode row, which buildItems creates only for a non-empty
     * workModeValue. Any value other than the three named cases maps to 2. The result is cached in
     * cachedWorkMode.
     */
    private int workModeIndex() {
        // 0：ultraLowPowerMode 1：lowPowerMode 2：normalMode 3：autoLongAliveMode
        if (cachedWorkMode != -1) {
            return cachedWorkMode;
        }
        int mode;
        switch (workModeValue) {
            case "autoLongAliveMode":
                mode = 3;
                break;
            case "ultraLowPowerMode":
                mode = 0;
                break;
            case "lowPowerMode":
                mode = 1;
                break;
            default:
                mode = 2;
                break;
        }
        cachedWorkMode = mode;
        return mode;
    }

    /**
     * The current frequency is selected by its string form. For example, a device value of 50
     * becomes "50", which matches the first item's value.
     */
    private void showFrequencyDialog() {
        optionDialog.clearItems();
        optionDialog.addItem("50HZ", "50");
        optionDialog.addItem("60HZ", "60");

        optionDialog.setSelected("" + settings.getPowerFrequency(true));
        optionDialog.setOnItemSelectedListener(new ListDialogFragment.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View view, ListDialogFragment.ListItem item, int pos) {
                String val = item.getValue();
                // The device, the row and settingsManager are updated at once, without waiting for
                // the device to confirm. The row text becomes the value plus "HZ", for example
                // "60HZ".
                settingsEditor.setPowerFrequency(Integer.valueOf(val));
                frequencyItem.setContent(val + "HZ");
                adapter.notifyItemChanged(adapter.getItems().indexOf(frequencyItem));
                settingsManager.updatePowerFrequency(val + "HZ");
            }
        });
        optionDialog.show(getSupportFragmentManager(), "SingleSettingActivityV2");
    }

    private void showHomeSetDialog() {
        optionDialog.clearItems();
        optionDialog.addItem(DeviceStateUtils.getHomeSetName(this, "inside"), "inside");
        optionDialog.addItem(DeviceStateUtils.getHomeSetName(this, "outside"), "outside");
        optionDialog.setSelected(settings.getHomeSet());
        optionDialog.setOnItemSelectedListener(new ListDialogFragment.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View view, ListDialogFragment.ListItem item, int pos) {
                // The blocked check happens after a selection is made, so the dialog still opens
                // while actionState is 3.
                if (actionState == 3) {
                    ToastUtils2.showMessage(SingleSettingActivityV2.this, getStringRes(StringResourceIds.actionUnavailableTip));
                    return;
                }

                final String a = item.getValue();
                homeSetItem.setContent(DeviceStateUtils.getHomeSetName(SingleSettingActivityV2.this, a));
                adapter.notifyItemChanged(adapter.getItems().indexOf(homeSetItem));
                // While the change is pending, actionState is set to 4. The previous value is
                // restored only on error, because success finishes the screen.
                final int previousState = actionState;
                actionState = 4;
                processingDialog.show();

                DeviceSettingsEditor editor = settings.getSettingsEditor();
                editor.startEdit();
                editor.setHomeSet(a);
                editor.setCallback(new RecordQueryCallback() {
                    @Override
                    public void onResult(ChannelHost host, int errorCode, int requestId, int value) {
                        // Callbacks can arrive off the UI thread, so both the finish on success
                        // and the restore on error are posted to handler.
                        if (errorCode == 0) {
                            settingsManager.updateHomeSet(a);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            });
                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    actionState = previousState;
                                    processingDialog.dismiss();
                                }
                            });
                        }
                    }
                });
                editor.commit();
            }
        });
        optionDialog.show(getSupportFragmentManager(), "SingleSettingActivityV2");
    }

    private void openPrivacyMask() {
        IRouter builder = Router.build("com.bravora.modulemain.activity.setting.PrivacyMaskActivity");
        builder.with("uid_key", mDevice.getInfo().getEseeid());
        builder.go(this);
    }

    private void openAdjustCoordinate() {
        IRouter builder = Router.build("com.bravora.modulemain.activity.setting.AdjustCoordinateActivity");
        builder.with("uid_key", mDevice.getInfo().getEseeid());
        builder.go(this);
    }

    /**
     * Maps the displayed row text back to a device value. Only text equal to the localized call
     * label gives "call". Any other text, including an empty content, gives "intercom".
     */
    private String talkModeValue(String tTalkMode) {
        if (getStringRes(StringResourceIds.talkModeCall).equals(tTalkMode)) {
            return "call";
        }
        return "intercom";
    }

    private void openCloudService() {
        IRouter builder = Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudServiceActivityV2");
        // The cloud screens get mDevice.getUID() and channel 0, not the eseeid.
        builder.with("uid_key", mDevice.getUID());
        builder.with("channel", 0);
        builder.go(this);
    }

    private void openCloudStore() {
        IRouter builder = Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03");
        builder.with("from", 14);
        builder.with("uid_key", mDevice.getUID());
        builder.with("channel", 0);
        builder.go(this);
    }

    /**
     * A cloud state of 0 or above counts as opened, the same rule buildItems uses for the row
     * label. Opened devices go to the cloud service screen. Otherwise the server is asked whether
     * the store is available.
     */
    private void onCloudItemClick() {
        if (actionState == 3) {
            ToastUtils2.showMessage(this, getStringRes(StringResourceIds.actionUnavailableTip));
            return;
        }
        boolean opening = mDevice.getCloud().getCloudState() >= 0;
        if (opening) {
            openCloudService();
        } else {
            requestCloudStatus();
        }
    }

    /**
     * After the first check, the result is handled on handler. Finishing is checked again on the
     * UI thread, since the activity may close between the callback and the posted run.
     */
    public void requestCloudStatus() {
        progressDialog.show();
        mDevice.getCloud().loadCloudStatus(new ResultCallback<Integer, Object>() {
            @Override
            public void onResultBack(Integer code, Object result, IOException e) {
                if (handler == null || isFinishing()) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        progressDialog.dismiss();
                        // Code 1 means success, and result is then unboxed as a boolean. true
                        // opens the store, and false shows the unavailable toast. Any other code
                        // shows the request-failed toast.
                        if (code == 1) {
                            boolean enable = (boolean) result;
                            if (enable) {
                                openCloudStore();
                            } else {
                                ToastUtils2.showMessageRes(SingleSettingActivityV2.this, StringResourceIds.cloudStoreUnavailableTip);
                            }
                        } else {
                            ToastUtils2.showMessageRes(SingleSettingActivityV2.this, StringResourceIds.requestFailedTip);
                        }
                    }
                });
            }
        });
    }

    /**
     * The device, the report and the row are updated as soon as an item is picked, without waiting
     * for the device to confirm.
     */
    private void showDateFormatDialog() {
        optionDialog.clearItems();
        optionDialog.addItem(DeviceStateUtils.getDateFormatName(this, "YYYYMMDD"), "YYYYMMDD");
        optionDialog.addItem(DeviceStateUtils.getDateFormatName(this, "MMDDYYYY"), "MMDDYYYY");
        optionDialog.addItem(DeviceStateUtils.getDateFormatName(this, "DDMMYYYY"), "DDMMYYYY");
        optionDialog.setSelected(settings.getDateFormat(true));
        optionDialog.setOnItemSelectedListener(new ListDialogFragment.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View view, ListDialogFragment.ListItem item, int pos) {
                String val = item.getValue();
                settingsEditor.setDateFormat(val);
                settingsManager.reportDateFormat(val);
                dateFormatItem.setContent(DeviceStateUtils.getDateFormatName(SingleSettingActivityV2.this, val));
                adapter.notifyItemChanged(adapter.getItems().indexOf(dateFormatItem));
            }
        });
        optionDialog.show(getSupportFragmentManager(), "SingleSettingActivityV2");
    }

    private void showLocationDialog() {
        optionDialog.clearItems();
        // Each option takes the device value first and the same localized label twice.
        optionDialog.addOption("indoor", getStringRes(StringResourceIds.locationIndoor),
                getStringRes(StringResourceIds.locationIndoor));
        optionDialog.addOption("outdoor", getStringRes(StringResourceIds.locationOutdoor),
                getStringRes(StringResourceIds.locationOutdoor));

        optionDialog.setSelected(settings.getLocation(true));
        optionDialog.setOnItemSelectedListener(new ListDialogFragment.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View view, ListDialogFragment.ListItem item, int pos) {
                String val = item.getValue();
                settingsEditor.setLocation(val);

                // Only "indoor" and "outdoor" change the row text. Any other value leaves the text
                // as it was but still refreshes the row.
                if ("indoor".equals(val)) {
                    locationItem.setContent(getStringRes(StringResourceIds.locationIndoor));
                } else if ("outdoor".equals(val)) {
                    locationItem.setContent(getStringRes(StringResourceIds.locationOutdoor));
                }
                adapter.notifyItemChanged(adapter.getItems().indexOf(locationItem));
            }
        });
        optionDialog.show(getSupportFragmentManager(), "SingleSettingActivityV2");
    }

    /**
     * Second query batch. Its success is what marks the device ready. The extra queries are
     * appended only for version 2.0.0 or later, and they must be appended before commit.
     */
    protected void requestDeviceSettings() {
        if (deviceReady) {
            return;
        }
        RecordQueryBuilder builder = this.settings.newQuery().queryBasic().queryChannel().queryCapability()
                .queryInfo().queryStatus().queryImage().queryLight().queryAudio().queryTime()
                .setCallback(new RecordQueryCallback() {
            @Override
            public void onResult(ChannelHost host, int errorCode, int requestId, int value) {
                if (deviceReady) {
                    return;
                }
                if (errorCode == 0) {
                    deviceReady = true;
                    onDeviceReady(true);
                } else {
                    onRequestError(errorCode, requestId);
                }
            }
        });
        String version = this.settings.getVersion();
        // This is a lexicographic String comparison with "2.0.0". For example, "2.1.0" passes and
        // "1.9.9" does not.
        if (!TextUtils.isEmpty(version) && "2.0.0".compareTo(version) <= 0) {
            builder.queryExtended().queryBattery().queryWorkMode().queryLocation();
            // getLiveMode is a Boolean that may be null. It is checked before unboxing, and only
            // true adds the live query.
            Boolean liveMode = this.settings.getLiveMode();
            if (liveMode != null && liveMode) {
                builder.queryLive();
            }
        }
        builder.commit();
    }

    @Override
    protected void initData() {
        super.initData();
        // buildItems uses cloudItems and cloudHeaderItem without null checks, so both are created
        // here.
        optionDialog = new ListDialogFragment();

        this.cloudItems = new ArrayList<>();
        this.cloudHeaderItem = new SettingItemInfo();
        this.cloudHeaderItem.setTitle(getStringRes(StringResourceIds.storageTitle));
        this.cloudHeaderItem.setItemType(8);
    }

    @Override
    protected void buildItems() {
        // The superclass builds the base list first. For C-chip devices only these rows follow:
        // firmware, sound detection, storage or cloud, mosaic and smart detection. The build ends
        // by setting the page title and running a silent firmware check.
        super.buildItems();

        // Only the first entry of items survives. Removing from the end avoids index shifts; for a
        // size of 4, indexes 3, 2 and 1 are removed.
        for (int i = items.size() - 1; i >= 1; i--) {
            items.remove(i);
        }

        if (!mDevice.isCChipDevice()) {
            String tAlarmFormat = settings.getNetworkMode(false);
            if (!TextUtils.isEmpty(tAlarmFormat)) {
                networkModeItem = SettingItemRecyclerAdapter.createItem(2, getStringRes(StringResourceIds.networkModeTitle), DeviceStateUtils.getNetworkModeName(this, tAlarmFormat));
                networkModeItem.setEnablePadding(true);
                items.add(networkModeItem);
            }
            // the talk mode row that the click and result code 26 read (the camera tells its mode)
            if (!TextUtils.isEmpty(settings.getTalkMode(false))) {
                // A device value of "call" shows the call label. Any other non-empty value shows
                // the intercom label.
                items.add(talkModeItem = SettingItemRecyclerAdapter.createItem(2, getStringRes(StringResourceIds.talkModeTitle),
                        getStringRes("call".equals(settings.getTalkMode(false)) ? StringResourceIds.talkModeCall : StringResourceIds.talkModeIntercom)));
            }
            // The LTE row appears only when an LTE module id is present. Building it also
            // refreshes the package. A signal request is sent when getSignal returns -1.0.
            if (!TextUtils.isEmpty(mDevice.getLTE().getModuleId())) {
                SettingItemInfo lteInfo = SettingItemRecyclerAdapter.createItem(2, getStringRes(StringResourceIds.lteTitle), "");
                lteInfo.setEnablePadding(true);
                items.add(lteInfo);
                mDevice.getLTE().refreshPackage();
                if (mDevice.getLTE().getSignal() == -1.0F) {
                    mDevice.getLTE().requestSignal(null, false);
                }

            }
            if (settings.hasWifiInfo()) {
                SettingItemInfo info = SettingItemRecyclerAdapter.createItemWithDescription(2, getStringRes(StringResourceIds.wifiInfoTitle), "", getStringRes(StringResourceIds.wifiInfoDescription));
                info.setEnablePadding(true);
                items.add(info);
            }

            SettingItemInfo settingItemInfo = SettingItemRecyclerAdapter.createItem(3, getStringRes(StringResourceIds.basicSwitchTitle), "");
            settingItemInfo.setEnablePadding(true);
            settingItemInfo.setCheckBoxEnable(settings.getBasicSwitch(false));
            items.add(settingItemInfo);

            // getOptionalSwitch returns a Boolean. The null check keeps setCheckBoxEnable from
            // unboxing null.
            if (settings.getOptionalSwitch(false) != null) {
                SettingItemInfo settingItemInfo1 = SettingItemRecyclerAdapter.createItem(3, getStringRes(StringResourceIds.optionalSwitchTitle), "");
                settingItemInfo1.setEnablePadding(true);
                settingItemInfo1.setCheckBoxEnable(settings.getOptionalSwitch(false));
                items.add(settingItemInfo1);
            }

            // The push row exists only when the device reports a push state, which is why code 17
            // checks pushItem for null.
            Boolean push = settings.getPushEnabled(false);
            if (push != null) {
                pushItem = SettingItemRecyclerAdapter.createItemWithDescription(2, getStringRes(StringResourceIds.pushTitle),
                        DeviceStateUtils.getSwitchText(this, push), getStringRes(StringResourceIds.pushDescription));
                pushItem.setEnablePadding(true);
                items.add(pushItem);
            }
            if (settings.getInputVolume(false) != null || settings.getOutputVolume(false) != null) {
                SettingItemInfo settingItemInfo1 = SettingItemRecyclerAdapter.createItemWithDescription(2, getStringRes(StringResourceIds.audioVolumeTitle), "", getStringRes(StringResourceIds.audioVolumeDescription));
                settingItemInfo1.setEnablePadding(true);
                items.add(settingItemInfo1);
            }

            // The home set row needs both the ODM flag and a non-null home set value.
            if (JAODMManager.mJAODMManager.getJaGeneral().isSupportHomeSet()) {
                String tCityProcess = settings.getHomeSet();
                if (tCityProcess != null) {
                    homeSetItem = SettingItemRecyclerAdapter.createItem(2, getStringRes(StringResourceIds.homeSetTitle), DeviceStateUtils.getHomeSetName(this, tCityProcess));
                    homeSetItem.setEnablePadding(true);
                    items.add(homeSetItem);
                }
            }


            // motionItem is always created. Whether and how it is added depends on the power mode
            // branch below.
            this.motionItem = SettingItemRecyclerAdapter.createItemWithDescription(2, getStringRes(StringResourceIds.motionTitle),
                    DeviceStateUtils.getSwitchText(this, settings.getMotionEnabled(true)), "");
            motionItem.setEnablePadding(true);

            Boolean powerMode = settings.getPowerSaveEnabled(false);
            if (powerMode != null) {
                powerModeItem = SettingItemRecyclerAdapter.createItemWithDescription(2, getStringRes(StringResourceIds.powerModeTitle),
                        DeviceStateUtils.getSwitchText(this, powerMode), getStringRes(StringResourceIds.powerModeDescription));
                powerModeItem.setEnablePadding(true);
            }

            // There are three layouts. With no power save value, motion stands alone. Outside
            // advanced mode, motion and power mode are ordinary rows. In advanced mode an expand
            // switch comes first, checked when either feature is on, and both rows become type 9
            // linked rows. Those rows are added after the switch only when it is checked.
            if (powerModeItem == null) {
                this.items.add(this.motionItem);
            } else if (!this.advancedMode) {
                this.items.add(this.motionItem);
                this.items.add(this.powerModeItem);
            } else {
                boolean isExpand = settings.getMotionEnabled(false) || settings.getPowerSaveEnabled(false);
                this.expandItem = SettingItemRecyclerAdapter.createItem(3, getStringRes(StringResourceIds.expandTitle), "");
                this.expandItem.setEnablePadding(true);
                this.expandItem.setCheckBoxEnable(isExpand);
                this.items.add(this.expandItem);

                // linkedItems is reused across rebuilds. Clearing it keeps a rebuild from adding
                // the two rows twice.
                if (linkedItems == null) {
                    linkedItems = new ArrayList<>();
                } else {
                    linkedItems.clear();
                }

                motionItem.setItemType(9);
                motionItem.setCheckBoxEnable(settings.getMotionEnabled(false));
                powerModeItem.setItemType(9);
                powerModeItem.setCheckBoxEnable(settings.getPowerSaveEnabled(false));

                linkedItems.add(motionItem);
                // As a linked row, power mode shows only its title and check state.
                powerModeItem.setContent("");
                powerModeItem.setDescription("");
                linkedItems.add(powerModeItem);

                if(isExpand){
                    items.addAll(linkedItems);
                }
            }
            workModeValue = settings.getWorkMode(false);


            // For "autoLongAliveMode" the label is the auto label only when "normalMode" is
            // supported; otherwise it is the normal label. An unknown mode leaves the name empty,
            // so the row shows only the battery text, for example "80%".
            if (!TextUtils.isEmpty(workModeValue)) {
                String stringName = "";
                switch (workModeValue) {
                    case "normalMode":
                        stringName = getStringRes(StringResourceIds.workModeNormal);
                        break;
                    case "lowPowerMode":
                        stringName = getStringRes(StringResourceIds.workModeLow);
                        break;
                    case "ultraLowPowerMode":
                        stringName = getStringRes(StringResourceIds.workModeUltraLow);
                        break;
                    case "autoLongAliveMode":
                        stringName = getStringRes(isModeSupported("normalMode") ? StringResourceIds.workModeAuto : StringResourceIds.workModeNormal);
                        break;
                }
                workModeItem = SettingItemRecyclerAdapter.createItem(2, getStringRes(StringResourceIds.workModeTitle),
                        joinSummary(getBatteryLevelText(), stringName));
                items.add(workModeItem);
            }

            // Any non-empty value other than "indoor" shows the outdoor label.
            String tBackup = settings.getLocation(false);
            if (!TextUtils.isEmpty(tBackup)) {
                String location;
                if ("indoor".equals(tBackup)) {
                    location = getStringRes(StringResourceIds.locationIndoor);
                } else {
                    location = getStringRes(StringResourceIds.locationOutdoor);
                }

                locationItem = SettingItemRecyclerAdapter.createItem(2, getStringRes(StringResourceIds.locationTitle), location);
                items.add(locationItem);

            }
        }

        // The firmware row is added for every device, including C-chip devices.
        firmwareItem = SettingItemRecyclerAdapter.createItem(2, getStringRes(StringResourceIds.firmwareUpgradeTitle), "");
        firmwareItem.setEnablePadding(true);
        items.add(firmwareItem);

        if (settings.getSoundDetection() != null) {
            SettingItemInfo info = SettingItemRecyclerAdapter.createItemWithDescription(3, getStringRes(StringResourceIds.soundDetectionTitle), "", getStringRes(StringResourceIds.soundDetectionDescription));
            info.setEnablePadding(true);
            info.setCheckBoxEnable(settings.getSoundDetection());
            items.add(info);
        }

        // For cloud devices, the storage area becomes its own group: header, cloud service and TF
        // card, placed at index 2 of itemGroups. Other devices get a single storage row, which is
        // the one onItemClick's storage branch accepts.
        if (!mDevice.isFromShare() && mDevice.getCloud().isSupport()) {
            cloudItems.clear();
            cloudItems.add(cloudHeaderItem);
            itemGroups.add(2, cloudItems);

            boolean opening = mDevice.getCloud().getCloudState() >= 0;
            int workingRes = opening ? StringResourceIds.cloudOpened : StringResourceIds.cloudNotOpened;
            SettingItemInfo info = SettingItemRecyclerAdapter.createItem(2, getStringRes(StringResourceIds.cloudServiceTitle), getStringRes(workingRes));
            info.setEnablePadding(true);
            cloudItems.add(info);

            info = SettingItemRecyclerAdapter.createItem(2, getStringRes(StringResourceIds.tfCardTitle), "");
            info.setEnablePadding(true);
            cloudItems.add(info);
        } else {
            SettingItemInfo info = SettingItemRecyclerAdapter.createItem(2, getStringRes(StringResourceIds.storageTitle), "");
            items.add(info);
        }

        if (!mDevice.isCChipDevice()) {
            Boolean state = this.settings.getPrimarySwitch(false);
            Boolean sdFound = this.settings.getSecondarySwitch(false);
            // The combined switch needs both values present. It is checked when either one is
            // true.
            if (!(state == null || sdFound == null)) {
                this.extraCheckItem = SettingItemRecyclerAdapter.createItem(3, getStringRes(StringResourceIds.combinedSwitchTitle), "");
                extraCheckItem.setEnablePadding(true);
                extraCheckItem.setCheckBoxEnable(state || sdFound);
                items.add(extraCheckItem);
            }

            String dateFormat = settings.getDateFormat(false);
            if (dateFormat != null) {
                dateFormatItem = SettingItemRecyclerAdapter.createItemWithDescription(2, getStringRes(StringResourceIds.dateFormatTitle), DeviceStateUtils.getDateFormatName(this, dateFormat), "");
                dateFormatItem.setEnablePadding(true);
                // Date format goes into secondaryItems, while image, mosaic, smart detection,
                // frequency, coordinate and privacy rows go into advancedItems.
                secondaryItems.add(dateFormatItem);
            }

            if (settings.getImageOption(false) != null || settings.getLightOption(false) != null) {
                SettingItemInfo info = SettingItemRecyclerAdapter.createItem(2, getStringRes(StringResourceIds.imageSettingTitle), "");
                advancedItems.add(info);
            }
        }

        Boolean mosaic = settings.getMosaicSupport();
        if (mosaic != null && mosaic) {
            SettingItemInfo info = SettingItemRecyclerAdapter.createItem(2, getStringRes(StringResourceIds.mosaicTitle), "");
            advancedItems.add(info);
        }
        if (settings.getDetectionRule(false) != null || settings.getDetectionArea(false) != null
                || settings.getDetectionMode(false) != null) {
            fnkItem = SettingItemRecyclerAdapter.createItemWithDescription(2, getStringRes(StringResourceIds.smartDetectionTitle), "", getStringRes(StringResourceIds.smartDetectionDescription));
            fnkItem.setEnablePadding(true);

            // FNK style still builds fnkItem but keeps it out of advancedItems. The privacy mask
            // row below follows the same rule.
            if (!JAODMManager.mJAODMManager.getJaMe().isFNKStyle()) {
                advancedItems.add(fnkItem);
            }
        }
        if (!mDevice.isCChipDevice()) {
            Integer value = this.settings.getPowerFrequency(false);
            // Only a positive frequency is shown. For example, 50 becomes "50HZ".
            if (value != null && value > 0) {
                this.frequencyItem = SettingItemRecyclerAdapter.createItem(2, getStringRes(StringResourceIds.powerFrequencyTitle), value + "HZ");
                advancedItems.add(this.frequencyItem);
            }
            String coordinate = this.settings.getCoordinate(false);
            // The row is added straight away. ThumbCallback may remove it later from both
            // advancedItems and the adapter, so code that keeps its position cannot assume the row
            // stays.
            if (coordinate != null && AdjustCoordinateActivity.isCoordinateSupported(coordinate)) {
                SettingItemInfo info = SettingItemRecyclerAdapter.createItem(2, getStringRes(StringResourceIds.adjustCoordinateTitle), "");
                advancedItems.add(info);
                // 没有有效缩略图时移除坐标调整项
                ApiStartup.getInstance().requestThumb(channelHost.getChannelAddress(), 0, new ThumbCallback(this, info));
            }
            if (this.settings.hasPrivacyMask()) {
                SettingItemInfo info = SettingItemRecyclerAdapter.createItem(2, getStringRes(StringResourceIds.privacyMaskTitle), "");
                if (!JAODMManager.mJAODMManager.getJaMe().isFNKStyle()) {
                    advancedItems.add(info);
                }
            }
        }
        titleBar.setTitle(getStringRes(StringResourceIds.settingsPageTitle));
        // Silent, so at most it flags the firmware row. It does nothing while the device is not
        // yet ready.
        checkDeviceUpdate(true);
    }

    @Override
    public void onItemCheckChanged(View view, SettingItemInfo item, int position) {
        super.onItemCheckChanged(view, item, position);

        // Only the expand switch is handled here. Its new check state shows or hides the linked
        // rows, and other switches are left to the superclass.
        boolean versionChecked = item.isCheckBoxEnable();
        if (item.getTitle().equals(getStringRes(StringResourceIds.expandTitle))) {
            setExpandedItemsVisible(versionChecked);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 14 && resultCode == RESULT_OK) {
            SettingItemInfo baseItem = motionItem;
            if (baseItem == null) {
                return;
            }
            baseItem.setContent(DeviceStateUtils.getSwitchText(this, settings.getMotionEnabled(true)));
            adapter.notifyItemChanged(adapter.getItems().indexOf(motionItem));
        } else if (requestCode == 17 && resultCode == RESULT_OK) {
            SettingItemInfo baseItem = pushItem;
            if (baseItem == null) {
                return;
            }
            baseItem.setContent(DeviceStateUtils.getSwitchText(this, settings.getPushEnabled(true)));
            adapter.notifyItemChanged(adapter.getItems().indexOf(pushItem));
        } else if (requestCode == 25 && resultCode == RESULT_OK) {
            SettingItemInfo baseItem = tfCardItem;
            if (baseItem == null) {
                return;
            }
            // The alarm screen's result updates the inherited tfCardItem. It shows as on for any
            // alarm mode other than "none".
            baseItem.setContent(DeviceStateUtils.getSwitchText(this, !settings.getAlarmMode().equals("none")));
            adapter.notifyItemChanged(adapter.getItems().indexOf(tfCardItem));
        } else if (requestCode == 20 && resultCode == RESULT_OK) {
            SettingItemInfo baseItem = powerModeItem;
            if (baseItem == null) {
                return;
            }
            baseItem.setContent(DeviceStateUtils.getSwitchText(this, settings.getPowerSaveEnabled(true)));
            adapter.notifyItemChanged(adapter.getItems().indexOf(powerModeItem));

        } else if (requestCode != 21 || resultCode != RESULT_OK) {
            if (requestCode == 24) { //工作模式切换
                if (data != null && this.workModeItem != null) {
                    String mode = null;
                    int nameId = -1;
                    // A missing extra gives 2. The value is cached, so the next workModeIndex call
                    // returns it. An index outside 0 to 3 leaves mode null, so nothing is written
                    // to the device.
                    cachedWorkMode = data.getIntExtra("work_mode", 2);
                    switch (cachedWorkMode) {
                        case 3:
                            mode = "autoLongAliveMode";
                            nameId = isModeSupported("normalMode") ? StringResourceIds.workModeAuto : StringResourceIds.workModeNormal;
                            break;
                        case 2:
                            mode = "normalMode";
                            nameId = StringResourceIds.workModeNormal;
                            break;
                        case 1:
                            mode = "lowPowerMode";
                            nameId = StringResourceIds.workModeLow;
                            break;
                        case 0:
                            mode = "ultraLowPowerMode";
                            nameId = StringResourceIds.workModeUltraLow;
                            break;
                    }


                    if (mode != null) {
                        // The row text joins the battery level and the mode name, for example
                        // "60%" and the normal label. The device is then told the mode string.
                        String summary = formatSummary(getBatteryLevelText(), nameId);
                        settingsEditor.setWorkMode(mode);
                        workModeItem.setContent(summary);
                    }

                    int position = adapter.getItems().indexOf(workModeItem);
                    // The row is only redrawn when its index is above 0, which also skips a
                    // missing row at -1.
                    if (position > 0) {
                        adapter.notifyItemChanged(position);
                    }
                }
            } else if (requestCode == 26) {
                if (data != null && this.talkModeItem != null) {
                    // Any returned value other than "call" shows the intercom label. The device is
                    // sent the value exactly as it was returned.
                    String mode = data.getExtras().getString("bundle_key_talk_mode");
                    settingsEditor.setTalkMode(mode);
                    String talkMode = "call".equals(mode)
                            ? getStringRes(StringResourceIds.talkModeCall)
                            : getStringRes(StringResourceIds.talkModeIntercom);
                    this.talkModeItem.setContent(talkMode);
                    adapter.notifyItemChanged(adapter.getItems().indexOf(this.talkModeItem));
                }
            } else if (requestCode == 27 && this.networkModeItem != null) {
                // The returned intent is not read. The mode comes from settings, trying
                // getNetworkMode(true) first and falling back to getNetworkMode(false) when that
                // gives null.
                String mode = settings.getNetworkMode(true);
                if (mode == null) {
                    mode = settings.getNetworkMode(false);
                }
                this.networkModeItem.setContent(DeviceStateUtils.getNetworkModeName(this, mode));
                adapter.notifyItemChanged(adapter.getItems().indexOf(this.networkModeItem));
            }
        }
    }

    /**
     * The status is lowercased, so "NONE" also counts as none. The result is empty when the status
     * is missing, empty or none, or when the level is outside 0 to 100. Otherwise the level
     * becomes text, for example 75 gives "75%".
     */
    private String getBatteryLevelText() {
        String status = settings.getBatteryStatus(channelIndex);
        if (status != null) {
            status = status.toLowerCase();
        }
        if (TextUtils.isEmpty(status) || TextUtils.equals(status, "none")) {
            return "";
        }

        int val = settings.getBatteryLevel(channelIndex);
        if (val < 0 || val > 100) {
            return "";
        }
        return val + "%";
    }
    /**
     * nameId == -1 means no mode name, so only the battery text remains.
     */
    private String formatSummary(String batteryText, int nameId) {
        return joinSummary(batteryText, nameId == -1 ? "" : getStringRes(nameId));
    }
    /**
     * null counts as empty. When either part is empty, the other is returned alone with no
     * separator. Otherwise the result is battery, " - ", then the trimmed mode name; for example
     * "75%" and " Normal" give "75% - Normal".
     */
    private String joinSummary(String batteryText, String modeName) {
        if (batteryText == null) {
            batteryText = "";
        }
        if (modeName == null) {
            modeName = "";
        }
        if (batteryText.isEmpty() || modeName.isEmpty()) {
            return batteryText + modeName;
        }
        return batteryText + " - " + modeName.trim();
    }

    @Override
    protected void onDestroy() {
        // The lists are cleared and the update and wait dialogs dismissed before the superclass
        // teardown.
        this.expandItem = null;
        if (this.linkedItems != null) {
            this.linkedItems.clear();
            this.linkedItems = null;
        }
        if (this.cloudItems != null) {
            this.cloudItems.clear();
            this.cloudItems = null;
        }
        if (updateDialog != null) {
            updateDialog.dismiss();
        }
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
        super.onDestroy();
    }
}
