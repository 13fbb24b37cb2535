package app.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.device.DeviceListInfo;
import com.dalvafen.http.pojo.share.ShareRemoveInfo;
import com.dalvafen.http.pojo.share.ShareUserInfo;
import com.dalvafen.http.pojo.user.LoginUserInfo;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The calls the share manager rests on: the owner's shared devices with their users, and revoking
 * one share (only the owner's own, once).
 */
@RunWith(RobolectricTestRunner.class)
public class ShareListTest {

    private final CloudTestSupport support = new CloudTestSupport();
    private ApiManager api;
    private String token;

    @Before
    public void setUp() throws Exception {
        api = support.start();
        CloudTestSupport.Answer<LoginUserInfo> code = new CloudTestSupport.Answer<>();
        api.getAccountModule().requestRegisterCode("eve@example.com", "captcha", 1, LoginUserInfo.class, code);
        code.await();
        CloudTestSupport.Answer<LoginUserInfo> done = new CloudTestSupport.Answer<>();
        api.getAccountModule().register("eve@example.com", "pw", support.cloud.lastCode("eve@example.com"), LoginUserInfo.class, done);
        token = done.await().value.getAccess_token();
    }

    @After
    public void tearDown() {
        support.stop();
    }

    private DeviceListInfo shared() throws Exception {
        CloudTestSupport.Answer<DeviceListInfo> list = new CloudTestSupport.Answer<>();
        api.getTokenModule().getShareDeviceList(token, DeviceListInfo.class, list);
        assertEquals(1, (int) list.await().code);
        return list.value;
    }

    private int remove(String shareId) throws Exception {
        CloudTestSupport.Answer<ShareRemoveInfo> removed = new CloudTestSupport.Answer<>();
        api.getTokenModule().removeShare(token, shareId, 1, ShareRemoveInfo.class, removed);
        return removed.await().code;
    }

    @Test
    public void sharedUserIsListedAndRevokedOnce() throws Exception {
        CloudTestSupport.Answer<BaseInfo> added = new CloudTestSupport.Answer<>();
        api.getFileApi().registerDevice(token, "100200300", null, "admin", "", "Door", 1, 4, "SN1", null, false, BaseInfo.class, added);
        assertEquals(1, (int) added.await().code);
        // A newly added device has no share yet, so the shared list counts zero.
        assertEquals(0, shared().getCount());

        CloudTestSupport.Answer<BaseInfo> share = new CloudTestSupport.Answer<>();
        api.getTokenModule().getShareQRCode(token, "100200300", 1, 3600L, 3600L, BaseInfo.class, share);
        // The share code sits in the reply's result as JSON under share_token. acceptShare acts as
        // the other user taking it.
        String shareCode = JsonParser.parseString(share.await().value.getResult()).getAsJsonObject().get("share_token").getAsString();
        support.cloud.acceptShare(shareCode, "bob@example.com");

        DeviceListInfo list = shared();
        assertEquals(1, list.getCount());
        // Each shared device lists its users in target_user, and each entry carries the share_id
        // that removeShare needs.
        ShareUserInfo bob = list.getList().get(0).getTarget_user().get(0);
        assertEquals("bob@example.com", bob.getUsername());

        assertEquals(1, remove(bob.getShare_id()));
        assertEquals(0, shared().getCount());
        // Revoking the same share a second time must not succeed.
        assertNotEquals(1, remove(bob.getShare_id()));
    }
}
