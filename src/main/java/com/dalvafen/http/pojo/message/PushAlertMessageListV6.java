package com.dalvafen.http.pojo.message;

import com.dalvafen.http.pojo.base.BaseInfo;

import java.util.List;

/**
 * A page of a device's alarms from the alarm node (the version-6 list): the messages, the total of
 * the asked range, and the read credentials for the pictures in the object store.
 */
public class PushAlertMessageListV6 extends BaseInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The page: its messages, the total count and the picture read token.
     */
    public static class DataBean {

        private List<AlertMessageInfo> list;
        private int count;
        private ReadTokenBean readToken;

        public List<AlertMessageInfo> getList() {
            return list;
        }

        public int getCount() {
            return count;
        }

        public ReadTokenBean getReadToken() {
            return readToken;
        }

        /**
         * STS credentials that let the app sign the pictures' addresses.
         */
        public static class ReadTokenBean {

            private String appReadId;
            private String appReadSecret;
            private String appReadToken;

            public String getAppReadId() {
                return appReadId;
            }

            public String getAppReadSecret() {
                return appReadSecret;
            }

            public String getAppReadToken() {
                return appReadToken;
            }
        }
    }
}
