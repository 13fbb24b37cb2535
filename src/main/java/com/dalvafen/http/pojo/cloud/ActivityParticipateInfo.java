package com.dalvafen.http.pojo.cloud;

import com.dalvafen.http.pojo.base.BaseNewApiResp;

import java.util.List;

/**
 * Result of taking part in a cloud-storage activity: the services granted and their length.
 */
public class ActivityParticipateInfo extends BaseNewApiResp<ActivityParticipateInfo.DataBean> {


    /**
     * The granted services.
     */
    public static class DataBean {

        private List<CloudServiceInfo> cloud_list;
        private int service_length;

        public List<CloudServiceInfo> getCloud_list() {
            return cloud_list;
        }

        public void setCloud_list(List<CloudServiceInfo> cloud_list) {
            this.cloud_list = cloud_list;
        }

        public int getService_length() {
            return service_length;
        }

        public void setService_length(int service_length) {
            this.service_length = service_length;
        }

    }
}
