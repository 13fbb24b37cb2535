/*
 * Turns a list of hour groups into rows of tappable record entries, rebuilding each row's text
 * views on every bind from that group's records. setData keeps the list it is given rather than a
 * copy, and getData returns that same list, so records changed in place show once setData or
 * setSelectable redraws the rows. The click lambda reads the selectable flag at tap time, and a
 * downloaded entry reaches the listener even while choosing is off.
 */
package com.bravora.modulemain.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravora.modulemain.pojo.RecordItemInfoV3;
import com.bravora.modulemain.pojo.VideoDownloadGroupInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The video download list: one row an hour of the day (a group), holding that hour's records as
 * tappable entries that show their time span, whether they are chosen (with their place in the
 * download queue), their progress and whether they are saved. While a download runs the entries
 * cannot be chosen.
 */
public class VideoDownloadRecyclerAdapter extends RecyclerView.Adapter<VideoDownloadRecyclerAdapter.GroupHolder> {

    /** Hears a tap on a record: its group (row) and its place in the group. */
    public interface OnItemClickListener {
        void onItemClick(View view, int groupPosition, int childPosition);
    }

    private final Context context;
    /**
     * Never null: setData swaps a null argument for an empty list, so getItemCount and
     * onBindViewHolder need no null check.
     */
    private List<VideoDownloadGroupInfo> data = new ArrayList<>();
    private OnItemClickListener listener;
    private boolean selectable = true;

    public VideoDownloadRecyclerAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<VideoDownloadGroupInfo> data) {
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    public List<VideoDownloadGroupInfo> getData() {
        return data;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        notifyDataSetChanged();
    }

    public boolean isSelectable() {
        return selectable;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public GroupHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new GroupHolder(row);
    }

    @Override
    public void onBindViewHolder(@NonNull GroupHolder holder, int position) {
        LinearLayout row = (LinearLayout) holder.itemView;
        // A recycled row still holds the entries of the group it showed before, so they are
        // removed before this group's are added.
        row.removeAllViews();
        List<RecordItemInfoV3> items = data.get(position).getListInfo();
        // GMT shows the seconds with no zone shift, so a start of 3600 and an end of 3900 read
        // 01:00:00 - 01:05:00; Locale.US fixes the digits.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        for (int i = 0; i < items.size(); i++) {
            RecordItemInfoV3 item = items.get(i);
            TextView entry = new TextView(context);
            // The times are seconds; 1000L makes the product a long, so large second counts cannot
            // overflow int.
            StringBuilder text = new StringBuilder()
                    .append(format.format(new Date(item.getStartTime() * 1000L)))
                    .append(" - ")
                    .append(format.format(new Date(item.getEndTime() * 1000L)));
            // A saved entry shows only the check mark. Otherwise a chosen entry shows its queue
            // place, plus its percent once that is above 0: index 2 at 45 gives "  #2  45%".
            if (item.isDownloaded()) {
                text.append("  ✓");
            } else if (item.isSelected()) {
                text.append("  #").append(item.getDownloadIndex());
                if (item.getDownloadProcess() > 0) {
                    text.append("  ").append(item.getDownloadProcess()).append('%');
                }
            }
            entry.setText(text);
            entry.setTextColor(item.isSelected() ? Color.rgb(0x1e, 0x6f, 0xd9) : Color.DKGRAY);
            entry.setPadding(24, 16, 24, 16);
            // A final copy of i for the lambda. The group's position is instead read from the
            // holder at tap time, so it follows moves made after binding.
            int child = i;
            entry.setOnClickListener(v -> {
                if (listener != null && (selectable || item.isDownloaded())) {
                    listener.onItemClick(v, holder.getAdapterPosition(), child);
                }
            });
            row.addView(entry);
        }
    }

    static class GroupHolder extends RecyclerView.ViewHolder {
        GroupHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
