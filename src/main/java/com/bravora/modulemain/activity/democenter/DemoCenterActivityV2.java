/*
 * Shows demo devices in a two-column grid with pull-to-refresh, and opens one when it is tapped.
 * loadDevices asks the demo manager to load; its onModeChanged callback reads all demos and passes
 * them to the adapter on the UI thread. A tap either sends a URL containing "teach" to an external
 * video app or routes to a display activity. Both paths use REQUEST_CODE, set isWaitResult to
 * block more taps, and remember the tapped DemosInfo. onActivityResult for that code raises the
 * demo's play count locally and on the server, and onResume clears isWaitResult and the detector's
 * ignore-background flag.
 */
package com.bravora.modulemain.activity.democenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.bradelor.moduleperson.base.BaseActivity;
import com.dalvafen.bussiness.helper.ProcessDetectHelper;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.device.DemosInfo;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.devicelistener.DeviceListener;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.dialog.ButtonDialog;
import com.bravora.commonutils.dialog.CommonAlertDialog;
import com.bravora.commonutils.network.ActivityStack;
import com.bravora.commonutils.utils.NetworkUtils;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulemain.R;
import com.bravora.modulemain.adapter.DemoDeviceRecyclerAdapter;
import com.bravora.modulemain.decoration.DemoDeviceDecoration;
import com.bravora.modulesrc.StringResourceIds;
import app.cloud.ApiManager;

import java.util.List;

/**
 * 类介绍： demo 中心 v2
 */

public class DemoCenterActivityV2 extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, DemoDeviceRecyclerAdapter.OnItemClickListener {

    /**
     * Shared by both launch paths, so onActivityResult handles returns from the external player
     * and the display screen the same way.
     */
    private static final int REQUEST_CODE = 1234;

    @BindView(8985)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(8550)
    RecyclerView mDemoRecycler;

    private ProcessDetectHelper.ProcessDetector detectHelper;
    /**
     * Set when a demo is launched and cleared in the next onResume. While it is true, onItemClick
     * ignores taps, so a second tap cannot start another launch.
     */
    private boolean isWaitResult;
    private DemoDeviceRecyclerAdapter adapter;
    /**
     * The demo last launched. onActivityResult raises its play count, and onDestroy clears it.
     */
    private DemosInfo demosInfo;
    private ButtonDialog confirmDialog;
    private CommonAlertDialog loadingDialog5;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.o0);

        ButterKnife.bind(this);

        // Must run before loadDevices, because the load callback writes to the adapter that
        // setupRecycler creates.
        setupRecycler();

        initBackButton();

        setTitleText(getResString(StringResourceIds.demoCenterTitle));

        loadDevices();
    }

    /**
     * 加载数据
     */
    private void loadDevices() {
        // The spinner stays on until onModeChanged runs; that is the only callback here that turns
        // it off.
        mSwipeRefreshLayout.setRefreshing(true);
        DeviceListManager.getInstance().getDemoManager().load(new DeviceListener() {
            @Override
            public void onDeviceRemoved(DeviceWrapper wrapper) {

            }

            @Override
            public void onDeviceLoaded(DeviceWrapper deviceWrapper) {

            }

            @Override
            public void onPageChanged(int pageIndex) {

            }

            @Override
            public void onModeChanged(int modeRes, boolean isFinish) {
                // isFinishing is checked here and again inside the Runnable, because the activity
                // may start finishing between the callback and the posted run.
                if (isFinishing()) {
                    return;
                }

                // The list is read on the callback's thread and captured as final for the
                // Runnable. setRefreshing and setData touch views, so they run on the UI thread.
                final List<DemosInfo> devices = DeviceListManager.getInstance().getDemoManager().getAllDemos();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        mSwipeRefreshLayout.setRefreshing(false);
                        adapter.setData(devices);
                    }
                });
            }

            @Override
            public void onDeviceUpdated(DeviceWrapper deviceWrapper) {

            }

            @Override
            public void onChannelChanged(DeviceWrapper deviceWrapper, int page, int channelCount) {

            }
        }, this);
    }

    /**
     * 设置列表
     */
    private void setupRecycler() {
        // The theme color string goes through Color.parseColor, which throws
        // IllegalArgumentException on a malformed value.
        mSwipeRefreshLayout.setColorSchemeColors(android.graphics.Color.parseColor(generalConfig.getJaodmConfigInfo().getThemeColor()));
        mSwipeRefreshLayout.setOnRefreshListener(this);

        adapter = new DemoDeviceRecyclerAdapter(this);
        adapter.setOnItemClickListener(this);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);

        mDemoRecycler.addItemDecoration(new DemoDeviceDecoration(this));
        mDemoRecycler.setLayoutManager(layoutManager);
        mDemoRecycler.setAdapter(adapter);

        // May return null; every use below checks for that.
        this.detectHelper = ProcessDetectHelper.getDetector();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from a launched demo passes through here, which re-enables taps.
        isWaitResult = false;

        // Clears the flag that was set when the external player was launched, so the detector goes
        // back to normal handling.
        if (detectHelper != null && detectHelper.isIgnoreBackground()) {
            detectHelper.setIgnoreBackground(false, 0);
        }
    }

    @Override
    public void onRefresh() {
        loadDevices();
    }

    @Override
    public void onItemClick(View view, DemosInfo info, final int position) {
        if (isWaitResult) {
            return;
        }

        // Only mode-2 demos whose URL contains "teach" in any case go to an external player;
        // because the URL is lowercased, a URL containing "Teach" matches. Everything else,
        // including mode 2 with a null URL, goes to openDisplay.
        if (info.getDdns_mode() == 2 && info.getUrl() != null && info.getUrl().toLowerCase().contains("teach")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(info.getUrl());
            intent.setDataAndType(uri, "video/*");

            // 验证如果有相应 APP 处理意图，则打开客户端
            if (intent.resolveActivity(getPackageManager()) != null) {
                this.startActivityForResult(intent, REQUEST_CODE);
                if (detectHelper != null) {
                    detectHelper.setIgnoreBackground(true, 0);
                }

                isWaitResult = true;
                demosInfo = info;
            }
        } else {
            // The mobile-network toast is shown after openDisplay returns, even when openDisplay
            // launched nothing.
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
        // open already and nothing is launched; demosInfo and isWaitResult stay as they were.
        Activity activity = ActivityStack.getInstance().getTopActivity();
        if (activity != null && activity.getClass().getSimpleName().endsWith("V3")) { // 有相同 实体 直接返回
            // 进入了播放界面，则不在往下执行
            return;
        }

        this.demosInfo = info;

        Bundle bundle = new Bundle();
        // Extras passed to the display screen: the source value 11, the device UID, the channel
        // id, and a flag to return to this page.
        bundle.putInt("from", 11);
        bundle.putString("uid_key", info.getUID());
        bundle.putInt("channel", info.getChannelid());
        bundle.putBoolean("return_pre_page", true);
        // The target is named by a class-name string through Router, so renaming that activity
        // breaks this without a compile error.
        IRouter rb = Router.build("com.bravora.modulemain.mvpdisplay.activity.CommonDisplayActivityV3");
        rb.with(bundle);
        rb.requestCode(REQUEST_CODE);
        rb.go(this);

        isWaitResult = true;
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
    protected void onDestroy() {
        super.onDestroy();

        // Each dialog is dismissed if showing and then dropped, so it does not outlive the
        // activity.
        if (loadingDialog5 != null) {
            if (loadingDialog5.isShowing()) {
                loadingDialog5.dismiss();
            }
            loadingDialog5 = null;
        }

        if (confirmDialog != null) {
            if (confirmDialog.isShowing()) {
                confirmDialog.dismiss();
            }
            confirmDialog = null;
        }

        demosInfo = null;
    }
}
