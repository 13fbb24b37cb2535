package com.dalvafen.http.pojo.user;

import com.bravora.commonutils.utils.encryption.EncryptionUtil;

/**
 * One recently used account of the login page's picker: the account name and the password it was
 * last signed in with.
 */
public class UsualLoginUserInfo {

    private String name;
    private String password;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return EncryptionUtil.decode(password);
    }

    public void setPassword(String password) {
        this.password = EncryptionUtil.encode(password);
    }
}
