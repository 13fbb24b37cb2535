/*
 * Binds each PrivacyMaskInfo in a caller-owned list to one row and passes row taps and button taps
 * to a single callback. Rows read the list again on every bind and every click, so changes the
 * caller makes to that list show up once the caller notifies this adapter. Status 1 gives the row
 * the done label and a confirm callback. Any other status gives the edit label and an edit
 * callback.
 */
package com.bravora.modulemain.x350.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravora.modulemain.R;
import com.bravora.modulemain.pojo.PrivacyMaskInfo;
import com.bravora.modulesrc.StringResourceIds;

import java.util.List;

/**
 * The privacy areas of the x350 privacy area page, one row each (numbered as on the picture): a
 * fixed area's button starts editing it, an area being edited has a button that fixes it; a tap on
 * the row selects the area.
 */
public class X35PrivacyAreaAdapter extends RecyclerView.Adapter<X35PrivacyAreaAdapter.AreaHolder> {

    /** Hears a row's edit and confirm buttons and a tap on the row. */
    public interface AdapterCallback {
        /**
         * All three methods receive the row's adapter position. With no header rows, that position
         * is also the index into the list given to the constructor.
         */
        void onItemEdit(int index);

        void onItemConfirm(int position);

        void onItemClick(int index);
    }

    private final Context context;
    /**
     * This holds the caller's list itself, so later edits to it are seen here.
     */
    private final List<PrivacyMaskInfo> areas;
    /**
     * Until a callback is set, clicks do nothing.
     */
    private AdapterCallback callback;

    public X35PrivacyAreaAdapter(Context context, List<PrivacyMaskInfo> areas) {
        this.context = context;
        this.areas = areas;
    }

    public void setItemCallback(AdapterCallback callback) {
        this.callback = callback;
    }

    @NonNull
    @Override
    public AreaHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AreaHolder(LayoutInflater.from(context).inflate(R.layout.item_privacy_mask, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AreaHolder holder, int position) {
        // Only status 1 counts as editing; any other value, including unknown ones, shows the edit
        // label.
        boolean editing = areas.get(position).getStatus() == 1;
        // Numbers start at 1 from the position, so the third row ends in " 3". Removing an area
        // renumbers every row after it.
        holder.nameTv.setText(context.getString(StringResourceIds.privacyArea) + " " + (position + 1));
        holder.editTv.setText(editing ? R.string.privacy_area_done : R.string.privacy_mask_edit);
        holder.editTv.setOnClickListener(v -> {
            // The position is read at click time instead of captured at bind, because a holder can
            // be rebound or moved. NO_POSITION shows up while a row is being removed, and clicks
            // at that moment are dropped.
            int at = holder.getAdapterPosition();
            if (callback == null || at == RecyclerView.NO_POSITION) {
                return;
            }
            // The status is read again here, so a change made after binding still picks the
            // matching callback.
            if (areas.get(at).getStatus() == 1) {
                callback.onItemConfirm(at);
            } else {
                callback.onItemEdit(at);
            }
        });
        holder.itemView.setOnClickListener(v -> {
            int at = holder.getAdapterPosition();
            if (callback != null && at != RecyclerView.NO_POSITION) {
                callback.onItemClick(at);
            }
        });
    }

    @Override
    public int getItemCount() {
        return areas.size();
    }

    static class AreaHolder extends RecyclerView.ViewHolder {
        final TextView nameTv;
        final TextView editTv;

        AreaHolder(@NonNull View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.item_privacy_mask_name_tv);
            editTv = itemView.findViewById(R.id.item_privacy_mask_edit_tv);
        }
    }
}
