package com.bravora.modulemain.x350.view.adapter;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.bravora.commonutils.adapter.quick.BaseDataBindingHolder;
import com.bravora.modulemain.pojo.X35SettingItem;

/**
 * The list of the detection-alarm screens: the setting rows, with the number of alarms the
 * device reported shown on the alarm on/off row.
 */
public class X35DevSettingAlarmAdapter extends X35DevSettingDataBindingAdapter {

    /** The tag of the row that shows the alarm count. */
    static final String TAG_ALARM_ON_OFF = "detection_setting_item_det_alarm_on_off";

    private Integer alarmCount;

    /** Shows this alarm count on the alarm on/off row (null shows none). */
    public void updateAlarmCount(Integer count) {
        alarmCount = count;
        for (int i = 0; i < getData().size(); i++) {
            if (TAG_ALARM_ON_OFF.equals(getItem(i).getItemTag())) {
                notifyItemChanged(i + getHeaderLayoutCount());
            }
        }
    }

    @Override
    protected void convert(@NonNull BaseDataBindingHolder<ViewDataBinding> holder, X35SettingItem item) {
        if (TAG_ALARM_ON_OFF.equals(item.getItemTag())) {
            item.setRightText(alarmCount == null ? null : String.valueOf(alarmCount));
        }
        super.convert(holder, item);
    }
}
