package com.bravora.commonutils.weight;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small waiting dialog of the live and event pages: a turning progress mark over a line of
 * text (what is being waited for); the mark may be hidden to leave only the text.
 */
public class ProgressDialog extends Dialog {

    private final ProgressBar progressBar;
    private final TextView messageTv;

    public ProgressDialog(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (20 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.argb(0xE0, 0x20, 0x20, 0x20));
        background.setCornerRadius(8 * density);
        root.setBackground(background);
        progressBar = new ProgressBar(context);
        root.addView(progressBar);
        messageTv = new TextView(context);
        messageTv.setTextColor(Color.WHITE);
        messageTv.setGravity(Gravity.CENTER);
        messageTv.setVisibility(View.GONE);
        root.addView(messageTv);
        setContentView(root);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    public void setMessage(String message) {
        messageTv.setText(message);
        messageTv.setVisibility(message == null || message.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public String getMessage() {
        return messageTv.getText().toString();
    }

    /** Shows or hides the turning mark. */
    public void setShowProgress(boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
