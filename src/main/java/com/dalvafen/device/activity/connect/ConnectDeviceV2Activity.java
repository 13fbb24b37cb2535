/*
 * Second version of the device connect-progress screen. The base class runs the setup steps; this
 * class shows progress as an animated number with a radar GIF, and at the end opens the failure or
 * success screen. Because setup can end while the screen is paused, navigation is queued in
 * pendingResumeAction and run by onResume. On success it also saves the Bluetooth Wi-Fi
 * credentials to preferences, and in the custom version it sends timing events for the Wi-Fi,
 * time-zone and P2P steps instead of the parent's statistics.
 */
package com.dalvafen.device.activity.connect;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.reflect.TypeToken;
import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.common.AddDeviceFailedV2Activity;
import com.dalvafen.device.activity.server.AddDeviceSuccessV2Activity;
import com.dalvafen.device.activity.server.AddDeviceSuccessV3Activity;
import com.dalvafen.device.addlog.AddDeviceBaseV2Log;
import com.dalvafen.device.addlog.AddDeviceV2Log;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.dev.DeviceSetupType;
import com.dalvafen.device.pojo.PreConnectHelper;
import com.dalvafen.device.pojo.VConInfo;
import com.dalvafen.device.task.TaskStateHelper;
import com.dalvafen.device.task.TaskOptions;
import com.dalvafen.modulelist.analytics.StatCache;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.network.AppPrefs;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.commonutils.utils.LocaleManager;
import com.bravora.commonutils.utils.PrefUtils;
import com.bravora.commonutils.weight.NumberTransferTextView;
import com.bravora.modulesrc.StringResourceIds;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ConnectDeviceV2Activity extends BaseConnectDeviceActivity {

    @BindView(R2.id.z0)
    TextView mCommonTitleTv;
    @BindView(R2.id.i6)
    TextView mPrompt1Tv;
    @BindView(R2.id.k6)
    TextView mPrompt2Tv;
    @BindView(R2.id.g6)
    NumberTransferTextView mProgressTv;
    @BindView(R2.id.b6)
    TextView mProgressCharTv;
    @BindView(R2.id.H6)
    ImageView mRadarScanIv;

    /**
     * True only between onResume and onPause; when false, end-of-setup navigation is queued
     * instead of started.
     */
    private boolean resumed;
    /**
     * Holds at most one queued navigation: a later assignment replaces an earlier one, and
     * onResume runs it once and clears it.
     */
    private ResumeAction pendingResumeAction;
    /**
     * Created on first use in showExitConfirm and reused; it is dismissed before any end-of-setup
     * navigation and when the activity is destroyed.
     */
    private MessageDialog confirmDialog;

    //统计相关
    private long pauseTime10;
    /**
     * Set in each onResume; onPause subtracts it from the pause time to get the visible duration.
     */
    private long resumeTime10;

    private String ssid;
    private String password;

    @Override
    protected void init() {
        super.init();
        // The voice prompt plays only in the custom version, and the language code is matched with
        // contains, so languages other than Chinese or English play nothing.
        if (DensityUtils.isCustomVersion) {
            String language = LocaleManager.getInstance().getLocale().getLanguage();
            if (language.contains("zh")) {
                playSound(R.raw.F);
            } else if (language.contains("en")) {
                playSound(R.raw.t);
            }
        }

        ssid = getIntent().getStringExtra("SSID");
        password = getIntent().getStringExtra("PSD");
        // Both values are stored under the same keys as the intent extras; without an SSID neither
        // is stored, and a null password leaves the stored one unchanged.
        if(ssid != null){
            PrefUtils.putString(this,"SSID",ssid);
            if(password != null){
                PrefUtils.putString(this,"PSD",password);
            }
        }
    }

    /**
     * Keeps a JSON map of SSID to password in the "setting" preferences. It reads the stored map,
     * adds or overwrites the current entry and writes it back; for example, stored {"A":"1"} plus
     * network B with password 2 becomes {"A":"1","B":"2"}, and A with a new password replaces "1".
     */
    private void saveWifiCredentials() {
        //必须是蓝牙配网方式
        if (DeviceSetupType.BLUETOOTH == setupInfo.getType()) {
            final String ssid = setupInfo.getUserWifi().getSSID();
            final String psd = setupInfo.getUserWifi().getPassword();
            // An empty SSID skips the save, so no empty key enters the map.
            if (!TextUtils.isEmpty(ssid)) {
                Map<String, String> wifiMap = null;
                AppPrefs prefs = new AppPrefs(this, "setting");
                String strWifiMap = prefs.getCacheUseWifiMap();
                if (!TextUtils.isEmpty(strWifiMap)) {
                    wifiMap = GsonUtils.getGson().fromJson(strWifiMap, new TypeToken<Map<String, String>>() {
                    }.getType());
                }
                // A missing or empty stored string, or JSON that parses to null, starts a fresh
                // map.
                if (wifiMap == null) {
                    wifiMap = new HashMap<>();
                }
                wifiMap.put(ssid, psd);
                prefs.setCacheUseWifiMap(GsonUtils.getGson().toJson(wifiMap));
            }
        }
    }

    @Override
    protected final void restartSetupTask(DeviceSetupTag errorTag, boolean cancelled) {
        // The exit dialog is closed first so it does not stay over the failure screen.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        super.restartSetupTask(errorTag, cancelled);
        // While paused the failure screen is queued; onResume opens it with the same request code
        // 128 and setupInfo.
        if (!resumed) {
            pendingResumeAction = new ResumeAction() {
                @Override
                public void run() {
                    Intent intent = new Intent(ConnectDeviceV2Activity.this, AddDeviceFailedV2Activity.class);
                    intent.putExtra("INTENT_SETUP_INFO", setupInfo);
                    startActivityForResult(intent, 128);
                }
            };
        } else {
            Intent intent = new Intent(ConnectDeviceV2Activity.this, AddDeviceFailedV2Activity.class);
            intent.putExtra("INTENT_SETUP_INFO", setupInfo);
            startActivityForResult(intent, 128);
        }
    }

    @Override
    protected final void finishSetupDelayed() {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        // Success is handled like failure: the success screen opens now if resumed, otherwise on
        // the next onResume, using the V3 screen in the custom version and V2 otherwise.
        if (!resumed) {
            pendingResumeAction = new ResumeAction() {
                @Override
                public void run() {
                    Intent intent = new Intent(ConnectDeviceV2Activity.this, DensityUtils.isCustomVersion ? AddDeviceSuccessV3Activity.class : AddDeviceSuccessV2Activity.class);
                    intent.putExtra("INTENT_SETUP_INFO", setupInfo);
                    startActivity(intent);
                }
            };
        } else {
            Intent intent = new Intent(ConnectDeviceV2Activity.this, DensityUtils.isCustomVersion ? AddDeviceSuccessV3Activity.class : AddDeviceSuccessV2Activity.class);
            intent.putExtra("INTENT_SETUP_INFO", setupInfo);
            startActivity(intent);
        }

        //成功后保存当前的wifi和密码
        saveWifiCredentials();
        super.finishSetupDelayed();
    }

    // returns the shown progress if it is already ahead, otherwise -1
    @Override
    protected int checkCustomResult(int result) {
        // Same contract as ConnectDeviceActivity but with the number view: with 40 shown, result
        // 60 animates to 60 and returns -1, result 30 returns 40, and -1 resets the number to 0
        // and returns -1.
        int progress = mProgressTv.getNumber();
        if (result == -1) {
            mProgressTv.setNumber(0);
        } else if (result > progress) {
            mProgressTv.setNumberWithAnim(result);
            result = -1;
        } else {
            result = progress;
        }
        return result;
    }

    @Override
    protected void onPrepareHook() {
        mCommonTitleTv.setText(StringResourceIds.CONNECT_DEVICE_V2_TITLE);
        mPrompt1Tv.setText(StringResourceIds.CONNECT_DEVICE_V2_PROMPT_1);
        mPrompt2Tv.setText(StringResourceIds.CONNECT_DEVICE_V2_PROMPT_2);

        // Progress starts at 0 with a separate percent sign, and the radar GIF is cached on disk
        // as its source data and center-cropped.
        mProgressTv.setNumber(0);
        mProgressCharTv.setText("%");
        Glide.with(this)
                .asGif()
                .load(R.mipmap.m0)
                .apply(new RequestOptions()
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA)
                        .centerCrop())
                .into(mRadarScanIv);
    }

    @Override
    protected void uploadSetupStatistics(int result) {
        // Only a custom-version run with result 1 takes this branch; any other combination gets
        // the parent's statistics.
        if (DensityUtils.isCustomVersion && result == 1) {
            if (setupInfo != null) {
                try {
                    String eseeId = setupInfo.getEseeId();
                    setupInfo.getTutkId();
                    setupInfo.getCorseeVersion();
                    VConInfo vconInfo = setupInfo.getVconInfo();
                    if (vconInfo != null) {
                        VConInfo.IPCamClass ipCamClass = vconInfo.getIPCam();
                        if (ipCamClass != null) {
                            VConInfo.DeviceInfoClass deviceInfoClass = ipCamClass.getDeviceInfo();
                            if (deviceInfoClass != null) {
                                deviceInfoClass.getFWVersion();
                            }
                        }
                    }
                    taskManager.getCostOf(DeviceSetupTag.CONNECT_DEVICE_AP);
                    taskManager.getCostOf(DeviceSetupTag.SHOW_PASSWORD_INPUT);
                    long costOfSetTimeZone = taskManager.getCostOf(DeviceSetupTag.SET_TIMEZONE_FOR_DEVICE);
                    // For Bluetooth setups the Wi-Fi cost comes from the Bluetooth send step
                    // instead.
                    long costOfSendWifi = taskManager.getCostOf(DeviceSetupTag.SEND_WIFI_INFO_TO_DEVICE);
                    if (DeviceSetupType.BLUETOOTH == setupInfo.getType()) {
                        costOfSendWifi = taskManager.getCostOf(DeviceSetupTag.SEND_WIFI_INFO_TO_DEVICE_BY_BT);
                    }

                    PreConnectHelper preConnectHelper = setupInfo.getConnectHelper();
                    DeviceSetupTag setTimeZoneTag = DeviceSetupTag.SET_TIMEZONE_FOR_DEVICE;
                    Enum timeZoneResult = taskManager.getStateOf(setTimeZoneTag);

                    // An existing current log is reused and updated; otherwise a fresh one is
                    // filled.
                    AddDeviceBaseV2Log log = AddDeviceBaseV2Log.getCurrent();
                    if (log == null) {
                        log = new AddDeviceV2Log();
                    }

                    log.setAddType(deviceType);
                    log.setDeviceId(eseeId);
                    log.setResult(result);

                    // Each event puts its name under "I", a step cost under "D" and a result under
                    // "R"; a Wi-Fi event is added only when that cost is positive.
                    if (costOfSendWifi > 0) {
                        JSONObject wifiEvent = new JSONObject();
                        wifiEvent.put("I", "WIFI");
                        wifiEvent.put("D", costOfSendWifi);
                        wifiEvent.put("R", result);
                        StatCache.getInstance().addEvent(wifiEvent);
                    }

                    if (costOfSetTimeZone > 0) {
                        // The state is compared with VCON.GOT by string, so 1 means the time-zone
                        // step ended in GOT and anything else gives 0; a null state throws and the
                        // catch below skips the remaining events.
                        int syncTimerZoneResult = timeZoneResult.toString().equals(TaskStateHelper.VCON.GOT.toString()) ? 1 : 0;
                        JSONObject timerZoneEvent = new JSONObject();
                        timerZoneEvent.put("I", "Timezone");
                        timerZoneEvent.put("D", costOfSetTimeZone);
                        timerZoneEvent.put("R", syncTimerZoneResult);
                        StatCache.getInstance().addEvent(timerZoneEvent);
                    }
                    // The P2P event needs a pre-connect helper and reports CONNECT_DEVICE_2's cost
                    // with 1 if the device was pre-connected, otherwise 0.
                    if (preConnectHelper != null) {
                        long costOConnectDevice = taskManager.getCostOf(DeviceSetupTag.CONNECT_DEVICE_2);
                        int preConnectDeviceResult = preConnectHelper.isPreConnected() ? 1 : 0;
                        JSONObject wifiEvent = new JSONObject();
                        wifiEvent.put("I", "P2P");
                        wifiEvent.put("D", costOConnectDevice);
                        wifiEvent.put("R", preConnectDeviceResult);
                        StatCache.getInstance().addEvent(wifiEvent);
                    }
                } catch (Exception e) {
                }
            }
            // This branch returns without the parent's statistics, even when setupInfo is null or
            // an exception stopped it early.
            return;
        }
        super.uploadSetupStatistics(result);
    }

    @Override
    protected void showExitConfirm() {
        // The dialog is built once: confirm returns to the first activity, while cancel and
        // dismiss do nothing and leave the setup running.
        if (confirmDialog == null) {
            confirmDialog = new MessageDialog(this);
            confirmDialog.show();
            confirmDialog.messageView.setText(StringResourceIds.EXIT_CONNECT_CONFIRM_MESSAGE);
            confirmDialog.messageView.setTextColor(getResources().getColor(R.color.D));
            confirmDialog.messageView.setTextSize(14.f);
            confirmDialog.setMessageMargins(15.f, 42.f, 15.f, 49.f);
            confirmDialog.rightButton.setText(StringResourceIds.EXIT_CONFIRM_RIGHT_BUTTON);
            confirmDialog.leftButton.setText(StringResourceIds.EXIT_CONFIRM_LEFT_BUTTON);

            confirmDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void onDismiss2(boolean clicked) {

                }

                @Override
                public void confirm(View view) {
                    backToFirstActivity(false);
                }

                @Override
                public void cancel(View view) {
                }
            });
        }

        // Repeated requests reuse the one dialog and never show it twice.
        if (!confirmDialog.isShowing()) {
            confirmDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed and released on destroy, so a later showExitConfirm would build
        // a new one.
        if (confirmDialog != null) {
            if (confirmDialog.isShowing()) {
                confirmDialog.dismiss();
            }
            confirmDialog = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared before anything else so that setup ending after this point is queued rather than
        // started.
        resumed = false;

        //统计相关
        pauseTime10 = System.currentTimeMillis();
        // Visible time in whole seconds by integer division, so 65,400 ms gives 65, recorded under
        // stat key "9100".
        long duration = (pauseTime10 - resumeTime10) / 1000;
        StatCache.getInstance().addStat("9100", duration);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime10 = System.currentTimeMillis();
        resumed = true;
        // The queued action runs once and is then cleared, so another resume does not repeat it.
        if (pendingResumeAction != null) {
            pendingResumeAction.run();
            pendingResumeAction = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.e0;
    }

    @Override
    protected void prepareTask(DeviceSetupTag tag, TaskOptions options) {
        // The password step is always marked checked here. The three connect steps are marked
        // checked only when the host page is configured; otherwise they fall through to the parent
        // like every other tag.
        switch (tag) {
            case SHOW_PASSWORD_INPUT:
                options.checked = true;
                break;
            case GET_DEVICE_LIST:
            case CONNECT_DEVICE_AP:
            case SEARCH_DEVICE_1:
                if (generalConfig.getJaAddDeviceKinds().isShowConnectDeviceHostPage()) {
                    options.checked = true;
                    return;
                }
                // falls through
            default:
                super.prepareTask(tag, options);
                break;
        }
    }

    /**
     * Single-method callback that holds a navigation until onResume can run it.
     */
    public interface ResumeAction {
        void run();
    }

}
