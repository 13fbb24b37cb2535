/*
 * Carries per-app values as a BaseInfo: an IOT4G int, a realIp string, a preview duration limit,
 * lists of AdvInfo and strings, and a nested AppCustomSwitch of int switches. It has only
 * accessors and no logic, so each value is exactly what was last set or the field's default.
 */
package com.dalvafen.http.pojo.cloud;

import com.dalvafen.http.pojo.base.BaseInfo;

import java.util.List;

public class CustomInfo extends BaseInfo {
    private int IOT4G;

    private String realIp;

    /**
     * Starts at -1 rather than 0, so an instance whose setter is never called reports -1.
     */
    private int maxPreviewDuration = -1;

    /**
     * This and the other list and object fields stay null until set, and getters return the stored
     * list itself, so changes made through a returned list show up here.
     */
    private List<AdvInfo> app_adv;

    private AppCustomSwitch appCustomSwitch;

    private List<String> cloud_pay;

    private List<String> custom_display;

    public AppCustomSwitch getAppCustomSwitch() {
        return appCustomSwitch;
    }

    public List<AdvInfo> getApp_adv() {
        return app_adv;
    }

    public List<String> getCloud_pay() {
        return cloud_pay;
    }

    public List<String> getCustom_display() {
        return custom_display;
    }

    public int getIOT4G() {
        return IOT4G;
    }

    public int getMaxPreviewDuration() {
        return maxPreviewDuration;
    }

    public String getRealIp() {
        return realIp;
    }

    public void setAppCustomSwitch(AppCustomSwitch appCustomSwitch) {
        this.appCustomSwitch = appCustomSwitch;
    }

    public void setApp_adv(List<AdvInfo> app_adv) {
        this.app_adv = app_adv;
    }

    public void setCloud_pay(List<String> cloud_pay) {
        this.cloud_pay = cloud_pay;
    }

    public void setCustom_display(List<String> custom_display) {
        this.custom_display = custom_display;
    }

    /**
     * There is no range check, so any int is stored.
     */
    public void setIOT4G(int IOT4G) {
        this.IOT4G = IOT4G;
    }

    public void setMaxPreviewDuration(int maxPreviewDuration) {
        this.maxPreviewDuration = maxPreviewDuration;
    }

    public void setRealIp(String realIp) {
        this.realIp = realIp;
    }


    /**
     * Being static, it can be created without a CustomInfo. Its int fields start at 0 when never
     * set.
     */
    public static class AppCustomSwitch {
        private int hideDevEditPwd;

        private int inclusiveMultiChannelDevEditPwd;

        private int hideInclusiveMultiChannelDevEditPwdInlet;

        /**
         * The explicit 0 matches Java's default for int fields, so it changes nothing at run time.
         */
        private int hotStart = 0;


        public int getHideDevEditPwd() {
            return hideDevEditPwd;
        }

        public int getHideInclusiveMultiChannelDevEditPwdInlet() {
            return hideInclusiveMultiChannelDevEditPwdInlet;
        }

        public int getHotStart() {
            return hotStart;
        }

        public int getInclusiveMultiChannelDevEditPwd() {
            return inclusiveMultiChannelDevEditPwd;
        }

        public void setHideDevEditPwd(int hideDevEditPwd) {
            this.hideDevEditPwd = hideDevEditPwd;
        }

        public void setHideInclusiveMultiChannelDevEditPwdInlet(int hideInclusiveMultiChannelDevEditPwdInlet) {
            this.hideInclusiveMultiChannelDevEditPwdInlet = hideInclusiveMultiChannelDevEditPwdInlet;
        }

        public void setHotStart(int hotStart) {
            this.hotStart = hotStart;
        }

        public void setInclusiveMultiChannelDevEditPwd(int inclusiveMultiChannelDevEditPwd) {
            this.inclusiveMultiChannelDevEditPwd = inclusiveMultiChannelDevEditPwd;
        }
    }
}
