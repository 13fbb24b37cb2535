/*
 * Applies a fetched profile on the UI thread. It stores the head URL and nickname in the
 * fragment's UserPreferences, then redraws the info row, or the header in ODM_STYLE, with the date
 * and time lines carried by the callback.
 */
package com.bravora.modulemain.fragment;

import android.text.TextUtils;

import com.dalvafen.http.pojo.user.WeChatInfo;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.modulemain.R;
import com.bravora.modulesrc.StringResourceIds;

class WeChatInfoUiTask implements Runnable {
    final WeChatInfoCallback callback;
    final WeChatInfo info;

    WeChatInfoUiTask(WeChatInfoCallback callback, WeChatInfo info) {
        this.callback = callback;
        this.info = info;
    }

    @Override
    public void run() {
        // A detached fragment is left untouched, and the fetched values are not stored either.
        if (callback.fragment.isDetached()) {
            return;
        }

        callback.fragment.userInfo.setWechatHeadUrl(info.getHeadimgurl());
        callback.fragment.userInfo.setWechatNickName(info.getNickname());

        // With no head URL, the greeting is drawn without an image. Otherwise showUserItem runs
        // again and now finds a cached head URL, so it renders instead of fetching; no response
        // can therefore trigger another fetch.
        if (TextUtils.isEmpty(callback.fragment.userInfo.getWechatHeadUrl())) {
            if (ListConstants.ODM_STYLE) {
                callback.fragment.setHeaderInfo("", R.mipmap.j, callback.fragment.getSrcString(StringResourceIds.W4) + ", " + callback.fragment.userInfo.getWechatNickName(), callback.dateText, callback.timeText);
            } else {
                callback.fragment.updateItem(PersonCenterFragment02.KeyType.TypeInfo, 0, callback.fragment.getSrcString(StringResourceIds.W4) + ", " + callback.fragment.userInfo.getWechatNickName(), R.mipmap.H3, callback.dateText, callback.timeText);
            }
        } else {
            callback.fragment.showUserItem(callback.dateText, callback.timeText);
        }
    }
}
