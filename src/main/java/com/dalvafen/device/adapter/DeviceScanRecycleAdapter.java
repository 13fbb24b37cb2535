/*
 * Shows one mixed list of devices found on the local network, over Bluetooth and by Wi-Fi scan,
 * labelling each row with an id derived from its device ID, name or SSID. A private ScanData holds
 * three lists and maps adapter positions across them in a fixed order: LAN devices first, then
 * Bluetooth, then Wi-Fi. The addData and setData methods feed ScanData, call the listener's
 * onAdapterNotify while any rows exist, and refresh the whole list. In check mode, taps toggle
 * enabled LAN rows, which getCheckedItem then collects; otherwise a tap hands the row's id and
 * object to the listener.
 */
package com.dalvafen.device.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.net.wifi.ScanResult;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.pojo.LanDeviceInfo;
import com.dalvafen.device.utils.DeviceTool;

import java.util.ArrayList;
import java.util.List;

public class DeviceScanRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private ScanData mDataCollection;

    /**
     * Wi-Fi icons ordered from weakest to strongest signal; getLevelIndex picks an index from 0 to
     * 2.
     */
    private static final int[] WIFI_IMG_LIST = new int[]{
            R.mipmap.icon_add_wifi_1, R.mipmap.icon_add_wifi_2, R.mipmap.icon_add_wifi_3
    };

    /**
     * 是否显示选择框，且允许操作
     */
    private boolean mCheckEnabled;

    /**
     * Receives row taps, plus a notice after each successful add or set while the list has rows.
     */
    private OnDeviceItemChangedListener mOnDeviceItemChangedListener;

    public DeviceScanRecycleAdapter(Context context) {
        mContext = context;
        mDataCollection = new ScanData();
    }

    @NonNull
    @Override
    public DeviceItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.device_item_device_scan, parent, false);
        return new DeviceItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // get returns null for positions outside 0..size-1, and binding such a position leaves the
        // row as it was.
        Object object = mDataCollection.get(position);
        if (object == null) {
            return;
        }
        DeviceItemHolder deviceItemHolder = (DeviceItemHolder) holder;
        // Holders are reused across row types, so the shared views are reset to their defaults
        // first; bindLanData then hides or changes them as needed.
        deviceItemHolder.iconIv.setVisibility(View.VISIBLE);
        deviceItemHolder.nextIv.setVisibility(View.VISIBLE);
        deviceItemHolder.content2Tv.setVisibility(View.GONE);
        if (object instanceof ScanData.WifiData) {
            bindWifiData(object, deviceItemHolder);
        } else if (object instanceof ScanData.BTData) {
            bindBTData(object, deviceItemHolder);
        } else {
            // Anything that is neither Wi-Fi nor Bluetooth is cast to LanDeviceInfo, the only
            // other type ScanData stores.
            bindLanData(object, deviceItemHolder);
        }
    }

    @Override
    public int getItemCount() {
        return mDataCollection.size();
    }

    public boolean isEmpty(){
        return mDataCollection.size() == 0;
    }

    private void bindWifiData(Object object, DeviceItemHolder holder) {
        ScanData.WifiData wifiData = (ScanData.WifiData) object;
        ScanResult scanResult = wifiData.getResult();
        // ScanResult.level is in dBm and usually negative; for example -75 gives abs 75, index 1,
        // the middle icon.
        int index = getLevelIndex(scanResult.level);
        holder.iconIv.setImageResource(WIFI_IMG_LIST[index]);
        holder.contentTv.setText(wifiData.getEseeId());
    }

    private void bindBTData(Object object, DeviceItemHolder holder) {
        ScanData.BTData btData = (ScanData.BTData) object;
        holder.iconIv.setImageResource(R.mipmap.device_icon_bluetooth);
        holder.contentTv.setText(btData.getEseeId());
    }

    private void bindLanData(Object object, DeviceItemHolder holder) {
        // lan device
        LanDeviceInfo lanDeviceInfo = (LanDeviceInfo) object;
        // Disabled LAN devices get faint text, and onItemClicked also ignores taps on them.
        if (lanDeviceInfo.isEnabled()) {
            holder.contentTv.setTextColor(mContext.getResources().getColor(R.color.common_utils_black_80_transparent));
        } else {
            holder.contentTv.setTextColor(mContext.getResources().getColor(R.color.common_utils_black_20_transparent));
        }
        // In check mode the left icon becomes a check box showing isChecked, and the arrow turns
        // invisible but keeps its space; outside check mode the left icon is removed.
        if (mCheckEnabled) {
            holder.nextIv.setVisibility(View.INVISIBLE);
            holder.iconIv.setImageResource(lanDeviceInfo.isChecked() ? R.mipmap.icon_profile_elect : R.mipmap.icon_profile_choose_2);
        } else {
            holder.iconIv.setVisibility(View.GONE);
        }
        holder.contentTv.setText(lanDeviceInfo.getEseeId());
        // The second line appears only for the "NVR" model and shows the model text.
        if (lanDeviceInfo.getModel() != null && lanDeviceInfo.getModel().equals("NVR")) {
            holder.content2Tv.setVisibility(View.VISIBLE);
            holder.content2Tv.setText(lanDeviceInfo.getModel());
        } else {
            holder.content2Tv.setVisibility(View.GONE);
        }

    }

    /**
     * Changes only the flag; rows take on the new mode when they are next bound.
     */
    public void setCheckEnabled(boolean enabled) {
        mCheckEnabled = enabled;
    }

    /**
     * Returns an empty list outside check mode; in check mode it returns the checked LAN devices
     * in list order, since Wi-Fi and Bluetooth rows cannot be checked.
     */
    public List<Object> getCheckedItem() {
        List<Object> list = new ArrayList<>();
        if (mCheckEnabled) {
            for (LanDeviceInfo info : mDataCollection.getLanList()) {
                if (info != null && info.isChecked()) {
                    list.add(info);
                }
            }
        }
        return list;
    }

    public class DeviceItemHolder extends RecyclerView.ViewHolder {

        @BindView(R2.id.item_rl)
        RelativeLayout itemRl;
        @BindView(R2.id.icon_iv)
        ImageView iconIv;
        @BindView(R2.id.content_tv)
        TextView contentTv;
        @BindView(R2.id.content2_tv)
        TextView content2Tv;
        @BindView(R2.id.next_iv)
        ImageView nextIv;

        public DeviceItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R2.id.item_rl)
        public void onItemClicked(View view) {
            int index = getAdapterPosition();
            // A -1 or stale position makes get return null, so the tap is dropped.
            Object object = mDataCollection.get(index);
            String eseeId;
            if (object == null) {
                return;
            }
            Object result;
            // In check mode a tap only toggles an enabled LAN device and redraws that row; Wi-Fi
            // and Bluetooth rows do nothing, and the listener is not called.
            if (mCheckEnabled) {
                if (object instanceof LanDeviceInfo) {
                    LanDeviceInfo info = (LanDeviceInfo) object;
                    if (info.isEnabled()) {
                        info.setChecked(!info.isChecked());
                        notifyItemChanged(index);
                    }
                }
            } else {
                // result is the ScanResult for Wi-Fi, the BluetoothDevice for Bluetooth, or the
                // LanDeviceInfo itself, and it is passed to the listener with the id.
                if (object instanceof ScanData.WifiData) {
                    ScanData.WifiData wifiData = (ScanData.WifiData) object;
                    eseeId = wifiData.getEseeId();
                    result = wifiData.getResult();
                } else if (object instanceof ScanData.BTData) {
                    ScanData.BTData btData = (ScanData.BTData) object;
                    eseeId = btData.getEseeId();
                    result = btData.getBt();
                } else {
                    LanDeviceInfo lanDeviceInfo = (LanDeviceInfo) object;
                    if (lanDeviceInfo.isEnabled()) {
                        eseeId = lanDeviceInfo.getEseeId();
                        result = lanDeviceInfo;
                    } else {
                        return;
                    }
                }

                if (mOnDeviceItemChangedListener != null) {
                    mOnDeviceItemChangedListener.onDeviceItemClicked(view, eseeId, result);
                }
            }
        }
    }

    /**
     * 添加蓝牙数据
     * @return 是否添加成功
     */
    public boolean addData(BluetoothDevice bluetoothDevice) {
        // addBTData returns false for a null or duplicate device, and then neither the listener
        // nor the list is updated.
        if (mDataCollection.addBTData(bluetoothDevice)) {
            if (mDataCollection.size() > 0 && mOnDeviceItemChangedListener != null) {
                mOnDeviceItemChangedListener.onAdapterNotify();
            }
            notifyDataSetChanged();
            return true;
        }
        return false;
    }

    /**
     * 添加局域网设备
     * @return 设备位置，添加失败返回-1
     */
    public int addData(LanDeviceInfo lanDeviceInfo) {
        int index;
        // The index is the entry's place in the LAN list, and because LAN rows come first it is
        // also its adapter position; -1 means a null device, no derivable id, or a duplicate.
        if ((index = mDataCollection.addLanData(lanDeviceInfo)) >= 0) {
            if (mDataCollection.size() > 0 && mOnDeviceItemChangedListener != null) {
                mOnDeviceItemChangedListener.onAdapterNotify();
            }
            notifyDataSetChanged();
        }
        return index;
    }

    public boolean setData(List<ScanResult> list) {
        // A non-null list replaces all Wi-Fi rows, even when it is empty; null leaves them
        // unchanged and returns false.
        if (mDataCollection.setWifiList(list)) {
            // Counts all three lists, so clearing Wi-Fi with an empty list still notifies while
            // LAN or Bluetooth rows remain.
            if (mDataCollection.size() > 0 && mOnDeviceItemChangedListener != null) {
                mOnDeviceItemChangedListener.onAdapterNotify();
            }
            notifyDataSetChanged();
            return true;
        }
        return false;
    }

    public boolean isEmptyWifi() {
        return mDataCollection.getWifiList().size() == 0;
    }

    private int getLevelIndex(int power) {
        int index;
        int abs = Math.abs(power);

        // Thresholds apply to the magnitude: -85 gives index 0, -70 gives index 1, and -50 or any
        // value of 60 or less gives index 2.
        if (abs > 80) {
            index = 0;
        } else if (abs > 60) {
            index = 1;
        } else {
            index = 2;
        }
        return index;
    }


    public void setOnDeviceItemChangedListener(OnDeviceItemChangedListener listener) {
        mOnDeviceItemChangedListener = listener;
    }

    public interface OnDeviceItemChangedListener {
        void onDeviceItemClicked(View view, String eseeId, Object result);

        void onAdapterNotify();
    }

    /**
     * Holds the three source lists that the adapter presents as one, together with their ids.
     */
    private static class ScanData {
        private List<WifiData> wifiList = new ArrayList<>();
        private List<BTData> btList = new ArrayList<>();
        private List<LanDeviceInfo> lanList = new ArrayList<>();

        public int size() {
            return btList.size() + wifiList.size() + lanList.size();
        }

        /**
         * Positions run through lanList, then btList, then wifiList; with sizes 2, 1 and 3,
         * position 4 drops to 2 after lanList and to 1 after btList, giving wifiList[1].
         */
        private Object get(int position) {
            if (position < 0 || position >= size()) {
                return null;
            }
            Object object;
            if (position < lanList.size()) {
                object = lanList.get(position);
            } else {
                position -= lanList.size();
                if (position < btList.size()) {
                    object = btList.get(position);
                } else {
                    position -= btList.size();
                    if (position >= 0 && position < wifiList.size()) {
                        object = wifiList.get(position);
                    } else {
                        object = null;
                    }
                }
            }
            return object;
        }

        private List<WifiData> getWifiList() {
            return wifiList;
        }

        private List<LanDeviceInfo> getLanList() {
            return lanList;
        }

        private boolean addBTData(BluetoothDevice btDevice) {
            if (btDevice == null) {
                return false;
            }
            // A device is rejected if its hardware address is already listed, or if a listed
            // device with a non-null name has the same name and either the same type or the new
            // device is LE only.
            for (BTData btData : btList) {
                BluetoothDevice device = btData.getBt();
                if (device.getAddress().equals(btDevice.getAddress())) {
                    return false;
                }
                if (device.getName() != null && device.getName().equals(btDevice.getName()) && (device.getType() == btDevice.getType() || btDevice.getType() == BluetoothDevice.DEVICE_TYPE_LE)) {
                    return false;
                }
            }
            BTData btData = new BTData();
            // The device is added whatever id getEseeIdFromSSID yields for its name, whereas
            // addLanData rejects a null id.
            btData.setEseeId(DeviceTool.getEseeIdFromSSID(btDevice.getName()));
            btData.setBt(btDevice);
            btList.add(btData);
            return true;
        }

        private boolean setWifiList(List<ScanResult> list) {
            if (list != null) {
                // Each call rebuilds wifiList from the given results in their order, with no
                // duplicate check, so the latest scan fully replaces the earlier one.
                wifiList.clear();
                for (ScanResult result : list) {
                    WifiData wifiData = new WifiData();
                    wifiData.setEseeId(DeviceTool.getEseeIdFromSSID(result.SSID));
                    wifiData.setResult(result);
                    wifiList.add(wifiData);
                }
                return true;
            }
            return false;
        }

        private int addLanData(LanDeviceInfo lanDeviceInfo) {
            if (lanDeviceInfo == null) {
                return -1;
            }
            // A LAN device without an id gets one derived from its device ID; if none can be
            // derived, it is rejected with -1.
            if (lanDeviceInfo.getEseeId() == null) {
                String eseeId = DeviceTool.getEseeIdFromSSID(lanDeviceInfo.getDeviceID());
                if (eseeId == null) {
                    return -1;
                }
                lanDeviceInfo.setEseeId(eseeId);
            }
            boolean exist = false;
            // Duplicates are matched by id alone; every stored entry had a non-null id when it was
            // added.
            for (LanDeviceInfo info : lanList) {
                if (info.getEseeId().equals(lanDeviceInfo.getEseeId())) {
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                lanList.add(lanDeviceInfo);
                return lanList.size() - 1;
            }
            return -1;
        }

        /**
         * Pairs one Wi-Fi scan result with the id derived from its SSID.
         */
        private static class WifiData {
            private String eseeId;
            private ScanResult result;

            public String getEseeId() {
                return eseeId;
            }

            public void setEseeId(String eseeId) {
                this.eseeId = eseeId;
            }

            public ScanResult getResult() {
                return result;
            }

            public void setResult(ScanResult result) {
                this.result = result;
            }
        }

        /**
         * Pairs one Bluetooth device with the id derived from its name.
         */
        private static class BTData {
            private String eseeId;
            private BluetoothDevice bt;

            public String getEseeId() {
                return eseeId;
            }

            public void setEseeId(String eseeId) {
                this.eseeId = eseeId;
            }

            public BluetoothDevice getBt() {
                return bt;
            }

            public void setBt(BluetoothDevice bt) {
                this.bt = bt;
            }
        }

    }

}
