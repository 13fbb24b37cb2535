/*
 * Lists time-recording schedules and opens X35DevSettingAddTRScheduleActivity to edit a tapped
 * schedule by its index, or with -1 from the add button, passing the current intent extras along.
 * The schedule count from the view model drives the empty-state flag, the add limit and the exit
 * path: leaving with zero schedules asks for confirmation first. A RESULT_OK return from the edit
 * screen reloads the schedules, and finishing always returns RESULT_OK together with whether the
 * default schedule is in use.
 */
package com.bravora.modulemain.x350.view;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.bravora.commonutils.adapter.quick.BaseQuickAdapter;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.modulemain.R;
import com.bravora.modulemain.databinding.X35MainActivityTimeRecordScheduleBinding;
import com.bravora.modulemain.pojo.X35SettingItem;
import com.bravora.modulemain.x350.model.X35DevSettingTimeRecordVM;
import com.bravora.modulesrc.StringResourceIds;

import java.util.Objects;

public class X35DevSettingTimeRecordScheduleActivity extends X35DevSettingCommonListActivity<X35DevSettingTimeRecordVM> {
    private MessageDialog exitDialog;
    private X35MainActivityTimeRecordScheduleBinding scheduleBinding;

    @Override
    protected void initObservers(X35DevSettingTimeRecordVM vm) {
        super.initObservers(vm);

        vm.getScheduleCount().observe(this, this::onRecordCountChanged);
    }

    @Override
    protected void initContent(X35DevSettingTimeRecordVM vm) {
        setupLayout();
        listAdapter.setOnItemClickListener((adapter, view, position) -> onScheduleClicked(adapter, view, position));
    }

    @Override
    protected String getPageTitle() {
        return getString(StringResourceIds.time_record_schedule_title);
    }

    @Override
    public void finish() {
        // Every exit path ends here; "defaultSch" carries the view model's default-schedule flag
        // back to the caller.
        boolean isDefault = viewModel.isDefaultSchedule().getValue();
        setResult(RESULT_OK, new Intent().putExtra("defaultSch", isDefault));
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            viewModel.reloadSchedules();
        }
    }

    @Override
    public void onBackPressed() {
        // Objects.equals treats a null count as non-zero, so back proceeds normally before any
        // count has arrived; the title-bar back button uses the same rule.
        if (Objects.equals(viewModel.getScheduleCount().getValue(), 0)) {
            showExitConfirm();
        } else {
            super.onBackPressed();
        }
    }

    private void setupLayout() {
        binding.recyclerView.setPadding(0, dp2px(12), 0, dp2px(35));

        binding.titleBar.backButton.setOnClickListener(this::onBackClicked);

        // The schedule layout is added to the container rather than to the list, and its add
        // callback and empty flag are driven from this activity.
        scheduleBinding = DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.x35_main_activity_time_record_schedule, binding.container, false);
        scheduleBinding.setOnAddClick(this::onAddClicked);
        binding.container.addView(scheduleBinding.getRoot());
    }

    private void onRecordCountChanged(Integer num) {
        // For example, a count of 0 sets empty to true, while a count of 3 sets it to false.
        scheduleBinding.setEmpty(num <= 0);
    }

    private void onScheduleClicked(BaseQuickAdapter adapter, View view, int position) {
        // The tapped row is mapped back to its schedule index; a row the view model cannot find
        // gives a negative index and opens nothing.
        final int index = viewModel.indexOfSchedule(listAdapter.getData().get(position));
        if (index >= 0) {
            X35DevSettingAddTRScheduleActivity.start(this, getIntent().getExtras(), index);
        }
    }

    private void onBackClicked(View view) {
        if (Objects.equals(viewModel.getScheduleCount().getValue(), 0)) {
            showExitConfirm();
        } else {
            finish();
        }
    }

    private void onAddClicked(View view) {
        // Eight is the ceiling: at 8 or more schedules a toast is shown instead, while a null
        // count still allows adding.
        if (viewModel.getScheduleCount().getValue() != null && viewModel.getScheduleCount().getValue() >= 8) {
            showToast(getResString(StringResourceIds.schedule_limit_reached));
        } else {
            X35DevSettingAddTRScheduleActivity.start(this, getIntent().getExtras(), -1);
        }
    }

    private void showExitConfirm() {
        if (exitDialog == null) {
            // Texts and listener are set only when the dialog is first created; afterwards the
            // same dialog is reused.
            exitDialog = new MessageDialog(this);
            exitDialog.show();
            exitDialog.messageView.setText(StringResourceIds.schedule_empty_exit_message);
            exitDialog.leftButton.setText(StringResourceIds.common_done);
            exitDialog.rightButton.setText(StringResourceIds.schedule_keep_editing);
            exitDialog.rightButton.setTextColor(getResources().getColor(R.color.dialog_confirm_text));
            exitDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void cancel(View view) {
                    // The cancel callback resets the schedules to the default before finish, which
                    // then reads isDefaultSchedule for the result; the confirm callback only
                    // closes the dialog.
                    viewModel.resetToDefault();
                    finish();
                }

                @Override
                public void confirm(View view) {
                    exitDialog.dismiss();
                }

                @Override
                public void onDismiss2(boolean clicked) {

                }
            });
        }
        if (!exitDialog.isShowing()) {
            exitDialog.show();
        }
    }
}
