/*
 * Lists what the home screen and the playback pages' cloud, menu and banner areas must do when
 * their presenters call: redraw items and devices, bind banner and guide views, show or hide
 * loading, empty, network-error, ad and guide states, and open a Uri. Most visible parts come as
 * show/hide pairs, so the caller must issue the matching hide to undo a show. The interface holds
 * no state; each implementing screen owns the widgets.
 */
package com.bravora.modulemain.contract;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.dalvafen.modulelist.pojo.list.ADInfo;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.mvpbase.MvpView;

public interface HomeView extends MvpView {

    /**
     * Position and state are both ints and go to the item at that position.
     */
    public void updateItemState(int position, int state);

    public void updateScrollProgress(float progress);

    public void refreshHome();

    public void clearList();

    /**
     * Hands the screen a banner view and its cancel view together; bindGuideViews does the same
     * for the guide.
     */
    public void bindAdViews(View banner, View cancel);

    public void showLoading();

    public void hideLoading();

    /**
     * changed is passed with the device and its position.
     */
    public void updateDevice(DeviceWrapper device, int position, boolean changed);

    public void showEmptyView();

    public void hideEmptyView();

    /**
     * The screen receives the ImageView that the ad is drawn into.
     */
    public void setAdImage(ImageView imageView);

    public void showAdBanner();

    public void hideAdBanner();

    public void bindGuideViews(View banner, View cancel);

    public void showNetworkError();

    public void hideNetworkError();

    public void finishRefresh();

    public void showDeviceMessage(DeviceWrapper device, int type, String message);

    public void scrollToTop();

    /**
     * current and total travel together with message, and show chooses between showing and hiding
     * the tip.
     */
    public void showUpgradeTip(boolean show, int current, int total, String message);

    public void showGuide();

    /**
     * Shows one ad entry at the given position.
     */
    public void showAdItem(ADInfo.DataBean data, int position);

    public void hideGuide();

    public void openUri(@NonNull Uri uri);

    public void notifyDataChanged();


    // ---- the playback pages' cloud and menu entries (DevicePreviewPresenter2) ----
    public void showCloudFeature();

    /**
     * Pairs with showCloudFeature above; the entry and cloud playback below follow the same
     * show/hide pattern.
     */
    public void hideCloudFeature();

    /** Style 1 is the time format, 2 the date format. */
    public void setDateStyle(int type, String style);

    /**
     * Takes a string resource id; showMessage takes text already resolved.
     */
    public void showToast(int resId);

    public void showMessage(String message);

    public void showCloudEntry();

    public void hideCloudEntry();

    public void showCloudPlayback();

    public void hideCloudPlayback();

    public void showFunctionMenu();

    public void hideFunctionMenu();

    public void showMoreMenu();

    /**
     * showFunctionMenu, showMoreMenu, showF5Menu and showChannelList each open a different menu;
     * only the function menu has a hide counterpart here.
     */
    public void showF5Menu();

    public void showChannelList();

    // ---- the playback banners (PlaybackBannerPresenter) ----
    public void onMiddleBannerAvailable();

    /**
     * The TF and cloud banners each report their own close, so the view can react to them
     * separately.
     */
    public void onTfBannerClosed();

    public void onCloudBannerClosed();

    public void refreshPlaybackView();

    public void enableSpecialMode();

    public void showOneNetLayout();
}
