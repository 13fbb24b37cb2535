package com.dalvafen.http.pojo.user;

import com.dalvafen.http.pojo.base.BaseInfo;

/**
 * The WeChat profile of the signed-in user (WeChat's userinfo answer): nickname and avatar URL.
 */
public class WeChatInfo extends BaseInfo {

    private String nickname;
    private String headimgurl;

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }
}
