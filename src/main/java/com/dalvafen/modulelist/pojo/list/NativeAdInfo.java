/*
 * A list row for a native ad: it holds the AdInstance, the View shown for it with its FrameLayout
 * parameters, an item index and an exDur value. The constructor fixes the view type at 13.
 */
package com.dalvafen.modulelist.pojo.list;

import android.view.View;
import android.widget.FrameLayout;

import com.dalvafen.bussiness.ad.AdInstance;

public class NativeAdInfo extends ListItemInfo{

    private int mItemIndex;
    private long exDur;
    private AdInstance mAd;

    /**
     * The View and its layout parameters are kept together on the row and set separately through
     * their setters.
     */
    private View mView;
    private FrameLayout.LayoutParams layoutParams;

    public View getView() {
        return mView;
    }

    public FrameLayout.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public void setLayoutParams(FrameLayout.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    public void setView(View view) {
        mView = view;
    }

    public AdInstance getAd() {
        return mAd;
    }

    public void setAd(AdInstance ad) {
        mAd = ad;
    }

    public long getExDur() {
        return exDur;
    }

    public void setExDur(long exDur) {
        this.exDur = exDur;
    }

    public int getItemIndex() {
        return mItemIndex;
    }

    public void setItemIndex(int itemIndex) {
        mItemIndex = itemIndex;
    }

    /**
     * 13 is the view type that separates native ad rows from the other ListItemInfo rows.
     */
    public NativeAdInfo() {
        mViewType = 13;
    }
}
