package com.bravora.modulemain.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Overlay on the wide-angle picture of a lens-linkage camera: a tap marks a point and tells the
 * listener its place as fractions (0..1) of the view's width and height, which the presenter sends
 * to the device so the zoom lens turns to that spot.
 */
public class X35LensLinkageView extends View {

    /** Told the tapped point, as fractions of the view's width and height. */
    public interface OnPositionListener {
        void onPosition(float x, float y);
    }

    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPositionListener listener;
    private float markX = -1;
    private float markY = -1;

    public X35LensLinkageView(Context context) {
        this(context, null);
    }

    public X35LensLinkageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        markPaint.setColor(Color.YELLOW);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setListener(OnPositionListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0 && getHeight() > 0) {
            markX = Math.max(0, Math.min(event.getX(), getWidth()));
            markY = Math.max(0, Math.min(event.getY(), getHeight()));
            invalidate();
            if (listener != null) {
                listener.onPosition(markX / getWidth(), markY / getHeight());
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (markX >= 0) {
            float radius = 12 * getResources().getDisplayMetrics().density;
            canvas.drawCircle(markX, markY, radius, markPaint);
        }
    }
}
