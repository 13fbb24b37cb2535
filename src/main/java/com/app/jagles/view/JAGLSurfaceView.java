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
    /** The video's width over height, 0 until the screen sets it. */
    private float aspectRatio;
    /** The scale the picture is shown at, and the width-to-height ratio of the view's picture. */
    private float scale = 1f;
    private float viewAspect = 1f;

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

    /** Takes the video's ratio (width / height); true when it changed, so the screen lays out again. */
    public boolean updateAspectRatio(float ratio) {
        if (ratio <= 0 || ratio == aspectRatio) {
            return false;
        }
        aspectRatio = ratio;
        return true;
    }

    /** Shows the picture at the scale given; true when the scale changed. */
    public boolean applyScale(float scale) {
        if (scale <= 0f || scale == this.scale) {
            return false;
        }
        this.scale = scale;
        return true;
    }

    public float getScale() {
        return scale;
    }

    public void setNewViewAspect(float aspect) {
        viewAspect = aspect;
    }

    public float getViewAspect() {
        return viewAspect;
    }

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
