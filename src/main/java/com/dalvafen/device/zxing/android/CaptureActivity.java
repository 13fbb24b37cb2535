package com.dalvafen.device.zxing.android;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.camera2.CameraManager;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.dalvafen.device.R;
import com.dalvafen.device.activity.base.BaseActivity;
import com.bravora.commonutils.utils.StatusBarUtils2;
import com.google.zxing.Result;

/**
 * Base of the code scanning screens: lays out the subclass's screen, runs the scan state (started,
 * stopped, restarted), the torch and the system bar placement, and hands decoded codes to
 * {@link #onScanResult}. The camera preview itself is the phone's; pictures (an album picture, a
 * camera frame) are decoded through zxing core by the subclasses' {@code ImageDecodeThread}.
 */
public abstract class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback {

    /** The row of function buttons (light, album, manual) the screens place below the frame. */
    @Nullable
    protected LinearLayout mFunctionBtnLl;

    /** Set by a subclass once it has placed its views for the system bars. */
    protected boolean systemBarsHandled;

    private boolean scanning;
    private boolean lightOn;

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        mFunctionBtnLl = findViewById(R.id.capture_function_ll);
        SurfaceView preview = findViewById(R.id.capture_preview_view);
        if (preview != null) {
            preview.getHolder().addCallback(this);
        }
        final View decor = getWindow().getDecorView();
        decor.post(new Runnable() {
            @Override
            public void run() {
                int top = StatusBarUtils2.getStatusBarHeight(CaptureActivity.this);
                onSystemBarsChanged(true, new Rect(0, 0, decor.getWidth(), top),
                        new Rect(0, decor.getHeight(), decor.getWidth(), decor.getHeight()));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        startScan();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopScan();
    }

    @Override
    protected void onDestroy() {
        cancelPendingTasks();
        super.onDestroy();
    }

    /** Size the preview fills; the whole window unless a screen says otherwise. */
    protected Point getPreviewSize() {
        View decor = getWindow().getDecorView();
        return new Point(decor.getWidth(), decor.getHeight());
    }

    /** Places the screen's views once the status and navigation bars are known. */
    protected void onSystemBarsChanged(boolean statusVisible, Rect statusBarRect, Rect navigationBarRect) {
    }

    /** The camera cannot be used (no permission or no camera). */
    protected void onCameraUnavailable() {
    }

    protected void onScanStarted() {
    }

    protected void onScanStopped() {
    }

    /** Drops work still pending when the screen goes away. */
    protected void cancelPendingTasks() {
    }

    /** A code was decoded: scanning pauses until {@link #restartScan()}. */
    public void onScanResult(Result result, Bitmap barcode, float scaleFactor, boolean needVibrate) {
        stopScan();
    }

    protected boolean isScanning() {
        return scanning;
    }

    private void startScan() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            onCameraUnavailable();
            return;
        }
        if (!scanning) {
            scanning = true;
            onScanStarted();
        }
    }

    private void stopScan() {
        if (scanning) {
            scanning = false;
            onScanStopped();
        }
    }

    protected void restartScan() {
        if (!isFinishing()) {
            startScan();
        }
    }

    /**
     * Switches the torch of the first camera; 1 when it is now on, 0 when off or there is no
     * camera with a torch.
     */
    protected int toggleLight() {
        try {
            CameraManager manager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
            String[] ids = manager == null ? new String[0] : manager.getCameraIdList();
            if (ids.length == 0) {
                return 0;
            }
            manager.setTorchMode(ids[0], !lightOn);
            lightOn = !lightOn;
        } catch (Exception e) {
            lightOn = false;
        }
        return lightOn ? 1 : 0;
    }

    protected void showResultToast(int iconRes, int messageId) {
        showIconMessage(iconRes, messageId);
    }

    protected void showResultToastText(int iconRes, String message) {
        showIconMessageText(iconRes, message);
    }

    /** Closes the scanner, telling the caller whether a device was added. */
    protected void finishPage(boolean added) {
        setResult(added ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    /** The scanner draws under a transparent status bar with light text. */
    protected void setupStatusBar() {
        StatusBarUtils2.setTranslucentStatus(this, true);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startScan();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stopScan();
    }
}
