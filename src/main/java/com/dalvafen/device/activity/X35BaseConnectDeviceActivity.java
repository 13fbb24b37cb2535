/*
 * Drives a device setup screen on top of the base connect activity. A number-animating text view
 * reports progress, and each value recolors four progress bars and three step icons and labels.
 * Setup steps report back through onSetupStep, where a total cost of 180000 ms or a password-step
 * report sends setup to failure or on to the next task. Success or failure ends by opening the
 * device-name or config-failed screen with the setup info, but only while the activity is resumed;
 * otherwise the launch is stored as a pending action and run on the next onResume. Step costs for
 * Wi-Fi, time zone and P2P are pushed to StatsRecorder as extras.
 */
package com.dalvafen.device.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.dalvafen.bussiness.util.WifiUtils;
import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.connect.BaseConnectDeviceActivity;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.addlog.AddDeviceBaseV2Log;
import com.dalvafen.device.addlog.AddDeviceV3Log;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.pojo.PreConnectHelper;
import com.dalvafen.device.task.TaskOptions;
import com.dalvafen.device.task.TaskStateHelper;
import com.dalvafen.device.log.DeviceLog;
import com.dalvafen.modulelist.devices.StatsRecorder;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.network.AppPrefs;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.commonutils.weight.CirclePercentView;
import com.bravora.commonutils.weight.NumberTransferTextView;
import com.bravora.modulesrc.StringResourceIds;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class X35BaseConnectDeviceActivity extends BaseConnectDeviceActivity {

    /**
     * Deferred screen launch; onResume calls it once with this activity as the context and then
     * clears it.
     */
    public interface PendingContextAction {
        void onReady(Context context);
    }

    /**
     * Filled in by X35BaseConnectDeviceActivity_ViewBinding, which looks up each matching R id and
     * fails if the view is absent.
     */
    @BindView(R2.id.f6)
    NumberTransferTextView mProgressNttv;
    @BindView(R2.id.e6)
    CirclePercentView mProgressCpv;
    @BindView(R2.id.c7)
    TextView mRemindTv;
    @BindView(R2.id.e5)
    TextView mNetworkTv;

    @BindView(R2.id.z8)
    LinearLayout mStepLayout;
    @BindView(R2.id.r8)
    ImageView mStep1Iv;
    @BindView(R2.id.t8)
    ImageView mStep2Iv;
    @BindView(R2.id.v8)
    ImageView mStep3Iv;
    @BindView(R2.id.s8)
    TextView mStep1Tv;
    @BindView(R2.id.u8)
    TextView mStep2Tv;
    @BindView(R2.id.w8)
    TextView mStep3Tv;
    /**
     * Four bar segments recolored by updateStepViews: all unfilled at progress 0 or 1, the first
     * two filled at 50 to 99, and all four at 100 or more.
     */
    @BindView(R2.id.Y5)
    View mProgress25V;
    @BindView(R2.id.Z5)
    View mProgress50V;
    @BindView(R2.id.a6)
    View mProgress75V;
    @BindView(R2.id.X5)
    View mProgress100V;
    /**
     * Only one launch can wait here; a later assignment replaces an earlier one, and onResume
     * clears it after running it.
     */
    private PendingContextAction pendingAction;
    /**
     * Exit dialog, created lazily in showExitConfirm and reused; dismissed when setup finishes or
     * fails and released in onDestroy.
     */
    private MessageDialog progressDialog;

    /**
     * True between onResume and onPause; decides whether a result screen starts now or is
     * deferred.
     */
    private boolean resumed;

    @Override
    protected int getLayoutId() {
        return R.layout.V0;
    }

    @Override
    protected void init() {
        super.init();
        // Set before any progress is shown, so every value the text view emits also updates the
        // step views and the ring.
        bindProgressCallback();

        setODMColor(null);
        // Starts in the first-step look, with the bars unfilled and the step-one icon spinning.
        updateStepViews(0);
    }

    @Override
    protected void onPrepareHook() {

        mRemindTv.setText(StringResourceIds.CONNECT_REMIND);
    }

    private void bindProgressCallback() {
        mProgressNttv.setValueCallback(progress -> updateProgress(progress));
    }

    private void updateProgress(int progress) {
        updateStepViews(progress);
        mProgressCpv.setProgress(progress);
    }

    /**
     * Maps progress to one of three looks by threshold, checked in order: at most 1 is step one,
     * 100 or more is step three, and 50 to 99 is step two. Values from 2 to 49 match no branch and
     * leave the views as they were. For example, 60 fills the first two bars, highlights step two
     * and stops the spin.
     */
    protected void updateStepViews(int progress) {
        if (progress <= 1) {
            mProgress25V.setBackgroundColor(getResources().getColor(R.color.s));
            mProgress50V.setBackgroundColor(getResources().getColor(R.color.s));
            mProgress75V.setBackgroundColor(getResources().getColor(R.color.s));
            mProgress100V.setBackgroundColor(getResources().getColor(R.color.s));

            mStep1Tv.setTextColor(getResources().getColor(R.color.m));
            mStep2Tv.setTextColor(getResources().getColor(R.color.C));
            mStep3Tv.setTextColor(getResources().getColor(R.color.C));

            mStep1Iv.setImageResource(R.mipmap.j);
            mStep2Iv.setImageResource(R.mipmap.f);
            mStep3Iv.setImageResource(R.mipmap.h);

            // Keeps repeated calls at low progress from restarting the spin each time.
            if (mStep1Iv.getAnimation() == null) {
                // One full turn about the icon's center every 1500 ms, repeated until a later
                // branch clears it.
                RotateAnimation rotateAnimation= new RotateAnimation(0, 359,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF , 0.5f);
                rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
                rotateAnimation.setDuration(1500);
                mStep1Iv.startAnimation(rotateAnimation);
            }

            return;
        }

        if (progress >= 100) {
            mProgress25V.setBackgroundColor(getResources().getColor(R.color.m));
            mProgress50V.setBackgroundColor(getResources().getColor(R.color.m));
            mProgress75V.setBackgroundColor(getResources().getColor(R.color.m));
            mProgress100V.setBackgroundColor(getResources().getColor(R.color.m));

            mStep1Tv.setTextColor(getResources().getColor(R.color.C));
            mStep2Tv.setTextColor(getResources().getColor(R.color.C));
            mStep3Tv.setTextColor(getResources().getColor(R.color.m));

            // Stops the step-one spin before the finished icons are swapped in.
            mStep1Iv.clearAnimation();
            mStep1Iv.setImageResource(R.mipmap.k);
            mStep2Iv.setImageResource(R.mipmap.g);
            mStep3Iv.setImageResource(R.mipmap.i);

            return;
        }

        if (progress >= 50) {
            mProgress25V.setBackgroundColor(getResources().getColor(R.color.m));
            mProgress50V.setBackgroundColor(getResources().getColor(R.color.m));
            mProgress75V.setBackgroundColor(getResources().getColor(R.color.s));
            mProgress100V.setBackgroundColor(getResources().getColor(R.color.s));

            mStep1Tv.setTextColor(getResources().getColor(R.color.C));
            mStep2Tv.setTextColor(getResources().getColor(R.color.m));
            mStep3Tv.setTextColor(getResources().getColor(R.color.C));

            mStep1Iv.clearAnimation();
            mStep1Iv.setImageResource(R.mipmap.k);
            mStep2Iv.setImageResource(R.mipmap.g);
            mStep3Iv.setImageResource(R.mipmap.h);

            return;
        }
    }

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.y);
    }

    /**
     * Returning true skips the base class handling of the step; only unmatched steps reach super.
     */
    @Override
    public boolean onSetupStep(DeviceSetupTag tag, Object data, long cost) {
        if (taskManager != null) {
            // Sum of all recorded step costs, checked on every step report regardless of which
            // step sent it.
            long sumCost = taskManager.sumCosts();

            //X35 综合超时3分钟
            if (sumCost >= 180000) {
                // Handled as a timeout: restartSetupTask logs it and sends the user to the failed
                // screen.
                restartSetupTask(tag, true);
                return true;
            }
        }

        // A password-step report is logged as a timeout, the pending password is cleared and setup
        // moves on instead of failing.
        if (DeviceSetupTag.SET_PWD_TO_DEVICE == tag) {
            setupInfo.setPasswordNeedToSet("");
            DeviceLog.log("X35ConnectDevActivity", "修改设备密码超时：" + cost, Boolean.TRUE);

            // runOnUiThread runs the next task at once when already on the main thread and posts
            // it otherwise.
            runOnUiThread(this::doNextTask);

            return true;
        }

        return super.onSetupStep(tag, data, cost);
    }

    @Override
    protected void restartSetupTask(DeviceSetupTag step, boolean logTimeout) {
        logTimeout(step, logTimeout);
        super.restartSetupTask(step, logTimeout);

        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // Marked failed before the setup info is handed to the failed screen.
        setupInfo.configFailed();

        if (resumed) {
            Intent intent = new Intent(this, X35ConfigFailedActivity.class);
            intent.putExtra("INTENT_SETUP_INFO", setupInfo);
            startActivity(intent);
        } else {
            pendingAction = this::openConfigFailedActivity;
        }
    }

    /**
     * Appends a step entry to the current add-device log, creating an AddDeviceV3Log when none is
     * current. For example, SET_PWD_TO_DEVICE with true writes [SET_PWD_TO_DEVICE timeout:true].
     */
    protected void logTimeout(DeviceSetupTag step, boolean logTimeout) {
        AddDeviceBaseV2Log log = AddDeviceBaseV2Log.getCurrent();
        if (log == null) {
            log = new AddDeviceV3Log();
        }
        log.msg("[" + step.name() + " timeout:" + logTimeout + "]");
    }

    /**
     * Same failure steps as restartSetupTask, but calls the base restart directly so this class's
     * override does not also launch the default failed screen; the caller's intent, such as one
     * from buildFailedIntent, is launched instead.
     */
    protected void onConfigFailedWithIntent(DeviceSetupTag step, boolean logTimeout, Intent intent) {
        logTimeout(step, logTimeout);
        super.restartSetupTask(step, logTimeout);

        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        setupInfo.configFailed();

        if (resumed) {
            startActivity(intent);
        } else {
            // The intent is captured in the lambda and started on the next resume.
            pendingAction = context -> startIntent(intent, context);
        }
    }

    private void startIntent(Intent intent, Context context) {
        startActivity(intent);
    }

    /**
     * Failed-screen intent carrying the setup info plus an error message under error_msg.
     */
    protected Intent buildFailedIntent(String errorCodeTips) {
        Intent intent = new Intent(this, X35ConfigFailedActivity.class);
        intent.putExtra("INTENT_SETUP_INFO", setupInfo);
        intent.putExtra("error_msg", errorCodeTips);

        return intent;
    }


    @Override
    protected void finishSetupDelayed() {
        super.finishSetupDelayed();

        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        saveWifiPassword();

        if (resumed) {
            Intent intent = new Intent(this, X35DeviceNameActivity.class);
            intent.putExtra("INTENT_SETUP_INFO", setupInfo);
            startActivity(intent);
        } else {
            pendingAction = this::openDeviceNameActivity;
        }
    }

    /**
     * Merges the user's Wi-Fi into a JSON map of SSID to password kept in the setting preferences,
     * skipped for temp setups or an empty SSID. No stored string, or one that parses to null,
     * starts a new map. An SSID already present has its password overwritten: a stored home=a plus
     * home/b becomes home=b.
     */
    private void saveWifiPassword() {
        if (!setupInfo.isTemp()) {
            // 保存WiFi账号密码
            String ssid = setupInfo.getUserWifi().getSSID();
            String password = setupInfo.getUserWifi().getPassword();
            if (!TextUtils.isEmpty(ssid)) {
                AppPrefs preferences = new AppPrefs(this, "setting");

                Map<String, String> map = null;

                String useWifi = preferences.getCacheUseWifiMap();
                if (!TextUtils.isEmpty(useWifi)) {
                    map = GsonUtils.getGson().fromJson(useWifi, new TypeToken<Map<String, String>>(){}.getType());
                }

                if (map == null) {
                    map = new HashMap<>();
                }

                map.put(ssid, password);
                preferences.setCacheUseWifiMap(GsonUtils.getGson().toJson(map));
            }
        }
    }

    /**
     * Deferred form of the success launch, run from onResume.
     */
    private void openDeviceNameActivity(Context context) {
        Intent intent = new Intent(context, X35DeviceNameActivity.class);
        intent.putExtra("INTENT_SETUP_INFO", setupInfo);
        startActivity(intent);
    }

    /**
     * Deferred form of the default failure launch, run from onResume.
     */
    private void openConfigFailedActivity(Context context) {
        Intent intent = new Intent(context, X35ConfigFailedActivity.class);
        intent.putExtra("INTENT_SETUP_INFO", setupInfo);
        startActivity(intent);
    }

    @OnClick(R2.id.X)
    protected void onClickCancel(View view) {
        onBackPressed();
    }


    @Override
    protected void showExitConfirm() {
        if (progressDialog == null) {
            progressDialog = new MessageDialog(this);
            progressDialog.show();
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.messageView.setText(StringResourceIds.EXIT_DIALOG_MESSAGE);
            progressDialog.leftButton.setText(StringResourceIds.EXIT_DIALOG_CANCEL);
            progressDialog.rightButton.setText(StringResourceIds.EXIT_DIALOG_CONFIRM);
            progressDialog.rightButton.setTextColor(getResources().getColor(R.color.q));
            progressDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void onDismiss2(boolean clicked) {

                }

                @Override
                public void cancel(View view) {
                    progressDialog.dismiss();
                }

                @Override
                public void confirm(View view) {
                    retryConnect();
                }
            });
        }
        // On later calls this only reopens the existing dialog if it is hidden.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Confirm action of the exit dialog; leaves setup through backToMainWithResult and is
     * protected so a subclass can change it.
     */
    protected void retryConnect() {
        backToMainWithResult(1, false, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the progress callback so a late value does not reach views of a destroyed
        // activity.
        mProgressNttv.setValueCallback(null);

        if (null != progressDialog) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Nulled so a later showExitConfirm would build a fresh dialog.
            progressDialog = null;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared first so results arriving while paused are deferred.
        resumed = false;
        pauseTime = System.currentTimeMillis();
        // Seconds visible since the last resume, truncated by integer division: 4500 ms gives 4.
        StatsRecorder.getInstance().logEnd("2009/1/1", (pauseTime - resumeTime) / 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();

        resumed = true;
        resumeTime = System.currentTimeMillis();

        // Runs a launch deferred while paused, then clears it so it runs only once.
        if (null != pendingAction) {
            pendingAction.onReady(this);
            pendingAction = null;
        }
    }

    @Override
    protected boolean doNextTask() {
        // A next task posted from onSetupStep can arrive after finish; it is refused here with
        // false.
        if (isFinishing()) {
            return false;
        }

        return super.doNextTask();
    }

    @Override
    protected void prepareTask(DeviceSetupTag task, TaskOptions taskOptions) {

        // X35 强制修改设备密码
        if (DeviceSetupTag.SET_PWD_TO_DEVICE == task) {
            if (null != setupInfo && setupInfo.shouldResetPassword()) {
                String pwd = setupInfo.getPasswordNeedToSet();

                // A password already chosen is kept; an empty one, as left by a password-step
                // report, gets a new random value built from the device id.
                if (TextUtils.isEmpty(pwd)) {
                    pwd = WifiUtils.createRandomPassword(setupInfo.getEseeId(), 10, true);
                }

                DeviceLog.log("X35ConnectDevActivity", "修改设备密码：" + task, Boolean.TRUE);
                setupInfo.setPasswordNeedToSet(pwd);

                taskOptions.args = new Object[] { setupInfo };
            } else {
                taskOptions.checked = true;
            }
        } else {
            super.prepareTask(task, taskOptions);
        }
    }


    @Override
    protected void uploadSetupStatistics(int result) {
        if (setupInfo == null) {
            return;
        }
        try {
            String productId = setupInfo.getEseeId();
            Enum timeZoneState = taskManager.getStateOf(DeviceSetupTag.SET_TIMEZONE_FOR_DEVICE);
            AddDeviceBaseV2Log addDeviceBaseV2Log = AddDeviceBaseV2Log.getCurrent();
            if (addDeviceBaseV2Log == null) {
                addDeviceBaseV2Log = new AddDeviceV3Log();
            }
            addDeviceBaseV2Log.setAddType(deviceType);
            addDeviceBaseV2Log.setDeviceId(productId);
            addDeviceBaseV2Log.setResult(result);

            long timezoneCost = taskManager.getCostOf(DeviceSetupTag.SET_TIMEZONE_FOR_DEVICE);
            long costOfWifi = taskManager.getCostOf(DeviceSetupTag.SEND_WIFI_INFO_TO_DEVICE);

            PreConnectHelper preConnect = setupInfo.getConnectHelper();
            if (costOfWifi > 0) {
                JSONObject extra = new JSONObject();
                extra.put("I", "WIFI");
                extra.put("D", costOfWifi);
                extra.put("R", result);
                StatsRecorder.getInstance().addExtra(extra);
            }

            if (timezoneCost > 0) {
                // Success is judged by comparing state names as strings with
                // TaskStateHelper.VCON.GOT.
                boolean success = TaskStateHelper.VCON.GOT.toString().equals(timeZoneState.toString());
                JSONObject extra = new JSONObject();
                extra.put("I", "Timezone");
                extra.put("D", timezoneCost);
                extra.put("R", success ? 1 : 0);
                StatsRecorder.getInstance().addExtra(extra);
            }

            if (preConnect != null) {
                long p2pCost = taskManager.getCostOf(DeviceSetupTag.CONNECT_DEVICE_2);
                boolean preConnected = preConnect.isPreConnected();
                if (p2pCost > 0) {
                    JSONObject extra = new JSONObject();
                    extra.put("I", "P2P");
                    extra.put("D", p2pCost);
                    // R here records whether the device was pre-connected, not whether setup
                    // succeeded.
                    extra.put("R", preConnected ? 1 : 0);
                    StatsRecorder.getInstance().addExtra(extra);
                }
            }

            if (setupInfo.hasThirdDeviceInfo() && "3".equals(setupInfo.getThirdDeviceInfo().getThirdChannel())) {
                addDeviceBaseV2Log.setThirdType(2);
            }
        } catch (Exception ignored) {
        }
    }

}
