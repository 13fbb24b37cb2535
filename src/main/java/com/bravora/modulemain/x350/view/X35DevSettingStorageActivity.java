/*
 * Device storage settings screen. It builds the settings list, adding a cloud-storage header when
 * the view model reports support. Taps on tagged list items lead to toasts, a space-detail bottom
 * sheet, a format confirmation or the video download page, and view-model events open or update
 * dialogs. Dialogs are created lazily, kept in fields and reused, so their texts, colours and
 * listeners are rewritten on each show. Most decisions compare vm.actionText with localized status
 * strings, so one status text drives the item clicks, the format dialog layout and the format
 * call.
 */
package com.bravora.modulemain.x350.view;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;

import com.bravora.commonutils.adapter.quick.BaseQuickAdapter;
import com.bravora.commonutils.dialog.ButtonDialog;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.dialog.X35BottomSheetDialog;
import com.bravora.commonutils.mvvmbase.ValueEvent;
import com.bravora.commonutils.mvvmbase.ViewEvent;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.modulemain.R;
import com.bravora.modulemain.databinding.X35MainDeviceSettingHeaderCloudStorageBinding;
import com.bravora.modulemain.databinding.X35MainDeviceSettingSectionBinding;
import com.bravora.modulemain.databinding.X35MainDialogSpaceDetailBinding;
import com.bravora.modulemain.pojo.X35SettingItem;
import com.bravora.modulemain.x350.model.X35DevSettingStorageVM;
import com.bravora.modulesrc.StringResourceIds;

public class X35DevSettingStorageActivity extends X35DevSettingCommonListActivity<X35DevSettingStorageVM> {
    /**
     * Reused for both the format-required and the plain format-confirm variants; showFormatDialog
     * restyles it every time it is shown.
     */
    private MessageDialog formatDialog;
    /**
     * Non-cancelable status dialog for a finished, failed or interrupted format;
     * dismissStorageDialog sets it back to null so the next status builds a fresh one.
     */
    private MessageDialog storageDialog;
    /**
     * Created together with spaceDetailBinding in showSpaceDetail; view event 36 checks the
     * binding and does nothing until the sheet has been built once.
     */
    private X35BottomSheetDialog spaceDetailDialog;
    private X35MainDialogSpaceDetailBinding spaceDetailBinding;
    /**
     * Error dialog opened from getFinishEvent; its texts and listeners are set only when it is not
     * already showing.
     */
    private ButtonDialog confirmDialog;

    @Override
    protected void initContent(X35DevSettingStorageVM vm) {
        // The section binding is always inflated but is used only when the cloud header is set up
        // below.
        final X35MainDeviceSettingSectionBinding sectionBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.x35_main_device_setting_section, binding.recyclerView, false);
        // The cloud-storage header is bound only when isSupportStorage passes; otherwise the
        // list is shown without it.
        if (vm.isSupportStorage()) {
            final X35MainDeviceSettingHeaderCloudStorageBinding headerBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.x35_main_device_setting_header_cloud_storage, binding.recyclerView, false);
            vm.setupCloudHeader(listAdapter, sectionBinding, headerBinding);
        }

        // Clicks are dispatched by item tag, so an item without a tag does nothing.
        listAdapter.setOnItemClickListener((adapter, view, position) -> onStorageItemClick(vm, adapter, view, position));
        // Both observers follow this activity's lifecycle; the finish event carries no value and
        // always leads to the error dialog.
        viewModel.getViewEvent().observe(this, this::onViewEvent);
        viewModel.getFinishEvent().observe(this, value -> onRetryRequested(value));
    }

    @Override
    protected void onStatusChanged(int num) {
        super.onStatusChanged(num);
        // Runs after the base handling, so the base class sees the new status before polling is
        // cancelled for it.
        viewModel.cancelPolling(num);
    }

    @Override
    protected String getPageTitle() {
        return getResString(StringResourceIds.storage_setting_title);
    }

    /**
     * Each branch compares actionText with localized strings, so which branch runs depends on the
     * exact current status text.
     */
    private void onStorageItemClick(X35DevSettingStorageVM vm, BaseQuickAdapter adapter, View view, int position) {
        final X35SettingItem item = (X35SettingItem) adapter.getItem(position);
        if (item.getItemTag() == null) {
            return;
        }
        switch (item.getItemTag()) {
            case "storage_setting_item_native_storage_space": {
                showSpaceDetail();
                break;
            }
            case "storage_setting_item_load_native_video_file": {
                // The tests run in order: empty, need-format or unusable, busy, then usable. For
                // example, with actionText equal to the unusable string the second test matches
                // and a cannot-load toast is posted, while the busy string falls into the silent
                // branch.
                if (TextUtils.isEmpty(vm.actionText.get())) {
                    vm.postToast(getResString(StringResourceIds.storage_status_empty_tip));
                } else if (getResString(StringResourceIds.storage_status_need_format).equals(vm.actionText.get())
                        || getResString(StringResourceIds.storage_status_unusable).equals(vm.actionText.get())) {
                    vm.postToast(getResString(StringResourceIds.storage_cannot_load_video_tip));
                } else if (getResString(StringResourceIds.storage_status_busy).equals(vm.actionText.get())) {
                    // nothing to do in this state
                } else {
                    // Even with usable storage, the download page opens only when
                    // isLteTrialUsable(false) is false.
                    if (vm.isLteTrialUsable(false)) {
                        vm.postToast(getResString(StringResourceIds.load_video_unavailable_tip));
                    } else {
                        // Reached only when the status is non-empty and is not need-format,
                        // unusable or busy.
                        vm.openVideoDownload(false);
                    }
                }
                break;
            }
            case "storage_setting_item_format_native_storage": {
                // Unlike loading video, formatting is offered for the need-format and unusable
                // states; only empty and busy are blocked.
                if (TextUtils.isEmpty(vm.actionText.get())) {
                    vm.postToast(getResString(StringResourceIds.storage_status_empty_tip));
                } else if (getResString(StringResourceIds.storage_status_busy).equals(vm.actionText.get())) {
                    // nothing to do in this state
                } else {
                    showFormatDialog();
                }
                break;
            }
        }
    }

    private void onViewEvent(ViewEvent event) {
        if (event == null) {
            return;
        }
        // Actions are matched by number as they stand; 35, 36, 37 and 38 are handled and any other
        // action is ignored.
        if (36 == event.getAction()) {
            if (spaceDetailBinding == null) {
                return;
            }
            // For action 36 the value is unboxed as a Boolean; true detaches the format button's
            // click listener, and false leaves it in place.
            if ((Boolean) ((ValueEvent) event).getValue()) {
                spaceDetailBinding.formatButton.setOnClickListener(null);
            }
        } else if (37 == event.getAction()) {
            // Action 37 opens the space-detail sheet first and the format dialog second.
            showSpaceDetail();
            showFormatDialog();
        } else if (38 == event.getAction()) {
            // Action 38 carries a string: "finish" gives the finished layout, "again" gives the
            // failed-with-retry layout, and any other value gives the interrupted layout.
            final String action = (String) ((ValueEvent) event).getValue();
            showStorageStatus("finish".equals(action), "again".equals(action));
        } else if (35 == event.getAction()) {
            dismissStorageDialog();
        }
    }

    private void onRetryRequested(Void vv) {
        showErrorDialog();
    }

    /**
     * Used as the close button's listener; the sheet object is kept for reuse.
     */
    private void dismissSpaceDetail(View v) {
        spaceDetailDialog.dismiss();
    }

    private void dismissStorageDialog() {
        if (storageDialog != null) {
            storageDialog.dismiss();
        }
        // Clearing the field makes the next showStorageStatus rebuild the dialog with its one-time
        // settings: non-cancelable, button styling and margins.
        storageDialog = null;
    }

    private void showStorageStatus(boolean status, boolean again) {
        // One-time setup happens only for a new dialog; show() is called before styling, and the
        // isShowing check at the end avoids showing it a second time.
        if (storageDialog == null) {
            storageDialog = new MessageDialog(this);
            storageDialog.setCancelable(false);
            storageDialog.setCanceledOnTouchOutside(false);
            storageDialog.show();
            storageDialog.rightButton.setTextSize(14);
            storageDialog.rightButton.setTextColor(getResources().getColor(R.color.dialog_confirm_text));
            storageDialog.setMessageMargins(0, 28, 0, 28);
        }
        // status takes precedence over again; for example, showStorageStatus(true, true) still
        // shows the finished message.
        if (status) {
            storageDialog.messageView.setText(StringResourceIds.format_finished_message);
            storageDialog.messageView.setTextSize(14);
            // The finished state uses a single button and an empty listener, so no further format
            // is requested from it.
            storageDialog.useSingleButton();
            storageDialog.rightButton.setText(StringResourceIds.format_finished_button);
            storageDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void cancel(View view) {

                }

                @Override
                public void confirm(View view) {

                }

                @Override
                public void onDismiss2(boolean clicked) {

                }
            });
        } else {
            // Both failure variants use two buttons, and confirming either one starts the same
            // formatStorage(false, true) call.
            if (again) {
                storageDialog.messageView.setText(getString(StringResourceIds.format_failed_message) + "\n" + getString(StringResourceIds.format_retry_hint));
                storageDialog.rightButton.setText(StringResourceIds.action_format);
            } else {
                storageDialog.messageView.setText(StringResourceIds.format_interrupted_message);
                storageDialog.rightButton.setText(StringResourceIds.action_retry);
            }
            storageDialog.messageView.setTextSize(14);
            storageDialog.showButtons();
            storageDialog.leftButton.setText(StringResourceIds.common_cancel);
            storageDialog.leftButton.setTextSize(14);
            storageDialog.leftButton.setTextColor(getResources().getColor(R.color.dialog_cancel_text));
            storageDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void cancel(View view) {

                }

                @Override
                public void confirm(View view) {
                    viewModel.formatStorage(false, true);
                }

                @Override
                public void onDismiss2(boolean clicked) {

                }
            });
        }
        if (!storageDialog.isShowing()) {
            storageDialog.show();
        }
    }

    /**
     * The need-format check is repeated at each step, so the title, message, button text and the
     * first formatStorage argument all follow actionText as it is when the dialog is shown or
     * confirmed.
     */
    private void showFormatDialog() {
        if (formatDialog == null) {
            formatDialog = new MessageDialog(this);
        }
        formatDialog.show();
        // In the need-format variant the title is visible with a 30dp top margin and a 12dp
        // warning-coloured message sits 5dp below it. Otherwise the title is hidden and a 16dp
        // message takes the 30dp margin.
        if (getResString(StringResourceIds.storage_status_need_format).equals(viewModel.actionText.get())) {
            formatDialog.titleView.setVisibility(View.VISIBLE);
            formatDialog.titleView.setText(StringResourceIds.format_dialog_title);
            formatDialog.messageView.setTextColor(getResources().getColor(R.color.dialog_warning_text));
            formatDialog.messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

            // These casts rely on the dialog layout placing the title in a LinearLayout and the
            // message in a FrameLayout; a different parent type throws ClassCastException.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) formatDialog.titleView.getLayoutParams();
            layoutParams.topMargin = (int) DensityUtils.dpToPx(this, 30);
            formatDialog.titleView.setLayoutParams(layoutParams);

            FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) formatDialog.messageView.getLayoutParams();
            layoutParams1.topMargin = (int) DensityUtils.dpToPx(this, 5);
            formatDialog.messageView.setLayoutParams(layoutParams1);
        } else {
            formatDialog.titleView.setVisibility(View.GONE);
            formatDialog.messageView.setTextColor(getResources().getColor(R.color.dialog_message_text));
            formatDialog.messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) formatDialog.messageView.getLayoutParams();
            layoutParams.topMargin = (int) DensityUtils.dpToPx(this, 30);
            formatDialog.messageView.setLayoutParams(layoutParams);
        }
        final String message = getResString(StringResourceIds.storage_status_need_format).equals(viewModel.actionText.get()) ? getResString(StringResourceIds.format_required_message) : getResString(StringResourceIds.format_confirm_message);
        // The inner comparison picks the string id, and getResString resolves it to either the
        // format label or the confirm-format label.
        final String buttonText = getResString(getResString(StringResourceIds.storage_status_need_format).equals(viewModel.actionText.get()) ? StringResourceIds.action_format : StringResourceIds.action_confirm_format);
        formatDialog.messageView.setText(message);
        formatDialog.rightButton.setText(buttonText);
        formatDialog.setListener(new MessageDialog.DialogListener() {
            @Override
            public void cancel(View view) {

            }

            @Override
            public void confirm(View view) {
                formatDialog.dismiss();
                // The dialog is dismissed before the call. The first argument is true only while
                // actionText still equals the need-format string, and the second argument, false,
                // is what separates this call from the retry path in showStorageStatus.
                viewModel.formatStorage(getResString(StringResourceIds.storage_status_need_format).equals(viewModel.actionText.get()), false);
            }

            @Override
            public void onDismiss2(boolean clicked) {

            }
        });
        if (!formatDialog.isShowing()) {
            formatDialog.show();
        }
    }

    private void showSpaceDetail() {
        // The sheet and binding are built only once. The format button listener is attached only
        // if the status is need-format at that moment, so a later change of status does not add
        // it.
        if (spaceDetailDialog == null || spaceDetailBinding == null) {
            spaceDetailBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.x35_main_dialog_space_detail, null, false);
            spaceDetailDialog = new X35BottomSheetDialog(this, spaceDetailBinding.getRoot());
            spaceDetailBinding.closeButton.setOnClickListener(this::dismissSpaceDetail);
            // Binding the view model lets the sheet layout read its values directly.
            spaceDetailBinding.setViewModel(viewModel);
            if (getResString(StringResourceIds.storage_status_need_format).equals(viewModel.actionText.get())) {
                spaceDetailBinding.formatButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showFormatDialog();
                    }
                });
            }
        }
        spaceDetailDialog.show();
    }

    public void showErrorDialog() {
        if (confirmDialog == null) {
            confirmDialog = new ButtonDialog(this);
        }

        // If the dialog is already showing, its texts and listeners are left as they are.
        if (!confirmDialog.isShowing()) {
            confirmDialog.show();
            confirmDialog.titleView.setText(StringResourceIds.error_dialog_title);
            confirmDialog.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            confirmDialog.titleView.setVisibility(View.VISIBLE);
            confirmDialog.cancelButton.setText(StringResourceIds.common_cancel);
            confirmDialog.cancelButton.setVisibility(View.VISIBLE);

            confirmDialog.setCanceledOnTouchOutside(false);

            confirmDialog.messageView.setText(StringResourceIds.error_dialog_message);
            confirmDialog.messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

            confirmDialog.confirmButton.setText(getString(StringResourceIds.error_dialog_confirm));
            confirmDialog.buttonPanel.setBackgroundResource(R.drawable.error_dialog_button_bg);
            confirmDialog.confirmButton.setTextColor(getResources().getColor(R.color.error_dialog_confirm_text));
            confirmDialog.cancelButton.setTextColor(getResources().getColor(R.color.error_dialog_cancel_text));

            confirmDialog.confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                   // The confirm button closes the dialog before asking the view model to open the
                   // cloud entry with false.
                   viewModel.openCloudEntry(false);
                }
            });
            confirmDialog.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                }
            });
        }
    }
}
