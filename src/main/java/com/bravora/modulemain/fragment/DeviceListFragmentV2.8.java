package com.bravora.modulemain.fragment;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import app.cloud.ApiManager;
import com.alibaba.fastjson.JSON;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.bradelor.moduleperson.activity.supportcenter.SupportCenterActivity;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.listener.DeviceStateListener;
import com.dalvafen.bussiness.device.config.DeviceSettingsEditor;
import com.dalvafen.bussiness.device.config.RecordQueryCallback;
import com.dalvafen.bussiness.listener.CommandListener;
import com.dalvafen.bussiness.push.ActionListener;
import com.dalvafen.device.addlog.AddDeviceBaseV2Log;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.cloud.GoodsInfo;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.dialog.ButtonDialog;
import com.bravora.commonutils.dialog.ListDialogFragment;
import com.bravora.commonutils.dialog.CommonAlertDialog;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.dialog.ToggleDialog;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.utils.NetworkUtils;
import com.bravora.commonutils.utils.PermissionHelper;
import com.bravora.commonutils.utils.ConfirmUtils;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.utils.ActivityUtils2;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulemain.R;
import com.bravora.modulemain.base.BaseFragment;
import com.bravora.modulemain.decoration.DeviceListDecoration;
import com.bravora.modulemain.dialog.PIRHintDialog;
import com.bravora.modulemain.dialog.SelectChannelDialog;
import com.bravora.modulemain.dialog.ShareDeviceDialog;
import com.bravora.modulemain.helper.ListHelper;
import com.bravora.modulemain.pojo.ViewCommand;
import com.bravora.modulesrc.SrcString;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Device list screen. It handles pull-to-refresh and permission results, and shows the per-device
 * dialogs. Dialog fields are created lazily and reused across calls unless noted.
 */
public class DeviceListFragmentV2 extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, PermissionHelper.PermissionCallback {

    @BindView(8985)
    SwipeRefreshLayout mRefreshLayout;

    private LinearLayoutManager layoutManager;

    private boolean isLoaded = false;
    private boolean isSearchMode;

    private boolean isFengKangMode;

    private DeviceWrapper currentDevice;

    private DeviceListDecoration listDecoration;

    /**
     * Commands held back until the UI can show them. handlePendingCommands replays them in order
     * and then empties the list.
     */
    private final List<ViewCommand> pendingCommands = new ArrayList<>();

    private ShareDeviceDialog shareDeviceDialog;
    private ListDialogFragment listDialog;
    private SelectChannelDialog selectChannelDialog;
    private ButtonDialog alertDialog;
    private ButtonDialog cancelDialog;
    final ListHelper deviceHelper = new ListHelper();
    private CommonAlertDialog hintDialog;
    private MessageDialog infoDialog;
    private CountDownTimer countDownTimer;
    private ToggleDialog changeHomeProgressDialog;
    private PIRHintDialog pirHintDialog;
    private MessageDialog fourthDialog;
    private MessageDialog cloudConfirmDialog;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment. Posted
     * work therefore runs on that thread.
     */
    final Handler handler = new Handler();

    /**
     * Receiver is created once per fragment, so registering and unregistering always use the same
     * instance.
     */
    private final BroadcastReceiver deviceReceiver = new DeviceActionReceiver();


    /**
     * The dialog is only set up while it is not already showing, so a second call during display
     * keeps the first call's wrapper and channel. Rebind opens the rebind screen. Cancel switches
     * the display type to 1 and opens live view for the given channel with from=6.
     */
    final void showRebindDialog(final DeviceWrapper wrapper, final int channel) {
        if (cancelDialog == null) {
            cancelDialog = new ButtonDialog(context);
        }
        if (!cancelDialog.isShowing()) {
            cancelDialog.show();
            cancelDialog.rightButton.setTextColor(getResources().getColor(R.color.dialog_confirm_text));
            cancelDialog.leftButton.setText(SrcString.dialog_cancel);
            cancelDialog.leftButton.setTextColor(getResources().getColor(R.color.dialog_cancel_text));
            cancelDialog.leftButton.setVisibility(View.VISIBLE);
            cancelDialog.setCanceledOnTouchOutside(false);
            cancelDialog.messageView.setText(SrcString.cloud_rebind_message);
            cancelDialog.rightButton.setText(getString(SrcString.cloud_rebind_confirm));
            cancelDialog.rightButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    cancelDialog.dismiss();
                    IRouter builder = Router.build("com.bradelor.moduleperson.activity.cloud.CloudRebindActivityV2");
                    builder.with("uid_key", wrapper.getInfo().getEseeid());
                    builder.go(context);
                }
            });
            cancelDialog.leftButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    cancelDialog.dismiss();
                    wrapper.getDisplay().getParamsManager().setDisplayType(1);
                    IRouter builder = Router.build("com.bravora.modulemain.mvpdisplay.activity.CommonDisplayActivityV3");
                    builder.with("uid_key", wrapper.getInfo().getEseeid());
                    builder.with("channel", channel);
                    builder.with("from", 6);
                    builder.go(context);
                }
            });
        }
    }

    /**
     * Does nothing when the fragment has no manager or the list dialog is not shown under its tag.
     * The checked state is read from currentDevice, which must be set whenever that dialog is
     * open.
     */
    private void updateListDialogMapping(String uid, boolean isMapping) {
        if (getFragmentManager() == null) {
            return;
        }
        Fragment dialogFragment = getFragmentManager().findFragmentByTag("ListDialogFragment");
        if (dialogFragment == null) {
            return;
        }

        // Only the device the dialog was opened for is updated. Mapping changes for other uids are
        // ignored.
        if (currentDevice.getUID().equals(uid)) {
            listDialog.setItemChecked(getString(SrcString.device_mapping), currentDevice.isMapped());
        }
    }

    /**
     * Only the access token, device id, scene and the device's temp flag vary between calls. All
     * other arguments are fixed.
     */
    private void queryDeviceInfo(@NonNull DeviceWrapper device, String scene, ResultCallback<Integer, BaseInfo> callback) {
        UserPreferences prefs = UserPreferences.getInstance();
        ApiManager.peekInstance().getFileApi().updateDeviceInfo(prefs.getAccessToken(), device.getInfo().getDevice_id(), null, null, scene, null, -1, 0, null, device.getInfo().isTemp(), BaseInfo.class, callback);
    }

    /**
     * CLEAR_TOP brings an existing MainActivity forward and finishes the activities above it,
     * instead of stacking a new one.
     */
    private void restartMainActivity() {
        showStatusMessage(R.mipmap.ic_status_tip, SrcString.main_restart_tip);

        IRouter builder = Router.build("com.bravora.modulemain.activity.MainActivity");
        builder.with("from", 2);
        builder.with("action", 0);
        builder.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        builder.go(getActivity());

    }

    /**
     * Replays queued commands. Type 8 becomes cloud dialog type 7. Type 11 becomes type 6 when
     * result is 1 and type 7 otherwise, always on channel 0. Unlisted types are dropped by the
     * final clear.
     */
    private void handlePendingCommands() {
        deviceHelper.setNvrRefresh(true);
        // Nothing called inside this loop may add to pendingCommands, or the ArrayList iterator
        // throws ConcurrentModificationException.
        for (ViewCommand command : pendingCommands) {
            int type = command.type;
            if (type == 5) {
                Object[] extras = command.extras;
                // Type 5 extras must be String, String, Boolean in that order, or the casts throw.
                showResultDialog((String) extras[0], (String) extras[1], (Boolean) extras[2]);
            } else if (type == 6) {
                GoodsInfo info = (GoodsInfo) command.extras[0];
                showGoodsDialog(command.wrapper, info);
            } else if (type == 9 || type == 10) {
                showCloudDialog(command.wrapper, command.channel, type);
            } else if (type == 20 || type == 21) {
                boolean isCloud = type == 21;
                showDeviceDialog(command, isCloud);
            } else if (type == 26) {
                showDeviceInfoDialog(command.wrapper);
            } else if (type == 8) {
                showCloudDialog(command.wrapper, command.channel, 7);
            } else if (type == 11) {
                DeviceWrapper wrapper = command.wrapper;
                if (command.result != 1) {
                    type = 7;
                } else {
                    type = 6;
                }
                showCloudDialog(wrapper, 0, type);
            } else if (type == 7) {
                refreshDevice(command.wrapper);
            }
        }
        pendingCommands.clear();
    }

    /**
     * Offline with a listener, the result is -1 after a 1 s delay and no command is sent. Offline
     * without a listener, the mapping attempt still goes ahead.
     */
    private void setDeviceMapping(boolean isMapping, final CommandListener listener) {
        if (listener != null && !NetworkUtils.isNetworkAvailable(context)) {
            // The uid is captured now, so the delayed result names this device even if
            // currentDevice changes meanwhile.
            final String uid = currentDevice.getUID();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onCommandResult(uid, -1, 0);
                    }
                }
            }, 1000);
            return;
        }

        ActionListener listener1 = (resultCode) -> notifyCommandFailed(listener, resultCode);

        if (isMapping) {
            currentDevice.mapping(listener1);
        } else {
            // Turning mapping off warns about lost alarm pushes unless the user ticked "don't
            // remind".
            if (!HabitPrefs.isNotRemindAlarmDisable()) {
                showOfflineDialog();
            }
            currentDevice.unMapping(listener1);
        }
    }

    private void connectDevice(final DeviceWrapper wrapper, int times) {
        DeviceCommandCallback callback = new DeviceCommandCallback(this, wrapper, times);
        deviceHelper.connect(wrapper, times, callback);
    }

    /**
     * Turns the spinner on only when it is not already running. The connection result comes back
     * through onListResult.
     */
    private void refreshDevice(DeviceWrapper device) {
        if (!mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(true);
        }
        deviceHelper.connectDeviceWith(device, (host, type, code, result) -> onListResult(host, type, code, result));
    }

    /**
     * Only a password error blocks connecting. The checks run in order: shared device first, then
     * monopoly flag "1", then the password prompt. Returns false whenever a dialog was shown
     * instead.
     */
    private boolean checkConnectable(@NonNull DeviceWrapper wrapper) {
        if (wrapper.getConnectDescription() == SrcString.connect_password_error) {
            if (wrapper.isFromShare()) {// 显示提示文本
                showAlertDialog(SrcString.device_tip_title, SrcString.share_device_password_tip, SrcString.dialog_ok, 0, null);
            } else if ("1".equals(wrapper.getInfo().getMonopoly())) {// 设备被占用
                showAlertDialog(SrcString.device_tip_title, SrcString.device_monopoly_tip, SrcString.dialog_ok, 0, null);
            } else {// 弹出设备密码输入框
                showDevicePwdDialog(wrapper);
            }
            return false;
        }
        return true;
    }

    private void sendRefreshRequest(int pageSize, boolean showLoading) {
        if (showLoading && !mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(true);
        }
        // A false return from requestDeviceList leaves the fragment in search mode.
        isSearchMode = !DeviceListManager.getInstance().requestDeviceList(pageSize, deviceListener);
    }

    /**
     * Built and shown only on the first call. Later calls do nothing, so a dismissed tip never
     * reappears from here.
     */
    private void showTipDialog() {
        if (changeHomeProgressDialog == null) {
            changeHomeProgressDialog = new ToggleDialog(context);
            changeHomeProgressDialog.show();
            changeHomeProgressDialog.leftButton.setTextColor(context.getResources().getColor(R.color.tip_cancel_text));
            changeHomeProgressDialog.leftButton.setText(SrcString.dialog_cancel);
            changeHomeProgressDialog.rightButton.setTextColor(context.getResources().getColor(R.color.tip_confirm_text));
            changeHomeProgressDialog.rightButton.setText(SrcString.dialog_confirm);
            changeHomeProgressDialog.messageView.setTextColor(context.getResources().getColor(R.color.tip_message_text));
            changeHomeProgressDialog.messageView.setTextSize(15);
            changeHomeProgressDialog.setContainerLayout(15, 15, 26, -2, -1, Gravity.CENTER);
            // -2 is WRAP_CONTENT.
            changeHomeProgressDialog.checkLabel.getLayoutParams().width = -2;
            changeHomeProgressDialog.checkLabel.setText(SrcString.no_more_remind);
            changeHomeProgressDialog.checkLabel.setTextColor(context.getResources().getColor(R.color.tip_check_label_text));
            changeHomeProgressDialog.setIconSize(15, 15);
            changeHomeProgressDialog.setCheckState(false, R.mipmap.ic_tip_check_on, R.mipmap.ic_tip_check_off);
        }
    }

    private void refreshAll(boolean showLoading) {
        // Page size of 15 devices per request.
        sendRefreshRequest(15, showLoading);
    }

    /**
     * The local broadcast goes out as soon as deleteDevice returns. Only receivers in this process
     * get it.
     */
    private void removeDevice(DeviceWrapper device) {
        showLoading();
        deviceHelper.deleteDevice(device);
        Intent intent =new Intent("DEVICE_REMOVED");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Connects currentDevice and waits up to 15 s for state 6 or 10, then continues to password
     * setup or sharing. currentDevice must not change before that, since every unregister goes
     * through it.
     */
    private void waitForDeviceRemoval() {
        showLoading();
        final DeviceStateListener listener = new DeviceStateListener() {
            @Override
            public void onStatusChanged(ChannelHost host, int state, int extra) {
                super.onStatusChanged(host, state, extra);
                if (state == 6) {
                    // Unregistering before posting makes the listener act on the first matching
                    // state only.
                    currentDevice.getDevice().unregisterStateListener(this);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Cancelling stops the timeout toast once the device answered.
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                            if (isDetached() || !isAdded()) {
                                return;
                            }
                            dismissLoading();
                            if (JAODMManager.mJAODMManager.getJaMe().isForceSetupPSW()) {
                                checkPasswordSetup();
                            } else {
                                openShare();
                            }

                        }
                    });
                } else if (state == 10) {
                    currentDevice.getDevice().unregisterStateListener(this);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                            dismissLoading();
                            if (JAODMManager.mJAODMManager.getJaMe().isForceSetupPSW()) {
                                checkPasswordSetup();
                            } else {
                                openShare();
                            }
                        }
                    });
                }
            }

            @Override
            public int getMonitorType() {
                return 1;
            }
        };

        if (countDownTimer == null) {
            // The 5 s tick does nothing. Only the 15 s finish matters. The timer is created once
            // and restarted on later calls.
            countDownTimer = new CountDownTimer(15000, 5000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    dismissLoading();
                    currentDevice.getDevice().unregisterStateListener(listener);
                    FragmentActivity activity = getActivity();
                    if (activity != null && isAdded() && !isDetached()) {
                        ToastUtils2.showToast(activity, SrcString.connect_timeout);
                    }
                }
            };
        }
        currentDevice.getDevice().registerStateListener(listener);
        currentDevice.getDevice().connect();
        countDownTimer.start();
    }

    /**
     * Clears push, cloud and bind settings on the device in one session. The local entry is
     * removed only when that commit reports errCode 0. The caller is expected to have shown
     * loading, since both failure paths dismiss it.
     */
    private void deleteDevice(final DeviceWrapper device) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            dismissLoading();
            ToastUtils2.showToastText(context, getSourceString(SrcString.network_error));
            return;
        }
        DeviceSettingsEditor manager = device.getDevice().getOptions().newSetSession();
        manager.resetPushConfig();
        manager.resetCloudConfig();
        manager.resetBindConfig();
        manager.setResultCallback(
                new RecordQueryCallback() {
                    @Override
                    public void onResult(ChannelHost host, int type, int what, int errCode) {
                        // Results that arrive after the fragment is detached or being removed are
                        // dropped.
                        if (isDetached() || isRemoving()) {
                            return;
                        }
                        if (errCode == 0) {
                            removeDevice(device);
                        } else {
                            dismissLoading();
                            ToastUtils2.showToastText(context, getSourceString(SrcString.network_error));
                        }
                    }
                });
        manager.commit();
    }

    /**
     * True only when the raw body parses as a JSON object holding a non-null "data" object. A null
     * body, a parse error or any other exception gives false.
     */
    final boolean isIotDataValid(String origId, IoTResponse response) {

        try {

            byte[] data = response.getRawData();
            if (data != null && JSON.parseObject(new String(data, StandardCharsets.UTF_8)).getJSONObject("data") != null) {
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds a new dialog on every call and overwrites the field. The intent is started only on
     * confirm.
     */
    private void showConfirmDialog(final Intent intent) {
        cloudConfirmDialog = new MessageDialog(getActivity());
        cloudConfirmDialog.show();
        cloudConfirmDialog.showButtons();
        cloudConfirmDialog.leftButton.setText(SrcString.dialog_cancel);
        cloudConfirmDialog.rightButton.setText(SrcString.cloud_confirm_button);
        cloudConfirmDialog.messageView.setText(SrcString.cloud_confirm_message);
        cloudConfirmDialog.setListener(new MessageDialog.DialogListener() {
            @Override
            public void cancel(View view) {
                if (cloudConfirmDialog != null) {
                    cloudConfirmDialog.dismiss();
                }
            }

            @Override
            public void confirm(View view) {
                if (cloudConfirmDialog != null) {
                    cloudConfirmDialog.dismiss();
                }
                ActivityUtils2.startActivity(getActivity(), intent);
            }

            @Override
            public void onCheckChanged(boolean checked) {
            }
        });
    }

    private void openSupportCenter() {
        String addition = null;
        // A positive connect description is used as a string resource id. Zero or less adds no
        // message.
        if (currentDevice.getConnectDescription() > 0) {
            addition = getString(currentDevice.getConnectDescription());
        }
        if (addition != null) {
            // "当前设备" means "current device" and prefixes the status text.
            addition = "当前设备" + addition;
        }
        startActivity(SupportCenterActivity.newIntentWithMessage(getContext(), currentDevice.getInfo().getEseeid(),
                addition, true));
    }

    /**
     * Built once. The message, confirmed flag and listener are reset on every call, so a previous
     * tick does not carry over.
     */
    private void showOfflineDialog() {
        if (hintDialog == null) {
            hintDialog = new CommonAlertDialog(context);
            hintDialog.show();
            hintDialog.setButtonIcons(false, R.mipmap.ic_alarm_check_on, R.mipmap.ic_alarm_check_off);
            hintDialog.headerView.setText(getSourceString(SrcString.alarm_push_title));
            hintDialog.titleView.setVisibility(View.VISIBLE);
            hintDialog.titleView.setText(SrcString.dialog_tip);
            hintDialog.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dialog_title_text_size));
            hintDialog.messageView.setGravity(Gravity.START);
            hintDialog.rightButton.setText(SrcString.dialog_ok);
            hintDialog.rightButton.setTextColor(getResources().getColor(R.color.dialog_confirm_text));
            hintDialog.leftButton.setVisibility(View.GONE);
        }
        hintDialog.messageView.setText(SrcString.alarm_push_message);

        hintDialog.setConfirmed(false);
        hintDialog.setAlertDialogListener(new ButtonDialog.AlertDialogListener() {
            @Override
            public void onAlertDialogClick(View v) {
                // The opt-out is saved only if the box is ticked when the button is pressed.
                if (hintDialog.isConfirmed()) {
                    HabitPrefs.setNotRemindAlarmDisable(true);
                }
            }
        });
        if (!hintDialog.isShowing()) {
            hintDialog.show();
        }
    }

    private void openLteManager(String uid, int requestCode) {
        // An empty or null uid opens the cloud store (from=22) instead of a device page. In local
        // mode it shows the share dialog.
        if (TextUtils.isEmpty(uid)) {
            if (ApiManager.peekInstance().isLocalMode()) {// 离线模式
                showShareDialog();
                return;
            }
            IRouter builder = Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03");
            builder.with("from", 22);
            builder.go(this);
        } else {
            IRouter builder = Router.build("com.bravora.modulemain.activity.lte.LTEManagerActivity");
            builder.with("uid_key", uid);
            // requestCode is passed as the "from" extra, not as an activity request code.
            builder.with("from", requestCode);
            builder.go(context);
        }
    }

    private void showFormattedHint(DeviceWrapper wrapper) {
        if (infoDialog == null) {
            infoDialog = new MessageDialog(context);
            infoDialog.show();
            infoDialog.titleView.setVisibility(View.VISIBLE);
            infoDialog.titleView.setText(SrcString.dialog_tip);
            infoDialog.rightButton.setText(SrcString.dialog_ok);
            infoDialog.useSingleButton();
            infoDialog.setMessageMargins(15, 15, 15, 15);
        }
        String message = getSourceString(SrcString.ap_mode_tip);
        // If getAp() or the format fails, the unformatted template is shown.
        try {
            message = String.format(message, wrapper.getAp().getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        infoDialog.messageView.setText(message);
        if (!infoDialog.isShowing()) {
            infoDialog.show();
        }
    }

    private void addDevice() {
        // The step counter and add-device log are reset before any path, so each add flow starts
        // fresh.
        DensityUtils.addDeviceStep = 0;
        AddDeviceBaseV2Log.clean();
        // FengKang mode takes priority over the scan-to-add setting.
        if (isFengKangMode) {
            Router.build("com.dalvafen.device.activity.common.AddDeviceTypeFengKangActivity").go(this);
        } else {
            if (DensityUtils.useScanAdd) {
                // Loading is shown before the permission request. openScanActivity receives the
                // grant result.
                showLoading();
                ConfirmUtils.requestPermission(context, (isHasPermission -> openScanActivity(isHasPermission)));
            } else {
                Router.build("com.dalvafen.device.activity.common.AddDeviceTypeActivity").go(this);
            }
        }

    }

    /**
     * Title and text are applied only when the dialog is first created. Later calls reshow the
     * first call's text.
     */
    private void showSupportDialog(String title, String text) {
        if (fourthDialog == null) {
            fourthDialog = new MessageDialog(getActivity());
            fourthDialog.show();
            fourthDialog.titleView.setText(title);
            fourthDialog.titleView.setVisibility(View.VISIBLE);
            fourthDialog.messageView.setText(text);
            fourthDialog.messageView.setTextSize(14);
            fourthDialog.leftButton.setText(SrcString.dialog_close);
            fourthDialog.rightButton.setText(SrcString.get_support);
            fourthDialog.rightButton.setTextColor(getResources().getColor(com.dalvafen.device.R.color.support_confirm_text));
            fourthDialog.setTitleTopMargin(17);
            fourthDialog.setMessageMargins(9, 10, 9, 20);
            fourthDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void cancel(View view) {
                }

                @Override
                public void confirm(View view) {
                    IRouter builder = Router.build("com.bradelor.moduleperson.activity.information.IotGetSupportActivity");
                    // The support screen is started with request code 550.
                    builder.requestCode(550);
                    builder.go(getActivity());
                }

                @Override
                public void onCheckChanged(boolean checked) {
                }
            });
        }
        if (!fourthDialog.isShowing()) {
            fourthDialog.show();
        }
    }

    private void confirmDeviceDelete(@NonNull final DeviceWrapper device) {
        // Shared devices, devices whose channel 0 is offline, and devices without reset-on-delete
        // are only removed locally after confirmation. Other devices go to the cloud delete
        // dialog.
        if (device.isFromShare() || !device.getDevice().isChannelOnline(0) || !device.getDevice().getOptions().supportsResetOnDelete()) {
            showCloudExpireDialog(device, new ButtonDialog.AlertDialogListener() {
                @Override
                public void onAlertDialogClick(View v) {
                    // Any button other than confirm closes without removing.
                    if (v.getId() != R.id.dialog_confirm_btn) {
                        return;
                    }
                    removeDevice(device);
                }
            });
            return;
        }
        showCloudDeleteDialog(device);
    }

    /**
     * Fills the selector but does not show it. Channels are 0-based and labels 1-based, so
     * physicalCount 4 gives labels 1–4 for channels 0–3. Channel 0 starts highlighted and
     * selected. A count of 0 gives an empty list.
     */
    private void showChannelSelector(int physicalCount, SelectChannelDialog.OnChannelSelectListener listener) {
        if (selectChannelDialog == null) {
            selectChannelDialog = new SelectChannelDialog(context);
        }
        List<SelectChannelDialog.ChannelItem> data = new ArrayList<>();
        for (int i = 0; i < physicalCount; i++) {
            SelectChannelDialog.ChannelItem selectChannel = new SelectChannelDialog.ChannelItem();
            selectChannel.setName(getString(SrcString.channel_name) + " " + (i + 1));
            selectChannel.setChannel(i);// 从0开始
            if (i == 0) {
                selectChannel.setBackgroundColor(getResources().getColor(R.color.channel_selected_bg));
                selectChannel.setTextColor(getResources().getColor(R.color.dialog_confirm_text));
            } else {
                selectChannel.setBackgroundColor(getResources().getColor(R.color.channel_normal_bg));
                selectChannel.setTextColor(getResources().getColor(R.color.channel_normal_text));
            }
            data.add(selectChannel);
        }
        selectChannelDialog.setOnChannelSelectListener(listener);
        selectChannelDialog.setSpanCount(2);
        selectChannelDialog.setSelectedIndex(0);
        selectChannelDialog.setData(data);
    }
}
