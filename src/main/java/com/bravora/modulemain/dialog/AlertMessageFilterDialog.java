/*
 * Builds one list of rows in a shared container per call, and which showFilter overload is called
 * picks the mode. The type and channel modes show check boxes and report when the confirm button
 * is pressed. The device mode hides the button and reports on a row tap. Each path dismisses the
 * dialog before telling the listener, which is skipped if none is set, and each call drops the
 * rows of the previous one.
 */
package com.bravora.modulemain.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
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
 * The filter of an alarm list, in one of three modes: 1 the alarm types the device reports (the
 * doorbell's own types for a two-lens doorbell), several at once or "all"; 2 another device of the
 * list; 3 some channels of a multi-channel device. The choice goes to the listener.
 */
public class AlertMessageFilterDialog extends Dialog {

    /** Told the choice made. */
    public interface FilterDialogListener {
        /**
         * Always receives at least one type, since an empty choice is replaced by "all".
         */
        void onFilterTypesChanged(List<FilterTypeInfo> types);

        void onDeviceSelected(DeviceWrapper deviceWrapper);

        /**
         * May receive an empty list when no channel was checked.
         */
        void onChannelsSelected(List<Integer> channels);
    }

    /** What the channel filter starts from. */
    public static class FilterParams {
        private List<Integer> selectedChannels = new ArrayList<>();
        /**
         * Number of channels shown; zero or less gives no rows, and confirm then reports an empty
         * list.
         */
        private int channelCount;

        public void setSelectedChannels(List<Integer> selectedChannels) {
            // A null list becomes an empty one, so the contains check in mode 3 never meets null.
            this.selectedChannels = selectedChannels == null ? new ArrayList<>() : selectedChannels;
        }

        public void setChannelCount(int channelCount) {
            this.channelCount = channelCount;
        }
    }

    /**
     * Paired by index with DOORBELL_LABELS; both arrays must keep the same length and order.
     */
    private static final String[] DOORBELL_TYPES = {"doorbell_call", "forced_demolition", "someone_stays", "someone_pass"};
    private static final int[] DOORBELL_LABELS = {R.string.x35_filter_doorbell_call, R.string.x35_filter_forced_demolition,
            R.string.x35_filter_someone_stays, R.string.x35_filter_someone_pass};

    private final LinearLayout items;
    private final Button confirm;
    private FilterDialogListener listener;

    public AlertMessageFilterDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.dialog_alert_message_filter);
        items = findViewById(R.id.alert_filter_items_ll);
        confirm = findViewById(R.id.alert_filter_confirm_btn);
    }

    public void setFilterListener(FilterDialogListener listener) {
        this.listener = listener;
    }

    /** Mode 1: the types of the device, with those in selected checked. */
    public void showFilter(int mode, List<FilterTypeInfo> selected, DeviceWrapper device) {
        // Rows from an earlier call are dropped first, since all modes share one container.
        items.removeAllViews();
        List<FilterTypeInfo> types = typesOf(device);
        List<CheckBox> boxes = new ArrayList<>();
        for (FilterTypeInfo type : types) {
            CheckBox box = new CheckBox(getContext());
            box.setText(type.getDesc());
            box.setTag(type);
            // Matched by key, not by object, so a selection built elsewhere still checks the right
            // boxes.
            box.setChecked(containsKey(selected, type.getKey()));
            items.addView(box);
            boxes.add(box);
        }
        // "all" and the single types exclude each other.
        for (CheckBox box : boxes) {
            // E.g. checking "all" unchecks every other type, while checking "motion" unchecks only
            // "all". Unchecking a box changes no other box.
            box.setOnClickListener(v -> {
                boolean all = "all".equals(((FilterTypeInfo) v.getTag()).getKey());
                for (CheckBox other : boxes) {
                    boolean otherAll = "all".equals(((FilterTypeInfo) other.getTag()).getKey());
                    if (other != v && ((CheckBox) v).isChecked() && (all || otherAll)) {
                        other.setChecked(false);
                    }
                }
            });
        }
        confirm.setVisibility(View.VISIBLE);
        // The checked boxes are read only at confirm time, in display order.
        confirm.setOnClickListener(v -> {
            List<FilterTypeInfo> chosen = new ArrayList<>();
            for (CheckBox box : boxes) {
                if (box.isChecked()) {
                    chosen.add((FilterTypeInfo) box.getTag());
                }
            }
            // Nothing checked falls back to the first type, which typesOf always makes "all".
            if (chosen.isEmpty()) {
                chosen.add(types.get(0));
            }
            dismiss();
            if (listener != null) {
                listener.onFilterTypesChanged(chosen);
            }
        });
    }

    /** Mode 2: the devices of the list; the current one is marked. */
    public void showFilter(int mode, DeviceWrapper current) {
        items.removeAllViews();
        // There is no confirm here: a tap on a row picks that device.
        confirm.setVisibility(View.GONE);
        DeviceListManager manager = DeviceListManager.getInstance();
        // Without a manager the container stays empty and the dialog shows no rows.
        if (manager == null) {
            return;
        }
        for (DeviceWrapper device : manager.getDeviceList()) {
            TextView row = new TextView(getContext());
            row.setText(device.getNickname());
            // Padding is given in raw pixels, not dp.
            row.setPadding(0, 24, 0, 24);
            // The current device is marked by UID match, so each listed device's UID must be
            // non-null.
            row.setSelected(current != null && device.getUID().equals(current.getUID()));
            row.setOnClickListener(v -> {
                dismiss();
                if (listener != null) {
                    listener.onDeviceSelected(device);
                }
            });
            items.addView(row);
        }
    }

    /** Mode 3: the channels of the device; none checked means all. */
    public void showFilter(int mode, FilterParams params) {
        items.removeAllViews();
        List<CheckBox> boxes = new ArrayList<>();
        // Channels are 0-based in the tags and the result but labelled from 1, so channel 0 shows
        // as 1.
        for (int channel = 0; channel < params.channelCount; channel++) {
            CheckBox box = new CheckBox(getContext());
            box.setText(getContext().getString(R.string.x35_filter_channel, channel + 1));
            box.setChecked(params.selectedChannels.contains(channel));
            box.setTag(channel);
            items.addView(box);
            boxes.add(box);
        }
        confirm.setVisibility(View.VISIBLE);
        confirm.setOnClickListener(v -> {
            List<Integer> chosen = new ArrayList<>();
            for (CheckBox box : boxes) {
                if (box.isChecked()) {
                    // The result is in channel order, whatever order params listed them in.
                    chosen.add((Integer) box.getTag());
                }
            }
            dismiss();
            if (listener != null) {
                listener.onChannelsSelected(chosen);
            }
        });
    }

    private List<FilterTypeInfo> typesOf(DeviceWrapper device) {
        return typesOf(getContext(), device);
    }

    /** The types a device's alarms can have, "all" first (the landscape filter shows them too). */
    static List<FilterTypeInfo> typesOf(android.content.Context context, DeviceWrapper device) {
        // A two-lens doorbell gets "all" plus the four doorbell types and nothing else. Other
        // devices, or a null device, get "all", "motion" and "hd", with "one_key_call" added for
        // one-key-call devices.
        List<FilterTypeInfo> types = new ArrayList<>();
        types.add(new FilterTypeInfo(1, "all", context.getString(StringResourceIds.all_types)));
        if (device != null && device.isBinocularDevice()) {
            for (int i = 0; i < DOORBELL_TYPES.length; i++) {
                types.add(new FilterTypeInfo(1, DOORBELL_TYPES[i], context.getString(DOORBELL_LABELS[i])));
            }
            return types;
        }
        types.add(new FilterTypeInfo(1, "motion", context.getString(R.string.x35_filter_motion)));
        types.add(new FilterTypeInfo(1, "hd", context.getString(R.string.x35_filter_human)));
        if (device != null && device.isOneKeyCallDev()) {
            types.add(new FilterTypeInfo(1, "one_key_call", context.getString(R.string.x35_filter_one_key_call)));
        }
        return types;
    }

    /**
     * A null list counts as nothing selected, leaving every box unchecked.
     */
    private static boolean containsKey(List<FilterTypeInfo> list, String key) {
        if (list == null) {
            return false;
        }
        for (FilterTypeInfo info : list) {
            if (key.equals(info.getKey())) {
                return true;
            }
        }
        return false;
    }
}
