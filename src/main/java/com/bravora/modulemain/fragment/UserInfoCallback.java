/*
 * Receives the profile answer for requestUserInfo and runs UserInfoRunnable on the UI thread,
 * passing through both info-row lines.
 */
package com.bravora.modulemain.fragment;

import android.app.Activity;

import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.user.WeChatInfo;

import java.io.IOException;

class UserInfoCallback extends ResultCallback<Integer, WeChatInfo> {
    final LeftMenuFragment fragment;
    final String primary;
    final String secondary;

    UserInfoCallback(LeftMenuFragment fragment, String primary, String secondary) {
        this.fragment = fragment;
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public void onResultBack(Integer code, WeChatInfo weChatInfo, IOException exception) {
        Activity activity = (Activity) fragment.getContext();
        // Any other code, a null body or a fragment with no context drops the answer, and the row
        // stays as it was.
        if (code.intValue() == 1 && weChatInfo != null && activity != null) {
            activity.runOnUiThread(new UserInfoRunnable(this, weChatInfo));
        }
    }

}
