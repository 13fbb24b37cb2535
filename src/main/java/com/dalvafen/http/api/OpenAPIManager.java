/*
 * Owns the app's API controllers and a persisted local-mode flag that decides whether token errors
 * send the user back to login. instance(context) creates the shared object once; its constructor
 * reads the flag from preferences, installs an APIResultHandler into BaseAPI, builds the user,
 * share, OAuth, cloud and device controllers, and passes the flag to the device controller.
 * enableLocalAPI updates the device controller and writes the flag, which isLocalMode and the
 * handler read back from preferences. When not in local mode, the handler reacts to message 3002
 * by showing a blocking dialog on the top activity whose confirm button opens the login page. init
 * separately starts copying files from the older app directory.
 */
package com.dalvafen.http.api;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.chenenyu.router.Router;
import com.dalvafen.http.api.base.BaseAPI;
import com.dalvafen.http.api.base.BaseCloudController;
import com.dalvafen.http.api.base.BaseDeviceController;
import com.dalvafen.http.api.base.BaseOAuthController;
import com.dalvafen.http.api.base.BaseShareController;
import com.dalvafen.http.api.base.BaseUserController;
import com.dalvafen.http.api.cloud.EseeCloudController;
import com.dalvafen.http.api.device.LocalDeviceController;
import com.dalvafen.http.api.oauth.WeChatController;
import com.dalvafen.http.api.share.EseeShareController;
import com.dalvafen.http.api.user.EseeUserController;
import com.dalvafen.http.task.DataSyncTask;
import com.dalvafen.juanhttp.R;
import com.bravora.commonutils.dialog.AlertDialog;
import com.bravora.commonutils.helper.ApplicationHelper;
import com.bravora.commonutils.utils.AppVersionUtil;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.modulesrc.SrcStringManager;

import java.io.File;
import java.util.List;

public class OpenAPIManager {

    /**
     * Preference file and key read and written both here and in APIResultHandler; all uses must
     * keep the same names.
     */
    private static final String API_INFO = "api_info";
    private static final String KEY_LOCAL_MODE = "local_mode";

    private Context mContext;


    private static final String TAG = "OpenAPIManager";

    private BaseUserController mUserController;
    private BaseShareController mShareController;
    private BaseDeviceController mDeviceController;
    private BaseOAuthController mOAuthController;
    private BaseCloudController mCloudController;


    /**
     * Not synchronized: the object is built with the first context passed and later contexts are
     * ignored.
     */
    public static OpenAPIManager instance(@NonNull Context context) {
        if (null == mAPIManager) {
            mAPIManager = new OpenAPIManager(context);
        }
        return mAPIManager;
    }

    /**
     * Returns null until instance(context) has run once.
     */
    public static OpenAPIManager getInstance() {
        return mAPIManager;
    }



    private static OpenAPIManager mAPIManager = null;

    /**
     * The flag is read before the controllers are built so the device controller starts in the
     * stored mode.
     */
    public OpenAPIManager(Context context) {
        this.mContext = context;
        // The result handler re-reads the stored flag for each message, so later enableLocalAPI
        // calls change whether it reacts to token errors.
        boolean isLocalMode = isPrivateLocalMode();

        //APIResultHandler中需要做的就是弹出logout告警框
        BaseAPI.updateHandler(new APIResultHandler(context,isLocalMode));
        // The handler must be installed before any controller issues a request, so its results
        // reach it.
        mUserController = new EseeUserController();
        mShareController = new EseeShareController();
        mOAuthController = new WeChatController();
        mCloudController = new EseeCloudController();
        mDeviceController = new LocalDeviceController(context);
        mDeviceController.enableLocalAPI(isLocalMode);
    }

    /**
     * Kept out of the constructor, so the file migration only starts when a caller asks for it.
     */
    public void init() {
        syncFileFromAPP2X();
    }

    /**
     * The device controller switches immediately; the stored value is what isLocalMode and the
     * result handler see.
     */
    public void enableLocalAPI(boolean enable) {
        //本地的设置
        mDeviceController.enableLocalAPI(enable);
        //全局的设置
        enableLocalMode(enable);
    }


    /**
     * Reads preferences on each call, so it reflects the last enableLocalAPI even after a restart.
     */
    public boolean isLocalMode() {
        return isPrivateLocalMode();
    }


    public BaseUserController getUserController() {
        return mUserController;
    }


    public BaseDeviceController getDeviceController() {
        return mDeviceController;

    }

    public BaseShareController getShareController() {
        return mShareController;
    }

    public BaseOAuthController getOAuthController() {
        return mOAuthController;
    }

    public BaseCloudController getCloudController() {
        return mCloudController;
    }

    /**
     * Defaults to false, the non-local mode, when the flag has never been written.
     */
    private boolean isPrivateLocalMode() {
        SharedPreferences sharedPreferences =
                mContext.getSharedPreferences(API_INFO, Context.MODE_PRIVATE);
        boolean isLocalMode = sharedPreferences.getBoolean(KEY_LOCAL_MODE, false);
        return isLocalMode;
    }

    /**
     * commit writes synchronously, so a read right after this call already sees the new value.
     */
    private void enableLocalMode(boolean useLocalAPI) {
        SharedPreferences sharedPreferences =
                mContext.getSharedPreferences(API_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_LOCAL_MODE, useLocalAPI);
        editor.commit();
    }

    /**
     * A null list means nothing to migrate. Example: with an external root of /sdcard and an app
     * name of X, files go to /sdcard/X.
     */
    private void syncFileFromAPP2X() {
        List<File> oldPath = FileUtil.getFileOnAPP2X(mContext);
        if (null == oldPath) {
            return;
        }
        String newPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        newPath = newPath + "/" + AppVersionUtil.getAppName(mContext);
        DataSyncTask syncTask = new DataSyncTask(oldPath, newPath);
        syncTask.execute();
    }



    /**
     * Created with the no-argument Handler constructor, so it binds to the constructing thread's
     * Looper; OpenAPIManager must be built on a thread that has one.
     */
    public static class APIResultHandler extends Handler {
        public static final String INTENT_INVALID_TOKEN = "intent_invalid_token";
        private static final String LOGIN_CLASS_NAME = "com.dalvafen.modulelogin.activity.UserLoginActivity";

        /**
         * Used for preferences and system services rather than for showing the dialog.
         */
        private Context context;
        private boolean isLocalAPI;

        private APIResultHandler(Context context, boolean isLocalMode) {
            this.context = context;
            this.isLocalAPI = isLocalMode;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Refreshed for every message, so a mode change made after construction takes effect
            // without a new handler.
            isLocalAPI = context.getSharedPreferences(API_INFO, Context.MODE_PRIVATE)
                    .getBoolean(KEY_LOCAL_MODE, false);
            if (isLocalAPI) {
                return;
            }
            // Only code 3002 is acted on; every other code is ignored.
            switch (msg.what) {
                // token校验失败
                case 3002:
                    // With no tracked activity there is nowhere to show the dialog, so the error
                    // is dropped.
                    final Context topCtx = getTopActivityContext();
                    if (null == topCtx) {
                        break;
                    }
                    showPromptDialog(topCtx, new AlertDialog.OnAlertDialogClickListener() {
                        @Override
                        public void onAlertDialogClick(View view) {
                            String currentPage = getTopActivityName();
                            Log.d("hqh", "handleMessage: topActivity = " + currentPage +
                                    ", topActivityContext = " + topCtx);
                            // Skips navigation when the login page is already on top; if the top
                            // name could not be read, it still navigates. CLEAR_TOP and the extra
                            // tell the login page that it was opened because of an invalid token.
                            if (null != topCtx && (TextUtils.isEmpty(currentPage)
                                    || !currentPage.equals(APIResultHandler.LOGIN_CLASS_NAME))) {
                                //只有token校验错误才会需要跳到登录页
                                Router.build(APIResultHandler.LOGIN_CLASS_NAME)
                                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                        .with(APIResultHandler.INTENT_INVALID_TOKEN, true)
                                        .go(topCtx);
                            }
                        }
                    });
                    break;
            }
        }

        /**
         * Asks the system for the top activity of the first running task; any failure, such as an
         * empty task list, yields null.
         */
        private String getTopActivityName() {
            String clsName = null;
            try {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                ComponentName componentName = am.getRunningTasks(1).get(0).topActivity;
                clsName = componentName.getClassName();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return clsName;
        }

        /**
         * Treats the last activity in the helper's task list as the top one; an empty list throws,
         * is caught, and yields null.
         */
        private Context getTopActivityContext() {
            Context context = null;
            try {
                List<Activity> activityList = ApplicationHelper.getInstance().getCurrentTask();
                context = activityList.get(activityList.size() - 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return context;

        }

        /**
         * Non-cancellable with the cancel button hidden, so confirm is the only way out and always
         * runs the listener. The texts are set after show, on views the dialog exposes.
         */
        private void showPromptDialog(Context context, AlertDialog.OnAlertDialogClickListener listener) {
            AlertDialog alertDialog = new AlertDialog(context);
            alertDialog.setCancelable(false);
            alertDialog.show();
            alertDialog.contentTv.setText(SrcStringManager.SRC_myDevice_error_alert_userTonkenInvalid);
            alertDialog.confirmBtn.setText(SrcStringManager.SRC_confirm);
            // change color
            alertDialog.confirmBtn.setTextColor(context.getResources().getColor(R.color.src_c11));
            alertDialog.cancelBtn.setVisibility(View.GONE);
            alertDialog.setOnAlertDialogClickListener(listener);
        }

    }
}
