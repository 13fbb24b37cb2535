/*
 * Routes a device command's result to a DeviceListCallback rather than to the fragment:
 * handleConnectStatus passes this object with the host and both statuses to
 * CommandHelper.sendCommand and returns its answer, and onCommandResult calls handleCommandResult
 * with the device and id fixed at construction, then the result values.
 */
package com.bravora.modulemain.mvpdisplay.fragment;

import com.dalvafen.bussiness.command.CommandHelper;
import com.dalvafen.bussiness.command.CommandListener;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

public final class DeviceListenerCallback implements CommandListener {
   public final X35DeviceListFragment.DeviceListCallback listener;
   public final DeviceWrapper device;
   public final String deviceId;

   public DeviceListenerCallback(X35DeviceListFragment.DeviceListCallback listener, DeviceWrapper device, String deviceId) {
      this.listener = listener;
      this.device = device;
      this.deviceId = deviceId;
   }

   @Override
   public boolean handleConnectStatus(String host, int dialogStatus, int status) {
      return CommandHelper.sendCommand(this, host, dialogStatus, status);
   }

   @Override
   public final void onCommandResult(String host, int dialogStatus, int status) {
      this.listener.handleCommandResult(this.device, this.deviceId, host, dialogStatus, status);
   }
}
