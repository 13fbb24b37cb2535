/*
 * Lists demo devices in a pull-to-refresh RecyclerView and opens the one the user taps.
 * loadDevices asks the demo manager to load and fills the adapter from its section names when the
 * manager reports a mode change; a pull, or an OK result from the demo list screen, runs it again.
 * A tap either plays a teaching video in an external player or routes to a display screen, and in
 * both cases remembers the demo in selectedDemo. When a result returns through onActivityResult
 * with code 1234 or through onPageResult, the demo's play count rises locally and on the server.
 * The process detector is switched on while the external player runs and off on return or resume.
 */
package com.bravora.modulemain.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.dalvafen.bussiness.helper.ProcessDetectHelper;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.device.DemosInfo;
import com.dalvafen.modulelist.devicelistener.DeviceListener;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.network.ActivityStack;
import com.bravora.commonutils.utils.NetworkUtils;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.adapter.DemoCenterRecyclerAdapter;
import com.bravora.modulemain.base.BaseFragment;
import com.bravora.modulemain.decoration.DemoDeviceDecoration;
import com.bravora.modulesrc.StringResourceIds;
import app.cloud.ApiManager;

import java.util.List;

/**
 * 演示中心Fragment
 */
public class DemoCenterFragment2 extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, DemoCenterRecyclerAdapter.OnDemoItemClickListener {

    /**
     * Bound by ButterKnife in onCreateView, so both views are null before that.
     */
    @BindView(R2.id.srl_demo_devices_container)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R2.id.rv_demo_devices)
    RecyclerView mDemoRecycler;

    private DemoCenterRecyclerAdapter adapter;
    /**
     * Set when a demo is opened and consumed by whichever of onActivityResult (code 1234) or
     * onPageResult comes first, which clears it so one opening counts one play.
     */
    private DemosInfo selectedDemo;// 选中的demo数据

    /**
     * Assigned only in loadDevices, so it is null until the first load; each use checks for null.
     */
    private ProcessDetectHelper.ProcessDetector detectHelper;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout_* attributes from the XML are not
        // applied.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.fragment_demo_center, null);
        ButterKnife.bind(this, mRootView);

        // initViews must run first because loadDevices uses mSwipeRefreshLayout and, later,
        // adapter.
        initViews();
        loadDevices();
        return mRootView;
    }

    /**
     * 加载演示设备列表
     */
    private void loadDevices() {
        // The spinner is turned off only inside onModeChanged.
        mSwipeRefreshLayout.setRefreshing(true);
        // Of the listener's callbacks, only onModeChanged does anything; the others are left
        // empty.
        DeviceListManager.getInstance().getDemoManager().load(new DeviceListener() {
            @Override
            public void onDeviceUpdated(DeviceWrapper deviceWrapper) {

            }

            @Override
            public void onDeviceLoaded(DeviceWrapper deviceWrapper) {

            }

            @Override
            public void onDeviceRemoved(DeviceWrapper deviceWrapper) {

            }

            @Override
            public void onChannelChanged(DeviceWrapper deviceWrapper, int channel, int position) {

            }

            @Override
            public void onPageChanged(int pageIndex) {

            }

            @Override
            public void onModeChanged(int listMode, boolean isOnlyShowDDNSDevice) {
                // A null activity means the fragment is detached, so there is nothing to update.
                if (getActivity() == null)// 没有被关联到Activity
                {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 被销毁或者脱离管理
                        if (isDetached() || isRemoving())// 取消操作
                        {
                            return;
                        }
                        adapter.setLoading(false);// 取消加载中状态
                        // Each section name is passed to addDemo as the id, with getSectionIcon's
                        // value for it passed as the name.
                        List<String> devices = DeviceListManager.getInstance().getDemoManager().getSectionNames();
                        if (devices != null) {
                            for (int index = 0; index < devices.size(); index++) {
                                String deviceId = devices.get(index);
                                String deviceName = DeviceListManager.getInstance().getDemoManager().getSectionIcon(deviceId);
                                adapter.addDemo(deviceName, deviceId);
                            }
                        }
                        adapter.notifyDataSetChanged();

                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
            }
        }, mContext);
        detectHelper = ProcessDetectHelper.getDetector();
    }

    private void initViews() {
        mSwipeRefreshLayout.setColorSchemeColors(refreshColor);
        mSwipeRefreshLayout.setOnRefreshListener(this);// 下拉刷新的时候重新加载数据

        adapter = new DemoCenterRecyclerAdapter(getActivity());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mDemoRecycler.addItemDecoration(new DemoDeviceDecoration(mContext));
        mDemoRecycler.setLayoutManager(layoutManager);
        mDemoRecycler.setAdapter(adapter);
        adapter.setOnDemoItemClickListener(this);
    }

    /**
     * 打开展示Activity
     */
    private void openDisplayActivity(DemosInfo info, int position) {
        // Does nothing when the top activity's class name ends in "V3", so a second display screen
        // is not stacked over one already open; selectedDemo is then left unchanged.
        Activity topActivity = ActivityStack.getInstance().getTopActivity();
        if (topActivity != null && topActivity.getClass().getSimpleName().endsWith("V3")) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putInt("from", 11);
        bundle.putString("uid_key", info.getUID());
        bundle.putInt("channel", info.getChannelid());
        // 跳转做处理
        IRouter builder = Router.build("com.bravora.modulemain.mvpdisplay.activity.CommonDisplayActivityV3");
        builder.with(bundle);
        // Code 1234 is shared with the external video player, so onActivityResult treats both
        // returns the same way.
        builder.requestCode(1234);
        builder.go(mContext);

        selectedDemo = info;
    }

    @Override
    public void openDemoDetail(View view, String type) {
        // 打开对应类型的demo列表页面
        Bundle bundle = new Bundle();
        bundle.putString("video_type", type);
        // 跳转做处理
        IRouter builder = Router.build("com.bravora.modulemain.activity.democenter.ShowDemoCenterActivity");
        builder.with(bundle);
        // Routed from the fragment itself with code 1235, which onActivityResult answers with a
        // reload on RESULT_OK.
        builder.requestCode(1235);
        builder.go(this);
    }

    @Override
    public void onDemoItemClick(View view, String type, DemosInfo demoInfo, int position) {
        // All conditions are needed: ddns mode 2, a non-null url and a type containing "教学" or
        // "Teach". For example, type "Teach videos" with mode 2 opens the player, while mode 1
        // goes to the display screen.
        if (demoInfo.getDdns_mode() == 2 && demoInfo.getUrl() != null && !TextUtils.isEmpty(type) && (type.contains("教学") || type.contains("Teach"))) {
            // 通过支持视频播放的Intent打开
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(demoInfo.getUrl());
            intent.setDataAndType(uri, "video/*");

            if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                startActivityForResult(intent, 1234);

                if (detectHelper != null) {
                    // Detection stays on while the player is in front and is switched off in
                    // onActivityResult or onResume.
                    detectHelper.setDetecting(true, 0);
                }

                selectedDemo = demoInfo;
            }
            return;
        }

        openDisplayActivity(demoInfo, position);

        // 按网络状态给出提示
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            ToastUtils2.showToast(mContext, getStringRes(StringResourceIds.demoNetworkTip));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any request code other than 1235 or 1234 is ignored here.
        if (requestCode == 1235 && resultCode == Activity.RESULT_OK) {
            // 从展示页面过来，重新刷新
            loadDevices();
        } else if (requestCode == 1234) {
            if (detectHelper != null) {
                detectHelper.setDetecting(false, 0);
            }

            // For example, a play count of 7 becomes 8, the list redraws, and the server is told
            // through the demo's share id.
            if (selectedDemo != null) {
                // 更新播放次数
                selectedDemo.setPlaycount(selectedDemo.getPlaycount() + 1);
                adapter.notifyDataSetChanged();

                // No callback is passed, so the server's reply is not handled here.
                ApiManager.peekInstance().getFileApi().addPlayCount(selectedDemo.getShareid(), BaseInfo.class, null);

                selectedDemo = null;
            }
        }
    }

    @Override
    public void onRefresh() {
        // 用户的下拉操作，再次进行刷新数据源
        loadDevices();
    }

    @Override
    public void onPageResult(Intent data) {
        // Applies the same counting as the 1234 branch, for results delivered through the base
        // class.
        super.onPageResult(data);

        if (selectedDemo == null) {
            return;
        }

        // 更新播放次数
        selectedDemo.setPlaycount(selectedDemo.getPlaycount() + 1);
        adapter.notifyDataSetChanged();

        ApiManager.peekInstance().getFileApi().addPlayCount(selectedDemo.getShareid(), BaseInfo.class, null);

        selectedDemo = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clears detection left on when returning without an activity result.
        if (detectHelper != null && detectHelper.isDetecting()) {
            detectHelper.setDetecting(false, 0);
        }
    }
}
