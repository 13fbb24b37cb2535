/*
 * Binds a list of privacy mask entries to rows. Each row shows a localized title with a 1-based
 * number and an edit control. Taps on the edit control go to a single optional listener, with the
 * row's current position.
 */
package com.bravora.modulemain.adapter;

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
 * The privacy mask areas of the mask page, one row each (numbered as on the picture); a fixed area's
 * row offers "edit", which tells the listener.
 */
public class PrivacyMaskAdapter extends RecyclerView.Adapter<PrivacyMaskAdapter.MaskHolder> {

    /** Hears the edit button of a row. */
    public interface ItemStatusListener {
        void onEditClick(int position);
    }

    private final Context context;
    /**
     * This is the list passed in, not a copy. Changes the caller makes to it show only after the
     * caller makes a notify call on this adapter.
     */
    private final List<PrivacyMaskInfo> masks;
    /**
     * Optional, and null until set. With no listener, edit taps do nothing.
     */
    private ItemStatusListener listener;

    public PrivacyMaskAdapter(Context context, List<PrivacyMaskInfo> masks) {
        this.context = context;
        this.masks = masks;
    }

    public void setOnItemStatusListener(ItemStatusListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public MaskHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false so the RecyclerView can attach the row itself, while
        // the row still gets layout params from the parent.
        return new MaskHolder(LayoutInflater.from(context).inflate(R.layout.item_privacy_mask, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MaskHolder holder, int position) {
        // The number comes from the row's place in the list, not from any field of the entry. The
        // first row reads the title then " 1", and removing a row renumbers every row after it on
        // the next bind.
        holder.nameTv.setText(context.getString(StringResourceIds.privacyMaskTitle) + " " + (position + 1));
        // an area being edited (status 1) has no edit button
        holder.editTv.setVisibility(masks.get(position).getStatus() == 1 ? View.INVISIBLE : View.VISIBLE);
        holder.editTv.setOnClickListener(v -> {
            // The position is read at click time rather than captured at bind, because rows can
            // move after binding. NO_POSITION, for a row being removed or not yet laid out, is
            // ignored.
            int at = holder.getAdapterPosition();
            if (listener != null && at != RecyclerView.NO_POSITION) {
                listener.onEditClick(at);
            }
        });
    }

    @Override
    public int getItemCount() {
        return masks.size();
    }

    static class MaskHolder extends RecyclerView.ViewHolder {
        final TextView nameTv;
        final TextView editTv;

        MaskHolder(@NonNull View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.item_privacy_mask_name_tv);
            editTv = itemView.findViewById(R.id.item_privacy_mask_edit_tv);
        }
    }
}
