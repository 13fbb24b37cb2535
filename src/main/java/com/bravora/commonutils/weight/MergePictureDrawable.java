package com.bravora.commonutils.weight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Joins two snapshots (the picture at originPath and, when it exists, the one at outPath) into
 * one picture: stacked when phoneType is 0, side by side otherwise, each scaled to the first
 * one's width (or height). With a context, the drawable resource resId (the app's mark) is drawn
 * in the bottom-right corner.
 */
public class MergePictureDrawable extends Drawable {

    private final Bitmap first;
    private final Bitmap second;
    private final Bitmap mark;
    private final boolean sideBySide;
    private final int width;
    private final int height;

    public MergePictureDrawable(String originPath, String outPath, int resId, int phoneType) {
        this(null, 0, originPath, outPath, resId, phoneType);
    }

    public MergePictureDrawable(Context context, int deviceType, String originPath, String outPath, int resId,
                                int phoneType) {
        first = BitmapFactory.decodeFile(originPath);
        second = outPath == null || outPath.equals(originPath) ? null : BitmapFactory.decodeFile(outPath);
        mark = context == null || resId == 0 ? null : BitmapFactory.decodeResource(context.getResources(), resId);
        sideBySide = phoneType != 0;
        if (first == null) {
            width = 0;
            height = 0;
        } else if (second == null) {
            width = first.getWidth();
            height = first.getHeight();
        } else if (sideBySide) {
            width = first.getWidth() + second.getWidth() * first.getHeight() / Math.max(1, second.getHeight());
            height = first.getHeight();
        } else {
            width = first.getWidth();
            height = first.getHeight() + second.getHeight() * first.getWidth() / Math.max(1, second.getWidth());
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void draw(Canvas canvas) {
        if (first == null) {
            return;
        }
        canvas.drawBitmap(first, 0, 0, null);
        if (second != null) {
            Rect dst = sideBySide ? new Rect(first.getWidth(), 0, width, height)
                    : new Rect(0, first.getHeight(), width, height);
            canvas.drawBitmap(second, null, dst, null);
        }
        if (mark != null) {
            canvas.drawBitmap(mark, width - mark.getWidth(), height - mark.getHeight(), null);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // drawn opaque: a snapshot has no transparency to change
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // no filter: the snapshot is kept as taken
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }
}
