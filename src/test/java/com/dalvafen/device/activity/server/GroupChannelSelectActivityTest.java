package com.dalvafen.device.activity.server;

import android.content.Intent;
import android.widget.CheckBox;

import app.cloud.ApiManager;

import com.app.jagles.JAInitializer;

import com.bravora.commonutils.prefs.UserPreferences;
import com.dalvafen.device.R;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.device.DeviceGroupListInfo;
import com.dalvafen.modulelist.ContextHolder;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.devicelistener.DeviceListenerAdapter;
import com.dalvafen.modulelogin.LoginTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import static org.junit.Assert.assertEquals;

/**
 * Device groups: the channel picker (started as the main list starts it) lists the account's
 * camera, the chosen channel goes on to the name screen, and saving there creates the group on
 * the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChannelSelectActivityTest {
    private static final String USER = "ann@example.com";
    private final LoginTestSupport support = new LoginTestSupport();

    @Before
    public void setUp() throws Exception {
        support.start(false);
        // the device core as the app's start sets it up (the cameras' connector)
        ContextHolder.setContext(support.app);
        JAInitializer.initConfig(support.app);
        JAInitializer.initCore(support.app);
        support.register(USER, "pw");
        String token = support.logIn(USER, "pw");
        UserPreferences.getInstance().setAccessToken(token);
        boolean[] added = {false};
        ApiManager.peekInstance().getFileApi().registerDevice(token, "123456789", null, "admin", "", "Porch",
                0, 1, null, null, false, BaseInfo.class, new ResultCallback<Integer, BaseInfo>() {
                    @Override
                    public void onResultBack(Integer code, BaseInfo info, IOException e) {
                        added[0] = true;
                    }
                });
        LoginTestSupport.waitFor(() -> added[0]);
        // the main screen has loaded the account's list before the picker opens
        UserPreferences.getInstance().setUserName(USER);
        DeviceListManager list = DeviceListManager.getInstance(RuntimeEnvironment.getApplication());
        boolean[] loaded = {false};
        list.load(1, new DeviceListenerAdapter() {
            @Override
            public void onModeChanged(int state, boolean fromCache) {
                loaded[0] |= !fromCache;
            }
        });
        LoginTestSupport.waitFor(() -> loaded[0] && !list.isLoading());
    }

    @After
    public void tearDown() {
        DeviceListManager.getInstance().reset();
        support.stop();
    }

    @Test
    public void choosesChannelAndCreatesGroup() {
        GroupChannelSelectActivity select = Robolectric.buildActivity(GroupChannelSelectActivity.class).setup().get();
        // the account's one device opens with its channel listed
        LoginTestSupport.waitFor(() -> {
            select.mRecyclerView.measure(0, 0);
            select.mRecyclerView.layout(0, 0, 1080, 1920);
            return select.findViewById(R.id.group_channel_cb) != null;
        });
        CheckBox channel = select.findViewById(R.id.group_channel_cb);
        LoginTestSupport.click(channel);
        LoginTestSupport.click(select.mCommonTitleRightFl);
        Intent next = LoginTestSupport.nextStarted(select);

        GroupNameInputActivity name = Robolectric.buildActivity(GroupNameInputActivity.class, next).setup().get();
        name.mGroupNameEdt.setText("Garden");
        LoginTestSupport.click(name.mCommonTitleRightFl);
        LoginTestSupport.waitFor(() -> support.cloud.groupCount(USER) == 1);
        DeviceGroupListInfo[] groups = {null};
        ApiManager.peekInstance().getFileApi().queryGroupList(UserPreferences.getInstance().getToken(), false, false,
                DeviceGroupListInfo.class, new ResultCallback<Integer, DeviceGroupListInfo>() {
                    @Override
                    public void onResultBack(Integer code, DeviceGroupListInfo info, IOException e) {
                        groups[0] = info;
                    }
                });
        LoginTestSupport.waitFor(() -> groups[0] != null);
        assertEquals("Garden", groups[0].getList().get(0).getGroup_name());
        assertEquals("123456789", groups[0].getList().get(0).getCameralist().get(0).getEseeid());
    }
}
