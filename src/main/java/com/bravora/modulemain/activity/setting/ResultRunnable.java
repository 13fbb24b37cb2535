/*
 * Applies a Wi-Fi switch commit result on the UI thread. On result 0 it shows or hides the
 * activity's Wi-Fi name row to match the requested state. Otherwise it shows a failure toast, but
 * only when Wi-Fi was being switched on.
 */
package com.bravora.modulemain.activity.setting;

import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulesrc.StringResourceIds;

class ResultRunnable implements Runnable {
    final ConfigCallback config;
    final int result;

    ResultRunnable(ConfigCallback config, int result) {
        this.config = config;
        this.result = result;
    }

    @Override
    public void run() {
        // Zero counts as success. The contains check keeps a repeated success from adding the row
        // twice.
        if (result == 0) {
            if (config.enabled) {
                if (!config.activity.adapter.getData().contains(config.activity.wifiNameItem)) {
                    config.activity.adapter.getData().add(config.activity.wifiNameItem);
                }
            } else {
                config.activity.adapter.getData().remove(config.activity.wifiNameItem);
            }

            config.activity.adapter.notifyDataSetChanged();
        } else if(config.enabled){
            ToastUtils2.showToast(config.activity, config.activity.getSourceString(StringResourceIds.wifi_switch_failed));
        }
    }
}
