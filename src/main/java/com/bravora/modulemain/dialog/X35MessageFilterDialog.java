package com.bravora.modulemain.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bravora.modulemain.R;
import com.bravora.modulemain.pojo.FilterTypeInfo;
import com.bravora.modulesrc.StringResourceIds;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * The message centre's filter: which of the account's devices (by uid) and which alarm kinds the
 * alarm list shows. Nothing chosen means all of them. The chosen devices are also given as filter
 * chips (key the uid, text the device's name).
 */
public class X35MessageFilterDialog extends Dialog {

    /** Told the chosen device uids and alarm kinds when the user confirms. */
    public interface OnFilterListener {
        void onFilter(List<String> types, List<String> devices);
    }

    private static final String[] KINDS = {"motion", "hd"};

    private final List<String> selectedTypes = new ArrayList<>();
    private final List<String> selectedKinds = new ArrayList<>();
    private final List<CheckBox> deviceBoxes = new ArrayList<>();
    private final List<CheckBox> kindBoxes = new ArrayList<>();
    private OnFilterListener listener;

    public X35MessageFilterDialog(@NonNull Context context) {
        super(context);
    }

    public void setOnFilterListener(OnFilterListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        for (DeviceWrapper wrapper : DeviceListManager.getInstance().getDeviceList()) {
            if (wrapper.getAlarm().isSupport()) {
                CheckBox box = new CheckBox(getContext());
                box.setText(wrapper.getInfo().getNickname());
                box.setTag(wrapper.getUID());
                deviceBoxes.add(box);
                content.addView(box);
            }
        }
        TextView kinds = new TextView(getContext());
        kinds.setText(StringResourceIds.all_types);
        content.addView(kinds);
        int[] labels = {R.string.x35_filter_motion, R.string.x35_filter_human};
        for (int i = 0; i < KINDS.length; i++) {
            CheckBox box = new CheckBox(getContext());
            box.setText(labels[i]);
            box.setTag(KINDS[i]);
            kindBoxes.add(box);
            content.addView(box);
        }
        Button confirm = new Button(getContext());
        confirm.setText(StringResourceIds.confirmText);
        confirm.setOnClickListener(v -> confirm());
        content.addView(confirm);
        ScrollView scroll = new ScrollView(getContext());
        scroll.addView(content);
        setContentView(scroll);
    }

    @Override
    public void show() {
        super.show();
        for (CheckBox box : deviceBoxes) {
            box.setChecked(selectedTypes.contains((String) box.getTag()));
        }
        for (CheckBox box : kindBoxes) {
            box.setChecked(selectedKinds.contains((String) box.getTag()));
        }
    }

    private void confirm() {
        selectedTypes.clear();
        for (CheckBox box : deviceBoxes) {
            if (box.isChecked()) {
                selectedTypes.add((String) box.getTag());
            }
        }
        selectedKinds.clear();
        for (CheckBox box : kindBoxes) {
            if (box.isChecked()) {
                selectedKinds.add((String) box.getTag());
            }
        }
        dismiss();
        if (listener != null) {
            listener.onFilter(new ArrayList<>(selectedTypes), getSelectedDevices());
        }
    }

    /** The chosen device uids; empty when all are shown. */
    public List<String> getSelectedTypes() {
        return new ArrayList<>(selectedTypes);
    }

    /** The chosen alarm kinds, or null when all kinds are shown. */
    public List<String> getSelectedDevices() {
        return selectedKinds.isEmpty() ? null : new ArrayList<>(selectedKinds);
    }

    /** The chosen devices as filter chips. */
    public List<FilterTypeInfo> getFilterTypes() {
        List<FilterTypeInfo> chips = new ArrayList<>();
        for (String uid : selectedTypes) {
            DeviceWrapper wrapper = DeviceListManager.getInstance().findDevice(uid);
            chips.add(new FilterTypeInfo(1, uid, wrapper == null ? uid : wrapper.getInfo().getNickname()));
        }
        return chips;
    }

    /**
     * Makes the chips shown the chosen devices. An open dialog ticks them at once; a closed one
     * stays closed and ticks them when shown.
     */
    public void setSelectedFilterTypes(List<FilterTypeInfo> types) {
        selectedTypes.clear();
        if (types != null) {
            for (FilterTypeInfo type : types) {
                selectedTypes.add(type.getKey());
            }
        }
        if (isShowing()) {
            show();
        }
    }

    public void removeFilterType(FilterTypeInfo type) {
        selectedTypes.remove(type.getKey());
    }
}
