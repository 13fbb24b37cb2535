package com.dalvafen.device.activity.discover;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.bravora.commonutils.testing.PhoneScreen;
import com.dalvafen.device.activity.ResetBleDeviceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.dalvafen.device.AddFromHome.next;
import static com.dalvafen.device.AddFromHome.open;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Bluetooth search after the reset guide, with the phone's location services off: the search
 * ends at once asking to turn them on, with its "Search again", instead of counting down a search
 * that no longer runs.
 */
@RunWith(RobolectricTestRunner.class)
public class AddBluetoothDeviceV2ActivityTest {

    @Test
    public void asksToTurnOnLocationServices() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        ResetBleDeviceActivity reset = open(ResetBleDeviceActivity.class, new Intent(app, ResetBleDeviceActivity.class));
        PhoneScreen.tap(reset, "Next");

        AddBluetoothDeviceV2Activity search = open(AddBluetoothDeviceV2Activity.class, next(reset));
        assertTrue(PhoneScreen.texts(search).toString(),
                PhoneScreen.texts(search).contains("Turn on location services in the settings."));
        assertTrue(PhoneScreen.texts(search).contains("Search again"));
    }
}
