/*
 * Shows the PIR infrared test step (step 5) with a live video preview drawn on a JAGLSurfaceView.
 * The inner controller restores its state from the intent extras, gets a channel player, and sets
 * up the renderer each time the surface is created or resized. The step text comes from the local
 * step 5 entry rather than server instructions. The next button opens the charging guide, and back
 * calls onBackPressed.
 */
package com.dalvafen.device.activity.guide;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.app.jagles.view.JAGLSurfaceView;
import com.chenenyu.router.Router;
import com.dalvafen.bussiness.device.DevicePlayer;
import com.dalvafen.bussiness.player.callback.FrameProcessor;
import com.bravora.modulemain.resid.R$id;
import com.dalvafen.device.activity.guide.adapt.X35GuidePIRInfraredEffectiveAdapt;
import com.dalvafen.device.guide.PreviewPresenter;
import com.bravora.modulesrc.StringResourceIds;

/**
 * @title PIR 红外视频
 */
public class X35GuidePIRInfraredEffectiveActivity extends X35GuideCommonDisplayActivity {

    FrameLayout previewContainer;
    JAGLSurfaceView surfaceView;
    /**
     * Created with the activity; initPreview sets it up and onDestroy releases it.
     */
    private InfraredPreviewController previewController = new X35GuidePIRInfraredEffectiveActivity.InfraredPreviewController();

    @Override
    void bindClicks() {
        nextButton.setOnClickListener(view -> openChargeGuide(view));

        backButton.setOnClickListener(view -> onBackClicked3(view));
    }

    @Override
    void setupContent() {
        setStep(5);
        initPreview();
        fillStepText();


        setupRecycler(new X35GuidePIRInfraredEffectiveAdapt(this));

    }

    private void fillStepText() {
        // The tip drawable id is stored in guideConfig's content as a decimal string, and the
        // title comes from a fixed string resource. None of this depends on the cache key.
        int stepImg = stepMap.get(5).getImageRes();
        int tips = stepMap.get(5).getTipRes();
        guideConfig.setContent(String.valueOf(tips));
        guideConfig.setTitle(getResources().getString(StringResourceIds.NB));
        guideConfig.setStep(stepImg);
    }


    private void initPreview() {
        previewContainer = findViewById(R$id.id_o3);
        ImageView cover = findViewById(R$id.id_o4);
        surfaceView = findViewById(R$id.id_J8);
        previewContainer.setVisibility(View.VISIBLE);

        // The controller's state must be restored from the extras before binding; bindSurfaceView
        // returns early when the controller has no device.
        previewController.restoreState(getIntent().getExtras());
        previewController.bindSurfaceView(surfaceView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The controller is released after the activity's own teardown.
        previewController.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();


        previewController.stopPreview();

    }

    /**
     * 打开充电说明页面
     */
    private void openChargeGuide(View view) {
        Router.build("com.dalvafen.device.activity.guide.X35GuideChargeActivity").go(getBaseContext());
    }

    /**
     * 返回
     */
    private void onBackClicked3(View view) {
        onBackPressed();
    }

    public class InfraredPreviewController extends PreviewPresenter {

        /**
         * The public entry point to setupView. The width and height are passed along but not used
         * for layout.
         */
        public void configure(int surfaceWidth, int surfaceHeight) {
            setupView(surfaceWidth, surfaceHeight);
        }

        private void setupView(int surfaceWidth, int surfaceHeight) {
            // One screen is set per channel of the wrapped device.
            renderer.setScreenCount(wrapper.getChannelCount());
            // the renderer selects its screen (channel) 0 through setTimeout, as PreviewPresenter's setupView does
            renderer.setTimeout(0);

            renderer.enableRender();

            renderer.showLoading(0);

            // Turns off borders and allows pinch scaling.
            renderer.setBorderColor(-1, -1);
            renderer.setScaleAllowed(true);

        }

        @Override
        public void bindSurfaceView(@NonNull JAGLSurfaceView surfaceView) {
            if (device == null) {
                return;
            }
            // The surface view's hash code serves as the key for getting the channel player.
            int id = surfaceView.hashCode();

            // The player and renderer are obtained only once per controller, and later binds reuse
            // them.
            if (player == null) {
                player = (DevicePlayer) device.getChannelPlayer(id);
                renderer = player.bindSurfaceView2(surfaceView);
            }
            // 画面尺寸就绪后配置显示
            renderer.setFrameProcessor(new FrameProcessor() {
                @Override
                public void onSurfaceCreated(int width, int height) {
                    setupView(width, height);
                }

                @Override
                public void onSurfaceChanged(int width, int height) {
                    setupView(width, height);
                }
            });

        }
    }
}
