package com.bravora.modulemain.base;

import android.graphics.Color;
import com.bravora.commonutils.odm.JAODMManager;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.dalvafen.bussiness.device.config.DeviceSettings;
import com.dalvafen.bussiness.device.config.DeviceSettingsEditor;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

/**
 * Base of the device setting screens. They are opened with the device id under "uid_key" and,
 * for per-channel settings, the channel index under "channel"; the device is looked up in the
 * device list before the screen builds its views.
 */
public class BaseSettingActivity extends BaseActivity {

    public static final String KEY_UID = "uid_key";
    public static final String KEY_CHANNEL = "channel";

    /** Id of the device being set. */
    protected String mUid;
    /** The device being set, null when the list no longer holds it. */
    protected DeviceWrapper mDevice;
    /** Channel index the settings apply to, 0 for single-channel devices. */
    protected int mChannel;
    /** The device's settings (read and edited by the setting screens), null without a device. */
    protected DeviceSettings mDeviceOptions;
    /** An editor that sends each value at once (DeviceSettings.newSession), where a screen opens one. */
    protected DeviceSettingsEditor mOptionSession;
    /** The partner (ODM) configuration. */
    protected JAODMManager odmManager;
    /** The theme's colour (refresh spinners). */
    protected int themeColorId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        odmManager = generalConfig;
        themeColorId = Color.parseColor(odmManager.getJaodmConfigInfo().getThemeColor());
        mUid = getIntent().getStringExtra(KEY_UID);
        mChannel = getIntent().getIntExtra(KEY_CHANNEL, 0);
        if (mUid != null) {
            mDevice = DeviceListManager.getInstance(this).findDevice(mUid);
        }
        if (mDevice != null) {
            mDeviceOptions = mDevice.getDevice().getOptions();
        }
    }

    /** Sets up the common title bar (back button). */
    protected void initBaseView() {
        initTitleBar();
    }

    protected void setupToolbar() {
        initTitleBar();
    }

    protected void setToolbarTitle(String title) {
        setTitleText(title);
    }

    protected void showTitle(String title) {
        setTitleText(title);
    }

    /** True when a device's reply to a setting command reports success. */
    protected boolean isRemoteResultSuccess(String reply) {
        return reply != null && reply.contains("success");
    }
}
