/*
 * Shows toasts through a single static slot, current. Each show cancels whatever toast is in the
 * slot and puts the new one there, so rapid messages replace each other instead of queueing. The
 * many named overloads all end in show(Context, CharSequence, int, int) or in showResultToast.
 */
package com.bravora.commonutils.weight;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.bravora.commonutils.dialog.CustomToast;

/**
 * Shows the app's short messages. One toast at a time: a new message replaces the one on screen.
 */
public class ToastUtils2 {

    /**
     * The last toast shown from any overload, including the CustomToast of showResultToast. It is
     * shared by every caller and is never cleared after use.
     */
    private static Toast current;

    private ToastUtils2() {
    }

    /** Shows the text for the duration, at the gravity (0 keeps the system's place). */
    public static void show(Context context, CharSequence message, int gravity, int duration) {
        // A null context or message is ignored, and the toast on screen stays.
        if (context == null || message == null) {
            return;
        }
        if (current != null) {
            current.cancel();
        }
        // Built on the application context so the kept toast does not hold an activity.
        current = Toast.makeText(context.getApplicationContext(), message, duration);
        // Only a non-zero gravity moves the toast, with no offset. For example, Gravity.TOP puts
        // it at the top edge.
        if (gravity != 0) {
            current.setGravity(gravity, 0, 0);
        }
        current.show();
    }

    public static void show(Context context, CharSequence message, int duration) {
        show(context, message, 0, duration);
    }

    public static void show(Context context, CharSequence message) {
        show(context, message, 0, Toast.LENGTH_SHORT);
    }

    /** Shows the string resource. */
    public static void show(Context context, int messageRes) {
        // With a null context the resource can't be resolved, so nothing is shown.
        if (context != null) {
            show(context, context.getString(messageRes));
        }
    }

    /**
     * This and the aliases below only forward. Resource ids go to show(Context, int); text goes to
     * the short toast with the system's placement.
     */
    public static void showToast(Context context, CharSequence message) {
        show(context, message);
    }

    public static void showToast(Context context, int messageRes) {
        show(context, messageRes);
    }

    public static void showText(Context context, CharSequence message) {
        show(context, message);
    }

    public static void showMessage(Context context, CharSequence message) {
        show(context, message);
    }

    public static void showToastText(Context context, CharSequence message) {
        show(context, message);
    }

    public static void showTextRes(Context context, int messageRes) {
        show(context, messageRes);
    }

    public static void showToastRes(Context context, int messageRes) {
        show(context, messageRes);
    }

    public static void showRes(Context context, int messageRes) {
        show(context, messageRes);
    }

    public static void showMessageRes(Context context, int messageRes) {
        show(context, messageRes);
    }

    public static void showResText(Context context, int messageRes) {
        show(context, messageRes);
    }

    public static void showShort(Context context, int messageRes) {
        show(context, messageRes);
    }

    public static void showTextAtGravity(Context context, CharSequence message, int gravity, int duration) {
        show(context, message, gravity, duration);
    }

    /**
     * The outcome of an action: actionCode 0 is a success, any other a failure, shown with the
     * matching mark in the middle of the screen; remind 1 keeps it on screen longer.
     */
    public static void showResultToast(Context context, String message, int actionCode, int remind) {
        // The same null rule as show(): nothing happens and the current toast stays.
        if (context == null || message == null) {
            return;
        }
        if (current != null) {
            current.cancel();
        }
        CustomToast toast = new CustomToast(context);
        // Only 0 counts as success. For example, −1 and 2 both get the failure mark.
        toast.setIcon(actionCode == 0 ? CustomToast.ICON_SUCCESS : CustomToast.ICON_FAILURE);
        toast.setMessage(message);
        toast.setToastGravity(Gravity.CENTER);
        // Any remind value other than 1, including 0, gives the short duration.
        toast.setDuration(remind == 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        // Stored in the shared slot, so the next message of either kind cancels this toast.
        current = toast;
        toast.show();
    }
}
