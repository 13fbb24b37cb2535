package com.dalvafen.http.pojo.share;

import java.io.Serializable;

/**
 * One account a device is shared with, as listed in a device record's target_user.
 */
public class ShareUserInfo implements Serializable {

    private String user;
    private String share_id;
    private int share_type;
    private String username;

    public String getUser() {
        return user;
    }

    public String getShare_id() {
        return share_id;
    }

    public int getShare_type() {
        return share_type;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
