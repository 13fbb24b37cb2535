package com.bravora.modulemain.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bravora.modulesrc.StringResourceIds;

/**
 * How presets work, shown from the help button of the live view's preset dialog: tap an empty
 * slot to save the present view, tap a saved one to go there, long-press to clear it, or enter a
 * preset number to call, set or delete it.
 */
public class X35PresetHelpDialog extends Dialog {

    public X35PresetHelpDialog(@NonNull Context context) {
        super(context);
        TextView text = new TextView(context);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setText(StringResourceIds.preset_mode_desc);
        setContentView(text);
        setCanceledOnTouchOutside(true);
    }
}
