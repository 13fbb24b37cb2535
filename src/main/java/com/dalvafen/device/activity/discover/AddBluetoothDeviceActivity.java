/*
 * Adds a Bluetooth scan to the shared device-adding screen. A BluetoothScanTask reports back to
 * this activity: each scan step may slide in a prompt, each found device goes into scanAdapter,
 * and each error opens either a Bluetooth dialog or a permission dialog. Tapping the prompt sets
 * promptClicked and hides the prompt. Once the prompt is hidden, the scan is stopped and
 * rechecked, and from then on the base scan counts as enabled and AP results are let through.
 * Tapping a Bluetooth device builds a DeviceSetupInfo and moves on to Wi-Fi selection.
 */
package com.dalvafen.device.activity.discover;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.dev.DeviceSetupType;
import com.bravora.commonutils.dialog.AlertDialog;
import com.dalvafen.device.addlog.AddDeviceBaseV2Log;
import com.dalvafen.device.addlog.AddDeviceV2Log;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.receiver.bluetooth.BluetoothController;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.device.task.bluetooth.BluetoothScanTask;
import com.bravora.commonutils.dialog.SizedDialog;
import com.bravora.commonutils.utils.AnimUtils;
import com.bravora.commonutils.utils.LocationUtils;
import com.bravora.commonutils.utils.PermissionUtils;
import com.bravora.modulesrc.StringResourceIds;

public class AddBluetoothDeviceActivity extends AddCommonDeviceActivity {

    @BindView(R2.id.prompt_tv)
    TextView mPromptTv;
    /**
     * Set once, on the prompt tap, and never cleared here. It gates checkWifiAndStartPrompt,
     * isScanEnabled and the SCAN_AP_DEVICE results.
     */
    private boolean promptClicked;
    /**
     * Built in init, with this activity as listener, so its steps, results and errors arrive in
     * onSetupStep, onSetupFinished and onSetupError under the SCAN_BT_DEVICE tag.
     */
    private BaseTask scanTask;
    /**
     * Both animators stay null until the runnable posted in setupPromptAnimation has run.
     */
    private ValueAnimator showAnimator;
    private ValueAnimator hideAnimator;
    /**
     * Created lazily on the first Bluetooth error, then reused and re-shown.
     */
    private AlertDialog bluetoothDialog;

    private void initDeviceState() {
        scanTask = new BluetoothScanTask(this, DeviceSetupTag.SCAN_BT_DEVICE, 7000);
        scanTask.setListener(this);
    }

    private void setupPromptAnimation() {
        mPromptTv.setText(StringResourceIds.BLUETOOTH_SCAN_PROMPT);
        // Builds the animators in a posted runnable, once the prompt's layout params are
        // available. Their height is the fixed target both animators share.
        mPromptTv.post(new Runnable() {
            @Override
            public void run() {
                int layoutHeight = mPromptTv.getLayoutParams().height;
                // Grows the prompt from 0 to its layout height in 200 ms. It becomes visible at
                // the start so the growth can be seen.
                showAnimator = AnimUtils.createHeightAnimator(0, layoutHeight, 200, mPromptTv);
                showAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        mPromptTv.setVisibility(View.VISIBLE);
                    }
                });
                // On end the prompt is hidden and the scan is stopped, then rechecked. By then
                // promptClicked is already true, so the restarted scan is enabled.
                hideAnimator = AnimUtils.createHeightAnimator(layoutHeight, 0, 200, mPromptTv);
                hideAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mPromptTv.setVisibility(View.GONE);
                        stopScan();
                        recheckWifiAndScan();
                    }
                });
            }
        });
    }

    @OnClick(R2.id.prompt_tv)
    void onPromptClicked() {
        // Set before the hide starts, so the rescan at the end of the animation sees it, and
        // checkWifiAndStartPrompt won't show the prompt again.
        promptClicked = true;
        // Cancels a show still in progress so the two animators don't drive the height at once.
        if (showAnimator.isRunning()) {
            showAnimator.cancel();
        }
        hideAnimator.start();
    }

    private void showBluetoothDialog() {
        if (bluetoothDialog == null) {
            // Both buttons share this listener. If Bluetooth was turned on meanwhile, either
            // button starts the scan. Otherwise confirm opens the system Bluetooth settings and
            // cancel closes the activity.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (BluetoothController.getInstance().isEnabled()) {
                        startScan();
                    } else if (v.getId() == SizedDialog.confirmButtonId) {
                        Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                        startActivity(intent);
                    } else {
                        finish();
                    }
                }
            };
            bluetoothDialog = new AlertDialog(this);
            bluetoothDialog.show();
            bluetoothDialog.setCancelable(false);
            bluetoothDialog.setTitle(StringResourceIds.BLUETOOTH_DIALOG_TITLE);
            bluetoothDialog.setMessage(StringResourceIds.BLUETOOTH_DIALOG_MESSAGE);
            bluetoothDialog.setConfirmButton(StringResourceIds.DIALOG_CONFIRM, getResources().getColor(R.color.dialog_confirm_color), clickListener);
            bluetoothDialog.setCancelButton(StringResourceIds.DIALOG_CANCEL, getResources().getColor(R.color.dialog_cancel_color), clickListener);
        }

        // Later errors re-show the existing dialog, but only when it is hidden.
        if (!bluetoothDialog.isShowing()) {
            bluetoothDialog.show();
        }
    }

    private void checkWifiAndStartPrompt() {
        // Once the prompt is tapped or already visible, repeated scan steps don't replay the
        // animation.
        if (promptClicked || mPromptTv.getVisibility() == View.VISIBLE) {
            return;
        }

        boolean show = false;
        WifiManager mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi being off counts only while the list is empty. For example, Wi-Fi off with one
        // device listed shows no prompt from this check.
        if (!mWifiManager.isWifiEnabled() && scanAdapter.isEmpty()) {
            show = true;
        }

        // On Android 6.0 and later, location being off or missing location permission shows the
        // prompt whatever the list holds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!LocationUtils.isLocationEnabled(this) || !PermissionUtils.hasLocationPermission(this)) {
                show = true;
            }
        }

        if (show) {
            showAnimator.start();
        }
    }

    @Override
    protected void initDeviceSdk() {
        // Reuses the current log if there is one, else creates one, and records add type 1.
        AddDeviceBaseV2Log baseV2Log = AddDeviceBaseV2Log.getCurrent();
        if (baseV2Log == null) {
            baseV2Log = new AddDeviceV2Log();
        }

        baseV2Log.setAddType(1);
    }

    @Override
    protected void startScan() {
        // The Bluetooth task starts before the base scan, and stopScan undoes the two in reverse
        // order.
        scanTask.exec2(0L, null);
        super.startScan();
    }

    @Override
    protected void stopScan() {
        super.stopScan();
        scanTask.requestStop();
    }

    @Override
    protected boolean isScanEnabled() {
        return promptClicked;
    }

    @Override
    protected void recheckWifiAndScan() {
        // While the Bluetooth dialog is up, a recheck goes ahead only once Bluetooth is on, and
        // the dialog is dismissed first. With Bluetooth still off, nothing happens and the dialog
        // stays.
        if (bluetoothDialog != null && bluetoothDialog.isShowing()) {
            if (BluetoothController.getInstance().isEnabled()) {
                bluetoothDialog.dismiss();
                super.recheckWifiAndScan();
            }
        } else {
            super.recheckWifiAndScan();
        }
    }

    @Override
    protected void init() {
        // The task and the animators are created after the base setup has run.
        super.init();
        initDeviceState();
        setupPromptAnimation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        scanTask.cancel2();
    }

    @Override
    public void onSetupError(DeviceSetupTag tag, Object extra) {
        // For the Bluetooth scan, a null extra leads to the Bluetooth dialog and any other extra
        // to the permission dialog. Other tags go to the base.
        switch (tag) {
            case SCAN_BT_DEVICE:
                if (extra == null) {    /* 蓝牙未打开，弹窗提示打开蓝牙 */
                    showBluetoothDialog();
                } else {
                    showPermissionDialog();

                }
                break;
            default:
                super.onSetupError(tag, extra);
                break;
        }
    }

    @Override
    public void onSetupFinished(DeviceSetupTag tag, Object extra, boolean success) {
        switch (tag) {
            case SCAN_BT_DEVICE:
                // Each finished step carries one BluetoothDevice, which is added to the list. The
                // success flag is not read.
                scanAdapter.addBluetoothDevice((BluetoothDevice) extra);
                break;
            case SCAN_AP_DEVICE:
                // An AP result goes to the base only when it carries a value or the prompt was
                // tapped. For example, a null result before the tap is dropped.
                if (extra != null || promptClicked) {
                    super.onSetupFinished(tag, extra, success);
                }
                break;
            default:
                super.onSetupFinished(tag, extra, success);
                break;
        }
    }

    @Override
    public boolean onSetupStep(DeviceSetupTag tag, Object extra, long cost) {
        boolean result = false;
        switch (tag) {
            case SCAN_BT_DEVICE:
                // Every Bluetooth scan step rechecks whether the prompt should appear. This tag
                // returns false, while other tags return the base's answer.
                checkWifiAndStartPrompt();
                break;
            default:
                result = super.onSetupStep(tag, extra, cost);
                break;
        }
        return result;
    }

    @Override
    public void onDeviceItemClick(View view, String eseeId, Object device, boolean isOnline) {
        if (device instanceof BluetoothDevice) {

            DeviceSetupInfo deviceInfo = new DeviceSetupInfo();
            deviceInfo.setType(DeviceSetupType.BLUETOOTH);
            deviceInfo.setEseeId(eseeId);
            deviceInfo.setDeviceType(46);
            // The device id is the device name without its first three characters. For example, a
            // name "XYZ12345" gives id "12345" and serial "JA12345".
            deviceInfo.setDeviceId(((BluetoothDevice) device).getName().substring(3));
            deviceInfo.setSerialId("JA" + deviceInfo.getDeviceId());

            // The MAC address is attached only when the controller uses BLE or the device is
            // classic Bluetooth. An LE-only device without BLE in use gets no address.
            if (BluetoothController.getInstance().isUseBle() || ((BluetoothDevice) device).getType() == BluetoothDevice.DEVICE_TYPE_CLASSIC) {
                deviceInfo.setDeviceAddress(((BluetoothDevice) device).getAddress());
            }

            jumpToSelectWifi(deviceInfo);
        } else {
            super.onDeviceItemClick(view, eseeId, device, isOnline);
        }
    }

    @Override
    protected void jumpToSelectWifi(DeviceSetupInfo deviceInfo) {
        super.jumpToSelectWifi(deviceInfo);
    }


}
