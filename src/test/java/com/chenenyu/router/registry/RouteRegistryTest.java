package com.chenenyu.router.registry;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.chenenyu.router.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * Every key of the route table opens its screen through the router, and the manifest registers
 * that screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteRegistryTest {

    @Test
    public void everyKeyOpensItsRegisteredScreen() throws Exception {
        Map<String, Class<?>> table = new HashMap<>();
        new RouteRegistry().register(table);
        // other tests put stand-in screens under some keys; the program's own table first
        Router.handleRouteTable(routes -> routes.putAll(table));
        Context context = RuntimeEnvironment.getApplication();
        for (Map.Entry<String, Class<?>> route : table.entrySet()) {
            Intent intent = Router.build(route.getKey()).getIntent(context);
            assertEquals(route.getKey(), route.getValue().getName(), intent.getComponent().getClassName());
            ActivityInfo info = context.getPackageManager().getActivityInfo(intent.getComponent(), PackageManager.GET_META_DATA);
            assertEquals(route.getValue().getName(), info.name);
        }
    }
}
