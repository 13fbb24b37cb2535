package com.bravora.commonutils.utils;

import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.util.SparseLongArray;

/**
 * Tells a refused runtime permission apart from one refused for good ("don't ask again"): the
 * screen notes when it asked ({@link #onRequested}) and passes the result on
 * ({@link #onResult}); a refusal that comes back quicker than a person can answer means the
 * system did not show its dialog at all.
 */
public class PermissionHelper {

    /** Told how a request ended. */
    public interface Callback {
        void onDenied(int requestCode);

        void onNeverAskAgain(int requestCode);

        void onGranted(int requestCode);
    }

    /** The older callback of screens that only act on refusals. */
    public interface PermissionCallback {
        default void onPermissionDenied(int requestCode) {
        }

        default void onPermissionNeverAsk(int requestCode) {
        }

        default void onPermissionGranted(int requestCode) {
        }
    }

    /** Refusals faster than this (ms) came without a dialog. */
    private static final long NO_DIALOG_MS = 300;

    private final SparseLongArray askedAt = new SparseLongArray();
    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setCallback(PermissionCallback callback) {
        this.callback = callback == null ? null : new Callback() {
            @Override
            public void onDenied(int requestCode) {
                callback.onPermissionDenied(requestCode);
            }

            @Override
            public void onNeverAskAgain(int requestCode) {
                callback.onPermissionNeverAsk(requestCode);
            }

            @Override
            public void onGranted(int requestCode) {
                callback.onPermissionGranted(requestCode);
            }
        };
    }

    /** Notes that the screen has just asked with this request code. */
    public void onRequested(int requestCode) {
        askedAt.put(requestCode, SystemClock.elapsedRealtime());
    }

    public void requestPermission(int requestCode) {
        onRequested(requestCode);
    }

    public void onRequest(int requestCode) {
        onRequested(requestCode);
    }

    /** Passes the result of the request on to the callback. */
    public void onResult(int requestCode, int[] grantResults) {
        if (callback == null) {
            return;
        }
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
        }
        long asked = askedAt.get(requestCode, -1);
        askedAt.delete(requestCode);
        if (granted) {
            callback.onGranted(requestCode);
        } else if (asked >= 0 && SystemClock.elapsedRealtime() - asked < NO_DIALOG_MS) {
            callback.onNeverAskAgain(requestCode);
        } else {
            callback.onDenied(requestCode);
        }
    }

    public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        onResult(requestCode, grantResults);
    }
}
