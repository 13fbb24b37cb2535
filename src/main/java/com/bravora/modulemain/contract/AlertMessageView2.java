/*
 * Lists what the alert-message screen draws when its presenter reports back: alert pages, the
 * empty state, refresh and loading indicators, highlights, per-device rows and counts.
 */
package com.bravora.modulemain.contract;

import androidx.annotation.NonNull;

import com.dalvafen.http.pojo.message.AlertMessageList;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.mvpbase.MvpView;

import java.util.List;

public interface AlertMessageView2 extends MvpView {

    /**
     * loadMore tells the view whether to append to or replace what it shows; total comes with the
     * page.
     */
    void showAlertList(@NonNull List<AlertMessageList> alerts, boolean loadMore, int total);

    void showAlertEmpty();

    void setAlertRefreshing(boolean refreshing);

    /**
     * Takes an array of row positions, so several rows can be highlighted in one call.
     */
    void highlightAlerts(int[] positions);

    void dismissAlerts(@NonNull DeviceWrapper device);

    void showDeviceAlerts(@NonNull DeviceWrapper device);

    void showAlertDetail(@NonNull DeviceWrapper device);

    void setAlertCount(int count);

    void hideLoading();

    void showToastRes(int msgRes);

    /** The device's connection state changed: its rows are drawn again. */
    void refreshDevice(@NonNull DeviceWrapper device);
}
