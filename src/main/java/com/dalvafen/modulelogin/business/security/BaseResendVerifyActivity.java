/*
 * Verification-code entry screen shared by subclasses. onCreate reads action_type and user_name
 * from the intent, builds the highlighted subtitle, lets the subclass load data in initData, then
 * starts a two-minute resend countdown. The timer writes the remaining seconds into the code
 * field's action button and adds a help tip after 15 seconds. When it ends, it offers a resend
 * that opens GestureVerifyCodeActivity. The slider result comes back as a REQUEST_SMS event handed
 * to the subclass through onVerifyError. showResult shows a success panel and, two seconds later,
 * leaves for the login screen.
 */
package com.dalvafen.modulelogin.business.security;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.text.TextUtilsCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.cloud.ApiManager;

import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.dalvafen.modulelogin.R;
import com.dalvafen.modulelogin.R2;
import com.dalvafen.modulelogin.base.activity.BaseActivity;
import com.dalvafen.modulelogin.business.helper.ErrorMessageHelper;
import com.dalvafen.modulelogin.business.helper.LoginNavigator;
import com.dalvafen.modulelogin.event.EventCenter;
import com.dalvafen.modulelogin.view.JALoginEditText;
import com.dalvafen.modulelogin.view.HighlightText;
import com.bravora.commonutils.dialog.LoadingDialog;
import com.bravora.commonutils.network.ActivityStack;
import com.bravora.commonutils.utils.NetworkUtils;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulesrc.StringResourceIds;

import java.util.Locale;

/**
 * 重新发送验证码页面
 * <p>
 * 该界面根据action_type的不同而展示不同文案
 */
public abstract class BaseResendVerifyActivity extends BaseActivity implements EventCenter.EventListener {

    @BindView(R2.id.u0)
    protected TextView mTitleTv;
    @BindView(R2.id.p0)
    protected TextView mSubTitleTv;
    @BindView(R2.id.F0)
    protected JALoginEditText mJAVerifyCodeEdt;
    @BindView(R2.id.b0)
    protected JALoginEditText mJAPswEdt;
    @BindView(R2.id.c0)
    protected JALoginEditText mJAPswEnsureEdt;
    @BindView(R2.id.V)
    protected TextView mOKButton;
    @BindView(R2.id.h0)
    protected TextView mResultView;
    @BindView(R2.id.g0)
    protected FrameLayout mResultLayout;

    /**
     * Read from the "action_type" extra, defaulting to 0. It picks the success text in showResult
     * and the exit path in returnToLogin, and it is forwarded to the tip and captcha screens.
     */
    protected int actionType;
    protected String userName;
    private ResendCountDownTimer resendTimer;
    protected LoadingDialog loadingDialog;
    /**
     * Holds the last error as "code：message", written by showErrorCode.
     */
    protected String errorMessage;
    /**
     * 发送验证码的倒计时提示是否已经显示，用于防止倒计时中的多次回调不必要的重复显示逻辑
     */
    protected boolean tipShown = false;

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.h);
    }

    @Override
    public void onEvent(String event, Object... objects) {
        if (EventCenter.REQUEST_SMS.equals(event)) {
            // The payload order matches GestureVerifyCodeActivity.submitSlide, which dispatches
            // the captcha token first and the scaled slider x second; these casts rely on that
            // order.
            onVerifyError((String) objects[0], (int) objects[1]);
        }
    }

    /**
     * 收到滑块验证码的提交结果
     *
     * @param captchaToken 本次验证标识
     * @param slideX       换算后的滑块位置
     */
    protected abstract void onVerifyError(String captchaToken, int slideX);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_f);
        ButterKnife.bind(this);

        // In right-to-left locales the back arrow is rotated 180 degrees.
        int direction = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault());
        if (direction == View.LAYOUT_DIRECTION_RTL) {
            View backView = findViewById(R.id.s);
            backView.setRotation(180);
        }
        applyStatusBarColor();

        getWindow().setNavigationBarColor(getResources().getColor(R.color.h));
        actionType = getIntent().getIntExtra("action_type", 0);
        userName = getIntent().getStringExtra("user_name");

        // Order matters: setupSubTitle creates loadingDialog before initData runs, and the
        // countdown starts last.
        setupSubTitle();
        initData();
        startCountdown();
    }

    private void returnToLogin() {
        mResultLayout.setVisibility(View.GONE);
        // Action types 0 and 2 turn off local mode and go through LoginNavigator. Every other
        // value clears the stack and routes to MainLoginActivity with CLEAR_TOP and SINGLE_TOP, so
        // an existing instance is brought forward.
        if (actionType == 0 || actionType == 2) {
            ApiManager.peekInstance().setLocalMode(false);
            ActivityStack.getInstance().finishAll();
            LoginNavigator.startLogin(BaseResendVerifyActivity.this);
            return;
        }
        ActivityStack.getInstance().finishAll();
        IRouter routeBuilder = Router.build("com.dalvafen.modulelogin.business.MainLoginActivity");
        routeBuilder.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        routeBuilder.go(BaseResendVerifyActivity.this);
    }

    protected void showResult() {
        String hint = "";
        // Types 0 and 1 share one message and 2 has its own; any other value leaves the hint empty
        // while still showing the panel.
        switch (actionType) {
            case 0:
            case 1:
                hint = getResString(R.string.b);
                break;
            case 2:
                hint = getResString(R.string.g);
                break;
        }
        mResultLayout.setVisibility(View.VISIBLE);
        mResultView.setText(hint);

        Resources res = getResources();
        Drawable drawable = res.getDrawable(R.drawable.j);
        mResultView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        // returnToLogin still runs two seconds later even if the user tapped the panel away, since
        // onClickResultLayout only hides it.
        mainHandler.postDelayed(() -> returnToLogin(), 2000L);
    }

    protected void showErrorCode(int errorCode) {
        String message = ErrorMessageHelper.getErrorMessage(this, errorCode);
        mJAVerifyCodeEdt.showError(message);
        // For example, error 3207 with message M is stored as "3207：M", joined with a full-width
        // colon.
        errorMessage = errorCode + "：" + message;
    }

    protected void showNetworkError() {
        Toast.makeText(this, getResString(StringResourceIds.s5), Toast.LENGTH_SHORT).show();
    }

    /**
     * 初始化页面数据
     */
    protected abstract void initData();

    protected void setupSubTitle() {
        String mSubTitleTvText = getResources().getString(StringResourceIds.m);
        try {
            // If formatting fails, the exception is printed and the raw template is kept, so the
            // subtitle still shows before userName is highlighted.
            mSubTitleTvText = String.format(mSubTitleTvText, userName);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        HighlightText highlightText = new HighlightText(mSubTitleTvText);
        highlightText.highlight(userName);
        highlightText.setHighlightColor(getResources().getColor(R.color.e));
        mSubTitleTv.setText(highlightText);
        mOKButton.setEnabled(false);
        mOKButton.setAlpha(0.5f);

        loadingDialog = new LoadingDialog(this);

    }

    /**
     * 重新发送验证码倒计时.
     */
    private class ResendCountDownTimer extends CountDownTimer {

        /**
         * Kept so onTick can measure elapsed time as totalMillis minus the remaining time.
         */
        private final long totalMillis;

        public ResendCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            totalMillis = millisInFuture;
        }

        private void showTipButton() {
            // Sets the code field's tip link. onFinish calls this again even when onTick has
            // already shown the tip.
            mJAVerifyCodeEdt.setTipAction(getResString(R.string.n), this::onTipClick);
        }

        private void onTipClick(View view) {
            IRouter routeBuilder = Router.build("com.dalvafen.modulelogin.business.tip.VerifyCodeTipActivity");
            routeBuilder.with("action_type", actionType);
            routeBuilder.go(BaseResendVerifyActivity.this);
        }


        private void onResendClick(View view) {
            // Without a network connection only a toast appears and the countdown is not
            // restarted; with one, the slider captcha opens with the current actionType.
            boolean networkConnected = NetworkUtils.isNetworkAvailable(BaseResendVerifyActivity.this);
            if (!networkConnected) {
                ToastUtils2.show(BaseResendVerifyActivity.this, getResString(StringResourceIds.s5));
            } else {
                GestureVerifyCodeActivity.startActivity(BaseResendVerifyActivity.this, actionType );
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // tipShown lives on the activity, not the timer, so it stays true if the same timer is
            // started again.
            if (!tipShown) {
                // The tip appears once, after more than 15 s have passed. For example, with 120000
                // total and millisUntilFinished = 104000, 16000 ms have elapsed.
                if ((totalMillis - millisUntilFinished) > 15 * 1000) {
                    showTipButton();
                    tipShown = true;
                }
            }
            // Integer division truncates: 104500 ms left shows "104s", and a remaining time under
            // one second would show "0s".
            String second = (millisUntilFinished / 1000) + "s";
            mJAVerifyCodeEdt.setActionButton(second, null);
        }

        @Override
        public void onFinish() {
            showTipButton();
            String resend = getString(R.string.N);
            mJAVerifyCodeEdt.setActionButton(resend, this::onResendClick);
        }
    }

    @OnClick({R2.id.s})
    void onClickBack(View view) {
        finish();
    }

    @OnClick({R2.id.g0})
    void onClickResultLayout(View view) {
        mResultLayout.setVisibility(View.GONE);
    }

    protected void startCountdown() {
        // Created once; later calls reuse the same timer, and start() begins again from the full
        // duration.
        if (resendTimer == null) {
            //重新获取验证码倒计时两分钟
            resendTimer = new ResendCountDownTimer(2 * 60 * 1000, 1000);
        }
        resendTimer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (resendTimer != null) {
            // Cancelling stops further onTick and onFinish callbacks from touching the views of a
            // destroyed screen.
            resendTimer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Removing first keeps repeated onResume calls from registering this listener twice.
        EventCenter.getInstance().removeListener(this);
        EventCenter.getInstance().addListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Between onStop and the next onResume, this screen receives no REQUEST_SMS events.
        EventCenter.getInstance().removeListener(this);
    }
}
