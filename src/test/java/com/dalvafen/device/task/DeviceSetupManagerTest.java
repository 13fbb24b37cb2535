/*
 * setUp starts the CloudServer and routes the app to it as its beta server, through the "test"
 * preferences. It then initialises the app and ApiManager, registers a user and stores that user's
 * token. addsDeviceByIdToAccount walks the manager's steps from start() until nextTag() returns
 * null. For each step, argsFor decides whether the test executes it or only starts it. Executed
 * steps report through TaskProbe and must finish. answer and waitAnswer share one answered flag,
 * so only one API call can be awaited at a time.
 */
package com.dalvafen.device.task;

import android.app.Activity;
import android.content.Context;

import app.cloud.ApiManager;
import app.startup.AppInit;

import com.bravora.commonutils.network.AppPrefs;
import com.bravora.commonutils.prefs.UserPreferences;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.dev.DeviceSetupType;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.pojo.DeviceTempListInfo;
import com.dalvafen.device.pojo.task.TaskErrorInfo;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.device.DeviceListInfo;
import com.dalvafen.http.pojo.user.LoginUserInfo;
import com.dalvafen.http.pojo.user.PrivateStoreInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import stubs.cloud.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Adding a device by its ID to the account: the SERVER chain of DeviceSetupManager run step by
 * step as the add screens run it, against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSetupManagerTest {
    private final CloudServer cloud = new CloudServer();
    private ApiManager api;
    private String token;

    @Before
    public void setUp() throws Exception {
        // baseUrl reads back the server's address, which is stored below as the beta host.
        cloud.start(0);
        Context context = RuntimeEnvironment.getApplication();
        UserPreferences.init(context);
        AppPrefs test = new AppPrefs(context, "test");
        test.setTestSwitch(true);
        test.setDevBetaServer(true);
        // commit writes at once, so the host is already stored when AppInit.init and
        // ApiManager.getInstance run next.
        context.getSharedPreferences("test", Context.MODE_PRIVATE).edit()
                .putString("dev_beta_server_host", cloud.baseUrl()).commit();
        AppInit.init(context);
        api = ApiManager.getInstance(context);
        api.setLocalMode(false);
        // Registering needs a code first; lastCode below reads the code the server issued for this
        // address.
        api.getAccountModule().requestRegisterCode("ann@example.com", "captcha", 1, LoginUserInfo.class, answer());
        waitAnswer();
        AtomicReference<LoginUserInfo> user = new AtomicReference<>();
        api.getAccountModule().register("ann@example.com", "pw", cloud.lastCode("ann@example.com"),
                LoginUserInfo.class, answer(user));
        waitAnswer();
        // This register answer's token is used for every later call, both direct and through the
        // manager's steps.
        token = user.get().getAccess_token();
        UserPreferences.getInstance().setAccessToken(token);
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /**
     * answer() resets this flag when the callback is created, not when the call is sent. So each
     * callback must be made right before its call, and waited on before the next one is made.
     */
    private final AtomicReference<Boolean> answered = new AtomicReference<>(false);

    private <T> ResultCallback<Integer, T> answer() {
        return answer(new AtomicReference<>());
    }

    private <T> ResultCallback<Integer, T> answer(AtomicReference<T> into) {
        answered.set(false);
        return new ResultCallback<Integer, T>() {
            @Override
            public void onResultBack(Integer code, T result, IOException e) {
                // The result is stored even when it is null with an error; waitAnswer only checks
                // that some answer came.
                into.set(result);
                answered.set(true);
            }
        };
    }

    private void waitAnswer() throws InterruptedException {
        // The wait runs for up to 10 s, idling the main looper each pass so callbacks posted there
        // get run.
        long end = System.currentTimeMillis() + 10000;
        while (!answered.get() && System.currentTimeMillis() < end) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue("no answer from the cloud", answered.get());
    }

    /** The arguments the add screens give a step, or null where they skip it (see Add2ServerActivity). */
    private Object[] argsFor(DeviceSetupTag tag, DeviceSetupInfo info) {
        // Any tag not listed falls to default and gets null, so the loop only starts that step.
        switch (tag) {
            case GET_DEVICE_LIST:
                return new Object[]{token};
            case CHECK_NICK_EXIST:
                return new Object[]{info};
            case ADD_TO_SERVER:
                // ADD_TO_SERVER runs only when lDeviceId is 0 and MODIFY_ON_SERVER only when it is
                // non-zero, so exactly one of the two is executed for a given info.
                return info.getlDeviceId() == 0 ? new Object[]{token, info} : null;
            case MODIFY_ON_SERVER:
                return info.getlDeviceId() != 0 ? new Object[]{token, info} : null;
            default:
                return null;
        }
    }

    @Test
    public void addsDeviceByIdToAccount() throws Exception {
        // A plain Activity is enough to host the manager here.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceSetupInfo info = new DeviceSetupInfo();
        info.setType(DeviceSetupType.SERVER);
        info.setEseeId("123456789");
        info.setDeviceUser("admin");
        info.setDevicePassword("");
        info.setDeviceNick("Porch");
        PrivateStoreInfo store = new PrivateStoreInfo();
        // The private store is given an empty IP list rather than none.
        store.setIpList(new ArrayList<>());
        info.setPrivateInfo(store);

        TaskProbe probe = new TaskProbe();
        DeviceSetupManager manager = new DeviceSetupManager(activity);
        manager.setType(DeviceSetupType.SERVER);
        manager.setDevice(probe);
        for (DeviceSetupTag tag = manager.start(); tag != null; tag = manager.nextTag()) {
            Object[] args = argsFor(tag, info);
            if (args == null) {
                // A skipped step is only started; continue goes straight to nextTag without
                // calling finishCurrent.
                manager.startCurrent();
                continue;
            }
            // executeCurrent must accept the arguments; the step's outcome then arrives as the
            // probe's next report.
            assertTrue(manager.executeCurrent(0, args));
            TaskProbe.Report report = probe.next();
            assertEquals(tag, report.tag);
            // The message joins the tag and the kind, so a failure names the step and what it
            // reported instead of finishing.
            assertEquals(tag + " " + report.kind, "finished", report.kind);
            if (tag == DeviceSetupTag.GET_DEVICE_LIST) {
                // the screens keep the account's list in the setup info for the name check
                DeviceTempListInfo known = new DeviceTempListInfo();
                // The list fetched by GET_DEVICE_LIST is copied into the info before
                // CHECK_NICK_EXIST, which receives that info as its only argument.
                known.setList(((DeviceListInfo) report.data).getList());
                info.setDeviceList(known);
            }
            // Each executed step is finished before nextTag moves the manager on.
            manager.finishCurrent();
        }

        AtomicReference<DeviceListInfo> list = new AtomicReference<>();
        // The list is fetched fresh from the server, so the checks see what the steps really
        // stored.
        api.getFileApi().getDeviceList(token, null, 1, true, false, DeviceListInfo.class, answer(list));
        waitAnswer();
        // Exactly one device, carrying the ID and nickname set on the info above.
        assertEquals(1, list.get().getList().size());
        assertEquals("123456789", list.get().getList().get(0).getEseeid());
        assertEquals("Porch", list.get().getList().get(0).getNickname());
    }

    @Test
    public void stateCodeReadsBackStepAndTimeout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceSetupManager manager = new DeviceSetupManager(activity);
        manager.setType(DeviceSetupType.SERVER);
        manager.setDevice(new TaskProbe());
        manager.start();
        // The first step is only started and never executed, so its state reads back as SKIP in
        // the decoded code.
        manager.startCurrent();
        // The step tag and timeout flag are encoded together; parseErrorInfo must return both,
        // along with each step's state.
        String code = manager.encodeState(DeviceSetupTag.GET_DEVICE_LIST, true);
        TaskErrorInfo error = DeviceSetupManager.parseErrorInfo(code);
        assertEquals(DeviceSetupTag.GET_DEVICE_LIST, error.getErrCode());
        assertTrue(error.isTimeout());
        assertEquals(TaskStateHelper.COMMON.SKIP, error.getStates().get(DeviceSetupTag.GET_DEVICE_LIST));
    }
}
