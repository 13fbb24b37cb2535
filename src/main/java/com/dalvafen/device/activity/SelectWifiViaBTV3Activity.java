/*
 * Lets the user pick a Wi-Fi network for device setup from the access points the device reports
 * over Bluetooth. A Bluetooth connect task runs first when a scan is due. Its successful finish
 * starts the near-AP task, whose result is decoded into wifiList, and the expand action later
 * hands that list to SelectWifiV2Activity. Both tasks report back through this activity's step,
 * finish and error callbacks. lastScanTime limits repeat scans to one per two minutes, and a
 * failed connect offers a retry or closes the screen.
 */
package com.dalvafen.device.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.internal.LinkedTreeMap;
import com.dalvafen.bussiness.util.WifiUtils;
import com.dalvafen.device.R;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.pojo.BluetoothResponseInfo;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.device.task.bluetooth.BluetoothConnectTask;
import com.dalvafen.device.task.bluetooth.GetNearApByBluetoothTask;
import com.bravora.commonutils.dialog.ButtonDialog;
import com.bravora.commonutils.dialog.SizedDialog;
import com.bravora.commonutils.utils.encryption.EncryptionUtil;
import com.bravora.modulesrc.StringResourceIds;

import java.util.ArrayList;
import java.util.List;

/**普通WI-FI模式，通过蓝牙配网
 * <li>通过蓝牙同时搜索周边WI-FI
 */
public class SelectWifiViaBTV3Activity extends ConnectWifiActivityV2 {

    /**
     * Alert dialog shared by all messages here. It is created on the first showAlertDialog call
     * and reused after that.
     */
    private ButtonDialog loadingDialog;
    /**
     * Both tasks are built in init and torn down in onDestroy.
     */
    private BaseTask bluetoothConnectTask, nearApTask2;
    /**
     * Decoded SSIDs from the latest Bluetooth result. Null until a result with params arrives, and
     * replaced as a whole by each later result.
     */
    private List<String> wifiList;
    /**
     * Milliseconds of the last near-AP result. Starting at 0 makes the first two-minute check
     * pass.
     */
    private long lastScanTime;

    /**
     * Overridden with an empty body, so the parent's version does not run on this Bluetooth path.
     */
    @Override
    protected void initWifiManager() {

    }

    /**
     * The first call creates and shows the dialog and sets its button labels. Later calls only
     * change the message, listener and confirm visibility, and reshow the dialog if it is hidden.
     * hiddenBtn true hides the confirm button.
     */
    private void showAlertDialog(int stringId, boolean hiddenBtn, ButtonDialog.AlertDialogListener listener) {
        if (loadingDialog == null) {
            loadingDialog = new ButtonDialog(this);
            loadingDialog.show();
            loadingDialog.confirmBtn.setText(StringResourceIds.CONFIRM);
            loadingDialog.cancelBtn.setText(StringResourceIds.CANCEL);
        }
        loadingDialog.messageTv.setText(stringId);
        loadingDialog.setListener(listener);
        loadingDialog.confirmBtn.setVisibility(hiddenBtn ? View.GONE : View.VISIBLE);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }
    /**
     * Both tasks take this activity as listener, so their results come back through the callback
     * overrides below.
     */
    private void initDeviceState() {
        bluetoothConnectTask = new BluetoothConnectTask(this, DeviceSetupTag.CONNECT_BLUETOOTH, 10 *1000);
        bluetoothConnectTask.setListener(this);
        nearApTask2 = new GetNearApByBluetoothTask(this, DeviceSetupTag.GET_NEAR_AP_BY_BT, 0);
        nearApTask2.setListener(this);
    }
    @Override
    protected void init() {
        // Set before super.init, so the parent's init already sees it as false.
        autoConnectEnabled = false;
        super.init();
        // Tasks are created after super.init. startScanAp, onResume and the callbacks use
        // bluetoothConnectTask and nearApTask2 without null checks.
        initDeviceState();
    }

    @Override
    void onClickExpand() {
        // Sends the Bluetooth result to the list screen with scanning disabled there. wifiList can
        // still be null if no result has arrived yet. The reply comes back under request code 100.
        Intent intent = new Intent(this, SelectWifiV2Activity.class);
        intent.putExtra("INTENT_WIFI_LIST_2", (ArrayList<String>) wifiList);
        intent.putExtra("scan_enable", false);
        startActivityForResult(intent, 100);
    }

    @Override
    public void onSetupFinished(DeviceSetupTag tag, Object object, boolean successful) {
        switch (tag) {
            case GET_NEAR_AP_BY_BT:
                dismissLoading();
                // Recording the result time makes startScanAp and onResume skip new scans for the
                // next two minutes.
                lastScanTime = System.currentTimeMillis();
                BluetoothResponseInfo data = (BluetoothResponseInfo) object;
                handleNearApResult(data);
                break;
            case CONNECT_BLUETOOTH:
                // Only a successful connect leads to the near-AP request; an unsuccessful finish
                // does nothing here.
                if (successful) {
                    nearApTask2.exec2(0, null);
                }
                break;
            default:
                super.onSetupFinished(tag, object, successful);
                break;

        }
    }

    private void handleNearApResult(BluetoothResponseInfo data) {
        // params is read as a list of Gson maps, each holding an encoded ssid. A null list leaves
        // wifiList as it was.
        List<LinkedTreeMap> list = (List<LinkedTreeMap>) data.getParams();
        if (list != null) {
            wifiList = new ArrayList<>();
            for (LinkedTreeMap node : list) {
                String ssid = (String) node.get("ssid");
                // An SSID whose decode throws IllegalArgumentException is skipped and the rest
                // still load. Decoded SSIDs that WifiUtils excludes are dropped too.
                try {
                    String s = EncryptionUtil.decode(ssid);
                    if (!WifiUtils.isExcludedSsid(s)) {
                        wifiList.add(s);
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
        // The scan animation and hint are reset whether or not a list came back.
        scanAnimator.end();
        mWifiScanExpandIv.setImageResource(R.mipmap.t0);
        mSSIDEdt.setHint(StringResourceIds.SELECT_WIFI_HINT);
    }

    @Override
    public boolean onSetupStep(DeviceSetupTag tag, Object data, long cost) {
        boolean result;
        switch (tag) {
            case CONNECT_BLUETOOTH:
            case GET_NEAR_AP_BY_BT:
                // These two tags return false and never reach super.onSetupStep.
                result = false;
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
            case CONNECT_BLUETOOTH:
                // Confirm reruns the connect with 5000 as the first argument instead of the 0 used
                // elsewhere. Any other button closes the screen.
                showAlertDialog(StringResourceIds.CONNECT_FAILED, false, new ButtonDialog.AlertDialogListener() {
                    @Override
                    public void onAlertDialogClick(View view) {
                        if (view.getId() == SizedDialog.confirmButtonId) {
                            showLoadingDialog(false);
                            bluetoothConnectTask.exec2(5000, setupInfo);
                        } else {
                            finish();
                        }
                    }
                });
                break;
            case GET_NEAR_AP_BY_BT:
                // A near-AP error only hides loading. wifiList and lastScanTime stay as they were,
                // so a later startScanAp or onResume may scan again.
                dismissLoading();
                break;
            default:
                super.onSetupError(tag, data);
                break;

        }
    }


    @Override
    protected void startScanAp() {
        super.startScanAp();
        // Scans only when no connect is running and more than 120 000 ms have passed since the
        // last result. For example, a result at time t and a call at t + 90 s does nothing.
        if (!bluetoothConnectTask.isRunning() && (System.currentTimeMillis() - lastScanTime) > 120 * 1000) {
            postTimeoutTask(new Runnable() {
                @Override
                public void run() {
                    // Checked when the posted task runs, 100 ms later, so an SSID entered in the
                    // meantime stops the scan.
                    if (TextUtils.isEmpty(mSSIDEdt.getText())) {
                        showLoadingDialog(false);
                        bluetoothConnectTask.exec2(0, setupInfo);
                    }

                }
            }, 100);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Same rule as startScanAp. Returning to the screen starts a Bluetooth scan only if no
        // connect is running, the last result is over two minutes old, and the SSID field is still
        // empty.
        if (!bluetoothConnectTask.isRunning() && (System.currentTimeMillis() - lastScanTime) > 120 * 1000) {
            postTimeoutTask(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(mSSIDEdt.getText())) {
                        showLoadingDialog(false);
                        bluetoothConnectTask.exec2(0, setupInfo);
                    }

                }
            }, 100);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the connect task also gets requestStop; the near-AP task is just cancelled.
        bluetoothConnectTask.requestStop();
        bluetoothConnectTask.cancel2();

        nearApTask2.cancel2();
    }

}
