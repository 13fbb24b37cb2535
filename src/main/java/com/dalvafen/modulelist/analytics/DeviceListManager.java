/*
 * Keeps the device list of the signed-in account. load chains asynchronous requests (private-store
 * IP devices, temporary devices, the alarm device list, then global device records), and
 * applyDeviceList merges the gathered list into deviceMap and the ipDevices/otherDevices lists by
 * eseeid, reusing, updating, rebuilding or dropping wrappers. notifyListChanged then builds a
 * sorted display list and starts push-node and firmware lookups, and finishLoad publishes it to
 * the listener and clears loading. Bits 1 and 2 of the load flag choose which sources are fetched
 * and which kinds of missing device may be dropped. The cached privateStore holds the server-side
 * order that pinning, moveToTop and delete edit and upload; reset clears all state and sets
 * stopped so callbacks that test it return early.
 */
package com.dalvafen.modulelist.analytics;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.app.jagles.channel.CameraChannel;
import com.app.jagles.channel.ChannelInfo;
import com.app.jagles.channel.CommonChannel;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.dalvafen.bussiness.core.config.CameraChannelConfig;
import com.dalvafen.bussiness.core.channel.ChannelBase;
import com.dalvafen.bussiness.core.channel.ChannelBuilder;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.util.WifiUtils;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.device.CameraInfo;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.http.pojo.device.DeviceListInfo;
import com.dalvafen.http.pojo.device.DeviceThirdParamInfo;
import com.dalvafen.http.pojo.device.IPDeviceInfo;
import com.dalvafen.http.pojo.device.PushNodeInfo;
import com.dalvafen.http.pojo.device.ThirdParamLinkVisual;
import com.dalvafen.http.pojo.device.database.GlobalDeviceInfo;
import com.dalvafen.http.pojo.user.DeviceVersionInfo;
import com.dalvafen.http.pojo.user.LoginUserInfo;
import com.dalvafen.http.pojo.user.PrivateStoreInfo;
import com.dalvafen.modulelist.ContextHolder;
import com.dalvafen.modulelist.devicelistener.DeviceListener;
import com.dalvafen.modulelist.devices.DeviceStatusLoader;
import com.dalvafen.modulelist.devices.DeviceTopManager;
import com.dalvafen.modulelist.cloud.CloudServiceController;
import com.dalvafen.modulelist.devices.delete.DelDeviceRecord;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.dalvafen.onenet.moduleonenet.api.OneNetServerApi;
import com.dalvafen.onenet.moduleonenet.control.OneNetChannelConfig;
import com.dalvafen.onenet.moduleonenet.control.OneNetDeviceConfig;
import com.dalvafen.onenet.moduleonenet.control.OneNetJagleDevice;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.commonutils.utils.NetworkUtils;
import com.bravora.commonutils.utils.StringUtils2;
import com.bravora.modulesrc.R;

import app.cloud.ApiManager;
import app.startup.util.JsonUtils;

import java.io.IOException;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 设备列表管理类
 **/
public class DeviceListManager {

    /**
     * Volatile so the double-checked locking in getInstance(Context) sees a fully built instance.
     */
    private static volatile DeviceListManager instance;

    /**
     * Application context taken in the constructor, so the singleton holds no reference to the
     * caller's own context; used for the Wi-Fi and MAC lookups.
     */
    private Context appContext;
    /**
     * Recomputed by every applyDeviceList run: true when any listed device reports exactly one
     * channel.
     */
    private boolean hasSingleChannel = false;

    /**
     * Reused by every search call; the list search returns is this same object and is cleared by
     * the next search.
     */
    private List<DeviceWrapper> searchResults = new ArrayList<>();

    /**
     * Set by reset and cleared by the next load; request callbacks and notifyListChanged test it
     * and stop early when it is set.
     */
    private volatile boolean stopped = false;
    private DemoManager demoManager;

    /**
     * Replaced as a whole by finishLoad with the list notifyListChanged builds; getDeviceList
     * hands out copies of it.
     */
    private List<DeviceWrapper> displayList = new ArrayList<>();
    /**
     * Wrappers of IP/DDNS devices, kept apart so notifyListChanged can put them ahead of
     * otherDevices before sorting.
     */
    private final List<DeviceWrapper> ipDevices = new ArrayList<>();
    private final List<DeviceWrapper> otherDevices = new ArrayList<>();
    /**
     * Every known wrapper keyed by eseeid; applyDeviceList adds, replaces and drops entries, and
     * findDevice reads it.
     */
    private final ConcurrentHashMap<String, DeviceWrapper> deviceMap = new ConcurrentHashMap<>();

    /**
     * Wrapper that applyDeviceList reuses when a new entry has the same eseeid; reset sets it to
     * null.
     */
    private DeviceWrapper lastDevice = null;
    /**
     * True from load until finishLoad of a remote result or an early error exit; while it is set,
     * load refuses to start.
     */
    private volatile boolean loading = false;
    /**
     * Set after the first load whose flag is not 8, so the top list is read only once until reset
     * or a flag-8 load.
     */
    private boolean firstLoad = false;

    /**
     * Server-side private store with the IP device list and the order list; package-private so
     * DeleteCallback can replace it. Null until fetched and after reset.
     */
    PrivateStoreInfo privateStore;
    /**
     * elapsedRealtime of the last order upload started by updateOrder; zero means none yet.
     */
    private long lastOrderTime;
    private final AtomicBoolean refreshing = new AtomicBoolean(false);

    /**
     * Record of the delete in progress: delete creates it and onDeleteResult fills in and uploads
     * the result, so onDeleteResult relies on a delete call having run first.
     */
    private DelDeviceRecord delRecord;

    /**
     * Pinned devices (priority other than -1) come first, higher priority first; two unpinned
     * devices keep load order by index. Example: priorities 5 and 2 sort 5 first; priority 3 sorts
     * before -1; two -1 devices with indexes 4 and 7 sort 4 first.
     */
    private final Comparator<DeviceWrapper> comparator = new Comparator<DeviceWrapper>() {
        @Override
        public int compare(DeviceWrapper device0, DeviceWrapper device1) {
            if (device1.getSettingTopPriority() == -1 && device0.getSettingTopPriority() == -1) {
                return Integer.compare(device0.getIndex(), device1.getIndex());
            }
            return Integer.compare(device1.getSettingTopPriority(), device0.getSettingTopPriority());
        }
    };

    private DeviceListManager(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * The instance, created on first use with the process context of ContextHolder; null while
     * neither that context nor an earlier getInstance(Context) is there.
     */
    public static DeviceListManager getInstance() {
        if (instance == null && ContextHolder.getContext() != null) {
            return getInstance(ContextHolder.getContext());
        }
        return instance;
    }

    public static DeviceListManager getInstance(Context context) {
        // Double-checked locking: the outer check avoids locking once the instance exists, the
        // inner one stops two threads from both creating it. The context of any later call is
        // ignored.
        if (instance == null) {
            synchronized (DeviceListManager.class) {
                if (instance == null) {
                    instance = new DeviceListManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns the instance without creating one; null before the first getInstance.
     */
    public static DeviceListManager peekInstance() {
        return instance;
    }

    /**
     * Created on first request; findDevice consults it only once it exists.
     */
    public DemoManager getDemoManager() {
        if (demoManager == null) {
            demoManager = new DemoManager();
        }
        return demoManager;
    }

    public List<DeviceWrapper> getDeviceList() {
        // A copy, so callers can change it without touching the list finishLoad replaces.
        return new ArrayList<>(displayList);
    }

    public int getDisplayCount() {
        return displayList.size();
    }

    public boolean isLoading() {
        return loading;
    }

    /** Reports (analytics) that a device of the list is being shared. */
    public void onShareDevice(String uid) {
        // Anonymous CommonANSLogger subclass: its instance initializer adds the device id before
        // upload sends the record under the ShareDevice source.
        new com.dalvafen.http.log.ans.CommonANSLogger() {
            {
                put("DeviceID", uid);
            }

            @Override
            public String getSource() {
                return "ShareDevice";
            }
        }.upload();
    }

    /** The flag and listener of the last load, for refresh. */
    private int lastLoadFlag;
    /**
     * Both fields are set at the start of every load, even one refused because another load is
     * running.
     */
    private DeviceListener lastListener;

    /**
     * Loads the list again with the flag and listener of the last load; false when no load ran
     * yet or one is running.
     */
    public boolean refresh() {
        return lastListener != null && load(lastLoadFlag, lastListener);
    }

    /**
     * Starts an asynchronous load; the return value only says whether a request chain started, the
     * devices arrive through the listener. Bit 2 of loadFlag fetches the private store (IP
     * devices) first, bit 1 fetches the account's device lists; with neither bit, as for flag 8
     * alone, only the top list (and the cache when offline) is reloaded and false is returned.
     */
    public boolean load(int loadFlag, DeviceListener listener) {
        lastLoadFlag = loadFlag;
        lastListener = listener;
        // A new load lifts the stop set by reset, so the callbacks of this chain run through.
        if (stopped) {
            stopped = false;
        }
        // 正在加载，直接返回
        if (loading) {
            return false;
        }
        // 设为加载中
        loading = true;
        ApiManager manager = ApiManager.peekInstance();
        // Local mode counts as offline: the cached list is shown first and the temporary device
        // list is queried before the alarm list.
        boolean hasNetwork = !manager.isLocalMode();
        // 第一次加载，需要加载置顶列表
        if (!firstLoad || loadFlag == 8) {
            // Flag 8 reloads the top list on every call and leaves firstLoad unset; other flags
            // reload it only on the first load after reset.
            DeviceTopManager.getInstance().loadTopList(hasNetwork,
                    UserPreferences.getInstance().getUserName());
            // 加载缓存设备列表
            if (!hasNetwork) {
                // The cache is published with isCache true, which finishLoad does not treat as the
                // end of a load.
                loadCachedList(listener);
                // 缓存列表又置为false
                loading = false;
            }
            // 不是强制刷新列表的情况下，标志设为true
            if (loadFlag != 8) {
                // 第一次加载结束
                firstLoad = true;
            }
        }
        // Accumulator passed down the whole request chain; each step appends its devices, so IP
        // devices come first, then temporary devices, then the alarm list.
        List<DeviceInfo> remoteList = new ArrayList<>();
        // 加载M2设备
        if ((loadFlag & 2) > 0) {
            // The private-store step goes on to the device-list steps itself when bit 1 is also
            // set.
            loadPrivateStore(remoteList, loadFlag, hasNetwork, listener);
        }
        // 加载IPC设备 + IP HD设备
        else if ((loadFlag & 1) > 0) {
            // 在线模式，直接查询设备列表
            if (hasNetwork) {
                // Online path: no refresh-info flag, so the list is cached, the alarm switch is
                // checked and the devices' alarm nodes are looked up.
                queryAlarmDevices(remoteList, loadFlag, false, false, listener);
            }
            // 否则先查询临时设备列表
            else {
                // Offline, the temporary device list is fetched first and that step then chains to
                // queryAlarmDevices.
                loadDeviceList(remoteList, loadFlag, false, false, listener);
            }
        } else {
            // 不需要去加载设备列表
            return false;
        }
        return true;
    }

    /**
     * 设置设备置顶
     */
    public void setTop(DeviceWrapper wrapper, DeviceListener listener) {
        boolean hasNetwork = !ApiManager.peekInstance().isLocalMode();
        // Pins the device in DeviceTopManager, then reads back the priority it assigned so the
        // next sort sees it.
        DeviceTopManager.getInstance().addTop(hasNetwork,
                UserPreferences.getInstance().getUserName(),
                wrapper.getDevice().getChannelAddress());
        wrapper.setSettingTopPriority(
                DeviceTopManager.getInstance().getTopPriority(wrapper.getDevice().getChannelAddress()));
        // Without a listener (as from sortWrappers) nothing is rebuilt; with one,
        // notifyListChanged with flag 15 re-sorts and republishes the list, which also clears
        // loading and calls onModeChanged with false.
        if (listener != null) {
            notifyListChanged(15, false, null, null, listener);
        }
    }

    /**
     * 设备列表更新
     *
     * @param wrapper  原设备包装器
     * @param info     获取到的设备数据
     * @param listener 设备监听器
     */
    public boolean updateWrapper(DeviceWrapper wrapper, DeviceInfo info, DeviceListener listener) {
        try {
            // OneNet wrappers are updated separately; any exception from that update makes the
            // result false, which applyDeviceList answers by rebuilding the wrapper.
            if (wrapper.isOneNetDevice()) {
                updateOneNetWrapper(wrapper, info, listener);
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        // Returns false for third-party channel "2" data, so applyDeviceList destroys this wrapper
        // and builds a new one.
        if (info.getThirdDeviceInfo() != null
                && "2".equals(info.getThirdDeviceInfo().getThirdChannel())) {
            return false;
        }

        // The new and new-cloud marks are cleared on every update of an existing wrapper.
        wrapper.setNew(false);
        wrapper.setNewCloud(false);
        ChannelHost device = wrapper.getDevice();
        DeviceInfo deviceInfo = wrapper.getInfo();
        List<CameraInfo> channelList = info.getCameralist();
        // 通道数已经变化，需要通知
        if (wrapper.getChannelCount() != channelList.size()) {
            // The listener gets the old and new counts before the channels are changed.
            if (listener != null) {
                listener.onChannelChanged(wrapper, wrapper.getChannelCount(), channelList.size());
            }
            // 增加通道
            if (channelList.size() > wrapper.getChannelCount()) {
                // New channels are appended from the old count upward, each bound to the device
                // session. Example: 2 to 4 channels adds indexes 2 and 3.
                for (int i = wrapper.getChannelCount(); i < channelList.size(); i++) {
                    CameraInfo cameraInfo = channelList.get(i);
                    ChannelBase channel = new CameraChannel(cameraInfo.getChannel());
                    channel.setSession(device);
                    device.addChannel(channel);
                }
            }
            // 删除通道
            else {
                // Extra channels are removed from the highest index down so the lower indexes stay
                // valid. Example: 4 to 2 channels removes index 3, then index 2.
                for (int i = wrapper.getChannelCount() - 1; i >= channelList.size(); i--) {
                    device.removeChannel(device.getChannel(i));
                }
            }
        }
        // 独立通道，记录pwd和verify
        if ("1".equals(info.getMonopoly())) {
            // For independent-password devices the password may be derived and the verify string
            // is rebuilt with the current time and user admin.
            String pwd, verify;
            String devSn = info.getSerial_id();
            pwd = info.getDevice_password();
            // Serial numbers starting with JAN, JAD or JAT skip derivation; other devices with a
            // 6-character password get one derived from eseeid and the password, with a null
            // result stored as an empty string.
            boolean isX41New = !TextUtils.isEmpty(devSn) &&
                    (devSn.startsWith("JAN") || devSn.startsWith("JAD") || devSn.startsWith("JAT"));
            if (!isX41New && pwd.length() == 6) {
                pwd = WifiUtils.derivePassword(info.getEseeid(), info.getDevice_password());
                if (pwd == null) {
                    pwd = "";
                }
            }
            // Built for every monopoly update, derived or not; info then carries the new verify
            // and password into the steps below.
            verify = JsonUtils.buildVerify(System.currentTimeMillis(), "admin", pwd);
            info.setVerify(verify);
            info.setDevice_password(pwd);
        }
        // 标志更改，需要通知
        if (deviceInfo != null) {
            // A change of the temporary mark is copied into the stored info, refreshes the AP
            // state and ends a pending removal.
            if (info.isTemp() != deviceInfo.isTemp()) {
                deviceInfo.setTemp(info.isTemp());
                wrapper.getAp().refresh();
                if (wrapper.isRemoving()) {
                    wrapper.setRemoving(false);
                }
            }
            // Null monopoly values compare as empty strings. When the mark changes, the stored
            // info and every incoming camera take the verify and password set above.
            String oldCmd = (deviceInfo.getMonopoly() == null ? "" : deviceInfo.getMonopoly());
            String newCmd = (info.getMonopoly() == null ? "" : info.getMonopoly());
            // 需要重新登录
            if (!oldCmd.equals(newCmd)) {
                deviceInfo.setVerify(info.getVerify());
                deviceInfo.setDevice_password(info.getDevice_password());
                for (CameraInfo camera : channelList) {
                    camera.setVerify(deviceInfo.getVerify());
                }
            }
        }
        // 更新通道信息
        for (int i = 0; i < channelList.size(); i++) {
            CameraInfo cameraInfo = channelList.get(i);
            ChannelBase oldChannel = device.getChannel(i);
            if (oldChannel != null) {
                // Channel data is refreshed by position; an index with no channel is skipped.
                oldChannel.getSettings2().setData(cameraInfo);
            }
        }
        // 设备保存信息
        ChannelInfo deviceSettings = (ChannelInfo) device.getSettings();
        // 公网设备
        if (!TextUtils.isEmpty(info.getPort())) {
            // Public-network devices: eseeid holds host:port, so the host is the part before the
            // first colon, and the port field must parse as an integer.
            String ip = info.getEseeid().split(":")[0];
            int port = Integer.parseInt(info.getPort());
            // A change of port, host, user or password is reported through the listener's
            // onDeviceRemoved; the wrapper itself is kept and updated below.
            if (deviceSettings.port != port
                    || !deviceSettings.streamUrl.equals(ip)
                    || !deviceSettings.user.equals(info.getDevice_user())
                    || !deviceSettings.password.equals(info.getDevice_password())) {
                // 连接参数已变更，需要通知
                if (listener != null) {
                    listener.onDeviceRemoved(wrapper);
                }
            }
            // 地址变更
            if (!deviceSettings.streamUrl.equals(ip)) {
                // streamUrl keeps the host as given, while deviceName gets the address InetAddress
                // resolves for a host that does not look numeric, plus the port; a failed lookup
                // keeps the host.
                deviceSettings.streamUrl = ip;
                if (!StringUtils2.isNumeric(ip.replace("\\.", ""))) {
                    try {
                        ip = InetAddress.getByName(ip).getHostAddress();
                    } catch (Exception ignored) {
                    }
                }
                deviceSettings.deviceName = ip + ":" + port;
            }
            deviceSettings.port = port;
            // 重置各通道显示参数
            if (info.getDevicetype() != 46) {
                // Display offsets, bounds and sizes of every channel are reset to zero, except for
                // device type 46.
                for (int i = 0; i < wrapper.getChannelCount(); i++) {
                    wrapper.getDisplay().getConfigStore().setOffset(0, i);
                    wrapper.getDisplay().getConfigStore().setBounds(0, i);
                    wrapper.getDisplay().getConfigStore().setSize(0, i);
                }
            }
        } else {
            // Other devices compare the eseeid-based device name, user and password;
            // TextUtils.equals lets a null password compare without failing.
            if (!deviceSettings.deviceName.equals(info.getEseeid())
                    || !deviceSettings.user.equals(info.getDevice_user())
                    || !TextUtils.equals(deviceSettings.password, info.getDevice_password())) {
                // 连接参数已变更，需要通知
                if (listener != null) {
                    listener.onDeviceRemoved(wrapper);
                }
            }
            deviceSettings.deviceName = info.getEseeid();
        }
        // Connection fields are stored only after the comparisons above, so those comparisons see
        // the old values.
        deviceSettings.user = info.getDevice_user();
        deviceSettings.password = info.getDevice_password();
        deviceSettings.verify = info.getVerify();

        deviceSettings.setData(info);
        // The result of applySettings is the method's result; false makes applyDeviceList rebuild
        // the wrapper.
        return wrapper.getDevice().applySettings();
    }

    /**
     * 更新OneNet包装器
     *
     * @param wrapper  原设备包装器
     * @param info     获取到的设备数据
     * @param listener 设备监听器
     */
    public void updateOneNetWrapper(DeviceWrapper wrapper, DeviceInfo info, DeviceListener listener) {
        wrapper.setNew(false);
        wrapper.setNewCloud(false);
        ChannelHost device = wrapper.getDevice();
        List<CameraInfo> channelList = info.getCameralist();
        // Channel counts are reconciled as in updateWrapper, but with OneNet channel configs and
        // no session binding.
        if (wrapper.getChannelCount() != channelList.size()) {
            if (listener != null) {
                listener.onChannelChanged(wrapper, wrapper.getChannelCount(), channelList.size());
            }
            if (channelList.size() > wrapper.getChannelCount()) {
                for (int i = wrapper.getChannelCount(); i < channelList.size(); i++) {
                    CameraInfo cameraInfo = channelList.get(i);
                    device.addChannel(new OneNetChannelConfig(cameraInfo.getChannel()));
                }
            } else {
                for (int i = wrapper.getChannelCount() - 1; i >= channelList.size(); i--) {
                    device.removeChannel(device.getChannel(i));
                }
            }
        }
        // 更新通道信息
        for (int i = 0; i < channelList.size(); i++) {
            CameraInfo cameraInfo = channelList.get(i);
            ChannelBase oldChannel = device.getChannel(i);
            if (oldChannel != null) {
                oldChannel.getSettings2().setData(cameraInfo);
            }
        }
        // 设备保存信息
        OneNetDeviceConfig deviceSettings = (OneNetDeviceConfig) device.getSettings();
        // A changed device id is reported through onDeviceRemoved before the new id is stored.
        if (!deviceSettings.deviceId.equals(info.getEseeid())) {
            // 连接参数已变更，需要通知
            if (listener != null) {
                listener.onDeviceRemoved(wrapper);
            }
        }
        // 保存OneNet设备Id
        deviceSettings.getExtras().put("key_onenet_id", info.getThirdDeviceInfo().getThirdDeviceId());
        // The new id replaces the old only after the comparison above; bindDeviceInfo then takes
        // the rest of the data.
        deviceSettings.deviceId = info.getEseeid();
        deviceSettings.bindDeviceInfo(info);
    }

    /**
     * 删除设备，结果会在监听回调中以{@link DeviceListener#onPageChanged(int)}体现。
     * 从服务器端删除
     *
     * @param wrapper  目标设备包装器
     * @param listener 设备监听器
     */
    public void delete(DeviceWrapper wrapper, DeviceListener listener) {
        // A fresh record per delete call; onDeleteResult fills in and uploads whichever record
        // this field holds.
        delRecord = new DelDeviceRecord();
        delRecord.setDeviceId(wrapper.getUID());
        // The checks run in this order, so a wrapper matching several kinds takes the first
        // matching path; IP/DDNS devices are removed from the private store instead of being
        // unbound.
        if (wrapper.isIPDDNSDev()) {
            deleteIpDevice(wrapper, listener);
        } else if (wrapper.isLvDevice()) {
            deleteLvDevice(wrapper, listener);
        } else if (wrapper.isTuyaDevice()) {
            deleteTuyaDevice(wrapper, listener);
        } else if (wrapper.isFromShare()) {
            deleteShareDevice(wrapper, listener);
        } else {
            deleteNormal(wrapper, listener);
        }
    }

    /**
     * 移动到顶部
     *
     * @param wrapper  对应的设备包装器
     * @param listener 设备监听器
     */
    public void moveToTop(DeviceWrapper wrapper, DeviceListener listener) {
        // Without a cached private store it is fetched first; a failed fetch reports -1 through
        // onPageChanged and nothing is moved.
        if (privateStore == null) {
            // 先从服务器端获取最新数据
            ApiManager.peekInstance().getFileApi()
                    .getPrivateStore(UserPreferences.getInstance().getAccessToken(), false,
                            PrivateStoreInfo.class, new ResultCallback<Integer, PrivateStoreInfo>() {

                        @Override
                        public void onResultBack(Integer statusCode, PrivateStoreInfo info, IOException e) {
                            if (statusCode == 1 && info != null) {
                                privateStore = info;
                                updateOrder(wrapper, listener);
                            } else if (listener != null) {
                                listener.onPageChanged(-1);
                            }
                        }
                    });
        } else {
            updateOrder(wrapper, listener);
        }

    }

    /**
     * 取消置顶
     *
     * @param wrapper  对应的设备包装器
     * @param listener 设备监听器
     */
    public void unsetTop(DeviceWrapper wrapper, DeviceListener listener) {
        boolean hasNetwork = !ApiManager.peekInstance().isLocalMode();
        DeviceTopManager.getInstance().removeTop(hasNetwork, UserPreferences.getInstance().getUserName(),
                wrapper.getDevice().getChannelAddress());
        // -1 is the value the comparator treats as unpinned, so the device falls back to its load
        // index.
        wrapper.setSettingTopPriority(-1);
        if (listener != null) {
            notifyListChanged(15, false, null, null, listener);
        }
    }

    /**
     * 重置，清空所有设备数据
     */
    public void reset() {
        // Setting stopped first makes callbacks that test it return before touching the lists
        // being cleared.
        stopped = true;
        lastDevice = null;
        displayList.clear();
        otherDevices.clear();
        ipDevices.clear();
        deviceMap.clear();
        // With firstLoad false the next load reads the top list again.
        firstLoad = false;
        loading = false;
        DeviceTopManager.getInstance().clear();
        CloudServiceController.clearCachedServiceList();
        refreshing.set(false);
        // Without a cached store, moveToTop fetches it again and updateOrderRemote uploads nothing
        // until a load sets it.
        privateStore = null;
        // No load ran since the reset: a refresh must not reload for the listener of the screen
        // that loaded before it (a home opened again would refresh for the closed one).
        lastListener = null;
    }

    /**
     * 判断当前本地列表是否具备单通道设备
     *
     * @return 存在则返回true
     */
    public boolean hasSingleChannel() {
        return hasSingleChannel;
    }

    /**
     * 获取设备包装器
     *
     * @param info 设备数据
     * @return 对应的设备包装器；找不到则创建
     */
    public DeviceWrapper getWrapper(DeviceInfo info) {
        return getOrCreateWrapper(info, false);
    }

    /**
     * 获取对应设备包装器
     *
     * @param info  设备数据
     * @param force 强制创建一个新的
     * @return 对应的设备包装器
     */
    public DeviceWrapper getOrCreateWrapper(DeviceInfo info, boolean force) {
        // force skips the lookup. A wrapper created here is not put into deviceMap, so a later
        // lookup for the same eseeid still misses.
        DeviceWrapper wrapper = force ? null : deviceMap.get(info.getEseeid());
        if (wrapper == null) {
            wrapper = createWrapper(info);
        }
        return wrapper;
    }

    /**
     * 查找对应的设备包装器
     *
     * @param deviceId 目标设备Id
     * @return 不为空则找到对应的设备包装器
     */
    public DeviceWrapper findDevice(String deviceId) {
        DeviceWrapper wrapper = deviceMap.get(deviceId);
        // Demo devices are searched only after the real map misses, and only once getDemoManager
        // has created the manager.
        if (wrapper == null && demoManager != null) {
            wrapper = demoManager.getDevice(deviceId);
        }
        return wrapper;
    }

    /**
     * 根据UID或者昵称搜索设备
     *
     * @param key 关键词
     * @return 搜索到的设备包装器列表
     */
    public List<DeviceWrapper> search(String key) {
        // The shared result list is cleared first, so a list returned by an earlier call changes
        // as well.
        searchResults.clear();
        // Case-insensitive substring match on UID or nickname over the current display list; the
        // key is lowered with the default locale.
        key = key.toLowerCase();
        for (DeviceWrapper device : displayList) {
            if (device.getUID().toLowerCase().contains(key)
                    || device.getInfo().getNickname().toLowerCase().contains(key)) {
                searchResults.add(device);
            }
        }

        return searchResults;
    }

    /**
     * Fetches the account's alarm device list and passes the gathered list to
     * processGlobalDevices. includeIpcSource becomes processGlobalDevices' refreshInfo, which
     * reaches applyDeviceList as needRefreshInfo; needRefreshInfo is sent with the query and
     * becomes refreshFw there, which goes no further.
     */
    private void queryAlarmDevices(final List<DeviceInfo> list, final int loadFlag, final boolean includeIpcSource,
                                   final boolean needRefreshInfo, final DeviceListener listener) {
        final String token = UserPreferences.getInstance().getAccessToken();
        ApiManager.peekInstance().getFileApi().queryAlarmList(token, "", 1, true,
                needRefreshInfo, DeviceListInfo.class,
                new ResultCallback<Integer, DeviceListInfo>() {
                    @Override
                    public void onResultBack(Integer statusCode, DeviceListInfo info, IOException e) {
                        if (stopped) {
                            // 清空了列表，直接退出
                            return;
                        }
                        // Status -2 with error 3002 or 3003 ends the load at once: the listener
                        // gets onModeChanged with the original flag and loading is cleared, and
                        // the list is left as it is.
                        if (statusCode == -2 && info != null && (info.getError() == 3002
                                || info.getError() == 3003)) {
                            if (listener != null) {
                                listener.onModeChanged(loadFlag, false);
                            }
                            loading = false;
                            return;
                        }

                        // The push status check is left out when a firmware refresh is asked.
                        if (!includeIpcSource && !needRefreshInfo) {
                            checkCloudStatus();
                        }

                        // On failure bit 1 is cleared so applyDeviceList drops no non-IP device it
                        // did not receive; bit 2 is kept. Example: flag 3 becomes 2, flag 1
                        // becomes 0, and flag 0 makes applyDeviceList finish without changing the
                        // display list.
                        int curLoadFlag = loadFlag;
                        if (info != null && info.getList() != null) {
                            List<DeviceInfo> remotes = info.getList();
                            // The server list is reversed in place before it is appended after the
                            // devices gathered so far.
                            Collections.reverse(remotes);
                            list.addAll(remotes);
                        } else {
                            // 网络数据加载失败
                            curLoadFlag = (curLoadFlag & 2) > 0 ? 2 : 0;
                        }
                        processGlobalDevices(list, curLoadFlag, false, includeIpcSource, needRefreshInfo, listener);
                    }
                });
    }

    // 加载M2存储列表
    private void loadPrivateStore(final List<DeviceInfo> list, final int loadFlag,
                                  final boolean refreshInfo, final DeviceListener listener) {
        // Taken before the request; the elapsed time decides below whether a firmware refresh is
        // asked.
        final long deadTime = System.currentTimeMillis();
        ApiManager.peekInstance().getFileApi().getPrivateStore(UserPreferences.getInstance().getAccessToken(),
                false, PrivateStoreInfo.class, new ResultCallback<Integer, PrivateStoreInfo>() {

                    @Override
                    public void onResultBack(Integer statusCode, PrivateStoreInfo info, IOException e) {
                        if (stopped) {
                            // 清空了列表，直接退出
                            return;
                        }
                        if (statusCode == -2 && info != null && (info.getError() == 3002
                                || info.getError() == 3003)) {
                            if (listener != null) {
                                listener.onModeChanged(loadFlag, false);
                            }
                            loading = false;
                            return;
                        }
                        // Stored even when null, after the error check, so a failed fetch clears
                        // the cached store.
                        privateStore = info;

                        if (info != null && info.getIpList() != null) {
                            // Each IP entry becomes a DeviceInfo whose eseeid is address:port,
                            // with a verify built from its user and password and one CameraInfo
                            // per channel. Example: an entry with port 8000 and three channels
                            // gives eseeid address:8000 and cameras 0, 1 and 2.
                            for (IPDeviceInfo ipInfo : info.getIpList()) {
                                // IP设备eseeid为IP:port
                                String eseeId = ipInfo.getEseeid() + ":" + ipInfo.getPort();
                                List<CameraInfo> cameraList = new ArrayList<>();
                                DeviceInfo dev = new DeviceInfo();
                                // The stored device id must be a decimal number; Long.parseLong
                                // throws otherwise.
                                dev.setDevice_id(Long.parseLong(ipInfo.getDevice_id()));
                                dev.setChannel_count(ipInfo.getChannel_count());
                                dev.setDevicetype(ipInfo.getDevicetype());
                                dev.setEseeid(eseeId);
                                dev.setNickname(ipInfo.getNickname());
                                dev.setDevice_user(ipInfo.getUser());
                                dev.setDevice_password(ipInfo.getPwd());
                                dev.setPort(ipInfo.getPort());
                                dev.setVerify(JsonUtils.buildVerify(System.currentTimeMillis(),
                                        ipInfo.getUser(), ipInfo.getPwd()));
                                dev.setCameralist(cameraList);
                                for (int i = 0; i < ipInfo.getChannel_count(); i++) {
                                    CameraInfo camera = new CameraInfo();
                                    camera.setEseeid(eseeId);
                                    camera.setVerify(dev.getVerify());
                                    camera.setPort(dev.getPort());
                                    camera.setChannel(i);
                                    cameraList.add(camera);
                                }
                                list.add(dev);
                            }
                        }

                        int curLoadFlag = loadFlag;
                        // 获取M2列表失败
                        if (statusCode != 1 && statusCode != 2) {
                            // Any status other than 1 or 2 clears bit 2, so applyDeviceList keeps
                            // the IP devices it already has instead of dropping them as missing.
                            curLoadFlag &= ~2;
                        }
                        if ((curLoadFlag & 1) > 0) {
                            // load passes whether the network is available here: online goes
                            // straight to the alarm list, offline queries the temporary list
                            // first.
                            if (refreshInfo) {
                                queryAlarmDevices(list, curLoadFlag, false, false, listener);
                            } else {
                                // A firmware refresh is asked only when the store request took
                                // over 20 seconds and Wi-Fi is connected. Example: a reply after
                                // 25 s on Wi-Fi gives true, one after 3 s gives false.
                                boolean refreshFw = System.currentTimeMillis() - deadTime >
                                        20000L && WifiUtils.isWifiConnected(appContext);
                                loadDeviceList(list, curLoadFlag, false, refreshFw, listener);
                            }
                        } else {
                            // Without bit 1 no further request runs: the IP devices go straight to
                            // applyDeviceList with no global list, so the fill-in from global
                            // records is skipped.
                            applyDeviceList(list, null, curLoadFlag,
                                    false, refreshInfo, listener);
                        }
                    }
                });
    }

    // 加在设备列表
    private void loadDeviceList(final List<DeviceInfo> list, final int loadFlag, final boolean needRefreshInfo,
                                final boolean needRefreshFw, final DeviceListener listener) {
        String token = UserPreferences.getInstance().getAccessToken();
        String userName = UserPreferences.getInstance().getUserName();
        ApiManager.peekInstance().getFileApi().checkDevice(token, userName, DeviceListInfo.class,
                new ResultCallback<Integer, DeviceListInfo>() {
                    @Override
                    public void onResultBack(Integer statusCode, DeviceListInfo info, IOException e) {
                        if (stopped) {
                            // 清空了列表，直接退出
                            return;
                        }

                        if (info != null && info.getList() != null) {
                            // Devices from this query are marked temporary before joining the
                            // list; a failed query adds nothing and the chain still goes on.
                            for (DeviceInfo temp : info.getList()) {
                                temp.setTemp(true);
                            }

                            list.addAll(info.getList());
                        }
                        // needRefreshFw is forwarded as queryAlarmDevices' needRefreshInfo, which
                        // also skips the push status check there.
                        queryAlarmDevices(list, loadFlag, false, needRefreshFw, listener);
                    }
                });
    }

    // 加载设备厂商、设备类型、设备推送、预置点列表
    private void processGlobalDevices(final List<DeviceInfo> list,
                                      final int loadFlag, final boolean isCache,
                                      final boolean refreshInfo, final boolean refreshFw,
                                      final DeviceListener listener) {
        // Fetches global device records and always continues to applyDeviceList; a failed request
        // gives an empty list, not null, so the global fill-in runs but finds no match. refreshFw
        // is not passed on.
        ApiManager.peekInstance().getFileApi().refreshDevices(new ResultCallback<Integer, BaseInfo>() {

            @Override
            public void onResultBack(Integer statusCode, BaseInfo baseInfo, IOException e) {
                List<GlobalDeviceInfo> temp = new ArrayList<>();
                if (statusCode == 1) {
                    Type type = new TypeToken<List<GlobalDeviceInfo>>() {
                    }.getType();
                    // The response text is parsed as a JSON array of GlobalDeviceInfo; a null
                    // parse result leaves the list empty.
                    List<GlobalDeviceInfo> cacheInfos = GsonUtils.getGson().fromJson(baseInfo.toString(), type);
                    if (cacheInfos != null) {
                        temp.addAll(cacheInfos);
                    }
                }
                applyDeviceList(list, temp, loadFlag, isCache, refreshInfo, listener);
            }
        });
    }

    // 处理设备列表
    private void applyDeviceList(List<DeviceInfo> deviceList, List<GlobalDeviceInfo> globalList, int loadFlag,
                                 boolean isCache, boolean needRefreshInfo, DeviceListener listener) {
        // No source bits (low four bits zero) means nothing was fetched: the load is finished with
        // no list, which leaves the display list as it was.
        if ((loadFlag & 0xf) <= 0) {
            finishLoad(loadFlag, isCache, null, listener);
            return;
        }
        // Only a full flag-15 remote result that is not a refresh is written to the cache that
        // loadCachedList reads.
        if (loadFlag == 15 && !isCache && !needRefreshInfo) {
            saveDeviceCache(deviceList);
        }
        List<String> refreshIds = new ArrayList<>();
        List<String> refreshVersionIds = new ArrayList<>();

        // Starts as a copy of all known wrappers; each eseeid seen below is removed from it, so
        // what remains afterwards are devices missing from this result.
        Map<String, DeviceWrapper> tempDeviceMap = new HashMap<>(deviceMap);
        hasSingleChannel = false;
        List<String> seenIds = new ArrayList<>();
        // Repeats of an eseeid are skipped after the first, but i still counts them, so indexes
        // can have gaps. Example: A, B, A, C gives indexes 0, 1 and 3.
        for (int i = 0; i < deviceList.size(); i++) {
            DeviceInfo info = deviceList.get(i);
            // 重复设备
            if (seenIds.contains(info.getEseeid())) {
                continue;
            }
            seenIds.add(info.getEseeid());
            // 存在单通道设备
            if (info.getChannel_count() == 1) {
                hasSingleChannel = true;
            }
            // 设备先移除出废弃列表
            tempDeviceMap.remove(info.getEseeid());
            // 获取原实例
            DeviceWrapper wrapper = deviceMap.get(info.getEseeid());
            // 新的设备
            if (wrapper == null) {
                // 上一个设备模型是一样的，需要触发更新
                if (lastDevice != null && lastDevice.getInfo().getEseeid().equals(info.getEseeid())) {
                    // A kept lastDevice with the same eseeid is reused and updated instead of
                    // being built again.
                    wrapper = lastDevice;
                    updateWrapper(wrapper, info, listener);
                } else {
                    wrapper = createWrapper(info);
                }
                // 加入到mapping列表
                if (wrapper.isIPDDNSDev()) {
                    ipDevices.add(wrapper);
                } else {
                    otherDevices.add(wrapper);
                }
                // New wrappers go into the IP or the other list by kind, and into deviceMap by
                // eseeid.
                deviceMap.put(info.getEseeid(), wrapper);
                // 通知设备已更新
                if (listener != null) {
                    // The order upload for a new device runs only when a listener was given.
                    listener.onDeviceUpdated(wrapper);
                    if (wrapper.isNew()) {
                        updateOrderRemote(wrapper, true);
                    }
                }
            }
            // 已存在设备，需要更新
            else if (!updateWrapper(wrapper, info, listener)) {
                // 更新失败，需要销毁重建
                otherDevices.remove(wrapper);
                // A failed update takes the old wrapper out of both lists and destroys its device
                // before a new wrapper replaces it under the same key.
                ipDevices.remove(wrapper);
                wrapper.getDevice().destroy();
                wrapper = createWrapper(info);
                // 加入到mapping列表
                deviceMap.put(info.getEseeid(), wrapper);
                if (wrapper.isIPDDNSDev()) {
                    ipDevices.add(wrapper);
                } else {
                    otherDevices.add(wrapper);
                }
                if (listener != null) {
                    listener.onDeviceUpdated(wrapper);
                    if (wrapper.isNew()) {
                        updateOrderRemote(wrapper, true);
                    }
                }
            }
            // 设置置顶优先级
            wrapper.setIndex(i);
            // The index is the position in the gathered list and breaks ties between unpinned
            // devices in the comparator.
            wrapper.setSettingTopPriority(DeviceTopManager.getInstance().
                    getTopPriority(wrapper.getDevice().getChannelAddress()));
            // Tuya devices take no global data and join no refresh list.
            if (wrapper.isTuyaDevice()) {
                continue;
            }
            // 需要判断
            boolean needRefreshFirm = wrapper.isNVR() || wrapper.isGateway();
            // 过滤掉IP设备和TUTK设备
            needRefreshFirm = needRefreshFirm && !wrapper.isIPDDNSDev() && !wrapper.isTutkDev();
            // 没有机型
            if ((globalList != null && (wrapper.getModel() == null
                    || TextUtils.isEmpty(wrapper.getFwVersion()) && needRefreshFirm
                    || wrapper.getAlarm().getPushNode() == null && wrapper.getAlarm().isPushEnabled())
                    || !ApiManager.peekInstance().isLocalMode() && wrapper.getSerialID() == null)
                    && globalList != null) {
                // The condition reduces to: a global list is present and the wrapper lacks a
                // model, a firmware version it needs, a push node while push is on, or, online, a
                // serial id. Only the first record whose connect key equals the eseeid is used.
                for (GlobalDeviceInfo global : globalList) {
                    if (global.getConnectkey().equals(info.getEseeid())) {
                        if (wrapper.getModel() == null) {
                            wrapper.setModel(global.getDevicetype());
                        }
                        if (TextUtils.isEmpty(wrapper.getFwVersion())) {
                            wrapper.setFwVersion(global.getFwversion());
                        }
                        if (wrapper.getAlarm().getPushNode() == null) {
                            wrapper.getAlarm().setPushNode(global.getPushNode());
                            wrapper.getAlarm().setPushTimestamp(global.getPnTimestamp());
                        }
                        if (wrapper.getSerialID() == null && global.getSerial_id() != null) {
                            wrapper.getInfo().setSerial_id(global.getSerial_id());
                        }
                        // Catches an empty model string that the null check above lets through.
                        if (TextUtils.isEmpty(wrapper.getModel())) {
                            wrapper.setModel(global.getDevicetype());
                        }
                        wrapper.setConnectedFlag(global.getConnectedFlag());
                        break;
                    }
                }
            }
            // 非缓存，需要在线刷新的设备
            if (!isCache) {
                // 非强制刷新时，刷新推送节点
                if (!needRefreshInfo && wrapper.getAlarm().getPushNode() == null
                        && wrapper.getAlarm().isPushEnabled()) {
                    // Skipped when needRefreshInfo is set, which happens only on the online
                    // private-store path without bit 1.
                    refreshIds.add(info.getEseeid());
                }
                // 刷新固件版本
                if ((TextUtils.isEmpty(wrapper.getFwVersion())) && needRefreshFirm) {
                    // Firmware is looked up only for NVRs and gateways that are neither IP nor
                    // TUTK devices and have no version yet.
                    refreshVersionIds.add(info.getEseeid());
                }
            }
        }
        seenIds.clear();
        // 移除已经废弃的设备
        if (!tempDeviceMap.isEmpty()) {
            // Missing IP devices are dropped only when bit 2 was loaded and other devices only
            // when bit 1 was, so a load of one kind never removes the other. Dropped wrappers are
            // announced through onDeviceLoaded and destroyed; only non-IP ones are also released.
            for (String eSeeId : tempDeviceMap.keySet()) {
                DeviceWrapper wrapper = deviceMap.get(eSeeId);
                if (wrapper.isIPDDNSDev()) {
                    if ((loadFlag & 2) > 0) {
                        // 当前设备已经废弃，需要删除
                        deviceMap.remove(eSeeId);
                        ipDevices.remove(wrapper);
                        wrapper.setRemoving(false);
                        if (listener != null) {
                            listener.onDeviceLoaded(wrapper);
                        }
                        wrapper.getDevice().destroy();
                    }
                } else {
                    if ((loadFlag & 1) > 0) {
                        // 当前设备已经废弃，需要删除
                        deviceMap.remove(eSeeId);
                        otherDevices.remove(wrapper);
                        wrapper.setRemoving(false);
                        if (listener != null) {
                            listener.onDeviceLoaded(wrapper);
                        }
                        wrapper.getDevice().destroy();
                        wrapper.release();
                    }
                }
            }
        }
        notifyListChanged(loadFlag, isCache, refreshIds, refreshVersionIds, listener);
    }

    /**
     * Rebuilds the display list from ipDevices then otherDevices, sorts it, sets pre-connect and
     * view types, starts push-node and firmware lookups, records whether 4G or cloud devices exist
     * and ends through finishLoad. setTop and unsetTop call it with flag 15 and no refresh ids.
     */
    private void notifyListChanged(int loadFlag, boolean isCache, List<String> refreshIds,
                                   List<String> refreshVersionIds, DeviceListener listener) {
        List<DeviceWrapper> displayList = new ArrayList<>();
        // 先加IP设备
        displayList.addAll(ipDevices);
        // 再加其他设备
        displayList.addAll(otherDevices);
        // 排序
        sortWrappers(displayList);
        // Runs after sorting, because pre-connect depends on the final position.
        assignPreConnect(displayList);
        // 刷新推送节点
        if (refreshIds != null && !refreshIds.isEmpty()) {
            // Starts the push-node lookup for the ids applyDeviceList collected; that request
            // changes the list passed in.
            fetchPushNodes(refreshIds);
        }
        // 需要过滤设备模型
        if (JAODMManager.mJAODMManager.getJaMe().getYiShunXiangStyle().isEnableDeviceModelFilter()) {
            // With the model filter on, devices without a model are queried for model and version;
            // otherwise only the collected firmware ids are queried.
            if (refreshVersionIds != null && !refreshVersionIds.isEmpty()) {
                fetchVersionsByModel(displayList, refreshVersionIds);
            }
        }
        // 只需要过滤版本号列表中的设备
        else if (refreshVersionIds != null && !refreshVersionIds.isEmpty()) {
            fetchVersionsOnly(refreshVersionIds);
        }
        // The lookups above are already started; after a reset the list is not published.
        if (stopped) {
            return;
        }

        if (!isCache) {
            boolean hasOldDevice = false, has4g = false;
            for (DeviceWrapper wrapper : displayList) {
                // 存在4G设备
                if (wrapper.getInfo().getCapabilities() != null && wrapper.getLTE().isSupport()) {
                    // Because of the else, a device counted as 4G is not counted as a cloud
                    // device. The loop stops once both flags are found.
                    has4g = true;
                }
                // 存在支持云存储的设备
                else if (wrapper.getCloud().isSupport()) {
                    hasOldDevice = true;
                }
                if (hasOldDevice && has4g) {
                    break;
                }
            }
            HabitPrefs.setSupportCloudDevice(hasOldDevice);
            HabitPrefs.setSupport4gDevice(has4g);
        }
        finishLoad(loadFlag, isCache, displayList, listener);
    }

    /**
     * Publishes the list when the flag has any of the low four bits; flag 0 keeps the old list.
     * Cache results notify only when the published list is non-empty and leave loading set; remote
     * results notify a given listener with false and clear loading.
     */
    private void finishLoad(int loadFlag, boolean isCache,
                            List<DeviceWrapper> list, DeviceListener listener) {
        if ((loadFlag & 0xf) > 0) {
            this.displayList = list;
        }
        if (isCache) {
            if (!displayList.isEmpty()) {
                // 发送缓存刷新消息
                if (listener != null) {
                    listener.onModeChanged(loadFlag, true);
                }
            }
        } else {
            if (listener != null) {
                listener.onModeChanged(loadFlag, false);
            }
            loading = false;
        }
    }

    private void assignPreConnect(List<DeviceWrapper> displayList) {
        for (int i = 0; i < displayList.size(); i++) {
            DeviceWrapper wrapper = displayList.get(i);
            // The first three positions always pre-connect, positions 3 to 7 only single-channel
            // devices. Example: position 5 with one channel pre-connects, position 5 with four
            // channels does not, position 9 never does.
            wrapper.setPreConnect(i < 3 || (i < 8 && wrapper.getChannelCount() == 1));
            // Zero means no description yet: new devices get the inactive text, others the
            // connecting text.
            if (wrapper.getConnectDescription() == 0) {
                if (wrapper.isNew()) {
                    wrapper.setConnectDescription(R.string.common_die_unactive);
                } else {
                    wrapper.setConnectDescription(R.string.common_pics_connecting);
                }
            }
            // 新设备则优先赋值
            if (wrapper.isNew() && wrapper.getDevice().isChannelInactive(0)) {
                // A new device whose first channel is inactive gets the inactive text even over an
                // existing description.
                wrapper.setConnectDescription(R.string.common_die_unactive);
            }
            assignViewType(wrapper);
        }
    }

    // 按通道数和设备类型选择列表布局类型
    private void assignViewType(DeviceWrapper wrapper) {
        // Picks a layout by channel count: one channel gives 0 (19 for dual-camera), four-channel
        // gateways or touch NVRs under the ODM flags give 8, then 1 up to 4, 2 up to 6, 3 up to 8,
        // 4 for 9, 7 up to 12 and 6 above. Example: 10 channels give 7, 16 give 6, 0 gives 1. Tuya
        // devices always get 12.
        int channelCount = wrapper.getChannelCount();
        int viewType = -1;
        if (channelCount == 1) {
            if (wrapper.isDualCameraDevice()) {
                viewType = 19;
            } else {
                viewType = 0;
            }
        } else if (channelCount == 4 &&
                (!ListConstants.ODM_GW_USE_AS_NVR && wrapper.isGateway()
                        || ListConstants.ODM_NVR_USE_AS_GW && wrapper.isTouchNVR())) {
            viewType = 8;
        }
        if (viewType == -1) {
            if (channelCount <= 4) {
                viewType = 1;
            } else if (channelCount <= 6) {
                viewType = 2;
            } else if (channelCount <= 8) {
                viewType = 3;
            } else if (channelCount <= 9) {
                viewType = 4;
            } else if (channelCount <= 12) {
                viewType = 7;
            } else {
                viewType = 6;
            }
        }
        if (wrapper.isTuyaDevice()) {
            viewType = 12;
        }
        wrapper.setViewType(viewType);
    }

    // 刷新版本信息
    private void refreshVersions(final List<String> refreshIds, final List<String> onlyUpdate) {
        // Queries versions for the devices without a model; each entry's model is always stored,
        // but its firmware version only when the id is also in onlyUpdate.
        ApiManager.peekInstance().getFileApi().queryDeviceVersions(refreshIds, BaseInfo.class,
                new ResultCallback<Integer, BaseInfo>() {
                    @Override
                    public void onResultBack(Integer statusCode, BaseInfo baseInfo, IOException e) {
                        if (baseInfo == null || statusCode != 1) {
                            return;
                        }
                        JsonArray array = new JsonParser().parse(baseInfo.toString()).getAsJsonArray();
                        for (JsonElement temp : array) {
                            DeviceVersionInfo info = GsonUtils.getGson().fromJson(temp, DeviceVersionInfo.class);
                            DeviceWrapper wrapper = findDevice(info.getEseeid());
                            String serialId = null;
                            if (wrapper != null) {
                                // 只有待更新列表中的设备才更新版本号
                                if (onlyUpdate != null && onlyUpdate.size() > 0
                                        && onlyUpdate.contains(info.getEseeid())) {
                                    wrapper.setFwVersion(info.getFwversion());
                                    if (ApiManager.peekInstance().isLocalMode()) {
                                        String currentId = wrapper.getSerialID();
                                        // A serial id is sent only in local mode when the current
                                        // id is null or 16 characters long; otherwise null is
                                        // sent.
                                        if (currentId == null || currentId.length() == 16) {
                                            serialId = currentId;
                                        }
                                    }
                                }
                                wrapper.setModel(info.getModule());
                            }
                            // Every returned entry is logged, including ones with no matching
                            // wrapper.
                            ApiManager.peekInstance().getFileApi().logDeviceEvent(info.getEseeid(),
                                    serialId, info.getModule(), info.getFwversion(), info.getCh_count(), null);
                        }
                    }
                });
    }

    // 加载缓存
    private void loadCachedList(DeviceListener listener) {
        // Reads the JSON list saved by saveDeviceCache; an empty value does nothing. The list runs
        // through processGlobalDevices with flag 15 and isCache true, so no refresh ids are
        // gathered and loading is not cleared.
        String cacheList = HabitPrefs.getDeviceList();
        if (TextUtils.isEmpty(cacheList)) {
            return;
        }
        Type type = new TypeToken<List<DeviceInfo>>() {
        }.getType();
        List<DeviceInfo> list = GsonUtils.getGson().fromJson(cacheList, type);
        if (list.isEmpty()) {
            return;
        }
        processGlobalDevices(list, 15, true, false, false, listener);
    }

    private void sortWrappers(@NonNull List<DeviceWrapper> displayList) {
        // 获取上传列表
        if (ListConstants.X35_STYLE_ENABLED) {
            // With the X35 style, ids from the server order are moved to the top. Walking the
            // order from last to first and inserting each at index 0 leaves them in server order.
            // Example: order A, B: B goes to the top, then A above it, giving A, B, then the rest.
            List<String> uploadList = buildOrderIds();
            if (uploadList != null) {
                List<DeviceWrapper> topList = new ArrayList<>();
                for (int i = uploadList.size() - 1; i >= 0; i--) {
                    DeviceWrapper wrapper = findDevice(uploadList.get(i));
                    if (wrapper != null && displayList.remove(wrapper)) {
                        // 放到顶部
                        unsetTop(wrapper, null);
                        // Each moved device was just unpinned with no listener, which does not
                        // call notifyListChanged and so does not re-enter this method.
                        displayList.add(0, wrapper);
                        topList.add(0, wrapper);
                    }
                }
                if (!topList.isEmpty()) {
                    // The moved devices are pinned again from last to first, so DeviceTopManager
                    // gets them in reverse server order.
                    for (int i = topList.size() - 1; i >= 0; i--) {
                        setTop(topList.get(i), null);
                    }
                }
            }
        }
        // The comparator then orders by pin priority and index.
        Collections.sort(displayList, comparator);
        if (ListConstants.X35_STYLE_ENABLED) {
            // With the X35 style, indexes are rewritten to the sorted positions so the next sort
            // keeps this order for unpinned devices.
            for (int i = 0; i < displayList.size(); i++) {
                displayList.get(i).setIndex(i);
            }
        }
    }

    /**
     * Turns the stored order into ids to place on top: non-string entries are skipped, repeats are
     * dropped after the first and trigger a server-side clean-up, and null stands for no ids.
     */
    private List<String> buildOrderIds() {
        if (privateStore == null || privateStore.getOrder() == null
                || privateStore.getOrder().isEmpty()) {
            return null;
        }
        boolean repeat = false;
        List<String> uploadList = new ArrayList<>();
        for (Object key : privateStore.getOrder()) {
            if (!(key instanceof String)) {
                continue;
            }
            if (!uploadList.contains((String) key)) {
                uploadList.add((String) key);
            } else {
                repeat = true;
            }
        }
        if (repeat) {
            // 删除服务器重复的置顶键值
            removeDuplicateOrder();
        }
        // 存在IP设备，需要替换关联键值
        if (!uploadList.isEmpty() && !ipDevices.isEmpty()) {
            // IP devices are stored in the order by decimal device id; each is replaced in place
            // with its UID so findDevice can match it.
            for (DeviceWrapper ip : ipDevices) {
                // 用设备Id去找是否被上传
                int index = uploadList.indexOf(String.valueOf(ip.getInfo().getDevice_id()));
                // Replacing in place keeps the device's position in the order.
                if (index >= 0) {
                    uploadList.remove(index);
                    uploadList.add(index, ip.getUID());
                }
            }
        }
        return uploadList.isEmpty() ? null : uploadList;
    }

    private void saveDeviceCache(List<DeviceInfo> list) {
        HabitPrefs.setDeviceList(GsonUtils.getGson().toJson(list));
        // Also records whether the saved list holds exactly one device; a null list counts as not
        // single.
        HabitPrefs.setSingleDevice(list != null && list.size() == 1);
    }

    // 从服务器端删除重复的置顶键值
    private void removeDuplicateOrder() {
        if (privateStore == null || privateStore.getOrder() == null) {
            return;
        }
        List<Object> temp = privateStore.getOrder();
        if (temp.isEmpty()) {
            return;
        }
        // LinkedHashSet keeps the first occurrence of each entry in order. Example: A, B, A gives
        // A, B; equal sizes mean no repeats and no upload.
        LinkedHashSet set = new LinkedHashSet(temp);
        if (set.size() == temp.size()) {
            return;
        }
        // 去重后重新赋值
        final PrivateStoreInfo store = privateStore;
        // The cached store object itself is changed before the upload, so the local order is
        // without repeats whatever the server answers.
        store.setOrder(new ArrayList<>(set));
        // Serialized the way every store upload is: protected and static fields are left out,
        // transient fields are written.
        String data = new GsonBuilder()
                .excludeFieldsWithModifiers(Modifier.PROTECTED, Modifier.STATIC)
                .create()
                .toJson(store);
        ApiManager.peekInstance().getFileApi().setPrivateStore(
                UserPreferences.getInstance().getAccessToken(), data, BaseInfo.class,
                new ResultCallback<Integer, BaseInfo>() {
                    @Override
                    public void onResultBack(Integer statusCode, BaseInfo baseInfo, IOException e) {
                        if (statusCode == 1) {
                            // On success the store object is put back, in case privateStore was
                            // replaced while the request ran.
                            privateStore = store;
                        }
                    }
                });
    }

    // 轮询检测是否需要更改推送状态
    private void checkCloudStatus() {
        // Without an access token nothing is checked.
        final String accessToken = UserPreferences.getInstance().getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            return;
        }
        long preTime = UserPreferences.getInstance().getQueryPushTime();
        long now = System.currentTimeMillis();
        // 不到5分钟
        if (Math.abs(now - preTime) < 300000L) {
            return;
        }
        // The time is saved before the request, so a failed query also waits five minutes; with
        // Math.abs, a clock set back by five minutes or more also allows a new check.
        UserPreferences.getInstance().setQueryPushTime(now);
        // 查询推送状态
        ApiManager.peekInstance().getAccountModule().switchWechatAlarm(accessToken, false, false,
                LoginUserInfo.class, new ResultCallback<Integer, LoginUserInfo>() {
                    @Override
                    public void onResultBack(Integer statusCode, LoginUserInfo info, IOException e) {
                        if (statusCode == 1) {
                            // The first call reads the alarm switch; when it is off, a second call
                            // asks to turn it on and stores true on success.
                            UserPreferences.getInstance().setEnablePush(info.getAlarmswitch() == 1);
                            // 已开启，不用更改
                            if (UserPreferences.getInstance().isEnablePush()) {
                                return;
                            }
                            // 未开启，尝试开启
                            ApiManager.peekInstance().getAccountModule().switchWechatAlarm(accessToken, true, true,
                                    LoginUserInfo.class, new ResultCallback<Integer, LoginUserInfo>() {

                                        @Override
                                        public void onResultBack(Integer statusCode, LoginUserInfo info, IOException e) {
                                            if (statusCode == 1) {
                                                // 已开启
                                                UserPreferences.getInstance().setEnablePush(true);
                                            }
                                        }
                                    });
                        }
                    }
                });
    }

    private DeviceWrapper createWrapper(DeviceInfo info) {
        // Third-party channel "3" data builds a OneNet wrapper instead.
        if (info.getThirdDeviceInfo() != null
                && "3".equals(info.getThirdDeviceInfo().getThirdChannel())) {
            return createOneNetWrapper(info);
        }
        ChannelInfo settings = new ChannelInfo();

        String deviceName = info.getEseeid();
        // 使用公网
        if (!TextUtils.isEmpty(info.getPort())) {
            // For public-network devices eseeid is host:port; streamUrl keeps the host, deviceName
            // becomes the resolved address plus port when the host does not look numeric and
            // lookup succeeds, and the port must parse as an integer.
            String ip = deviceName.split(":")[0]; // 地址
            if (!StringUtils2.isNumeric(ip.replace("\\.", ""))) {
                try {
                    deviceName = InetAddress.getByName(ip).getHostAddress() + ":" + info.getPort();
                } catch (Exception ignored) {
                }
            }
            settings.streamUrl = ip;
            settings.port = Integer.parseInt(info.getPort());
        }
        if (info.getCapabilities() != null) {
            for (Integer i : info.getCapabilities()) {
                // TLS is on when any capability lies in 60 to 69 or 600 to 699. Example:
                // capability 605 turns it on, 70 does not; null entries are skipped.
                if (i != null && ((60 <= i && i <= 69) || (600 <= i && i <= 699))) {
                    settings.useTls = true;
                    break;
                }
            }
        }
        settings.deviceName = deviceName;
        // The settings' nickname holds the TUTK id and host holds the system field.
        settings.nickname = info.getTutkid();
        settings.host = info.getSystem();
        settings.user = info.getDevice_user();
        settings.password = info.getDevice_password();
        settings.verify = info.getVerify();
        boolean indMonopoly = false;

        // 独立密码，本地保存信息
        if ("1".equals(info.getMonopoly())) {
            String pwd = info.getDevice_password();
            String devSn = info.getSerial_id();
            // X41新设备和早期的登录逻辑有所改变
            boolean isNewX41 = !TextUtils.isEmpty(devSn) && (devSn.startsWith("JAN")
                    || devSn.startsWith("JAD") || devSn.startsWith("JAT"));
            // Unlike updateWrapper, verify is rebuilt here only when the password is derived;
            // otherwise the incoming verify is kept.
            if (!isNewX41 && pwd.length() == 6) {
                pwd = WifiUtils.derivePassword(info.getEseeid(), info.getDevice_password());
                if (pwd == null) {
                    pwd = "";
                }
                String verify = JsonUtils.buildVerify(System.currentTimeMillis(), "admin", pwd);
                info.setVerify(verify);
                info.setDevice_password(pwd);
            }

            indMonopoly = true;
            // The password and verify chosen above override the values copied earlier.
            settings.password = info.getDevice_password();
            settings.verify = info.getVerify();
        }

        settings.setData(info);
        ChannelBuilder builder = new ChannelBuilder();
        builder.setSettings(settings);

        List<CameraInfo> list = info.getCameralist();
        // With no camera data, one plain channel per channel count is created; otherwise each
        // camera entry becomes a channel config, taking the monopoly verify and, where its eseeid
        // is empty, the device name.
        if (list == null || list.size() == 0) {
            for (int i = 0; i < info.getChannel_count(); i++) {
                builder.addChannel(new CameraChannel(i));
            }
        } else {
            for (CameraInfo cameraInfo : list) {
                if (indMonopoly) {
                    cameraInfo.setVerify(info.getVerify());
                }
                if (TextUtils.isEmpty(cameraInfo.getEseeid())) {
                    cameraInfo.setEseeid(deviceName);
                }
                CameraChannelConfig config = new CameraChannelConfig();
                config.channel = cameraInfo.getChannel();
                config.setData(cameraInfo);
                builder.addChannel(new CameraChannel(config));
            }
        }
        DeviceWrapper wrapper = new DeviceWrapper(new CommonChannel(builder));
        // Status queries for this wrapper go through a DeviceStatusLoader.
        wrapper.bindServerAPI(new DeviceStatusLoader());
        return wrapper;
    }

    private DeviceWrapper createOneNetWrapper(DeviceInfo info) {
        OneNetDeviceConfig settings = new OneNetDeviceConfig();
        // The master key comes from the third-party parameter JSON; a null key is stored as an
        // empty string, and a null parse result stores no key.
        ThirdParamLinkVisual param = GsonUtils.getGson().fromJson(info.getThirdDeviceInfo().getThirdParam(), ThirdParamLinkVisual.class);
        if (param != null) {
            String key = param.getMasterKey();
            settings.getExtras().put("key_master_key", key == null ? "" : key);
        }
        settings.getExtras().put("key_onenet_id",
                info.getThirdDeviceInfo().getThirdDeviceId());
        settings.deviceId = info.getEseeid();
        settings.tutkId = info.getTutkid();
        settings.system = info.getSystem();
        // OneNet devices log in as admin with an empty password, and verify is built from those.
        settings.user = "admin";
        settings.password = "";
        settings.verify = JsonUtils.buildVerify(System.currentTimeMillis(), "admin", "");
        if (!TextUtils.isEmpty(info.getPort())) {
            settings.port = Integer.parseInt(info.getPort());
        }
        settings.bindDeviceInfo(info);
        ChannelBuilder builder = new ChannelBuilder();
        builder.setSettings(settings);

        List<CameraInfo> list = info.getCameralist();
        // Channels are built as in createWrapper, but with OneNet channel types.
        if (list == null || list.size() == 0) {
            for (int i = 0; i < info.getChannel_count(); i++) {
                builder.addChannel(new OneNetChannelConfig(i));
            }
        } else {
            for (CameraInfo cameraInfo : list) {
                CameraChannelConfig config = new CameraChannelConfig();
                config.channel = cameraInfo.getChannel();
                config.setData(cameraInfo);
                builder.addChannel(new OneNetChannelConfig(config));
            }
        }
        DeviceWrapper wrapper = new DeviceWrapper(new OneNetJagleDevice(builder));
        wrapper.bindServerAPI(new OneNetServerApi());
        return wrapper;
    }

    private void deleteNormal(final DeviceWrapper wrapper, final DeviceListener listener) {
        String token = UserPreferences.getInstance().getAccessToken();
        // Unbinds by the numeric device id and tells the server whether the device is temporary.
        ApiManager.peekInstance().getFileApi().unbindDevice(token,
                wrapper.getInfo().getDevice_id(), wrapper.isTemporaryDev(),
                BaseInfo.class,
                new ResultCallback<Integer, BaseInfo>() {
                    @Override
                    public void onResultBack(Integer statusCode, BaseInfo baseInfo, IOException e) {
                        if (statusCode == -2 && baseInfo != null && baseInfo.getError() == 3301) {
                            // 云存储服务不存在，可以删除设备
                            statusCode = 1;
                        }
                        onDeleteResult(wrapper, statusCode == 1, listener);
                    }
                });
    }

    private void deleteLvDevice(final DeviceWrapper wrapper, final DeviceListener listener) {
    }

    private void deleteShareDevice(final DeviceWrapper wrapper, final DeviceListener listener) {
        String token = UserPreferences.getInstance().getAccessToken();
        // Shared devices are removed by cancelling the share under its share id.
        ApiManager.peekInstance().getTokenModule().cancelShare(wrapper.getInfo().getShare_id(),
                BaseInfo.class, new ResultCallback<Integer, BaseInfo>() {
                    @Override
                    public void onResultBack(Integer statusCode, BaseInfo baseInfo, IOException e) {
                        onDeleteResult(wrapper, statusCode == 1, listener);
                    }
                });
    }

    // TUYA设备删除
    private void deleteTuyaDevice(DeviceWrapper wrapper, DeviceListener listener) {
    }

    // 通知删除结果
    final void onDeleteResult(DeviceWrapper wrapper, boolean succeed, DeviceListener listener) {
        // On success the device's local traces are cleared; deviceMap and the display list are
        // left as they are.
        if (succeed) {
            try {
                // For Lv devices not received by sharing a firmware status query is sent and its
                // answer ignored; an exception there is printed and does not stop the clean-up.
                if (wrapper.isLvDevice() && !wrapper.isFromShare()) {
                    ApiManager.peekInstance().getFileApi().queryFirmwareStatus(wrapper.getUID(), false,
                            DeviceThirdParamInfo.class, new ResultCallback<Integer, DeviceThirdParamInfo>() {
                                @Override
                                public void onResultBack(Integer code, DeviceThirdParamInfo info, IOException e) {
                                }
                            });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 去掉置顶
            DeviceTopManager.getInstance().removeTop(
                    !ApiManager.peekInstance().isLocalMode(),
                    UserPreferences.getInstance().getUserName(),
                    wrapper.getDevice().getChannelAddress());
            // 解绑设备推送消息
            if (wrapper.getAp().isChanged()) {
                wrapper.getAp().clear();
            }
            // 清除设备缓存图片
            if (!wrapper.isTuyaDevice()) {
                wrapper.clearCapture(0);
            }
            // Removes the UID from the server order; this does nothing unless the X35 style is on
            // and a store is cached, and IP devices are skipped.
            updateOrderRemote(wrapper, false);
            // The device is also dropped from the saved cache so an offline start does not show
            // it.
            removeFromCache(wrapper);
        }
        // Lv results go to their own field of the record.
        if (wrapper.isLvDevice()) {
            delRecord.setLvResult(succeed ? 1 : 0);
        } else {
            delRecord.setResult(succeed ? 1 : 0);
        }
        delRecord.upload();
        // The listener is called without a null check: 0 reports success, -1 failure.
        listener.onPageChanged(succeed ? 0 : -1);
    }

    /**
     * Moves the device to the front of the stored order and uploads it; privateStore must be set,
     * which moveToTop ensures.
     */
    private void updateOrder(DeviceWrapper wrapper, DeviceListener listener) {
        // 判断1s内请求
        if (lastOrderTime > 0 && Math.abs(SystemClock.elapsedRealtime() - lastOrderTime) < 1000) {
            // Refused when the previous order upload started under a second ago, measured with
            // elapsedRealtime; lastOrderTime zero lets the first request through.
            if (listener != null) {
                listener.onPageChanged(-1);
            }
            return;
        }
        // The time is taken only for requests that pass the check, so a refused one does not
        // extend the wait.
        lastOrderTime = SystemClock.elapsedRealtime();
        final PrivateStoreInfo store = privateStore;
        // IP devices appear in the order under their decimal device id, others under their UID.
        // The first old entry is removed, then the id is inserted at index 0.
        List<Object> order = store.getOrder();
        if (order == null) {
            order = new ArrayList<>();
        } else {
            // 先把老的删除
            order.remove(wrapper.isIPDDNSDev() ? String.valueOf(wrapper.getInfo().getDevice_id())
                    : wrapper.getUID());
        }
        order.add(0, wrapper.isIPDDNSDev() ? String.valueOf(wrapper.getInfo().getDevice_id())
                : wrapper.getUID());
        store.setOrder(order);
        String data = new GsonBuilder()
                .excludeFieldsWithModifiers(Modifier.PROTECTED, Modifier.STATIC)
                .create()
                .toJson(store);
        ApiManager.peekInstance().getFileApi().setPrivateStore(
                UserPreferences.getInstance().getAccessToken(), data, BaseInfo.class,
                new ResultCallback<Integer, BaseInfo>() {

                    @Override
                    public void onResultBack(Integer statusCode, BaseInfo baseInfo, IOException e) {
                        // On success the device is also pinned locally, which re-sorts and
                        // republishes the list through the listener.
                        if (statusCode == 1) {
                            privateStore = store;
                            setTop(wrapper, listener);
                        } else if (listener != null) {
                            listener.onPageChanged(-1);
                        }
                    }
                });
    }

    // 更新服务器数据
    private void updateOrderRemote(DeviceWrapper wrapper, boolean isAdd) {
        // Runs only for the X35 style, non-IP devices and a cached store; otherwise the server
        // order is left alone.
        if (!ListConstants.X35_STYLE_ENABLED || wrapper.isIPDDNSDev() || privateStore == null) {
            return;
        }
        boolean needUpdate = true;
        final PrivateStoreInfo store = privateStore;
        // Adding puts the UID at index 0: already first means no upload, elsewhere it is moved,
        // absent it is inserted. Example: order B, A, C with A added gives A, B, C.
        if (isAdd) {
            List<Object> orderList = store.getOrder();
            if (orderList == null) {
                orderList = new ArrayList<>();
            }
            // 存在重复数据，需要先删除数据
            int index = orderList.indexOf(wrapper.getUID());
            if (index >= 0) {
                // 已经在首位，不用更新数据
                if (index == 0) {
                    needUpdate = false;
                } else {
                    needUpdate = orderList.remove(wrapper.getUID());
                    if (needUpdate) {
                        orderList.add(0, wrapper.getUID());
                    }
                }
            } else {
                needUpdate = true;
                // 将数据添加到最上面
                orderList.add(0, wrapper.getUID());
            }
            if (needUpdate) {
                store.setOrder(orderList);
                privateStore = store;
            }
        } else if (store.getOrder() != null && !store.getOrder().isEmpty()) {
            // With a non-empty order, removing uploads only when the UID was present.
            needUpdate = store.getOrder().remove(wrapper.getUID());
        }
        if (needUpdate) {
            String data = new GsonBuilder()
                    .excludeFieldsWithModifiers(Modifier.PROTECTED, Modifier.STATIC)
                    .create()
                    .toJson(store);
            // The upload's result is ignored; the local store is already changed.
            ApiManager.peekInstance().getFileApi().setPrivateStore(
                    UserPreferences.getInstance().getAccessToken(), data, BaseInfo.class,
                    new ResultCallback<Integer, BaseInfo>() {
                        @Override
                        public void onResultBack(Integer statusCode, BaseInfo baseInfo, IOException e) {

                        }
                    });
        }
    }

    private void deleteIpDevice(final DeviceWrapper wrapper, final DeviceListener listener) {
        // The private store keys IP devices by the decimal device id.
        String deviceId = "" + wrapper.getInfo().getDevice_id();

        // A fresh store is fetched instead of using the cached one; DeleteCallback edits and
        // uploads it.
        ApiManager.peekInstance().getFileApi()
                .getPrivateStore(UserPreferences.getInstance().getAccessToken(), false,
                        PrivateStoreInfo.class, new DeleteCallback(this, deviceId, wrapper, listener));
    }

    private void removeFromCache(DeviceWrapper wrapper) {
        // 先把缓存删除了
        String cacheList = HabitPrefs.getDeviceList();
        // Removes the first cached entry whose eseeid equals the UID and saves the list again,
        // which also resets the single-device flag.
        if (!TextUtils.isEmpty(cacheList)) {
            Type type = new TypeToken<List<DeviceInfo>>() {
            }.getType();
            List<DeviceInfo> list = GsonUtils.getGson().fromJson(cacheList, type);
            if (list.isEmpty()) {
                return;
            }

            Iterator<DeviceInfo> it = list.iterator();
            for (; it.hasNext(); ) {
                DeviceInfo next = it.next();
                if (wrapper.getUID().equals(next.getEseeid())) {
                    it.remove();
                    break;
                }
            }
            saveDeviceCache(list);
        }
    }

    private void fetchVersionsByModel(List<DeviceWrapper> displayList, final List<String> onlyUpdateIds) {
        // Collects non-IP devices with no model. With none, only the ids needing a firmware
        // version are queried; otherwise refreshVersions queries the model-less ones and uses
        // onlyUpdateIds to choose whose version to store.
        final List<String> refreshIds = new ArrayList<>();
        for (DeviceWrapper wrapper : displayList) {
            if (wrapper.isIPDDNSDev() || !TextUtils.isEmpty(wrapper.getModel())) {
                continue;
            }
            refreshIds.add(wrapper.getUID());
        }

        if (refreshIds.isEmpty()) {
            // 只刷新缓存列表
            if (!onlyUpdateIds.isEmpty() && onlyUpdateIds != null) {
                fetchVersionsOnly(onlyUpdateIds);
            }
            return;
        }
        refreshVersions(refreshIds, onlyUpdateIds);
    }

    private void fetchVersionsOnly(List<String> onlyUpdateIds) {
        // Stores the firmware version of every returned device that findDevice finds.
        ApiManager.peekInstance().getFileApi().queryDeviceVersions(onlyUpdateIds, BaseInfo.class,
                new ResultCallback<Integer, BaseInfo>() {
                    @Override
                    public void onResultBack(Integer statusCode, BaseInfo baseInfo, IOException e) {

                        if (baseInfo == null || statusCode != 1) {
                            return;
                        }
                        JsonArray array = new JsonParser().parse(baseInfo.toString()).getAsJsonArray();
                        for (JsonElement temp : array) {
                            DeviceVersionInfo info = GsonUtils.getGson().fromJson(temp, DeviceVersionInfo.class);
                            DeviceWrapper wrapper = findDevice(info.getEseeid());
                            String serialId = null;
                            if (wrapper != null) {
                                wrapper.setFwVersion(info.getFwversion());
                                if (ApiManager.peekInstance().isLocalMode()) {
                                    String currentId = wrapper.getSerialID();
                                    // In local mode a serial id is sent only when it is exactly 16
                                    // characters; otherwise null.
                                    if (currentId != null && currentId.length() == 16) {
                                        serialId = currentId;
                                    }
                                }
                            }
                            ApiManager.peekInstance().getFileApi().logDeviceEvent(info.getEseeid(),
                                    serialId, null, info.getFwversion(), info.getCh_count(), null);
                        }
                    }
                });
    }

    private void fetchPushNodes(List<String> refreshIds) {
        // Fallback used when reading the MAC address throws.
        String mac = "02:00:00:00:00:00";
        try {
            mac = NetworkUtils.getMacAddress(appContext);
        } catch (Exception ignored) {
        }
        // Sends all ids with the MAC address; the results are matched back by eseeid.
        ApiManager.peekInstance().getFileApi().queryDevicesByMac(refreshIds.toArray(new String[0]),
                mac, PushNodeInfo.class, new ResultCallback<Integer, PushNodeInfo>() {
                    @Override
                    public void onResultBack(Integer statusCode, PushNodeInfo pushNodeInfo, IOException e) {
                        if (stopped) {
                            // 清空了列表，直接退出
                            return;
                        }

                        if (statusCode == 1) {
                            List<PushNodeInfo.ListBean> list = pushNodeInfo.getList();
                            if (list == null) {
                                return;
                            }
                            for (PushNodeInfo.ListBean temp : list) {
                                // Ids the server answered are taken out of refreshIds, which is
                                // the caller's own list.
                                refreshIds.remove(temp.getEseeid());

                                DeviceWrapper dev = findDevice(temp.getEseeid());
                                if (dev != null) {
                                    dev.getAlarm().setPushNode(temp.getPmnode());
                                }
                                ApiManager.peekInstance().getFileApi().logDeviceEvent(temp.getEseeid(), null,
                                        null, null, 0, temp.getPmnode());
                            }
                            // Ids left without an answer get an empty node rather than null, the
                            // value applyDeviceList tests when choosing ids to query; each is
                            // logged too.
                            for (String temp : refreshIds) {
                                DeviceWrapper dev = findDevice(temp);
                                if (dev != null) {
                                    dev.getAlarm().setPushNode("");
                                }
                                ApiManager.peekInstance().getFileApi().logDeviceEvent(temp, null,
                                        null, null, 0, "");
                            }
                        }
                    }
                });
    }

}
