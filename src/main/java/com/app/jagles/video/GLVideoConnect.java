package com.app.jagles.video;

import com.app.jagles.connect.JAConnectorV2;

/**
 * The older screens' front for backing up a device's card recordings to a file on the phone:
 * progress comes to JAConnector's backup callback, the end as the device's state 1014.
 */
public final class GLVideoConnect {

    private static final GLVideoConnect INSTANCE = new GLVideoConnect();

    private GLVideoConnect() {
    }

    public static GLVideoConnect getInstance() {
        return INSTANCE;
    }

    /**
     * Backs up the records of any type of a channel from start to end (device seconds) into path.
     * streamChannel is the NVR's channel (0 for a camera), timezoneOffset the device's offset.
     */
    public int StartVideobak(String did, int start, int end, int channel, int streamChannel, String path,
                             int timezoneOffset) {
        // positional as ChannelBase.startBackup passes them: start, end, type mask, path, length, channel
        return JAConnectorV2.getInstance().startBackup(did, start, end, 0xFF, path, 0, channel);
    }

    public int StopVideobak(String did, int start, int channel) {
        return JAConnectorV2.getInstance().stopBackup(did, start, channel);
    }
}
