package com.bravora.modulemain.adapter;

import android.content.Context;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.jagles.pojo.DeviceGWItemInfo;
import com.app.jagles.pojo.DeviceInfo;
import com.bumptech.glide.Glide;
import com.bravora.commonutils.odm.JAODMConfigInfo;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.weight.JAImageView;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.modulemain.utils.DeviceSharePermissionManager;
import com.bravora.modulesrc.SrcStringManager;

import java.util.List;

/**
 * Adapter for the device list. Each DeviceInfo's getItemType() picks both the layout inflated in
 * onCreateViewHolder and the bind method in onBindViewHolder, so the two switches must stay in
 * step.
 */
public class DeviceRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "DeviceRecyclerAdapter";

    /**
     * Click types passed as the last argument of OnItemClickListener. Each is one more than the
     * previous, giving CONTENT=1, MORE=2, CLOUD=3 and OFFLINE=4.
     */
    public static final int TYPE_CLICK_CONTENT = 1;
    public static final int TYPE_CLICK_MORE = TYPE_CLICK_CONTENT + 1;
    public static final int TYPE_CLICK_CLOUD = TYPE_CLICK_MORE + 1;
    public static final int TYPE_CLICK_OFFLINE = TYPE_CLICK_CLOUD + 1;

    private Context mContext;
    private List<DeviceInfo> mDate;
    private OnItemClickListener mOnItemClickListener;
    private DeviceSharePermissionManager mSharePermissionMangaer;

    /**
     * Tap callbacks. onItemClick covers a whole row or one of its buttons. onItemItemClick covers
     * a sub-item inside a gateway row: devicePos is the row and channelPos the sub-item within it.
     * The ODM add row passes a view id as type, not a TYPE_CLICK_* value.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, DeviceInfo info, int position, int type);
        void onItemItemClick(View view, DeviceInfo info, int devicePos, int channelPos, int type);
    }

    /**
     * One permission manager serves every gateway row. setPermission is called on it again before
     * each check.
     */
    public DeviceRecyclerAdapter(Context ctx) {
        mContext = ctx;
        mSharePermissionMangaer = new DeviceSharePermissionManager();
    }

    /**
     * Keeps the caller's list itself, not a copy, and redraws every row. Later edits to that list
     * need their own notify call.
     */
    public void setData(List<DeviceInfo> date) {
        mDate = date;
        notifyDataSetChanged();
    }

    public List<DeviceInfo> getData() {
        return mDate;
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        mOnItemClickListener=listener;
    }

    /**
     * Type 5 is the add row, with the ODM variant when ListConstants.ODM_STYLE is set. 0 is the
     * card, 1 linear, 3 staggered, 4 developer and 21 gateway. 6, 7, 8, 9, 12 and 11 are NVR cards
     * with 4, 6, 8, 9, 12 and 16 thumbnails.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 5:
                View addView;
                // The flag must read the same here and in onBindViewHolder, which casts the holder
                // to the class chosen here.
                if (ListConstants.ODM_STYLE) {
                    addView = mInflater.inflate(R.layout.main_item_device_add_odm_layout, parent, false);
                    holder = new AddViewODMHolder(addView);
                } else {
                    addView = mInflater.inflate(R.layout.main_item_device_add_layout, parent, false);
                    holder = new AddViewHolder(addView);
                }
                break;
            case 0:
                View cardView = mInflater.inflate(R.layout.main_item_device_card_layout, parent, false);
                holder = new CardViewHolder(cardView);
                break;
            case 1:
                View linearView = mInflater.inflate(R.layout.main_item_device_linear_layout, parent, false);
                holder = new LinearViewHolder(linearView);
                break;
            case 2:
                break;
            case 3:
                View staggeredView = mInflater.inflate(R.layout.main_item_device_staggered_layout, parent, false);
                holder = new StaggeredViewHolder(staggeredView);
                break;
            case 6:
                View cardNVR4View = mInflater.inflate(R.layout.main_item_device_card_nvr_4_layout, parent, false);
                holder = new CardViewNVR4(cardNVR4View);
                break;
            case 7:
                View cardNVR6View = mInflater.inflate(R.layout.main_item_device_card_nvr_6_layout, parent, false);
                holder = new CardViewNVR6(cardNVR6View);
                break;
            case 8:
                View cardNVR8View = mInflater.inflate(R.layout.main_item_device_card_nvr_8_layout, parent, false);
                holder = new CardViewNVR8(cardNVR8View);
                break;
            case 9:
                View cardNVR9View = mInflater.inflate(R.layout.main_item_device_card_nvr_9_layout, parent, false);
                holder = new CardViewNVR9(cardNVR9View);
                break;
            case 12:
                View cardNVR12View = mInflater.inflate(R.layout.main_item_device_card_nvr_12_layout, parent, false);
                holder = new CardViewNVR12(cardNVR12View);
                break;
            // Type 11, not 12, builds the 16-thumbnail card.
            case 11:
                View cardNVR16View = mInflater.inflate(R.layout.main_item_device_card_nvr_16_layout, parent, false);
                holder = new CardViewNVR16(cardNVR16View);
                break;
            case 4:
                View developerView = mInflater.inflate(R.layout.main_item_device_developer_layout, parent, false);
                holder = new DeveloperViewHolder(developerView);
                break;
            case 21:
                View gatewayView = mInflater.inflate(R.layout.main_item_device_gateway_layout, parent, false);
                holder = new GatewayViewHolder(gatewayView);
                break;
        }
        return holder;
    }

    /**
     * Each cast below relies on getItemViewType having returned this same getItemType() when the
     * holder was built.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DeviceInfo item=mDate.get(position);
        switch (item.getItemType()){
            case 5:
                if (ListConstants.ODM_STYLE) {
                    handItemOdmAdd((AddViewODMHolder)holder, item, position);
                } else {
                    handleItemAdd((AddViewHolder) holder, item, position);
                }
                break;
            case 0:
                handleItemCard((CardViewHolder)holder, item);
                break;
            case 1:
                handleItemLinear((LinearViewHolder)holder, item);
                break;
            case 2:
                break;
            case 3:
                handleItemStaggered((StaggeredViewHolder)holder, item, position);
                break;
            // NVR cards with several channel thumbnails
            case 6:
            case 7:
            case 8:
            case 9:
            case 12:
            case 11:
                // All six NVR types share one bind method, which picks the thumbnail list from the
                // type itself.
                handleNVRItemHelper((CardViewNVRHelper)holder, item, position);
                break;
            case 4:
                handleItemDeveloper((DeveloperViewHolder)holder, item, position);
                break;
            case 21:
                handleItemGateway((GatewayViewHolder)holder, item, position);
                break;
        }
    }

    /**
     * Binds the single-thumbnail card: name with share prefix, state, thumbnail, cloud badge,
     * optional id text, then state and offline styling.
     */
    private void handleItemCard(CardViewHolder holder, DeviceInfo info) {
        holder.itemNameTv.setText(itemNickNameHelper(info.getDeviceName(), info.getShareID()));
        holder.itemStateTv.setText(info.getConnectDescription());
        Log.d(TAG, "handleItemCard: ----->" + info.getThumbPath());
        // A failed Glide call is logged and the rest of the row is still bound.
        try {
            // With no path, the item's resource image is shown instead. With a path, the current
            // drawable serves as placeholder with animation off, so the view keeps its present
            // image while the new one loads.
            if (TextUtils.isEmpty(info.getThumbPath())) {
                Glide.with(mContext).load(info.getThumbResourceId()).into(holder.itemThumbIv);
            } else {
                Glide.with(mContext).load(info.getThumbPath()).dontAnimate().placeholder(holder.itemThumbIv.getDrawable()).into(holder.itemThumbIv);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The play icon starts hidden. itemTitleHelper shows it again only for the online state.
        holder.itemPlayIv.setVisibility(View.INVISIBLE);
        holder.itemCloudFl.setVisibility(info.isEnableCloudRecord() ? View.VISIBLE : View.INVISIBLE);

        // The id text view is optional in the layout, so this field can be null.
        if (holder.itemEseeidName != null) {
            holder.itemEseeidName.setText(info.getDeviceEseeId());
            holder.itemEseeidName.setVisibility(View.VISIBLE);
        }

        // State text is set above before this colours it.
        itemTitleHelper(info.getConnectDescription(), holder.itemPlayIv, holder.itemNetworkTipIv, holder.itemStateTv);
        itemOfflineHelper(info, holder.itemOfflineFl, holder.itemOfflineTv, holder.itemOfflineBtn);
    }

    /**
     * Linear, staggered and developer rows load getThumbPath() directly, with no resource
     * fallback. Load errors are ignored.
     */
    private void handleItemLinear(LinearViewHolder holder, DeviceInfo info) {
        holder.itemNameTv.setText(info.getDeviceName());
        holder.itemStateTv.setText(info.getConnectDescription());
        try {
            Glide.with(mContext).load(info.getThumbPath()).into(holder.itemThumbIv);
        } catch (Exception e) {}
    }

    private void handleItemStaggered(StaggeredViewHolder holder, DeviceInfo info, int position) {
        holder.itemNameTv.setText(info.getDeviceName());
        try {
            Glide.with(mContext).load(info.getThumbPath()).into(holder.itemThumbIv);
        } catch (Exception e) {}

        holder.itemView.getLayoutParams();
    }

    private void handleItemDeveloper(DeveloperViewHolder holder, DeviceInfo info, int position) {
        holder.itemNameTv.setText(info.getDeviceName());
        try {
            Glide.with(mContext).load(info.getThumbPath()).into(holder.itemThumbIv);
        } catch (Exception e) {}
    }

    /**
     * The list chosen by type must match the holder class that onCreateViewHolder built for that
     * type.
     */
    private void handleNVRItemHelper(CardViewNVRHelper holder, DeviceInfo info, int position) {
        List<JAImageView> itemThumbIvs = null;
        switch (info.getItemType()) {
            case 6:
                itemThumbIvs = ((CardViewNVR4)holder).itemThumbIvs;
                break;
            case 7:
                itemThumbIvs = ((CardViewNVR6)holder).itemThumbIvs;
                break;
            case 8:
                itemThumbIvs = ((CardViewNVR8)holder).itemThumbIvs;
                break;
            case 9:
                itemThumbIvs = ((CardViewNVR9)holder).itemThumbIvs;
                break;
            case 12:
                itemThumbIvs = ((CardViewNVR12)holder).itemThumbIvs;
                break;
            case 11:
                itemThumbIvs = ((CardViewNVR16)holder).itemThumbIvs;
                break;
        }
        // Path i goes to view i. Extra paths are skipped, and views with no path keep their old
        // image. For example, 8 paths on the 6-view card drop paths 6 and 7.
        for (int i = 0; i < info.getThumbPaths().length; i++) {
            String path = info.getThumbPaths()[i];
            if ( i < itemThumbIvs.size() && itemThumbIvs.get(i) != null) {
                try {
                    // An empty path falls back to the resource image for that channel only.
                    if (TextUtils.isEmpty(path)) {
                        Glide.with(mContext).load(info.getThumbResourceId()).into(itemThumbIvs.get(i));
                    } else {
                        Glide.with(mContext).load(path).dontAnimate().placeholder(itemThumbIvs.get(i).getDrawable()).into(itemThumbIvs.get(i));
                    }
                } catch (Exception e) {

                }
            }
        }

        // From here on the steps match handleItemCard.
        holder.itemNameTv.setText(itemNickNameHelper(info.getDeviceName(), info.getShareID()));
        holder.itemStateTv.setText(info.getConnectDescription());
        Log.d(TAG, "handleItemCard: ----->" + info.getThumbPath());
        holder.itemPlayIv.setVisibility(View.INVISIBLE);
        holder.itemCloudFl.setVisibility(info.isEnableCloudRecord() ? View.VISIBLE : View.INVISIBLE);
        if (holder.itemEseeidName != null) {
            holder.itemEseeidName.setText(info.getDeviceEseeId());
            holder.itemEseeidName.setVisibility(View.VISIBLE);
        }
        itemTitleHelper(info.getConnectDescription(), holder.itemPlayIv, holder.itemNetworkTipIv, holder.itemStateTv);
        itemOfflineHelper(info, holder.itemOfflineFl, holder.itemOfflineTv, holder.itemOfflineBtn);
    }

    /**
     * Gateway row: header fields plus a horizontal list of sub-items fed through the holder's
     * nested adapter.
     */
    private void handleItemGateway(GatewayViewHolder holder, DeviceInfo info, int pos) {

        holder.itemNameTv.setText(itemNickNameHelper(info.getDeviceName(), info.getShareID()));
        holder.itemStateTv.setText(info.getConnectDescription());
        holder.itemCloudFl.setVisibility(info.isEnableCloudRecord() ? View.VISIBLE : View.INVISIBLE);

        if (holder.itemEseeidName != null) {
            holder.itemEseeidName.setText(info.getDeviceEseeId());
            holder.itemEseeidName.setVisibility(View.VISIBLE);
        }
        // Gateway rows have no play icon, so null is passed; itemTitleHelper checks for it.
        itemTitleHelper(info.getConnectDescription(), null, holder.itemNetworkTipIv, holder.itemStateTv);
        Log.d(TAG, "handleItemGateway: ---->" + info.getBaseDeviceType() + "\t" + info.getGwItemInfos());

        // A null or non-numeric share id counts as 0, the same as not shared.
        long shareID = handleShareID(info.getShareID());
        boolean isAllowToSetting = false;
        // Settings are allowed only for a shared device with a nonzero share state that passes
        // isAllow(8).
        if (shareID != 0 && info.getShareState() != 0) {
            mSharePermissionMangaer.setPermission(info.getShareState());
            if (mSharePermissionMangaer.isAllow(8)) {
                isAllowToSetting = true;
            }
        }

        // This stamps every sub-item with the share id and settings flag, changing the
        // DeviceInfo's own items. It must run before updateData hands them to the nested adapter.
        for (DeviceGWItemInfo itemInfo : info.getGwItemInfos()) {
            itemInfo.setIsShare(shareID);
            itemInfo.setShareSetting(isAllowToSetting);
        }

        holder.itemGWAdapter.updateData(info);

        itemOfflineHelper(info, holder.itemOfflineFl, holder.itemOfflineTv, holder.itemOfflineBtn);
    }

    /**
     * Prefixes the localised share label in parentheses when shareID parses to a nonzero long. For
     * example, "12" and "Door" give "(" + label + ")Door". The values "0", null and non-numeric
     * text leave the name unchanged.
     */
    private String itemNickNameHelper(String name, String shareID) {
        try {
            if (!(Long.parseLong(shareID) == 0)) {
                name = "(" + mContext.getResources().getString(SrcStringManager.SRC_share) + ")" + name;
            }
        } catch (Exception e) {
           e.printStackTrace();
        }
        return name;
    }

    /**
     * Returns 0 for null or non-numeric input, so callers treat such a device as not shared.
     */
    private long handleShareID(String shareID) {
        try {
            return Long.parseLong(shareID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Offline is detected by comparing the display text with the localised offline string. The
     * state text must therefore come from the same resources.
     */
    private void itemOfflineHelper(DeviceInfo info, FrameLayout offlineFl, TextView offlineTv, Button offlineBtn) {
        if (info.getConnectDescription().equals(mContext.getResources().getString(SrcStringManager.SRC_myDevice_offline))) {
            offlineTv.setText(info.getOfflineDescription());
            offlineFl.setVisibility(View.VISIBLE);
            offlineBtn.setText(SrcStringManager.SRC_devicelist_Offline_help_view);
        } else {
            offlineFl.setVisibility(View.GONE);
        }
    }

    /**
     * Styles the row from its state text, matched against localised strings. Only online shows the
     * play icon. A state that matches none of them leaves colour and icon unchanged.
     */
    private void itemTitleHelper(String state, ImageView playIv, ImageView networkTipIv, TextView stateTv) {
        if (state.equals(mContext.getResources().getString(SrcStringManager.SRC_myDevice_online))) {
            if (playIv != null)playIv.setVisibility(View.VISIBLE);
            stateTv.setTextColor(mContext.getResources().getColor(R.color.src_blue));
            networkTipIv.setImageResource(R.mipmap.icon_add_sign);
        } else if (state.equals(mContext.getResources().getString(SrcStringManager.SRC_myDevice_connection))) {
            if (playIv != null)playIv.setVisibility(View.INVISIBLE);
            stateTv.setTextColor(mContext.getResources().getColor(R.color.src_c14));
            networkTipIv.setImageResource(R.mipmap.icon_add_sign_connection);
        } else if (state.equals(mContext.getResources().getString(SrcStringManager.SRC_myDevice_offline))) {
            if (playIv != null)playIv.setVisibility(View.INVISIBLE);
            stateTv.setTextColor(mContext.getResources().getColor(R.color.src_c11));
            networkTipIv.setImageResource(R.mipmap.icon_add_sign_offline);
        } else if (state.equals(mContext.getResources().getString(SrcStringManager.SRC_password_not_match))) {
            if (playIv != null)playIv.setVisibility(View.INVISIBLE);
            stateTv.setTextColor(mContext.getResources().getColor(R.color.src_c11));
            networkTipIv.setImageResource(R.mipmap.icon_add_sign_offline);
        }
    }

    private void handItemOdmAdd(AddViewODMHolder holder, DeviceInfo info, int position) {
        holder.itemConneectTv.setText(mContext.getResources().getString(SrcStringManager.SRC_addDevice_networked));
        holder.itemLanTv.setText(mContext.getResources().getString(SrcStringManager.SRC_scan_LAN));
        holder.itemTeachTv.setText(mContext.getResources().getString(SrcStringManager.SRC_help_teach_video));
    }

    /**
     * The teaching link is shown only when the ODM config lists at least one demo video.
     */
    private void handleItemAdd(AddViewHolder holder, DeviceInfo info, int position) {
        holder.itemTeachTv.setText(mContext.getResources().getString(SrcStringManager.SRC_help_teach_video));

        List<JAODMConfigInfo.DemoVideoBean> demoVideoBeans = JAODMManager.mJAODMManager.getJaodmConfigInfo().getDemoVideo();
        if (demoVideoBeans == null || demoVideoBeans.size() < 1) {
            holder.itemTeachTv.setVisibility(View.GONE);
        } else {
            holder.itemTeachTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null list counts as empty.
     */
    @Override
    public int getItemCount() {
        return mDate == null ? 0 : mDate.size();
    }

    /**
     * The type comes straight from the item and must be one that onCreateViewHolder and
     * onBindViewHolder both handle.
     */
    @Override
    public int getItemViewType(int position) {
        return mDate.get(position).getItemType();
    }

    /**
     * Plain add row. The add icon and the teaching link both report TYPE_CLICK_CONTENT, so the
     * listener tells them apart by view.
     */
    public class AddViewHolder extends RecyclerView.ViewHolder {
        @BindView(R2.id.item_add_iv)
        ImageView itemAddIv;
        @BindView(R2.id.item_teach_tv)
        TextView itemTeachTv;

        public AddViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @OnClick(R2.id.item_add_iv)
        void onClickAdd(View view) {
            // getAdapterPosition returns a negative value while a row is being removed or laid
            // out. Such clicks are dropped instead of indexing mDate.
            int pos = getAdapterPosition();
            if (pos < 0) return;
            if(mOnItemClickListener != null){
                mOnItemClickListener.onItemClick(view, mDate.get(pos), pos, DeviceRecyclerAdapter.TYPE_CLICK_CONTENT);
            }
        }

        @OnClick(R2.id.item_teach_tv)
        void onClickTeach(View view) {
            int pos = getAdapterPosition();
            if (pos < 0) return;
            if(mOnItemClickListener != null){
                mOnItemClickListener.onItemClick(view, mDate.get(pos), pos, DeviceRecyclerAdapter.TYPE_CLICK_CONTENT);
            }
        }
    }

    /**
     * ODM add row. Connect and LAN scan pass their container's view id as type; the teaching link
     * passes TYPE_CLICK_CONTENT.
     */
    public class AddViewODMHolder extends RecyclerView.ViewHolder {
        @BindView(R2.id.item_connected_device_tv)
        TextView itemConneectTv;
        @BindView(R2.id.item_lan_scan_tv)
        TextView itemLanTv;
        @BindView(R2.id.item_teach_tv)
        TextView itemTeachTv;

        public AddViewODMHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @OnClick(R2.id.item_connected_device_ll)
        public void clickConnect(View view) {
            int pos = getAdapterPosition();
            if (pos < 0)return;
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(view, mDate.get(pos), pos, R.id.item_connected_device_ll);
            }
        }

        @OnClick(R2.id.item_lan_scan_ll)
        public void clickLan(View view) {
            int pos = getAdapterPosition();
            if (pos < 0) return;
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(view, mDate.get(pos), pos, R.id.item_lan_scan_ll);
            }
        }

        @OnClick(R2.id.item_teach_tv)
        void onClickTeach(View view) {
            int pos = getAdapterPosition();
            if (pos < 0) return;
            if(mOnItemClickListener != null){
                mOnItemClickListener.onItemClick(view, mDate.get(pos), pos, DeviceRecyclerAdapter.TYPE_CLICK_CONTENT);
            }
        }
    }

    /**
     * Single-camera card. Taps on the card, more, cloud and offline-help views map to the four
     * TYPE_CLICK_* values.
     */
    public class CardViewHolder extends RecyclerView.ViewHolder {
        @BindView(R2.id.item_thumb_iv)
        JAImageView itemThumbIv;
        @BindView(R2.id.item_name_tv)
        TextView itemNameTv;
        @BindView(R2.id.item_state_tv)
        TextView itemStateTv;
        @BindView(R2.id.item_card_view)
        CardView itemCardView;
        @BindView(R2.id.item_play_iv)
        ImageView itemPlayIv;
        @BindView(R2.id.item_more_fl)
        FrameLayout itemMoreFl;
        @BindView(R2.id.item_cloud_fl)
        FrameLayout itemCloudFl;
        @BindView(R2.id.item_network_tip_iv)
        ImageView itemNetworkTipIv;
        @Nullable @BindView(R2.id.item_eseeid_tv)
        TextView itemEseeidName;
        @BindView(R2.id.item_offline_fl)
        FrameLayout itemOfflineFl;
        @BindView(R2.id.item_offline_tv)
        TextView itemOfflineTv;
        @BindView(R2.id.item_offline_btn)
        Button itemOfflineBtn;

        public CardViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @OnClick(R2.id.item_card_view)
        void onClickBg(View view) {
            int pos = getAdapterPosition();
            if (pos < 0) return;
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(view, mDate.get(pos), pos, DeviceRecyclerAdapter.TYPE_CLICK_CONTENT);
            }
        }

        @OnClick(R2.id.item_more_fl)
        void onClickMore(View view) {
            int pos = getAdapterPosition();
            if (pos < 0) return;
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(view, mDate.get(pos), pos, DeviceRecyclerAdapter.TYPE_CLICK_MORE);
            }
        }

        @OnClick(R2.id.item_cloud_fl)
        void onClickCloud(View view) {
            int pos = getAdapterPosition();
            if (pos < 0) return;
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(view, mDate.get(pos), pos, DeviceRecyclerAdapter.TYPE_CLICK_CLOUD);
            }
        }

        @OnClick(R2.id.item_offline_btn)
        void onClickOfflineHelp(View view) {
            int pos = getAdapterPosition();
            if (pos < 0) return;
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(view, mDate.get(pos), pos, DeviceRecyclerAdapter.TYPE_CLICK_OFFLINE);
            }
        }
    }

    public class LinearViewHolder extends RecyclerView.ViewHolder {
        @BindView(R2.id.item_thumb_iv)
        ImageView itemThumbIv;
        @BindView(R2.id.item_name_tv)
        TextView itemNameTv;
        @BindView(R2.id.item_state_tv)
        TextView itemStateTv;
        @BindView(R2.id.item_card_view)
        CardView itemCardView;

        public LinearViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @OnClick(R2.id.item_bg_ll)
        void onClickBg(View view) {
            int pos = getAdapterPosition();
            if (pos < 0) return;
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(view, mDate.get(pos), pos, DeviceRecyclerAdapter.TYPE_CLICK_CONTENT);
            }
        }
    }


    public class GridViewHolder extends RecyclerView.ViewHolder {
        public GridViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public class StaggeredViewHolder extends RecyclerView.ViewHolder {
        @BindView(R2.id.item_thumb_iv)
        ImageView itemThumbIv;
        @BindView(R2.id.item_name_tv)
        TextView itemNameTv;


        public StaggeredViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @OnClick(R2.id.item_bg_ll)
        void onClickBg(View view) {
            int pos = getAdapterPosition();
            if (pos < 0) return;
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(view, mDate.get(pos), pos, TYPE_CLICK_CONTENT);
            }
        }
    }

    public class DeveloperViewHolder extends RecyclerView.ViewHolder {
        @BindView(R2.id.item_thumb_iv)
        ImageView itemThumbIv;
        @BindView(R2.id.item_name_tv)
        TextView itemNameTv;
        @BindView(R2.id.item_state_tv)
        TextView itemStateTv;

        public DeveloperViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @OnClick(R2.id.item_bg_ll)
        void onClickBg(View view) {
            int pos = getAdapterPosition();
            if (pos < 0) return;
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(view, mDate.get(pos), pos, TYPE_CLICK_CONTENT);
            }
        }
    }

    /**
     * Base for the NVR cards: shared header, state and offline views with their click handlers.
     * Subclasses add only the thumbnail list.
     */
    public class CardViewNVRHelper extends RecyclerView.ViewHolder {
        @BindView(R2.id.item_name_tv)
        TextView itemNameTv;
        @BindView(R2.id.item_state_tv)
        TextView itemStateTv;
        @BindView(R2.id.item_card_view)
        CardView itemCardView;
        @BindView(R2.id.item_play_iv)
        ImageView itemPlayIv;
        @BindView(R2.id.item_more_fl)
        FrameLayout itemMoreFl;
        @BindView(R2.id.item_cloud_fl)
        FrameLayout itemCloudFl;
        @BindView(R2.id.item_network_tip_iv)
        ImageView itemNetworkTipIv;
        @Nullable @BindView(R2.id.item_eseeid_tv)
        TextView itemEseeidName;
        @BindView(R2.id.item_offline_fl)
        FrameLayout itemOfflineFl;
        @BindView(R2.id.item_offline_tv)
        TextView itemOfflineTv;
        @BindView(R2.id.item_offline_btn)
        Button itemOfflineBtn;

        public CardViewNVRHelper(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @OnClick(R2.id.item_card_view)
        void onClickBg(View view) {
            int pos = getAdapterPosition();
            if (pos < 0) return;
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(view, mDate.get(pos), pos, DeviceRecyclerAdapter.TYPE_CLICK_CONTENT);
            }
        }

        @OnClick(R2.id.item_more_fl)
        void onClickMore(View view) {
            int pos = getAdapterPosition();
            if (pos < 0) return;
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(view, mDate.get(pos), pos, DeviceRecyclerAdapter.TYPE_CLICK_MORE);
            }
        }

        @OnClick(R2.id.item_cloud_fl)
        void onClickCloud(View view) {
            int pos = getAdapterPosition();
            if (pos < 0) return;
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(view, mDate.get(pos), pos, DeviceRecyclerAdapter.TYPE_CLICK_CLOUD);
            }
        }

        @OnClick(R2.id.item_offline_btn)
        void onClickOfflineHelp(View view) {
            int pos = getAdapterPosition();
            if (pos < 0) return;
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(view, mDate.get(pos), pos, DeviceRecyclerAdapter.TYPE_CLICK_OFFLINE);
            }
        }
    }

    public class CardViewNVR4 extends CardViewNVRHelper {
        /**
         * The views are listed in this order as itemThumbIvs, and handleNVRItemHelper gives path i
         * to element i, so order matters. Each larger card repeats these ids and appends more.
         */
        @BindViews({ 2131493402, 2131493403,
                2131493404, 2131493405,
                     })
        List<JAImageView> itemThumbIvs;

        public CardViewNVR4(View view) {
            super(view);
        }
    }

    public class CardViewNVR6 extends CardViewNVRHelper {
        @BindViews({ 2131493402, 2131493403,
                2131493404, 2131493405,
                2131493406, 2131493407,
        })
        List<JAImageView> itemThumbIvs;

        public CardViewNVR6(View view) {
            super(view);
        }
    }


    public class CardViewNVR8 extends CardViewNVRHelper {
        @BindViews({ 2131493402, 2131493403,
                2131493404, 2131493405,
                2131493406, 2131493407,
                2131493408, 2131493409,
        })
        List<JAImageView> itemThumbIvs;

        public CardViewNVR8(View view) {
            super(view);
        }
    }

    public class CardViewNVR9 extends CardViewNVRHelper {
        @BindViews({ 2131493402, 2131493403,
                2131493404, 2131493405,
                2131493406, 2131493407,
                2131493408, 2131493409,
                2131493410,
        })
        List<JAImageView> itemThumbIvs;

        public CardViewNVR9(View view) {
            super(view);
        }
    }

    public class CardViewNVR12 extends CardViewNVRHelper {
        @BindViews({ 2131493402, 2131493403,
                2131493404, 2131493405,
                2131493406, 2131493407,
                2131493408, 2131493409,
                2131493410, 2131493411,
                2131493412, 2131493413,
        })
        List<JAImageView> itemThumbIvs;

        public CardViewNVR12(View view) {
            super(view);
        }
    }


    public class CardViewNVR16 extends CardViewNVRHelper {
        @BindViews({ 2131493402, 2131493403,
                2131493404, 2131493405,
                2131493406, 2131493407,
                2131493408, 2131493409,
                2131493410, 2131493411,
                2131493412, 2131493413,
                2131493414, 2131493415,
                2131493416, 2131493417,
        })
        List<JAImageView> itemThumbIvs;

        public CardViewNVR16(View view) {
            super(view);
        }
    }

    /**
     * Gateway row that also listens to its nested adapter, forwarding sub-item taps with both the
     * row and channel positions.
     */
    public class GatewayViewHolder extends RecyclerView.ViewHolder
            implements DeviceGWItemRecyclerAdapter.OnGWItemClickListener{
        @BindView(R2.id.item_name_tv)
        TextView itemNameTv;
        @BindView(R2.id.item_state_tv)
        TextView itemStateTv;
        @BindView(R2.id.item_more_fl)
        FrameLayout itemMoreFl;
        @BindView(R2.id.item_cloud_fl)
        FrameLayout itemCloudFl;
        @BindView(R2.id.item_network_tip_iv)
        ImageView itemNetworkTipIv;
        @Nullable @BindView(R2.id.item_eseeid_tv)
        TextView itemEseeidName;

        @BindView(R2.id.item_card_recycler_view)
        JARecyclerView itemRecyclerView;
        public DeviceGWItemRecyclerAdapter itemGWAdapter;

        @BindView(R2.id.item_offline_fl)
        FrameLayout itemOfflineFl;
        @BindView(R2.id.item_offline_tv)
        TextView itemOfflineTv;
        @BindView(R2.id.item_offline_btn)
        Button itemOfflineBtn;

        /**
         * The nested list and adapter are made once per holder and reused across binds;
         * handleItemGateway only swaps their data.
         */
        public GatewayViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // ButterKnife.bind must come first so itemRecyclerView is set before the layout
            // manager and adapter are attached.
            LinearLayoutManager layoutManager =  new LinearLayoutManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            itemGWAdapter = new DeviceGWItemRecyclerAdapter(mContext);
            itemRecyclerView.setLayoutManager(layoutManager);
            itemRecyclerView.setAdapter(itemGWAdapter);
            itemGWAdapter.setOnGWItemClickListener(this);
        }

        @OnClick(R2.id.item_more_fl)
        void onClickMore(View view) {
            int pos = getAdapterPosition();
            if (pos < 0) return;
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(view, mDate.get(pos), pos, DeviceRecyclerAdapter.TYPE_CLICK_MORE);
            }
        }

        @OnClick(R2.id.item_cloud_fl)
        void onClickCloud(View view) {
            int pos = getAdapterPosition();
            if (pos < 0) return;
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(view, mDate.get(pos), pos, DeviceRecyclerAdapter.TYPE_CLICK_CLOUD);
            }
        }

        @OnClick(R2.id.item_offline_btn)
        void onClickOfflineHelp(View view) {
            int pos = getAdapterPosition();
            if (pos < 0) return;
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(view, mDate.get(pos), pos, DeviceRecyclerAdapter.TYPE_CLICK_OFFLINE);
            }
        }

        @Override
        public void onGWItemClick(View view, int channelPos) {
            int pos = getAdapterPosition();
            if (mOnItemClickListener != null && pos >= 0) {
                // The sub-item settings area maps to TYPE_CLICK_MORE. Any other tap inside a
                // sub-item maps to TYPE_CLICK_CONTENT.
                if (view.getId() == R.id.item_item_setting_ll) {
                    mOnItemClickListener.onItemItemClick(view, mDate.get(pos), pos, channelPos, TYPE_CLICK_MORE);
                } else {
                    mOnItemClickListener.onItemItemClick(view, mDate.get(pos), pos, channelPos, TYPE_CLICK_CONTENT);
                }
            }
        }
    }
}
