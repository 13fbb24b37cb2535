package com.dalvafen.http.pojo.cloud;

import com.dalvafen.http.pojo.base.BaseNewApiResp;

import java.util.List;

/**
 * The cloud-storage goods list kept in object storage.
 */
public class OSSGoodsListInfo extends BaseNewApiResp<OSSGoodsListInfo.DataBean> {


    /**
     * The goods.
     */
    public static class DataBean {

        private List<GoodsInfo> list;

        public List<GoodsInfo> getList() {
            return list;
        }

        public void setList(List<GoodsInfo> list) {
            this.list = list;
        }

    }
}
