package com.dalvafen.http.pojo.helpcenter;

import com.dalvafen.http.pojo.base.BaseNewApiResp;
import java.util.List;

/**
 * Which support company serves each of the asked devices.
 */
public class SupportCenterInfo extends BaseNewApiResp<SupportCenterInfo.DataBean> {


    /**
     * The devices' companies and how many companies there are.
     */
    public static class DataBean {

        private int companyNum;
        private List<DeviceBelongListBean> deviceBelongList;

        public int getCompanyNum() {
            return companyNum;
        }

        public void setCompanyNum(int companyNum) {
            this.companyNum = companyNum;
        }

        public List<DeviceBelongListBean> getDeviceBelongList() {
            return deviceBelongList;
        }

        public void setDeviceBelongList(List<DeviceBelongListBean> deviceBelongList) {
            this.deviceBelongList = deviceBelongList;
        }

        /**
         * One device, the company it belongs to (-1: none) and whether that company turned off the device's own SIM card offers.
         */
        public static class DeviceBelongListBean {

            private String eseeid;
            private int company_id;
            private int disable_self_card;
            private String company_name;
            private CompanyNickName company_nickname;
            /** The device's name as the phone shows it (set from the device list, not sent). */
            private String deviceName;

            public String getCompany_name() {
                return company_name;
            }

            public CompanyNickName getCompany_nickname() {
                return company_nickname;
            }

            public String getDeviceName() {
                return deviceName;
            }

            public void setDeviceName(String deviceName) {
                this.deviceName = deviceName;
            }

            public String getEseeid() {
                return eseeid;
            }

            public void setEseeid(String eseeid) {
                this.eseeid = eseeid;
            }

            public int getCompany_id() {
                return company_id;
            }

            public void setCompany_id(int company_id) {
                this.company_id = company_id;
            }

            public int getDisable_self_card() {
                return disable_self_card;
            }

            public void setDisable_self_card(int disable_self_card) {
                this.disable_self_card = disable_self_card;
            }

            /**
             * The support company's name in the app's languages (simplified, traditional Chinese and English).
             */
            public static class CompanyNickName {

                private String name_cn;
                private String name_tw;
                private String name_en;

                public String getName_cn() {
                    return name_cn;
                }

                public String getName_tw() {
                    return name_tw;
                }

                public String getName_en() {
                    return name_en;
                }
            }

        }
    }
}
