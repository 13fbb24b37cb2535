/*
 * Builds a single LINE button in code, with no layout file, which launches the LINE SDK's login
 * activity. Its result comes back in onActivityResult, which on success hands the display name and
 * access token to MainLoginViewModel.loginWithLine. The view model posts a JALineLoginResult to
 * LiveData that this page observes, and a successful one opens the home screen and closes this
 * page.
 */
package com.dalvafen.modulelogin.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.bravora.commonutils.network.ActivityStack;
import com.bravora.commonutils.weight.ToastUtils2;
import com.dalvafen.modulelogin.base.activity.BaseActivity;
import com.dalvafen.modulelogin.business.JALineLoginResult;
import com.dalvafen.modulelogin.business.MainLoginViewModel;
import com.dalvafen.modulelogin.business.helper.LoginNavigator;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;

import java.util.Collections;

/**
 * The other third-party sign-ins, opened from the login page: signs in with LINE and, once the
 * account server accepts the LINE token, opens the home screen.
 */
public class ThirdLoginActivity extends BaseActivity {

    /**
     * Ties the LINE result in onActivityResult to startLineLogin; results with other request codes
     * are ignored there.
     */
    private static final int REQUEST_LINE_LOGIN = 9999;

    private MainLoginViewModel viewModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        Button lineButton = new Button(this);
        lineButton.setText("LINE");
        lineButton.setOnClickListener(v -> startLineLogin());
        layout.addView(lineButton);
        setContentView(layout);
        // Scoped to this activity, so the same model survives a configuration change; the observer
        // is tied to this page's lifecycle.
        viewModel = new ViewModelProvider(this).get(MainLoginViewModel.class);
        viewModel.getLineLoginResult().observe(this, this::onLineLoginResult);
    }

    private void startLineLogin() {
        LineAuthenticationParams params = new LineAuthenticationParams.Builder()
                .scopes(Collections.singletonList(Scope.PROFILE)).build();
        try {
            // The channel id comes from ActivityStack; when no activity can handle the login
            // intent, the user only sees a failure toast.
            startActivityForResult(LineLoginApi.getLoginIntent(this, ActivityStack.lineChannelId, params), REQUEST_LINE_LOGIN);
        } catch (ActivityNotFoundException e) {
            ToastUtils2.showText(this, "LOGIN FAIL");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_LINE_LOGIN) {
            return;
        }
        LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
        // A cancel by the user is neither reported nor shown; other failures are reported as login
        // type 7, the LINE type the view model also uses.
        if (result.getResponseCode() == LineApiResponseCode.SUCCESS) {
            viewModel.loginWithLine(result.getLineProfile().getDisplayName(),
                    result.getLineCredential().getAccessToken().getTokenString());
        } else if (result.getResponseCode() != LineApiResponseCode.CANCEL) {
            // The message is the response code's ordinal joined to the error text with no
            // separator.
            viewModel.reportLoginResult(7, false, result.getResponseCode().ordinal() + result.getErrorData().getMessage());
            ToastUtils2.showText(this, "LOGIN FAIL");
        }
    }

    private void onLineLoginResult(JALineLoginResult result) {
        if (result.isSuccess()) {
            // Opens the home screen on a cleared task (see LoginNavigator) and closes this page.
            LoginNavigator.navigateToMain(this);
            finish();
        } else {
            ToastUtils2.showText(this, "LOGIN FAIL");
        }
    }
}
