/*
 * Command listener bound to one ListHelper and one device: a command result goes to the helper's
 * notifyDeviceRefresh with that device attached, and connection-status handling is delegated to
 * CommandHelper.sendCommand with this listener passed in.
 */
package com.bravora.modulemain.helper;

import com.dalvafen.bussiness.command.CommandHelper;
import com.dalvafen.bussiness.command.CommandListener;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

public final class DeviceCommandListener implements CommandListener {

    public final ListHelper owner;

    public final DeviceWrapper device;

    public DeviceCommandListener(ListHelper owner, DeviceWrapper device) {
        this.owner = owner;
        this.device = device;
    }

    @Override
    public final void onCommandResult(String command, int result, int errorCode) {
        this.owner.notifyDeviceRefresh(this.device, command, result, errorCode);
    }

    @Override
    public boolean handleConnectStatus(String command, int result, int errorCode) {
        return CommandHelper.sendCommand(this, command, result, errorCode);
    }

}
