/*
 * Drives the two cloud rebind screens end to end against the cloud held by person. setUp signs in,
 * gives only DEVICE a fake camera, registers both ids to the account, sets both cameras' cloud
 * capabilities and maps the two screen routes. Each test adds a plan, fills the device and plan
 * lists with loadList before the screen opens, picks a plan row and presses rebind. It then checks
 * the result dialog's text, the cloud's recording status on channel 0 of each camera, the camera's
 * own cloud option and the cloud_id the reloaded device list holds.
 */
package com.bradelor.moduleperson.activity.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.jagles.channel.FakeCamera;
import com.bradelor.moduleperson.PersonTestSupport;
import com.bradelor.moduleperson.R;
import com.bravora.commonutils.dialog.ButtonDialog;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.modulesrc.StringResourceIds;
import com.chenenyu.router.Router;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.cloud.CloudBindResultInfo;
import com.dalvafen.http.pojo.cloud.CloudServiceInfoList;
import com.dalvafen.modulelist.analytics.DeviceListManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import app.cloud.ApiManager;

/**
 * Cloud rebind: a plan the account bought and has not bound yet is bound to the camera from the
 * rebind screen; the cloud and the camera record to it and the result dialog says so. An offline
 * camera's plan is moved to an online one.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudRebindActivityV2Test {

    /**
     * Registered to the account in setUp but, unlike DEVICE, given no FakeCamera; the tests use it
     * as the second camera, the one that takes or gives up a plan.
     */
    private static final String OFFLINE = "100200399";

    private final PersonTestSupport person = new PersonTestSupport();

    @Before
    public void setUp() throws Exception {
        person.signIn(false);
        // Only DEVICE gets a fake camera, with cloud enabled; the tests later read its channel 0
        // cloud option to see that the camera itself was switched to record.
        FakeCamera.install(PersonTestSupport.DEVICE + " pw 1 awake=true cloudEnabled=true model=\"IPC\"");
        register(PersonTestSupport.DEVICE);
        register(OFFLINE);
        // Both ids get the same capability value for the signed-in user, so the two cameras differ
        // only in whether they have a fake device.
        person.cloud.setCapabilities(PersonTestSupport.USER, PersonTestSupport.DEVICE, 5);
        person.cloud.setCapabilities(PersonTestSupport.USER, OFFLINE, 5);
        // the partner configuration sells cloud storage
        HabitPrefs.setEnableCloudStore(true);
        // Maps each route string to its activity class so Router.build(...).go(home) in the tests
        // reaches the screen; a route string must match the one given to Router.build character
        // for character.
        Router.handleRouteTable(routes -> {
            routes.put("com.bradelor.moduleperson.activity.cloud.CloudRebindActivityV2", CloudRebindActivityV2.class);
            routes.put("com.bradelor.moduleperson.activity.cloud.CloudOfflineRebindActivityV2", CloudOfflineRebindActivityV2.class);
        });
    }

    /**
     * Registers uid to the account through the file API and holds the test until the callback
     * runs; the one-element array lets the anonymous callback hand back its code, and any nonzero
     * code ends the wait, whatever its value.
     */
    private void register(String uid) {
        int[] added = {0};
        // Each device gets its own serial from its id, e.g. SN100200399 for OFFLINE.
        ApiManager.peekInstance().getFileApi().registerDevice(person.token, uid, null, "admin", "pw", "Door", 1, 1, "SN" + uid, null,
                false, BaseInfo.class, new ResultCallback<Integer, BaseInfo>() {
                    @Override
                    public void onResultBack(Integer code, BaseInfo info, IOException e) {
                        added[0] = code;
                    }
                });
        PersonTestSupport.waitFor(() -> added[0] != 0);
    }

    /** Loads the device list and the account's plans, as the device list does before it offers a rebind. */
    private void loadList() {
        // Devices come first: findDevice(DEVICE) below reads the list this fills, and the plan
        // load runs on that device's cloud object.
        person.loadDevices();
        int[] loaded = {0};
        DeviceListManager.getInstance().findDevice(PersonTestSupport.DEVICE).getCloud()
                .loadServiceList(new ResultCallback<Integer, CloudServiceInfoList>() {
                    @Override
                    public void onResultBack(Integer code, CloudServiceInfoList list, IOException e) {
                        loaded[0] = code;
                    }
                });
        PersonTestSupport.waitFor(() -> loaded[0] != 0);
    }

    @After
    public void tearDown() {
        person.stop();
    }

    /**
     * Returns the content text of the newest ButtonDialog; the wait needs both a ButtonDialog on
     * top and text in it, so a dialog whose text has not been set yet is not read as an empty
     * result.
     */
    private static String dialogText() {
        PersonTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ButtonDialog
                && ((ButtonDialog) ShadowDialog.getLatestDialog()).contentTv.getText().length() > 0);
        return ((ButtonDialog) ShadowDialog.getLatestDialog()).contentTv.getText().toString();
    }

    @Test
    public void bindsAnUnboundPlanToTheCamera() {
        // Cloud times are in seconds: the plan below runs from 60 s ago to 30 * 86400 = 2,592,000
        // s (30 days) ahead, and its device is null, so the account owns it but no camera has it.
        long now = System.currentTimeMillis() / 1000;
        person.cloud.addCloudService(PersonTestSupport.USER, null, 0, now - 60, now + 30 * 86400, false);
        loadList();

        Activity home = PersonTestSupport.home();
        Router.build("com.bradelor.moduleperson.activity.cloud.CloudRebindActivityV2")
                .with("uid_key", PersonTestSupport.DEVICE).go(home);
        // The route carried uid_key DEVICE, so this screen binds the chosen plan to that camera.
        CloudRebindActivityV2 screen = PersonTestSupport.open(home, CloudRebindActivityV2.class);
        RecyclerView plans = screen.findViewById(R.id.rv_crb_cloudlist);
        // One row, for the single unbound plan added above; the enabled check comes after the
        // click that selects it.
        PersonTestSupport.waitFor(() -> plans.getChildCount() == 1);
        PersonTestSupport.click(plans.getChildAt(0));
        assertTrue(screen.mRebindBtn.isEnabled());
        PersonTestSupport.click(screen.mRebindBtn);

        // bound on the cloud, recording switched on there and on the camera, then the result
        assertEquals(screen.getSourceString(StringResourceIds.CLOUD_REBIND_FINISHED), dialogText());
        // The cloud now reports status 1 for DEVICE on channel 0 of this user.
        assertEquals(1, person.cloud.cloudStatus(PersonTestSupport.USER, PersonTestSupport.DEVICE, 0));
        ChannelHost camera = DeviceListManager.getInstance().findDevice(PersonTestSupport.DEVICE).getDevice();
        assertTrue(camera.getOptions().isChannelCloudOn(0));

        // confirmed: the list shows the camera with its plan, and the app goes home (the main route)
        PersonTestSupport.click(((ButtonDialog) ShadowDialog.getLatestDialog()).confirmTv);
        // The started activity's class name is compared with the main route constant rather than a
        // class literal.
        assertEquals(com.dalvafen.modulelogin.business.helper.LoginNavigator.MAIN_ROUTE, PersonTestSupport.nextStarted(screen).getComponent().getClassName());
        // A cloud_id above 0 shows the device list now holds the bound plan for the camera's first
        // channel entry.
        assertTrue(DeviceListManager.getInstance().findDevice(PersonTestSupport.DEVICE).getInfo().getCameralist().get(0).getCloud_id() > 0);
    }

    @Test
    public void aPlanTakenMeanwhileIsNotBound() {
        long now = System.currentTimeMillis() / 1000;
        // The plan id is kept for the bind request below and for the final check on OFFLINE.
        int plan = person.cloud.addCloudService(PersonTestSupport.USER, null, 0, now - 60, now + 30 * 86400, false);
        loadList();
        Activity home = PersonTestSupport.home();
        Router.build("com.bradelor.moduleperson.activity.cloud.CloudRebindActivityV2")
                .with("uid_key", PersonTestSupport.DEVICE).go(home);
        CloudRebindActivityV2 screen = PersonTestSupport.open(home, CloudRebindActivityV2.class);
        RecyclerView plans = screen.findViewById(R.id.rv_crb_cloudlist);
        // The screen's plan row is loaded here, before the plan is taken, so it still offers that
        // plan when rebind is pressed.
        PersonTestSupport.waitFor(() -> plans.getChildCount() == 1);
        PersonTestSupport.click(plans.getChildAt(0));

        // another phone of the account binds the plan to the other camera first
        Integer[] taken = {null};
        // Binds the plan to OFFLINE directly through the request API, with the id and channel 0 in
        // the JSON body, e.g. [{"cloud_id":12, "channel":0}] for a plan id of 12.
        ApiManager.peekInstance().getRequestApi().cloudBind(person.token, OFFLINE, "[{\"cloud_id\":" + plan + ", \"channel\":0}]",
                CloudBindResultInfo.class, new ResultCallback<Integer, CloudBindResultInfo>() {
                    @Override
                    public void onResultBack(Integer code, CloudBindResultInfo info, IOException e) {
                        // A null info maps to -1 so the wait still ends; the assertion below then
                        // fails on -1 instead of the test hanging.
                        taken[0] = info == null ? -1 : info.getBind_status();
                    }
                });
        PersonTestSupport.waitFor(() -> taken[0] != null);
        // The other bind must report 1 before the screen tries, so the screen's attempt is on a
        // plan already taken.
        assertEquals(1, (int) taken[0]);

        PersonTestSupport.click(screen.mRebindBtn);
        // The screen's attempt fails and its result dialog shows the bind-failed text.
        assertEquals(screen.getSourceString(StringResourceIds.CLOUD_BIND_FAILED), dialogText());
        // Devices are reloaded so the cloud_id checks read the cloud's current bindings, not those
        // loadList saw: DEVICE has none, OFFLINE holds the plan.
        person.loadDevices();
        assertEquals(0, DeviceListManager.getInstance().findDevice(PersonTestSupport.DEVICE).getInfo().getCameralist().get(0).getCloud_id());
        assertEquals(plan, DeviceListManager.getInstance().findDevice(OFFLINE).getInfo().getCameralist().get(0).getCloud_id());
    }

    @Test
    public void movesAPlanOffAnOfflineCamera() {
        long now = System.currentTimeMillis() / 1000;
        // This plan is already bound to OFFLINE on channel 0, started one day (86400 s) ago and
        // ending 30 days ahead.
        int plan = person.cloud.addCloudService(PersonTestSupport.USER, OFFLINE, 0, now - 86400, now + 30 * 86400, false);
        loadList();

        Activity home = PersonTestSupport.home();
        // The offline rebind route gets the online camera in uid_key; the plan to move is picked
        // from the screen's list.
        Router.build("com.bradelor.moduleperson.activity.cloud.CloudOfflineRebindActivityV2")
                .with("uid_key", PersonTestSupport.DEVICE).go(home);
        CloudOfflineRebindActivityV2 screen = PersonTestSupport.open(home, CloudOfflineRebindActivityV2.class);
        // the offline camera's group, then its plan
        RecyclerView plans = screen.findViewById(R.id.rv_cor_device_list);
        // OFFLINE holds a single plan, so exactly two rows show, and index 1 is the plan row.
        PersonTestSupport.waitFor(() -> plans.getChildCount() == 2);
        PersonTestSupport.click(plans.getChildAt(1));
        PersonTestSupport.click(screen.findViewById(R.id.btn_cor_rebind));

        // This screen reports through a MessageDialog, not a ButtonDialog, so dialogText() does
        // not fit; the wait again needs text in the dialog.
        PersonTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog
                && ((MessageDialog) ShadowDialog.getLatestDialog()).messageView.getText().length() > 0);
        assertEquals(screen.getSourceString(StringResourceIds.rebind_done),
                ((MessageDialog) ShadowDialog.getLatestDialog()).messageView.getText().toString());
        // the plan left the offline camera for the online one, which records to it
        assertEquals(0, person.cloud.cloudStatus(PersonTestSupport.USER, OFFLINE, 0));
        assertEquals(1, person.cloud.cloudStatus(PersonTestSupport.USER, PersonTestSupport.DEVICE, 0));
        ChannelHost camera = DeviceListManager.getInstance().findDevice(PersonTestSupport.DEVICE).getDevice();
        assertTrue(camera.getOptions().isChannelCloudOn(0));
        // Reloaded so the cloud_id checks see the moved plan: on DEVICE now, and 0 on OFFLINE.
        person.loadDevices();
        assertEquals(plan, DeviceListManager.getInstance().findDevice(PersonTestSupport.DEVICE).getInfo().getCameralist().get(0).getCloud_id());
        assertEquals(0, DeviceListManager.getInstance().findDevice(OFFLINE).getInfo().getCameralist().get(0).getCloud_id());
    }
}
