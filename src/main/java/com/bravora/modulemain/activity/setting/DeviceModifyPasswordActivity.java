/*
 * Sets a camera's new password in three chained steps, all driven by callbacks. save() checks the
 * two fields and commits the change on the device's settings editor. When the camera answers, the
 * editor's callback moves to the UI thread and calls saveToAccount. The cloud reply then moves
 * back to the UI thread and calls onSaved. onSaved is the only place that dismisses the loading
 * dialog and closes the screen on success.
 */
package com.bravora.modulemain.activity.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.app.jagles.pojo.DeviceInfo;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.modulemain.R;
import com.bravora.modulemain.base.BaseSettingActivity;
import com.bravora.modulesrc.StringResourceIds;
import com.dalvafen.bussiness.device.config.DeviceSettingsEditor;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.modulelist.analytics.DeviceListManager;

import java.io.IOException;

import app.cloud.ApiManager;

/**
 * Changes a camera's login password: the new one, typed twice, is set on the camera, then kept in
 * the account's device record and in the device list's copy, so the app logs in with it from then
 * on. Opened with the device id under "uid_key" (the older menus pass the device under
 * "bundle_device_info").
 */
public class DeviceModifyPasswordActivity extends BaseSettingActivity {

    private EditText mNewPasswordEt;
    private EditText mConfirmPasswordEt;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This fallback runs only when mDevice is still null after the base setup. The instanceof
        // test also rejects a missing or differently typed extra. The device is then looked up in
        // the device list by the DeviceInfo's connect key.
        if (mDevice == null && getIntent().getSerializableExtra("bundle_device_info") instanceof DeviceInfo) {
            DeviceInfo info = (DeviceInfo) getIntent().getSerializableExtra("bundle_device_info");
            mDevice = DeviceListManager.getInstance(this).findDevice(info.getDeviceConnectKey());
        }
        // Neither path found a device, so the screen closes before inflating its layout. The
        // return keeps the view lookups below from running on a finishing activity.
        if (mDevice == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_device_modify_password);
        initTitleBar();
        setTitleText(getStringRes(StringResourceIds.modify_password));
        mNewPasswordEt = findViewById(R.id.modify_password_new_et);
        mConfirmPasswordEt = findViewById(R.id.modify_password_confirm_et);
        findViewById(R.id.modify_password_save_btn).setOnClickListener(v -> save());
    }

    private void save() {
        String password = mNewPasswordEt.getText().toString();
        // An empty first field or a mismatch stops here, before any loading dialog appears. For
        // example, "abc" and "abd" only show the password error toast and send nothing.
        if (TextUtils.isEmpty(password)) {
            showToast(StringResourceIds.PASSWORD_EMPTY);
            return;
        }
        if (!password.equals(mConfirmPasswordEt.getText().toString())) {
            showToast(StringResourceIds.passwordError);
            return;
        }
        showLoading();
        DeviceSettingsEditor editor = mDevice.getDevice().getOptions().getSettingsEditor();
        editor.reset();
        // The user name stays as the record's device_user; only the password changes.
        editor.setPassword(mDevice.getInfo().getDevice_user(), password);
        // The answer is handled on the UI thread. Any non-zero errorCode counts as failure and
        // skips the account update, so the cloud record is only touched after the camera accepted
        // the password.
        editor.setCallback((host, errorCode, requestId, value) -> runOnUiThread(() -> {
            if (errorCode == 0) {
                saveToAccount(password);
            } else {
                onSaved(false);
            }
        }));
        editor.commit();
    }

    /** The camera took the password: the account's record and the list's copy follow it. */
    private void saveToAccount(String password) {
        // The local copy is updated first. The cloud call then passes the record's user, nickname
        // and channel count as they are, together with the new password.
        mDevice.updateDevPassword(password);
        ApiManager.peekInstance().getFileApi().modifyDevice(UserPreferences.getInstance().getAccessToken(),
                mDevice.getInfo().getEseeid(), null, mDevice.getInfo().getDevice_user(), password,
                mDevice.getInfo().getNickname(), -1, mDevice.getInfo().getChannel_count(), null, null, 0, null,
                false, null, BaseInfo.class, new ResultCallback<Integer, BaseInfo>() {
                    @Override
                    public void onResultBack(Integer state, BaseInfo info, IOException e) {
                        // Only state 1 counts as success; a null state or any other value reports
                        // failure.
                        runOnUiThread(() -> onSaved(state != null && state == 1));
                    }
                });
    }

    private void onSaved(boolean success) {
        // The screen may have closed while the requests ran; in that case nothing is dismissed or
        // shown.
        if (isFinishing()) {
            return;
        }
        dismissLoading();
        showToast(success ? StringResourceIds.SAVE_SUCCESS : StringResourceIds.SAVE_FAILED);
        // On failure the screen stays open with the typed fields kept, so the user can try again.
        // On success, RESULT_OK tells the caller the password changed.
        if (success) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
