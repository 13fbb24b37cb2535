package com.app.jagles.view;

import android.content.Context;
import com.bravora.commonutils.weight.GLSurfaceViewOrg;
import android.util.AttributeSet;

/**
 * The GL view live and playback video is drawn on (an OpenGL ES 2 GLSurfaceView); the screen that
 * holds it may put a LoadingMask over it.
 */
public class JAGLSurfaceView extends GLSurfaceViewOrg {

    private LoadingMask loadingMask;

    public JAGLSurfaceView(Context context) {
        this(context, null);
    }

    public JAGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLContextClientVersion(2);
    }

    public void setILoadingMask(LoadingMask mask) {
        loadingMask = mask;
    }

    public LoadingMask getILoadingMask() {
        return loadingMask;
    }

    /** Width over height the view keeps (its height follows its width); 0 leaves the layout's size. */
    private float aspectRatio;

    public void setAspectRatio(float ratio) {
        aspectRatio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (aspectRatio > 0 && getMeasuredWidth() > 0) {
            setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredWidth() / aspectRatio));
        }
    }
}
