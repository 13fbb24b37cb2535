package app.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import com.bravora.commonutils.prefs.UserPreferences;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.device.DeviceListInfo;
import com.dalvafen.http.pojo.user.LoginUserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Account jobs against the cloud stand-in: register with a code, log in, wrong password, reset the
 * password, and the token refresh on a server token error.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountApiTest {

    private final CloudTestSupport support = new CloudTestSupport();
    private ApiManager api;

    @Before
    public void setUp() throws Exception {
        api = support.start();
    }

    @After
    public void tearDown() {
        support.stop();
    }

    private LoginUserInfo register(String user, String password) throws Exception {
        CloudTestSupport.Answer<LoginUserInfo> code = new CloudTestSupport.Answer<>();
        api.getAccountModule().requestRegisterCode(user, "captcha", 1, LoginUserInfo.class, code);
        assertEquals(1, (int) code.await().code);
        CloudTestSupport.Answer<LoginUserInfo> done = new CloudTestSupport.Answer<>();
        api.getAccountModule().register(user, password, support.cloud.lastCode(user), LoginUserInfo.class, done);
        assertEquals(1, (int) done.await().code);
        return done.value;
    }

    /**
     * Returns the whole Answer rather than the value, so callers can check a failed login's code
     * and error fields.
     */
    private CloudTestSupport.Answer<LoginUserInfo> login(String user, String password) throws Exception {
        CloudTestSupport.Answer<LoginUserInfo> answer = new CloudTestSupport.Answer<>();
        api.getAccountModule().login(user, password, LoginUserInfo.class, answer);
        return answer.await();
    }

    @Test
    public void registerLogInAndWrongPassword() throws Exception {
        register("ann@example.com", "secret1");

        CloudTestSupport.Answer<LoginUserInfo> ok = login("ann@example.com", "secret1");
        assertEquals(1, (int) ok.code);
        assertNotNull(ok.value.getAccess_token());

        // A wrong password answers with callback code -2. After this first failed try, the reply's
        // times field reads 4.
        CloudTestSupport.Answer<LoginUserInfo> wrong = login("ann@example.com", "nope");
        assertEquals(-2, (int) wrong.code);
        assertEquals(3208, wrong.value.getError());
        assertEquals(4, wrong.value.getTimes());
    }

    @Test
    public void wrongRegisterCodeIsRefused() throws Exception {
        CloudTestSupport.Answer<LoginUserInfo> code = new CloudTestSupport.Answer<>();
        api.getAccountModule().requestRegisterCode("bob@example.com", "captcha", 1, LoginUserInfo.class, code);
        code.await();
        CloudTestSupport.Answer<LoginUserInfo> done = new CloudTestSupport.Answer<>();
        api.getAccountModule().register("bob@example.com", "pw", "000000x", LoginUserInfo.class, done);
        assertEquals(-2, (int) done.await().code);
        assertEquals(3238, done.value.getError());
        assertEquals(3209, login("bob@example.com", "pw").value.getError());
    }

    @Test
    public void resetPassword() throws Exception {
        register("cat@example.com", "old-pw");
        CloudTestSupport.Answer<BaseInfo> code = new CloudTestSupport.Answer<>();
        api.getAccountModule().sendResetPasswordCode("cat@example.com", true, "captcha", 1, BaseInfo.class, code);
        assertEquals(1, (int) code.await().code);
        CloudTestSupport.Answer<BaseInfo> reset = new CloudTestSupport.Answer<>();
        api.getAccountModule().resetPassword("cat@example.com", support.cloud.lastCode("cat@example.com"), "new-pw", BaseInfo.class, reset);
        assertEquals(1, (int) reset.await().code);

        assertEquals(3208, login("cat@example.com", "old-pw").value.getError());
        assertEquals(1, (int) login("cat@example.com", "new-pw").code);
    }

    @Test
    public void changedPasswordLogsIn() throws Exception {
        String token = register("eve@example.com", "secret1").getAccess_token();
        CloudTestSupport.Answer<BaseInfo> change = new CloudTestSupport.Answer<>();
        api.getAccountModule().changePassword(token, "secret1", "new-pw", BaseInfo.class, change);
        assertEquals(1, (int) change.await().code);

        assertEquals(3208, login("eve@example.com", "secret1").value.getError());
        assertEquals(1, (int) login("eve@example.com", "new-pw").code);
    }

    @Test
    public void expiredTokenIsRefreshedAndStored() throws Exception {
        String token = register("dan@example.com", "pw").getAccess_token();
        // The token is stored as well, because the refresh replaces the stored token and the test
        // watches for that change.
        UserPreferences.getInstance().setAccessToken(token);
        support.cloud.expireToken(token);
        // Moves the Robolectric clock on by four seconds before the call. The refresh throttle is
        // timed by this clock.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(4));

        CloudTestSupport.Answer<DeviceListInfo> list = new CloudTestSupport.Answer<>();
        api.getFileApi().getDeviceList(token, null, 1, true, false, DeviceListInfo.class, list);
        // The call made with the expired token still fails with 305; the refresh happens apart
        // from this answer.
        assertEquals(-2, (int) list.await().code);
        assertEquals(305, list.value.getError());

        CloudTestSupport.until(() -> !token.equals(UserPreferences.getInstance().getAccessToken()));
        String renewed = UserPreferences.getInstance().getAccessToken();
        CloudTestSupport.Answer<DeviceListInfo> again = new CloudTestSupport.Answer<>();
        api.getFileApi().getDeviceList(renewed, null, 1, true, false, DeviceListInfo.class, again);
        assertEquals(1, (int) again.await().code);
    }

    @Test
    public void unknownTokenIsNotRenewed() throws Exception {
        // An unknown token gets 302 rather than 305, and the test expects no refresh for it.
        UserPreferences.getInstance().setAccessToken("not-a-token");
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(4));
        CloudTestSupport.Answer<BaseInfo> list = new CloudTestSupport.Answer<>();
        api.getFileApi().getDeviceList("not-a-token", null, 1, true, false, BaseInfo.class, list);
        assertEquals(302, list.await().value.getError());
        // Sleeps and runs the main looper twice, so that a refresh started on another thread would
        // have landed before the stored token is checked.
        Thread.sleep(300);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Thread.sleep(300);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals("not-a-token", UserPreferences.getInstance().getAccessToken());
    }
}
