/*
 * Handles the participate-activity response. It logs the claim result, and on success extends
 * channel 0's end time and binds the channels, continuing in ParticipateInfoCallback. On failure
 * it reports -1.
 */
package com.dalvafen.modulelist.cloud;

import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.cloud.ActivityParticipateInfo;

import java.io.IOException;

class ParticipateCallback extends ResultCallback<Integer, ActivityParticipateInfo> {

    final ResultCallback callback;
    final String channelJson;
    final CloudServiceController controller;

    ParticipateCallback(CloudServiceController cloudServiceController, String channel, ResultCallback resultCallback) {
        controller = cloudServiceController;
        channelJson = channel;
        callback = resultCallback;
    }

    @Override
    public void onResultBack(Integer integer, ActivityParticipateInfo info, IOException e) {
        // Logged for both outcomes, before any binding.
        controller.uploadClaimResult(1 == integer);
        // 上传绑定状态
        if (1 == integer) {
            // A success with an empty cloud list stops here and the caller is not called.
            if (null != info && null != info.getData() && null != info.getData().getCloud_list()
                    && info.getData().getCloud_list().size() > 0) {
                // Only channel 0 is extended, by the service length in days.
                controller.extendCloudEndtime(0, info.getData().getService_length());
                controller.reportChannelStatus(true, channelJson, true, controller.selectedGoods.getType_video(),
                        new ParticipateInfoCallback(this, info), null);
            }
        } else {
            if (null != callback) {
                callback.onResultBack(-1, null, null);
            }
        }
    }
}
