/*
 * Shows an endlessly scrolling picture by rotating a bitmap a few pixels per frame and displaying
 * a crop of it shaped like the view. init decodes the source image at reduced size and reads the
 * optional image, delay and step attributes. It also picks a scroll direction from the locale and
 * creates a Handler on the constructing thread. start posts message 1, and each handled message
 * runs shiftFrame, then reschedules itself only while shiftFrame succeeds. shiftFrame wraps a
 * strip from one edge to the other, replaces the source bitmap, crops it and sets the crop as the
 * image. onMeasure supplies the size the crop needs, and stop or detaching ends the loop.
 */
package com.bravora.modulemain.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.text.TextUtilsCompat;

import com.bravora.modulemain.R;

import java.util.Locale;

public class RollImageView extends AppCompatImageView {
    private Handler frameHandler;
    private Paint paint;
    private Canvas frameCanvas;
    private Rect srcRect, dstRect;

    private int viewWidth, viewHeight;

    private static final int defaultResId = R.mipmap.roll_image_default;

    /**
     * Both timing fields are static, so a step or delay accepted from one instance's attributes
     * carries over to every RollImageView created afterwards.
     */
    private static int stripWidth = 3;
    private static int frameDelay = 33;

    private Bitmap sourceBitmap;
    private Bitmap frameBitmap;

    private boolean isRtl;

    public RollImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public RollImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private boolean shiftFrame() {
        // Returns false until init has run and onMeasure has recorded a size; because the handler
        // reschedules only on true, a start before measurement runs no frames until start is
        // called again.
        if (sourceBitmap == null || paint == null || frameCanvas == null || viewWidth <= 0 || viewHeight <= 0) {
            return false;
        }
        // All drawing for this frame goes into a fresh bitmap of the same size, through the shared
        // frameCanvas.
        Bitmap shiftBmp = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        frameCanvas.setBitmap(shiftBmp);

        // Left-to-right: the rightmost strip moves to the left edge and everything else shifts
        // right. For width 100 and strip 3, source 97..100 lands at 0..3, then source 0..97 lands
        // at 3..100.
        if (!isRtl) {
            srcRect.left = sourceBitmap.getWidth() - stripWidth;
            srcRect.top = 0;
            srcRect.right = sourceBitmap.getWidth();
            srcRect.bottom = sourceBitmap.getHeight();

            dstRect.left = 0;
            dstRect.top = 0;
            dstRect.right = stripWidth;
            dstRect.bottom = sourceBitmap.getHeight();

            frameCanvas.drawBitmap(sourceBitmap, srcRect, dstRect, paint);

            srcRect.left = 0;
            srcRect.top = 0;
            srcRect.right = sourceBitmap.getWidth() - stripWidth;
            srcRect.bottom = sourceBitmap.getHeight();

            dstRect.left = stripWidth;
        } else {
            // Right-to-left mirrors it: source 3..100 lands at 0..97, then the leftmost strip 0..3
            // wraps to 97..100, so the content moves left.
            srcRect.left = stripWidth;
            srcRect.top = 0;
            srcRect.right = sourceBitmap.getWidth();
            srcRect.bottom = sourceBitmap.getHeight();

            dstRect.left = 0;
            dstRect.top = 0;
            dstRect.right = sourceBitmap.getWidth() - stripWidth;
            dstRect.bottom = sourceBitmap.getHeight();

            frameCanvas.drawBitmap(sourceBitmap, srcRect, dstRect, paint);

            srcRect.left = 0;
            srcRect.top = 0;
            srcRect.right = stripWidth;
            srcRect.bottom = sourceBitmap.getHeight();

            dstRect.left = sourceBitmap.getWidth() - stripWidth;
        }

        // Completes the destination rectangle for the second draw in both directions; only its
        // left edge differed.
        dstRect.top = 0;
        dstRect.right = sourceBitmap.getWidth();
        dstRect.bottom = sourceBitmap.getHeight();

        frameCanvas.drawBitmap(sourceBitmap, srcRect, dstRect, paint);

        // The shifted copy becomes the source for the next frame, and the previous source is
        // recycled.
        if (!sourceBitmap.equals(shiftBmp)) {
            sourceBitmap.recycle();
            sourceBitmap = shiftBmp;
        }

        if (frameBitmap != null && !frameBitmap.isRecycled()) {
            frameBitmap.recycle();
        }

        // Crop width matches the view's aspect ratio, capped at the bitmap width; for example, a
        // 300x100 view over a 50px-high bitmap gives 150px.
        int suitableWidth = (int) (viewWidth * 1.0F / viewHeight * sourceBitmap.getHeight());
        suitableWidth = Math.min(suitableWidth, sourceBitmap.getWidth());
        int bitmapHeight = sourceBitmap.getHeight();

        if (!isRtl) {
            // Left-to-right shows the rightmost suitableWidth columns, for example x from 50 to
            // 200 when the width is 200 and the crop is 150; right-to-left shows the leftmost
            // columns.
            frameBitmap = Bitmap.createBitmap(sourceBitmap, sourceBitmap.getWidth() - suitableWidth, 0, suitableWidth, bitmapHeight);
        } else {
            frameBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, suitableWidth, bitmapHeight);
        }

        setImageBitmap(frameBitmap);

        return true;
    }

    private void init(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Defaults used when there are no attributes or an attribute is absent.
        int bitRes = defaultResId;
        int sWidth = stripWidth;

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RollImageView);

            if (a.hasValue(R.styleable.RollImageView_rollImage)) {
                bitRes = a.getResourceId(R.styleable.RollImageView_rollImage, defaultResId);
            }

            if (a.hasValue(R.styleable.RollImageView_rollDelay)) {
                int delay = a.getInt(R.styleable.RollImageView_rollDelay, frameDelay);
                // Non-positive delays are ignored, leaving the current static delay in place.
                if (delay > 0) {
                    frameDelay = delay;
                }
            }

            if (a.hasValue(R.styleable.RollImageView_rollStep)) {
                sWidth = a.getInt(R.styleable.RollImageView_rollStep, stripWidth);
                if (sWidth <= 0) {
                    sWidth = stripWidth;
                }
            }

            a.recycle();
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at half the width and height it would have with a sample size of 1, so step
        // widths and crops are measured in these reduced pixels.
        options.inSampleSize = 2;

        sourceBitmap = BitmapFactory.decodeResource(getResources(), bitRes, options);
        if (sourceBitmap == null) {
            // Falls back to the default image when the configured resource does not decode.
            sourceBitmap = BitmapFactory.decodeResource(getResources(), defaultResId, options);
        }

        // A step is accepted only when it is below half the decoded width. For a 200px bitmap, 99
        // is accepted and 100 is rejected, which keeps the previous stripWidth.
        if ((sourceBitmap.getWidth() / 2) > sWidth) {
            stripWidth = sWidth;
        }

        frameHandler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                // Message 1 is the only frame message, and the chain continues only while
                // shiftFrame succeeds.
                if (msg.what == 1) {
                    if (shiftFrame()) {
                        sendEmptyMessageDelayed(1, frameDelay);
                    }
                }
            }
        };

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        frameCanvas = new Canvas();

        srcRect = new Rect();
        dstRect = new Rect();

        // Direction follows the default locale, not the view's own layout direction.
        if (View.LAYOUT_DIRECTION_RTL ==
                TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault())) {
            isRtl = true;
        }

        // Stretches the crop to fill the view; the crop already matches the view's aspect ratio
        // unless it was capped at the bitmap width.
        setScaleType(ScaleType.FIT_XY);
    }

    public void start() {
        if (frameHandler != null) {
            // Clearing pending frames first keeps repeated start calls from running two frame
            // chains at once.
            frameHandler.removeMessages(1);
            frameHandler.sendEmptyMessageDelayed(1, frameDelay);
        }
    }

    public void stop() {
        if (frameHandler != null) {
            frameHandler.removeMessages(1);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends the frame loop so frames stop being produced once the view leaves the window.
        stop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Records the raw spec sizes rather than the measured dimensions; shiftFrame uses their
        // ratio to size the crop.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
    }
}
