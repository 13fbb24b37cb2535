package com.dalvafen.eseecloud30.push;

import android.content.Context;

import com.dalvafen.bussiness.push.IPushFactory;

/**
 * One vendor push platform of the app: says whether it can run on this phone and makes the
 * channel that carries its pushes.
 */
public abstract class PushFactory implements IPushFactory {

    /** Platform name to the class of its SDK that has to be present for the platform to work. */
    private static final String[][] PLATFORM_SDKS = {
            {"UMENG", "com.umeng.message.PushAgent"},
            {"VIVO", "com.vivo.push.PushClient"},
    };

    private Context context;

    /** True when the SDK of the platform named is part of the app. */
    public static boolean isPlatformAvailable(String platformName) {
        for (String[] sdk : PLATFORM_SDKS) {
            if (sdk[0].equals(platformName)) {
                try {
                    Class.forName(sdk[1]);
                    return true;
                } catch (ClassNotFoundException e) {
                    return false;
                }
            }
        }
        return false;
    }

    /** Gives the factory the application context it reads its settings from. */
    public void attach(Context context) {
        this.context = context.getApplicationContext();
    }

    protected Context getContext() {
        return context;
    }

    @Override
    public String getAppId() {
        return "";
    }

    public String getApiKey() {
        return "";
    }

    public abstract boolean isSupported(Context context);

    public abstract PushChannel createChannel();
}
