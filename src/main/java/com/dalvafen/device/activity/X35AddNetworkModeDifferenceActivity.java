/*
 * Informational screen that sets its layout, binds the click handler, shows a back button and a
 * localized title about network mode differences, and closes when the bound button is clicked.
 */
package com.dalvafen.device.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvafen.device.R;
import com.dalvafen.device.activity.base.BaseActivity;
import com.bravora.modulesrc.StringResourceIds;

public class X35AddNetworkModeDifferenceActivity extends BaseActivity {

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.y);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.I0);
        // Binding follows setContentView, so the view to be clicked is already inflated.
        ButterKnife.bind(this);
        initHelpText();
    }

    private void initHelpText() {
        bindBackButton();
        setTitleText(getLocalizedText(StringResourceIds.NETWORK_MODE_DIFFERENCE_TITLE));
    }

    @OnClick(3601)
    public void onKnowItClicked() {
        // The acknowledge click just closes the screen.
        finish();
    }
}
