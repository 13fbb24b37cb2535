/*
 * Renames device channels on the server, one at a time. restoreState must run first: it finds the
 * device by uid and snapshots each channel's current name. startRename then hands a
 * channel-to-name map to renameNext, which removes one entry per step, skips invalid, offline or
 * unchanged channels, and sends a request. Each success records the name and moves on; the first
 * failure reports onRenameFailed, drops the rest and ends the run. The renaming flag keeps a
 * second run from starting before one ends.
 */
package com.dalvafen.device.guide;

import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalvafen.bussiness.device.config.DeviceSettings;
import com.dalvafen.device.contract.RenamePresenter;
import com.dalvafen.device.contract.RenameView;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.mvpbase.BasePresenter;
import com.bravora.commonutils.prefs.UserPreferences;

import app.cloud.ApiManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 重命名控制器
 */
public class RenamePresenterImpl extends BasePresenter<RenameView> implements RenamePresenter {

    /**
     * 是否正在重命名
     */
    private final AtomicBoolean renaming = new AtomicBoolean(false);

    /**
     * 设备对象
     */
    private DeviceWrapper device;
    /**
     * 设备设置
     */
    private DeviceSettings settings;
    /**
     * 待重命名的集合
     */
    private Map<Integer, String> pendingNames;
    /**
     * 实际的名称集合
     */
    private Map<Integer, String> nameOverrides;
    /**
     * 用于执行UI操作的Handler
     */
    private Handler handler;

    @Override
    protected void initHandler() {
        handler = new Handler();
    }

    @Override
    public void startRename(@NonNull Map<Integer, String> map) {
        // An empty map or a missing device ends the run at once with onRenameFinished.
        if (map.isEmpty() || device == null) {
            // 没有重命名的通道
            getView().onRenameFinished();
            return;
        }
        // A call made during a run is ignored, not queued.
        if (renaming.get()) {
            // 正在重命名中
            return;
        }
        // The caller's map itself is kept and emptied entry by entry as the run proceeds.
        pendingNames = map;
        renaming.set(true);
        renameNext();
    }

    @Override
    public void restoreState(@NonNull Bundle bundle) {
        // If the manager is missing, nothing changes; if the uid is not found, device becomes null
        // and startRename finishes at once.
        String uid = bundle.getString("uid_key");
        if (DeviceListManager.getInstance() != null) {
            device = DeviceListManager.getInstance().findDevice(uid);
            if (device != null) {
                settings = device.getDevice().getOptions();
                if (nameOverrides == null) {
                    nameOverrides = new HashMap<>();
                } else {
                    nameOverrides.clear();
                }
                // The snapshot starts from the camera info names and is updated after each
                // successful rename.
                for (int i = 0; i < device.getChannelCount(); i++) {
                    nameOverrides.put(i, device.getCameraInfo(i).getName());
                }
            }
        }
    }

    @Nullable
    @Override
    public String getChannelLabel(int channelId) {
        if (settings != null) {
            return settings.getDeviceChannelName(channelId);
        }
        return null;
    }

    @NonNull
    @Override
    public boolean[] getChannelEnabled() {
        // Returns an empty array when there is no device. Gateways count a channel as active when
        // its state is non-zero (state 0 is what DevicePairPresenter treats as pairable); other
        // devices use the online flag, where null counts as offline. renameNext applies the same
        // test.
        int count = device != null ? device.getChannelCount() : 0;
        boolean[] enabled = new boolean[count];
        if (device != null) {
            for (int i = 0; i < count; i++) {
                boolean active = false;
                if (device.isGateway()) {
                    Integer state = settings.getChannelState(i);
                    active = state != null && state != 0;
                } else {
                    Boolean online = settings.isChannelOnline(i);
                    active = online != null && online;
                }
                enabled[i] = active;
            }
        }
        return enabled;
    }

    @NonNull
    @Override
    public Bundle saveState() {
        Bundle bundle = new Bundle();
        if (device != null) {
            // Only the uid is saved; restoreState rebuilds the names from the device.
            bundle.putString("uid_key", device.getUID());
        }
        return bundle;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (pendingNames != null) {
            pendingNames.clear();
            pendingNames = null;
        }
        if (nameOverrides != null) {
            nameOverrides.clear();
            nameOverrides = null;
        }
    }

    /**
     * 重命名下一个通道
     */
    private void renameNext() {
        // Each skipped entry recurses straight into the next one, so the call depth grows with the
        // number of consecutive skips.
        if (getView() == null) {
            return;
        }
        if (pendingNames == null || pendingNames.isEmpty()) {
            // 遍历结束,页面可关闭
            if (getView() != null) {
                getView().onRenameFinished();
            }
            renaming.set(false);
            return;
        }

        Iterator<Integer> it = pendingNames.keySet().iterator();
        if (!it.hasNext()) {
            renameNext();
            return;
        }

        // The entry is removed before any check, so a skipped channel is not retried in this run.
        int channel = it.next();
        String name = pendingNames.remove(channel);
        if (channel < 0 || channel >= device.getChannelCount()) {
            // 通道ID错误
            renameNext();
            return;
        }
        // 判断通道是否可用
        boolean available = false;
        if (device.isGateway()) {
            Integer state = settings.getChannelState(channel);
            available = state != null && state != 0;
        } else {
            Boolean online = settings.isChannelOnline(channel);
            available = online != null && online;
        }
        if (!available) {
            // 通道未在线
            renameNext();
            return;
        }

        String oldName = nameOverrides != null ? nameOverrides.get(channel) : null;
        if (oldName == null) {
            oldName = device.getCameraInfo(channel).getName();
        }
        // The comparison is against the latest known name, so a name already applied by an earlier
        // run is not sent again.
        if (oldName.equals(name)) {
            // 名字没有改变,继续下一个重命名
            renameNext();
            return;
        }

        int cameraId = (int) device.getCameraInfo(channel).getCamera_id();

        // 发送重命名操作
        ApiManager.peekInstance().getFileApi().modifyChannelName(UserPreferences.getInstance().getAccessToken(),
                cameraId, name, device.getCameraInfo(channel).getRemark(),
                BaseInfo.class, new ResultCallback<Integer, BaseInfo>() {
                    @Override
                    public void onResultBack(final Integer integer, final BaseInfo baseInfo, final IOException e) {
                        if (getView() == null) {
                            return;
                        }

                        if (handler == null) {
                            return;
                        }

                        // notifyResult runs on the handler and re-checks the view, since the page
                        // may close in between.
                        handler.post(() -> notifyResult(integer, channel, name));
                    }

                    private void notifyResult(Integer integer, int channel, String name) {
                        if (getView() == null) {
                            return;
                        }
                        // A result other than 1 stops the whole run: the remaining entries are
                        // dropped, and the view gets onRenameFailed without onRenameFinished.
                        if (1 != integer) {
                            // 重命名失败
                            getView().onRenameFailed(channel);
                            pendingNames.clear();
                            renaming.set(false);
                        } else {
                            // A success updates the snapshot before the next step.
                            if (nameOverrides != null) {
                                nameOverrides.put(channel, name);
                            }
                            renameNext();
                        }
                    }
                });
    }

}
