/*
 * Declares the operations on alert messages: keeping and extending the loaded list, filtering by
 * alert type and date, and tracking the last read time and unread count. Queries and device
 * commands report through DataCallback and CommandListener callbacks rather than return values.
 */
package com.dalvafen.modulelist.service;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalvafen.bussiness.command.CommandListener;
import com.dalvafen.http.pojo.message.AlertMessageInfo;
import com.dalvafen.http.pojo.message.AlertMessageList;
import com.bravora.commonutils.base.DataCallback;

import java.util.List;

public interface AlertPresenter {
    boolean isSupport();
    int getUnreadCount();
    void fetchAlertTypes(int type, String key, DataCallback<int[]> callback);
    void applyDeviceSelection(CommandListener listener, boolean isRefresh);
    void setLastReadTime(long time);
    void setAlertList(AlertMessageList list);
    void appendAlertList(@NonNull AlertMessageList list);

    void refreshAlerts();
    void setDeviceMode(CommandListener commandListener, int mode);
    void clearAlerts();
    String getAlertType();
    String getAlertDate();
    boolean isLoading();
    void setAlertDate(String date);
    long getLastReadTime();
    void queryAlerts(@Nullable String alertType, int pageNumber, int pageSize, int flag, @Nullable String[] alertTypeArray, List<Integer> channelList, DataCallback<AlertMessageList> callback);

    void onAlertMessage(@NonNull AlertMessageInfo alertMessageInfo);
}
