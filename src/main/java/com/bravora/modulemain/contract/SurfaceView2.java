package com.bravora.modulemain.contract;

import com.dalvafen.bussiness.device.PlayerControl;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.mvpbase.MvpView;
import com.bravora.commonutils.weight.GLSurfaceViewOrg;

/**
 * MvpView over a GLSurfaceViewOrg with player binding.
 */
public interface SurfaceView2 extends MvpView {

    void bindDevice(DeviceWrapper deviceWrapper, String vrName);
    void setControls(boolean enabled, boolean locked);

    /**
     * x comes before y.
     */
    void setPosition(int x, int y);

    void setChannel(int channel);
    void setTime(boolean day, long syncTime);

    void setOrientation(int orientation);

    void onReady();

    void onPlay();

    GLSurfaceViewOrg getGLSurface();

    /**
     * width comes before height.
     */
    void setSize(int width, int height);

    /**
     * The two booleans sit on either side of deviceName. Check the order at call sites.
     */
    void showAlert(boolean isNoneAlert, String deviceName, boolean isLocalAlert);

    void showLoading();

    void hideLoading();

    void setRecording(boolean enabled);

    void bindPlayer(PlayerControl playerControl);

    /**
     * isDeviceEnable travels with the device and its index.
     */
    void bindDeviceIndex(DeviceWrapper deviceWrapper, int index, boolean isDeviceEnable);

    void onStop();

    void release();
}
