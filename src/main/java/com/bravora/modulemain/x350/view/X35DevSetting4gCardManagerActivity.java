package com.bravora.modulemain.x350.view;

import android.content.Intent;
import android.view.View;

import com.bravora.commonutils.adapter.quick.BaseQuickAdapter;
import com.bravora.modulemain.activity.lte.LtePackageActivity;
import com.bravora.modulemain.pojo.X35SettingItem;
import com.bravora.modulemain.x350.model.X35DevSetting4gCardManagerVM;
import com.bravora.modulesrc.StringResourceIds;

/**
 * The 4G card page of a camera (opened from the device list, its offline help, live view and the
 * alarm screens with "uid_key" and "from"): the SIM card's data package, its end, the card's
 * number, carrier and ICCID as the view model reads them; the package row opens the packages page.
 */
public class X35DevSetting4gCardManagerActivity extends X35DevSettingCommonListActivity<X35DevSetting4gCardManagerVM> {

    @Override
    protected String getPageTitle() {
        return getString(StringResourceIds.device_setting_4g_card);
    }

    @Override
    protected void initContent(X35DevSetting4gCardManagerVM vm) {
        listAdapter.setOnItemClickListener(this::onRowClick);
        vm.titleText.observe(this, binding::setTitle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        viewModel.onActivityResult(new androidx.activity.result.ActivityResult(resultCode, data));
    }

    private void onRowClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        X35SettingItem item = (X35SettingItem) adapter.getItem(position);
        if ("4g_manager_setting_item_4g_package".equals(item.getItemTag())
                || "4g_manager_setting_item_4g_package_end_time".equals(item.getItemTag())) {
            startActivity(new Intent(this, LtePackageActivity.class).putExtra("uid_key", getIntent().getStringExtra("uid_key")));
        }
    }
}
