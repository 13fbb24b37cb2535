/*
 * Push factory for the Umeng platform that reports the UMENG name and type and builds
 * UmengPushChannel instances. Support depends only on the inherited platform availability check,
 * not on the context passed in.
 */
package com.dalvafen.eseecloud30.push;

import android.content.Context;
import android.text.TextUtils;

import com.dalvafen.bussiness.push.IPushFactory;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.utils.encryption.EncryptionUtil;

/**
 * @des 友盟推送
 */
public class UmengPushFactory extends PushFactory {

    private static final IPushFactory.PlatformType platform = IPushFactory.PlatformType.UMENG;

    public static boolean isUmengAvailable() {
        return isPlatformAvailable("UMENG");
    }

    @Override
    public String getPlatformName() {
        return "UMENG";
    }

    @Override
    public IPushFactory.PlatformType getPlatformType() {
        return platform;
    }

    @Override
    public PushChannel createChannel() {
        return new UmengPushChannel(this);
    }

    @Override
    public boolean isSupported(Context context) {
        return isUmengAvailable();
    }

    @Override
    public String getAlias() {
        String mUserName = UserPreferences.getInstance().getUserName();
        // The alias is the current user name encrypted with EncryptionUtil, or an empty string
        // when no user name is stored.
        return TextUtils.isEmpty(mUserName) ? "" : EncryptionUtil.encrypt(mUserName.getBytes(), true);
    }

}
