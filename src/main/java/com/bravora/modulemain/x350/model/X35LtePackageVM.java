/*
 * Fetches a device's LTE data packages and shows them as grouped rows. initData starts the request
 * with loading shown, and onPackageListLoaded reads three lists from the same source when the
 * result code is 0. Valid and used packages share one header; invalid ones get their own header
 * and are faded. A failed load fires loadCompleteEvent instead of adding rows.
 */
package com.bravora.modulemain.x350.model;

import android.app.Application;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.dalvafen.http.pojo.device.PackageListInfo;
import com.dalvafen.modulelist.service.PackageInfoSource;
import com.bravora.commonutils.mvvmbase.SingleLiveEvent;
import com.bravora.modulesrc.StringResourceIds;

import java.text.SimpleDateFormat;
import java.util.List;

public class X35LtePackageVM extends X35BaseSettingCommonListVM {
    private PackageInfoSource lteManager;
    public final SingleLiveEvent<Void> loadCompleteEvent = new SingleLiveEvent<>();
    /**
     * Formats dates as year/month/day in the default locale and time zone.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");


    public X35LtePackageVM(@NonNull Application application) {
        super(application);
    }

    @Override
    public void initData(Intent intent) {
        super.initData(intent);

        // Without an LTE source nothing is requested and no loading is shown.
        lteManager = deviceWrapper.getLTE();
        if (lteManager == null) {
            return;
        }

        showLoading();
        // Loading stays visible until onPackageListLoaded runs, which hides it in every case.
        lteManager.purchase(new LtePackageCommandListener(this));
    }

    /**
     * A cmd of 0 means success, and the lists are read with keys 0 (used), 1 (valid) and 2
     * (invalid). loadCompleteEvent fires only on failure.
     */
    public void onPackageListLoaded(String uid, int cmd, int requestId) {
        boolean success = false;
        if (cmd == 0) {
            success = true;
            List<PackageListInfo.DataBean> usedPackages = lteManager.getPackageList(0);
            List<PackageListInfo.DataBean> validPackages = lteManager.getPackageList(1);
            List<PackageListInfo.DataBean> invalidPackages = lteManager.getPackageList(2);

            addPackageItems(validPackages, usedPackages, invalidPackages);
        }

        if (!success) {
            loadCompleteEvent.call();
        }

        hideLoading();
    }

    /**
     * The first header appears if there are valid or used packages. Valid rows get the accent
     * color and used rows the gray one. Invalid rows are drawn at half opacity.
     */
    private void addPackageItems(List<PackageListInfo.DataBean> validPackages, List<PackageListInfo.DataBean> usedPackages, List<PackageListInfo.DataBean> invalidPackages) {
        if (!validPackages.isEmpty() || !usedPackages.isEmpty()) {
            addHeaderItem(getString(StringResourceIds.lte_valid_packages));
            for (PackageListInfo.DataBean temp : validPackages) {
                addDetailItem(temp.getPackageName(),
                        formatBuyTime(temp.getStartTime()),
                        getString(StringResourceIds.lte_package_valid))
                        .withRightTextColor(0xFF4D94FF)
                        .withShowNext(false);
            }

            for (PackageListInfo.DataBean temp : usedPackages) {
                addDetailItem(temp.getPackageName(),
                        formatBuyTime(temp.getStartTime()),
                        getString(StringResourceIds.lte_package_used))
                        .withRightTextColor(0xFF2A363E)
                        .withShowNext(false);
            }
        }

        if (!invalidPackages.isEmpty()) {
            addHeaderItem(getString(StringResourceIds.lte_invalid_packages));
            for (PackageListInfo.DataBean temp : invalidPackages) {
                addDetailItem(temp.getPackageName(),
                        formatBuyTime(temp.getStartTime()),
                        getString(StringResourceIds.lte_package_invalid))
                        .withRightTextColor(0xFF2A363E)
                        .withShowNext(false)
                        .withAlpha(.5f);
            }
        }
        notifyDataChanged();
    }

    /**
     * A time of zero or less shows the unknown label. Otherwise the value is in seconds and is
     * multiplied by 1000 for the formatter, so 86400 becomes 86,400,000 ms.
     */
    private String formatBuyTime(long buyTime) {
        if (buyTime <= 0) {
            return getString(StringResourceIds.lte_buy_time_unknown);
        }

        // The buy time is given in seconds
        return getString(StringResourceIds.lte_buy_time_prefix) + dateFormat.format(buyTime * 1000);
    }
}
