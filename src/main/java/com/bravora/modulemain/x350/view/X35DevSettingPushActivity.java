/*
 * Shows the device push-notification settings list and turns view-model events into dialogs,
 * toasts and setting changes. Each view-model LiveData stream is observed in initObservers; a
 * "show" stream opens a dialog and the matching "dismiss" stream closes it. The dialogs are built
 * lazily on first use, kept in fields and reused on later events, with their listeners reporting
 * choices back to the view model. List clicks and switch toggles come from the parent's
 * listAdapter and are passed to the view model.
 */
package com.bravora.modulemain.x350.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bravora.commonutils.adapter.quick.BaseQuickAdapter;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.mvvmbase.Resource;
import com.bravora.commonutils.utils.AsyncChain;
import com.bravora.commonutils.utils.LocationUtils;
import com.bravora.commonutils.weight.SwitchButton;
import com.bravora.modulemain.R;
import com.bravora.modulemain.resid.R$id;
import com.bravora.modulemain.pojo.X35SettingItem;
import com.bravora.modulemain.x350.model.X35DevSettingPushVM;
import com.bravora.modulemain.x350.model.SettingItemVM;
import com.bravora.modulemain.x350.view.dialog.X35DevSettingBottomCheckboxDialog;
import com.bravora.modulemain.x350.view.dialog.X35DevSettingSelectTimeDialog;
import com.bravora.modulesrc.StringResourceIds;

public class X35DevSettingPushActivity extends X35DevSettingCommonListActivity<X35DevSettingPushVM> {

    /**
     * Interval and options use the same bottom checkbox dialog class but are separate instances,
     * so each keeps its own data and adapter listeners.
     */
    private X35DevSettingBottomCheckboxDialog intervalDialog;
    private X35DevSettingBottomCheckboxDialog optionsDialog;

    private MessageDialog pushConfirmDialog;
    private MessageDialog permissionDialog;
    private X35DevSettingSelectTimeDialog timeRangeDialog;

    @Override
    protected String getPageTitle() {
        return getString(StringResourceIds.push_setting_title);
    }

    @Override
    protected void initContent(X35DevSettingPushVM viewModel) {

    }

    @Override
    protected void initObservers(X35DevSettingPushVM viewModel) {
        // The parent's observers are registered first; the push-specific streams are added on top
        // of them.
        super.initObservers(viewModel);

        viewModel.getOptionsShowData().observe(this, this::handleOptionsEvent);
        viewModel.getOptionsDismissData().observe(this, this::handleOptionsDismissEvent);

        viewModel.getTimeRangeShowData().observe(this, this::handleTimeRangeEvent);
        viewModel.getTimeRangeDismissData().observe(this, this::handleTimeRangeDismissEvent);

        viewModel.getIntervalShowData().observe(this, this::handleIntervalEvent);
        viewModel.getIntervalDismissData().observe(this, this::handleIntervalDismissEvent);

        viewModel.getPermissionData().observe(this, this::handlePermissionEvent);
        viewModel.getPushConfirmData().observe(this, this::handlePushConfirmEvent);
        // Intents posted by the view model are launched directly, so the view model can navigate
        // without holding the activity.
        viewModel.getStartActivityData().observe(this, this::startActivity);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // listAdapter belongs to the parent class, so these listeners are attached only after
        // super.onCreate has run.
        listAdapter.setOnItemClickListener(this::onSettingItemClick);

        listAdapter.setOnSwitchChangedListener(this::onSettingSwitchChanged);
    }

    /**
     * 处理push设置项选项item事件
     */
    private void handleOptionsEvent(Resource h1) {
        // The payload is cast to SettingItemVM and the dialog opens only when that payload is
        // non-null.
        AsyncChain.ofNullable((SettingItemVM) h1.getFirst()).ifPresent(this::showOptionsDialog);
    }

    /**
     * 处理push设置项选项dismiss事件
     */
    private void handleOptionsDismissEvent(Resource h1) {
        // A null payload is ignored, and nothing happens if the dialog was never built.
        if (h1.getFirst() != null) {
            if (optionsDialog != null) {
                optionsDialog.dismiss();
            }
        }
    }

    /**
     * 处理push设置项时间段item事件
     */
    private void handleTimeRangeEvent(Resource h1) {
        // The payload is an Integer[] whose first two entries are read as the two wheel positions
        // in showTimeRangeDialog.
        AsyncChain.ofNullable((Integer[]) h1.getFirst()).ifPresent(this::showTimeRangeDialog);
    }

    /**
     * 处理push设置项时间段dismiss事件
     */
    private void handleTimeRangeDismissEvent(Resource h1) {
        if (h1.getFirst() != null) {
            if (timeRangeDialog != null) {
                timeRangeDialog.dismiss();
            }
        }
    }

    /**
     * 处理push设置项间隔item事件
     */
    private void handleIntervalEvent(Resource h1) {
        AsyncChain.ofNullable((SettingItemVM) h1.getFirst()).ifPresent(this::showIntervalDialog);
    }

    /**
     * 处理push设置项间隔dismiss事件
     */
    private void handleIntervalDismissEvent(Resource h1) {
        if (h1.getFirst() != null) {
            if (intervalDialog != null) {
                intervalDialog.dismiss();
            }
        }
    }

    /**
     * 处理权限警告弹窗
     */
    private void handlePermissionEvent(Resource h1) {
        if (h1.getFirst() != null) {
            // The second value is the view model's flag for whether the warning applies; the
            // dialog opens only when it is true and location permission is still missing.
            if ((Boolean) h1.getSecond()) {
                if (!LocationUtils.isPermissionGranted(this)) {
                    showPermissionDialog();
                }
            }
        }
    }

    /**
     * 处理push开关确认弹窗
     */
    private void handlePushConfirmEvent(Resource h1) {
        if (h1.getFirst() != null) {
            // The second value is the list position of the switch being turned off; it is carried
            // into the dialog's confirm callback.
            showPushConfirmDialog((Integer) h1.getSecond());
        }
    }

    /**
     * 处理设置项点击
     *
     * @param position item点击下标
     */
    private void onSettingItemClick(BaseQuickAdapter adapter, View view, int position) {
        X35SettingItem settingItem = listAdapter.getItem(position);
        // Items of type 1 do not respond to clicks.
        if (settingItem.getItemType() == 1) {
            return;
        }
        // The push on/off item is always reachable, but any other item needs push enabled;
        // otherwise a toast explains why nothing happens. Tags other than the interval and range
        // tags fall through to the empty default case.
        if ("push_setting_item_push_on_off".equals(settingItem.getItemTag()) || viewModel.isPushEnabled()) {
            switch (settingItem.getItemTag()) {
                case "push_setting_item_push_time_interval":
                    viewModel.onTimeIntervalClick();
                    break;
                case "push_setting_item_push_time_range":
                    viewModel.onTimeRangeClick();
                    break;
                default:
            }
        } else {
            showToast(getString(StringResourceIds.push_disabled_tip));
        }
    }

    private void onSettingSwitchChanged(SwitchButton buttonView, int position, boolean isChecked) {
        // Switch changes are forwarded with their list position; the view model decides whether to
        // apply them or to ask for confirmation first.
        viewModel.onSwitchChanged(position, isChecked);
    }

    private void showPushConfirmDialog(int position) {
        if (pushConfirmDialog == null) {
            // On first use the dialog is shown before its views are set up; the isShowing check
            // below keeps that first call from being repeated.
            pushConfirmDialog = new MessageDialog(this);
            pushConfirmDialog.show();

            //set message
            pushConfirmDialog.messageView.setText(StringResourceIds.push_confirm_message);
            pushConfirmDialog.messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            pushConfirmDialog.rightButton.setText(StringResourceIds.push_confirm_ok);
            pushConfirmDialog.rightButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            pushConfirmDialog.rightButton.setTextColor(getResources().getColor(R.color.push_confirm_text));
            pushConfirmDialog.leftButton.setText(StringResourceIds.cancel);
            pushConfirmDialog.leftButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            pushConfirmDialog.leftButton.setTextColor(getResources().getColor(R.color.dialog_cancel_text));
            pushConfirmDialog.setMessageMargins(32.0F, 32.0F, 32.0F, 16.0F);
        }

        // The listener is replaced on every call so that confirm uses the position from the latest
        // event and not one captured when the dialog was built.
        pushConfirmDialog.setListener(new MessageDialog.DialogListener() {
            @Override
            public void cancel(View view) {
                viewModel.onPushConfirmCancel();
            }

            @Override
            public void confirm(View view) {
                // Confirming applies the switch at this position in the off state; cancelling lets
                // the view model restore its own state.
                viewModel.applySwitch(position, false);
            }

            @Override
            public void onDismiss2(boolean clicked) {
            }
        });
        if (pushConfirmDialog != null) {
            if (!pushConfirmDialog.isShowing()) {
                pushConfirmDialog.show();
            }
        }
    }

    private void showPermissionDialog() {
        if (permissionDialog == null) {
            permissionDialog = new MessageDialog(this);
            permissionDialog.show();
            permissionDialog.messageView.setText(StringResourceIds.permission_message);
            permissionDialog.messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            permissionDialog.rightButton.setText(StringResourceIds.open_settings);
            permissionDialog.rightButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            permissionDialog.rightButton.setTextColor(getResources().getColor(R.color.permission_confirm_text));
            permissionDialog.leftButton.setText(StringResourceIds.cancel);
            permissionDialog.leftButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            permissionDialog.leftButton.setTextColor(getResources().getColor(R.color.dialog_cancel_text));
            permissionDialog.setMessageMargins(32.0F, 32.0F, 32.0F, 16.0F);
        }
        permissionDialog.setListener(new MessageDialog.DialogListener() {
            @Override
            public void cancel(View view) {

            }

            @Override
            public void confirm(View view) {
                //启动应用程序设置界面
                Intent intent = new Intent();
                // NEW_TASK lets the system settings screen open as its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // A "package" URI built from this app's package name makes the settings screen
                // open the details page for this app.
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }

            @Override
            public void onDismiss2(boolean clicked) {

            }
        });
        if (permissionDialog != null) {
            if (!permissionDialog.isShowing()) {
                permissionDialog.show();
            }
        }
    }

    /**
     * 展示时间段Dialog
     *
     * @param timeRange 时间段下标
     */
    private void showTimeRangeDialog(Integer[] timeRange) {
        if (timeRangeDialog == null) {
            timeRangeDialog = new X35DevSettingSelectTimeDialog(this);
            timeRangeDialog.show();
            timeRangeDialog.getTitleView().setText(StringResourceIds.time_range_title);
            // The minute label is fixed at "00" because the wheels only choose whole positions.
            timeRangeDialog.getMinuteView().setText("00");

            timeRangeDialog.getCancelView().setOnClickListener(this::dismissTimeRangeDialog);
            timeRangeDialog.getConfirmView().setOnClickListener(this::confirmTimeRange);

            timeRangeDialog.getStartWheel().setOnItemSelectedListener(this::onStartHourSelected);
            // The end wheel's listener is named for a start minute, but it receives the end
            // wheel's selection and passes it as the second value of the range.
            timeRangeDialog.getEndWheel().setOnItemSelectedListener(this::onStartMinuteSelected);
        }
        // Both wheels are moved to the positions from the event on every call, so a reused dialog
        // shows the current range and not the last one picked.
        int hour = timeRange[0];
        int min = timeRange[1];
        timeRangeDialog.getStartWheel().setCurrentItem(hour);
        timeRangeDialog.getEndWheel().setCurrentItem(min);
        if (!timeRangeDialog.isShowing()) {
            timeRangeDialog.show();
        }
        // The label is refreshed after the wheels are set because setting them in code is not
        // relied on to trigger the selection listeners.
        updateRangeLabel(timeRangeDialog.getNextDayView(), timeRange[0], timeRange[1]);
    }

    private void dismissTimeRangeDialog(View view) {
        timeRangeDialog.dismiss();
    }

    private void confirmTimeRange(View view) {
        int selectedStartHour = timeRangeDialog.getStartWheel().getCurrentItem();
        // The value passed as minute comes from the end wheel, so setTimeRange receives the start
        // and end wheel positions.
        int selectedStartMin = timeRangeDialog.getEndWheel().getCurrentItem();
        viewModel.setTimeRange(selectedStartHour, selectedStartMin);
        timeRangeDialog.dismiss();
    }

    private void onStartHourSelected(int selectedHour) {
        // The other wheel is read so the label always compares the full pair, whichever wheel
        // moved.
        int startMinute = timeRangeDialog.getEndWheel().getCurrentItem();
        updateRangeLabel(timeRangeDialog.getNextDayView(), selectedHour, startMinute);
    }

    private void onStartMinuteSelected(int selectedMinute) {
        int startHour = timeRangeDialog.getStartWheel().getCurrentItem();
        updateRangeLabel(timeRangeDialog.getNextDayView(), startHour, selectedMinute);
    }

    /**
     * 根据时间段调整标签的显示内容
     */
    private void updateRangeLabel(TextView offset, int hour, int min) {
        // An end position at or before the start means the range wraps past midnight. For example,
        // start 22 and end 6 shows "end time" plus "next day", and so does 8 to 8. Start 8 with
        // end 20 shows only "end time".
        if (hour >= min) {
            offset.setText(getString(StringResourceIds.end_time) + "\n" + getString(StringResourceIds.next_day));
        } else {
            offset.setText(StringResourceIds.end_time);
        }
    }

    /**
     * 展示间隔Dialog
     *
     * @param settingItem 设置项数据
     */
    private void showIntervalDialog(SettingItemVM settingItem) {
        // A second show event while the dialog is open is ignored, so two dialogs cannot stack.
        if (intervalDialog != null && intervalDialog.isShowing()) {
            return;
        }
        if (intervalDialog == null) {
            intervalDialog = new X35DevSettingBottomCheckboxDialog(this);
            // Data is bound only when the dialog is first built; later calls reuse it and keep the
            // item from the first event.
            intervalDialog.setData(settingItem);

            intervalDialog.setPositiveClickListener(this::dismissIntervalDialog);
            intervalDialog.getAdapter().setOnItemClickListener(this::onIntervalItemClick);
        }
        intervalDialog.show();
    }

    private void dismissIntervalDialog(View view) {
        intervalDialog.dismiss();
    }

    private void onIntervalItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Only the position is reported; the view model updates the selection, and the dialog
        // closes only through the positive button or a dismiss event.
        viewModel.selectInterval(position);
    }

    /**
     * 展示选项Dialog
     *
     * @param settingItem 设置项数据
     */
    private void showOptionsDialog(SettingItemVM settingItem) {
        if (optionsDialog != null && optionsDialog.isShowing()) {
            return;
        }
        if (optionsDialog == null) {
            optionsDialog = new X35DevSettingBottomCheckboxDialog(this);
            optionsDialog.setData(settingItem);

            optionsDialog.setPositiveClickListener(this::dismissOptionsDialog);
            BaseQuickAdapter adapter = optionsDialog.getAdapter();
            adapter.setOnItemClickListener(this::onOptionItemClick);
            // Registering this child id is what makes the child-click listener below fire for taps
            // on that view, apart from a plain item click.
            adapter.addChildClickViewIds(R.id.option_child_view);
            adapter.setOnItemChildClickListener(this::onOptionItemChildClick);
        }
        optionsDialog.show();
    }

    private void dismissOptionsDialog(View view) {
        optionsDialog.dismiss();
    }

    private void onOptionItemClick(BaseQuickAdapter adapter, View view, int position) {
        viewModel.selectOption(position);
    }

    private void onOptionItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The id is checked again because the child-click callback reports which registered child
        // view was tapped.
        if (view.getId() == R.id.option_child_view) {
            viewModel.onOptionChildClick(position);
        }
    }
}
