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
import com.bravora.modulemain.pojo.RecordItemInfoV2;
import com.bumptech.glide.Glide;
import com.dalvafen.bussiness.device.record.RecordSegment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The row of recorded segments under the playback time bar: one picture per segment (from the
 * thumbnail folder, named by its start second) with its start time, and an empty entry at each end
 * so every segment can be scrolled to the middle line. The segment under the line is marked; a
 * tapped one goes to the listener.
 */
public class RecordThumbnailAdapterV2 extends RecyclerView.Adapter<RecordThumbnailAdapterV2.ThumbHolder> {

    /** Told the segment tapped. */
    public interface ThumbnailSelectListener {
        void onThumbnailSelected(RecordItemInfoV2 info, int index);

        /** The list was pulled past its end (asks for the records anew). */
        default void onRefresh() {
        }
    }

    private final Context context;
    private final boolean ascending;
    private final int itemWidth;
    private final int itemMargin;
    private final List<RecordItemInfoV2> items = new ArrayList<>();
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    private ThumbnailSelectListener listener;
    private int selectedIndex = -1;

    /**
     * @param ascending segments in the order given (oldest first, the latest one next to the end);
     *                  otherwise the order is turned round
     * @param scale     how much larger than the standard size the pictures are drawn
     */
    public RecordThumbnailAdapterV2(Context context, boolean ascending, float scale) {
        this.context = context;
        this.ascending = ascending;
        float density = context.getResources().getDisplayMetrics().density;
        itemWidth = Math.round(80 * density * scale);
        itemMargin = Math.round(2 * density);
    }

    public void setOnThumbnailSelectListener(ThumbnailSelectListener listener) {
        this.listener = listener;
    }

    public boolean isAscending() {
        return ascending;
    }

    /** Shows these segments (null: none); pictures are looked up in the folder when given. */
    public void setRecords(List<RecordSegment> segments, String thumbnailDir) {
        items.clear();
        selectedIndex = -1;
        if (segments != null && !segments.isEmpty()) {
            items.add(new RecordItemInfoV2(1, 0, 0, -1, null));
            for (int i = 0; i < segments.size(); i++) {
                int at = ascending ? i : segments.size() - 1 - i;
                RecordSegment segment = segments.get(at);
                String path = null;
                if (thumbnailDir != null) {
                    File file = new File(thumbnailDir, segment.getStartTime() + ".jpg");
                    path = file.exists() ? file.getPath() : null;
                }
                items.add(new RecordItemInfoV2(0, segment.getStartTime(), segment.getEndTime(), at, path));
            }
            items.add(new RecordItemInfoV2(1, 0, 0, -1, null));
        }
        notifyDataSetChanged();
    }

    public RecordItemInfoV2 getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /** Marks the segment at this position; returns it, or null when there is none. */
    public RecordItemInfoV2 selectItem(int position) {
        RecordItemInfoV2 item = getItem(position);
        if (item == null || item.getItemType() == 1) {
            return null;
        }
        selectedIndex = position;
        notifyDataSetChanged();
        return item;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public RecordItemInfoV2 getSelectedItem() {
        return getItem(selectedIndex);
    }

    /** Width of one picture in pixels. */
    public int getItemWidth() {
        return itemWidth;
    }

    /** Gap on each side of a picture in pixels. */
    public int getItemMargin() {
        return itemMargin;
    }

    @NonNull
    @Override
    public ThumbHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ThumbHolder(LayoutInflater.from(context).inflate(R.layout.item_record_thumbnail, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ThumbHolder holder, int position) {
        RecordItemInfoV2 item = items.get(position);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
        params.width = itemWidth;
        params.leftMargin = itemMargin;
        params.rightMargin = itemMargin;
        holder.itemView.setLayoutParams(params);
        boolean spacer = item.getItemType() == 1;
        holder.itemView.setVisibility(spacer ? View.INVISIBLE : View.VISIBLE);
        holder.time.setText(spacer ? null : timeFormat.format(new Date(item.getStartTime() * 1000L)));
        holder.itemView.setSelected(position == selectedIndex);
        holder.itemView.setAlpha(position == selectedIndex || selectedIndex < 0 ? 1f : 0.6f);
        if (item.getThumbnailPath() != null) {
            Glide.with(holder.thumb).load(new File(item.getThumbnailPath())).into(holder.thumb);
        } else {
            holder.thumb.setImageDrawable(null);
        }
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION && listener != null && items.get(pos).getItemType() != 1) {
                listener.onThumbnailSelected(items.get(pos), pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ThumbHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final TextView time;

        ThumbHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.record_thumbnail_iv);
            time = itemView.findViewById(R.id.record_thumbnail_time_tv);
        }
    }
}
