/*
 * Shows the first guide step (step 0), which explains how to add a base station. It fills the
 * shared guideConfig from the step 0 image and the guide content, then attaches its list adapter.
 * The next button opens the lamp-status guide and passes setup_info along. Both the system back
 * key and the inherited back-button listener open the exit dialog.
 */
package com.dalvafen.device.activity.guide;

import android.view.View;

import com.blankj.utilcode.util.StringUtils;
import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.dalvafen.device.activity.guide.adapt.X35GuideAddBaseStationAdapt;

/**
 * @title 添加基站引导
 */
public class X35GuideAddBaseStationActivity extends X35GuideCommonDisplayActivity {

    @Override
    void bindClicks() {
        nextButton.setOnClickListener(view -> openBaseStationMatch(view));
    }

    @Override
    void setupContent() {
        // setStep must run first: it sets stepIndex, reloads instructions for step 0 and resets
        // the next button text before the step text is filled.
        setStep(0);

        fillStepText();
        noop();

        setupRecycler(new X35GuideAddBaseStationAdapt(this));
    }

    private void fillStepText() {
        guideConfig.setStep(stepMap.get(0).getImageRes());
        // The step image is always set, but title and content are filled only when a guide cache
        // key exists.
        if (!StringUtils.isEmpty(configKey)) {
            guideConfig.setTitle(buildStepContent(stepIndex).get("content"));
            guideConfig.setContent(buildStepContent(stepIndex).get("img"));
        }
    }

    private void noop() {
    }

    /**
     * 进入设备灯状态引导
     *
     * @param view 下一步按钮
     */
    private void openBaseStationMatch(View view) {
        // Only setup_info is forwarded to the next step, not the full intent extras.
        IRouter b = Router.build("com.dalvafen.device.activity.guide.X35GuideLampStatusActivity");
        b.with("setup_info", setupInfo);
        b.go(getBaseContext());
    }

    @Override
    public void onBackPressed() {
        // Back here asks for confirmation through the exit dialog instead of closing the screen.
        showExitDialog();
    }
}
