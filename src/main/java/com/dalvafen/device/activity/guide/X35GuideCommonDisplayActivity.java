/*
 * Provides the shared base for the device guide screens, each of which is one numbered step.
 * onCreate builds the step table, binds the views and the exit dialog, loads the guide for step 0,
 * sets the status bar, then calls the subclass's setupContent and bindClicks in that order.
 * Subclasses call setStep, which stores stepIndex, re-reads the cache key and calls loadGuide.
 * loadGuide picks the server instruction list for that step and adjusts which views are visible.
 * buildStepContent then merges server instructions over the local step table into title, content
 * and img strings. The views, stepIndex, configKey, instructions and the guideConfig object handed
 * to the list adapter are all state shared with the subclasses.
 */
package com.dalvafen.device.activity.guide;

import com.bravora.commonutils.utils.DensityUtils;
import com.dalvafen.device.R;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.text.TextUtilsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.bravora.modulemain.resid.R$id;
import com.dalvafen.device.activity.guide.adapt.X35GuideCommonAdapt;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.http.pojo.device.AddDeviceGuideInfo;
import com.bravora.commonutils.base.CommonActivity;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.utils.StatusBarUtils2;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulesrc.StringResourceIds;

import app.core.data.cache.GuideCache;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public abstract class X35GuideCommonDisplayActivity extends CommonActivity {
    /**
     * A color resource id, resolved with getColor when the exit dialog's right button is styled.
     */
    private static final int accentColor = R.color.e;
    /**
     * 提示文字
     */
    TextView tipText;
    JARecyclerView recyclerView;
    /**
     * 标题
     */
    TextView titleText;
    /**
     * 下一步按钮
     */
    Button nextButton;
    /**
     * 跳过按钮
     */
    Button skipButton;
    /**
     * Created in initViews and reused by showExitDialog. The listener is built in
     * initDialogListeners and attached each time the dialog is shown.
     */
    MessageDialog exitDialog;
    MessageDialog.DialogListener exitDialogListener;
    /**
     * 返回
     */
    ImageView backButton;
    /**
     * 配网信息
     */
    protected DeviceSetupInfo setupInfo;
    /**
     * Maps a step number (0 to 5) to its local image and, for step 5, a tip image.
     * buildStepContent uses it as the fallback when there are no server instructions.
     */
    protected final HashMap<Integer, GuideStep> stepMap = new HashMap<>();
    /**
     * 引导步骤统一配置
     */
    protected com.dalvafen.device.activity.guide.model.GuideStep guideConfig = new com.dalvafen.device.activity.guide.model.GuideStep();
    /**
     * Read once when the field is initialised and read again by each setStep call. An empty key
     * skips the server guide lookup and the layout changes in loadGuide.
     */
    String configKey = GuideCache.getInstance().getCurrentKey();
    /**
     * 引导步骤
     */
    int stepIndex = 0;
    /**
     * Holds the server instruction list chosen by loadGuide for the current step. It stays null
     * until a cached guide provides one.
     */
    protected List<AddDeviceGuideInfo.Instruction> instructions;

    /**
     * Fills stepMap with keys 0 to 5. Only step 5 gets a tip image, which the PIR screen reads.
     */
    private void initStepMap() {

        // 添加基站
        GuideStep pre = new GuideStep();
        pre.setImageRes(R.drawable.r);
        stepMap.put(0, pre);


        // 设备灯状态
        GuideStep placementPreparation = new GuideStep();
        placementPreparation.setImageRes(R.drawable.p);
        stepMap.put(1, placementPreparation);


        // 放置
        GuideStep addBaseStation = new GuideStep();
        addBaseStation.setImageRes(R.drawable.q);
        stepMap.put(2, addBaseStation);


        // 存储
        GuideStep sd = new GuideStep();
        sd.setImageRes(R.drawable.u);
        stepMap.put(3, sd);

        // 充电说明
        GuideStep charge = new GuideStep();
        charge.setImageRes(R.drawable.o);
        stepMap.put(4, charge);

        // PIR 感应范围测试
        GuideStep PIRInfraredRangeTest = new GuideStep();
        PIRInfraredRangeTest.setImageRes(R.drawable.s);
        PIRInfraredRangeTest.setTipRes(R.drawable.t);
        stepMap.put(5, PIRInfraredRangeTest);
    }


    /**
     * Must run after initViews, because it attaches the back button listener. A subclass's
     * bindClicks runs later and may replace that listener.
     */
    private void initDialogListeners() {
        exitDialogListener = new MessageDialog.DialogListener() {
            @Override
            public void confirm(View view) {
                // Confirming exit returns to the main activity with result FALSE, clearing the
                // screens above it.
                IRouter b = Router.build("com.bravora.modulemain.mvpdisplay.activity.X35MainActivity");
                b.with("from", 1);
                b.with("result", Boolean.FALSE);
                b.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                b.go(getBaseContext());

            }

            @Override
            public void onDismiss2(boolean clicked) {

            }

            @Override
            public void cancel(View view) {

            }
        };
        backButton.setOnClickListener(view -> onBackClicked(view));
    }

    private void initViews() {
        nextButton = findViewById(R$id.id_U);
        skipButton = findViewById(R$id.id_T);
        tipText = findViewById(R$id.id_z9);

        titleText = findViewById(R$id.id_z0);
        titleText.setTextColor(getResources().getColor(R.color.C));
        backButton = findViewById(R$id.id_q0);

        backButton.setImageTintList(ColorStateList.valueOf(Color.BLACK));
        // In right-to-left locales the back arrow is turned around so it points toward the start
        // edge.
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            backButton.setRotation(180f);
        }
        // 背景透明
        View root = findViewById(R$id.id_r0);
        if (root != null) {
            root.setBackgroundColor(0);
        }
        recyclerView = findViewById(R$id.id_s7);


        // Built here with the activity as context; showExitDialog creates one only if this is
        // null.
        exitDialog = new MessageDialog(this);
    }

    /**
     * 提示直接退出
     */
    private void onBackClicked(View view) {
        showExitDialog();
    }

    /**
     * 退出提示窗
     */
    protected void showExitDialog() {
        // On each call the dialog is shown, then its message, button texts, right-button color and
        // listener are set again.
        if (exitDialog == null) {
            exitDialog = new MessageDialog(getBaseContext());
        }
        exitDialog.show();
        TextView messageView = exitDialog.messageView;
        TextView rightBtn = exitDialog.rightButton;
        TextView leftBtn = exitDialog.leftButton;

        messageView.setText(StringResourceIds.tA);
        rightBtn.setText(StringResourceIds.G7);
        rightBtn.setTextColor(getResources().getColor(accentColor));
        leftBtn.setText(StringResourceIds.M);

        exitDialog.setListener(exitDialogListener);
    }


    abstract void bindClicks();


    /**
     * dp转px
     */
    protected int dpToPx(float dp) {
        return DensityUtils.dp2px(this, dp);
    }

    public void setStatusBar(boolean darkFont, int bg) {

        // All status bar calls act on the top activity from ActivityUtils, not necessarily on this
        // instance.
        Activity topActivity = ActivityUtils.getTopActivity();
        StatusBarUtils2.setFitsSystemWindows(topActivity, darkFont);

        // Dark font gives an opaque bar of the given color with light-mode (dark) icons. Otherwise
        // the bar is transparent with light icons.
        if (darkFont) {
            StatusBarUtils2.setStatusBarColor(topActivity, bg);
            StatusBarUtils2.setTranslucentStatus(topActivity, false);
            BarUtils.setStatusBarLightMode(topActivity, true);
        } else {
            BarUtils.transparentStatusBar(topActivity);
            BarUtils.setStatusBarLightMode(topActivity, false);
        }

    }

    /**
     * The tip text and skip button are hidden first, so each step shows only what it turns on.
     * Step 4, and any other number, keeps only that reset; the list's visibility is left as it
     * was.
     */
    private void applyStepLayout(int step) {

        // 重置提示文字和跳过按钮
        tipText.setVisibility(View.GONE);
        skipButton.setVisibility(View.GONE);

        // Steps 0 and 5 show the list and replace the title with a fixed string.
        if (step == 0 || step == 5) {
            recyclerView.setVisibility(View.VISIBLE);
            titleText.setText(StringResourceIds.sA);
            return;
        }


        if (step == 1) {
            tipText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            return;
        }

        // Step 2 shows the skip button and relabels the next button. This runs after setStep's
        // default label, so this label wins.
        if (step == 2) {
            skipButton.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            nextButton.setText(StringResourceIds.pA);
            return;
        }

        if (step == 3) {
            tipText.setText(StringResourceIds.rA);
            tipText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * <p>
     * 1，优先使用接口返回的配置信息
     * 2，其次使用本地配置信息
     */
    protected HashMap<String, String> buildStepContent(int index) {
        // Returns a map with the keys title, content and img. Server instruction data replaces the
        // local values whenever the list has an entry at index; img stays "" when it does not.
        HashMap<String, String> content = new HashMap<>();


        // The local fallback comes from stepMap at the current stepIndex, not at index. A missing
        // entry becomes an empty GuideStep.
        GuideStep localConfig = stepMap.get(stepIndex);
        if (localConfig == null) {
            localConfig = new GuideStep();
        }

        String title = localConfig.getTitle();
        String stepContent = localConfig.getContent();

        String img = "";


        // Example: if index is 0 and the list has one entry, entry 0 supplies all three values. If
        // the list is null or has no entry at index, the local title and content are kept.
        if (instructions != null && instructions.size() > index) {
            AddDeviceGuideInfo.Instruction in = instructions.get(index);
            title = in.getTitle();
            stepContent = in.getContent();
            img = in.getImg();

        }

        content.put("title", title);
        content.put("content", stepContent);
        content.put("img", img);

        // Every call also writes the chosen title into titleText, so calling this twice sets the
        // title twice.
        titleText.setText(title);

        return content;

    }

    /**
     * 读取配网信息并加载当前步骤的引导配置
     */
    public void loadGuide(String configKey) {
        // setup_info from the starting intent is read on every load, including the loads started
        // by setStep.
        if (getIntent() != null) {
            setupInfo = (DeviceSetupInfo) getIntent().getSerializableExtra("setup_info");
        }

        // With no cache key, instructions keep their old value and applyStepLayout is not called.
        if (!StringUtils.isEmpty(configKey)) {
            AddDeviceGuideInfo instance = GuideCache.getInstance().getInfo(configKey);
            if (instance != null && instance.getData() != null && instance.getData().getProduct_networking_guide() != null
                    && instance.getData().getProduct_networking_guide().getNetworking_guide() != null) {
                AddDeviceGuideInfo.Networking_guide gi = instance.getData().getProduct_networking_guide()
                        .getNetworking_guide();
                // Steps 0 and 1 share the device preparation list. Steps 2, 3 and 4 each have
                // their own list.
                switch (stepIndex) {
                    case 0:
                    case 1:
                        instructions = gi.getDevice_pre_instruction();
                        break;
                    case 2:
                        instructions = gi.getDevice_placement_guide();
                        break;
                    case 3:
                        instructions = gi.getStorage_pre_instruction();
                        break;
                    case 4:
                        instructions = gi.getDevice_charging_guide();
                        break;
                    // For step 5 or any other step, instructions keep whatever an earlier load
                    // set, such as the step 0 list loaded in onCreate.
                    default:

                        break;

                }

            }

            applyStepLayout(stepIndex);
        }
    }


    /**
     * Uses a vertical linear layout and passes guideConfig to the adapter, so the step text should
     * be filled into guideConfig by the subclass.
     */
    protected void setupRecycler(X35GuideCommonAdapt adt) {
        recyclerView.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adt);
        adt.setGuideConfig(guideConfig);
    }

    abstract void setupContent();

    /**
     * Subclasses call this from setupContent. It resets the next button text to the default before
     * loading, so any custom label must be set after this call.
     */
    protected void setStep(int step) {
        nextButton.setText(StringResourceIds.d0);
        this.stepIndex = step;

        configKey = GuideCache.getInstance().getCurrentKey();
        loadGuide(configKey);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the views must exist before the listeners and loadGuide touch them,
        // and setupContent must run before bindClicks.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2);
        initStepMap();
        initViews();
        initDialogListeners();

        // stepIndex is still 0 here, so this first load always runs for step 0, before the
        // subclass switches to its own step.
        loadGuide(configKey);

        setStatusBar(true, Color.WHITE);

        // bindClicks comes after setupContent, so the subclass's click listeners replace the back
        // listener set in initDialogListeners.
        setupContent();

        bindClicks();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent != null) {
            // Only setupInfo is refreshed; the guide content and layout are not reloaded.
            setupInfo = (DeviceSetupInfo) intent.getSerializableExtra("setup_info");
        }

    }


    /**
     * A local step entry holding a title, a content text, an image resource and a tip resource.
     * Only the image and tip have setters here.
     */
    public class GuideStep {

        /**
         * 引导标题
         */
        String title;
        /**
         * 引导文字
         */
        String content;

        /**
         * 步骤说明图片
         */
        int imageRes;

        public String getContent() {
            return content;
        }

        public int getImageRes() {
            return imageRes;
        }

        public int getTipRes() {
            return tipRes;
        }

        public String getTitle() {
            return title;
        }

        /**
         * 步骤说明提示图片
         */
        int tipRes;


        public void setImageRes(int imageRes) {
            this.imageRes = imageRes;
        }

        public void setTipRes(int tipRes) {
            this.tipRes = tipRes;
        }
    }
}
