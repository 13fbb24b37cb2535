/*
 * Checks the nickname check step. check() builds a setup info whose device list already holds
 * Porch and Porch(1), runs DeviceNickSetupTask with the given nick, and returns the first report.
 * A taken name must come back as an error carrying the next free numbered name. A name with angle
 * brackets must come back as an error carrying -14.
 */
package com.dalvafen.device.task.network;

import android.app.Activity;

import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.pojo.DeviceTempListInfo;
import com.dalvafen.device.task.TaskProbe;
import com.dalvafen.http.pojo.device.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/**
 * The name check before a device is added: a name another device of the account has comes back
 * with a free suggestion, a name with characters a name may not hold is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceNickSetupTaskTest {

    /**
     * Each call builds its own activity, list and probe, so the two tests share no state.
     */
    private TaskProbe.Report check(String nick) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceInfo porch = new DeviceInfo();
        porch.setEseeid("111111111");
        porch.setNickname("Porch");
        DeviceInfo porch1 = new DeviceInfo();
        porch1.setEseeid("222222222");
        porch1.setNickname("Porch(1)");
        DeviceTempListInfo list = new DeviceTempListInfo();
        list.setList(Arrays.asList(porch, porch1));
        DeviceSetupInfo info = new DeviceSetupInfo();
        info.setEseeId("123456789");
        info.setDeviceNick(nick);
        info.setDeviceList(list);

        TaskProbe probe = new TaskProbe();
        DeviceNickSetupTask task = new DeviceNickSetupTask(activity, DeviceSetupTag.CHECK_NICK_EXIST, 0);
        task.setListener(probe);
        // Only the report is checked here, not what exec2 returns.
        task.exec2(0, info);
        return probe.next();
    }

    @Test
    public void takenNameGetsFreeSuggestion() throws Exception {
        TaskProbe.Report report = check("Porch");
        assertEquals("error", report.kind);
        // Porch and Porch(1) are both taken, so the suggestion skips to Porch(2).
        assertEquals("Porch(2)", report.data);
    }

    @Test
    public void nameWithIllegalCharactersIsRefused() throws Exception {
        TaskProbe.Report report = check("Porch<1>");
        assertEquals("error", report.kind);
        // The refusal carries the number -14 as its data, not a suggested name.
        assertEquals(-14, report.data);
    }
}
