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
    void onPreviewStop();
    void onPreviewStart();
    /**
     * showAlert is a boolean argument here. A separate showAlert method takes the alert details.
     */
    void showDevice(DeviceWrapper deviceWrapper, int channelIndex, boolean showAlert);
    void setZoom(float zoom);
    void setChannelIndex(int index);
    void setDeviceName(String deviceName);
    void setSelected(boolean isSelected);
    void setHighlight(boolean status);
    void setFrozen(boolean isFrozen);
    /**
     * isNoneAlert and isLocalAlert are adjacent booleans, so keep the order at call sites.
     */
    void showAlert(boolean isNoneAlert, boolean isLocalAlert, AlertMessageList alertList);
    /**
     * Both render views are part of the contract. getGLSurface returns the surface variant.
     */
    GLTextureView getTextureView();
    GLSurfaceViewOrg getGLSurface();
    void showDeviceInfo(DeviceWrapper deviceWrapper, int channelIndex, String deviceName);
}
