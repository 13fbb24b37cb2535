/*
 * Drives per-channel cloud recording for a device found by uid: it loads the cloud service list
 * and the channel's local service info, queries the channel's cloud settings, and turns cloud
 * recording on or off, reporting each result to the view. Device and network callbacks may arrive
 * off the main thread, so view work is posted through one main-looper Handler. The active flag and
 * null-view checks drop late results. initFromBundle must run before onViewAttached. A query on an
 * unconnected channel is deferred: ensureLoggedIn starts a connection and sets pendingCloudLoad,
 * and the listener reruns the query on state 6.
 */
package com.bravora.modulemain.mvpdisplay.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.dalvafen.bussiness.device.config.DeviceSettings;
import com.dalvafen.bussiness.device.config.DeviceSettingsEditor;
import com.dalvafen.bussiness.device.config.RecordQueryBuilder;
import com.dalvafen.bussiness.device.config.RecordQueryCallback;
import com.dalvafen.bussiness.core.channel.ChannelBase;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.listener.DeviceStateListener;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.cloud.CloudServiceInfo;
import com.dalvafen.http.pojo.cloud.CloudServiceInfoList;
import com.dalvafen.http.pojo.cloud.LocalCloudServiceInfo;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.mvpbase.BasePresenter;
import com.bravora.commonutils.network.AppPrefs;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.modulemain.contract.AlertPresenterView;
import com.bravora.modulemain.contract.DeviceStatusView;
import com.bravora.modulesrc.StringResourceIds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CloudServicePresenter2 extends BasePresenter<DeviceStatusView>
        implements AlertPresenterView {

    /**
     * Host device of the selected channel, taken from the wrapper in initFromBundle. Its event
     * listener is registered on attach and removed on destroy.
     */
    private ChannelHost device;

    /**
     * Wrapper found by uid in initFromBundle. It supplies the cloud service API, the UID, the
     * nickname and the device-kind checks.
     */
    private DeviceWrapper deviceWrapper;

    /**
     * Channel object for channelIndex, replaced by setChannel. It is used for connection checks,
     * record queries and the settings editor.
     */
    private ChannelBase deviceChannel;

    private int channelIndex;

    /**
     * Service info for the current channel, filled by loadCloudServiceInfo and reset to null by
     * setChannel. Enable, disable and refreshCloudState read its cloud video value, and the
     * setting sync is skipped while it is null.
     */
    private CloudServiceInfo cloudServiceInfo;

    /**
     * Set false in onDestroy. Record query callbacks check it so that results arriving after
     * teardown are dropped.
     */
    private boolean active = true;

    /**
     * Created in onViewAttached, so it is null until the view attaches. disableCloud checks for
     * that before storing the tip flag.
     */
    private AppPrefs settings;

    /**
     * Set by ensureLoggedIn when it starts a connection. The listener clears it and reruns
     * requestCloudStatus when the channel reports state 6.
     */
    private boolean pendingCloudLoad;
    /**
     * View updates from background callbacks go through this main-looper handler, and onDestroy
     * clears its queue.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onViewAttached() {
        // Uses device and deviceWrapper, so initFromBundle must have run before the view attaches.
        device.registerEventListener(deviceListener);
        getView().showChannelInfo(deviceWrapper.getInfo().getNickname(), channelIndex, deviceWrapper.getChannelCount());
        getView().getDataTracker().setDeviceId(deviceWrapper.getUID());
        getView().getDataTracker().initChannels(deviceWrapper.getChannelCount());
        settings = new AppPrefs(getContext().getApplicationContext(), "setting");
    }

    @Override
    public void onDestroy() {
        // Cleared first so that callbacks already running see the presenter as gone before the
        // listener and queued runnables are removed.
        active = false;
        device.unregisterEventListener(deviceListener);
        // Passing null removes every pending runnable and message on this handler, so no queued
        // view update runs after destroy.
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private final DeviceStateListener deviceListener = new DeviceStateListener() {
        @Override
        public void onStateChanged(ChannelHost channel, int state, int ext) {
            // The switch runs on the main looper. States not listed are ignored.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    switch (state) {
                        case 0:
                            getView().showSwitchCheckingTip();
                            break;
                        case 2:
                        case 9:
                        case 11:
                        case 12:
                            getView().showSwitchOffTip();
                            break;
                        case 6:
                            getView().hideSwitchTip();
                            // Only a query deferred by ensureLoggedIn is retried here. The flag is
                            // cleared first so that one state-6 event triggers one retry.
                            if (pendingCloudLoad) {
                                pendingCloudLoad = false;
                                requestCloudStatus();
                            }
                            break;
                        case 10:
                            getView().showSwitchDisabledTip();
                            break;
                    }
                }
            });
        }

        @Override
        public int getListenerType() {
            return 1;
        }
    };

    @Override
    public void initFromBundle(@NonNull Bundle bundle) {
        String uid = bundle.getString("uid_key");
        int channel = bundle.getInt("channel", 0);

        // An unknown or missing uid gives no wrapper, and the presenter throws
        // IllegalArgumentException instead of running with a null device.
        deviceWrapper = DeviceListManager.getInstance().findDevice(uid);

        if (null != deviceWrapper) {
            device = deviceWrapper.getDevice();
        } else {
            throw new IllegalArgumentException();
        }

        // setChannel reads device, so it must come after the lookup above.
        setChannel(channel);
    }

    @Override
    public void loadCloudServices() {
        deviceWrapper.getCloud().loadServiceList(new ResultCallback<Integer, CloudServiceInfoList>() {
            @Override
            public void onResultBack(Integer integer, CloudServiceInfoList cloudServiceInfoList, IOException e) {
                DeviceStatusView view = getView();
                if (null == view) {
                    return;
                }

                // Once a view is present, the loading indicator is dismissed on every result,
                // success or not.
                mainHandler.post(() -> view.dismissLoading());

                // Only a result code of 1 with at least one service goes on. Any other code, or an
                // empty list, shows the error state and a no-service toast.
                if (integer.intValue() == 1
                        && cloudServiceInfoList.getCount() > 0) {
                    // Both calls start asynchronous work. If the settings query answers before the
                    // local info is stored, refreshCloudState sees cloudServiceInfo still null and
                    // skips the setting sync.
                    loadCloudServiceInfo();
                    requestCloudStatus();
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getView() == null) {
                                return;
                            }
                            getView().showErrorState();
                            getView().showToast(StringResourceIds.no_cloud_service);
                        }
                    });
                }
            }
        });
    }

    private void requestCloudStatus() {
        // Returns early when the channel is not connected. The query is then rerun by the listener
        // only if pendingCloudLoad was set.
        if (!ensureLoggedIn()) {
            return;
        }
        // Keys are built per channel: for example, channel 2 asks for cloudOn_2 and cloudType_2,
        // with 15000 passed to setTimeout.
        RecordQueryBuilder builder = deviceChannel.getDeviceInfo()
                .newQuery()
                .setTimeout(15000)
                .withKey("cloudOn_" + channelIndex)
                .withKey("cloudType_" + channelIndex)
                .setCallback(new RecordQueryCallback() {
                    @Override
                    public void onResult(ChannelHost channel, int code, int type, int reqId) {
                        DeviceStatusView view = getView();
                        if (!active || null == view) {
                            return;
                        }
                        // Only code 0 leads to refreshCloudState. Any other code leaves the view
                        // unchanged.
                        switch (code) {
                            case 0:
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getView() == null) {
                                            return;
                                        }
                                        refreshCloudState();
                                    }
                                });
                                break;
                        }
                    }
                });

        // Extra keys depend on the device kind: videoEncode for non-NVR devices, and channelStatus
        // only for a touch NVR or gateway with more than one channel.
        if (!deviceWrapper.isNVR()) {
            builder.withKey("videoEncode");
        }

        if (device.getChannelCount() > 1 && (deviceWrapper.isTouchNVR() || deviceWrapper.isGateway())) {
            builder.withKey("channelStatus");
        }

        // The query is sent only here, after all keys are added, and its result goes to the
        // callback set above.
        builder.commit();
    }

    @Override
    public Bundle createCloudArguments() {
        Bundle bundle = new Bundle();
        // Uses the same uid_key and channel keys that initFromBundle reads, so a receiver can look
        // up the same device and channel.
        bundle.putString("uid_key", deviceWrapper.getUID());
        bundle.putInt("channel", channelIndex);
        bundle.putInt("from", 13);
        return bundle;
    }

    @Override
    public Bundle createPlaybackArguments() {
        Bundle bundle = createCloudArguments();
        // Shares all arguments with createCloudArguments and only overrides from.
        bundle.putInt("from", 15);
        return bundle;
    }

    @Override
    public void checkCloudAvailability() {
        deviceWrapper.getCloud().loadServiceList(new ResultCallback<Integer, CloudServiceInfoList>() {
            @Override
            public void onResultBack(Integer integer, CloudServiceInfoList cloudServiceInfoList, IOException e) {
                // The callback arguments are not read. The outcome is taken from the cloud
                // object's service list after loading.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        List<CloudServiceInfo> list = deviceWrapper.getCloud().getServices();
                        // A null or empty list leads to the upgrade dialog, and anything else to
                        // the rebind dialog.
                        if (null == list || list.isEmpty()) {
                            getView().showUpgradeDialog(channelIndex);
                        } else {
                            getView().showRebindDialog(deviceWrapper, channelIndex);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void showCloudChannels() {
        List<Integer> availableChannels = new ArrayList<>();
        // Collects each channel index whose service is active. For example, four channels with
        // active services on 0 and 2 give [0, 2].
        for (int iter = 0; iter < device.getChannelCount(); ++iter) {
            if (deviceWrapper.getCloud().isServiceActive(iter)) {
                availableChannels.add(iter);
            }
        }
        getView().updateChannelSelection(channelIndex, device.getChannelCount(), availableChannels);
    }

    @Override
    public void setChannel(int channel) {
        channelIndex = channel;
        deviceChannel = device.getChannel(channelIndex);
        // Info loaded for the previous channel no longer applies, and it stays null until
        // loadCloudServiceInfo runs again.
        cloudServiceInfo = null;
    }

    @Override
    public int getChannel() {
        return channelIndex;
    }

    @Override
    public void disableCloud() {
        // Two callbacks are passed. The first reports the subscription request result, and the
        // second the device's answer to the setting change.
        deviceWrapper.getCloud().subscribeService(false, channelIndex, true, cloudServiceInfo == null ? null : cloudServiceInfo.getCloud_video(), new ResultCallback<Integer, BaseInfo>() {
            @Override
            public void onResultBack(Integer integer, BaseInfo info, IOException e) {
                DeviceStatusView view = getView();
                if (null == view) {
                    return;
                }
                // Only a result other than 1 is handled here. Success is reported through the
                // second callback.
                if (integer != 1) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            view.onCloudToggleFailed(false);
                            view.getDataTracker().setChangeStatus(channelIndex, 1);
                        }
                    });
                }
            }
        }, new RecordQueryCallback() {
            @Override
            public void onResult(ChannelHost channel, int code, int type, int reqId) {
                DeviceStatusView view = getView();
                if (null == view) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The tracker gets 0 when code is 0 and 1 otherwise.
                        view.onCloudToggleFailed(code == 0);
                        view.getDataTracker().setChangeStatus(channelIndex, code == 0 ? 0 : 1);
                        // The tip flag is keyed per device and channel as uid#channel, for example
                        // <uid>#3, and is written only if not already set.
                        if (code == 0
                                && settings != null
                                && !settings.isTipCloudClosed(
                                deviceWrapper.getUID() + "#" + channelIndex)) {
                            settings.setTipCloudClosed(
                                    deviceWrapper.getUID() + "#" + channelIndex, true);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void enableCloud() {
        // Same two-callback call as disableCloud, with the first argument true.
        deviceWrapper.getCloud().subscribeService(true, channelIndex, true, cloudServiceInfo == null ? null : cloudServiceInfo.getCloud_video(), new ResultCallback<Integer, BaseInfo>() {
            @Override
            public void onResultBack(Integer integer, BaseInfo info, IOException e) {
                DeviceStatusView view = getView();
                if (null == view) {
                    return;
                }
                // On request failure the loading indicator is removed and the switch is shown off.
                if (integer != 1) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            view.dismissLoading();
                            view.onSwitchStateChanged(false, true);
                            view.getDataTracker().setChangeStatus(channelIndex, 0);
                        }
                    });
                }
            }
        }, new RecordQueryCallback() {
            @Override
            public void onResult(ChannelHost channel, int state, int status, int checkType) {
                DeviceStatusView t = getView();
                if (!active || null == t) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // On state 0 with cloud video 0, loading is not dismissed here;
                        // playCloudVideo's callback decides that. With no service info loaded,
                        // state 0 updates only the tracker.
                        if (state == 0) {
                            if (cloudServiceInfo != null) {
                                if (cloudServiceInfo.getCloud_video() == 0) {
                                    playCloudVideo();
                                    t.onSwitchStateChanged(true, false);
                                } else {
                                    t.dismissLoading();
                                    t.onSwitchStateChanged(true, true);
                                }
                            }
                        } else {
                            t.dismissLoading();
                            t.onSwitchStateChanged(false, true);
                        }
                        // The tracker gets 1 for state 0 and 0 for any other state.
                        t.getDataTracker().setChangeStatus(channelIndex, state == 0 ? 1 : 0);
                    }
                });
            }
        });
    }

    private void playCloudVideo() {
        // Unlike requestCloudStatus, videoEncode is always requested, and channelStatus is added
        // for any device with more than one channel.
        RecordQueryBuilder builder = deviceChannel.getDeviceInfo()
                .newQuery()
                .setTimeout(15000)
                .withKey("videoEncode");

        if (device.getChannelCount() > 1) {
            builder.withKey("channelStatus");
        }

        builder.setCallback(new RecordQueryCallback() {
            @Override
            public void onResult(ChannelHost channel, int code, int type, int reqId) {
                DeviceStatusView view = getView();
                if (!active || null == view) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Loading is dismissed here only when the cloud reports no subscription.
                        if (!deviceWrapper.getCloud().isSubscribed()) {
                            view.dismissLoading();
                        }

                        // Short-circuit: tryStartPlayback runs only when code is 0. A nonzero code
                        // or no prompt shown both fall back to the switch shown on with status 1.
                        if (code != 0 || !tryStartPlayback(true)) {
                            view.onSwitchStateChanged(true, true);
                            view.getDataTracker().setChangeStatus(channelIndex, 1);
                        }
                    }
                });
            }
        }).commit();
    }

    private void loadCloudServiceInfo() {
        deviceWrapper.getCloud().loadLocalService(channelIndex, new ResultCallback<Integer, LocalCloudServiceInfo>() {
            @Override
            public void onResultBack(Integer integer, LocalCloudServiceInfo localCloudServiceInfo, IOException e) {
                // Result codes below 1 or a null result end the call silently, with no view
                // update.
                if (integer < 1
                        || null == localCloudServiceInfo) {
                    return;
                }
                // Stored before posting so that applyLocalInfo, running later on the main thread,
                // reads the new service info.
                cloudServiceInfo = localCloudServiceInfo.getServiceInfo();
                mainHandler.post(() -> applyLocalInfo(localCloudServiceInfo));
            }
        });
    }

    private void applyLocalInfo(LocalCloudServiceInfo info) {
        getView().showTimeRange(info.getStartTime(), info.getEndTime());
        // With current service info, the counts come from it and from the local info. Otherwise
        // the name comes from the last service (empty if there is none) and all counts are 0.
        if (cloudServiceInfo != null) {
            getView().updateDayCounts(cloudServiceInfo.getCloud_name(),
                    cloudServiceInfo.getCloud_days(),
                    info.getCurrentLeftDay(),
                    info.getTotalLeftDay());
        } else {
            CloudServiceInfo last = info.getLastServiceInfo();
            String name = last == null ? "" : last.getCloud_name();
            getView().updateDayCounts(name, 0, 0, 0);
        }
        // The guide check runs after each successful local info load.
        showFirstTimeTip();
    }

    private void showFirstTimeTip() {
        // The flag is cleared right after showing, so later loads skip the guide.
        if (HabitPrefs.shouldShowCloudGuide()) {
            getView().showNewbieGuide();
            HabitPrefs.setShowCloudGuide(false);
        }
    }

    /**
     * Returns true only when it shows a prompt, and blank is passed to the view unchanged.
     */
    private boolean tryStartPlayback(boolean blank) {
        DeviceSettings settings = device.getChannelConfig();
        // Single-channel devices check the awake state: only an explicit false shows the prompt,
        // and a null state means no prompt.
        if (device.getChannelCount() == 1) {
            Boolean micState = settings.getAwakeState(false);
            if (null != micState && !micState) {
                getView().onStatusChanged(blank);
                return true;
            }
        } else {
            String name = settings.getChannelModel(channelIndex);
            Integer type = settings.getChannelSleepState(channelIndex);
            // A null model becomes "" and a null sleep state becomes 0, which never match, so such
            // a channel gets no prompt. A model containing BATTERY_IPC with sleep state 1 prompts;
            // with state 0 it does not.
            name = name == null ? "" : name;
            type = type == null ? 0 : type;
            if (name.contains("BATTERY_IPC") && type == 1) {
                getView().onChannelPrompt(channelIndex, blank);
                return true;
            }
        }
        return false;
    }

    private boolean ensureLoggedIn() {
        // isConnected2 being true means the channel can be queried now.
        if (deviceChannel.isConnected2()) {
            return true;
        } else if (!deviceChannel.isConnecting2()) {
            pendingCloudLoad = true;
            deviceChannel.connect2();
        }
        return false;
    }

    private void refreshCloudState() {
        DeviceSettings settings = device.getChannelConfig();
        Boolean recordEnabled = null;
        // When isQuotaExceeded is true, the switch is shown on and a cloud-on flag that is not
        // true gets TRUE. Otherwise the switch is shown off and a cloud-on flag that is true gets
        // FALSE.
        if (deviceWrapper.getCloud().isQuotaExceeded(channelIndex)) {
            Integer mode = settings.getChannelType(channelIndex);
            // A null channel type returns before any view update, as a null cloud-on value does in
            // the other branch.
            if (null == mode) {
                return;
            }
            // Channel types 0 and 2 also try the awake or sleep prompt, and its return value is
            // ignored here.
            if (mode == 0 || mode == 2) {
                tryStartPlayback(false);
            }
            getView().getDataTracker().setStatus(channelIndex, 1);
            getView().updateSwitchState(true);
            if (!settings.isChannelCloudOn(channelIndex)) {
                recordEnabled = Boolean.TRUE;
            }
        } else {
            getView().getDataTracker().setStatus(channelIndex, 0);
            getView().updateSwitchState(false);
            Boolean motion = settings.isChannelCloudOn(channelIndex);
            if (null == motion) {
                return;
            }
            if (motion) {
                recordEnabled = Boolean.FALSE;
            }
        }

        // Bring the device's cloud recording switch in line with the subscription state
        if (recordEnabled != null && cloudServiceInfo != null) {
            // The write is sent only on commit, after the timeout and value are set.
            DeviceSettingsEditor editor = deviceChannel.getDeviceInfo().getSettingsEditor();
            editor.setTimeout(15000);
            editor.setChannelCloudStatus(recordEnabled, this.channelIndex, cloudServiceInfo.getCloud_video());
            editor.commit();
        }
    }
}
