/*
 * Base for ad-network managers that collects initialization listeners and reads the app id from a
 * server-supplied map. initSDK registers the listener first, then either stores the app id or
 * reports failure to every registered listener. Subclasses provide the network name and SDK
 * version.
 */
package com.dalvafen.modulelogin.ad.adapter.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BaseTopOnManager {

    protected static final String APP_ID = "appid";
    public static final String UNIT_ID = "unitid";

    protected String mAppId;
    protected boolean mInit;
    protected boolean mInitComplete;

    /**
     * Bound to the main looper, so runnables passed to postOnMainThread run on the UI thread.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    protected List<IInitListener> mInitListeners = new ArrayList<>();

    public void initSDK (Context context, Map<String,Object> serverMap, Map<String,Object> localMap, IInitListener listener){
        // A listener is added only once, and it stays registered after a failure.
        if (null != listener && !mInitListeners.contains(listener)) {
            mInitListeners.add(listener);
        }
        if (serverMap.containsKey(APP_ID)) {//服务器数据
            mAppId = (String) serverMap.get(APP_ID);
            // When the app id is found, no listener is notified here.
            return;
        }
        // A missing app id notifies every registered listener, including those from earlier calls.
        for (IInitListener initListener : mInitListeners) {
            if (initListener != null) {
                initListener.onFailed("appid is empty!");
            }
        }
    }
    public void postOnMainThread(Runnable runnable) {
        mHandler.post(runnable);
    }

    protected void removeInitListener(IInitListener listener) {
        if (null == listener) {
            return;
        }
        if (mInitListeners.contains(listener)) {
            mInitListeners.remove(listener);
        }
    }

    public interface IInitListener {
        void onSuccess();

        void onFailed(String error);
    }

    public abstract String getNetworkName();
    public abstract String getNetworkSDKVersion();
}
