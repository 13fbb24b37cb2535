package com.dalvafen.device.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvafen.device.R;
import com.dalvafen.device.dev.UIUpgrade;
import com.dalvafen.device.pojo.LanDeviceInfo;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.http.pojo.device.DeviceListInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The devices found while adding: cameras' own hotspots (Wi-Fi scan results), cameras found over
 * Bluetooth and cameras that answered the LAN search; one already on the account, or disabled, is shown as not available.
 * A tapped row goes to the listener with its id, the found object and whether it can be added.
 */
public class DeviceScanRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** What the add screen is told about a tapped row. */
    public interface OnDeviceItemClickListener {
        void onDeviceItemClick(View view, String eseeId, Object device, boolean isOnline);

        /** The list's content changed (devices found, a scan's results in). */
        default void onListRefreshed() {
        }
    }

    protected final Context context;
    private final List<ScanResult> hotspots = new ArrayList<>();
    private final List<BluetoothDevice> btDevices = new ArrayList<>();
    private final List<LanDeviceInfo> lanDevices = new ArrayList<>();
    private final Set<String> accountIds = new HashSet<>();
    private OnDeviceItemClickListener listener;
    private UIUpgrade uiUpgrade = UIUpgrade.LevelV1;

    public DeviceScanRecyclerAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnDeviceItemClickListener listener) {
        this.listener = listener;
    }

    public void setUIUpgrade(UIUpgrade level) {
        uiUpgrade = level;
        refreshed();
    }

    /** The cameras' hotspots of the last Wi-Fi scan (replacing the earlier ones). */
    public void setData(List<ScanResult> results) {
        hotspots.clear();
        if (results != null) {
            hotspots.addAll(results);
        }
        refreshed();
    }

    /** A camera that answered the LAN search; one already listed is replaced. */
    public void addLanDevice(LanDeviceInfo info) {
        if (info == null) {
            return;
        }
        markEnabled(info);
        for (int i = 0; i < lanDevices.size(); i++) {
            if (TextUtils.equals(idOf(lanDevices.get(i)), idOf(info))) {
                lanDevices.set(i, info);
                refreshed();
                return;
            }
        }
        lanDevices.add(info);
        refreshed();
    }

    public void clearLanDevices() {
        lanDevices.clear();
        refreshed();
    }

    /** The account's devices: those found again are shown as already added. */
    public void setDeviceList(DeviceListInfo list) {
        accountIds.clear();
        if (list != null && list.getList() != null) {
            for (DeviceInfo info : list.getList()) {
                if (info.getEseeid() != null) {
                    accountIds.add(info.getEseeid());
                }
            }
        }
        for (LanDeviceInfo info : lanDevices) {
            markEnabled(info);
        }
        refreshed();
    }

    /** A camera found over Bluetooth; one already listed is not added again. */
    public void addBluetoothDevice(BluetoothDevice device) {
        if (device != null && !btDevices.contains(device)) {
            btDevices.add(device);
            refreshed();
        }
    }

    /** A LAN camera can be added unless the account holds it already. */
    private void markEnabled(LanDeviceInfo info) {
        info.setEnabled(!accountIds.contains(info.getEseeId()));
    }

    private void refreshed() {
        notifyDataSetChanged();
        if (listener != null) {
            listener.onListRefreshed();
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    /** The LAN camera with this id, ESee id or address, or null. */
    public Object findDevice(String id) {
        if (id == null) {
            return null;
        }
        for (LanDeviceInfo info : lanDevices) {
            if (id.equals(info.getEseeId()) || id.equals(info.getDeviceID()) || id.equals(info.getUID())) {
                return info;
            }
        }
        return null;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DeviceItemV2Holder(LayoutInflater.from(context).inflate(R.layout.device_item_scan_device, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem(getItem(position), (DeviceItemV2Holder) holder);
    }

    /** Fills a row: the device's name, its state (newer look) and the tap. */
    protected void bindItem(Object dataItem, DeviceItemV2Holder holder) {
        final Object item = dataItem;
        final String id;
        final boolean online;
        if (item instanceof ScanResult) {
            id = ((ScanResult) item).SSID;
            online = true;
        } else if (item instanceof BluetoothDevice) {
            id = nameOf((BluetoothDevice) item);
            online = true;
        } else {
            LanDeviceInfo info = (LanDeviceInfo) item;
            id = idOf(info);
            online = info.isEnabled();
        }
        holder.nameTv.setText(id);
        if (uiUpgrade == UIUpgrade.LevelV2) {
            holder.stateTv.setVisibility(View.VISIBLE);
            holder.stateTv.setText(online ? R.string.device_scan_state_available : R.string.device_scan_state_unavailable);
        } else {
            holder.stateTv.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDeviceItemClick(v, item instanceof LanDeviceInfo ? ((LanDeviceInfo) item).getEseeId() : id, item, online);
            }
        });
    }

    @Override
    public int getItemCount() {
        return hotspots.size() + btDevices.size() + lanDevices.size();
    }

    private Object getItem(int position) {
        if (position < hotspots.size()) {
            return hotspots.get(position);
        }
        position -= hotspots.size();
        return position < btDevices.size() ? btDevices.get(position) : lanDevices.get(position - btDevices.size());
    }

    private static String nameOf(BluetoothDevice device) {
        try {
            String name = device.getName();
            return name != null ? name : device.getAddress();
        } catch (SecurityException e) {
            return device.getAddress();
        }
    }

    private static String idOf(LanDeviceInfo info) {
        return !TextUtils.isEmpty(info.getEseeId()) ? info.getEseeId() : info.getDeviceID();
    }

    /** A row: the device's icon, name and state. */
    public static class DeviceItemV2Holder extends RecyclerView.ViewHolder {
        public final ImageView iconIv;
        public final TextView nameTv;
        public final TextView stateTv;

        public DeviceItemV2Holder(View itemView) {
            super(itemView);
            iconIv = itemView.findViewById(R.id.scan_device_icon_iv);
            nameTv = itemView.findViewById(R.id.scan_device_name_tv);
            stateTv = itemView.findViewById(R.id.scan_device_state_tv);
        }
    }
}
