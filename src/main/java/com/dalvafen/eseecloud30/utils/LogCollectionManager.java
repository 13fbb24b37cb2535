/*
 * Collects log fields per module and uploads them as one JSON string merged with app, phone and
 * network details. The lazily created singleton needs a Context through init; until then every
 * upload is silently dropped. Callers either buffer fields with addData and flush them with
 * asyncUploadLog(), which sends the buffer and then clears it, or send one field at once with
 * asyncUploadLog(module, key, content). The buffer holds only one module's fields at a time, and
 * its methods synchronize on the instance so adding and flushing do not interleave.
 */
package com.dalvafen.eseecloud30.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.app.jagles.helper.upload.Kp2pUploadHelper;
import com.dalvafen.http.api.VRCamOpenApi;
import com.bravora.commonutils.cache.UserCache;
import com.bravora.commonutils.utils.AppVersionUtil;
import com.bravora.commonutils.utils.NetworkUtil;
import com.bravora.commonutils.utils.PhoneUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LogCollectionManager {

    private static final String TOPIC = "APP";
    private static final String SYSTEM_NAME = "Android";

    /**
     * volatile together with the double check in getInstance lets other threads see a fully built
     * instance.
     */
    private volatile static LogCollectionManager instance;

    private Context mContext;
    private String mCurrentModule;
    private Map<String, Object> mDataMap;

    /**
     * The outer check skips locking once the instance exists; the inner one stops two threads that
     * both saw null from creating two instances.
     */
    public static LogCollectionManager getInstance(){
        if (instance == null) {
            synchronized (LogCollectionManager.class) {
                if (instance == null) {
                    instance = new LogCollectionManager();
                }
            }
        }
        return instance;
    }

    private LogCollectionManager(){
    }

    /**
     * The context feeds getBaseInfo and gates the private upload path; without it nothing is sent.
     */
    public void init(Context context){
        mContext = context;
    }

    /**
     * Builds the fields sent with every upload, or an empty object when init has not run. On
     * Android's org.json a null value removes the key, so a missing MAC or operator name is simply
     * left out.
     */
    private JSONObject getBaseInfo(){
        JSONObject info = new JSONObject();
        if (mContext == null){
            return info;
        }

        try {
            info.put("appv", AppVersionUtil.getAppVersionName(mContext));// APP版本信息
            info.put("sysn", SYSTEM_NAME);// 手机系统名称
            info.put("pmod", PhoneUtil.getModel());// 手机型号
            info.put("sysb", PhoneUtil.getBrand());// 手机品牌
            info.put("sysv", PhoneUtil.getVersion());// 手机系统版本
            info.put("user", UserCache.getInstance().getUserName());// 用户账号
            info.put("apprb", VRCamOpenApi.REAL_APP_BUNDLE);// APP包名
            String mac = NetworkUtil.getAddressMAC(mContext);
            info.put("pma", mac);// MAC地址
            // 未知网络类型时默认为WIFI
            String nett = "WIFI";
            // Codes other than 1 to 4 match no case, so a code of 0 or 5 is reported as WIFI.
            switch (NetworkUtil.getNetWorkType(mContext)){
                case 1:
                    nett = "WIFI";
                    break;
                case 2:
                    nett = "2G";
                    break;
                case 3:
                    nett = "3G";
                    break;
                case 4:
                    nett = "4G";
                    break;
            }
            info.put("nett", nett);
            String netp = NetworkUtil.getNetWorkOperatorName(mContext);
            info.put("netp", netp);// 运营商名称
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return info;
    }

    /**
     * 获取日志数据
     */
    public synchronized Map<String,Object> getLogData(){
        // Before the first addData this is a new empty map that is not kept; afterwards it is the
        // live buffer itself, so a flush or reset also empties the caller's map.
        return mDataMap == null ? new HashMap<String, Object>() : mDataMap;
    }

    /**
     * 重置数据
     */
    public synchronized void resetData(){
        // Clearing the module lets the next addData adopt its own module as the current one.
        mCurrentModule = null;
        if (mDataMap != null){
            mDataMap.clear();
        }
    }

    /**
     * 添加数据（切换模块时，已有的数据会被丢弃）
     */
    public synchronized void addData(String module, Map<String,Object> data){
        // An empty module name or null data leaves the buffer untouched.
        if (TextUtils.isEmpty(module) || data == null){
            return;
        }
        if (mCurrentModule == null){
            mCurrentModule = module;
        }

        if (mDataMap == null){
            mDataMap = new HashMap<>();
        }

        // Example: with {a:1} buffered for "live", addData("playback", {b:2}) leaves only {b:2}
        // under "playback".
        if (!mCurrentModule.equals(module)){
            mDataMap.clear();
            mCurrentModule = module;
        }

        // Entries with an empty key or null value are skipped; a repeated key overwrites the
        // earlier value.
        for (Map.Entry entry : data.entrySet()){
            if (entry == null){
                continue;
            }
            String key = (String) entry.getKey();
            Object value = entry.getValue();
            if (TextUtils.isEmpty(key) || value == null){
                continue;
            }
            mDataMap.put(key, value);
        }
    }

    /**
     * 异步上传缓存在mDataMap中的日志
     */
    public synchronized void asyncUploadLog(){
        // Nothing is sent until addData has set a module. Clearing afterwards is safe because the
        // private overload copies the entries into a JSONObject before returning; the module stays
        // current for later adds.
        if (mCurrentModule != null && mDataMap != null){
            asyncUploadLog(mCurrentModule, mDataMap);
            mDataMap.clear();
        }
    }

    /**
     * 异步上传日志
     */
    public void asyncUploadLog(String module, String key, Object content) {
        // Even with a null content the map holds one entry and passes the emptiness check, so only
        // the base fields are sent.
        Map<String, Object> data = new HashMap<>();
        data.put(key, content);
        asyncUploadLog(module, data);
    }

    /**
     * 异步上传日志
     */
    private void asyncUploadLog(String module, Map<String, Object> content) {
        if (mContext == null) {
            return;
        }
        // no data, nothing to upload
        if (content == null || content.isEmpty()) {
            return;
        }

        // Base fields go in first, so a content key such as "user" overwrites the base value.
        JSONObject allData = getBaseInfo();

        for (Map.Entry entry : content.entrySet()){
            if (entry == null){
                continue;
            }
            String key = (String) entry.getKey();
            Object value = entry.getValue();
            if (TextUtils.isEmpty(key) || value == null){
                continue;
            }
            // A put that throws is logged and only that entry is lost.
            try {
                allData.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        String contentStr = allData.toString();
        // A JSONObject always serialises with enclosing braces, so its string is at least two
        // characters long.
        if (contentStr.length() < 2) {
            return;
        }
        asyncUploadLog(module, contentStr);
    }

    /**
     * Hands the finished string to the upload helper under the fixed "APP" topic.
     */
    private synchronized void asyncUploadLog(String module, String contentStr) {
        Log.i("LogCollectionManager", "content: --------->" + contentStr);
        Kp2pUploadHelper.asyncUploadLog(TOPIC, module, contentStr);
    }
}
