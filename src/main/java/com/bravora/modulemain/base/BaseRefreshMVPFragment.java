package com.bravora.modulemain.base;

import android.content.Intent;

import com.bravora.commonutils.mvpbase.BaseMVPFragment;

/**
 * A page of the home screen's list pager that the host's pull-to-refresh header drives: the host
 * starts a refresh of the current page with {@link #onRefresh()}, and the page tells the host
 * through its {@link OnRefreshCallback} when a refresh starts and ends and how far its header has
 * scrolled away (which fades the host's title bar).
 */
public abstract class BaseRefreshMVPFragment extends BaseMVPFragment {

    /** The host's side: its refresh header and title bar follow the page. */
    public interface OnRefreshCallback {
        void onRefreshStart();

        void onRefreshFinish();

        /** offset: how far the page's header has scrolled away, 0 (in view) to 1 (gone). */
        void onScrollOffsetChanged(float offset);
    }

    /** The host, or null while the page is not shown in it. */
    protected OnRefreshCallback refreshCallback;

    public void setRefreshCallback(OnRefreshCallback refreshCallback) {
        this.refreshCallback = refreshCallback;
    }

    /** Hides the page's loading state; pages with a loading dialog close it here. */
    public void dismissLoading() {
    }

    /** Takes the result a screen opened from this page sent back. */
    public void onHandleIntent(Intent data) {
    }

    /** Reloads the page's data (pull-to-refresh). */
    public abstract void onRefresh();

    /** How far the page's header has scrolled away, 0 to 1. */
    public abstract float getScrollRatio();

    public String getSrcString(int id) {
        return getString(id);
    }
}
