package com.bravora.commonutils.network;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravora.commonutils.prefs.HabitPrefs;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's live activities, newest last, followed through the application's lifecycle callbacks:
 * the top one, finding and finishing them, and whether the app is in the background. It also
 * holds the app-wide push and sign-in settings (intent actions and extras, the WeChat API) that
 * the Application fills from its config.
 */
public class ActivityStack implements Application.ActivityLifecycleCallbacks {

    /** Broadcast of a push message inside the app. */
    public static final String ACTION_PUSH_MESSAGE = "com.bravora.commonutils.action.PUSH_MESSAGE";
    /** A tapped push notification. */
    public static final String ACTION_NOTIFICATION_CLICK = "com.bravora.commonutils.action.NOTIFICATION_CLICK";
    /** A change of the state of a device call. */
    public static final String ACTION_CALL = "com.bravora.commonutils.action.CALL";
    public static final String EXTRA_PUSH_MESSAGE = "push_message";
    public static final String EXTRA_PUSH_PARAM = "push_param";
    public static final String EXTRA_PUSH = "push";
    public static final String EXTRA_NOTIFICATION = "notification";
    public static final String EXTRA_DO_ACTION = "do_action";
    public static final String EXTRA_JUMP_LINK = "jump_link";
    public static final String EXTRA_CALL_SOURCE = "call_source";
    public static final String KEY_ACTION = "key_action";
    public static final String KEY_PUSH_INFO = "key_push_info";
    /** Extras of the push broadcast (the one the MQTT client sends): its content ("id:tag:...") and the device it is about. */
    public static final String extraPushContent = EXTRA_PUSH_PARAM;
    public static final String extraDeviceId = "device_id";
    /** The WeChat app id used when the config names none. */
    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    /** Set by the Application from the ODM config and the push and sign-in SDKs. */
    public static String pushAction = ACTION_PUSH_MESSAGE;
    public static String wechatId = WX_APP_ID;
    public static String messageHandleAction;
    public static String handlePushPermission;
    public static String thirdpartyPushId;
    public static String thirdClientId;
    public static String lineChannelId;

    /** Told about the push service and the badge count. */
    public interface PushListener {
        void onBadgeChanged(int count);

        void onStartPush();

        void onUnbindPush(String reason);
    }

    /** Takes the push intents the app hands on. */
    public interface PushReceiver {
        void onReceive(Context context, Intent intent);
    }

    private static final ActivityStack INSTANCE = new ActivityStack();
    private static PushListener pushListener;
    private static PushReceiver pushReceiver;

    private final List<Activity> activities = new ArrayList<>();
    private Context context;
    private IWXAPI wxApi;
    private int started;
    private boolean inBackground;
    private boolean fromBackground;
    private boolean openedFromCallPush;

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public static ActivityStack getDefault() {
        return INSTANCE;
    }

    /** Starts following the activities of the application. */
    public static void init(Application application) {
        INSTANCE.context = application.getApplicationContext();
        application.unregisterActivityLifecycleCallbacks(INSTANCE);
        application.registerActivityLifecycleCallbacks(INSTANCE);
    }

    /** Forgets the activities followed so far (they stay open). */
    public synchronized void init() {
        activities.clear();
    }

    public static void setPushListener(PushListener listener) {
        pushListener = listener;
    }

    public static PushListener getPushListener() {
        return pushListener;
    }

    public static void setPushReceiver(PushReceiver receiver) {
        pushReceiver = receiver;
    }

    public static PushReceiver getPushReceiver() {
        return pushReceiver;
    }

    /** The application context (that of the newest activity before init). */
    public Context getContext() {
        if (context == null && getTopActivity() != null) {
            return getTopActivity().getApplicationContext();
        }
        return context;
    }

    /** The WeChat API for {@link #wechatId}, registered on first use. */
    public synchronized IWXAPI getWxApi() {
        if (wxApi == null && getContext() != null) {
            wxApi = WXAPIFactory.createWXAPI(getContext(), wechatId, true);
            wxApi.registerApp(wechatId);
        }
        return wxApi;
    }

    public IWXAPI getWXApi() {
        return getWxApi();
    }

    public synchronized void addActivity(Activity activity) {
        activities.remove(activity);
        activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** The activities followed, oldest first (the current one last). */
    public synchronized List<Activity> getActivities() {
        return new ArrayList<>(activities);
    }

    /** The newest activity that is not finishing, or null. */
    public synchronized Activity getTopActivity() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).isFinishing()) {
                return activities.get(i);
            }
        }
        return null;
    }

    public Activity getCurrentActivity() {
        return getTopActivity();
    }

    public Activity currentActivity() {
        return getTopActivity();
    }

    /** The newest open activity of the class, or null. */
    public synchronized Activity findActivity(Class<?> cls) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).getClass() == cls) {
                return activities.get(i);
            }
        }
        return null;
    }

    public synchronized Activity findActivityByName(String className) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).getClass().getName().equals(className)) {
                return activities.get(i);
            }
        }
        return null;
    }

    /** Another open activity of the class than the one given, or null. */
    public synchronized Activity getOtherInstance(Class<?> cls, Activity self) {
        for (Activity activity : activities) {
            if (activity != self && activity.getClass() == cls) {
                return activity;
            }
        }
        return null;
    }

    public synchronized void finishAll() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    /** Forgets the activities followed so far, as init() does: the Application's start and a login clear the stack before the next screen. */
    public void clearStack() {
        init();
    }

    public void finishAllActivities() {
        finishAll();
    }

    /** Finishes every activity that is not of the class. */
    public synchronized void finishAllExcept(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass() != cls) {
                activity.finish();
                activities.remove(activity);
            }
        }
    }

    public void finishOthers(Class<?> cls) {
        finishAllExcept(cls);
    }

    /** Closes every screen, which ends the app's user interface. */
    public void exitApp() {
        finishAll();
    }

    /** True while no activity of the app is started. */
    public boolean isBackground() {
        return inBackground;
    }

    public void setInBackground(boolean background) {
        inBackground = background;
    }

    /** True when the current activity was started while the app came back from the background. */
    public boolean isFromBackground() {
        return fromBackground;
    }

    public boolean isOpenedFromCallPush() {
        return openedFromCallPush;
    }

    public void setOpenedFromCallPush(boolean opened) {
        openedFromCallPush = opened;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        addActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        fromBackground = inBackground;
        started++;
        inBackground = false;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        addActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // the activity stays on the stack until it is destroyed
    }

    @Override
    public void onActivityStopped(Activity activity) {
        started = Math.max(0, started - 1);
        if (started == 0) {
            inBackground = true;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // nothing of the stack is saved
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        removeActivity(activity);
    }

    /**
     * Starts a call that a push announced while the app is open: tells the open live views that a
     * call came in (they hang up a talk of their own) and hands the push on as an opened
     * notification, which brings up the call screen of the device.
     */
    public void startCall(Context context, String currentDeviceId, String deviceId, String pushContent,
                          int channel, Bundle extras, boolean silent, boolean fromNotification,
                          boolean fromBackground) {
        Intent call = new Intent(ACTION_CALL);
        call.putExtra(EXTRA_CALL_SOURCE, pushContent);
        call.putExtra(extraDeviceId, deviceId);
        call.putExtra(extraPushContent, pushContent);
        LocalBroadcastManager.getInstance(context).sendBroadcast(call);
        if (pushReceiver != null) {
            Intent open = new Intent(ACTION_NOTIFICATION_CLICK);
            open.putExtra(EXTRA_NOTIFICATION, pushContent);
            open.putExtra(EXTRA_DO_ACTION, true);
            if (extras != null) {
                open.putExtras(extras);
            }
            pushReceiver.onReceive(context, open);
        }
    }

    /** Tasks that wait for the home screen; it runs them once it is up. */
    public static class PendingTasks {
        private final List<Runnable> tasks = new ArrayList<>();

        public synchronized void add(Runnable task) {
            tasks.add(task);
        }

        public void runAll() {
            List<Runnable> run;
            synchronized (this) {
                run = new ArrayList<>(tasks);
                tasks.clear();
            }
            for (Runnable task : run) {
                task.run();
            }
        }
    }

    private static final PendingTasks PENDING_TASKS = new PendingTasks();

    public static PendingTasks getPendingTasks() {
        return PENDING_TASKS;
    }

    /** Hands a push the home screen was opened with on as an opened notification. */
    public void handlePush(Context context, String pushContent) {
        if (pushReceiver != null) {
            Intent open = new Intent(ACTION_NOTIFICATION_CLICK);
            open.putExtra(EXTRA_NOTIFICATION, pushContent);
            open.putExtra(EXTRA_DO_ACTION, true);
            pushReceiver.onReceive(context, open);
        }
    }

    /** Keeps a push that was not shown as the last push, so that the same push is not handled again. */
    public void recordPushContent(Context context, String pushContent) {
        HabitPrefs.setLastPushContent(pushContent);
    }
}
