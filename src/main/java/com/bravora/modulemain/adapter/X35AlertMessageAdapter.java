/*
 * Shows alert messages grouped per device and day in a RecyclerView. It adds a footer row for
 * stepping to the previous or next page and a tail row that asks for more devices. Rows are
 * AlertMessageList entries, and marker rows are recognised by a devName equal to one of the two
 * TYPE constants. getItemViewType maps those markers to view types 1 and 2, which
 * onCreateViewHolder turns into the matching holder. Normal groups nest an X35MessageItemAdapter
 * that shows three messages when collapsed or all of them when expanded, and they report clicks
 * back through ItemClickListener. setList, appendList, clear and removeDevice change the rows with
 * whole-list refreshes, while notifyThumbChanged triggers thumbnail-only partial refreshes.
 */
package com.bravora.modulemain.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvafen.http.pojo.message.AlertMessageInfo;
import com.dalvafen.http.pojo.message.AlertMessageList;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;
import com.bravora.modulesrc.StringResourceIds;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class X35AlertMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Sentinel devName values that mark the footer and load-more rows; getItemViewType,
     * bindFootAction and appendList compare against them.
     */
    private static final String TYPE_FOOT_ACTION = "JA_X35_ALERT_MSG_LIST_FOOT_ACTION";
    private static final String TYPE_LOAD_MORE_DEVICE = "JA_X35_ALERT_MSG_LIST_LOAD_MORE_DEVICE";

    /**
     * Captured in onAttachedToRecyclerView so the nested lists' change callbacks can check whether
     * a layout pass is running before they notify.
     */
    private RecyclerView recyclerView;

    private List<AlertMessageList> items;

    /**
     * When true, groups list every message with ad slots and show no unread badge or more link.
     * setExpanded does not refresh, so callers must notify the adapter themselves.
     */
    private boolean expanded;

    /** False hides the footer's next-day buttons (today is shown). */
    private boolean showLoadMore = true;

    /**
     * Set once addNativeAdItems has run, so ads go only into the first expanded group that binds
     * until setAdInserted(false) rearms it.
     */
    private boolean adInserted = false;

    /**
     * Taken from the parent in onCreateViewHolder. The bind methods rely on it, which holds
     * because a holder is always created before it is bound.
     */
    private Context context;

    private ItemClickListener clickListener;
    private FootActionListener footListener;
    private LoadMoreListener loadListener;

    /**
     * Produces each group's day key. Two groups with the same formatted day count as one day when
     * deciding whether to show the date header.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);


    /**
     * Inserts up to two placeholder messages of type alarmNativeAd into the group's own message
     * list, first at index 1 and then at index 7 of the already extended list. For ten messages,
     * the first ad lands at 1 (size 11) and the second at 7 (size 12). When the list is not longer
     * than the index, the ad is appended instead. A slot that already holds an ad is left alone,
     * and nothing is inserted once adInserted is set.
     */
    private void addNativeAdItems(List<AlertMessageInfo> infos) {

        AlertMessageInfo cloudItem;
        boolean cloudInserted;

        for (int i = 0; i < 2; i++) {
            int pos = i * 6 + 1;

            cloudInserted = infos.size() > pos && "alarmNativeAd".equals(infos.get(pos).getType());

            if (!adInserted && !cloudInserted){
                cloudItem = new AlertMessageInfo();
                cloudItem.setType("alarmNativeAd");
                if (infos.size() > pos) {
                    infos.add(pos, cloudItem);
                } else {
                    infos.add(cloudItem);
                }
            }
        }

        // Set even when nothing was inserted, so later bindings add no more ads.
        adInserted = true;
    }

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so the first entry serves Sunday (value 1) and
     * the last serves Saturday (value 7).
     */
    private static final int[] WEEKDAY_NAMES = new int[]{
            StringResourceIds.gb, StringResourceIds.ab,
            StringResourceIds.bb, StringResourceIds.cb,
            StringResourceIds.db, StringResourceIds.eb,
            StringResourceIds.fb
    };

    public interface ItemClickListener {
        /**
         * position is the group's adapter position and el is the message's index inside that
         * group's nested list.
         */
        void onSubItemLongClick(@NonNull AlertMessageList item, int position, int el);

        void onSubItemClick(@NonNull AlertMessageList item, int position, int el);

        void onMoreClick(@NonNull AlertMessageList item, int position);
    }

    public interface FootActionListener {
        void onLastAction();

        void onNextAction();
    }

    public interface LoadMoreListener {
        void load();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Nullable
    public List<AlertMessageList> getList2() {
        return items;
    }

    @Override
    public int getItemViewType(int position) {
        if (items == null || items.isEmpty()) {
            return super.getItemViewType(position);
        }
        // Marker rows carry their type in devName. Every other value, real device names included,
        // maps to the normal type 0.
        String type = items.get(position).getDevName();
        switch (type) {
            case TYPE_LOAD_MORE_DEVICE:
                return 2;

            case TYPE_FOOT_ACTION:
                return 1;

            default:
                //普通条目
                return 0;
        }
    }

    /**
     * Out-of-range positions, including -1 and any position while items is null, yield null
     * instead of throwing.
     */
    public AlertMessageList getItem(int position) {
        AlertMessageList result = null;
        if (position >= 0 && position < getItemCount()) {
            result = items.get(position);
        }
        return result;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind through the two-argument onBindViewHolder.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else if ("thumb".equals(payloads.get(0))) {
            //局部刷新缩略图
            if (holder instanceof NormalViewHolder) {
                NormalViewHolder nHolder = (NormalViewHolder) holder;

                if (nHolder.mListRv.getAdapter() instanceof X35MessageItemAdapter) {
                    ((X35MessageItemAdapter) nHolder.mListRv.getAdapter()).refreshThumbnails();
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stored for the bind methods, which use it for inflation, resources, dimension conversion
        // and the nested layout manager.
        this.context = parent.getContext();
        switch (viewType) {
            case 1:
                return new FootActionViewHolder(LayoutInflater.from(context).inflate(R.layout.E4, parent, false));

            case 2:
                return new LoadMoreDeviceHolder(LayoutInflater.from(context).inflate(R.layout.F4, parent, false));

            default:
                return new NormalViewHolder(LayoutInflater.from(context).inflate(R.layout.D4, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NormalViewHolder) {
            bindNormalItem((NormalViewHolder) holder, position);
        } else if (holder instanceof FootActionViewHolder) {
            bindFootAction((FootActionViewHolder) holder, position);
        } else if (holder instanceof LoadMoreDeviceHolder) {
            bindLoadMore((LoadMoreDeviceHolder) holder, position);
        }
    }

    /**
     * On a footer row, start is a mode value. 0 shows only the lone previous button, 1 only the
     * lone next button, 2 the paired previous and next buttons, and any other value hides all
     * four.
     */
    private void bindFootAction(FootActionViewHolder holder, int position) {
        AlertMessageList info = items.get(position);
        // Returns without touching the buttons if the row at this position is not a footer marker.
        if (!TYPE_FOOT_ACTION.equals(info.getDevName())) {
            return;
        }

        // start selects which page buttons are shown
        switch (info.getStart()) {
            case 0:
                holder.mLastBtn.setVisibility(View.GONE);
                holder.mNextBtn.setVisibility(View.GONE);
                holder.mOnlyLastBtn.setVisibility(View.VISIBLE);
                holder.mOnlyNextBtn.setVisibility(View.GONE);
                break;

            case 1:
                holder.mLastBtn.setVisibility(View.GONE);
                holder.mNextBtn.setVisibility(View.GONE);
                holder.mOnlyLastBtn.setVisibility(View.GONE);
                holder.mOnlyNextBtn.setVisibility(View.VISIBLE);
                break;

            case 2:
                holder.mLastBtn.setVisibility(View.VISIBLE);
                holder.mNextBtn.setVisibility(View.VISIBLE);
                holder.mOnlyLastBtn.setVisibility(View.GONE);
                holder.mOnlyNextBtn.setVisibility(View.GONE);
                break;

            default:
                holder.mLastBtn.setVisibility(View.GONE);
                holder.mNextBtn.setVisibility(View.GONE);
                holder.mOnlyLastBtn.setVisibility(View.GONE);
                holder.mOnlyNextBtn.setVisibility(View.GONE);
                break;
        }
        // Applied after the switch so it overrides every mode; with showLoadMore false, mode 1
        // ends with no visible button.
        if (!showLoadMore) {
            holder.mNextBtn.setVisibility(View.GONE);
            holder.mOnlyNextBtn.setVisibility(View.GONE);
        }
    }

    /** Shows or hides the footer's next-day buttons. */
    public void setShowLoadMore(boolean show) {
        // Only an actual change triggers the full refresh.
        if (showLoadMore != show) {
            showLoadMore = show;
            notifyDataSetChanged();
        }
    }

    /** Drops the groups of a device (the first message's device). */
    public void removeDevice(@NonNull String eseeid) {
        // Marker rows have no messages, so the predicate keeps them. Only a real removal triggers
        // a refresh.
        if (items == null) {
            return;
        }
        boolean removed = items.removeIf(item -> item.getList() != null && !item.getList().isEmpty()
                && eseeid.equals(item.getList().get(0).getEseeid()));
        if (removed) {
            notifyDataSetChanged();
        }
    }

    /**
     * Every bind clears the loading state, so a reused or refreshed load-more row shows the device
     * icon again and accepts a new click.
     */
    private void bindLoadMore(LoadMoreDeviceHolder holder, int position) {
        if (holder != null) {
            holder.resetLoading();
        }
    }

    private void bindNormalItem(NormalViewHolder holder, int position) {
        AlertMessageList info = items.get(position);

        String devName = info.getDevName();
        holder.mNameTv.setText(devName);

        // The badge is hidden when expanded. Counts above 99 show as 99+, so 150 reads "99+" and 7
        // reads "7".
        if (info.getUnread_count() > 0 && !isExpanded()) {
            String ifNum = info.getUnread_count() + "";
            if (info.getUnread_count() > 99) {
                ifNum = "99+";
            }
            holder.mNumTv.setText(ifNum);
            holder.mNumTv.setVisibility(View.VISIBLE);
        } else {
            holder.mNumTv.setText("");
            holder.mNumTv.setVisibility(View.GONE);
        }

        boolean isZoom = false;
        boolean isLens = false;
        List<AlertMessageInfo> messages = info.getList();
        // The first message's eseeid identifies the device, which tells the nested adapter about
        // dual-camera and lens-linkage support. A device not found by DeviceListManager leaves
        // both flags false.
        if (info.getList_count() > 0) {
            String eseeid = messages.get(0).getEseeid();
            DeviceWrapper wrapper = DeviceListManager.getInstance().findDevice(eseeid);
            if (wrapper != null) {
                isZoom = wrapper.isDualCameraDevice();
                isLens = wrapper.isLensSupportLinkageDevice();
            }
        }
        X35MessageItemAdapter iAdapter;
        // A reused holder keeps its nested adapter, which is reset and given the new device flags.
        // Listeners and the change callback are attached only when that adapter is first created.
        if (holder.mListRv.getAdapter() instanceof X35MessageItemAdapter) {
            iAdapter = (X35MessageItemAdapter) holder.mListRv.getAdapter();
            iAdapter.reset();
            iAdapter.setDualCameraDevice(isZoom);
            iAdapter.setLensSupportLinkageDevice(isLens);
        } else {
            iAdapter = new X35MessageItemAdapter(isZoom, isLens, false);
            holder.mListRv.setLayoutManager(new LinearLayoutManager(context));
            holder.mListRv.setAdapter(iAdapter);
            iAdapter.setOnItemActionListener(new X35MessageItemAdapter.OnItemActionListener() {
                @Override
                public void onItemClicked(@NonNull AlertMessageInfo item, int position) {
                    // The holder's current adapter position is read at click time, so clicks stay
                    // correct after rows move. -1 from a holder being removed is ignored.
                    int adapterPosition = holder.getAdapterPosition();
                    if (adapterPosition >= 0) {
                        if (clickListener != null) {
                            clickListener.onSubItemClick(items.get(adapterPosition), adapterPosition, position);
                        }
                    }
                }

                @Override
                public void onItemLongClick(@NonNull AlertMessageInfo item, int position) {
                    int adapterPosition = holder.getAdapterPosition();
                    if (adapterPosition >= 0) {
                        if (clickListener != null) {
                            clickListener.onSubItemLongClick(items.get(adapterPosition), adapterPosition, position);
                        }
                    }
                }
            });
            // The nested adapter reports changes through this callback, which notifies the outer
            // row at the offset it passes.
            iAdapter.setItemChangeCallback(new X35MessageItemAdapter.ItemChangeCallback(position) {
                @Override
                void onItemChanged(int offset) {
                    if (recyclerView != null) {
                        // RecyclerView throws IllegalStateException when it is notified during a
                        // layout pass, so in that case the notification is posted to run after the
                        // pass.
                        if (recyclerView.isComputingLayout()) {
                            //页面计算中，不要执行 UI 操作
                            recyclerView.post(() -> notifyItemAt(offset));
                        } else {
                            notifyItemAt(offset);
                        }
                    }

                }

                /**
                 * 列表条目局部更新
                 * @param position 所在列表的位置
                 */
                private void notifyItemAt(int position) {
                    X35AlertMessageAdapter.this.notifyItemChanged(position);
                }
            });
        }
        String eseeid = null;
        if (info.getList_count() > 0) {
            //有消息
            holder.mEmptyTv.setVisibility(View.GONE);
            eseeid = messages.get(0).getEseeid();

            if (DeviceListManager.getInstance() != null) {
                DeviceWrapper deviceWrapper = DeviceListManager.getInstance().findDevice(eseeid);
                // A device whose connect description equals one particular string resource gets an
                // icon notice in mEmptyTv above the message list, which stays visible.
                if (deviceWrapper != null && StringResourceIds.Ya == deviceWrapper.getConnectDescription()) {
                    holder.mEmptyTv.setVisibility(View.VISIBLE);
                    Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.q, null);
                    holder.mEmptyTv.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
                    holder.mEmptyTv.setTextSize(12.6f);
                    holder.mEmptyTv.setTextColor(context.getResources().getColor(R.color.P0));
                    holder.mEmptyTv.setText(StringResourceIds.ng);
                }
            }
            holder.mListRv.setVisibility(View.VISIBLE);

            // Bottom padding is 0 when messages exist, while the empty state copies the top
            // padding to the bottom. Both branches set it on every bind because holders are
            // reused.
            holder.mContentLl.setPaddingRelative(holder.mContentLl.getPaddingStart(), holder.mContentLl.getPaddingTop(), holder.mContentLl.getPaddingEnd(), 0);
            // The group body is clickable only in the empty state, so a listener left from an
            // earlier empty binding is cleared here.
            holder.mContentLl.setOnClickListener(null);

            if (expanded) {
                holder.mMoreTv.setVisibility(View.GONE);

                List<AlertMessageInfo> list = info.getList();
                // In expanded mode, the ad placeholders go into the group's own message list
                // before it is handed to the nested adapter.
                addNativeAdItems(list);
                iAdapter.setData(list);
            } else {
                holder.mMoreTv.setVisibility(View.VISIBLE);
                // Collapsed groups show at most the first three messages, chosen by list_count.
                // subList is a view over the group's list rather than a copy.
                iAdapter.setData(info.getList_count() > 3 ? info.getList().subList(0, 3) : info.getList());
            }

        } else {
            //无消息
            holder.mEmptyTv.setVisibility(View.VISIBLE);
            holder.mEmptyTv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
            holder.mEmptyTv.setTextSize(10.5f);
            holder.mEmptyTv.setTextColor(context.getResources().getColor(R.color.C0));

            // Empty groups show either the no-permission text or the plain empty text. Tapping the
            // body then acts like the more link.
            if (info.isNoPermissionType()) {
                holder.mEmptyTv.setText(StringResourceIds.ux);
            } else {
                holder.mEmptyTv.setText(StringResourceIds.tF);
            }

            holder.mMoreTv.setVisibility(View.GONE);
            holder.mListRv.setVisibility(View.GONE);

            holder.mContentLl.setPaddingRelative(holder.mContentLl.getPaddingStart(), holder.mContentLl.getPaddingTop(), holder.mContentLl.getPaddingEnd(), holder.mContentLl.getPaddingTop());

            holder.mContentLl.setOnClickListener(holder::clickMore);
        }

        int ifDate = info.getStart();
        // start holds seconds. The long cast comes before multiplying by 1000, because an int
        // product would overflow for any value above 2,147,483.
        Date date = new Date((long) ifDate * 1000);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
        String weekday = context.getString(WEEKDAY_NAMES[weekDay - 1]);

        String day = dateFormat.format(date);
        holder.mDateTv.setText(String.format("%1$s %2$s", day, weekday));

        //添加日期处理
        holder.mContentTitleLl.setVisibility(View.VISIBLE);
        // The first row never shows a date and has no top margin.
        if (position == 0) {
            holder.mDateTv.setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.mItemLl.getLayoutParams();
            params.topMargin = 0;
            holder.mItemLl.setLayoutParams(params);
        } else {
            // The header logic compares this row with the previous one: its day, its device name
            // and its first message's eseeid.
            AlertMessageList preInfo = items.get(position - 1);
            int preDate2 = preInfo.getStart();
            Date date2 = new Date((long) preDate2 * 1000);
            String preDay = dateFormat.format(date2);
            String devName2 = preInfo.getDevName();
            String eseeid2 = "";
            if (preInfo.getList_count() > 0) {
                eseeid2 = preInfo.getList().get(0).getEseeid();
            }
            //判断前一条日期是否和本条一致
            if (day.equals(preDay)) {
                //相同，本条不显示日期
                holder.mDateTv.setVisibility(View.GONE);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.mItemLl.getLayoutParams();

                // When the day, name and first eseeid all match the previous row, the title is
                // hidden and the item is pulled up 6 dp so it reads as a continuation. An empty
                // group has a null eseeid here, so it never merges.
                if (devName2.equals(devName) && eseeid2.equals(eseeid)) {
                    holder.mContentTitleLl.setVisibility(View.GONE);
                    params.topMargin = -DensityUtils.dp2px(context, 6f);
                    holder.mItemLl.setLayoutParams(params);
                } else {
                    // A zero or negative margin here comes from a holder last bound at position 0
                    // or as a continuation row, so the 15 dp gap is restored.
                    if (params.topMargin <= 0) {
                        params.topMargin = DensityUtils.dp2px(context, 15f);
                        holder.mItemLl.setLayoutParams(params);
                    }
                }
            } else {//判断一下前一日期的设备是否和当前设备一致
                holder.mDateTv.setVisibility(View.VISIBLE);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.mItemLl.getLayoutParams();
                // A new day for the same device name keeps the title and the 15 dp gap. A
                // different device only undoes a negative continuation margin and leaves any other
                // margin as it was.
                if (devName2.equals(devName)) {
                    holder.mContentTitleLl.setVisibility(View.VISIBLE);
                    params.topMargin = DensityUtils.dp2px(context, 15f);
                    holder.mItemLl.setLayoutParams(params);
                } else if (params.topMargin < 0) {
                    params.topMargin = 0;
                    holder.mItemLl.setLayoutParams(params);
                }
            }
        }
    }

    /**
     * Before appending, a trailing load-more marker is dropped so it does not end up mid-list; the
     * new page can bring its own marker. A null or empty list changes nothing but still triggers a
     * full refresh.
     */
    public void appendList(List<AlertMessageList> list) {
        //延迟初始化
        if (items == null) {
            items = new ArrayList<>();
        }

        if (list != null && !list.isEmpty()) {
            if (items.size() > 0) {
                AlertMessageList last = items.get(getItemCount() - 1);
                if (last != null && TYPE_LOAD_MORE_DEVICE.equals(last.getDevName())) {
                    items.remove(last);
                }
            }

            items.addAll(list);
        }

        notifyDataSetChanged();
    }

    /**
     * Replaces the contents in the same list object and always refreshes. Null or empty input
     * leaves the adapter empty.
     */
    public void setList(List<AlertMessageList> list) {
        if (items == null) {
            items = new ArrayList<>();
        } else {
            items.clear();
        }

        if (list != null && !list.isEmpty()) {
            items.addAll(list);
        }

        notifyDataSetChanged();
    }

    /**
     * Refreshes only if something was actually cleared.
     */
    public void clear() {
        if (items != null && !items.isEmpty()) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    public void setFootListener(FootActionListener footListener) {
        this.footListener = footListener;
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setLoadListener(LoadMoreListener loadListener) {
        this.loadListener = loadListener;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Sends the thumb payload to every group whose first message carries the given eseeid.
     * onBindViewHolder with payloads turns that into a thumbnail refresh of the group's nested
     * list.
     */
    public void notifyThumbChanged(@NonNull String eseeid) {
        if (items != null && !items.isEmpty()) {
            AlertMessageList item;
            List<AlertMessageInfo> list;
            for (int i = 0; i < items.size(); i++) {
                item = items.get(i);
                list = item.getList();
                if (list == null || list.isEmpty()) {
                    continue;
                }
                if (!eseeid.equals(list.get(0).getEseeid())){
                    continue;
                }

                notifyItemChanged(i, "thumb");
            }
        }
    }

    /**
     * Resetting this to false lets the next expanded binding insert ads again.
     */
    public void setAdInserted(boolean adInserted) {
        this.adInserted = adInserted;
    }


    /**
     * Row for one device-day group: date, device name, unread badge, nested message list, more
     * link and empty-state text.
     */
    protected class NormalViewHolder extends RecyclerView.ViewHolder {

        @BindView(5765)
        TextView mDateTv;
        @BindView(5855)
        TextView mNameTv;
        @BindView(5696)
        LinearLayout mContentLl;
        @BindView(9719)
        TextView mNumTv;
        @BindView(6419)
        JARecyclerView mListRv;
        @BindView(7798)
        TextView mMoreTv;
        @BindView(6364)
        TextView mEmptyTv;
        @BindView(4957)
        LinearLayout mItemLl;
        @BindView(5702)
        LinearLayout mContentTitleLl;

        public NormalViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(7798)
        public void clickMore(View v) {
            // Reports the group at the holder's current position. This method also serves as the
            // click listener for the empty group's body.
            int pos = getAdapterPosition();
            if (pos >= 0) {
                if (clickListener != null) {
                    clickListener.onMoreClick(items.get(pos), pos);
                }
            }
        }
    }


    /**
     * Footer row. The paired and lone buttons map to the same two FootActionListener calls, and
     * bindFootAction chooses which of them are visible.
     */
    protected class FootActionViewHolder extends RecyclerView.ViewHolder {

        @BindView(6547)
        Button mLastBtn;
        @BindView(6548)
        Button mNextBtn;
        @BindView(6549)
        Button mOnlyLastBtn;
        @BindView(6550)
        Button mOnlyNextBtn;

        public FootActionViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(6547)
        public void clickLastAction(View v) {
            if (footListener != null) {
                footListener.onLastAction();
            }
        }

        @OnClick(6548)
        public void clickNextAction(View v) {
            if (footListener != null) {
                footListener.onNextAction();
            }
        }

        @OnClick(6549)
        public void clickOnlyLastAction(View v) {
            if (footListener != null) {
                footListener.onLastAction();
            }
        }

        @OnClick(6550)
        public void clickOnlyNextAction(View v) {
            if (footListener != null) {
                footListener.onNextAction();
            }
        }
    }


    /**
     * Tail row that asks for more devices. The loading flag blocks repeated load calls until
     * resetLoading runs on the next bind.
     */
    protected class LoadMoreDeviceHolder extends RecyclerView.ViewHolder {

        @BindView(7376)
        ConstraintLayout contentLayout;
        @BindView(7377)
        ImageView deviceIv;
        @BindView(7378)
        ImageView loadingIv;

        private boolean loading;

        public LoadMoreDeviceHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(7376)
        public void onContentClick(View v) {
            // Ignored when there is no listener or while a load is pending.
            if (loadListener != null && !loading) {
                loading = true;
                startLoading();
                loadListener.load();
            }
        }

        private void startLoading() {
            // loadingIv is null once the binding has been cleared, so the view work is skipped in
            // that case.
            if (loadingIv == null) {
                return;
            }

            deviceIv.setVisibility(View.INVISIBLE);
            loadingIv.setVisibility(View.VISIBLE);
            // The background switches to a plain color while loading, and the 1500 ms duration
            // overrides whatever the animation resource sets.
            contentLayout.setBackground(ResourcesCompat.getDrawable(contentLayout.getResources(), R.color.g1, null));

            Animation loadingAnim = AnimationUtils.loadAnimation(loadingIv.getContext(), R.anim.f);
            loadingAnim.setDuration(1500);
            loadingIv.startAnimation(loadingAnim);
        }

        public void resetLoading() {
            // The flag is cleared even when the views are gone.
            loading = false;
            if (loadingIv == null) {
                return;
            }

            deviceIv.setVisibility(View.VISIBLE);
            loadingIv.setVisibility(View.GONE);

            // Padding is saved and restored because setting a background drawable can replace the
            // view's padding with the drawable's own.
            int left = contentLayout.getPaddingStart(), right = contentLayout.getPaddingEnd();
            int top = contentLayout.getPaddingTop(), bottom = contentLayout.getPaddingBottom();

            contentLayout.setBackground(ResourcesCompat.getDrawable(contentLayout.getResources(), R.drawable.V, null));
            contentLayout.setPaddingRelative(left, top, right, bottom);

        }
    }

}
