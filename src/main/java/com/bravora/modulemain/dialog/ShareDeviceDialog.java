/*
 * Shows a QR code built from a device share link, counts down how long it stays valid, and renders
 * a share card that is saved as a PNG and handed to other apps. A caller sets the device name and
 * share type, calls update with the content and validity, then calls show, which puts qrBitmap on
 * screen and starts the countdown. In the X35 style, tapping the rotate area runs
 * requestShareQrCode, whose callback feeds applyShareUrl, then showQrCode, then update, and
 * restarts the countdown. requestId keeps requests from overlapping, and dismissal stops the
 * timer, the request and the animation and recycles both bitmaps.
 */
package com.bravora.modulemain.dialog;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dalvafen.http.http.JAHttpManager;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.share.ShareQRCodeInfo;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.bravora.commonutils.dialog.SizedDialog;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.utils.ActivityUtils2;
import com.bravora.commonutils.utils.AnimUtils;
import com.bravora.commonutils.utils.AppUtils;
import com.bravora.commonutils.utils.BitmapUtils;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.utils.ErrorMessages;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.commonutils.utils.LocationUtils;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.dalvafen.device.utils.QrCodeUtils;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.modulesrc.StringResourceIds;

import app.cloud.ApiManager;

import java.io.File;
import java.io.IOException;

public class ShareDeviceDialog extends SizedDialog {

    @BindView(R2.id.K5)
    TextView dialogDeviceIDTv;
    @BindView(R2.id.q6)
    TextView dialogTimeTv;
    @BindView(R2.id.f6)
    ImageView dialogQRIv;
    @BindView(R2.id.m6)
    Button dialogShareBtn;
    @BindView(R2.id.p6)
    ImageView mThumbIv;

    /**
     * Used for the request and the ID label; setDeviceId writes the label.
     */
    private String deviceId;
    private int shareType;
    private Context ctx;
    /**
     * 二维码有效期倒计时
     */
    private CountDownTimer countDownTimer;
    private String timeText;
    private String deviceName;
    /**
     * Set by each update call; when true, onFinish returns at once, so the code never shows as
     * expired.
     */
    private boolean permanent;
    /**
     * Sets the countdown length and is sent to the server as the code's validity; a permanent
     * update leaves it as it was, and a value of 0 makes CountDownTimer finish right after start.
     */
    private long validSeconds;
    /**
     * Chosen on the first share tap and reset to null on dismiss, so repeated taps while the
     * dialog is open rewrite one file.
     */
    private String imagePath = null;
    private Bitmap qrBitmap;
    private Bitmap shareBitmap;

    /**
     * 0 means no request is in flight; after a successful reply it stays set until the countdown
     * ends, so a new code can only be requested once the current one has expired.
     */
    private long requestId;

    private FrameLayout timerLayout;
    private ImageView rotateIv;
    private ObjectAnimator rotateAnimator;

    public interface ShareSaveListener {
        void onSaved();
    }

    private ShareSaveListener shareListener;

    public ShareDeviceDialog(@NonNull Context context) {
        super(context);
        this.ctx = context;
        // Runs after the dialog closes: it cancels the timer so onFinish cannot touch views, and
        // frees the pixel memory of both bitmaps.
        this.setOnDismissListener((dialog) -> {
            Log.d("ShareDeviceDialog", "onDismiss: ");
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            imagePath = null;
            if (null != qrBitmap && !qrBitmap.isRecycled()) {
                qrBitmap.recycle();
            }
            if (null != shareBitmap && !shareBitmap.isRecycled()) {
                shareBitmap.recycle();
            }
        });
    }

    /**
     * 拿服务器返回的分享链接做二维码
     */
    private void applyShareUrl(String shareUrl) {
        // Stops the spinning refresh icon once a link has arrived.
        if (null != rotateAnimator) {
            rotateAnimator.end();
        }
        // With simple codes only the link's token query parameter is encoded, wrapped in JSON; for
        // example, a link ending in ?token=abc becomes {"es":"abc"}.
        if (!JAODMManager.mJAODMManager.getJaAddDeviceKinds().isSimpleCode()) {
            showQrCode(shareUrl);
        } else {
            try {
                Uri uri = Uri.parse(shareUrl);
                String token = uri.getQueryParameter("token");
                showQrCode("{\"es\":\"" + token + "\"}");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void startCountDown() {
        // Hides the expired overlay, so a refreshed code appears unblurred.
        if (ListConstants.X35_STYLE_ENABLED) {
            timerLayout.setVisibility(View.GONE);
        }
        // Undoes what an earlier onFinish did to the button and the label colors.
        dialogShareBtn.setEnabled(true);
        dialogShareBtn.setTextColor(ctx.getResources().getColor(R.color.A));
        dialogTimeTv.setText(timeText);
        dialogTimeTv.setTextColor(ctx.getResources().getColor(ListConstants.X35_STYLE_ENABLED ? R.color.u0 : R.color.C0));
        // Ticks every second but onTick is empty; only the end matters. For example, validSeconds
        // 600 gives onFinish after 600000 ms.
        countDownTimer = new CountDownTimer(validSeconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (permanent) {
                    return;
                }
                // Clearing the id lets the next rotate tap fetch a new code.
                requestId = 0;
                dialogTimeTv.setText(ctx.getString(StringResourceIds.F));
                dialogTimeTv.setTextColor(ListConstants.X35_STYLE_ENABLED ? ctx.getResources().getColor(R.color.M0) : Color.RED);
                if (ListConstants.X35_STYLE_ENABLED) {
                    dialogShareBtn.setEnabled(false);
                    dialogShareBtn.setTextColor(ctx.getResources().getColor(R.color.B0));
                    // Blurs the old code with radius 10, shows the overlay and disables sharing,
                    // which marks the code as expired.
                    Bitmap overtimeBitmap = BitmapUtils.blur(ctx, qrBitmap, 10f);
                    dialogQRIv.setImageBitmap(overtimeBitmap);
                    timerLayout.setVisibility(View.VISIBLE);
                }
            }
        }.start();
    }

    private void onClickRotate(View view) {
        requestShareQrCode();
    }

    /**
     * 请求分享二维码
     */
    private void requestShareQrCode() {
        // Only one request may run at a time; see requestId.
        if (0 != requestId) {
            return;
        }

        if (null != rotateAnimator) {
            rotateAnimator.start();
        }

        // Records the share before the request goes out.
        DeviceListManager.getInstance().onShareDevice(deviceId);

        // 调用接口获取分享链接
        requestId = ApiManager.peekInstance().getTokenModule().getShareQRCode(UserPreferences.getInstance().getAccessToken(),
                deviceId, shareType, validSeconds, 30 * 24 * 60 * 60L, ShareQRCodeInfo.class,
                new ResultCallback<Integer, ShareQRCodeInfo>() {

                    @Override
                    public void onResultBack(Integer requestCode, ShareQRCodeInfo result, IOException e) {
                        // A reply can arrive after the dialog has closed; in that case no view is
                        // touched.
                        if (!isShowing() || dialogQRIv == null) {
                            return;
                        }

                        // 1 is success and the QR work is posted to the view's thread; -2 shows
                        // the server's mapped error when a description is present; any other code
                        // shows a generic failure. Both failure paths clear requestId so the user
                        // can retry.
                        if (requestCode == 1) {
                            dialogQRIv.post(() -> showQrFromInfo(result));
                        } else if (requestCode == -2) {
                            requestId = 0;
                            if (result.getError_description() != null) {
                                ToastUtils2.showText(ctx, ErrorMessages.getErrorMessage(ctx, result.getError()));
                            }
                            dialogQRIv.post(() -> endRotateOnError());
                        } else {
                            requestId = 0;
                            dialogQRIv.post(() -> endRotateOnFail());
                            ToastUtils2.showText(ctx, ctx.getString(StringResourceIds.s5));
                        }
                    }

                    private void showQrFromInfo(ShareQRCodeInfo result) {
                        applyShareUrl(result.getUrl());
                    }

                    private void endRotateOnError() {
                        if (null != rotateAnimator) {
                            rotateAnimator.end();
                        }
                    }

                    private void endRotateOnFail() {
                        if (null != rotateAnimator) {
                            rotateAnimator.end();
                        }
                    }
                });
    }

    /**
     * update reuses the current permanent flag and validSeconds, so only the encoded content
     * changes before the countdown restarts.
     */
    private void showQrCode(String content) {

        update(content, permanent, validSeconds);
        dialogQRIv.setImageBitmap(qrBitmap);
        startCountDown();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cancels a pending request so its callback does nothing; the animator is dropped here and
        // rebuilt by show.
        if (0 != requestId) {
            JAHttpManager.getInstance().cancelRequest(requestId);
            requestId = 0;
        }
        if (null != rotateAnimator) {
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
    }

    /**
     * Builds the share card off screen: it inflates the layout, fills in the logo, the QR code,
     * the app name and the description, lays it out at screen size, draws it onto a white bitmap,
     * saves it, opens the share sheet if the file exists, notifies the listener and closes the
     * dialog.
     */
    @OnClick({R2.id.m6})
    void onClickShare(View view) {
        // 判断二维码是否为空
        if (null == qrBitmap) {
            return;
        }
        if (imagePath == null) { // 防止多次点击生成多个文件
            imagePath = FileUtil.getFilePath("qrcode" + System.currentTimeMillis() + ".png");
        }
        // 生成分享图片
        LayoutInflater inflater = LayoutInflater.from(ctx);
        View shareLayout = inflater.inflate(ListConstants.X35_STYLE_ENABLED ? R.layout.i6 : R.layout.h6, null);
        DisplayMetrics dm = DensityUtils.getDisplayMetrics(ctx);
        int w = dm.widthPixels;
        int h = dm.heightPixels;

        LinearLayout container = shareLayout.findViewById(R.id.Si);
        ImageView imageLogo = shareLayout.findViewById(R.id.Ad);
        ImageView qrcode = shareLayout.findViewById(R.id.et);
        TextView appName = shareLayout.findViewById(R.id.O0);
        TextView desc = shareLayout.findViewById(R.id.xv);

        if (ListConstants.X35_STYLE_ENABLED) {
            // Rounds the app icon by 10 dp and falls back to the plain icon if rounding yields
            // null.
            int cornerRadius = DensityUtils.dp2px(ctx, 10);
            Bitmap appIconBitmap = BitmapUtils.getRoundedBitmap(ctx, ctx.getApplicationInfo().icon, cornerRadius);
            if (null != appIconBitmap) {
                imageLogo.setImageBitmap(appIconBitmap);
            } else {
                imageLogo.setImageResource(ctx.getApplicationInfo().icon);
            }
        } else {
            imageLogo.setImageResource(ctx.getApplicationInfo().icon);
        }
        qrcode.setImageBitmap(qrBitmap);
        appName.setText(AppUtils.getAppName(getContext()));
        String descStr = ctx.getResources().getString(StringResourceIds.bi);
        try {
            // The template takes the device name and then the h string; only a missing resource is
            // caught.
            descStr = String.format(descStr, deviceName,
                    ctx.getResources().getString(R.string.h));
        } catch (Resources.NotFoundException e) {
            // 资源不存在时保留原文
        }
        desc.setText(descStr);

        // Plain pixel counts are passed as measure specs, so their mode bits are zero, which is
        // MeasureSpec.UNSPECIFIED; layout then pins the root to the screen so container has real
        // bounds.
        shareLayout.measure(w, h);
        shareLayout.layout(0, 0, w, h);

        // Sized from container after layout; a zero width or height would make createBitmap throw.
        shareBitmap = Bitmap.createBitmap(container.getWidth(), container.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shareBitmap);
        // A white fill keeps transparent parts of the layout from saving as black.
        canvas.drawColor(Color.WHITE);
        shareLayout.draw(canvas);
        FileUtil.saveBitmap(shareBitmap, imagePath);
        File file = new File(imagePath);
        if (file.exists()) {
            ActivityUtils2.shareFile(ctx, file, "", LocationUtils.getProviderAuthority(ctx));
        }
        if (shareListener != null) {
            shareListener.onSaved();
        }

        // Closing the dialog also recycles shareBitmap and qrBitmap, through the dismiss listener.
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ListConstants.X35_STYLE_ENABLED ? R.layout.Q1 : R.layout.H1);
        ButterKnife.bind(this);

        if (ListConstants.X35_STYLE_ENABLED) {
            LinearLayout rotateParent = findViewById(R.id.Nt);
            timerLayout = findViewById(R.id.yl);
            rotateIv = findViewById(R.id.Mt);
            rotateParent.setOnClickListener(this::onClickRotate);
            rotateAnimator = AnimUtils.createRotateAnimator(0, 359, 1200, rotateIv);
            int cornerRadius = DensityUtils.dp2px(ctx, 15);
            Glide.with(ctx).load(ctx.getApplicationInfo().icon).apply(new RequestOptions().transform(new RoundedCorners(cornerRadius))).into(mThumbIv);
        }
        dialogShareBtn.setText(StringResourceIds.D);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Widens the window to 95% of the display, for example 1080 px becomes 1026 px; ctx must
        // be an Activity because of the cast.
        if (ListConstants.X35_STYLE_ENABLED) {
            Display defaultDisplay = ((Activity) ctx).getWindowManager().getDefaultDisplay();
            Point size = new Point();
            defaultDisplay.getSize(size);
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.width = (int) (size.x * 0.95);
            getWindow().setAttributes(attributes);
        }
    }

    public void setShareListener(ShareSaveListener listener) {
        this.shareListener = listener;
    }

    @Override
    public void show() {
        // The first super.show runs onCreate, which binds the views used below; the animator that
        // dismiss cleared is rebuilt here.
        super.show();
        if (ListConstants.X35_STYLE_ENABLED && null == rotateAnimator) {
            rotateAnimator = AnimUtils.createRotateAnimator(0, 359, 1200, rotateIv);
        }
        dialogQRIv.setImageBitmap(qrBitmap);
        Log.i("ShareDeviceDialog", "show: ------->" + validSeconds);
        startCountDown();
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        // dialogDeviceIDTv is bound in onCreate, so this must run after the dialog has been
        // created, for example after show.
        dialogDeviceIDTv.setText(ctx.getResources().getString(StringResourceIds.V4) + ": " + deviceId);
    }

    public void update(String qrcode, boolean permanent, long seconds) {
        // Ff takes a minutes value, and seconds / 60 truncates; for example, 90 s shows 1. The
        // permanent flag follows each call, and a permanent call leaves validSeconds
        // unchanged.
        this.timeText = ctx.getResources().getString(StringResourceIds.Ff);
        if (permanent) {
            this.permanent = true;
            this.timeText = ctx.getResources().getString(StringResourceIds.r9);
        } else {
            this.permanent = false;
            try {
                this.validSeconds = seconds;
                this.timeText = String.format(this.timeText, seconds / 60);
                this.timeText = ctx.getString(StringResourceIds.E) + ": " + this.timeText;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The X35 side is 260 dp, for example 780 px at density 3; other styles use
        // DEFAULT_QR_SIZE.
        int dst = DensityUtils.dp2px(ctx, 260);
        this.qrBitmap = ListConstants.X35_STYLE_ENABLED ? QrCodeUtils.createQrBitmap(qrcode, dst, dst) : QrCodeUtils.createQrBitmap(qrcode, DEFAULT_QR_SIZE, DEFAULT_QR_SIZE);
    }

    /** Side of the code outside the X35 style, in pixels. */
    private static final int DEFAULT_QR_SIZE = 500;

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

}
