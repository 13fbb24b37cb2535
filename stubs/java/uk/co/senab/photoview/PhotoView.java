// Stand-in for PhotoView 1.x (uk.co.senab.photoview, chrisbanes), which no registry serves.
package uk.co.senab.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An image view the user can zoom: a double tap switches between the fitted picture and twice its
 * size around the tapped point.
 */
public class PhotoView extends ImageView {

    private static final float ZOOMED = 2f;

    private final GestureDetector gestures;
    private float scale = 1f;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                setScale(scale == 1f ? ZOOMED : 1f, e.getX(), e.getY());
                return true;
            }
        });
    }

    /** The zoom: 1 shows the fitted picture. */
    public float getScale() {
        return scale;
    }

    /** Zooms to {@code scale} around the point (x, y) of the view. */
    public void setScale(float scale, float x, float y) {
        this.scale = scale;
        setPivotX(x);
        setPivotY(y);
        setScaleX(scale);
        setScaleY(scale);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
