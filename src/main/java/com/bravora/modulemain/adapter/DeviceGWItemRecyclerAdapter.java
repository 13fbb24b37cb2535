/*
 * Shows a gateway's sub-devices as tiles in a RecyclerView. The constructor fills four placeholder
 * entries with empty names. updateItemData patches one entry in place, while the two updateData
 * overloads replace the whole list: one from a list of exactly four, and one from a DeviceInfo
 * that also supplies the shared connection text. onBindViewHolder draws each tile from its entry
 * and that text, and the view holder reports thumbnail and settings taps through
 * OnGWItemClickListener with the tile's adapter position.
 */
package com.bravora.modulemain.adapter;

import android.content.Context;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.jagles.pojo.DeviceGWItemInfo;
import com.app.jagles.pojo.DeviceInfo;
import com.bumptech.glide.Glide;
import com.bravora.commonutils.weight.JAImageView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulesrc.SrcStringManager;

import java.util.ArrayList;
import java.util.List;

public class DeviceGWItemRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "DeviceGWItem";

    /**
     * Used for inflating tiles, reading resources and giving Glide its context.
     */
    private Context mContext;
    private List<DeviceGWItemInfo> mData;
    private OnGWItemClickListener mListener;
    /**
     * Shared by all tiles: a play icon shows only when this equals the online string. It starts as
     * the connection string, so play icons stay hidden until updateData(DeviceInfo) supplies the
     * online text.
     */
    private String mConnectDescription;

    /**
     * Only one listener is held; a later call replaces it, and null stops tap reports.
     */
    public void setOnGWItemClickListener(OnGWItemClickListener listener) {
        this.mListener = listener;
    }
    // 网关设备最多4个子设备
    public static final int GATEWAY_MAX = 4;
    /**
     * Filling GATEWAY_MAX entries up front makes getItemCount 4 before any data arrives, so
     * updateItemData can address positions 0 to 3.
     */
    public DeviceGWItemRecyclerAdapter(Context context) {
        mContext = context;
        mData = new ArrayList<>();
        mConnectDescription = mContext.getResources().getString(SrcStringManager.SRC_myDevice_connection);
        for (int i = 0; i < GATEWAY_MAX; i++) {
            DeviceGWItemInfo gwItemInfo = new DeviceGWItemInfo();
            gwItemInfo.setNickName("");
            gwItemInfo.setConnectDescription(mContext.getResources().getString(SrcStringManager.SRC_myDevice_connection));
            mData.add(gwItemInfo);
        }
    }

    /**
     * Copies only the thumbnail path, thumbnail id, connection text and nickname into the stored
     * entry; its share fields stay as they were. A null argument changes nothing, and only the
     * touched row is redrawn.
     */
    public void updateItemData(DeviceGWItemInfo gwItemInfo, int position){
        if (null == gwItemInfo ){
            return;
        }
        DeviceGWItemInfo storedItem = mData.get(position);
        storedItem.setThumbPath(gwItemInfo.getThumbPath());
        storedItem.setThumbId(gwItemInfo.getThumbId());
        storedItem.setConnectDescription(gwItemInfo.getConnectDescription());
        storedItem.setNickName(gwItemInfo.getNickName());
        notifyItemChanged(position);
    }

    /**
     * Accepts only a non-null list of exactly GATEWAY_MAX entries; for example, a list of 3 is
     * ignored and the old tiles stay.
     */
    public void updateData(List<DeviceGWItemInfo> list){
        if (null == list || list.size() != GATEWAY_MAX){
            return;
        }
        mData.clear();
        mData.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * The list is cleared first. If deviceInfo or its item list is null, the caught
     * NullPointerException leaves the adapter empty and the refresh shows no tiles, with
     * mConnectDescription unchanged. On success the tile count follows the DeviceInfo list size.
     */
    public void updateData(DeviceInfo deviceInfo){
        try {
            mData.clear();
            mData.addAll(deviceInfo.getGwItemInfos());
            mConnectDescription = deviceInfo.getConnectDescription();
            notifyDataSetChanged();
        } catch (NullPointerException e){
            e.printStackTrace();
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the view itself; the parent only
        // supplies layout params.
        return new GWItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.main_item_device_gateway_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DeviceGWItemInfo gwItemInfo = mData.get(position);
        GWItemViewHolder itemViewHolder = (GWItemViewHolder) holder;
        //改变最后一个item的右边距
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemViewHolder.itemCardView.getLayoutParams();
        // With GATEWAY_MAX at 4, only position 3 gets the gateway margin, and positions 0 to 2 are
        // reset to 0.
        if (position == GATEWAY_MAX - 1){
            int rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.main_device_gateway_margin);
            params.rightMargin = rightMargin;
        } else {
            params.rightMargin = 0;
        }
        itemViewHolder.itemCardView.setLayoutParams(params);

        itemViewHolder.itemTitleTv.setText(gwItemInfo.getNickName());
        // With no thumbnail path, the resource id from getThumbId is loaded. Otherwise the path is
        // loaded over the tile's current image, so a reused tile keeps showing something until the
        // new bitmap is ready.
        if (TextUtils.isEmpty(gwItemInfo.getThumbPath())){
            Glide.with(mContext)
                    .load(gwItemInfo.getThumbId())
                    .into(itemViewHolder.itemThumbIv);
        } else {
            Glide.with(mContext)
                    .load(gwItemInfo.getThumbPath()) 	// 加载缩略图路径
                    .dontAnimate()		// 不使用动画
                    .placeholder(itemViewHolder.itemThumbIv.getDrawable())	// 占位图
                    .into(itemViewHolder.itemThumbIv);
        }
        // The play icon uses INVISIBLE rather than GONE, so it keeps its space. A freshly built
        // adapter still holds the connection text, so it hides the icon.
        if (mContext.getResources().getString(SrcStringManager.SRC_myDevice_online).equals(mConnectDescription)){
            itemViewHolder.itemPlayIv.setVisibility(View.VISIBLE);
        }else {
            itemViewHolder.itemPlayIv.setVisibility(View.INVISIBLE);
        }
        // When getIsShare is nonzero, the settings icon appears only if isShareSetting is true,
        // and otherwise is removed from layout with GONE. When getIsShare is 0, the icon always
        // shows.
        if (0 != gwItemInfo.getIsShare()){
            if (gwItemInfo.isShareSetting()){
                itemViewHolder.itemSettingIv.setVisibility(View.VISIBLE);
            }else {
                itemViewHolder.itemSettingIv.setVisibility(View.GONE);
            }
        }else {
            itemViewHolder.itemSettingIv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Not static, so its click methods read the adapter's current mListener.
     */
    public class GWItemViewHolder extends RecyclerView.ViewHolder{
        @BindView(R2.id.item_item_bg)
        LinearLayout itemBgLl;
        @BindView(R2.id.item_item_card_view)
        CardView itemCardView;
        //缩略图
        @BindView(R2.id.item_item_thumb_iv)
        JAImageView itemThumbIv;
        //设备名称
        @BindView(R2.id.item_item_title_tv)
        TextView itemTitleTv;
        //播放按钮
        @BindView(R2.id.item_item_play_iv)
        ImageView itemPlayIv;
        //设置按钮
        @BindView(R2.id.item_item_setting_iv)
        ImageView itemSettingIv;

        public GWItemViewHolder(View itemView) {
            super(itemView);
            // Fills the annotated fields and click methods from itemView.
            ButterKnife.bind(this, itemView);
        }
        //点击缩略图
        @OnClick(R2.id.item_item_thumb_iv)
        void onClickThumb(View thumb){
            // getAdapterPosition returns a negative value (NO_POSITION) while the holder has no
            // adapter position, so such taps are dropped.
            int pos = getAdapterPosition();
            if (null != mListener && pos >= 0){
                mListener.onGWItemClick(thumb, pos);
            }
        }

        //点击设置按钮
        @OnClick(R2.id.item_item_setting_ll)
        void onClickSetting(View setting){
            // Both taps reach the same onGWItemClick; the tapped view passed in is what tells a
            // settings tap from a thumbnail tap.
            int pos = getAdapterPosition();
            if (null != mListener && pos >= 0){
                mListener.onGWItemClick(setting, pos);
            }
        }
    }

    /**
     * Receives the tapped view and the tile's adapter position, which is 0 to getItemCount() - 1.
     */
    public interface OnGWItemClickListener{
        void onGWItemClick(View view, int position);
    }

}
