package com.bravora.modulemain.contract;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.dalvafen.modulelist.pojo.list.ADInfo;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.mvpbase.MvpView;

/**
 * View contract driven by HomePresenter. HomeViewHelper adds static companions that do nothing.
 */
public interface HomeView extends MvpView {

    public void updateItemState(int position, int state);

    public void updateScrollProgress(float progress);

    public void refreshHome();

    public void clearList();

    public void bindAdViews(View view, View view2);

    public void showLoading();

    public void hideLoading();

    /**
     * position and changed travel with the device; keep the argument order when adding callers.
     */
    public void updateDevice(DeviceWrapper device, int position, boolean changed);

    public void showEmptyView();

    public void hideEmptyView();

    public void setAdImage(ImageView imageView);

    public void showAdBanner();

    public void hideAdBanner();

    public void bindGuideViews(View view, View view2);

    public void showNetworkError();

    public void hideNetworkError();

    public void finishRefresh();

    public void showDeviceMessage(DeviceWrapper device, int type, String message);

    public void scrollToTop();

    /**
     * Four arguments that must stay in this order: show, current, total, message.
     */
    public void showUpgradeTip(boolean show, int current, int total, String message);

    public void showGuide();

    public void showAdItem(ADInfo.DataBean data, int position);

    public void hideGuide();

    /**
     * uri must not be null.
     */
    public void openUri(@NonNull Uri uri);

    public void notifyDataChanged();

}
