package com.bravora.commonutils.pojo;

import java.util.List;

/**
 * The settings a device reports as JSON ("remote info"): what it can do, its recording calendar and its daylight-saving rule. Parsed with Gson.
 */
public class RemoteInfo {

    private String Version;
    private String Method;
    private AuthorizationClass Authorization;
    private CapabilitySetClass capabilitySet;
    private IPCamClass IPCam;

    /** Turns the answer into a request of this method ("set") when it is sent back. */
    public void setMethod(String method) {
        Method = method;
    }

    /** The login the answer was given for. */
    public AuthorizationClass getAuthorization() {
        return Authorization;
    }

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
        private WirelessStationClass WirelessStation;
        private SystemOperationClass SystemOperation;
        private WirelessManagerClass WirelessManager;
        private List<ChannelInfoClass> ChannelInfo;
        private ChannelManagerClass ChannelManager;
        private List<ChannelStatusClass> ChannelStatus;
        private AlarmSettingClass AlarmSetting;
        private RecordManagerClass RecordManager;
        private ModeSettingClass ModeSetting;
        private PromptSoundsClass PromptSounds;
        private TfcardManagerClass TfcardManager;
        private int PowerLineFrequencyMode;

        public SystemOperationClass getSystemOperation() {
            return SystemOperation;
        }

        public WirelessManagerClass getWirelessManager() {
            return WirelessManager;
        }

        public List<ChannelInfoClass> getChannelInfo() {
            return ChannelInfo;
        }

        public ChannelManagerClass getChannelManager() {
            return ChannelManager;
        }

        public List<ChannelStatusClass> getChannelStatus() {
            return ChannelStatus;
        }

        public AlarmSettingClass getAlarmSetting() {
            return AlarmSetting;
        }

        public RecordManagerClass getRecordManager() {
            return RecordManager;
        }

        public ModeSettingClass getModeSetting() {
            return ModeSetting;
        }

        public PromptSoundsClass getPromptSounds() {
            return PromptSounds;
        }

        public TfcardManagerClass getTfcardManager() {
            return TfcardManager;
        }

        /** The mains frequency (Hz) the picture is taken at, 0 when the camera has no such setting. */
        public int getPowerLineFrequencyMode() {
            return PowerLineFrequencyMode;
        }

        public void setPowerLineFrequencyMode(int powerLineFrequencyMode) {
            PowerLineFrequencyMode = powerLineFrequencyMode;
        }

        public DeviceInfoClass getDeviceInfo() {
            return DeviceInfo;
        }

        public WirelessStationClass getWirelessStation() {
            return WirelessStation;
        }
    }

    /** The networks the camera sees (its "APs" list), when it can be set to join one. */
    public static class WirelessStationClass {

        private List<APsClass> APs;

        public List<APsClass> getAPs() {
            return APs;
        }
    }

    /** The camera's identity: its id, model and firmware version (JSON keys as the device writes them). */
    public static class DeviceInfoClass {

        private String ID;
        private String Model;
        private String FWVersion;
        private String FWMagic;
        private String OEMNumber;

        public String getFWMagic() {
            return FWMagic;
        }

        public String getOEMNumber() {
            return OEMNumber;
        }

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
        private boolean enabled;

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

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

    /** The login of a remote-setup request or answer. */
    public static class AuthorizationClass {
        private String Verify;
        private String Username;
        private String Password;

        public String getVerify() {
            return Verify;
        }

        public void setVerify(String verify) {
            Verify = verify;
        }

        public void setUsername(String username) {
            Username = username;
        }

        public void setPassword(String password) {
            Password = password;
        }
    }

    /** The camera's clock: its time zone, date format and daylight saving. */
    public static class SystemOperationClass {
        private TimeSyncClass TimeSync;
        private String DateFormat;
        private DaylightSavingTimeClass DaylightSavingTime;

        public TimeSyncClass getTimeSync() {
            return TimeSync;
        }

        public String getDateFormat() {
            return DateFormat;
        }

        public void setDateFormat(String dateFormat) {
            DateFormat = dateFormat;
        }

        public DaylightSavingTimeClass getDaylightSavingTime() {
            return DaylightSavingTime;
        }

        public void setDaylightSavingTime(DaylightSavingTimeClass daylightSavingTime) {
            DaylightSavingTime = daylightSavingTime;
        }
    }

    /** The camera's time zone (hours from GMT). */
    public static class TimeSyncClass {
        private int TimeZone;

        public int getTimeZone() {
            return TimeZone;
        }

        public void setTimeZone(int timeZone) {
            TimeZone = timeZone;
        }
    }

    /** A gateway's radio link to its cameras: the channel (1-14) it talks on. */
    public static class WirelessManagerClass {
        private int Channel;

        public int getChannel() {
            return Channel;
        }

        public void setChannel(int channel) {
            Channel = channel;
        }
    }

    /** One camera of a gateway: its channel, whether it is on, its model, firmware and kind. */
    public static class ChannelInfoClass {
        private int Channel;
        private boolean Enabled;
        private String Model;
        private String Version;
        private String DeviceType;
        private String FWMagic;
        private String OdmNum;
        private String SerialNum;

        public String getFWMagic() {
            return FWMagic;
        }

        public String getOdmNum() {
            return OdmNum;
        }

        public String getSerialNum() {
            return SerialNum;
        }

        public int getChannel() {
            return Channel;
        }

        public boolean isEnabled() {
            return Enabled;
        }

        public String getModel() {
            return Model;
        }

        public String getVersion() {
            return Version;
        }

        public String getDeviceType() {
            return DeviceType;
        }
    }

    /** A gateway's channels: how many it has, and the operation a request makes on which ones. */
    public static class ChannelManagerClass {
        private int MaxChannel;
        private String Operation;
        private String ChannelList;

        public int getMaxChannel() {
            return MaxChannel;
        }

        public void setOperation(String operation) {
            Operation = operation;
        }

        public void setChannelList(String channelList) {
            ChannelList = channelList;
        }
    }

    /** How one camera of a gateway is doing: battery, signal, and whether its firmware is the latest. */
    public static class ChannelStatusClass {
        private String BatteryStatus;
        private int Battery;
        private int Signal;
        private boolean Lastest;

        public String getBatteryStatus() {
            return BatteryStatus;
        }

        public int getBattery() {
            return Battery;
        }

        public int getSignal() {
            return Signal;
        }

        public boolean isLastest() {
            return Lastest;
        }
    }

    /** The camera's alarms: push messages and motion detection (and a PIR part a request may leave out). */
    public static class AlarmSettingClass {
        private boolean MessagePushEnabled;
        private MotionDetectionClass MotionDetection;
        private Object PIRSetting;

        public boolean isMessagePushEnabled() {
            return MessagePushEnabled;
        }

        public void setMessagePushEnabled(boolean messagePushEnabled) {
            MessagePushEnabled = messagePushEnabled;
        }

        public MotionDetectionClass getMotionDetection() {
            return MotionDetection;
        }

        public void setPIRSetting(Object pirSetting) {
            PIRSetting = pirSetting;
        }
    }

    /** Motion detection: on or off, its sensitivity and whether it sounds a warning tone. */
    public static class MotionDetectionClass {
        private boolean Enabled;
        private String SensitivityLevel;
        private boolean MotionWarningTone;

        public boolean isEnabled() {
            return Enabled;
        }

        public void setEnabled(boolean enabled) {
            Enabled = enabled;
        }

        public String getSensitivityLevel() {
            return SensitivityLevel;
        }

        public void setSensitivityLevel(String sensitivityLevel) {
            SensitivityLevel = sensitivityLevel;
        }

        public boolean isMotionWarningTone() {
            return MotionWarningTone;
        }

        public void setMotionWarningTone(boolean motionWarningTone) {
            MotionWarningTone = motionWarningTone;
        }
    }

    /** The recording mode ("none", "motion", ...). */
    public static class RecordManagerClass {
        private String Mode;

        public String getMode() {
            return Mode;
        }

        public void setMode(String mode) {
            Mode = mode;
        }
    }

    /** The picture and sound: audio, definition, day/night mode, image style and the home/away preset. */
    public static class ModeSettingClass {
        private boolean AudioEnabled;
        private String Definition;
        private String IRCutFilterMode;
        private String ImageStyle;
        private String ConvenientSetting;

        public boolean isAudioEnabled() {
            return AudioEnabled;
        }

        public void setAudioEnabled(boolean audioEnabled) {
            AudioEnabled = audioEnabled;
        }

        public String getDefinition() {
            return Definition;
        }

        public void setDefinition(String definition) {
            Definition = definition;
        }

        public String getIRCutFilterMode() {
            return IRCutFilterMode;
        }

        public void setIRCutFilterMode(String irCutFilterMode) {
            IRCutFilterMode = irCutFilterMode;
        }

        public String getImageStyle() {
            return ImageStyle;
        }

        public void setImageStyle(String imageStyle) {
            ImageStyle = imageStyle;
        }

        public String getConvenientSetting() {
            return ConvenientSetting;
        }

        public void setConvenientSetting(String convenientSetting) {
            ConvenientSetting = convenientSetting;
        }
    }

    /** The voice prompts: on or off, their language and the languages offered. */
    public static class PromptSoundsClass {
        private boolean Enabled;
        private String Type;
        private List<String> TypeOption;

        public boolean isEnabled() {
            return Enabled;
        }

        public void setEnabled(boolean enabled) {
            Enabled = enabled;
        }

        public String getType() {
            return Type;
        }

        public void setType(String type) {
            Type = type;
        }

        public List<String> getTypeOption() {
            return TypeOption;
        }
    }

    /** The SD card's timed recording switch. */
    public static class TfcardManagerClass {
        private boolean TimeRecordEnabled;

        public boolean isTimeRecordEnabled() {
            return TimeRecordEnabled;
        }

        public void setTimeRecordEnabled(boolean timeRecordEnabled) {
            TimeRecordEnabled = timeRecordEnabled;
        }
    }
}
