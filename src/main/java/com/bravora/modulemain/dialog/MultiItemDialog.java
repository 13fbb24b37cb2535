package com.bravora.modulemain.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bravora.modulemain.R;
import com.bravora.modulemain.event.MultiItemFilter;
import com.bravora.modulemain.pojo.MultiItemData;

import java.util.ArrayList;
import java.util.List;

/**
 * A choice of one item among several in the live view (channel, stream quality, PTZ speed): a
 * title, one row per item with the chosen one marked, and a button that closes it. A tapped row
 * goes to the listener with the dialog's type; the dialog closes when the listener takes it.
 */
public class MultiItemDialog extends Dialog {

    public final TextView mTitleTv;
    public final TextView mConfirmTv;
    private final LinearLayout list;
    private final int type;
    private final List<MultiItemData> items = new ArrayList<>();
    private MultiItemFilter listener;
    private int selectedIndex = -1;

    /** @param type what is chosen (e.g. channel, quality, speed); handed to the listener */
    public MultiItemDialog(@NonNull Context context, int type) {
        super(context);
        this.type = type;
        setContentView(R.layout.dialog_multi_item);
        mTitleTv = findViewById(R.id.multi_item_title_tv);
        mConfirmTv = findViewById(R.id.multi_item_confirm_tv);
        list = findViewById(R.id.multi_item_list_ll);
        mConfirmTv.setOnClickListener(v -> dismiss());
    }

    public void setOnItemSelectedListener(MultiItemFilter listener) {
        this.listener = listener;
    }

    /** Shows the dialog across the bottom of the screen. */
    public void initStyle() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setItems(List<MultiItemData> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        if (selectedIndex >= items.size()) {
            selectedIndex = -1;
        }
        showItems();
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        showItems();
    }

    /** Marks the item of this value. */
    public void setSelectedValue(int value) {
        selectedIndex = -1;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getValue() == value) {
                selectedIndex = i;
                break;
            }
        }
        showItems();
    }

    private void showItems() {
        list.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            MultiItemData item = items.get(i);
            TextView row = new TextView(getContext());
            row.setText(item.getTitle());
            row.setPadding(24, 24, 24, 24);
            boolean selected = i == selectedIndex;
            row.setSelected(selected);
            int icon = selected ? item.getSelectedImgResId() : item.getUnselectedImgResId();
            row.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
            row.setTextColor(getContext().getResources().getColor(selected
                    ? R.color.x35_play_date_selected : R.color.x35_play_date_normal));
            final int index = i;
            row.setOnClickListener(v -> onItemClicked(index));
            list.addView(row);
        }
    }

    private void onItemClicked(int index) {
        selectedIndex = index;
        showItems();
        if (listener != null && listener.accept(type, items.get(index), index)) {
            dismiss();
        }
    }
}
