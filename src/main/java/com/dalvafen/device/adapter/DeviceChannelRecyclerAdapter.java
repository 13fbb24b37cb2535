/*
 * Shows a list of channel strings in a RecyclerView and marks the row at selectedPosition with an
 * image. Callers load rows with setItems, which copies the strings into the adapter's own list and
 * redraws every row. setSelectedPosition only stores the index, so the caller must trigger a
 * redraw to move the mark. A click on a row reports that row's string to the listener, not its
 * position.
 */
package com.dalvafen.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvafen.device.R;

import java.util.ArrayList;
import java.util.List;

public class DeviceChannelRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context context;
    /**
     * Defaults to 0, so the first row is marked until a caller sets another index.
     */
    protected int selectedPosition;
    protected List<String> items;
    private ChannelSelectListener listener;

    public DeviceChannelRecyclerAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public ChannelItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // With a null parent, the layout_* attributes on the row's root view are not applied.
        View contentView = LayoutInflater.from(context).inflate(R.layout.L1, null);
        return new ChannelItemHolder(contentView);
    }

    public boolean setItems(List<String> items) {
        if (items != null) {
            // The adapter copies the strings, so later changes to the caller's list don't reach
            // it; a null list leaves the rows unchanged and returns false.
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
            return true;
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setListener(ChannelSelectListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int newIndex) {
        this.selectedPosition = newIndex;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int index) {
        ChannelItemHolder holder = (ChannelItemHolder) viewHolder;
        holder.contentTv.setText(items.get(index));
        // Example: with selectedPosition 2, only row 2 shows the image. Every other row clears it,
        // because a recycled holder may still show it from an earlier bind.
        if (index == selectedPosition) {
            holder.imgIv.setImageResource(R.mipmap.F0);
        } else {
            holder.imgIv.setImageBitmap(null);
        }
    }

    public class ChannelItemHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.f1)
        TextView contentTv;
        @BindView(R.id.Q3)
        ImageView imgIv;

        public ChannelItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.g4)
        public void onItemClicked(View view) {
            int index = getAdapterPosition();
            // getAdapterPosition returns -1 while the holder is detached or its position is
            // pending, so this check drops such clicks and any stale index.
            if (index >= 0 && index < items.size()) {
                if (listener != null) {
                    listener.onChannelSelected(items.get(index));
                }
            }
        }
    }

    public interface ChannelSelectListener {
        void onChannelSelected(String channelId);
    }
}
