package com.bravora.commonutils.weight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The small preview a live-view screen shows after a snapshot was saved: the picture at the given
 * file path, scaled down to the view; a tap on it opens the saved pictures.
 */
public class ScreenshotNotifyView extends FrameLayout {

    private final ImageView imageView;
    private String path;

    public ScreenshotNotifyView(Context context) {
        this(context, null);
    }

    public ScreenshotNotifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Shows the picture saved at path; a file that can't be read leaves the view empty. */
    public void setPath(String path) {
        this.path = path;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path, options);
        imageView.setImageBitmap(bitmap);
    }

    public String getPath() {
        return path;
    }
}
