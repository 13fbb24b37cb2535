package com.dalvafen.device.activity.scan;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.cloud.ApiManager;

import com.bravora.commonutils.prefs.UserPreferences;
import com.dalvafen.device.R;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.modulelist.ContextHolder;
import com.dalvafen.modulelist.analytics.StatCache;
import com.dalvafen.modulelogin.LoginTestSupport;
import com.google.gson.JsonParser;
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

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Scan to add: the owner's share QR, picked from the album in the scanner, is decoded and the
 * scanning account takes up the share; the owner's device is then shared with it on the cloud
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowRewindingBitmapFactory.class, ShadowClosingParcelFileDescriptor.class})
public class CodeScanActivityTest {
    private final LoginTestSupport support = new LoginTestSupport();

    @Before
    public void setUp() throws Exception {
        support.start(false);
        ContextHolder.setContext(support.app);
        StatCache.init(support.app);
        shadowOf(support.app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        support.stop();
    }

    /** The owner's share link for a device of its own, as the share screen asks the cloud for it. */
    private String ownerShareLink() {
        support.register("ann@example.com", "pw");
        String owner = support.logIn("ann@example.com", "pw");
        String[] link = {null};
        ApiManager api = ApiManager.peekInstance();
        api.getFileApi().registerDevice(owner, "100200300", null, "admin", "", "Door", 0, 1, null, null, false,
                BaseInfo.class, new ResultCallback<Integer, BaseInfo>() {
                    @Override
                    public void onResultBack(Integer code, BaseInfo info, IOException e) {
                        api.getTokenModule().getShareQRCode(owner, "100200300", 1, 3600L, 3600L, BaseInfo.class,
                                new ResultCallback<Integer, BaseInfo>() {
                                    @Override
                                    public void onResultBack(Integer code, BaseInfo share, IOException e) {
                                        link[0] = JsonParser.parseString(share.getResult()).getAsJsonObject()
                                                .get("url").getAsString();
                                    }
                                });
                    }
                });
        LoginTestSupport.waitFor(() -> link[0] != null);
        return link[0];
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
    public void shareQrFromAlbumAddsSharedDevice() throws Exception {
        String link = ownerShareLink();
        support.register("bob@example.com", "pw");
        UserPreferences.getInstance().setAccessToken(support.logIn("bob@example.com", "pw"));

        CodeScanActivity screen = Robolectric.buildActivity(CodeScanActivity.class).setup().get();
        LoginTestSupport.click(screen.findViewById(R.id.ll_scan_album));
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(albumPicture(link)));

        // the cloud takes up the code before its answer reaches the screen
        LoginTestSupport.waitFor(() -> support.cloud.shareCodes().isEmpty() && screen.added);
        assertTrue(screen.added);
    }
}
