package com.bravora.modulemain.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * Tells that a channel's cloud-storage plan ends soon: a title, five lines of what ends with it,
 * a recharge button, a buy button and a close button. The views exist once the dialog is shown;
 * the caller fills their texts and hears the taps through {@link ExpireActionListener}.
 */
public class CloudExpireDialog extends Dialog {

    public TextView titleTv;
    public TextView tip1Tv;
    public TextView tip2Tv;
    public TextView tip3Tv;
    public TextView tip4Tv;
    public TextView tip5Tv;
    public TextView firstButtonTv;
    public TextView secondButtonTv;
    public TextView closeTv;

    private ExpireActionListener listener;

    public CloudExpireDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        titleTv = add(root, new TextView(context));
        titleTv.setTextSize(16f);
        tip1Tv = add(root, new TextView(context));
        tip2Tv = add(root, new TextView(context));
        tip3Tv = add(root, new TextView(context));
        tip4Tv = add(root, new TextView(context));
        tip5Tv = add(root, new TextView(context));
        firstButtonTv = add(root, new TextView(context));
        secondButtonTv = add(root, new TextView(context));
        closeTv = add(root, new TextView(context));
        closeTv.setText("X");
        for (TextView button : new TextView[]{firstButtonTv, secondButtonTv, closeTv}) {
            button.setGravity(Gravity.CENTER);
            button.setPadding(pad, pad / 2, pad, pad / 2);
        }
        firstButtonTv.setOnClickListener(v -> {
            if (listener != null) {
                listener.onRechargeClick(v);
            }
        });
        secondButtonTv.setOnClickListener(v -> {
            if (listener != null) {
                listener.onBuyClick(v);
            }
        });
        closeTv.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCloseClick(v);
            } else {
                dismiss();
            }
        });
        setContentView(root);
    }

    private static TextView add(LinearLayout root, TextView view) {
        root.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return view;
    }

    public void setListener(ExpireActionListener listener) {
        this.listener = listener;
    }

    /** The dialog's three taps. */
    public interface ExpireActionListener {
        void onRechargeClick(View v);

        void onBuyClick(View v);

        void onCloseClick(View v);
    }
}
