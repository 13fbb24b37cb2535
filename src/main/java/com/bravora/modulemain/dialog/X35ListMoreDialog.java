package com.bravora.modulemain.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravora.modulemain.adapter.ForStyleMoreDialogAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The "more" menu of a device row: a list of actions (icon and title), some with an on/off switch,
 * shown by {@link ForStyleMoreDialogAdapter}, whose type of each row is the row's index here.
 */
public class X35ListMoreDialog extends Dialog {

    private final List<Item> items = new ArrayList<>();
    private final RecyclerView listView;
    private ForStyleMoreDialogAdapter adapter;
    private OnItemClickListener itemClickListener;

    public X35ListMoreDialog(@NonNull Context context) {
        super(context);
        listView = new RecyclerView(context);
        listView.setLayoutManager(new LinearLayoutManager(context));
        clearItems();
        setContentView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
    }

    /** Empties the menu: the adapter only adds rows, so a new one takes the next rows. */
    public void clearItems() {
        items.clear();
        adapter = new ForStyleMoreDialogAdapter(getContext());
        adapter.setOnItemClickListener(this::onRowClick);
        listView.setAdapter(adapter);
    }

    public void addItem(String title, int iconRes) {
        items.add(new Item(title, false, false));
        adapter.addTextItem(items.size() - 1, iconRes, title);
    }

    /** The adapter shows a switch row without an icon. */
    public void addSwitchItem(String title, int iconRes, boolean on) {
        items.add(new Item(title, true, on));
        adapter.addSwitchItem(items.size() - 1, on, title);
    }

    /** Sets the switch of the item with this title (nothing when there is none). */
    public void updateSwitch(String title, boolean on) {
        for (int i = 0; i < items.size(); i++) {
            Item item = items.get(i);
            if (item.title.equals(title) && item.hasSwitch) {
                item.on = on;
                adapter.setItemChecked(i, on);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    private void onRowClick(String text, boolean checked, int type) {
        Item item = items.get(type);
        // A switch row has turned its switch and stays open (the listener takes the new state);
        // any other choice closes the menu.
        if (item.hasSwitch) {
            item.on = checked;
        } else {
            dismiss();
        }
        if (itemClickListener != null) {
            itemClickListener.onItemClick(listView.getLayoutManager().findViewByPosition(type), item, type);
        }
    }

    /** One action of the menu. */
    public static class Item {
        private final String title;
        private final boolean hasSwitch;
        private boolean on;

        Item(String title, boolean hasSwitch, boolean on) {
            this.title = title;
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
