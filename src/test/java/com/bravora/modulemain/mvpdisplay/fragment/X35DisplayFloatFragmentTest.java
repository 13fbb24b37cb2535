package com.bravora.modulemain.mvpdisplay.fragment;

import static com.bravora.modulemain.activity.setting.SettingsTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bravora.modulemain.R;
import com.bravora.modulemain.activity.TempActivity;
import com.bravora.commonutils.testing.PhoneScreen;
import com.bravora.modulemain.activity.setting.SettingsTestSupport;
import com.bravora.modulemain.dialog.X35DevOfflineHelpDialog;
import com.bravora.modulemain.mvpdisplay.activity.X35CommonDisplayActivity;
import com.dalvafen.bussiness.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The float layer over the live view of a camera (opened from a push as the program does): a
 * stream error that a page of the screen reports shows as a prompt whose retry button starts the
 * stream again.
 */
@RunWith(RobolectricTestRunner.class)
public class X35DisplayFloatFragmentTest {

    private final SettingsTestSupport world = new SettingsTestSupport();

    @After
    public void tearDown() {
        world.stop();
    }

    @Test
    public void streamErrorPromptRetriesTheStream() throws Exception {
        world.start("5302", 1);
        SettingsTestSupport.routes(X35CommonDisplayActivity.class);
        // The landing screen only receives the camera id and origin; the display screen is then
        // built from the intent the landing screen itself started.
        TempActivity landing = Robolectric.buildActivity(TempActivity.class, new Intent()
                .putExtra("uid_key", "5302").putExtra("from", 37)).setup().get();
        ActivityController<X35CommonDisplayActivity> controller = Robolectric.buildActivity(
                X35CommonDisplayActivity.class, SettingsTestSupport.started(landing, X35CommonDisplayActivity.class)).setup();
        X35CommonDisplayActivity activity = controller.get();
        // The error is sent only once the stream is up, so the later retry is a second start of
        // the stream, not its first.
        until(activity::isPlaying);
        X35DisplayFloatFragment layer = (X35DisplayFloatFragment) activity.getSupportFragmentManager().findFragmentById(R.id.j7);

        // a page of the screen (bus key "float") reports that the stream needs connecting again
        Bundle error = new Bundle();
        error.putString("play_error", "stream lost");
        // This flag makes the layer's button a retry; the second test leaves it out and gets the
        // help button instead.
        error.putBoolean("play_need_connect", true);
        // The anonymous listener stands in for the reporting page: only its key "float" matters,
        // and its own onEvent does nothing with the bundle.
        EventBus.dispatch(new EventBus.BundleListener() {
            @Override
            public Object onEvent(Bundle bundle) {
                return null;
            }

            @Override
            public String getKey() {
                return "float";
            }
        }, error);
        // Delivery to the layer is posted to the main looper, so the error text is only set after
        // the looper runs.
        ShadowLooper.idleMainLooper();
        TextView message = layer.getView().findViewById(R.id.display_float_error_tv);
        assertEquals("stream lost", message.getText().toString());

        layer.getView().findViewById(R.id.display_float_error_btn).performClick();
        // before the looper runs: the camera's answer to the reopened stream may already be posted
        assertEquals(1, activity.getCounter());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lk).getVisibility());
        ShadowLooper.idleMainLooper();
        until(activity::isPlaying);
        controller.pause().stop().destroy();
    }

    /** A prompt that is not a retry: its help button opens the offline help at the first tap. */
    @Test
    public void offlinePromptsHelpOpensAtTheFirstTap() throws Exception {
        world.start("5302", 1);
        SettingsTestSupport.routes(X35CommonDisplayActivity.class);
        TempActivity landing = Robolectric.buildActivity(TempActivity.class, new Intent()
                .putExtra("uid_key", "5302").putExtra("from", 37)).setup().get();
        ActivityController<X35CommonDisplayActivity> controller = Robolectric.buildActivity(
                X35CommonDisplayActivity.class, SettingsTestSupport.started(landing, X35CommonDisplayActivity.class)).setup();
        X35CommonDisplayActivity activity = controller.get();
        until(activity::isPlaying);
        X35DisplayFloatFragment layer = (X35DisplayFloatFragment) activity.getSupportFragmentManager().findFragmentById(R.id.j7);

        Bundle error = new Bundle();
        // No need-connect flag here, so the same button shows as the offline help action.
        error.putString("play_error", "camera offline");
        EventBus.dispatch(new EventBus.BundleListener() {
            @Override
            public Object onEvent(Bundle bundle) {
                return null;
            }

            @Override
            public String getKey() {
                return "float";
            }
        }, error);
        ShadowLooper.idleMainLooper();
        // A single tap through PhoneScreen, not repeated, so the help dialog has to open on the
        // first tap.
        PhoneScreen.tap(layer.getView().findViewById(R.id.display_float_error_btn));
        Dialog help = ShadowDialog.getLatestDialog();
        // Both the dialog's type and its showing state are checked, so another dialog left open
        // earlier cannot pass the test.
        assertTrue(help instanceof X35DevOfflineHelpDialog && help.isShowing());
        controller.pause().stop().destroy();
    }
}
