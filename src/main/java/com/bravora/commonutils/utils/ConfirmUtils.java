package com.bravora.commonutils.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.tencent.scanlib.kit.QBarSdkCallback;
import com.tencent.scanlib.model.ScanResult;

import java.util.EnumMap;
import java.util.Map;

/**
 * Decides which QR scanner the add-device screens open: the smart scanner when the scan kit
 * ({@code com.tencent.scanlib}) is in the app and the camera may be used, else the plain one.
 * The answer goes to a {@link CallBack}; without the camera permission it is asked for and the
 * answer is false.
 */
public final class ConfirmUtils {

    /** Told whether the smart scanner can be used. */
    public interface CallBack {
        void onCallBack(boolean smartScan);
    }

    private static final String SCAN_KIT = "com.tencent.scanlib.kit.QBarSdkCallback";

    private ConfirmUtils() {
    }

    /** True when the scan kit of the smart scanner is part of the app. */
    public static boolean isScanReady() {
        try {
            Class.forName(SCAN_KIT, false, ConfirmUtils.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /** The smart scanner's availability, whatever the camera permission. */
    public static void checkSmartScan(Context context, CallBack callBack) {
        callBack.onCallBack(isScanReady());
    }

    public static void chooseScanMode(Context context, CallBack callBack) {
        checkSmartScan(context, callBack);
    }

    /** Asks for the camera when needed; true when the smart scanner may be opened now. */
    public static void confirm(Context context, CallBack callBack) {
        if (LocationUtils.hasCameraPermission(context)) {
            callBack.onCallBack(isScanReady());
        } else {
            LocationUtils.requestCameraPermission(context);
            callBack.onCallBack(false);
        }
    }

    public static void requestCameraPermission(Context context, CallBack callBack) {
        confirm(context, callBack);
    }

    public static void requestPermission(Context context, CallBack callBack) {
        confirm(context, callBack);
    }

    public static void checkBeforeScan(Context context, CallBack callBack) {
        confirm(context, callBack);
    }

    /**
     * Decodes the code in a picture (an album image) off the main thread and answers on it: the
     * code's text, or a failure when the picture holds none.
     */
    public static void decodeBitmap(Context context, Bitmap bitmap, QBarSdkCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String text = null;
            if (bitmap != null) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                int[] pixels = new int[width * height];
                bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
                hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
                hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
                try {
                    text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                            new RGBLuminanceSource(width, height, pixels))), hints).getText();
                } catch (Exception e) {
                    text = null;
                }
            }
            final String result = text;
            main.post(() -> {
                if (result == null) {
                    callback.onFail(-1, "no code found");
                } else {
                    callback.onIdentityResult(new ScanResult(result));
                }
            });
        }, "album-decode").start();
    }
}
