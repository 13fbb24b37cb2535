package com.dalvafen.modulelist.pojo.wrapper;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravora.commonutils.utils.FileUtil;
import com.dalvafen.bussiness.command.CommandListener;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.push.ActionListener;
import com.dalvafen.bussiness.push.PushManager;
import com.dalvafen.bussiness.callback.CommandCallback;
import com.dalvafen.bussiness.device.config.DeviceSettings;
import com.dalvafen.bussiness.util.WifiUtils;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.http.pojo.device.ThirdDeviceInfo;
import com.dalvafen.modulelist.cloud.ApInfoHolder;
import com.dalvafen.modulelist.cloud.CloudServiceController;
import com.dalvafen.modulelist.cloud.DeviceAlarm;
import com.dalvafen.modulelist.cloud.DeviceCloudService;
import com.dalvafen.modulelist.cloud.ModeManager;
import com.dalvafen.modulelist.cloud.SimPackageManager;
import com.dalvafen.modulelist.cloud.TimeZoneProvider;
import com.dalvafen.modulelist.service.CloudService;
import com.dalvafen.modulelist.service.PackageInfoSource;
import com.dalvafen.modulelist.service.Refreshable;
import com.dalvafen.modulelist.service.ValueProvider;

import java.io.File;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * One account device in the list: wraps the device's {@link ChannelHost} and the server's
 * {@link DeviceInfo} (kept in the host's settings), answers what kind of device it is, and owns
 * the per-device helpers (cloud storage, 4G SIM package, display cache, alarm state, saved AP,
 * light modes) that are created on first use. Demo, group and Tuya wrappers override the parts
 * that differ for them.
 */
public class DeviceWrapper extends BaseDevWrapper {

    /**
     * Server device kinds ({@link DeviceInfo#getDevicetype()}) as the add screens record them from
     * the serial prefix: 51 for recorders (JAN NVR, JAD DVR), 55 for gateways (JAG, JAR), 56 for
     * touch-screen NVRs (JAT); 68 for the two-camera doorbell.
     */
    private static final int TYPE_RECORDER = 51;
    private static final int TYPE_GATEWAY = 55;
    private static final int TYPE_TOUCH_NVR = 56;
    private static final int TYPE_BINOCULAR_DOORBELL = 68;

    /**
     * Third-party channel ids ({@link ThirdDeviceInfo#getThirdChannel()}).
     */
    private static final String THIRD_CHANNEL_LINK_VISUAL = "2";
    private static final String THIRD_CHANNEL_ONENET = "3";

    /**
     * Capability 13: the device carries a 4G SIM card.
     */
    private static final int CAPABILITY_LTE = 13;

    /**
     * Offline state shown in the list: the string id of the last connect description and when
     * the device was last seen offline (ms, 0 when unknown).
     */
    public static class DevStatusHelper {
        public int descriptionId;
        public long offlineTime;
    }

    /**
     * What a shared device allows its guest to do, as the share permission bits.
     */
    public static class SharePermission {
        private final int bits;

        SharePermission(int bits) {
            this.bits = bits;
        }

        public boolean hasPermission(int bit) {
            return (bits & bit) == bit;
        }

        public boolean hasRight(int bit) {
            return hasPermission(bit);
        }

        public boolean hasFlag(int bit) {
            return hasPermission(bit);
        }
    }

    /**
     * Notifies the observers (presenters showing this device) with the wrapper as argument.
     */
    private static class ChangeNotifier extends Observable {
        void notifyChanged(Object arg) {
            setChanged();
            notifyObservers(arg);
        }
    }

    private final ChangeNotifier notifier = new ChangeNotifier();
    private final DevStatusHelper statusHelper = new DevStatusHelper();

    private CloudService cloud;
    private PackageInfoSource lte;
    private ValueProvider display;
    private DeviceAlarm alarm;
    private Refreshable ap;
    private ModeManager lightHelper;
    private CommandCallback serverApi;

    private String model;
    private String fwVersion;
    private int connectedFlag;
    private boolean isNew;
    private boolean newCloud;
    private boolean preConnect;
    private int settingTopPriority = -1;
    private boolean batteryBusy;
    private boolean cChipConnectFull;
    private boolean supportServiceSdk;
    private boolean newIotOnTrial;
    private boolean nvrFixFailed;
    private boolean mapped;

    public DeviceWrapper(@NonNull ChannelHost device) {
        super(device);
    }

    // ---- server info ----

    /**
     * The server's record for this device, kept as the data of the host's settings; null when
     * the host carries none.
     */
    @Override
    public DeviceInfo getInfo() {
        Object data = mDevice.getSettings() == null ? null : mDevice.getSettings().getData();
        return data instanceof DeviceInfo ? (DeviceInfo) data : null;
    }

    @Override
    public int getChannelCount() {
        DeviceInfo info = getInfo();
        int count = mDevice.getChannelCount();
        if (count == 0 && info != null) {
            count = info.getChannel_count();
        }
        return count;
    }

    public String getUID() {
        DeviceInfo info = getInfo();
        return info == null ? null : info.getEseeid();
    }

    public String getSerialID() {
        DeviceInfo info = getInfo();
        return info == null ? null : info.getSerial_id();
    }

    public String getNickname() {
        DeviceInfo info = getInfo();
        return info == null ? null : info.getNickname();
    }

    /**
     * The public port of an IP/DDNS device, -1 for devices reached by id.
     */
    public int getPort() {
        DeviceInfo info = getInfo();
        if (info == null || TextUtils.isEmpty(info.getPort())) {
            return -1;
        }
        try {
            return Integer.parseInt(info.getPort().trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Key of a channel's media (thumbnails, recordings): the uid for a single-channel device,
     * uid and channel number otherwise.
     */
    public String getMediaKey(int channelNum) {
        String uid = getUID();
        return getChannelCount() <= 1 ? uid : uid + "_" + channelNum;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getFwVersion() {
        return fwVersion;
    }

    public void setFwVersion(String fwVersion) {
        this.fwVersion = fwVersion;
    }

    public void setConnectedFlag(int connectedFlag) {
        this.connectedFlag = connectedFlag;
    }

    /**
     * True once the device has been connected from any phone (the server's connected flag).
     */
    public boolean hasConnectedBefore() {
        return connectedFlag != 0;
    }

    /**
     * The kind shown to the user: the model reported by the device, else the server type code.
     */
    public String getDeviceTypeName() {
        if (!TextUtils.isEmpty(model)) {
            return model;
        }
        DeviceInfo info = getInfo();
        return info == null ? "" : String.valueOf(info.getDevicetype());
    }

    /**
     * Compares the firmware version with a dotted or plain numeric version, part by part.
     */
    public boolean isGreaterOrEqualVersion(String version) {
        if (TextUtils.isEmpty(fwVersion) || TextUtils.isEmpty(version)) {
            return false;
        }
        String[] mine = fwVersion.replaceAll("[^0-9.]", "").split("\\.");
        String[] other = version.replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(mine.length, other.length); i++) {
            long a = i < mine.length && !mine[i].isEmpty() ? Long.parseLong(mine[i]) : 0;
            long b = i < other.length && !other[i].isEmpty() ? Long.parseLong(other[i]) : 0;
            if (a != b) {
                return a > b;
            }
        }
        return true;
    }

    // ---- kinds ----

    private int getDeviceType() {
        DeviceInfo info = getInfo();
        return info == null ? 0 : info.getDevicetype();
    }

    private String getThirdChannel() {
        DeviceInfo info = getInfo();
        ThirdDeviceInfo third = info == null ? null : info.getThirdDeviceInfo();
        return third == null ? null : third.getThirdChannel();
    }

    private boolean hasCapability(int capability) {
        DeviceInfo info = getInfo();
        List<Integer> capabilities = info == null ? null : info.getCapabilities();
        return capabilities != null && capabilities.contains(capability);
    }

    public boolean isDemo() {
        return false;
    }

    public boolean isGroup() {
        return false;
    }

    public boolean isTemporaryDev() {
        DeviceInfo info = getInfo();
        return info != null && info.isTemp();
    }

    public boolean isFromShare() {
        DeviceInfo info = getInfo();
        return info != null && !TextUtils.isEmpty(info.getShare_id());
    }

    /**
     * A device that also owns its cloud login password (monopoly mode).
     */
    public boolean isMonopolyDevice() {
        DeviceInfo info = getInfo();
        return info != null && "1".equals(info.getMonopoly());
    }

    public boolean isIPDDNSDev() {
        DeviceInfo info = getInfo();
        return info != null && !TextUtils.isEmpty(info.getPort());
    }

    public boolean isTutkDev() {
        DeviceInfo info = getInfo();
        return info != null && !TextUtils.isEmpty(info.getTutkid());
    }

    public boolean isThirdDevice() {
        return getThirdChannel() != null;
    }

    public boolean isLvDevice() {
        return THIRD_CHANNEL_LINK_VISUAL.equals(getThirdChannel());
    }

    public boolean isOneNetDevice() {
        return THIRD_CHANNEL_ONENET.equals(getThirdChannel());
    }

    public boolean isTuyaDevice() {
        DeviceInfo info = getInfo();
        return info != null && info.isTuyaDevice();
    }

    private boolean hasSerialPrefix(String... prefixes) {
        DeviceInfo info = getInfo();
        String serial = info == null ? null : info.getSerial_id();
        if (TextUtils.isEmpty(serial)) {
            return false;
        }
        for (String prefix : prefixes) {
            if (serial.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    public boolean isNVRStrictly() {
        return hasSerialPrefix("JAN") || (getDeviceType() == TYPE_RECORDER && !hasSerialPrefix("JAD"));
    }

    public boolean isDVRStrictly() {
        return hasSerialPrefix("JAD");
    }

    /**
     * Recorders: NVRs and DVRs.
     */
    public boolean isNVR() {
        return isNVRStrictly() || isDVRStrictly();
    }

    public boolean isTouchNVR() {
        return getDeviceType() == TYPE_TOUCH_NVR || hasSerialPrefix("JAT");
    }

    public boolean isGateway() {
        return getDeviceType() == TYPE_GATEWAY || hasSerialPrefix("JAG", "JAR");
    }

    public boolean isBatteryDev() {
        // the add screens know battery cameras by their serial
        return hasSerialPrefix("JAB");
    }

    /**
     * The camera's settings as it last answered them (none until it answered once).
     */
    private DeviceSettings reported() {
        return mDevice.getOptions();
    }

    /**
     * A doorbell: the camera keeps a doorbell's button light.
     */
    public boolean isDoorBellDev() {
        DeviceSettings settings = reported();
        return settings != null && settings.isButtonLightOn(false) != null;
    }

    /**
     * A camera one calls the phone from: it keeps a call volume and is no doorbell (whose calls
     * are doorbell calls).
     */
    public boolean isOneKeyCallDev() {
        DeviceSettings settings = reported();
        return settings != null && settings.getCallVolume(false) != null && !isDoorBellDev();
    }

    /**
     * Two lenses in one camera, with or without lens linkage.
     */
    public boolean isDualCameraDevice() {
        return isLensSupportLinkageDevice() || isLensNotSupportLinkageDevice();
    }

    /**
     * The two-camera doorbell: the cloud records its kind (68, the kind the add screens send to its
     * tamper alarm page), or the camera keeps the switch of its second camera ({@code binocular}).
     */
    public boolean isBinocularDevice() {
        if (getDeviceType() == TYPE_BINOCULAR_DOORBELL) {
            return true;
        }
        DeviceSettings settings = reported();
        return settings != null && settings.getBinocularState(false) != null;
    }

    /**
     * A two-lens camera whose zoom lens follows the wide one: the camera keeps the linkage switch.
     */
    public boolean isLensSupportLinkageDevice() {
        DeviceSettings settings = reported();
        return settings != null && settings.isLensLinkageEnabled(false) != null;
    }

    /**
     * A two-lens camera without linkage: a single-channel device whose camera reports two
     * channels (its lenses) and no linkage switch.
     */
    public boolean isLensNotSupportLinkageDevice() {
        DeviceSettings settings = reported();
        return settings != null && getChannelCount() == 1 && settings.getChannelNum() == 2
                && !isLensSupportLinkageDevice();
    }

    /**
     * A camera on a C chip: the cloud names its system "cchip", as such cameras name themselves
     * over Bluetooth.
     */
    public boolean isCChipDevice() {
        DeviceInfo info = getInfo();
        return info != null && "cchip".equalsIgnoreCase(info.getSystem());
    }

    /**
     * A camera of several channels that is no recorder or gateway (the screens treat it as they
     * treat those, and a single camera apart).
     */
    public boolean isStandaloneDev() {
        return getChannelCount() > 1 && !isNVR() && !isTouchNVR() && !isGateway();
    }

    /**
     * A standalone device, or a single-channel camera not yet identified by type.
     */
    public boolean isStandaloneDevMaybe() {
        return isStandaloneDev() || (getDeviceType() == 0 && getChannelCount() == 1);
    }

    /**
     * A single camera.
     */
    public boolean isSingleDev() {
        return getChannelCount() == 1 && !isNVR() && !isTouchNVR() && !isGateway();
    }

    /**
     * A recorder or gateway that reports only one channel.
     */
    public boolean isMultiOnSingle() {
        return getChannelCount() == 1 && (isNVR() || isTouchNVR() || isGateway());
    }

    public boolean isPanoramaDev() {
        return isPanoramaDev(0);
    }

    /**
     * Every channel of a device has the device's own kind.
     */
    public boolean isPanoramaDev(int channelNum) {
        int type = getDeviceType();
        return WifiUtils.isPanoramaType(type) || WifiUtils.isPanoramaVariantType(type);
    }

    /**
     * Pre-connect flag set by the list for the first devices; null never, it is always known.
     */
    @Override
    public Boolean isPreConnect() {
        return preConnect;
    }

    public void setPreConnect(boolean preConnect) {
        this.preConnect = preConnect;
    }

    public boolean isOnline() {
        DeviceInfo info = getInfo();
        return info != null && (info.getStatus() == 1 || info.getSleep_status() == 1);
    }

    /**
     * A sleeping battery device whose 4G/low-power state makes it look offline.
     */
    public boolean isLookAsOffline() {
        DeviceInfo info = getInfo();
        return info != null && info.getStatus() != 1;
    }

    /**
     * Normal (not sleeping) power mode.
     */
    public boolean isNormalMode() {
        DeviceInfo info = getInfo();
        return info == null || info.getSleep_status() != 1;
    }

    /**
     * An offline device that was connected before, so its last preview image can be shown.
     */
    public boolean isDevOfflinePreview() {
        return !isOnline() && hasConnectedBefore();
    }

    // ---- list state ----

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public boolean isNewCloud() {
        return newCloud;
    }

    public void setNewCloud(boolean newCloud) {
        this.newCloud = newCloud;
    }

    public int getSettingTopPriority() {
        return settingTopPriority;
    }

    public void setSettingTopPriority(int settingTopPriority) {
        this.settingTopPriority = settingTopPriority;
    }

    public int getConnectDescription() {
        return statusHelper.descriptionId;
    }

    /**
     * Sets the description shown for the connection; going to another description records when
     * the device was last seen in that state and tells the observers.
     */
    public void setConnectDescription(int descriptionId) {
        if (statusHelper.descriptionId != descriptionId) {
            statusHelper.descriptionId = descriptionId;
            getDisplay().getConfigStore().setDuration(descriptionId);
            notifier.notifyChanged(this);
        }
    }

    /**
     * The description saved by the last run, 0 when none.
     */
    public int getLastConnectDescriptionId() {
        return getDisplay().getConfigStore().getStatus();
    }

    public DevStatusHelper getDevStatusHelper() {
        return statusHelper;
    }

    /**
     * Records now as the time the device was seen offline.
     */
    public void refreshOfflineTime() {
        statusHelper.offlineTime = System.currentTimeMillis();
        getDisplay().getConfigStore().setText(String.valueOf(statusHelper.offlineTime));
    }

    /**
     * Placeholder thumbnail for this kind of device.
     */
    public int getDefaultThumbId() {
        return android.R.drawable.ic_menu_camera;
    }

    public boolean isBatteryBusy() {
        return batteryBusy;
    }

    public void setBatteryBusyStatus(boolean busy) {
        this.batteryBusy = busy;
    }

    public boolean isCChipDeviceConnectFull() {
        return cChipConnectFull;
    }

    public void setCChipDeviceConnectFull(boolean full) {
        this.cChipConnectFull = full;
    }

    public boolean isSupportServiceSdk() {
        return supportServiceSdk;
    }

    public void setSupportServiceSdk(boolean support) {
        this.supportServiceSdk = support;
    }

    public boolean isNewIotOnTrial() {
        return newIotOnTrial;
    }

    public void setIsNewIotOnTrial(boolean onTrial) {
        this.newIotOnTrial = onTrial;
    }

    public void setNVRFixFailed(boolean failed) {
        this.nvrFixFailed = failed;
    }

    /**
     * Changes the password kept for this device, in the server record and the host's settings.
     */
    public void updateDevPassword(String password) {
        DeviceInfo info = getInfo();
        if (info != null) {
            info.setDevice_password(password);
        }
        if (mDevice.getSettings() != null) {
            mDevice.getSettings().password = password;
        }
    }

    /**
     * Deletes the cached snapshots (thumbnails) of a channel, the files named with its media key.
     */
    public void clearCapture(int channelNum) {
        String key = getMediaKey(channelNum);
        File[] files = key == null ? null : new File(FileUtil.getCacheThumbDir()).listFiles();
        if (files != null) {
            for (File file : files) {
                if (containsKey(file.getName(), key)) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Whether the name holds the key not followed by a further digit (channel 1 is not 10).
     */
    private static boolean containsKey(String name, String key) {
        int i = name.indexOf(key);
        while (i >= 0) {
            int end = i + key.length();
            if (end >= name.length() || !Character.isDigit(name.charAt(end))) {
                return true;
            }
            i = name.indexOf(key, i + 1);
        }
        return false;
    }

    // ---- helpers owned by the device ----

    /**
     * Cloud storage state: LinkVisual devices keep theirs with LinkVisual, others with the vendor
     * cloud.
     */
    public synchronized CloudService getCloud() {
        if (cloud == null) {
            cloud = isLvDevice() ? new DeviceCloudService(this) : new CloudServiceController(this);
        }
        return cloud;
    }

    /**
     * 4G SIM package state.
     */
    public synchronized PackageInfoSource getLTE() {
        if (lte == null) {
            lte = new SimPackageManager(this);
        }
        return lte;
    }

    /**
     * Time zone and the per-device display cache.
     */
    public synchronized ValueProvider getDisplay() {
        if (display == null) {
            display = new TimeZoneProvider(this);
        }
        return display;
    }

    public synchronized DeviceAlarm getAlarm() {
        if (alarm == null) {
            alarm = new DeviceAlarm(this);
        }
        return alarm;
    }

    /**
     * The Wi-Fi the device was set up with.
     */
    public synchronized Refreshable getAp() {
        if (ap == null) {
            ap = new ApInfoHolder(this);
        }
        return ap;
    }

    public synchronized ModeManager getLightHelper() {
        if (lightHelper == null) {
            lightHelper = new ModeManager(this);
        }
        return lightHelper;
    }

    /**
     * What a guest may do with this shared device; an own device allows everything.
     */
    public SharePermission getShare() {
        DeviceInfo info = getInfo();
        return new SharePermission(info == null || !isFromShare() ? -1 : info.getShare_status());
    }

    /**
     * The server API that answers this device's online state.
     */
    public void bindServerAPI(CommandCallback serverApi) {
        this.serverApi = serverApi;
    }

    /**
     * Asks the bound server API for the online state; the listener gets uid, status and 0.
     */
    public void checkOnlineStatus(CommandListener listener) {
        if (serverApi != null) {
            serverApi.onResult("status", getUID(), listener);
        } else if (listener != null) {
            listener.onCommandResult(getUID(), -1, 0);
        }
    }

    /**
     * Called once the device reported its configuration: remembers it is reachable, takes the
     * model the device reported, and returns the id its model is stored under, null while it has
     * no id.
     */
    public String saveDeviceInfo(boolean isWIFIDeviceSetting) {
        connectedFlag = 1;
        String reported = mDevice.getOptions().getModel(-1);
        if (!TextUtils.isEmpty(reported)) {
            model = reported;
        }
        return getUID();
    }

    // ---- alarm push mapping ----

    /**
     * Binds this device's alarm push to the phone.
     */
    public void mapping(@Nullable ActionListener listener) {
        mapped = true;
        PushManager.bindTag(getUID(), listener);
    }

    public void unMapping(@Nullable ActionListener listener) {
        mapped = false;
        PushManager.unbindTag(getUID(), listener);
    }

    /**
     * Whether the alarm push is bound; asks the push service, else the last mapping made here.
     */
    public boolean isMapped() {
        Boolean tag = PushManager.hasTag(getUID());
        return tag != null ? tag : mapped;
    }

    public void checkMappingStatus(@NonNull ActionListener listener) {
        listener.onResult(isMapped());
    }

    // ---- observers ----

    public void addObserver(Observer observer) {
        notifier.addObserver(observer);
    }

    public void removeObserver(Observer observer) {
        notifier.deleteObserver(observer);
    }

    /**
     * Drops the observers and the host's connection; the wrapper is not used after this.
     */
    public void release() {
        notifier.deleteObservers();
        mDevice.destroy();
    }
}
