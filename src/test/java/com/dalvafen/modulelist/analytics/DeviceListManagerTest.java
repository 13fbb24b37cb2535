package com.dalvafen.modulelist.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.app.jagles.JAInitializer;
import com.bravora.commonutils.AppContextProvider;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.prefs.UserPreferences;
import com.dalvafen.bussiness.event.EventDispatcher;
import com.dalvafen.http.http.JAHttpManager;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.user.LoginUserInfo;
import com.dalvafen.http.pojo.cloud.CloudServiceInfoList;
import com.dalvafen.http.pojo.helpcenter.SupportCenterInfo;
import com.dalvafen.bussiness.command.CommandListener;
import com.dalvafen.bussiness.device.option.base.DeviceOption;
import com.dalvafen.modulelist.ContextHolder;
import com.dalvafen.modulelist.cloud.ModeManager;
import com.dalvafen.modulelist.cloud.SimPackageManager;
import com.dalvafen.modulelist.service.CloudService;
import com.dalvafen.modulelist.service.PackageInfoSource;
import com.dalvafen.modulelist.helpcenter.HelpCenterCache;
import com.dalvafen.modulelist.util.HelpCenterUtils;
import com.dalvafen.modulelist.devicelistener.DeviceListenerAdapter;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.bridge.ApiCallbackBridge;
import app.cloud.ApiManager;
import app.cloud.Urls;
import stubs.cloud.CloudServer;

/**
 * The account's device list loaded from the cloud stand-in, pinned and deleted from, its groups
 * and the demo cameras, the support company of its devices found by the help centre, a device's
 * cloud storage, a 4G device's SIM package and the light modes a camera offers.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceListManagerTest {

    /**
     * Started in setUp on a free port; its base URL becomes Urls.testHost.
     */
    private final CloudServer cloud = new CloudServer();
    private ApiManager api;
    /**
     * Access token of the account registered in setUp, passed to the calls that take one directly.
     */
    private String token;

    /**
     * Idles the main looper once before the first check so already-posted callbacks run, then
     * polls every 20 ms, failing after 10 seconds.
     */
    private static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        ShadowLooper.idleMainLooper();
        while (!condition.getAsBoolean()) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached");
            }
        }
    }

    /**
     * Stores the code and the value of one result. value is written before code, and both are
     * volatile, so once await sees a code the matching value is visible too.
     */
    private static class Answer<T> extends ResultCallback<Integer, T> {
        volatile Integer code;
        volatile T value;

        @Override
        public void onResultBack(Integer code, T value, IOException e) {
            this.value = value;
            this.code = code;
        }

        /**
         * Returns on any code, success or failure; callers check the code themselves.
         */
        Answer<T> await() throws InterruptedException {
            until(() -> code != null);
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        cloud.start(0);
        Context context = RuntimeEnvironment.getApplication();
        ContextHolder.setContext(context);
        AppContextProvider.init(context);
        JAInitializer.initConfig(context);
        JAInitializer.initCore(context);
        UserPreferences.init(context);
        HabitPrefs.init(context);
        Urls.localEnv = true;
        Urls.testHost = cloud.baseUrl();
        JAHttpManager.init(context);
        // the dispatcher keeps the first sink of the process (other tests install theirs): the
        // app's own store takes its place, as at the app's start
        java.lang.reflect.Field sink = EventDispatcher.class.getDeclaredField("sink");
        sink.setAccessible(true);
        sink.set(null, null);
        EventDispatcher.setSink(new ApiCallbackBridge(context));
        api = ApiManager.getInstance(context);
        api.setLocalMode(false);
        Answer<LoginUserInfo> code = new Answer<>();
        api.getAccountModule().requestRegisterCode("ann@example.com", "captcha", 1, LoginUserInfo.class, code);
        code.await();
        Answer<LoginUserInfo> done = new Answer<>();
        api.getAccountModule().register("ann@example.com", "pw", cloud.lastCode("ann@example.com"), LoginUserInfo.class, done);
        token = done.await().value.getAccess_token();
        // Saved in preferences so the manager's later requests act for this account.
        UserPreferences.getInstance().setAccessToken(token);
        UserPreferences.getInstance().setUserName("ann@example.com");
        for (String id : new String[]{"1001", "1002", "1003"}) {
            Answer<BaseInfo> added = new Answer<>();
            api.getFileApi().registerDevice(token, id, null, "admin", "", "Cam" + id, 1, 4, "SN" + id, null, false, BaseInfo.class, added);
            // Code 1 is success for each registration.
            assertEquals(1, (int) added.await().code);
        }
    }

    @After
    public void tearDown() {
        DeviceListManager.getInstance().reset();
        cloud.stop();
    }

    /**
     * Keeps list order, so tests can check ordering as well as membership.
     */
    private static List<String> uids(List<DeviceWrapper> list) {
        List<String> ids = new ArrayList<>();
        for (DeviceWrapper wrapper : list) {
            ids.add(wrapper.getUID());
        }
        return ids;
    }

    private static DeviceListManager loaded() throws InterruptedException {
        return loaded(1);
    }

    /**
     * Counts only mode changes not marked fromCache, and waits for exactly one such change with
     * loading finished, so a cached answer alone never ends the wait.
     */
    private static DeviceListManager loaded(int flag) throws InterruptedException {
        DeviceListManager manager = DeviceListManager.getInstance(RuntimeEnvironment.getApplication());
        AtomicInteger loads = new AtomicInteger();
        DeviceListenerAdapter listener = new DeviceListenerAdapter() {
            @Override
            public void onModeChanged(int state, boolean fromCache) {
                if (!fromCache) {
                    loads.incrementAndGet();
                }
            }
        };
        assertTrue(manager.load(flag, listener));
        until(() -> loads.get() == 1 && !manager.isLoading());
        return manager;
    }

    @Test
    public void loadsPinsAndDeletes() throws Exception {
        DeviceListManager manager = loaded();
        List<String> ids = uids(manager.getDeviceList());
        assertEquals(3, ids.size());
        assertTrue(ids.containsAll(List.of("1001", "1002", "1003")));

        // A pinned device sorts ahead of the others.
        DeviceWrapper last = manager.findDevice(ids.get(2));
        // 1 is the waiting value; the loop ends when the callback reports another state or when
        // the pinned device is first in the list.
        AtomicInteger pinned = new AtomicInteger(1);
        manager.moveToTop(last, new DeviceListenerAdapter() {
            @Override
            public void onPageChanged(int state) {
                pinned.set(state);
            }
        });
        until(() -> manager.getDeviceList().get(0) == last || pinned.get() != 1);
        assertSame(last, manager.getDeviceList().get(0));

        // Deleting removes it from the account; the next load lists the others.
        AtomicInteger result = new AtomicInteger(1);
        manager.delete(manager.findDevice("1001"), new DeviceListenerAdapter() {
            @Override
            public void onPageChanged(int state) {
                result.set(state);
            }
        });
        until(() -> result.get() != 1);
        assertEquals(0, result.get());
        assertEquals(2, cloud.deviceCount("ann@example.com"));
        // A fresh load confirms the cloud no longer returns 1001.
        assertFalse(uids(loaded().getDeviceList()).contains("1001"));
    }

    @Test
    public void offlineLoadCachesTheListAndShowsItFirstNextTime() throws Exception {
        // online, the private store is fetched and a copy kept for offline use
        loaded(3).reset();
        // With the online load reset, local mode is switched on and device 5001 is added without a
        // token.
        api.setLocalMode(true);
        Answer<BaseInfo> added = new Answer<>();
        api.getFileApi().addDevice("5001", null, null, null, null, BaseInfo.class, added);
        assertEquals(1, (int) added.await().code);
        DeviceListManager manager = loaded(15);
        List<String> ids = uids(manager.getDeviceList());
        assertEquals(List.of("5001"), ids);
        // HabitPrefs holds the cached copy of the list, which now includes 5001.
        assertTrue(HabitPrefs.getDeviceList().contains("5001"));

        // the next offline start shows the cached list before anything answers
        manager.reset();
        cloud.stop();
        AtomicReference<List<String>> cached = new AtomicReference<>();
        assertTrue(manager.load(15, new DeviceListenerAdapter() {
            @Override
            public void onModeChanged(int state, boolean fromCache) {
                if (fromCache) {
                    cached.set(uids(manager.getDeviceList()));
                }
            }
        }));
        until(() -> cached.get() != null);
        // The cached list must equal the one loaded online, in the same order.
        assertEquals(ids, cached.get());
    }

    @Test
    public void deletesASharedAndAnIpDevice() throws Exception {
        // Another account shares its camera 3001 with this one; the returned share id is checked
        // after the delete.
        String shareId = cloud.shareDevice("bob@example.com", "3001", "ann@example.com");
        Answer<BaseInfo> stored = new Answer<>();
        api.getFileApi().setPrivateStore(token, "{\"order\":[],\"convenient\":[],\"ipList\":[{\"device_id\":\"77\","
                + "\"eseeid\":\"192.168.1.20\",\"port\":\"34567\",\"user\":\"admin\",\"pwd\":\"\","
                + "\"nickname\":\"Gate\",\"devicetype\":1,\"channel_count\":1}]}", BaseInfo.class, stored);
        assertEquals(1, (int) stored.await().code);
        DeviceListManager manager = loaded(3);
        DeviceWrapper shared = manager.findDevice("3001");
        DeviceWrapper ip = manager.findDevice("192.168.1.20:34567");
        assertTrue(shared.isFromShare() && ip.isIPDDNSDev());

        // Both kinds of device go through the same delete call, and each must report state 0.
        for (DeviceWrapper wrapper : new DeviceWrapper[]{shared, ip}) {
            AtomicInteger result = new AtomicInteger(1);
            manager.delete(wrapper, new DeviceListenerAdapter() {
                @Override
                public void onPageChanged(int state) {
                    result.set(state);
                }
            });
            until(() -> result.get() != 1);
            assertEquals(0, result.get());
        }
        // the share is given back and the IP device is gone from the account's store
        assertFalse(cloud.hasShare(shareId));
        manager.reset();
        List<String> ids = uids(loaded(3).getDeviceList());
        // Five devices before the deletes, three after: the cameras from setUp, with neither the
        // share nor the IP device.
        assertEquals(3, ids.size());
        assertFalse(ids.contains("3001") || ids.contains("192.168.1.20:34567"));
    }

    @Test
    public void helpCentreFindsTheSupportCompanyOfTheDevices() throws Exception {
        // Only 1002 gets company 7, so the other devices come back with -1.
        cloud.setCompany("1002", 7);
        loaded();
        AtomicReference<List<SupportCenterInfo.DataBean.DeviceBelongListBean>> belongs = new AtomicReference<>();
        HelpCenterUtils.getInstance().requestDeviceBelongs(RuntimeEnvironment.getApplication(), belongs::set, null);
        until(() -> belongs.get() != null);
        // One entry for each of the account's three devices.
        assertEquals(3, belongs.get().size());
        // The answer is also stored in the help centre's database cache and read back here per
        // device.
        HelpCenterCache.CacheSource db = HelpCenterCache.getInstance().getDatabaseCache(RuntimeEnvironment.getApplication());
        assertEquals(7, db.getDeviceBelong("1002").getCompany_id());
        assertEquals(-1, db.getDeviceBelong("1001").getCompany_id());
    }

    @Test
    public void listsGroupsAndDemos() throws Exception {
        // Front holds 1001 and 1002, Empty holds none, and the demo section Shops holds camera
        // 2001.
        cloud.addGroup("ann@example.com", "Front", "1001", "1002");
        cloud.addGroup("ann@example.com", "Empty");
        cloud.addDemo("Shops", "2001", 0, 1);
        DeviceListManager manager = loaded();

        // 1 means no answer yet; 0 is the success state.
        AtomicInteger groups = new AtomicInteger(1);
        DeviceGroupManager.getInstance().refresh(new DeviceListenerAdapter() {
            @Override
            public void onModeChanged(int state, boolean append) {
                groups.set(state);
            }
        });
        until(() -> groups.get() != 1);
        assertEquals(0, groups.get());
        // The first group wrapper has 2 channels, one for each camera in the group.
        assertEquals(2, DeviceGroupManager.getInstance().getWrappers().get(0).getChannelCount());
        // an empty group is dropped from the account
        until(() -> cloud.groupCount("ann@example.com") == 1);

        AtomicInteger demos = new AtomicInteger(1);
        manager.getDemoManager().load(new DeviceListenerAdapter() {
            @Override
            public void onModeChanged(int state, boolean fromCache) {
                demos.set(state);
            }
        }, RuntimeEnvironment.getApplication());
        until(() -> demos.get() != 1);
        assertEquals(List.of("Shops"), manager.getDemoManager().getSectionNames());
        assertEquals(1, manager.getDemoManager().getAllDemos().size());
    }

    @Test
    public void aGroupWhoseCameraLeftTheAccountKeepsAChannelForEachPane() throws Exception {
        cloud.addGroup("ann@example.com", "Front", "1001", "1002");
        DeviceListManager manager = loaded();
        refreshGroups();
        // This wrapper object is kept and compared again after the refresh below.
        DeviceWrapper group = DeviceGroupManager.getInstance().getWrappers().get(0);
        assertEquals(2, group.getDevice().getChannelCount());

        // 1002 leaves the account while the group list still names it
        AtomicInteger deleted = new AtomicInteger(1);
        manager.delete(manager.findDevice("1002"), new DeviceListenerAdapter() {
            @Override
            public void onPageChanged(int state) {
                deleted.set(state);
            }
        });
        until(() -> deleted.get() != 1);
        // The list and the groups are reloaded after the delete so the group is rebuilt without
        // 1002 in the account.
        loaded();
        refreshGroups();
        // The wrapper's channel count must still equal its device's count after one camera has
        // left.
        assertEquals(group.getChannelCount(), group.getDevice().getChannelCount());
    }

    /**
     * Refreshes the groups and waits until the listener reports any state other than the starting
     * 1.
     */
    private static void refreshGroups() throws InterruptedException {
        AtomicInteger groups = new AtomicInteger(1);
        DeviceGroupManager.getInstance().refresh(new DeviceListenerAdapter() {
            @Override
            public void onModeChanged(int state, boolean append) {
                groups.set(state);
            }
        });
        until(() -> groups.get() != 1);
    }

    @Test
    public void summerTimeRulesWithoutAZoneLeaveTheDeviceTimesUnshifted() throws Exception {
        DeviceWrapper wrapper = loaded().findDevice("1002");
        // what the camera reports of its clock: summer-time rules, no zone yet
        ((DeviceOption) wrapper.getDevice().getChannelConfig()).update(0, new JSONObject()
                .put("daylightSavingData", "{\"country\":\"EU\",\"offset\":60,\"week\":["
                        + "{\"type\":\"start\",\"month\":3,\"week\":5,\"weekday\":0,\"hour\":2,\"minute\":0},"
                        + "{\"type\":\"end\",\"month\":10,\"week\":5,\"weekday\":0,\"hour\":3,\"minute\":0}]}"));
        // The rule carries an offset of 60, yet with no zone set the display offset stays 0.
        assertEquals(0, wrapper.getDisplay().getTimeOffset());
    }

    @Test
    public void readsTheSimPackageOfA4gDevice() throws Exception {
        // SIM 89860001 expires one day from now (86,400,000 ms) and carries a recharge URL.
        cloud.addSimCard("89860001", "13800000000", 0, System.currentTimeMillis() + 86400000L, true,
                "http://127.0.0.1/recharge");
        DeviceWrapper wrapper = loaded().findDevice("1002");
        // what the camera reports of its SIM card
        ((DeviceOption) wrapper.getDevice().getChannelConfig())
                .update(0, new JSONObject().put("simType", "physical").put("iccid", "89860001"));

        // 99 is a waiting value that no callback here reports.
        AtomicInteger result = new AtomicInteger(99);
        PackageInfoSource sim = wrapper.getLTE();
        sim.applyPurchase(new CommandListener() {
            @Override
            public boolean handleConnectStatus(String host, int what, int arg) {
                return false;
            }

            @Override
            public void onCommandResult(String host, int what, int arg) {
                result.set(what);
            }
        }, true);
        until(() -> result.get() != 99);
        // 1 is success: the package is then available, and its title holds the recharge URL.
        assertEquals(1, result.get());
        assertTrue(sim.isAvailable());
        assertEquals("http://127.0.0.1/recharge", sim.getTitle());

        // an unknown card is refused
        ((DeviceOption) wrapper.getDevice().getChannelConfig()).update(0, new JSONObject().put("iccid", "0000"));
        result.set(99);
        new SimPackageManager(wrapper).applyPurchase(new CommandListener() {
            @Override
            public boolean handleConnectStatus(String host, int what, int arg) {
                return false;
            }

            @Override
            public void onCommandResult(String host, int what, int arg) {
                result.set(what);
            }
        }, true);
        until(() -> result.get() != 99);
        assertEquals(-1, result.get());
    }

    @Test
    public void lightModesFollowWhatTheCameraOffers() throws Exception {
        DeviceWrapper wrapper = loaded().findDevice("1003");
        ModeManager.initModes(RuntimeEnvironment.getApplication());
        ModeManager modes = new ModeManager(wrapper);
        // Before the camera reports any light settings, the mode type is 0.
        assertEquals(0, modes.getModeType(0));
        // what the camera reports of its light
        ((DeviceOption) wrapper.getDevice().getChannelConfig()).update(0, new JSONObject()
                .put("lightCtrl", 1).put("mode", "ir").put("supportedModes", new JSONArray().put("ir").put("light")));
        // Once the camera reports light control with ir and light supported, the type becomes 3
        // and nextMode alternates between the two.
        assertEquals(3, modes.getModeType(0));
        assertEquals("light", modes.nextMode(0, "ir"));
        assertEquals("ir", modes.nextMode(0, "light"));
    }

    @Test
    public void readsTheCloudStorageOfADevice() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        // A 30-day service bound to 1002 that began a day ago.
        cloud.addCloudService("ann@example.com", "1002", 0, now - 86400, now + 30 * 86400, false);
        // A seven-day service bound to no device, with its last flag true.
        cloud.addCloudService("ann@example.com", null, 0, now - 60, now + 7 * 86400, true);
        CloudService storage = loaded().findDevice("1002").getCloud();
        Answer<CloudServiceInfoList> list = new Answer<>();
        storage.loadServiceList(list);
        assertEquals(1, (int) list.await().code);
        assertTrue(HabitPrefs.isAvailableCloudStorage());
        // Type 0 lists the one service bound to 1002.
        assertEquals(1, storage.getServicesByType(0).size());
        // the unbound free service is offered as free goods
        assertEquals(1, storage.getServices().size());
    }
}
