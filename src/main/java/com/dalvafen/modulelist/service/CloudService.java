/*
 * Declares a cloud service API in which most per-service methods take an int serviceType. The
 * load, subscribe and purchase methods return nothing and deliver their outcome to a
 * ResultCallback whose first type argument is Integer and whose second is the data type loaded.
 * The remaining getters and checks answer synchronously.
 */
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

public interface CloudService {
    void loadServiceList(ResultCallback<Integer, CloudServiceInfoList> resultCallback);
    void loadLvServices(ResultCallback<Integer, LvCloudServiceInfoList> resultCallback);
    boolean isCloudOpen();
    String getServiceName(int serviceType);
    boolean isCloudEnabled(int serviceType);
    List<CloudServiceInfo> getServices();
    boolean isSupport();
    void subscribeService(boolean isPurchase, int serviceType, boolean isCheckForm, Integer day, ResultCallback<Integer, BaseInfo> resultCallback, RecordQueryCallback onRecordQueryCallback);
    int getCloudDays(int serviceType);
    boolean isSubscribed();
    int getQuotaLimit(int serviceType);
    void loadLocalService(int serviceType, ResultCallback<Integer, LocalCloudServiceInfo> resultCallback);
    boolean isAutoRenew(int serviceType);
    boolean isServiceExpired(int serviceType);
    int getRemainingTime(int serviceType);
    boolean isPaidService(int serviceType);
    /**
     * Takes the same RecordQueryCallback type that subscribeService and activateService also
     * accept.
     */
    void registerCloudListener(RecordQueryCallback onRecordQueryCallback);
    boolean isServiceActive(int serviceType);
    int getCloudLevel();
    int getCloudState();
    /**
     * loadCloudStatus, loadCloudOptions and loadRenewInfo report an Object, so callers must cast
     * the result to use it.
     */
    void loadCloudStatus(ResultCallback<Integer, Object> resultCallback);
    void loadParticipation(ResultCallback<Integer, ActivityParticipateInfo> resultCallback);
    String getCloudRegion();
    boolean isCloudReady();
    void purchaseGoods(GoodsInfo goodsInfo, ResultCallback<Integer, BaseInfo> resultCallback);
    String getCloudToken();
    void loadGoods(ResultCallback<Integer, GoodsInfo> resultCallback);
    JSONArray getUsageJson(boolean flag);
    void loadCloudOptions(ResultCallback<Integer, Object> callback);
    int getQuotaUsed(int serviceType);
    String getCloudAccount();
    ActivityDetailInfo getActivityDetail();
    /**
     * Returns a boolean at once, besides reporting through resultCallback and
     * onRecordQueryCallback.
     */
    boolean activateService(boolean startRecording, boolean enableRecording, ResultCallback<Integer, BaseInfo> resultCallback, RecordQueryCallback onRecordQueryCallback);
    boolean isQuotaExceeded(int serviceType);
    boolean isFeatureEnabled(int serviceType);
    void loadRenewInfo(ResultCallback<Integer, Object> resultCallback);
    void loadActivityDetail(ResultCallback<Integer, ActivityDetailInfo> resultCallback);
    /**
     * Filtered form of getServices for one serviceType.
     */
    List<CloudServiceInfo> getServicesByType(int serviceType);
}
