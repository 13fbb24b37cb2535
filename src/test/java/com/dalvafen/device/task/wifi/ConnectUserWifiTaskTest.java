/*
 * Checks that the Wi-Fi rejoin step waits for a real connection. After exec2, the test broadcasts
 * a Wi-Fi DISCONNECTED state and then a CONNECTED one, running the main looper after each so the
 * broadcast is delivered. An inline listener records every report in order. That lets the test
 * require no report after the disconnect and exactly one finished report after the connect.
 * networkState builds both intents, and cancel2 stops the step afterwards.
 */
package com.dalvafen.device.task.wifi;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.dalvafen.device.callback.DeviceSetupCallback;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.pojo.DeviceSetupInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Joining the user's Wi-Fi again after the camera's hotspot (Android 10 and later): the step ends
 * when the phone is on a network, not when it has just left the hotspot.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectUserWifiTaskTest {

    @Test
    public void waitsForTheConnectionAfterLeavingTheHotspot() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceSetupInfo info = new DeviceSetupInfo();
        info.getUserWifi().setSSID("HomeNet");
        info.getUserWifi().setPassword("homepass1");

        ConnectUserWifiTask task = new ConnectUserWifiTask(activity, DeviceSetupTag.CONNECT_WIFI_Q, 0);
        // A plain list is used instead of TaskProbe. The test must show that no report arrived,
        // and TaskProbe.next() could only show that by timing out.
        List<String> reports = new ArrayList<>();
        task.setListener(new DeviceSetupCallback() {
            @Override
            public boolean onSetupStep(DeviceSetupTag tag, Object data, long cost) {
                reports.add("step");
                return true;
            }

            @Override
            public void onSetupFinished(DeviceSetupTag tag, Object data, boolean keepGoing) {
                reports.add("finished");
            }

            @Override
            public void onSetupError(DeviceSetupTag tag, Object data) {
                reports.add("error");
            }
        });
        try {
            task.exec2(0, info);
            // the phone drops the camera's hotspot first ...
            activity.sendBroadcast(networkState(NetworkInfo.DetailedState.DISCONNECTED, NetworkInfo.State.DISCONNECTED));
            // Delivers the broadcast. An empty list afterwards shows that leaving the hotspot
            // alone does not end the step.
            ShadowLooper.idleMainLooper();
            assertEquals(Collections.emptyList(), reports);
            // ... and then joins the user's Wi-Fi
            activity.sendBroadcast(networkState(NetworkInfo.DetailedState.CONNECTED, NetworkInfo.State.CONNECTED));
            ShadowLooper.idleMainLooper();
            // Exactly one entry means the step finished once and reported no step or error along
            // the way.
            assertEquals(Collections.singletonList("finished"), reports);
        } finally {
            // In finally, so the step is stopped even when an assertion fails.
            task.cancel2();
        }
    }

    private static Intent networkState(NetworkInfo.DetailedState detailed, NetworkInfo.State state) {
        // Builds a Wi-Fi NetworkInfo of type TYPE_WIFI with subtype 0, marked available. Only the
        // two states vary between calls.
        NetworkInfo networkInfo = ShadowNetworkInfo.newInstance(detailed, ConnectivityManager.TYPE_WIFI, 0, true, state);
        return new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, networkInfo);
    }
}
