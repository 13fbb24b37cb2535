/*
 * Response type for the account's LinkVisual cloud-storage services. BaseNewApiResp is given
 * DataBean as its data type, and DataBean holds a count from the server beside the list of
 * LvCloudServiceInfo entries.
 */
package com.dalvafen.http.pojo.cloud;

import com.dalvafen.http.pojo.base.BaseNewApiResp;

import java.util.List;

/**
 * The account's LinkVisual cloud-storage services.
 */
public class LvCloudServiceInfoList extends BaseNewApiResp<LvCloudServiceInfoList.DataBean> {


    /**
     * Count and services.
     */
    public static class DataBean {

        /**
         * Kept as sent. Nothing here checks it against the size of list.
         */
        private int count;
        private List<LvCloudServiceInfo> list;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public List<LvCloudServiceInfo> getList() {
            return list;
        }

        public void setList(List<LvCloudServiceInfo> list) {
            this.list = list;
        }

    }
}
