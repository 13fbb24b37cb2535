/*
 * Models the whole ODM config that JAODMManager parses with Gson from the assets JSON, one field
 * per top-level key. Sections with an initializer (general, me, index, preview and playback, add
 * device, help, build config) and the settings list keep a default object when their key is
 * missing. The login, cloud store and help-and-feedback sections, the personal settings and the
 * demo videos stay null. JAODMManager.initManager keeps one instance for the app and hands its
 * sections out. The getters return the live objects, so a change made through a setter is seen by
 * every later reader.
 */
package com.bravora.commonutils.odm;

import com.bravora.commonutils.odm.round2.JABuildConfig;
import com.bravora.commonutils.odm.round2.JACloudStore;
import com.bravora.commonutils.odm.round2.JAGeneral;
import com.bravora.commonutils.odm.round2.JAIndex;
import com.bravora.commonutils.odm.round2.JAMe;
import com.bravora.commonutils.odm.round2.JAPreviewPlayback;

import java.util.ArrayList;
import java.util.List;

/**
 * The ODM config of the build as read from its JSON file: the app identity and signing strings, the theme, the tabs and settings the screens show, the demo videos, and the sections that {@link JAODMManager} hands out.
 */
public class JAODMConfigInfo {

    private String appBundle;
    private String realBundle;
    private String verifyMixStr;
    private String verifyEseeCloudStr;
    private String wechatId;
    private String storeURL;
    /**
     * Default theme colour in "#AARRGGBB" form, kept when the config has no themeColor. Read by
     * ColorUtils.hexToRgb, it would give red 30, green 136 and blue 229, with the "FF" alpha
     * dropped.
     */
    private String themeColor = "#FF1E88E5";
    private boolean squareEnable;
    private boolean demoCenter;
    /**
     * Starts as an empty list, so a config without settings yields no entries rather than null. A
     * settings key given as JSON null still replaces it with null.
     */
    private List<SettingsBean> settings = new ArrayList<>();
    /**
     * Has no default, so it is null when the config gives no personal settings.
     */
    private List<PersonalSettingsBean> personalSettings;
    private List<DemoVideoBean> demoVideo;
    private JAGeneral jaGeneral = new JAGeneral();
    private JAMe jaMe = new JAMe();
    private JAIndex jaIndex = new JAIndex();
    private JAPreviewPlayback jaPreviewPlayback = new JAPreviewPlayback();
    private JAAddDeviceKinds jaAddDeviceKinds = new JAAddDeviceKinds();
    private JAHelp jaHelp = new JAHelp();
    /**
     * JAODMManager.getJaLoginRegisterForgot returns a new instance in place of null here.
     */
    private com.bravora.commonutils.odm.round2.JALoginRegisterForgot jaLoginRegisterForgot;
    private JABuildConfig jaBuildConfig = new JABuildConfig();
    private JACloudStore jaCloudStore;
    /**
     * Shares the JACloudStore type with the cloud store section, so the help page reads the same
     * header and gradient keys. ODMUtil turns either one into JSON text, or "" when it is null.
     */
    private JACloudStore jaHelpAndFeedBack;

    public String getAppBundle() {
        return appBundle;
    }

    public String getRealBundle() {
        return realBundle;
    }

    public String getVerifyMixStr() {
        return verifyMixStr;
    }

    public String getVerifyEseeCloudStr() {
        return verifyEseeCloudStr;
    }

    public String getWechatId() {
        return wechatId;
    }

    public String getStoreURL() {
        return storeURL;
    }

    public String getThemeColor() {
        return themeColor;
    }

    public boolean isSquareEnable() {
        return squareEnable;
    }

    public boolean isDemoCenter() {
        return demoCenter;
    }

    public List<SettingsBean> getSettings() {
        return settings;
    }

    public List<PersonalSettingsBean> getPersonalSettings() {
        return personalSettings;
    }

    public List<DemoVideoBean> getDemoVideo() {
        return demoVideo;
    }

    /**
     * Replaces the list on the shared config object, so every reader going through JAODMManager
     * sees the new videos.
     */
    public void setDemoVideo(List<DemoVideoBean> demoVideo) {
        this.demoVideo = demoVideo;
    }

    public JAGeneral getJaGeneral() {
        return jaGeneral;
    }

    public JAMe getJaMe() {
        return jaMe;
    }

    public JAIndex getJaIndex() {
        return jaIndex;
    }

    public JAPreviewPlayback getJaPreviewPlayback() {
        return jaPreviewPlayback;
    }

    public JAAddDeviceKinds getJaAddDeviceKinds() {
        return jaAddDeviceKinds;
    }

    public JAHelp getJaHelp() {
        return jaHelp;
    }

    public com.bravora.commonutils.odm.round2.JALoginRegisterForgot getJaLoginRegisterForgot() {
        return jaLoginRegisterForgot;
    }

    /** The cloud store page's look; null when the config gives none. */
    public JACloudStore getJaCloudStore() {
        return jaCloudStore;
    }

    /** The help page's look; null when the config gives none. */
    public JACloudStore getJaHelpAndFeedBack() {
        return jaHelpAndFeedBack;
    }

    public JABuildConfig getJaBuildConfig() {
        return jaBuildConfig;
    }

    /**
     * An entry of the settings screens, shown when enabled.
     */
    public static class SettingsBean {

        private String type;
        private String title;
        private String value;
        private boolean enable;
        private boolean checkBoxEnable;
        private boolean enablePadding;

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getValue() {
            return value;
        }

        public boolean isEnable() {
            return enable;
        }

        public boolean isCheckBoxEnable() {
            return checkBoxEnable;
        }

        /**
         * Can be changed after parsing; the change lands on the entry held by the shared config,
         * not on a copy.
         */
        public void setCheckBoxEnable(boolean checkBoxEnable) {
            this.checkBoxEnable = checkBoxEnable;
        }

        public boolean isEnablePadding() {
            return enablePadding;
        }

        public void setEnablePadding(boolean enablePadding) {
            this.enablePadding = enablePadding;
        }
    }

    /**
     * The default of a personal setting ("true" or "false").
     */
    public static class PersonalSettingsBean {

        private String type;
        private String defaultValue;

        public String getType() {
            return type;
        }

        public String getDefaultValue() {
            return defaultValue;
        }
    }

    /**
     * A demo video per language ("EN", "CH").
     */
    public static class DemoVideoBean {

        private String language;
        private String url;

        public String getLanguage() {
            return language;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
