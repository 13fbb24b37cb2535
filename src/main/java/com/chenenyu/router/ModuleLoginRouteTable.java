/*
 * Registers the login, sign-up, verification and splash screens in the caller's route map, each
 * under its own class's fully qualified name.
 */
package com.chenenyu.router;

import java.util.Map;

public class ModuleLoginRouteTable implements RouteTable {

    @Override
    public void handle(Map<String, Class<?>> routeTable) {
        // uriPattern -> targetClass

        routeTable.put("com.dalvafen.modulelogin.activity.VerifyCodeActivity", com.dalvafen.modulelogin.activity.VerifyCodeActivity.class);
        // Map.put replaces any class already stored under the same key, so if two tables use one
        // name, the table that runs later wins.
        routeTable.put("com.dalvafen.modulelogin.activity.ProtocalActivity", com.dalvafen.modulelogin.activity.ProtocalActivity.class);
        routeTable.put("com.dalvafen.modulelogin.activity.UserLoginActivity", com.dalvafen.modulelogin.activity.UserLoginActivity.class);
        routeTable.put("com.dalvafen.modulelogin.activity.SplashActivity", com.dalvafen.modulelogin.activity.SplashActivity.class);
        routeTable.put("com.dalvafen.modulelogin.activity.RegisterActivity", com.dalvafen.modulelogin.activity.RegisterActivity.class);
        routeTable.put("com.dalvafen.modulelogin.activity.ThirdLoginActivity", com.dalvafen.modulelogin.activity.ThirdLoginActivity.class);
    }
}
