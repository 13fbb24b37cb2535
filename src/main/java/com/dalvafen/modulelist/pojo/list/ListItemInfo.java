package com.dalvafen.modulelist.pojo.list;

/**
 * One row of the device list: a device, a group, a demo or an ad. The view type picks the row
 * layout; the removing flag marks a device whose deletion is in flight.
 */
public class ListItemInfo {

    /**
     * The row layout this item is shown with; 0 until a type is set.
     */
    protected int mViewType;
    private volatile boolean mRemoving;

    public int getViewType() {
        return mViewType;
    }

    public void setViewType(int viewType) {
        mViewType = viewType;
    }

    public boolean isRemoving() {
        return mRemoving;
    }

    public void setRemoving(boolean removing) {
        mRemoving = removing;
    }
}
