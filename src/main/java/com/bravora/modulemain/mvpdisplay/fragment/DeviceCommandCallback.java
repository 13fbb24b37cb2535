/*
 * Bridges a device command to the device list fragment: handleConnectStatus hands this object, the
 * host and both status values to CommandHelper.sendCommand and returns its result, and
 * onCommandResult passes the device and id captured at construction, plus the result values, to
 * the owner's onMappingFetched.
 */
package com.bravora.modulemain.mvpdisplay.fragment;

import com.dalvafen.bussiness.command.CommandHelper;
import com.dalvafen.bussiness.command.CommandListener;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

public final class DeviceCommandCallback implements CommandListener {
   public final X35DeviceListFragment owner;
   public final DeviceWrapper device;
   public final String deviceId;

   public DeviceCommandCallback(X35DeviceListFragment owner, DeviceWrapper device, String deviceId) {
      this.owner = owner;
      this.device = device;
      this.deviceId = deviceId;
   }

   @Override
   public boolean handleConnectStatus(String host, int dialogStatus, int status) {
      return CommandHelper.sendCommand(this, host, dialogStatus, status);
   }

   @Override
   public final void onCommandResult(String host, int dialogStatus, int status) {
      this.owner.onMappingFetched(this.device, this.deviceId, host, dialogStatus, status);
   }
}
