/*
 * Receives the result of a Wi-Fi switch commit and passes the result code, with the activity and
 * the requested switch state, to a ResultRunnable run on the UI thread.
 */
package com.bravora.modulemain.activity.setting;

import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.config.RecordQueryCallback;

class ConfigCallback implements RecordQueryCallback {
     final DeviceSettingManagerActivity activity;
     final boolean enabled;

     ConfigCallback(DeviceSettingManagerActivity activity, boolean enabled) {
        this.activity = activity;
        this.enabled = enabled;
    }

    @Override
    public void onResult(ChannelHost channelHost, int result, int arg1, int arg2) {
        activity.runOnUiThread(new ResultRunnable(this,result));
    }
}
