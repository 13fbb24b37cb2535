/*
 * Shows the pages of a picture guide, each a GuideItemInfo giving an image and a text resource;
 * the adapter keeps its own copy of the pages, and a tap passes the page's current position and
 * its item to the listener.
 */
package com.dalvafen.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvafen.device.R;
import com.dalvafen.device.pojo.GuideItemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a picture guide (GuideItemInfo), one picture and text each; a tapped page goes to
 * the listener.
 */
public class GuideAdapter extends RecyclerView.Adapter<GuideAdapter.GuideHolder> {

    /** What the guide's owner is told. */
    public interface GuideListener {
        void onGuideItemClick(int position, GuideItemInfo info);
    }

    private final Context context;
    private final List<GuideItemInfo> data = new ArrayList<>();
    private GuideListener listener;

    public GuideAdapter(Context context) {
        this.context = context;
    }

    public void setGuideListener(GuideListener listener) {
        this.listener = listener;
    }

    public void setData(List<GuideItemInfo> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public GuideHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GuideHolder(LayoutInflater.from(context).inflate(R.layout.device_item_guide, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GuideHolder holder, int position) {
        GuideItemInfo info = data.get(position);
        // An id of 0 means no picture; clearing the drawable stops a reused row from showing the
        // previous page's image.
        if (info.getImageId() != 0) {
            holder.image.setImageResource(info.getImageId());
        } else {
            holder.image.setImageDrawable(null);
        }
        // With no text id the text view is hidden, so the picture gets the row's room.
        if (info.getTextId() != 0) {
            holder.text.setVisibility(View.VISIBLE);
            holder.text.setText(info.getTextId());
        } else {
            holder.text.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(v -> {
            // Read at tap time instead of captured at bind, since positions shift; NO_POSITION
            // means the row is leaving the list, so the tap is dropped.
            int pos = holder.getAdapterPosition();
            if (listener != null && pos != RecyclerView.NO_POSITION) {
                listener.onGuideItemClick(pos, data.get(pos));
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class GuideHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView text;

        GuideHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.guide_item_iv);
            text = itemView.findViewById(R.id.guide_item_tv);
        }
    }
}
