package com.bravora.commonutils.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravora.commonutils.R;

/**
 * A toast with a mark (an icon) above its message, as screens show after an action succeeded or
 * failed.
 */
public class CustomToast extends Toast {

    /** The marks of a success and of a failure. */
    public static final int ICON_SUCCESS = R.mipmap.cu_toast_success;
    public static final int ICON_FAILURE = R.mipmap.cu_toast_failure;

    private final Context context;
    private final ImageView iconView;
    private final TextView messageView;

    public CustomToast(Context context) {
        super(context);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.common_utils_dialog_toast_layout, null);
        iconView = view.findViewById(R.id.img_iv);
        messageView = view.findViewById(R.id.text_iv);
        iconView.setVisibility(View.GONE);
        setView(view);
    }

    /** Shows the drawable resource as the mark; 0 shows none. */
    public void setIcon(int iconRes) {
        if (iconRes == 0) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setImageResource(iconRes);
            iconView.setVisibility(View.VISIBLE);
        }
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public void setMessage(int messageRes) {
        messageView.setText(context.getString(messageRes));
    }

    @Override
    public void setText(CharSequence s) {
        setMessage(s);
    }

    @Override
    public void setText(int resId) {
        setMessage(resId);
    }

    /** Places the toast at the gravity, without offset. */
    public void setToastGravity(int gravity) {
        setGravity(gravity, 0, 0);
    }
}
