/*
 * Sets up a device reached over a direct Wi-Fi link. Once the phone's Wi-Fi is on and no
 * pre-connection exists, a connect task runs, and its finish starts a task that fetches the
 * device's Wi-Fi list. Both tasks call back into the step, finish and error overrides here, which
 * show loading, retry dialogs or a password prompt. A connect error code of -24, or any list-fetch
 * error, goes through retryOrExit: the first time it asks for a device password and reconnects,
 * and the next time it closes the screen. Scan error codes -2 and -3 set flags that decide whether
 * the fetched list is shown.
 */
package com.dalvafen.device.activity;

import android.text.TextUtils;
import android.view.View;

import com.dalvafen.device.R;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.dialog.InputAlertDialog;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.device.task.setup.ConnectDeviceTask;
import com.dalvafen.device.task.wifi.GetWifiListTask;
import com.bravora.commonutils.dialog.ButtonDialog;
import com.bravora.commonutils.dialog.SizedDialog;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulesrc.StringResourceIds;

import java.util.List;

/**
 * 直连设备配网：先连接设备，再从设备获取周边 Wi-Fi 列表
 */
public class SelectWifiViaWiredV2Activity extends ConnectWifiActivityV2 {
    /**
     * connectDeviceTask uses connect type 1. deviceInfoTask reports under the GET_DEVICE_INFO tag.
     */
    private BaseTask connectDeviceTask, deviceInfoTask;

    /**
     * Stays true until retryOrExit first runs and is never reset, so one screen gives at most one
     * password prompt.
     */
    private boolean firstAttempt = true;
    /**
     * Single alert dialog, created by the first showAlertDialog call and reused.
     */
    private ButtonDialog loadingDialog;
    /**
     * Built on the first showPasswordDialog call and only reshown after that.
     */
    private InputAlertDialog passwordDialog;


    /**
     * Both tasks report to this activity. They must exist before startScanAp, onResume or any
     * callback runs, since those use them without null checks.
     */
    private void initDeviceState() {
        connectDeviceTask = new ConnectDeviceTask(this, DeviceSetupTag.CONNECT_DEVICE_2, 10 * 1000);
        connectDeviceTask.setListener(this);
        ((ConnectDeviceTask) connectDeviceTask).setConnectType(1);
        deviceInfoTask = new GetWifiListTask(this, DeviceSetupTag.GET_DEVICE_INFO, 6 * 1000);
        deviceInfoTask.setListener(this);
    }
    @Override
    protected void init() {
        super.init();
        initDeviceState();
    }

    @Override
    protected void startScanAp() {
        super.startScanAp();
        // A scan request also starts the device connection when connectIfReady allows it.
        connectIfReady();
    }

    @Override
    protected void onResume() {
        super.onResume();
        connectIfReady();
    }

    /**
     * Starts a connect only if Wi-Fi is on, no connect is running, and the connect helper is not
     * pre-connected, so repeated scans and resumes do not stack connects. The loading argument is
     * true on phones and false on tablets.
     */
    private void connectIfReady() {
        if (wifiManager.isWifiEnabled()
                && !connectDeviceTask.isRunning()
                && !setupInfo.getConnectHelper().isPreConnected()) {
            showLoadingDialog(!DensityUtils.isTablet);
            connectDeviceTask.exec2(0, setupInfo);
        }
    }

    @Override
    public void onSetupFinished(DeviceSetupTag tag, Object data, boolean successful) {
        switch (tag) {
            case CONNECT_DEVICE_2:
                // Runs for any finish of the connect, whatever successful says. The list fetch is
                // posted with a delay of 0 instead of running inside this callback.
                postTimeoutTask(new Runnable() {
                    @Override
                    public void run() {
                        deviceInfoTask.exec2(0, setupInfo);
                    }
                }, 0);
                break;
            case GET_DEVICE_INFO:
                dismissLoading();

                // A non-null list is passed on only when permissionDenied or locationDisabled was
                // set by a SCAN_AP_DEVICE error; otherwise it is not used here. A null result
                // shows a message with the confirm button hidden, and any click closes the screen.
                if (data  != null) {
                    if (permissionDenied || locationDisabled) {
                        onNearApResults((List) data);
                    }
                } else {
                    showAlertDialog(StringResourceIds.GET_INFO_FAILED, true, new ButtonDialog.AlertDialogListener() {
                        @Override
                        public void onAlertDialogClick(View view) {
                            finish();
                        }
                    }, !DensityUtils.isTablet);
                }
                break;
            default:
                super.onSetupFinished(tag, data, successful);
                break;
        }
    }

    @Override
    public boolean onSetupStep(DeviceSetupTag tag, Object data, long cost) {
        // Stays true for a connect step and for a list step that has taken 20 s or more.
        boolean result = true;
        switch (tag) {

            case GET_DEVICE_INFO:
                // Below 20 000 ms a list step returns false and nothing is shown. At 20 000 ms or
                // more it falls through into the connect case, so a cost of 25 000 shows the
                // failure dialog.
                if (cost < 20 * 1000) {
                    result = false;
                    break;
                }

            case CONNECT_DEVICE_2:
                dismissLoading();
                // Confirm reruns whichever task matches the tag captured from this call; the other
                // button closes the screen.
                showAlertDialog(StringResourceIds.CONNECT_FAILED, false, new ButtonDialog.AlertDialogListener() {
                    @Override
                    public void onAlertDialogClick(View view) {
                        if (view.getId() == SizedDialog.confirmButtonId) {
                            showLoadingDialog(!DensityUtils.isTablet);
                            if (tag == DeviceSetupTag.CONNECT_DEVICE_2) {
                                connectDeviceTask.exec2(0, setupInfo);
                            } else {
                                deviceInfoTask.exec2(0, setupInfo);
                            }
                        } else {
                            finish();
                        }
                    }
                }, !DensityUtils.isTablet);


                break;
            default:
                result = super.onSetupStep(tag, data, cost);
                break;
        }
        return result;
    }

    @Override
    public void onSetupError(DeviceSetupTag tag, Object data) {
        switch (tag) {
            case CONNECT_DEVICE_2:
                dismissLoading();
                // A null error only hides loading, with no dialog.
                if (data == null) {
                    return;
                }

                // data must be an Integer here or the unboxing cast throws.
                int code = (int) data;
                if (code == -24) {
                    //密码无效
                    // 首次提醒密码错误，如果 再次点击确认密码错误，则退出配网
                    retryOrExit();
                } else {
                    // Any other code offers a plain retry of the connect or closes the screen.
                    showAlertDialog(StringResourceIds.CONNECT_FAILED, false, new ButtonDialog.AlertDialogListener() {
                        @Override
                        public void onAlertDialogClick(View view) {
                            if (view.getId() == SizedDialog.confirmButtonId) {
                                showLoadingDialog(!DensityUtils.isTablet);
                                connectDeviceTask.exec2(0, setupInfo);
                            } else {
                                finish();
                            }
                        }
                    }, !DensityUtils.isTablet);
                }


                break;
            case GET_DEVICE_INFO:
                dismissLoading();
                // A list-fetch error takes the same path as -24: a password prompt the first time,
                // exit after that.
                retryOrExit();
                break;
            case SCAN_AP_DEVICE:
                // Codes -2 and -3 only set flags, which later let a GET_DEVICE_INFO finish pass
                // its list on. Other codes go to the parent.
                int errCode = (int) data;
                switch (errCode) {
                    case -2:
                        permissionDenied = true;
                        break;
                    case -3:
                        locationDisabled = true;
                        break;
                    default:
                        super.onSetupError(tag, data);
                        break;
                }

                break;
            default:
                super.onSetupError(tag, data);
                break;
        }
    }

    /**
     * The first call shows the password dialog. Every later call shows an error toast and
     * finishes.
     */
    private void retryOrExit() {
        if (firstAttempt) {
            showPasswordDialog();
            firstAttempt = false;
        } else {
            ToastUtils2.show(this, StringResourceIds.PASSWORD_ERROR);
            finish();
        }
    }

    /**
     * The last argument sets both back-key cancel and outside-touch cancel, so false keeps the
     * dialog open until a button is pressed. hiddenBtn true hides the confirm button.
     */
    private void showAlertDialog(int stringId, boolean hiddenBtn, ButtonDialog.AlertDialogListener listener, boolean canceledOnTouchOutside) {
        if (loadingDialog == null) {
            loadingDialog = new ButtonDialog(this);
            loadingDialog.show();
            loadingDialog.confirmBtn.setText(StringResourceIds.CONFIRM);
            loadingDialog.cancelBtn.setText(StringResourceIds.CANCEL);
        }
        loadingDialog.setCancelable(canceledOnTouchOutside);
        loadingDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        loadingDialog.messageTv.setText(stringId);
        loadingDialog.setListener(listener);
        loadingDialog.confirmBtn.setVisibility(hiddenBtn ? View.GONE : View.VISIBLE);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void showPasswordDialog() {
        if (passwordDialog == null) {
            InputAlertDialog.InputAlertDialogListener listener;
            listener = new InputAlertDialog.InputAlertDialogListener() {
                @Override
                public boolean onButtonClicked(View view) {
                    if (view.getId() == SizedDialog.confirmButtonId) {
                        // An empty input is stored as an empty string, and the connect then reruns
                        // with that password.
                        String s = TextUtils.isEmpty(passwordDialog.getInputText()) ? "" :
                                passwordDialog.getInputText();
                        setupInfo.setDevicePassword(s);
                        connectDeviceTask.exec2(0, setupInfo);

                        showLoadingDialog(!DensityUtils.isTablet);
                    } else if (view.getId() == SizedDialog.cancelButtonId) {
                         finish();
                    }
                    return true;
                }
            };

            passwordDialog = new InputAlertDialog(this);
            passwordDialog.setListener(listener);
            // The prompt can't be dismissed by the back key or an outside touch, only by its
            // buttons.
            passwordDialog.setCancelable(false);
            passwordDialog.setCanceledOnTouchOutside(false);
            passwordDialog.show();
            passwordDialog.setTitle(StringResourceIds.DEVICE_PASSWORD_TITLE);
            passwordDialog.setHint(StringResourceIds.DEVICE_PASSWORD_HINT);
            passwordDialog.setRightButton(StringResourceIds.CONFIRM, getResources().getColor(R.color.a));
            passwordDialog.setLeftButton(StringResourceIds.CANCEL, getResources().getColor(R.color.m));
            passwordDialog.setInputMode(1);
        }
        if (!passwordDialog.isShowing()) {
            passwordDialog.show();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both tasks get requestStop and then cancel2 when the screen is destroyed.
        connectDeviceTask.requestStop();
        connectDeviceTask.cancel2();
        deviceInfoTask.requestStop();
        deviceInfoTask.cancel2();
    }

}
