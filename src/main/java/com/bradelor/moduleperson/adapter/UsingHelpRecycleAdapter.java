/*
 * setData replaces all rows and redraws the whole list. onBindViewHolder passes each entry's name
 * through LanguageTextUtil.getText and sets a click listener on the row. That listener reads the
 * holder's position when the tap happens, not when the row was bound.
 */
package com.bradelor.moduleperson.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.util.LanguageTextUtil;
import com.bravora.commonutils.odm.JAHelp;

import java.util.ArrayList;
import java.util.List;

/**
 * The help menu: one row per help entry of the ODM help config, showing its name; a tap goes to
 * the {@link ItemClickListener}.
 */
public class UsingHelpRecycleAdapter extends RecyclerView.Adapter<UsingHelpRecycleAdapter.HelpHolder> {

    /** Told when a help entry is tapped. */
    public interface ItemClickListener {
        void onItemClick(View itemView, JAHelp.HelpsBean helpsBean, int position);
    }

    private final Context context;
    private final List<JAHelp.HelpsBean> helps = new ArrayList<>();
    private ItemClickListener listener;

    public UsingHelpRecycleAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<JAHelp.HelpsBean> list) {
        helps.clear();
        // The list must not be null: addAll would throw, and the old rows would already have been
        // cleared.
        helps.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public HelpHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HelpHolder(LayoutInflater.from(context).inflate(R.layout.item_using_help, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull HelpHolder holder, int position) {
        JAHelp.HelpsBean bean = helps.get(position);
        holder.nameTv.setText(LanguageTextUtil.getText(context, bean.getName()));
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time, so a row that moved since binding reports its
            // current index. NO_POSITION, seen while a row is being removed or before layout, is
            // ignored.
            int index = holder.getAdapterPosition();
            if (listener != null && index != RecyclerView.NO_POSITION) {
                listener.onItemClick(v, helps.get(index), index);
            }
        });
    }

    @Override
    public int getItemCount() {
        return helps.size();
    }

    static class HelpHolder extends RecyclerView.ViewHolder {
        final TextView nameTv;

        HelpHolder(View itemView) {
            super(itemView);
            // Looked up once per holder, so the view is not searched again on each bind.
            nameTv = itemView.findViewById(R.id.item_using_help_tv);
        }
    }
}
