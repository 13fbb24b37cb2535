package com.dalvafen.modulelogin.business;

import com.dalvafen.http.pojo.user.UsualLoginUserInfo;

import java.util.List;

/**
 * The recent accounts as {@link MainLoginViewModel} loaded them for the login page.
 */
public class UsualLoginUsersResult {

    private final List<UsualLoginUserInfo> usualLoginUserList;

    public UsualLoginUsersResult(List<UsualLoginUserInfo> usualLoginUserList) {
        this.usualLoginUserList = usualLoginUserList;
    }

    public List<UsualLoginUserInfo> getUsualLoginUserList() {
        return usualLoginUserList;
    }
}
