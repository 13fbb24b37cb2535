package com.dalvafen.http.pojo.user;

import java.util.List;

/**
 * The LinkVisual sign-in records the app keeps (HabitPrefs' cat sign cache): one entry a device.
 */
public class SignLvInfo {

    private List<SignInfoDetail> signInfoDetailList;

    public List<SignInfoDetail> getSignInfoDetailList() {
        return signInfoDetailList;
    }

    public void setSignInfoDetailList(List<SignInfoDetail> signInfoDetailList) {
        this.signInfoDetailList = signInfoDetailList;
    }

    /** The sign-in record of one device. */
    public static class SignInfoDetail {
        private String deviceId;
        private boolean sign;

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public boolean isSign() {
            return sign;
        }

        public void setSign(boolean sign) {
            this.sign = sign;
        }
    }
}
