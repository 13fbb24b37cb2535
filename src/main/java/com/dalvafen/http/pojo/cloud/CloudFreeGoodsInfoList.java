/*
 * Names DataBean as the type argument of BaseNewApiResp. DataBean holds per-device claim states
 * (CloudFreeGoodsDeviceInfo) and the products on offer (GoodsInfo) as two lists, and nothing here
 * links their entries.
 */
package com.dalvafen.http.pojo.cloud;

import com.dalvafen.http.pojo.base.BaseNewApiResp;

import java.util.List;

/**
 * The free cloud goods offered and the devices' claim states.
 */
public class CloudFreeGoodsInfoList extends BaseNewApiResp<CloudFreeGoodsInfoList.DataBean> {


    /**
     * Devices and goods.
     */
    public static class DataBean {

        /**
         * Both getters return the held lists themselves, and either may be null.
         */
        private List<CloudFreeGoodsDeviceInfo> device_list;
        private List<GoodsInfo> goods_list;

        public List<CloudFreeGoodsDeviceInfo> getDevice_list() {
            return device_list;
        }

        public void setDevice_list(List<CloudFreeGoodsDeviceInfo> device_list) {
            this.device_list = device_list;
        }

        public List<GoodsInfo> getGoods_list() {
            return goods_list;
        }

        public void setGoods_list(List<GoodsInfo> goods_list) {
            this.goods_list = goods_list;
        }

    }
}
