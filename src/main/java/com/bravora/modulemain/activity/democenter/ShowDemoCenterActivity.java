/*
 * Shows the demos of one section, named by the "video_type" intent extra, in a two-column grid
 * without refresh. setupViews reads the section's demos once from the demo manager and can apply a
 * transparent title-bar style. A tap sends mode-2 demos with a URL to an external video app when
 * the section name matches the test in onItemClick; other demos are routed to a display activity
 * under REQUEST_CODE. onActivityResult raises the launched demo's play count locally and on the
 * server. Leaving by the back button or system back sets RESULT_OK when a demo was launched.
 */
package com.bravora.modulemain.activity.democenter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.text.TextUtilsCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.bradelor.moduleperson.base.BaseActivity;
import com.dalvafen.bussiness.helper.ProcessDetectHelper;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.device.DemosInfo;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.bravora.commonutils.dialog.ButtonDialog;
import com.bravora.commonutils.dialog.CommonAlertDialog;
import com.bravora.commonutils.network.ActivityStack;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.commonutils.utils.NetworkUtils;
import com.bravora.commonutils.utils.StatusBarUtils2;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulemain.R;
import com.bravora.modulemain.adapter.DemoDeviceRecyclerAdapter;
import com.bravora.modulemain.decoration.DemoDeviceDecoration;
import com.bravora.modulesrc.StringResourceIds;
import app.cloud.ApiManager;

import java.util.Locale;

public class ShowDemoCenterActivity extends BaseActivity implements DemoDeviceRecyclerAdapter.OnItemClickListener {

    /**
     * Shared by both launch paths so onActivityResult handles either return.
     */
    private static final int REQUEST_CODE = 1234;

    @BindView(8550)
    RecyclerView mDemoRecycler;

    private ProcessDetectHelper.ProcessDetector detectHelper;

    private DemoDeviceRecyclerAdapter adapter;
    /**
     * Set only when a demo is actually launched. A non-null value makes both back paths report
     * RESULT_OK, and onDestroy clears it.
     */
    private DemosInfo demosInfo;
    private ButtonDialog confirmDialog;
    private CommonAlertDialog loadingDialog6;
    /**
     * The section name from the launching intent, or null if the extra is absent. It is used as
     * the title, as the key for getDemosOfSection, and in the external-player test.
     */
    private String videoType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_show_demo_center);

        ButterKnife.bind(this);

        setupViews();

        initBackButton();
    }

    /**
     * Overrides the base back button so it reports RESULT_OK when a demo was launched, the same as
     * onBackPressed.
     */
    @Override
    public void initBackButton() {
        View backView = findViewById(com.bravora.commonutils.R.id.k);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if (demosInfo != null) {
                   setResult(RESULT_OK);
               }

                finish();
            }
        });

        // 处理布局方向
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            backView.setRotation(180);
        }
    }

    private void setupViews() {
        adapter = new DemoDeviceRecyclerAdapter(this);
        adapter.setOnItemClickListener(this);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);

        mDemoRecycler.addItemDecoration(new DemoDeviceDecoration(this));
        mDemoRecycler.setLayoutManager(layoutManager);

        // A missing extra gives null here; onItemClick guards this with TextUtils.isEmpty.
        videoType = getIntent().getStringExtra("video_type");
        setTitleText(videoType);

        // Data is set once here and never reloaded, so changes to the section while the screen is
        // open are not shown.
        if (DeviceListManager.getInstance() != null) {
            adapter.setData(DeviceListManager.getInstance().getDemoManager().getDemosOfSection(videoType));
        }

        mDemoRecycler.setAdapter(adapter);

        detectHelper = ProcessDetectHelper.getDetector();

        // 设置 X3.5 样式
        if (ListConstants.X35_STYLE_ENABLED) {
            View titleBar = findViewById(R.id.y3);
            if (titleBar != null) {
                titleBar.setBackgroundColor(0);
            }
            View titleView = findViewById(R.id.O3);
            if (titleView != null) {
                ((TextView)titleView).setTextColor(getResources().getColor(R.color.u0));
            }
            View backView = findViewById(R.id.x3);
            if (backView != null) {
                ((ImageView)backView).setImageTintList(ColorStateList.valueOf(Color.BLACK));
            }

            // Without support, the status-bar changes are skipped. The return ends setupViews,
            // which is safe because these are its last steps.
            if (!StatusBarUtils2.isSupported(this)) {
                return;
            }

            StatusBarUtils2.setTranslucentStatus(this, true);
            StatusBarUtils2.applyImmersive(this);
            StatusBarUtils2.setStatusBarColor(this, Color.TRANSPARENT);
            StatusBarUtils2.setLightStatusBar(this, true);
        }
    }

    @Override
    public void onItemClick(View view, DemosInfo info, final int position) {
        // Unlike DemoCenterActivityV2, this tests the section name, not the URL, and the test is
        // case-sensitive. A videoType of "Teaching" matches, "teaching" does not, and a null or
        // empty videoType never matches.
        if (info.getDdns_mode() == 2 && info.getUrl() != null && (!TextUtils.isEmpty(videoType) && (videoType.contains("\u6559\u5b66") || videoType.contains("Teach")))) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(info.getUrl());
            intent.setDataAndType(uri, "video/*");

            // 验证如果有相应 APP 处理意图，则打开客户端
            if (intent.resolveActivity(getPackageManager()) != null) {
                this.startActivityForResult(intent, REQUEST_CODE);
                if (detectHelper != null) {
                    detectHelper.setIgnoreBackground(true, 0);
                }

                demosInfo = info;
            }
        } else {
            // The mobile-network toast is shown after openDisplay returns, even if it launched
            // nothing.
            openDisplay(info);

            if (NetworkUtils.isMobileNetwork(this)) {
                ToastUtils2.show(this, getResString(StringResourceIds.mobileNetworkTip));
            }
        }

    }

    /**
     * 打开播放页面
     *
     * @param info demo
     */
    private void openDisplay(DemosInfo info) {
        // If the top activity's simple class name ends with "V3", a display screen is taken to be
        // open already, and the method returns before demosInfo is set.
        Activity activity = ActivityStack.getInstance().getTopActivity();
        if (activity != null && activity.getClass().getSimpleName().endsWith("V3")) { // 有相同 实体 直接返回
            // 进入了播放界面，则不在往下执行
            return;
        }

        Bundle bundle = new Bundle();
        // Extras for the display screen: the source value 11, the device UID, the channel id, and
        // a flag to return to this page.
        bundle.putInt("from", 11);
        bundle.putString("uid_key", info.getUID());
        bundle.putInt("channel", info.getChannelid());
        bundle.putBoolean("return_pre_page", true);
        IRouter rb = Router.build("com.bravora.modulemain.mvpdisplay.activity.CommonDisplayActivityV3");
        rb.with(bundle);
        rb.requestCode(REQUEST_CODE);
        rb.go(this);

        // Recorded after the launch so the return can update this demo's play count.
        this.demosInfo = info;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code counts, so backing out of the player still raises the play count.
        if (requestCode == REQUEST_CODE) {
            if (detectHelper != null) { // 停止检测
                detectHelper.setIgnoreBackground(false, 0);
            }

            if (demosInfo != null) {
                // 修改播放数量
                int playCount = demosInfo.getPlaycount() + 1;
                demosInfo.setPlaycount(playCount);
                adapter.updateItem(demosInfo);
                ApiManager.peekInstance().getFileApi().addPlayCount(demosInfo.getShareid(), BaseInfo.class, null);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Without a launched demo the default result, RESULT_CANCELED, stays in place.
        if (demosInfo != null) {
            setResult(RESULT_OK);
        }

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each dialog is dismissed if showing and then dropped, so it does not outlive the
        // activity.
        if (loadingDialog6 != null) {
            if (loadingDialog6.isShowing()) {
                loadingDialog6.dismiss();
            }
            loadingDialog6 = null;
        }

        if (confirmDialog != null) {
            if (confirmDialog.isShowing()) {
                confirmDialog.dismiss();
            }
            confirmDialog = null;
        }

        demosInfo = null;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Clears the ignore-background flag left on by an external-player launch, so detection
        // resumes after the return.
        if (detectHelper != null && detectHelper.isIgnoreBackground()) {
            detectHelper.setIgnoreBackground(false, 0);
        }
    }
}
