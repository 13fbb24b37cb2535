package com.bravora.modulemain.activity.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravora.commonutils.dialog.LoadingDialog;
import com.bravora.modulemain.R;
import com.bravora.modulemain.adapter.SettingItemRecyclerAdapter;
import com.bravora.modulemain.base.BaseSettingActivity;
import com.bravora.modulemain.helper.report.SettingHelper;
import com.bravora.modulemain.pojo.SettingItemInfo;
import com.bravora.modulesrc.StringResourceIds;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.config.DeviceSettings;
import com.dalvafen.bussiness.device.config.DeviceSettingsEditor;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of a device's settings menu (one camera, a gateway or NVR): reads the device's settings,
 * lists them as rows in groups and opens a row's screen on tap. Values changed on this menu and on
 * the screens it opens wait on the settings' shared editor and are sent when the menu closes.
 */
public class DeviceSettingActivity extends BaseSettingActivity
        implements SettingItemRecyclerAdapter.OnItemClickListener, SettingItemRecyclerAdapter.OnItemCheckListener {

    protected ChannelHost channelHost;
    protected int channelIndex;
    protected DeviceSettings settings;
    /**
     * The settings' shared editor (DeviceSettings.edit()), committed in finish().
     */
    protected DeviceSettingsEditor settingsEditor;
    /**
     * True once the device has answered the menu's queries.
     */
    protected boolean deviceReady;
    /**
     * Advanced menus show motion and power save as linked rows under one switch.
     */
    protected boolean advancedMode;
    /**
     * 3 blocks the firmware, cloud, storage and home-set actions (the device is busy).
     */
    protected int actionState;
    protected boolean firmwareUpdateAvailable;
    /**
     * Whether the menu asks the cloud for newer firmware of the device.
     */
    protected boolean mFirmwareCheckEnabled = true;
    /**
     * The device's type as the cloud lists it.
     */
    protected int mDeviceType;

    protected Toolbar titleBar;
    /**
     * The note under the list about resetting the device (shown where the menu offers it).
     */
    protected TextView mRestTv;
    protected SettingItemRecyclerAdapter adapter;
    /**
     * Groups shown one after another: the main rows, the secondary rows, then the advanced rows
     * (subclasses may insert groups between them).
     */
    protected final List<List<SettingItemInfo>> itemGroups = new ArrayList<>();
    protected final List<SettingItemInfo> items = new ArrayList<>();
    protected final List<SettingItemInfo> secondaryItems = new ArrayList<>();
    protected final List<SettingItemInfo> advancedItems = new ArrayList<>();
    /**
     * The device's name row, first of the main rows.
     */
    protected SettingItemInfo headerItem;
    protected SettingItemInfo extraCheckItem;
    protected SettingItemInfo tfCardItem;

    /**
     * Records the settings changed in this session; released when the user leaves the settings.
     */
    protected final SettingHelper settingsManager = SettingHelper.getInstance();
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected LoadingDialog progressDialog;
    protected LoadingDialog loadingDialog;
    protected LoadingDialog processingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_setting);
        initTitleBar();
        titleBar = findViewById(R.id.device_setting_title_bar);
        mRestTv = findViewById(R.id.device_setting_reset_tv);
        if (mDevice == null) {
            finish();
            return;
        }
        channelIndex = mChannel;
        channelHost = mDevice.getDevice();
        settings = channelHost.getOptions();
        settingsEditor = settings.edit();
        mOptionSession = settings.newSession();
        mDeviceType = mDevice.getInfo().getDevicetype();
        progressDialog = new LoadingDialog(this);
        loadingDialog = new LoadingDialog(this);
        processingDialog = new LoadingDialog(this);

        adapter = new SettingItemRecyclerAdapter(this);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemCheckListener(this);
        RecyclerView list = findViewById(R.id.device_setting_rv);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);

        initData();
        initTitle();
        showItems();
        loadingDialog.show();
        loadDeviceData();
    }

    /**
     * Sets up the rows that do not depend on the device's answers.
     */
    protected void initData() {
        headerItem = SettingItemRecyclerAdapter.createHeader(0, mDevice.getNickname(), "");
    }

    /**
     * Names the page (the device's settings) in the title bar.
     */
    protected void initTitle() {
    }

    protected void setPageTitle(String title) {
        titleBar.setTitle(title);
    }

    /**
     * Sends the menu's queries; their answer ends in onDeviceReady or onRequestError.
     */
    protected void loadDeviceData() {
        settings.newQuery().queryBasic().queryChannel().queryCapability().queryInfo().queryStatus()
                .setCallback((host, errorCode, requestId, value) -> {
                    if (deviceReady) {
                        return;
                    }
                    if (errorCode == 0) {
                        deviceReady = true;
                        onDeviceReady(true);
                    } else {
                        onRequestError(errorCode, requestId);
                    }
                }).commit();
    }

    /**
     * Sets the reset note's text after the rows are rebuilt.
     */
    protected void refreshRestText() {
    }

    /**
     * Rebuilds the groups: the main rows start with the device's name row, the other groups start
     * empty, and subclasses add their rows after calling this.
     */
    protected void buildItems() {
        items.clear();
        items.add(headerItem);
        secondaryItems.clear();
        advancedItems.clear();
        itemGroups.clear();
        itemGroups.add(items);
        itemGroups.add(secondaryItems);
        itemGroups.add(advancedItems);
    }

    /**
     * The device has answered (or failed, ready == false): the rows are built from its settings.
     */
    protected void onDeviceReady(boolean ready) {
        runOnUiThread(() -> {
            if (isFinishing()) {
                return;
            }
            loadingDialog.dismiss();
            buildItems();
            showItems();
            refreshRestText();
        });
    }

    protected void onRequestError(int errorCode, int requestId) {
        runOnUiThread(() -> {
            if (isFinishing()) {
                return;
            }
            loadingDialog.dismiss();
            showToast(getString(R.string.device_setting_load_failed));
        });
    }

    /**
     * Shows every group's rows, in order.
     */
    protected void showItems() {
        List<SettingItemInfo> shown = new ArrayList<>();
        if (itemGroups.isEmpty()) {
            shown.add(headerItem);
        }
        for (List<SettingItemInfo> group : itemGroups) {
            shown.addAll(group);
        }
        adapter.setData(shown);
    }

    @Override
    public void onItemClick(View view, SettingItemInfo item, int position) {
    }

    @Override
    public void onItemCheckChanged(View view, SettingItemInfo item, int position) {
        // The camera's own switches wait on the shared editor, sent when the menu closes.
        boolean checked = item.isCheckBoxEnable();
        if (item.getTitle().equals(getStringRes(StringResourceIds.basicSwitchTitle))) {
            settingsEditor.setValue("basicSwitch", checked);
        } else if (item.getTitle().equals(getStringRes(StringResourceIds.optionalSwitchTitle))) {
            settingsEditor.setValue("optionalSwitch", checked);
        } else if (item.getTitle().equals(getStringRes(StringResourceIds.soundDetectionTitle))) {
            settingsEditor.setValue("soundDetection", checked);
        }
    }

    public void onItemLongClick(View view, SettingItemInfo item, int position) {
    }

    /**
     * Leaving the menu sends what was changed on it and on the screens it opened.
     */
    @Override
    public void finish() {
        if (settings != null) {
            settings.edit().commit();
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        for (LoadingDialog dialog : new LoadingDialog[]{progressDialog, loadingDialog, processingDialog}) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
        super.onDestroy();
    }
}
