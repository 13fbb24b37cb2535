/*
 * Each field copies a string id from this module's generated R class, so other modules can reach
 * these strings through one class. The values are whatever the build assigns, so they should not
 * be saved across builds.
 */
package com.bravora.modulesrc;

/**
 * String resource ids of the older home screens (device list, prompts and dialogs), each naming the
 * string resource of the same name in the module of sources.
 */
public final class SrcString {

    /**
     * Each field needs a string resource with the same name in this module, or the build fails.
     */
    public static final int alarm_push_message = R.string.alarm_push_message;
    public static final int alarm_push_title = R.string.alarm_push_title;
    public static final int ap_mode_tip = R.string.ap_mode_tip;
    public static final int channel_name = R.string.channel_name;
    public static final int cloud_confirm_button = R.string.cloud_confirm_button;
    public static final int cloud_confirm_message = R.string.cloud_confirm_message;
    public static final int cloud_rebind_confirm = R.string.cloud_rebind_confirm;
    public static final int cloud_rebind_message = R.string.cloud_rebind_message;
    public static final int connect_password_error = R.string.connect_password_error;
    public static final int connect_timeout = R.string.connect_timeout;
    public static final int device_mapping = R.string.device_mapping;
    public static final int device_monopoly_tip = R.string.device_monopoly_tip;
    public static final int device_tip_title = R.string.device_tip_title;
    public static final int dialog_cancel = R.string.dialog_cancel;
    public static final int dialog_close = R.string.dialog_close;
    public static final int dialog_confirm = R.string.dialog_confirm;
    public static final int dialog_ok = R.string.dialog_ok;
    public static final int dialog_tip = R.string.dialog_tip;
    public static final int get_support = R.string.get_support;
    public static final int main_restart_tip = R.string.main_restart_tip;
    public static final int network_error = R.string.network_error;
    public static final int no_more_remind = R.string.no_more_remind;
    public static final int share_device_password_tip = R.string.share_device_password_tip;

    /**
     * The private constructor stops instances being made; only the static fields are meant to be
     * used.
     */
    private SrcString() {
    }
}
