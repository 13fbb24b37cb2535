package com.app.jagles.channel;

import com.app.jagles.JAInitializer;
import com.dalvafen.bussiness.core.channel.ChannelBuilder;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.listener.DeviceStateListener;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: describes cameras to the native stand-in (stubs/native) through its devices file,
 * starts the device core as the application does, and builds hosts the way the device list does.
 */
public final class FakeCamera {

    private FakeCamera() {
    }

    /**
     * Writes the cameras (one line each, see stubs/native/jastub.c) and starts the core.
     */
    public static void install(String... lines) throws IOException {
        File file = File.createTempFile("cameras", ".txt");
        file.deleteOnExit();
        try (FileWriter writer = new FileWriter(file)) {
            for (String line : lines) {
                writer.write(line + "\n");
            }
        }
        System.setProperty("jastub.devices", file.getAbsolutePath());
        JAInitializer.initConfig(RuntimeEnvironment.getApplication());
        JAInitializer.initCore(RuntimeEnvironment.getApplication());
    }

    static CommonChannel host(String did, String password, int channels) {
        ChannelInfo info = new ChannelInfo();
        info.deviceName = did;
        info.password = password;
        ChannelBuilder builder = new ChannelBuilder().setSettings(info);
        for (int i = 0; i < channels; i++) {
            builder.addChannel(new CameraChannel(i));
        }
        return new CommonChannel(builder);
    }

    /**
     * Collects the connection states a host reports.
     */
    static final class States extends DeviceStateListener {
        final BlockingQueue<Integer> states = new LinkedBlockingQueue<>();

        States(ChannelHost host) {
            host.registerEventListener(this);
        }

        @Override
        public void onStateChanged(ChannelHost host, int state, int channel) {
            states.add(state);
        }

        /**
         * Waits for the state, skipping others; false when it does not come.
         */
        boolean await(int state) throws InterruptedException {
            Integer next;
            while ((next = states.poll(5, TimeUnit.SECONDS)) != null) {
                if (next == state) {
                    return true;
                }
            }
            return false;
        }
    }
}
