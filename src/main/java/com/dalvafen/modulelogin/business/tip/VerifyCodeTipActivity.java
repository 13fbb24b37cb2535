/*
 * Shows a verification-code tip whose title is a string resource plus a question mark, and whose
 * extra views depend on the int extra "action_type". For types 2 and 4 the onKnowItClick and
 * onPswLoginClick views appear; the latter then calls ActivityStack's finishAll and opens a login
 * screen, through LoginNavigator for 2 or the router for 4. For any other type both views are
 * hidden, leaving the onClickBack view as the way out.
 */
package com.dalvafen.modulelogin.business.tip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.text.TextUtilsCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.dalvafen.modulelogin.R;
import com.dalvafen.modulelogin.R2;
import com.dalvafen.modulelogin.base.activity.BaseActivity;
import com.dalvafen.modulelogin.business.helper.LoginNavigator;
import com.bravora.commonutils.network.ActivityStack;

import java.util.Locale;

public class VerifyCodeTipActivity extends BaseActivity {

    @BindView(R2.id.H0)
    TextView mTitleTv;

    @BindView(R2.id.J)
    TextView mKnowItTv;

    @BindView(R2.id.d)
    TextView mActionTv;

    /**
     * -1 means no action type was passed. Only 2 (bind phone) and 4 (phone login) show the
     * password-login action.
     */
    private int actionType = -1;

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.h);
    }

    @OnClick(R2.id.s)
    void onClickBack(View view){
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.i);
        ButterKnife.bind(this);
        mTitleTv.setText(getString(R.string.n) + "?");

        // Stored in the field because onPswLoginClick reads it again later; with no extra the
        // value is -1, both views are hidden and the click handler does nothing.
        actionType = getIntent().getIntExtra("action_type", -1);
        if(actionType == 2 || actionType == 4){
            mKnowItTv.setVisibility(View.VISIBLE);
            mActionTv.setVisibility(View.VISIBLE);
            mActionTv.setText(R.string.q);
        } else {
            mKnowItTv.setVisibility(View.GONE);
            mActionTv.setVisibility(View.GONE);
        }
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            findViewById(R.id.s).setRotation(180);
        }

        applyStatusBarColor();
        getWindow().setNavigationBarColor(getResources().getColor(R.color.h));
    }

    @OnClick(R2.id.J)
    void onKnowItClick(View view){
        finish();
    }

    @OnClick(R2.id.d)
    void onPswLoginClick(View view){
        // Any type other than 2 or 4 falls through both branches, so the click is ignored.
        if(actionType == 2){
            ActivityStack.getInstance().finishAll();
            LoginNavigator.startLogin(this);
        } else if(actionType == 4){
            ActivityStack.getInstance().finishAll();
            // CLEAR_TOP with SINGLE_TOP reuses an instance of the login activity already in the
            // task, clearing those above it, instead of stacking a new one; login_type 0 is passed
            // along as the extra.
            IRouter route = Router.build("com.dalvafen.modulelogin.business.MainLoginActivity");
            route.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            route.with("login_type", 0);
            route.go(this);
        }
    }
}
