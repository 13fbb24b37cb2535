// Stand-in for the IoT (LinkVisual) cloud share manager; the vendor IoT cloud cannot be reached from here.
package com.dalvafen.bussiness.iot;

import android.os.Handler;
import android.os.Looper;

import com.dalvafen.bussiness.iot.callback.IotCallback;

/**
 * Shares of IoT-cloud ("Lv") devices. There is no IoT cloud in this build, so every request answers
 * {@link IotCallback#onFailed(int, String)} on the main thread, like a request that cannot reach its server.
 */
public final class IotShareManager {
    /** Code passed to {@link IotCallback#onFailed(int, String)} when the IoT cloud cannot be reached. */
    public static final int CODE_UNREACHABLE = -1;

    private static final IotShareManager INSTANCE = new IotShareManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private IotShareManager() {
    }

    public static IotShareManager getInstance() {
        return INSTANCE;
    }

    /** Asks the IoT cloud to drop the share of the device {@code iotId}; answers on the main thread. */
    public void removeShare(String iotId, IotCallback callback) {
        mainHandler.post(() -> callback.onFailed(CODE_UNREACHABLE, "IoT cloud unreachable: " + iotId));
    }
}
