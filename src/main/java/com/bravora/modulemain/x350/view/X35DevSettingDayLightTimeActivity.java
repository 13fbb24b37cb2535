package com.bravora.modulemain.x350.view;

import com.bravora.modulemain.x350.model.X35DevSettingDayLightTimeVM;
import com.bravora.modulesrc.StringResourceIds;

/**
 * The daylight-saving page of a camera (opened from its time or advanced settings): the
 * daylight-saving switch and the rule's zone.
 */
public class X35DevSettingDayLightTimeActivity extends X35DevSettingCommonListActivity<X35DevSettingDayLightTimeVM> {

    @Override
    protected void initContent(X35DevSettingDayLightTimeVM vm) {
        listAdapter.setOnSwitchChangedListener((button, position, on) -> viewModel.onSwitchChanged(position, on));
    }

    @Override
    protected String getPageTitle() {
        return getString(StringResourceIds.main_device_setting_daily_light_time);
    }
}
