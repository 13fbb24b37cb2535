/*
 * Inflates a layout and fills its RecyclerView through an inner adapter that reads the shared data
 * list, selectedIndex and default colour; each setter changes one of these and redraws the grid. A
 * tap records the row as selected, dismisses the sheet and then tells the listener. onStart pins
 * the window to the bottom at full width and repeats the last requested scroll. The column count
 * can change later, which swaps in a new grid layout manager.
 */
package com.bravora.modulemain.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravora.modulemain.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom sheet listing channels (or channel counts) as a grid of buttons: a tap tells the
 * listener which one was chosen and closes the sheet; the bottom button closes it without a
 * choice. The title, the line under it and the bottom button are open for the screen to style.
 */
public class SelectChannelDialog extends Dialog {

    /** One button: its text, the channel it stands for and its colours (0 keeps the default). */
    public static class ChannelItem {
        private String name;
        private int channel;
        private int backgroundColor;
        private int textColor;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getChannel() {
            return channel;
        }

        public void setChannel(int channel) {
            this.channel = channel;
        }

        public int getBackgroundColor() {
            return backgroundColor;
        }

        public void setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        public int getTextColor() {
            return textColor;
        }

        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }
    }

    /** Told the chosen button: its position in the list (given twice: adapter and row index). */
    public interface OnChannelSelectListener {
        void onChannelSelected(View view, int position, ChannelItem item, int index);
    }

    public TextView mSelectTv;
    public View mSelectLine;
    public TextView mConfirmTv;
    private RecyclerView recyclerView;
    private final List<ChannelItem> data = new ArrayList<>();
    private OnChannelSelectListener listener;
    private int spanCount = 4;
    private int selectedIndex = -1;
    private int defaultTextColor;
    /**
     * Last position asked for by scrollToPosition, -1 until then; it stays set, so every start of
     * the sheet scrolls there again.
     */
    private int pendingScroll = -1;
    /**
     * Text colours a fresh button has by default, taken when a holder is created and used to undo
     * a custom colour when a recycled button is rebound.
     */
    private ColorStateList normalTextColors;

    public SelectChannelDialog(@NonNull Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_select_channel);
        mSelectTv = findViewById(R.id.select_channel_title_tv);
        mSelectLine = findViewById(R.id.select_channel_line_v);
        mConfirmTv = findViewById(R.id.select_channel_confirm_tv);
        recyclerView = findViewById(R.id.select_channel_rv);
        recyclerView.setLayoutManager(new GridLayoutManager(context, spanCount));
        // The adapter field is initialised before the constructor body runs, so it is ready to
        // attach here.
        recyclerView.setAdapter(adapter);
        mConfirmTv.setOnClickListener(v -> dismiss());
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        // The window may be null, so the layout is only applied when there is one; full width with
        // bottom gravity makes it a sheet along the screen's bottom edge.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (pendingScroll >= 0) {
            recyclerView.scrollToPosition(pendingScroll);
        }
    }

    public void setOnChannelSelectListener(OnChannelSelectListener listener) {
        this.listener = listener;
    }

    public void setData(List<ChannelItem> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        adapter.notifyDataSetChanged();
    }

    public void setSpanCount(int spanCount) {
        // A count of 0 or below becomes 1; the new count takes effect through a fresh
        // GridLayoutManager built with it.
        this.spanCount = Math.max(1, spanCount);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), this.spanCount));
    }

    /** The button shown as chosen; -1 for none. */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        adapter.notifyDataSetChanged();
    }

    public void scrollToPosition(int position) {
        // Kept so onStart can repeat the scroll when the sheet is shown, besides scrolling now.
        pendingScroll = position;
        recyclerView.scrollToPosition(position);
    }

    /** Text colour of buttons whose item sets none. */
    public void setDefaultTextColor(int color) {
        defaultTextColor = color;
        adapter.notifyDataSetChanged();
    }

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView button = new TextView(parent.getContext());
            // 44 dp in pixels, rounded: density 3.0 gives 132 px per button; the width fills its
            // column.
            int height = Math.round(44 * parent.getResources().getDisplayMetrics().density);
            button.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            button.setGravity(Gravity.CENTER);
            normalTextColors = button.getTextColors();
            RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(button) {
            };
            button.setOnClickListener(v -> {
                // The position is read at click time; a holder with no current adapter position
                // ignores the tap.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // The choice is stored and the sheet dismissed before the listener is told.
                selectedIndex = position;
                dismiss();
                if (listener != null) {
                    listener.onChannelSelected(v, position, data.get(position), position);
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ChannelItem item = data.get(position);
            TextView button = (TextView) holder.itemView;
            button.setText(item.getName());
            // The item's colour wins over the default; 0 in both sends the button back to
            // normalTextColors. Example: item 0 and default 0xFFFF0000 gives red text.
            int textColor = item.getTextColor() != 0 ? item.getTextColor() : defaultTextColor;
            if (textColor != 0) {
                button.setTextColor(textColor);
            } else {
                button.setTextColor(normalTextColors);
            }
            // A background of 0 is fully transparent, so an item without a colour shows the sheet
            // behind it.
            button.setBackgroundColor(item.getBackgroundColor());
            // The selected state lets a state-list background or colour mark the chosen button;
            // with selectedIndex -1 no button is marked.
            button.setSelected(position == selectedIndex);
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    };
}
