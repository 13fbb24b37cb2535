/*
 * A list row that carries a list of ad entries plus a native-banner flag. Its constructor fixes
 * the view type at 10, which sets it apart from the other ListItemInfo rows.
 */
package com.dalvafen.modulelist.pojo.list;

import java.io.Serializable;
import java.util.List;

/**
 * 列表广告信息
 */
public class ADInfo extends ListItemInfo {

    private boolean nativeBanner;
    private List<DataBean> data;


    /**
     * Placement values for ads, "top" and "bottom"; no method here uses them.
     */
    public static final String TYPE_AD_TOP = "top";//top
    public static final String TYPE_AD_BOTTOM = "bottom";//bottom

    /**
     * mViewType is inherited from ListItemInfo, and 10 identifies ad rows.
     */
    public ADInfo() {
        mViewType = 10;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public List<DataBean> getData() {
        return data;
    }

    public boolean isNativeBanner() {
        return nativeBanner;
    }

    public void setNativeBanner(boolean nativeBanner) {
        this.nativeBanner = nativeBanner;
    }

    /**
     * One ad entry with an image URL, a skip URL, a type and an exDur value. It implements
     * Serializable, so entries can be written with Java serialization.
     */
    public static class DataBean implements Serializable {

        private int advType;
        private String mADImageUrl;
        private long exDur;
        private String mADSkipUrl;

        public String getADImageUrl() {
            return mADImageUrl;
        }

        public String getADSkipUrl() {
            return mADSkipUrl;
        }

        public void setADImageUrl(String ADImageUrl) {
            mADImageUrl = ADImageUrl;
        }

        public void setADSkipUrl(String ADSkipUrl) {
            mADSkipUrl = ADSkipUrl;
        }

        public int getAdvType() {
            return advType;
        }

        public void setAdvType(int advType) {
            this.advType = advType;
        }

        public long getExDur() {
            return exDur;
        }

        public void setExDur(long exDur) {
            this.exDur = exDur;
        }
    }
}
