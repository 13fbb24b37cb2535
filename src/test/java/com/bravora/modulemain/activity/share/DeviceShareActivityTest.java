/*
 * Tests device sharing end to end under Robolectric. The home screen is built first and its
 * new-user guide is dismissed. The share screen is then opened through the router for camera 4001.
 * A rights row is picked, a share of 0 minutes is rejected with a toast, and a 45-minute share
 * must reach the test cloud with the right id, type and expiry. The intent the share screen then
 * starts is delivered to the existing home activity, which must show the QR dialog. A second test
 * checks that an unknown camera opens an empty list. The find/tapRow/save helpers locate views by
 * their shown text, not by id, so they follow the labels.
 */
package com.bravora.modulemain.activity.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bravora.commonutils.testing.PhoneScreen;
import com.bravora.modulemain.HomeTestSupport;
import com.bravora.modulemain.R;
import com.bravora.modulemain.dialog.ShareDeviceDialog;
import com.bravora.modulemain.dialog.X35NewGuideDialog;
import com.bravora.modulemain.mvpdisplay.activity.X35MainActivity;
import com.bravora.modulesrc.StringResourceIds;
import com.chenenyu.router.Router;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * Sharing a camera: the owner picks the rights and types how many minutes the share lasts; the
 * cloud makes a share code that expires after that time, and the home screen shows its QR code.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceShareActivityTest {

    /**
     * Holds the test cloud; its shareCodes() list is read to see which share requests arrived.
     */
    private final HomeTestSupport support = new HomeTestSupport();

    @After
    public void tearDown() {
        // Runs work still queued on the main looper before the support is stopped.
        ShadowLooper.idleMainLooper();
        support.stop();
    }

    /** The shown view under {@code root} that holds {@code text}, or the first shown one of {@code type}. */
    private static View find(View root, String text, Class<?> type) {
        // A hidden view's whole subtree is skipped, as PhoneScreen.visible judges it, so a match
        // under an invisible parent is never returned.
        if (!PhoneScreen.visible(root)) {
            return null;
        }
        // With text null the match is by type alone. Otherwise only TextViews and their subclasses
        // match, and only when the characters equal text exactly, whatever the CharSequence class.
        if (text == null ? type.isInstance(root)
                : root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        // Depth-first in child order, so the first match in layout order wins; null when nothing
        // shown matches.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the list row titled {@code title}. */
    private static void tapRow(DeviceShareActivity activity, int title) {
        // find returns the title's TextView, and climbing to the RecyclerView's direct child
        // reaches the whole row, which is what gets clicked. If no shown row has that title, view
        // is null and this loop throws.
        View view = find(activity.findViewById(R.id.Ht), activity.getString(title), null);
        while (!(view.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void save(DeviceShareActivity activity, String minutes) {
        // Reading the texts collected by this call is not needed; the minutes field is found next
        // by type.
        PhoneScreen.texts(activity);
        ((EditText) find(activity.findViewById(R.id.Ht), null, EditText.class)).setText(minutes);
        // The save control is searched across the whole window, not only the list, and its label's
        // parent is clicked.
        View save = find(activity.getWindow().getDecorView(), activity.getString(StringResourceIds.p0), null);
        ((View) save.getParent()).performClick();
        // Runs the toast or request that the save queued.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void sharesForTheTypedMinutesAndShowsTheCode() throws Exception {
        support.start("4001").loadDevices();
        // Built first and kept as a controller, because the share screen finishes by starting the
        // home screen, and the test delivers that intent to this instance.
        ActivityController<X35MainActivity> home = Robolectric.buildActivity(X35MainActivity.class).setup();
        // a first start shows the home's new-user guide: the user closes it
        HomeTestSupport.until(() -> ShadowDialog.getLatestDialog() instanceof X35NewGuideDialog);
        ((X35NewGuideDialog) ShadowDialog.getLatestDialog()).rightButton.performClick();
        Intent intent = Router.build("com.bravora.modulemain.activity.share.DeviceShareActivity").with("uid_key", "4001")
                .getIntent(RuntimeEnvironment.getApplication());
        DeviceShareActivity activity = Robolectric.buildActivity(DeviceShareActivity.class, intent).setup().get();
        // Picks a rights row before any minutes are typed.
        tapRow(activity, StringResourceIds.O);

        // no share lasts 0 minutes
        save(activity, "0");
        assertEquals(activity.getString(StringResourceIds.w9), ShadowToast.getTextOfLatestToast());
        // A rejected 0-minute share must send no request at all.
        assertTrue(support.cloud.shareCodes().isEmpty());

        // Epoch seconds taken before saving. With 45 minutes the expiry must lie between before +
        // 2700 and before + 2710; the 10 seconds cover the time the save takes.
        long before = System.currentTimeMillis() / 1000;
        save(activity, "45");
        // The request is sent asynchronously, so the test polls until the cloud has it.
        HomeTestSupport.until(() -> !support.cloud.shareCodes().isEmpty());
        Map<String, Object> share = support.cloud.shareCodes().get(0);
        assertEquals("4001", String.valueOf(share.get("eseeid")));
        assertEquals(9, (int) (Integer) share.get("share_type"));
        long expire = ((Number) share.get("expire")).longValue();
        assertTrue(expire >= before + 45 * 60 && expire <= before + 45 * 60 + 10);

        // back on the home screen, the share's QR code shows for the owner to pass on
        Intent[] back = new Intent[1];
        // getNextStartedActivity consumes each intent it returns, so the one found is kept in the
        // array, which the lambda can write to.
        HomeTestSupport.until(() -> (back[0] = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(X35MainActivity.class.getName(), back[0].getComponent().getClassName());
        // Passes the intent to the home activity already built, not to a new one.
        home.newIntent(back[0]);
        HomeTestSupport.until(() -> ShadowDialog.getLatestDialog() instanceof ShareDeviceDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's texts are the failure message, so a mismatch shows what the dialog held.
        assertTrue(PhoneScreen.texts(dialog).toString(), PhoneScreen.texts(dialog).contains(activity.getString(StringResourceIds.V4) + ": 4001"));
        assertTrue(PhoneScreen.visible(dialog.findViewById(R.id.f6)));
        assertTrue(PhoneScreen.texts(dialog).contains(activity.getString(StringResourceIds.D)));
    }

    @Test
    public void aCameraNotInTheListOpensAnEmptyScreen() throws Exception {
        // Only 4001 is loaded, while the screen is opened for 4002.
        support.start("4001").loadDevices();
        Intent intent = Router.build("com.bravora.modulemain.activity.share.DeviceShareActivity").with("uid_key", "4002")
                .getIntent(RuntimeEnvironment.getApplication());
        DeviceShareActivity activity = Robolectric.buildActivity(DeviceShareActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // The screen must still open, with nothing in its list.
        assertEquals(0, ((androidx.recyclerview.widget.RecyclerView) activity.findViewById(R.id.Ht)).getAdapter().getItemCount());
    }
}
