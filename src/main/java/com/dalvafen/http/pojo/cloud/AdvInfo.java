/*
 * Holds one advert as five plain values, with getters and setters that store and return them
 * unchanged.
 */
package com.dalvafen.http.pojo.cloud;

import java.io.Serializable;

/**
 * One advert of the app's custom settings: its picture, the address it opens and its place.
 */
public class AdvInfo implements Serializable {

    /**
     * Every field is an int or a String, both of which are serializable, so the class's
     * Serializable contract covers the whole object.
     */
    private int id;
    private String title;
    private String img_url;
    private String link_url;
    /**
     * An int with no named values here; an unset position reads as 0.
     */
    private int position;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
