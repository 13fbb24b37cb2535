/*
 * Builds and posts the app's download notifications on one low-importance channel. The constructor
 * creates that channel, so a notifier must exist before any of its builders are shown.
 * createBuilder makes a builder for a download that is in progress, done or failed. The caller
 * posts it with show and takes it away with cancel, both under an id the caller picks.
 */
package com.bravora.commonutils.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * The notifications of app downloads (the update APK and its kinds 0-2): builders on the
 * app's download channel, showing them by id and taking them away.
 */
public class DownloadNotifier {

    public static final String CHANNEL_ID = "download";

    private final NotificationManager manager;

    public DownloadNotifier(Context context) {
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android 8. Creating a channel whose id already exists does not
        // fail, so each new notifier may create it again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager != null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Downloads",
                    NotificationManager.IMPORTANCE_LOW));
        }
    }

    /** A builder for a download notification; type 0 shows progress, 1 done, 2 failed. */
    public NotificationCompat.Builder createBuilder(Context context, int type) {
        // Only-alert-once keeps repeated progress updates under the same id from sounding each
        // time.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(AppUtils.getAppName(context))
                .setOnlyAlertOnce(true);
        if (type == 0) {
            // Ongoing keeps the progress notification from being swiped away; it starts empty at 0
            // of 100.
            builder.setOngoing(true).setProgress(100, 0, false);
        } else {
            // Any type other than 0 or 1 gets the error icon, as type 2 does. Finished
            // notifications go away when tapped.
            builder.setSmallIcon(type == 1 ? android.R.drawable.stat_sys_download_done : android.R.drawable.stat_notify_error)
                    .setAutoCancel(true);
        }
        return builder;
    }

    public void showNotification(int id, NotificationCompat.Builder builder) {
        // Without a notification manager, posting and cancelling do nothing.
        if (manager != null) {
            manager.notify(id, builder.build());
        }
    }

    public void show(int id, NotificationCompat.Builder builder) {
        showNotification(id, builder);
    }

    public void cancelNotification(int id) {
        if (manager != null) {
            manager.cancel(id);
        }
    }

    public void cancel(int id) {
        cancelNotification(id);
    }
}
