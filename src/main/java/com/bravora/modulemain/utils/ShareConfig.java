package com.bravora.modulemain.utils;

/**
 * The rights a device share gives, as bit flags (1 view, and the further rights the share screen
 * offers), added and removed as the user ticks them.
 */
public class ShareConfig {

    private int permission;

    public int getPermission() {
        return permission;
    }

    public void setPermission(int permission) {
        this.permission = permission;
    }

    public void addPermission(int flag) {
        permission |= flag;
    }

    public void removePermission(int flag) {
        permission &= ~flag;
    }
}
