/*
 * Shows a list of ChangingHomeItemInfo as rows, each with the item's title, a progress bar and a
 * result label, and reports row taps to one optional listener. The adapter owns the list: setData
 * copies the given items into it, getData hands out that live list, and refreshItem redraws one
 * row found by equality. Binding reads the item at that moment, so a changed item shows its new
 * progress or result only once its row is redrawn.
 */
package com.bravora.modulemain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravora.modulemain.R;
import com.bravora.modulemain.pojo.ChangingHomeItemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the home/away screen: one device each, with how far its change has come (progress)
 * and whether it succeeded or failed.
 */
public class ChangingHomeRecyclerAdapter extends RecyclerView.Adapter<ChangingHomeRecyclerAdapter.HomeHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, ChangingHomeItemInfo item, int position);
    }

    private final Context context;
    /**
     * Never null. setData replaces its contents in place, so a reference returned by getData stays
     * valid.
     */
    private final List<ChangingHomeItemInfo> data = new ArrayList<>();
    private OnItemClickListener listener;

    public ChangingHomeRecyclerAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the items rather than keeping the caller's list; null empties it. No notify call is
     * made here, so the shown rows change only after the caller notifies the adapter.
     */
    public void setData(List<ChangingHomeItemInfo> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
    }

    /**
     * This is the live list, not a copy. Changes made through it show up on the next bind or
     * notify.
     */
    public List<ChangingHomeItemInfo> getData() {
        return data;
    }

    /** Redraws the row of an item. */
    public void refreshItem(ChangingHomeItemInfo item) {
        // indexOf matches by equals and takes the first match. An item not in the list is ignored.
        int index = data.indexOf(item);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    @NonNull
    @Override
    public HomeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HomeHolder(LayoutInflater.from(context).inflate(R.layout.main_item_changing_home, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull HomeHolder holder, int position) {
        ChangingHomeItemInfo item = data.get(position);
        holder.title.setText(item.getTitle());
        holder.progress.setProgress(item.getProgress());
        ChangingHomeItemInfo.Procedure procedure = item.getProcedure();
        // Any other procedure, including null, clears the label. Without that, a reused holder
        // would keep the previous row's text.
        if (procedure == ChangingHomeItemInfo.Procedure.Success) {
            holder.state.setText(R.string.home_change_success);
        } else if (procedure == ChangingHomeItemInfo.Procedure.Fail) {
            holder.state.setText(R.string.home_change_failed);
        } else {
            holder.state.setText(null);
        }
        // The listener is read at tap time, so one set after binding still gets the tap.
        // getAdapterPosition gives the row's current position after shifts, and -1 if the row has
        // been removed.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(v, item, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Caches the row's three views so binding does not search the layout again.
     */
    static class HomeHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final ProgressBar progress;
        final TextView state;

        HomeHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.home_item_title_tv);
            progress = itemView.findViewById(R.id.home_item_progress_pb);
            state = itemView.findViewById(R.id.home_item_state_tv);
        }
    }
}
