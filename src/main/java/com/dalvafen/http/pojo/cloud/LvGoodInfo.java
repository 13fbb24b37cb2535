/*
 * Plain holder for one LinkVisual cloud-storage product. The goods fields name and describe what
 * is sold, and the product fields describe the plan behind it. Every field has a getter and a
 * setter, with no checks or conversion.
 */
package com.dalvafen.http.pojo.cloud;

/**
 * One LinkVisual cloud-storage product.
 */
public class LvGoodInfo {

    /**
     * Field names keep the server's snake_case spelling. With default field naming, renaming one
     * would change the key it maps to.
     */
    private int goods_id;
    private String goods_name;
    private String goods_describe;
    private String goods_detail;
    /**
     * Kept as an address string. Nothing here checks it or loads it.
     */
    private String icon_url;
    /**
     * Primitive ints such as this stay 0 when no value arrives, so a real 0 cannot be told apart
     * from an absent value.
     */
    private int channel_count;
    private String product_name;
    private String product_describe;
    /**
     * The four product numbers are passed through as the server sends them. This class does not
     * read their units or codes.
     */
    private int product_ceil;
    private int product_kind;
    private int product_cycle;
    private int product_length;
    /**
     * Also a raw code. This class does not map it to any video kind.
     */
    private int video_type;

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

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public int getChannel_count() {
        return channel_count;
    }

    public void setChannel_count(int channel_count) {
        this.channel_count = channel_count;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_describe() {
        return product_describe;
    }

    public void setProduct_describe(String product_describe) {
        this.product_describe = product_describe;
    }

    public int getProduct_ceil() {
        return product_ceil;
    }

    public void setProduct_ceil(int product_ceil) {
        this.product_ceil = product_ceil;
    }

    public int getProduct_kind() {
        return product_kind;
    }

    public void setProduct_kind(int product_kind) {
        this.product_kind = product_kind;
    }

    public int getProduct_cycle() {
        return product_cycle;
    }

    public void setProduct_cycle(int product_cycle) {
        this.product_cycle = product_cycle;
    }

    public int getProduct_length() {
        return product_length;
    }

    public void setProduct_length(int product_length) {
        this.product_length = product_length;
    }

    public int getVideo_type() {
        return video_type;
    }

    public void setVideo_type(int video_type) {
        this.video_type = video_type;
    }

}
