/*
 * Builds and maintains the settings list for a gateway-style device on top of
 * DeviceSettingActivity. buildItems keeps only the first row from the parent list and appends a
 * row for each setting the device reports. It collects channel rows in channelItems behind a
 * placeholder at index 0, and that group replaces secondaryItems in itemGroups. onItemClick
 * dispatches by comparing row titles with resource strings and routes to other screens with
 * request codes. onActivityResult, a local broadcast receiver and the firmware check callback
 * later patch single rows and notify the adapter; the receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.bravora.modulemain.activity.setting;

import app.cloud.ApiManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.device.DeviceCheckFWInfo;
import com.dalvafen.http.pojo.device.DeviceFWInfo;
import com.bravora.commonutils.dialog.ListDialogFragment;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.utils.encryption.EncryptionUtil;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulemain.R;
import com.bravora.modulemain.adapter.SettingItemRecyclerAdapter;
import com.bravora.modulemain.dialog.SelectChannelDialog;
import com.bravora.modulemain.pojo.SettingItemInfo;
import com.bravora.modulemain.utils.DeviceStateUtils;
import com.bravora.modulesrc.StringResourceIds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 网关设备的设置页面
 */
public class GatewaySettingActivityV2 extends DeviceSettingActivity implements SelectChannelDialog.OnChannelSelectListener {

    /**
     * Kept at index 0 of channelItems, so channel n's row sits at index n + 1; initData gives it
     * its title and item type 8.
     */
    protected SettingItemInfo placeholderItem;
    private SettingItemInfo passwordItem;
    /**
     * These row fields are reassigned only when buildItems finds the matching setting, otherwise
     * they keep their earlier value; onActivityResult checks the alarm rows for null before
     * updating them.
     */
    private SettingItemInfo languageItem;
    private SettingItemInfo channelCountItem;
    private SettingItemInfo alarmVoiceItem;
    private SettingItemInfo alarmVoiceCustomItem;
    /**
     * Channel rows shown as their own group, rebuilt by buildItems and indexed by channel + 1
     * because of the placeholder.
     */
    private List<SettingItemInfo> channelItems;
    private SettingItemInfo firmwareItem;

    /**
     * 默认的网关通道数量上限
     */
    private int maxChannelCount = 14;

    private ListDialogFragment languageDialog;
    private SelectChannelDialog channelDialog;

    /**
     * Created in onCreate and set to null in onDestroy after unregistering, so the null check
     * there prevents a second unregister.
     */
    private BroadcastReceiver optionChangeReceiver;
    /**
     * Language codes reported by the device, refreshed on each buildItems; null makes
     * showLanguageDialog fall back to two fixed entries.
     */
    private List<String> languageList;

    @Override
    protected void initData() {
        // headerItem is inherited and is retitled only after the parent's initData has run.
        super.initData();
        channelItems = new ArrayList<>();
        placeholderItem = new SettingItemInfo();
        placeholderItem.setTitle(getSourceString(StringResourceIds.a1));
        placeholderItem.setItemType(8);
        headerItem.setTitle(getSourceString(StringResourceIds.w3));
        languageDialog = new ListDialogFragment();
    }

    @Override
    protected void refreshRestText() {
        super.refreshRestText();
        // Replaces the text only when the parent left the view visible, so a hidden view stays
        // hidden and untouched.
        if (mRestTv.getVisibility() == View.VISIBLE) {
            mRestTv.setText(StringResourceIds.yf);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        optionChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only OPTION_TYPE 5 broadcasts for this device's UID are handled; a missing type
                // defaults to 0 and is ignored.
                if ("DEVICE_OPTION_CHANGED".equals(intent.getAction())) {
                    int optionType = intent.getIntExtra("OPTION_TYPE", 0);
                    if (optionType == 5) {
                        String eseeId = intent.getStringExtra("uid_key");
                        if (!TextUtils.isEmpty(eseeId) && eseeId.equals(mDevice.getUID())) {
                            int channel = intent.getIntExtra("channel", -1);
                            // A missing channel extra gives -1 and fails the range check; the row
                            // is read at channel + 1 because the placeholder holds index 0, so
                            // channel 0 maps to the first real channel row.
                            if (channel >= 0 && channel < channelItems.size()) {
                                SettingItemInfo channelItemInfo = channelItems.get(channel + 1);
                                channelItemInfo.setTitle(mDevice.getCameraInfo(channel).getName());
                                // The row object is looked up in the adapter's data to find its
                                // current position, and only that position is refreshed.
                                adapter.notifyItemChanged(adapter.getData().indexOf(channelItemInfo));
                            }
                        }
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter("DEVICE_OPTION_CHANGED");
        // Registered through LocalBroadcastManager, so only broadcasts sent inside this app's
        // process reach the receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(optionChangeReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (optionChangeReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(optionChangeReceiver);
            optionChangeReceiver = null;
        }
    }

    @Override
    protected void initTitle() {
        setPageTitle(getSourceString(StringResourceIds.ag));
    }

    @Override
    public void onItemClick(View view, SettingItemInfo item, int position) {
        super.onItemClick(view, item, position);
        // Rows are matched by title against resource strings in this order. A title that matches
        // none falls through to openChannelSetting, which ignores titles that are not a camera
        // name. The password row built in buildItems uses the StringResourceIds.iu title, so
        // clicking it opens the device setting manager.
        if (item.getTitle().equals(getSourceString(StringResourceIds.k2))) {
            // When isFNKStyle is true, clicking the language row does nothing.
            if (!JAODMManager.mJAODMManager.getJaMe().isFNKStyle()) {
                //语音切换\语言设置
                showLanguageDialog();
            }
        } else if (item.getTitle().equals(getSourceString(StringResourceIds.zd))) {
            openAudioVolume();
        } else if (item.getTitle().equals(getSourceString(StringResourceIds.I2))) {
            //SD卡设置
            openTfCardSetting();
        } else if (item.getTitle().equals(getSourceString(StringResourceIds.H2))) {
            //固件版本升级
            openFirmwareUpgrade();
        } else if (item.getTitle().equals(getSourceString(StringResourceIds.e9))) {
            //启用通道数量
            onChannelCountClick();
        } else if (item.getTitle().equals(getSourceString(StringResourceIds.z9))) {
            //自定义报警声
            openAlarmVoiceCustom();
        } else if (item.getTitle().equals(getSourceString(StringResourceIds.Yq))) {
            //语音播放报警声
            openVoiceAlarmSetting();
        } else if (item.getTitle().equals(getSourceString(StringResourceIds.Oj))) {
            //4G管理
            openLteManager();
        } else if (item.getTitle().equals(getSourceString(StringResourceIds.iu))) {
            //设备设置管理
            openDeviceSettingManager();
        } else {
            //通道设置
            openChannelSetting(item);
        }

    }

    private void onChannelCountClick() {
        // Device type 3 gets a toast instead of the dialog.
        if (mDeviceType == 3) {
            //该设备类型不支持设置启用通道数量
            ToastUtils2.show(this, getSourceString(StringResourceIds.Ja));
            return;
        }
        showChannelCountDialog();
    }

    private void showChannelCountDialog() {
        // The dialog and its listener are created once and reused, while its rows are rebuilt on
        // every show.
        if (channelDialog == null) {
            channelDialog = new SelectChannelDialog(this);
            channelDialog.setOnChannelSelectListener(this);
        }
        channelDialog.show();
        channelDialog.mSelectLine.setVisibility(View.VISIBLE);
        channelDialog.mSelectTv.setText(getSourceString(StringResourceIds.f9));
        channelDialog.mConfirmTv.setTextColor(getResources().getColor(R.color.A));
        List<SelectChannelDialog.ChannelItem> channelItemList = new ArrayList<>();
        // The current enabled count decides which row is highlighted and which index is selected.
        int channelCount = settings.getEnabledChannelCount(true);
        // Rows are numbered 1 to maxChannelCount inclusive, so the default 14 gives 14 rows, with
        // row i at index i - 1.
        for (int i = 1; i < maxChannelCount + 1; i++) {
            SelectChannelDialog.ChannelItem channelItem = new SelectChannelDialog.ChannelItem();
            channelItem.setName(getSourceString(StringResourceIds.g9) + " " + i);
            if (i == channelCount) {
                channelItem.setTextColor(getResources().getColor(R.color.A));
            } else {
                channelItem.setTextColor(getResources().getColor(R.color.E0));
            }
            channelItemList.add(channelItem);
        }
        channelDialog.setData(channelItemList);
        // A count of 4 selects and scrolls to index 3.
        channelDialog.setSelectedIndex(channelCount - 1);
        channelDialog.scrollToPosition(channelCount - 1);
        channelDialog.setDefaultTextColor(getResources().getColor(R.color.E0));
    }

    @Override
    public void onChannelSelected(View view, int position, SelectChannelDialog.ChannelItem item, int rowIndex) {
        // rowIndex is zero-based, so the enabled count is rowIndex + 1; for example, row 0 enables
        // 1 channel, and the row text shows the same number.
        settingsEditor.setEnabledChannelCount(rowIndex + 1);
        channelCountItem.setContent(getSourceString(StringResourceIds.g9) + " " + (rowIndex + 1));
        adapter.notifyItemChanged(adapter.getData().indexOf(channelCountItem));
    }

    private void showLanguageDialog() {
        // Items are cleared first because the same dialog fragment is reused on every open.
        languageDialog.clearItems();
        if (languageList != null) {
            for (String language : languageList) {
                languageDialog.addItem(DeviceStateUtils.getLanguageName(this, language), language);
            }
        } else {
            languageDialog.addItem(DeviceStateUtils.getLanguageName(this, "chinese"), "chinese");
            languageDialog.addItem(DeviceStateUtils.getLanguageName(this, "english"), "english");
        }
        // The current language marks the selected entry, and the listener is replaced on each
        // call.
        languageDialog.setSelectedKey(settings.getLanguage(true));
        languageDialog.setOnItemSelectedListener(new ListDialogFragment.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View view, ListDialogFragment.ListItem item, int position) {
                final String language = item.getKey();
                // A choice is written to both settingsEditor and mOptionSession, then only the
                // language row is refreshed.
                settingsEditor.setLanguage(language);
                mOptionSession.setLanguage(language);
                languageItem.setContent(DeviceStateUtils.getLanguageName(GatewaySettingActivityV2.this, language));
                adapter.notifyItemChanged(adapter.getData().indexOf(languageItem));
            }
        });
        languageDialog.show(getSupportFragmentManager(), "DeviceSettingActivity");
    }

    @Override
    protected void buildItems() {
        // The parent builds its list first. Every row after index 0 is then removed, walking
        // backwards so each removal leaves the indices still to be visited unchanged.
        super.buildItems();
        for (int k = items.size() - 1; k >= 1; k--) {
            items.remove(k);
        }
        // channelItems restarts with just the placeholder, which keeps channel n at index n + 1.
        channelItems.clear();
        channelItems.add(placeholderItem);
        for (int k = 1; k < channelItems.size(); k++) {
            channelItems.remove(k);
        }
        // A null result means the password state is unknown, so no password row is added.
        Boolean hasPassword = settings.isPasswordSet();
        if (hasPassword != null) {
            String password = EncryptionUtil.decrypt(settings.getPassword());
            String content = hasPassword ? password : "";
            final boolean isGateway = mDevice.isGateway();
            // For a gateway that is not connected the shown password is blanked, so a set password
            // displays StringResourceIds.T0 instead of the decrypted value; when no password is
            // set the row displays StringResourceIds.U0.
            String shownPassword = isGateway && !"connected".equals(settings.getConnectionState()) ? "" : password;
            if (hasPassword && TextUtils.isEmpty(shownPassword)) {
                content = getSourceString(StringResourceIds.T0);
            } else if (!hasPassword) {
                content = getSourceString(StringResourceIds.U0);
            }
            passwordItem = SettingItemRecyclerAdapter.createItem(2, getSourceString(StringResourceIds.iu), content);
            passwordItem.setEnablePadding(true);
            items.add(passwordItem);
        }

        // The LTE row appears only when the device reports LTE info; building it also refreshes
        // the package and requests the signal while it is still -1.
        if (!TextUtils.isEmpty(settings.getLteInfo())) {
            SettingItemInfo lteItem = SettingItemRecyclerAdapter.createItem(2, getSourceString(StringResourceIds.Oj), "");
            lteItem.setEnablePadding(true);
            items.add(lteItem);
            mDevice.getLTE().refreshPackage();
            if (-1 == mDevice.getLTE().getSignal()) {
                mDevice.getLTE().requestSignal(null, false);
            }
        }

        // Each optional row below is added only when its getter returns non-null, and the order of
        // these blocks is the order of the rows on screen.
        Boolean enableEmailPush = settings.getEmailPushEnabled(false);
        if (enableEmailPush != null) {
            SettingItemInfo emailPushItem = SettingItemRecyclerAdapter.createItem(3, getSourceString(StringResourceIds.W7), "");
            emailPushItem.setEnablePadding(true);
            emailPushItem.setCheckBoxEnable(enableEmailPush);
            items.add(emailPushItem);
        }

        languageList = settings.getSupportedLanguages();
        if (languageList != null) {
            languageItem = SettingItemRecyclerAdapter.createItem(2, getSourceString(StringResourceIds.k2), DeviceStateUtils.getLanguageName(this, settings.getLanguage(false)), getSourceString(StringResourceIds.l2));
            languageItem.setEnablePadding(true);
            items.add(languageItem);
        }

        if (settings.getSpeakerVolume(false) != null || settings.getMicVolume(false) != null) {
            SettingItemInfo audioItem = SettingItemRecyclerAdapter.createItem(2, getSourceString(StringResourceIds.zd), "", getSourceString(StringResourceIds.Ad));
            audioItem.setEnablePadding(true);
            items.add(audioItem);
        }

        Boolean alarmVoice = settings.getAlarmVoiceEnabled(false);
        if (alarmVoice != null) {
            alarmVoiceItem = SettingItemRecyclerAdapter.createItem(2, getSourceString(StringResourceIds.z9), DeviceStateUtils.getSwitchText(this, alarmVoice));
            alarmVoiceItem.setEnablePadding(true);
            items.add(alarmVoiceItem);
        }

        Boolean alarmVoiceCustom = settings.getVoiceAlarmEnabled(false);
        if (alarmVoiceCustom != null) {
            alarmVoiceCustomItem = SettingItemRecyclerAdapter.createItem(2, getSourceString(StringResourceIds.Yq), DeviceStateUtils.getSwitchText(this, alarmVoiceCustom));
            alarmVoiceCustomItem.setEnablePadding(true);
            items.add(alarmVoiceCustomItem);
        }

        SettingItemInfo diskItem = SettingItemRecyclerAdapter.createItem(2, getSourceString(StringResourceIds.I2), "");
        items.add(diskItem);

        // The firmware check starts before firmwareItem is reassigned; its callback reads the
        // field later, inside a posted runnable.
        checkFirmwareUpdate();
        firmwareItem = SettingItemRecyclerAdapter.createItem(2, getSourceString(StringResourceIds.H2), "");
        items.add(firmwareItem);

        // For a count of 4 the row content is StringResourceIds.g9 followed by " 4".
        Integer channelCount = settings.getEnabledChannelCount(false);
        if (channelCount != null) {
            channelCountItem = SettingItemRecyclerAdapter.createItem(2, getSourceString(StringResourceIds.e9), getSourceString(StringResourceIds.g9) + " " + channelCount, getSourceString(StringResourceIds.u9));
            items.add(channelCountItem);
        }
            // Adds one row per channel, titled with the camera name and tagged with its channel
            // number. A gateway marks a row unchecked when getChannelState is null or 0; other
            // devices do so when isChannelEnabled is null or false.
            if (settings.supportChannelSetting()) {
                for (int channel = 0; channel < settings.getChannelNum(); channel++) {
                    SettingItemInfo channelItem = SettingItemRecyclerAdapter.createItem(2,
                            mDevice.getCameraInfo(channel).getName(), "");
                    channelItem.setEnablePadding(true);
                    channelItem.setChannel(channel);
                    if (mDevice.isGateway()) {
                        Integer channelStatus = settings.getChannelState(channel);
                        if (channelStatus == null || channelStatus == 0) {
                            channelItem.setUnCheckStatus(true);
                        }
                    } else {
                        Boolean channelStatus = settings.isChannelEnabled(channel);
                        if (channelStatus == null || !channelStatus) {
                            channelItem.setUnCheckStatus(true);
                        }
                    }
                    channelItems.add(channelItem);
                }
            }

        // The voice prompt toggle goes into items, while the channel rows stay in their own group.
        if (settings.isVoicePromptEnabled(false) != null) {
            SettingItemInfo tipVoice = SettingItemRecyclerAdapter.createItem(3, getSourceString(StringResourceIds.rs), "", getSourceString(StringResourceIds.ss));
            tipVoice.setEnablePadding(true);
            tipVoice.setCheckBoxEnable(settings.isVoicePromptEnabled(false));
            items.add(tipVoice);
        }
        // The parent's secondaryItems group is swapped for channelItems, which is appended as the
        // last group.
        itemGroups.remove(secondaryItems);
        itemGroups.add(channelItems);
    }

    @Override
    protected void onResume() {
        // Refreshes the password row each time the screen resumes, for example after returning
        // from the device setting manager; it does nothing if buildItems never created the row.
        super.onResume();
        if (passwordItem == null) {
            return;
        }
        Boolean hasPassword = settings.isPasswordSet();
        if (hasPassword != null && hasPassword) {
            String password = settings.getPassword();
            // For an unconnected gateway the stored value is blanked before decryption, and an
            // empty decryption result is shown as an empty string.
            if (mDevice.isGateway() && !"connected".equals(settings.getConnectionState())) {
                password = "";
            }
            // A null stored password leaves the row text unchanged.
            if (password != null) {
                String psw = EncryptionUtil.decrypt(password);
                password = !TextUtils.isEmpty(psw) ? psw : "";
                passwordItem.setContent(password);
                adapter.notifyDataSetChanged();
            }
        } else {
            passwordItem.setContent(getSourceString(StringResourceIds.U0));
            adapter.notifyDataSetChanged();
        }
    }

    private void openFirmwareUpgrade() {
        // Request code 13 has no case in onActivityResult, so a result from this screen changes no
        // row.
        IRouter builder = Router.build("com.bravora.modulemain.activity.setting.GateWayFirmwareUpgradeActivity");
        builder.with("uid_key", mDevice.getUID());
        builder.requestCode(13);
        builder.go(this);
    }

    private void openTfCardSetting() {
        IRouter builder = Router.build("com.bravora.modulemain.activity.setting.TFCardSettingActivity");
        // uid_key here comes from getInfo().getEseeid() rather than getUID(); request code 12 has
        // no case in onActivityResult.
        builder.with("uid_key", mDevice.getInfo().getEseeid());
        builder.requestCode(12);
        builder.go(this);
    }

    private void openLteManager() {
        final Bundle bundle = new Bundle();
        bundle.putString("uid_key", mDevice.getUID());
        bundle.putInt("from", 2);
        IRouter builder = Router.build("com.bravora.modulemain.activity.lte.LTEManagerActivity");
        builder.with(bundle);
        builder.go(this);
    }

    private void openDeviceSettingManager() {
        IRouter builder = Router.build("com.bravora.modulemain.activity.setting.DeviceSettingManagerActivity");
        builder.with("uid_key", mDevice.getInfo().getEseeid());
        builder.with("act_type", 8);
        // Request code 11 has no case in onActivityResult, so the password row is instead
        // refreshed by onResume.
        builder.requestCode(11);
        builder.go(this);
    }

    private void openChannelSetting(SettingItemInfo item) {
        if (!settings.supportChannelSetting()) {
            return;
        }
        // The row title is compared with each camera name, and the first match opens the screen
        // with the row's own channel number. Request code 44678 makes onActivityResult refresh
        // that channel's row.
        int channelCount = settings.getChannelNum();
        for (int channel = 0; channel < channelCount; channel++) {
            if (item.getTitle().equals(mDevice.getCameraInfo(channel).getName())) {
                IRouter builder = Router.build("com.bravora.modulemain.activity.setting.GatewayChannelSettingActivityV2");
                builder.with("uid_key", mDevice.getUID());
                builder.with("channel", item.getChannel());
                builder.with("from", 17);
                builder.requestCode(44678);
                builder.go(this);
                return;
            }
        }
    }

    private void openVoiceAlarmSetting() {
        // f_type 5 with request 22 here, versus f_type 105 with request 14 in
        // openAlarmVoiceCustom, decides which switch onActivityResult re-reads on return.
        IRouter builder = Router.build("com.bravora.modulemain.activity.setting.AlarmVoiceCustomActivity");
        builder.requestCode(22);
        builder.with("uid_key", mDevice.getInfo().getEseeid());
        builder.with("f_type", 5);
        builder.go(this);
    }

    private void openAlarmVoiceCustom() {
        IRouter builder = Router.build("com.bravora.modulemain.activity.setting.AlarmVoiceCustomActivity");
        builder.with("uid_key", mDevice.getInfo().getEseeid());
        // Request 14 returns to the alarmVoiceItem branch, which re-reads getAlarmVoiceEnabled.
        builder.with("f_type", 105);
        builder.requestCode(14);
        builder.go(this);
    }

    private void openAudioVolume() {
        // No request code is set, so returning from the volume screen updates no row.
        IRouter builder = Router.build("com.bravora.modulemain.activity.setting.AudioVolumeActivity");
        builder.with("uid_key", mDevice.getInfo().getEseeid());
        builder.go(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, and each case matches a request code set by one of
        // the open methods.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 14:
                if (alarmVoiceItem == null) {
                    return;
                }
                // The switch state is re-read with argument true and shown as switch text in that
                // single row.
                Boolean alarmVoice = settings.getAlarmVoiceEnabled(true);
                alarmVoiceItem.setContent(DeviceStateUtils.getSwitchText(this, alarmVoice));
                adapter.notifyItemChanged(adapter.getData().indexOf(alarmVoiceItem));
                break;
            case 22:
                if (alarmVoiceCustomItem == null) {
                    return;
                }
                Boolean custom = settings.getVoiceAlarmEnabled(true);
                alarmVoiceCustomItem.setContent(DeviceStateUtils.getSwitchText(this, custom));
                adapter.notifyItemChanged(adapter.getData().indexOf(alarmVoiceCustomItem));
                break;
            case 44678:
                // The returned channel extra selects the row at channel + 1, skipping the
                // placeholder; a missing extra gives -1 and is ignored.
                if (channelItems == null || data == null) {
                    return;
                }
                int channel = data.getIntExtra("channel", -1);
                if (channel >= 0 && channel < channelItems.size()) {
                    SettingItemInfo settingItemInfo = channelItems.get(channel + 1);
                    // A returning channel screen marks that channel from its current state.
                    if (mDevice.isGateway()) {
                        Integer channelStatus = settings.getChannelState(channel);
                        settingItemInfo.setUnCheckStatus(channelStatus == null || channelStatus == 0);
                    } else {
                        Boolean channelStatus = settings.isChannelEnabled(channel);
                        settingItemInfo.setUnCheckStatus(channelStatus == null || !channelStatus);
                    }
                    adapter.notifyItemChanged(adapter.getData().indexOf(settingItemInfo));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemLongClick(View view, SettingItemInfo item, int position) {
        super.onItemLongClick(view, item, position);
    }

    /**
     * 检测固件是否有升级
     */
    private void checkFirmwareUpdate() {
        // Nothing is requested when the check is disabled or the device reports no firmware
        // version.
        if (!mFirmwareCheckEnabled) {
            return;
        }
        final String firmwareVideo = settings.getFirmwareVersion(-1);
        if (TextUtils.isEmpty(firmwareVideo)) {
            return;
        }

        // A single DeviceFWInfo is built from the device's firmware magic, id, version and ODM
        // number with release set to 1, and it is sent as a one-element batch.
        DeviceFWInfo deviceFWInfo = new DeviceFWInfo();
        deviceFWInfo.setFirmwareMagic(settings.getFirmwareMagic(-1));
        deviceFWInfo.setDeviceSn(settings.getDeviceId());
        deviceFWInfo.setSwVersion(firmwareVideo);
        deviceFWInfo.setOdmNum(settings.getOdmNum(-1));
        deviceFWInfo.setRelease(1);

        ApiManager.peekInstance()
                .getFileApi()
                .upgradeFirmwareBatch(new DeviceFWInfo[]{deviceFWInfo}, BaseInfo.class,
                        new ResultCallback<Integer, BaseInfo>() {
                            @Override
                            public void onResultBack(Integer requestCode, BaseInfo respond, IOException exception) {
                                // A result that arrives after the activity started finishing is
                                // dropped.
                                if (isFinishing()){
                                    return;
                                }
                                // Only code 1 with a non-null body is parsed, and the body's
                                // string form is read as a JSON list of DeviceCheckFWInfo. A null
                                // or empty list, or malformed JSON, leaves the row unchanged.
                                if (requestCode.intValue() == 1 && respond != null) {
                                    try {
                                        List<DeviceCheckFWInfo> result = GsonUtils.getGson()
                                                .fromJson(respond.toString(),
                                                        new TypeToken<List<DeviceCheckFWInfo>>() {
                                                        }.getType());
                                        if (result == null || result.isEmpty()) {
                                            return;
                                        }

                                        // The first entry with getNewFirmware() equal to 1 posts
                                        // one update and ends the loop, so several flagged entries
                                        // still cause a single refresh.
                                        for (DeviceCheckFWInfo info : result) {
                                            if (info.getNewFirmware() == 1) {
                                                // The red icon and refresh are posted through
                                                // handler instead of being applied inside the
                                                // network callback.
                                                handler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // The whole adapter is refreshed rather than one
                                                        // position.
                                                        firmwareItem.setRedIcon(true);
                                                        adapter.notifyDataSetChanged();
                                                    }
                                                });
                                                break;
                                            }
                                        }
                                    } catch (JsonSyntaxException e) {
                                        // 解析失败时忽略
                                    }
                                }
                            }
                        });
    }
}
