package com.bravora.modulemain.mvpdisplay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bravora.modulemain.HomeTestSupport;
import com.bravora.modulemain.adapter.X35DeviceListAdapter;
import com.bravora.modulemain.mvpdisplay.fragment.X35DeviceListFragment;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.dalvafen.modulelogin.business.helper.LoginNavigator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class X35MainActivityTest {

    private final HomeTestSupport world = new HomeTestSupport();

    @After
    public void tearDown() {
        ShadowLooper.idleMainLooper();
        world.stop();
    }

    /** After login the home route opens the home screen; its devices tab lists the account's cameras. */
    @Test
    public void homeRouteOpensTheDevicesTabWithTheAccountsCameras() throws Exception {
        world.start("2001", "2002");
        Application app = RuntimeEnvironment.getApplication();
        LoginNavigator.navigateToMain(app);
        Intent home = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(X35MainActivity.class.getName(), home.getComponent().getClassName());

        X35MainActivity activity = Robolectric.buildActivity(X35MainActivity.class, home).setup().get();
        ShadowLooper.idleMainLooper();
        HomeTestSupport.until(() -> layOut(activity).size() == 2);
        List<String> ids = deviceIds(activity.getSupportFragmentManager());
        assertTrue(ids.contains("2001") && ids.contains("2002"));
    }

    /** The "+" menu opens adding a device; a camera row opens its live view and its settings. */
    @Test
    public void addMenuAndCameraRowOpenTheirScreens() throws Exception {
        world.start("2003").loadDevices();
        Application app = RuntimeEnvironment.getApplication();
        X35MainActivity activity = Robolectric.buildActivity(X35MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        HomeTestSupport.until(() -> layOut(activity).size() == 1);
        while (Shadows.shadowOf(app).getNextStartedActivity() != null) {
            // the home screen's own starts
        }

        activity.findViewById(com.bravora.modulemain.R.id.left_add_ib).performClick();
        ShadowLooper.idleMainLooper();
        android.view.ViewGroup menu = (android.view.ViewGroup) Shadows.shadowOf(app).getLatestPopupWindow().getContentView();
        menu.getChildAt(0).performClick();
        assertEquals(com.dalvafen.device.activity.common.AddDeviceTypeActivity.class.getName(),
                Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        android.view.View[] rows = new android.view.View[1];
        HomeTestSupport.until(() -> (rows[0] = cameraRow(activity)) != null);
        android.view.View row = rows[0];
        row.findViewById(com.bravora.modulemain.R.id.home_row_major_fl).performClick();
        // the row first connects the camera, then opens its live view
        Intent[] live = new Intent[1];
        HomeTestSupport.until(() -> (live[0] = Shadows.shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(X35CommonDisplayActivity.class.getName(), live[0].getComponent().getClassName());
        row.findViewById(com.bravora.modulemain.R.id.home_row_setting_tv).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(com.bravora.modulemain.x350.view.X35DevSettingSingleActivity.class.getName(),
                Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** The laid-out row of the first camera, or null while the list is refreshing. */
    static android.view.View cameraRow(X35MainActivity activity) {
        layOut(activity);
        androidx.recyclerview.widget.RecyclerView rows = find(activity.getSupportFragmentManager()).getView()
                .findViewById(com.bravora.modulemain.R.id.device_list_rv);
        rows.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(2000, android.view.View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 2000);
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            androidx.recyclerview.widget.RecyclerView.ViewHolder holder = rows.findViewHolderForAdapterPosition(i);
            if (holder != null && holder.itemView.findViewById(com.bravora.modulemain.R.id.home_row_major_fl) != null) {
                return holder.itemView;
            }
        }
        return null;
    }

    /** Closes the first-start guide, lays the screen out (the pagers make their pages on layout), reads the device rows. */
    static List<String> layOut(X35MainActivity activity) {
        // a first start shows the new-user guide (when its page is up); closing it builds the list pages
        android.app.Dialog guide = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (guide instanceof com.bravora.modulemain.dialog.X35NewGuideDialog && guide.isShowing()) {
            guide.dismiss();
        }
        android.view.View screen = activity.getWindow().getDecorView();
        screen.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(2000, android.view.View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 2000);
        return deviceIds(activity.getSupportFragmentManager());
    }

    /** The uids of the device rows the devices tab shows. */
    static List<String> deviceIds(FragmentManager manager) {
        List<String> ids = new ArrayList<>();
        X35DeviceListFragment list = find(manager);
        if (list == null || list.getView() == null) {
            return ids;
        }
        androidx.recyclerview.widget.RecyclerView rows = list.getView().findViewById(com.bravora.modulemain.R.id.device_list_rv);
        X35DeviceListAdapter adapter = (X35DeviceListAdapter) rows.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            if (adapter.getItemAt(i) instanceof DeviceWrapper) {
                ids.add(((DeviceWrapper) adapter.getItemAt(i)).getUID());
            }
        }
        return ids;
    }

    static X35DeviceListFragment find(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof X35DeviceListFragment) {
                return (X35DeviceListFragment) fragment;
            }
            X35DeviceListFragment inner = find(fragment.getChildFragmentManager());
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }
}
