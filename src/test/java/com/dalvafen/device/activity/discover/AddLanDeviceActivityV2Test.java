package com.dalvafen.device.activity.discover;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.bravora.commonutils.testing.PhoneScreen;
import com.dalvafen.device.AddFromHome;
import com.dalvafen.device.R;
import com.dalvafen.device.activity.common.AddDeviceTypeActivity;
import com.dalvafen.device.activity.server.AddIDDeviceActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubs.lan.LanDeviceStandIn;

import static com.dalvafen.device.AddFromHome.next;
import static com.dalvafen.device.AddFromHome.open;
import static com.dalvafen.device.AddFromHome.tap;
import static com.dalvafen.device.AddFromHome.type;
import static org.junit.Assert.assertEquals;

/**
 * LAN discovery from the home screen's "+": the screen lists the camera that answers the LAN
 * search (LAN stand-in, the camera on the camera stand-in); its row opens the add-by-ID screen for
 * it, where naming and saving puts it on the account and the home list.
 */
@RunWith(RobolectricTestRunner.class)
public class AddLanDeviceActivityV2Test {
    private static final String DEVICE = "987654321";
    private final AddFromHome user = new AddFromHome();
    private final LanDeviceStandIn lan = new LanDeviceStandIn("F12345", DEVICE, 1);

    @After
    public void tearDown() {
        lan.stop();
        System.clearProperty("device.lan.address");
        System.clearProperty("device.lan.port.12306");
        user.stop();
    }

    @Test
    public void namesTheFoundCameraOntoTheAccount() throws Exception {
        user.start(DEVICE + " admin: 1");
        System.setProperty("device.lan.address", "127.0.0.1");
        System.setProperty("device.lan.port.12306", String.valueOf(lan.start(0)));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        AddDeviceTypeActivity types = open(AddDeviceTypeActivity.class, user.plus(0));
        tap(AddFromHome.row(types.findViewById(R.id.recycler_view), "Devices on this network"));

        AddLanDeviceActivityV2 search = open(AddLanDeviceActivityV2.class, next(types));
        AddFromHome.until(() -> PhoneScreen.texts(search).contains(DEVICE));
        tap(AddFromHome.row(search.findViewById(R.id.recycler_view), DEVICE));
        Intent add = next(search);
        assertEquals(DEVICE, add.getStringExtra("uid_key"));

        AddIDDeviceActivity form = open(AddIDDeviceActivity.class, add);
        RecyclerView rows = form.findViewById(R.id.rv_add_dev_item);
        // The name field is found through the form row labelled "Device name" rather than by
        // position, so a change in the order of the rows does not matter.
        type(AddFromHome.row(rows, "Device name").findViewById(R.id.add_item_content), "Porch");
        tap(form.findViewById(R.id.btn_save_state));
        user.homeLists(next(form), DEVICE);
        assertEquals("Porch", user.world.cloud.deviceValue(AddFromHome.USER, DEVICE, "nickname"));
    }

    @Test
    public void theListScreenSearchesAsItOpens() throws Exception {
        // This harness starts with no camera description, since the test only checks that the
        // screen searches and never adds anything.
        user.start();
        System.setProperty("device.lan.address", "127.0.0.1");
        System.setProperty("device.lan.port.12306", String.valueOf(lan.start(0)));

        AddLanDeviceActivity screen = open(AddLanDeviceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddLanDeviceActivity.class));
        AddFromHome.until(() -> screen.mSetupInfo != null && lan.queries() > 0);
    }
}
