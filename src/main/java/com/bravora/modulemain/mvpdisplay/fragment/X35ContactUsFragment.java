/*
 * Shows a contact screen with three rows. One row opens the dialer with a configured phone number,
 * one opens a configured Facebook link in whatever app handles it, and one routes to the help and
 * feedback activity. initView reads the number and link from JAODMManager, falls back to fixed
 * defaults when either is empty, and sizes the title bar to sit under the status bar. onPause and
 * onResume switch the status bar style only while dark mode is reported.
 */
package com.bravora.modulemain.mvpdisplay.fragment;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.bravora.commonutils.mvpbase.BaseMVPFragment;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.utils.StatusBarUtils;
import com.bravora.commonutils.utils.StatusBarUtils2;
import com.bravora.modulemain.R;

public class X35ContactUsFragment extends BaseMVPFragment {

    @BindView(6978)
    LinearLayout mFacebookLl;
    @BindView(6932)
    LinearLayout mCallUsLl;
    @BindView(7023)
    LinearLayout mMailLl;
    @BindView(5636)
    TextView mTitleTv;
    @BindView(5616)
    FrameLayout mTitleBgFl;



    /**
     * Static, so every instance shares these values and each initView sets them again. The click
     * handlers depend on initView having already run.
     */
    public static String phoneNumber;
    public static String facebookUrl;

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, and the user still places the
     * call. The argument must already carry the tel: scheme, which onClickCall adds.
     */
    public void call(String phoneNumber) {
        Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(phoneNumber));
        startActivity(dialIntent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.T;
    }

    @OnClick(6932)
    public void onClickCall() {
        // Prefixes the scheme to the stored number, e.g. a stored 123 becomes tel:123.
        String num = "tel:" + phoneNumber;
        call(num);
    }

    @OnClick(6978)
    public void onClickFaceBook() {
        Uri uri = Uri.parse(facebookUrl);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        startActivity(intent);
    }

    @OnClick(7023)
    public void onClickHelpAndFeedBack() {
        // The destination is named by a route string rather than a class, so nothing here checks
        // at compile time that it exists.
        IRouter builder = Router.build("com.bradelor.moduleperson.activity.help.HelpAndFeedBackActivity");
        builder.with("newhelpandfeedback", false);
        builder.with("feedback", true);
        builder.go(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The fragment may already be detached, leaving no activity to style.
        if (getActivity() == null){
            return;
        }
        // Nothing changes unless dark mode is on; in that case the status bar is switched to the
        // light style while this screen is paused.
        boolean isDarkMode = StatusBarUtils2.isDarkMode(getActivity());
        if (!isDarkMode) {
            return;
        }
        // 修改状态栏为亮模式
        StatusBarUtils2.setDarkMode(getActivity(), false);
        StatusBarUtils.setLightMode(getActivity(),true);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() == null){
            return;
        }
        // Mirrors onPause: the dark status bar style is applied again only if isDarkMode reports
        // true.
        boolean isDarkMode = StatusBarUtils2.isDarkMode(getActivity());
        if (!isDarkMode) {
            return;
        }
        // 修改状态栏为暗模式
        StatusBarUtils2.setDarkMode(getActivity(), true);

    }

    @Override
    protected void initView() {
        mTitleTv.setText("Contact US");
        mTitleTv.setTextColor(getResources().getColor(R.color.d1));
        phoneNumber = JAODMManager.mJAODMManager.getJaMe().getJingMaiStyle().getPhone();
      facebookUrl = JAODMManager.mJAODMManager.getJaMe().getJingMaiStyle().getFacebookUrl();
        // TextUtils.isEmpty treats null and empty alike, so either case takes the default.
        if (TextUtils.isEmpty(phoneNumber)) {
            phoneNumber = "10086";
        }
        if (TextUtils.isEmpty(facebookUrl)) {
            facebookUrl = "http://www.facebook.com";
        }

        // Grows the title bar by the status bar height and pads its top by the same amount. For
        // example, a 150px bar with a 60px status bar becomes 210px tall with 60px top padding,
        // which keeps the title below the status bar.
        ViewGroup.LayoutParams layoutParams = mTitleBgFl.getLayoutParams();
        if (layoutParams != null && getContext() != null) {
            int statusBarHeight = StatusBarUtils2.getStatusBarHeight(getContext());
            layoutParams.height = getResources().getDimensionPixelSize(R.dimen.g) + statusBarHeight;
            mTitleBgFl.setLayoutParams(layoutParams);
            mTitleBgFl.setPaddingRelative(0, statusBarHeight, 0, 0);
        }
    }

    /**
     * No presenter is registered for this screen.
     */
    @Override
    protected void initPresenter() {
    }
}
