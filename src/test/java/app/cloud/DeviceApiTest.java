package app.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bravora.commonutils.prefs.UserPreferences;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.base.BaseNewApiResp;
import com.dalvafen.http.pojo.device.DeviceListInfo;
import com.dalvafen.http.pojo.message.AlertMessageList;
import com.dalvafen.http.pojo.user.LoginUserInfo;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Device jobs through ApiManager's modules against the cloud stand-in, and the local
 * ("experience") mode that answers from the local store.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceApiTest {

    private final CloudTestSupport support = new CloudTestSupport();
    private ApiManager api;
    private String token;

    @Before
    public void setUp() throws Exception {
        api = support.start();
        // Cloud mode is set explicitly, and tearDown sets it again, because
        // localModeAnswersFromLocalStore switches local mode on.
        api.setLocalMode(false);
        CloudTestSupport.Answer<LoginUserInfo> code = new CloudTestSupport.Answer<>();
        api.getAccountModule().requestRegisterCode("eve@example.com", "captcha", 1, LoginUserInfo.class, code);
        code.await();
        CloudTestSupport.Answer<LoginUserInfo> done = new CloudTestSupport.Answer<>();
        api.getAccountModule().register("eve@example.com", "pw", support.cloud.lastCode("eve@example.com"), LoginUserInfo.class, done);
        token = done.await().value.getAccess_token();
        UserPreferences.getInstance().setAccessToken(token);
    }

    @After
    public void tearDown() {
        api.setLocalMode(false);
        support.stop();
    }

    private int add(String eseeId) throws Exception {
        CloudTestSupport.Answer<BaseInfo> added = new CloudTestSupport.Answer<>();
        // Every add uses the same credentials, nickname Door and serial; only the device id
        // differs.
        api.getFileApi().registerDevice(token, eseeId, null, "admin", "", "Door", 1, 4, "SN1", null, false, BaseInfo.class, added);
        return added.await().code;
    }

    private List<com.dalvafen.http.pojo.device.DeviceInfo> list() throws Exception {
        CloudTestSupport.Answer<DeviceListInfo> list = new CloudTestSupport.Answer<>();
        api.getFileApi().getDeviceList(token, null, 1, true, false, DeviceListInfo.class, list);
        assertEquals(1, (int) list.await().code);
        return list.value.getList();
    }

    @Test
    public void addRenameShareAndDelete() throws Exception {
        assertEquals(1, add("100200300"));
        // A second add of the same id is refused with -2, and the list still shows the first
        // device.
        assertEquals(-2, add("100200300"));
        assertEquals("Door", list().get(0).getNickname());

        CloudTestSupport.Answer<BaseInfo> renamed = new CloudTestSupport.Answer<>();
        // Keeps the id and credentials and changes only the nickname, which the next list call
        // must show.
        api.getFileApi().modifyDevice(token, "100200300", null, "admin", "", "Garage", 1, 4, null, null, 0, null, false, "eve@example.com", BaseInfo.class, renamed);
        assertEquals(1, (int) renamed.await().code);
        assertEquals("Garage", list().get(0).getNickname());

        CloudTestSupport.Answer<BaseInfo> share = new CloudTestSupport.Answer<>();
        // Both numbers are in seconds: 3600, and 30 * 24 * 3600 = 2592000. The test checks only
        // that the result text carries a share_token.
        api.getTokenModule().getShareQRCode(token, "100200300", 1, 3600L, 30 * 24 * 3600L, BaseInfo.class, share);
        assertEquals(1, (int) share.await().code);
        assertTrue(share.value.getResult().contains("share_token"));

        CloudTestSupport.Answer<BaseInfo> deleted = new CloudTestSupport.Answer<>();
        // Unbinding takes the device_id that the list reports, not the id the device was added
        // with.
        api.getFileApi().unbindDevice(token, list().get(0).getDevice_id(), false, BaseInfo.class, deleted);
        assertEquals(1, (int) deleted.await().code);
        assertTrue(list().isEmpty());
    }

    @Test
    public void alarmsAndCloudServices() throws Exception {
        add("555");
        support.cloud.addAlarm("555", 1, 1700000000L);
        support.cloud.addAlarm("555", 2, 1700000100L);

        CloudTestSupport.Answer<AlertMessageList> alarms = new CloudTestSupport.Answer<>();
        // The reply type is passed as a TypeToken Type here instead of a Class.
        api.getFileApi().getAlertMessages(token, "555", 0, 10, "2023-11-14", new TypeToken<AlertMessageList>() {
        }.getType(), alarms);
        assertEquals(1, (int) alarms.await().code);
        assertEquals(2, alarms.value.getList().size());
        assertEquals(1700000100L, alarms.value.getList().get(1).getTime());

        CloudTestSupport.Answer<BaseInfo> services = new CloudTestSupport.Answer<>();
        api.getRequestApi().getCloudServiceList(BaseInfo.class, services);
        assertEquals(1, (int) services.await().code);
        // The cloud-service list is requested without a token or device argument, and its raw
        // result must name device 555.
        assertTrue(services.value.getResult().contains("\"eseeid\":\"555\""));
    }

    @Test
    public void localModeAnswersFromLocalStore() throws Exception {
        support.stop();
        api.setLocalMode(true);
        CloudTestSupport.Answer<BaseInfo> added = new CloudTestSupport.Answer<>();
        // The local add takes no token. The later list call still passes one, yet answers from the
        // local store with device 777.
        api.getFileApi().addDevice("777", "", "", "777", "", BaseInfo.class, added);
        assertEquals(1, (int) added.await().code);

        CloudTestSupport.Answer<DeviceListInfo> list = new CloudTestSupport.Answer<>();
        api.getFileApi().getDeviceList(token, null, 1, true, false, DeviceListInfo.class, list);
        assertEquals(1, (int) list.await().code);
        assertEquals("777", list.value.getList().get(0).getEseeid());
    }
}
