/*
 * Builds a grid of square thumbnails for local snapshots and recordings, each cell assembled in
 * code from the picture, a duration label for recordings and a corner check mark. The selection
 * lives in each LocalResourceInfo's checked flag. Edit mode decides whether a tap flips that flag,
 * and every tap then reports its position and the current selected count to the listener. Leaving
 * edit mode clears all flags.
 */
package com.bradelor.moduleperson.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.pojo.LocalResourceInfo;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The grid of the local gallery: a square thumbnail per snapshot or recording (a recording shows
 * its duration). In edit mode a tap selects or deselects a file and the listener gets the new
 * selection count; otherwise a tap opens the file.
 */
public class LocalResourcesRecycleAdapter03 extends RecyclerView.Adapter<LocalResourcesRecycleAdapter03.ResourceHolder> {

    /** Told about taps (with the selection count in edit mode) and about deleted files. */
    public interface OnItemActionListener {
        /**
         * count is the number of checked files after the tap. Outside edit mode nothing is
         * flipped, but the count is still sent.
         */
        void onItemClick(View view, int position, int count);

        void onItemDeleted(int position);
    }

    private final Context context;
    /**
     * The grid's column count. It divides the width, so it must be above 0.
     */
    private final int spanCount;
    private List<LocalResourceInfo> items = new ArrayList<>();
    private OnItemActionListener listener;
    private boolean editMode;

    public LocalResourcesRecycleAdapter03(Context context, int spanCount) {
        this.context = context;
        this.spanCount = spanCount;
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    /** The list itself: the gallery screen removes deleted files from it. */
    public List<LocalResourceInfo> getItems() {
        // The live list, not a copy: removals made there change what the grid shows once it is
        // notified.
        return items;
    }

    public void setData(List<LocalResourceInfo> list) {
        // Stored by reference, so the checked flags set here are written into the caller's
        // objects.
        items = list;
        notifyDataSetChanged();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Only leaving edit mode clears the flags; entering it keeps whatever is checked.
        if (!editMode) {
            clearSelection();
        }
        notifyDataSetChanged();
    }

    public void clearSelection() {
        for (LocalResourceInfo info : items) {
            info.setChecked(false);
        }
        notifyDataSetChanged();
    }

    /** Selects every file (true) or none (false) and answers how many are selected. */
    public int countSelected(boolean all) {
        // Sets every flag the same way, so the answer is items.size() for true and 0 for false.
        for (LocalResourceInfo info : items) {
            info.setChecked(all);
        }
        notifyDataSetChanged();
        return selectedCount();
    }

    private int selectedCount() {
        int count = 0;
        for (LocalResourceInfo info : items) {
            if (info.isChecked()) {
                count++;
            }
        }
        return count;
    }

    @NonNull
    @Override
    public ResourceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Cells are square and one column wide: a 1080 px wide list with 3 columns gives 360 px
        // cells. Before the list is measured its width reads 0, so the screen width is used
        // instead.
        int size = parent.getMeasuredWidth() > 0 ? parent.getMeasuredWidth() / spanCount
                : context.getResources().getDisplayMetrics().widthPixels / spanCount;
        FrameLayout frame = new FrameLayout(context);
        frame.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        ImageView thumb = new ImageView(context);
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        frame.addView(thumb, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        TextView duration = new TextView(context);
        duration.setTextColor(Color.WHITE);
        frame.addView(duration, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        ImageView check = new ImageView(context);
        check.setImageResource(R.mipmap.ic_toast_success);
        // The mark takes a fifth of the cell, 72 px in the 360 px example.
        int checkSize = size / 5;
        frame.addView(check, new FrameLayout.LayoutParams(checkSize, checkSize, Gravity.TOP | Gravity.END));
        return new ResourceHolder(frame, thumb, duration, check);
    }

    @Override
    public void onBindViewHolder(@NonNull ResourceHolder holder, int position) {
        LocalResourceInfo info = items.get(position);
        Glide.with(context).load(new File(info.getFilePath())).into(holder.thumb);
        if (info.isImage()) {
            holder.duration.setVisibility(View.GONE);
        } else {
            // The duration comes in milliseconds and is shown as minutes and seconds: 125000 ms
            // gives 125 s, shown as 02:05. Minutes are not split into hours, so 6000 s shows as
            // 100:00. Locale.US keeps the digits Latin whatever the device language.
            long seconds = info.getVideoDuration() / 1000;
            holder.duration.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
            holder.duration.setVisibility(View.VISIBLE);
        }
        // The mark needs both edit mode and a checked flag, so flags left set outside edit mode
        // stay hidden.
        holder.check.setVisibility(editMode && info.isChecked() ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            // Read at click time, so a cell that moved since binding acts on its current item.
            int index = holder.getAdapterPosition();
            if (index == RecyclerView.NO_POSITION) {
                return;
            }
            if (editMode) {
                LocalResourceInfo item = items.get(index);
                item.setChecked(!item.isChecked());
                // Only this cell is redrawn, and its check mark follows the new flag.
                notifyItemChanged(index);
            }
            if (listener != null) {
                listener.onItemClick(v, index, selectedCount());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    static class ResourceHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final TextView duration;
        final ImageView check;

        ResourceHolder(View itemView, ImageView thumb, TextView duration, ImageView check) {
            super(itemView);
            this.thumb = thumb;
            this.duration = duration;
            this.check = check;
        }
    }
}
