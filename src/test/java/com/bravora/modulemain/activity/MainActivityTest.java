/*
 * Runs MainActivity, the older home screen, on top of HomeTestSupport, which starts a local cloud
 * server with a signed-in account holding camera 3001. One test opens the screen through its
 * router path, waits for the device list to show the camera, taps its row for live view and then
 * opens the "me" tab. The other turns the phone's location off and follows the add entry to the
 * location settings. tearDown runs pending main-looper work before stopping the support, and each
 * test destroys its activity in a finally block.
 */
package com.bravora.modulemain.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bravora.commonutils.testing.PhoneScreen;
import com.bravora.modulemain.HomeTestSupport;
import com.bravora.modulemain.R;
import com.bravora.modulemain.adapter.DeviceRecyclerAdapterV2;
import com.bravora.modulemain.fragment.DeviceListFragmentV2;
import com.bravora.modulemain.fragment.PersonCenterFragment02;
import com.chenenyu.router.Router;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * JUnit creates a new test object for each test, so each test starts its own HomeTestSupport
     * with a new CloudServer.
     */
    private final HomeTestSupport world = new HomeTestSupport();

    @After
    public void tearDown() {
        // Runs pending main-looper work before the server and the device list are torn down.
        ShadowLooper.idleMainLooper();
        world.stop();
    }

    /**
     * The older home's route opens it; its device list shows the account's camera, a tap on the row
     * opens live view, and the "me" tab shows the personal centre's rows.
     */
    @Test
    public void routeOpensTheOlderHomeWhoseRowOpensLiveView() throws Exception {
        world.start("3001");
        Application app = RuntimeEnvironment.getApplication();
        // Router only records the start on the shadow application; the recorded intent is read
        // back and then used to build the activity, so both the route target and the screen it
        // opens are checked.
        Router.build("com.bravora.modulemain.activity.MainActivity").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).go(app);
        Intent home = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());

        // setup takes the activity through create, start and resume and makes it visible, so its
        // fragments get views.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, home).setup();
        try {
            opensLiveViewFromTheCameraRow(screen.get());
        } finally {
            screen.pause().stop().destroy();
        }
    }

    /** With the phone's location off, the list's add entry offers to turn location on and opens its settings. */
    @Test
    public void addEntryWithLocationOffOpensTheLocationSettings() throws Exception {
        world.start("3001");
        Application app = RuntimeEnvironment.getApplication();
        // The location manager shadow now reports location as off, the state in which the add
        // entry must offer the open-location button.
        Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            // Waiting for the camera row makes sure the list fragment is laid out before "+ Add
            // device" is tapped.
            HomeTestSupport.until(() -> cameraRows(screen.get()) != null);
            PhoneScreen.tap(screen.get(), "+ Add device");
            PhoneScreen.tap(PhoneScreen.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                    app.getString(R.string.open_location)));
            assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                    Shadows.shadowOf(screen.get()).getNextStartedActivity().getAction());
        } finally {
            screen.pause().stop().destroy();
        }
    }

    private static void opensLiveViewFromTheCameraRow(MainActivity activity) throws Exception {
        RecyclerView[] rows = new RecyclerView[1];
        // The lambda stores the list it finds in the one-element array, so the list is still
        // available after until returns.
        HomeTestSupport.until(() -> (rows[0] = cameraRows(activity)) != null);
        // The row is tapped only once channel 0 of the camera reports connected.
        HomeTestSupport.until(() -> {
            DeviceWrapper camera = (DeviceWrapper) ((DeviceRecyclerAdapterV2) rows[0].getAdapter()).getItem(0);
            return camera.getDevice().isChannelConnected(0);
        });

        rows[0].findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();
        // The click must start CommonDisplayActivityV3 for uid "3001"; the intent is read from the
        // activity's shadow.
        Intent live = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("com.bravora.modulemain.mvpdisplay.activity.CommonDisplayActivityV3", live.getComponent().getClassName());
        assertEquals("3001", live.getStringExtra("uid_key"));

        activity.findViewById(R.id.home_old_action_person_center_ll).performClick();
        // The personal centre counts as shown once its fragment is resumed and its list holds more
        // than three items with more than three texts on screen.
        HomeTestSupport.until(() -> {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof PersonCenterFragment02 && fragment.isResumed()) {
                    RecyclerView me = fragment.getView().findViewById(R.id.recycler_view);
                    return me.getAdapter() != null && me.getAdapter().getItemCount() > 3
                            && PhoneScreen.texts(me).size() > 3;
                }
            }
            return false;
        });
    }

    /** The device list once its first row, laid out on the phone's screen, is the account's camera. */
    private static RecyclerView cameraRows(MainActivity activity) {
        // Returns null until the list fragment has a view, an adapter whose first item is a
        // DeviceWrapper with uid 3001, and a laid-out row 0 showing "Cam3001"; callers poll it
        // through until.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DeviceListFragmentV2 && fragment.getView() != null) {
                RecyclerView rows = fragment.getView().findViewById(R.id.rv_device_list);
                RecyclerView.Adapter<?> adapter = rows.getAdapter();
                // The checks run in order so each one guards the next: the instanceof check comes
                // before the DeviceWrapper cast, and findViewHolderForAdapterPosition returns null
                // for a row not yet laid out.
                if (adapter != null && adapter.getItemCount() > 0
                        && ((DeviceRecyclerAdapterV2) adapter).getItem(0) instanceof DeviceWrapper
                        && "3001".equals(((DeviceWrapper) ((DeviceRecyclerAdapterV2) adapter).getItem(0)).getUID())
                        && rows.findViewHolderForAdapterPosition(0) != null
                        && PhoneScreen.texts(rows.findViewHolderForAdapterPosition(0).itemView).contains("Cam3001")) {
                    return rows;
                }
            }
        }
        return null;
    }
}
