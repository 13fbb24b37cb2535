package com.bradelor.moduleperson.activity.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.base.BaseActivity;
import com.bradelor.moduleperson.business.cancellation.CancellationActivity;
import com.bravora.commonutils.download.TaskExecutor;
import com.bravora.commonutils.network.ActivityStack;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.prefs.UserPreferences;
import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.dalvafen.modulelist.analytics.DeviceListManager;

import app.cloud.ApiManager;

/**
 * The account settings screen of the personal centre (routed from the personal centre's menu):
 * it signs the account out, or leads to the account cancellation; its login helper signs the
 * WeChat login out of the phone.
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_activity_setting);
        initBackButton();
        setTitleText(getString(R.string.person_settings_title));
        findViewById(R.id.person_setting_logout).setOnClickListener(v -> logoutAndRestart(this, false));
        findViewById(R.id.person_setting_cancel_account).setOnClickListener(
                v -> startActivity(new Intent(this, CancellationActivity.class)));
    }

    public static LoginHelper getLoginHelper(Context context) {
        return new LoginHelper(context.getApplicationContext());
    }

    /**
     * Signs the account out of the phone and opens login. Order matters. The session listener gets
     * the old token before the token is cleared. Then stored credentials, device caches and the
     * device list are reset, all activities are finished, and the login screen opens,
     * is_cancellation telling it that the account was deleted. Login type 3 also runs the login
     * helper's logout on a background executor.
     */
    public static void logoutAndRestart(Activity activity, boolean cancelled) {
        UserPreferences userManager = UserPreferences.getInstance();
        ActivityStack.PushListener sessionListener = ActivityStack.getPushListener();
        if (sessionListener != null) {
            sessionListener.onUnbindPush(userManager.getAccessToken());
        }
        if (userManager.getLoginType() == 3) {
            LoginHelper helper = getLoginHelper(activity);
            TaskExecutor.getInstance().execute(helper::logout);
        }
        userManager.setUserName("");
        userManager.setExpireIn(0L);
        userManager.setAccessToken("");
        userManager.setUserPassword("");
        userManager.setBindMobile(null);
        userManager.setBindMail(null);
        userManager.setWechatToken("");
        userManager.setWechatBindState(-1);
        userManager.setLineBindState(false);
        userManager.setAppStatement(1);

        HabitPrefs.setDeviceList("");
        HabitPrefs.setSingleDevice(false);
        HabitPrefs.setNotRemindPromo(false);
        DeviceListManager.getInstance(activity).reset();
        ApiManager.peekInstance().setLocalMode(false);
        ActivityStack.getInstance().finishAllActivities();
        IRouter builder = Router.build("com.dalvafen.modulelogin.business.MainLoginActivity");
        builder.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        builder.with("is_cancellation", cancelled);
        builder.go(activity);
    }

    /**
     * Ends the third-party (WeChat, login type 3) sign-in kept on the phone.
     */
    public static class LoginHelper {

        private final Context context;

        LoginHelper(Context context) {
            this.context = context;
        }

        /** Forgets the WeChat account the phone signed in with. */
        public void logout() {
            UserPreferences prefs = UserPreferences.getInstance();
            prefs.setWechatOpenId("");
            prefs.setWechatUnionId("");
            prefs.setWechatNickName("");
            prefs.setWechatHeadUrl("");
            prefs.setWechatBindCache("");
        }
    }
}
