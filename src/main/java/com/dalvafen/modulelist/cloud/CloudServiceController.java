/*
 * Per-device cloud storage service logic, working from a DeviceWrapper's camera list together with
 * server responses. Service lists are fetched once into a static cache shared by every instance,
 * then split into free unbound services and per-channel bound services that the channel queries
 * read. Free-goods offers flow through FreeGoodsCallback, which filters and sorts goodsList, then
 * tries battery goods, then the activity offer (loadActivityDetail, then tryReceiveActivityGoods),
 * then the receivable goods. Claiming goods creates or joins a service, rebinds the channels
 * through reportChannelStatus, pushes the new status to the device settings, and clears the static
 * cache so the next load refetches.
 */
package com.dalvafen.modulelist.cloud;

import android.text.TextUtils;
import android.util.SparseArray;

import com.dalvafen.bussiness.ad.AdInstance;
import com.dalvafen.bussiness.core.channel.ChannelBase;
import com.dalvafen.bussiness.device.config.DeviceSettings;
import com.dalvafen.bussiness.device.config.DeviceSettingsEditor;
import com.dalvafen.bussiness.device.config.RecordQueryCallback;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.log.ans.ADVideoClaimResultLogger;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.cloud.ActivityDetailInfo;
import com.dalvafen.http.pojo.cloud.ActivityParticipateInfo;
import com.dalvafen.http.pojo.cloud.ChannelStatusInfo;
import com.dalvafen.http.pojo.cloud.ChannelStatusInfoList;
import com.dalvafen.http.pojo.cloud.CloudFreeGoodsDeviceInfo;
import com.dalvafen.http.pojo.cloud.CloudFreeGoodsInfoList;
import com.dalvafen.http.pojo.cloud.CloudResultInfo;
import com.dalvafen.http.pojo.cloud.CloudResultInfoList;
import com.dalvafen.http.pojo.cloud.CloudServiceInfo;
import com.dalvafen.http.pojo.cloud.CloudServiceInfoList;
import com.dalvafen.http.pojo.cloud.FreeCloudResultInfo;
import com.dalvafen.http.pojo.cloud.GoodsInfo;
import com.dalvafen.http.pojo.cloud.LocalCloudServiceInfo;
import com.dalvafen.http.pojo.cloud.LvCloudServiceInfoList;
import com.dalvafen.http.pojo.cloud.OSSGoodsListInfo;
import com.dalvafen.http.pojo.device.CameraInfo;
import com.dalvafen.http.pojo.device.ThirdDeviceInfo;
import com.dalvafen.modulelist.service.CloudServiceHelper;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.app.jagles.util.thread.BackgroundExecutor;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.utils.TimeUtils2;

import app.cloud.ApiManager;
import app.device.api.ApiRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

public class CloudServiceController extends CloudServiceLoader {

    /**
     * Non-zero while a service-list request is in flight; it holds the handle returned by
     * getEseeCloudList. It is static and volatile, so pollers on other threads and other instances
     * see it.
     */
    private static volatile long loadingToken = 0;
    /**
     * Last successful service list, shared by all controllers; cleared when a service is bought or
     * bound so the next loadServiceList refetches.
     */
    private static CloudServiceInfoList cachedServiceList;

    private DeviceWrapper device;
    /**
     * Time of the last successful status check, used with allCloudOn as a 20-second cache in
     * loadCloudStatus.
     */
    private long lastCheckTime;
    private boolean allCloudOn = false;

    /**
     * Bound services of this device keyed by bound channel, each list sorted by start time; null
     * until cacheServices first runs.
     */
    private SparseArray<List<CloudServiceInfo>> channelServiceMap;
    /**
     * Services that are not bound yet and can still be applied to this device.
     */
    private List<CloudServiceInfo> freeServiceList;

    /**
     * Activity response from loadActivityDetail; most activity getters dereference it without a
     * null check, so they need a successful load first.
     */
    private ActivityDetailInfo activityDetail;

    /**
     * Last successful free-goods response and its fetch time, used to skip refetches within 20
     * seconds.
     */
    CloudFreeGoodsInfoList freeGoodsInfo = null;
    long lastFreeGoodsTime;

    /**
     * First device entry of the free-goods response.
     */
    CloudFreeGoodsDeviceInfo freeGoodsDevice;
    /**
     * Free goods after FreeGoodsCallback filtering, sorted by receive_sort ascending.
     */
    List<GoodsInfo> goodsList;
    /**
     * Activity goods chosen by loadActivityDetail; loadParticipation and ParticipateCallback read
     * it.
     */
    GoodsInfo selectedGoods = null;

    /**
     * Running sum of receive limits that is shared by tryReceiveBatteryGoods and
     * dispatchReceivableGoods and reset to 0 on each free-goods response, so the second pass
     * continues from the first pass's total.
     */
    int receivedCount = 0;

    /**
     * Reward ad obtained once per controller; loadActivityDetail refuses to run without it.
     */
    AdInstance adHandler;

    public CloudServiceController(DeviceWrapper device) {
        this.device = device;
    }

    /**
     * Writes each entry's status into the camera info, and when isConfirmIpcState is set also into
     * the device settings. The list must be non-empty in that case because the first entry picks
     * the channel. The callback is only passed to the editor's commit, so when no connected
     * channel yields an editor the callback is never called.
     */
    private void applyChannelStatus(boolean isConfirmIpcState, List<ChannelStatusInfo> list, RecordQueryCallback callback) {
        DeviceSettingsEditor settingsEditor = null;
        // Use the editor of the first entry's channel when it is connected. Otherwise use the
        // first connected channel.
        if (isConfirmIpcState) {
            int channel = list.get(0).getChannel();
            ChannelBase cb = device.getDevice().getChannel(channel);
            if (cb != null && cb.isConnected2()) {
                settingsEditor = cb.getDeviceInfo().getSettingsEditor();
                settingsEditor.startEdit();
                settingsEditor.reset();
                settingsEditor.setTimeout(15000);
            } else {
                for (int i = 0; i < device.getChannelCount(); ++i) {
                    if (device.getDevice().isChannelConnected(i)) {
                        settingsEditor = device.getDevice().getChannelConfig(i).getSettingsEditor();
                        settingsEditor.startEdit();
                        settingsEditor.reset();
                        settingsEditor.setTimeout(15000);
                        break;
                    }
                }
            }
        }
        // Camera info is updated for every entry whether or not an editor was found, so the local
        // view follows the server even when the device is offline.
        for (ChannelStatusInfo status : list) {
            device.getCameraInfo(status.getChannel()).setCloud_status(status.getStatus());
            if (settingsEditor != null) {
                settingsEditor.setChannelCloudStatus(status.getStatus() == 1, status.getChannel(), status.getType());
            }
        }
        if (settingsEditor != null) {
            settingsEditor.setCallback(callback);
            settingsEditor.commit();
        }
    }

    /**
     * Device kinds and the global setting for which every cloud query below reports no support.
     */
    private boolean isUnsupportedDevice() {
        return !HabitPrefs.isEnableCloudStore() || device.isIPDDNSDev() || device.isTutkDev() ||
                device.isTemporaryDev() || device.isTuyaDevice() || device.isOneNetDevice();
    }

    /**
     * Sends one claim-result log entry describing the device. Net type is 0 for multi-channel
     * devices, and for single-channel devices 2 when LTE is supported, otherwise 1. The ability
     * flag is true only when the third-party channel equals "2".
     */
    final void uploadClaimResult(boolean isSuccess) {
        ADVideoClaimResultLogger reporter = new ADVideoClaimResultLogger();
        reporter.DeviceID(device.getUID());
        reporter.Model(device.getModel());
        if (device.getChannelCount() > 1) {
            reporter.DeviceNetType(0);
        } else {
            reporter.DeviceNetType(device.getLTE().isSupport() ? 2 : 1);
        }
        reporter.DeviceType(device.getDeviceTypeName());
        reporter.ChannelCnt(device.getChannelCount());
        ThirdDeviceInfo thirdDeviceInfo = null;
        if (null != device.getInfo()) {
            thirdDeviceInfo = device.getInfo().getThirdDeviceInfo();
        }
        if (null == thirdDeviceInfo || !"2".equals(thirdDeviceInfo.getThirdChannel())) {
            reporter.Ability(null != device.getInfo() ? device.getInfo().getCapabilities() : null, false);
        } else {
            reporter.Ability(device.getInfo().getCapabilities(), true);
        }
        // Status and msg use fixed success and failure strings; msg is null on success.
        reporter.Status(isSuccess ? "成功" : "失败");
        reporter.msg(isSuccess ? null : "主动关闭");
        reporter.upload();
    }

    /**
     * Battery devices claim goods with receive method 2 immediately. receivedCount accumulates
     * each matching goods' receive_limit, and the first goods whose cumulative limit exceeds the
     * device's receive_times is bought. For example, with receive_times 1 and limits 1 then 2, the
     * sums are 1 (not above 1) and 3, so the second goods is bought. Returns true once a purchase
     * is started.
     */
    final boolean tryReceiveBatteryGoods(ResultCallback<Integer, Object> callback) {
        if (freeGoodsDevice.getAllow_receive_promo_type().contains(1)
                && device.isBatteryDev()) {
            for (final GoodsInfo goods : goodsList) {
                if (goods.getPromo_type() == 1
                        && goods.getReceive_method() == 2) {
                    receivedCount += goods.getReceive_limit();
                    if (freeGoodsDevice.getReceive_times() < receivedCount) {
                        purchaseGoods(goods, new ResultCallback<Integer, BaseInfo>() {
                            @Override
                            public void onResultBack(Integer integer, BaseInfo baseInfo, IOException e) {
                                if (null != callback) {
                                    // The caller gets the purchase code but the goods object in
                                    // place of the purchase response.
                                    callback.onResultBack(integer, goods, e);
                                }
                            }
                        });
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static void clearCachedServiceList() {
        cachedServiceList = null;
    }

    /**
     * Offers receive-method-1 goods without buying them, continuing the receivedCount sum from
     * tryReceiveBatteryGoods. Single-channel goods are offered only on single-channel devices, and
     * the method returns after the first offer. Multi-channel goods need at least channel_count
     * cameras without a cloud ID, and the loop keeps going, so several goods can be offered. The
     * callback always receives code 1.
     */
    final void dispatchReceivableGoods(ResultCallback<Integer, Object> callback) {
        if (freeGoodsDevice.getAllow_receive_promo_type().contains(1)) {
            int waitSetCloudID = 0;
            List<CameraInfo> ArrayListCameraInfo = device.getInfo().getCameralist();
            for (int i = 0; i < ArrayListCameraInfo.size(); ++i) {
                final CameraInfo cameraInfo = ArrayListCameraInfo.get(i);
                if (cameraInfo.getCloud_id() == 0) {
                    ++waitSetCloudID;
                }
            }
            for (final GoodsInfo goods : goodsList) {
                if (goods.getPromo_type() == 1
                        && goods.getReceive_method() == 1) {
                    receivedCount += goods.getReceive_limit();
                    if (goods.getChannel_count() == 1) {
                        if (device.getChannelCount() == 1) {
                            if (freeGoodsDevice.getReceive_times() < receivedCount) {
                                if (null != callback) {
                                    callback.onResultBack(1, goods, null);
                                }
                                return;
                            }
                        }
                    } else {
                        if (waitSetCloudID >= goods.getChannel_count()) {
                            if (freeGoodsDevice.getReceive_times() < receivedCount) {
                                if (null != callback) {
                                    callback.onResultBack(1, goods, null);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Checks the goods' purchase rule against this device's model. NOT_LIMIT allows any device.
     * ALLOW_BUY needs a non-empty model list that contains the model. NOT_ALLOW_BUY allows any
     * device when the list is empty, and otherwise only models not in the list. Single-channel
     * devices with no model are rejected under either restriction, and any other rule value is
     * rejected.
     */
    final boolean isGoodsAllowed(GoodsInfo info) {
        int allowBuy = info.getAllow_buy();
        List<String> models = info.getSpe_type();
        if (allowBuy == GoodsInfo.NOT_LIMIT) {
            return true;
        } else if (allowBuy == GoodsInfo.ALLOW_BUY) {
            if (null == models || models.isEmpty()) {
                return false;
            }
            if (device.getChannelCount() == 1 && null == device.getModel()) {
                return false;
            }
            return models.contains(device.getModel());
        } else if (allowBuy == GoodsInfo.NOT_ALLOW_BUY) {
            if (null == models || models.isEmpty()) {
                return true;
            }
            if (device.getChannelCount() == 1 && null == device.getModel()) {
                return false;
            }
            return !models.contains(device.getModel());
        }
        return false;
    }

    /**
     * End time is in seconds, so days are converted at 86400 per day; for example, 7 days adds
     * 604800.
     */
    final void extendCloudEndtime(int channel, int days) {
        CameraInfo cameraInfo = device.getCameraInfo(channel);
        cameraInfo.setEndtime(cameraInfo.getEndtime() + days * 24 * 60 * 60);
    }

    /**
     * Binds (add) or unbinds the channels in the JSON array on the server. On success each
     * returned channel becomes a status entry, 1 for add and 0 for remove, with the type when one
     * is given. Those entries are applied locally before the caller is told. The caller always
     * receives a ChannelStatusInfoList carrying the server error fields; its list is set only on
     * success.
     */
    final void reportChannelStatus(boolean add, String channelArray, boolean confirm, final Integer type,
                                   final ResultCallback<Integer, BaseInfo> callback, final RecordQueryCallback callback2) {
        ApiRequest request = ApiManager.peekInstance().getRequestApi();
        request.bindOssCloud(UserPreferences.getInstance().getAccessToken(), device.getUID(), channelArray, add, CloudResultInfoList.class,
                new ResultCallback<Integer, CloudResultInfoList>() {
                    @Override
                    public void onResultBack(Integer integer, CloudResultInfoList cloudResultInfoList, IOException e) {
                        ChannelStatusInfoList statusInfoList = new ChannelStatusInfoList();
                        if (null != cloudResultInfoList) {
                            statusInfoList.setError(cloudResultInfoList.getError());
                            statusInfoList.setError_description(cloudResultInfoList.getError_description());
                        }
                        if (integer == 1) {
                            List<ChannelStatusInfo> statusInfos = new ArrayList<>();
                            statusInfoList.setList(statusInfos);
                            if (null != cloudResultInfoList && null != cloudResultInfoList.getList()) {
                                for (CloudResultInfo resultInfo : cloudResultInfoList.getList()) {
                                    ChannelStatusInfo statusInfo = new ChannelStatusInfo();
                                    statusInfo.setChannel(resultInfo.getChannel());
                                    statusInfo.setStatus(add ? 1 : 0);
                                    if (null != type) {
                                        statusInfo.setType(type);
                                    }
                                    statusInfos.add(statusInfo);
                                }
                            }
                            // applyChannelStatus needs at least one entry, so an empty server list
                            // skips it.
                            if (statusInfos.size() > 0) {
                                applyChannelStatus(confirm, statusInfos, callback2);
                            }
                        }
                        if (null != callback) {
                            callback.onResultBack(integer, statusInfoList, e);
                        }
                    }
                });
    }

    /**
     * Rebuilds freeServiceList and channelServiceMap from scratch. A service counts as free when
     * it is unbound (state 0, no device ID), has already started, is of kind 1 or 2, and either is
     * not video-only or the device has one channel. Otherwise it is grouped by bound channel when
     * it is bound to this device's UID. Any other service is dropped. Synchronized because the
     * background poller in loadServiceList also calls it.
     */
    private synchronized void cacheServices(List<CloudServiceInfo> serviceList) {
        if (null != channelServiceMap) {
            channelServiceMap.clear();
        } else {
            channelServiceMap = new SparseArray<>();
        }
        if (null == freeServiceList) {
            freeServiceList = new ArrayList<>();
        } else {
            freeServiceList.clear();
        }
        for (CloudServiceInfo serviceInfo : serviceList) {
            if (serviceInfo.getBind_status() != null && serviceInfo.getBind_status().getState() == 0
                    && serviceInfo.getBind_status().getEseeid() == null &&
                    serviceInfo.getCloud_starttime() * 1000L <= System.currentTimeMillis() &&
                    (serviceInfo.getType_kind() == 1 || serviceInfo.getType_kind() == 2) &&
                    (serviceInfo.getCloud_video() == 0 || device.getChannelCount() == 1)) {
                freeServiceList.add(serviceInfo);
            } else if (device.getUID().equals(serviceInfo.getEsee_id()) && serviceInfo.getBind_status() != null) {
                List<CloudServiceInfo> onePublicServices = channelServiceMap.get(serviceInfo.getBind_status().getChannel());
                if (null == onePublicServices) {
                    onePublicServices = new ArrayList<>();
                    channelServiceMap.put(serviceInfo.getBind_status().getChannel(), onePublicServices);
                }
                onePublicServices.add(serviceInfo);
            }
        }
        // Sorting each channel's list by start time ascending makes index 0 the earliest service,
        // which getQuotaLimit and isFeatureEnabled rely on.
        for (int i = 0; i < channelServiceMap.size(); ++i) {
            int channelKey = channelServiceMap.keyAt(i);
            List<CloudServiceInfo> channelServices = channelServiceMap.get(channelKey);
            try {
                Collections.sort(channelServices, new Comparator<CloudServiceInfo>() {
                    @Override
                    public int compare(CloudServiceInfo itemA, CloudServiceInfo itemB) {
                        return Long.compare(itemA.getCloud_starttime(), itemB.getCloud_starttime());
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void loadCloudStatus(final ResultCallback<Integer, Object> callback) {
        // Within 20 seconds of the last successful check the cached value is returned with no
        // request; the callback must be non-null.
        if ((System.currentTimeMillis() - lastCheckTime) <= 20 * 1000) {
            callback.onResultBack(1, allCloudOn, null);
            return;
        }
        ApiRequest request = ApiManager.peekInstance().getRequestApi();
        request.getCloudStatus(UserPreferences.getInstance().getAccessToken(),
                device.getInfo().getEseeid(), ChannelStatusInfoList.class,
                new ResultCallback<Integer, ChannelStatusInfoList>() {
                    @Override
                    public void onResultBack(Integer integer, ChannelStatusInfoList list, IOException e) {
                        if (integer == 1) {
                            // All channels count as on unless one reports status 0, so a missing
                            // or empty list also yields true.
                            boolean on = true;
                            if (null != list && null != list.getList()) {
                                for (ChannelStatusInfo statusInfo : list.getList()) {
                                    if (statusInfo.getStatus() == 0) {
                                        on = false;
                                        break;
                                    }
                                }
                            }
                            lastCheckTime = System.currentTimeMillis();
                            allCloudOn = on;
                            callback.onResultBack(integer, on, null);
                        } else if (integer == -2) {
                            callback.onResultBack(integer, list.getError(), null);
                        } else {
                            callback.onResultBack(integer, null, null);
                        }
                    }
                });
    }

    @Override
    public boolean isCloudEnabled(int channel) {
        // The channel counts as enabled while getQuotaUsed returns below 80.
        return getQuotaUsed(channel) < 80;
    }

    @Override
    public void loadLvServices(ResultCallback<Integer, LvCloudServiceInfoList> callback) {
    }

    @Override
    public void loadCloudOptions(ResultCallback<Integer, Object> callback) {
        // Goes through fetchFreeGoods, which returns without calling back when the last fetch is
        // under 20 seconds old.
        fetchFreeGoods(callback);
    }

    @Override
    public int getCloudDays(int channel) {
        CameraInfo cameraInfo = device.getCameraInfo(channel);
        if (null == cameraInfo) {
            return -1;
        } else {
            // Returns -1 when the channel has no camera info.
            return (int) TimeUtils2.daysUntil(cameraInfo.getEndtime());
        }
    }

    /**
     * Compares server camera state with the device settings for channels below both counts. A
     * channel with a cloud ID is collected when its on/off state or video type differs from the
     * device's, and the server values are then pushed to the device. The callback gets 1 when
     * there are no channels to check and 0 when nothing differs.
     */
    @Override
    public void registerCloudListener(final RecordQueryCallback callback) {
        List<ChannelStatusInfo> changes = new ArrayList<>();
        DeviceSettings settings = device.getDevice().getChannelConfig();
        try {
            int checkCount = Math.min(settings.getChannelNum(), device.getChannelCount());
            if (checkCount == 0) {
                if (null != callback) {
                    callback.onResult(device.getDevice(), 1, 0, 0);
                }
                return;
            }
            for (int i = 0; i < checkCount; ++i) {
                CameraInfo cameraInfo = device.getCameraInfo(i);
                if (cameraInfo.getCloud_id() > 0 &&
                        ((cameraInfo.getCloud_status() == 1) ^ settings.isChannelCloudOn(i)
                                || ((cameraInfo.getType_video() == 1) ^ (settings.getChannelType(i) == 1)))) {
                    ChannelStatusInfo statusInfo = new ChannelStatusInfo();
                    statusInfo.setStatus(cameraInfo.getCloud_status());
                    statusInfo.setChannel(cameraInfo.getChannel());
                    statusInfo.setType(cameraInfo.getType_video());
                    changes.add(statusInfo);
                }
            }
        } catch (Exception e) {
        }
        if (changes.isEmpty()) {
            if (null != callback) {
                callback.onResult(device.getDevice(), 0, 0, 0);
            }
        } else {
            applyChannelStatus(true, changes, callback);
        }
    }

    @Override
    public boolean isServiceActive(int channel) {
        CameraInfo cameraInfo = device.getCameraInfo(channel);
        return null != cameraInfo && cameraInfo.getCloud_id() > 0;
    }

    /**
     * Returns the channel of the first camera holding a cloud ID, or -1 when none does or the
     * device is unsupported.
     */
    @Override
    public int getCloudState() {
        if (isUnsupportedDevice()) {
            return -1;
        }
        List<CameraInfo> ArrayListCameraInfo = device.getInfo().getCameralist();
        for (int i = 0; i < ArrayListCameraInfo.size(); ++i) {
            final CameraInfo cameraInfo = ArrayListCameraInfo.get(i);
            if (cameraInfo.getCloud_id() > 0) {
                return cameraInfo.getChannel();
            }
        }
        return -1;
    }

    /**
     * Capability codes 5, 8, 9 and 17 count as open; isSupport additionally accepts 11.
     */
    @Override
    public boolean isCloudOpen() {
        if (isUnsupportedDevice()) {
            return false;
        }
        List<Integer> capabilityList = device.getInfo().getCapabilities();
        if (null != capabilityList) {
            for (Integer capability : capabilityList) {
                if ((capability == 5)
                        || (capability == 8)
                        || (capability == 9)
                        || (capability == 17)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String getServiceName(int channel) {
        // The button text's "[remain]" is replaced with limit minus times for the first activity
        // device; for example, limit 3 and times 1 gives "2".
        if (isAutoRenew(channel)) {
            return activityDetail.getData().getActivity_text().getActivity_page().getButton().replace("[remain]",
                    String.valueOf(activityDetail.getData().getDevice_list().get(0).getReceive_limit() -
                            activityDetail.getData().getDevice_list().get(0).getReceive_times()));
        } else {
            return "明天再来哦";
        }
    }

    @Override
    public boolean isPaidService(int channel) {
        // Without activity data this falls back to CloudServiceHelper. With activity data the
        // channel is ignored and the result depends on: activity status 1, the current time in
        // seconds lying inside the activity window, and a non-empty device list whose first entry
        // may receive.
        if (null == activityDetail || null == activityDetail.getData()) {
            return CloudServiceHelper.isAdvancedEnabled(this, channel);
        }
        long currentTime = System.currentTimeMillis() / 1000L;
        ActivityDetailInfo.DataBean data = activityDetail.getData();
        return (data.getActivity_status() == 1
                && data.getActivity_time() != null
                && data.getActivity_time().getStart_time() <= currentTime
                && data.getActivity_time().getEnd_time() >= currentTime
                && data.getDevice_list() != null
                && data.getDevice_list().size() > 0
                && data.getDevice_list().get(0).isAllow_receive());
    }

    @Override
    public boolean isAutoRenew(int channel) {
        // Needs a loaded activity detail; true while the first device has receives left.
        return activityDetail.getData().getDevice_list().get(0).getReceive_limit() > activityDetail.getData().getDevice_list().get(0).getReceive_times();
    }

    @Override
    public List<CloudServiceInfo> getServices() {
        return freeServiceList;
    }

    @Override
    public boolean isSubscribed() {
        // True only while a service-list request is in flight.
        return loadingToken != 0;
    }

    /**
     * Returns a copy, so callers such as loadLocalService can remove entries freely. A channel
     * with no services gives an empty list, and null means the services were never cached.
     */
    @Override
    public List<CloudServiceInfo> getServicesByType(int channel) {
        List<CloudServiceInfo> publicServices = null;
        if (null != channelServiceMap) {
            publicServices = channelServiceMap.get(channel);
            return null != publicServices ? new ArrayList<>(publicServices) : new ArrayList<CloudServiceInfo>(1);
        }
        return null;
    }

    @Override
    public void subscribeService(boolean isAdd, int channel, boolean isRealOp,
                                 Integer type, ResultCallback<Integer, BaseInfo> callback, final RecordQueryCallback
                                         callback2) {
        JSONArray channelArrayJson = new JSONArray();
        channelArrayJson.put(channel);
        reportChannelStatus(isAdd, channelArrayJson.toString(), isRealOp, type, callback, callback2);
    }

    @Override
    public void loadGoods(final ResultCallback<Integer, GoodsInfo> callback) {
        ApiRequest request = ApiManager.peekInstance().getRequestApi();
        request.getCloudGoodsList(UserPreferences.getInstance().getAccessToken(), OSSGoodsListInfo.class,
                new ResultCallback<Integer, OSSGoodsListInfo>() {
                    @Override
                    public void onResultBack(Integer integer, OSSGoodsListInfo ossGoodsListInfo, IOException e) {
                        List<GoodsInfo> list = new ArrayList<>();
                        if (integer == 1 && null != ossGoodsListInfo && null != ossGoodsListInfo.getData()) {
                            List<GoodsInfo> backList = ossGoodsListInfo.getData().getList();
                            // 过滤
                            for (GoodsInfo goods : backList) {
                                if (goods.getGoods_count() <= 0) {
                                    continue;
                                }
                                if (goods.getGoods_name().contains("ios")) {
                                    continue;
                                }
                                if (device.getChannelCount() >= goods.getChannel_count()) {
                                    int allowBuy = goods.getAllow_buy();
                                    if (allowBuy == GoodsInfo.NOT_LIMIT) {
                                        list.add(goods);
                                    } else if (allowBuy == GoodsInfo.ALLOW_BUY) {
                                        if (null != goods.getSpe_type() && !goods.getSpe_type().isEmpty()) {
                                            if (goods.getSpe_type().contains(device.getModel())) {
                                                list.add(goods);
                                            }
                                        }
                                    } else if (allowBuy == GoodsInfo.NOT_ALLOW_BUY) {
                                        if (null == goods.getSpe_type() || goods.getSpe_type().isEmpty()) {
                                            list.add(goods);
                                        } else {
                                            if (!goods.getSpe_type().contains(device.getModel())) {
                                                list.add(goods);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // 筛选需要的数据
                        if (list.size() > 0) {
                            GoodsInfo selectInfo = list.get(0);
                            for (GoodsInfo info : list) {
                                if (info.getPrice() < selectInfo.getPrice()) {
                                    selectInfo = info;
                                }
                            }
                            callback.onResultBack(1, selectInfo, null);
                            return;
                        }
                        callback.onResultBack(1, null, null);
                    }
                });
    }

    @Override
    public String getCloudAccount() {
        // Needs a loaded activity detail.
        return activityDetail.getData().getActivity_text().getActivity_page().getTitle();
    }

    @Override
    public ActivityDetailInfo getActivityDetail() {
        return activityDetail;
    }

    /**
     * Lists channels holding a cloud ID, limited to channels whose cloud is on when onlyOn is set;
     * empty for unsupported devices.
     */
    @Override
    public JSONArray getUsageJson(boolean onlyOn) {
        JSONArray channelArrayJson = new JSONArray();
        if (isUnsupportedDevice()) {
            return channelArrayJson;
        }
        List<CameraInfo> ArrayListCameraInfo = device.getInfo().getCameralist();
        for (int i = 0; i < ArrayListCameraInfo.size(); ++i) {
            final CameraInfo cameraInfo = ArrayListCameraInfo.get(i);
            if (cameraInfo.getCloud_id() > 0 && (!onlyOn || cameraInfo.getCloud_status() == 1)) {
                channelArrayJson.put(cameraInfo.getChannel());
            }
        }
        return channelArrayJson;
    }

    @Override
    public boolean isSupport() {
        if (isUnsupportedDevice()) {
            return false;
        }
        List<Integer> capabilityList = device.getInfo().getCapabilities();
        if (null != capabilityList) {
            for (Integer capability : capabilityList) {
                if ((capability == 5)
                        || (capability == 8)
                        || (capability == 9)
                        || (capability == 11)
                        || (capability == 17)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Counts remaining days and rounds up only when the leftover part reaches two whole hours. For
     * example, 49 hours is 2 days and 1 hour, giving 2, while 50 hours gives 3. Returns -1 with no
     * camera info, no end time or after expiry, and 0 when the end time is exactly now.
     */
    @Override
    public int getRemainingTime(int channel) {
        CameraInfo cameraInfo = device.getCameraInfo(channel);
        if (null == cameraInfo || cameraInfo.getEndtime() <= 0) {
            return -1;
        }
        long current = System.currentTimeMillis() / 1000L;
        if (current > cameraInfo.getEndtime()) {
            return -1;
        } else {
            long lastingSeconds = cameraInfo.getEndtime() - current;
            if (lastingSeconds > 0) {
                long lastingHours = lastingSeconds / 3600L;
                int day = (int) (lastingHours / 24L);
                int hour = (int) (lastingHours % 24L);
                // 剩余不足两小时的部分不计为一天
                if (hour == 0) {
                    return day;
                } else if (hour == 1) {
                    return day;
                } else {
                    return day + 1;
                }
            }
        }
        return 0;
    }

    @Override
    public void loadRenewInfo(final ResultCallback<Integer, Object> callback) {
        // The service list is loaded only when every channel is on; the caller sees TRUE after the
        // load whatever its outcome, and FALSE otherwise.
        loadCloudStatus(new ResultCallback<Integer, Object>() {
            @Override
            public void onResultBack(Integer integer, Object obj, IOException e) {
                if (obj instanceof Boolean && (Boolean) obj) {
                    loadServiceList(new ResultCallback<Integer, CloudServiceInfoList>() {
                        @Override
                        public void onResultBack(Integer integer, CloudServiceInfoList cloudServiceInfoList, IOException e) {
                            callback.onResultBack(integer, Boolean.TRUE, e);
                        }
                    });
                } else {
                    callback.onResultBack(integer, Boolean.FALSE, e);
                }
            }
        });
    }

    @Override
    public int getCloudLevel() {
        // Needs a loaded activity detail; the first device's remaining receives.
        return activityDetail.getData().getDevice_list().get(0).getReceive_limit() -
                activityDetail.getData().getDevice_list().get(0).getReceive_times();
    }

    /**
     * Summarises one channel's bound services. Expired services are removed, and the last one seen
     * is kept as the previous service. The last started service still running is the current one.
     * The start is the earliest non-zero start, or the first start when it was the first value
     * seen, and the end is the latest end, both in milliseconds. Codes: -1 when services were
     * never cached, 1 with a current service, 2 when only future services remain.
     */
    @Override
    public void loadLocalService(int channel, ResultCallback<Integer, LocalCloudServiceInfo> callback) {
        List<CloudServiceInfo> services = getServicesByType(channel);
        if (null == services) {
            if (null != callback) {
                callback.onResultBack(-1, null, null);
            }
            return;
        }
        long currentTime = System.currentTimeMillis();
        long totalCloudEndTime = 0;
        long totalCloudStartTime = 0;
        CloudServiceInfo lastCloudServiceInfo = null;
        CloudServiceInfo usingCloudServiceInfo = null;
        long tempStartTime;
        long tempEndTime;
        for (Iterator<CloudServiceInfo> iterator = services.iterator(); iterator.hasNext(); ) {
            CloudServiceInfo serviceInfo = iterator.next();
            tempStartTime = serviceInfo.getCloud_starttime() * 1000L;
            tempEndTime = serviceInfo.getCloud_endtime() * 1000L;
            if (tempEndTime < currentTime) {
                lastCloudServiceInfo = serviceInfo;
                iterator.remove();
                continue;
            }

            if (tempStartTime <= currentTime) {
                usingCloudServiceInfo = serviceInfo;
            }

            if (totalCloudStartTime != 0) {
                if (tempStartTime > 0) {
                    totalCloudStartTime = Math.min(totalCloudStartTime, tempStartTime);
                }
            } else {
                totalCloudStartTime = tempStartTime;
            }
            totalCloudEndTime = Math.max(totalCloudEndTime, tempEndTime);
        }
        LocalCloudServiceInfo info = new LocalCloudServiceInfo();
        info.setStartTime(totalCloudStartTime);
        info.setEndTime(totalCloudEndTime);
        info.setChannel(channel);
        info.setLastServiceInfo(lastCloudServiceInfo);
        info.setServiceInfo(usingCloudServiceInfo);
        if (null != usingCloudServiceInfo) {
            info.setFree(usingCloudServiceInfo.getIs_free() == 1);
            // Cloud end time is in seconds while currentTime is in milliseconds, hence the
            // division. For example, 90000 seconds left gives 25 hours and 90000/86400+1 = 2 days.
            int currentRemainTimeSeconds = (int) (usingCloudServiceInfo.getCloud_endtime() - currentTime / 1000L);
            int currentLeftDay = currentRemainTimeSeconds / 86400 + 1;
            int totalLeftDay = (int) ((totalCloudEndTime - currentTime) / 1000L) / 86400 + 1;
            int currentLeftHour = currentRemainTimeSeconds / 3600;
            info.setCircleDay(usingCloudServiceInfo.getCloud_days());
            info.setCurrentLeftDay(currentLeftDay);
            info.setCurrentLeftHour(currentLeftHour);
            info.setTotalLeftDay(totalLeftDay);
            if (null != callback) {
                callback.onResultBack(1, info, null);
            }
        } else {
            if (null != callback) {
                callback.onResultBack(2, info, null);
            }
        }
    }

    /**
     * Picks up to channel_count cameras without a cloud ID and sends their list indices as
     * channels. It creates the free service, then binds those channels and pushes the state to the
     * device. The static cache is cleared when the bind succeeds. After a successful creation the
     * caller always receives code 1, with the bind response and exception.
     */
    @Override
    public void purchaseGoods(final GoodsInfo goods, final ResultCallback<Integer, BaseInfo> callback) {
        // 获取未绑定云ID的通道
        JSONArray jsonArray = new JSONArray();
        int channel = 0;
        List<CameraInfo> ArrayListCameraInfo = device.getInfo().getCameralist();
        for (int i = 0; i < ArrayListCameraInfo.size(); ++i) {
            final CameraInfo cameraInfo = ArrayListCameraInfo.get(i);
            if (cameraInfo.getCloud_id() == 0) {
                jsonArray.put(i);
                ++channel;
                if (channel == goods.getChannel_count()) {
                    break;
                }
            }
        }
        final String channelJson = jsonArray.toString();

        ApiRequest request = ApiManager.peekInstance().getRequestApi();
        request.createFreeCloudService(goods.getGoods_id(), device.getInfo().getEseeid(),
                channelJson, device.getModel(), goods.getPromo_type(),
                FreeCloudResultInfo.class, new ResultCallback<Integer, FreeCloudResultInfo>() {
                    @Override
                    public void onResultBack(Integer integer, FreeCloudResultInfo info, IOException e) {
                        if (integer == 1 && null != info && null != info.getData() &&
                                null != info.getData().getCloud_list() && !info.getData().getCloud_list().isEmpty()) {
                            reportChannelStatus(true, channelJson, true, goods.getType_video(),
                                    new ResultCallback<Integer, BaseInfo>() {
                                        @Override
                                        public void onResultBack(Integer integer, BaseInfo baseInfo, IOException e) {
                                            if (1 == integer) {
                                                clearCachedServiceList();
                                            }
                                            if (null != callback) {
                                                callback.onResultBack(1, baseInfo, e);
                                            }
                                        }
                                    }, null);
                        } else {
                            if (null != callback) {
                                callback.onResultBack(integer, null, e);
                            }
                        }
                    }
                });
    }

    /**
     * Clears the stored detail first, so activity getters fail until the response arrives, and
     * does nothing at all without a callback. It gives -1 without a request when there is no ad,
     * the device is multi-channel, no goods are loaded, or no promo-type-2 goods carries an
     * activity code with activity type 1. The chosen goods is kept in selectedGoods for
     * loadParticipation.
     */
    @Override
    public void loadActivityDetail(final ResultCallback<Integer, ActivityDetailInfo> callback) {
        activityDetail = null;
        if (null == callback) {
            return;
        }
        if (null == adHandler) {
            callback.onResultBack(-1, null, null);
            return;
        }
        if (device.getChannelCount() > 1) {
            callback.onResultBack(-1, null, null);
            return;
        }
        if (goodsList == null) {
            callback.onResultBack(-1, null, null);
            return;
        }
        selectedGoods = null;
        for (final GoodsInfo goods : goodsList) {
            if (2 == goods.getPromo_type()) {
                if (null != goods.getActivity_info() && !TextUtils.isEmpty(goods.getActivity_info().getActivity_code())
                        && goods.getActivity_info().getActivity_type() == 1) {
                    selectedGoods = goods;
                    break;
                }
            }
        }
        if (selectedGoods == null) {
            callback.onResultBack(-1, null, null);
            return;
        }

        ApiRequest request = ApiManager.peekInstance().getRequestApi();
        request.getActivityDetail(selectedGoods.getActivity_info().getActivity_code(), selectedGoods.getActivity_info().getActivity_type(),
                "[" + device.getInfo().getEseeid() + "]", ActivityDetailInfo.class, new ResultCallback<Integer, ActivityDetailInfo>() {
                    @Override
                    public void onResultBack(Integer integer, ActivityDetailInfo info, IOException e) {
                        // The response is stored even on failure, so a failed load leaves
                        // activityDetail null or incomplete.
                        activityDetail = info;
                        callback.onResultBack(integer, activityDetail, null);
                    }
                });
    }

    @Override
    public boolean isServiceExpired(int channel) {
        // Delegates to isFeatureEnabled, so it is true when the channel's earliest service is
        // free.
        return isFeatureEnabled(channel);
    }

    /**
     * Returns false after calling back with (1, null) when there is no active activity;
     * ActivityFallbackCallback then goes on to dispatchReceivableGoods. New-cloud devices that
     * have never received join the activity through loadParticipation; other devices just get the
     * stored detail.
     */
    public boolean tryReceiveActivityGoods(ResultCallback<Integer, Object> callback) {
        if (activityDetail == null) {
            if (null != callback) {
                callback.onResultBack(1, null, null);
            }
            return false;
        }
        if (!isPaidService(0)) {
            if (null != callback) {
                callback.onResultBack(1, null, null);
            }
            return false;
        }
        if (device.isNewCloud() && freeGoodsDevice.getReceive_times() == 0) {
            loadParticipation(new ResultCallback<Integer, ActivityParticipateInfo>() {
                @Override
                public void onResultBack(Integer integer, ActivityParticipateInfo info, IOException e) {
                    if (null != callback) {
                        callback.onResultBack(integer, info, e);
                    }
                }
            });
        } else {
            if (null != callback) {
                callback.onResultBack(1, activityDetail, null);
            }
        }
        return true;
    }

    @Override
    public boolean isCloudReady() {
        if (isUnsupportedDevice()) {
            return false;
        }
        // Only capability code 11 counts here.
        List<Integer> capabilityList = device.getInfo().getCapabilities();
        if (null != capabilityList) {
            for (Integer capability : capabilityList) {
                if (capability == 11) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int getQuotaUsed(int channel) {
        // Uses the channel's end time; the camera info must exist for the channel.
        return (int) TimeUtils2.getDaysUntil(device.getCameraInfo(channel).getEndtime());
    }

    @Override
    public boolean isQuotaExceeded(int channel) {
        return device.getCameraInfo(channel).getCloud_status() == 1;
    }

    @Override
    public int getQuotaLimit(int channel) {
        // The earliest bound service's cloud_days, or 0 when the channel has none.
        List<CloudServiceInfo> cloudServiceInfos = getServicesByType(channel);
        return null == cloudServiceInfos || cloudServiceInfos.size() == 0
                ? 0 : cloudServiceInfos.get(0).getCloud_days();
    }

    /**
     * Sends channel indices 0 upward, up to the selected goods' channel_count, without checking
     * existing cloud IDs. Needs selectedGoods set by loadActivityDetail. ParticipateCallback
     * handles the response, binding, and reporting.
     */
    @Override
    public void loadParticipation(final ResultCallback<Integer, ActivityParticipateInfo> callback) {
        JSONArray jsonArray = new JSONArray();
        int channel = 0;
        List<CameraInfo> ArrayListCameraInfo = device.getInfo().getCameralist();
        for (int i = 0; i < ArrayListCameraInfo.size(); ++i) {
            jsonArray.put(i);
            ++channel;
            if (channel == selectedGoods.getChannel_count()) {
                break;
            }
        }
        final String channelJson = jsonArray.toString();
        ApiRequest request = ApiManager.peekInstance().getRequestApi();
        request.participateActivity(selectedGoods.getActivity_info().getActivity_code(), device.getInfo().getEseeid(),
                channelJson, device.getModel(), selectedGoods.getPromo_type(),
                ActivityParticipateInfo.class, new ParticipateCallback(this, channelJson, callback));
    }

    @Override
    public boolean activateService(boolean isAdd, boolean confirm, ResultCallback<Integer, BaseInfo> callback, RecordQueryCallback callback2) {
        // Rebinds every channel holding a cloud ID; returns false without a request when there is
        // none.
        JSONArray usages = getUsageJson(false);
        if (usages.length() > 0) {
            reportChannelStatus(isAdd, usages.toString(), confirm, null, callback, callback2);
            return true;
        }
        return false;
    }

    protected void fetchFreeGoods(ResultCallback<Integer, Object> callback) {
        // Within 20 seconds of a stored response the callback is never called.
        if (null != freeGoodsInfo && (System.currentTimeMillis() - lastFreeGoodsTime) < 20 * 1000) {
            return;
        }
        ApiRequest request = ApiManager.peekInstance().getRequestApi();
        request.getFreeCloudGoods("[" + device.getInfo().getEseeid() + "]", CloudFreeGoodsInfoList.class,
                new FreeGoodsCallback(this, callback));
    }

    public String getDescriptionUrl() {
        return activityDetail.getData().getActivity_text().getActivity_page().getDescription_url();
    }

    @Override
    public boolean isFeatureEnabled(int channel) {
        List<CloudServiceInfo> cloudServiceInfos = getServicesByType(channel);
        // True when the channel's earliest service is free.
        return null != cloudServiceInfos && cloudServiceInfos.size() != 0
                && cloudServiceInfos.get(0).getIs_free() == 1;
    }

    public boolean isServiceCached() {
        return null != cachedServiceList;
    }

    public String getIndexTitle() {
        return activityDetail.getData().getActivity_text().getIndex_page().getTitle();
    }

    /**
     * Serves the static cache when present. While another request is in flight, it polls every
     * second on a background thread and then serves whatever cache that request left, with -1 if
     * none. Otherwise it starts the request and stores its handle in loadingToken.
     */
    @Override
    public void loadServiceList(final ResultCallback<Integer, CloudServiceInfoList> callback) {
        if (isServiceCached()) {
            cacheServices(cachedServiceList.getList());
            if (null != callback) {
                callback.onResultBack(1, cachedServiceList, null);
            }
            return;
        }
        if (loadingToken != 0) {
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    while (loadingToken != 0) {
                        try {
                            Thread.sleep(1000L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (cachedServiceList != null) {
                        cacheServices(cachedServiceList.getList());
                    }
                    if (null != callback) {
                        callback.onResultBack(null != cachedServiceList ? 1 : -1, cachedServiceList, null);
                    }
                }
            });
            return;
        }
        cachedServiceList = null;
        ApiRequest request = ApiManager.peekInstance().getRequestApi();
        loadingToken = request.getEseeCloudList(UserPreferences.getInstance().getAccessToken(), "",
                CloudServiceInfoList.class, new ResultCallback<Integer, CloudServiceInfoList>() {
                    @Override
                    public void onResultBack(Integer integer, CloudServiceInfoList list, IOException e) {
                        // Failure responses and lists with no entries leave the cache empty, so
                        // the next call requests again.
                        if (integer == 1 && list.getCount() > 0) {
                            updateCloudVipState(list);
                            if (list.getCount() > 0) {
                                cachedServiceList = list;
                                cacheServices(list.getList());
                            }
                        }
                        // Cleared after caching so that waiting pollers see the stored list, and
                        // are released even on failure.
                        loadingToken = 0;
                        if (null != callback) {
                            callback.onResultBack(integer, list, e);
                        }
                    }
                });
    }

}
