/*
 * Shows a guide step of the setup flow and carries the DeviceSetupInfo from its intent forward
 * unchanged. The join button routes to the next guided activity with that object under
 * "INTENT_SETUP_INFO". Back and cancel both open one reusable exit confirmation, and its confirm
 * calls backToMainWithResult.
 */
package com.dalvafen.device.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.base.BaseActivity;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.modulesrc.StringResourceIds;

/**
 * X35连接设备指南界面
 */
public class X35ManualConnectDeviceApGuideActivity extends BaseActivity {

    private MessageDialog exitDialog;

    /**
     * Null when the intent has no extra under the key; onClickJoin forwards it as it is, null
     * included.
     */
    private DeviceSetupInfo setupInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a1);
        ButterKnife.bind(this);
        loadSetupInfo();
    }

    private void loadSetupInfo() {
        setupInfo = (DeviceSetupInfo) getIntent().getSerializableExtra("INTENT_SETUP_INFO");
    }

    /**
     * Builds the dialog on first use only; later calls reuse it and show it only when it is
     * hidden.
     */
    private void showExitDialog() {
        if (null == exitDialog) {
            exitDialog = new MessageDialog(this);
            // It is shown before it is configured; the isShowing check below stops the first call
            // from showing it again.
            exitDialog.show();
            // Being non-cancelable, the dialog stays open on back presses and outside taps.
            exitDialog.setCancelable(false);
            exitDialog.setCanceledOnTouchOutside(false);
            exitDialog.messageView.setText(StringResourceIds.jG);
            exitDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void confirm(View btnView) {
                    backToMainWithResult(1, false, 0);
                }

                @Override
                public void onDismiss2(boolean clicked) {
                }

                @Override
                public void cancel(View btnView) {
                }
            });
            exitDialog.setMessageMargins(30.0f, 25.0f, 30.0f, 25.0f);
        }
        if (!exitDialog.isShowing()) {
            exitDialog.show();
        }
    }

    /**
     * 获取主题颜色资源
     *
     * @return 颜色资源
     */
    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.y);
    }

    /**
     * super is not called, so a back press never closes this screen directly.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @OnClick(R2.id.p4)
    protected void onClickJoin(View view) {
        // Nothing is added to the setup info before it is forwarded.
        IRouter router = Router.build("com.dalvafen.device.activity.X35ConnectDeviceAPGuidedActivity");
        router.with("INTENT_SETUP_INFO", setupInfo);
        router.go(this);
    }

    @OnClick(R2.id.X)
    protected void onClickCancel(View view) {
        onBackPressed();
    }
}
