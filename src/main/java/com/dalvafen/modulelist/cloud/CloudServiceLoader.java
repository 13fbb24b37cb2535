package com.dalvafen.modulelist.cloud;

import app.cloud.ApiManager;

import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.cloud.ActivityDetailInfo;
import com.dalvafen.http.pojo.cloud.ActivityParticipateInfo;
import com.dalvafen.http.pojo.cloud.CloudServiceInfo;
import com.dalvafen.http.pojo.cloud.CloudServiceInfoList;
import com.dalvafen.http.pojo.cloud.LvCloudServiceInfo;
import com.dalvafen.http.pojo.cloud.LvCloudServiceInfoList;
import com.dalvafen.modulelist.service.CloudService;
import com.dalvafen.modulelist.service.CloudServiceHelper;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.prefs.UserPreferences;

import java.io.IOException;
import java.util.List;

/**
 * Base for cloud-service objects. The static part fetches the user's cloud storage list and
 * records in HabitPrefs whether any paid, unexpired plan exists. The instance part answers
 * CloudService queries by passing this object, and the channel where one is given, to static
 * CloudServiceHelper methods. A pending list request blocks new ones until its callback runs.
 */
public abstract class CloudServiceLoader implements CloudService {

    /**
     * Non-zero while a request is pending: it holds what the request call returned, and the
     * response callback sets it back to 0. Volatile because it is shared across threads and
     * instances.
     */
    private static volatile long lastRequestTime = 0;

    public static void requestCloudServices() {
        if (lastRequestTime == 0) {
            String token = UserPreferences.getInstance().getAccessToken();
            lastRequestTime = ApiManager.peekInstance().getRequestApi().getEseeCloudList(token, "", CloudServiceInfoList.class,
                    new ResultCallback<Integer, CloudServiceInfoList>() {
                        @Override
                        public void onResultBack(Integer integer, CloudServiceInfoList data, IOException e) {
                            lastRequestTime = 0;
                            // Only result code 1 with at least one entry updates the flag. Other
                            // codes and empty lists leave the stored value unchanged.
                            if (integer == 1) {
                                if (data.getCount() > 0) {
                                    updateCloudVipState(data);
                                }
                            }
                        }
                    });
        }
    }

    protected static void updateCloudVipState(CloudServiceInfoList data) {
        // The flag is cleared first and set again only on a match, so a list with no qualifying
        // entry turns cloud storage off.
        HabitPrefs.setAvailableCloudStorage(false);
        long currentTime = System.currentTimeMillis();
        List<CloudServiceInfo> cloudInfos = data.getList();
        for (CloudServiceInfo info : cloudInfos) {
            // End times are in seconds, so the millisecond clock is divided by 1000. At
            // 1,700,000,000,000 ms, an end time of 1,700,000,001 still counts. Entries with
            // is_free == 1 never count, and the loop stops at the first match.
            if (info.getIs_free() != 1 && info.getCloud_endtime() > currentTime / 1000) {
                HabitPrefs.setAvailableCloudStorage(true);
                break;
            }
        }
    }

    /**
     * Unlike updateCloudVipState, this never clears the flag first. It can only switch cloud
     * storage on, and it leaves an earlier true in place when no entry qualifies.
     */
    public static void updateLvCloudVipState(LvCloudServiceInfoList data) {
        long currentTime = System.currentTimeMillis();
        List<LvCloudServiceInfo> cloudInfos = data.getData().getList();
        for (LvCloudServiceInfo info : cloudInfos) {
            if (info.getIs_free() != 1 && info.getEndtime() > currentTime / 1000) {
                HabitPrefs.setAvailableCloudStorage(true);
                break;
            }
        }
    }

    /**
     * Each override below is a one-line delegation. The answer comes entirely from the
     * CloudServiceHelper method called, given this loader and, where present, the channel.
     */
    @Override
    public boolean isCloudEnabled(int channel) {
        return CloudServiceHelper.isTrialAvailable(this, channel);
    }

    @Override
    public String getServiceName(int channel) {
        return CloudServiceHelper.getServiceLabel(this, channel);
    }

    @Override
    public boolean isPaidService(int channel) {
        return CloudServiceHelper.isAdvancedEnabled(this, channel);
    }

    @Override
    public boolean isAutoRenew(int channel) {
        return CloudServiceHelper.isPremiumLocked(this, channel);
    }

    @Override
    public String getCloudAccount() {
        return CloudServiceHelper.getCloudKey(this);
    }

    @Override
    public ActivityDetailInfo getActivityDetail() {
        return CloudServiceHelper.getActivityInfo(this);
    }

    @Override
    public int getCloudLevel() {
        return CloudServiceHelper.getServiceCount(this);
    }

    @Override
    public void loadActivityDetail(ResultCallback<Integer, ActivityDetailInfo> listener) {
        // The result arrives later through the listener, not as a return value; loadParticipation
        // works the same way.
        CloudServiceHelper.reloadActivity(this, listener);
    }

    @Override
    public boolean isServiceExpired(int channel) {
        return CloudServiceHelper.isCouponValid(this, channel);
    }

    @Override
    public void loadParticipation(ResultCallback<Integer, ActivityParticipateInfo> listener) {
        CloudServiceHelper.refreshCloud(this, listener);
    }

    @Override
    public String getCloudRegion() {
        return CloudServiceHelper.getCloudEndpoint(this);
    }

    @Override
    public String getCloudToken() {
        return CloudServiceHelper.getAccountId(this);
    }
}
