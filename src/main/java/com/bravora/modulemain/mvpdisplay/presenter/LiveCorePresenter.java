package com.bravora.modulemain.mvpdisplay.presenter;

import android.os.Handler;
import android.os.Looper;

import com.bravora.commonutils.mvpbase.BasePresenter;
import com.bravora.commonutils.network.AppPrefs;
import com.bravora.modulemain.dialog.LiveMoreDialog;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.config.DeviceSettingsEditor;

/**
 * The presenter of the live view's "more" panel: the camera's siren (the red-blue light alarm,
 * function 142), which it turns on (the panel then counts down) or off on the device of the
 * panel's channel, and the one-time tip shown before the first siren.
 */
public class LiveCorePresenter extends BasePresenter<LiveMoreDialog> {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ChannelHost device;
    private int channel = -1;

    public void setDevice(ChannelHost device) {
        this.device = device;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    /** True until the siren tip has been answered once. */
    public boolean needsConfirm() {
        return getContext() != null && new AppPrefs(getContext(), "setting").isPreviewAlarmTipsEnabled();
    }

    /** The siren tip was answered: it is not shown again. */
    public void onTipHandled() {
        if (getContext() != null) {
            new AppPrefs(getContext(), "setting").setPreviewAlarmTips(false);
        }
    }

    /** Sounds the siren; once the camera took it the panel counts the alarm down. */
    public void stopAll() {
        sendSiren(true);
    }

    /** Silences the siren. */
    public void cancelAlarm() {
        sendSiren(false);
    }

    private void sendSiren(boolean on) {
        if (device == null) {
            return;
        }
        DeviceSettingsEditor editor = device.getOptions().edit();
        editor.prepare();
        if (channel >= 0 && device.getChannelCount() > 1) {
            editor.setChannel(channel);
        }
        editor.setRedBlueLightOn(on);
        editor.setCallback((host, status, arg1, arg2) -> {
            if (on && status == 0) {
                mainHandler.post(() -> {
                    if (getView() != null) {
                        getView().onAlarmTriggered();
                    }
                });
            }
        });
        editor.commit();
    }
}
