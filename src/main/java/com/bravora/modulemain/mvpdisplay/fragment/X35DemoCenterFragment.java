/*
 * Lists demo categories and launches demos. initView styles the title bar, wires pull-to-refresh
 * and the RecyclerView, shows the refresh spinner and asks DemoPresenter for data. The DemoView
 * callbacks then fill the adapter, open a demo detail screen, play a video in an external player
 * or reopen a saved demo. Item clicks go to the presenter, and results from launched screens come
 * back through onActivityResult, keyed by two request codes. A ProcessDetectHelper detector is
 * told to ignore backgrounding while the external player is in front, and that flag is cleared
 * when the user returns.
 */
package com.bravora.modulemain.mvpdisplay.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.dalvafen.bussiness.helper.ProcessDetectHelper;
import com.dalvafen.http.pojo.device.DemosInfo;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.bravora.commonutils.mvpbase.BaseMVPFragment;
import com.bravora.commonutils.network.ActivityStack;
import com.bravora.commonutils.utils.StatusBarUtils2;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulemain.R;
import com.bravora.modulemain.adapter.DemoCenterRecyclerAdapter;
import com.bravora.modulemain.decoration.DemoDeviceDecoration;
import com.bravora.modulemain.contract.DemoPresenter;
import com.bravora.modulemain.contract.DemoView;
import com.bravora.modulesrc.StringResourceIds;

import java.util.List;

public class X35DemoCenterFragment extends BaseMVPFragment implements DemoView, SwipeRefreshLayout.OnRefreshListener, DemoCenterRecyclerAdapter.OnDemoItemClickListener {

    /**
     * Request code for the demo detail screen; a RESULT_OK return reloads the list.
     */
    private static final int REQ_CODE_DEMO_CENTER = 1235;

    /**
     * Request code shared by the external video player and the display activity started from
     * restoreDemo, so a return from either runs the same cleanup.
     */
    private static final int REQ_CODE_DEMO = 1234;

    @BindView(8985)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(8550)
    RecyclerView mDemoRecycler;

    /**
     * The field is typed as the contract interface, while the fully qualified name selects the
     * implementation class that shares its simple name in the presenter package.
     */
    private final DemoPresenter presenter = new com.bravora.modulemain.mvpdisplay.presenter.DemoPresenter();

    private DemoCenterRecyclerAdapter adapter;

    private ProcessDetectHelper.ProcessDetector detectHelper;

    @BindView(5636)
    TextView mTitleTv;
    @BindView(5616)
    FrameLayout mTitleBgFl;
    @BindView(5614)
    FrameLayout mTitleBackFl;

    @Override
    protected int getLayoutId() {
        return R.layout.U;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the detail screen triggers a reload; other result codes
        // for it are ignored.
        if (requestCode == REQ_CODE_DEMO_CENTER && resultCode == Activity.RESULT_OK) {
            presenter.getData();
        } else if (requestCode == REQ_CODE_DEMO) {
            // 演示结束了
            if (detectHelper != null) {
                detectHelper.setIgnoreBackground(false, 0);
            }
            // handleIntent receives null here, while onNewIntent passes a real intent to the same
            // method.
            presenter.handleIntent(null);
        }
    }

    @Override
    public void onRefresh() {
        presenter.getData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The background flag is also cleared on resume, not only in onActivityResult.
        if (detectHelper != null && detectHelper.isIgnoreBackground()) {
            detectHelper.setIgnoreBackground(false, 0);
        }
    }

    @Override
    public void showToastByRes(int resId) {
        showToast(getString(resId));
    }

    @Override
    protected void initView() {
        mTitleTv.setText(StringResourceIds.b1);
        mTitleTv.setTextColor(getResources().getColor(R.color.f1));
        mTitleBgFl.setBackgroundColor(getResources().getColor(R.color.A));
        // Title bar height becomes the base dimension plus the status bar height, and the status
        // bar height becomes top padding.
        ViewGroup.LayoutParams layoutParams = mTitleBgFl.getLayoutParams();
        if (layoutParams != null && getContext() != null) {
            int statusBarHeight = StatusBarUtils2.getStatusBarHeight(getContext());
            layoutParams.height = getResources().getDimensionPixelSize(R.dimen.g) + statusBarHeight;
            mTitleBgFl.setLayoutParams(layoutParams);
            mTitleBgFl.setPaddingRelative(0, statusBarHeight, 0, 0);
        }
        mTitleBackFl.setVisibility(View.GONE);

        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.A));// 设置刷新时进度条颜色
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Demo设备适配器
        adapter = new DemoCenterRecyclerAdapter(getActivity());

        // 设置Recycler
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // The decoration needs a Context, so it is skipped while the fragment is detached.
        if (getContext() != null) {
            mDemoRecycler.addItemDecoration(new DemoDeviceDecoration(getContext()));
        }
        mDemoRecycler.setLayoutManager(layoutManager);
        mDemoRecycler.setAdapter(adapter);
        adapter.setOnDemoItemClickListener(this);

        // The detector is set before the first getData; the callbacks that use it still null-check
        // it.
        detectHelper = ProcessDetectHelper.getDetector();

        // 开始获取信息
        mSwipeRefreshLayout.setRefreshing(true);
        presenter.getData();
    }

    @Override
    protected void initPresenter() {
        addPresenter(presenter);
    }

    public void showToast(String message) {
        showMessage(message, false);
    }

    public void showMessage(String message, boolean isLongShowTime) {
        // Passes -1 as the gravity, which showMessageAt forwards unchanged to ToastUtils2.show.
        showMessageAt(message, isLongShowTime, -1);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        presenter.handleIntent(intent);
    }

    public void showMessageAt(String message, boolean isLongShowTime, int gravity) {
        // A null or empty message, or a detached fragment, shows nothing.
        if (getContext() == null || TextUtils.isEmpty(message)) {
            return;
        }
        // The long flag maps to the last argument of ToastUtils2.show: 1 when true, 0 when false.
        if (isLongShowTime) {
            ToastUtils2.show(getContext(), message, gravity, 1);
        } else {
            ToastUtils2.show(getContext(), message, gravity, 0);
        }
    }

    @Override
    public void showDemo(DemosInfo demo) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void openDemoDetail(View sharedView, String demoId) {
        // The presenter builds the extras for the detail screen from demoId.
        Bundle args = presenter.buildDemoArgs(demoId);
        IRouter builder = Router.build("com.bravora.modulemain.activity.democenter.ShowDemoCenterActivity");
        builder.with(args);
        builder.requestCode(REQ_CODE_DEMO_CENTER);
        builder.go(this);
    }

    @Override
    public void setDemoTitle(@NonNull String demoTitle) {
        if (getContext() == null) {
            return;
        }
        // 用外部播放器打开视频
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // demoTitle is parsed as a URI with a video type, so any installed player app can offer to
        // open it.
        intent.setDataAndType(Uri.parse(demoTitle), "video/*");
        // If no app can handle the video, nothing is started and the background flag stays unset.
        if (intent.resolveActivity(getContext().getPackageManager()) != null) {
            startActivityForResult(intent, REQ_CODE_DEMO);
            if (detectHelper != null) {
                detectHelper.setIgnoreBackground(true, 0);
            }
        }
    }

    @Override
    public void showDemoTags(List<String> tags) {
        // Loading is turned off before items are added. A null list still redraws the list and
        // stops the spinner.
        adapter.setLoading(false);
        if (tags != null) {
            for (int i = 0; i < tags.size(); i++) {
                String string = tags.get(i);
                // Each tag is paired with its section icon and appended in list order.
                String serial = DeviceListManager.getInstance().getDemoManager().getSectionIcon(string);
                adapter.addDemo(serial, string);
            }
        }
        adapter.notifyDataSetChanged();
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void restoreDemo(@NonNull Bundle demoBundle) {
        Activity top = ActivityStack.getInstance().getTopActivity();
        // Matches by class name suffix, so any top activity whose simple name ends in V3 blocks
        // the jump, e.g. CommonDisplayActivityV3 itself.
        if (top != null && top.getClass().getSimpleName().endsWith("V3")) {
            // 栈顶已是V3页面，不再重复跳转
            return;
        }
        IRouter builder = Router.build("com.bravora.modulemain.mvpdisplay.activity.CommonDisplayActivityV3");
        builder.with(demoBundle);
        // Uses REQ_CODE_DEMO so that returning runs the same cleanup as returning from the video
        // player.
        builder.requestCode(REQ_CODE_DEMO);
        builder.go(this);
    }

    @Override
    public void onDemoItemClick(View view, String serial, DemosInfo data, int position) {
        // The adapter's click passes the serial and data straight to the presenter, which decides
        // how the demo opens.
        presenter.openDemo(serial, data);
    }

}
