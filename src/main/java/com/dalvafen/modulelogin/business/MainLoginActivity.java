/*
 * Main login screen that swaps an account fragment and an SMS-code fragment in one container, with
 * entries for WeChat, LINE, other third-party login and experience mode. onCreate styles the
 * window, drops restored fragments, asks the view model for the usual login users and, once
 * first-install privacy is accepted, routes to a login tab. Routing to the default tab waits on
 * usualUsersPending and loginPendingRoute until those users arrive. Every third-party action
 * passes through runAfterProtocolAgreed. LINE login runs from startLineLogin through
 * onActivityResult and viewModel.loginWithLine to onLineLoginResult via LiveData.
 */
package com.dalvafen.modulelogin.business;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.cloud.ApiManager;
import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.dalvafen.bussiness.component.ComponentHolder;
import com.dalvafen.bussiness.component.Initializer;
import com.dalvafen.bussiness.push.PushManager;
import com.dalvafen.http.log.ans.UserLoginBtnClickLogger;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.user.UsualLoginUserInfo;
import com.dalvafen.modulelogin.R;
import com.dalvafen.modulelogin.base.activity.BaseActivity;
import com.dalvafen.modulelogin.business.callback.LoginProtocolCallback;
import com.dalvafen.modulelogin.business.helper.CountryCodeHelper;
import com.dalvafen.modulelogin.business.helper.LoginNavigator;
import com.dalvafen.modulelogin.business.login.account.AccountLoginFragment;
import com.dalvafen.modulelogin.business.login.mobile.MobileLoginFragment;
import com.dalvafen.modulelogin.business.protocol.ProtocolTipDialog;
import com.dalvafen.modulelogin.dialog.ItemListDialog;
import com.dalvafen.modulelogin.event.EventCenterProvider;
import com.dalvafen.modulelogin.update.RegisterModeChecker;
import com.dalvafen.modulelogin.update.UpdateManager;
import com.dalvafen.modulelogin.view.HighlightText;
import com.dalvafen.modulelogin.view.ThirdpartyLoginView;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.bravora.commonutils.dialog.LoadingDialog;
import com.bravora.commonutils.dialog.LoadingDialog2;
import com.bravora.commonutils.network.ActivityStack;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.commonutils.odm.round2.JAGeneral;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.utils.AppUtils;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.commonutils.utils.LogUtils;
import com.bravora.commonutils.utils.NetworkUtils;
import com.bravora.commonutils.weight.ToastMaker;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulesrc.StringResourceIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 主登录页：账号、短信验证码登录
 */
public class MainLoginActivity extends BaseActivity implements EventCenterProvider.ActionCallback, ThirdpartyLoginView.OnThirdLoginListener {

    @BindView(4427)
    ConstraintLayout mLoginRootLayout;

    @BindView(4935)
    TextView mTitleWelcomeTv;

    @BindView(4758)
    View mPswLoginTv;

    @BindView(5252)
    View mVerifyLoginTv;

    @BindView(4426)
    TextView mLoginProblemTv;

    @BindView(4424)
    TextView mLoginExperienceTv;

    @BindView(4428)
    RadioGroup mLoginRadioGroup;

    @BindView(4922)
    ThirdpartyLoginView mThirdLoginLayout;

    @BindView(4923)
    TextView mThirdLoginTitleTv;

    /**
     * Each fragment is created on first use and then kept, so switching tabs only hides and shows
     * it.
     */
    private MobileLoginFragment mobileFragment;
    private AccountLoginFragment accountFragment;
    private MainLoginViewModel viewModel;

    /**
     * True only when the launching intent names the splash activity. It is passed to
     * AccountLoginFragment and as check_locked to the account login route.
     */
    private boolean fromRegister = false;

    private Dialog loadingDialog;

    private final UserPreferences settings = UserPreferences.getInstance();

    private Fragment currentFragment;
    private LoginProtocolCallback loginCallback;
    private boolean thirdLoginEnabled = true;
    /**
     * usualUsersPending stays true until the first usual-users result arrives. loginPendingRoute
     * records a routeToDefaultLogin call that was deferred until then.
     */
    private boolean usualUsersPending = true;
    private boolean loginPendingRoute = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_login);
        ButterKnife.bind(this);
        applyWindowStyle();
        getWindow().setNavigationBarColor(getResources().getColor(R.color.login_navigation_bar));
        fromRegister = getIntent() != null && "com.dalvafen.modulelogin.activity.SplashActivity".equals(getIntent().getStringExtra("from_register_class_key"));
        if (savedInstanceState == null) {
            // The cancellation toast appears only on a fresh launch, not when the activity is
            // recreated.
            boolean isCancellation = getIntent() != null && getIntent().getBooleanExtra("is_cancellation", false);
            if (isCancellation) {
                ToastMaker.makeText(this, getString(R.string.login_account_cancelled), Toast.LENGTH_LONG).show();
            }
        } else {
            // After recreation the fragment fields are null, so restored fragments are removed at
            // once. Otherwise switchFragment would add second copies to the container.
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (fragments != null && !fragments.isEmpty()) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                for (Fragment fragment : fragments) {
                    ft.remove(fragment);
                }
                ft.commitNowAllowingStateLoss();
            }
        }

        // The result also gates the third-party view and the bind-phone branch in onToggle.
        thirdLoginEnabled = RegisterModeChecker.isEnabled(this);
        if (!thirdLoginEnabled) {
            mLoginProblemTv.setVisibility(View.GONE);
        }
        //标题文本设置
        String appName = getString(R.string.login_welcome_highlight);
        String tipText = getString(R.string.login_welcome_title, appName);
        HighlightText highlightText = new HighlightText(tipText);
        highlightText.setHighlightText(appName);
        highlightText.setHighlightColor(getResources().getColor(R.color.login_title_highlight));
        mTitleWelcomeTv.setText(highlightText);
        // During first install the update and permission flow is skipped here;
        // onPrivacyDialogClick starts it after the user accepts.
        if (!HabitPrefs.isFirstInstall()){
            requestPermissionsFlow(savedInstanceState);
        }
        // Observers are registered and the usual-users load starts before any routing, so a
        // deferred route always has a result coming.
        viewModel = new ViewModelProvider(this).get(MainLoginViewModel.class);

        LogUtils.clean(this, 0);

        PushManager.clearNotifications();

        CountryCodeHelper.init(this);

        if (ListConstants.X35_STYLE_ENABLED) {
            loadingDialog = new LoadingDialog2(this);
        } else {
            loadingDialog = new LoadingDialog(this);
        }

        // The experience dialog is shown once; clearing the preference stops it on later launches.
        if (settings.getShowExperienceMode()) {
            new ItemListDialog(this).show();
            settings.setShowExperienceMode(false);
        }

        observeViewModel();

        showExperienceEntry();

        // On first install, routing waits for the privacy dialog, which is shown from
        // onUsualUsersLoaded.
        if (!HabitPrefs.isFirstInstall()) {
            routeByLoginType();
        }
        setupThirdpartyLogin();
    }

    private void setupThirdpartyLogin() {
        EventCenterProvider.getInstance().setCallback(this);
        // Collects the type of each configured third-party entry. The view is set up only when the
        // list is non-empty.
        List<JAGeneral.UserSettingsBean.ThirdpartyBean> thirdpartyList = generalConfig.getJaGeneral().getUserSettings().getThirdparty();
        if (thirdpartyList != null && !thirdpartyList.isEmpty()) {
            List<Integer> thirdpartyTypes = new ArrayList<>();
            for (JAGeneral.UserSettingsBean.ThirdpartyBean bean : thirdpartyList) {
                thirdpartyTypes.add(bean.getType());
            }
            mThirdLoginLayout.init(thirdpartyTypes, thirdLoginEnabled, this);
            mThirdLoginLayout.refresh();
        }
    }

    private void routeByLoginType() {
        // Stored type 4 opens the SMS tab and 0 the account tab. Any other value defers to
        // routeToDefaultLogin.
        int loginType = settings.getLoginType();
        if (loginType == 4) {
            switchToMobileLogin();
        } else if (loginType == 0) {
            switchToAccountLogin();
        } else {
            routeToDefaultLogin();
        }
    }

    /**
     * Called before the usual users load, it only sets loginPendingRoute, and onUsualUsersLoaded
     * replays it. Afterwards an empty usual-user list picks the SMS tab and a non-empty one picks
     * the account tab.
     */
    public void routeToDefaultLogin() {
        // 常用账号未加载完时，等加载完成后再切换
        if (usualUsersPending) {
            loginPendingRoute = true;
            return;
        }
        if (CountryCodeHelper.getUsualLoginUsers().isEmpty()) {
            switchToMobileLogin();
        } else {
            switchToAccountLogin();
        }
    }

    private void showPrivacyDialog() {
        PrivacyDialog dialog = new PrivacyDialog(
                this,
                (dialog1, which) -> onPrivacyDialogClick(dialog1, which));
        dialog.show();
    }

    /**
     * Accepting clears the first-install flag, runs the registered initializer if there is one,
     * routes, and then starts the update flow with a null bundle, as on a fresh launch. Any other
     * button closes the screen.
     */
    private void onPrivacyDialogClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            HabitPrefs.setFirstInstall(false);
            Initializer initializer = ComponentHolder.getComponent();
            if (initializer != null) {
                initializer.initialize();
            }
            routeByLoginType();
            requestPermissionsFlow(null);
        } else {
            finish();
        }
    }


    private void sendWechatAuth() {
        // The WeChat binding flag is reset before an auth request with scope snsapi_userinfo is
        // sent through the shared WeChat API.
        UserPreferences.getInstance().setWechatBinding(false);

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = AppUtils.buildAuthState(this);
        ActivityStack.getInstance().getWXApi().sendReq(req);
    }

    /**
     * Requests only the PROFILE scope. Request code 9999 is matched in onActivityResult.
     * Exceptions are only printed, so the user gets no feedback.
     */
    private void startLineLogin() {
        try {
            LineAuthenticationParams.Builder builder = new LineAuthenticationParams.Builder();
            builder.scopes(Collections.singletonList(Scope.PROFILE));
            LineAuthenticationParams params = builder.build();
            Intent loginIntent = LineLoginApi.getLoginIntent(this, ActivityStack.lineChannelId, params);
            startActivityForResult(loginIntent, 9999);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The second argument to checkUpdate tells it whether the activity is being restored from
     * saved state.
     */
    private void requestPermissionsFlow(Bundle savedInstanceState) {
        FileUtil.prepare(this);
        UpdateManager updateManager = new UpdateManager(this, getSupportFragmentManager());
        updateManager.checkUpdate(false, savedInstanceState != null);
    }

    private void observeViewModel() {
        // Both observers follow this activity's lifecycle and are registered before
        // loadUsualLoginUsers starts.
        viewModel.getLineLoginResult().observe(this, this::onLineLoginResult);
        viewModel.getUsualLoginUsers().observe(this, this::onUsualUsersLoaded);
        viewModel.loadUsualLoginUsers();
    }

    private void showExperienceEntry() {
        mLoginExperienceTv.setVisibility(View.VISIBLE);
    }

    /**
     * Runs the action at once if the current fragment reports the protocol checked. Otherwise a
     * tip dialog is shown, and confirming it marks the protocol agreed and runs the action. Before
     * any fragment is shown, loginCallback is null, so the dialog always appears.
     */
    private void runAfterProtocolAgreed(Runnable runnable) {
        if (loginCallback != null && loginCallback.isProtocolChecked()) {
            runnable.run();
        } else {
            ProtocolTipDialog dialog = new ProtocolTipDialog(this, null, (v) -> onProtocolAgreed(runnable, v));
            dialog.show();
        }
    }

    private void onProtocolAgreed(Runnable runnable, View v) {
        if (loginCallback != null) {
            loginCallback.agreeProtocol();
        }
        runnable.run();
    }

    /**
     * The loading dialog is hidden first. Success opens the main screen and finishes. Error code
     * 9999 restarts LINE login. Other failures report type 7 with error plus description, when
     * user info exists, and show a toast.
     */
    private void onLineLoginResult(JALineLoginResult roundLoginResult) {
        setLoadingVisible(false);
        if (roundLoginResult.isSuccess()) {
            LoginNavigator.navigateToMain(this);
            finish();
        } else {
            if (roundLoginResult.getErrorCode() == 9999) {
                startLineLogin();
            } else {
                BaseInfo errorInfo = roundLoginResult.getLoginUserInfo();
                if (errorInfo != null) {
                    viewModel.reportLoginResult(7, false, errorInfo.getError() + errorInfo.getError_description());
                }
                ToastUtils2.showText(this, "LOGIN FAIL");
            }
        }
    }

    /**
     * The list goes into CountryCodeHelper before the deferred route is replayed, because
     * routeToDefaultLogin reads it from there. A non-empty list auto-fills the account fragment if
     * it exists. An empty list during first install opens the privacy dialog.
     */
    private void onUsualUsersLoaded(UsualLoginUsersResult result) {
        usualUsersPending = false;
        List<UsualLoginUserInfo> usualLoginUserList = result.getUsualLoginUserList();
        CountryCodeHelper.setUsualLoginUsers(usualLoginUserList);
        if (loginPendingRoute) {
            loginPendingRoute = false;
            routeToDefaultLogin();
        }

        if (usualLoginUserList != null && !usualLoginUserList.isEmpty()) {
            if (accountFragment != null) {
                accountFragment.autoFillLastUser();
            }
        } else {
            if (HabitPrefs.isFirstInstall()) {
                showPrivacyDialog();
            }
        }
    }

    /**
     * Expects at least two arguments, the second a String or null; otherwise the cast or index
     * throws. The first two are joined as the report message for the given type.
     */
    @Override
    public void onAction(int type, Object... objArray) {
        if (4 == type) {
            Object result = objArray[2];
        }
        viewModel.reportLoginResult(type, false, objArray[0] + (String) objArray[1]);
    }

    @Override
    public void onClickAccountLoginCheck() {
        runAfterProtocolAgreed(()-> openAccountLogin());
    }

    /**
     * CLEAR_TOP reuses an existing account login screen in the task instead of stacking another.
     */
    private void openAccountLogin(){
        IRouter builder = Router.build("com.dalvafen.modulelogin.business.login.account.AccountLoginActivity");
        builder.with("check_locked", fromRegister);
        builder.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        builder.go(this);
    }

    @Override
    public void onClickPhoneLogin() {
        // Connectivity is checked before the protocol gate, so an offline user sees no protocol
        // dialog.
        if (!NetworkUtils.isConnected(this)) {
            ToastUtils2.showRes(this, StringResourceIds.networkErrorTip);
            return;
        }
        runAfterProtocolAgreed(()-> loginAfterProtocol());
    }

    private void loginAfterProtocol(){
        setLoadingVisible(true);
        viewModel.login(this);
    }

    @Override
    public void onClickWechatLogin() {
        // Stops with a toast when WeChat is not installed, before any protocol prompt.
        if (!ActivityStack.getInstance().getWXApi().isWXAppInstalled()) {
            Toast.makeText(this, getResString(StringResourceIds.wechatNotInstalledTip), Toast.LENGTH_SHORT).show();
            return;
        }
        runAfterProtocolAgreed(() -> sendWechatAuth());
    }

    @Override
    public void onClickThirdPartyLogin() {
        if (!NetworkUtils.isConnected(this)) {
            ToastUtils2.showRes(this, StringResourceIds.networkErrorTip);
            return;
        }
        runAfterProtocolAgreed(()-> openThirdLogin());
    }

    private void openThirdLogin(){
        Router.build("com.dalvafen.modulelogin.activity.ThirdLoginActivity").go(this);
    }

    /**
     * Local mode is turned off and the chosen mode is stored. Mode 4 with isPrivate, when
     * third-party login is enabled, opens the bind-phone screen without finishing this one. Every
     * other case opens the main screen and finishes.
     */
    @Override
    public void onToggle(int mode, boolean isPrivate) {
        ApiManager.peekInstance().setLocalMode(false);
        UserPreferences.getInstance().setUserLoginMode(mode);
        if (thirdLoginEnabled && mode == 4 && isPrivate) {
            openBindPhoneAuth();
        } else {
            LoginNavigator.navigateToMain(this);
            finish();
        }
    }

    private void openBindPhoneAuth() {
        Router.build("com.dalvafen.modulelogin.business.bind.BindPhoneSecurityAuthActivity").go(this);
    }

    /**
     * Logs click type 3 before opening the login tip screen.
     */
    @OnClick(4426)
    void onClickLoginProblem(View v) {
        UserLoginBtnClickLogger.clickAndUpload(3);
        IRouter builder = Router.build("com.dalvafen.modulelogin.business.tip.LoginTipActivity");
        builder.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        builder.go(this);
    }

    /**
     * Ignored during first install. login_type 0 opens the account tab and fills the user name. 1
     * opens the SMS tab and fills it as the phone. Missing (-1) or other values do nothing.
     * Switching first guarantees the fragment field is non-null.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && !HabitPrefs.isFirstInstall()) {
            int loginType = intent.getIntExtra("login_type", -1);
            String userName = intent.getStringExtra("user_name");
            if (loginType == 0) {
                switchToAccountLogin();
                accountFragment.fillAccount(userName);
            } else if (loginType == 1) {
                switchToMobileLogin();
                mobileFragment.fillPhone(userName);
            }
        }
    }

    /**
     * runOnUiThread lets view-model callbacks on any thread call this; on the main thread it runs
     * at once.
     */
    private void setLoadingVisible(boolean visible) {
        if (loadingDialog == null) {
            return;
        }
        runOnUiThread(() -> toggleLoadingDialog(visible));
    }

    private void toggleLoadingDialog(boolean visible) {
        if (visible) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } else {
            dismissLoadingDialog();
        }
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Checks the matching radio button, shows the tabs, creates the fragment on first use and
     * makes it current. switchToMobileLogin works the same way.
     */
    public void switchToAccountLogin() {
        mLoginRadioGroup.check(mPswLoginTv.getId());
        setLoginTabVisibility(true);
        if (accountFragment == null) {
            accountFragment = AccountLoginFragment.newInstance(fromRegister);
        }
        switchFragment(accountFragment);
    }

    public void switchToMobileLogin() {
        mLoginRadioGroup.check(mVerifyLoginTv.getId());
        setLoginTabVisibility(true);
        if (mobileFragment == null) {
            mobileFragment = MobileLoginFragment.newInstance();
        }
        switchFragment(mobileFragment);
    }

    @OnClick(4758)
    void onClickPswLogin(View view) {
        switchToAccountLogin();
    }

    @OnClick(5252)
    void onClickVerifyCodeLogin(View view) {
        switchToMobileLogin();
    }

    /**
     * Experience mode records the login time, turns on local mode with user mode 0, and goes
     * straight to the main screen.
     */
    @OnClick(4424)
    void onClickExperience() {
        settings.setLoginTime(System.currentTimeMillis());
        ApiManager.peekInstance().setLocalMode(true);
        settings.setUserLoginMode(0);
        LoginNavigator.navigateToMain(this);
        finish();
    }

    /**
     * Returns early if the fragment is already current. It adds the fragment only the first time,
     * hides the previous one and commits now so currentFragment matches the screen. loginCallback
     * changes only when the new fragment implements LoginProtocolCallback.
     */
    private void switchFragment(@NonNull Fragment fragment) {
        if (fragment.equals(currentFragment)) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (!fragment.isAdded()) {
            ft.add(R.id.login_fragment_container, fragment);
        }
        if (currentFragment != null) {
            ft.hide(currentFragment);
        }
        ft.show(fragment).commitNowAllowingStateLoss();
        currentFragment = fragment;
        if (fragment instanceof LoginProtocolCallback) {
            loginCallback = (LoginProtocolCallback) fragment;
        }
    }

    /**
     * When visible, the third-party title and view become INVISIBLE and keep their space. When
     * hidden they become GONE, along with the experience entry.
     */
    private void setLoginTabVisibility(boolean visible) {
        mLoginRadioGroup.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        mThirdLoginTitleTv.setVisibility(visible ? View.INVISIBLE : View.GONE);
        mThirdLoginLayout.setVisibility(visible ? View.INVISIBLE : View.GONE);

        if (visible) {
            showExperienceEntry();
        } else {
            mLoginExperienceTv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The callback is cleared only if it still points to this instance, so a newer instance's
        // registration is kept.
        if (equals(EventCenterProvider.getInstance().getCallback())) {
            EventCenterProvider.getInstance().setCallback(null);
        }
        dismissLoadingDialog();
    }

    /**
     * An empty bundle stops saved view state from being restored, matching the fragment removal in
     * onCreate.
     */
    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        // 不恢复已保存的状态
        super.onRestoreInstanceState(new Bundle());
    }

    @Override
    protected int getNavigationColor() {
        return getResources().getColor(R.color.login_navigation_bar);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 9999 from startLineLogin is handled. Success reads the access token and
        // display name, shows loading and starts the server login. Cancel does nothing. Other
        // codes report type 7 with the response code's ordinal followed by the error message.
        switch (requestCode) {
            case 9999:
                LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
                switch (result.getResponseCode()) {
                    case SUCCESS:
                        try {
                            String accessToken = result.getLineCredential().getAccessToken().getTokenString();
                            String name = result.getLineProfile().getDisplayName();
                            setLoadingVisible(true);
                            viewModel.loginWithLine(name, accessToken);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case CANCEL:
                        break;
                    default:
                        viewModel.reportLoginResult(7, false, result.getResponseCode().ordinal() + result.getErrorData().getMessage());
                        break;
                }
                break;
        }
    }
}
