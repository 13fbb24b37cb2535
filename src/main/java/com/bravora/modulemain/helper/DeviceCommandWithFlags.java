/*
 * Carries a device and two booleans: a command result is sent with all of them to
 * ListHelper.checkLteExpiryPrompt, and connection-status handling goes through
 * CommandHelper.sendCommand with this listener.
 */
package com.bravora.modulemain.helper;

import com.dalvafen.bussiness.command.CommandHelper;
import com.dalvafen.bussiness.command.CommandListener;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

public final class DeviceCommandWithFlags implements CommandListener {

    public final ListHelper owner;

    public final DeviceWrapper device;

    public final boolean flag;
    /**
     * The flags are forwarded in constructor order, so swapping them at the call site swaps their
     * meaning in checkLteExpiryPrompt.
     */
    public final boolean secondFlag;

    public DeviceCommandWithFlags(ListHelper owner, DeviceWrapper device, boolean flag, boolean secondFlag) {
        this.owner = owner;
        this.device = device;
        this.flag = flag;
        this.secondFlag = secondFlag;
    }

    @Override
    public final void onCommandResult(String command, int result, int errorCode) {
        this.owner.checkLteExpiryPrompt(this.device, this.flag, this.secondFlag, command, result, errorCode);
    }

    @Override
    public boolean handleConnectStatus(String command, int result, int errorCode) {
        return CommandHelper.sendCommand(this, command, result, errorCode);
    }

}
