package com.bravora.modulemain.mvpdisplay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravora.commonutils.testing.PhoneScreen;
import com.bravora.modulemain.HomeTestSupport;
import com.bravora.modulemain.R;
import com.bravora.modulemain.adapter.X35DeviceListAdapter;
import com.bravora.modulemain.mvpdisplay.fragment.X35DeviceListFragment;
import com.dalvafen.http.pojo.cloud.CloudServiceInfoList;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.dalvafen.modulelist.service.CloudService;
import com.dalvafen.modulelogin.business.helper.LoginNavigator;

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

    /**
     * After login the home route opens the home screen; its devices tab shows the account's
     * single-channel camera and its 4-channel camera (four thumbnails) as rows.
     */
    @Test
    public void homeRouteShowsTheAccountsCamerasAsRows() throws Exception {
        world.start("2001", "2002:4");
        Application app = RuntimeEnvironment.getApplication();
        LoginNavigator.navigateToMain(app);
        Intent home = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(X35MainActivity.class.getName(), home.getComponent().getClassName());

        X35MainActivity activity = Robolectric.buildActivity(X35MainActivity.class, home).setup().get();
        HomeTestSupport.until(() -> shownCameras(activity).size() == 2);
        List<String> texts = PhoneScreen.texts(activity);
        assertTrue(texts.toString(), texts.contains("Cam2001") && texts.contains("Cam2002"));
        View fourChannels = cameraRow(activity, "2002");
        for (int id : new int[]{R.id.kx, R.id.lx, R.id.mx, R.id.nx}) {
            assertTrue(PhoneScreen.visible(fourChannels.findViewById(id)));
        }
    }

    /**
     * The "+" menu opens adding a device; a camera row opens its live view, and its menu the
     * camera's settings.
     */
    @Test
    public void addMenuAndCameraRowOpenTheirScreens() throws Exception {
        world.start("2003");
        Application app = RuntimeEnvironment.getApplication();
        X35MainActivity activity = Robolectric.buildActivity(X35MainActivity.class).setup().get();
        View row = row(activity);
        while (Shadows.shadowOf(app).getNextStartedActivity() != null) {
            // the home screen's own starts
        }

        View add = activity.findViewById(R.id.left_add_ib);
        assertTrue(PhoneScreen.visible(add));
        PhoneScreen.tap(add);
        ShadowLooper.idleMainLooper();
        ViewGroup menu = (ViewGroup) Shadows.shadowOf(app).getLatestPopupWindow().getContentView();
        PhoneScreen.tap(menu.getChildAt(0));
        assertEquals(com.dalvafen.device.activity.common.AddDeviceTypeActivity.class.getName(),
                Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        View picture = row.findViewById(R.id.home_row_major_fl);
        assertTrue(PhoneScreen.visible(picture));
        PhoneScreen.tap(picture);
        // the row first connects the camera, then opens its live view
        Intent[] live = new Intent[1];
        HomeTestSupport.until(() -> (live[0] = Shadows.shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(X35CommonDisplayActivity.class.getName(), live[0].getComponent().getClassName());
        pickMenuItem(activity, activity.getString(com.bravora.modulesrc.SrcStringManager.SRC_setting));
        assertEquals(com.bravora.modulemain.x350.view.X35DevSettingSingleActivity.class.getName(),
                Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Leaving the app (the home hidden, no screen of the app left) while the camera's cloud plans
     * load cancels the cloud calls; asked again, the plans load (bought meanwhile, slow network).
     */
    @Test
    public void cloudPlansLoadAfterTheAppWasLeftWhileTheyLoaded() throws Exception {
        world.start("2005");
        ActivityController<X35MainActivity> home = Robolectric.buildActivity(X35MainActivity.class).setup();
        row(home.get());
        CloudService plans = DeviceListManager.getInstance().findDevice("2005").getCloud();
        HomeTestSupport.until(() -> !plans.isSubscribed());
        long now = System.currentTimeMillis() / 1000;
        world.cloud.addCloudService("home@example.com", "2005", 0, now - 60, now + 86400, false);
        world.cloud.delayMillis = 150;
        plans.loadServiceList(null);
        home.pause().stop();

        HomeTestSupport.until(() -> !plans.isSubscribed());
        HomeTestSupport.Answer<CloudServiceInfoList> again = new HomeTestSupport.Answer<>();
        plans.loadServiceList(again);
        assertEquals(1, again.await().value.getCount());
    }

    /** The groups tab shows the group page; there "+" opens picking the channels of a new group. */
    @Test
    public void groupsTabOpensTheGroupPageWhosePlusPicksChannels() throws Exception {
        world.start("2004");
        Application app = RuntimeEnvironment.getApplication();
        X35MainActivity activity = Robolectric.buildActivity(X35MainActivity.class).setup().get();
        View row = row(activity);
        while (Shadows.shadowOf(app).getNextStartedActivity() != null) {
            // the home screen's own starts
        }

        View groups = activity.findViewById(R.id.rv_right_rb);
        assertTrue(PhoneScreen.visible(groups) && PhoneScreen.visible(activity.findViewById(R.id.rv_left_rb)));
        PhoneScreen.tap(groups);
        // the device page moves out of the window, the group page in
        HomeTestSupport.until(() -> PhoneScreen.texts(activity).contains(activity.getString(R.string.home_group_empty))
                && !(row.isShown() && row.getGlobalVisibleRect(new android.graphics.Rect())));
        PhoneScreen.tap(activity.findViewById(R.id.left_add_ib));
        ShadowLooper.idleMainLooper();
        assertEquals(com.dalvafen.device.activity.server.GroupChannelSelectActivity.class.getName(),
                Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** The first camera row that shows, once the list has laid it out. */
    public static View row(X35MainActivity activity) throws InterruptedException {
        View[] rows = new View[1];
        HomeTestSupport.until(() -> {
            List<String> shown = shownCameras(activity);
            return !shown.isEmpty() && (rows[0] = cameraRow(activity, shown.get(0))) != null;
        });
        return rows[0];
    }

    /** Opens the first camera row's "more" menu and picks the item titled {@code title}. */
    static void pickMenuItem(X35MainActivity activity, String title) throws InterruptedException {
        pickMenuItem(row(activity), title);
    }

    /** Taps the "more" button of the camera row {@code row}, then the menu's item titled {@code title}. */
    static void pickMenuItem(View row, String title) {
        PhoneScreen.tap(row.findViewById(R.id.home_row_menu_iv));
        android.app.Dialog menu = ShadowDialog.getLatestDialog();
        View item = PhoneScreen.find(menu.getWindow().getDecorView(), title);
        if (item == null) {
            throw new AssertionError("no menu item " + title + " in " + PhoneScreen.texts(menu));
        }
        PhoneScreen.tap(item);
    }

    /**
     * The uids of the camera rows the devices tab shows on the laid-out window (closing the
     * new-user guide of a first start, which builds the list pages).
     */
    static List<String> shownCameras(X35MainActivity activity) {
        android.app.Dialog guide = ShadowDialog.getLatestDialog();
        if (guide instanceof com.bravora.modulemain.dialog.X35NewGuideDialog && guide.isShowing()) {
            guide.dismiss();
        }
        ShadowLooper.idleMainLooper();
        List<String> ids = new ArrayList<>();
        RecyclerView rows = list(activity);
        for (int i = 0; rows != null && i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            int position = rows.getChildAdapterPosition(row);
            Object item = ((X35DeviceListAdapter) rows.getAdapter()).getItemAt(position);
            if (item instanceof DeviceWrapper && PhoneScreen.visible(row)) {
                ids.add(((DeviceWrapper) item).getUID());
            }
        }
        return ids;
    }

    /** The shown row of the camera {@code uid}, or null. */
    static View cameraRow(X35MainActivity activity, String uid) {
        RecyclerView rows = list(activity);
        for (int i = 0; rows != null && i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            Object item = ((X35DeviceListAdapter) rows.getAdapter()).getItemAt(rows.getChildAdapterPosition(row));
            if (item instanceof DeviceWrapper && uid.equals(((DeviceWrapper) item).getUID()) && PhoneScreen.visible(row)) {
                return row;
            }
        }
        return null;
    }

    private static RecyclerView list(X35MainActivity activity) {
        X35DeviceListFragment list = find(activity.getSupportFragmentManager());
        return list == null || list.getView() == null ? null : list.getView().findViewById(R.id.device_list_rv);
    }

    private static X35DeviceListFragment find(FragmentManager manager) {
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
