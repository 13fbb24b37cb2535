/*
 * Shows the help screen for adding an NVR and, when the setup info carries an eseeId, a tappable
 * line that opens the online support chat. onCreate binds the views, then loadSetupInfo fills
 * setupInfo, which initContact reads, so that order must hold. initContact hides the line when
 * there is no id. Otherwise it styles the whole text as an underlined, theme-colored link and
 * starts an availability check. The check reports back through updateContactVisibility, which
 * moves to the UI thread, where applyContactVisibility can only make the line visible, never hide
 * it.
 */
package com.dalvafen.device.activity;

import android.content.Intent;
import android.graphics.Color;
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
import butterknife.Unbinder;

import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.base.BaseActivity;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.modulelist.util.HelpCenterUtils;
import com.bravora.commonutils.utils.StatusBarUtils2;
import com.bravora.modulesrc.StringResourceIds;

/**
 * 添加 NVR 的帮助界面, 支持在线客服时显示联系入口
 */
public class X35AddNvrHelpActivity extends BaseActivity {

    /**
     * Kept so onDestroy can release the ButterKnife bindings; it is set to null after unbinding so
     * a repeated release does nothing.
     */
    private Unbinder unbinder;
    /**
     * Read from the "INTENT_SETUP_INFO" extra; it stays null when the extra is absent, and
     * initContact then treats the screen as having no contact entry.
     */
    private DeviceSetupInfo setupInfo;

    @BindView(R2.id.tv_nvr_contact)
    TextView mContactTv;

    private void loadSetupInfo() {
        Intent intent = getIntent();
        setupInfo = (DeviceSetupInfo) intent.getSerializableExtra("INTENT_SETUP_INFO");
    }

    private void initContact() {
        bindBackButton();
        setTitleText(getSourceString(StringResourceIds.STRING_ADD_DEVICE_HELP));
        // Without an eseeId there is nothing to hand to the support chat, so the line is hidden
        // and no availability check is started.
        if (null == setupInfo || TextUtils.isEmpty(setupInfo.getEseeId())) {
            mContactTv.setVisibility(View.GONE);
            return;
        }

        // The callback can arrive off the main thread, so it goes through updateContactVisibility
        // rather than touching the view directly.
        HelpCenterUtils.getInstance().checkKfAvailability(getApplicationContext(), setupInfo.getEseeId(),
                visible -> updateContactVisibility(visible));
        final String text = getSourceString(StringResourceIds.STRING_ADD_DEVICE_HELP_NOT_RESOLVED);
        SpannableStringBuilder whatStr = new SpannableStringBuilder();
        whatStr.append(text);
        // Both spans run from 0 to text.length(), so the entire sentence is one link in one color.
        whatStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openSupportChat();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Forces an underline and removes any shadow the TextView paint carries, so the
                // link draws as plain underlined text.
                ds.setUnderlineText(true);
                ds.clearShadowLayer();
            }
        }, 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        whatStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color)),
                0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        if (null != mContactTv) {
            mContactTv.setText(whatStr);
            mContactTv.setHighlightColor(getResources().getColor(R.color.highlight_color));
            // A ClickableSpan only receives taps when the TextView uses LinkMovementMethod;
            // without this, openSupportChat would never run.
            mContactTv.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private void applyContactVisibility(boolean visible) {
        // The availability result can arrive after the activity has started closing; the check
        // runs again on the UI thread because the state may change between posting and running.
        if (isFinishing()) {
            return;
        }
        if (visible) {
            mContactTv.setVisibility(View.VISIBLE);
        }
    }

    private void updateContactVisibility(boolean visible) {
        if (isFinishing()) {
            return;
        }
        // View changes must happen on the main thread, whichever thread the callback used.
        runOnUiThread(() -> applyContactVisibility(visible));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_x35_add_nvr_help);
        // Binding must come before initContact, which reads mContactTv.
        unbinder = ButterKnife.bind(this);
        loadSetupInfo();
        initContact();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != unbinder) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void setODMColor(View view) {
        super.setODMColor(view);
        // Applies a fixed light gray to both the background and the status bar, after the base ODM
        // color, so these two win.
        view.setBackgroundColor(Color.parseColor("#F0F0F5"));
        StatusBarUtils2.setStatusBarColor(this,Color.parseColor("#F0F0F5"));
    }

    /**
     * 打开在线客服
     */
    protected void openSupportChat() {
        // setupInfo is non-null here, because the link is only wired up after initContact passed
        // its null check. The eseeId goes both as a direct route extra and inside "extra_bundle".
        String eseeId = setupInfo.getEseeId();
        if (!TextUtils.isEmpty(eseeId)) {
            Bundle extra = new Bundle();
            extra.putString("esee_id",eseeId);
            IRouter builder = Router.build("com.bradelor.moduleperson.activity.supportcenter.SupportCenterActivity");
            builder.with("go_uri", "HelpCenter_Chat");
            builder.with("esee_id", eseeId);
            builder.with("is_on_line_service",true);
            builder.with("extra_bundle",extra);
            builder.go(X35AddNvrHelpActivity.this);
        }
    }
}
