package com.dalvafen.modulelogin.mqtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravora.commonutils.network.ActivityStack;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.utils.encryption.EncryptionUtil;
import com.dalvafen.modulelogin.LoginTestSupport;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Push over MQTT: after a login the app binds its push token, takes the broker from the cloud
 * stand-in and subscribes; a doorbell call published on the local broker (mosquitto) comes out as
 * the app's push broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class MqttPushManagerTest {

    private final LoginTestSupport support = new LoginTestSupport();
    private Process broker;
    private int tcpPort;

    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @Before
    public void setUp() throws Exception {
        support.start(false);
        // the push manager of an earlier test's app (its home binds push) keeps that app, its binding
        // and its client aimed at that test's broker: this app starts it afresh, as a new process does
        java.lang.reflect.Field instance = MqttPushManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        tcpPort = freePort();
        int wsPort = freePort();
        File config = File.createTempFile("mosquitto", ".conf");
        config.deleteOnExit();
        // A websockets listener binds an interface, not an address; mosquitto 2.0 also needs a plain one.
        Files.write(config.toPath(), ("allow_anonymous true\nlistener " + tcpPort + " 127.0.0.1\nlistener " + wsPort
                + "\nbind_interface lo\nprotocol websockets\n").getBytes(StandardCharsets.UTF_8));
        broker = new ProcessBuilder("mosquitto", "-c", config.getAbsolutePath()).redirectErrorStream(true).start();
        // both listeners take connections (the websockets one opens after the plain one) before the app is sent there
        LoginTestSupport.waitFor(() -> {
            try (Socket tcp = new Socket("127.0.0.1", tcpPort); Socket ws = new Socket("127.0.0.1", wsPort)) {
                return true;
            } catch (Exception e) {
                return false;
            }
        });
        support.cloud.setPushBroker("127.0.0.1", wsPort, "/mqtt");
    }

    @After
    public void tearDown() {
        broker.destroy();
        support.stop();
    }

    @Test
    public void doorbellCallReachesThePushBroadcast() throws Exception {
        support.register("dora@example.com", "secret1");
        String token = support.logIn("dora@example.com", "secret1");
        UserPreferences.getInstance().setAccessToken(token);
        List<String> pushes = new ArrayList<>();
        LocalBroadcastManager.getInstance(support.app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                pushes.add(intent.getStringExtra(ActivityStack.EXTRA_PUSH_PARAM));
            }
        }, new IntentFilter(ActivityStack.ACTION_PUSH_MESSAGE));

        MqttPushManager manager = MqttPushManager.getInstance(support.app);
        int[] bound = {0};
        manager.bindPush(new com.dalvafen.http.http.callback.ResultCallback<Integer, com.dalvafen.http.pojo.base.BaseInfo>() {
            @Override
            public void onResultBack(Integer code, com.dalvafen.http.pojo.base.BaseInfo info, java.io.IOException e) {
                bound[0] = code;
            }
        });
        LoginTestSupport.waitFor(() -> bound[0] != 0);
        assertEquals(1, bound[0]);
        int[] connected = {0};
        manager.connectClient(new com.dalvafen.http.http.callback.ResultCallback<Integer, com.dalvafen.http.pojo.base.BaseInfo>() {
            @Override
            public void onResultBack(Integer code, com.dalvafen.http.pojo.base.BaseInfo info, java.io.IOException e) {
                connected[0] = code;
            }
        });
        LoginTestSupport.waitFor(() -> connected[0] != 0);
        assertEquals(1, connected[0]);

        String topic = EncryptionUtil.encrypt(token.getBytes(StandardCharsets.UTF_8));
        MqttClient camera = new MqttClient("tcp://127.0.0.1:" + tcpPort, "camera", new MemoryPersistence());
        camera.connect();
        String message = "{\"eseeid\":\"E100\",\"warningType\":\"doorbell_call\",\"channel\":1,\"time\":1700000000,"
                + "\"timeZone\":\"UTC\",\"timeDstOffset\":0}";
        // Published until the app's subscription has taken effect on the broker.
        LoginTestSupport.waitFor(() -> {
            try {
                camera.publish(topic, message.getBytes(StandardCharsets.UTF_8), 1, false);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return !pushes.isEmpty();
        });
        camera.disconnect();
        manager.stopPushService();

        assertTrue(pushes.get(0).startsWith("E100:doorbell_call:1:1700000000:1700000000:UTC:0"));
    }
}
