/*
 * Builds the detection alarm settings list and turns view-model events into dialogs, screen
 * launches and level changes. initObservers wires each view-model LiveData and three LiveDataBus
 * keys to a handler here; a non-null value shows a dialog and a null value dismisses it. Item
 * clicks pass through onItemClick, which blocks every row except the master switch while the alarm
 * is off, then opens a screen, a dialog or a view-model action. The level dialog, its binding and
 * the other dialogs are built lazily on first use and reused afterwards. Level edits flow from the
 * seek bar to updateLevelIcon and viewModel.setDetectionLevel.
 */
package com.bravora.modulemain.x350.view;

import android.content.Intent;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;
import androidx.databinding.DataBindingUtil;

import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.bravora.commonutils.adapter.quick.BaseQuickAdapter;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.dialog.X35BottomSheetDialog;
import com.bravora.commonutils.utils.AsyncChain;
import com.bravora.commonutils.weight.SwitchButton;
import com.bravora.modulemain.R;
import com.bravora.modulemain.databinding.X35MainActivityCommonListBinding;
import com.bravora.modulemain.databinding.X35MainDialogMoveDetectionLevelSettingBinding;
import com.bravora.modulemain.pojo.DevSettingAction;
import com.bravora.modulemain.pojo.X35SettingItem;
import com.bravora.modulemain.x350.model.SettingItemVM;
import com.bravora.modulemain.x350.model.X35DevSettingDetectionAlarmVM;
import com.bravora.modulemain.x350.view.adapter.X35DevSettingAlarmAdapter;
import com.bravora.modulemain.x350.view.dialog.TipDialog;
import com.bravora.modulemain.x350.view.dialog.X35DevSettingBottomCheckboxDialog;
import com.bravora.modulesrc.StringResourceIds;

/**
 * 设备设置 - 检测报警设置页
 */
public class X35DevSettingDetectionAlarmActivity extends X35DevSettingCommonListActivity<X35DevSettingDetectionAlarmVM> {

    /**
     * Bottom checkbox dialog for the alarm option list, built on the first non-null getAlarmOption
     * value.
     */
    private X35DevSettingBottomCheckboxDialog alarmOptionDialog;

    private X35DevSettingBottomCheckboxDialog extraOptionDialog;

    /**
     * Confirmation dialog that showLoadingDialog builds once; its confirm turns the alarm switch
     * off through the view model.
     */
    private MessageDialog loadingDialog;
    private X35BottomSheetDialog levelDialog;
    /**
     * Stays null until showLevelDialog first inflates it; updateLevelIcon returns early while it
     * is null, so level updates before then only reach the view model.
     */
    private X35MainDialogMoveDetectionLevelSettingBinding levelBinding;

    /**
     * @see #onExcelResult(androidx.activity.result.ActivityResult)
     */
    private ActivityResultLauncher<Intent> excelScheduleLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onExcelResult);

    /**
     * The sound key is forwarded to the view model unchanged, while both light keys pass their own
     * key along so one vm.onLightAction can tell flash and red-blue light events apart.
     */
    @Override
    protected void initObservers(X35DevSettingDetectionAlarmVM vm) {
        super.initObservers(vm);

        // 设置对话框显示监听
        vm.getAlarmOption().observe(this, this::handleAlarmOptions);

        // 自定义安排跳转监听
        vm.getScheduleIntent().observe(this, this::launchExcelSchedule);

        // 另一个选项弹窗显示监听
        vm.getExtraOption().observe(this, this::handleSoundOptions);

        // 显示推送设置弹窗
        vm.getShowPushTip().observe(this, this::onPushTipRequested);

        // 显示确认弹窗
        vm.getShowConfirmDialog().observe(this, this::onLoadingRequested);

        com.bravora.commonutils.mvvmbase.LiveDataBus.get().with("detection_setting_item_det_alarm_sound", DevSettingAction.class)
                .observe(this, vm::onSoundAction);

        // 闪光灯设置事件
        com.bravora.commonutils.mvvmbase.LiveDataBus.get().with("detection_setting_item_det_alarm_light_on_off", DevSettingAction.class)
                .observe(this, action -> vm.onLightAction("detection_setting_item_det_alarm_light_on_off", action));

        // 红蓝灯设置事件
        com.bravora.commonutils.mvvmbase.LiveDataBus.get().with("detection_setting_item_det_alarm_red_blue_light_on_off", DevSettingAction.class)
                .observe(this, action -> vm.onLightAction("detection_setting_item_det_alarm_red_blue_light_on_off", action));

        // 监控移动侦测等级变化
        vm.getDetectionLevel().observe(this, this::updateLevelIcon);
    }

    /**
     * Item clicks and switch toggles from the list both route through this activity's handlers.
     */
    @Override
    protected void initContent(X35DevSettingDetectionAlarmVM vm) {
        // 根据设置项tag打开子页面设置，监听Item 开关设置
        listAdapter.setOnItemClickListener(this::onItemClick);
        listAdapter.setOnSwitchChangedListener(this::onSwitchChanged);
    }

    @Override
    protected void onDestroy() {
        // Only the sound bus key is removed here; the two light keys are not.
        super.onDestroy();
        // 移除报警声音事件
        com.bravora.commonutils.mvvmbase.LiveDataBus.get().remove("detection_setting_item_det_alarm_sound");
    }

    @Override
    protected void setupContentView() {
        // The adapter is replaced after super so the list uses X35DevSettingAlarmAdapter, and it
        // is set on the RecyclerView again to take effect.
        super.setupContentView();
        listAdapter = new X35DevSettingAlarmAdapter();
        binding.recyclerView.setAdapter(listAdapter);
    }

    @Override
    protected String getPageTitle() {
        return getString(StringResourceIds.detection_alarm_title);
    }

    /**
     * 推送设置提示
     */
    private void showPushLinkTip() {
        // Builds the dialog body in code as prefix text, then a clickable link, then suffix text,
        // with 26dp side margins and a 12dp extra line gap.
        TextView textView = new TextView(this);
        textView.setTextColor(0xFF2A363E);
        textView.setTextSize(13);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.setMarginStart(dp2px(26));
        layoutParams.setMarginEnd(dp2px(26));
        textView.setLayoutParams(layoutParams);
        // 让TextView可以响应点击事件
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setLineSpacing(dp2px(12), 1);
        SpannableStringBuilder builder = new SpannableStringBuilder(getString(StringResourceIds.push_tip_prefix));
        ClickableSpan goingSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                startActivity(X35DevSettingPushActivity.class, getIntent().getExtras());
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(0xFF4D94FF);
                ds.setUnderlineText(false);
            }
        };
        SpannableString spannableStringClick = new SpannableString(getString(StringResourceIds.push_tip_link));
        // The span covers the whole link string, from 0 to its length, so any tap on the link
        // opens the push settings screen with this activity's extras.
        spannableStringClick.setSpan(goingSpan, 0, spannableStringClick.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append(spannableStringClick).append(getString(StringResourceIds.push_tip_suffix));
        textView.setText(builder);
        // 标题和内容
        TipDialog tipDialog = new TipDialog(this, textView);
        // 主标题
        tipDialog.getTitleTv().setText(StringResourceIds.push_tip_title);
        // The confirm button shows the same link text and opens the same push screen, and the
        // cancel button only dismisses the tip.
        tipDialog.getConfirmTv().setVisibility(View.VISIBLE);
        tipDialog.getConfirmTv().setText(StringResourceIds.push_tip_link);
        tipDialog.getConfirmTv().setOnClickListener(this::openPushSettings);
        tipDialog.getCancelTv().setVisibility(View.VISIBLE);
        tipDialog.getCancelTv().setText(StringResourceIds.push_tip_dismiss);
        tipDialog.getCancelTv().setOnClickListener(v -> tipDialog.dismissDialog());
        tipDialog.showDialog();
    }

    /**
     * Dismisses only when the dialog exists and is showing, so a null value arriving before it was
     * built is harmless.
     */
    private void dismissAlarmOptionDialog() {
        if (alarmOptionDialog != null && alarmOptionDialog.isShowing()) {
            alarmOptionDialog.dismiss();
        }
    }

    private void dismissExtraOptionDialog() {
        if (extraOptionDialog != null && extraOptionDialog.isShowing()) {
            extraOptionDialog.dismiss();
        }
    }

    /**
     * A non-null item opens the option dialog and a null item closes it, so the view model
     * controls both showing and hiding.
     */
    private void handleAlarmOptions(SettingItemVM item) {
        if (item != null) {
            showAlarmOptionDialog(item);
        } else {
            dismissAlarmOptionDialog();
        }
    }

    /**
     * The view model supplies the intent and its extras; setClass points it at the schedule
     * screen, and the result returns through onExcelResult. Null values are ignored.
     */
    private void launchExcelSchedule(Intent intent) {
        if (intent != null) {
            intent.setClass(this, X35DevSettingExcelScheduleActivity.class);
            excelScheduleLauncher.launch(intent);
        }
    }

    /**
     * Same show-or-dismiss rule as handleAlarmOptions, applied to the extra option dialog.
     */
    private void handleSoundOptions(SettingItemVM item) {
        if (item != null) {
            showExtraOptionDialog(item);
        } else {
            dismissExtraOptionDialog();
        }
    }

    private void onPushTipRequested(Void v) {
        showPushLinkTip();
    }

    private void onLoadingRequested(Void v) {
        showLoadingDialog();
    }

    /**
     * Rows with item type 1 ignore clicks. While the view model reports the alarm off, every row
     * except the master switch shows a toast and stops, so none of the routes below run.
     */
    private void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        X35SettingItem item = (X35SettingItem) adapter.getItem(position);
        if (item.getItemType() == 1) {
            return;
        }
        // 报警开关关闭时，其它设置项不可操作
        if (!"detection_setting_item_det_alarm_on_off".equals(item.getItemTag()) && !viewModel.isAlarmOn()) {
            showToast(getString(StringResourceIds.detection_alarm_off_tip));
            return;
        }
        switch (item.getItemTag()) {
            case "detection_setting_item_det_alarm_red_blue_light_on_off": {
                IRouter router = Router.build("com.bravora.modulemain.x350.view.X35DevSettingLightControlActivity");
                router.with("extra_msg", "detection_setting_item_det_alarm_red_blue_light_on_off");
                router.with(getIntent().getExtras());
                router.go(this);
                break;
            }
            case "detection_setting_item_det_alarm_level":
                // When the level LiveData holds no value, the dialog opens at level 1.
                showLevelDialog(position, AsyncChain.ofNullable(viewModel.getDetectionLevel().getValue()).orElse(1));
                break;
            case "detection_setting_item_det_alarm_sound":
                startActivity(X35DevSettingDetectionAlarmSoundActivity.class, getIntent().getExtras());
                break;
            case "detection_setting_item_det_alarm_area":
                startActivity(X35DevSettingDetectCordonAreaActivity.class, getIntent().getExtras());
                break;
            case "detection_setting_item_det_alarm_time_range":
                viewModel.onTimeRangeClick();
                break;
            case "detection_setting_item_det_alarm_light_on_off": {
                // The view model can veto opening the flash light screen; when it does, nothing
                // else happens here.
                if (!viewModel.canOpenLightSetting()) {
                    return;
                }
                IRouter router = Router.build("com.bravora.modulemain.x350.view.X35DevSettingLightControlActivity");
                router.with("extra_msg", "detection_setting_item_det_alarm_light_on_off");
                router.with(getIntent().getExtras());
                router.go(this);
                break;
            }
            default:
                break;
        }
    }

    private void onSwitchChanged(SwitchButton button, int position, boolean isOpen) {
        viewModel.onSwitchChanged(position, isOpen);
    }

    /**
     * The schedule screen's result goes straight to the view model, which decides what it means.
     */
    private void onExcelResult(ActivityResult result) {
        viewModel.onScheduleResult(result);
    }

    /**
     * A tapped row's position goes to the view model as the selected option; this handler does not
     * close the dialog.
     */
    private void onAlarmOptionClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        viewModel.onOptionSelected(position);
    }

    private void onAlarmOptionCancel(View view) {
        alarmOptionDialog.dismiss();
    }

    private void onLevelDialogClose(View view) {
        AsyncChain.ofNullable(levelDialog).ifPresent(AppCompatDialog::dismiss);
    }

    /**
     * Runs when the user releases the seek bar. Levels 1 and 2 apply at once, but 0 first asks for
     * confirmation. Cancelling moves the bar back to the view model's level, or to 1 if it has
     * none, so the bar and the saved level stay in step.
     */
    private void onLevelSeekStop(int position, SeekBar seekBar) {
        int level = seekBar.getProgress();
        if (level == 0) {
            // 等级调为0前需要确认
            MessageDialog dialog = new MessageDialog(this);
            dialog.show();
            dialog.contentTv.setText(StringResourceIds.detection_level_zero_warning);
            dialog.confirmTv.setText(StringResourceIds.detection_level_zero_confirm);
            dialog.setOnDialogClickListener(new MessageDialog.OnDialogClickListener() {
                @Override
                public void confirm(View view) {
                    // The icon is updated and the level sent only after confirmation; before that
                    // the bar shows 0 but the view model keeps the previous level.
                    updateLevelIcon(level);
                    viewModel.setDetectionLevel(position, level);
                    dialog.dismiss();
                }

                @Override
                public void cancel(View view) {
                    seekBar.setProgress(AsyncChain.ofNullable(viewModel.getDetectionLevel().getValue()).orElse(1));
                    dialog.dismiss();
                }

                @Override
                public void onCheckChanged(boolean checked) {
                }
            });
        } else {
            updateLevelIcon(level);
            viewModel.setDetectionLevel(position, level);
        }
    }

    private void openPushSettings(View view) {
        startActivity(X35DevSettingPushActivity.class, getIntent().getExtras());
    }

    /**
     * The binding stores the raw level first, and only then is the value clamped. Anything outside
     * 0..2 uses the level-1 icon and text; for example, level 5 stores 5 but shows the level-one
     * icon and description.
     */
    private void updateLevelIcon(int level) {
        if (levelBinding == null) {
            return;
        }
        levelBinding.setLevel(level);
        if (level < 0 || level > 2) {
            level = 1;
        }
        if (level == 0) {
            levelBinding.setLevelIcon(R.drawable.detection_level_zero_icon);
            levelBinding.setLevelDesc(getString(StringResourceIds.detection_level_zero_desc));
        } else if (level == 1) {
            levelBinding.setLevelIcon(R.drawable.detection_level_one_icon);
            levelBinding.setLevelDesc(getString(StringResourceIds.detection_level_one_desc));
        } else if (level == 2) {
            levelBinding.setLevelIcon(R.drawable.detection_level_two_icon);
            levelBinding.setLevelDesc(getString(StringResourceIds.detection_level_two_desc));
        }
    }

    /**
     * setData runs only when the dialog is first built, so later calls reuse the list given the
     * first time and just show the dialog again if it is hidden.
     */
    private void showAlarmOptionDialog(SettingItemVM item) {
        if (item == null) {
            return;
        }
        if (alarmOptionDialog == null) {
            alarmOptionDialog = new X35DevSettingBottomCheckboxDialog(this);
            alarmOptionDialog.setData(item);
            alarmOptionDialog.getAdapter().setOnItemClickListener(this::onAlarmOptionClick);
            alarmOptionDialog.setPositiveClickListener(this::onAlarmOptionCancel);
        }
        if (!alarmOptionDialog.isShowing()) {
            alarmOptionDialog.show();
        }
    }

    /**
     * The dialog is built and configured once and cannot be dismissed by back or outside taps. The
     * click listener is set again on every call. Cancel tells the view model the dialog was
     * cancelled, and confirm applies the alarm switch as off.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new MessageDialog(this);
            loadingDialog.show();
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.titleTv.setText(getResString(StringResourceIds.alarm_confirm_dialog_title));
            loadingDialog.contentTv.setText(getResString(StringResourceIds.alarm_confirm_dialog_content));
            loadingDialog.confirmTv.setText(StringResourceIds.alarm_confirm_dialog_confirm);
            loadingDialog.contentTv.setTextColor(getApplication().getResources().getColor(R.color.alarm_confirm_dialog_content_color));
        }
        loadingDialog.setOnDialogClickListener(new MessageDialog.OnDialogClickListener() {
            @Override
            public void cancel(View view) {
                viewModel.onConfirmDialogCancel();
            }

            @Override
            public void confirm(View view) {
                viewModel.applyAlarmSwitch(false);
            }

            @Override
            public void onCheckChanged(boolean checked) {
            }
        });
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * The binding, its close and seek listeners and the bottom sheet are created together on the
     * first call, so the seek listener keeps the list position from that first call. Levels
     * outside 0..2 hide the level content but keep its space.
     */
    private void showLevelDialog(int position, @IntRange(from = 0, to = 2) int level) {
        if (levelDialog == null) {
            levelBinding = DataBindingUtil.inflate(LayoutInflater.from(this),
                    R.layout.x35_main_dialog_move_detection_level_setting, null, false);
            levelBinding.setOnCloseClick(this::onLevelDialogClose);
            levelBinding.setOnSeekStop(bar -> onLevelSeekStop(position, bar));
            levelDialog = new X35BottomSheetDialog(this, levelBinding.getRoot());
        }
        if (level >= 0 && level <= 2) {
            if (levelBinding.levelContent.getVisibility() != View.VISIBLE) {
                levelBinding.levelContent.setVisibility(View.VISIBLE);
            }
        } else {
            levelBinding.levelContent.setVisibility(View.INVISIBLE);
        }
        updateLevelIcon(level);
        levelDialog.show();
        ImageView levelImage = levelBinding.levelImage;
        // A height of 0 means the image has not been laid out yet, so the resize waits for a
        // posted run after layout.
        if (levelImage.getHeight() <= 0) {
            // 按646:374的比例设置图片高度
            levelImage.post(() -> {
                ViewGroup.LayoutParams params = levelImage.getLayoutParams();
                params.width = levelImage.getMeasuredWidth();
                // Height follows width at 374:646; for example, a measured width of 646 px gives
                // 374 px, and 323 px gives 187 px.
                params.height = (int) (params.width * 374.0F / 646.0F);
                levelImage.setLayoutParams(params);
            });
        }
    }

    private void showExtraOptionDialog(SettingItemVM item) {
    }
}
