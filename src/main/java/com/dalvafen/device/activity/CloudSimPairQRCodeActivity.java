/*
 * Shows a pairing QR code for a cloud SIM device and requires a confirmation tick before moving
 * on. onCreate keeps the screen on and binds the views. initFromIntent then creates the
 * single-thread executor that showPairQrCode uses to render the bitmap off the main thread; the
 * result is posted back to the UI thread, where the brightness is also raised. Tapping the code
 * opens an enlarged copy in a full-screen popup. onNext proceeds only when selected is true and
 * otherwise plays a hint animation; onDestroy dismisses, shuts down, cancels and unbinds.
 */
package com.dalvafen.device.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.base.BaseActivity;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.utils.QrCodeUtils;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.utils.ViewAnimUtils;
import com.bravora.modulesrc.StringResourceIds;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CloudSimPairQRCodeActivity extends BaseActivity {

    @BindView(R2.id.pr_select_ll)
    LinearLayout mSelectLl;
    @BindView(R2.id.pr_qrc_iv)
    ImageView mQrCodeIv;
    @BindView(R2.id.pr_select_iv)
    ImageView mSelectIv;
    @BindView(R2.id.pr_select_tv)
    TextView mSelectTv;

    private DeviceSetupInfo setupInfo;

    /**
     * Encoded into the QR bitmap, and checked in onNext for the "&C=1" suffix.
     */
    private String pairQrCode;

    /**
     * Toggled only by onSelect; it gates whether onNext navigates.
     */
    private boolean selected = false;
    /**
     * Held so repeated taps do not restart a running hint animation, and so onDestroy can cancel
     * it.
     */
    private Animator animator;

    private Unbinder binder;
    /**
     * Built on the first tap on the code and reused after that.
     */
    private PopupWindow qrPopup;

    private ExecutorService executor;

    /**
     * The executor is created here, so this must run before showPairQrCode.
     */
    private void initFromIntent() {
        setupInfo = (DeviceSetupInfo) getIntent().getSerializableExtra("INTENT_SETUP_INFO");
        pairQrCode = getIntent().getStringExtra("bundle_device_pair_qr_code");

        executor = Executors.newSingleThreadExecutor();
    }

    private void showPairQrCode() {
        bindBackButton();
        setTitleText(getSourceString(StringResourceIds.CLOUD_SIM_PAIR_QR_CODE_TITLE));

        // The bitmap is square, 250 dp converted to pixels on each side.
        final int qrCodeSize = DensityUtils.dp2px(this, 250);
        executor.execute(new Thread() {
            @Override
            public void run() {
                final Bitmap bitmap = QrCodeUtils.createQrBitmap(pairQrCode, qrCodeSize, qrCodeSize);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If the render finishes after onDestroy has unbound the views, mQrCodeIv
                        // is null and the result is dropped.
                        if (null == mQrCodeIv) {
                            return;
                        }
                        mQrCodeIv.setImageBitmap(bitmap);
                        // Brightness goes up only once the code is actually shown.
                        setWindowBrightness(CloudSimPairQRCodeActivity.this, 255);
                    }
                });
            }
        });
        // Posting defers the resize until after layout, when a measured width exists.
        mQrCodeIv.post(() -> adjustQrCodeHeight());
    }

    /**
     * Makes the view square by setting its height to its measured width. It returns unchanged if
     * the view is not measured yet (width 0) or has no layout params.
     */
    private void adjustQrCodeHeight() {
        int width = mQrCodeIv.getMeasuredWidth();
        if (width <= 0) {
            return;
        }
        ViewGroup.LayoutParams params = mQrCodeIv.getLayoutParams();
        if (params == null) {
            return;
        }
        params.height = mQrCodeIv.getMeasuredWidth();
        mQrCodeIv.setLayoutParams(params);
    }

    /**
     * For example, 255 gives 255 × 0.003921569 ≈ 1.0. The window attributes are written only when
     * the value changes.
     */
    private void setWindowBrightness(Activity activity, int brightness) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // scale 0..255 to the 0..1 range of screenBrightness
        float v = (float) brightness * 0.003921569f;
        if (lp.screenBrightness != v) {
            lp.screenBrightness = v;
            window.setAttributes(lp);
        }
    }

    /**
     * The first call builds a white frame with a centered square image whose side is the screen
     * width minus 25 dp; at 1080 px and density 3 that is 1080 − 75 = 1005 px. Every call copies
     * the current drawable into the popup image, which is found again by its id, so a code
     * rendered after the first opening still appears.
     */
    private void showEnlargedQrCode(View anchor) {
        if (null == qrPopup) {
            FrameLayout contentView = new FrameLayout(this);
            contentView.setBackgroundColor(Color.WHITE);

            DisplayMetrics metrics = DensityUtils.getDisplayMetrics(this);

            int margin = DensityUtils.dp2px(this, 25);
            ImageView imageView = new ImageView(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(metrics.widthPixels - margin, metrics.widthPixels - margin);
            params.gravity = Gravity.CENTER;
            imageView.setImageDrawable(mQrCodeIv.getDrawable());
            imageView.setId(R.id.jv_play_error_iv);
            contentView.addView(imageView, params);
            // A tap anywhere on the enlarged view closes it.
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    qrPopup.dismiss();
                }
            });

            qrPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }

        ((ImageView) qrPopup.getContentView().findViewById(R.id.jv_play_error_iv))
                .setImageDrawable(mQrCodeIv.getDrawable());
        qrPopup.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
    }

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.status_bar_color);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while this screen's window is visible, so the code stays
        // scannable.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_cloud_sim_pair_qr_code);
        binder = ButterKnife.bind(this);

        initFromIntent();
        showPairQrCode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The popup is dismissed before the reference is dropped, so it is not left showing over a
        // destroyed activity.
        if (null != qrPopup) {
            if (qrPopup.isShowing()) {
                qrPopup.dismiss();
            }
            qrPopup = null;
        }

        if (null != executor) {
            // shutdown lets a queued render finish; its UI callback then finds mQrCodeIv null and
            // does nothing.
            executor.shutdown();
        }

        if (null != animator) {
            if (animator.isRunning()) {
                animator.cancel();
            }
            animator = null;
        }

        if (null != binder) {
            binder.unbind();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open popup first and consumes the key; otherwise the default handling
        // runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (qrPopup != null && qrPopup.isShowing()) {
                qrPopup.dismiss();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick(R2.id.pr_pair_next_tv)
    public void onNext(View view) {
        // bundle_physical_card is false only when the code ends with "&C=1". For example, "…&C=1"
        // gives false and "…&C=0" gives true.
        if (selected) {
            Intent intent = new Intent(this, X35ConnectVirtualDeviceActivity.class);
            intent.putExtra("INTENT_SETUP_INFO", setupInfo);
            intent.putExtra("bundle_from_scan_qr", true);
            intent.putExtra("bundle_physical_card", !pairQrCode.endsWith("&C=1"));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else {
            // Taps are ignored while a hint animation is still running.
            if (null != animator && animator.isRunning()) {
                return;
            }
            // During the hint the icon is disabled and tinted. At the end it returns to the
            // unchecked look, which matches selected being false.
            animator = ViewAnimUtils.startHintAnimation(mSelectLl, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mSelectIv.setImageResource(R.mipmap.select_hint_icon);
                    mSelectTv.setTextColor(getResources().getColor(R.color.select_hint_text_color));
                    mSelectIv.setEnabled(false);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mSelectIv.setImageResource(R.mipmap.select_unchecked_icon);
                    mSelectTv.setTextColor(getResources().getColor(R.color.select_text_color));
                    mSelectIv.setEnabled(true);
                }
            });
        }
    }

    @OnClick(R2.id.pr_qrc_iv)
    public void onQrCode(View view) {
        showEnlargedQrCode(view);
    }

    @OnClick(R2.id.pr_select_ll)
    public void onSelect(View view) {
        // 反置选中状态
        selected = !selected;
        // 根据选中状态修改图标
        mSelectIv.setImageResource(selected
                ? R.mipmap.select_checked_icon
                : R.mipmap.select_unchecked_icon);
    }
}
