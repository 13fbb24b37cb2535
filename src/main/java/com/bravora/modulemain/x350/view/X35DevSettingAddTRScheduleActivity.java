package com.bravora.modulemain.x350.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bravora.commonutils.adapter.quick.BaseQuickAdapter;
import com.bravora.modulemain.pojo.X35SettingItem;
import com.bravora.modulemain.x350.model.X35DevSettingTimeRecordVM;
import com.bravora.modulemain.x350.view.dialog.X35DevSettingSelectTimeDialog;
import com.bravora.modulesrc.StringResourceIds;

/**
 * Adds or changes one timed-record schedule of a camera (opened from its schedule list with the
 * schedule's position, -1 for a new one): its weekdays and hours, saved on the camera; the page
 * ends with RESULT_OK so the list reloads.
 */
public class X35DevSettingAddTRScheduleActivity extends X35DevSettingCommonListActivity<X35DevSettingTimeRecordVM> {

    private static final int REQUEST_SCHEDULE = 0x31;

    private X35DevSettingSelectTimeDialog timeDialog;

    /** Opens the page for the schedule at index (-1 adds one) of the device the extras name. */
    public static void start(Activity activity, Bundle extras, int index) {
        Intent intent = new Intent(activity, X35DevSettingAddTRScheduleActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra("schedule_index", index);
        activity.startActivityForResult(intent, REQUEST_SCHEDULE);
    }

    @Override
    protected String getPageTitle() {
        return getString(StringResourceIds.time_record_schedule_title);
    }

    @Override
    protected void initContent(X35DevSettingTimeRecordVM vm) {
        listAdapter.setOnItemClickListener(this::onRowClick);
        vm.getSavedEvent().observe(this, saved -> {
            setResult(RESULT_OK);
            finish();
        });
    }

    private void onRowClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        X35SettingItem item = (X35SettingItem) adapter.getItem(position);
        String tag = item.getItemTag();
        if (tag == null) {
            return;
        }
        if (tag.startsWith("time_record_day_")) {
            viewModel.toggleDay(item);
        } else if ("time_record_time".equals(tag)) {
            showTimeDialog();
        } else if ("time_record_save".equals(tag)) {
            viewModel.saveSchedule();
        }
    }

    /** The start and end hour on two wheels (0 to 23; the end's 00 is the day's end). */
    private void showTimeDialog() {
        if (timeDialog == null) {
            timeDialog = new X35DevSettingSelectTimeDialog(this);
            timeDialog.show();
            timeDialog.getTitleView().setText(StringResourceIds.time_range_title);
            timeDialog.getMinuteView().setText("00");
            timeDialog.getCancelView().setOnClickListener(v -> timeDialog.dismiss());
            timeDialog.getConfirmView().setOnClickListener(v -> {
                viewModel.setTimeRange(timeDialog.getStartWheel().getCurrentItem(), timeDialog.getEndWheel().getCurrentItem());
                timeDialog.dismiss();
            });
        }
        Integer[] range = viewModel.getTimeRange();
        timeDialog.getStartWheel().setCurrentItem(range[0]);
        timeDialog.getEndWheel().setCurrentItem(range[1]);
        if (!timeDialog.isShowing()) {
            timeDialog.show();
        }
    }
}
