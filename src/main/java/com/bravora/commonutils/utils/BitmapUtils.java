package com.bravora.commonutils.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Bitmap helpers for thumbnails and drawn widgets: decode, scale, crop, round the corners, blur,
 * and draw a drawable into a bitmap.
 */
public class BitmapUtils {

    private BitmapUtils() {
    }

    /** The bitmap scaled to exactly width x height (at least 1 x 1). */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, width), Math.max(1, height), true);
    }

    /** Draws the drawable at its intrinsic size (1 x 1 when it has none) into a new bitmap. */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Decodes a file, reading only every inSampleSize-th pixel, and scales the result down so
     * that its longer side is at most maxSide. Null when the file can't be decoded.
     */
    public static Bitmap decodeFile(String path, int inSampleSize, int maxSide) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = Math.max(1, inSampleSize);
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (maxSide > 0 && longer > maxSide) {
            float scale = (float) maxSide / longer;
            bitmap = scaleBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale));
        }
        return bitmap;
    }

    public static Bitmap decodeSampled(String path, int inSampleSize, int maxSide) {
        return decodeFile(path, inSampleSize, maxSide);
    }

    /** The largest centred square of the bitmap. */
    public static Bitmap cropCenter(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
    }

    /** A copy of the bitmap with its corners rounded to radius pixels. */
    public static Bitmap toRoundCorner(Bitmap bitmap, float radius) {
        if (bitmap == null) {
            return null;
        }
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        return out;
    }

    public static Bitmap roundCorner(Bitmap bitmap, float radius) {
        return toRoundCorner(bitmap, radius);
    }

    public static Bitmap f(Bitmap bitmap, float radius) {
        return toRoundCorner(bitmap, radius);
    }

    /** A drawable resource of the app drawn into a bitmap with rounded corners. */
    public static Bitmap getRoundedBitmap(Context context, int resId, float radius) {
        Drawable drawable = context.getResources().getDrawable(resId, context.getTheme());
        return toRoundCorner(drawableToBitmap(drawable), radius);
    }

    /** A box blur of the given radius (in pixels) over the bitmap. */
    public static Bitmap blur(Context context, Bitmap bitmap, float radius) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int r = Math.max(1, Math.round(radius));
        int[] in = new int[w * h];
        int[] tmp = new int[w * h];
        bitmap.getPixels(in, 0, w, 0, 0, w, h);
        boxPass(in, tmp, w, h, r, true);
        boxPass(tmp, in, w, h, r, false);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(in, 0, w, 0, 0, w, h);
        return out;
    }

    private static void boxPass(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int p = horizontal ? src[line * w + k] : src[k * w + line];
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                int v = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
                if (horizontal) {
                    dst[line * w + i] = v;
                } else {
                    dst[i * w + line] = v;
                }
            }
        }
    }

    /** A copy at most 320 pixels wide, in the bitmap's own proportions (a list or header thumbnail). */
    public static Bitmap createThumbnail(Bitmap bitmap) {
        if (bitmap == null || bitmap.getWidth() <= 320) {
            return bitmap;
        }
        return scaleBitmap(bitmap, 320, bitmap.getHeight() * 320 / bitmap.getWidth());
    }
}
