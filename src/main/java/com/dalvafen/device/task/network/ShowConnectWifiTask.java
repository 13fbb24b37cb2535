package com.dalvafen.device.task.network;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.task.wifi.WaitWifiAutoTask;

/**
 * Asks the user to put the phone back on their Wi-Fi (SHOW_CONNECT_WIFI, for phones where the app
 * may not switch networks itself): opens the system Wi-Fi panel, then waits as WaitWifiAutoTask
 * does until the phone is on the user's network.
 */
public class ShowConnectWifiTask extends WaitWifiAutoTask {

    public ShowConnectWifiTask(@NonNull Context context, DeviceSetupTag tag, int timeout) {
        super(context, tag, timeout);
    }

    @Override
    protected void onStart() {
        Intent intent = new Intent(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                ? Settings.Panel.ACTION_WIFI : Settings.ACTION_WIFI_SETTINGS);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
        super.onStart();
    }
}
