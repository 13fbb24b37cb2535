/*
 * Holds one product as a flat set of plain fields plus a nested ActivityInfoBean. All getters and
 * setters store and return values unchanged. No field is checked, converted or derived from
 * another, so rules on price, buying or claiming lie with the callers.
 */
package com.dalvafen.http.pojo.cloud;

import java.util.List;

/**
 * One cloud-storage (or 4G) product on sale: price, channels, video type, who may buy it and how free goods are claimed.
 */
public class GoodsInfo {

    /**
     * Three distinct int codes; an int field left unset reads as 0, the same value as NOT_LIMIT.
     */
    public static final int NOT_LIMIT = 0;
    public static final int ALLOW_BUY = 1;
    public static final int NOT_ALLOW_BUY = 2;

    /**
     * The product's id; nothing here checks that it is positive or unique.
     */
    private int goods_id;
    private String goods_name;
    /**
     * goods_imgurl is held as plain text and is not parsed as an address here.
     */
    private String goods_imgurl;
    private String goods_describe;
    private String goods_detail;
    /**
     * A raw int, not checked against any other count here.
     */
    private int goods_count;
    /**
     * price is a float and keeps a fraction such as 9.9 only as far as a float can hold it;
     * sale_price is an int and keeps whole numbers only. The two are not compared here.
     */
    private float price;
    private int sale_price;
    /**
     * channel_count, type_kind and type_video are raw ints with no named values here; unset, they
     * read as 0.
     */
    private int channel_count;
    private int type_kind;
    private int type_video;
    /**
     * allow_buy is an int, and nothing here limits it to the three codes above.
     */
    private int allow_buy;
    /**
     * Returned as the same list, null until set.
     */
    private List<String> spe_type;
    /**
     * promo_type, receive_limit, receive_method and receive_sort are raw ints, and none is checked
     * against another here.
     */
    private int promo_type;
    private int receive_limit;
    private int receive_method;
    private int receive_sort;
    /**
     * The service name and description are strings separate from goods_name and goods_describe;
     * each is stored as given and may be null.
     */
    private String service_name;
    private String service_describe;
    /**
     * service_ceil, service_cycle and service_length are ints with no unit stated in this class,
     * and nothing here derives one from another.
     */
    private int service_ceil;
    private int service_cycle;
    private int service_length;
    /**
     * Null for a product with no activity data; the getter returns the held bean itself.
     */
    private ActivityInfoBean activity_info;

    public int getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_imgurl() {
        return goods_imgurl;
    }

    public void setGoods_imgurl(String goods_imgurl) {
        this.goods_imgurl = goods_imgurl;
    }

    public String getGoods_describe() {
        return goods_describe;
    }

    public void setGoods_describe(String goods_describe) {
        this.goods_describe = goods_describe;
    }

    public String getGoods_detail() {
        return goods_detail;
    }

    public void setGoods_detail(String goods_detail) {
        this.goods_detail = goods_detail;
    }

    public int getGoods_count() {
        return goods_count;
    }

    public void setGoods_count(int goods_count) {
        this.goods_count = goods_count;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getSale_price() {
        return sale_price;
    }

    public void setSale_price(int sale_price) {
        this.sale_price = sale_price;
    }

    public int getChannel_count() {
        return channel_count;
    }

    public void setChannel_count(int channel_count) {
        this.channel_count = channel_count;
    }

    public int getType_kind() {
        return type_kind;
    }

    public void setType_kind(int type_kind) {
        this.type_kind = type_kind;
    }

    public int getType_video() {
        return type_video;
    }

    public void setType_video(int type_video) {
        this.type_video = type_video;
    }

    public int getAllow_buy() {
        return allow_buy;
    }

    public void setAllow_buy(int allow_buy) {
        this.allow_buy = allow_buy;
    }

    public List<String> getSpe_type() {
        return spe_type;
    }

    public void setSpe_type(List<String> spe_type) {
        this.spe_type = spe_type;
    }

    public int getPromo_type() {
        return promo_type;
    }

    public void setPromo_type(int promo_type) {
        this.promo_type = promo_type;
    }

    public int getReceive_limit() {
        return receive_limit;
    }

    public void setReceive_limit(int receive_limit) {
        this.receive_limit = receive_limit;
    }

    public int getReceive_method() {
        return receive_method;
    }

    public void setReceive_method(int receive_method) {
        this.receive_method = receive_method;
    }

    public int getReceive_sort() {
        return receive_sort;
    }

    public void setReceive_sort(int receive_sort) {
        this.receive_sort = receive_sort;
    }

    public String getService_name() {
        return service_name;
    }

    public void setService_name(String service_name) {
        this.service_name = service_name;
    }

    public String getService_describe() {
        return service_describe;
    }

    public void setService_describe(String service_describe) {
        this.service_describe = service_describe;
    }

    public int getService_ceil() {
        return service_ceil;
    }

    public void setService_ceil(int service_ceil) {
        this.service_ceil = service_ceil;
    }

    public int getService_cycle() {
        return service_cycle;
    }

    public void setService_cycle(int service_cycle) {
        this.service_cycle = service_cycle;
    }

    public int getService_length() {
        return service_length;
    }

    public void setService_length(int service_length) {
        this.service_length = service_length;
    }

    public ActivityInfoBean getActivity_info() {
        return activity_info;
    }

    public void setActivity_info(ActivityInfoBean activity_info) {
        this.activity_info = activity_info;
    }

    /**
     * The activity a product belongs to.
     */
    public static class ActivityInfoBean {

        /**
         * activity_code is text and activity_type a raw int; both are stored as given.
         */
        private String activity_code;
        private int activity_type;

        public String getActivity_code() {
            return activity_code;
        }

        public void setActivity_code(String activity_code) {
            this.activity_code = activity_code;
        }

        public int getActivity_type() {
            return activity_type;
        }

        public void setActivity_type(int activity_type) {
            this.activity_type = activity_type;
        }

    }
}
