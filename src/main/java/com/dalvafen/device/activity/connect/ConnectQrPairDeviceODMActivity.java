/*
 * Variant of the QR-pairing screen with its own layout. Progress appears on a ProgressBar with a
 * percentage label, and the title and description come from separate strings. Non-zero results are
 * uploaded in a v1 log. The pairing-timeout dialog cannot be cancelled by touch or back. Task
 * setup, navigation and session-ID handling come unchanged from ConnectQrPairDeviceActivity.
 */
package com.dalvafen.device.activity.connect;

import com.dalvafen.device.R;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.dalvafen.device.addlog.AddDeviceBaseLog;
import com.dalvafen.device.addlog.AddDeviceV1Log;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.modulesrc.StringResourceIds;

import org.json.JSONArray;

public class ConnectQrPairDeviceODMActivity extends ConnectQrPairDeviceActivity {

    @Override
    protected int checkCustomResult(int result) {
        int process = mProgressConnect.getProgress();
        progress = result;
        if (result == -1) {
            mProgressConnect.setProgress(0);
            mTvConnectTime.setText("0%");
            progress = 0;
        } else {
            if (result > process) {
                mProgressConnect.setProgress(result);
                mTvConnectTime.setText(result + "%");
            } else {
                progress = process;
                return process;
            }
        }
        return -1;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.device_connect_qr_pair_odm;
    }

    @Override
    protected void onPrepareHook() {
        setTitleText(getSourceString(StringResourceIds.odmTitleRes));
        mTvConnectDesc.setText(StringResourceIds.odmDescRes);
    }

    @Override
    protected void uploadSetupStatistics(int result) {
        if (result == 0) {
            super.uploadSetupStatistics(result);
        } else {
            // Non-zero results are uploaded as a JSON array of [result, total task cost] in a v1
            // log. Any exception is ignored.
            if (setupInfo != null) {
                try {
                    JSONArray array = new JSONArray();
                    array.put(result);
                    array.put(taskManager.getTotalCost());

                    AddDeviceBaseLog log = new AddDeviceV1Log();
                    log.setDeviceId(setupInfo.getEseeId());
                    log.setAddType(deviceType);
                    log.setConfigResult(array);
                    log.upload();
                } catch (Exception ignore) {}
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Super dismisses the parent's two dialogs; this class's own dialog is handled here.
        super.onDestroy();

        if (waitDialog2 != null) {
            if (waitDialog2.isShowing()) {
                waitDialog2.dismiss();
            }
            waitDialog2 = null;
        }
    }

    @Override
    protected void showPairTimeoutDialog(){
        if (waitDialog2 == null) {
            waitDialog2 = new MessageDialog(this);
            waitDialog2.show();
            waitDialog2.setCanceledOnTouchOutside(false);
            waitDialog2.setCancelable(false);
            waitDialog2.useSingleButton();
            waitDialog2.setMessageMargins(24, 50, 24, 38);
            waitDialog2.rightButton.setTextColor(getResources().getColor(R.color.A));
            waitDialog2.rightButton.setText(StringResourceIds.rightButtonRes);
            waitDialog2.messageView.setText(getSourceString(StringResourceIds.odmTimeoutRes)+"(1000)");
        }
        waitDialog2.setListener(new MessageDialog.DialogListener() {
            @Override
            public void confirm(View v) {
                if (waitDialog2.isShowing()) {
                    waitDialog2.dismiss();
                }
                IRouter builder = Router.build("com.bravora.modulemain.mvpdisplay.activity" +
                        ".X35MainActivity");
                builder.with("from", 10);
                // Clear the activities above the main screen if it is already in the stack
                builder.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                builder.go(ConnectQrPairDeviceODMActivity.this);
            }

            @Override
            public void cancel(View v) {
                if (waitDialog2.isShowing()) {
                    waitDialog2.dismiss();
                }

            }

            @Override
            public void onDismiss2(boolean clicked) {
                if (waitDialog2.isShowing()) {
                    waitDialog2.dismiss();
                }
            }
        });
        if (!waitDialog2.isShowing()) {
            waitDialog2.show();
        }
    }

    /**
     * Required bindings: the layout must contain all five views.
     */
    @BindView(3227)
    ImageView mConnectIv;
    @BindView(3826)
    ProgressBar mProgressConnect;
    @BindView(4176)
    TextView mTvConnectTime;
    @BindView(3184)
    FrameLayout mCommonTitleBgFl;
    @BindView(4175)
    TextView mTvConnectDesc;

    /**
     * Built on first timeout, reused afterwards, released in onDestroy.
     */
    private MessageDialog waitDialog2;

}
