/*
 * Builds one analytics log entry as a key-value map: a subclass fills its own fields in
 * beforeGenContent, then getContent adds the shared device, network, app and user fields to that
 * same map. upload asks the subclass to verifySelf and hands the entry to MessageDispatcher only
 * when that passes. afterUpload runs on both paths. Each instance owns one mutable map that is
 * reused across calls, while the start time and the uid counter are static and shared by every
 * entry.
 */
package com.dalvafen.http.log;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.CallSuper;

import com.dalvafen.bussiness.message.Message2;
import com.dalvafen.bussiness.message.MessageDispatcher;
import com.dalvafen.bussiness.message.Uploadable;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.utils.encryption.EncryptionUtil;
import com.bravora.commonutils.utils.NetworkUtils;
import com.bravora.commonutils.utils.AppUtils;
import com.bravora.commonutils.utils.DeviceUtils;
import com.bravora.commonutils.utils.AppIdentity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

import app.startup.AppInit;
import app.cloud.Urls;

public abstract class BaseLog implements Uploadable, Message2 {

    private static final String TOPIC = "APP";
    /**
     * 操作系统名称
     */
    private static final String SYSTEM_NAME = "Android";
    /**
     * Set by the first constructor that finds it zero and never reset, so every uid in the process
     * uses the first entry's creation time.
     */
    private static long STARTTIME; // 首个日志创建时间
    /**
     * Shared counter that keeps each uid source string distinct within the process.
     */
    private static AtomicInteger LOG_ATOMIC_UID = new AtomicInteger(0);

    public BaseLog() {
        if (STARTTIME == 0) {
            STARTTIME = System.currentTimeMillis();
        }
    }

    /**
     * Live field map: get, put and remove edit it, and getContent returns this same object rather
     * than a copy.
     */
    private final Map<String, Object> mMap = new HashMap<>();

    /**
     * Rewrites the common fields on every call and overwrites subclass values under the same keys.
     * ipaddr and chn are only put when non-empty, so a value from an earlier call stays in the map
     * if they later turn empty.
     */
    private void appendBaseLog() {
        mMap.put("appv", AppUtils.getVersionName(AppInit.getContext()));
        mMap.put("sysn", SYSTEM_NAME);
        mMap.put("pmod", DeviceUtils.getModel());
        mMap.put("sysb", DeviceUtils.getBrand());
        mMap.put("sysv", DeviceUtils.getSystemVersion());
        mMap.put("apprb", Urls.extraPath);
        if (!TextUtils.isEmpty(HabitPrefs.getIpAddr())) {
            mMap.put("ipaddr", HabitPrefs.getIpAddr()); // 终端IP
        }

        // 渠道号
        String channel = getApkChannel();
        if (!TextUtils.isEmpty(channel)) {
            mMap.put("chn", channel);
        }
        int netType = NetworkUtils.getNetworkType(AppInit.getContext());
        String netTypeName;
        // Network code 0 and any unlisted code fall back to "WIFI", so a code of 5 is reported as
        // WIFI.
        switch (netType) {
            case 1:
                netTypeName = "WIFI";
                break;
            case 2:
                netTypeName = "2G";
                break;
            case 3:
                netTypeName = "3G";
                break;
            case 4:
                netTypeName = "4G";
                break;
            case 0:
            default:
                netTypeName = "WIFI";
                break;
        }
        mMap.put("user", UserPreferences.getInstance().getUserName()); // 授权账号
        mMap.put("pma", NetworkUtils.getMacAddress(AppInit.getContext())); // MAC 地址
        mMap.put("nett", netTypeName); // 网络类型：WIFI 3G 2G
        mMap.put("netp", NetworkUtils.getOperatorName(AppInit.getContext())); // 运营商
        mMap.put("netip", NetworkUtils.getIpAddress(AppInit.getContext())); // IP 地址
        mMap.put("urid", getUserId());

        // uid
        mMap.put("uid", getLogUid());
    }

    /**
     * 获取渠道号
     */
    private String getApkChannel() {
        // Reads the AD_CHANNEL meta-data entry from the app's own package info. It returns null
        // when the context or package manager is missing or the lookup fails.
        String channel = null;
        Context context = AppInit.getContext();
        if (context != null) {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                try {
                    channel = packageManager.getApplicationInfo(
                            context.getPackageName(), android.content.pm.PackageManager.GET_META_DATA
                    ).metaData.getString("AD_CHANNEL");
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return channel;
    }

    protected final Object get(String key) {
        return mMap.get(key);
    }

    /**
     * Subclass fields are generated first and the common fields last, so on any key clash the
     * common value wins.
     */
    @Override
    @CallSuper
    public final Map<String, Object> getContent() {
        // 生成内容
        beforeGenContent();
        // 附加公共内容
        appendBaseLog();
        return mMap;
    }

    @Override
    public String getJson() {
        // Regenerating the map also advances the uid counter before JSONObject serializes it.
        getContent();
        return new JSONObject(mMap).toString();
    }

    protected String getLogUid() {
        // The source joins start time, app identity id and counter with underscores, e.g.
        // "<start>_<id>_3" for the third uid, and is then passed to EncryptionUtil.digest.
        String uidSource = STARTTIME + "_" + AppIdentity.getInstance().getId() + "_" + LOG_ATOMIC_UID.incrementAndGet();
        return EncryptionUtil.digest(uidSource.getBytes());
    }

    @Override
    public int getTag() {
        return hashCode();
    }

    protected String getUserId() {
        // Takes the second dash-separated part of the access token, so "a-b-c" gives "b". An empty
        // token gives "". A token without a dash fails at the [1] index; that error is caught and
        // "" is returned.
        String userId = "";
        String token = UserPreferences.getInstance().getAccessToken();
        try {
            if (!TextUtils.isEmpty(token)) {
                userId = token.split("-")[1];
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return userId;
    }

    protected final void put(String key, Object val) {
        mMap.put(key, val);
    }

    protected final Object remove(String key){
        return mMap.remove(key);
    }

    protected abstract void beforeGenContent();

    protected abstract boolean verifySelf();

    /**
     * 在 upload 中 verifySelf 之后调用，无论校验是否通过
     */
    protected void afterUpload() {
    }

    @Override
    public final boolean upload() {
        // The return value reports only whether the entry was dispatched.
        if (!verifySelf()) {
            afterUpload();
            return false;
        }
        MessageDispatcher.dispatch(this);
        afterUpload();
        return true;
    }

    @Override
    public Map<String, Object> getContent(boolean usePreset) {
        // With usePreset false only subclass fields are generated, but the map still holds any
        // common fields from an earlier getContent call.
        if (usePreset) {
            return getContent();
        } else {
            // 生成内容
            beforeGenContent();
            return mMap;
        }
    }

    @Override
    public String getTopic() {
        return TOPIC;
    }

    @Override
    public String getAcceptPlatform() {
        // EventLogTracker.accepts takes only ALL or ONLY_ANS, so entries that keep this default
        // are rejected there.
        return "ONLY_ALI";
    }
}
