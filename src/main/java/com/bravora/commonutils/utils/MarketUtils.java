package com.bravora.commonutils.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app markets the app can be updated from: a market id per store package, the markets of the
 * distribution channel (the manifest's AD_CHANNEL) and which of them are installed.
 */
public class MarketUtils {

    /** Market ids with the store packages they stand for. */
    private static final String[] MARKET_PACKAGES = {
            null,
            "com.android.vending",
            "com.huawei.appmarket",
            "com.xiaomi.market",
            "com.oppo.market",
            "com.bbk.appstore",
            "com.tencent.android.qqdownloader",
    };

    private static final MarketUtils INSTANCE = new MarketUtils();

    private String channelId;

    public static MarketUtils getInstance() {
        return INSTANCE;
    }

    /** The distribution channel of the app (the manifest's AD_CHANNEL; empty when none). */
    public String getChannelId() {
        return channelId == null ? "" : channelId;
    }

    /** The markets a channel is published in: a channel named after a store is that store; any other, all stores. */
    public List<Integer> getMarketIds(String channel) {
        List<Integer> ids = new ArrayList<>();
        for (int id = 1; id < MARKET_PACKAGES.length; id++) {
            if (channel != null && !channel.isEmpty() && MARKET_PACKAGES[id].contains(channel.toLowerCase())) {
                return Collections.singletonList(id);
            }
            ids.add(id);
        }
        return ids;
    }

    public boolean isMarketInstalled(Context context, int marketId) {
        if (context == null || marketId <= 0 || marketId >= MARKET_PACKAGES.length) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(MARKET_PACKAGES[marketId], 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The channel's markets that are installed on this phone (sent with the update check). */
    public List<Integer> getSupportedMarketIds(Context context) {
        if (channelId == null && context != null) {
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                channelId = info.metaData != null ? info.metaData.getString("AD_CHANNEL") : null;
            } catch (PackageManager.NameNotFoundException e) {
                channelId = null;
            }
        }
        List<Integer> installed = new ArrayList<>();
        for (int id : getMarketIds(getChannelId())) {
            if (isMarketInstalled(context, id)) {
                installed.add(id);
            }
        }
        return installed;
    }
}
