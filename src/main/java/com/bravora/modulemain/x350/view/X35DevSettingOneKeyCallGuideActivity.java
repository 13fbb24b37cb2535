package com.bravora.modulemain.x350.view;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bravora.modulemain.R;
import com.bravora.modulemain.x350.model.X35DevSettingOneKeyCallGuideVM;
import com.bravora.modulesrc.StringResourceIds;

/**
 * The one-key call guide of a camera or two-lens doorbell (opened from its settings menu, or from
 * a missed call's tip through the doorbell's menu): what to allow on this phone so that the
 * device's call shows.
 */
public class X35DevSettingOneKeyCallGuideActivity extends X35DevSettingCommonListActivity<X35DevSettingOneKeyCallGuideVM> {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView guide = new TextView(this);
        guide.setPadding(dp2px(16), dp2px(16), dp2px(16), dp2px(16));
        guide.setText(viewModel.isBinocularDevice() ? R.string.one_key_call_guide_doorbell : R.string.one_key_call_guide_camera);
        listAdapter.addHeaderView(guide);
    }

    @Override
    protected String getPageTitle() {
        return getString(StringResourceIds.one_key_call_guide);
    }
}
