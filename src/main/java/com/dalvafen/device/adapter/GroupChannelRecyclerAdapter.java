package com.dalvafen.device.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvafen.device.R;
import com.dalvafen.device.pojo.GroupChannelInfo;

import java.io.File;
import java.util.List;

/**
 * The channels of one device in the group channel picker: cover picture and a check box each.
 * A tap asks the listener with the new count of chosen channels, which may refuse it.
 */
public class GroupChannelRecyclerAdapter extends RecyclerView.Adapter<GroupChannelRecyclerAdapter.ChannelHolder> {

    /** Told about choices in the picker. */
    public interface ChannelSelectListener {
        /** channel is about to be (un)chosen, making selectCount chosen; false refuses it. */
        boolean onChannelSelected(View view, GroupChannelInfo channel, int selectCount);

        /** The device at index opened (down) or closed its channel list. */
        void onDeviceExpandChanged(int index, boolean down);
    }

    /** Counts the channels chosen across the whole picker. */
    interface SelectCounter {
        int countSelected();
    }

    private final Context context;
    private final List<GroupChannelInfo> channels;
    private final SelectCounter counter;
    private ChannelSelectListener listener;

    GroupChannelRecyclerAdapter(Context context, List<GroupChannelInfo> channels, SelectCounter counter) {
        this.context = context;
        this.channels = channels;
        this.counter = counter;
    }

    void setListener(ChannelSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return channels == null ? 0 : channels.size();
    }

    @NonNull
    @Override
    public ChannelHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChannelHolder(LayoutInflater.from(context).inflate(R.layout.device_item_group_channel, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ChannelHolder holder, int position) {
        GroupChannelInfo channel = channels.get(position);
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(channel.isChecked());
        holder.checkBox.setText(context.getString(R.string.device_group_channel, channel.getChannel() + 1));
        if (channel.getThumbPath() != null) {
            holder.thumbIv.setImageURI(Uri.fromFile(new File(channel.getThumbPath())));
        } else {
            holder.thumbIv.setImageDrawable(null);
        }
        holder.checkBox.setOnCheckedChangeListener((button, checked) -> {
            int count = counter.countSelected() + (checked ? 1 : -1);
            if (listener != null && !listener.onChannelSelected(button, channel, count)) {
                button.setOnCheckedChangeListener(null);
                button.setChecked(!checked);
                onBindViewHolder(holder, holder.getAdapterPosition());
                return;
            }
            channel.setChecked(checked);
            if (checked) {
                channel.writeIndex();
            }
        });
    }

    static class ChannelHolder extends RecyclerView.ViewHolder {
        final ImageView thumbIv;
        final CheckBox checkBox;

        ChannelHolder(View itemView) {
            super(itemView);
            thumbIv = itemView.findViewById(R.id.group_channel_thumb_iv);
            checkBox = itemView.findViewById(R.id.group_channel_cb);
        }
    }
}
