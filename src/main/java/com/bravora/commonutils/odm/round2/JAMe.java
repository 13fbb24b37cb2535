/*
 * Holds the personal-centre flags and partner sub-sections as plain fields with getters only, so
 * every value stays at its field initializer or Java default (false, 0, null) unless written from
 * outside these methods. Four of the five nested sections are created eagerly, so their getters
 * return an object even when nothing was filled in, while wooCloudStyle has no initializer and its
 * getter returns null until set. Callers read a partner's settings by first taking its section
 * object and then its enable or show switch.
 */
package com.bravora.commonutils.odm.round2;

import java.util.List;

/**
 * The "me" (personal centre) section of the ODM config: which partner style the screens take and which extras they show.
 */
public class JAMe {
    private boolean hideInformationItem;
    /**
     * Separate from WooCloudStyle's homeUrl and storeUrl; the two pairs are distinct fields and
     * neither falls back to the other.
     */
    private String homeUrl;
    private String storeUrl;
    private boolean FNKStyle;
    private boolean lieJuStyle;
    private boolean LYSStyle;
    private boolean WTWStyle;
    private boolean enableLTEOnTrialPackage;
    private boolean CChipSupport;
    private boolean forceSetupPSW;
    private boolean showPicVideo;
    private boolean hideOnlineServiceDeviceList;
    /**
     * Both ints default to 0 when unset; no range is checked here.
     */
    private int listItem;
    private int horizontalItem;
    private YiShunXiangStyle yiShunXiangStyle = new YiShunXiangStyle();
    /**
     * Left without an initializer, unlike its sibling sections, so getWooCloudStyle can return
     * null; test it before reading its URLs.
     */
    private WooCloudStyle wooCloudStyle;
    private JingMaiStyle jingMaiStyle = new JingMaiStyle();
    /**
     * Field and nested type share the name ARCCTVStyle; after new and in the getter's return type
     * the name resolves to the class, while a bare ARCCTVStyle expression means this field.
     */
    private ARCCTVStyle ARCCTVStyle = new ARCCTVStyle();
    private Bit32Download bit32Download = new Bit32Download();

    public boolean isFNKStyle() {
        return FNKStyle;
    }

    public boolean isLieJuStyle() {
        return lieJuStyle;
    }

    public boolean isLYSStyle() {
        return LYSStyle;
    }

    public boolean isWTWStyle() {
        return WTWStyle;
    }

    public boolean isEnableLTEOnTrialPackage() {
        return enableLTEOnTrialPackage;
    }

    public boolean isCChipSupport() {
        return CChipSupport;
    }

    public boolean isForceSetupPSW() {
        return forceSetupPSW;
    }

    public boolean isShowPicVideo() {
        return showPicVideo;
    }

    public boolean isHideOnlineServiceDeviceList() {
        return hideOnlineServiceDeviceList;
    }

    public int getListItem() {
        return listItem;
    }

    public int getHorizontalItem() {
        return horizontalItem;
    }

    public YiShunXiangStyle getYiShunXiangStyle() {
        return yiShunXiangStyle;
    }

    public WooCloudStyle getWooCloudStyle() {
        return wooCloudStyle;
    }

    public JingMaiStyle getJingMaiStyle() {
        return jingMaiStyle;
    }

    public ARCCTVStyle getARCCTVStyle() {
        return ARCCTVStyle;
    }

    public Bit32Download getBit32Download() {
        return bit32Download;
    }

    /**
     * Partner "YiShunXiang": contact e-mail and the device models it lists.
     */
    public static class YiShunXiangStyle {
        /**
         * The show switch and the model-filter switch are independent; nothing here ties the
         * filter to the list being non-empty.
         */
        private boolean enableShow;
        private boolean enableDeviceModelFilter;
        private String email;
        /**
         * Null unless filled; no empty-list default is set, so code filtering by it must handle
         * null.
         */
        private List<String> includeDeviceModel;

        public boolean isEnableShow() {
            return enableShow;
        }

        public boolean isEnableDeviceModelFilter() {
            return enableDeviceModelFilter;
        }

        public String getEmail() {
            return email;
        }

        public List<String> getIncludeDeviceModel() {
            return includeDeviceModel;
        }
    }

    /**
     * Partner "WooCloud": its web pages.
     */
    public static class WooCloudStyle {
        private boolean enableAdd;
        private String homeUrl;
        private String storeUrl;
        private String warrantyUrl;
        private String customerSupportUrl;
        private String dataPlan4GUrl;

        public boolean isEnableAdd() {
            return enableAdd;
        }

        public String getHomeUrl() {
            return homeUrl;
        }

        public String getStoreUrl() {
            return storeUrl;
        }

        public String getWarrantyUrl() {
            return warrantyUrl;
        }

        public String getCustomerSupportUrl() {
            return customerSupportUrl;
        }

        public String getDataPlan4GUrl() {
            return dataPlan4GUrl;
        }
    }

    /**
     * Partner "JingMai": its contacts.
     */
    public static class JingMaiStyle {
        private boolean enable;
        private String phone;
        private String facebookUrl;

        public boolean isEnable() {
            return enable;
        }

        public String getPhone() {
            return phone;
        }

        public String getFacebookUrl() {
            return facebookUrl;
        }
    }

    /**
     * Partner "ARCCTV": its chat page.
     */
    public static class ARCCTVStyle {
        private boolean enable;
        private String jivoChatURL;

        public boolean isEnable() {
            return enable;
        }

        public String getJivoChatURL() {
            return jivoChatURL;
        }
    }

    /**
     * Where the 32-bit build of the app is offered.
     */
    public static class Bit32Download {
        private boolean hidden;
        /**
         * Starts as the empty string rather than null, so getUrl returns null only if the field is
         * written to null from outside.
         */
        private String url = "";

        public boolean isHidden() {
            return hidden;
        }

        public String getUrl() {
            return url;
        }
    }

    public boolean isHideInformationItem() {
        return hideInformationItem;
    }

    public String getHomeUrl() {
        return homeUrl;
    }

    public String getStoreUrl() {
        return storeUrl;
    }
}
