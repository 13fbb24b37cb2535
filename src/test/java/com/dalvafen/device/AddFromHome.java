package com.dalvafen.device;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.jagles.channel.FakeCamera;
import com.bravora.commonutils.testing.PhoneScreen;
import com.bravora.modulemain.HomeTestSupport;
import com.bravora.modulemain.adapter.X35DeviceListAdapter;
import com.bravora.modulemain.dialog.X35NewGuideDialog;
import com.bravora.modulemain.mvpdisplay.activity.X35MainActivity;
import com.bravora.modulemain.mvpdisplay.fragment.X35DeviceListFragment;
import com.dalvafen.modulelist.analytics.StatCache;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Adding a camera as a user does: the home screen of a signed-in account on the cloud stand-in,
 * its "+" menu, the screens each step starts (read and tapped as they show at the phone's size),
 * and the home list the added camera ends on.
 */
public class AddFromHome {
    public static final String USER = "home@example.com";
    public final HomeTestSupport world = new HomeTestSupport();
    private ActivityController<X35MainActivity> home;
    private boolean started;

    /** The account (no cameras yet) and the cameras of the camera stand-in (lines of stubs/native). */
    public AddFromHome start(String... cameras) throws Exception {
        world.start();
        started = true;
        StatCache.init(RuntimeEnvironment.getApplication());
        if (cameras.length > 0) {
            FakeCamera.install(cameras);
        }
        return this;
    }

    public void stop() {
        if (started) {
            ShadowLooper.idleMainLooper();
            world.stop();
        }
    }

    /** Opens the home screen, taps its "+" and the menu's {@code item}; gives the screen it starts. */
    public Intent plus(int item) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PhoneScreen.tap(openHome().findViewById(com.bravora.modulemain.R.id.left_add_ib));
        ViewGroup menu = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
        PhoneScreen.tap(menu.getChildAt(item));
        return shadowOf(app).getNextStartedActivity();
    }

    /** Opens the home screen, once it lists the camera {@code uid} picks its groups tab and taps its "+"; gives the screen it starts. */
    public Intent groupsPlus(String uid) throws Exception {
        X35MainActivity activity = openHome();
        until(() -> listed(uid));
        activity.findViewById(com.bravora.modulemain.R.id.rv_right_rb).performClick();
        ShadowLooper.idleMainLooper();
        activity.findViewById(com.bravora.modulemain.R.id.left_add_ib).performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The home screen with its device list up (the new-user guide closed), its own starts taken. */
    private X35MainActivity openHome() throws Exception {
        home = Robolectric.buildActivity(X35MainActivity.class).setup();
        HomeTestSupport.until(() -> {
            Dialog guide = ShadowDialog.getLatestDialog();
            if (guide instanceof X35NewGuideDialog && guide.isShowing()) {
                guide.dismiss();
            }
            return list() != null;
        });
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the home screen's own starts
        }
        return home.get();
    }

    /** The screen an intent starts, created, started and resumed. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    /** Waits (the clock going on with the steps' delays) for the next screen {@code from} starts. */
    public static Intent next(Activity from) throws InterruptedException {
        Intent[] next = {null};
        until(() -> {
            Intent started;
            while (next[0] == null && (started = shadowOf(from).getNextStartedActivity()) != null) {
                if (started.getComponent() != null) {
                    next[0] = started;
                }
            }
            return next[0] != null;
        });
        return next[0];
    }

    /** Runs the main looper, its clock going on, until the condition holds (at most a minute of its time). */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /** Taps, as a finger does, a view the laid-out screen shows. */
    public static void tap(View view) {
        PhoneScreen.tap(view);
    }

    /** Types into a field the laid-out screen shows. */
    public static void type(View field, String text) {
        ShadowLooper.idleMainLooper();
        assertTrue(field + " not shown", PhoneScreen.visible(field));
        ((EditText) field).setText(text);
    }

    /** The shown row of a list that holds {@code text}. */
    public static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (PhoneScreen.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + PhoneScreen.texts(list));
    }

    /** The text of the QR code a screen shows in {@code image}, once it is drawn. */
    public static String qrText(ImageView image) throws Exception {
        until(() -> image.getDrawable() != null);
        assertTrue(PhoneScreen.visible(image));
        Bitmap qr = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    /** A picture in the album holding the text as a QR code. */
    public static Uri albumPicture(String text) throws Exception {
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

    /** Back on the home screen with the intent the last step sent: waits until its list shows {@code uid}. */
    public void homeLists(Intent back, String uid) throws InterruptedException {
        home.newIntent(back);
        until(() -> listed(uid));
    }

    private boolean listed(String uid) {
        RecyclerView rows = list();
        for (int i = 0; rows != null && i < rows.getAdapter().getItemCount(); i++) {
            Object item = ((X35DeviceListAdapter) rows.getAdapter()).getItemAt(i);
            if (item instanceof DeviceWrapper && uid.equals(((DeviceWrapper) item).getUID())) {
                return true;
            }
        }
        return false;
    }

    private RecyclerView list() {
        X35DeviceListFragment devices = find(home.get().getSupportFragmentManager());
        if (devices == null || devices.getView() == null) {
            return null;
        }
        RecyclerView rows = devices.getView().findViewById(com.bravora.modulemain.R.id.device_list_rv);
        return rows.getAdapter() != null ? rows : null;
    }

    private static X35DeviceListFragment find(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            X35DeviceListFragment found = fragment instanceof X35DeviceListFragment
                    ? (X35DeviceListFragment) fragment : find(fragment.getChildFragmentManager());
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
