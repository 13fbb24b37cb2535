/*
 * Drives a call push through ActivityStack while the app runs. The first test listens on the local
 * broadcast for ACTION_CALL and replaces the push receiver with a recorder, calls startCall, runs
 * the main looper, and checks one broadcast carrying the push and one notification-click intent.
 * The second checks that recordPushContent stores the push in HabitPrefs. tearDown clears the
 * static push receiver.
 */
package com.bravora.commonutils.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import com.bravora.commonutils.prefs.HabitPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A call push while the app is open: open live views hear of the call, the push opens the call screen. */
@RunWith(RobolectricTestRunner.class)
public class ActivityStackCallTest {

    /**
     * Used only as an opaque text: the tests check it passes through unchanged.
     */
    private static final String PUSH = "42:doorbell_call:1700000000:1700000000:GMT:0";

    @After
    public void tearDown() {
        // The push receiver is static, so leaving the recorder set would carry it into later
        // tests.
        ActivityStack.setPushReceiver(null);
    }

    @Test
    public void startCallTellsLiveViewsAndOpensThePush() {
        Context context = RuntimeEnvironment.getApplication();
        final List<Intent> calls = new ArrayList<>();
        // Collects each ACTION_CALL intent sent through the local broadcast manager.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                calls.add(intent);
            }
        }, new IntentFilter(ActivityStack.ACTION_CALL));
        final List<Intent> opened = new ArrayList<>();
        // The recorder takes the intent instead of a screen being opened.
        ActivityStack.setPushReceiver((c, intent) -> opened.add(intent));

        ActivityStack.getInstance().startCall(context, "phone", "42", PUSH, -1, null, false, false, false);
        // Local broadcasts are delivered asynchronously on the main looper, so nothing is received
        // until it idles.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, calls.size());
        assertEquals(PUSH, calls.get(0).getStringExtra(ActivityStack.EXTRA_CALL_SOURCE));
        assertEquals(1, opened.size());
        assertEquals(ActivityStack.ACTION_NOTIFICATION_CLICK, opened.get(0).getAction());
        assertEquals(PUSH, opened.get(0).getStringExtra(ActivityStack.EXTRA_NOTIFICATION));
        // The intent asks for the push's action to be carried out, not only for it to be shown.
        assertTrue(opened.get(0).getBooleanExtra(ActivityStack.EXTRA_DO_ACTION, false));
    }

    @Test
    public void anIgnoredPushIsRecordedAsTheLastPush() {
        Context context = RuntimeEnvironment.getApplication();
        // Preferences are initialised first, since recordPushContent writes through them.
        HabitPrefs.init(context);
        ActivityStack.getInstance().recordPushContent(context, PUSH);
        assertEquals(PUSH, HabitPrefs.getLastPushContent());
    }
}
