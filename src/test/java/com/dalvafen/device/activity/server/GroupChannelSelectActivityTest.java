/*
 * The test adds a camera to the account before groupsPlus opens the picker, so the picker has a
 * channel to list. It waits for the channel checkbox, then taps it and w0 to go on. On the name
 * screen it types the name and taps w0 again to save. It then waits until the server holds one
 * group, and reads the groups back through the app's own API client to check the name and the
 * member camera.
 */
package com.dalvafen.device.activity.server;

import app.cloud.ApiManager;

import com.bravora.commonutils.prefs.UserPreferences;
import com.dalvafen.device.AddFromHome;
import com.dalvafen.device.R;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.device.DeviceGroupListInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import static com.dalvafen.device.AddFromHome.next;
import static com.dalvafen.device.AddFromHome.open;
import static com.dalvafen.device.AddFromHome.tap;
import static com.dalvafen.device.AddFromHome.type;
import static org.junit.Assert.assertEquals;

/**
 * Device groups: the home screen's groups tab "+" opens the channel picker, which lists the
 * account's camera; the chosen channel goes on to the name screen, and saving there creates the
 * group on the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChannelSelectActivityTest {
    private final AddFromHome user = new AddFromHome();

    @After
    public void tearDown() {
        user.stop();
    }

    @Test
    public void choosesChannelAndCreatesGroup() throws Exception {
        user.start();
        user.world.addDevice("123456789", "pw");
        GroupChannelSelectActivity select = open(GroupChannelSelectActivity.class, user.groupsPlus("123456789"));
        // The checkbox is only shown once the picker has loaded the account's devices; tapping
        // before that would find null.
        AddFromHome.until(() -> select.findViewById(R.id.group_channel_cb) != null);
        tap(select.findViewById(R.id.group_channel_cb));
        tap(select.findViewById(R.id.w0));

        GroupNameInputActivity name = open(GroupNameInputActivity.class, next(select));
        type(name.findViewById(R.id.group_name_edt), "Garden");
        tap(name.findViewById(R.id.w0));
        // The test waits for the server's count first, so the query below is sure to see the saved
        // group.
        AddFromHome.until(() -> user.world.cloud.groupCount(AddFromHome.USER) == 1);
        // The anonymous callback can only capture effectively final locals, so it writes the
        // answer into this one-slot array instead.
        DeviceGroupListInfo[] groups = {null};
        ApiManager.peekInstance().getFileApi().queryGroupList(UserPreferences.getInstance().getToken(), false, false,
                DeviceGroupListInfo.class, new ResultCallback<Integer, DeviceGroupListInfo>() {
                    @Override
                    public void onResultBack(Integer code, DeviceGroupListInfo info, IOException e) {
                        groups[0] = info;
                    }
                });
        // until keeps polling until the callback has filled the slot.
        AddFromHome.until(() -> groups[0] != null);
        // Index 0 is the only group, since the count above was 1; the ID is checked on the group's
        // first camera.
        assertEquals("Garden", groups[0].getList().get(0).getGroup_name());
        assertEquals("123456789", groups[0].getList().get(0).getCameralist().get(0).getEseeid());
    }
}
