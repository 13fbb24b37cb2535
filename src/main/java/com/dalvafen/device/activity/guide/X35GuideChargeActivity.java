/*
 * Shows the charging guide (step 4), which is the last guide screen. After setStep, it fills
 * guideConfig from the step 4 image and the first guide instruction, and it relabels the next
 * button as the finish action. Finishing routes to the main activity with result TRUE and clears
 * the activities above it; the back button falls back to onBackPressed.
 */
package com.dalvafen.device.activity.guide;

import android.content.Intent;
import android.view.View;

import com.blankj.utilcode.util.StringUtils;
import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.dalvafen.device.activity.guide.adapt.X35GuideChargeAdapt;
import com.bravora.modulesrc.StringResourceIds;

/**
 * @title 充电说明页面
 */
public class X35GuideChargeActivity extends X35GuideCommonDisplayActivity {

    @Override
    void bindClicks() {
        nextButton.setOnClickListener(view -> openMainActivity(view));
        backButton.setOnClickListener(view -> goBack(view));
    }

    @Override
    void setupContent() {
        // 标记充电说明
        setStep(4);

        fillStepText();
        styleNextText();

        setupRecycler(new X35GuideChargeAdapt(this));
    }

    private void fillStepText() {
        // Nothing is filled when no guide cache key is set. When a key exists, entry 0 of the
        // loaded instructions is used.
        if (!StringUtils.isEmpty(configKey)) {
            guideConfig.setStep(stepMap.get(4).getImageRes());
            guideConfig.setTitle(buildStepContent(0).get("content"));
            guideConfig.setContent(buildStepContent(0).get("img"));
        }
    }

    private void styleNextText() {
        nextButton.setText(StringResourceIds.En);
        nextButton.setTextSize(14f);
    }

    /**
     * 进入成功首页
     *
     * @param view 完成按钮
     */
    private void openMainActivity(View view) {
        IRouter b = Router.build("com.bravora.modulemain.mvpdisplay.activity.X35MainActivity");
        b.with("from", 1);
        b.with("result", Boolean.TRUE);
        // CLEAR_TOP returns to an existing main activity and closes the guide screens above it.
        // The extras from 1 and result TRUE go with it.
        b.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        b.go(getBaseContext());
    }

    /**
     * 返回操作
     *
     * @param view 返回按钮
     */
    private void goBack(View view) {
        onBackPressed();
    }
}
