package com.bravora.modulemain.x350.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bravora.modulemain.R;
import com.bravora.modulemain.pojo.X35SettingItem;
import com.bravora.modulemain.x350.view.adapter.X35DevSettingDataBindingAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The settings menu of one camera, opened as the device list opens it: its rows come from what
 * the camera tells, and a tapped row opens its page for the same camera.
 */
@RunWith(RobolectricTestRunner.class)
public class X35DevSettingSingleActivityTest {

    private final X350Cameras cameras = new X350Cameras();

    @After
    public void tearDown() {
        ShadowLooper.idleMainLooper();
        cameras.stop();
    }

    @Test
    public void rowsOpenTheirPagesForTheCamera() throws Exception {
        cameras.start("7201 1 version=\"2.1.0\" model=\"X350\" frameFlip=false frameMirror=false");
        // the model the cloud's device info gives the list
        cameras.connected("7201").setModel("X350");
        X35DevSettingSingleActivity menu = Robolectric.buildActivity(X35DevSettingSingleActivity.class,
                X350Cameras.settingIntent(X35DevSettingSingleActivity.class, "7201")).setup().get();
        RecyclerView rows = menu.findViewById(R.id.common_list_rv);
        X35DevSettingDataBindingAdapter adapter = (X35DevSettingDataBindingAdapter) rows.getAdapter();
        X350Cameras.until(() -> row(adapter, "setting_item_single_about_device") >= 0);

        assertEquals(X35DevSettingFramesActivity.class.getName(),
                open(menu, rows, row(adapter, "setting_item_single_frames_setting")).getComponent().getClassName());
        Intent about = open(menu, rows, row(adapter, "setting_item_single_about_device"));
        assertEquals(X35DevSettingAboutActivity.class.getName(), about.getComponent().getClassName());
        assertEquals("7201", about.getStringExtra("uid_key"));
    }

    private static int row(X35DevSettingDataBindingAdapter adapter, String tag) {
        for (int i = 0; i < adapter.getData().size(); i++) {
            X35SettingItem item = adapter.getData().get(i);
            if (tag.equals(item.getItemTag())) {
                return i;
            }
        }
        return -1;
    }

    private static Intent open(X35DevSettingSingleActivity menu, RecyclerView rows, int position) throws InterruptedException {
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 4000);
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        AtomicReference<Intent> started = new AtomicReference<>();
        X350Cameras.until(() -> {
            started.set(shadowOf(menu).getNextStartedActivity());
            return started.get() != null;
        });
        return started.get();
    }
}
