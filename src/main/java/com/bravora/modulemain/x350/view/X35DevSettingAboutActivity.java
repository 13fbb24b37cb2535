package com.bravora.modulemain.x350.view;

import android.view.View;

import com.bravora.commonutils.adapter.quick.BaseQuickAdapter;
import com.bravora.modulemain.pojo.X35SettingItem;
import com.bravora.modulemain.x350.model.SettingItemVM;
import com.bravora.modulemain.x350.model.X35DevSettingAboutVM;
import com.bravora.modulemain.x350.view.dialog.X35DevSettingBottomCheckboxDialog;
import com.bravora.modulesrc.StringResourceIds;

/**
 * The "about device" page of a camera or base station (or of one channel, with
 * "show_device_channel_info"): versions, ID, model, battery and the network facts; the base
 * station's Wi-Fi channel is picked in a bottom sheet.
 */
public class X35DevSettingAboutActivity extends X35DevSettingCommonListActivity<X35DevSettingAboutVM> {

    private X35DevSettingBottomCheckboxDialog channelDialog;

    @Override
    protected void initContent(X35DevSettingAboutVM vm) {
        listAdapter.setOnItemClickListener(this::onAboutItemClick);
        vm.getSignalPathLive().observe(this, this::showChannelDialog);
    }

    @Override
    protected String getPageTitle() {
        return getString(StringResourceIds.about_device);
    }

    private void onAboutItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        viewModel.onItemClick((X35SettingItem) adapter.getItem(position));
    }

    /** The Wi-Fi channels 1 to 14, the current one checked; choosing one sets it. */
    private void showChannelDialog(Integer current) {
        SettingItemVM channels = new SettingItemVM(getString(StringResourceIds.signal_path));
        for (int i = 1; i <= 14; i++) {
            SettingItemVM.Item item = new SettingItemVM.Item(1, String.valueOf(i));
            item.checked.set(current != null && current == i);
            channels.items.add(item);
        }
        if (channelDialog != null) {
            channelDialog.dismiss();
        }
        channelDialog = new X35DevSettingBottomCheckboxDialog(this);
        channelDialog.setData(channels);
        channelDialog.getAdapter().setOnItemClickListener((adapter, view, position) -> {
            channelDialog.dismiss();
            viewModel.setSignalPath(position + 1);
        });
        channelDialog.setNegativeClickListener(v -> channelDialog.dismiss());
        channelDialog.setPositiveClickListener(v -> channelDialog.dismiss());
        channelDialog.show();
    }
}
