package com.dalvafen.device.activity.smartscan;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.jagles.channel.FakeCamera;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.testing.PhoneScreen;
import com.chenenyu.router.Router;
import com.dalvafen.device.AddFromHome;
import com.dalvafen.device.R;
import com.dalvafen.device.activity.X35Connect4GDeviceActivity;
import com.dalvafen.device.activity.common.AddDeviceTypeActivity;
import com.dalvafen.device.activity.common.X35ConfirmScanDeviceActivity;
import com.dalvafen.device.activity.scan.ShadowClosingParcelFileDescriptor;
import com.dalvafen.device.activity.scan.ShadowRewindingBitmapFactory;
import com.dalvafen.device.activity.server.AddIDDeviceActivity;
import com.dalvafen.device.dev.DeviceSetupType;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.modulelist.ContextHolder;
import com.dalvafen.modulelist.analytics.StatCache;
import com.dalvafen.modulelogin.LoginTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import static com.dalvafen.device.AddFromHome.next;
import static com.dalvafen.device.AddFromHome.open;
import static com.dalvafen.device.AddFromHome.row;
import static com.dalvafen.device.AddFromHome.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Scan to add on the smart scanner: a camera's plain ID picked from the album. Opened by its route,
 * the partner config's manual add kinds let it open the confirm screen, which takes the bind mode
 * and the camera's record from the cloud stand-in, reaches the camera on the native stand-in and
 * goes on to the connect step; opened from the add-by-ID form (home "+"), it hands the ID back to
 * the form, whose save adds the camera to the account and the home list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowRewindingBitmapFactory.class, ShadowClosingParcelFileDescriptor.class})
public class SmartScanActivityTest {
    private static final String DEVICE = "246813579";
    private final LoginTestSupport support = new LoginTestSupport();
    private final AddFromHome user = new AddFromHome();

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLocationEnabled(true);
        // the voice prompts: any sound resource plays for a second
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void tearDown() {
        support.stop();
        user.stop();
    }

    /** Picks the picture holding {@code text} as a QR code from the album of the shown scanner. */
    private static void pickFromAlbum(SmartScanActivity scanner, String text) throws Exception {
        tap(scanner.findViewById(R.id.album_dpLsc));
        ShadowActivity.IntentForResult pick = shadowOf(scanner).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(scanner).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(AddFromHome.albumPicture(text)));
    }

    @Test
    public void albumQrOpensConfirmThenConnectStep() throws Exception {
        support.start(false);
        ContextHolder.setContext(support.app);
        StatCache.init(support.app);
        FakeCamera.install(DEVICE + " admin: 1");
        support.cloud.registerMadeDevice(DEVICE, "JA" + DEVICE, 1, 0);
        support.register("ann@example.com", "pw");
        UserPreferences.getInstance().setAccessToken(support.logIn("ann@example.com", "pw"));
        UserPreferences.getInstance().setUserName("ann@example.com");
        // the scanner opens by its route, as the add screens and the home list open it
        Router.build("com.dalvafen.device.activity.smartscan.SmartScanActivity").go(support.app);
        SmartScanActivity scanner = open(SmartScanActivity.class, support.nextStartedByApp());
        pickFromAlbum(scanner, DEVICE);

        Intent confirm = next(scanner);
        assertEquals(X35ConfirmScanDeviceActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals(DEVICE, ((DeviceSetupInfo) confirm.getSerializableExtra("bundle_device_setup_info")).getEseeId());
        // the confirm screen takes the bind mode and the camera's record from the cloud, reaches
        // the camera and goes on to add it by its ID
        X35ConfirmScanDeviceActivity screen = open(X35ConfirmScanDeviceActivity.class, confirm);
        Intent connect = next(screen);
        assertEquals(X35Connect4GDeviceActivity.class.getName(), connect.getComponent().getClassName());
        DeviceSetupInfo confirmed = (DeviceSetupInfo) connect.getSerializableExtra("INTENT_SETUP_INFO");
        assertEquals(DeviceSetupType.ID, confirmed.getType());
        assertEquals(1, confirmed.getAllowed());
        assertEquals("JA" + DEVICE, confirmed.getSerialId());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void idFormScanAddsTheCamera() throws Exception {
        user.start(DEVICE + " admin: 1");
        AddDeviceTypeActivity types = open(AddDeviceTypeActivity.class, user.plus(0));
        tap(row(types.findViewById(R.id.recycler_view), "Add by ID"));
        AddIDDeviceActivity form = open(AddIDDeviceActivity.class, next(types));
        RecyclerView rows = form.findViewById(R.id.rv_add_dev_item);
        View idRow = row(rows, "Device ID");
        tap(idRow.findViewById(R.id.add_item_icon));
        ShadowActivity.IntentForResult scan = shadowOf(form).getNextStartedActivityForResult();
        shadowOf(form).getNextStartedActivity();

        SmartScanActivity scanner = open(SmartScanActivity.class, scan.intent);
        pickFromAlbum(scanner, DEVICE);
        AddFromHome.until(scanner::isFinishing);
        shadowOf(form).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        AddFromHome.until(() -> PhoneScreen.texts(form).contains(DEVICE));
        tap(form.findViewById(R.id.btn_save_state));
        user.homeLists(next(form), DEVICE);
    }
}
