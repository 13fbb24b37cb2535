/*
 * Drives a cloud-service page for one channel of a device. initFromBundle finds the device by uid
 * and binds the channel, and onViewAttached registers streamListener and creates the settings
 * store, so the bundle must be read before the view attaches. loadCloudServices leads to
 * loadCloudInfo, which caches cloudServiceInfo, and to startCloudStream, whose record query posts
 * updateCloudState; when the channel is not logged in, the query waits until streamListener sees
 * status 6. enableCloud and disableCloud subscribe through the device's cloud object and answer
 * through two callbacks each. View work from callbacks goes through mainHandler, and onDestroy
 * clears active and drops pending posts.
 */
package com.bravora.modulemain.mvpdisplay.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.dalvafen.bussiness.core.channel.ChannelBase;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.listener.DeviceStateListener;
import com.dalvafen.bussiness.device.config.DeviceSettings;
import com.dalvafen.bussiness.device.config.DeviceSettingsEditor;
import com.dalvafen.bussiness.device.config.RecordQueryBuilder;
import com.dalvafen.bussiness.device.config.RecordQueryCallback;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.cloud.CloudServiceInfo;
import com.dalvafen.http.pojo.cloud.LocalCloudServiceInfo;
import com.dalvafen.http.pojo.cloud.LvCloudServiceInfoList;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.network.AppPrefs;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.mvpbase.BasePresenter;
import com.bravora.modulemain.contract.AlertPresenterView;
import com.bravora.modulemain.contract.DeviceStatusView;
import com.bravora.modulesrc.StringResourceIds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CloudServicePresenter extends BasePresenter<DeviceStatusView> implements AlertPresenterView {

    /**
     * Set only by initFromBundle; it supplies the cloud object, the UID and the device type checks
     * used by the queries below.
     */
    private DeviceWrapper deviceWrapper;
    /**
     * Filled by the loadCloudInfo callback and cleared by setChannel; while it is null,
     * updateCloudState writes no settings and a status 0 in enableCloud leaves the switch as it
     * is.
     */
    private CloudServiceInfo cloudServiceInfo;

    /**
     * device holds all channels and deviceChannel is the one picked by channel; setChannel keeps
     * the two in step.
     */
    private ChannelHost device;
    private ChannelBase deviceChannel;
    private int channel;

    /**
     * Set by ensureLoggedIn when it starts connect2, and cleared by streamListener on status 6,
     * which then retries startCloudStream once.
     */
    private boolean waitingForLogin;
    /**
     * Cleared in onDestroy; the record callbacks of startCloudStream, startCloudVideo and
     * enableCloud check it to drop results that arrive after teardown.
     */
    private boolean active = true;
    /**
     * Device and network callbacks post their view work here; onDestroy removes all pending posts.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Stays null until initView runs, so disableCloud checks it before use.
     */
    private AppPrefs settings;

    /**
     * Collects the indices whose cloud service is active and passes them with the current channel
     * and the channel count to updateChannelSelection. For example, 4 channels with services on 0
     * and 2 give [0, 2].
     */
    @Override
    public void showCloudChannels() {
        List<Integer> cloudChannels = new ArrayList<>();
        for (int index = 0; index < device.getChannelCount(); ++index) {
            if (deviceWrapper.getCloud().isServiceActive(index)) {
                cloudChannels.add(index);
            }
        }
        getView().updateChannelSelection(channel, device.getChannelCount(), cloudChannels);
    }

    /**
     * Registered in onViewAttached and removed in onDestroy. Each event is reposted to the main
     * looper before it touches the view, and status 6 also resumes a startCloudStream that
     * ensureLoggedIn deferred.
     */
    private final DeviceStateListener streamListener = new DeviceStateListener() {
        @Override
        public void onStateChanged(ChannelHost host, int status, int param) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Statuses not listed here leave the view unchanged.
                    switch (status) {
                        case 0:
                            getView().showSwitchCheckingTip();
                            break;
                        case 6:
                            getView().hideSwitchTip();
                            if (waitingForLogin) {
                                // The flag is cleared before the retry, so a later status 6 does
                                // not query again unless ensureLoggedIn has set it anew.
                                waitingForLogin = false;
                                startCloudStream();
                            }
                            break;
                        case 2:
                        case 9:
                        case 11:
                        case 12:
                            getView().showSwitchOffTip();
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

    /**
     * Reads the same keys that createCloudArguments writes. A missing "channel" key gives 0, the Bundle
     * default. An unknown uid throws, so no presenter exists without a device.
     */
    @Override
    public void initFromBundle(@NonNull Bundle bundle) {
        String uid = bundle.getString("uid_key");
        int channel = bundle.getInt("channel");

        deviceWrapper = DeviceListManager.getInstance().findDevice(uid);
        if (deviceWrapper == null) {
            throw new IllegalArgumentException();
        }
        device = deviceWrapper.getDevice();
        // device must be set first, because setChannel looks the channel up on it.
        setChannel(channel);
    }

    /**
     * Switches to the given channel; the cached cloud service info is cleared.
     */
    @Override
    public void setChannel(int channel) {
        this.channel = channel;
        this.deviceChannel = device.getChannel(this.channel);
        // Dropping the old info keeps updateCloudState and enableCloud from using another
        // channel's cloud_video value until loadCloudInfo reloads it.
        cloudServiceInfo = null;
    }

    /**
     * Queries the cloud services of the device. When there is one, its info is loaded
     * and the cloud stream is started; otherwise the view shows that there is none.
     */
    @Override
    public void loadCloudServices() {
        deviceWrapper.getCloud().loadLvServices(new ResultCallback<Integer, LvCloudServiceInfoList>() {
            @Override
            public void onResultBack(Integer i, LvCloudServiceInfoList status, IOException e) {
                // A detached view ends the callback with no further work.
                DeviceStatusView view = getView();
                if (view == null) {
                    return;
                }
                view.dismissLoading();
                // getData is only read when i is 1, because && stops at the first false test. Both
                // calls start requests of their own, so updateCloudState may run before
                // cloudServiceInfo arrives; it then updates the switch but writes no settings.
                if (i == 1 && status.getData().getCount() > 0) {
                    loadCloudInfo();
                    startCloudStream();
                } else {
                    // The failure path is posted and checks the view again, since the view may
                    // detach before the post runs.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getView() == null) {
                                return;
                            }
                            getView().showErrorState();
                            getView().showToast(StringResourceIds.noCloudService);
                        }
                    });
                }
            }
        });
    }

    /**
     * Returns true when it has shown a wake prompt. With one channel, onStatusChanged is called
     * when the awake state is false, and null counts as no prompt. With more channels,
     * onChannelPrompt is called when the model name contains BATTERY_IPC and the sleep state is 1.
     * startCloudVideo passes true and uses the result; updateCloudState passes false and ignores
     * it.
     */
    private boolean tryWakeDevice(boolean wake) {
        DeviceSettings settings = null;
        settings = device.getChannelConfig();
        if (device.getChannelCount() == 1) {
            Boolean cloudStatus = settings.getAwakeState(false);
            if (cloudStatus != null && !cloudStatus) {
                getView().onStatusChanged(wake);
                return true;
            }
        } else {
            String type = settings.getChannelModel(channel);
            Integer onlineStatus = settings.getChannelSleepState(channel);
            if (type != null && type.contains("BATTERY_IPC") && onlineStatus != null && onlineStatus == 1) {
                getView().onChannelPrompt(channel, wake);
                return true;
            }
        }
        return false;
    }

    // Queries the cloud record state once the channel is logged in
    private void startCloudStream() {
        if (!ensureLoggedIn()) {
            return;
        }
        // Reads per-channel keys; for example, channel 2 asks for cloudOn_2 and cloudType_2. Only
        // status 0 posts updateCloudState, and other statuses are dropped.
        RecordQueryBuilder builder = deviceChannel.getDeviceInfo().newQuery()
                .setTimeout(15000)
                .withKey("cloudOn_" + channel)
                .withKey("cloudType_" + channel)
                .setCallback(new RecordQueryCallback() {
                    @Override
                    public void onResult(ChannelHost host, int status, int arg1, int arg2) {
                        DeviceStatusView view = getView();
                        if (!active || view == null) {
                            return;
                        }
                        switch (status) {
                            case 0:
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getView() == null) {
                                            return;
                                        }
                                        updateCloudState();
                                    }
                                });
                                break;
                        }
                    }
                });
        // Extra keys are added after the callback is set but before commit. videoEncode goes in
        // for any device that is not an NVR, and channelStatus only for a multi-channel touch NVR
        // or gateway.
        if (!deviceWrapper.isNVR()) {
            builder.withKey("videoEncode");
        }
        if (device.getChannelCount() > 1 && (deviceWrapper.isTouchNVR() || deviceWrapper.isGateway())) {
            builder.withKey("channelStatus");
        }
        builder.commit();
    }

    // Queries the cloud record state again after cloud video was enabled
    private void startCloudVideo() {
        // Unlike startCloudStream, this does not call ensureLoggedIn, and it asks for
        // channelStatus on any device with more than one channel.
        RecordQueryBuilder builder = deviceChannel.getDeviceInfo().newQuery()
                .setTimeout(15000)
                .withKey("videoEncode");

        if (device.getChannelCount() > 1) {
            builder.withKey("channelStatus");
        }

        builder.setCallback(new RecordQueryCallback() {
                    @Override
                    public void onResult(ChannelHost host, int status, int arg1, int arg2) {
                        DeviceStatusView view = getView();
                        if (!active || view == null) {
                            return;
                        }
                        // view is captured before the post, so the runnable keeps using it even if
                        // getView later returns null.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The loading indicator is only dismissed here when isSubscribed
                                // is false.
                                if (!deviceWrapper.getCloud().isSubscribed()) {
                                    view.dismissLoading();
                                }
                                // The switch is turned on and the tracker set to 1 unless the
                                // query succeeded and tryWakeDevice showed a prompt. A failed
                                // query skips the wake check, because || stops at the first true
                                // test.
                                if (status != 0 || !tryWakeDevice(true)) {
                                    view.onSwitchStateChanged(true, true);
                                    view.getDataTracker().setChangeStatus(channel, 1);
                                }
                            }
                        });
                    }
                })
                .commit();
    }

    /**
     * The guide appears only while the HabitPrefs flag is set, and the flag is cleared right
     * after, so later calls skip it.
     */
    private void showCloudTipOnce() {
        if (HabitPrefs.isCloudServiceFirstTips()) {
            getView().showNewbieGuide();
            HabitPrefs.setCloudServiceFirstTips(false);
        }
    }

    /**
     * Sets switch and tracker from isQuotaExceeded, then checks whether the channel's cloud
     * setting disagrees; cloudEnabled stays null when they match. For example, isQuotaExceeded
     * true with isChannelCloudOn false gives true, and isQuotaExceeded false with cloud on gives
     * false.
     */
    private void updateCloudState() {
        DeviceSettings settings = device.getChannelConfig();
        Boolean cloudEnabled = null;
        if (deviceWrapper.getCloud().isQuotaExceeded(channel)) {
            // For channel types 0 and 2 a wake prompt may be shown; its result is not used here.
            if (settings.getChannelType(channel) == 0 || settings.getChannelType(channel) == 2) {
                tryWakeDevice(false);
            }
            getView().getDataTracker().setStatus(channel, 1);
            getView().updateSwitchState(true);
            if (!settings.isChannelCloudOn(channel)) {
                cloudEnabled = true;
            }
        } else {
            getView().getDataTracker().setStatus(channel, 0);
            getView().updateSwitchState(false);
            if (settings.isChannelCloudOn(channel)) {
                cloudEnabled = false;
            }
        }
        // The editor write happens only on a mismatch and only once cloudServiceInfo is loaded,
        // and it carries that info's cloud_video value with the new state.
        if (cloudEnabled != null && cloudServiceInfo != null) {
            DeviceSettingsEditor editor = deviceChannel.getDeviceInfo().getSettingsEditor();
            editor.reset();
            editor.setTimeout(15000);
            editor.setChannelCloudStatus(cloudEnabled, channel, cloudServiceInfo.getCloud_video());
            editor.commit();
        }
    }

    private void loadCloudInfo() {
        deviceWrapper.getCloud().loadLocalService(channel, new ResultCallback<Integer, LocalCloudServiceInfo>() {
            @Override
            public void onResultBack(Integer integer, LocalCloudServiceInfo info, IOException e) {
                // Runs only on a result code of at least 1 with info present; otherwise nothing
                // changes.
                if (integer >= 1 && info != null) {
                    // cloudServiceInfo is assigned before the post, so an updateCloudState that
                    // runs after this point can write settings.
                    cloudServiceInfo = info.getServiceInfo();
                    mainHandler.post(() -> {
                        getView().showTimeRange(info.getStartTime(), info.getEndTime());
                        if (cloudServiceInfo != null) {
                            getView().updateDayCounts(cloudServiceInfo.getCloud_name(),
                                    cloudServiceInfo.getCloud_days(),
                                    info.getCurrentLeftDay(),
                                    info.getTotalLeftDay());

                            showCloudTipOnce();
                        } else {
                            // Without a current service the view gets the last service's name, or
                            // an empty name, and zero day counts, and no newbie guide is offered.
                            getView().updateDayCounts(
                                    info.getLastServiceInfo() != null ? info.getLastServiceInfo().getCloud_name() : "",
                                    0, 0, 0);
                        }
                    });
                }
            }
        });
    }

    /**
     * Returns true only when isConnected2 is true. Otherwise it starts connect2 unless a connect is
     * already running, and sets waitingForLogin only when this call started the connect.
     */
    private boolean ensureLoggedIn() {
        if (deviceChannel.isConnected2()) {
            return true;
        }
        // When a connect is already running, the flag is left as it is, so the status 6 retry
        // happens only if an earlier call set it.
        if (!deviceChannel.isConnecting2()) {
            waitingForLogin = true;
            deviceChannel.connect2();
        }
        return false;
    }

    /**
     * Enables cloud service on the current channel.
     */
    @Override
    public void enableCloud() {
        // The first callback handles the request result: any code other than 1 posts the switch
        // back off with tracker 0. The second callback handles the device's record result.
        deviceWrapper.getCloud().subscribeService(true, channel, true, null,
                new ResultCallback<Integer, BaseInfo>() {
                    @Override
                    public void onResultBack(Integer integer, BaseInfo o, IOException e) {
                        DeviceStatusView cloudStatusView1 = getView();
                        if (cloudStatusView1 == null) {
                            return;
                        }
                        if (integer != 1) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    cloudStatusView1.dismissLoading();
                                    cloudStatusView1.onSwitchStateChanged(false, true);
                                    cloudStatusView1.getDataTracker().setChangeStatus(channel, 0);
                                }
                            });
                        }
                    }
                }, new RecordQueryCallback() {
                    @Override
                    public void onResult(ChannelHost host, int status, int arg1, int arg2) {
                        DeviceStatusView cloudStatusView1 = getView();
                        if (!active || cloudStatusView1 == null) {
                            return;
                        }
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Status 0 with cloud_video 0 hands on to startCloudVideo and
                                // keeps loading up; any other cloud_video value dismisses loading
                                // and turns the switch on at once. Status 0 with no
                                // cloudServiceInfo changes no switch but still sets tracker 1.
                                switch (status) {
                                    case 0:
                                        if (cloudServiceInfo != null) {
                                            boolean noExpire = cloudServiceInfo.getCloud_video() == 0;
                                            if (noExpire) {
                                                startCloudVideo();
                                                cloudStatusView1.onSwitchStateChanged(true, false);
                                            } else {
                                                cloudStatusView1.dismissLoading();
                                                cloudStatusView1.onSwitchStateChanged(true, true);
                                            }
                                        }
                                        break;
                                    // Any nonzero status dismisses loading and turns the switch
                                    // back off.
                                    default:
                                        cloudStatusView1.dismissLoading();
                                        cloudStatusView1.onSwitchStateChanged(false, true);
                                        break;
                                }
                                // The tracker records 1 for status 0 and 0 otherwise, whichever
                                // branch ran.
                                cloudStatusView1.getDataTracker().setChangeStatus(channel, status == 0 ? 1 : 0);
                            }
                        });
                    }
                });
    }

    /**
     * Disables cloud service on the current channel. The first success per device and
     * channel is remembered in the settings.
     */
    @Override
    public void disableCloud() {
        // Uses the same two-callback shape as enableCloud; a request code other than 1 reports
        // onCloudToggleFailed(false) and tracker 1.
        deviceWrapper.getCloud().subscribeService(false, channel, true, null,
                new ResultCallback<Integer, BaseInfo>() {
                    @Override
                    public void onResultBack(Integer integer, BaseInfo info, IOException e) {
                        DeviceStatusView cloudStatusView1 = getView();
                        if (cloudStatusView1 == null) {
                            return;
                        }
                        if (integer != 1) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    cloudStatusView1.onCloudToggleFailed(false);
                                    cloudStatusView1.getDataTracker().setChangeStatus(channel, 1);
                                }
                            });
                        }
                    }
                }, new RecordQueryCallback() {
                    @Override
                    public void onResult(ChannelHost host, int status, int arg1, int arg2) {
                        DeviceStatusView cloudStatusView1 = getView();
                        if (cloudStatusView1 == null) {
                            return;
                        }
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // This mirrors enableCloud: status 0 shows the cloud and
                                // sets channel state 0.
                                cloudStatusView1.onCloudToggleFailed(status == 0);
                                // The tracker gets 0 on status 0 and 1 otherwise.
                                cloudStatusView1.getDataTracker().setChangeStatus(channel, status != 0 ? 1 : 0);
                                // settings is created in onViewAttached, so it is checked for
                                // null. The key joins the UID and the channel, as in <uid>#2, and
                                // it is written only on success and only when not already set.
                                if (status == 0 && null != settings && !settings.isTipCloudClosed(deviceWrapper.getUID() + "#" + channel)) {
                                    settings.setTipCloudClosed(deviceWrapper.getUID() + "#" + channel, true);
                                }
                            }
                        });
                    }
                });
    }

    @Override
    public void onDestroy() {
        // active is cleared first so record callbacks still in flight return early; then the
        // listener is removed and pending posts are dropped before the base teardown.
        active = false;
        device.unregisterEventListener(streamListener);
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onViewAttached() {
        // Needs initFromBundle to have run, because it uses device and deviceWrapper.
        device.registerEventListener(streamListener);
        getView().showChannelInfo(deviceWrapper.getInfo().getNickname(), channel, deviceWrapper.getChannelCount());
        getView().getDataTracker().setDeviceId(deviceWrapper.getUID());
        getView().getDataTracker().initChannels(deviceWrapper.getChannelCount());
        // settings is only created here; disableCloud skips its write while it is null.
        settings = new AppPrefs(getContext().getApplicationContext(), "setting");
    }

    @Override
    public void checkCloudAvailability() {
        getView().showUpgradeDialog(channel);
    }

    @Override
    public Bundle createCloudArguments() {
        // Differs from createPlaybackArguments only in the from value, 13 here against 15 there.
        Bundle arg = new Bundle();
        arg.putString("uid_key", deviceWrapper.getUID());
        arg.putInt("channel", channel);
        arg.putInt("from", 13);
        return arg;
    }

    @Override
    public Bundle createPlaybackArguments() {
        Bundle arg = new Bundle();
        arg.putString("uid_key", deviceWrapper.getUID());
        arg.putInt("channel", channel);
        arg.putInt("from", 15);
        return arg;
    }

    @Override
    public int getChannel() {
        return channel;
    }
}
