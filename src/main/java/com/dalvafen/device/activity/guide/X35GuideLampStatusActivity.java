/*
 * Shows the lamp-status guide (step 1). It fills guideConfig from the step 1 image and the guide
 * content, and attaches the paged adapter. The underlined tip text opens a single-button dialog
 * that lists seven lamp status entries built in initStatusItems. The next button opens
 * base-station matching with setup_info, and the back button calls onBackPressed instead of the
 * inherited exit dialog.
 */
package com.dalvafen.device.activity.guide;

import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.dalvafen.device.activity.guide.adapt.X35GuideLampStatusAdapt;
import com.dalvafen.device.activity.guide.adapt.X35GuideLampStatusPageAdapt;
import com.dalvafen.device.activity.guide.model.GuideItem;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulesrc.StringResourceIds;

import java.util.ArrayList;

/**
 * @title 设备灯带状态
 */
public class X35GuideLampStatusActivity extends X35GuideCommonDisplayActivity {
    /**
     * Built on the first tap of the tip text and kept, so the status list is created only once.
     */
    private MessageDialog dialog;
    /**
     * Filled once from setupContent and shown by the dialog's adapter. Each entry pairs a label
     * string with an int of 0, 1 or 2.
     */
    private ArrayList<GuideItem> statusItems = new ArrayList<>();

    @Override
    void bindClicks() {
        nextButton.setOnClickListener(view -> openBaseStationMatch(view));
        tipText.setOnClickListener(view -> showStatusList(view));
        backButton.setOnClickListener(view -> onBackClicked2(view));
    }

    @Override
    void setupContent() {
        // setStep comes first so that stepIndex is 1 when initStatusItems calls buildStepContent.
        setStep(1);
        initStatusItems();
        strikeThroughText();

        setupRecycler(new X35GuideLampStatusPageAdapt(this));
    }

    private void initStatusItems() {
        statusItems.add(new GuideItem(getString(StringResourceIds.n3), 2));
        statusItems.add(new GuideItem(getString(StringResourceIds.yA), 0));
        statusItems.add(new GuideItem(getString(StringResourceIds.zA), 1));
        statusItems.add(new GuideItem(getString(StringResourceIds.AA), 0));
        statusItems.add(new GuideItem(getString(StringResourceIds.BA), 1));
        statusItems.add(new GuideItem(getString(StringResourceIds.CA), 0));
        statusItems.add(new GuideItem(getString(StringResourceIds.DA), 1));
        // The step 1 text is filled only when a cache key exists; each buildStepContent call also
        // resets the title view.
        if (!StringUtils.isEmpty(configKey)) {
            guideConfig.setStep(stepMap.get(1).getImageRes());
            guideConfig.setTitle(buildStepContent(stepIndex).get("content"));
            guideConfig.setContent(buildStepContent(stepIndex).get("img"));
        }
    }

    private void strikeThroughText() {
        // setFlags replaces the paint flags with underline only, which marks the tip as a tappable
        // link.
        tipText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * 打开基站配对流程
     *
     * @param view 下一步
     */
    private void openBaseStationMatch(View view) {
        IRouter b = Router.build("com.dalvafen.device.mvp.activity.X35BaseStationMatchActivity");
        // Only setup_info is forwarded, not the full intent extras.
        b.with("setup_info", setupInfo);
        b.go(getBaseContext());
    }

    /**
     * 显示灯带状态
     */
    private void showStatusList(View view) {
        try {
            // The dialog is shown first, then switched to a single button and given the list. The
            // list is added as extra content with a fixed height of 306.77 dp, matching the
            // message view's height.
            if (dialog == null) {
                dialog = new MessageDialog(this);

                dialog.show();
                dialog.useSingleButton();
                dialog.rightButton.setText(StringResourceIds.Yf);

                JARecyclerView rv = new JARecyclerView(this);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(306.77f));
                rv.setLayoutParams(params);
                rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                X35GuideLampStatusAdapt adt = new X35GuideLampStatusAdapt(this);

                adt.setData(statusItems);
                rv.setAdapter(adt);
                rv.setMaxHeight(dpToPx(306.77f));
                dialog.addContentView(rv, params);
                dialog.messageView.setHeight(dpToPx(306.77f));
                dialog.setMessageMargins(0, 0, 0, 0);

            }
            // Later taps reuse the built dialog and show it again only if it is hidden.
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
            // Any failure while building or showing the dialog is logged at debug level and the
            // tap does nothing.
            LogUtils.d(e);

        }
    }

    /**
     * 返回
     */
    private void onBackClicked2(View view) {
        onBackPressed();

    }
}
