/*
 * Runs the live-preview screen for one device, found by uid, and drives a settings-view contract
 * for title, flow rate, display ratio, mode list, ads and the device settings page. readArguments
 * must come first: it resolves deviceWrapper and device and then calls onInitView, which creates
 * settingsStore, starts the 3-second rate loop and registers the nickname receiver. attachPlayer
 * later keeps the player and applies texture ratio, presets, display mode and channel settings,
 * and onDisplayReady applies the saved mode. Per-channel angle, size, step, height and scale live
 * in the wrapper's ConfigStore, which most methods read and write. onDestroy stops the loop and
 * unregisters the receiver.
 */
package com.bravora.modulemain.mvpdisplay.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dalvafen.bussiness.core.channel.ChannelBase;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.option.base.DeviceOption;
import com.dalvafen.bussiness.helper.DeviceHelper;
import com.dalvafen.bussiness.device.Player;
import com.dalvafen.bussiness.device.PlayerControl;
import com.dalvafen.bussiness.device.PropertyStore;
import com.dalvafen.bussiness.util.WifiUtils;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.device.FishParam;
import com.dalvafen.http.pojo.device.ThumbInfo;
import com.dalvafen.http.pojo.user.LoginUserInfo;
import com.dalvafen.http.utils.LanguageUtil;
import com.dalvafen.modulelist.service.ConfigStore;
import com.dalvafen.modulelist.analytics.DeviceGroupManager;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.mvpbase.BasePresenter;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.commonutils.network.AppPrefs;
import com.bravora.modulemain.activity.setting.SingleSettingActivityV2;
import com.bravora.modulemain.helper.report.ConnectionReporter;
import com.bravora.modulemain.contract.ConfigPresenterView;
import com.bravora.modulemain.contract.DeviceSettingsView;
import com.bravora.modulemain.pojo.DisplayItemInfo;
import com.bravora.modulemain.pojo.MultiItemData;
import com.bravora.modulemain.utils.DateTimeStyles;
import com.bravora.modulemain.utils.DeviceStateUtils;
import com.bravora.modulemain.utils.DeviceSupportUtils;
import com.bravora.modulemain.x350.view.X35DevSettingGwChannelSettingActivity;
import com.bravora.modulemain.x350.view.X35DevSettingNvrActivity;
import com.bravora.modulemain.x350.view.X35DevSettingSingleActivity;

import app.cloud.ApiManager;
import app.setup.ApiStartup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;

public class DeviceDisplayPresenter extends BasePresenter<DeviceSettingsView> implements ConfigPresenterView {

    /**
     * Image URL from the last successful "previewAd" request; it is static, so every presenter
     * instance shares it while adLanguage matches the current default language.
     */
    private static String previewAdUrl;
    private static String previewIotAdUrl;
    /**
     * Language under which the cached ad URLs were fetched; when the default language differs,
     * loadAdIfNeeded clears both URLs before requesting again.
     */
    private static String adLanguage;
    /**
     * Main-thread handler for the rate loop and the delayed title refresh; onDestroy removes only
     * refreshRunnable from it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set in readArguments and dereferenced without checks by most methods, so they must run after
     * it.
     */
    private DeviceWrapper deviceWrapper;
    /**
     * Value of the "from" argument, 4 when absent; loadAdIfNeeded only proceeds when it is 4.
     */
    private int fromSource;
    /**
     * Null until attachPlayer; applyTextureRatio and applyChannelSettings check for null before
     * using it.
     */
    private PlayerControl player;
    /**
     * Selected channel, read from the arguments and replaced by onChannelChanged; refreshTitle
     * treats a negative value as no camera selected.
     */
    private int channel;
    /**
     * Created in onInitView; hideAdForUid and loadAdIfNeeded read it, so they need onInitView to
     * have run.
     */
    private AppPrefs settingsStore;
    private ChannelHost device;

    /**
     * Built lazily by updateModeList on first use and reused afterwards; alternateModeItems below
     * follows the same pattern for the other list.
     */
    private List<MultiItemData> defaultModeItems;
    private List<MultiItemData> alternateModeItems;

    private BroadcastReceiver nickChangeReceiver;

    /**
     * Rate loop started by onInitView: each run shows the rate of every active player on the
     * view's surface and feeds it to the low-stream check.
     */
    private final Runnable refreshRunnable = new Runnable() {
        // Stays true until the first tick with a positive level, so the low-level check only
        // starts after the stream has shown data.
        private boolean running = true;
        // Counts ticks whose level is under the base; it is not cleared when the level recovers,
        // only after it passes 3.
        private int tickCount;

        // Base level by player type: type 0 gives 2 when PROP_STREAM_TYPE is non-zero and 10
        // otherwise, type 1 gives 10, other types 0, so a non-negative level is never under their
        // base.
        private int getStreamLevel(Player player) {
            switch (player.getType()) {
                case 0: {
                    int streamType = (int) player.getPropertyStore().query("PROP_STREAM_TYPE", 0);
                    return streamType != 0 ? 2 : 10;
                }
                case 1: {
                    return 10;
                }
                default: {
                    return 0;
                }
            }
        }

        /**
         * 核对码流速率是否持续低于基准值
         */
        private void checkStreamState(Player player, int level) {
            // The check applies only to standalone devices; others return at once on every tick.
            if (!deviceWrapper.isStandaloneDevMaybe()) {
                return;
            }
            if (running) {
                if (level > 0) {
                    running = false;
                }
            } else {
                PropertyStore store = player.getPropertyStore();
                if (null == store) {
                    return;
                }
                int baseLevel = getStreamLevel(player);
                // Example: base 10 and four low ticks of 5 raise tickCount to 1, 2, 3 and 4; only
                // the fourth passes the test, and the counter returns to 0.
                if (level < baseLevel && ++tickCount > 3) {
                    switch (player.getType()) {
                        case 0: {
                            boolean isSubStream = (Boolean) store.get("PROP_STREAM_STATE");
                            break;
                        }
                        case 1: {
                            boolean isPlaying = Boolean.TRUE.equals(store.get("PROP_PLAYBACK_STATE"));
                            break;
                        }
                    }
                    tickCount = 0;
                }
            }
        }

        @Override
        public void run() {
            // Reposts itself before doing any work, keeping a 3000 ms period until onDestroy
            // removes the callback.
            handler.postDelayed(this, 3000);

            // Players are looked up by the hash code of the view's GL surface, so only the ones
            // bound to the current surface are read.
            for (Player player : device.getDataListeners(getView().getGLSurface().hashCode())) {
                if (null == player || player.isIdle()) {
                    continue;
                }

                PropertyStore store = player.getPropertyStore();

                //播放暂停的情况不更新速率
                Object playing = store.get("PROP_PLAYBACK_STATE");
                // Skips a player only when the playback flag exists and is false; a missing flag
                // is treated as playing.
                if (null != playing && !((boolean) playing)) {
                    continue;
                }

                // Integer division by 1024, for example a state of 5120 shows "5" and 1023 shows
                // "0".
                int speed = player.getState() / 1024;
                getView().showFlowRate(String.valueOf(speed));
                checkStreamState(player, speed);

                if (deviceWrapper.getChannelCount() == 1 && 3 != player.getType()) {
                    switch (player.getType()) {
                        case 0: {
                            break;
                        }
                        case 1: {
                            break;
                        }
                    }
                }
            }
        }
    };

    /**
     * Adds the uid to the list of devices whose ad is hidden; passing through a HashSet drops
     * duplicates but does not keep the list's order.
     */
    @Override
    public void hideAdForUid(String uid) {
        List<String> noTipsList = settingsStore.getPreviewCloudAdNoTipsList();
        noTipsList.add(uid);
        settingsStore.setPreviewCloudAdNoTipsList(new ArrayList<>(new HashSet<>(noTipsList)));
    }

    /**
     * The first matching check wins, so a device reporting both single and NVR gets 0; no branch
     * returns 3, and anything unmatched also gives 0.
     */
    public int getDeviceTypeCode() {
        if (deviceWrapper.isSingleDev()) {
            return 0;
        } else if (deviceWrapper.isBatteryDev()) {
            return 1;
        } else if (deviceWrapper.isNVR()) {
            return 2;
        } else if (deviceWrapper.isGateway()) {
            return 4;
        } else if (deviceWrapper.isTouchNVR()) {
            return 5;
        } else {
            return 0;
        }
    }

    /** Runs once the arguments are read (the view is attached before the screen reads its intent). */
    protected void onInitView() {
        // Fills the report panel from the wrapper; setSpeed gets 1 when LTE is supported and 0
        // otherwise.
        ConnectionReporter reporter = getView().getSettingsPanel();
        reporter.setHost(deviceWrapper.getUID());
        reporter.setMuted(deviceWrapper.isGroup());
        reporter.setSessionId(deviceWrapper.getModel());
        reporter.setSpeed(deviceWrapper.getLTE().isSupport() ? 1 : 0);
        reporter.setDeviceType(getDeviceTypeCode());
        reporter.setLive(deviceWrapper.isLvDevice());

        // Stops the per-channel decoders of NVR, touch NVR and group devices before the preview is
        // set up.
        stopNvrChannels();

        deviceWrapper.getDisplay().getConfigStore().setMuted(false);
        deviceWrapper.getDisplay().getConfigStore().setEnabled(false);

        refreshTitle();

        //开启定时器，定时更新码率
        handler.postDelayed(refreshRunnable, 3000);

        //按设置中的播放模式恢复通道
        settingsStore = new AppPrefs(getContext().getApplicationContext(), "setting");
        // settingsStore is created just above, before loadAdIfNeeded at the end of this method
        // reads it; the play mode saved in settings is pushed to the device here.
        deviceWrapper.getDevice().setPlayMode(settingsStore.getPlayMode());

        // On "device_nick_changed" in portrait orientation, waits 2000 ms on the main handler,
        // then refreshes the title and syncs the device name.
        nickChangeReceiver = new BroadcastReceiver() {
            private void onNickChanged() {
                refreshTitle();
                DeviceStateUtils.syncDeviceName(deviceWrapper, device);
            }

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("device_nick_changed".equals(action)) {
                    //仅竖屏时刷新
                    if (context.getResources().getConfiguration().orientation == 1) {
                        handler.postDelayed(this::onNickChanged, 2000);
                    }
                }
            }
        };
        // Registered with the local broadcast manager only, so broadcasts sent by other apps never
        // reach it; onDestroy unregisters it.
        IntentFilter filter = new IntentFilter("device_nick_changed");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(nickChangeReceiver, filter);

        loadAdIfNeeded();

    }

    /**
     * Chooses the title in order: group name, demo description for the channel, camera name for
     * multi-on-single with a non-negative channel, otherwise the nickname. Settings stay hidden
     * for groups, demos and shares lacking permission 8. Example: a 4-channel NVR shows them,
     * while a 4-channel device that is neither NVR, touch NVR nor gateway hides them.
     */
    public void refreshTitle() {
        DeviceSettingsView view = getView();
        // The view can be gone when the delayed nickname refresh fires, so a null view ends the
        // method.
        if (view == null) {
            return;
        }
        String title;
        if (deviceWrapper.isGroup()) {
            title = deviceWrapper.getGroupInfo().getGroup_name();
        } else if (deviceWrapper.isDemo()) {
            title = deviceWrapper.getDemoInfo(channel).getDesc();
        } else if (deviceWrapper.isMultiOnSingle()) {
            if (channel >= 0) {
                title = deviceWrapper.getCameraInfo(channel).getName();
            } else {
                title = deviceWrapper.getInfo().getNickname();
            }
        } else {
            title = deviceWrapper.getInfo().getNickname();
        }
        view.setTitle(title);

        view.setFlowVisible(!deviceWrapper.isThirdDevice());

        if (deviceWrapper.isGroup() || deviceWrapper.isDemo() || (deviceWrapper.isFromShare() && !deviceWrapper.getShare().hasPermission(8))) {
            view.setSettingsVisible(false);
        } else {
            if (deviceWrapper.getChannelCount() > 1 && !deviceWrapper.isTouchNVR() && !deviceWrapper.isGateway()) {
                if (deviceWrapper.isNVR()) {
                    view.setSettingsVisible(true);
                } else {
                    view.setSettingsVisible(false);
                }
            } else if (deviceWrapper.getLTE().isExpired()) {
                view.setSettingsVisible(false);
            } else {
                view.setSettingsVisible(true);
            }
        }
    }

    /**
     * Returns -1 for a null model and 0 when a model matches no rule; the fallback below then
     * applies to both. Examples: "PO…" gives 0, "P720…" gives 720, "F5…" gives 360, "PX…" stays 0.
     */
    private int parseAngleFromModel(String model) {
        int offset = -1;
        if (null != model) {
            offset = 0;
            if (model.startsWith("PO")) {
                offset = 0;
            } else if (model.startsWith("P")) {
                if (model.contains("720")) {
                    offset = 720;
                } else if (model.length() > 1 && Character.isDigit(model.charAt(1))) {
                    // A model starting with "P" and not containing "720" is read by its second
                    // character, a digit; without one it matches no rule. An odd digit gives 180
                    // and an even one 360, for example "P3…" gives 180 and "P2…" gives 360.
                    int xValue = Integer.parseInt(model.substring(1, 2));
                    if (xValue % 2 != 0) {
                        offset = 180;
                    } else {
                        offset = 360;
                    }
                }
            } else if (model.contains("F5")) {
                offset = 360;
            }
        }

        // Fallback for unknown angles: demo devices use their device type, 360 for panorama types
        // and 180 for the variant; other panorama devices get 180, and otherwise the value stays.
        if (offset <= 0) {
            if (deviceWrapper.isDemo()) {
                int type = deviceWrapper.getDemoInfo(channel).getDevicetype();
                if (WifiUtils.isPanoramaType(type)) {
                    offset = 360;
                } else if (WifiUtils.isPanoramaVariantType(type)) {
                    offset = 180;
                }
            } else if (deviceWrapper.isPanoramaDev()) {
                offset = 180;
            }
        }
        return offset;
    }

    /**
     * Does nothing when the channel is unchanged; for devices other than multi-on-single only the
     * field changes, with no title or mode refresh.
     */
    @Override
    public void onChannelChanged(int current) {
        if (channel != current) {
            channel = current;
            if (deviceWrapper.isMultiOnSingle()) {
                getView().setTitle(deviceWrapper.getCameraInfo(channel).getName());
                applyDisplayMode();
                applyChannelSettings();
            }
        }
    }

    @Override
    public void openSettingsPage() {
        openDeviceSettings(false);
    }

    @Override
    public int getChannel() {
        return channel;
    }

    /**
     * For a group, each channel's wrapper is stored as user data on that channel's total; every
     * other device answers for itself.
     */
    private DeviceWrapper getChannelWrapper(int channel) {
        DeviceWrapper wrapper;
        if (deviceWrapper.isGroup()) {
            wrapper = (DeviceWrapper) device.getChannel(channel).getChannelTotal().getUserData();
        } else {
            wrapper = deviceWrapper;
        }
        return wrapper;
    }

    @Override
    public Integer getDeviceIconRes() {
        return DeviceSupportUtils.getDeviceMode(getChannelWrapper(channel));
    }

    @Override
    public int getDisplayMode() {
        // Returns the stored angle for the current channel, the same value applyDisplayMode and
        // applyChannelSettings read through getOffset.
        return deviceWrapper.getDisplay().getConfigStore().getOffset(channel);
    }

    @Override
    public void setRatioValue(int value) {
        deviceWrapper.getDisplay().getConfigStore().setSize(value, channel);
    }

    @Override
    public void readArguments(@NonNull Bundle arguments) {
        // The uid is looked up first in the device list and then in the groups; both managers are
        // created here if no instance exists yet.
        String uid = arguments.getString("uid_key");
        channel = arguments.getInt("channel");
        fromSource = arguments.getInt("from", 4);

        if (DeviceListManager.peekInstance() == null) {
            DeviceListManager.getInstance(getContext());
        }

        if (DeviceGroupManager.peekInstance() == null) {
            DeviceGroupManager.getInstance();
        }
        deviceWrapper = DeviceListManager.peekInstance().findDevice(uid);
        if (deviceWrapper == null) {
            deviceWrapper = DeviceGroupManager.peekInstance().getWrapper(uid);
        }
        if (deviceWrapper == null) {
            // An unknown uid throws, so no other method ever runs with a null deviceWrapper.
            throw new IllegalArgumentException();
        }
        device = deviceWrapper.getDevice();
        // Initialisation runs only after deviceWrapper and device are set, because onInitView uses
        // both.
        onInitView();
    }

    @Override
    public void attachPlayer(PlayerControl player, float ratio) {
        // The player is stored first because applyTextureRatio, applyDisplayMode and
        // applyChannelSettings read the field.
        this.player = player;

        applyTextureRatio();

        // Several channels get one preset scale, and a single channel gets two.
        player.setPresetScales(deviceWrapper.getChannelCount() > 1 ? new float[]{ratio} : new float[]{ratio, 4});
        player.setScreenCount(deviceWrapper.getChannelCount());
        player.setReversed(true);

        applyDisplayMode();
        applyChannelSettings();

        if (DateTimeStyles.isThumbnailEnabled()) {
            loadThumbnails(player);
        }

        ensureSingleChannelVisible();

        // With several channels in split mode 0, aspect keeping is turned on for channel 0.
        if (deviceWrapper.getChannelCount() > 1 && player.getWindowSplitMode() == 0) {
            getView().setKeepAspectEnabled(true, 0);
        }
        // A single channel with a known positive angle enables rendering.
        if (deviceWrapper.getChannelCount() == 1) {
            if (deviceWrapper.getDisplay().getConfigStore().getOffset(channel) > 0) {
                player.enableRender();
            }
        }

        // Runs last, so a single-channel device that is neither C-chip, panorama nor
        // multi-on-single has rendering enabled above and then disabled here.
        if (!deviceWrapper.isCChipDevice() && !deviceWrapper.isPanoramaDev() && !deviceWrapper.isMultiOnSingle()) {
            player.disableRender();
        }
    }

    private void ensureSingleChannelVisible() {
        if (null == deviceWrapper) {
            return;
        }

        ConfigStore config = deviceWrapper.getDisplay().getConfigStore();

        // A single-channel device without a positive angle on channel 0 keeps its aspect.
        if (deviceWrapper.getChannelCount() == 1 && config.getOffset(0) <= 0) {
            getView().setKeepAspectEnabled(true, 0);
        }
    }

    /**
     * 加载背景缩略图
     */
    private void loadThumbnails(PlayerControl player) {
        // Non-group demo, single-channel and multi-on-single devices fetch one thumbnail
        // asynchronously; all other devices draw a cached thumbnail on each channel at once.
        if (!deviceWrapper.isGroup() && (deviceWrapper.isDemo() || deviceWrapper.getChannelCount() == 1 || deviceWrapper.isMultiOnSingle())) {
            final String name = deviceWrapper.getMediaKey(channel);
            ApiStartup.getInstance().requestThumb(name, channel, new ApiStartup.ThumbListener() {
                @Override
                public void onThumb(ThumbInfo thumb) {
                    // A null result falls back to the cached thumbnail; dual-camera devices play
                    // it through startRecord with aspect kept, and others through startLocalPlay
                    // into one screen.
                    if (null == thumb) {
                        ThumbInfo thumbInfo = ApiStartup.getInstance().getThumb(name, channel);
                        if (thumbInfo != null) {
                            if (deviceWrapper.isDualCameraDevice()) {
                                getView().setKeepAspectEnabled(true, channel);
                                player.startRecord(thumbInfo.getPath(), 1, channel, false);
                            } else {
                                player.startLocalPlay(thumbInfo.getPath(), 1, channel);
                            }
                        }
                    } else {
                        drawThumbnail(player, thumb);
                    }
                }
            });
        } else {
            for (int i = 0; i < deviceWrapper.getChannelCount(); i++) {
                String name = deviceWrapper.getMediaKey(i);
                // This local channel shadows the field inside the loop; the cache is keyed by the
                // channel's id while the screen position is the loop index.
                ChannelBase channel = device.getChannel(i);
                ThumbInfo thumbInfo = ApiStartup.getInstance().getThumb(name, channel.getChannelId());
                if (thumbInfo != null) {
                    player.startLocalPlay(thumbInfo.getPath(), deviceWrapper.getChannelCount(), i);
                }
            }
        }
    }

    /**
     * 停止NVR、TouchNVR及分组各通道的播放
     */
    private void stopNvrChannels() {
        // Applies to NVR, touch NVR and group devices only, skipping null channels and channels
        // without a decoder.
        if (deviceWrapper.isNVR() || deviceWrapper.isTouchNVR() || deviceWrapper.isGroup()) {
            for (int i = 0; i < deviceWrapper.getChannelCount(); i++) {
                ChannelBase channel = deviceWrapper.getDevice().getChannel(i);
                if (channel != null) {
                    if (channel.createDecoder() != null) {
                        channel.createDecoder().stop();
                    }
                }
            }
        }
    }

    /**
     * 从云产品接口获取广告图并展示
     */
    private void loadAdIfNeeded() {
        // Gates in order: opened from source 4, a device present, cloud promotion enabled, a
        // device type that allows ads, cloud rules, and the user's hide list.
        if (fromSource != 4) {
            return;
        }

        if (null == deviceWrapper) {
            return;
        }

        boolean isSupportCloudAdvertiem = JAODMManager.mJAODMManager.getJaPreviewPlayback().isCloudPromotion();
        if (!isSupportCloudAdvertiem) {
            return;
        }

        // Gateways, touch NVRs, groups, demos and shared devices never show the ad.
        boolean isNotSupportAd = deviceWrapper.isGateway() || deviceWrapper.isTouchNVR() ||
                deviceWrapper.isGroup() || deviceWrapper.isDemo() || deviceWrapper.isFromShare();
        if (isNotSupportAd) {
            return;
        }

        final String type;
        // An empty SIM id selects the "previewAd" type and any other value "previewIotAd"; the
        // type picks both the cache slot and the request.
        String uid = deviceWrapper.getLTE().getSimId();
        if (TextUtils.isEmpty(uid)) {
            type = "previewAd";
        } else {
            type = "previewIotAd";
        }

        //不支持云存储或已开通云服务时不显示
        if ("previewAd".equals(type)) {
            // The plain ad needs cloud storage support and no cloud id above 0 on the channel; the
            // IoT type skips these checks.
            if (!deviceWrapper.getCloud().isSupport()) {
                return;
            }
            if (deviceWrapper.getCameraInfo(channel).getCloud_id() > 0) {
                return;
            }
        }

        //用户未勾选不再提示
        if (settingsStore.getPreviewCloudAdNoTipsList().contains(deviceWrapper.getUID())) {
            // A uid added by hideAdForUid stops the ad here.
            return;
        }

        //尝试从缓存中直接读取
        String language = LanguageUtil.getDefaultLanguage();
        // A cached URL is used only if it was fetched under the current language, so no request is
        // sent then.
        if ("previewAd".equals(type)) {
            if (!TextUtils.isEmpty(previewAdUrl) && TextUtils.equals(language, adLanguage)) {
                showAdThumb(type, previewAdUrl);
                return;
            }
        } else if ("previewIotAd".equals(type)) {
            if (!TextUtils.isEmpty(previewIotAdUrl) && TextUtils.equals(language, adLanguage)) {
                showAdThumb(type, previewIotAdUrl);
                return;
            }
        }
        // A language change clears both cached URLs, and adLanguage is updated before the request
        // so a stored result belongs to that language.
        if (!TextUtils.equals(language, adLanguage)) {
            previewAdUrl = null;
            previewIotAdUrl = null;
        }
        adLanguage = language;
        Context context = getContext();
        if (null == context) {
            return;
        }

        // Only result code 1 with a non-empty list is used: the first item's image URL is cached
        // under the type and shown; other results leave everything unchanged.
        ApiManager.getInstance(context).getAccountModule().requestAdvUrls(null, type, LoginUserInfo.class, new ResultCallback<Integer, LoginUserInfo>() {
            @Override
            public void onResultBack(Integer resultCode, LoginUserInfo loginUserInfo, IOException exception) {
                if (resultCode == 1) {
                    if (null != loginUserInfo && null != loginUserInfo.getList() && !loginUserInfo.getList().isEmpty()) {
                        LoginUserInfo.AdvUrlClass item = loginUserInfo.getList().get(0);
                        String imgLoadUrl = item.getImg_loadurl();
                        if (!TextUtils.isEmpty(imgLoadUrl)) {
                            switch (type) {
                                case "previewAd":
                                    previewAdUrl = imgLoadUrl;
                                    break;
                                case "previewIotAd":
                                    previewIotAdUrl = imgLoadUrl;
                                    break;
                            }

                            showAdThumb(type, imgLoadUrl);
                        }
                    }
                }
            }
        });
    }

    /**
     * Empty URLs and a missing context end early; loading is then posted to the main looper
     * through a new handler.
     */
    private void showAdThumb(String type, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Context context = getContext();
        if (null == context) {
            return;
        }

        new Handler(Looper.getMainLooper()).post(() -> loadImageIntoView(context, url, type));
    }

    private void loadImageIntoView(Context context, String url, String key) {
        // The view is checked when the image arrives because the presenter may have lost it by
        // then; the ad type is passed on as the dialog key.
        Glide.with(context).load(url).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                if (null != getView()) {
                    getView().showAdDialog(key, resource);
                }
            }
        });
    }

    /**
     * 绘制缩略图
     *
     * @param thumbInfo 缩略图信息
     */
    private void drawThumbnail(PlayerControl player, ThumbInfo thumbInfo) {
        // Zero width or height is filled from the source size when that is positive; nothing is
        // drawn unless both end up positive.
        if (thumbInfo.getWidth() == 0 && thumbInfo.getSourceWidth() > 0) {
            thumbInfo.setWidth(thumbInfo.getSourceWidth());
        }
        if (thumbInfo.getHeight() == 0 && thumbInfo.getSourceHeight() > 0) {
            thumbInfo.setHeight(thumbInfo.getSourceHeight());
        }
        if (thumbInfo.getWidth() > 0 && thumbInfo.getHeight() > 0) {
            List<FishParam> params = thumbInfo.getFishParams();
            if (params == null) {
                params = new ArrayList<>();
            }
            // With no fish parameters, one default is centred on the source with radius half the
            // shorter side, for example 1920x1080 gives centre (960, 540) and radius 540.
            if (params.size() == 0 && thumbInfo.getSourceHeight() > 0 && thumbInfo.getSourceWidth() > 0) {
                FishParam defaultParam = new FishParam();
                defaultParam.setAngleData(null);
                defaultParam.setAngleX(0f);
                defaultParam.setAngleX(0f);
                defaultParam.setAngleZ(0f);
                defaultParam.setIndex(0);
                defaultParam.setCenterX(thumbInfo.getSourceWidth() / 2f);
                defaultParam.setCenterY(thumbInfo.getSourceHeight() / 2f);
                defaultParam.setRadius(Math.min(thumbInfo.getSourceWidth(), thumbInfo.getSourceHeight()) / 2f);
                params.add(defaultParam);
            }

            if (!params.isEmpty()) {
                // Exactly two parameters mark a two-screen layout; the angle data length is 0 when
                // a parameter carries none.
                boolean twoScreen = params.size() == 2;
                for (FishParam param : params) {
                    int length = 0;
                    if (param.getAngleData() != null) {
                        length = param.getAngleData().length;
                    }
                    player.renderFrame(thumbInfo.getWidth(), thumbInfo.getHeight(), param.getCenterX(),
                            param.getCenterY(), param.getRadius(), param.getAngleX(),
                            param.getAngleY(), param.getAngleZ(), param.getIndex(),
                            param.getAngleData(), length, twoScreen);
                }
            }
            // After the frame parameters are set, the thumbnail plays into one screen at index 0.
            player.startLocalPlay(thumbInfo.getPath(), 1, 0);
        }
    }

    /**
     * 根据显示比例调整播放视角，并刷新界面
     */
    private void applyInitialMode() {
        // A saved mode of 1 to 3 is used; when it equals the stored height, or the device uses a
        // custom mode, the stored height and scale apply instead. Any other value gives 16:9.
        // setAspect(3) without a ratio yields 0 and changes nothing.
        int modeIndex = DateTimeStyles.getSavedMode(DateTimeStyles.getModeKey(deviceWrapper));
        if (modeIndex > 0 && modeIndex <= 3) {
            int defaultIndex = deviceWrapper.getDisplay().getConfigStore().getHeight();
            float defaultRatio = deviceWrapper.getDisplay().getConfigStore().getScale();
            if (modeIndex == defaultIndex) {
                setAspect(defaultIndex, defaultRatio);
            } else {
                boolean useCustomMode = DateTimeStyles.isCustomMode(deviceWrapper, defaultIndex);
                if (useCustomMode) {
                    setAspect(defaultIndex, defaultRatio);
                } else {
                    setAspect(modeIndex);
                }
            }
        } else {
            setAspect(2);
        }
    }

    @Override
    public void openFrameSettings() {
        openDeviceSettings(true);
    }

    @Override
    public void onZoomChanged(int channel, float scale) {
        // Nothing happens unless the device adapts to zoom.
        if (!DateTimeStyles.isZoomAdaptive(deviceWrapper)) {
            return;
        }

        int height = deviceWrapper.getDisplay().getConfigStore().getHeight();
        float ratio = deviceWrapper.getDisplay().getConfigStore().getScale();

        // Single-channel or multi-on-single devices without a positive angle move to mode 3; with
        // an angle they switch to mode 0 whenever the stored height is not 1.
        if (!deviceWrapper.isGroup() && (deviceWrapper.getChannelCount() == 1 || deviceWrapper.isMultiOnSingle())) {
            if (deviceWrapper.getDisplay().getConfigStore().getOffset(channel) <= 0) {
                if (height != 3) {
                    setAspect(3, scale);
                } else if (ratio != ((int) (scale * 100)) / 100f) {
                    setAspect(3, scale);
                }
            } else {
                if (height != 1) {
                    setAspect(0);
                }
            }
        } else {
            if (deviceWrapper.getChannelCount() == 1) {
                if (height != 3) {
                    setAspect(3, scale);
                } else if (ratio != ((int) (scale * 100)) / 100f) {
                    setAspect(3, scale);
                }
            } else {
                // Multi-channel devices and groups go to mode 2, where setAspect ignores the
                // passed scale and uses 16:9.
                if (height != 2) {
                    setAspect(2, scale);
                }
            }
        }
    }

    @Override
    public void setDisplayModeValue(int value) {
        deviceWrapper.getDisplay().getConfigStore().setOffset(value, channel);
    }

    @Override
    public boolean isPanoramaOnChannel() {
        return deviceWrapper.isMultiOnSingle() && deviceWrapper.isPanoramaDev(channel);
    }

    /**
     * 根据当前选中通道和比例更新比例列表
     */
    @Override
    public void updateModeList(boolean customModeInVertical) {
        int mode = deviceWrapper.getDisplay().getConfigStore().getStep(channel);
        List<MultiItemData> items = new ArrayList<>();
        if (customModeInVertical && deviceWrapper.getDisplay().getConfigStore().getOffset(channel) != 720) {
            if (alternateModeItems == null) {
                DateTimeStyles.loadModes();
                List<DisplayItemInfo> alternateList = DateTimeStyles.getPanoramaModeItems();
                alternateModeItems = new ArrayList<>(alternateList.size());
                for (DisplayItemInfo info : alternateList) {
                    MultiItemData data = new MultiItemData();
                    data.setValue(info.getModeParameter());
                    data.setSelectedImgResId(info.getIconPress());
                    data.setUnselectedImgResId(info.getIconNormal());
                    data.setDisplayImgResId(info.getIconDisplay());
                    data.setDisplayLandImgResId(info.getIconDisplayLand());
                    alternateModeItems.add(data);
                }
            }
            items.addAll(alternateModeItems);
        } else {
            if (defaultModeItems == null) {
                DateTimeStyles.loadModes();
                List<DisplayItemInfo> defaultList = DateTimeStyles.getNormalModeItems();
                defaultModeItems = new ArrayList<>(defaultList.size());
                for (DisplayItemInfo info : defaultList) {
                    MultiItemData data = new MultiItemData();
                    data.setValue(info.getModeParameter());
                    data.setSelectedImgResId(info.getIconPress());
                    data.setUnselectedImgResId(info.getIconNormal());
                    data.setDisplayImgResId(info.getIconDisplay());
                    data.setDisplayLandImgResId(info.getIconDisplayLand());
                    defaultModeItems.add(data);
                }
            }
            items.addAll(defaultModeItems);
        }
        // Picks the item whose value equals the step, else the first item valued 1, else position
        // 0.
        int position = 0;
        boolean found = false;
        for (int index = 0; index < items.size(); index++) {
            MultiItemData item = items.get(index);
            if (item.getValue() == mode) {
                position = index;
                found = true;
                break;
            }
        }
        if (!found) {
            for (int index = 0; index < items.size(); index++) {
                MultiItemData item = items.get(index);
                if (item.getValue() == 1) {
                    position = index;
                    break;
                }
            }
        }
        getView().updateMultiItems(items, position);
    }

    @Override
    public boolean shouldSkipAnimation() {
        return false;
    }

    @Override
    public boolean supportsLensLinkage() {
        return deviceWrapper.isLensSupportLinkageDevice();
    }

    /**
     * 根据实际比例匹配定义的比例
     */
    private void applyDisplayMode() {
        ConfigStore store = deviceWrapper.getDisplay().getConfigStore();
        int offset = store.getOffset(channel);
        int index = -1;
        // Demo and multi-on-single devices allow scaling except multi-channel demos, read the
        // angle from the channel model, and fall back to mode 2.
        if (deviceWrapper.isDemo() || deviceWrapper.isMultiOnSingle()) {
            getView().setScaleAllowed(true);
            if (deviceWrapper.isDemo() && deviceWrapper.getChannelCount() > 1) {
                getView().setScaleAllowed(false);
            }
            if (offset < 0) {
                offset = parseAngleFromModel(device.getChannelConfig().getChannelModel(channel));
                // Runs only when the model parse returned -1; a channel type starting with "F"
                // then gives 180.
                if (offset < 0) {
                    String model = String.valueOf(device.getChannelConfig().getChannelType(channel));
                    if (model != null && model.startsWith("F")) {
                        offset = 180;
                    }
                }
                // Only a positive angle is written back with setBounds, so an unresolved channel
                // is parsed again on the next call.
                if (offset > 0) {
                    store.setBounds(offset, channel);
                }
            }
            index = 2;
        } else if (deviceWrapper.getChannelCount() == 1) {
            if (offset < 0) {
                offset = parseAngleFromModel(deviceWrapper.getModel());
                if (offset > 0) {
                    store.setBounds(offset, channel);
                }
            }
        }
        // A known angle picks mode 0 (1:1) for non-group devices other than IPDDNS, and for IPDDNS
        // only with a single channel.
        if (!deviceWrapper.isGroup() && offset > 0 && !deviceWrapper.isIPDDNSDev()) {
            setAspect(0);//如果存储信息有效就使用
        } else if (deviceWrapper.isIPDDNSDev() && offset > 0 && deviceWrapper.getChannelCount() == 1) {
            setAspect(0);
        } else if (index > 0) {
            setAspect(index);//按照默认规则
        } else {
            // Without an angle or default index, the stored height and scale are reused; a height
            // of 0 or less falls back to 16:9.
            int height = deviceWrapper.getDisplay().getConfigStore().getHeight();
            float ratio = deviceWrapper.getDisplay().getConfigStore().getScale();
            if (height > 0) {
                setAspect(height, ratio);//按照以前计算结果
            } else {//防止数据丢失
                setAspect(2);
            }
        }
    }

    /**
     * 切换窗口实例比例
     */
    public void setAspect(int height, float... ratios) {
        float ratio = 0.0f;
        switch (height) {
            case 0: {
                ratio = 1.0f;
                break;
            }
            case 1: {
                ratio = 4 / 3f;
                break;
            }
            case 2: {
                ratio = 16 / 9f;
                break;
            }
            case 3: {
                ratio = 0f;
                if (ratios.length > 0) {
                    ratio = ratios[0];
                    //小于1时按16:9处理
                    if (ratio < 1.0f) {
                        ratio = 16 / 9f;
                    }
                }
                break;
            }
        }
        if (ratio > 0.0f) {
            deviceWrapper.getDisplay().getConfigStore().setSpeed(height, ratio);
            if (null != getView()) {
                // Groups in mode 3 with ratio 1.0 show 4:3 on screen while 1.0 stays stored.
                if (height == 3 && ratio == 1.0f && deviceWrapper.isGroup()) {
                    ratio = 4 / 3f;
                }
                getView().onDisplayRatioChanged(ratio);
            }
        }
    }

    /**
     * Builds the bundle with the device's id, source 10, the channel for gateway, touch NVR and
     * NVR devices, and whether to open the frame settings page.
     */
    private void openDeviceSettings(boolean frame) {
        String settingActivity;
        Bundle bundle = new Bundle();
        bundle.putString("uid_key", deviceWrapper.getInfo().getEseeid());
        bundle.putInt("from", 10);
        if (deviceWrapper.isGateway() || deviceWrapper.isTouchNVR()) {
            bundle.putInt("channel", channel);

            settingActivity = X35DevSettingGwChannelSettingActivity.class.getName();
        } else if (deviceWrapper.isNVR()) {
            bundle.putInt("channel", channel);

            ChannelHost host = deviceWrapper.getDevice();
            boolean isMultiChannelGateway;

            // An NVR counts as a multi-channel gateway only when the support flag is present and
            // true.
            isMultiChannelGateway = host.getChannelConfig().getSupportGateway() != null && deviceWrapper.getDevice().getChannelConfig().getSupportGateway();

            DeviceOption deviceOption = (DeviceOption) deviceWrapper.getDevice().getChannelConfig();

            // Without that flag and with no device JSON yet, the helper's cached JSON is attached
            // to the option and the flag is read again.
            if (!isMultiChannelGateway && deviceOption.getJson() == null) {
                if (DeviceHelper.getInstance() != null) {
                    String deviceUid = deviceWrapper.getDevice().getChannelAddress();
                    if (DeviceHelper.getInstance().hasCache(deviceUid)) {
                        JSONObject jsonObject = DeviceHelper.getInstance().getCache(deviceUid);
                        if (deviceOption.getJson() == null) {
                            deviceOption.setJson(jsonObject);
                        }
                        isMultiChannelGateway = deviceWrapper.getDevice().getChannelConfig().getSupportGateway() != null
                                && deviceWrapper.getDevice().getChannelConfig().getSupportGateway();
                    }
                }
            }

            // Multi-channel gateway NVRs open the gateway channel screen; other NVRs open the NVR
            // screen.
            settingActivity = isMultiChannelGateway ? X35DevSettingGwChannelSettingActivity.class.getName() : X35DevSettingNvrActivity.class.getName();
        } else if (deviceWrapper.isPanoramaDev() || deviceWrapper.isCChipDevice()) {
            settingActivity = SingleSettingActivityV2.class.getName();
        } else if (deviceWrapper.isBinocularDevice()) {
            // the binocular settings screen is named, as it comes into the build with the binocular part
            settingActivity = "com.bravora.modulemain.feature.binocular.mvvm.view.X35DevSettingBinocularActivity";
        } else {
            settingActivity = X35DevSettingSingleActivity.class.getName();
        }
        bundle.putBoolean("page_to_frame_setting", frame);

        // The activity is chosen by class name, so the intent is launched through the view.
        Intent intent = new Intent().setClassName(getContext(), settingActivity);
        intent.putExtras(bundle);

        getView().launchIntent(intent);
    }

    /**
     * 根据比例适配显示视图界面
     */
    private void applyTextureRatio() {
        // "16:9" and "4:3" map to their ratios; "auto" and any other value force 1.0.
        String ratio = JAODMManager.mJAODMManager.getJaPreviewPlayback().getTextureRatio();
        float brightness;
        switch (ratio) {
            case "16:9":
                brightness = 16f / 9;
                break;
            case "4:3":
                brightness = 4f / 3;
                break;
            case "auto":
            default:
                brightness = 1f;
                break;
        }
        // Without a player the ratio is only computed, so calls made before attachPlayer have no
        // effect.
        if (null != player) {
            player.setForceTextureRatio(brightness);
        }
    }

    private void applyChannelSettings() {
        // Groups, IPDDNS devices with several channels and gateways used as NVR keep their
        // settings untouched.
        if (deviceWrapper.isGroup() || ((deviceWrapper.isIPDDNSDev() && deviceWrapper.getChannelCount() > 1)
                || (deviceWrapper.isGateway() && ListConstants.ODM_GW_USE_AS_NVR))) {
            return;
        }
        ConfigStore config = deviceWrapper.getDisplay().getConfigStore();
        int speed = config.getStep(channel);
        int size = config.getValueAt(channel);
        int offset = config.getOffset(channel);
        // A missing step with a positive angle writes 1 through setOffset and treats the step as
        // 1.
        if (speed < 0) {
            if (offset > 0) {
                config.setOffset(1, channel);
                speed = 1;
            }
        }
        // A missing size becomes 1 for a 180 angle and 0 for 360; any other angle leaves it
        // negative.
        if (size < 0) {
            if (offset == 180) {
                config.setSize(1, channel);
                size = 1;
            } else if (offset == 360) {
                config.setSize(0, channel);
                size = 0;
            }
        }
        //没有角度信息时暂停，否则重置播放
        if (deviceWrapper.isMultiOnSingle() && null != player) {
            // Multi-on-single devices render only when the channel has a positive angle.
            if (offset <= 0) {
                player.disableRender();
            } else {
                player.enableRender();
            }
        }
        // Only non-negative values reach the view; the second argument tells it whether the step
        // is still unset.
        if (size >= 0) {
            getView().setChannelState(size, speed < 0);
        }
        if (speed >= 0) {
            getView().setDisplayMode(speed);
        }
    }

    @Override
    public void refreshChannelCount() {
        getView().fillMultiItems(deviceWrapper.getChannelCount());
    }

    @Override
    public void onDisplayReady() {
        // Styles are initialised first because applyInitialMode reads the saved mode through them.
        DateTimeStyles.init(getContext());
        applyInitialMode();
    }

    @Override
    public void onDestroy() {
        // Stops the rate loop and unregisters the receiver before the base class finishes its
        // teardown.
        handler.removeCallbacks(refreshRunnable);
        if (nickChangeReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(nickChangeReceiver);
            nickChangeReceiver = null;
        }
        super.onDestroy();
    }
}
