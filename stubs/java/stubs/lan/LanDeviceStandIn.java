// Stand-in for a camera on the LAN answering the app's device search and its Wi-Fi hand-over (UDP, port 12306 on a real network).
package stubs.lan;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A device on this machine that answers search queries ({"cmd":100,"requestID":n,"fromApp":true})
 * with its device id, ESee id and channel count under the same request id, as a camera does on
 * the LAN. Started {@link #onHotspot on its hotspot}, it hears only a phone on the network it is
 * on, and a Wi-Fi hand-over to its device id ({"cmd":101,…,"ssid":Base64,"password":Base64})
 * is answered under the same request id, after which it is on the network it was given. Start
 * with {@link #start(int)} (0: a free port) on 127.0.0.1 and point the app at it with the system
 * properties "device.lan.address" and "device.lan.port.12306".
 */
public class LanDeviceStandIn {
    private static final Pattern REQUEST_ID = Pattern.compile("\"requestID\"\\s*:\\s*(\\d+)");
    private static final Pattern CMD = Pattern.compile("\"cmd\"\\s*:\\s*(\\d+)");
    private static final Pattern DEVICE_ID = Pattern.compile("\"deviceID\"\\s*:\\s*\"([^\"]*)\"");
    private static final Pattern SSID = Pattern.compile("\"ssid\"\\s*:\\s*\"([^\"]*)\"");

    private final String deviceId;
    private final String eseeId;
    private final int channelCount;
    private DatagramSocket socket;
    private volatile int queries;
    private volatile Supplier<String> phoneNetwork;
    private volatile String network;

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

    /**
     * Puts the camera on its own hotspot ("IPC-" and its ESee id), waiting to be given a Wi-Fi:
     * from then on it hears only while the phone's Wi-Fi ({@code phoneNetwork}, its name) is the
     * network the camera is on.
     */
    public LanDeviceStandIn onHotspot(Supplier<String> phoneNetwork) {
        network = "IPC-" + eseeId;
        this.phoneNetwork = phoneNetwork;
        return this;
    }

    /** The network the camera is on: its hotspot, then the Wi-Fi it was given (null unless started on its hotspot). */
    public String network() {
        return network;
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
            Supplier<String> phone = phoneNetwork;
            if (!cmd.find() || !id.find() || (phone != null && !network.equals(phone.get()))) {
                continue;
            }
            String answer;
            if ("100".equals(cmd.group(1))) {
                queries++;
                answer = "{\"requestID\":" + id.group(1) + ",\"fromApp\":false,\"deviceID\":\"" + deviceId
                        + "\",\"eseeId\":\"" + eseeId + "\",\"channelCount\":" + channelCount
                        + ",\"devinfo\":{\"deviceType\":\"IPC\"}}";
            } else if ("101".equals(cmd.group(1)) && field(DEVICE_ID, query).equals(deviceId)) {
                // the camera takes the Wi-Fi it is given, answers, and leaves its hotspot for it
                answer = "{\"requestID\":" + id.group(1) + ",\"fromApp\":false,\"deviceID\":\"" + deviceId + "\"}";
                network = new String(Base64.getDecoder().decode(field(SSID, query)), StandardCharsets.UTF_8);
            } else {
                continue;
            }
            byte[] data = answer.getBytes(StandardCharsets.UTF_8);
            try {
                socket.send(new DatagramPacket(data, data.length, packet.getSocketAddress()));
            } catch (IOException e) {
                return;
            }
        }
    }

    private static String field(Pattern pattern, String query) {
        Matcher matcher = pattern.matcher(query);
        return matcher.find() ? matcher.group(1) : "";
    }

    public void stop() {
        if (socket != null) {
            socket.close();
        }
    }
}
