/*
 * Push factory for vivo that names the platform, gives the fixed alias vivo, builds
 * VivoPushChannel objects, and reads the app ID and API key from the app's manifest meta-data.
 * isSupported delegates to checkAvailable, which returns false for every context, so this factory
 * never reports support.
 */
package com.dalvafen.eseecloud30.push;

import android.content.Context;
import android.content.pm.PackageManager;

import com.dalvafen.bussiness.push.IPushFactory;

/**
 * @des vivo推送
 */
public class VivoPushFactory extends PushFactory {

    private static final IPushFactory.PlatformType platform = IPushFactory.PlatformType.VIVO;

    @Override
    public String getPlatformName() {
        return "VIVO";
    }

    @Override
    public IPushFactory.PlatformType getPlatformType() {
        return platform;
    }

    @Override
    public String getAlias() {
        return "vivo";
    }

    @Override
    public String getAppId() {
        try {
            // Any failure, such as missing meta-data or a missing key causing a
            // NullPointerException, falls back to the superclass value.
            return getContext().getPackageManager().getApplicationInfo(getContext().getPackageName(), PackageManager.GET_META_DATA).metaData.get("com.vivo.push.app_id").toString();
        } catch (Exception e) {
            return super.getAppId();
        }
    }

    @Override
    public String getApiKey() {
        try {
            // Same lookup as getAppId with the API key entry, and the same fallback to the
            // superclass on any exception.
            return getContext().getPackageManager().getApplicationInfo(getContext().getPackageName(), PackageManager.GET_META_DATA).metaData.get("com.vivo.push.api_key").toString();
        } catch (Exception e) {
            return super.getApiKey();
        }
    }

    @Override
    public boolean isSupported(Context context) {
        return checkAvailable(context);
    }

    public static boolean checkAvailable(Context context) {
        return false;
    }

    @Override
    public PushChannel createChannel() {
        return new VivoPushChannel(this);
    }

}
