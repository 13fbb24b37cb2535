/*
 * Lists the lamp states, one row per GuideItem. Each row shows the item's label and a coloured
 * swatch picked by the item's position. setData copies the given list into the adapter's own list
 * and refreshes.
 */
package com.dalvafen.device.activity.guide.adapt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvafen.device.R;
import com.dalvafen.device.activity.guide.model.GuideItem;

import java.util.ArrayList;
import java.util.List;

/**
 * What the base station's lamp says: one row a state, its text and the lamp's look (position 0
 * off, 1 on, 2 a heading row).
 */
public class X35GuideLampStatusAdapt extends RecyclerView.Adapter<X35GuideLampStatusAdapt.LampHolder> {

    /**
     * These are ARGB colours for positions 0, 1 and 2: opaque grey, opaque green, and fully
     * transparent.
     */
    private static final int[] LAMP_COLORS = {0xFF888888, 0xFF43A047, 0x00000000};

    private final Context context;
    private final List<GuideItem> items = new ArrayList<>();

    public X35GuideLampStatusAdapt(Context context) {
        this.context = context;
    }

    /**
     * The caller's list is copied, so changing it later does not change the rows; null leaves the
     * list empty.
     */
    public void setData(List<GuideItem> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public LampHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LampHolder(LayoutInflater.from(context).inflate(R.layout.device_item_guide_lamp, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull LampHolder holder, int position) {
        GuideItem item = items.get(position);
        holder.label.setText(item.getLabel());
        // The position is clamped to 0..2, so 5 gives index 2 (transparent) and -1 gives index 0
        // (grey), and the array lookup cannot go out of range.
        int look = Math.max(0, Math.min(item.getPosition(), LAMP_COLORS.length - 1));
        holder.lamp.setBackgroundColor(LAMP_COLORS[look]);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class LampHolder extends RecyclerView.ViewHolder {
        final View lamp;
        final TextView label;

        LampHolder(View itemView) {
            super(itemView);
            lamp = itemView.findViewById(R.id.guide_lamp_view);
            label = itemView.findViewById(R.id.guide_lamp_tv);
        }
    }
}
