// Stand-in for the AnyThink (TopOn) ad SDK, which no registry serves: it has no ad network, so every load reports that no ad is available.
package com.anythink.core.api;

import android.os.Handler;
import android.os.Looper;

/** Reports the stand-in's "no fill" on the main thread, as the SDK reports load results. */
public final class NoFill {

    private NoFill() {
    }

    public static void post(Runnable report) {
        new Handler(Looper.getMainLooper()).post(report);
    }
}
