/*
 * Shows the record settings screen as a list of setting rows built from the device's current
 * options, and passes each user change into a DeviceSettingsEditor and a SettingHelper command.
 * onCreate must call initRecyclerView before loadSettings, because the row-building step adds to
 * the adapter that initRecyclerView creates. Clicks and checkbox changes are routed by comparing
 * each row's title with the localized title strings. Picking a record type goes through a reusable
 * list dialog. Toggling the timing schedule adds or removes the timer schedule row and shows a
 * one-time tip dialog.
 */
package com.bravora.modulemain.activity.setting;

import com.dalvafen.bussiness.device.config.DeviceSettingsEditor;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chenenyu.router.Router;
import com.chenenyu.router.IRouter;
import com.bravora.commonutils.dialog.ListDialogFragment;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.adapter.SettingItemRecyclerAdapter;
import com.bravora.modulemain.base.BaseSettingActivity;
import com.bravora.modulemain.decoration.SettingItemDecoration;
import com.bravora.modulemain.helper.report.SettingHelper;
import com.bravora.modulemain.pojo.SettingItemInfo;
import com.bravora.modulemain.utils.DeviceStateUtils;
import com.bravora.modulesrc.StringResourceIds;

public class RecordTypeActivity extends BaseSettingActivity implements SettingItemRecyclerAdapter.OnItemCheckListener, SettingItemRecyclerAdapter.OnItemCheckListener2 {

    @BindView(R2.id.contain_rv)
    JARecyclerView mContainRv;

    private SettingItemRecyclerAdapter adapter;
    private ListDialogFragment recordTypeDialog;
    private MessageDialog tipDialog;

    /**
     * The settings' shared editor: the record settings wait until the settings menu closes.
     */
    private DeviceSettingsEditor settingEditor;
    /**
     * Records the changed record settings for the session's log.
     */
    private SettingHelper settingCommand;
    /**
     * Held by identity so the timing checkbox can re-insert or remove this same object; it stays
     * null when the device reports no timing schedule value.
     */
    private SettingItemInfo timerScheduleItem;
    /**
     * Stays null when the device reports an empty record type, so no row exists to update after a
     * selection.
     */
    private SettingItemInfo recordTypeItem;

    private void initSettingItems() {
        // A null result means the option is absent, so its row is left out rather than shown
        // unchecked.
        Boolean hasSd = mDeviceOptions.getSdCardCheck(true);
        if (null != hasSd) {
            SettingItemInfo sdCard = SettingItemRecyclerAdapter.createItem(3, getSourceString(StringResourceIds.sdCardCheckTitle), "");
            sdCard.setCheckBoxEnable(hasSd);
            adapter.getData().add(sdCard);
        }

        String sdRecorderType = mDeviceOptions.getSdRecordType(false);
        if (!TextUtils.isEmpty(sdRecorderType)) {
            recordTypeItem = SettingItemRecyclerAdapter.createItem(2, getSourceString(StringResourceIds.recordTypeTitle), DeviceStateUtils.getRecordTypeName(this, sdRecorderType));
            recordTypeItem.setEnablePadding(true);
            adapter.getData().add(recordTypeItem);
        }

        Boolean timingSchedule = mDeviceOptions.getTimingSchedule(true);
        if (null != timingSchedule) {
            SettingItemInfo timing = SettingItemRecyclerAdapter.createItem(3, getSourceString(StringResourceIds.timingScheduleTitle), "");
            timing.setCheckBoxEnable(timingSchedule);
            adapter.getData().add(timing);

            // Created always, shown only while the timing schedule is enabled
            timerScheduleItem = SettingItemRecyclerAdapter.createItem(2, getSourceString(StringResourceIds.timerScheduleTitle), "");
            // The timing row is the last one added, so the timer row lands directly beneath it.
            if (timingSchedule) {
                adapter.getData().add(timerScheduleItem);
            }
        }

        // One full refresh covers every row appended above.
        adapter.notifyDataSetChanged();
    }

    private void showRecordTypeDialog() {
        // Built once and reused; the stored values "sub" and "main" are what setSelectedValue and
        // onRecordTypeSelected compare and store.
        if (recordTypeDialog == null) {
            recordTypeDialog = new ListDialogFragment();
            recordTypeDialog.addItem(DeviceStateUtils.getRecordTypeName(this, "sub"), "sub");
            recordTypeDialog.addItem(DeviceStateUtils.getRecordTypeName(this, "main"), "main");
            recordTypeDialog.setOnItemClickListener((view, item, position) -> RecordTypeActivity.this.onRecordTypeSelected(view, item, position));
        }

        String recordType = mDeviceOptions.getSdRecordType(true);
        // Falls back to the value used for the row text when the first read is empty, so the
        // dialog still preselects an entry.
        if (TextUtils.isEmpty(recordType)) {
            recordType = mDeviceOptions.getSdRecordType(false);
        }
        recordTypeDialog.setSelectedValue(recordType);
        recordTypeDialog.show(getSupportFragmentManager(), "RecordTypeActivity");
    }

    private void loadSettings() {
        // Each creation starts a fresh command and editor, so changes from an earlier instance are
        // not carried over.
        settingCommand = SettingHelper.createSettingCommand();
        settingEditor = mDeviceOptions.edit();
        initSettingItems();
    }

    private void initRecyclerView() {
        setBaseTitle(getSourceString(StringResourceIds.recordSettingTitle));
        initBackButton();

        adapter = new SettingItemRecyclerAdapter(this);
        adapter.setOnItemCheckListener(this);
        adapter.setOnItemCheckListener2(this);
        mContainRv.setLayoutManager(new LinearLayoutManager(this));
        mContainRv.addItemDecoration(new SettingItemDecoration(this, new SettingItemDecoration.DecorationCallback() {
            @Override
            public boolean hasPadding(int pos) {
                // A position outside the current list is caught here, giving no padding and,
                // below, a divider by default.
                try {
                    return adapter.getData().get(pos).isEnablePadding();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public boolean hasDivider(int pos) {
                try {
                    return adapter.getData().get(pos).isEnableDivider();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        }));
        mContainRv.setAdapter(adapter);
    }

    private void onRecordTypeSelected(View view, ListDialogFragment.ListItem item, int pos) {
        // Selections that arrive before loadSettings has created the editor are ignored.
        if (settingEditor == null) return;
        String newType = item.getValue();
        settingEditor.setSdRecordType(newType);
        if (recordTypeItem != null) {
            recordTypeItem.setContent(DeviceStateUtils.getRecordTypeName(this, newType));
            // indexOf locates the row by identity, so only that one row is redrawn.
            adapter.notifyItemChanged(adapter.getData().indexOf(recordTypeItem));
        }
    }

    private void showTipDialog() {
        if (tipDialog == null) {
            tipDialog = new MessageDialog(this);
            // The first call shows the dialog while building it, so the isShowing check below
            // skips a second show; later calls only re-show it.
            tipDialog.show();
            tipDialog.useSingleButton();
            tipDialog.titleView.setVisibility(View.VISIBLE);
            tipDialog.titleView.setText(StringResourceIds.tipTitle);
            tipDialog.messageView.setText(StringResourceIds.timingScheduleTip);
            tipDialog.setMessageMargins(13, 20, 13, 25);
            tipDialog.setTitleTopMargin(12);
            tipDialog.rightButton.setText(StringResourceIds.confirmText);
        }

        if (!tipDialog.isShowing()) tipDialog.show();
    }

    @Override
    public void onItemClick(View view, SettingItemInfo item, int pos) {
        // Rows are matched by title text, so two rows sharing a title would both take the first
        // matching branch.
        if (getSourceString(StringResourceIds.timerScheduleTitle).equals(item.getTitle().toString())) {
            IRouter builder = Router.build("com.bravora.modulemain.activity.setting.TimerScheduleActivity");
            // The target screen receives the device UID under "uid_key" and the current channel.
            builder.with("uid_key", mDevice.getUID());
            builder.with("channel", mChannel);
            builder.go(this);
        } else if (getSourceString(StringResourceIds.recordTypeTitle).equals(item.getTitle().toString())) {
            showRecordTypeDialog();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_type);
        ButterKnife.bind(this);
        initRecyclerView();
        loadSettings();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing when the activity is destroyed is dismissed, and the field is
        // cleared so the dialog object is not kept.
        if (null != tipDialog) {
            if (tipDialog.isShowing()) tipDialog.dismiss();
            tipDialog = null;
        }
    }

    @Override
    public void onItemCheckChanged(View view, SettingItemInfo item, int pos) {
        // The item already holds the toggled state when this is called, so it is the new value.
        boolean checked = item.isCheckBoxEnable();
        if (getSourceString(StringResourceIds.sdCardCheckTitle).equals(item.getTitle().toString())) {
            settingEditor.setSdCardCheck(checked);
            settingCommand.setSdCardCheck(checked);
        } else if (getSourceString(StringResourceIds.timingScheduleTitle).equals(item.getTitle().toString())) {
            if (checked) {
                // Appends at the current end, which is directly after the timing row because that
                // row is last in the list.
                adapter.addItem(timerScheduleItem, adapter.getItemCount());
                mContainRv.requestLayout();

                showTipDialog();
            } else {
                // Removal looks up the stored row by identity instead of trusting pos, which
                // refers to the checkbox row.
                adapter.removeItem(adapter.getData().indexOf(timerScheduleItem));
            }
            // The editor and the command both receive the same value, whichever way the box was
            // toggled.
            settingEditor.setTimingSchedule(checked);
            settingCommand.setTimingSchedule(checked);
        }
    }
}
