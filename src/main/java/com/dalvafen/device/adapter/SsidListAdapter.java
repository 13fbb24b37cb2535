package com.dalvafen.device.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvafen.device.R;
import com.dalvafen.device.pojo.APHotShotInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The Wi-Fi networks the camera can be given: those of the phone's last scan, or those the camera
 * itself reported nearby; the chosen one is marked and a tapped one goes to the listener.
 */
public class SsidListAdapter extends RecyclerView.Adapter<SsidListAdapter.SsidHolder> {

    /** Told the tapped row's position and network (a ScanResult or an APHotShotInfo). */
    public interface OnSsidItemClickListener {
        void onSsidItemClick(int position, Object item, boolean fromList);
    }

    private final Context context;
    private final List<Object> items = new ArrayList<>();
    private OnSsidItemClickListener listener;
    private String selectedSsid;

    public SsidListAdapter(Context context) {
        this.context = context;
    }

    public void setOnSsidItemClickListener(OnSsidItemClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedSsid(String ssid) {
        selectedSsid = ssid;
    }

    /** The phone's scan results (replacing what was listed). */
    public void setScanResults(List<ScanResult> results) {
        items.clear();
        if (results != null) {
            items.addAll(results);
        }
    }

    /** The networks the camera reported (replacing what was listed). */
    public void setApList(List<APHotShotInfo> apList) {
        items.clear();
        if (apList != null) {
            items.addAll(apList);
        }
    }

    @NonNull
    @Override
    public SsidHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SsidHolder((TextView) LayoutInflater.from(context).inflate(R.layout.device_item_wifi_ssid, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SsidHolder holder, int position) {
        Object item = items.get(position);
        String ssid = item instanceof ScanResult ? ((ScanResult) item).SSID : ((APHotShotInfo) item).getSsid();
        holder.ssidTv.setText(ssid);
        holder.ssidTv.setSelected(ssid != null && ssid.equals(selectedSsid));
        holder.ssidTv.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (listener != null && pos != RecyclerView.NO_POSITION) {
                listener.onSsidItemClick(pos, items.get(pos), true);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class SsidHolder extends RecyclerView.ViewHolder {
        final TextView ssidTv;

        SsidHolder(TextView itemView) {
            super(itemView);
            ssidTv = itemView;
        }
    }
}
