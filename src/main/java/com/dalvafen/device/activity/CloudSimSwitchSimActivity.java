/*
 * Lets the user choose between a physical SIM and a cloud SIM, and lists up to five cloud SIM
 * packages fetched for the device. initViews hides the package area, sets up the list and starts
 * loadPackages; the reply is posted through a Handler to the main thread, where a successful
 * result reveals the area. usePhysicalSim is the only selection state: both option handlers set it
 * and call updateSimSelection, and onUseSim routes from it to the SIM help screen or the cloud SIM
 * config screen. Back and isBusy both hand off to backToMainWithResult(1, false, 0).
 */
package com.dalvafen.device.activity;

import com.bravora.commonutils.prefs.UserPreferences;
import app.cloud.ApiManager;

import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.dalvafen.device.R;
import com.dalvafen.device.activity.base.BaseActivity;
import com.dalvafen.device.adapter.X35ESimPackageAdapter;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.device.PackageDetailInfo;
import com.dalvafen.http.pojo.device.VirtualCardPackageInfo;
import com.bravora.commonutils.decoration.DefaultItemDecoration;
import com.bravora.modulesrc.StringResourceIds;

import java.io.IOException;
import java.util.List;

/**
 * <pre>
 *   Desc   切换使用物理卡或物联网卡
 * </pre>
 */
public class CloudSimSwitchSimActivity extends BaseActivity {

    private Unbinder unbinder;
    /**
     * Created in initData on the UI thread, so Runnables posted from the network callback run on
     * that thread.
     */
    private Handler handler;

    @BindView(3779)
    TextView mPackageDetailTv;

    @BindView(3783)
    RecyclerView mPackageRv;

    @BindView(3807)
    FrameLayout mPhysicalSimFl;

    @BindView(3808)
    ImageView mPhysicalSimSelectIv;

    @BindView(3177)
    FrameLayout mCloudSimFl;

    @BindView(3178)
    ImageView mCloudSimSelectIv;

    @BindView(4228)
    TextView mUseSimTv;

    @BindView(3621)
    View mLineTv;

    /**
     * 设备配置信息
     */
    private DeviceSetupInfo setupInfo;


    /**
     * 是否使用物理卡
     */
    private boolean usePhysicalSim;

    /**
     * 物聯网卡套餐
     */
    private X35ESimPackageAdapter simAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dmsdk_activity_cloud_sim_switch_sim);

        unbinder = ButterKnife.bind(this);

        // 初始化数据
        initData();

        // 初始化views
        initViews();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        setupInfo = (DeviceSetupInfo) getIntent().getSerializableExtra("INTENT_SETUP_INFO");
        // The physical SIM is preselected each time the screen opens.
        usePhysicalSim = true; // 默认使用物理卡

        simAdapter = new X35ESimPackageAdapter();
        handler = new Handler();
    }

    /**
     * 初始化views
     */
    private void initViews() {
        bindBackButton();
        setBaseTitle(getSourceString(StringResourceIds.switch_sim_title));

        // Any tap released on the package list selects the cloud SIM; returning true on ACTION_UP
        // consumes that event, so the list's own touch handling never gets it.
        mPackageRv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    onCloudSim(v);
                    return true;
                }
                return false;
            }
        });

        // The package area stays hidden until packages arrive, and also on a failed or empty
        // reply.
        mLineTv.setVisibility(View.GONE);
        mPackageDetailTv.setVisibility(View.GONE);
        mPackageRv.setVisibility(View.GONE);
        mPackageRv.setLayoutManager(new LinearLayoutManager(this));
        mPackageRv.addItemDecoration(new DefaultItemDecoration(this, R.dimen.dmsdk_common_line_height, R.color.modulelist_transparent));
        mPackageRv.setAdapter(simAdapter);

        // Draws the default physical selection before the request starts.
        updateSimSelection();
        loadPackages();
    }

    /**
     * 加载套餐
     */
    private void loadPackages() {
        showLoading();
        // Reads setupInfo's id without a null check; the request is keyed by that id and the saved
        // access token.
        ApiManager.peekInstance().getDataModule().getPackageList(UserPreferences.getInstance().getAccessToken(), setupInfo.getEseeId(), VirtualCardPackageInfo.class, new ResultCallback<Integer, VirtualCardPackageInfo>() {
            @Override
            public void onResultBack(final Integer resultCode, final VirtualCardPackageInfo result, IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A reply that arrives after the screen has started finishing is dropped
                        // without touching views; onDestroy dismisses the loading indicator in
                        // that case.
                        if (isFinishing()) return;

                        dismissLoading();
                        // Only resultCode 1 with ack "200" counts as success; any other code, a
                        // null result or the IOException leaves the area hidden with no message.
                        if(resultCode == 1) {
                            if(result != null && "200".equals(result.getAck())) {
                                List<PackageDetailInfo> packages = result.getData();
                                if(packages != null && !packages.isEmpty() && packages.size() > 0) {
                                    mLineTv.setVisibility(View.VISIBLE);
                                    mPackageDetailTv.setVisibility(View.VISIBLE);
                                    mPackageRv.setVisibility(View.VISIBLE);

                                    // At most five packages are shown: a reply of 3 shows 3, and a
                                    // reply of 8 shows the first 5.
                                    int maxNum = 5;
                                    int dataNum = packages.size() <= maxNum ? packages.size() : maxNum;
                                    simAdapter.setPackages(packages.subList(0, dataNum));
                                }
                            }
                        }
                    }
                });

            }
        });
    }

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.dmsdk_common_white);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also dismisses the loading indicator when the reply was dropped by the isFinishing
        // check.
        dismissLoading();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    protected boolean isBusy() {
        // Returns true after handing off to backToMainWithResult(1, false, 0), the same call that
        // back uses.
        backToMainWithResult(1, false, 0);
        return true;
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back always goes through backToMainWithResult rather than simply
        // finishing this screen.
        backToMainWithResult(1, false, 0);
    }

    @OnClick(3807)
    public void onPhysicalSim(View view) {
        usePhysicalSim = true;
        updateSimSelection();
    }

    @OnClick(3177)
    public void onCloudSim(View view) {
        usePhysicalSim = false;
        updateSimSelection();
    }

    @OnClick(4228)
    public void onUseSim(View view) {
        if(usePhysicalSim) {
            // The physical SIM leads to the SIM help screen with the connect status turned off.
            IRouter router = Router.build("com.dalvafen.device.activity.CloudSimCardHelpActivity");
            router.with("INTENT_SETUP_INFO", setupInfo);
            router.with("bundle_from_scan_qr", Boolean.TRUE);
            router.with("bundle_show_connect_status", Boolean.FALSE);
            router.go(this);
        } else {
            IRouter router = Router.build("com.dalvafen.device.activity.CloudSimConfigActivity");
            router.with("INTENT_SETUP_INFO", setupInfo);
            router.with("bundle_from_scan_qr", Boolean.TRUE);
            router.go(this);
        }
    }

    // ------------------- Private ------------------

    /**
     * 更新SIM卡界面
     */
    private void updateSimSelection() {
        // The selected state and check icon of the two options both follow usePhysicalSim, so
        // exactly one option is marked at a time.
        mPhysicalSimFl.setSelected(usePhysicalSim);
        mPhysicalSimSelectIv.setVisibility(usePhysicalSim ? View.VISIBLE : View.GONE);

        mCloudSimFl.setSelected(!usePhysicalSim);
        mCloudSimSelectIv.setVisibility(usePhysicalSim ? View.GONE : View.VISIBLE);

        // The button label follows the current choice as a string resource id.
        mUseSimTv.setText(usePhysicalSim ? StringResourceIds.use_physical_sim : StringResourceIds.use_cloud_sim);
    }

}
