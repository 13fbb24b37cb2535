package com.dalvafen.device.activity.smartscan;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;

import com.app.jagles.channel.FakeCamera;
import com.bravora.commonutils.odm.JAODMManager;
import com.chenenyu.router.Router;
import com.bravora.commonutils.prefs.UserPreferences;
import com.dalvafen.device.R;
import com.dalvafen.device.activity.X35Connect4GDeviceActivity;
import com.dalvafen.device.activity.common.X35ConfirmScanDeviceActivity;
import com.dalvafen.device.dev.DeviceSetupType;
import com.dalvafen.device.activity.scan.ShadowClosingParcelFileDescriptor;
import com.dalvafen.device.activity.scan.ShadowRewindingBitmapFactory;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.modulelist.ContextHolder;
import com.dalvafen.modulelist.analytics.StatCache;
import com.dalvafen.modulelogin.LoginTestSupport;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Scan to add on the smart scanner: a device's QR picked from the album opens the confirm screen
 * for that device, which takes the bind mode and the camera's record from the cloud stand-in,
 * reaches the camera on the native stand-in and goes on to the connect step that adds it by ID.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowRewindingBitmapFactory.class, ShadowClosingParcelFileDescriptor.class})
public class SmartScanActivityTest {
    private static final String USER = "ann@example.com";
    private static final String DEVICE = "246813579";
    private final LoginTestSupport support = new LoginTestSupport();
    private JAODMManager odm;

    @Before
    public void setUp() throws Exception {
        support.start(false);
        ContextHolder.setContext(support.app);
        StatCache.init(support.app);
        shadowOf(support.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) support.app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        // the brand's add kinds: adding by a scanned ID is on
        odm = JAODMManager.mJAODMManager;
        JAODMManager.mJAODMManager = JAODMManager.fromJson("{\"jaAddDeviceKinds\":{\"kinds\":[{\"name\":\"id\",\"configWay\":3}]}}");
        FakeCamera.install(DEVICE + " admin: 1");
        support.cloud.registerMadeDevice(DEVICE, "JA" + DEVICE, 1, 0);
        // the voice prompts: any sound resource plays for a second
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        support.register(USER, "pw");
        UserPreferences.getInstance().setAccessToken(support.logIn(USER, "pw"));
        UserPreferences.getInstance().setUserName(USER);
    }

    @After
    public void tearDown() {
        JAODMManager.mJAODMManager = odm;
        support.stop();
    }

    private static void runUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** A picture in the album holding the text as a QR code. */
    private static Uri albumPicture(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        File file = File.createTempFile("album", ".png");
        file.deleteOnExit();
        ImageIO.write(image, "png", file);
        return Uri.fromFile(file);
    }

    @Test
    public void albumQrOpensConfirmThenConnectStep() throws Exception {
        // the scanner opens by its route, as the add screens and the home list open it
        Router.build("com.dalvafen.device.activity.smartscan.SmartScanActivity").go(support.app);
        Intent route = support.nextStartedByApp();
        assertEquals(SmartScanActivity.class.getName(), route.getComponent().getClassName());
        SmartScanActivity scanner = Robolectric.buildActivity(SmartScanActivity.class, route).setup().get();
        LoginTestSupport.click(scanner.findViewById(R.id.album_dpLsc));
        ShadowActivity.IntentForResult pick = shadowOf(scanner).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(scanner).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(albumPicture(DEVICE)));

        Intent[] confirm = {null};
        runUntil(() -> {
            Intent started;
            while (confirm[0] == null && (started = shadowOf(scanner).getNextStartedActivity()) != null) {
                if (started.getComponent() != null) {
                    confirm[0] = started;
                }
            }
            return confirm[0] != null;
        });
        assertEquals(X35ConfirmScanDeviceActivity.class.getName(), confirm[0].getComponent().getClassName());
        DeviceSetupInfo info = (DeviceSetupInfo) confirm[0].getSerializableExtra("bundle_device_setup_info");
        assertEquals(DEVICE, info.getEseeId());
        ShadowLooper.idleMainLooper();

        // the confirm screen takes the bind mode and the camera's record from the cloud, reaches
        // the camera and goes on to add it by its ID
        X35ConfirmScanDeviceActivity screen = Robolectric.buildActivity(X35ConfirmScanDeviceActivity.class, confirm[0]).setup().get();
        Intent[] next = {null};
        runUntil(() -> next[0] != null || (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(X35Connect4GDeviceActivity.class.getName(), next[0].getComponent().getClassName());
        DeviceSetupInfo confirmed = (DeviceSetupInfo) next[0].getSerializableExtra("INTENT_SETUP_INFO");
        assertEquals(DeviceSetupType.ID, confirmed.getType());
        assertEquals(1, confirmed.getAllowed());
        assertEquals("JA" + DEVICE, confirmed.getSerialId());
        assertTrue(screen.isFinishing());
    }
}
