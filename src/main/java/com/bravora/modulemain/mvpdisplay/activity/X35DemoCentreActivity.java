/*
 * Runs the demo-centre screen, a pull-to-refresh list of demo entries whose data comes from a
 * DemoCentrePresenterImpl registered with the base activity. Refreshing turns on the spinner and
 * asks the presenter to load, and showDemoParams fills the adapter and turns the spinner off. A
 * tapped item is handed to the presenter. The view callbacks then either route to another screen
 * or pass a URL to an external video player. While that player is in front, the process detector
 * is told to ignore backgrounding, and this is reset on return or resume.
 */
package com.bravora.modulemain.mvpdisplay.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.dalvafen.bussiness.helper.ProcessDetectHelper;
import com.dalvafen.http.pojo.device.DemosInfo;
import com.bravora.commonutils.dialog.ButtonDialog;
import com.bravora.commonutils.mvpbase.BaseMVPActivity;
import com.bravora.commonutils.utils.NetworkUtils;
import com.bravora.commonutils.utils.StatusBarUtils2;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.adapter.DemoCenterRecyclerAdapter;
import com.bravora.modulemain.decoration.DemoDeviceDecoration;
import com.bravora.modulemain.contract.DemoDetailView;
import com.bravora.modulemain.contract.DemoDetailPresenter;
import com.bravora.modulemain.mvpdisplay.presenter.DemoCentrePresenterImpl;
import com.bravora.modulesrc.StringResourceIds;

import java.util.Map;

/**
 * 演示中心
 */
public class X35DemoCentreActivity extends BaseMVPActivity implements DemoDetailView, SwipeRefreshLayout.OnRefreshListener, DemoCenterRecyclerAdapter.OnDemoItemClickListener {
    /**
     * Created with the activity and registered with the base class in bindPresenter. Being final,
     * it is the same instance for the activity's whole life.
     */
    private final DemoDetailPresenter mPresenter = new DemoCentrePresenterImpl();
    @BindView(R2.id.y3)
    FrameLayout mTitleBgFl;
    @BindView(R2.id.O3)
    TextView mTitleTv;
    @BindView(R2.id.Ht)
    RecyclerView mDemoRecycler;
    @BindView(R2.id.ew)
    SwipeRefreshLayout mSwipeRefreshLayout;

    private Unbinder mUnbinder;

    private DemoCenterRecyclerAdapter mAdapter;

    private ButtonDialog mDialog;
    /**
     * May be null, and every use is guarded. Set to ignore backgrounding only while an external
     * player launched from isDemoAvailable is expected to be in front.
     */
    private ProcessDetectHelper.ProcessDetector mProcessDetect;

    @Override
    protected void init() {
        mUnbinder = ButterKnife.bind(this);

        initViews();
        mProcessDetect = ProcessDetectHelper.getDetector();
    }

    /**
     * 刷新数据
     */
    private void refreshDemoList() {
        // The spinner set here is cleared only in showDemoParams, so it stays on until that
        // callback arrives.
        mSwipeRefreshLayout.setRefreshing(true);
        mPresenter.loadDemoList();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.A));
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mAdapter = new DemoCenterRecyclerAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mDemoRecycler.addItemDecoration(new DemoDeviceDecoration(this));
        mDemoRecycler.setLayoutManager(layoutManager);
        mDemoRecycler.setAdapter(mAdapter);
        mAdapter.setOnDemoItemClickListener(this);
        //初始化标题
        mTitleTv.setText(StringResourceIds.pw);
        mTitleBgFl.setBackgroundColor(Color.TRANSPARENT);
        mTitleTv.setTextColor(getResources().getColor(R.color.u0));
        // The back icon is looked up at runtime and may not be found, hence the null check. It is
        // tinted black so it shows on the transparent title bar.
        ImageView backIv = findViewById(R.id.x3);
        if(backIv != null) {
            backIv.setImageTintList(ColorStateList.valueOf(Color.BLACK));
        }
        // If StatusBarUtils2 reports no support, the status bar is left untouched. Otherwise it is
        // made translucent, the window is fitted beneath it, it is coloured, and it is switched to
        // dark icons.
        if(!StatusBarUtils2.isSupported(this)) return;
        StatusBarUtils2.setTranslucent(this,true);
        StatusBarUtils2.fitWindow(this);
        StatusBarUtils2.setColor(this, getResources().getColor(R.color.P));
        StatusBarUtils2.setLightStatusBar(this,true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.R5;
    }

    @Override
    protected void bindPresenter() {
        addPresenter(mPresenter);
    }

    @OnClick(R2.id.w3)
    public void clickBack(View view) {
        finish();
    }

    @Override
    public void onDemoItemClick(View view, String featureName, DemosInfo pojo, int position) {
        //打开演示界面
        mPresenter.openDemo(featureName, pojo);
    }

    @Override
    public void showDemoDetail(@NonNull DemosInfo pojo) {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void restoreDemoDetail(@NonNull Bundle bundle) {
        // Shares request code 1234 with the external player launched in isDemoAvailable.
        // onActivityResult forwards either result to the presenter unchanged.
        IRouter builder = Router.build("com.bravora.modulemain.mvpdisplay.activity.CommonDisplayActivityV3");
        builder.with(bundle);
        builder.requestCode(1234);
        builder.go(this);
        if (NetworkUtils.isMobileNetwork(this)) {
            ToastUtils2.show(this, getString(StringResourceIds.It));
        }
    }

    @Override
    public void openDemoDetail(View view, String action) {
        Bundle bundle = new Bundle();
        // The action string reaches the target screen under the key video_type, with request code
        // 1235.
        bundle.putString("video_type", action);
        IRouter builder = Router.build("com.bravora.modulemain.activity.democenter.ShowDemoCenterActivity");
        builder.with(bundle);
        builder.requestCode(1235);
        builder.go(this);
    }

    @Override
    public boolean isDemoAvailable(@NonNull String url) {
        //跳转系统播放器
        Intent systemPlayerIntent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(url);
        systemPlayerIntent.setDataAndType(uri, "video/*");
        // resolveActivity returns null when no installed app handles a video URI. For example, on
        // a device without any video player, nothing is launched and false is returned so the
        // caller can fall back.
        if (systemPlayerIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(systemPlayerIntent, 1234);
            if (mProcessDetect != null) {
                // Marks the coming switch to the player as expected; onActivityResult and onResume
                // both undo it.
                mProcessDetect.setIgnoreBackground(true, 0);
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mPresenter.handleActivityResult(requestCode, resultCode, data);
        if (mProcessDetect != null) {
            mProcessDetect.setIgnoreBackground(false, 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding clears the bound views. Nulling mUnbinder makes any later pass skip this
        // instead of throwing from a second unbind.
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
        if (mDialog != null) {
            if (mDialog.isShowing()) mDialog.dismiss();
            mDialog = null;
        }
    }

    @Override
    public void onRefresh() {
        refreshDemoList();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mProcessDetect != null && mProcessDetect.isIgnoreBackground()) {
            mProcessDetect.setIgnoreBackground(false, 0);
        }
        //数据异常，重新拉一次数据
        if (mAdapter != null && mAdapter.getItemCount() == 0) {
            // An empty adapter triggers a load. This also serves as the first load after init if
            // the adapter starts empty, and it retries after a load that added nothing.
            refreshDemoList();
        }
    }

    @Override
    public void showDemoParams(@NonNull Map<String, String> params) {
        if (mAdapter == null) return;
        mAdapter.setLoading(false);
        // addDemo is called once per entry, with the value first and the key second, in the map's
        // own iteration order. An empty map adds nothing but still stops the spinner.
        for (String feature : params.keySet()) {
            String ip = params.get(feature);
            mAdapter.addDemo(ip, feature);
        }
        mAdapter.notifyDataSetChanged();
        mSwipeRefreshLayout.setRefreshing(false);
    }
}
