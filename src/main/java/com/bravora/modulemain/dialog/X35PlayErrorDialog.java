package com.bravora.modulemain.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * Tells why a video can't play: a title and the lines of advice under it (each added line is
 * one step). With the short side in use the dialog is as wide as the screen's short side, so it
 * looks the same in landscape.
 */
public class X35PlayErrorDialog extends Dialog {

    private LinearLayout content;
    private TextView titleView;
    private CharSequence title;
    private final java.util.List<String> messages = new java.util.ArrayList<>();
    private boolean useShortSide;

    public X35PlayErrorDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = Math.round(16 * getContext().getResources().getDisplayMetrics().density);
        content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        titleView = new TextView(getContext());
        titleView.setTextSize(16);
        titleView.setText(title);
        content.addView(titleView);
        for (String message : messages) {
            content.addView(line(message));
        }
        setContentView(content);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (getWindow() == null) {
            return;
        }
        WindowManager.LayoutParams params = getWindow().getAttributes();
        if (useShortSide) {
            DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
            params.width = Math.min(metrics.widthPixels, metrics.heightPixels);
        } else {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        getWindow().setAttributes(params);
    }

    /** The dialog's title line (shown in the dialog, not in a window title bar). */
    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /** Adds one line of advice under the title. */
    public void addMessage(String message) {
        messages.add(message);
        if (content != null) {
            content.addView(line(message));
        }
    }

    public void setUseShortSide(boolean useShortSide) {
        this.useShortSide = useShortSide;
    }

    private TextView line(String message) {
        TextView view = new TextView(getContext());
        view.setText(message);
        view.setPadding(0, Math.round(6 * getContext().getResources().getDisplayMetrics().density), 0, 0);
        return view;
    }
}
