/*
 * Keeps the user's account, login, push, company and WeChat settings in the private
 * SharedPreferences file "user_key" through one shared instance. init must be called first: it
 * stores the context, builds a new instance and opens the file and a single Editor that every
 * setter reuses, and getInstance returns null before that. Each setter puts one value and calls
 * apply, which writes asynchronously. Getters read with per-key defaults, and several accessors
 * just forward to others under a second name. Some keys include the stored user name, so changing
 * the user name changes which values those methods see.
 */
package com.bravora.commonutils.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bravora.commonutils.utils.encryption.EncryptionUtil;

public class UserPreferences {

    /**
     * The read side; every getter goes through it.
     */
    private SharedPreferences prefs;
    /**
     * One Editor kept for the life of the instance and reused by every setter.
     */
    private SharedPreferences.Editor editor;

    private static Context context;

    /**
     * Replaced on each init call; references taken earlier keep their own prefs and editor.
     */
    private static UserPreferences instance;

    private UserPreferences() {

    }

    private void initEditor() {

        prefs = context.getSharedPreferences(
                "user_key", Context.MODE_PRIVATE
        );

        editor = prefs.edit();
    }

    public static void init(Context c) {

        context = c;

        instance = new UserPreferences();

        instance.initEditor();
    }

    public static UserPreferences getInstance() {
        return instance;
    }

    //Data default.
    private String emptyString = "";
    /**
     * Default for ints and longs that were never stored; some getters pass 0 or -1 literally
     * instead.
     */
    private int unsetInt = -1;
    private long unsetLong = -1;

    public void setShopLink(String shopLink) {
        editor.putString("shop_link", shopLink);
        editor.apply();
    }

    public String getShopLink() {
        // Returns "" when the link was never set.
        return prefs.getString("shop_link", "");
    }

    public void setAccessToken(String accessToken) {
        editor.putString("access_token", accessToken);
        editor.apply();
    }

    public void setAdSwitch(boolean adSwitch) {
        editor.putBoolean("ad_switch", adSwitch);
        editor.apply();
    }

    public void setAppStatement(int statement) {
        editor.putInt("app_statement", statement);
        editor.apply();
    }

    /**
     * 标志是否已设置过 体验模式
     */
    public boolean hasExperienceModeSetting() {
        // True once setShowExperienceMode has stored either value, which the false default of
        // getShowExperienceMode cannot show.
        return prefs.contains("is_show_experience_mode");
    }

    public void setShowExperienceMode(boolean isShowExperienceMode) {
        editor.putBoolean("is_show_experience_mode", isShowExperienceMode);
        editor.apply();
    }

    public void setEnablePush(boolean enablePush) {
        editor.putBoolean("enable_push", enablePush);
        editor.apply();
    }

    public void setCompanyNickName(String nickName) {
        editor.putString("key_company_nick_name", nickName);
        editor.apply();
    }

    public void setCompanyName(String name) {
        editor.putString("key_company_name", name);
        editor.apply();
    }

    public void setCompanyNum(int num) {
        editor.putInt("key_company_num", num);
        editor.apply();
    }

    public void setCompanyId(int id) {
        editor.putInt("key_company_id", id);
        editor.apply();
    }

    public void setBindPush(boolean bindPush) {
        editor.putBoolean("bind_push", bindPush);
        editor.apply();
    }

    public void setBindPushPlatform(String platform) {
        editor.putString("bind_push_platform", platform);
        editor.apply();
    }

    public void setBindPushRegisterId(String pushRegisterId) {
        // The same put-then-apply write as the other setters, chained in one statement.
        editor.putString("bind_push_register_id", pushRegisterId).apply();
    }

    public void setUnreadMessageNum(int unread) {
        editor.putInt("key_unread_message_num", unread);
        editor.apply();
    }

    public void setWechatPush(int wechatPush) {
        editor.putInt("wechat_push", wechatPush);
        editor.apply();
    }

    public void setWechatOpenId(String wechatOpenId) {
        editor.putString("wechat_open_id", wechatOpenId);
        editor.apply();
    }

    public void setWechatUnionId(String wechatUnionId) {
        editor.putString("wechat_union_id", wechatUnionId);
        editor.apply();
    }

    public void setLockTime(long time) {
        editor.putLong("lock_time", time);
        editor.apply();
    }

    public void setLoginType(int type) {
        editor.putInt("login_type", type);
        editor.apply();
    }

    public void setOdmAddType(int type) {
        editor.putInt("odm_add_type", type);
        editor.apply();
    }

    public void setBindMail(String mail) {
        editor.putString("bind_mail",mail);
        editor.apply();
    }

    public void setBindMobile(String mobile) {
        editor.putString("bind_mobile", mobile);
        editor.apply();
    }

    public void setAlermBindName(String name) {
        editor.putString("user_alerm_bindname",name);
        editor.apply();
    }

    public void setUserLoginMode(int loginMode) {
        editor.putInt("user_login_mode", loginMode);
        editor.apply();
    }

    public void setUserName(String name) {
        editor.putString("user_name", name);
        editor.apply();
    }

    public void setUserPassword(String pwd) {
        // Stored as EncryptionUtil.encode output; getUserPassword reverses it with decode.
        editor.putString("user_password", EncryptionUtil.encode(pwd));
        editor.apply();
    }

    public void setUserRememberPassword(boolean isRemember) {
        editor.putBoolean("user_remember_password", isRemember);
        editor.apply();
    }

    public void setUsualLoginName(String loginName) {
        editor.putString("key_usualloginname", loginName);
        editor.apply();
    }

    public void setWechatBindCache(String wechatCache) {
        editor.putString("wechat_bind_cache", wechatCache);
        editor.apply();
    }

    public void setCatBindState(boolean state) {
        editor.putBoolean("cat_bind_state", state);
        editor.apply();
    }

    public void setWechatBindState(int state) {
        editor.putInt("wechat_bind_state", state);
        editor.apply();
    }

    public void setQueryPushTime(long time) {
        editor.putLong("query_push_time", time);
        editor.apply();
    }

    public void setLoginTime(long time) {
        editor.putLong("login_time", time);
        editor.apply();
    }

    /**
     * Private; only getLoginLastTime writes this key.
     */
    private void setLoginLastTime(long time) {
        editor.putLong("login_last_time", time);
        editor.apply();
    }

    public void setExpireIn(long expireIn) {
        editor.putLong("expire_in", expireIn);
        editor.apply();
    }

    public void setIgnoreMessageTime(long time) {
        // The key is the current user name plus "-ignore_message_time", e.g.
        // "u1-ignore_message_time"; with no user name it is just "-ignore_message_time".
        editor.putLong(getUserName() + "-ignore_message_time", time);
        editor.apply();
    }

    public void setShockSwitch(boolean shockSwitch) {
        editor.putBoolean("shock_switch", shockSwitch);
        editor.apply();
    }

    public void setLineBindState(boolean state) {
        editor.putBoolean("line_bind_state", state);
        editor.apply();
    }

    public void setWechatBinding(boolean binding) {
        editor.putBoolean("wechat_binding", binding);
        editor.apply();
    }


    public void setWechatNickName(String name) {
        editor.putString("wechat_nick_name", name);
        editor.apply();
    }

    public void setWechatHeadUrl(String url) {
        editor.putString("wechat_head_url", url);
        editor.apply();
    }

    public void setWechatToken(String token) {
        editor.putString("wechat_token", token);
        editor.apply();
    }

    public Boolean getShowExperienceMode() {
        return prefs.getBoolean("is_show_experience_mode", false);
    }

    public String getAccessToken() {
        return prefs.getString("access_token", emptyString);
    }

    public boolean isAdSwitch() {
        // Defaults to true when never set, as isShockSwitch and isUserRememberPassword also do.
        return prefs.getBoolean("ad_switch", true);
    }

    public String getAuthCode() {
        return prefs.getString("auth_code", emptyString);
    }

    public boolean isBindPush() {
        return prefs.getBoolean("bind_push", false);
    }

    public String getBindMail() {
        // Returns null rather than "" when nothing was stored; getBindMobile does the same.
        return prefs.getString("bind_mail", null);
    }

    public String getBindMobile() {
        return prefs.getString("bind_mobile", null);
    }

    public boolean isCatBindState() {
        return prefs.getBoolean("cat_bind_state", false);
    }

    public int getCompanyId() {
        // 0 when no company id was stored.
        return prefs.getInt("key_company_id", 0);
    }

    public String getCompanyName() {
        return prefs.getString("key_company_name", emptyString);
    }

    public String getCompanyNickName() {
        return prefs.getString("key_company_nick_name", emptyString);
    }

    public boolean isEnablePush() {
        return prefs.getBoolean("enable_push", false);
    }

    public String getFcmRegisterId() {
        return prefs.getString("fcm_register_id", emptyString);
    }

    public long getIgnoreMessageTime() {
        return prefs.getLong(getUserName() + "-ignore_message_time", 0);
    }

    public void setAccessTokenAlt(String accessToken) {
        // Prefixed with the digest of the user name, so each account has its own entry; with no
        // user name the key is just "access_token_alt".
        editor.putString(getEncryptUserName() + "access_token_alt", accessToken);
        editor.apply();
    }

    public String getAccessTokenAlt() {
        return prefs.getString(getEncryptUserName() + "access_token_alt", emptyString);
    }

    public String getAlermBindName() {
        return prefs.getString("user_alerm_bindname", emptyString);
    }

    public long getLoginLastTime() {
        // Returns the stored value, then overwrites it with login_time. Example: last 100, login
        // 200; the first call returns 100 and stores 200, a second call returns 200. Yields -1
        // when never set.
        long lastTime = prefs.getLong("login_last_time", unsetLong);
        setLoginLastTime(getLoginTime());
        return lastTime;
    }

    public long getLockTime() {
        return prefs.getLong("lock_time", 0L);
    }

    private long getLoginTime() {
        return prefs.getLong("login_time", unsetLong);
    }

    public int getLoginType() {
        // unsetInt makes -1 mean no login type was stored.
        return prefs.getInt("login_type", unsetInt);
    }

    public int getOdmAddType() {
        return prefs.getInt("odm_add_type", 0);
    }

    public String getBindPushPlatform() {
        return prefs.getString("bind_push_platform", "");
    }

    public String getBindPushRegisterId() {
        return prefs.getString("bind_push_register_id", "");
    }

    public long getQueryPushTime() {
        return prefs.getLong("query_push_time", 0L);
    }

    public int getUserLoginMode() {
        return prefs.getInt("user_login_mode", unsetInt);
    }

    public String getUserName() {
        return prefs.getString("user_name", emptyString);
    }

    /**
     * The user name as a digest, for keys of per-account settings that must not show the
     * account; "" while nobody is logged in.
     */
    public String getEncryptUserName() {
        String name = getUserName();
        return TextUtils.isEmpty(name) ? "" : EncryptionUtil.digest(name);
    }

    public String getAccount() {
        return getUserName();
    }

    public String getToken() {
        return getAccessToken();
    }

    /** How the account was typed: 1 user name, 2 e-mail, 3 phone number. */
    public void setAccountType(int type) {
        editor.putInt("account_type", type);
        editor.apply();
    }

    public int getAccountType() {
        // Defaults to 1 when no type was stored.
        return prefs.getInt("account_type", 1);
    }

    /** How the account was typed (see setAccountType): 2 is an e-mail. */
    public int getAccountSource() {
        return getAccountType();
    }

    public void setLoginMode(int loginMode) {
        setUserLoginMode(loginMode);
    }

    public int getLoginMode() {
        return getUserLoginMode();
    }

    /** The push service the phone receives through. */
    public void setPushType(int type) {
        editor.putInt("push_type", type);
        editor.apply();
    }

    public int getPushType() {
        // 0 when no push type was stored.
        return prefs.getInt("push_type", 0);
    }

    /** The way devices are added that the user picked last (the ODM add type). */
    public void setAddDeviceMode(int mode) {
        setOdmAddType(mode);
    }

    /** Whether the user chose to skip signing (the daily sign-in). */
    public boolean isSignSkipped() {
        return prefs.getBoolean("sign_skipped", false);
    }

    /** The id this phone is known by to the push service (its push registration id). */
    public String getDeviceId() {
        return getBindPushRegisterId();
    }

    public String getUserPassword() {
        // With nothing stored, decode receives "", so the result then depends on
        // EncryptionUtil.decode.
        return EncryptionUtil.decode(prefs.getString("user_password", emptyString));
    }

    public boolean isUserRememberPassword() {
        return prefs.getBoolean("user_remember_password", true);
    }

    public String getUsualLoginName() {
        return prefs.getString("key_usualloginname", emptyString);
    }

    public String getWechatBindCache() {
        return prefs.getString("wechat_bind_cache", emptyString);
    }

    public int getWechatBindState() {
        // -1 when no bind state was stored, as getWechatPush also returns.
        return prefs.getInt("wechat_bind_state", -1);
    }

    public boolean isShockSwitch() {
        return prefs.getBoolean("shock_switch", true);
    }

    public boolean isLineBindState() {
        return prefs.getBoolean("line_bind_state", false);
    }

    public boolean isWechatBinding() {
        return prefs.getBoolean("wechat_binding", false);
    }

    public String getWechatHeadUrl() {
        return prefs.getString("wechat_head_url", emptyString);
    }

    public String getWechatNickName() {
        return prefs.getString("wechat_nick_name", emptyString);
    }

    public String getWechatOpenId() {
        return prefs.getString("wechat_open_id", emptyString);
    }

    public String getWechatPublicQrcode() {
        return prefs.getString("wechat_public_qrcode", emptyString);
    }

    public String getWechatUnionId() {
        return prefs.getString("wechat_union_id", emptyString);
    }

    public String getWechatRefreshToken() {
        return prefs.getString("wechat_refresh_token", emptyString);
    }

    public int getUnreadMessageNum() {
        // 0 when no count was stored.
        return prefs.getInt("key_unread_message_num", 0);
    }

    public String getWechatToken() {
        return prefs.getString("wechat_token", emptyString);
    }

    public long getExpireIn() {
        // Uses unsetLong, so -1 means no expiry was stored.
        return prefs.getLong("expire_in", unsetLong);
    }

    public int getWechatPush() {
        return prefs.getInt("wechat_push", -1);
    }

    public void setWechatPublicQrcode(String wechatPublicQrcode) {
        editor.putString("wechat_public_qrcode", wechatPublicQrcode);
        editor.apply();
    }

}
