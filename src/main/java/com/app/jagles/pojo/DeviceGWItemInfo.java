package com.app.jagles.pojo;

import java.io.Serializable;

/**
 * One channel camera of a gateway in the older device list: its name, connection text, thumbnail
 * (a file, else a picture resource) and, for a shared gateway, whether its settings may be opened.
 */
public class DeviceGWItemInfo implements Serializable {

    private String nickName;
    private String connectDescription;
    private String thumbPath;
    private int thumbId;
    private long isShare;
    private boolean shareSetting;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getConnectDescription() {
        return connectDescription;
    }

    public void setConnectDescription(String connectDescription) {
        this.connectDescription = connectDescription;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public int getThumbId() {
        return thumbId;
    }

    public void setThumbId(int thumbId) {
        this.thumbId = thumbId;
    }

    /** The gateway's share id, 0 when it is the user's own. */
    public long getIsShare() {
        return isShare;
    }

    public void setIsShare(long isShare) {
        this.isShare = isShare;
    }

    public boolean isShareSetting() {
        return shareSetting;
    }

    public void setShareSetting(boolean shareSetting) {
        this.shareSetting = shareSetting;
    }
}
