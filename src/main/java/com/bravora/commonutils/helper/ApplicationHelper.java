/*
 * Process-wide singleton holding the application context, a registered WeChat API handle, a list
 * of open activities and static listeners for push and event logging. initialize must run once
 * before getInstance, which returns null until then. Construction reads the current network type,
 * registers the WeChat app, starts watching connectivity and sets up mobile data statistics. Each
 * later network change is compared with the last known type to open or close a mobile-data
 * counting window in MobileDataStatisticsHelper. Push messages are rebroadcast under a permission,
 * so only receivers holding it get them.
 */
package com.bravora.commonutils.helper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Build;
import android.util.Log;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.bravora.commonutils.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ApplicationHelper {

    private static final String TAG = "ApplicationHelper";
    //微信APP_ID
    public static String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String WECHAT_APP_SECRET = "YOUR_WECHAT_APP_SECRET";

    public static final String BAIDU_PUSH_API_KEY = "YOUR_BAIDU_PUSH_API_KEY";

    /**
     * Not final, so they can be replaced before sendPushHandleBroadcast reads them.
     */
    public static String HANDLE_PUSH_MESSAGE_ACTION = "com.dalvafen.eseecloud30.push.MESSAGE_HANDLE";
    public static String HANDLE_PUSH_PERMISSION = "com.dalvafen.eseecloud30.permission.HANDLE_PUSH";
    public static String BUNDLE_KEY_CONTENT = "content";
    public static String BUNDLE_KEY_IS_TYPE_NOTIFICATION = "is_type_notification";

    private Context mContext;

    private IWXAPI mWXAPI;

    /**
     * Activities in the order addActivity was called, and the last entry counts as current.
     * Duplicates are allowed, and removeActivity drops only the first match.
     */
    private List<Activity> mCurrentTask = new ArrayList<>();

    private static JPushUpdateListener mListener;
    private static PushIntentServiceListener mPushIntentServiceListener;
    /**
     * Starts as an EventLogCollector instead of null, so getLogEventListener returns a usable
     * collector before any setter runs.
     */
    public static LogEventListener sLogEventListener = new EventLogCollector();

    /**
     * Last value from NetworkUtil.getNetWorkType. It is seeded here at construction and replaced
     * after every change event, and handleNetworkChanged compares against it.
     */
    private int mLastNetworkState;

    public Context getContext() {
        return mContext;
    }

    private static ApplicationHelper mInstance = null;

    /**
     * mContext is set first because registerWXApi, registerNetworkBroadcast and the statistics
     * setup all read it.
     */
    private ApplicationHelper(Context context) {
        mContext = context;
        mLastNetworkState = NetworkUtil.getNetWorkType(context);
        registerWXApi();
        registerNetworkBroadcast();
        MobileDataStatisticsHelper.initialize(context);
    }

    /**
     * Only the first call builds the instance. Later calls are ignored, so the kept context is the
     * first one passed.
     */
    public static void initialize(Context context) {
        if (mInstance == null) {
            mInstance = new ApplicationHelper(context);
        }
    }

    public static ApplicationHelper getInstance() {
        return mInstance;
    }

    public void addActivity(Activity activity) {
        this.mCurrentTask.add(activity);
    }

    public void removeActivity(Activity activity) {
        if (activity != null){
            mCurrentTask.remove(activity);
        }
    }

    public List<Activity> getCurrentTask() {
        // Returns the live list, not a copy, so the caller's changes alter the tracked activities.
        return mCurrentTask;
    }

    public Activity getCurrentActivity() {
        // Throws IndexOutOfBoundsException when no activity is registered, since the index becomes
        // -1.
        return mCurrentTask.get(mCurrentTask.size() - 1);
    }

    public IWXAPI getWXApi() {
        return mWXAPI;
    }

    public void registerWXApi() {
        // Reads WECHAT_APP_ID at call time; because that field is mutable, it must be assigned
        // before initialize for the new ID to be used.
        mWXAPI = WXAPIFactory.createWXAPI(mContext, WECHAT_APP_ID, true);
        mWXAPI.registerApp(WECHAT_APP_ID);
    }

    private void registerNetworkBroadcast() {
        // API 24 and above uses a network callback; older versions listen for the
        // CONNECTIVITY_ACTION broadcast.
        if (Build.VERSION.SDK_INT >= 24) {
            ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager != null) {
                NetworkRequest.Builder builder = new NetworkRequest.Builder();
                NetworkRequest request = builder.build();
                manager.requestNetwork(request, new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        super.onAvailable(network);
                        handleNetworkChanged();
                    }
                });
            }
        } else {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            mContext.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Log.d(TAG, "onReceive: action = "+intent.getAction());
                    if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                        handleNetworkChanged();
                    }
                }
            }, filter);
        }
    }

    public void sendPushHandleBroadcast(Context context, String message) {
        Intent intent = new Intent(HANDLE_PUSH_MESSAGE_ACTION);
        intent.putExtra(BUNDLE_KEY_CONTENT, message);
        // Only receivers holding HANDLE_PUSH_PERMISSION get this broadcast.
        context.sendBroadcast(intent, HANDLE_PUSH_PERMISSION);
    }

    public void sendPushHandleBroadcast(Context context, String message, boolean isTypeNotification) {
        Intent intent = new Intent(HANDLE_PUSH_MESSAGE_ACTION);
        intent.putExtra(BUNDLE_KEY_CONTENT, message);
        intent.putExtra(BUNDLE_KEY_IS_TYPE_NOTIFICATION, isTypeNotification);
        context.sendBroadcast(intent, HANDLE_PUSH_PERMISSION);
    }

    private void handleNetworkChanged() {
        // Codes 1 and -1 sit on one side and 2, 3, 4 on the mobile side. Example: last 1, now 3
        // notes the current byte count as a baseline; last 3, now 1 adds the bytes used since
        // then. A last value of -1 with a current value outside 2 to 4 also takes the second
        // branch, e.g. last -1, now 1.
        int networkState = NetworkUtil.getNetWorkType(mContext);

        Log.d(TAG, "handleNetworkChanged: networkState = " + networkState + ", lastNetworkState = " + mLastNetworkState);
        if ((mLastNetworkState == 1 || mLastNetworkState == -1)
                && (networkState == 2 || networkState == 3 || networkState == 4)) {
            Log.d(TAG, "handleNetworkChanged: 从wifi切换到移动网络");
            MobileDataStatisticsHelper.noteMobileValue(mContext);
        } else if (mLastNetworkState == -1
                || ((mLastNetworkState == 2 || mLastNetworkState == 3 || mLastNetworkState == 4) && networkState == 1)) {
            Log.d(TAG, "handleNetworkChanged: 从移动网络切换到wifi");
            MobileDataStatisticsHelper.noteOnceValue(mContext);
        } else if (networkState == -1) {
            Log.d(TAG, "handleNetworkChanged: 无网络连接");
        }
        // Updated on every call, even when no branch fired, so the next comparison uses the latest
        // type.
        mLastNetworkState = networkState;
    }

    /**
     * The listeners are static and independent of the instance, so they can be set before
     * initialize.
     */
    public static void setJPushUpdateListener(JPushUpdateListener listener) {
        mListener = listener;
    }

    public static JPushUpdateListener getJPushUpdateListener() {
        return mListener;
    }

    public static void setPushIntentServiceListener(PushIntentServiceListener listener) {
        mPushIntentServiceListener = listener;
    }

    public static PushIntentServiceListener getPushIntentServiceListener() {
        return mPushIntentServiceListener;
    }

    public static void setLogEventListener(LogEventListener listener) {
        sLogEventListener = listener;
    }

    public static LogEventListener getLogEventListener() {
        return sLogEventListener;
    }

    public interface JPushUpdateListener {
        String updateJPushId();
    }

    public interface PushIntentServiceListener {
        void startPushIntentService();

        void unBindPush(String cId);
    }

    public interface LogEventListener {

        Map<String, Object> getLogData();

        void resetLogData();

        void uploadData();

        void addData(String moduleId, Map<String, Object> data);
    }

}
