package com.dalvafen.device.dialog;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bravora.commonutils.dialog.SizedDialog;
import com.dalvafen.device.R;

/**
 * A dialog asking for one line of text (a device or Wi-Fi password): title, input with hint, a tip
 * line below it (e.g. a countdown), a "show password" option, and cancel/confirm buttons
 * (SizedDialog.cancelButtonId / confirmButtonId). The listener hears each button; it returns false
 * to keep the dialog open.
 */
public class InputAlertDialog extends SizedDialog {

    /** Told which button was pressed; false keeps the dialog open. */
    public interface InputAlertDialogListener {
        boolean onButtonClicked(View v);
    }

    /** setInputMode: plain text. */
    public static final int INPUT_TEXT = 0;
    /** setInputMode: a password, hidden unless the option shows it. */
    public static final int INPUT_PASSWORD = 1;

    private final TextView titleTv;
    private final EditText inputEt;
    private final TextView tipTv;
    private final CheckBox optionCb;
    private InputAlertDialogListener listener;

    public InputAlertDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.device_dialog_input_alert);
        titleTv = findViewById(R.id.input_alert_title);
        inputEt = findViewById(R.id.input_alert_et);
        tipTv = findViewById(R.id.input_alert_tip);
        optionCb = findViewById(R.id.input_alert_option);
        optionCb.setOnCheckedChangeListener((b, checked) -> setInputMode(checked ? INPUT_TEXT : INPUT_PASSWORD));
        View.OnClickListener click = v -> {
            if (listener == null || listener.onButtonClicked(v)) {
                dismiss();
            }
        };
        findViewById(cancelButtonId).setOnClickListener(click);
        findViewById(confirmButtonId).setOnClickListener(click);
    }

    public void setListener(InputAlertDialogListener listener) {
        this.listener = listener;
    }

    public String getInputText() {
        return inputEt.getText().toString();
    }

    @Override
    public void setTitle(int titleId) {
        titleTv.setText(titleId);
    }

    public void setHint(int hintId) {
        inputEt.setHint(hintId);
    }

    /** INPUT_PASSWORD hides what is typed; INPUT_TEXT shows it. */
    public void setInputMode(int mode) {
        inputEt.setInputType(InputType.TYPE_CLASS_TEXT
                | (mode == INPUT_PASSWORD ? InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD));
        inputEt.setSelection(inputEt.length());
    }

    public void setOptionVisibility(int visibility) {
        optionCb.setVisibility(visibility);
    }

    public void setTip(String tip, int color) {
        tipTv.setTextColor(color);
        updateTip(tip);
    }

    public void setTipRes(int tipId) {
        tipTv.setText(tipId);
    }

    public void updateTip(String tip) {
        tipTv.setText(tip);
    }

    /** The left (cancel) button's text and colour. */
    public void setLeftButton(int textId, int color) {
        TextView button = findViewById(cancelButtonId);
        button.setText(textId);
        button.setTextColor(color);
    }

    /** The right (confirm) button's text and colour. */
    public void setRightButton(int textId, int color) {
        TextView button = findViewById(confirmButtonId);
        button.setText(textId);
        button.setTextColor(color);
    }
}
