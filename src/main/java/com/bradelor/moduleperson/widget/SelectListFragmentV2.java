package com.bradelor.moduleperson.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-choice list of a device's channels: each row has a name and says whether it can be picked;
 * a tap on any row reports the row (the listener decides what a row that can't be picked does).
 */
public class SelectListFragmentV2 extends DialogFragment {

    /** Told the tapped row. */
    public interface OnChannelSelectListener {
        void onItemSelected(View v, ChannelItem channel, int position);
    }

    /** One channel row. */
    public static class ChannelItem {
        private final String name;
        private final boolean selectable;

        ChannelItem(String name, boolean selectable) {
            this.name = name;
            this.selectable = selectable;
        }

        public boolean isSelectable() {
            return selectable;
        }
    }

    private final List<ChannelItem> items = new ArrayList<>();
    private int selectedIndex = -1;
    private OnChannelSelectListener listener;

    public void setOnChannelSelectListener(OnChannelSelectListener listener) {
        this.listener = listener;
    }

    public void addItem(String name, boolean selectable) {
        items.add(new ChannelItem(name, selectable));
    }

    /** The row shown as chosen. */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The rows and the listener live only in the instance the host built. One that the system
        // builds again (after a turn of the phone) has neither, so it closes instead of showing an
        // empty list; the host builds a new one when the channels are asked for again.
        if (savedInstanceState != null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        String[] names = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            names[i] = items.get(i).name;
        }
        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setSingleChoiceItems(names, selectedIndex, null)
                .create();
        dialog.setOnShowListener(d -> dialog.getListView().setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                listener.onItemSelected(view, items.get(position), position);
            }
        }));
        return dialog;
    }
}
