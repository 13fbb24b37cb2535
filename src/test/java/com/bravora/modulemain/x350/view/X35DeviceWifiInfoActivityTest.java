/*
 * Follows one network change end to end: the camera's stored options are read once with
 * withStoredOption and awaited, then the Wi-Fi settings page is built, its network row is found in
 * the adapter and clicked, and the Intent it starts builds the Wi-Fi page. That page lists the
 * camera's one scanned network; picking it fills the name field, a password is typed and the title
 * is clicked, and the test then queries the camera until its stored name and password match. Names
 * pass through EncryptionUtil, so the spec and the checks encode and decode them.
 */
package com.bravora.modulemain.x350.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.bravora.commonutils.testing.PhoneScreen;
import com.bravora.commonutils.utils.encryption.EncryptionUtil;
import com.bravora.modulemain.R;
import com.bravora.modulemain.activity.setting.X35DeviceWifiInfoActivity;
import com.bravora.modulemain.pojo.X35SettingItem;
import com.bravora.modulemain.x350.view.adapter.X35DevSettingDataBindingAdapter;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The camera's Wi-Fi page, opened from the Wi-Fi settings' network row: the networks the camera
 * sees are listed, one is picked and sent with its password, and the camera keeps it.
 */
@RunWith(RobolectricTestRunner.class)
public class X35DeviceWifiInfoActivityTest {

    private final X350Cameras cameras = new X350Cameras();

    @After
    public void tearDown() {
        ShadowLooper.idleMainLooper();
        cameras.stop();
    }

    @Test
    public void networkPickedFromTheCamerasListIsKeptByIt() throws Exception {
        String office = EncryptionUtil.encode("Office");
        // The spec gives the current network in encoded form and an access-point list holding only
        // the encoded Office, so the Wi-Fi page's list is expected to have one row.
        cameras.start("7101 1 wifiEnabled=true wifiChannel=6 wifiState=\"connected\" wifiSsid=\""
                + EncryptionUtil.encode("HomeNet") + "\" apListJson=\"[{\\\"ssid\\\":\\\"" + office
                + "\\\",\\\"rssi\\\":70,\\\"encrypt\\\":true}]\"");
        DeviceWrapper wrapper = cameras.connected("7101");
        // Starting at -1 keeps the wait below from passing before the callback has set the read's
        // result; the wait accepts only 0.
        java.util.concurrent.atomic.AtomicInteger read = new java.util.concurrent.atomic.AtomicInteger(-1);
        wrapper.getDevice().getOptions().newQuery().withStoredOption()
                .setCallback((host, result, extra, detail) -> read.set(result)).commit();
        X350Cameras.until(() -> read.get() == 0);
        X35DevSettingGwWifiSettingActivity settings = Robolectric.buildActivity(X35DevSettingGwWifiSettingActivity.class,
                X350Cameras.settingIntent(X35DevSettingGwWifiSettingActivity.class, "7101")).setup().get();
        RecyclerView rows = settings.findViewById(R.id.common_list_rv);
        X35DevSettingDataBindingAdapter adapter = (X35DevSettingDataBindingAdapter) rows.getAdapter();
        AtomicReference<X35SettingItem> network = new AtomicReference<>();
        // The adapter's data can arrive after the page opens, so the search repeats until an item
        // carries the network row's tag; with several matches the last one is kept.
        X350Cameras.until(() -> {
            for (X35SettingItem item : adapter.getData()) {
                if ("base_station_setting_wifi_connect".equals(item.getItemTag())) {
                    network.set(item);
                }
            }
            return network.get() != null;
        });
        // The position is looked up from the item found, so whatever rows come before it does not
        // matter.
        click(rows, adapter.getData().indexOf(network.get()));
        AtomicReference<Intent> started = new AtomicReference<>();
        // The start is polled because it may land after the click returns; getNextStartedActivity
        // yields null until then.
        X350Cameras.until(() -> {
            started.set(shadowOf(settings).getNextStartedActivity());
            return started.get() != null;
        });
        Intent open = started.get();
        assertEquals(X35DeviceWifiInfoActivity.class.getName(), open.getComponent().getClassName());

        X35DeviceWifiInfoActivity page = Robolectric.buildActivity(X35DeviceWifiInfoActivity.class, open).setup().get();
        RecyclerView networks = page.findViewById(R.id.rv_ssid_list);
        // One row matches the single entry in apListJson.
        X350Cameras.until(() -> networks.getAdapter().getItemCount() == 1);
        click(networks, 0);
        // The field holds plain Office while the camera's list carried the encoded name, so the
        // page decodes the names it lists.
        assertEquals("Office", ((EditText) page.findViewById(R.id.edt_ssid)).getText().toString());
        assertTrue(PhoneScreen.visible(page.findViewById(R.id.edt_password)) && PhoneScreen.visible(page.findViewById(R.id.fl_title)));
        ((EditText) page.findViewById(R.id.edt_password)).setText("secret123");
        // Clicking the title sends the picked name and the typed password to the camera.
        page.findViewById(R.id.fl_title).performClick();

        // The camera's stored name is encoded, so it is decoded before comparing, and the query is
        // resent on each poll.
        X350Cameras.until(() -> {
            wrapper.getDevice().getOptions().newQuery().commit();
            return "Office".equals(EncryptionUtil.decode(wrapper.getDevice().getOptions().getWifiSsid()));
        });
        assertEquals("secret123", EncryptionUtil.decode(wrapper.getDevice().getOptions().getWifiPassword()));
    }

    /** Taps the row at this position as the laid-out window shows it. */
    private static void click(RecyclerView recycler, int position) {
        // Scrolling and then running the main looper lays the row out; without that
        // findViewHolderForAdapterPosition finds no holder for a row off screen.
        recycler.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        View row = recycler.findViewHolderForAdapterPosition(position).itemView;
        // The visibility check keeps the click to rows a user could see.
        assertTrue(PhoneScreen.visible(row));
        row.performClick();
    }
}
