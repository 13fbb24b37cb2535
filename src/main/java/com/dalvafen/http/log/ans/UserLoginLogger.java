/*
 * Records one login attempt: Msg, Status and UserLoginMode keep values in fields, and
 * beforeGenContent turns them into log fields together with a timestamp taken at generation time.
 * The log is valid only once a login mode of zero or more has been set.
 */
package com.dalvafen.http.log.ans;

import android.text.TextUtils;

import com.bravora.commonutils.utils.LogEncodeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UserLoginLogger extends CommonANSLogger implements UserLoginCollector {

    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    private List<String> mMsgList;
    private boolean loginStatus;
    /**
     * -1 means unset; verifySelf rejects the log until UserLoginMode stores a value of 0 or more.
     */
    private int loginType = -1;

    @Override
    public void Msg(String msg) {
        // The list is created even for an empty message, which adds nothing; beforeGenContent then
        // skips the empty list.
        if (mMsgList == null) {
            mMsgList = new ArrayList<>();
        }

        if (!TextUtils.isEmpty(msg)) {
            mMsgList.add(LogEncodeUtils.encryptMsgLogin(msg));
        }
    }

    @Override
    public void Status(boolean status) {
        loginStatus = status;
    }

    @Override
    public void UserLoginMode(int type) {
        loginType = type;
    }

    @Override
    protected boolean verifySelf() {
        return loginType > -1;
    }

    @Override
    public String getSource() {
        return "Userlogin";
    }

    @Override
    protected void beforeGenContent() {
        super.beforeGenContent();
        // The time recorded is when content is generated, not when the login happened, formatted
        // as year-month-day hours:minutes:seconds.
        put("Userlogintime", dateFormat.format(System.currentTimeMillis()));
        put("Status", loginStatus ? "成功" : "失败");

        if (mMsgList != null && !mMsgList.isEmpty()) {
            put("Msg", mMsgList);
        }

        // Codes 0 to 9 each map to one fixed label, for example 5 to Google; a mode above 9 passes
        // verifySelf but writes no UserLoginMode.
        switch (loginType) {
            case 0:
                put("UserLoginMode", "本地");
                break;
            case 1:
                put("UserLoginMode", "账号");
                break;
            case 2:
                put("UserLoginMode", "邮箱");
                break;
            case 3:
                put("UserLoginMode", "手机（密码登录）");
                break;
            case 4:
                put("UserLoginMode", "微信");
                break;
            case 5:
                put("UserLoginMode", "Google");
                break;
            case 6:
                put("UserLoginMode", "苹果");
                break;
            case 7:
                put("UserLoginMode", "line");
                break;
            case 8:
                put("UserLoginMode", "手机（一键登录）");
                break;
            case 9:
                put("UserLoginMode", "手机（验证码登录）");
                break;
        }
    }
}
