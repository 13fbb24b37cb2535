package com.bravora.modulemain.adapter;

import android.content.Context;

/**
 * The older device list's rows in the partner (ODM) style; the rows are those of
 * {@link DeviceRecyclerAdapterV2}.
 */
public class DeviceRecyclerAdapterV3 extends DeviceRecyclerAdapterV2 {

    public DeviceRecyclerAdapterV3(Context context) {
        super(context);
    }
}
