package com.bravora.modulemain.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The landscape PTZ page's adjust keys: for the function shown (58 focus, 61 iris, 64 zoom) a
 * "+" and a "-" key whose touches go to the page, the "+" key as start.
 */
public class PTZFunctionAdjustWrapperWindow extends PopupWindow {

    /** Told of each touch on a key: the function, whether it is the "+" key, the key and the event. */
    public interface AdjustListener {
        boolean onAdjust(int functionID, boolean start, View view, MotionEvent motionEvent);
    }

    private AdjustListener listener;
    private int functionId;

    @SuppressLint("ClickableViewAccessibility")
    public PTZFunctionAdjustWrapperWindow(Context context) {
        super(new LinearLayout(context), LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, false);
        LinearLayout row = (LinearLayout) getContentView();
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        for (boolean start : new boolean[]{true, false}) {
            TextView key = new TextView(context);
            key.setText(start ? "+" : "-");
            key.setGravity(Gravity.CENTER);
            key.setPadding(pad, pad, pad, pad);
            key.setOnTouchListener((view, event) -> listener != null && listener.onAdjust(functionId, start, view, event));
            row.addView(key);
        }
        setOutsideTouchable(true);
    }

    public void setAdjustListener(AdjustListener listener) {
        this.listener = listener;
    }

    /** Shows the keys of the function below anchor, moved by the offsets. */
    public void show(int functionId, View anchor, int xOffset, int yOffset) {
        this.functionId = functionId;
        if (isShowing()) {
            dismiss();
        }
        showAsDropDown(anchor, xOffset, yOffset);
    }
}
