/*
 * Detection-alarm settings screen built on the common list activity. The list content and all
 * state live in X35DevSettingBinocularDetectionAlarmVM. The activity swaps in an adapter that can
 * show an alarm count and forwards item clicks and switch toggles to the view model. It observes
 * view-model events to open or close the alarm-off confirmation, the bottom checkbox dialog and
 * the time-range dialog. While the alarm is off, only the on/off and humanoid-motion items respond
 * to clicks. Custom mode opens another activity, and only an OK result selects that mode.
 */
package com.bravora.modulemain.feature.binocular.mvvm.view;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.bravora.commonutils.adapter.quick.BaseQuickAdapter;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.mvvmbase.LiveDataEventBus;
import com.bravora.commonutils.mvvmbase.Resource;
import com.bravora.commonutils.utils.AsyncChain;
import com.bravora.commonutils.weight.SwitchButton;
import com.bravora.modulemain.R;
import com.bravora.modulemain.databinding.X35MainActivityCommonListBinding;
import com.bravora.modulemain.feature.binocular.mvvm.model.X35DevSettingBinocularDetectionAlarmVM;
import com.bravora.modulemain.pojo.X35SettingItem;
import com.bravora.modulemain.x350.model.SettingItemVM;
import com.bravora.modulemain.x350.view.X35DevSettingCommonListActivity;
import com.bravora.modulemain.x350.view.adapter.X35DevSettingAlarmAdapter;
import com.bravora.modulemain.x350.view.dialog.X35DevSettingBottomCheckboxDialog;
import com.bravora.modulemain.x350.view.dialog.X35DevSettingSelectTimeDialog;
import com.bravora.modulesrc.StringResourceIds;

public class X35DevSettingBinocularDetectionAlarmActivity extends X35DevSettingCommonListActivity<X35DevSettingBinocularDetectionAlarmVM> {

    /**
     * Both dialogs are built on first use and then reused, and their click listeners are attached
     * only once.
     */
    private X35DevSettingSelectTimeDialog timeSelectDialog;
    private X35DevSettingBottomCheckboxDialog bottomCheckboxDialog;

    /**
     * registerForActivityResult has to run before the activity reaches STARTED, so initContent
     * must be called during creation.
     */
    private ActivityResultLauncher<Intent> customModeLauncher;
    /**
     * Holds the alarm-off confirmation dialog built by showResetDialog; it is reused on later
     * requests.
     */
    private MessageDialog loadingDialog;

    @Override
    protected void initRecyclerView() {
        super.initRecyclerView();
        // Replaces the base adapter with one that can show the alarm count. onAlarmCountChanged
        // casts listAdapter to this type.
        listAdapter = new X35DevSettingAlarmAdapter();
        // The base adapter was already attached, so the new one must be set on the RecyclerView
        // too. onAlarmCountChanged casts listAdapter to X35DevSettingAlarmAdapter and relies on
        // this swap.
        binding.recyclerView.setAdapter(listAdapter);
    }

    @Override
    protected void initObservers(X35DevSettingBinocularDetectionAlarmVM viewModel) {
        super.initObservers(viewModel);

        // Notice alarm count
        viewModel.getAlarmCountEvent().observe(this, (alarmCount) -> {
            onAlarmCountChanged(alarmCount);
        });

        // Alarm switch off confirm
        viewModel.getResetConfirmEvent().observe(this, (v) -> {
            onConfirmRequested(v);
        });

        // Bottom selection dialog request
        viewModel.getShowCheckboxDialogEvent().observe(this, (settingItem) -> {
            onBottomDialogRequested(settingItem);
        });

        // Bottom selection dialog result
        viewModel.getCheckboxResultEvent().observe(this, (settingItem) -> {
            onBottomDialogResult(settingItem);
        });

        // Time slot select dialog request
        viewModel.getShowTimeDialogEvent().observe(this, (timeSlot) -> {
            onTimeRangeRequested(timeSlot);
        });

        // Time slot select dialog result
        viewModel.getTimeResultEvent().observe(this, (timeSlotResult) -> {
            onTimeDialogResult(timeSlotResult);
        });
    }

    @Override
    protected void initContent(final X35DevSettingBinocularDetectionAlarmVM viewModel) {
        customModeLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                (result) -> onCustomModeResult(viewModel, result));
        listAdapter.setOnItemClickListener((adapter, view, position) ->
                onAlarmItemClick(adapter, view, position));

        listAdapter.setOnSwitchChangedListener((buttonView, position, isChecked) ->
                onAlarmSwitchChanged(buttonView, position, isChecked));
    }

    private void onAlarmItemClick(BaseQuickAdapter adapter, View view, int position) {
        X35SettingItem item = (X35SettingItem)adapter.getItem(position);
        // Items of type 1 never respond to clicks.
        if (item.getItemType() == 1) {
            return;
        }
        // Example: alarm off and the custom-mode item clicked gives itemCanClick=false, so only
        // the disabled tip is shown. Clicking the on/off item instead passes the check and reaches
        // the switch, where no case matches it.
        boolean itemCanClick = false;
        if (TextUtils.equals(item.getItemTag(), "detection_setting_item_det_alarm_on_off")) {
            itemCanClick = true;
        } else if (TextUtils.equals(item.getItemTag(), "detection_setting_item_det_alarm_humanoid_motion")) {
            itemCanClick = true;
        }
        boolean isAlarmOn = viewModel.isAlarmEnabled();
        if (!(itemCanClick) && !isAlarmOn) {
            showToast(getString(viewModel.getAlarmDisabledTipRes()));
           return;
        }

        switch (item.getItemTag()) {
            case "detection_setting_item_det_alarm_custom_mode": {
                Intent itemCustomIntent = new Intent(this, X35DevSettingBinocularDetectionCustomActivity.class);
                // Forwards this screen's extras so the custom-mode screen gets the same arguments.
                itemCustomIntent.putExtras(getIntent().getExtras());
                customModeLauncher.launch(itemCustomIntent);
            } break;
            case "detection_setting_item_det_alarm_real_time_mode":
                // An already selected real-time mode does nothing; otherwise the mode changes only
                // after confirmation in showTipDialog.
                if (!viewModel.isAlarmModeSelected(item.getItemTag())) {  // 未选中时先弹窗确认
                    showTipDialog(item.getItemTag());
                }
                break;
            case "detection_setting_item_det_alarm_standard_mode":
                // Standard mode is selected directly, with no confirmation.
                viewModel.selectAlarmMode(item.getItemTag());    // 点击单选框
                break;
            case "detection_setting_item_det_alarm_time_range_normal":
                viewModel.requestTimeRangeDialog(); // 点击时间段选择框
                break;
            case "detection_setting_item_det_alarm_time_range_normal_time_slot":
                viewModel.requestTimeSlotDialog(); // 点击时间段选择框中的时间
                break;
            default:
                break;
        }
    }

    private void onAlarmSwitchChanged(SwitchButton buttonView, int position, boolean isChecked) {
        viewModel.onItemSwitchChanged(position, isChecked);
    }

    @Override
    protected String getPageTitle() {
        return getString(StringResourceIds.detection_alarm_title);
    }

    private void onAlarmCountChanged(Integer alarmCount) {
        ((X35DevSettingAlarmAdapter) listAdapter).updateAlarmCount(alarmCount);
    }

    private void onConfirmRequested(Void v) {
        showResetDialog();
    }

    private void onBottomDialogRequested(Resource settingItem) {
        // The payload is cast to SettingItemVM; null data means no dialog is shown.
        AsyncChain.ofNullable((SettingItemVM) settingItem.getData())
                .ifPresent((item) -> showBottomDialog(item));
    }

    private void onBottomDialogResult(Resource settingItem) {
        // Only a result with non-null data closes the checkbox dialog.
        if (settingItem.getData() != null) {
            if (bottomCheckboxDialog != null) {
                bottomCheckboxDialog.dismiss();
            }
        }
    }

    private void onTimeRangeRequested(Resource timeSlot) {
            // The payload is cast to Integer[], read as [start, end] hours in
            // showTimeSelectDialog; null data shows nothing.
            AsyncChain.ofNullable((Integer[]) timeSlot.getData())
                        .ifPresent((hourInt) -> showTimeSelectDialog(hourInt));
    }

    private void onTimeDialogResult(Resource timeSlotResult) {
        if (timeSlotResult.getData() != null) {
            if (timeSelectDialog != null) {
                timeSelectDialog.dismiss();
            }
        }
    }

    private void onCustomModeResult(X35DevSettingBinocularDetectionAlarmVM viewModel, ActivityResult result) {
        // Any other result code, such as a cancel, leaves the mode unchanged.
        if (result.getResultCode() == Activity.RESULT_OK) {
            viewModel.onModeSelected("detection_setting_item_det_alarm_custom_mode");
            if (viewModel.isCustomModeTipNeeded()) {
                showToast(getString(StringResourceIds.custom_mode_tip));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the event-bus entry keyed by the alarm-sound tag when this screen is destroyed.
        LiveDataEventBus.getInstance().remove("detection_setting_item_det_alarm_sound");
    }

    /**
     * 警告选择时间段dialog
     */
    private void showTimeSelectDialog(Integer[] hourInt) {
        // Text and listeners are set only while building the dialog; later calls only move the
        // wheels and refresh the next-day label.
        if (timeSelectDialog == null) {
            timeSelectDialog = new X35DevSettingSelectTimeDialog(this);
            timeSelectDialog.show();

            timeSelectDialog.getTitleView().setText(StringResourceIds.alarm_time_dialog_title);
            timeSelectDialog.getMinuteView().setText("00");

            timeSelectDialog.getCancelView().setOnClickListener((view) -> onTimeDialogCancel(view));

            timeSelectDialog.getConfirmView().setOnClickListener((view) -> onTimeDialogConfirm(view));

            timeSelectDialog.getStartWheel().setOnItemSelectedListener((index) -> onStartTimeChanged(index));

            timeSelectDialog.getEndWheel().setOnItemSelectedListener((index) -> onEndTimeChanged(index));
        }
        // Each hour is used directly as a wheel position. Example: [22, 6] puts the start wheel on
        // 22 and the end wheel on 6, and because 22 >= 6 the label gains the next-day line.
        int alarmStartTime = hourInt[0];
        int alarmEndTime = hourInt[1];
        timeSelectDialog.getStartWheel().setCurrentItem(alarmStartTime);
        timeSelectDialog.getEndWheel().setCurrentItem(alarmEndTime);
        if (!timeSelectDialog.isShowing()) {
            timeSelectDialog.show();
        }
        updateTimeRangeText(timeSelectDialog.getNextDayView(), hourInt[0], hourInt[1]);
    }

    private void onEndTimeChanged(int endTime) {
        // Moving one wheel recomputes the label using the other wheel's current position.
        int startTime = timeSelectDialog.getStartWheel().getCurrentItem();
        updateTimeRangeText(timeSelectDialog.getNextDayView(), startTime, endTime);
    }

    private void onStartTimeChanged(int startTime) {
        int endTime = timeSelectDialog.getEndWheel().getCurrentItem();
        updateTimeRangeText(timeSelectDialog.getNextDayView(), startTime, endTime);
    }

    private void onTimeDialogConfirm(View view) {
        // The wheel positions are sent to the view model as start and end hours, then the dialog
        // closes.
        int alarmStartTime = timeSelectDialog.getStartWheel().getCurrentItem();
        int alarmEndTime = timeSelectDialog.getEndWheel().getCurrentItem();
        viewModel.setAlarmTimeRange(alarmStartTime, alarmEndTime);
        timeSelectDialog.dismiss();
    }

    private void onTimeDialogCancel(View view) {
        timeSelectDialog.dismiss();
    }

    private void updateTimeRangeText(TextView tvTilte, int start, int end) {
        // Start at or after end counts as ending the next day, and that includes equal values such
        // as 8 and 8, which adds the next-day line.
        if (start >= end) {
            String res = getString(StringResourceIds.alarm_time_range) + "\n" + getString(StringResourceIds.alarm_time_next_day);
            tvTilte.setText(res);
        } else {
            tvTilte.setText(StringResourceIds.alarm_time_range);
        }
    }

    /**
     * 警告底部dialog
     */
    private void showBottomDialog(SettingItemVM item) {
        // Returns early if the dialog is already showing, so a second request cannot stack another
        // copy.
        if (bottomCheckboxDialog != null && bottomCheckboxDialog.isShowing()) {
            // 防止重复点击重复弹出
            return;
        }
        if (bottomCheckboxDialog == null) {
            bottomCheckboxDialog = new X35DevSettingBottomCheckboxDialog(this);
            // setData runs only when the dialog is first built; later calls show the same dialog
            // without passing in the new item.
            bottomCheckboxDialog.setData(item);
            bottomCheckboxDialog.setNegativeClickListener((view) -> onBottomDialogCancel(view));
            bottomCheckboxDialog.getAdapter().setOnItemClickListener((adapter, view, position) ->
                    onBottomItemClick(adapter, view, position));
        }
        bottomCheckboxDialog.show();
    }

    private void onBottomItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Passes only the position on; the view model's result event is what closes the dialog
        // through onBottomDialogResult.
        viewModel.onCheckboxItemClick(position);
    }

    private void onBottomDialogCancel(View view) {
        bottomCheckboxDialog.dismiss();
    }

    private void showTipDialog(final String itemTag) {
        // Builds a new dialog on each call, and it cannot be dismissed by back or an outside
        // touch. Confirm selects the mode; cancel leaves the current mode as it is.
        MessageDialog dialog = new MessageDialog(this);
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.titleText.setText(getResString(StringResourceIds.dialog_title_tip));
        dialog.contentText.setText(getResString(StringResourceIds.mode_switch_confirm_content));
        dialog.confirmButton.setText(getString(StringResourceIds.mode_switch_confirm));
        if (!dialog.isShowing()) {
            dialog.show();
        }
        dialog.setDialogListener(new MessageDialog.DialogListener() {
            @Override
            public void onDismiss2(boolean clicked) {

            }

            @Override
            public void confirm(View v) {
                viewModel.selectAlarmMode(itemTag);
            }

            @Override
            public void cancel(View v) {

            }
        });
    }

    private void showResetDialog() {
        // The dialog is built once, but its listener is replaced on every call. Cancel asks the
        // view model to restore the alarm switch, and confirm turns the alarm off.
        if (loadingDialog == null) {
            loadingDialog = new MessageDialog(this);
            loadingDialog.show();
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.titleText.setText(getResString(StringResourceIds.dialog_title_tip));
            loadingDialog.contentText.setText(getResString(StringResourceIds.alarm_off_confirm_content));
            loadingDialog.contentText.setTextColor(getApplication().getResources().getColor(R.color.warning_text));
            loadingDialog.cancelButton.setVisibility(View.VISIBLE);
            loadingDialog.cancelButton.setText(StringResourceIds.alarm_off_cancel);
            loadingDialog.confirmButton.setText(StringResourceIds.alarm_off_confirm);
        }

        loadingDialog.setDialogListener(new MessageDialog.DialogListener() {
            @Override
            public void onDismiss2(boolean clicked) {

            }

            @Override
            public void cancel(View v) {
                viewModel.restoreAlarmSwitch();
            }

            @Override
            public void confirm(View v) {
                viewModel.setAlarmSwitch(false);
            }
        });

        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

}
