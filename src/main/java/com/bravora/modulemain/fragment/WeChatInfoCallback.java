/*
 * Receives the profile requested by fetchWeChatInfo and, on success, runs WeChatInfoUiTask on the
 * activity's UI thread. dateText and timeText carry the login lines computed earlier, so the row
 * can be rebuilt.
 */
package com.bravora.modulemain.fragment;

import android.app.Activity;

import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.user.WeChatInfo;

import java.io.IOException;

class WeChatInfoCallback extends ResultCallback<Integer, WeChatInfo> {
    final PersonCenterFragment02 fragment;
    final String dateText;
    final String timeText;

    WeChatInfoCallback(PersonCenterFragment02 fragment, String dateText, String timeText) {
        this.fragment = fragment;
        this.dateText = dateText;
        this.timeText = timeText;
    }

    @Override
    public void onResultBack(Integer code, WeChatInfo info, IOException error) {
        // getContext() is null once the fragment is detached, so late answers are dropped.
        Activity activity = (Activity) fragment.getContext();
        if (code == 1 && info != null && activity != null) {
            activity.runOnUiThread(new WeChatInfoUiTask(this, info));
        }
    }
}
