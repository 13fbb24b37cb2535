/*
 * Forwards a ViewCommand raised for a device at a list position to the fragment's handler, wrapped
 * in a DeviceCommandRunnable that keeps this callback so it can reach fragment, device and
 * position.
 */
package com.bravora.modulemain.fragment;

import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.modulemain.event.CommandListener;
import com.bravora.modulemain.pojo.ViewCommand;

class DeviceCommandCallback implements CommandListener {
    final DeviceListFragmentV2 fragment;
    final DeviceWrapper device;
    final int position;

    DeviceCommandCallback(DeviceListFragmentV2 fragment, DeviceWrapper device, int position) {
        this.fragment = fragment;
        this.device = device;
        this.position = position;
    }

    @Override
    public void onCommand(ViewCommand command) {
        fragment.handler.post(new DeviceCommandRunnable(this, command));
    }
}
