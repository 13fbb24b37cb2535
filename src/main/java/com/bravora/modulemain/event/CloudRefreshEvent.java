package com.bravora.modulemain.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * App-wide notices about cloud data: whether the cloud entry is shown (server config), a device's
 * customer-store address, and the counts of cloud and LTE devices in the loaded device list.
 * Listeners register here and are told on the thread that posts the notice.
 */
public class CloudRefreshEvent {

    /** Told whether the cloud entry should be shown. */
    public interface OnCloudRefreshListener {
        void onCloudRefresh(boolean isShow);
    }

    /** Told a device's customer-store address. */
    public interface OnCustomerStoreRefreshListener {
        void onCustomerStoreRefresh(String uid, String url);
    }

    /** Told the device list with its count of cloud devices and of LTE devices. */
    public interface OnDeviceTypeChangeListener {
        void onDeviceTypeChange(List data, int cloudCount, int lteCount);
    }

    private static final CloudRefreshEvent INSTANCE = new CloudRefreshEvent();

    private final List<OnCloudRefreshListener> cloudListeners = new CopyOnWriteArrayList<>();
    private final List<OnCustomerStoreRefreshListener> storeListeners = new CopyOnWriteArrayList<>();
    private final List<OnDeviceTypeChangeListener> tabListeners = new CopyOnWriteArrayList<>();

    public static CloudRefreshEvent getInstance() {
        return INSTANCE;
    }

    public void addOnCloudRefreshListener(OnCloudRefreshListener listener) {
        if (listener != null && !cloudListeners.contains(listener)) {
            cloudListeners.add(listener);
        }
    }

    public void removeOnCloudRefreshListener(OnCloudRefreshListener listener) {
        cloudListeners.remove(listener);
    }

    public void notifyCloudRefreshResult(boolean isShow) {
        for (OnCloudRefreshListener listener : cloudListeners) {
            listener.onCloudRefresh(isShow);
        }
    }

    public void addOnCustomerStoreRefreshListener(OnCustomerStoreRefreshListener listener) {
        if (listener != null && !storeListeners.contains(listener)) {
            storeListeners.add(listener);
        }
    }

    public void removeOnCustomerStoreRefreshListener(OnCustomerStoreRefreshListener listener) {
        storeListeners.remove(listener);
    }

    public void notifyCustomerStoreRefreshResult(String uid, String url) {
        for (OnCustomerStoreRefreshListener listener : storeListeners) {
            listener.onCustomerStoreRefresh(uid, url);
        }
    }

    public void addOnTabRefreshListener(OnDeviceTypeChangeListener listener) {
        if (listener != null && !tabListeners.contains(listener)) {
            tabListeners.add(listener);
        }
    }

    public void removeOnTabRefreshListener(OnDeviceTypeChangeListener listener) {
        tabListeners.remove(listener);
    }

    public void notifyTabRefreshResult(List data, int cloudCount, int lteCount) {
        for (OnDeviceTypeChangeListener listener : tabListeners) {
            listener.onDeviceTypeChange(data, cloudCount, lteCount);
        }
    }
}
