/*
 * Screen contract that AlertMessagePresenter drives: header, channels and battery, the alert list,
 * loading and toasts, and the two outcomes for a password-error device.
 */
package com.bravora.modulemain.alert.view;

import androidx.annotation.NonNull;

import com.dalvafen.http.pojo.message.AlertMessageList;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.mvpbase.MvpView;

public interface AlertMessageView extends MvpView {

    void showOwnedDevice(@NonNull DeviceWrapper wrapper);

    void showUnauthorizedDevice(@NonNull DeviceWrapper wrapper);

    void showNickname(String nickname);

    void showAlarmChannels(int[] channels);

    void setSettingsEnabled(boolean enabled);

    void showBattery(int battery);

    void showLowBatteryWarning();

    /**
     * result comes before refresh here, the reverse of the presenter's order.
     */
    void showAlertMessages(boolean result, boolean refresh, final AlertMessageList messages);

    void showLoadingDialog2();

    void hideLoading();

    void showToast(int resId);
}
