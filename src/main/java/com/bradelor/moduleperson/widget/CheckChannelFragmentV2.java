/*
 * Holds ChannelItem rows and a limit given through setData, shows them as a multi-choice
 * AlertDialog, and treats each row's checked flag as the state that counts. Taps go to a click
 * listener installed once the dialog shows. It toggles a row only if the row is not bound and is
 * either already checked or fewer than maxCount rows are checked, then syncs the list view to the
 * row. Confirm gathers the checked rows' channel numbers in list order and passes them on when
 * there is at least one.
 */
package com.bradelor.moduleperson.widget;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.bravora.modulesrc.StringResourceIds;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the channels of a multi-channel device that the checked cloud plans go to: channels that
 * already have a plan are shown but can't be picked, and no more channels than plans can be
 * picked. Confirm reports the picked channel numbers in channel order.
 */
public class CheckChannelFragmentV2 extends DialogFragment {

    /** Told the picked channels on confirm. */
    public interface ChannelSelectListener {
        void onChannelsSelected(List<Integer> list);
    }

    /** One channel row. */
    public static class ChannelItem {
        private int channel;
        private boolean checked;
        private boolean bound;
        private String name;

        public int getChannel() {
            return channel;
        }

        public void setChannel(int channel) {
            this.channel = channel;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public boolean isBound() {
            return bound;
        }

        public void setBound(boolean bound) {
            this.bound = bound;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * setData copies references, so the ChannelItem objects are shared with the caller and
     * toggling here changes the caller's items too.
     */
    private final List<ChannelItem> items = new ArrayList<>();
    /**
     * Upper bound on checked rows; rows already checked when setData is called count toward it.
     */
    private int maxCount;
    private String uid;
    private ChannelSelectListener listener;

    public void setChannelSelectListener(ChannelSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Call before the dialog is built: onCreateDialog copies names and checked flags from items
     * only once.
     */
    public void setData(List<ChannelItem> list, int maxCount) {
        items.clear();
        items.addAll(list);
        this.maxCount = maxCount;
    }

    /** The device the channels belong to. */
    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Counted afresh on every tap, so it always matches the rows' flags.
     */
    private int checkedCount() {
        int count = 0;
        for (ChannelItem item : items) {
            if (item.isChecked()) {
                count++;
            }
        }
        return count;
    }

    /** The picked channel numbers, in channel order. */
    public List<Integer> getSelectedChannels() {
        List<Integer> list = new ArrayList<>();
        for (ChannelItem item : items) {
            if (item.isChecked()) {
                list.add(item.getChannel());
            }
        }
        return list;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        String[] names = new String[items.size()];
        boolean[] checked = new boolean[items.size()];
        for (int i = 0; i < items.size(); i++) {
            names[i] = items.get(i).getName();
            checked[i] = items.get(i).isChecked();
        }
        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setMultiChoiceItems(names, checked, null)
                .setNegativeButton(StringResourceIds.M, null)
                .setPositiveButton(StringResourceIds.f, (d, which) -> {
                    List<Integer> selected = getSelectedChannels();
                    // An empty pick calls nothing; the dialog still closes.
                    if (listener != null && !selected.isEmpty()) {
                        listener.onChannelsSelected(selected);
                    }
                })
                .create();
        // The null listener given to setMultiChoiceItems leaves taps to this handler, set on show
        // so that the rules below decide each toggle.
        dialog.setOnShowListener(d -> dialog.getListView().setOnItemClickListener((parent, view, position, id) -> {
            ChannelItem item = items.get(position);
            // Example: with maxCount 2 and two rows checked, a third unchecked row is refused,
            // while an already checked row may still be unchecked; a bound row never changes.
            boolean allowed = !item.isBound() && (item.isChecked() || checkedCount() < maxCount);
            if (allowed) {
                item.setChecked(!item.isChecked());
            }
            // Runs even when a tap is refused, so the list's own check mark is reset to the row's
            // flag.
            dialog.getListView().setItemChecked(position, item.isChecked());
        }));
        return dialog;
    }
}
