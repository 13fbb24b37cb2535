/*
 * Umeng push channel built by UmengPushFactory: enable and setBadgeCount do nothing, getRegId
 * returns null, and message filtering is handed to PushChannel unchanged.
 */
package com.dalvafen.eseecloud30.push;

import androidx.annotation.NonNull;

import com.dalvafen.bussiness.push.PushClientListener;

public class UmengPushChannel extends PushChannel {

    protected UmengPushChannel(@NonNull PushFactory factory) {
        super(factory);
    }

    @Override
    public void enable() {
    }

    @Override
    public String getRegId() {
        return null;
    }

    @Override
    public void setBadgeCount(int badgeCount) {
    }

    @Override
    public boolean filterMessage(PushClientListener listener) {
        return super.filterMessage(listener);
    }

}
