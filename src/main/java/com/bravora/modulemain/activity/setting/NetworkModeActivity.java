/*
 * Lets the user pick a device network mode from Auto, Gsm and Wifi. Each mode row and its check
 * image are tagged with the mode name. The current mode from mDeviceOptions selects the matching
 * check, and a tap writes the tapped row's tag to mOptionSession. Choosing Wifi while no Wi-Fi
 * password is stored opens a dialog instead of writing, and both that dialog and a link in the
 * hint text can route to the Wi-Fi info screen. Leaving by back always finishes with RESULT_OK.
 */
package com.bravora.modulemain.activity.setting;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.bravora.commonutils.dialog.LoadingDialog;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.base.BaseSettingActivity;
import com.bravora.modulesrc.StringResourceIds;

import java.util.List;

public class NetworkModeActivity extends BaseSettingActivity {
    @BindViews({R2.id.S0,R2.id.kc,R2.id.aB})
    List<ImageView> mModeIvs;
    @BindViews({R2.id.T0,R2.id.lc,R2.id.bB})
    List<LinearLayout> mModeLls;
    @BindView(R2.id.U0)
    TextView mAutoModeRemindTv;

    private LoadingDialog loadingDialog;
    private MessageDialog wifiInfoDialog;

    private void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * With no Wi-Fi info, the text is the ND string, a space, then the OD string, and only the OD
     * part is clickable. Otherwise it is the plain ND string with no span. The span range starts
     * at the first occurrence of linkText in the full text.
     */
    private CharSequence buildRemindText(boolean isWifiInfoEmpty) {
        String shotText = getStringRes(StringResourceIds.ND);
        String linkText = getStringRes(StringResourceIds.OD);
        String finiText = isWifiInfoEmpty ? getStringRes(StringResourceIds.ND) + " " + linkText : shotText;
        SpannableString ss = new SpannableString(finiText);
        if (isWifiInfoEmpty) {
            ClickableSpan span = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    IRouter builder = Router.build("com.bravora.modulemain.activity.setting.DeviceWifiInfoActivityV2");
                    builder.with("uid_key", mDevice.getInfo().getEseeid());
                    builder.go(NetworkModeActivity.this);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    // Colors the link and removes the default underline.
                    ds.setColor(getApplication().getResources().getColor(R.color.A));
                    ds.setUnderlineText(false);
                }
            };
            int index = finiText.indexOf(linkText);
            ss.setSpan(span, index, index + linkText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    private void initModeHelper() {
        // clickMode writes into this session, so it has to exist before any row can be tapped.
        mOptionSession = mDeviceOptions.newSession();
    }

    private void initViews() {
        setTitleText(getStringRes(StringResourceIds.ID));
        initTitleBar();
        // Tags follow the order of the ids in each BindViews list, so S0/T0 are Auto, kc/lc are
        // Gsm and aB/bB are Wifi. The loops index modes by position, so each list must hold at
        // most three views.
        String[] modes = new String[] {
                "Auto",
                "Gsm",
                "Wifi"
        };
        for (int i = 0; i < mModeIvs.size(); i++) {
            mModeIvs.get(i).setTag(modes[i]);
        }
        for (int i = 0; i < mModeLls.size(); i++) {
            mModeLls.get(i).setTag(modes[i]);
        }
        // Falls back to getNetworkMode(false) when the true variant returns null. The result picks
        // which check image is shown.
        String ssid = mDeviceOptions.getNetworkMode(true);
        if (ssid == null) {
            ssid = mDeviceOptions.getNetworkMode(false);
        }
        updateModeSelection(ssid);
        boolean wifiInfoEmpty = TextUtils.isEmpty(mDeviceOptions.getWifiPassword());
        mAutoModeRemindTv.setText(buildRemindText(wifiInfoEmpty));
        loadingDialog = new LoadingDialog(this);
        // LinkMovementMethod is what makes the ClickableSpan respond to taps.
        mAutoModeRemindTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void showWifiInfoDialog() {
        // The dialog is built and configured once and then reused. Later calls only show it again
        // if it is hidden.
        if (wifiInfoDialog == null) {
            wifiInfoDialog = new MessageDialog(this);
            wifiInfoDialog.show();
            wifiInfoDialog.setCancelable(false);
            wifiInfoDialog.setCanceledOnTouchOutside(false);
            wifiInfoDialog.rightButton.setText(StringResourceIds.Yf);
            wifiInfoDialog.leftButton.setText(StringResourceIds.Uz);
            wifiInfoDialog.titleView.setVisibility(View.VISIBLE);
            wifiInfoDialog.titleView.setText(StringResourceIds.LD);
            wifiInfoDialog.messageView.setText(StringResourceIds.MD);
            wifiInfoDialog.setTitleTopMargin(29.0f);
            wifiInfoDialog.setMessageMargins(29.0f, 12.6f, 29.0f, 28.0f);
            wifiInfoDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void onDismiss2(boolean clicked) {
                    // clickMode has already moved the check to Wifi without saving it. A dismiss
                    // with clicked true re-reads the stored mode and moves the check back.
                    if (clicked) {
                        String ssid = mDeviceOptions.getNetworkMode(true);
                        if (ssid == null) {
                            ssid = mDeviceOptions.getNetworkMode(false);
                        }
                        updateModeSelection(ssid);
                    }
                }

                @Override
                public void cancel(View view) {
                    // Sends the user to enter Wi-Fi details keyed by the device's eseeid, which is
                    // the same route as the hint link.
                    IRouter builder = Router.build("com.bravora.modulemain.activity.setting.DeviceWifiInfoActivityV2");
                    builder.with("uid_key", mDevice.getInfo().getEseeid());
                    builder.go(NetworkModeActivity.this);
                }

                @Override
                public void confirm(View view) {

                }
            });
        }
        if (!wifiInfoDialog.isShowing()) {
            wifiInfoDialog.show();
        }
    }

    private void updateModeSelection(@NonNull String tag) {
        // Shows only the check image whose tag equals the given mode. A mode that matches none of
        // them hides all three.
        for (ImageView iv : mModeIvs) {
            boolean checked = tag.equals(iv.getTag());
            iv.setVisibility(checked ? View.VISIBLE : View.GONE);
        }
    }

    @OnClick({R2.id.T0, R2.id.lc, R2.id.bB})
    public void clickMode(View view) {
        // The tag set in initViews on the tapped row carries the mode name.
        String tag = (String) view.getTag();
        updateModeSelection(tag);
        // Wifi needs a stored password. With none, the selection changes on screen only and the
        // dialog decides the next step. Any other choice is written to the session right away.
        if ("Wifi".equals(tag) && TextUtils.isEmpty(mDeviceOptions.getWifiPassword())) {
            showWifiInfoDialog();
        } else {
            mOptionSession.setNetworkMode(tag);
        }
    }

    @Override
    public boolean handleBack() {
        // Finishes with RESULT_OK whether or not the mode changed.
        finishWithResult();
        return false;
    }

    @Override
    public void onBackPressed() {
        // super is not called, so finishWithResult does the finish and the result is set first.
        finishWithResult();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_mode);
        ButterKnife.bind(this);
        // ButterKnife.bind must run before initViews because initViews reads the bound views. The
        // session is created before initViews as well.
        initModeHelper();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any dialog still on screen before dropping its reference.
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
        if (wifiInfoDialog != null) {
            if (wifiInfoDialog.isShowing()) {
                wifiInfoDialog.dismiss();
            }
            wifiInfoDialog = null;
        }
    }
}
