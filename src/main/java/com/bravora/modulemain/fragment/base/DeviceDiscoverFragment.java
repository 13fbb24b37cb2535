/*
 * Discovers nearby device access points through Wi-Fi scans and runs a server-side setup chain for
 * a temporary device. onCreateView builds the DeviceSetupManager, and each onResume rereads
 * settings and lazily creates the scan task and scan dialog. It may also start a scan and, at most
 * once per 30 s, restart the setup chain. Scan results return through onSetupFinished, get split
 * into device, 2.4 GHz and 5 GHz lists, and are fed into the dialog. Tapping an item builds a
 * DeviceSetupInfo and either hands it to connectDevice or routes to a Wi-Fi page. The flags
 * resumed, userVisible, dialogShown and inScanDialogFlow together decide whether dialogs, toasts
 * or tips appear.
 */
package com.bravora.modulemain.fragment.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.dalvafen.bussiness.util.WifiUtils;
import com.dalvafen.device.adapter.DeviceScanRecyclerAdapter;
import com.dalvafen.device.callback.DeviceSetupCallback;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.dev.DeviceSetupType;
import com.dalvafen.device.log.DeviceLog;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.pojo.WifiListInfo;
import com.dalvafen.device.task.DeviceSetupManager;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.device.task.wifi.ScanApTask;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.bravora.commonutils.dialog.ButtonDialog;
import com.bravora.commonutils.odm.JAAddDeviceKinds;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.storage.DeviceSharedPreferences;
import com.bravora.commonutils.utils.LocationUtils;
import com.bravora.commonutils.utils.NetworkUtils;
import com.bravora.commonutils.utils.PermissionUtils;
import com.bravora.commonutils.utils.SoundUtils;
import com.bravora.modulemain.R;
import com.bravora.modulemain.base.BaseFragment;
import com.bravora.modulemain.dialog.DeviceScanDialogFragment;
import com.bravora.modulesrc.StringResourceIds;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the callback of both the setup manager and the scan task, so every setup and scan
 * event of either lands in onSetupError, onSetupFinished and isTaskTimeout, switched by tag.
 */
public abstract class DeviceDiscoverFragment extends BaseFragment
        implements DeviceSetupCallback, DeviceScanRecyclerAdapter.OnDeviceItemClickListener {

    private static final String TAG = "DeviceDiscoverFragment";
    /**
     * Names the preferences file whose dev-setup-test flag switches DeviceLog debug output on each
     * resume.
     */
    private static final String TEST_TAG = "test";

    /**
     * 执行第一个初始化任务的间隔（单位ms）
     */
    private static final int FIRST_TASK_DURATION = 30 * 1000;
    /**
     * 附近设备扫描间隔（单位ms）
     */
    private static final int SCAN_DURATION = 30 * 1000;
    /**
     * 弹框提示间隔（单位ms）
     */
    private static final int TIP_DURATION = 60 * 1000;

    /**
     * Read from the ODM config in onCreateView; 2 routes jumpToWifiPage to ConnectWifiActivityV4,
     * any other value to SelectWifiActivity, and it stays 0 when the config has no add-device
     * kinds.
     */
    private int addDeviceType = 0;
    /**
     * The three timestamps are System.currentTimeMillis values, and 0 means the action has not
     * happened yet.
     */
    private long lastFirstTaskTime;
    private long lastScanTime;
    private long lastTipTime;
    protected boolean autoScanEnabled = true;
    private boolean scanOnResume;
    /**
     * Set by the first scan and not cleared by this class; it keeps a background tip from
     * appearing before any scan was issued.
     */
    private boolean scanStarted;
    protected boolean settingEnabled;
    /**
     * Holds only the discover-nearby preference, whereas scanOnResume also includes the shake
     * setting.
     */
    private boolean cachedSettingFlag;
    protected boolean userVisible;

    private boolean resumed;
    private boolean dialogShown;
    /**
     * True while a scan was started by the user with the dialog closed; it makes scan errors and
     * results surface directly and makes an item tap connect instead of routing.
     */
    private boolean inScanDialogFlow;

    /**
     * Filled from the GET_TEMP_DEVICE_LIST result and read as the parameter of ADD_TO_SERVER and
     * DELETE_TEMP_DEVICE.
     */
    private DeviceSetupInfo tempDeviceInfo;
    private DeviceSetupManager setupTask;
    private BaseTask scanTask;
    private WifiListInfo wifiListInfo;
    private DeviceScanDialogFragment scanDialog;
    private ButtonDialog loadingDialog;

    protected abstract void connectDevice(DeviceSetupInfo deviceInfo);

    /**
     * 子类可在此处理该设备，返回true时不再调用connectDevice
     */
    protected boolean isSupportedDevice(String eseeId) {
        // By default no device is claimed, so setupDeviceFromAp always calls connectDevice.
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        loadAddDeviceType();
        // A recreated view releases the previous manager's tasks before replacing it, so the old
        // chain stops reporting here.
        if (setupTask != null) {
            setupTask.releaseTasks();
        }
        setupTask = new DeviceSetupManager(mContext);
        setupTask.setType(DeviceSetupType.SYNC_TEMP);
        setupTask.setDevice(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (scanTask != null) {
            scanTask.cancel();
        }
        if (setupTask != null) {
            setupTask.releaseTasks();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marking the fragment not resumed stops showScanDialog from showing anything until the
        // next onResume; the scan is only asked to stop here, and it is cancelled in onDestroy.
        dismissLoading();
        resumed = false;
        if (scanTask != null) {
            scanTask.requestStop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // Runs on every resume so preference changes take effect, while the scan task, dialog and
        // Wi-Fi list are created only once.
        initComponents();
        // A resume scan obeys the 30 s interval, because it is not forced.
        if (scanOnResume && autoScanEnabled) {
            startScanTask(false);
        }
        scanIfDue();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        userVisible = isVisibleToUser;
        if (isVisibleToUser) {
            scanIfDue();
        }
    }

    /**
     * 初始化各个组件
     */
    private void initComponents() {
        DeviceSharedPreferences test = new DeviceSharedPreferences(mContext, TEST_TAG);
        DeviceLog.setDebugEnabled(test.isDevSetupTest());

        DeviceSharedPreferences pref = new DeviceSharedPreferences(mContext, "setting");
        settingEnabled = pref.isTryToShake();
        boolean discoverNearby = pref.isDiscoverDeviceNearby();
        // The assignment stores discover-nearby in cachedSettingFlag and ORs in shake. Example:
        // nearby false and shake true make the resume scan run, but its results never raise the
        // background tip.
        scanOnResume = (cachedSettingFlag = discoverNearby) | settingEnabled;

        if (wifiListInfo == null) {
            wifiListInfo = new WifiListInfo();
        }
        if (scanTask == null) {
            scanTask = new ScanApTask(mContext, DeviceSetupTag.SCAN_AP_DEVICE, 7000);
            scanTask.setListener(this);
        }
        if (scanDialog == null) {
            scanDialog = new DeviceScanDialogFragment();
            scanDialog.setOnItemClickListener(this);
            // Clearing both flags on dismiss lets showScanDialog show the dialog again and makes
            // later item taps route to the Wi-Fi page.
            scanDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    inScanDialogFlow = false;
                    dialogShown = false;
                }
            });
        }
    }

    /**
     * 间隔一段时间后执行第一个初始化任务
     */
    private void scanIfDue() {
        // lastFirstTaskTime starts at 0, so the first call runs. The time is recorded only when
        // doFirstTask really starts the chain, so a refusal is retried on the next resume or
        // visibility change.
        long time = System.currentTimeMillis();
        if (time - lastFirstTaskTime > FIRST_TASK_DURATION && doFirstTask()) {
            lastFirstTaskTime = time;
        }
    }

    /**
     * A user-triggered scan that is always forced. If the phone is already on a device AP, it
     * connects right away; otherwise it enters the dialog flow and shows the searching tip, or a
     * loading dialog when the scan dialog is unusable.
     */
    protected final void startScan() {
        if (isFragmentVisible() || scanDialog.isShowing()) {
            startScanTask(true);
            if (!tryConnectIpcAp()) {
                if (!inScanDialogFlow) {
                    // The flow starts only when the dialog is closed; if a background tip already
                    // has it open, the flow stays off and a tap routes to the Wi-Fi page.
                    inScanDialogFlow = !scanDialog.isShowing();
                }
                if (!showDialogTip(StringResourceIds.SEARCHING_NEARBY_DEVICES)) {
                    showLoading();
                }
            }
        }
    }

    @Override
    public void onSetupError(DeviceSetupTag tag, Object info) {
        // A scan error is shown only inside the dialog flow. Its button opens the system location
        // settings on API 23+ when location is off, and otherwise LocationUtils settings.
        switch (tag) {
            case SCAN_AP_DEVICE:
                if (inScanDialogFlow) {
                    dismissLoading();
                    showAlertDialog(StringResourceIds.SCAN_FAILED, new ButtonDialog.AlertDialogListener() {
                        @Override
                        public void onAlertDialogClick(View which) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                                    !PermissionUtils.isLocationEnabled(mContext)) {
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(intent);
                            } else {
                                LocationUtils.openSettings(mContext);
                            }
                        }
                    });
                }
                break;
            // A skippable server error moves the chain on to the next task; any other error leaves
            // it stopped until doFirstTask runs again.
            case ADD_TO_SERVER:
                if (isSkippableError(info))
                    doNextTask();
            default:
                break;

        }
    }

    @Override
    public void onSetupFinished(DeviceSetupTag tag, Object info, boolean done) {
        // Scan results return early and never advance the chain; ADD_TO_SERVER and
        // DELETE_TEMP_DEVICE only advance it, and unknown tags are ignored.
        switch (tag) {
            case SCAN_AP_DEVICE:
                onWifiScan(info);
                return;
            case ADD_TO_SERVER:
            case DELETE_TEMP_DEVICE:
                break;
            case GET_TEMP_DEVICE_LIST:
                DeviceInfo deviceInfo = (DeviceInfo) info;
                if (tempDeviceInfo == null) {
                    tempDeviceInfo = new DeviceSetupInfo();
                }
                tempDeviceInfo.setEseeId(deviceInfo.getEseeid());
                tempDeviceInfo.setDeviceUser(deviceInfo.getDevice_user());
                tempDeviceInfo.setDevicePassword(deviceInfo.getDevice_password());
                tempDeviceInfo.setDeviceNick(deviceInfo.getNickname());
                tempDeviceInfo.setDeviceType(deviceInfo.getDevicetype());
                tempDeviceInfo.setChannelCount(deviceInfo.getChannel_count());
                tempDeviceInfo.setlDeviceId(deviceInfo.getDevice_id());
                break;
            default:
                return;
        }
        // When the manager marks the step done, the next task runs. Once no tags remain,
        // doFirstTask tries to restart the chain from the first index.
        if (done && !doNextTask())
            doFirstTask();
    }

    /**
     * 收到WIFI扫描结果
     */
    private void onWifiScan(Object info) {
        // Hidden (empty) SSIDs are skipped. Device AP SSIDs go to the near list and other networks
        // split by frequency, e.g. 2412 MHz into the user list and 5180 MHz into the 5 GHz list.
        // Both stored lists are refilled in place, so the shared WifiListInfo carries the latest
        // scan.
        List<ScanResult> results = (List<ScanResult>) info;
        List<ScanResult> userWifiList = wifiListInfo.getUserWifiList();
        List<ScanResult> fiveGWifiList = wifiListInfo.getFiveGWifiList();
        List<ScanResult> nearWifiList = new ArrayList<>();
        userWifiList.clear();
        fiveGWifiList.clear();
        for (ScanResult result : results) {
            if (TextUtils.isEmpty(result.SSID)) {
                continue;
            }
            if (WifiUtils.isDeviceApSsid(result.SSID)) {
                Log.d(TAG, "mytask onWifiScan: SSID = " + result.SSID);
                nearWifiList.add(result);
            } else if (result.frequency < 5000) {
                userWifiList.add(result);
            } else {
                fiveGWifiList.add(result);
            }
        }
        showScanResults(nearWifiList);
    }

    /**
     * 显示扫描的结果至弹框里
     */
    private void showScanResults(List<ScanResult> nearList) {
        // In the dialog flow the dialog is force-shown; the toast appears only when showScanDialog
        // returned false and the dialog is not open. Outside the flow, a tip appears at most once
        // per 60 s, and only when a scan was started and nearby discovery is on.
        scanDialog.setScanResults(nearList);
        if (inScanDialogFlow) {
            dismissLoading();
            if (!showScanDialog(StringResourceIds.SEARCHING_NEARBY_DEVICES, true)) {
                if (!scanDialog.isShowing()) {
                    Toast.makeText(mContext, StringResourceIds.NO_DEVICE_FOUND, Toast.LENGTH_SHORT).show();
                }
            }
        } else if (scanStarted && cachedSettingFlag) {
            long time = System.currentTimeMillis();
            if (time - lastTipTime > TIP_DURATION) {
                if (showDialogTip(StringResourceIds.NEARBY_DEVICE_FOUND)) {
                    lastTipTime = time;
                }
            }
        }
    }

    /**
     * 执行一个主任务
     */
    private boolean doFirstTask() {
        // Refuses when the manager is missing or running, or when the connected SSID starts with
        // "IPC" and yields an eseeId. Otherwise it rewinds the index and dispatches the first tag,
        // and true means the chain started.
        if (setupTask != null && !setupTask.isRunning()) {
            Object[] wifi = NetworkUtils.getConnectedWifiInfo(mContext);
            if (wifi != null) {
                String ssid = (String) wifi[0];
                if (ssid.startsWith("IPC") && WifiUtils.getEseeIdFromSsid(ssid) != null) {
                    Log.d(TAG, "doFirstTask: connect on ap, return");
                    return false;
                }
            }
            setupTask.resetIndex();

            doNextTask();
            return true;
        }
        return false;
    }

    /**
     * 执行下一个任务
     */
    private boolean doNextTask() {
        // Returns false only when the manager has no further tag.
        DeviceSetupTag task = setupTask.nextTag();
        if (task == null) {
            Log.d(TAG, "doNextTask: 所有任务执行完毕");
            return false;
        }
        if (!runTask(task)) {
            doNextTask();
        }
        return true;
    }

    /**
     * 执行指定的任务，如果当前无法执行，返回false，此时上层需要执行下一个任务
     *
     * @param task 需要执行的任务
     */
    private boolean runTask(DeviceSetupTag task) {
        // Only the three listed tags get parameters; any other tag is executed with a null
        // parameter array.
        Object[] param = null;
        switch (task) {
            case GET_TEMP_DEVICE_LIST:
                param = new Object[]{
                        UserPreferences.getInstance().getAccessToken(),
                        UserPreferences.getInstance().getUserName()};
                break;
            case ADD_TO_SERVER:
                param = new Object[]{
                        UserPreferences.getInstance().getAccessToken(),
                        tempDeviceInfo};
                break;
            case DELETE_TEMP_DEVICE:
                param = new Object[]{tempDeviceInfo.getlDeviceId()};
                break;
        }
        setupTask.executeCurrent(0L, param);
        return true;
    }

    /**
     * 尝试连接IPCAP
     */
    private boolean tryConnectIpcAp() {
        // Plays the found sound and sets up the device from the current connection when the SSID
        // starts with "IPC" and yields a non-empty eseeId; otherwise it plays the not-found sound.
        Object[] wifi = NetworkUtils.getConnectedWifiInfo(mContext);
        if (wifi != null) {
            String ssid = (String) wifi[0];
            if (ssid.startsWith("IPC")) {
                String eseeId = WifiUtils.getEseeIdFromSsid(ssid);
                if (!TextUtils.isEmpty(eseeId)) {
                    SoundUtils.play(mContext, R.raw.device_found);
                    setupDeviceFromAp(ssid, (WifiInfo) wifi[1]);
                    return true;
                }
            }
        }
        SoundUtils.play(mContext, R.raw.device_not_found);
        return false;
    }

    /**
     * 弹框提示或更新文本信息
     *
     * @param resId 提示文本
     */
    private boolean showDialogTip(int resId) {
        // A tip is not forced, so it appears only while the fragment is visible.
        return showScanDialog(resId, false);
    }

    /**
     * 弹出WIFI扫描结果的提示框
     *
     * @param resId 显示的文本资源id
     * @param force 是否强制显示，true为强制显示
     */
    private boolean showScanDialog(int resId, boolean force) {
        // True means only that the dialog exists and is not released, whether or not anything was
        // shown. The tip text changes only when the fragment is resumed and visible to the user
        // and the dialog is not already open, and dialogShown blocks a second show before dismiss
        // resets it.
        if (scanDialog != null && !scanDialog.isReleased()) {
            Log.d(TAG, "showDialog: ");
            if (force || isFragmentVisible()) {
                if (resumed && userVisible && !scanDialog.isShowing()) {
                    scanDialog.setTip(resId);
                    if (!dialogShown) {
                        dialogShown = true;
                        scanDialog.show(getFragmentManager(), "DeviceScan");
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 点击搜索到的设备时，连接该设备
     */
    @Override
    public void onDeviceItemClicked(View view, String eseeId, Object object, boolean hasOv) {
        // The item object is taken as a ScanResult. The device id drops the first three SSID
        // characters, e.g. "IPCAB12" gives "AB12" and serial "JAAB12", and the BSSID is left unset
        // on one specific brand and device model.
        ScanResult scanResult = (ScanResult) object;
        DeviceSetupInfo deviceInfo = new DeviceSetupInfo();
        deviceInfo.setEseeId(eseeId);
        deviceInfo.setDeviceId(scanResult.SSID.substring(3));
        deviceInfo.setSerialId("JA" + deviceInfo.getDeviceId());
        deviceInfo.getDeviceAP().setSSID(scanResult.SSID);
        if (Build.BRAND.equals("360") && Build.DEVICE.equals("QK1505_A01")) {
            Log.d(TAG, "onDeviceItemClicked: no need to set BSSID");
        } else {
            deviceInfo.getDeviceAP().setBSSID(scanResult.BSSID);
        }
        deviceInfo.getDeviceAP().setCapabilities(scanResult.capabilities);
        deviceInfo.getDeviceAP().setPassword("11111111");
        deviceInfo.setDeviceType(0);
        if (scanResult.SSID.startsWith("IPCF")) {
            deviceInfo.setDeviceType(0);
        }
        if (inScanDialogFlow) {
            connectDevice(deviceInfo);
        } else {
            jumpToWifiPage(deviceInfo);
        }

        // The flow is cleared before dismissing so the tap decision above cannot carry over to the
        // next dialog.
        inScanDialogFlow = false;
        scanDialog.dismiss();
    }

    /**
     * Passes the setup info and the shared Wi-Fi lists to the chosen page; null info routes
     * nowhere and returns false.
     */
    protected boolean jumpToWifiPage(DeviceSetupInfo deviceInfo) {
        if (deviceInfo != null) {
            IRouter router;
            if (addDeviceType == 2) {
                router = Router.build("com.dalvafen.device.activity.ConnectWifiActivityV4");
            } else {
                router = Router.build("com.dalvafen.device.activity.SelectWifiActivity");
            }
            router.with("INTENT_SETUP_INFO", deviceInfo);
            router.with("INTENT_WIFI_LIST", wifiListInfo);
            router.go(mContext);
            return true;
        }
        return false;
    }

    /**
     * 当前已连接设备AP时，根据AP信息创建设备并连接
     */
    private void setupDeviceFromAp(String ssid, WifiInfo apInfo) {
        // Capabilities are fixed to "WPA" because only WifiInfo is available here. The type is 46
        // unless the SSID starts with "IPCS", in which case it is 0, and the subclass gets first
        // refusal through isSupportedDevice.
        String eseeId = WifiUtils.getEseeIdFromSsid(ssid);
        DeviceSetupInfo newDeviceInfo = new DeviceSetupInfo();
        newDeviceInfo.setEseeId(eseeId);
        newDeviceInfo.setDeviceId(ssid.substring(3));
        newDeviceInfo.setSerialId("JA" + newDeviceInfo.getDeviceId());
        newDeviceInfo.getDeviceAP().setSSID(ssid);
        if (!Build.BRAND.equals("360") || !Build.DEVICE.equals("QK1505_A01")) {
            newDeviceInfo.getDeviceAP().setBSSID(apInfo.getBSSID());
        }
        newDeviceInfo.getDeviceAP().setCapabilities("WPA");
        newDeviceInfo.getDeviceAP().setPassword("11111111");
        newDeviceInfo.setDeviceType(46);
        if (ssid.startsWith("IPCS")) {
            newDeviceInfo.setDeviceType(0);
        }
        if (!isSupportedDevice(eseeId)) {
            connectDevice(newDeviceInfo);
        }
    }

    /**
     * 显示加载弹框
     *
     * @param msgResId        显示的文字ID
     * @param cancelVisible   左侧按钮是否可见
     * @param btnText         按钮显示的文字ID
     * @param alertDialogListener  点击事件
     */
    protected final void showLoadingDialog(int msgResId, boolean cancelVisible, int btnText, ButtonDialog.AlertDialogListener alertDialogListener) {
        // The dialog is created only once, and only while the fragment is visible; if it was never
        // created the call does nothing. Later calls reuse it, re-show it when hidden and visible,
        // and always update its buttons, message and listener.
        if (loadingDialog == null && isVisible()) {
            loadingDialog = new ButtonDialog(mContext);
            loadingDialog.setCancelable(false);
            loadingDialog.show();
            loadingDialog.leftButton.setText(StringResourceIds.CANCEL);
            loadingDialog.leftButton.setTextColor(mContext.getResources().getColor(R.color.dialog_left_button_text));
            loadingDialog.rightButton.setTextColor(mContext.getResources().getColor(R.color.dialog_right_button_text));
        }
        if (loadingDialog == null) {
            return;
        }

        if (!loadingDialog.isShowing() && isVisible()) {
            loadingDialog.show();
        }
        loadingDialog.leftButton.setVisibility(cancelVisible ? View.VISIBLE : View.GONE);
        loadingDialog.rightButton.setText(btnText);
        loadingDialog.messageText.setText(msgResId);
        loadingDialog.setAlertDialogListener(alertDialogListener);

    }

    /**
     * 显示弹框
     *
     * @param msgResId  显示的文字ID
     * @param alertDialogListener   点击事件
     */
    protected final void showAlertDialog(int msgResId, final ButtonDialog.AlertDialogListener alertDialogListener) {
        // An alert is the loading dialog with the cancel button hidden and a confirm button.
        showLoadingDialog(msgResId, false, StringResourceIds.CONFIRM, alertDialogListener);
    }

    /**
     * 开始扫描附近设备
     * @param dailyTask true表示强制进行扫描，false表示以间隔30s进行扫描
     */
    protected void startScanTask(boolean dailyTask) {
        // An unforced call scans only if no scan ran before or the last one was over 30 s ago;
        // e.g. 10 s ago skips and 31 s ago scans. Nothing happens before initComponents has
        // created the task.
        if (dailyTask || lastScanTime == 0L || System.currentTimeMillis() - lastScanTime > SCAN_DURATION) {
            if (scanTask != null) {
                lastScanTime = System.currentTimeMillis();
                scanStarted = true;
                scanTask.execute(0L, new Object[]{true, true});
            }
        }
    }

    /**
     * 判断是否是跳过当前任务
     *
     * @param error 错误码
     * @return  true表示跳过
     */
    private boolean isSkippableError(Object error) {
        // Errors that are not BaseInfo count as code 0, which is skippable; only the listed codes
        // stop the chain.
        int errorcode = 0;
        if (error instanceof BaseInfo) {
            errorcode = ((BaseInfo) error).getError();
        }
        switch (errorcode) {
            case 3302:
            case 3001:
            case 3002:
            case 3003:
            case 3004:
                return false;
            default:
                return true;
        }
    }

    @Override
    public void onSetupStart() {

    }

    @Override
    public boolean isTaskTimeout(DeviceSetupTag tag, Object info, long used) {
        // A scan times out after twice the task's remaining timeout, e.g. over 14000 ms when
        // getRemainingTimeout returns 7000; ADD_TO_SERVER times out after 38 s, and other tags
        // never time out from here.
        switch (tag) {
            case SCAN_AP_DEVICE:
                if (used > scanTask.getRemainingTimeout() * 2L) {
                    return true;
                }
                break;
            case ADD_TO_SERVER:
                if (used > 38000L) {
                    return true;
                }
                break;
        }
        return false;
    }



    /**
     * 从sp里读取添加设备方式
     */
    private void loadAddDeviceType() {
        JAAddDeviceKinds jaAddDeviceKind = odmConfig.getJaAddDeviceKinds();
        // Without ODM add-device kinds, addDeviceType keeps its value, which defaults to 0.
        if (jaAddDeviceKind == null) return;
        addDeviceType = jaAddDeviceKind.getAddDeviceType();
    }

}
