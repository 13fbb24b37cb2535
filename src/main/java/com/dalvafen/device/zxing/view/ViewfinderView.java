/*
 * Draws a barcode-scanning viewfinder and reports single taps that land inside the frame. The
 * viewfinder has a translucent mask outside a frame rectangle, L-shaped corner marks, and a tinted
 * bitmap line that sweeps from the frame's top to its bottom every 2500 ms. initView starts either
 * a repeating ValueAnimator or a self-restarting CountDownTimer, chosen by useTimer. Either source
 * writes scanProgress and calls invalidate at most once per 20 ms, and onDraw reads that shared
 * value through drawScanLine. Nothing is drawn until setFrame supplies a rectangle, and release
 * stops the animation source and frees the bitmap.
 */
package com.dalvafen.device.zxing.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.dalvafen.device.R;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class ViewfinderView extends View implements GestureDetector.OnGestureListener {

    public interface OnFrameTapListener {
        void onFrameTap(Point point);
    }

    private Rect frame;
    private Paint paint;
    private Paint bitmapPaint;
    private Bitmap scanLineBitmap;
    /**
     * Fraction of the sweep, from 0 at the frame top to 1 at the bottom, written by the animator
     * or timer and read in drawScanLine.
     */
    private float scanProgress;
    /**
     * Wall-clock time of the last invalidate, shared by both animation sources to limit redraws to
     * one per 20 ms.
     */
    private long lastRedrawTime;

    private ValueAnimator animator;
    private boolean useTimer = false;
    private FrameCountDownTimer frameTimer;
    /**
     * Set by release so FrameCountDownTimer.onFinish stops restarting the timer.
     */
    private boolean released;
    private GestureDetector gestureDetector;
    private OnFrameTapListener frameTapListener;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void drawCorners(Canvas canvas, Rect frame) {
        paint.setColor(getResources().getColor(R.color.m));
        paint.setStyle(Paint.Style.FILL);

        // Each corner is two filled bars, 12 px thick and 55 px long, that meet at the frame
        // corner and lie inside the frame.
        int offset = 12;

        int cornerWidth = 55;
        int cornerHeight = 55;

        // 左上角
        canvas.drawRect(frame.left, frame.top, frame.left + offset, frame.top + cornerHeight, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + cornerWidth, frame.top + offset, paint);
        // 右上角
        canvas.drawRect(frame.right - offset, frame.top, frame.right, frame.top + cornerHeight, paint);
        canvas.drawRect(frame.right - cornerWidth, frame.top, frame.right, frame.top + offset, paint);
        // 左下角
        canvas.drawRect(frame.left, frame.bottom - cornerHeight, frame.left + offset, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - offset, frame.left + cornerWidth, frame.bottom, paint);
        // 右下角
        canvas.drawRect(frame.right - offset, frame.bottom - cornerHeight, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerWidth, frame.bottom - offset, frame.right, frame.bottom, paint);
    }

    /**
     * Paints four translucent black rectangles (above, left, right, below) that together cover
     * everything outside the frame without overlapping it.
     */
    private void drawMask(Canvas canvas, Rect frame) {
        // 上方阴影部分
        paint.setColor(0x60000000);
        canvas.drawRect(0, 0, canvas.getWidth(), frame.top, paint);
        // 左含右阴影部分
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, canvas.getWidth(), frame.bottom, paint);
        // 下的阴影部分
        canvas.drawRect(0, frame.bottom, canvas.getWidth(), canvas.getHeight(), paint);
    }

    private void drawScanLine(Canvas canvas, Rect frame) {
        int lineHeight = 20;
        // The travel range keeps the 20 px line inside the frame: with top 100 and bottom 500,
        // distance is 380, so progress 0.5 puts the line at 290..310 and progress 1 at 480..500.
        int distance = frame.bottom - frame.top - lineHeight;
        Rect scanRect = new Rect();
        scanRect.left = frame.left;
        scanRect.right = frame.right;
        scanRect.top = frame.top + (int) (distance * (scanProgress));
        scanRect.bottom = scanRect.top + lineHeight;
        // A null source rect stretches the whole bitmap to the frame width and the 20 px line
        // height.
        canvas.drawBitmap(scanLineBitmap, null, scanRect, bitmapPaint);
    }

    private void initView() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        new ArrayList<>(5);
        bitmapPaint = new Paint();
        // SRC_ATOP tints the scan line's visible pixels with the same color as the corners while
        // keeping its transparency.
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(getResources().getColor(R.color.m), PorterDuff.Mode.SRC_ATOP);
        bitmapPaint.setColorFilter(colorFilter);
        // This view is its own gesture listener, and onTouchEvent feeds every event to this
        // detector.
        gestureDetector = new GestureDetector(this);
        scanLineBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.l0);

        // Both branches run one 2500 ms sweep from 0 to 1 and restart it, so the view animates
        // from construction onward, even before a frame is set.
        if (useTimer) {
            frameTimer = new FrameCountDownTimer(2500, 10);
            frameTimer.start();
        } else {
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(2500);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scanProgress = (float) animation.getAnimatedValue();
                    long now = System.currentTimeMillis();
                    // Throttles redraws: an update less than 20 ms after the previous invalidate
                    // only stores the new progress, which the next drawn frame picks up.
                    if (now - lastRedrawTime > 20) {
                        lastRedrawTime = now;
                        invalidate();
                    }
                }
            });
            animator.start();
        }
    }

    /**
     * Stops whichever animation source was started and recycles the scan line bitmap; call it only
     * once the view will no longer draw a frame, because drawScanLine uses that bitmap.
     */
    public void release() {
        released = true;
        if (null != animator) {
            animator.cancel();
        }

        if (null != scanLineBitmap) {
            scanLineBitmap.recycle();
        }

        if (null != frameTimer) {
            frameTimer.cancel();
        }
    }

    /**
     * With no frame yet, draws nothing; drawing mask, then corners, then scan line puts the line
     * over the other layers.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        if (null != frame) {
            drawMask(canvas, frame);
            drawCorners(canvas, frame);
            drawScanLine(canvas, frame);
        }
    }

    /**
     * Returning true claims the gesture, so onTouchEvent keeps receiving its later events and the
     * detector can report onSingleTapUp.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();
        // Bounds are inclusive on all four edges and in this view's coordinates; taps outside the
        // frame, or with no frame or listener, return false.
        if (null != frame && null != frameTapListener && (x >= frame.left && x <= frame.right) && (y >= frame.top && y <= frame.bottom)) {
            Point clickPoint = new Point();
            clickPoint.x = (int) x;
            clickPoint.y = (int) y;
            frameTapListener.onFrameTap(clickPoint);
            return true;
        }
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Stores the rectangle without calling invalidate; the next animation-driven redraw, within
     * about 20 ms, shows it.
     */
    public void setFrame(Rect screenRect) {
        this.frame = screenRect;
    }

    public void setPreviewFrame(Rect screenRect) {

    }

    public void setOnFrameTapListener(OnFrameTapListener frameTapListener) {
        this.frameTapListener = frameTapListener;
    }

    /**
     * Timer-based alternative to the ValueAnimator: ticks every 10 ms over 2500 ms and restarts at
     * the end until released.
     */
    private class FrameCountDownTimer extends CountDownTimer {

        public FrameCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restarting here makes the sweep loop; once release sets released, the loop ends at
            // the current run.
            if (!released && null != frameTimer) {
                frameTimer.start();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Converts remaining time to progress: with 1250 ms left, 1 - 1250/2500 gives 0.5,
            // which puts the line at mid-travel.
            scanProgress = 1 - millisUntilFinished * 1.0f / 2500;
            long now = System.currentTimeMillis();
            if (now - lastRedrawTime > 20) {
                lastRedrawTime = now;
                invalidate();
            }
        }
    }
}
