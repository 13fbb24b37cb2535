/*
 * Picks each row's type from its class: a DeviceWrapper is a device row, an EntryInfo is the entry
 * row and anything else is an ad row. Each type gets its own layout, and binding looks up its
 * views by id. Every tap goes through click, which reads the position at tap time. click does
 * nothing without a listener, while not interactive or without a position. Otherwise it reports
 * onItemTouched with column 0 and then onItemClick with the action. A row coming into view reports
 * onItemAttached.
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
import com.dalvafen.modulelist.pojo.list.EntryInfo;
import com.dalvafen.modulelist.pojo.list.ListItemInfo;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

/**
 * The older device list's rows: a device (name and connection state; a tap opens it, action 1,
 * the "more" button asks for its options, action 2), an ad row and the "add device" entry (its
 * add view, R.id.device_item_iv_preview, with action 1).
 */
public class DeviceRecyclerAdapterV2 extends DeviceBaseRecyclerAdapter {

    /**
     * View types, also used to pick the layout in onCreateViewHolder.
     */
    static final int TYPE_DEVICE = 0;
    static final int TYPE_ENTRY = 1;
    static final int TYPE_AD = 2;

    public DeviceRecyclerAdapterV2(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        ListItemInfo info = getItem(position);
        if (info instanceof DeviceWrapper) {
            return TYPE_DEVICE;
        }
        // Any row that is neither a device nor the entry, such as an ADInfo or a NativeAdInfo,
        // gets the ad layout.
        return info instanceof EntryInfo ? TYPE_ENTRY : TYPE_AD;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_DEVICE ? R.layout.main_item_device_row_v2
                : viewType == TYPE_ENTRY ? R.layout.main_item_device_entry_v2 : R.layout.main_item_device_ad_v2;
        // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ListItemInfo info = getItem(position);
        View view = holder.itemView;
        if (info instanceof DeviceWrapper) {
            DeviceWrapper device = (DeviceWrapper) info;
            ((TextView) view.findViewById(R.id.device_item_name_tv)).setText(device.getInfo().getNickname());
            TextView state = view.findViewById(R.id.device_item_state_tv);
            // 0 means the device has no state text. The text is then cleared so a recycled row
            // does not keep the previous device's state.
            int description = device.getConnectDescription();
            if (description != 0) {
                state.setText(description);
            } else {
                state.setText("");
            }
            view.setOnClickListener(v -> click(v, holder, 1));
            view.findViewById(R.id.device_item_more_iv).setOnClickListener(v -> click(v, holder, 2));
        } else if (info instanceof EntryInfo) {
            view.findViewById(R.id.device_item_iv_preview).setOnClickListener(v -> click(v, holder, 1));
        } else {
            // On ad rows only this click area reports a tap, with action 1.
            view.findViewById(R.id.device_item_ExClickAreaView).setOnClickListener(v -> click(v, holder, 1));
        }
    }

    private void click(View view, RecyclerView.ViewHolder holder, int action) {
        int position = holder.getAdapterPosition();
        // interactive is set through setInteractive in the base class.
        if (listener == null || !interactive || position == RecyclerView.NO_POSITION) {
            return;
        }
        // The touch is always reported first, with column 0, before the click.
        listener.onItemTouched(getItem(position), position, 0);
        listener.onItemClick(view, getItem(position), position, action);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // This is NO_POSITION when the row is attached while the adapter's data is changing, and
        // then nothing is reported.
        int position = holder.getAdapterPosition();
        if (listener != null && position != RecyclerView.NO_POSITION) {
            listener.onItemAttached(getItem(position), position);
        }
    }
}
