/*
 * Base for the device setup screens, supplying shared UI helpers and a process-wide record of live
 * instances. Each instance adds itself to a static list in onCreate and removes itself in
 * onDestroy. backToFirstActivity uses that order, together with a local finish broadcast that
 * every instance's FinishReceiver hears, to close the screens above the first one. Each instance
 * keeps one toast reference and a lazily built loading dialog, and dismissing the dialog calls the
 * onLoadingDismissed hook. A MediaPlayer plays raw sounds, pausing in onPause and resuming in
 * onResume until playback completes; onDestroy releases the player, cancels a pending request and
 * unregisters the receiver.
 */
package com.dalvafen.device.activity.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.LayoutDirection;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;
import androidx.annotation.StringRes;
import androidx.core.text.TextUtilsCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.chenenyu.router.Router;
import com.chenenyu.router.IRouter;
import com.dalvafen.device.R;
import com.dalvafen.device.log.DeviceLog;
import com.dalvafen.device.service.BlueToothScanService;
import com.dalvafen.device.service.LanScanService;
import com.dalvafen.device.task.wifi.WifiScanService;
import com.dalvafen.http.http.JAHttpManager;
import com.bravora.commonutils.base.CommonActivity;
import com.bravora.commonutils.dialog.CustomToast;
import com.bravora.commonutils.dialog.LoadingDialog;
import com.bravora.commonutils.dialog.LoadingDialog2;
import com.bravora.commonutils.network.AppPrefs;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.utils.StatusBarUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class BaseActivity extends CommonActivity {

    /**
     * Live instances in creation order, shared by all subclasses, and null whenever none exist.
     * Index 0 is the screen that backToFirstActivity keeps.
     */
    private static List<Activity> activityStack;

    protected long requestId; // 正在执行的网络请求，退出页面时会取消

    /**
     * Loading dialog, created by the first showLoadingDialog call and reused afterwards.
     */
    private Dialog dialog;

    @Nullable
    private MediaPlayer mediaPlayer;

    /**
     * Resource of the sound last started. A play request for the same id is ignored until
     * stopSound resets this to 0.
     */
    @RawRes
    private int soundResId;

    private int mediaCompleted; // 本地音频播放完毕标志，不可见时不用继续播放

    /**
     * The single toast of this screen; each new toast cancels the previous one first.
     */
    private Toast toast;

    private FinishReceiver finishReceiver;

    /**
     * Wall-clock times of the last onResume and onPause, set here for subclasses to read.
     */
    protected long resumeTime;

    protected long pauseTime;

    /**
     * Returns null when no instance is alive.
     */
    protected static Activity getFirstActivity() {
        if (activityStack != null && activityStack.size() > 0) {
            return activityStack.get(0);
        }
        return null;
    }

    /**
     * Because the field is typed Toast, the instanceof check holds for any non-null value. Each
     * call therefore cancels the current toast and makes a new CustomToast, and since both
     * branches store a CustomToast, the cast below succeeds.
     */
    private CustomToast obtainToast(int iconRes) {
        if (this.toast != null) { // 保证toast只有一个，防止连续显示
            this.toast.cancel();
            if (this.toast instanceof Toast) {
                this.toast = new CustomToast(BaseActivity.this);
            }
        } else {
            this.toast = new CustomToast(BaseActivity.this);
        }
        CustomToast toast = (CustomToast) this.toast;
        toast.setIcon(iconRes);
        toast.setDuration(Toast.LENGTH_SHORT);
        return toast;
    }

    private void showDialogSafely(final Dialog dialog) {
        if (dialog == null) {
            return;
        }
        // The UI thread is recognised by the thread name "main"; from any other thread the show is
        // posted with runOnUiThread. isFinishing is checked where the show actually runs, so no
        // dialog is shown on a screen that is closing.
        if (!Thread.currentThread().getName().equals("main")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        dialog.show();
                    }
                }
            });
        } else {
            if (!isFinishing()) {
                dialog.show();
            }
        }
    }

    private void showToastSafely(final Toast toast) {
        if (toast == null) {
            return;
        }
        if (!Thread.currentThread().getName().equals("main")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    toast.show();
                }
            });
        } else {
            toast.show();
        }
    }

    /**
     * 关闭当前Activity直到第一个Activity
     *
     * @param launchMain 是否启动主界面
     */
    protected final void backToFirstActivity(boolean launchMain) {
        if (launchMain) {
            // With launchMain, the three scan services are stopped if DensityUtils reports them
            // started. The main activity is then opened with CLEAR_TOP and from = 1.
            if (DensityUtils.scanServicesStarted) {
                stopService(new Intent(this, LanScanService.class));
                stopService(new Intent(this, WifiScanService.class));
                stopService(new Intent(this, BlueToothScanService.class));
            }
            IRouter builder = Router.build("com.bravora.modulemain.mvpdisplay.activity.X35MainActivity");
            builder.with("from", 1);
            builder.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            builder.go(this);
        } else {
            // Without launchMain, the first screen simply finishes itself. Any other screen sends
            // the finish broadcast with extra_finish_first false, which makes every instance
            // except the first finish, this one included. With an empty stack nothing happens.
            Activity activity = getFirstActivity();
            Log.d("BaseActivity", "backToFirstActivity: cls = " + activity);
            if (activity != null) {
                if (activity.equals(this)) {
                    finish();
                } else {
                    Intent intent = new Intent("com.dalvafen.device.action.finish");
                    intent.putExtra("extra_finish_first", false);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                }
            }
        }
    }

    protected final void backToMainWithResult(int from, boolean hasCamera, int messageId) {
        // Shorthand that shows the result message with an icon.
        backToMainActivity(from, hasCamera, messageId, true);
    }

    /**
     * 返回到X35MainActivity
     */
    protected final void backToMainActivity(int from, boolean result, int messageId, boolean toastWithIcon) {
        IRouter builder = Router.build("com.bravora.modulemain.mvpdisplay.activity.X35MainActivity");
        builder.with("from", from);
        builder.with("result", result);
        builder.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Toast extras are added only for a positive message id, so passing 0 sends no message.
        if (messageId > 0) {
            builder.with("toast_content_id", messageId);
            builder.with("use_image_toast", toastWithIcon);
        }
        // An odm_app flag of 1 is added when the ODM manager reports the FNK style.
        if (JAODMManager.mJAODMManager.getJaMe().isFNKStyle()) {
            builder.with("odm_app", 1);
        }
        builder.go(this);
    }

    protected void bindBackButton() {
        View view = findViewById(R.id.title_back_layout);
        if (view == null) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while isBusy returns true, which subclasses decide by
                // overriding it.
                if (!isBusy()) {
                    finish();
                }
            }
        });
        // In right-to-left locales the back arrow is turned 180 degrees.
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == LayoutDirection.RTL) {
            view.setRotation(180);
        }
    }

    /**
     * 判断当前是否正在播放
     */
    protected final boolean isSoundPlaying() {
        // Turns false once the completion callback has set mediaCompleted, even while the player
        // object still exists.
        return mediaPlayer != null && mediaPlayer.isPlaying() && mediaCompleted == 0;
    }

    protected boolean isBusy() {
        return false;
    }

    protected boolean isDialogShowing() {
        if (this.dialog != null) {
            return this.dialog.isShowing();
        }
        return false;
    }

    protected void onLoadingDismissed() {

    }

    protected final void playSound(@RawRes int soundResId) {
        playSoundWithListener(soundResId, null);
    }

    /**
     * 播放本地某个音频
     *
     * @param soundResId 音频资源位置
     */
    protected final void playSoundWithListener(@RawRes int soundResId, final MediaPlayer.OnCompletionListener listener) {
        // With the same id as the current sound, nothing happens, even if that sound has finished;
        // replaying it needs stopSound first.
        if (this.soundResId == soundResId) {
            return;
        }
        this.soundResId = soundResId;
        // The earlier player is released before a new one is made, so each screen holds at most
        // one player.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mediaCompleted = 0;
        mediaPlayer = MediaPlayer.create(this, soundResId);
        mediaPlayer.start();
        // On completion the flag is set, which stops onResume from restarting the sound; then the
        // caller's listener runs if one was given.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mediaCompleted = 1;
                if (listener != null) {
                    listener.onCompletion(mp);
                }
            }
        });
    }

    protected void stopSound() {
        // Clearing soundResId lets the same sound be played again later.
        soundResId = 0;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    protected void setTitleText(String title) {
        ((TextView) findViewById(R.id.title_tv)).setText(title);
    }

    protected void showToastMessage(String message) {
        // Duration 0 equals Toast.LENGTH_SHORT.
        showToastText(message, 0, 0);
    }

    protected void showToast(@StringRes int messageId) {
        showToastText(getString(messageId), 0, Toast.LENGTH_SHORT);
    }

    protected void showToastText(String message, int gravity, int duration) {
        // Does nothing once the screen is destroyed. Otherwise the old toast is cancelled before
        // the new one is made, so toasts from this screen do not pile up.
        if (isDestroyed()) {
            return;
        }
        if (this.toast != null) { // 保证toast只有一个，防止连续显示
            this.toast.cancel();
        }
        this.toast = Toast.makeText(this, message, duration);
        this.toast.setGravity(gravity, 0, 0);
        showToastSafely(this.toast);
    }

    protected void showToastGravity(@StringRes int messageId, int gravity) {
        showToastText(getString(messageId), gravity, Toast.LENGTH_SHORT);
    }

    protected void showLoading() {
        showLoadingDialog(true);
    }

    protected void showLoadingDialog(boolean enableCancel) {
        // Built once. X35_STYLE_ENABLED picks LoadingDialog2 over LoadingDialog, and the dismiss
        // listener sends each dismissal, whether by the user or by dismissLoading, to
        // onLoadingDismissed.
        if (this.dialog == null) {
            if (ListConstants.X35_STYLE_ENABLED) {
                this.dialog = new LoadingDialog2(this);
            } else {
                this.dialog = new LoadingDialog(this);
            }
            this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    onLoadingDismissed();
                }
            });
        }
        // The cancel settings are applied again on every call, so the latest call decides them
        // even for a dialog that is already showing.
        if (!enableCancel) {
            this.dialog.setCanceledOnTouchOutside(false);
            this.dialog.setCancelable(false);
        } else {
            this.dialog.setCanceledOnTouchOutside(true);
            this.dialog.setCancelable(true);
        }
        if (!this.dialog.isShowing()) {
            showDialogSafely(this.dialog);
        }
    }

    protected void dismissLoading() {
        // Does nothing when the dialog was never built or is not showing.
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    protected void showIconMessage(@DrawableRes final int iconRes, @StringRes int messageId) {
        showIconMessageText(iconRes, getString(messageId));
    }

    protected void showIconMessageText(@DrawableRes final int iconRes, final String message) {
        if (isDestroyed()) {
            return;
        }
        // The icon toast is built and shown on the UI thread, posting there when called from any
        // other thread.
        if (!Thread.currentThread().getName().equals("main")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CustomToast toast = obtainToast(iconRes);
                    toast.setMessage(message);
                    toast.show();
                }
            });
        } else {
            CustomToast toast = obtainToast(iconRes);
            toast.setMessage(message);
            toast.show();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first instance created while the stack is empty builds the list and reads the
        // test-mode preference for DeviceLog; later instances only add themselves.
        if (BaseActivity.activityStack == null) {
            BaseActivity.activityStack = new ArrayList<>();

            DeviceLog.setTestMode(new AppPrefs(this, "test").isDevSetupTest());
        }
        BaseActivity.activityStack.add(this);
        // Each instance registers for the local finish action, so one broadcast reaches every live
        // screen.
        finishReceiver = new FinishReceiver();
        IntentFilter filter = new IntentFilter("com.dalvafen.device.action.finish");
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mediaCompleted = 0;
        // Cleared to 0 after cancelling, so the request is cancelled only once.
        if (requestId != 0) {
            JAHttpManager.getInstance().cancelRequest(requestId);
            requestId = 0;
        }
        dismissLoading();
        if (this.toast != null) {
            this.toast.cancel();
        }
        if (finishReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
            finishReceiver = null;
        }
        if (BaseActivity.activityStack != null) {
            BaseActivity.activityStack.remove(this);
            // Setting the empty list back to null makes the next onCreate rebuild it and read the
            // test mode again.
            if (BaseActivity.activityStack.size() == 0) {
                BaseActivity.activityStack = null;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseTime = System.currentTimeMillis();
        // Only a sound still in progress is paused. onResume restarts it under the mirror
        // condition, and a sound that has completed stays silent.
        if (mediaPlayer != null && mediaPlayer.isPlaying() && mediaCompleted == 0) {
            mediaPlayer.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
        if (mediaPlayer != null && !mediaPlayer.isPlaying() && mediaCompleted == 0) {
            mediaPlayer.start();
        }
    }

    @Override
    public void setODMColor(View parentView) {
        super.setODMColor(parentView);
        // Nothing beyond the parent's styling unless ODM_STYLE is on. In that case the title bar
        // views are recoloured, and where StatusBarUtils2 supports it the status bar turns white
        // with dark text.
        if (!ListConstants.ODM_STYLE) {
            return;
        }
        TextView title = parentView.findViewById(R.id.title_tv);
        ImageView backBtn = parentView.findViewById(R.id.title_back_iv);
        ImageView customBtn = parentView.findViewById(R.id.title_custom_iv);
        TextView nextBtn = parentView.findViewById(R.id.title_next_tv);
        title.setTextColor(getResources().getColor(R.color.odm_title_text_color));
        nextBtn.setTextColor(getResources().getColor(R.color.odm_title_text_color));
        backBtn.setImageResource(R.mipmap.icon_back_odm);
        View titleBar = findViewById(R.id.title_bar);
        titleBar.setVisibility(View.VISIBLE);
        parentView.setBackgroundColor(Color.WHITE);
        if (!StatusBarUtils2.isSupported(this)) {
            return;
        }
        StatusBarUtils2.setFitsSystemWindows(this, true);
        StatusBarUtils2.setTranslucentStatus(this);
        StatusBarUtils2.setStatusBarColor(this, Color.WHITE);
        StatusBarUtils2.setDarkText(this, true);
    }

    private class FinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An intent without an action is ignored.
            if (intent.getAction() == null) {
                return;
            }
            if (intent.getAction().equals("com.dalvafen.device.action.finish")) {
                Activity activity = getFirstActivity();
                // extra_finish_first true makes every receiver finish, the first screen included.
                // False makes all but the first screen finish, and all of them when the stack is
                // empty.
                if (intent.getBooleanExtra("extra_finish_first", false)) {
                    finish();
                } else if (activity == null || !activity.equals(BaseActivity.this)) {
                    finish();
                }
            }
        }
    }
}
