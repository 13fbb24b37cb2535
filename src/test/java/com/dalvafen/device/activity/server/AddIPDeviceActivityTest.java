package com.dalvafen.device.activity.server;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.bravora.commonutils.prefs.UserPreferences;
import com.dalvafen.device.R;
import com.dalvafen.device.activity.common.ChannelSelectActivity;
import com.dalvafen.modulelist.ContextHolder;
import com.dalvafen.modulelist.analytics.StatCache;
import com.dalvafen.modulelogin.LoginTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Adding a device by its IP address and port: the form's rows as typed go through the IP chain,
 * and the device ends up in the account's private store (its IP devices) on the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AddIPDeviceActivityTest {
    private static final String USER = "ann@example.com";
    private final LoginTestSupport support = new LoginTestSupport();

    @Before
    public void setUp() throws Exception {
        support.start(false);
        ContextHolder.setContext(support.app);
        StatCache.init(support.app);
        support.register(USER, "pw");
        String token = support.logIn(USER, "pw");
        UserPreferences.getInstance().setAccessToken(token);
        UserPreferences.getInstance().setUserName(USER);
    }

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void addsIpDeviceToAccount() throws Exception {
        AddIPDeviceActivity screen = Robolectric.buildActivity(AddIPDeviceActivity.class).setup().get();
        screen.adapter.getItem("item_dev_ip").setContent("10.0.0.7");
        screen.adapter.getItem("item_dev_port").setContent("8000");
        screen.adapter.getItem("item_dev_user").setContent("admin");
        screen.adapter.getItem("item_dev_psw").setContent("Door2024");
        screen.adapter.getItem("item_dev_name").setContent("Door");
        LoginTestSupport.click(screen.findViewById(R.id.btn_save_state));
        // an IP device is kept in the account's private store, which the list reads its IP devices from
        AddIDDeviceActivityTest.runUntil(() -> support.cloud.privateStore(USER) != null
                && support.cloud.privateStore(USER).contains("10.0.0.7"));
        String store = support.cloud.privateStore(USER);
        assertTrue(store, store.contains("8000") && store.contains("Door"));
    }

    @Test
    public void channelRowPicksCountOnChannelSelect() {
        AddIPDeviceActivity screen = Robolectric.buildActivity(AddIPDeviceActivity.class).setup().get();
        screen.onItemClicked(screen.adapter.getItem("item_dev_channel"));
        Intent open = LoginTestSupport.nextStarted(screen);
        assertEquals(ChannelSelectActivity.class.getName(), open.getComponent().getClassName());
        ChannelSelectActivity select = Robolectric.buildActivity(ChannelSelectActivity.class, open).setup().get();
        RecyclerView list = select.findViewById(R.id.list_rv);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        LoginTestSupport.click(list.getChildAt(3).findViewById(R.id.item_rl));
        assertTrue(select.isFinishing());
        shadowOf(screen).receiveResult(open, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals("16", screen.adapter.getItem("item_dev_channel").getContent());
    }
}
