/*
 * Adds the device-adding screens to a route map that the caller owns, each keyed by the fully
 * qualified name of its activity class.
 */
package com.chenenyu.router;

import java.util.Map;

public class ModuleDeviceRouteTable implements RouteTable {

    @Override
    public void handle(Map<String, Class<?>> routeTable) {
        // uriPattern -> targetClass

        routeTable.put("com.dalvafen.device.activity.scan.CodeScanActivity", com.dalvafen.device.activity.scan.CodeScanActivity.class);
        // Each class literal ties the route to the real class at compile time, but a rename does
        // not update the string key, which must be changed by hand.
        routeTable.put("com.dalvafen.device.activity.server.AddIPDeviceActivity", com.dalvafen.device.activity.server.AddIPDeviceActivity.class);
        routeTable.put("com.dalvafen.device.activity.SelectWifiActivity", com.dalvafen.device.activity.SelectWifiActivity.class);
        routeTable.put("com.dalvafen.device.activity.server.AddIDDeviceActivity", com.dalvafen.device.activity.server.AddIDDeviceActivity.class);
        routeTable.put("com.dalvafen.device.activity.discover.AddLanDeviceActivity", com.dalvafen.device.activity.discover.AddLanDeviceActivity.class);
        routeTable.put("com.dalvafen.device.activity.common.AddDeviceTypeActivity", com.dalvafen.device.activity.common.AddDeviceTypeActivity.class);
    }
}
