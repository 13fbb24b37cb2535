/*
 * Runs the second-version LAN discovery screen: a 60-second search with an on-screen countdown, an
 * empty-result panel with a retry button, and a device list whose taps lead into setup. Tapping an
 * online device builds a DeviceSetupInfo from the scanned LanDeviceInfo. For a lone device on
 * Wi-Fi it then goes to Wi-Fi configuration or the pairing-success screen; otherwise it runs
 * ConnectDeviceTask when isFnkStyle is set, or hands the id to AddIDDeviceActivity. The connect
 * callbacks and the password dialog share pwdSubmitted, so a -24 error first asks for a password
 * and, after one is committed, reports it as wrong. Timestamps taken at resume, retry, empty panel
 * and first result feed three duration stats, with onPause choosing which to send.
 */
package com.dalvafen.device.activity.discover;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalvafen.bussiness.util.WifiUtils;
import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.X35ConfigWifiActivity;
import com.dalvafen.device.activity.server.AddIDDeviceActivity;
import com.dalvafen.device.activity.server.AddQrPairDeviceSuccessActivity;
import com.dalvafen.device.adapter.DeviceScanLanRecyclerAdapter;
import com.dalvafen.device.callback.DeviceSetupCallback;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.dev.DeviceType;
import com.dalvafen.device.dev.UIUpgrade;
import com.dalvafen.device.dialog.DevicePwdDialog;
import com.dalvafen.device.helper.DeviceSetupHelper;
import com.dalvafen.device.addlog.AddDeviceBaseV2Log;
import com.dalvafen.device.addlog.AddDeviceV3Log;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.pojo.LanDeviceInfo;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.device.task.setup.ConnectDeviceTask;
import com.dalvafen.modulelist.analytics.StatCache;
import com.dalvafen.modulelist.devices.StatsRecorder;
import com.bravora.commonutils.decoration.CommonItemDecoration;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.commonutils.odm.round2.JAMe;
import com.bravora.modulesrc.StringResourceIds;

/**
 * Uses mAdapter, mRecyclerView, mSetupInfo, mLoadingIv, mAddDeviceTv and mListLl, which are not
 * declared here, and overrides the parent's hooks to add the countdown, the searching and empty
 * panels, and the connect flow.
 */
public class AddLanDeviceActivityV2 extends AddLanDeviceActivity {

    /**
     * These views are assigned by AddLanDeviceActivityV2_ViewBinding and set back to null by its
     * unbind, so they are only usable between binding and unbinding.
     */
    @BindView(R2.id.tv_tips_1)
    TextView mTvTips1;
    @BindView(R2.id.tv_tips_2)
    TextView mTvTips2;
    @BindView(R2.id.tv_tips_3)
    TextView mTvTips3;
    @BindView(R2.id.tv_search_countdown)
    TextView mTvSearchCountdown;
    @BindView(R2.id.root_searching)
    ConstraintLayout mSearchingRootView;
    @BindView(R2.id.root_empty)
    ConstraintLayout mEmptyRootView;
    @BindView(R2.id.btn_retry)
    Button mBtnRetry;
    @BindView(R2.id.iv_tips_loading)
    ImageView mSearchingTipsLoadingIv;

    /**
     * Created on the first startCountdown and reused by every retry; cancelled and dropped in
     * onDestroy.
     */
    private CountDownTimer countdownTimer;
    private long searchStartTime;
    /**
     * Set by markEmptyShown, both when the empty panel appears and when the first result replaces
     * the searching panel; 0 means neither has happened yet, which onPause checks.
     */
    private long emptyShownTime;
    private long retryClickTime;
    /**
     * True after a search produced results while the searching panel was visible, false after one
     * ended empty; onPause uses it to choose which duration to report.
     */
    private boolean searchDone = false;
    private long remainingMillis;
    private long searchFinishTime;

    private boolean isFnkStyle;
    private DevicePwdDialog pwdDialog;
    /**
     * True from a password commit until the next connect outcome, so a -24 error then counts as a
     * wrong password rather than a prompt.
     */
    private boolean pwdSubmitted;

    private BaseTask connectTask;

    /**
     * Left empty; the empty panel is shown by the countdown's onFinish instead.
     */
    @Override
    protected void onEmptyHook() {

    }

    /**
     * Reports whole seconds from the empty panel (or first result) to now, truncated by integer
     * division: 12,900 ms gives 12. Called from the retry button and from onPause.
     */
    private void reportRetryDuration() {
        retryClickTime = System.currentTimeMillis();
        long duration = (retryClickTime - emptyShownTime) / 1000;
        StatCache.getInstance().addStat("4040", duration);
        StatsRecorder.getInstance().logEnd("2022/1/1", duration);
    }

    private void initAdapter() {
        mAdapter = new DeviceScanLanRecyclerAdapter(this);
        mAdapter.setOnItemClickListener(this);
    }

    /**
     * Measures from emptyShownTime, which onSetupSuccess set when the first result arrived, so
     * this is the time spent on the result list before pausing.
     */
    private void reportSearchDuration() {
        searchFinishTime = System.currentTimeMillis();
        long duration = (searchFinishTime - emptyShownTime) / 1000;
        StatCache.getInstance().addStat("4060", duration);
        StatsRecorder.getInstance().logEnd("2021/1/2", duration);
    }

    /**
     * Records the moment the search ended, which becomes the baseline for the two reports above,
     * and reports the seconds since searchStartTime (the last resume or retry).
     */
    private void markEmptyShown() {
        emptyShownTime = System.currentTimeMillis();
        long duration = (emptyShownTime - searchStartTime) / 1000;
        StatCache.getInstance().addStat("4020", duration);
        StatsRecorder.getInstance().logEnd("2020/1/1", duration);
    }

    /**
     * Stores the value before the sign check. The text shows whole seconds only while the
     * searching panel is visible: 59,400 ms shows "59s".
     */
    private void updateCountdown(long millisUntilFinished) {
        remainingMillis = millisUntilFinished;
        if (millisUntilFinished < 0) {
            return;
        }
        if (mSearchingRootView.getVisibility() == View.VISIBLE) {
            if (!isFinishing()) {
                mTvSearchCountdown.setText(remainingMillis / 1000 +"s");
            }
        }
    }

    /**
     * Builds the dialog once and keeps it; later calls only show it again if it is hidden. The
     * dialog's own views are styled after the first show().
     */
    private void showPwdDialog() {
        if (pwdDialog == null) {
            pwdDialog = new DevicePwdDialog(this);
            pwdDialog.show();
            pwdDialog.setCancelable(false);
            pwdDialog.setCanceledOnTouchOutside(false);
            pwdDialog.mTitleTv.setText(StringResourceIds.PWD_DIALOG_TITLE);
            pwdDialog.mSubTitleTv.setText(StringResourceIds.PWD_DIALOG_SUBTITLE);
            pwdDialog.mSubTitleTv.setVisibility(View.VISIBLE);

            // setMargins takes raw pixels, so the 15 margins are not scaled for screen density.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(15, 15, 15, 0);
            pwdDialog.mSubTitleTv.setLayoutParams(lp);
            pwdDialog.mSubTitleTv.setGravity(Gravity.CENTER);

            pwdDialog.mPwdEt.setHint("");
            pwdDialog.mCommitBtn.setTextColor(getResources().getColor(R.color.dialog_commit_text));
            // A commit goes to onPwdCommitted, which stores the password and reconnects.
            pwdDialog.setOnCommitListener((username, password) -> {
                onPwdCommitted(username, password);
            });
            pwdDialog.mCancelBtn.setVisibility(View.VISIBLE);
            pwdDialog.mCancelBtn.setTextColor(getResources().getColor(R.color.dialog_cancel_text));
            // Cancel only dismisses the dialog; pwdSubmitted and the connect task are left as they
            // are.
            pwdDialog.mCancelBtn.setOnClickListener(view -> {
                onPwdCancelled(view);
            });
            pwdDialog.mCommitBtn.setBackgroundResource(R.drawable.dialog_commit_bg);
        }
        if (!pwdDialog.isShowing()) {
            pwdDialog.show();
        }
    }

    /**
     * Shows "60s" at once, before the first tick arrives; CountDownTimer.start() restarts from the
     * full 60,000 ms even on the reused timer, ticking every 1,000 ms.
     */
    private void startCountdown() {
        updateCountdown(60000);
        if(countdownTimer == null){
            countdownTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    updateCountdown(millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    if (isFinishing()) {
                        return;
                    }
                    stopSearch();
                    mLoadingIv.setVisibility(View.GONE);
                    mAddDeviceTv.setText(StringResourceIds.SEARCH_FINISHED);
                    // The empty panel appears only when nothing was found; clearing searchDone
                    // makes onPause report the retry duration.
                    if (mAdapter.isEmpty()) {
                        mSearchingRootView.setVisibility(View.GONE);
                        mEmptyRootView.setVisibility(View.VISIBLE);
                        markEmptyShown();
                        searchDone = false;
                    }
                }
            };
        }
        countdownTimer.start();
    }

    private void setupViews() {
        mTvTips1.setText(StringResourceIds.EMPTY_TIPS_1);
        mTvTips2.setText(StringResourceIds.EMPTY_TIPS_2);
        // Retry logs the click, reports how long the empty panel was up, then resets
        // searchStartTime so the next markEmptyShown measures from this retry.
        mBtnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatsRecorder.getInstance().addLog("2022/1/2");
                reportRetryDuration();
                searchStartTime = System.currentTimeMillis();
                startSearch();
            }
        });
        mSearchingTipsLoadingIv.startAnimation(AnimationUtils.loadAnimation(this, R.anim.loading_rotate));

        // 去除 item decoration
        for (int i = 0; i < mRecyclerView.getItemDecorationCount(); i++) {
            RecyclerView.ItemDecoration decoration = mRecyclerView.getItemDecorationAt(i);
            if (decoration != null && decoration instanceof CommonItemDecoration) {
                mRecyclerView.removeItemDecoration(decoration);
                i--;
            }
        }
        // Needs mAdapter, so init runs initAdapter before this method.
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setUIUpgrade(UIUpgrade.LevelV2);
        if (ListConstants.X35_STYLE_ENABLED) {
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.lan_list_bg));
        }
    }

    /**
     * Stops a running attempt before starting a new one so only one runs; does nothing if
     * initConnectTask has not run or onDestroy has released the task.
     */
    private void startConnectTask() {
        if (connectTask != null) {
            if (connectTask.isRunning()) {
                connectTask.requestStop();
            }
            connectTask.exec(0L, mSetupInfo, Boolean.valueOf(false), Boolean.valueOf(true));
            showLoadingDialog(false);
        }
    }

    /**
     * Any exception while reading the config leaves isFnkStyle at false, its default.
     */
    private void initFnkStyle() {
        try {
            JAMe jaMe = generalConfig.getJaMe();
            if (jaMe != null) {
                isFnkStyle = jaMe.isFNKStyle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initConnectTask() {
        connectTask = new ConnectDeviceTask(this, DeviceSetupTag.CONNECT_DEVICE_2, 5000);
        connectTask.setListener(new DeviceSetupCallback() {
            // Returning true only once cost reaches the limit; the task's use of this value is
            // defined in BaseTask.
            @Override
            public boolean onSetupStep(DeviceSetupTag tag, Object extra, long cost) {
                boolean res = false;
                // Gives up once cost reaches 15000. Clearing pwdSubmitted lets a later -24 error
                // open the dialog again instead of reporting a wrong password.
                if (cost >= 15000) {
                    dismissLoading();
                    showToast(StringResourceIds.CONNECT_TIMEOUT);
                    pwdSubmitted = false;
                    res = true;
                }
                return res;
            }

            @Override
            public void onSetupFinished(DeviceSetupTag tag, Object userData, boolean success) {
                dismissLoading();
                Intent intent = new Intent(AddLanDeviceActivityV2.this, AddQrPairDeviceSuccessActivity.class);
                intent.putExtra("bundle_device_setup_info", mSetupInfo);
                intent.putExtra("bundle_local_mode", false);
                startActivity(intent);
                pwdSubmitted = false;
            }

            @Override
            public void onSetupError(DeviceSetupTag tag, Object userData) {
                dismissLoading();
                if ((int) userData == -24) {
                    if (!pwdSubmitted) {
                        showPwdDialog();
                    } else {
                        showToast(StringResourceIds.PASSWORD_INCORRECT);
                        pwdSubmitted = false;
                    }
                }
            }
        });
        ((ConnectDeviceTask) connectTask).setMaxRetry(3);

    }

    /**
     * Marks the password as submitted before reconnecting, so a -24 from this attempt is reported
     * as incorrect.
     */
    private void onPwdCommitted(String username, String pwd) {
        mSetupInfo.setDevicePassword(pwd);
        pwdSubmitted = true;
        startConnectTask();
    }

    private void onPwdCancelled(View view) {
        pwdDialog.dismiss();
    }

    @Override
    protected void onLayoutReady() {
        super.onLayoutReady();
    }

    /**
     * Offline devices stop at a toast. Setup info starts with serial id "JA" plus the device id,
     * user admin and an empty password, then is refined below.
     */
    @Override
    public void onDeviceItemClick(View view, String sn, Object device, boolean isOnline) {
        StatsRecorder.getInstance().addLog("2021/1/1");
        if (!isOnline) {
            showToast(StringResourceIds.DEVICE_UNAVAILABLE);
            return;
        }
        if (device instanceof LanDeviceInfo) {
            LanDeviceInfo deviceInfo = (LanDeviceInfo) device;
            mSetupInfo = new DeviceSetupInfo();
            mSetupInfo.setEseeId(deviceInfo.getEseeId());
            mSetupInfo.setChannelCount(deviceInfo.getChannelCount());
            mSetupInfo.setDeviceType(deviceInfo.getDeviceType());
            mSetupInfo.setDeviceId(deviceInfo.getDeviceID());
            mSetupInfo.setSerialId("JA" + deviceInfo.getDeviceID());
            DeviceSetupHelper.fillSetupInfo(deviceInfo, mSetupInfo);
            mSetupInfo.setDeviceUser("admin");//开始猜测，admin默认使用admin
            mSetupInfo.setDevicePassword("");

            // 单设备且已连接wifi，去配网
            if (mAdapter.getItemCount() == 1 && WifiUtils.isWifiConnected(this)) {
                String eseeId = mSetupInfo.getSerialId();
                if (isFnkStyle) {
                    Intent intent = new Intent(this, AddQrPairDeviceSuccessActivity.class);
                    intent.putExtra("bundle_device_setup_info", mSetupInfo);
                    intent.putExtra("bundle_local_mode", true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    return;
                } else if (TextUtils.isEmpty(eseeId) || !eseeId.startsWith("JAB")) {
                    Intent wifiConfig = new Intent(this, X35ConfigWifiActivity.class);
                    wifiConfig.putExtra("INTENT_SETUP_INFO", mSetupInfo);
                    startActivity(wifiConfig);
                    return;
                }
            }

            // Model decides the prefix: tablet NVR uses "JAT" plus sn; gateway keeps "JA" plus the
            // device id when that id contains sn (sn "123", id "G123" gives "JAG123"), else "JAG"
            // plus sn; NVR uses "JAN" plus the esee id. Other models keep the earlier serial id.
            if (deviceInfo.getModel() != null) {
                if (deviceInfo.getModel().equals(DeviceType.TABLENVR.getName())) {
                    mSetupInfo.setSerialId("JAT" + sn);

                } else if (deviceInfo.getModel().equals(DeviceType.GATEWAY.getName())) {
                    String deviceID = deviceInfo.getDeviceID();
                    if (!TextUtils.isEmpty(deviceID)) {
                        if (deviceID.contains(sn)) {
                            mSetupInfo.setSerialId("JA" + deviceInfo.getDeviceID());
                        } else {
                            mSetupInfo.setSerialId("JAG" + sn);
                        }
                    }

                } else if (deviceInfo.getModel().equals(DeviceType.NVR.getName())) {
                    mSetupInfo.setSerialId("JAN" + deviceInfo.getEseeId());
                }
            } else if (deviceInfo.getDeviceID() != null) {
                mSetupInfo.setSerialId("JA" + deviceInfo.getDeviceID());
            }

            // isFnkStyle connects directly, first with the empty password; clearing pwdSubmitted
            // makes a -24 open the dialog.
            if (isFnkStyle) {
                pwdSubmitted = false;
                startConnectTask();

            } else {

                // Reuses the current add-device log, or creates one.
                AddDeviceBaseV2Log log = AddDeviceBaseV2Log.getCurrent();
                if (log == null) {
                    log = new AddDeviceV3Log();
                }
                if (mSetupInfo != null) {
                    log.ChannelCnt(mSetupInfo.getChannelCount());
                    log.setDeviceType(mSetupInfo.getDeviceType());
                    // A recognized serial prefix overrides the device type just copied from
                    // mSetupInfo.
                    String serialId = mSetupInfo.getSerialId();
                    if (!TextUtils.isEmpty(serialId)) {
                        if (serialId.startsWith("JAT")) {
                            log.setDeviceType(56);
                        } else if (serialId.startsWith("JAG") || serialId.startsWith("JAR")) {
                            log.setDeviceType(55);
                        } else if (serialId.startsWith("JAN") || serialId.startsWith("JAD")) {
                            log.setDeviceType(51);
                        }
                    }
                }

                // Hands only the esee id to the id-based add screen, with 4 in the "extra" key.
                Intent intent = new Intent(this, AddIDDeviceActivity.class);
                intent.putExtra("uid_key", mSetupInfo.getEseeId());
                intent.putExtra("extra", 4);
                startActivity(intent);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_lan_device_v2;
    }

    /**
     * The searching panel is shown only when the list is empty, so a retry after earlier results
     * keeps the list visible. The countdown starts before the parent's search.
     */
    @Override
    protected void startSearch() {
        if (mAdapter.isEmpty()) {
            mSearchingRootView.setVisibility(View.VISIBLE);
        }
        mEmptyRootView.setVisibility(View.GONE);
        mLoadingIv.setVisibility(View.VISIBLE);
        mAddDeviceTv.setText(StringResourceIds.SEARCHING);
        startCountdown();
        super.startSearch();
    }

    /**
     * Only reveals the list container; hiding the searching panel is left to onSetupSuccess.
     */
    @Override
    public void showDeviceList() {
        if (mListLl.getVisibility() != View.VISIBLE) {
            mListLl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Always false, so onCreate always calls startSetup.
     */
    @Override
    protected boolean shouldSkipSetup() {
        return false;
    }

    @Override
    protected void prepareDeviceConfig() {
        // creating the log makes it the current one
        if (AddDeviceBaseV2Log.getCurrent() == null) {
            new AddDeviceV3Log();
        }
        super.prepareDeviceConfig();
    }

    /**
     * Order matters: the adapter must exist before setupViews attaches it, and isFnkStyle is read
     * before any click can use it.
     */
    @Override
    protected void init() {
        super.init();
        initFnkStyle();
        initAdapter();
        setupViews();
        initConnectTask();
    }

    /**
     * Only the first SEARCH_DEVICE_2 success while the searching panel is visible acts: it hides
     * the panel, stamps emptyShownTime and sets searchDone. Later successes find the panel gone
     * and do nothing more.
     */
    @Override
    public void onSetupSuccess(DeviceSetupTag tag, Object extra, boolean timeout) {
        super.onSetupSuccess(tag, extra, timeout);
        if (tag == DeviceSetupTag.SEARCH_DEVICE_2) {
            if (mSearchingRootView.getVisibility() == View.VISIBLE) {
                mSearchingRootView.setVisibility(View.GONE);
                markEmptyShown();
                searchDone = true;
            }
        }
    }

    @Override
    protected void onAfterInit() {

    }

    /**
     * shouldInterceptBack returns false here, so the back arrow always finishes.
     */
    @OnClick(R2.id.iv_left)
    public void onBackClick(View v) {
        if (shouldInterceptBack()) {
            return;
        }
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!shouldSkipSetup()) {
            startSetup();
        }
    }

    /**
     * Also dismisses the password dialog and releases the connect task, so late callbacks or a
     * later startConnectTask find nothing to use.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is cancelled and dropped here. onStop also cancels it when the activity is
        // finishing.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdownTimer = null;
        if (pwdDialog != null) {
            if (pwdDialog.isShowing()) {
                pwdDialog.dismiss();
            }
            pwdDialog = null;
        }
        if (connectTask != null) {
            connectTask.release();
            connectTask = null;
        }
    }

    @Override
    protected boolean shouldInterceptBack() {
        return false;
    }

    /**
     * The hardware back key finishes directly and is consumed, without reaching super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports at most one duration per pause, depending on whether the last search succeeded.
        if (searchDone) {
            reportSearchDuration();
        } else if (emptyShownTime != 0) {
            reportRetryDuration();
        }
    }

    /**
     * Resetting on every resume makes the empty-panel duration count from the latest resume or
     * retry.
     */
    @Override
    protected void onResume() {
        super.onResume();
        searchStartTime = System.currentTimeMillis();
    }

    /**
     * When not finishing, the timer keeps running while stopped, so onFinish can still fire with
     * another activity on top.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (isFinishing()) {
            countdownTimer.cancel();
        }
    }
}
