/*
 * Holds one device's free-goods claim state as plain values that are stored and returned
 * unchanged.
 */
package com.dalvafen.http.pojo.cloud;

import java.util.List;

/**
 * Whether a device may claim free cloud goods, which promotion types, and how many it claimed.
 */
public class CloudFreeGoodsDeviceInfo {

    private String eseeid;
    /**
     * An int here, unlike the boolean of the same name in ActivityDetailInfo's device entries, so
     * callers must compare it as a number; unset, it reads as 0.
     */
    private int allow_receive;
    /**
     * A list of promotion type codes; the getter returns this same list, which is null until set.
     */
    private List<Integer> allow_receive_promo_type;
    private int receive_times;

    public String getEseeid() {
        return eseeid;
    }

    public void setEseeid(String eseeid) {
        this.eseeid = eseeid;
    }

    public int getAllow_receive() {
        return allow_receive;
    }

    public void setAllow_receive(int allow_receive) {
        this.allow_receive = allow_receive;
    }

    public List<Integer> getAllow_receive_promo_type() {
        return allow_receive_promo_type;
    }

    public void setAllow_receive_promo_type(List<Integer> allow_receive_promo_type) {
        this.allow_receive_promo_type = allow_receive_promo_type;
    }

    public int getReceive_times() {
        return receive_times;
    }

    public void setReceive_times(int receive_times) {
        this.receive_times = receive_times;
    }

}
