/*
 * Tests the older settings screens. Each is built from a Router intent carrying a serialized
 * DeviceInfo and the other extras those screens read, against a camera that SettingsTestSupport
 * starts with preset settings or raw IPCam JSON. A test checks one of three things: the rows a
 * screen's SettingItemRecyclerAdapter lists, the intent a row click starts, or the camera reread
 * as a DeviceOption, whose JSON is read under key "0". The device helper builds the DeviceInfo and
 * route turns a Bundle into a built screen. indexOf and findEdit locate rows and input fields.
 * Answers from the camera are awaited with SettingsTestSupport.until rather than read at once.
 */
package com.bravora.modulemain.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.jagles.helper.remote.RemoteHelper;
import com.app.jagles.pojo.DeviceInfo;
import com.bravora.commonutils.testing.PhoneScreen;
import com.bravora.commonutils.utils.encryption.EncryptionUtil;
import com.bravora.modulemain.R;
import com.bravora.modulemain.adapter.SettingItemRecyclerAdapter;
import com.bravora.modulemain.pojo.SettingItemInfo;
import com.chenenyu.router.Router;
import com.dalvafen.bussiness.device.option.base.DeviceOption;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The older settings screens, each opened through its route with the extras the older settings
 * menu puts, against a camera of the native stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderSettingScreensTest {

    /**
     * JUnit creates a new instance for each test method, so each test gets its own support, and
     * tearDown stops it.
     */
    private final SettingsTestSupport support = new SettingsTestSupport();

    @After
    public void tearDown() {
        support.stop();
    }

    /**
     * The same id serves as both connect key and Esee id, with user admin and the support's
     * password. This lets the screen reach the camera that support started under that id.
     */
    private static DeviceInfo device(String did) {
        DeviceInfo info = new DeviceInfo();
        info.setDeviceConnectKey(did);
        info.setDeviceEseeId(did);
        info.setDeviceUser("admin");
        info.setDevicePwd(SettingsTestSupport.PASSWORD);
        return info;
    }

    /**
     * Builds the intent through Router from the screen's class name, so the Bundle arrives as the
     * route delivers it. The support then builds the activity from that intent.
     */
    private <T extends android.app.Activity> T route(Class<T> screen, Bundle extras) {
        Intent intent = Router.build(screen.getName()).with(extras).getIntent(RuntimeEnvironment.getApplication());
        return support.build(screen, intent);
    }

    @Test
    public void deviceInfoShowsTheCamerasModelAndFirmware() throws Exception {
        // The raw IPCam JSON gives the camera the ID, model and firmware version that the screen's
        // rows must show.
        support.start("6101", 1, "IPCam={\"DeviceInfo\":{\"ID\":\"6101\",\"Model\":\"C9-Pro\",\"FWVersion\":\"2.4.1\"}}");
        // the remote info as the older menu reads it from the camera
        AtomicReference<String> answer = new AtomicReference<>();
        Context context = RuntimeEnvironment.getApplication();
        // Listens for local remote-result broadcasts and keeps only messages containing "Version".
        // Any other answer is skipped, and a later match would overwrite an earlier one.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                String message = intent.getStringExtra("ja_key_remote_message");
                if (message != null && message.contains("Version")) {
                    answer.set(message);
                }
            }
        }, new IntentFilter("ja_result_remote_data"));
        // A return of 0 is required from the request itself. The answer comes later, through the
        // broadcast registered above.
        assertEquals(0, RemoteHelper.getDeviceInfo("6101", 0, "", "admin", SettingsTestSupport.PASSWORD));
        SettingsTestSupport.until(() -> answer.get() != null);

        Bundle extras = new Bundle();
        // The raw answer is passed as _remote_info, next to the DeviceInfo under _device_info.
        extras.putString("_remote_info", answer.get());
        extras.putSerializable("_device_info", device("6101"));
        DeviceInfoActivity screen = route(DeviceInfoActivity.class, extras);
        List<String> contents = new ArrayList<>();
        // Collects every row's content, so the three checks below find the id, model and firmware
        // in any order.
        for (SettingItemInfo item : ((SettingItemRecyclerAdapter) screen.mRecyclerView.getAdapter()).getItems()) {
            contents.add(item.getContent());
        }
        assertTrue(contents.toString(), contents.contains("6101"));
        assertTrue(contents.toString(), contents.contains("C9-Pro"));
        assertTrue(contents.toString(), contents.contains("2.4.1"));
    }

    @Test
    public void apPasswordIsSetOnTheCamera() throws Exception {
        DeviceWrapper camera = support.start("6102", 1);
        Bundle extras = new Bundle();
        extras.putSerializable("bundle_device_info", device("6102"));
        DeviceAPInfoActivity screen = route(DeviceAPInfoActivity.class, extras);

        RecyclerView list = screen.mRecyclerView;
        // Idling lets the list lay out, so getChildAt(0) returns the first row rather than null.
        ShadowLooper.idleMainLooper();
        // findEdit searches that row's view tree for its first EditText.
        EditText field = (EditText) findEdit(list.getChildAt(0));
        assertTrue(PhoneScreen.visible(field));
        field.setText("hotspot88");
        screen.findViewById(R.id.q1).performClick();
        // The screen must finish after the click. The wait ends once isFinishing is true, and the
        // idle then runs any work still posted.
        SettingsTestSupport.until(screen::isFinishing);
        ShadowLooper.idleMainLooper();

        DeviceOption options = (DeviceOption) SettingsTestSupport.reread(camera);
        // The camera holds apPassword encoded, so it is decoded with EncryptionUtil.decode before
        // the comparison.
        assertEquals("hotspot88", EncryptionUtil.decode(options.getJson().getJSONObject("0").getString("apPassword")));
    }

    @Test
    public void gatewayWifiIsSentAndItsConnectionAwaited() throws Exception {
        DeviceWrapper camera = support.start("6103", 1, "wifiState=\"connected\"");
        // SSID and password are put into the extras encrypted with EncryptionUtil.encrypt.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceGatayConfigWiFiActivity.class)
                .putExtra("uid_key", "6103")
                .putExtra("wifi_ssid", EncryptionUtil.encrypt("Office"))
                .putExtra("wifi_pwd", EncryptionUtil.encrypt("pass1234"));
        DeviceGatayConfigWiFiActivity screen = support.build(DeviceGatayConfigWiFiActivity.class, intent);
        // the camera is asked for its link five seconds after it took the network
        SettingsTestSupport.until(() -> {
            // Each poll advances the main looper by one second, so delayed work comes due after a
            // few polls instead of waiting in real time.
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            return screen.isFinishing();
        });
        assertEquals(android.app.Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(screen).getResultCode());
        DeviceOption options = (DeviceOption) SettingsTestSupport.reread(camera);
        // Here wifiSsid is compared as stored, with no decoding step.
        assertEquals("Office", options.getJson().getJSONObject("0").getString("wifiSsid"));
    }

    @Test
    public void wifiPageListsTheCamerasNetworksAndSendsTheChosenOne() throws Exception {
        // The camera lists one network in APs, with an ssid encrypted from "Office" and rssi 70,
        // and it has wifiStationCanSet in its capability set.
        DeviceWrapper camera = support.start("6104", 1, "timeZone=800", "wifiInfoSupported=true", "wifiSsid=\"HomeNet\"", "wifiState=\"connected\"",
                "capabilitySet={\"wifiStationCanSet\":true}",
                "IPCam={\"WirelessStation\":{\"APs\":[{\"ssid\":\"" + EncryptionUtil.encrypt("Office")
                        + "\",\"rssi\":70,\"encrypt\":true}]}}");
        SettingsTestSupport.reread(camera);
        // the advanced settings page's Wi-Fi row, as the settings menu opens that page
        Intent intent = Router.build("com.bravora.modulemain.activity.setting.DeviceSettingManagerActivity")
                .with("uid_key", "6104").with("act_type", 2).getIntent(RuntimeEnvironment.getApplication());
        DeviceSettingManagerActivity advanced = support.build(DeviceSettingManagerActivity.class, intent);
        String title = advanced.getSourceString(com.bravora.modulesrc.StringResourceIds.wifi_info);
        // The page's rows fill in after it opens, so the test polls until a row titled wifi_info
        // exists before clicking it.
        SettingsTestSupport.until(() -> indexOf(advanced.adapter.getItems(), title) >= 0);
        int row = indexOf(advanced.adapter.getItems(), title);
        advanced.onItemClick(null, advanced.adapter.getItems().get(row), row);
        DeviceWifiInfoActivity screen = support.build(DeviceWifiInfoActivity.class,
                SettingsTestSupport.started(advanced, DeviceWifiInfoActivity.class));

        SettingItemRecyclerAdapter networks = (SettingItemRecyclerAdapter) screen.mRecyclerView.getAdapter();
        // The wait is for exactly one listed network, matching the single AP, whose title must
        // read "Office" in plain text.
        SettingsTestSupport.until(() -> networks.getItems().size() == 1);
        assertEquals("Office", String.valueOf(networks.getItems().get(0).getTitle()));
        screen.onItemClick(null, networks.getItems().get(0), 0);
        screen.mWifiPwdEdt.setText("secret123");
        // The network is chosen and a password typed before the title's right frame is clicked, so
        // both go out together.
        screen.mTitleRightFl.performClick();
        ShadowLooper.idleMainLooper();
        // Until the camera holds the new network, reading or decoding wifiSsid can throw. A thrown
        // exception counts as not yet, and polling goes on.
        SettingsTestSupport.until(() -> {
            try {
                DeviceOption options = (DeviceOption) SettingsTestSupport.reread(camera);
                return "Office".equals(EncryptionUtil.decode(options.getJson().getJSONObject("0").getString("wifiSsid")));
            } catch (Exception e) {
                return false;
            }
        });
        DeviceOption options = (DeviceOption) SettingsTestSupport.reread(camera);
        // The password is stored encoded like the SSID and is decoded the same way.
        assertEquals("secret123", EncryptionUtil.decode(options.getJson().getJSONObject("0").getString("wifiPassword")));
    }

    @Test
    public void connectPageGivesTheCameraTheNetworksPassword() throws Exception {
        DeviceWrapper camera = support.start("6105", 1);
        // Describes the chosen network. The device id ties it to camera 6105.
        DeviceWifiInfoActivity.DeviceLocalWifiInfo network = new DeviceWifiInfoActivity.DeviceLocalWifiInfo();
        network.setSSID("Office");
        network.setEncrypt("WPA");
        network.setVersion(0.4f);
        network.setDeviceId("6105");
        Bundle extras = new Bundle();
        extras.putSerializable(DeviceConnectWifiActivity.BUNDLE_DEVICE_INFO, device("6105"));
        extras.putSerializable(DeviceConnectWifiActivity.BUNDLE_WIFI_INFO, network);
        DeviceConnectWifiActivity screen = route(DeviceConnectWifiActivity.class, extras);

        ((SettingItemRecyclerAdapter) screen.mRecyclerView.getAdapter()).getItems().get(0).setHintContent("secret123");
        screen.mModifyTv.performClick();
        // the camera's answer takes the page back to the main screen
        SettingsTestSupport.until(() -> org.robolectric.Shadows.shadowOf(screen).peekNextStartedActivity() != null);
        ShadowLooper.idleMainLooper();
        DeviceOption options = (DeviceOption) SettingsTestSupport.reread(camera);
        // On this path both values are stored Base64 encoded, so decodeBase64 is used rather than
        // decode.
        assertEquals("Office", EncryptionUtil.decodeBase64(options.getJson().getJSONObject("0").getString("wifiSsid")));
        assertEquals("secret123", EncryptionUtil.decodeBase64(options.getJson().getJSONObject("0").getString("wifiPassword")));
    }

    @Test
    public void gatewayMenuListsItsChannelsAndOpensOnesSettings() throws Exception {
        // The template is formatted once per channel: 0 gives model B0 and version 2.0, 1 gives B1
        // and 2.1.
        String channel = "{\"Channel\":%d,\"Enabled\":true,\"Model\":\"B%d\",\"Version\":\"2.%d\",\"DeviceType\":\"IPC\"}";
        String channels = "\"ChannelInfo\":[" + String.format(channel, 0, 0, 0) + "," + String.format(channel, 1, 1, 1) + "]";
        // Two channels. IPCam describes the gateway, and IPCam_1 holds its answer for camera 1.
        DeviceWrapper gateway = support.start("6106", 2,
                "IPCam={\"DeviceInfo\":{\"ID\":\"6106\",\"FWVersion\":\"3.1\"},\"SystemOperation\":{\"TimeSync\":{\"TimeZone\":8}},"
                        + "\"WirelessManager\":{\"Channel\":3}," + channels + ",\"ChannelManager\":{\"MaxChannel\":2}}",
                // the gateway's answer about its camera 1, with that camera's state
                "IPCam_1={" + channels + ",\"ChannelStatus\":[{\"Lastest\":true},{\"Lastest\":true}],"
                        + "\"AlarmSetting\":{\"MessagePushEnabled\":true},\"RecordManager\":{\"Mode\":\"motion\"}}");
        gateway.getDevice().connectChannels(1);
        // Channel 1 is connected and awaited before the menu opens.
        SettingsTestSupport.until(() -> gateway.getDevice().isChannelConnected(1));
        DeviceInfo info = device("6106");
        // Marking the info as a gateway and giving it the camera list is what the menu builds its
        // per-camera rows from, matched below by camera name.
        info.setBaseDeviceType(DeviceInfo.BaseDeviceType.Gateway);
        info.setCameraList(gateway.getInfo().getCameralist());
        Bundle extras = new Bundle();
        extras.putSerializable(GateWaySettingActivity.BUNDLE_DEVICE_INFO, info);
        GateWaySettingActivity menu = route(GateWaySettingActivity.class, extras);

        SettingItemRecyclerAdapter rows = (SettingItemRecyclerAdapter) menu.mRecyclerView.getAdapter();
        String second = gateway.getInfo().getCameralist().get(1).getName();
        // The camera rows appear only after the menu has loaded. Once the second camera's row
        // shows, the first camera's row must be there too.
        SettingsTestSupport.until(() -> indexOf(rows.getItems(), second) >= 0);
        assertTrue(indexOf(rows.getItems(), gateway.getInfo().getCameralist().get(0).getName()) >= 0);
        int row = indexOf(rows.getItems(), second);
        menu.onItemClick(null, rows.getItems().get(row), row);
        Intent open = SettingsTestSupport.started(menu, GateWayChannelSettingActivity.class);
        // The started intent must carry channel 1, the second camera's index. A default of -1
        // makes a missing extra fail.
        assertEquals(1, open.getIntExtra(GateWayChannelSettingActivity.BUNDLE_DEVICE_CHANNEL, -1));

        GateWayChannelSettingActivity page = support.build(GateWayChannelSettingActivity.class, open);
        SettingItemRecyclerAdapter settings = (SettingItemRecyclerAdapter) page.mRecyclerView.getAdapter();
        SettingsTestSupport.until(() -> settings.getItems().size() > 0);
        List<String> contents = new ArrayList<>();
        for (SettingItemInfo item : settings.getItems()) {
            contents.add(String.valueOf(item.getContent()));
        }
        // The page must show camera 1's B1 and 2.1, not camera 0's B0 and 2.0.
        assertTrue(contents.toString(), contents.contains("B1"));
        assertTrue(contents.toString(), contents.contains("2.1"));
    }

    @Test
    public void gatewayChannelsAlarmSettingsOpenForThatChannel() throws Exception {
        String channel = "{\"Channel\":%d,\"Enabled\":true,\"Model\":\"B%d\",\"Version\":\"2.%d\",\"DeviceType\":\"IPC\"}";
        String channels = "\"ChannelInfo\":[" + String.format(channel, 0, 0, 0) + "," + String.format(channel, 1, 1, 1) + "]";
        // Unlike the test above, IPCam_1 adds MediaPushTime to the alarm settings.
        DeviceWrapper gateway = support.start("6108", 2,
                "IPCam={\"DeviceInfo\":{\"ID\":\"6108\",\"FWVersion\":\"3.1\"},\"SystemOperation\":{\"TimeSync\":{\"TimeZone\":8}},"
                        + "\"WirelessManager\":{\"Channel\":3}," + channels + ",\"ChannelManager\":{\"MaxChannel\":2}}",
                // camera 1 keeps an alarm schedule, so its page offers the alarm settings
                "IPCam_1={" + channels + ",\"ChannelStatus\":[{\"Lastest\":true},{\"Lastest\":true}],"
                        + "\"AlarmSetting\":{\"MessagePushEnabled\":true,\"MediaPushTime\":10},\"RecordManager\":{\"Mode\":\"motion\"}}");
        gateway.getDevice().connectChannels(1);
        SettingsTestSupport.until(() -> gateway.getDevice().isChannelConnected(1));
        DeviceInfo info = device("6108");
        info.setBaseDeviceType(DeviceInfo.BaseDeviceType.Gateway);
        info.setCameraList(gateway.getInfo().getCameralist());
        Bundle extras = new Bundle();
        extras.putSerializable(GateWaySettingActivity.BUNDLE_DEVICE_INFO, info);
        GateWaySettingActivity menu = route(GateWaySettingActivity.class, extras);
        SettingItemRecyclerAdapter rows = (SettingItemRecyclerAdapter) menu.mRecyclerView.getAdapter();
        String second = gateway.getInfo().getCameralist().get(1).getName();
        SettingsTestSupport.until(() -> indexOf(rows.getItems(), second) >= 0);
        int row = indexOf(rows.getItems(), second);
        menu.onItemClick(null, rows.getItems().get(row), row);
        Intent open = SettingsTestSupport.started(menu, GateWayChannelSettingActivity.class);
        // a gateway the app connects ahead (as a demo device): its channel's page asks over connection 0
        DeviceInfo preConnected = (DeviceInfo) open.getSerializableExtra(GateWayChannelSettingActivity.BUNDLE_DEVICE_INFO);
        // The DeviceInfo is changed and put back into the same intent before the page is built, so
        // the page starts with setNeedPreConnect true.
        preConnected.setNeedPreConnect(true);
        open.putExtra(GateWayChannelSettingActivity.BUNDLE_DEVICE_INFO, preConnected);
        GateWayChannelSettingActivity page = support.build(GateWayChannelSettingActivity.class, open);

        SettingItemRecyclerAdapter settings = (SettingItemRecyclerAdapter) page.mRecyclerView.getAdapter();
        String alarm = page.getSourceString(com.bravora.modulesrc.SrcStringManager.SRC_deviceSetting_Alarm_Settings);
        // The alarm row appears only once the page has loaded camera 1's settings, so the test
        // waits for it.
        SettingsTestSupport.until(() -> indexOf(settings.getItems(), alarm) >= 0);
        row = indexOf(settings.getItems(), alarm);
        page.onItemClick(null, settings.getItems().get(row), row);
        Intent schedule = SettingsTestSupport.started(page, PIRScheduleActivity.class);
        // The schedule screen must also receive channel 1.
        assertEquals(1, schedule.getIntExtra(GateWayChannelSettingActivity.BUNDLE_DEVICE_CHANNEL, -1));
    }

    @Test
    public void singleMenuRowsOpenTheirScreens() throws Exception {
        // The JSON includes audio, prompt sounds, time zone, motion detection, and an empty ApPsk
        // under WirelessManager.
        support.start("6107", 1, "IPCam={\"DeviceInfo\":{\"ID\":\"6107\",\"FWVersion\":\"2.0\"},"
                + "\"ModeSetting\":{\"AudioEnabled\":true},\"PromptSounds\":{\"Enabled\":true},"
                + "\"SystemOperation\":{\"TimeSync\":{\"TimeZone\":800}},"
                + "\"AlarmSetting\":{\"MessagePushEnabled\":true,\"MotionDetection\":{\"Enabled\":true}},"
                + "\"WirelessManager\":{\"ApPsk\":\"\"}}");
        Bundle extras = new Bundle();
        extras.putSerializable(SingleSettingActivity.INTENT_DEVICE_INFO, device("6107"));
        SingleSettingActivity menu = route(SingleSettingActivity.class, extras);
        SettingItemRecyclerAdapter rows = (SettingItemRecyclerAdapter) menu.mJARecyclerView.getAdapter();
        String wifi = menu.getSourceString(com.bravora.modulesrc.SrcStringManager.SRC_deviceSetting_Equipment_WIFI);
        // Rows fill in after the menu loads, so nothing is clicked until the Wi-Fi row exists.
        SettingsTestSupport.until(() -> indexOf(rows.getItems(), wifi) >= 0);

        int row = indexOf(rows.getItems(), wifi);
        menu.onItemClick(null, rows.getItems().get(row), row);
        Intent open = SettingsTestSupport.started(menu, DeviceWifiInfoActivity.class);
        // The Wi-Fi row's intent must carry device_id equal to the camera's id.
        assertEquals("6107", open.getStringExtra("device_id"));
        row = indexOf(rows.getItems(), menu.getSourceString(com.bravora.modulesrc.SrcStringManager.SRC_deviceSetting_AP_password));
        menu.onItemClick(null, rows.getItems().get(row), row);
        // The AP password row is only checked for starting DeviceAPInfoActivity.
        SettingsTestSupport.started(menu, DeviceAPInfoActivity.class);
        row = indexOf(rows.getItems(), menu.getSourceString(com.bravora.modulesrc.SrcStringManager.SRC_device_information));
        menu.onItemClick(null, rows.getItems().get(row), row);
        open = SettingsTestSupport.started(menu, DeviceInfoActivity.class);
        // The device information row passes the raw camera answer, which must include the
        // FWVersion 2.0 given above.
        assertTrue(open.getStringExtra("_remote_info").contains("\"FWVersion\":\"2.0\""));
    }

    @Test
    public void singleMenuSavesAChangedSettingOnTheCamera() throws Exception {
        // AudioEnabled starts true, so a false reread can only come from the saved change.
        DeviceWrapper camera = support.start("6108", 1, "IPCam={\"DeviceInfo\":{\"ID\":\"6108\"},"
                + "\"ModeSetting\":{\"AudioEnabled\":true},\"PromptSounds\":{\"Enabled\":true},"
                + "\"SystemOperation\":{\"TimeSync\":{\"TimeZone\":800}},"
                + "\"AlarmSetting\":{\"MessagePushEnabled\":true,\"MotionDetection\":{\"Enabled\":true}}}");
        Bundle extras = new Bundle();
        extras.putSerializable(SingleSettingActivity.INTENT_DEVICE_INFO, device("6108"));
        SingleSettingActivity menu = route(SingleSettingActivity.class, extras);
        SettingItemRecyclerAdapter rows = (SettingItemRecyclerAdapter) menu.mJARecyclerView.getAdapter();
        String voice = menu.getSourceString(com.bravora.modulesrc.SrcStringManager.SRC_deviceSettings_voice);
        SettingsTestSupport.until(() -> indexOf(rows.getItems(), voice) >= 0);

        int row = indexOf(rows.getItems(), voice);
        // Unchecking the voice row and then calling onCheckBoxChange reproduces a user turning the
        // switch off.
        rows.getItems().get(row).setCheckBoxEnable(false);
        menu.onCheckBoxChange(null, rows.getItems().get(row), row);
        // Clicking the title's second right frame saves, and the wait then needs the menu to
        // finish.
        menu.findViewById(R.id.common_title_right2_fl).performClick();
        SettingsTestSupport.until(menu::isFinishing);
        ShadowLooper.idleMainLooper();
        DeviceOption options = (DeviceOption) SettingsTestSupport.reread(camera);
        // The saved value is read along the path "0", IPCam, ModeSetting, AudioEnabled.
        assertFalse(options.getJson().getJSONObject("0").getJSONObject("IPCam").getJSONObject("ModeSetting")
                .getBoolean("AudioEnabled"));
    }

    @Test
    public void singleMenuOfACameraWithoutModeSettingListsAndSaves() throws Exception {
        // This camera's JSON has no ModeSetting block. The test passes once the Wi-Fi row lists
        // and the menu finishes after the save click.
        support.start("6109", 1, "IPCam={\"DeviceInfo\":{\"ID\":\"6109\"},"
                + "\"SystemOperation\":{\"TimeSync\":{\"TimeZone\":800}},"
                + "\"AlarmSetting\":{\"MessagePushEnabled\":true,\"MotionDetection\":{\"Enabled\":true}}}");
        Bundle extras = new Bundle();
        extras.putSerializable(SingleSettingActivity.INTENT_DEVICE_INFO, device("6109"));
        SingleSettingActivity menu = route(SingleSettingActivity.class, extras);
        SettingItemRecyclerAdapter rows = (SettingItemRecyclerAdapter) menu.mJARecyclerView.getAdapter();
        String wifi = menu.getSourceString(com.bravora.modulesrc.SrcStringManager.SRC_deviceSetting_Equipment_WIFI);
        SettingsTestSupport.until(() -> indexOf(rows.getItems(), wifi) >= 0);

        menu.findViewById(R.id.common_title_right2_fl).performClick();
        SettingsTestSupport.until(menu::isFinishing);
    }

    /**
     * Linear search by title that returns the first match or -1. A null title becomes the text
     * "null" through String.valueOf rather than throwing. Example: titles [A, Wi-Fi] searched for
     * "Wi-Fi" give 1.
     */
    private static int indexOf(List<SettingItemInfo> items, String title) {
        for (int i = 0; i < items.size(); i++) {
            if (title.equals(String.valueOf(items.get(i).getTitle()))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Depth-first search in child order, where the view itself counts. It returns the first
     * EditText found, or null for a view that is neither an EditText nor a ViewGroup containing
     * one.
     */
    private static android.view.View findEdit(android.view.View view) {
        if (view instanceof EditText) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.view.View found = findEdit(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
