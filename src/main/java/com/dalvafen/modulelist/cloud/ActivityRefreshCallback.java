/*
 * Final step of the activity-participation chain, run after the activity detail is reloaded. It
 * hands the caller the stored participation info, not the refreshed detail, together with the
 * reload's code.
 */
package com.dalvafen.modulelist.cloud;

import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.cloud.ActivityDetailInfo;

import java.io.IOException;

class ActivityRefreshCallback extends ResultCallback<Integer, ActivityDetailInfo> {

    final ParticipateInfoCallback outer;

    ActivityRefreshCallback(ParticipateInfoCallback participateCallback) {
        outer = participateCallback;
    }

    @Override
    public void onResultBack(Integer integer, ActivityDetailInfo info, IOException e) {
        // The outer caller can be null, so it is checked before the result is passed on.
        if (null != outer.outer.callback) {
            outer.outer.callback.onResultBack(integer, outer.participateInfo, e);
        }
    }
}
