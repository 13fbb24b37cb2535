/*
 * Shows the screen that follows a failed device setup and sends the user to retry, help, support
 * chat, or another setup path. onCreate reads the intent extras and uploads a failure log straight
 * away. setupViews then picks the texts and which of two panels is visible: the first-failure
 * reasons in the scroll view, or the repeated-failure layout. The choice depends on the
 * DeviceSetupInfo abilities, the pwdError, timeout and fromPage flags, and the failure count.
 * Click handlers record stats events, build an Intent that carries the same DeviceSetupInfo under
 * "INTENT_SETUP_INFO", and start the next screen. createConfigIntent and onClickOtherWay may
 * change setupInfo before passing it on.
 */
package com.dalvafen.device.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chenenyu.router.Router;
import com.chenenyu.router.IRouter;
import com.dalvafen.device.R;
import com.dalvafen.device.activity.base.BaseActivity;
import com.dalvafen.device.addlog.AddDeviceBaseV2Log;
import com.dalvafen.device.addlog.AddDeviceV3Log;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.modulelist.devices.StatsRecorder;
import com.dalvafen.modulelist.util.HelpCenterUtils;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.utils.ConfirmUtils;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.modulesrc.StringResourceIds;

public class X35ConfigFailedActivity extends BaseActivity {

    /**
     * Setup state from the previous screen; it may be null, in which case setupViews stops after
     * the title and advice texts.
     */
    private DeviceSetupInfo setupInfo;
    private boolean pwdError;
    private boolean timeout;
    private String errorMsg;
    /**
     * When true, the 4G/APN branches in setupViews and createHelpIntent are skipped.
     */
    private boolean fromPage;
    /**
     * Built on the first back press, reused on later presses, and dismissed and cleared in
     * onDestroy.
     */
    private MessageDialog exitDialog;

    @BindView(R.id.nsv_first_reason)
    NestedScrollView mFirstReasonNsv;
    @BindView(R.id.tv_hear)
    TextView mHearTv;
    @BindView(R.id.tv_reason1)
    TextView mReason1Tv;
    @BindView(R.id.tv_reason2)
    TextView mReason2Tv;
    @BindView(R.id.tv_reason3)
    TextView mReason3Tv;
    @BindView(R.id.ll_fail)
    LinearLayout mReFailedLl;
    @BindView(R.id.tvRefailed_advice_reason)
    TextView mReFailedReasonTv;
    @BindView(R.id.tv_refailed_reason_1)
    TextView mReFailedReason1Tv;
    @BindView(R.id.tv_refailed_reason_2)
    TextView mReFailedReason2Tv;
    @BindView(R.id.tv_other_way)
    TextView mOtherWayTv;
    @BindView(R.id.tv_first_reAdd)
    TextView mFirstFailedReAddTv;
    @BindView(R.id.view_divider)
    View mDividerView;
    @BindView(R.id.tv_help)
    TextView mHelpTv;
    @BindView(R.id.tvContact)
    TextView mContactTv;

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.status_bar_color);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_x35_config_failed);
        // Must run before setupViews, which reads every field filled here.
        readIntentExtras();
        setupViews();
        initData();
    }

    private void initData() {

    }

    private void setupViews() {
        // All @BindView fields stay null until this bind, so it has to come before any view is
        // touched.
        ButterKnife.bind(this);
        setODMColor(null);
        mHearTv.setText(StringResourceIds.FAILED_TITLE);
        mReason1Tv.setText(StringResourceIds.FAILED_REASON_1);
        mReason2Tv.setText(StringResourceIds.FAILED_REASON_2);
        // The third reason is shown only by the 4G/APN branch below.
        mReason3Tv.setVisibility(View.GONE);
        mOtherWayTv.setText(StringResourceIds.OTHER_WAY);

        if (pwdError) {
            mReFailedReasonTv.setText(StringResourceIds.REFAILED_PWD_ERROR);
        } else {
            mReFailedReasonTv.setText(StringResourceIds.REFAILED_ADVICE);
        }

        // Without setup info the panels keep the visibility set in the layout XML.
        if (setupInfo == null) {
            return;
        }

        // Hiding help for type 55 also keeps showHelpViews from revealing the divider.
        if (setupInfo.getCodeExtra() != null && setupInfo.getCodeExtra().getDeviceType() == 55) {
            if (mHelpTv != null) {
                mHelpTv.setVisibility(View.GONE);
            }
        }

        if (!TextUtils.isEmpty(setupInfo.getEseeId())) {
            // Asynchronous; the result comes back through onHelpCenterResult. With an empty eseeId
            // nothing is asked, so the contact row is never made visible by this screen.
            HelpCenterUtils.getInstance().checkKfAvailability(getApplicationContext(), setupInfo.getEseeId(), this::onHelpCenterResult);
        }

        if (setupInfo.getCodeExtra() != null && setupInfo.getCodeExtra().hasAbilityBlueToothMatch()) {
            // 蓝牙配对
            if (setupInfo.getCodeExtra().getDeviceType() == 55) {
                // 类型55设备只显示一条原因
                mReFailedReason2Tv.setVisibility(View.GONE);
                if (setupInfo != null && setupInfo.isUseBluePair()) {
                    mReFailedReason1Tv.setText(StringResourceIds.REFAILED_BLUE_PAIR);
                } else {
                    mReFailedReason1Tv.setText(StringResourceIds.REFAILED_NOT_BLUE_PAIR);
                }
                // Type 55 goes straight to the repeated-failure layout, even on a first failure,
                // and offers no other-way entry.
                mOtherWayTv.setVisibility(View.GONE);
                mFirstReasonNsv.setVisibility(View.GONE);
                mFirstFailedReAddTv.setVisibility(View.GONE);
                mReFailedLl.setVisibility(View.VISIBLE);
            } else {
                // Other Bluetooth devices keep the first-failure panel but relabel the other-way
                // entry. They also fill both repeated-failure reasons in case the even-count rule
                // below switches panels.
                mOtherWayTv.setText(StringResourceIds.OTHER_WAY_BLUETOOTH);
                mReFailedReason1Tv.setText(StringResourceIds.REFAILED_BLUETOOTH_REASON);
                mReFailedReason2Tv.setText(getString(StringResourceIds.REFAILED_COMMON_REASON));
            }
        } else if (!setupInfo.getConnectHelper().isPreConnected() && !pwdError && !timeout) {
            mReFailedReason1Tv.setText(getString(StringResourceIds.REFAILED_COMMON_REASON));
        } else {
            // Pre-connected, password error or timeout. A 4G or APN-QR device not opened with
            // from_page gets the three-reason first-failure panel; every other device skips to the
            // repeated-failure layout with only the common reason.
            if (!fromPage && setupInfo.getCodeExtra() != null && (setupInfo.getCodeExtra().hasAbility4G() || setupInfo.getCodeExtra().hasAbilityAPNQRPairMatch())) {
                // 4G设备失败原因
                mReason1Tv.setText(StringResourceIds.FAILED_4G_REASON_1);
                mReason2Tv.setText(StringResourceIds.FAILED_4G_REASON_2);
                mReason3Tv.setText(StringResourceIds.FAILED_4G_REASON_3);
                mReason3Tv.setVisibility(View.VISIBLE);
                mOtherWayTv.setVisibility(View.GONE);
                mReFailedLl.setVisibility(View.GONE);
                mFirstFailedReAddTv.setVisibility(View.VISIBLE);
            } else {
                mReFailedReason1Tv.setVisibility(View.GONE);
                mReFailedReason2Tv.setText(getString(StringResourceIds.REFAILED_COMMON_REASON));
                mOtherWayTv.setVisibility(View.GONE);
                mFirstReasonNsv.setVisibility(View.GONE);
                mFirstFailedReAddTv.setVisibility(View.GONE);
                mReFailedLl.setVisibility(View.VISIBLE);
            }
        }

        // On every second failure (count 2, 4, 6) the repeated-failure layout overrides whatever
        // the branches above chose; counts 1 and 3 keep that choice. Zero is excluded explicitly
        // because 0 % 2 is also 0.
        if (setupInfo.getConfigFailedCount() > 0 && setupInfo.getConfigFailedCount() % 2 == 0) {
            mFirstReasonNsv.setVisibility(View.GONE);
            mFirstFailedReAddTv.setVisibility(View.GONE);
            mReFailedLl.setVisibility(View.VISIBLE);

            // shouldHideOtherWay is consulted only here and expects setupInfo to be non-null,
            // which the early return above guarantees.
            if (shouldHideOtherWay()) {
                mOtherWayTv.setVisibility(View.GONE);
            }
        }
    }

    @OnClick(R.id.tv_back)
    protected void onClickCancel(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (exitDialog == null) {
            exitDialog = new MessageDialog(this);
            exitDialog.show();
            // Not cancelable, so only the dialog's own buttons close it.
            exitDialog.setCancelable(false);
            exitDialog.setCanceledOnTouchOutside(false);
            exitDialog.messageTv.setText(StringResourceIds.EXIT_ADD_CONFIRM);
            exitDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void cancel(View view) {

                }

                @Override
                public void confirm(View view) {
                    // Elapsed seconds use integer division: 9999 ms since resumeTime logs 9.
                    StatsRecorder.getInstance().logEnd("2013/1/1", (System.currentTimeMillis() - resumeTime) / 1000);
                    backToMainWithResult(1, false, 0);
                }

                @Override
                public void onDismiss2(boolean clicked) {

                }
            });
            exitDialog.setMessageMargins(30.0F, 25.0F, 30.0F, 25.0F);
        }
        // Later back presses reshow the same dialog instead of building a new one.
        if (!exitDialog.isShowing()) {
            exitDialog.show();
        }
    }

    @OnClick(R.id.tv_reason1)
    protected void onReasonOneClick(View view) {
        handleReasonClick(view, 1);
    }

    @OnClick(R.id.tv_reason2)
    protected void onReasonTwoClick(View view) {
        handleReasonClick(view, 2);
    }

    @OnClick(R.id.tv_reason3)
    protected void onReasonOThreeClick(View view) {
        handleReasonClick(view, 3);
    }

    /**
     * 4G or APN-QR devices open the reason detail page for the tapped reason (1 to 3). Other
     * devices restart Wi-Fi setup through createConfigIntent(false, false), which leaves setupInfo
     * unchanged.
     */
    protected void handleReasonClick(View view, int reason) {
        if (setupInfo != null && setupInfo.getCodeExtra() != null && (setupInfo.getCodeExtra().hasAbility4G() || setupInfo.getCodeExtra().hasAbilityAPNQRPairMatch())) {
            open4GFailedReasonPage(reason);
        } else {
            StatsRecorder.getInstance().reset();
            StatsRecorder.getInstance().addLog("2013/1/2");
            StatsRecorder.getInstance().logEnd("2013/1/1", (System.currentTimeMillis() - resumeTime) / 1000);
            Intent intent = createConfigIntent(false, false);

            // If nothing resolves the intent, the tap does nothing.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
        }
    }

    @OnClick(R.id.tvContact)
    protected void onClickContact(View view) {
        StatsRecorder.getInstance().addLog("2013/1/6");
        // The support screen is addressed by class name through the router. The eseeId goes in
        // twice: as a direct extra and inside the extra bundle.
        String eseeId = setupInfo.getEseeId();
        if (!TextUtils.isEmpty(eseeId)) {
            Bundle bundle = new Bundle();
            bundle.putString("esee_id", eseeId);
            IRouter router = Router.build("com.bradelor.moduleperson.activity.supportcenter.SupportCenterActivity");
            router.with("go_uri", "HelpCenter_Chat");
            router.with("esee_id", eseeId);
            router.with("is_on_line_service", Boolean.TRUE);
            router.with("extra_bundle", bundle);
            router.go(this);
        }
    }

    /**
     * The callback may arrive off the main thread or after the screen started finishing.
     * showHelpViews checks isFinishing again because the activity can finish between posting and
     * running.
     */
    private void onHelpCenterResult(boolean hasKefu) {
        if (isFinishing()) {
            return;
        }
        runOnUiThread(() -> showHelpViews(hasKefu));
    }

    private void showHelpViews(boolean hasKefu) {
        if (isFinishing()) {
            return;
        }
        // A false result leaves every view unchanged. The divider appears only when help is still
        // visible, so it stays hidden for type 55.
        if (hasKefu) {
            if (mHelpTv != null && mHelpTv.getVisibility() == View.VISIBLE) {
                mDividerView.setVisibility(View.VISIBLE);
            }
            ((View) mContactTv.getParent()).setVisibility(View.VISIBLE);
            // The cast requires mHelpTv's parent to be a FrameLayout; with any other parent it
            // throws ClassCastException.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mHelpTv.getLayoutParams();
            lp.gravity = Gravity.END;
        }
    }

    @OnClick(R.id.tv_help)
    protected void onClickHelp(View view) {
        StatsRecorder.getInstance().addLog("2013/1/5");

        Intent intent = createHelpIntent();
        if (intent != null && intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /**
     * A Bluetooth-capable device that used Bluetooth pairing is switched off Bluetooth pairing and
     * sent directly to Wi-Fi setup. Anything else goes to the power-on screen with priority mode
     * recorded by createConfigIntent(true, true).
     */
    @OnClick(R.id.tv_other_way)
    protected void onClickOtherWay(View view) {
        StatsRecorder.getInstance().reset();
        StatsRecorder.getInstance().addLog("2013/1/4");

        Intent intent = null;
        if (setupInfo != null && setupInfo.getCodeExtra() != null && setupInfo.getCodeExtra().hasAbilityBlueToothMatch() && setupInfo.isUseBluePair()) {
            // Changed before the object is put in the intent, so the next screen sees Bluetooth
            // pairing turned off.
            setupInfo.setUseBluePair(false);
            intent = new Intent(this, X35ConfigWifiActivity.class);
            intent.putExtra("INTENT_SETUP_INFO", setupInfo);
        } else {
            intent = createConfigIntent(true, true);
        }
        StatsRecorder.getInstance().logEnd("2013/1/1", (System.currentTimeMillis() - resumeTime) / 1000);

        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    @OnClick({R.id.tv_refailed_re_add, R.id.tv_first_reAdd})
    protected void onClickReAdd(View view) {
        // Clears the flag that uploadSetupFailure set to 1.
        DensityUtils.configFailedFlag = 0;
        StatsRecorder.getInstance().reset();
        StatsRecorder.getInstance().addLog("2013/1/3");
        StatsRecorder.getInstance().logEnd("2013/1/1", (System.currentTimeMillis() - resumeTime) / 1000);

        reAddDevice();
    }

    private void reAddDevice() {
        // The loading indicator stays until checkSmartScan calls back; startScanActivity dismisses
        // it.
        showLoading();

        ConfirmUtils.checkSmartScan(this, this::startScanActivity);
    }

    private void startScanActivity(boolean isSmartScan) {
        dismissLoading();
        if (isSmartScan) {
            IRouter router = Router.build("com.dalvafen.device.activity.smartscan.SmartScanActivity");
            // CLEAR_TOP with SINGLE_TOP brings back an existing scanner instance in the back stack
            // and finishes the activities above it, this one included.
            router.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            router.go(this);
        } else {
            IRouter router = Router.build("com.dalvafen.device.activity.scan.CodeScanV5Activity");
            router.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            router.go(this);
        }
    }

    /**
     * The first matching branch wins, so the order matters: Bluetooth, then type 51, then 4G/APN
     * (unless fromPage), then pre-connected or bound third-party device, then password error, then
     * the default. A Bluetooth device with pwdError true still gets X35AddDeviceFailHelpActivity.
     * The Bluetooth and default branches attach no setup info.
     */
    private Intent createHelpIntent() {
        Intent intent;
        if (isBluetoothMatchSupported()) { // 蓝牙配对
            intent = new Intent(this, X35AddDeviceFailHelpActivity.class);
        } else if (isNvrDevice()) {
            intent = new Intent(this, X35AddNvrHelpActivity.class);
            intent.putExtra("INTENT_SETUP_INFO", setupInfo);
        } else if (!fromPage && (setupInfo != null && setupInfo.getCodeExtra() != null && (setupInfo.getCodeExtra().hasAbility4G() || setupInfo.getCodeExtra().hasAbilityAPNQRPairMatch()))) {
            intent = new Intent(this, X35Device4GFailedReasonActivity.class);
            intent.putExtra("INTENT_SETUP_INFO", setupInfo);
        } else if (setupInfo != null && setupInfo.getConnectHelper().isPreConnected() || isThirdDeviceBound()) {
            intent = new Intent(this, AddDeviceHelpActivity.class);
            intent.putExtra("bundle_virtual_card", true);
            intent.putExtra("INTENT_SETUP_INFO", setupInfo);
        } else if (pwdError) {
            intent = new Intent(this, AddShareOrMultiDeviceHelpActivity.class);
            intent.putExtra("INTENT_SETUP_INFO", setupInfo);
        } else {
            intent = new Intent(this, X35AddDeviceFailHelpActivity.class);
        }
        return intent;
    }

    private boolean isNvrDevice() {
        return setupInfo != null && setupInfo.getCodeExtra() != null && setupInfo.getCodeExtra().getDeviceType() == 51;
    }

    /**
     * Counts as bound only when bind equals 1 and the third-party device id is non-empty.
     */
    private boolean isThirdDeviceBound() {
        return setupInfo != null && setupInfo.getThirdDeviceInfo() != null && setupInfo.getThirdDeviceInfo().getBind() == 1
                && !TextUtils.isEmpty(setupInfo.getThirdDeviceInfo().getThirdDeviceId());
    }

    /**
     * isParallel selects the power-on screen instead of Wi-Fi setup. With isPriority the current
     * mode is saved as the last mode, and the priority flag becomes 0 for mode 1 and 1 otherwise.
     * Example: configMode 0 gives lastConfigMode 0 and havePriorityMode 1.
     */
    private Intent createConfigIntent(boolean isParallel, boolean isPriority) {
        Intent intent = null;
        if (isParallel) {
            intent = new Intent(this, X35DevPowerOnActivity.class);
            if (setupInfo != null && isPriority) {
                setupInfo.setLastConfigMode(setupInfo.getConfigMode());
                if (setupInfo.getConfigMode() == 1) {
                    setupInfo.setHavePriorityMode(0);
                } else {
                    setupInfo.setHavePriorityMode(1);
                }
            } else if (setupInfo != null) {
                setupInfo.setLastConfigMode(-1);
            }
        } else {
            intent = new Intent(this, X35ConfigWifiActivity.class);
        }

        intent.putExtra("INTENT_SETUP_INFO", setupInfo);
        return intent;
    }


    private boolean isBluetoothMatchSupported() {
        return setupInfo != null && setupInfo.getCodeExtra() != null && setupInfo.getCodeExtra().hasAbilityBlueToothMatch();
    }

    private boolean isStaWifiSupported() {
        return setupInfo != null && setupInfo.getCodeExtra() != null && setupInfo.getCodeExtra().hasAbilityStaWifi();
    }

    /**
     * With code extras: type 57, or type 49 with the QR pairing ability. Without them it falls
     * back to the serial id, so a null codeExtra with serial "JAB123" returns true.
     */
    private boolean supportsQrPairing() {
        if (setupInfo == null) {
            return false;
        }
        return setupInfo.getCodeExtra() != null
                ? setupInfo.getCodeExtra().getDeviceType() == 57
                || (setupInfo.getCodeExtra().getDeviceType() == 49 && setupInfo.getCodeExtra().hasAbilityQrPairing())
                : (!TextUtils.isEmpty(setupInfo.getSerialId()) && setupInfo.getSerialId().startsWith("JAB"));
    }

    private void open4GFailedReasonPage(int reason) {
        Intent intent = new Intent(this, X35Device4GFailedReasonActivity.class);
        intent.putExtra("reason", reason);
        intent.putExtra("INTENT_SETUP_INFO", setupInfo);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    private void readIntentExtras() {
        setupInfo = (DeviceSetupInfo) getIntent().getSerializableExtra("INTENT_SETUP_INFO");
        pwdError = getIntent().getBooleanExtra("pwdError", false);
        timeout = getIntent().getBooleanExtra("timeout", false);
        errorMsg = getIntent().getStringExtra("error_msg");
        fromPage = getIntent().getBooleanExtra("from_page", false);

        // Runs from onCreate, so each creation of the activity uploads one failure record.
        uploadSetupFailure(setupInfo, errorMsg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing a showing dialog here avoids Android's leaked-window error for a dialog still
        // attached to a destroyed activity.
        if (exitDialog != null) {
            if (exitDialog.isShowing()) {
                exitDialog.dismiss();
            }
            exitDialog = null;
        }
    }


    protected void uploadSetupFailure(DeviceSetupInfo setupInfo, String errorMsg) {

        // Adds to the log already in progress if there is one; otherwise it starts a new V3 log.
        // Device id and type are set only when known.
        AddDeviceBaseV2Log log = AddDeviceBaseV2Log.getCurrent();

        if (log == null) {
            log = new AddDeviceV3Log();
        }

        if (setupInfo != null) {
            log.setDeviceId(setupInfo.getEseeId());

            if (setupInfo.getCodeExtra() != null) {
                log.setDeviceType(setupInfo.getCodeExtra().getDeviceType());
            }
        }

        // An empty or null message is recorded as "[unknown]", and result 0 marks the attempt as
        // failed.
        log.msg(TextUtils.isEmpty(errorMsg) ? "[unknown]" : errorMsg);
        log.setResult(0);
        log.upload();

        DensityUtils.configFailedFlag = 1;
    }

    /**
     * Hides the entry when hasLastConfigMode() returns anything other than -1. Otherwise it hides
     * it for mode 0 without QR pairing or mode 1 without STA Wi-Fi. Example: mode 1, STA
     * supported, hasLastConfigMode -1 returns false, so the entry stays.
     */
    public boolean shouldHideOtherWay() {
        if (setupInfo.hasLastConfigMode() != -1) {
            return true;
        }
        if (setupInfo.getConfigMode() == 0 && !supportsQrPairing() || (setupInfo.getConfigMode() == 1 && !isStaWifiSupported())) {
            return true;
        }
        return false;
    }
}
