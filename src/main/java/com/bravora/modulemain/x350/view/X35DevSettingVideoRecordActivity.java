package com.bravora.modulemain.x350.view;

import android.view.View;

import com.bravora.commonutils.adapter.quick.BaseQuickAdapter;
import com.bravora.modulemain.pojo.X35SettingItem;
import com.bravora.modulemain.x350.model.SettingItemVM;
import com.bravora.modulemain.x350.model.X35DevSettingVideoRecordVM;
import com.bravora.modulemain.x350.view.dialog.X35DevSettingBottomCheckboxDialog;
import com.bravora.modulesrc.StringResourceIds;

/**
 * The record page of a camera (opened from its settings menu with "uid_key" and "channel"): record
 * mode (picked in a bottom sheet), where the camera is used and recorded sound, each set on the
 * camera.
 */
public class X35DevSettingVideoRecordActivity extends X35DevSettingCommonListActivity<X35DevSettingVideoRecordVM> {

    private X35DevSettingBottomCheckboxDialog modeDialog;

    /** The timed-record schedule list; its result tells whether the camera records all day. */
    private final androidx.activity.result.ActivityResultLauncher<android.content.Intent> scheduleLauncher = registerForActivityResult(
            new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), result -> viewModel.onScheduleResult(result));

    @Override
    protected String getPageTitle() {
        return getString(StringResourceIds.video_record_setting);
    }

    @Override
    protected void initContent(X35DevSettingVideoRecordVM vm) {
        listAdapter.setOnItemClickListener(this::onRowClick);
        listAdapter.setOnSwitchChangedListener((button, position, isOpen) -> viewModel.onItemChecked(position, isOpen));
        // Timing turned on opens the schedules; turned off, the camera records all day again.
        vm.getScheduleCheckedLiveData().observe(this, set -> openSchedules());
        vm.getScheduleEvent().observe(this, v -> viewModel.enableFullTimeSchedule());
    }

    private void openSchedules() {
        scheduleLauncher.launch(new android.content.Intent(this, X35DevSettingTimeRecordScheduleActivity.class).putExtras(getIntent()));
    }

    private void onRowClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        X35SettingItem item = (X35SettingItem) adapter.getItem(position);
        if ("record_setting_item_record_mode".equals(item.getItemTag()) && viewModel.getModeListLiveData().getValue() != null) {
            showModeDialog(viewModel.getModeListLiveData().getValue());
        } else if ("record_setting_item_timing_record_schedule".equals(item.getItemTag())) {
            openSchedules();
        }
    }

    /** The record modes, the current one checked; choosing one sets it on the camera. */
    private void showModeDialog(SettingItemVM modes) {
        if (modeDialog != null) {
            modeDialog.dismiss();
        }
        modeDialog = new X35DevSettingBottomCheckboxDialog(this);
        modeDialog.setData(modes);
        modeDialog.getAdapter().setOnItemClickListener((adapter, view, position) -> {
            modeDialog.dismiss();
            viewModel.selectModeAt(position);
            viewModel.applyRecordMode();
        });
        modeDialog.setNegativeClickListener(v -> modeDialog.dismiss());
        modeDialog.setPositiveClickListener(v -> modeDialog.dismiss());
        modeDialog.show();
    }
}
