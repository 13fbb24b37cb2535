package com.dalvafen.http.pojo.user;

import com.dalvafen.http.pojo.base.BaseInfo;

import java.util.List;

/**
 * A page of the account's sign-in records (getLoginLogList): the records and the total count.
 */
public class LoginRecordInfo extends BaseInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The page's records, newest first, and how many there are in all (as the server writes it).
     */
    public static class DataBean {

        private List<LoginInfoDetail> list;
        private String total;

        public List<LoginInfoDetail> getList() {
            return list;
        }

        public String getTotal() {
            return total;
        }
    }
}
