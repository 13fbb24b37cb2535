/*
 * Registers this device's push token with the server for the listed push platforms and tracks
 * per-alias push switches. setClient and unregister go through syncPushToken, which picks a
 * request by platform and, on success, updates the inherited registered and client fields and the
 * push preferences. bindTag and unbindTag switch an alias through updateStatus, bindAlias reads an
 * alias's state from the server, and both fill statusCache, which hasTag reads. In every callback
 * only a resultId of 1 with non-null info counts as success.
 */
package com.dalvafen.modulelogin.push;

import android.text.TextUtils;

import com.dalvafen.bussiness.push.ActionListener;
import com.dalvafen.bussiness.push.BasePushChannel;
import com.dalvafen.bussiness.push.IPushFactory;
import com.dalvafen.bussiness.push.PushClient;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.bravora.commonutils.prefs.UserPreferences;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import app.cloud.ApiManager;

public class PushSubscriptionManager extends BasePushChannel {

    private static PushSubscriptionManager instance;
    private final Map<String, Integer> statusCache = new HashMap<>();

    private PushSubscriptionManager() {

    }

    @Override
    public Set<IPushFactory.PlatformType> getSupportedPlatforms() {
        // A fresh set is built on each call, so a caller changing it does not alter later results.
        Set<IPushFactory.PlatformType> platforms = new HashSet<>();
        platforms.add(IPushFactory.PlatformType.FCM);
        platforms.add(IPushFactory.PlatformType.HMS);
        platforms.add(IPushFactory.PlatformType.JPUSH);
        platforms.add(IPushFactory.PlatformType.MEIZU);
        platforms.add(IPushFactory.PlatformType.MI);
        platforms.add(IPushFactory.PlatformType.OPPO);
        platforms.add(IPushFactory.PlatformType.VIVO);
        return platforms;
    }

    @Override
    public void setClient(PushClient client) {
        // Once registered, further clients are ignored until unregister clears the flag.
        if(registered) {
            return;
        }
        if(null == client) {
            return;
        }

        // A client without a device id is not sent to the server; only its platform is kept in the
        // inherited field.
        if(TextUtils.isEmpty(client.getDeviceId())) {
            this.platform = client.getPlatform();
            return;
        }
        syncPushToken(true, client);
    }

    @Override
    public void unregister() {
        if(registered && null != client) {
            // Cleared before the request returns, so setClient can register again even if the
            // unbind request later fails.
            registered = false;
            syncPushToken(false, client);
        }
    }

    @Override
    public void bindTag(final String alias, final ActionListener listener) {
        updateStatus(alias, true, listener);
    }

    @Override
    public void unbindTag(final String alias, final ActionListener listener) {
        updateStatus(alias, false, listener);

    }

    private void updateStatus(final String alias, final boolean enable, final ActionListener listener){
        // A request is skipped when the cached state already matches: cached 1 with enable true
        // returns at once, and the listener is not called. With no entry the request is always
        // sent.
        final Integer lastStatus = statusCache.get(alias);
        if (null != lastStatus) {
            boolean lastEnable = lastStatus == 1;
            if (lastEnable == enable) {
                return;
            }
        }
        // Cache optimistically; restored below if the request fails
        statusCache.put(alias, enable ? 1 :0);
        ApiManager.peekInstance().getFileApi().setAliasPushEnabled(UserPreferences.getInstance().getDeviceId(),
                alias, enable, BaseInfo.class, new ResultCallback<Integer, BaseInfo>() {
                    @Override
                    public void onResultBack(Integer resultId, BaseInfo info, IOException e) {
                        if (resultId == 1 && null != info) {
                            if (listener != null) {
                                listener.onResult(true);
                            }
                        } else {
                            // On failure the previous value is restored. A missing entry is
                            // removed again, so hasTag returns null as before.
                            if (null != lastStatus) {
                                statusCache.put(alias, lastStatus);
                            } else {
                                statusCache.remove(alias);
                            }
                            if (listener != null) {
                                listener.onResult(false);
                            }
                        }
                    }
                });
    }

    @Override
    public Boolean hasTag(String alias) {
        Integer status = statusCache.get(alias);
        // Null when the alias has never been cached, true only for status 1, false for any other
        // cached value.
        return status != null ? status == 1 : null;
    }

    @Override
    public void bindAlias(final String alias, final ActionListener listener) {
        // The alias is sent as a one-element JSON array
        ApiManager.peekInstance().getFileApi().queryAliasPushStatus(UserPreferences.getInstance().getDeviceId(),
                "[\"" + alias + "\"]", BaseInfo.class, new ResultCallback<Integer, BaseInfo>() {
                    @Override
                    public void onResultBack(Integer resultId, BaseInfo info, IOException e) {
                        if (resultId == 1 && null != info) {
                            try {
                                // Both values come from the first element of the reply's data
                                // array, and the status is cached only when its eseeid equals the
                                // requested alias. A parse error leaves the cache unchanged, yet
                                // the listener still gets true.
                                String data = new JSONObject(info.toString()).getJSONArray("data").getJSONObject(0).getString("eseeid");
                                int status = new JSONObject(info.toString()).getJSONArray("data").getJSONObject(0).getInt("status");
                                if (TextUtils.equals(data, alias)) {
                                    statusCache.put(alias, status);
                                }
                            } catch (JSONException ignored) {}
                            if (listener != null) {
                                listener.onResult(true);
                            }
                        } else {
                            if (listener != null) {
                                listener.onResult(false);
                            }
                        }
                    }
                });
    }

    private void syncPushToken(final boolean register, PushClient client) {

        ResultCallback<Integer, BaseInfo> callback = new ResultCallback<Integer, BaseInfo>() {
            @Override
            public void onResultBack(Integer resultId, BaseInfo info, IOException e) {
                // A change value of -1 counts as failure even with resultId 1, and then neither
                // the fields nor the preferences change.
                if (resultId == 1 && null != info
                        && info.getChange() != -1) {
                    if (register){
                        registered = true;
                        // The client passed in is what gets stored, so a later unregister sends
                        // the same token and device id that were registered.
                        PushSubscriptionManager.this.client = client;
                    }
                    // The preferences mirror the binding. Registering stores the platform's name
                    // ("huawei" for HMS), which MqttPushManager reads; unregistering resets it to an
                    // empty string.
                    UserPreferences preferences = UserPreferences.getInstance();
                    if (null != preferences) {
                        if (register) {
                            preferences.setBindPush(true);
                            preferences.setBindPushPlatform(client.getPlatform() == IPushFactory.PlatformType.HMS ? "huawei" : client.getPlatform().name().toLowerCase(java.util.Locale.ROOT));
                        } else {
                            preferences.setBindPush(false);
                            preferences.setBindPushPlatform("");
                        }
                    }
                }
            }
        };
        // OPPO and VIVO are bound with their own token type; other platforms use the generic binding
        int tokenType = -1;
        switch (client.getPlatform()){
            case VIVO:
                tokenType = 7;
                break;
            case OPPO:
                tokenType = 6;
                break;
        }
        // Example: a VIVO client gets token type 7, is bound with only its device id and unbound
        // by type alone; an FCM client keeps -1 and sends token, device id and the register flag
        // through setPushBinding.
        if (tokenType == -1) {
            ApiManager.peekInstance().getAccountModule().setPushBinding(UserPreferences.getInstance().getDeviceId(),
                    register, client.getToken(), client.getDeviceId(), BaseInfo.class, callback);
        } else {
            if (register) {
                ApiManager.peekInstance().getAccountModule().bindPushToken(UserPreferences.getInstance().getDeviceId(),
                        tokenType, client.getDeviceId(), BaseInfo.class, callback);
            } else {
                ApiManager.peekInstance().getAccountModule().unbindPushToken(UserPreferences.getInstance().getDeviceId(),
                        tokenType, BaseInfo.class, callback);
            }
        }
    }

    /**
     * Created lazily without locking; the instance, and with it statusCache, lasts for the rest of
     * the process.
     */
    public static PushSubscriptionManager getInstance() {
        if(null == instance) {
            instance = new PushSubscriptionManager();
        }
        return instance;
    }
}
