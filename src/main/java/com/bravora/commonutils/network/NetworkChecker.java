package com.bravora.commonutils.network;

import android.app.Activity;

import com.bravora.commonutils.utils.NetworkUtils;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulesrc.StringResourceIds;

/**
 * Tells the user on a screen's return that the phone has no network.
 */
public final class NetworkChecker {

    private NetworkChecker() {
    }

    public static void check(Activity activity) {
        if (activity != null && !activity.isFinishing() && !NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils2.show(activity, StringResourceIds.NETWORK_UNAVAILABLE);
        }
    }
}
