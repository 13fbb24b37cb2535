package com.bravora.modulemain.x350.view;

import android.content.Intent;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.bravora.commonutils.adapter.quick.BaseQuickAdapter;
import com.bravora.commonutils.mvvmbase.ValueEvent;
import com.bravora.commonutils.mvvmbase.ViewEvent;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulemain.pojo.X35SettingItem;
import com.bravora.modulemain.x350.model.X35DevSettingGwTimeSettingVM;
import com.bravora.modulesrc.StringResourceIds;

/**
 * The time page of a gateway: sync the device's clock with the phone, open the time zone and
 * daylight saving pages; the time zone row shows the zone the time zone page set.
 */
public class X35DevSettingGwTimeSettingActivity extends X35DevSettingCommonListActivity<X35DevSettingGwTimeSettingVM> {

    /** The view model asks to sync the time. */
    private static final int EVENT_SYNC = 33;
    /** The view model's answer to the sync (its value: whether the device took it). */
    private static final int EVENT_SYNC_RESULT = 34;

    private final ActivityResultLauncher<Intent> timeZoneLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> viewModel.onTimeZoneResult(result));
    private final ActivityResultLauncher<Intent> daylightLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> { });

    @Override
    protected void initContent(X35DevSettingGwTimeSettingVM vm) {
        listAdapter.setOnItemClickListener(this::onTimeItemClick);
        vm.getViewEvent().observe(this, this::onViewEvent);
        vm.getTimeZoneIntentLiveData().observe(this, timeZoneLauncher::launch);
        vm.getDaylightIntentLiveData().observe(this, daylightLauncher::launch);
    }

    @Override
    protected String getPageTitle() {
        return getString(StringResourceIds.time_settings);
    }

    private void onTimeItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        viewModel.onItemClicked(position, (X35SettingItem) adapter.getItem(position));
    }

    private void onViewEvent(ViewEvent event) {
        if (event.getAction() == EVENT_SYNC) {
            showLoading();
            viewModel.requestTimeSync();
        } else if (event.getAction() == EVENT_SYNC_RESULT && event instanceof ValueEvent) {
            hideLoading();
            boolean done = Boolean.TRUE.equals(((ValueEvent<?>) event).getValue());
            ToastUtils2.showToast(this, getString(done ? StringResourceIds.operation_succeeded : StringResourceIds.setting_failed));
        }
    }
}
