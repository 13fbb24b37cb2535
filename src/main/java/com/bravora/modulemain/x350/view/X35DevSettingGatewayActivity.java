package com.bravora.modulemain.x350.view;

import android.content.Intent;
import android.view.View;

import com.bravora.commonutils.adapter.quick.BaseQuickAdapter;
import com.bravora.commonutils.mvvmbase.ValueEvent;
import com.bravora.commonutils.mvvmbase.ViewEvent;
import com.bravora.modulemain.pojo.X35SettingItem;
import com.bravora.modulemain.x350.model.X35DevSettingGatewayVM;
import com.bravora.modulesrc.StringResourceIds;

/**
 * The settings menu of a base station, gateway or NVR (opened from the device list with the
 * device's "uid_key"): its rows and one row a channel; a tapped row opens its page for the same
 * device, a channel row that channel's settings, the motion alarm switch is set on the device.
 */
public class X35DevSettingGatewayActivity extends X35DevSettingCommonListActivity<X35DevSettingGatewayVM> {

    /** The view model's event of a tapped row (its value is the row). */
    private static final int EVENT_ITEM = 0;

    @Override
    protected String getPageTitle() {
        return getString(StringResourceIds.device_settings);
    }

    @Override
    protected void initContent(X35DevSettingGatewayVM vm) {
        listAdapter.setOnItemClickListener(this::onRowClick);
        listAdapter.setOnSwitchChangedListener((button, position, isOpen) ->
                viewModel.setMotionAlarm(position, listAdapter.getItem(position), isOpen));
        vm.getChannelSettingLiveData().observe(this, this::startActivity);
        vm.getViewEvent().observe(this, this::onViewEvent);
    }

    private void onRowClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        viewModel.onItemClick((X35SettingItem) adapter.getItem(position));
    }

    private void onViewEvent(ViewEvent event) {
        if (event.getAction() != EVENT_ITEM || !(event instanceof ValueEvent)
                || !(((ValueEvent<?>) event).getValue() instanceof X35SettingItem)) {
            return;
        }
        String tag = ((X35SettingItem) ((ValueEvent<?>) event).getValue()).getItemTag();
        Class<?> page = null;
        if ("base_station_setting_time".equals(tag)) {
            page = X35DevSettingGwTimeSettingActivity.class;
        } else if ("base_station_setting_wifi_connect".equals(tag)) {
            page = X35DevSettingGwWifiSettingActivity.class;
        } else if ("base_station_setting_storage".equals(tag)) {
            page = X35DevSettingStorageActivity.class;
        } else if ("setting_item_single_about_device".equals(tag)) {
            page = X35DevSettingAboutActivity.class;
        }
        if (page != null) {
            startActivity(new Intent(this, page).putExtras(getIntent()));
        }
    }
}
