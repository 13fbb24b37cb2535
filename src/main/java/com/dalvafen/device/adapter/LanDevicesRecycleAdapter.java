/*
 * Shows one card per LAN device being set up, each card holding its own nested list of editable
 * fields taken from a LanDeviceSetupInfo. Each LanHolder owns a DeviceAddItemRecyclerAdapter,
 * listens to its field edits, switch toggles and icon taps, and writes the results back into the
 * device entry at the holder's position. Choosing a channel count takes two steps: a tap on the
 * channel field stores the row in mCurrentIndex and asks the OnLanItemClickListener, and the
 * caller later passes the chosen value to notifyChannelChanged, which applies it to that row and
 * clears the index.
 */
package com.dalvafen.device.adapter;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.pojo.DeviceAddItemInfo;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.pojo.LanDeviceSetupInfo;
import com.bravora.commonutils.decoration.CommonItemDecoration;
import com.bravora.commonutils.odm.SECManager;
import com.bravora.commonutils.weight.JARecyclerView;

import java.util.ArrayList;
import java.util.List;

public class LanDevicesRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 上下文
     */
    private Context mContext;
    /**
     * 点击接口
     */
    private OnLanItemClickListener mOnLanItemClickListener;
    /**
     * 当前点击索引
     */
    private int mCurrentIndex;
    /**
     * 数据集合
     */
    private List<LanDeviceSetupInfo> mData;

    public LanDevicesRecycleAdapter(Context context) {
        this.mContext = context;
        this.mData = new ArrayList<>();
        mCurrentIndex = -1;
    }

    @Override
    public LanHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.device_item_device_lan, parent, false);
        return new LanHolder(contentView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LanDeviceSetupInfo info = mData.get(position);
        LanHolder lanHolder = (LanHolder) holder;
        // The row's field list is handed to the holder's own nested adapter, so a recycled holder
        // shows the new row's fields.
        lanHolder.adapter.setData(info.getDatas());
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Returns the adapter's own list rather than a copy, so changes made through it show only
     * after the caller notifies the adapter.
     */
    public List<LanDeviceSetupInfo> getData() {
        return mData;
    }

    public void setData(List<LanDeviceSetupInfo> data) {
        mData.clear();
        if (null != data) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Out-of-range indexes are ignored. The row must contain an item tagged item_dev_name; its
     * hint text becomes the default nick, its hint resource id is set to 0, and the row is then
     * rebound.
     */
    public void notifyDefaultNick(int index) {
        if (index >= 0 && index < mData.size()) {
            DeviceAddItemInfo itemInfo = mData.get(index).getData("item_dev_name");
            itemInfo.setContentHint(DeviceSetupInfo.getDefaultNick());
            itemInfo.setContentHintId(0);
            notifyItemChanged(index);
        }
    }

    public void notifyChannelChanged(String channelCount) {
        // Does nothing unless a channel tap has recorded a row and a value is supplied;
        // channelCount must be a decimal integer, or parseInt throws NumberFormatException.
        if (mCurrentIndex >= 0 && mCurrentIndex < mData.size() && null != channelCount) {
            int channel = Integer.parseInt(channelCount);
            LanDeviceSetupInfo info = mData.get(mCurrentIndex);
            // A count of 1 sets device type 46, user admin and the switch item checked; any other
            // count sets type 0 and unchecks the switch but keeps the user text. Example: "4"
            // gives type 0, channel count 4, switch off and the channel field showing 4.
            info.setDeviceType(channel == 1 ? 46 : 0);
            info.setChannelCount(channel);
            DeviceAddItemInfo userInfo = info.getData("item_dev_user");
            if (channel == 1) {
                userInfo.setContent("admin");
            }
            info.getData("item_dev_sw").setChecked(channel == 1);
            DeviceAddItemInfo channelInfo = info.getData("item_dev_channel");
            if (null != channelInfo) {
                channelInfo.setContent(channelCount);
            }
            // The row is rebound, then the index is cleared so a later call without a new tap does
            // nothing.
            notifyItemChanged(mCurrentIndex);
            mCurrentIndex = -1;
        }
    }

    /**
     * Each holder builds its nested list once and reuses it across binds, and it also serves as
     * that list's listener, so every callback finds the affected device through
     * getAdapterPosition.
     */
    public class LanHolder extends RecyclerView.ViewHolder implements DeviceAddItemRecyclerAdapter.DeviceAddItemListener {

        @BindView(R2.id.item_rv)
        JARecyclerView itemRv;

        public DeviceAddItemRecyclerAdapter adapter;

        public LanHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            adapter = new DeviceAddItemRecyclerAdapter(mContext);
            adapter.setListener(this);
            itemRv.setLayoutManager(new LinearLayoutManager(mContext));
            itemRv.addItemDecoration(new CommonItemDecoration(mContext, mContext.getResources().getColor(SECManager.colorDividerId), mContext.getResources().getDimensionPixelSize(R.dimen.common_utils_divider_height), mContext.getResources().getDimensionPixelSize(R.dimen.common_utils_default_padding), mContext.getResources().getDimensionPixelSize(R.dimen.common_utils_default_padding)));
            itemRv.setHasFixedSize(true);
            itemRv.setAdapter(adapter);
        }

        @Override
        public void onItemClicked(DeviceAddItemInfo info) {
            // Only the channel field reacts: it records this row in mCurrentIndex before asking
            // the listener, so notifyChannelChanged later knows which device to update.
            int index = getAdapterPosition();
            if (index >= 0 && index < mData.size()) {
                String tag = info.getTag();
                switch (tag) {
                    case "item_dev_channel":
                        mCurrentIndex = index;
                        if (null != mOnLanItemClickListener) {
                            mOnLanItemClickListener.onChannelClicked(info.getContent());
                        }
                        break;
                    default:
                }
            }
        }

        @Override
        public boolean onItemIconClicked(DeviceAddItemInfo info) {
            // Returns true only after the password field's hidden flag is toggled; a tap on the
            // channel icon is handled as a tap on the channel field and returns false.
            int index = getAdapterPosition();
            boolean reset = false;
            if (index >= 0 && index < mData.size()) {
                String tag = info.getTag();
                switch (tag) {
                    case "item_dev_psw":
                        info.setContentHided(!info.isContentHided());
                        reset = true;
                        break;
                    case "item_dev_channel":
                        onItemClicked(info);
                    default:
                }
            }
            return reset;
        }

        @Override
        public void onItemCheckedChanged(DeviceAddItemInfo info) {
            int index = getAdapterPosition();
            if (index >= 0 && index < mData.size()) {
                DeviceSetupInfo lanDeviceInfo = mData.get(index);
                String tag = info.getTag();
                switch (tag) {
                    case "item_dev_sw":
                        // Turning the switch on forces the channel field to 1, refreshing it only
                        // if it held another value, and sets device type 46 with one channel,
                        // matching what notifyChannelChanged does for a count of 1; turning it off
                        // sets type 0 and leaves the channel count as it was.
                        if (info.isChecked()) {
                            DeviceAddItemInfo channelInfo = adapter.getItem("item_dev_channel");
                            if (null != channelInfo && !channelInfo.getContent().equals("1")) {
                                channelInfo.setContent("1");
                                adapter.refreshItem("item_dev_channel");
                            }
                            lanDeviceInfo.setDeviceType(46);
                            lanDeviceInfo.setChannelCount(1);
                        } else {
                            lanDeviceInfo.setDeviceType(0);
                        }
                        break;
                    default:
                }
            }
        }

        @Override
        public void onItemContentChanged(DeviceAddItemInfo info) {
            // Name, user and password edits are copied into the device entry as typed; other tags
            // are ignored.
            int index = getAdapterPosition();
            if (index >= 0 && index < mData.size()) {
                DeviceSetupInfo lanDeviceInfo = mData.get(index);
                String tag = info.getTag();
                switch (tag) {
                    case "item_dev_name":
                        lanDeviceInfo.setDeviceNick(info.getContent());
                        break;
                    case "item_dev_user":
                        lanDeviceInfo.setDeviceUser(info.getContent());
                        break;
                    case "item_dev_psw":
                        lanDeviceInfo.setDevicePassword(info.getContent());
                        break;
                    default:
                }
            }
        }
    }

    /**
     * With no listener set, channel taps still record mCurrentIndex, but no value is requested.
     */
    public void setOnLanItemClickListener(OnLanItemClickListener listener) {
        this.mOnLanItemClickListener = listener;
    }

    public interface OnLanItemClickListener {
        void onChannelClicked(String channelCount);
    }
}
