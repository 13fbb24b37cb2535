/*
 * Confirmation dialog with a content text and cancel and confirm buttons, whose texts are set from
 * string resources once the layout is bound. Cancel only dismisses. Confirm passes -1 to the
 * optional Callback2 and does not dismiss the dialog itself.
 */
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

public class DeleteLineTipDialog extends SizedDialog {

    @BindView(R2.id.tip_title_tv)
    public TextView tipTitleTv;
    @BindView(R2.id.tip_content_tv)
    public TextView tipContentTv;
    @BindView(R2.id.dialog_cancel_tv)
    public TextView dialogCancelTv;
    @BindView(R2.id.dialog_confirm_tv)
    public TextView dialogConfirmTv;

    private Callback2 callback;

    public DeleteLineTipDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_delete_line_tip);
        // Binds through the dialog's window after setContentView, so the fields exist before
        // initTexts uses them.
        ButterKnife.bind(this);

        initTexts();
    }

    /**
     * Texts are read from string resources at creation, so they follow the current locale.
     */
    private void initTexts() {
        dialogCancelTv.setText(getContext().getResources().getString((StringResourceIds.cancel)));
        dialogConfirmTv.setText(getContext().getResources().getString((StringResourceIds.confirm)));
        tipContentTv.setText(getContext().getResources().getString((StringResourceIds.delete_line_tip_content)));
    }

    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }

    @OnClick(R2.id.dialog_cancel_tv)
    public void onCancel(View view) {
        dismiss();
    }

    @OnClick(R2.id.dialog_confirm_tv)
    public void onConfirm(View view) {
        // The dialog stays open after confirm; with no callback set, a tap has no effect.
        if (callback != null) {
            callback.onResult(-1);
        }
    }

    public interface Callback2 {

        /**
         * 选择结果
         */
        void onResult(int option);
    }
}
