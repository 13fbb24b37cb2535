/*
 * Tests the QR pairing screen for an account that is logged in during setUp. The first test opens
 * the screen with a Wi-Fi name and password, waits for next to be enabled and decodes the shown
 * bitmap with ZXing. It checks the version and session prefix and the encrypted Wi-Fi fields, then
 * cuts out the session, has the cloud record a camera for it and runs the session query task
 * directly, reading its outcome through a TaskProbe. The second test moves the looper clock past
 * the session's life and checks that next turns off.
 */
package com.dalvafen.device.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.utils.encryption.EncryptionUtil;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.pojo.DeviceTempListInfo;
import com.dalvafen.device.task.TaskProbe;
import com.dalvafen.device.task.list.QrDeviceQueryTask;
import com.dalvafen.modulelogin.LoginTestSupport;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Wi-Fi setup by QR pairing: the pairing screen shows a QR code holding the Wi-Fi and a pairing
 * session of the account from the cloud stand-in; once the camera reports that session, the
 * session query step of the next screen finds the camera's ID.
 */
@RunWith(RobolectricTestRunner.class)
public class X35QrPairCodeActivityTest {
    private final LoginTestSupport support = new LoginTestSupport();

    @Before
    public void setUp() throws Exception {
        support.start(false);
        support.register("ann@example.com", "pw");
        UserPreferences.getInstance().setAccessToken(support.logIn("ann@example.com", "pw"));
    }

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void showsWifiAndSessionThenFindsCamera() throws Exception {
        DeviceSetupInfo info = new DeviceSetupInfo();
        info.getUserWifi().setSSID("HomeWifi");
        info.getUserWifi().setPassword("secret12");
        // An empty list of known devices is attached here only; the second test leaves it unset.
        DeviceTempListInfo known = new DeviceTempListInfo();
        known.setList(new ArrayList<>());
        info.setDeviceList(known);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), X35QrPairCodeActivity.class);
        intent.putExtra("INTENT_SETUP_INFO", info);

        X35QrPairCodeActivity screen = Robolectric.buildActivity(X35QrPairCodeActivity.class, intent).setup().get();
        // The drawable is read only after next is enabled, and the cast assumes a BitmapDrawable
        // is shown by then.
        LoginTestSupport.waitFor(() -> screen.mNextTv.isEnabled());
        Bitmap qr = ((BitmapDrawable) screen.mQrCodeIv.getDrawable()).getBitmap();
        // One ARGB int per pixel with the row stride equal to the width; a 300 by 300 code gives
        // 90,000 entries.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        assertTrue(text, text.startsWith("V=1&A="));
        // The expected text is built by encrypting the same strings again, so the check relies on
        // encrypt giving the same output for the same input.
        assertTrue(text, text.contains("&E=" + EncryptionUtil.encrypt("HomeWifi") + "&P=" + EncryptionUtil.encrypt("secret12")));

        // the camera joins the Wi-Fi and reports the session it read
        String session = text.substring("V=1&A=".length(), text.indexOf('&', "V=1&A=".length()));
        // For a text such as "V=1&A=abc&E=...", the code above takes index 6 up to the next '&',
        // giving "abc"; the cloud then links that session to the camera ID.
        support.cloud.cameraReportsQrSession(session, "123456789");
        // A fresh setup info that carries only the session, so any ID found afterwards can only
        // have come from the query.
        DeviceSetupInfo paired = new DeviceSetupInfo();
        paired.setQrSession(session);
        TaskProbe probe = new TaskProbe();
        QrDeviceQueryTask query = new QrDeviceQueryTask(screen, DeviceSetupTag.QUERY_ID_BY_SESSION, 0);
        query.setListener(probe);
        // exec2 returning true is asserted before the probe is read, so a refused start fails here
        // rather than at the probe.
        assertTrue(query.exec2(0, "ann@example.com", paired));
        // probe.next() gives the first event the task reported to its listener, which must be the
        // finish.
        assertEquals("finished", probe.next().kind);
        // The task writes the found ID back into the setup info it was given.
        assertEquals("123456789", paired.getEseeId());
    }

    @Test
    public void expiredSessionTurnsNextOff() {
        DeviceSetupInfo info = new DeviceSetupInfo();
        info.getUserWifi().setSSID("HomeWifi");
        info.getUserWifi().setPassword("secret12");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), X35QrPairCodeActivity.class);
        intent.putExtra("INTENT_SETUP_INFO", info);

        X35QrPairCodeActivity screen = Robolectric.buildActivity(X35QrPairCodeActivity.class, intent).setup().get();
        LoginTestSupport.waitFor(() -> screen.mNextTv.isEnabled());
        // the session lasts five minutes; the user is still on the screen after it
        for (int i = 0; i < 31; i++) {
            // Thirty-one rounds of 10 s make 310 s of looper time, 10 s past five minutes, while
            // the screen stays open.
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        }
        // Turning next off once the time has run out keeps an expired session from being handed
        // on.
        assertFalse(screen.mNextTv.isEnabled());
    }
}
