package com.dalvafen.device.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * The settings a device reports over its command channel (vcon), read with Gson from the device's
 * JSON: the IPCam block (device info, time, LED, 4G), the capability set, and the Wi-Fi networks
 * the device sees. Field names are the JSON keys.
 */
public class VConInfo implements Serializable {
    private IPCamClass IPCam;
    private CapabilitySetClass CapabilitySet;

    public IPCamClass getIPCam() {
        return IPCam;
    }

    public void setIPCam(IPCamClass IPCam) {
        this.IPCam = IPCam;
    }

    public CapabilitySetClass getCapabilitySet() {
        return CapabilitySet;
    }

    public void setCapabilitySet(CapabilitySetClass capabilitySet) {
        CapabilitySet = capabilitySet;
    }

    /** The device's main settings block. */
    public static class IPCamClass implements Serializable {
        private DeviceInfoClass DeviceInfo;
        private SystemOperationClass SystemOperation;
        private LedPwm LedPwm;
        private LteClass Lte;
        private LteModuleDetailClass LteModuleDetail;

        public DeviceInfoClass getDeviceInfo() {
            return DeviceInfo;
        }

        public SystemOperationClass getSystemOperation() {
            return SystemOperation;
        }

        public LedPwm getLedPwm() {
            return LedPwm;
        }

        public LteClass getLte() {
            return Lte;
        }

        public void setLte(LteClass lte) {
            Lte = lte;
        }

        public LteModuleDetailClass getLteModuleDetail() {
            return LteModuleDetail;
        }

        public void setLteModuleDetail(LteModuleDetailClass lteModuleDetail) {
            LteModuleDetail = lteModuleDetail;
        }
    }

    /** Firmware version and model. */
    public static class DeviceInfoClass implements Serializable {
        private String FWVersion;
        private String Model;

        public String getFWVersion() {
            return FWVersion;
        }

        public String getModel() {
            return Model;
        }
    }

    /** Clock settings. */
    public static class SystemOperationClass implements Serializable {
        private TimeSyncClass TimeSync;
        private Object DaylightSavingTime;

        public TimeSyncClass getTimeSync() {
            return TimeSync;
        }

        /** As the device sends it (a JSON object read as a map). */
        public Object getDaylightSavingTime() {
            return DaylightSavingTime;
        }
    }

    /** The time zone as hours*100+minutes (e.g. 800 for UTC+8). */
    public static class TimeSyncClass implements Serializable {
        private int TimeZone;

        public int getTimeZone() {
            return TimeZone;
        }

        public void setTimeZone(int timeZone) {
            TimeZone = timeZone;
        }
    }

    /** The device's lights (white-light/infrared LEDs). */
    public static class LedPwm implements Serializable {
        private int ChannelCount;
        private List<Object> ChannelInfo;

        public int getChannelCount() {
            return ChannelCount;
        }

        public List<Object> getChannelInfo() {
            return ChannelInfo;
        }
    }

    /** The 4G SIM: "virtual" for a cloud SIM. */
    public static class LteClass implements Serializable {
        private String SIMType;

        public String getSIMType() {
            return SIMType;
        }
    }

    /** The 4G module. */
    public static class LteModuleDetailClass implements Serializable {
        private String IMEI;

        public String getIMEI() {
            return IMEI;
        }
    }

    /** What the device can do, as it reports it. */
    public static class CapabilitySetClass implements Serializable {
    }

    /** A Wi-Fi network the device sees (SSID encrypted by the device). */
    public static class APsClass implements Serializable {
        private String ssid;
        private int rssi;
        private boolean encrypt;

        public String getSsid() {
            return ssid;
        }

        public int getRssi() {
            return rssi;
        }

        public boolean isEncrypt() {
            return encrypt;
        }
    }
}
