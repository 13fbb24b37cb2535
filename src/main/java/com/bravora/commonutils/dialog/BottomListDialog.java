/*
 * Shows a full-width dialog anchored to the bottom of the screen that lists ItemInfo entries for
 * single choice (mode 0) or multiple choice (any other mode). Items and mode come from setItems,
 * which may be called before or after the view exists. The adapter turns the items' selected flags
 * into a list of positions and keeps the flags and that list in step on every tap. Confirming
 * passes the show tag and that position list to OnConfirmListener and dismisses the dialog;
 * cancelling only dismisses it.
 */
package com.bravora.commonutils.dialog;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravora.commonutils.R;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulesrc.StringResourceIds;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部列表弹窗：支持单选/多选列表展示。
 */
public class BottomListDialog extends DialogFragment implements View.OnClickListener {

    //对话框视图
    private View rootView;
    //标题
    private String title;
    //标题视图控件
    private TextView titleView;
    //文本视图控件
    private TextView contentView;
    //取消按钮
    private TextView cancelView;
    //确认按钮
    private Button confirmButton;
    //列表视图控件
    private JARecyclerView recyclerView;
    //列表适配器
    private ItemAdapter adapter;

    //确认回调
    private OnConfirmListener confirmListener;
    //显示时传入的 tag
    private String tag;
    //数据项
    private List<ItemInfo> items;
    //选择类型 （0 单选，1 多选）
    private int selectionMode;

    /**
     * Guarantees a non-null list before the adapter reads items.size(), for dialogs shown without
     * a call to setItems.
     */
    private void ensureItems() {
        if (items == null)
            items = new ArrayList<>();
    }

    private void initViews() {
        titleView = rootView.findViewById(R.id.U);
        contentView = rootView.findViewById(R.id.h0);
        cancelView = rootView.findViewById(R.id.q0);
        recyclerView = rootView.findViewById(R.id.g0);
        confirmButton = rootView.findViewById(R.id.e);

        contentView.setText(StringResourceIds.M);
        cancelView.setText(StringResourceIds.M);
        confirmButton.setText(StringResourceIds.f);

        cancelView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // An empty title leaves the layout's own text in place; setTitle covers titles given after
        // the view exists.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The adapter is created after ensureItems so the initial sync can read items; that sync
        // seeds the selected positions from flags set before showing.
        adapter = new ItemAdapter();
        adapter.syncSelectedPositions();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new ItemDecoration());
    }

    /**
     * 设置标题。
     */
    public void setTitle(String title) {
        this.title = title;
        // Before onCreateView the view is null, so the title is only stored here and applied later
        // in initViews.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.e) {
            if (confirmListener != null && adapter != null) {
                // The listener receives the adapter's own live list, not a copy, and the dialog is
                // dismissed whether or not a listener or adapter exists.
                confirmListener.onConfirm(tag, adapter.getSelectedPositions());
            }
            dismiss();

        } else if (vId == R.id.q0) {
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Window animations are set through the dialog's window, which the DialogFragment has
        // already created by the time this callback runs.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.c;
        rootView = inflater.inflate(R.layout.o, container, false);
        ensureItems();
        initViews();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // Applied on every start: pins the window to the bottom edge at full screen width and
        // swaps the default window background for a transparent one.
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * 设置确认回调。
     */
    public void setOnConfirmListener(OnConfirmListener listener) {
        confirmListener = listener;
    }

    /**
     * 确认回调接口。
     */
    public interface OnConfirmListener {
        void onConfirm(String tag, List<Integer> selectedPositions);
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            // The tag is kept so onConfirm can tell dialogs apart, and removing this fragment
            // first keeps a repeated show from adding it twice. Any exception, such as committing
            // after the host has saved its state, is printed and swallowed, so the dialog simply
            // does not appear.
            this.tag = tag;
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置列表项。
     */
    public void setItems(List<ItemInfo> items, int selectionMode) {
        // A null or empty list is ignored entirely, which keeps the previous items and selection
        // mode. Otherwise the elements are copied into the dialog's own list, but the ItemInfo
        // objects themselves are shared, and taps change their selected flags.
        if (items != null && !items.isEmpty()) {
            this.selectionMode = selectionMode;
            if (this.items == null) {
                this.items = new ArrayList<>();
            } else {
                this.items.clear();
            }
            this.items.addAll(items);

            if (adapter != null) {
                // Positions are rebuilt from the flags before rebinding; otherwise positions from
                // the old list would linger.
                adapter.syncSelectedPositions();
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 列表适配器：负责绑定数据与处理单选/多选逻辑。
     */
    private class ItemAdapter extends RecyclerView.Adapter<ItemViewHolder> implements View.OnClickListener {

        /**
         * Indices into items of the selected entries, in the order they were selected or found.
         */
        private List<Integer> selectedPositions = new ArrayList<>();

        public List<Integer> getSelectedPositions() {
            return selectedPositions;
        }

        /**
         * Clears the list and refills it from the items' selected flags; for example, flags false,
         * true, false, true give [1, 3].
         */
        private void syncSelectedPositions() {
            selectedPositions.clear();
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).isSelected()) {
                    selectedPositions.add(i);
                }
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            ItemInfo item = items.get(position);
            // The position stored as the row's tag is how onClick finds the tapped item.
            holder.itemLayout.setTag(position);
            holder.itemLayout.setOnClickListener(this);
            // Mode 0 uses one icon pair and other modes use another. Selected icons are tinted
            // with a color resource, and unselected ones have the filter cleared so a recycled row
            // does not keep an old tint.
            if (selectionMode == 0) {
                if (item.isSelected()) {
                    holder.checkIcon.setImageResource(R.mipmap.I);
                    holder.checkIcon.setColorFilter(getContext().getResources().getColor(R.color.e));
                } else {
                    holder.checkIcon.setImageResource(R.mipmap.J);
                    holder.checkIcon.clearColorFilter();
                }
            } else {
                if (item.isSelected()) {
                    holder.checkIcon.setImageResource(R.mipmap.C);
                    holder.checkIcon.setColorFilter(getContext().getResources().getColor(R.color.e));
                } else {
                    holder.checkIcon.setImageResource(R.mipmap.D);
                    holder.checkIcon.clearColorFilter();
                }
            }

            // Adds any selected item missing from the list without duplicating one already
            // present.
            if (item.isSelected()) {
                if (!selectedPositions.contains(position)) {
                    selectedPositions.add(position);
                }
            }

            holder.labelView.setText(item.getText());
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ItemViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.h, parent, false));
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        /**
         * Tapping the only selected row deselects it only in multi mode, so in single mode a last
         * remaining choice cannot be removed by tapping. With several rows selected, a tap removes
         * the tapped row. Tapping an unselected row adds it, and in mode 0 the others are cleared
         * first. For example, mode 0 with [2] and a tap on 4 gives [4]; mode 1 with [1, 3] and a
         * tap on 3 gives [1].
         */
        @Override
        public void onClick(View v) {
            Object tagObj = v.getTag();
            if (tagObj != null) {
                boolean change = false;
                if (selectedPositions.contains((Integer) tagObj)) {
                    if (selectedPositions.size() == 1) {
                        if (selectionMode == 1) {
                            change = true;
                            // The Integer cast makes remove drop the matching value; remove(int)
                            // would drop by index instead.
                            selectedPositions.remove((Integer) tagObj);
                        }
                    } else {
                        change = true;
                        selectedPositions.remove((Integer) tagObj);
                    }
                } else {
                    change = true;
                    if (selectionMode == 0) {
                        selectedPositions.clear();
                    }
                    selectedPositions.add((Integer) tagObj);
                }

                // When a single-mode tap hits the only selected row, no flag changes and nothing
                // is rebound.
                if (change) {
                    // 同步 items 的选择状态。
                    for (int i = 0; i < items.size(); i++) {
                        if (selectedPositions.contains(i)) {
                            items.get(i).setSelected(true);
                        } else {
                            items.get(i).setSelected(false);
                        }
                    }
                    // A full rebind refreshes every row's icon, because more than one row can
                    // change at once.
                    notifyDataSetChanged();
                }
            }
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {

        private ConstraintLayout itemLayout;
        private TextView labelView;
        private ImageView checkIcon;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.f0);
            labelView = itemView.findViewById(R.id.e0);
            checkIcon = itemView.findViewById(R.id.c0);
        }
    }

    /**
     * 列表项数据模型。
     */
    public static class ItemInfo {
        // 是否被选中
        private boolean selected;
        // 文本
        private String text;
        // 类型
        private int type;

        public String getText() {
            return text;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getType() {
            return type;
        }

        @Override
        public String toString() {
            return "ItemInfo{" +
                    "mSelected=" + selected +
                    ", mText='" + text +
                    ", mType=" + type +
                    '}';
        }
    }

    private class ItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Field initializers run before the constructor body, so the stroke width set below
         * already uses this pixel size.
         */
        private int dividerHeight = getContext().getResources().getDimensionPixelSize(R.dimen.a);
        private Paint dividerPaint;

        private ItemDecoration() {
            dividerPaint = new Paint();
            dividerPaint.setAntiAlias(true);
            dividerPaint.setStrokeWidth(dividerHeight);
            dividerPaint.setColor(getContext().getResources().getColor(R.color.j));
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.bottom = dividerHeight;
        }

        @Override
        public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.onDraw(c, parent, state);
            int childCount = parent.getChildCount();
            View child;
            int startX = parent.getPaddingLeft();
            // Lines span from the left padding to the full measured width, so the right padding is
            // not subtracted. Every visible row, the last included, gets a line centered in its
            // gap.
            int endX = parent.getMeasuredWidth();
            int startY;
            for (int i = 0; i < childCount; i++) {
                child = parent.getChildAt(i);
                startY = child.getBottom();
                c.drawLine(startX, startY + dividerHeight / 2f, endX, startY + dividerHeight / 2f, dividerPaint);
            }
        }
    }
}
