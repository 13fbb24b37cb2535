/*
 * Opens the password screen by its router path and types the same new password into both fields.
 * It saves, waits until the screen finishes, and then expects the device info to hold the new
 * password. It next drops channel 0, waits for the disconnect, and reconnects. Expecting the
 * channel to connect again shows that the new login succeeds.
 */
package com.bravora.modulemain.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.bravora.modulemain.R;
import com.chenenyu.router.Router;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A camera's password changed on its route: the camera takes the new one, and the app logs in
 * with it after a reconnect.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceModifyPasswordActivityTest {

    private final SettingsTestSupport support = new SettingsTestSupport();

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void newPasswordIsTakenByTheCamera() throws Exception {
        DeviceWrapper device = support.start("5033", 1);
        SettingsTestSupport.routes(DeviceModifyPasswordActivity.class);
        // A bare activity is set up only to launch the route from. started then returns the intent
        // that activity launched.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.build("com.bravora.modulemain.activity.setting.DeviceModifyPasswordActivity")
                .with("uid_key", "5033").go(from);
        DeviceModifyPasswordActivity screen = support.build(DeviceModifyPasswordActivity.class,
                SettingsTestSupport.started(from, DeviceModifyPasswordActivity.class));
        ((EditText) screen.findViewById(R.id.modify_password_new_et)).setText("newpw9");
        ((EditText) screen.findViewById(R.id.modify_password_confirm_et)).setText("newpw9");
        // The device info is read only after the screen finishes, not right after the click.
        screen.findViewById(R.id.modify_password_save_btn).performClick();
        SettingsTestSupport.until(screen::isFinishing);
        assertEquals("newpw9", device.getInfo().getDevice_password());

        // the camera now checks the new password: the host logs in again with it
        device.getDevice().disconnectChannels(0);
        // Reconnecting starts only once channel 0 is seen disconnected, so the connect that
        // follows is a new login.
        SettingsTestSupport.until(() -> device.getDevice().isChannelDisconnected(0));
        device.getDevice().connectChannels(0);
        SettingsTestSupport.until(() -> device.getDevice().isChannelConnected(0));
        assertTrue(device.getDevice().isChannelConnected(0));
    }
}
