/*
 * Extends the device-type picker to handle most types itself, falling back to the parent for the
 * rest. For WIRELESS_V2 on Wi-Fi, it shows a loading dialog, fetches the account's device list
 * once, and then runs a LAN search. The first single-channel device found that is not already in
 * that list becomes a DeviceSetupInfo and opens the power-on page. The searching, deviceList and
 * resumed fields are shared between the click handler, the task callbacks and the lifecycle
 * methods. If the page is paused when a device is found, the launch is held as a PendingLaunch
 * until onResume. onPause records how long the page was visible, and onDestroy cancels both tasks
 * and any posted work.
 */
package com.dalvafen.device.activity.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import app.cloud.ApiManager;

import com.chenenyu.router.Router;
import com.dalvafen.bussiness.util.WifiUtils;
import com.dalvafen.device.R;
import com.dalvafen.device.activity.ResetBleDeviceActivity;
import com.dalvafen.device.activity.X35DevPowerOnActivity;
import com.dalvafen.device.activity.discover.AddCommonDeviceActivity;
import com.dalvafen.device.activity.discover.AddLanDeviceActivityV2;
import com.dalvafen.device.activity.server.AddIDDeviceActivity;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.helper.DeviceSetupHelper;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.pojo.DeviceTypeInfo;
import com.dalvafen.device.pojo.LanDeviceInfo;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.device.task.list.DeviceListTask;
import com.dalvafen.device.task.wifi.WifiSearchTask;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.http.pojo.device.DeviceListInfo;
import com.dalvafen.modulelist.devices.StatsRecorder;
import com.dalvafen.modulelist.analytics.StatCache;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.network.ActivityStack;
import com.bravora.commonutils.utils.ConfirmUtils;

import java.util.ArrayList;
import java.util.List;

public class AddDeviceTypeActivityV2 extends AddDeviceTypeActivity {

    private BaseTask wifiSearchTask;
    private BaseTask deviceListTask;

    /**
     * Null until the list task reports progress, a result or a failure. From then on it is
     * non-null (empty on failure), so later taps skip the fetch.
     */
    private List<DeviceInfo> deviceList;

    private Handler handler;
    private MessageDialog loginDialog;

    /**
     * True between onResume and onPause. It decides whether a found device opens the next page at
     * once or waits.
     */
    private boolean resumed;
    /**
     * resumeTime is set in onResume and subtracted in onPause to get the whole seconds the page
     * was visible.
     */
    private long resumeTime, pauseTime;
    /**
     * Guards against a second concurrent search and filters out late results. It is cleared on
     * stop, timeout or search failure.
     */
    private boolean searching;
    /**
     * Holds at most one deferred launch; a newer one replaces it. It is run and cleared in
     * onResume.
     */
    private PendingLaunch pendingLaunch;

    private void startSearchDevices() {
        // A search already in progress is left alone, so repeated list callbacks or taps do not
        // restart it.
        if (searching) {
            return;
        }
        if (this.wifiSearchTask == null) {
            // The task is created once and reused. Its 10000 is the same value handleTaskProgress
            // compares progress against to end the search.
            wifiSearchTask = new WifiSearchTask(this, DeviceSetupTag.SEARCH_DEVICE_2, 10000);
            wifiSearchTask.setListener(this);
        }
        searching = true;
        if (wifiSearchTask != null && !wifiSearchTask.isRunning()) {
            wifiSearchTask.exec2(0, null, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE);
        }
    }

    private void stopSearchDevices() {
        searching = false;
        if (wifiSearchTask != null && wifiSearchTask.isRunning()) {
            wifiSearchTask.requestStop();
        }
    }

    private void initTitle() {
        mCommonTitleTv.setText(com.bravora.modulesrc.StringResourceIds.ADD_DEVICE_TYPE_TITLE);
    }

    private void openScanActivity(boolean isOpenRxjava) {
        // The flag picks one of two scan pages, opened by class name through Router. SINGLE_TOP
        // reuses an instance already at the top instead of stacking a new one.
        if (isOpenRxjava) {
            // 打开智能扫码页面
            Router.build("com.dalvafen.device.activity.smartscan.SmartScanActivity")
                    .with("otherAddWay",false)
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .go(this);
        }else {
            Router.build("com.dalvafen.device.activity.scan.CodeScanV5Activity")
                    .with("otherAddWay",false)
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .go(this);
        }
    }



    private void showLoginDialog() {
        // The dialog and its listener are built on first use only. Later calls just show the
        // existing dialog again if it is hidden.
        if(loginDialog == null) {
            loginDialog = new MessageDialog(this);
            loginDialog.show();
            loginDialog.messageView.setText(com.bravora.modulesrc.StringResourceIds.LOGIN_REQUIRED_TIP);
            loginDialog.rightButton.setText(com.bravora.modulesrc.StringResourceIds.LOGIN);
            loginDialog.rightButton.setTextColor(getResources().getColor(R.color.dialog_confirm_text));
            loginDialog.leftButton.setText(com.bravora.modulesrc.StringResourceIds.CANCEL);
            loginDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void cancel(View v) {
                }
                @Override
                public void confirm(View v) {
                    // Confirm closes every activity in ActivityStack before opening the login
                    // page. Cancel and onDismiss2 add nothing.
                    ActivityStack.getInstance().finishAllActivities();
                    Router.build("com.dalvafen.modulelogin.business.MainLoginActivity")
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            .go(AddDeviceTypeActivityV2.this);
                }
                @Override
                public void onDismiss2(boolean clicked) {
                }
            });
        }
        if (!loginDialog.isShowing()) {
            loginDialog.show();
        }
    }

    private void startSetupFromLan(LanDeviceInfo lanDevice) {
        // Duplicate check: if any account device's eseeid equals the found device's eseeId, it
        // shows a toast and stops. Empty ids never match, and a null list skips the check.
        if (deviceList != null) {
            for (DeviceInfo device : deviceList) {
                if (!TextUtils.isEmpty(device.getEseeid()) && device.getEseeid().equals(lanDevice.getEseeId())) {
                    dismissLoading();
                    showToast(com.bravora.modulesrc.StringResourceIds.DEVICE_ALREADY_ADDED);
                    return;
                }
            }
        }

        setupInfo = new DeviceSetupInfo();
        setupInfo.setEseeId(lanDevice.getEseeId());
        setupInfo.setChannelCount(lanDevice.getChannelCount());
        setupInfo.setDeviceType(lanDevice.getDeviceType());
        setupInfo.setDeviceId(lanDevice.getDeviceID());
        // This overwrites the type taken from lanDevice just above. The final value is 0, or 46
        // when the device ID starts with "F".
        setupInfo.setDeviceType(0);
        setupInfo.setSerialId("JA" + lanDevice.getDeviceID());
        if (!TextUtils.isEmpty(lanDevice.getDeviceID()) && lanDevice.getDeviceID().startsWith("F")) {
            setupInfo.setDeviceType(46);
        }
        // Runs after the defaults above, so whatever it writes into setupInfo replaces them.
        DeviceSetupHelper.fillSetupInfo(lanDevice, setupInfo);
        setupInfo.setDeviceUser("admin");
        setupInfo.setDevicePassword("");
        dismissLoading();
        // Starting an activity from a paused page is deferred. For example, a device found while
        // the user is on another screen opens X35DevPowerOnActivity when this page resumes.
        if (resumed) {
            Intent intent = new Intent(AddDeviceTypeActivityV2.this, X35DevPowerOnActivity.class);
            intent.putExtra("INTENT_SETUP_INFO", setupInfo);
            startActivity(intent);
        } else {
            // Start once the page is visible again
            pendingLaunch = new PendingLaunch() {
                @Override
                public void launch(Context context) {
                    Intent intent = new Intent(context, X35DevPowerOnActivity.class);
                    intent.putExtra("INTENT_SETUP_INFO", setupInfo);
                    AddDeviceTypeActivityV2.this.startActivity(intent);
                }
            };
        }
    }

    private void requestDeviceList() {
        // Once the account list is known, taps go straight to the LAN search.
        if (deviceList != null) {
            startSearchDevices();
            return;
        }

        if (deviceListTask == null) {
            deviceListTask = new DeviceListTask(this, DeviceSetupTag.GET_DEVICE_LIST, 0);
            deviceListTask.setListener(this);
        }
        // A request still running is stopped and issued again. The token field is inherited from
        // the parent.
        if (deviceListTask.isRunning()) {
            deviceListTask.requestStop();
        }
        deviceListTask.exec2(0, token, null, Boolean.TRUE);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created on the thread running onCreate, so runnables posted from onTaskResult run on
        // that thread.
        handler = new Handler();
        initTitle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (wifiSearchTask != null) {
            wifiSearchTask.cancel2();
            wifiSearchTask = null;
        }
        if (deviceListTask != null) {
            deviceListTask.cancel2();
            deviceListTask = null;
        }
        if (handler != null) {
            // Drops queued result runnables. Setting handler to null also makes onTaskResult stop
            // posting new ones.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (loginDialog != null) {
            if (loginDialog.isShowing()) {
                loginDialog.dismiss();
            }
            loginDialog = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;

        pauseTime = System.currentTimeMillis();
        // Whole seconds, truncated; for example, 2500 ms visible gives 2.
        long duration = (pauseTime - resumeTime) / 1000;

        StatCache.getInstance().addStat("1200", duration);
        StatsRecorder.getInstance().logEnd("2019/1/6", duration);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
        resumed = true;
        // Runs the deferred launch exactly once, then clears it so the next resume does not repeat
        // it.
        if (pendingLaunch != null) {
            pendingLaunch.launch(this);
            pendingLaunch = null;
        }
    }

    @Override
    public boolean handleTaskProgress(DeviceSetupTag tag, Object param, long progress) {
        if (tag == DeviceSetupTag.SEARCH_DEVICE_2) {
            // Progress within 5 of 10000 counts as the end of the search: 9995 ends it, 9994 does
            // not. This case returns true without calling super.
            if (progress + 5 >= 10000) {
                dismissLoading();
                searching = false;
                return true;
            }
        } else if (tag == DeviceSetupTag.GET_DEVICE_LIST) {
            // Any progress report from the list task installs an empty list and starts searching
            // before the result arrives. When the result later replaces the list, the searching
            // guard keeps a second search from starting.
            deviceList = new ArrayList<>();
            startSearchDevices();
        }
        return super.handleTaskProgress(tag, param, progress);
    }

    @Override
    public void onTaskResult(DeviceSetupTag tag, final Object param, boolean result) {
        super.onTaskResult(tag, param, result);
        if (tag == DeviceSetupTag.SEARCH_DEVICE_2) {
            Handler handler = this.handler;
            // Results are handled only while a search is active, and are posted to the handler
            // rather than processed inside this callback.
            if (handler != null && searching) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            LanDeviceInfo lanDeviceInfo = AddCommonDeviceActivity.convertToLanDevice(param);
                            if (lanDeviceInfo == null) {
                                return;
                            }
                            // The ID derived from the device ID replaces the found eseeId only
                            // when it is non-empty.
                            String eseeid = WifiUtils.toEseeId(lanDeviceInfo.getDeviceID());
                            if (!TextUtils.isEmpty(eseeid)) {
                                lanDeviceInfo.setEseeId(eseeid);
                            }
                            // Only single-channel devices start setup. Re-checking searching
                            // inside the runnable drops a second result that was queued before the
                            // first one stopped the search.
                            if (lanDeviceInfo.getChannelCount() == 1 && searching) {
                                stopSearchDevices();
                                startSetupFromLan(lanDeviceInfo);
                            }
                        } catch (Exception e) {
                            // ignore
                        }
                    }
                });
            }
        } else if (tag == DeviceSetupTag.GET_DEVICE_LIST) {
            // A null result leaves deviceList and the search state untouched.
            DeviceListInfo info = (DeviceListInfo) param;
            if (info != null) {
                deviceList = info.getList();
                // A missing list becomes empty, so later taps still count the list as fetched.
                if (deviceList == null) {
                    deviceList = new ArrayList<>();
                }
                startSearchDevices();
            }
        }
    }

    @Override
    public void onTaskFailed(DeviceSetupTag tag, Object param) {
        super.onTaskFailed(tag, param);
        if (tag == DeviceSetupTag.SEARCH_DEVICE_2) {
            dismissLoading();
            searching = false;
        } else if (tag == DeviceSetupTag.GET_DEVICE_LIST) {
            // A failed list fetch still starts the search, but with an empty list, so the
            // duplicate check never matches.
            deviceList = new ArrayList<>();
            startSearchDevices();
        }
    }

    @Override
    public void onTypeItemClick(View view, int index, DeviceTypeInfo data) {
        // A non-null intent is started here. Cases that leave it null fall through to the parent's
        // handling, and cases that return early skip both.
        Intent intent = null;
        switch (data.getType()) {
            case WIRELESS_V2: {
                StatsRecorder.getInstance().addLog("2019/1/2");
                // On Wi-Fi, the result comes later through the task callbacks. Off Wi-Fi, it goes
                // straight to the power-on page with a blank single-channel setup.
                if (WifiUtils.isWifiConnected(this)) {
                    // 显示loading
                    showLoadingDialog(false);
                    requestDeviceList();
                    return;
                } else {
                    setupInfo = new DeviceSetupInfo();
                    setupInfo.setEseeId("");
                    setupInfo.setChannelCount(1);
                    setupInfo.setDeviceType(0);
                    setupInfo.setDeviceUser("admin");
                    setupInfo.setDevicePassword("");

                    intent = new Intent(AddDeviceTypeActivityV2.this, X35DevPowerOnActivity.class);
                    intent.putExtra("INTENT_SETUP_INFO", setupInfo);
                }
            }
            break;
            case ID:
            case MULTIPLE_INTEGRATION: {
                StatsRecorder.getInstance().addLog("2019/1/3");
                intent = new Intent(AddDeviceTypeActivityV2.this, AddIDDeviceActivity.class);
            }
            break;
            case LAN: {
                StatsRecorder.getInstance().addLog("2019/1/4");
                intent = new Intent(AddDeviceTypeActivityV2.this, AddLanDeviceActivityV2.class);
            }
            break;
            case SCAN_DEVICE: {
                StatsRecorder.getInstance().addLog("2019/1/1");
                // In local mode, a login prompt replaces the flow.
                if (ApiManager.peekInstance().isLocalMode()) {
                    showLoginDialog();
                    return;
                } else {
                    setupInfo = new DeviceSetupInfo();
                    setupInfo.setEseeId("");
                    setupInfo.setChannelCount(1);
                    setupInfo.setDeviceType(0);
                    setupInfo.setDeviceUser("admin");
                    setupInfo.setDevicePassword("");
                    setupInfo.setSerialId("JAB");

                    intent = new Intent(AddDeviceTypeActivityV2.this, X35DevPowerOnActivity.class);
                    intent.putExtra("INTENT_SETUP_INFO", setupInfo);
                }
            }
            break;
            // Outside local mode, intent stays null, so the parent handles this type.
            case TUYA_DEVICE: {
                StatsRecorder.getInstance().addLog("2019/1/5");
                if (ApiManager.peekInstance().isLocalMode()) {
                    showLoginDialog();
                    return;
                }
            }
            break;
            case LINKVISUAL_SCAN:

                // The scan page opens from the chooser's callback. Because intent stays null,
                // super.onTypeItemClick also runs for this case.
                ConfirmUtils.chooseScanMode(this, new ConfirmUtils.CallBack() {
                    @Override
                    public void onCallBack(boolean isOpenRxjava) {
                        openScanActivity(isOpenRxjava);
                    }
                });
                break;

            case BLUETOOTH:
                intent = new Intent(AddDeviceTypeActivityV2.this, ResetBleDeviceActivity.class);
                break;
            default:
                break;
        }
        if (intent != null) {
            startActivity(intent);
        } else {
            super.onTypeItemClick(view, index, data);
        }
    }

    /**
     * Deferred start of the next page. It receives this activity as the context when onResume runs
     * it.
     */
    public interface PendingLaunch {
        void launch(Context context);
    }
}
