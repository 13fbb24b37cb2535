/*
 * Fills a caller-supplied map with the device module's navigation targets, pairing each string
 * route key with the activity class it opens: scanning, LAN, Bluetooth and QR pairing, Wi-Fi
 * selection, cloud SIM setup, X35 guides and add-success screens. register is the only method, and
 * the class holds no state, so one instance can fill any number of maps and no call depends on an
 * earlier one. Code that reads the map afterward can reach a class only through its key text, so
 * the key, not the class, decides what a route string opens. For most entries the key equals the
 * imported class's fully qualified name, and the few exceptions are marked.
 */
package com.chenenyu.router.registry;

import com.dalvafen.device.activity.AddDeviceHelpActivity;
import com.dalvafen.device.activity.CloudPromotionActivity;
import com.dalvafen.device.activity.CloudSimAgainFailActivity;
import com.dalvafen.device.activity.CloudSimCardApnActivity;
import com.dalvafen.device.activity.CloudSimCardHelpActivity;
import com.dalvafen.device.activity.CloudSimConfigActivity;
import com.dalvafen.device.activity.CloudSimPairQRCodeActivity;
import com.dalvafen.device.activity.CloudSimPowerOnActivity;
import com.dalvafen.device.activity.CloudSimQuestionActivity;
import com.dalvafen.device.activity.CloudSimSwitchSimActivity;
import com.dalvafen.device.activity.ConnectDeviceHostActivity;
import com.dalvafen.device.activity.ConnectWifiActivityV2;
import com.dalvafen.device.activity.ConnectWifiActivityV4;
import com.dalvafen.device.activity.DeviceCodeActivity;
import com.dalvafen.device.activity.DeviceMatchActivity;
import com.dalvafen.device.activity.DeviceConnectActivity;
import com.dalvafen.device.activity.DeviceNotFoundActivity;
import com.dalvafen.device.activity.PreConnectDeviceActivity;
import com.dalvafen.device.activity.PreViewDeviceVideoActivity;
import com.dalvafen.device.activity.QrPairCodeActivity;
import com.dalvafen.device.activity.QrPairFailedActivity;
import com.dalvafen.device.activity.ResetBleDeviceActivity;
import com.dalvafen.device.activity.ResetQrPairDeviceActivity;
import com.dalvafen.device.activity.SearchGuidedActivity;
import com.dalvafen.device.activity.SelectWifiActivity;
import com.dalvafen.device.activity.SelectWifiForQrPairActivity;
import com.dalvafen.device.activity.SelectWifiV2Activity;
import com.dalvafen.device.activity.X35AddMultiNetFailedActivity;
import com.dalvafen.device.activity.X35AutoConnectDeviceApGuideActivity;
import com.dalvafen.device.activity.X35ConfigAPNActivity;
import com.dalvafen.device.activity.X35Connect4GDeviceActivity;
import com.dalvafen.device.activity.X35ConnectDeviceAPGuidedActivity;
import com.dalvafen.device.activity.X35ConnectQrDeviceHostActivity;
import com.dalvafen.device.activity.X35ConnectQrPairDeviceActivity;
import com.dalvafen.device.activity.X35ConnectSpecialMonoDevActivity;
import com.dalvafen.device.activity.X35DevPowerOnActivity;
import com.dalvafen.device.activity.X35DevTamperAlarmActivity;
import com.dalvafen.device.activity.X35DeviceNameActivity;
import com.dalvafen.device.activity.X35GatewayWiredActivity;
import com.dalvafen.device.activity.X35ManualConnectDeviceApGuideActivity;
import com.dalvafen.device.activity.X35QrPairCodeActivity;
import com.dalvafen.device.activity.X35SelectConnectActivity;
import com.dalvafen.device.activity.common.Add4GDeviceFailedActivity;
import com.dalvafen.device.activity.common.AddDeviceTypeActivity;
import com.dalvafen.device.activity.common.AddDeviceTypeActivityV2;
import com.dalvafen.device.activity.common.AddDeviceTypeFengKangActivity;
import com.dalvafen.device.activity.common.AddQrPairDeviceTypeActivity;
import com.dalvafen.device.activity.common.ConfirmScanDeviceV4Activity;
import com.dalvafen.device.activity.common.DeviceHotSpotsActivity;
import com.dalvafen.device.activity.connect.ConnectQrDeviceHostActivity;
import com.dalvafen.device.activity.connect.ConnectQrPairDeviceActivity;
import com.dalvafen.device.activity.connect.ConnectQrPairDeviceODMActivity;
import com.dalvafen.device.activity.discover.AddBluetoothDeviceV2Activity;
import com.dalvafen.device.activity.discover.AddCommonDeviceV4Activity;
import com.dalvafen.device.activity.discover.AddLanDeviceActivity;
import com.dalvafen.device.activity.discover.AddLanDeviceActivityV2;
import com.dalvafen.device.activity.guide.X35GuideAddBaseStationActivity;
import com.dalvafen.device.activity.guide.X35GuideChargeActivity;
import com.dalvafen.device.activity.guide.X35GuideLampStatusActivity;
import com.dalvafen.device.activity.guide.X35GuidePIRInfraredEffectiveActivity;
import com.dalvafen.device.activity.guide.X35GuidePlacementActivity;
import com.dalvafen.device.activity.scan.CodeScanActivity;
import com.dalvafen.device.activity.scan.CodeScanV2Activity;
import com.dalvafen.device.activity.scan.CodeScanV3Activity;
import com.dalvafen.device.activity.scan.CodeScanV4Activity;
import com.dalvafen.device.activity.scan.CodeScanV5Activity;
import com.dalvafen.device.activity.server.AddDeviceSuccessV2Activity;
import com.dalvafen.device.activity.server.AddDeviceSuccessV3Activity;
import com.dalvafen.device.activity.server.AddIDDeviceActivity;
import com.dalvafen.device.activity.server.AddIDDeviceV3Activity;
import com.dalvafen.device.activity.server.AddIPDeviceActivity;
import com.dalvafen.device.activity.server.AddIPDeviceV3Activity;
import com.dalvafen.device.activity.server.AddQrPairDeviceSuccessActivity;
import com.dalvafen.device.activity.server.GroupChannelSelectActivity;
import com.dalvafen.device.activity.server.GroupNameInputActivity;
import com.dalvafen.device.activity.smartlink.AboutSmartLinkActivity;
import com.dalvafen.device.activity.smartscan.SmartScanActivity;
import com.dalvafen.device.mvp.activity.X35BaseStationMatchActivity;
import com.dalvafen.device.mvp.activity.X35BaseStationPreviewActivity;

import java.util.Map;

/**
 * Route table mapping route keys to the device module's activities.
 */
public class DeviceActivityRoutes {
    /**
     * Adds 79 entries with plain Map.put and removes nothing, so entries already in rt under other
     * keys survive, while a value already stored under one of these keys is replaced. The 79 keys
     * are all distinct, so their order here does not change the result. When other tables fill the
     * same map, whichever register runs last wins any shared key. A null rt throws
     * NullPointerException at the first put, before any entry is added, and if a put throws
     * partway, the entries added before it stay in rt.
     */
    public void register(Map<String, Class<?>> rt) {
        // In a typical entry the key is the class's own fully qualified name, so
        // AddIPDeviceActivity.class.getName() gives exactly this string and a caller that builds
        // keys from class names finds the entry. The entries below follow the same rule unless
        // noted.
        rt.put("com.dalvafen.device.activity.server.AddIPDeviceActivity", AddIPDeviceActivity.class);
        rt.put("com.dalvafen.device.activity.QrPairCodeActivity", QrPairCodeActivity.class);
        rt.put("com.dalvafen.device.activity.X35GatewayWiredActivity", X35GatewayWiredActivity.class);
        rt.put("com.dalvafen.device.activity.X35QrPairCodeActivity", X35QrPairCodeActivity.class);
        rt.put("com.dalvafen.device.activity.guide.X35GuideChargeActivity", X35GuideChargeActivity.class);
        // The V3 variant has its own key, so it and AddIPDeviceActivity are reached separately and
        // neither replaces the other in the map.
        rt.put("com.dalvafen.device.activity.server.AddIPDeviceV3Activity", AddIPDeviceV3Activity.class);
        rt.put("com.dalvafen.device.activity.SelectWifiV2Activity", SelectWifiV2Activity.class);
        rt.put("com.dalvafen.device.activity.common.Add4GDeviceFailedActivity", Add4GDeviceFailedActivity.class);
        // Classes from the mvp.activity package keep that package in the key too, here and for
        // X35BaseStationMatchActivity further down.
        rt.put("com.dalvafen.device.mvp.activity.X35BaseStationPreviewActivity", X35BaseStationPreviewActivity.class);
        rt.put("com.dalvafen.device.activity.common.ConfirmScanDeviceV4Activity", ConfirmScanDeviceV4Activity.class);
        // Each CodeScan version, from the plain one to V5, gets its own key, so a route string
        // picks one exact version and the map holds no link from one version to another.
        rt.put("com.dalvafen.device.activity.scan.CodeScanV2Activity", CodeScanV2Activity.class);
        rt.put("com.dalvafen.device.activity.scan.CodeScanV3Activity", CodeScanV3Activity.class);
        rt.put("com.dalvafen.device.activity.discover.AddLanDeviceActivity", AddLanDeviceActivity.class);
        rt.put("com.dalvafen.device.activity.PreConnectDeviceActivity", PreConnectDeviceActivity.class);
        // The key names the connect package, but the class is imported from
        // com.dalvafen.device.activity. A lookup by the class's real name finds nothing, so the
        // key text must stay as written.
        rt.put("com.dalvafen.device.activity.connect.X35ConnectQrPairDeviceActivity", X35ConnectQrPairDeviceActivity.class);
        rt.put("com.dalvafen.device.activity.QrPairFailedActivity", QrPairFailedActivity.class);
        rt.put("com.dalvafen.device.activity.ConnectDeviceHostActivity", ConnectDeviceHostActivity.class);
        rt.put("com.dalvafen.device.activity.CloudSimSwitchSimActivity", CloudSimSwitchSimActivity.class);
        rt.put("com.dalvafen.device.activity.DeviceConnectActivity", DeviceConnectActivity.class);
        rt.put("com.dalvafen.device.activity.ResetBleDeviceActivity", ResetBleDeviceActivity.class);
        rt.put("com.dalvafen.device.activity.X35Connect4GDeviceActivity", X35Connect4GDeviceActivity.class);
        rt.put("com.dalvafen.device.activity.X35ConnectDeviceAPGuidedActivity", X35ConnectDeviceAPGuidedActivity.class);
        rt.put("com.dalvafen.device.activity.X35DevPowerOnActivity", X35DevPowerOnActivity.class);
        rt.put("com.dalvafen.device.activity.CloudPromotionActivity", CloudPromotionActivity.class);
        rt.put("com.dalvafen.device.activity.discover.AddBluetoothDeviceV2Activity", AddBluetoothDeviceV2Activity.class);
        rt.put("com.dalvafen.device.activity.AddDeviceHelpActivity", AddDeviceHelpActivity.class);
        rt.put("com.dalvafen.device.activity.CloudSimAgainFailActivity", CloudSimAgainFailActivity.class);
        rt.put("com.dalvafen.device.activity.common.AddQrPairDeviceTypeActivity", AddQrPairDeviceTypeActivity.class);
        rt.put("com.dalvafen.device.activity.DeviceNotFoundActivity", DeviceNotFoundActivity.class);
        rt.put("com.dalvafen.device.activity.server.AddDeviceSuccessV3Activity", AddDeviceSuccessV3Activity.class);
        // Guide screens keep the guide package in their keys, and for all but the PIR entry the
        // key matches the class name.
        rt.put("com.dalvafen.device.activity.guide.X35GuideAddBaseStationActivity", X35GuideAddBaseStationActivity.class);
        rt.put("com.dalvafen.device.activity.server.AddDeviceSuccessV2Activity", AddDeviceSuccessV2Activity.class);
        rt.put("com.dalvafen.device.activity.server.AddQrPairDeviceSuccessActivity", AddQrPairDeviceSuccessActivity.class);
        rt.put("com.dalvafen.device.mvp.activity.X35BaseStationMatchActivity", X35BaseStationMatchActivity.class);
        rt.put("com.dalvafen.device.activity.server.AddIDDeviceActivity", AddIDDeviceActivity.class);
        // AddDeviceTypeActivityV2 puts its version after the word Activity, unlike the V3 style
        // above, and the key copies the class name exactly, so a route string written with the
        // other suffix order finds nothing.
        rt.put("com.dalvafen.device.activity.common.AddDeviceTypeActivityV2", AddDeviceTypeActivityV2.class);
        rt.put("com.dalvafen.device.activity.connect.ConnectQrDeviceHostActivity", ConnectQrDeviceHostActivity.class);
        // The ODM class and ConnectQrPairDeviceActivity further down are both imported from the
        // connect package, so unlike the X35 connect entries their keys match their real class
        // names.
        rt.put("com.dalvafen.device.activity.connect.ConnectQrPairDeviceODMActivity", ConnectQrPairDeviceODMActivity.class);
        rt.put("com.dalvafen.device.activity.SelectWifiActivity", SelectWifiActivity.class);
        rt.put("com.dalvafen.device.activity.CloudSimConfigActivity", CloudSimConfigActivity.class);
        rt.put("com.dalvafen.device.activity.scan.CodeScanV4Activity", CodeScanV4Activity.class);
        rt.put("com.dalvafen.device.activity.scan.CodeScanV5Activity", CodeScanV5Activity.class);
        rt.put("com.dalvafen.device.activity.CloudSimCardApnActivity", CloudSimCardApnActivity.class);
        rt.put("com.dalvafen.device.activity.CloudSimQuestionActivity", CloudSimQuestionActivity.class);
        rt.put("com.dalvafen.device.activity.common.DeviceHotSpotsActivity", DeviceHotSpotsActivity.class);
        rt.put("com.dalvafen.device.activity.CloudSimPowerOnActivity", CloudSimPowerOnActivity.class);
        rt.put("com.dalvafen.device.activity.common.AddDeviceTypeActivity", AddDeviceTypeActivity.class);
        rt.put("com.dalvafen.device.activity.discover.AddCommonDeviceV4Activity", AddCommonDeviceV4Activity.class);
        rt.put("com.dalvafen.device.activity.guide.X35GuidePlacementActivity", X35GuidePlacementActivity.class);
        rt.put("com.dalvafen.device.activity.X35SelectConnectActivity", X35SelectConnectActivity.class);
        // ConnectWifiActivityV2 and ConnectWifiActivityV4 are separate entries, and the table has
        // no key for an unversioned ConnectWifiActivity.
        rt.put("com.dalvafen.device.activity.ConnectWifiActivityV2", ConnectWifiActivityV2.class);
        rt.put("com.dalvafen.device.activity.guide.X35GuideLampStatusActivity", X35GuideLampStatusActivity.class);
        rt.put("com.dalvafen.device.activity.server.AddIDDeviceV3Activity", AddIDDeviceV3Activity.class);
        rt.put("com.dalvafen.device.activity.X35DevTamperAlarmActivity", X35DevTamperAlarmActivity.class);
        rt.put("com.dalvafen.device.activity.ConnectWifiActivityV4", ConnectWifiActivityV4.class);
        rt.put("com.dalvafen.device.activity.smartscan.SmartScanActivity", SmartScanActivity.class);
        rt.put("com.dalvafen.device.activity.DeviceMatchActivity", DeviceMatchActivity.class);
        rt.put("com.dalvafen.device.activity.PreViewDeviceVideoActivity", PreViewDeviceVideoActivity.class);
        // Like the QR pair entry above, the key places this class under connect while its import
        // is com.dalvafen.device.activity. Only the key as written resolves to it.
        rt.put("com.dalvafen.device.activity.connect.X35ConnectQrDeviceHostActivity", X35ConnectQrDeviceHostActivity.class);
        rt.put("com.dalvafen.device.activity.connect.ConnectQrPairDeviceActivity", ConnectQrPairDeviceActivity.class);
        // SelectWifiForQrPairActivity, SelectWifiActivity and SelectWifiV2Activity each have their
        // own key, and a lookup for one never returns another.
        rt.put("com.dalvafen.device.activity.SelectWifiForQrPairActivity", SelectWifiForQrPairActivity.class);
        // This key also uses the connect package, and the class lives in
        // com.dalvafen.device.activity. Renaming the key to match the class would break lookups
        // that use the current text.
        rt.put("com.dalvafen.device.activity.connect.X35ConnectSpecialMonoDevActivity", X35ConnectSpecialMonoDevActivity.class);
        rt.put("com.dalvafen.device.activity.smartlink.AboutSmartLinkActivity", AboutSmartLinkActivity.class);
        rt.put("com.dalvafen.device.activity.X35ManualConnectDeviceApGuideActivity", X35ManualConnectDeviceApGuideActivity.class);
        rt.put("com.dalvafen.device.activity.discover.AddLanDeviceActivityV2", AddLanDeviceActivityV2.class);
        rt.put("com.dalvafen.device.activity.X35AddMultiNetFailedActivity", X35AddMultiNetFailedActivity.class);
        rt.put("com.dalvafen.device.activity.X35DeviceNameActivity", X35DeviceNameActivity.class);
        // The key places GroupChannelSelectActivity in the common package, but the class is
        // imported from server, so GroupChannelSelectActivity.class.getName() does not match it.
        // Only this exact string reaches the activity, and changing it would break callers that
        // use it.
        rt.put("com.dalvafen.device.activity.common.GroupChannelSelectActivity", GroupChannelSelectActivity.class);
        rt.put("com.dalvafen.device.activity.X35ConfigAPNActivity", X35ConfigAPNActivity.class);
        rt.put("com.dalvafen.device.activity.CloudSimCardHelpActivity", CloudSimCardHelpActivity.class);
        // The key ends in X35GuidePIRInfraredEffective and lacks the Activity suffix that the
        // class name has, so a map lookup with the full class name returns null. The key text must
        // be used as written.
        rt.put("com.dalvafen.device.activity.guide.X35GuidePIRInfraredEffective", X35GuidePIRInfraredEffectiveActivity.class);
        rt.put("com.dalvafen.device.activity.SearchGuidedActivity", SearchGuidedActivity.class);
        rt.put("com.dalvafen.device.activity.server.GroupNameInputActivity", GroupNameInputActivity.class);
        rt.put("com.dalvafen.device.activity.DeviceCodeActivity", DeviceCodeActivity.class);
        rt.put("com.dalvafen.device.activity.CloudSimPairQRCodeActivity", CloudSimPairQRCodeActivity.class);
        rt.put("com.dalvafen.device.activity.scan.CodeScanActivity", CodeScanActivity.class);
        // AddDeviceTypeFengKangActivity is a third add-device-type screen beside
        // AddDeviceTypeActivity and AddDeviceTypeActivityV2, and each has its own key.
        rt.put("com.dalvafen.device.activity.common.AddDeviceTypeFengKangActivity", AddDeviceTypeFengKangActivity.class);
        rt.put("com.dalvafen.device.activity.ResetQrPairDeviceActivity", ResetQrPairDeviceActivity.class);
        // This is the last entry. When register returns, rt holds all 79 device routes next to
        // whatever it held before, except for values replaced under these keys.
        rt.put("com.dalvafen.device.activity.X35AutoConnectDeviceApGuideActivity", X35AutoConnectDeviceApGuideActivity.class);
    }
}
