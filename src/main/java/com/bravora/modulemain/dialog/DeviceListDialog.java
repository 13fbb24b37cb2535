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
 * The actions on one device of the older device list (the partner's "different" style): 1 alarm
 * messages, 2 settings, 3 device info, 4 choose channel, 5 share, 6 edit, 7 delete and 8 the
 * mapping switch (a check box). A tap tells the listener the device, the check state and the action.
 */
public class DeviceListDialog extends SizedDialog {

    /** Told which action was chosen on the device. */
    public interface OnActionListener {
        void onAction(DeviceWrapper wrapper, boolean checked, int action);
    }

    private final DeviceWrapper device;
    private final SparseArray<CheckBox> checks = new SparseArray<>();
    private OnActionListener listener;

    public DeviceListDialog(@NonNull Context context, DeviceWrapper device) {
        super(context);
        this.device = device;
    }

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    /** Shows the new state of a switch action (8, mapping). */
    public void updateState(int action, Boolean checked) {
        CheckBox box = checks.get(action);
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
        addAction(root, 1, StringResourceIds.alert_message, false);
        addAction(root, 2, StringResourceIds.device_settings, false);
        addAction(root, 3, StringResourceIds.device_info, false);
        addAction(root, 4, StringResourceIds.channel, false);
        addAction(root, 5, StringResourceIds.share_device, false);
        addAction(root, 6, StringResourceIds.edit_device, false);
        addAction(root, 7, StringResourceIds.delete_device, false);
        addAction(root, 8, com.bravora.modulesrc.R.string.device_list_mapping, true);
        setContentView(root);
    }

    private void addAction(LinearLayout root, final int action, int title, boolean checkable) {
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
            checks.put(action, box);
        }
        row.setOnClickListener(v -> {
            boolean checked = box != null && box.isChecked();
            if (box == null) {
                dismiss();
            }
            if (listener != null) {
                listener.onAction(device, checked, action);
            }
        });
        root.addView(row);
    }
}
