/*
 * Defines the live preview page's contract. PreviewPresenterView is typed to PreviewView through
 * MvpPresenter; the page queries the presenter for channel, zoom, ad, cloud, 4G trial and playback
 * state, and the presenter drives what PreviewView shows. Bundles cross in both directions:
 * initArguments and restoreState take non-null Bundles, saveState may return null, and several
 * builders return a Bundle or Intent. The enclosing class also holds two layout mode values and
 * three trial tip kinds.
 */
package com.bravora.modulemain.contract;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalvafen.bussiness.device.PlayerControl;
import com.dalvafen.device.pojo.APHotShotInfo;
import com.dalvafen.modulelist.pojo.list.ADInfo;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.mvpbase.MvpPresenter;
import com.bravora.commonutils.mvpbase.MvpView;
import com.bravora.modulemain.helper.report.ConnectionReporter;
import com.bravora.modulemain.pojo.MultiItemData;

import java.util.List;
import java.util.Map;

/**
 * Everything in the class is static, so it is used through the class name and never needs an
 * instance.
 */
public class PreviewContract {

    /**
     * This field is not final, so it is not a compile-time constant: it cannot be a switch case
     * label, and any code can reassign it for all later readers. modeTypeB has the same form.
     */
    public static int modeTypeA = 1;
    public static int modeTypeB = 2;
    /** Kinds of the 4G trial tip over the live page: the trial offer, a pending trial, an IoT card's trial. */
    public static final int TIP_TRIAL = 1;
    public static final int TIP_PENDING = 2;
    /**
     * Continues the series after TIP_TRIAL and TIP_PENDING with the value 3, even though its
     * prefix is TYPE_.
     */
    public static final int TYPE_IOT_TRIAL = 3;

    /**
     * The presenter half, typed to PreviewView through MvpPresenter. Its queries return plain
     * values, and several of its builders return a Bundle or an Intent.
     */
    public interface PreviewPresenterView extends MvpPresenter<PreviewView> {
        /** What the live page asks of the preview presenter, at the presenter's names. */
        boolean connectHotShot(@NonNull APHotShotInfo hot);
        /**
         * arguments must be non-null, and restoreState has the same rule for saved state.
         */
        void initArguments(@NonNull Bundle arguments);
        void loadBannerAd();
        void openCloudService();
        void updateChannelMap();
        float getZoomLevel();
        void setZoomLevel(float level);
        /**
         * The bean comes first, then type and closable. buildAdArgs takes a bean too, with a
         * channelType int and an isSelected boolean in that order.
         */
        Bundle handleAdSkip(ADInfo.DataBean bean, int type, boolean closable);
        Bundle buildRechargeBundle();
        boolean hasMultipleChannels();
        /**
         * visible and userVisible are adjacent booleans, and swapping them still compiles, so keep
         * the order.
         */
        void onVisibilityChanged(boolean visible, boolean userVisible);
        boolean isCloudSupported();
        String getDeviceUid();
        List<MultiItemData> buildDisplayModeItems();
        boolean isRecordingPreview();
        boolean isLandscape();
        boolean isPlayingPreview();
        boolean isStopped();
        boolean isFirstFrame();
        boolean isSelected();
        boolean isMultiMode();
        boolean hasPermission();
        boolean isAdShown();
        boolean hasHotShot();
        /**
         * hotShotInfo must be non-null, as with connectHotShot.
         */
        boolean isHotShotMatched(@NonNull APHotShotInfo hotShotInfo);
        String getCurrentTitle();
        int getPageIndex();
        float getRatio();
        void setPreviewType(int modeType);
        int getPreviewMode();
        /**
         * May return null, while restoreState needs a non-null Bundle, so check the result before
         * passing it back.
         */
        @Nullable Bundle saveState();
        void setLayoutMode(int mode);
        void showPreviewTip();
        void selectPage(int index);
        void restoreState(@NonNull Bundle state);
        void setSplitCount(int splitCount);
        void prepareView();
        void setPageIndex(int index);
        /**
         * Takes four ints in left, top, right, bottom order, the same order as Android's
         * View.setPadding. A swap still compiles.
         */
        void setPadding(int left, int top, int right, int bottom);
        void refreshList();
        void startPreview();
        boolean isOnline();
        void setSoundEnabled(boolean sound);
        List<MultiItemData> getItems();
        /**
         * Never null by its annotation, so callers need no null check before using the Intent.
         */
        @NonNull Intent buildShareIntent();
        boolean setAudioState(boolean enabled);
        /**
         * isHorizon comes before isLoading, matching PlaybackControlView.setButtons, so keep the
         * order.
         */
        void updateButtons(boolean isHorizon, boolean isLoading);
        boolean isSupported();
        void hideToolbar();
        void onResume();
        boolean hasNetwork();
        void stopPreview();
        void onPause();
        void reloadPreview();
        void dismissDialog();
        void setZoomRatio(float ratio);
        void onDeviceChanged();
        void onPreviewReady();
        void showToolbar();
        void clearCache();
        Bundle buildAdArgs(ADInfo.DataBean dataBean, int channelType, boolean isSelected);
        Bundle saveArgs();
        /**
         * active and suspended are adjacent booleans after the player, so keep their order.
         */
        void bindPlayer(PlayerControl player, boolean active, boolean suspended);
        void showLoading();
        void hideLoading();
        void refresh();
        /** What the live page asks of the preview presenter, at the presenter's names. */
        boolean isMonopolyDevice2();
        int getPlayMode();
        void refreshPlayerMode();
        void showChannelPreview();
        void toggleNightMode();
        void setDisplayMode(int volume);
        void openCloudTrial(boolean openStore);
        void onWifiListReady(int channel);
        void switchDisplayMode(int volume);
        boolean isIotRechargeAvailable();
        boolean canUseLinkage();
        Intent createWifiInfoIntent();
        boolean isGroupDevice();
        void startStatusCheck();
        void release();
        void refreshChannelOptions();
        void onChannelSelected(int index);
        void initViews();
        void onPreviewStop();
        void loadAdBanner();
        boolean isSingleChannel();
        /**
         * Takes four ints: mode, current item count, visible item count and channel. Any swap
         * compiles, so keep this order at call sites.
         */
        void onLayoutChanged(int mode, int currentVideoItemCount, int visibleVideoItemCount, int channel);
        boolean isSharedDevice();
        boolean isPtzAvailable();
        boolean shouldShowTrial(boolean onlyFuture);
        void onStreamState(int state);
        boolean isPlayable();
        void updateCloudUsage();
        void loadPreviewData();
        void resetLoading();
        boolean isPlaybackSupported();
        void checkLteTrial();
        int getTrialDaysLeft();
        boolean isLteEnabled();
        Bundle buildCloudBundle();
        boolean checkWifiPopup();
        boolean isCloudExpired();
        boolean isFullDuplex();
        boolean retryChannel();
        Intent getStorageIntent();
        void onCloseConfirmed(boolean keep);
        /**
         * fps, bitRate, width and height are four ints in that order, and a swap still compiles.
         */
        void updateStreamInfo(int fps, int bitRate, int width, int height);
        boolean isBatteryDevice();
        boolean isSleepSupported();
        void onPtzShown();
        void onSensorChanged(int direction);
        void reportPreviewLog();
    }

    /**
     * The view half, which the presenter drives: playback, loading, error and retry states, ads,
     * hot shots, zoom, lights, PTZ, and the 4G trial tips.
     */
    public interface PreviewView extends MvpView {
        void setFullscreen(boolean isFullScreen);
        /**
         * Three adjacent booleans: needRestore, soundOpenEnable and isSoundOpen. Keep their order.
         */
        void updateStatus(boolean needRestore, boolean soundOpenEnable, boolean isSoundOpen);
        /**
         * isSelect, isOnline and isAdShow are adjacent booleans, and swapping them still compiles.
         */
        void updateFlags(boolean isSelect, boolean isOnline, boolean isAdShow);
        void bindDevice(DeviceWrapper deviceWrapper, int pageIndex, boolean isMultiMode);
        void setPageIndex(int pageIndex);
        /**
         * isSelect is an int here, unlike the boolean in updateFlags, so a value from one cannot
         * be passed straight to the other.
         */
        void showDeviceName(DeviceWrapper deviceWrapper, int isSelect, String title);
        ConnectionReporter getConnectionReporter();
        void onPlayStart();
        void setChannelMap(Map<Integer, Integer> channelMap);
        void showAd(ADInfo.DataBean ad, int index, boolean isAdShow);
        void setVisibleFlag(boolean isShow);
        void hideBottom();
        void showTitle(String deviceName, int state, boolean isOutDoor);
        void setVolume(float volume);
        void attachViews(View floatView, View extraView);
        void setRecording(boolean isRecording);
        /**
         * isAutoRatio is an int rather than a boolean, followed by the float ratio and the boolean
         * isHorizon.
         */
        void setRatioState(int isAutoRatio, float ratio, boolean isHorizon);
        void showSnapshot();
        void pausePlay();
        void hideRetry();
        void onSnapshot();
        /**
         * uri must be non-null; openUri and showImage have the same rule.
         */
        void shareUri(@NonNull Uri uri);
        void refreshView();
        void resetPlayer();
        void setAudioEnabled(boolean isSelect);
        void onStopPlay();
        void resumePlay();
        void switchStream();
        void hideError();
        void stopPlay();
        void setLoading(boolean isLoading);
        void swapViews(View glSurface, View root);
        void hidePanel();
        void setStreamType(int quality);
        void hideLoading();
        void setRotated(boolean rotated);
        void onError();
        void exitFullscreen();
        void setMuted(boolean audioOpen);
        void showLoading();
        void setProgress(int progress);
        void setPageSwipeEnabled(boolean enabled);
        void showImage(@NonNull Uri uri, boolean isVideo);
        void setLocation(double latitude, double longitude);
        void onRecordStart();
        void onStartSnapshot();
        void showRetry();
        /**
         * The list must be non-null; showHotShotListDialog takes its list under the same rule.
         */
        void showHotShots(@NonNull List<APHotShotInfo> hotShots);
        boolean isChannelValid(int channel);
        void showPreviewError();
        void showFirmwareTip();
        void resetState();
        void updateLayout();
        void setZoom(float zoom);
        /** The live page's names for what the preview presenter reports. */
        void dismissLoading();
        void showToast(int id);
        void showCloudExpireTip(boolean show);
        void onBatteryChanged(String status, int value, boolean charging);
        /**
         * zoomLevel is an int and digitalRatio a float, so swapping the two does not compile
         * without a cast. support comes last.
         */
        void onDigitalZoomSupported(int zoomLevel, float digitalRatio, boolean support);
        void onDigitalZoomClosed();
        void showHotShotListDialog(@NonNull List<APHotShotInfo> list);
        void onHotShotConnectResult(boolean success);
        void showFloatAd(View floatView, View extraView);
        void hideFloatAd();
        void showBannerAd(View bannerView, View extraView);
        void hideBannerAd();
        void onCloudAdClicked(ADInfo.DataBean bean, int position, boolean isFloat);
        void openUri(@NonNull Uri uri);
        void changeOrientation(int orientation);
        void onLteFlow(float traffic);
        /** The split counts the page offers (index to window count). */
        void onQualitiesLoaded(Map<Integer, Integer> qualities);
        /** What the preview presenter shows of the device's settings and functions. */
        void showFormatDialog(boolean force, boolean forceDismiss, boolean dismiss);
        void setFormatState(String state);
        void showLightMode(String mode);
        void showDigitalZoomGuide();
        /**
         * min comes before max; both are doubles, so a swap still compiles.
         */
        void setPtzRange(double min, double max);
        void setControlsEnabled(boolean enabled);
        void showLightOn();
        void showLightOff();
        void setLightState(boolean on);
        void showLightSensor(boolean on);
        void showCloudBindTip();
        void showSingleMultiMode();
        void showNormalMode();
        /**
         * cloudOn, channelCloudOn and zooming are adjacent booleans, so keep their order.
         */
        void showCloudDesk(boolean cloudOn, boolean channelCloudOn, boolean zooming);
        void showPtzEntry();
        void showPtzEntryLimited();
        void resetChannelLayout();
        void showPanoramaSwitch();
        void showPanoramaMode();
        void hideCloudDesk();
        void refreshModelFeatures();
        void showStorageType(int type);
        void showChannelSwitch();
        void setAspectRatio(float ratio);
        void previewChannel(int channel);
        void showMirrorState(boolean mirror);
        void showSoundState(boolean on);
        void showPtzGuide();
        void showFullscreenButton();
        void hideFullscreenButton();
        void showTemporaryDeviceTip();
        void showSettingEntry();
        void refreshStreamInfo();
        void showTrialTips(DeviceWrapper wrapper, int type, String tips);
        /**
         * Takes the wrapper and the type int as showTrialTips does, plus a reset boolean.
         */
        void onTrialTipsDismissed(DeviceWrapper wrapper, int type, boolean reset);
        void setBatteryLevel(int level);
        void setOrientation(int orientation);
        /**
         * The presenter has its own setSplitCount with the same signature, and calling one does
         * not call the other.
         */
        void setSplitCount(int splitCount);
    }
}
