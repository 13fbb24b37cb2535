/*
 * Stores display preferences and cached per-device display data in a private SharedPreferences
 * file through static methods. initialize must run before any other method, because the shared
 * preference handle and editor stay null until then. The simple setters each write one key and
 * commit it. The device display methods keep one JSON document under KEY_DEVICE_CACHE: they parse
 * it with JAGson, search or edit its list of DeviceDisplayBean entries, and write the whole
 * document back through setDeviceCache.
 */
package com.bravora.commonutils.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.bravora.commonutils.pojo.DeviceInfoCacheInfo;
import com.bravora.commonutils.utils.JAGson;

import java.util.ArrayList;
import java.util.List;

/**
 * @class：偏好缓存
 */
public class HabitCache {

    private static final String TAG = "HabitCache";

    /**
     * Shared by every method and null until initialize runs; all setters reuse the same editor
     * instance.
     */
    private static SharedPreferences mSP;
    private static SharedPreferences.Editor mEditor;

    private static final String SAVE_KEY = "habit_key";

    private static final String def_string = "";

    /**
     * deviceItemType returns this when the style was never set, which matches the list style in
     * setDeviceItemType's doc.
     */
    private static final int def_int = -1 ; //默认

    public static final String KEY_DEVICE_CACHE = "device_cache";

    public static final String KEY_DEVICE_ITEM_TYPE = "device_item_type";

    public static final String KEY_ENABLE_CLOUD_STROE = "enable_cloud_store";

    public static final String KEY_DEVICE_LIST = "device_list";

    public static final String KEY_HOME_SIDE = "home_side";

    /**
     * Calling this again replaces both static handles, so later reads and writes go to the newly
     * opened file.
     */
    public static void initialize(Context context) {
        mSP = context.getSharedPreferences(SAVE_KEY, Context.MODE_PRIVATE);
        mEditor = mSP.edit();
    }

    /**
     * 设置设备显示样式
     * @param type -1： 列表
     *             1：网格
     */
    public static void setDeviceItemType(int type){
        mEditor.putInt(KEY_DEVICE_ITEM_TYPE,type);
        // commit writes to disk synchronously on the calling thread; its boolean result is not
        // returned.
        mEditor.commit();
    }

    /**
     * 获取设备显示样式
     */
    public static int deviceItemType(){
        return mSP.getInt(KEY_DEVICE_ITEM_TYPE,def_int);
    }

    /**
     * 设置是否启用了云存储
     */
    public static void setEnableCloudStore(boolean isEnable){
        mEditor.putBoolean(KEY_ENABLE_CLOUD_STROE, isEnable);
        mEditor.commit();
    }

    /**
     * 获取是否启用了云存储
     */
    public static boolean enableCloudStore(){
        return mSP.getBoolean(KEY_ENABLE_CLOUD_STROE,false);
    }
    /**
     * 设置当前登录用户设备数据缓存
     */
    public static void setDeviceListCache(String pojo){
        mEditor.putString(KEY_DEVICE_LIST,pojo);
        mEditor.commit();
    }

    /**
     * 获取当前登录用户设备数据缓存
     */
    public static String getDeviceListCache(){
        return mSP.getString(KEY_DEVICE_LIST,def_string);
    }

    public static void setHomeSide(int position){
        mEditor.putInt(KEY_HOME_SIDE, position);
        mEditor.commit();
    }

    public static int getHomeSide(){
        // Returns 2 when no position has been stored.
        return mSP.getInt(KEY_HOME_SIDE, 2);
    }

    /**
     * Overwrites the entire JSON document, so any entries not included in the string are lost.
     */
    public static void setDeviceCache(String cache) {
        mEditor.putString(KEY_DEVICE_CACHE,cache);
        mEditor.commit();
    }

    public static String getDeviceCache(){
        return mSP.getString(KEY_DEVICE_CACHE,def_string);
    }

    /**
     * Passes -2, so any stored entry with the same connect key is replaced, whatever its channel.
     */
    public static boolean saveDeviceDisplayCache(DeviceInfoCacheInfo.DeviceDisplayBean displayBean){
        return saveDeviceDisplayCache(displayBean, -2);
    }

    /**
     * 保存设备首页显示缓存
     * @param displayBean
     * @param chan -2 表示不区分通道
     * @return
     */
    public static boolean saveDeviceDisplayCache(DeviceInfoCacheInfo.DeviceDisplayBean displayBean, int chan){
        // A null bean changes nothing in storage.
        if (displayBean == null) {
            return false;
        }
        String deviceCache = getDeviceCache();
        Log.d(TAG, "saveDeviceDisplayCache: --->" + deviceCache);
        if (!TextUtils.isEmpty(deviceCache)){
            DeviceInfoCacheInfo infoCacheInfo = JAGson.getInstance().fromJson(deviceCache, DeviceInfoCacheInfo.class);
            // Only the first matching entry is removed; the break runs right after the removal, so
            // the index loop never continues over the shifted list. For example, with [A ch0, A
            // ch1] and A saved with chan 1, index 1 matches and the result is [A ch0, A new]. With
            // chan -2, index 0 matches and the result is [A ch1, A new].
            for (int i = 0; i < infoCacheInfo.getDeviceDisplay().size(); i++) {
                DeviceInfoCacheInfo.DeviceDisplayBean display = infoCacheInfo.getDeviceDisplay().get(i);
                // A bean with an empty connect key never matches, so it is appended without
                // replacing anything.
                if (!TextUtils.isEmpty(displayBean.getDeviceConnectKey()) && displayBean.getDeviceConnectKey().equals(display.getDeviceConnectKey())) {
                    if (chan == -2){
                        infoCacheInfo.getDeviceDisplay().remove(display);
                        break;
                    }
                    //删除已有的同一个channel的信息，便于保存最新的
                    if (display.getChannel() == chan) {
                        infoCacheInfo.getDeviceDisplay().remove(display);
                        break;
                    }
                }
            }
            // The new entry always goes at the end, so the list keeps entries in the order they
            // were saved.
            infoCacheInfo.getDeviceDisplay().add(displayBean);
            setDeviceCache(JAGson.getInstance().toJson(infoCacheInfo));
            return true;
        }else {
            // When no document is stored yet, a new one is created with a single-entry list.
            DeviceInfoCacheInfo infoCacheInfo = new DeviceInfoCacheInfo();
            List<DeviceInfoCacheInfo.DeviceDisplayBean> displayBeanList = new ArrayList<>();
            displayBeanList.add(displayBean);
            infoCacheInfo.setDeviceDisplay(displayBeanList);
            setDeviceCache(JAGson.getInstance().toJson(infoCacheInfo));
            return true;
        }
    }

    /**
     * 根据deviceConnectKey获取指定设备已存储的显示缓存
     * @param deviceConnectKey
     * @return
     */
    public static DeviceInfoCacheInfo.DeviceDisplayBean getDeviceDisplayCache(String deviceConnectKey){
       return getDeviceDisplayCache(deviceConnectKey, -2);
    }


    /**
     * 根据deviceConnectKey获取指定设备已存储的显示缓存
     * @param deviceConnectKey
     * @param chan -2 表示不区分通道
     * @return
     */
    public static DeviceInfoCacheInfo.DeviceDisplayBean getDeviceDisplayCache(String deviceConnectKey, int chan) {
        String deviceCache = getDeviceCache();
        if (TextUtils.isEmpty(deviceCache)) {
            return null;
        }
        Log.d(TAG, "getDeviceDisplayCache: --->" + deviceCache);
        DeviceInfoCacheInfo infoCacheInfo = JAGson.getInstance().fromJson(deviceCache, DeviceInfoCacheInfo.class);
        for (int i = 0; i < infoCacheInfo.getDeviceDisplay().size(); i++) {
            DeviceInfoCacheInfo.DeviceDisplayBean display = infoCacheInfo.getDeviceDisplay().get(i);
            // deviceConnectKey must be non-null, since equals is called on it. With -2 the first
            // entry for the key is returned, whatever its channel.
            if (deviceConnectKey.equals(display.getDeviceConnectKey())) {
                if (chan == -2) {
                    return display;
                }
                if (chan == display.getChannel()) {
                    return display;
                }
            }
        }
        // Also returned when the key exists but no entry has the requested channel.
        return null;
    }

}
