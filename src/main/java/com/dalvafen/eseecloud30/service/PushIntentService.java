/*
 * Binds push each time the service is started. From Android 8.0 it first runs in the foreground
 * with the push notification. It then binds push through MqttPushManager and connects the MQTT
 * client only when binding reports status 1.
 */
package com.dalvafen.eseecloud30.service;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import java.io.IOException;

import com.dalvafen.eseecloud30.push.PushNotificationManager;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.modulelogin.mqtt.MqttPushManager;
import com.generalcomp.truecloud.R;

/**
 * The service the push listener starts: binds the signed-in user's token for pushes and then
 * connects the MQTT push client, in the foreground from Android 8.0 on.
 */
public class PushIntentService extends Service {

    private static final int FOREGROUND_ID = 1001;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(FOREGROUND_ID, PushNotificationManager.createBuilder(this, R.mipmap.icon_logo).build());
        }
        final MqttPushManager pushManager = MqttPushManager.getInstance(getApplicationContext());
        pushManager.bindPush(new ResultCallback<Integer, BaseInfo>() {
            @Override
            public void onResultBack(Integer status, BaseInfo result, IOException e) {
                // A null status, or any status other than 1, leaves the client unconnected, and
                // nothing here retries.
                if (status != null && status == 1) {
                    pushManager.connectClient(null);
                }
            }
        });
        // START_STICKY has the system recreate the service after it is killed, which runs the
        // binding again.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
