package com.bravora.modulemain.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravora.modulemain.R;
import com.dalvafen.device.pojo.APHotShotInfo;

/**
 * One Wi-Fi network of the camera's hot-spot list: its name and, for a locked network, the
 * password field; confirming hands the network with its password on, cancelling goes back.
 */
public class HotShotInfoDialog extends Dialog {

    /** Told when the user confirmed the network (password set on it) or went back. */
    public interface Listener {
        void onConfirm(APHotShotInfo info);

        void cancel();
    }

    private final TextView ssidTv;
    private final EditText passwordEt;
    private APHotShotInfo info;
    private Listener listener;

    public HotShotInfoDialog(Context context) {
        super(context);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        ssidTv = new TextView(context);
        root.addView(ssidTv);
        passwordEt = new EditText(context);
        passwordEt.setHint(R.string.live_hotshot_password);
        passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        root.addView(passwordEt);
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.cancel();
            }
        });
        Button confirm = new Button(context);
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(v -> {
            if (info == null) {
                return;
            }
            info.setPwd(info.isEncryptFlag() ? passwordEt.getText().toString() : "");
            dismiss();
            if (listener != null) {
                listener.onConfirm(info);
            }
        });
        buttons.addView(cancel);
        buttons.addView(confirm);
        root.addView(buttons);
        setContentView(root);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** The network shown; its password field only when it is locked. */
    public void setInfo(APHotShotInfo info) {
        this.info = info;
        ssidTv.setText(info.getSsid());
        passwordEt.setText(info.getPwd());
        passwordEt.setVisibility(info.isEncryptFlag() ? View.VISIBLE : View.GONE);
    }
}
