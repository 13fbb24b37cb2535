package com.bravora.modulemain.x350.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.bravora.commonutils.adapter.quick.BaseQuickAdapter;
import com.bravora.commonutils.dialog.SimpleInputDialog;
import com.bravora.commonutils.mvvmbase.ValueEvent;
import com.bravora.commonutils.mvvmbase.ViewEvent;
import com.bravora.modulemain.R;
import com.bravora.modulemain.activity.lte.LTEManagerActivity;
import com.bravora.modulemain.databinding.X35MainDeviceSettingHeaderBinding;
import com.bravora.modulemain.pojo.X35SettingItem;
import com.bravora.modulemain.x350.model.SettingItemVM;
import com.bravora.modulemain.x350.model.X35DevSettingGatewayVM;
import com.bravora.modulemain.x350.view.dialog.X35DevSettingBottomCheckboxDialog;
import com.bravora.modulesrc.StringResourceIds;
import com.chenenyu.router.Router;

/**
 * The settings menu of a base station, gateway or NVR (opened from the device list with the
 * device's "uid_key"): a header with the device's name (tapped to rename it on the cloud), ID and
 * firmware, its rows and one row a channel; a tapped row opens its page for the same
 * device, a channel row that channel's settings, the password row the password change, the Wi-Fi
 * channel and alarm volume rows their sheets; the motion alarm switch is set on the device.
 */
public class X35DevSettingGatewayActivity extends X35DevSettingCommonListActivity<X35DevSettingGatewayVM> {

    /** The view model's event of a tapped row (its value is the row). */
    private static final int EVENT_ITEM = 0;
    /** The alarm volumes offered. */
    private static final int[] VOLUMES = {0, 20, 40, 60, 80, 100};

    private X35DevSettingBottomCheckboxDialog sheet;

    @Override
    protected String getPageTitle() {
        return getString(StringResourceIds.device_settings);
    }

    @Override
    protected void initContent(X35DevSettingGatewayVM vm) {
        listAdapter.setOnItemClickListener(this::onRowClick);
        listAdapter.setOnSwitchChangedListener((button, position, isOpen) ->
                viewModel.setMotionAlarm(position, listAdapter.getItem(position), isOpen));
        addHeader(vm);
        vm.getChannelSettingLiveData().observe(this, this::startActivity);
        vm.getPasswordSetupLiveData().observe(this, this::openPasswordSetting);
        vm.getViewEvent().observe(this, this::onViewEvent);
        vm.getSignalPathLiveData().observe(this, current -> showSheet(StringResourceIds.signal_path, 1, 14, 1, current));
        vm.getAlarmVolumeLiveData().observe(this, current -> showSheet(StringResourceIds.fz, 0, 5, 20, current));
    }

    /** The header over the rows: it shows the view model's header info; its name opens the rename. */
    private void addHeader(X35DevSettingGatewayVM vm) {
        X35MainDeviceSettingHeaderBinding header = DataBindingUtil.inflate(getLayoutInflater(),
                R.layout.x35_main_device_setting_header, binding.recyclerView, false);
        header.setLifecycleOwner(this);
        vm.getHeaderInfoLiveData().observe(this, header::setInfo);
        header.deviceNameTv.setOnClickListener(v -> {
            if (header.getInfo() != null && header.getInfo().getCanEdit()) {
                showRenameDialog();
            }
        });
        listAdapter.addHeaderView(header.getRoot());
    }

    /** Asks for the device's new name, which the view model saves on the cloud. */
    private void showRenameDialog() {
        viewModel.refreshNickname();
        SimpleInputDialog dialog = new SimpleInputDialog(this);
        dialog.setListener(new SimpleInputDialog.InputListener() {
            @Override
            public void onConfirm(String input) {
                viewModel.getNicknameField().set(input);
                viewModel.changeNickname();
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show();
        dialog.titleView.setText(StringResourceIds.device_name);
        dialog.inputField.setText(viewModel.getNicknameField().get());
    }

    /** The device's password change, on its route, for the device of these extras. */
    private void openPasswordSetting(Bundle extras) {
        Router.build("com.bravora.modulemain.activity.setting.DeviceModifyPasswordActivity").with(extras).go(this);
    }

    /**
     * The values first + step * i (i up to last), the current one checked; choosing one sets it:
     * the Wi-Fi channel (1 to 14) or the alarm volume (0 to 100).
     */
    private void showSheet(int title, int first, int last, int step, Integer current) {
        SettingItemVM values = new SettingItemVM(getString(title));
        for (int i = 0; i <= last - first; i++) {
            int value = first + i * step;
            SettingItemVM.Item item = new SettingItemVM.Item(1, String.valueOf(value));
            item.checked.set(current != null && current == value);
            values.items.add(item);
        }
        if (sheet != null) {
            sheet.dismiss();
        }
        sheet = new X35DevSettingBottomCheckboxDialog(this);
        sheet.setData(values);
        sheet.getAdapter().setOnItemClickListener((adapter, view, position) -> {
            sheet.dismiss();
            int value = first + position * step;
            if (step == 1) {
                viewModel.setSignalPath(value);
            } else {
                viewModel.setAlarmVolume(value);
            }
        });
        sheet.setNegativeClickListener(v -> sheet.dismiss());
        sheet.setPositiveClickListener(v -> sheet.dismiss());
        sheet.show();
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
        } else if ("base_station_setting_lte_manager".equals(tag)) {
            page = LTEManagerActivity.class;
        }
        if (page != null) {
            startActivity(new Intent(this, page).putExtras(getIntent()));
        }
    }
}
