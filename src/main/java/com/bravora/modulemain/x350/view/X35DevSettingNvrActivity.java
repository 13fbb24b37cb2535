package com.bravora.modulemain.x350.view;

import android.content.Intent;
import android.view.View;

import com.bravora.commonutils.adapter.quick.BaseQuickAdapter;
import com.bravora.modulemain.pojo.X35SettingItem;
import com.bravora.modulemain.x350.model.SettingItemVM;
import com.bravora.modulemain.x350.model.X35DevSettingNvrViewModel;
import com.bravora.modulemain.x350.view.dialog.X35DevSettingBottomCheckboxDialog;
import com.bravora.modulesrc.StringResourceIds;

/**
 * The settings of one channel of an NVR (opened from its live view, and from a camera's settings
 * menu as its PTZ page, with "uid_key" and "channel"):
 * cloud service, night vision, the PTZ's rest position (picked in a bottom sheet) and the
 * zoom and focus direction, each set for that channel.
 */
public class X35DevSettingNvrActivity extends X35DevSettingCommonListActivity<X35DevSettingNvrViewModel> {

    private X35DevSettingBottomCheckboxDialog seedDialog;

    @Override
    protected String getPageTitle() {
        return getString(StringResourceIds.device_settings);
    }

    @Override
    protected void initContent(X35DevSettingNvrViewModel vm) {
        listAdapter.setOnItemClickListener(this::onRowClick);
        vm.getPtzSeedLive().observe(this, this::showSeedDialog);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!viewModel.getItemList().isEmpty() && viewModel.findItemByTag("nvr_setting_night_vision") != null) {
            viewModel.refreshNightVision();
        }
    }

    private void onRowClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        X35SettingItem item = (X35SettingItem) adapter.getItem(position);
        String tag = item.getItemTag();
        if ("nvr_setting_cloud_service".equals(tag)) {
            viewModel.onCloudClick();
        } else if ("nvr_setting_night_vision".equals(tag)) {
            startActivity(new Intent(this, X35DevSettingNightModeActivity.class).putExtras(getIntent()));
        } else if ("nvr_setting_ptz_seed".equals(tag)) {
            viewModel.refreshPtz();
        } else if ("nvr_setting_zoom_and_focus".equals(tag)) {
            item.setChecked(!item.isChecked());
            viewModel.setPtzFocusOn(item.isChecked());
            listAdapter.notifyItemChanged(position);
        }
    }

    /** The rest positions, the current one checked; null closes the sheet. */
    private void showSeedDialog(SettingItemVM seeds) {
        if (seedDialog != null) {
            seedDialog.dismiss();
        }
        if (seeds == null) {
            return;
        }
        seedDialog = new X35DevSettingBottomCheckboxDialog(this);
        seedDialog.setData(seeds);
        seedDialog.getAdapter().setOnItemClickListener((adapter, view, position) -> viewModel.onPtzSeedSelected(position));
        seedDialog.setNegativeClickListener(v -> seedDialog.dismiss());
        seedDialog.setPositiveClickListener(v -> seedDialog.dismiss());
        seedDialog.show();
    }
}
