/*
 * Clips an image view's drawing to a circle centred in the view whose diameter is the shorter
 * side. For example, a 100×60 view shows a circle of radius 30 at (50, 30), and everything outside
 * it is left undrawn.
 */
package com.bravora.commonutils.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An avatar image shown inside a circle: the picture is clipped to the largest circle that fits the view.
 */
public class MultiShapeView extends AppCompatImageView {

    /**
     * Rebuilt on every draw, so a change in size takes effect on the next frame.
     */
    private final Path clip = new Path();

    public MultiShapeView(Context context) {
        super(context);
    }

    public MultiShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiShapeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // save and restore keep the clip to the image's own drawing, so later drawing on this
        // canvas is not clipped.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
