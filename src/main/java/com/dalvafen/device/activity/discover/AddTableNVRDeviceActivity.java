/*
 * Lists nearby NVR base stations found by a Wi-Fi search and starts connecting to the one the user
 * taps. Search results and connect results both come back through onSetupFinished and
 * onSetupError, and the task tag tells them apart. When the static password mode is FORCE_RANDOM,
 * a tap goes straight to ConnectDeviceActivity. Otherwise connectTask runs under a loading view,
 * and a successful result is forwarded to ConnectDeviceActivity. A connect error of -24 alternates
 * between a password dialog and a toast, and the password typed into the dialog is put on
 * setupInfo3 before the connect task is run again.
 */
package com.dalvafen.device.activity.discover;

import com.dalvafen.device.R;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.dalvafen.device.activity.connect.ConnectDeviceActivity;
import com.dalvafen.device.addlog.AddDeviceBaseV2Log;
import com.dalvafen.device.addlog.AddDeviceV2Log;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.dev.DeviceSetupType;
import com.dalvafen.device.dev.DeviceType;
import com.dalvafen.device.dev.PasswordSetupType;
import com.dalvafen.device.dialog.InputAlertDialog;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.pojo.LanDeviceInfo;
import com.dalvafen.device.pojo.NVRResponseInfo;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.device.task.setup.ConnectDeviceTask;
import com.dalvafen.device.task.wifi.WifiSearchTask;
import com.bravora.commonutils.dialog.SizedDialog;
import com.bravora.modulesrc.StringResourceIds;

/**
 * Description  : 配网-NVR 基站
 *  1，开启 wifi 搜索
 *  2，搜索到设备后点击然后判断是否是强制创建密码模式
 *      强制创建密码模式则使用 ConnectDeviceActivity 去创建密码
 *      非强制创建密码模式则显示加载中页面，使用对应 ConnectDeviceTask 去连接设备
 *  3，连接设备任务处理
 *      错误码 -24 时交替显示密码输入框和提示，点击确认使用用户输入的密码连接设备
 */
public class AddTableNVRDeviceActivity extends AddCommonDeviceActivity implements InputAlertDialog.InputAlertDialogListener {

    /**
     * Both tasks are created in initDeviceState with this activity as their listener, so every
     * result they produce reaches onSetupFinished or onSetupError, where it is sorted by the tag
     * given here.
     */
    private BaseTask searchTask;
    private BaseTask connectTask;
    private InputAlertDialog inputDialog;
    /**
     * Built fresh on each device tap and kept afterwards, so a password retry from the dialog
     * reconnects with the same device fields.
     */
    private DeviceSetupInfo setupInfo3;
    /**
     * Starts true, so the first -24 error opens the dialog. Each later -24 flips it, and
     * cancelling the dialog sets it back to true.
     */
    private boolean showPasswordPrompt = true;

    @Override
    protected void init() {
        super.init();
        initDeviceState();
    }

    @Override
    protected void initDeviceSdk() {
        // Reuses the current add-device log when one exists, otherwise creates a new one, and sets
        // its add type to 3.
        AddDeviceBaseV2Log addDeviceV2Log = AddDeviceBaseV2Log.getCurrent();
        if (addDeviceV2Log == null) {
            addDeviceV2Log = new AddDeviceV2Log();
        }
        addDeviceV2Log.setAddType(3);
    }

    /**
     * 初始化搜索和连接任务
     */
    private void initDeviceState() {
        searchTask = new WifiSearchTask(this, DeviceSetupTag.SEARCH_DEVICE_2, 0);
        // The tags passed here are the ones onSetupFinished and onSetupError compare against, so
        // they must stay in step with those switches.
        connectTask = new ConnectDeviceTask(this, DeviceSetupTag.CONNECT_DEVICE_1, 10000);
        ((ConnectDeviceTask) connectTask).setConnectType(2);
        searchTask.setListener(this);
        connectTask.setListener(this);
    }

    @Override
    protected void startScan() {
        searchTask.exec2(1000, null, false, false, true);
    }

    @Override
    protected void stopScan() {
        // Stopping the scan also stops any connect attempt that is in progress.
        searchTask.requestStop();
        connectTask.requestStop();
    }

    @Override
    public void onDeviceItemClick(View view, String eseeId, Object device, boolean isOnline) {
        // The item object is expected to be a LanDeviceInfo; eseeId becomes the setup's eseeId.
        LanDeviceInfo lanDeviceInfo = (LanDeviceInfo) device;

        // The serial id is "JAT" followed by the device ID, so a device ID of 123 gives "JAT123".
        setupInfo3 = new DeviceSetupInfo();
        setupInfo3.setEseeId(eseeId);
        setupInfo3.setChannelCount(lanDeviceInfo.getChannelCount());
        setupInfo3.setDeviceType(lanDeviceInfo.getDeviceType());
        setupInfo3.setDeviceId(lanDeviceInfo.getDeviceID());
        setupInfo3.setTutkIdWritten(lanDeviceInfo.getUID());
        setupInfo3.setCorseeVersion(lanDeviceInfo.getVersion());
        setupInfo3.setType(DeviceSetupType.TABLENVR);
        setupInfo3.setSerialId("JAT" + lanDeviceInfo.getDeviceID());
        // passwordSetupType is a static field shared by all DeviceSetupInfo users. In FORCE_RANDOM
        // mode no connect attempt happens here, and the setup info is handed on as it is.
        if (DeviceSetupInfo.passwordSetupType == PasswordSetupType.FORCE_RANDOM) {
            // 强制创建密码模式该开始配网的流程
            Intent it = new Intent(this, ConnectDeviceActivity.class);
            it.putExtra("INTENT_SETUP_INFO", setupInfo3);
            startActivity(it);
        } else {
            // A connect attempt that is still running is stopped before the task is run again, so
            // only the latest tap's setup info is used.
            if (connectTask != null) {
                if (connectTask.isRunning()) {
                    connectTask.requestStop();
                }
                connectTask.exec2(0, setupInfo3);
            }
            showLoading();
        }
    }

    @Override
    public void onSetupFinished(DeviceSetupTag tag, Object data, boolean success) {
        // Search hits are added to the list only when their device type equals the TABLENVR name.
        // Data that is not an NVRResponseInfo, or that has a null type, throws; the exception is
        // caught and only printed.
        if (tag == DeviceSetupTag.SEARCH_DEVICE_2) {
            try {
                NVRResponseInfo info = (NVRResponseInfo) data;
                if (info.getDeviceType().equals(DeviceType.TABLENVR.getName())) {
                    LanDeviceInfo lanDeviceInfo = convertToLanDevice(data);
                    scanAdapter.addLanDevice(lanDeviceInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (tag == DeviceSetupTag.CONNECT_DEVICE_1) {
            // A finished connect always forwards the returned setup info to ConnectDeviceActivity.
            // The success flag is not read in this branch.
            dismissLoading();
            DeviceSetupInfo setupInfo = (DeviceSetupInfo) data;
            Intent it = new Intent(this, ConnectDeviceActivity.class);
            it.putExtra("INTENT_SETUP_INFO", setupInfo);
            startActivity(it);
        } else {
            super.onSetupFinished(tag, data, success);
        }
    }

    @Override
    public void onSetupError(DeviceSetupTag tag, Object data) {
        switch (tag) {
            // Search failures show the Wi-Fi dialog; tags other than the two handled here are
            // ignored.
            case SEARCH_DEVICE_2:
                showWifiDialog();
                break;
            case CONNECT_DEVICE_1:
                dismissLoading();
                // Any connect error code other than -24 only clears the loading view.
                int error = (int) data;
                if (error != -24) {
                    break;
                }
                if (showPasswordPrompt) {
                    showInputDialog();
                } else {
                    showToast(StringResourceIds.C0);
                }
                // Worked case: the first -24 shows the dialog and the flag becomes false. A second
                // -24 shows the toast and the flag becomes true again, so a third -24 brings the
                // dialog back.
                showPasswordPrompt = !showPasswordPrompt;
                break;
        }
    }

    /**
     * 关闭密码输入框
     */
    private void dismissInputDialog() {
        if (inputDialog != null) {
            if (inputDialog.isShowing()) {
                inputDialog.dismiss();
            }
        }
    }

    @Override
    public boolean onButtonClicked(View view) {
        // Confirm copies the typed text into setupInfo3, using "" when nothing was typed, and
        // reruns the connect task. It does not reset showPasswordPrompt, so the next -24 after a
        // confirm shows the toast.
        if (view.getId() == SizedDialog.confirmButtonId) {
            if (setupInfo3 != null && connectTask != null) {
                if (TextUtils.isEmpty(inputDialog.getInputText())) {
                    setupInfo3.setDevicePassword("");
                } else {
                    setupInfo3.setDevicePassword(inputDialog.getInputText());
                }
                connectTask.exec2(0, setupInfo3);
            }
            dismissInputDialog();
            showLoading();
        } else if (view.getId() == SizedDialog.cancelButtonId) {
            // Cancel drops the loading view and rearms the flag, so the next -24 opens the dialog
            // again.
            dismissLoading();
            showPasswordPrompt = true;
        }
        return true;
    }

    private void showInputDialog() {
        // The dialog is built and styled only once, and its title, tip and buttons are set after
        // the first show. Later calls only show it again if it is hidden.
        if (inputDialog == null) {
            inputDialog = new InputAlertDialog(this);
            inputDialog.setListener(this);
            inputDialog.setCancelable(false);
            inputDialog.setCanceledOnTouchOutside(false);
            inputDialog.show();
            inputDialog.setTitle(StringResourceIds.gc);
            inputDialog.setTipRes(StringResourceIds.c);
            inputDialog.setLeftButton(StringResourceIds.M, getResources().getColor(R.color.a));
            inputDialog.setRightButton(StringResourceIds.f, getResources().getColor(R.color.m));
            inputDialog.setInputMode(1);

        }
        if (!inputDialog.isShowing()) {
            inputDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both tasks were created in init, so they are cancelled unconditionally here.
        searchTask.cancel2();
        connectTask.cancel2();
    }

    @Override
    protected void onLoadingDismissed() {
        super.onLoadingDismissed();
        // Closing the loading view also stops a running connect attempt.
        if (connectTask != null) {
            if (connectTask.isRunning()) {
                connectTask.requestStop();
            }
        }
    }
}
