/*
 * Lists LAN devices using the parent scan adapter's binding. It inflates rows from its own layout,
 * and after the parent binds each item, it sets a fixed icon.
 */
package com.dalvafen.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvafen.device.R;

public class DeviceScanLanRecyclerAdapter extends DeviceScanRecyclerAdapter {

    public DeviceScanLanRecyclerAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindItem(Object dataItem, DeviceItemV2Holder holder) {
        // The parent binds first, so the icon set below replaces whatever icon the parent chose.
        super.bindItem(dataItem, holder);
        holder.iconIv.setImageResource(R.mipmap.v);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int index) {
        return new DeviceItemV2Holder(LayoutInflater.from(context).inflate(R.layout.A1, null));
    }
}
