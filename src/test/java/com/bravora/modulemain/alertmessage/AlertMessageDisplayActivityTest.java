/*
 * Tests the alarm screen under Robolectric, with the test cloud serving camera 9301's alarms.
 * setUp adds two recent alarms, md 60 s ago and hd 30 s ago, and an md alarm three days old. It
 * also points the camera's alarm node at the local host. The test opens the screen and expects two
 * rows, with the newer hd alarm first. It then checks only the human box in the type filter and
 * expects just the hd alarm. Last, it hands that item to the screen's click handler and expects
 * index 0 selected.
 */
package com.bravora.modulemain.alertmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.bravora.modulemain.HomeTestSupport;
import com.bravora.modulemain.R;
import com.bravora.modulemain.adapter.X35MessageItemAdapter;
import com.dalvafen.modulelist.analytics.DeviceListManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** A camera's alarms of today from its alarm node, filtered to human alarms, one played. */
@RunWith(RobolectricTestRunner.class)
public class AlertMessageDisplayActivityTest {

    private static final String CAMERA = "9301";

    private final HomeTestSupport home = new HomeTestSupport();

    @Before
    public void setUp() throws Exception {
        // The camera must be started and loaded before DeviceListManager can find it below.
        home.start(CAMERA);
        home.loadDevices();
        long now = System.currentTimeMillis() / 1000;
        home.cloud.addAlarm(CAMERA, "md", 0, now - 60);
        home.cloud.addAlarm(CAMERA, "hd", 0, now - 30);
        home.cloud.addAlarm(CAMERA, "md", 0, now - 3 * 24 * 3600);
        // Sends the screen's alarm requests to this machine.
        DeviceListManager.getInstance().findDevice(CAMERA).getAlarm().setPushNode("127.0.0.1");
    }

    @After
    public void tearDown() {
        // Runs queued main-looper work before the support stops.
        ShadowLooper.idleMainLooper();
        home.stop();
    }

    @Test
    public void listsFiltersAndPlaysAnAlarm() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlertMessageDisplayActivity.class)
                .putExtra("uid_key", CAMERA).putExtra("channel", 0);
        AlertMessageDisplayActivity screen = Robolectric.buildActivity(AlertMessageDisplayActivity.class, intent)
                .setup().get();
        // The list loads asynchronously; two rows means the three-day-old alarm was left out.
        HomeTestSupport.until(() -> screen.mRecyclerView.getAdapter() != null
                && screen.mRecyclerView.getAdapter().getItemCount() == 2);
        X35MessageItemAdapter adapter = (X35MessageItemAdapter) screen.mRecyclerView.getAdapter();
        assertEquals("hd", adapter.getData().get(0).getType());

        // the type filter: human alarms only
        screen.findViewById(R.id.y0).performClick();
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.alert_filter_items_ll);
        for (int i = 0; i < items.getChildCount(); i++) {
            CheckBox box = (CheckBox) items.getChildAt(i);
            // Each box is set, not toggled, so only the human box ends up checked whatever the
            // dialog's start state.
            box.setChecked(box.getText().toString().equals(screen.getString(R.string.x35_filter_human)));
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_filter_confirm_btn).performClick();
        // The filtered list reloads asynchronously, so the test polls until only the hd alarm
        // remains.
        HomeTestSupport.until(() -> adapter.getItemCount() == 1 && "hd".equals(adapter.getData().get(0).getType()));

        // the alarm tapped: it is marked played and its clip asked of the cloud player
        screen.onItemClicked(adapter.getData().get(0), 0);
        ShadowLooper.idleMainLooper();
        // The tapped alarm is at position 0, so it becomes the selected one.
        assertEquals(0, adapter.getSelectedIndex());
        assertTrue(screen.mRecyclerView.getVisibility() == View.VISIBLE);
    }
}
