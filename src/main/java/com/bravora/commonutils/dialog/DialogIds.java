package com.bravora.commonutils.dialog;

/**
 * The ids of the dialog buttons that click handlers compare against ({@link SizedDialog}'s).
 */
public final class DialogIds {

    public static final int CONFIRM = SizedDialog.confirmButtonId;
    public static final int confirmButtonId = SizedDialog.confirmButtonId;
    public static final int tv_confirm = SizedDialog.confirmButtonId;
    public static final int CANCEL = SizedDialog.cancelButtonId;

    private DialogIds() {
    }
}
