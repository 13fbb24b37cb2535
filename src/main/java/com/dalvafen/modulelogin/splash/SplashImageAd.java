/*
 * Shows an image splash served by the account API. load() requests a list of image entries, drops
 * those the device does not support, picks one at random and reports it through onAdShown, or
 * reports a failure when none remain. show() attaches the view for a hot splash and loads the
 * picked image with Glide, using the last saved copy as a placeholder. Once the bitmap arrives, it
 * is saved, a skip countdown starts and an impression is recorded. The skipped flag stops the
 * countdown from dismissing again after a skip tap or a tap on an image with a link.
 */
package com.dalvafen.modulelogin.splash;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.cloud.ApiManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dalvafen.bussiness.ad.IADPlatform;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.user.LoginUserInfo;
import com.dalvafen.modulelogin.R;
import com.dalvafen.modulelogin.activity.SplashActivity;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.utils.AppUtils;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.modulesrc.StringResourceIds;

import java.io.File;
import java.io.IOException;
import java.util.Random;

public class SplashImageAd extends AbstractSplashAd {

    private View splashView;
    private ImageView adImage;
    private TextView skipText;

    /**
     * Set by a skip tap, by an image tap that has a link, or by the countdown finishing. Only the
     * countdown checks it before dismissing.
     */
    private boolean skipped;

    /**
     * Exists only after an image has rendered.
     */
    private SkipCountDown countDown;
    /**
     * Picked in the load callback. loadImage and the countdown read it without a check, so show()
     * expects a successful load first.
     */
    private LoginUserInfo.AdvUrlClass advInfo;

    public SplashImageAd(Context context, IADPlatform ad) {
        super(context, ad);
    }

    @Override
    public void create(Context context, Bundle bundle) {
        super.create(context, bundle);
        if (bundle != null) {
            this.hotSplash = bundle.getBoolean("hot_splash", false);
        }
        // Inflated without a parent. A cold splash is attached here; a hot splash waits for
        // show().
        splashView = LayoutInflater.from(context).inflate(R.layout.login_d, null);
        if(!hotSplash) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            ((Activity) context).addContentView(splashView, layoutParams);
        }
        // Must follow inflation, since the listeners are bound to views inside splashView.
        bindClickListeners();
    }

    @Override
    public void load() {
        super.load();
        // Called before the request, so loadStartTime and fillLogger exist and onAdShown always
        // sends the fill report for this class when logging is on.
        markNetworkRequest();
        ApiManager.peekInstance().getAccountModule().requestAdvUrls(AppUtils.getCacheKey(SplashImageAd.this.getContext()), "default", LoginUserInfo.class, new ResultCallback<Integer, LoginUserInfo>() {
            @Override
            public void onResultBack(Integer code, LoginUserInfo userInfo, IOException e) {
                // The result is handled on the handler's thread, where the view and ad state are
                // touched.
                SplashImageAd.this.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if(userInfo != null && userInfo.getList() != null){
                            for(int i=0; i<userInfo.getList().size(); i++){
                                LoginUserInfo.AdvUrlClass  advUrl = userInfo.getList().get(i);

                                // A type 1 entry is kept only if isSupport4gDevice() is true, and
                                // a type 2 entry only if isSupportCloudDevice() is true. Every
                                // other type is kept.
                                if(1 == advUrl.getAdv_type()){
                                    if(HabitPrefs.isSupport4gDevice()){
                                        continue;
                                    }
                                }else if(2 == advUrl.getAdv_type()) {
                                    if(HabitPrefs.isSupportCloudDevice()){
                                        continue;
                                    }
                                }else {
                                    continue;
                                }

                                userInfo.getList().remove(i);
                                // Steps back after a removal so the entry that shifted into slot i
                                // is checked too. For example, removing index 0 of [A, B] makes i
                                // -1, and the loop's i++ then checks B at 0.
                                i--;
                            }

                            int size = userInfo.getList().size();
                            if(size > 0){
                                // A uniform pick; with 3 entries the index is 0, 1 or 2.
                                advInfo = userInfo.getList().get(new Random().nextInt(size));
                                // Passes adFinished as isTimeout: if the 12-second timeout already
                                // fired, this is logged as a late fill and the listener is not
                                // told.
                                SplashImageAd.this.onAdShown(true, SplashImageAd.this.adFinished);
                                return;
                            }
                        }

                        // Reached for a null response, a null list, or a list that filtering
                        // emptied. onAdFailed drops it if the timeout already fired.
                        SplashImageAd.this.onAdFailed(true, "没有任何广告返回");
                    }
                });
            }
        });
    }

    @Override
    public void onStop() {

    }

    @Override
    public void show() {
        // A hot splash is attached only now, because create skipped it.
        if(hotSplash) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            ((Activity) getContext()).addContentView(splashView, layoutParams);
        }
        loadImage();
    }

    @Override
    public void destroy() {
        // Hides the view and detaches it from its parent. Clearing the field afterwards lets later
        // calls skip this block.
        if (splashView != null) {
            splashView.setVisibility(View.GONE);
            ViewGroup viewGroup = (ViewGroup) splashView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(splashView);
            }
        }
        splashView = null;
    }


    @Override
    public void onDestroy() {
        if ( !HabitPrefs.isFirstInstall()) {
            super.onDestroy();
        }
    }

    private void bindClickListeners() {
        skipText = splashView.findViewById(R.id.j0);
        adImage = splashView.findViewById(R.id.k0);
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A skip always dismisses, whether or not an image has rendered.
                if(countDown != null){
                    countDown.cancel();
                }
                skipped = true;
                SplashImageAd.this.onAdDismissed(true);
            }
        });
        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mUrl =  null;
                if(advInfo != null){
                    mUrl = advInfo.getImg_skipurl();
                }
                // Only a tap on an image with a link stops the countdown. Without one, the
                // countdown keeps running and still dismisses, while the tap is reported either
                // way.
                if(!TextUtils.isEmpty(mUrl) ){
                    if(countDown != null){
                        countDown.cancel();
                    }
                    skipped = true;
                }
                SplashImageAd.this.onAdClicked(true, mUrl);
            }
        });
    }
    /**
     * Written on a new thread so the file write stays off the caller's thread. The file name
     * matches the path loadImage reads, so the next show uses this image as its placeholder.
     */
    private void saveBitmap(Bitmap bitmap, String fileName){

        new Thread(new Runnable() {
            @Override
            public void run() {
                FileUtil.saveBitmap(bitmap, FileUtil.getFilePath(fileName));
            }
        }).start();
    }

    private void loadImage() {
        if(listener != null){
            // Gives the listener the load and link URLs before the image request starts.
            listener.onAdError(advInfo.getImg_loadurl(), advInfo.getImg_skipurl());
        }

        RequestBuilder<Bitmap> builder;
        SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                adImage.setImageBitmap(resource);
                skipText.setText(getContext().getResources().getString(StringResourceIds.SKIP_TEXT));
                skipText.setVisibility(View.VISIBLE);

                saveBitmap(resource, "AppAdvImg.jpg");

                // Counts down SplashActivity.SPLASH_DELAY with a tick each 1000 ms; onFinish
                // dismisses the ad unless it was already skipped.
                countDown = new SkipCountDown(SplashActivity.SPLASH_DELAY, 1000);
                countDown.start();
                logger.setMediaUrl(advInfo.getImg_loadurl());
                logger.setUrl(advInfo.getImg_skipurl());
                // Recorded only after the image is on screen and the media and link URLs are set
                // on the rolling logger.
                SplashImageAd.this.onAdImpression(true);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                // the countdown only exists once an image has been shown
                if (countDown != null) {
                    countDown.onFinish();
                }
                // A failure after the timeout fired is dropped by onAdFailed.
                SplashImageAd.this.onAdFailed(true, "[ 渲染失败 ]");
            }
        };
        Bitmap bitmap;
        BitmapDrawable drawable = null;
        File file;
        file = new File(FileUtil.getFilePath("AppAdvImg.jpg"));
        if (file.exists()) {
            // Decoding yields null for a file that is not a valid image, and then no placeholder
            // is used.
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (bitmap != null) {
                drawable = new BitmapDrawable(getContext().getResources(), bitmap);
            }
        }
        // Both branches load the same URL; the only difference is the placeholder from the saved
        // copy.
        if (drawable == null) {
            builder = Glide.with(getContext()).asBitmap();
            builder.load(advInfo.getImg_loadurl());
            builder.into(target);
        } else {
            builder = Glide.with(getContext()).asBitmap();
            builder.load(advInfo.getImg_loadurl());
            builder.apply(new RequestOptions()
                    .placeholder(drawable))
                    .into(target);
        }
    }

    private class SkipCountDown extends CountDownTimer {
        public SkipCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Keeps a countdown finish from dismissing a second time after a skip tap or a link
            // tap.
            if(!skipped) {
                skipped = true;
                SplashImageAd.this.onAdDismissed(true);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The label is left unchanged when both URLs are empty.
            if(TextUtils.isEmpty(advInfo.getImg_skipurl()) && TextUtils.isEmpty(advInfo.getImg_loadurl())) {
                return;
            }
            // Rounds to the nearest second; for example, 2600 ms gives 2.6 and shows 3.
            int seconds = Math.round(millisUntilFinished/1000.0f);
            skipText.setText(String.format("%d " + getContext().getResources().getString(StringResourceIds.SKIP_TEXT), seconds));
        }
    }
}
