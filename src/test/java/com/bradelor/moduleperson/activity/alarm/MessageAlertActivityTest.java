/*
 * Signs in with a camera, adds three alarms to the cloud, and waits until the device list carries
 * the account's push switch and the camera's alarm node. It then registers the route-table entries
 * the screens need. The first test drives the alarm screen through its list, the type filter, the
 * push switch, sharing a pictured alarm, and the day filter. The second test checks the type names
 * shown on the picture screen. tearDown stops the sign-in state after each test.
 */
package com.bradelor.moduleperson.activity.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bradelor.moduleperson.PersonTestSupport;
import com.bradelor.moduleperson.adapter.MsgAlertRecycleAdapter;
import com.chenenyu.router.Router;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.testing.PhoneScreen;
import com.dalvafen.modulelist.analytics.DeviceListManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A device's alarms from the alarm node, filtered by type, push shown and switched off, one opened and shared. */
@RunWith(RobolectricTestRunner.class)
public class MessageAlertActivityTest {

    /**
     * JUnit creates a new instance for each test, so every test signs in afresh in setUp.
     */
    private final PersonTestSupport person = new PersonTestSupport();

    @Before
    public void setUp() throws Exception {
        person.signIn(true);
        long now = System.currentTimeMillis() / 1000;
        // A blank 64x36 JPEG encoded with ImageIO serves as alarm picture data. Only the first
        // motion alarm gets a picture.
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 36, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        // Times are in seconds. Two alarms are now − 60 and now − 30, and the third is 3 * 24 *
        // 3600 s earlier.
        person.cloud.addAlarm(PersonTestSupport.DEVICE, "md", 0, now - 60, jpeg.toByteArray());
        person.cloud.addAlarm(PersonTestSupport.DEVICE, "hd", 1, now - 30);
        person.cloud.addAlarm(PersonTestSupport.DEVICE, "md", 0, now - 3 * 24 * 3600);
        // the first list load learns the account's alarm switch, the next one the camera's alarm node
        PersonTestSupport.waitFor(() -> UserPreferences.getInstance().isEnablePush());
        // The second list load is the one that brings in the camera's alarm node.
        person.loadDevices();
        PersonTestSupport.waitFor(() -> DeviceListManager.getInstance().findDevice(PersonTestSupport.DEVICE)
                .getAlarm().getPushNode() != null);
        // the person route table's entries (that table waits outside the build)
        Router.handleRouteTable(routes -> {
            routes.put("com.bradelor.moduleperson.activity.alarm.MessageAlertActivity", MessageAlertActivity.class);
            routes.put("com.bradelor.moduleperson.activity.alarm.MessageScreenInfoActivity", MessageScreenInfoActivity.class);
        });
    }

    @After
    public void tearDown() {
        person.stop();
    }

    @Test
    public void listsFiltersSwitchesPushAndSharesOne() {
        Activity home = PersonTestSupport.home();
        // The route starts its intent from home. open then takes that intent, checks that it
        // targets the expected class, and builds the screen.
        Router.build("com.bradelor.moduleperson.activity.alarm.MessageAlertActivity").with("uid_key", PersonTestSupport.DEVICE).go(home);
        MessageAlertActivity screen = PersonTestSupport.open(home, MessageAlertActivity.class);
        MsgAlertRecycleAdapter adapter = (MsgAlertRecycleAdapter) screen.mRecyclerView.getAdapter();
        // today's two, newest first
        PersonTestSupport.waitFor(() -> adapter.getMessages().size() == 2);
        assertEquals("hd", adapter.getMessages().get(0).getType());
        assertTrue(PhoneScreen.texts(screen).contains("Door"));

        // the type filter: motion only
        PersonTestSupport.click(screen.alertMessageTpyeFl);
        // Child 2 of the popup is the type list. Idling the looper lets its items lay out before a
        // view holder is looked up, and the item at position 1 filters the list to md.
        ViewGroup popup = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView types = (RecyclerView) popup.getChildAt(2);
        ShadowLooper.idleMainLooper();
        types.findViewHolderForAdapterPosition(1).itemView.performClick();
        PersonTestSupport.waitFor(() -> adapter.getMessages().size() == 1 && "md".equals(adapter.getMessages().get(0).getType()));

        // the account's alarm push, on, shown on the switch and switched off from the screen
        assertTrue(screen.mMsgToggleBtn.isChecked());
        PersonTestSupport.click(screen.mMsgToggleBtn);
        PersonTestSupport.waitFor(() -> person.cloud.alarmSwitch(PersonTestSupport.USER) == 0);

        // the motion alarm has a picture: it opens in the picture screen, which shares it
        ShadowLooper.idleMainLooper();
        // After the type filter, position 0 is the md alarm that has the picture.
        screen.mRecyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        MessageScreenInfoActivity info = PersonTestSupport.open(screen, MessageScreenInfoActivity.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        PersonTestSupport.click(info.findViewById(com.bradelor.moduleperson.R.id.tv_mdmi_share));
        // The share click starts a chooser that wraps a send intent. That intent's stream ends in
        // .jpeg.
        Intent chooser = PersonTestSupport.nextStarted(info);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(".jpeg"));

        // the day filter: three days ago holds the older motion alarm only
        PersonTestSupport.click(screen.alertMessageDayFl);
        android.widget.PopupWindow dayPopup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The date is set three days back on the DatePicker, child 0 of the day popup. Dismissing
        // the popup applies it. The wait then checks for an alarm older than two days, which is
        // the now − 3 days one.
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DAY_OF_MONTH, -3);
        ((android.widget.DatePicker) ((ViewGroup) dayPopup.getContentView()).getChildAt(0))
                .updateDate(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DAY_OF_MONTH));
        dayPopup.dismiss();
        PersonTestSupport.waitFor(() -> adapter.getMessages().size() == 1
                && adapter.getMessages().get(0).getTime() < System.currentTimeMillis() / 1000 - 2 * 24 * 3600);
    }

    @Test
    public void picturedFaceAlarmShowsItsOwnTypeName() throws Exception {
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 36, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        // With fd at now − 10 and tf_error at now − 20, the list runs fd, tf_error, hd, md. That
        // is why index 1 is tf_error.
        person.cloud.addAlarm(PersonTestSupport.DEVICE, "fd", 0, System.currentTimeMillis() / 1000 - 10, jpeg.toByteArray());
        person.cloud.addAlarm(PersonTestSupport.DEVICE, "tf_error", 0, System.currentTimeMillis() / 1000 - 20, jpeg.toByteArray());
        Activity home = PersonTestSupport.home();
        Router.build("com.bradelor.moduleperson.activity.alarm.MessageAlertActivity").with("uid_key", PersonTestSupport.DEVICE).go(home);
        MessageAlertActivity screen = PersonTestSupport.open(home, MessageAlertActivity.class);
        MsgAlertRecycleAdapter adapter = (MsgAlertRecycleAdapter) screen.mRecyclerView.getAdapter();
        PersonTestSupport.waitFor(() -> adapter.getMessages().size() > 1 && "tf_error".equals(adapter.getMessages().get(1).getType()));
        assertEquals("fd", adapter.getMessages().get(0).getType());

        // the newest, the face alarm, opens in the picture screen under the fourth base type's name
        PhoneScreen.tap(screen.mRecyclerView.findViewHolderForAdapterPosition(0).itemView);
        MessageScreenInfoActivity info = PersonTestSupport.open(screen, MessageScreenInfoActivity.class);
        assertTrue(PhoneScreen.texts(info).toString(), PhoneScreen.texts(info).contains("ALARM_TYPE_LABEL_3"));
        // the memory card alarm under the memory card label
        info.finish();
        PhoneScreen.tap(screen.mRecyclerView.findViewHolderForAdapterPosition(1).itemView);
        info = PersonTestSupport.open(screen, MessageScreenInfoActivity.class);
        assertTrue(PhoneScreen.texts(info).toString(), PhoneScreen.texts(info).contains("Memory card error"));
    }
}
