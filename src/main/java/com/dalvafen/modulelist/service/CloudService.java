package com.dalvafen.modulelist.service;

import com.dalvafen.bussiness.device.config.RecordQueryCallback;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.cloud.ActivityDetailInfo;
import com.dalvafen.http.pojo.cloud.ActivityParticipateInfo;
import com.dalvafen.http.pojo.cloud.CloudServiceInfo;
import com.dalvafen.http.pojo.cloud.CloudServiceInfoList;
import com.dalvafen.http.pojo.cloud.GoodsInfo;
import com.dalvafen.http.pojo.cloud.LocalCloudServiceInfo;
import com.dalvafen.http.pojo.cloud.LvCloudServiceInfoList;

import java.util.List;

import org.json.JSONArray;

/**
 * Cloud service contract. Asynchronous queries report through ResultCallback with an Integer first
 * type argument, and per-type queries select by serviceType.
 */
public interface CloudService {
    void queryCloudServiceList(ResultCallback<Integer, CloudServiceInfoList> resultCallback);
    void queryGoodsByDeviceList(ResultCallback<Integer, LvCloudServiceInfoList> resultCallback);
    boolean isCloudOpen();
    String getServiceDesc(int serviceType);
    boolean isEnable(int serviceType);
    List<CloudServiceInfo> getGoodsList();
    boolean isSupport();
    /**
     * day is a boxed Integer, so null can be passed. Results come through resultCallback, and
     * record state through onRecordQueryCallback.
     */
    void subscribeUseTimeFreeRecord(boolean isPurchase, int serviceType, boolean isCheckForm, Integer day, ResultCallback<Integer, BaseInfo> resultCallback, RecordQueryCallback onRecordQueryCallback);
    int getUseDays(int serviceType);
    boolean isUseTimeFreeRecord();
    int getUseTimeLimitDay(int serviceType);
    void queryGoodsListFromLocal(int serviceType, ResultCallback<Integer, LocalCloudServiceInfo> resultCallback);
    boolean getAutoRenewable(int serviceType);
    boolean isPrivilegeExpiry(int serviceType);
    int getUseTimeForDay(int serviceType);
    boolean isUseTimeReachLimit(int serviceType);
    void registerCloudStateChangeCallback(RecordQueryCallback onRecordQueryCallback);
    boolean isPackageAlive(int serviceType);
    int getCloudLevel();
    int getCloudState();
    /**
     * The result type is Object, so callers must cast whatever arrives.
     */
    void queryCloudState(ResultCallback<Integer, Object> resultCallback);
    void queryUseRecord(ResultCallback<Integer, ActivityParticipateInfo> resultCallback);
    String getCloudRegion();
    boolean useNewCloud();
    void buyGoods(GoodsInfo goodsInfo, ResultCallback<Integer, BaseInfo> resultCallback);
    String getToken();
    void queryGoodsFromHttp(ResultCallback<Integer, GoodsInfo> resultCallback);
    /**
     * Returns org.json data directly rather than a typed list.
     */
    JSONArray getUseTimeFreeRecordJsonArray(boolean flag);
    void queryQuota(ResultCallback<Integer, Object> callback);
    int getQuotaForDay(int serviceType);
    String getAccount();
    ActivityDetailInfo getCloudServiceInfo();
    /**
     * Returns a boolean at once and also reports through both callbacks.
     */
    boolean activateRecording(boolean startRecording, boolean enableRecording, ResultCallback<Integer, BaseInfo> resultCallback, RecordQueryCallback onRecordQueryCallback);
    boolean isQuotaReachLimit(int serviceType);
    boolean isCloudExtensionEnable(int serviceType);
    void cloudStateChange(ResultCallback<Integer, Object> resultCallback);
    void loadRemoteActivity(ResultCallback<Integer, ActivityDetailInfo> resultCallback);
    /**
     * Filtered form of getGoodsList for one serviceType.
     */
    List<CloudServiceInfo> getGoodsListByServiceType(int serviceType);
}
