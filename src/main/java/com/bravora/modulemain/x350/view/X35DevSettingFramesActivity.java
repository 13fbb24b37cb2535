/*
 * Adds the picture page's behaviour to the shared list screen, routing switches and row taps by
 * each item's tag. The reversal and person border switches go to the view model setters. The call
 * volume row opens a bottom sheet of fixed volumes, the night vision row opens the night mode page
 * for a result, and the privacy area row opens its page. Both pages get this page's extras, and
 * rows with other tags do nothing.
 */
package com.bravora.modulemain.x350.view;

import android.content.Intent;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.bravora.commonutils.adapter.quick.BaseQuickAdapter;
import com.bravora.modulemain.pojo.X35SettingItem;
import com.bravora.modulemain.x350.model.SettingItemVM;
import com.bravora.modulemain.x350.model.X3DevSettingFramesVM;
import com.bravora.modulemain.x350.view.dialog.X35DevSettingBottomCheckboxDialog;
import com.bravora.modulesrc.StringResourceIds;

/**
 * The picture page of a camera: night vision mode, picture reversal, the call volume (picked in
 * a bottom sheet; night vision opens the night mode page), the person border and the privacy areas (their row opens the
 * privacy area page).
 */
public class X35DevSettingFramesActivity extends X35DevSettingCommonListActivity<X3DevSettingFramesVM> {

    /** The call volumes offered. */
    private static final int[] VOLUMES = {0, 20, 40, 60, 80, 100};

    /**
     * Kept so an open sheet can be dismissed before a new one replaces it.
     */
    private X35DevSettingBottomCheckboxDialog volumeDialog;
    /** The night mode page; the night vision row shows the mode it set. */
    private final ActivityResultLauncher<Intent> nightModeLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                // Only a RESULT_OK return re-reads the mode; a cancel leaves the row as it was.
                if (result.getResultCode() == RESULT_OK) {
                    viewModel.refreshNightVisionMode();
                }
            });

    @Override
    protected void initContent(X3DevSettingFramesVM vm) {
        // The item is looked up by position so that its tag decides which setting changes.
        listAdapter.setOnSwitchChangedListener((button, position, on) -> onSwitch(listAdapter.getItem(position), on));
        listAdapter.setOnItemClickListener(this::onFramesItemClick);
    }

    @Override
    protected String getPageTitle() {
        return getString(StringResourceIds.frameSettings);
    }

    private void onSwitch(X35SettingItem item, boolean on) {
        if ("frames_setting_item_frame_reversal".equals(item.getItemTag())) {
            viewModel.setFrameReversalEnabled(on);
        } else if ("frames_setting_item_human_detect_border".equals(item.getItemTag())) {
            viewModel.setHumanDetectBorderEnabled(on);
        }
    }

    private void onFramesItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        X35SettingItem item = (X35SettingItem) adapter.getItem(position);
        if ("frames_setting_item_dev_call_volume".equals(item.getItemTag())) {
            showVolumeDialog();
        } else if ("frames_setting_item_night_vision_mode".equals(item.getItemTag())) {
            // The extras are passed on so the night mode page opens for the same device.
            nightModeLauncher.launch(new Intent(this, X35DevSettingNightModeActivity.class).putExtras(getIntent()));
        } else if ("frames_setting_item_privacy_area".equals(item.getItemTag())) {
            startActivity(new Intent(this, X35DevSettingPrivacyAreaActivity.class).putExtras(getIntent()));
        }
    }

    /** The call volumes, the current one checked; choosing one sets it. */
    private void showVolumeDialog() {
        // A current volume that is not in VOLUMES leaves every row unchecked.
        int current = viewModel.getCallVolume();
        SettingItemVM volumes = new SettingItemVM(getString(StringResourceIds.callVolume));
        for (int volume : VOLUMES) {
            SettingItemVM.Item item = new SettingItemVM.Item(1, String.valueOf(volume));
            item.checked.set(volume == current);
            volumes.items.add(item);
        }
        // An earlier sheet is closed first so two never stack.
        if (volumeDialog != null) {
            volumeDialog.dismiss();
        }
        volumeDialog = new X35DevSettingBottomCheckboxDialog(this);
        volumeDialog.setData(volumes);
        volumeDialog.getAdapter().setOnItemClickListener((adapter, view, position) -> {
            volumeDialog.dismiss();
            // The row position indexes VOLUMES directly because the rows were added in its order:
            // row 2 sets 40.
            viewModel.setCallVolume(VOLUMES[position]);
        });
        volumeDialog.setNegativeClickListener(v -> volumeDialog.dismiss());
        volumeDialog.setPositiveClickListener(v -> volumeDialog.dismiss());
        volumeDialog.show();
    }
}
