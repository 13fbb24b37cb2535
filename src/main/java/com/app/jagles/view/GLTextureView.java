package com.app.jagles.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

import com.app.jagles.video.VideoFrame;

/**
 * A texture view variant of the video view; the frames a player pushes to it are kept by its
 * render helper.
 */
public class GLTextureView extends TextureView {

    private final VideoFrame renderHelper = new VideoFrame();

    public GLTextureView(Context context) {
        this(context, null);
    }

    public GLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        renderHelper.setOnFrameListener(new Runnable() {
            @Override
            public void run() {
                postInvalidate();
            }
        });
    }

    public VideoFrame getRenderHelper() {
        return renderHelper;
    }

    /** Runs the callback once the view's surface is there (at once when it already is). */
    public void setOnReadyCallback(final Runnable callback) {
        if (isAvailable()) {
            callback.run();
            return;
        }
        setSurfaceTextureListener(new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(android.graphics.SurfaceTexture surface, int width, int height) {
                callback.run();
            }

            @Override
            public void onSurfaceTextureSizeChanged(android.graphics.SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(android.graphics.SurfaceTexture surface) {
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(android.graphics.SurfaceTexture surface) {
            }
        });
    }
}
