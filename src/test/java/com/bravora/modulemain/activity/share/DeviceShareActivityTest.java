package com.bravora.modulemain.activity.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.bravora.modulemain.HomeTestSupport;
import com.bravora.modulemain.R;
import com.bravora.modulemain.pojo.SettingItemInfo;
import com.bravora.modulemain.adapter.SettingItemRecyclerAdapter;
import com.bravora.modulesrc.StringResourceIds;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * Sharing a device: the owner picks the rights and a limited duration, and the cloud makes a share
 * code with those rights that expires after that time.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceShareActivityTest {

    private final HomeTestSupport support = new HomeTestSupport();

    @After
    public void tearDown() {
        support.stop();
    }

    private static SettingItemInfo row(SettingItemRecyclerAdapter adapter, DeviceShareActivity activity, int title) {
        String text = activity.getString(title);
        for (SettingItemInfo item : adapter.getData()) {
            if (text.equals(item.getTitle())) {
                return item;
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void sharesWithChosenRightsForTheChosenTime() throws Exception {
        support.start("4001").loadDevices();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceShareActivity.class).putExtra("uid_key", "4001");
        DeviceShareActivity activity = Robolectric.buildActivity(DeviceShareActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.Ht);
        SettingItemRecyclerAdapter adapter = (SettingItemRecyclerAdapter) list.getAdapter();
        // playback right on top of viewing, for the limited time (5 minutes offered)
        SettingItemInfo playback = row(adapter, activity, StringResourceIds.O);
        activity.onItemClick(list, playback, adapter.getData().indexOf(playback));
        SettingItemInfo limited = row(adapter, activity, StringResourceIds.s9);
        activity.onItemClick(list, limited, adapter.getData().indexOf(limited));
        long before = System.currentTimeMillis() / 1000;
        activity.findViewById(R.id.I3).performClick();

        HomeTestSupport.until(() -> !support.cloud.shareCodes().isEmpty());
        Map<String, Object> share = support.cloud.shareCodes().get(0);
        assertEquals("4001", String.valueOf(share.get("eseeid")));
        int rights = (Integer) share.get("share_type");
        assertEquals(1, rights & 1);
        assertTrue("playback right given", rights > 1);
        long expire = ((Number) share.get("expire")).longValue();
        assertTrue(expire >= before + 300 && expire <= before + 310);
    }
}
