/*
 * Defines the home screen's presenter: many boolean state queries (network, device, binding, ads,
 * first launch), Bundle builders for opening pages, and controls for the ad rotation, tab
 * selection, loading and permissions. Its Bundle builders carry no nullness annotation, so callers
 * cannot assume a non-null Bundle from the contract.
 */
package com.bravora.modulemain.contract;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.dalvafen.modulelist.pojo.list.ADInfo;
import com.bravora.commonutils.mvpbase.MvpPresenter;

public interface HomePresenter extends MvpPresenter<HomeView> {

    public boolean isAdVisible();

    public boolean isNetworkAvailable();

    public void openAd();

    /**
     * startAdRotation and stopAdRotation form a pair, and resumeAds, hideAds, clearAds and
     * reloadAds act on the same ads.
     */
    public void startAdRotation();

    public boolean hasAds();

    public boolean isDeviceOnline();

    public boolean hasPendingRequest();

    public boolean isPaused();

    public boolean isBound();

    public boolean isFirstLaunch();

    public boolean isAdLoaded();

    public Bundle buildHomeArgs();

    public Bundle buildDefaultArgs();

    /**
     * Builds arguments for one ad item at a given position.
     */
    public Bundle buildAdArgs(ADInfo.DataBean data, int position);

    /**
     * force and delay are passed together; delay is a long.
     */
    public Bundle buildFilterArgs(boolean force, long delay);

    public void restoreHome(@NonNull Bundle in);

    public void refresh();

    public void clearAds();

    public void hideAds();

    public void reloadAds();

    public void stopAdRotation();

    public void resumeAds();

    public void selectTab(int position);

    public void setAdSlot(int position, boolean selected);

    public void setAdEnabled(boolean enabled);

    public void setLoading(boolean enabled);

    public void setAdVisible(boolean visible);

    public String getHomeTitle();

    public int getAdCount();

    /**
     * showTip tells the presenter whether a failed check should also be shown to the user.
     */
    public boolean checkPermission(boolean showTip);

}
