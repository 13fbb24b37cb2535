/*
 * Builds a dialog in code rather than from a layout. It is a white vertical column holding a
 * centred title, the caller's content view, and a row with cancel on the left and confirm on the
 * right. Both buttons start hidden, so a caller reaches them through the getters to make one
 * visible, set its words and add a listener.
 */
package com.bravora.modulemain.x350.view.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;

/**
 * A tip of the x350 setting screens: a title over the content the caller builds, with a confirm
 * and a cancel button that the caller shows, words and listens to.
 */
public class TipDialog extends AppCompatDialog {

    private final TextView titleTv;
    private final TextView confirmTv;
    private final TextView cancelTv;

    public TipDialog(@NonNull Context context, @NonNull View content) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        titleTv = new TextView(context);
        titleTv.setTextColor(0xFF2A363E);
        titleTv.setGravity(Gravity.CENTER);
        root.addView(titleTv);
        // The content view must not already have a parent, or addView throws
        // IllegalStateException.
        root.addView(content);
        LinearLayout buttons = new LinearLayout(context);
        cancelTv = button(context, buttons);
        confirmTv = button(context, buttons);
        confirmTv.setTextColor(0xFF4D94FF);
        root.addView(buttons);
        setContentView(root);
    }

    private static TextView button(Context context, LinearLayout parent) {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(0xFF2A363E);
        button.setVisibility(View.GONE);
        // Zero width with weight 1 splits the row evenly between visible buttons. A GONE button
        // takes no space, so a lone visible button fills the row.
        parent.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    public TextView getTitleTv() {
        return titleTv;
    }

    public TextView getConfirmTv() {
        return confirmTv;
    }

    public TextView getCancelTv() {
        return cancelTv;
    }

    public void showDialog() {
        show();
    }

    public void dismissDialog() {
        dismiss();
    }
}
