/*
 * Drives the IP form the way a user reaches it, through the static helpers of AddFromHome that
 * open an activity from the intent a screen started, tap rows and type text. ipForm starts the
 * user's session and walks home "+" to the add-type list, then to add-by-ID, then to the IP form.
 * Each test begins there, and tearDown stops the session held in the shared user field. The first
 * test checks a rejected save and then an accepted save on the same form instance. The second
 * feeds the channel count picked on ChannelSelectActivity back into the form as an activity
 * result.
 */
package com.dalvafen.device.activity.server;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.bravora.commonutils.testing.PhoneScreen;
import com.bravora.modulesrc.StringResourceIds;
import com.dalvafen.device.AddFromHome;
import com.dalvafen.device.R;
import com.dalvafen.device.activity.common.AddDeviceTypeActivity;
import com.dalvafen.device.activity.common.ChannelSelectActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.dalvafen.device.AddFromHome.next;
import static com.dalvafen.device.AddFromHome.open;
import static com.dalvafen.device.AddFromHome.row;
import static com.dalvafen.device.AddFromHome.tap;
import static com.dalvafen.device.AddFromHome.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Adding a device by its IP address and port, reached from the home screen's "+" through the
 * add-by-ID screen's other way: a wrong address gets the screen's message, the corrected one on
 * the same screen goes into the account's private store (its IP devices) and onto the home list.
 */
@RunWith(RobolectricTestRunner.class)
public class AddIPDeviceActivityTest {
    /**
     * JUnit builds a new test instance for each test, so each test gets its own session and none
     * is shared.
     */
    private final AddFromHome user = new AddFromHome();

    @After
    public void tearDown() {
        user.stop();
    }

    /**
     * Each open takes next(...), the intent the previous screen last started, so every tap must
     * come before the next call that reads what that tap started.
     */
    private AddIPDeviceActivity ipForm() throws Exception {
        user.start();
        AddDeviceTypeActivity types = open(AddDeviceTypeActivity.class, user.plus(0));
        // The row is found by its shown text, so this label has to match the type list's wording.
        tap(row(types.findViewById(R.id.recycler_view), "Add by ID"));
        AddIDDeviceActivity byId = open(AddIDDeviceActivity.class, next(types));
        tap(byId.findViewById(R.id.tv_id_other));
        return open(AddIPDeviceActivity.class, next(byId));
    }

    @Test
    public void correctedAddressAddsTheDevice() throws Exception {
        AddIPDeviceActivity form = ipForm();
        RecyclerView rows = form.findViewById(R.id.rv_add_dev_item);
        String ipLabel = form.getString(StringResourceIds.ja_device_ip_label);
        // "192.168.7" has only three parts, and the save below must answer it with the IP error
        // note; typing into the same row later replaces this text.
        type(row(rows, ipLabel).findViewById(R.id.add_item_content), "192.168.7");
        tap(form.findViewById(R.id.btn_save_state));
        // The toast is read straight after the tap, so the form must show this message at once,
        // before any looper work.
        assertEquals(form.getString(StringResourceIds.ja_device_ip_error_note), ShadowToast.getTextOfLatestToast());

        type(row(rows, ipLabel).findViewById(R.id.add_item_content), "10.0.0.7");
        tap(form.findViewById(R.id.btn_save_state));
        // The expected home label pairs the IP with port 10000 although no port was typed, so that
        // number comes from the form's own prefilled port row.
        user.homeLists(next(form), "10.0.0.7:10000");
        // The store is checked as raw JSON text, with the typed IP kept under the eseeid key.
        assertTrue(user.world.cloud.privateStore(AddFromHome.USER).contains("\"eseeid\":\"10.0.0.7\""));
    }

    @Test
    public void channelRowPicksCountOnChannelSelect() throws Exception {
        AddIPDeviceActivity form = ipForm();
        // The form's texts must include "4" before any pick, and this test takes that as the
        // channel row's starting count.
        assertTrue(PhoneScreen.texts(form).contains("4"));
        String channelLabel = form.getString(StringResourceIds.ja_device_channel_label);
        tap(row(form.findViewById(R.id.rv_add_dev_item), channelLabel));
        // The intent is kept because receiveResult finds the pending request by the intent that
        // started it.
        Intent open = next(form);
        ChannelSelectActivity select = open(ChannelSelectActivity.class, open);
        tap(row(select.findViewById(R.id.list_rv), "16"));
        // Tapping a count finishes the selector at once, with its result intent already set.
        assertTrue(select.isFinishing());
        // Robolectric does not pass results between activities by itself, so the selector's result
        // is handed to the form here.
        shadowOf(form).receiveResult(open, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertTrue(PhoneScreen.texts(form).contains("16"));
    }
}
