package com.bravora.modulemain.fragment;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.dalvafen.http.pojo.device.CameraInfo;
import com.dalvafen.http.pojo.user.SignLvInfo;
import com.dalvafen.modulelist.pojo.list.ListItemInfo;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.dialog.ButtonDialog;
import com.bravora.commonutils.dialog.CommonAlertDialog;
import com.bravora.commonutils.dialog.ListDialogFragment;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.dialog.ToggleDialog;
import com.bravora.commonutils.utils.NetworkUtils;
import com.bravora.commonutils.utils.PermissionHelper;
import com.bravora.commonutils.utils.TimeUtils2;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulemain.R;
import com.bravora.modulemain.activity.setting.GatewaySettingActivityV2;
import com.bravora.modulemain.activity.setting.SingleSettingActivityV2;
import com.bravora.modulemain.adapter.DeviceRecyclerAdapterV2;
import com.bravora.modulemain.base.BaseFragment;
import com.bravora.modulemain.decoration.DeviceListDecoration;
import com.bravora.modulemain.dialog.ListTipDialog;
import com.bravora.modulemain.dialog.SelectChannelDialog;
import com.bravora.modulemain.dialog.ShareDeviceDialog;
import com.bravora.modulemain.dialog.ShareModifyPwdDialog;
import com.bravora.modulemain.helper.ListHelper;
import com.bravora.modulesrc.StringResourceIds;
import java.util.ArrayList;
import java.util.List;

public class DeviceListFragmentV2 extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, PermissionHelper.PermissionCallback {

    private LinearLayoutManager layoutManager;
    private DeviceListDecoration listDecoration;
    private DeviceRecyclerAdapterV2 adapter;
    private ListDialogFragment listDialogFragment;
    private ListTipDialog listTipDialog;
    private DeviceWrapper currentDevice;
    private ToggleDialog changeHomeProgressDialog;
    final ListHelper deviceHelper = new ListHelper();
    private final BroadcastReceiver deviceActionReceiver = new DeviceActionReceiver();

    private MessageDialog alertDialog4;

    /**
     * Tuya devices return without any action. For others, an unconnectable device also stops here,
     * before any flag or count changes.
     */
    private void openAlarmMessages(ListItemInfo itemInfo) {
        if (currentDevice.isTuyaDevice()) {
            return;
        }
        if (!checkConnectable(currentDevice)) return;
        // Marks an idle battery device busy before the alarm screen opens. A device that is
        // already busy is left as is.
        if (currentDevice.isBatteryDev() && !currentDevice.isBatteryBusy()) {
            currentDevice.setBatteryBusyStatus(true);
        }
        final int alarmCount = currentDevice.getAlarm().getUnreadCount();
        // The item is refreshed only when the unread count was above zero, which avoids redrawing
        // rows that have nothing to clear.
        if (alarmCount > 0) {
            currentDevice.getAlarm().clearUnreadCount();
            adapter.refreshItem(itemInfo);
        }
        IRouter routeBuilder = Router.build("com.bradelor.moduleperson.activity.alarm.MessageAlertActivity");
        routeBuilder.with("uid_key", currentDevice.getInfo().getEseeid());
        routeBuilder.go(requestId);
    }

    private CommonAlertDialog tipDialog;

    /**
     * Styling happens only when the dialog is first created. Each call then sets a new message and
     * listener and resets the checkbox to unchecked.
     */
    private void showTipDialog(final int resId, ButtonDialog.AlertDialogListener listener) {
        if (tipDialog == null) {
            tipDialog = new CommonAlertDialog(requestId);
            tipDialog.show();
            tipDialog.setupCheckBox(false, R.mipmap.check_icon_on, R.mipmap.check_icon_off);
            tipDialog.checkText.setText(getString(StringResourceIds.TIP_CHECK_TEXT));
            tipDialog.messageView.setGravity(Gravity.START);
            tipDialog.rightButton.setText(getString(StringResourceIds.TIP_CONFIRM));
            tipDialog.rightButton.setTextColor(getResources().getColor(R.color.button_main_text));
            tipDialog.leftButton.setText(getString(StringResourceIds.BUTTON_CANCEL));
            tipDialog.leftButton.setTextColor(getResources().getColor(com.dalvafen.device.R.color.dialog_cancel_text));
        }
        tipDialog.messageView.setText(resId);
        tipDialog.setChecked(false);
        tipDialog.setAlertDialogListener(listener);
        if (!tipDialog.isShowing()) tipDialog.show();
    }


    /**
     * Multi-channel-on-single devices let the user pick a channel. Every other device plays
     * channel 0.
     */
    private void chooseChannel() {
        if (currentDevice.isMultiOnSingle()) {
            showChannelSelector(currentDevice.getChannelCount(), new SelectChannelDialog.SelectChannelListener() {
                @Override
                public void onChannelSelected(View view, int index, SelectChannelDialog.ChannelItem channelInfo, int itemType) {
                    handlePlay(currentDevice, channelInfo.getChannel(), true, 0);
                }
            });
        } else {
            handlePlay(currentDevice, 0, true, 0);
        }
    }


    private ButtonDialog alertDialog;

    /**
     * Reuses one ButtonDialog for every device and type. While it is showing, further calls do
     * nothing, so a second prompt is dropped rather than queued.
     */
    final void showCloudDialog(final DeviceWrapper wrapper, final int channel, final int type) {
        if (getActivity() == null)
            return;

        // Taken before the dialog opens. The click handlers read this channel's end time from it,
        // not from a later lookup.
        final CameraInfo cameraInfo = wrapper.getCameraInfo(channel);
        if (alertDialog == null) {
            alertDialog = new ButtonDialog(requestId);
        }
        // All text, button visibility and click listeners are rebuilt here on every fresh show,
        // because the same instance may last have been set up for another device or type.
        if (!alertDialog.isShowing()) {
            alertDialog.show();
            alertDialog.rightButton.setTextColor(getResources().getColor(R.color.button_main_text));
            alertDialog.leftButton.setText(StringResourceIds.BUTTON_CANCEL);
            alertDialog.leftButton.setTextColor(getResources().getColor(R.color.button_second_text));
            // Types 4 to 7 hide the cancel button, so it is made visible again before the switch
            // decides.
            alertDialog.leftButton.setVisibility(View.VISIBLE);
            String message = "";
            String button = "";
            switch (type) {
                case 0:
                    alertDialog.setCanceledOnTouchOutside(false);
                    message = getString(StringResourceIds.CLOUD_CONNECT_TIP);
                    button = getString(StringResourceIds.CLOUD_CONNECT_BUTTON);
                    break;
                case 1:
                    alertDialog.setCanceledOnTouchOutside(false);
                    message = getString(StringResourceIds.CLOUD_PURCHASE_TIP);
                    button = getString(StringResourceIds.BUTTON_OK);
                    break;
                case 2:
                    alertDialog.setCanceledOnTouchOutside(false);
                    message = getString(StringResourceIds.CLOUD_EXPIRING_TIP);
                    button = getString(StringResourceIds.BUTTON_OK);
                    break;
                case 4:
                    message = getString(StringResourceIds.CLOUD_PLAY_TIP);
                    button = getString(StringResourceIds.BUTTON_OK);
                    alertDialog.leftButton.setVisibility(View.GONE);
                    break;
                case 5:
                    message = getString(StringResourceIds.CLOUD_PLAY_NOTICE);
                    button = getString(StringResourceIds.BUTTON_OK);
                    alertDialog.leftButton.setVisibility(View.GONE);
                    break;
                case 6:
                    message = String.format(getString(StringResourceIds.CLOUD_DEVICE_TIP), wrapper.getInfo().getNickname());
                    button = getString(StringResourceIds.BUTTON_OK);
                    alertDialog.leftButton.setVisibility(View.GONE);
                    break;
                case 7:
                    message = String.format(getString(StringResourceIds.CLOUD_DEVICE_NOTICE), wrapper.getInfo().getNickname());
                    button = getString(StringResourceIds.BUTTON_OK);
                    alertDialog.leftButton.setVisibility(View.GONE);
                    break;
                case 9:
                    alertDialog.setCanceledOnTouchOutside(false);
                    message = getString(StringResourceIds.CLOUD_REBIND_TIP);
                    button = getString(StringResourceIds.BUTTON_OK);
                    break;
                case 10:
                    alertDialog.setCanceledOnTouchOutside(false);
                    message = getString(StringResourceIds.CLOUD_OFFLINE_REBIND_TIP);
                    button = getString(StringResourceIds.BUTTON_OK);
                    break;
                // Type 3 sets no message or button text, but its confirm click still leads on with
                // from=14, the same as type 1.
                case 3:
                default:
                    break;
            }
            alertDialog.messageView.setText(message);
            alertDialog.rightButton.setText(button);
            alertDialog.rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing first lets the nested showCloudDialog(..., 2) calls below pass
                    // the isShowing() check and reopen the same instance.
                    alertDialog.dismiss();
                    switch (type) {
                        case 0:
                            connectDevice(wrapper, channel);
                            break;
                        case 2: {
                            IRouter routeBuilder = Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03");
                            routeBuilder.with("from", 13);
                            routeBuilder.with("uid_key", wrapper.getInfo().getEseeid());
                            routeBuilder.with("channel", channel);
                            routeBuilder.go(requestId);
                            break;
                        }
                        case 1:
                        case 3: {
                            IRouter routeBuilder = Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03");
                            routeBuilder.with("from", 14);
                            routeBuilder.with("uid_key", wrapper.getInfo().getEseeid());
                            routeBuilder.with("channel", channel);
                            routeBuilder.go(requestId);
                            break;
                        }
                        case 4:
                        case 5: {
                            // A cloud plan with 7 or fewer days left shows the type 2 expiring
                            // prompt first. For example, an end time 3 days away goes to type 2
                            // rather than straight to playback.
                            if (TimeUtils2.getDaysUntil(cameraInfo.getEndtime()) <= 7) {
                                showCloudDialog(wrapper, channel, 2);
                            } else {
                                openDisplayActivity(wrapper, channel);
                            }
                            break;
                        }
                        case 10: {
                            IRouter routeBuilder = Router.build("com.bradelor.moduleperson.activity.cloud.CloudOfflineRebindActivityV2");
                            routeBuilder.with("uid_key", wrapper.getInfo().getEseeid());
                            routeBuilder.go(requestId);
                            break;
                        }
                        case 9: {
                            IRouter routeBuilder = Router.build("com.bradelor.moduleperson.activity.cloud.CloudRebindActivityV2");
                            routeBuilder.with("uid_key", wrapper.getInfo().getEseeid());
                            routeBuilder.go(requestId);
                            break;
                        }
                        default:
                            break;
                    }
                }
            });
            alertDialog.leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    if (type == 0) {
                        // Cancelling the connect prompt (type 0) still plays the device with play
                        // mode 1 unless the plan is within 7 days of ending.
                        if (TimeUtils2.getDaysUntil(cameraInfo.getEndtime()) <= 7) {
                            showCloudDialog(wrapper, channel, 2);
                        } else {
                            wrapper.getDisplay().getPlayConfig().setPlayMode(1);
                            IRouter routeBuilder = Router.build("com.bravora.modulemain.mvpdisplay.activity.CommonDisplayActivityV3");
                            routeBuilder.with("uid_key", wrapper.getInfo().getEseeid());
                            routeBuilder.with("channel", channel);
                            routeBuilder.with("from", 5);
                            routeBuilder.go(requestId);
                        }
                    } else if (type == 2) {
                        wrapper.getDisplay().getPlayConfig().setPlayMode(1);
                        IRouter routeBuilder = Router.build("com.bravora.modulemain.mvpdisplay.activity.CommonDisplayActivityV3");
                        routeBuilder.with("uid_key", wrapper.getInfo().getEseeid());
                        routeBuilder.with("channel", channel);
                        routeBuilder.with("from", 5);
                        routeBuilder.go(requestId);
                    }
                }
            });
            // Tag the dialog with device and type so it can be dismissed later for the same device
            alertDialog.setExtraTag(wrapper.getUID() + "#" + type);

        }
    }

    /**
     * The checks run in order: a restricted connection shows a toast, port 80 shows an alert, then
     * connectability is checked. The first failing check ends the call.
     */
    private void openSettings() {
        if (currentDevice.getConnectDescription() == StringResourceIds.CONNECT_DESC_RESTRICTED) {
            ToastUtils2.show(getActivity(), getSourceString(R.string.settings_unavailable));
            return;
        }

        if (currentDevice.getPort() == 80) {
            showAlertDialog(0, StringResourceIds.SETTINGS_PORT_TIP, 0, 0, null);
            return;
        }

        if (!checkConnectable(currentDevice)) return;
        if (currentDevice.isBatteryDev() && !currentDevice.isBatteryBusy()) {
            currentDevice.setBatteryBusyStatus(true);
        }

        Class<?> activityClass = SingleSettingActivityV2.class;
        // Any channel count other than 1, including 0, opens the gateway settings screen.
        if (currentDevice.getChannelCount() != 1) {
            activityClass = GatewaySettingActivityV2.class;
        }

        final Intent intent = new Intent(requireContext(), activityClass);
        intent.putExtra("uid_key", currentDevice.getInfo().getEseeid());
        startActivity(intent);
    }

    /**
     * Set up once on first use. Later calls only reshow it if it is hidden.
     */
    private void showSignDialog() {
        if (getActivity() == null) return;
        if (alertDialog4 == null) {
            alertDialog4 = new MessageDialog(getActivity());
            alertDialog4.show();
            alertDialog4.titleView.setVisibility(View.VISIBLE);
            alertDialog4.titleView.setText(StringResourceIds.SIGN_NOTICE_TITLE);
            alertDialog4.messageView.setText(StringResourceIds.SIGN_NOTICE_MESSAGE);
            alertDialog4.rightButton.setText(StringResourceIds.SIGN_NOTICE_CONFIRM);
            alertDialog4.setTitleTopMargin(13);
            alertDialog4.setMessageMargins(14, 14, 14, 20);
            alertDialog4.useSingleButton();
        }
        if (!alertDialog4.isShowing()) {
            alertDialog4.show();
        }
    }

    private ShareModifyPwdDialog shareModifyPwdDialog;

    private void openShare() {
        if (!checkConnectable(currentDevice)) return;
        // Guards against building dialogs when the fragment is no longer attached.
        if (isDetached() || !isAdded()) return;
        // The password prompt applies only when the device has no stored password and is neither a
        // OneNet nor an Lv device. Otherwise the share screen opens directly.
        if (TextUtils.isEmpty(currentDevice.getInfo().getDevice_password()) && !currentDevice.isOneNetDevice() &&
                !currentDevice.isLvDevice()) {
            // The prompt needs channel 0 to be connected. Without that, the flow waits for device
            // removal instead.
            if (currentDevice.getDevice().isConnected(0)) {
                // For an NVR the left label id is 0, so the dialog falls back to OK and its
                // confirm does nothing. Other devices get a confirm that opens the password
                // dialog.
                showAlertDialog(StringResourceIds.SHARE_PASSWORD_TITLE, currentDevice.isNVR() ? StringResourceIds.SHARE_PASSWORD_NVR_TIP : StringResourceIds.SHARE_PASSWORD_TIP, currentDevice.isNVR() ? 0 : StringResourceIds.SHARE_PASSWORD_CONFIRM, StringResourceIds.BUTTON_CANCEL, new MessageDialog.DialogListener() {
                    @Override
                    public void confirm(View view) {
                        if (currentDevice.isNVR()) {
                            return;
                        }
                        showPasswordDialog();
                    }

                    @Override
                    public void onDismiss2(boolean isOutsideTouch) {

                    }

                    @Override
                    public void cancel(View view) {

                    }

                });
            } else {
                waitForDeviceRemoval();
            }
        } else {
            IRouter routeBuilder = Router.build("com.bravora.modulemain.activity.share.DeviceShareActivity");
            routeBuilder.with("uid_key", currentDevice.getInfo().getEseeid());
            routeBuilder.go(requestId);
        }
    }

    private ShareDeviceDialog shareDeviceDialog;
    private MessageDialog alertDialog3;


    /**
     * A resource id of 0 means "omit". Title and message are then hidden, a missing left label
     * becomes OK, and a missing right label gives a single button.
     */
    private void showAlertDialog(int title, int message, int leftButton, int rightButton, MessageDialog.DialogListener listener) {
        String titleText = null;
        if (title != 0) {
            titleText = getSourceString(title);
        }
        String messageText = null;
        if (message != 0) {
            messageText = getSourceString(message);
        }
        String leftText = null;
        if (leftButton != 0) {
            leftText = getSourceString(leftButton);
        }
        String rightText = null;
        if (rightButton != 0) {
            rightText = getSourceString(rightButton);
        }
        showMessageDialog(titleText, messageText, leftText, rightText, listener);
    }


    /**
     * Only the rebind prompts (types 9 and 10) for this device are closed. Other types, or the
     * same types for another UID, stay on screen.
     */
    private void dismissDeviceAlert(DeviceWrapper wrapper) {
        if (alertDialog == null) {
            return;
        }

        if (alertDialog.isShowing()) {
            String data = alertDialog.getExtraTag();
            if (TextUtils.isEmpty(data)) {
                return;
            }

            // Matches the "UID#type" tag set in showCloudDialog. A UID of "A1" matches only "A1#9"
            // or "A1#10".
            if ((wrapper.getUID() + "#9").equals(data) ||
                    (wrapper.getUID() + "#10").equals(data)) {
                alertDialog.dismiss();
            }
        }
    }

    private MessageDialog confirmDialog;


    /**
     * leftText is written to rightButton and rightText to leftButton, so callers' "left" and
     * "right" are swapped on screen. A null leftText falls back to the OK label, and a null
     * rightText leaves a single button.
     */
    private void showMessageDialog(String title, String message, String leftText, String rightText, MessageDialog.DialogListener listener) {
        if (confirmDialog == null) {
            confirmDialog = new MessageDialog(requestId);
            confirmDialog.show();
            confirmDialog.rightButton.setTextColor(getResources().getColor(R.color.button_main_text));
            confirmDialog.setMessageMargins(-1.0F, 15.0F, -1.0F, 15.0F);
        }
        if (!confirmDialog.isShowing()) {
            confirmDialog.show();
        }

        if (leftText != null) {
            confirmDialog.rightButton.setText(leftText);
        } else {
            confirmDialog.rightButton.setText(StringResourceIds.BUTTON_OK);
        }

        if (title != null) {
            confirmDialog.titleView.setVisibility(View.VISIBLE);
            confirmDialog.titleView.setText(title);
        } else {
            confirmDialog.titleView.setVisibility(View.GONE);
        }

        if (message != null) {
            confirmDialog.messageView.setVisibility(View.VISIBLE);
            confirmDialog.messageView.setText(message);
        } else {
            confirmDialog.messageView.setVisibility(View.GONE);
        }

        if (rightText != null) {
            confirmDialog.showButtons();
            confirmDialog.leftButton.setText(rightText);
        } else {
            confirmDialog.useSingleButton();
        }

        confirmDialog.setListener(listener);
    }

    /**
     * Shows the sign notice at most once per device. A device id already in the cached list, or a
     * cat-bound account, skips it.
     */
    private void signInLv(DeviceWrapper target) {
        if (target.isLvDevice()) {
            String signCache = HabitPrefs.getCatSignCache();
            boolean isSign = false;
            List<SignLvInfo.SignInfoDetail> infoList = null;
            SignLvInfo infoLv = null;
            // An empty cache skips parsing, so the first device creates a new SignLvInfo and list
            // below.
            if (!TextUtils.isEmpty(signCache)) {
                infoLv = GsonUtils.getGson().fromJson(signCache, SignLvInfo.class);
                infoList = infoLv.getSignInfoDetailList();
                for (int index = 0; index < infoList.size(); index++) {
                    if (target.getInfo().getEseeid().equals(infoList.get(index).getDeviceId())) {
                        isSign = true;
                        break;
                    }
                }
            }
            if (!isSign && !UserPreferences.getInstance().isCatBindState()) {
                if (infoLv == null) {
                    infoLv = new SignLvInfo();
                }
                if (infoList == null) {
                    infoList = new ArrayList<>();
                }
                SignLvInfo.SignInfoDetail info = new SignLvInfo.SignInfoDetail();
                info.setDeviceId(target.getInfo().getEseeid());
                info.setSign(true);
                infoList.add(info);
                infoLv.setSignInfoDetailList(infoList);
                // The id is saved to the cache before the dialog appears, so the notice is not
                // repeated even if the dialog is dismissed at once.
                HabitPrefs.setCatSignCache(GsonUtils.getGson().toJson(infoLv));
                showSupportDialog(getSourceString(StringResourceIds.SIGN_TIP_TITLE), getSourceString(StringResourceIds.SIGN_TIP_MESSAGE));
            }
        }

    }


    private void showCloudExpireDialog(final DeviceWrapper wrapper, final ButtonDialog.AlertDialogListener listener) {
        showTipDialog();
        changeHomeProgressDialog.setMessageMargins(15, 30, 15, 30);
        changeHomeProgressDialog.setCheckedAndVisible(false, false);
        // Shows the valid tip only when cloud is enabled and its state is 0 or more. A negative
        // state counts as invalid even when enabled.
        changeHomeProgressDialog.messageView.setText(wrapper.getCloud().isEnabled() &&
                wrapper.getCloud().getState() >= 0 ?
                StringResourceIds.CLOUD_VALID_TIP : StringResourceIds.CLOUD_INVALID_TIP);
        // Cancel and confirm both forward to the same listener. The view passed in is the only way
        // to tell them apart, and a null listener ignores both.
        changeHomeProgressDialog.setListener(new MessageDialog.DialogListener() {

            @Override
            public void cancel(View view) {
                if (listener != null) {
                    listener.onAlertDialogClick(view);
                }
            }

            @Override
            public void confirm(View view) {
                if (listener != null) {
                    listener.onAlertDialogClick(view);
                }
            }


            @Override
            public void onDismiss2(boolean outsideTouch) {

            }
        });
        if (!changeHomeProgressDialog.isShowing()) {
            changeHomeProgressDialog.show();
        }
    }


    /**
     * A non-empty password is needed, and network is checked before the loading state starts.
     * Either failure only toasts, with no request.
     */
    private void showPasswordDialog() {
        showModifyPwdDialog(new ShareModifyPwdDialog.PwdCommitListener() {
            @Override
            public void onCommit(View view, String customPwd) {
                // The input dialog closes before validation, so an empty or offline attempt needs
                // the dialog opened again.
                shareModifyPwdDialog.dismiss();
                if (!TextUtils.isEmpty(customPwd)) {
                    if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                        ToastUtils2.showRes(requestId, StringResourceIds.NETWORK_UNAVAILABLE);
                        return;
                    }
                    showLoading();
                    deviceHelper.modifyPassword(currentDevice, customPwd, viewCommandListener);
                } else {
                    ToastUtils2.showRes(getActivity(), StringResourceIds.PASSWORD_EMPTY);
                }
            }

        });
    }

    /**
     * Builds a new dialog on every call instead of reusing a field. Success formats only the inner
     * password, while failure formats both passwords.
     */
    private void showResultDialog(final String innerPwd, String customPwd, boolean isSuccess) {
        ButtonDialog resultDialog = new ButtonDialog(requestId);
        resultDialog.show();
        resultDialog.setCanceledOnTouchOutside(false);
        resultDialog.leftButton.setVisibility(View.GONE);
        resultDialog.rightButton.setText(StringResourceIds.BUTTON_OK);
        resultDialog.rightButton.setTextColor(getResources().getColor(R.color.button_main_text));
        if (isSuccess) {
            resultDialog.messageView.setText(String.format(getString(StringResourceIds.PASSWORD_CHANGE_SUCCESS), innerPwd));
        } else {
            resultDialog.messageView.setText(String.format(getString(StringResourceIds.PASSWORD_CHANGE_FAILED), innerPwd, customPwd));
        }
    }

    public interface ActionListener {

        void onAction(View main);

        void hideGuide();
    }

}
