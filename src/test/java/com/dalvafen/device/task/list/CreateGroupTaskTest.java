/*
 * Checks the create-group step against a local CloudServer. setUp registers a fresh account to get
 * a token. The test first adds a one-channel device with AddDeviceToServerTask to obtain a camera
 * id. It then runs CreateGroupTask with a group holding that id. The group list read back must
 * contain one group with the given name and camera. Both steps share one TaskProbe, and await
 * makes each callback-based cloud call blocking by polling the main looper.
 */
package com.dalvafen.device.task.list;

import android.app.Activity;
import android.content.Context;

import app.cloud.ApiManager;
import app.startup.AppInit;

import com.bravora.commonutils.network.AppPrefs;
import com.bravora.commonutils.prefs.UserPreferences;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.pojo.GroupSetupInfo;
import com.dalvafen.device.task.TaskProbe;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.device.DeviceGroupListInfo;
import com.dalvafen.http.pojo.device.DeviceListInfo;
import com.dalvafen.http.pojo.user.LoginUserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import stubs.cloud.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Device groups: the create-group step (ADD_GP_TO_SERVER) makes a group of the chosen cameras of
 * the account on the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateGroupTaskTest {
    /**
     * A fresh server per test instance, started in setUp and stopped in tearDown, so accounts
     * never carry over.
     */
    private final CloudServer cloud = new CloudServer();
    private ApiManager api;
    private String token;

    @Before
    public void setUp() throws Exception {
        cloud.start(0);
        Context context = RuntimeEnvironment.getApplication();
        UserPreferences.init(context);
        AppPrefs test = new AppPrefs(context, "test");
        test.setTestSwitch(true);
        test.setDevBetaServer(true);
        // Written with commit(), which is synchronous, so the host pointing at the local server is
        // stored before AppInit.init runs.
        context.getSharedPreferences("test", Context.MODE_PRIVATE).edit()
                .putString("dev_beta_server_host", cloud.baseUrl()).commit();
        AppInit.init(context);
        api = ApiManager.getInstance(context);
        api.setLocalMode(false);
        // With no assignment target, the explicit type argument fixes T as LoginUserInfo. The
        // result is discarded; only the code the server issues matters.
        CreateGroupTaskTest.<LoginUserInfo>await(cb -> api.getAccountModule().requestRegisterCode("ann@example.com", "captcha", 1, LoginUserInfo.class, cb));
        // Uses the code the server last issued for the address. The access token from this reply
        // authorises both steps and both list queries.
        LoginUserInfo user = await(cb -> api.getAccountModule().register("ann@example.com", "pw",
                cloud.lastCode("ann@example.com"), LoginUserInfo.class, cb));
        token = user.getAccess_token();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /**
     * Lets await wrap any api call that reports through a ResultCallback.
     */
    private interface Call<T> {
        void send(ResultCallback<Integer, T> callback);
    }

    /** Sends a call and waits for its answer, running the main looper meanwhile. */
    private static <T> T await(Call<T> call) throws InterruptedException {
        AtomicReference<T> result = new AtomicReference<>();
        // done separates "answered with null" from "not answered yet", which result alone cannot
        // tell apart.
        AtomicReference<Boolean> done = new AtomicReference<>(false);
        call.send(new ResultCallback<Integer, T>() {
            @Override
            public void onResultBack(Integer code, T value, IOException e) {
                // Stored whatever code or exception arrives, so a failed call can still return
                // null here.
                result.set(value);
                done.set(true);
            }
        });
        // At most 10 s, with each pass running the main looper and then sleeping 20 ms.
        long end = System.currentTimeMillis() + 10000;
        while (!done.get() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // Fails the test instead of returning null when the server never answered.
        assertTrue("no answer from the cloud", done.get());
        return result.get();
    }

    @Test
    public void createsGroupOfChosenCamera() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceSetupInfo info = new DeviceSetupInfo();
        info.setEseeId("123456789");
        info.setDeviceUser("admin");
        info.setDevicePassword("");
        info.setDeviceNick("Porch");
        // One channel, so the device read back below is expected to carry at least one camera
        // entry.
        info.setChannelCount(1);
        TaskProbe probe = new TaskProbe();
        AddDeviceToServerTask add = new AddDeviceToServerTask(activity, DeviceSetupTag.ADD_TO_SERVER, 0);
        add.setListener(probe);
        assertTrue(add.exec2(0, token, info));
        // Drains the add step's report first. Because the group step reuses this probe, its next()
        // must not see this one.
        assertEquals("finished", probe.next().kind);
        DeviceListInfo list = await(cb -> api.getFileApi().getDeviceList(token, null, 1, true, false,
                DeviceListInfo.class, cb));
        // The group is built from the server-assigned camera id of the first device's first
        // camera, not from the ESee id.
        long cameraId = list.getList().get(0).getCameralist().get(0).getCamera_id();

        GroupSetupInfo group = new GroupSetupInfo();
        group.setGroupName("Garden");
        // A single-element list, so the group holds only this camera.
        group.setIdList(Collections.singletonList(cameraId));
        CreateGroupTask task = new CreateGroupTask(activity, DeviceSetupTag.ADD_GP_TO_SERVER, 0);
        task.setListener(probe);
        // The return value must be true. The outcome comes later as the probe's next report.
        assertTrue(task.exec2(0, token, group));
        TaskProbe.Report report = probe.next();
        assertEquals("finished", report.kind);

        DeviceGroupListInfo groups = await(cb -> api.getFileApi().queryGroupList(token, false, false,
                DeviceGroupListInfo.class, cb));
        assertEquals(1, groups.getList().size());
        assertEquals("Garden", groups.getList().get(0).getGroup_name());
        // The group must store the same camera id it was given.
        assertEquals(cameraId, groups.getList().get(0).getCameralist().get(0).getCamera_id());
    }
}
