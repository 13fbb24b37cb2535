package com.bravora.modulemain.contract;

import com.app.jagles.view.GLTextureView;
import com.dalvafen.http.pojo.message.AlertMessageList;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.mvpbase.MvpView;
import com.bravora.commonutils.weight.GLSurfaceViewOrg;

/**
 * Preview cell view that exposes both a GLTextureView and a GLSurfaceViewOrg.
 */
public interface DevicePreviewView extends MvpView {
    void showNoPermissionTip();
    void onDownloadStarted();
    /**
     * The device's 4G (LTE) trial state changed.
     */
    void onDeviceStatusChanged(DeviceWrapper device, int channel, boolean currentStatus);
    void onScaleChanged(float scaleFactor);
    void onDownloadProgress(int percent);
    void setDeviceName(String deviceName);
    void onDownloadFailed(boolean sdcardError);
    void showMuteTip(boolean show);
    void setSettingsVisible(boolean visible);
    /**
     * success and loadMore are adjacent booleans, so keep the order at call sites.
     */
    void onAlarmMessagesLoaded(boolean success, boolean loadMore, AlertMessageList messageList);
    /**
     * Both render views are part of the contract. getGLSurface returns the surface variant, whose players the download follows.
     */
    GLTextureView getTextureView();
    GLSurfaceViewOrg getGLSurface();
    void onTrialTimesChanged(DeviceWrapper device, int channel, String startTime);
}
