package com.dalvafen.bussiness.push;

/**
 * Describes one push platform the app can register with: its name, type, the alias it binds and
 * the app id it registers under.
 */
public interface IPushFactory {

    /**
     * The push platforms a channel or a factory can stand for.
     */
    enum PlatformType {
        FCM, HMS, JPUSH, MEIZU, MI, OPPO, VIVO, UMENG
    }

    String getPlatformName();

    PlatformType getPlatformType();

    String getAlias();

    String getAppId();
}
