package com.bravora.commonutils.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * A sheet that slides up from the bottom of an X35 screen and shows the given content view, or
 * the one a subclass builds in {@link #onCreateContentView(Context)}.
 */
public class X35BottomSheetDialog extends BottomSheetDialog {

    /** A sheet whose content the subclass builds in {@link #onCreateContentView(Context)}. */
    public X35BottomSheetDialog(@NonNull Context context) {
        super(context);
    }

    public X35BottomSheetDialog(@NonNull Context context, @NonNull View content) {
        this(context, content, true);
    }

    /** cancelOnTouchOutside: whether a touch above the sheet closes it. */
    public X35BottomSheetDialog(@NonNull Context context, @NonNull View content, boolean cancelOnTouchOutside) {
        super(context);
        setContentView(content);
        setCanceledOnTouchOutside(cancelOnTouchOutside);
    }

    /** The content of a sheet made without one; null keeps the content already set. */
    protected View onCreateContentView(Context context) {
        return createContentView(context);
    }

    /** The content the home module's sheets build; null keeps the content already set. */
    protected View createContentView(Context context) {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View content = onCreateContentView(getContext());
        if (content != null) {
            setContentView(content);
        }
    }
}
