/*
 * Vivo push channel built by VivoPushFactory: enable and setBadgeCount do nothing, getRegId
 * returns null, and filtering and unregistering are handed to PushChannel unchanged.
 */
package com.dalvafen.eseecloud30.push;

import androidx.annotation.NonNull;

import com.dalvafen.bussiness.push.PushClientListener;

public class VivoPushChannel extends PushChannel {

    protected VivoPushChannel(@NonNull PushFactory factory) {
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

    @Override
    public void unregister() {
        super.unregister();
    }

}
