/*
 * Extends the Wi-Fi picker so that the list of nearby networks is read from the device over
 * Bluetooth. initData builds a connect task and a nearby-AP task, and both report back to this
 * activity's task callbacks. doTask schedules a connect. A successful connect in onTaskChanged
 * starts the AP scan, and the scan result fills the adapter and stamps mLastExecTime. A connect
 * error schedules a new attempt after 5 s, and dismissing the loading dialog stops both tasks.
 */
package com.dalvafen.device.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.google.gson.internal.LinkedTreeMap;
import com.dalvafen.device.R2;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.pojo.BluetoothResponseInfo;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.device.task.bluetooth.TaskConnectBluetooth;
import com.dalvafen.device.task.bluetooth.TaskGetNearAPByBT;
import com.dalvafen.device.utils.DeviceTool;
import com.bravora.commonutils.utils.encryption.EncryptionUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectWifiWithBTActivity extends SelectWifiActivity {

    /**
     * SSID field. While it holds text, the scheduled Bluetooth connect is skipped. Tapping a list
     * item fills it.
     */
    @BindView(R2.id.edt_select_add_ssid)
    EditText mSSIDEdt;

    /**
     * Created in initData, stopped and released in onDestroy. doTask and the callbacks assume init
     * has already built it.
     */
    private BaseTask mConnectBluetoothTask;
    private BaseTask mGetAPTask;

    /**
     * Time in ms when the last AP scan finished. It starts at 0, so the first doTask passes the
     * two-minute check.
     */
    private long mLastExecTime;


    @Override
    protected void init() {
        super.init();
        initTimerHandler();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the connect task is asked to stop before release; the AP task is only released.
        mConnectBluetoothTask.requestStop();
        mConnectBluetoothTask.release();
        mGetAPTask.release();
    }

    private void initData() {
        mConnectBluetoothTask = new TaskConnectBluetooth(this, DeviceSetupTag.CONNECT_BLUETOOTH, 10000);
        mConnectBluetoothTask.setCallback(this);

        mGetAPTask = new TaskGetNearAPByBT(this, DeviceSetupTag.GET_NEAR_AP_BY_BT, 0);
        mGetAPTask.setCallback(this);
    }

    @Override
    protected void doTask() {
        super.doTask();
        // Runs only when no connect is in progress and more than 120000 ms have passed since the
        // last scan. With a scan finished at t, a call at t+90 s does nothing and a call at t+125
        // s schedules a connect.
        if (!mConnectBluetoothTask.isRunning() && System.currentTimeMillis() - mLastExecTime > 2 * 60 * 1000) {
            // 连接设备的蓝牙
            postTimerRunnable(new Runnable() {
                @Override
                public void run() {
                    // Checked when the runnable fires 100 ms later, so text typed in the meantime
                    // still cancels both the loading dialog and the connect.
                    if (TextUtils.isEmpty(mSSIDEdt.getText())) {
                        showLoading();
                        mConnectBluetoothTask.exec(0, mSetupInfo);
                    }
                }
            }, 100);
        }
    }

    @Override
    protected void stopTask() {
        super.stopTask();
        // Only the AP scan is stopped here; a running connect task continues.
        mGetAPTask.requestStop();
    }

    @Override
    protected void onLoadingDismiss() {
        super.onLoadingDismiss();
        // Whenever the loading dialog goes away, both Bluetooth tasks are asked to stop.
        mConnectBluetoothTask.requestStop();
        mGetAPTask.requestStop();
    }

    private void updateWifiList(BluetoothResponseInfo responseInfo) {
        // Unchecked cast: each element is expected to be a Gson LinkedTreeMap whose "ssid" value
        // is a Base64 string. Decoded names are kept unless DeviceTool.isEseeDevice matches them.
        // An entry whose decode throws IllegalArgumentException is skipped. A null list leaves the
        // adapter unchanged, while an empty one clears it.
        List<LinkedTreeMap<String, Object>> list = (List<LinkedTreeMap<String, Object>>) responseInfo.getParams();
        if (list != null) {
            String ssid;
            List<String> ssidList = new ArrayList<>();
            for (LinkedTreeMap<String, Object> map : list) {
                ssid = (String) map.get("ssid");
                try {
                    ssid = EncryptionUtil.decodeBase64(ssid);
                    if (!DeviceTool.isEseeDevice(ssid)) {
                        ssidList.add(ssid);
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            mAdapter.setData(ssidList);
        }
    }

    @Override
    public void OnWifiItemClick(View view, Object item) {
        // The item is one of the decoded SSID strings passed to the adapter.
        mSSIDEdt.setText((String) item);
    }

    @Override
    public boolean onTaskTimeout(DeviceSetupTag tag, Object object, long id) {
        // Both Bluetooth tags return false without reaching the base class; every other tag is
        // delegated.
        boolean timeoutHandle = false;
        switch (tag) {
            case CONNECT_BLUETOOTH:
            case GET_NEAR_AP_BY_BT:
                break;
            default:
                timeoutHandle = super.onTaskTimeout(tag, object, id);
                break;
        }
        return timeoutHandle;
    }

    @Override
    public void onTaskChanged(DeviceSetupTag tag, Object object, boolean isSuccess) {
        switch (tag) {
            case CONNECT_BLUETOOTH:
                // A connect that reports isSuccess false does nothing further in this branch.
                if (isSuccess) {
                    // 扫描设备附近的AP
                    mGetAPTask.exec(0, (Object[]) null);
                }
                break;
            case GET_NEAR_AP_BY_BT:
                dismissLoading();
                // Stamped before parsing, so the two-minute gate in doTask applies even when the
                // list turns out empty.
                mLastExecTime = System.currentTimeMillis();
                updateWifiList((BluetoothResponseInfo) object);
                break;
            default:
                super.onTaskChanged(tag, object, isSuccess);
                break;
        }
    }

    @Override
    public void onTaskError(DeviceSetupTag tag, Object object) {
        switch (tag) {
            case CONNECT_BLUETOOTH:
                // 5秒后准备重新连接
                mConnectBluetoothTask.exec(5000, mSetupInfo);
                break;
            case GET_NEAR_AP_BY_BT:
                // mLastExecTime is not updated on a failed scan, so the next doTask may reconnect
                // at once.
                dismissLoading();
                break;
            default:
                super.onTaskError(tag, object);
                break;
        }
    }
}
