/*
 * Builds its spinner-and-message content in code when first created and, on cancel, runs whichever
 * callback was last set; a plain dismiss runs nothing.
 */
package com.bravora.modulemain.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bravora.modulesrc.StringResourceIds;

/**
 * Shown while the app waits for a camera to come back on its new network; cancelling it (back)
 * tells the cancel callback, so the screen stops waiting.
 */
public class SearchingDialog extends Dialog {

    private Runnable cancelCallback;

    public SearchingDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        // 24 dp in pixels, rounded: at density 2.0 that is 48 px on each side.
        int padding = Math.round(24 * getContext().getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        content.addView(new ProgressBar(getContext()));
        TextView message = new TextView(getContext());
        message.setText(StringResourceIds.tips_searching_device);
        content.addView(message);
        setContentView(content);
        // Only back (or a cancel call) can cancel it, so the callback fires for a deliberate
        // cancel and not a stray tap.
        setCanceledOnTouchOutside(false);
        // The field is read when the cancel happens, so a callback set after onCreate still takes
        // effect; with null nothing runs.
        setOnCancelListener(dialog -> {
            if (cancelCallback != null) {
                cancelCallback.run();
            }
        });
    }

    public void setOnCancelCallback(Runnable callback) {
        cancelCallback = callback;
    }
}
