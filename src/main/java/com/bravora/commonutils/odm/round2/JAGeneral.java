/*
 * Models the general section of the ODM config, filled by Gson as part of JAODMConfigInfo and
 * handed out through JAODMManager.getJaGeneral. Feature switches are plain booleans, so a missing
 * key turns the feature off. Nested settings objects (app info, person setting, build config, user
 * settings, analytics, ad setting) start as fresh instances, so chains of getters reach a value
 * without null checks when their keys are absent. The ad list, temo videos and push info have no
 * default and are null when missing.
 */
package com.bravora.commonutils.odm.round2;

import java.util.List;

/**
 * The "general" section of the ODM config: features, ads, push and analytics settings of the build.
 */
public class JAGeneral {
    private boolean supportBabyBedDisplay;
    private boolean supportBabyCryDisplay;
    /**
     * The field and its type share the name APPInfo. Java reads it as the type after new and as
     * the field in getAPPInfo.
     */
    private APPInfo APPInfo = new APPInfo();
    /**
     * These defaults hold only when the key is missing. A key given as JSON null replaces the
     * instance with null, and the getters return that null as is.
     */
    private PersonSetting personSetting = new PersonSetting();
    /**
     * A second BuildConfig, independent of the one inside JABuildConfig under JAODMConfigInfo. The
     * two are not linked, so an applicationId set in one is not seen through the other.
     */
    private JABuildConfig.BuildConfig buildConfig = new JABuildConfig.BuildConfig();
    private boolean supportHomeSet;
    private boolean supportFullColorMode;
    private boolean supportScreenshots;
    private boolean supportOnlineKF;
    /**
     * Has no default, so it is null when the config gives no prefix.
     */
    private String IDPerfix;
    private UserSettingsBean userSettings = new UserSettingsBean();
    private AnalySysConfig analySysConfig = new AnalySysConfig();
    /**
     * These three lists have no default and stay null when their keys are missing, so callers must
     * check them before iterating.
     */
    private List<AdvertBean> advert;
    private List<TemoVideoBean> temoVideo;
    private List<PushInfoBean> pushInfo;
    private AdSetting adSetting = new AdSetting();

    public boolean isSupportHomeSet() {
        return supportHomeSet;
    }

    public boolean isSupportFullColorMode() {
        return supportFullColorMode;
    }

    public boolean isSupportScreenshots() {
        return supportScreenshots;
    }

    public boolean isSupportOnlineKF() {
        return supportOnlineKF;
    }

    public String getIDPerfix() {
        return IDPerfix;
    }

    public UserSettingsBean getUserSettings() {
        return userSettings;
    }

    public AnalySysConfig getAnalySysConfig() {
        return analySysConfig;
    }

    public List<AdvertBean> getAdvert() {
        return advert;
    }

    public List<TemoVideoBean> getTemoVideo() {
        return temoVideo;
    }

    public List<PushInfoBean> getPushInfo() {
        return pushInfo;
    }

    public AdSetting getAdSetting() {
        return adSetting;
    }

    /**
     * What the personal centre offers.
     */
    public static class UserSettingsBean {
        private boolean hideOnlineKf;
        /**
         * Null when absent; hideOnlineKf defaults to false, so hiding is off unless the config
         * sets it.
         */
        private List<ThirdpartyBean> thirdparty;

        public boolean isHideOnlineKf() {
            return hideOnlineKf;
        }

        public List<ThirdpartyBean> getThirdparty() {
            return thirdparty;
        }
        /**
         * A third-party sign-in the build offers.
         */
        public static class ThirdpartyBean {
            /**
             * Both are read straight from the config: type is 0 and id is null when the entry
             * leaves them out.
             */
            private int type;
            private String id;

            public int getType() {
                return type;
            }

            public String getId() {
                return id;
            }
        }
    }

    /**
     * Analytics service settings.
     */
    public static class AnalySysConfig {
        /**
         * False when missing, and the key and the URLs are null then too, with no fallback here.
         */
        private boolean enable;
        private String appKey;
        private String uploadURL;
        private String visitorConfigURL;
        private String visitorDebugURL;

        public boolean isEnable() {
            return enable;
        }

        public String getAppKey() {
            return appKey;
        }

        public String getUploadURL() {
            return uploadURL;
        }

        public String getVisitorConfigURL() {
            return visitorConfigURL;
        }

        public String getVisitorDebugURL() {
            return visitorDebugURL;
        }
    }

    /**
     * One ad placement and its ids per ad network.
     */
    public static class AdvertBean {
        /**
         * Every id is a separate string. The plain id, splash, nativeId and interstitialId sit
         * beside variants marked by the _gdt, _ks, _bd and _tt suffixes, each null when the config
         * leaves it out.
         */
        private int type;
        private String id;
        private String key;
        /**
         * False when missing, so a placement stays off unless the config enables it.
         */
        private boolean enable;
        private String splash;
        private String nativeId;
        private String interstitialId;
        private String rewardId;
        private String splashSource;
        private String id_gdt;
        private String id_ks;
        private String id_bd;
        private String id_tt;
        private String id_tt_name;
        private String splash_gdt;
        private String splash_ks;
        private String splash_bd;
        private String splash_tt;
        private String nativeId_gdt;
        private String nativeId_ks;
        private String nativeId_bd;
        private String nativeId_tt;
        private String interstitialId_gdt;
        private String interstitialId_ks;
        private String interstitialId_bd;
        private String interstitialId_tt;
        /**
         * devInteract and preInteract each pair an icon string with a URL string, and both are
         * null when absent.
         */
        private String devInteractIcon;
        private String devInteractUrl;
        private String preInteractIcon;
        private String preInteractUrl;

        public int getType() {
            return type;
        }

        public String getId() {
            return id;
        }

        public String getKey() {
            return key;
        }

        public boolean isEnable() {
            return enable;
        }

        public String getSplash() {
            return splash;
        }

        public String getNativeId() {
            return nativeId;
        }

        public String getInterstitialId() {
            return interstitialId;
        }

        public String getRewardId() {
            return rewardId;
        }

        public String getSplashSource() {
            return splashSource;
        }

        public String getId_gdt() {
            return id_gdt;
        }

        public String getId_ks() {
            return id_ks;
        }

        public String getId_bd() {
            return id_bd;
        }

        public String getId_tt() {
            return id_tt;
        }

        public String getId_tt_name() {
            return id_tt_name;
        }

        public String getSplash_gdt() {
            return splash_gdt;
        }

        public String getSplash_ks() {
            return splash_ks;
        }

        public String getSplash_bd() {
            return splash_bd;
        }

        public String getSplash_tt() {
            return splash_tt;
        }

        public String getNativeId_gdt() {
            return nativeId_gdt;
        }

        public String getNativeId_ks() {
            return nativeId_ks;
        }

        public String getNativeId_bd() {
            return nativeId_bd;
        }

        public String getNativeId_tt() {
            return nativeId_tt;
        }

        public String getInterstitialId_gdt() {
            return interstitialId_gdt;
        }

        public String getInterstitialId_ks() {
            return interstitialId_ks;
        }

        public String getInterstitialId_bd() {
            return interstitialId_bd;
        }

        public String getInterstitialId_tt() {
            return interstitialId_tt;
        }

        public String getDevInteractIcon() {
            return devInteractIcon;
        }

        public String getDevInteractUrl() {
            return devInteractUrl;
        }

        public String getPreInteractIcon() {
            return preInteractIcon;
        }

        public String getPreInteractUrl() {
            return preInteractUrl;
        }
    }

    /**
     * A demo video per language.
     */
    public static class TemoVideoBean {
        /**
         * Same shape as DemoVideoBean in JAODMConfigInfo but a separate type; the two lists are
         * read independently.
         */
        private String language;
        private String url;

        public String getLanguage() {
            return language;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * A push channel setting.
     */
    public static class PushInfoBean {
        private String value;

        public String getValue() {
            return value;
        }
    }

    /**
     * Ad timing settings.
     */
    public static class AdSetting {
        /**
         * Starts as a new Splash, so getAdSetting().getSplash().getIntervalSec() gives 0 for a
         * config with no adSetting key.
         */
        private Splash splash = new Splash();

        public Splash getSplash() {
            return splash;
        }
        /**
         * How often the splash ad may show.
         */
        public static class Splash {
            /**
             * An int read from the config, 0 when the key is absent; no lower bound is checked
             * here.
             */
            private int intervalSec;

            public int getIntervalSec() {
                return intervalSec;
            }
        }
    }

    public boolean isSupportBabyBedDisplay() {
        return supportBabyBedDisplay;
    }

    public boolean isSupportBabyCryDisplay() {
        return supportBabyCryDisplay;
    }

    public APPInfo getAPPInfo() {
        return APPInfo;
    }

    public PersonSetting getPersonSetting() {
        return personSetting;
    }

    public JABuildConfig.BuildConfig getBuildConfig() {
        return buildConfig;
    }

    /**
     * The bundles the app reports to the cloud (plain and as sent, "confusing").
     */
    public static class APPInfo {
        /**
         * The plain and confusing forms are separate keys, not derived from each other, and each
         * is null when missing. They are also separate from appBundle and realBundle at the top of
         * JAODMConfigInfo, and nothing here links them.
         */
        private String appBundle;
        private String appBundleConfusing;
        private String realBundle;
        private String realBundleConfusing;

        public String getAppBundle() {
            return appBundle;
        }

        public String getAppBundleConfusing() {
            return appBundleConfusing;
        }

        public String getRealBundle() {
            return realBundle;
        }

        public String getRealBundleConfusing() {
            return realBundleConfusing;
        }
    }

    /**
     * Defaults of the personal settings.
     */
    public static class PersonSetting {
        /**
         * Both are false when missing. JAODMConfigInfo.personalSettings carries its own string
         * defaults, unrelated to these.
         */
        private boolean findNewDev;
        private boolean shakeIfOff;

        public boolean isFindNewDev() {
            return findNewDev;
        }

        public boolean isShakeIfOff() {
            return shakeIfOff;
        }
    }
}
