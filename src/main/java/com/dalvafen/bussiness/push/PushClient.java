/*
 * Contract for a platform push client: connection control, poll interval, readiness listeners,
 * token and device id, and unregistration.
 */
package com.dalvafen.bussiness.push;

public interface PushClient {

    IPushFactory.PlatformType getPlatform();

    void setPollInterval(int pollInterval);

    boolean addListener(PushClientListener listener);

    void reconnect();

    void enable();

    String getToken();

    String getDeviceId();

    boolean isConnected();

    void unregister();
}
