/*
 * Drives the device rename step of the guide. setUid validates a requested name, makes it unique
 * among the other devices' nicknames and sends it to the cloud through updateDeviceInfo. After
 * that, commitSettings sends a device query for TF card info, and its result decides whether the
 * view starts a check or shows success. The AtomicBoolean renaming blocks a second cloud update
 * while one is in flight. Cloud and device callbacks are posted through the Handler from
 * initHandler; onDestroy clears that Handler, so later results are dropped. Only the device UID is
 * saved, under "uid_key", and the nickname is re-read from the device list on restore.
 */
package com.dalvafen.device.guide;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.data.cache.GuideCache;
import app.cloud.ApiManager;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.device.contract.ConnectCheckPresenter;
import com.dalvafen.device.contract.ConnectCheckView;
import com.dalvafen.device.utils.DeviceNameUtils;
import com.dalvafen.device.utils.NameLengthUtil;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.device.AddDeviceGuideInfo;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.mvpbase.BasePresenter;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.modulesrc.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class DeviceRenamePresenter extends BasePresenter<ConnectCheckView> implements ConnectCheckPresenter {

    /**
     * Device being renamed, found by UID in restoreState; while it is null, setUid reports failure
     * and getTitle and getDescription return empty strings.
     */
    private DeviceWrapper device;

    /**
     * Name last known to be applied: seeded from the device, and replaced by newName after a
     * successful cloud update, so submitting that same name again skips the cloud call.
     */
    private String nickname;

    private Handler handler;

    /**
     * Set just before the cloud request is sent and cleared on cloud failure or in
     * onSettingResult, so a second submit while a rename is pending returns silently.
     */
    private final AtomicBoolean renaming = new AtomicBoolean(false);

    @Nullable
    @Override
    public String getImageUrl() {
        // Side image of the product currently selected in GuideCache; null when there is no guide
        // info or no product info.
        String productMode = GuideCache.getInstance().getCurrentKey();
        AddDeviceGuideInfo guideInfo = GuideCache.getInstance().getInfo(productMode);
        if ((guideInfo != null) && (guideInfo.getProductInfo() != null)) {
            return guideInfo.getProductInfo().getSideImgUrl();
        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Dropping pending posts and nulling the handler makes the cloud and settings
            // callbacks return early after destroy.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @NonNull
    @Override
    public String getTitle() {
        return null == device ? "" : device.getNickname();
    }

    /**
     * Does nothing without a device; the query runs once (setRetry(false)) and reports back
     * through onSettingEvent.
     */
    private void commitSettings() {
        if (null != device) {
            device.getDevice().getOptions().newQuery()
                    .withDefaults()
                    .requestTFCardInfo()
                    .callback((host, result, extra, detail)->onSettingEvent(host, result, extra, detail))
                    .setRetry(false)
                    .commit();
        }
    }

    /**
     * The uid argument is handled as the requested nickname: unchanged names go straight to the
     * settings query, invalid ones get an error, and anything else is sent to the cloud first.
     */
    @Override
    public void setUid(@NonNull String uid) {
        if (null == device) {
            getView().showCheckResult(false, null);
            return;
        }
        if (null == nickname) {
            nickname = device.getNickname();
        }
        // Case-sensitive match: a device named "Door" submitted as "Door" skips the cloud update
        // and only runs the settings query.
        if (nickname.equals(uid)) {
            commitSettings();
            return;
        }
        if(!TextUtils.isEmpty(uid) && !DeviceNameUtils.containsIllegalChars(uid)){
            // 判断设备名长度
            if(NameLengthUtil.isOverLength(uid,25)){
                getView().showCheckResult(false, getContext().getString(R.string.device_name_too_long));
                return;
            }

            // Checked after validation, so an invalid or over-long name still gets an error
            // message while a rename is pending.
            if (renaming.get()) {
                return;
            }
            // Collects every other device's nickname, skipping this device's UID so its own
            // current name does not count as a clash.
            List<String> names = new ArrayList<>();
            for (DeviceWrapper deviceWrapper : DeviceListManager.getInstance().getDeviceList()) {
                if (device.getUID().equals(deviceWrapper.getUID())) {
                    continue;
                }
                names.add(deviceWrapper.getNickname());
            }
            // Only a clashing name goes through makeUniqueName; a name no other device uses is
            // sent exactly as given.
            String newName = DeviceNameUtils.containsName(uid, names) ? DeviceNameUtils.makeUniqueName(uid, names) : uid;
            renaming.set(true);

            ApiManager.getInstance(getContext()).getFileApi()
                    .updateDeviceInfo(UserPreferences.getInstance().getAccessToken(),
                            device.getInfo().getDevice_id(),
                            null,
                            null,
                            null,
                            newName,
                            device.getInfo().getDevicetype(),
                            device.getChannelCount(),
                            device.getInfo().getSerial_id(),
                            device.isTemporaryDev(),
                            BaseInfo.class,
                            new ResultCallback<Integer, BaseInfo>() {
                                @Override
                                public void onResultBack(Integer integer, BaseInfo baseInfo, IOException e) {
                                    if ((null == getView()) || (null == handler)) {
                                        return;
                                    }
                                    handler.post(() -> {
                                        if (null == getView()) {
                                            return;
                                        }
                                        // A result code of 1 counts as success; renaming then
                                        // stays set until onSettingResult clears it after the
                                        // settings query.
                                        if (1 == integer) {
                                            nickname = newName;
                                            commitSettings();
                                        } else {
                                            getView().showCheckResult(false, getContext().getString(R.string.device_rename_failed));
                                            renaming.set(false);
                                        }
                                    });
                                }
                            });
            return;
        }
        // Reached for an empty name or one with illegal characters.
        getView().showCheckResult(false, getContext().getString(R.string.device_name_invalid));
    }

    @Override
    public void restoreState(@NonNull Bundle data) {
        String uid = data.getString("uid_key");
        if (null != DeviceListManager.getInstance()) {
            device = DeviceListManager.getInstance().findDevice(uid);
            if (null != device) {
                nickname = device.getNickname();
            }
        }
    }

    @NonNull
    @Override
    public Bundle saveState() {
        Bundle data = new Bundle();
        if (null != device) {
            data.putString("uid_key", device.getUID());
        }
        return data;
    }

    @Override
    protected void initHandler() {
        handler = new Handler();
    }

    /**
     * A result of 0 together with status "no_tfcard" starts the check; any other result or status
     * is reported as success.
     */
    private void onSettingResult(int what, ChannelHost host) {
        if (null == getView()) {
            return;
        }
        renaming.set(false);
        if ((0 == what) && ("no_tfcard".equals(host.getOptions().getTFCardStatus()))) {
            getView().onCheckStarted();
        } else {
            getView().showCheckResult(true, null);
        }
    }

    private void onSettingEvent(ChannelHost host, int result, int extra, int detail) {
        if ((null == getView()) || (null == handler)) {
            return;
        }
        // Only result is forwarded, as the result code; extra and detail are not used.
        handler.post(() -> onSettingResult(result, host));
    }

    @NonNull
    @Override
    public String getDescription() {
        // The description shown is the device UID, not its nickname.
        return null == device ? "" : device.getUID();
    }
}
