package com.bravora.modulemain.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bravora.commonutils.dialog.SizedDialog;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulesrc.StringResourceIds;

/**
 * Binds a title, a content view, two buttons and a line view. Lx, a4 and W3 are the same ids that
 * ShareModifyPwdDialog binds. Shown when a device with no password is to be shared: commit asks
 * for the new password in a ShareModifyPwdDialog and hands it to the listener.
 */
public class ShareSetPwdDialog extends SizedDialog {

    @BindView(R2.id.Lx)
    TextView mTitle;
    @BindView(R2.id.a4)
    TextView mContent;
    @BindView(R2.id.O1)
    TextView cancel_btn;
    @BindView(R2.id.W3)
    TextView conmit_btn;
    @BindView(R2.id.Fj)
    TextView line;

    private final ShareModifyPwdDialog.PwdCommitListener commitListener;

    public ShareSetPwdDialog(@NonNull Context context, ShareModifyPwdDialog.PwdCommitListener listener) {
        super(context);
        commitListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_set_pwd);
        ButterKnife.bind(this);
    }

    @OnClick(R2.id.O1)
    public void cancle(View v) {
        dismiss();
    }

    @OnClick(R2.id.W3)
    public void conmit(View v) {
        dismiss();
        ShareModifyPwdDialog input = new ShareModifyPwdDialog(context);
        input.show();
        input.setTitle(StringResourceIds.set_pwd_title);
        input.setContentText(StringResourceIds.set_pwd_subtitle);
        input.setCommitText(StringResourceIds.confirm);
        input.setPwdCommitListener((view, pwd) -> {
            input.dismiss();
            commitListener.onCommit(view, pwd);
        });
    }

}
