package com.dalvafen.modulelogin.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvafen.modulelogin.business.helper.CountryCodeHelper;

/**
 * The login pages' input field: a label, an optional area code (phone), the edit box with an
 * action on its right (get code / countdown / drop-down of recent accounts), an error line and a
 * row of links under it (register / forgot password / "no code?" tip).
 */
public class JALoginEditText extends LinearLayout {

    /** What the field takes. */
    public enum EditType {
        NORMAL, PHONE, PASSWORD, VERIFY_CODE
    }

    private final TextView labelView;
    private final TextView areaView;
    private final EditText editText;
    private final TextView actionView;
    private final TextView dropDownView;
    private final TextView errorView;
    private final TextView leftActionView;
    private final TextView tipView;
    private final TextView rightActionView;
    private OnFocusStateListener focusStateListener;

    public JALoginEditText(Context context) {
        this(context, null);
    }

    public JALoginEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        labelView = newText(context);
        addView(labelView);

        LinearLayout inputRow = new LinearLayout(context);
        inputRow.setOrientation(HORIZONTAL);
        inputRow.setGravity(Gravity.CENTER_VERTICAL);
        areaView = newText(context);
        areaView.setVisibility(GONE);
        inputRow.addView(areaView);
        editText = new EditText(context);
        editText.setSingleLine(true);
        inputRow.addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        actionView = newText(context);
        actionView.setVisibility(GONE);
        inputRow.addView(actionView);
        dropDownView = newText(context);
        dropDownView.setText("\u25BE");
        dropDownView.setVisibility(GONE);
        inputRow.addView(dropDownView);
        addView(inputRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        errorView = newText(context);
        errorView.setTextColor(Color.RED);
        errorView.setVisibility(GONE);
        addView(errorView);

        LinearLayout linkRow = new LinearLayout(context);
        linkRow.setOrientation(HORIZONTAL);
        leftActionView = newText(context);
        leftActionView.setVisibility(GONE);
        linkRow.addView(leftActionView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        tipView = newText(context);
        tipView.setVisibility(GONE);
        linkRow.addView(tipView);
        rightActionView = newText(context);
        rightActionView.setVisibility(GONE);
        linkRow.addView(rightActionView);
        addView(linkRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (focusStateListener != null) {
                    focusStateListener.onFocusStateChanged(!TextUtils.isEmpty(s));
                }
            }
        });
    }

    private static TextView newText(Context context) {
        TextView view = new TextView(context);
        view.setPadding(8, 4, 8, 4);
        // actions and links take at least a finger's width
        view.setMinWidth(Math.round(48 * context.getResources().getDisplayMetrics().density));
        return view;
    }

    /** The typed text, never null. */
    public String getText() {
        return editText.getText().toString();
    }

    public void setText(String text) {
        editText.setText(text == null ? "" : text);
        editText.setSelection(editText.getText().length());
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public void setLabelText(String label) {
        labelView.setText(label);
    }

    /** Sets what the field takes: the keyboard, masking and the area code follow. */
    public void setEditType(EditType type) {
        switch (type) {
            case PHONE:
                editText.setInputType(InputType.TYPE_CLASS_PHONE);
                areaView.setVisibility(VISIBLE);
                break;
            case PASSWORD:
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                areaView.setVisibility(GONE);
                break;
            case VERIFY_CODE:
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                areaView.setVisibility(GONE);
                break;
            default:
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                areaView.setVisibility(GONE);
                break;
        }
    }

    /** Fills the area code of a phone field from the device's country. */
    public void setupEditor() {
        if (TextUtils.isEmpty(areaView.getText())) {
            areaView.setText(CountryCodeHelper.getCountryCode(getContext()));
        }
    }

    public String getAreaText() {
        return areaView.getText().toString();
    }

    public void setAreaText(String area) {
        areaView.setText(area);
    }

    /** Shows an error under the field. */
    public void showError(String error) {
        errorView.setText(error);
        errorView.setVisibility(TextUtils.isEmpty(error) ? GONE : VISIBLE);
    }

    public void clearError() {
        showError(null);
    }

    /** The error shown, or "" when none is. */
    public String getErrorText() {
        return errorView.getVisibility() == VISIBLE ? errorView.getText().toString() : "";
    }

    /** Clears the error and the drop-down of recent accounts. */
    public void clearState() {
        clearError();
        dropDownView.setVisibility(GONE);
        dropDownView.setOnClickListener(null);
    }

    /** Clears the error and the history of recent phones. */
    public void resetState() {
        clearState();
    }

    /** Shows the field as filled (activated) or not, after its text or the other field changed. */
    public void refreshState() {
        setActivated(!TextUtils.isEmpty(editText.getText()));
    }

    /** The action on the right of the box (get code, countdown, resend); a null listener leaves it unclickable. */
    public void setActionButton(String text, View.OnClickListener listener) {
        actionView.setText(text);
        actionView.setVisibility(VISIBLE);
        actionView.setOnClickListener(listener);
        actionView.setClickable(listener != null);
    }

    /** The "no code?" link under the field. */
    public void setTipAction(String text, View.OnClickListener listener) {
        tipView.setText(text);
        tipView.setVisibility(VISIBLE);
        tipView.setOnClickListener(listener);
    }

    public void setLeftAction(String text, View.OnClickListener listener) {
        leftActionView.setText(text);
        leftActionView.setVisibility(VISIBLE);
        leftActionView.setOnClickListener(listener);
    }

    public void setRightAction(String text, View.OnClickListener listener) {
        rightActionView.setText(text);
        rightActionView.setVisibility(VISIBLE);
        rightActionView.setOnClickListener(listener);
    }

    /** Shows the drop-down button that opens the recent accounts. */
    public void setOnDropDownClickListener(View.OnClickListener listener) {
        dropDownView.setVisibility(VISIBLE);
        dropDownView.setOnClickListener(listener);
    }

    /** Shows the drop-down button that opens the recent phones. */
    public void setHistoryClickListener(View.OnClickListener listener) {
        setOnDropDownClickListener(listener);
    }

    public void setOnFocusStateListener(OnFocusStateListener listener) {
        focusStateListener = listener;
    }

    /** The inner edit box. */
    public EditText getEditText() {
        return editText;
    }
}
