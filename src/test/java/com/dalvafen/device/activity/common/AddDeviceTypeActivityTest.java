package com.dalvafen.device.activity.common;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravora.commonutils.testing.PhoneScreen;
import com.dalvafen.device.AddFromHome;
import com.dalvafen.device.R;
import com.dalvafen.device.activity.X35ConfigWifiActivity;
import com.dalvafen.device.activity.X35ConnectDeviceAPGuidedActivity;
import com.dalvafen.device.activity.X35ConnectWiredDeviceActivity;
import com.dalvafen.device.activity.X35ConnectQrPairDeviceActivity;
import com.dalvafen.device.activity.X35DevPowerOnActivity;
import com.dalvafen.device.activity.X35DeviceNameActivity;
import com.dalvafen.device.activity.X35QrPairCodeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import stubs.lan.LanDeviceStandIn;

import static com.dalvafen.device.AddFromHome.next;
import static com.dalvafen.device.AddFromHome.open;
import static com.dalvafen.device.AddFromHome.tap;
import static com.dalvafen.device.AddFromHome.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen's "+" opens the ways to add a camera; the scan and wireless tiles start at the
 * power-on page. Scanning pairs the camera by the QR code the phone shows (it reads the Wi-Fi
 * and the account's session); the wireless way hands the camera the Wi-Fi over its hotspot. Both
 * then name it onto the account and the home list.
 */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceTypeActivityTest {
    private final AddFromHome user = new AddFromHome();
    /**
     * Set only by addThroughHotspot; it stays null in the scan test, which is why tearDown checks
     * it before stopping it and clearing the properties.
     */
    private LanDeviceStandIn camera;

    @After
    public void tearDown() {
        if (camera != null) {
            camera.stop();
            System.clearProperty("device.lan.address");
            System.clearProperty("device.lan.port.12306");
        }
        user.stop();
    }

    /**
     * Opens the add-type screen from the intent that the home screen's first add-menu entry
     * starts. The "Add by ID" check confirms the tile list rendered before a test looks for its
     * own tile in the recycler.
     */
    private AddDeviceTypeActivity tiles() throws Exception {
        AddDeviceTypeActivity types = open(AddDeviceTypeActivity.class, user.plus(0));
        assertTrue(PhoneScreen.texts(types).contains("Add by ID"));
        return types;
    }

    @Test
    public void scanTileAddsACameraPairedByQrCode() throws Exception {
        // The device description is passed to the harness as it stands; the id at its front is the
        // one the test later expects on the home list and in the cloud.
        user.start("123456789 admin: 1");
        AddDeviceTypeActivity types = tiles();
        tap(AddFromHome.row(types.findViewById(R.id.recycler_view), "Scan the code"));

        X35DevPowerOnActivity power = open(X35DevPowerOnActivity.class, next(types));
        tap(power.findViewById(R.id.K7));
        tap(power.findViewById(R.id.g5));
        X35ConfigWifiActivity wifi = open(X35ConfigWifiActivity.class, next(power));
        type(wifi.findViewById(R.id.ssid_edt), "HomeNet");
        type(wifi.findViewById(R.id.pwd_edt), "password1");
        tap(wifi.findViewById(R.id.next_view));

        // the camera reads the QR code, joins the Wi-Fi and reports the account's session
        X35QrPairCodeActivity qr = open(X35QrPairCodeActivity.class, next(wifi));
        // The QR text is read from the pairing page rather than built by the test, so the session
        // given to the cloud is whatever the page actually encoded.
        String code = AddFromHome.qrText(qr.findViewById(R.id.C6));
        // Takes the characters from index 6 up to the first '&' at or after index 6. The QR text
        // must contain such an '&', or indexOf returns -1 and substring throws.
        user.world.cloud.cameraReportsQrSession(code.substring(6, code.indexOf('&', 6)), "123456789");
        tap(qr.findViewById(R.id.g5));
        X35ConnectQrPairDeviceActivity connect = open(X35ConnectQrPairDeviceActivity.class, next(qr));
        X35DeviceNameActivity name = open(X35DeviceNameActivity.class, next(connect));
        type(name.findViewById(R.id.d5), "Porch");
        tap(name.findViewById(R.id.g5));

        user.homeLists(next(name), "123456789");
        assertEquals("Porch", user.world.cloud.deviceValue(AddFromHome.USER, "123456789", "nickname"));
    }

    @Test
    public void wirelessTileAddsACameraThroughItsHotspot() throws Exception {
        // The same flow is run with no cloud delay and, in the next test, with a 150 ms delay, so
        // it must finish whether cloud answers come back at once or late.
        addThroughHotspot("F13579", "913579246", 0);
    }

    @Test
    public void wirelessTileAddsACameraThroughItsHotspotWithASlowCloud() throws Exception {
        addThroughHotspot("F13580", "913579247", 150);
    }

    /**
     * The wireless way, the phone on HomeNet: the form stops at an empty password; from the
     * hotspot guide the phone joins the camera's hotspot, the camera (LAN stand-in) is handed
     * HomeNet and joins it, the phone goes back to HomeNet, finds the camera there and connects
     * to it (camera stand-in), and the camera is named onto the account and the home list.
     */
    private void addThroughHotspot(String deviceId, String eseeId, long cloudDelayMillis) throws Exception {
        user.start(eseeId + " admin: 1 IPCam={\"DeviceInfo\":{\"Model\":\"C1\",\"FWVersion\":\"1.0\"},"
                + "\"SystemOperation\":{\"TimeSync\":{\"TimeZone\":0}}}");
        // Set before any screen opens so every cloud call in the flow sees the delay.
        user.world.cloud.delayMillis = cloudDelayMillis;
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        camera = new LanDeviceStandIn(deviceId, eseeId, 1)
                .onHotspot(() -> wifi.getConnectionInfo().getSSID().replace("\"", ""));
        System.setProperty("device.lan.address", "127.0.0.1");
        // The port that start returns is published under the property name that tearDown clears.
        System.setProperty("device.lan.port.12306", String.valueOf(camera.start(0)));
        // Without a media info provider, Robolectric's MediaPlayer shadow rejects unknown sources
        // on prepare. Here every source reports a duration of 1000 ms and a preparation delay of
        // 0.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        phoneJoins("HomeNet");

        AddDeviceTypeActivity types = tiles();
        PhoneScreen.tap(AddFromHome.row(types.findViewById(R.id.recycler_view), "Wireless setup"));
        X35DevPowerOnActivity power = open(X35DevPowerOnActivity.class, next(types));
        // The wireless tile's power-on page opens with a reminder dialog, which has to be
        // dismissed with OK before its controls can be tapped.
        assertTrue(PhoneScreen.texts(ShadowDialog.getLatestDialog())
                .contains("Wait until the device has started, then tick the box and go on."));
        PhoneScreen.tap(dialogButton("OK"));
        PhoneScreen.tap(power.findViewById(R.id.K7));
        PhoneScreen.tap(power.findViewById(R.id.g5));

        X35ConfigWifiActivity form = open(X35ConfigWifiActivity.class, next(power));
        // Tapping next with both fields empty must raise the empty-password prompt. Cancel keeps
        // the form open so the fields can be filled and submitted.
        PhoneScreen.tap(form.findViewById(R.id.next_view));
        assertTrue(PhoneScreen.texts(ShadowDialog.getLatestDialog())
                .contains("The password is empty. Go on without a password?"));
        PhoneScreen.tap(dialogButton("Cancel"));
        type(form.findViewById(R.id.ssid_edt), "HomeNet");
        type(form.findViewById(R.id.pwd_edt), "password1");
        PhoneScreen.tap(form.findViewById(R.id.next_view));

        // The guide is built through a controller instead of open so the test can drive its
        // lifecycle by hand and mimic the user leaving for the system settings and coming back.
        ActivityController<X35ConnectDeviceAPGuidedActivity> guide =
                Robolectric.buildActivity(X35ConnectDeviceAPGuidedActivity.class, next(form)).setup();
        PhoneScreen.tap(guide.get(), "Go to Wi-Fi settings");
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(guide.get()).getNextStartedActivity().getAction());
        // The phone changes network only while the page is stopped, so the resume has to pick up
        // the camera's hotspot name and show it as the current Wi-Fi.
        guide.pause().stop();
        phoneJoins("IPC-" + eseeId);
        guide.restart().resume();
        assertTrue(PhoneScreen.texts(guide.get()).contains("Current Wi-Fi: IPC-" + eseeId));

        X35ConnectWiredDeviceActivity connect = open(X35ConnectWiredDeviceActivity.class, next(guide.get()));
        AddFromHome.until(() -> "HomeNet".equals(camera.network()));
        phoneJoins("HomeNet");
        X35DeviceNameActivity name = open(X35DeviceNameActivity.class, next(connect));
        type(name.findViewById(R.id.d5), "Garden");
        PhoneScreen.tap(name.findViewById(R.id.g5));

        user.homeLists(next(name), eseeId);
        assertEquals("Garden", user.world.cloud.deviceValue(AddFromHome.USER, eseeId, "nickname"));
    }

    /** The phone on the Wi-Fi named {@code ssid}. */
    private static void phoneJoins(String ssid) {
        Context app = RuntimeEnvironment.getApplication();
        // The connectivity shadow must report a connected Wi-Fi network, not just an SSID, for
        // screens that check the network type before reading the Wi-Fi name.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        // A network id of 1 is set because WifiInfo reports -1 when no network is associated.
        shadowOf(info).setNetworkId(1);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    /** The button showing {@code word} in the dialog on top. */
    private static View dialogButton(String word) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        PhoneScreen.texts(dialog);
        View button = PhoneScreen.find(dialog.getWindow().getDecorView(), word);
        // On failure, the message lists every text in the dialog so a renamed button shows what
        // was there instead.
        assertTrue(word + " not in " + PhoneScreen.texts(dialog), button != null);
        return button;
    }
}
