/*
 * Lists the devices of a group channel picker, each row a header that opens or closes an inner
 * list of that device's channels, served by a GroupChannelRecyclerAdapter built anew on every
 * bind. The channels' checked flags live in the GroupChannelInfo objects themselves, and this
 * adapter reads them back: selectedChannels walks all devices, getSelectedCameraIds orders the
 * chosen channels by their recorded index, and getSelectedDeviceUids keeps one id per device. The
 * channel listener is handed to each inner adapter at bind time, so rows bound before
 * setChannelSelectListener get it only once they are bound again.
 */
package com.dalvafen.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvafen.device.R;
import com.dalvafen.device.pojo.GroupChannelInfo;
import com.dalvafen.device.pojo.GroupDeviceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The devices of the group channel picker, each opening to its channels (GroupChannelRecyclerAdapter);
 * gives back the chosen camera ids in the order they were chosen, and the chosen devices.
 */
public class GroupDeviceRecyclerAdapter extends RecyclerView.Adapter<GroupDeviceRecyclerAdapter.DeviceHolder> {

    private final Context context;
    private List<GroupDeviceInfo> data = new ArrayList<>();
    private GroupChannelRecyclerAdapter.ChannelSelectListener listener;

    public GroupDeviceRecyclerAdapter(Context context) {
        this.context = context;
    }

    public void setChannelSelectListener(GroupChannelRecyclerAdapter.ChannelSelectListener listener) {
        this.listener = listener;
    }

    /**
     * The caller's list is kept itself, not copied, so the flags the inner adapters set on its
     * channels are the ones the getters read.
     */
    public void setData(List<GroupDeviceInfo> data) {
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    /**
     * Visits devices in list order and each device's channels in order; it also serves as every
     * inner adapter's counter, so the count a tap reports spans all devices, not just the tapped
     * one.
     */
    private List<GroupChannelInfo> selectedChannels() {
        List<GroupChannelInfo> selected = new ArrayList<>();
        for (GroupDeviceInfo device : data) {
            if (device.getChannelList() != null) {
                for (GroupChannelInfo channel : device.getChannelList()) {
                    if (channel.isChecked()) {
                        selected.add(channel);
                    }
                }
            }
        }
        return selected;
    }

    /** The camera ids of the chosen channels, in the order they were chosen. */
    public List<Long> getSelectedCameraIds() {
        List<GroupChannelInfo> selected = selectedChannels();
        // Channels store an index through writeIndex when checked, and sorting on it restores the
        // order of choosing; for example B written 2 and A written 5 give B then A, and a stable
        // sort keeps equal indexes in list order.
        Collections.sort(selected, (a, b) -> Integer.compare(a.getIndex(), b.getIndex()));
        List<Long> ids = new ArrayList<>();
        for (GroupChannelInfo channel : selected) {
            ids.add(channel.getCameraId());
        }
        return ids;
    }

    /** The ESee ids of the devices with a chosen channel. */
    public List<String> getSelectedDeviceUids() {
        List<String> uids = new ArrayList<>();
        for (GroupDeviceInfo device : data) {
            if (device.getChannelList() != null) {
                for (GroupChannelInfo channel : device.getChannelList()) {
                    if (channel.isChecked()) {
                        uids.add(device.getEseeid());
                        // Stops at the first checked channel so a device with three chosen
                        // channels adds its id once.
                        break;
                    }
                }
            }
        }
        return uids;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public DeviceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DeviceHolder(LayoutInflater.from(context).inflate(R.layout.device_item_group_device, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceHolder holder, int position) {
        GroupDeviceInfo device = data.get(position);
        holder.nameTv.setText(device.getName());
        holder.arrowIv.setRotation(device.isExpand() ? 90 : 0);
        // The counter recomputes the selection on each tap instead of holding a number that other
        // devices' lists could make stale.
        GroupChannelRecyclerAdapter channels = new GroupChannelRecyclerAdapter(context, device.getChannelList(),
                () -> selectedChannels().size());
        channels.setListener(listener);
        holder.channelRv.setAdapter(channels);
        holder.channelRv.setVisibility(device.isExpand() ? View.VISIBLE : View.GONE);
        holder.headLl.setOnClickListener(v -> {
            // Flipping the flag and rebinding the row rotates the arrow to 90 and shows the
            // channels; the listener then gets the row's position and the new state.
            device.setExpand(!device.isExpand());
            notifyItemChanged(holder.getAdapterPosition());
            if (listener != null) {
                listener.onDeviceExpandChanged(holder.getAdapterPosition(), device.isExpand());
            }
        });
    }

    static class DeviceHolder extends RecyclerView.ViewHolder {
        final View headLl;
        final TextView nameTv;
        final ImageView arrowIv;
        final RecyclerView channelRv;

        DeviceHolder(View itemView) {
            super(itemView);
            headLl = itemView.findViewById(R.id.group_device_head_ll);
            nameTv = itemView.findViewById(R.id.group_device_name_tv);
            arrowIv = itemView.findViewById(R.id.group_device_arrow_iv);
            channelRv = itemView.findViewById(R.id.group_device_channel_rv);
            // Set once per holder; the adapter is swapped on each bind but the layout manager is
            // reused.
            channelRv.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
        }
    }
}
