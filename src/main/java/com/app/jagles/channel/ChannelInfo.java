/*
 * Holds a channel's identity and connection settings and answers the TimezoneSettings queries from
 * them: the device id prefers the nickname, and the address prefers an explicit connect address
 * over ip and port.
 */
package com.app.jagles.channel;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dalvafen.bussiness.core.config.TimezoneSettings;

import java.util.Map;

public class ChannelInfo extends TimezoneSettings {

    public String deviceName;
    public String nickname;
    public String host;

    /**
     * Stays -1 until a port is assigned, and getPort returns it unchanged.
     */
    public int port = -1;
    public boolean useTls;

    public String streamUrl;

    @Override
    public final String getDeviceId() {
        return !TextUtils.isEmpty(nickname) ? nickname : deviceName;
    }

    /**
     * 端口号
     */
    @Override
    public int getPort() {
        return port;
    }

    @Override
    public final String getDeviceName() {
        return deviceName;
    }

    @Override
    public Map<String, String> getExtraParams() {
        // Callers get null here, not an empty map.
        return null;
    }

    @Override
    public final String getAddress(boolean includeSecretly) {
        // With no connect address, the public form joins ip and ipPort with a colon, and the
        // secret form returns null.
        if (!TextUtils.isEmpty(connectAddress)) {
            return connectAddress;
        }

        if (!includeSecretly) {
            return ip + ":" + ipPort;
        }

        return null;
    }

    @NonNull
    @Override
    public TimezoneSettings clone() {
        ChannelInfo channelInfo = new ChannelInfo();

        channelInfo.deviceName = this.deviceName;
        channelInfo.nickname = this.nickname;
        channelInfo.host = this.host;
        channelInfo.ip = this.ip;
        channelInfo.ipPort = this.ipPort;
        channelInfo.connectAddress = this.connectAddress;
        channelInfo.port = this.port;
        channelInfo.useTls = this.useTls;
        return channelInfo;
    }

    public String getStreamUrl() {
        return streamUrl;
    }
}
