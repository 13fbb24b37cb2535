package com.bravora.modulemain.x350.view;

import android.view.View;

import com.bravora.commonutils.adapter.quick.BaseQuickAdapter;
import com.bravora.commonutils.mvvmbase.ValueEvent;
import com.bravora.commonutils.mvvmbase.ViewEvent;
import com.bravora.modulemain.pojo.X35SettingItem;
import com.bravora.modulemain.x350.model.SettingItemVM;
import com.bravora.modulemain.x350.model.X35DevSettingLightControlVM;
import com.bravora.modulemain.x350.view.dialog.X35DevSettingBottomCheckboxDialog;
import com.bravora.modulesrc.StringResourceIds;

/**
 * The alarm-light page of a camera (opened from its detection alarm, "extra_msg" naming the alarm
 * light or the red-blue light): the light's switch and, while it is on, how long it shines, picked
 * in a bottom sheet.
 */
public class X35DevSettingLightControlActivity extends X35DevSettingCommonListActivity<X35DevSettingLightControlVM> {

    /** The view event whose value is the page's title. */
    private static final int EVENT_TITLE = 1;

    private X35DevSettingBottomCheckboxDialog durationDialog;

    @Override
    protected void initContent(X35DevSettingLightControlVM vm) {
        listAdapter.setOnSwitchChangedListener((button, position, on) -> viewModel.onSwitchChanged(position, on));
        listAdapter.setOnItemClickListener(this::onLightItemClick);
        vm.getViewEvent().observe(this, this::onViewEvent);
        vm.getDurationEvent().observe(this, this::onDurationData);
    }

    @Override
    protected String getPageTitle() {
        return getString(StringResourceIds.alarm_light);
    }

    private void onViewEvent(ViewEvent event) {
        if (event instanceof ValueEvent && event.getAction() == EVENT_TITLE) {
            binding.setTitle(String.valueOf(((ValueEvent<?>) event).getValue()));
        }
    }

    private void onLightItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        String tag = ((X35SettingItem) adapter.getItem(position)).getItemTag();
        if (tag != null && tag.endsWith("_duration")) {
            viewModel.showDurationDialog();
        }
    }

    /** Shows the duration sheet with its options; null (a duration was set) closes it. */
    private void onDurationData(SettingItemVM data) {
        if (data == null) {
            if (durationDialog != null) {
                durationDialog.dismiss();
            }
            return;
        }
        if (durationDialog == null) {
            durationDialog = new X35DevSettingBottomCheckboxDialog(this);
            durationDialog.setData(data);
            durationDialog.getAdapter().setOnItemClickListener((adapter, view, position) -> viewModel.onDurationSelected(position));
            durationDialog.setNegativeClickListener(v -> durationDialog.dismiss());
            durationDialog.setPositiveClickListener(v -> durationDialog.dismiss());
        }
        durationDialog.show();
    }
}
