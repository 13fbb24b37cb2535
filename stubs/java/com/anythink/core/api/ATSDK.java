// Stand-in for the AnyThink (TopOn) ad SDK, which no registry serves: it has no ad network, so every load reports that no ad is available.
package com.anythink.core.api;

import android.content.Context;

/** SDK set-up; the stand-in keeps the ids and the channel it is given. */
public final class ATSDK {

    static String appId;
    static String channel;

    private ATSDK() {
    }

    public static void init(Context context, String appId, String appKey) {
        ATSDK.appId = appId;
    }

    public static void setChannel(String channel) {
        ATSDK.channel = channel;
    }
}
