/*
 * Both tests point LanScanService at a UDP socket on the loopback address by setting two system
 * properties before the service is created. In the first test, a daemon thread answers each query
 * that contains "nvr":true with a fixed JSON reply. The test then waits until the service's NVR
 * results hold that reply, keyed by its deviceId. The second test counts live threads named
 * "lan-discovery" before the service starts and again after it is destroyed. tearDown closes the
 * socket, which ends the answer thread, and clears the properties so later tests do not inherit
 * them.
 */
package com.dalvafen.device.service;

import com.dalvafen.modulelogin.LoginTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;

/**
 * The LAN search service: an NVR on this machine answers the NVR search (port 9013) with its JSON
 * reply, and the service lists it among the NVRs found.
 */
@RunWith(RobolectricTestRunner.class)
public class LanScanServiceTest {
    /**
     * Kept in a field so tearDown can close it even when a test fails; it stays null if a test
     * fails before creating it.
     */
    private DatagramSocket nvr;

    @After
    public void tearDown() {
        if (nvr != null) {
            nvr.close();
        }
        System.clearProperty("device.lan.address");
        System.clearProperty("device.lan.port.9013");
    }

    @Test
    public void listsTheNvrThatAnswers() throws Exception {
        // Port 0 lets the system pick a free port, which getLocalPort reads back below.
        nvr = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        Thread answers = new Thread(() -> {
            // The buffer is reused for every query; a datagram longer than 1024 bytes would be cut
            // short.
            byte[] buffer = new byte[1024];
            byte[] reply = "{\"eseeId\":\"912345678\",\"deviceId\":\"N7\",\"deviceType\":\"NVR\",\"channelCount\":4}"
                    .getBytes(StandardCharsets.UTF_8);
            try {
                while (true) {
                    DatagramPacket query = new DatagramPacket(buffer, buffer.length);
                    nvr.receive(query);
                    // Only NVR queries get the reply; any other datagram is read and ignored.
                    if (new String(query.getData(), 0, query.getLength(), StandardCharsets.UTF_8).contains("\"nvr\":true")) {
                        // The reply goes to the query's sender address, so it reaches the
                        // service's own socket.
                        nvr.send(new DatagramPacket(reply, reply.length, query.getSocketAddress()));
                    }
                }
            } catch (Exception closed) {
                // the test is over
            }
        });
        // A daemon thread, so it cannot keep the JVM alive if the socket is never closed.
        answers.setDaemon(true);
        answers.start();
        // Both properties must be set before the service is built below.
        System.setProperty("device.lan.address", "127.0.0.1");
        System.setProperty("device.lan.port.9013", String.valueOf(nvr.getLocalPort()));

        ServiceController<LanScanService> controller = Robolectric.buildService(LanScanService.class).create();
        LanScanService service = controller.get();
        try {
            service.setSearching(true);
            // "N7" is the deviceId in the reply, and the service keys its results by that value.
            LoginTestSupport.waitFor(() -> service.getNvrResults().containsKey("N7"));
            assertEquals("912345678", service.getNvrResults().get("N7").getEseeId());
        } finally {
            // Destroyed in finally, so the service stops even when the wait or the assertion
            // fails.
            controller.destroy();
        }
    }

    @Test
    public void closesItsListeningSocketWhenDestroyed() throws Exception {
        nvr = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        System.setProperty("device.lan.address", "127.0.0.1");
        System.setProperty("device.lan.port.9013", String.valueOf(nvr.getLocalPort()));
        // Counted before this service starts, since threads from other tests may still be alive.
        long listening = listeners();

        ServiceController<LanScanService> controller = Robolectric.buildService(LanScanService.class).create();
        controller.get().setSearching(true);
        // The 10 s timeout keeps the receive below from blocking for good if the service never
        // sends.
        nvr.setSoTimeout(10000);
        // Any datagram reaching the socket shows that the service is searching and its thread is
        // running before it is destroyed.
        nvr.receive(new DatagramPacket(new byte[1024], 1024));
        controller.destroy();

        // its socket closed, the service's receiving thread ends (other tests' may still listen)
        LoginTestSupport.waitFor(() -> listeners() <= listening);
    }

    /**
     * Counts the live threads named "lan-discovery", taken from the JVM's full thread map.
     */
    private static long listeners() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread.isAlive() && thread.getName().equals("lan-discovery")).count();
    }
}
