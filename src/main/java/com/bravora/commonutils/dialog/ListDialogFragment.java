package com.bravora.commonutils.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bravora.commonutils.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of choices shown as a dialog (power frequency, sensitivity, language, ...): each item has
 * a title and the value it stands for; the selected value is marked; a tap reports the item to the
 * listener and closes the list.
 */
public class ListDialogFragment extends DialogFragment {

    /** One choice of the list. */
    public static class ListItem {
        private final String title;
        private final String value;
        private final String subtitle;
        private final int icon;
        private final boolean checkable;
        private boolean checked;

        public ListItem(String title, String value, String subtitle, int icon, boolean checkable, boolean checked) {
            this.title = title;
            this.value = value;
            this.subtitle = subtitle;
            this.icon = icon;
            this.checkable = checkable;
            this.checked = checked;
        }

        public String getTitle() {
            return title;
        }

        public String getValue() {
            return value;
        }

        public String getKey() {
            return value;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public int getIcon() {
            return icon;
        }

        public boolean isCheckBoxEnable() {
            return checkable;
        }

        public boolean isChecked() {
            return checked;
        }
    }

    /** Told the item the user picked. */
    public interface OnItemSelectedListener {
        void onItemSelected(View view, ListItem item, int position);
    }

    /** Told the value of the item the user picked (the older listener). */
    public abstract static class OnItemDialogFragmentListener {
        public abstract void onItemDialogFragment(View view, String value, int position);
    }

    private final List<ListItem> items = new ArrayList<>();
    private String selectedValue;
    private OnItemSelectedListener selectedListener;
    private OnItemDialogFragmentListener valueListener;

    /** Adds a choice with its title and value. */
    public void addItem(String title, String value) {
        items.add(new ListItem(title, value, null, 0, false, false));
    }

    public void addContentItem(String title, String value) {
        addItem(title, value);
    }

    /** Adds a choice with an icon; its value is its title. */
    public void addItem(String title, int icon) {
        items.add(new ListItem(title, title, null, icon, false, false));
    }

    /** Adds a choice by value, title and the line under the title. */
    public void addOption(String value, String title, String subtitle) {
        items.add(new ListItem(title, value, subtitle, 0, false, false));
    }

    /** Adds a choice with an icon and a check box; its value is its title. */
    public void addCheckableItem(String title, int icon, boolean checked) {
        items.add(new ListItem(title, title, null, icon, true, checked));
    }

    /** Ticks or clears the check box of the item with that title. */
    public void setItemChecked(String title, boolean checked) {
        for (ListItem item : items) {
            if (item.title != null && item.title.equals(title)) {
                item.checked = checked;
            }
        }
    }

    public void clearItems() {
        items.clear();
    }

    public void clearAdapter() {
        clearItems();
    }

    /** Marks the item with the value as the current choice. */
    public void setSelected(String value) {
        selectedValue = value;
    }

    public void setSelectedValue(String value) {
        setSelected(value);
    }

    public void setSelectedKey(String value) {
        setSelected(value);
    }

    public void setSelectItem(String value) {
        setSelected(value);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        selectedListener = listener;
    }

    public void setOnItemClickListener(OnItemSelectedListener listener) {
        selectedListener = listener;
    }

    public void setOnItemClickListener(OnItemDialogFragmentListener listener) {
        valueListener = listener;
    }

    public List<ListItem> getItems() {
        return items;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        float density = getResources().getDisplayMetrics().density;
        LinearLayout list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundResource(R.drawable.common_utils_dialog_bg);
        for (int i = 0; i < items.size(); i++) {
            ListItem item = items.get(i);
            TextView row = new TextView(inflater.getContext());
            row.setText(item.subtitle == null ? item.title : item.title + "\n" + item.subtitle);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setMinHeight((int) (48 * density));
            row.setPadding((int) (16 * density), 0, (int) (16 * density), 0);
            boolean marked = item.checkable ? item.checked : item.value != null && item.value.equals(selectedValue);
            row.setTextColor(marked ? getResources().getColor(R.color.common_utils_dialog_confirm) : Color.DKGRAY);
            row.setCompoundDrawablesRelativeWithIntrinsicBounds(item.icon, 0,
                    marked ? R.mipmap.cu_list_checked : 0, 0);
            final int position = i;
            row.setOnClickListener(v -> onPicked(v, position));
            list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        ScrollView scroll = new ScrollView(inflater.getContext());
        scroll.addView(list);
        return scroll;
    }

    private void onPicked(View view, int position) {
        ListItem item = items.get(position);
        if (item.checkable) {
            item.checked = !item.checked;
        } else {
            selectedValue = item.value;
        }
        if (selectedListener != null) {
            selectedListener.onItemSelected(view, item, position);
        }
        if (valueListener != null) {
            valueListener.onItemDialogFragment(view, item.value, position);
        }
        dismissAllowingStateLoss();
    }
}
