package com.dalvafen.http.pojo.cloud;

import com.dalvafen.http.pojo.base.BaseNewApiResp;

import java.util.List;

/**
 * Result of claiming free cloud storage: the services granted.
 */
public class FreeCloudResultInfo extends BaseNewApiResp<FreeCloudResultInfo.DataBean> {


    /**
     * The granted services.
     */
    public static class DataBean {

        private List<CloudServiceInfo> cloud_list;

        public List<CloudServiceInfo> getCloud_list() {
            return cloud_list;
        }

        public void setCloud_list(List<CloudServiceInfo> cloud_list) {
            this.cloud_list = cloud_list;
        }

    }
}
