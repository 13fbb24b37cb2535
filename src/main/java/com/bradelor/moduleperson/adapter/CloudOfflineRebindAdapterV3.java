/*
 * Shows the cloud plans of offline devices in one flat RecyclerView: each device group is a header
 * row followed by one row per channel plan, and every row position is worked out by walking the
 * caller's groups list. Tapping a plan row toggles it through toggle, which enforces two rules
 * when a plan is checked: plans come from one device only, and no more than maxChecked plans may
 * be checked. The getters then read the check state back out (cloud ids, the device id, a
 * channel-to-cloud map), and the listener is told the checked count after each change.
 */
package com.bradelor.moduleperson.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bradelor.moduleperson.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The cloud plans of offline devices that can move to the device being set up: a header row per
 * offline device, then one checkable row per channel plan. Plans are taken from one device at a
 * time (checking a plan of another device clears the others), and no more than the new device's
 * channels without a plan. The groups list is the caller's and is read live.
 */
public class CloudOfflineRebindAdapterV3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Told how many plans are checked whenever that changes. */
    public interface CheckNumListener {
        /**
         * Receives the number of checked plans after each toggle that changes a check state.
         */
        void onCheckNumChanged(int num);
    }

    /** One channel plan of an offline device; the end time is in seconds. */
    public static class CameraItem {
        /**
         * channel and cloudId feed getChannelCloudMap and getCheckedCloudIds, and checked is the
         * only selection state; it lives on the item, not in the adapter.
         */
        private int channel;
        private int cloudId;
        private long endTime;
        private boolean checked;
        private String cloudName;

        public int getChannel() {
            return channel;
        }

        public void setChannel(int channel) {
            this.channel = channel;
        }

        public int getCloudId() {
            return cloudId;
        }

        public void setCloudId(int cloudId) {
            this.cloudId = cloudId;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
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
    }

    /** An offline device and its channel plans. */
    public static class DeviceGroup {
        private String nickname;
        private String eseeId;
        /**
         * Starts as an empty list, so a new group still counts as one header row with no plan
         * rows.
         */
        private List<CameraItem> cameras = new ArrayList<>();

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getEseeId() {
            return eseeId;
        }

        public void setEseeId(String eseeId) {
            this.eseeId = eseeId;
        }

        public List<CameraItem> getCameras() {
            return cameras;
        }

        public void setCameras(List<CameraItem> cameras) {
            this.cameras = cameras;
        }
    }

    /**
     * Both view types inflate the same layout; the type only tells headers and plans apart.
     */
    private static final int TYPE_DEVICE = 0;
    private static final int TYPE_CAMERA = 1;

    private final Context context;
    /**
     * Kept by reference, so changes the caller makes show up in the next count and bind, but the
     * caller must call notify itself.
     */
    private final List<DeviceGroup> groups;
    /**
     * Upper limit on checked plans; 0 means every attempt to check a plan is refused.
     */
    private final int maxChecked;
    /**
     * Uses the device locale, unlike the fixed-format day strings elsewhere.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private CheckNumListener checkNumListener;

    public CloudOfflineRebindAdapterV3(Context context, List<DeviceGroup> groups, int maxChecked) {
        this.context = context;
        this.groups = groups;
        this.maxChecked = maxChecked;
    }

    public void setCheckNumListener(CheckNumListener checkNumListener) {
        this.checkNumListener = checkNumListener;
    }

    /** The group or camera shown at a row. */
    private Object rowAt(int position) {
        // Walks the groups in order: a header takes one position, then its plans follow. With
        // groups A (2 plans) and B (1 plan), position 4 skips A at 0..2, passes B's header at 3,
        // and returns B's plan 0.
        int index = 0;
        for (DeviceGroup group : groups) {
            if (index == position) {
                return group;
            }
            index++;
            if (position < index + group.getCameras().size()) {
                return group.getCameras().get(position - index);
            }
            index += group.getCameras().size();
        }
        // Positions past the last row give null, which getItemViewType treats as a plan row.
        return null;
    }

    private DeviceGroup groupOf(CameraItem item) {
        for (DeviceGroup group : groups) {
            // CameraItem does not override equals, so contains matches by identity; a copied item
            // finds no group.
            if (group.getCameras().contains(item)) {
                return group;
            }
        }
        return null;
    }

    private List<CameraItem> checkedItems() {
        List<CameraItem> checked = new ArrayList<>();
        for (DeviceGroup group : groups) {
            for (CameraItem item : group.getCameras()) {
                if (item.isChecked()) {
                    checked.add(item);
                }
            }
        }
        return checked;
    }

    /** The cloud ids of the checked plans. */
    public List<Integer> getCheckedCloudIds() {
        List<Integer> ids = new ArrayList<>();
        for (CameraItem item : checkedItems()) {
            ids.add(item.getCloudId());
        }
        return ids;
    }

    /** The offline device whose plans are checked, or null. */
    public String getCheckedUid() {
        for (DeviceGroup group : groups) {
            for (CameraItem item : group.getCameras()) {
                if (item.isChecked()) {
                    return group.getEseeId();
                }
            }
        }
        return null;
    }

    /** The cloud ids to unbind from the offline device: those of the checked plans. */
    public List<Integer> getUnbindCloudIds() {
        // The plans to unbind are exactly the checked ones, so this returns the same list as
        // getCheckedCloudIds.
        return getCheckedCloudIds();
    }

    /** Offline device channel to cloud id, for the checked plans. */
    public SparseIntArray getChannelCloudMap() {
        SparseIntArray map = new SparseIntArray();
        for (CameraItem item : checkedItems()) {
            // Keyed by channel, so two checked plans on the same channel leave only the later one
            // in the map.
            map.put(item.getChannel(), item.getCloudId());
        }
        return map;
    }

    @Override
    public int getItemViewType(int position) {
        return rowAt(position) instanceof DeviceGroup ? TYPE_DEVICE : TYPE_CAMERA;
    }

    @Override
    public int getItemCount() {
        // One header plus one row per plan for each group; an empty groups list gives 0.
        int count = 0;
        for (DeviceGroup group : groups) {
            count += 1 + group.getCameras().size();
        }
        return count;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_cloud_rebind, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object row = rowAt(position);
        TextView nameTv = holder.itemView.findViewById(R.id.item_cloud_name_tv);
        TextView timeTv = holder.itemView.findViewById(R.id.item_cloud_time_tv);
        CheckBox checkBox = holder.itemView.findViewById(R.id.item_cloud_cb);
        // Holders are reused across both types, so headers hide the checkbox and clear the row
        // listener left over from a plan row.
        if (row instanceof DeviceGroup) {
            DeviceGroup group = (DeviceGroup) row;
            nameTv.setText(group.getNickname() != null ? group.getNickname() : group.getEseeId());
            timeTv.setText(group.getEseeId());
            checkBox.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(null);
            return;
        }
        CameraItem item = (CameraItem) row;
        nameTv.setText(item.getCloudName() != null ? item.getCloudName() : String.valueOf(item.getCloudId()));
        // End time is a long in seconds, so the product stays a long; 90 becomes 90,000 ms.
        timeTv.setText(dateFormat.format(new Date(item.getEndTime() * 1000)));
        checkBox.setVisibility(View.VISIBLE);
        checkBox.setChecked(item.isChecked());
        // Row and checkbox share one handler, so a tap on either goes through the same rules.
        View.OnClickListener toggle = v -> toggle(item);
        holder.itemView.setOnClickListener(toggle);
        checkBox.setOnClickListener(toggle);
    }

    private void toggle(CameraItem item) {
        // Only checking is restricted; unchecking always goes through.
        if (!item.isChecked()) {
            DeviceGroup group = groupOf(item);
            String uid = getCheckedUid();
            // Checking a plan of a different device clears every existing check first, so
            // selections never span two devices.
            if (uid != null && group != null && !uid.equals(group.getEseeId())) {
                for (CameraItem checked : checkedItems()) {
                    checked.setChecked(false);
                }
            }
            // At the limit the tap is refused; the refresh redraws the checkbox, which toggled
            // itself on click, back to the item's state. With maxChecked 2 and two plans checked,
            // a third tap is undone this way and the listener is not called.
            if (checkedItems().size() >= maxChecked) {
                notifyDataSetChanged();
                return;
            }
        }
        item.setChecked(!item.isChecked());
        // A full refresh is used because clearing another device's checks can change rows anywhere
        // in the list.
        notifyDataSetChanged();
        if (checkNumListener != null) {
            checkNumListener.onCheckNumChanged(checkedItems().size());
        }
    }
}
