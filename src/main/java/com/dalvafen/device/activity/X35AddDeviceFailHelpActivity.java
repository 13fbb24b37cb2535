/*
 * Help screen that sets its layout, binds the click handler, shows a back button and a localized
 * title, and closes when the bound button is clicked.
 */
package com.dalvafen.device.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvafen.device.R;
import com.dalvafen.device.activity.base.BaseActivity;
import com.bravora.modulesrc.StringResourceIds;

public class X35AddDeviceFailHelpActivity extends BaseActivity {

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.y);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.H0);
        // Binding comes after setContentView, so the clickable view exists when the listener is
        // attached.
        ButterKnife.bind(this);
        initHelpText();
    }

    private void initHelpText() {
        bindBackButton();
        setTitleText(getLocalizedText(StringResourceIds.ADD_FAIL_HELP_TITLE));
    }

    @OnClick(3601)
    public void onKnowItClicked() {
        // The only action is to close the screen.
        finish();
    }
}
