/*
 * Shows a modal dialog whose content switches between an indeterminate spinner and a message row.
 * onCreate binds the views and starts in the spinner state, so showLoading and showMessage need
 * the dialog to have been created first. Touch handling follows touchEnabled, which is read both
 * when the window starts and on each touch event.
 */
package com.bravora.commonutils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bravora.commonutils.R;

/**
 * Modal dialog with indeterminate spinner.
 */
public class LoadingDialog extends Dialog {

    /**
     * Bound in onCreate; the show methods use these without null checks.
     */
    private ProgressBar spinner;
    private ProgressBar progressBar;
    private LinearLayout messageLayout;
    private TextView messageView;
    private boolean touchEnabled = true;

    public LoadingDialog(@NonNull Context context) {
        super(context, R.style.e);
    }

    /**
     * Show loading state of this custom dialog.
     */
    public void showLoading() {
        spinner.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        messageLayout.setVisibility(View.GONE);
    }

    /**
     * The window flag is updated only in onStart, so a change while showing takes effect on the
     * window at the next start; onTouchEvent reads the value at once.
     */
    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void showMessage(String message) {
        spinner.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        messageLayout.setVisibility(View.VISIBLE);
        messageView.setText(message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.q);
        spinner = findViewById(R.id.J);
        progressBar = findViewById(R.id.N);
        messageLayout = findViewById(R.id.K);
        ProgressBar pvIcon = findViewById(R.id.M);
        messageView = findViewById(R.id.L);
        // A tap outside the window then does not cancel the dialog.
        setCanceledOnTouchOutside(false);

        showLoading();
    }

    @Override
    protected void onStart() {
        super.onStart();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        if (!touchEnabled) {
            // Makes the dialog window pass touches on instead of taking them; the else branch
            // clears the flag so re-enabling works across restarts.
            params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        } else {
            params.flags &= ~WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        }
        getWindow().setAttributes(params);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        if (!touchEnabled) {
            // Returning false reports the event as unhandled and skips Dialog's default touch
            // handling.
            return false;
        }
        return super.onTouchEvent(event);
    }
}
