package com.bravora.commonutils.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bravora.commonutils.R;

/**
 * The app's two-button alert: a title, an optional sub title, a message and a cancel (left) and
 * a confirm (right) button, whose ids are {@link SizedDialog#cancelButtonId} and
 * {@link SizedDialog#confirmButtonId}. A click on either button closes the dialog and is then
 * passed to the listener. The views exist once the dialog has been shown; callers reach them
 * under the several names the screens use for them.
 */
public class ButtonDialog extends SizedDialog implements View.OnClickListener {

    /** Told which button (view) was clicked. */
    public interface AlertDialogListener {
        void onAlertDialogClick(View view);
    }

    /** Marks a screen that shows ButtonDialogs and handles their buttons itself. */
    public interface OnButtonListener {
    }

    /** Marks a screen that shows ButtonDialogs and handles their buttons itself. */
    public interface ButtonClickListener {
    }

    public LinearLayout rootLayout;
    public ImageView closeView;
    public TextView titleView;
    public TextView titleTv;
    public TextView subTitle;
    public View topLine;
    public FrameLayout contentLayout;
    public TextView contentTv;
    public TextView messageView;
    public TextView messageTv;
    public TextView messageText;
    public View centerLine;
    public View divider;
    public View dividerView;
    public View dividerLine;
    public View lineView;
    public LinearLayout buttonLayout;
    public LinearLayout buttonPanel;
    public View middleLine;
    public View buttonDividerLine;
    public TextView leftButton;
    public TextView cancelBtn;
    public TextView cancelButton;
    public TextView cancelTv;
    public TextView cancelText;
    public TextView negativeView;
    public TextView rightButton;
    public TextView confirmBtn;
    public TextView confirmButton;
    public TextView confirmTv;
    public TextView confirmText;
    public TextView confirmView;
    public TextView buttonView;

    private AlertDialogListener listener;
    private String extraTag;

    public ButtonDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_utils_dialog_button);
        rootLayout = findViewById(R.id.dialog_root_ll);
        closeView = findViewById(R.id.dialog_close_iv);
        titleView = titleTv = findViewById(R.id.x0);
        subTitle = findViewById(R.id.dialog_sub_title_tv);
        topLine = findViewById(R.id.dialog_top_line);
        contentLayout = findViewById(R.id.v);
        contentTv = messageView = messageTv = messageText = findViewById(R.id.u);
        centerLine = divider = dividerView = dividerLine = lineView = findViewById(R.id.dialog_button_top_line);
        buttonLayout = buttonPanel = findViewById(R.id.dialog_button_ll);
        middleLine = buttonDividerLine = findViewById(R.id.E);
        leftButton = cancelBtn = cancelButton = cancelTv = cancelText = negativeView = findViewById(cancelButtonId);
        rightButton = confirmBtn = confirmButton = confirmTv = confirmText = confirmView = buttonView =
                findViewById(confirmButtonId);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        if (closeView != null) {
            closeView.setOnClickListener(v -> dismiss());
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (listener != null) {
            listener.onAlertDialogClick(v);
        }
    }

    public void setAlertDialogListener(AlertDialogListener listener) {
        this.listener = listener;
    }

    public void setListener(AlertDialogListener listener) {
        setAlertDialogListener(listener);
    }

    public void setOnButtonClickListener(AlertDialogListener listener) {
        setAlertDialogListener(listener);
    }

    public void setOnAlertDialogClickListener(AlertDialogListener listener) {
        setAlertDialogListener(listener);
    }

    /** Sets the listener that a click on either button (which closes the dialog) goes to. */
    public void setDismissOnClick(AlertDialogListener listener) {
        setAlertDialogListener(listener);
    }

    /** A caller's note on what this dialog is about, read back when a button is clicked. */
    public void setExtraTag(String tag) {
        extraTag = tag;
    }

    public String getExtraTag() {
        return extraTag;
    }

    @Override
    public void setTitle(int titleId) {
        if (titleView != null) {
            titleView.setText(titleId);
        } else {
            super.setTitle(titleId);
        }
    }

    public void setMessage(int messageId) {
        messageView.setText(messageId);
    }

    /**
     * The left (cancel) button: its text, text colour, and what a click does after the dialog
     * closes (null: only close).
     */
    public void setLeftButton(int textId, int color, View.OnClickListener click) {
        setButton(leftButton, textId, color, click);
    }

    /** The right (confirm) button, as setLeftButton. */
    public void setRightButton(int textId, int color, View.OnClickListener click) {
        setButton(rightButton, textId, color, click);
    }

    public void setCancelButton(int textId, int color, View.OnClickListener click) {
        setLeftButton(textId, color, click);
    }

    public void setConfirmButton(int textId, int color, View.OnClickListener click) {
        setRightButton(textId, color, click);
    }

    private void setButton(TextView button, int textId, int color, View.OnClickListener click) {
        button.setText(textId);
        button.setTextColor(color);
        button.setOnClickListener(v -> {
            dismiss();
            if (click != null) {
                click.onClick(v);
            }
        });
    }
}
