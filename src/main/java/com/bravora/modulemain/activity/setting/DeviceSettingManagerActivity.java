/*
 * Shows one of nine device settings pages on a single list screen, chosen by the integer
 * "act_type" extra. onCreate reads the device, channel and settings, sets up the list and title,
 * and then fills the rows for the chosen page. Row taps and checkbox changes come back through
 * onItemClick and onItemCheckChanged. These write changes through the shared DeviceSettingsEditor
 * or the channel's PtzController, report them through SettingHelper, and add or remove dependent
 * rows in the adapter's data. Pickers share one ListDialogFragment, and onActivityResult and
 * onResume refresh row text when sub-pages return.
 */
package com.bravora.modulemain.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.setup.ApiStartup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.config.DeviceSettings;
import com.dalvafen.bussiness.device.config.DeviceSettingsEditor;
import com.dalvafen.bussiness.ptz.PtzController;
import com.dalvafen.device.dev.PasswordSetupType;
import com.dalvafen.http.pojo.device.ThumbInfo;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.dialog.ButtonDialog;
import com.bravora.commonutils.dialog.ListDialogFragment;
import com.bravora.commonutils.odm.JAODMConfigInfo;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.utils.encryption.EncryptionUtil;
import com.bravora.commonutils.utils.TextCheckUtils;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to its own adapter for both taps and checkbox changes. Both handlers branch on actType,
 * so what a row does depends on which page is showing and, within a page, mostly on its localized
 * title text.
 */
public class DeviceSettingManagerActivity extends BaseSettingActivity implements SettingItemRecyclerAdapter.OnItemCheckListener, SettingItemRecyclerAdapter.OnItemClickListener {
    /**
     * Used both as the log tag and as the fragment tag under which listDialog is shown.
     */
    private static final String TAG = "DeviceSettingManager";
    @BindView(R2.id.swipe_refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R2.id.recycler_view)
    JARecyclerView mRecyclerView;
    /**
     * Rows built by loadSettingItems for the current page and passed to adapter.setData. The item
     * decoration reads padding from this list by position, while later handlers edit
     * adapter.getData() directly.
     */
    private List<SettingItemInfo> items;
    /**
     * Page selector from the "act_type" extra, judged by the titles: 1 language, 2 device
     * settings, 3 daylight saving, 4 recording, 5 video, 6 advanced PTZ direction, 7 PTZ record
     * mode, 8 Wi-Fi switch, 9 PTZ direction reverse. Any other value gives no title and an empty
     * list.
     */
    private int actType;
    /**
     * Package-private so that ResultRunnable can add or remove the Wi-Fi name row in the adapter's
     * data.
     */
    SettingItemRecyclerAdapter adapter;
    /**
     * A single picker reused by every show...Dialog method. Each of them clears its items and
     * replaces the selection listener before showing it again.
     */
    private ListDialogFragment listDialog;
    @BindView(R2.id.tv_dev_sub_des)
    TextView mDes;
    /**
     * Taken from the ODM "videoSetting" entry. When true, the recording page leaves out the record
     * switch and its spacer and keeps only the schedule row. It stays false when no such entry
     * exists.
     */
    protected boolean videoSettingEnabled;

    /**
     * Message 0 hides the refresh spinner and message 1 shows it. The Handler is created together
     * with the activity, so its messages run on the main thread's looper.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    mRefreshLayout.setRefreshing(false);
                    break;
                case 1:
                    mRefreshLayout.setRefreshing(true);
                    break;
            }
        }
    };
    /**
     * Rows kept in fields so that later callbacks can change their text and call notifyItemChanged
     * at their index. The time zone row is updated from onActivityResult, secondaryItem when the
     * daylight saving page returns, and the date format, quality, day/night, image style and
     * frequency rows from their pickers.
     */
    private SettingItemInfo deviceInfoItem;
    private SettingItemInfo timeZoneItem;
    private SettingItemInfo secondaryItem;
    private SettingItemInfo dateFormatItem;
    private SettingItemInfo streamEntryItem;
    private SettingItemInfo frequencyItem;
    private SettingItemInfo recordSwitchItem;
    private SettingItemInfo streamQualityItem;
    private SettingItemInfo displayModeItem;
    private SettingItemInfo imageStyleItem;
    /**
     * Record-mode rows for page 7, kept so that switching the record mode on can append these same
     * instances again.
     */
    private SettingItemInfo recordModeHeader;
    private SettingItemInfo allRoundItem;
    private SettingItemInfo presetItem;
    /**
     * Choice rows hidden while voice prompt (page 1) or daylight saving (page 3) is off. They are
     * kept so that switching back on re-appends them in their original order.
     */
    private List<SettingItemInfo> languageItems;
    private List<SettingItemInfo> countryItems;
    /** The device (its list entry and its host), the channel set and its settings, as the base of the settings screens holds them. */
    private DeviceWrapper device;
    private ChannelHost monitorDevice;
    private int deviceUid;
    private DeviceSettings deviceSettings;
    private DeviceSettingsEditor deviceSettingsEditor;
    private SettingHelper settingHelper;

    /**
     * Precondition: the launching intent must carry an "act_type" extra that unboxes to int. A
     * missing extra, or a missing extras bundle, throws here before any row is built.
     */
    private void initData() {
        actType = (int) this.getIntent().getExtras().get("act_type");
        device = mDevice;
        monitorDevice = mDevice.getDevice();
        deviceUid = mChannel;
        deviceSettings = mDeviceOptions;
        // One editor session is created here and shared by every handler except the Wi-Fi switch,
        // which opens a session of its own.
        deviceSettingsEditor = deviceSettings.edit();
        settingHelper = SettingHelper.getInstance();
        items = new ArrayList<>();
        // Only the first "videoSetting" entry counts, because the loop breaks on it.
        for (JAODMConfigInfo.SettingsBean setting :
                odmManager.getJaodmConfigInfo().getSettings()) {
            if ("videoSetting".equals(setting.getType())) {
                videoSettingEnabled = setting.isEnable();
                break;
            }
        }
    }

    /**
     * Must run after initData, because setupTitle needs actType.
     */
    private void initRecyclerView() {
        setupTitle();
        listDialog = new ListDialogFragment();
        adapter = new SettingItemRecyclerAdapter(this);
        adapter.setOnItemCheckListener(this);
        adapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Padding follows the enablePadding flag of the row at the same index in items, and every
        // row gets a divider.
        mRecyclerView.addItemDecoration(new SettingItemDecoration(this, new SettingItemDecoration.DecorationCallback() {
            @Override
            public boolean hasPadding(int position) {
                return items.get(position).isEnablePadding();
            }

            @Override
            public boolean hasDivider(int position) {
                return true;
            }
        }));
        // Pull-to-refresh is turned off, so the spinner only marks loading. Message 1 is queued
        // here and loadSettingItems queues message 0 on success, so the main looper shows the
        // spinner and then hides it. If loading throws, message 0 is never sent and the spinner
        // stays on.
        mRefreshLayout.setEnabled(false);
        refreshHandler.sendEmptyMessage(1);
    }

    /**
     * Pages 1 to 6 choose a title resource that is applied after the switch. Pages 7 to 9 set
     * their title directly, so titleRes stays 0 and the final check is skipped. Only page 8 also
     * shows the description line.
     */
    private void setupTitle() {
        int titleRes = 0;
        switch (actType) {
            case 1:
                titleRes = StringResourceIds.language_settings;
                break;
            case 2:
                titleRes = StringResourceIds.device_settings;
                break;
            case 3:
                titleRes = StringResourceIds.daylight_saving_time;
                break;
            case 4:
                titleRes = StringResourceIds.record_settings;
                break;
            case 5:
                titleRes = StringResourceIds.video_settings;
                break;
            case 6:
                titleRes = StringResourceIds.advanced_settings;
                break;
            case 7:
                setBaseTitle(getSourceString(StringResourceIds.ptz_record_mode));
                break;
            case 8:
                setBaseTitle(getSourceString(StringResourceIds.wifi_switch));
                mDes.setVisibility(View.VISIBLE);
                mDes.setText(StringResourceIds.wifi_switch_desc);
                break;
            case 9:
                setBaseTitle(getSourceString(StringResourceIds.ptz_direction_settings));
                break;
        }
        if (titleRes != 0) {
            setBaseTitle(getSourceString(titleRes));
        }
    }

    @OnClick(R2.id.back_btn)
    void onClickBack(View v) {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_setting_manager);
        ButterKnife.bind(this);
        initData();
        initRecyclerView();
        loadSettingItems();
    }

    /**
     * Clears items, rebuilds them for actType, hands them to the adapter and hides the spinner. On
     * pages 1, 3 and 7 the choices are marked from index 2 onward, which relies on a switch row at
     * index 0 and a header at index 1. Any exception is printed, and the adapter then does not
     * receive the new list.
     */
    private void loadSettingItems() {
        try {
            this.items.clear();
            switch (actType) {
                case 1://语言
                    // The voice prompt switch also gates the language list: the language rows
                    // below it are shown only while it is on.
                    boolean isNeedVoice = deviceSettings.isVoicePromptEnabled(true);
                    SettingItemInfo voiceItem = SettingItemRecyclerAdapter.createItem(3, getSourceString(StringResourceIds.voice_prompt), DeviceStateUtils.getSwitchText(this, isNeedVoice), "");
                    voiceItem.setCheckBoxEnable(isNeedVoice);
                    voiceItem.setEnablePadding(true);
                    items.add(voiceItem);

                    languageItems = new ArrayList<>();
                    SettingItemInfo languageItem = SettingItemRecyclerAdapter.createItem(0, getSourceString(StringResourceIds.device_language), getSourceString(StringResourceIds.device_language), "");
                    languageItems.add(languageItem);
                    // Each supported language code becomes a choice row keyed by that code. A null
                    // list falls back to two rows keyed "chinese" and "english".
                    List<String> languages = deviceSettings.getSupportedLanguages();

                    if (languages != null) {
                        for (String opt : languages) {
                            SettingItemInfo temp = SettingItemRecyclerAdapter.createItem(2, DeviceStateUtils.getLanguageName(this, opt), "");
                            temp.setKey(opt);
                            temp.setNextIcon(false);
                            languageItems.add(temp);
                        }
                    } else {
                        SettingItemInfo item = SettingItemRecyclerAdapter.createItem(2, DeviceStateUtils.getLanguageName(this, "chinese"), "");
                        item.setKey("chinese");
                        item.setNextIcon(false);
                        SettingItemInfo item1 = SettingItemRecyclerAdapter.createItem(2, DeviceStateUtils.getLanguageName(this, "english"), "");
                        item1.setKey("english");
                        item1.setNextIcon(false);
                        languageItems.add(item);
                        languageItems.add(item1);
                    }
                    // In FNK style the language rows are never listed, while the voice switch
                    // still shows the device's state.
                    boolean isFnkStyle = JAODMManager.mJAODMManager.getJaMe().isFNKStyle();
                    if(isFnkStyle){
                        isNeedVoice = false;
                    }

                    if (isNeedVoice) {
                        for (SettingItemInfo temp :
                                languageItems) {
                            items.add(temp);
                        }

                        // Rows from index 2 onward are language choices. Example: supported
                        // ["english","french"] with device language "french" gives voice, header,
                        // english unmarked, french marked.
                        for (int i = 0; i < items.size(); i++) {
                            if (i >= 2) {
                                String lang = deviceSettings.getLanguage(true);
                                // A null language stops the marking here; the rows are still
                                // shown and the spinner is hidden.
                                if (lang == null) {
                                    break;
                                }
                                boolean isSelected = lang.equals(items.get(i).getKey());
                                items.get(i).setSuccessIcon(isSelected);
                            }
                        }
                    }
                    break;
                case 2:
                    // Page 2 rows are added in a fixed order, and most of them appear only when
                    // the device reports the matching value.
                    deviceInfoItem = SettingItemRecyclerAdapter.createItem(2, getSourceString(StringResourceIds.device_info), "");
                    items.add(deviceInfoItem);

                    int timeZone = deviceSettings.getTimeZone(true);
                    timeZoneItem = SettingItemRecyclerAdapter.createItem(2, getSourceString(StringResourceIds.time_zone), formatTimeZone(timeZone), getSourceString(StringResourceIds.time_zone_desc));
                    timeZoneItem.setEnablePadding(true);
                    items.add(timeZoneItem);

                    // The daylight saving row appears only when the device reports a non-empty
                    // zone; otherwise secondaryItem is not set by this load.
                    if (!TextUtils.isEmpty(deviceSettings.getDaylightSavingZone(true))) {
                        boolean isCountryOpen = deviceSettings.getDaylightSaving(true);
                        secondaryItem = SettingItemRecyclerAdapter.createItem(2, getSourceString(StringResourceIds.daylight_saving_time), DeviceStateUtils.getSwitchText(this, isCountryOpen));
                        secondaryItem.setEnablePadding(true);
                        items.add(secondaryItem);
                    }
                    if (deviceSettings.getDateFormat(true) != null) {
                        dateFormatItem = SettingItemRecyclerAdapter.createItem(2, getSourceString(StringResourceIds.date_format), DeviceStateUtils.getDateFormatName(this, deviceSettings.getDateFormat(true)), "");
                        dateFormatItem.setEnablePadding(true);
                        items.add(dateFormatItem);
                    }
                    // The video settings entry appears when any of quality, day/night mode or
                    // image style is reported, and never in FNK style. streamEntryItem is assigned
                    // either way.
                    if (deviceSettings.getVideoQuality(true) != null || deviceSettings.getDayNightMode(true) != null || deviceSettings.getImageStyle(true) != null) {
                        streamEntryItem = SettingItemRecyclerAdapter.createItem(2, getSourceString(StringResourceIds.video_settings), "", getSourceString(StringResourceIds.video_settings_desc));
                        streamEntryItem.setEnablePadding(true);
                        if(!JAODMManager.mJAODMManager.getJaMe().isFNKStyle()){
                            items.add(streamEntryItem);
                        }
                    }
                    Integer frequency = deviceSettings.getPowerFrequency(true);
                    if (frequency != null) {
                        // Example: a reported frequency of 50 is shown as "50HZ".
                        frequencyItem = SettingItemRecyclerAdapter.createItem(2, getSourceString(StringResourceIds.power_frequency), frequency + "HZ");
                        items.add(frequencyItem);
                    }
                    String coordinate = deviceSettings.getCoordinate(true);
                    if (null != coordinate) {
                        // The row is added at once while the thumbnail request runs. If the
                        // request returns no thumbnail, or one with zero width or height, the row
                        // is removed from the adapter's data on the UI thread.
                        if (AdjustCoordinateActivity.isCoordinateSupported(coordinate)) {
                            final SettingItemInfo thumbItem = SettingItemRecyclerAdapter.createItem(2, getSourceString(StringResourceIds.adjust_coordinate), "");
                            items.add(thumbItem);
                            ApiStartup.getInstance().requestThumb(monitorDevice.getConnectKey(), 0, new ApiStartup.ThumbListener() {
                                @Override
                                public void onThumb(ThumbInfo thumbInfo) {
                                    if (thumbInfo == null || thumbInfo.getSourceWidth() == 0 || thumbInfo.getSourceHeight() == 0) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                adapter.getData().remove(thumbItem);
                                                adapter.notifyDataSetChanged();
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }
                    // The privacy mask row is listed when the device reports a mask, except in FNK
                    // style.
                    if (deviceSettings.getPrivacyMask(true) != null) {
                        SettingItemInfo privacyMaskItem = SettingItemRecyclerAdapter.createItem(2, getSourceString(StringResourceIds.privacy_mask), "");
                        if(!JAODMManager.mJAODMManager.getJaMe().isFNKStyle()){
                            items.add(privacyMaskItem);
                        }
                    }
                    // The whole account block is skipped when the add-device config forces random
                    // passwords.
                    if (odmManager.getJaAddDeviceKinds().getPasswordConfigWay() != PasswordSetupType.FORCE_RANDOM.ordinal()) {
                        // The same spacer instance is added before the account rows and again
                        // after them when they appear, so it can be in the list twice.
                        SettingItemInfo spaceItem = SettingItemRecyclerAdapter.createItem(6, "", "");
                        items.add(spaceItem);

                        // Account and password rows are hidden only when the device info's
                        // monopoly flag is exactly "1"; an empty value or any other value shows
                        // them.
                        if(TextUtils.isEmpty(device.getInfo().getMonopoly()) || !device.getInfo().getMonopoly().equals("1")){
                            SettingItemInfo accountItem = SettingItemRecyclerAdapter.buildItem(false, 2, getSourceString(StringResourceIds.device_account), "admin");
                            accountItem.setEnablePadding(true);
                            items.add(accountItem);

                            SettingItemInfo passwordItem = SettingItemRecyclerAdapter.createItem(2, getSourceString(StringResourceIds.modify_password), "");
                            items.add(passwordItem);

                            items.add(spaceItem);
                        }
                    }
                    // The Wi-Fi info row depends on a capability check, not on a reported value.
                    if (deviceSettings.isWifiInfoSupported()) {
                        SettingItemInfo wifiInfoItem = SettingItemRecyclerAdapter.createItem(2, getSourceString(StringResourceIds.wifi_info), "", getSourceString(StringResourceIds.wifi_info_desc));
                        wifiInfoItem.setEnablePadding(true);
                        items.add(wifiInfoItem);
                    }
                    break;
                case 3:
                    // Row layout: 0 is the switch, 1 the zone header, and 2 to 9 the eight fixed
                    // zones keyed by name.
                    boolean isSecurityEnable = deviceSettings.getDaylightSaving(true);
                    recordSwitchItem = SettingItemRecyclerAdapter.createItem(3, getSourceString(StringResourceIds.daylight_saving_time), "");
                    recordSwitchItem.setCheckBoxEnable(isSecurityEnable);
                    items.add(recordSwitchItem);
                    countryItems = new ArrayList<>();
                    SettingItemInfo countryItem = SettingItemRecyclerAdapter.createItem(0, getSourceString(StringResourceIds.daylight_saving_zone), "");
                    countryItems.add(countryItem);
                    SettingItemInfo item2 = SettingItemRecyclerAdapter.createItem(2, DeviceStateUtils.getDaylightSavingZoneName(this, "Germany"), "");
                    item2.setNextIcon(false);
                    item2.setKey("Germany");
                    countryItems.add(item2);
                    SettingItemInfo item3 = SettingItemRecyclerAdapter.createItem(2, DeviceStateUtils.getDaylightSavingZoneName(this, "Netherlands"), "");
                    item3.setNextIcon(false);
                    item3.setKey("Netherlands");
                    countryItems.add(item3);
                    SettingItemInfo item4 = SettingItemRecyclerAdapter.createItem(2, DeviceStateUtils.getDaylightSavingZoneName(this, "Poland"), "", "");
                    item4.setNextIcon(false);
                    item4.setKey("Poland");
                    countryItems.add(item4);
                    SettingItemInfo item5 = SettingItemRecyclerAdapter.createItem(2, DeviceStateUtils.getDaylightSavingZoneName(this, "Iran"), "");
                    item5.setNextIcon(false);
                    item5.setKey("Iran");
                    countryItems.add(item5);
                    SettingItemInfo item6 = SettingItemRecyclerAdapter.createItem(2, DeviceStateUtils.getDaylightSavingZoneName(this, "Israel"), "");
                    item6.setNextIcon(false);
                    item6.setKey("Israel");
                    countryItems.add(item6);
                    SettingItemInfo item7 = SettingItemRecyclerAdapter.createItem(2, DeviceStateUtils.getDaylightSavingZoneName(this, "Greenland"), "");
                    item7.setNextIcon(false);
                    item7.setKey("Greenland");
                    countryItems.add(item7);
                    SettingItemInfo item8 = SettingItemRecyclerAdapter.createItem(2, DeviceStateUtils.getDaylightSavingZoneName(this, "Washington"), "");
                    item8.setNextIcon(false);
                    item8.setKey("Washington");
                    countryItems.add(item8);
                    SettingItemInfo item9 = SettingItemRecyclerAdapter.createItem(2, DeviceStateUtils.getDaylightSavingZoneName(this, "Canberra"), "");
                    item9.setNextIcon(false);
                    item9.setKey("Canberra");
                    countryItems.add(item9);
                    // Example: zone "Poland" marks index 4. Zone "default" matches no key, so
                    // after the loop index 2 (Germany) is marked.
                    if (isSecurityEnable) {
                        String lang = deviceSettings.getDaylightSavingZone(true);
                        for (SettingItemInfo temp :
                                countryItems) {
                            items.add(temp);
                        }
                        for (int i = 0; i < items.size(); i++) {
                            if (i >= 2) {
                                boolean isSelected = lang.equals(items.get(i).getKey());
                                items.get(i).setSuccessIcon(isSelected);
                            }
                        }
                        if (lang.equals("default")) {
                            items.get(2).setSuccessIcon(true);
                        }
                    }
                    break;
                case 4://录像计划
                    // The record switch row appears only when the device reports a value. The
                    // spacer is added whenever this branch runs.
                    if (!videoSettingEnabled) {
                        Boolean switchOpen = deviceSettings.getRecordEnabled(true);
                        if (null != switchOpen) {
                            // This local variable shadows the recordSwitchItem field, which this
                            // page does not set.
                            SettingItemInfo recordSwitchItem = SettingItemRecyclerAdapter.createItem(3, getSourceString(StringResourceIds.record_switch), "");
                            recordSwitchItem.setCheckBoxEnable(switchOpen);
                            recordSwitchItem.setEnablePadding(true);
                            items.add(recordSwitchItem);
                        }
                        SettingItemInfo recordItem = SettingItemRecyclerAdapter.createItem(6, "", "");
                        items.add(recordItem);
                    }
                    SettingItemInfo scheduleItem = SettingItemRecyclerAdapter.createItem(2, getSourceString(StringResourceIds.record_schedule), "");
                    scheduleItem.setEnablePadding(true);
                    items.add(scheduleItem);
                    break;
                case 5://视频流配置
                    // Each of the three rows appears only when the device reports its value, and
                    // it shows the readable name of that value.
                    String quality = deviceSettings.getVideoQuality(true);
                    if (quality != null) {
                        streamQualityItem = SettingItemRecyclerAdapter.createItem(2, getSourceString(StringResourceIds.video_quality), DeviceStateUtils.getVideoQualityName(this, quality), getSourceString(StringResourceIds.video_quality_desc));
                        streamQualityItem.setEnablePadding(true);
                        items.add(streamQualityItem);
                    }

                    String displayMode = deviceSettings.getDayNightMode(true);
                    if (displayMode != null) {
                        displayModeItem = SettingItemRecyclerAdapter.createItem(2, getSourceString(StringResourceIds.day_night_mode), DeviceStateUtils.getDayNightModeName(this, displayMode), getSourceString(StringResourceIds.day_night_mode_desc));

                        // When the device supports only "auto", the row loses its next icon, and
                        // onItemClick then opens no picker for it.
                        List<String> intermodes = deviceSettings.getSupportedDayNightModes();
                        if (intermodes != null && intermodes.size() == 1 && "auto".equals(intermodes.get(0))) {
                            displayModeItem.setNextIcon(false);
                        }
                        displayModeItem.setEnablePadding(true);
                        items.add(displayModeItem);
                    }

                    String imageStyle = deviceSettings.getImageStyle(true);
                    if (imageStyle != null) {
                        imageStyleItem = SettingItemRecyclerAdapter.createItem(2, getSourceString(StringResourceIds.image_style), DeviceStateUtils.getImageStyleName(this, imageStyle), getSourceString(StringResourceIds.image_style_desc));
                        imageStyleItem.setEnablePadding(true);
                        items.add(imageStyleItem);
                    }
                    break;
                case 6:
                    // A header plus a vertical and a horizontal enable switch, each listed only
                    // when the device reports a value.
                    SettingItemInfo title = SettingItemRecyclerAdapter.createItem(0, getSourceString(StringResourceIds.ptz_direction), "");
                    items.add(title);
                    Boolean tilt = deviceSettings.getPtzVerticalEnabled(true);
                    if (tilt != null) {
                        SettingItemInfo ptzTiltItem = SettingItemRecyclerAdapter.createItem(3, getSourceString(StringResourceIds.ptz_vertical), "");
                        ptzTiltItem.setCheckBoxEnable(tilt);
                        items.add(ptzTiltItem);
                    }

                    Boolean pan = deviceSettings.getPtzHorizontalEnabled(true);
                    if (pan != null) {
                        SettingItemInfo ptzPanItem = SettingItemRecyclerAdapter.createItem(3, getSourceString(StringResourceIds.ptz_horizontal), "");
                        ptzPanItem.setCheckBoxEnable(pan);
                        items.add(ptzPanItem);
                    }
                    break;
                case 7:
                    // Rows on this page are added to items in order. Record mode "none" means the
                    // switch is off.
                    PtzController ptzController = monitorDevice.getChannel(deviceUid).getPtzController();
                    String recordMode = ptzController.getCruiseMode();
                    boolean recordSwitchStatus = !recordMode.equals("none");
                    SettingItemInfo modeSwitchItem = SettingItemRecyclerAdapter.createItem(3, getSourceString(StringResourceIds.ptz_record_mode), DeviceStateUtils.getSwitchText(this, recordSwitchStatus), "");
                    // The key "none" on the switch row is what onItemCheckChanged writes back as
                    // the cruise mode when the switch is turned off and only this row remains.
                    modeSwitchItem.setKey("none");
                    modeSwitchItem.setCheckBoxEnable(recordSwitchStatus);
                    modeSwitchItem.setEnablePadding(true);
                    items.add(modeSwitchItem);

                    // The header and both mode rows are built even when the switch is off, so
                    // onItemCheckChanged can append them later.
                    recordModeHeader = SettingItemRecyclerAdapter.createItem(0, getSourceString(StringResourceIds.record_mode), getSourceString(StringResourceIds.record_mode), "");
                    allRoundItem = SettingItemRecyclerAdapter.createItem(2, getSourceString(StringResourceIds.all_round_mode), "", getSourceString(StringResourceIds.all_round_mode_desc));
                    allRoundItem.setKey("all_round");
                    allRoundItem.setNextIcon(false);
                    presetItem = SettingItemRecyclerAdapter.createItem(2, getSourceString(StringResourceIds.preset_mode), "", getSourceString(StringResourceIds.preset_mode_desc));
                    presetItem.setKey("preset");
                    presetItem.setNextIcon(false);

                    if (recordSwitchStatus) {
                        items.add(recordModeHeader);
                        items.add(allRoundItem);
                        items.add(presetItem);
                        // setData is called early so that findItemByKey below searches these new
                        // rows. The final setData after the switch hands over the same list again.
                        adapter.setData(items);
                        for (int i = 0; i < items.size(); i++) {
                            if (i >= 2) {
                                items.get(i).setSuccessIcon(false);
                            }
                        }
                        // The device's current mode is marked and written back to the controller
                        // unchanged. A mode other than these two keys leaves both rows unmarked.
                        if (recordMode.equals("all_round")) {
                            if (adapter.findItemByKey("all_round") != null) {
                                adapter.findItemByKey("all_round").setSuccessIcon(true);
                                monitorDevice.getChannel(deviceUid).getPtzController().setCruiseMode("all_round");
                            }
                            if (adapter.findItemByKey("preset") != null) {
                                adapter.findItemByKey("preset").setSuccessIcon(false);
                            }
                        }
                        if (recordMode.equals("preset")) {
                            if (adapter.findItemByKey("preset") != null) {
                                adapter.findItemByKey("preset").setSuccessIcon(true);
                                monitorDevice.getChannel(deviceUid).getPtzController().setCruiseMode("preset");
                            }
                            if (adapter.findItemByKey("all_round") != null) {
                                adapter.findItemByKey("all_round").setSuccessIcon(false);
                            }
                        }
                    }
                    break;
                case 8: {
                    // The SSID is decrypted when TextCheckUtils flags it as encrypted, and blanked
                    // for a gateway whose Wi-Fi state is not "connected". onResume repeats the
                    // same steps.
                    boolean isOpenWiFi = deviceSettings.getWifiEnabled();
                    String nowConnectedWiFiSSID = deviceSettings.getWifiSsid();
                    if(TextCheckUtils.isEncrypted(nowConnectedWiFiSSID)){
                        nowConnectedWiFiSSID = EncryptionUtil.decrypt(nowConnectedWiFiSSID);
                    }
                    if(device.isGateway() && !"connected".equals(deviceSettings.getWifiState())){
                        nowConnectedWiFiSSID = "";
                    }

                    SettingItemInfo wiFiSwitchItem = SettingItemRecyclerAdapter.createItem(3, getSourceString(StringResourceIds.wifi_switch), "");
                    wiFiSwitchItem.setCheckBoxEnable(isOpenWiFi);
                    wiFiSwitchItem.setEnablePadding(true);
                    items.add(wiFiSwitchItem);

                    // wifiNameItem is created on every page 8 load but is listed only while Wi-Fi
                    // is on. After a switch commit, ResultRunnable adds or removes this same
                    // instance.
                    wifiNameItem = SettingItemRecyclerAdapter.createItem(2, getSourceString(StringResourceIds.wifi_name), "");
                    if (isOpenWiFi){
                        wifiNameItem.setContent(TextUtils.isEmpty(nowConnectedWiFiSSID) ? "" : nowConnectedWiFiSSID);
                        wifiNameItem.setEnablePadding(true);
                        items.add(wifiNameItem);
                    }
                    break;
                }
                case 9: {
                    SettingItemInfo title1 = SettingItemRecyclerAdapter.createItem(0, getSourceString(StringResourceIds.ptz_direction), "");
                    items.add(title1);
                    // The switches show the PTZ controller's reverse flags, not values from device
                    // settings.
                    PtzController ptzController1 = monitorDevice.getChannel(deviceUid).getPtzController();
                    SettingItemInfo ptzTiltItem = SettingItemRecyclerAdapter.createItem(3, getSourceString(StringResourceIds.ptz_vertical), "");
                    ptzTiltItem.setCheckBoxEnable(ptzController1.isVerticalReverse());
                    SettingItemInfo ptzPanItem = SettingItemRecyclerAdapter.createItem(3, getSourceString(StringResourceIds.ptz_horizontal), "");
                    ptzPanItem.setCheckBoxEnable(ptzController1.isHorizontalReverse());

                    // 3: both directions, 2: horizontal only, 1: vertical only
                    int madeStyle = monitorDevice.getOptions().getPtzDirectionType();
                    if (madeStyle == 3) {
                        items.add(ptzTiltItem);
                        items.add(ptzPanItem);
                    } else if (madeStyle == 2) {
                        items.add(ptzPanItem);
                    } else if (madeStyle == 1) {
                        items.add(ptzTiltItem);
                    }
                    break;
                }
            }
            // Also reached for an actType with no case, which shows an empty list.
            adapter.setData(items);
            refreshHandler.sendEmptyMessage(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ButtonDialog guideDialog;
    @Override
    public void onItemClick(View view, SettingItemInfo itemInfo, int position) {
        switch (actType) {
            case 1://语言
                // Marks the tapped row and writes its key as the device language. Every other row
                // is unmarked, including the voice and header rows.
                for (int i = 0; i < adapter.getData().size(); i++) {
                    SettingItemInfo itemInfo1 = adapter.getData().get(i);
                    if (i == position) {
                        itemInfo1.setSuccessIcon(true);
                        deviceSettingsEditor.setLanguage(itemInfo1.getKey());
                        settingHelper.reportLanguage(itemInfo1.getKey());
                    } else {
                        itemInfo1.setSuccessIcon(false);
                    }
                }
                adapter.notifyDataSetChanged();
                break;
            case 2:
                // Request codes 10 to 15 identify the opened page. Only 10 (time zone) and 11
                // (daylight saving) are handled in onActivityResult.
                if (itemInfo.getTitle().equals(getSourceString(StringResourceIds.device_info))) {
                    IRouter builder = Router.build("com.bravora.modulemain.activity.setting.DeviceInfoActivity");
                    // "uid_key" passes the device's Eseeid so that the sub-page can find the same
                    // device.
                    builder.with("uid_key", device.getInfo().getEseeid());
                    builder.go(this);
                } else if (itemInfo.getTitle().equals(getSourceString(StringResourceIds.time_zone))) {
                    IRouter builder = Router.build("com.bravora.modulemain.activity.setting.TimeZoneActivity");
                    // The time zone page is opened with request code 10, and onActivityResult
                    // writes its choice and updates timeZoneItem.
                    builder.requestCode(10);
                    builder.go(this);
                } else if (itemInfo.getTitle().equals(getSourceString(StringResourceIds.daylight_saving_time))) {
                    // The daylight saving page is this same activity opened with act_type 3 and
                    // request code 11. onActivityResult refreshes secondaryItem when it returns.
                    Bundle bundle = new Bundle();
                    bundle.putInt("act_type", 3);
                    bundle.putString("uid_key", device.getInfo().getEseeid());
                    IRouter builder = Router.build("com.bravora.modulemain.activity.setting.DeviceSettingManagerActivity");
                    builder.with(bundle);
                    builder.requestCode(11);
                    builder.go(this);
                } else if (itemInfo.getTitle().equals(getSourceString(StringResourceIds.date_format))) {
                    showDateFormatDialog();
                } else if (itemInfo.getTitle().equals(getSourceString(StringResourceIds.record_settings))) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("act_type", 4);
                    bundle.putString("uid_key", device.getInfo().getEseeid());
                    IRouter builder = Router.build("com.bravora.modulemain.activity.setting.DeviceSettingManagerActivity");
                    builder.with(bundle);
                    builder.requestCode(12);
                    builder.go(this);
                } else if (itemInfo.getTitle().equals(getSourceString(StringResourceIds.video_settings))) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("act_type", 5);
                    bundle.putString("uid_key", device.getInfo().getEseeid());
                    IRouter builder = Router.build("com.bravora.modulemain.activity.setting.DeviceSettingManagerActivity");
                    builder.with(bundle);
                    builder.requestCode(13);
                    builder.go(this);
                } else if (itemInfo.getTitle().equals(getSourceString(StringResourceIds.power_frequency))) {
                    showFrequencyDialog();
                } else if (itemInfo.getTitle().equals(getSourceString(StringResourceIds.modify_password))) {
                    IRouter builder = Router.build("com.bravora.modulemain.activity.setting.DeviceModifyPasswordActivity");
                    builder.with("uid_key", device.getInfo().getEseeid());
                    builder.go(this);
                } else if (itemInfo.getTitle().equals(getSourceString(StringResourceIds.wifi_info))) {
                    IRouter builder = Router.build("com.bravora.modulemain.activity.setting.DeviceWifiInfoActivity");
                    builder.with("uid_key", device.getInfo().getEseeid());
                    builder.go(this);
                } else if(itemInfo.getTitle().equals(getSourceString(StringResourceIds.adjust_coordinate))){
                    IRouter builder = Router.build("com.bravora.modulemain.activity.setting.AdjustCoordinateActivity");
                    builder.requestCode(14);
                    builder.with("uid_key", device.getInfo().getEseeid());
                    builder.go(this);
                } else if(itemInfo.getTitle().equals(getSourceString(StringResourceIds.privacy_mask))){
                    IRouter builder = Router.build("com.bravora.modulemain.activity.setting.PrivacyMaskActivity");
                    builder.with("uid_key", device.getInfo().getEseeid());
                    builder.requestCode(15);
                    builder.go(this);
                }
                break;
            case 3:
                // The tapped zone key is converted by toDaylightSavingZoneCode before it is
                // written, while the comparison below uses the raw key.
                for (int i = 0; i < adapter.getData().size(); i++) {
                    if (i == position) {
                        adapter.getData().get(i).setSuccessIcon(true);
                        String content = DeviceStateUtils.toDaylightSavingZoneCode(adapter.getData().get(position).getKey());
                        deviceSettingsEditor.setDaylightSavingZone(content);

                    } else {
                        adapter.getData().get(i).setSuccessIcon(false);
                    }
                }
                adapter.notifyDataSetChanged();
                // The zone is reported only when the tapped key differs from the value returned by
                // getDaylightSavingZone(false).
                String lang = deviceSettings.getDaylightSavingZone(false);
                String key = adapter.getData().get(position).getKey();
                if (!key.equals(lang)) {
                    settingHelper.reportDaylightSavingZone(key);
                }
                break;
            case 4://录像计划
                // Any tap on the recording page opens the schedule page.
                IRouter builder = Router.build("com.bravora.modulemain.activity.setting.RecordScheduleActivity");
                builder.with("uid_key", device.getInfo().getEseeid());
                builder.go(this);
                break;
            case 5://视频流配置
                if (itemInfo.getTitle().equals(getSourceString(StringResourceIds.video_quality))) {
                    showResolutionDialog();
                } else if (itemInfo.getTitle().equals(getSourceString(StringResourceIds.day_night_mode))) {
                    if (itemInfo.isNextIcon()) {
                        showDisplayModeDialog();
                    }
                } else if (itemInfo.getTitle().equals(getSourceString(StringResourceIds.image_style))) {
                    showImageStyleDialog();
                }
                break;
            case 7:
                // Each mode row sets the patrol mode, sets the cruise mode to the row's key, marks
                // itself and unmarks the other mode row.
                if (itemInfo.getTitle().toString().equals(getSourceString(StringResourceIds.all_round_mode))) {
                    monitorDevice.getChannel(deviceUid).getPtzController().setPatrolMode("all_round");
                    itemInfo.setSuccessIcon(true);
                    monitorDevice.getChannel(deviceUid).getPtzController().setCruiseMode(itemInfo.getKey());
                    if (adapter.findItemByKey("preset") != null) {
                        adapter.findItemByKey("preset").setSuccessIcon(false);
                    }
                } else if (itemInfo.getTitle().toString().equals(getSourceString(StringResourceIds.preset_mode))) {
                    // The preset tip dialog is built and configured on the first preset tap, then
                    // shown again on every later preset tap.
                    if (guideDialog == null) {
                        guideDialog = new ButtonDialog(this);
                        guideDialog.show();
                        guideDialog.titleView.setText(StringResourceIds.tips);
                        guideDialog.titleView.setVisibility(View.VISIBLE);
                        guideDialog.messageView.setText(StringResourceIds.preset_mode_tip);
                        guideDialog.confirmView.setText(StringResourceIds.confirm);
                        guideDialog.confirmView.setTextColor(getResources().getColor(R.color.dialog_confirm_text));

                        guideDialog.negativeView.setVisibility(View.GONE);
                        guideDialog.closeView.setVisibility(View.VISIBLE);
                        guideDialog.dividerView.setVisibility(View.GONE);
                    }
                    guideDialog.show();
                    if (adapter.findItemByKey("all_round") != null) {
                        adapter.findItemByKey("all_round").setSuccessIcon(false);
                    }
                    monitorDevice.getChannel(deviceUid).getPtzController().setPatrolMode("preset");
                    itemInfo.setSuccessIcon(true);
                    monitorDevice.getChannel(deviceUid).getPtzController().setCruiseMode(itemInfo.getKey());
                }
                adapter.notifyDataSetChanged();
                break;
            case 8://wi-fi配置
                // Any tap on the Wi-Fi page opens the V2 Wi-Fi info page, with a flag marking that
                // it came from Wi-Fi configuration.
                IRouter builderToV2 = Router.build("com.bravora.modulemain.activity.setting.DeviceWifiInfoActivityV2");
                builderToV2.with("uid_key", device.getInfo().getEseeid());
                builderToV2.with("frome_config_wifi",true);
                builderToV2.go(this);
                break;
        }
    }

    /**
     * Wi-Fi name row, null until page 8 loads. It is package-private for ResultRunnable, and
     * onResume uses it to refresh the SSID.
     */
    SettingItemInfo wifiNameItem;

    @Override
    public void onItemCheckChanged(View view, SettingItemInfo itemInfo, int position) {
        Log.d(TAG, "onCheckBoxChange: ----->" + itemInfo.getTitle() + "--" + itemInfo.isCheckBoxEnable());
        boolean isCheck = itemInfo.isCheckBoxEnable();
        switch (actType) {
            case 1://语言
                if (itemInfo.getTitle().equals(getSourceString(StringResourceIds.voice_prompt))) {
                    deviceSettingsEditor.setVoicePromptEnabled(isCheck);
                    settingHelper.reportVoicePrompt(isCheck);
                    if (isCheck) {
                        // In FNK style the voice prompt is still saved and reported, but no
                        // language rows are added.
                        if(JAODMManager.mJAODMManager.getJaMe().isFNKStyle()){
                            return;
                        }
                        for (SettingItemInfo temp :
                                languageItems) {
                            adapter.getData().add(temp);
                        }

                        for (int i = 0; i < adapter.getData().size(); i++) {
                            if (i >= 2) {
                                String lang = deviceSettings.getLanguage(true);
                                // A null device language leaves the method at once, after the rows
                                // have been appended but before notifyDataSetChanged.
                                if (lang == null) {
                                    return;
                                }
                                boolean isSelected = lang.equals(adapter.getData().get(i).getKey());
                                adapter.getData().get(i).setSuccessIcon(isSelected);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // Removes the last row until only the voice switch is left; the i-- keeps
                        // the loop going until the size reaches 1. Example: five rows take four
                        // removals.
                        for (int i = 0; i < adapter.getData().size(); i++) {
                            if (adapter.getData().size() > 1) {
                                adapter.removeItem(adapter.getData().size() - 1);
                                i--;
                            }
                        }
                    }
                }
                break;
            case 3:
                if (itemInfo.getTitle().equals(getSourceString(StringResourceIds.daylight_saving_time))) {
                    deviceSettingsEditor.setDaylightSavingEnabled(isCheck);
                    settingHelper.reportDaylightSaving(isCheck);
                    // Turning daylight saving on re-adds the zone rows and also writes the marked
                    // zone back, converted by toDaylightSavingZoneCode. For "default", index 2 is
                    // marked, but the code derived from "default" itself is written.
                    if (isCheck) {
                        String lang = deviceSettings.getDaylightSavingZone(true);
                        for (SettingItemInfo temp :
                                countryItems) {
                            adapter.getData().add(temp);
                        }
                        for (int i = 0; i < adapter.getData().size(); i++) {
                            if (i >= 2) {
                                boolean isSelected = lang.equals(adapter.getData().get(i).getKey());
                                adapter.getData().get(i).setSuccessIcon(isSelected);
                                if (isSelected) {
                                    String content = DeviceStateUtils.toDaylightSavingZoneCode(lang);
                                    deviceSettingsEditor.setDaylightSavingZone(content);
                                }
                            }
                        }
                        if (lang.equals("default")) {
                            adapter.getData().get(2).setSuccessIcon(true);
                            String content = DeviceStateUtils.toDaylightSavingZoneCode(lang);
                            deviceSettingsEditor.setDaylightSavingZone(content);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        for (int i = 0; i < adapter.getData().size(); i++) {
                            if (adapter.getData().size() > 1) {
                                adapter.removeItem(adapter.getData().size() - 1);
                                i--;
                            }
                        }
                    }
                }
                break;
            case 4://录像计划
                if (itemInfo.getTitle().equals(getSourceString(StringResourceIds.record_switch))) {
                    deviceSettingsEditor.setRecordEnabled(isCheck);
                    settingHelper.reportRecordSwitch(isCheck);
                }
                break;
            case 6:
                if (itemInfo.getTitle().equals(getSourceString(StringResourceIds.ptz_vertical))) {
                    // The PTZ enable flags are written without any report call.
                    deviceSettingsEditor.setPtzVerticalEnabled(isCheck);
                } else if (itemInfo.getTitle().equals(getSourceString(StringResourceIds.ptz_horizontal))) {
                    deviceSettingsEditor.setPtzHorizontalEnabled(isCheck);
                }
                break;
            case 7:
                if (itemInfo.getTitle().equals(getSourceString(StringResourceIds.ptz_record_mode))) {
                    // Appends the header, all-round and preset rows after the switch and clears
                    // their marks. It keeps the controller's own preset or all_round mode,
                    // otherwise uses the saved HabitPrefs mode; null, empty or "none" falls back
                    // to all_round. Any other saved value is written as the cruise mode while
                    // all_round is marked and used as the patrol mode. Example: controller "none"
                    // and prefs "preset" set both modes to preset and mark the preset row.
                    if (isCheck) {
                        String recordMode = monitorDevice.getChannel(deviceUid).getPtzController().getCruiseMode();
                        adapter.getData().add(recordModeHeader);
                        adapter.getData().add(allRoundItem);
                        adapter.getData().add(presetItem);
                        for (int i = 0; i < adapter.getData().size(); i++) {
                            if (i >= 2) {
                                adapter.getData().get(i).setSuccessIcon(false);
                            }
                        }
                        if (recordMode.equals("preset")) {
                            monitorDevice.getChannel(deviceUid).getPtzController().setCruiseMode(recordMode);
                            adapter.findItemByKey("preset").setSuccessIcon(true);
                        } else if (recordMode.equals("all_round")) {
                            monitorDevice.getChannel(deviceUid).getPtzController().setCruiseMode(recordMode);
                            adapter.findItemByKey("all_round").setSuccessIcon(true);
                        } else {
                            String sysRecordMode = HabitPrefs.getRecordMode();
                            if (sysRecordMode == null || sysRecordMode.equals("") || sysRecordMode.equals("none")) {
                                adapter.findItemByKey("all_round").setSuccessIcon(true);
                                monitorDevice.getChannel(deviceUid).getPtzController().setCruiseMode(adapter.findItemByKey("all_round").getKey());
                                monitorDevice.getChannel(deviceUid).getPtzController().setPatrolMode("all_round");
                            } else {
                                monitorDevice.getChannel(deviceUid).getPtzController().setCruiseMode(sysRecordMode);
                                if (sysRecordMode.equals("preset")) {
                                    adapter.findItemByKey("preset").setSuccessIcon(true);
                                    monitorDevice.getChannel(deviceUid).getPtzController().setPatrolMode("preset");
                                } else {
                                    monitorDevice.getChannel(deviceUid).getPtzController().setPatrolMode("all_round");
                                    adapter.findItemByKey("all_round").setSuccessIcon(true);
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        String nowRecordMode;
                        // Example with four rows: three removals leave the switch row. On the next
                        // pass the else branch runs once and writes its key "none" as the cruise
                        // mode, and then the loop ends. stop() is then called on the controller.
                        for (int i = 0; i < adapter.getData().size(); i++) {
                            if (adapter.getData().size() > 1) {
                                adapter.removeItem(adapter.getData().size() - 1);
                                i--;
                            } else {
                                nowRecordMode = adapter.getData().get(i).getKey();
                                monitorDevice.getChannel(deviceUid).getPtzController().setCruiseMode(nowRecordMode);
                            }
                        }
                        monitorDevice.getChannel(deviceUid).getPtzController().stop();
                    }
                }
                break;
            case 8://wi-fi配置
                // Uses a separate editor session from the device's options, which shadows the
                // field. The list is not changed here: ConfigCallback hands the commit result to
                // ResultRunnable, which adds or removes the Wi-Fi name row.
                DeviceSettingsEditor deviceSettingsEditor = device.getDevice().getOptions().newSession();
                deviceSettingsEditor.begin();
                deviceSettingsEditor.reset();
                deviceSettingsEditor.setWifiEnabled(isCheck, "");
                deviceSettingsEditor.setCallback(new ConfigCallback(this, isCheck));
                deviceSettingsEditor.fetchResult();
                deviceSettingsEditor.setBlocking(true);
                deviceSettingsEditor.commit();
                break;
            case 9: {
                // The reverse flags go straight to the PTZ controller, not through the settings
                // editor.
                PtzController ptzController = monitorDevice.getChannel(deviceUid).getPtzController();
                if(itemInfo.getTitle().equals(getSourceString(StringResourceIds.ptz_vertical))){
                    ptzController.setVerticalReverse(isCheck);
                } else if(itemInfo.getTitle().equals(getSourceString(StringResourceIds.ptz_horizontal))){
                    ptzController.setHorizontalReverse(isCheck);
                }
            }
        }
    }

    /**
     * Offers three fixed formats with the device's current one preselected. A choice is written
     * and reported, and dateFormatItem's text is updated in place at its index in the adapter's
     * data.
     */
    private void showDateFormatDialog() {
        listDialog.clearItems();
        listDialog.addItem(DeviceStateUtils.getDateFormatName(this, "YYYYMMDD"), "YYYYMMDD");
        listDialog.addItem(DeviceStateUtils.getDateFormatName(this, "MMDDYYYY"), "MMDDYYYY");
        listDialog.addItem(DeviceStateUtils.getDateFormatName(this, "DDMMYYYY"), "DDMMYYYY");
        listDialog.setSelectedValue(deviceSettings.getDateFormat(true));
        listDialog.setOnItemSelectedListener(new ListDialogFragment.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View view, ListDialogFragment.ListItem item, int position) {
                String content = item.getValue();
                deviceSettingsEditor.setDateFormat(content);
                settingHelper.reportDateFormat(content);
                dateFormatItem.setContent(DeviceStateUtils.getDateFormatName(DeviceSettingManagerActivity.this, content));
                adapter.notifyItemChanged(adapter.getData().indexOf(dateFormatItem));
            }
        });
        listDialog.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Same pattern with four quality values. The picker is opened only from the quality row, which
     * exists only after streamQualityItem has been assigned.
     */
    private void showResolutionDialog() {
        listDialog.clearItems();
        listDialog.addItem(DeviceStateUtils.getVideoQualityName(this, "auto"), "auto");
        listDialog.addItem(DeviceStateUtils.getVideoQualityName(this, "fluency"), "fluency");
        listDialog.addItem(DeviceStateUtils.getVideoQualityName(this, "HD"), "HD");
        listDialog.addItem(DeviceStateUtils.getVideoQualityName(this, "BD"), "BD");
        listDialog.setSelectedValue(deviceSettings.getVideoQuality(true));
        listDialog.setOnItemSelectedListener(new ListDialogFragment.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View view, ListDialogFragment.ListItem item, int position) {
                String content = item.getValue();
                deviceSettingsEditor.setVideoQuality(content);
                settingHelper.reportVideoQuality(content);
                streamQualityItem.setContent(DeviceStateUtils.getVideoQualityName(DeviceSettingManagerActivity.this, content));
                adapter.notifyItemChanged(adapter.getData().indexOf(streamQualityItem));
            }
        });
        listDialog.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Same pattern with three image styles, updating imageStyleItem in place.
     */
    private void showImageStyleDialog() {
        listDialog.clearItems();
        listDialog.addItem(DeviceStateUtils.getImageStyleName(this, "standard"), "standard");
        listDialog.addItem(DeviceStateUtils.getImageStyleName(this, "bright"), "bright");
        listDialog.addItem(DeviceStateUtils.getImageStyleName(this, "gorgeous"), "gorgeous");
        listDialog.setSelectedValue(deviceSettings.getImageStyle(true));
        listDialog.setOnItemSelectedListener(new ListDialogFragment.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View view, ListDialogFragment.ListItem item, int position) {
                String content = item.getValue();
                deviceSettingsEditor.setImageStyle(content);
                settingHelper.reportImageStyle(content);
                imageStyleItem.setContent(DeviceStateUtils.getImageStyleName(DeviceSettingManagerActivity.this, content));
                adapter.notifyItemChanged(adapter.getData().indexOf(imageStyleItem));
            }
        });
        listDialog.show(getSupportFragmentManager(), TAG);
    }

    /**
     * For single, battery or standalone devices, IR is allowed unless white light support is
     * reported as false. All other devices allow it.
     */
    private boolean canUseIrMode() {
        if (device.isSingleDev() || device.isBatteryDev() || device.isStandaloneDevMaybe()) {
            Boolean whiteSupport = deviceSettings.getWhiteLightSupport();
            if (whiteSupport == null || whiteSupport) {
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Smart mode is refused for those device kinds when white light support is false. Otherwise,
     * if the device lists supported day/night modes, smart is allowed only when "smart" is among
     * them; with no list it is allowed. Example: a mains device listing ["auto","ir"] gets false.
     */
    private boolean canUseSmartMode() {
        if (device.isSingleDev() || device.isBatteryDev() || device.isStandaloneDevMaybe()) {
            Boolean whiteSupport = deviceSettings.getWhiteLightSupport();
            if (whiteSupport != null && !whiteSupport) {
                return false;
            }
        }

        if (deviceSettings != null) {
            List<String> sceneSupport = deviceSettings.getSupportedDayNightModes();
            if (sceneSupport != null && !sceneSupport.isEmpty()) {
                return sceneSupport.contains("smart");
            }
        }

        return true;
    }

    /**
     * The options depend on the family of the current mode. With full-color support, a current ir,
     * light or smart mode offers light, plus ir and smart when allowed; without it, ir or smart
     * offers only those two, when allowed. Any other mode offers auto, daylight and night.
     * Example: a battery device with full color, mode "light" and white light support false is
     * offered only "light".
     */
    private void showDisplayModeDialog() {
        listDialog.clearItems();
        String mode = deviceSettings.getDayNightMode(true);
        //是否支持全彩模式
        if(JAODMManager.mJAODMManager.getJaGeneral().isSupportFullColorMode()){
            if(mode.equals("ir") || mode.equals("light") || mode.equals("smart")){
                if (canUseIrMode()) {
                    listDialog.addItem(DeviceStateUtils.getDayNightModeName(this, "ir"), "ir");
                }
                listDialog.addItem(DeviceStateUtils.getDayNightModeName(this, "light"), "light");
                if (canUseSmartMode()) {
                    listDialog.addItem(DeviceStateUtils.getDayNightModeName(this, "smart"), "smart");
                }
            } else {
                listDialog.addItem(DeviceStateUtils.getDayNightModeName(this, "auto"), "auto");
                listDialog.addItem(DeviceStateUtils.getDayNightModeName(this, "daylight"), "daylight");
                listDialog.addItem(DeviceStateUtils.getDayNightModeName(this, "night"), "night");
            }
        } else {
            if(mode.equals("ir") || mode.equals("smart")){
                if (canUseIrMode()) {
                    listDialog.addItem(DeviceStateUtils.getDayNightModeName(this, "ir"), "ir");
                }
                if (canUseSmartMode()) {
                    listDialog.addItem(DeviceStateUtils.getDayNightModeName(this, "smart"), "smart");
                }
            } else {
                listDialog.addItem(DeviceStateUtils.getDayNightModeName(this, "auto"), "auto");
                listDialog.addItem(DeviceStateUtils.getDayNightModeName(this, "daylight"), "daylight");
                listDialog.addItem(DeviceStateUtils.getDayNightModeName(this, "night"), "night");
            }
        }

        listDialog.setSelectedValue(mode);
        listDialog.setOnItemSelectedListener(new ListDialogFragment.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View view, ListDialogFragment.ListItem item, int position) {
                String content = item.getValue();
                displayModeItem.setContent(DeviceStateUtils.getDayNightModeName(DeviceSettingManagerActivity.this, content));
                deviceSettingsEditor.setDayNightMode(content);
                settingHelper.reportDayNightMode(content);
                adapter.notifyItemChanged(adapter.getData().indexOf(displayModeItem));
            }
        });
        listDialog.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Puts a colon before the last two digits and prefixes "GMT", adding "+" only for positive
     * values because negative ones keep their minus sign. Examples: 800 gives "GMT +8:00", -530
     * gives "GMT -5:30", and 0 gives "GMT +0:00".
     */
    private String formatTimeZone(int timeZone) {
        if (timeZone == 0) {
            return "GMT +0:00";
        } else {
            String currentTimeZoneStr = String.valueOf(timeZone);
            String sub = currentTimeZoneStr.substring(0,
                    currentTimeZoneStr.length() - 2) + ":" + currentTimeZoneStr.substring(currentTimeZoneStr.length() - 2);
            return timeZone > 0 ? "GMT +" + sub : "GMT " + sub;
        }
    }

    /**
     * The option values are the strings "50" and "60", parsed with Integer.valueOf before writing.
     * The current frequency is preselected as text, and no report call is made for this setting.
     */
    private void showFrequencyDialog() {
        listDialog.clearItems();
        listDialog.addItem("50HZ", "50");
        listDialog.addItem("60HZ", "60");
        listDialog.setSelectedValue("" + deviceSettings.getPowerFrequency(true));
        listDialog.setOnItemSelectedListener(new ListDialogFragment.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View view, ListDialogFragment.ListItem item, int position) {
                String content = item.getValue();
                deviceSettingsEditor.setPowerFrequency(Integer.valueOf(content));
                frequencyItem.setContent(content + "HZ");
                adapter.notifyItemChanged(adapter.getData().indexOf(frequencyItem));
            }
        });
        listDialog.show(getSupportFragmentManager(), TAG);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The time zone page signals a choice with result code 10. Its "result_info" extra carries
        // the offset written to the device and the text that is shown and reported.
        if (requestCode == 10 && resultCode == 10) {
            Bundle bundle = data.getExtras();
            TimeZoneActivity.TimeZoneInfo info = (TimeZoneActivity.TimeZoneInfo) bundle.getSerializable("result_info");
            deviceSettingsEditor.setTimeZone(info.getOffsetTime());
            settingHelper.reportTimeZone(info.getContent());
            timeZoneItem.setContent(info.getContent());
            adapter.notifyItemChanged(adapter.getData().indexOf(timeZoneItem));
        } else if (requestCode == 11) {
            secondaryItem.setContent(DeviceStateUtils.getSwitchText(this, deviceSettings.getDaylightSaving(true)));
            adapter.notifyItemChanged(adapter.getData().indexOf(secondaryItem));
        }
    }

    @Override
    public void onBackPressed() {
        // Sets the same result as the back button before the default back handling finishes the
        // page.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Refreshes the SSID when the page comes back, for instance from the V2 Wi-Fi page opened
        // on page 8. wifiNameItem is non-null only after page 8 has loaded. The whole list is
        // notified because the row may not be in the adapter's data.
        super.onResume();
        if (null != wifiNameItem) {
            String nowConnectedWiFiSSID = deviceSettings.getWifiSsid();
            if(TextCheckUtils.isEncrypted(nowConnectedWiFiSSID)){
                nowConnectedWiFiSSID = EncryptionUtil.decrypt(nowConnectedWiFiSSID);
            }
            if(device.isGateway() && !"connected".equals(deviceSettings.getWifiState())){
                nowConnectedWiFiSSID = "";
            }
            wifiNameItem.setContent(TextUtils.isEmpty(nowConnectedWiFiSSID) ? "" : nowConnectedWiFiSSID);
            adapter.notifyDataSetChanged();
        }
    }
}
