/*
 * Tests the alarm head gallery under Robolectric, opened through its route as the head list opens
 * it. Each test registers the route table, sets the static imageIds and routes from a plain
 * Activity with an INTENT_FILE_INDEX. It takes the intent that launch recorded and builds the
 * gallery from it. The counter shows the current index + 1 over the picture count. The first test
 * follows the pager and closes with the button. The second recreates the screen twice by rotation
 * and checks that the counter survives.
 */
package com.bravora.modulemain.alertmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.bravora.commonutils.testing.PhoneScreen;
import com.bravora.modulemain.R;
import com.bradelor.moduleperson.widget.GalleryViewPager;
import com.chenenyu.router.Router;
import com.chenenyu.router.registry.RouteRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The alarm head gallery, opened by its route at the picture tapped (as the head list opens it):
 * it counts its pages from that picture, follows the pager and closes with its button.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertMessageHeadGalleryActivityTest {

    @Test
    public void showsThePictureTappedAndCountsThePages() {
        // Resets ClickGuard's static state before any click in this test.
        butterknife.internal.ClickGuard.reset();
        Map<String, Class<?>> table = new HashMap<>();
        // Copies the route table into Router, so the gallery's route string resolves to its class.
        new RouteRegistry().register(table);
        Router.handleRouteTable(routes -> routes.putAll(table));
        // imageIds is static, so it is set before the gallery is built and stays set after the
        // test; each test sets its own list.
        AlertMessageHeadGalleryActivity.imageIds = Arrays.asList(R.mipmap.ic_head_default, R.mipmap.ic_head_default,
                R.mipmap.ic_head_default);
        // Router starts from this plain Activity, and Robolectric records the started intent
        // without launching anything.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        Router.build("com.bravora.modulemain.alertmessage.AlertMessageHeadGalleryActivity")
                .with("INTENT_FILE_INDEX", 1).go(list);
        Intent intent = shadowOf(list).getNextStartedActivity();
        AlertMessageHeadGalleryActivity gallery = Robolectric.buildActivity(AlertMessageHeadGalleryActivity.class, intent)
                .setup().get();

        TextView counter = gallery.findViewById(R.id.Lo);
        // Index 1 of three pictures: 1 + 1 over 3 gives 2/3.
        assertEquals("2/3", counter.getText().toString());
        ((GalleryViewPager) gallery.findViewById(R.id.cc)).setCurrentItem(2);
        // Page index 2 gives 2 + 1 = 3, so 3/3.
        assertEquals("3/3", counter.getText().toString());
        gallery.findViewById(R.id.cB).performClick();
        ShadowLooper.idleMainLooper();
        // The close button must finish the gallery once the looper has run.
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void turningThePhoneKeepsThePictures() {
        // Same route and image setup as above, here with two pictures opened at index 0.
        butterknife.internal.ClickGuard.reset();
        Map<String, Class<?>> table = new HashMap<>();
        new RouteRegistry().register(table);
        Router.handleRouteTable(routes -> routes.putAll(table));
        AlertMessageHeadGalleryActivity.imageIds = Arrays.asList(R.mipmap.ic_head_default, R.mipmap.ic_head_default);
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        Router.build("com.bravora.modulemain.alertmessage.AlertMessageHeadGalleryActivity")
                .with("INTENT_FILE_INDEX", 0).go(list);
        Intent intent = shadowOf(list).getNextStartedActivity();
        ActivityController<AlertMessageHeadGalleryActivity> gallery =
                Robolectric.buildActivity(AlertMessageHeadGalleryActivity.class, intent).setup();

        // turned on its side and back upright: each turn recreates the screen
        RuntimeEnvironment.setQualifiers("+land");
        // setQualifiers has to come before configurationChange, which applies the changed
        // configuration to the controller's activity.
        gallery.configurationChange();
        RuntimeEnvironment.setQualifiers("+port");
        gallery.configurationChange();

        // the system shows the recreated screen's window
        gallery.visible();

        // After both recreations, page 0 of two must still read 1/2.
        assertTrue(PhoneScreen.texts(gallery.get()).contains("1/2"));
    }
}
