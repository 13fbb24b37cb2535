/*
 * Shows a progress bar and a message in the sized dialog, binding both in onCreate together with
 * alias fields, which stay null until then. Touches outside the window do not cancel it.
 */
package com.bravora.commonutils.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bravora.commonutils.R;

public class ProgressDialog extends SizedDialog {

    /**
     * Bound in onCreate; null before the dialog is first created or shown.
     */
    public ProgressBar progressBar;
    public TextView messageView;
    /** The same views under the names other screens use. */
    public TextView messageTv;
    public ProgressBar loadingView;

    public ProgressDialog(@NonNull Context context) {
        super(context);
    }

    private void bindViews() {
        progressBar = findViewById(R.id.P);
        messageView = findViewById(R.id.D);
        messageTv = messageView;
        loadingView = progressBar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.t);
        bindViews();
        setCanceledOnTouchOutside(false);
    }
}
