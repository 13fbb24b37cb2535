/*
 * Asks the user for a share password and passes it to PwdCommitListener only if it passes a series
 * of checks, each of which shows its own toast on failure. The commit button stays dimmed and
 * unclickable until more than six characters, after trimming, have been typed, and show clears the
 * field. Title, content and button text can only be set once the views are bound in onCreate, so
 * callers show the dialog before setting them.
 */
package com.bravora.modulemain.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bravora.commonutils.dialog.SizedDialog;
import com.bravora.commonutils.utils.StringUtils2;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulesrc.StringResourceIds;

public class ShareModifyPwdDialog extends SizedDialog {

    @BindView(R2.id.Lx)
    TextView mTitle;
    @BindView(R2.id.a4)
    TextView mContent;
    @BindView(R2.id.yv)
    EditText mSharePwdEdt;
    @BindView(R2.id.W3)
    TextView mCommitBtn;

    private PwdCommitListener commitListener;

    public ShareModifyPwdDialog(@NonNull Context context) {
        super(context);
    }

    public interface PwdCommitListener {
        void onCommit(View v, String pwd);
    }

    @OnClick(R2.id.W3)
    public void commit(View v) {
        if (commitListener != null && mSharePwdEdt != null) {
            String pwd = mSharePwdEdt.getText().toString().trim();
            if (TextUtils.isEmpty(pwd)) {
                ToastUtils2.showTextRes(getContext(), StringResourceIds.gc);
                return;
            }
            if (pwd.length() > 20) {
                ToastUtils2.showTextRes(getContext(), StringResourceIds.B5);
                return;
            }
            if (StringUtils2.containsInvalidChar(pwd)) {
                ToastUtils2.showTextRes(getContext(), StringResourceIds.l);
                return;
            }
            if (StringUtils2.isPureNumber(pwd)) {
                ToastUtils2.showTextRes(getContext(), StringResourceIds.Nc);
                return;
            }
            if (StringUtils2.isPureLetter(pwd)) {
                ToastUtils2.showTextRes(getContext(), StringResourceIds.Nc);
                return;
            }
            if (!StringUtils2.containsNumber(pwd)) {
                ToastUtils2.showTextRes(getContext(), StringResourceIds.Nc);
                return;
            }
            if (!StringUtils2.containsLetter(pwd)) {
                ToastUtils2.showTextRes(getContext(), StringResourceIds.Nc);
                return;
            }
            commitListener.onCommit(v, pwd);
        }
    }

    @Override
    public void setTitle(@StringRes int title) {
        // Before the first show the views are unbound, so these setters silently do nothing.
        if (mTitle != null) {
            mTitle.setText(title);
        }
    }

    public void setContentText(@StringRes int content) {
        if (mContent != null) {
            mContent.setText(content);
        }
    }

    public void setCommitText(@StringRes int txt) {
        if (mCommitBtn != null) {
            mCommitBtn.setText(txt);
        }
    }

    @Override
    public void dismiss() {
        // Hides the soft keyboard while the window and focused view still exist, before
        // super.dismiss removes them.
        Window wd = this.getWindow();
        if (null != wd) {
            View currentFocus = wd.getCurrentFocus();
            if (null != currentFocus && null != currentFocus.getWindowToken()) {
                InputMethodManager imm = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (null != imm) {
                    imm.hideSoftInputFromWindow(currentFocus.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.g6);
        ButterKnife.bind(this);
        // Runs after bind, because giving a view a click listener makes it clickable again.
        mCommitBtn.setAlpha(0.3f);
        mCommitBtn.setClickable(false);
        mSharePwdEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enables the button only past six trimmed characters; for example, "abc123" keeps
                // it dim and "abc1234" enables it.
                if (s.toString().trim().length() <= 6) {
                    mCommitBtn.setAlpha(0.3f);
                    mCommitBtn.setClickable(false);
                } else {
                    mCommitBtn.setAlpha(1.0f);
                    mCommitBtn.setClickable(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void setPwdCommitListener(PwdCommitListener commitListener) {
        this.commitListener = commitListener;
    }

    @Override
    public void show() {
        super.show();
        if (mSharePwdEdt != null) {
            // Clearing the field fires onTextChanged, which dims the button again for each new
            // entry.
            mSharePwdEdt.setText("");
        }
    }

}
