/*
 * Runs the playback screen's LTE data-package checks and its three server-driven banners. Package
 * state comes from the device's LTE package info, or from per-UID trial counters when the package
 * is a trial; it drives the remaining-count tip, the trial-mode flag and the permission and count
 * answers. Each banner asks the account module for ad URLs, posts the reply to the main thread
 * through mainHandler, loads the picked image with Glide and hands the built ImageViews to the
 * view. Per-key close times in HabitPrefs hide the cloud, TF and clearAds banners for the rest of
 * the GMT day. onDestroy nulls mainHandler, and every callback checks it before posting.
 */
package com.bravora.modulemain.mvpdisplay.presenter;

import app.cloud.ApiManager;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.config.DeviceSettings;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.log.collector.AdLogger;
import com.dalvafen.http.pojo.user.LoginUserInfo;
import com.dalvafen.modulelist.service.PackageInfoSource;
import com.dalvafen.modulelist.pojo.list.ADInfo;
import com.dalvafen.modulelist.util.IOTOnTrialTipsTool;
import com.bravora.commonutils.network.ActivityStack;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.commonutils.odm.ReferConstant;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.utils.TimeUtils2;
import com.bravora.modulemain.R;
import com.bravora.modulemain.contract.PreviewContract;
import com.bravora.modulemain.utils.DailyRecordTracker;
import com.bravora.modulemain.utils.DeviceSupportUtils;
import com.bravora.modulesrc.StringResourceIds;

import java.io.IOException;
import java.util.Random;

public class PlaybackBannerPresenter extends DevicePreviewPresenter2 {

    /**
     * Only ever set to true, never back to false, so once refresh or checkPermission finds usable
     * counts or trial times, later checkPermission calls keep returning true.
     */
    private boolean hasPreviewRecord = false;
    private boolean hasTrialRecord = false;

    /**
     * Each flag is set just before its banner's first request. Later calls to the same method
     * clear that banner slot in the view instead of asking the server again.
     */
    private boolean cloudBannerRequested;
    private boolean tfBannerRequested;
    private boolean middleBannerRequested;
    /**
     * Created lazily in isAdLoaded and kept for the presenter's lifetime.
     */
    private DailyRecordTracker bannerShownRecord;
    /**
     * Stays -100 until refresh, checkPermission or getAdCount finds a positive total count;
     * getAdCount returns it unchanged in that case.
     */
    private int remainingCount = -100;

    /**
     * Decides whether the LTE trial applies. It needs the ODM switch on, a device that is either
     * not LTE or reports "Gsm" as its network type, and a non-empty ICCID whenever channel
     * settings exist.
     */
    private boolean isLteTrialEligible() {
        if (!JAODMManager.mJAODMManager.getJaMe().isEnableLTEOnTrialPackage()) {
            return false;
        }

        boolean isLteDevice = false;
        boolean isLteSupportDevice = true;

        DeviceSettings settings = deviceWrapper.getDevice().getChannelConfig();
        // With no settings, or no LTE answer, the cached network type stands in: empty means not
        // LTE and passes; "Gsm" means LTE and supported; any other value means LTE and
        // unsupported, which returns false below.
        if (settings == null || settings.isSupportLte() == null) {
            // 设备配置不可用时, 使用显示配置中缓存的网络类型
            String activeNetwork = deviceWrapper.getDisplay().getDisplayParam().getCachedNetworkType();
            isLteDevice = !TextUtils.isEmpty(activeNetwork);
            isLteSupportDevice = "Gsm".equals(activeNetwork);
        } else {
            if (settings.isSupportLte() != null && settings.isSupportLte()) {
                isLteDevice = true;
            }
            // The network type is only accepted for LTE devices. A non-empty type is cached for
            // the fallback path above, and an LTE device whose main type is not "Gsm" gets a
            // second chance through getLteNetworkType(false).
            isLteSupportDevice = isLteDevice && "Gsm".equals(settings.getNetworkType());
            String nw = settings.getNetworkType();
            if (!TextUtils.isEmpty(nw)) {
                deviceWrapper.getDisplay().getDisplayParam().setCachedNetworkType(nw);
            }
            if (isLteDevice && !isLteSupportDevice) {
                nw = settings.getLteNetworkType(false);
                isLteSupportDevice = "Gsm".equals(nw);
            }
        }

        // An LTE device whose network type never matched "Gsm" is not eligible, whichever path set
        // the two flags.
        if (isLteDevice && !isLteSupportDevice) {
            return false;
        }

        // Settings can be non-null here even when the cached-type path ran (isSupportLte was
        // null), so the ICCID check still applies then.
        if (settings != null) {
            // 有设备配置时, 卡号为空则不可试用
            if (!TextUtils.isEmpty(settings.getIccid())) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Returns the package tier when LTE is supported, else -1. refresh shows this value in the
     * tip, not the counted remaining uses.
     */
    private int getLteRemaining() {
        PackageInfoSource packageInfo = deviceWrapper.getLTE();
        if (packageInfo.isSupport()) {
            return packageInfo.getTier();
        }

        return -1;
    }

    /**
     * Bound to the main looper so network and Glide callbacks touch views on the UI thread. It
     * becomes null after onDestroy, which makes every later callback return without posting.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Updates trial state for single, LTE-capable devices. Ineligible devices get a mode-A device
     * update; eligible ones get their counts read, the remaining-count tip, and the trial-mode
     * flag.
     */
    @Override
    public void refresh() {
        PackageInfoSource packageInfo = deviceWrapper.getLTE();

        // Group devices and devices without LTE package support get no update at all, not even the
        // mode-A fallback below.
        if (deviceWrapper.isGroup() || !packageInfo.isSupport()) {
            return;
        }

        // Calls updateDevice with mode A and true, then stops before any counts are read.
        if (!isLteTrialEligible()) {
            getView().updateDevice(deviceWrapper, PreviewContract.modeTypeA, true);
            return;
        }

        long stopTime = -1;
        long startTime = -1;
        int totalTime = -1;
        int remainingTime = -1;

        // usedDays 2 reads times and counts from the package itself; -1 reads the trial counters
        // stored per UID. Any other value leaves all four at -1, so neither branch below sets a
        // record.
        if (packageInfo.getUsedDays() == 2) {
            stopTime = packageInfo.getCreateTime();
            startTime = packageInfo.getExpireTime();
            remainingTime = packageInfo.getChannelCount();
            totalTime = packageInfo.getMaxStorage();
        } else if (packageInfo.getUsedDays() == -1) { // 试用套餐
            String uid = deviceWrapper.getUID();
            stopTime = IOTOnTrialTipsTool.getInstance().getStopTime2(uid);
            startTime = IOTOnTrialTipsTool.getInstance().getStartTime2(uid);
            totalTime = IOTOnTrialTipsTool.getInstance().getPackageTotalTimes2(uid);
            remainingTime = totalTime - IOTOnTrialTipsTool.getInstance().getPackageUseTimes2(uid);
        }

        boolean isMainDevice = !packageInfo.isShared();

        // Stores one less than the remaining uses. For example, total 5 and used 2 give
        // remainingTime 3 and remainingCount 2, while checkPermission and getAdCount would store
        // 3.
        if (totalTime > 0) { // 存在有效的次数
            hasPreviewRecord = true;
            remainingCount = remainingTime - 1;
            // Only the owning device sees the tip, and only while uses remain and the tier is
            // positive. getLteRemaining is called twice, once for the check and once for the text.
            if (isMainDevice && remainingTime > 0 && getLteRemaining() > 0) {
                getView().showDeviceMessage(deviceWrapper, PreviewContract.modeTypeA,
                        getContext().getString(StringResourceIds.trialRemainingTimesTip, getLteRemaining() + ""));
            }
            // The shared "preview_with_playback" flag makes this run the first time, and again
            // whenever uses are used up. It sets trial mode true only for the usedDays -1 trial
            // package.
            if (remainingTime <= 0 || !IOTOnTrialTipsTool.getInstance().getOverrideFlag("preview_with_playback", false)) {
                IOTOnTrialTipsTool.getInstance().putOverrideFlag("preview_with_playback", true);
                packageInfo.setTrialMode(packageInfo.getUsedDays() == -1);
            }
        } else {
            // Without counts, a trial record still counts for the owning device when both stored
            // times are positive.
            if (isMainDevice && stopTime > 0 && startTime > 0) {
                hasTrialRecord = true;
            }
        }
    }

    /**
     * Runs the clearAds banner request. It stops for group or shared devices, devices without
     * cloud support, channels whose cloud service is already active, and days on which this
     * banner's close time already falls.
     */
    @Override
    public void clearAds() {
        if (deviceWrapper.isGroup()) {
            return;
        }
        if (deviceWrapper.isFromShare()) {
            return;
        }

        if (!deviceWrapper.getCloud().isSupport()) {
            return;
        }

        if (deviceWrapper.getCloud().isServiceActive(channelIndex)) {
            return;
        }

        // The close time is compared by calendar day in GMT. A time set late on one local day can
        // therefore still match the next local day.
        if (TimeUtils2.isSameDay(System.currentTimeMillis(), HabitPrefs.getFloatCloseTime("playbackCloudBannerMiddle"), "GMT")) {
            return;
        }

        ApiManager.peekInstance().getAccountModule().requestAdvUrls(null, "playbackCloudBannerMiddle", LoginUserInfo.class, new ResultCallback<Integer, LoginUserInfo>() {
            @Override
            public void onResultBack(Integer code, LoginUserInfo userInfo, IOException e) {
                // Reads the field once, so a null set by onDestroy after this check cannot break
                // the post.
                Handler handler = mainHandler;
                if (null == handler) {
                    return;
                }
                handler.post(() -> handleResult(code, userInfo));
            }

            private void handleResult(Integer code, LoginUserInfo userInfo) {
                if (null == getView()) {
                    return;
                }
                // A non-1 code, as well as a null or empty list, ends silently without telling the
                // view.
                if (code != 1) {
                    return;
                }
                if (null != userInfo && null != userInfo.getList()) {
                    for (int i = 0; i < userInfo.getList().size(); i++) {
                        LoginUserInfo.AdvUrlClass s = userInfo.getList().get(i);
                        String imageUrl = s.getImg_loadurl();
                        if (TextUtils.isEmpty(imageUrl)) {
                            continue;
                        }
                        if (null == mainHandler) {
                            continue;
                        }
                        // One post per entry with a non-empty image URL, so three usable entries
                        // call onBannerLoaded three times. The image itself is not loaded here.
                        mainHandler.post(() -> onBannerLoaded());
                    }
                }
            }

            // Storing the close time here makes the same-day check above skip further requests for
            // the rest of the GMT day once any banner has been announced.
            private void onBannerLoaded() {
                if (null == getView()) {
                    return;
                }
                getView().onMiddleBannerAvailable();
                HabitPrefs.setFloatCloseTime("playbackCloudBannerMiddle");
            }

        });
    }

    /**
     * Returns true exactly for group devices; no launch state is kept here.
     */
    @Override
    public boolean isFirstLaunch() {
        return deviceWrapper.isGroup();
    }

    /**
     * True when the cloud service of the current channel's device is active on channelIndex;
     * hideAds shows its banner only in that case.
     */
    @Override
    public boolean hasPendingRequest() {
        return getDeviceWrapper(channelIndex).getCloud().isServiceActive(channelIndex);
    }

    /**
     * Rebuilds the same package counts as refresh, but only for supported, eligible, owning
     * devices. Trial mode accepts a count record or a trial record; otherwise only a count record
     * passes.
     */
    @Override
    public boolean checkPermission(boolean isTrialMode) {
        PackageInfoSource packageInfo = deviceWrapper.getLTE();
        if (!packageInfo.isSupport()) {
            return false;
        }

        if (!isLteTrialEligible()) {
            return false;
        }

        boolean isMainDevice = !packageInfo.isShared();
        if (!isMainDevice) {
            return false;
        }

        long startTime = -1;
        long stopTime = -1;
        int totalTime = -1;
        int remainingTime = -1;
        if (packageInfo.getUsedDays() == 2) {
            stopTime = packageInfo.getCreateTime();
            startTime = packageInfo.getExpireTime();
            remainingTime = packageInfo.getChannelCount();
            totalTime = packageInfo.getMaxStorage();
        } else if (packageInfo.getUsedDays() == -1) { // 试用套餐
            String uid = deviceWrapper.getUID();
            stopTime = IOTOnTrialTipsTool.getInstance().getStopTime2(uid);
            startTime = IOTOnTrialTipsTool.getInstance().getStartTime2(uid);
            totalTime = IOTOnTrialTipsTool.getInstance().getPackageTotalTimes2(uid);
            remainingTime = totalTime - IOTOnTrialTipsTool.getInstance().getPackageUseTimes2(uid);
        }
        // Here the full remaining number is stored, not the refresh value reduced by one.
        if (totalTime > 0) { // 存在有效的次数
            hasPreviewRecord = true;
            remainingCount = remainingTime;
        } else {
            if (stopTime > 0 && startTime > 0) {
                hasTrialRecord = true;
            }
        }

        // Because the records are never cleared, a true from an earlier call stays true even if
        // the counts have since dropped to zero.
        if (isTrialMode) {
            return hasTrialRecord || hasPreviewRecord;
        } else {
            return hasPreviewRecord;
        }
    }

    /**
     * Shows one randomly picked TF banner that fits the device's capabilities. The view gets an
     * image and a close button once the image has loaded.
     */
    @Override
    public void openAd() {
        if (TimeUtils2.isSameDay(System.currentTimeMillis(), HabitPrefs.getFloatCloseTime("eseecloud_playbackTfBanner"), "GMT")) {
            return;
        }

        // A repeat call, even before the first reply arrives, clears the slot with two nulls and
        // sends no new request.
        if (tfBannerRequested) {
            getView().bindAdViews(null, null);
            return;
        }
        tfBannerRequested = true;
        ApiManager.peekInstance().getAccountModule().requestAdvUrls(null, "eseecloud_playbackTfBanner", LoginUserInfo.class, new ResultCallback<Integer, LoginUserInfo>() {
            @Override
            public void onResultBack(Integer code, LoginUserInfo userInfo, IOException e) {
                if (null == mainHandler) {
                    return;
                }
                mainHandler.post(() -> handleResult(code, userInfo));
            }

            private void handleResult(Integer code, LoginUserInfo userInfo) {
                if (null == getView()) {
                    return;
                }
                if (code == 1 && null != userInfo && null != userInfo.getList()) {
                    // 按设备能力过滤不适用的广告类型
                    for (int i = 0; i < userInfo.getList().size(); i++) {
                        LoginUserInfo.AdvUrlClass s = userInfo.getList().get(i);
                        // LTE devices with capabilities drop type 2 ads. Other devices with cloud
                        // support drop type 1 ads. Devices with neither keep every entry.
                        if (null != deviceWrapper.getInfo().getCapabilities() && deviceWrapper.getLTE().isSupport()) {
                            if (2 == s.getAdv_type()) {
                                // The decrement makes the loop revisit the same index, which now
                                // holds the element that shifted into the removed slot.
                                userInfo.getList().remove(i--);
                            }
                        } else if (deviceWrapper.getCloud().isSupport()) {
                            if (1 == s.getAdv_type()) {
                                userInfo.getList().remove(i--);
                            }
                        }
                    }
                    if (userInfo.getList().size() > 0) {
                        // Picks one surviving entry at random. The list is not empty here, so
                        // nextInt gets a positive bound.
                        LoginUserInfo.AdvUrlClass s = userInfo.getList().get(new Random().nextInt(userInfo.getList().size()));
                        String imageUrl = s.getImg_loadurl();

                        if (TextUtils.isEmpty(imageUrl)) {
                            return;
                        }
                        // Full-width banner with wrap height until the real size is known. The
                        // close button is a 12dp square at the end, centered vertically, with an
                        // 8dp end margin.
                        ImageView banner = new ImageView(getContext());
                        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                        banner.setLayoutParams(lp);

                        ImageView cancel = new ImageView(getContext());
                        int cancelSize = DensityUtils.dp2px(getContext(), 12);
                        LayoutParams layoutParams = new LayoutParams(cancelSize, cancelSize);
                        layoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
                        layoutParams.setMargins(0, 0, DensityUtils.dp2px(getContext(), 8), 0);
                        cancel.setLayoutParams(layoutParams);
                        cancel.setImageResource(R.mipmap.ic_banner_close);

                        // Loads at the image's original size, so the intrinsic width and height
                        // used below are those of the source image.
                        RequestBuilder<Drawable> requestBuilder = Glide.with(ActivityStack.getInstance().getContext())
                                .load(imageUrl)
                                .apply(new RequestOptions().override(Target.SIZE_ORIGINAL));
                        requestBuilder.listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // Returning false lets Glide continue with its normal failure
                                // handling; the view is never told about the failed load.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                if (null == mainHandler) {
                                    return false;
                                }
                                mainHandler.post(() -> showBanner(resource, banner, cancel));
                                // Returning false still lets Glide put the drawable into the
                                // banner, while the posted step sizes it and binds it.
                                return false;
                            }

                            private void showBanner(Drawable drawable, ImageView banner, ImageView cancel) {
                                if (null == getView()) {
                                    return;
                                }
                                // Height is the screen width minus 12dp on each side, times the
                                // image's aspect ratio. On a 1080px-wide screen at density 3 that
                                // is (1080 - 72) * (250 / 750) = 336px for a 750x250 image.
                                float ratio = (float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth();
                                int h = (int) ((DensityUtils.getDisplayMetrics(getContext()).widthPixels - 2 * DensityUtils.dp2px(getContext(), 12)) * ratio);
                                LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, h);
                                banner.setLayoutParams(lp);

                                if (null != getView()) {
                                    getView().bindAdViews(banner, cancel);
                                }
                            }

                        });
                        requestBuilder.into(banner);
                        // Listeners are attached before the image arrives. A click before binding
                        // still works if the view is reachable.
                        banner.setOnClickListener(v -> openBanner(s, v));
                        cancel.setOnClickListener(v -> closeBanner(v));
                    }
                }
            }

            private void openBanner(LoginUserInfo.AdvUrlClass adInfo, View v) {
                ADInfo.DataBean dataBean = new ADInfo.DataBean();
                dataBean.setAdvType(adInfo.getAdv_type());
                dataBean.setADImageUrl(adInfo.getImg_loadurl());
                dataBean.setADSkipUrl(adInfo.getImg_skipurl());
                // Position 12 later tells buildAdArgs this was the TF banner; it selects the
                // general playback refer tag there.
                getView().showAdItem(dataBean, 12);
            }

            private void closeBanner(View v) {
                // Recording the close time hides this banner until the GMT day changes, through
                // the check at the top of openAd.
                HabitPrefs.setFloatCloseTime("eseecloud_playbackTfBanner");
                getView().onTfBannerClosed();
            }
        });
    }

    /**
     * Same flow as openAd for the cloud banner, but it only runs while the current channel's cloud
     * service is active. It binds through bindGuideViews and reports position 11.
     */
    @Override
    public void hideAds() {
        // Shares its gate with hasPendingRequest, so a channel without an active cloud service
        // never requests this banner.
        if (!hasPendingRequest()) {
            return;
        }
        if (TimeUtils2.isSameDay(System.currentTimeMillis(), HabitPrefs.getFloatCloseTime("eseecloud_playbackCloudBanner"), "GMT")) {
            return;
        }

        // Like the TF banner, a second call clears the guide slot instead of requesting again.
        if (cloudBannerRequested) {
            getView().bindGuideViews(null, null);
            return;
        }
        cloudBannerRequested = true;
        ApiManager.peekInstance().getAccountModule().requestAdvUrls(null, "eseecloud_playbackCloudBanner", LoginUserInfo.class, new ResultCallback<Integer, LoginUserInfo>() {
            @Override
            public void onResultBack(Integer code, LoginUserInfo userInfo, IOException e) {
                if (null == mainHandler) {
                    return;
                }
                mainHandler.post(() -> handleResult(code, userInfo));
            }

            private void handleResult(Integer code, LoginUserInfo userInfo) {
                if (null == getView()) {
                    return;
                }
                if (code == 1 && null != userInfo && null != userInfo.getList()) {
                    // 按设备能力过滤不适用的广告类型
                    for (int i = 0; i < userInfo.getList().size(); i++) {
                        LoginUserInfo.AdvUrlClass s = userInfo.getList().get(i);
                        // Same capability filter as openAd: LTE devices with capabilities lose
                        // type 2 ads, other cloud-capable devices lose type 1 ads.
                        if (null != deviceWrapper.getInfo().getCapabilities() && deviceWrapper.getLTE().isSupport()) {
                            if (2 == s.getAdv_type()) {
                                userInfo.getList().remove(i--);
                            }
                        } else if (deviceWrapper.getCloud().isSupport()) {
                            if (1 == s.getAdv_type()) {
                                userInfo.getList().remove(i--);
                            }
                        }
                    }
                    if (userInfo.getList().size() > 0) {
                        LoginUserInfo.AdvUrlClass s = userInfo.getList().get(new Random().nextInt(userInfo.getList().size()));
                        String imageUrl = s.getImg_loadurl();

                        if (TextUtils.isEmpty(imageUrl)) {
                            return;
                        }
                        ImageView banner = new ImageView(getContext());
                        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                        banner.setLayoutParams(lp);

                        ImageView cancel = new ImageView(getContext());
                        int cancelSize = DensityUtils.dp2px(getContext(), 12);
                        LayoutParams layoutParams = new LayoutParams(cancelSize, cancelSize);
                        layoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
                        layoutParams.setMargins(0, 0, DensityUtils.dp2px(getContext(), 8), 0);
                        cancel.setLayoutParams(layoutParams);
                        cancel.setImageResource(R.mipmap.ic_banner_close);

                        RequestBuilder<Drawable> requestBuilder = Glide.with(ActivityStack.getInstance().getContext())
                                .load(imageUrl)
                                .apply(new RequestOptions().override(Target.SIZE_ORIGINAL));
                        requestBuilder.listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                if (null == mainHandler) {
                                    return false;
                                }
                                mainHandler.post(() -> showBanner(resource, banner, cancel));
                                return false;
                            }

                            private void showBanner(Drawable drawable, ImageView banner, ImageView cancel) {
                                if (null == getView()) {
                                    return;
                                }
                                // Same width-based height as openAd, so both banners line up at
                                // 12dp side insets.
                                float ratio = (float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth();
                                int h = (int) ((DensityUtils.getDisplayMetrics(getContext()).widthPixels - 2 * DensityUtils.dp2px(getContext(), 12)) * ratio);
                                LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, h);
                                banner.setLayoutParams(lp);

                                if (null != getView()) {
                                    // Goes through the guide slot rather than the ad slot, and the
                                    // close handler below reports a cloud-banner close.
                                    getView().bindGuideViews(banner, cancel);
                                }
                            }

                        });
                        requestBuilder.into(banner);
                        banner.setOnClickListener(v -> openBanner(s, v));
                        cancel.setOnClickListener(v -> closeBanner(v));
                    }
                }
            }

            private void openBanner(LoginUserInfo.AdvUrlClass adInfo, View v) {
                ADInfo.DataBean dataBean = new ADInfo.DataBean();
                dataBean.setAdvType(adInfo.getAdv_type());
                dataBean.setADImageUrl(adInfo.getImg_loadurl());
                dataBean.setADSkipUrl(adInfo.getImg_skipurl());
                // Position 11 is not 14, so buildAdArgs will give this banner the general playback
                // refer tag.
                getView().showAdItem(dataBean, 11);
            }

            private void closeBanner(View v) {
                HabitPrefs.setFloatCloseTime("eseecloud_playbackCloudBanner");
                getView().onCloudBannerClosed();
            }
        });
    }

    /**
     * Loads the middle banner with no same-day close check. Unlike the other banners, it loads
     * every usable entry instead of one random pick.
     */
    @Override
    public void stopAdRotation() {
        // A repeat call clears the ad image and sends no new request.
        if (middleBannerRequested) {
            getView().setAdImage(null);
            return;
        }
        middleBannerRequested = true;
        ApiManager.peekInstance().getAccountModule().requestAdvUrls(null, "playbackCloudBannerMiddle", LoginUserInfo.class, new ResultCallback<Integer, LoginUserInfo>() {
            @Override
            public void onResultBack(Integer code, LoginUserInfo userInfo, IOException e) {
                if (null == mainHandler) {
                    return;
                }
                mainHandler.post(() -> handleResult(code, userInfo));
            }

            private void handleResult(Integer code, LoginUserInfo userInfo) {
                if (null == getView()) {
                    return;
                }
                // Unlike clearAds, a failed code clears the image so that no stale banner stays
                // up.
                if (code != 1) {
                    getView().setAdImage(null);
                    return;
                }
                if (null != userInfo && null != userInfo.getList() && userInfo.getList().size() != 0) {
                    // Each entry with a URL starts its own Glide load. Every success calls
                    // setAdImage with its banner and every failure calls setAdImage(null), in
                    // whatever order the loads finish.
                    for (int i = 0; i < userInfo.getList().size(); i++) {
                        LoginUserInfo.AdvUrlClass s = userInfo.getList().get(i);
                        String imageUrl = s.getImg_loadurl();
                        if (TextUtils.isEmpty(imageUrl)) {
                            continue;
                        }
                        ImageView banner = new ImageView(getContext());
                        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                        banner.setLayoutParams(lp);
                        RequestBuilder<Drawable> requestBuilder = Glide.with(ActivityStack.getInstance().getContext())
                                .load(imageUrl)
                                .apply(new RequestOptions().override(Target.SIZE_ORIGINAL));
                        requestBuilder.listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                if (null == mainHandler) {
                                    return false;
                                }
                                // A failed image also clears the slot, so a failure finishing
                                // after a success clears that banner again.
                                mainHandler.post(() -> hideMiddleBanner());
                                return false;
                            }

                            private void hideMiddleBanner() {
                                if (null == getView()) {
                                    return;
                                }
                                getView().setAdImage(null);
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                if (null == mainHandler) {
                                    return false;
                                }
                                // Passes the entry along so that the click handler below opens the
                                // ad that belongs to this image.
                                mainHandler.post(() -> showMiddleBanner(resource, banner, s));
                                return false;
                            }

                            private void showMiddleBanner(Drawable drawable, ImageView banner, LoginUserInfo.AdvUrlClass adInfo) {
                                if (null == getView()) {
                                    return;
                                }
                                float ratio = (float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth();
                                int h = (int) ((DensityUtils.getDisplayMetrics(getContext()).widthPixels - 2 * DensityUtils.dp2px(getContext(), 12)) * ratio);
                                LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, h);
                                banner.setLayoutParams(lp);
                                // The click handler is set only after loading, so an image that
                                // never loads is never clickable.
                                banner.setOnClickListener(v -> openMiddleBanner(adInfo, v));

                                if (null != getView()) {
                                    getView().setAdImage(banner);
                                }
                            }

                        });
                        requestBuilder.into(banner);
                    }
                } else {
                    // A null or empty list clears the image, just as a failed code does.
                    getView().setAdImage(null);
                }
            }

            private void openMiddleBanner(LoginUserInfo.AdvUrlClass adInfo, View v) {
                ADInfo.DataBean dataBean = new ADInfo.DataBean();
                dataBean.setAdvType(adInfo.getAdv_type());
                dataBean.setADImageUrl(adInfo.getImg_loadurl());
                dataBean.setADSkipUrl(adInfo.getImg_skipurl());
                getView().showAdItem(dataBean, 14);
            }
        });
    }

    /**
     * Turns a banner click into navigation arguments and logs the click. Returns null for an empty
     * link, a refused region, or a link opened directly as a URI.
     */
    @Override
    public Bundle buildAdArgs(ADInfo.DataBean data, int position) {
        Bundle bundle = null;
        // An empty skip URL returns before logging, so no click is recorded for it.
        if (TextUtils.isEmpty(data.getADSkipUrl())) {
            return null;
        }
        // Substring checks run in this order, so a URL containing both "cloudstore" and "email"
        // gets from 12, not 36.
        if (data.getADSkipUrl().contains("cloudstore")) {
            bundle = new Bundle();
            bundle.putInt("from", 12);
        }else if(data.getADSkipUrl().contains("iotstore")){
            bundle = new Bundle();
            bundle.putInt("from", 22);
        } else if (data.getADSkipUrl().contains("servicemap")) {
            Configuration config = getContext().getResources().getConfiguration();
            String country = config.locale.getCountry();
            // The service map opens, with an empty bundle, only for the CN, HK, TW or MO locale
            // country under ODM style; every other case shows a toast and returns null after
            // logging.
            if (("CN".equals(country) || "HK".equals(country) || "TW".equals(country) || "MO".equals(country)) && ListConstants.ODM_STYLE) {
                bundle = new Bundle();
            } else {
                getView().showToast(StringResourceIds.regionNotSupportedTip);
            }
        } else if (data.getADSkipUrl().contains("suggestcenter")){
            bundle = new Bundle();
            bundle.putInt("from", 29);
        }else if (data.getADSkipUrl().contains("email")){
            bundle = new Bundle();
            bundle.putInt("from", 36);
        } else {
            // Any other link is handed to the view as a URI, and the bundle stays null.
            getView().openUri(Uri.parse(data.getADSkipUrl()));
        }
        // Every non-empty link is logged, including refused and URI links. The ad id is the
        // current time in milliseconds.
        AdLogger log = new AdLogger(position);
        log.markClick();
        log.setAdId("" + System.currentTimeMillis());
        log.setMediaUrl(data.getADImageUrl());
        log.setUrl(data.getADSkipUrl());
        // Display duration is now minus the item's getExDur value, cast to int.
        log.setExDuration((int) (System.currentTimeMillis() - data.getExDur()));
        log.setDisplayedShow(false);
        log.upload();
        if (null != bundle) {
            // The refer tag is added only when a bundle exists. Position 14, the middle banner,
            // gets the cloud no-buy tag; every other position gets the playback banner tag.
            String refer = position == 14 ? ReferConstant.CloudStoreV03.REFER_PLAYBACK_CLOUD_NOBUY_BANNER.referTag : ReferConstant.CloudStoreV03.REFER_PLAYBACK_BANNER.referTag;
            bundle.putString(ReferConstant.REFER_FROM, refer);
        }
        return bundle;
    }

    /**
     * Shared devices never pass. Others pass when the tracker reports no record today for slot 0
     * and this UID.
     */
    @Override
    public boolean isAdLoaded() {
        if (deviceWrapper.isFromShare()) {
            return false;
        }
        if (bannerShownRecord == null) {
            bannerShownRecord = new DailyRecordTracker();
        }
        // Records straight away, so the tracker can see this use on its next check for the same
        // UID.
        if (bannerShownRecord.isNotRecordedToday(0, deviceWrapper.getUID())) {
            bannerShownRecord.recordTimestamp(0, deviceWrapper.getUID());
            return true;
        }
        return false;
    }

    /**
     * Refreshes remainingCount from the current package when LTE is supported and a positive total
     * exists; otherwise it returns the last stored value, or -100 if none was ever stored.
     */
    @Override
    public int getAdCount() {
        PackageInfoSource packageInfo = deviceWrapper.getLTE();
        if (packageInfo.isSupport()) {
            int totalTime = -1;
            int remainingTime = -1;
            if (packageInfo.getUsedDays() == 2) {
                remainingTime = packageInfo.getChannelCount();
                totalTime = packageInfo.getMaxStorage();
            } else if (packageInfo.getUsedDays() == -1) { // 试用套餐
                String uid = deviceWrapper.getUID();
                totalTime = IOTOnTrialTipsTool.getInstance().getPackageTotalTimes2(uid);
                remainingTime = totalTime - IOTOnTrialTipsTool.getInstance().getPackageUseTimes2(uid);
            }
            if (totalTime > 0) { // 存在有效的次数
                // Stores the full remaining number. If refresh had stored 2 for total 5 and used
                // 2, this returns 3.
                remainingCount = remainingTime;
            }
        }

        // Returns the field, not a local variable, so a value stored earlier is returned again
        // when the current package yields no positive total.
        return remainingCount;
    }

    /**
     * Devices whose getDeviceMode is 2 are skipped; all others get their playback view refreshed.
     */
    @Override
    protected void updateDeviceState(ChannelHost host, int channelIndex, int resId) {
        if (2 == DeviceSupportUtils.getDeviceMode(getDeviceWrapper(channelIndex)).intValue()) {
            return;
        }

        getView().refreshPlaybackView();
    }

    /**
     * Calls super first, then drops everything queued on the main handler and nulls it. Pending
     * callbacks then return early instead of touching a destroyed view.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mainHandler) {
            // Passing null removes every queued runnable, including banner posts that have not run
            // yet.
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
    }

    /**
     * Default navigation arguments always carry the UID. For LTE-capable devices, the 4G
     * preference picks between a recharge entry (from 22) and a channel entry (from 24).
     */
    @Override
    public Bundle buildDefaultArgs() {
        Bundle bundle = new Bundle();
        bundle.putString("uid_key", deviceWrapper.getUID());
        PackageInfoSource packageInfo = deviceWrapper.getLTE();
        if (packageInfo.isSupport()) {
            if (1 == HabitPrefs.getOit4G()) {
                String packageId = packageInfo.getTitle();
                String packageUrl = packageInfo.getPackageName();
                // A package that has an id but no URL returns null, so there is no bundle at all
                // rather than one without a recharge URL.
                if (TextUtils.isEmpty(packageUrl) && !TextUtils.isEmpty(packageId)) {
                    return null;
                }

                bundle.putInt("from", 22);
                if (!TextUtils.isEmpty(packageUrl)) {
                    bundle.putString("recharge_url", packageUrl);
                }
            } else {
                // The channel index goes with from 24 so the target screen can tell which channel
                // the request came from.
                bundle.putInt("from", 24);
                bundle.putInt("channel", channelIndex);
            }
        }
        return bundle;
    }

    /**
     * Applies the fixed colors for items 1 and 2, then the special-mode, one-net and
     * display-mode-1 view options.
     */
    @Override
    public void reloadAds() {
        getView().updateItemState(1, Color.parseColor("#F8E9DA"));
        getView().updateItemState(2, Color.parseColor("#F8BD82"));
        // getSpecialModeEnabled can be null, so only an explicit true turns special mode on.
        if (deviceWrapper.getDevice().getChannelConfig().getSpecialModeEnabled() != null
                && deviceWrapper.getDevice().getChannelConfig().getSpecialModeEnabled()) {
            getView().enableSpecialMode();
        }
        if (deviceWrapper.isOneNetDevice()) {
            getView().showOneNetLayout();
        }
        // Display mode 1 sets the scroll progress to its full value of 1.0.
        if (deviceWrapper.getDisplay().getDisplayParam().getDisplayMode() == 1) {
            getView().updateScrollProgress(1.0f);
        }
    }
}
