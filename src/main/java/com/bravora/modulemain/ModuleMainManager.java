package com.bravora.modulemain;

import android.content.Context;

/**
 * The home module's hold on the application: the application starts it with its context, and the
 * module's screens and presenters read that context where they keep settings.
 */
public final class ModuleMainManager {

    private static ModuleMainManager instance;

    private final Context context;

    private ModuleMainManager(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    /** Called once by the application at start; a later call keeps the first context. */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new ModuleMainManager(context);
        }
    }

    /** The manager the application started; null before init. */
    public static synchronized ModuleMainManager getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }
}
