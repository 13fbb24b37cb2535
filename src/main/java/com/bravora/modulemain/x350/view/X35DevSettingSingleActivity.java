package com.bravora.modulemain.x350.view;

import android.content.Intent;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.bravora.commonutils.adapter.quick.BaseQuickAdapter;
import com.bravora.commonutils.dialog.SimpleInputDialog;
import com.bravora.commonutils.mvvmbase.LiveDataBus;
import com.bravora.commonutils.mvvmbase.ValueEvent;
import com.bravora.commonutils.mvvmbase.ViewEvent;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulemain.R;
import com.bravora.modulemain.databinding.X35MainDeviceSettingHeaderBinding;
import com.bravora.modulemain.dialog.ShareSetPwdDialog;
import com.bravora.modulemain.pojo.DevSettingAction;
import com.bravora.modulemain.pojo.X35SettingItem;
import com.bravora.modulemain.x350.model.X35DevSettingSingleViewModel;
import com.bravora.modulesrc.StringResourceIds;

/**
 * The settings menu of one camera (opened from the device list and from live view with the
 * device's "uid_key" and "channel"): a header with the camera's name (tapped to rename it on the
 * cloud), ID, firmware and model, and the rows its view model builds from what the camera tells;
 * a tapped row opens its page with the same device (sharing a camera with no password first sets
 * one), the lens linkage switch is set on the camera.
 */
public class X35DevSettingSingleActivity extends X35DevSettingCommonListActivity<X35DevSettingSingleViewModel> {

    /** The view model's event of a tapped row (its value is the row). */
    private static final int EVENT_ITEM = 0;
    /** The view model's event of a failed step (its value is the text to show). */
    private static final int EVENT_FAILED = 4099;
    /** The view model's event of sharing a camera that has no password. */
    private static final int EVENT_NO_PASSWORD = 4100;

    @Override
    protected String getPageTitle() {
        return getString(StringResourceIds.device_settings);
    }

    @Override
    protected void initContent(X35DevSettingSingleViewModel vm) {
        listAdapter.setOnItemClickListener(this::onRowClick);
        listAdapter.setOnSwitchChangedListener((button, position, isOpen) -> {
            X35SettingItem item = listAdapter.getItem(position);
            if ("setting_item_single_alarm_lens_linkage".equals(item.getItemTag())) {
                viewModel.setLensLinkage(isOpen);
            }
        });
        addHeader(vm);
        vm.getViewEvent().observe(this, this::onViewEvent);
        vm.getShareIntentLiveData().observe(this, this::startActivity);
        vm.getWifiIntentLiveData().observe(this, this::startActivity);
        vm.getLinkageIntentLiveData().observe(this, this::startActivity);
        // the record page tells the mode it set; the record row follows it for this camera
        LiveDataBus.get().with("record_setting_item_record_mode", DevSettingAction.class).observe(this, action -> {
            if (action.getEseeId().equals(getIntent().getStringExtra("uid_key"))) {
                viewModel.setVideoRecordText(String.valueOf(action.getData()));
            }
        });
    }

    /** The header over the rows: it shows the view model's header info; its name opens the rename. */
    private void addHeader(X35DevSettingSingleViewModel vm) {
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

    /** Asks for the camera's new name, which the view model saves on the cloud. */
    private void showRenameDialog() {
        viewModel.refreshNickname();
        SimpleInputDialog dialog = new SimpleInputDialog(this);
        dialog.setListener(new SimpleInputDialog.InputListener() {
            @Override
            public void onConfirm(String input) {
                viewModel.getNicknameField().set(input);
                viewModel.saveNickname();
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
        viewModel.onItemClick((X35SettingItem) adapter.getItem(position));
    }

    private void onViewEvent(ViewEvent event) {
        if (event.getAction() == EVENT_ITEM && event instanceof ValueEvent
                && ((ValueEvent<?>) event).getValue() instanceof X35SettingItem) {
            openPage((X35SettingItem) ((ValueEvent<?>) event).getValue());
        } else if (event.getAction() == EVENT_FAILED && event instanceof ValueEvent) {
            ToastUtils2.showToast(this, String.valueOf(((ValueEvent<?>) event).getValue()));
        } else if (event.getAction() == EVENT_NO_PASSWORD) {
            new ShareSetPwdDialog(this, (v, pwd) -> viewModel.verifyDevicePassword(pwd)).show();
        }
    }

    /** Opens the page of a row, for the device and channel this menu was opened with. */
    private void openPage(X35SettingItem item) {
        String tag = item.getItemTag();
        Class<?> page = null;
        if ("setting_item_single_frames_setting".equals(tag)) {
            page = X35DevSettingFramesActivity.class;
        } else if ("setting_item_single_about_device".equals(tag)) {
            page = X35DevSettingAboutActivity.class;
        } else if ("setting_item_single_video_record_setting".equals(tag)) {
            page = X35DevSettingVideoRecordActivity.class;
        } else if ("setting_item_single_adv_setting".equals(tag)) {
            page = X35DevAdvSettingActivity.class;
        } else if ("setting_item_single_storage_setting".equals(tag)) {
            page = X35DevSettingStorageActivity.class;
        } else if ("setting_item_single_message_push_setting".equals(tag)) {
            page = X35DevSettingPushActivity.class;
        } else if ("setting_item_single_detection_alarm".equals(tag)) {
            page = X35DevSettingDetectionAlarmActivity.class;
        } else if ("setting_item_single_4g_card_manager".equals(tag)) {
            page = X35DevSetting4gCardManagerActivity.class;
        } else if ("setting_item_single_one_key_call_guide".equals(tag)) {
            page = X35DevSettingOneKeyCallGuideActivity.class;
        } else if ("setting_item_single_ptz_setting".equals(tag)) {
            page = X35DevSettingNvrActivity.class;
        } else if ("setting_item_single_help".equals(tag)) {
            startActivity(viewModel.getHelpIntent());
            return;
        }
        if (page != null) {
            startActivity(new Intent(this, page).putExtras(getIntent()));
        }
    }
}
