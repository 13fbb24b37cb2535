/*
 * Walks a device through Wi-Fi setup: it connects to the device by its ID, listens for connection
 * status and command replies, and fills an SSID and password form. Status events and data replies
 * arrive through two listeners and are turned into numbered messages on handler, so all dialog and
 * view work happens in dispatchMessage. A status of 6 sends a get command and starts a one-second
 * countdown thread that repeats the request at 5 and 10 seconds and reports a timeout after 15; a
 * reply that allows station setup stops the countdown. Pressing next then sends a set command with
 * the encoded SSID and password, and a success reply stores the network in setupInfo and moves on
 * to the wired connection screen. While the activity is resumed, a background task watches the
 * phone's own Wi-Fi and copies its name into the form.
 */
package com.dalvafen.device.activity;

import com.dalvafen.device.R;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.jagles.activity.vcon.command.GetCommandBuilder;
import com.app.jagles.activity.vcon.command.SetCommandBuilder;
import com.app.jagles.connect.JAConnectorV2;
import com.dalvafen.bussiness.device.event.EventDispatcher;
import com.dalvafen.bussiness.device.event.EventListener;
import com.bravora.modulemain.resid.R$id;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.base.DeviceTaskActivity;
import com.dalvafen.device.activity.wired.ConnectWireDeviceActivity;
import com.dalvafen.device.adapter.WifiListRecyclerAdapter;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.dialog.InputAlertDialog;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.pojo.WifiListInfo;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.device.task.wifi.WaitWifiAutoTask;
import com.bravora.commonutils.decoration.CommonItemDecoration;
import com.bravora.commonutils.dialog.ButtonDialog;
import com.bravora.commonutils.dialog.LoadingDialog;
import com.bravora.commonutils.dialog.SizedDialog;
import com.bravora.commonutils.pojo.DeviceInfo;
import com.bravora.commonutils.pojo.RemoteInfo;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.commonutils.utils.encryption.EncryptionUtil;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulesrc.StringResourceIds;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @Function 设置设备WiFi
 */
public class SelectWifiSetActivity extends DeviceTaskActivity implements WifiListRecyclerAdapter.OnItemClickListener, InputAlertDialog.InputAlertDialogListener {

    @BindView(R2.id.common_title_right_tv)
    TextView mCommonTitleRightTv;
    @BindView(R2.id.common_title_tv)
    TextView mCommonTitleTv;
    @BindView(R2.id.common_title_right_fl)
    FrameLayout mCommonTitleRightFl;
    @BindView(R2.id.et_wifi_ssid)
    EditText mSSIDEdt;
    @BindView(R2.id.eye_iv)
    ImageView mEyeIv;
    @BindView(R2.id.et_wifi_password)
    EditText mPasswordEdt;
    @BindView(R2.id.wifi_notice_tv)
    TextView mWifiNoticeTv;
    @BindView(R2.id.tv_title)
    TextView mTitleTv;
    @BindView(R2.id.ll_wifi_list)
    LinearLayout mWifiListLl;
    @BindView(R2.id.wifi_list_recycler_view)
    JARecyclerView mRecyclerView;

    private WifiListInfo wifiListInfo;
    /**
     * Replaced by every connectDevice call; the listeners and handler always read the current
     * instance.
     */
    DeviceInfo deviceInfo = null;
    protected WifiListRecyclerAdapter wifiListAdapter;
    private LoadingDialog loadingDialog;
    private Context context;
    private InputAlertDialog alertDialog;
    private ButtonDialog exitDialog;
    private EventListener vconListener;
    private EventDispatcher connectListener;
    private BaseTask wifiMonitorTask;
    private String lastSsid;//上次监听到的wifi
    /**
     * Both values are written by the countdown thread and by the main thread, hence volatile;
     * countdownThread marks the one timer thread that may keep looping.
     */
    volatile boolean countdownActive = false;
    volatile int countdownSeconds = 0;
    private volatile Thread countdownThread;
    /**
     * Set when a get or set command is sent and cleared by the first non-null reply, so any later
     * replies are dropped until the next command.
     */
    private boolean awaitingResponse;
    /**
     * Set once a status-6 event triggers the get command; until then, the next button and list
     * clicks reconnect instead of sending the set command. Nothing in this class clears it.
     */
    private boolean wifiRequested = false;
    private ExecutorService executor = Executors.newCachedThreadPool();

    @Override
    public boolean onTaskFinished(DeviceSetupTag flag, Object result, long taskUUID) {
        // Results from the Wi-Fi monitor are handled here and the method returns false; every
        // other tag goes to the base class.
        if (flag == DeviceSetupTag.WAIT_FOR_CONNECT_WIFI_AUTO) {
            handleWifiInfo((WifiInfo) result);
            return false;
        }
        return super.onTaskFinished(flag, result, taskUUID);
    }

    @Override
    public void onTaskUpdated(DeviceSetupTag flag, Object result, boolean isProgressMsg) {
        // Each update from the monitor carries the phone's current WifiInfo, or null when it has
        // none.
        if (flag == DeviceSetupTag.WAIT_FOR_CONNECT_WIFI_AUTO) {
            handleWifiInfo((WifiInfo) result);
        } else {
            super.onTaskUpdated(flag, result, isProgressMsg);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.B0;
    }

    @Override
    protected void init() {
        super.init();
        // Kept for dialog construction; showRetryDialog returns early while it is still null.
        context = this;
        // Order matters: initDeviceState reads setupInfo, builds the adapter and registers the
        // status listener before connectDevice starts the connection, and initViews needs that
        // adapter.
        initDeviceState();
        connectDevice("");
        initViews();
        showLoading();
    }

    /**
     * 初始化事件
     */
    private void initDeviceState() {
        lastSsid = null;
        setupInfo = (DeviceSetupInfo) getIntent().getSerializableExtra("INTENT_SETUP_INFO");
        wifiListInfo = (WifiListInfo) getIntent().getParcelableExtra("INTENT_WIFI_LIST");
        // Built once here, then restarted in onResume and stopped in onPause; it reports back
        // through onTaskUpdated and onTaskFinished because this activity is its listener.
        wifiMonitorTask = new WaitWifiAutoTask(this, DeviceSetupTag.WAIT_FOR_CONNECT_WIFI_AUTO, 3 * 60 * 100);
        wifiMonitorTask.setListener(this);
        wifiListAdapter = new WifiListRecyclerAdapter(this);
        wifiListAdapter.setOnItemClickListener(this);
        // Without the list extra the adapter starts with no data.
        if (wifiListInfo != null) {
            wifiListAdapter.setData(wifiListInfo.getUserWifiList());
        }
        // connect 监听链接
        connectListener = new EventDispatcher(null) {
            @Override
            public void onConnectAction(String cid, int action, int param) {
            }

            @Override
            public boolean isActive() {
                return true;
            }

            @Override
            public void onConnectStatus(String cid, int event, int param) {
                // Only events with param 0 are handled; events 13, 14 and 15 are only logged.
                if (param == 0) {
                    if (event != 13 && event != 14 && event != 15) {
                        Log.i("SelectWifiActivity", "run: ------>设备昵称：" + deviceInfo.getDeviceName() + " 设备标识：" + deviceInfo.getDeviceConnectKey() + " 设备状态：" + event + " 当前线程名称：" + Thread.currentThread().getName());
                        String description;
                        // Each state picks a description. For 2, 6, 9, 10 and 11 it also posts a
                        // message: 6 leads to the Wi-Fi query, 10 to the password dialog, and 2, 9
                        // and 11 to the retry dialog. 0 and 1 only set a description, and any
                        // other value sets an empty one.
                        switch (event) {
                            case 0:
                            case 1:
                                description = getResources().getString(StringResourceIds.y);
                                break;
                            case 2:
                                description = getResources().getString(StringResourceIds.x);
                                // 副线程收到信息后 发移动消息
                                handler.sendEmptyMessage(2);
                                break;
                            case 6:
                                description = getResources().getString(StringResourceIds.w);
                                // 副线程收到信息后 发移动消息
                                deviceInfo.refreshOfflineTime();
                                handler.sendEmptyMessage(1);
                                break;
                            case 9:
                            case 11:
                                description = getResources().getString(StringResourceIds.x);
                                // 副线程收到信息后 发移动消息
                                handler.sendEmptyMessage(2);
                                break;
                            case 10:
                                description = getResources().getString(StringResourceIds.Ya);
                                // 副线程收到信息后 发移动消息
                                handler.sendEmptyMessage(0);
                                break;
                            default:
                                description = "";
                                break;
                        }
                        // The stored state is updated unless it is already 10 and the new event is
                        // 12, so a 10 followed by a 12 keeps 10 and its description.
                        if (deviceInfo.getConnectParameter() != 10 || event != 12) {
                            deviceInfo.setConnectParameter(event);
                            deviceInfo.setConnectDescription(description);
                        }
                    } else {
                        Log.d("SelectWifiActivity", "onReceive: --->current parameter:" + event);
                    }
                }
            }
        };
        // Registered before init calls connectDevice, so the first status events are caught;
        // onDestroy unregisters with the same ID.
        JAConnectorV2.getInstance().register(setupInfo.getEseeId(), connectListener, null);
        // Each data reply is posted as message 5 with the string as obj, so handleReceiveData runs
        // on the handler's thread.
        vconListener = new EventListener() {
            @Override
            public void onDataReceived(String s, int i) {
                Message msg = handler.obtainMessage(5, s);
                handler.sendMessage(msg);
            }

            @Override
            public void onParamsReceived(int i, int i1, int i2, int i3, int i4, int i5) {
            }
        };

    }

    /**
     * Created without a Looper, so it binds to the Looper of the thread that constructs the
     * activity, and every case below runs there. Message codes: 0 password dialog, 1 Wi-Fi query,
     * 2 retry dialog, 3 query accepted, 4 timeout or refusal, 5 reply data.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 0:
                    dismissLoading();
                    showAlertDialog();
                    break;
                case 1:
                    // Both flags are set before sending, so handleReceiveData accepts the reply
                    // and the next button switches to the set command.
                    awaitingResponse = true;
                    wifiRequested = true;
                    // Query code 117, built with the credentials of the current deviceInfo.
                    String getWifiData = GetCommandBuilder.build(117, "", deviceInfo.getDeviceUser(), deviceInfo.getDevicePwd());
                    JAConnectorV2.getInstance().sendGettingData(deviceInfo.getDeviceConnectKey(), getWifiData, 0, vconListener, null);
                    // The countdown itself posts message 1 at 5 and 10 seconds, and this check
                    // keeps those repeats from restarting it.
                    if (!countdownActive) {
                        //开启倒计时
                        startCountdown();
                    }
                    break;
                case 2:
                    dismissLoading();
                    showRetryDialog(0);
                    break;
                case 3:
                    // The timer loop sees the cleared flag at its next check and exits.
                    countdownActive = false;
                    countdownSeconds = 0;
                    dismissLoading();
                    break;
                case 4:
                    //防止弹窗显示两次
                    countdownActive = false;
                    // Type 1 hides the cancel button, so the only remaining choice finishes the
                    // activity.
                    showRetryDialog(1);
                    break;
                case 5:
                    handleReceiveData((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * @param data
     * @Function : 处理数据的接收
     */
    private void handleReceiveData(String data) {
        Log.d("SelectWifiActivity", "handleReceiveData: data = " + data);
        // Only the first non-null reply after a command is processed; awaitingResponse is cleared
        // before any parsing.
        if (awaitingResponse && data != null) {
            awaitingResponse = false;
            // The success check comes first, so a success reply to the set command leads to the
            // wired screen before any capability check.
            if (this.isSuccessResponse(data)) {
                goToWireConnect();
            } else if (data.contains("\"wifiStationCanSet\"")) {
                RemoteInfo remote = GsonUtils.getGson().fromJson(data, RemoteInfo.class);
                if (remote != null) {
                    // A missing capability set counts as not settable and posts message 4.
                    if ((remote.getCapabilitySet() != null) && (remote.getCapabilitySet().isWifiStationCanSet())) {
                        handler.sendEmptyMessage(3);
                    } else {
                        handler.sendEmptyMessage(4);
                    }
                }

            } else {
                // Any other reply closes the loading dialog, shows a toast and posts message 2 for
                // the retry dialog.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Toast.makeText(this, StringResourceIds.C5, Toast.LENGTH_SHORT).show();
                handler.sendEmptyMessage(2);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The monitor therefore runs only between onResume and onPause.
        stopWifiMonitor();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startWifiMonitor();
    }

    protected void startWifiMonitor() {
        wifiMonitorTask.exec2(0L, null);
    }

    protected void stopWifiMonitor() {
        wifiMonitorTask.requestStop();
    }

    /**
     * @param responseString 获取设备返回的字符串
     * @return
     */
    protected boolean isSuccessResponse(String responseString) {
        // Success means the string contains both the "option" and "success" keys, checked through
        // matchesResponse with an empty option.
        return matchesResponse(responseString, "");
    }

    /**
     * 界面初始化
     */
    private void initViews() {
        mCommonTitleTv.setText(StringResourceIds.Z);
        mCommonTitleRightTv.setText(StringResourceIds.d0);
        mCommonTitleRightFl.setVisibility(View.VISIBLE);
        mSSIDEdt.setHint(getStringById(StringResourceIds.R6));
        mPasswordEdt.setHint(getStringById(StringResourceIds.b0));
        mWifiNoticeTv.setText(getStringById(StringResourceIds.c0));
        String title_tip = getStringById(StringResourceIds.a0);
        String title = "";
        try {
            // If formatting the tip with the ID throws, the bare ID is used as the title instead.
            title = String.format(title_tip, setupInfo.getEseeId());
        } catch (Exception e) {
            e.printStackTrace();
            title = setupInfo.getEseeId();
        }
        mTitleTv.setText(title);
        mPasswordEdt.requestFocus();

        //初始化WiFi列表
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new CommonItemDecoration(this, getResources().getColor(R.color.f), getResources().getDimensionPixelSize(R.dimen.a), getResources().getDimensionPixelSize(R.dimen.b), 0));
        mRecyclerView.setAdapter(wifiListAdapter);
        // The loading dialog exists only from here on, which is why its callers check it for null.
        loadingDialog = new LoadingDialog(this);
    }

    //点击眼睛图标切换密码的明文/密文显示
    @OnClick(R2.id.eye_iv)
    public void onEyeClicked() {
        // Compared with the shared singleton, so any other method, including none, counts as
        // hidden and is switched to plain text.
        if (mPasswordEdt.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
            // 设为密文(原为明文)
            mPasswordEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mEyeIv.setImageResource(R.mipmap.X);
        } else {
            // 设为明文(原为密文)
            mPasswordEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mEyeIv.setImageResource(R.mipmap.Y);
        }
        // Keeps the caret at the end of the text after the switch.
        mPasswordEdt.setSelection(mPasswordEdt.getText().length());
    }

    /**
     * 点击下一步
     */
    @OnClick(R2.id.common_title_right_fl)
    public void onNextClicked() {
        // Before any query has been sent, a press only reconnects with an empty password.
        if (wifiRequested) {
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
            // Set code 211 with the trimmed SSID and the untrimmed password, each encoded, plus
            // the device credentials, sent on the device's current channel.
            String wifiData = SetCommandBuilder.build(211, EncryptionUtil.encode(mSSIDEdt.getText().toString().trim()),
                    EncryptionUtil.encode(mPasswordEdt.getText().toString()), "", deviceInfo.getDeviceUser(), deviceInfo.getDevicePwd());
            JAConnectorV2.getInstance().sendSettingData(deviceInfo.getDeviceConnectKey(), wifiData, deviceInfo.getCurrentChannel(), vconListener, null);
            // The reply goes through handleReceiveData, where a success reply leads to
            // goToWireConnect.
            awaitingResponse = true;
        } else {
            connectDevice("");
        }

    }

    /**
     * 启动倒计时，每秒计数一次，第5、10秒重新请求，超过15秒提示超时
     */
    private void startCountdown() {
        // Resets the counter and then claims countdownThread for the new thread, so any older
        // timer thread sees it is no longer current and exits at its next check.
        countdownSeconds = 0;
        countdownActive = true;
        final long interval = 1000;
        Thread timerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop ends when the main thread clears countdownActive or a newer countdown
                // starts. An interrupt is logged and the loop keeps going.
                while (countdownActive && countdownThread == Thread.currentThread()) {
                    try {
                        //超时不再请求，提示超时信息
                        if (countdownSeconds > 15) {
                            // Trace: ticks count 0, 1, 2 and so on; at 5 and 10 message 1 repeats
                            // the query, and from 16 onward message 4 is posted each tick until
                            // the handler clears countdownActive.
                            handler.sendEmptyMessage(4);
                        }
                        if (countdownSeconds == 5 || countdownSeconds == 10) {
                            //更新请求
                            handler.sendEmptyMessage(1);
                        }
                        countdownSeconds++;
                        // One tick per second, set by interval.
                        Thread.sleep(interval);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        countdownThread = timerThread;
        timerThread.start();
    }

    @Override
    protected void onDestroy() {
        // Pending messages are dropped first, so no dialog or command runs during teardown.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (connectListener != null) {
            JAConnectorV2.getInstance().unregister(setupInfo.getEseeId(), connectListener, null);
            connectListener = null;
        }
        if (vconListener != null) {
            JAConnectorV2.getInstance().unregisterVcon(setupInfo.getEseeId(), vconListener);
        }
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
        super.onDestroy();
        // The monitor task is cancelled after super.onDestroy has run.
        wifiMonitorTask.cancel2();
    }

    @Override
    public void onItemClick(View view, Object item) {
        // Items must be ScanResult objects; only the SSID is copied here, and the network's
        // capabilities are looked up later in goToWireConnect.
        ScanResult select = (ScanResult) item;
        mSSIDEdt.setText(select.SSID);
        if (!wifiRequested) {
            connectDevice("");
        }
    }

    protected boolean matchesResponse(String responseString, String expectedOption) {
        // An empty or null expectedOption asks for the "option" and "success" keys. Any other
        // value asks for "option" and "failed", so the text of expectedOption is never compared.
        if (TextUtils.isEmpty(expectedOption)) {
            return responseString.contains("\"option\"") && responseString.contains("\"success\"");
        } else {
            return responseString.contains("\"option\"") && responseString.contains("\"failed\"");
        }
    }


    /**
     * 连接tutk
     */
    void connectDevice(String password) {
        // 连接是, 需要使用的设备信息(用户名、密码、ESeeId)
        deviceInfo = new DeviceInfo();
        // Each call builds a new DeviceInfo with user admin, the given password and the ID as
        // connect key, copies the user and password into setupInfo, and starts a connection whose
        // status comes back through connectListener.
        deviceInfo.setChannelCount(1);
        deviceInfo.setDeviceType(setupInfo.getDeviceType());
        deviceInfo.setDeviceEseeId(setupInfo.getEseeId());
        deviceInfo.setDeviceConnectKey(setupInfo.getEseeId());
        deviceInfo.setDeviceUser("admin");
        deviceInfo.setDevicePwd(password);

        setupInfo.setDeviceUser("admin");
        setupInfo.setDevicePassword(password);
        setupInfo.setTutkIdWritten(setupInfo.getEseeId());

        // The verify text is seconds, user and password joined by ampersands with a trailing one;
        // at 1000 seconds with an empty password it is "1000&admin&&".
        StringBuilder builder = new StringBuilder();
        builder.append(System.currentTimeMillis() / 1000);
        builder.append("&");
        builder.append("admin");
        builder.append("&");
        builder.append(password);
        builder.append("&");
        String connectVerify = builder.toString();
        // Only the digest is stored and sent, not the plain text.
        connectVerify = EncryptionUtil.digest(connectVerify);
        deviceInfo.setVerify(connectVerify);

        JAConnectorV2.getInstance().connect(deviceInfo.getDeviceConnectKey(), deviceInfo.getVerify(), deviceInfo.getChannelCount(), 0, null);
    }

    // 返回弹框
    private void showAlertDialog() {
        // The dialog is built only once; later calls just show the existing one unless the
        // activity is finishing.
        if (null == alertDialog && !isFinishing()) {
            alertDialog = new InputAlertDialog(context);
            alertDialog.setDialogListener(this);
            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.show();
            alertDialog.setTitle(StringResourceIds.gc);
            alertDialog.setMessage(StringResourceIds.c);
            alertDialog.setTipVisibility(View.GONE);
            alertDialog.setConfirmButton(StringResourceIds.f, context.getResources().getColor(com.dalvafen.device.R.color.m));
        }
        if (alertDialog != null && !alertDialog.isShowing() && !isFinishing()) {
            alertDialog.show();
        }
    }

    @Override
    public boolean onDialogClick(View v) {
        // Confirm reconnects with the typed password, or with an empty one when nothing was typed,
        // and brings back the loading dialog; every click returns true.
        if (v.getId() == SizedDialog.confirmButtonId) {//点击确定后重新连接
            if (TextUtils.isEmpty(alertDialog.getInputText())) {
                connectDevice("");
            } else {
                connectDevice(alertDialog.getInputText());
            }
            dismissAlert();
            showLoading();
        }
        return true;
    }

    // dismiss被点alert
    private void dismissAlert() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    private void handleWifiInfo(WifiInfo info) {
        // A null info means the phone has no Wi-Fi; the field is cleared only when it moves from a
        // known network to none.
        if (info == null) {// 未连接WiFi
            if (lastSsid != null) {
                fillSsid("");
            }
            lastSsid = null;
        } else {
            String ssid = info.getSSID();// 删除可能存在的前后双引号
            // Surrounding quotes, if present, are removed, e.g. "\"Home\"" becomes "Home".
            if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
                ssid = ssid.substring(1, ssid.length() - 1);
            }
            if (ssid.equals(lastSsid)) {// WiFi未变化
                return;
            }
            // lastSsid is updated before the band check, so a repeat of the same 5 GHz network
            // returns early without clearing the field again.
            lastSsid = ssid;

            // 需要判断WiFi是否为5GHz,如果是则不进行填充动作
            // 5.0及以上有直接获取的接口，其下只能判断wifi名称是否在5G的列表类
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// Android 5.0及以上
                // getFrequency is in MHz, so any network above 5000 is treated as 5 GHz and clears
                // the field.
                if (info.getFrequency() > 5000) {
                    // 虽然传空，但是可以达到清空已填充信息的作用
                    fillSsid("");
                    return;
                }
            } else {
                // Compares the raw SSID, still in quotes, using contains, so a name that contains
                // a listed 5 GHz name also matches; wifiListInfo must be present on this path.
                for (ScanResult scanResult : wifiListInfo.getFiveGWifiList()) {
                    if (info.getSSID().contains(scanResult.SSID)) {
                        // 虽然传空，但是可以达到清空已填充信息的作用
                        fillSsid("");
                        return;
                    }
                }
            }

            if (ssid.startsWith("IPC")) {
                // IPC开头的不填入表单，因为这是设备发出的wifi热点
                fillSsid("");
            } else {
                fillSsid(ssid);
            }
        }
    }


    private void fillSsid(String ssid) {
        if (TextUtils.isEmpty(ssid) && mWifiListLl.getVisibility() == View.VISIBLE) {
            // 背景：该方法在切换到wifi列表选择时，也会被调用
            // 此种情况应该忽略，不做任何处理
            return;
        }
        mSSIDEdt.setText(ssid);
        wifiListAdapter.refresh();//listview先做刷新
    }

    /**
     * 跳转到有线连接界面
     */
    private void goToWireConnect() {
        // The password is kept as typed, while the SSID is trimmed.
        String selectedWifiSsid = mSSIDEdt.getText().toString().trim();
        String selectedWifiPwd = mPasswordEdt.getText().toString();

        // With an empty SSID the loading dialog is closed and nothing else happens.
        if (TextUtils.isEmpty(selectedWifiSsid)) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            return;
        }

        // The typed name is looked up in the adapter's scan results. When it is found, its
        // capabilities are stored, and so is its BSSID except on the one brand and device pair
        // checked below.
        ScanResult result = wifiListAdapter.findScanResult(selectedWifiSsid);
        if (result != null) {
            setupInfo.getUserWifi().setCapabilities(result.capabilities);// wifi加密模式
            if (!(Build.BRAND.equals("360") && Build.DEVICE.equals("QK1505_A01"))) {
                setupInfo.getUserWifi().setBSSID(result.BSSID);
            }
        }
        setupInfo.getUserWifi().setSSID(selectedWifiSsid);
        setupInfo.getUserWifi().setPassword(selectedWifiPwd);
        // 部分手机不能搜索到wifi列表，但却可以获取到wifi名称
        if (TextUtils.isEmpty(setupInfo.getUserWifi().getCapabilities())) {
            String capabilities = "[ESS]";// 默认设置为无加密模式
            // A password of "abc" gives "[ESS][WPA-PSK-CCMP][WPA2-PSK-CCMP]", while an empty one
            // leaves "[ESS]".
            if (selectedWifiPwd.length() >= 1) {
                capabilities += ("[WPA-PSK-CCMP][WPA2-PSK-CCMP]");// 输入了密码则设置为通用的wifi加密
            }
            setupInfo.getUserWifi().setCapabilities(capabilities);
        }

        Intent intent = new Intent(this, ConnectWireDeviceActivity.class);
        intent.putExtra("INTENT_SETUP_INFO", setupInfo);
        // finish runs right after the start, so this activity does not stay on the back stack.
        startActivityForResult(intent, 128);
        finish();

    }

    /**
     * 异常提示对话框
     */
    private void showRetryDialog(final int type) {
        // context stays null until init has run.
        if (context == null) {
            return;
        }
        // 防止Activity被销毁后还弹对话框
        if (this.isDestroyed() || this.isFinishing()) {
            return;
        }
        // Built once: its text, the visibility of its cancel button and the type captured by the
        // listener all come from the first call, and later calls only show it again.
        if (null == exitDialog && !isFinishing()) {
            exitDialog = new ButtonDialog(this);
            exitDialog.show();
            exitDialog.cancelTv.setText(StringResourceIds.M);
            exitDialog.confirmTv.setText(StringResourceIds.f);
            if (type == 1) {
                exitDialog.contentTv.setText(StringResourceIds.fc);
                exitDialog.cancelTv.setVisibility(View.GONE);
            } else {
                exitDialog.contentTv.setText(StringResourceIds.ec);
            }
            exitDialog.setAlertDialogListener(new ButtonDialog.AlertDialogListener() {
                @Override
                public void onAlertDialogClick(View v) {
                    // A click on the view with ID R$id.id_b2 finishes. Otherwise, type 0
                    // reconnects with the password saved in setupInfo by the last connectDevice
                    // call, and type 1 finishes.
                    if (v.getId() == R$id.id_b2) {
                        finish();
                    } else {
                        if (type == 0) {
                            showLoading();
                            connectDevice(setupInfo.getDevicePassword());
                        } else {
                            finish();
                        }
                    }
                }
            });
        }
        // Reached also when the dialog already existed, so a hidden dialog is shown again.
        if (!exitDialog.isShowing() && !isFinishing()) {
            exitDialog.show();
        }
    }
}
