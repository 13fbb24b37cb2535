package com.bravora.modulemain.mvpdisplay.fragment;

import static com.bravora.modulemain.activity.setting.SettingsTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bravora.modulemain.R;
import com.bravora.modulemain.activity.setting.SettingsTestSupport;
import com.bravora.modulemain.adapter.DisplayFunctionRecyclerAdapter;
import com.bravora.modulemain.mvpdisplay.activity.X35CommonDisplayActivity;
import com.bravora.modulemain.pojo.FunctionViewInfo;
import com.chenenyu.router.Router;
import com.dalvafen.bussiness.device.option.base.DeviceOption;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The live bar under the video of a camera's live view, opened by its route as the device list
 * opens it: it shows with the playing stream, its quality menu switches the camera's stream to
 * clear, and its PTZ pad turns the camera.
 */
@RunWith(RobolectricTestRunner.class)
public class X35LiveControlFragmentTest {

    private final SettingsTestSupport world = new SettingsTestSupport();

    @After
    public void tearDown() {
        ShadowLooper.idleMainLooper();
        world.stop();
    }

    @Test
    public void barShowsWithTheStreamSwitchesQualityAndTurnsTheCamera() throws Exception {
        DeviceWrapper camera = world.start("5311", 1, "ptzSupported=true", "ptzEnabled=true");
        Application app = RuntimeEnvironment.getApplication();
        // the device list's row opens the live view by its route with the device and its channel
        Router.build("com.bravora.modulemain.mvpdisplay.activity.X35CommonDisplayActivity")
                .with("uid_key", "5311").with("channel", 0).with("from", 4).go(app);
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        ActivityController<X35CommonDisplayActivity> controller =
                Robolectric.buildActivity(X35CommonDisplayActivity.class, intent).setup().visible();
        X35CommonDisplayActivity live = controller.get();
        until(live::isPlaying);
        X35LiveControlFragment bar = (X35LiveControlFragment) live.getSupportFragmentManager().findFragmentById(R.id.gq);
        assertTrue(bar.isAdded() && bar.isPlaying());
        View root = layOut(live.getWindow().getDecorView());

        // the stream item opens clear/smooth: the smooth stream playing, clear reopens it as the clear one
        View item = functionView(root.findViewById(R.id.live_bar_display_function_control_top_rv), 9);
        item.performClick();
        ShadowLooper.idleMainLooper();
        ViewGroup popup = (ViewGroup) Shadows.shadowOf(app).getLatestPopupWindow().getContentView();
        RecyclerView choices = (RecyclerView) layOut(popup).getChildAt(0);
        assertEquals(1, read(camera, "streamType"));
        choices.getChildAt(0).performClick();
        until(() -> Integer.valueOf(0).equals(read(camera, "streamType")));

        // a finger on the top of the PTZ pad turns the camera up
        View pad = root.findViewById(R.id.live_bar_display_ptzcontrol_sensor);
        until(() -> pad.getVisibility() == View.VISIBLE);
        layOut(root);
        long now = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, pad.getWidth() / 2f, 2f, 0));
        until(() -> read(camera, "ptzCommand") != null);
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, pad.getWidth() / 2f, 2f, 0));
        ShadowLooper.idleMainLooper();
        controller.pause().stop().destroy();
    }

    /** The camera's stored value of a key, asked afresh (null when it has none). */
    private static Object read(DeviceWrapper camera, String key) {
        try {
            DeviceOption settings = (DeviceOption) SettingsTestSupport.reread(camera);
            return settings.getJson().getJSONObject("0").opt(key);
        } catch (InterruptedException | org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** The button of the function key in a laid-out bar. */
    private static View functionView(RecyclerView bar, int key) {
        DisplayFunctionRecyclerAdapter adapter = (DisplayFunctionRecyclerAdapter) bar.getAdapter();
        int position = -1;
        for (int i = 0; i < adapter.getData().size(); i++) {
            FunctionViewInfo info = adapter.getData().get(i);
            if (info.getKey() == key) {
                position = i;
            }
        }
        assertTrue("no function " + key + " in the bar", position >= 0);
        return bar.findViewHolderForAdapterPosition(position).itemView;
    }

    private static <T extends View> T layOut(T view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return view;
    }
}
