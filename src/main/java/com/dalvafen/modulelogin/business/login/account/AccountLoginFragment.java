/*
 * Runs an account-and-password login screen. It checks the two inputs and holds submission behind
 * an agreement checkbox. It then passes the credentials to AccountLoginViewModel and reacts to the
 * AccountLoginResult the view model posts on LiveData. initViews gets the view model and
 * subscribes to its result, and initData wires the focus listeners, the register and
 * forgot-password actions and the agreement text before prefilling from the recent-user list. A
 * failed result leads to a locked or remaining-attempts dialog, a network error display or a
 * toast, while success opens the main screen and finishes the activity. Stored values in
 * UserPreferences, such as the login type and the usual login name, steer what is shown on open.
 */
package com.dalvafen.modulelogin.business.login.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.OnClick;

import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.dalvafen.http.pojo.user.UsualLoginUserInfo;
import com.dalvafen.modulelogin.R;
import com.dalvafen.modulelogin.R2;
import com.dalvafen.modulelogin.base.BaseFragment;
import com.dalvafen.modulelogin.business.login.account.usual.UsualLoginUserDialog;
import com.dalvafen.modulelogin.business.callback.LoginProtocolCallback;
import com.dalvafen.modulelogin.business.helper.ErrorMessageHelper;
import com.dalvafen.modulelogin.business.helper.LoginNavigator;
import com.dalvafen.modulelogin.business.helper.UsualLoginUserHelper;
import com.dalvafen.modulelogin.business.protocol.LoginProtocol;
import com.dalvafen.modulelogin.business.protocol.ProtocolTipDialog;
import com.dalvafen.modulelogin.view.JALoginEditText;
import com.dalvafen.modulelogin.view.HighlightText;
import com.dalvafen.modulelogin.view.OnFocusStateListener;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.utils.StringUtils2;
import com.bravora.modulesrc.StringResourceIds;

/**
 * Implementing LoginProtocolCallback lets callers read and set the agreement checkbox through
 * isProtocolChecked and agreeProtocol.
 */
public class AccountLoginFragment extends BaseFragment implements LoginProtocolCallback {
    /**
     * These view fields are assigned by AccountLoginFragment_ViewBinding and set back to null by
     * its unbind, so they can only be used between those two calls.
     */
    @BindView(R2.id.a)
    JALoginEditText mAccountJAEdt;
    @BindView(R2.id.b0)
    JALoginEditText mPswJAEdt;
    @BindView(R2.id.V)
    TextView mOkButton;
    @BindView(R2.id.Z)
    Group mProtocolGroup;
    @BindView(R2.id.Y)
    CheckBox mProtocolCb;
    @BindView(R2.id.j)
    TextView mAgreeProtocolTv;
    @BindView(R2.id.K)
    TextView mLastLoginTv;

    /**
     * Assigned in initViews; doLogin and the result observer both depend on it.
     */
    private AccountLoginViewModel viewModel;
    /**
     * Created on the first showLoginDialog call and reused for every later locked or
     * remaining-attempts message, so its listener is attached once.
     */
    private MessageDialog resultDialog;
    /**
     * Created on the first drop-down tap and reused afterwards.
     */
    private UsualLoginUserDialog usualUserDialog;

    /**
     * The "check_locked" key written here is read in initViews to decide whether the locked dialog
     * appears as soon as the screen opens.
     */
    public static AccountLoginFragment newInstance(boolean checkLocked) {
        AccountLoginFragment fragment = new AccountLoginFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("check_locked", checkLocked);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.n;
    }

    /**
     * The password is emptied before the account is set, so text typed for an earlier account does
     * not stay next to the new one.
     */
    public void fillAccount(String account) {
        mPswJAEdt.setText("");
        mAccountJAEdt.setText(account);
    }

    @Override
    public boolean isProtocolChecked() {
        return mProtocolCb.isChecked();
    }

    @Override
    public void agreeProtocol() {
        mProtocolCb.setChecked(true);
    }

    /**
     * Fills the fields from entry 0 of the recent-user list. An empty list instead clears both
     * fields and focuses the account input.
     */
    public void autoFillLastUser() {
        if (UsualLoginUserHelper.getRecentlyLoginUserList().isEmpty()) {
            clearInputs();
        } else {
            fillUserInfo(UsualLoginUserHelper.getRecentlyLoginUserList().get(0));
        }
    }

    /**
     * The current account text travels as "user_name" to the forgot-password screen.
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of that screen to the top instead of
     * stacking another. This is reached both from the password field's right action and from the
     * result dialog's left button.
     */
    void forgotPassword(View v) {
        IRouter routeBuilder = Router.build("com.dalvafen.modulelogin.business.security.forgot.ForgotPswSecurityAuthActivity");
        routeBuilder.with("user_name", mAccountJAEdt.getText());
        routeBuilder.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        routeBuilder.go(this);
    }

    /**
     * Wired as the password field's left action; it passes no extras.
     */
    void goRegister(View v) {
        IRouter routeBuilder = Router.build("com.dalvafen.modulelogin.business.register.RegisterSecurityAuthActivity");
        routeBuilder.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        routeBuilder.go(this);
    }

    @Override
    protected void initViews() {
        // ViewModelProvider(this) scopes the view model to this fragment. Observing with the
        // fragment as lifecycle owner delivers results only while it is active.
        viewModel = new ViewModelProvider(this).get(AccountLoginViewModel.class);
        viewModel.getLoginResult().observe(this, result -> handleLoginResult(result));
        Bundle arguments = getArguments();
        // The locked dialog opens immediately only when the fragment was created with check_locked
        // true and isRecentlyLoggedIn reports a lock from the last five minutes. That method
        // returns false whenever a usual login name is stored.
        if (arguments != null && arguments.getBoolean("check_locked")) {
            if (viewModel.isRecentlyLoggedIn()) {
                // 登录锁定了
                showLoginDialog(getStringRes(StringResourceIds.lockedMessage), true);
            }
        }
    }

    /**
     * Both inputs are trimmed before any check, so " abc " is validated and sent as "abc".
     */
    @OnClick(R2.id.V)
    void onClickOK(View v) {
        String account = mAccountJAEdt.getText().trim();
        String password = mPswJAEdt.getText().trim();
        if (StringUtils2.isBlank(account) || StringUtils2.isBlank(password)) {
            // A blank account or password shows one toast, and an illegal character in either
            // shows another; neither starts a login.
            showToast(R.string.h);
        } else if (StringUtils2.hasIllegalChar(account) || StringUtils2.hasIllegalChar(password)) {
            showToast(R.string.j);
        } else {
            // setupProtocolText makes this group visible. While it is visible, an unchecked box
            // routes through ProtocolTipDialog, whose callback runs agreeAndLogin with the same
            // trimmed credentials.
            if (mProtocolGroup.getVisibility() == View.VISIBLE && !mProtocolCb.isChecked()) {
                new ProtocolTipDialog(getContext(), null, (v1) -> agreeAndLogin(account, password, v1)).show();
            } else {
                doLogin(account, password);
            }
        }
    }

    /**
     * Tapping the agreement text flips the checkbox, so the whole text works as a tap target next
     * to the links it contains.
     */
    @OnClick(R2.id.j)
    void onClickProtocolTv(View v) {
        mProtocolCb.setChecked(!mProtocolCb.isChecked());
    }

    @Override
    protected void initData() {
        // The OK button starts disabled at half opacity, and only the two focus listeners below
        // change that.
        mOkButton.setEnabled(false);
        mOkButton.setAlpha(0.5f);

        // 最近登录方式
        UserPreferences instance = UserPreferences.getInstance();
        // Login type 0 is the value AccountLoginViewModel.login stores after a successful account
        // login; only then is the last-login label shown.
        boolean isShowLastLogin = instance.getLoginType() == 0;
        mLastLoginTv.setVisibility(isShowLastLogin ? View.VISIBLE : View.GONE);

        // 是否勾选协议
        if (instance.getLoginType() >= 0) {
            // Any non-negative stored login type, including that 0, pre-checks the agreement box.
            mProtocolCb.setChecked(true);
        }

        mAccountJAEdt.setOnFocusStateListener(new OnFocusStateListener() {
            @Override
            public void onFocusStateChanged(boolean hasFocus) {
                // OK is enabled only while the account field has focus and the password is
                // non-empty. This state is computed before the password is cleared and refilled
                // below.
                boolean enabled = hasFocus && !TextUtils.isEmpty(mPswJAEdt.getText());
                mOkButton.setEnabled(enabled);
                mOkButton.setAlpha(enabled ? 1f : 0.5f);

                // The password is cleared on every account focus change and refilled only when the
                // account text exactly matches a recent user. For example, a listed name with a
                // saved password gets that password back, while any other name leaves the field
                // empty.
                mPswJAEdt.setText("");
                // 用户在最近登录列表中自动将密码填充
                String accountString = mAccountJAEdt.getText();
                for (UsualLoginUserInfo info : UsualLoginUserHelper.getRecentlyLoginUserList()) {
                    if (accountString.equals(info.getName())) {
                        mPswJAEdt.setText(info.getPassword());
                        // The first matching entry wins.
                        break;
                    }
                }
            }
        });
        mPswJAEdt.setEditType(JALoginEditText.EditType.PASSWORD);
        mPswJAEdt.setOnFocusStateListener(new OnFocusStateListener() {
            @Override
            public void onFocusStateChanged(boolean hasFocus) {
                // This mirrors the account listener: OK is enabled only while the password has
                // focus and the account is non-empty.
                boolean enabled = hasFocus && !TextUtils.isEmpty(mAccountJAEdt.getText());
                mOkButton.setEnabled(enabled);
                mOkButton.setAlpha(enabled ? 1f : 0.5f);
            }
        });

        mPswJAEdt.setLeftAction(getString(R.string.O), this::goRegister);
        mPswJAEdt.setRightAction(getString(R.string.a), this::forgotPassword);

        // Autofill runs before the empty-account check. "+91" is therefore inserted only when the
        // recent list was empty (clearInputs left the field blank) or its first entry has an empty
        // name.
        setupProtocolText();
        autoFillLastUser();

        if(TextUtils.isEmpty(mAccountJAEdt.getText().toString())){
            mAccountJAEdt.setText("+91");
        }

    }

    /**
     * Hides the soft keyboard if an input method is active, then shows the recent-user dialog,
     * which sends the chosen entry to onUserSelected.
     */
    private void showUsualUserDialog(View anchorView) {
        InputMethodManager imm = (InputMethodManager) anchorView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(anchorView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        if (usualUserDialog == null) {
            usualUserDialog = new UsualLoginUserDialog(getContext(), info -> onUserSelected(info));
        }
        usualUserDialog.show();
    }

    /**
     * The loading dialog shown here is hidden again by handleLoginResult or showLoginDialog.
     */
    private void doLogin(String user, String password) {
        setLoadingDialogShown(true);
        viewModel.login(user, password);
    }

    /**
     * A null selection clears both fields; any other entry fills them.
     */
    private void onUserSelected(UsualLoginUserInfo info) {
        if (info == null) {
            clearInputs();
        } else {
            fillUserInfo(info);
        }
    }

    private void fillUserInfo(@NonNull UsualLoginUserInfo info) {
        String userName = info.getName();
        // Saving a usual login name makes isRecentlyLoggedIn return false from then on, which
        // skips the locked dialog on later opens.
        UserPreferences.getInstance().setUsualLoginName(userName);

        mAccountJAEdt.setText(userName);
        // The drop-down listener is attached only here, so the recent-user dialog can be opened
        // only after a user has been filled in.
        mAccountJAEdt.setOnDropDownClickListener((v) -> showUsualUserDialog(v));
        // With a saved password the field is filled; without one, the password field gets focus
        // and the keyboard instead.
        if (!TextUtils.isEmpty(info.getPassword())) {
            mPswJAEdt.setText(info.getPassword());
        } else {
            requestFocusWithKeyboard(mPswJAEdt);
        }
    }

    private void clearInputs() {
        mAccountJAEdt.setText("");
        // clearState is applied to the account field along with emptying its text.
        mAccountJAEdt.clearState();
        mPswJAEdt.setText("");
        requestFocusWithKeyboard(mAccountJAEdt);
    }

    private void requestFocusWithKeyboard(View view) {
        // Focus and keyboard are requested 60 ms later through the base class handler rather than
        // immediately. The view is focused before showSoftInput is asked to open the keyboard for
        // it.
        handler.postDelayed(() -> {
            view.requestFocus();
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, 0);
        }, 60L);
    }

    /**
     * The box is checked before logging in, so isProtocolChecked reports agreement from then on.
     */
    private void agreeAndLogin(String account, String password, View v) {
        mProtocolCb.setChecked(true);
        doLogin(account, password);
    }

    /**
     * Hides the loading dialog, then takes one of three paths: success, a network error carrying
     * the result's IOException, or error-code handling.
     */
    private void handleLoginResult(AccountLoginResult result) {
        setLoadingDialogShown(false);
        if (result.isSuccess()) {
            closeAndFinish();
        } else if (result.isNetworkError()) {
            showNetworkError(result.getIOException());
        } else {
            handleLoginError(result);
        }
    }

    /**
     * Error code 3011, and 3208 or 3209 with zero remaining times, show the locked dialog. This is
     * the same condition under which the view model stamps a lock time.
     */
    private void handleLoginError(AccountLoginResult result) {
        int errorCode = result.getErrorCode();
        int times = result.getTimes();
        if (errorCode == 3011) {
            showLoginDialog(getStringRes(StringResourceIds.lockedMessage), true);
        } else if (errorCode == 3208 || errorCode == 3209) {
            // 显示登录失败的次数
            if (times == 0) {
                showLoginDialog(getStringRes(StringResourceIds.lockedMessage), true);
                return;
            }
            // Remaining times are formatted into the template, so times 2 yields the message with
            // 2 in place of the format specifier.
            String message = getStringRes(StringResourceIds.remainingTimesMessage);
            try {
                // If formatting throws, the exception is swallowed and the unformatted template is
                // shown.
                message = String.format(message, times);
            } catch (Exception e) {
            }
            showLoginDialog(message, false);
        } else {
            // Any other code becomes a toast with the text ErrorMessageHelper maps to it.
            String message = ErrorMessageHelper.getErrorMessage(getContext(), errorCode);
            showToastText(message);
        }
    }

    private void showLoginDialog(String content, boolean locked) {
        // Also called from initViews when no login is running, so hiding the loading dialog here
        // covers both callers.
        setLoadingDialogShown(false);
        if (resultDialog == null) {
            resultDialog = new MessageDialog(requireContext());
            setupResultDialogListener();
        }
        resultDialog.show();
        // The dialog is shown before its buttons and message are set. The left button always
        // offers the forgot-password label, while the right button's label depends on locked.
        resultDialog.leftButton.setVisibility(View.VISIBLE);
        resultDialog.leftButton.setText(getResources().getString(R.string.a));
        resultDialog.messageView.setText(content);
        if (locked) {
            resultDialog.rightButton.setText(getResources().getString(R.string.H));
        } else {
            resultDialog.rightButton.setText(getResources().getString(R.string.G));
        }
        resultDialog.rightButton.setTextColor(getResources().getColor(R.color.e));
    }

    /**
     * The same listener serves both dialog variants. The left button (cancel) goes to
     * forgot-password, and the right button (confirm) clears the password and focuses it for
     * another try.
     */
    private void setupResultDialogListener() {
        resultDialog.setListener(new MessageDialog.DialogListener() {
            @Override
            public void cancel(View v) {
                resultDialog.dismiss();
                forgotPassword(v);
            }

            @Override
            public void confirm(View v) {
                resultDialog.dismiss();
                mPswJAEdt.setText("");
                mPswJAEdt.requestFocus();
            }

            @Override
            public void onDismiss2(boolean clicked) {
            }
        });
    }

    /**
     * The main screen is opened before finishing, so the login activity does not stay on the back
     * stack behind it.
     */
    private void closeAndFinish() {
        Activity activity = requireActivity();
        LoginNavigator.navigateToMain(activity);
        activity.finish();
    }

    private void setupProtocolText() {
        mProtocolGroup.setVisibility(View.VISIBLE);
        Context context = requireContext();
        // The agreement text is the intro string followed by the user agreement and privacy policy
        // names. LoginProtocol.buildProtocolText turns these into a HighlightText.
        HighlightText protocolText = LoginProtocol.buildProtocolText(context,
                getString(R.string.D) + LoginProtocol.getUserAgreementName(context) + LoginProtocol.getPrivacyPolicyName(context));
        mAgreeProtocolTv.setText(protocolText);
        mAgreeProtocolTv.setHighlightColor(getResources().getColor(R.color.i));
        // LinkMovementMethod makes clickable spans in the text respond to taps, and the highlight
        // colour set above is used for the pressed span.
        mAgreeProtocolTv.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
