package com.bravora.modulemain.utils;

/**
 * The rights a device's owner gave with a share, as the cloud's permission bit mask: a right is
 * allowed when its bit is set (8 opens the device's settings).
 */
public class DeviceSharePermissionManager {

    private int permission;

    public void setPermission(int permission) {
        this.permission = permission;
    }

    public boolean isAllow(int right) {
        return (permission & right) == right;
    }
}
