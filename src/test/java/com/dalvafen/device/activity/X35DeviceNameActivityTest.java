/*
 * Tests the naming screen on its own, with a setup info built by hand. setUp registers and logs in
 * an account, sets up the native layer through JAInitializer and keeps the token. One test names a
 * device, waits for the cloud to count it, and then reads the account's device list back through
 * the app's own API with that token. The other marks the device as temporary, types a name holding
 * a question mark and checks the refusal toast.
 */
package com.dalvafen.device.activity;

import android.content.Intent;

import app.cloud.ApiManager;

import com.app.jagles.JAInitializer;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.modulesrc.StringResourceIds;
import com.dalvafen.device.dev.DeviceSetupType;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.device.DeviceListInfo;
import com.dalvafen.http.pojo.user.PrivateStoreInfo;
import com.dalvafen.modulelist.ContextHolder;
import com.dalvafen.modulelogin.LoginTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

/**
 * Naming a new device: once the camera is set up, the connect screens open the naming screen with
 * the setup info; the name typed there goes with the device onto the account on the cloud
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class X35DeviceNameActivityTest {
    private static final String USER = "ann@example.com";
    private final LoginTestSupport support = new LoginTestSupport();
    /**
     * Set in setUp; it is stored as the access token and later passed to the device list query, so
     * both must come from the same logIn.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        support.start(false);
        ContextHolder.setContext(support.app);
        JAInitializer.initConfig(support.app);
        JAInitializer.initCore(support.app);
        support.register(USER, "pw");
        token = support.logIn(USER, "pw");
        UserPreferences.getInstance().setAccessToken(token);
        UserPreferences.getInstance().setUserName(USER);
    }

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void namesDeviceAndAddsItToAccount() {
        DeviceSetupInfo info = new DeviceSetupInfo();
        info.setType(DeviceSetupType.QR);
        info.setEseeId("123456789");
        info.setDeviceUser("admin");
        info.setDevicePassword("");
        info.setChannelCount(1);
        PrivateStoreInfo store = new PrivateStoreInfo();
        store.setIpList(new ArrayList<>());
        info.setPrivateInfo(store);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), X35DeviceNameActivity.class);
        intent.putExtra("INTENT_SETUP_INFO", info);

        // setup() runs create, start and resume, so the fields mNameEdt and mNextTv are bound and
        // shown before the name is typed.
        X35DeviceNameActivity screen = Robolectric.buildActivity(X35DeviceNameActivity.class, intent).setup().get();
        screen.mNameEdt.setText("Porch");
        LoginTestSupport.click(screen.mNextTv);
        // The device reaches the cloud after the click returns, so the count is polled; exactly
        // one is expected because the account starts with none.
        LoginTestSupport.waitFor(() -> support.cloud.deviceCount(USER) == 1);

        // A one-element array lets the anonymous callback hand its result out, since it can only
        // capture effectively final locals; null means no answer yet.
        DeviceListInfo[] list = {null};
        // Reading the list back through the app's API checks what the app itself would fetch, not
        // only what the cloud stored.
        ApiManager.peekInstance().getFileApi().getDeviceList(token, null, 1, true, false, DeviceListInfo.class,
                new ResultCallback<Integer, DeviceListInfo>() {
                    @Override
                    public void onResultBack(Integer code, DeviceListInfo result, IOException e) {
                        list[0] = result;
                    }
                });
        LoginTestSupport.waitFor(() -> list[0] != null);
        // Index 0 is the added device, since the wait above saw a count of exactly one.
        assertEquals("123456789", list[0].getList().get(0).getEseeid());
        assertEquals("Porch", list[0].getList().get(0).getNickname());
    }

    @Test
    public void showsWhyATemporaryDevicesNameIsRefused() {
        DeviceSetupInfo info = new DeviceSetupInfo();
        info.setType(DeviceSetupType.QR);
        // Unlike the first test, the device is temporary and no private store info is attached.
        info.setTemp(true);
        info.setEseeId("123456789");
        info.setDeviceUser("admin");
        info.setDevicePassword("");
        info.setChannelCount(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), X35DeviceNameActivity.class);
        intent.putExtra("INTENT_SETUP_INFO", info);

        X35DeviceNameActivity screen = Robolectric.buildActivity(X35DeviceNameActivity.class, intent).setup().get();
        screen.mNameEdt.setText("Porch?");
        LoginTestSupport.click(screen.mNextTv);

        // The assert follows the click with no wait, so the toast has to be shown within the click
        // itself; a toast shown later would fail this check.
        assertEquals(screen.getString(StringResourceIds.t7), ShadowToast.getTextOfLatestToast());
    }
}
