package com.dalvafen.http.pojo.helpcenter;

import com.dalvafen.http.pojo.base.BaseNewApiResp;
import java.util.List;

/**
 * The phone support lines of a SIM card operator.
 */
public class TelephoneCustomerInfo extends BaseNewApiResp<List<TelephoneCustomerInfo.TelPhone>> {


    /**
     * One line.
     */
    public static class TelPhone {

        private String telphone;

        public String getTelphone() {
            return telphone;
        }

        public void setTelphone(String telphone) {
            this.telphone = telphone;
        }

    }
}
