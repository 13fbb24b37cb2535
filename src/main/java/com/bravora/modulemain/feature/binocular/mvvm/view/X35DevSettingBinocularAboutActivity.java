package com.bravora.modulemain.feature.binocular.mvvm.view;

import com.bravora.modulemain.x350.model.X35DevSettingAboutVM;
import com.bravora.modulemain.x350.view.X35DevSettingCommonListActivity;
import com.bravora.modulesrc.StringResourceIds;

/**
 * About screen. The list content comes entirely from X35DevSettingAboutVM, so initView
 * adds nothing.
 */
public class X35DevSettingBinocularAboutActivity extends X35DevSettingCommonListActivity<X35DevSettingAboutVM> {

    @Override
    protected String getPageTitle() {
        return getString(StringResourceIds.about_title);
    }

    @Override
    protected void initContent(X35DevSettingAboutVM viewModel) {

    }
}
