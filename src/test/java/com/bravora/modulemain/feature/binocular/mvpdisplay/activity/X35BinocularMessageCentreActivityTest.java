/*
 * Runs the doorbell's message centre for device "300400500". setUp registers the device, loads the
 * device list and seeds three alarms on channel 0: a "doorbell_call" 120 seconds ago, an "md" 60
 * seconds ago and an "md" four days ago. One test checks that the list shows only the two recent
 * alarms, newest first. The other picks yesterday's date chip, changes the type filter through its
 * dialog, and checks that the same chip is still selected.
 */
package com.bravora.modulemain.feature.binocular.mvpdisplay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bravora.commonutils.testing.PhoneScreen;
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

import java.util.Calendar;
import java.util.Locale;

/** The doorbell's message centre lists the camera's alarms of today from its alarm node. */
@RunWith(RobolectricTestRunner.class)
public class X35BinocularMessageCentreActivityTest {

    private static final String DOORBELL = "300400500";

    private final HomeTestSupport home = new HomeTestSupport();

    @Before
    public void setUp() throws Exception {
        home.start(DOORBELL);
        home.loadDevices();
        // Current time in whole epoch seconds, the base for the seeded alarm times.
        long now = System.currentTimeMillis() / 1000;
        home.cloud.addAlarm(DOORBELL, "doorbell_call", 0, now - 120);
        home.cloud.addAlarm(DOORBELL, "md", 0, now - 60);
        // 345,600 seconds back, four days earlier, so it lies outside today.
        home.cloud.addAlarm(DOORBELL, "md", 0, now - 4 * 24 * 3600);
        // Points the doorbell's alarm push node at the loopback address after the device list has
        // loaded.
        DeviceListManager.getInstance().findDevice(DOORBELL).getAlarm().setPushNode("127.0.0.1");
    }

    @After
    public void tearDown() {
        home.stop();
    }

    @Test
    public void listsTodaysAlarmsNewestFirst() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), X35BinocularMessageCentreActivity.class)
                .putExtra("uid_key", DOORBELL).putExtra("channel", 0);
        X35BinocularMessageCentreActivity screen = Robolectric.buildActivity(X35BinocularMessageCentreActivity.class, intent)
                .setup().get();
        RecyclerView list = screen.mRecyclerView;
        // Waits until the adapter is attached and holds at least one row.
        HomeTestSupport.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        X35MessageItemAdapter adapter = (X35MessageItemAdapter) list.getAdapter();
        // Two rows: the four-day-old alarm is left out.
        assertEquals(2, adapter.getData().size());
        // The md alarm from 60 seconds ago comes before the call from 120 seconds ago.
        assertEquals("md", adapter.getData().get(0).getType());
        assertEquals("doorbell_call", adapter.getData().get(1).getType());
    }

    /** A day chosen on the chips stays marked after the type filter changes. */
    @Test
    public void earlierDayStaysChosenWhenTheTypeFilterChanges() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), X35BinocularMessageCentreActivity.class)
                .putExtra("uid_key", DOORBELL).putExtra("channel", 0);
        X35BinocularMessageCentreActivity screen = Robolectric.buildActivity(X35BinocularMessageCentreActivity.class, intent)
                .setup().get();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // The chip is found by its two-digit day of month. For example, the 5th gives "05".
        String day = String.format(Locale.US, "%02d", yesterday.get(Calendar.DAY_OF_MONTH));
        PhoneScreen.tap(screen, day);

        // Tapping the text labelled filter_all opens the type filter dialog.
        PhoneScreen.tap(screen, screen.getString(R.string.filter_all));
        Dialog filter = ShadowDialog.getLatestDialog();
        // Picks the second entry in the filter's item list, then confirms the choice.
        PhoneScreen.tap(((ViewGroup) filter.findViewById(R.id.alert_filter_items_ll)).getChildAt(1));
        PhoneScreen.tap(filter.findViewById(R.id.alert_filter_confirm_btn));

        // the chosen day's chip stays the one marked
        assertTrue(PhoneScreen.find(screen.mDateLl, day).isSelected());
    }
}
