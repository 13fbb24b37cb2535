package com.dalvafen.device.activity;

import android.content.Intent;
import android.view.View;

import com.bravora.modulemain.activity.setting.SettingsTestSupport;
import com.bravora.modulemain.mvpdisplay.activity.X35MainActivity;
import com.chenenyu.router.Router;
import com.dalvafen.device.R;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The gateway match screen, opened by its route: it asks the gateway (camera stand-in) to pair a
 * sub-device onto a channel, waits while the gateway says "adding", sees the channel come online
 * and shows the success panel; "done" goes back to the home screen with the result.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceMatchActivityTest {

    private final SettingsTestSupport world = new SettingsTestSupport();

    @After
    public void tearDown() {
        world.stop();
    }

    @Test
    public void pairsSubDeviceThenReturnsHome() throws Exception {
        DeviceWrapper gateway = world.start("6921", 4, "channelNum=4", "subDeviceSupport=true", "channelState_1=0");

        Router.build("com.dalvafen.device.activity.DeviceMatchActivity").with("uid_key", "6921").with("channel", 1)
                .go(RuntimeEnvironment.getApplication());
        Intent route = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        DeviceMatchActivity screen = world.build(DeviceMatchActivity.class, route);
        View success = screen.findViewById(R.id.ll_content_root).findViewWithTag("success");
        // the gateway's answer and the polls arrive from the stand-in's thread; the screen polls every 5 s
        long end = System.currentTimeMillis() + 10000;
        while (success.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            Thread.sleep(20);
        }
        assertEquals(View.VISIBLE, success.getVisibility());
        assertEquals(Integer.valueOf(1), gateway.getDevice().getOptions().getChannelState(1));

        screen.findViewById(R.id.tv_end).performClick();
        ShadowLooper.idleMainLooper();
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(X35MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("result", false));
    }
}
