/*
 * A view that covers its area with a translucent mask and cuts a round hole in it, with a border
 * ring and an optional centre dot. The user drags to move the hole and pinches to resize it. A
 * TouchListener is told about offset, scale and double-tap changes. Drawing goes into an offscreen
 * bitmap the size of the view, made after layout. offsetX/offsetY hold the hole centre and
 * maxDiameter * scale its diameter; updateBounds turns these into the left/top/right/bottom edges
 * that both draw methods read.
 */
package com.bravora.commonutils.weight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.annotation.Nullable;

import com.bravora.commonutils.utils.DensityUtils;

public class ImageCuter extends View implements ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnGestureListener {

    private Bitmap bitmap;
    private Canvas canvas;
    private RectF dcRect;
    private Paint paint,
            borderPaint,
            dcPaint;
    /**
     * Mask colour in ARGB form, black with partial alpha; the border colour below is also used for
     * the centre dot.
     */
    private int color = Color.parseColor("#7F000000");
    private int borderColor = Color.parseColor("#FF36C4B5");
    private float borderWidth;
    /**
     * Stays 0 until setMaxDiameter is called, so until then the hole has no size and the scale
     * step in onScale divides by zero.
     */
    private float maxDiameter;
    private float dcRadius;
    /**
     * Fraction of maxDiameter used as the hole diameter; applyScale keeps it between 0.1 and 1.
     */
    private float scale = 1.0f;
    private boolean drawCenter = true;

    private ScaleGestureDetector scaleGestureDetector;
    private GestureDetector gestureDetector;


    public ImageCuter(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }


    private void init(Context context, @Nullable AttributeSet attrs) {
        borderWidth = DensityUtils.dipToPx(context, 1F);
        dcRadius = DensityUtils.dipToPx(context, 3.0f);
        scaleGestureDetector = new ScaleGestureDetector(context, this);
        gestureDetector = new GestureDetector(context, this);

        dcRect = new RectF();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        dcPaint = new Paint();
        dcPaint.setAntiAlias(true);
        dcPaint.setColor(borderColor);
        dcPaint.setStyle(Paint.Style.FILL);

        initBitmap();
    }

    private void initBitmap() {
        // Deferred with post so the view has been laid out; if the size is still zero no bitmap is
        // made, and setVisibility tries again later.
        post(new Runnable() {
            @Override
            public void run() {
                if (getWidth() == 0 || getHeight() == 0) return;
                bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bitmap);
                updateBounds();
                ImageCuter.this.invalidate();
            }
        });
    }


    /**
     * 填充阴影
     */
    private void fillMask() {
        // Clears last frame's pixels before repainting the mask, so a hole from an earlier
        // position does not stay open.
        bitmap.eraseColor(0);
        canvas.drawColor(color);
    }

    private RectF rect = new RectF(),
            borderRect = new RectF();

    /**
     * 画裁剪区域
     */
    private void drawCropRect(Canvas canvas) {
        //画中间那个洞
        rect.set(left, top, right, bottom);
        // Corner radii of half the width and height turn the square into a circle; the paint's
        // CLEAR mode makes those mask pixels fully transparent.
        canvas.drawRoundRect(rect, (rect.right - rect.left) / 2f, (rect.bottom - rect.top) / 2f, paint);

        //画中心定点
        if (drawCenter) {
            float itemWidth = rect.right - rect.left;
            // The same gap is used on both axes because updateBounds always makes a square.
            // Example: width 100, dcRadius 3 gives spaceX 47, so the dot spans 47 to 53 from the
            // left and top edges.
            float spaceX = (itemWidth - dcRadius * 2) / 2;
            dcRect.set(rect.left + spaceX, rect.top + spaceX, rect.left + spaceX + dcRadius * 2, rect.top + spaceX + dcRadius * 2);
            canvas.drawRoundRect(dcRect, dcRadius, dcRadius, dcPaint);
        }
    }

    /**
     * 画边框
     */
    private void drawBorder(Canvas canvas) {
        // Insets by half the stroke so the whole ring lies inside the hole edge; a 1px border is
        // inset by 0.5 on each side.
        borderRect.set(left + borderWidth / 2, top + borderWidth / 2, right - borderWidth / 2, bottom - borderWidth / 2);
        canvas.drawRoundRect(borderRect, (borderRect.right - borderRect.left) / 2f, (borderRect.bottom - borderRect.top) / 2f, borderPaint);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // No bitmap yet (before layout, or after release), so only a transparent fill is drawn.
        if (this.canvas == null) {
            canvas.drawColor(Color.parseColor("#00FFFFFF"));
            return;
        }
        if (getVisibility() == INVISIBLE) {
            return;
        }
        // Order matters: mask first, then the hole, then the border, so the CLEAR step cannot
        // erase the ring.
        fillMask();
        drawCropRect(this.canvas);
        drawBorder(this.canvas);
        canvas.drawBitmap(bitmap, 0, 0, null);
    }


    private float centerX;
    private float centerY;

    private float left;
    private float top;
    private float right;
    private float bottom;
    private float maxOffsetX,
            maxOffsetY,
            minOffsetX,
            minOffsetY,
            offsetX,
            offsetY;
    private float maxScale = 3f;
    private boolean isScaling = false;
    private boolean isDoubleTapped = false;
    private long lastMillons = 0;

    /**
     * Min bounds are applied before max bounds, so if a min is set above its max the max value
     * wins.
     */
    private void clampOffset() {
        if (offsetX < minOffsetX) offsetX = minOffsetX;
        if (offsetY < minOffsetY) offsetY = minOffsetY;
        if (offsetX > maxOffsetX) offsetX = maxOffsetX;
        if (offsetY > maxOffsetY) offsetY = maxOffsetY;
    }

    /**
     * needCallback is passed straight to the listener: true when a pinch caused the change, false
     * when setScale did.
     */
    private void applyScale(boolean needCallback) {
        if (scale > 1) scale = 1;
        if (scale < 0.1) scale = 0.1f;
        if (touchListener != null) {
            touchListener.onScaleChanged(scale, needCallback);
        }
        updateBounds();
        invalidate();
    }

    private void updateBounds() {
        // Example: maxDiameter 200, scale 0.5, offset (150,100) gives left 100, right 200, top 50,
        // bottom 150, and centre (150,100), which always equals the offset.
        float currentDiameter = maxDiameter * scale;
        float currentRadius = currentDiameter / 2;
        left = offsetX - currentRadius;
        right = offsetX + currentRadius;
        top = offsetY - currentRadius;
        bottom = offsetY + currentRadius;

        centerX = left + currentRadius;
        centerY = top + currentRadius;
    }


    private TouchListener touchListener;

    /**
     * With canvas null, onDraw draws nothing until a new bitmap is made through setVisibility.
     */
    public void release() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
            canvas = null;
        }
    }


    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // isScaling is set in onScaleBegin and cleared on ACTION_UP or a double tap;
        // isDoubleTapped blocks scaling for the rest of a gesture that began as a double tap.
        if (!isScaling || isDoubleTapped) return false;
        float cd = detector.getCurrentSpan();
        if (cd > detector.getPreviousSpan()) {
            // The span change in pixels becomes a scale step. Example: span grows 20px, maxScale
            // 3, maxDiameter 300, so scale rises by 0.2.
            scale += (cd - detector.getPreviousSpan()) * maxScale / maxDiameter;
        } else {
            scale -= (detector.getPreviousSpan() - cd) * maxScale / maxDiameter;
        }
        applyScale(true);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        isScaling = true;
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }


    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Dragging is ignored once a pinch has begun, until the finger lifts. The distance is the
        // previous position minus the current one, so it is subtracted to follow the finger.
        if (!isScaling) {
            offsetX -= distanceX;
            offsetY -= distanceY;
            clampOffset();
            updateBounds();
            invalidate();
            if (touchListener != null) {
                // Reports centerX/centerY, which match the clamped offset after updateBounds.
                touchListener.onOffsetChanged(centerX, centerY);
            }
        }
        return true;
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
        if (!isEnabled()) return false;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            isScaling = false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            isDoubleTapped = false;
            // Two downs within 500 ms count as a double tap only when a listener is set.
            // lastMillons is then reset so a third tap does not chain, and returning false stops
            // the detectors from seeing the event. Without a listener the time is simply
            // refreshed.
            if (System.currentTimeMillis() - lastMillons <= 500) {
                if (touchListener != null) {
                    touchListener.onDoubleTap();
                    lastMillons = 0;
                    isDoubleTapped = true;
                    isScaling = false;
                    return false;
                }
            }
            lastMillons = System.currentTimeMillis();
        }
        // Both detectors get every event, so a pinch and a drag can be detected from the same
        // stream.
        scaleGestureDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }


    /*****************************************get&set****************************************************/

    public float getCenterX() {
        return centerX;
    }


    public float getCenterY() {
        return centerY;
    }

    public float getMaxDiameter() {
        return maxDiameter;
    }


    public float getMaxOffsetX() {
        return maxOffsetX;
    }


    public float getMaxOffsetY() {
        return maxOffsetY;
    }


    public float getMinOffsetX() {
        return minOffsetX;
    }


    public float getMinOffsetY() {
        return minOffsetY;
    }


    public float getOffsetX() {
        return offsetX;
    }


    public float getOffsetY() {
        return offsetY;
    }


    public float getScale() {
        return scale;
    }


    /**
     * Only stores the value; the next updateBounds recomputes it from the offset.
     */
    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }


    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }

    public void setDrawCenter(boolean drawCenter) {
        this.drawCenter = drawCenter;
    }

    public void setMaxDiameter(float maxDiameter) {
        this.maxDiameter = maxDiameter;
        updateBounds();
        invalidate();
    }


    public void setMaxOffsetX(float maxOffsetX) {
        this.maxOffsetX = maxOffsetX;
        updateBounds();
        invalidate();
    }


    public void setMaxOffsetY(float maxOffsetY) {
        this.maxOffsetY = maxOffsetY;
        updateBounds();
        invalidate();
    }


    /**
     * Does not clamp or redraw; the new limit takes effect on the next drag.
     */
    public void setMinOffsetX(float minOffsetX) {
        this.minOffsetX = minOffsetX;
    }


    public void setMinOffsetY(float minOffsetY) {
        this.minOffsetY = minOffsetY;
    }


    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
        updateBounds();
        invalidate();
    }


    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
        updateBounds();
        invalidate();
    }


    /**
     * applyScale clamps the value and notifies the listener with needCallback false.
     */
    public void setScale(float scale) {
        this.scale = scale;
        applyScale(false);
        invalidate();
    }


    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    /**
     * Makes the bitmap again if none exists, for example after release or when the first post ran
     * before the view had a size.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (bitmap == null)
            initBitmap();
    }

    /**
     * Callbacks for double taps, hole movement (centre coordinates) and scale changes.
     */
    public interface TouchListener {
        void onDoubleTap();

        void onOffsetChanged(float offsetX, float offsetY);

        void onScaleChanged(float scale, boolean needCallback);
    }
}
