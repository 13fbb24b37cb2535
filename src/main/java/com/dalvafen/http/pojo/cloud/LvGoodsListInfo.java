/*
 * Response type for the LinkVisual cloud-storage products on sale. BaseNewApiResp gets DataBean as
 * its data type, and DataBean wraps the product list.
 */
package com.dalvafen.http.pojo.cloud;

import com.dalvafen.http.pojo.base.BaseNewApiResp;

import java.util.List;

/**
 * The LinkVisual cloud-storage products on sale.
 */
public class LvGoodsListInfo extends BaseNewApiResp<LvGoodsListInfo.DataBean> {


    /**
     * The products.
     */
    public static class DataBean {

        /**
         * Stays null unless filled or set, so callers check it before iterating.
         */
        private List<LvGoodInfo> list;

        public List<LvGoodInfo> getList() {
            return list;
        }

        public void setList(List<LvGoodInfo> list) {
            this.list = list;
        }

    }
}
