/*
 * Adds two demo entries to the HomeTestSupport cloud, loads devices and opens the demo centre,
 * then waits until its list holds both and checks the first is the one added first.
 */
package com.bravora.modulemain.activity.democenter;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.bravora.modulemain.HomeTestSupport;
import com.bravora.modulemain.R;
import com.bravora.modulemain.adapter.DemoDeviceRecyclerAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The demo centre lists the demo cameras the cloud offers.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoCenterActivityV2Test {

    private final HomeTestSupport support = new HomeTestSupport();

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void listsTheCloudsDemoCameras() throws Exception {
        support.start();
        // The demos are added before the activity is built, so they exist when the screen asks for
        // them.
        support.cloud.addDemo("Shops", "5001", 0, 1);
        support.cloud.addDemo("Homes", "5002", 0, 1);
        support.loadDevices();
        DemoCenterActivityV2 activity = Robolectric.buildActivity(DemoCenterActivityV2.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.Ht);
        DemoDeviceRecyclerAdapter adapter = (DemoDeviceRecyclerAdapter) list.getAdapter();
        // The list fills asynchronously, so the test waits on the count instead of reading it
        // once.
        HomeTestSupport.until(() -> adapter.getItemCount() == 2);
        // Expects the cloud's order, with the first demo added at index 0.
        assertEquals("5001", adapter.getData().get(0).getEseeid());
    }
}
