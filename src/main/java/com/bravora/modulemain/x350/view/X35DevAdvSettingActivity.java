package com.bravora.modulemain.x350.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.bravora.commonutils.adapter.quick.BaseQuickAdapter;
import com.bravora.commonutils.mvvmbase.ViewEvent;
import com.bravora.modulemain.activity.setting.X35DeviceWifiInfoActivity;
import com.bravora.modulemain.pojo.X35SettingItem;
import com.bravora.modulemain.x350.model.X35DevAdvSettingVM;
import com.bravora.modulesrc.StringResourceIds;
import com.chenenyu.router.Router;

/**
 * The advanced settings of a camera (opened from its settings menu with "uid_key" and "channel"):
 * status light and video service switches set on the camera, time sync, and rows that open the
 * voice prompt, time zone, daylight saving, Wi-Fi, signal, password and Alexa pages for the same
 * camera; the voice prompt and time zone pages hand their result back to the view model.
 */
public class X35DevAdvSettingActivity extends X35DevSettingCommonListActivity<X35DevAdvSettingVM> {

    /** The view model's event of the time sync row. */
    private static final int EVENT_TIME_SYNC = 17;

    private final ActivityResultLauncher<Intent> timeZoneLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> viewModel.onTimeZoneResult(result));
    private final ActivityResultLauncher<Intent> voicePromptLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> viewModel.onVoicePromptResult(result));

    @Override
    protected String getPageTitle() {
        return getString(StringResourceIds.advanced_setting);
    }

    @Override
    protected void initContent(X35DevAdvSettingVM vm) {
        listAdapter.setOnItemClickListener(this::onRowClick);
        listAdapter.setOnSwitchChangedListener((button, position, isOpen) ->
                viewModel.onItemChecked(0, listAdapter.getItem(position), isOpen));
        vm.getVoicePromptIntent().observe(this, voicePromptLauncher::launch);
        vm.getAlexaIntent().observe(this, this::startActivity);
        vm.getDayLightIntent().observe(this, this::startActivity);
        vm.getTimeZoneIntent().observe(this, timeZoneLauncher::launch);
        vm.getWifiIntent().observe(this, this::startActivity);
        vm.getPasswordBundle().observe(this, this::openPasswordSetting);
        vm.getSignalBundle().observe(this, extras -> startActivity(X35DeviceWifiInfoActivity.class, extras));
        vm.getMainActivityIntent().observe(this, this::startActivity);
        vm.getViewEvent().observe(this, this::onViewEvent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        viewModel.refreshAlexaState();
    }

    /** The camera's password change, on its route, for the camera of these extras. */
    private void openPasswordSetting(Bundle extras) {
        Router.build("com.bravora.modulemain.activity.setting.DeviceModifyPasswordActivity").with(extras).go(this);
    }

    private void onRowClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        viewModel.onItemClick((X35SettingItem) adapter.getItem(position));
    }

    private void onViewEvent(ViewEvent event) {
        if (event.getAction() == EVENT_TIME_SYNC) {
            viewModel.syncTime();
        }
    }
}
