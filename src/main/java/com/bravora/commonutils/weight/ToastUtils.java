package com.bravora.commonutils.weight;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.bravora.commonutils.dialog.CustomToast;

/**
 * The older toast helper: plain messages, at a gravity, or with a mark. Shares the single toast
 * of {@link ToastUtils2}.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void show(Context context, CharSequence message) {
        ToastUtils2.show(context, message);
    }

    public static void show(Context context, int messageRes) {
        ToastUtils2.show(context, messageRes);
    }

    public static void showWithGravity(Context context, CharSequence message, int gravity, int duration) {
        ToastUtils2.show(context, message, gravity, duration);
    }

    /** The message with the drawable resource as its mark, in the middle of the screen. */
    public static void showWithIcon(Context context, int iconRes, int messageRes) {
        CustomToast toast = new CustomToast(context);
        toast.setIcon(iconRes);
        toast.setMessage(messageRes);
        toast.setToastGravity(Gravity.CENTER);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
