package app.core.data.cache;

import com.dalvafen.http.pojo.device.AddDeviceGuideInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps, for the add flow under way, the networking guides fetched for customised products (one
 * per product prefix of the scanned QR code) and which product the flow is adding.
 */
public class GuideCache {

    private static final GuideCache INSTANCE = new GuideCache();

    private final Map<String, AddDeviceGuideInfo> guides = new HashMap<>();
    private boolean customizeEnabled;
    private String deviceFunction;

    public static GuideCache getInstance() {
        return INSTANCE;
    }

    /** Forgets the product of the previous scan and turns the customised guide off. */
    public synchronized void reset() {
        customizeEnabled = false;
        deviceFunction = null;
    }

    public synchronized void setCustomizeEnabled(boolean enabled) {
        customizeEnabled = enabled;
    }

    public synchronized boolean isCustomizeEnabled() {
        return customizeEnabled;
    }

    /** The product prefix of the scanned QR code (the text before its last underscore). */
    public synchronized void setDeviceFunction(String function) {
        deviceFunction = function;
    }

    /** Key of the product being added: its prefix. */
    public synchronized String getCurrentKey() {
        return deviceFunction;
    }

    public synchronized boolean hasInfo(String key) {
        return key != null && guides.containsKey(key);
    }

    public synchronized AddDeviceGuideInfo getInfo(String key) {
        return key == null ? null : guides.get(key);
    }

    public synchronized void saveInfo(String key, AddDeviceGuideInfo info) {
        if (key != null && info != null) {
            guides.put(key, info);
        }
    }
}
