/*
 * Shows a device's cloud storage service: the bought, remaining and unused day counts, the service
 * period, an on/off switch and, for devices with more than one channel, a channel picker. init
 * binds the views, picks one of two presenters by whether the device for the intent's uid is an Lv
 * device, registers it and wires the views. The presenter then drives the screen through the
 * DeviceStatusView callbacks such as updateDayCounts, updateSwitchState and showErrorState. User
 * actions go back to the presenter (enableCloud, disableCloud, setChannel, loadCloudServices) or
 * open store, help and rebind pages through the router. A loading dialog and several ButtonDialogs
 * are built on first use and reused, and a switch callback is acted on only within 800 ms of a
 * finger release.
 */
package com.bravora.modulemain.mvpdisplay.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.listener.OnLayoutInflatedListener;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.app.hubert.guide.model.HighlightOptions;
import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.bradelor.moduleperson.widget.SelectListFragmentV2;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.dialog.ButtonDialog;
import com.bravora.commonutils.dialog.LoadingDialog;
import com.bravora.commonutils.mvpbase.BaseMVPActivity;
import com.bravora.commonutils.odm.JAHelp;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.commonutils.odm.ReferConstant;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.utils.StatusBarUtils2;
import com.bravora.commonutils.weight.SwitchButton;
import com.bravora.modulemain.R;
import com.bravora.modulemain.contract.AlertPresenterView;
import com.bravora.modulemain.contract.DeviceStatusView;
import com.bravora.modulemain.helper.report.CloudServices;
import com.bravora.modulemain.helper.report.CloudServicesListener;
import com.bravora.modulemain.mvpdisplay.presenter.CloudServicePresenter;
import com.bravora.modulemain.mvpdisplay.presenter.CloudServicePresenter2;
import com.bravora.modulesrc.StringResourceIds;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Cloud storage manager (version 2).
 */
public class CloudServiceActivityV2 extends BaseMVPActivity implements DeviceStatusView {

    @Override
    protected int getLayoutId() {
        return R.layout.m0;
    }

    /**
     * Mirrors the back arrow in right-to-left locales and colors the title texts. When
     * ListConstants.X35_STYLE_ENABLED is set, it also gives the window a white navigation bar with
     * dark icons. The status bar setup at the end is skipped when StatusBarUtils2 reports no
     * support, and initViews runs the same four status bar calls again.
     */
    public void initTitleBar() {
        TextView tv = findViewById(R.id.O3);
        ImageView ivBack = findViewById(R.id.x3);
        ImageView search = findViewById(R.id.J3);
        TextView dev = findViewById(R.id.K3);
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL) {
            ivBack.setRotation(180);
        }
        tv.setTextColor(getResources().getColor(R.color.d1));
        dev.setTextColor(getResources().getColor(R.color.d1));
        ivBack.setImageResource(R.mipmap.g);
        if (ListConstants.X35_STYLE_ENABLED) {
            // The system bar background flag must be on for setNavigationBarColor to take effect.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // From Android Q the system may draw a translucent scrim behind the navigation
                // bar; turning contrast enforcement off keeps the bar plain white.
                getWindow().setNavigationBarContrastEnforced(false);
            }
            getWindow().setNavigationBarColor(Color.WHITE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Read-modify-write keeps any UI visibility flags already set. The light
                // navigation bar flag, available from API 26, draws dark navigation icons on the
                // white bar.
                int oldUiFlags = getWindow().getDecorView().getSystemUiVisibility();
                int newUiFlags = oldUiFlags | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                getWindow().getDecorView().setSystemUiVisibility(newUiFlags);
            }
        }

        findViewById(com.bravora.commonutils.R.id.n).setVisibility(View.VISIBLE);
        if (!StatusBarUtils2.isSupported(this)) {
            return;
        }
        StatusBarUtils2.setFitsSystemWindows(this, true);
        StatusBarUtils2.setTranslucentStatus(this);
        StatusBarUtils2.setStatusBarColor(this, Color.WHITE);
        StatusBarUtils2.setDarkStatusBarText(this, true);
    }

    /**
     * Set in initPresenter before bindPresenter registers it; every reload and every user action
     * on the service goes through it.
     */
    private AlertPresenterView presenter;

    /**
     * Created with the activity, handed out through getDataTracker and flushed with upload() in
     * onDestroy.
     */
    private final CloudServicesListener dataTracker = new CloudServices();

    /**
     * Created on the first showLoading and reused afterwards; dismissLoading does nothing while it
     * is null.
     */
    private LoadingDialog loadingDialog;

    /**
     * Created on the first showChannelSelector. updateChannelSelection adds items to it, so that
     * callback expects the selector to exist already.
     */
    private SelectListFragmentV2 channelListFragment;

    /**
     * Each dialog is built on its first use and then reused, with only its text and listeners
     * changed on later calls.
     */
    private ButtonDialog renewDialog, upgradeDialog, channelDialog, statusDialog, rebindDialog;

    private ButtonDialog disableConfirmDialog;

    /**
     * Non-null only while the newbie guide is on screen. It is cleared when a highlight click
     * removes the guide, in the library's onRemoved callback, and in onDestroy.
     */
    private Controller guideController;

    @BindView(R.id.cloud_channel_iv)
    ImageView mCloudChannelIv;

    @BindView(R.id.cloud_channel_tv)
    TextView mCloudChannelTv;

    @BindView(R.id.cloud_moredes_iv)
    ImageView mCloudMoredesIv;

    @BindView(R.id.cloud_order_iv)
    ImageView mCloudOrderIv;

    @BindView(R.id.cloud_order_ll)
    LinearLayout mCloudOrderLl;

    @BindView(R.id.cloud_order_tip_tv)
    TextView mCloudOrderTipTv;

    @BindView(R.id.cloud_order_tv)
    TextView mCloudOrderTv;

    @BindView(R.id.cloud_service_day)
    TextView mCloudServiceDay;

    @BindView(R.id.cloud_service_des_tv)
    TextView mCloudServiceDesTv;

    @BindView(R.id.cloud_service_hasday_day)
    TextView mCloudServiceHasdayDay;

    @BindView(R.id.cloud_service_more_des)
    ConstraintLayout mCloudServiceMOreDes;

    @BindView(R.id.cloud_service_moredes_tv)
    TextView mCloudServiceMoredesTv;

    @BindView(R.id.cloud_switch_sbtn)
    SwitchButton mCloudSwitchSbtn;

    @BindView(R.id.cloud_switch_tips_tv)
    TextView mCloudSwitchTipsTv;

    @BindView(R.id.cloud_switch_tv)
    TextView mCloudSwitchTv;

    @BindView(R.id.cloud_time_detail_tv)
    TextView mCloudTimeDetailTv;

    @BindView(R.id.day_layout)
    ConstraintLayout mDayLayout;

    @BindView(R.id.error_layout)
    ConstraintLayout mErrorLayout;

    @BindView(R.id.event_card_tv)
    TextView mEventCardTv;

    @BindView(R.id.expire_tip_tv)
    TextView mExpireTipTv;

    @BindView(R.id.hasnocloud_tv)
    TextView mHasNoCLoudTv;

    @BindView(R.id.help_fl)
    FrameLayout mHelpFl;

    @BindView(R.id.help_iv)
    ImageView mHelpIv;

    @BindView(R.id.info_layout)
    ConstraintLayout mInfoLayout;

    @BindView(R.id.renew_btn)
    Button mRenewBtn;

    @BindView(R.id.scroll_view)
    ScrollView mScrollView;

    @BindView(R.id.title_fl)
    FrameLayout mTitleFl;

    @BindView(R.id.title_tv)
    TextView mTitleTv;

    @BindView(R.id.total_day)
    TextView mTotalDay;

    @BindView(R.id.total_hasday)
    TextView mTotalHasDay;

    @BindView(R.id.video_layout)
    LinearLayout mVideoLayout;

    /**
     * Shows the spinner and asks the presenter to fetch the service state again; results arrive
     * through the view callbacks below.
     */
    protected void onRetry() {
        showLoading();
        presenter.loadCloudServices();
    }

    @Override
    protected void bindPresenter() {
        // Registers the presenter chosen in initPresenter with the base activity.
        this.addPresenter(presenter);
    }

    @Override
    protected void init() {
        // ButterKnife must bind first because initViews uses the @BindView fields. initPresenter
        // must run before bindPresenter, which would otherwise register a null presenter.
        ButterKnife.bind(this);
        initTitleBar();

        initPresenter();
        bindPresenter();
        initViews();
    }

    // The close button in the title bar finishes the page with RESULT_OK
    public void setupCloseButton() {
        findViewById(com.bravora.commonutils.R.id.k).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, null);
                finish();
            }
        });
    }

    /**
     * Initialize the presenter.
     */
    private void initPresenter() {
        // Reads the device uid and channel from the launching intent, with channel 0 when the
        // extra is absent. The same two values are repacked into a Bundle for the presenter.
        String uid = getIntent().getStringExtra("uid_key");
        int channel = getIntent().getIntExtra("channel", 0);

        Bundle args = new Bundle();
        args.putString("uid_key", uid);
        args.putInt("channel", channel);

        // Looks up the device by uid in the shared device list. The result is used at once, so the
        // uid must belong to a known device.
        final DeviceWrapper device = DeviceListManager.getInstance().findDevice(uid);

        // The device type decides which presenter implementation drives the page; both are used
        // only through AlertPresenterView.
        if (device.isLvDevice()) {
            presenter = new CloudServicePresenter();
        } else {
            presenter = new CloudServicePresenter2();
        }

        presenter.initFromBundle(args);

    }

    /**
     * Initialize views in the page.
     */
    private void initViews() {
        setupCloseButton();

        // In right-to-left locales the two chevron icons are mirrored horizontally so they point
        // the other way.
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL) {
            mCloudOrderIv.setRotationY(180);
            mCloudMoredesIv.setRotationY(180);
        }

        mTitleTv.setText(StringResourceIds.Wo);
        mHelpFl.setVisibility(View.VISIBLE);
        mHelpIv.setImageResource(R.mipmap.h1);

        mCloudSwitchTv.setText(StringResourceIds.Ki);
        mCloudSwitchTipsTv.setText(StringResourceIds.Li);

        mExpireTipTv.setText(StringResourceIds.On);

        mCloudServiceMoredesTv.setText(StringResourceIds.Pn);
        mCloudOrderTv.setText(StringResourceIds.Ni);

        // Returning false leaves the touch for the SwitchButton itself; the listener only records
        // when the finger lifts.
        mCloudSwitchSbtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // 记录支持开关设置时，用户操作松手时刻的时间戳，用来判断重置页面时产生的回调是否为合法的
                    lastToggleTime = System.currentTimeMillis();
                }
                return false;
            }
        });
        mCloudSwitchSbtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked, boolean isUserAction) {
                // lastToggleTime starts at 0, so any checked-state callback before the first touch
                // fails this test and is ignored. A callback 500 ms after release passes, while
                // one 900 ms after does not.
                if (System.currentTimeMillis() - lastToggleTime > 800) {
                    // 只处理手指松开后 800ms 内产生的回调
                    return;
                }

                // Callbacks not flagged isUserAction (set by code) are returned from here, so only
                // a tap inside the 800 ms window reaches the enable/disable branch below.
                if (!isUserAction) {
                    return;
                }

                // Turning the switch on calls the presenter at once. Turning it off first asks for
                // confirmation in showDisableConfirm, whose cancel paths set the switch back on.
                if (isChecked) {
                    showLoading();
                    presenter.enableCloud();
                } else {
                    showDisableConfirm();
                }
            }
        });

        if (!StatusBarUtils2.isSupported(this)) {
            return;
        }
        StatusBarUtils2.setFitsSystemWindows(this, true);
        StatusBarUtils2.setTranslucentStatus(this);
        StatusBarUtils2.setStatusBarColor(this, Color.WHITE);
        StatusBarUtils2.setDarkStatusBarText(this, true);
    }

    /**
     * Wall-clock time of the last finger release on the switch, read by the checked-change
     * listener; it stays 0 until the first touch.
     */
    private long lastToggleTime;

    @OnClick({R.id.cloud_channel_tv, R.id.cloud_channel_iv})
    void onChannelClicked(View v) {
        // Only showChannelInfo makes the arrow visible, and only when there is more than one
        // channel, so single-channel devices never open the selector.
        if (mCloudChannelIv.getVisibility() != View.VISIBLE) {
            return;
        }

        showChannelSelector();
    }

    @OnClick(R.id.cloud_service_more_des)
    void onExplanationClicked(View v) {
        Bundle data = new Bundle();
        // Opens the store page with a fixed from value of 18 and the manager refer tag.
        // onActivityResult reloads only for request code 1234, so returning from this page does
        // not refresh.
        data.putInt("from", 18);
        data.putString(ReferConstant.REFER_FROM, ReferConstant.CloudStoreV03.REFER_COULD_SERVER_MANAGER.referTag);
        IRouter builder = Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03");
        builder.with(data);
        builder.go(CloudServiceActivityV2.this);
    }

    @OnClick({R.id.help_fl})
    void onHelpClicked(View v) {
        // Builds the help content as a list of rows, each row a list of RowsBean cells. The help
        // page receives it under INTENT_HELP_INFO.
        List<List<JAHelp.HelpsBean.RowsBean>> rows = new ArrayList<>();

        // 第一行：描述
        List<JAHelp.HelpsBean.RowsBean> topRow = new ArrayList<>();
        topRow.add(buildHelpRow(15, "#333333", "cloud_package_in_use_rules"));
        rows.add(topRow);

        // 第二行：描述
        List<JAHelp.HelpsBean.RowsBean> secondRow = new ArrayList<>();
        secondRow.add(buildHelpRow(15, "#808080", "cloud_package_use_one_by_one"));
        rows.add(secondRow);

        // 第三行：图标
        JAHelp.HelpsBean.RowsBean imgValue = new JAHelp.HelpsBean.RowsBean();
        imgValue.setType(1);// 图片
        String localLang = Locale.getDefault().getLanguage();
        // Locale.getLanguage returns the bare language code, so every Chinese locale picks the cn
        // icon and any other language picks the en icon.
        boolean isChinese = localLang.contains("zh");
        imgValue.setValue(isChinese ? "icon_cloud_service_cn" : "icon_cloud_service_en");
        List<JAHelp.HelpsBean.RowsBean> imgRow = new ArrayList<>();
        imgRow.add(imgValue);
        rows.add(imgRow);
        JAHelp.HelpsBean helpBean = new JAHelp.HelpsBean();
        helpBean.setName("help");
        helpBean.setRows(rows);

        IRouter builder = Router.build("com.bradelor.moduleperson.activity.help.HelpPageActivity");
        builder.with("INTENT_HELP_INFO", helpBean);
        builder.go(CloudServiceActivityV2.this);
    }

    @OnClick(R.id.cloud_order_ll)
    void onOrderClicked(View v) {
        // The presenter supplies the store arguments. onActivityResult ignores request code 0, so
        // coming back from this page does not refresh.
        Bundle data = presenter.createCloudArguments();
        data.putString(ReferConstant.REFER_FROM, ReferConstant.CloudStoreV03.REFER_COULD_SERVER_MANAGER.referTag);
        IRouter builder = Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03");
        builder.with(data);
        builder.requestCode(0);
        builder.go(CloudServiceActivityV2.this);
    }

    @OnClick(R.id.renew_btn)
    void onRenewClicked(View v) {
        // Uses the playback arguments and request code 1234; when the store page returns RESULT_OK
        // with that code, onActivityResult reloads the service state. The renew and upgrade
        // dialogs call this method with a null View.
        Bundle data = presenter.createPlaybackArguments();
        data.putString(ReferConstant.REFER_FROM, ReferConstant.CloudStoreV03.REFER_COULD_SERVER_MANAGER.referTag);
        IRouter builder = Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03");
        builder.with(data);
        builder.requestCode(1234);
        builder.go(CloudServiceActivityV2.this);
    }

    @OnClick(R.id.reload_tv)
    void onReloadClicked(View v) {
        // Undoes showErrorState: the content and renew button return, a fresh load starts and the
        // error layout is hidden.
        mRenewBtn.setVisibility(View.VISIBLE);
        mScrollView.setVisibility(View.VISIBLE);
        showLoading();
        presenter.loadCloudServices();
        mErrorLayout.setVisibility(View.GONE);
    }

    @Override
    public CloudServicesListener getDataTracker() {
        return dataTracker;
    }

    private void showLoading() {
        // A finishing activity must not show a new dialog, since its window is going away.
        if (isFinishing()) {
            return;
        }
        // Created lazily and shown only when not already showing, so repeated calls during one
        // load leave a single spinner.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void dismissLoading() {
        // The null and not-showing checks make this do nothing when no spinner is up.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Back press reports RESULT_OK like the title bar close button, so the caller sees the
        // same result either way.
        setResult(RESULT_OK, null);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the request-code-1234 launch in onRenewClicked triggers a refresh;
        // every other result is ignored.
        if (resultCode == RESULT_OK && requestCode == 1234) {
            showLoading();
            presenter.loadCloudServices();
        }
    }

    @Override
    protected void onDestroy() {
        // Uploads the collected tracking data and removes any guide overlay before the activity is
        // torn down.
        dataTracker.upload();
        if (guideController != null) {
            guideController.remove();
            guideController = null;
        }
        super.onDestroy();
    }

    /**
     * Returns the indexes of the first and last digit anywhere in text, as {first, last}. The
     * digits need not be contiguous: "3 of 12" gives {0, 6}. A single digit gives the same index
     * twice, e.g. "5 days" gives {0, 0}. No digits gives {-1, -1}.
     */
    private int[] findDigitRange(String text) {
        int[] indexArr = new int[2];
        indexArr[0] = -1;
        indexArr[1] = -1;
        boolean isFind = false;
        char[] arr = text.toCharArray();
        for (int i = 0; i < arr.length; i++) {
            char c = arr[i];
            // Only ASCII digits count, so digits from other scripts that some locales use in
            // numbers are not found.
            if (c >= '0' && c <= '9') {
                if (!isFind) {
                    indexArr[0] = i;
                    isFind = true;
                } else {
                    // Each later digit overwrites the end index, so the last digit found wins.
                    indexArr[1] = i;
                }
            }
        }
        if (isFind && indexArr[1] == -1) {
            // 说明只有一个数字的情况
            indexArr[1] = indexArr[0];
        }

        return indexArr;
    }

    @Override
    public void updateDayCounts(String date, int total, int has, int useless) {
        // date is shown as given in the event card.
        mEventCardTv.setText(date);

        // total and has are passed as strings, and useless as an int, each into its own localized
        // template.
        String purchasedDayStr = String.format(getString(StringResourceIds.iE), total + "");
        mCloudServiceDay.setText(purchasedDayStr);

        String totalDayStr = String.format(getString(StringResourceIds.yF), useless);
        // The span runs from the first to the last digit of the formatted text, so any digit
        // inside the template is covered too. For "12 days" the range is {0, 1}, and the span
        // covers indexes 0 up to 2 exclusive.
        int hasDayRange[] = findDigitRange(totalDayStr);
        SpannableString totalDaySStr = new SpannableString(totalDayStr);
        // The remaining-days digits get 38 and the has-days digits 16. The true flag in
        // AbsoluteSizeSpan makes these sizes dip rather than pixels.
        int sriptSmallSize = 38;
        if (hasDayRange.length == 2 && hasDayRange[0] >= 0 && hasDayRange[1] >= 0) {
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(sriptSmallSize, true);
            totalDaySStr.setSpan(sizeSpan, hasDayRange[0], hasDayRange[1] + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        String purchasedHasDayStr = String.format(getString(StringResourceIds.hE), has + "");
        int purchasedDayRange[] = findDigitRange(purchasedHasDayStr);
        SpannableString purchasedDaySStr = new SpannableString(purchasedHasDayStr);
        if (purchasedDayRange.length == 2 && purchasedDayRange[0] >= 0 && purchasedDayRange[1] >= 0) {
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(16, true);
            purchasedDaySStr.setSpan(sizeSpan, purchasedDayRange[0], purchasedDayRange[1] + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        // Seven days or fewer colors only the digits with color Q0 and shows a renew dialog on
        // every such update.
        if (useless <= 7) {
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.Q0));
            totalDaySStr.setSpan(colorSpan, hasDayRange[0], hasDayRange[1] + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            mTotalDay.setText(totalDaySStr);

            purchasedDaySStr.setSpan(colorSpan, purchasedDayRange[0], purchasedDayRange[1] + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            mCloudServiceHasdayDay.setText(purchasedDaySStr);

            // At zero, the period text is replaced in color Q0, the renew dialog uses the Rn
            // message, and the switch is set off from code and disabled.
            if (useless == 0) {
                mCloudTimeDetailTv.setText(StringResourceIds.at);
                mCloudTimeDetailTv.setTextColor(ContextCompat.getColor(this, R.color.Q0));
                showRenewDialog(StringResourceIds.Rn);
                mCloudSwitchSbtn.setChecked(false);
                mCloudSwitchSbtn.setEnabled(false);
            } else {
                showRenewDialog(StringResourceIds.Qn);
            }
        } else {
            // Only this branch re-enables the switch. It colors the whole texts with S0 rather
            // than only the digits.
            mCloudSwitchSbtn.setEnabled(true);
            mTotalDay.setTextColor(ContextCompat.getColor(this, R.color.S0));
            mTotalDay.setText(totalDaySStr);

            mCloudServiceHasdayDay.setTextColor(ContextCompat.getColor(this, R.color.S0));
            mCloudServiceHasdayDay.setText(purchasedDaySStr);
        }
    }

    @Override
    public void updateSwitchState(boolean isOn) {
        // Restores the normal tip and shows the switch, which the tip methods below may have
        // hidden.
        mCloudSwitchTipsTv.setText(StringResourceIds.Li);
        mCloudSwitchSbtn.setVisibility(View.VISIBLE);
        mCloudSwitchSbtn.setChecked(isOn);
    }

    @Override
    public void showErrorState() {
        mScrollView.setVisibility(View.GONE);
        mRenewBtn.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSwitchStateChanged(boolean isEnabled, boolean success) {
        if (success) {
            // The toast appears only on success, but the switch is set to isEnabled in both cases.
            showToast(isEnabled ? StringResourceIds.Jj : StringResourceIds.vj);
        }

        mCloudSwitchSbtn.setChecked(isEnabled);
    }

    @Override
    public void onStatusChanged(boolean hasStorage) {
        showStatusHint(hasStorage);
    }

    @Override
    public void onCloudToggleFailed(boolean isEnabled) {
        dismissLoading();

        int message = isEnabled
                ? StringResourceIds.wj
                : StringResourceIds.xj;

        showToast(message);

        // Returns the switch to its state before the request: a failed enable (isEnabled true)
        // leaves it off, and a failed disable leaves it on.
        mCloudSwitchSbtn.setChecked(!isEnabled);
    }

    @Override
    public void updateChannelSelection(int selectedIndex, int total, List<Integer> availables) {
        // Adds one item per channel, labelled with the t4 string and the 1-based number.
        // availables holds 0-based indexes, and contains boxes i to an Integer. With total 3 and
        // availables [0, 2], channels 1 and 3 are added as enabled and channel 2 as not enabled.
        // Items are appended on each call.
        for (int i = 0; i < total; i++) {
            boolean enabled = availables.contains(i);
            channelListFragment.addItem(getResources().getString(StringResourceIds.t4) +
                    (i + 1), enabled);
        }

        channelListFragment.setSelectedIndex(selectedIndex);
    }

    @Override
    public void onChannelPrompt(int channel, boolean hasCloudService) {
        showChannelPrompt(channel, hasCloudService);
    }

    @Override
    public void showTimeRange(long start, long end) {
        mCloudTimeDetailTv.setTextColor(ContextCompat.getColor(this, R.color.T0));

        // Locale.ENGLISH keeps digits and separators ASCII whatever the device locale. start and
        // end are epoch milliseconds, which DateFormat.format accepts as a boxed Long.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd", Locale.ENGLISH);
        String dateDetail = getString(StringResourceIds.xF) + ": " + sdf.format(start) + " - " + sdf.format(end);
        mCloudTimeDetailTv.setText(dateDetail);
    }

    @Override
    public void showChannelInfo(String info, int currentChannel, int total) {
        mCloudServiceDesTv.setText(info);
        // Channel widgets are only made visible here and never hidden, so a single-channel device
        // keeps the layout's visibility. currentChannel is 0-based and shown as currentChannel +
        // 1.
        if (total > 1) {
            mCloudChannelTv.setVisibility(View.VISIBLE);
            mCloudChannelTv.setText(getResources().getString(StringResourceIds.t4) +
                    (currentChannel + 1));

            mCloudChannelIv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showSwitchCheckingTip() {
        // Unlike the three tip methods below, the checking tip leaves the switch visible.
        mCloudSwitchTipsTv.setTextColor(getResources().getColor(R.color.C0));
        mCloudSwitchTipsTv.setText(StringResourceIds.Xi);
    }

    @Override
    public void showSwitchDisabledTip() {
        // This tip and the two below hide the switch; updateSwitchState shows it again.
        mCloudSwitchSbtn.setVisibility(View.GONE);
        mCloudSwitchTipsTv.setTextColor(getResources().getColor(R.color.Q0));
        mCloudSwitchTipsTv.setText(StringResourceIds.C0);
    }

    @Override
    public void showSwitchOffTip() {
        mCloudSwitchSbtn.setVisibility(View.GONE);
        mCloudSwitchTipsTv.setTextColor(getResources().getColor(R.color.Q0));
        mCloudSwitchTipsTv.setText(StringResourceIds.uj);
    }

    @Override
    public void hideSwitchTip() {
        mCloudSwitchSbtn.setVisibility(View.GONE);
        mCloudSwitchTipsTv.setText(StringResourceIds.g0);
    }

    @Override
    public void showNewbieGuide() {
        // Tapping the highlighted info block removes the guide and clears the controller.
        HighlightOptions options = new HighlightOptions.Builder()
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        guideController.remove();
                        guideController = null;
                    }
                })
                .build();
        GuidePage page = GuidePage.newInstance()
                .setLayoutRes(R.layout.i1)
                .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                    @Override
                    public void onLayoutInflated(final View view, Controller controller) {
                        // The overlay has height 0 until it is laid out. Positioning therefore
                        // waits for a layout pass with a real height, then removes the listener so
                        // it runs once.
                        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                if (view.getHeight() <= 0) {
                                    return;
                                }
                                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                view.setVisibility(View.VISIBLE);
                                final FrameLayout layout = view.findViewById(R.id.Bc);
                                final TextView textView = view.findViewById(R.id.Lc);
                                textView.setText(StringResourceIds.ro);
                                textView.setTextColor(ContextCompat.getColor(CloudServiceActivityV2.this, R.color.S0));

                                // Posting defers the margin maths until the frame layout has its
                                // own measured width.
                                layout.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        int cWidth = layout.getWidth();
                                        // Places the guide box below the title, day and info
                                        // blocks. With a 150 px title at y 0, day 300, info 200
                                        // and density 3 (40 dp = 120 px, 10 dp = 30 px), the final
                                        // top margin is 150 + 300 + 200 + 0 + 120 + 30 = 800 px.
                                        int topMargin = mTitleFl.getHeight() + mDayLayout.getHeight()
                                                + mInfoLayout.getHeight() + (int)mTitleFl.getY() + DensityUtils.dp2px(CloudServiceActivityV2.this, 40);
                                        // Centers the box under the title bar: a 1080 px title and
                                        // a 600 px box give a start margin of 240 px.
                                        int startMargin = (mTitleFl.getWidth() - cWidth) / 2;

                                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layout.getLayoutParams();
                                        lp.topMargin = topMargin + DensityUtils.dp2px(CloudServiceActivityV2.this, 10);
                                        lp.setMarginStart(startMargin);
                                        layout.setLayoutParams(lp);
                                    }
                                });
                            }
                        });
                    }
                })
                .addHighLightWithOptions(mInfoLayout, HighLight.Shape.RECTANGLE, 0, DensityUtils.dp2px(this, 5), options);
        // alwaysShow(true) shows the guide on every call instead of once per label. onRemoved
        // clears the controller so onDestroy does not remove it again.
        guideController = NewbieGuide.with(this)
                .addGuidePage(page)
                .alwaysShow(true)
                .setOnGuideChangedListener(new OnGuideChangedListener() {
                    @Override
                    public void onShowed(Controller controller) {
                    }

                    @Override
                    public void onRemoved(Controller controller) {
                        guideController = null;
                    }
                })
                .setLabel("NEW_GUIDE")
                .build();
        guideController.show();
    }

    // Prompt to renew the cloud service
    private void showRenewDialog(int msg) {
        // The first call builds and styles the dialog; later calls only change the message and
        // reshow it.
        if (renewDialog == null) {
            renewDialog = new ButtonDialog(this);
            renewDialog.show();
            applyDialogStyle(renewDialog);
            renewDialog.dividerLine.setVisibility(View.VISIBLE);
            renewDialog.buttonDividerLine.setVisibility(View.VISIBLE);
            renewDialog.confirmBtn.setText(StringResourceIds.tj);
            renewDialog.cancelBtn.setText(StringResourceIds.Xz);
            renewDialog.setAlertDialogListener(new ButtonDialog.AlertDialogListener() {
                @Override
                public void onAlertDialogClick(View v) {
                    renewDialog.dismiss();
                    // The listener receives the clicked button. Only the n2 id goes on to the
                    // renew store page; any other button just dismisses.
                    if (v.getId() == com.bradelor.moduleperson.R.id.n2) {
                        onRenewClicked(null);
                    }
                }
            });
        }

        renewDialog.contentTv.setText(msg);

        if (!renewDialog.isShowing()) {
            renewDialog.show();
        }
    }

    /**
     * Sets the shared look and default texts. Callers set their own texts after this call, because
     * anything set before it is overwritten here.
     */
    private void applyDialogStyle(ButtonDialog dialog) {
        dialog.setCanceledOnTouchOutside(false);
        dialog.rootLayout.setBackgroundResource(R.drawable.u);
        dialog.contentTv.setText(StringResourceIds.Oi);
        dialog.confirmBtn.setText(StringResourceIds.f);
        dialog.confirmBtn.setTextColor(ContextCompat.getColor(this, R.color.R0));
        dialog.cancelBtn.setText(StringResourceIds.M);
        dialog.cancelBtn.setTextColor(ContextCompat.getColor(this, R.color.C0));

        dialog.cancelBtn.setVisibility(View.VISIBLE);
        // Gives the message 32 dp of margin on both sides.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) dialog.contentTv.getLayoutParams();
        int margin = DensityUtils.dp2px(this, 32);
        lp.setMarginStart(margin);
        lp.setMarginEnd(margin);
        dialog.contentTv.setLayoutParams(lp);
    }

    @Override
    public void showRebindDialog(final DeviceWrapper device, int channel) {
        if (rebindDialog == null) {
            rebindDialog = new ButtonDialog(this);
        }

        // The full setup and both listeners are applied each time the dialog opens from a hidden
        // state; a call while it is showing does nothing.
        if (!rebindDialog.isShowing()) {
            rebindDialog.show();
            applyDialogStyle(rebindDialog);
            rebindDialog.titleTv.setText(StringResourceIds.Ji);
            rebindDialog.titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            rebindDialog.titleTv.setVisibility(View.VISIBLE);

            rebindDialog.cancelBtn.setText(StringResourceIds.Xz);
            rebindDialog.cancelBtn.setVisibility(View.VISIBLE);
            rebindDialog.setCanceledOnTouchOutside(false);
            rebindDialog.contentTv.setText(StringResourceIds.Cp);
            rebindDialog.contentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

            rebindDialog.confirmBtn.setText((this.getString(StringResourceIds.if_)));
            rebindDialog.confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rebindDialog.dismiss();
                    IRouter builder = Router.build("com.bradelor.moduleperson.activity.cloud.CloudRebindActivityV2");
                    // The rebind page gets the device's id from its info under uid_key, the same
                    // extra name this activity reads.
                    builder.with("uid_key", device.getInfo().getEseeid());
                    builder.go(CloudServiceActivityV2.this);
                }
            });

            rebindDialog.cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rebindDialog.dismiss();
                }
            });
        }
    }

    @Override
    public void showUpgradeDialog(final int channel) {
        if (upgradeDialog == null) {
            upgradeDialog = new ButtonDialog(this);
            upgradeDialog.show();
            applyDialogStyle(upgradeDialog);
            upgradeDialog.contentTv.setText(StringResourceIds.Oi);
            upgradeDialog.cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    upgradeDialog.dismiss();
                }
            });
        }

        // The confirm listener is replaced on every call so it captures the latest channel. It
        // sets that channel on the presenter and then opens the renew store page.
        upgradeDialog.confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setChannel(channel);
                onRenewClicked(null);
            }
        });

        if (!upgradeDialog.isShowing()) {
            upgradeDialog.show();
        }
    }

    private void showChannelSelector() {
        // The first call builds the selector and asks the presenter to fill it through
        // updateChannelSelection. Later calls only resync the selected row with the presenter's
        // current channel.
        if (channelListFragment == null) {
            channelListFragment = new SelectListFragmentV2();

            channelListFragment.setOnChannelSelectListener(
                    new SelectListFragmentV2.OnChannelSelectListener() {
                @Override
                public void onItemSelected(View v, SelectListFragmentV2.ChannelItem channel, int position) {
                    channelListFragment.dismiss();

                    // A selectable channel updates the label, switches the presenter to it and
                    // reloads. Picking a channel not marked selectable asks the presenter to check
                    // cloud availability instead.
                    if (channel.isSelectable()) {
                        mCloudChannelTv.setText(
                                getResources().getString(StringResourceIds.t4) + (position + 1));
                        presenter.setChannel(position);

                        showLoading();
                        presenter.loadCloudServices();
                    } else {
                         presenter.checkCloudAvailability();
                    }
                }
            });

           presenter.showCloudChannels();
        } else {
            channelListFragment.setSelectedIndex(presenter.getChannel());
        }

        channelListFragment.show(getSupportFragmentManager(), "SelectListFragment");
    }

    private void showDisableConfirm() {
        if (disableConfirmDialog == null) {
            disableConfirmDialog = new ButtonDialog(this);
            disableConfirmDialog.show();
            disableConfirmDialog.dividerLine.setVisibility(View.VISIBLE);
            disableConfirmDialog.buttonDividerLine.setVisibility(View.VISIBLE);
            applyDialogStyle(disableConfirmDialog);

            disableConfirmDialog.contentTv.setText(StringResourceIds.Ks);
            disableConfirmDialog.confirmBtn.setText(StringResourceIds.Nj);
            disableConfirmDialog.cancelBtn.setText(StringResourceIds.Xz);

            // Cancelling keeps the service on, so the switch, which the user has already turned
            // off, is set back to checked.
            disableConfirmDialog.cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    disableConfirmDialog.dismiss();
                    mCloudSwitchSbtn.setChecked(true);
                }
            });

            disableConfirmDialog.confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only confirmation sends the disable request, with the spinner shown while it
                    // runs.
                    disableConfirmDialog.dismiss();
                    showLoading();
                    presenter.disableCloud();
                }
            });

            // Canceling the dialog outside the buttons, such as by back press, also turns the
            // switch back on; touches outside are not a cancel path because applyDialogStyle turns
            // them off.
            disableConfirmDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mCloudSwitchSbtn.setChecked(true);
                }
            });
        }

        if (!disableConfirmDialog.isShowing()) {
            disableConfirmDialog.show();
        }
    }

    private void showChannelPrompt(int channel, boolean hasCloudService) {
        if (channelDialog == null) {
            channelDialog = new ButtonDialog(this);
            channelDialog.show();

            applyDialogStyle(channelDialog);
            // A single dismiss button, since the prompt only informs.
            channelDialog.cancelBtn.setVisibility(View.GONE);

            channelDialog.confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    channelDialog.dismiss();
                }
            });
        }

        // The chosen template takes the 1-based channel number, so channel 0 is shown as 1.
        String res = getResources().getString(hasCloudService ? StringResourceIds.sf : StringResourceIds.dk);
        channelDialog.contentTv.setText(String.format(res, channel + 1));

        if (!channelDialog.isShowing()) {
            channelDialog.show();
        }
    }

    private void showStatusHint(boolean hasStorage) {
        if (statusDialog == null) {
            statusDialog = new ButtonDialog(this);
            statusDialog.show();

            applyDialogStyle(statusDialog);
            statusDialog.cancelBtn.setVisibility(View.GONE);

            statusDialog.confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    statusDialog.dismiss();
                }
            });
        }

        // The message depends on hasStorage; the dialog offers only the dismiss button.
        int msg = hasStorage
                ? StringResourceIds.rf
                : StringResourceIds.ek;

        statusDialog.contentTv.setText(msg);

        if (!statusDialog.isShowing()) {
            statusDialog.show();
        }
    }

    private JAHelp.HelpsBean.RowsBean buildHelpRow(int textSize, String textColor, String value) {
        JAHelp.HelpsBean.RowsBean row = new JAHelp.HelpsBean.RowsBean();
        // Text size is stored as a string, so 15 becomes "15".
        row.setTextSize(textSize + "");
        row.setTextColor(textColor);
        row.setValue(value);
        return row;
    }
}
