package com.bravora.modulemain.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bravora.commonutils.dialog.SizedDialog;
import com.bravora.modulemain.R2;

/**
 * Binds a title, a content view, two buttons and a line view. Lx, a4 and W3 are the same ids that
 * ShareModifyPwdDialog binds.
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

    protected ShareSetPwdDialog() {
        super(null);
    }

    @OnClick(R2.id.O1)
    public void cancle(View v) {
        throw null;
    }

    @OnClick(R2.id.W3)
    public void conmit(View v) {
        throw null;
    }

}
