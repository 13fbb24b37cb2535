/*
 * Offers the factory cloud-storage gift, with a message built from a nickname and a number of days
 * and a right button labelled as the claim. Texts go through applyTexts, which does nothing until
 * the views exist, so the setters may run before the dialog shows and onStart writes the texts
 * again. Both buttons report to the OnActionListener with the toggle's checked state.
 */
package com.bravora.modulemain.dialog;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.bravora.commonutils.dialog.ToggleDialog;
import com.bravora.modulemain.R;

/**
 * Offers the free cloud storage that comes with a device from the factory; its toggle asks not to
 * be reminded again.
 */
public class FactoryPromotionCloudDialog extends ToggleDialog {

    private String nickname = "";
    private int serviceLength;
    private OnActionListener actionListener;

    public FactoryPromotionCloudDialog(@NonNull Context context) {
        super(context);
        setDismissOnClick(false);
        // super is named because this class's setListener takes an OnActionListener; this sets the
        // base's DialogListener, whose cancel and confirm forward to that listener.
        super.setListener(new DialogListener() {
            @Override
            public void onDismiss2(boolean clicked) {
            }

            @Override
            public void cancel(View v) {
                if (actionListener != null) {
                    actionListener.onClose(isToggleChecked());
                }
            }

            @Override
            public void confirm(View v) {
                if (actionListener != null) {
                    actionListener.onClaim(isToggleChecked());
                }
            }
        });
    }

    public void setNickname(String nickname) {
        // Null becomes empty, so the formatted message never shows the word null.
        this.nickname = nickname == null ? "" : nickname;
        applyTexts();
    }

    public void setServiceLength(int days) {
        this.serviceLength = days;
        applyTexts();
    }

    public void setListener(OnActionListener listener) {
        this.actionListener = listener;
    }

    @Override
    protected void onStart() {
        super.onStart();
        applyTexts();
    }

    private void applyTexts() {
        if (messageView != null) {
            messageView.setText(getContext().getString(R.string.home_factory_promotion_msg, nickname, serviceLength));
            rightButton.setText(R.string.home_factory_promotion_claim);
        }
    }

    public interface OnActionListener {
        void onClose(boolean notRemind);

        void onClaim(boolean notRemind);
    }
}
