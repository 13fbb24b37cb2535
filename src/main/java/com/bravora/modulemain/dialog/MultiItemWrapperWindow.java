/*
 * Keeps its own copy of the choices, and an inner adapter binds each one into a row inflated from
 * a layout. Some setters only store a look value, while the selection and sizing setters also ask
 * the adapter to rebind. A tap goes through onItemClick, which marks the choice when checkable and
 * then asks the filter, passing the mode given at construction. The root frame stacks the list, a
 * spinner and a "--" text, and showContent, showLoading and showEmpty each leave exactly one of
 * them visible.
 */
package com.bravora.modulemain.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravora.modulemain.R;
import com.bravora.modulemain.event.MultiItemFilter;
import com.bravora.modulemain.pojo.MultiItemData;

import java.util.ArrayList;
import java.util.List;

/**
 * The pop-up choice list of the live and alarm screens (stream, channel, split mode ...): it
 * lists {@link MultiItemData} choices as a list or a grid beside an anchor view, marks the
 * selected value when checkable, and tells the screen's filter which choice was tapped; the
 * window closes unless the filter returns true. It can also show a loading or empty state.
 */
public class MultiItemWrapperWindow extends PopupWindow {

    private final Context context;
    /**
     * Handed back unchanged to the filter as the first argument of each tap.
     */
    private final int mode;
    private final FrameLayout root;
    private final RecyclerView list;
    private final ProgressBar loading;
    private final TextView empty;
    private final ItemAdapter adapter = new ItemAdapter();
    /**
     * The window's own copy of the choices; adapter positions index straight into it.
     */
    private final List<MultiItemData> items = new ArrayList<>();
    /**
     * May stay null; a tap then always closes the window.
     */
    private MultiItemFilter listener;
    private boolean checkable;
    private boolean showIcon = true;
    /**
     * Null until setSelectedValue is called, and while null no row is marked, even when checkable.
     */
    private Integer selectedValue;
    /**
     * Added to the offsets given to showAtAnchor; showBesideAnchor does not read these two fields.
     */
    private int verticalOffset;
    private int horizontalOffset;
    /** Item look set by the channel list: corner radius, background, selected background, text colour (0: plain). */
    private float itemRadius;
    private int itemColor;
    private int itemSelectedColor;
    private int itemTextColor;
    /** Text size (px) and least height (px) of an item, and centred text; 0 / false: the layout's own. */
    private int itemTextSize;
    private int itemHeight;
    private boolean centered;

    public MultiItemWrapperWindow(Context context, int mode) {
        this(context, mode, false);
    }

    public MultiItemWrapperWindow(Context context, int mode, boolean grid) {
        super(context);
        this.context = context;
        this.mode = mode;
        root = new FrameLayout(context);
        list = new RecyclerView(context);
        list.setAdapter(adapter);
        root.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        loading = new ProgressBar(context);
        root.addView(loading, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        empty = new TextView(context);
        empty.setText("--");
        empty.setTextColor(Color.WHITE);
        root.addView(empty, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Sets a layout manager here so the list can lay out before any caller picks its own: one
        // column, or four columns when grid is true.
        setGridLayout(grid, 4);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Alpha 0xCC over black gives a mostly opaque dark backdrop.
        setBackgroundDrawable(new ColorDrawable(Color.argb(0xCC, 0, 0, 0)));
        setOutsideTouchable(true);
        // Focusable lets the window take focus, so a back press or a touch outside dismisses it.
        setFocusable(true);
        // Starts with only the list visible, which hides the spinner and the "--" text added
        // above.
        showContent();
    }

    public void setItems(List<MultiItemData> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        adapter.notifyDataSetChanged();
        // A null or empty list shows the "--" text instead of the list; for example,
        // setItems(null) clears the old choices and calls showEmpty.
        if (items.isEmpty()) {
            showEmpty();
        } else {
            showContent();
        }
    }

    public void setItemClickListener(MultiItemFilter listener) {
        this.listener = listener;
    }

    /** Whether the selected value is marked. */
    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
        adapter.notifyDataSetChanged();
    }

    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
        adapter.notifyDataSetChanged();
    }

    /** The value of the choice marked as selected. */
    public void setSelectedValue(int value) {
        selectedValue = value;
        adapter.notifyDataSetChanged();
    }

    /** Lists the choices in a grid of columns columns (true) or in one column (false). */
    public void setGridLayout(boolean grid, int columns) {
        // Columns below 1 become 1, so setGridLayout(true, 0) gives a single-column grid. Each
        // call replaces the previous manager.
        list.setLayoutManager(grid ? new GridLayoutManager(context, Math.max(1, columns))
                : new LinearLayoutManager(context));
    }

    public void setWindowWidth(int width) {
        setWidth(width);
    }

    public void setListMinWidth(int minWidth) {
        list.setMinimumWidth(minWidth);
    }

    public void setVerticalOffset(int offset) {
        verticalOffset = offset;
    }

    public void setHorizontalOffset(int offset) {
        horizontalOffset = offset;
    }

    public void setPopupBackground(Drawable background) {
        setBackgroundDrawable(background);
    }

    /** Shows the window below anchor, moved by the given offsets plus the set ones. */
    public void showAtAnchor(View anchor, int xOffset, int yOffset) {
        // For example, xOffset 10 with a set horizontal offset of 5 moves the window 15 px from
        // where showAsDropDown alone would put it.
        showAsDropDown(anchor, xOffset + horizontalOffset, yOffset + verticalOffset);
    }

    /**
     * Shows the window beside anchor: after its end edge (or before its start edge when not
     * after), moved by the offsets. The last flag is the screen's decoder kind, which the
     * placement does not use.
     */
    public void showBesideAnchor(View anchor, int xOffset, int yOffset, boolean after, boolean hardwareDecode) {
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // Measures the root with no limits so its width is known before it is shown; the branch
        // that places it before the anchor needs this width.
        root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Both branches move xOffset away from the anchor. For an anchor at x 300 with width 100
        // and xOffset 8, the after case gives 408; the before case, with a measured width of 200,
        // gives 300 - 200 - 8 = 92.
        int x = after ? location[0] + anchor.getWidth() + xOffset : location[0] - root.getMeasuredWidth() - xOffset;
        // NO_GRAVITY makes x and y the window's top-left corner; y is the anchor's top plus
        // yOffset, so the window starts level with the anchor.
        showAtLocation(anchor, Gravity.NO_GRAVITY, x, location[1] + yOffset);
    }

    public void setListPadding(int left, int top, int right, int bottom) {
        list.setPadding(left, top, right, bottom);
    }

    public void setItemRadius(float radius) {
        itemRadius = radius;
    }

    /**
     * The colour and radius setters only store their value and apply to rows bound at the next
     * rebind, such as the one setItems or setCheckable triggers.
     */
    public void setItemColor(int backgroundColor) {
        itemColor = backgroundColor;
    }

    public void setItemSelectedColor(int selectedBackgroundColor) {
        itemSelectedColor = selectedBackgroundColor;
    }

    public void setItemTextColor(int textColor) {
        itemTextColor = textColor;
    }

    public void setTextSize(int px) {
        itemTextSize = px;
        adapter.notifyDataSetChanged();
    }

    public void setItemHeight(int px) {
        itemHeight = px;
        adapter.notifyDataSetChanged();
    }

    /** Centres each item's text. */
    public void alignCenter() {
        // No call turns centring off again once it is on.
        centered = true;
        adapter.notifyDataSetChanged();
    }

    public void showContent() {
        list.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
        empty.setVisibility(View.GONE);
    }

    public void showLoading() {
        list.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
        empty.setVisibility(View.GONE);
    }

    public void showEmpty() {
        list.setVisibility(View.GONE);
        loading.setVisibility(View.GONE);
        empty.setVisibility(View.VISIBLE);
    }

    private void onItemClick(int position) {
        MultiItemData data = items.get(position);
        if (checkable) {
            // The selected value is updated before the filter runs, so a window the filter keeps
            // open already shows the new mark.
            setSelectedValue(data.getValue());
        }
        // A null listener or a false answer closes the window; only true keeps it open.
        boolean keepOpen = listener != null && listener.accept(mode, data, position);
        if (!keepOpen) {
            dismiss();
        }
    }

    private class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_multi_item_window, parent, false);
            RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
            };
            view.setOnClickListener(v -> {
                // NO_POSITION comes back for a holder whose item is gone or whose position is not
                // yet known after a data change; such taps are dropped.
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    onItemClick(position);
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            MultiItemData data = items.get(position);
            // A row is marked only when the window is checkable, a value has been set, and that
            // value equals the choice's value.
            boolean selected = checkable && selectedValue != null && selectedValue == data.getValue();
            TextView title = holder.itemView.findViewById(R.id.multi_item_title_tv);
            ImageView icon = holder.itemView.findViewById(R.id.multi_item_icon_iv);
            title.setText(data.getTitle());
            if (itemTextSize > 0) {
                title.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, itemTextSize);
            }
            if (itemHeight > 0) {
                holder.itemView.setMinimumHeight(itemHeight);
            }
            if (centered) {
                title.setGravity(android.view.Gravity.CENTER);
            }
            title.setSelected(selected);
            // Marked text takes a fixed blue; other rows take the set colour, or white when that
            // colour is 0.
            title.setTextColor(selected ? Color.rgb(0x1E, 0x88, 0xE5) : itemTextColor != 0 ? itemTextColor : Color.WHITE);
            // A background is drawn only if either colour is set. A marked row with no selected
            // colour falls back to itemColor.
            if (itemColor != 0 || itemSelectedColor != 0) {
                GradientDrawable background = new GradientDrawable();
                background.setCornerRadius(itemRadius);
                background.setColor(selected && itemSelectedColor != 0 ? itemSelectedColor : itemColor);
                holder.itemView.setBackground(background);
            }
            // Uses the selected image only when the row is marked and that image is non-zero;
            // otherwise it uses the unselected one.
            int iconRes = selected && data.getSelectedImgResId() != 0 ? data.getSelectedImgResId() : data.getUnselectedImgResId();
            // The icon is hidden when icons are off or the chosen resource is 0, but its image is
            // still set while it is hidden.
            icon.setVisibility(showIcon && iconRes != 0 ? View.VISIBLE : View.GONE);
            if (iconRes != 0) {
                icon.setImageResource(iconRes);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
