/*
 * Checks the older AP scan step. Wi-Fi is enabled on the shadowed WifiManager and its scan results
 * are set to one access point, HomeNet. Then TaskScanAP runs and the scan-results broadcast is
 * sent. The finished report must carry the scan list with HomeNet first.
 */
package com.dalvafen.device.task.wifi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.task.TaskProbe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowScanResult;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older AP scan step on the phone's Wi-Fi: the access points of the system's scan come back
 * as the step's result.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskScanAPTest {

    @Test
    public void reportsTheAccessPointsScanned() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        // The list is set on the shadow, so the step gets exactly this one entry rather than the
        // results of a real scan.
        shadowOf(wifi).setScanResults(Collections.singletonList(
                ShadowScanResult.newInstance("HomeNet", "00:11:22:33:44:55", "[WPA2-PSK]", -40, 2412)));

        TaskProbe probe = new TaskProbe();
        TaskScanAP task = new TaskScanAP(activity, DeviceSetupTag.SCAN_AP_DEVICE, 10);
        task.setListener(probe);
        try {
            task.exec(0, false, true);
            // Robolectric delivers this broadcast when next() idles the main looper, which is
            // where the step can pick up the results.
            activity.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            TaskProbe.Report report = probe.next();
            assertEquals("finished", report.kind);
            // The report data is cast to a list of ScanResult without a check. Its first entry
            // must be the one access point set above.
            assertEquals("HomeNet", ((List<ScanResult>) report.data).get(0).SSID);
        } finally {
            // Released in finally, so a failed assertion does not leave the task running.
            task.release();
        }
    }
}
