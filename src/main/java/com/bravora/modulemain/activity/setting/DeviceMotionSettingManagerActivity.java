/*
 * Shows and edits a device's motion detection options as one RecyclerView list, rebuilt by
 * refreshSettingItems from the values in mDeviceOptions. A row appears only when the device
 * reports its value, and rows that depend on a switch appear only while that switch is on; each
 * group is listed only if it holds more than its header. Taps and checkbox changes are told apart
 * by comparing the row title with localized strings. Each change is written through the editor
 * from mDeviceOptions.edit(), and then either one row is updated or the whole list is rebuilt.
 * Some row objects are cached in fields, so dialogs and onActivityResult can find the same row in
 * the adapter. Screens opened with request codes 12 and 14 report back through onActivityResult,
 * which re-reads the changed value.
 */
package com.bravora.modulemain.activity.setting;

import com.dalvafen.bussiness.device.config.DeviceSettingsEditor;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.google.gson.reflect.TypeToken;
import com.dalvafen.bussiness.event.DataCallback;
import com.dalvafen.bussiness.event.EventDispatcher;
import com.dalvafen.http.pojo.device.database.LocalToneInfo;
import com.bravora.commonutils.dialog.BottomListDialog;
import com.bravora.commonutils.dialog.ListDialogFragment;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.odm.JAODMConfigInfo;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.commonutils.utils.LocaleUtils;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.adapter.SettingItemRecyclerAdapter;
import com.bravora.modulemain.base.BaseSettingActivity;
import com.bravora.modulemain.decoration.SettingItemDecoration;
import com.bravora.modulemain.helper.report.SettingHelper;
import com.bravora.modulemain.pojo.SettingItemInfo;
import com.bravora.modulemain.utils.DeviceStateUtils;
import com.bravora.modulesrc.StringResourceIds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * This screen shows motion detection settings in four titled groups plus trailing alert tone rows.
 * It writes changes through deviceController and rebuilds the list from mDeviceOptions.
 */
public class DeviceMotionSettingManagerActivity extends BaseSettingActivity implements SettingItemRecyclerAdapter.OnItemCheckListener2, SettingItemRecyclerAdapter.OnItemCheckListener, BottomListDialog.OnConfirmListener {

    /**
     * Bound by ButterKnife.bind in onCreate, so it is null until then and initView has to run
     * after binding.
     */
    @BindView(R2.id.jv_motion_setting)
    JARecyclerView mRecyclerView;

    /**
     * Created in initView; every visible change goes through setData, notifyItemChanged or
     * notifyDataSetChanged on it.
     */
    private SettingItemRecyclerAdapter adapter;
    /**
     * Each group list starts with its header row on every rebuild; allItems is the flattened list
     * handed to the adapter.
     */
    private List<SettingItemInfo> allItems, firstGroupItems, secondGroupItems, thirdGroupItems, fourthGroupItems, extraItems;
    private ListDialogFragment listDialog;
    /**
     * Taken from the first ODM setting of type videoSetting in initData; when true the top motion
     * detection toggle is left out, and it stays false when no such setting exists.
     */
    private boolean videoSettingEnabled;
    /**
     * Holds the four group lists in display order; refreshSettingItems copies a group into
     * allItems only when it has more than its header.
     */
    protected List<List<SettingItemInfo>> itemGroups;
    /**
     * Group title rows of item type 0, created once and put back at the front of their group by
     * clearSettingLists(true).
     */
    protected SettingItemInfo headerItemOne, headerItemTwo, headerItemThree, headerItemFour;
    private MessageDialog tipDialog;
    /**
     * Rows kept across rebuilds so only their checkbox or text changes; the dialogs look these
     * same objects up in the adapter data to notify a single position. recordToggleItem carries
     * the light alarm switch.
     */
    private SettingItemInfo alarmToggleItem, voicePriorityItem, alarmPriorityItem, pushToggleItem, pushSwitchItem,
            voicePushItem, recordToggleItem, lightAlarmItem, durationItem, mainSubItem;
    /**
     * Alert tone rows, created lazily the first time the tone conditions hold during a rebuild;
     * toneItem stays null until then, and dividerItem is placed just before it at the end of the
     * list.
     */
    private SettingItemInfo toneItem, normalOption, alternateOption, dividerItem;
    private BottomListDialog durationDialog;
    /**
     * Set during a rebuild to the inverse of the alert tone value and passed on to
     * updateOptionIcons.
     */
    private boolean motionEnabled;
    /**
     * Uptime in milliseconds of the last accepted checkbox change, used by the 350 ms debounce in
     * onItemCheckChanged; starts at 0.
     */
    private long lastClickTime;
    /**
     * The settings' shared editor: changes wait until the settings menu closes.
     */
    private DeviceSettingsEditor deviceController;
    private SettingHelper settingHelper;

    @Override
    public void onBackPressed() {
        // Both exit paths report RESULT_OK to the caller before closing.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @OnClick(R2.id.vee_setting_back)
    void onClickBack(View view) {
        // Same result as the back key, so the caller sees one outcome for either exit.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Builds and styles the dialog only on the first call and reuses it afterwards; each call
     * replaces the message and the button listener, so the latest tip text is the one shown.
     */
    private void showTipDialog(String desc) {
        if (tipDialog == null) {
            tipDialog = new MessageDialog(this);
            // The first show happens here, so the check at the end does not show the dialog a
            // second time.
            tipDialog.show();
            tipDialog.titleView.setVisibility(View.VISIBLE);
            tipDialog.titleView.setText(StringResourceIds.TIP_TITLE);
            tipDialog.titleView.setTextSize(16.0F);
            tipDialog.titleView.setTextColor(getResources().getColor(R.color.tip_dialog_title));
            tipDialog.setTitleTopMargin(14.0F);
            tipDialog.setCanceledOnTouchOutside(false);
            tipDialog.messageView.setTextColor(getResources().getColor(R.color.tip_dialog_message));
            tipDialog.messageView.setTextSize(16.0F);
            tipDialog.setMessageMargins(7.0F, 15.0F, 7.0F, 15.0F);
            tipDialog.useSingleButton();
            tipDialog.rightButton.setText(StringResourceIds.TIP_CONFIRM);
        }
        tipDialog.messageView.setText(desc);
        // Re-set on every call; it only dismisses, because the caller has already written the
        // setting.
        tipDialog.rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tipDialog.isShowing()) {
                    tipDialog.dismiss();
                }
            }
        });
        if (!tipDialog.isShowing()) {
            tipDialog.show();
        }
    }

    /**
     * Offers 10, 20 and 30 in the duration format and preselects the option whose text equals the
     * current duration row text; onConfirm maps the picked index back to the value.
     */
    private void showDurationPicker() {
        if (durationDialog == null) {
            durationDialog = new BottomListDialog();
            durationDialog.setOnConfirmListener(this);
        }
        List<BottomListDialog.ItemInfo> data = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            try {
                BottomListDialog.ItemInfo info = new BottomListDialog.ItemInfo();
                // For i = 0, 1, 2 this gives (i + 1) * 10 = 10, 20, 30; a format failure skips
                // only that option.
                String item = String.format(getSourceString(StringResourceIds.DURATION_FORMAT), (i + 1) * 10);
                info.setText(item);
                info.setSelected(item.equals(durationItem.getContent()));
                data.add(info);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        durationDialog.setTitle(getSourceString(StringResourceIds.DURATION_DIALOG_TITLE));
        durationDialog.setItems(data, 0);
        // The tag DurationTime is what onConfirm checks to route the choice back here.
        durationDialog.show(getSupportFragmentManager(), "DurationTime");
    }

    /**
     * Rebuilds the list from scratch on every call. Any exception ends the rebuild and is only
     * printed, so rows gathered before a failure that comes ahead of setData never reach the
     * adapter.
     */
    private void refreshSettingItems() {
        // Empties every list and puts each header back at the front of its group, so every group
        // starts at size 1.
        clearSettingLists(true);
        try {
            //-------------Head Section-----------start
            boolean resultEnabled = mDeviceOptions.getMotionEnabled(true);

            // The head toggle appears only when the ODM videoSetting entry is off or missing.
            if (!videoSettingEnabled) {
                SettingItemInfo item = SettingItemRecyclerAdapter.createItem(3, getSourceString(StringResourceIds.MOTION_DETECTION), "", "");
                item.setCheckBoxEnable(resultEnabled);
                item.setEnablePadding(true);
                allItems.add(item);
            }

            // With motion detection off, only the head toggle is shown (or nothing, when
            // videoSettingEnabled is true), and every group is skipped.
            if (!resultEnabled) {
                adapter.setData(allItems);
                return;
            }
            //-------------Head Section-----------end

            //----------------------------------------------------
            //------------First Section-----------start
            Boolean alarmAudioEnabled = mDeviceOptions.getAlarmAudioEnabled(true);

            // A null value means the device does not report this setting, so no row is built for
            // it.
            if (alarmAudioEnabled != null) {
                if (alarmToggleItem == null) {
                    alarmToggleItem = SettingItemRecyclerAdapter.createItem(3, getSourceString(StringResourceIds.ALARM_AUDIO), "", getSourceString(StringResourceIds.ALARM_AUDIO_DESC));
                    alarmToggleItem.setCheckBoxEnable(alarmAudioEnabled);
                    alarmToggleItem.setEnablePadding(true);
                } else {
                    alarmToggleItem.setCheckBoxEnable(alarmAudioEnabled);
                }
                // When the ODM isFNKStyle() check is true, the row is kept up to date but not
                // listed.
                if (!JAODMManager.mJAODMManager.getJaMe().isFNKStyle()) {
                    firstGroupItems.add(alarmToggleItem);
                }
            }

            String voicePriority = mDeviceOptions.getVoicePriority(true);
            // Needs both values; the row is listed only while alarm audio is on, so turning alarm
            // audio off hides it on the next rebuild.
            if (voicePriority != null && alarmAudioEnabled != null) {
                if (voicePriorityItem == null) {
                    voicePriorityItem = SettingItemRecyclerAdapter.createItem(2, getSourceString(StringResourceIds.VOICE_PRIORITY), DeviceStateUtils.getPriorityText(this, voicePriority));
                    voicePriorityItem.setEnablePadding(true);
                } else {
                    voicePriorityItem.setContent(DeviceStateUtils.getPriorityText(this, voicePriority));
                }
                if (alarmAudioEnabled) {
                    firstGroupItems.add(voicePriorityItem);
                }
            }

            Boolean pushEnabled = mDeviceOptions.getPushEnabled(true);
            if (pushEnabled != null) {
                if (pushToggleItem == null) {
                    pushToggleItem = SettingItemRecyclerAdapter.createItem(3, getSourceString(StringResourceIds.PUSH_TOGGLE), "", getSourceString(StringResourceIds.PUSH_TOGGLE_DESC));
                    pushToggleItem.setCheckBoxEnable(pushEnabled);
                    pushToggleItem.setEnablePadding(true);
                } else {
                    pushToggleItem.setCheckBoxEnable(pushEnabled);
                }

                firstGroupItems.add(pushToggleItem);
            }
            //------------First Section-----------end
            //----------------------------------------------------
            //------------Second Section-----------start
            if (mDeviceOptions.getCordonRegion(true) != null) {
                // The presence of a cordon region decides whether the row leading to the cordon
                // screen exists; this row is built fresh on every rebuild and is not cached.
                SettingItemInfo item = SettingItemRecyclerAdapter.createItem(2, getSourceString(StringResourceIds.CORDON_SETTING), "", getSourceString(StringResourceIds.CORDON_SETTING_DESC));
                if (!JAODMManager.mJAODMManager.getJaMe().isFNKStyle()) {
                    secondGroupItems.add(item);
                }
            }

            String alarmPriority = mDeviceOptions.getAlarmPriority(true);
            if (alarmPriority != null) {
                if (alarmPriorityItem == null) {
                    alarmPriorityItem = SettingItemRecyclerAdapter.createItem(2, getSourceString(StringResourceIds.ALARM_PRIORITY), DeviceStateUtils.getPriorityText(this, alarmPriority));
                    alarmPriorityItem.setEnablePadding(true);
                } else {
                    alarmPriorityItem.setContent(DeviceStateUtils.getPriorityText(this, alarmPriority));
                }
                secondGroupItems.add(alarmPriorityItem);
            }
            //------------Second Section-----------end
            //----------------------------------------------------
            //------------Third Section-----------start
            Boolean autoClippingEnabled = mDeviceOptions.getAutoClippingEnabled(true);
            if (autoClippingEnabled != null) {
                SettingItemInfo item = SettingItemRecyclerAdapter.createItem(3, getSourceString(StringResourceIds.AUTO_CLIPPING), "", getSourceString(StringResourceIds.AUTO_CLIPPING_DESC));
                item.setCheckBoxEnable(autoClippingEnabled);
                thirdGroupItems.add(item);
            }

            // Unlike most reads here this one passes false, and mainSubItem is recreated on every
            // rebuild instead of being reused.
            String mainSubScreen = mDeviceOptions.getMainSubScreen(false);
            if (!TextUtils.isEmpty(mainSubScreen)) {
                mainSubItem = SettingItemRecyclerAdapter.createItem(2, getSourceString(StringResourceIds.MAIN_SUB_SCREEN), DeviceStateUtils.getStreamText(this, mainSubScreen));
                mainSubItem.setEnablePadding(true);
                thirdGroupItems.add(mainSubItem);
            }

            Integer durationValue = mDeviceOptions.getAlarmDuration(true);
            if (durationValue != null) {
                // Only positive durations get a row; if formatting fails, the bare number is
                // shown, e.g. 20 becomes "20".
                if (durationValue > 0) {
                    String duration;
                    try {
                        duration = String.format(getSourceString(StringResourceIds.DURATION_FORMAT), durationValue);
                    } catch (Exception e) {
                        e.printStackTrace();
                        duration = "" + durationValue;
                    }
                    if (durationItem == null) {
                        durationItem = SettingItemRecyclerAdapter.createItem(2, getSourceString(StringResourceIds.ALARM_DURATION), duration);
                        durationItem.setEnablePadding(true);
                    } else {
                        durationItem.setContent(duration);
                    }
                    thirdGroupItems.add(durationItem);
                }
            }
            //------------Third Section-----------end
            //----------------------------------------------------
            //------------Fourth Section-----------start
            boolean motionPushEnabled = mDeviceOptions.getMotionPushEnabled(true);
            // The motion push toggle has no null check, so it is always listed once motion
            // detection is on.
            SettingItemInfo item = SettingItemRecyclerAdapter.createItem(3, getSourceString(StringResourceIds.MOTION_PUSH), "", getSourceString(StringResourceIds.MOTION_PUSH_DESC));
            item.setCheckBoxEnable(motionPushEnabled);
            item.setEnablePadding(true);
            fourthGroupItems.add(item);

            List<Integer> pushSchedule = mDeviceOptions.getPushSchedule(true);
            // Needs a non-empty schedule, and the row is listed only while motion push is on.
            if (pushSchedule != null && !pushSchedule.isEmpty()) {
                SettingItemInfo pushScheduleItem = SettingItemRecyclerAdapter.createItem(2, getSourceString(StringResourceIds.PUSH_SCHEDULE), "");
                if (motionPushEnabled) {
                    fourthGroupItems.add(pushScheduleItem);
                }
            }

            Boolean pushSwitch = mDeviceOptions.getPushSwitch(true);
            if (pushSwitch != null) {
                if (pushSwitchItem == null) {
                    pushSwitchItem = SettingItemRecyclerAdapter.createItem(2, getSourceString(StringResourceIds.PUSH_SWITCH), DeviceStateUtils.getSwitchText(this, pushSwitch));
                    pushSwitchItem.setEnablePadding(true);
                } else {
                    pushSwitchItem.setContent(DeviceStateUtils.getSwitchText(this, pushSwitch));
                }
                if (!JAODMManager.mJAODMManager.getJaMe().isFNKStyle()) {
                    fourthGroupItems.add(pushSwitchItem);
                }
            }

            Boolean voicePush = mDeviceOptions.getVoicePush(true);
            // The voice push row also needs pushEnabled from the first group to be reported, but
            // does not depend on its value.
            if (voicePush != null && pushEnabled != null) {
                if (voicePushItem == null) {
                    voicePushItem = SettingItemRecyclerAdapter.createItem(2, getSourceString(StringResourceIds.VOICE_PUSH), DeviceStateUtils.getSwitchText(this, voicePush));
                    voicePushItem.setEnablePadding(true);
                } else {
                    voicePushItem.setContent(DeviceStateUtils.getSwitchText(this, voicePush));
                }
                fourthGroupItems.add(voicePushItem);
            }

            Boolean lightAlarmSwitch = mDeviceOptions.getLightAlarmEnabled(true);
            // recordToggleItem is the light alarm checkbox; the cached instance keeps its identity
            // across rebuilds.
            if (lightAlarmSwitch != null) {
                if (recordToggleItem == null) {
                    recordToggleItem = SettingItemRecyclerAdapter.createItem(3, getSourceString(StringResourceIds.LIGHT_ALARM), "", "");
                    recordToggleItem.setCheckBoxEnable(lightAlarmSwitch);
                    recordToggleItem.setEnablePadding(true);
                } else {
                    recordToggleItem.setCheckBoxEnable(lightAlarmSwitch);
                }
                fourthGroupItems.add(recordToggleItem);
            }

            Integer lightDurationValue = mDeviceOptions.getLightAlarmDuration(true);
            // Needs both values and a positive duration, and is listed only while the switch is
            // on; its text is still refreshed while hidden, which is why onActivityResult checks
            // that the row is in the adapter.
            if (lightAlarmSwitch != null && lightDurationValue != null) {
                if (lightDurationValue > 0) {
                    String time;
                    try {
                        time = String.format(getSourceString(StringResourceIds.DURATION_FORMAT), lightDurationValue);
                    } catch (Exception e) {
                        e.printStackTrace();
                        time = "" + lightDurationValue;
                    }
                    if (lightAlarmItem == null) {
                        lightAlarmItem = SettingItemRecyclerAdapter.createItem(2, getSourceString(StringResourceIds.LIGHT_ALARM_DURATION), time, getSourceString(StringResourceIds.LIGHT_ALARM_DURATION_DESC), "");
                        lightAlarmItem.setEnablePadding(true);
                    } else {
                        lightAlarmItem.setContent(time);
                    }
                    if (lightAlarmSwitch) {
                        fourthGroupItems.add(lightAlarmItem);
                    }
                }
            }

            Boolean cordonEnabled = mDeviceOptions.getCordonEnabled(true);
            // Built fresh on every rebuild; toggling it writes the value without a rebuild.
            if (cordonEnabled != null) {
                SettingItemInfo groupItem = SettingItemRecyclerAdapter.createItem(3, getSourceString(StringResourceIds.CORDON_ENABLE), "", getSourceString(StringResourceIds.CORDON_ENABLE_DESC));
                groupItem.setCheckBoxEnable(cordonEnabled);
                groupItem.setEnablePadding(true);
                fourthGroupItems.add(groupItem);
            }

            // When this config exists, the message light row becomes a plain navigation row
            // without a checkbox, and the alert tone rows are left out.
            boolean red_active = mDeviceOptions.getRedActiveConfig(false, 1) != null;

            Boolean msgLightSwitch = mDeviceOptions.getMsgLightSwitch(true);
            if (msgLightSwitch != null) {
                SettingItemInfo groupItem;
                if (red_active) {
                    groupItem = SettingItemRecyclerAdapter.createItem(2, getSourceString(StringResourceIds.MSG_LIGHT), "");

                } else {
                    groupItem = SettingItemRecyclerAdapter.createItem(3, getSourceString(StringResourceIds.MSG_LIGHT), "");
                    groupItem.setCheckBoxEnable(msgLightSwitch);
                    // Reports the shown state as 1 or 0 under sw1, so it fires on every rebuild
                    // while the row carries a checkbox.
                    settingHelper.recordSwitchEvent("sw1", msgLightSwitch ? 1 : 0);
                }
                groupItem.setEnablePadding(true);
                fourthGroupItems.add(groupItem);
            }

            //------------Fourth Section-----------end
            //----------------------------------------------------
            //------------Extras-----------start
            Boolean alertTone = mDeviceOptions.getAlertTone(true);
            // The tone rows are prepared only when red_active is false and both the switch and the
            // tone value are reported; this is the only place toneItem is created.
            if (!red_active && msgLightSwitch != null && alertTone != null) {
                // motionEnabled ends up true when the tone is off; updateOptionIcons then marks
                // alternateOption instead of normalOption.
                motionEnabled = !alertTone;
                if (normalOption == null) {
                    normalOption = SettingItemRecyclerAdapter.createItem(2, getSourceString(StringResourceIds.ALERT_TONE), "");
                    normalOption.setEnablePadding(true);
                    normalOption.setNextIcon(false);
                }
                if (alternateOption == null) {
                    alternateOption = SettingItemRecyclerAdapter.createItem(2, getSourceString(StringResourceIds.ALERT_TONE_OFF), "");
                    alternateOption.setEnablePadding(true);
                    alternateOption.setNextIcon(false);
                }
                if (dividerItem == null) {
                    dividerItem = SettingItemRecyclerAdapter.createItem(6, "", "");
                    dividerItem.setEnablePadding(true);
                    dividerItem.setNextIcon(false);
                }

                updateOptionIcons(motionEnabled);

                if (toneItem == null) {
                    toneItem = SettingItemRecyclerAdapter.createItem(2, getSourceString(StringResourceIds.ALERT_TONE), "");
                    toneItem.setEnablePadding(false);
                    toneItem.setNextIcon(true);
                }
                extraItems.add(toneItem);
            }

            // groups holding only their header are skipped
            for (int i = 0; i < itemGroups.size(); i++) {
                List<SettingItemInfo> items = itemGroups.get(i);
                // A size of 1 means only the header, e.g. the second group when neither a cordon
                // region nor an alarm priority is reported.
                if (items.size() > 1) {
                    allItems.addAll(items);
                }

            }

            // This condition implies the one at the start of the extras, so dividerItem and
            // toneItem are non-null here. The pair goes last, after all groups, and only while the
            // message light switch is on.
            if (!red_active && alertTone != null && msgLightSwitch != null && msgLightSwitch) {
                allItems.add(dividerItem);
                allItems.add(toneItem);
            }

            //------------Extras-----------end
            //----------------------------------------------------
            adapter.setData(allItems);

            // The tone text is filled after setData: off shows the off label at once, and on asks
            // for the tone list and updates the row when the reply arrives. toneItem may be left
            // over from an earlier rebuild even when it is not listed now.
            Boolean toneState = mDeviceOptions.getAlertTone(true);
            if (toneItem != null && toneState != null) {
                if (!toneState) {
                    toneItem.setContent(getSourceString(StringResourceIds.ALERT_TONE_OFF));
                    adapter.notifyDataSetChanged();
                } else {
                    requestToneList();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties lists in place instead of replacing them, so itemGroups keeps pointing at the same
     * group lists. onCreate calls initHeaderItems before the first rebuild so the headers already
     * exist here; otherwise initHeaderItems would add each header and the adds below would add it
     * again. onDestroy passes false to leave every group empty.
     */
    private void clearSettingLists(boolean initHeader) {
        if (allItems != null) {
            allItems.clear();
        }
        if (itemGroups != null) {
            itemGroups.clear();
        }
        if (firstGroupItems != null) {
            firstGroupItems.clear();
        }
        if (secondGroupItems != null) {
            secondGroupItems.clear();
        }
        if (thirdGroupItems != null) {
            thirdGroupItems.clear();
        }
        if (fourthGroupItems != null) {
            fourthGroupItems.clear();
        }
        if (extraItems != null) {
            extraItems.clear();
        }

        if (initHeader) {
            initHeaderItems();
            firstGroupItems.add(headerItemOne);
            secondGroupItems.add(headerItemTwo);
            thirdGroupItems.add(headerItemThree);
            fourthGroupItems.add(headerItemFour);

            itemGroups.add(firstGroupItems);
            itemGroups.add(secondGroupItems);
            itemGroups.add(thirdGroupItems);
            itemGroups.add(fourthGroupItems);
        }
    }

    /**
     * Asks for the device's local tones through EventDispatcher, passing the device UID, and shows
     * the name of the first tone whose channel index equals mChannel. Replies of a type other than
     * 1 are ignored, and the row keeps its old text when no tone matches.
     */
    private void requestToneList() {
        EventDispatcher.sendTo(38, new DataCallback() {
            @Override
            public void onDataAvailable(int type, String value, IOException e) {
                if (type == 1) {
                    // Parses the value as a JSON array of LocalToneInfo with Gson; the anonymous
                    // TypeToken keeps the list element type.
                    List<LocalToneInfo> data = GsonUtils.getGson().fromJson(value, new TypeToken<List<LocalToneInfo>>() {
                    }.getType());
                    for (LocalToneInfo toneInfo : data) {
                        if (mChannel == toneInfo.getChannelIndex()) {
                            // runOnUiThread moves the row change and the notify onto the main
                            // thread, which RecyclerView adapter updates need.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Uses the Chinese name when LocaleUtils reports a Chinese
                                    // locale and the English name otherwise; concatenating with an
                                    // empty string shows a null name as the text null.
                                    if (LocaleUtils.isChinese(DeviceMotionSettingManagerActivity.this)) {
                                        toneItem.setContent("" + toneInfo.getToneNameCN());
                                    } else {
                                        toneItem.setContent("" + toneInfo.getToneNameEN());
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            });
                            // Stops after the first match, so later entries for the same channel
                            // are ignored.
                            return;
                        }
                    }
                }
            }
        }, mDevice.getUID());
    }

    /**
     * The shared listDialog is cleared and given a new listener each time, so only this menu's
     * items and handler are active.
     */
    private void showVoicePushDialog() {
        listDialog.clearItems();
        listDialog.addItem(DeviceStateUtils.getSwitchText(this, true), "open");
        listDialog.addItem(DeviceStateUtils.getSwitchText(this, false), "close");

        Boolean pushEnabled = mDeviceOptions.getVoicePush(true);
        String pushSelect;
        // Preselects from the stored voice push value; the row that opens this menu exists only
        // when that value is non-null.
        if (pushEnabled) {
            pushSelect = "open";
        } else {
            pushSelect = "close";
        }

        listDialog.setSelected(pushSelect);
        listDialog.setOnItemSelectedListener(new ListDialogFragment.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View view, ListDialogFragment.ListItem item, int position) {
                // Writes through the editor, then refreshes only this row by finding the cached
                // voicePushItem in the adapter data.
                boolean select = "open".equals(item.getValue());
                deviceController.setVoicePush(select);
                voicePushItem.setContent(DeviceStateUtils.getSwitchText(DeviceMotionSettingManagerActivity.this, select));
                adapter.notifyItemChanged(adapter.getData().indexOf(voicePushItem));
            }
        });
        listDialog.show(getSupportFragmentManager(), "DeviceVoicePush");
    }

    private void showVoicePriorityDialog() {
        listDialog.clearItems();
        // Five levels from highest to lowest; each key is shown through getPriorityText and is
        // also the value that gets written.
        listDialog.addItem(DeviceStateUtils.getPriorityText(this, "highest"), "highest");
        listDialog.addItem(DeviceStateUtils.getPriorityText(this, "high"), "high");
        listDialog.addItem(DeviceStateUtils.getPriorityText(this, "normal"), "normal");
        listDialog.addItem(DeviceStateUtils.getPriorityText(this, "low"), "low");
        listDialog.addItem(DeviceStateUtils.getPriorityText(this, "lowest"), "lowest");

        String voicePriority = mDeviceOptions.getVoicePriority(true);

        listDialog.setSelected(voicePriority);
        listDialog.setOnItemSelectedListener(new ListDialogFragment.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View view, ListDialogFragment.ListItem item, int position) {
                String select = item.getValue();
                Log.d("DeviceVoicePush", "onItemDialogFragment: " + select);
                // The choice is written, reported to settingHelper, shown in the cached row, and
                // that row is refreshed by its position.
                deviceController.setVoicePriority(select);
                settingHelper.recordVoicePriority(select);
                voicePriorityItem.setContent(DeviceStateUtils.getPriorityText(DeviceMotionSettingManagerActivity.this, select));
                adapter.notifyItemChanged(adapter.getData().indexOf(voicePriorityItem));
            }
        });
        listDialog.show(getSupportFragmentManager(), "DeviceVoicePush");
    }

    /**
     * Same open/close menu as voice push, bound to the push switch value and the cached
     * pushSwitchItem.
     */
    private void showPushSwitchDialog() {
        listDialog.clearItems();
        listDialog.addItem(DeviceStateUtils.getSwitchText(this, true), "open");
        listDialog.addItem(DeviceStateUtils.getSwitchText(this, false), "close");

        Boolean pushSwitch = mDeviceOptions.getPushSwitch(true);
        String pushSelect;
        if (pushSwitch) {
            pushSelect = "open";
        } else {
            pushSelect = "close";
        }

        listDialog.setSelected(pushSelect);
        listDialog.setOnItemSelectedListener(new ListDialogFragment.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View view, ListDialogFragment.ListItem item, int position) {
                boolean select = "open".equals(item.getValue());
                deviceController.setPushSwitch(select);
                pushSwitchItem.setContent(DeviceStateUtils.getSwitchText(DeviceMotionSettingManagerActivity.this, select));
                adapter.notifyItemChanged(adapter.getData().indexOf(pushSwitchItem));
            }
        });
        listDialog.show(getSupportFragmentManager(), "DeviceVoicePush");
    }


    /**
     * Same five levels as the voice priority menu, bound to the alarm priority value and
     * alarmPriorityItem.
     */
    private void showAlarmPriorityDialog() {
        listDialog.clearItems();
        listDialog.addItem(DeviceStateUtils.getPriorityText(this, "highest"), "highest");
        listDialog.addItem(DeviceStateUtils.getPriorityText(this, "high"), "high");
        listDialog.addItem(DeviceStateUtils.getPriorityText(this, "normal"), "normal");
        listDialog.addItem(DeviceStateUtils.getPriorityText(this, "low"), "low");
        listDialog.addItem(DeviceStateUtils.getPriorityText(this, "lowest"), "lowest");

        String voicePriority = mDeviceOptions.getAlarmPriority(true);

        listDialog.setSelected(voicePriority);
        listDialog.setOnItemSelectedListener(new ListDialogFragment.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View view, ListDialogFragment.ListItem item, int position) {
                String select = item.getValue();
                deviceController.setAlarmPriority(select);
                settingHelper.recordAlarmPriority(select);
                alarmPriorityItem.setContent(DeviceStateUtils.getPriorityText(DeviceMotionSettingManagerActivity.this, select));
                adapter.notifyItemChanged(adapter.getData().indexOf(alarmPriorityItem));
            }
        });
        listDialog.show(getSupportFragmentManager(), "DeviceVoicePush");
    }

    private void showMainSubDialog() {
        listDialog.clearItems();
        listDialog.addItem(DeviceStateUtils.getStreamText(this, "sub"), "sub");
        listDialog.addItem(DeviceStateUtils.getStreamText(this, "main"), "main");

        // Prefers the value read with true and falls back to the one read with false, which is the
        // read used to build the row.
        String mainSubScreen = mDeviceOptions.getMainSubScreen(true);
        if (TextUtils.isEmpty(mainSubScreen)) {
            mainSubScreen = mDeviceOptions.getMainSubScreen(false);
        }

        listDialog.setSelected(mainSubScreen);
        listDialog.setOnItemSelectedListener((view, item, position) -> {
            onMainSubSelected(view, item, position);
        });
        listDialog.show(getSupportFragmentManager(), "DeviceVoicePush");

    }

    /**
     * true marks alternateOption with the success icon and clears normalOption; false does the
     * reverse, so exactly one of the two is marked.
     */
    private void updateOptionIcons(boolean select) {
        if (select) {
            alternateOption.setSuccessIcon(true);
            normalOption.setSuccessIcon(false);
        } else {
            alternateOption.setSuccessIcon(false);
            normalOption.setSuccessIcon(true);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_motion_setting_manager);
        // Binding must come before initView, which configures mRecyclerView. initData must come
        // before the rebuild, which needs deviceController, settingHelper and videoSettingEnabled.
        // initHeaderItems creates the lists and headers that the rebuild then clears and refills.
        ButterKnife.bind(this);
        initData();
        initView();
        initHeaderItems();
        refreshSettingItems();
    }

    /**
     * Opens the shared editor from mDeviceOptions and scans the ODM settings list for the
     * videoSetting entry, stopping at the first one.
     */
    private void initData() {
        deviceController = mDeviceOptions.edit();
        settingHelper = SettingHelper.getInstance();

        List<JAODMConfigInfo.SettingsBean> settings = odmManager.getJaodmConfigInfo().getSettings();
        for (JAODMConfigInfo.SettingsBean item : settings) {
            if ("videoSetting".equals(item.getType())) {
                videoSettingEnabled = item.isEnable();
                break;
            }
        }

    }

    /**
     * Creates only what is still null, so repeated calls add nothing; a header is added to its
     * group only when that header is first created, and itemGroups is filled only when it is first
     * created.
     */
    private void initHeaderItems() {
        if (allItems == null) {
            allItems = new ArrayList<>();
        }
        if (firstGroupItems == null) {
            firstGroupItems = new ArrayList<>();
        }
        if (secondGroupItems == null) {
            secondGroupItems = new ArrayList<>();
        }
        if (thirdGroupItems == null) {
            thirdGroupItems = new ArrayList<>();
        }
        if (fourthGroupItems == null) {
            fourthGroupItems = new ArrayList<>();
        }
        if (extraItems == null) {
            extraItems = new ArrayList<>();
        }
        if (itemGroups == null) {
            itemGroups = new ArrayList<>();

            itemGroups.add(firstGroupItems);
            itemGroups.add(secondGroupItems);
            itemGroups.add(thirdGroupItems);
            itemGroups.add(fourthGroupItems);
        }

        if (headerItemOne == null) {
            headerItemOne = new SettingItemInfo();
            headerItemOne.setTitle(getSourceString(StringResourceIds.GROUP_ALARM));
            headerItemOne.setItemType(0);
            firstGroupItems.add(headerItemOne);
        }
        if (headerItemTwo == null) {
            headerItemTwo = new SettingItemInfo();
            headerItemTwo.setTitle(getSourceString(StringResourceIds.GROUP_DETECTION));
            headerItemTwo.setItemType(0);
            secondGroupItems.add(headerItemTwo);
        }

        if (headerItemThree == null) {
            headerItemThree = new SettingItemInfo();
            headerItemThree.setTitle(getSourceString(StringResourceIds.GROUP_RECORD));
            headerItemThree.setItemType(0);
            thirdGroupItems.add(headerItemThree);
        }

        if (headerItemFour == null) {
            headerItemFour = new SettingItemInfo();
            headerItemFour.setTitle(getSourceString(StringResourceIds.GROUP_PUSH));
            headerItemFour.setItemType(0);
            fourthGroupItems.add(headerItemFour);
        }
    }

    /**
     * Sets the title, the shared list dialog and the adapter, with this activity as both the tap
     * listener and the checkbox listener.
     */
    private void initView() {
        setBaseTitle(getSourceString(StringResourceIds.MOTION_DETECTION));
        listDialog = new ListDialogFragment();

        adapter = new SettingItemRecyclerAdapter(this);
        adapter.setOnItemCheckListener2(this);
        adapter.setOnItemCheckListener(this);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The decoration pads a position when the item at that index in allItems has
        // isEnablePadding set, and always draws a divider.
        mRecyclerView.addItemDecoration(new SettingItemDecoration(this, new SettingItemDecoration.DecorationCallback() {
            @Override
            public boolean hasPadding(int position) {
                return allItems.get(position).isEnablePadding();
            }

            @Override
            public boolean hasDivider(int position) {
                return true;
            }
        }));
    }

    /**
     * Does nothing without an editor; otherwise writes the choice and, if the row exists, updates
     * it at its position in the adapter data.
     */
    private void onMainSubSelected(View view, ListDialogFragment.ListItem item, int position) {
        if (deviceController == null) return;

        String select = item.getValue();
        deviceController.setMainSubScreen(select);
        if (mainSubItem != null) {
            mainSubItem.setContent(DeviceStateUtils.getStreamText(this, select));
            adapter.notifyItemChanged(adapter.getData().indexOf(mainSubItem));
        }
    }

    /**
     * Routes taps by comparing the row title with localized strings in order, so the first
     * matching title wins. The tone row opens the tone picker with request code 14 and the light
     * alarm duration row opens its screen with 12, both handled in onActivityResult; the other
     * screens are opened without a request code.
     */
    @Override
    public void onItemClick(View view, SettingItemInfo item, int position) {
        if (item.getTitle().equals(getSourceString(StringResourceIds.ALERT_TONE_ON))) {
            deviceController.setAlertTone(true, mDevice.isGateway());
            refreshSettingItems();
            // After the tone is switched on, scroll to the last row, where the tone rows are
            // appended.
            mRecyclerView.scrollToPosition(adapter.getItemCount() - 1);
        } else if (item.getTitle().equals(getSourceString(StringResourceIds.ALERT_TONE_OFF))) {
            deviceController.setAlertTone(false, mDevice.isGateway());
            refreshSettingItems();
        } else if (item.getTitle().equals(getSourceString(StringResourceIds.ALARM_PRIORITY))) {
            showAlarmPriorityDialog();
        } else if (item.getTitle().equals(getSourceString(StringResourceIds.VOICE_PRIORITY))) {
            showVoicePriorityDialog();
        } else if (item.getTitle().equals(getSourceString(StringResourceIds.ALERT_TONE))) {
            IRouter builder = Router.build("com.bravora.modulemain.mvpdisplay.activity.AddToneActivityV2");
            builder.with("uid_key", mDevice.getUID());
            builder.requestCode(14);
            builder.go(this);
        } else if (item.getTitle().equals(getSourceString(StringResourceIds.CORDON_SETTING))) {
            IRouter builder = Router.build("com.bravora.modulemain.activity.setting.CordonSettingActivity");
            builder.with("uid_key", mDevice.getUID());
            builder.go(this);
        } else if (item.getTitle().equals(getSourceString(StringResourceIds.ALARM_DURATION))) {
            showDurationPicker();
        } else if (item.getTitle().equals(getSourceString(StringResourceIds.PUSH_SCHEDULE))) {
            IRouter builder = Router.build("com.bravora.modulemain.activity.setting.MessagePushBitScheduleActivity");
            builder.with("uid_key", mDevice.getUID());
            builder.go(this);
        } else if (item.getTitle().equals(getSourceString(StringResourceIds.PUSH_SWITCH))) {
            showPushSwitchDialog();
        } else if (item.getTitle().equals(getSourceString(StringResourceIds.VOICE_PUSH))) {
            showVoicePushDialog();
        } else if (item.getTitle().equals(getSourceString(StringResourceIds.LIGHT_ALARM_DURATION))) {
            IRouter builder = Router.build("com.bravora.modulemain.activity.setting.DeviceSettingLightAlarmActivity");
            builder.with("uid_key", mDevice.getUID());
            builder.requestCode(12);
            builder.go(this);
        } else if (item.getTitle().equals(getSourceString(StringResourceIds.MSG_LIGHT))) {
            IRouter builder = Router.build("com.bravora.modulemain.activity.setting.MotionDetectionToneActivity");
            builder.with("uid_key", mDevice.getUID());
            builder.go(this);
        } else if (getSourceString(StringResourceIds.MAIN_SUB_SCREEN).equals(item.getTitle().toString())) {
            showMainSubDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 12 is the light alarm screen: re-read the duration and, if positive, update the
        // cached row, but notify only when the row is in the adapter, because indexOf gives -1 for
        // a hidden row.
        if (requestCode == 12) {
            if (lightAlarmItem != null) {
                Integer lightDurationValue = mDeviceOptions.getLightAlarmDuration(true);
                if (lightDurationValue != null) {
                    if (lightDurationValue > 0) {
                        String time;
                        try {
                            time = String.format(getSourceString(StringResourceIds.DURATION_FORMAT), lightDurationValue);
                        } catch (Exception e) {
                            e.printStackTrace();
                            time = "" + lightDurationValue;
                        }
                        lightAlarmItem.setContent(time);
                        int position = adapter.getData().indexOf(lightAlarmItem);
                        if (position >= 0) {
                            adapter.notifyItemChanged(position);
                        }
                    }
                }
            }
        } else if (requestCode == 14) {
            // Code 14 is the tone picker: re-read the tone flag and either show the off label or
            // fetch the tone name again.
            if (!mDeviceOptions.getAlertTone(true)) {
                toneItem.setContent(getSourceString(StringResourceIds.ALERT_TONE_OFF));
                adapter.notifyDataSetChanged();
            } else {
                requestToneList();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the duration dialog, then empties and releases every row list;
        // clearSettingLists(false) leaves the groups without headers.
        super.onDestroy();
        durationDialog = null;
        clearSettingLists(false);
        allItems = null;
        itemGroups = null;
        firstGroupItems = null;
        secondGroupItems = null;
        thirdGroupItems = null;
        fourthGroupItems = null;
        extraItems = null;
    }

    @Override
    public void onConfirm(String tag, List<Integer> indexList) {
        // Handles only the DurationTime tag and uses the first picked index, e.g. index 1 gives (1
        // + 1) * 10 = 20, which is written and shown in the duration row.
        if ("DurationTime".equals(tag)) {
            try {
                int time = (indexList.get(0) + 1) * 10;
                deviceController.setAlarmDuration(time);

                String item = String.format(getSourceString(StringResourceIds.DURATION_FORMAT), time);
                durationItem.setContent(item);
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onItemCheckChanged(View view, SettingItemInfo item, int position) {
        // ignore toggles that follow each other too quickly
        long clickTime = SystemClock.uptimeMillis();
        // Changes within 350 ms of the last accepted one are dropped without moving lastClickTime,
        // e.g. after one accepted at 1000 a change at 1200 is ignored and the next accepted needs
        // 1350 or later.
        if ((clickTime - lastClickTime) < 350) {
            return;
        }
        lastClickTime = clickTime;

        // The new value is the item's checkbox state as the adapter passes it in.
        boolean enable = item.isCheckBoxEnable();

        try {
            if (item.getTitle().equals(getSourceString(StringResourceIds.MOTION_DETECTION))) {
                // Toggles that add or remove other rows are first compared with the stored value
                // and skip the write and the rebuild when nothing changed.
                if (mDeviceOptions.getMotionEnabled(true) == enable) {
                    return;
                }
                deviceController.setMotionEnabled(enable);
                settingHelper.recordMotionDetection(enable);
                refreshSettingItems();
            } else if (item.getTitle().equals(getSourceString(StringResourceIds.MOTION_PUSH))) {
                if (mDeviceOptions.getMotionPushEnabled(true) == enable) {
                    return;
                }
                deviceController.setMotionPushEnabled(enable);
                settingHelper.recordMotionPush(enable);
                refreshSettingItems();
            } else if (item.getTitle().equals(getSourceString(StringResourceIds.MSG_LIGHT))) {
                if (mDeviceOptions.getMsgLightSwitch(true) == enable) {
                    return;
                }
                deviceController.setMsgLightSwitch(enable, mDevice.isGateway());
                refreshSettingItems();
                // Turning the message light on appends the tone rows at the end, so scroll there.
                if (enable) {
                    mRecyclerView.scrollToPosition(adapter.getItemCount() - 1);
                }
                // Reports 2 for on and 3 for off under sw1; the rebuild just before may already
                // have reported 1 or 0.
                settingHelper.recordSwitchEvent("sw1", enable ? 2 : 3);
            } else if (item.getTitle().equals(getSourceString(StringResourceIds.AUTO_CLIPPING))) {
                // No rebuild follows, because no other row depends on auto clipping.
                deviceController.setAutoClippingEnabled(enable);
                settingHelper.recordAutoClipping(enable);
            } else if (item.getTitle().equals(getSourceString(StringResourceIds.ALARM_AUDIO))) {
                if (mDeviceOptions.getAlarmAudioEnabled(true) == enable) {
                    return;
                }
                deviceController.setAlarmAudioEnabled(enable);
                refreshSettingItems();
                if (enable) {
                    // The tip appears only when the switch is turned on, after the list has been
                    // rebuilt.
                    showTipDialog(getSourceString(StringResourceIds.ALARM_AUDIO_TIP));
                }
            } else if (item.getTitle().equals(getSourceString(StringResourceIds.PUSH_TOGGLE))) {
                if (mDeviceOptions.getPushEnabled(true) == enable) {
                    return;
                }
                deviceController.setPushEnabled(enable);
                refreshSettingItems();
                if (enable) {
                    showTipDialog(getSourceString(StringResourceIds.PUSH_TOGGLE_TIP));
                }
            } else if (item.getTitle().equals(getSourceString(StringResourceIds.CORDON_ENABLE))) {
                // Written without a comparison or a rebuild, because no other row depends on this
                // value.
                deviceController.setCordonEnabled(enable);
            } else if (item.getTitle().equals(getSourceString(StringResourceIds.LIGHT_ALARM))) {
                if (mDeviceOptions.getLightAlarmEnabled(true) == enable) {
                    return;
                }
                deviceController.setLightAlarmEnabled(enable);
                refreshSettingItems();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
