package com.bravora.modulemain.helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentManager;

import com.dalvafen.bussiness.device.config.DeviceSettings;
import com.dalvafen.http.pojo.device.DeviceNvrUpdateInfo;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Follows the list's NVRs whose firmware repair state is not known yet: each check reads the state
 * the NVR reported in its settings (0 done, 1 running, 2 failed), keeps those still unknown or
 * running for the next check, and hands the ids of those that failed to the list.
 */
public class NvrUpdateManager {

    /** Takes the ids of the NVRs whose repair failed. */
    public interface FailedListener {
        void onFailed(List<String> deviceIds);
    }

    /** Milliseconds between two checks while NVRs are still followed. */
    private static final long RECHECK_DELAY = 30000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, DeviceNvrUpdateInfo> pending = new LinkedHashMap<>();
    private final FailedListener listener;
    private final Runnable check = this::check;
    private boolean stopped;

    public NvrUpdateManager(Activity activity, FragmentManager manager, FailedListener listener) {
        this.listener = listener;
    }

    /** Follows one more NVR; the check starts with startCheck. */
    public synchronized void submit(DeviceNvrUpdateInfo info) {
        if (info != null && info.getDeviceId() != null) {
            pending.put(info.getDeviceId(), info);
        }
    }

    public synchronized boolean hasPendingTask() {
        return !pending.isEmpty();
    }

    /** Follows the given NVRs; with now the check runs after delay milliseconds. */
    public void checkNvrStatus(List<DeviceNvrUpdateInfo> infos, boolean now, long delay) {
        for (DeviceNvrUpdateInfo info : infos) {
            submit(info);
        }
        if (now) {
            startCheck(delay);
        }
    }

    public void startCheck(long delay) {
        if (stopped) {
            return;
        }
        handler.removeCallbacks(check);
        handler.postDelayed(check, delay);
    }

    /** Checks again at once; force also follows again the NVRs of the list that are not followed. */
    public void refreshNvr(boolean force) {
        if (force) {
            for (DeviceWrapper wrapper : DeviceListManager.getInstance().getDeviceList()) {
                if (wrapper.isNVR() && !wrapper.isFromShare()) {
                    DeviceNvrUpdateInfo info = new DeviceNvrUpdateInfo();
                    info.setDeviceId(wrapper.getInfo().getEseeid());
                    info.setDeviceName(wrapper.getInfo().getNickname());
                    info.setStatus(-1);
                    synchronized (this) {
                        pending.putIfAbsent(info.getDeviceId(), info);
                    }
                }
            }
        }
        if (hasPendingTask()) {
            startCheck(0);
        }
    }

    public void stop() {
        stopped = true;
        handler.removeCallbacks(check);
        synchronized (this) {
            pending.clear();
        }
    }

    private void check() {
        List<String> failed = new ArrayList<>();
        synchronized (this) {
            for (DeviceNvrUpdateInfo info : new ArrayList<>(pending.values())) {
                DeviceWrapper wrapper = DeviceListManager.getInstance().findDevice(info.getDeviceId());
                if (wrapper == null) {
                    pending.remove(info.getDeviceId());
                    continue;
                }
                DeviceSettings settings = wrapper.getDevice().getChannelConfig();
                Integer state = settings == null ? null : settings.getNvrFixState();
                info.setStatus(state == null ? -1 : state);
                if (info.getStatus() == 0) {
                    pending.remove(info.getDeviceId());
                } else if (info.getStatus() == 2) {
                    pending.remove(info.getDeviceId());
                    failed.add(info.getDeviceId());
                }
            }
        }
        if (!failed.isEmpty()) {
            listener.onFailed(failed);
        }
        if (hasPendingTask()) {
            startCheck(RECHECK_DELAY);
        }
    }
}
