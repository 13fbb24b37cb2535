/*
 * Builds its view in code, with no layout file: a line showing the id and a copy button. update()
 * can run before or after the dialog is first shown, and the copy button puts whichever id was
 * passed last on the clipboard, then closes the dialog.
 */
package com.bradelor.moduleperson.dialog;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * Shows the id others share devices to this account with, and copies it on tap.
 */
public class ShareUIDDialog extends Dialog {

    /**
     * Stays null until onCreate runs on first show; update() checks for that so it can run
     * earlier.
     */
    private TextView uidView;
    private String uid;

    public ShareUIDDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        uidView = new TextView(getContext());
        uidView.setText(uid);
        content.addView(uidView);
        Button copy = new Button(getContext());
        copy.setText(android.R.string.copy);
        copy.setOnClickListener(v -> {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // Reads the field at tap time, so an id passed by a later update() is what gets
            // copied; "uid" is only the clip's label.
            clipboard.setPrimaryClip(ClipData.newPlainText("uid", uid));
            dismiss();
        });
        content.addView(copy);
        setContentView(content);
    }

    /** The id shown. */
    public void update(String uid) {
        this.uid = uid;
        if (uidView != null) {
            uidView.setText(uid);
        }
    }
}
