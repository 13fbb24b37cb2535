/*
 * Defines what the device-list screen's presenter offers its ActivityView: opening detail,
 * recharge, cloud-service and web pages, running device commands, and answering yes/no questions
 * about a DeviceWrapper. Most page openings go through build*Args methods, which return a Bundle
 * for the view's open methods. Where a builder is @Nullable, a null result means there is nothing
 * to open, and callers must check for it. The list itself arrives through setDeviceList, and
 * refreshList, refreshPay and resetData reload or clear the state the presenter holds.
 */
package com.bravora.modulemain.contract;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalvafen.bussiness.ad.AdInstance;
import com.dalvafen.bussiness.command.CommandListener;
import com.dalvafen.http.pojo.cloud.GoodsInfo;
import com.dalvafen.modulelist.pojo.list.ADInfo;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.mvpbase.MvpPresenter;
import com.bravora.modulemain.dialog.RechargeCenterDialog;

import java.util.List;

public interface ActivityPresenter extends MvpPresenter<ActivityView> {

    @NonNull
    Intent buildIntent(@NonNull DeviceWrapper device);

    void openDetail(@NonNull DeviceWrapper device, @NonNull GoodsInfo goods);

    void openActivityPage(@NonNull String activityId);

    /**
     * May return null, so the caller must skip opening the recharge page in that case.
     */
    @Nullable
    Bundle buildRechargeArgs(@NonNull DeviceWrapper device);

    @NonNull
    Bundle buildPayArgs(@NonNull DeviceWrapper device, int type);

    @NonNull
    Bundle buildDetailArgs(@NonNull DeviceWrapper device, int type);

    @Nullable
    Bundle buildConfigArgs(@NonNull DeviceWrapper device, int type);

    /**
     * notifyData is passed alongside device and type; none of the three carries a default, so
     * callers must choose a value.
     */
    @Nullable
    Bundle buildPaymentArgs(@NonNull DeviceWrapper device, int type, boolean notifyData);

    @Nullable
    Bundle buildDeviceArgs(@NonNull DeviceWrapper device);

    @Nullable
    Bundle buildLoginArgs(@NonNull DeviceWrapper device);

    boolean isLoggedIn();

    @Nullable
    Bundle buildShareArgs(@NonNull DeviceWrapper device);

    @Nullable
    Bundle buildOrderArgs(@NonNull DeviceWrapper device);

    /**
     * Builds arguments from an ad entry and one of its DataBean items, not from a device.
     */
    @Nullable
    Bundle buildAdPayArgs(@NonNull ADInfo adInfo, @NonNull ADInfo.DataBean data);

    void refreshList();

    /**
     * isShareDevice is an int flag rather than a boolean, so implementations decide which values
     * count as shared.
     */
    @Nullable
    Bundle buildPayIntentArgs(@NonNull DeviceWrapper device, int isShareDevice);

    @Nullable
    Bundle buildInvoiceArgs(@NonNull DeviceWrapper device);

    boolean canPay(@NonNull DeviceWrapper device);

    @NonNull
    Bundle buildBillArgs(@NonNull DeviceWrapper device);

    @Nullable
    Bundle buildReceiptArgs(@NonNull DeviceWrapper device);

    @Nullable
    Bundle buildHistoryArgs(@NonNull DeviceWrapper device);

    void refreshPay();

    @Nullable
    Bundle buildCheckoutArgs(@NonNull DeviceWrapper device);

    @NonNull
    Bundle buildRefundArgs(@NonNull DeviceWrapper device);

    @NonNull
    Bundle buildCouponArgs(@NonNull DeviceWrapper device, int type);

    /**
     * Needs a live Activity to host the ad and may return null when no ad dialog is available.
     */
    @Nullable
    AdInstance getAdDialog(@NonNull Activity activity);

    void resetData();

    void loadBanner();

    void rechargeList(@NonNull DeviceWrapper device, int index);

    /**
     * One of two overloads; the one with a CommandListener lets the caller hear the command's
     * outcome.
     */
    void setDeviceStatus(@NonNull DeviceWrapper device, boolean status);

    void openList(@Nullable String devUid);

    /**
     * deviceList carries no nullness annotation; hasNext travels with it in the same call.
     */
    void setDeviceList(List<DeviceWrapper> deviceList, boolean hasNext);

    void refreshStatus(@NonNull DeviceWrapper device);

    void openCloudService(@NonNull DeviceWrapper device);

    void openRecharge(@NonNull DeviceWrapper device);

    void checkActivity(@NonNull DeviceWrapper device);

    boolean isPayRequired(@NonNull DeviceWrapper device);

    boolean isCloudServiceOpened(@NonNull DeviceWrapper device);

    boolean isCloudServiceExpired(@NonNull DeviceWrapper device);

    boolean isSharedDevice(@NonNull DeviceWrapper device);

    boolean supportsRecharge(@NonNull DeviceWrapper device);

    boolean hasActivity(@NonNull DeviceWrapper device);

    /**
     * Callers can check a list position with this before using it with isAdEnabled or other
     * position-based calls.
     */
    boolean isPositionValid(int position);

    boolean isAdEnabled(int position);

    void setAdVisible(boolean visible);

    void setDeviceStatus(@NonNull DeviceWrapper device, boolean status, CommandListener listener);

    void setDeviceSwitch(@NonNull DeviceWrapper device, @Nullable Boolean enabled, CommandListener listener);

    void openActivity(@NonNull DeviceWrapper device, @NonNull String url);

    void renameDevice(@NonNull DeviceWrapper device, @NonNull String name);

    /**
     * external selects between the two ways of showing url; device gives the page its context.
     */
    void openWebPage(@NonNull DeviceWrapper device, @NonNull String url, boolean external);

    void updateStatus(DeviceWrapper device, String value, int type);

    void loadAdView(FrameLayout container);

    /**
     * The returned list is the data source for RechargeCenterDialog's items; it carries no
     * nullness annotation.
     */
    List<RechargeCenterDialog.RechargeItem> getRechargeItems(@NonNull DeviceWrapper device);

    void handleIntent(@NonNull Intent intent);

}
