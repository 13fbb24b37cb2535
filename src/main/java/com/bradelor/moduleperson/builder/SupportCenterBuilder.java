/*
 * Fluent builder for a support-centre screen configuration, obtained through
 * SupportCenterBuilderFactory.newBuilder. Each with and set method returns the same builder so
 * calls can be chained; of these, only setDeviceBelongList and setLabels store their argument, and
 * the with methods leave the builder unchanged. build passes the builder to a new
 * SupportCenterBuilderFactory.
 */
package com.bradelor.moduleperson.builder;

import android.content.Context;

import com.dalvafen.http.pojo.helpcenter.AppServiceInfo;
import com.dalvafen.http.pojo.helpcenter.SupportCenterInfo;

import java.util.ArrayList;
import java.util.List;

public class SupportCenterBuilder {

    private Context context;
    private List<SupportCenterInfo.DataBean.DeviceBelongListBean> deviceBelongList; //option
    private List<String> labels; //option

    /**
     * Package-private, so outside this package a builder is obtained only through
     * SupportCenterBuilderFactory.newBuilder.
     */
    SupportCenterBuilder(Context context) {
        new ArrayList<>();
        this.context = context;
    }

    public SupportCenterBuilder withAppServiceInfo(AppServiceInfo.DataBean dataBean) {

        return this;
    }

    public SupportCenterBuilder withTitle(String txt) {

        return this;
    }

    public SupportCenterBuilder withSubtitle(String subtitle) {

        return this;
    }

    public SupportCenterBuilder withHint(String hint) {

        return this;
    }

    public SupportCenterBuilder withShowHelp(boolean showHelp) {

        return this;
    }

    public SupportCenterBuilder withShowService(boolean showService) {

        return this;
    }

    public SupportCenterBuilder withShowCenter(boolean showCenter) {

        return this;
    }

    /**
     * Keeps the caller's list reference as given; a null argument is stored as null.
     */
    public SupportCenterBuilder setDeviceBelongList(List<SupportCenterInfo.DataBean.DeviceBelongListBean> deviceBelongList) {
        this.deviceBelongList = deviceBelongList;
        return this;
    }

    public SupportCenterBuilder setLabels(List<String> labels) {
        this.labels = labels;
        return this;
    }

    /**
     * Each call returns a new SupportCenterBuilderFactory object made from this builder.
     */
    public SupportCenterBuilderFactory build() {
        return new SupportCenterBuilderFactory(this);
    }

}
