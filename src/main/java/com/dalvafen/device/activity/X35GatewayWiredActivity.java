/*
 * Runs one step of a device setup flow. It reads the DeviceSetupInfo passed in the intent under
 * "INTENT_SETUP_INFO", shows the device ID and a tappable tip line, and hands the same object on
 * to the next screen. Tapping the tip opens a LightTipsDialog. The next button turns blue pairing
 * off and sets the type to MONOPOLY_SESSION_P2P before routing on. Back and cancel both open one
 * reusable confirmation dialog whose confirm calls backToMainWithResult.
 */
package com.dalvafen.device.activity;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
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
import com.dalvafen.device.dev.DeviceSetupType;
import com.dalvafen.device.dialog.LightTipsDialog;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.modulesrc.StringResourceIds;

public class X35GatewayWiredActivity extends BaseActivity {
    /**
     * Set by ButterKnife.bind in onCreate and released in onDestroy, which checks it for null
     * first.
     */
    private Unbinder unbinder;
    /**
     * Null when the intent has no extra under the key; refreshContent and clickNext check for null
     * before reading or changing it, but clickNext still forwards whatever is held, null included.
     */
    private DeviceSetupInfo setupInfo;
    private LightTipsDialog helpDialog;
    private MessageDialog exitDialog;

    @BindView(R2.id.jb)
    TextView mDeviceIDTv;
    @BindView(R2.id.kb)
    TextView mLightTipsTv;

    /**
     * 获取之前界面设置的配置信息
     */
    private void loadSetupInfo() {
        // The cast assumes that the extra, when present, is a DeviceSetupInfo; any other
        // Serializable throws ClassCastException here.
        setupInfo = (DeviceSetupInfo) getIntent().getSerializableExtra("INTENT_SETUP_INFO");
    }

    /**
     * 刷新界面
     */
    private void refreshContent() {
        setODMColor(null);
        // Without setup info the ID view keeps its layout text; with info but an empty ID it is
        // cleared.
        if (setupInfo != null) {
            // 填充设备ID
            if (!TextUtils.isEmpty(setupInfo.getEseeId())) {
                // An ID of 123 is shown as "ID: 123".
                mDeviceIDTv.setText(String.format("ID: %1$s", setupInfo.getEseeId()));
            } else {
                mDeviceIDTv.setText("");
            }
        }
        String description = getSourceString(StringResourceIds.YM);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(description);
        // The clickable span runs from 0 to the description's length, so a tap anywhere on the tip
        // text opens the help dialog.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                //显示帮助弹窗
                showHelpDialog();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // super applies the paint's link colour and underline first; the lines below keep
                // the underline and drop any text shadow.
                super.updateDrawState(ds);
                //显示下划线，并清除阴影
                ds.setUnderlineText(true);
                ds.clearShadowLayer();
            }
        }, 0, description.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        //更改指定文字颜色
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.m))
                , 0, description.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mLightTipsTv.setText(builder);
        // 设置 HighlightColor
        mLightTipsTv.setHighlightColor(getResources().getColor(R.color.N));
        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpan, so
        // the tip would not respond to taps.
        mLightTipsTv.setMovementMethod(LinkMovementMethod.getInstance());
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

    @OnClick(R2.id.g5)
    protected void clickNext(View view) {
        // The object from the previous screen is changed in place, so the next screen receives it
        // with these two values.
        if (null != setupInfo) {
            setupInfo.setUseBluePair(false);
            setupInfo.setType(DeviceSetupType.MONOPOLY_SESSION_P2P);
        }
        // The target is found by its route string, and the setup info travels under the same key
        // this activity read it from.
        IRouter router = Router.build("com.dalvafen.device.activity.connect.X35ConnectSpecialMonoDevActivity");
        router.with("INTENT_SETUP_INFO", setupInfo);
        router.go(this);
    }

    /**
     * super is not called, so a back press never closes this screen directly; it only opens the
     * exit confirmation.
     */
    @Override
    public void onBackPressed() {
        // The dialog is built on the first back press and reused after that.
        if (null == exitDialog) {
            exitDialog = new MessageDialog(this);
            // It is shown before it is configured; the isShowing check below keeps this first
            // press from showing it a second time.
            exitDialog.show();
            // Being non-cancelable, the dialog stays open on back presses and outside taps.
            exitDialog.setCancelable(false);
            exitDialog.setCanceledOnTouchOutside(false);
            exitDialog.messageView.setText(StringResourceIds.jG);
            exitDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void confirm(View btnView) {
                    // Confirm leaves the setup flow with these arguments, while cancel and dismiss
                    // do nothing more.
                    backToMainWithResult(1, false, 0);
                }

                @Override
                public void onDismiss2(boolean clicked) {
                }

                @Override
                public void cancel(View btnView) {
                }
            });
            exitDialog.setMessageMargins(30.0f,25.0f,30.0f,25.0f);
        }
        if (!exitDialog.isShowing()) {
            exitDialog.show();
        }
    }

    @OnClick(R2.id.X)
    protected void onClickCancel(View view) {
        // Cancel takes the back-press path, so both end in the same confirmation dialog.
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.g);
        // Binding must come before refreshContent, which writes into mDeviceIDTv and mLightTipsTv.
        unbinder = ButterKnife.bind(this);
        loadSetupInfo();
        refreshContent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This releases the bound views and click listeners set up in onCreate.
        if (null != unbinder)
            unbinder.unbind();
        // The help dialog was created with this activity as its context, so it is dismissed if
        // open and then dropped.
        if (helpDialog != null) {
            if(helpDialog.isShowing()){
                helpDialog.dismiss();
            }
            helpDialog = null;
        }
    }
    /**
     * Creates the help dialog once and shows it only when it is hidden, so repeated taps on the
     * tip do not open it twice.
     */
    private void showHelpDialog() {
        if (helpDialog == null) {
            helpDialog = new LightTipsDialog(this);
        }
        if (!helpDialog.isShowing()) {
            helpDialog.show();
        }
    }

}
