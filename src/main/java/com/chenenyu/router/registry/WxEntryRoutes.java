package com.chenenyu.router.registry;

import com.dalvafen.EseeNetProj.wxapi.WXEntryActivity;

import java.util.Map;

/**
 * Route table mapping route keys to the WeChat entry activities.
 */
public class WxEntryRoutes {
    /**
     * Adds both WeChat entry activities to rt; it clears nothing else already in the map.
     */
    public void register(Map<String, Class<?>> rt) {
        // Both classes are named WXEntryActivity, so only the full package keeps the two keys
        // apart.
        rt.put("com.dalvafen.EseeNetProj.wxapi.WXEntryActivity", WXEntryActivity.class);
        rt.put("com.generalcomp.truecloud.wxapi.WXEntryActivity", com.generalcomp.truecloud.wxapi.WXEntryActivity.class);
    }
}
