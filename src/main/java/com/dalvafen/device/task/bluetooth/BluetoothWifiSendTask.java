/*
 * Sends the user's Wi-Fi SSID and then its password to a device over Bluetooth as checksummed
 * frames, then reads the device's reply frames. prepare stores the setup info, and onStart starts
 * a background thread that writes the SSID frames and then the password frames, with an 800 ms
 * pause after each frame. A receiver checks each incoming frame. A failure frame ends the task
 * with an error. A success frame makes it collect ID chunks into a 20-byte buffer until the last
 * chunk arrives, then copy the decoded ID into the shared setup info and complete. A failed write
 * also ends the task with an error.
 */
package com.dalvafen.device.task.bluetooth;

import android.content.Context;
import android.text.TextUtils;

import com.dalvafen.bussiness.util.WifiUtils;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.log.DeviceLog;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.receiver.bluetooth.BluetoothDataReceiver;
import com.dalvafen.device.task.TaskStateHelper;

import java.io.UnsupportedEncodingException;

public class BluetoothWifiSendTask extends BluetoothSendWifiTask {

    private DeviceSetupInfo setupInfo;

    public BluetoothWifiSendTask(Context context, DeviceSetupTag setupTag, int setupId) {
        super(context, setupTag, setupId);
    }

    /**
     * Frame layout: 0xa0 marker, type (1 for SSID, 2 for password), total frame count (0 when
     * there is only one frame), 1-based index, payload length, payload, and a checksum byte.
     * Example: a 20-byte SSID needs 2 frames; at index 1 the payload is bytes 14..19, length 6, so
     * the frame is 12 bytes.
     */
    private byte[] buildFrame(boolean isSsidFrame, byte[] bytes, int totalCount, int index) {
        // Payload length is the bytes left after index * 14, capped at 14.
        int length = bytes.length - index * 0x0e < 0x0e ? bytes.length - index * 0x0e : 0x0e;
        byte[] packFrame = new byte[6 + length];

        packFrame[0] = (byte) 0xa0;
        packFrame[1] = (byte) (isSsidFrame ? 1 : 2);
        packFrame[2] = (byte) (totalCount < 2 ? 0 : totalCount);
        packFrame[3] = (byte) (index + 1);
        packFrame[4] = (byte) (length);
        System.arraycopy(bytes, index * 0x0e, packFrame, 5, length);
        byte sum = 0;
        for (int i = 0; i < 5 + length; i++) {
            sum += packFrame[i];
        }
        // The checksum is the negated byte sum, so adding all 6 + length bytes wraps to zero
        // modulo 256.
        packFrame[5 + length] = (byte) (0x00 - sum);

        return packFrame;
    }

    /**
     * Bytes come from the platform default charset. The frame count is the byte length divided by
     * 14, rounded up, so an empty payload sends nothing and returns true. The first failed write
     * sets SEND_FAILED, requests an error and returns false.
     */
    private boolean sendPayload(boolean isSsidFrame, String payload) {
        byte[] bytes = payload.getBytes();
        int packCount = bytes.length / 0x0e;
        if (bytes.length % 0x0e != 0) {
            packCount++;
        }

        for (int i = 0; i < packCount; i++) {
            byte[] packFrame = buildFrame(isSsidFrame, bytes, packCount, i);
            if (!bluetoothManager.write(packFrame)) {
                setState(TaskStateHelper.BLUETOOTH.SEND_FAILED);
                requestError(null);
                return false;
            }
            try {
                // An interrupt is swallowed and sending continues with the next frame.
                Thread.sleep(800);
            } catch (InterruptedException e) {
            }
        }
        return true;
    }

    private void sendWifiCredentials() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // NO_RESPONSE is set before any frame goes out and stays until the receiver
                // reports a result.
                setState(TaskStateHelper.BLUETOOTH.NO_RESPONSE);

                // Both payloads go out in turn on a background thread. The password is only sent
                // when the SSID was sent.
                if (sendPayload(true, setupInfo.getUserWifi().getSSID())) {
                    sendPayload(false, setupInfo.getUserWifi().getPassword());
                }

            }
        }).start();
    }

    @Override
    protected BluetoothDataReceiver createReadListener() {
        return new WifiIdPacketReceiver();
    }

    @Override
    protected boolean prepare(Object... params) {
        // setupInfo is read from params[1]. A short array or a wrong type is caught here, so the
        // result depends only on whether setupInfo got set.
        super.prepare(params);
        try {
            String wifiSsid=null;
            wifiSsid=(String)params[0];
            setupInfo = (DeviceSetupInfo) params[1];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return setupInfo == null ? false : true;
    }

    @Override
    protected void onStart() {
        sendWifiCredentials();
    }

    @Override
    protected int getExpectedId() {
        return 1285744;
    }

    private class WifiIdPacketReceiver extends BluetoothDataReceiver {

        /**
         * Set once a usable ID has been decoded; later success frames then skip ID parsing.
         */
        private boolean configured = false;

        /**
         * The buffer is allocated lazily with 20 bytes; idLength counts how many of them are
         * filled.
         */
        private byte[] idBuffer = null;
        private int idLength = 0;

        @Override
        public void onDataReceived(byte[] frame, int length) {
            // Frames are dropped when the task is no longer running or fail validation. A status
            // byte other than 1 or 0 is ignored.
            if (!running) {
                return;
            }
            if (!isValidFrame(frame)) {
                return;
            }
            //配网成功
            if (frame[1] == 1) {
                DeviceLog.log("MyTaskSendWifiInfoByBT", "onDataReceived: --> 配网成功", true);
                setState(TaskStateHelper.BLUETOOTH.RECEIVED);
                //解析ID包
                if (!configured) {
                    parseIdPacket(frame);
                }
                //配网失败
            } else if (frame[1] == 0) {
                DeviceLog.log("MyTaskSendWifiInfoByBT", "onDataReceived: --> 配网失败", true);
                setState(TaskStateHelper.BLUETOOTH.CONFIG_FAILED);
                requestError(null);
            }
        }

        private boolean isValidFrame(byte[] frame) {
            boolean isWifiFrame = true;
            // A frame needs at least 8 bytes and the 0xb0 marker. Frames with frame[1] == 0 carry
            // no payload and pass without a checksum test.
            if ((frame == null) || (frame.length < 8) || (frame[0] != (byte) 0xb0)) {
                isWifiFrame = false;
            } else {
                //不带载荷
                if (frame[1] == 0) {
                } else {
                    // The payload length is at frame[5], and the checksum byte must be at index
                    // length + 6 and equal the negated sum of the bytes before it. Example:
                    // payload length 2 needs at least 9 bytes, with the checksum at index 8.
                    int payloadLength = frame[5];
                    // frame[5] is a signed byte, so lengths above 0x7f read as negative and are
                    // rejected.
                    if (payloadLength < 0 || payloadLength + 6 >= frame.length) {
                        return false;
                    }
                    byte sum = 0;
                    for (int i = 0; i < payloadLength + 6; i++) {
                        sum += frame[i];
                    }
                    isWifiFrame = ((byte) (0 - sum) == frame[payloadLength + 6]);
                }
            }
            return isWifiFrame;
        }

        private void parseIdPacket(byte[] frame) {
            //frame[2] == 0x04 表示是ID包
            if (frame[2] != 0x04) {
                DeviceLog.log("MyTaskSendWifiInfoByBT", "onDataReceived: --> 非ID包");
                return;
            }
            // The buffer is created only on the first chunk. Chunks are appended in arrival order;
            // the pack index only decides when decoding happens.
            if (idLength == 0 && idBuffer == null) {
                idBuffer = new byte[20];
            }

            int packIndex = frame[3];
            int packCount = frame[4];
            int packSize = frame[5];
            // Drops a chunk whose length exceeds the frame's remaining bytes or the buffer's
            // remaining space, so the copy below stays in bounds.
            if (packSize < 0 || packSize > frame.length - 6 || packSize > idBuffer.length - idLength) {
                return;
            }
            System.arraycopy(frame, 6, idBuffer, idLength, packSize);
            idLength += packSize;
            // The ID is decoded when the pack count is 1 or less, or the index equals the pack
            // count. Other indices only accumulate.
            if (packCount <= 1 || packIndex == packCount) {
                String id = null;
                try {
                    id = new String(idBuffer, 0, idLength, "utf-8");
                    // A non-empty eseeId marks the task configured. The device ID is the raw ID
                    // without its first 3 characters, and the device password is cleared.
                    String eseeId = WifiUtils.parseEseeId(id);
                    configured = !TextUtils.isEmpty(eseeId);
                    if (configured) {
                        DeviceLog.log("MyTaskSendWifiInfoByBT", "onDataReceived: --> 配网成功，ID包完整，ID:" + id + ", " + eseeId);
                        setupInfo.setEseeId(eseeId);
                        setupInfo.setDeviceId(id.substring(3));
                        setupInfo.setSerialId(id);
                        setupInfo.setDevicePassword("");
                        requestComplete(null, true);
                        return;
                    }
                } catch (UnsupportedEncodingException e) {
                }
                // Reached when the ID does not parse. The task still completes successfully, but
                // the setup info gets no ID fields.
                DeviceLog.log("MyTaskSendWifiInfoByBT", "onDataReceived: --> 配网成功，ID包不完整，ID不完整");
                requestComplete(null, true);
            } else {
                DeviceLog.log("MyTaskSendWifiInfoByBT", "onDataReceived: --> 配网成功，ID包不完整");
            }
        }

    }
}
