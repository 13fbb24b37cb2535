/*
 * Phone-number login screen that uses an SMS verification code. The verify-code action checks the
 * number and opens GestureVerifyCodeActivity. A REQUEST_SMS event from EventCenter then passes a
 * token and version to viewModel.verifyCaptcha, and a successful result starts a 120-second resend
 * countdown. The login button checks protocol agreement and the number, then sends phone and code
 * to viewModel.login. A successful login stores the phone in a local history database on a
 * background executor, clears the activity stack and opens the main screen. History changes from
 * the DAO prefill the field and feed a history dialog. The fragment registers with EventCenter in
 * initData, in onResume and when shown, and unregisters when stopped, hidden or when its view is
 * destroyed.
 */
package com.dalvafen.modulelogin.business.login.mobile;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.OnClick;

import com.chenenyu.router.Router;
import com.dalvafen.http.log.ans.UserLoginBtnClickLogger;
import com.dalvafen.modulelogin.R;
import com.dalvafen.modulelogin.base.BaseFragment;
import com.dalvafen.modulelogin.business.login.mobile.db.LoginPhoneDB;
import com.dalvafen.modulelogin.business.login.mobile.db.LoginPhoneDao;
import com.dalvafen.modulelogin.business.login.mobile.db.LoginPhoneEntry;
import com.dalvafen.modulelogin.business.login.mobile.history.LoginPhoneDialog;
import com.dalvafen.modulelogin.business.callback.LoginProtocolCallback;
import com.dalvafen.modulelogin.business.helper.ErrorMessageHelper;
import com.dalvafen.modulelogin.business.helper.LoginNavigator;
import com.dalvafen.modulelogin.business.protocol.LoginProtocol;
import com.dalvafen.modulelogin.business.protocol.ProtocolTipDialog;
import com.dalvafen.modulelogin.business.security.GestureVerifyCodeActivity;
import com.dalvafen.modulelogin.business.security.base.VerifyCodeResult;
import com.dalvafen.modulelogin.event.EventCenter;
import com.dalvafen.modulelogin.view.HighlightText;
import com.dalvafen.modulelogin.view.JALoginEditText;
import com.dalvafen.modulelogin.view.OnFocusStateListener;
import com.bravora.commonutils.network.ActivityStack;
import com.bravora.commonutils.download.TaskExecutor;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.utils.NetworkUtils;
import com.bravora.commonutils.utils.StringUtils2;
import com.bravora.commonutils.weight.ToastMaker;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulesrc.StringResourceIds;

import java.util.ArrayList;
import java.util.List;

public class MobileLoginFragment extends BaseFragment implements EventCenter.EventListener, LoginProtocolCallback {

    @BindView(R.id.sp_vj_login_mobile_edt)
    JALoginEditText mMobileEdt;
    @BindView(R.id.sp_vj_login_code_edt)
    JALoginEditText mVerifyCodeEdt;
    @BindView(R.id.sp_vj_login_login_btn)
    TextView mLoginButton;
    @BindView(R.id.sp_vj_login_protocol_cb)
    CheckBox mProtocolCb;
    @BindView(R.id.sp_vj_login_protocol_tv)
    TextView mAgreeProtocolTv;
    @BindView(R.id.sp_vj_login_last_login_tv)
    TextView mLastLoginTv;
    /**
     * Number without the area code, read from the phone field. savePhoneHistory stores this value
     * after a successful login.
     */
    private String phoneNumber;
    /**
     * Created on the first successful code request and reused for later ones.
     */
    private CodeCountDownTimer codeTimer;

    private LoginPhoneDao phoneDao;
    /**
     * Built only from the first non-empty history update. Later updates refill the phone field but
     * do not rebuild the dialog.
     */
    private LoginPhoneDialog phoneHistoryDialog;
    private MobileLoginViewModel viewModel;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_mobile_login;
    }

    /**
     * phoneNumber is assigned only in onClickLogin, onProtocolTipConfirm and attemptLogin, so call
     * this after one of them has run.
     */
    public String getFullPhone() {
        return mMobileEdt.getAreaText() + phoneNumber;
    }

    @Override
    public boolean isProtocolChecked() {
        return mProtocolCb.isChecked();
    }

    /**
     * Set by the countdown after 15 s so the tip action is added once. Nothing in this class
     * resets it.
     */
    protected boolean codeHintShown = false;

    /**
     * Error code 3201 is shown on the phone field with a shared string. Any other code is shown on
     * the code field with a message from ErrorMessageHelper. Both paths broadcast CODE_FAIL with
     * the message and the code.
     */
    private void showVerifyCodeError(int errorCode) {
        String errorMessage;

        if (errorCode == 3201) {
            errorMessage = getStringRes(StringResourceIds.verify_code_phone_error);
            mMobileEdt.showError(errorMessage);
        } else {
            errorMessage = ErrorMessageHelper.getErrorMessage(getContext(), errorCode);
            mVerifyCodeEdt.showError(errorMessage);
        }

        EventCenter.getInstance().dispatch(EventCenter.CODE_FAIL, errorMessage, errorCode);
    }

    @Override
    public void agreeProtocol() {
        mProtocolCb.setChecked(true);
    }

    @Override
    public void onEvent(String type, Object... args) {
        // Expects args[0] to be a String token and args[1] an int version. Any other types make
        // these casts throw.
        if (TextUtils.equals(EventCenter.REQUEST_SMS, type)) {
            String token = (String) args[0];
            int ver = (int) args[1];
            viewModel.verifyCaptcha(getFullPhone(), token, ver);
        } else if (TextUtils.equals(EventCenter.CODE_SEND, type)) {
            onVerifyCodeDelivered();
        }
    }

    private void onVerifyCodeDelivered() {
    }

    @Override
    protected void initViews() {
        // The ViewModel is scoped to this fragment. Its two LiveData results drive the
        // code-request and login handlers below.
        viewModel = new ViewModelProvider(this).get(MobileLoginViewModel.class);
        viewModel.getVerifyCodeResult().observe(this, this::handleVerifyCodeResult);
        viewModel.getLoginResult().observe(this, this::handleLoginResult);

        phoneDao = LoginPhoneDB.getDatabase(getContext()).getPhoneDao();
        // Every change to the stored phones reaches onPhoneHistoryChanged, including the insert
        // made after a successful login.
        phoneDao.getAllPhones().observe(this, this::onPhoneHistoryChanged);
    }

    @OnClick(R.id.sp_vj_login_login_btn)
    void onClickLogin(View v) {
        // Without agreement, a tip dialog is shown. Confirming it checks the box and goes straight
        // to requestVerifyCode, without the phone checks below.
        if (!mProtocolCb.isChecked()) {
            new ProtocolTipDialog(getContext(), null, this::onProtocolTipConfirm).show();

            return;
        }

        phoneNumber = mMobileEdt.getText();

        // A +86 number must pass both the China-mobile check and the general check. Other area
        // codes only face the general check.
        if ("+86".equals(mMobileEdt.getAreaText()) && !StringUtils2.isChinaMobile(phoneNumber)) {
            mMobileEdt.showError(getString(R.string.login_phone_invalid));
            return;
        }

        if (!StringUtils2.isValidPhone(phoneNumber)) {
            mMobileEdt.showError(getString(R.string.login_phone_invalid));
            return;
        }

        requestVerifyCode();
    }

    private void onProtocolTipConfirm(View view) {
        mProtocolCb.setChecked(true);
        phoneNumber = mMobileEdt.getText();
        requestVerifyCode();
    }

    @OnClick(R.id.sp_vj_login_protocol_tv)
    void onClickProtocolTv(View v) {
        mProtocolCb.setChecked(!mProtocolCb.isChecked());
    }

    /**
     * Configures both input fields. Each focus listener enables the login button only while its
     * own field has focus and the other field is non-empty. Losing focus disables the button at
     * half opacity.
     */
    private void setupInputs() {
        mMobileEdt.setEditType(JALoginEditText.EditType.PHONE);
        mMobileEdt.setupEditor();
        mMobileEdt.setOnFocusStateListener(new OnFocusStateListener() {
            @Override
            public void onFocusStateChanged(boolean focus) {
                boolean enable = focus && !TextUtils.isEmpty(mVerifyCodeEdt.getText());
                mLoginButton.setEnabled(enable);
                mLoginButton.setAlpha(enable ? 1.0f : 0.5f);

                mVerifyCodeEdt.refreshState();
                if (focus) {
                    mMobileEdt.refreshState();
                }
            }
        });

        mVerifyCodeEdt.setLabelText(getString(R.string.login_verify_code_label));
        mVerifyCodeEdt.setHint(getString(R.string.login_verify_code_hint));
        mVerifyCodeEdt.setEditType(JALoginEditText.EditType.VERIFY_CODE);
        String vCode = getString(R.string.login_get_verify_code);
        mVerifyCodeEdt.setActionButton(vCode, this::onVerifyCodeClick);
        mVerifyCodeEdt.setOnFocusStateListener(new OnFocusStateListener() {
            @Override
            public void onFocusStateChanged(boolean focus) {
                mVerifyCodeEdt.refreshState();
                boolean enable = focus && !TextUtils.isEmpty(mMobileEdt.getText());
                mLoginButton.setEnabled(enable);
                mLoginButton.setAlpha(enable ? 1.0f : 0.5f);
            }
        });
    }

    private void deletePhoneHistory(List<LoginPhoneEntry> entries) {
        phoneDao.delete(entries);
    }

    private void onVerifyCodeClick(View view) {
        attemptLogin();
    }

    /**
     * Logs click code 5, then rejects an empty number or an invalid +86 number on the phone field.
     * Only these two checks apply here, before the gesture verification screen opens with argument
     * 4.
     */
    private void attemptLogin() {
        UserLoginBtnClickLogger.clickAndUpload(5);

        phoneNumber = mMobileEdt.getText();
        if (TextUtils.isEmpty(phoneNumber)) {
            mMobileEdt.showError(getString(R.string.login_phone_empty));
            return;
        }

        if ("+86".equals(mMobileEdt.getAreaText()) && !StringUtils2.isChinaMobile(phoneNumber)) {
            mMobileEdt.showError(getString(R.string.login_phone_invalid));
            return;

        }

        GestureVerifyCodeActivity.startActivity(this, 4);
    }

    /**
     * Success refreshes the code field and starts the countdown. A network failure goes to
     * showNetworkError. Any other failure goes to showVerifyCodeError.
     */
    private void handleVerifyCodeResult(VerifyCodeResult result) {
        setLoadingDialogShown(false);

        if (result.isSuccess()) {
            mVerifyCodeEdt.refreshState();
            startCodeTimer();
        } else if (result.isNetworkError()) {
            showNetworkError(result.getIOException());
        } else {
            showVerifyCodeError(result.getErrorCode());
        }
    }

    /**
     * Shows the loading dialog and sends the full phone plus the entered code to viewModel.login.
     * handleLoginResult hides the dialog again.
     */
    private void requestVerifyCode() {
        setLoadingDialogShown(true);

        String smsCode = mVerifyCodeEdt.getText();
        viewModel.login(getFullPhone(), smsCode);
    }

    /**
     * Keeps the first 7 entries in the DAO's order and deletes the rest in the background. For
     * example, 9 entries move items 7 and 8 to temp and show 7. An empty history clears and resets
     * the phone field.
     */
    private void onPhoneHistoryChanged(List<LoginPhoneEntry> entries) {
        List<LoginPhoneEntry> temp = new ArrayList<>();

        // Keep at most 7 entries; the surplus is removed from the database
        if (entries.size() > 7) {
            // Copies the tail, because a subList is a view backed by entries. Calling removeAll on
            // entries with that live view would change the list it reads from.
            temp = new ArrayList<>(entries.subList(7, entries.size()));
        }

        if (!temp.isEmpty()) {
            entries.removeAll(temp);
            deletePhoneHistoryAsync(temp);
        }

        if (!entries.isEmpty()) {
            showPhoneHistory(entries);
        } else {
            mMobileEdt.setText("");
            mMobileEdt.resetState();
        }
    }

    private void showPhoneHistory(List<LoginPhoneEntry> entries) {
        // The first entry in the DAO's order becomes the field's prefilled value.
        fillPhoneEntry(entries.get(0));

        if (phoneHistoryDialog == null) {
            phoneHistoryDialog = new LoginPhoneDialog(requireContext(), entries, this::fillPhoneEntry);
            mMobileEdt.setHistoryClickListener(this::showPhoneHistoryDialog);
        }
    }

    private void showPhoneHistoryDialog(View view) {
        phoneHistoryDialog.show();
    }

    /**
     * On success, the phone is saved on the executor, the activity stack is cleared and the main
     * screen opens. A network failure goes to showNetworkError, and any other failure to
     * showLoginError.
     */
    private void handleLoginResult(MobileLoginResult result) {
        setLoadingDialogShown(false);

        if (result.isSuccess()) {
            onLoginSuccess();
            ActivityStack.getInstance().clearStack();
            LoginNavigator.navigateToMain(requireContext());
        } else if (result.isNetworkError()) {
            showNetworkError(result.getIOException());
        } else {
            showLoginError(result.getErrorCode());
        }
    }

    private void showLoginError(int errorCode) {
        // Error code 624 is shown on the code field. Every other code appears as a toast using the
        // helper's message.
        if (errorCode == 624) {
            String message = getString(R.string.login_verify_code_incorrect);
            mVerifyCodeEdt.showError(message);
        } else {
            String message = ErrorMessageHelper.getErrorMessage(requireContext(), errorCode);
            ToastMaker.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    private void onLoginSuccess() {
        TaskExecutor.getInstance().execute(this::savePhoneHistory);
    }

    /**
     * Pairs the area code currently shown in the phone field with the phoneNumber read at the last
     * validation step.
     */
    private void savePhoneHistory() {
        String area = mMobileEdt.getAreaText();
        LoginPhoneEntry entry = new LoginPhoneEntry(area, phoneNumber);
        phoneDao.insert(entry);
    }

    private void startCodeTimer() {
        if (codeTimer == null) {
            // 120000 ms in total with 1000 ms ticks, so the label counts down from about 119s. The
            // same instance is started again on each success.
            codeTimer = new CodeCountDownTimer(120000, 1000);
        }
        codeTimer.start();
    }

    private void cancelCodeTimer() {
        if (codeTimer != null) {
            codeTimer.cancel();
        }
    }

    /**
     * 用手机号历史项填充当前输入项
     *
     * @param item 历史项
     */
    private void fillPhoneEntry(@NonNull LoginPhoneEntry item) {
        mMobileEdt.setAreaText(item.areaCode);
        mMobileEdt.setText(item.phone);
    }

    private void deletePhoneHistoryAsync(List<LoginPhoneEntry> entries) {
        // Deletion runs on TaskExecutor instead of the calling thread.
        TaskExecutor.getInstance().execute(() -> deletePhoneHistory(entries));
    }

    public static MobileLoginFragment newInstance() {
        return new MobileLoginFragment();
    }

    @Override
    public void onDestroyView() {
        // Cancelling the timer stops further ticks from updating the code field once the view is
        // gone.
        cancelCodeTimer();

        EventCenter.getInstance().removeListener(this);

        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Removing before adding lets this path, onResume and initData all run repeatedly without
        // registering the fragment twice. While hidden, the fragment stays unregistered.
        EventCenter.getInstance().removeListener(this);
        if (!hidden) {
            EventCenter.getInstance().addListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        EventCenter.getInstance().removeListener(this);
        EventCenter.getInstance().addListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Events sent while the fragment is stopped are not received until onResume registers it
        // again.
        EventCenter.getInstance().removeListener(this);
    }

    /**
     * Replaces the phone number and clears any entered code.
     */
    public void fillPhone(String phone) {
        mMobileEdt.setText(phone);
        mVerifyCodeEdt.setText("");
    }

    @Override
    protected void initData() {
        // The login button starts disabled at half opacity until a focus change in setupInputs
        // enables it.
        mLoginButton.setEnabled(false);
        mLoginButton.setAlpha(0.5f);

        EventCenter.getInstance().removeListener(this);
        EventCenter.getInstance().addListener(this);

        UserPreferences userPreferences = UserPreferences.getInstance();
        // The last-login label shows only when the stored login type is 4. Any non-negative stored
        // type pre-checks the agreement box.
        boolean isShow = userPreferences.getLoginType() == 4;
        mLastLoginTv.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (userPreferences.getLoginType() >= 0) {
            mProtocolCb.setChecked(true);
        }

        setupInputs();
        setupProtocolText();
    }

    private void setupProtocolText() {
        Context context = requireContext();
        // Joins the prefix with the two document names and builds highlighted text from the
        // result. LinkMovementMethod makes the text's clickable spans respond to taps.
        HighlightText text = LoginProtocol.buildProtocolText(context, getString(R.string.login_agree_protocol_prefix) + LoginProtocol.getUserAgreementName(context) + LoginProtocol.getPrivacyPolicyName(context));
        mAgreeProtocolTv.setText(text);
        mAgreeProtocolTv.setHighlightColor(getResources().getColor(R.color.login_protocol_highlight));
        mAgreeProtocolTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Drives the code field's action button. It shows a seconds countdown while running and a
     * resend action when finished, and adds a tip action after 15 s.
     */
    private class CodeCountDownTimer extends CountDownTimer {

        private final long totalMillis;

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            totalMillis = millisInFuture;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Elapsed time is total minus remaining. For example, 120000 − 104000 = 16000, which
            // is over 15000, so the tip appears on that tick and never again.
            if (!codeHintShown && (totalMillis - millisUntilFinished) > 15000) {
                showTipButton();
                codeHintShown = true;
            }

            // Integer division drops the remainder, so 104500 ms left shows "104s". The button
            // gets no click handler while counting.
            String countdown = String.valueOf(millisUntilFinished / 1000) + "s";
            mVerifyCodeEdt.setActionButton(countdown, null);
        }

        @Override
        public void onFinish() {
            // The tip action is set again here, whether or not a tick already showed it.
            showTipButton();

            String resend = getString(R.string.login_resend_verify_code);
            mVerifyCodeEdt.setActionButton(resend, this::onResendClick);
        }

        /**
         * Logs click code 6. It stops with a toast when there is no network; otherwise it runs the
         * same flow as the first code request.
         */
        private void onResendClick(View v) {
            UserLoginBtnClickLogger.clickAndUpload(6);

            if (!NetworkUtils.isNetworkAvailable(requireContext())) {
                ToastUtils2.showToast(requireContext(), getStringRes(StringResourceIds.network_unavailable));
                return;
            }

            attemptLogin();
        }

        private void showTipButton() {
            mVerifyCodeEdt.setTipAction(getStringRes(R.string.login_verify_code_tip), this::onVerifyTipClick);
        }

        private void onVerifyTipClick(View v) {
            UserLoginBtnClickLogger.clickAndUpload(7);
            // Opens the tip screen by route name, passing action_type 4.
            Router.build("com.dalvafen.modulelogin.business.tip.VerifyCodeTipActivity")
                    .with("action_type", 4)
                    .go(requireContext());
        }
    }
}
