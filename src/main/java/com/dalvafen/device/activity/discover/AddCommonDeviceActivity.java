/*
 * Scans for device Wi-Fi hotspots, lists them, and on a tap builds a DeviceSetupInfo and opens
 * SelectWifiActivity with it and the user's own scanned networks. init() creates the ScanApTask,
 * adapter and WifiListInfo, then the views. Lifecycle callbacks start and stop the scan and the
 * loading spinner. The task reports back through onSetupStep, onSetupFinished and onSetupError,
 * which act on the SCAN_AP_DEVICE tag. Error codes -1, -2 and -3 given to handleErrorInfo open one
 * of three lazily built, non-cancelable dialogs, and recheckWifiAndScan dismisses the showing one
 * once its condition holds before scanning again; a static helper turns LAN discovery responses
 * into LanDeviceInfo.
 */
package com.dalvafen.device.activity.discover;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.SelectWifiActivity;
import com.dalvafen.device.activity.base.DeviceTaskActivity;
import com.dalvafen.device.addlog.AddDeviceBaseV2Log;
import com.dalvafen.device.addlog.AddDeviceV2Log;
import com.dalvafen.device.adapter.DeviceScanRecyclerAdapter;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.dev.DeviceType;
import com.bravora.commonutils.dialog.AlertDialog;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.pojo.LanDeviceInfo;
import com.dalvafen.device.pojo.MultiCastResponseInfo;
import com.dalvafen.device.pojo.NVRResponseInfo;
import com.dalvafen.device.pojo.OldNVRResponseInfo;
import com.dalvafen.device.pojo.WifiListInfo;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.device.task.wifi.ScanApTask;
import com.dalvafen.bussiness.util.WifiUtils;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.bravora.commonutils.decoration.CommonItemDecoration;
import com.bravora.commonutils.dialog.DialogIds;
import com.bravora.commonutils.utils.AnimUtils;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.utils.LocationUtils;
import com.bravora.commonutils.utils.PermissionUtils;
import com.bravora.modulesrc.StringResourceIds;

import java.util.ArrayList;
import java.util.List;

/**
 * 热点添加引导页
 */

public class AddCommonDeviceActivity extends DeviceTaskActivity implements DeviceScanRecyclerAdapter.OnDeviceItemClickListener {

    @BindView(R2.id.common_title_tv)
    TextView mCommonTitleTv;
    @BindView(R2.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R2.id.add_device_fl)
    FrameLayout mAddDeviceFl;
    @BindView(R2.id.add_device_tv)
    TextView mAddDeviceTv;
    @BindView(R2.id.list_ll)
    LinearLayout mListLl;
    @BindView(R2.id.loading_iv)
    protected ImageView mLoadingIv;

    /**
     * 扫描有关变量
     */
    protected DeviceScanRecyclerAdapter scanAdapter; // Wifi Rsv列表适配器
    /**
     * Created in initDeviceState with tag SCAN_AP_DEVICE and this activity as listener, so its
     * progress arrives in the onSetup callbacks below; requestStop is called on pause and cancel2
     * in onDestroy.
     */
    private BaseTask wifiTask;                // 扫描任务
    /**
     * Holds the user's non-device networks: a 2.4 GHz list deduplicated by BSSID that is kept
     * across scans, and a 5 GHz list cleared on every scan; the whole object is passed to
     * SelectWifiActivity.
     */
    protected WifiListInfo wifiListInfo;             // Wifi 列表
    private WifiManager wifiManager;                 // Wifi管理对象

    /**
     * 加载效果变量
     */
    private Animator loadingAnimator;           // 加载图标的旋转动画
    /**
     * Stays null until prepareLoadingAnimation runs after layout; it runs from 1 to 0 to slide the
     * text in and shrink the spinner beside it.
     */
    protected ValueAnimator addDeviceAnimator;  // 【添加设备】的动画
    /**
     * Set by showList so the list reveal and its animation happen only once.
     */
    protected boolean listShown;          // 是否已经显示列表
    /**
     * Set at the end of prepareLoadingAnimation; until then onListRefreshed ignores adapter
     * refreshes.
     */
    protected boolean animatorReady;      // 是否已经初始化动画

    /**
     * 提示框
     */
    private AlertDialog wifiOffDialog;
    private AlertDialog permissionDialog;
    private AlertDialog locationDialog;

    /**
     * 初始化成员变量
     */
    private void initDeviceState() {
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiTask = new ScanApTask(this, DeviceSetupTag.SCAN_AP_DEVICE, 7 * 1000);
        wifiTask.setListener(this);

        scanAdapter = new DeviceScanRecyclerAdapter(this);
        scanAdapter.setOnItemClickListener(this);

        wifiListInfo = new WifiListInfo();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_common_device;
    }

    @Override
    protected void init() {
        // initViews needs scanAdapter from initDeviceState, so these calls must keep this order.
        super.init();
        initDeviceState();
        initViews();
        initDeviceSdk();
    }

    @Override
    protected boolean isBusy() {
        // Always reports busy, and also leaves through backToFirstActivity(false), the same exit
        // as the back button.
        backToFirstActivity(false);
        return true;
    }


    @Override
    protected boolean handleErrorInfo(int errorCode, BaseInfo errorInfo) {
        // Returns true for every code; only the three listed codes show a dialog, any other code
        // is ignored.
        switch (errorCode) {
            case -1:
                // WIFI异常
                showWifiDialog();
                break;
            case -2:
                // 定位权限异常
                showPermissionDialog();
                break;
            case -3:
                // 定位服务异常
                showLocationDialog();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onSetupError(DeviceSetupTag setupTag, Object errorInfo) {
        switch (setupTag) {
            case SCAN_AP_DEVICE:
                // isScanEnabled is true here; a subclass that returns false makes scan errors for
                // this tag be dropped.
                if (isScanEnabled()) {
                    handleResult(errorInfo);
                }
                break;
            default:
                super.onSetupError(setupTag, errorInfo);
                break;
        }
    }

    private void initViews() {
        mCommonTitleTv.setText(StringResourceIds.add_device_title);
        mAddDeviceTv.setText(StringResourceIds.add_device);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new CommonItemDecoration(this, getResources().getColor(com.bravora.modulesrc.R.color.decoration_color),
                getResources().getDimensionPixelSize(R.dimen.decoration_size), getResources().getDimensionPixelSize(R.dimen.decoration_margin), 0));
        mRecyclerView.setAdapter(scanAdapter);

        // 布局完成后才能获取控件大小，所以在这个时机准备动画
        mLoadingIv.post(new Runnable() {
            @Override
            public void run() {
                prepareLoadingAnimation();
            }
        });
        // 加载图标的旋转动画
        loadingAnimator = AnimUtils.rotate(0.0F, 359.0F, 1200, mLoadingIv);
    }

    /**
     * 显示列表
     */
    private void showList() {
        // Reached only from onListRefreshed after animatorReady is set, so addDeviceAnimator
        // normally exists; the null check still guards it.
        listShown = true;
        mListLl.setVisibility(View.VISIBLE);
        if (addDeviceAnimator != null) {
            addDeviceAnimator.start();
        }
    }

    /**
     * 显示定位服务未开启
     */
    private void showLocationDialog() {
        // Built once and reused. Being non-cancelable, the user must pick a button: cancel
        // finishes the screen, confirm opens location settings, and recheckWifiAndScan dismisses
        // the dialog once the location service is on.
        if (locationDialog == null) {
            locationDialog = new AlertDialog(this);
            locationDialog.show();
            locationDialog.setCancelable(false);
            locationDialog.setTitle(StringResourceIds.location_service_title);
            locationDialog.setMessage(StringResourceIds.location_service_message);
            locationDialog.setLeftButton(StringResourceIds.cancel, getResources().getColor(R.color.dialog_cancel_color), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            locationDialog.setRightButton(StringResourceIds.confirm, getResources().getColor(R.color.dialog_confirm_color), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }
            });
        }
        if (!locationDialog.isShowing()) {
            locationDialog.show();
        }
    }

    /**
     * 准备加载动画过程中的一些参数
     */
    protected void prepareLoadingAnimation() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int textHeight = mAddDeviceTv.getHeight();
        int textWidth = mAddDeviceTv.getWidth();
        // 负数表示文本开始时位于左侧看不见的位置
        int textStartX = -textWidth;
        FrameLayout.LayoutParams textLp = (FrameLayout.LayoutParams) mAddDeviceTv.getLayoutParams();
        // 先将文本移到看不见的位置
        textLp.setMarginStart(textStartX);
        mAddDeviceTv.setLayoutParams(textLp);
        int loadingSize = mLoadingIv.getWidth();
        int loadingShowSize = DensityUtils.dp2px(this, 18.0F);
        int loadingSizeDiff = loadingSize - loadingShowSize;
        // Worked example at 3x density: screen 1080 px wide, spinner 120 px, text 200 px gives
        // loadingStartX = (1080 - 120) / 2 = 480, textTranslation = 200 + 36 = 236 and
        // loadingTargetStartX = 244.
        int loadingStartX = (dm.widthPixels - loadingSize) / 2;
        int textTranslation = textWidth + DensityUtils.dp2px(this, 12.0F); // 给个12dp边距
        int loadingTargetStartX = loadingStartX - textTranslation;
        // contentHeight is the screen height not covered by mAddDeviceFl; subtracting it turns the
        // screen-centre y into a top margin inside that frame.
        int contentHeight = dm.heightPixels - mAddDeviceFl.getHeight();
        // 使加载图标在屏幕中垂直居中
        int loadingTopY = dm.heightPixels / 2 - contentHeight - loadingSize / 2;
        int offset = (textHeight - loadingShowSize) / 2; // 文本的高度和缩小后图片的高度有差异，需要计算上下间距差
        // loadingTargetTopY plus offset equals loadingTopY, so the update listener starts exactly
        // at the margin set below.
        int loadingTargetTopY = loadingTopY - offset;
        FrameLayout.LayoutParams loadingLp = (FrameLayout.LayoutParams) mLoadingIv.getLayoutParams();
        loadingLp.setMarginStart(loadingStartX);
        loadingLp.topMargin = loadingTopY;
        mLoadingIv.setLayoutParams(loadingLp);
        // Runs from 1 to 0 over 400 ms. At 1 every margin equals the starting layout set above; at
        // 0 the text sits at margin 0 and the spinner has shrunk to loadingShowSize just to its
        // right.
        addDeviceAnimator = ValueAnimator.ofFloat(1f, 0f);
        addDeviceAnimator.setDuration(400);
        addDeviceAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                FrameLayout.LayoutParams textLp = (FrameLayout.LayoutParams) mAddDeviceTv.getLayoutParams();
                textLp.setMarginStart((int) (textStartX * value));
                mAddDeviceTv.setLayoutParams(textLp);
                FrameLayout.LayoutParams loadingLp = (FrameLayout.LayoutParams) mLoadingIv.getLayoutParams();
                loadingLp.width = loadingLp.height = (int) (loadingShowSize + loadingSizeDiff * value);
                loadingLp.topMargin = (int) (offset + (loadingTargetTopY * value));
                // Traced with the example: at value 1 marginStart = 236 + 244 = 480, the centred
                // start; at value 0 it is 236, 12 dp past the text's right edge. topMargin
                // likewise moves from loadingTopY to offset, e.g. (60 - 54) / 2 = 3 px for 60 px
                // text.
                loadingLp.setMarginStart((int) (textTranslation + value * loadingTargetStartX));
                mLoadingIv.setLayoutParams(loadingLp);
            }
        });
        animatorReady = true;
    }

    private void handleScanResults(Object results) {
        // results must be a List of ScanResult. Device hotspots go to a fresh list for the
        // adapter; every other named network goes into wifiListInfo.
        List<ScanResult> deviceWifiList = new ArrayList<>();
        List<ScanResult> userWifiList = wifiListInfo.getUserWifiList();
        List<ScanResult> fiveGWifiList = wifiListInfo.getFiveGWifiList();
        // Only the 5 GHz list is cleared; userWifiList keeps entries from earlier scans, and the
        // BSSID check below stops them being added twice.
        fiveGWifiList.clear();
        for (ScanResult one : (List<ScanResult>) results) {
            // Wifi不可空
            if (TextUtils.isEmpty(one.SSID)) {
                continue;
            }
            Log.d("MyTaskAddDevice", "onWifiScan: SSID = " + one.SSID);
            // 将符合设备热点条件的Wifi插入到deviceWifiList中
            if (WifiUtils.isDeviceName(one.SSID)) {
                deviceWifiList.add(one);
                continue;
            }

            // 将BSSID不重复的Wifi添加到userWifiList中
            // 5G频段的WIFI另外添加到一个列表中
            if (one.frequency < 5000) {
                boolean add = true;
                for (ScanResult cell : userWifiList) {
                    if (cell.BSSID.equals(one.BSSID)) {
                        add = false;
                        break;
                    }
                }
                if (add) {
                    userWifiList.add(one);
                }
            } else {
                fiveGWifiList.add(one);
            }
        }
        // A new device list is built on every scan and handed to the adapter.
        scanAdapter.setData(deviceWifiList);
    }

    @Override
    public void onListRefreshed() {
        // A refresh that comes before the animation is prepared shows nothing; the list appears on
        // a later refresh.
        if (!listShown && animatorReady) {
            showList();
        }
    }

    @Override
    public void onDeviceItemClick(View view, String eseeId, Object device, boolean isOnline) {
        // Wifi设备被点击,跳转至选择网络界面
        DeviceSetupInfo info = new DeviceSetupInfo();
        info.setEseeId(eseeId);
        // 设置设备Id
        ScanResult result = (ScanResult) device;
        // device must be the ScanResult from the list. Example: SSID "IPCF12345" gives deviceId
        // "F12345", serialId "JAF12345" and device type 46; an SSID not starting with IPCF gives
        // type 0.
        info.setDeviceId(result.SSID.substring(3));
        // 设置SerialId
        info.setSerialId("JA" + info.getDeviceId());
        info.getDeviceAP().setSSID(result.SSID);
        // 品牌为360且型号为QK1505_A01的机型不设置BSSID
        if (!Build.BRAND.equals("360") || !Build.DEVICE.equals("QK1505_A01")) {
            info.getDeviceAP().setBSSID(result.BSSID);
        }
        info.getDeviceAP().setCapabilities(result.capabilities);
        info.getDeviceAP().setPassword("11111111");
        // SSID以IPCF开头的设备类型为46，其它为0
        info.setDeviceType(0);
        if (result.SSID.startsWith("IPCF")) {
            info.setDeviceType(46);
        }

        // wifiListInfo travels with the setup info so the next screen can offer the user's own
        // networks.
        jumpToSelectWifi(info);
    }

    protected void recheckWifiAndScan() {
        // Only the first showing dialog in this order is checked; if its condition still fails
        // nothing is scanned and the dialog stays up. With no dialog showing, a scan starts at
        // once.
        if (wifiOffDialog != null && wifiOffDialog.isShowing()) {
            // WIFI未打开
            if (wifiManager.isWifiEnabled()) {
                // Wifi 已打开则关闭dialog
                wifiOffDialog.dismiss();
                startScan();
            }
        } else if (permissionDialog != null && permissionDialog.isShowing()) {
            // 定位权限未打开
            if (LocationUtils.hasLocationPermission(this)) {
                permissionDialog.dismiss();
                startScan();
            }
        } else if (locationDialog != null && locationDialog.isShowing()) {
            // 定位开关未打开
            if (PermissionUtils.isLocationServiceEnabled(this)) {
                locationDialog.dismiss();
                startScan();
            }
        } else {
            startScan();
        }
    }

    protected void startScan() {
        // The second argument is true only when a subclass turns scanning off through
        // isScanEnabled.
        wifiTask.exec2(0L, !isScanEnabled());
    }

    /**
     * 跳转到选择网络页面
     */
    protected void jumpToSelectWifi(DeviceSetupInfo setupInfo) {
        Intent intentSelectWifi = new Intent(this, SelectWifiActivity.class);
        intentSelectWifi.putExtra("INTENT_SETUP_INFO", setupInfo);
        intentSelectWifi.putExtra("INTENT_WIFI_LIST", wifiListInfo);
        startActivity(intentSelectWifi);
    }

    /**
     * 显示WIFI提示框
     */
    protected final void showWifiDialog() {
        if (wifiOffDialog == null) {
            // Both buttons share this listener and are told apart by view id: if Wi-Fi is already
            // on, either button starts a scan; otherwise confirm opens Wi-Fi settings and cancel
            // finishes the screen.
            View.OnClickListener itemListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (wifiManager.isWifiEnabled()) {
                        // Wifi已开启则开始扫描
                        startScan();
                    } else {
                        if (v.getId() == DialogIds.tv_confirm) {
                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            startActivity(intent);
                        } else {
                            // 关闭界面
                            finish();
                        }
                    }
                }
            };
            wifiOffDialog = new AlertDialog(this);
            wifiOffDialog.show();
            wifiOffDialog.setCancelable(false);
            wifiOffDialog.setTitle(StringResourceIds.wifi_disabled_title);
            wifiOffDialog.setMessage(StringResourceIds.wifi_disabled_message);
            wifiOffDialog.setLeftButton(StringResourceIds.cancel, getResources().getColor(R.color.dialog_cancel_color), itemListener);
            wifiOffDialog.setRightButton(StringResourceIds.confirm, getResources().getColor(R.color.dialog_confirm_color), itemListener);
        }
        if (!wifiOffDialog.isShowing()) {
            wifiOffDialog.show();
        }
    }

    /**
     * 显示定位权限提示框
     */
    protected final void showPermissionDialog() {
        if (permissionDialog == null) {
            permissionDialog = new AlertDialog(this);
            permissionDialog.show();
            permissionDialog.setCancelable(false);
            permissionDialog.setTitle(StringResourceIds.location_permission_title);
            permissionDialog.setMessage(StringResourceIds.location_permission_message);
            permissionDialog.setLeftButton(StringResourceIds.cancel, getResources().getColor(R.color.dialog_cancel_color), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            permissionDialog.setRightButton(StringResourceIds.confirm, getResources().getColor(R.color.dialog_confirm_color), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // onRequestPermissionsResult handles request code 102 by showing this dialog
                    // again on denial or dismissing it on grant.
                    LocationUtils.requestLocationPermission(AddCommonDeviceActivity.this);
                }
            });
        }
        if (!permissionDialog.isShowing()) {
            permissionDialog.show();
        }
    }

    /**
     * 停止扫描方法
     */
    protected void stopScan() {
        // Only asks the task to stop; the task object is kept so startScan can run it again after
        // the next resume.
        wifiTask.requestStop();
    }

    protected void initDeviceSdk() {
        // Reuses the current add-device log if one exists, else makes a new AddDeviceV2Log; either
        // way its add type is set to 0.
        AddDeviceBaseV2Log log = AddDeviceBaseV2Log.getCurrent();
        if (log == null) {
            log = new AddDeviceV2Log();
        }
        log.setAddType(0);
    }

    protected boolean isScanEnabled() {
        return true;
    }

    @Override
    public boolean onSetupStep(DeviceSetupTag tag, Object result, long cost) {
        // super.onSetupStep always runs first, so its side effects happen for every tag, but for
        // SCAN_AP_DEVICE its answer is replaced by false.
        boolean useDefault = super.onSetupStep(tag, result, cost);
        switch (tag) {
            case SCAN_AP_DEVICE:
                // 扫描AP的中间过程不使用默认处理
                return false;
            default:
                break;
        }
        return useDefault;
    }

    @Override
    public void onSetupFinished(DeviceSetupTag setupTag, Object result, boolean isSuccess) {
        // Scan results are handled whatever isSuccess says, after the base class has seen them.
        super.onSetupFinished(setupTag, result, isSuccess);
        switch (setupTag) {
            case SCAN_AP_DEVICE:
                handleScanResults(result);
                break;
        }
    }

    /**
     * With true, the scan and spinner start in every onResume and stop in every onPause; a
     * subclass returning false starts them once in onCreate and stops them only when finishing.
     */
    protected boolean needWifiCheck() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loadingAnimator must already exist here, so init() has to have run during
        // super.onCreate.
        if (!needWifiCheck()) {
            // 不需要在每次恢复时检测WIFI时，只在创建时开始扫描
            recheckWifiAndScan();
            loadingAnimator.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needWifiCheck()) {
            recheckWifiAndScan();
            loadingAnimator.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (needWifiCheck()) {
            stopScan();
            loadingAnimator.end();
        } else {
            // Without per-resume checks, a pause that is not finishing leaves the scan and spinner
            // running.
            if (isFinishing()) {
                stopScan();
                loadingAnimator.end();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // wifiTask is never recreated, so cancelling it here ends scanning for good.
        wifiTask.cancel2();
    }

    @Override
    public void onBackPressed() {
        backToFirstActivity(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 102: 定位权限请求
        if (requestCode == 102) {
            // An empty result, as when the request is interrupted, changes nothing.
            if (null == grantResults || grantResults.length <= 0) {
                return;
            }
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showPermissionDialog();
            } else {
                if (permissionDialog != null) {
                    permissionDialog.dismiss();
                }
            }
        }
    }

    /**
     * 将设备发回来的响应转换为LanDeviceInfo
     *
     * @param response 设备发回来的响应
     * @return 组装结果
     */
    public static LanDeviceInfo convertToLanDevice(Object response) {
        // Null or any response type not listed below yields null.
        if (response != null) {
            LanDeviceInfo deviceInfo;
            if (response instanceof MultiCastResponseInfo) {
                MultiCastResponseInfo multiCastResponseInfo = (MultiCastResponseInfo) response;
                deviceInfo = new LanDeviceInfo();
                deviceInfo.setFromApp(multiCastResponseInfo.isFromApp());
                deviceInfo.setDeviceID(multiCastResponseInfo.getDeviceID());
                deviceInfo.setEseeId(multiCastResponseInfo.getEseeId());
                deviceInfo.setVersion(multiCastResponseInfo.getVersion());
                deviceInfo.setUID(multiCastResponseInfo.getUID());
                deviceInfo.setDevKey(multiCastResponseInfo.getDevKey());
                deviceInfo.setRequestID(multiCastResponseInfo.getRequestID());
                deviceInfo.setDevinfo(multiCastResponseInfo.getDevinfo());
                deviceInfo.setCapabilities(multiCastResponseInfo.getCapabilities());
                deviceInfo.setChannelCount(multiCastResponseInfo.getChannelCount());
                // id以大写F开头的设备类型为46，下方再单独处理网关类型
                if (multiCastResponseInfo.getDeviceID() != null && multiCastResponseInfo.getDeviceID().startsWith("F")) {
                    deviceInfo.setDeviceType(46);
                } else {
                    deviceInfo.setDeviceType(0);
                }
                // A null devinfo or device type lands in the catch, skipping the gateway override
                // so the values above stand. A gateway gets the gateway name as model, four
                // channels and type 0, replacing the F-prefix rule.
                try {
                    if (multiCastResponseInfo.getDevinfo().getDeviceType().equals(DeviceType.GATEWAY.getName())) {
                        deviceInfo.setModel(DeviceType.GATEWAY.getName());
                        deviceInfo.setChannelCount(4);
                        deviceInfo.setDeviceType(0);
                    }
                } catch (NullPointerException e) {
                }
                return deviceInfo;
            } else if (response instanceof NVRResponseInfo) {
                NVRResponseInfo nvrInfo = (NVRResponseInfo) response;
                deviceInfo = new LanDeviceInfo();
                // Only eseeId, channel count, model (taken from the reported device type) and
                // device ID are filled; setDeviceType is not called.
                deviceInfo.setEseeId(nvrInfo.getEseeId());
                deviceInfo.setChannelCount(nvrInfo.getChannelCount());
                deviceInfo.setModel(nvrInfo.getDeviceType());
                deviceInfo.setDeviceID(nvrInfo.getDeviceId());
                return deviceInfo;
            } else if (response instanceof OldNVRResponseInfo) {
                OldNVRResponseInfo nvrInfo = (OldNVRResponseInfo) response;
                deviceInfo = new LanDeviceInfo();
                // Old NVR responses set no device ID; model and version come from getModel and
                // getVer.
                deviceInfo.setEseeId(nvrInfo.getEseeId());
                deviceInfo.setChannelCount(nvrInfo.getChannelCount());
                deviceInfo.setModel(nvrInfo.getModel());
                deviceInfo.setVersion(nvrInfo.getVer());
                return deviceInfo;
            }
        }
        return null;
    }
}
