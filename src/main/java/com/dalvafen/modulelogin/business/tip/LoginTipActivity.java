/*
 * Shows a tip screen whose two clickable views both simply close the activity, with the clicks
 * wired through LoginTipActivity_ViewBinding when ButterKnife.bind runs. Status and navigation
 * bars get the same colour, and under a right-to-left locale the view handling onClickBack is
 * turned 180 degrees.
 */
package com.dalvafen.modulelogin.business.tip;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.text.TextUtilsCompat;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvafen.modulelogin.R;
import com.dalvafen.modulelogin.R2;
import com.dalvafen.modulelogin.base.activity.BaseActivity;

import java.util.Locale;

public class LoginTipActivity extends BaseActivity {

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
        setContentView(R.layout.login_b);
        // Binding must follow setContentView, because the binding looks each view up by id in the
        // inflated layout and throws if one is missing.
        ButterKnife.bind(this);

        // A half turn makes the view point the other way when the layout runs right to left.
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
}
