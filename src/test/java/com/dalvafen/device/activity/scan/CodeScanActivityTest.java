package com.dalvafen.device.activity.scan;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import app.cloud.ApiManager;

import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.testing.PhoneScreen;
import com.dalvafen.device.AddFromHome;
import com.dalvafen.device.activity.server.AddIDDeviceActivity;
import com.dalvafen.device.R;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.modulelist.ContextHolder;
import com.dalvafen.modulelist.analytics.StatCache;
import com.dalvafen.modulelogin.LoginTestSupport;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Scan to add: a QR picked from the album in the scanner is decoded; an owner's share QR is taken
 * up by the scanning account (the owner's device then shared with it on the cloud stand-in), a
 * camera's plain ID opens its add form.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowRewindingBitmapFactory.class, ShadowClosingParcelFileDescriptor.class})
public class CodeScanActivityTest {
    // Each harness is stopped in tearDown, though each test starts only one of them.
    private final LoginTestSupport support = new LoginTestSupport();

    private final AddFromHome user = new AddFromHome();

    @Before
    public void setUp() {
        // The permissions are granted up front so the scanner can open the album picker without
        // asking for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        support.stop();
        user.stop();
    }

    /** The owner's share link for a device of its own, as the share screen asks the cloud for it. */
    private String ownerShareLink() {
        // The owner is registered and logged in here, so this helper must run after support.start
        // and before bob logs in and his token is stored.
        support.register("ann@example.com", "pw");
        String owner = support.logIn("ann@example.com", "pw");
        String[] link = {null};
        ApiManager api = ApiManager.peekInstance();
        api.getFileApi().registerDevice(owner, "100200300", null, "admin", "", "Door", 0, 1, null, null, false,
                BaseInfo.class, new ResultCallback<Integer, BaseInfo>() {
                    @Override
                    public void onResultBack(Integer code, BaseInfo info, IOException e) {
                        // The share link is requested only inside the device registration's
                        // callback, so the cloud already holds the device when the link for it is
                        // made.
                        api.getTokenModule().getShareQRCode(owner, "100200300", 1, 3600L, 3600L, BaseInfo.class,
                                new ResultCallback<Integer, BaseInfo>() {
                                    @Override
                                    public void onResultBack(Integer code, BaseInfo share, IOException e) {
                                        // The link is the "url" field of the JSON held in the
                                        // share reply's result string.
                                        link[0] = JsonParser.parseString(share.getResult()).getAsJsonObject()
                                                .get("url").getAsString();
                                    }
                                });
                    }
                });
        // The helper waits until the link is set.
        LoginTestSupport.waitFor(() -> link[0] != null);
        return link[0];
    }

    @Test
    public void shareQrFromAlbumAddsSharedDevice() throws Exception {
        support.start(false);
        ContextHolder.setContext(support.app);
        StatCache.init(support.app);
        String link = ownerShareLink();
        support.register("bob@example.com", "pw");
        // Bob's token is stored after ann's helper has run, so the scanner acts as bob, the
        // account the share is handed to.
        UserPreferences.getInstance().setAccessToken(support.logIn("bob@example.com", "pw"));

        CodeScanActivity screen = Robolectric.buildActivity(CodeScanActivity.class).setup().get();
        LoginTestSupport.click(screen.findViewById(R.id.ll_scan_album));
        // The album tap must start a GET_CONTENT request for a result, and the test answers that
        // request with a picture of the share link.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(AddFromHome.albumPicture(link)));

        // the cloud takes up the code before its answer reaches the screen
        LoginTestSupport.waitFor(() -> support.cloud.shareCodes().isEmpty() && screen.added);
        assertTrue(screen.added);
    }

    /** The home menu's "Scan QR code": a camera's plain ID from the album opens its add form, whose save adds it. */
    @Test
    public void plainIdFromAlbumAddsTheCamera() throws Exception {
        user.start("246813579 admin: 1");
        // The scanner is opened from the intent of the home add menu's second entry.
        CodeScanActivity scanner = AddFromHome.open(CodeScanActivity.class, user.plus(1));
        AddFromHome.tap(scanner.findViewById(R.id.ll_scan_album));
        ShadowActivity.IntentForResult pick = shadowOf(scanner).getNextStartedActivityForResult();
        shadowOf(scanner).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(AddFromHome.albumPicture("246813579")));
        // The scanner's next started intent is used to open the add form, so the form receives the
        // id decoded from the picture.
        AddIDDeviceActivity form = AddFromHome.open(AddIDDeviceActivity.class, AddFromHome.next(scanner));
        assertTrue(PhoneScreen.texts(form).contains("246813579"));
        AddFromHome.tap(form.findViewById(R.id.btn_save_state));
        user.homeLists(AddFromHome.next(form), "246813579");
    }
}
