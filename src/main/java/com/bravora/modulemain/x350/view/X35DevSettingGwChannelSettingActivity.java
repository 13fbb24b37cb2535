package com.bravora.modulemain.x350.view;

import android.content.Intent;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.bravora.commonutils.adapter.quick.BaseQuickAdapter;
import com.bravora.commonutils.dialog.SimpleInputDialog;
import com.bravora.commonutils.mvvmbase.ValueEvent;
import com.bravora.commonutils.mvvmbase.ViewEvent;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulemain.R;
import com.bravora.modulemain.databinding.X35MainDeviceSettingHeaderBinding;
import com.bravora.modulemain.pojo.X35SettingItem;
import com.bravora.modulemain.x350.model.X35DevSettingGwChannelSettingVM;
import com.bravora.modulesrc.StringResourceIds;

/**
 * The settings of one channel of a gateway or NVR (opened from the gateway's menu or live view
 * with "uid_key", "channel" and "from"): a header with the channel's name (tapped to rename it on
 * the cloud) and firmware, and the rows its view model builds for that channel's camera; a tapped
 * row opens its page for the same channel.
 */
public class X35DevSettingGwChannelSettingActivity extends X35DevSettingCommonListActivity<X35DevSettingGwChannelSettingVM> {

    /** The view model's event of a tapped row (its value is the row). */
    private static final int EVENT_ITEM = 0;
    /** The view model's event of a failed step (its value is the text to show). */
    private static final int EVENT_FAILED = 98;

    @Override
    protected String getPageTitle() {
        return getString(StringResourceIds.device_settings);
    }

    @Override
    protected void initContent(X35DevSettingGwChannelSettingVM vm) {
        listAdapter.setOnItemClickListener(this::onRowClick);
        vm.getTitleLiveData().observe(this, binding::setTitle);
        addHeader(vm);
        vm.getNavigateLiveData().observe(this, this::startActivity);
        vm.getViewEvent().observe(this, this::onViewEvent);
    }

    /** The header over the rows: it shows the view model's header info; its name opens the rename. */
    private void addHeader(X35DevSettingGwChannelSettingVM vm) {
        X35MainDeviceSettingHeaderBinding header = DataBindingUtil.inflate(getLayoutInflater(),
                R.layout.x35_main_device_setting_header, binding.recyclerView, false);
        header.setLifecycleOwner(this);
        vm.getHeaderLiveData().observe(this, header::setInfo);
        header.deviceNameTv.setOnClickListener(v -> {
            if (header.getInfo() != null && header.getInfo().getCanEdit()) {
                showRenameDialog();
            }
        });
        listAdapter.addHeaderView(header.getRoot());
    }

    /** Asks for the channel's new name, which the view model saves on the cloud. */
    private void showRenameDialog() {
        viewModel.refreshHeaderName();
        SimpleInputDialog dialog = new SimpleInputDialog(this);
        dialog.setListener(new SimpleInputDialog.InputListener() {
            @Override
            public void onConfirm(String input) {
                viewModel.getNicknameField().set(input);
                viewModel.submitNickname();
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show();
        dialog.titleView.setText(StringResourceIds.device_name);
        dialog.inputField.setText(viewModel.getNicknameField().get());
    }

    private void onRowClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        viewModel.onItemClick(position, (X35SettingItem) adapter.getItem(position));
    }

    private void onViewEvent(ViewEvent event) {
        if (!(event instanceof ValueEvent)) {
            return;
        }
        Object value = ((ValueEvent<?>) event).getValue();
        if (event.getAction() == EVENT_FAILED) {
            ToastUtils2.showToast(this, String.valueOf(value));
        } else if (event.getAction() == EVENT_ITEM && value instanceof X35SettingItem) {
            openPage(((X35SettingItem) value).getItemTag());
        }
    }

    private void openPage(String tag) {
        Class<?> page = null;
        if ("base_station_setting_picture".equals(tag)) {
            page = X35DevSettingFramesActivity.class;
        } else if ("base_station_setting_push_message".equals(tag)) {
            page = X35DevSettingPushActivity.class;
        } else if ("base_station_setting_storage".equals(tag)) {
            page = X35DevSettingStorageActivity.class;
        } else if ("setting_item_single_about_device".equals(tag)) {
            page = X35DevSettingAboutActivity.class;
        } else if ("base_station_smart_alarm".equals(tag)) {
            page = X35DevSettingDetectionAlarmActivity.class;
        } else if ("base_station_setting_record".equals(tag)) {
            page = X35DevSettingVideoRecordActivity.class;
        } else if ("setting_item_single_adv_setting".equals(tag)) {
            page = X35DevAdvSettingActivity.class;
        } else if ("setting_item_single_ptz_setting".equals(tag)) {
            page = X35DevSettingNvrActivity.class;
        } else if ("setting_item_single_help".equals(tag)) {
            startActivity(viewModel.buildSupportIntent());
            return;
        }
        if (page != null) {
            startActivity(new Intent(this, page).putExtras(getIntent()));
        }
    }
}
