/*
 * Drives a device-list screen: it turns device, network and local-broadcast events into calls on
 * an ActivityView, and it builds the Bundles the view uses to open other pages. The listener
 * objects near the top handle device events, connection states, refresh results and view commands.
 * Each one rechecks getView() and posts its UI work onto a single Handler. While the foreground
 * flag is false, many command types are parked in pendingCommands, and flushPendingCommands
 * replays them in order when setAdVisible(true) arrives. pendingWrapper remembers the device whose
 * page was last opened, so handleIntent and the option receiver can refresh or release it when
 * that page returns. onViewAttached registers the receivers and must run first; onDestroy undoes
 * that and drops all queued work.
 */
package com.bravora.modulemain.mvpdisplay.presenter;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.jagles.connect.JAConnectorV2;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.chenenyu.router.Router;
import com.bradelor.moduleperson.activity.supportcenter.SupportCenterActivity;
import com.dalvafen.bussiness.ad.AdInstance;
import com.dalvafen.bussiness.ad.AdManager;
import com.dalvafen.bussiness.command.CommandListener;
import com.dalvafen.bussiness.device.config.DeviceSettingsEditor;
import com.dalvafen.bussiness.device.config.RecordQueryCallback;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.listener.DeviceStateListener;
import com.dalvafen.bussiness.ptz.PtzController;
import com.dalvafen.bussiness.device.option.base.DeviceOption;
import com.dalvafen.bussiness.event.DataCallback;
import com.dalvafen.bussiness.event.EventDispatcher;
import com.dalvafen.bussiness.helper.DeviceHelper;
import com.dalvafen.bussiness.push.ActionListener;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.log.collector.AdLogger;
import com.dalvafen.http.log.ans.ADVideoLogger;
import com.dalvafen.http.log.ans.CommonANSLogger;
import com.dalvafen.http.log.ans.DeviceRefreshLogger;
import com.dalvafen.http.log.ans.Free4GTrafficLogger;
import com.dalvafen.http.log.ans.FreeCloudpackageLogger;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.cloud.ActivityDetailInfo;
import com.dalvafen.http.pojo.cloud.ActivityParticipateInfo;
import com.dalvafen.http.pojo.cloud.GoodsInfo;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.http.pojo.device.ThirdDeviceInfo;
import com.dalvafen.http.pojo.user.AdShowDetail;
import com.dalvafen.http.pojo.user.LoginUserInfo;
import com.dalvafen.http.pojo.user.SignLvInfo;
import com.dalvafen.modulelist.cloud.CloudServiceLoader;
import com.dalvafen.modulelist.devicelistener.DeviceListenerAdapter;
import com.dalvafen.modulelist.service.PackageInfoSource;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.list.ADInfo;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.dalvafen.modulelogin.mqtt.MqttPushManager;
import com.bravora.commonutils.network.ActivityStack;
import com.bravora.commonutils.network.AppPrefs;
import com.bravora.commonutils.mvpbase.BasePresenter;
import com.bravora.commonutils.mvvmbase.LiveDataBus;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.commonutils.odm.ReferConstant;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.commonutils.utils.NetworkUtils;
import com.bravora.commonutils.utils.TimeUtils2;
import com.bravora.modulemain.R;
import com.bravora.modulemain.dialog.RechargeCenterDialog;
import com.bravora.modulemain.event.CloudRefreshEvent;
import com.bravora.modulemain.helper.ListHelper;
import com.bravora.modulemain.helper.ServicePromptHelper;
import com.bravora.modulemain.contract.ActivityPresenter;
import com.bravora.modulemain.contract.ActivityView;
import com.bravora.modulemain.pojo.ViewCommand;
import com.bravora.modulesrc.StringResourceIds;
import app.cloud.ApiManager;
import com.bravora.commonutils.utils.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most build*Args methods return a Bundle carrying "uid_key", and often "channel" and "from", or
 * null when the view should not navigate. A null usually means the presenter has already shown a
 * dialog, tip or loading state itself, or has deferred the request until a connection attempt ends
 * (see checkPasswordSetup).
 */
public class X35DeviceListPresenter extends BasePresenter<ActivityView> implements ActivityPresenter{

    /**
     * Registered on the Context in onViewAttached for the system connectivity and screen-off
     * broadcasts. onDestroy unregisters it and sets it to null, and the null check there keeps a
     * second onDestroy from unregistering it twice.
     */
    private ConnectivityReceiver connectivityReceiver;
    /**
     * Registered through LocalBroadcastManager for the in-app device, cloud, nickname, password,
     * trial and list actions. It is paired with connectivityReceiver in both onViewAttached and
     * onDestroy.
     */
    private DeviceOptionReceiver optionReceiver;

    /**
     * Created lazily by getAdDialog on the first call for which AdManager.getSplashAd returns a
     * non-null instance. Every later call returns that same instance.
     */
    private AdInstance adController;

    /**
     * loadAdView checks this before requesting the float icon and sets it to true as soon as any
     * response arrives, whatever its error code. No code here sets it back to false, so later
     * loadAdView calls skip the request.
     */
    private boolean floatAdShowing;
    /**
     * Set by the loadCloudTabInfo result handler whenever the view is still attached, even when
     * the error code is not 1. Once a response has been handled, including a failed one, the
     * request is not made again.
     */
    private boolean cloudTabLoaded;
    /**
     * Time in milliseconds of the last Bundle that buildPaymentArgs returned; calls within 300 ms
     * of it get null. Only the success path updates it, so rejected calls do not extend the
     * window.
     */
    private long lastRequestTime;
    /**
     * True while a password change started through the monopoly branch of openWebPage is in
     * flight, so a second tap is ignored. notifyCommandResult clears it when the result is
     * delivered on the handler.
     */
    private boolean passwordUpdating;

    /**
     * The presenter starts out treated as visible, so commands apply immediately until
     * setAdVisible(false) is called.
     */
    private boolean foreground = true;

    /**
     * Device whose page the view was last told to open, set by several build*Args methods and by
     * command type 17. Later code reads it to clear a battery busy flag, redraw its row,
     * disconnect it or rerun its status query, and most of those paths then set it back to null.
     */
    private DeviceWrapper pendingWrapper;
    /**
     * Commands held back while foreground is false. flushPendingCommands replays them in insertion
     * order and then clears the list. handleIntent can remove a queued type 7 entry first, and
     * DeviceOptionReceiver adds at most one type 7 entry.
     */
    private final List<ViewCommand> pendingCommands = new ArrayList<>();

    /**
     * Created without a Looper argument, so it posts to the looper of the thread that builds the
     * presenter. Every view update from the callbacks below goes through it, and onDestroy removes
     * everything still queued on it.
     */
    private final Handler handler = new Handler();
    private final ListHelper helper = new ListHelper();

    /**
     * Passed to helper.registerDeviceListener by checkActivity and to DeviceListManager.load by
     * isAdEnabled. Each callback returns early when the view is detached, and work that touches
     * the view is posted to handler rather than run inside the callback.
     */
    private final DeviceListenerAdapter deviceEventListener = new DeviceListenerAdapter() {
        // Resets per-device state when a device reports itself as loaded. It disconnects the
        // device unless channel 0 is already disconnected, and sets display mode 0 when
        // isTuyaDevice is false. It then drops the stored auto-mode entry and cached data,
        // requests preset lists per channel, and clears both PTZ reverse flags. Finally it sends
        // event 39, drops the prompt info and posts a device-count refresh.
        @Override
        public void onDeviceLoaded(DeviceWrapper wrapper) {
            ActivityView view = getView();
            if (view == null) {
                return;
            }
            if (!wrapper.getDevice().isChannelDisconnected(0)) {
                wrapper.getDevice().disconnect();
            }
            if (!wrapper.isTuyaDevice()) {
                wrapper.getDisplay().getState().setDisplayMode(0);
            }
            // The same "AUTO_MODE_WIFI#"+uid key that onDeviceUpdated seeds for newly added
            // single-channel devices. Removing it here means a reloaded device starts without that
            // stored setting.
            new AppPrefs(getContext(), "setting").removeValue("AUTO_MODE_WIFI#" + wrapper.getUID());
            DeviceHelper.getInstance().clearCache(wrapper.getDevice().getConnectKey());
            for (int i = 0; i < wrapper.getChannelCount(); ++i) {
                // The key is the uid, an underscore and the channel index, so uid "ABC" on channel
                // 1 gives "ABC_1". It is passed as the argument of event 26 and captured by the
                // callback, so each returned preset goes back under event 27 for the same channel.
                String key = wrapper.getUID() + "_" + i;
                EventDispatcher.sendTo(26, new DataCallback() {
                    @Override
                    public void onDataAvailable(int type, String result, IOException e) {
                        if (!TextUtils.isEmpty(result)) {
                            try {
                                JSONArray array = new JSONArray(result);
                                if (array.length() <= 0) {
                                    return;
                                }
                                for (int j = 0; j < array.length(); ++j) {
                                    JSONObject object = array.getJSONObject(j);
                                    // Entries without a "presetPosition" field fall back to -1 and
                                    // are skipped. A result of [{"presetPosition":2},{"name":"x"}]
                                    // sends one event 27 with index 2. A malformed result is only
                                    // printed by the catch, and nothing is sent.
                                    int index = object.optInt("presetPosition", -1);
                                    if (index >= 0) {
                                        EventDispatcher.send(27, key, index);
                                    }
                                }
                            } catch (JSONException exception) {
                                exception.printStackTrace();
                            }
                        }
                    }
                }, key);
            }

            // Runs after the preset requests have been dispatched. A channel whose
            // getPtzController returns null is left untouched.
            for (int i = 0; i < wrapper.getChannelCount(); ++i) {
                PtzController controller = wrapper.getDevice().getChannel(i).getPtzController();
                if (controller != null) {
                    controller.setHorizontalReverse(false);
                    controller.setVerticalReverse(false);
                }
            }

            // The reply to event 39 is ignored; only sending the request with this uid and -1 has
            // an effect here.
            EventDispatcher.sendTo(39, new DataCallback() {
                @Override
                public void onDataAvailable(int type, String result, IOException e) {

                }
            }, wrapper.getUID(), -1);
            ServicePromptHelper.removeDeviceInfo(wrapper.getUID());
            // Posted so the count is read and written to the view on the handler thread, after all
            // the resets above have been issued.
            handler.post(() -> refreshDeviceCount());
        }

        // Only growth is handled. When the reported count current exceeds the previous total, the
        // new range is added; for example, total 4 and current 8 call addChannels(3, 7). A
        // shrinking or unchanged count does nothing.
        @Override
        public void onChannelChanged(DeviceWrapper wrapper, int current, int total) {
            ActivityView view = getView();
            if (view == null) {
                return;
            }
            // 增加通道数了，要把新的通道列进
            if (current > total) {
                wrapper.getDevice().addChannels(total - 1, current - 1);
            }
        }

        // Forwards a list refresh to handleRefresh on the handler thread, passing the count and
        // the refresh flag through unchanged.
        @Override
        public void onModeChanged(int count, boolean refresh) {
            ActivityView view = getView();
            if (view == null) {
                return;
            }
            handler.post(() -> handleRefresh(count, refresh));
        }

        // Pre-connected devices whose channel 0 is connected are disconnected and handed to
        // helper.markReconnect. Other devices only have their status text set to
        // device_disconnected, and no row refresh is posted from here.
        @Override
        public void onDeviceRemoved(DeviceWrapper wrapper) {
            ActivityView view = getView();
            if (view == null) {
                return;
            }
            if (wrapper.isPreConnect()) {
                if (wrapper.getDevice().isChannelConnected(0)) {
                    wrapper.getDevice().disconnect();
                    helper.markReconnect(wrapper);
                }
            } else {
                wrapper.setConnectDescription(StringResourceIds.device_disconnected);
            }
        }

        // Registers deviceStatusListener on the device on every update. fromType keeps the "from"
        // extra of the latest handleIntent call, so while it is 1 every update is treated as a
        // newly added device. That means the new, cloud and trial flags are set and the add time
        // is stored. Single-channel devices without isTuyaDevice also get a default auto-mode
        // entry, and handleNewDevice is posted.
        @Override
        public void onDeviceUpdated(DeviceWrapper wrapper) {
            ActivityView view = getView();
            if (view == null) {
                return;
            }
            wrapper.getDevice().registerEventListener(deviceStatusListener);
            if (fromType == 1){
                wrapper.setNew(true);
                wrapper.setNewCloud(true);
                wrapper.setIsNewIotOnTrial(true);
                HabitPrefs.setDeviceAddTime(wrapper.getUID(),System.currentTimeMillis());
                if (wrapper.getChannelCount() == 1 && !wrapper.isTuyaDevice()) {
                    new AppPrefs(getContext(), "setting").setDefaultValue("AUTO_MODE_WIFI#" + wrapper.getUID(), null);
                }
                handler.post(() -> handleNewDevice(wrapper));
            }
        }

        // Calls super first. Only page 28 has an effect here: it hides the goods area through the
        // handler.
        @Override
        public void onPageChanged(int page) {
            super.onPageChanged(page);
            ActivityView view = getView();
            if (view == null) {
                return;
            }
            if (page == 28) {
                handler.post(() -> hideGoodsPage());
            }
        }

        private void hideGoodsPage() {
            ActivityView view = getView();
            if (view == null) {
                return;
            }
            view.hideGoods();
        }

        /**
         * 处理新添加的设备的情况
         */
        private void handleNewDevice(DeviceWrapper wrapper) {
            // Devices for which isFromShare is true skip the add-time update and the pop-up ad
            // check that setDeviceList triggers. Every device then goes through signLvDevice and
            // handleAddedDevice, in that order.
            ActivityView view = getView();
            if (view == null) {
                return;
            }
            // 添加设备处理缓存时间戳
            if (!wrapper.isFromShare()) {
                HabitPrefs.updateDeviceAddTime(wrapper.getUID(), System.currentTimeMillis());
                List<DeviceWrapper> devices = new ArrayList<>();
                devices.add(wrapper);
                setDeviceList(devices, true);
            }
            signLvDevice(wrapper);
            handleAddedDevice(wrapper);
        }

        /**
         * 刷新设备数
         */
        private void refreshDeviceCount() {
            ActivityView view = getView();
            if (view == null) {
                return;
            }
            List<DeviceWrapper> wrappers = DeviceListManager.getInstance().getDeviceList();
            view.setActivityCount(wrappers.size());
        }

        /**
         * 处理设备刷新的情况
         */
        private void handleRefresh(int count, boolean refresh) {
            // A count of zero or less ends here, before the view is touched. With refresh false
            // the full load runs: cloud and LTE counts are reported, a refresh log with the device
            // count is uploaded, helper.loadDeviceList starts per-device queries answered through
            // refreshCallback, and the MQTT connection is refreshed. With refresh true only the
            // view update and the filter handling below happen.
            ActivityView view = getView();
            if (view == null) {
                return;
            }
            if (count <= 0) {
                return;
            }
            List<DeviceWrapper> wrappers = DeviceListManager.getInstance().getDeviceList();
            if (wrappers != null && !refresh) {
                reportCloudStatus(wrappers);

                //刷新设备列表打点
                DeviceRefreshLogger logger = new DeviceRefreshLogger();
                logger.deviceCnt(wrappers.size());
                logger.upload();
            }
            // With no search filter the whole list is shown. When the cloud store is enabled and
            // the app is not in local mode, the first device's cloud loads the service list, or a
            // global request is made when the list is empty.
            if (TextUtils.isEmpty(filterUid)) {
                view.showActivityDevices(wrappers, refresh);
                if (HabitPrefs.isEnableCloudStore()) {
                    if (!ApiManager.peekInstance().isLocalMode()) {
                        if (wrappers != null && wrappers.size() > 0) {
                            wrappers.get(0).getCloud().loadServiceList(null);
                        } else {
                            CloudServiceLoader.requestCloudServices();
                        }
                    }
                }
            }
            if (!refresh) {
                helper.loadDeviceList(getContext(), wrappers, refreshCallback);
            }
            // A non-empty filter set earlier by openList is applied again, so the view keeps
            // showing search results after each refresh.
            if (!TextUtils.isEmpty(filterUid)) {
                openList(filterUid);
            }
            if (!refresh && getContext() != null) {
                MqttPushManager.getInstance(getContext()).refreshConnection();
            }
        }

        /**
         * 将设备云存储和设备4G状态反馈到云存储服务模块
         */
        private void reportCloudStatus(List<DeviceWrapper> wrappers) {
            // Counts only devices that have capabilities. A device counts toward 4G when
            // getLTE().isSupport() is true. Otherwise it counts toward cloud, but only if it is
            // not shared and its cloud is supported. The loop stops once both counts are positive,
            // so they are not full totals: for [LTE, LTE, cloud, cloud] it ends at cnt4g 2 and
            // cntCloud 1. A positive cloud count also triggers loadCloudTabInfo.
            int cnt4g = 0;
            int cntCloud = 0;
            for (DeviceWrapper wrapper : wrappers) {
                if (wrapper.getInfo().getCapabilities() == null) {
                    continue;
                }
                if (wrapper.getLTE().isSupport()) {
                    cnt4g++;
                } else if (!wrapper.isFromShare() && wrapper.getCloud().isSupport()) {
                    cntCloud++;
                }
                if (cnt4g > 0 && cntCloud > 0) {
                    break;
                }
            }
            if (cntCloud > 0) {
                X35DeviceListPresenter.this.loadCloudTabInfo();
            }
            CloudRefreshEvent.getInstance().notifyTabRefreshResult(wrappers, cntCloud, cnt4g);
        }
    };

    /**
     * Added to each device by onDeviceUpdated and removed from every listed device in onDestroy.
     * Like the other state listeners built in this class, it reports priority 1.
     */
    private final DeviceStateListener deviceStatusListener = new DeviceStateListener() {
        // Returns true without consulting super in four cases: no context, no network, no wrapper
        // tag on the host, or a battery device. Battery devices are also labelled device_sleeping
        // and get a posted row refresh. Every other case uses the superclass result.
        @Override
        public boolean onInterceptConnect(ChannelHost host, int sessionCode, int state) {
            if (getContext() == null || !NetworkUtils.isNetworkConnected(getContext())) {
                return true;
            }
            DeviceWrapper wrapper = (DeviceWrapper) host.getTag();
            if (wrapper == null) {
                return true;
            }
            if (wrapper.isBatteryDev()) {
                wrapper.setConnectDescription(StringResourceIds.device_sleeping);
                handler.post(() -> refreshDeviceUi(wrapper));
                return true;
            }
            return super.onInterceptConnect(host, sessionCode, state);
        }

        @Override
        public void onStateChanged(ChannelHost host, int state, int error) {
            // ignored
        }

        // The guard lets state 17 through with any error. Otherwise the state must be below 12,
        // and the error must be 0 unless the state is 6. For example, state 5 with error 3 is
        // dropped, state 6 with error 3 passes, and state 12 with error 0 is dropped. Events that
        // pass go to helper.onDeviceStatusChanged with refreshCallback.
        @Override
        public void onDeviceStateChanged(ChannelHost host, int state, int error) {
            ActivityView view = getView();
            if (view == null) {
                return;
            }
            if (state != 17 && (state >= 12 || error != 0 && state != 6)) {
                return;
            }
            DeviceWrapper wrapper = (DeviceWrapper) host.getTag();
            if (wrapper == null) {
                return;
            }
            helper.onDeviceStatusChanged(wrapper, state, error, refreshCallback);
        }

        @Override
        public int getPriority() {
            return 1;
        }

        private void refreshDeviceUi(DeviceWrapper wrapper) {
            ActivityView view = getView();
            if (view == null) {
                return;
            }
            view.showDeviceStatusAt(wrapper);
        }
    };

    /**
     * Receives per-device query results from helper calls and from handleRefreshResult. queryType
     * 0 marks the refresh as succeeded and any other value as failed. Whatever the outcome,
     * devices whose getLTE().isSupport() is false are then labelled device_offline, their offline
     * time is refreshed, and their row is redrawn on the handler thread.
     */
    private final RecordQueryCallback refreshCallback = new RecordQueryCallback() {
        @Override
        public void onResult(ChannelHost host, int queryType, int status, int error) {
            ActivityView view = getView();
            if (view == null) {
                return;
            }
            DeviceWrapper wrapper = (DeviceWrapper) host.getTag();
            if (wrapper == null) {
                return;
            }
            if (queryType == 0) {
                helper.markRefreshSucceed(wrapper);
            } else {
                helper.markRefreshFailed(wrapper);
            }
            if (!wrapper.getLTE().isSupport()) {
                wrapper.setConnectDescription(StringResourceIds.device_offline);
                wrapper.refreshOfflineTime();
                handler.post(() -> refreshWrapper(wrapper));
            }
        }

        private void refreshWrapper(DeviceWrapper wrapper) {
            ActivityView view = getView();
            if (view == null) {
                return;
            }
            view.showDeviceStatusAt(wrapper);
        }
    };

    /**
     * Handed to the helper by onViewAttached, openWebPage and openDetail. onCommand only posts the
     * command; handleCommand does the real work on the handler thread.
     */
    private final com.bravora.modulemain.event.CommandListener commandCallback = new com.bravora.modulemain.event.CommandListener() {
        @Override
        public void onCommand(ViewCommand command) {
            ActivityView view = getView();
            if (view == null) {
                return;
            }
            handler.post(() -> handleCommand(command));
        }

        // Dispatches on command.type. Types that depend on foreground are queued in
        // pendingCommands while it is false, so flushPendingCommands needs matching branches for
        // them. Types without a branch are ignored.
        private void handleCommand(ViewCommand command) {
            ActivityView view = getView();
            if (view == null) {
                return;
            }
            // Type 2 expects extras[0] to be an ADInfo and extras[1] a String. Type 18 clears the
            // same ad slot by passing nulls. Both pass the current display count.
            if (command.type == 2) {
                view.showActivityAd((ADInfo) command.extras[0], (String) command.extras[1], DeviceListManager.getInstance().getDisplayCount());
            } else if (command.type == 18) {
                view.showActivityAd(null, null, DeviceListManager.getInstance().getDisplayCount());
            } else if (command.type == 1) {
                view.showDeviceStatusAt(command.wrapper);
            } else if (command.type == 3) {
                // Types 3 and 4 map to view codes 0 and 1, and type 8 maps to 7. Types 9 and 10
                // pass their own number as the code.
                view.showDeviceCount(command.wrapper, command.channel, 0);
            } else if (command.type == 4) {
                view.showDeviceCount(command.wrapper, command.channel, 1);
            } else if (command.type == 9) {
                if (foreground) {
                    view.showDeviceCount(command.wrapper, command.channel, 9);
                } else {
                    pendingCommands.add(command);
                }
            } else if (command.type == 10) {
                if (foreground) {
                    view.showDeviceCount(command.wrapper, command.channel, 10);
                } else {
                    pendingCommands.add(command);
                }
            } else if (command.type == 8) {
                if (foreground) {
                    view.showDeviceCount(command.wrapper, command.channel, 7);
                } else {
                    pendingCommands.add(command);
                }
            } else if (command.type == 6) {
                if (foreground) {
                    // Because of the instanceof check, a type 6 command whose first extra is not a
                    // GoodsInfo is ignored while in the foreground.
                    if (command.extras[0] instanceof GoodsInfo) {
                        view.showGoods(command.wrapper, (GoodsInfo) command.extras[0]);
                    }
                } else {
                    pendingCommands.add(command);
                }
            } else if (command.type == 30) {
                view.showActivityDetail(command.wrapper, (ActivityDetailInfo) command.extras[0]);
            } else if (command.type == 40) {
                if (foreground) {
                    view.showGoodsState(command.wrapper, command.result == 1, (GoodsInfo) command.extras[0]);
                } else {
                    pendingCommands.add(command);
                }
            } else if (command.type == 7) {
                // Types 7 and 13 both turn a result of 1 into true for setNamedFlag, and they
                // never wait for the foreground.
                view.setNamedFlag(command.wrapper.getUID(), command.result == 1);
            } else if (command.type == 39) {
                if (foreground) {
                    view.showParticipateResult(command.wrapper, command.result == 1, (ActivityParticipateInfo) command.extras[0]);
                } else {
                    pendingCommands.add(command);
                }
            } else if (command.type == 31) {
                if (foreground) {
                    view.showParticipate(command.wrapper, command.result == 1, (ActivityParticipateInfo) command.extras[0]);
                } else {
                    pendingCommands.add(command);
                }
            } else if (command.type == 13) {
                view.setNamedFlag(command.wrapper.getUID(), command.result == 1);
            } else if (command.type == 14) {
                // Unlike its neighbours, a type 14 message is discarded, not queued, while in the
                // background.
                if (foreground) {
                    view.showActivityMessage(command.wrapper, (String) command.extras[0]);
                }
            } else if (command.type == 15) {
                view.showActivityTitle(command.wrapper.getInfo().getNickname());
            } else if (command.type == 27) {
                // Only the side effect of isAdEnabled matters here: it makes DeviceListManager
                // load key 15 with deviceEventListener, and the returned flag is dropped.
                isAdEnabled(15);
            } else if (command.type == 17) {
                view.dismissLoading();
                // Type 17 reports a finished operation. Result 1 shows the success tip, reloads
                // key 15, opens the dialog for this uid and remembers the device in
                // pendingWrapper. Result -2 shows the refused tip, and any other value shows the
                // failure tip.
                int result = command.result;
                if (result == 1) {
                    view.showTip(StringResourceIds.operation_success);
                    isAdEnabled(15);
                    Bundle bundle = new Bundle();
                    bundle.putString("uid_key", command.wrapper.getUID());
                    view.openActivityDialog(bundle);
                    pendingWrapper = command.wrapper;
                } else if (result == -2) {
                    view.showTip(StringResourceIds.operation_refused);
                } else {
                    view.showTip(StringResourceIds.operation_failed);
                }
            } else if (command.type == 5) {
                if (foreground) {
                    Object[] extras = command.extras;
                    view.showNamedItem((String) extras[0], (String) extras[1], (Boolean) extras[2]);
                } else {
                    pendingCommands.add(command);
                }
            } else if (command.type == 11) {
                if (foreground) {
                    view.showDeviceCount(command.wrapper, 0, command.result == 1 ? 6 : 7);
                } else {
                    pendingCommands.add(command);
                }
            } else if (command.type == 19) {
                // Devices being removed are skipped entirely, without a row refresh. A device that
                // is not expired and has low flow is shown online, and a local "lte_low_flow"
                // broadcast goes out. Otherwise, if channel 0 is connected, the device is shown
                // online when auto-renew is TRUE or isExpiringSoon is true, and offline if not.
                // When neither branch applies, the label stays as it was, but the row is still
                // redrawn.
                if (command.wrapper.isRemoving()) {
                    return;
                }
                if (!command.wrapper.getLTE().isExpired() && command.wrapper.getLTE().isLowFlow()) {
                    command.wrapper.setConnectDescription(StringResourceIds.device_online);
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("lte_low_flow"));
                } else if (command.wrapper.getDevice().isChannelConnected(0)) {
                    Boolean autoRenew = command.wrapper.getLTE().getAutoRenew();
                    boolean permanent = command.wrapper.getLTE().isExpiringSoon();
                    if ((autoRenew != null && autoRenew) || permanent) {
                        command.wrapper.setConnectDescription(StringResourceIds.device_online);
                    } else {
                        command.wrapper.setConnectDescription(StringResourceIds.device_offline);
                    }
                }
                view.showDeviceStatusAt(command.wrapper);
            } else if (command.type == 20 || command.type == 21) {
                if (foreground) {
                    view.setActivityFlag(command.wrapper, command.type == 21);
                } else {
                    pendingCommands.add(command);
                }
            } else if (command.type == 26) {
                // Type 26 disconnects channel 0 if it is connected and marks the device online.
                // The row is redrawn at once; only the title prompt waits for the foreground.
                if (command.wrapper.getDevice().isChannelConnected(0)) {
                    command.wrapper.getDevice().disconnect();
                }
                command.wrapper.setConnectDescription(StringResourceIds.device_online);
                view.showDeviceStatusAt(command.wrapper);
                if (foreground) {
                    view.showActivityTitle(command.wrapper.getNickname());
                } else {
                    pendingCommands.add(command);
                }
            } else if (command.type == 22) {
                view.showShortToast(StringResourceIds.service_notice);
            } else if (command.type == 25) {
                view.setGoodsVisible(true);
            } else if (command.type == 32) {
                Object[] extras = command.extras;
                LoginUserInfo.AdvUrlClass data = (LoginUserInfo.AdvUrlClass) extras[0];
                String name = (String) extras[1];
                view.showAdvUrl(data, name);
            } else if (command.type == 33) {
                view.showDeviceStatusAt(command.wrapper);
            } else if (command.type == 34) {
                // Type 34 runs once per trial flag. The flag set in onDeviceUpdated is cleared
                // before any other check, so a later type 34 for the same device returns here.
                // Devices for which isGroup is true are skipped and keep the flag.
                if (!command.wrapper.isNewIotOnTrial() || command.wrapper.isGroup()) {
                    return;
                }
                command.wrapper.setIsNewIotOnTrial(false);
                PackageInfoSource lte = command.wrapper.getLTE();
                if (lte.isTrialHandled()) {
                    return;
                }
                // The prompt is considered only when getUsedDays() is exactly 2. With a trial
                // count and trial days above zero, it shows the remaining trial days. Otherwise it
                // needs 0 < itemTime < until and the current time in seconds before until; until
                // is multiplied by 1000 for getDayDiff. If getDayDiff returns 3 or -3, "3" is
                // shown, and a result of 0 shows nothing.
                if (lte.getUsedDays() == 2) {
                    if (lte.getTrialCount() >0 && lte.getTrialDays() > 0) {
                        view.showDeviceNames(
                                command.wrapper,
                                getContext().getString(StringResourceIds.trial_remaining_days, ""+lte.getTrialDays()),
                                getContext().getString(StringResourceIds.trial_package_name, lte.getPackageName()));
                    }else {
                        long until = lte.getExpireTime();
                        long itemTime = lte.getItemTime();
                        if (itemTime > 0 && until > 0 && itemTime < until &&(System.currentTimeMillis() / 1000 < until)) {
                            int day = Math.abs(TimeUtils2.getDayDiff(until * 1000L));
                            if (day >= 1) {
                                view.showDeviceNames(
                                        command.wrapper,
                                        getContext().getString(StringResourceIds.trial_expire_days, ""+day),
                                        getContext().getString(StringResourceIds.trial_package_name, lte.getPackageName()));
                            }
                        }
                    }
                }
            } else if (command.type == 35) {
                // Types 35 to 38 update the view and record the prompt in ServicePromptHelper at
                // once, whether or not the screen is in the foreground. flushPendingCommands has
                // the same branches for them.
                view.showActivityStatus(command.wrapper, command.channel, (Boolean) command.extras[0], command.result);
                ServicePromptHelper.recordCloudPrompt(command.wrapper.getUID(), (Boolean) command.extras[0], false);
            } else if (command.type == 36) {
                view.setActivityState(command.wrapper, false, command.result);
                ServicePromptHelper.recordLtePrompt(command.wrapper.getUID(), false);
            } else if (command.type == 37) {
                view.showActivityProgress(command.wrapper, command.channel, command.result);
                ServicePromptHelper.recordCloudPrompt(command.wrapper.getUID(), false, true);
            } else if (command.type == 38) {
                view.setActivityState(command.wrapper, true, command.result);
                ServicePromptHelper.recordLtePrompt(command.wrapper.getUID(), true);
            }
        }
    };

    /**
     * Result path for the monopoly branch of openWebPage. If the view is detached when the result
     * arrives, nothing is posted and passwordUpdating keeps its value.
     */
    private void postCommand(ViewCommand command) {
        ActivityView view = getView();
        if (view == null) {
            return;
        }
        handler.post(() -> notifyCommandResult(command));
    }

    /**
     * Clears passwordUpdating before the view check, so the guard is released even if the view
     * detached between the post and this run. A result of 1 is passed as true to
     * setActivityRefreshing.
     */
    private void notifyCommandResult(ViewCommand command) {
        passwordUpdating = false;
        ActivityView view = getView();
        if (view == null) {
            return;
        }
        view.setActivityRefreshing(command.result == 1);
    }

    /**
     * Kept as one Runnable instance so that ConnectivityReceiver can remove a pending run with
     * removeCallbacks before posting a new one.
     */
    private final Runnable refreshTask = this::refreshDevices;

    /**
     * With a network, channel 0 of eligible devices is connected, and helper.connectDevices
     * queries every listed device through refreshCallback. Without one, eligible devices are only
     * disconnected; setDevicesConnection decides which devices are eligible.
     */
    private void refreshDevices() {
        if (getContext() == null) {
            return;
        }
        if (NetworkUtils.isNetworkConnected(getContext())) {
            setDevicesConnection(true);
            helper.connectDevices(DeviceListManager.getInstance().getDeviceList(), refreshCallback);
        } else {
            setDevicesConnection(false);
        }
    }

    /**
     * Only a failure is reported, as result -1 for the device's uid; success produces no callback
     * from this path.
     */
    private void onMappingResult(boolean success, CommandListener listener, DeviceWrapper wrapper) {
        if (getView() == null) {
            return;
        }
        if (!success) {
            listener.onCommandResult(wrapper.getUID(), -1, 0);
        }
    }

    /**
     * Nothing is posted when the listener is null or the view is detached, so the caller of
     * setDeviceSwitch gets no result in those cases.
     */
    private void postMappingResult(CommandListener listener, DeviceWrapper wrapper, boolean success) {
        if (getView() != null && listener != null) {
            handler.post(() -> onMappingResult(success, listener, wrapper));
        }
    }

    /**
     * Reports result 1 whenever the view is still attached; the mapped value received by
     * postMappingChecked is not passed on.
     */
    private void onMappingChecked(CommandListener listener, DeviceWrapper wrapper) {
        if (getView() == null) {
            return;
        }
        listener.onCommandResult(wrapper.getUID(), 1, 0);
    }

    private void postMappingChecked(CommandListener listener, DeviceWrapper wrapper, boolean mapped) {
        if (getView() != null && listener != null) {
            handler.post(() -> onMappingChecked(listener, wrapper));
        }
    }

    private void onRefreshFinished() {
        if (getView() == null) {
            return;
        }
        getView().finishRefresh();
    }

    /**
     * Lets refreshCallback update the row first, then posts finishRefresh, so the view's refresh
     * indicator ends after the status change has been queued.
     */
    private void handleRefreshResult(ChannelHost host, int queryType, int status, int error) {
        if (getView() == null) {
            return;
        }
        refreshCallback.onResult(host, queryType, status, error);
        handler.post(() -> onRefreshFinished());
    }

    /**
     * Needs an attached view, since getView() is used without a check. Callers reach it from
     * handleIntent (fromType 25), flushPendingCommands and DeviceOptionReceiver. Goods are hidden
     * before helper.configureDevice runs.
     */
    private void refreshDeviceStatus(@NonNull DeviceWrapper wrapper) {
        getView().setGoodsVisible(false);
        helper.configureDevice(wrapper, (host, queryType, status, error) -> handleRefreshResult(host, queryType, status, error));
    }

    /**
     * Clears the battery busy flag only when the pending device is a battery device, is currently
     * busy and is labelled device_offline. Labels are compared as resource ids with ==, and
     * pendingWrapper itself is left unchanged.
     */
    private void resetBatteryBusy() {
        DeviceWrapper wrapper = pendingWrapper;
        if (wrapper != null && wrapper.isBatteryDev() && pendingWrapper.isBatteryBusy()
                && pendingWrapper.getConnectDescription() == StringResourceIds.device_offline) {
            pendingWrapper.setBatteryBusyStatus(false);
        }
    }

    /**
     * The helper's reply for this channel goes to postCommandError, and from there to
     * handleCommandError on the handler thread.
     */
    private void sendChannelCommand(DeviceWrapper wrapper, int channel) {
        helper.subscribeCloud(wrapper, channel, command -> postCommandError(wrapper, channel, command));
    }

    private void postCommandError(DeviceWrapper wrapper, int channel, ViewCommand command) {
        if (getView() == null) {
            return;
        }
        handler.post(() -> handleCommandError(command, wrapper, channel));
    }

    /**
     * Returns false after showing a dialog when the device is labelled device_unavailable. Shared
     * devices, and those whose monopoly value is "1", get the join prompt; all others get the
     * device-info prompt. Any other label returns true and lets the caller continue.
     */
    private boolean handleDeviceIntercept(@NonNull DeviceWrapper wrapper) {
        if (wrapper.getConnectDescription() == StringResourceIds.device_unavailable) {
            if (wrapper.isFromShare()) {
                getView().showActivityJoin(wrapper);
            } else if ("1".equals(wrapper.getInfo().getMonopoly())) {
                getView().showActivityJoin(wrapper);
            } else {
                getView().showActivityDeviceInfo(wrapper);
            }
            return false;
        }
        return true;
    }

    /**
     * The "LAST_ID_ADD#"+uid marker is consumed on the first call that finds it, even when no page
     * is restored. The restore happens only for devices that are not temporary and have LTE
     * support, and only with an attached view. In the background it is stored as a type 29 command
     * carrying the Bundle, which flushPendingCommands later hands to restoreActivity.
     */
    private void handleAddedDevice(DeviceWrapper wrapper) {
        if (getContext() != null) {
            AppPrefs prefs = new AppPrefs(getContext(), "setting");
            if (prefs.hasValue("LAST_ID_ADD#" + wrapper.getUID())) {
                prefs.removeValue("LAST_ID_ADD#" + wrapper.getUID());
                if (getView() != null && !wrapper.isTemporaryDev() && wrapper.getLTE().isSupport()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("uid_key", wrapper.getUID());
                    if (foreground) {
                        getView().restoreActivity(bundle);
                    } else {
                        ViewCommand command = new ViewCommand();
                        command.type = 29;
                        command.wrapper = wrapper;
                        command.extras = new Object[]{bundle};
                        pendingCommands.add(command);
                    }
                }
            }
        }
    }

    /**
     * Applies only to devices for which isLvDevice is true. The stored JSON list is searched for
     * the device's eseeid. When the device is absent and signing was not skipped, a new entry with
     * sign true is appended, the list is written back, and the view refreshes its sign state. For
     * example, a stored list for A and B becomes A, B, C for device C.
     */
    private void signLvDevice(DeviceWrapper wrapper) {
        if (wrapper.isLvDevice()) {
            String json = HabitPrefs.getSignLvInfo();
            SignLvInfo info = null;
            boolean signed = false;
            List<SignLvInfo.SignInfoDetail> details = null;
            if (!TextUtils.isEmpty(json)) {
                info = GsonUtils.getGson().fromJson(json, SignLvInfo.class);
                details = info.getSignInfoDetailList();
                for (int i = 0; i < details.size(); i++) {
                    if (wrapper.getInfo().getEseeid().equals(details.get(i).getDeviceId())) {
                        signed = true;
                        break;
                    }
                }
            }
            if (!signed && !UserPreferences.getInstance().isSignSkipped()) {
                if (info == null) {
                    info = new SignLvInfo();
                }
                if (details == null) {
                    details = new ArrayList<>();
                }
                SignLvInfo.SignInfoDetail detail = new SignLvInfo.SignInfoDetail();
                detail.setDeviceId(wrapper.getInfo().getEseeid());
                detail.setSign(true);
                details.add(detail);
                info.setSignInfoDetailList(details);
                HabitPrefs.setSignLvInfo(GsonUtils.getGson().toJson(info));
                getView().refreshSignState();
            }
        }
    }

    /**
     * Search text set by openList; while it is non-empty, handleRefresh shows search results
     * instead of the whole list.
     */
    private String filterUid;
    /**
     * The "from" extra of the most recent handleIntent call, read by onDeviceUpdated. It keeps its
     * value until the next intent arrives.
     */
    private int fromType;

    /**
     * An empty string clears the filter and shows the full list with refresh true. Any other text
     * shows DeviceListManager.search results together with the filter text.
     */
    @Override
    public void openList(@NonNull String filterUid) {
        this.filterUid = filterUid;
        if (!TextUtils.isEmpty(filterUid)) {
            getView().showActivityList(DeviceListManager.getInstance().search(filterUid), filterUid);
        } else {
            getView().showActivityDevices(DeviceListManager.getInstance().getDeviceList(), true);
        }
    }

    /**
     * For devices that support configuration, checkPasswordSetup may take over. When it returns
     * true, this method returns null, and after the connection attempt notifyChannelBundle calls
     * this method again and passes any Bundle to restoreActivityState. Devices without
     * configuration support show the empty prompt and get null.
     */
    @Nullable
    @Override
    public Bundle buildConfigArgs(@NonNull DeviceWrapper wrapper, int channel) {
        if (wrapper.getDevice().getOptions().isConfigSupported()) {
            if (checkPasswordSetup(wrapper, () -> notifyChannelBundle(wrapper, channel))) {
                return null;
            }
            Bundle bundle = new Bundle();
            bundle.putString("uid_key", wrapper.getUID());
            bundle.putInt("channel", channel);
            pendingWrapper = wrapper;
            return bundle;
        }
        getView().showActivityEmpty();
        return null;
    }

    /**
     * Shared devices need permission 8, or they get null. A battery device that receives a Bundle
     * is marked busy first; resetBatteryBusy can clear that flag later.
     */
    @Nullable
    @Override
    public Bundle buildDeviceArgs(@NonNull DeviceWrapper wrapper) {
        if (wrapper.isFromShare()) {
            if (wrapper.getShare().hasPermission(8)) {
                if (wrapper.isBatteryDev() && !wrapper.isBatteryBusy()) {
                    wrapper.setBatteryBusyStatus(true);
                }
                Bundle bundle = new Bundle();
                bundle.putInt("from", 4);
                bundle.putString("uid_key", wrapper.getUID());
                return bundle;
            }
        } else {
            if (wrapper.isBatteryDev() && !wrapper.isBatteryBusy()) {
                wrapper.setBatteryBusyStatus(true);
            }
            Bundle bundle = new Bundle();
            bundle.putInt("from", 4);
            bundle.putString("uid_key", wrapper.getUID());
            return bundle;
        }
        return null;
    }

    @NonNull
    @Override
    public Bundle buildRechargeArgs(@NonNull DeviceWrapper wrapper) {
        Bundle bundle = new Bundle();
        bundle.putString("uid_key", wrapper.getUID());
        bundle.putInt("from", 4);
        return bundle;
    }

    /**
     * DeviceListManager.getInstance is called here with the context, ahead of the argument-free
     * getInstance calls used elsewhere. The helper is attached only when the view is a Fragment
     * (child fragment manager) or an AppCompatActivity (support fragment manager). For any other
     * view type, commandCallback is never handed to it.
     */
    @Override
    protected void onViewAttached() {
        DeviceListManager.getInstance(getContext());
        if (getView() instanceof Fragment) {
            Fragment fragment = (Fragment) getView();
            helper.attachView(fragment.getActivity(), fragment.getChildFragmentManager(), commandCallback);
        } else if (getView() instanceof AppCompatActivity) {
            AppCompatActivity activity = (AppCompatActivity) getView();
            helper.attachView(activity, activity.getSupportFragmentManager(), commandCallback);
        }
        connectivityReceiver = new ConnectivityReceiver();
        IntentFilter filter = new IntentFilter();
        // These two are system broadcasts, which is why this receiver goes through
        // Context.registerReceiver rather than LocalBroadcastManager.
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("android.intent.action.SCREEN_OFF");
        getContext().registerReceiver(connectivityReceiver, filter);

        optionReceiver = new DeviceOptionReceiver();
        IntentFilter optionFilter = new IntentFilter();
        optionFilter.addAction("DEVICE_OPTION_CHANGED");
        optionFilter.addAction("CLOUD_STATE_CHANGED");
        optionFilter.addAction("DEVICE_WIFI_CHANGED");
        optionFilter.addAction("device_nick_changed");
        optionFilter.addAction("device_pwd_changed");
        optionFilter.addAction("on_trial_times_change");
        optionFilter.addAction("action_update_list");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(optionReceiver, optionFilter);
    }

    /**
     * Without the YiShunXiang style, every count is valid. With it, a count of 0 or less is
     * invalid. When its device-model filter is also enabled, the result is true only if some
     * listed device's model is in the include list; an empty include list or an empty device list
     * gives false. For example, an include list of ["M1"] with devices of models "M2" and "M1"
     * gives true.
     */
    @Override
    public boolean isPositionValid(int count) {
        boolean isYiShunXiang = JAODMManager.mJAODMManager.getJaMe().getYiShunXiangStyle().isEnableShow();
        if (isYiShunXiang && count <= 0) {
            return false;
        }

        if (isYiShunXiang && JAODMManager.mJAODMManager.getJaMe().getYiShunXiangStyle().isEnableDeviceModelFilter()) {
            List<String> includeModelList = JAODMManager.mJAODMManager.getJaMe().getYiShunXiangStyle().getIncludeDeviceModel();
            if (null == includeModelList || includeModelList.size() <= 0) {
                return false;
            }

            List<DeviceWrapper> wrappers = DeviceListManager.getInstance().getDeviceList();
            if (null == wrappers || wrappers.size() <= 0) {
                return false;
            }

            for (DeviceWrapper wrapper : wrappers) {
                String model = wrapper.getModel();
                if (includeModelList.contains(model)) {
                    return true;
                }
            }

            return false;
        }

        return true;
    }

    /**
     * A cloud state of 0 or more opens CloudServiceActivityV2. A negative state opens
     * CloudStoreActivity03 with from 14. Both use channel 0.
     */
    @Override
    public void openCloudService(@NonNull DeviceWrapper wrapper) {
        if (wrapper.getCloud().getCloudState() >= 0) {
            com.chenenyu.router.IRouter builder = Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudServiceActivityV2");
            builder.with("uid_key", wrapper.getUID());
            builder.with("channel", 0);
            builder.go(getContext());

        } else {
            com.chenenyu.router.IRouter builder = Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03");
            builder.with("from", 14);
            builder.with("uid_key", wrapper.getUID());
            builder.with("channel", 0);
            builder.go(getContext());
        }

    }

    /**
     * An empty skip URL returns null before any logging. Otherwise the URL is matched by substring
     * in the order cloudstore, iotstore, servicemap, suggestcenter, email, so a URL containing
     * both "email" and "cloudstore" is treated as cloudstore. In local mode, the two store targets
     * hide the activity and return null. The service map gives an empty Bundle only for locale
     * countries CN, HK, TW and MO with ODM_STYLE set. Unmatched URLs are opened directly, and null
     * is returned.
     */
    @Nullable
    @Override
    public Bundle buildAdPayArgs(@NonNull ADInfo wrapper, @NonNull ADInfo.DataBean data) {
        if (TextUtils.isEmpty(data.getADSkipUrl())) {
            return null;
        }
        Bundle bundle = null;
        if (data.getADSkipUrl().contains("cloudstore")) {
            if(ApiManager.peekInstance().isLocalMode()) {
                getView().hideActivity();
            } else {
                bundle = new Bundle();
                bundle.putInt("from", 12);
            }
        } else if (data.getADSkipUrl().contains("iotstore")) {
            if(ApiManager.peekInstance().isLocalMode()) {
                getView().hideActivity();
            } else {
                bundle = new Bundle();
                bundle.putInt("from", 22);
            }
        } else if (data.getADSkipUrl().contains("servicemap")) {
            String country = getContext().getResources().getConfiguration().locale.getCountry();
            if(("CN".equals(country) || "HK".equals(country) || "TW".equals(country) || "MO".equals(country)) && ListConstants.ODM_STYLE) {
                bundle = new Bundle();
            } else {
                getView().showShortToast(StringResourceIds.region_not_supported);
            }

        } else if (data.getADSkipUrl().contains("suggestcenter")) {
            bundle = new Bundle();
            bundle.putInt("from", 29);
        } else if (data.getADSkipUrl().contains("email")) {
            bundle = new Bundle();
            bundle.putInt("from", 36);
        } else {
            getView().openUriPage(Uri.parse(data.getADSkipUrl()), false, false);
        }


        // The click is logged for every non-empty URL, including those that produced no Bundle.
        // The ad id is the current time in milliseconds, and the duration is now minus getExDur(),
        // cast to int. openAdvUrl sets exDur to the current time just before calling, so there the
        // duration is close to 0.
        AdLogger logger = new AdLogger(7);
        logger.markClick();
        String timeStr = System.currentTimeMillis()+"";
        logger.setAdId(timeStr);
        logger.setMediaUrl(data.getADImageUrl());
        logger.setUrl(data.getADSkipUrl());
        logger.setDisplayedShow(false);
        logger.setExDuration((int)(System.currentTimeMillis() - data.getExDur()));
        logger.upload();

        return bundle;
    }

    /**
     * True only when every condition holds; any single failure, such as local mode or a shared
     * device, makes the device ineligible.
     */
    @Override
    public boolean supportsRecharge(@NonNull DeviceWrapper wrapper) {
        return !wrapper.isTuyaDevice() && !ApiManager.peekInstance().isLocalMode() && wrapper.hasConnectedBefore() && !wrapper.isIPDDNSDev() && !wrapper.isTemporaryDev()
                && !wrapper.isFromShare()
                && !wrapper.isCChipDevice() && !wrapper.getLTE().isPremium() && UserPreferences.getInstance().isEnablePush();
    }

    /**
     * Returns null when the device info is missing or the LTE iccid list is null or empty. One
     * iccid gives a single type-2 item. Two or more give a type-0 header with 0L, then one type-1
     * item per iccid, and the last item's text size is set to 16. Two iccids therefore give three
     * items.
     */
    @Override
    public List<RechargeCenterDialog.RechargeItem> getRechargeItems(@NonNull DeviceWrapper wrapper) {
        RechargeCenterDialog.RechargeItem item;
        List<RechargeCenterDialog.RechargeItem> items = null;

        if(wrapper.getInfo()==null){
            return items;
        }

        List<String> iccids = wrapper.getLTE().getIccids();
        if(iccids==null){
            return items;
        }

        int rows = iccids.size();
        if(rows<=0){
            return items;
        }

        items = new ArrayList<>();
        if(rows>=2){
            item=new RechargeCenterDialog.RechargeItem(0,0L);
            items.add(item);
            for(String iccid:iccids){
                item=new RechargeCenterDialog.RechargeItem(1,iccid);
                items.add(item);
            }
            item=items.get(items.size()-1);
            item.setTextSize(16.0F);
        } else {
            item=new RechargeCenterDialog.RechargeItem(2,iccids.get(0));
            items.add(item);
        }

        return items;
    }

    @Override
    public boolean isCloudServiceExpired(@NonNull DeviceWrapper wrapper) {
        return false;
    }

    /**
     * The steps run in this order: a 300 ms throttle against lastRequestTime, the isTuyaDevice
     * check, checkPasswordSetup with notifyPlayBundle as the retry, then a premium short-cut that
     * shows the title for non-live requests. For example, a call at 1200 after a Bundle at 1000
     * gets null, and one at 1300 passes. The remaining path checks availability, and for live
     * requests on shared devices it also checks permission 2. It then records the time and
     * pendingWrapper and returns from 5 for live requests or 4 otherwise.
     */
    @Nullable
    @Override
    public Bundle buildPaymentArgs(@NonNull DeviceWrapper wrapper, int channel, boolean isLiveServer) {
        if (Math.abs(System.currentTimeMillis() - lastRequestTime) < 300) {
            return null;
        }
        if (wrapper.isTuyaDevice()) { // 涂鸦跳转特殊处理
            return null;
        }
        if (checkPasswordSetup(wrapper, () -> notifyPlayBundle(wrapper, channel, isLiveServer))) {
            return null;
        }
        if (!isLiveServer && wrapper.getLTE().isPremium()) {
            getView().showActivityTitle(wrapper.getNickname());
        } else {
            if (!handleDeviceIntercept(wrapper)) {
                return null;
            }
            if (isLiveServer && wrapper.isFromShare()) {
                if (!wrapper.getShare().hasPermission(2)) {
                    getView().showTip(getContext().getString(StringResourceIds.no_cloud_permission), false, 17);
                    return null;
                }
            }
            if (wrapper.isBatteryDev() && !wrapper.isBatteryBusy()) {
                wrapper.setBatteryBusyStatus(true);
            }
            lastRequestTime = System.currentTimeMillis();
            pendingWrapper = wrapper;
            Bundle bundle = new Bundle();
            bundle.putString("uid_key", wrapper.getUID());
            bundle.putInt("channel", channel);
            bundle.putInt("from", isLiveServer ? 5 : 4);
            return bundle;
        }

        return null;
    }

    /**
     * With isMonopoly the change is single-flight: a second call while passwordUpdating is true is
     * ignored, and the result goes to postCommand. Otherwise the helper reports through
     * commandCallback, and no guard applies.
     */
    @Override
    public void openWebPage(@NonNull DeviceWrapper wrapper, @NonNull String password, boolean isMonopoly) {
        if (isMonopoly) {
            if (passwordUpdating) {
                return;
            }
            passwordUpdating = true;
            helper.changePassword(wrapper, password, command -> postCommand(command));
        } else {
            helper.changePassword(wrapper, password, commandCallback);
        }
    }

    /**
     * True only for binocular devices whose binocular state is non-null; isPayRequired below reads
     * the same Boolean.
     */
    @Override
    public boolean hasActivity(@NonNull DeviceWrapper wrapper) {
        return wrapper.isBinocularDevice() && wrapper.getDevice().getOptions().getBinocularState(true) != null;
    }

    @Override
    public boolean isPayRequired(@NonNull DeviceWrapper wrapper) {
        return wrapper.getDevice().getOptions().getBinocularState(true);
    }

    /**
     * Applies message as the new device password. Without a network, or when the device info or
     * manager is missing, it only dismisses loading. Otherwise it disconnects the device and
     * copies its DeviceInfo with the new password and a fresh verify value. That copy becomes a
     * wrapper through getOrCreateWrapper(newInfo, true), and the wrapper connects after a one-shot
     * listener is attached.
     */
    @Override
    public void renameDevice(@NonNull DeviceWrapper wrapper, @NonNull String message) {
        DeviceInfo info = wrapper.getInfo();
        if (info != null && DeviceListManager.getInstance() != null) {
            if (getContext() != null && !NetworkUtils.isNetworkConnected(getContext())) {
                if (getView() != null) {
                    getView().dismissLoading();
                }
                return;
            }
            wrapper.getDevice().disconnect();
            DeviceInfo newInfo = new DeviceInfo();
            newInfo.setThirdDeviceInfo(info.getThirdDeviceInfo());
            newInfo.setEseeid(info.getEseeid());
            newInfo.setPort(info.getPort());
            newInfo.setCapabilities(info.getCapabilities());
            newInfo.setTutkid(info.getTutkid());
            newInfo.setSystem(info.getSystem());
            newInfo.setDevice_user(info.getDevice_user());
            newInfo.setDevice_password(message);
            // The verify value is built from the current time, the existing device user and the
            // new password.
            newInfo.setVerify(JsonUtils.createVerify(System.currentTimeMillis(), info.getDevice_user(), message));
            newInfo.setMonopoly(info.getMonopoly());
            newInfo.setSerial_id(info.getSerial_id());
            newInfo.setChannel_count(info.getChannel_count());
            DeviceWrapper tempWrapper = DeviceListManager.getInstance().getOrCreateWrapper(newInfo, true);
            tempWrapper.getDevice().registerEventListener(new DeviceStateListener() {
                // Guards the state-6 branch so the password change starts only once, even if the
                // state is reported again before the listener is removed.
                private final AtomicBoolean handled = new AtomicBoolean(false);

                private void onConnectFailed() {
                    if (getView() == null) {
                        return;
                    }
                    getView().dismissLoading();
                    getView().showShortToast(StringResourceIds.device_connect_failed);
                }

                private void applyPasswordResult(DeviceWrapper target, String password, ViewCommand command, int error) {
                    if (getView() == null) {
                        return;
                    }
                    target.updateDevPassword(password);
                    getView().dismissLoading();
                    getView().showDeviceStatusAt(command.result == 1, target, error);
                }

                private void postPasswordResult(DeviceWrapper target, String password, ViewCommand command, int error) {
                    if (getView() == null) {
                        return;
                    }
                    handler.post(() -> applyPasswordResult(target, password, command, error));
                }

                // Two handler hops: the result is posted to postPasswordResult, which posts again
                // to applyPasswordResult. The stored password and the row are therefore updated
                // only after whatever was queued between the hops.
                private void handlePasswordCommand(DeviceWrapper target, String password, int error, ViewCommand command) {
                    handler.post(() -> postPasswordResult(target, password, command, error));
                }

                private void onPasswordError() {
                    if (getView() == null) {
                        return;
                    }
                    getView().dismissLoading();
                    getView().showShortToast(StringResourceIds.device_password_error);
                }

                private void onDeviceOffline() {
                    if (getView() == null) {
                        return;
                    }
                    getView().dismissLoading();
                    getView().showShortToast(StringResourceIds.device_offline_tip);
                }

                // States 2 and 17 show the offline tip, state 6 starts helper.modifyDevicePassword
                // on the original wrapper, state 10 shows a connect failure and state 11 a
                // password error. Each of these removes the listener, while other states keep it
                // waiting. A detached view removes it at once.
                @Override
                public void onDeviceStateChanged(ChannelHost host, int state, int error) {
                    super.onDeviceStateChanged(host, state, error);
                    if (getView() == null) {
                        tempWrapper.getDevice().unregisterEventListener(this);
                        return;
                    }
                    boolean finished = false;
                    if (state == 2 || state == 17) {
                        handler.post(() -> onDeviceOffline());
                        finished = true;
                    } else if (state == 6) {
                        if (handled.getAndSet(true)) {
                            return;
                        }
                        // The error value passed on is the one from this state callback, not from
                        // the password command.
                        helper.modifyDevicePassword(wrapper, message, 1, command -> handlePasswordCommand(wrapper, message, error, command));
                        finished = true;
                    } else if (state == 10) {
                        handler.post(() -> onConnectFailed());
                        finished = true;
                    } else if (state == 11) {
                        handler.post(() -> onPasswordError());
                        finished = true;
                    }
                    if (finished) {
                        tempWrapper.getDevice().unregisterEventListener(this);
                    }
                }

                @Override
                public int getPriority() {
                    return 1;
                }
            });
            tempWrapper.getDevice().connect();
        } else if (getView() != null) {
            getView().dismissLoading();
        }
    }

    @NonNull
    @Override
    public Bundle buildBillArgs(@NonNull DeviceWrapper wrapper) {
        Bundle bundle = new Bundle();
        bundle.putString("uid_key", wrapper.getUID());
        return bundle;
    }

    @Override
    public void refreshList() {
        ListHelper.updateTotalMessage();
    }

    @Override
    public void refreshStatus(@NonNull DeviceWrapper wrapper) {
        helper.refreshLteState(wrapper);
    }

    @Override
    public void openRecharge(@NonNull DeviceWrapper wrapper) {
        helper.attachDevice(wrapper);
    }

    /**
     * Runs until cloudTabLoaded is set. On error code 1, each list entry with non-empty text
     * content is posted to the "cloud_movement" LiveDataBus channel, in list order.
     */
    public void loadCloudTabInfo() {
        if (cloudTabLoaded) {
            return;
        }
        ApiManager.peekInstance().getAccountModule().requestAdvUrls(
                null,
                "home_cloud_tab",
                LoginUserInfo.class,
                new ResultCallback<Integer, LoginUserInfo>() {
                    private void handleResult(Integer errorCode, LoginUserInfo loginUserInfo) {
                        if (getView() == null) {
                            return;
                        }
                        cloudTabLoaded = true;
                        if (errorCode.intValue() != 1) {
                            return;
                        }
                        if (loginUserInfo != null && loginUserInfo.getList() != null) {
                            for (int i = 0; i < loginUserInfo.getList().size(); i++) {
                                String content = loginUserInfo.getList().get(i).getText_content();
                                if (!TextUtils.isEmpty(content)) {
                                    LiveDataBus.getInstance().with("cloud_movement", String.class).postValue(content);
                                }
                            }
                        }
                    }

                    @Override
                    public void onResultBack(Integer errorCode, LoginUserInfo loginUserInfo, IOException e) {
                        handler.post(() -> handleResult(errorCode, loginUserInfo));
                    }
                }
        );
    }

    @Override
    public void resetData() {
        helper.loadAds(getContext(), 2);
    }

    @Override
    public void checkActivity(@NonNull DeviceWrapper wrapper) {
        helper.registerDeviceListener(wrapper, deviceEventListener);
    }

    /**
     * Types 1, 2 and 3 pick the video-ad, free-cloud-package and free-4G-traffic loggers; any
     * other type uploads nothing. The net type is 0 for multi-channel devices, otherwise 2 with
     * LTE support and 1 without. The last Ability flag is true only when the third-party info's
     * channel is "2".
     */
    @Override
    public void updateStatus(DeviceWrapper wrapper, String source, int type) {
        if(wrapper == null) {
            return;
        }
        CommonANSLogger logger = null;
        switch (type) {
            case 1:
                logger = new ADVideoLogger();
                break;
            case 2:
                logger = new FreeCloudpackageLogger();
                break;
            case 3:
                logger = new Free4GTrafficLogger();
                break;
        }
        if (logger == null) {
            return;
        }
        logger.EntranceName(source);
        logger.DeviceID(wrapper.getUID());
        logger.Model(wrapper.getModel());
        if(wrapper.getChannelCount() > 1){
            logger.DeviceNetType(0);
        }else{
            logger.DeviceNetType(wrapper.getLTE().isSupport() ? 2 : 1);
        }
        logger.DeviceType(wrapper.getDeviceTypeName());
        logger.ChannelCnt(wrapper.getChannelCount());
        ThirdDeviceInfo thirdInfo = null;
        if (wrapper.getInfo() != null) {
            thirdInfo = wrapper.getInfo().getThirdDeviceInfo();
        }
        logger.Ability(wrapper.getInfo() != null ? wrapper.getInfo().getCapabilities() : null, thirdInfo != null && "2".equals(thirdInfo.getThirdChannel()));
        logger.upload();
    }

    /**
     * Unbinding a device that supports reset needs a network and a successful remote reset first.
     * The editor clears the settings and commits, and onPermissionResult calls this method again
     * with unbind false only when errorCode is 0. The local path removes stored ownership info and
     * deletes the device. It then sends DEVICE_REMOVED and ACTIVE_PANEL_ENTRY_CLOSE locally, in
     * that order.
     */
    @Override
    public void setDeviceStatus(@NonNull DeviceWrapper wrapper, boolean unbind) {
        if (unbind && wrapper.getDevice().getOptions().isResetSupported()) {
            if (!NetworkUtils.isNetworkConnected(getContext())) {
                getView().showTip(StringResourceIds.network_error);
                return;
            }
            DeviceSettingsEditor editor = wrapper.getDevice().getOptions().getSettingsEditor();
            editor.startEdit();
            editor.reset();
            editor.clearAll();
            editor.setCallback((host, type, result, errorCode) -> onPermissionResult(wrapper, host, type, result, errorCode));
            editor.commit();
        } else {
            HabitPrefs.removeDeviceBelongInfo(wrapper.getUID());
            helper.deleteDevice(wrapper);
            Intent intent = new Intent("DEVICE_REMOVED");
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            //关闭成功后，关掉当前面板
            Intent close = new Intent("ACTIVE_PANEL_ENTRY_CLOSE");
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(close);
            helper.resetActivityPopup();

        }
    }

    /**
     * Any non-zero errorCode shows the network error tip and leaves the device in place.
     */
    private void onPermissionResult(DeviceWrapper wrapper, ChannelHost connector, int type, int result, int errorCode) {
        if (getView() == null || getContext() == null) {
            return;
        }
        if (errorCode == 0) {
            setDeviceStatus(wrapper, false);
        } else {
            getView().showTip(StringResourceIds.network_error);
        }
    }

    /**
     * Writes the enabled flag on channel 0 and waits for the device's reply. Loading is shown only
     * when commit returns 0. onCommandFinished maps reply type 0 to result 1 and anything else to
     * -1, then dismisses loading.
     */
    @Override
    public void setDeviceStatus(@NonNull DeviceWrapper wrapper, boolean enable, CommandListener listener) {
        DeviceSettingsEditor editor = wrapper.getDevice().getOptions().getSettingsEditor();
        editor.setChannel(0);
        editor.reset();
        editor.startEdit();
        editor.setEnabled(enable);
        editor.setWaitResult(true);
        editor.setCallback((host, type, result, errorCode) -> onCommandFinished(listener, wrapper, host, type, result, errorCode));
        if (editor.commit() == 0) {
            getView().showLoading();
        }
    }

    private void onCommandFinished(CommandListener listener, DeviceWrapper wrapper, ChannelHost connector, int type, int result, int errroCode) {
        listener.onCommandResult(wrapper.getUID(), type == 0 ? 1 : -1, 0);
        ActivityView view = getView();
        if (view != null) {
            view.dismissLoading();
        }
    }

    /**
     * The order matters. Listeners and receivers are removed first, then the handler is emptied so
     * posted view updates never run. After that the helper is released and queued commands are
     * dropped. Last, any running connect timer is cancelled, so its onFinish does not fire.
     */
    @Override
    public void onDestroy() {
        if (DeviceListManager.getInstance() != null) {
            List<DeviceWrapper> devices = DeviceListManager.getInstance().getDeviceList();
            if (devices != null && !devices.isEmpty()) {
                for (DeviceWrapper wrapper : devices) {
                    wrapper.getDevice().unregisterEventListener(deviceStatusListener);
                }
            }
        }
        if (connectivityReceiver != null) {
            getContext().unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
        if (optionReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(optionReceiver);
            optionReceiver = null;
        }
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        helper.releaseAll();
        pendingCommands.clear();
        CountDownTimer timer = connectTimer;
        if (timer != null) {
            timer.cancel();
            connectTimer = null;
        }
    }

    @Override
    public void openActivityPage(@Nullable String title) {
        helper.promptForceUpdate(title);
    }

    /**
     * A null or empty list is ignored; otherwise the helper decides whether to show a pop-up ad
     * for these devices, with first passed through.
     */
    @Override
    public void setDeviceList(List<DeviceWrapper> devices, boolean first) {
        if (devices == null || devices.size() <= 0) {
            return;
        }
        helper.loadPopUpAd(devices, first);
    }

    /**
     * The checks run in order: password setup (retried through notifyDetailBundle), isTuyaDevice,
     * availability, and permission 16 for shared devices. Only battery devices are stored in
     * pendingWrapper here. Unread alerts are cleared and the row is redrawn before the Bundle
     * (channel 0, from 7) is returned.
     */
    @Nullable
    @Override
    public Bundle buildOrderArgs(@NonNull DeviceWrapper wrapper) {
        if (checkPasswordSetup(wrapper, () -> notifyDetailBundle(wrapper))) {
            return null;
        }
        if (wrapper.isTuyaDevice()) {
            return null;
        }
        if (!handleDeviceIntercept(wrapper)) {
            return null;
        }
        if (wrapper.isFromShare() && !wrapper.getShare().hasPermission(16)) {
            getView().showTip(getContext().getString(StringResourceIds.no_message_permission), false, 17);
            return null;
        }
        if (wrapper.isBatteryDev()) {
            pendingWrapper = wrapper;
            if (!wrapper.isBatteryBusy()) {
                wrapper.setBatteryBusyStatus(true);
            }
        }

        if(wrapper.getAlarm().getUnreadCount() > 0){
            wrapper.getAlarm().clearAlerts();
            getView().showDeviceStatusAt(wrapper);
        }

        Bundle bundle = new Bundle();
        bundle.putString("uid_key", wrapper.getUID());
        bundle.putInt("channel", 0);
        bundle.putInt("from", 7);
        return bundle;
    }

    /**
     * Unavailable devices are handled by handleDeviceIntercept, and premium devices get null. All
     * others get from 6 with the requested channel.
     */
    @Nullable
    @Override
    public Bundle buildPayIntentArgs(@NonNull DeviceWrapper wrapper, int channel) {
        if (!handleDeviceIntercept(wrapper)) {
            return null;
        }
        if (wrapper.getLTE().isPremium()) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putString("uid_key", wrapper.getUID());
        bundle.putInt("channel", channel);
        bundle.putInt("from", 6);
        return bundle;
    }

    /**
     * Local mode hides the activity and returns null. For devices with LTE support and an oit4g
     * preference of 1, a device with only a recharge URI opens it directly and returns null.
     * Otherwise from 22 is used, with "recharge_url" added when present. Every other case uses
     * from 24 with the cloud state as "channel". The refer tag is chosen from the final from
     * value.
     */
    @Nullable
    @Override
    public Bundle buildReceiptArgs(@NonNull DeviceWrapper wrapper) {
        if(ApiManager.peekInstance().isLocalMode()) {
            getView().hideActivity();
            return null;
        }
        if (!handleDeviceIntercept(wrapper)) {
            return null;
        }

        Bundle bundle = new Bundle();
        bundle.putString("uid_key", wrapper.getUID());
        PackageInfoSource info = wrapper.getLTE();

        if (info.isSupport()) {
            String itemUrl;
            int oit4g = HabitPrefs.getOit4G();
            if (oit4g == 1) {
                itemUrl = info.getRechargeUri();
                String url = info.getRechargeUrl();
                if (TextUtils.isEmpty(url) && !TextUtils.isEmpty(itemUrl)) {
                    Uri uri = Uri.parse(itemUrl);
                    getView().openUriPage(uri, true, info.isRechargeFullScreen());
                    return null;
                }
                bundle.putInt("from", 22);
                if (!TextUtils.isEmpty(url)) {
                    bundle.putString("recharge_url", url);
                }
            } else {
                bundle.putInt("from", 24);
                bundle.putString("uid_key", wrapper.getUID());
                bundle.putInt("channel", wrapper.getCloud().getCloudState());
            }
        } else {
            bundle.putInt("from", 24);
            bundle.putString("uid_key", wrapper.getUID());
            bundle.putInt("channel", wrapper.getCloud().getCloudState());
        }
        int from = bundle.getInt("from");
        if (24 == from) {
            bundle.putString(ReferConstant.REFER_FROM, ReferConstant.CloudStoreV03.REFER_COULD_SERVER_DEVICE_LIST.referTag);
        } else if(22 == from) {
            bundle.putString(ReferConstant.REFER_FROM, ReferConstant.CloudStoreV03.REFER_DEVICE_LIST_RECHARGE.referTag);
        }
        return bundle;
    }

    @Nullable
    @Override
    public Bundle buildLoginArgs(@NonNull DeviceWrapper wrapper) {
        if (wrapper.isTuyaDevice()) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putString("uid_key", wrapper.getUID());
        return bundle;
    }

    /**
     * For NVR devices outside the Lieju style, the connection flag is read from the options. If
     * the NVR is not connected and no NVR JSON is set, a cached JSON from DeviceHelper is copied
     * into the options and the flag is read again. The result is true only when neither Lieju
     * style flag is set, permission 8 is held, isTuyaDevice is false, and any NVR is connected.
     */
    @Override
    public boolean isSharedDevice(@NonNull DeviceWrapper wrapper) {
        boolean isLiejuStyle = ListConstants.ODM_STYLE_LIEJU;
        boolean isNvrConnected = false;
        if(!isLiejuStyle) {
            if (wrapper.isNVR()) {
                isNvrConnected = wrapper.getDevice().getOptions().isNvrConnected() != null && wrapper.getDevice().getOptions().isNvrConnected();
                DeviceOption deviceOption = (DeviceOption) wrapper.getDevice().getOptions();
                JSONObject deviceJson = deviceOption.getNvrJson();
                if(!isNvrConnected && deviceJson == null && DeviceHelper.getInstance() != null) {
                    String sdk = wrapper.getDevice().getConnectKey();
                    if(DeviceHelper.getInstance().hasCache(sdk)) {
                        deviceJson = DeviceHelper.getInstance().getCache(sdk);
                        if(deviceOption.getNvrJson() == null) {
                            deviceOption.setNvrJson(deviceJson);
                        }
                        isNvrConnected = wrapper.getDevice().getOptions().isNvrConnected() != null && wrapper.getDevice().getOptions().isNvrConnected();
                    }
                }
            }
        }

        return ListConstants.ODM_STYLE_LIEJU || !wrapper.getShare().hasPermission(8) || ((wrapper.isNVR() && !isNvrConnected) || wrapper.isTuyaDevice() || JAODMManager.mJAODMManager.getJaMe().isLieJuStyle()) ? false : true;

    }

    @Override
    public boolean isCloudServiceOpened(@NonNull DeviceWrapper wrapper) {
        return !wrapper.isFromShare();
    }

    /**
     * Handles the result of a page opened earlier; the battery busy flag is reset first, and
     * fromType is stored for onDeviceUpdated. From 1 with success resets helper flags and shows
     * the result toast. From 9 with success, and from 2 with action 0 or 2, show goods. From 2
     * with action 3 redraws the named device, and other from-2 actions release pendingWrapper.
     * From 8 shows the share dialog, from 10 redraws pendingWrapper on success, and from 25 with
     * success reruns its status query.
     */
    @Override
    public void handleIntent(@NonNull Intent intent) {
        ActivityView view = getView();
        if (view == null) {
            return;
        }
        resetBatteryBusy();
        fromType = intent.getIntExtra("from", 0);
        int action = intent.getIntExtra("action", -1);
        boolean success = intent.getBooleanExtra("result", false);
        if (fromType == 1) {
            if (success) {
                helper.resetFlags();
                int id = intent.getIntExtra("toast_content_id", 0);
                boolean showImage = intent.getBooleanExtra("use_image_toast", true);
                view.setActivityVisible(id, showImage);
            }
        } else if (fromType == 9) {
            if (success) {
                view.setGoodsVisible(true);
            }
        } else if (fromType == 2) {
            if (action == 0 || action == 2) {
                view.setGoodsVisible(true);
            } else if (action == 3) {
                String uid = intent.getStringExtra("uid_key");
                if (!TextUtils.isEmpty(uid) && DeviceListManager.getInstance() != null) {
                    DeviceWrapper wrapper = DeviceListManager.getInstance().findDevice(uid);
                    if (wrapper != null) {
                        view.refreshActivity(wrapper);
                    }
                }
            } else {
                // Releasing a gateway also drops the first queued type 7 command, so
                // flushPendingCommands will not rerun its status query. The loop breaks right
                // after the removal.
                DeviceWrapper wrapper = pendingWrapper;
                if (wrapper != null) {
                    if (wrapper.isGateway()) {
                        for (int i = 0; i < pendingCommands.size(); i++) {
                            ViewCommand command = pendingCommands.get(i);
                            if (command.type == 7) {
                                pendingCommands.remove(command);
                                break;
                            }
                        }
                    }
                    pendingWrapper.getDevice().disconnect();
                    pendingWrapper = null;
                }
            }
        } else if (fromType == 8) {
            String uid = intent.getStringExtra("share_uid");
            String url = intent.getStringExtra("share_url");
            if (uid != null && url != null) {
                DeviceWrapper wrapper = DeviceListManager.getInstance().findDevice(uid);
                if (wrapper == null) {
                    return;
                }
                boolean isForever = intent.getBooleanExtra("share_forever_share", false);
                long validTime = intent.getLongExtra("share_valid_time", 0L);
                int permission = intent.getIntExtra("share_permission", 0);
                view.showPopupDialog(wrapper.getUID(), permission, wrapper.getNickname(), url, isForever, validTime);
            }
            // Cleared even when uid or url is missing. Only a uid that matches no device returns
            // before this line and keeps pendingWrapper.
            pendingWrapper = null;
        } else if (fromType == 10) {
            if (pendingWrapper != null) {
                if (success) {
                    view.showDeviceStatusAt(pendingWrapper);
                }
                pendingWrapper = null;
            }
        } else if (fromType == 25 && success) {
            DeviceWrapper wrapper = pendingWrapper;
            if (wrapper != null) {
                refreshDeviceStatus(wrapper);
                pendingWrapper = null;
            }
        }

    }

    @NonNull
    @Override
    public Bundle buildDetailArgs(@NonNull DeviceWrapper wrapper, int channel) {
        Bundle bundle = new Bundle();
        bundle.putString("uid_key", wrapper.getUID());
        bundle.putInt("channel", channel);
        bundle.putInt("from", 6);
        return bundle;
    }

    /**
     * Skipped for the rest of the GMT day after the user closes the icon, and whenever
     * floatAdShowing is already true. The flag is set in the network callback, before the view
     * work is posted.
     */
    @Override
    public void loadAdView(FrameLayout container) {
        long closeTime = HabitPrefs.getFloatCloseTime("eseecloud_deviceListFloat_icon");
        if (TimeUtils2.isSameDay(System.currentTimeMillis(), closeTime, "GMT")) {
            return;
        }
        if(floatAdShowing) return;
        ApiManager.peekInstance().getAccountModule().requestAdvUrls(
                null,
                "eseecloud_deviceListFloat_icon",
                LoginUserInfo.class,
                new ResultCallback<Integer, LoginUserInfo>() {
                    @Override
                    public void onResultBack(Integer errorCode, LoginUserInfo loginUserInfo, IOException e) {
                        floatAdShowing = true;
                        handler.post(() -> showFloatIcon(errorCode, loginUserInfo,container));
                    }
                }
        );
    }

    /**
     * Only error code 1 with a non-null list goes on. When no device list is cached, type-2
     * entries are removed unless cloud devices are supported, and type-1 entries unless 4G devices
     * are. The i-- keeps the index on the next entry after a removal, so [2, 1, 3] with neither
     * supported becomes [3]. One remaining entry is picked at random, and an empty image URL shows
     * nothing.
     */
    private void showFloatIcon(Integer errorCode, LoginUserInfo loginUserInfo,FrameLayout container) {
        if (errorCode == 1 && loginUserInfo != null) {
            if (loginUserInfo.getList() == null) {
                return;
            }
            if (TextUtils.isEmpty(HabitPrefs.getDeviceList())) {
                for (int i = 0; i < loginUserInfo.getList().size(); ++i) {
                    LoginUserInfo.AdvUrlClass item = loginUserInfo.getList().get(i);
                    if (2 == item.getAdv_type()) {
                        if (!HabitPrefs.isSupportCloudDevice()) {
                            loginUserInfo.getList().remove(i--);
                        }
                    } else if (1 == item.getAdv_type()) {
                        if (!HabitPrefs.isSupport4gDevice()) {
                            loginUserInfo.getList().remove(i--);
                        }
                    }
                }
            }
            if (loginUserInfo.getList().size() > 0) {
                LoginUserInfo.AdvUrlClass data = loginUserInfo.getList().get(new Random().nextInt(loginUserInfo.getList().size()));
                if (TextUtils.isEmpty(data.getImg_loadurl())) {
                    return;
                }
                ViewGroup.LayoutParams iconParams = new ViewGroup.LayoutParams(
                        (int) DensityUtils.dpToPx(getContext(), 90), (int) DensityUtils.dpToPx(getContext(), 80));
                ImageView iconImage = new ImageView(getContext());
                iconImage.setLayoutParams(iconParams);

                ImageView closeImage = new ImageView(getContext());
                closeImage.setPadding((int) DensityUtils.dpToPx(getContext(), 6),
                        (int) DensityUtils.dpToPx(getContext(), 8),
                        (int) DensityUtils.dpToPx(getContext(), 8),
                        (int) DensityUtils.dpToPx(getContext(), 6));
                int closeSize = (int) DensityUtils.dpToPx(getContext(), 24);
                ViewGroup.LayoutParams closeParams = new FrameLayout.LayoutParams(closeSize, closeSize);
                ((FrameLayout.LayoutParams) closeParams).gravity = 5;
                closeImage.setLayoutParams(closeParams);
                closeImage.setImageResource(R.mipmap.icon_float_close);
                RequestBuilder<Drawable> request = Glide.with(getContext())
                        .load(data.getImg_loadurl())
                        .apply(new RequestOptions().override(Integer.MIN_VALUE));
                // The icon and the close button are added to the container only once the image is
                // ready; a failed load leaves the container untouched. Returning false from both
                // callbacks lets Glide continue with its normal handling of the target.
                request.listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource,
                                     boolean isFirstResource) {
                        handler.post(() -> {
                            container.setVisibility(View.VISIBLE);
                            container.addView(iconImage);
                            container.addView(closeImage);
                        });
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                                     boolean isFirstResource) {
                        return false;
                    }
                });
                request.into(iconImage);
                iconImage.setOnClickListener(v -> openAdvUrl(data, v));
                // Removing the views and storing the close time makes loadAdView skip the request
                // for the rest of that GMT day.
                closeImage.setOnClickListener(v -> {
                    container.removeAllViews();
                    HabitPrefs.setFloatCloseTime("eseecloud_deviceListFloat_icon");
                });
            }
        }
    }

    /**
     * Builds a DataBean from the float ad and routes it through buildAdPayArgs, so the same URL
     * rules and click logging apply. Any non-null Bundle, including the empty service-map one, is
     * sent to CloudStoreActivity03.
     */
    private void openAdvUrl(LoginUserInfo.AdvUrlClass data, View view) {
        ADInfo.DataBean item = new ADInfo.DataBean();
        item.setAdvType(data.getAdv_type());
        item.setADImageUrl(data.getImg_loadurl());
        item.setADSkipUrl(data.getImg_skipurl());
        item.setExDur(System.currentTimeMillis());
        Bundle bundle = buildAdPayArgs(new ADInfo(), item);
        if (bundle != null) {
            com.chenenyu.router.IRouter builder = Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03");
            builder.with(bundle);
            builder.go(getContext());
        }
    }

    /**
     * True when DeviceListManager.load returns false for the key, with deviceEventListener passed
     * as the listener.
     */
    @Override
    public boolean isAdEnabled(int key) {
        return !DeviceListManager.getInstance().load(key, deviceEventListener);
    }

    @Override
    public void openActivity(@NonNull DeviceWrapper wrapper, @NonNull String name) {
        helper.startForceUpgrade(wrapper, name);
    }

    /**
     * The first non-null ad is kept and tied to the host activity's lifecycle. Resume, pause and
     * stop are forwarded only for that activity, and its destruction calls onDestroy and removes
     * the callbacks. adController is not cleared at that point, so later calls return the same
     * instance.
     */
    @Nullable
    @Override
    public AdInstance getAdDialog(@NonNull Activity hostActivity) {
        if (adController == null) {
            adController = AdManager.getSplashAd(hostActivity);
            if (adController != null) {
                hostActivity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                        // ignored
                    }

                    @Override
                    public void onActivityStarted(@NonNull Activity activity) {
                        // ignored
                    }

                    @Override
                    public void onActivityResumed(@NonNull Activity activity) {
                        if (activity.equals(hostActivity)) {
                            if (adController != null) {
                                adController.onResume();
                            }
                        }
                    }

                    @Override
                    public void onActivityPaused(@NonNull Activity activity) {
                        if (activity.equals(hostActivity)) {
                            if (adController != null) {
                                adController.onPause();
                            }
                        }
                    }

                    @Override
                    public void onActivityStopped(@NonNull Activity activity) {
                        if (activity.equals(hostActivity)) {
                            if (adController != null) {
                                adController.onStop();
                            }
                        }
                    }

                    @Override
                    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
                        // ignored
                    }

                    @Override
                    public void onActivityDestroyed(@NonNull Activity activity) {
                        if (activity.equals(hostActivity)) {
                            hostActivity.getApplication().unregisterActivityLifecycleCallbacks(this);
                            if (adController != null) {
                                adController.onDestroy();
                            }
                        }
                    }
                });
            }
        }
        return adController;
    }

    /**
     * True only when the cached advert JSON is non-empty, its devTopBanner is 3 and
     * DensityUtils.deviceType is 1; anything else returns false.
     */
    @Override
    public boolean isLoggedIn() {
        String advertStr = HabitPrefs.getAdvertCache();
        if (!advertStr.equals("")) {
            AdShowDetail root = GsonUtils.getGson().fromJson(advertStr, AdShowDetail.class);
            if ((root.getDevTopBanner() == 3) && (1 == DensityUtils.deviceType)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Nullable
    @Override
    public Bundle buildCouponArgs(@NonNull DeviceWrapper wrapper, int channel) {
        Bundle bundle = new Bundle();
        bundle.putInt("from", 14);
        bundle.putString("uid_key", wrapper.getUID());
        bundle.putInt("channel", channel);
        return bundle;
    }

    @Override
    public void loadBanner() {
        helper.loadBottomAd(getContext());
    }

    /**
     * A null enable only queries the mapping state. Otherwise, without a network the listener gets
     * -1 after a one-second delay, and nothing is sent. With a network, mapping or unmapping
     * starts, and a failure is reported through postMappingResult.
     */
    @Override
    public void setDeviceSwitch(@NonNull DeviceWrapper wrapper, @Nullable Boolean enable, CommandListener listener) {
        if (enable == null) {
            wrapper.checkMappingStatus(mapped -> postMappingChecked(listener, wrapper, mapped));
        } else {
            if (!NetworkUtils.isNetworkConnected(getContext())) {
                if (listener != null) {
                    handler.postDelayed(() -> listener.onCommandResult(wrapper.getUID(), -1, 0), 1000L);
                }
                return;
            }
            ActionListener actionListener = success -> postMappingResult(listener, wrapper, success);
            if (enable) {
                wrapper.mapping(actionListener);
            } else {
                wrapper.unMapping(actionListener);
            }
        }
    }

    /**
     * Only devices for which isOneNetDevice or isLvDevice is true, and that have a device object,
     * are touched. Connecting skips premium devices and only targets a disconnected channel 0;
     * disconnecting only targets a connected one.
     */
    private void setDevicesConnection(boolean connect) {
        List<DeviceWrapper> devices = DeviceListManager.getInstance().getDeviceList();
        for (DeviceWrapper wrapper : devices) {
            if ((wrapper.isOneNetDevice() || wrapper.isLvDevice()) && wrapper.getDevice() != null) {
                if (connect && wrapper.getDevice().isChannelDisconnected(0)) {
                    if (!wrapper.getLTE().isPremium()) {
                        wrapper.getDevice().connect(0);
                    }
                } else if (!connect && wrapper.getDevice().isChannelConnected(0)) {
                    wrapper.getDevice().disconnect(0);
                }

            }
        }
    }

    /**
     * 处理数据点命令返回错误
     */
    private void handleCommandError(ViewCommand command, DeviceWrapper wrapper, int channel) {
        // Type 11 maps result 1 to code 4 and anything else to 5. Type 12 shows the unbound toast
        // when the first extra is a BaseInfo with error 3714, and otherwise shows code 5.
        ActivityView view = getView();
        if (view == null) {
            return;
        }
        if (command.type == 11) {
            view.showDeviceCount(wrapper, channel, command.result == 1 ? 4 : 5);
        } else if (command.type == 12) {
            BaseInfo base = null;
            if (command.extras != null) {
                base = (BaseInfo) command.extras[0];
            }
            if(base != null && base.getError() == 3714) {
                view.showShortToast(StringResourceIds.device_unbound);
            } else {
                view.showDeviceCount(wrapper, channel, 5);
            }
        }
    }

    /**
     * 检查设备是否需要设置密码
     *
     * @return 如果操作能够继续，返回false; 否则返回true
     */
    private boolean checkPasswordSetup(@NonNull DeviceWrapper wrapper, ConnectCallback callback) {
        // These cases need no password step, so the caller continues. The network check below also
        // returns false, so without a network the caller continues even though no password is set.
        if (wrapper.isTuyaDevice()
                || wrapper.isThirdDevice()
                || !JAODMManager.mJAODMManager.getJaMe().isForceSetupPSW()
                || !TextUtils.isEmpty(wrapper.getInfo().getDevice_password())) {
            return false;
        }

        if (!NetworkUtils.isNetworkConnected(getContext())) {
            return false;
        }

        // status4g is true when the device is labelled device_offline; such devices get a dialog
        // instead of a connection attempt.
        boolean status4g = wrapper.getConnectDescription() == StringResourceIds.device_offline;

        if (status4g) {
            getView().showActivityDevice(wrapper);
        } else {
            startConnectTimer(wrapper, callback);
        }

        // Returning true tells the build methods to return null; any retry comes later through the
        // callback.
        return true;
    }

    /**
     * 连接设备用的计时器
     */
    private CountDownTimer connectTimer;

    /**
     * Removes the listeners registered while the timer runs.
     */
    private Runnable connectCleanup;

    /**
     * 添加连接状态监听，之后清除计时器和监听器
     */
    private void startConnectTimer(@NonNull DeviceWrapper wrapper, ConnectCallback callback) {
        // Loading stays visible until state 6 or 10 arrives or the shared timer finishes.
        getView().showLoading();
        DeviceStateListener listener = new DeviceStateListener() {
            @Override
            public int getPriority() {
                return 1;
            }

            // Each state is posted to handleConnectResult. States 6 and 10 are handled
            // identically: the listener removes itself, the shared timer is cancelled and cleared,
            // loading is dismissed and the callback runs. All other states keep the listener
            // waiting.
            @Override
            public void onDeviceStateChanged(ChannelHost connector, int state, int error) {
                super.onDeviceStateChanged(connector, state, error);
                if (getView() == null) {
                    wrapper.getDevice().unregisterEventListener(this);
                    return;
                }
                handler.post(() -> handleConnectResult(state, wrapper, callback));
            }

            private void handleConnectResult(int state, DeviceWrapper wrapper, ConnectCallback callback) {
                ActivityView view = getView();
                if (view == null) {
                    return;
                }
                if (state == 6) {
                    wrapper.getDevice().unregisterEventListener(this);
                    if (connectTimer != null) {
                        connectTimer.cancel();
                        connectTimer = null;
                    }
                    view.dismissLoading();
                    if (callback != null) {
                        callback.run();
                    }
                } else if (state == 10) {
                    wrapper.getDevice().unregisterEventListener(this);
                    if (connectTimer != null) {
                        connectTimer.cancel();
                        connectTimer = null;
                    }
                    view.dismissLoading();
                    if (callback != null) {
                        callback.run();
                    }
                }
            }
        };
        // A timer is only created when none is pending. A later call made while one is running
        // reuses it, and its onFinish removes every listener added during the wait.
        if (connectTimer == null) {
            // Runs 15000 ms in total; the 5000 ms ticks are ignored. onFinish takes
            // connectCleanup, runs it, and then shows the timeout toast if a view is attached.
            connectTimer = new CountDownTimer(15000, 5000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // ignored
                }

                @Override
                public void onFinish() {
                    connectTimer = null;
                    Runnable cleanup = connectCleanup;
                    connectCleanup = null;
                    if (cleanup != null) {
                        cleanup.run();
                    }
                    if (getView() == null) {
                        return;
                    }
                    getView().dismissLoading();
                    getView().showShortToast(StringResourceIds.connect_timeout);
                }
            };
        }
        // Each call wraps the previous cleanup. After calls for devices A and then B within one
        // timer, the cleanup removes A's listener and then B's.
        Runnable previousCleanup = connectCleanup;
        connectCleanup = () -> {
            if (previousCleanup != null) {
                previousCleanup.run();
            }
            wrapper.getDevice().unregisterEventListener(listener);
        };
        wrapper.getDevice().registerEventListener(listener);
        // The listener is registered before connect so that an early state change still reaches
        // it.
        wrapper.getDevice().connect();
        connectTimer.start();
    }

    /**
     * 检查设备连接状态是否满足
     */
    private int getConnectStatusCode(@NonNull DeviceWrapper wrapper) {
        // Returns 0 for any device not labelled device_online, and a resource id otherwise;
        // premium devices give lte_deactivated. With a positive discount rate, one exact case
        // counts as cost 0: original price 0.01, final price and price 0, and discount 0.01. Cost
        // 0 or expiring soon gives lte_no_traffic. Cost above 0.01 with exactly 3 remaining days
        // gives lte_overdue, and a positive end time with expiry gives lte_expired. Anything else
        // gives device_online.
        if (wrapper.getConnectDescription() == StringResourceIds.device_online) {
            PackageInfoSource lte = wrapper.getLTE();
            if (lte.isPremium()) {
                return StringResourceIds.lte_deactivated;
            }
            if (lte.getDiscountRate() > 0) {
                float wifiCost = lte.getOriginalPrice();
                if(wifiCost == 0.01f && lte.getFinalPrice() == 0 && lte.getPrice() == 0 && lte.getDiscountRate() == 0.01f){
                    wifiCost=0;
                }
                if (wifiCost == 0 || wrapper.getLTE().isExpiringSoon()) {
                    return StringResourceIds.lte_no_traffic;
                } else if (wifiCost > 0.01f && lte.getRemainDays() == 3) {
                    return StringResourceIds.lte_overdue;
                } else if (lte.getEndTime() > 0 && lte.isExpired()) {
                    return StringResourceIds.lte_expired;
                }
            }
            return StringResourceIds.device_online;
        }
        return 0;
    }

    /**
     * Replays queued commands in order, with the same view calls handleCommand would have made,
     * then empties the list. With no view attached, the list is kept for the next flush. Type 7
     * entries rerun refreshDeviceStatus, and type 29 entries restore the saved Bundle.
     */
    private void flushPendingCommands() {
        ActivityView view = getView();
        if (view == null) {
            return;
        }
        for (ViewCommand item : pendingCommands) {
            if (item.type == 5) {
                view.showNamedItem((String) item.extras[0], (String) item.extras[1], (Boolean) item.extras[2]);
            } else if (item.type == 6) {
                view.showGoods(item.wrapper, (GoodsInfo) item.extras[0]);
            } else if (item.type == 40) {
                view.showGoodsState(item.wrapper, item.result == 1, (GoodsInfo) item.extras[0]);
            } else if (item.type == 39) {
                view.showParticipateResult(item.wrapper, item.result == 1, (ActivityParticipateInfo) item.extras[0]);
            } else if (item.type == 31) {
                view.showParticipate(item.wrapper, item.result == 1, (ActivityParticipateInfo) item.extras[0]);
            } else if (item.type == 9) {
                view.showDeviceCount(item.wrapper, item.channel, item.type);
            } else if (item.type == 10) {
                view.showDeviceCount(item.wrapper, item.channel, item.type);
            } else if (item.type == 20 || item.type == 21) {
                view.setActivityFlag(item.wrapper, item.type == 21);
            } else if (item.type == 26) {
                view.showActivityTitle(item.wrapper.getNickname());
            } else if (item.type == 8) {
                view.showDeviceCount(item.wrapper, item.channel, 7);
            } else if (item.type == 11) {
                view.showDeviceCount(item.wrapper, 0, item.result == 1 ? 6 : 7);
            } else if (item.type == 7) {
                refreshDeviceStatus(item.wrapper);
            } else if (item.type == 29) {
                view.restoreActivity((Bundle) item.extras[0]);
            } else if (item.type == 35) {
                view.showActivityStatus(item.wrapper, item.channel, (Boolean) item.extras[0], item.result);
                ServicePromptHelper.recordCloudPrompt(item.wrapper.getUID(), (Boolean) item.extras[0], false);
            } else if (item.type == 36) {
                view.setActivityState(item.wrapper, false, item.result);
                ServicePromptHelper.recordLtePrompt(item.wrapper.getUID(), false);
            } else if (item.type == 37) {
                view.showActivityProgress(item.wrapper, item.channel, item.result);
                ServicePromptHelper.recordCloudPrompt(item.wrapper.getUID(), false, true);
            } else if (item.type == 38) {
                view.setActivityState(item.wrapper, true, item.result);
                ServicePromptHelper.recordLtePrompt(item.wrapper.getUID(), true);
            }
        }
        pendingCommands.clear();
    }

    @Override
    public void rechargeList(@NonNull DeviceWrapper wrapper, int channel) {
        sendChannelCommand(wrapper, channel);
    }

    /**
     * Becoming visible flushes queued commands before resetBatteryBusy runs. Becoming hidden only
     * stores the flag, so later commands start queuing. helper.refreshNvr gets the new value
     * either way.
     */
    @Override
    public void setAdVisible(boolean visible) {
        foreground = visible;
        helper.refreshNvr(visible);
        if (visible) {
            flushPendingCommands();
            resetBatteryBusy();
        }
    }

    /**
     * With a positive discount rate, premium devices show the title, single-channel online devices
     * get a Bundle, and the rest get the recharge Bundle. Otherwise a full C-chip connection shows
     * loading, a changed AP shows its name, premium devices show the title, and the rest get a
     * Bundle. "nick_dev_status" 1 is added only when getConnectStatusCode returns device_online;
     * it is not added, for example, for an online device with original price 5 and 3 remaining
     * days.
     */
    @Nullable
    @Override
    public Bundle buildCheckoutArgs(@NonNull DeviceWrapper wrapper) {
        PackageInfoSource info = wrapper.getLTE();
        if (info.getDiscountRate() > 0) {
            if (info.isPremium()) {
                getView().showActivityTitle(wrapper.getNickname());
            } else if (wrapper.getConnectDescription() == StringResourceIds.device_online && wrapper.getChannelCount() == 1) {
                Bundle bundle = new Bundle();
                if (StringResourceIds.device_online == getConnectStatusCode(wrapper)) {
                    bundle.putInt("nick_dev_status", 1);
                }
                bundle.putString("uid_key", wrapper.getUID());
                return bundle;
            } else {
                return buildRechargeArgs(wrapper);
            }
        } else if (wrapper.isCChipDeviceConnectFull()) {
            getView().showLoading();
        } else if (wrapper.getAp().isChanged()) {
            getView().showActivityName(wrapper.getAp().getName());
        } else {
            if (info.isPremium()) {
                getView().showActivityTitle(wrapper.getNickname());
            } else {
                Bundle bundle = new Bundle();
                if (StringResourceIds.device_online == getConnectStatusCode(wrapper)) {
                    bundle.putInt("nick_dev_status", 1);
                }
                bundle.putString("uid_key", wrapper.getUID());
                return bundle;
            }
        }
        return null;
    }

    /**
     * Port 80 shows the link prompt. A device labelled device_unavailable always gets its dialog
     * and null, because handleDeviceIntercept returns false for that label. Other devices are
     * marked busy if they are battery devices, stored in pendingWrapper, and given a Bundle.
     */
    @Nullable
    @Override
    public Bundle buildRefundArgs(@NonNull DeviceWrapper wrapper) {
        if (wrapper.getPort() == 80) {
            getView().showActivityLink(wrapper.getNickname());
        } else if (wrapper.getConnectDescription() == StringResourceIds.device_unavailable) {
            if (!handleDeviceIntercept(wrapper)) {
                return null;
            }
        } else {
            if (wrapper.isBatteryDev() && !wrapper.isBatteryBusy()) {
                wrapper.setBatteryBusyStatus(true);
            }
            Bundle bundle = new Bundle();
            bundle.putString("uid_key", wrapper.getUID());
            pendingWrapper = wrapper;
            return bundle;
        }
        return null;
    }

    /**
     * Works like buildRefundArgs, except the availability check runs for every device not on port
     * 80.
     */
    @Nullable
    @Override
    public Bundle buildHistoryArgs(@NonNull DeviceWrapper wrapper) {
        if (wrapper.getPort() == 80) {
            getView().showActivityLink(wrapper.getNickname());
        } else {
            if (!handleDeviceIntercept(wrapper)) {
                return null;
            }
            if (wrapper.isBatteryDev() && !wrapper.isBatteryBusy()) {
                wrapper.setBatteryBusyStatus(true);
            }
            pendingWrapper = wrapper;
            Bundle bundle = new Bundle();
            bundle.putString("uid_key", wrapper.getUID());
            return bundle;
        }
        return null;
    }

    /**
     * After the password setup step (retried through notifyBundle), devices for which isTuyaDevice
     * is true open a page keyed by their eseeid. Available devices with a stored password, and
     * OneNet and Lv devices, get a Bundle and become pendingWrapper. Without a password, a
     * connected channel 0 sets the device flag with isNVR. Otherwise a connection attempt runs,
     * and notifyOpenBundle calls this method again.
     */
    @Nullable
    @Override
    public Bundle buildInvoiceArgs(@NonNull DeviceWrapper wrapper) {
        if (getView() == null) {
            return null;
        }
        if (checkPasswordSetup(wrapper, () -> notifyBundle(wrapper))) {
            return null;
        }
        if (wrapper.isTuyaDevice()) {
            Bundle bundle = new Bundle();
            bundle.putString("tuyaDeviceID", wrapper.getInfo().getEseeid());
            getView().openActivityPage(bundle);
            return null;
        }
        if (!handleDeviceIntercept(wrapper)) {
            return null;
        } else if (!TextUtils.isEmpty(wrapper.getInfo().getDevice_password()) || wrapper.isOneNetDevice() || wrapper.isLvDevice()) {
            Bundle bundle = new Bundle();
            bundle.putString("uid_key", wrapper.getUID());
            pendingWrapper = wrapper;
            return bundle;
        } else if (wrapper.getDevice().isChannelConnected(0)) {
            getView().setDeviceFlag(wrapper, wrapper.isNVR());
        } else {
            startConnectTimer(wrapper, () -> notifyOpenBundle(wrapper));
        }
        return null;
    }

    /**
     * Retry target for the checkPasswordSetup call in buildInvoiceArgs: it rebuilds the Bundle and
     * opens the dialog if one comes back. notifyOpenBundle below does the same after
     * startConnectTimer.
     */
    private void notifyBundle(DeviceWrapper wrapper) {
        if (getView() == null) {
            return;
        }
        Bundle bundle = buildInvoiceArgs(wrapper);
        if (bundle != null) {
            getView().openActivityDialog(bundle);
        }
    }

    private void notifyOpenBundle(DeviceWrapper wrapper) {
        if (getView() == null) {
            return;
        }
        Bundle bundle = buildInvoiceArgs(wrapper);
        if (bundle != null) {
            getView().openActivityDialog(bundle);
        }
    }

    /**
     * This and the next two notify methods rerun their build method once a connection attempt
     * ends, then pass any resulting Bundle to the matching view call. A null result opens nothing.
     */
    private void notifyPlayBundle(DeviceWrapper wrapper, int channel, boolean isLiveServer) {
        if (getView() == null) {
            return;
        }
        Bundle bundle = buildPaymentArgs(wrapper, channel, isLiveServer);
        if (bundle != null) {
            getView().openDisplay(bundle, wrapper);
        }
    }

    private void notifyChannelBundle(DeviceWrapper wrapper, int channel) {
        if (getView() == null) {
            return;
        }
        Bundle bundle = buildConfigArgs(wrapper, channel);
        if (bundle != null) {
            getView().restoreActivityState(bundle);
        }
    }

    private void notifyDetailBundle(DeviceWrapper wrapper) {
        if (getView() == null) {
            return;
        }
        Bundle bundle = buildOrderArgs(wrapper);
        if (bundle != null) {
            getView().openActivityPage(bundle);
        }
    }

    /**
     * Results of the purchase come back as ViewCommand objects through commandCallback.
     */
    @Override
    public void openDetail(@NonNull DeviceWrapper wrapper, @NonNull GoodsInfo goodsInfo) {
        helper.purchaseGoods(wrapper, goodsInfo, commandCallback);
    }

    @Nullable
    @Override
    public Bundle buildShareArgs(@NonNull DeviceWrapper wrapper) {
        if (wrapper.isTuyaDevice()) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putString("uid_key", wrapper.getUID());
        return bundle;
    }

    @NonNull
    @Override
    public Bundle buildPayArgs(@NonNull DeviceWrapper wrapper, int channel) {
        Bundle bundle = new Bundle();
        bundle.putInt("from", 13);
        bundle.putString("uid_key", wrapper.getUID());
        bundle.putInt("channel", channel);
        return bundle;
    }

    /**
     * True only when cloud is supported and its state is 0 or more, the same state test that
     * openCloudService uses.
     */
    @Override
    public boolean canPay(@NonNull DeviceWrapper wrapper) {
        return wrapper.getCloud().isSupport() && wrapper.getCloud().getCloudState() >= 0;
    }

    @Override
    public void refreshPay() {
        helper.refreshAlarmStatus();
    }

    /**
     * A positive connection label id is resolved to text and prefixed with a fixed Chinese label
     * before being passed as the support-center message. Otherwise the message is null.
     */
    @NonNull
    @Override
    public Intent buildIntent(@NonNull DeviceWrapper wrapper) {
        String extra = null;
        if (wrapper.getConnectDescription() > 0) {
            extra = getContext().getString(wrapper.getConnectDescription());
        }
        if (extra != null) {
            extra = "当前设备" + extra;
        }
        return SupportCenterActivity.newIntentWithMessage(getContext(), wrapper.getInfo().getEseeid(), extra, true);
    }

    private enum IOT_REQUEST_TYPE {
        BIND, UNBIND, ISTBIND
    }

    /**
     * Run by startConnectTimer after state 6 or 10; the notify methods use it to retry the build
     * method that asked for the connection.
     */
    private interface ConnectCallback {
        void run();
    }

    /**
     * Each connectivity change resets the native transfer and reschedules refreshTask 4 s later,
     * dropping any earlier pending run. Changes at 0, 1 and 2 s therefore lead to one refresh at
     * about 6 s. Screen-off resets the transfer only when the top activity is X35MainActivity.
     */
    private class ConnectivityReceiver extends BroadcastReceiver {

        @RequiresApi(api = 21)
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            switch (action) {
                case "android.net.conn.CONNECTIVITY_CHANGE":
                    JAConnectorV2.nativeResetTransfer();
                    handler.removeCallbacks(refreshTask);
                    handler.postDelayed(refreshTask, 4000);
                    break;
                case "android.intent.action.SCREEN_OFF":
                    if ("com.bravora.modulemain.mvpdisplay.activity.X35MainActivity".equals(ActivityStack.getInstance().getTopActivity().getClass().getName())) {
                        JAConnectorV2.nativeResetTransfer();
                    }
                    break;
            }
        }
    }

    /**
     * For DEVICE_OPTION_CHANGED, option types 2, 5, 8 and 11 redraw pendingWrapper and clear it,
     * or else redraw the device named by uid_key. Type 7 reruns the status query in the
     * foreground. In the background at most one type 7 command is queued, whatever the device, so
     * broadcasts for A and then B queue only A. Other option types are ignored. The listed change
     * actions show goods, and the trial change redraws the named device, swallowing any exception.
     */
    private class DeviceOptionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            switch (action) {
                case "DEVICE_OPTION_CHANGED":
                    int type = intent.getIntExtra("OPTION_TYPE", 0);
                    if (type != 2
                            && type != 5
                            && type != 8
                            && type != 11) {
                        if (type == 7) {
                            String uid = intent.getStringExtra("uid_key");
                            if (!TextUtils.isEmpty(uid) && DeviceListManager.getInstance() != null) {
                                DeviceWrapper wrapper = DeviceListManager.getInstance().findDevice(uid);
                                if (wrapper != null) {
                                    if (foreground) {
                                        refreshDeviceStatus(wrapper);
                                    } else {
                                        boolean exist = false;
                                        if (!pendingCommands.isEmpty()) {
                                            for (ViewCommand command : pendingCommands) {
                                                if (command.type == type) {
                                                    exist = true;
                                                    break;
                                                }
                                            }
                                        }
                                        if (!exist) {
                                            ViewCommand command = new ViewCommand();
                                            command.type = type;
                                            command.wrapper = wrapper;
                                            pendingCommands.add(command);
                                        }
                                    }
                                }
                            }
                        }
                        return;
                    }
                    if (pendingWrapper != null) {
                        getView().showDeviceStatusAt(pendingWrapper);
                        pendingWrapper = null;
                    } else {
                        String uid = intent.getStringExtra("uid_key");
                        if (!TextUtils.isEmpty(uid) && DeviceListManager.getInstance() != null) {
                            DeviceWrapper wrapper = DeviceListManager.getInstance().findDevice(uid);
                            if (wrapper != null) {
                                getView().showDeviceStatusAt(wrapper);
                            }
                        }
                    }
                    break;
                case "device_pwd_changed":
                case "DEVICE_WIFI_CHANGED":
                case "CLOUD_STATE_CHANGED":
                case "device_nick_changed":
                case "action_update_list":
                    getView().setGoodsVisible(true);
                    break;
                case "on_trial_times_change":
                    try {
                        String uid = intent.getStringExtra("uid_key");
                        if (!TextUtils.isEmpty(uid) && DeviceListManager.getInstance() != null) {
                            DeviceWrapper wrapper = DeviceListManager.getInstance().findDevice(uid);
                            if (wrapper != null) {
                                if (null != getView()){
                                    getView().showDeviceStatusAt(wrapper);
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                    break;
            }
        }
    }

}
