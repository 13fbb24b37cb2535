package com.bravora.modulemain.feature.binocular.mvvm.view;

import android.content.Intent;
import android.view.View;

import com.bravora.commonutils.adapter.quick.BaseQuickAdapter;
import com.bravora.commonutils.mvvmbase.ValueEvent;
import com.bravora.commonutils.mvvmbase.ViewEvent;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulemain.dialog.ShareSetPwdDialog;
import com.bravora.modulemain.feature.binocular.mvvm.model.X35DevSettingBinocularViewModel;
import com.bravora.modulemain.pojo.X35SettingItem;
import com.bravora.modulemain.x350.view.X35DevSettingCommonListActivity;
import com.bravora.modulemain.x350.view.X35DevSettingGwTimeSettingActivity;
import com.bravora.modulemain.x350.view.X35DevSettingOneKeyCallGuideActivity;
import com.bravora.modulemain.x350.view.X35DevSettingStorageActivity;
import com.bravora.modulesrc.StringResourceIds;

/**
 * Settings of a two-lens doorbell (opened from the device list, the alarm screens and the message
 * centre with the device's "uid_key"): the list its view model builds; a tapped row opens its page
 * for the same doorbell, sharing a doorbell with no password first sets one. Opened to go straight
 * to the picture, message or call page, it opens that page instead.
 */
public class X35DevSettingBinocularActivity extends X35DevSettingCommonListActivity<X35DevSettingBinocularViewModel> {

    /** The view model's event of a tapped row (its value is the row). */
    private static final int EVENT_ITEM = 0;
    /** The view model's event of a failed step (its value is the text to show). */
    private static final int EVENT_FAILED = 4099;
    /** The view model's event of sharing a doorbell that has no password. */
    private static final int EVENT_NO_PASSWORD = 4100;
    /** The view model's events of going straight to the picture, message or call page. */
    private static final int EVENT_TO_PICTURE = 4102;
    private static final int EVENT_TO_MESSAGE = 4107;
    private static final int EVENT_TO_CALL = 4108;

    @Override
    protected String getPageTitle() {
        return getString(StringResourceIds.device_settings);
    }

    @Override
    protected void initContent(X35DevSettingBinocularViewModel vm) {
        listAdapter.setOnItemClickListener(this::onRowClick);
        vm.getViewEvent().observe(this, this::onViewEvent);
        vm.getShareIntentLiveData().observe(this, this::startActivity);
    }

    private void onRowClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        viewModel.onItemClick((X35SettingItem) adapter.getItem(position));
    }

    private void onViewEvent(ViewEvent event) {
        int action = event.getAction();
        if (action == EVENT_ITEM && event instanceof ValueEvent && ((ValueEvent<?>) event).getValue() instanceof X35SettingItem) {
            openPage(((X35SettingItem) ((ValueEvent<?>) event).getValue()).getItemTag());
        } else if (action == EVENT_FAILED && event instanceof ValueEvent) {
            ToastUtils2.showToast(this, String.valueOf(((ValueEvent<?>) event).getValue()));
        } else if (action == EVENT_NO_PASSWORD) {
            new ShareSetPwdDialog(this, (v, pwd) -> viewModel.showDeviceDialog(pwd)).show();
        } else if (action == EVENT_TO_PICTURE || action == EVENT_TO_MESSAGE || action == EVENT_TO_CALL) {
            openPage(action == EVENT_TO_PICTURE ? "setting_item_single_picture_sound"
                    : action == EVENT_TO_MESSAGE ? "setting_item_single_message_setting" : "setting_item_single_one_key_call_guide");
            finish();
        }
    }

    /** Opens the page of a row, for the doorbell this menu was opened with. */
    private void openPage(String tag) {
        Class<?> page = null;
        if ("setting_item_single_detection_alarm".equals(tag)) {
            page = X35DevSettingBinocularDetectionAlarmActivity.class;
        } else if ("setting_item_single_one_key_call_guide".equals(tag)) {
            page = X35DevSettingOneKeyCallGuideActivity.class;
        } else if ("setting_item_single_message_setting".equals(tag)) {
            page = X35DevSettingBinocularPushMessageActivity.class;
        } else if ("setting_item_single_door_bell_setting".equals(tag)) {
            page = X35DevSettingDoorbellActivity.class;
        } else if ("setting_item_single_picture_sound".equals(tag)) {
            page = X35DevSettingDoorbellNightModeActivity.class;
        } else if ("setting_item_single_save_setting".equals(tag)) {
            page = X35DevSettingStorageActivity.class;
        } else if ("setting_item_single_time_setting".equals(tag)) {
            page = X35DevSettingGwTimeSettingActivity.class;
        } else if ("setting_item_single_about_device".equals(tag)) {
            page = X35DevSettingBinocularAboutActivity.class;
        } else if ("setting_item_single_help".equals(tag)) {
            startActivity(viewModel.buildHelpIntent());
            return;
        }
        if (page != null) {
            startActivity(new Intent(this, page).putExtras(getIntent()));
        }
    }
}
