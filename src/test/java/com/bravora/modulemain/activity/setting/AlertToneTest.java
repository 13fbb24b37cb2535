/*
 * Starts a camera with motion and push on and the alert tone off, adds two warning voices to the
 * cloud, and opens the motion settings from the menu through the router with uid_key. Calling
 * onItemClick on the tone row starts the tone page, whose list is awaited at three rows before
 * Bell, the third, is clicked. The result goes back to the motion screen, which must then show
 * Bell on the row. Closing both screens and idling comes before the camera is reread to see its
 * alert tone on.
 */
package com.bravora.modulemain.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bravora.commonutils.testing.PhoneScreen;
import com.bravora.modulemain.R;
import com.bravora.modulemain.adapter.SettingItemRecyclerAdapter;
import com.bravora.modulemain.mvpdisplay.activity.AddToneActivityV2;
import com.bravora.modulemain.pojo.SettingItemInfo;
import com.bravora.modulesrc.StringResourceIds;
import com.chenenyu.router.Router;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * An alarm tone chosen from the cloud's tones on the motion settings' tone row: the row shows it,
 * and the camera's alert tone is on once the settings menu closes.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertToneTest {

    private final SettingsTestSupport support = new SettingsTestSupport();

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void chosenToneIsShownAndSwitchedOn() throws Exception {
        DeviceWrapper device = support.start("5039", 1, "motionEnabled=true", "pushEnabled=true",
                "motionPushEnabled=true", "msgLightSwitch=true", "alertTone=false");
        // Two tones give a list of three rows, with Bell, added second, at adapter position 2; the
        // row shows the second name, "Bell".
        support.cloud.addWarnVoice(1, "Dog CN", "Dog", "http://127.0.0.1/voice/1.mp3");
        support.cloud.addWarnVoice(2, "Bell CN", "Bell", "http://127.0.0.1/voice/2.mp3");
        SettingsTestSupport.routes(DeviceMotionSettingManagerActivity.class, AddToneActivityV2.class);
        SingleSettingActivityV2 menu = support.openMenu(SingleSettingActivityV2.class, "5039");
        // Started through the route with uid_key, so the motion screen receives the camera's key
        // as an extra.
        Router.build("com.bravora.modulemain.activity.setting.DeviceMotionSettingManagerActivity")
                .with("uid_key", "5039").go(menu);
        DeviceMotionSettingManagerActivity motion = support.build(DeviceMotionSettingManagerActivity.class,
                SettingsTestSupport.started(menu, DeviceMotionSettingManagerActivity.class));
        SettingItemRecyclerAdapter rows = (SettingItemRecyclerAdapter) motion.mRecyclerView.getAdapter();
        SettingItemInfo toneRow = row(rows, motion.getSourceString(StringResourceIds.ALERT_TONE));
        // Calls the click listener directly with a null view and the row's index in the adapter.
        motion.onItemClick(null, toneRow, rows.getItems().indexOf(toneRow));
        Intent open = SettingsTestSupport.started(motion, AddToneActivityV2.class);

        AddToneActivityV2 tones = support.build(AddToneActivityV2.class, open);
        RecyclerView list = tones.findViewById(R.id.add_tone_rv);
        SettingsTestSupport.until(() -> list.getAdapter().getItemCount() == 3);
        // One more idle so the rows are laid out; findViewHolderForAdapterPosition returns null
        // for a position not yet bound.
        ShadowLooper.idleMainLooper();
        View bell = list.findViewHolderForAdapterPosition(2).itemView;
        assertTrue(PhoneScreen.texts(bell).toString(), PhoneScreen.visible(bell) && PhoneScreen.texts(bell).contains("Bell"));
        bell.performClick();
        // The click must set RESULT_OK on the tone page before the shadow feeds that result to the
        // motion screen.
        assertEquals(Activity.RESULT_OK, shadowOf(tones).getResultCode());
        shadowOf(motion).receiveResult(open, Activity.RESULT_OK, null);
        // String.valueOf turns a null content into "null", which keeps the wait going.
        SettingsTestSupport.until(() -> "Bell".equals(String.valueOf(toneRow.getContent())));

        // The motion screen is closed before the menu, and both before idling; the camera's alert
        // tone is checked only afterwards.
        motion.finish();
        menu.finish();
        ShadowLooper.idleMainLooper();
        assertEquals(Boolean.TRUE, SettingsTestSupport.reread(device).getAlertTone(false));
    }

    /**
     * Waits until a row with the title exists, then returns the first match, so get() runs only
     * after the wait has seen one.
     */
    private static SettingItemInfo row(SettingItemRecyclerAdapter rows, String title) throws InterruptedException {
        SettingsTestSupport.until(() -> rows.getItems().stream().anyMatch(i -> title.equals(String.valueOf(i.getTitle()))));
        List<SettingItemInfo> items = rows.getItems();
        return items.stream().filter(i -> title.equals(String.valueOf(i.getTitle()))).findFirst().get();
    }
}
