/*
 * Shows a copy of a download queue as rows built in code. Each row has a check box and a text with
 * the record's start time in GMT and its download percentage. Checking or unchecking a box stores
 * the state on the record and passes the row's position to one optional listener.
 */
package com.bravora.modulemain.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravora.modulemain.pojo.RecordItemInfoV3;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The download queue: one row a queued record with its time span and progress, and a check box
 * that marks it for removal from the queue. The first row is the record downloading.
 */
public class VideoDownloadProgressAdapter extends RecyclerView.Adapter<VideoDownloadProgressAdapter.Holder> {

    /** Hears a row's check box change; the record's checked flag is already set. */
    public interface OnItemCheckListener {
        void onItemCheckChanged(android.view.View view, int position);
    }

    private final Context context;
    /**
     * setData replaces this with a new copy each time. The records inside are the caller's own
     * objects, so setting their checked flag changes the caller's records too.
     */
    private List<RecordItemInfoV3> data = new ArrayList<>();
    private OnItemCheckListener listener;

    public VideoDownloadProgressAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemCheckListener(OnItemCheckListener listener) {
        this.listener = listener;
    }

    /** Shows a copy of the queue; the download screen takes its records off its own list. */
    public void setData(List<RecordItemInfoV3> data) {
        this.data = data == null ? new ArrayList<>() : new ArrayList<>(data);
        notifyDataSetChanged();
    }

    public List<RecordItemInfoV3> getData() {
        return data;
    }

    public void removeItem(int position) {
        data.remove(position);
        notifyItemRemoved(position);
    }

    public void removeItems(List<RecordItemInfoV3> items) {
        // Each element equal to one in the argument is removed. A full refresh follows, since the
        // removed rows need not be adjacent.
        data.removeAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // The padding values are raw pixels, not dp, so the row's spacing changes with screen
        // density.
        row.setPadding(24, 16, 24, 16);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        CheckBox check = new CheckBox(context);
        TextView text = new TextView(context);
        text.setTextColor(Color.DKGRAY);
        row.addView(check);
        row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return new Holder(row, check, text);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        RecordItemInfoV3 item = data.get(position);
        // The GMT zone makes the shown time independent of the device's zone. A start time of 0
        // shows "1970-01-01 00:00:00" followed by the percentage.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        // The start time is in seconds and is multiplied by 1000 for Date's milliseconds. The long
        // literal keeps large values from overflowing int.
        holder.text.setText(format.format(new Date(item.getStartTime() * 1000L)) + "  "
                + item.getDownloadProcess() + "%");
        // The old listener is removed first. Otherwise setChecked on a recycled holder would run
        // the lambda left from its previous record, changing that record's flag and reporting it
        // to the listener.
        holder.check.setOnCheckedChangeListener(null);
        holder.check.setChecked(item.isChecked());
        // The lambda captures this bind's record. Rebinding the holder replaces it, so later taps
        // change only the record currently shown.
        holder.check.setOnCheckedChangeListener((button, checked) -> {
            item.setChecked(checked);
            if (listener != null) {
                listener.onItemCheckChanged(button, holder.getAdapterPosition());
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final CheckBox check;
        final TextView text;

        Holder(@NonNull LinearLayout row, CheckBox check, TextView text) {
            super(row);
            this.check = check;
            this.text = text;
        }
    }
}
