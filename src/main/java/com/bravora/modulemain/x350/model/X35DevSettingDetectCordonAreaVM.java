/*
 * Backs a screen for a device's cordon detection setting, which is either a grid of selected cells
 * ("region") or drawn lines ("line"). initData picks a screen state from the device type and the
 * stored mode. Except for a battery device with no stored mode, it reports that mode 150 ms later
 * through detectModeData and validState. The view passes edited masks and lines back through the
 * two setters, and saveSettings sends them with the current mode. Mode switches from the view are
 * ignored until markInitialized has been called.
 */
package com.bravora.modulemain.x350.model;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.config.DeviceSettingsEditor;
import com.dalvafen.http.pojo.device.ThumbInfo;
import app.setup.ApiStartup;
import com.bravora.commonutils.mvvmbase.SingleLiveEvent;
import com.bravora.commonutils.pojo.RemoteInfo;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.commonutils.utils.SoundManager;
import com.bravora.modulesrc.StringResourceIds;

import java.util.ArrayList;
import java.util.List;

/**
 * 警戒区域设置  ViewModel
 */

public class X35DevSettingDetectCordonAreaVM extends X35BaseSettingVM {

    /**
     * Runs the delayed mode report on the main thread; cleared in onCleared.
     */
    private Handler handler;

    /**
     * Current mode, "region" or "line"; saveSettings falls back to "region" while it is unset.
     */
    public final MutableLiveData<String> detectModeData = new MutableLiveData<>();
    public final SingleLiveEvent<Void> regionEvent = new SingleLiveEvent<>();
    public final SingleLiveEvent<Void> lineEvent = new SingleLiveEvent<>();
    public final SingleLiveEvent<Void> resetEvent = new SingleLiveEvent<>();
    /**
     * In region mode, true means some grid cell is unselected; in line mode, true means a cordon
     * line is stored.
     */
    public final MutableLiveData<Boolean> validState = new MutableLiveData<>();

    /**
     * Edits from the view; saveSettings sends each list only after it has been set.
     */
    private List<Long> regionMasks;
    private List<RemoteInfo.LineClass> lineClasses;
    /**
     * Set by markInitialized; until then selectRegionMode and selectLineMode do nothing.
     */
    private boolean initialized;

    public X35DevSettingDetectCordonAreaVM(@NonNull Application application) {
        super(application);
    }

    @Override
    public void initData(Intent intent) {
        super.initData(intent);

        handler = new Handler(Looper.getMainLooper());
        String mode = deviceSettings.getDetectionMode(false);
        // State 1 is used only for a battery device with no stored mode, and no mode is reported
        // in that case; battery devices with a mode get 3, and all other devices get 2.
        if (deviceWrapper.isBatteryDev() && mode == null) {
            setState(() -> 1);
        } else {
            if (deviceWrapper.isBatteryDev() && mode != null) {
                setState(() -> 3);
            } else {
                setState(() -> 2);
            }
            // The mode report is delayed by 150 ms; onCleared removes it if it is still pending.
            handler.postDelayed(() -> {
                onModeChanged(mode);
            }, 150);
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    private void onModeChanged(String mode) {
        // A null mode leaves both values untouched; a mode other than region or line only posts
        // the mode.
        if (mode != null) {
            detectModeData.postValue(mode);
            if (mode.equals("region")) {
                validState.setValue(!checkRegionValid());
            } else if (mode.equals("line")) {
                validState.setValue(!TextUtils.isEmpty(getCordonLine()));
            }
        }
    }

    /**
     * 检查区域设置是否所有格子都被选中
     */
    private boolean checkRegionValid() {
        // splits[0] is the row count and splits[1] the column count. masks holds one long per row,
        // with column i at bit (columns - 1 - i), so the leftmost column is the highest bit. With
        // 3 columns, a row mask of 7 (111) passes, while 5 (101) fails at column 1.
        Integer[] splits = getRegionSplit();
        List<Long> masks = getRegionMasks();
        // No stored masks counts as not fully selected.
        if (masks.isEmpty()) {
            return false;
        }
        for (int row = 0; row < splits[0]; row++) {
            long region = masks.get(row);
            for (int i = 0; i < splits[1]; i++) {
                long singleRegion = (region >> (splits[1] - 1 - i)) & 0x1;
                if (singleRegion != 1) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 切换到区域侦测
     */
    public void selectRegionMode() {
        if (!initialized) { /* 未完成初始化 */
            return;
        }
        if (!"region".equals(detectModeData.getValue())) {
            detectModeData.setValue("region");
        }
    }

    public void onResetClicked() {
        resetEvent.call();
    }

    public void selectLineMode() {
        if (!initialized) { /* 未完成初始化 */
            return;
        }
        if (!"line".equals(detectModeData.getValue())) {
            detectModeData.setValue("line");
        }
    }

    public void onRegionClicked() {
        regionEvent.call();
    }

    /**
     * @param isLine   是否选择划线侦测
     * @param hasRight 为true时不处理
     */
    public void onModeSelected(boolean isLine, boolean hasRight) {
        // When hasRight is set the call is ignored entirely, including the click sound.
        if (hasRight) {
            return;
        }
        if (isLine) {
            lineEvent.call();
        } else {
            detectModeData.setValue("region");
            regionEvent.call();
        }
        // validState follows the choice: true after picking line, false after picking region.
        validState.setValue(isLine);
        SoundManager.getInstance().playClick();
    }

    /**
     * 标记完成可进行切换
     */
    public void markInitialized() {
        initialized = true;
    }

    /**
     * 捕捉画面
     */
    public void captureThumbnail() {
        // Playback on channel 0 is paused first, and a capture starts only when the pause returns 0.
        if (device.pausePlayback(0) == 0) {
            // The capture file goes into the thumbnail cache directory, named by the current time
            // and the UID.
            device.startChannelCapture(com.bravora.commonutils.utils.FileUtil.getCacheThumbDir() + System.currentTimeMillis()
                    + "_0_" + deviceWrapper.getUID() + ".jpeg", 0, 0, 0);
        }
    }

    /**
     * 提交设置
     */
    public void saveSettings() {
        DeviceSettingsEditor editor = deviceSettings.edit();
        if (deviceWrapper.getChannelCount() > 1) {
            editor.setChannel(channel);
        }
        String detectMode = detectModeData.getValue() != null ? detectModeData.getValue() : "region";
        if (regionMasks != null) {
            // Masks and lines are sent as JSON arrays built by Gson.
            editor.setRegionMasks(GsonUtils.getGson().toJson(regionMasks));
        }
        if (lineClasses != null) {
            editor.setCordonLines(GsonUtils.getGson().toJson(lineClasses));
        }
        editor.setDetectMode(detectMode);
        editor.withDefaultHeader();
        editor.withDefaultBody();
        editor.setNeedReply(true);
        editor.setCallback((host, resultCode, action, value) -> {
            onCommitResult(host, resultCode, action, value);
        });
        // The loading indicator is shown only when commit returns 0; onCommitResult hides it.
        if (editor.commit() == 0) {
            showLoading();
        }
    }

    public void setRegionMasks(List<Long> masks) {
        regionMasks = masks;
    }

    public void setLineClasses(List<RemoteInfo.LineClass> classes) {
        lineClasses = classes;
    }

    /**
     * 是否支持镜头联动
     */
    public boolean isLensSupportLinkageDevice() {
        return deviceWrapper.isLensSupportLinkageDevice();
    }

    /**
     * 处理提交回执
     */
    private void onCommitResult(ChannelHost host, int resultCode, int action, int value) {
        hideLoading();
        if (resultCode == 0) {
            // State 4097 is set only after a reply with result code 0.
            setState(() -> 4097);
        } else {
            showToast(getString(StringResourceIds.setting_failed));
        }
    }

    /**
     * 获取设备通道
     */
    public ChannelHost getChannelHost() {
        return device;
    }

    /**
     * 获取缩略图配置
     */
    public ThumbInfo getThumbInfo() {
        // IP/DDNS devices are looked up by their numeric device id and other devices by UID,
        // always with index 0.
        return ApiStartup.getInstance().getThumb(deviceWrapper.isIPDDNSDev()
                ?String.valueOf(deviceWrapper.getInfo().getDevice_id())
                :deviceWrapper.getUID(), 0);
    }

    /**
     * 获取区域 Mask
     */
    public List<Long> getRegionMasks() {
        // Never returns null: a missing setting gives a new empty list.
        List<Long> masks = deviceSettings.getRegionMasks(false);
        if (masks == null) {
            return new ArrayList<>();
        } else {
            return masks;
        }
    }

    public String getCordonLine() {
        return deviceSettings.getCordonRegion(false);
    }

    /**
     * 获取侦测类型
     */
    public int getDetectType() {
        return deviceSettings.getDetectType();
    }

    /**
     * 获取分割类型
     */
    public Integer[] getRegionSplit() {
        return deviceSettings.getRegionSplit();
    }

    /**
     * 获取设备支持的分割类型
     */
    public Integer[] getSupportedRegionSplit() {
        return deviceSettings.getSupportedRegionSplit();
    }

    /**
     * 是否是双摄设备
     */
    public boolean isDualCameraDevice() {
        return deviceWrapper.isDualCameraDevice();
    }
}
