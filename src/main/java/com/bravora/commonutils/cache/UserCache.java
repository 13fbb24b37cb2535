/*
 * Holds login and account data for the current user in its own private SharedPreferences file,
 * behind a single instance. initialize stores the context, builds the instance and opens the file;
 * getInstance returns null until then. Each setter puts one value and commits it synchronously,
 * and each getter reads with a default. Strings default to empty (the bind mail and mobile getters
 * default to null), ints and longs to -1, booleans to false and the app statement to 0. The
 * password passes through EncryptionUtil on both write and read, so only its encoded form is
 * stored.
 */
package com.bravora.commonutils.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravora.commonutils.utils.encryption.EncryptionUtil;

/**
 * @class：用户信息缓存
 */
public class UserCache {

    /**
     * Replaced by each initialize call, so instances fetched earlier keep the previous preference
     * handles.
     */
    private static UserCache mUserCache;

    //UserInfoCache变量
    public static final String KEY_USER_ACCESS_TOKEN = "access_token";
    public static final String KEY_USER_NAME = "user_name";
    public static final String KEY_USER_EXPIRE_IN = "expire_in";
    public static final String KEY_USER_PWD = "user_password";
    public static final String KEY_USER_LOGIN_TYPE = "login_type";
    private static final String KEY_USER_LOGIN_MODE = "user_login_mode";
    public static final String KEY_USER_LOGIN_LAST_TIME = "login_last_time";
    private static final String KEY_USER_BIND_PUSH = "bind_push";
    private static final String KEY_USER_BIND_PUSH_PLATFORM = "bind_push_platform";
    public static final String KEY_USER_BIND_MAIL = "bind_mail";
    public static final String KEY_USER_BIND_MOBILE = "bind_mobile";
    public static final String KEY_USER_WECHAT_TOKEN = "wechat_token";
    public static final String KEY_USER_WECHAT_REFRESH_TOKEN = "wechat_refresh_token";
    public static final String KEY_USER_WECHAT_OPEN_ID = "wechat_open_id";
    private static final String KEY_USER_WECHAT_HEAD_URL = "wechat_head_url";
    private static final String KEY_USER_WECHAT_NICK_NAME = "wechat_nick_name";
    private static final String KEY_USER_WECHAT_BIND_STATE = "wechat_bind_state";
    private static final String KEY_USER_JPUSH_REGISTER_ID = "jpush_register_id";
    public static final String KEY_USER_WECHAT_UNION_ID = "wechat_union_id";
    private static final String KEY_USER_HWPUSH_REGISTER_ID = "hwpush_register_id";
    private static final String KEY_USER_FCM_REGISTER_ID = "fcm_register_id";
    private static final String KEY_USER_WECHAT_BINDING = "wechat_binding";
    private static final String KEY_USER_APP_STATEMENT = "app_statement";
    //登录类型
    public static final int NORMAL_TYPE_LOGIN = 0;
    public static final int WECHAT_TYPE_LOGIN = 1;
    public static final int COGNITO_TYPE_LOGIN = 2;

    /**
     * Set in the constructor to "", -1 and -1. The getters fall back to these when a key is
     * absent.
     */
    private String mDefaultString;
    private int mDefaultInt;
    private long mDefaultLong;

    private SharedPreferences mSP;
    private SharedPreferences.Editor mEditor;
    /**
     * Static, so the private init method can reach it after initialize has assigned it.
     */
    private static Context mContext;
    private static final String SAVE_USER_KEY = "user_key";//SharedPreferences存储key

    private UserCache() {
        mDefaultString = "";
        mDefaultInt = -1;
        mDefaultLong = -1;
    }

    /**
     * The context must be assigned before init runs, because init reads mContext to open the file.
     */
    public static void initialize(Context context) {
        mContext = context;
        mUserCache = new UserCache();
        mUserCache.init();
    }

    public static UserCache getInstance() {
        return mUserCache;
    }

    /**
     * One editor is opened here and reused by every setter.
     */
    private void init() {
        mSP = mContext.getSharedPreferences(SAVE_USER_KEY, Context.MODE_PRIVATE);
        mEditor = mSP.edit();
    }

    public void setAccessToken(String value) {
        mEditor.putString(KEY_USER_ACCESS_TOKEN, value);
        // commit blocks the calling thread until the value is written.
        mEditor.commit();
    }

    public String getAccessToken() {
        return mSP.getString(KEY_USER_ACCESS_TOKEN, mDefaultString);
    }

    public void setUserName(String value) {
        mEditor.putString(KEY_USER_NAME, value);
        mEditor.commit();
    }

    public String getUserName() {
        return mSP.getString(KEY_USER_NAME, mDefaultString);
    }

    public void setExpireIn(long value) {
        mEditor.putLong(KEY_USER_EXPIRE_IN, value);
        mEditor.commit();
    }

    public long getExpireIn() {
        // -1 means no expiry has been stored.
        return mSP.getLong(KEY_USER_EXPIRE_IN, mDefaultLong);
    }

    /**
     * The value passed through EncryptionUtil.encode is what gets stored, not the plain text.
     */
    public void setUserPassword(String value) {
        mEditor.putString(KEY_USER_PWD, EncryptionUtil.encode(value));
        mEditor.commit();
    }

    public String getUserPassword() {
        // Reverses the encoding from setUserPassword. KEY_USER_PWD is public, so any other writer
        // of this key must also store the encoded form, or decode will receive data it did not
        // produce.
        return EncryptionUtil.decode(mSP.getString(KEY_USER_PWD, mDefaultString));
    }

    public void setLoginType(int value) {
        mEditor.putInt(KEY_USER_LOGIN_TYPE, value);
        mEditor.commit();
    }

    public int getLoginType() {
        return mSP.getInt(KEY_USER_LOGIN_TYPE, mDefaultInt);
    }

    public void setUserLoginMode(int value) {
        mEditor.putInt(KEY_USER_LOGIN_MODE, value);
        mEditor.commit();
    }

    public int getUserLoginMode() {
        return mSP.getInt(KEY_USER_LOGIN_MODE, mDefaultInt);
    }

    public void setLastTime(long value) {
        mEditor.putLong(KEY_USER_LOGIN_LAST_TIME, value);
        mEditor.commit();
    }

    /**
     * The primitive from getLong is autoboxed into a Long; it is -1 when no time is stored.
     */
    public Long getLastTime() {
        return mSP.getLong(KEY_USER_LOGIN_LAST_TIME, mDefaultLong);
    }

    public void setBindPush(boolean value) {
        mEditor.putBoolean(KEY_USER_BIND_PUSH, value);
        mEditor.commit();
    }

    public boolean isBindPush() {
        return mSP.getBoolean(KEY_USER_BIND_PUSH, false);
    }

    public void setPushPlatform(String value) {
        mEditor.putString(KEY_USER_BIND_PUSH_PLATFORM, value);
        mEditor.commit();
    }

    public String getPushPlatform() {
        return mSP.getString(KEY_USER_BIND_PUSH_PLATFORM, "");
    }

    public void setBindMail(String value) {
        mEditor.putString(KEY_USER_BIND_MAIL, value);
        mEditor.commit();
    }

    public String getBindMail() {
        // Defaults to null rather than "", so callers can tell a mail that was never stored from
        // an empty one.
        return mSP.getString(KEY_USER_BIND_MAIL, null);
    }

    public void setBindMobile(String value) {
        mEditor.putString(KEY_USER_BIND_MOBILE, value);
        mEditor.commit();
    }

    public String getBindMobile() {
        // Like getBindMail, this returns null rather than "" when nothing is stored.
        return mSP.getString(KEY_USER_BIND_MOBILE, null);
    }

    public void setWeChatToken(String token) {
        mEditor.putString(KEY_USER_WECHAT_TOKEN, token);
        mEditor.commit();
    }

    public String getWeChatToken() {
        return mSP.getString(KEY_USER_WECHAT_TOKEN, mDefaultString);
    }

    public void setWeChatOpenId(String token) {
        mEditor.putString(KEY_USER_WECHAT_OPEN_ID, token);
        mEditor.commit();
    }

    public String getWeChatOpenId() {
        return mSP.getString(KEY_USER_WECHAT_OPEN_ID, mDefaultString);
    }

    public void setWeChatRefreshToken(String token) {
        mEditor.putString(KEY_USER_WECHAT_REFRESH_TOKEN, token);
        mEditor.commit();
    }

    public String getWeChatRefreshToken() {
        return mSP.getString(KEY_USER_WECHAT_REFRESH_TOKEN, mDefaultString);
    }

    public String getWeChatHeadUrl() {
        return mSP.getString(KEY_USER_WECHAT_HEAD_URL, mDefaultString);
    }

    public void setWeChatHeadUrl(String url) {
        mEditor.putString(KEY_USER_WECHAT_HEAD_URL, url);
        mEditor.commit();
    }

    public String getWeChatNickname() {
        return mSP.getString(KEY_USER_WECHAT_NICK_NAME, mDefaultString);
    }

    public void setWeChatNickname(String value) {
        mEditor.putString(KEY_USER_WECHAT_NICK_NAME, value);
        mEditor.commit();
    }

    public int getWeChatBindState() {
        // -1 when no bind state has been stored.
        return mSP.getInt(KEY_USER_WECHAT_BIND_STATE, -1);
    }

    public void setWeChatBindState(int value) {
        mEditor.putInt(KEY_USER_WECHAT_BIND_STATE, value);
        mEditor.commit();
    }

    public boolean isWeChatBinding(){
        // false when the flag has never been written.
        return mSP.getBoolean(KEY_USER_WECHAT_BINDING, false);
    }

    public void setWeChatBinding(boolean isBinding){
        mEditor.putBoolean(KEY_USER_WECHAT_BINDING, isBinding);
        mEditor.commit();
    }

    public String getJPushRegisterID() {
        return mSP.getString(KEY_USER_JPUSH_REGISTER_ID, mDefaultString);
    }

    public void setJPushRegisterID(String RID) {
        mEditor.putString(KEY_USER_JPUSH_REGISTER_ID, RID);
        mEditor.commit();
    }

    public void setWeChatUnionId(String token) {
        mEditor.putString(KEY_USER_WECHAT_UNION_ID, token);
        mEditor.commit();
    }

    public String getWeChatUnionId() {
        return mSP.getString(KEY_USER_WECHAT_UNION_ID, mDefaultString);
    }

    public void setHWPushRegisterID(String token) {
        mEditor.putString(KEY_USER_HWPUSH_REGISTER_ID, token);
        mEditor.commit();
    }

    public String getHWPushRegisterID() {
        return mSP.getString(KEY_USER_HWPUSH_REGISTER_ID, mDefaultString);
    }

    public void setFCMPushRegisterID(String token) {
        mEditor.putString(KEY_USER_FCM_REGISTER_ID, token);
        mEditor.commit();
    }

    public String getFCMPushRegisterID() {
        return mSP.getString(KEY_USER_FCM_REGISTER_ID, mDefaultString);
    }

    public void setAppStatement(int value) {
        mEditor.putInt(KEY_USER_APP_STATEMENT, value);
        mEditor.commit();
    }

    public int getAppStatement() {
        // Defaults to 0, unlike the other int getters, which default to -1.
        return mSP.getInt(KEY_USER_APP_STATEMENT, 0);
    }

}
