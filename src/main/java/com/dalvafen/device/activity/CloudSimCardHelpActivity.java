/*
 * Shows a help screen for a cloud SIM card, with a reboot hint whose link text opens a power-on
 * screen and a button that opens APN setup. onCreate sets the layout and binds the views. It then
 * calls readArguments before setupRebootInfo, because the latter reads showConnectStatus. Both
 * navigation paths choose their target by isX35Device and pass setupInfo along. onDestroy releases
 * the view bindings.
 */
package com.dalvafen.device.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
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

public class CloudSimCardHelpActivity extends BaseActivity {

    @BindView(R2.id.pr_power_on_info_tv)
    TextView mRebootInfoTv;
    @BindView(R2.id.pr_status_info_tv)
    TextView mStatusInfoTv;
    @BindView(R2.id.pr_status_iv)
    View mStatusIcon;

    /**
     * Forwarded unchanged to whichever screen opens next; it is null if the launching intent lacks
     * the extra.
     */
    private DeviceSetupInfo setupInfo;

    private boolean fromScanQr;
    private boolean showConnectStatus;
    /**
     * Read from the extra keyed "extra". It selects between the X35 routes and the cloud SIM
     * routes in both openPowerOnPage and turnToApn.
     */
    private boolean isX35Device;

    private Unbinder binder;

    /**
     * Each boolean falls back to false when its extra is missing. A bare launch therefore hides
     * the connect status and takes the non-X35 routes.
     */
    private void readArguments() {
        setupInfo = (DeviceSetupInfo) getIntent().getSerializableExtra("INTENT_SETUP_INFO");
        fromScanQr = getIntent().getBooleanExtra("bundle_from_scan_qr", false);
        showConnectStatus = getIntent().getBooleanExtra("bundle_show_connect_status", false);
        isX35Device = getIntent().getBooleanExtra("extra", false);
    }

    private void setupRebootInfo() {
        bindBackButton();
        setTitleText(getSourceString(StringResourceIds.CLOUD_SIM_HELP_TITLE));

        String info = getSourceString(StringResourceIds.CLOUD_SIM_REBOOT_INFO);
        String rebootLabel = getSourceString(StringResourceIds.CLOUD_SIM_REBOOT_LINK);

        // Only the first occurrence of the label becomes a link. If the label is absent, the text
        // is shown plain and nothing is clickable. Example: info "Please reboot the device" with
        // label "reboot" gives start 7 and end 13.
        if (info.contains(rebootLabel)) {
            SpannableStringBuilder spannableString = new SpannableStringBuilder();
            spannableString.append(info);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    openPowerOnPage();
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(true);
                    ds.clearShadowLayer();
                }
            };
            int start = info.indexOf(rebootLabel);
            int end = start + rebootLabel.length();
            spannableString.setSpan(clickableSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // The color span covers the same [start, end) range as the clickable span, so only the
            // link text is tinted.
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.link_text_color)),
                    start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            mRebootInfoTv.setText(spannableString);
            mRebootInfoTv.setHighlightColor(getResources().getColor(R.color.link_highlight_color));
            // A ClickableSpan receives taps only with LinkMovementMethod set; without it the link
            // would draw but not respond.
            mRebootInfoTv.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            mRebootInfoTv.setText(info);
        }

        // The status views are hidden only when the flag is false; otherwise they keep the
        // layout's visibility.
        if (!showConnectStatus) {
            mStatusInfoTv.setVisibility(View.GONE);
            mStatusIcon.setVisibility(View.GONE);
        }
    }

    /**
     * The X35 route passes only the setup info. The other route also adds the clear-top and
     * clear-task flags.
     */
    private void openPowerOnPage() {
        if (isX35Device) {
            IRouter route = Router.build("com.dalvafen.device.activity.X35DevPowerOnActivity");
            route.with("INTENT_SETUP_INFO", this.setupInfo);
            route.go(this);
        } else {
            IRouter route = Router.build("com.dalvafen.device.activity.CloudSimPowerOnActivity");
            route.with("INTENT_SETUP_INFO", setupInfo);
            route.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            route.go(this);
        }
    }

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.status_bar_color);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_sim_card_help);
        // Binding must follow setContentView so the views exist; the Unbinder is kept for
        // onDestroy.
        binder = ButterKnife.bind(this);

        readArguments();
        setupRebootInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before bind ran.
        if (null != binder) {
            binder.unbind();
        }
    }

    /**
     * Unlike openPowerOnPage, the non-X35 branch here also forwards fromScanQr.
     */
    @OnClick(R2.id.pr_turn_to_apn_tv)
    public void turnToApn() {
        if (isX35Device) {
            IRouter route = Router.build("com.dalvafen.device.activity.X35ConfigAPNActivity");
            route.with("INTENT_SETUP_INFO", setupInfo);
            route.go(this);
        } else {
            IRouter route = Router.build("com.dalvafen.device.activity.CloudSimCardApnActivity");
            route.with("INTENT_SETUP_INFO", setupInfo);
            route.with("bundle_from_scan_qr", fromScanQr);
            route.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            route.go(this);
        }
    }
}
