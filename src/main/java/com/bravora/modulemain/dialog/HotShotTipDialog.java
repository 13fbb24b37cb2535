package com.bravora.modulemain.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravora.modulemain.R;

/**
 * The tip after the camera was sent to another Wi-Fi network: it leaves the current one, and the
 * live view connects again once it is online there; confirming closes the tip.
 */
public class HotShotTipDialog extends Dialog {

    /** Told when the user confirmed the tip. */
    public interface OnConfirmListener {
        void onConfirm();
    }

    private final TextView tipTv;
    private OnConfirmListener listener;
    private int mode;

    public HotShotTipDialog(Context context) {
        super(context);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        tipTv = new TextView(context);
        tipTv.setText(R.string.live_hotshot_tip);
        root.addView(tipTv);
        Button confirm = new Button(context);
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        });
        root.addView(confirm);
        setContentView(root);
        setCancelable(false);
    }

    /** What the tip is about (204: the camera switches its network). */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }
}
