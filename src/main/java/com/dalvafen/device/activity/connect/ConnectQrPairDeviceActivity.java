/*
 * Drives the QR-pairing stage of adding a device: it gives setup tasks their arguments, shows the
 * reported percentage, and opens a success or failure screen when the flow ends. checkCustomResult
 * stores accepted progress in progress. onSetupStep reads that value to give up on the session-ID
 * query once it reaches 80. Navigation that arrives while the activity is paused is kept in
 * pendingResult and run by the next onResume. The session-ID query has its own error path: one
 * error code opens a timeout dialog instead of the failure screen, and sessionFailed stops that
 * query's later results from reaching the base class.
 */
package com.dalvafen.device.activity.connect;

import com.dalvafen.device.R;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.bumptech.glide.request.RequestOptions;
import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.google.gson.reflect.TypeToken;
import com.dalvafen.device.activity.common.AddDeviceFailedV2Activity;
import com.dalvafen.device.addlog.AddDeviceBaseV2Log;
import com.dalvafen.device.addlog.AddDeviceV2Log;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.log.DeviceLog;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.pojo.DeviceTempListInfo;
import com.dalvafen.device.task.TaskOptions;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.analytics.StatCache;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.network.AppPrefs;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.commonutils.weight.NumberTransferTextView;
import com.bravora.modulesrc.StringResourceIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConnectQrPairDeviceActivity extends BaseConnectDeviceActivity {
    private static final String TAG = ConnectQrPairDeviceActivity.class.getSimpleName();
    /**
     * True between onResume and onPause; finishSetupDelayed and restartSetupTask use it to
     * navigate at once or to defer.
     */
    private boolean resumed;
    /**
     * Holds at most one deferred navigation; a later finish or restart while paused replaces the
     * earlier one.
     */
    private ResultCallback pendingResult;
    /**
     * waitDialog is the exit confirmation and timeoutDialog the pairing-timeout notice; each is
     * built on first use, then reused, and released in onDestroy.
     */
    private MessageDialog waitDialog, timeoutDialog;
    /**
     * Millisecond timestamps that onPause uses to measure how long the screen was visible.
     */
    private long resumeTime12, pauseTime12;

    /**
     * Set by the first restartSetupTask call and never cleared here, so super's restart and the
     * failure screen run at most once per activity.
     */
    private volatile boolean setupFinished;
    /**
     * Latest progress stored by checkCustomResult; onSetupStep compares it with 80.
     */
    protected volatile int progress;

    /**
     * Remembers the Wi-Fi used by a non-temporary setup in a JSON map of SSID to password in the
     * "setting" preferences. An empty SSID saves nothing, and a repeated SSID replaces its
     * password, e.g. cached {"A":"x"} plus A with y gives {"A":"y"}.
     */
    private void saveWifiCredentials() {
        if (!setupInfo.isTemp()) {
            String ssid = setupInfo.getUserWifi().getSSID();
            String pwd = setupInfo.getUserWifi().getPassword();
            if (!TextUtils.isEmpty(ssid)) {
                Map<String, String> savedMaps = null;
                AppPrefs sp = new AppPrefs(this, "setting");


                String cacheWifi = sp.getCacheUseWifiMap();
                if (!TextUtils.isEmpty(cacheWifi)) {
                    // A stored string that parses to JSON null yields null, which is handled below
                    // along with an empty cache.
                    savedMaps = GsonUtils.getGson().fromJson(cacheWifi, new TypeToken<Map<String,
                            String>>() {
                    }.getType());
                }
                if (savedMaps == null) {
                    savedMaps = new HashMap<>();
                }
                savedMaps.put(ssid, pwd);
                sp.setCacheUseWifiMap(GsonUtils.getGson().toJson(savedMaps));
            }
        }
    }

    /**
     * For the session-ID query, true means the step is handled here. When the activity is closing,
     * tasks are released. When progress is 80 or more, the query is logged as failed and the flow
     * moves to the next task. Below 80 it returns false without asking super.
     */
    @Override
    public boolean onSetupStep(DeviceSetupTag tag, Object data, long cost) {
        if (tag == DeviceSetupTag.QUERY_ID_BY_SESSION) {
            if(isFinishing()||isDestroyed()){
                if (taskManager != null) {
                    taskManager.releaseTasks();
                }
                return true;
            }else if(progress>=80){
                DeviceLog.write(TAG, "run: " + tag + " [failed]," + " session id: " + setupInfo.getDeviceId(), Boolean.TRUE);
                sessionFailed = true;
                doNextTask();
                return true;
            }else {
                return false;
            }
        }
        return super.onSetupStep(tag, data, cost);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Both dialogs are dismissed after super and their references dropped, so a later show
        // call builds new ones.
        if (waitDialog != null) {
            if (waitDialog.isShowing()) {
                waitDialog.dismiss();
            }
            waitDialog = null;
        }
        if (timeoutDialog != null) {
            if (timeoutDialog.isShowing()) {
                timeoutDialog.dismiss();
            }
            timeoutDialog = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        resumed = false;
        // Adds whole seconds visible under stat key "9100"; the integer division rounds down, so
        // 2500 ms counts as 2.
        pauseTime12 = System.currentTimeMillis();
        long use = (pauseTime12 - resumeTime12) / 1000;
        StatCache.getInstance().addStat("9100", use);
    }

    @Override
    protected void onResume() {
        super.onResume();

        resumeTime12 = System.currentTimeMillis();
        resumed = true;

        // Runs navigation that arrived while paused, then clears it so it runs only once.
        if (pendingResult != null) {
            pendingResult.execute();
            pendingResult = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.g0;
    }


    @Override
    protected final void restartSetupTask(DeviceSetupTag tag, boolean finished) {
        if (waitDialog != null) {
            if (waitDialog.isShowing()) {
                waitDialog.dismiss();
            }
        }
        if (setupFinished) {
            return;
        }
        setupFinished = true;
        super.restartSetupTask(tag, finished);
        if (!resumed) {
            pendingResult = new ResultCallback() {
                @Override
                public void execute() {
                    setupInfo.setPrivateInfo(null);
                    Intent intent = new Intent(ConnectQrPairDeviceActivity.this,
                            AddDeviceFailedV2Activity.class);
                    intent.putExtra("INTENT_SETUP_INFO", setupInfo);
                    startActivityForResult(intent, 128);
                }
            };
        } else {
            setupInfo.setPrivateInfo(null);
            Intent intent = new Intent(ConnectQrPairDeviceActivity.this,
                    AddDeviceFailedV2Activity.class);
            intent.putExtra("INTENT_SETUP_INFO", setupInfo);
            startActivityForResult(intent, 128);
        }
    }

    @Override
    protected final void finishSetupDelayed() {
        if (waitDialog != null) {
            if (waitDialog.isShowing()) {
                waitDialog.dismiss();
            }
        }
        saveWifiCredentials();
        if (!resumed) {
            pendingResult = new ResultCallback() {
                @Override
                public void execute() {
                    setupInfo.setPrivateInfo(null);
                    IRouter builder = Router.build("com.dalvafen.device.activity.server" +
                            ".AddQrPairDeviceSuccessActivity");
                    builder.with("bundle_device_setup_info", setupInfo);
                    builder.with("bundle_local_mode", Boolean.FALSE);
                    builder.go(ConnectQrPairDeviceActivity.this);
                }
            };
        } else {
            setupInfo.setPrivateInfo(null);
            IRouter builder = Router.build("com.dalvafen.device.activity.server" +
                    ".AddQrPairDeviceSuccessActivity");
            builder.with("bundle_device_setup_info", setupInfo);
            builder.with("bundle_local_mode", Boolean.FALSE);
            builder.go(ConnectQrPairDeviceActivity.this);
        }
        super.finishSetupDelayed();
    }

    @Override
    protected int checkCustomResult(int result) {
        int process = 0;
        if(mProcessTv!=null){
            process = mProcessTv.getNumber();
        }

        progress = result;
        if (result == -1) {
            if(mProcessTv!=null){
                mProcessTv.setNumber(0);
            }
            progress = 0;
        } else {
            if (result > process) {
                if(mProcessTv!=null){
                    mProcessTv.setNumberWithAnim(result);
                }
            } else {
                progress = process;
                return process;
            }
        }
        return -1;
    }

    @Override
    protected void init() {
        super.init();
        getDefaultTimeoutHelper().setMaxProgress(99);
    }

    @Override
    protected void onPrepareHook() {
        super.onPrepareHook();

        setTitleText(getSourceString(StringResourceIds.titleRes));

        // Every view is null-checked because its binding is optional and can be absent from the
        // layout in use.
        if(mConnect1Tv!=null){
            mConnect1Tv.setText(StringResourceIds.connectStep1Res);
        }
        if(mConnect2Tv!=null){
            mConnect2Tv.setText(StringResourceIds.connectStep2Res);
        }
        if(mConnect3Tv!=null){
            mConnect3Tv.setText(StringResourceIds.connectStep3Res);
        }
        if(mPoint1Tv!=null){
            mPoint1Tv.setText(StringResourceIds.pointStep1Res);
        }
        if(mPoint2Tv!=null){
            mPoint2Tv.setText(StringResourceIds.pointStep2Res);
        }
        if(mPoint3Tv!=null){
            mPoint3Tv.setText(StringResourceIds.pointStep3Res);
        }
        if(mProcessTv!=null){
            mProcessTv.setNumber(0);
        }
        if(mUnitTv!=null){
            mUnitTv.setText("%");
        }

        // Loads the scanning animation as a GIF, caching the source data on disk and
        // center-cropping it into the view.
        if(mScanIv!=null){
            com.bumptech.glide.Glide.with(this)
                    .asGif()
                    .load(R.mipmap.m0)
                    .apply(new RequestOptions().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA).centerCrop())
                    .into(mScanIv);
        }
    }

    @Override
    public void onSetupFinished(DeviceSetupTag tag, Object data, boolean successful) {
        if (tag == DeviceSetupTag.QUERY_ID_BY_SESSION) {
            if (data != null) {
                setupInfo = (DeviceSetupInfo) data;
            }

            if (sessionFailed) {
                return;
            } else {
                sessionFailed = false;
            }
        }
        super.onSetupFinished(tag, data, successful);
    }

    @Override
    protected void uploadSetupStatistics(int result) {
        if (result == 0) {
            super.uploadSetupStatistics(result);
        } else {
            if (setupInfo != null) {
                try {
                    AddDeviceBaseV2Log log = AddDeviceBaseV2Log.getCurrent();
                    if (log == null) {
                        log = new AddDeviceV2Log();
                    }
                    log.setAddType(deviceType);
                    log.setDeviceId(setupInfo.getEseeId());
                    log.setResult(result);
                } catch (Exception ignore) {}
            }
        }
    }

    @Override
    protected void prepareTask(DeviceSetupTag tag, TaskOptions options) {
        if (tag == DeviceSetupTag.QUERY_ID_BY_SESSION) {
            options.args = new Object[]{token, setupInfo, 5000L};
        } else if (tag == DeviceSetupTag.SEARCH_DEVICE_ON_SERVER) {
            if (DeviceListManager.getInstance() != null) {
                DeviceTempListInfo tempInfo = new DeviceTempListInfo();
                List<DeviceInfo> list = new ArrayList<>();
                // The snapshot leaves out wrappers flagged by either device-kind check and those
                // without DeviceInfo; the count is the size of the kept list, and the time is now.
                for (DeviceWrapper wrapper : DeviceListManager.getInstance().getDeviceList()) {
                    if (!wrapper.isIPDDNSDev()&&!wrapper.isTuyaDevice()) {
                        DeviceInfo deviceInfo = wrapper.getInfo();
                        if (deviceInfo != null) {
                            list.add(deviceInfo);
                        }
                    }
                }
                tempInfo.setList(list);
                tempInfo.setCount(list.size());
                tempInfo.setGotTime(System.currentTimeMillis());
                setupInfo.setDeviceList(tempInfo);
            }
            options.args = new Object[]{token, setupInfo, Boolean.FALSE, Boolean.TRUE};
        }else if (DeviceSetupTag.GENERATE_PAIR_QRCODE == tag) {
            options.checked = true;
        } else {
            super.prepareTask(tag, options);
        }
    }

    @Override
    protected void showExitConfirm() {
        if (waitDialog == null) {
            waitDialog = new MessageDialog(this);
            waitDialog.show();
            waitDialog.messageView.setText(StringResourceIds.exitMessageRes);
            waitDialog.setMessageMargins(15, 55, 15, 56);
            waitDialog.rightButton.setText(StringResourceIds.rightButtonRes);
            waitDialog.leftButton.setText(StringResourceIds.leftButtonRes);
            waitDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void confirm(View v) {
                    backToFirstActivity(false);
                }

                @Override
                public void cancel(View v) {

                }

                @Override
                public void onDismiss2(boolean clicked) {

                }
            });
        }
        // Shows the existing dialog again instead of creating a second one.
        if (!waitDialog.isShowing()) {
            waitDialog.show();
        }
    }

    @Override
    public void onSetupError(DeviceSetupTag tag, Object data) {
        if (tag == DeviceSetupTag.QUERY_ID_BY_SESSION) {
            if(isFinishing()||isDestroyed()){
                return;
            }

            try {
                if(data!=null){
                    int code = (int) data;
                    if(code==3803){
                        sessionFailed = true;
                        taskManager.releaseTasks();
                        stopTimeout();
                        showPairTimeoutDialog();
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            restartSetupTask(tag, false);
        } else {
            super.onSetupError(tag, data);
        }
    }

    /**
     * Builds the dialog once, but sets the listener on every call. Confirm closes it and routes to
     * the main screen with "from" 10; cancel and dismiss only close it.
     */
    protected void showPairTimeoutDialog(){
        if (timeoutDialog == null) {
            timeoutDialog = new MessageDialog(this);
            timeoutDialog.show();
            timeoutDialog.useSingleButton();
            timeoutDialog.setMessageMargins(-1, 15, -1, -1);
            timeoutDialog.rightButton.setText(StringResourceIds.timeoutTitleRes);
            timeoutDialog.titleView.setVisibility(View.VISIBLE);
            timeoutDialog.titleView.setTextSize(17);
            timeoutDialog.titleView.setTypeface(Typeface.DEFAULT_BOLD);
            timeoutDialog.setTitleTopMargin(30);
            timeoutDialog.titleView.setText(getSourceString(StringResourceIds.timeoutButtonRes)+"(1000)");
            timeoutDialog.messageView.setText(StringResourceIds.timeoutMessageRes);
        }
        timeoutDialog.setListener(new MessageDialog.DialogListener() {
            @Override
            public void confirm(View v) {
                if (timeoutDialog.isShowing()) {
                    timeoutDialog.dismiss();
                }
                IRouter builder = Router.build("com.bravora.modulemain.mvpdisplay.activity" +
                        ".X35MainActivity");
                builder.with("from", 10);
                // Clear the activities above the main screen if it is already in the stack
                builder.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                builder.go(ConnectQrPairDeviceActivity.this);
            }

            @Override
            public void cancel(View v) {
                if (timeoutDialog.isShowing()) {
                    timeoutDialog.dismiss();
                }
            }

            @Override
            public void onDismiss2(boolean clicked) {
                if (timeoutDialog.isShowing()) {
                    timeoutDialog.dismiss();
                }
            }
        });
        if (!timeoutDialog.isShowing()) {
            timeoutDialog.show();
        }
    }


    /**
     * Optional bindings: a layout without these views leaves them null, which is why every use is
     * null-checked.
     */
    @BindView(3222)
    @Nullable
    TextView mConnect1Tv;
    @BindView(3223)
    @Nullable
    TextView mConnect2Tv;
    @BindView(3224)
    @Nullable
    TextView mConnect3Tv;
    @BindView(3934)
    @Nullable
    ImageView mScanIv;
    @BindView(3818)
    @Nullable
    NumberTransferTextView mProcessTv;
    @BindView(4221)
    @Nullable
    TextView mUnitTv;
    @BindView(3811)
    @Nullable
    TextView mPoint1Tv;
    @BindView(3812)
    @Nullable
    TextView mPoint2Tv;
    @BindView(3813)
    @Nullable
    TextView mPoint3Tv;

    /**
     * Set when the session-ID query is given up, either through progress or through the timeout
     * code; onSetupFinished then drops that query's result.
     */
    private boolean sessionFailed;

    /**
     * Deferred navigation, run once by onResume.
     */
    public interface ResultCallback {
        void execute();
    }
}
