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
import com.bravora.modulemain.pojo.PresetItemInfo;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The grid of preset slots in the live view's preset dialog: a slot bound to a device preset
 * shows its snapshot and name and moves the camera there when tapped; an empty slot starts saving
 * the present view into it; a long press (or the delete mark in edit mode) asks to clear a slot.
 */
public class X35PresetAdapter extends RecyclerView.Adapter<X35PresetAdapter.Holder> {

    /** What the user asked of a slot. */
    public interface OnPresetItemListener {
        /** A slot with a preset was tapped: the camera goes to it. */
        void onPresetSelected(int position);

        /** A slot with a preset is to be cleared. */
        void onPresetLongClick(int position);

        /** An empty slot was tapped: the present view is to be saved into it. */
        void onPresetClick(int position);
    }

    private final Context context;
    private final List<PresetItemInfo> items = new ArrayList<>();
    private OnPresetItemListener listener;
    private boolean editMode;
    private boolean fastMode;

    public X35PresetAdapter(Context context) {
        this.context = context;
    }

    public void setActionListener(OnPresetItemListener listener) {
        this.listener = listener;
    }

    /** Slot 0 holds the device's fast setting. */
    public void setFastMode(boolean fastMode) {
        this.fastMode = fastMode;
    }

    public boolean isFastMode() {
        return fastMode;
    }

    /** In edit mode the filled slots show their delete mark. */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public void addItem(PresetItemInfo item) {
        items.add(item);
    }

    public void clear() {
        items.clear();
    }

    public PresetItemInfo getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /** The slot last chosen, or null when none is. */
    public PresetItemInfo getSelectedItem(int position) {
        return getItem(position);
    }

    /** True when no slot holds a preset. */
    public boolean isEmpty() {
        for (PresetItemInfo item : items) {
            if (item.getPreset() != null) {
                return false;
            }
        }
        return true;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_preset, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        PresetItemInfo item = items.get(position);
        boolean filled = item.getPreset() != null;
        holder.add.setVisibility(filled ? View.GONE : View.VISIBLE);
        holder.delete.setVisibility(filled && editMode ? View.VISIBLE : View.GONE);
        holder.guard.setVisibility(View.GONE);
        holder.name.setText(item.getPresetName());
        if (filled && item.getImagePath() != null && new File(item.getImagePath()).exists()) {
            Glide.with(holder.thumb).load(new File(item.getImagePath())).into(holder.thumb);
        } else {
            holder.thumb.setImageDrawable(null);
        }
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (listener == null || pos == RecyclerView.NO_POSITION) {
                return;
            }
            if (items.get(pos).getPreset() == null) {
                listener.onPresetClick(pos);
            } else if (editMode) {
                listener.onPresetLongClick(pos);
            } else {
                listener.onPresetSelected(pos);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (listener != null && pos != RecyclerView.NO_POSITION && items.get(pos).getPreset() != null) {
                listener.onPresetLongClick(pos);
            }
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final TextView add;
        final TextView delete;
        final TextView name;
        final TextView guard;

        Holder(@NonNull View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.preset_thumb_iv);
            add = itemView.findViewById(R.id.preset_add_tv);
            delete = itemView.findViewById(R.id.preset_delete_tv);
            name = itemView.findViewById(R.id.preset_name_tv);
            guard = itemView.findViewById(R.id.preset_guard_tv);
        }
    }
}
