package com.chenenyu.router.registry;

import com.bravora.modulemain.mvpdisplay.activity.X35CommonDisplayActivity;
import com.bravora.modulemain.mvpdisplay.activity.X35MainActivity;

import java.util.Map;

/**
 * The home screen's routes (the home screen and the live view its device rows open) while
 * {@code RouteRegistry}, which holds them among screens not in the build yet, stays out.
 */
public class MainScreenRoutes {

    public void register(Map<String, Class<?>> rt) {
        rt.put("com.bravora.modulemain.mvpdisplay.activity.X35MainActivity", X35MainActivity.class);
        rt.put("com.bravora.modulemain.mvpdisplay.activity.X35CommonDisplayActivity", X35CommonDisplayActivity.class);
    }
}
