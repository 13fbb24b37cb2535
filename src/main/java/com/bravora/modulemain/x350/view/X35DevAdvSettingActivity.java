package com.bravora.modulemain.x350.view;

import android.view.View;

import com.bravora.commonutils.adapter.quick.BaseQuickAdapter;
import com.bravora.commonutils.mvvmbase.ViewEvent;
import com.bravora.modulemain.pojo.X35SettingItem;
import com.bravora.modulemain.x350.model.X35DevAdvSettingVM;
import com.bravora.modulesrc.StringResourceIds;

/**
 * The advanced settings of a camera (opened from its settings menu with "uid_key" and "channel"):
 * status light and video service switches set on the camera, time sync, and rows that open the
 * voice prompt, time zone, daylight saving, Wi-Fi and Alexa pages for the same camera.
 */
public class X35DevAdvSettingActivity extends X35DevSettingCommonListActivity<X35DevAdvSettingVM> {

    /** The view model's event of the time sync row. */
    private static final int EVENT_TIME_SYNC = 17;

    @Override
    protected String getPageTitle() {
        return getString(StringResourceIds.advanced_setting);
    }

    @Override
    protected void initContent(X35DevAdvSettingVM vm) {
        listAdapter.setOnItemClickListener(this::onRowClick);
        listAdapter.setOnSwitchChangedListener((button, position, isOpen) ->
                viewModel.onItemChecked(0, listAdapter.getItem(position), isOpen));
        vm.getVoicePromptIntent().observe(this, this::startActivity);
        vm.getAlexaIntent().observe(this, this::startActivity);
        vm.getDayLightIntent().observe(this, this::startActivity);
        vm.getTimeZoneIntent().observe(this, this::startActivity);
        vm.getWifiIntent().observe(this, this::startActivity);
        vm.getMainActivityIntent().observe(this, this::startActivity);
        vm.getViewEvent().observe(this, this::onViewEvent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        viewModel.refreshAlexaState();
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
