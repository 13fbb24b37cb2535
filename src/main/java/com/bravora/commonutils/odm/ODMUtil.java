package com.bravora.commonutils.odm;

import com.bravora.commonutils.odm.round2.JACloudStore;
import com.bravora.commonutils.utils.GsonUtils;

/**
 * Sections of the ODM config as JSON text, for pages that read them as maps or beans of their own.
 */
public final class ODMUtil {

    private ODMUtil() {
    }

    private static String json(JACloudStore section) {
        return section == null ? "" : GsonUtils.getGson().toJson(section);
    }

    /** The cloud store page's look as JSON; "" when the config gives none. */
    public static String getJaCloudStoreStr() {
        JAODMManager.initManager();
        return json(JAODMManager.mJAODMManager.getJaodmConfigInfo().getJaCloudStore());
    }

    /** The help page's look as JSON; "" when the config gives none. */
    public static String getJaHelpAndFeedBack() {
        JAODMManager.initManager();
        return json(JAODMManager.mJAODMManager.getJaodmConfigInfo().getJaHelpAndFeedBack());
    }
}
