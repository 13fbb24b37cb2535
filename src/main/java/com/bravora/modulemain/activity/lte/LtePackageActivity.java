package com.bravora.modulemain.activity.lte;

import com.bravora.modulemain.x350.model.X35LtePackageVM;
import com.bravora.modulemain.x350.view.X35DevSettingCommonListActivity;
import com.bravora.modulesrc.StringResourceIds;

/**
 * The 4G data packages of a camera's SIM card (opened from its 4G page): the valid and used
 * packages, then the invalid ones, each with its start date, as the cloud lists them.
 */
public class LtePackageActivity extends X35DevSettingCommonListActivity<X35LtePackageVM> {

    @Override
    protected String getPageTitle() {
        return getString(StringResourceIds.lte_view_packages);
    }

    @Override
    protected void initObservers(X35LtePackageVM vm) {
        super.initObservers(vm);
        vm.loadCompleteEvent.observe(this, none -> showToast(getString(StringResourceIds.load_failed)));
    }
}
