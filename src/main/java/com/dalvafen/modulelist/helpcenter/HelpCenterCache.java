/*
 * Caches help-center data for the logged-in account in two layers: a per-account in-memory store
 * and a database store reached through DAOs. The data is service info per device and service, plus
 * the device-ownership lists from support-center info. HelpCenterCache is a singleton that lazily
 * hands out the memory layer, the database layer and a layered view, each bound to an account key
 * cut from the access token. The layered view reads memory first, then the database; a database
 * hit is copied into memory and starts a request through HelpCenterUtils. Writes go to memory,
 * then the database. A layer picks up a new account key only when its reference here is null,
 * which is on first use or after clearCaches.
 */
package com.dalvafen.modulelist.helpcenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.dalvafen.http.pojo.helpcenter.AppServiceInfo;
import com.dalvafen.http.pojo.helpcenter.SupportCenterInfo;
import com.dalvafen.modulelist.helpcenter.dao.ServiceInfoDao;
import com.dalvafen.modulelist.helpcenter.dao.SupportCenterDao;
import com.dalvafen.modulelist.helpcenter.record.ServiceInfoRecord;
import com.dalvafen.modulelist.helpcenter.record.SupportCenterRecord;
import com.dalvafen.modulelist.util.HelpCenterUtils;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.utils.GsonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * 客服缓存管理类
 * <p>
 * 统一定义缓存接口、管理 UserCache / DatabaseCache，
 * 并在外部提供 getLayeredCache 返回 LayeredCache（内部聚合上面两层）。
 */
public class HelpCenterCache {

    /**
     * Uses double-checked locking; volatile makes the fully built instance visible to other
     * threads.
     */
    private volatile static HelpCenterCache instance;
    /**
     * Each of these references is filled on first use with the account key current at that moment
     * and is kept until clearCaches.
     */
    private volatile CacheSource layeredCache;
    private volatile CacheSource databaseCache;
    private volatile CacheSource userCache;

    private HelpCenterCache() {
    }

    public static HelpCenterCache getInstance() {
        if (instance == null) {
            synchronized (HelpCenterCache.class) {
                if (instance == null) {
                    instance = new HelpCenterCache();
                }
            }
        }
        return instance;
    }

    /**
     * 返回分层缓存实现（内部聚合 UserCache + DatabaseCache）
     */
    public CacheSource getLayeredCache(Context context) {
        if (layeredCache == null) {
            // The layered view fetches the other layers through this singleton on every call, so
            // it follows whatever getUserCache and getDatabaseCache currently return.
            layeredCache = LayeredCache.getInstance(context, getAccountKey());
        }
        return layeredCache;
    }

    /**
     * Only the references are dropped. The static layer singletons and the per-account memory data
     * inside UserCache survive, and the next getter call rebinds them to the current account key.
     */
    public void clearCaches() {
        try {
            if (layeredCache != null) {
                layeredCache = null;
            }
            if (databaseCache != null) {
                databaseCache = null;
            }
            if (userCache != null) {
                userCache = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取 DatabaseCache 实例
     */
    public CacheSource getDatabaseCache(Context context) {
        if (databaseCache == null) {
            databaseCache = DatabaseCache.getInstance(context, getAccountKey());
        }
        return databaseCache;
    }

    /**
     * 从 access token 中获取登录账号key
     */
    public String getAccountKey() {
        // Stays empty when there is no token or the token has no second dash-separated part. An
        // empty key still selects a memory bucket and is written as the user key in the database.
        String accountKey = "";
        String accessToken = UserPreferences.getInstance().getAccessToken();
        try {
            if (!TextUtils.isEmpty(accessToken)) {
                // Takes the second dash-separated part, so "x-42-y" gives "42". A token without a
                // dash splits into one element, and index 1 throws, which is caught below.
                accountKey = accessToken.split("-")[1];
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return accountKey;
    }

    public CacheSource getUserCache() {
        if (userCache == null) {
            userCache = UserCache.getInstance(getAccountKey());
        }
        return userCache;
    }

    /**
     * 统一的缓存满足接口
     */
    public interface CacheSource {

        /**
         * Each implementation returns null when it holds nothing for the pair.
         */
        AppServiceInfo getServiceInfo(String eseeId, String serviceId);

        /**
         * A null eseeId saves the account-wide info; a non-null one saves data for that device
         * only.
         */
        void saveSupportCenterInfo(@Nullable String eseeId, SupportCenterInfo.DataBean value);

        void saveServiceInfo(String eseeId, String serviceId, AppServiceInfo value);

        SupportCenterInfo.DataBean.DeviceBelongListBean getDeviceBelong(String eseeId);

        /**
         * Returns the account-wide info that was saved with a null eseeId, or null.
         */
        SupportCenterInfo.DataBean getSupportCenterInfo();
    }

    /**
     * 根据账号 key 使用对应的 MemoryCache
     */
    private static class UserCache implements CacheSource {

        /**
         * One instance serves all accounts. getInstance overwrites accountKey, and that key picks
         * the bucket every method uses.
         */
        private static UserCache instance;
        /**
         * Holds one MemoryCache per account key. Buckets are never removed, so switching back to
         * an earlier account finds its data again.
         */
        private final Map<String, CacheSource> userCacheMap = new HashMap<>();
        private String accountKey;

        private CacheSource getCurrentCache() {
            CacheSource currentCache = userCacheMap.get(accountKey);
            if (currentCache == null) {
                currentCache = new MemoryCache();
                userCacheMap.put(accountKey, currentCache);
            }
            return currentCache;
        }

        public static UserCache getInstance(String accountKey) {
            if (instance == null) {
                synchronized (UserCache.class) {
                    if (instance == null) {
                        instance = new UserCache();
                    }
                }
            }
            instance.accountKey = accountKey;
            return instance;
        }

        @Override
        public AppServiceInfo getServiceInfo(String eseeId, String serviceId) {
            return getCurrentCache().getServiceInfo(eseeId, serviceId);
        }

        @Override
        public void saveSupportCenterInfo(@Nullable String eseeId, SupportCenterInfo.DataBean value) {
            getCurrentCache().saveSupportCenterInfo(eseeId, value);
        }

        @Override
        public void saveServiceInfo(String eseeId, String serviceId, AppServiceInfo value) {
            getCurrentCache().saveServiceInfo(eseeId, serviceId, value);
        }

        @Override
        public SupportCenterInfo.DataBean.DeviceBelongListBean getDeviceBelong(String eseeId) {
            return getCurrentCache().getDeviceBelong(eseeId);
        }

        @Override
        public SupportCenterInfo.DataBean getSupportCenterInfo() {
            return getCurrentCache().getSupportCenterInfo();
        }
    }


    /**
     * 纯内存缓存，用来缓存客服帮助中心页面中临时数据（针对每一个账号）
     */
    private static class MemoryCache implements CacheSource {

        public static class ServiceEntity {
            public String eseeId;
            public String serviceId;
            public AppServiceInfo appServiceInfo;

            public ServiceEntity(String eseeId, String serviceId, AppServiceInfo appServiceInfo) {
                this.eseeId = eseeId;
                this.serviceId = serviceId;
                this.appServiceInfo = appServiceInfo;
            }
        }

        private SupportCenterInfo.DataBean supportCenterInfo;
        /**
         * A copy-on-write list, so the loop in findServiceEntity iterates over a stable snapshot
         * even if entries are added meanwhile.
         */
        private final List<ServiceEntity> appServiceInfoList = new CopyOnWriteArrayList<>();
        /**
         * Per-device data keyed by eseeId, kept apart from the account-wide supportCenterInfo.
         */
        private final Map<String, SupportCenterInfo.DataBean> deviceBelongMap = new HashMap<>();

        @Nullable
        private ServiceEntity findServiceEntity(String eseeId, String serviceId) {
            Log.i("TAG", "getAppServiceInfoWrap: " + eseeId + "  " + serviceId);
            for (ServiceEntity appServiceInfoEntity : appServiceInfoList) {
                Log.i("TAG", "getAppServiceInfoWrap: --- " + appServiceInfoEntity.eseeId + "  " + appServiceInfoEntity.serviceId);
                if (TextUtils.equals(appServiceInfoEntity.eseeId, eseeId)
                        && TextUtils.equals(appServiceInfoEntity.serviceId, serviceId)) {
                    return appServiceInfoEntity;
                }
            }
            return null;
        }

        @Override
        @Nullable
        public AppServiceInfo getServiceInfo(String eseeId, String serviceId) {
            ServiceEntity currentEntity = findServiceEntity(eseeId, serviceId);
            if (currentEntity == null) {
                return null;
            }
            return currentEntity.appServiceInfo;
        }

        @Override
        public void saveSupportCenterInfo(@Nullable String eseeId, SupportCenterInfo.DataBean value) {
            if (eseeId == null) {
                supportCenterInfo = value;
            } else {
                deviceBelongMap.put(eseeId, value);
            }
        }

        @Override
        public void saveServiceInfo(String eseeId, String serviceId, AppServiceInfo value) {
            ServiceEntity currentEntity = findServiceEntity(eseeId, serviceId);
            // Updates in place when the pair exists and appends otherwise, which keeps one entry
            // per pair.
            if (currentEntity == null) {
                appServiceInfoList.add(new ServiceEntity(eseeId, serviceId, value));
            } else {
                currentEntity.appServiceInfo = value;
            }
        }

        @Override
        public SupportCenterInfo.DataBean.DeviceBelongListBean getDeviceBelong(String eseeId) {
            // A null eseeId returns null before either lookup runs.
            if (eseeId == null) {
                return null;
            }
            SupportCenterInfo.DataBean dataBean = deviceBelongMap.get(eseeId);
            // Tries the per-device data first and returns only its first owner entry; an empty or
            // missing list falls through to the account-wide search.
            if (dataBean != null) {
                List<SupportCenterInfo.DataBean.DeviceBelongListBean> deviceBelongList = dataBean.getDeviceBelongList();
                if (deviceBelongList != null && !deviceBelongList.isEmpty()) {
                    return deviceBelongList.get(0);
                }
            }
            if (supportCenterInfo == null) {
                return null;
            }
            List<SupportCenterInfo.DataBean.DeviceBelongListBean> deviceBelongList = supportCenterInfo.getDeviceBelongList();
            if (deviceBelongList == null) {
                return null;
            }
            // Falls back to scanning the account-wide list for an entry whose eseeid equals the
            // requested id.
            for (SupportCenterInfo.DataBean.DeviceBelongListBean deviceBelongListBean : deviceBelongList) {
                if (TextUtils.equals(deviceBelongListBean.getEseeid(), eseeId)) {
                    return deviceBelongListBean;
                }
            }
            return null;
        }

        @Override
        @Nullable
        public SupportCenterInfo.DataBean getSupportCenterInfo() {
            return supportCenterInfo;
        }
    }

    /**
     * 数据库存储，主要存储客服帮助中心数据 （针对每一个账号）
     */
    private static class DatabaseCache implements CacheSource {

        private static DatabaseCache instance;
        private String accountKey;
        private Context context;
        /**
         * The freshness window: 24 hours, or 86,400,000 ms.
         */
        private final static long ttl = TimeUnit.HOURS.toMillis(24);


        /**
         * As in UserCache, the single instance takes the latest key. The context is replaced only
         * when a non-null one is passed, and the application context is kept.
         */
        public static DatabaseCache getInstance(Context context, String accountKey) {
            if (instance == null) {
                synchronized (DatabaseCache.class) {
                    if (instance == null) {
                        instance = new DatabaseCache();
                    }
                }
            }
            instance.accountKey = accountKey;
            if (context != null) {
                instance.context = context.getApplicationContext();
            }
            return instance;
        }

        @Override
        public AppServiceInfo getServiceInfo(String eseeId, String serviceId) {
            ServiceInfoRecord record = ServiceInfoDao.getInstance(context)
                    .query(accountKey, serviceId, eseeId);
            // Data comes back only while isExpired returns true, which means the record is at most
            // 24 hours old.
            if (record != null && isExpired(record.getUpdateTime())
                    && record.getJson() != null) {
                // saveServiceInfo stores only value.getData(), so the JSON is a list of DataBean,
                // parsed with a TypeToken to keep the generic type.
                Type type = new TypeToken<List<AppServiceInfo.DataBean>>() {
                }.getType();
                List<AppServiceInfo.DataBean> dataBeanList = GsonUtils.getGson().fromJson(record.getJson(), type);
                if (dataBeanList != null) {
                    // Rebuilds the response from the stored list alone, with ack set to "200"; no
                    // other field of the saved AppServiceInfo was stored.
                    AppServiceInfo appServiceInfo = new AppServiceInfo();
                    appServiceInfo.setAck("200");
                    appServiceInfo.setData(dataBeanList);
                    return appServiceInfo;
                }
            }
            return null;
        }

        @Override
        public void saveSupportCenterInfo(@Nullable String eseeId, SupportCenterInfo.DataBean value) {
            SupportCenterRecord record = new SupportCenterRecord();
            record.setUserKey(accountKey);
            // A null eseeId marks the account-wide record, which getSupportCenterInfo queries with
            // null.
            record.setEseeId(eseeId);
            record.setJson(GsonUtils.getGson().toJson(value));
            // isExpired later compares this timestamp against ttl.
            record.setUpdateTime(System.currentTimeMillis());
            SupportCenterDao.getInstance(context).insert(record);
        }

        @Override
        public void saveServiceInfo(String eseeId, String serviceId, AppServiceInfo value) {
            ServiceInfoRecord record = new ServiceInfoRecord();
            record.setUserKey(accountKey);
            // Only the data list is serialised; the device and service ids go into their own keys.
            record.setJson(GsonUtils.getGson().toJson(value.getData()));
            record.setUpdateTime(System.currentTimeMillis());
            record.setFirstKey(eseeId);
            record.setSecondKey(serviceId);
            ServiceInfoDao.getInstance(context).insert(record);
        }

        @Override
        public SupportCenterInfo.DataBean.DeviceBelongListBean getDeviceBelong(String eseeId) {
            SupportCenterRecord record = SupportCenterDao.getInstance(context).queryByKey(accountKey, eseeId);
            // Returns the first owner entry of a fresh per-device record.
            if (record != null && isExpired(record.getUpdateTime()) && record.getJson() != null) {
                SupportCenterInfo.DataBean dataBean = GsonUtils.getGson().fromJson(record.getJson(), SupportCenterInfo.DataBean.class);
                if (dataBean != null && dataBean.getDeviceBelongList() != null && !dataBean.getDeviceBelongList().isEmpty()) {
                    return dataBean.getDeviceBelongList().get(0);
                }
            }
            // When the per-device record is missing, stale or empty, searches the account-wide
            // record instead, which passes through the same freshness check.
            SupportCenterInfo.DataBean dataBean =  getSupportCenterInfo();
            if(dataBean!= null&& dataBean.getDeviceBelongList() != null){
                for (SupportCenterInfo.DataBean.DeviceBelongListBean deviceBelongListBean : dataBean.getDeviceBelongList()) {
                    if (TextUtils.equals(deviceBelongListBean.getEseeid(), eseeId)) {
                        return deviceBelongListBean;
                    }
                }
            }
            return null;
        }

        @Override
        public SupportCenterInfo.DataBean getSupportCenterInfo() {
            SupportCenterRecord record = SupportCenterDao.getInstance(context).queryByKey(accountKey, null);
            // Returns null when there is no record, when it is older than ttl (isExpired is
            // false), or when it has no JSON.
            if (record == null || !isExpired(record.getUpdateTime()) || record.getJson() == null) {
                return null;
            }
            return GsonUtils.getGson().fromJson(record.getJson(), SupportCenterInfo.DataBean.class);
        }

        /**
         * Returns true while the record's age is at most ttl. A record from 23 hours ago gives
         * 82,800,000 ≤ 86,400,000, so true; one from 25 hours ago gives false. A future timestamp
         * gives a negative age, which is also true.
         */
        public boolean isExpired(long recordUpdateTime) {
            long now = System.currentTimeMillis();
            long diff = now - recordUpdateTime;
            return diff <= ttl;
        }
    }

    /**
     * 分层缓存：依次使用 UserCache 与 DatabaseCache
     * <p>
     * 查询顺序：内存 -> 磁盘（找到即返回），写入顺序：内存 -> 磁盘
     */
    private static class LayeredCache implements CacheSource {

        /**
         * Created once; later getInstance calls only refresh the context.
         */
        private static LayeredCache instance;
        private Context context;

        public static LayeredCache getInstance(Context context, String accountKey) {
            if (instance == null) {
                synchronized (LayeredCache.class) {
                    if (instance == null) {
                        instance = new LayeredCache();
                        // Binds the memory and database singletons to the key only on first
                        // creation. The methods below still fetch both layers through
                        // HelpCenterCache every time.
                        UserCache.getInstance(accountKey);
                        DatabaseCache.getInstance(context, accountKey);
                    }
                }
            }
            if (context != null) {
                instance.context = context.getApplicationContext();
            }
            return instance;
        }

        @Override
        public AppServiceInfo getServiceInfo(String eseeId, String serviceId) {
            AppServiceInfo appServiceInfo = HelpCenterCache.getInstance().getUserCache()
                    .getServiceInfo(eseeId, serviceId);
            // On a memory miss, falls back to the database.
            if (appServiceInfo == null) {
                appServiceInfo = HelpCenterCache.getInstance().getDatabaseCache(context)
                        .getServiceInfo(eseeId, serviceId);
                // A database hit is copied into memory, so the next call is served from there.
                if (appServiceInfo != null) {
                    HelpCenterCache.getInstance().getUserCache()
                            .saveServiceInfo(eseeId, serviceId, appServiceInfo);
                    // serviceId must be a decimal integer string here, or Integer.parseInt throws
                    // NumberFormatException.
                    HelpCenterUtils.getInstance().requestAppServices(context,
                            UserPreferences.getInstance().getAccessToken(), "",
                            Integer.parseInt(serviceId), eseeId, null, null);
                }
            }
            return appServiceInfo;
        }

        @Override
        public void saveSupportCenterInfo(@Nullable String eseeId, SupportCenterInfo.DataBean value) {
            // Before saving, device entries with an empty eseeid receive the given id, so later
            // account-wide scans by eseeid can match them. This changes the caller's objects.
            // value is dereferenced here only when eseeId is non-empty.
            if (!TextUtils.isEmpty(eseeId) && value.getDeviceBelongList() != null) {
                List<SupportCenterInfo.DataBean.DeviceBelongListBean> deviceBelongList = value.getDeviceBelongList();
                for (SupportCenterInfo.DataBean.DeviceBelongListBean deviceBelongListBean : deviceBelongList) {
                    if (TextUtils.isEmpty(deviceBelongListBean.getEseeid())) {
                        deviceBelongListBean.setEseeid(eseeId);
                    }
                }
            }
            // Writes memory first, then the database; both receive the same, possibly modified,
            // object.
            HelpCenterCache.getInstance().getUserCache().saveSupportCenterInfo(eseeId, value);
            HelpCenterCache.getInstance().getDatabaseCache(context).saveSupportCenterInfo(eseeId, value);
        }

        @Override
        public void saveServiceInfo(String eseeId, String serviceId, AppServiceInfo value) {
            HelpCenterCache.getInstance().getUserCache()
                    .saveServiceInfo(eseeId, serviceId, value);
            HelpCenterCache.getInstance().getDatabaseCache(context)
                    .saveServiceInfo(eseeId, serviceId, value);
        }

        @Override
        public SupportCenterInfo.DataBean.DeviceBelongListBean getDeviceBelong(String eseeId) {
            SupportCenterInfo.DataBean.DeviceBelongListBean deviceBelongListBean
                    = HelpCenterCache.getInstance().getUserCache()
                    .getDeviceBelong(eseeId);
            if (deviceBelongListBean == null) {
                deviceBelongListBean = HelpCenterCache.getInstance().getDatabaseCache(context)
                        .getDeviceBelong(eseeId);
                if (deviceBelongListBean != null) {
                    // Wraps the single entry in a one-item DataBean with a company count of 1 and
                    // saves it under eseeId in memory. The next call then finds it there, because
                    // MemoryCache.getDeviceBelong returns the first item of the per-device list.
                    SupportCenterInfo.DataBean dataBean = new SupportCenterInfo.DataBean();
                    List<SupportCenterInfo.DataBean.DeviceBelongListBean> deviceBelongListBeans = new ArrayList<>();
                    deviceBelongListBeans.add(deviceBelongListBean);
                    dataBean.setDeviceBelongList(deviceBelongListBeans);
                    dataBean.setCompanyNum(1);
                    HelpCenterCache.getInstance().getUserCache()
                            .saveSupportCenterInfo(eseeId, dataBean);
                    // The cache result is returned at once; this call starts a request through
                    // HelpCenterUtils for the same device.
                    HelpCenterUtils.getInstance().requestServiceByDevice(context,
                            UserPreferences.getInstance().getAccessToken(), eseeId,
                            null, null);
                }
            }
            return deviceBelongListBean;
        }

        @Override
        public SupportCenterInfo.DataBean getSupportCenterInfo() {
            SupportCenterInfo.DataBean dataBean = HelpCenterCache.getInstance().getUserCache()
                    .getSupportCenterInfo();
            if (dataBean == null) {
                dataBean = HelpCenterCache.getInstance().getDatabaseCache(context)
                        .getSupportCenterInfo();
                // Saved with a null eseeId so memory treats it as the account-wide info, and a
                // device-ownership request then starts through HelpCenterUtils.
                if (dataBean != null) {
                    HelpCenterCache.getInstance().getUserCache()
                            .saveSupportCenterInfo(null, dataBean);
                    HelpCenterUtils.getInstance().requestDeviceBelongs(context,
                            null, null);
                }
            }
            return dataBean;
        }
    }
}
