/*
 * Lets the user pick one of four ways to add a device and, for the single-device mode, finds a
 * device on the local network by itself. In that mode onClick shows a loading dialog,
 * requestDeviceList fetches the account's device list once, and startSearch then runs a LAN search
 * for up to 10000 ms. The task listener callbacks onSetupStep, onSetupFinished and onSetupError
 * move the flow between these steps. The first single-channel result not already in the list is
 * turned into the inherited setupInfo by onDeviceFound and opens a reset or success screen. The
 * searching flag gates every search result, and jumpToResult defers the screen change through
 * pendingStart until the activity is resumed.
 */
package com.dalvafen.device.activity.common;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.dalvafen.bussiness.util.WifiUtils;
import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.DeviceConnectActivity;
import com.dalvafen.device.activity.ResetQrPairDeviceActivity;
import com.dalvafen.device.activity.base.DeviceTaskActivity;
import com.dalvafen.device.activity.discover.AddCommonDeviceActivity;
import com.dalvafen.device.activity.server.AddQrPairDeviceSuccessActivity;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.helper.DeviceSetupHelper;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.pojo.LanDeviceInfo;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.device.task.list.DeviceListTask;
import com.dalvafen.device.task.wifi.WifiSearchTask;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.http.pojo.device.DeviceListInfo;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.utils.ConfirmUtils;
import com.bravora.modulesrc.StringResourceIds;

import java.util.ArrayList;
import java.util.List;

public class AddDeviceTypeFengKangActivity extends DeviceTaskActivity {

    @BindView(R2.id.cloud_title_tv)
    TextView mCommonTitleTv;

    @BindView(R2.id.scan_iv)
    ImageView mScanIv;
    @BindView(R2.id.scan_tv)
    TextView mTvScan;
    @BindView(R2.id.type_ap_iv)
    ImageView mTypeApIv;
    @BindView(R2.id.type_ap_tv)
    TextView mTypeApTv;
    @BindView(R2.id.description_ap_tv)
    TextView mDescriptionApTv;
    @BindView(R2.id.type_ap)
    LinearLayout mTypeAp;

    @BindView(R2.id.type_netTwine_iv)
    ImageView mTypeNetTwineIv;
    @BindView(R2.id.type_wiremode_tv)
    TextView mTypeWiremodeTv;
    @BindView(R2.id.description_wiremode_tv)
    TextView mDescriptionWiremodeTv;
    @BindView(R2.id.type_wiremode)
    LinearLayout mTypeWiremode;

    @BindView(R2.id.type_single_mode_iv)
    ImageView mTypeSingleIv;
    @BindView(R2.id.type_single_mode_tv)
    TextView mTypeSingleTv;
    @BindView(R2.id.description_single_mode_tv)
    TextView mDescriptionSingleTv;
    @BindView(R2.id.type_single_mode)
    LinearLayout mTypeSingleMode;

    /**
     * Created in init and nulled in onDestroy; search results are posted through it, and a null
     * value makes onSetupFinished drop results.
     */
    private Handler handler;
    private MessageDialog loadingDialog;
    /**
     * True from startSearch until stopSearch, a search timeout or a search error; results arriving
     * while it is false are ignored.
     */
    private boolean searching;
    private BaseTask searchTask;  // 搜索设备的任务
    /**
     * Devices already on the account; null means the list has not been fetched yet, and an empty
     * list means the duplicate check in onDeviceFound matches nothing.
     */
    private List<DeviceInfo> devices;
    private BaseTask deviceListTask;

    /**
     * Last chosen add mode (1 scan, 2 hotspot, 3 wired, 4 single), saved to UserPreferences on
     * each click.
     */
    private int clickMode = 0;
    /**
     * Mirrors onResume/onPause so jumpToResult knows whether it may start an activity now.
     */
    private boolean resumed;
    /**
     * Holds a result-screen start requested while paused; onResume runs it once and clears it.
     */
    private ContextCallback pendingStart;

    /**
     * Runs on the handler's thread for the first accepted search result; it stops with a toast if
     * the device's ESee ID matches a listed device, and otherwise builds setup info and navigates.
     */
    private void onDeviceFound(LanDeviceInfo dev) {
        if (devices != null) {
            for (DeviceInfo deviceInfo : devices) {
                // Example: a listed device with eseeid "123" and a found device with ESee ID "123"
                // match, so no setup info is built; listed devices with an empty eseeid never
                // match.
                if (!TextUtils.isEmpty(deviceInfo.getEseeid()) && deviceInfo.getEseeid().equals(dev.getEseeId())) {
                    // 该设备已经添加了
                    this.dismissLoading();
                    this.showToast(StringResourceIds.device_already_added);
                    return;
                }
            }
        }

        DeviceSetupInfo info = new DeviceSetupInfo();
        setupInfo = info;
        info.setEseeId(dev.getEseeId());
        info.setChannelCount(dev.getChannelCount());
        info.setDeviceType(dev.getDeviceType());
        info.setDeviceId(dev.getDeviceID());
        // The type read from the device is overwritten with 0 here, so only the prefix check below
        // chooses between 0 and 46.
        info.setDeviceType(0);
        info.setSerialId("JA" + dev.getDeviceID());

        // Example: device ID "F01" gives type 46, while "A01" keeps type 0.
        if (!TextUtils.isEmpty(dev.getDeviceID()) && dev.getDeviceID().startsWith("F")) {
            info.setDeviceType(46);
        }

        // Runs after the defaults above, so anything it sets takes precedence over them; user and
        // password are set afterwards and win over it.
        DeviceSetupHelper.fillSetupInfo(dev, info);
        info.setDeviceUser("admin");
        info.setDevicePassword("");

        this.dismissLoading();
        String serialId = info.getSerialId();
        // Example: device ID "B12" gives serial "JAB12" above; if fillSetupInfo leaves that
        // serial, it starts with "JAB" and the reset screen opens instead of the success screen.
        boolean toReset = !TextUtils.isEmpty(serialId) && serialId.startsWith("JAB");
        this.jumpToResult(toReset);
    }

    /**
     * Fetches the device list only the first time; once devices is set, even to an empty list,
     * later single-mode clicks go straight to the search.
     */
    private void requestDeviceList() {
        if (devices != null) {
            startSearch();
            return;
        }
        // The task is created lazily and reused; this activity is its listener, so the list result
        // arrives in onSetupFinished or onSetupError.
        if (deviceListTask == null) {
            deviceListTask = new DeviceListTask(this, DeviceSetupTag.GET_DEVICE_LIST, 0);
            deviceListTask.setListener(this);
        }
        // 取消掉正在进行的任务
        if (deviceListTask.isRunning()) {
            deviceListTask.requestStop();
        }
        // 开启当前任务
        deviceListTask.exec2(0, token, null, true);
    }

    /**
     * Both branches build the same intent with the setup info and local-mode flag; the deferred
     * branch builds it inside the callback so the start waits for onResume.
     */
    private void jumpToResult(boolean toReset) {
        if (resumed) {
            Intent intent = new Intent(this, toReset ? ResetQrPairDeviceActivity.class : AddQrPairDeviceSuccessActivity.class);
            intent.putExtra("bundle_device_setup_info", setupInfo);
            intent.putExtra("bundle_local_mode", true);
            // CLEAR_TOP finishes activities above an existing instance of the target in the task
            // instead of stacking a second one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            pendingStart = new ContextCallback() {
                @Override
                public void start(Context context) {
                    Intent intent = new Intent(context, toReset ? ResetQrPairDeviceActivity.class : AddQrPairDeviceSuccessActivity.class);
                    intent.putExtra("bundle_device_setup_info", setupInfo);
                    intent.putExtra("bundle_local_mode", true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            };
        }
    }

    /**
     * 跳转到设备热点配网
     */
    private void openHotSpots() {
        IRouter builder = Router.build("com.dalvafen.device.activity.common.DeviceHotSpotsActivity");
        builder.with("local_conn", false);
        builder.go(this);
    }

    private void initViews() {
        bindBackButton();
        mCommonTitleTv.setText(StringResourceIds.add_device_title);
        mTvScan.setText(StringResourceIds.scan_code_text);
        mTypeApTv.setText(StringResourceIds.ap_mode_title);
        mDescriptionApTv.setText(StringResourceIds.ap_mode_description);
        mTypeWiremodeTv.setText(com.bravora.modulesrc.StringResourceIds.wired_mode_title);
        mDescriptionWiremodeTv.setText(StringResourceIds.wired_mode_description);
        mTypeSingleTv.setText(StringResourceIds.single_mode_title);
        mDescriptionSingleTv.setText(StringResourceIds.ap_mode_description);
    }

    /**
     * Receives the boolean that ConfirmUtils.confirm passes to it: true opens the smart-scan
     * screen and false the code-scan screen, both with SINGLE_TOP so a screen already on top is
     * reused.
     */
    private void openScanner(boolean isGuest) {
        if (isGuest) {
            IRouter builder = Router.build("com.dalvafen.device.activity.smartscan.SmartScanActivity");
            builder.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            builder.go(this);
        } else {
            IRouter builder = Router.build("com.dalvafen.device.activity.scan.CodeScanV5Activity");
            builder.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            builder.go(this);
        }
    }

    /**
     * Every bound view maps to one branch, so clickMode is set to a value from 1 to 4 before it is
     * saved at the end.
     */
    @OnClick({R2.id.scan_iv, R2.id.type_ap, R2.id.type_wiremode, R2.id.type_single_mode})
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.scan_iv) {
            this.clickMode = 1;
            ConfirmUtils.confirm(this, this::openScanner);
        } else if (id == R.id.type_ap) {
            this.clickMode = 2;
            openHotSpots();
        } else if (id == R.id.type_wiremode) {
            this.clickMode = 3;
            startActivity(new Intent(this, DeviceConnectActivity.class));
        } else if (id == R.id.type_single_mode) {
            this.clickMode = 4;
            // Without Wi-Fi a LAN search cannot reach the device, so the hotspot screen opens
            // instead.
            if (WifiUtils.isWifiConnected(this)) {
                showLoadingDialog(false);
                requestDeviceList();
            } else {
                startActivity(new Intent(this, DeviceHotSpotsActivity.class));
            }
        }
        UserPreferences.getInstance().setAddDeviceMode(clickMode);
    }

    /**
     * Tasks are cancelled and the handler emptied so no task result or posted runnable reaches the
     * activity after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (searchTask != null) {
            searchTask.cancel2();
            searchTask = null;
        }

        if (deviceListTask != null) {
            deviceListTask.cancel2();
            deviceListTask = null;
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    /**
     * Returns at once while a search is active, so the several callers (list step, list result,
     * list error) start at most one search.
     */
    private void startSearch() {
        if (searching) {
            return;
        }
        if (searchTask == null) {
            // 10000 is the search timeout in ms that onSetupStep compares against.
            searchTask = new WifiSearchTask(this, DeviceSetupTag.SEARCH_DEVICE_2, 10000);
            searchTask.setListener(this);
        }
        searching = true;
        if (searchTask != null && !searchTask.isRunning()) {
            searchTask.exec2(0, null, true, false, false, false);
        }
    }

    /**
     * Clearing searching before stopping makes any result already posted to the handler return
     * without action.
     */
    private void stopSearch() {
        searching = false;
        if (searchTask != null && searchTask.isRunning()) {
            searchTask.requestStop();
        }
    }

    /**
     * Ends the search when a step reports it is within 5 ms of the 10000 ms limit, returning true
     * without calling super; for example 9996 + 5 = 10001 ends it, while 9990 + 5 = 9995 does not.
     */
    @Override
    public boolean onSetupStep(DeviceSetupTag tag, Object data, long stepDurationMs) {
        if (tag == DeviceSetupTag.SEARCH_DEVICE_2) {
            if (stepDurationMs + 5 >= 10000) {
                this.dismissLoading();
                this.searching = false;
                return true;
            }
        } else if (tag == DeviceSetupTag.GET_DEVICE_LIST) {
            // A step from the list task starts the search with an empty list at once; the later
            // list result replaces devices, and its startSearch call returns early while the
            // search is running.
            this.devices = new ArrayList<>();
            this.startSearch();
        }
        return super.onSetupStep(tag, data, stepDurationMs);
    }

    @Override
    protected void init() {
        super.init();
        this.handler = new Handler();
        initViews();
    }

    @Override
    public void onSetupFinished(DeviceSetupTag tag, Object data, boolean isFinish) {
        super.onSetupFinished(tag, data, isFinish);
        if (tag == DeviceSetupTag.SEARCH_DEVICE_2) {
            if (handler == null || !searching) {
                return;
            }
            // Results are handled on the handler's thread one at a time; searching is checked
            // again inside because several results can be queued before the first one stops the
            // search.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    // An exception while converting or reading a result discards only that result,
                    // and the search continues.
                    try {
                        LanDeviceInfo dev = AddCommonDeviceActivity.convertToLanDevice(data);
                        if (dev == null) {
                            return;
                        }
                        // An ESee ID derived from the device ID replaces the one from the search
                        // when it is non-empty.
                        String eseeID = WifiUtils.toEseeId(dev.getDeviceID());
                        if (!TextUtils.isEmpty(eseeID)) {
                            // 更新 ESee ID
                            dev.setEseeId(eseeID);
                        }
                        // Only single-channel devices end the search; multi-channel results are
                        // skipped and the search keeps running.
                        if (dev.getChannelCount() == 1) {
                            // 单通道的设备
                            if (searching) {
                                stopSearch();
                                onDeviceFound(dev);
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
            });
        } else if (tag == DeviceSetupTag.GET_DEVICE_LIST) {
            // A null result leaves devices unset and starts no search.
            DeviceListInfo info = (DeviceListInfo) data;
            if (info != null) {
                devices = info.getList();
                if (devices == null) {
                    devices = new ArrayList<>();
                }
                this.startSearch();
            }
        }
    }

    /**
     * A failed list fetch still continues with an empty list, so the search runs without a
     * duplicate check; a failed search dismisses the loading dialog and clears searching.
     */
    @Override
    public void onSetupError(DeviceSetupTag tag, Object result) {
        super.onSetupError(tag, result);
        if (tag == DeviceSetupTag.SEARCH_DEVICE_2) {
            this.dismissLoading();
            this.searching = false;
        } else if (tag == DeviceSetupTag.GET_DEVICE_LIST) {
            this.devices = new ArrayList<>();
            this.startSearch();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        if (pendingStart != null) {
            pendingStart.start(this);
            pendingStart = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_device_type_feng_kang;
    }

    /**
     * Carries a deferred activity start from jumpToResult to onResume, where it receives the
     * resumed activity as context.
     */
    public interface ContextCallback {
        /**
         * 开启对应的Activity
         *
         * @param context activity
         */
        void start(Context context);
    }

}
