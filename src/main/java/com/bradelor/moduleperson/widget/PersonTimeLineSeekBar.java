/*
 * Draws a vertical seek bar from two bitmaps: a nine-patch background scaled to the view height,
 * and a thumb centered over it. The bitmaps and the track geometry are built lazily in
 * initBitmaps, which runs from both onMeasure and onDraw, and nothing is drawn until setProgress
 * turns showing on. A touch-down near the thumb enters drag state 11. Each move then sets thumbY,
 * clamps it to the track, turns it into a 0–100 progress and reports it to the listener, and up or
 * cancel ends the drag. setProgress does the reverse, mapping a progress to thumbY.
 */
package com.bradelor.moduleperson.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.modulesrc.R;

public class PersonTimeLineSeekBar extends View {

    private ProgressListener listener;
    private Bitmap topBitmap, thumbBitmap;
    /**
     * thumbY is the top edge of the thumb in view pixels, kept between topMargin and topMargin +
     * trackHeight.
     */
    private float thumbY, topMargin, trackHeight;
    // 0: idle, 11: dragging the thumb
    private int touchState;
    private int progress;
    private boolean showing;


    public PersonTimeLineSeekBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private void startDraggingOnThumb(MotionEvent event) {
        if (touchState != 11) {
            // Only Y is tested, so a touch at any X counts; the hit band runs from 4dp above the
            // thumb's top to its bottom. This needs thumbBitmap, which exists once initBitmaps has
            // run with a nonzero size.
            boolean touchingThumb = event.getY() >= thumbY - DensityUtils.dp2px(getContext(), 4) && event.getY() <= thumbY + thumbBitmap.getHeight();

            if (touchingThumb) {
                touchState = 11;
            }
        }
    }


    private void drawThumb(Canvas canvas) {
        if (thumbBitmap != null && isShowing()) {
            // Both halves use integer division before subtracting, e.g. view width 41 and thumb
            // width 20 give 20 - 10 = 10.
            float thumbX = getMeasuredWidth() / 2 - thumbBitmap.getWidth() / 2;
            canvas.drawBitmap(thumbBitmap, (int) thumbX, thumbY, new Paint());
        }
    }

    private void drawTopLayer(Canvas canvas) {
        if (topBitmap != null && isShowing()) {
            float thumbX = getMeasuredWidth() / 2 - topBitmap.getWidth() / 2;
            canvas.drawBitmap(topBitmap, (int) thumbX, 0, new Paint());
            // The thumb is drawn after the background so it sits on top, and only when the
            // background exists.
            drawThumb(canvas);
        }
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    private void handleDragMove(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE && touchState == 11) {
            thumbY = event.getY();
            clampThumbPosition();
            // Example: height 1000 and thumb height 40 give topMargin 130 and trackHeight 700, so
            // thumbY 480 yields (480 - 130) / 700 * 100 = 50.
            progress = (int) ((thumbY - topMargin) / trackHeight * 100);
            if (listener != null) {
                listener.onProgressChanged(progress);
            }
            invalidate();
        }
    }

    private void initBitmaps(int width, int height) {
        if (width != 0 && height != 0) {
            // This guard decodes the bitmaps once; onDetachedFromWindow nulls topBitmap, so the
            // next call rebuilds both.
            if (topBitmap == null) {
                Bitmap source = BitmapFactory.decodeResource(getResources(), R.mipmap.timeline_bar_bg);
                NinePatchDrawable ninePatchDrawable = new NinePatchDrawable(getResources(), source, source.getNinePatchChunk(),
                        new Rect(), null);
                topBitmap = drawableToBitmap(ninePatchDrawable);
                // Keeps the background's aspect ratio at the view height, e.g. a 20x100 bitmap in
                // a 500px-tall view becomes 100 wide.
                int resultWidth = (int) ((float) height / (float) topBitmap.getHeight() * topBitmap.getWidth());
                topBitmap = scaleBitmap(topBitmap, resultWidth, height);
                thumbBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.timeline_thumb);
                // The thumb is square and 6dp narrower than the background.
                thumbBitmap = scaleBitmap(thumbBitmap, resultWidth - DensityUtils.dp2px(getContext(), 6),
                        resultWidth - DensityUtils.dp2px(getContext(), 6));
            }
            getMeasuredWidth();
            topMargin = 0.13F * height;
            // Margins of 13% sit above and below the track, and the thumb height is subtracted so
            // that at progress 100 the thumb's bottom stays above the lower margin. These values
            // are recomputed on every call, so a size change updates the geometry.
            trackHeight = height * 1 - topMargin * 2 - thumbBitmap.getHeight();
        }
    }

    private boolean isShowing() {
        return showing;
    }

    private int getProgress() {
        return progress;
    }

    private void clampThumbPosition() {
        if (thumbY < topMargin) {
            thumbY = topMargin;
        }
        if (thumbY > topMargin + trackHeight) {
            thumbY = topMargin + trackHeight;
        }
    }

    public static Bitmap scaleBitmap(Bitmap sourceBitmap, int width, int height) {
        int w = sourceBitmap.getWidth();
        int h = sourceBitmap.getHeight();
        Matrix matrix = new Matrix();
        // Each axis is scaled separately to hit the exact target size, so the aspect ratio is not
        // preserved; filtering is on.
        matrix.postScale((float) width / w, (float) height / h);
        return Bitmap.createBitmap(sourceBitmap, 0, 0, w, h, matrix, true);
    }

    /**
     * 是否显示
     *
     * @param isShowing
     */
    private void setShowing(boolean isShowing) {
        this.showing = isShowing;
        invalidate();
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (topBitmap != null) {
            topBitmap.recycle();
            topBitmap = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Runs again before drawing so the geometry matches the current measured size.
        initBitmaps(getMeasuredWidth(), getMeasuredHeight());
        drawTopLayer(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        initBitmaps(getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startDraggingOnThumb(event);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchState = 0;
                break;
        }
        // Runs for every event but only acts on ACTION_MOVE during a drag; returning true keeps
        // the rest of the gesture coming to this view.
        handleDragMove(event);
        return true;
    }

    public interface ProgressListener {
        void onProgressChanged(int progress);
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    public void setProgress(int progress) {
        // This relies on topMargin and trackHeight from initBitmaps, which are both 0 before the
        // first measure. The progress field is not updated and the listener is not called, and
        // out-of-range input is caught by the clamp, e.g. 150 lands at the track end.
        thumbY = topMargin + trackHeight * progress / 100f;
        clampThumbPosition();
        // setShowing is private, so calling setProgress is what makes the bar visible.
        showing = true;
        if (isShowing()) {
            invalidate();
        }
    }
}
