/*
 * Fills the caller's route map with the main module's screens: display, device and gateway
 * settings, sharing and home switching. Every key here equals the target class's fully qualified
 * name, so looking up a screen is the same as naming its class. handle only adds entries and never
 * clears or reads the map.
 */
package com.chenenyu.router;

import java.util.Map;

public class ModuleMainRouteTable implements RouteTable {

    /**
     * The map must be non-null and writable. Entries go in one at a time, so if a put throws
     * partway, the entries added before it stay in the map.
     */
    @Override
    public void handle(Map<String, Class<?>> routeTable) {
        // uriPattern -> targetClass

        routeTable.put("com.bravora.modulemain.activity.setting.DeviceModifyPasswordActivity", com.bravora.modulemain.activity.setting.DeviceModifyPasswordActivity.class);
        routeTable.put("com.bravora.modulemain.activity.display.SingleDisplayActivity", com.bravora.modulemain.activity.display.SingleDisplayActivity.class);
        routeTable.put("com.bravora.modulemain.activity.setting.GateWayChannelSettingActivity", com.bravora.modulemain.activity.setting.GateWayChannelSettingActivity.class);
        // The test screen is registered like any other screen, so it can be reached by its name
        // wherever this table is loaded.
        routeTable.put("com.bravora.modulemain.activity.TestActivity", com.bravora.modulemain.activity.TestActivity.class);
        routeTable.put("com.bravora.modulemain.activity.display.CommonDisplayActivity", com.bravora.modulemain.activity.display.CommonDisplayActivity.class);
        routeTable.put("com.bravora.modulemain.activity.setting.RecordScheduleActivity", com.bravora.modulemain.activity.setting.RecordScheduleActivity.class);
        // Class literals name the classes without initializing them, so filling the table runs no
        // activity code, but every class must still be present at build time.
        routeTable.put("com.bravora.modulemain.activity.MainActivity", com.bravora.modulemain.activity.MainActivity.class);
        routeTable.put("com.bravora.modulemain.activity.setting.SingleSettingActivity", com.bravora.modulemain.activity.setting.SingleSettingActivity.class);
        routeTable.put("com.bravora.modulemain.activity.setting.PIRScheduleActivity", com.bravora.modulemain.activity.setting.PIRScheduleActivity.class);
        routeTable.put("com.bravora.modulemain.activity.display.NVRDisplayActivity", com.bravora.modulemain.activity.display.NVRDisplayActivity.class);
        routeTable.put("com.bravora.modulemain.activity.share.DeviceShareActivity", com.bravora.modulemain.activity.share.DeviceShareActivity.class);
        routeTable.put("com.bravora.modulemain.activity.home.ChangingHomeActivity", com.bravora.modulemain.activity.home.ChangingHomeActivity.class);
        routeTable.put("com.bravora.modulemain.activity.setting.DeviceConnectWifiActivity", com.bravora.modulemain.activity.setting.DeviceConnectWifiActivity.class);
        routeTable.put("com.bravora.modulemain.activity.setting.DeviceInfoActivity", com.bravora.modulemain.activity.setting.DeviceInfoActivity.class);
        // The gateway settings screens are spread through the list. Put order matters only if two
        // tables use one key, since each key holds a single class.
        routeTable.put("com.bravora.modulemain.activity.setting.GateWayFirmwareUpgradeActivity", com.bravora.modulemain.activity.setting.GateWayFirmwareUpgradeActivity.class);
        routeTable.put("com.bravora.modulemain.activity.setting.TFCardSettingActivity", com.bravora.modulemain.activity.setting.TFCardSettingActivity.class);
        routeTable.put("com.bravora.modulemain.activity.setting.TimeZoneActivity", com.bravora.modulemain.activity.setting.TimeZoneActivity.class);
        routeTable.put("com.bravora.modulemain.activity.setting.GateWaySettingActivity", com.bravora.modulemain.activity.setting.GateWaySettingActivity.class);
        routeTable.put("com.bravora.modulemain.activity.setting.DeviceAPInfoActivity", com.bravora.modulemain.activity.setting.DeviceAPInfoActivity.class);
        routeTable.put("com.bravora.modulemain.activity.setting.DeviceWifiInfoActivity", com.bravora.modulemain.activity.setting.DeviceWifiInfoActivity.class);
    }
}
