/*
 * Saves the fetched head URL and nickname into the fragment's preferences, then redraws the info
 * row on the UI thread.
 */
package com.bravora.modulemain.fragment;

import android.text.TextUtils;

import com.dalvafen.http.pojo.user.WeChatInfo;
import com.bravora.modulemain.R;
import com.bravora.modulesrc.StringResourceIds;

class UserInfoRunnable implements Runnable {
    final UserInfoCallback callback;
    final WeChatInfo info;

    UserInfoRunnable(UserInfoCallback callback, WeChatInfo info) {
        this.callback = callback;
        this.info = info;
    }

    @Override
    public void run() {
        callback.fragment.userInfo.setWechatHeadUrl(info.getHeadimgurl());
        callback.fragment.userInfo.setWechatNickName(info.getNickname());
        // An empty saved head URL shows the nickname with the default avatar; otherwise showInfo
        // runs again and, now finding stored data, draws the row without another fetch.
        if (TextUtils.isEmpty(callback.fragment.userInfo.getWechatHeadUrl())) {
            this.callback.fragment.updateMenuItem(LeftMenuFragment.KeyType.TypeInfo, 0, callback.fragment.getResString(StringResourceIds.greeting) + ", " + this.callback.fragment.userInfo.getWechatNickName(), R.mipmap.menu_default_avatar, this.callback.primary, this.callback.secondary);
            return;
        }
        this.callback.fragment.showInfo(this.callback.primary, this.callback.secondary);
    }

}
