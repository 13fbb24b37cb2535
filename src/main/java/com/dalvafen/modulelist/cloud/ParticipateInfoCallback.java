/*
 * Handles the bind result after joining an activity. It clears the shared service cache on success
 * and then always reloads the activity detail, finishing in ActivityRefreshCallback.
 */
package com.dalvafen.modulelist.cloud;

import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.cloud.ActivityParticipateInfo;

import java.io.IOException;

class ParticipateInfoCallback extends ResultCallback<Integer, BaseInfo> {

    final ParticipateCallback outer;
    /**
     * Kept so the final callback can return the participation result rather than the reloaded
     * detail.
     */
    final ActivityParticipateInfo participateInfo;

    ParticipateInfoCallback(ParticipateCallback participateCallback, ActivityParticipateInfo info) {
        outer = participateCallback;
        participateInfo = info;
    }

    @Override
    public void onResultBack(Integer integer, BaseInfo baseInfo, IOException e) {
        if (1 == integer) {
            CloudServiceController.clearCachedServiceList();
        }
        // The reload runs even when the bind failed, and a new reload clears activityDetail until
        // its response arrives.
        outer.controller.loadActivityDetail(new ActivityRefreshCallback(this));
    }
}
