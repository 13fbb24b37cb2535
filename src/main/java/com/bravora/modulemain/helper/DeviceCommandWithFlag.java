/*
 * Command listener that holds a device and a flag chosen when the command was issued. It hands
 * each command result, with both, to ListHelper.checkLteStatus, and delegates connection-status
 * handling to CommandHelper.sendCommand with this listener passed in.
 */
package com.bravora.modulemain.helper;

import com.dalvafen.bussiness.command.CommandHelper;
import com.dalvafen.bussiness.command.CommandListener;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

public final class DeviceCommandWithFlag implements CommandListener {

    public final ListHelper owner;

    public final DeviceWrapper device;

    /**
     * Captured at construction and forwarded unchanged.
     */
    public final boolean flag;

    public DeviceCommandWithFlag(ListHelper owner, DeviceWrapper device, boolean flag) {
        this.owner = owner;
        this.device = device;
        this.flag = flag;
    }

    @Override
    public final void onCommandResult(String command, int result, int errorCode) {
        this.owner.checkLteStatus(this.device, this.flag, command, result, errorCode);
    }

    @Override
    public boolean handleConnectStatus(String command, int result, int errorCode) {
        return CommandHelper.sendCommand(this, command, result, errorCode);
    }

}
