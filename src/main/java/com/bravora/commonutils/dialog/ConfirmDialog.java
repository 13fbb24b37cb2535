/*
 * Builds a confirm dialog whose views are looked up in onCreate, so each setter changes them only
 * once the dialog has been created, and each setter returns the dialog for chaining. showSingleton
 * keeps one shared instance, shows it and hands it back, so setters chained after it reach bound
 * views. dismiss and window removal clear the shared reference. Clicks from the two buttons are
 * routed through onClick to a single ButtonListener.
 */
package com.bravora.commonutils.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.bravora.commonutils.R;

/**
 * Dialog with a title, a message, a positive button and a negative button.
 */
public class ConfirmDialog extends SizedDialog implements View.OnClickListener {

    /**
     * Holds at most one dialog, and with it the context it was built from, until dismissed
     * or its window is removed.
     */
    private static ConfirmDialog instance;
    /**
     * Null until onCreate binds them; the setters check for null, so calling them before the first
     * show changes nothing.
     */
    TextView titleView;
    TextView messageView;
    TextView positiveButton;
    TextView negativeButton;
    TextView extraView;
    private ButtonListener listener;

    public ConfirmDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Reuses the held dialog if there is one, and then ctx is ignored; show() runs before
     * returning so that onCreate has bound the views.
     */
    public static ConfirmDialog showSingleton(Context ctx) {
        if (instance == null) {
            instance = new ConfirmDialog(ctx);
        }
        instance.show();
        return instance;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cleared after dismissing so the next showSingleton builds a new dialog with the caller's
        // context.
        instance = null;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The window can also be removed when its activity is destroyed without a dismiss.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Hides the view bound as positiveButton and extraView; the negative button stays visible.
     */
    public ConfirmDialog hideButtons() {
        if (positiveButton != null) {
            positiveButton.setVisibility(View.GONE);
        }
        if (extraView != null) {
            extraView.setVisibility(View.GONE);
        }
        return this;
    }

    public ConfirmDialog setNegativeText(@StringRes int textId) {
        if (negativeButton != null) {
            negativeButton.setText(textId);
        }
        return this;
    }

    public ConfirmDialog setMessage(@StringRes int strId) {
        if (messageView != null) {
            messageView.setText(strId);
        }
        return this;
    }

    public ConfirmDialog setListener(ButtonListener listener) {
        this.listener = listener;
        return this;
    }

    public ConfirmDialog setTitleColor(@ColorInt int color) {
        if (titleView != null) {
            titleView.setTextColor(color);
        }
        return this;
    }

    public ConfirmDialog setTitleText(@StringRes int strId) {
        if (titleView != null) {
            titleView.setText(strId);
        }
        return this;
    }

    @Override
    public void onClick(View v) {
        // Nothing in onClick dismisses the dialog, so the listener must do that if it is wanted.
        if (listener == null) {
            return;
        }
        // Only the view bound as positiveButton reaches onPositive; the negative button, the other
        // view using this listener, goes to onNegative.
        if (v.getId() == R.id.f) {
            listener.onPositive(v);
        } else {
            listener.onNegative(v);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.A);

        titleView = findViewById(R.id.w0);
        messageView = findViewById(R.id.t);
        positiveButton = findViewById(R.id.f);
        negativeButton = findViewById(R.id.s);
        extraView = findViewById(R.id.i0);

        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
    }

    public interface ButtonListener {
        void onPositive(View v);

        void onNegative(View v);
    }
}
