package com.bravora.modulemain.feature.binocular.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravora.modulemain.R;
import com.dalvafen.http.pojo.device.database.LocalAudioAnswerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The voice replies a doorbell can play to a visitor, one row each with its name; a tapped row
 * goes to the listener by position.
 */
public class X35BinocularMessageAdapter extends RecyclerView.Adapter<X35BinocularMessageAdapter.MessageHolder> {

    /** Told the position of a tapped row. */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    private final List<LocalAudioAnswerInfo> data = new ArrayList<>();
    private OnItemClickListener listener;

    /** @param mode where the list shows (1 live page, 3 call page); all show the same rows */
    public X35BinocularMessageAdapter(Context context, int mode) {
        this.context = context;
    }

    public void setData(List<LocalAudioAnswerInfo> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public MessageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MessageHolder(LayoutInflater.from(context).inflate(R.layout.item_binocular_message, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MessageHolder holder, int position) {
        holder.name.setText(data.get(position).getAudioNameCN());
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (listener != null && pos != RecyclerView.NO_POSITION) {
                listener.onItemClick(pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class MessageHolder extends RecyclerView.ViewHolder {
        final TextView name;

        MessageHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.binocular_message_name_tv);
        }
    }
}
