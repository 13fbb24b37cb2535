/*
 * Defines how the alert-message screen asks its presenter to load, reply to, remove, query and
 * bind alerts. Results reach the screen through AlertMessageView2, or through the optional
 * ResultCallback where a method takes one.
 */
package com.bravora.modulemain.contract;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalvafen.http.pojo.message.AlertMessageList;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.base.ResultCallback;
import com.bravora.commonutils.mvpbase.MvpPresenter;

import java.util.List;

public interface AlertMessagePresenter extends MvpPresenter<AlertMessageView2> {

    void loadAlerts(@Nullable List<AlertMessageList> alerts, @Nullable ResultCallback<List<AlertMessageList>> callback);

    void replyAlert(@Nullable AlertMessageList alert, int position, @Nullable ResultCallback<AlertMessageList> callback);

    void removeAlert(int position);

    /**
     * Returns null when no page should open for that alert.
     */
    @Nullable
    Bundle buildAlertArgs(@NonNull AlertMessageList alert, int position);

    boolean isAlertSelected(int position);

    boolean hasAlertType(String type);

    @NonNull
    List<String> getAlertTypes();

    /**
     * keyword and sources are required but values may be null; page and size set the window of
     * results.
     */
    void queryAlerts(@NonNull String keyword, @NonNull String[] sources, @Nullable String[] values, int page,
                     int size, int type);

    void bindAlertDevice(@NonNull DeviceWrapper device, @NonNull String value);
}
