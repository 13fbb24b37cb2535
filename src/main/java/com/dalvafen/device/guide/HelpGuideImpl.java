/*
 * Backs the pre-pairing guide page. restoreState reads the device setup info from a Bundle and
 * asks HelpCenterUtils.checkKfAvailability about its ESEE id. The view gets onHelpCenterReady only
 * when that answer is true. The side image comes from whichever guide info GuideCache holds under
 * its current key.
 */
package com.dalvafen.device.guide;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.data.cache.GuideCache;

import com.dalvafen.device.contract.HelpGuidePresenter;
import com.dalvafen.device.contract.HelpGuideView;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.http.pojo.device.AddDeviceGuideInfo;
import com.dalvafen.modulelist.util.HelpCenterUtils;
import com.bravora.commonutils.mvpbase.BasePresenter;

/**
 * 配对前指导页面控制器
 */
public class HelpGuideImpl extends BasePresenter<HelpGuideView> implements HelpGuidePresenter {

    /**
     * 设备状态信息
     */
    private DeviceSetupInfo setupInfo;

    @Override
    protected void initHandler() {
        // 当前界面不需要使用该对象
    }

    @Override
    public void restoreState(@NonNull Bundle bundle) {
        setupInfo = (DeviceSetupInfo) bundle.getSerializable("setup_info");
        // Without setup info or a context, no check runs and onHelpCenterReady never arrives.
        if (setupInfo != null && getContext() != null) {
            HelpCenterUtils.getInstance().checkKfAvailability(getContext(), setupInfo.getEseeId(),
                    this::onHelpCenterResult);
        }
    }

    @NonNull
    @Override
    public Bundle saveState() {
        Bundle bundle = new Bundle();
        if (setupInfo != null) {
            // The ESEE id is also stored under "uid_key", the key the other presenters here read a
            // uid from.
            bundle.putString("uid_key", setupInfo.getEseeId());
            bundle.putSerializable("setup_info", setupInfo);
        }
        return bundle;
    }

    @Nullable
    @Override
    public String getEseeId() {
        return setupInfo != null ? setupInfo.getEseeId() : null;
    }

    @Nullable
    @Override
    public String getSideImageUrl() {
        String key = GuideCache.getInstance().getCurrentKey();
        AddDeviceGuideInfo guideInfo = GuideCache.getInstance().getInfo(key);
        if (guideInfo != null && guideInfo.getProductInfo() != null) {
            return guideInfo.getProductInfo().getSideImgUrl();
        }
        return null;
    }

    /**
     * A false answer, or a view that is already gone, leads to no view call.
     */
    private void onHelpCenterResult(boolean available) {
        if (available) {
            if (getView() != null) {
                getView().onHelpCenterReady();
            }
        }
    }
}
