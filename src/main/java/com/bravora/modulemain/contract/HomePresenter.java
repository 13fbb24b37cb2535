package com.bravora.modulemain.contract;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.dalvafen.modulelist.pojo.list.ADInfo;
import com.bravora.commonutils.mvpbase.MvpPresenter;

/**
 * Presenter for HomeView.
 */
public interface HomePresenter extends MvpPresenter<HomeView> {

    public boolean isAdVisible();

    public boolean isNetworkAvailable();

    public void openAd();

    public void startAdRotation();

    public boolean hasAds();

    public boolean isDeviceOnline();

    public boolean hasPendingRequest();

    public boolean isDeviceAdded();

    public boolean isFirstLoad();

    public boolean isRefreshing();

    public boolean isGuideShown();

    /**
     * None of the build*Args methods here declare nullability, so callers should not assume a
     * non-null Bundle.
     */
    public Bundle buildHomeArgs();

    public Bundle buildAdArgs();

    public Bundle buildAdItemArgs(ADInfo.DataBean data, int position);

    public Bundle buildDeviceArgs(boolean force, long delay);

    /**
     * in must not be null.
     */
    public void restoreHome(@NonNull Bundle in);

    public void refresh();

    public void clearAds();

    public void hideAds();

    public void reloadAds();

    public void stopAdRotation();

    public void loadDevices();

    public void selectTab(int i);

    public void updateTab(int position, boolean selected);

    public void setAdEnabled(boolean enabled);

    public void setRefreshEnabled(boolean enabled);

    public void setUserVisible(boolean visible);

    public String getAdUrl();

    public int getCurrentTab();

    /**
     * Unlike isNetworkAvailable, this takes a showTip flag.
     */
    public boolean checkNetwork(boolean showTip);

}
