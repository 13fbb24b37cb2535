/*
 * Two-button confirmation dialog based on MessageDialog. The flag passed to the constructor
 * decides in onCreate which of two hint strings becomes the message, and the buttons get fixed
 * labels, sp sizes and a colour on the right one.
 */
package com.dalvafen.modulelogin.business.register;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;

import com.dalvafen.modulelogin.R;
import com.bravora.commonutils.dialog.MessageDialog;

/**
 * 注册提示对话框，withExtraHint 决定显示的提示文案
 */
public class RegisterTipDialog extends MessageDialog {

    private final boolean withExtraHint;

    public RegisterTipDialog(@NonNull Context context, boolean withExtraHint) {
        super(context);
        this.withExtraHint = withExtraHint;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Context context = getContext();
        leftButton.setVisibility(View.VISIBLE);
        Resources resources = context.getResources();
        String publicHint = resources.getString(R.string.o);
        // With withExtraHint false the message is R.string.o; with true it is R.string.y.
        String extraHint = withExtraHint ? resources.getString(R.string.y) : publicHint;

        String leftText = resources.getString(R.string.G);
        String rightText = resources.getString(R.string.E);

        leftButton.setText(leftText);
        messageView.setText(extraHint);

        // Sizes are in sp, so the 12 sp message and 14 sp button texts scale with the user's font
        // setting.
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        leftButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        rightButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        rightButton.setText(rightText);

        int color = resources.getColor(R.color.e);
        rightButton.setTextColor(color);
    }
}
