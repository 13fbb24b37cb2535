package com.bravora.modulemain.dialog;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bravora.commonutils.dialog.SizedDialog;
import com.bravora.modulemain.R;
import com.bravora.modulesrc.StringResourceIds;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

/**
 * The options on one device of the older device list (the partner style): 16 pin or unpin (told
 * apart by the title), 22 delete, 32 pictures and videos, 64 edit, 128 device info and 240 the
 * mapping switch (a check box). A tap tells the listener the title, the check state and the option.
 */
public class DeviceOptionDialog extends SizedDialog {

    /** Told which option was chosen. */
    public interface OnOptionClickListener {
        void onOptionClick(String title, boolean checked, int option);
    }

    private final DeviceWrapper device;
    private final SparseArray<CheckBox> checks = new SparseArray<>();
    private OnOptionClickListener listener;

    public DeviceOptionDialog(@NonNull Context context, DeviceWrapper device, int themeResId) {
        super(context, themeResId);
        this.device = device;
    }

    public void setOnOptionClickListener(OnOptionClickListener listener) {
        this.listener = listener;
    }

    /** Shows the new state of a switch option (240, mapping). */
    public void updateState(int option, Boolean checked) {
        CheckBox box = checks.get(option);
        if (box != null && checked != null) {
            box.setChecked(checked);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        addOption(root, 16, getContext().getString(device.getSettingTopPriority() > 0
                ? com.bravora.modulesrc.R.string.device_list_cancel_stick_top
                : com.bravora.modulesrc.R.string.device_list_stick_top), false);
        addOption(root, 22, getContext().getString(StringResourceIds.delete_device), false);
        addOption(root, 32, getContext().getString(StringResourceIds.resource_title_main), false);
        addOption(root, 64, getContext().getString(StringResourceIds.edit_device), false);
        addOption(root, 128, getContext().getString(StringResourceIds.device_info), false);
        addOption(root, 240, getContext().getString(com.bravora.modulesrc.R.string.device_list_mapping), true);
        setContentView(root);
    }

    private void addOption(LinearLayout root, final int option, final String title, boolean checkable) {
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (14 * getContext().getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        TextView label = new TextView(getContext());
        label.setText(title);
        label.setTextColor(getContext().getResources().getColor(R.color.dialog_title_text));
        row.addView(label, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        final CheckBox box = checkable ? new CheckBox(getContext()) : null;
        if (box != null) {
            box.setChecked(device.isMapped());
            box.setClickable(false);
            row.addView(box);
            checks.put(option, box);
        }
        row.setOnClickListener(v -> {
            boolean checked = box != null && box.isChecked();
            if (box == null) {
                dismiss();
            }
            if (listener != null) {
                listener.onOptionClick(title, checked, option);
            }
        });
        root.addView(row);
    }
}
