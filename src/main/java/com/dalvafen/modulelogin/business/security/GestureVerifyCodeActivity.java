/*
 * Slider-captcha screen: it downloads the puzzle image over HTTP, keeps the captcha_token response
 * header, and shows the image in a VerifySurfaceView. When the user finishes sliding, the last
 * trajectory point's x is scaled from view width to image pixels and dispatched with the token as
 * REQUEST_SMS. The screen then waits on EventCenter: CODE_SUCCESS closes it, CODE_FAIL with two
 * specific codes loads a fresh image, and other failures close it with CAPTCHA_CLOSED. A guide
 * overlay is offered after the first image loads.
 */
package com.dalvafen.modulelogin.business.security;

import app.cloud.Urls;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.fragment.app.Fragment;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.model.GuidePage;
import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.dalvafen.bussiness.widget.VerifySurfaceView;
import com.dalvafen.modulelogin.R;
import com.dalvafen.modulelogin.base.activity.BaseActivity;
import com.dalvafen.modulelogin.event.EventCenter;
import com.bravora.commonutils.dialog.LoadingDialog;
import com.bravora.commonutils.utils.ActionRecorder;
import com.bravora.commonutils.utils.JsonUtils;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulesrc.StringResourceIds;

import java.io.IOException;
import java.net.Proxy;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 滑块验证码界面.
 */
public class GestureVerifyCodeActivity extends BaseActivity implements EventCenter.EventListener {


    private VerifySurfaceView verifyView;
    /**
     * Taken from the captcha_token header of the latest image response and sent in submitSlide; it
     * is null until a response arrives.
     */
    private String captchaToken;

    /**
     * Pixel width of the downloaded bitmap. It is written on the OkHttp callback thread and read
     * in submitSlide to scale the slider position.
     */
    private int imageWidth = 0;
    /**
     * Ensures the three decoration images are set on verifyView only once, even across retries.
     */
    private boolean decorationsAdded = false;
    /**
     * Lets showGuide run after the first decoded image only, not after retries.
     */
    private boolean firstLoad = true;

    private LoadingDialog loadingDialog;

    private int actionType;

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.g);
    }

    @Override
    public void onEvent(String event, Object... objects) {
        if (TextUtils.equals(EventCenter.CODE_SUCCESS, event)) {
            finish();
        } else if (TextUtils.equals(EventCenter.CODE_FAIL, event)) {
            // handleEvent may reload the captcha and touch views, so it is posted to the UI thread
            // rather than run on the dispatching thread.
            runOnUiThread(() -> handleEvent(objects));
        }
    }

    @Override
    public void onBackPressed() {
        // Back press reports CAPTCHA_CLOSED, while the cancel button sends "request_cancel"
        // instead.
        EventCenter.getInstance().dispatch(EventCenter.CAPTCHA_CLOSED);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a);

        // Defaults to -1 when the extra is absent; anything other than 0, including -1, is
        // recorded below with the "_pwd" suffix.
        actionType = getIntent().getIntExtra("action_type", -1);
        setupViews();
        setupCaptcha();

        applyStatusBarColor();
        getWindow().setNavigationBarColor(getResources().getColor(R.color.g));

        ActionRecorder.getInstance().record(this, (actionType == 0) ? "_reg" : "_pwd");
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops late events from reaching this screen. The
        // loading dialog shown by submitSlide may still be open and is dismissed here.
        EventCenter.getInstance().removeListener(this);
        super.onDestroy();
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing Glide in the background also pauses requests such as the guide's GIF load in
        // initGuidePage.
        Glide.with(this).pauseRequests();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Glide.with(this).resumeRequests();
    }

    /**
     * 显示滑块验证码.
     * <p>
     * 若获取验证码的接口有错误返回，则直接结束该页面
     */
    private void setupCaptcha() {
        // Loading is shown before the asynchronous request starts. The listener is registered with
        // remove-then-add so repeated calls never register it twice.
        showLoading();
        loadCaptcha();
        EventCenter.getInstance().removeListener(this);
        EventCenter.getInstance().addListener(this);
    }

    /**
     * 启动该页面的入口, 用于适应Activity
     *
     * @param activity 发起页面跳转的Activity
     * @param actionType 从哪个界面打开的
     */
    public static void startActivity(Activity activity, int actionType) {
        Intent intent = new Intent(activity, GestureVerifyCodeActivity.class)
                .putExtra("action_type", actionType);
        activity.startActivity(intent);
    }

    /**
     * 启动该页面的入口, 用于适应Fragment
     *
     * @param fragment   发起页面跳转的Fragment
     * @param actionType 从哪个界面打开的
     */
    public static void startActivity(Fragment fragment, int actionType) {
        Intent intent = new Intent(fragment.requireContext(), GestureVerifyCodeActivity.class)
                .putExtra("action_type", actionType);
        fragment.startActivity(intent);
    }

    private void setupViews() {
        verifyView = findViewById(R.id.I0);
        loadingDialog = new LoadingDialog(this);

        TextView title = findViewById(R.id.B0);
        title.setText(StringResourceIds.Yu);

        TextView subTitle = findViewById(R.id.A0);
        subTitle.setText(StringResourceIds.nv);

        findViewById(R.id.y)
                .setOnClickListener(this::onCancelClick);

        setImmersiveStatusBar(true);
        setTitleTopMargin(-1);

        //-- 滑块验证码图
        verifyView.setVisibility(View.INVISIBLE);
        verifyView.setOnVerifyListener(this::onVerified);
    }

    /**
     * 单击"取消"按钮的处理.
     *
     * @see #onBackPressed()
     */
    private void onCancelClick(View view) {
        EventCenter.getInstance().dispatch("request_cancel");
        finish();
    }

    /**
     * 滑块验证码回调
     *
     * @param point   滑块位置
     * @param aPoints 滑动轨迹
     */
    private void onVerified(Point point, Point[] aPoints) {
        // An empty trajectory submits nothing; otherwise only the x of its final point is used.
        if (aPoints.length != 0) {
            submitSlide(aPoints[aPoints.length - 1].x);
        }

    }

    private void handleEvent(Object[] objects) {
        // Only an Integer 3238 or 621 at index 1 retries. For example, [desc, 3238] reloads the
        // image, while [desc, 100] or the payload-less CODE_FAIL closes the page with
        // CAPTCHA_CLOSED.
        if (objects.length < 2 || !(objects[1] instanceof Integer) || ((int) objects[1] != 3238
                && (int) objects[1] != 621)) {
            finish();
            EventCenter.getInstance().dispatch(EventCenter.CAPTCHA_CLOSED);
            return;
        }

        retryCaptcha();
    }

    private void hideLoading() {
        // These helpers can be called from the OkHttp thread, so they post to the UI thread.
        // isFinishing is checked again when the post runs because the page may have started
        // finishing in the meantime.
        if (!isFinishing()) {
            runOnUiThread(this::dismissDialog);
        }
    }

    private void showLoading() {
        if (!isFinishing()) {
            runOnUiThread(this::displayDialog);
        }
    }

    private void dismissDialog() {
        if (!isFinishing()) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    private void displayDialog() {
        if (!isFinishing()) {
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    private void loadCaptcha() {
        String url = Urls.getBaseUrl() + "/NewAppApi/Captcha/getCaptcha";
        // A new client is built for each load and set to Proxy.NO_PROXY, so the request goes
        // direct even when a system proxy is configured.
        OkHttpClient client = new OkHttpClient.Builder().proxy(Proxy.NO_PROXY).build();
        client.newCall(new Request.Builder()
                .url(url)
                .get()
                .build())
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                        // On a transport failure the loading dialog is hidden, and
                        // showNetworkErrorToast closes the page.
                        hideLoading();
                        runOnUiThread(GestureVerifyCodeActivity.this::showNetworkErrorToast);
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        hideLoading();
                        // A non-200 status hides the loading dialog and closes the page.
                        if (response.code() != 200) {
                            response.close();
                            runOnUiThread(GestureVerifyCodeActivity.this::showDefaultError);
                            return;
                        }

                        try {
                            ResponseBody responseBody = response.body();
                            if (responseBody != null) {
                                // peekBody reads a copy without consuming the body, so the catch
                                // below can still read it as text. If the bytes are not an image,
                                // decodeStream returns null, getWidth throws, and the JSON error
                                // path runs.
                                Bitmap bitmap = BitmapFactory.decodeStream(response.peekBody(Long.MAX_VALUE).byteStream());
                                imageWidth = bitmap.getWidth();

                                runOnUiThread(() -> onCaptchaLoaded(bitmap));
                            }
                            // The token is read even when the body is null, and after the image is
                            // queued for display.
                            captchaToken = response.header("captcha_token");
                        } catch (Exception e) {
                            e.printStackTrace();
                            try {
                                String result = response.body().string();
                                // Expects a JSON object with an error_description string; any
                                // parse failure falls back to the default error, which also closes
                                // the page.
                                JsonObject jsonObject = JsonUtils.getParser().parse(result).getAsJsonObject();
                                String error = jsonObject.get("error_description").getAsString();

                                runOnUiThread(() -> showErrorMessage(error));
                            } catch (Exception e2) {
                                e2.printStackTrace();
                                runOnUiThread(GestureVerifyCodeActivity.this::showDefaultError);
                            }
                        } finally {
                            // The response is closed on every path through the try, including both
                            // error branches.
                            response.close();
                        }
                    }
                });
    }

    private void retryCaptcha() {
        // The view is stopped and hidden so that showCaptchaImage treats the next image as a fresh
        // display.
        verifyView.stopDrawing();
        verifyView.setVisibility(View.INVISIBLE);
        showLoading();
        loadCaptcha();
    }

    private void onCaptchaLoaded(Bitmap bitmap) {
        showCaptchaImage(bitmap);
        if (firstLoad) {
            firstLoad = false;
            showGuide();
        }
    }

    private void showNetworkErrorToast() {
        showError(getResString(StringResourceIds.s5), true);
    }

    private void showDefaultError() {
        // Both this and showNetworkErrorToast show the same string resource and close the page.
        showError(getResString(StringResourceIds.s5), true);
    }

    private void showErrorMessage(String error) {
        showError(error, true);
    }


    /**
     * 显示滑块验证码图片.
     */
    private void showCaptchaImage(Bitmap bitmap) {
        // Decorations are only considered while the view is not visible, and reset() is called
        // before each new middle image.
        if (verifyView.getVisibility() != View.VISIBLE) {
            if (!decorationsAdded) {
                decorationsAdded = true;
                // Sizes are given in dp and converted by dpToPx; for example, 67 dp at density 2.0
                // gives 134 px.
                verifyView.setMoveImage(R.drawable.c, dpToPx(67), dpToPx(67));
                verifyView.setTargetImage(R.drawable.d, dpToPx(236), dpToPx(101));
                verifyView.setBottomImage(R.drawable.b, dpToPx(28), dpToPx(58));
            }
            verifyView.setVisibility(View.VISIBLE);
        }
        verifyView.reset();
        verifyView.setMiddleImage(bitmap);
    }

    /**
     * 提交滑块验证码结果.
     *
     * @param aX 滑块移动后的位置
     */
    private void submitSlide(int aX) {
        //按图片原始宽度与控件宽度的比例换算滑块位置
        float ratio = imageWidth * 1.0f / verifyView.getWidth();
        // The view-space x is scaled to image pixels and truncated to int. For example, imageWidth
        // 600, view width 300 and aX 120 give ratio 2.0 and confirmX 240.
        int confirmX = (int) (ratio * aX);

        // The loading dialog stays up until CODE_SUCCESS finishes the page, a retry's load hides
        // it, or onDestroy dismisses it.
        showLoading();
        EventCenter.getInstance().dispatch(EventCenter.REQUEST_SMS, captchaToken, confirmX);
    }

    /**
     * 显示错误文字.
     *
     * @param error 错误文字
     * @param close 是否关闭页面
     */
    private void showError(String error, boolean close) {
        ToastUtils2.show(this, error);
        if (close) {
            // CAPTCHA_CLOSED is dispatched before finish, so listeners learn that the page is
            // closing.
            EventCenter.getInstance().dispatch(EventCenter.CAPTCHA_CLOSED);
            finish();
        }
    }

    private int dpToPx(@Px float dp) {
        // Converts using the device's display density.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private void showGuide() {
        GuidePage page = GuidePage.newInstance()
                .setBackgroundColor(getResources().getColor(R.color.a))
                .setEverywhereCancelable(false)
                .setLayoutRes(R.layout.u)
                .setOnLayoutInflatedListener(this::initGuidePage);

        NewbieGuide.with(this)
                .addGuidePage(page)
                .alwaysShow(false)
                .setLabel("gesture_verify_code_guide")
                .show();
    }

    private void initGuidePage(View view, Controller controller) {
        ImageView image = view.findViewById(R.id.H);
        Glide.with(this)
                .asGif()
                .load(R.drawable.a)
                .into(image);

        TextView tv = view.findViewById(R.id.A0);
        tv.setText(StringResourceIds.nv);

        TextView btn = view.findViewById(R.id.x0);
        btn.setText(StringResourceIds.Yf);
        btn.setOnClickListener(v -> controller.remove());
    }
}
