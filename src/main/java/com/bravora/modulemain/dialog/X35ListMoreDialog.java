package com.bravora.modulemain.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * The "more" menu of a device row: a list of actions (icon and title), some with an on/off switch.
 */
public class X35ListMoreDialog extends Dialog {

    private final List<Item> items = new ArrayList<>();
    private final LinearLayout listView;
    private OnItemClickListener itemClickListener;

    public X35ListMoreDialog(@NonNull Context context) {
        super(context);
        listView = new LinearLayout(context);
        listView.setOrientation(LinearLayout.VERTICAL);
        setContentView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
    }

    public void clearItems() {
        items.clear();
        listView.removeAllViews();
    }

    public void addItem(String title, int iconRes) {
        add(new Item(title, iconRes, false, false));
    }

    public void addSwitchItem(String title, int iconRes, boolean on) {
        add(new Item(title, iconRes, true, on));
    }

    /** Sets the switch of the item with this title (nothing when there is none). */
    public void updateSwitch(String title, boolean on) {
        for (Item item : items) {
            if (item.title.equals(title) && item.hasSwitch) {
                item.on = on;
                if (item.switchView != null) {
                    item.switchView.setChecked(on);
                }
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    private void add(Item item) {
        items.add(item);
        int position = items.size() - 1;
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        TextView titleView = new TextView(getContext());
        titleView.setText(item.title);
        if (item.iconRes != 0) {
            titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(item.iconRes, 0, 0, 0);
            titleView.setCompoundDrawablePadding(pad / 2);
        }
        row.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (item.hasSwitch) {
            item.switchView = new Switch(getContext());
            item.switchView.setChecked(item.on);
            item.switchView.setClickable(false);
            row.addView(item.switchView);
        }
        row.setOnClickListener(v -> {
            // A switch row turns its switch and stays open (the listener takes the new state);
            // any other choice closes the menu.
            if (item.hasSwitch) {
                updateSwitch(item.title, !item.on);
            } else {
                dismiss();
            }
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, item, position);
            }
        });
        listView.addView(row);
    }

    /** One action of the menu. */
    public static class Item {
        private final String title;
        private final int iconRes;
        private final boolean hasSwitch;
        private boolean on;
        private Switch switchView;

        Item(String title, int iconRes, boolean hasSwitch, boolean on) {
            this.title = title;
            this.iconRes = iconRes;
            this.hasSwitch = hasSwitch;
            this.on = on;
        }

        public String getTitle() {
            return title;
        }

        public boolean isChecked() {
            return on;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, Item item, int position);
    }
}
