/*
 * Lists recording lengths in seconds and keeps the selection in each item's own selected flag.
 * setData keeps the caller's list itself, not a copy, and does not redraw. Binding formats the
 * length with a string resource and shows the check icon only on selected items. A tap makes the
 * tapped item the only selected one, redraws every row and reports the length and position.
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

import java.util.ArrayList;
import java.util.List;

/**
 * The recording lengths a light alarm may take (in seconds), one row each: a tap selects that row
 * alone and tells the listener.
 */
public class DeviceSettingLaRecDurationAdapter extends RecyclerView.Adapter<DeviceSettingLaRecDurationAdapter.Holder> {

    /**
     * Hears the length chosen and its row.
     */
    public interface DurationSelectListener {
        /**
         * position is the tapped row's adapter position at tap time.
         */
        void onDurationSelected(int duration, int position);
    }

    /**
     * One length and whether it is the chosen one.
     */
    public static class RecDurationItem {
        private int duration;
        private boolean selected;

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    private final Context context;
    /**
     * After setData this is the caller's own list, so changes the caller makes to it show at the
     * next redraw.
     */
    private List<RecDurationItem> data = new ArrayList<>();
    private DurationSelectListener listener;

    public DeviceSettingLaRecDurationAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<RecDurationItem> data) {
        this.data = data;
    }

    public void setDurationSelectListener(DurationSelectListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_rec_duration, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        RecDurationItem item = data.get(position);
        // The length fills the argument of the string resource, for example 30 for a 30-second
        // row.
        holder.duration.setText(context.getString(R.string.rec_duration_seconds, item.getDuration()));
        // INVISIBLE keeps the icon's space, so the text does not shift between selected and
        // unselected rows.
        holder.check.setVisibility(item.isSelected() ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            // For example, with three rows and a tap on row 1, the flags become false, true,
            // false. This leaves exactly one row selected even if several were selected before.
            for (int i = 0; i < data.size(); i++) {
                data.get(i).setSelected(i == pos);
            }
            // Every row is redrawn so that the row selected before loses its check.
            notifyDataSetChanged();
            if (listener != null) {
                listener.onDurationSelected(data.get(pos).getDuration(), pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView duration;
        final ImageView check;

        Holder(View itemView) {
            super(itemView);
            duration = itemView.findViewById(R.id.rec_duration_tv);
            check = itemView.findViewById(R.id.rec_duration_check_iv);
        }
    }
}
