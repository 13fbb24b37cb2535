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
}
