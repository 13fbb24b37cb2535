/*
 * Builds the settings list for one channel of a device and handles the cloud, night-vision, PTZ
 * preset and zoom/focus rows on it. initData posts a refreshing state, queues up to three cloud
 * queries that share one callback, and commits the first. onSetResult commits each following query
 * in turn, and when the queue empties, refreshSettings ends the spinner and rebuilds the list. The
 * PTZ preset dialog model is built once from the preset row's current text. A selection there
 * moves the camera, and the callback reverts the checkmarks if the move fails. loginCloud waits
 * for the channel to connect through a registered state listener before it opens a cloud screen.
 * onCleared unregisters that listener.
 */
package com.bravora.modulemain.x350.model;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.dalvafen.bussiness.core.channel.ChannelBase;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.config.RecordQueryBuilder;
import com.dalvafen.bussiness.device.config.RecordQueryCallback;
import com.dalvafen.bussiness.device.listener.DeviceStateListener;
import com.dalvafen.bussiness.ptz.PtzController;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.cloud.CloudServiceInfo;
import com.dalvafen.modulelist.cloud.ModeManager.ModeItem;
import com.bravora.commonutils.mvvmbase.SingleLiveEvent;
import com.bravora.commonutils.mvvmbase.Resource;
import com.bravora.commonutils.mvvmbase.LiveDataBus;
import com.bravora.commonutils.utils.NetworkUtils;
import com.bravora.modulemain.pojo.DevSettingAction;
import com.bravora.modulemain.pojo.X35SettingItem;
import com.bravora.modulesrc.StringResourceIds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class X35DevSettingNvrViewModel extends X35BaseSettingCommonListVM {

    /**
     * Queue of pending cloud queries consumed from the front by nextCloudStep and onSetResult;
     * null until loadCloudServices creates it.
     */
    private List<RecordQueryBuilder> cloudServices;
    /**
     * One callback shared by every queued query; it must exist before loadCloudServices builds the
     * queries, and onCleared drops it.
     */
    private RecordQueryCallback onSetCallback;
    /**
     * Mode type cached during the list build; a value of 4 makes buildSettingItems post view event
     * 4.
     */
    private int nightVisionMode;

    private final MutableLiveData<SettingItemVM> ptzSeedLive = new MutableLiveData<>();
    private SingleLiveEvent<Void> clickEvent = new SingleLiveEvent<>();
    /**
     * PTZ preset dialog model, built once by buildPtzSeedList and reused by onPtzSeedSelected.
     */
    private SettingItemVM ptzSeedItem = null;
    private final MutableLiveData<Resource<Boolean>> refreshLive = new MutableLiveData<>();
    /**
     * Results from the cloud-status request are posted here so they are handled on the main
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Last connect listener registered by loginCloud, kept so onCleared can unregister it.
     */
    private DeviceStateListener loginListener;

    public X35DevSettingNvrViewModel(@NonNull Application application) {
        super(application);
    }

    private void initSetCallback() {
        if (onSetCallback == null) {
            onSetCallback = (host, errCode, requestId, arg2) -> onSetResult(host, errCode, requestId, arg2);
        }
    }

    /**
     * Without a network it returns with the queue unset, so nextCloudStep rebuilds the list
     * directly. Below firmware "0208090c" the list is rebuilt here, and again by nextCloudStep,
     * which finds the queue null.
     */
    private void loadCloudServices() {
        if (!NetworkUtils.isNetworkAvailable(getApplication())) {
            return;
        }
        if (deviceWrapper.isGreaterOrEqualVersion("0208090c")) {
            if (cloudServices == null) {
                cloudServices = new ArrayList<>();
            } else {
                cloudServices.clear();
            }

            RecordQueryBuilder builder;
            // Queue order is cloudServer, then cloudStatus and cloudOrder for this channel;
            // onSetResult relies on this order when it skips entries.
            builder = deviceSettings.newQuery().withKey("cloudServer")
                    .setCallback(onSetCallback);
            cloudServices.add(builder);

            builder = deviceSettings.newQuery()
                    .channel(channel).withKey("cloudStatus")
                    .setCallback(onSetCallback);
            cloudServices.add(builder);

            builder = deviceSettings.newQuery()
                    .withKey("cloudOrder")
                    .setCallback(onSetCallback)
                    .channel(channel);
            cloudServices.add(builder);
        } else {
            refreshSettings();
        }
    }

    /**
     * Synchronized and rebuilt from scratch each time, so repeated refreshes never leave duplicate
     * rows.
     */
    private synchronized void buildSettingItems() {
        if (!getItemList().isEmpty()) {
            getItemList().clear();
        }

        addCategory(getString(StringResourceIds.nvr_channel_category));

        // The header shows a one-based channel number; for example, channel 0 displays as
        // "<channel label> 1".
        X35SettingItem header = addHeader(String.format(Locale.getDefault(), "%1$s %2$d", getString(StringResourceIds.channel_label), (channel + 1)));
        header.withShowNext(false);

        // 云服务
        if (deviceWrapper.getCloud().isSupport() && !deviceWrapper.isFromShare() && !deviceWrapper.isTemporaryDev() && !deviceWrapper.isIPDDNSDev()) {
            String status;
            if (deviceWrapper.getCloud().isServiceActive(channel)) {
                status = getString(StringResourceIds.cloud_service_opened);
            } else {
                status = getString(StringResourceIds.cloud_service_not_opened);
            }
            X35SettingItem cloudServiceItem = addItem(getString(StringResourceIds.cloud_service), "", status);
            cloudServiceItem.withItemTag("nvr_setting_cloud_service");
        }

        //夜视
        if (deviceSettings.isLightSupported(channel)) {
            addCategory(getString(StringResourceIds.night_vision_category));

            nightVisionMode = deviceWrapper.getLightHelper().getModeType(channel);
            if (nightVisionMode != 0) {
                addItem(getString(StringResourceIds.night_vision), null, getNightVisionName()).withItemTag("nvr_setting_night_vision");
            }
        }
        // The decoder is created before the PTZ checks because both the preset row and the
        // zoom/focus row read from it.
        PtzController ptz = device.getChannel(channel).createDecoder();
        if (!!device.getChannelConfig().supportsPtz(channel)) {
            addCategory(getString(StringResourceIds.ptz_category));

            // Position to label: 4 to 6 is work, 7 and 8 are guard, anything else is home; for
            // example, 5 gives work and 9 gives home.
            int ptzIndex = ptz.getCurrentPosition();
            int ptzRes = StringResourceIds.ptz_seed_home;
            if (ptzIndex > 3) {
                if (ptzIndex <= 6) {
                    ptzRes = StringResourceIds.ptz_seed_work;
                } else if (ptzIndex <= 8) {
                    ptzRes = StringResourceIds.ptz_seed_guard;
                }
            }

            addItem(getString(StringResourceIds.ptz_seed), "", getString(ptzRes)).withItemTag("nvr_setting_ptz_seed");
        }

        // The zoom/focus row also needs a non-Lv device and no channel extra; its checkbox mirrors
        // the decoder's reverse flag.
        if (!deviceWrapper.isLvDevice() && !!device.getChannelConfig().supportsPtz(channel)
                && device.getChannelConfig().getChannelExtra(channel) == null) {
            addCategory(getString(StringResourceIds.zoom_focus_category));
            addCheckItem(getString(StringResourceIds.zoom_focus), getString(StringResourceIds.zoom_focus_desc))
                    .withItemTag("nvr_setting_zoom_and_focus")
                    .withHelpIcon(true)
                    .withChecked(ptz.isFocusZoomReverse());
        }

        notifyDataChanged();
        if (nightVisionMode == 4) {
            postViewEvent(() -> 4);
        }
    }

    private void onSetResult(ChannelHost host, int errCode, int requestId, int arg2) {
        // 成功，进行下一个查询
        if (errCode == 0) {
            if (cloudServices.isEmpty()) {// 所有列表均查询完毕
                refreshSettings();
            } else {
                // When full queries are unsupported, the head is discarded and the next entry is
                // committed instead; for example, with [cloudStatus, cloudOrder] left, cloudStatus
                // is skipped and cloudOrder runs.
                RecordQueryBuilder builder = cloudServices.remove(0);
                if (!deviceSettings.isFullQuerySupported()) {
                    builder = cloudServices.remove(0);
                }
                builder.commit();
            }
        }
        else {
            // Error 2 stops the chain with a network toast and leaves the list unbuilt; any other
            // error abandons the remaining queries and rebuilds with current data.
            if (errCode == 2) {
                hideLoading();
                postRefreshing(false);
                showToast(getString(StringResourceIds.network_unavailable));
                cloudServices.clear();
            }
            // 否则，刷新全部
            else {
                cloudServices.clear();
                refreshSettings();
            }
        }
    }

    /**
     * On success the preset row shows the new title. On failure the previous selection is restored
     * and the target is unchecked, undoing the optimistic change in onPtzSeedSelected.
     */
    private void onPtzSeedResult(SettingItemVM.Item targetItem, SettingItemVM.Item oldItem, ChannelHost host, int errCode, int requestId, int arg2) {
        // 成功，刷新显示
        if (errCode == 0) {
            findItemByTag("nvr_setting_ptz_seed").setRightText(targetItem.title.get());
        }
        // 否则，设置错误，取消选择
        else {
            if (oldItem != null) {
                setSeedSelected(oldItem, true);
            }
            setSeedSelected(targetItem, false);
            showToast(getString(StringResourceIds.setting_failed));
        }
        hideLoading();
    }

    /**
     * Selected items show the arrow and check and use the ARGB blue title; unselected items hide
     * both and use the dark gray.
     */
    private void setSeedSelected(SettingItemVM.Item item, boolean isSelected) {
        if (isSelected) {
            item.arrowVisible.set(true);
            item.checked.set(true);
            item.titleColor.set(0xFF4D94FF);
        } else {
            item.arrowVisible.set(false);
            item.checked.set(false);
            item.titleColor.set(0xFF2A363E);
        }
    }

    /**
     * The items are guard "8", work "6" and home "3", in the same order as the indexes from
     * currentSeedIndex. Each hint holds the preset position that onPtzSeedSelected parses. The
     * preset row must already exist.
     */
    private void buildPtzSeedList() {
        if (ptzSeedItem == null) {
            ptzSeedItem = new SettingItemVM(getString(StringResourceIds.ptz_seed_dialog_title));
            ptzSeedItem.enabled.set(true);

            List<SettingItemVM.Item> list = new ArrayList<>();
            list.add(new SettingItemVM.Item(1,
                    getString(StringResourceIds.ptz_seed_guard), "", "8"));
            list.add(new SettingItemVM.Item(1,
                    getString(StringResourceIds.ptz_seed_work), "", "6"));
            list.add(new SettingItemVM.Item(1,
                    getString(StringResourceIds.ptz_seed_home), "", "3"));

            ptzSeedItem.items.addAll(list);
            setSeedSelected(list.get(currentSeedIndex()), true);
        }
        ptzSeedLive.postValue(ptzSeedItem);
    }

    private void postRefreshing(boolean refreshing) {
        refreshLive.postValue(new Resource<>(refreshing));
    }

    /**
     * The network state is judged by comparing the connect description with the unavailable string
     * id. With status code 1 and a true response, isStore chooses between connecting for the store
     * and firing clickEvent.
     */
    private void checkCloudLogin(boolean isStore) {
        if (StringResourceIds.network_unavailable == deviceWrapper.getConnectDescription()) {
            showMessage(getString(StringResourceIds.network_unavailable_tip));
            return;
        }
        showLoading();
        deviceWrapper.getCloud().loadCloudStatus(new ResultCallback<Integer, Object>() {
            private void handleResult(Integer statusCode, Object response, boolean isStore) {
                hideLoading();
                if (StringResourceIds.network_unavailable == deviceWrapper.getConnectDescription()) {
                    showMessage(getString(StringResourceIds.network_unavailable_tip));
                } else {
                    if (statusCode == 1) {
                        if ((Boolean) response) {
                            if (isStore) {
                                loginCloud(true);
                            } else {
                                clickEvent.call();
                            }
                        } else {
                            showToast(getString(StringResourceIds.cloud_service_unavailable));
                        }
                    } else {
                        showToast(getString(StringResourceIds.cloud_request_failed));
                    }
                }
            }

            @Override
            public void onResultBack(Integer statusCode, Object response, IOException exception) {
                if (mainHandler == null) return;
                mainHandler.post(() -> {
                    handleResult(statusCode, response, isStore);
                });
            }
        });
    }

    /**
     * Starts the query chain; after the first commit, onSetResult drives every later step.
     */
    private void nextCloudStep() {
        if (cloudServices == null || cloudServices.isEmpty()) {
            //没有可查询的数据，直接显示
            refreshSettings();
        } else {
            //取出一条数据，进行查询
            RecordQueryBuilder builder = cloudServices.remove(0);
            builder.commit();
        }
    }

    /**
     * Reads the preset row's right text: the guard label gives 0, the work label gives 1, and any
     * other text, including home, gives 2.
     */
    private int currentSeedIndex() {
        final String PTZ_GUARD = getString(StringResourceIds.ptz_seed_guard);
        final String PTZ_WORK = getString(StringResourceIds.ptz_seed_work);

        X35SettingItem item = findItemByTag("nvr_setting_ptz_seed");
        if (PTZ_GUARD.equals(item.getRightText().toString())) {
            return 0;
        } else if (PTZ_WORK.equals(item.getRightText().toString())) {
            return 1;
        } else {
            return 2;
        }
    }

    private void openCloudRebind() {
        IRouter builder = Router.build("com.bradelor.moduleperson.activity.cloud.CloudRebindActivityV2");
        builder.with("uid_key", deviceWrapper.getUID());
        builder.go(getApplication());

    }

    private void openCloudService() {
        if (StringResourceIds.network_unavailable == deviceWrapper.getConnectDescription()) {
            showMessage(getString(StringResourceIds.network_unavailable_tip));
            return;
        }
        IRouter builder = Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudServiceActivityV2");
        builder.with("uid_key", deviceWrapper.getUID());
        builder.with("channel", channel);
        builder.go(getApplication());
    }

    private void openCloudStore() {
        IRouter builder = Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03");
        // The store screen gets source code 14 along with the device UID and channel.
        builder.with("from", 14);
        builder.with("uid_key", deviceWrapper.getUID());
        builder.with("channel", channel);
        builder.go(getApplication());
    }

    /**
     * Final step of every load path: stop both spinners and rebuild the list.
     */
    private void refreshSettings() {
        hideLoading();
        postRefreshing(false);
        buildSettingItems();
    }

    /**
     * Asks for a service-list load with no callback and reads getServices right away, so the
     * answer is whatever list getServices holds at that moment.
     */
    private boolean hasCloudService() {
        deviceWrapper.getCloud().loadServiceList(null);
        List<CloudServiceInfo> list = deviceWrapper.getCloud().getServices();
        return list != null && !list.isEmpty();
    }

    /*****************************************************************
     ****************************public****************************
     *****************************************************************/

    public void refreshPtz() {
        buildPtzSeedList();
    }

    /**
     * Sets the reverse flag on the channel decoder and publishes it on the LiveDataBus key, so
     * other observers of that key see the change for this device UID.
     */
    public void setPtzFocusOn(boolean on) {
        if (device != null) {
            ChannelBase channelBase = device.getChannel(channel);
            if (channelBase != null && channelBase.createDecoder() != null) {
                channelBase.createDecoder().setFocusZoomReverse(on);
                DevSettingAction action = new DevSettingAction(deviceWrapper.getUID(),
                        on);
                LiveDataBus.get().with("ptz_setting_item_ptz_focus_on-off", DevSettingAction.class)
                        .postValue(action);
            }
        }
    }

    /**
     * pos indexes the dialog items. The selection is switched before the move is confirmed and is
     * reverted in onPtzSeedResult on failure. Picking the current item does nothing. For example,
     * pos 1 parses hint "6" and moves to preset 6.
     */
    public void onPtzSeedSelected(int pos) {
        SettingItemVM.Item target = ptzSeedItem.items.get(pos);
        SettingItemVM.Item old = ptzSeedItem.items.get(currentSeedIndex());
        if (old != target) {
            if (old != null) {
                setSeedSelected(old, false);
            }
            setSeedSelected(target, true);
            ptzSeedLive.postValue(null);

            PtzController controller = device.getChannel(channel).createDecoder();
            int code = controller.moveToPositionWithCallback(Integer.parseInt(target.hint.get()), channel,
                    (host, status, type, position)
                            -> onPtzSeedResult(target, old, host, status, type, position));
            if (code == 0) {
                showLoadingDialog(getString(StringResourceIds.loading_title), getString(StringResourceIds.loading_message), 1);
            }
        }
    }

    /**
     * Needs the night-vision row, which exists only when light is supported and the mode type is
     * non-zero.
     */
    public void refreshNightVision() {
        findItemByTag("nvr_setting_night_vision").setRightText(getNightVisionName());
    }

    @Override
    protected void onStateChanged(int status) {
        super.onStateChanged(status);
        // Status 1 or 2 closes any loading dialog that is still open.
        if (1 == status || 2 == status) {
            hideLoading();
        }
    }

    /**
     * An already-connected channel navigates at once. Otherwise a listener waits: state 6
     * navigates, states 2, 9, 11 and 12 show a failure toast, and both cases unregister the
     * listener. Other states keep it registered.
     */
    public void loginCloud(boolean isStore) {
        if (device.isChannelConnected(channel)) {
            if (isStore) {
                openCloudStore();
            } else {
                openCloudRebind();
            }
            return;
        }

        showLoading();
        DeviceStateListener listener = new DeviceStateListener() {
            @Override
            public void onStateChanged(ChannelHost host, int state, int channel) {
                super.onStateChanged(host, state, channel);
                if (mainHandler == null) return;

                switch (state) {
                    case 6: {
                        hideLoading();
                        device.unregisterEventListener(this);
                        if (isStore) {
                            openCloudStore();
                        } else {
                            openCloudRebind();
                        }
                    }
                    break;

                    case 2:
                    case 9:
                    case 11:
                    case 12: {
                        hideLoading();
                        if (isStore) {
                            showToast(getString(StringResourceIds.cloud_store_connect_failed));
                        } else {
                            showToast(getString(StringResourceIds.cloud_rebind_connect_failed));
                        }
                        device.unregisterEventListener(this);
                    }
                    break;
                }
            }

            @Override
            public int getPriority() {
                return 1;
            }
        };
        device.registerEventListener(listener);
        loginListener = listener;
        // The channel is connected only when no connection attempt is already running.
        if (!device.isChannelConnecting(channel)) {
            device.connectChannels(channel);
        }
    }

    public String getNightVisionName() {
        // Label of the mode matching the current light mode, or empty when none matches.
        ModeItem modeItem = deviceWrapper.getLightHelper().findMode(channel, deviceSettings.getLightMode(false));
        if (modeItem == null) {
            return "";
        } else {
            return modeItem.getLabel();
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();

        // Drops the pending connect listener so it cannot navigate or toast after this model is
        // gone.
        if (loginListener != null) {
            device.unregisterEventListener(loginListener);
            loginListener = null;
        }
        onSetCallback = null;
    }

    /*****************************************************************
     ************************* get *****************************
     *****************************************************************/

    public SingleLiveEvent<Void> getClickEvent() {
        return clickEvent;
    }

    public MutableLiveData<Resource<Boolean>> getRefreshLive() {
        return refreshLive;
    }

    public MutableLiveData<SettingItemVM> getPtzSeedLive() {
        return ptzSeedLive;
    }

    /*****************************************************************
     ************************* 继承 *****************************
     *****************************************************************/

    @Override
    public void initData(Intent intent) {
        super.initData(intent);
        // The shared callback must exist before the queries are built; refreshing is posted true
        // first and is cleared by refreshSettings or by the error-2 path.
        initSetCallback();
        postRefreshing(true);
        loadCloudServices();
        nextCloudStep();
    }

    /**
     * An active service opens the service page. Otherwise checkCloudLogin gets isStore true when
     * the device has no cloud services, leading to the store, and false when it has some, which
     * fires clickEvent.
     */
    public void onCloudClick() {
        if (StringResourceIds.network_unavailable == deviceWrapper.getConnectDescription()) {
            showMessage(getString(StringResourceIds.network_unavailable_tip));
            return;
        }
        if (deviceWrapper.getCloud().isServiceActive(channel)) {
            openCloudService();
        } else {
            checkCloudLogin(!hasCloudService());
        }
    }

}
