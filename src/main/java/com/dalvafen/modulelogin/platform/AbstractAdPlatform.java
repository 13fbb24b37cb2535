/*
 * Holds one ad network's placement configuration and loads it lazily. hasNativeId and hasSplashId
 * call loadConfig, which fills the id fields from one of two places: a fourteen-entry string array
 * stored under the subclass's getAppId() key, or the first matching entry of the ODM advert list.
 * setPlacementConfig writes that same array, so both methods must agree on every position.
 * Subclasses supply the advert type and the local-config switch, and read credentials through
 * getAppId2 and getAppKey2.
 */
package com.dalvafen.modulelogin.platform;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.dalvafen.bussiness.ad.AdInstance;
import com.dalvafen.bussiness.ad.IADPlatform;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.odm.round2.JAGeneral;
import com.bravora.commonutils.prefs.AdSettings;
import com.bravora.commonutils.utils.GsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractAdPlatform implements IADPlatform {

    private String appId;
    private String appKey;
    private String splashId;
    /**
     * Network-specific ids keyed by a short prefix plus "#", such as "gdt_spid#". fillExtraIds
     * rebuilds this map, or the local-settings path replaces it wholesale with the map parsed from
     * the stored JSON.
     */
    private Map<String, String> extraIds;
    private String nativeId;
    private String splashSource;
    /**
     * Only the local-settings path sets this. It stays 0 when config comes from the ODM list or
     * has not been loaded yet.
     */
    private int variant;

    /**
     * Clears and reuses any existing map, so ids from an earlier bean never linger. Each of the
     * seventeen bean fields is copied only when non-empty, so a missing id gives an absent key
     * rather than an empty value. Native ids use the "nbid#" suffix and interstitial ids use
     * "inid#".
     */
    private void fillExtraIds(@NonNull JAGeneral.AdvertBean bean) {
        if (extraIds == null) {
            extraIds = new HashMap<>();
        } else {
            extraIds.clear();
        }
        String gdt_aid = bean.getId_gdt();
        if (!TextUtils.isEmpty(gdt_aid)) {
            extraIds.put("gdt_aid#", gdt_aid);
        }
        String ks_aid = bean.getId_ks();
        if (!TextUtils.isEmpty(ks_aid)) {
            extraIds.put("ks_aid#", ks_aid);
        }
        String bd_aid = bean.getId_bd();
        if (!TextUtils.isEmpty(bd_aid)) {
            extraIds.put("bd_aid#", bd_aid);
        }
        String tt_aid = bean.getId_tt();
        if (!TextUtils.isEmpty(tt_aid)) {
            extraIds.put("tt_aid#", tt_aid);
        }
        String tt_name = bean.getId_tt_name();
        if (!TextUtils.isEmpty(tt_name)) {
            extraIds.put("tt_name#", tt_name);
        }
        String gdt_spid = bean.getSplash_gdt();
        if (!TextUtils.isEmpty(gdt_spid)) {
            extraIds.put("gdt_spid#", gdt_spid);
        }
        String ks_spid = bean.getSplash_ks();
        if (!TextUtils.isEmpty(ks_spid)) {
            extraIds.put("ks_spid#", ks_spid);
        }
        String bd_spid = bean.getSplash_bd();
        if (!TextUtils.isEmpty(bd_spid)) {
            extraIds.put("bd_spid#", bd_spid);
        }
        String tt_spid = bean.getSplash_tt();
        if (!TextUtils.isEmpty(tt_spid)) {
            extraIds.put("tt_spid#", tt_spid);
        }
        String gdt_nid = bean.getNativeId_gdt();
        if (!TextUtils.isEmpty(gdt_nid)) {
            extraIds.put("gdt_nbid#", gdt_nid);
        }
        String ks_nid = bean.getNativeId_ks();
        if (!TextUtils.isEmpty(ks_nid)) {
            extraIds.put("ks_nbid#", ks_nid);
        }
        String bd_nid = bean.getNativeId_bd();
        if (!TextUtils.isEmpty(bd_nid)) {
            extraIds.put("bd_nbid#", bd_nid);
        }
        String tt_nid = bean.getNativeId_tt();
        if (!TextUtils.isEmpty(tt_nid)) {
            extraIds.put("tt_nbid#", tt_nid);
        }
        String gdt_iid = bean.getInterstitialId_gdt();
        if (!TextUtils.isEmpty(gdt_iid)) {
            extraIds.put("gdt_inid#", gdt_iid);
        }
        String ks_iid = bean.getInterstitialId_ks();
        if (!TextUtils.isEmpty(ks_iid)) {
            extraIds.put("ks_inid#", ks_iid);
        }
        String bd_iid = bean.getInterstitialId_bd();
        if (!TextUtils.isEmpty(bd_iid)) {
            extraIds.put("bd_inid#", bd_iid);
        }
        String tt_iid = bean.getInterstitialId_tt();
        if (!TextUtils.isEmpty(tt_iid)) {
            extraIds.put("tt_inid#", tt_iid);
        }
    }

    // Reads the locally stored settings first, then falls back to the ODM advert list.
    private void loadConfig() {
        // A non-empty appId means config was already loaded, so repeated calls return here. This
        // also happens after a disabled ODM bean has stored its appId, leaving the placement ids
        // unset.
        if (!TextUtils.isEmpty(appId)) {
            return;
        }
        if (isLocalConfigEnabled()) {
            // The stored array is read by position 0 to 13, the same order setPlacementConfig writes it.
            // Index 13 must parse as an int.
            String[] settings = AdSettings.getSettings().getPlacementConfig(getAppId());
            appId = settings[0];
            appKey = settings[1];
            splashId = settings[2];
            nativeId = settings[3];
            String interstitialId = settings[4];
            // Malformed JSON only prints the trace, and extraIds keeps whatever it held before.
            try {
                extraIds = GsonUtils.getGson().fromJson(settings[5], new TypeToken<Map<String, String>>(){}.getType());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            splashSource = settings[6];
            String rewardId = settings[7];
            String devintIcon = settings[8];
            String devintUrl = settings[9];
            String direintIcon = settings[10];
            String direintUrl = settings[11];
            String directAdId = settings[12];
            String strVariant = settings[13];
            // Unlike the JSON step, a bad value here is not caught and propagates out of
            // loadConfig.
            variant = Integer.valueOf(strVariant);
            // Only a non-empty stored appId ends loading here. Otherwise the ODM list is tried,
            // and the other locally read fields stay in place unless a matching bean overwrites
            // them.
            if (!TextUtils.isEmpty(appId)) {
                return;
            }
        }

        List<JAGeneral.AdvertBean> list = JAODMManager.mJAODMManager.getJaGeneral().getAdvert();
        if (list == null || list.isEmpty()) {
            return;
        }
        // The first bean whose type equals getAdvertType() wins, and later matches are ignored.
        for (JAGeneral.AdvertBean bean : list) {
            if (bean.getType() == getAdvertType()) {
                appId = bean.getId();
                appKey = bean.getKey();
                // appId and appKey are already recorded at this point, so a disabled bean keeps
                // its credentials but gets no splash, native or extra ids.
                if (!bean.isEnable()) {
                    return;
                }
                splashId = bean.getSplash();
                nativeId = bean.getNativeId();
                String interstitialId = bean.getInterstitialId();
                fillExtraIds(bean);
                splashSource = bean.getSplashSource();
                String rewardId = bean.getRewardId();
                String devintIcon = bean.getDevInteractIcon();
                String devintUrl = bean.getDevInteractUrl();
                String direintIcon = bean.getPreInteractIcon();
                String direintUrl = bean.getPreInteractUrl();
                String directAdId = bean.getNativeId();
                break;
            }
        }
    }

    @Override
    public final String getPlatformName() {
        return nativeId;
    }

    @Override
    public final String getAppKey() {
        return splashId;
    }

    @Override
    public String getPlaceId() {
        return splashSource;
    }

    /**
     * Reads the AD_CHANNEL string from the application's manifest meta-data. Returns null when the
     * package lookup fails or the key is absent.
     */
    public final String getAdChannel(@NonNull Context appContext) {
        PackageManager pm = appContext.getPackageManager();
        String packageName = appContext.getPackageName();
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            return info.metaData.getString("AD_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    protected abstract int getAdvertType();

    protected abstract boolean isLocalConfigEnabled();

    public boolean isDirectShowEnabled(){
        return false;
    }

    public AdInstance createFallbackAd(Context context) {
        return null;
    }

    /**
     * Raw credentials for SDK setup; both are null until loadConfig has found them.
     */
    protected final String getAppId2() {
        return appId;
    }

    protected final String getAppKey2() {
        return appKey;
    }

    public int getVariant() {
        return variant;
    }

    /**
     * Stores every placement value under this platform's getAppId() key, in exactly the order
     * loadConfig reads them back. extraIds is serialised to JSON, or stored as null. variant is
     * kept as a string and must hold an integer. Values already in memory are not refreshed,
     * because loadConfig returns early once appId is set.
     */
    public final void setPlacementConfig(String appId, String appKey, String splashId, String nativeId, String interstitialId, Map<String, String> extraIds, String splashSource, String rewardId, String devInteractIcon, String devInteractUrl, String preInteractIcon, String preInteractUrl, String directAdId, String variant) {
        String extra = null;
        if (extraIds != null) {
            extra = GsonUtils.getGson().toJson(extraIds);
        }
        AdSettings.getSettings().setPlacementConfig(getAppId(), appId, appKey, splashId, nativeId, interstitialId, extra, splashSource, rewardId, devInteractIcon, devInteractUrl, preInteractIcon, preInteractUrl, directAdId, variant);
    }

    /**
     * Calling either check is what triggers loadConfig, so subclasses call one before handing
     * getAppId2 or getAppKey2 to an SDK.
     */
    protected final boolean hasNativeId() {
        loadConfig();
        return !TextUtils.isEmpty(nativeId);
    }

    protected final boolean hasSplashId() {
        loadConfig();
        return !TextUtils.isEmpty(splashId);
    }

}
