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
}
