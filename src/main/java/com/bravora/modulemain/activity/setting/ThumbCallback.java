/*
 * Listens for the thumbnail of the coordinate-adjust row. When no thumbnail arrives, or its source
 * width or height is 0, it posts a RemoveItemTask on the UI thread to remove that row.
 */
package com.bravora.modulemain.activity.setting;

import app.setup.ApiStartup;

import com.dalvafen.http.pojo.device.ThumbInfo;
import com.bravora.modulemain.pojo.SettingItemInfo;

class ThumbCallback implements ApiStartup.ThumbListener {

    final SingleSettingActivityV2 activity;
    final SettingItemInfo info;

    ThumbCallback(SingleSettingActivityV2 activityV2, SettingItemInfo settingItemInfo) {
        this.activity = activityV2;
        this.info = settingItemInfo;
    }

    @Override
    public void onThumb(ThumbInfo info1) {
        if (info1 == null || info1.getSourceWidth() == 0 || info1.getSourceHeight() == 0) {
            activity.runOnUiThread(new RemoveItemTask(this));
        }
    }
}
