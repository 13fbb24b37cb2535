/*
 * Holds one service of a device channel as nine plain values, with getters and setters that store
 * and return them unchanged. Unlike CloudServiceInfo, the class does not implement Serializable.
 */
package com.dalvafen.http.pojo.cloud;

/**
 * One LinkVisual cloud-storage service of a device channel.
 */
public class LvCloudServiceInfo {

    private int id;
    /**
     * The device id as text, not checked here.
     */
    private String device_id;
    private int channel;
    /**
     * bind_status here is a plain int, not the nested bean that CloudServiceInfo uses, so an unset
     * value reads as 0.
     */
    private int bind_status;
    private String goods_name;
    /**
     * is_free is a raw int with no named values here.
     */
    private int is_free;
    private int product_cycle;
    /**
     * starttime and endtime are separate longs; nothing here checks their order or ties them to
     * product_cycle.
     */
    private long starttime;
    private long endtime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getBind_status() {
        return bind_status;
    }

    public void setBind_status(int bind_status) {
        this.bind_status = bind_status;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public int getIs_free() {
        return is_free;
    }

    public void setIs_free(int is_free) {
        this.is_free = is_free;
    }

    public int getProduct_cycle() {
        return product_cycle;
    }

    public void setProduct_cycle(int product_cycle) {
        this.product_cycle = product_cycle;
    }

    public long getStarttime() {
        return starttime;
    }

    public void setStarttime(long starttime) {
        this.starttime = starttime;
    }

    public long getEndtime() {
        return endtime;
    }

    public void setEndtime(long endtime) {
        this.endtime = endtime;
    }

}
