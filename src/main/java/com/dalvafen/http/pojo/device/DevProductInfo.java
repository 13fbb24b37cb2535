package com.dalvafen.http.pojo.device;

import com.dalvafen.http.pojo.base.BaseInfo;

/**
 * Cloud reply with a product's description for the add-device guide: the picture of the device's
 * side shown on the guide pages.
 */
public class DevProductInfo extends BaseInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /** The product's data: the side picture's address. */
    public static class DataBean {
        private String sideImgUrl;

        public String getSideImgUrl() {
            return sideImgUrl;
        }

        public void setSideImgUrl(String sideImgUrl) {
            this.sideImgUrl = sideImgUrl;
        }
    }
}
