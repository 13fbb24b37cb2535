/*
 * Answers cloud-storage questions for one device and loads the server data behind them. A static
 * service-list cache and goods-list cache are shared by every instance: loadLvServices fills the
 * service list, and refreshServiceList filters it into a per-channel map for this device's UID.
 * getServicesByType, isFeatureEnabled, getQuotaLimit and loadLocalService read that map, so they
 * return null, false or 0 until loadLvServices has run on this instance. The per-camera methods
 * read the device's camera info directly. loadCloudOptions chains a status check, a trial-status
 * request and a goods lookup. Everything is gated by isCloudBlocked.
 */
package com.dalvafen.modulelist.cloud;

import android.util.SparseArray;

import app.cloud.ApiManager;
import com.app.jagles.util.thread.BackgroundExecutor;
import com.dalvafen.bussiness.device.config.RecordQueryCallback;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.cloud.CloudServiceInfo;
import com.dalvafen.http.pojo.cloud.CloudServiceInfoList;
import com.dalvafen.http.pojo.cloud.GoodsInfo;
import com.dalvafen.http.pojo.cloud.LocalCloudServiceInfo;
import com.dalvafen.http.pojo.cloud.LvCloudServiceInfo;
import com.dalvafen.http.pojo.cloud.LvCloudServiceInfoList;
import com.dalvafen.http.pojo.cloud.LvGoodInfo;
import com.dalvafen.http.pojo.cloud.LvGoodsListInfo;
import com.dalvafen.http.pojo.cloud.OSSGoodsListInfo;
import com.dalvafen.http.pojo.device.CameraInfo;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.utils.TimeUtils2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cloud-service loader for a single device. The static caches are shared across devices; the
 * channel map and list are rebuilt per instance.
 */
public class DeviceCloudService extends CloudServiceLoader {

    /**
     * Nonzero while a service-list request is in flight: it holds the value returned by
     * getCloudServiceList and is reset to 0 in that request's callback. It is static and volatile,
     * so waiting threads in any instance see the reset.
     */
    private static volatile long pendingRequest = 0;
    /**
     * Time in milliseconds when cachedGoodsList was stored. loadGoodsList compares it against a
     * 20-second window.
     */
    private static volatile long lastGoodsTime = 0;
    /**
     * Unfiltered service list for all devices, shared by every instance. Each instance filters it
     * by its own UID in refreshServiceList.
     */
    private static LvCloudServiceInfoList cachedList;
    private static LvGoodsListInfo cachedGoodsList;

    /**
     * Bound services of this device keyed by channel, each list sorted by start time. Stays null
     * until refreshServiceList first runs.
     */
    private SparseArray<List<CloudServiceInfo>> serviceMap;
    /**
     * Every service entry from the last refresh, not filtered by device.
     */
    private List<LvCloudServiceInfo> serviceList;

    private DeviceWrapper device;

    public DeviceCloudService(DeviceWrapper device) {
        this.device = device;
    }


    /**
     * Chains loadCloudStatus, then checkServiceStatus, then loadGoodsList, forwarding the state
     * with a null result when a step fails. After starting the chain it also reports state 1 with
     * null, so the callback can receive more than one result.
     */
    @Override
    public void loadCloudOptions(final ResultCallback<Integer, Object> callback) {

        if (null == callback) {
            return;
        }

        loadCloudStatus(new ResultCallback<Integer, Object>() {
            @Override
            public void onResultBack(Integer state, Object status, IOException e) {
                // The Object status is cast and unboxed. With this class's loadCloudStatus it is
                // always true, so checkServiceStatus runs.
                if ((boolean) status) {
                    checkServiceStatus(new ResultCallback<Integer, Boolean>() {
                        @Override
                        public void onResultBack(Integer state, Boolean status, IOException e) {
                            if (status) {
                                loadGoodsList(callback);
                            } else {
                                callback.onResultBack(state, null, null);
                            }
                        }
                    });
                } else {
                    callback.onResultBack(state, null, null);
                }
            }
        });
        callback.onResultBack(1, null, null);
    }

    @Override
    public void loadCloudStatus(final ResultCallback<Integer, Object> callback) {
        // Reports state 1 and true synchronously, without any request.
        callback.onResultBack(1, true, null);
    }

    /**
     * Asks the server for the device's trial status, keyed by its eseeid. The result is true only
     * when state is 1, ack is "200", a data object exists and its status is 0. A missing status
     * defaults to -1, which gives false.
     */
    final void checkServiceStatus(final ResultCallback<Integer, Boolean> callback) {
        if (null == callback) {
            return;
        }

        ApiManager apiManager = null;
        apiManager.peekInstance().getRequestApi().getTrialStatus(UserPreferences.getInstance().getAccessToken(), device.getInfo().getEseeid(), BaseInfo.class, new ResultCallback<Integer, BaseInfo>() {
            @Override
            public void onResultBack(Integer state, BaseInfo baseInfo, IOException e) {
                if (state == 1) {
                    try {
                        // The BaseInfo's string form is parsed as JSON to read ack and data.
                        JSONObject object = new JSONObject(baseInfo.toString());
                        if ("200".equals(object.optString("ack"))) {
                            JSONObject data = object.optJSONObject("data");
                            if (null != data) {
                                int status = data.optInt("status", -1);
                                callback.onResultBack(state, status == 0, null);
                                return;
                            }
                        }
                    } catch (JSONException jse) {
                        jse.printStackTrace();
                    }
                }

                // Reached for a failed state, a non-200 ack, missing data or a parse error. It
                // reports false with the original state.
                callback.onResultBack(state, false, null);
            }
        });
    }

    final void loadGoodsList(final ResultCallback<Integer, Object> callback) {
        // the goods list is reused for 20 seconds
        if (null != cachedGoodsList && System.currentTimeMillis() - lastGoodsTime < 20000) {
            // The cached path hands back the whole LvGoodsListInfo, while the network path below
            // hands back a GoodsInfo or null.
            callback.onResultBack(1, cachedGoodsList, null);
            return;
        }

        ApiManager apiManager = null;
        apiManager.peekInstance().getRequestApi().getLinkVisualGoodsList(UserPreferences.getInstance().getAccessToken(), LvGoodsListInfo.class, new ResultCallback<Integer, LvGoodsListInfo>() {
            @Override
            public void onResultBack(Integer state, LvGoodsListInfo lvGoodsListInfo, IOException ioException) {
                if (state == 1) {
                    if (lvGoodsListInfo != null) {
                        // The response is cached before its contents are checked, so an empty list
                        // is also reused for 20 seconds.
                        cachedGoodsList = lvGoodsListInfo;
                        lastGoodsTime = System.currentTimeMillis();
                        if (cachedGoodsList.getData() == null) {
                            callback.onResultBack(state, null, null);
                            return;
                        }
                        List<LvGoodInfo> goodInfoList = cachedGoodsList.getData().getList();
                        if (goodInfoList == null || goodInfoList.isEmpty()) {
                            callback.onResultBack(state, null, null);
                            return;
                        }
                        // Counts cameras whose cloud_id is 0, which the loop below compares with
                        // each goods' channel count.
                        int unbindIPC = 0;
                        List<CameraInfo> cameraInfoList = device.getInfo().getCameralist();
                        for (CameraInfo cameraInfo : cameraInfoList) {
                            if (cameraInfo.getCloud_id() == 0) {
                                unbindIPC++;
                            }
                        }
                        // Only kinds 1 or 2 with a positive channel count qualify. A one-channel
                        // goods matches only a one-channel device and ends the search. A
                        // multi-channel goods matches when the zero-cloud_id cameras are at least
                        // its channel count: 4 such cameras match a 4-channel goods, 3 do not. The
                        // loop then continues, so several matches each produce a callback.
                        for (LvGoodInfo goodInfo : goodInfoList) {
                            if (goodInfo.getChannel_count() > 0 &&
                                    (goodInfo.getProduct_kind() == 1 || goodInfo.getProduct_kind() == 2 )) {
                                if (goodInfo.getChannel_count() == 1) {
                                    if (device.getChannelCount() == 1) {
                                        GoodsInfo goodsInfo = new GoodsInfo();
                                        copyGoodsInfo(goodInfo, goodsInfo);
                                        callback.onResultBack(1, goodsInfo, null);
                                        return;
                                    }
                                } else if (unbindIPC >= goodInfo.getChannel_count()) {
                                    GoodsInfo goodsInfo = new GoodsInfo();
                                    copyGoodsInfo(goodInfo, goodsInfo);
                                    callback.onResultBack(1, goodsInfo, null);
                                }
                            }
                        }
                        // If no goods matched, the callback is not invoked at all on this path.
                        return;
                    } else {
                        callback.onResultBack(state, null, null);
                    }
                } else {
                    callback.onResultBack(state, null, null);
                }
            }
        });
    }

    @Override
    public void registerCloudListener(RecordQueryCallback callback) {
    }

    /**
     * True when the earliest-starting service for the channel has is_free 1. False when the map is
     * not loaded or the channel has no services.
     */
    @Override
    public boolean isFeatureEnabled(int channel) {
        List<CloudServiceInfo> serviceList = getServicesByType(channel);
        return serviceList != null && serviceList.size() != 0 && serviceList.get(0).getIs_free() == 1;
    }

    /**
     * Returns cloud_days of the earliest-starting service, which refreshServiceList copies from
     * product_cycle. Returns 0 when nothing is loaded.
     */
    @Override
    public int getQuotaLimit(int channel) {
        List<CloudServiceInfo> serviceList = getServicesByType(channel);
        if (serviceList != null && serviceList.size() != 0) {
            CloudServiceInfo service = serviceList.get(0);
            return service.getCloud_days();
        }
        return 0;
    }


    @Override
    public boolean isQuotaExceeded(int channel) {
        // Reads cloud_status from the camera info; only the value 1 gives true.
        return device.getCameraInfo(channel).getCloud_status() == 1;
    }

    @Override
    public int getQuotaUsed(int channel) {
        // Converts the camera's endtime into a day count through TimeUtils2.
        return (int) TimeUtils2.getDaysUntil(device.getCameraInfo(channel).getEndtime());
    }

    @Override
    public boolean isSupport() {
        // Supported unless cloud storage is disabled in preferences or the device is shared.
        return !isCloudBlocked();
    }

    @Override
    public List<CloudServiceInfo> getServices() {
        return null;
    }

    @Override
    public boolean isSubscribed() {
        // Reports whether a service-list request started by loadLvServices is still in flight.
        return pendingRequest != 0;
    }

    /**
     * Returns a copy so callers such as loadLocalService can remove items without changing the
     * map. An unknown channel gives an empty list; null means refreshServiceList has not run.
     */
    @Override
    public List<CloudServiceInfo> getServicesByType(int type) {
        if (null != serviceMap) {
            List<CloudServiceInfo> serviceInfoList = serviceMap.get(type);
            if (null != serviceInfoList) {
                return new ArrayList<>(serviceInfoList);
            }
            return new ArrayList<>(1);
        }
        return null;
    }

    @Override
    public JSONArray getUsageJson(boolean strict) {
        JSONArray channels = new JSONArray();
        if (isCloudBlocked()) {
            return channels;
        }
        List<CameraInfo> cameraInfoList = device.getInfo().getCameralist();
        for (CameraInfo cameraInfo : cameraInfoList) {
            if (cameraInfo.getCloud_id() > 0 && (!strict || cameraInfo.getCloud_status() == 1)) {
                channels.put(cameraInfo.getChannel());
            }
        }
        return channels;
    }


    @Override
    public void loadServiceList(ResultCallback<Integer, CloudServiceInfoList> callback) {
        if (null != callback) {
            // Always reports state 1 with a null list.
            callback.onResultBack(1, null, null);
        }
    }

    /**
     * Summarises one channel's services. Reports -1 when the map is not loaded. Expired entries
     * are dropped, and last ends as the latest-starting expired one, given the sort order. current
     * ends as the last started, unexpired one. Start and end cover the remaining entries. Reports
     * state 1 with current, or 2 when no remaining service has started yet.
     */
    @Override
    public void loadLocalService(final int type, ResultCallback<Integer, LocalCloudServiceInfo> callback) {
        List<CloudServiceInfo> serviceInfoList = getServicesByType(type);
        if (null == serviceInfoList) {
            if (null != callback) {
                callback.onResultBack(-1, null, null);
            }
            return;
        }
        long now = System.currentTimeMillis();

        LocalCloudServiceInfo localInfo = new LocalCloudServiceInfo();
        CloudServiceInfo current = null;
        CloudServiceInfo last = null;
        long startTime = 0;
        long endTime = 0;
        long startTimeInMS;
        long expiredTimeInMS;

        Iterator<CloudServiceInfo> iterator = serviceInfoList.iterator();
        while (iterator.hasNext()) {
            CloudServiceInfo serviceInfo = iterator.next();
            // Times arrive in seconds. The long cast before multiplying matters because a value
            // like 1,700,000,000 seconds times 1000 exceeds the int range.
            startTimeInMS = ((long) serviceInfo.getCloud_starttime()) * 1000;
            expiredTimeInMS = ((long) serviceInfo.getCloud_endtime()) * 1000;
            if (expiredTimeInMS < now) {
                last = serviceInfo;
                iterator.remove();
                continue;
            }

            if (startTimeInMS <= now) {
                current = serviceInfo;
            }
            // startTime 0 means unset, so the first entry's start is taken as-is. Later entries
            // lower it only with a positive start.
            if (startTime != 0) {
                if (startTimeInMS > 0) {
                    startTime = Math.min(startTime, startTimeInMS);
                }
            } else {
                startTime = startTimeInMS;
            }
            endTime = Math.max(endTime, expiredTimeInMS);
        }

        localInfo.setStartTime(startTime);
        localInfo.setEndTime(endTime);
        localInfo.setChannel(type);
        localInfo.setLastServiceInfo(last);
        localInfo.setServiceInfo(current);
        if (null != current) {
            localInfo.setFree(current.getIs_free() == 1);
            // Both operands are in seconds and the division truncates to whole days; adding 1
            // counts the partial day. For example, 30 hours left gives 1, then 2 current days, and
            // mLeftExpiredHours is 30.
            int mLeftExpired = (int) ((current.getCloud_endtime() - now / 1000) / 86400);
            int mCurrentDays = mLeftExpired + 1;
            // endTime is in milliseconds, so it is converted to seconds before the day division.
            // For example, 10.5 days left gives 10, then 11 total days.
            int mServiceTotaDays = (int) ((endTime - now) / 1000) / 86400;
            int mLeftTotalDays = mServiceTotaDays + 1;
            int mLeftExpiredHours = (int) ((current.getCloud_endtime() - now / 1000) / 3600);

            localInfo.setCircleDay(current.getCloud_days());
            localInfo.setCurrentLeftDay(mCurrentDays);
            localInfo.setCurrentLeftHour(mLeftExpiredHours);
            localInfo.setTotalLeftDay(mLeftTotalDays);

            if (null != callback) {
                callback.onResultBack(1, localInfo, null);
            }
        } else {
            if (null != callback) {
                callback.onResultBack(2, localInfo, null);
            }
        }
    }

    /**
     * Fetches the goods list and drops names containing "ios". It picks the lowest sale_price,
     * keeping the first on ties, and sets price to sale_price / 100, so 1999 becomes 19.99. The
     * callback then also receives state 1 with null, whether or not a goods was found.
     */
    @Override
    public void loadGoods(final ResultCallback<Integer, GoodsInfo> callback) {
        ApiManager apiManager = null;
        apiManager.peekInstance().getRequestApi().getCloudGoodsList(UserPreferences.getInstance().getAccessToken(), OSSGoodsListInfo.class, new ResultCallback<Integer, OSSGoodsListInfo>() {
            @Override
            public void onResultBack(Integer state, OSSGoodsListInfo ossGoodsListInfo, IOException e) {
                List<GoodsInfo> goods = new ArrayList<GoodsInfo>();
                if (state == 1 && ossGoodsListInfo.getData() != null) {
                    List<GoodsInfo> list = ossGoodsListInfo.getData().getList();
                    for (GoodsInfo good : list) {
                        if (!good.getGoods_name().contains("ios")) {
                            goods.add(good);
                        }
                    }
                }
                if (goods.size() > 0) {
                    // pick the cheapest goods
                    GoodsInfo tovisit = goods.get(0);
                    for (GoodsInfo g : goods) {
                        if (g.getSale_price() < tovisit.getSale_price()) {
                            tovisit = g;
                        }
                    }
                    tovisit.setPrice((float) tovisit.getSale_price() / 100f);
                    callback.onResultBack(1, tovisit, null);
                }
                callback.onResultBack(1, null, null);
            }
        });
    }

    /**
     * Three paths. A cached list is filtered and returned synchronously. If a request is in
     * flight, a background task polls every second until it ends, then reports the cache or -1.
     * Otherwise the cache is cleared and a new request's handle is stored in pendingRequest.
     */
    @Override
    public void loadLvServices(final ResultCallback<Integer, LvCloudServiceInfoList> callback) {
        if (hasCachedList()) {
            // The static cache has no expiry here. Any instance reuses it but re-filters it for
            // its own device.
            refreshServiceList(cachedList.getData().getList());
            if (null != callback) {
                callback.onResultBack(1, cachedList, null);
            }
            return;
        }
        if (pendingRequest != 0) {
            // a request is already running: wait for it and reuse its result
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    while (pendingRequest != 0) {
                        try {
                            Thread.sleep(1000);
                        } catch (final InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (null != cachedList) {
                        refreshServiceList(cachedList.getData().getList());
                    }
                    if (null != callback) {
                        callback.onResultBack(null != cachedList ? 1 : -1, cachedList, null);
                    }
                }
            });
            return;
        }
        // Clearing first means waiting pollers report -1 if this request does not repopulate the
        // cache.
        cachedList = null;
        pendingRequest = ApiManager.peekInstance().getRequestApi().getCloudServiceList(LvCloudServiceInfoList.class, new ResultCallback<Integer, LvCloudServiceInfoList>() {
            @Override
            public void onResultBack(Integer state, LvCloudServiceInfoList lvCloudServiceInfoList, IOException e) {
                // Reset before any check, so pollers stop waiting even when the request fails.
                pendingRequest = 0;
                // Only a successful response with a positive count updates the VIP state, the
                // cache and this instance's map.
                if (state == 1 && lvCloudServiceInfoList.getData().getCount() > 0) {
                    CloudServiceLoader.updateLvCloudVipState(lvCloudServiceInfoList);
                    cachedList = lvCloudServiceInfoList;
                    refreshServiceList(lvCloudServiceInfoList.getData().getList());
                }
                if (null != callback) {
                    // The raw response, state and error are forwarded unchanged, including
                    // failures.
                    callback.onResultBack(state, lvCloudServiceInfoList, e);
                }
            }
        });
    }

    /**
     * endtime is in seconds. Remaining hours are split into days and leftover hours: a leftover of
     * 0 or 1 hour rounds down, 2 or more rounds up. So 49 hours gives 2 and 50 hours gives 3.
     * Returns 0 exactly at endtime, and -1 when there is no camera info, no endtime, or it has
     * passed.
     */
    @Override
    public int getRemainingTime(int channel) {
        CameraInfo cameraInfo = device.getCameraInfo(channel);
        if (cameraInfo != null && cameraInfo.getEndtime() > 0) {
            long now = System.currentTimeMillis();
            long endtime = cameraInfo.getEndtime();
            if (now / 1000 <= endtime) {
                long TS = endtime - (now / 1000);
                if (TS > 0) {
                    long hour = TS / 3600;

                    int day = (int) (hour / 24);
                    int rhour = (int) (hour % 24);
                    if (rhour == 0) return day;
                    if (rhour == 1) return day;
                    return day + 1;
                }
                return 0;
            }
        }
        return -1;
    }

    @Override
    public int getCloudState() {
        if (isCloudBlocked()) {
            return -1;
        }
        List<CameraInfo> cameraInfoList = device.getInfo().getCameralist();
        for (CameraInfo cameraInfo : cameraInfoList) {
            if (cameraInfo.getCloud_id() > 0) {
                int state = cameraInfo.getChannel();
                return state;
            }
        }
        return -1;
    }

    @Override
    public void loadRenewInfo(ResultCallback<Integer, Object> resultCallback) {
        // Always reports state 1 and false, without any request.
        resultCallback.onResultBack(1, false, null);
    }

    @Override
    public int getCloudDays(int channel) {
        CameraInfo cameraInfo = device.getCameraInfo(channel);
        if (cameraInfo == null) {
            return -1;
        }
        return (int) TimeUtils2.daysUntil(cameraInfo.getEndtime());
    }

    /**
     * Issues a request only when at least one channel has a positive cloud_id, and returns whether
     * it did. The channel list is serialised as a JSON array string.
     */
    @Override
    public boolean activateService(boolean isForce, boolean isForEnterprise, ResultCallback<Integer,BaseInfo> callback, RecordQueryCallback cb) {
        JSONArray channels = getUsageJson(false);
        if (channels.length() > 0) {
            requestService(isForce, channels.toString(), isForEnterprise, callback, cb);
            return true;
        }
        return false;
    }

    @Override
    public void subscribeService(boolean isForce, int channel, boolean isForEnterprise, Integer gids, ResultCallback<Integer, BaseInfo> callback, RecordQueryCallback callback2) {
        String channels = "";
        requestService(isForce, channels, isForEnterprise, callback, callback2);
    }

    @Override
    public boolean isCloudOpen() {
        return !isCloudBlocked();
    }

    @Override
    public boolean isCloudReady() {
        return !isCloudBlocked();
    }

    @Override
    public boolean isServiceActive(int channel) {
        // Uses the same positive cloud_id test as getUsageJson and getCloudState.
        return device.getCameraInfo(channel).getCloud_id() > 0;
    }

    @Override
    public void purchaseGoods(final GoodsInfo goods, final ResultCallback<Integer, BaseInfo> callback) {
        if (null == goods) {
            if (null != callback) {
                callback.onResultBack(-1, null, null);
            }
            return;
        }
        ApiManager apiManager = null;
        apiManager.peekInstance().getRequestApi().createLinkVisualFreeOrder(UserPreferences.getInstance().getAccessToken(), device.getInfo().getEseeid(), goods.getGoods_id(), BaseInfo.class, new ResultCallback<Integer, BaseInfo>() {
            @Override
            public void onResultBack(Integer state, BaseInfo baseInfo, IOException e) {
                if (null == callback) {
                    return;
                }
                if (state == 1) {
                    try {
                        if (baseInfo != null) {
                            String ack = new JSONObject(baseInfo.toString()).optString("ack");
                            if ("200".equals(ack)) {
                                requestService(true, null, true, new ResultCallback<Integer, BaseInfo>() {
                                    @Override
                                    public void onResultBack(Integer state, BaseInfo baseInfo, IOException e) {
                                        callback.onResultBack(1, baseInfo, e);
                                    }
                                }, null);
                                return;
                            }
                        }
                    } catch (JSONException jse) {
                        jse.printStackTrace();
                    }
                    callback.onResultBack(-1, baseInfo, e);
                } else {
                    callback.onResultBack(state, null, e);
                }

            }
        });
    }


    /**
     * isForce selects the online or offline path. The channels string is not passed further.
     */
    private void requestService(boolean isForce, String channels, boolean isForEnterprise, ResultCallback<Integer, BaseInfo> callback, RecordQueryCallback callback2) {
        if (isForce) {
            requestOnlineService(isForEnterprise, callback, callback2);
        } else {
            requestOfflineService(isForEnterprise, callback, callback2);
        }
    }

    private void requestOnlineService(boolean isForEnterprise, ResultCallback<Integer, BaseInfo> callback, RecordQueryCallback callback2) {
        performOnlineRequest(isForEnterprise, callback, callback2);
    }

    private void requestOfflineService(boolean isForEnterprise, ResultCallback<Integer, BaseInfo> callback, RecordQueryCallback callback2) {
        performOfflineRequest(isForEnterprise, callback, callback2);
    }

    private void performOnlineRequest(boolean isForEnterprise, ResultCallback<Integer, BaseInfo> callback, RecordQueryCallback callback2) {
    }

    private void performOfflineRequest(boolean isForEnterprise, ResultCallback<Integer, BaseInfo> callback, RecordQueryCallback callback2) {
    }

    /**
     * Maps the LinkVisual goods fields onto GoodsInfo: product_* fields go to service_* fields,
     * icon_url to goods_imgurl, product_kind to type_kind and video_type to type_video. Does
     * nothing if either argument is null.
     */
    private void copyGoodsInfo(LvGoodInfo from, GoodsInfo to) {
        if (null == from || null == to) {
            return;
        }
        to.setGoods_id(from.getGoods_id());
        to.setGoods_imgurl(from.getIcon_url());
        to.setGoods_name(from.getGoods_name());
        to.setGoods_describe(from.getGoods_describe());
        to.setGoods_detail(from.getGoods_detail());
        to.setChannel_count(from.getChannel_count());
        to.setService_name(from.getProduct_name());
        to.setService_describe(from.getProduct_describe());
        to.setService_ceil(from.getProduct_ceil());
        to.setType_kind(from.getProduct_kind());
        to.setService_cycle(from.getProduct_cycle());
        to.setService_length(from.getProduct_length());
        to.setType_video(from.getVideo_type());
    }

    /**
     * Rebuilds both collections in place. serviceList keeps every entry. The map keeps only this
     * device's bound entries, converted to CloudServiceInfo, grouped by channel and sorted by
     * start time.
     */
    private void refreshServiceList(List<LvCloudServiceInfo> lvServiceList) {
        if (null != serviceMap) {
            serviceMap.clear();
        } else {
            serviceMap = new SparseArray<>();
        }

        if (null != serviceList) {
            serviceList.clear();
        } else {
            serviceList = new ArrayList<>();
        }

        for (LvCloudServiceInfo serviceInfo : lvServiceList) {
            serviceList.add(serviceInfo);
            // An entry belongs here only when its device_id equals this device's UID and
            // bind_status is 1.
            if (device.getUID().equals(serviceInfo.getDevice_id()) &&
                    serviceInfo.getBind_status() == 1) {

                List<CloudServiceInfo> serviceInfoList = serviceMap.get(serviceInfo.getChannel());
                if (null == serviceInfoList) {
                    serviceInfoList = new ArrayList<>();
                    serviceMap.put(serviceInfo.getChannel(), serviceInfoList);
                }
                CloudServiceInfo cloudServiceInfo = new CloudServiceInfo();
                cloudServiceInfo.setCloud_starttime(serviceInfo.getStarttime());
                cloudServiceInfo.setCloud_endtime(serviceInfo.getEndtime());
                cloudServiceInfo.setCloud_id(serviceInfo.getId());
                cloudServiceInfo.setCloud_name(serviceInfo.getGoods_name());
                cloudServiceInfo.setCloud_days(serviceInfo.getProduct_cycle());
                cloudServiceInfo.setIs_free(serviceInfo.getIs_free());

                serviceInfoList.add(cloudServiceInfo);
            }
        }

        for (int i = 0; i < serviceMap.size(); i++) {

            int type = serviceMap.keyAt(i);
            List<CloudServiceInfo> serviceInfoList = serviceMap.get(type);
            // Ascending start time puts the earliest service at index 0, which isFeatureEnabled
            // and getQuotaLimit read. loadLocalService's choice of current and last also depends
            // on this order.
            Collections.sort(serviceInfoList, new Comparator<CloudServiceInfo>() {
                @Override
                public int compare(CloudServiceInfo o1, CloudServiceInfo o2) {
                    return Long.compare(o1.getCloud_starttime(), o2.getCloud_starttime());
                }
            });
        }
    }

    public boolean hasCachedList() {
        // The cache is static, so this is true once any instance has loaded the list.
        return null != cachedList;
    }

    /**
     * Blocked when the cloud store is disabled in preferences. Otherwise the result depends only
     * on whether the device is shared.
     */
    private boolean isCloudBlocked() {
        boolean blocked = false;
        if (!HabitPrefs.isEnableCloudStore()) {
            blocked = true;
        } else {
            blocked = device.isFromShare();
        }

        return blocked;
    }

}
