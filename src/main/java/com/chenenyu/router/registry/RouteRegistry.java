/*
 * Fills a map supplied by the caller with string route keys, each paired with the activity class
 * to open for it, one put per screen. The table is the only state here. It is passed in, and this
 * code never creates or clears it. Each of the 75 puts either adds its key or replaces the class
 * already stored under that key. Nothing has to run before or after the puts, so register works on
 * an empty map or on one that already holds entries from elsewhere. Calling it twice leaves the
 * same 75 pairs.
 */
package com.chenenyu.router.registry;

import com.bravora.modulemain.activity.MainActivity;
import com.bravora.modulemain.activity.TempActivity;
import com.bravora.moduilebackup.activity.VideoBackupExploreActivity;
import com.bravora.modulemain.activity.backup.VideoBackupExploreByDeviceActivity;
import com.bravora.modulemain.activity.democenter.DemoCenterActivityV2;
import com.bravora.modulemain.activity.democenter.ShowDemoCenterActivity;
import com.bravora.modulemain.activity.home.ChangingHomeActivity;
import com.bravora.modulemain.activity.lte.LTEManagerActivity;
import com.bravora.modulemain.activity.lte.LtePackageActivity;
import com.bravora.modulemain.activity.lte.SimCardStatusActivity;
import com.bravora.modulemain.activity.lte.SimCardUnlockActivity;
import com.bravora.modulemain.activity.setting.AdjustCoordinateActivity;
import com.bravora.modulemain.activity.setting.AlarmVoiceCustomActivity;
import com.bravora.modulemain.activity.setting.AudioVolumeActivity;
import com.bravora.modulemain.activity.setting.CordonHelpActivity;
import com.bravora.modulemain.activity.setting.CordonSettingActivity;
import com.bravora.modulemain.activity.backup.VideoRecordSearchActivity;
import com.bravora.modulemain.activity.setting.DeviceAPInfoActivity;
import com.bravora.modulemain.activity.setting.DeviceInfoActivity;
import com.bravora.modulemain.activity.setting.DeviceModifyPasswordActivity;
import com.bravora.modulemain.activity.setting.DeviceSettingManagerActivity;
import com.bravora.modulemain.activity.setting.DeviceMotionSettingManagerActivity;
import com.bravora.modulemain.activity.setting.DeviceSettingLightAlarmActivity;
import com.bravora.modulemain.activity.setting.DeviceVideoOSDSettingActivity;
import com.bravora.modulemain.activity.setting.DeviceWifiInfoActivity;
import com.bravora.modulemain.activity.setting.DeviceConnectWifiActivity;
import com.bravora.modulemain.activity.setting.SingleSettingActivity;
import com.bravora.modulemain.activity.setting.GateWaySettingActivity;
import com.bravora.modulemain.activity.setting.GateWayChannelSettingActivity;
import com.bravora.modulemain.activity.setting.DeviceWifiInfoActivityV2;
import com.bravora.modulemain.activity.setting.GateWayFirmwareUpgradeActivity;
import com.bravora.modulemain.activity.setting.GatewayChannelSettingActivityV2;
import com.bravora.modulemain.activity.setting.GatewaySettingActivityV2;
import com.bravora.modulemain.activity.setting.MessagePushBitScheduleActivity;
import com.bravora.modulemain.activity.setting.MotionDetectionToneActivity;
import com.bravora.modulemain.activity.setting.NetworkModeActivity;
import com.bravora.modulemain.activity.setting.PIRScheduleActivity;
import com.bravora.modulemain.activity.setting.PrivacyMaskActivity;
import com.bravora.modulemain.activity.setting.RecordScheduleActivity;
import com.bravora.modulemain.activity.setting.RecordToneActivity;
import com.bravora.modulemain.activity.setting.RecordTypeActivity;
import com.bravora.modulemain.activity.setting.ScheduleSettingActivity;
import com.bravora.modulemain.activity.setting.SingleSettingActivityV2;
import com.bravora.modulemain.activity.setting.TFCardSettingActivity;
import com.bravora.modulemain.activity.setting.TalkModeActivity;
import com.bravora.modulemain.activity.setting.TimeZoneActivity;
import com.bravora.modulemain.activity.setting.TimerScheduleActivity;
import com.bravora.modulemain.activity.setting.WorkModeActivity;
import com.bravora.modulemain.activity.share.DeviceShareActivity;
import com.bravora.modulemain.activity.videodownload.CloudVideoDownloadActivity;
import com.bravora.modulemain.activity.videodownload.TFCardVideoDownloadActivity;
import com.bravora.modulemain.activity.videodownload.VideoDownloadProgressActivity;
import com.bravora.modulemain.alertmessage.AlertMessageDisplayActivity;
import com.bravora.modulemain.alertmessage.PushAlertMessageDisplayActivity;
import com.bravora.modulemain.alertmessage.AlertMessageHeadGalleryActivity;
import com.bravora.modulemain.feature.binocular.activity.setting.X35BinocularDeviceFirmwareUpgradeActivity;
import com.bravora.modulemain.feature.binocular.mvpdisplay.activity.X35BinocularDeviceDisplayActivity;
import com.bravora.modulemain.feature.binocular.mvpdisplay.activity.X35BinocularMessageCentreActivity;
import com.bravora.modulemain.feature.binocular.mvvm.view.X35DevSettingBinocularActivity;
import com.bravora.modulemain.feature.binocular.mvvm.view.X35DevSettingBinocularDetectionAlarmActivity;
import com.bravora.modulemain.mvpdisplay.activity.AddToneActivityV2;
import com.bravora.modulemain.mvpdisplay.activity.AlarmDisplayActivity;
import com.bravora.modulemain.mvpdisplay.activity.AnnouncementMessageActivity;
import com.bravora.modulemain.mvpdisplay.activity.CloudServiceActivityV2;
import com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03;
import com.bravora.modulemain.mvpdisplay.activity.OfficialAccountRechargeActivity;
import com.bravora.modulemain.mvpdisplay.activity.CommonDisplayActivityV3;
import com.bravora.modulemain.mvpdisplay.activity.X35CommonDisplayActivity;
import com.bravora.modulemain.mvpdisplay.activity.X35DemoCentreActivity;
import com.bravora.modulemain.mvpdisplay.activity.X35LensLinkageDeviceDisplayActivity;
import com.bravora.modulemain.mvpdisplay.activity.X35MainActivity;
import com.bravora.modulemain.x350.view.X35DevSetting4gCardManagerActivity;
import com.bravora.modulemain.x350.view.X35DevSettingDownloadChanelActivity;
import com.bravora.modulemain.x350.view.X35DevSettingLightControlActivity;
import com.bravora.modulemain.x350.view.X35DevSettingStorageActivity;

import java.util.Map;

/**
 * Holds no fields, so one instance can fill any number of maps and two instances behave the same;
 * all the work is in register.
 */
public class RouteRegistry {
    /**
     * Adds every route with Map.put in straight-line order, returns nothing and ignores the
     * previous values put hands back. A null routeTable throws NullPointerException on the first
     * put, before any entry is added, and an unmodifiable map throws UnsupportedOperationException
     * at that same point. Taking a class literal does not initialize the class, so no activity
     * static code runs here. Nothing is removed, so keys the caller added earlier under other
     * names survive.
     */
    public void register(Map<String, Class<?>> routeTable) {
        // Entries of screens that stay out of the build (older copies and pages the README names) are left out.
        // Apart from the four backup screens, every key equals the fully qualified name of the
        // class it maps to. The order of the puts does not matter while all keys stay distinct. If
        // two lines shared a key, the later one would win without any error.
        routeTable.put("com.bravora.modulemain.activity.setting.RecordTypeActivity", RecordTypeActivity.class);
        // Keys are matched as exact, case-sensitive strings, so a lookup must spell the package
        // and class just as written here. For this line, X35MainActivity.class.getName() finds the
        // entry because the two strings are identical.
        routeTable.put("com.bravora.modulemain.mvpdisplay.activity.X35MainActivity", X35MainActivity.class);
        // The key places this screen directly under activity while the class is in
        // activity.backup, so the key cannot be rebuilt from the class name.
        routeTable.put("com.bravora.modulemain.activity.VideoRecordSearchActivity", VideoRecordSearchActivity.class);
        routeTable.put("com.bravora.modulemain.activity.setting.CordonSettingActivity", CordonSettingActivity.class);
        // The four lte screens (LTEManagerActivity, LtePackageActivity, SimCardStatusActivity,
        // SimCardUnlockActivity) are spread through the list; grouping them is not needed because
        // each put stands alone.
        routeTable.put("com.bravora.modulemain.activity.lte.LTEManagerActivity", LTEManagerActivity.class);
        routeTable.put("com.bravora.modulemain.activity.democenter.ShowDemoCenterActivity", ShowDemoCenterActivity.class);
        routeTable.put("com.bravora.modulemain.activity.setting.SingleSettingActivityV2", SingleSettingActivityV2.class);
        routeTable.put("com.bravora.modulemain.activity.setting.WorkModeActivity", WorkModeActivity.class);
        routeTable.put("com.bravora.modulemain.activity.setting.NetworkModeActivity", NetworkModeActivity.class);
        // MainActivity, and TempActivity further down, really sit directly in the activity
        // package, so here the key does match the class's full name.
        routeTable.put("com.bravora.modulemain.activity.MainActivity", MainActivity.class);
        routeTable.put("com.bravora.modulemain.activity.setting.AdjustCoordinateActivity", AdjustCoordinateActivity.class);
        routeTable.put("com.bravora.modulemain.mvpdisplay.activity.AnnouncementMessageActivity", AnnouncementMessageActivity.class);
        routeTable.put("com.bravora.modulemain.activity.setting.AlarmVoiceCustomActivity", AlarmVoiceCustomActivity.class);
        // Three videodownload screens are registered: this one, CloudVideoDownloadActivity and
        // VideoDownloadProgressActivity, each under its own full class name.
        routeTable.put("com.bravora.modulemain.activity.videodownload.TFCardVideoDownloadActivity", TFCardVideoDownloadActivity.class);
        // Screens from x350.view share the X35DevSetting prefix with the binocular settings
        // screens below, but their keys carry different packages, so the two groups never collide.
        routeTable.put("com.bravora.modulemain.x350.view.X35DevSettingStorageActivity", X35DevSettingStorageActivity.class);
        routeTable.put("com.bravora.modulemain.activity.setting.RecordScheduleActivity", RecordScheduleActivity.class);
        // The binocular screens come from three packages under feature.binocular, and each key
        // carries the full nested package, for example feature.binocular.mvvm.view for the two
        // settings screens that follow.
        routeTable.put("com.bravora.modulemain.feature.binocular.mvpdisplay.activity.X35BinocularMessageCentreActivity", X35BinocularMessageCentreActivity.class);
        routeTable.put("com.bravora.modulemain.mvpdisplay.activity.CloudServiceActivityV2", CloudServiceActivityV2.class);
        routeTable.put("com.bravora.modulemain.activity.lte.LtePackageActivity", LtePackageActivity.class);
        routeTable.put("com.bravora.modulemain.feature.binocular.mvpdisplay.activity.X35BinocularDeviceDisplayActivity", X35BinocularDeviceDisplayActivity.class);
        routeTable.put("com.bravora.modulemain.feature.binocular.mvvm.view.X35DevSettingBinocularActivity", X35DevSettingBinocularActivity.class);
        routeTable.put("com.bravora.modulemain.feature.binocular.mvvm.view.X35DevSettingBinocularDetectionAlarmActivity", X35DevSettingBinocularDetectionAlarmActivity.class);
        routeTable.put("com.bravora.modulemain.feature.binocular.activity.setting.X35BinocularDeviceFirmwareUpgradeActivity", X35BinocularDeviceFirmwareUpgradeActivity.class);
        routeTable.put("com.bravora.modulemain.alertmessage.AlertMessageHeadGalleryActivity", AlertMessageHeadGalleryActivity.class);
        routeTable.put("com.bravora.modulemain.mvpdisplay.activity.AlarmDisplayActivity", AlarmDisplayActivity.class);
        routeTable.put("com.bravora.modulemain.activity.setting.ScheduleSettingActivity", ScheduleSettingActivity.class);
        routeTable.put("com.bravora.modulemain.x350.view.X35DevSettingLightControlActivity", X35DevSettingLightControlActivity.class);
        routeTable.put("com.bravora.modulemain.alertmessage.AlertMessageDisplayActivity", AlertMessageDisplayActivity.class);
        routeTable.put("com.bravora.modulemain.mvpdisplay.activity.AddToneActivityV2", AddToneActivityV2.class);
        routeTable.put("com.bravora.modulemain.activity.videodownload.CloudVideoDownloadActivity", CloudVideoDownloadActivity.class);
        routeTable.put("com.bravora.modulemain.activity.setting.TalkModeActivity", TalkModeActivity.class);
        routeTable.put("com.bravora.modulemain.activity.setting.PrivacyMaskActivity", PrivacyMaskActivity.class);
        // GatewaySettingActivityV2 and GateWaySettingActivity, registered later, differ in the
        // case of one letter as well as the V2 suffix. String keys are case sensitive, so they are
        // two separate entries, and a caller must use the exact capitalisation of the one it
        // wants.
        routeTable.put("com.bravora.modulemain.activity.setting.GatewaySettingActivityV2", GatewaySettingActivityV2.class);
        routeTable.put("com.bravora.modulemain.activity.share.DeviceShareActivity", DeviceShareActivity.class);
        routeTable.put("com.bravora.modulemain.x350.view.X35DevSetting4gCardManagerActivity", X35DevSetting4gCardManagerActivity.class);
        routeTable.put("com.bravora.modulemain.activity.setting.DeviceModifyPasswordActivity", DeviceModifyPasswordActivity.class);
        routeTable.put("com.bravora.modulemain.activity.setting.DeviceAPInfoActivity", DeviceAPInfoActivity.class);
        routeTable.put("com.bravora.modulemain.activity.setting.DeviceInfoActivity", DeviceInfoActivity.class);
        routeTable.put("com.bravora.modulemain.activity.setting.DeviceSettingManagerActivity", DeviceSettingManagerActivity.class);
        // Like the search screen above, this key leaves out the backup segment of the class's
        // package, which is com.bravora.modulemain.activity.backup. A lookup built from
        // VideoBackupExploreByDeviceActivity.class.getName() therefore misses this entry, and only
        // the literal key written here finds it.
        routeTable.put("com.bravora.modulemain.activity.VideoBackupExploreByDeviceActivity", VideoBackupExploreByDeviceActivity.class);
        routeTable.put("com.bravora.modulemain.activity.setting.DeviceMotionSettingManagerActivity", DeviceMotionSettingManagerActivity.class);
        routeTable.put("com.bravora.modulemain.x350.view.X35DevSettingDownloadChanelActivity", X35DevSettingDownloadChanelActivity.class);
        routeTable.put("com.bravora.modulemain.activity.setting.CordonHelpActivity", CordonHelpActivity.class);
        // This gateway upgrade screen is separate from X35BinocularDeviceFirmwareUpgradeActivity
        // registered above; each is reached only through its own key.
        routeTable.put("com.bravora.modulemain.activity.setting.GateWayFirmwareUpgradeActivity", GateWayFirmwareUpgradeActivity.class);
        routeTable.put("com.bravora.modulemain.activity.videodownload.VideoDownloadProgressActivity", VideoDownloadProgressActivity.class);
        // The backup screen of com.bravora.moduilebackup, under the key its @Route names and its
        // callers use.
        routeTable.put("com.bravora.moduilebackup.activity.VideoBackupExploreActivity", VideoBackupExploreActivity.class);
        // A new screen needs both an import and a put here. The import alone adds nothing to the
        // table, and a put without the import does not compile, because the class literal must
        // resolve.
        routeTable.put("com.bravora.modulemain.mvpdisplay.activity.X35DemoCentreActivity", X35DemoCentreActivity.class);
        routeTable.put("com.bravora.modulemain.activity.lte.SimCardStatusActivity", SimCardStatusActivity.class);
        routeTable.put("com.bravora.modulemain.activity.setting.TimerScheduleActivity", TimerScheduleActivity.class);
        routeTable.put("com.bravora.modulemain.activity.setting.DeviceWifiInfoActivity", DeviceWifiInfoActivity.class);
        // Versioned pairs such as DeviceWifiInfoActivity and DeviceWifiInfoActivityV2 both stay
        // registered. Which one opens depends only on the key the caller passes, since nothing
        // here maps one to the other.
        routeTable.put("com.bravora.modulemain.activity.setting.DeviceWifiInfoActivityV2", DeviceWifiInfoActivityV2.class);
        routeTable.put("com.bravora.modulemain.activity.setting.DeviceConnectWifiActivity", DeviceConnectWifiActivity.class);
        routeTable.put("com.bravora.modulemain.activity.setting.SingleSettingActivity", SingleSettingActivity.class);
        routeTable.put("com.bravora.modulemain.activity.setting.GateWaySettingActivity", GateWaySettingActivity.class);
        routeTable.put("com.bravora.modulemain.activity.setting.GateWayChannelSettingActivity", GateWayChannelSettingActivity.class);
        routeTable.put("com.bravora.modulemain.mvpdisplay.activity.X35LensLinkageDeviceDisplayActivity", X35LensLinkageDeviceDisplayActivity.class);
        routeTable.put("com.bravora.modulemain.activity.setting.DeviceSettingLightAlarmActivity", DeviceSettingLightAlarmActivity.class);
        routeTable.put("com.bravora.modulemain.activity.setting.RecordToneActivity", RecordToneActivity.class);
        // Pairs with GateWayChannelSettingActivity a few lines up. As with the gateway setting
        // screens, the two keys differ in the case of the W as well as in the V2 suffix.
        routeTable.put("com.bravora.modulemain.activity.setting.GatewayChannelSettingActivityV2", GatewayChannelSettingActivityV2.class);
        routeTable.put("com.bravora.modulemain.activity.setting.PIRScheduleActivity", PIRScheduleActivity.class);
        routeTable.put("com.bravora.modulemain.mvpdisplay.activity.OfficialAccountRechargeActivity", OfficialAccountRechargeActivity.class);
        // Like MainActivity's, this key names the activity package with no sub-package, and it
        // equals TempActivity's full class name.
        routeTable.put("com.bravora.modulemain.activity.TempActivity", TempActivity.class);
        routeTable.put("com.bravora.modulemain.activity.lte.SimCardUnlockActivity", SimCardUnlockActivity.class);
        routeTable.put("com.bravora.modulemain.activity.setting.MotionDetectionToneActivity", MotionDetectionToneActivity.class);
        routeTable.put("com.bravora.modulemain.activity.setting.MessagePushBitScheduleActivity", MessagePushBitScheduleActivity.class);
        routeTable.put("com.bravora.modulemain.activity.setting.TimeZoneActivity", TimeZoneActivity.class);
        routeTable.put("com.bravora.modulemain.alertmessage.PushAlertMessageDisplayActivity", PushAlertMessageDisplayActivity.class);
        routeTable.put("com.bravora.modulemain.activity.home.ChangingHomeActivity", ChangingHomeActivity.class);
        // DemoCenterActivityV2 and ShowDemoCenterActivity share the democenter package, while
        // X35DemoCentreActivity lives under mvpdisplay.activity; all three are distinct keys.
        routeTable.put("com.bravora.modulemain.activity.democenter.DemoCenterActivityV2", DemoCenterActivityV2.class);
        routeTable.put("com.bravora.modulemain.mvpdisplay.activity.X35CommonDisplayActivity", X35CommonDisplayActivity.class);
        routeTable.put("com.bravora.modulemain.mvpdisplay.activity.CommonDisplayActivityV3", CommonDisplayActivityV3.class);
        routeTable.put("com.bravora.modulemain.activity.setting.AudioVolumeActivity", AudioVolumeActivity.class);
        // Registered under its name as it stands, digits included, so a lookup must include them
        // too.
        routeTable.put("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03", CloudStoreActivity03.class);
        routeTable.put("com.bravora.modulemain.activity.setting.TFCardSettingActivity", TFCardSettingActivity.class);
        // After this last put the table holds these 75 keys plus any other keys the caller had
        // already added. With a HashMap-style table, iteration order need not follow the order of
        // the puts.
        routeTable.put("com.bravora.modulemain.activity.setting.DeviceVideoOSDSettingActivity", DeviceVideoOSDSettingActivity.class);
    }
}
