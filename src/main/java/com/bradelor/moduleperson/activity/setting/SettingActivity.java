package com.bradelor.moduleperson.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.base.BaseActivity;
import com.bradelor.moduleperson.business.cancellation.CancellationActivity;
import com.bravora.commonutils.prefs.UserPreferences;

/**
 * The account settings screen of the personal centre (routed from the personal centre's menu):
 * it leads to the account cancellation; its login helper signs the WeChat login out of the phone.
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_activity_setting);
        initBackButton();
        setTitleText(getString(R.string.person_settings_title));
        findViewById(R.id.person_setting_cancel_account).setOnClickListener(
                v -> startActivity(new Intent(this, CancellationActivity.class)));
    }

    public static LoginHelper getLoginHelper(Context context) {
        return new LoginHelper(context.getApplicationContext());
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
