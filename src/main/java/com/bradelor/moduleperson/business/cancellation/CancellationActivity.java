package com.bradelor.moduleperson.business.cancellation;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import butterknife.OnClick;

import com.chenenyu.router.Router;
import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.R2;
import com.bradelor.moduleperson.business.cancellation.dialog.CancelAccountInfoDialog;
import com.bradelor.moduleperson.report.DefaultCancellationTask;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.bravora.commonutils.dialog.MessageDialog;

/**
 * First step of account cancellation, starting a new cancellation task with status 0. Tapping the
 * view with id s0 blocks cancellation while the device list still has entries, recording status 2
 * with a message and showing a warning dialog. Otherwise the login type decides the path: types 1,
 * 2, 3 and 5 get the inherited confirmation dialog, and any other type is routed to the password
 * cancellation screen.
 */
public class CancellationActivity extends BaseCancellationConfirmActivity {
    private MessageDialog deviceWarningDialog;

    @Override
    protected int getLayoutResId() {
        return R.layout.person_activity_cancellation;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the task the base class fetched with a fresh one, so this screen starts from
        // status 0.
        cancelTask = new DefaultCancellationTask();
        cancelTask.setStatus(0);
    }

    @Override
    protected void onDestroy() {
        // Closes the warning dialog before super.onDestroy, which also uploads the task if it has
        // not been uploaded.
        if (deviceWarningDialog != null && deviceWarningDialog.isShowing()) {
            deviceWarningDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * When DeviceListManager.getInstance() returns null, calling it with this context first is
     * relied on to create the instance before the list is read; an empty list counts as no
     * devices.
     */
    private boolean hasBoundDevices() {
        if (DeviceListManager.getInstance() == null) {
            DeviceListManager.getInstance(this);
        }
        return DeviceListManager.getInstance().getDeviceList().size() > 0;
    }

    private void showDeviceWarningDialog() {
        if (deviceWarningDialog == null) {
            deviceWarningDialog = new CancelAccountInfoDialog(this);
            deviceWarningDialog.show();
        }
        if (!deviceWarningDialog.isShowing()) {
            deviceWarningDialog.show();
        }
    }

    @OnClick(R2.id.s0)
    void onClickCancellation(View view) {
        if (hasBoundDevices()) {
            cancelTask.setStatus(2);
            cancelTask.Msg("DeviceList Has Device");
            showDeviceWarningDialog();
        } else {
            int loginType = userManager.getLoginType();
            // For example, login type 4 goes through the route below, while type 2 opens the
            // confirmation dialog.
            if (loginType != 1 && loginType != 2 && loginType != 3 && loginType != 5) {
                Router.build("com.bradelor.moduleperson.bussiness.cancellation.PswCancellationActivity").go(this);
            } else {
                showExitDialog();
            }
        }
    }
}
