/*
 * Keeps one process-wide ApiManager that holds six API module instances and installs an ApiHandler
 * as HttpRequestBase's error handler. HttpRequestBase posts server error codes to that handler:
 * codes 302, 305, 3002 and 3003 start a token refresh, at most one every 3000 ms. Code -9999,
 * which refreshToken posts when the refresh reply has ack "630", shows a login prompt. The
 * local-mode flag is kept in the "api_info" preferences and pushed into HttpRequestBase on
 * construction and on every setLocalMode. refreshToken goes through peekInstance, so getInstance
 * must have run first.
 */
package app.cloud;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.api.cache.CacheApi;
import app.api.data.DataApi;
import app.api.token.TokenApi;
import app.device.api.ApiRequest;
import app.device.api.CloudApi;
import app.device.api.DeviceApi;
import app.device.api.HelpApi;
import app.device.api.HttpRequestBase;
import app.device.api.MessageApi;
import app.device.api.ShareApi;
import app.api.user.UserAccountApi;
import app.cloud.api.EseeCloudController;
import app.device.local.LocalDeviceController;

import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.user.RefreshLoginTokenResp;
import com.dalvafen.http.pojo.user.TokenInfoBean;
import com.dalvafen.juanhttp.R;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.network.ActivityStack;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.modulesrc.StringResourceIds;

import java.io.IOException;

public class ApiManager {

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile ApiManager instance;
    private Context appContext;

    /**
     * All six modules are built once in the constructor, and each getter returns the same object
     * every time.
     */
    private CloudApi accountModule;
    private ShareApi tokenModule;
    private MessageApi cacheModule;
    private ApiRequest requestModule;
    private HelpApi dataModule;
    private DeviceApi fileModule;

    /**
     * Handler bound to the Looper of the thread that constructs ApiManager; its dialogs need that
     * to be the main thread.
     */
    public static class ApiHandler extends Handler {

        private Context appContext;
        /**
         * Set just before the dialog opens and cleared in onDismiss2, so repeated -9999 messages
         * open at most one dialog.
         */
        private volatile boolean loginDialogShown = false;

        /**
         * Cleared only inside the refresh callback, so it stays true until the server answer is
         * dispatched.
         */
        private volatile boolean refreshing = false;
        /**
         * Throttle base for handleMessage. Example: a refresh starts at 10,000 ms; a 305 at 12,500
         * gives 2,500, which is not above 3000, so it is dropped; a 305 at 13,001 starts a new
         * refresh.
         */
        private long lastRefreshTime = 0L;

        /**
         * Returns null when ActivityStack throws, which makes showLoginDialog do nothing.
         */
        private Context getCurrentActivity() {
            Activity activity = null;
            try {
                activity = ActivityStack.getInstance().getCurrentActivity();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return activity;
        }

        /**
         * Any failure, such as an empty task list, yields null, and confirm treats null as "login
         * screen not on top".
         */
        private String getTopActivityName() {
            String className = null;
            ActivityManager am = null;
            try {
                am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);

                ComponentName componentName = am.getRunningTasks(1).get(0).topActivity;
                className = componentName.getClassName();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return className;
        }

        /**
         * Skips when a dialog is already up, when no activity is current, or when the current
         * activity is the login screen itself.
         */
        private void showLoginDialog() {
            if (loginDialogShown) {
                return;
            }

            final Context activity = getCurrentActivity();
            if (activity == null) {
                return;
            }

            String loginActivityClassName = "com.dalvafen.modulelogin.business.MainLoginActivity";
            if (activity.getClass().getName().equals(loginActivityClassName)) {
                return;
            }

            loginDialogShown = true;
            showConfirmDialog(activity, new MessageDialog.DialogListener() {
                @Override
                public void onDismiss2(boolean clicked) {
                    loginDialogShown = false;
                }

                @Override
                public void confirm(View view) {
                    String loginActivityClassName = "com.dalvafen.modulelogin.business.MainLoginActivity";
                    String topActivityName = getTopActivityName();

                    // Only route to the login screen if it is not already on top
                    if (TextUtils.isEmpty(topActivityName) || !loginActivityClassName.equals(topActivityName)) {
                        // Resets the device list and finishes every activity before routing, so
                        // login opens on an emptied stack.
                        com.dalvafen.modulelist.analytics.DeviceListManager.getInstance(activity).reset();
                        ActivityStack.getInstance().finishAllActivities();

                        com.chenenyu.router.IRouter builder = com.chenenyu.router.Router.build("com.dalvafen.modulelogin.business.MainLoginActivity");
                        builder.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        builder.with("intent_invalid_token", true);
                        builder.go(activity);
                    }
                }

                // Left empty because the dialog shows only its confirm button.
                @Override
                public void cancel(View view) {

                }
            });


        }

        /**
         * Sends the stored access token. On ack "200" with data, it saves the new token and its
         * expiry and broadcasts action_update_token. On ack "630" it posts -9999 to itself.
         */
        private void refreshToken() {
            if (refreshing) {
                return;
            }

            refreshing = true;

            // Stamped when the request starts, so the 3000 ms throttle counts from the start and
            // not from the reply.
            lastRefreshTime = SystemClock.elapsedRealtime();
            String token = UserPreferences.getInstance().getAccessToken();
            ApiManager.peekInstance().getAccountModule().refreshLoginToken(token, false, RefreshLoginTokenResp.class, new ResultCallback<Integer, RefreshLoginTokenResp>() {

                @Override
                public void onResultBack(Integer integer, RefreshLoginTokenResp bean, IOException e) {
                    if (bean != null && "200".equals(bean.getAck())) {
                        TokenInfoBean tokenInfo = bean.getData();
                        if (tokenInfo != null) {
                            UserPreferences.getInstance().setAccessToken(tokenInfo.accessToken);
                            // Stored expiry is absolute epoch seconds: a current time of 1,000,000
                            // s plus accessTokenExpire 7,200 gives 1,007,200.
                            UserPreferences.getInstance().setExpireIn(tokenInfo.accessTokenExpire + System.currentTimeMillis() / 1000);

                            Intent intent = new Intent("action_update_token");
                            intent.putExtra("key_extra_token", tokenInfo.accessToken);
                            LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
                        }
                    } else if (bean != null && "630".equals(bean.getAck())) {
                        sendEmptyMessage(-9999);
                    }
                    // Reached on every reply, including a null bean or an IOException, so the next
                    // refresh is never blocked by a failed one.
                    refreshing = false;
                }
            });
        }

        /**
         * Non-cancelable, so neither Back nor a touch outside closes it; only the single confirm
         * button does.
         */
        private void showConfirmDialog(Context activity, MessageDialog.DialogListener listener) {
            MessageDialog dialog = new MessageDialog(activity);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            dialog.messageView.setText(StringResourceIds.invalidTokenTip);
            dialog.rightButton.setText(StringResourceIds.confirmText);
            dialog.rightButton.setTextColor(activity.getResources().getColor(R.color.dialog_confirm_text));
            dialog.useSingleButton();
            dialog.setListener(listener);
        }

        private ApiHandler(Context context) {
            this.appContext = context;
        }

        /**
         * Any other what value is ignored.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -9999:
                    showLoginDialog();
                    break;

                case 302:
                case 305:
                case 3002:
                case 3003:
                    if (SystemClock.elapsedRealtime() - lastRefreshTime > 3000) {
                        refreshToken();
                    }
                    break;
            }
        }
    }

    /**
     * Restores the saved local mode before installing the handler. Every construction replaces the
     * handler HttpRequestBase posts to.
     */
    public ApiManager(Context context) {
        this.appContext = context;

        HttpRequestBase.setLocalMode(readLocalMode());
        HttpRequestBase.setErrorHandler(new ApiHandler(appContext));

        accountModule = new UserAccountApi();
        tokenModule = new TokenApi();
        cacheModule = new CacheApi();
        requestModule = new EseeCloudController();
        dataModule = new DataApi();
        fileModule = new LocalDeviceController();
    }

    /**
     * apply() writes asynchronously; the in-memory preferences update at once.
     */
    private void saveLocalMode(boolean local) {
        SharedPreferences sharedPreferences = appContext.getSharedPreferences("api_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("local_mode", local);
        editor.apply();
    }

    /**
     * Returns null until getInstance has been called.
     */
    public static ApiManager peekInstance() {
        return instance;
    }

    /**
     * The context only matters on the first call; later calls return the existing instance and
     * ignore it.
     */
    public static ApiManager getInstance(@NonNull Context context) {
        if (instance == null) {
            synchronized (ApiManager.class) {
                if (instance == null) {
                    instance = new ApiManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Defaults to false when nothing has been saved.
     */
    private boolean readLocalMode() {
        SharedPreferences sharedPreferences = appContext.getSharedPreferences("api_info", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("local_mode", false);
    }

    /**
     * Takes effect for HttpRequestBase immediately and is persisted for the next launch.
     */
    public void setLocalMode(boolean local) {
        HttpRequestBase.setLocalMode(local);
        saveLocalMode(local);
    }

    public ApiRequest getRequestApi() {
        return requestModule;
    }

    public DeviceApi getFileApi() {
        return fileModule;
    }

    public HelpApi getDataModule() {
        return dataModule;
    }

    public MessageApi getCacheModule() {
        return cacheModule;
    }

    public ShareApi getTokenModule() {
        return tokenModule;
    }

    public CloudApi getAccountModule() {
        return accountModule;
    }

    /**
     * Reads the saved preference rather than HttpRequestBase's static flag; setLocalMode keeps the
     * two equal.
     */
    public boolean isLocalMode() {
        return readLocalMode();
    }
}
