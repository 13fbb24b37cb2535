/*
 * Sends a byte payload to a BLE peer as 16-byte packets through BleTransport. Builder turns a
 * string into UTF-8 bytes behind a check byte. start() begins sending at once if the transport is
 * already connected; otherwise the transport's onReady callback starts it. A background loop
 * splits the data into 11-byte chunks and sends each with a header and checksum. It sends the set
 * once when interval is 0 or less, or repeats it every interval milliseconds until stop() or
 * onClosed clears the shared sending flag.
 */
package com.dalvafen.device.service;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.app.jagles.util.thread.BackgroundExecutor;
import com.dalvafen.device.receiver.bluetooth.ble.BleTransport;

import java.nio.charset.StandardCharsets;

/**
 * BLE发包
 */
public class BlePacketSender {

    private static final String[] HEX_DIGITS = {"0", "1", "2", "3", "4", "5", "6", "7",
            "8", "9", "a", "b", "c", "d", "e", "f"};
    /**
     * 3 header bytes, 11 data bytes and 2 checksum bytes exactly fill PACKET_SIZE.
     */
    private static final int MAX_PAYLOAD = 11;
    private static final int PACKET_SIZE = 16;

    private volatile boolean started = false; //指示是否已经开启了发包功能
    private volatile boolean sending = false; //指示是否正在发送中

    private BleTransport transport;
    private final byte[] data;
    private final int interval;

    /**
     * The header holds the total count and the 1-based index (both 0 when one packet suffices),
     * then the chunk length. Next come the chunk itself and the 16-bit sum of header and chunk,
     * stored low byte first; unused tail bytes stay 0. Example: 25 bytes give 3 packets, and index
     * 2 starts at offset 22, carries 3 bytes and puts its checksum in bytes 6 and 7.
     */
    private byte[] buildPacket(byte[] data, int packetCount, int index) {
        int offset = index * MAX_PAYLOAD;
        int start = data.length - offset;
        int payload = start > MAX_PAYLOAD
                ? MAX_PAYLOAD : start; //单包有效载体

        //数据包头
        byte[] sentBytes = new byte[PACKET_SIZE];
        //命令总个数
        sentBytes[0] = (byte) (packetCount > 1 ? packetCount : 0);
        //当前命令下标
        sentBytes[1] = (byte) (packetCount > 1 ? index + 1 : 0);
        //当前命令数据长度
        sentBytes[2] = (byte) payload;
        System.arraycopy(data, index * MAX_PAYLOAD,
                sentBytes, 3, payload);

        //校验算法
        short parity = 0;
        int packetSize = 3 + payload;
        for (int i = 0; i < packetSize; i++)
            parity = (short) (((parity & 0xffff) + (sentBytes[i] & 0xff)) & 0xffff);

        sentBytes[packetSize] = (byte) (parity & 0xff);
        sentBytes[packetSize + 1] = (byte) ((parity >> 8) & 0xff);

        Log.d("BLEPeripheralService", "buildDataPacket: packetNo：" + index +
                "， " + bytesToHex(sentBytes) + " / " + parity +
                " / " + sentBytes[packetSize] + " / " + sentBytes[packetSize + 1]);
        return sentBytes;
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            builder.append(byteToHex(bytes[i]));
        }
        return builder.toString();
    }

    /**
     * Shifts the signed byte into 0..255 before splitting it into two lowercase hex digits, so -1
     * becomes 255, giving "ff".
     */
    public static String byteToHex(byte value) {
        int unsigned = value;
        if (unsigned < 0) {
            unsigned += 256;
        }
        return HEX_DIGITS[unsigned / 16] + HEX_DIGITS[unsigned % 16];
    }

    /**
     * With interval <= 0 the set is sent once; otherwise it is resent after each interval for as
     * long as sending stays true. Clearing sending at the end lets a later startSending() launch a
     * new loop.
     */
    private void runSendLoop() {
        //单次发包
        boolean immediate = interval <= 0;
        do {
            try {
                sendAllPackets();
            } catch (InterruptedException e) {
            }
            //判断是否不间断发送数据包
            if (immediate) break;

            try {
                Thread.sleep(interval);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } while (sending);

        sending = false;
    }

    /**
     * The count is length / 11 rounded up, so 23 bytes need 3 packets. Re-checking sending before
     * each packet lets stop() cut a pass short.
     */
    private void sendAllPackets() throws InterruptedException {
        int packetCount = (data.length / MAX_PAYLOAD);
        if (data.length % MAX_PAYLOAD != 0) packetCount += 1;

        Log.d("BLEPeripheralService", "sendingData: packetCount：" + packetCount +
                ", " + bytesToHex(data));
        for (int i = 0; i < packetCount && sending; ++i) {
            byte[] packet = buildPacket(data, packetCount, i);

            transport.send("JA", packet);
            Thread.sleep(300);
            transport.flush();
        }
    }

    /**
     * sending is set before the task is queued, so a second call returns early and only one loop
     * runs at a time.
     */
    private void startSending() {
        if (sending) return;
        sending = true;
        BackgroundExecutor.prepare();
        BackgroundExecutor.execute(() -> {
            runSendLoop();
        });
    }

    public void start() {
        if (started) return;
        started = true;
        if (transport.isConnected()) {
            startSending(); //如果外部已经主动连接了，就直接上
        }
    }

    /**
     * Clearing started as well as sending keeps a late onReady from starting a new loop after the
     * transport is disconnected.
     */
    public void stop() {
        started = false;
        sending = false;
        transport.flush();
        transport.disconnect();
    }

    private BlePacketSender(@NonNull Context context, byte[] data, int interval) {
        this.data = data;
        this.interval = interval;

        transport = new BleTransport(context.getApplicationContext());
        // onReady starts sending only after start() has been called and while no loop is running.
        // onClosed clears sending, so the running loop ends at its next check.
        transport.setListener(new BleTransport.BleTransportListener() {
            @Override
            public void onReady() {
                if (started && !sending) {
                    startSending();
                }
            }

            @Override
            public void onClosed() {
                sending = false;
            }
        });
    }

    public static class Builder {

        private Context context;
        private String payload;
        private int interval;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setPayload(String payload) {
            this.payload = payload;
            return this;
        }

        public Builder setInterval(int interval) {
            this.interval = interval;
            return this;
        }

        /**
         * Returns null without a context or with a null or empty payload. The prefix byte is the
         * negated 8-bit byte sum, so all bytes together sum to 0 mod 256. Example: "AB" sums to
         * 131, stored as -125, so the prefix is 125, and 125+131=256.
         */
        public BlePacketSender build() {
            if (null != context && !TextUtils.isEmpty(payload)) {
                //工程化包处理，附加校验位数据
                byte[] data = payload.getBytes(StandardCharsets.UTF_8);
                byte parity = 0;
                for (byte datum : data) {
                    parity += datum;
                }
                byte[] result = new byte[data.length + 1];
                result[0] = (byte) -parity;
                System.arraycopy(data, 0, result, 1, data.length);
                return new BlePacketSender(context, result, interval);
            }
            return null;
        }
    }
}
