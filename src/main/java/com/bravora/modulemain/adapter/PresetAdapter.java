package com.bravora.modulemain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravora.modulemain.R;
import com.bravora.modulemain.pojo.PresetItemInfo;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The PTZ presets of the live view, in a row: a picture and a name each, the activated one marked,
 * and at the end a placeholder (item type 1) that saves the present view as a new preset. A tap
 * on a preset turns the camera to it, a long press offers to delete it; in guard mode a preset
 * can be made the guard position.
 */
public class PresetAdapter extends RecyclerView.Adapter<PresetAdapter.PresetHolder> {

    /** What the user asked of a row. */
    public interface Listener {
        void onDelete(int position, PresetItemInfo itemInfo);

        void onSetPosition(int position, PresetItemInfo itemInfo);

        void onApply(int position, PresetItemInfo itemInfo);

        /** The placeholder was tapped: a picture of the view is wanted for a new preset. */
        void onSnapRequested(int position);
    }

    private final Context context;
    private final List<PresetItemInfo> items = new ArrayList<>();
    private Listener listener;
    private int itemColor;
    private boolean guardMode;
    private int activatedPosition = -1;

    public PresetAdapter(Context context) {
        this.context = context;
    }

    /** Shows the rows in the list, side by side. */
    public void setRecyclerView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(this);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** The colour of the names. */
    public void setItemColor(int color) {
        itemColor = color;
        notifyDataSetChanged();
    }

    /** In guard mode each preset offers to be the guard position. */
    public void setGuardMode(boolean guardMode) {
        this.guardMode = guardMode;
        notifyDataSetChanged();
    }

    public void addItem(int index, PresetItemInfo item) {
        items.add(Math.max(0, Math.min(index, items.size())), item);
    }

    public PresetItemInfo getItem(int position) {
        return items.get(position);
    }

    public List<PresetItemInfo> getItems() {
        return items;
    }

    public void removeItem(int position) {
        if (position >= 0 && position < items.size()) {
            items.remove(position);
            if (activatedPosition == position) {
                activatedPosition = -1;
            } else if (activatedPosition > position) {
                activatedPosition--;
            }
        }
    }

    public void removeLastItem() {
        removeItem(items.size() - 1);
    }

    public void clear() {
        items.clear();
        activatedPosition = -1;
    }

    /** Marks the preset the camera is turned to; -1 marks none. */
    public void setActivatedPosition(int position) {
        activatedPosition = position;
        notifyDataSetChanged();
    }

    public int getActivatedPosition() {
        return activatedPosition;
    }

    @NonNull
    @Override
    public PresetHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PresetHolder(LayoutInflater.from(context).inflate(R.layout.item_preset, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PresetHolder holder, int position) {
        PresetItemInfo item = items.get(position);
        boolean placeholder = item.getItemType() == 1;
        holder.add.setVisibility(placeholder ? View.VISIBLE : View.GONE);
        holder.delete.setVisibility(placeholder ? View.GONE : View.VISIBLE);
        holder.guard.setVisibility(!placeholder && guardMode ? View.VISIBLE : View.GONE);
        holder.name.setText(placeholder ? null : item.getPresetName());
        if (itemColor != 0) {
            holder.name.setTextColor(itemColor);
        }
        holder.itemView.setActivated(position == activatedPosition);
        holder.itemView.setAlpha(activatedPosition < 0 || position == activatedPosition || placeholder ? 1f : 0.7f);
        if (!placeholder && item.getImagePath() != null) {
            Glide.with(holder.thumb).load(new File(item.getImagePath())).into(holder.thumb);
        } else {
            holder.thumb.setImageDrawable(null);
        }
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (listener == null || pos == RecyclerView.NO_POSITION) {
                return;
            }
            if (items.get(pos).getItemType() == 1) {
                listener.onSnapRequested(pos);
            } else {
                listener.onApply(pos, items.get(pos));
            }
        });
        View.OnClickListener delete = v -> {
            int pos = holder.getAdapterPosition();
            if (listener != null && pos != RecyclerView.NO_POSITION && items.get(pos).getItemType() != 1) {
                listener.onDelete(pos, items.get(pos));
            }
        };
        holder.delete.setOnClickListener(delete);
        holder.itemView.setOnLongClickListener(v -> {
            delete.onClick(v);
            return true;
        });
        holder.guard.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (listener != null && pos != RecyclerView.NO_POSITION) {
                listener.onSetPosition(pos, items.get(pos));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class PresetHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final TextView add;
        final TextView delete;
        final TextView name;
        final TextView guard;

        PresetHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.preset_thumb_iv);
            add = itemView.findViewById(R.id.preset_add_tv);
            delete = itemView.findViewById(R.id.preset_delete_tv);
            name = itemView.findViewById(R.id.preset_name_tv);
            guard = itemView.findViewById(R.id.preset_guard_tv);
        }
    }
}
