package com.bravora.commonutils.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bravora.commonutils.R;

/**
 * A {@link ButtonDialog} with a check box row under its message ("don't remind me again" and the
 * like). The box is shown once its icons are set; tapping the row flips it.
 */
public class CommonAlertDialog extends ButtonDialog {

    public TextView headerView;
    public TextView subtitleView;
    public LinearLayout checkRow;
    public ImageView checkIcon;
    public TextView checkText;

    private boolean checked;
    private int checkedIcon;
    private int uncheckedIcon;

    public CommonAlertDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.m);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        headerView = titleView;
        subtitleView = subTitle;
        checkRow = findViewById(R.id.A);
        checkIcon = findViewById(R.id.z);
        checkText = findViewById(R.id.B);
        checkRow.setVisibility(View.GONE);
        checkRow.setOnClickListener(v -> setChecked(!checked));
    }

    /** Shows the check box in the state, with its icons for checked and unchecked. */
    public void setButtonIcons(boolean checked, int checkedIcon, int uncheckedIcon) {
        this.checkedIcon = checkedIcon;
        this.uncheckedIcon = uncheckedIcon;
        if (checkRow != null) {
            checkRow.setVisibility(View.VISIBLE);
        }
        setChecked(checked);
    }

    public void setIcons(boolean checked, int checkedIcon, int uncheckedIcon) {
        setButtonIcons(checked, checkedIcon, uncheckedIcon);
    }

    public void setupCheckBox(boolean checked, int checkedIcon, int uncheckedIcon) {
        setButtonIcons(checked, checkedIcon, uncheckedIcon);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        if (checkIcon != null && (checkedIcon != 0 || uncheckedIcon != 0)) {
            checkIcon.setImageResource(checked ? checkedIcon : uncheckedIcon);
        }
    }

    public boolean isChecked() {
        return checked;
    }

    public void setConfirmed(boolean confirmed) {
        setChecked(confirmed);
    }

    public boolean isConfirmed() {
        return checked;
    }

    /** Whether the user ticked "don't remind me again". */
    public boolean isNotRemindChecked() {
        return checked;
    }
}
