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
 * Asks for the name of a device being added (the screens fill in the suggested name and a line
 * naming the device's ID); confirming hands the typed name to the screen.
 */
public class SetDeviceNameDialog extends ButtonDialog {

    public interface OnNickSetListener {
        void onNickConfirmed(String nick);
    }

    private OnNickSetListener listener;
    private EditText nameEt;

    public SetDeviceNameDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText(R.string.device_name_title);
        nameEt = new EditText(getContext());
        nameEt.setSingleLine(true);
        nameEt.setInputType(InputType.TYPE_CLASS_TEXT);
        rootLayout.addView(nameEt, rootLayout.indexOfChild(contentLayout) + 1);
        leftButton.setVisibility(View.GONE);
        rightButton.setText(R.string.device_ok);
        setAlertDialogListener(v -> {
            if (v == rightButton && listener != null) {
                listener.onNickConfirmed(nameEt.getText().toString().trim());
            }
        });
    }

    public void setListener(OnNickSetListener listener) {
        this.listener = listener;
    }

    /** The suggested name, shown for editing (call after show()). */
    public void setNick(String nick) {
        nameEt.setText(nick);
        nameEt.setSelection(nameEt.getText().length());
    }

    /** The line under the title (call after show()). */
    public void setTip(String tip) {
        messageView.setText(tip);
    }

    /** How much the screen behind the dialog is darkened (0: not at all). */
    public void setDimAmount(float amount) {
        if (getWindow() != null) {
            getWindow().setDimAmount(amount);
        }
    }
}
