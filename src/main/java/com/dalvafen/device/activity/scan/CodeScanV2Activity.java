/*
 * Drives the QR scan screen used to add a device, on top of the CaptureActivity camera flow. Each
 * decoded code, whether from the camera or from a gallery image, goes through handleScanResult and
 * handleScannedText. Those try, in order, a token for bindShare, a device-ID code and a TUTK JSON
 * payload. Device-ID codes are matched first against the current Wi-Fi SSID, then against devices
 * gathered by a LAN search that runs between onResume and onPause, and last against static device
 * info from the server. Outcomes either open a follow-up add screen or, when started with
 * key_from_id, return the data to the caller through setResult.
 */
package com.dalvafen.device.activity.scan;

import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.cloud.ApiManager;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.google.gson.JsonSyntaxException;
import com.google.zxing.Result;
import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.ConnectDeviceHostActivity;
import com.dalvafen.device.activity.common.ConfirmScanDeviceV3Activity;
import com.dalvafen.device.activity.discover.AddCommonDeviceActivity;
import com.dalvafen.device.activity.discover.AddCommonDeviceV4Activity;
import com.dalvafen.device.activity.server.AddIDDeviceActivity;
import com.dalvafen.device.addlog.AddDeviceBaseV2Log;
import com.dalvafen.device.addlog.AddDeviceV2Log;
import com.dalvafen.device.callback.DeviceSetupCallback;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.bravora.commonutils.dialog.AlertDialog;
import com.dalvafen.device.pojo.LanDeviceInfo;
import com.dalvafen.device.pojo.MultiCastResponseInfo;
import com.dalvafen.device.pojo.task.TutkQRCodeInfo;
import com.dalvafen.device.task.TaskResult;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.device.task.wifi.WifiSearchTask;
import com.dalvafen.device.zxing.android.CaptureActivity;
import com.dalvafen.bussiness.util.WifiUtils;
import com.dalvafen.http.http.JAHttpManager;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.http.pojo.device.DeviceStaticInfo;
import com.bravora.commonutils.dialog.DialogIds;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.odm.JAAddDeviceKinds;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.commonutils.utils.NetworkUtils;
import com.bravora.commonutils.utils.PermissionUtils;
import com.bravora.commonutils.utils.StatusBarUtils;
import com.bravora.modulesrc.StringResourceIds;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements DeviceSetupCallback so the LAN search task reports found devices through
 * onSetupFinished and errors through onSetupError.
 */
public class CodeScanV2Activity extends CaptureActivity implements DeviceSetupCallback
{
    @BindView(R2.id.acs_prompt_ll)
    LinearLayout mPromptLl;
    @BindView(R2.id.acs_prompt_iv)
    ImageView mPromptIv;
    @BindView(R2.id.acs_prompt_tv)
    TextView mPromptTv;

    @BindView(R2.id.acs_common_title_tv)
    TextView mCommonTitleTv;
    @BindView(R2.id.acs_common_title_right_tv)
    TextView mCommonTitleRightTv;

    @BindView(R2.id.acs_light_tv)
    TextView mLightTv;
    @BindView(R2.id.acs_flashlight_iv)
    ImageView mFlashlightIv;
    @BindView(R2.id.acs_not_found_tv)
    TextView mNotFoundTv;

    @BindView(R2.id.acs_album_ll)
    LinearLayout mAlbumLl;
    @BindView(R2.id.acs_add_manual_ll)
    LinearLayout mAddManualLl;
    @BindView(R2.id.acs_add_manual_tv)
    TextView mAddManualTv;
    @BindView(R2.id.acs_album_iv)
    ImageView mAlbumIv;
    @BindView(R2.id.acs_album_tv)
    TextView mAlbumTv;

    /**
     * Set by loadAddDeviceKinds before the views are built. It decides whether the manual-add
     * button is shown and whether a multi-channel LAN device may open the ID screen; otherwise
     * tryLanDevice returns -1.
     */
    protected boolean addManualEnabled = false;
    /**
     * Created while the activity is constructed, so it posts to the main thread. It carries the
     * delayed scan restart, the return after a successful add and the static-info results;
     * onDestroy removes everything still pending on it.
     */
    protected final Handler handler = new Handler();
    /**
     * Read in initData, onResume, onPause, onDestroy and tryLanDevice. lanDevices, lanSearchTask
     * and the receiver exist only when this is true at initData, so it must not become true later.
     */
    protected boolean lanEnabled = true;
    /**
     * When true, handleLocalCode first compares the scanned ID with the ID derived from the
     * current Wi-Fi SSID.
     */
    protected boolean wifiMatchEnabled = true;
    /**
     * Set only after a token add succeeds. From then on the album, flashlight, manual-add and
     * not-found actions do nothing.
     */
    protected boolean deviceFound;

    /**
     * Read from the key_from_id extra. When true, device IDs and TUTK payloads go back to the
     * caller with RESULT_OK instead of opening add screens, and the manual and not-found actions
     * just finish.
     */
    private boolean fromId;
    /**
     * Holds ApiManager.isLocalMode() from creation. When set, token codes are rejected with a
     * message instead of being sent to the server.
     */
    private boolean loggedIn;
    /**
     * The gallery-image decoder currently running, if any; cancelPendingTasks interrupts it and
     * clears this reference.
     */
    private ImageDecodeThread imageDecodeThread;

    private BaseTask lanSearchTask;
    private AlertDialog locationDialog;

    /**
     * Checked by the Wi-Fi dialog at click time to see whether Wi-Fi has been switched on in the
     * meantime.
     */
    private WifiManager wifiManager;
    /**
     * Devices reported by the LAN search. Each is stored under its reported ID and under its
     * toEseeId form, so a scanned code in either form finds it.
     */
    private Map<String, LanDeviceInfo> lanDevices;

    /**
     * Registered in initData for the connectivity-change action only when lanEnabled. Clearing the
     * map drops devices seen on the previous network so a later scan cannot match them.
     */
    private final BroadcastReceiver wifiChangeReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            lanDevices.clear();
        }
    };

    private AlertDialog permissionDialog;

    private AlertDialog wifiDialog;

    /**
     * Reset at the start of every handleScannedText, overridden by the u parameter of a plain-text
     * code and handed to the add screens by openAddDevice.
     */
    protected String defaultUser = "admin";

    /**
     * Reset to empty for each scan, filled from the p parameter of a plain-text code and passed on
     * by openAddDevice.
     */
    protected String codePassword = "";
    /**
     * One-shot guards: the not-found link and the prompt are positioned only once, even if layout
     * callbacks fire again.
     */
    private boolean notFoundLayoutAdjusted;
    private boolean promptLayoutAdjusted;

    private MessageDialog locationHelpDialog;
    private MessageDialog networkHelpDialog;

    /**
     * The full http text kept when its p parameter replaced the scanned text. parseUrlCode logs
     * this URL instead of the extracted value and then clears it.
     */
    private String lastScannedUrl;

    @Override
    public void onScanResult(Result result, Bitmap scanBitmap, float scaleFactor, boolean fromSelf)
    {
        // The superclass handles the camera result first; the same handling used for gallery
        // images then runs, with fromSelf passed on.
        super.onScanResult(result, scanBitmap, scaleFactor, fromSelf);
        handleScanResult(result, fromSelf);
    }

    protected void handleScanResult(Result result, boolean fromSelf)
    {
        // A null result shows the invalid-code toast and hides the loading indicator. A non-null
        // result is always passed on, even when its text is empty.
        if (result != null) {
            String scannedText = result.getText();
            if (!TextUtils.isEmpty(scannedText)) {

                // A text starting with http whose query carries p is replaced by that value. For
                // example, such a URL with p=ABC12 continues as ABC12, while the URL itself is
                // kept in lastScannedUrl for the log.
                if (scannedText.startsWith("http")) {
                    lastScannedUrl = scannedText;

                    String qrText = null;
                    try {
                        Uri miniUri = Uri.parse(scannedText);
                        qrText = miniUri.getQueryParameter("p");
                    } catch (Exception e) {
                        // A parse failure is only logged, and the scanned text stays unchanged.
                        e.printStackTrace();
                    }
                    if (!TextUtils.isEmpty(qrText)) {
                        // 链接中的p参数作为扫描内容
                        Log.i("CodeScanActivity", "code=" + qrText);
                        scannedText = qrText;
                    }
                }
            }
            handleScannedText(scannedText, fromSelf);
        } else {
            showToast(StringResourceIds.QR_CODE_INVALID);
            dismissLoading();
        }
    }

    /**
     * Returns true only when a token was found and handed to handleTokenResult. It first reads the
     * token query parameter with the text taken as a URI. Only if that parse throws is the text
     * read as JSON, taking the token from the URI in code (with qrKey) or from es (with lv). JSON
     * errors just leave the token null.
     */
    protected boolean parseUrlCode(String scannedCode, boolean fromSelf)
    {
        String token = null;
        String es = null;
        try {
            Uri scanUri = Uri.parse(scannedCode);
            token = scanUri.getQueryParameter("token");
        } catch (Exception e) {
            try {
                JSONObject jsonObject = new JSONObject(scannedCode);
                if (!jsonObject.isNull("code")) {
                    Uri codeUri = Uri.parse(jsonObject.getString("code"));
                    token = codeUri.getQueryParameter("token");
                    if (!jsonObject.isNull("qrKey")) {
                        es = jsonObject.optString("qrKey");
                    }
                } else if (!jsonObject.isNull("es")) {
                    token = jsonObject.getString("es");
                    if (!jsonObject.isNull("lv")) {
                        es = jsonObject.getString("lv");
                    }
                }
            } catch (Exception ignored) {
            }
        }
        if (!TextUtils.isEmpty(token)) {
            handleTokenResult(token, es, fromSelf);
            return true;
        } else {
            // Without a token the current add log is reused, or a new one is made, so the code is
            // recorded. false lets the caller try the other formats.
            AddDeviceBaseV2Log addLog = AddDeviceBaseV2Log.getCurrent();
            if (addLog == null) {
                addLog = new AddDeviceV2Log();
            }
            if (lastScannedUrl != null) {
                addLog.setCode(lastScannedUrl);
                lastScannedUrl = null;
            } else {
                addLog.setCode(scannedCode);
            }
        }
        return false;
    }

    /**
     * Resets the user and password so values from an earlier scan cannot leak into this one. Then
     * it tries, in order, token codes, device-ID codes (supported as they are, or convertible by
     * toEseeId) and TUTK JSON for anything else.
     */
    protected void handleScannedText(String scannedCode, boolean fromSelf)
    {
        // default user
        defaultUser = "admin";

        // default CODE password
        codePassword = "";

        // check URL type QRCode
        if (parseUrlCode(scannedCode, fromSelf)) {
            return;
        }

        boolean idFormat = false;
        // Text that is not already a supported ID is parsed for parameters. u and p override the
        // defaults even if the text later turns out not to be an ID.
        if (!WifiUtils.isSupportedDeviceId(scannedCode)) {
            // other string type QRCode
            HashMap<String, String> params = WifiUtils.parseParams(scannedCode);
            if (!TextUtils.isEmpty(params.get("u"))) {
                defaultUser = params.get("u");
            }
            if (!TextUtils.isEmpty(params.get("p"))) {
                codePassword = params.get("p");
            }
            // eseeid
            String deviceId = WifiUtils.toEseeId(scannedCode);
            // When conversion succeeds, the converted ID replaces the text for every later step.
            if (deviceId != null) {
                idFormat = true;
                scannedCode = deviceId;
            }
        } else {
            // eseeid
            idFormat = true;
        }

        // An ID that handleLocalCode declines is not tried as TUTK JSON; it goes straight to the
        // invalid-code toast.
        if (idFormat) {
            if (handleLocalCode(scannedCode)) {
                return;
            }
        } else {
            // not local format. try tutk qrcode
            if (parseTutkJson(scannedCode)) {
                return;
            }
        }

        // invalid qrcode
        showToast(StringResourceIds.QR_CODE_INVALID);
        // Scanning resumes 2.5 s after the toast. onDestroy removes this callback if the screen
        // closes first.
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                restartScan();
            }
        }, 2500);
    }

    /**
     * 处理扫描到的TUTK信息
     * @param scannedCode    QR text
     */
    protected boolean parseTutkJson(String scannedCode)
    {
        // A Gson syntax error leaves qrCodeInfo null, so text that is not JSON returns false. So
        // does a parsed object that reports itself empty.
        TutkQRCodeInfo qrCodeInfo = null;
        try {
            qrCodeInfo = GsonUtils.getGson().fromJson(scannedCode, TutkQRCodeInfo.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        if (qrCodeInfo != null && !qrCodeInfo.isEmpty()) {

            // With fromId the payload goes back to the caller inside the original intent;
            // otherwise AddIDDeviceActivity receives it. The scan screen finishes in both cases.
            if (fromId) {
                Intent extraIntent = getIntent();
                extraIntent.putExtra("key_code_data", qrCodeInfo);
                setResult(RESULT_OK, extraIntent);
            } else {
                Intent intent = new Intent(CodeScanV2Activity.this, AddIDDeviceActivity.class);
                intent.putExtra("key_code_data", qrCodeInfo);
                startActivity(intent);
            }
            finish();
            return true;
        }
        return false;
    }

    /**
     * 处理解析到的本地二维码
     * @param scannedCode    QR text
     */
    protected boolean handleLocalCode(String scannedCode)
    {
        // Returns true when the code was handled, or when a dialog or request now owns the flow.
        // false makes handleScannedText show the invalid-code toast. With fromId the raw code goes
        // back to the caller and nothing else is tried.
        if (fromId) {
            // 扫码获取设备ID或SN
            Intent intent = getIntent();
            intent.putExtra("key_content_data", scannedCode);
            setResult(RESULT_OK, intent);
            finish();
            return true;
        }

        // local device qr with wifi
        if (wifiMatchEnabled) {
            Object[] currentWifi = NetworkUtils.getCurrentWifiInfo(this);
            if (currentWifi != null && currentWifi[0] != null) {
                String ssid = (String) currentWifi[0];
                // The literal unknown ssid means the SSID could not be read. The permission dialog
                // is shown, and returning true keeps the invalid toast away.
                if (ssid.equals("unknown ssid")) {
                    showPermissionDialog();
                    return true;
                } else {
                    // If the phone is connected to a network whose SSID converts to the scanned
                    // ID, the confirm screen opens with the SSID as its data and wired mode off.
                    String currWifiId = WifiUtils.toEseeId(ssid);
                    if (currWifiId != null && currWifiId.equals(scannedCode)) {
                        openAddDevice(false, ssid, false);
                        finish();
                        return true;
                    }
                }
            }
        }

        // A result of 1 means a screen was opened. -1 means a multi-channel LAN device while
        // manual add is off, reported as unhandled. 0 means the device was not seen on the LAN, so
        // the server is asked.
        int result = tryLanDevice(scannedCode);
        if (result > 0) {
            return true;
        } else if (result < 0) {
            return false;
        }

        // try device server api
        requestStaticInfo(scannedCode);
        return true;
    }

    /**
     * A single-channel device opens the confirm screen with its LAN device ID in wired mode. Any
     * other device needs the ID screen with the toEseeId form, which is allowed only when
     * addManualEnabled. Both opening paths finish this screen.
     */
    protected int tryLanDevice(String scanResult)
    {
        // try lan device id
        if (lanEnabled && lanDevices.containsKey(scanResult)) {
            LanDeviceInfo deviceInfo = lanDevices.get(scanResult);
            if (deviceInfo.getChannelCount() == 1) {
                openAddDevice(false, deviceInfo.getDeviceID(), true);
            } else {
                String deviceId = WifiUtils.toEseeId(deviceInfo.getDeviceID());
                if (!addManualEnabled) {
                    return -1;
                }
                openAddDevice(true, deviceId, true);
            }
            finish();
            return 1;
        }
        return 0;
    }

    protected void requestStaticInfo(final String scannedCode)
    {
        // The request id is stored so cancelPendingTasks can cancel it. DeviceStaticCallback
        // clears it when the answer arrives.
        showLoading();
        requestId = ApiManager.peekInstance().getFileApi()
                .getDeviceDetail(scannedCode, DeviceStaticInfo.class, new DeviceStaticCallback(this, scannedCode));
    }

    /**
     * deviceId picks the target. true opens AddIDDeviceActivity with the code; false opens
     * ConfirmScanDeviceV3Activity with the code and wiredMode. Both receive the user and password
     * from the current scan. This screen is not finished here; callers do that where needed.
     */
    protected void openAddDevice(boolean deviceId, String qrText, boolean wiredMode)
    {
        Intent intent;
        if (deviceId) {
            intent = new Intent(this, AddIDDeviceActivity.class);
            intent.putExtra("key_content_data", qrText);
            intent.putExtra("key_content_user", defaultUser);
            intent.putExtra("key_code_pwd", codePassword);
            startActivity(intent);
        } else {
            intent = new Intent(this, ConfirmScanDeviceV3Activity.class);
            intent.putExtra("key_content_data", qrText);
            intent.putExtra("key_wired_mode", wiredMode);
            // One listener serves both buttons. If Wi-Fi has been turned on meanwhile, either
            // button restarts the LAN search and dismisses the dialog. Otherwise confirm
            // opens Wi-Fi settings and cancel finishes the screen.
            intent.putExtra("key_content_user", defaultUser);
            intent.putExtra("key_code_pwd", codePassword);
            startActivity(intent);
        }
    }

    private void handleTokenResult(final String token, String lv, boolean fromSelf)
    {
        // When the local-mode flag is set the token is never sent. A failure message is shown and,
        // for camera scans only, scanning restarts.
        if (loggedIn) {
            showIconMessage(R.mipmap.ic_tip_failed, StringResourceIds.ADD_BY_TOKEN_UNAVAILABLE);
            if (fromSelf) {
                restartScan();
            }
        } else {
            requestDeviceInfo(token, lv, fromSelf);
        }
    }

    protected void requestDeviceInfo(final String token, String lv, final boolean fromSelf)
    {
        // Sends the token along with the stored access token. The callback clears requestId and
        // restarts camera scanning before branching on the result. 1 marks the device found and
        // calls onDeviceAdded, -1 shows a network error, and any other value shows the message
        // chosen by showErrorByCode. Every branch then logs through reportScanResult.
        showLoading();
        //请求设备
        requestId = ApiManager.peekInstance().getTokenModule().bindShare(
                UserPreferences.getInstance().getAccessToken(), token, 2, DeviceInfo.class,
                new ResultCallback<Integer, DeviceInfo>()
                {
                    @Override
                    public void onResultBack(Integer integer, DeviceInfo baseInfo, IOException e)
                    {
                        Log.d("CodeScanActivity", "onResultBack() called with: integer = [" + integer + "], baseInfo = [" + baseInfo + "]");
                        requestId = 0;
                        if (fromSelf) {
                            restartScan();
                        }

                        if (integer == 1) {
                            deviceFound = true;
                            dismissLoading();
                            onDeviceAdded(baseInfo);
                        } else if (integer == -1) {
                            dismissLoading();
                            showIconMessage(R.mipmap.ic_tip_failed, StringResourceIds.NETWORK_ERROR);
                        } else {
                            dismissLoading();
                            showErrorByCode(baseInfo);
                        }
                        reportScanResult(integer, baseInfo);
                    }
                });
    }

    /**
     * Logs the outcome with add type 5. Results 1 and -1 are kept as they are. Any other result is
     * replaced by the server error when info is present: result 0 with info error 3523 logs 3523.
     * Without info the raw result is logged.
     */
    protected void reportScanResult(int result, DeviceInfo info)
    {
        AddDeviceBaseV2Log addLog = AddDeviceBaseV2Log.getCurrent();
        if (addLog == null) {
            addLog = new AddDeviceV2Log();
        }
        addLog.setAddType(5);
        if (info != null) {
            addLog.setDeviceId(info.getEseeid());
            if (!(result == 1 || result == -1)) {
                result = info.getError();
            }
        }
        addLog.setResult(result);
        addLog.upload();
    }

    /**
     * Null info counts as error 0 and falls to the default branch. Codes that share a message are
     * grouped. Unlisted codes show the server's description when it has one, and the generic
     * failure text otherwise.
     */
    private void showErrorByCode(BaseInfo info)
    {
        int error = info != null ? info.getError() : 0;
        switch (error) {
            case 3004:
                showIconMessage(R.mipmap.ic_tip_failed, StringResourceIds.ADD_DEVICE_ERROR_3004);
                break;
            case 3522:
            case 3523:
                showIconMessage(R.mipmap.ic_tip_failed, StringResourceIds.ADD_DEVICE_ERROR_3522);
                break;
            case 3524:
            case 3525:
                showIconMessage(R.mipmap.ic_tip_failed, StringResourceIds.ADD_DEVICE_ERROR_3524);
                break;
            case 3526:
                showIconMessage(R.mipmap.ic_tip_failed, StringResourceIds.ADD_DEVICE_ERROR_3526);
                break;
            default:
                // 优先显示服务端返回的错误描述
                if (info != null && !TextUtils.isEmpty(info.getError_description())) {
                    showIconMessageText(R.mipmap.ic_tip_failed, info.getError_description());
                } else {
                    showIconMessage(R.mipmap.ic_tip_failed, StringResourceIds.ADD_DEVICE_FAILED);
                }
                break;
        }
    }

    private void onDeviceAdded(DeviceInfo info)
    {
        // Sends the local action_update_list broadcast to any registered receivers, shows success,
        // and after 1.5 s returns to the first activity. onDestroy drops that delayed callback if
        // the screen goes first.
        LocalBroadcastManager.getInstance(this)
                .sendBroadcast(new Intent("action_update_list"));
        showIconMessage(R.mipmap.ic_tip_success, StringResourceIds.ADD_DEVICE_SUCCESS);
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                backToFirstActivity(true);
            }
        }, 1500);
    }

    @Override
    protected void onCameraUnavailable()
    {
        // If location permission is already granted, the help dialog with a settings shortcut is
        // shown. Otherwise the permission is requested, and the answer arrives in
        // onRequestPermissionsResult.
        if (PermissionUtils.isLocationPermissionGranted(this)) {
            showLocationHelpDialog();
        } else {
            PermissionUtils.requestLocationPermission(this);
        }
    }

    protected void showLocationHelpDialog()
    {
        // Built once and kept. Later calls only show it again when it is hidden. Confirm opens
        // location settings; cancel and dismiss do nothing more. onPause hides it.
        if (locationHelpDialog == null) {
            locationHelpDialog = new MessageDialog(this);
            locationHelpDialog.show();

            locationHelpDialog.messageView.setText(StringResourceIds.LOCATION_PERMISSION_HINT);
            locationHelpDialog.leftButton.setText(StringResourceIds.CANCEL);
            locationHelpDialog.rightButton.setText(StringResourceIds.GO_TO_SETTINGS);

            locationHelpDialog.setListener(new MessageDialog.DialogListener()
            {
                @Override
                public void confirm(View view)
                {
                    PermissionUtils.openLocationSettings(CodeScanV2Activity.this);
                }

                @Override
                public void cancel(View view)
                {

                }

                @Override
                public void onDismiss2(boolean clicked)
                {

                }
            });
        }

        if (!locationHelpDialog.isShowing()) {
            locationHelpDialog.show();
        }
    }

    @Override
    protected void onSystemBarsChanged(boolean show, final Rect insetRect, final Rect component)
    {
        // The body runs only once, guarded by the inherited systemBarsHandled flag. The prompt is
        // moved relative to the top inset as soon as it has a height, waiting for a layout pass if
        // it has none yet.
        if (!systemBarsHandled) {
            systemBarsHandled = true;

            if (mPromptLl.getHeight() > 0) {
                adjustPromptPosition(insetRect.top);
            } else {
                mPromptLl.getViewTreeObserver()
                        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
                        {
                            @Override
                            public void onGlobalLayout()
                            {
                                if (mPromptLl.getHeight() > 0) {
                                    // The listener removes itself after the first pass with a real
                                    // height, so the adjustment is not repeated on every layout.
                                    mPromptLl.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    adjustPromptPosition(insetRect.top);
                                }
                            }
                        });
            }

            // The function button row goes 22 dp below the inset rectangle's bottom, with the
            // inset's left value as both side margins. It is then made visible, and the not-found
            // link is placed under it once the row has been measured.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mFunctionBtnLl.getLayoutParams();
            lp.topMargin = insetRect.bottom + DensityUtils.dp2px(this, 22.0F);
            lp.setMarginStart(insetRect.left);
            lp.setMarginEnd(insetRect.left);
            mFunctionBtnLl.setLayoutParams(lp);
            mFunctionBtnLl.setVisibility(View.VISIBLE);

            if (mFunctionBtnLl.getHeight() == 0) {
                mFunctionBtnLl.getViewTreeObserver()
                        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
                        {
                            @Override
                            public void onGlobalLayout()
                            {
                                if (mFunctionBtnLl.getHeight() != 0) {
                                    mFunctionBtnLl.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    showNotFoundLink(insetRect);
                                }
                            }
                        });
            } else {
                showNotFoundLink(insetRect);
            }
        }
    }

    /**
     * Puts the not-found link below the button row by adding the row's on-screen bottom to the
     * margin from adjustNotFoundParams. For example, margin 20 and a row ending at 900 px give
     * 920. Runs at most once.
     */
    protected void showNotFoundLink(Rect insetRect)
    {
        if (notFoundLayoutAdjusted) {
            return;
        }

        Rect btnRect = new Rect();
        mFunctionBtnLl.getGlobalVisibleRect(btnRect);

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mNotFoundTv.getLayoutParams();
        lp = adjustNotFoundParams(lp, insetRect);
        lp.topMargin += btnRect.bottom;

        mNotFoundTv.setLayoutParams(lp);
        mNotFoundTv.setVisibility(View.VISIBLE);
        notFoundLayoutAdjusted = true;
    }

    /**
     * Hook for subclasses to change the link's margins before the row offset is added; this class
     * returns lp unchanged.
     */
    protected FrameLayout.LayoutParams adjustNotFoundParams(FrameLayout.LayoutParams lp,
                                                            Rect insetRect)
    {
        return lp;
    }

    /**
     * Moves the prompt up when its occupied top (dimension value, plus status bar, plus prompt
     * height) reaches past insetTop, but never above the status bar. Example: 100, 60 and 80 make
     * 240; with insetTop 200 the overlap is 40, so topMargin 150 becomes 110, while topMargin 90
     * would give 50, below 60, so 60 is used.
     */
    protected void adjustPromptPosition(int insetTop)
    {
        if (promptLayoutAdjusted) {
            return;
        }

        float offsetRatio = getResources().getDimension(R.dimen.scan_prompt_top_margin);
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);

        int promptHeight = mPromptLl.getHeight();
        float occupyTop = offsetRatio + statusBarHeight + promptHeight;

        if (occupyTop > insetTop) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mPromptLl.getLayoutParams();
            if (lp != null) {
                if ((insetTop - occupyTop) + lp.topMargin > statusBarHeight) {
                    lp.topMargin = (int) (lp.topMargin - (occupyTop - insetTop));
                } else {
                    lp.topMargin = statusBarHeight;
                }
                mPromptLl.setLayoutParams(lp);
            }
        }

        // The flag is set even when nothing moved, so later calls return at once.
        promptLayoutAdjusted = true;
    }

    @OnClick(R2.id.acs_album_ll)
    public void onAlbumClicked()
    {
        openAlbum();
    }

    /**
     * Shows the pressed album icon and returns false, so the touch still reaches the click
     * handler.
     */
    @OnTouch(R2.id.acs_album_ll)
    public boolean onTouchAlbum(MotionEvent event)
    {
        updateAlbumIcon(event, mAlbumIv);

        return false;
    }

    @OnClick(R2.id.acs_not_found_tv)
    public void onQRCodeNotFound()
    {
        // Ignored after a token add succeeded. Unless started for an ID, it opens the
        // host-connection page or the common add screen, as the add-device config says. The screen
        // closes either way.
        if (!deviceFound) {
            if (!fromId) {
                if (generalConfig.getJaAddDeviceKinds().isShowConnectDeviceHostPage()) {
                    startActivity(new Intent(this, ConnectDeviceHostActivity.class));
                } else {
                    startActivity(new Intent(this, AddCommonDeviceV4Activity.class));
                }
            }
            finish();
        }
    }

    @OnClick(R2.id.acs_light_ll)
    public void onLightClicked()
    {
        toggleFlashIcon(mFlashlightIv);
    }

    /**
     * A return of 1 from toggleLight is shown as light on; any other value shows off. onPause
     * resets the icon to off.
     */
    private void toggleFlashIcon(ImageView flashIv)
    {
        if (!deviceFound) {
            if (toggleLight() == 1) {
                flashIv.setImageResource(R.mipmap.ic_flashlight_on);
            } else {
                flashIv.setImageResource(R.mipmap.ic_flashlight_off);
            }
        }
    }

    @OnClick(R2.id.acs_add_manual_ll)
    public void onManualClicked()
    {
        // Ignored after a token add succeeded. Otherwise it opens the ID entry screen, unless
        // started for an ID, and closes.
        if (!deviceFound) {
            if (!fromId) {
                startActivity(new Intent(this, AddIDDeviceActivity.class));
            }
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        // The order matters. loadAddDeviceKinds sets addManualEnabled, which initViews reads.
        // initData creates the LAN state that onResume uses right after.
        super.onCreate(savedInstanceState);
        loadAddDeviceKinds();
        initData();
        initViews();
    }

    /**
     * Turns manual add on when any configured kind has config way 3 or 4, stopping at the first
     * match. A missing config or kind list leaves it off.
     */
    private void loadAddDeviceKinds()
    {
        JAAddDeviceKinds addDeviceKinds = generalConfig.getJaAddDeviceKinds();
        if (addDeviceKinds == null) {
            return;
        }

        List<JAAddDeviceKinds.KindsBean> kindsBeans = addDeviceKinds.getKinds();
        if (kindsBeans == null) {
            return;
        }

        for (JAAddDeviceKinds.KindsBean kindsBean : kindsBeans) {
            switch (kindsBean.getConfigWay()) {
                case 3:
                case 4:
                    addManualEnabled = true;
                    break;
                default:
                    break;
            }
            if (addManualEnabled) {
                break;
            }
        }
    }

    private void initData()
    {
        fromId = getIntent().getBooleanExtra("key_from_id", false);
        loggedIn = ApiManager.peekInstance().isLocalMode();
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // The search task reports to this activity as its DeviceSetupCallback. The receiver is
        // registered in the same branch, so unregistering in onDestroy uses the same condition.
        if (lanEnabled) {
            // 初始化局域网搜索
            lanDevices = new HashMap<>();
            lanSearchTask = new WifiSearchTask(this, DeviceSetupTag.SEARCH_DEVICE_2,
                    0);
            lanSearchTask.setListener(this);

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            registerReceiver(wifiChangeReceiver, intentFilter);
        }
    }

    private void initViews()
    {
        bindBackButton();

        // The button row stays hidden until onSystemBarsChanged places it, and the not-found link
        // until showNotFoundLink runs.
        mFunctionBtnLl.setVisibility(View.GONE);
        mCommonTitleTv.setText(StringResourceIds.SCAN_TITLE);

        mPromptTv.setText(StringResourceIds.SCAN_PROMPT);

        mAlbumTv.setText(StringResourceIds.ALBUM);

        mNotFoundTv.setText(getResString(StringResourceIds.QR_CODE_NOT_FOUND));
        mLightTv.setText(getResString(StringResourceIds.FLASHLIGHT));

        mNotFoundTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mNotFoundTv.getPaint().setAntiAlias(true);
        mNotFoundTv.setVisibility(View.GONE);

        // 处理添加设备按钮是否显示
        if (addManualEnabled) {
            //支持手动添加时，显示添加设备按钮
            mAddManualTv.setText(StringResourceIds.ADD_MANUALLY);
        } else {
            // Without manual add its button is removed, and the album button's end margin is
            // cleared.
            mAddManualLl.setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mAlbumLl.getLayoutParams();
            if (lp != null) {
                lp.setMarginEnd(0);
                mAlbumLl.setLayoutParams(lp);
            }
        }
        if (lanEnabled) {
            PermissionUtils.startLocationListening(this);
        }
    }

    protected final void showPermissionDialog()
    {
        // Built once and not cancelable. Cancel closes the screen; confirm opens location settings
        // but leaves the dialog up. Later calls only show it again.
        if (permissionDialog == null) {
            permissionDialog = new AlertDialog(this);
            permissionDialog.show();
            permissionDialog.setCancelable(false);

            permissionDialog.setTitle(StringResourceIds.PERMISSION_DIALOG_TITLE);
            permissionDialog.setMessage(StringResourceIds.PERMISSION_DIALOG_MESSAGE);

            permissionDialog.setLeftButton(StringResourceIds.CANCEL,
                    getResources().getColor(R.color.dialog_left_text), new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            finish();
                        }
                    });
            permissionDialog.setRightButton(StringResourceIds.CONFIRM,
                    getResources().getColor(R.color.dialog_right_text),
                    new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            PermissionUtils.openLocationSettings(CodeScanV2Activity.this);
                        }
                    });
        }

        if (!permissionDialog.isShowing()) {
            permissionDialog.show();
        }
    }

    protected final void showWifiDialog()
    {
        // Built once and not cancelable, so a button must be pressed. What happens is decided at
        // click time from the Wi-Fi state, not from the button alone.
        if (wifiDialog == null) {
            View.OnClickListener buttonListener = new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (wifiManager.isWifiEnabled()) {
                        startLanSearch();
                        wifiDialog.dismiss();
                    } else if (v.getId() == DialogIds.confirmButtonId) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                        startActivity(intent);
                        wifiDialog.dismiss();
                    } else {
                        finish();
                    }
                }
            };

            wifiDialog = new AlertDialog(CodeScanV2Activity.this);
            wifiDialog.show();
            wifiDialog.setCancelable(false);

            wifiDialog.setTitle(StringResourceIds.WIFI_DIALOG_TITLE);
            wifiDialog.setMessage(StringResourceIds.WIFI_DIALOG_MESSAGE);

            wifiDialog.setLeftButton(StringResourceIds.CANCEL,
                    getResources().getColor(R.color.dialog_left_text),
                    buttonListener);
            wifiDialog.setRightButton(StringResourceIds.CONFIRM,
                    getResources().getColor(R.color.dialog_right_text),
                    buttonListener);
        }

        if (!wifiDialog.isShowing()) {
            wifiDialog.show();
        }
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_code_scan_v2;
    }

    @Override
    protected void onResume()
    {
        // The LAN search runs only while the screen is in the foreground; onPause stops it.
        super.onResume();
        startLanSearch();
    }

    @Override
    protected void onPause()
    {
        // Besides stopping the search, it hides the location help dialog and shows the flashlight
        // icon as off.
        super.onPause();
        if (locationHelpDialog != null && locationHelpDialog.isShowing()) {
            locationHelpDialog.dismiss();
        }
        stopLanSearch();
        mFlashlightIv.setImageResource(R.mipmap.ic_flashlight_off);
    }

    @Override
    protected void cancelPendingTasks()
    {
        // Adds to the superclass cleanup. Any gallery decode thread is interrupted and the stored
        // HTTP request is cancelled. Both are reset, so a second call does nothing.
        super.cancelPendingTasks();
        ImageDecodeThread decodeThread = imageDecodeThread;
        if (decodeThread != null) {
            decodeThread.interrupt();
            imageDecodeThread = null;
        }
        if (requestId != 0) {
            JAHttpManager.getInstance().cancelRequest(requestId);
            requestId = 0;
        }
    }

    protected void startLanSearch()
    {
        if (lanEnabled) {
            lanSearchTask.exec2(1000L,
                    null, true, false, false);
        }
    }

    protected void stopLanSearch()
    {
        if (lanEnabled) {
            lanSearchTask.requestStop();
        }
    }

    @Override
    protected void onDestroy()
    {
        // Cancels the search task and unregisters the receiver only if they were set up. Pending
        // handler callbacks are dropped before the superclass teardown, so delayed restarts or
        // navigation do not run after destruction.
        if (lanEnabled) {
            lanSearchTask.cancel2();
            unregisterReceiver(wifiChangeReceiver);
        }

        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onSetupFinished(DeviceSetupTag tag, Object result, boolean success)
    {
        // Each SEARCH_DEVICE_2 result is converted to a LanDeviceInfo and stored under its
        // non-empty device ID and its non-empty toEseeId form, so one device can take two keys.
        // Conversion errors are only logged.
        if (tag == DeviceSetupTag.SEARCH_DEVICE_2) {
            try {
                LanDeviceInfo info = AddCommonDeviceActivity.convertToLanDevice(result);
                if (info == null) {
                    return;
                }

                if (!TextUtils.isEmpty(info.getDeviceID())) {
                    lanDevices.put(info.getDeviceID(), info);
                }

                String deviceId = WifiUtils.toEseeId(info.getDeviceID());
                if (!TextUtils.isEmpty(deviceId)) {
                    lanDevices.put(deviceId, info);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSetupError(DeviceSetupTag tag, Object result)
    {
        // Maps the search error index to a dialog: -3 location services, -2 permission, -1 Wi-Fi.
        // Other values are ignored.
        TaskResult taskResult = new TaskResult();
        fillSetupResult(result, taskResult);
        switch (taskResult.getIndex()) {
            case -3:
                showLocationDialog();
                break;
            case -2:
                showPermissionDialog();
                break;
            case -1:
                showWifiDialog();
                break;
            default:
                break;
        }
    }

    protected void fillSetupResult(Object result, @NonNull TaskResult taskResult)
    {
        // A BaseInfo gives its error code and is kept as the info. An Integer is used directly.
        // Null or any other type leaves the TaskResult as constructed.
        if (result != null) {
            if (result instanceof BaseInfo) {
                BaseInfo baseInfo = (BaseInfo)result;
                taskResult.setIndex(baseInfo.getError());
                taskResult.setInfo(baseInfo);
            } else if (result instanceof Integer) {
                taskResult.setIndex((Integer)result);
            }
        }
    }

    @Override
    public boolean onSetupStep(DeviceSetupTag tag, Object result, long cost)
    {
        // Step reports are not used; each one gets false.
        return false;
    }

    private void showLocationDialog()
    {
        // Built once and not cancelable. Cancel closes the screen; confirm opens location source
        // settings and leaves the dialog up.
        if (locationDialog == null) {
            locationDialog = new AlertDialog(CodeScanV2Activity.this);
            locationDialog.show();
            locationDialog.setCancelable(false);

            locationDialog.setTitle(StringResourceIds.LOCATION_DIALOG_TITLE);
            locationDialog.setMessage(StringResourceIds.LOCATION_DIALOG_MESSAGE);

            locationDialog.setLeftButton(StringResourceIds.CANCEL, getResources().getColor(R.color.dialog_left_text), new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    finish();
                }
            });
            locationDialog.setRightButton(StringResourceIds.CONFIRM, getResources().getColor(R.color.dialog_right_text), new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }
            });
        }

        if (!locationDialog.isShowing()) {
            locationDialog.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        // Only the first grant result is checked, and empty results are ignored. For 101, a grant
        // opens the image picker with request code 655, which onActivityResult waits for; a denial
        // shows the storage hint.
        if (requestCode == 101 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, 655);
            } else {
                showNetworkHelpDialog();
            }
        } else if (requestCode == 103 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                restartScan();
            } else {
                showLocationHelpDialog();
            }
        }
    }

    private void showNetworkHelpDialog()
    {
        // Shows the storage permission hint. Like the other help dialogs it is built once and
        // shown again only when hidden.
        if (networkHelpDialog == null) {
            networkHelpDialog = new MessageDialog(this);
            networkHelpDialog.show();

            networkHelpDialog.messageView.setText(StringResourceIds.STORAGE_PERMISSION_HINT);
            networkHelpDialog.leftButton.setText(StringResourceIds.CANCEL);
            networkHelpDialog.rightButton.setText(StringResourceIds.GO_TO_SETTINGS);

            networkHelpDialog.setListener(new MessageDialog.DialogListener()
            {
                @Override
                public void confirm(View view)
                {
                    PermissionUtils.openLocationSettings(CodeScanV2Activity.this);
                }

                @Override
                public void cancel(View view)
                {

                }

                @Override
                public void onDismiss2(boolean clicked)
                {

                }
            });
        }

        if (!networkHelpDialog.isShowing()) {
            networkHelpDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only a successful pick with request code 655 is handled; the picked image's URI goes to
        // decodeAlbumUri.
        if (requestCode == 655 && resultCode == RESULT_OK) {
            decodeAlbumUri(data.getData());
        }
    }

    protected void openAlbum()
    {
        // Ignored after a token add succeeded. With storage permission the picker starts at once;
        // otherwise permission is requested and the picker opens from onRequestPermissionsResult.
        // If the launch throws, for example when no app handles the intent, the screen stays as it
        // is.
        if (!deviceFound) {
            if (PermissionUtils.hasStoragePermission(this)) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                try {
                    startActivityForResult(intent, 655);
                } catch (Exception e) {
                }
            } else {
                PermissionUtils.requestStoragePermission(this);
            }
        }
    }

    private void updateAlbumIcon(MotionEvent event, ImageView mAlbumIv)
    {
        // The pressed icon shows from ACTION_DOWN until the touch ends, is cancelled or moves
        // outside.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mAlbumIv.setImageResource(R.mipmap.ic_album_pressed);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                mAlbumIv.setImageResource(R.mipmap.ic_album_normal);
                break;
            default:
                break;
        }
    }

    public void decodeAlbumUri(Uri imageUri)
    {
        String imagePath = null;
        // Above Android 9 the image is read through the content resolver in a background
        // AsyncTask. On older versions a file path is resolved first, document-aware from KitKat
        // on, and decoded on the calling thread. An unresolved path does nothing and shows no
        // loading indicator.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            //用于获得bitmap对象
            new DecodeUriTask().execute(imageUri);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // 4.4及以上版本处理
                imagePath = getPathFromUri(imageUri);
            } else {
                // 4.4以下版本处理
                imagePath = queryImagePath(imageUri, null);
            }
            if (!TextUtils.isEmpty(imagePath)) {
                decodeBitmap(decodeSampledFile(imagePath));
            }
        }
    }

    /**
     * Decodes off the main thread. Any failure gives null, which decodeBitmap ignores.
     * onPostExecute runs on the main thread and posts the scan step to the handler.
     */
    class DecodeUriTask extends android.os.AsyncTask<Uri, Void, Bitmap>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(Uri... imageUris)
        {
            Uri imageUri = imageUris[0];
            Bitmap bitmap1 = null;
            try {
                bitmap1 = decodeUriBitmap(imageUri);
                Log.i("scanningImage", "bitmap1" + bitmap1);
            } catch (Exception e) {
            }
            return bitmap1;

        }

        @Override
        protected void onPostExecute(final Bitmap bitmap)
        {

            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    decodeBitmap(bitmap);
                }
            });
        }
    }

    private String getPathFromUri(Uri imageUri)
    {
        String imagePath = null;
        // For media documents, a docId like image:42 gives id 42 and a query of external images
        // for _ID=42. For download documents, the docId is parsed as a number and appended to the
        // public downloads URI; a non-numeric id is logged and leaves the path null.
        if (DocumentsContract.isDocumentUri(CodeScanV2Activity.this, imageUri)) {
            String docId = DocumentsContract.getDocumentId(imageUri);
            if ("com.android.providers.media.documents".equals(imageUri.getAuthority())) {
                String id = docId.split(":")[1];
                String selection = MediaStore.Images.Media._ID + "=" + id;
                imagePath = queryImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
            } else if ("com.android.providers.downloads.documents".equals(imageUri.getAuthority())) {
                try {
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                    imagePath = queryImagePath(contentUri, null);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        } else if ("content".equalsIgnoreCase(imageUri.getScheme())) {
            // 如果是content类型的Uri 用普通方式处理
            imagePath = queryImagePath(imageUri, null);
        } else if ("file".equalsIgnoreCase(imageUri.getScheme())) {
            // 如果是file类型的Uri直接获取图片路径即可
            imagePath = imageUri.getPath();
        }
        return imagePath;
    }

    private String queryImagePath(Uri imageUri, String selection)
    {
        String path = null;
        // 通过Uri和selection来获取真实的图片路径
        Cursor cursor = getContentResolver().query(imageUri, null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (columnIndex != -1) {
                    path = cursor.getString(columnIndex);
                }
            }
            cursor.close();
        }
        return path;
    }

    private Bitmap decodeSampledFile(String path)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Two passes. The first reads only the bounds; the second decodes with a sample size from
        // the larger side: over 2800 px gives 4, over 1300 px gives 2, otherwise 1. For example,
        // 3000x2000 decodes to 750x500 and 1920x1080 to 960x540.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth > 2800 || options.outHeight > 2800) {
            options.inSampleSize = 4;
        } else if (options.outWidth > 1300 || options.outHeight > 1300) {
            options.inSampleSize = 2;
        } else {
            options.inSampleSize = 1;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private void decodeBitmap(Bitmap bitmap)
    {
        Log.i("scanningImage", "bitmap-->" + bitmap);
        // A null bitmap is ignored, so failed gallery reads just leave the screen as it is.
        if (bitmap == null) {
            return;
        }

        showLoading();

        // The thread is kept in imageDecodeThread so cancelPendingTasks can interrupt it. Its
        // result is handled on the UI thread with fromSelf false, so the token paths skip
        // restartScan.
        imageDecodeThread = new ImageDecodeThread();
        imageDecodeThread.setBitmap(bitmap);
        imageDecodeThread.setCallback(new ImageDecodeThread.DecodeCallback()
        {
            @Override
            public void onDecoded(final Result result)
            {
                dismissLoading();
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        handleScanResult(result, false);
                    }
                });

            }
        });
        imageDecodeThread.start();
    }


    public Bitmap decodeUriBitmap(Uri imageUri) throws IOException
    {
        Bitmap bitmap = null;


        // Uses the same two-pass sampling as decodeSampledFile and reads the same descriptor
        // twice. IO errors from opening propagate to DecodeUriTask, which turns them into null.
        ParcelFileDescriptor parcelFileDescriptor =
                getContentResolver().openFileDescriptor(imageUri, "r");
        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
        //用于获取图片尺寸
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);

        if (options.outWidth > 2800 || options.outHeight > 2800) {
            options.inSampleSize = 4;
        } else if (options.outWidth > 1300 || options.outHeight > 1300) {
            options.inSampleSize = 2;
        } else {
            options.inSampleSize = 1;
        }
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
        parcelFileDescriptor.close();
        Log.i("scanningImage", "getBitmapFromUri" + bitmap);
        return bitmap;
    }

    /**
     * Holds the activity and the scanned code for the static-info request. It clears the
     * activity's requestId and posts the result to the activity's handler, so
     * ShowStaticResultRunnable runs on the main thread.
     */
    static class DeviceStaticCallback extends ResultCallback<Integer, DeviceStaticInfo>
    {
        final CodeScanV2Activity activity;
        final String code;

        DeviceStaticCallback(CodeScanV2Activity activity, String code)
        {
            this.activity = activity;
            this.code = code;
        }

        @Override
        public void onResultBack(Integer integer, final DeviceStaticInfo deviceStatic,
                                 IOException e)
        {
            activity.requestId = 0;
            activity.handler.post(new ShowStaticResultRunnable(this, integer,
                    deviceStatic));
        }
    }

    /**
     * Turns a static-info answer into the next step. The loading indicator is always hidden first.
     */
    static class ShowStaticResultRunnable implements Runnable
    {
        final DeviceStaticCallback callback;
        final Integer resultCode;
        final DeviceStaticInfo staticInfo;

        ShowStaticResultRunnable(DeviceStaticCallback callback, Integer resultCode, DeviceStaticInfo staticInfo)
        {
            this.callback = callback;
            this.resultCode = resultCode;
            this.staticInfo = staticInfo;
        }

        @Override
        public void run()
        {
            callback.activity.dismissLoading();
            // Result 1 with info: a single-channel device opens the confirm screen with its serial
            // number, and any other device opens the ID screen with the scanned code. The scan
            // screen stays open in both cases.
            if (resultCode == 1) {
                if (staticInfo != null) {
                    if (staticInfo.getChannel_count() == 1) {
                        String sn = staticInfo.getSn();
                        callback.activity.openAddDevice(false, sn, false);
                    } else {
                        callback.activity.openAddDevice(true, callback.code, false);
                    }
                } else {
                    callback.activity.restartScan();
                    callback.activity.showToastMessage(callback.activity.getResString(StringResourceIds.ADD_DEVICE_FAILED));
                }
            } else {
                // Any result other than 1, like a missing info, restarts scanning and shows the
                // failure toast. The server's description is added in parentheses when info
                // exists.
                callback.activity.restartScan();
                if (staticInfo != null) {
                    callback.activity.showToastMessage(callback.activity.getResString(StringResourceIds.ADD_DEVICE_FAILED) + "(" + staticInfo.getError_description() + ")");
                } else {
                    callback.activity.showToastMessage(callback.activity.getResString(StringResourceIds.ADD_DEVICE_FAILED));
                }
            }
        }
    }
}
