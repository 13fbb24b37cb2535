package com.dalvafen.device.pojo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Whether the device was already connected (P2P) before the step that needs it, and the
 * connection states seen on the way.
 */
public class PreConnectHelper implements Serializable {
    private boolean preConnected;
    private final List<Integer> statuses = new ArrayList<>();

    public boolean isPreConnected() {
        return preConnected;
    }

    public void setPreConnected(boolean preConnected) {
        this.preConnected = preConnected;
    }

    public void addConnectStatus(int status) {
        statuses.add(status);
    }

    /** Connection attempts were made and none succeeded. */
    public boolean isProbablyBlocked() {
        return !preConnected && !statuses.isEmpty();
    }

    @Override
    public String toString() {
        return "PreConnectHelper{preConnected=" + preConnected + ", statuses=" + statuses + "}";
    }
}
