/*
 * Carries a device, its id and an enabled flag through one command: handleConnectStatus passes
 * this object and the host and status values to CommandHelper.sendCommand and returns its result,
 * and onCommandResult reports to the owner fragment's onMappingChanged with the stored device, id
 * and flag followed by the result values.
 */
package com.bravora.modulemain.mvpdisplay.fragment;

import com.dalvafen.bussiness.command.CommandHelper;
import com.dalvafen.bussiness.command.CommandListener;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

public final class DeviceOpCallback implements CommandListener {
   public final X35DeviceListFragment owner;
   public final DeviceWrapper device;
   public final String deviceId;
   public final boolean enabled;

   public DeviceOpCallback(X35DeviceListFragment owner, DeviceWrapper device, String deviceId, boolean enabled) {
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
      this.owner.onMappingChanged(this.device, this.deviceId, this.enabled, host, dialogStatus, status);
   }
}
