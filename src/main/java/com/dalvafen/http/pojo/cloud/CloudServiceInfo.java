/*
 * Holds one cloud-storage service as plain values, with a nested BindStatusBean for where the
 * service is bound. Both classes implement Serializable and hold only primitives, Strings and the
 * bean, so a whole service, binding included, can go through Java serialization.
 */
package com.dalvafen.http.pojo.cloud;

import java.io.Serializable;

/**
 * One cloud-storage service of a device channel as the service list answers it; times are in seconds.
 */
public class CloudServiceInfo implements Serializable {

    /**
     * cloud_id, cloud_days, cloud_video, is_free and type_kind are raw ints with no named values
     * here; unset, they read as 0.
     */
    private int cloud_id;
    private String cloud_name;
    private int cloud_days;
    /**
     * Start and end are separate longs; nothing here checks their order or that cloud_days matches
     * the gap between them.
     */
    private long cloud_starttime;
    private long cloud_endtime;
    private int cloud_video;
    private int is_free;
    private int type_kind;
    /**
     * This channel and the one inside bind_status are two separate fields, and this class does not
     * keep them in step.
     */
    private int channel;
    private String esee_id;
    /** The purchase order the service came from. */
    private String order_id;
    /** Which device channel the service is bound to (state 0: unbound). */
    private BindStatusBean bind_status;

    public int getCloud_id() {
        return cloud_id;
    }

    public void setCloud_id(int cloud_id) {
        this.cloud_id = cloud_id;
    }

    public String getCloud_name() {
        return cloud_name;
    }

    public void setCloud_name(String cloud_name) {
        this.cloud_name = cloud_name;
    }

    public int getCloud_days() {
        return cloud_days;
    }

    public void setCloud_days(int cloud_days) {
        this.cloud_days = cloud_days;
    }

    public long getCloud_starttime() {
        return cloud_starttime;
    }

    public void setCloud_starttime(long cloud_starttime) {
        this.cloud_starttime = cloud_starttime;
    }

    public long getCloud_endtime() {
        return cloud_endtime;
    }

    public void setCloud_endtime(long cloud_endtime) {
        this.cloud_endtime = cloud_endtime;
    }

    public int getCloud_video() {
        return cloud_video;
    }

    public void setCloud_video(int cloud_video) {
        this.cloud_video = cloud_video;
    }

    public int getIs_free() {
        return is_free;
    }

    public void setIs_free(int is_free) {
        this.is_free = is_free;
    }

    public int getType_kind() {
        return type_kind;
    }

    public void setType_kind(int type_kind) {
        this.type_kind = type_kind;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    /**
     * order_id has this getter but no setter, so only code that writes the field directly can fill
     * it.
     */
    public String getOrder_id() {
        return order_id;
    }

    public String getEsee_id() {
        return esee_id;
    }

    public void setEsee_id(String esee_id) {
        this.esee_id = esee_id;
    }

    /**
     * Returns the held bean itself, null until set, so edits made through it change this service's
     * binding.
     */
    public BindStatusBean getBind_status() {
        return bind_status;
    }

    public void setBind_status(BindStatusBean bind_status) {
        this.bind_status = bind_status;
    }

    /**
     * The binding of a service: its state (0 unbound), and the device and channel it is bound to.
     */
    public static class BindStatusBean implements Serializable {
        /**
         * state, eseeid and channel are each stored as given; a fresh bean has state 0, eseeid
         * null and channel 0.
         */
        private int state;
        private String eseeid;
        private int channel;

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getEseeid() {
            return eseeid;
        }

        public void setEseeid(String eseeid) {
            this.eseeid = eseeid;
        }

        public int getChannel() {
            return channel;
        }

        public void setChannel(int channel) {
            this.channel = channel;
        }
    }
}
