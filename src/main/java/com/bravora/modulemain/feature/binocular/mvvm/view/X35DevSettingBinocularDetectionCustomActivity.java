package com.bravora.modulemain.feature.binocular.mvvm.view;

import android.app.Application;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.bravora.modulemain.R;
import com.bravora.modulemain.pojo.X35SettingItem;
import com.bravora.modulemain.x350.model.X35BaseSettingCommonListVM;
import com.bravora.modulemain.x350.view.X35DevSettingCommonListActivity;
import com.bravora.modulesrc.StringResourceIds;
import com.dalvafen.bussiness.device.config.DeviceSettingsEditor;

/**
 * The doorbell's custom alarm mode page, opened from its detection alarm page: how keenly the
 * doorbell detects (one row a level); the level tapped is set on the doorbell and the page returns
 * RESULT_OK, so the alarm page chooses the custom mode.
 */
public class X35DevSettingBinocularDetectionCustomActivity extends X35DevSettingCommonListActivity<X35DevSettingBinocularDetectionCustomActivity.CustomModeVM> {

    @Override
    protected String getPageTitle() {
        return getString(R.string.lens_alarm_mode_custom);
    }

    @Override
    protected void initContent(CustomModeVM vm) {
        listAdapter.setOnItemClickListener((adapter, view, position) -> vm.setLevel(position));
        vm.getToastEvent().observe(this, event -> {
            if (vm.isSet()) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /** The custom mode page's rows: the detection levels, the doorbell's own checked. */
    public static class CustomModeVM extends X35BaseSettingCommonListVM {

        private boolean set;

        public CustomModeVM(@NonNull Application application) {
            super(application);
        }

        @Override
        public void initData(Intent intent) {
            super.initData(intent);
            Integer level = deviceSettings.getMotionLevel(false);
            String[] titles = getApplication().getResources().getStringArray(R.array.x35_detection_levels);
            for (int i = 0; i < titles.length; i++) {
                addCheckItem(titles[i]).withChecked(level != null && level == i);
            }
            notifyDataChanged();
        }

        /** Sets the level of this row on the doorbell. */
        public void setLevel(int level) {
            DeviceSettingsEditor editor = deviceSettings.edit();
            editor.setMotionLevel(level);
            editor.setWaitResult(true);
            editor.setCallback((host, errCode, option, cmd) -> {
                hideLoading();
                set = errCode == 0;
                for (int i = 0; i < getItemList().size(); i++) {
                    X35SettingItem item = getItemList().get(i);
                    item.setChecked(set ? i == level : item.isChecked());
                }
                notifyDataChanged();
                postToast(getString(set ? StringResourceIds.SAVE_SUCCESS : StringResourceIds.setting_failed));
            });
            if (editor.commit() == 0) {
                showLoading();
            }
        }

        /** Whether a level was set on the doorbell. */
        public boolean isSet() {
            return set;
        }
    }
}
