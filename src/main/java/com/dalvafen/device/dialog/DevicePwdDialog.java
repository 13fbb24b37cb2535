package com.dalvafen.device.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvafen.device.R;

/**
 * Asks for a device's password. Commit hands the device user and the typed password to the
 * commit listener and the password listener; the screens set the texts and buttons they show.
 */
public class DevicePwdDialog extends Dialog {

    /** Told the password the user committed. */
    public interface PasswordListener {
        void onPasswordConfirmed(String user, String password);
    }

    /** Told the device user and password the user committed. */
    public interface OnCommitListener {
        void onCommit(String user, String password);
    }

    public TextView mTitleTv;
    public TextView mSubTitleTv;
    public TextView mDescTv;
    public TextView mDescBottomTv;
    public EditText mPwdEt;
    public Button mCommitBtn;
    public Button mCancelBtn;

    private String user = "admin";
    private PasswordListener listener;
    private OnCommitListener commitListener;

    public DevicePwdDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.device_dialog_pwd);
        mTitleTv = findViewById(R.id.dialog_pwd_title);
        mSubTitleTv = findViewById(R.id.dialog_pwd_subtitle);
        mDescTv = findViewById(R.id.dialog_pwd_desc);
        mDescBottomTv = findViewById(R.id.dialog_pwd_desc_bottom);
        mPwdEt = findViewById(R.id.dialog_pwd_et);
        mCommitBtn = findViewById(R.id.dialog_pwd_commit);
        mCancelBtn = findViewById(R.id.dialog_pwd_cancel);
        mCancelBtn.setOnClickListener(v -> dismiss());
        mCommitBtn.setOnClickListener(v -> commit());
    }

    public void setListener(PasswordListener listener) {
        this.listener = listener;
    }

    public void setOnCommitListener(OnCommitListener commitListener) {
        this.commitListener = commitListener;
    }

    /** How much the screen behind the dialog is darkened (0: not at all). */
    public void setDimAmount(float amount) {
        if (getWindow() != null) {
            getWindow().setDimAmount(amount);
        }
    }

    private void commit() {
        String password = mPwdEt.getText().toString();
        if (commitListener != null) {
            commitListener.onCommit(user, password);
        }
        if (listener != null) {
            listener.onPasswordConfirmed(user, password);
        }
    }
}
