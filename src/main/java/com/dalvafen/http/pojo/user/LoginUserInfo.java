package com.dalvafen.http.pojo.user;

import com.dalvafen.http.pojo.base.BaseInfo;

import java.util.List;

/**
 * Reply of the account server's login, register and app-version calls: the access token and its
 * life, the login attempts left after a wrong password, and the newest app version.
 */
public class LoginUserInfo extends BaseInfo {

    private String access_token;
    private long expire_in;
    private int times;
    private String version;
    private String url;
    private int upgrade;
    private int force;
    private String des;
    /** 1 when the account receives alarm pushes (setoptions/getoptions). */
    private int alarmswitch;
    /** The account's e-mail and mobile number (user info). */
    private String email;
    private String mobile;

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }
    /** The splash adverts of the app (the advert list reply). */
    private List<AdvUrlClass> list;
    /** The app markets that carry the update (update check reply). */
    private List<MarketUpdateInfo> market_update_info;
    /** How the update is announced; null or 1 in a dialog. */
    private Integer notify_method;

    public String getAccess_token() {
        return access_token;
    }

    public long getExpire_in() {
        return expire_in;
    }

    public int getTimes() {
        return times;
    }

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public int getUpgrade() {
        return upgrade;
    }

    public int getForce() {
        return force;
    }

    public String getDes() {
        return des;
    }

    public List<MarketUpdateInfo> getMarket_update_info() {
        return market_update_info;
    }

    public Integer getNotify_method() {
        return notify_method;
    }

    /**
     * One app market of the update check: its id and whether the update is offered there (1).
     */
    public static class MarketUpdateInfo {
        private int market_id;
        private int market_upgrade;

        public int getMarket_id() {
            return market_id;
        }

        public int getMarket_upgrade() {
            return market_upgrade;
        }
    }

    public int getAlarmswitch() {
        return alarmswitch;
    }

    public void setAlarmswitch(int alarmswitch) {
        this.alarmswitch = alarmswitch;
    }

    public List<AdvUrlClass> getList() {
        return list;
    }

    /**
     * One splash advert: its kind (1 for 4G devices, 2 for cloud storage), the picture to load and
     * the page a tap opens.
     */
    public static class AdvUrlClass {
        private int adv_type;
        private String text_content;
        private int click_event;
        private String img_loadurl;
        private String img_skipurl;
        /** The devices a device-list popup (type 7) is for. */
        private List<String> device_ids;
        /** When a device-list popup shows: 1 always, 2 on refresh, 3 on the third start, 4 two to seven days after adding. */
        private int display_type;

        public List<String> getDevice_ids() {
            return device_ids;
        }

        public int getDisplay_type() {
            return display_type;
        }

        public String getText_content() {
            return text_content;
        }

        public int getClick_event() {
            return click_event;
        }

        public int getAdv_type() {
            return adv_type;
        }

        public String getImg_loadurl() {
            return img_loadurl;
        }

        public String getImg_skipurl() {
            return img_skipurl;
        }
    }
}
