/*
 * Drives a device preview screen for a MultiItemView. restoreState looks up the device by uid and
 * calls initView, which sets up the settings panel, title, play mode, a local broadcast receiver
 * and a stats poller that reposts itself every 3000 ms on the main looper. handleCommand receives
 * the player control and restores the saved display type, position and orientation from the
 * device's ConfigStore, keyed by the current channel. Ratios go through scaleItems, which saves
 * the chosen type and ratio and pushes the ratio to the view. Ad image URLs are cached in static
 * fields and reused while the language is unchanged; onDestroy stops the poller and unregisters
 * the receiver.
 */
package com.bravora.modulemain.mvpdisplay.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.cloud.ApiManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dalvafen.bussiness.core.channel.ChannelBase;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.PropertyStore;
import com.dalvafen.bussiness.device.Player;
import com.dalvafen.bussiness.device.PlayerControl;
import com.dalvafen.bussiness.util.WifiUtils;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.user.LoginUserInfo;
import com.dalvafen.http.utils.LanguageUtil;
import com.dalvafen.modulelist.analytics.DeviceGroupManager;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.service.ConfigStore;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.mvpbase.BasePresenter;
import com.bravora.commonutils.network.AppPrefs;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.modulemain.contract.MultiItemPresenter;
import com.bravora.modulemain.contract.MultiItemView;
import com.bravora.modulemain.helper.report.ConnectionReporter;
import com.bravora.modulemain.pojo.DisplayItemInfo;
import com.bravora.modulemain.pojo.MultiItemData;
import com.bravora.modulemain.utils.DateTimeStyles;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class PreviewPresenter extends BasePresenter<MultiItemView> implements MultiItemPresenter {

    /**
     * Preferences named "setting", created in initView; setPlayMode, loadPreviewAd and loadByName
     * read it, so initView must run before them.
     */
    private AppPrefs settingsCache;

    /**
     * Registered in initView and released in onDestroy; set to null after unregistering, so a
     * second onDestroy skips it.
     */
    private BroadcastReceiver deviceOptionReceiver;
    /**
     * Resolved in restoreState; most methods dereference it without a null check, so restoreState
     * has to run before them.
     */
    private DeviceWrapper device;
    /**
     * The "from" extra, 4 when absent; only the value 4 lets loadPreviewAd check the promotion
     * setting.
     */
    private int fromType;
    /**
     * Source of the channel model and type read in applyDisplayMode and of the players polled by
     * statsPoller.
     */
    private ChannelHost deviceSource;
    /**
     * Built on first use in setVisible and reused afterwards, like multiItems below.
     */
    private List<MultiItemData> singleItems;
    private List<MultiItemData> multiItems;
    /**
     * Runs and reposts statsPoller; onDestroy removes its pending posts.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set in handleCommand and null before it, which is why applyDisplayMode and applyDisplayState
     * check it.
     */
    private PlayerControl playerView;
    /**
     * Key for the per-channel ConfigStore values; read from the bundle in restoreState and changed
     * by selectItem.
     */
    private int channel;

    /**
     * Static, so every instance shares the last fetched URLs and the language they were fetched
     * for.
     */
    private static String adUrlPreview;
    private static String adUrlIot;
    private static String adLanguage;

    /**
     * Resolves a display type for the current channel, then picks a ratio. A stored offset below 0
     * means unset: demo or multi-on-single devices derive it from the channel model, and
     * single-channel devices from the device model. A positive result is saved with setBounds. The
     * ratio step uses type 0 when a positive type is known on a non-group, non-IPDDNS device, type
     * 2 for demo or multi-on-single, otherwise the saved height and scale.
     */
    private void applyDisplayMode() {
        ConfigStore playerWindow = device.getDisplay().getConfigStore();

        int displayType = playerWindow.getOffset(channel);

        if (device.isDemo() || device.isMultiOnSingle()) {
            // Order matters: demo devices with more than one channel are first allowed to scale and
            // then overridden to not allowed.
            getView().setScaleAllowed(true);

            if (device.isDemo() && device.getChannelCount() > 1) {
                getView().setScaleAllowed(false);
            }
            //设置模式
            if (displayType < 0) {
                // For example, a channel model "P3" gives 180 and is saved with setBounds below.
                displayType = resolveModelType(deviceSource.getChannelConfig().getChannelModel(channel));

                if (displayType < 0) {
                    // Fallback when the model gave no type: a channel type starting with "F", such
                    // as "F1", gives 180.
                    String profile = String.valueOf(deviceSource.getChannelConfig().getChannelType(channel));

                    if (profile != null && profile.startsWith("F")) {
                        displayType = 180;
                    }
                }
                // Only a positive type is saved; 0 from resolveModelType leaves the stored offset
                // as it was.
                if (displayType > 0) {
                    playerWindow.setBounds(displayType, channel);

                    if (playerView != null && device.isMultiOnSingle()) {
                        playerView.enableRender();
                    }
                }
            }
        } else if (device.getChannelCount() == 1 && displayType < 0) {
            // Single-channel devices use the device model instead of the channel model.
            displayType = resolveModelType(device.getModel());

            if (displayType > 0) {
                playerWindow.setBounds(displayType, channel);
            }
        }
        // Example: a non-group, non-IPDDNS device with type 360 gets scaleItems(0), a ratio of 1.
        if (!device.isGroup() && displayType > 0 && !device.isIPDDNSDev()) {
            this.scaleItems(0);
        } else if (device.isIPDDNSDev() && displayType > 0 && device.getChannelCount() == 1) {
            this.scaleItems(0);
        } else if (device.isDemo() || device.isMultiOnSingle()) {
            this.scaleItems(2);
        } else {
            // The saved height holds the ratio type; 0 means none was saved, so type 2 (16:9) is
            // used.
            int saveHeight = device.getDisplay().getConfigStore().getHeight();
            float scale = device.getDisplay().getConfigStore().getScale();
            if (saveHeight > 0) {
                this.scaleItems(saveHeight, scale);
            } else {
                this.scaleItems(2);
            }
        }
    }

    /**
     * Restores the saved orientation (step) and position (value) for the channel, only for
     * non-group devices that are not multi-channel IPDDNS devices and not gateways used as NVR.
     * Missing values get defaults: orientation 1 when a display type exists, position 1 for type
     * 180 and 0 for type 360. Other types leave the position below 0, so setChannelState is
     * skipped.
     */
    private void applyDisplayState() {
        if (!device.isGroup()
                && (!device.isIPDDNSDev() || device.getChannelCount() <= 1)
                && (!device.isGateway() || !ListConstants.ODM_GW_USE_AS_NVR)) {
            ConfigStore playerWindow = device.getDisplay().getConfigStore();
            int savedVisualAngle = playerWindow.getStep(channel);
            int savedPagePos = playerWindow.getValueAt(channel);
            int displayType = playerWindow.getOffset(channel);

            if (savedVisualAngle < 0 && displayType > 0) {
                savedVisualAngle = 1;
                playerWindow.setOffset(savedVisualAngle, channel);
            }
            if (savedPagePos < 0) {
                if (displayType == 180) {
                    savedPagePos = 1;
                    playerWindow.setSize(savedPagePos, channel);
                } else if (displayType == 360) {
                    savedPagePos = 0;
                    playerWindow.setSize(savedPagePos, channel);
                }
            }

            // Multi-on-single devices render only while the channel has a positive display type.
            if (device.isMultiOnSingle()) {
                if (null != playerView) {
                    if (displayType <= 0) {
                        playerView.disableRender();
                    } else {
                        playerView.enableRender();
                    }
                }
            }

            if (savedPagePos >= 0) {
                // The flag is true only when no orientation was saved and none was defaulted,
                // which means the display type is not positive.
                getView().setChannelState(savedPagePos, savedVisualAngle < 0);
            }

            if (savedVisualAngle >= 0) {
                getView().setOrientation(savedVisualAngle);
            }
        }
    }

    /**
     * For a single-channel device whose channel 0 has no positive display type, turns on player
     * option 0.
     */
    private void updateZoomState() {
        if (null != device) {
            ConfigStore playerWindow = device.getDisplay().getConfigStore();

            if (device.getChannelCount() == 1 && playerWindow.getOffset(0) <= 0) {
                getView().setPlayerOption(true, 0);
            }
        }
    }

    /**
     * Maps a model string to a display type: -1 for null, 0 for models starting with "PO" or
     * matching no rule, 720 for "P" models containing "720", 360 for non-"P" models containing
     * "F5". A result of 0 or less falls back to the demo device type (360 or 180 via WifiUtils) or
     * to 180 for panorama devices. Example: a null model on a panorama non-demo device gives 180.
     */
    private int resolveModelType(String type) {
        int ret = -1, defPrettySize;

        if (type != null) {
            ret = 0;
            if (!type.startsWith("PO")) {
                if (type.startsWith("P")) {
                    if (type.contains("720")) {
                        defPrettySize = 720;
                    } else {
                        // Reads the second character of the model as a digit: odd gives 180 and
                        // even gives 360, so "P3…" yields 180 and "P2…" yields 360. A model that
                        // is only "P", or whose second character is not a digit, matches no rule
                        // and gives 0.
                        defPrettySize = type.length() < 2 || !Character.isDigit(type.charAt(1)) ? 0
                                : Integer.parseInt(type.substring(1, 2)) % 2 != 0 ? 180 : 360;
                    }
                    ret = defPrettySize;
                } else if (type.contains("F5")) {
                    ret = 360;
                }
            }
        }

        if (ret <= 0) {
            if (device.isDemo()) {
                int devType = device.getDemoInfo(channel).getDevicetype();

                if (WifiUtils.isPanoramaType(devType)) {
                    ret = 360;
                } else if (WifiUtils.isPanoramaVariantType(devType)) {
                    ret = 180;
                }
            } else if (this.device.isPanoramaDev()) {
                defPrettySize = 180;
                ret = defPrettySize;
            }
        }
        return ret;
    }

    /**
     * Chooses the ratio on resume. A default ratio type outside 1 to 3 gives 16:9. Otherwise the
     * saved type and scale stay when they equal the default or DateTimeStyles supports the saved
     * type, else the default type applies. Example: default 1 with an unsupported saved 3 gives
     * scaleItems(1), a ratio of 4/3; a default of 3 passes no weight, so scaleItems stores
     * nothing.
     */
    private void applyDefaultRatio() {
        String mode = DateTimeStyles.getDefaultMode(device);
        int defaultType = DateTimeStyles.getRatioType(mode);

        if (defaultType <= 0 || defaultType > 3) {
            this.scaleItems(2);
        } else {
            int saveHeight = device.getDisplay().getConfigStore().getHeight();
            float ratio = device.getDisplay().getConfigStore().getScale();

            if (defaultType == saveHeight) {
                this.scaleItems(saveHeight, ratio);
            } else if (DateTimeStyles.isRatioSupported(device, saveHeight)) {
                this.scaleItems(saveHeight, ratio);
            } else {
                this.scaleItems(defaultType);
            }
        }
    }

    /**
     * Shows a cloud promotion image only when opened with from 4 and the ODM setting enables it.
     * Gateways, touch NVRs, groups, demos and shared devices are skipped. Devices the user
     * dismissed through loadByName are skipped too. A cached URL is reused when the language
     * matches; otherwise one request is made and the first entry's image URL is cached and shown.
     */
    private void loadPreviewAd() {
        boolean isPreviewAdv = false;
        if (fromType == 4) {
            isPreviewAdv = JAODMManager.mJAODMManager.getJaPreviewPlayback().isCloudPromotion();
        }
        if (isPreviewAdv && null != device) {
            if (device.isGateway() || device.isTouchNVR()
                    || device.isGroup() || device.isDemo() || device.isFromShare()) {
                return;
            }

            String type;

            // A device with a SIM id uses the IoT key; the plain key also needs cloud support and
            // a channel with no cloud id.
            if (TextUtils.isEmpty(device.getLTE().getSimId())) {
                type = "previewAd";
            } else {
                type = "previewIotAd";
            }

            if ("previewAd".equals(type)
                    && (!device.getCloud().isSupport() || device.getCameraInfo(channel).getCloud_id() > 0)) {
                return;
            }

            if (settingsCache.getPreviewCloudAdNoTipsList().contains(device.getUID())) {
                return;
            }

            String curLanguage = LanguageUtil.getDefaultLanguage();

            if ("previewAd".equals(type) && !TextUtils.isEmpty(adUrlPreview)
                    && TextUtils.equals(curLanguage, adLanguage)) {
                postAdImage(type, adUrlPreview);
                return;
            }

            if ("previewIotAd".equals(type) && !TextUtils.isEmpty(adUrlIot)
                    && TextUtils.equals(curLanguage, adLanguage)) {
                postAdImage(type, adUrlIot);
                return;
            }

            // Recorded when the request is sent, not when it succeeds.
            adLanguage = curLanguage;

            // Without a context the request is not sent, though the language above is already
            // recorded.
            if (null == getContext()) {
                return;
            }

            ApiManager.peekInstance().getAccountModule().requestAdvUrls(null, type,
                    LoginUserInfo.class, new ResultCallback<Integer, LoginUserInfo>() {
                        @Override
                        public void onResultBack(Integer resultCode, LoginUserInfo result, IOException e) {
                            // Only result code 1 with a non-empty list and a non-empty URL updates
                            // the cache and shows the image; other outcomes show nothing.
                            if (resultCode == 1) {
                                if (null != result && null != result.getList() && !result.getList().isEmpty()) {
                                    String url = result.getList().get(0).getImg_loadurl();
                                    if (!TextUtils.isEmpty(url)) {
                                        switch (type) {
                                            case "previewAd":
                                                adUrlPreview = url;
                                                break;
                                            case "previewIotAd":
                                                adUrlIot = url;
                                                break;
                                        }

                                        postAdImage(type, url);
                                    }
                                }
                            }
                        }
                    });

        }
    }

    /**
     * Hands the loaded drawable to the view under the given key, and only if a view is still
     * attached when it arrives.
     */
    private void loadAdImage(Context context, String url, final String key) {
        Glide.with(context)
                .load(url)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        if (null != getView()) {
                            getView().showExtra(key, resource);
                        }
                    }
                });
    }

    /**
     * Returns early on an empty URL or a missing context, then posts the Glide load to the main
     * looper, so it starts on the main thread from whichever thread calls this.
     */
    private void postAdImage(String key, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final Context context = getContext();
        if (null == context) {
            return;
        }

        new Handler(Looper.getMainLooper())
                .post(() -> loadAdImage(context, url, key));
    }

    /**
     * Adds the id to the saved list of devices whose ad is dismissed.
     */
    @Override
    public void loadByName(String id) {
        List<String> adCloses = settingsCache.getPreviewCloudAdNoTipsList();
        adCloses.add(id);

        // The HashSet removes duplicates, so adding the same id twice stores it once; list order
        // is not kept.
        settingsCache.setPreviewCloudAdNoTipsList(new ArrayList<>(new HashSet<>(adCloses)));
    }

    /**
     * When enabled, maps each supported mode to its ratio type; when disabled or no modes exist,
     * passes null. The saved ratio type is passed along, with 0 (none saved) shown as 3.
     */
    @Override
    public void setAutoRefresh(boolean enable) {
        List<String> modes;
        Map<String, Integer> counts = null;

        if (enable && null != (modes = DateTimeStyles.getSupportedModes(device))) {
            counts = new ArrayMap<>(modes.size());

            for (String mode : modes) {
                int count = DateTimeStyles.getRatioType(mode);

                counts.put(mode, count);
            }
        }

        int count = device.getDisplay().getConfigStore().getHeight();

        if (count == 0) {
            count = 3;
        }
        getView().showCounts(counts, count);
    }

    /**
     * The page is the channel's stored display type (offset); onPageSelected writes the same slot.
     */
    @Override
    public int getCurrentPage() {
        return device.getDisplay().getConfigStore().getOffset(channel);
    }

    @Override
    public void onPageSelected(int page) {
        device.getDisplay().getConfigStore().setOffset(page, channel);
    }

    /**
     * Runs once the player control exists: sets the screen count and border (0 for one channel),
     * then restores mode, state and zoom in that order, since applyDisplayState reads the type
     * applyDisplayMode may have saved.
     */
    @Override
    public void handleCommand(PlayerControl view) {
        playerView = view;
        playerView.setScreenCount(device.getChannelCount());

        playerView.setBorderColor(device.getChannelCount() == 1 ? 0 : DateTimeStyles.getDefaultRotation());

        //应用保存的设置
        applyDisplayMode();
        applyDisplayState();
        updateZoomState();

        // A single channel with a positive type is enabled here, but the check below disables it
        // again unless the device is C-chip, panorama or multi-on-single, so that check wins.
        if (device.getChannelCount() == 1 && device.getDisplay().getConfigStore().getOffset(channel) > 0) {
            playerView.enableRender();
        }

        //鱼眼以外的设备刚进来的时候是暂停状态
        if (!device.isCChipDevice()
                && !device.isPanoramaDev()
                && !device.isMultiOnSingle()) {
            playerView.disableRender();
        }
    }

    /**
     * DateTimeStyles is refreshed first because applyDefaultRatio reads its default mode.
     */
    @Override
    public void onResume() {
        DateTimeStyles.refresh(getContext());

        applyDefaultRatio();
    }

    /**
     * True only for a multi-on-single device whose current channel is a panorama channel.
     */
    @Override
    public boolean isLoading() {
        return device.isMultiOnSingle() && device.isPanoramaDev(channel);
    }

    @Override
    public void refreshData() {
        getView().setChannelCount(device.getChannelCount());
    }

    /**
     * Builds the item list for the view and picks the selected position. The selection is the item
     * whose value equals the saved step, then the item with value 1, then position 0.
     */
    @Override
    public void setVisible(boolean visible) {
        final int activeIndex = device.getDisplay().getConfigStore().getStep(channel);

        int activePos = -1;
        List<MultiItemData> itemsData = new ArrayList<>();
        // Single items are used when not visible or when the channel's display type is 720;
        // otherwise multi items.
        if (!visible || device.getDisplay().getConfigStore().getOffset(channel) == 720) {
            if (null == singleItems) {
                DateTimeStyles.ensureLoaded();
                List<DisplayItemInfo> tempItems = DateTimeStyles.getSingleDisplayItems();

                singleItems = new ArrayList<>(tempItems.size());
                for (int i = 0; i < tempItems.size(); i++) {
                    DisplayItemInfo itemInfo = tempItems.get(i);
                    MultiItemData data = new MultiItemData();
                    data.setValue(itemInfo.getModeParameter());
                    data.setSelectedImgResId(itemInfo.getIconPress());
                    data.setUnselectedImgResId(itemInfo.getIconNormal());
                    data.setDisplayImgResId(itemInfo.getIconDisplay());
                    data.setDisplayLandImgResId(itemInfo.getIconDisplayLand());

                    singleItems.add(data);
                }
            }
            itemsData.addAll(singleItems);
        } else {
            if (null == multiItems) {
                DateTimeStyles.ensureLoaded();
                List<DisplayItemInfo> tempItems = DateTimeStyles.getMultiDisplayItems();

                multiItems = new ArrayList<>(tempItems.size());
                for (int i = 0; i < tempItems.size(); i++) {
                    DisplayItemInfo itemInfo = tempItems.get(i);
                    MultiItemData data = new MultiItemData();
                    data.setValue(itemInfo.getModeParameter());
                    data.setSelectedImgResId(itemInfo.getIconPress());
                    data.setUnselectedImgResId(itemInfo.getIconNormal());
                    data.setDisplayImgResId(itemInfo.getIconDisplay());
                    data.setDisplayLandImgResId(itemInfo.getIconDisplayLand());

                    multiItems.add(data);
                }
            }
            itemsData.addAll(multiItems);
        }

        for (int i = 0; i < itemsData.size(); i++) {
            MultiItemData data = itemsData.get(i);
            if (data.getValue() == activeIndex) {
                activePos = i;
                break;
            }
        }

        // Example: a saved step of -1 with item values 0, 1, 2 selects position 1; with values 0
        // and 2 it selects 0.
        if (activePos == -1) {
            activePos = 0;
            for (int i = 0; i < itemsData.size(); i++) {
                MultiItemData data = itemsData.get(i);
                if (data.getValue() == 1) {
                    activePos = i;
                    break;
                }
            }
        }

        getView().showItems(itemsData, activePos);
    }

    /**
     * The poller is removed first so no later pass calls getView after detaching, then the
     * receiver is unregistered.
     */
    @Override
    public void onDestroy() {
        mainHandler.removeCallbacks(statsPoller);
        if (null != deviceOptionReceiver) {
            LocalBroadcastManager.getInstance(getContext())
                    .unregisterReceiver(deviceOptionReceiver);
            deviceOptionReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * Reads uid, channel and from (4 when absent) from the bundle. The device is looked up first
     * in the device list, then among groups; an unknown uid throws IllegalArgumentException before
     * initView runs.
     */
    @Override
    public void restoreState(@NonNull Bundle svdi) {
        String uid = svdi.getString("uid_key");
        channel = svdi.getInt("channel");
        fromType = svdi.getInt("from", 4);

        // 设备列表为空的时候需要主动重新获取一下
        if (null == DeviceListManager.peekInstance()) {
            // Creates the managers when none exist yet, so the peekInstance calls below have an
            // instance.
            DeviceListManager.getInstance(getContext());
        }

        if (null == DeviceGroupManager.peekInstance()) {
            DeviceGroupManager.getInstance();
        }

        device = DeviceListManager.peekInstance().findDevice(uid);
        if (null == device) {
            device = DeviceGroupManager.peekInstance().getWrapper(uid);
        }

        if (null == device) {
            throw new IllegalArgumentException();
        }
        deviceSource = device.getDevice();
        initView();
    }

    /**
     * Switching channel re-applies title, display mode and state only for multi-on-single devices;
     * for others it only changes the ConfigStore key.
     */
    @Override
    public void selectItem(int item) {
        if (channel != item) {
            channel = item;
            if (device.isMultiOnSingle()) {
                getView().showTitle(device.getCameraInfo(channel).getName());
                applyDisplayMode();
                applyDisplayState();
            }
        }
    }

    /**
     * Opens the settings page for the device type by class name, with the uid and from 10;
     * gateways also pass the channel. An IPDDNS device on port 80 gets the empty state instead,
     * since next stays null.
     */
    @Override
    public void loadMore() {
        String next = null;
        Bundle para = new Bundle();
        para.putString("uid_key", device.getInfo().getEseeid());
        para.putInt("from", 10);

        if (device.isGateway()) {
            para.putInt("channel", channel);
            next = "com.bravora.modulemain.activity.setting.GatewayChannelSettingActivityV2";
        } else if (device.isTouchNVR()) {
            next = "com.bravora.modulemain.activity.setting.GatewaySettingActivityV2";
        } else if (device.isIPDDNSDev() && device.getPort() == 80) {
            getView().showEmptyState();
        } else {
            next = "com.bravora.modulemain.activity.setting.SingleSettingActivityV2";
        }

        if (!TextUtils.isEmpty(next)) {
            getView().openPage(next, para);
        }
    }

    /**
     * True for C-chip and panorama devices, and for gateways not used as NVR whose channel has a
     * positive display type.
     */
    @Override
    public boolean hasMore() {
        return device.isCChipDevice() || device.isPanoramaDev()
                || (device.isGateway() && !ListConstants.ODM_GW_USE_AS_NVR && device.getDisplay().getConfigStore().getOffset(channel) > 0);
    }

    /** Runs once the arguments are read (the view is attached before the screen reads its intent). */
    protected void initView() {
        // Fills the connection reporter from the device, stops multi-channel decoders, clears the
        // muted and enabled flags, sets title and refresh state, and schedules the first poll 3000
        // ms later.
        ConnectionReporter dev = getView().getSettingsPanel();

        dev.setHost(device.getUID());
        dev.setMuted(device.isGroup());
        dev.setSessionId(device.getModel());
        dev.setLive(device.isLvDevice());

        stopChannelStreams();

        device.getDisplay().getConfigStore().setMuted(false);
        device.getDisplay().getConfigStore().setEnabled(false);

        startTimer();
        mainHandler.postDelayed(statsPoller, 3000);

        // Must come before setPlayMode and loadPreviewAd, which both read settingsCache.
        settingsCache = new AppPrefs(getContext().getApplicationContext(), "setting");
        device.getDevice().setPlayMode(settingsCache.getPlayMode());

        // Reacts only to option type 5 for this device's uid, and only for the current channel
        // while in portrait, by refreshing title and refresh state.
        deviceOptionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("DEVICE_OPTION_CHANGED".equals(action)) {
                    int optionType = intent.getIntExtra("OPTION_TYPE", 0);
                    switch (optionType) {
                        case 5:
                            String uid = intent.getStringExtra("uid_key");

                            if (!TextUtils.isEmpty(uid) && uid.equals(device.getUID())) {
                                int newChannel = intent.getIntExtra("channel", -1);

                                //只响应对应通道回调
                                if (newChannel >= 0 && newChannel == channel
                                        && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                    startTimer();
                                }
                            }
                            break;
                    }
                }
            }
        };

        // LocalBroadcastManager delivers only broadcasts sent through it inside this process.
        IntentFilter filter = new IntentFilter("DEVICE_OPTION_CHANGED");
        LocalBroadcastManager.getInstance(getContext())
                .registerReceiver(deviceOptionReceiver, filter);

        loadPreviewAd();
    }

    /**
     * Sets the title and the refreshing flag. The title is the group name, the demo description,
     * the current channel's camera name for multi-on-single devices (nickname when the channel is
     * negative), or the nickname.
     */
    @Override
    public void startTimer() {
        final MultiItemView view = getView();

        if (null == view) {
            return;
        }

        String text;

        if (device.isGroup()) {
            text = device.getGroupInfo().getGroup_name();
        } else if (device.isDemo()) {
            text = device.getDemoInfo(channel).getDesc();
        } else if (device.isMultiOnSingle()) {
            if (channel < 0) {
                text = device.getInfo().getNickname();
            } else {
                text = device.getCameraInfo(channel).getName();
            }
        } else {
            text = device.getInfo().getNickname();
        }
        view.showTitle(text);

        // Refreshing is on only for devices that are not group, demo or NVR, are not shared
        // without permission 8, have one channel or are touch NVRs or gateways, and lack LTE
        // support.
        if (device.isGroup() || device.isDemo()
                || device.isNVR() || (device.isFromShare() && !device.getShare().hasPermission(8))) {
            view.setRefreshing(false);
        } else {
            if ((device.getChannelCount() > 1 && !device.isTouchNVR() && !device.isGateway())) {
                view.setRefreshing(false);
            } else {
                if (device.getLTE().isSupport()) {
                    view.setRefreshing(false);
                } else {
                    view.setRefreshing(true);
                }
            }
        }
    }

    /**
     * Returns the current channel index.
     */
    @Override
    public int getItemCount() {
        return channel;
    }

    /**
     * Stores the value in the channel's position slot, the one applyDisplayState reads with
     * getValueAt.
     */
    @Override
    public void removeItem(int item) {
        device.getDisplay().getConfigStore().setSize(item, channel);
    }

    /**
     * Maps a ratio type to a ratio: 0 gives 1, 1 gives 4/3, 2 gives 16/9, 3 takes the first
     * weight. An unknown type, or type 3 with no weight or a non-positive one, leaves 0 and
     * changes nothing.
     */
    @Override
    public void scaleItems(int type, float... itemWeights) {
        float ratioRealHeight = 0;

        switch (type) {
            case 0:
                ratioRealHeight = 1;
                break;
            case 1:
                ratioRealHeight = 4f / 3;
                break;
            case 2:
                ratioRealHeight = 16f / 9;
                break;
            case 3:
                //默认取重量的比值
                if (itemWeights.length > 0) {
                    ratioRealHeight = itemWeights[0];
                }
                break;
        }

        // The ratio is saved before the group override, so a group with type 3 and weight 1 stores
        // 1 but the view shows 4/3.
        if (ratioRealHeight > 0) {
            device.getDisplay().getConfigStore().setSpeed(type, ratioRealHeight);
            if (null != getView()) {
                if (type == 3 && ratioRealHeight == 1 && device.isGroup()) {
                    //分组比例为1时按4:3显示
                    ratioRealHeight = 4f / 3;
                }
                getView().setScale(ratioRealHeight);
            }
        }
    }

    /**
     * Applies a weight only when DateTimeStyles allows ratio changes. Non-group devices with one
     * channel or multi-on-single use type 3 with the weight when channel pos has no display type,
     * else type 0. Other devices use type 2 unless it is already saved.
     */
    @Override
    public void setItemWeight(int pos, float weight) {
        if (!DateTimeStyles.canAdjustRatio(device)) {
            return;
        }

        int height = device.getDisplay().getConfigStore().getHeight();
        float scale = device.getDisplay().getConfigStore().getScale();

        if (!device.isGroup() && (device.getChannelCount() == 1 || device.isMultiOnSingle())) {
            if (device.getDisplay().getConfigStore().getOffset(pos) <= 0) {
                if (height != 3) {
                    scaleItems(3, weight);
                } else if (scale != (int) (weight * 100) / 100f) {
                    scaleItems(3, weight);
                }
            } else {
                if (height != 1) {
                    scaleItems(0);
                }
            }
        } else if (device.getChannelCount() == 1) {
            if (height != 3) {
                scaleItems(3, weight);
            } else if (scale != (int) (weight * 100) / 100f) {
                scaleItems(3, weight);
            }
        } else if (height != 2) {
            scaleItems(2, weight);
        }
    }

    /**
     * Every 3000 ms, shows the speed of each active player and checks it for stalls; it reposts
     * itself before the work, so it keeps running until onDestroy removes it.
     */
    private final Runnable statsPoller = new Runnable() {
        // Stays true until a positive speed arrives, so samples before data flows are not counted
        // as stalls.
        private boolean firstSample = true;
        // Counts low samples; a normal sample does not reset it, so low samples need not be
        // consecutive.
        private int stallCount;

        // Expected minimum speed: type 0 gives 2 for a non-zero stream type and 10 otherwise, type
        // 1 gives 10, any other type 0.
        private int expectedSpeed(Player pl) {
            switch (pl.getType()) {
                case 0: {
                    PropertyStore player = pl.getPropertyStore();

                    int stream = (int) player.query("PROP_STREAM_TYPE", 0);
                    if (stream != 0) {
                        return 2;
                    }

                    return 10;
                }
                case 1:
                    return 10;
                default:
                    return 0;
            }
        }

        // Only for devices where isStandaloneDevMaybe holds. After the first positive sample, each
        // sample below the expected speed increments the count; the fourth such sample reads the
        // player's state and resets the count. Example: expected 10 with speeds 5, 5, 5, 5 resets
        // on the fourth.
        private void checkStall(Player pl, int speed) {
            if (!device.isStandaloneDevMaybe()) {
                return;
            }

            if (firstSample) {
                if (speed > 0) {
                    firstSample = false;
                }
                return;
            }

            PropertyStore player = pl.getPropertyStore();

            if (null == player) {
                return;
            }

            if (speed < expectedSpeed(pl) && ++this.stallCount > 3) {
                switch (pl.getType()) {
                    case 0:
                        ((Boolean) player.get("PROP_STREAM_STATE")).booleanValue();
                        break;
                    case 1:
                        Boolean.TRUE.equals(player.get("PROP_PLAYBACK_STATE"));
                        break;
                }

                this.stallCount = 0;
            }
        }

        @Override
        public void run() {
            mainHandler.postDelayed(statsPoller, 3000);

            // Players are looked up by the hashCode of the view's GL surface.
            final List<Player> regions = deviceSource.getDataListeners(getView().getGLSurface().hashCode());

            for (final Player pl : regions) {
                // Null and idle players are skipped.
                if (null == pl || pl.isIdle()) continue;

                Object state = pl.getPropertyStore().get("PROP_PLAYBACK_STATE");
                // A present false playback state skips the player; an absent state counts as
                // playing.
                if (null != state && !((boolean) state)) {
                    continue;
                }

                // Example: a state of 204800 gives 200.
                int speed = pl.getState() / 1024;

                getView().showMessage(speed + "");

                checkStall(pl, speed);

                if (device.getChannelCount() == 1 && 3 != pl.getType()) {
                    pl.getType();
                }
            }
        }
    };

    /**
     * For NVR, touch NVR and group devices, stops the decoder of each channel, skipping channels
     * with no channel object or no decoder.
     */
    private void stopChannelStreams() {
        if (device.isNVR() || device.isTouchNVR() || device.isGroup()) {
            for (int t = 0; t < device.getChannelCount(); ++t) {
                // This local shadows the channel field, so the loop leaves the selected channel
                // index unchanged.
                final ChannelBase channel = device.getDevice().getChannel(t);
                if (null == channel) continue;
                if (channel.createDecoder() == null) continue;
                channel.createDecoder().stop();
            }
        }
    }
}
