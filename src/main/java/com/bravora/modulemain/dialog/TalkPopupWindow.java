package com.bravora.modulemain.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravora.modulesrc.StringResourceIds;

/**
 * The "talking" sign shown in the middle of the live screen while the user holds the
 * push-to-talk button: a microphone and the talk label, shown on press and hidden on release.
 */
public class TalkPopupWindow extends PopupWindow {

    private final Context context;

    public TalkPopupWindow(Context context) {
        super(context);
        this.context = context;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        ImageView mic = new ImageView(context);
        mic.setImageResource(android.R.drawable.ic_btn_speak_now);
        content.addView(mic);
        TextView label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setText(StringResourceIds.talk_label);
        content.addView(label);
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.argb(0xB0, 0, 0, 0)));
        setTouchable(false);
    }

    /** Shows the sign over the current screen; does nothing when there is no screen to show on. */
    public void showTalking() {
        if (isShowing() || !(context instanceof android.app.Activity)) {
            return;
        }
        View decor = ((android.app.Activity) context).getWindow().getDecorView();
        if (decor.getWindowToken() != null) {
            showAtLocation(decor, Gravity.CENTER, 0, 0);
        }
    }

    public void hideTalking() {
        if (isShowing()) {
            dismiss();
        }
    }

    public boolean isTalking() {
        return isShowing();
    }
}
