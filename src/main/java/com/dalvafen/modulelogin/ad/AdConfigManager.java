/*
 * Fetches the ad exposure configuration from the server when constructed and turns the response
 * into per-platform request parameters and per-ad-type settings. The callback in fetchAdConfig
 * first binds each ad type to a platform number through AdPlatformRouter's request builder. It
 * then collects each platform's ids into a map keyed by platform number and writes type-level
 * limits and defaults into AdSettings through applyAdSettings. Finally it passes every platform
 * map to the builder and calls init. User group configuration is stored in AdSettings under a
 * splash id, keeping any earlier price history, and the protected getters read back the platform
 * numbers held in AdSettings.
 */
package com.dalvafen.modulelogin.ad;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dalvafen.bussiness.ad.ADTYPE;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.log.ans.ADParameterLogger;
import com.dalvafen.http.pojo.user.AdShowDetail;
import com.dalvafen.http.pojo.user.ConfigDetail;
import com.dalvafen.http.pojo.user.DetailParameter;
import com.dalvafen.http.pojo.user.RatioAdInfo;
import com.dalvafen.http.pojo.user.UserGroupConfigDetail;
import com.dalvafen.modulelogin.platform.FallbackAdPlatform;
import com.dalvafen.modulelogin.ad.policy.AdPlatformRouter;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.odm.round2.JAGeneral;
import com.bravora.commonutils.prefs.AdSettings;
import com.bravora.commonutils.utils.GsonUtils;
import app.cloud.ApiManager;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AdConfigManager {

    /**
     * Within AdSettings' expose check (30 minutes after the platforms were last assigned) nothing
     * is requested, no router requests are built and stored ad settings keep their previous values.
     */
    protected AdConfigManager() {
        if (!AdSettings.getSettings().isExposeChecking()) {
            fetchAdConfig();
        }
    }

    /**
     * 保存告警原生广告参数
     *
     * @param type 广告类型
     * @param extraKey 额外参数的键
     * @param extraValue 额外参数的值
     * @param map 未使用
     * @param adshowDetails 广告配置
     * @param adConfigs 广告配置
     * @param detailParameter 命中的广告配置
     * @param configDetail 广告信息
     */
    private void putNativeAlarmParams(ADTYPE type, String extraKey, String extraValue, Map<String, Object> map, AdShowDetail adshowDetails, Map<Integer, Map<String, Object>> adConfigs, DetailParameter detailParameter, ConfigDetail configDetail) {
        // The alarm-native platform gets a fresh map only if no ad type handled earlier in this
        // response used the same platform number; otherwise that map is shared and the alarm
        // values are merged into it.
        if (!adConfigs.containsKey(adshowDetails.getAlarmNative())) {
            adConfigs.put(adshowDetails.getAlarmNative(), new HashMap<String, Object>());
        }
        if (detailParameter != null) {
            Map<String, Object> config = adConfigs.get(adshowDetails.getAlarmNative());
            // The cast holds because buildExtraIds is the only writer of extra_ids and always
            // stores a Map<String, String>; an existing map is updated in place rather than
            // replaced.
            config.put("extra_ids", buildExtraIds(detailParameter, (Map<String, String>) config.get("extra_ids")));
            if (!TextUtils.isEmpty(detailParameter.getAppid())) {
                config.put("app_id", detailParameter.getAppid());
            }
            if (!TextUtils.isEmpty(detailParameter.getAppkey())) {
                config.put("app_key", detailParameter.getAppkey());
            }
            // The extra key is written only for a non-empty value, so a null or empty nbid leaves
            // native_alarm_id absent and addPlatform later receives null for it.
            if (!TextUtils.isEmpty(extraValue)) {
                config.put(extraKey, extraValue);
            }
        }
        // This runs even when detailParameter is null, which writes the NATIVE_ALARM defaults
        // (paid-cloud 0, limit -1, ecpm -1, alarm image 1) over any stored values.
        applyAdSettings(type, detailParameter);
    }

    /**
     * 构建第三方广告的额外参数
     *
     * @param detailParameter 广告平台参数
     * @param tempMap 临时存储map
     * @return 第三方广告的额外参数
     */
    private Map<String, String> buildExtraIds(@NonNull DetailParameter detailParameter, Map<String, String> tempMap) {
        // A null tempMap means this platform has no extra ids yet; otherwise the existing map is
        // filled in place and returned, so ad types that share a platform number accumulate their
        // ids in one map.
        if (tempMap == null) {
            tempMap = new HashMap<>();
        }

        // Each key is a prefix taken as written, the kind of id and a trailing '#'. Empty values
        // are skipped so they never overwrite a value an earlier ad type put under the same key:
        // if splash sets gdt_aid# to A and native on the same platform has an empty value, the map
        // still holds A.
        String google_splash_id = detailParameter.getAppid_gdt();
        if (!TextUtils.isEmpty(google_splash_id)) {
            tempMap.put("gdt_aid#", google_splash_id);
        }

        String ks_splash_id = detailParameter.getAppid_ks();
        if (!TextUtils.isEmpty(ks_splash_id)) {
            tempMap.put("ks_aid#", ks_splash_id);
        }

        String bd_splash_id = detailParameter.getAppid_bd();
        if (!TextUtils.isEmpty(bd_splash_id)) {
            tempMap.put("bd_aid#", bd_splash_id);
        }

        String tt_splash_id = detailParameter.getAppid_tt();
        if (!TextUtils.isEmpty(tt_splash_id)) {
            tempMap.put("tt_aid#", tt_splash_id);
        }

        String tt_appname = detailParameter.getAppname_tt();
        if (!TextUtils.isEmpty(tt_appname)) {
            tempMap.put("tt_name#", tt_appname);
        }

        String google_spid = detailParameter.getSpid_gdt();
        if (!TextUtils.isEmpty(google_spid)) {
            tempMap.put("gdt_spid#", google_spid);
        }

        String ks_spid = detailParameter.getSpid_ks();
        if (!TextUtils.isEmpty(ks_spid)) {
            tempMap.put("ks_spid#", ks_spid);
        }

        String bd_spid = detailParameter.getSpid_bd();
        if (!TextUtils.isEmpty(bd_spid)) {
            tempMap.put("bd_spid#", bd_spid);
        }

        String tt_spid = detailParameter.getSpid_tt();
        if (!TextUtils.isEmpty(tt_spid)) {
            tempMap.put("tt_spid#", tt_spid);
        }

        String google_nbid = detailParameter.getNbid_gdt();
        if (!TextUtils.isEmpty(google_nbid)) {
            tempMap.put("gdt_nbid#", google_nbid);
        }

        String ks_nbid = detailParameter.getNbid_ks();
        if (!TextUtils.isEmpty(ks_nbid)) {
            tempMap.put("ks_nbid#", ks_nbid);
        }

        String bd_nbid = detailParameter.getNbid_bd();
        if (!TextUtils.isEmpty(bd_nbid)) {
            tempMap.put("bd_nbid#", bd_nbid);
        }

        String tt_nbid = detailParameter.getNbid_tt();
        if (!TextUtils.isEmpty(tt_nbid)) {
            tempMap.put("tt_nbid#", tt_nbid);
        }

        String google_inid = detailParameter.getInid_gdt();
        if (!TextUtils.isEmpty(google_inid)) {
            tempMap.put("gdt_inid#", google_inid);
        }

        String ks_inid = detailParameter.getInid_ks();
        if (!TextUtils.isEmpty(ks_inid)) {
            tempMap.put("ks_inid#", ks_inid);
        }

        String bd_inid = detailParameter.getInid_bd();
        if (!TextUtils.isEmpty(bd_inid)) {
            tempMap.put("bd_inid#", bd_inid);
        }

        String tt_inid = detailParameter.getInid_tt();
        if (!TextUtils.isEmpty(tt_inid)) {
            tempMap.put("tt_inid#", tt_inid);
        }
        return tempMap;
    }

    /**
     * Stores the user group configuration as JSON in AdSettings under a splash id, carrying over
     * the history price and range id from what was stored before under that id.
     */
    private void saveUserGroupConfig(UserGroupConfigDetail detail, ConfigDetail configDetail) {
        //闪屏为主
        String splashId = "";
        // The splash id from the config's splash parameters is preferred; the fallback below runs
        // only when that id is null or empty.
        if (configDetail != null && configDetail.getSplashAd() != null) {
            splashId = configDetail.getSplashAd().getSpid();
        }

        // Nothing is read or written for a null detail, so the entry stored under this splash id
        // keeps its previous contents.
        if (detail == null) {
            return;
        }

        if (TextUtils.isEmpty(splashId)) {
            //没有闪屏Id时，从广告品牌列表中查找
            splashId = findAdvertSpid();
        }

        // Each splash parameter's range list is sorted in place in natural ascending order before
        // serialisation, so the stored JSON holds sorted ranges.
        for (UserGroupConfigDetail.DetailParameter parameter : detail.getSplashAd()) {
            Collections.sort(parameter.getRange());
        }

        // The previous entry is read back; when it has a history price, that price and its range
        // id replace the ones in the fresh detail, so price history survives a configuration
        // refresh. The range id is copied only together with a non-null history price.
        String source = AdSettings.getSettings().getUserGroupConfig(splashId);
        UserGroupConfigDetail result = GsonUtils.getGson().fromJson(source, UserGroupConfigDetail.class);
        if (result != null && result.getHistoryPrice() != null) {
            detail.setHistoryPrice(result.getHistoryPrice());
            detail.setRangeId(result.getRangeId());
        }
        // The merged detail overwrites the entry for this splash id.
        AdSettings.getSettings().setUserGroupConfig(splashId, GsonUtils.getGson().toJson(detail));
    }

    private String findAdvertSpid() {
        List<JAGeneral.AdvertBean> advertBeans = JAODMManager.mJAODMManager.getJaGeneral().getAdvert();
        // A missing or empty advert list gives an empty splash id, and the group config is then
        // stored under that empty key.
        if (advertBeans == null || advertBeans.isEmpty()) {
            return "";
        }

        Iterator<JAGeneral.AdvertBean> iterator = advertBeans.iterator();
        if (iterator.hasNext()) {
            iterator.next().getType();
            FallbackAdPlatform.getInstance().getPlatformId();
            //列表不为空时这里会抛出空指针异常
            throw null;
        }

        return "";
    }

    /**
     * 广告配置
     *
     * @param type 广告类型
     * @param detailParameter 广告配置
     */
    private void applyAdSettings(ADTYPE type, DetailParameter detailParameter) {
        if (detailParameter != null) {
            // Cloud reward ads never receive no-device, paid-cloud, limit or blacklist values from
            // this method.
            if (ADTYPE.CLOUD_REWARD != type) {
                if (detailParameter.getNoDeviceIsGetAd() == null) {//无设备是否拉去广告
                    AdSettings.getSettings().setNoDeviceGetAd(type.getName(), 0);
                } else {
                    AdSettings.getSettings().setNoDeviceGetAd(type.getName(), detailParameter.getNoDeviceIsGetAd());
                }

                if (detailParameter.getPayCloudIsGetAd() == null) {//付过费是否去云广告
                    AdSettings.getSettings().setPayCloudGetAd(type.getName(), 0);
                } else {
                    AdSettings.getSettings().setPayCloudGetAd(type.getName(), detailParameter.getPayCloudIsGetAd());
                }

                // A missing limit is stored as -1.
                if (detailParameter.getLimitNum() == null) {//获取广告的次数
                    AdSettings.getSettings().setLimitNum(type.getName(), -1);
                } else {
                    AdSettings.getSettings().setLimitNum(type.getName(), detailParameter.getLimitNum());
                }
                // The blacklist is stored exactly as received, including null.
                AdSettings.getSettings().setDeviceBlackList(type.getName(), detailParameter.getDeviceBlackList());
            }

            // Dev and pre interact types never get an ecpm value; every other type gets the server
            // ecpm or -1 when it is missing.
            if (ADTYPE.DEV_INTERACT != type && ADTYPE.PRE_INTERACT != type) {
                if (detailParameter.getEcpm() == null) {
                    AdSettings.getSettings().setEcpm(type.getName(), -1);
                } else {
                    AdSettings.getSettings().setEcpm(type.getName(), detailParameter.getEcpm());
                }
            }

            // A missing big/small image value defaults to 2 for native ads, while the alarm branch
            // below defaults to 1.
            if (ADTYPE.NATIVE == type) {
                if (detailParameter.getBigSmallImg() == null) {//大图小图
                    AdSettings.getSettings().setBigSmallImage(2);
                } else {
                    AdSettings.getSettings().setBigSmallImage(detailParameter.getBigSmallImg());
                }
            }

            if (ADTYPE.NATIVE_ALARM == type){
                int nBigSmallImg = 1;
                if (detailParameter.getBigSmallImg() != null) {
                    nBigSmallImg = detailParameter.getBigSmallImg();
                }

                AdSettings.getSettings().setAlarmBigSmallImage(nBigSmallImg);
                if (detailParameter.getPayCloudIsGetAd() == null) {//付过费是否去云广告
                    AdSettings.getSettings().setPayCloudGetAd(type.getName(), 0);
                } else {
                    AdSettings.getSettings().setPayCloudGetAd(type.getName(), detailParameter.getPayCloudIsGetAd());
                }
            }
        } else {
            // With no parameters at all, each key gets the same default as a missing field would,
            // so a type absent from the config overwrites values left by an earlier fetch.
            if (ADTYPE.CLOUD_REWARD != type) {
                AdSettings.getSettings().setNoDeviceGetAd(type.getName(), 0);
                AdSettings.getSettings().setPayCloudGetAd(type.getName(), 0);
                AdSettings.getSettings().setLimitNum(type.getName(), -1);
                AdSettings.getSettings().setDeviceBlackList(type.getName(), null);
            }

            if (ADTYPE.DEV_INTERACT != type && ADTYPE.PRE_INTERACT != type) {
                AdSettings.getSettings().setEcpm(type.getName(), -1);
            }

            if (ADTYPE.NATIVE == type) {
                AdSettings.getSettings().setBigSmallImage(2);
            }

            if (ADTYPE.NATIVE_ALARM.equals(type)) {
                AdSettings.getSettings().setAlarmBigSmallImage(1);
            }
        }
    }

    /**
     * 拉取广告配置所需的配置
     */
    private void fetchAdConfig() {
        // startTime is taken before the request so the logged duration covers the time until the
        // callback runs.
        final long startTime = System.currentTimeMillis();
        // All parsing, storing and logging happens inside this callback.
        ApiManager.peekInstance().getRequestApi().getAdExposureRatio("all", RatioAdInfo.class, new ResultCallback<Integer, RatioAdInfo>() {
            @Override
            public void onResultBack(Integer code, RatioAdInfo ratioAdInfo, IOException e) {
                ADParameterLogger adParameterLogger = new ADParameterLogger();
                // Success needs code 1, a response body and ack "200"; any other combination is
                // logged as a failure, with the exception message when there is one.
                if (code == 1 && ratioAdInfo != null && "200".equals(ratioAdInfo.getAck())) {
                    adParameterLogger.setStatus("成功");
                    adParameterLogger.setDuration(System.currentTimeMillis() - startTime);
                    AdShowDetail adshowDetails = ratioAdInfo.getData();
                    // A successful response without data returns here, so builder.init() and the
                    // log upload are both skipped.
                    if (adshowDetails == null) {
                        return;
                    }

                    //广告对应关系
                    AdPlatformRouter.AdRequestBuilder builder = AdPlatformRouter.newRequestBuilder();
                    builder.setPlatform(adshowDetails.getSplashAd(), ADTYPE.SPLASH);
                    builder.setPlatform(adshowDetails.getDevNative(), ADTYPE.NATIVE);
                    builder.setPlatform(adshowDetails.getDevInterstitial(), ADTYPE.INTERSTITIAL);
                    builder.setPlatform(adshowDetails.getDevCloudReward(), ADTYPE.CLOUD_REWARD);
                    builder.setPlatform(adshowDetails.getTopDevInteract(), ADTYPE.DEV_INTERACT);
                    builder.setPlatform(adshowDetails.getAlarmNative(), ADTYPE.NATIVE_ALARM);
                    builder.setPlatform(adshowDetails.getBottomPreInteract(), ADTYPE.PRE_INTERACT);

                    // Keyed by platform number, not ad type, so types on the same platform write
                    // into one map and later app_id or app_key writes win. For example, if splash
                    // and native both use platform 3, native's app id replaces splash's before
                    // addPlatform is called.
                    Map<Integer, Map<String, Object>> adConfigs = new HashMap<>();
                    ConfigDetail configDetail = adshowDetails.getConfig();
                    //保存用户分组配置
                    saveUserGroupConfig(adshowDetails.getUserGroupConfig(), configDetail);
                    // Without configDetail each platform is registered with every parameter null,
                    // the logged aggregation id is 0, and applyAdSettings is not called, so stored
                    // per-type settings keep their old values.
                    if (configDetail == null) {
                        adParameterLogger.setAggregationId(String.valueOf(0));
                        builder.addPlatform(adshowDetails.getSplashAd(), null, null,
                                        null, null, null,
                                        null, null, null,
                                        null, null, null,
                                        null, null, null);

                        builder.addPlatform(adshowDetails.getDevNative(), null, null,
                                        null, null, null,
                                        null, null, null,
                                        null, null, null,
                                        null, null, null);

                        builder.addPlatform(adshowDetails.getDevInterstitial(), null, null,
                                        null, null, null,
                                        null, null, null,
                                        null, null, null,
                                        null, null, null);

                        builder.addPlatform(adshowDetails.getDevCloudReward(), null, null,
                                        null, null, null,
                                        null, null, null,
                                        null, null, null,
                                        null, null, null);

                        builder.addPlatform(adshowDetails.getTopDevInteract(), null, null,
                                        null, null, null,
                                        null, null, null,
                                        null, null, null,
                                        null, null, null);

                        builder.addPlatform(adshowDetails.getBottomPreInteract(), null,
                                        null, null, null, null,
                                        null, null, null, null,
                                        null, null, null, null,
                                        null);

                        builder.addPlatform(adshowDetails.getAlarmNative(), null, null,
                                        null, null, null,
                                        null, null, null,
                                        null, null, null,
                                        null, null,null);
                    } else {
                        // The splash platform number is logged as the aggregation id.
                        adParameterLogger.setAggregationId(String.valueOf(adshowDetails.getSplashAd()));
                        //splash ad
                        if (!adConfigs.containsKey(adshowDetails.getSplashAd())) {
                            adConfigs.put(adshowDetails.getSplashAd(), new HashMap<String, Object>());
                        }
                        DetailParameter splashDetailParameter = configDetail.getSplashAd();
                        Map<String, Object> config = null;
                        if (splashDetailParameter != null) {
                            config = adConfigs.get(adshowDetails.getSplashAd());
                            config.put("extra_ids", buildExtraIds(splashDetailParameter, (Map<String, String>) config.get("extra_ids")));
                            if (!TextUtils.isEmpty(splashDetailParameter.getAppid())) {
                                config.put("app_id", splashDetailParameter.getAppid());
                            }
                            if (!TextUtils.isEmpty(splashDetailParameter.getAppkey())) {
                                config.put("app_key", splashDetailParameter.getAppkey());
                            }
                            if (!TextUtils.isEmpty(splashDetailParameter.getSpid())) {
                                config.put("splash_id", splashDetailParameter.getSpid());
                            }

                            if (!TextUtils.isEmpty(splashDetailParameter.getSp_src())) {
                                config.put("splash_source", splashDetailParameter.getSp_src());
                            }

                            // ad_formats is stored as a string for any non-null splash parameters,
                            // independent of the emptiness checks above.
                            config.put("ad_formats", String.valueOf(splashDetailParameter.getAdFormats()));
                        }
                        // The settings step runs after the map is filled and does not depend on
                        // it; it only reads the parameter object.
                        applyAdSettings(ADTYPE.SPLASH, splashDetailParameter);

                        //native ad
                        if (!adConfigs.containsKey(adshowDetails.getDevNative())) {
                            adConfigs.put(adshowDetails.getDevNative(), new HashMap<String, Object>());
                        }

                        DetailParameter nativeAd = configDetail.getDevNative();
                        if (nativeAd != null) {
                            config = adConfigs.get(adshowDetails.getDevNative());
                            config.put("extra_ids", buildExtraIds(nativeAd, (Map<String, String>) config.get("extra_ids")));
                            if (!TextUtils.isEmpty(nativeAd.getAppid())) {
                                config.put("app_id", nativeAd.getAppid());
                            }
                            if (!TextUtils.isEmpty(nativeAd.getAppkey())) {
                                config.put("app_key", nativeAd.getAppkey());
                            }
                            if (!TextUtils.isEmpty(nativeAd.getNbid())) {
                                config.put("native_id", nativeAd.getNbid());
                            }
                        }
                        applyAdSettings(ADTYPE.NATIVE, nativeAd);

                        //interstitial ad
                        if (!adConfigs.containsKey(adshowDetails.getDevInterstitial())) {
                            adConfigs.put(adshowDetails.getDevInterstitial(), new HashMap<String, Object>());
                        }

                        DetailParameter interstitialAd = configDetail.getDevInterstitial();
                        if (interstitialAd != null) {
                            config = adConfigs.get(adshowDetails.getDevInterstitial());
                            config.put("extra_ids", buildExtraIds(interstitialAd, (Map<String, String>) config.get("extra_ids")));
                            if (!TextUtils.isEmpty(interstitialAd.getAppid())) {
                                config.put("app_id", interstitialAd.getAppid());
                            }
                            if (!TextUtils.isEmpty(interstitialAd.getAppkey())) {
                                config.put("app_key", interstitialAd.getAppkey());
                            }
                            if (!TextUtils.isEmpty(interstitialAd.getInid())) {
                                config.put("interstitial_id", interstitialAd.getInid());
                            }
                        }
                        applyAdSettings(ADTYPE.INTERSTITIAL, interstitialAd);

                        //CloudReward ad
                        if (!adConfigs.containsKey(adshowDetails.getDevCloudReward())) {
                            adConfigs.put(adshowDetails.getDevCloudReward(), new HashMap<String, Object>());
                        }
                        DetailParameter cloudAd = configDetail.getDevCloudReward();
                        if (cloudAd != null) {
                            config = adConfigs.get(adshowDetails.getDevCloudReward());
                            config.put("extra_ids", buildExtraIds(cloudAd, (Map<String, String>) config.get("extra_ids")));

                            if (!TextUtils.isEmpty(cloudAd.getAppid())) {
                                config.put("app_id", cloudAd.getAppid());
                            }
                            if (!TextUtils.isEmpty(cloudAd.getAppkey())) {
                                config.put("app_key", cloudAd.getAppkey());
                            }
                            if (!TextUtils.isEmpty(cloudAd.getReid())) {
                                config.put("cloud_reward_id", cloudAd.getReid());
                            }
                        }
                        // CLOUD_REWARD only writes ecpm here, because applyAdSettings skips the
                        // limit, blacklist and flag keys for this type.
                        applyAdSettings(ADTYPE.CLOUD_REWARD, cloudAd);

                        //top dev interact ad
                        if (!adConfigs.containsKey(adshowDetails.getTopDevInteract())) {
                            adConfigs.put(adshowDetails.getTopDevInteract(), new HashMap<String, Object>());
                        }
                        DetailParameter topDevInteractAd = configDetail.getTopDevInteract();
                        if (topDevInteractAd != null) {
                            config = adConfigs.get(adshowDetails.getTopDevInteract());
                            config.put("extra_ids", buildExtraIds(topDevInteractAd, (Map<String, String>) config.get("extra_ids")));
                            if (!TextUtils.isEmpty(topDevInteractAd.getAppid())) {
                                config.put("app_id", topDevInteractAd.getAppid());
                            }
                            if (!TextUtils.isEmpty(topDevInteractAd.getAppkey())) {
                                config.put("app_key", topDevInteractAd.getAppkey());
                            }
                            if (!TextUtils.isEmpty(topDevInteractAd.getIcon())) {
                                config.put("dev_interact_icon", topDevInteractAd.getIcon());
                            }
                            if (!TextUtils.isEmpty(topDevInteractAd.getIconRedirectUri())) {
                                config.put("dev_interact_url", topDevInteractAd.getIconRedirectUri());
                            }
                        }
                        // DEV_INTERACT gets the limit, blacklist and flags but no ecpm.
                        applyAdSettings(ADTYPE.DEV_INTERACT, topDevInteractAd);

                        //bottom pre interact ad
                        if (!adConfigs.containsKey(adshowDetails.getBottomPreInteract())) {
                            adConfigs.put(adshowDetails.getBottomPreInteract(), new HashMap<String, Object>());
                        }
                        DetailParameter bottomPreInteractAd = configDetail.getBottomPreInteract();
                        if (bottomPreInteractAd != null) {
                            config = adConfigs.get(adshowDetails.getBottomPreInteract());
                            config.put("extra_ids", buildExtraIds(bottomPreInteractAd, (Map<String, String>) config.get("extra_ids")));
                            if (!TextUtils.isEmpty(bottomPreInteractAd.getAppid())) {
                                config.put("app_id", bottomPreInteractAd.getAppid());
                            }
                            if (!TextUtils.isEmpty(bottomPreInteractAd.getAppkey())) {
                                config.put("app_key", bottomPreInteractAd.getAppkey());
                            }
                            if (!TextUtils.isEmpty(bottomPreInteractAd.getIcon())) {
                                config.put("pre_interact_icon", bottomPreInteractAd.getIcon());
                            }
                            if (!TextUtils.isEmpty(bottomPreInteractAd.getIconRedirectUri())) {
                                config.put("pre_interact_url", bottomPreInteractAd.getIconRedirectUri());
                            }
                        }
                        applyAdSettings(ADTYPE.PRE_INTERACT, bottomPreInteractAd);

                        //alarm native ad
                        DetailParameter alarmNativeAd = configDetail.getAlarmNative();
                        if (alarmNativeAd != null){
                            putNativeAlarmParams(ADTYPE.NATIVE_ALARM, "native_alarm_id", alarmNativeAd.getNbid(), config, adshowDetails, adConfigs, alarmNativeAd, configDetail);
                        } else {
                            putNativeAlarmParams(ADTYPE.NATIVE_ALARM, "native_alarm_id", null, config, adshowDetails, adConfigs, null, configDetail);
                        }
                            // Each platform number gets one addPlatform call with all its keys,
                            // and absent keys arrive as null; HashMap iteration gives no defined
                            // order for these calls.
                            for (int i : adConfigs.keySet()) {
                            Map<String, Object> eachConfig = adConfigs.get(i);
                            builder.addPlatform(i, (String) eachConfig.get("app_id"), (String) eachConfig.get("app_key"),
                                    (String) eachConfig.get("splash_id"), (String) eachConfig.get("native_id"),
                                    (String) eachConfig.get("interstitial_id"), (Map<String, String>) eachConfig.get("extra_ids"),
                                    (String) eachConfig.get("splash_source"), (String) eachConfig.get("cloud_reward_id"),
                                    (String) eachConfig.get("dev_interact_icon"), (String) eachConfig.get("dev_interact_url"),
                                    (String) eachConfig.get("pre_interact_icon"), (String) eachConfig.get("pre_interact_url"),
                                    (String) eachConfig.get("native_alarm_id"),
                                    (String) eachConfig.get("ad_formats"));
                        }
                    }
                    // init runs after every platform has been added, in both the null and non-null
                    // configDetail branches.
                    builder.init();
                } else {
                    adParameterLogger.setStatus("失败");
                    if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                        adParameterLogger.setMsg(e.getMessage());
                    }
                    adParameterLogger.setDuration(System.currentTimeMillis() - startTime);
                }
                // The log entry is uploaded for both success and failure, except on the early
                // return for missing data.
                adParameterLogger.upload();
            }
        });
    }

    /**
     * Reads the platform number that AdRequestBuilder.setPlatform stored under the type's name.
     */
    protected final int getNativeAlarmPlatform(){
        return AdSettings.getSettings().getPlatform(ADTYPE.NATIVE_ALARM.getName());
    }

    protected final int getInterstitialPlatform() {
        return AdSettings.getSettings().getPlatform(ADTYPE.INTERSTITIAL.getName());
    }

    protected final int getNativePlatform() {
        return AdSettings.getSettings().getPlatform(ADTYPE.NATIVE.getName());
    }

    protected final int getPreInteractPlatform() {
        return AdSettings.getSettings().getPlatform(ADTYPE.PRE_INTERACT.getName());
    }

    protected final int getCloudRewardPlatform() {
        return AdSettings.getSettings().getPlatform(ADTYPE.CLOUD_REWARD.getName());
    }

    protected final int getSplashPlatform() {
        return AdSettings.getSettings().getPlatform(ADTYPE.SPLASH.getName());
    }
}
