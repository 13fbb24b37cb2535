/*
 * Runs one step of a device-setup flow: the screen that has the user power on the device before
 * pairing. onCreate reads the share token, APN info and setup info, lays out texts and images
 * chosen by the device's abilities, and for device type 68 listens for Bluetooth turning on.
 * onClickNext is the central dispatcher: share mode binds the shared device through the server,
 * special remote devices skip ahead, and other devices need the confirm checkbox and, for type 68,
 * enabled location and Bluetooth before the next screen starts. The fields stopped,
 * waitingBluetooth, handler and timeoutRunnable tie the lifecycle callbacks, dialogs and the
 * delayed hint text together.
 */
package com.dalvafen.device.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.base.BaseActivity;
import com.dalvafen.device.dev.DeviceSetupType;
import com.dalvafen.device.dialog.NearbyEquipmentPermissionDialog;
import com.dalvafen.device.dialog.X35OpenBluetoothDialog;
import com.dalvafen.device.addlog.AddDeviceBaseV2Log;
import com.dalvafen.device.addlog.AddDeviceV3Log;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.modulelist.devices.StatsRecorder;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.utils.LocaleUtils;
import com.bravora.commonutils.utils.LocationUtils;
import com.bravora.commonutils.utils.ViewAnimUtils;
import com.bravora.modulesrc.StringResourceIds;

import app.cloud.ApiManager;

import java.io.IOException;

/**
 * resumeTime, backToMainWithResult, showToast, showToastMessage, showLoading, dismissLoading,
 * getSourceString and setODMColor are inherited, not declared in this class.
 */
public class X35DevPowerOnActivity extends BaseActivity {

    @BindView(R2.id.liveplay_mConsumerTv)
    TextView mConsumerTv;
    @BindView(R2.id.tvContent)
    TextView mContentTv;
    @BindView(R2.id.ivDevice)
    ImageView mDeviceIv;
    @BindView(R2.id.ivQuestion)
    ImageView mQuestionIv;
    @BindView(R2.id.liveplay_mIdTv)
    TextView mIdTv;
    @BindView(R2.id.llSelect)
    LinearLayout mSelectLl;
    @BindView(R2.id.ivSelect)
    ImageView mSelectIv;
    @BindView(R2.id.tvSelect)
    TextView mSelectTv;
    @BindView(R2.id.tvNext)
    TextView mNextTv;
    /**
     * Hint text that showFlashLightText reveals once the 10-second timer fires; Next and the
     * question icon hide it again.
     */
    @BindView(R2.id.twinkle_tv)
    TextView mFlashLightTv;

    /**
     * A non-empty value puts the screen in share mode: no checkbox, no question icon, and Next
     * binds the shared device instead of moving on.
     */
    private String shareToken;
    /**
     * Id returned by bindShare; while non-zero, queryDevice returns at once, so repeated taps send
     * only one request. handleResult sets it back to 0.
     */
    protected long pendingRequest;
    private MessageDialog exitDialog;
    private MessageDialog loadingDialog;
    private MessageDialog questionDialog;
    private X35OpenBluetoothDialog bluetoothDialog;
    private NearbyEquipmentPermissionDialog permissionDialog;

    /**
     * True between onStop and onResume; the Bluetooth receiver ignores broadcasts during that time
     * and onResume resumes the flow instead.
     */
    private boolean stopped;
    /**
     * Created in initData on the main thread and nulled in onDestroy, so every delayed post checks
     * it for null first.
     */
    private Handler handler;
    private Runnable timeoutRunnable;
    private BroadcastReceiver bluetoothReceiver;

    private DeviceSetupInfo setupInfo;
    /**
     * Set when Next was blocked by disabled location or Bluetooth. onResume or the STATE_ON
     * receiver then replays onClickNext, and cancelling a dialog or refusing the enable request
     * clears it.
     */
    private boolean waitingBluetooth;
    /**
     * Type 68 only: starts as the negation of isBleExtraCode. While true, the first confirmed Next
     * switches the page to normal mode instead of advancing.
     */
    private boolean bleMode;
    private String apnInfo;

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.device_transparent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run before updateView, because updateView branches on shareToken, apnInfo
        // and setupInfo. The views are bound inside updateView, ahead of the 10-second hint
        // callback that initData posts.
        setContentView(R.layout.activity_x35_dev_power_on);
        initData();
        updateView();
        registerBluetoothReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != loadingDialog) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
        if (null != exitDialog) {
            if (exitDialog.isShowing()) {
                exitDialog.dismiss();
            }
            exitDialog = null;
        }
        if (null != questionDialog) {
            if (questionDialog.isShowing()) {
                questionDialog.dismiss();
            }
            questionDialog = null;
        }
        if (null != handler) {
            // Removing all callbacks drops the pending hint and the delayed add-device broadcast,
            // so neither touches a destroyed activity. With handler null, a late bindShare result
            // is no longer posted either.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        timeoutRunnable = null;

        if (null != bluetoothDialog) {
            if (bluetoothDialog.isShowing()) {
                bluetoothDialog.dismiss();
            }
            bluetoothDialog = null;
        }

        if (null != permissionDialog) {
            if (permissionDialog.isShowing()) {
                permissionDialog.dismiss();
            }
            permissionDialog = null;
        }

        // The receiver exists only for type 68 outside share mode, so it is null and skipped in
        // every other case.
        if (null != bluetoothReceiver) {
            unregisterReceiver(bluetoothReceiver);
            bluetoothReceiver = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the request code passed with ACTION_REQUEST_ENABLE in showBluetoothDialog. A
        // refusal clears waitingBluetooth so onResume does not retry; on RESULT_OK the flag stays
        // set and Next is replayed.
        if (requestCode == 0x1235) {
            if (null != bluetoothDialog && bluetoothDialog.isShowing()) {
                bluetoothDialog.dismiss();
            }
            if (resultCode != Activity.RESULT_OK) {
                waitingBluetooth = false;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        stopped = false;
        // Clearing the flag before the replay stops a loop; if the check still fails,
        // checkBluetoothEnabled sets the flag again and shows the matching dialog.
        if (waitingBluetooth) {
            waitingBluetooth = false;
            onClickNext(mNextTv);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
    }

    @Override
    public void onBackPressed() {
        // Share mode finishes at once, with no exit confirmation.
        if (!TextUtils.isEmpty(shareToken)) {
            finish();
            return;
        }
        // The exit dialog is built once and reused; later presses only show it again if it is
        // hidden.
        if (null == exitDialog) {
            exitDialog = new MessageDialog(this);
            exitDialog.show();
            exitDialog.setCancelable(false);
            exitDialog.setCanceledOnTouchOutside(false);
            exitDialog.messageView.setText(StringResourceIds.exit_setup_message);
            exitDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void confirm(View v) {
                    // Logs whole seconds spent on the page, using integer division: 90,500 ms
                    // since resumeTime logs 90.
                    StatsRecorder.getInstance().logEnd(
                            "2003/1/1",
                            (System.currentTimeMillis() - resumeTime) / 1000);
                    backToMainWithResult(1, false, 0);
                }

                @Override
                public void cancel(View v) {
                }

                @Override
                public void onDismiss2(boolean clicked) {

                }
            });
            exitDialog.setMessageMargins(30, 25, 30, 25);
        }
        if (!exitDialog.isShowing()) {
            exitDialog.show();
        }
    }

    @OnClick(R2.id.ivCancel)
    protected void onClickCancel(View view) {
        onBackPressed();
    }

    @OnClick(R2.id.tvNext)
    protected void onClickNext(View view) {
        // Order of checks: share mode, then special remote device, then checkbox, then the type 68
        // mode switch, then the Bluetooth gate, and only then the next screen.
        if (!TextUtils.isEmpty(shareToken)) {
            StatsRecorder.getInstance().addLog("2014/1/1");
            queryDevice();
            return;
        }
        //特殊的远程设备,直接进入下一页面即可,只要跳过这个电源页即可
        if (isSpecialRemoteDevice()) {
            IRouter router = Router.build("com.dalvafen.device.activity.X35SelectConnectActivity");
            router.with("INTENT_SETUP_INFO", setupInfo);
            router.go(this);
            return;
        }
        // An unticked checkbox plays the select animation to draw attention and goes no further.
        if (!mSelectLl.isSelected()) {
            startSelectAnimation();
            return;
        }
        // Any Next that gets past the checkbox cancels the pending hint timer; the BLE branch
        // below restarts it.
        if (null != handler && null != timeoutRunnable) {
            handler.removeCallbacks(timeoutRunnable);
        }

        // Switches the type 68 page from BLE to normal mode. onClickSelect unticks the box, which
        // was ticked to get here, so the user must confirm again. The 10-second hint restarts, and
        // questionDialog is dropped so it is rebuilt with the normal-mode steps.
        if (bleMode) {
            mFlashLightTv.setVisibility(View.GONE);
            bleMode = false;
            updateDeviceImage(false);
            onClickSelect(mSelectLl);
            if (null != handler) {
                if (null == timeoutRunnable) {
                    timeoutRunnable = () -> showFlashLightText();
                }
                handler.postDelayed(timeoutRunnable, 10000);
            }
            questionDialog = null;
            return;
        }

        if (!checkBluetoothEnabled()) {
            return;
        }

        // buildNextIntent picks the next screen. resolveActivity keeps startActivity from running
        // when nothing handles the intent.
        Intent intent = buildNextIntent();
        if (intent != null && intent.resolveActivity(getPackageManager()) != null) {
            StatsRecorder.getInstance().logEnd(
                    "2003/1/1",
                    (System.currentTimeMillis() - resumeTime) / 1000);
            startActivity(intent);
        }
    }

    /**
     * Only device type 68 is gated; every other device returns true. Location is checked first:
     * when it is off, the Bluetooth dialog is closed and the location dialog shown; when it is on
     * but the adapter is missing or off, the opposite happens. Success also sets useBluePair on
     * setupInfo before it travels to the next screen.
     */
    private boolean checkBluetoothEnabled() {
        if (setupInfo != null && setupInfo.getCodeExtra() != null
                && setupInfo.getCodeExtra().getDeviceType() == 68) {
            if (LocationUtils.isLocationEnabled(this)) {
                BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
                if (manager != null && manager.getAdapter() != null && manager.getAdapter().isEnabled()) {
                    setupInfo.setUseBluePair(true);
                    return true;
                } else {
                    waitingBluetooth = true;
                    if (null != permissionDialog && permissionDialog.isShowing()) {
                        permissionDialog.dismiss();
                    }
                    showBluetoothDialog();
                }
            } else {
                waitingBluetooth = true;
                if (null != bluetoothDialog && bluetoothDialog.isShowing()) {
                    bluetoothDialog.dismiss();
                }
                showPermissionDialog();
            }
            return false;
        }
        return true;
    }

    @OnClick(R2.id.ivQuestion)
    protected void onClickQuestion(View view) {
        // Opening help cancels the hint timer and hides the hint text, just as Next does.
        StatsRecorder.getInstance().addLog("2003/1/2");
        if (null != handler && null != timeoutRunnable) {
            handler.removeCallbacks(timeoutRunnable);
        }
        mFlashLightTv.setVisibility(View.GONE);
        // Type 68 always gets the in-page dialog; other devices with 4G ability open the cloud SIM
        // help screen, and the rest get the dialog.
        if (setupInfo.getCodeExtra() != null && setupInfo.getCodeExtra().getDeviceType() == 68) {
            showQuestionDialog();
        } else {
            if (setupInfo.getCodeExtra() != null && setupInfo.getCodeExtra().hasAbility4G()) {
                IRouter router = Router.build("com.dalvafen.device.activity.CloudSimQuestionActivity");
                router.with("INTENT_SETUP_INFO", setupInfo);
                router.with("extra", Boolean.TRUE);
                router.go(this);
            } else {
                showQuestionDialog();
            }
        }
    }

    @OnClick(R2.id.llSelect)
    protected void onClickSelect(View view) {
        // mSelectIv is disabled while the select animation plays, so taps during it are ignored.
        // The ticked state lives on the llSelect view itself, and onClickNext reads it from there.
        if (mSelectIv.isEnabled()) {
            view.setSelected(!view.isSelected());
            mSelectIv.setImageResource(view.isSelected() ?
                    R.mipmap.device_ic_select : R.mipmap.device_ic_not_select);
        }
    }

    private void initData() {
        Intent intent = getIntent();
        shareToken = intent.getStringExtra("bundle_share_device_token");
        intent.getStringExtra("bundle_share_device_token2");
        setupInfo = (DeviceSetupInfo) intent.getSerializableExtra("INTENT_SETUP_INFO");
        apnInfo = intent.getStringExtra("apn_info");
        handler = new Handler();
        // The hint timer starts only outside share and APN mode, and only when the device has no
        // code extra, is type 68, or lacks Bluetooth-match ability.
        if (TextUtils.isEmpty(shareToken) && TextUtils.isEmpty(apnInfo)) {
            if (setupInfo.getCodeExtra() == null || setupInfo.getCodeExtra().getDeviceType() == 68
                    || !setupInfo.getCodeExtra().hasAbilityBlueToothMatch()) {
                timeoutRunnable = () -> showFlashLightText();
                handler.postDelayed(timeoutRunnable, 10000);
            }
        }
    }

    private void registerBluetoothReceiver() {
        if (TextUtils.isEmpty(shareToken) && setupInfo != null && setupInfo.getCodeExtra() != null) {
            // Registered only for type 68, the one type checkBluetoothEnabled gates, so Bluetooth
            // turning on can resume the flow without another tap.
            if (setupInfo.getCodeExtra().getDeviceType() == 68) {
                // Fires on STATE_ON only, so the flow continues once Bluetooth has finished
                // starting. A missing EXTRA_STATE reads as 0 and does not match.
                bluetoothReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // Broadcasts that arrive while the activity is stopped are dropped;
                        // onResume replays Next from waitingBluetooth instead.
                        if (stopped) {
                            return;
                        }
                        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                        if (state == BluetoothAdapter.STATE_ON) {
                            if (null != bluetoothDialog && bluetoothDialog.isShowing()) {
                                bluetoothDialog.dismiss();
                            }
                            waitingBluetooth = false;
                            onClickNext(mNextTv);
                        }
                    }
                };
                IntentFilter intentFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
                // Registered on the activity context and unregistered in onDestroy.
                registerReceiver(bluetoothReceiver, intentFilter);
            }
        }
    }

    private void updateView() {
        // Binding has to come first, because every branch below writes to the bound views.
        ButterKnife.bind(this);
        setODMColor(null);
        // Share mode sets its own texts and returns early, so the loading dialog check at the end
        // is not reached.
        if (!TextUtils.isEmpty(shareToken)) {
            mNextTv.setText(StringResourceIds.share_next_button);
            mConsumerTv.setText(StringResourceIds.share_power_title);
            mContentTv.setText(StringResourceIds.share_power_content);
            mDeviceIv.setImageResource(R.mipmap.x35_dps_ic_share);
            mSelectLl.setVisibility(View.GONE);
            mQuestionIv.setVisibility(View.GONE);
            mIdTv.setText("");
            return;
        } else {
            if (setupInfo == null) {
                return;
            }
            if (!TextUtils.isEmpty(setupInfo.getEseeId())) {
                mIdTv.setText(String.format("ID: %1$s", setupInfo.getEseeId()));
            } else {
                mIdTv.setText("");
            }
            // Pre-connected, 4G-only and APN-QR devices share one layout; whether apnInfo is
            // present picks the APN texts or the pre-connected texts.
            if (setupInfo.getConnectHelper().isPreConnected() || isOnly4GAbility()
                    || (setupInfo.getCodeExtra() != null && setupInfo.getCodeExtra().hasAbilityAPNQRPairMatch())) {
                if (!TextUtils.isEmpty(apnInfo)) {
                    mConsumerTv.setText(StringResourceIds.apn_power_title);
                    mDeviceIv.setImageResource(R.mipmap.x35_dps_ic_wifi);
                    mContentTv.setText(StringResourceIds.apn_power_content);
                    mQuestionIv.setVisibility(View.GONE);
                } else {
                    mConsumerTv.setText(StringResourceIds.pre_connected_power_title);
                    mDeviceIv.setImageResource(R.mipmap.x35_dps_ic_camera);
                    mContentTv.setText(StringResourceIds.pre_connected_power_content);
                }
                mSelectTv.setText(StringResourceIds.pre_connected_select_text);
            } else {
                if (isSpecialRemoteDevice()) {//适用于远程指令的特殊设备
                    mQuestionIv.setVisibility(View.GONE);
                    mSelectLl.setVisibility(View.GONE);
                    mDeviceIv.setImageResource(R.mipmap.x35_dps_ic_bluetooth);
                    mConsumerTv.setText(StringResourceIds.power_on_title);
                    mContentTv.setText(StringResourceIds.remote_power_content);
                } else if (setupInfo.getCodeExtra() != null && setupInfo.getCodeExtra().getDeviceType() == 68) {
                    // The assignment inside the call sets bleMode and the images together: a
                    // non-BLE extra code starts in BLE mode. The hint text ends with a full-width
                    // question mark in Chinese locales and " ?" elsewhere.
                    updateDeviceImage(bleMode = !setupInfo.getCodeExtra().isBleExtraCode());
                    mSelectTv.setText(StringResourceIds.type68_select_text);
                    mFlashLightTv.setText(String.format("%1$s%2$s", getSourceString(StringResourceIds.type68_question_title), LocaleUtils.isChineseLocale(this) ? "？" : " ?"));
                } else {
                    // The priority layout needs a non-zero priority mode plus no code extra, no
                    // STA Wi-Fi ability or QR pairing ability. Bluetooth-match devices then have
                    // the title, content and select text replaced by the Bluetooth ones.
                    if (setupInfo.havePriorityMode() != 0 && (setupInfo.getCodeExtra() == null
                            || !setupInfo.getCodeExtra().hasAbilityStaWifi() || setupInfo.getCodeExtra().hasAbilityQrPairing())) {
                        mDeviceIv.setImageResource(R.mipmap.x35_dps_ic_wifi);
                        mContentTv.setText(StringResourceIds.priority_power_content);
                        if (setupInfo.getCodeExtra() != null && setupInfo.getCodeExtra().hasAbilityBlueToothMatch()) {
                            mConsumerTv.setText(StringResourceIds.bluetooth_power_title);
                            mDeviceIv.setImageResource(R.mipmap.x35_dps_ic_wifi);
                            mContentTv.setText(StringResourceIds.bluetooth_power_content);
                            mSelectTv.setText(StringResourceIds.bluetooth_select_text);
                            mQuestionIv.setVisibility(View.GONE);
                        }
                    } else {
                        if (setupInfo.getCodeExtra() != null && setupInfo.getCodeExtra().hasAbilityBlueToothMatch()) {
                            mConsumerTv.setText(StringResourceIds.bluetooth_power_title);
                            mDeviceIv.setImageResource(R.mipmap.x35_dps_ic_wifi);
                            mContentTv.setText(StringResourceIds.bluetooth_power_content);
                            mSelectTv.setText(StringResourceIds.bluetooth_select_text);
                            mQuestionIv.setVisibility(View.GONE);
                        } else {
                            mConsumerTv.setText(StringResourceIds.power_on_title);
                            mDeviceIv.setImageResource(R.mipmap.x35_dps_ic_wifi);
                            mContentTv.setText(StringResourceIds.power_on_content);
                        }
                    }
                }
            }
        }
        // Evaluated after the view is filled, so the loading dialog appears over the finished
        // layout.
        if (needsLoadingDialog()) {
            showLoadingDialog();
        }
    }

    private boolean isSpecialRemoteDevice() {
        // All five conditions must hold, including device type 55 with Bluetooth-match ability;
        // the result decides both the layout and whether Next skips straight to
        // X35SelectConnectActivity.
        return setupInfo != null
                && setupInfo.isSpecialRemoteProtocolDevice()
                && setupInfo.getCodeExtra() != null
                && setupInfo.getCodeExtra().getDeviceType() == 55
                && setupInfo.getCodeExtra().hasAbilityBlueToothMatch();
    }

    private void startSelectAnimation() {
        // Disables mSelectIv and shows the loading icon while the animation runs, then restores
        // the unticked icon and text colour and enables it again, which lets onClickSelect work.
        ViewAnimUtils.playSelectAnim(mSelectLl, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mSelectIv.setImageResource(R.mipmap.device_ic_not_select);
                mSelectTv.setTextColor(getResources().getColor(R.color.device_color_140E68));
                mSelectIv.setEnabled(true);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                mSelectIv.setImageResource(R.mipmap.x35_dps_ic_select_load);
                mSelectTv.setTextColor(getResources().getColor(R.color.device_color_CEC5FF));
                mSelectIv.setEnabled(false);
            }
        });
    }

    /**
     * APN info goes to the QR pair code screen. Pre-connected, third-party-bound or 4G-only
     * devices get setup type ID and the 4G connect screen, and all others go to Wi-Fi
     * configuration. setupInfo is changed before it is attached, so the next screen sees the new
     * type.
     */
    private Intent buildNextIntent() {
        Intent intent;
        if (!TextUtils.isEmpty(apnInfo)) {
            intent = new Intent(this, X35QrPairCodeActivity.class);
            intent.putExtra("apn_info", apnInfo);
        } else {
            if (setupInfo.getConnectHelper().isPreConnected() || isThirdPartyBound() || isOnly4GAbility()) {
                setupInfo.setType(DeviceSetupType.ID);
                intent = new Intent(this, X35Connect4GDeviceActivity.class);
            } else {
                intent = new Intent(this, X35ConfigWifiActivity.class);
            }
        }
        intent.putExtra("INTENT_SETUP_INFO", setupInfo);
        return intent;
    }

    private boolean isThirdPartyBound() {
        // Bound only when bind equals 1 and a non-empty third-party device id is present.
        return setupInfo != null && setupInfo.getThirdDeviceInfo() != null
                && setupInfo.getThirdDeviceInfo().getBind() == 1
                && !TextUtils.isEmpty(setupInfo.getThirdDeviceInfo().getThirdDeviceId());
    }

    private boolean isOnly4GAbility() {
        if (setupInfo != null && setupInfo.getCodeExtra() != null) {
            return setupInfo.getCodeExtra().onlyHas4GAbility();
        }
        return false;
    }

    private void queryDevice() {
        if (pendingRequest != 0) {
            return;
        }
        showLoading();
        // The callback may arrive off the main thread, so handleResult is posted to the
        // main-thread handler while uploadStat runs directly in the callback.
        pendingRequest = ApiManager.peekInstance().getTokenModule().bindShare(UserPreferences.getInstance().getAccessToken(),
                shareToken, 2,
                DeviceInfo.class, new ResultCallback<Integer, DeviceInfo>() {
                    @Override
                    public void onResultBack(final Integer integer,
                                             final DeviceInfo info, final IOException e) {
                        if (handler != null) {
                            handler.post(() -> handleResult(integer, info));
                        }
                        uploadStat(integer, info);
                    }

                    private void handleResult(Integer integer, DeviceInfo info) {
                        pendingRequest = 0;
                        // Result 1 means success, -1 a network failure, and any other value goes
                        // to handleRequestError with the returned info. Every branch clears
                        // pendingRequest first.
                        if (integer == 1) {
                            dismissLoading();
                            onDeviceFound(info);
                        } else if (integer == -1) {
                            dismissLoading();
                            showToast(StringResourceIds.network_error);
                        } else {
                            dismissLoading();
                            handleRequestError(info);
                        }
                    }
                });
    }

    private void onDeviceFound(DeviceInfo info) {
        if (null != handler) {
            // Waits 500 ms before broadcasting and leaving the page.
            handler.postDelayed(() -> sendAddDeviceBroadcast(), 500);
        }
    }

    private void sendAddDeviceBroadcast() {
        // The local broadcast carries the success string resource id under key_add_device_info for
        // listeners of action_update_list; the page then returns to main with that same id.
        Intent intent = new Intent("action_update_list");
        Bundle bundle = new Bundle();
        intent.putExtra("key_add_device_info", StringResourceIds.add_device_success);
        intent.putExtras(bundle);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        StatsRecorder.getInstance().logEnd("2003/1/1",
                (System.currentTimeMillis() - resumeTime) / 1000);
        backToMainWithResult(1, true, StringResourceIds.add_device_success);
    }

    private void handleRequestError(BaseInfo info) {
        // Null info maps to code 0, which falls to the default branch and shows the generic share
        // error.
        int errorCode = info == null ? 0 : info.getError();
        switch (errorCode) {
            case 3004:
                showToast(StringResourceIds.share_error_3004);
                break;
            case 3520:
            case 3522:
            case 3523:
                showToast(StringResourceIds.share_error_3520);
                break;
            case 3524:
            case 3525:
                showToast(StringResourceIds.share_error_3524);
                break;
            case 3526:
                showToast(StringResourceIds.share_error_3526);
                break;
            default:
                // Unlisted codes prefer the server's error description and fall back to the
                // default message when it is empty.
                if (null != info && !TextUtils.isEmpty(info.getError_description())) {
                    showToastMessage(info.getError_description());
                } else {
                    showToast(StringResourceIds.share_error_default);
                }
                break;
        }
    }

    private boolean needsLoadingDialog() {
        // True when setupInfo is null, or when there is no code extra and the device is not
        // pre-connected. With a code extra, type 68 is always true. Other types are true only when
        // none of these apply: special remote, Bluetooth match with blue pair in use, APN QR
        // ability, pre-connected, 4G-only; and hasLastConfigMode() must also return -1.
        return setupInfo == null
                || (setupInfo.getCodeExtra() != null
                    ? (setupInfo.getCodeExtra().getDeviceType() == 68
                            || (!isSpecialRemoteDevice()
                            && !(setupInfo.getCodeExtra().hasAbilityBlueToothMatch() && setupInfo.isUseBluePair())
                            && !setupInfo.getCodeExtra().hasAbilityAPNQRPairMatch()
                            && !setupInfo.getConnectHelper().isPreConnected()
                            && !isOnly4GAbility()
                            && setupInfo.hasLastConfigMode() == -1))
                    : !setupInfo.getConnectHelper().isPreConnected());
    }

    protected void uploadStat(int result, DeviceInfo info) {
        // Reuses the current add-device log when there is one, otherwise creates a V3 log; add
        // type 5 is set either way.
        AddDeviceBaseV2Log log = AddDeviceBaseV2Log.getCurrent();
        if (null == log) {
            log = new AddDeviceV3Log();
        }
        log.setAddType(5);
        // Device id and result are set only when info is present; the log is uploaded in both
        // cases.
        if (null != info) {
            log.setDeviceId(info.getEseeid());
            //添加设备接口失败
            if (result == -2) {
                log.setResult(0);
                log.msg("code:" + info.getError());
            } else if (result == -1) {
                log.setResult(0);
                log.msg("net work failed!");
            } else {
                log.setResult(1);
            }
        }
        log.upload();
        DensityUtils.uploadFlag = 1;
    }

    private void showQuestionDialog() {
        // Built once and cached. The type68 flag and the BLE or normal message are fixed at build
        // time, which is why onClickNext nulls the dialog after leaving BLE mode.
        if (null == questionDialog) {
            questionDialog = new MessageDialog(this);
            questionDialog.show();
            questionDialog.setCancelable(false);
            questionDialog.setCanceledOnTouchOutside(false);
            questionDialog.titleView.setVisibility(View.VISIBLE);
            questionDialog.titleView.setTypeface(Typeface.DEFAULT_BOLD);
            questionDialog.rightButton.setText(StringResourceIds.question_dialog_button);
            boolean type68 = setupInfo != null && setupInfo.getCodeExtra() != null && setupInfo.getCodeExtra().getDeviceType() == 68;
            if (type68) {
                questionDialog.titleView.setText(StringResourceIds.type68_question_title);
                if (bleMode) {
                    questionDialog.messageView.setText(StringResourceIds.type68_question_message);
                } else {
                    // Joins the two localized steps into a numbered two-line message.
                    String message = String.format("1、%1$s\n2、%2$s", getSourceString(StringResourceIds.type68_question_step_one), getSourceString(StringResourceIds.type68_question_step_two));
                    questionDialog.messageView.setText(message);
                }
                questionDialog.messageView.setGravity(Gravity.START);
                questionDialog.useSingleButton();
                questionDialog.rightButton.setText(StringResourceIds.single_button_text);
            } else {
                questionDialog.titleView.setText(StringResourceIds.question_dialog_title);
                questionDialog.messageView.setText(StringResourceIds.question_dialog_message);
                questionDialog.messageView.setGravity(Gravity.CENTER);
            }
            questionDialog.setTitleTopMargin(28);
            questionDialog.setMessageMargins(25, 12, 25, 24);
            questionDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void confirm(View v) {
                    StatsRecorder.getInstance().logEnd(
                            "2003/1/1",
                            (System.currentTimeMillis() - resumeTime) / 1000);
                    // For non-type-68 devices, confirming skips straight to the next screen chosen
                    // by buildNextIntent; for type 68 confirm only logs the elapsed time.
                    if (!type68) {
                        Intent intent = buildNextIntent();
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            startActivity(intent);
                        }
                    }
                }

                @Override
                public void onDismiss2(boolean clicked) {

                }

                @Override
                public void cancel(View v) {
                }
            });
        }
        if (!questionDialog.isShowing()) {
            questionDialog.show();
        }
    }

    private void showBluetoothDialog() {
        if (bluetoothDialog == null) {
            bluetoothDialog = new X35OpenBluetoothDialog(this);
            bluetoothDialog.show();
            bluetoothDialog.setListener(new X35OpenBluetoothDialog.BluetoothDialogListener() {
                @Override
                public void onConfirm() {
                    // The enable request is sent only when LocationUtils.checkLocation passes; its
                    // result returns to onActivityResult under the same request code.
                    if (LocationUtils.checkLocation(X35DevPowerOnActivity.this)) {
                        Intent enabler = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enabler, 0x1235);
                    }
                }

                @Override
                public void cancel() {
                    // Cancelling gives up the pending resume, so onResume will not replay Next.
                    waitingBluetooth = false;
                    bluetoothDialog.dismiss();
                }
            });
        }
        if (!bluetoothDialog.isShowing()) {
            bluetoothDialog.show();
        }
    }

    private void showPermissionDialog() {
        if (permissionDialog == null) {
            permissionDialog = new NearbyEquipmentPermissionDialog(this);
            permissionDialog.setMessage(getString(StringResourceIds.nearby_permission_message));
            permissionDialog.setListener(new NearbyEquipmentPermissionDialog.PermissionListener() {
                @Override
                public void onConfirm() {
                    // waitingBluetooth stays true here, so returning from location settings
                    // replays Next in onResume.
                    LocationUtils.openLocationSettings(X35DevPowerOnActivity.this);
                    permissionDialog.dismiss();
                }

                @Override
                public void cancel() {
                    waitingBluetooth = false;
                    permissionDialog.dismiss();
                }
            });
        }
        if (!permissionDialog.isShowing()) {
            permissionDialog.show();
        }
    }

    private void showLoadingDialog() {
        if (null == loadingDialog) {
            loadingDialog = new MessageDialog(this);
            loadingDialog.show();
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.useSingleButton();
            loadingDialog.rightButton.setText(StringResourceIds.single_button_text);
            // Type 68 gets the second loading layout and every other device the first.
            int typeIndex = setupInfo != null && setupInfo.getCodeExtra() != null
                    && setupInfo.getCodeExtra().getDeviceType() == 68 ? 1 : 0;
            int resId = typeIndex == 0 ? R.layout.device_laput_client_loading_dialog_1 :
                    R.layout.device_laput_client_loading_dialog_2;
            loadingDialog.setContentLayout(resId);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void updateDeviceImage(boolean ble) {
        // Switches only the title, image and content; the checkbox and bleMode are handled by the
        // caller.
        if (ble) {
            mConsumerTv.setText(StringResourceIds.ble_mode_title);
            mDeviceIv.setImageResource(R.mipmap.x35_dps_ic_ble_mode);
            mContentTv.setText(StringResourceIds.ble_mode_content);
        } else {
            mConsumerTv.setText(StringResourceIds.normal_mode_title);
            mDeviceIv.setImageResource(R.mipmap.x35_dps_ic_normal_mode);
            mContentTv.setText(StringResourceIds.normal_mode_content);
        }
    }

    private void showFlashLightText() {
        // Makes the hint view visible as the animation starts, so the animation plays on a shown
        // view.
        ViewAnimUtils.playShowAnim(700, null, mFlashLightTv, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mFlashLightTv.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }
        });
    }
}
