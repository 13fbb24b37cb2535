package com.dalvafen.http.pojo.device;

import com.dalvafen.http.pojo.base.BaseInfo;

/**
 * What the server knows of a device id before it is added: serial, channel count, device type
 * and the third-party platform it is bound to.
 */
public class DeviceStaticInfo extends BaseInfo {
    private String sn;
    private int channel_count;
    private int devicetype;
    private ThirdDeviceInfo thirdDeviceInfo;

    public String getSn() {
        return sn;
    }

    public int getChannel_count() {
        return channel_count;
    }

    public int getDevicetype() {
        return devicetype;
    }

    public ThirdDeviceInfo getThirdDeviceInfo() {
        return thirdDeviceInfo;
    }

    /** The third-party binding: platform channel (1, 2 or 3), its device id and parameters. */
    public static class ThirdDeviceInfo {
        private Integer thirdChannel;
        private String thirdDeviceId;
        private String thirdParam;

        public Integer getThirdChannel() {
            return thirdChannel;
        }

        public String getThirdDeviceId() {
            return thirdDeviceId;
        }

        public String getThirdParam() {
            return thirdParam;
        }
    }
}
