/*
 * Keeps a device, its id and an enabled flag for one command: handleConnectStatus gives this
 * object and the host and two status values to CommandHelper.sendCommand and returns its answer,
 * and onCommandResult hands the stored device, id and flag, then the result values, to the owner
 * fragment's onPendingChanged.
 */
package com.bravora.modulemain.mvpdisplay.fragment;

import com.dalvafen.bussiness.command.CommandHelper;
import com.dalvafen.bussiness.command.CommandListener;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

public final class DeviceSwitchCallback implements CommandListener {
   public final X35DeviceListFragment owner;
   public final DeviceWrapper device;
   public final String deviceId;
   public final boolean enabled;

   public DeviceSwitchCallback(X35DeviceListFragment owner, DeviceWrapper device, String deviceId, boolean enabled) {
      this.owner = owner;
      this.device = device;
      this.deviceId = deviceId;
      this.enabled = enabled;
   }

   @Override
   public boolean handleConnectStatus(String host, int dialogStatus, int status) {
      return CommandHelper.sendCommand(this, host, dialogStatus, status);
   }

   @Override
   public final void onCommandResult(String host, int dialogStatus, int status) {
      this.owner.onPendingChanged(this.device, this.deviceId, this.enabled, host, dialogStatus, status);
   }
}
