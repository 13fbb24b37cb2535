package com.bravora.modulemain.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bradelor.moduleperson.pojo.SystemMessageInfo;
import com.bravora.modulemain.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Rows of the system message list: title, text and time of each message; a tap hands the
 * message (what it leads to) to the listener.
 */
public class X35SystemMessageAdapter extends RecyclerView.Adapter<X35SystemMessageAdapter.MessageHolder> {

    public interface OnMessageClickListener {
        void onItemClick(MessageItem item, int position);
    }

    /** A message as the list shows it and as a tap opens it. */
    public static class MessageItem {
        private final SystemMessageInfo.DataBean.ListBean message;

        MessageItem(SystemMessageInfo.DataBean.ListBean message) {
            this.message = message;
        }

        public String getTitle() {
            return message.getTitle();
        }

        public String getContent() {
            return message.getContent();
        }

        public String getCategory() {
            return message.getCategory() == null ? "" : message.getCategory();
        }

        /** 1 a web page, 2 a screen of the app; 0 when the message leads nowhere. */
        public int getType() {
            return message.getGoInterface() == null ? 0 : message.getGoInterface().getGoType();
        }

        /** The web address or the app screen's name; empty when the message leads nowhere. */
        public String getPath() {
            String path = message.getGoInterface() == null ? null : message.getGoInterface().getGoUri();
            return path == null ? "" : path;
        }

        /** The device the message is about. */
        public String getUid() {
            return message.getEseeid();
        }

        public int getCreateTime() {
            return message.getCreateTime();
        }
    }

    private final Context context;
    private final List<MessageItem> items = new ArrayList<>();
    private OnMessageClickListener listener;

    public X35SystemMessageAdapter(Context context) {
        this.context = context;
    }

    public void setOnMessageClickListener(OnMessageClickListener listener) {
        this.listener = listener;
    }

    /** Puts a message of the page starting at {@code pageStart} at its place {@code index} in the page. */
    public void addItem(SystemMessageInfo.DataBean.ListBean message, int pageStart, int index) {
        int position = Math.min(Math.max(0, pageStart + index), items.size());
        items.add(position, new MessageItem(message));
    }

    public void clearData() {
        items.clear();
        notifyDataSetChanged();
    }

    public List<MessageItem> getItems() {
        return items;
    }

    @NonNull
    @Override
    public MessageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MessageHolder(LayoutInflater.from(context).inflate(R.layout.main_item_system_message, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MessageHolder holder, int position) {
        MessageItem item = items.get(position);
        holder.title.setText(item.getTitle());
        holder.content.setText(item.getContent());
        holder.time.setText(DateFormat.getDateFormat(context).format(new Date(item.getCreateTime() * 1000L)));
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(item, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class MessageHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView content;
        final TextView time;

        MessageHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.system_message_title_tv);
            content = itemView.findViewById(R.id.system_message_content_tv);
            time = itemView.findViewById(R.id.system_message_time_tv);
        }
    }
}
