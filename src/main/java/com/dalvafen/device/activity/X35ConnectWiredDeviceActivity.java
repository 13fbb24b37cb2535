/*
 * Adjusts the base connect flow for wired devices; only the Wi-Fi-info step gets its own handling,
 * and all other tags go to the base class. That step may run for 40 s. A timeout or an error calls
 * restartSetupTask without an alert, and when the step finishes, the network request is released
 * on newer Android versions if a build flag is set. checkCustomResult keeps the counter and circle
 * from going backwards.
 */
package com.dalvafen.device.activity;

import android.os.Build;

import com.dalvafen.device.dev.DeviceSetupTag;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.commonutils.utils.NetworkUtils;

public class X35ConnectWiredDeviceActivity extends X35BaseConnectDeviceActivity {

    @Override
    public boolean onSetupStep(DeviceSetupTag tag, Object data, long time) {
        boolean ret = true;
        boolean timeout = false;
        switch (tag) {
            case SEND_WIFI_INFO_TO_DEVICE:
                // Under 40,000 ms the step keeps waiting and returns false; at or beyond that, it
                // restarts the setup and returns true.
                if (time >= 40_000L) {
                    timeout = true;
                    ret = true;
                } else {
                    ret = false;
                }
                if (timeout) {
                    restartSetupTask(tag, false);
                }
                break;
            default:
                ret = super.onSetupStep(tag, data, time);
                break;
        }
        return ret;
    }

    @Override
    protected int checkCustomResult(int progress) {
        int target = mProgressNttv.getNumber();

        if (progress == -1) {
            mProgressNttv.setNumber(0);
            mProgressCpv.setProgress(0);
        } else {
            if (progress <= target) {
                return target;
            }
            if (progress > target) {
                mProgressNttv.setNumberWithAnim(progress);
                mProgressCpv.setProgress(progress);
                return -1;
            }
        }
        return -1;
    }

    @Override
    public void onSetupFinished(DeviceSetupTag tag, Object data, boolean success) {
        switch (tag) {
            case SEND_WIFI_INFO_TO_DEVICE:
                System.currentTimeMillis();
                // The network request is released only on Android 10 or newer, and only when the
                // ODM flag chooses that add-device method.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && ListConstants.ODM_USE_OVER_ANDROID_Q_ADD_DEVICE_METHOD) {
                    NetworkUtils.releaseNetworkRequest(this, null);
                }
                break;
            default:
                break;
        }
        // The base class runs after the release.
        super.onSetupFinished(tag, data, success);
    }

    @Override
    public void onSetupError(DeviceSetupTag tag, Object errorCode) {
        switch (tag) {
            case SEND_WIFI_INFO_TO_DEVICE:
                // Any error in the Wi-Fi-info step restarts the setup without an alert instead of
                // going to the base error handling.
                restartSetupTask(tag, false);
                break;
            default:
                super.onSetupError(tag, errorCode);
                break;
        }
    }
}
