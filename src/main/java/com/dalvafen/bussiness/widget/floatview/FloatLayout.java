/*
 * Floating overlay window that the user drags, which snaps to the nearer screen side on release.
 * setWindowLayoutParam must be called before any touch, since moves and releases update those
 * params through the window manager. Child touch listeners report clicks and remember the pressed
 * child. A short, nearly motionless release over that child is replayed to it.
 */
package com.dalvafen.bussiness.widget.floatview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public class FloatLayout extends RelativeLayout {
    /**
     * rawY is shifted by statusBarHeight while the down and up copies are not; touchOffset is the
     * grab point inside the layout.
     */
    private float rawX, rawY, downRawX, downRawY, upRawX, upRawY, touchOffsetX, touchOffsetY;
    private int statusBarHeight;
    int screenWidth;
    private long downTime, upTime;
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    /**
     * Child that last received ACTION_DOWN through handleChildTouch; it is the target for tap
     * replay.
     */
    private View downView;

    protected FloatLayout(Context context) {
        super(context);
    }

    public void setWindowLayoutParam(WindowManager.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
        this.windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        rawX = event.getRawX();
        rawY = event.getRawY() - statusBarHeight;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The grab offset is subtracted on every move so the same point stays under the
                // finger.
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();

                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                updateWindowPosition();
                break;
            case MotionEvent.ACTION_UP:

                upRawX = event.getRawX();
                upRawY = event.getRawY();
                screenWidth = windowManager.getDefaultDisplay().getWidth();

                // Snaps to 20 px from the left or right edge: on a 1080 px screen with a 200 px
                // layout, an x above 440 becomes 860 and anything else becomes 20.
                layoutParams.x = (layoutParams.x > screenWidth / 2 - getWidth() / 2 ? screenWidth - getWidth() - 20 : 20);

                // The vertical position follows the finger and is unaffected by the snap.
                layoutParams.y = (int) (rawY - touchOffsetY);

                windowManager.updateViewLayout(this, layoutParams);
                upTime = System.currentTimeMillis();

                // A tap is shorter than 800 ms and travels under 10 px on each axis; it is
                // replayed only if the release lies within the pressed child's screen bounds,
                // edges included.
                if (upTime - downTime < 800 && Math.abs(downRawX - upRawX) < 10 && Math.abs(downRawY - upRawY) < 10 && downView != null) {
                    int location[] = new int[2];
                    downView.getLocationOnScreen(location);

                    // 当抬起点位于downView的Bounds里面时，则认为是点击事件
                    if (upRawX >= location[0] && upRawX <= location[0] + downView.getWidth()) {
                        if (upRawY >= location[1] && upRawY <= location[1] + downView.getHeight()) {
                            downView.dispatchTouchEvent(event);
                        }
                    }
                }
                break;
        }

        return true;
    }

    /**
     * Always returns false so the child's own handling continues; every release calls the
     * listener, whatever the gesture was.
     */
    private boolean handleChildTouch(OnChildClickListener listener, View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downView = view;
                break;
            case MotionEvent.ACTION_UP:
                listener.onClick(view);
                break;
        }
        return false;
    }

    public void setChildOnClick(OnChildClickListener listener) {
        // Covers only the children present at call time, and replaces any touch listener they
        // already had.
        for (int i = 0; i < this.getChildCount(); i++) {
            this.getChildAt(i).setOnTouchListener((View view, MotionEvent event) -> handleChildTouch(listener, view, event));
        }
    }

    /**
     * 更新window位置
     */
    private void updateWindowPosition() {
        // A finger at 500,900 grabbed at 40,30 puts the window origin at 460,870.
        layoutParams.x = (int) (rawX - touchOffsetX);
        layoutParams.y = (int) (rawY - touchOffsetY);
        windowManager.updateViewLayout(this, layoutParams);
    }

    public interface OnChildClickListener {
        void onClick(View view);
    }
}
