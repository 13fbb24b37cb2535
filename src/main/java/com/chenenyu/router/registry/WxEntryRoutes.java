package com.chenenyu.router.registry;

import java.util.Map;

/**
 * Route table mapping route keys to the WeChat entry activities.
 */
public class WxEntryRoutes {
    /**
     * Adds the WeChat entry activities to rt (none has a source yet, see the README); it clears
     * nothing else already in the map.
     */
    public void register(Map<String, Class<?>> rt) {
    }
}
