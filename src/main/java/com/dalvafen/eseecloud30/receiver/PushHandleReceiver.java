package com.dalvafen.eseecloud30.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bravora.commonutils.network.ActivityStack;
import com.dalvafen.eseecloud30.push.PushNotificationManager;

/**
 * Receives the taps on the app's push notifications and hands them to the push receiver the
 * application set, else straight to the notification manager.
 */
public class PushHandleReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ActivityStack.PushReceiver receiver = ActivityStack.getPushReceiver();
        if (receiver != null) {
            receiver.onReceive(context, intent);
        } else {
            PushNotificationManager.getInstance().onReceiveIntent(context, intent);
        }
    }
}
