package com.bravora.modulemain.mvpdisplay.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bravora.commonutils.testing.PhoneScreen;
import com.bravora.modulemain.HomeTestSupport;
import com.bravora.modulemain.R;
import com.dalvafen.bussiness.event.EventBus;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The live view's light panel of a two-light camera, with the arguments the live bar opens it
 * with: the partner config offers full colour, which a tap switches on the camera stand-in and
 * shows as chosen; infrared is written alike.
 */
@RunWith(RobolectricTestRunner.class)
public class LightControlFragmentTest {

    private final HomeTestSupport world = new HomeTestSupport();

    @After
    public void tearDown() {
        world.stop();
    }

    @Test
    public void tappedLightModeReachesTheCamera() throws Exception {
        world.start("8101").loadDevices();
        DeviceWrapper camera = DeviceListManager.getInstance().findDevice("8101");
        camera.getDevice().connect(0);
        HomeTestSupport.until(() -> camera.getDevice().isChannelConnected(0));

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        LightControlFragment panel = new LightControlFragment();
        Bundle arguments = new Bundle();
        arguments.putString("uid_key", "8101");
        arguments.putInt("channel", 0);
        arguments.putBoolean("double_light", true);
        panel.setArguments(arguments);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
        // the panel shows the camera's answer to the query it sends as it opens before a user taps
        // (the camera answers in order: that answer has come once the one to a later query has)
        readLightMode(camera);
        ShadowLooper.idleMainLooper();

        PhoneScreen.texts(host);
        TextView fullColour = panel.getView().findViewById(R.id.standard_tv);
        assertTrue(PhoneScreen.visible(fullColour));
        fullColour.performClick();
        int selected = host.getResources().getColor(R.color.text_selected);
        HomeTestSupport.until(() -> "light".equals(readLightMode(camera)) && fullColour.getCurrentTextColor() == selected);
        assertEquals(selected, fullColour.getCurrentTextColor());

        panel.getView().findViewById(R.id.black_light_tv).performClick();
        HomeTestSupport.until(() -> "ir".equals(readLightMode(camera)));
    }

    @Test
    public void lightStateWithoutAModeLeavesThePanelWorking() throws Exception {
        world.start("8101").loadDevices();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        LightControlFragment panel = new LightControlFragment();
        Bundle arguments = new Bundle();
        arguments.putString("uid_key", "8101");
        arguments.putInt("channel", 0);
        panel.setArguments(arguments);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
        // another light panel of the live view tells its state, twice, without a mode
        EventBus.BundleListener otherPanel = new EventBus.BundleListener() {
            @Override
            public Object onEvent(Bundle bundle) {
                return null;
            }

            @Override
            public String getKey() {
                return panel.getKey();
            }
        };
        EventBus.dispatch(otherPanel, new Bundle());
        EventBus.dispatch(otherPanel, new Bundle());
        ShadowLooper.idleMainLooper();
        assertTrue(PhoneScreen.visible(panel.getView()));
    }

    /** The light mode the camera answers with, asked afresh. */
    private static String readLightMode(DeviceWrapper camera) {
        AtomicInteger answer = new AtomicInteger(-1);
        camera.getDevice().getOptions().newQuery().lightMode()
                .setCallback((host, result, extra, channel) -> answer.set(result)).commit();
        try {
            HomeTestSupport.until(() -> answer.get() == 0);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return camera.getDevice().getOptions().getLightMode(false);
    }
}
