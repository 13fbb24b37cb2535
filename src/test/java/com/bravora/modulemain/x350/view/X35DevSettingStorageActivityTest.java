package com.bravora.modulemain.x350.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.modulemain.R;
import com.bravora.modulemain.pojo.X35SettingItem;
import com.bravora.modulemain.x350.view.adapter.X35DevSettingDataBindingAdapter;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The SD card page, opened from a camera's settings menu: the card's state and space are shown,
 * and formatting it empties the card on the camera.
 */
@RunWith(RobolectricTestRunner.class)
public class X35DevSettingStorageActivityTest {

    private final X350Cameras cameras = new X350Cameras();

    @After
    public void tearDown() {
        ShadowLooper.idleMainLooper();
        cameras.stop();
    }

    @Test
    public void formattingEmptiesTheCard() throws Exception {
        cameras.start("7501 1 version=\"2.1.0\" tfCardStatus=\"ok\" tfCardTotal=\"30000\" tfCardUsed=\"12000\"");
        DeviceWrapper camera = cameras.connected("7501");
        camera.setModel("X350");
        X35DevSettingSingleActivity menu = Robolectric.buildActivity(X35DevSettingSingleActivity.class,
                X350Cameras.settingIntent(X35DevSettingSingleActivity.class, "7501")).setup().get();
        X350Cameras.until(() -> row(menu, "setting_item_single_storage_setting") >= 0);
        Intent open = click(menu, row(menu, "setting_item_single_storage_setting"));
        assertEquals(X35DevSettingStorageActivity.class.getName(), open.getComponent().getClassName());

        X35DevSettingStorageActivity storage = Robolectric.buildActivity(X35DevSettingStorageActivity.class, open).setup().get();
        X350Cameras.until(() -> row(storage, "storage_setting_item_format_native_storage") >= 0);
        click(storage, row(storage, "storage_setting_item_format_native_storage"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((MessageDialog) dialog).rightButton.performClick();
        X350Cameras.until(() -> {
            camera.getDevice().getOptions().newQuery().commit();
            return "0".equals(camera.getDevice().getOptions().getTFCardUsed());
        });
    }

    private static X35DevSettingDataBindingAdapter rows(android.app.Activity screen) {
        return (X35DevSettingDataBindingAdapter) ((RecyclerView) screen.findViewById(R.id.common_list_rv)).getAdapter();
    }

    private static int row(android.app.Activity screen, String tag) {
        X35DevSettingDataBindingAdapter adapter = rows(screen);
        for (int i = 0; i < adapter.getData().size(); i++) {
            X35SettingItem item = adapter.getData().get(i);
            if (tag.equals(item.getItemTag())) {
                return i;
            }
        }
        return -1;
    }

    private static Intent click(android.app.Activity screen, int position) throws InterruptedException {
        RecyclerView list = screen.findViewById(R.id.common_list_rv);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
        AtomicReference<Intent> started = new AtomicReference<>(shadowOf(screen).getNextStartedActivity());
        if (started.get() == null && position >= 0 && screen instanceof X35DevSettingSingleActivity) {
            X350Cameras.until(() -> {
                started.set(shadowOf(screen).getNextStartedActivity());
                return started.get() != null;
            });
        }
        return started.get();
    }
}
