/*
 * Seeds the test cloud with three demo cameras under two section names, opens the demo centre and
 * checks that its adapter's rows put each section name before that section's demos.
 */
package com.bravora.modulemain.mvpdisplay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.bravora.modulemain.HomeTestSupport;
import com.bravora.modulemain.R;
import com.bravora.modulemain.adapter.DemoCenterRecyclerAdapter;
import com.dalvafen.http.pojo.device.DemosInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The X3.5 demo centre lists the cloud's demo cameras by section.
 */
@RunWith(RobolectricTestRunner.class)
public class X35DemoCentreActivityTest {

    private final HomeTestSupport support = new HomeTestSupport();

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void listsDemoCamerasBySection() throws Exception {
        support.start();
        support.cloud.addDemo("Shops", "6001", 0, 1);
        support.cloud.addDemo("Shops", "6002", 0, 1);
        support.cloud.addDemo("Homes", "6003", 0, 1);
        support.loadDevices();
        X35DemoCentreActivity activity = Robolectric.buildActivity(X35DemoCentreActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.Ht);
        DemoCenterRecyclerAdapter adapter = (DemoCenterRecyclerAdapter) list.getAdapter();
        // The list fills after the screen is built, so this polls until there are five rows:
        // "Shops", its two demos, "Homes", then its one demo.
        HomeTestSupport.until(() -> adapter.getItemCount() == 5);
        assertEquals("Shops", adapter.getRows().get(0));
        // With "Shops" at 0 and its demos at 1 and 2, the "Homes" header lands at 3.
        assertTrue(adapter.getRows().get(1) instanceof DemosInfo);
        assertEquals("Homes", adapter.getRows().get(3));
    }
}
