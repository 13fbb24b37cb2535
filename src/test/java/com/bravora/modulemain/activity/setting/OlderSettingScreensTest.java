package com.bravora.modulemain.activity.setting;

import static org.junit.Assert.assertEquals;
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

    private final SettingsTestSupport support = new SettingsTestSupport();

    @After
    public void tearDown() {
        support.stop();
    }

    private static DeviceInfo device(String did) {
        DeviceInfo info = new DeviceInfo();
        info.setDeviceConnectKey(did);
        info.setDeviceEseeId(did);
        info.setDeviceUser("admin");
        info.setDevicePwd(SettingsTestSupport.PASSWORD);
        return info;
    }

    private <T extends android.app.Activity> T route(Class<T> screen, Bundle extras) {
        Intent intent = Router.build(screen.getName()).with(extras).getIntent(RuntimeEnvironment.getApplication());
        return support.build(screen, intent);
    }

    @Test
    public void deviceInfoShowsTheCamerasModelAndFirmware() throws Exception {
        support.start("6101", 1, "IPCam={\"DeviceInfo\":{\"ID\":\"6101\",\"Model\":\"C9-Pro\",\"FWVersion\":\"2.4.1\"}}");
        // the remote info as the older menu reads it from the camera
        AtomicReference<String> answer = new AtomicReference<>();
        Context context = RuntimeEnvironment.getApplication();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                String message = intent.getStringExtra("ja_key_remote_message");
                if (message != null && message.contains("Version")) {
                    answer.set(message);
                }
            }
        }, new IntentFilter("ja_result_remote_data"));
        assertEquals(0, RemoteHelper.getDeviceInfo("6101", 0, "", "admin", SettingsTestSupport.PASSWORD));
        SettingsTestSupport.until(() -> answer.get() != null);

        Bundle extras = new Bundle();
        extras.putString("_remote_info", answer.get());
        extras.putSerializable("_device_info", device("6101"));
        DeviceInfoActivity screen = route(DeviceInfoActivity.class, extras);
        List<String> contents = new ArrayList<>();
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
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        EditText field = (EditText) findEdit(list.getChildAt(0));
        field.setText("hotspot88");
        screen.findViewById(R.id.q1).performClick();
        SettingsTestSupport.until(screen::isFinishing);
        ShadowLooper.idleMainLooper();

        DeviceOption options = (DeviceOption) SettingsTestSupport.reread(camera);
        assertEquals("hotspot88", EncryptionUtil.decode(options.getJson().getJSONObject("0").getString("apPassword")));
    }

    @Test
    public void gatewayWifiIsSentAndItsConnectionAwaited() throws Exception {
        DeviceWrapper camera = support.start("6103", 1, "wifiState=\"connected\"");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceGatayConfigWiFiActivity.class)
                .putExtra("uid_key", "6103")
                .putExtra("wifi_ssid", EncryptionUtil.encrypt("Office"))
                .putExtra("wifi_pwd", EncryptionUtil.encrypt("pass1234"));
        DeviceGatayConfigWiFiActivity screen = support.build(DeviceGatayConfigWiFiActivity.class, intent);
        // the camera is asked for its link five seconds after it took the network
        SettingsTestSupport.until(() -> {
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            return screen.isFinishing();
        });
        assertEquals(android.app.Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(screen).getResultCode());
        DeviceOption options = (DeviceOption) SettingsTestSupport.reread(camera);
        assertEquals("Office", options.getJson().getJSONObject("0").getString("wifiSsid"));
    }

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
