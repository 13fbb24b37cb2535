package com.bravora.commonutils.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * Restarts the app's process when its common set-up (the app's folders) cannot be made in the
 * running process: the launcher screen is scheduled to open again and the caller then ends the
 * process. The first-install start, which skips the set-up until the user has accepted the privacy
 * terms, makes it in place, since the login page goes on after the acceptance.
 */
public final class ProcessRestarter {

    /** Hears whether a restart was scheduled; on true the caller ends the process. */
    public interface RestartCallback {
        void onResult(boolean success);
    }

    private ProcessRestarter() {
    }

    /** Schedules a restart when the common set-up (the app's storage folder) cannot be made in this process. */
    public static void restartIfNeeded(Context context, RestartCallback callback) {
        boolean restarted = false;
        FileUtil.initDirs(context);
        if (!new java.io.File(FileUtil.getRootDir(null)).isDirectory()) {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (launch != null && alarmManager != null) {
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                PendingIntent pending = PendingIntent.getActivity(context, 0, launch,
                        PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 300, pending);
                restarted = true;
            }
        }
        if (callback != null) {
            callback.onResult(restarted);
        }
    }
}
