/*
 * Shows the cloud SIM configuration screen, whose one action opens the power-on screen. onCreate
 * sets the layout, binds the click handlers, reads setupInfo and fromScanQr, and sets the title.
 * Tapping the card text or its icon forwards both values with the clear-top flag. onDestroy
 * releases the bindings.
 */
package com.dalvafen.device.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.base.BaseActivity;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.bravora.modulesrc.StringResourceIds;

public class CloudSimConfigActivity extends BaseActivity {

    private DeviceSetupInfo setupInfo;

    private boolean fromScanQr;

    private Unbinder binder;

    /**
     * fromScanQr defaults to false when the extra is absent.
     */
    private void readArguments() {
        setupInfo = (DeviceSetupInfo) getIntent().getSerializableExtra("INTENT_SETUP_INFO");
        fromScanQr = getIntent().getBooleanExtra("bundle_from_scan_qr", false);
    }

    private void initTitle() {
        bindBackButton();
        setTitleText(getSourceString(StringResourceIds.CLOUD_SIM_CONFIG_TITLE));
    }

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.status_bar_color);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_sim_config);
        binder = ButterKnife.bind(this);

        readArguments();
        initTitle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != binder) {
            binder.unbind();
        }
    }

    /**
     * Both the text and the icon call this handler, and the clicked view is ignored, so the two
     * behave the same.
     */
    @OnClick({R2.id.pr_card_cloud_sim_tv, R2.id.pr_card_cloud_sim_iv})
    public void onDeviceSim(View view) {
        IRouter route = Router.build("com.dalvafen.device.activity.CloudSimPowerOnActivity");
        route.with("INTENT_SETUP_INFO", setupInfo);
        route.with("bundle_from_scan_qr", fromScanQr);
        route.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        route.go(this);
    }
}
