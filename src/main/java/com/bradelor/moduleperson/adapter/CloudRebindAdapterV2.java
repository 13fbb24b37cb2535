/*
 * Shows the purchased cloud plans as checkable rows and caps how many can be checked at
 * maxChecked. setData hands in the rows and the cap. Each tap on a row or its box runs toggle,
 * which flips the row's checked flag unless that would pass the cap, redraws the row and reports
 * the new checked count to the listener. The checked flags live in the CloudItem objects
 * themselves, so getCheckedCloudIds reads the selection straight from them.
 */
package com.bradelor.moduleperson.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bradelor.moduleperson.R;
import com.dalvafen.http.pojo.cloud.CloudServiceInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The purchased but unbound cloud plans of the rebind screen, one checkable row each with its
 * name and validity. No more plans can be checked than the device has channels without a plan;
 * every change of the checked count goes to the {@link SelectionListener}.
 */
public class CloudRebindAdapterV2 extends RecyclerView.Adapter<CloudRebindAdapterV2.CloudHolder> {

    /** Told how many plans are checked whenever that changes. */
    public interface SelectionListener {
        /**
         * Gets the total now checked, not the change, and only after an accepted toggle; a refused
         * tap calls nothing.
         */
        void onCheckedCountChanged(int checkNum);
    }

    /** One plan row: the order, its name, its validity (seconds) and the services it holds. */
    public static class CloudItem {
        private String orderId;
        private boolean checked;
        private String cloudName;
        /**
         * Seconds, not milliseconds: onBindViewHolder multiplies it by 1000 before formatting, as
         * it does startTime.
         */
        private long startTime;
        private long endTime;
        /**
         * Final and never replaced: callers fill it through the getter, and getCheckedCloudIds
         * reads it.
         */
        private final List<CloudServiceInfo> serviceInfos = new ArrayList<>();

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public String getCloudName() {
            return cloudName;
        }

        public void setCloudName(String cloudName) {
            this.cloudName = cloudName;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public List<CloudServiceInfo> getServiceInfos() {
            return serviceInfos;
        }
    }

    private final Context context;
    /**
     * Formats only the day part, in the device locale, and is shared by every bind.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private List<CloudItem> items = new ArrayList<>();
    private int maxChecked;
    private SelectionListener selectionListener;

    public CloudRebindAdapterV2(Context context) {
        this.context = context;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * @param maxChecked how many plans may be checked at once: the channels that have none
     */
    public void setData(List<CloudItem> items, int maxChecked) {
        // Keeps the caller's list rather than a copy, so the flags toggled here show in that list.
        // It must not be null, since getItemCount and the loops read it directly.
        this.items = items;
        // With 0 or less, no plan can be newly checked, though unchecking still works.
        this.maxChecked = maxChecked;
        notifyDataSetChanged();
    }

    /** The cloud ids of the checked plans' services, in list order. */
    public List<Integer> getCheckedCloudIds() {
        // Adds one id per service of each checked plan. Checked A with services 3 and 4 and
        // unchecked B with 5 give [3, 4]; a checked plan with no services adds nothing.
        List<Integer> ids = new ArrayList<>();
        for (CloudItem item : items) {
            if (item.isChecked()) {
                for (CloudServiceInfo info : item.getServiceInfos()) {
                    ids.add(info.getCloud_id());
                }
            }
        }
        return ids;
    }

    /**
     * Recounted over the whole list on each call, so it stays right after setData replaces the
     * rows.
     */
    private int checkedCount() {
        int count = 0;
        for (CloudItem item : items) {
            if (item.isChecked()) {
                count++;
            }
        }
        return count;
    }

    @NonNull
    @Override
    public CloudHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CloudHolder(LayoutInflater.from(context).inflate(R.layout.item_cloud_rebind, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CloudHolder holder, int position) {
        CloudItem item = items.get(position);
        holder.nameTv.setText(item.getCloudName());
        // The times are seconds, so they are scaled to the milliseconds Date takes; the product is
        // a long, as the fields are.
        holder.timeTv.setText(dateFormat.format(new Date(item.getStartTime() * 1000)) + " - "
                + dateFormat.format(new Date(item.getEndTime() * 1000)));
        holder.checkBox.setChecked(item.isChecked());
        // The position is read at click time, not the bound one, so a row that moved since binding
        // still toggles its current item.
        holder.itemView.setOnClickListener(v -> toggle(holder.getAdapterPosition()));
        holder.checkBox.setOnClickListener(v -> toggle(holder.getAdapterPosition()));
    }

    private void toggle(int position) {
        // NO_POSITION means the holder is no longer tied to an item, so the tap is dropped.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        CloudItem item = items.get(position);
        // Only checking is capped. With maxChecked 2 and two rows checked, a third tap sees 2 >= 2
        // and is refused, while unchecking always passes.
        if (!item.isChecked() && checkedCount() >= maxChecked) {
            // A CheckBox flips its own state before its click listener runs, so rebinding the row
            // puts the box back to the unchanged flag.
            notifyItemChanged(position);
            return;
        }
        item.setChecked(!item.isChecked());
        notifyItemChanged(position);
        // Runs after the flip, so checkedCount gives the new total.
        if (selectionListener != null) {
            selectionListener.onCheckedCountChanged(checkedCount());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class CloudHolder extends RecyclerView.ViewHolder {
        final TextView nameTv;
        final TextView timeTv;
        final CheckBox checkBox;

        CloudHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.item_cloud_name_tv);
            timeTv = itemView.findViewById(R.id.item_cloud_time_tv);
            checkBox = itemView.findViewById(R.id.item_cloud_cb);
        }
    }
}
