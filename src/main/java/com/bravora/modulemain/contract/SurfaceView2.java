package com.bravora.modulemain.contract;

import com.dalvafen.bussiness.device.PlayerControl;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.mvpbase.MvpView;
import com.bravora.commonutils.weight.GLSurfaceViewOrg;

/**
 * MvpView over a GLSurfaceViewOrg with player binding.
 */
public interface SurfaceView2 extends MvpView {

    void onTrialInfo(DeviceWrapper deviceWrapper, String vrName);
    void onTalkStateChanged(boolean enabled, boolean locked);

    /**
     * x comes before y.
     */
    void onChannelError(int x, int y);

    void setChannel(int channel);
    void onTalkEnded(boolean day, long syncTime);

    void setOrientation(int orientation);

    void onSirenTriggered();

    void onNoPlayback();

    GLSurfaceViewOrg getGLSurface();

    /**
     * width comes before height.
     */
    void onSizeChanged(int width, int height);

    /**
     * The two booleans sit on either side of deviceName. Check the order at call sites.
     */
    void showAlert(boolean isNoneAlert, String deviceName, boolean isLocalAlert);

    void showLoading();

    void hideLoading();

    void onTalkStopped(boolean enabled);

    void bindDevice(PlayerControl playerControl);

    /**
     * isDeviceEnable travels with the device and its index.
     */
    void onDeviceStatusChanged(DeviceWrapper deviceWrapper, int index, boolean isDeviceEnable);

    void onRecordFinished();

    void release();

    // What the push alarm screen's presenter (DisplayPresenter) further tells its view.

    void showLoadingDialog();

    void hideLoadingDialog();

    /** A device event code (as the live screen's errors) with its value. */
    void onPositionChanged(int code, long value);

    void updateTalkButton();

    void onStartPlay();

    void showCaptureResult(boolean success, String path, boolean toAlbum);

    void hideRecordProgress();

    /** The siren is about to sound: the user confirms once (the hint is then kept off). */
    void showAlarmHint();

    void showToast(int resId);

    /** The stream's rate (KB/s); a screen that shows it overrides this. */
    default void updateNetSpeed(int kbps) {
    }
}
