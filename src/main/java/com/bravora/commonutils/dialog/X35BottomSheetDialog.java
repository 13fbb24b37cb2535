package com.bravora.commonutils.dialog;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * A sheet that slides up from the bottom of an X35 screen and shows the given content view.
 */
public class X35BottomSheetDialog extends BottomSheetDialog {

    public X35BottomSheetDialog(@NonNull Context context, @NonNull View content) {
        this(context, content, true);
    }

    /** cancelOnTouchOutside: whether a touch above the sheet closes it. */
    public X35BottomSheetDialog(@NonNull Context context, @NonNull View content, boolean cancelOnTouchOutside) {
        super(context);
        setContentView(content);
        setCanceledOnTouchOutside(cancelOnTouchOutside);
    }
}
