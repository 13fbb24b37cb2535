// Stand-in for a camera on the LAN answering the app's device search (UDP, port 12306 on a real network).
package stubs.lan;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A device on this machine that answers search queries ({"cmd":100,"requestID":n,"fromApp":true})
 * with its device id, ESee id and channel count under the same request id, as a camera does on
 * the LAN. Start with {@link #start(int)} (0: a free port) on 127.0.0.1 and point the app at it
 * with the system properties "device.lan.address" and "device.lan.port.12306".
 */
public class LanDeviceStandIn {
    private static final Pattern REQUEST_ID = Pattern.compile("\"requestID\"\\s*:\\s*(\\d+)");
    private static final Pattern CMD = Pattern.compile("\"cmd\"\\s*:\\s*(\\d+)");

    private final String deviceId;
    private final String eseeId;
    private final int channelCount;
    private DatagramSocket socket;
    private volatile int queries;

    public LanDeviceStandIn(String deviceId, String eseeId, int channelCount) {
        this.deviceId = deviceId;
        this.eseeId = eseeId;
        this.channelCount = channelCount;
    }

    /** Listens on 127.0.0.1:port and returns the port. */
    public int start(int port) throws IOException {
        socket = new DatagramSocket(port, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve, "lan-device-stand-in");
        thread.setDaemon(true);
        thread.start();
        return socket.getLocalPort();
    }

    /** How many search queries arrived. */
    public int queries() {
        return queries;
    }

    private void serve() {
        byte[] buffer = new byte[4096];
        while (!socket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
            } catch (IOException e) {
                return;
            }
            String query = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
            Matcher cmd = CMD.matcher(query);
            Matcher id = REQUEST_ID.matcher(query);
            if (!cmd.find() || !"100".equals(cmd.group(1)) || !id.find()) {
                continue;
            }
            queries++;
            String answer = "{\"requestID\":" + id.group(1) + ",\"fromApp\":false,\"deviceID\":\"" + deviceId
                    + "\",\"eseeId\":\"" + eseeId + "\",\"channelCount\":" + channelCount
                    + ",\"devinfo\":{\"deviceType\":\"IPC\"}}";
            byte[] data = answer.getBytes(StandardCharsets.UTF_8);
            try {
                socket.send(new DatagramPacket(data, data.length, packet.getSocketAddress()));
            } catch (IOException e) {
                return;
            }
        }
    }

    public void stop() {
        if (socket != null) {
            socket.close();
        }
    }
}
