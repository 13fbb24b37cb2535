/*
 * Shows a list of Wi-Fi networks and marks the row whose SSID matches the chosen SSID. The adapter
 * keeps its own copy of the networks and a single chosen SSID. Binding compares each row's SSID
 * with the chosen one. A tap makes that row's SSID the chosen one, redraws every row and reports
 * the row with selectFromUser true. Neither setData nor setSelectedSsid redraws the list on its
 * own.
 */
package com.bravora.modulemain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravora.modulemain.R;
import com.dalvafen.device.pojo.APHotShotInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The Wi-Fi networks a camera can join, one row each (name, and the signal where shown); the row
 * of the chosen network is marked and a tap on a row tells the listener.
 */
public class ConfigWifiListAdapter extends RecyclerView.Adapter<ConfigWifiListAdapter.WifiHolder> {

    /** Hears the network chosen; selectFromUser is true for a tap on its row. */
    public interface OnItemSelectedListener {
        /**
         * position is the adapter position read when the row was tapped.
         */
        void onWifiItemSelected(int position, APHotShotInfo wifiInfo, boolean selectFromUser);
    }

    protected final Context context;
    private final List<APHotShotInfo> data = new ArrayList<>();
    /**
     * Compared with equals against each row's SSID, so null marks no row. Two rows sharing an SSID
     * are both marked.
     */
    private String selectedSsid;
    private OnItemSelectedListener listener;

    public ConfigWifiListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to wifiList do not alter
     * the rows. Null leaves the list empty.
     */
    public void setData(List<APHotShotInfo> wifiList) {
        data.clear();
        if (wifiList != null) {
            data.addAll(wifiList);
        }
    }

    public void setSelectedSsid(String ssid) {
        selectedSsid = ssid;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public WifiHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new WifiHolder(LayoutInflater.from(context).inflate(R.layout.item_config_wifi, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull WifiHolder holder, int position) {
        APHotShotInfo info = data.get(position);
        holder.ssidTv.setText(info.getSsid());
        // A row whose SSID is null is never marked, even when selectedSsid is also null.
        holder.ssidTv.setSelected(info.getSsid() != null && info.getSsid().equals(selectedSsid));
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time because the one bound earlier may be stale. It is
            // NO_POSITION while the row is being removed.
            int at = holder.getAdapterPosition();
            if (at == RecyclerView.NO_POSITION) {
                return;
            }
            selectedSsid = data.get(at).getSsid();
            // Every row is redrawn so that the row marked before loses its mark.
            notifyDataSetChanged();
            if (listener != null) {
                listener.onWifiItemSelected(at, data.get(at), true);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class WifiHolder extends RecyclerView.ViewHolder {
        final TextView ssidTv;

        WifiHolder(@NonNull View itemView) {
            super(itemView);
            ssidTv = itemView.findViewById(R.id.item_config_wifi_ssid_tv);
        }
    }
}
