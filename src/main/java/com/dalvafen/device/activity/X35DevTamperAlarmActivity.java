/*
 * Backs the screen that asks, during device setup, whether to turn on the device's tamper alarm.
 * Tapping Open runs a ConnectDeviceTask with the intent's setup info. When that task finishes, a
 * DeviceWrapper is built from the same info and a settings edit is committed that enables tamper
 * on channel 0. The device's reply then returns the user to the main screen, with an error message
 * when the reply code is non-zero. Ignore, and confirming the back-press dialog, leave without
 * touching the device. onDestroy dismisses the dialog and cancels the task that the click handlers
 * create.
 */
package com.dalvafen.device.activity;

import com.bravora.commonutils.utils.JsonUtils;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.config.DeviceSettingsEditor;
import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.base.BaseActivity;
import com.dalvafen.device.callback.DeviceSetupCallback;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.device.task.setup.ConnectDeviceTask;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.modulesrc.StringResourceIds;

public class X35DevTamperAlarmActivity extends BaseActivity {
    @BindView(R2.id.X0)
    TextView mConsumerTv;
    @BindView(R2.id.f1)
    TextView mContentTv;
    @BindView(R2.id.s5)
    TextView mOpenTv;
    @BindView(R2.id.O3)
    TextView mIgnoreTv;

    /**
     * Read from the "INTENT_SETUP_INFO" extra in onCreate. It is the input to the connect task and
     * the source of every field copied into the DeviceInfo record.
     */
    private DeviceSetupInfo setupInfo;
    /**
     * Built lazily by initDeviceWrapper after the connect task finishes. It stays null if
     * setupInfo is null.
     */
    private DeviceWrapper deviceWrapper;
    /**
     * Created on the first back press and reused after that, so later presses only show it again.
     */
    private MessageDialog confirmDialog;
    /**
     * Created on the first Open tap and reused on later taps. onDestroy cancels it and clears it.
     */
    private BaseTask setupTask;

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.y);
    }

    @Override
    public void onBackPressed() {
        if (null == confirmDialog) {
            confirmDialog = new MessageDialog(this);
            confirmDialog.show();
            confirmDialog.setCancelable(false);
            confirmDialog.setCanceledOnTouchOutside(false);
            confirmDialog.contentTv.setText(StringResourceIds.jG);
            confirmDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void confirm(View view) {
                    // Confirming leaves setup with result 1 and a false flag. The cancel and
                    // dismiss callbacks do nothing, so the user stays on this screen.
                    backToMainWithResult(1, false, 0);
                }

                @Override
                public void onDismiss2(boolean clicked) {

                }

                @Override
                public void cancel(View view) {

                }
            });
            confirmDialog.setMessageMargins(30f, 25f, 30f, 25f);
        }
        // On the first press the dialog was already shown while it was being built, so this check
        // stops show being called a second time.
        if (!confirmDialog.isShowing()) {
            confirmDialog.show();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c1);
        readSetupInfo();
        initViews();
        checkSetupInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed before the reference is dropped, so its window is not left
        // attached to a destroyed activity.
        if (null != confirmDialog) {
            if (confirmDialog.isShowing()) {
                confirmDialog.dismiss();
            }
            confirmDialog = null;
        }
        if (null != setupTask) {
            // The task's listener calls loading and navigation methods on this activity, so the
            // task is cancelled here and the reference is released.
            setupTask.cancel2();
            setupTask = null;
        }
    }

    private void readSetupInfo() {
        setupInfo = (DeviceSetupInfo) getIntent().getSerializableExtra("INTENT_SETUP_INFO");
        if (null == setupInfo) {
            finish();
        }
    }

    private void checkSetupInfo() {
        if (null == setupInfo) {
        }
    }

    private void initViews() {
        ButterKnife.bind(this);
        setODMColor(null);
        mConsumerTv.setText(StringResourceIds.IJ);
        mContentTv.setText(StringResourceIds.ML);

        mOpenTv.setText(StringResourceIds.W);
        mIgnoreTv.setText(StringResourceIds.LL);
    }

    private void initDeviceWrapper() {
        // Makes the method idempotent. A second finish callback reuses the wrapper already built
        // instead of building another.
        if (setupInfo == null || deviceWrapper != null) {
            return;
        }
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setEseeid(setupInfo.getEseeId());
        deviceInfo.setTutkid(setupInfo.getTutkId());
        // The system field is "TUTK" only when a tutk id is present; for example tutkId "" gives
        // system "" and eseeId alone identifies the device.
        deviceInfo.setSystem(!TextUtils.isEmpty(setupInfo.getTutkId()) ? "TUTK" : "");
        deviceInfo.setDevice_user(setupInfo.getDeviceUser());
        deviceInfo.setDevice_password(setupInfo.getDevicePassword());
        // The verify value is computed from the current time, the user and the password, so it
        // differs on each call.
        deviceInfo.setVerify(JsonUtils.createVerify(System.currentTimeMillis(), deviceInfo.getDevice_user(), setupInfo.getDevicePassword()));
        deviceInfo.setChannel_count(setupInfo.getChannelCount());
        deviceInfo.setThirdDeviceInfo(setupInfo.getThirdDeviceInfo());
        deviceWrapper = DeviceListManager.getInstance().getOrCreateWrapper(deviceInfo, true);
    }

    @OnClick(R2.id.s5)
    protected void onClickOpen(View view) {
        // One task and one listener serve every tap, so repeated taps never register a second
        // listener.
        if (null == setupTask) {
            setupTask = new ConnectDeviceTask(this, DeviceSetupTag.CONNECT_DEVICE_2, 20 * 1000);
            setupTask.setListener(new DeviceSetupCallback() {
                        @Override
                        public boolean onSetupStep(DeviceSetupTag tag, Object data, long cost) {
                            dismissLoading();
                            backToMainActivity(1, true, StringResourceIds.AL, false);
                            return true;
                        }

                        @Override
                        public void onSetupFinished(DeviceSetupTag tag, Object data, boolean success) {
                            // The success flag is not read. The outcome depends only on whether a
                            // wrapper can be built and whether the settings commit is accepted.
                            initDeviceWrapper();
                            if (null == deviceWrapper) {
                                dismissLoading();
                                backToMainActivity(1, true, StringResourceIds.AL, false);
                            } else {
                                if (configureTamperAlarm()) {
                                    // Loading stays up while the device's reply is awaited.
                                    // handleDeviceResult ends the screen when that reply arrives.
                                    showLoading();
                                } else {
                                    dismissLoading();
                                    backToMainActivity(1, true, StringResourceIds.AL, false);
                                }
                            }
                        }

                        @Override
                        public void onSetupError(DeviceSetupTag tag, Object data) {
                            dismissLoading();
                            backToMainActivity(1, true, StringResourceIds.AL, false);
                        }
                    });
        }
        // A second tap while the connect task is still running does not start another run, but
        // loading is shown again below.
        if (!setupTask.isRunning()) {
            setupTask.exec2(0L, setupInfo, false, true);
        }
        showLoading();
    }


    /**
     * Enables tamper on channel 0 through the device's settings editor. It returns true only when
     * commit() returns 0. A false result makes the caller leave at once with message AL.
     */
    private boolean configureTamperAlarm() {
        if (null == deviceWrapper) {
            return false;
        }
        DeviceSettingsEditor editor = deviceWrapper.getDevice().getOptions().getSettingsEditor();
        // reset comes first so that no field staged by an earlier edit is sent along with the
        // tamper flag.
        editor.reset();
        editor.startEdit();
        editor.setTamperEnabled(true);
        editor.setChannel(0);
        editor.applyChanges();
        // The callback is registered before commit, so a reply to this commit goes to
        // handleDeviceResult.
        editor.setCallback((channelHost, code, extra, detail) -> handleDeviceResult(channelHost, code, extra, detail));
        return editor.commit() == 0;
    }

    private void handleDeviceResult(ChannelHost host, int code, int extra, int detail) {
        // Only code decides the outcome; extra and detail are not read.
        runOnUiThread(() -> showOpenFailure(code));
    }

    // A non-zero code reports that the alarm could not be enabled
    private void showOpenFailure(int code) {
        if (isFinishing()) {
            return;
        }
        dismissLoading();
        // Code 0 gives messageResId 0, so the last argument is true. Code 3 gives AL, and the last
        // argument becomes false.
        final int messageResId = code != 0 ? StringResourceIds.AL : 0;
        backToMainActivity(1, true, messageResId, messageResId <= 0);
    }

    @OnClick(R2.id.O3)
    protected void onClickIgnore(View view) {
        // Ignore skips the dialog and leaves with result 1 and a true flag, unlike the confirmed
        // back press, which passes false.
        backToMainWithResult(1, true, 0);
    }

    @OnClick(R2.id.X)
    protected void onClickCancel(View view) {
        // The cancel control goes through the same confirmation dialog as the system back button.
        onBackPressed();
    }
}
