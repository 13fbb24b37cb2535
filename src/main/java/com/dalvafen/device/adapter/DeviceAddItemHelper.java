/*
 * Has a single static bind method that ignores its listener argument and does nothing.
 */
package com.dalvafen.device.adapter;

public final class DeviceAddItemHelper {

    public static void bind(DeviceAddItemRecyclerAdapter.DeviceAddItemListener listener) {
        // No-op.
    }
}
