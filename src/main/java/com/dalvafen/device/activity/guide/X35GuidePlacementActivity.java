/*
 * Shows the placement guide (step 2). After setStep, it fills guideConfig from the step 2 image
 * and the first guide instruction, and sets both buttons to 14 sp. Next opens the base-station
 * preview and forwards all of this screen's intent extras. Skip ends the flow on the main activity
 * with result TRUE and clears the screens above it. Back calls onBackPressed.
 */
package com.dalvafen.device.activity.guide;

import android.content.Intent;
import android.view.View;

import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.dalvafen.device.activity.guide.adapt.X35GuidePlacementAdapt;

/**
 * 基站配对-放置
 */
public class X35GuidePlacementActivity extends X35GuideCommonDisplayActivity {

    @Override
    void bindClicks() {
        nextButton.setOnClickListener(view -> openBaseStationPreview(view));
        skipButton.setOnClickListener(view -> openMainActivity(view));
        backButton.setOnClickListener(view -> goBack(view));
    }

    @Override
    void setupContent() {
        // With step 2, loadGuide shows the skip button and relabels the next button, provided a
        // cache key exists.
        setStep(2);

        fillStepText();
        styleButtons();

        setupRecycler(new X35GuidePlacementAdapt(this));
    }

    private void fillStepText() {
        // Unlike the other steps, this fills the text without checking the cache key. Entry 0 of
        // the loaded instructions, or the local fallback, is used.
        guideConfig.setStep(stepMap.get(2).getImageRes());
        guideConfig.setTitle(buildStepContent(0).get("content"));
        guideConfig.setContent(buildStepContent(0).get("img"));
    }

    private void styleButtons() {
        nextButton.setTextSize(14f);
        skipButton.setTextSize(14f);
    }

    /**
     * 进入基站预览
     *
     * @param view 下一步
     */
    private void openBaseStationPreview(View view) {
        IRouter b = Router.build("com.dalvafen.device.mvp.activity.X35BaseStationPreviewActivity");
        // Every extra from the starting intent is passed on, not only setup_info.
        b.with(getIntent().getExtras());
        b.go(getBaseContext());
    }

    /**
     * 进入成功首页
     *
     * @param view 跳过
     */
    private void openMainActivity(View view) {
        // Skipping reports result TRUE to the main activity, the same as finishing at the charging
        // step.
        IRouter b = Router.build("com.bravora.modulemain.mvpdisplay.activity.X35MainActivity");
        b.with("from", 1);
        b.with("result", Boolean.TRUE);
        b.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        b.go(getBaseContext());

    }

    /**
     * 返回操作
     *
     * @param view 返回
     */
    private void goBack(View view) {
        onBackPressed();
    }
}
