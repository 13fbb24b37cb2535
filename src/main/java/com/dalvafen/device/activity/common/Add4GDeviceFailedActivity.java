/*
 * Failure screen for adding a 4G device. init takes the setup info from its intent under either of
 * two keys and fills in the title and a two-line description. The two click handlers pass that
 * info on, to the help screen as an intent extra or to the Wi-Fi QR pairing screen through the
 * router.
 */
package com.dalvafen.device.activity.common;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.AddDeviceHelpActivity;
import com.dalvafen.device.activity.base.DeviceTaskActivity;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.bravora.modulesrc.StringResourceIds;

public class Add4GDeviceFailedActivity extends DeviceTaskActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_4g_device_failed;
    }

    @BindView(R2.id.common_title_tv)
    TextView mTitleTv;

    @BindView(R2.id.failed_description_tv)
    TextView mDescriptionTv;


    @OnClick(R2.id.help_view)
    public void clickHelp(View view) {
        Intent intent = new Intent(this, AddDeviceHelpActivity.class);
        // The help screen gets the info under INTENT_SETUP_INFO, while the router route below uses
        // bundle_device_setup_info; these are the same two keys init accepts.
        intent.putExtra("INTENT_SETUP_INFO", setupInfo);
        startActivity(intent);
    }


    @OnClick(R2.id.try_wifi_view)
    public void clickTryWifi(View view) {
        IRouter builder = Router.build("com.dalvafen.device.activity.SelectWifiForQrPairActivity");
        builder.with("bundle_device_setup_info", setupInfo);
        builder.go(this);
    }

    @Override
    protected void init() {
        super.init();
        setupInfo = (DeviceSetupInfo) getIntent().getExtras().getSerializable("INTENT_SETUP_INFO");
        // Falls back to the router key when the intent key holds nothing.
        if (setupInfo == null) {
            setupInfo = (DeviceSetupInfo) getIntent().getExtras().getSerializable("bundle_device_setup_info");
        }
        // The format joins the two strings with a newline, so A and B give A on the first line and
        // B on the second.
        mDescriptionTv.setText(String.format("%1$s\n%2$s", getResString(StringResourceIds.add_4g_failed_desc1), getResString(StringResourceIds.add_4g_failed_desc2)));
        bindBackButton();
        mTitleTv.setText(StringResourceIds.add_4g_failed_title);
    }
}
