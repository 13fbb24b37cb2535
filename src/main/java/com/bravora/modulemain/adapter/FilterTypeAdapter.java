/*
 * Keeps its own copy of the filter choices and shows each as a plain text chip ending in a
 * multiplication sign. A tap removes that choice from the list and redraws first, then tells the
 * listener, so the listener sees the list already without it.
 */
package com.bravora.modulemain.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravora.modulemain.pojo.FilterTypeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The chips of the alarm list's active filter, one a chosen choice; tapping a chip takes it away.
 */
public class FilterTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Told which chip was tapped. */
    public interface OnItemClickListener {
        void onItemClick(int position, FilterTypeInfo item);
    }

    /**
     * Filled only by setData; the tap handler removes from it, so it shrinks as chips are tapped.
     */
    private final List<FilterTypeInfo> data = new ArrayList<>();
    private OnItemClickListener listener;

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list do not
     * show here; the whole list is redrawn.
     */
    public void setData(List<FilterTypeInfo> types) {
        data.clear();
        data.addAll(types);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy; changes made through it reach the screen only after a
     * notify call.
     */
    public List<FilterTypeInfo> getData() {
        return data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView chip = new TextView(parent.getContext());
        // 8 dp in pixels, e.g. 16 px at density 2; the vertical padding is half that.
        int pad = (int) (8 * parent.getResources().getDisplayMetrics().density);
        chip.setPadding(pad, pad / 2, pad, pad / 2);
        return new RecyclerView.ViewHolder(chip) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FilterTypeInfo item = data.get(position);
        ((TextView) holder.itemView).setText(item.getDesc() + " \u00d7");
        holder.itemView.setOnClickListener(v -> {
            // Reads the position at tap time, because the bound position goes stale once earlier
            // chips are removed.
            int at = holder.getAdapterPosition();
            // With no listener set, a tap leaves the chip in place.
            if (listener != null && at != RecyclerView.NO_POSITION) {
                FilterTypeInfo removed = data.remove(at);
                notifyItemRemoved(at);
                listener.onItemClick(at, removed);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
