package com.bradelor.moduleperson.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bradelor.moduleperson.R;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.http.pojo.share.ShareUserInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The list of the device share screen. It shows the devices this account shares, each with the
 * number of accounts it goes to; tapping a device opens detail mode, which lists that device's
 * accounts. In edit mode rows are selected for removal: devices (all their shares) in the device
 * list, single accounts in detail mode.
 */
public class DeviceShareRecycleAdapter extends RecyclerView.Adapter<DeviceShareRecycleAdapter.ShareHolder> {

    /**
     * Told whenever the selection changes, with whether every row is now selected and how many
     * rows are.
     */
    public interface OnItemSelectListener {
        void onSelectChanged(View view, boolean isSelectAll, int selectCount);
    }

    private final Context context;
    private final List<DeviceInfo> devices = new ArrayList<>();
    private final List<Object> selected = new ArrayList<>();
    private OnItemSelectListener listener;
    private boolean editMode;
    /** The device whose accounts are listed, or null in the device list. */
    private DeviceInfo detailDevice;

    public DeviceShareRecycleAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    public void setData(List<DeviceInfo> list) {
        devices.clear();
        if (list != null) {
            devices.addAll(list);
        }
        selected.clear();
        notifyDataSetChanged();
    }

    private List<?> rows() {
        return detailDevice != null ? detailDevice.getTarget_user() : devices;
    }

    public boolean isEmpty() {
        return devices.isEmpty();
    }

    public boolean isEditMode() {
        return editMode;
    }

    /** Entering or leaving edit mode clears the selection. */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        selected.clear();
        notifyDataSetChanged();
    }

    public boolean isDetailMode() {
        return detailDevice != null;
    }

    /** Leaving detail mode returns to the device list; detail mode is entered by tapping a device. */
    public void setDetailMode(boolean detailMode) {
        if (!detailMode) {
            detailDevice = null;
            selected.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Selects or clears every row. Returns false when there is nothing to select.
     */
    public boolean selectAll(boolean select) {
        selected.clear();
        if (select) {
            if (rows().isEmpty()) {
                return false;
            }
            selected.addAll(rows());
        }
        notifyDataSetChanged();
        return true;
    }

    /** The selected devices; in detail mode, the device shown. */
    public List<DeviceInfo> getSelectedDevices() {
        List<DeviceInfo> list = new ArrayList<>();
        if (detailDevice != null) {
            list.add(detailDevice);
        } else {
            for (Object o : selected) {
                list.add((DeviceInfo) o);
            }
        }
        return list;
    }

    /** The selected accounts of the device in detail mode. */
    public List<ShareUserInfo> getSelectedUsers() {
        List<ShareUserInfo> list = new ArrayList<>();
        if (detailDevice != null) {
            for (Object o : selected) {
                list.add((ShareUserInfo) o);
            }
        }
        return list;
    }

    /** The share ids to remove, comma separated: every share of each selected device, or the selected accounts' shares. */
    public StringBuilder getSelectedShareIds() {
        StringBuilder ids = new StringBuilder();
        List<ShareUserInfo> users = new ArrayList<>();
        if (detailDevice != null) {
            users.addAll(getSelectedUsers());
        } else {
            for (DeviceInfo device : getSelectedDevices()) {
                if (device.getTarget_user() != null) {
                    users.addAll(device.getTarget_user());
                }
            }
        }
        for (ShareUserInfo user : users) {
            if (ids.length() > 0) {
                ids.append(',');
            }
            ids.append(user.getShare_id());
        }
        return ids;
    }

    /**
     * Drops the removed rows. Returns the number of rows left in the list shown; a device whose
     * last account went is dropped too, and detail mode closes with it.
     */
    public int removeSelectedItems() {
        if (detailDevice != null) {
            detailDevice.getTarget_user().removeAll(selected);
            if (detailDevice.getTarget_user().isEmpty()) {
                devices.remove(detailDevice);
                detailDevice = null;
            }
        } else {
            devices.removeAll(selected);
        }
        selected.clear();
        notifyDataSetChanged();
        return rows().size();
    }

    /** Drops the one selected account after a single-account removal. */
    public void removeSharedUser() {
        if (detailDevice != null) {
            removeSelectedItems();
            return;
        }
        for (Iterator<Object> it = selected.iterator(); it.hasNext(); ) {
            DeviceInfo device = (DeviceInfo) it.next();
            devices.remove(device);
            it.remove();
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ShareHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ShareHolder(LayoutInflater.from(context).inflate(R.layout.item_device_share, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ShareHolder holder, int position) {
        Object row = rows().get(position);
        if (row instanceof DeviceInfo) {
            DeviceInfo device = (DeviceInfo) row;
            holder.nameTv.setText(device.getNickname() != null ? device.getNickname() : device.getEseeid());
            int count = device.getTarget_user() == null ? 0 : device.getTarget_user().size();
            holder.infoTv.setText(String.valueOf(count));
        } else {
            ShareUserInfo user = (ShareUserInfo) row;
            holder.nameTv.setText(user.getUsername());
            holder.infoTv.setText("");
        }
        holder.selectIv.setVisibility(editMode ? View.VISIBLE : View.GONE);
        holder.selectIv.setSelected(selected.contains(row));
        holder.itemView.setOnClickListener(v -> onRowClick(v, holder.getAdapterPosition()));
    }

    private void onRowClick(View view, int position) {
        if (position < 0 || position >= rows().size()) {
            return;
        }
        Object row = rows().get(position);
        if (editMode) {
            if (!selected.remove(row)) {
                selected.add(row);
            }
            notifyItemChanged(position);
            if (listener != null) {
                listener.onSelectChanged(view, selected.size() == rows().size(), selected.size());
            }
        } else if (row instanceof DeviceInfo && ((DeviceInfo) row).getTarget_user() != null) {
            detailDevice = (DeviceInfo) row;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return rows() == null ? 0 : rows().size();
    }

    static class ShareHolder extends RecyclerView.ViewHolder {
        final TextView nameTv;
        final TextView infoTv;
        final ImageView selectIv;

        ShareHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.item_share_name_tv);
            infoTv = itemView.findViewById(R.id.item_share_info_tv);
            selectIv = itemView.findViewById(R.id.item_share_select_iv);
        }
    }
}
