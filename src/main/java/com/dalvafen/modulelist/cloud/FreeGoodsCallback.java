/*
 * Response handler for the free-goods request, run from fetchFreeGoods. It stores the response,
 * takes the first device entry, and filters the goods in place down to in-stock goods of kind 1 or
 * 2 that pass isGoodsAllowed. It then sorts them by receive_sort and obtains a reward ad. Battery
 * goods are tried first; otherwise it loads the activity detail and continues in
 * ActivityFallbackCallback.
 */
package com.dalvafen.modulelist.cloud;

import com.dalvafen.bussiness.ad.AdManager;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.cloud.CloudFreeGoodsDeviceInfo;
import com.dalvafen.http.pojo.cloud.CloudFreeGoodsInfoList;
import com.dalvafen.http.pojo.cloud.GoodsInfo;
import com.bravora.commonutils.network.ActivityStack;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class FreeGoodsCallback extends ResultCallback<Integer, CloudFreeGoodsInfoList> {

    /**
     * Raw-typed outer caller; the early returns below leave it uncalled.
     */
    final ResultCallback callback;
    final CloudServiceController controller;

    FreeGoodsCallback(CloudServiceController cloudServiceController, ResultCallback resultCallback) {
        controller = cloudServiceController;
        callback = resultCallback;
    }

    @Override
    public void onResultBack(Integer integer, CloudFreeGoodsInfoList info, IOException e) {
        if (integer == 1 && null != info && null != info.getData()) {
            // Stored and timestamped before the checks, so the 20-second throttle in
            // fetchFreeGoods applies even when a later check stops the flow.
            controller.freeGoodsInfo = info;
            controller.lastFreeGoodsTime = System.currentTimeMillis();
            // Reset so the battery pass and the dispatch pass sum receive limits from zero for
            // this response.
            controller.receivedCount = 0;
            List<CloudFreeGoodsDeviceInfo> list = info.getData().getDevice_list();
            if (list == null || list.isEmpty()) {
                return;
            }
            controller. freeGoodsDevice = list.get(0);
            if (controller.freeGoodsDevice.getAllow_receive() == 0) {
                return;
            }
            if (controller.freeGoodsDevice.getAllow_receive_promo_type() == null
                    || controller.freeGoodsDevice.getAllow_receive_promo_type().size() == 0) {
                return;
            }
            controller.goodsList = info.getData().getGoods_list();
            if (controller.goodsList == null || controller.goodsList.isEmpty()) {
                return;
            } else {
                // 过滤
                for (int i = 0; i < controller.goodsList.size(); i++) {
                    final GoodsInfo goods = controller.goodsList.get(i);
                    if (goods.getGoods_count() <= 0) {
                        controller.goodsList.remove(i);
                        // Stepping the index back after a removal keeps the next element, which
                        // shifted into slot i, from being skipped.
                        i--;
                        continue;
                    }

                    if (goods.getType_kind() != 1 && goods.getType_kind() != 2) {
                        controller.goodsList.remove(i);
                        i--;
                        continue;
                    }

                    boolean allowed = controller.isGoodsAllowed(goods);
                    if (!allowed) {
                        controller.goodsList.remove(i);
                        i--;
                        continue;
                    }
                }
                if (controller.goodsList.size() == 0) {
                    return;
                }
                // Ascending receive_sort order decides which goods the receivedCount sums reach
                // first.
                Collections.sort(controller.goodsList, new Comparator<GoodsInfo>() {
                    @Override
                    public int compare(GoodsInfo goodsInfo, GoodsInfo t1) {
                        return Integer.compare(goodsInfo.getReceive_sort(), t1.getReceive_sort());
                    }
                });
                // 获取广告
                if (controller.adHandler == null) {
                    // The ad is requested from the current top activity only once per controller,
                    // and loadActivityDetail needs it.
                    controller.adHandler = AdManager.getRewardAd(
                            ActivityStack.getInstance().getTopActivity());
                }
                // 处理有电池机型的优惠商品
                if (controller.tryReceiveBatteryGoods(callback)) {
                    return;
                }
                controller.loadActivityDetail(new ActivityFallbackCallback(this));
            }
        }
    }
}
