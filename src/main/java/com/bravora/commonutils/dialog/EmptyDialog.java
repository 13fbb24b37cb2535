/*
 * Plain Dialog that adds nothing; its protected constructor limits creation to subclasses and this
 * package.
 */
package com.bravora.commonutils.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Dialog with no customization.
 */
public class EmptyDialog extends Dialog {

    protected EmptyDialog(Context context) {
        super(context);
    }
}
