package com.bravora.modulemain.pojo;

import com.dalvafen.http.pojo.base.BaseInfo;

/**
 * The cloud's answer for an LTE card from another operator: the picture to show for it.
 */
public class OtherCardImg extends BaseInfo {

    private String img_url;

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }
}
