package com.dalvafen.device.activity.scan;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

/**
 * Decodes the code in a picture (one picked from the album) with zxing core on its own thread and
 * reports the result, or null when the picture holds no readable code.
 */
public class ImageDecodeThread extends Thread {

    public interface DecodeCallback {
        void onDecoded(Result result);
    }

    private Bitmap bitmap;
    private DecodeCallback callback;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setCallback(DecodeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        Result result = decode(bitmap);
        if (!isInterrupted() && callback != null) {
            callback.onDecoded(result);
        }
    }

    /** The code in the bitmap, or null. */
    public static Result decode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            return new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
        } catch (Exception e) {
            return null;
        }
    }
}
