package com.bradelor.moduleperson.pojo;

import com.dalvafen.http.pojo.base.BaseInfo;

import java.util.List;

/**
 * A page of the account's system messages (announcements, share and service notices) from the
 * cloud: how many there are in all and the messages of the page, newest first.
 */
public class SystemMessageInfo extends BaseInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private int count;
        private List<ListBean> list;

        public int getCount() {
            return count;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * One message: when it was made (epoch seconds), its category ("4" announcements), title
         * and text, and where a tap on it leads (go_interface: type 1 a web page, 2 a screen of the
         * app named by path, for the device of go_param).
         */
        public static class ListBean {
            private int create_time;
            private String category;
            private String title;
            private String content;
            private String eseeid;
            private GoInterfaceBean go_interface;

            public int getCreateTime() {
                return create_time;
            }

            public String getCategory() {
                return category;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getEseeid() {
                return eseeid;
            }

            public void setEseeid(String eseeid) {
                this.eseeid = eseeid;
            }

            public GoInterfaceBean getGoInterface() {
                return go_interface;
            }

            public static class GoInterfaceBean {
                private int type;
                private String path;
                private GoParamBean go_param;

                public int getGoType() {
                    return type;
                }

                public String getGoUri() {
                    return path;
                }

                public GoParamBean getGoParam() {
                    return go_param;
                }
            }

            public static class GoParamBean {
                private String eseeid;
                private String company_id;

                public String getCompanyId() {
                    return company_id;
                }

                public String getEseeid() {
                    return eseeid;
                }
            }
        }
    }
}
