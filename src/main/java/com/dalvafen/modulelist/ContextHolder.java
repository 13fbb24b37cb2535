/*
 * Keeps one Context in a static field; getContext returns null until setContext runs.
 */
package com.dalvafen.modulelist;

import android.content.Context;

/**
 * 持有包上下文
 *
 */
public class ContextHolder {

    private static Context state;

    public static void setContext(Context context) {
        state = context;
    }

    public static Context getContext() {
        return state;
    }
}
