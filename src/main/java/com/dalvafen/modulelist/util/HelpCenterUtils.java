/*
 * Asks a remote service which companies support the user's devices and which customer-service
 * channels those companies offer, caching both answers in HelpCenterCache. The belong path gathers
 * device IDs from DeviceListManager, sends them as a JSON array with the access token, saves the
 * reply and hands the belong list on. The service path resolves one device to a company ID, from
 * cache or by a single-device query, then loads that company's service list for the locale's
 * country from cache or network. checkKfAvailability sits on top, filtering out unwanted devices
 * and posting a yes/no answer to the main thread. Failures reach FailCallback as code 1 (no
 * company), 2 (belong query failed), 404 or the reply's numeric ack (service query failed) or -1
 * (no token).
 */
package com.dalvafen.modulelist.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;

import com.dalvafen.bussiness.util.WifiUtils;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.http.pojo.helpcenter.AppServiceInfo;
import com.dalvafen.http.pojo.helpcenter.SupportCenterInfo;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.helpcenter.HelpCenterCache;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.prefs.AdSettings;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.modulesrc.StringResourceIds;
import app.cloud.ApiManager;
import app.device.api.DeviceApi;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class HelpCenterUtils {

    private static HelpCenterUtils instance;
    /**
     * Bound to the main looper so every BooleanCallback result is delivered on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds the IDs last sent by uploadDeviceIds; each call replaces the whole list.
     */
    private final List<String> deviceIds = new ArrayList<>();

    private HelpCenterUtils() {
    }

    /**
     * A reply counts as good only when state is positive, ack is the string "200" and data is
     * present; anything else sends code 2 with the localized request-failed text. A good reply is
     * cached under a null device key before the list is checked, so an empty list still refreshes
     * the cache but reports code 1.
     */
    private void requestSupportCenter(Context context, String accessToken, String deviceIdListJson, DeviceBelongCallback callback, FailCallback errorCallback) {
        ApiManager apiManager = ApiManager.peekInstance();
        DeviceApi fileApi = apiManager.getFileApi();
        ResultCallback<Integer, SupportCenterInfo> resultCallback = new ResultCallback<Integer, SupportCenterInfo>() {
            @Override
            public void onResultBack(Integer state, SupportCenterInfo entity, IOException e) {
                if (state <= 0 || entity == null || !"200".equals(entity.getAck()) || entity.getData() == null) {
                    if (errorCallback != null) {
                        errorCallback.onFail(2, context.getResources().getString(StringResourceIds.request_failed));
                    }
                    return;
                }

                // 存储缓存
                HelpCenterCache.getInstance().getLayeredCache(context).saveSupportCenterInfo(null, entity.getData());

                List<SupportCenterInfo.DataBean.DeviceBelongListBean> deviceBelongList = entity.getData().getDeviceBelongList();

                if (null == deviceBelongList || deviceBelongList.isEmpty()) {
                    if (errorCallback != null) {
                        errorCallback.onFail(1, "没有支持的商家服务");
                    }
                    return;
                }

                // Entries with company_id -1 are skipped and one of the rest is stored at random
                // as the supported company. For IDs [3, 7], nextInt(2) gives 0 or 1 and stores 3
                // or 7; if every entry is -1 the stored value is left as it was.
                List<Integer> companyIds = new ArrayList<>();
                for (SupportCenterInfo.DataBean.DeviceBelongListBean belongListBean : deviceBelongList) {
                    if (belongListBean.getCompany_id() != -1) {
                        companyIds.add(belongListBean.getCompany_id());
                    }
                }
                if (companyIds.size() > 0) {
                    AdSettings.getSettings().setSupportCompanyId(companyIds.get(new Random().nextInt(companyIds.size())));
                }

                // The callback gets the full list, including entries whose company_id is -1.
                if (callback != null) {
                    callback.onBelongList(deviceBelongList);
                }
            }
        };
        fileApi.queryDeviceList(accessToken, deviceIdListJson, SupportCenterInfo.class, resultCallback);
    }

    /**
     * Skips null wrappers, excluded device kinds and wrappers without DeviceInfo, collecting each
     * remaining Eseeid. An exception while reading the list is swallowed, keeping whatever IDs
     * were gathered before it.
     */
    private List<String> collectDeviceIds() {
        List<String> result = new ArrayList<>();
        try {
            List<DeviceWrapper> deviceList = DeviceListManager.getInstance().getDeviceList();
            if (deviceList != null && deviceList.size() > 0) {
                for (DeviceWrapper backup : deviceList) {
                    if (null != backup && !isExcludedDevice(backup)) {
                        DeviceInfo deviceInfo = backup.getInfo();
                        if (null == deviceInfo) {
                            continue;
                        }

                        result.add(deviceInfo.getEseeid());
                    }
                }
            }
        } catch (Exception e) {
        }

        // 没有可用设备时使用默认 ID
        if (result.isEmpty()) {
            // Guarantees the request body is never an empty array, e.g. ["1000000000"];
            // resolveServiceInfo uses the same ID when given no device ID.
            result.add("1000000000");
        }
        return result;
    }

    /**
     * Double-checked creation: the lock is taken only while the instance is still null.
     */
    public static HelpCenterUtils getInstance() {
        if (null == instance) {
            synchronized (HelpCenterUtils.class) {
                if (null == instance) {
                    instance = new HelpCenterUtils();
                }
            }
        }
        return instance;
    }

    /**
     * The token and ID array are read fresh on each call; both callbacks pass straight through to
     * requestSupportCenter.
     */
    public void requestDeviceBelongs(Context context, DeviceBelongCallback callback, FailCallback errorCallback) {
        requestSupportCenter(context, UserPreferences.getInstance().getAccessToken(), GsonUtils.getGson().toJson(collectDeviceIds()), callback, errorCallback);
    }

    /**
     * The IDs are recorded before the request, and no error callback is given, so a failed upload
     * is silent; a success still refreshes the cache and the random company pick inside
     * requestSupportCenter.
     */
    public void uploadDeviceIds(Context context) {
        List<String> currentIds = collectDeviceIds();
        String token = UserPreferences.getInstance().getAccessToken();

        deviceIds.clear();
        deviceIds.addAll(currentIds);

        requestSupportCenter(context, token, GsonUtils.getGson().toJson(currentIds), this::onIdsUploaded, null);
    }

    /**
     * Success hook for uploadDeviceIds; caching and the company pick have already happened in
     * requestSupportCenter.
     */
    private void onIdsUploaded(List<SupportCenterInfo.DataBean.DeviceBelongListBean> belongListBeans) {
    }

    public interface BooleanCallback {
        void onResult(boolean result);
    }

    /**
     * Answers whether an online customer-service channel exists for a device, reporting through
     * postResult. An empty deviceId skips the device checks and the lookup falls back to the
     * default ID. A device not yet in the list passes only if WifiUtils accepts its ID; a listed
     * device passes unless isExcludedDevice rejects it.
     */
    @MainThread
    public void checkKfAvailability(Context context, @Nullable String deviceId, BooleanCallback callback) {
        if (!TextUtils.isEmpty(deviceId)) {
            if (null == DeviceListManager.getInstance()) {
                postResult(callback, false);
                return;
            }
            DeviceWrapper deviceWrapper = DeviceListManager.getInstance().findDevice(deviceId);
            if (deviceWrapper == null) {
                // 还没有添加过的设备
                if (!WifiUtils.isSupportedDeviceId(deviceId)) {
                    postResult(callback, false);
                    return;
                }
            } else if (isExcludedDevice(deviceWrapper)) {
                postResult(callback, false);
                return;
            }
        }
        // Every failure on the lookup path, including a missing token, becomes false rather than
        // an error.
        resolveServiceInfo(context, deviceId,
                (deviceId1, companyId, country, dataList) -> notifyKfAvailable(callback, deviceId1, companyId, country, dataList),
                (errorCode, errorMsg) -> notifyKfFailed(callback, errorCode, errorMsg));
    }

    /**
     * Null counts as not excluded; Tuya, demo, isIPDDNSDev, group and temporary devices are left
     * out of both the belong query and the availability check.
     */
    private boolean isExcludedDevice(@Nullable DeviceWrapper wrapper) {
         if (wrapper == null) return false;
         return wrapper.isTuyaDevice() || wrapper.isDemo() || wrapper.isIPDDNSDev() || wrapper.isGroup() || wrapper.isTemporaryDev();
    }

    /**
     * Only the service list decides the result; the other arguments are not used.
     */
    private void notifyKfAvailable(BooleanCallback callback, String tag, String deviceId, String country, List<AppServiceInfo.DataBean> dataList) {
        boolean hasOnlineKf = hasOnlineKf(dataList);
        postResult(callback, hasOnlineKf);
    }

    /**
     * Returns false outright when the ODM user settings hide online service. Otherwise true at the
     * first entry with platform_type 1, platform_source 1, 2 or 8 and a non-null platform_config:
     * [{type 1, source 3}, {type 1, source 2, config set}] yields true on the second entry.
     * dataList must not be null; both callers check data before passing it.
     */
    public boolean hasOnlineKf(List<AppServiceInfo.DataBean> dataList) {
        if (JAODMManager.mJAODMManager.getJaGeneral().getUserSettings().isHideOnlineKf()) {
            return false;
        }
        for (AppServiceInfo.DataBean configuration : dataList) {
            if (configuration.getPlatform_type() == 1 // 业务类型
                    && (configuration.getPlatform_source() == 1 // 渠道类型
                    || configuration.getPlatform_source() == 2
                    || configuration.getPlatform_source() == 8)
                    && null != configuration.getPlatform_config()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Error code and message are dropped; any failure maps to false.
     */
    private void notifyKfFailed(BooleanCallback callback, int errorCode, String errorMsg) {
        postResult(callback, false);
    }

    /**
     * A null callback posts nothing; otherwise the result is posted, so it arrives later even when
     * called on the main thread.
     */
    private void postResult(BooleanCallback callback, boolean value) {
        if (callback != null) {
            mainHandler.post(() -> callback.onResult(value));
        }
    }

    /**
     * Cache key is the locale's country code plus the company ID as a string, e.g. country "DE"
     * and company 12 look up ("DE", "12"). A hit with data answers synchronously; a miss, missing
     * data or a null callback falls through to the network request.
     */
    public void fetchAppServices(Context context, String deviceId, String accessToken, int belongCompanyId, ServiceListCallback callback, FailCallback errorCallback) {
        String country = context.getResources().getConfiguration().locale.getCountry();
        // 从缓存获取
        AppServiceInfo appServiceInfo = HelpCenterCache.getInstance().getLayeredCache(context).getServiceInfo(country, String.valueOf(belongCompanyId));
        if (null != appServiceInfo && null != appServiceInfo.getData() && callback != null) {
            callback.onServices(deviceId, String.valueOf(belongCompanyId), country, appServiceInfo.getData());
        } else {
            requestAppServices(context, accessToken, deviceId, belongCompanyId, country, callback, errorCallback);
        }
    }

    /**
     * A transport failure (state at most 0 or no entity) reports 404 with the request-failed text.
     * A reply whose ack is not "200" or that has no data reports the ack parsed as an int, or 404
     * if it is not numeric, with the server message: ack "401" gives 401, ack "err" gives 404.
     * Only a full success is cached, before the callback, under the same key fetchAppServices
     * reads.
     */
    public void requestAppServices(Context context, String accessToken, String deviceId, int belongCompanyId, String country, ServiceListCallback callback, FailCallback errorCallback) {
        ApiManager apiManager = ApiManager.peekInstance();
        DeviceApi fileApi = apiManager.getFileApi();
        ResultCallback<Integer, AppServiceInfo> resultCallback = new ResultCallback<Integer, AppServiceInfo>() {
            @Override
            public void onResultBack(Integer state, AppServiceInfo entity, IOException e) {
                if (state <= 0 || entity == null) {
                    if (errorCallback != null) {
                        errorCallback.onFail(404, context.getResources().getString(StringResourceIds.request_failed));
                    }
                    return;
                }
                if (!"200".equals(entity.getAck()) || entity.getData() == null) {
                    if (errorCallback != null) {
                        int errorCode;
                        try {
                            errorCode = Integer.parseInt(entity.getAck());
                        } catch (NumberFormatException ex) {
                            errorCode = 404;
                        }
                        errorCallback.onFail(errorCode, entity.getMsg());
                    }
                    return;
                }
                HelpCenterCache.getInstance().getLayeredCache(context).saveServiceInfo(country, String.valueOf(belongCompanyId), entity);
                if (callback != null) {
                    callback.onServices(deviceId, String.valueOf(belongCompanyId), country, entity.getData());
                }
            }
        };
        fileApi.queryNotifyList(accessToken, belongCompanyId, country, AppServiceInfo.class, resultCallback);
    }

    /**
     * Without an access token it fails at once with -1 and an empty message, before any cache or
     * network access. A cached belong entry for the device skips the belong query and goes
     * straight to its company's service list.
     */
    public void resolveServiceInfo(Context context, String deviceId, ServiceListCallback callback, FailCallback errorCallback) {
        String targetDeviceId = TextUtils.isEmpty(deviceId) ? "1000000000" : deviceId;
        String accessToken = UserPreferences.getInstance().getAccessToken();

        if (TextUtils.isEmpty(accessToken)) {
            if (errorCallback != null) {
                errorCallback.onFail(-1, "");
            }
            return;
        }

        // 优先使用缓存的公司服务信息
        SupportCenterInfo.DataBean.DeviceBelongListBean cached = HelpCenterCache.getInstance().getLayeredCache(context).getDeviceBelong(targetDeviceId);
        if (cached != null) {
            fetchAppServices(context, targetDeviceId, accessToken, cached.getCompany_id(), callback, errorCallback);
        } else {
            requestServiceByDevice(context, accessToken, targetDeviceId, callback, errorCallback);
        }
    }

    /**
     * Sends a one-element JSON array holding the device ID. A good reply is cached under that
     * device ID, unlike the null key of the bulk query, and the first belong entry's company is
     * used even when it is -1, chaining into fetchAppServices.
     */
    public void requestServiceByDevice(Context context, String accessToken, String deviceId, ServiceListCallback callback, FailCallback errorCallback) {
        List<String> list = new ArrayList<>();
        list.add(deviceId);

        ApiManager apiManager = ApiManager.peekInstance();
        DeviceApi fileApi = apiManager.getFileApi();
        ResultCallback<Integer, SupportCenterInfo> resultCallback = new ResultCallback<Integer, SupportCenterInfo>() {
            @Override
            public void onResultBack(Integer state, SupportCenterInfo entity, IOException e) {
                if (state <= 0 || entity == null || !"200".equals(entity.getAck())
                        || entity.getData() == null) {
                    if (errorCallback != null) {
                        errorCallback.onFail(2, context.getResources().getString(StringResourceIds.request_failed));
                    }
                    return;
                }

                HelpCenterCache.getInstance().getLayeredCache(context).saveSupportCenterInfo(deviceId, entity.getData());

                List<SupportCenterInfo.DataBean.DeviceBelongListBean> deviceBelongList = entity.getData().getDeviceBelongList();
                if (null == deviceBelongList || deviceBelongList.isEmpty()) {
                    if (errorCallback != null) {
                        errorCallback.onFail(1, "没有支持的商家服务");
                    }
                    return;
                }
                fetchAppServices(context, deviceId, accessToken, deviceBelongList.get(0).getCompany_id(), callback, errorCallback);
            }
        };
        fileApi.queryDeviceList(accessToken, GsonUtils.getGson().toJson(list), SupportCenterInfo.class, resultCallback);
    }

    /**
     * Serializable holder pairing a version string with serial, model, mode and scene fields.
     */
    private static class DeviceDetailInfoCopy implements Serializable {

        private String version;
        private DeviceInfoClass deviceInfo;

        public DeviceInfoClass getDeviceInfo() {
            return deviceInfo;
        }

        public String getVersion() {
            return version;
        }

        public void setDeviceInfo(DeviceInfoClass deviceInfo) {
            this.deviceInfo = deviceInfo;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public static class DeviceInfoClass implements Serializable {
            private String serial;
            private String model;
            private String mode;
            private int scene;

            public String getMode() {
                return mode;
            }

            public String getModel() {
                return model;
            }

            public int getScene() {
                return scene;
            }

            public String getSerial() {
                return serial;
            }

            public void setMode(String mode) {
                this.mode = mode;
            }

            public void setModel(String model) {
                this.model = model;
            }

            public void setScene(int scene) {
                this.scene = scene;
            }

            public void setSerial(String serial) {
                this.serial = serial;
            }
        }
    }

    @FunctionalInterface
    public interface DeviceBelongCallback {

        void onBelongList(List<SupportCenterInfo.DataBean.DeviceBelongListBean> belongListBeans);

    }

    /**
     * Codes seen here: -1 no token, 1 no supporting company, 2 belong query failed, 404 or a
     * numeric ack for a failed service query.
     */
    @FunctionalInterface
    public interface FailCallback {

        void onFail(int errorCode, String errorMsg);

    }

    @FunctionalInterface
    public interface ServiceListCallback {

        void onServices(String deviceId, String belongCompanyId, String country, List<AppServiceInfo.DataBean> dataList);

    }
}
