package com.bravora.modulemain.feature.binocular.mvvm.view;

import com.bravora.modulemain.feature.binocular.mvvm.model.X35DevSettingBinocularViewModel;
import com.bravora.modulemain.x350.view.X35DevSettingCommonListActivity;
import com.bravora.modulesrc.StringResourceIds;

/**
 * Settings of a two-lens doorbell (opened from the device list, the alarm screens and the message
 * centre with the device's "uid_key"): the list its view model builds.
 */
public class X35DevSettingBinocularActivity extends X35DevSettingCommonListActivity<X35DevSettingBinocularViewModel> {

    @Override
    protected String getPageTitle() {
        return getString(StringResourceIds.device_settings);
    }
}
