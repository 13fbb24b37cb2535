// Stand-in for the LinkVisual (Aliyun IoT) platform requests; the vendor IoT cloud cannot be reached from here.
package com.dalvafen.bussiness.platform;

import android.os.Handler;
import android.os.Looper;

import com.dalvafen.bussiness.platform.callback.BindCallback;

/**
 * Requests to the LinkVisual platform. There is no such platform in this build, so binding a device
 * answers {@link BindCallback#onFailed(int, String)} on the main thread, like a request that cannot
 * reach its server.
 */
public final class PlatformRequest {
    /** Code passed to onFailed when the platform cannot be reached. */
    public static final int CODE_UNREACHABLE = -1;

    private static final PlatformRequest INSTANCE = new PlatformRequest();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private PlatformRequest() {
    }

    public static PlatformRequest getInstance() {
        return INSTANCE;
    }

    /** Binds the device (ESee id, platform product key and device name) to the account on the platform. */
    public void bindToThirdPlatform(String eseeId, String productKey, String deviceName, BindCallback callback) {
        mainHandler.post(() -> callback.onFailed(CODE_UNREACHABLE, "LinkVisual platform unreachable: " + eseeId));
    }
}
