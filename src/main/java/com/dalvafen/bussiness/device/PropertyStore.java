/*
 * Buffers property writes and forwards reads to a PropertyHost. put collects values, and flush
 * hands them to the host in one setProperties call. get and query read from the host, so puts not
 * yet flushed are not seen by reads, and query gives null without a host.
 */
package com.dalvafen.bussiness.device;

import android.util.ArrayMap;

import com.dalvafen.bussiness.player.callback.PropertyHost;

import java.util.Map;

public class PropertyStore {
    private PropertyHost mHost;

    private Map<String, Object> mProps;

    protected PropertyStore() {
        mProps = new ArrayMap<>();
    }

    public void flush() {
        if (!mProps.isEmpty()) {
            mHost.setProperties(mProps);
            // The clear runs after the host call, so if the host throws, the buffered values are
            // kept.
            mProps.clear();
        }
    }

    public Object get(String id) {
        return query(id, 0);
    }

    public Object query(String id, int index) {
        if (mHost != null) {
            return mHost.getProperty(id, index);
        }
        return null;
    }

    public PropertyStore put(String id, Object val) {
        mProps.put(id, val);
        return this;
    }

    protected void setHost(PropertyHost host) {
        mHost = host;
    }
}
