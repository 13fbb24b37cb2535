package com.bravora.modulemain.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravora.modulemain.R;
import com.bumptech.glide.Glide;
import com.dalvafen.http.pojo.message.AlertMessageInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The alarm messages of one device, newest first: time, type and picture of each, the chosen one
 * marked (its clip plays in the screen's player). Messages fall into days; the sticky day header
 * ({@code AlertMessageStickHeaderDecoration}) asks {@link #getDayLabel} and {@link #getDayCount}.
 */
public class X35MessageItemAdapter extends RecyclerView.Adapter<X35MessageItemAdapter.MessageHolder> {

    /** Told when a message or its play button is tapped. */
    public interface OnItemActionListener {
        void onItemClicked(@NonNull AlertMessageInfo info, int position);

        default void onPlayStateClicked(@NonNull AlertMessageInfo info, int position) {
            onItemClicked(info, position);
        }

        /** A message held down (the alarm list offers its actions). */
        default void onItemLongClick(@NonNull AlertMessageInfo info, int position) {
        }
    }

    /**
     * Told when the list grows after it was drawn (a further page), so that the row of the outer
     * list holding it at {@code position} is laid out again.
     */
    public abstract static class ItemChangeCallback {
        protected final int position;

        public ItemChangeCallback(int position) {
            this.position = position;
        }

        abstract void onItemChanged(int offset);
    }

    private final List<AlertMessageInfo> messages = new ArrayList<>();
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private boolean dualCameraDevice;
    private boolean lensSupportLinkageDevice;
    private final boolean selectable;
    private boolean landscape;
    private boolean showPlayState;
    private int selectedIndex = -1;
    private OnItemActionListener listener;
    private ItemChangeCallback itemChangeCallback;

    /**
     * @param selectable whether a tapped message stays marked (the screen plays it); a preview of
     *                   a few messages is not
     */
    public X35MessageItemAdapter(boolean dualCameraDevice, boolean lensSupportLinkageDevice, boolean selectable) {
        this.dualCameraDevice = dualCameraDevice;
        this.lensSupportLinkageDevice = lensSupportLinkageDevice;
        this.selectable = selectable;
    }

    public void setData(List<AlertMessageInfo> list) {
        messages.clear();
        if (list != null) {
            messages.addAll(list);
        }
        selectedIndex = -1;
        notifyDataSetChanged();
    }

    /** Appends a further page. */
    public void addData(List<AlertMessageInfo> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        int start = messages.size();
        messages.addAll(list);
        notifyItemRangeInserted(start, list.size());
        if (itemChangeCallback != null) {
            itemChangeCallback.onItemChanged(itemChangeCallback.position);
        }
    }

    /** Empties the list before a recycled row shows another group. */
    public void reset() {
        messages.clear();
        selectedIndex = -1;
        notifyDataSetChanged();
    }

    /** Draws the thumbnails anew (their pictures arrived). */
    public void refreshThumbnails() {
        notifyItemRangeChanged(0, messages.size());
    }

    public void setItemChangeCallback(ItemChangeCallback callback) {
        this.itemChangeCallback = callback;
    }

    public List<AlertMessageInfo> getData() {
        return messages;
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    /** Marks the message playing; -1 marks none. */
    public void setSelectedIndex(int index) {
        int old = selectedIndex;
        selectedIndex = index;
        if (old >= 0 && old < messages.size()) {
            notifyItemChanged(old);
        }
        if (index >= 0 && index < messages.size()) {
            notifyItemChanged(index);
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
        notifyDataSetChanged();
    }

    /** Whether the play button shows on the marked message. */
    public void setShowPlayState(boolean show) {
        showPlayState = show;
        notifyDataSetChanged();
    }

    public void resetPlayState() {
        setSelectedIndex(-1);
    }

    /** The device changed (name, online, permissions): the rows are drawn anew. */
    public void notifyDeviceChanged() {
        notifyDataSetChanged();
    }

    public void setDualCameraDevice(boolean dualCameraDevice) {
        this.dualCameraDevice = dualCameraDevice;
    }

    public void setLensSupportLinkageDevice(boolean lensSupportLinkageDevice) {
        this.lensSupportLinkageDevice = lensSupportLinkageDevice;
    }

    /** The day of the message, as the header shows it. */
    public String getDayLabel(int position) {
        return dayFormat.format(new Date(messages.get(position).getTime() * 1000L));
    }

    /** How many of the loaded messages fall on the day of this one. */
    public int getDayCount(int position) {
        String day = getDayLabel(position);
        int count = 0;
        for (int i = 0; i < messages.size(); i++) {
            if (day.equals(getDayLabel(i))) {
                count++;
            }
        }
        return count;
    }

    /** True for the first message of its day. */
    public boolean isFirstOfDay(int position) {
        return position == 0 || !getDayLabel(position).equals(getDayLabel(position - 1));
    }

    @NonNull
    @Override
    public MessageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_x35_message, parent, false);
        return new MessageHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MessageHolder holder, int position) {
        AlertMessageInfo info = messages.get(position);
        holder.time.setText(timeFormat.format(new Date(info.getTime() * 1000L)));
        holder.type.setText(holder.itemView.getContext().getString(R.string.x35_message_type, info.getType()));
        boolean selected = selectable && position == selectedIndex;
        holder.itemView.setBackgroundResource(selected ? R.color.x35_message_selected_bg : 0);
        holder.play.setVisibility(!selected || showPlayState ? View.VISIBLE : View.GONE);
        if (info.getOssImageUrl() != null) {
            Glide.with(holder.thumb).load(info.getOssImageUrl()).into(holder.thumb);
        } else {
            Glide.with(holder.thumb).clear(holder.thumb);
            holder.thumb.setImageDrawable(null);
        }
        holder.itemView.setOnClickListener(v -> onClicked(holder, false));
        holder.play.setOnClickListener(v -> onClicked(holder, true));
        holder.itemView.setOnLongClickListener(v -> {
            int at = holder.getAdapterPosition();
            if (listener == null || at == RecyclerView.NO_POSITION) {
                return false;
            }
            listener.onItemLongClick(messages.get(at), at);
            return true;
        });
    }

    private void onClicked(MessageHolder holder, boolean playButton) {
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (selectable) {
            setSelectedIndex(position);
        }
        if (listener == null) {
            return;
        }
        if (playButton) {
            listener.onPlayStateClicked(messages.get(position), position);
        } else {
            listener.onItemClicked(messages.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    static class MessageHolder extends RecyclerView.ViewHolder {
        final TextView time;
        final TextView type;
        final ImageView thumb;
        final ImageView play;

        MessageHolder(View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.x35_message_time_tv);
            type = itemView.findViewById(R.id.x35_message_type_tv);
            thumb = itemView.findViewById(R.id.x35_message_thumb_iv);
            play = itemView.findViewById(R.id.x35_message_play_iv);
        }
    }
}
