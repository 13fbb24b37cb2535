/*
 * Connects a list of Wi-Fi rows to its view model. Switch toggles and row taps go to the view
 * model, which answers through view events and a signal path LiveData. A failure event carries a
 * string resource id that is shown as a toast. A row event for the Wi-Fi connect row opens the
 * Wi-Fi info page by class name and passes this page's extras on. Each signal path value opens a
 * sheet of channels 1 to 14, and a tap turns the sheet position back into a channel number.
 */
package com.bravora.modulemain.x350.view;

import android.content.Intent;
import android.view.View;

import com.bravora.commonutils.adapter.quick.BaseQuickAdapter;
import com.bravora.commonutils.mvvmbase.ValueEvent;
import com.bravora.commonutils.mvvmbase.ViewEvent;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulemain.pojo.X35SettingItem;
import com.bravora.modulemain.x350.model.SettingItemVM;
import com.bravora.modulemain.x350.model.X35DevSettingGwWifiSettingVM;
import com.bravora.modulemain.x350.view.dialog.X35DevSettingBottomCheckboxDialog;
import com.bravora.modulesrc.StringResourceIds;

/**
 * The Wi-Fi page of a camera or base station: the Wi-Fi switch, the Wi-Fi channel (signal path,
 * picked in a bottom sheet) and the network it joins (opens the Wi-Fi info page).
 */
public class X35DevSettingGwWifiSettingActivity extends X35DevSettingCommonListActivity<X35DevSettingGwWifiSettingVM> {

    /** The view event of a row click; its value is the row. */
    private static final int EVENT_ITEM = 0;
    /** The view event of a failure; its value is the text's id. */
    private static final int EVENT_FAILED = 65;

    /**
     * Only the latest channel sheet is kept, so a new signal path value closes the old sheet
     * before opening a new one.
     */
    private X35DevSettingBottomCheckboxDialog channelDialog;

    @Override
    protected void initContent(X35DevSettingGwWifiSettingVM vm) {
        // The switch callback reads the row from the adapter at the given position and sends it to
        // the view model with its new state.
        listAdapter.setOnSwitchChangedListener((button, position, on) ->
                viewModel.onWifiSwitchChanged(position, listAdapter.getItem(position), on));
        listAdapter.setOnItemClickListener(this::onWifiItemClick);
        vm.getViewEvent().observe(this, this::onViewEvent);
        // Each value is the current channel, which may be null; every value rebuilds the sheet and
        // shows it.
        vm.getSignalPathLiveData().observe(this, this::showChannelDialog);
    }

    @Override
    protected String getPageTitle() {
        return getString(StringResourceIds.wifi_setting_header);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the Wi-Fi info page that this page
        // opens.
        viewModel.refreshWifiConnectItem();
    }

    private void onWifiItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        viewModel.onItemClicked((X35SettingItem) adapter.getItem(position));
    }

    private void onViewEvent(ViewEvent event) {
        // Events that carry no value are dropped, whatever their action.
        if (!(event instanceof ValueEvent)) {
            return;
        }
        Object value = ((ValueEvent<?>) event).getValue();
        if (event.getAction() == EVENT_FAILED && value instanceof Integer) {
            // The value is a string resource id, unboxed to an int before it is shown.
            ToastUtils2.showToast(this, (int) (Integer) value);
        } else if (event.getAction() == EVENT_ITEM && value instanceof X35SettingItem
                && "base_station_setting_wifi_connect".equals(((X35SettingItem) value).getItemTag())) {
            // The page is named by its class string, and this page's intent extras are forwarded
            // unchanged.
            startActivity(new Intent().setClassName(this, "com.bravora.modulemain.activity.setting.X35DeviceWifiInfoActivity")
                    .putExtras(getIntent()));
        }
    }

    /** The Wi-Fi channels 1 to 14, the current one checked; choosing one sets it. */
    private void showChannelDialog(Integer current) {
        SettingItemVM channels = new SettingItemVM(getString(StringResourceIds.main_device_setting_signal_path));
        // Channel i sits at position i - 1. For example, a current channel of 6 checks the sixth
        // item, at position 5.
        for (int i = 1; i <= 14; i++) {
            SettingItemVM.Item item = new SettingItemVM.Item(1, String.valueOf(i));
            // A null current channel leaves every item unchecked.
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
            // Positions start at zero, so tapping the third item (position 2) sets channel 3.
            viewModel.setWifiChannel(position + 1);
        });
        channelDialog.setNegativeClickListener(v -> channelDialog.dismiss());
        // Both buttons only close the sheet; a channel is applied only by tapping an item.
        channelDialog.setPositiveClickListener(v -> channelDialog.dismiss());
        channelDialog.show();
    }
}
