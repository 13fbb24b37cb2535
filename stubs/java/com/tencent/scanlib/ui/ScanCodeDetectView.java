// Stand-in for the Tencent QBar scan kit (served by no registry): the members the smart scanner calls, decoding with ZXing.
package com.tencent.scanlib.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.tencent.scanlib.kit.QBarCustomerUICallback;
import com.tencent.scanlib.model.ScanResult;
import com.tencent.scanlib.model.ScanResultWithDetect;

import java.util.Collections;

/**
 * Stand-in for the Tencent QBar scan kit's live scan view. There is no camera engine here: the
 * view keeps its life-cycle and torch state, and each frame handed to {@link #onFrame(Bitmap)}
 * while it is resumed is decoded with ZXing; a code found goes to the UI callback.
 */
public class ScanCodeDetectView extends FrameLayout {

    private QBarCustomerUICallback callback;
    private boolean flash;
    private boolean resumed;

    public ScanCodeDetectView(Context context) {
        super(context);
    }

    public ScanCodeDetectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCustomerUICallback(QBarCustomerUICallback callback) {
        this.callback = callback;
    }

    public void onCreate() {
        resumed = false;
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public void onStop() {
        resumed = false;
        flash = false;
    }

    public void onDestroy() {
        resumed = false;
        callback = null;
    }

    public void openOrCloseFlash() {
        flash = !flash;
    }

    public boolean isFlash() {
        return flash;
    }

    /** One camera frame: decoded while scanning, and a code found is reported. */
    public void onFrame(Bitmap frame) {
        if (!resumed || callback == null || frame == null) {
            return;
        }
        String text = decode(frame);
        if (text != null) {
            resumed = false;
            callback.onIdentityResultWithDetect(Collections.singletonList(new ScanResultWithDetect(new ScanResult(text))));
        }
    }

    /** The text of the QR or bar code in the picture, or null. */
    private static String decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (NotFoundException e) {
            return null;
        }
    }
}
