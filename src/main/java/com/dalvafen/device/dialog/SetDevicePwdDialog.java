package com.dalvafen.device.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.bravora.commonutils.dialog.ButtonDialog;
import com.dalvafen.device.R;

/**
 * Asks for a new password for a device just added; the user may skip it unless the setup forces
 * one (setForceInput).
 */
public class SetDevicePwdDialog extends ButtonDialog {

    public interface OnPasswordSetListener {
        void onPasswordConfirmed(String password);

        /** The user left the device's password as it is (not offered when input is forced). */
        default void onPasswordSkipped() {
        }
    }

    private OnPasswordSetListener listener;
    private EditText passwordEt;

    public SetDevicePwdDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText(R.string.device_set_password_title);
        passwordEt = new EditText(getContext());
        passwordEt.setSingleLine(true);
        passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        rootLayout.addView(passwordEt, rootLayout.indexOfChild(contentLayout) + 1);
        leftButton.setText(R.string.device_skip);
        rightButton.setText(R.string.device_ok);
        setAlertDialogListener(v -> {
            if (listener == null) {
                return;
            }
            if (v == rightButton) {
                listener.onPasswordConfirmed(passwordEt.getText().toString());
            } else {
                listener.onPasswordSkipped();
            }
        });
    }

    public void setListener(OnPasswordSetListener listener) {
        this.listener = listener;
    }

    /** Empties the password field (call after show()). */
    public void clearPassword() {
        passwordEt.setText("");
    }

    /** A password must be given: no skipping, no closing by a tap outside (call after show()). */
    public void setForceInput() {
        leftButton.setVisibility(View.GONE);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
