/*
 * Final step of device setup that shows a success screen, then collects a nickname and, in some
 * cases, a new device password through dialogs before calling startAddFlow. init starts the SERVER
 * setup task, reads the DeviceSetupInfo from the intent, requests a generated nickname, and looks
 * up the device's DeviceWrapper so its channel 0 settings can be edited later. The success button
 * goes to a separate router page for Bluetooth setups and to the name dialog otherwise. Confirming
 * the name leads either straight to complete() or first to the password dialog. A password change
 * is sent to the device, and its result is posted back through uiHandler and ends in complete()
 * whether it succeeded or failed.
 */
package com.dalvafen.device.activity.server;

import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.jagles.connect.JAConnectorV2;
import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.dalvafen.bussiness.device.config.DeviceSettingsEditor;
import com.dalvafen.bussiness.device.config.RecordQueryCallback;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.connection.listener.EventListener;
import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.base.Add2ServerActivity;
import com.dalvafen.device.addlog.AddDeviceBaseV2Log;
import com.dalvafen.device.dev.DeviceSetupType;
import com.dalvafen.device.dev.PasswordSetupType;
import com.bravora.commonutils.dialog.AlertDialog;
import com.dalvafen.device.dialog.SetDeviceNameDialog;
import com.dalvafen.device.dialog.SetDevicePwdDialog;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.utils.NetworkUtils;
import com.bravora.commonutils.weight.ToastUtils;
import com.bravora.modulesrc.StringResourceIds;

import java.util.IllegalFormatException;

import com.bravora.commonutils.utils.JsonUtils;

/**
 * 添加设备成功
 */
public class AddDeviceSuccessV2Activity extends Add2ServerActivity implements SetDeviceNameDialog.OnNickSetListener, SetDevicePwdDialog.OnPasswordSetListener {


    @BindView(R2.id.z0)
    TextView mCommonTitleTv;

    @BindView(R2.id.p0)
    FrameLayout mBackFl;

    @BindView(R2.id.t6)
    TextView mPromptTitleTv;

    @BindView(R2.id.q6)
    TextView mPromptMsgTv;

    @BindView(R2.id.F8)
    ImageView mSuccessIv;

    @BindView(R2.id.E8)
    Button mSuccessBtn;

    /**
     * Created on first use, reused on later shows, and dismissed and released in onDestroy;
     * setPwdDialog follows the same pattern.
     */
    protected SetDeviceNameDialog setNameDialog;
    protected SetDevicePwdDialog setPwdDialog;
    /**
     * Carries the device callback's result back to the thread that created it; it is nulled in
     * onDestroy so late results are dropped.
     */
    protected Handler uiHandler;

    /**
     * Set once the device has answered a password change, so onNickConfirmed does not offer the
     * password dialog again.
     */
    private boolean passwordAttempted;
    /**
     * True from the password commit until the posted result runs; onSuccessClicked ignores taps
     * meanwhile.
     */
    private boolean setupInProgress;

    private DeviceWrapper deviceWrapper;
    private EventListener vconListener;


    private void initDeviceState() {
        setupInfo = (DeviceSetupInfo) getIntent().getSerializableExtra("INTENT_SETUP_INFO");
        // This local shadows the field and copies only the id, the device list and the private
        // info, so nickname generation sees just those three values.
        DeviceSetupInfo setupInfo = new DeviceSetupInfo();
        setupInfo.setEseeId(this.setupInfo.getEseeId());
        setupInfo.setDeviceList(this.setupInfo.getDeviceList());
        setupInfo.setPrivateInfo(this.setupInfo.getPrivateInfo());
        startGenNick(setupInfo);

        uiHandler = new Handler();
        DeviceInfo deviceInfo = buildDeviceInfo();
        // Creates the shared manager with this context if it does not exist yet, so the
        // no-argument call below returns an instance.
        if(DeviceListManager.getInstance() == null) {
            DeviceListManager.getInstance(this);
        }
        // The wrapper is matched using a DeviceInfo built from setupInfo; if there is no match,
        // the activity is finished.
        deviceWrapper = DeviceListManager.getInstance().getWrapper(deviceInfo);
        if (deviceWrapper == null) {
            finish();
        }
    }

    private DeviceInfo buildDeviceInfo() {
        DeviceInfo devcieInfo = new DeviceInfo();
        devcieInfo.setEseeid(setupInfo.getEseeId());
        devcieInfo.setTutkid(setupInfo.getTutkId());
        // A non-empty TUTK id marks the system as "TUTK"; with no TUTK id the system is an empty
        // string.
        devcieInfo.setSystem(!TextUtils.isEmpty(setupInfo.getTutkId()) ? "TUTK" : "");
        devcieInfo.setDevice_user(setupInfo.getDeviceUser());
        devcieInfo.setDevice_password(setupInfo.getDevicePassword());
        // The verify value is built from the current time, the user and the password, so it
        // differs on each call.
        devcieInfo.setVerify(JsonUtils.buildVerify(System.currentTimeMillis(), devcieInfo.getDevice_user(), setupInfo.getDevicePassword()));
        devcieInfo.setChannel_count(setupInfo.getChannelCount());
        devcieInfo.setThirdDeviceInfo(setupInfo.getThirdDeviceInfo());
        return devcieInfo;
    }

    private void setupViews() {
        mCommonTitleTv.setText(StringResourceIds.j0);
        // The back control is hidden; a system back still reaches onBackPressed.
        mBackFl.setVisibility(View.GONE);
        mPromptTitleTv.setText(StringResourceIds.se);
        String promptMessage;
        try {
            // Falls back to the unformatted text when the resource's format string does not accept
            // the id as its argument.
            promptMessage = String.format(getSourceString(StringResourceIds.te), setupInfo.getEseeId());
        } catch (IllegalFormatException e) {
            promptMessage = getSourceString(StringResourceIds.te);
        }
        mPromptMsgTv.setText(promptMessage);
        mSuccessBtn.setText(StringResourceIds.p0);
        mSuccessIv.setImageResource(R.mipmap.n0);
    }

    private void showExitDialog() {
        AlertDialog dialog = new AlertDialog(this);
        dialog.show();
        dialog.setTitle(StringResourceIds.f6);
        dialog.setLeftButton(StringResourceIds.M, getResources().getColor(R.color.m), null);
        dialog.setRightButton(StringResourceIds.f, getResources().getColor(R.color.a), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToFirstActivity(false);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.v;
    }

    @OnClick(R2.id.E8)
    public void onSuccessClicked(View v) {
        // Taps are ignored while a password change is waiting for the device's answer.
        if(setupInProgress) {
            return;
        }

        // Bluetooth setups continue on another page, which receives setupInfo in its bundle; other
        // types go to the name dialog.
        if (DeviceSetupType.BLUETOOTH == setupInfo.getType()) {
            IRouter builder = Router.build("com.dalvafen.device.activity.server.AddQrPairDeviceSuccessActivity");
            builder.with("bundle_device_setup_info", setupInfo);
            builder.go(this);
        } else {
            showSetNameDialog();
        }
    }

    protected void showSetNameDialog() {
        if (setNameDialog == null) {
            setNameDialog = new SetDeviceNameDialog(this);
            setNameDialog.setListener(this);
        }
        setNameDialog.show();
        // The default nickname is set on every show; a generated name replaces it only if
        // onNickChecked arrives while the dialog is visible.
        setNameDialog.setNick(DeviceSetupInfo.defaultNick);
        if (this.setupInfo != null) {
            String tipMessage;
            try {
                // Catches any exception, not only format errors, and then uses the raw tip text.
                tipMessage = String.format(getSourceString(StringResourceIds.Md), setupInfo.getEseeId());
            } catch (Exception e) {
                tipMessage = getSourceString(StringResourceIds.Md);
            }
            setNameDialog.setTip(tipMessage);
        }
    }

    protected void showSetPasswordDialog(boolean skip) {
        if (setPwdDialog == null) {
            setPwdDialog = new SetDevicePwdDialog(this);
            setPwdDialog.setListener(this);
        }
        setPwdDialog.show();
        // With skip true, a previously typed password stays in the dialog; otherwise the field is
        // cleared.
        if (!skip) {
            setPwdDialog.clearPassword();
        }
    }

    @Override
    public void onNickConfirmed(String name) {
        if (setupInfo != null) {
            setupInfo.setDeviceNick(name);
            // Password entry is skipped when the code extra reports the third-party ability, when
            // third-party info has a parameter and its channel is "2" or "3", or when the config
            // forces it.
            if ((setupInfo.getCodeExtra() != null && setupInfo.getCodeExtra().hasAbilityThird())
                    || (setupInfo.hasThirdDeviceInfo() && setupInfo.getThirdDeviceInfo().getThirdParam() != null && ("2".equals(setupInfo.getThirdDeviceInfo().getThirdChannel()) || "3".equals(setupInfo.getThirdDeviceInfo().getThirdChannel())))
                    || generalConfig.getJaMe().isForceSetupPSW()) {
                complete();
            } else if (setupInfo.getConnectHelper().isPreConnected()
                    && (DeviceSetupInfo.passwordSetupType == PasswordSetupType.USER_INPUT
                        || DeviceSetupInfo.passwordSetupType == PasswordSetupType.FORCE_USER_INPUT)
                    && setupInfo.getPasswordNeedToSet() == null
                    && TextUtils.isEmpty(setupInfo.getDevicePassword())
                    && !passwordAttempted) {
                // 预连接成功且仍需用户设置密码时弹出密码框
                showSetPasswordDialog(DeviceSetupInfo.passwordSetupType == PasswordSetupType.USER_INPUT);
            } else {
                // Reached when the device was not pre-connected, the password type is not a
                // user-input type, a password is already set or queued, or an attempt was already
                // made.
                complete();
            }
        }
    }

    @Override
    public void onPasswordSkipped() {
        complete();
    }

    @Override
    public void onPasswordConfirmed(String password) {
        // An empty password counts as skipping the change, and setup continues.
        if (TextUtils.isEmpty(password)) {
            complete();
        } else if (setupInfo != null) {
            // Without a network the method returns without completing, so the user can try again.
            if (!NetworkUtils.isNetworkAvailable(this)) {
                showToast(StringResourceIds.I);
                return;
            }

            showLoadingDialog(false);

            SystemClock.uptimeMillis();
            // The password change is always sent through channel 0 of the device.
            DeviceSettingsEditor editor = deviceWrapper.getDevice().getChannelConfig(0).getSettingsEditor();
            editor.setPassword(setupInfo.getDeviceUser(), password);
            editor.useVcon();
            // The device gets 15000 ms (15 s) to answer before the callback is expected to report
            // failure.
            editor.setTimeout(15000);
            editor.setCallback(new RecordQueryCallback() {
                @Override
                public void onResult(final ChannelHost device, final int result, int extra, int detail) {
                    // The result is written to the add log only when the debug flag is on.
                    if (DensityUtils.debugEnabled) {
                        AddDeviceBaseV2Log addLog = AddDeviceBaseV2Log.getCurrent();
                        if (null != addLog) {
                            addLog.setResult(result);
                        }
                    }
                    // A local copy is taken so that onDestroy clearing the field cannot cause a
                    // null dereference; once the screen is destroyed, the result is dropped.
                    Handler handler = uiHandler;
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                setupInProgress = false;
                                passwordAttempted = true;
                                // A non-zero result means failure: the password stored after
                                // commit is cleared again, and a toast is shown.
                                if (result != 0) {
                                    setupInfo.setDevicePassword("");
                                    ToastUtils.show(AddDeviceSuccessV2Activity.this, StringResourceIds.b5);
                                }
                                complete();
                            }
                        });
                    }
                }
            });
            editor.commit();
            // The password is stored before the answer arrives and is cleared again on failure.
            setupInfo.setDevicePassword(password);
            // This blocks onSuccessClicked until the posted result clears it.
            setupInProgress = true;
        }
    }

    protected void complete() {
        // Guards against starting the add flow after the task has already finished.
        if (!taskFinished) {
            startAddFlow();
        }
    }

    @Override
    protected void onNickChecked(String nick, String hintBehind) {
        // A generated nickname that arrives while the dialog is hidden is discarded, and the
        // dialog keeps the default nickname.
        if (setNameDialog != null && setNameDialog.isShowing()) {
            setNameDialog.setNick(hintBehind);
        }
    }

    @Override
    protected boolean isBusy() {
        // isBusy always returns true; the exit-or-confirm step runs only while the task is
        // unfinished.
        if (!taskFinished) {
            if (setupInfo.getType() == DeviceSetupType.MONOPOLY) {
                onAllTasksFinished();
            } else {
                showExitDialog();
            }
        }
        return true;
    }

    @Override
    protected void init() {
        super.init();
        startSetupTask(DeviceSetupType.SERVER);
        initDeviceState();
        setupViews();
    }

    @Override
    public void onBackPressed() {
        // Back never calls super, so it only triggers the isBusy handling.
        isBusy();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Showing dialogs are dismissed so that no window outlives the activity.
        if (setNameDialog != null) {
            if (setNameDialog.isShowing()) {
                setNameDialog.dismiss();
            }
            setNameDialog = null;
        }

        if (setPwdDialog != null) {
            if (setPwdDialog.isShowing()) {
                setPwdDialog.dismiss();
            }
            setPwdDialog = null;
        }

        if (vconListener != null) {
            // The listener is unregistered under the setup's connect id before the reference is
            // dropped.
            JAConnectorV2.getInstance().unregisterVcon(setupInfo.getConnectId(), vconListener);
            vconListener = null;
        }

        if (uiHandler != null) {
            // Removing pending posts stops a password result from running complete() after
            // destroy.
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }

        deviceWrapper = null;
    }
}
