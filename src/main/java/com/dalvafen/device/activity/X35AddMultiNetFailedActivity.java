/*
 * Offers ways forward after a failed setup. It reads the setup info from the launching intent and
 * forwards it either to a Wi-Fi config screen or to a help screen. Cancel and back both go through
 * an exit confirmation instead of closing. Clicks reach the three handlers through ButterKnife
 * binding. Choosing the other way, or confirming exit, logs the seconds elapsed since resumeTime
 * to StatsRecorder.
 */
package com.dalvafen.device.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvafen.device.R;
import com.dalvafen.device.activity.base.BaseActivity;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.modulelist.devices.StatsRecorder;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.modulesrc.StringResourceIds;

public class X35AddMultiNetFailedActivity extends BaseActivity {
    /**
     * Null if the intent lacks the extra; it is forwarded as it is either way.
     */
    private DeviceSetupInfo setupInfo;
    /**
     * Exit confirmation, built once, reused, and released in onDestroy.
     */
    private MessageDialog confirmDialog;

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.y);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l2);

        loadSetupInfo();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog that is still showing is dismissed before the reference is cleared.
        if (confirmDialog != null) {
            if (confirmDialog.isShowing()) {
                confirmDialog.dismiss();
            }
            confirmDialog = null;
        }
    }

    private void loadSetupInfo() {
        setupInfo = (DeviceSetupInfo) getIntent().getSerializableExtra("INTENT_SETUP_INFO");
    }

    private void initViews() {
        ButterKnife.bind(this);
        setODMColor(null);
    }

    @OnClick(3142)
    protected void onClickCancel(View view) {
        // Cancel goes through onBackPressed, so it shows the exit confirmation instead of closing
        // directly.
        onBackPressed();
    }

    @OnClick(4279)
    protected void onClickOtherWay(View view) {

        StatsRecorder.getInstance().addLog("2018/1/2");
        // Elapsed time is whole seconds by integer division. For example, 65 400 ms since
        // resumeTime logs 65.
        StatsRecorder.getInstance().logEnd("2018/1/1", (System.currentTimeMillis() - resumeTime) / 1000L);

        Intent intent = new Intent(this, X35ConfigWifiActivity.class);
        intent.putExtra("INTENT_SETUP_INFO", setupInfo);
        // Starts the screen only if some activity resolves the intent; otherwise the click does
        // nothing and this screen stays.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    @OnClick(3523)
    public void clickHelp(View view) {
        Intent intent = new Intent(this, AddDeviceHelpActivity.class);
        // The help screen gets a true flag along with the setup info.
        intent.putExtra("bundle_virtual_card", true);
        intent.putExtra("INTENT_SETUP_INFO", setupInfo);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }


    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; leaving happens only through the dialog's
        // confirm.
        showExitConfirmDialog();
    }

    private void showExitConfirmDialog() {
        if (confirmDialog == null) {
            confirmDialog = new MessageDialog(this);
            confirmDialog.show();
            // Not cancelable, so only its buttons close it. Cancel leaves the user on this screen.
            confirmDialog.setCancelable(false);
            confirmDialog.setCanceledOnTouchOutside(false);
            confirmDialog.messageTv.setText(StringResourceIds.EXIT_SETUP_CONFIRM);
            confirmDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void confirm(View v) {
                    // Confirm logs the same whole-second duration as the other-way click before
                    // returning to main.
                    StatsRecorder.getInstance().logEnd("2018/1/1", (System.currentTimeMillis() - resumeTime) / 1000L);
                    backToMainWithResult(1, false, 0);
                }

                @Override
                public void cancel(View v) {

                }

                @Override
                public void onDismiss2(boolean clicked) {

                }
            });
            // Margins are applied after the dialog has been shown and its message set.
            confirmDialog.setMessageMargins(30.0F, 25.0F, 30.0F, 25.0F);
        }

        if (!confirmDialog.isShowing()) {
            confirmDialog.show();
        }
    }
}
