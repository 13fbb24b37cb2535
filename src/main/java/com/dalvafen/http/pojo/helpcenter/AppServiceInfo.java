package com.dalvafen.http.pojo.helpcenter;

import com.dalvafen.http.pojo.base.BaseNewApiResp;
import java.util.List;

/**
 * The support services (chat, tickets, phone, SIM recharge pages) a company offers in a region.
 */
public class AppServiceInfo extends BaseNewApiResp<List<AppServiceInfo.DataBean>> {


    /**
     * One service: its business type, platform and platform settings.
     */
    public static class DataBean {

        private int platform_type;
        private int platform_source;
        private PlatformConfigBean platform_config;

        public int getPlatform_type() {
            return platform_type;
        }

        public void setPlatform_type(int platform_type) {
            this.platform_type = platform_type;
        }

        public int getPlatform_source() {
            return platform_source;
        }

        public void setPlatform_source(int platform_source) {
            this.platform_source = platform_source;
        }

        public PlatformConfigBean getPlatform_config() {
            return platform_config;
        }

        public void setPlatform_config(PlatformConfigBean platform_config) {
            this.platform_config = platform_config;
        }

        /**
         * Where the platform is reached.
         */
        public static class PlatformConfigBean {

            private String reqUrl;

            public String getReqUrl() {
                return reqUrl;
            }

            public void setReqUrl(String reqUrl) {
                this.reqUrl = reqUrl;
            }

        }
    }
}
