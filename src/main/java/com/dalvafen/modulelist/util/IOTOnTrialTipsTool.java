/*
 * Tracks trial-package usage records (OnTrialCacheBean) per key, plus two maps of in-memory
 * boolean flags. Records can sit in memoryCache, sessionCache and SharedPreferences under
 * "OnTrialCache" + key, and lookups fall back in that order, copying a preference hit into
 * sessionCache. recordUse bumps a record's use count, stamps its end time when the total is
 * reached and can persist it to preferences and upload it as JSON to an OSS bucket. syncBean and
 * uploadBean each push an existing record to one of those stores. All state lives in a lazily
 * created singleton.
 */
package com.dalvafen.modulelist.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dalvafen.http.bucket.StsTokenProvider;
import com.dalvafen.http.bucket.oss.OssStsBucket;
import com.dalvafen.modulelist.ContextHolder;
import com.dalvafen.modulelist.cloud.SimPackageManager;
import com.bravora.commonutils.utils.GsonUtils;

import java.util.HashMap;

public class IOTOnTrialTipsTool {

    /**
     * First lookup level, filled by putMemoryBean, putBeanJson and recordUse.
     */
    private HashMap<String, OnTrialCacheBean> memoryCache;
    /**
     * Second lookup level, filled by loadFromPrefs, putSessionBean and recordUse.
     */
    private HashMap<String, OnTrialCacheBean> sessionCache;
    /**
     * Preference file named after SimPackageManager's simple class name.
     */
    private SharedPreferences preferences;
    /**
     * Flags in both maps live only in memory and are gone when the process ends.
     */
    private HashMap<String, Boolean> boolFlags;
    private HashMap<String, Boolean> boolOverrides;

    /**
     * Returns an empty string when the key is absent or serialization fails; syncBean takes empty
     * as a cue to try sessionCache.
     */
    private String toJsonFromMemory(String key) {
        OnTrialCacheBean found = getMemoryBean(key);
        if (found == null) return "";
        try {
            return GsonUtils.getGson().toJson(found, OnTrialCacheBean.class);
        } catch (Exception ignored) {
            return "";
        }
    }

    private static volatile IOTOnTrialTipsTool instance;

    public static IOTOnTrialTipsTool getInstance() {
        if (null == instance) {
            synchronized (IOTOnTrialTipsTool.class) {
                if (null == instance) {
                    instance = new IOTOnTrialTipsTool();
                }
            }
        }
        return instance;
    }

    /**
     * ContextHolder must already hold a context when getInstance is first called, since the
     * preferences are opened here.
     */
    private IOTOnTrialTipsTool() {
        memoryCache = new HashMap<>();
        sessionCache = new HashMap<>();
        boolFlags = new HashMap<>();
        boolOverrides = new HashMap<>();
        preferences =
                ContextHolder.getContext().getSharedPreferences(SimPackageManager.class.getSimpleName(), Context.MODE_PRIVATE);
    }

    /**
     * Memory first, then session; a session miss calls loadFromPrefs, which fills sessionCache on
     * success so the next lookup for that key skips preferences. Returns null only when all three
     * miss.
     */
    private OnTrialCacheBean findCachedBean(String key) {
        if (memoryCache != null) {
            OnTrialCacheBean bean = memoryCache.get(key);
            if (bean != null) return bean;
        }
        if (sessionCache != null) {
            OnTrialCacheBean bean = sessionCache.get(key);
            if (bean == null) {
                loadFromPrefs(key);
                bean = sessionCache.get(key);
            }
            return bean;
        }
        return null;
    }

    public void putMemoryBean(String key, OnTrialCacheBean bean) {
        if (memoryCache != null) {
            memoryCache.put(key, bean);
        }
    }

    /**
     * Malformed JSON is ignored and a null parse stores nothing; only memoryCache is written, not
     * preferences.
     */
    public void putBeanJson(String key, String json) {
        try {
            OnTrialCacheBean parsed = GsonUtils.getGson().fromJson(json, OnTrialCacheBean.class);
            if (parsed != null) {
                putMemoryBean(key, parsed);
            }
        } catch (Exception ignored) {
        }
    }

    public void putSessionBean(String key, OnTrialCacheBean bean) {
        if (sessionCache != null) {
            sessionCache.put(key, bean);
        }
    }

    public OnTrialCacheBean getMemoryBean(String key) {
        return memoryCache == null ? null : memoryCache.get(key);
    }

    public OnTrialCacheBean getSessionBean(String key) {
        return sessionCache == null ? null : sessionCache.get(key);
    }

    /**
     * These getters share findCachedBean's fallback; with no record the numeric ones return -1 and
     * getPackageOrderId2 returns an empty string.
     */
    public long getPackageEndTimes2(String key) {
        OnTrialCacheBean bean = findCachedBean(key);
        return bean == null ? -1 : bean.getPackageEndTimes();
    }

    public String getPackageOrderId2(String key) {
        OnTrialCacheBean bean = findCachedBean(key);
        return bean == null ? "" : bean.getPackageOrderId();
    }

    public int getPackageTotalTimes2(String key) {
        OnTrialCacheBean bean = findCachedBean(key);
        return bean == null ? -1 : bean.getPackageTotalTimes();
    }

    public int getPackageUseTimes2(String key) {
        OnTrialCacheBean bean = findCachedBean(key);
        return bean == null ? -1 : bean.getPackageUseTimes();
    }

    public long getStartTime2(String key) {
        OnTrialCacheBean bean = findCachedBean(key);
        return bean == null ? -1 : bean.getStartTime();
    }

    public long getStopTime2(String key) {
        OnTrialCacheBean bean = findCachedBean(key);
        return bean == null ? -1 : bean.getStopTime();
    }

    /**
     * A stored value wins over defaultValue even when it is false.
     */
    public boolean getOverrideFlag(String key, boolean defaultValue) {
        if (boolOverrides != null) {
            Boolean val = boolOverrides.get(key);
            if (val != null) return val;
        }
        return defaultValue;
    }

    public boolean getFlag(String key, boolean defaultValue) {
        if (boolFlags != null) {
            Boolean val = boolFlags.get(key);
            if (val != null) return val;
        }
        return defaultValue;
    }

    /**
     * 记录某个key使用了多少次，达到总次数时返回 true
     *
     * @param save 是否保存
     * @param key  key
     */
    public boolean recordUse(boolean save, String key) {
        // Changes the very object a cache returned, so the new count shows in every cache holding
        // that instance.
        OnTrialCacheBean tmp = findCachedBean(key);
        boolean result = false;
        if (null != tmp) {
            tmp.setPackageUseTimes(tmp.getPackageUseTimes() + 1);
            // With total 5, the call that raises the count from 4 to 5 returns true and stamps the
            // current Unix time in seconds, unless an end time is already set; later calls keep
            // returning true as the count passes the total.
            if (tmp.getPackageUseTimes() >= tmp.getPackageTotalTimes()) {
                if (tmp.getPackageEndTimes() <= 0) {
                    tmp.setPackageEndTimes(System.currentTimeMillis() / 1000L);
                }
                result = true;
            }
            // The JSON is uploaded to the free-time path under the key and written to preferences;
            // a serialization failure skips both.
            if (save) {
                String json = "";
                try {
                    json = GsonUtils.getGson().toJson(tmp, OnTrialCacheBean.class);
                } catch (Exception ignored) {
                }
                if (!TextUtils.isEmpty(json)) {
                    OssStsBucket.getInstance().uploadText(StsTokenProvider.freeTimeFilePath, key, json, null);
                    saveToPrefs(key, json);
                }
            }
            // A record found only in the session or in preferences is copied into the missing
            // caches so later lookups hit memory first.
            if (getMemoryBean(key) == null) {
                putMemoryBean(key, tmp);
            }
            if (getSessionBean(key) == null) {
                putSessionBean(key, tmp);
            }
        }
        return result;
    }

    /**
     * Missing, empty or unparseable stored JSON yields null; a parsed record also replaces any
     * sessionCache entry for the key.
     */
    public OnTrialCacheBean loadFromPrefs(String key) {
        String json = preferences.getString("OnTrialCache" + key, "");
        if (TextUtils.isEmpty(json)) return null;
        try {
            OnTrialCacheBean bean = GsonUtils.getGson().fromJson(json, OnTrialCacheBean.class);
            if (null != bean) {
                putSessionBean(key, bean);
            }
            return bean;
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Uploads only a memoryCache record; preferences are not touched.
     */
    public void uploadBean(String key) {
        OnTrialCacheBean entry = getMemoryBean(key);
        if (entry != null) {
            String jsonStr = "";
            try {
                jsonStr = GsonUtils.getGson().toJson(entry, OnTrialCacheBean.class);
            } catch (Exception ignored) {
            }
            if (!TextUtils.isEmpty(jsonStr)) {
                OssStsBucket.getInstance().uploadText(StsTokenProvider.freeTimeFilePath, key, jsonStr, null);
            }
        }
    }

    /**
     * The memory record is preferred over the session one; nothing is written when neither holds
     * the key.
     */
    public void syncBean(String key) {
        String json = toJsonFromMemory(key);
        if (TextUtils.isEmpty(json)) {
            json = toJsonFromSession(key);
        }
        if (TextUtils.isEmpty(json)) return;
        saveToPrefs(key, json);
    }

    /**
     * An empty string is ignored, so this never clears a stored record; apply writes
     * asynchronously.
     */
    public void saveToPrefs(String key, String s) {
        if (TextUtils.isEmpty(s)) return;
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("OnTrialCache" + key, s);
            editor.apply();
        }
    }

    public void putOverrideFlag(String key, boolean value) {
        if (boolOverrides != null) {
            boolOverrides.put(key, value);
        }
    }

    private String toJsonFromSession(String key) {
        OnTrialCacheBean found = getSessionBean(key);
        if (found == null) return "";
        try {
            return GsonUtils.getGson().toJson(found, OnTrialCacheBean.class);
        } catch (Exception ignored) {
            return "";
        }
    }

    public void putFlag(String key, boolean value) {
        if (boolFlags != null) {
            boolFlags.put(key, value);
        }
    }

    /**
     * Gson writes these fields by name; recordUse stores packageEndTimes in seconds.
     */
    public static class OnTrialCacheBean {
        private long packageEndTimes;
        private String packageOrderId;
        private int packageTotalTimes;
        private int packageUseTimes;
        private long startTime;
        private long stopTime;

        public long getPackageEndTimes() {
            return packageEndTimes;
        }

        public String getPackageOrderId() {
            return packageOrderId;
        }

        public int getPackageTotalTimes() {
            return packageTotalTimes;
        }

        public int getPackageUseTimes() {
            return packageUseTimes;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getStopTime() {
            return stopTime;
        }

        public void setPackageEndTimes(long packageEndTimes) {
            this.packageEndTimes = packageEndTimes;
        }

        public void setPackageOrderId(String packageOrderId) {
            this.packageOrderId = packageOrderId;
        }

        public void setPackageTotalTimes(int packageTotalTimes) {
            this.packageTotalTimes = packageTotalTimes;
        }

        public void setPackageUseTimes(int packageUseTimes) {
            this.packageUseTimes = packageUseTimes;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public void setStopTime(long stopTime) {
            this.stopTime = stopTime;
        }
    }
}
