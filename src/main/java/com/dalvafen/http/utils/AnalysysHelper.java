/*
 * Sets up the analytics SDK from remotely delivered settings and keeps user-related super
 * properties (properties attached to every tracked event) in sync with the stored login.
 * `initAnalysys` builds the SDK config, resolves the install channel from manifest meta-data,
 * initialises the agent, points it at the upload and optional visitor URLs, then calls
 * `registerUserProperties`. That last step, and the property getters and setters, go through
 * `AnalysysAgent`, so they rely on initialisation having run first. `unregisterUserProperties`
 * removes only the login-bound properties and leaves the per-install ones in place.
 */
package com.dalvafen.http.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.analysys.AnalysysAgent;
import com.analysys.AnalysysConfig;
import com.analysys.EncryptEnum;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.odm.round2.JAGeneral;
import com.bravora.commonutils.utils.NetworkUtils;

import app.cloud.Urls;
import app.startup.AppInit;

import java.util.HashMap;
import java.util.Map;

public class AnalysysHelper {
    public static void initAnalysys(Context context) {
        // The app key, upload URL and visitor URLs all come from this one config object, read from
        // the `JAODMManager` singleton, so that data must already be loaded before this method
        // runs.
        JAGeneral.AnalySysConfig analySysConfig = JAODMManager.mJAODMManager.getJaGeneral().getAnalySysConfig();

        //设置调试模式
        AnalysysAgent.setDebugMode(context, 0);
        //配置初始化参数对象
        AnalysysConfig config = new AnalysysConfig();
        //配置 APPKEY
        config.setAppKey(analySysConfig.getAppKey());
        //配置自动描述用户属性
        config.setAutoProfile(true);
        //配置加密方式
        config.setEncryptType(EncryptEnum.AES);
        //配置是否进行时间校准
        config.setAllowTimeCheck(true);
        //配置允许最大的时间差
        config.setMaxDiffTimeInterval(300L);
        //配置是否自动追踪 AppInstall 事件
        config.setAutoInstallation(true);
        //配置是否开启热图与自动追踪 AppViewScreen 事件
        config.setAutoHeatMap(false);
        config.setAutoTrackPageView(false);
        //配置是否开启采集 AppViewScreen 事件时的页面停留时长
        config.setAutoPageViewDuration(false);
        //配置是否自动追踪 fragment 页面
        config.setAutoTrackFragmentPageView(false);
        //配置是否自动追踪 Click 事件
        config.setAutoTrackClick(false);
        //配置是否自动追踪 AppCrash 事件
        config.setAutoTrackCrash(true);
        //自定义渠道
        config.setChannel(getChannelName(getAdChannel(context)));
        //配置 AATid 
        config.setAutoTrackDeviceId(true);
        //初始化AnalysysAgent
        AnalysysAgent.init(context, config);
        //设置上传地址
        AnalysysAgent.setUploadURL(context, analySysConfig.getUploadURL());
        // The visitor URLs are set only when non-empty, and only after `init`, so the agent keeps
        // whatever defaults it has when the remote config leaves them blank.
        if (!TextUtils.isEmpty(analySysConfig.getVisitorDebugURL())) {
            AnalysysAgent.setVisitorDebugURL(context, analySysConfig.getVisitorDebugURL());
        }
        if (!TextUtils.isEmpty(analySysConfig.getVisitorConfigURL())) {
            AnalysysAgent.setVisitorConfigURL(context, analySysConfig.getVisitorConfigURL());
        }

        // Runs last because it reads existing super properties through the agent, which must
        // already be initialised.
        registerUserProperties();
    }

    /**
     * Reads the `AD_CHANNEL` string from the application's manifest meta-data; it returns null if
     * the package lookup fails, and `getChannelName` then turns that null into the default label.
     */
    private static String getAdChannel(@NonNull Context context) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            return bundle.getString("AD_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Matches the raw channel value against a fixed set of keys and maps each to a store label; a
     * null or unrecognised value becomes "默认".
     */
    private static String getChannelName(String adChannelName) {
        if (adChannelName != null) {
            switch (adChannelName) {
                case "69776c28e80f1657":
                    adChannelName = "vivo";
                    break;
                case "d84a226622ab3bd3":
                    adChannelName = "应用宝";
                    break;
                case "7984632d4bc2ebc9":
                    adChannelName = "oppo";
                    break;
                case "60a0fb7141bdc8a0":
                    adChannelName = "华为";
                    break;
                case "23de6c57ed49cf18":
                    adChannelName = "小米";
                    break;
                case "9af5f5f10ce03280":
                    adChannelName = "魅族";
                    break;
                case "577ee35c42a2d8cb":
                    adChannelName = "谷歌";
                    break;
                case "258d7ce70e7032f2":
                    adChannelName = "官方";
                    break;
                default:
                    adChannelName = "默认";
            }
        } else {
            adChannelName = "默认";
        }

        return adChannelName;
    }

    /**
     * 获取指定超级属性的值，注意此 API 必须在 initAnalysys 执行完成后使用
     * <p>
     * <p>
     * 参数说明: <br>
     * super_property_name 必填项，超级属性名称
     *
     * @return 超级属性的值
     */

    public static Object getSuperProperty(Context context, String super_property_name) {
        return AnalysysAgent.getSuperProperty(context, super_property_name);
    }

    /**
     * 调用该 API 注册超级属性, 即通用属性, 作为以后所有 track 事件的事件属性 ;
     * <p>
     * 参数说明: <br>
     * superProperties 必填项, 超级属性名称和值
     */
    public static void registerSuperProperties(Context context, Map<String, Object> superProperties) {
        AnalysysAgent.registerSuperProperties(context, superProperties);
    }

    public static void unRegisterSuperProperty(Context context, String key) {
        AnalysysAgent.unRegisterSuperProperty(context, key);
    }


    /**
     * 将用户相关的属性注册为 SDK 的超级属性
     */
    public static void registerUserProperties() {
        // Only properties that need writing are collected here; if the map stays empty, no
        // registration call is made.
        Map<String, Object> properties = new HashMap<>();

        // 获取 accessToken
        String accessToken = UserPreferences.getInstance().getAccessToken();
        // `uid` starts empty so that "urid" is skipped when there is no token or the token cannot
        // be split.
        String uid = "";

        if (!TextUtils.isEmpty(accessToken)) {
            // 获取 uid
            try {
                if (!TextUtils.isEmpty(accessToken)) {
                    // The uid is the second dash-separated segment of the token, e.g.
                    // "abc-123-xyz" gives "123".
                    uid = accessToken.split("-")[1];
                }
            } catch (IndexOutOfBoundsException indexOutOfBoundsException) {
                // A token with no dash splits into one element, so index 1 throws; the exception
                // is caught here and uid stays empty.
                indexOutOfBoundsException.printStackTrace();
            }

            // 获取 user
            String user = UserPreferences.getInstance().getUserName();
            // The user name is added only while an access token exists, so a logged-out state
            // never registers "user".
            if (!TextUtils.isEmpty(user)) {
                properties.put("user", user);
            }
        }

        if (!TextUtils.isEmpty(uid)) {
            properties.put("urid", uid);
        }

        // 不能每次都覆盖pma与地区

        // 添加 pma
        if (AnalysysHelper.getSuperProperty(AppInit.getContext(), "pma") == null) {
            // "pma" is written only when it is not yet registered, so the first country code
            // recorded is kept on later calls, including after re-login.
            String countryCode = NetworkUtils.getCountryCode(AppInit.getContext());
            properties.put("pma", countryCode);
        }

        // 添加 apprb
        if (AnalysysHelper.getSuperProperty(AppInit.getContext(), "apprb") == null) {
            // "apprb" follows the same rule: it is taken from `Urls.extraPath` the first time and
            // is not overwritten afterwards.
            String apprb = Urls.extraPath;
            properties.put("apprb", apprb);
        }

        if (!properties.isEmpty()) {
            AnalysysHelper.registerSuperProperties(AppInit.getContext(), properties);
        }
    }


    /**
     * 删除注册进 SDK 的属性
     */
    public static void unregisterUserProperties() {
        // Only the two login-bound keys are removed; "pma" and "apprb" persist across logout.
        unRegisterSuperProperty(AppInit.getContext(), "user");
        unRegisterSuperProperty(AppInit.getContext(), "urid");
    }


}
