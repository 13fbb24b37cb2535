/*
 * Backs a device preview screen for either a single device or a group, resolved once in
 * restoreHome from the "uid_key", "from" and "event_type" extras, which must run before most other
 * methods because they read deviceWrapper and device. setAdSlot or selectTab then picks a channel
 * index and refreshes the channel list, menus, cloud buttons and title on the view. Per-device and
 * per-channel on/off flags live in a lazily created "setting" preference store. Both cloud entry
 * points load the cloud status, make sure the channel is connected through a temporary state
 * listener, then route to the rebind or cloud store screen.
 */
package com.bravora.modulemain.mvpdisplay.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.dalvafen.bussiness.core.channel.ChannelBase;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.listener.DeviceStateListener;
import com.dalvafen.device.pojo.DeviceDetailInfo;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.modulelist.analytics.DeviceGroupManager;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.list.ADInfo;
import com.dalvafen.modulelist.pojo.wrapper.BaseDevWrapper;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.mvpbase.BasePresenter;
import com.bravora.commonutils.network.AppPrefs;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.commonutils.odm.ReferConstant;
import com.bravora.commonutils.utils.ErrorMessages;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.modulemain.contract.HomePresenter;
import com.bravora.modulemain.contract.HomeView;
import com.bravora.modulemain.utils.DateTimeStyles;
import com.bravora.modulemain.utils.DeviceSupportUtils;
import com.bravora.modulesrc.StringResourceIds;

import java.io.IOException;

public class DevicePreviewPresenter2 extends BasePresenter<HomeView> implements HomePresenter {

    /**
     * Wrapper restored from the bundle; when it is a group, getDeviceWrapper returns member
     * wrappers instead of this one.
     */
    protected DeviceWrapper deviceWrapper;
    /**
     * Created on first use by initSettings, so every access goes through that method first.
     */
    private AppPrefs settingCache;
    /**
     * Host of the restored wrapper; channelIndex selects channels on this host, whose positions
     * can differ from those on a member's own host.
     */
    private ChannelHost device;

    /**
     * Copied from the "from" extra and read only by getPreviewMode to choose the preview mode.
     */
    private int fromSource;

    /**
     * Defaults to 0 when the extra is absent; getPreviewMode resets it to 0 once it returns 1 for
     * sources 4 and 5.
     */
    private int eventType;

    /**
     * Stays -1 until setAdSlot assigns it; for a non-group wrapper getDeviceWrapper ignores the
     * index, so only group lookups depend on it being set.
     */
    protected int channelIndex = -1;

    @Override
    public void setAdSlot(int sampleIndex, boolean isAuthored) {
        // Stored before updateDeviceView runs because the menu, state and cloud updates read the
        // field rather than the parameter.
        channelIndex = sampleIndex;
        updateDeviceView(sampleIndex, isAuthored);
    }

    @Override
    public boolean hasPendingRequest() {
        return false;
    }

    @Override
    public boolean isAdVisible() {
        return getDeviceWrapper(channelIndex).isMonopolyDevice();
    }

    @Override
    public boolean hasAds() {
        return getDeviceWrapper(channelIndex).getLTE().isSupport();
    }

    @Override
    public boolean isDeviceOnline() {
        // Reads the per-UID flag that setLoading writes, under the same key.
        initSettings();
        DeviceWrapper device = getDeviceWrapper(channelIndex);
        return settingCache.isDeviceEnabled(device.getUID());
    }

    @Override
    public boolean isPaused() {
        DeviceWrapper device = getDeviceWrapper(channelIndex);
        return device.isFromShare();
    }

    @Override
    public boolean isBound() {
        // Checks the restored wrapper, not the selected group member, and is true only for a
        // negative cloud state while cloud is supported.
        return deviceWrapper.getCloud().isSupport() && deviceWrapper.getCloud().getCloudState() < 0;
    }

    @Override
    public boolean isFirstLaunch() {
        return false;
    }

    @Override
    public boolean isAdLoaded() {
        return false;
    }

    @Override
    public void setLoading(boolean loading) {
        initSettings();
        DeviceWrapper device = getDeviceWrapper(channelIndex);
        // Keyed by UID alone, so every channel of the same device shares this flag.
        settingCache.setDeviceEnabled(device.getUID(), loading);
    }

    @Override
    public void setAdVisible(boolean visible) {
        initSettings();
        DeviceWrapper device = getDeviceWrapper(channelIndex);
        ChannelBase channel = this.device.getChannel(channelIndex);
        int channelIndex = device.getDevice().indexOfChannel(channel);
        settingCache.setChannelEnabled(device.getUID() + "#" + channelIndex, visible);
    }

    @Override
    public void setAdEnabled(boolean toEnable) {
        // Devices that are not Lv leave the cloud feature unchanged.
        if (deviceWrapper.isLvDevice()) {
            if (toEnable) {
                getView().showCloudFeature();
            } else {
                getView().hideCloudFeature();
            }
        }
    }

    @Override
    public boolean isNetworkAvailable() {
        initSettings();
        DeviceWrapper deviceWrapper = getDeviceWrapper(channelIndex);
        ChannelBase channel = device.getChannel(this.channelIndex);
        int channelIndex = deviceWrapper.getDevice().indexOfChannel(channel);
        // Uses the same "uid#position" key built by setAdVisible.
        return settingCache.isChannelEnabled(deviceWrapper.getUID() + "#" + channelIndex);
    }

    @Override
    public void refresh() {

    }

    @Override
    public void reloadAds() {
        // Style slot 1 receives the time style and slot 2 the date style.
        getView().setDateStyle(1, DateTimeStyles.getTimeStyle());
        getView().setDateStyle(2, DateTimeStyles.getDateStyle());

        if (deviceWrapper.isOneNetDevice()) {
            getView().hideCloudFeature();
        }

        // Ratio mode 1 sets the scroll progress to its full value of 1.0.
        if (deviceWrapper.getDisplay().getDisplayParam().getRatioMode() == 1) {
            getView().updateScrollProgress(1.0f);
        }
    }

    @Override
    public void startAdRotation() {
        getView().showLoading();
        // A result of 1 carries a boolean telling whether cloud is open, and a true value
        // continues to the rebind route. A result of -2 carries an Integer error code turned into
        // text by ErrorMessages. Any other result shows a generic status toast.
        getDeviceWrapper(this.channelIndex).getCloud().loadCloudStatus(new ResultCallback<Integer, Object>() {
            @Override
            public void onResultBack(Integer what, Object param, IOException e) {
                // The callback can arrive after the view or context is gone; returning here keeps
                // the later getView calls from running on a detached presenter.
                if (getView() == null || getContext() == null) {
                    return;
                }
                getView().hideLoading();
                if (what == 1) {
                    boolean hasOpen = (boolean) param;
                    if (hasOpen) {
                        openCloudPlayback(false);
                    } else {
                        getView().showToast(StringResourceIds.home_cloud_sts_disable);
                    }
                } else if (what == -2) {
                    getView().showMessage(ErrorMessages.getMessage(getContext(), (Integer) param));
                } else {
                    getView().showToast(StringResourceIds.home_message_network_cloud_status_err);
                }
            }
        });
    }

    @Override
    public void stopAdRotation() {

    }

    @Override
    public int getAdCount() {
        return 0;
    }

    @Override
    public void openAd() {
        DeviceWrapper deviceWrapper = getDeviceWrapper(channelIndex);
        // Only group members that look offline are refused; a single device goes straight to the
        // status check.
        if (this.deviceWrapper.isGroup() && deviceWrapper.isLookAsOffline()) {
            getView().showToast(StringResourceIds.home_cloud_unable_operate);
            return;
        }

        getView().showLoading();
        // Handles results exactly like startAdRotation, except that an open cloud leads to the
        // cloud store instead of rebinding.
        deviceWrapper.getCloud().loadCloudStatus(new ResultCallback<Integer, Object>() {
            @Override
            public void onResultBack(Integer what, Object param, IOException e) {
                if (getView() == null || getContext() == null) {
                    return;
                }
                getView().hideLoading();
                if (what == 1) {
                    boolean hasOpen = (boolean) param;
                    if (hasOpen) {
                        openCloudPlayback(true);
                    } else {
                        getView().showToast(StringResourceIds.home_cloud_sts_disable);
                    }
                } else if (what == -2) {
                    getView().showMessage(ErrorMessages.getMessage(getContext(), (Integer) param));
                } else {
                    getView().showToast(StringResourceIds.home_message_network_cloud_status_err);
                }
            }
        });
    }

    @Override
    public boolean checkPermission(boolean s) {
        return false;
    }

    @Override
    public Bundle buildAdArgs(ADInfo.DataBean webInfo, int slot) {
        return null;
    }

    @Override
    public Bundle buildFilterArgs(boolean isMonopolyDevice, long time) {
        DeviceWrapper device = getDeviceWrapper(channelIndex);
        // Only non-monopoly Lv devices are refused, returning null, with a toast shown when a view
        // is attached.
        if (!isMonopolyDevice && device.isLvDevice()) {
            if (getView() != null) {
                getView().showToast(StringResourceIds.home_share_not_support);
            }
            return null;
        }
        ChannelBase base = this.device.getChannel(channelIndex);
        int channel = device.getDevice().indexOfChannel(base);
        Bundle args = new Bundle();
        // Download type is 0 for monopoly and 1 otherwise; the channel stored is the
        // member-relative position, not the host index.
        args.putInt("key_download_type", isMonopolyDevice ? 0 : 1);
        args.putString("uid_key", device.getUID());
        args.putInt("channel", channel);
        args.putLong("key_select_info_time", time);
        return args;
    }

    @Override
    public String getHomeTitle() {
        // Returns an empty title before restoreHome has set the wrapper.
        return deviceWrapper == null ? "" : deviceWrapper.getInfo().getNickname();
    }

    @Override
    public Bundle buildDefaultArgs() {
        return null;
    }

    @Override
    public void clearAds() {
    }

    @Override
    public void hideAds() {
    }

    @Override
    public void resumeAds() {
    }

    @Override
    public Bundle buildHomeArgs() {
        DeviceWrapper deviceWrapper = getDeviceWrapper(channelIndex);
        ChannelBase channel = device.getChannel(channelIndex);
        // Translated the same way as in setAdVisible, so the receiver gets the channel position on
        // the member device.
        int channelIndex = deviceWrapper.getDevice().indexOfChannel(channel);
        Bundle bundle = new Bundle();
        bundle.putString("uid_key", deviceWrapper.getUID());
        bundle.putInt("channel", channelIndex);
        return bundle;
    }

    @Override
    public void restoreHome(@NonNull Bundle hasWeb) {
        String uid = hasWeb.getString("uid_key");
        fromSource = hasWeb.getInt("from");
        eventType = hasWeb.getInt("event_type", 0);
        // Looks up the plain device list first and only falls back to the group manager when that
        // returns null.
        deviceWrapper = DeviceListManager.getInstance().findDevice(uid);
        if (deviceWrapper == null) {
            deviceWrapper = DeviceGroupManager.getInstance().getWrapper(uid);
        }
        // The uid must resolve in one of the two managers, because the host is read from the
        // result without a check.
        device = deviceWrapper.getDevice();
    }

    /**
     * The type parameter is the index passed to getDeviceWrapper, while channelIndex picks the
     * host channel. Cloud playback is shown only for a non-shared device that is either outside a
     * group or has cloud enabled on its channel. This method never hides playback;
     * updateDeviceView does that.
     */
    protected void updateDeviceState(ChannelHost device, int type, int channelIndex) {
        DeviceWrapper deviceWrapper = getDeviceWrapper(type);
        ChannelBase channel = device.getChannel(channelIndex);
        if (deviceWrapper.getCloud().isSupport()) {
            getView().showCloudEntry();
            if (!deviceWrapper.isFromShare()) {
                int channelIdx = deviceWrapper.getDevice().indexOfChannel(channel);
                if (!this.deviceWrapper.isGroup() || deviceWrapper.getCloud().isCloudEnabled(channelIdx)) {
                    getView().showCloudPlayback();
                }
            }
        } else {
            getView().hideCloudEntry();
        }
    }

    @Override
    public void selectTab(int position) {
        // Passes false so the title is always refreshed when a tab changes.
        this.setAdSlot(position, false);
    }

    private void initSettings() {
        if (settingCache == null) {
            // Requires an attached context; the application context keeps the preference store
            // from holding the screen.
            settingCache = new AppPrefs(getContext().getApplicationContext(), "setting");
        }
    }

    /**
     * A true toStore leads to the cloud store and false to rebinding. A connected channel routes
     * at once. Otherwise a loading indicator and a listener are installed and a connect is
     * started, and the route is chosen once the listener reports the result.
     */
    private void openCloudPlayback(boolean toStore) {
        BaseDevWrapper deviceWrapper = getDeviceWrapper(channelIndex);
        ChannelBase base = this.device.getChannel(channelIndex);
        ChannelHost host = deviceWrapper.getDevice();
        int channel = host.indexOfChannel(base);
        if (host.isChannelConnected(channel)) {
            if (toStore) {
                openCloudStore();
            } else {
                openCloudRebind();
            }
        } else {
            getView().showLoading();
            host.registerEventListener(new DeviceStateListener() {
                @Override
                public int getPriority() {
                    return 1;
                }

                @Override
                public void onStateChanged(ChannelHost device, int msg, int param) {
                    super.onStateChanged(device, msg, param);
                    // With no view left there is nothing to update, so the listener removes itself
                    // to stop receiving events.
                    if (getView() == null) {
                        host.unregisterEventListener(this);
                        return;
                    }
                    switch (msg) {
                        // These codes end the wait with a toast chosen by toStore, then remove the
                        // listener.
                        case 2:
                        case 9:
                        case 11:
                        case 12:
                            getView().hideLoading();
                            if (toStore) {
                                getView().showToast(StringResourceIds.home_cloud_unable_operate);
                            } else {
                                getView().showToast(StringResourceIds.cloud_storage_subscribe_fail);
                            }
                            host.unregisterEventListener(this);
                            break;
                        // The listener is removed before navigating so a later state change cannot
                        // route a second time.
                        case 6:
                            getView().hideLoading();
                            host.unregisterEventListener(this);
                            if (toStore) {
                                openCloudStore();
                            } else {
                                openCloudRebind();
                            }
                            break;
                        // Codes not listed here change nothing, and the listener keeps waiting.
                        case 10:
                            getView().hideLoading();
                            getView().showToast(StringResourceIds.play_title_login_dev_failed);
                            host.unregisterEventListener(this);
                            break;
                    }
                }
            });
            // Skips connecting when a connection attempt is already running, so only one attempt
            // is made.
            if (!host.isChannelConnecting(channel)) {
                host.connect(channel);
            }
        }
    }

    private void updateDeviceView(int targetIndex, boolean isAuthored) {
        // A group or a device with more than one channel gets the channel list; nothing here hides
        // it otherwise.
        if (deviceWrapper.isGroup() || deviceWrapper.getChannelCount() > 1) {
            getView().showChannelList();
        }
        updateDeviceMenu();
        updateDeviceState(device, targetIndex, channelIndex);

        DeviceWrapper deviceWrapper = getDeviceWrapper(targetIndex);
        ChannelBase channel = device.getChannel(channelIndex);

        // Repeats the playback rule from updateDeviceState but hides the button in every other
        // case, so the final visibility follows this block.
        if (deviceWrapper.getCloud().isSupport()) {
            if (!deviceWrapper.isFromShare()) {
                int channelIndex = deviceWrapper.getDevice().indexOfChannel(channel);
                if (!this.deviceWrapper.isGroup() || deviceWrapper.getCloud().isCloudEnabled(channelIndex)) {
                    getView().showCloudPlayback();
                } else {
                    getView().hideCloudPlayback();
                }
            } else {
                getView().hideCloudPlayback();
            }
        } else {
            getView().hideCloudPlayback();
        }

        // Callers passing true keep the current title; selectTab always passes false.
        if (!isAuthored) {
            updateTitle();
        }
    }

    /**
     * 根据通道信息更新菜单栏显示
     */
    private void updateDeviceMenu() {
        // A channel counts as replaying when its display state is above 0.
        boolean isReplaying = deviceWrapper.getDisplay().getDisplayParam().getChannelState(channelIndex) > 0;
        if (deviceWrapper.isMultiOnSingle()) {
            if (isReplaying) {
                getView().showFunctionMenu();
                getView().showMoreMenu();

                // Multi-on-single devices check the model of the selected channel; the branch
                // below uses the device model for single-channel devices.
                String model = deviceWrapper.getDevice().getOptions().getChannelModel(channelIndex);
                if (!TextUtils.isEmpty(model) && "F5".equals(model)) {
                    getView().showF5Menu();
                }
            } else {
                getView().hideFunctionMenu();
            }
        } else if (!deviceWrapper.isGroup() && deviceWrapper.getChannelCount() == 1 && isReplaying) {
            getView().showFunctionMenu();
            getView().showMoreMenu();

            String model = deviceWrapper.getModel();
            if (!TextUtils.isEmpty(model)) {
                if ("F5".equals(model)) {
                    getView().showF5Menu();
                }
            } else {
                // The detail JSON is parsed only when the device model is empty, and a null result
                // or missing device info just leaves the F5 menu hidden.
                String detail = deviceWrapper.getInfo().getDetail();
                if (!TextUtils.isEmpty(detail)) {
                    DeviceDetailInfo info = GsonUtils.getGson().fromJson(detail, DeviceDetailInfo.class);
                    if (info != null && info.getDeviceInfo() != null && "F5".equals(info.getDeviceInfo().getMode())) {
                        getView().showF5Menu();
                    }
                }
            }
        }
    }


    /**
     * 刷新标题
     */
    private void updateTitle() {
        DeviceWrapper deviceWrapper = getDeviceWrapper(channelIndex);
        // The default title depends on the X35 style flag.
        String title = getContext().getResources().getString(
                ListConstants.X35_STYLE_ENABLED ? StringResourceIds.my_channel_list_source_short : StringResourceIds.bottom_my_device);
        // The && operators bind tighter than ||, so this reads as NVR, or more than one channel on
        // a device that is neither a gateway nor a touch NVR, for non-demo devices outside a
        // group.
        if (!deviceWrapper.isDemo() && !deviceWrapper.isGroup()&&(deviceWrapper.isNVR()||
                deviceWrapper.getChannelCount()>1&&!deviceWrapper.isGateway()&&!deviceWrapper.isTouchNVR())) {
            title = getContext().getResources().getString(StringResourceIds.my_channel_list_source);
        }
        // True only when cloud is supported and the cloud state equals 0 exactly.
        boolean isCloudExpired = deviceWrapper.getCloud().isSupport() && getDeviceWrapper(channelIndex).getCloud().getCloudState() == 0;
        getView().showUpgradeTip(isCloudExpired, getPreviewMode(deviceWrapper), channelIndex, title);
    }

    /**
     * 获取预览模式
     *
     * @param deviceWrapper 设备包装类
     */
    private int getPreviewMode(DeviceWrapper deviceWrapper) {
        // Sharing is checked on the restored wrapper, so a shared group or device returns 2
        // whatever the source.
        if (this.deviceWrapper.isFromShare()) {
            return 2;
        }
        // Sources other than 7, 4, 5 and 21 give mode 0.
        switch (fromSource) {
            case 7:
                return 2;
            case 4:
            case 5:
                if (JAODMManager.mJAODMManager.getJaPreviewPlayback().isForcePlayLocal()) {
                    return 2;
                }
                if (!deviceWrapper.getCloud().isSupport()) {
                    return 2;
                }
                int status = deviceWrapper.getDisplay().getDisplayParam().getCloudState();
                // With source 4, cloud supported, state 0, a connect_cloud description, eventType
                // 0 and a negative cloud state, the result is 2. With eventType 1 it falls
                // through, resets eventType and returns 1, so the next call with the same inputs
                // returns 2.
                if (status == 0) {
                    if (deviceWrapper.getConnectDescription() == StringResourceIds.connect_cloud && eventType != 1 && !hasCloudService(deviceWrapper)) {
                        return 2;
                    }
                } else if (status == 2
                        && deviceWrapper.getConnectDescription() == StringResourceIds.connect_cloud && eventType != 1) {
                    return 2;
                }
                eventType = 0;
                return 1;
            case 21:
                return 1;
        }
        return 0;
    }

    /**
     * 判断是否有开启云存
     *
     * @param deviceWrapper 设备包装类
     */
    private boolean hasCloudService(DeviceWrapper deviceWrapper) {
        // Null-safe; any state of 0 or above counts, the opposite of the negative test in isBound.
        return deviceWrapper != null && deviceWrapper.getCloud().getCloudState() >= 0;
    }

    //  进入设备重新绑定
    private void openCloudRebind() {
        DeviceWrapper deviceWrapper = getDeviceWrapper(channelIndex);
        // The route passes only the UID, with no channel.
        IRouter builder = Router.build("com.bradelor.moduleperson.activity.cloud.CloudRebindActivityV2");
        builder.with("uid_key", deviceWrapper.getUID());
        builder.go(getContext());
    }

    //  打开云存
    private void openCloudStore() {
        DeviceWrapper deviceWrapper = getDeviceWrapper(channelIndex);
        ChannelBase channel = device.getChannel(channelIndex);
        int channelIndex = deviceWrapper.getDevice().indexOfChannel(channel);
        Bundle bundle = new Bundle();
        bundle.putString("uid_key", deviceWrapper.getUID());
        bundle.putInt("channel", channelIndex);
        // The fixed "from" value and refer tag mark this screen as the one opening the store.
        bundle.putInt("from", 10);
        bundle.putString(ReferConstant.REFER_FROM, ReferConstant.CloudStoreV03.REFER_COULD_PLAYBACK.referTag);
        IRouter builder = Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03");
        builder.with(bundle);
        builder.go(getContext());
    }

    @Override
    protected void onViewAttached() {
    }
    protected final DeviceWrapper getDeviceWrapper(int index) {
        // For a group, the member wrapper is the user data on the total of the host channel at
        // that index; otherwise the restored wrapper is returned and the index is ignored.
        if (deviceWrapper.isGroup()) {
            return (DeviceWrapper) device.getChannel(index).getChannelTotal().getUserData();
        }
        return deviceWrapper;
    }
}
