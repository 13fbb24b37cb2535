package com.dalvafen.device.activity;

import android.content.Intent;

import com.chenenyu.router.Router;
import com.dalvafen.bussiness.message.Message2;
import com.dalvafen.bussiness.message.MessageDispatcher;
import com.dalvafen.bussiness.message.MessageHandler;
import com.dalvafen.device.AddFromHome;
import com.dalvafen.device.R;
import com.dalvafen.device.activity.connect.ConnectQrPairDeviceActivity;
import com.dalvafen.device.activity.connect.ConnectQrPairDeviceODMActivity;
import com.dalvafen.device.activity.server.AddQrPairDeviceSuccessActivity;
import com.dalvafen.device.addlog.AddDeviceV1Log;
import com.dalvafen.device.pojo.DeviceSetupInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.dalvafen.device.AddFromHome.next;
import static com.dalvafen.device.AddFromHome.open;
import static com.dalvafen.device.AddFromHome.tap;
import static com.dalvafen.device.AddFromHome.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Wi-Fi setup by QR pairing: the Wi-Fi screen (opened by its route, as the reset guide and the
 * confirm screens open it, over the home screen) hands the network to the pairing screen, whose QR
 * code holds it with the account's pairing session; the camera reads it and reports the session,
 * the connect step finds it on the account, and "add to list" names it onto the home list; also
 * with the cloud answering slowly, the camera then connecting before the cloud's answers come.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectWifiForQrPairActivityTest {
    private final AddFromHome user = new AddFromHome();

    @After
    public void tearDown() {
        user.stop();
    }

    @Test
    public void cameraReadingTheCodeIsAdded() throws Exception {
        addCameraReadingTheCode(0, "pass1234");
    }

    @Test
    public void cameraReadingTheCodeIsAddedWithASlowCloud() throws Exception {
        addCameraReadingTheCode(300, "pass1234");
    }

    /** The password row left empty keeps the camera's own password, and the camera is added. */
    @Test
    public void cameraKeepingItsPasswordIsAdded() throws Exception {
        addCameraReadingTheCode(0, "");
    }

    /** A partner of FNK style pairs on the ODM connect screen, which sends its result log once the camera is found. */
    @Test
    public void odmConnectScreenSendsItsResultLog() throws Exception {
        List<Message2> logs = new CopyOnWriteArrayList<>();
        MessageDispatcher.register(new MessageHandler() {
            @Override
            public void handle(Message2 message) {
                logs.add(message);
            }

            @Override
            public boolean accepts(Message2 message) {
                return message instanceof AddDeviceV1Log;
            }
        });
        Intent paired = cameraReadsTheCode(0);
        ConnectQrPairDeviceODMActivity connect = open(ConnectQrPairDeviceODMActivity.class,
                paired.setClass(RuntimeEnvironment.getApplication(), ConnectQrPairDeviceODMActivity.class));
        next(connect);
        AddFromHome.until(() -> !logs.isEmpty());
        assertEquals("123456789", logs.get(0).getContent(false).get("DeviceID"));
    }

    private void addCameraReadingTheCode(long cloudDelayMillis, String password) throws Exception {
        ConnectQrPairDeviceActivity connect = open(ConnectQrPairDeviceActivity.class, cameraReadsTheCode(cloudDelayMillis));
        Intent done = next(connect);
        AddQrPairDeviceSuccessActivity success = open(AddQrPairDeviceSuccessActivity.class, done);
        // the screen connects to the camera under its spinner, which covers the screen till it goes
        AddFromHome.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        type(success.findViewById(R.id.h5), "Porch");
        type(success.findViewById(R.id.z6), password);
        tap(success.findViewById(R.id.G));
        user.homeLists(next(success), "123456789");
        assertEquals("Porch", user.world.cloud.deviceValue(AddFromHome.USER, "123456789", "nickname"));
    }

    /** From the home screen to the pairing screen's "next" once the camera read its code; gives the connect screen's intent. */
    private Intent cameraReadsTheCode(long cloudDelayMillis) throws Exception {
        user.start("123456789 admin: 1");
        user.world.cloud.delayMillis = cloudDelayMillis;
        user.plus(0);
        Router.build("com.dalvafen.device.activity.SelectWifiForQrPairActivity")
                .with("bundle_device_setup_info", new DeviceSetupInfo()).go(RuntimeEnvironment.getApplication());
        SelectWifiForQrPairActivity wifi = open(SelectWifiForQrPairActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        type(wifi.findViewById(R.id.item_wifi), "HomeNet");
        type(wifi.findViewById(R.id.item_wifi_password), "password1");
        tap(wifi.findViewById(R.id.g5));

        QrPairCodeActivity pairing = open(QrPairCodeActivity.class, next(wifi));
        String code = AddFromHome.qrText(pairing.findViewById(R.id.qr_code_iv));
        assertTrue(code, code.startsWith("V=1&A="));
        user.world.cloud.cameraReportsQrSession(code.substring(6, code.indexOf('&', 6)), "123456789");
        tap(pairing.findViewById(R.id.next_tv));
        return next(pairing);
    }
}
