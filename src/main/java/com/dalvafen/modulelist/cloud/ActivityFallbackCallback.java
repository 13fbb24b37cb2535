/*
 * Completion handler for the activity-detail request started by the free-goods flow. It first
 * tries the activity offer through tryReceiveActivityGoods, and only when that returns false does
 * it offer the receivable goods.
 */
package com.dalvafen.modulelist.cloud;

import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.cloud.ActivityDetailInfo;

import java.io.IOException;

class ActivityFallbackCallback extends ResultCallback<Integer, ActivityDetailInfo> {

    final FreeGoodsCallback outer;

    ActivityFallbackCallback(FreeGoodsCallback freeGoodsCallback) {
        outer = freeGoodsCallback;
    }

    @Override
    public void onResultBack(Integer integer, ActivityDetailInfo info, IOException e) {
        // The response arguments are ignored because loadActivityDetail has already stored the
        // result on the controller.
        if (!outer.controller.tryReceiveActivityGoods(outer.callback)) {
            outer.controller.dispatchReceivableGoods(outer.callback);
        }
    }
}
