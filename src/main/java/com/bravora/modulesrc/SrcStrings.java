package com.bravora.modulesrc;

/**
 * String resource ids of the X3.5 home list (tab names, permission prompt), each naming the string
 * resource of the same name in the module of sources.
 */
public final class SrcStrings {

    public static final int CONFIRM = R.string.CONFIRM;
    public static final int MY_DEVICES = R.string.MY_DEVICES;
    public static final int MY_GROUPS = R.string.MY_GROUPS;
    public static final int PERMISSION_REQUEST_TIP = R.string.PERMISSION_REQUEST_TIP;
    public static final int PERMISSION_SETTINGS_TIP = R.string.PERMISSION_SETTINGS_TIP;
    public static final int PROMPT = R.string.PROMPT;

    private SrcStrings() {
    }
}
