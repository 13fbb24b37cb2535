/*
 * Lists Wi-Fi networks for selection, where each entry is either a plain string shown as the SSID
 * text or a ScanResult whose SSID is shown. At most one row is selected: mSelectIndex marks it,
 * and binding paints that row with a fixed colour and every other row with the white selectable
 * background. A tap on a new row updates the selection, reports the entry to the
 * OnWifiItemClickListener and redraws the list; setData, clear and cancelSelect all drop the
 * selection.
 */
package com.dalvafen.device.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvafen.device.R;
import com.dalvafen.device.R2;

import java.util.ArrayList;
import java.util.List;

public class WifiListRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<Object> mData;
    /**
     * -1 means no row is selected.
     */
    private int mSelectIndex;
    private OnWifiItemClickListener mOnWifiItemClickListener;

    public WifiListRecycleAdapter(Context context) {
        this.mContext = context;
        this.mSelectIndex = -1;
        mData = new ArrayList<>();
    }

    @Override
    public WifiItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.device_item_wifi_list, null);
        return new WifiItemHolder(contentView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WifiItemHolder itemHolder = (WifiItemHolder) holder;
        Object data = mData.get(position);
        // Entries that are not a String must be a ScanResult, or the cast throws
        // ClassCastException.
        if (data instanceof String) {
            itemHolder.SSIDTv.setText((String) data);
        } else {
            ScanResult result = (ScanResult) data;
            itemHolder.SSIDTv.setText(result.SSID);
        }
        if (mSelectIndex == position) {
            itemHolder.itemRl.setBackgroundColor(mContext.getResources().getColor(R.color.src_c7));
        } else {
            itemHolder.itemRl.setBackground(mContext.getResources().getDrawable(R.drawable.common_utils_selector_item_white_bg));
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void clear() {
        mSelectIndex = -1;
        mData.clear();
        notifyDataSetChanged();
    }

    public void cancelSelect() {
        mSelectIndex = -1;
        notifyDataSetChanged();
    }

    /**
     * The argument must be null or a List; its elements are copied in, and null leaves the list
     * empty.
     */
    public void setData(Object data) {
        mSelectIndex = -1;
        mData.clear();
        if (null != data) {
            List<Object> result = (List<Object>)data;
            mData.addAll(result);
        }
        notifyDataSetChanged();
    }

    /**
     * Checks only ScanResult entries, skipping strings, and returns the first whose SSID equals
     * ssid, or null when none matches.
     */
    public ScanResult getResult(String ssid) {
        for (Object ob : mData) {
            if (ob instanceof ScanResult) {
                ScanResult result = (ScanResult) ob;
                if (result.SSID.equals(ssid)) return result;
            }
        }
        return null;
    }

    public class WifiItemHolder extends RecyclerView.ViewHolder {

        @BindView(R2.id.item_rl)
        RelativeLayout itemRl;
        @BindView(R2.id.ssid_tv)
        TextView SSIDTv;
        @BindView(R2.id.frequency_tv)
        TextView frequencyTv;

        public WifiItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick({R2.id.item_rl})
        public void onItemClicked(View parent) {
            int index = getAdapterPosition();
            // Tapping the row that is already selected does nothing; otherwise the listener sees
            // the entry before notifyDataSetChanged repaints the old and new selected rows.
            if (index >= 0 && index < mData.size() && index != mSelectIndex) {
                mSelectIndex = index;
                if (null != mOnWifiItemClickListener) {
                    mOnWifiItemClickListener.OnWifiItemClick(parent, mData.get(index));
                }
                notifyDataSetChanged();
            }
        }
    }

    public interface OnWifiItemClickListener {
        void OnWifiItemClick(View view, Object ob);
    }

    public void setOnWifiItemClickListener(OnWifiItemClickListener listener) {
        this.mOnWifiItemClickListener = listener;
    }
}
