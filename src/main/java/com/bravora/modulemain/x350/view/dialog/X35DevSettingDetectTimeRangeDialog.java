/*
 * Builds a bottom sheet list in a LinearLayout: a header from the container layout, then three
 * checkable rows with title, subtitle and checkbox, then one plain row. Tapping a checkable row
 * turns its child index into a checkbox position. selectItem checks that box and unchecks the
 * rest, so the rows act as a single choice.
 */
package com.bravora.modulemain.x350.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravora.commonutils.dialog.X35BottomSheetDialog;
import com.bravora.modulemain.resid.R$id;
import com.bravora.modulemain.resid.R$layout;
import com.bravora.modulesrc.StringResourceIds;

import java.util.ArrayList;
import java.util.List;

/**
 * 侦测时间段弹窗
 */
@Deprecated
public class X35DevSettingDetectTimeRangeDialog extends X35BottomSheetDialog {

    private LinearLayout container;
    /**
     * Boxes are appended in the order the rows are built, which matches their order in the
     * container and the positions selectItem uses.
     */
    private List<CheckBox> checkBoxes;
    /**
     * Number of children ahead of the first checkable row; subtracted from a child index to get a
     * checkbox position.
     */
    private int headerCount;

    protected X35DevSettingDetectTimeRangeDialog() {
        super(null);
    }

    /**
     * 绑定相关item的点击事件
     */
    private void bindItemClick(View item) {
        item.setOnClickListener(v -> onItemClick(item, v));
    }

    private View addCheckableItem(Context context, ViewGroup parent, String title, String subtitle, int normalColor) {
        View item = inflateItem(context, R$layout.r7, parent);
        TextView titleTv = item.findViewById(R$id.xz);
        TextView subtitleTv = item.findViewById(R$id.sz);
        titleTv.setText(title);
        titleTv.setTextColor(normalColor);
        subtitleTv.setText(subtitle);
        // The row layout must contain a CheckBox with this id, or the cast fails.
        checkBoxes.add((CheckBox) item.findViewById(R$id.Fe));
        bindItemClick(item);
        return item;
    }

    private View addItem(Context context, ViewGroup parent, String title, String subtitle) {
        View item = inflateItem(context, R$layout.L7, parent);
        TextView titleTv = item.findViewById(R$id.xz);
        TextView subtitleTv = item.findViewById(R$id.sz);
        titleTv.setText(title);
        subtitleTv.setText(subtitle);
        return item;
    }

    private View inflateItem(Context context, int layoutRes, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(layoutRes, parent, false);
    }

    private void onItemClick(View item, View view) {
        // E.g. the second checkable row sits at child index 2, and 2 minus 1 header gives checkbox
        // position 1.
        int index = container.indexOfChild(item) - headerCount;
        selectItem(index);
    }

    /**
     * A position outside 0 to size minus 1, such as -1, unchecks every box.
     */
    public void selectItem(int position) {
        int size = checkBoxes.size();
        for (int i = 0; i < size; i++) {
            checkBoxes.get(i).setChecked(i == position);
        }
    }

    @Override
    protected View createView(Context context) {
        // checkBoxes must exist before the first addCheckableItem call, which appends to it.
        container = (LinearLayout) inflateItem(context, R$layout.M6, null);
        checkBoxes = new ArrayList<>();
        headerCount = 1; // 头部布局中包含一个 View

        // The first row's title uses colour 0xFF4D94FF; the other two use 0xFF2A363E.
        View normalCheckItem = addCheckableItem(context, container,
                context.getString(StringResourceIds.Nx),
                context.getString(StringResourceIds.Ox),
                0xFF4D94FF);

        View allDayCheckItem = addCheckableItem(context, container,
                context.getString(StringResourceIds.Px),
                context.getString(StringResourceIds.Qx),
                0xFF2A363E);

        View scheduleCheckItem = addCheckableItem(context, container,
                context.getString(StringResourceIds.Rx),
                context.getString(StringResourceIds.Sx),
                0xFF2A363E);

        View scheduleItem =
                addItem(context, container, context.getString(StringResourceIds.Tx), context.getString(StringResourceIds.Ux));
        scheduleItem.setOnClickListener(v -> {
        });

        // Rows were inflated without attaching, so they are inserted here right after the header
        // in the same order as checkBoxes; the plain row goes last and has no checkbox.
        int index = headerCount;
        container.addView(normalCheckItem, index++);
        container.addView(allDayCheckItem, index++);
        container.addView(scheduleCheckItem, index++);
        container.addView(scheduleItem, index);

        return container;
    }
}
