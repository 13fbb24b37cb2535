/*
 * Drives the alert-message screen for one device channel. loadDevice resolves the device from a
 * Bundle, onViewAttached creates the main-thread Handler and fills the header, and later answers
 * from the device's alarm node are re-posted on that Handler before they touch the view. Other
 * methods route to the display, settings and alert-detail screens through Router.
 * connectWithPassword rebuilds the device record with a new password and reconnects, watching
 * connection states through a listener that shows errors or a password-change dialog. onDestroy
 * clears the Handler and the dialog, after which pending callbacks post nothing.
 */
package com.bravora.modulemain.alert.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.listener.DeviceStateListener;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.http.pojo.message.AlertMessageInfo;
import com.dalvafen.http.pojo.message.AlertMessageList;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.network.ActivityStack;
import com.bravora.commonutils.mvpbase.BasePresenter;
import com.bravora.commonutils.mvpbase.PresenterLifecycle;
import com.bravora.commonutils.utils.NetworkUtils;
import com.bravora.modulemain.alert.view.AlertMessageView;
import com.bravora.modulemain.event.CommandListener;
import com.bravora.modulemain.helper.ListHelper;
import com.bravora.modulemain.pojo.ViewCommand;
import com.bravora.modulesrc.StringResourceIds;

import com.bravora.commonutils.utils.JsonUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AlertMessagePresenter extends BasePresenter<AlertMessageView> implements PresenterLifecycle {

    /**
     * Set by loadDevice; onViewAttached reads it directly, so loadDevice has to run first.
     */
    private DeviceWrapper device;
    private int channel;
    /**
     * Created in onViewAttached and nulled in onDestroy; callbacks test it for null to tell
     * whether the presenter is still alive.
     */
    private Handler handler;
    /**
     * Created on the first password-required state and reused until onDestroy releases it.
     */
    private ListHelper passwordDialog;

    @Override
    protected void onViewAttached() {
        handler = new Handler();

        getView().showNickname(device.getNickname());
        // Settings stay enabled for owned devices; a shared device needs share permission 8.
        getView().setSettingsEnabled(!device.isFromShare() || device.getShare().hasPermission(8));
    }

    @Override
    public void onDestroy() {

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (passwordDialog != null) {
            passwordDialog.releaseAll();
            passwordDialog = null;
        }

        detachView();
    }

    public void requestAlarmChannels() {

        if (device == null) {
            return;
        }

        // The second argument is a one-element JSON array holding the UID, so UID "ABC" becomes
        // ["ABC"].
        device.getAlarm().queryAlarmChannels(3, "[\"" + device.getUID() + "\"]", (result, channels) -> onAlarmChannels(result, channels));
    }

    private void onAlarmChannels(boolean result, final int[] channels) {

        // A null channel array or a destroyed presenter drops the answer; otherwise it moves to
        // the main thread before reaching the view.
        if (channels == null || handler == null) {
            return;
        }

        handler.post(() -> pushAlarmChannels(channels));
    }

    private void pushAlarmChannels(int[] channels) {
        getView().showAlarmChannels(channels);
    }

    public void requestAlertMessages(boolean refresh, String uid, int alarmIndex, int perPageNum, int alarmType, String[] channelId, List<Integer> channels) {

        // the device's alarm node pages them (the page joins the loaded alarms the day counts read)
        device.getAlarm().queryMessages(uid, alarmIndex, perPageNum, alarmType, channelId, channels,
                (result, messages) -> postAlertMessages(refresh, result, messages));
    }

    /** The node answers off the main thread; nothing is posted once the presenter is destroyed. */
    private void postAlertMessages(boolean refresh, boolean result, AlertMessageList messages) {
        if (handler != null) {
            handler.post(() -> onAlertMessages(refresh, result, messages));
        }
    }

    private void onAlertMessages(boolean refresh, boolean result, final AlertMessageList messages) {
        // The view may have detached between posting and running.
        if (getView() == null) {
            return;
        }

        getView().showAlertMessages(result, refresh, messages);
    }

    public void openDisplay() {

        Bundle bundle = new Bundle();
        bundle.putString("uid_key", device.getUID());
        bundle.putInt("channel", channel);
        // The from value 7 tags the caller for the display screen; SINGLE_TOP reuses an instance
        // already at the top of the stack.
        bundle.putInt("from", 7);

        IRouter builder = Router.build("com.bravora.modulemain.feature.binocular.mvpdisplay.activity.X35BinocularDeviceDisplayActivity");
        builder.with(bundle);
        builder.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        builder.go(getContext());
    }

    /**
     * 是否为只读的分享设备
     */
    public boolean isReadOnlyShare() {
        // Only a shared device lacking permission 16 is read-only; owned devices and a missing
        // device never are.
        return device != null && device.isFromShare() && !device.getShare().hasPermission(16);
    }

    public void openDevSetting() {

        Bundle bundle = new Bundle();
        bundle.putString("uid_key", device.getUID());
        bundle.putInt("from", 10);
        // page_to_push_setting asks the settings screen to open its push page.
        bundle.putBoolean("page_to_push_setting", true);

        // the two-lens settings screen is reached by its route
        Router.build("com.bravora.modulemain.feature.binocular.mvvm.view.X35DevSettingBinocularActivity").with(bundle).go(getContext());
    }

    public void loadDevice(@NonNull Bundle bundle) {

        String uid = bundle.getString("uid_key");
        // getInt gives 0 when the Bundle carries no channel.
        channel = bundle.getInt("channel");

        device = DeviceListManager.getInstance().findDevice(uid);
        // Stores the channel on the device as well, so later device calls use it.
        device.getDevice().setChannel(channel);
    }

    private boolean routeConnectState(@NonNull DeviceWrapper wrapper) {

        // Only a password-error state blocks opening: shared devices and monopoly "1" devices go
        // to showOwnedDevice, all others to showUnauthorizedDevice; every other state returns
        // true.
        if (wrapper.getConnectDescription() == StringResourceIds.passwordError) {
            if (wrapper.isFromShare()) {
                getView().showOwnedDevice(wrapper);
            } else if ("1".equals(wrapper.getInfo().getMonopoly())) {
                getView().showOwnedDevice(wrapper);
            } else {
                getView().showUnauthorizedDevice(wrapper);
            }
            return false;
        }

        return true;
    }

    public void openAlertMessage(AlertMessageInfo item) {

        DeviceListManager manager = DeviceListManager.getInstance();
        if (manager == null) {
            return;
        }

        // The message's own device id is used, which can differ from this presenter's device.
        String uid = item.getEseeid();
        DeviceWrapper wrapper = manager.findDevice(uid);
        if (wrapper == null || !routeConnectState(wrapper)) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("uid_key", uid);
        bundle.putInt("channel", item.getChannel());
        bundle.putInt("from", 38);
        // The message is passed along only when its time is positive; otherwise the detail screen
        // gets just the device and channel.
        if (item.getTime() > 0) {
            bundle.putSerializable("extra", item);
        }
        IRouter builder = Router.build("com.bravora.modulemain.alertmessage.AlertMessageDisplayActivity");
        // Clears the task so the detail screen starts a fresh stack.
        builder.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        builder.with(bundle);
        builder.go(getContext());
    }

    public DeviceWrapper getDeviceWrapper() {
        return device;
    }


    public void refreshBattery() {

        Integer battery = device.getDevice()
                .getOptions()
                .getBatteryLevel(channel);

        // A null level means no battery value is known for this channel, and nothing is shown.
        if (battery != null) {
            getView().showBattery(battery);

            // At 10 both the level and the warning show; at 11 only the level.
            if (battery <= 10) {
                getView().showLowBatteryWarning();
            }
        }
    }

    public void connectWithPassword(@NonNull DeviceWrapper wrapper, @NonNull String password) {

        DeviceInfo oldInfo = wrapper.getInfo();
        // Each early exit hides the loading indicator so the screen is not left waiting.
        if (oldInfo == null || DeviceListManager.getInstance() == null) {
            if (getView() != null) {
                getView().hideLoading();
            }
            return;
        }

        if (getContext() != null && !NetworkUtils.isNetworkAvailable(getContext())) {
            if (getView() != null) {
                getView().hideLoading();
            }
            return;
        }

        // The old connection is closed before the replacement record is built and connected.
        wrapper.getDevice().disconnect();

        // The new record copies identity and capability fields from the old one, swapping in the
        // new password and a verify value built from the current time, the user and that password.
        DeviceInfo info = new DeviceInfo();
        info.setThirdDeviceInfo(oldInfo.getThirdDeviceInfo());
        info.setEseeid(oldInfo.getEseeid());
        info.setPort(oldInfo.getPort());
        info.setCapabilities(oldInfo.getCapabilities());
        info.setTutkid(oldInfo.getTutkid());
        info.setSystem(oldInfo.getSystem());
        info.setDevice_user(oldInfo.getDevice_user());
        info.setDevice_password(password);
        info.setVerify(JsonUtils.buildVerify(
                System.currentTimeMillis(),
                oldInfo.getDevice_user(),
                password));
        info.setMonopoly(oldInfo.getMonopoly());
        info.setSerial_id(oldInfo.getSerial_id());
        info.setChannel_count(oldInfo.getChannel_count());

        // The listener is registered before connect() at the end, so no state change of the new
        // connection is missed.
        DeviceWrapper newWrapper = DeviceListManager.getInstance().getOrCreateWrapper(info, true);
        newWrapper.getDevice().registerEventListener(new DeviceStateListener() {

            // Makes repeated password states from this connection open the dialog once.
            private final AtomicBoolean passwordRequested = new AtomicBoolean(false);

            @Override
            public int getPriority() {
                return 1;
            }

            @Override
            public void onStateChanged(ChannelHost host, int status, int quality) {
                super.onStateChanged(host, status, quality);

                // If the view or the handler is gone, the listener removes itself and does nothing
                // else.
                final Handler mainHandler = handler;
                // The handler field is read once into a local, so the posts below use the same
                // non-null value that was checked.
                if (getView() == null || mainHandler == null) {
                    newWrapper.getDevice().unregisterEventListener(this);
                    return;
                }

                // statuses 0 and 1 and any other unhandled status keep the listener registered
                boolean isErrorState = false;
                // 2 and 17 lead to the auth-failed toast, 11 to init-failed, 10 to connect-failed;
                // each of these, and the first status 6, unregisters the listener.
                switch (status) {
                    case 2:
                    case 17:
                        mainHandler.post(() -> showAuthError());
                        isErrorState = true;

                        break;
                    case 6:

                        // A repeated status 6 returns here and leaves the listener registered.
                        if (passwordRequested.getAndSet(true)) {
                            return;
                        }

                        // Unlike the other cases, this runs on the callback's thread rather than
                        // through the handler.
                        showPasswordDialog();
                        passwordDialog.modifyDevicePassword(wrapper, password, 1, command -> onPasswordCommand(command));
                        isErrorState = true;

                        break;
                    case 11:

                        mainHandler.post(() -> showInitError());
                        isErrorState = true;

                        break;
                    case 10:

                        mainHandler.post(() -> showConnectError());
                        isErrorState = true;

                        break;
                }
                if (isErrorState) {
                    newWrapper.getDevice().unregisterEventListener(this);
                }

            }

            private void onPasswordCommand(ViewCommand command) {

                // Two hops: this posts postDismissWaitDialog, which checks the view and posts
                // dismissWaitDialog.
                handler.post(() -> postDismissWaitDialog());
            }

            private void postDismissWaitDialog() {

                if (getView() == null) {
                    return;
                }

                handler.post(() -> dismissWaitDialog());
            }

            private void showPasswordDialog() {

                if (passwordDialog == null) {
                    passwordDialog = new ListHelper();
                    // Attaches to the activity on top of ActivityStack, cast to AppCompatActivity
                    // for its fragment manager.
                    AppCompatActivity activity = (AppCompatActivity) ActivityStack.getInstance().getTopActivity();
                    passwordDialog.attachView(activity, activity.getSupportFragmentManager(), new CommandListener() {
                        @Override
                        public void onCommand(ViewCommand command) {

                            if (getView() == null) {
                                return;
                            }

                            // Only command type 17 is handled; all other types are ignored.
                            if (command.type == 17) {

                                handler.post(() -> handlePasswordResult(command));
                            }
                        }

                        private void handlePasswordResult(ViewCommand command) {

                            if (getView() == null) {
                                return;
                            }

                            dismissWaitDialog();
                            // The broadcast goes out whether or not the change succeeded; only a
                            // result other than 1 adds the failure toast.
                            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("device_pwd_changed"));

                            if (command.result != 1) {
                                getView().showToast(StringResourceIds.passwordChangeFailed);
                            }
                        }
                    });
                }
            }

            private void dismissWaitDialog() {

                if (getView() == null) {
                    return;
                }

                getView().hideLoading();
            }

            private void showInitError() {

                if (getView() == null) {
                    return;
                }

                dismissWaitDialog();
                getView().showToast(StringResourceIds.initFailed);
            }

            private void showConnectError() {

                if (getView() == null) {
                    return;
                }

                dismissWaitDialog();
                getView().showToast(StringResourceIds.connectFailed);
            }

            private void showAuthError() {

                if (getView() == null) {
                    return;
                }

                dismissWaitDialog();
                getView().showToast(StringResourceIds.authFailed);
            }
        });

        newWrapper.getDevice().connect();
    }

    public void markAsRead(@NonNull AlertMessageInfo info) {

        // Only messages with a positive time that are still unread are sent; setting the local
        // flag afterwards keeps repeat calls from resending.
        if (device != null && info.getTime() > 0 && !info.isRead()) {
            device.getAlarm().setMessageRead(info);
            info.setRead(true);
        }
    }
}
