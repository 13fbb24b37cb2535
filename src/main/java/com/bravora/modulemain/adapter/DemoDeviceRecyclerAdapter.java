/*
 * Shows one row per demo camera, with its preview picture loaded through Glide, its description
 * and its play count. setData replaces the adapter's own copy of the demos and redraws every row.
 * updateItem redraws only the row of one demo, found with equals. A tap reports the demo bound to
 * the row together with its position at tap time.
 */
package com.bravora.modulemain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravora.modulemain.R;
import com.bumptech.glide.Glide;
import com.dalvafen.http.pojo.device.DemosInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the demo centre: one demo camera each, with its picture, description and how often it
 * was played; a tap hands the demo to the listener.
 */
public class DemoDeviceRecyclerAdapter extends RecyclerView.Adapter<DemoDeviceRecyclerAdapter.DemoHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, DemosInfo info, int position);
    }

    private final Context context;
    /**
     * The adapter's own list. getData returns it live, not as a copy.
     */
    private final List<DemosInfo> data = new ArrayList<>();
    private OnItemClickListener listener;

    public DemoDeviceRecyclerAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** Shows the demos; null shows none. */
    public void setData(List<DemosInfo> demos) {
        data.clear();
        if (demos != null) {
            data.addAll(demos);
        }
        // Every row is redrawn because the whole list may have changed.
        notifyDataSetChanged();
    }

    public List<DemosInfo> getData() {
        return data;
    }

    /** Redraws the row of a demo (its play count changed). */
    public void updateItem(DemosInfo info) {
        // indexOf uses equals and finds the first match only. A demo that is not in the list
        // leaves every row as it is.
        int index = data.indexOf(info);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    @NonNull
    @Override
    public DemoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DemoHolder(LayoutInflater.from(context).inflate(R.layout.main_item_demo_device, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DemoHolder holder, int position) {
        DemosInfo info = data.get(position);
        holder.title.setText(info.getDesc());
        // The play count is shown as a plain decimal number.
        holder.count.setText(String.valueOf(info.getPlaycount()));
        Glide.with(context).load(info.getPreviewUrl()).placeholder(R.drawable.home_placeholder).into(holder.preview);
        // The click captures the demo bound here, so the position passed on comes from the holder
        // at tap time.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(v, info, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class DemoHolder extends RecyclerView.ViewHolder {
        final ImageView preview;
        final TextView title;
        final TextView count;

        DemoHolder(View itemView) {
            super(itemView);
            preview = itemView.findViewById(R.id.demo_item_preview_iv);
            title = itemView.findViewById(R.id.demo_item_title_tv);
            count = itemView.findViewById(R.id.demo_item_play_count_tv);
        }
    }
}
