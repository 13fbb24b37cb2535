/*
 * Builds the whole view tree in code rather than from a layout: a white, padded vertical column
 * holding the title, the message, an icon-plus-label row and a row of two buttons. Every public
 * view field stays null until onCreate runs on first show. No texts, icons or click listeners are
 * set here, so the caller fills and wires the views after showing the dialog.
 */
package com.bravora.commonutils.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * Offers a cloud goods promotion: title, message, a "do not remind me again" row (check icon and
 * its label {@link #confirmButton}, toggled through {@link #checkContainer}, state in
 * {@link #agreeChecked}) and two buttons, "later" (id cancelButtonId) and "open" (id
 * confirmButtonId), whose clicks the caller handles.
 */
public class GoodsDialog extends SizedDialog {

    public TextView titleView;
    public TextView messageView;
    public View checkContainer;
    public ImageView checkIcon;
    public TextView confirmButton;
    public TextView laterButton;
    public TextView okButton;
    public boolean agreeChecked;

    public GoodsDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context c = getContext();
        // This is 16dp in pixels, truncated; for example, a density of 2.0 gives 32 px on each
        // side.
        int pad = (int) (16 * c.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(0xFFFFFFFF);
        titleView = new TextView(c);
        titleView.setTextColor(0xFF222222);
        titleView.setGravity(Gravity.CENTER);
        messageView = new TextView(c);
        messageView.setTextColor(0xFF555555);
        LinearLayout check = new LinearLayout(c);
        check.setOrientation(LinearLayout.HORIZONTAL);
        check.setGravity(Gravity.CENTER_VERTICAL);
        checkIcon = new ImageView(c);
        confirmButton = new TextView(c);
        check.addView(checkIcon);
        check.addView(confirmButton);
        // The row gets no click listener here, and agreeChecked is never changed in this class.
        checkContainer = check;
        LinearLayout buttons = new LinearLayout(c);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        laterButton = new TextView(c);
        // Button ids match SizedDialog's, so a caller's click handler can compare view ids against
        // cancelButtonId and confirmButtonId.
        laterButton.setId(cancelButtonId);
        laterButton.setGravity(Gravity.CENTER);
        okButton = new TextView(c);
        okButton.setId(confirmButtonId);
        okButton.setGravity(Gravity.CENTER);
        // A width of 0 with a weight of 1 on each button splits the row into two equal halves,
        // whatever the text lengths.
        buttons.addView(laterButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(okButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(titleView);
        root.addView(messageView);
        root.addView(check);
        root.addView(buttons);
        // The root view is passed directly rather than a layout id, so these views are the only
        // content.
        setContentView(root);
    }
}
