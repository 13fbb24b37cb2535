/*
 * Shows demo devices in a two-column pull-to-refresh grid and opens a single-device display screen
 * when one is tapped. Creating the view or pulling to refresh fetches the list through
 * APIDataHelper.getDemoList. The callback swaps mData under a lock on the fragment and posts to
 * mHandler, which gives the list to the adapter and stops the spinner. A broadcast receiver,
 * registered in onCreateView and unregistered in onDestroy, patches one device's thumbnail path
 * when an update arrives. On mobile data a tap first shows a continue/cancel dialog, unless the
 * warning flag in the "setting" preferences is off.
 */
package com.bravora.modulemain.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.jagles.pojo.DeviceInfo;
import com.chenenyu.router.Router;
import com.bravora.commonutils.dialog.AlertDialog;
import com.bravora.commonutils.dialog.CheckAlertDialog;
import com.bravora.commonutils.helper.SettingSharePreferencesManager;
import com.bravora.commonutils.utils.NetworkUtil;
import com.bravora.modulemain.R;
import com.bravora.modulemain.adapter.DemoDeviceRecyclerAdapter;
import com.bravora.modulemain.base.BaseFragment;
import com.bravora.modulemain.decoration.DemoDeviceDecoration;
import com.bravora.modulemain.helper.APIDataHelper;
import com.bravora.modulemain.pojo.DemoDeviceInfo;
import com.bravora.modulesrc.SrcStringManager;

import java.util.ArrayList;
import java.util.List;

public class DemoCenterFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, DemoDeviceRecyclerAdapter.OnItemClickListener {
    private static final String TAG = "DemoCenterFragment";
    /**
     * Message codes for mHandler: one delivers a new list, the other only hides the refresh
     * spinner.
     */
    private static final int WHAT_UPDATE_LIST = 0x001;
    private static final int WHAT_HIDE_SWI = 0x002;

    /**
     * Broadcast action read by DemoDeviceReceiver. Its extras are KEY_DEVICE_KEY, matched against
     * getDeviceEseeId, and KEY_THUMB_ADDRESS, the new thumbnail path.
     */
    public static final String ACTION_UPDATE_DEMO = "action_update_demo";
    public static final String KEY_DEVICE_KEY = "key_device_key";
    public static final String KEY_THUMB_ADDRESS = "key_thumb_address";

    @BindView(R.id.demo_recycler_view)
    RecyclerView mDemoRecycler;
    @BindView(R.id.demo_swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    private RecyclerView.LayoutManager mLayoutManager;
    private List<DemoDeviceInfo> mData = new ArrayList<>();
    private DemoDeviceRecyclerAdapter mAdapter;

    private DemoDeviceReceiver mDemoDeviceReceiver;

    private CheckAlertDialog mMobileAlertDialog;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, so the
     * adapter and spinner are touched there even when the data callback arrives on another thread.
     */
    private Handler mHandler = new Handler () {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_UPDATE_LIST:
                    // The adapter gets the same list object that the receiver later edits in
                    // place, which is why notifyItemChanged is enough there.
                    mAdapter.setData(mData);
                    mSwipeRefreshLayout.setRefreshing(false);
                    break;
                case WHAT_HIDE_SWI:
                    mSwipeRefreshLayout.setRefreshing(false);
                    break;
            }
        }
    };
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.main_fragment_demo_center, null);
        ButterKnife.bind(this, mRootView);
        // The null check keeps a recreated view from registering a second receiver for this
        // fragment.
        if (mDemoDeviceReceiver == null) {
            mDemoDeviceReceiver = new DemoDeviceReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_UPDATE_DEMO);
            mContext.registerReceiver(mDemoDeviceReceiver,filter);
        }
        initView();
        getData();
        return mRootView;
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered in onDestroy, not when the view goes away, so it can still
        // update mData between view recreations.
        if(null != mDemoDeviceReceiver){
            mContext.unregisterReceiver(mDemoDeviceReceiver);
        }
        super.onDestroy();
    }

    private void initView() {
        mSwipeRefreshLayout.setColorSchemeColors(themeColorId);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mAdapter = new DemoDeviceRecyclerAdapter(mContext);
        mAdapter.setOnItemClickListener(this);
        // Two columns per row.
        mLayoutManager = new GridLayoutManager(mContext, 2);
        mDemoRecycler.setLayoutManager(mLayoutManager);
        mDemoRecycler.addItemDecoration(new DemoDeviceDecoration(mContext));
        mDemoRecycler.setAdapter(mAdapter);

    }

    private void getData() {
        // The spinner is turned on here and turned off by whichever message the callback posts.
        mSwipeRefreshLayout.setRefreshing(true);
        APIDataHelper.getDemoList(mContext, new APIDataHelper.OnDataResultListener<String, List<DemoDeviceInfo>>() {

            @Override
            public void onDataResult(String deviceEseeId, List<DemoDeviceInfo> list) {
                // A null result leaves mData and the adapter as they were and only stops the
                // spinner.
                if (list == null) {
                    mHandler.sendEmptyMessage(WHAT_HIDE_SWI);
                } else {
                    // The lock is shared with DemoDeviceReceiver, so a thumbnail update never runs
                    // while the list is being replaced.
                    synchronized (DemoCenterFragment.this) {
                        mData = list;
                        for (DemoDeviceInfo demoDeviceInfo : mData) {
                            String thumbPath = demoDeviceInfo.getThumbPath();
                            // Items with no thumbnail path get a bundled placeholder image
                            // resource.
                            if(TextUtils.isEmpty(thumbPath)){
                                demoDeviceInfo.setResourceId(R.mipmap.icon_demo_picture);
                            }
                        }
                        mHandler.sendEmptyMessage(WHAT_UPDATE_LIST);
                    }
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        getData();
    }

    @Override
    public void onItemClick(View view, final DemoDeviceInfo info, int position) {
        final SettingSharePreferencesManager settingsManager = new SettingSharePreferencesManager(mContext, "setting");
        if (NetworkUtil.isMobile(mContext)) {
            // The dialog appears only when the network is mobile and the warning flag is set; in
            // every other case the screen opens at once.
            if (settingsManager.isAlarmForMobileNetwork()) {
                showMobileAlertDialog(new AlertDialog.OnAlertDialogClickListener() {
                    @Override
                    public void onAlertDialogClick(View view) {
                        // Only the confirm button goes on; other buttons do nothing in this
                        // listener.
                        if (view.getId() == R.id.dialog_confirm_btn) {
                            if (view.getId() == R.id.dialog_confirm_btn) {
                                // If the dialog's check state is false at confirm, the warning
                                // flag is cleared, so later taps on mobile data skip the dialog.
                                if (!mMobileAlertDialog.getChecked()) {
                                    settingsManager.setAlarmForMobileNetwork(false);
                                }
                                startDisplayActivity(info);
                            }
                        }
                    }
                });
            } else {
                startDisplayActivity(info);
            }
        } else {
            startDisplayActivity(info);
        }
    }

    /**
     * Builds a single-channel DeviceInfo from the demo entry, marked as coming from the demo list
     * and needing a pre-connect, and routes to SingleDisplayActivity with it under "_device_info".
     */
    private void startDisplayActivity(DemoDeviceInfo demoDeviceInfo){
        com.app.jagles.pojo.DeviceInfo deviceInfo = new com.app.jagles.pojo.DeviceInfo();
        deviceInfo.setFromType(com.app.jagles.pojo.DeviceInfo.FromType.DemoList);
        deviceInfo.setNeedPreConnect(true);
        deviceInfo.setDeviceConnectKey(demoDeviceInfo.getDeviceEseeId());
        deviceInfo.setVerify(demoDeviceInfo.getVerify());
        deviceInfo.setDeviceName(demoDeviceInfo.getDeviceName());
        deviceInfo.setBaseDeviceType(com.app.jagles.pojo.DeviceInfo.BaseDeviceType.Single);
        deviceInfo.setThumbPath(demoDeviceInfo.getThumbPath());
        deviceInfo.setChannelCount(1);
        deviceInfo.setCurrentChannel(demoDeviceInfo.getChannelId());
        // getDeviceType must be a decimal integer string, or parseInt throws
        // NumberFormatException.
        deviceInfo.setDeviceType(Integer.parseInt(demoDeviceInfo.getDeviceType()));
        Bundle bundle = new Bundle();
        bundle.putSerializable("_device_info", deviceInfo);
        Router.build("com.bravora.modulemain.activity.display.SingleDisplayActivity").with(bundle).go(mContext);
    }

    private void showMobileAlertDialog(AlertDialog.OnAlertDialogClickListener listener) {
        // The dialog is created and styled only once; later calls reuse it.
        if (mMobileAlertDialog == null) {
            mMobileAlertDialog = new CheckAlertDialog(mContext);
            mMobileAlertDialog.show();
            mMobileAlertDialog.checkTv.setText(getSourceString(SrcStringManager
                    .SRC_do_not_tip_always));
            mMobileAlertDialog.setChecked(false, R.mipmap.icon_add_pitch_on, R.mipmap.icon_add_pitch);
            mMobileAlertDialog.contentTv.setText(getSourceString(SrcStringManager
                    .SRC_myDevice_mobileNetworkAlert));
            mMobileAlertDialog.contentTv.setGravity(Gravity.NO_GRAVITY);
            mMobileAlertDialog.confirmBtn.setText(getSourceString(SrcStringManager
                    .SRC_interface_continue));
            mMobileAlertDialog.confirmBtn.setTextColor(getResources().getColor(R.color.src_c1));
            mMobileAlertDialog.cancelBtn.setText(getSourceString(SrcStringManager
                    .SRC_cancel));
            mMobileAlertDialog.cancelBtn.setTextColor(getResources().getColor(com.dalvafen.device.R.color.common_utils_black_20_transparent));
        }
        // The listener is replaced on every call, so confirming acts on the device that was tapped
        // most recently.
        mMobileAlertDialog.setOnAlertDialogClickListener(listener);
        // Prevents a second show while the dialog is already visible.
        if (!mMobileAlertDialog.isShowing()) {
            mMobileAlertDialog.show();
        }
    }

    private class DemoDeviceReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals(ACTION_UPDATE_DEMO)){
                Bundle bundle = intent.getExtras();
                synchronized (DemoCenterFragment.this) {
                    String serialId = bundle.getString(KEY_DEVICE_KEY);
                    String thumbPath = bundle.getString(KEY_THUMB_ADDRESS);
                    String checkPath = "";
                    // An update with an empty or missing path is ignored.
                    if(TextUtils.isEmpty(thumbPath)){
                        return;
                    }else{
                        // Drops the last five characters before matching. For example
                        // "p/1_ABzzzzz" becomes "p/1_AB", which matches channel 1 of device AB. A
                        // path of five characters or fewer leaves checkPath empty, so nothing
                        // matches.
                        if(thumbPath.length() > 5){
                            checkPath = thumbPath.substring(0, thumbPath.length() - 5);
                        }
                    }
                    // Holds the index of the first item whose device id and channel both match;
                    // only that item is updated.
                    int needRefresh = -1;
                    for(int i=0;i<mData.size();i++){
                        DemoDeviceInfo demoDeviceInfo = mData.get(i);
                        String key = demoDeviceInfo.getDeviceEseeId();
                        if(key.equals(serialId)){
                            Log.d(TAG, "DemoDeviceReceiver: ----->"+demoDeviceInfo.getChannelId()+"_"+serialId);
                            if(checkPath.endsWith((demoDeviceInfo.getChannelId())+"_"+serialId)){
                                demoDeviceInfo.setThumbPath(thumbPath);
                                needRefresh = i;
                                break;
                            }

                        }
                    }

                    // Only the changed row is rebound; no match means no refresh.
                    if (needRefresh >= 0) {
                        mAdapter.notifyItemChanged(needRefresh);
                    }
                }
            }
        }
    }
}
