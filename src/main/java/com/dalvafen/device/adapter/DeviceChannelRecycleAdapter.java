/*
 * Lists channel names in a RecyclerView, marks one row as selected with a check icon, and reports
 * a tapped row's string to a listener. setData copies a new list in and refreshes every row, while
 * setSelectIndex only stores the index that onBindViewHolder reads as rows are bound. Each holder
 * binds its own views through ButterKnife and reads the adapter's list and listener directly when
 * tapped.
 */
package com.dalvafen.device.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvafen.device.R;
import com.dalvafen.device.R2;

import java.util.ArrayList;
import java.util.List;

public class DeviceChannelRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * The adapter's own list, kept apart from the caller's; changes to the caller's list show only
     * after setData is called again.
     */
    private List<String> mData;

    /**
     * Starts at 0, so the first row shows the check icon until another index is set; a value
     * outside 0..size-1 marks no row.
     */
    private int mSelectIndex;

    private OnChannelItemClickListener mOnChannelItemClickListener;

    public DeviceChannelRecycleAdapter(Context context) {
        mContext = context;
        mData = new ArrayList<>();
    }

    @NonNull
    @Override
    public ChannelItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.device_item_ip_channel, null);
        return new ChannelItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ChannelItemHolder channelItemHolder = (ChannelItemHolder) holder;
        channelItemHolder.contentTv.setText(mData.get(position));
        if (position == mSelectIndex) {
            channelItemHolder.imgIv.setImageResource(R.mipmap.icon_setting_right_black);
        } else {
            // Holders are recycled, so the image must be cleared here; otherwise a reused row
            // would keep the check icon from its earlier position.
            channelItemHolder.imgIv.setImageBitmap(null);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * A null list is ignored, returns false and keeps the current rows; an empty list clears all
     * rows.
     */
    public boolean setData(List<String> data) {
        if (data != null) {
            mData.clear();
            mData.addAll(data);
            notifyDataSetChanged();
            return true;
        }
        return false;
    }

    public void setSelectIndex(int index) {
        mSelectIndex = index;
    }

    public void setOnChannelItemClickListener(OnChannelItemClickListener listener) {
        mOnChannelItemClickListener = listener;
    }

    public class ChannelItemHolder extends RecyclerView.ViewHolder {

        @BindView(R2.id.img_iv)
        ImageView imgIv;
        @BindView(R2.id.content_tv)
        TextView contentTv;

        public ChannelItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R2.id.item_rl)
        public void onItemClicked(View view) {
            int index = getAdapterPosition();
            // getAdapterPosition returns -1 while the holder has no known position, so such taps
            // are ignored instead of indexing the list.
            if (index < 0 || index >= mData.size()) {
                return;
            }
            if (mOnChannelItemClickListener != null) {
                mOnChannelItemClickListener.onChannelItemClicked(mData.get(index));
            }
        }
    }

    public interface OnChannelItemClickListener {
        void onChannelItemClicked(String channel);
    }
}
