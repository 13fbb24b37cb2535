/*
 * A vertical seek bar with four stops, 0 to 3, drawn as a nine-patch track image scaled to the
 * view height with a thumb image on top. prepareBitmaps loads both images when needed and sets the
 * top margin and track length that map a step to a thumb position. Pressing near the thumb starts
 * a drag, and each move snaps the thumb to the nearest step and reports it. Nothing is drawn until
 * setProgress makes the bar visible.
 */
package com.bravora.commonutils.weight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.bravora.commonutils.utils.BitmapUtils;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.modulesrc.R;

public class TimeLineSeekBar extends View {

    private float thumbY;
    private float topMargin;
    private float trackLength;

    private boolean showing;
    /**
     * 11 while the thumb is being dragged, 0 otherwise.
     */
    private int dragState;
    private int progress;
    private OnProgressListener listener;
    private Bitmap thumbBitmap;
    private Bitmap trackBitmap;

    public TimeLineSeekBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private void checkThumbTouch(MotionEvent event) {
        if (dragState == 11) return;
        // The press counts if it falls between 4 dp above the thumb's top edge and its bottom
        // edge; x is not checked.
        if (event.getY() >= thumbY - DensityUtils.dpToPx(getContext(), 4f) && event.getY() <= thumbY + thumbBitmap.getHeight()) {
            dragState = 11;
        }
    }

    private void drawThumb(Canvas canvas) {
        if (thumbBitmap == null || !isShowing()) {
            return;
        }
        int xOffset = getMeasuredWidth() / 2 - thumbBitmap.getWidth() / 2;
        canvas.drawBitmap(thumbBitmap, xOffset, thumbY, new Paint());
    }

    private void drawTrack(Canvas canvas) {
        if (trackBitmap == null || !isShowing()) {
            return;
        }
        int xOffset = getMeasuredWidth() / 2 - trackBitmap.getWidth() / 2;
        canvas.drawBitmap(trackBitmap, xOffset, 0, new Paint());
        // Drawn after the track so that the thumb sits on top.
        drawThumb(canvas);
    }

    /**
     * Acts only on moves during a drag. With margin 44 and track 272, y 200 gives round(156 / 272
     * * 3) = 2 and snaps the thumb to 44 + 2 / 3 * 272 ≈ 225.3. Every move is reported, whether
     * the step changed or not.
     */
    private void handleDrag(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_MOVE || dragState != 11) {
            return;
        }
        thumbY = event.getY();
        clampThumb();
        int computedProgress = Math.round((thumbY - topMargin) / trackLength * 3);
        progress = computedProgress;
        if (listener != null) {
            listener.onProgress(computedProgress);
        }
        thumbY = progress / 3f * trackLength + topMargin;
        invalidate();
    }

    /**
     * Skipped until the view has a size. Images load only while trackBitmap is null, so they
     * reload after a detach clears it.
     */
    private void prepareBitmaps(int viewWidth, int viewHeight) {
        if (viewWidth == 0 || viewHeight == 0) {
            return;
        }
        // 轨道绘制
        if (trackBitmap == null) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.a);
            byte[] chunk = bitmap.getNinePatchChunk();
            trackBitmap = BitmapUtils.drawableToBitmap(new NinePatchDrawable(getResources(), bitmap, chunk, new Rect(), null));

            // For example, a 100x200 bitmap in a 400 px tall view gives 400/200*100 = 200.
            int desiredWidth = (int) ((float) viewHeight / trackBitmap.getHeight() * trackBitmap.getWidth());
            trackBitmap = BitmapUtils.scaleBitmap(trackBitmap, desiredWidth, viewHeight);
            thumbBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.f);
            // The thumb is square and 6 dp narrower than the track.
            thumbBitmap = BitmapUtils.scaleBitmap(thumbBitmap, desiredWidth - (int) DensityUtils.dpToPx(getContext(), 6f), desiredWidth - (int) DensityUtils.dpToPx(getContext(), 6f));
        }
        getMeasuredWidth();
        topMargin = viewHeight * 0.11f;
        // A height of 400 with a 40 px thumb gives topMargin 44 and trackLength 400 - 88 - 40 =
        // 272, which is the travel of the thumb's top edge.
        trackLength = viewHeight - 2f * topMargin - thumbBitmap.getHeight();
    }

    private boolean isShowing() {
        return showing;
    }

    private void clampThumb() {
        if (thumbY < topMargin) {
            thumbY = topMargin;
        }
        if (thumbY > topMargin + trackLength) {
            thumbY = topMargin + trackLength;
        }
    }

    private int getProgress() {
        return progress;
    }

    private void setShowing(boolean showing) {
        this.showing = showing;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (trackBitmap != null) {
            trackBitmap.recycle();
            trackBitmap = null;
        }
    }

    /**
     * After the first decode, prepareBitmaps here only recomputes the margin and length.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        prepareBitmaps(getMeasuredWidth(), getMeasuredHeight());
        drawTrack(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        prepareBitmaps(getMeasuredWidth(), getMeasuredHeight());
        thumbY = topMargin + trackLength * progress / 3f;
        clampThumb();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                checkThumbTouch(event);
                break;
            // dragState is cleared before handleDrag, so the lift never moves the thumb; every
            // event is consumed.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragState = 0;
                break;
        }
        handleDrag(event);
        return true;
    }

    public void setListener(OnProgressListener listener) {
        this.listener = listener;
    }

    public void setProgress(int step) {
        // Steps 0..3 map onto the track and the listener is not called. The step is kept and
        // reapplied on every measure, so a call before the first layout still takes effect.
        progress = step;
        thumbY = topMargin + trackLength * step / 3f;
        clampThumb();
        // Drawing stays off until this sets showing.
        showing = true;
        if (isShowing()) {
            invalidate();
        }
    }

    public interface OnProgressListener {
        void onProgress(int index);
    }
}
