/*
 * Shows the alarm sound sub-page: a list of sound rows, a volume bottom sheet with a preview
 * button, and a tone option dialog. Row clicks either open the volume sheet, launch the tone
 * picker for a result that goes to the view model, or ask the view model to handle duration. The
 * view model's playing LiveData drives AlarmSoundTimer, which flips playing back to false after
 * five seconds. Volume changes reach the view model when the seek bar is released. The sheet's
 * restore path sets the volume back to the view model's original value.
 */
package com.bravora.modulemain.x350.view;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.SeekBar;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.databinding.DataBindingUtil;

import com.bravora.commonutils.adapter.quick.BaseQuickAdapter;
import com.bravora.commonutils.dialog.X35BottomSheetDialog;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.weight.SwitchButton;
import com.bravora.modulemain.R;
import com.bravora.modulemain.databinding.X35MainActivityCommonListBinding;
import com.bravora.modulemain.databinding.X35MainDialogAlarmVolumeBinding;
import com.bravora.modulemain.pojo.X35SettingItem;
import com.bravora.modulemain.x350.model.X35DevSettingDetectionAlarmSoundVM;
import com.bravora.modulemain.x350.model.SettingItemVM;
import com.bravora.modulemain.x350.view.dialog.X35DevSettingBottomCheckboxDialog;
import com.bravora.modulesrc.StringResourceIds;

/**
 * 设备设置 -> 检测报警设置 -> 报警声音设置页
 *
 */
public class X35DevSettingDetectionAlarmSoundActivity extends X35DevSettingCommonListActivity<X35DevSettingDetectionAlarmSoundVM> {

    /**
     * 音量设置弹窗
     */
    private X35BottomSheetDialog volumeDialog;

    /**
     * 音量弹窗Binding
     *
     * @see #showVolumeDialog()
     */
    private X35MainDialogAlarmVolumeBinding volumeBinding;

    /**
     * 注册Activity返回结果
     *
     * @see #onToneResult(androidx.activity.result.ActivityResult)
     */
    private ActivityResultLauncher<Intent> toneSelectLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onToneResult);

    /**
     * 倒计时器{@link CountDownTimer}
     *
     * @see #onPlayingChanged(Boolean)
     */
    private AlarmSoundTimer countdownTimer;

    /**
     * 音频文件选择对话框
     *
     * @see #showOptionDialog(com.bravora.modulemain.x350.model.SettingItemVM)
     */
    private X35DevSettingBottomCheckboxDialog optionDialog;

    @Override
    protected void initContent(X35DevSettingDetectionAlarmSoundVM vm) {
        // Adds 12dp of space above the list and 35dp below it. The playing and option observers
        // are registered here, so they exist only once the content is set up.
        int paddingTop = DensityUtils.dp2px(this, 12);
        int paddingBottom = DensityUtils.dp2px(this, 35);
        binding.recyclerView.setPadding(0, paddingTop, 0, paddingBottom);
        listAdapter.setOnItemClickListener(this::onSoundItemClick);
        listAdapter.setOnSwitchChangedListener(this::onSoundSwitchChanged);
        viewModel.getPlaying().observe(this, this::onPlayingChanged);
        viewModel.getOptionData().observe(this, this::showOptionDialog);
    }

    @Override
    protected String getPageTitle() {
        return getString(StringResourceIds.detection_alarm_sound_title);
    }

    private void onSoundItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        X35SettingItem item = (X35SettingItem) adapter.getItem(position);
        // Rows with no item or no tag are ignored, so a tagless row falls through silently.
        if (item == null || item.getItemTag() == null) {
            return;
        }
        switch (item.getItemTag()) {
            case "item_det_alarm_sound_setting_sound_select_alarm_volume":
                showVolumeDialog();
                break;
            case "item_det_alarm_sound_setting_sound_select":
                Intent intent = new Intent(this, X35DevSettingDetectAlarmWarningToneSelectActivity.class);
                intent.putExtras(getIntent().getExtras());
                // The tone picker receives this screen's extras plus a tone_index of 0, and its
                // result comes back through onToneResult.
                intent.putExtra("tone_index", 0);
                toneSelectLauncher.launch(intent);
                break;
            case "item_det_alarm_sound_setting_sound_duration":
                viewModel.onDurationClick();
                break;
            default:
                break;
        }
    }

    private void onSoundSwitchChanged(SwitchButton view, int index, boolean isOpen) {
        // Only the switch at index 0 is handled, and it toggles sound on or off; switches at other
        // positions do nothing.
        switch (index) {
            case 0:
                viewModel.setSoundEnabled(isOpen);
                break;
            default:
                break;
        }
    }

    /**
     * When playing becomes true the countdown starts or restarts. When it becomes false any
     * running countdown is cancelled, so a manual stop and the timer's own finish both end in the
     * same state.
     */
    private void onPlayingChanged(Boolean isPlay) {
        if (isPlay) {
            if (countdownTimer == null) {
                countdownTimer = new AlarmSoundTimer();
            }
            countdownTimer.start();
        } else {
            if (countdownTimer != null) {
                countdownTimer.cancel();
            }
        }
    }

    private void onToneResult(androidx.activity.result.ActivityResult result) {
        viewModel.onToneResult(result);
    }

    /**
     * 关闭设置弹窗
     */
    private void onCancelVolume(View v) {
        // Stops any running preview before closing, and leaves the volume as last sent by
        // onVolumeStop.
        if (viewModel.getPlaying().getValue()) {
            viewModel.setPlaying(false);
        }
        volumeDialog.dismiss();
    }

    /**
     * 停止试音，还原原来的音量并关闭弹窗
     */
    private void onConfirmVolume(View v) {
        if (viewModel.getPlaying().getValue()) {
            viewModel.setPlaying(false);
        }
        // The original volume is restored only if the bar differs from it; for example, an
        // original of 60 with the bar at 80 sends setVolume(60).
        if (volumeBinding.volumeSeekBar.getProgress() != viewModel.getOriginalVolume()) {
            viewModel.setVolume(viewModel.getOriginalVolume());
        }
        volumeDialog.dismiss();
    }

    /**
     * 试音
     */
    private void onPlayClick(View v) {
        if (!viewModel.getPlaying().getValue()) {
            viewModel.setPlaying(true);
        }
    }

    /**
     * Updates the displayed number on every move, while the view model only gets the value when
     * dragging stops.
     */
    private void onVolumeChanged(SeekBar seekBar, int progress, boolean fromUser) {
        volumeBinding.setVolumeText(String.valueOf(seekBar.getProgress()));
    }

    private void onVolumeStop(SeekBar seekBar) {
        viewModel.setVolume(volumeBinding.volumeSeekBar.getProgress());
    }

    /**
     * The sheet is built once and cannot be closed by outside taps. On every opening it resets the
     * play button's visibility, the bar, the number and the preview state from the view model, so
     * earlier drags do not carry over.
     */
    private void showVolumeDialog() {
        if (volumeDialog == null) {
            volumeBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.x35_main_dialog_alarm_volume, null, false);
            volumeDialog = new X35BottomSheetDialog(this, volumeBinding.getRoot(), false);
            volumeBinding.playButton.setOnClickListener(this::onPlayClick);
            volumeBinding.confirmButton.setOnClickListener(this::onCancelVolume);
            volumeBinding.cancelButton.setOnClickListener(this::onConfirmVolume);

            volumeBinding.setVolumeChangeListener(this::onVolumeChanged);
            volumeBinding.setVolumeStopListener(this::onVolumeStop);
        }
        volumeDialog.setCanceledOnTouchOutside(false);
        volumeDialog.show();
        volumeBinding.playButton.setVisibility(viewModel.isPlaySupported() ? View.VISIBLE : View.GONE);
        volumeBinding.setVolume(viewModel.getVolume());
        volumeBinding.setVolumeText(String.valueOf(viewModel.getVolume()));
        // 初始化试音播放状态
        viewModel.initPreview(viewModel.getVolume());
    }

    private void onToneItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        viewModel.onOptionSelected(position);
    }

    private void onOptionCancel(View view) {
        optionDialog.dismiss();
    }

    /**
     * setData runs only when the dialog is first created; later emissions just show it again if
     * hidden.
     */
    private void showOptionDialog(SettingItemVM item) {
        if (optionDialog == null) {
            optionDialog = new X35DevSettingBottomCheckboxDialog(this);
            optionDialog.setData(item);
            optionDialog.setPositiveClickListener(this::onOptionCancel);
            optionDialog.getAdapter().setOnItemClickListener(this::onToneItemClick);
        }
        if (!optionDialog.isShowing()) {
            optionDialog.show();
        }
    }

    /**
     * 试音5秒后自动停止
     */
    private class AlarmSoundTimer extends CountDownTimer {
        public AlarmSoundTimer() {
            // Five seconds in total with one-second ticks; onTick does nothing, so only onFinish
            // matters.
            super(5 * 1000, 1000);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // postValue is used so the update is queued on the main thread; the playing observer
            // then cancels this timer.
            viewModel.getPlaying().postValue(false);
        }
    }
}
