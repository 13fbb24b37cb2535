package com.dalvafen.device.activity.common;

import android.content.Intent;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravora.commonutils.testing.PhoneScreen;
import com.dalvafen.device.AddFromHome;
import com.dalvafen.device.R;
import com.dalvafen.device.activity.X35ConfigWifiActivity;
import com.dalvafen.device.activity.X35ConnectQrPairDeviceActivity;
import com.dalvafen.device.activity.X35DevPowerOnActivity;
import com.dalvafen.device.activity.X35DeviceNameActivity;
import com.dalvafen.device.activity.X35QrPairCodeActivity;
import com.dalvafen.device.pojo.DeviceSetupInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.dalvafen.device.AddFromHome.next;
import static com.dalvafen.device.AddFromHome.open;
import static com.dalvafen.device.AddFromHome.tap;
import static com.dalvafen.device.AddFromHome.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The home screen's "+" opens the ways to add a camera; the scan and wireless tiles start at the
 * power-on page, and scanning pairs the camera by the QR code the phone shows (it reads the Wi-Fi
 * and the account's session), then names it onto the account and the home list.
 */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceTypeActivityTest {
    private final AddFromHome user = new AddFromHome();

    @After
    public void tearDown() {
        user.stop();
    }

    private AddDeviceTypeActivity tiles() throws Exception {
        AddDeviceTypeActivity types = open(AddDeviceTypeActivity.class, user.plus(0));
        assertTrue(PhoneScreen.texts(types).contains("Add by ID"));
        return types;
    }

    @Test
    public void scanTileAddsACameraPairedByQrCode() throws Exception {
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
        String code = AddFromHome.qrText(qr.findViewById(R.id.C6));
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
    public void wirelessTileOpensThePowerOnPage() throws Exception {
        user.start();
        AddDeviceTypeActivity types = tiles();
        tap(AddFromHome.row(types.findViewById(R.id.recycler_view), "Wireless setup"));
        Intent power = next(types);
        assertEquals(X35DevPowerOnActivity.class.getName(), power.getComponent().getClassName());
        assertEquals(null, ((DeviceSetupInfo) power.getSerializableExtra("INTENT_SETUP_INFO")).getSerialId());
        X35DevPowerOnActivity page = open(X35DevPowerOnActivity.class, power);
        assertTrue(PhoneScreen.texts(page).contains("Next"));
    }
}
