/*
 * Sizes a dialog window at each start: onStart reads the display size from the Activity that owns
 * the context and sets the window width to a ratio of it, centered. Subclasses share the cancel
 * and confirm button ids kept here to tell their clicks apart.
 */
package com.bravora.commonutils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import com.bravora.commonutils.R;

/**
 * A Dialog with dynamic size.
 */
public class SizedDialog extends Dialog {

    public static final int cancelButtonId = R.id.y;
    public static final int confirmButtonId = R.id.C;
    protected Context context;
    private boolean useShortSide;
    private float widthRatio = 0.8f;//窗口可用宽度比例

    /**
     * Instantiate with default style.
     * @param context context
     */
    public SizedDialog(@NonNull Context context) {
        this(context, R.style.d);
        this.context = context;
    }

    /**
     * Use short side for default width.
     * @param use true to use short side
     */
    public void setUseShortSide(boolean use) {//横屏使短边
        useShortSide = use;
    }

    /**
     * Set screen width ratio for dialog.
     * @param ratio 0.1-1.0
     */
    public void setWidthRatio(@FloatRange(from = 0.1, to = 1.0) float ratio) {
        // Clamps the ratio to 0.1..1, so 1.5 becomes 1 and 0.05 becomes 0.1; the new value is
        // applied at the next onStart.
        if (ratio < 0.1f) {
            ratio = 0.1f;
        } else if (ratio > 1) {
            ratio = 1;
        }
        widthRatio = ratio;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The context must be an Activity; any other context fails this cast when the dialog
        // starts.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int x = size.x;
        int y = size.y;
        // With useShortSide in landscape the height is used instead: on a 1920x1080 display with
        // ratio 0.8 the width becomes 864 instead of 1536.
        if (useShortSide && x > y) {
            x = y;
        }
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = (int) (x * widthRatio);
        getWindow().setAttributes(params);
    }

    public SizedDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

}
