package com.bravora.modulemain.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The small preview shown on the live screen after a screenshot is saved: it shows the picture
 * at the given file path, scaled down to the view; the screen shows, hides and clicks it.
 */
public class LensLinkageScreenshotNotifyView extends FrameLayout {

    private final ImageView imageView;
    private String path;

    public LensLinkageScreenshotNotifyView(Context context) {
        this(context, null);
    }

    public LensLinkageScreenshotNotifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Shows the picture saved at path; a file that can't be read leaves the view empty. */
    public void setPath(String path) {
        this.path = path;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path, options);
        imageView.setImageBitmap(bitmap);
    }

    public String getPath() {
        return path;
    }
}
