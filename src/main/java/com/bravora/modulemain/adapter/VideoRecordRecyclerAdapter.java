package com.bravora.modulemain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravora.modulemain.R;
import com.bravora.modulemain.pojo.VideoBackupInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The list of the card records found for backup: a header row (layout type 11) and one row per
 * record (layout type 10) with its time range, ticked while selected; a tap on a record not yet
 * backed up (state 2) turns its selection and tells the screen.
 */
public class VideoRecordRecyclerAdapter extends RecyclerView.Adapter<VideoRecordRecyclerAdapter.Holder> {

    /** A record row was tapped; the record already holds its new selection. */
    public interface ItemClickListener {
        void onItemClick(View view, VideoBackupInfo info, int position);
    }

    private final Context context;
    private final List<VideoBackupInfo> data = new ArrayList<>();
    private ItemClickListener listener;
    private boolean ipcMode = true;

    public VideoRecordRecyclerAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /** True for a camera's records, false for an NVR channel's. */
    public void setIpcMode(boolean ipcMode) {
        this.ipcMode = ipcMode;
    }

    public boolean isIpcMode() {
        return ipcMode;
    }

    public void setData(List<VideoBackupInfo> infos) {
        data.clear();
        data.addAll(infos);
        notifyDataSetChanged();
    }

    public List<VideoBackupInfo> getData() {
        return data;
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).getLayoutType();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_video_record, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        VideoBackupInfo info = data.get(position);
        if (info.getLayoutType() == 11) {
            holder.time.setText(info.getTitle());
            holder.check.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(null);
            return;
        }
        holder.time.setText(format(info.getStartTime()) + "-" + format(info.getEndTime()));
        holder.check.setVisibility(View.VISIBLE);
        holder.check.setChecked(info.isSelected() || info.getState() == 2);
        holder.check.setEnabled(info.getState() != 2);
        holder.itemView.setOnClickListener(v -> {
            int at = holder.getAdapterPosition();
            if (at == RecyclerView.NO_POSITION || info.getState() == 2) {
                return;
            }
            info.setSelected(!info.isSelected());
            notifyItemChanged(at);
            if (listener != null) {
                listener.onItemClick(v, info, at);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /** Seconds as the screen keeps them (already in the device's zone), shown as read in GMT. */
    private String format(int seconds) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(seconds * 1000L));
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView time;
        final CheckBox check;

        Holder(View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.video_record_time_tv);
            check = itemView.findViewById(R.id.video_record_check_cb);
        }
    }
}
