/*
 * Shows a titled input field with cancel and confirm buttons, bound in onCreate and labeled from
 * StringResourceIds. Each click goes through onClick, which passes the field's raw text to the
 * InputListener on confirm or calls onCancel on cancel, and then dismisses the dialog.
 */
package com.bravora.commonutils.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;

import com.bravora.commonutils.R;
import com.bravora.modulesrc.StringResourceIds;

import java.util.Locale;

/**
 * Input dialog.
 * Input field and two or one button.
 */
public class SimpleInputDialog extends SizedDialog implements View.OnClickListener {

    public TextView titleView;
    public EditText inputField;
    public TextView leftButton;
    public TextView rightButton;
    public View divider;
    private InputListener listener;

    public SimpleInputDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Swaps the button backgrounds for right-to-left locales; bindViews calls it once, after both
     * buttons are found.
     */
    private void mirrorButtonsForRtl() {
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL) {
            Drawable left = leftButton.getBackground();
            leftButton.setBackground(rightButton.getBackground());
            rightButton.setBackground(left);
        }
    }

    private void bindViews() {
        titleView = findViewById(R.id.x0);
        inputField = findViewById(R.id.Y);
        leftButton = findViewById(R.id.y);
        rightButton = findViewById(R.id.C);
        divider = findViewById(R.id.E);

        leftButton.setText(StringResourceIds.M);
        rightButton.setText(StringResourceIds.f);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        mirrorButtonsForRtl();
    }

    public void setListener(InputListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            if (v.getId() == confirmButtonId) {
                // Passes the text as typed, spaces included, or an empty string when getText()
                // returns null; no hint is used as a fallback.
                listener.onConfirm(inputField.getText() == null ? "" : inputField.getText().toString());
            } else if (v.getId() == cancelButtonId) {
                listener.onCancel();
            }
        }

        // Runs for every click, so both buttons close the dialog even without a listener.
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.g);
        bindViews();
    }

    public interface InputListener {
        void onConfirm(String input);

        void onCancel();
    }
}
