/*
 * Shows a progress dialog whose two spinners and message are driven by stored state: each setter
 * records its value and calls apply, which writes to the views only after onCreate has found them.
 * Values set before showing are kept and applied once onCreate runs. By default the white spinner
 * shows and the black one is hidden.
 */
package com.bravora.modulemain.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bravora.modulemain.R;

/**
 * The loading spinner of the home module's screens, with a light spinner for dark backgrounds
 * (live view), a dark one for light backgrounds, and an optional message under it.
 */
public class LoadingDialog extends Dialog {

    private ProgressBar whiteProgress;
    private ProgressBar blackProgress;
    private TextView messageView;
    private String message;
    private int whiteVisibility = View.VISIBLE;
    private int blackVisibility = View.GONE;

    public LoadingDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_main_loading);
        if (getWindow() != null) {
            // Transparent window background, so only the layout's own content is drawn.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Outside touches do not close it.
        setCanceledOnTouchOutside(false);
        whiteProgress = findViewById(R.id.main_loading_white_pb);
        blackProgress = findViewById(R.id.main_loading_black_pb);
        messageView = findViewById(R.id.main_loading_message_tv);
        apply();
    }

    /** The message under the spinner; empty hides it. */
    public void setMessage(String message) {
        this.message = message;
        apply();
    }

    public void setWhiteProVisibility(int visibility) {
        whiteVisibility = visibility;
        apply();
    }

    public void setBlackProVisibility(int visibility) {
        blackVisibility = visibility;
        apply();
    }

    private void apply() {
        // Null until onCreate; the stored values wait until then.
        if (messageView == null) {
            return;
        }
        whiteProgress.setVisibility(whiteVisibility);
        blackProgress.setVisibility(blackVisibility);
        messageView.setText(message);
        // TextUtils.isEmpty is true for null as well as an empty string, so either one hides the
        // text.
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }
}
