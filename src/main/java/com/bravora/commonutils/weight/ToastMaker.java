/*
 * Builds plain Toast objects without showing them, so the caller calls show() itself. Every
 * overload funnels into makeText(Context, CharSequence, int). Those without a duration use
 * LENGTH_SHORT.
 */
package com.bravora.commonutils.weight;

import android.content.Context;
import android.widget.Toast;

/**
 * Makes the app's plain toasts on the application context, for callers that show them themselves.
 */
public class ToastMaker {

    private ToastMaker() {
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        // The application context keeps the toast from holding on to an activity. The context
        // passed in must not be null.
        return Toast.makeText(context.getApplicationContext(), text, duration);
    }

    public static Toast makeText(Context context, CharSequence text) {
        return makeText(context, text, Toast.LENGTH_SHORT);
    }

    public static Toast make(Context context, CharSequence text) {
        return makeText(context, text, Toast.LENGTH_SHORT);
    }

    public static Toast makeToast(Context context, CharSequence text, int duration) {
        return makeText(context, text, duration);
    }

    public static Toast makeTextWithDuration(Context context, CharSequence text, int duration) {
        return makeText(context, text, duration);
    }
}
