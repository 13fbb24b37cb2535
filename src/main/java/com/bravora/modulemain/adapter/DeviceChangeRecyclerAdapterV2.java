package com.bravora.modulemain.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The older device list's rows in the partner's "different" style, laid out by the grid the list
 * passes in; the rows are those of {@link DeviceRecyclerAdapterV2}.
 */
public class DeviceChangeRecyclerAdapterV2 extends DeviceRecyclerAdapterV2 {

    private final RecyclerView.LayoutManager layoutManager;

    public DeviceChangeRecyclerAdapterV2(Context context, RecyclerView.LayoutManager layoutManager) {
        super(context);
        this.layoutManager = layoutManager;
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return layoutManager;
    }
}
