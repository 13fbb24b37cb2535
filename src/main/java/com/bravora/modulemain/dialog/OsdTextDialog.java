package com.bravora.modulemain.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.bravora.modulesrc.StringResourceIds;

/**
 * Asks for the OSD text of a camera's picture (shown over its preview); the text confirmed goes to
 * the listener.
 */
public class OsdTextDialog extends Dialog {

    /** Hears the OSD text the user confirmed. */
    public interface OnOsdTextChangeListener {
        void onOsdTextChanged(String osdValue);
    }

    private EditText textEt;
    private OnOsdTextChangeListener listener;

    public OsdTextDialog(@NonNull Context context) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        textEt = new EditText(context);
        textEt.setSingleLine(true);
        content.addView(textEt);
        Button confirm = new Button(context);
        confirm.setText(StringResourceIds.confirm);
        confirm.setOnClickListener(v -> {
            if (listener != null) {
                listener.onOsdTextChanged(textEt.getText().toString());
            }
            dismiss();
        });
        content.addView(confirm);
        setContentView(content);
    }

    /** Shows the dialog over the preview with the text the camera has now. */
    public void show(View anchor, String text) {
        textEt.setText(text == null ? "" : text);
        textEt.setSelection(textEt.getText().length());
        show();
    }

    public void setListener(OnOsdTextChangeListener listener) {
        this.listener = listener;
    }
}
