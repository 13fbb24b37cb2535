/*
 * Shown after automatic connection to the device's hotspot fails, it offers a join button that
 * routes to the guided manual AP screen with the same setup info. The title back arrow and the
 * system back button both open one exit confirmation, which cannot be cancelled. The dialog is
 * created once and reused. Confirming it logs the seconds elapsed since resumeTime and returns to
 * the main screen through backToMainWithResult.
 */
package com.dalvafen.device.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.base.BaseActivity;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.modulelist.devices.StatsRecorder;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.modulesrc.StringResourceIds;

import java.util.Locale;

/**
 * 自动连接设备 AP 热点失败的提示界面
 */
public class X35AutoConnectApFailedActivity extends BaseActivity {

    private DeviceSetupInfo setupInfo;
    /**
     * Created on the first back request and kept, so later back presses only re-show the same
     * dialog.
     */
    private MessageDialog dialog2;

    private void loadSetupInfo() {
        Intent intent = getIntent();
        setupInfo = (DeviceSetupInfo) intent.getSerializableExtra("INTENT_SETUP_INFO");
    }

    private void initViews(){
        setTitleText(getSourceString(StringResourceIds.CONNECT_HINT_TITLE));
        View leftBackView = findViewById(R.id.common_title_back);
        // If the layout has no back view, the title is still set but no back handling is attached.
        if(leftBackView==null) {
            return;
        }
        leftBackView.setOnClickListener(v -> onBackClick(v));
        // In right-to-left locales the arrow is rotated 180 degrees so it points toward the start
        // edge.
        if(TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault())== ViewCompat.LAYOUT_DIRECTION_RTL){
            leftBackView.setRotation(180);
        }
    }

    private void onBackClick(View view){
        showExitDialog();
    }

    private void showExitDialog(){
        if (dialog2 == null) {
            dialog2 = new MessageDialog(this);
            // The dialog is shown as soon as it is created; the isShowing check below then keeps
            // the first call from showing it twice.
            dialog2.show();
            dialog2.setCancelable(false);
            dialog2.setCanceledOnTouchOutside(false);
            dialog2.messageView.setText(StringResourceIds.STRING_CONNECT_DISPLAY_EXIT);
            dialog2.setListener(new MessageDialog.DialogListener() {
                @Override
                public void confirm(View view) {
                    // The duration is sent in whole seconds: with resumeTime 12,500 ms before the
                    // tap, 12500 / 1000 gives 12.
                    StatsRecorder.getInstance().logEnd("2016/1/2",
                            (System.currentTimeMillis() - resumeTime) / 1000);
                    backToMainWithResult(1, false, 0);
                }

                @Override
                public void cancel(View view) {
                }

                @Override
                public void onDismiss2(boolean clicked) {
                }
            });
            dialog2.setMessageMargins(30, 25, 30, 25);
        }

        if (!dialog2.isShowing()) {
            dialog2.show();
        }
    }

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.title_bar_bg);
    }

    @Override
    public void onBackPressed() {
        // System back never finishes this screen directly; only confirming the dialog leaves it.
        showExitDialog();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_x35_auto_connect_ap_failed);
        // Binding wires tv_join to onJoinClicked through the generated binding; the returned
        // Unbinder is not kept.
        ButterKnife.bind(this);
        loadSetupInfo();
        initViews();
    }

    @OnClick(R2.id.tv_join)
    public void onJoinClicked() {
        StatsRecorder.getInstance().addLog("2016/1/1");
        IRouter routeBuilder = Router.build("com.dalvafen.device.activity.X35ConnectDeviceAPGuidedActivity");
        // Forwards setupInfo exactly as received, null included if the launching intent had no
        // extra.
        routeBuilder.with("INTENT_SETUP_INFO", setupInfo);
        routeBuilder.go(X35AutoConnectApFailedActivity.this);
    }
}
