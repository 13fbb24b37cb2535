package com.bravora.commonutils.pojo;

import java.util.List;

/**
 * The settings a device reports as JSON ("remote info"): what it can do, its recording calendar and its daylight-saving rule. Parsed with Gson.
 */
public class RemoteInfo {

    private CapabilitySetClass capabilitySet;
    private IPCamClass IPCam;

    public CapabilitySetClass getCapabilitySet() {
        return capabilitySet;
    }

    /** The camera's own part of the answer (its "IPCam" object). */
    public IPCamClass getIPCam() {
        return IPCam;
    }

    /** The camera's part of the remote info: who it is. */
    public static class IPCamClass {

        private DeviceInfoClass DeviceInfo;

        public DeviceInfoClass getDeviceInfo() {
            return DeviceInfo;
        }
    }

    /** The camera's identity: its id, model and firmware version (JSON keys as the device writes them). */
    public static class DeviceInfoClass {

        private String ID;
        private String Model;
        private String FWVersion;

        public String getID() {
            return ID;
        }

        public String getModel() {
            return Model;
        }

        public String getFWVersion() {
            return FWVersion;
        }
    }

    /**
     * What the device can be set to do.
     */
    public static class CapabilitySetClass {

        private boolean wifiStationCanSet;

        public boolean isWifiStationCanSet() {
            return wifiStationCanSet;
        }
    }

    /**
     * The days with recordings of a channel: per month a hex mask of its days ("yyyy-MM-dd" of the month and the mask).
     */
    public static class RecordScheduleDateInfoClass {

        private int chnNum;
        private String[] recordDay;

        public int getChnNum() {
            return chnNum;
        }

        public String[] getRecordDay() {
            return recordDay;
        }
    }

    /**
     * The daylight-saving rule of the device's time zone: its country, offset in minutes, and start and end.
     */
    public static class DaylightSavingTimeClass {

        private String country;
        private int offset;
        private List<WeekClass> week;

        public String getCountry() {
            return country;
        }

        public int getOffset() {
            return offset;
        }

        public List<WeekClass> getWeek() {
            return week;
        }
    }

    /**
     * A start ("start") or end of daylight saving as "the week-th weekday of month at hour:minute".
     */
    public static class WeekClass {

        private String type;
        private int month;
        private int week;
        private int weekday;
        private int hour;
        private int minute;

        public String getType() {
            return type;
        }

        public int getMonth() {
            return month;
        }

        public int getWeek() {
            return week;
        }

        public int getWeekday() {
            return weekday;
        }

        public int getHour() {
            return hour;
        }

        public int getMinute() {
            return minute;
        }
    }

    /** One Wi-Fi network a device sees (its "APs" list): the name (Base64), signal and whether it is locked. */
    public static class APsClass {
        private String ssid;
        private int rssi;
        private boolean encrypt;

        public String getSsid() {
            return ssid;
        }

        public void setSsid(String ssid) {
            this.ssid = ssid;
        }

        public int getRssi() {
            return rssi;
        }

        public void setRssi(int rssi) {
            this.rssi = rssi;
        }

        public boolean isEncrypt() {
            return encrypt;
        }

        public void setEncrypt(boolean encrypt) {
            this.encrypt = encrypt;
        }
    }

    /** One timed-record schedule of a device (its JSON keys as the device writes them). */
    public static class RecordScheduleClass {
        private String Weekday;
        private int ID;
        private String BeginTime;
        private String EndTime;

        /** The weekdays it covers, "0,1,2,3,4,5,6" (Sunday 0). */
        public String getWeekday() {
            return Weekday;
        }

        public int getID() {
            return ID;
        }

        /** "HH:mm:ss". */
        public String getBeginTime() {
            return BeginTime;
        }

        public String getEndTime() {
            return EndTime;
        }
    }

    /** A channel's privacy mask setting: whether it is on, how many areas it takes, and its areas. */
    public static class DevCoverSetting {
        private int channelNum;
        private int maxRegion;
        private boolean enabled;
        private java.util.List<Regions> regions;

        public int getChannelNum() {
            return channelNum;
        }

        public void setChannelNum(int channelNum) {
            this.channelNum = channelNum;
        }

        public int getMaxRegion() {
            return maxRegion;
        }

        public void setMaxRegion(int maxRegion) {
            this.maxRegion = maxRegion;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public java.util.List<Regions> getRegions() {
            return regions;
        }

        public void setRegions(java.util.List<Regions> regions) {
            this.regions = regions;
        }
    }

    /** One privacy mask area: centre and size in percent of the picture, and its colour (RRGGBB). */
    public static class Regions {
        private float regionX;
        private float regionY;
        private float regionW;
        private float regionH;
        private String regionColor;

        public float getRegionX() {
            return regionX;
        }

        public void setRegionX(float regionX) {
            this.regionX = regionX;
        }

        public float getRegionY() {
            return regionY;
        }

        public void setRegionY(float regionY) {
            this.regionY = regionY;
        }

        public float getRegionW() {
            return regionW;
        }

        public void setRegionW(float regionW) {
            this.regionW = regionW;
        }

        public float getRegionH() {
            return regionH;
        }

        public void setRegionH(float regionH) {
            this.regionH = regionH;
        }

        public String getRegionColor() {
            return regionColor;
        }

        public void setRegionColor(String regionColor) {
            this.regionColor = regionColor;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Regions)) {
                return false;
            }
            Regions other = (Regions) o;
            return regionX == other.regionX && regionY == other.regionY && regionW == other.regionW
                    && regionH == other.regionH && java.util.Objects.equals(regionColor, other.regionColor);
        }

        @Override
        public int hashCode() {
            return java.util.Objects.hash(regionX, regionY, regionW, regionH, regionColor);
        }
    }

    /** A digital zoom preset the device keeps: its place (from 1) and its magnification. */
    public static class V2DigitalZoomPresetInfo {
        private int index;
        private double magnification;

        public int getIndex() {
            return index;
        }

        public double getMagnification() {
            return magnification;
        }
    }

    /** One cordon (line crossing) line of a detection area, kept as the device sends it. */
    public static class LineClass {
    }
}
