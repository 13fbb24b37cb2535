package com.bravora.modulemain.cloud;

import static com.bravora.modulemain.activity.setting.SettingsTestSupport.until;
import static org.junit.Assert.assertEquals;

import com.bravora.commonutils.prefs.LocalCacheManager;
import com.bravora.modulemain.activity.setting.SettingsTestSupport;
import com.dalvafen.bussiness.device.record.RecordSegment;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A day's cloud timeline of a camera of the account: the channel's cloud record store (as the live
 * and alarm presenters put it on the channel) gets the channel's storage keys from the cloud
 * stand-in and reads the day's index of recordings from its bucket.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudRecordManagerTest {

    /** 2024-03-01 00:00:00 GMT */
    private static final int DAY = 1709251200;

    private final SettingsTestSupport world = new SettingsTestSupport();

    @After
    public void tearDown() {
        world.stop();
    }

    @Test
    public void daysTimelineComesFromTheCloud() throws Exception {
        DeviceWrapper device = world.start("5402", 1);
        world.cloud.addCloudClip("5402", 0, "20240301010000", 60, true);
        world.cloud.addCloudClip("5402", 0, "20240301020000", 30, false);
        world.cloud.addCloudClip("5402", 0, "20240302020000", 30, false);
        CloudRecordManager cloud = new CloudRecordManager();
        device.getDevice().getChannel(0).setPlayer(cloud);

        // the record cache the app's start (AppInit) opens; past days are kept in it
        LocalCacheManager.init(RuntimeEnvironment.getApplication());
        AtomicInteger result = new AtomicInteger(-1);
        cloud.createQuery().setCallback((channel, code) -> result.set(code)).search(DAY, DAY + 86399, 0, 0, 0, true);
        until(() -> result.get() >= 0);

        assertEquals(0, result.get());
        List<RecordSegment> day = cloud.getRecords("2024-03-01");
        assertEquals(2, day.size());
        assertEquals(DAY + 3600, day.get(0).getStartTime());
        assertEquals(DAY + 3660, day.get(0).getEndTime());
        assertEquals(2, day.get(0).getType());
        assertEquals(DAY + 7200, day.get(1).getStartTime());
        assertEquals(1, day.get(1).getType());
    }
}
