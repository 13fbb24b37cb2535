/*
 * Lists backed-up items in a grid and shows their selection. The adapter keeps one list, an
 * edit-mode flag and one listener. setData, setMode and setAllCheck each change that state and
 * then call notifyDataSetChanged so every visible cell is bound again. onCreateViewHolder sizes
 * each cell from the parent width. onBindViewHolder fills the cell from its LocalResourceInfo and
 * installs the tap handler. The checked state lives on the LocalResourceInfo objects themselves
 * rather than in the adapter, so it survives rebinding and stays set when the same objects are
 * passed to setData again.
 */
package com.bravora.moduilebackup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravora.moduilebackup.pojo.LocalResourceInfo;
import com.bravora.modulebackup.R;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Grid of backed-up videos: a square thumbnail with the video's length per cell and, in edit
 * mode, a check mark. In edit mode a tap toggles the cell's selection before the listener hears
 * of it.
 */
public class LocalResourcesRecycleAdapter extends RecyclerView.Adapter<LocalResourcesRecycleAdapter.ItemHolder> {

    /** Hears taps on a cell; {@code child} is 0 for the cell itself. */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, int child);
    }

    private final Context context;
    private final int spanCount;
    /**
     * Starts empty, so getItemCount returns 0 and nothing is bound before setData is called.
     */
    private List<LocalResourceInfo> data = new ArrayList<>();
    private boolean editMode;
    private OnItemClickListener listener;

    public LocalResourcesRecycleAdapter(Context context, int spanCount) {
        this.context = context;
        this.spanCount = spanCount;
    }

    public void setData(List<LocalResourceInfo> data) {
        // The caller's list is kept as given, not copied, so later changes to it reach the grid
        // only after another notify call. A null list is replaced by an empty one.
        this.data = data != null ? data : new ArrayList<LocalResourceInfo>();
        notifyDataSetChanged();
    }

    /** Edit mode shows the check marks and makes taps select. */
    public void setMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    /** Checks or unchecks every cell; returns how many are checked afterwards. */
    public int setAllCheck(boolean checked) {
        for (LocalResourceInfo info : data) {
            info.setChecked(checked);
        }
        notifyDataSetChanged();
        // Every item was just set to the same value, so the checked count is either the whole list
        // or 0; for example, 12 items checked gives 12.
        return checked ? data.size() : 0;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.backup_item_local_resource, parent, false);
        // Before the parent has been measured its width is 0, so the screen width is used instead.
        int width = parent.getMeasuredWidth() > 0 ? parent.getMeasuredWidth()
                : context.getResources().getDisplayMetrics().widthPixels;
        // The height is the full parent width split by the number of columns, with padding not
        // subtracted. For example, 1080 px and spanCount 4 give 270 px. spanCount must be above
        // zero for this division.
        view.getLayoutParams().height = width / spanCount;
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemHolder holder, int position) {
        final LocalResourceInfo info = data.get(position);
        Glide.with(context).load(new File(info.getFilePath())).into(holder.thumbIv);
        // The duration is in milliseconds and is cut to whole seconds. For example, 125000 ms
        // gives 125 s, which shows as "02:05". Minutes are not capped at 59, so 3725 s shows as
        // "62:05".
        long seconds = info.getVideoDuration() / 1000;
        holder.durationTv.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
        holder.durationTv.setVisibility(info.isImage() ? View.GONE : View.VISIBLE);
        holder.checkIv.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // The selected state of the check image mirrors the item's checked flag. It is set on
        // every bind, even when the image is hidden.
        holder.checkIv.setSelected(info.isChecked());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens rather than taken from the bind,
                // because items may have moved since. It is NO_POSITION while the holder is being
                // removed, so the tap is then ignored.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                // The selection is toggled and the cell redrawn before the listener runs, so the
                // listener already sees the new checked state.
                if (editMode) {
                    LocalResourceInfo item = data.get(pos);
                    item.setChecked(!item.isChecked());
                    notifyItemChanged(pos);
                }
                if (listener != null) {
                    // This handler always reports child 0, the whole cell.
                    listener.onItemClick(v, pos, 0);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the three views once per inflated cell so binding does not search the view tree
     * again.
     */
    static class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView thumbIv;
        final TextView durationTv;
        final ImageView checkIv;

        ItemHolder(View itemView) {
            super(itemView);
            thumbIv = itemView.findViewById(R.id.backup_item_thumb_iv);
            durationTv = itemView.findViewById(R.id.backup_item_duration_tv);
            checkIv = itemView.findViewById(R.id.backup_item_check_iv);
        }
    }
}
