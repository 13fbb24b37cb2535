/*
 * Walks the device list one entry at a time and pushes an "outside" or "inside" home setting to
 * each eligible device, showing per-device progress in a list. A background thread builds the
 * items and posts to a handler that fills the adapter and, after 1.5 s, starts the run.
 * connectNextDevice advances currentIndex, and connectDevice either commits the setting on an
 * already-connected channel or opens the channel. The device listener reacts to later state
 * changes by retrying once, advancing, or waiting for a disconnect. Each outcome goes through
 * notifyResult, which posts back to the handler to refresh the row and move on.
 */
package com.bravora.modulemain.activity.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.config.DeviceSettingsEditor;
import com.dalvafen.bussiness.device.config.RecordQueryCallback;
import com.dalvafen.bussiness.device.listener.DeviceStateListener;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.adapter.ChangingHomeRecyclerAdapter;
import com.bravora.modulemain.base.BaseActivity;
import com.bravora.modulemain.helper.CachedThreadPool;
import com.bravora.modulemain.pojo.ChangingHomeItemInfo;
import com.bravora.modulesrc.StringResourceIds;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.TimeUnit;

public class ChangingHomeActivity extends BaseActivity implements ChangingHomeRecyclerAdapter.OnItemClickListener {

    @BindView(R2.id.Ht)
    JARecyclerView mRecyclerView;
    @BindView(R2.id.qd)
    ImageView mTitleLogoIv;
    @BindView(R2.id.pd)
    ImageView mTitleLogoBgIv;
    @BindView(R2.id.nd)
    Button mTitleChangeBtn;
    @BindView(R2.id.od)
    TextView mTitleDesTv;

    /**
     * Zero core threads, no practical maximum, idle threads end after 60 s, and the
     * SynchronousQueue hands each task straight to a thread; it is shut down in onDestroy.
     */
    private ExecutorService threadPool = new CachedThreadPool(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue<>());

    private ChangingHomeRecyclerAdapter adapter;

    private List<ChangingHomeItemInfo> homeItems;

    private Animation logoAnimation;

    private List<DeviceWrapper> deviceWrappers = null;

    /**
     * Overwritten from the "key_home" extra in initData; when committing, 2 maps to "outside" and
     * any other value to "inside".
     */
    private int homeType = 2;

    /**
     * Position in homeItems of the device being processed; it is also sent as arg1 so the handler
     * refreshes that row.
     */
    private int currentIndex = 0;

    private ChangingHomeItemInfo currentItem = null;

    /**
     * processing stays true from startConnecting until the list is exhausted and blocks a second
     * run; finished is set only after the last item, and then onClickBack keeps the preference and
     * onResume skips the animation.
     */
    private boolean processing = false, finished = false;

    /**
     * Created on the activity's thread, so the adapter is only touched there: 0x1 loads the built
     * items, 0x2 refreshes row arg1 and advances when arg2 is 1, and 0x3 starts the run.
     */
    private final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x1: {
                    adapter.setData(homeItems);
                    adapter.notifyDataSetChanged();
                    break;
                }
                case 0x2: {
                    adapter.notifyItemChanged(msg.arg1);
                    if (msg.arg2 == 1) {
                        connectNextDevice();
                    }
                    break;
                }
                case 0x3: {
                    startConnecting();
                    break;
                }
            }
        }
    };

    private final DeviceStateListener deviceListener = new DeviceStateListener() {
        @Override
        public int getPriority() {
            return 1;
        }

        @Override
        public void onStateChanged(ChannelHost host, int state, int detail) {
            // Events from hosts other than the one behind currentItem are ignored, so late events
            // from earlier devices cannot disturb the current step.
            if (currentItem != null && host.getConnectKey().equals(currentItem.getConnectKey())) {
                DeviceWrapper wrapper = (DeviceWrapper) host.getTag();
                switch (state) {
                    case 2:
                    // Example: the first state 2 sets ConnectAgain and reconnects; a second 2 or
                    // 11 marks Fail, then either advances at once for a pre-connected device or
                    // disconnects and waits for state 9.
                    case 11: {
                        // Retry once, then give up on this device
                        if (currentItem.getProcedure() != ChangingHomeItemInfo.Procedure.ConnectAgain) {
                            currentItem.setProcedure(ChangingHomeItemInfo.Procedure.ConnectAgain);
                            connectDevice(wrapper);
                        } else {
                            currentItem.setProcedure(ChangingHomeItemInfo.Procedure.Fail);
                            if (wrapper.isPreConnect()) {
                                notifyResult(true);
                            } else {
                                host.disconnectChannels(0);
                            }
                        }
                        break;
                    }
                    case 6: {
                        // Calling connectDevice again commits the setting if channel 0 is now
                        // connected.
                        connectDevice(wrapper);
                        break;
                    }
                    case 9: {
                        // Only a failed item advances here, which completes the disconnect issued
                        // in the second-failure branch; a state 9 after Success is ignored because
                        // the editor callback already advanced.
                        if (currentItem.getProcedure() == ChangingHomeItemInfo.Procedure.Fail) {
                            notifyResult(true);
                        }
                        break;
                    }
                }
            }
        }
    };

    @OnClick(R2.id.t2)
    void onClickBack(View v) {
        // Flip the stored home type when the switch did not finish
        if (!finished) {
            // The stored value toggles between 1 and 2; any value other than 1 becomes 1.
            HabitPrefs.setHomeType(HabitPrefs.getHomeType() == 1 ? 2 : 1);
        }
        finish();
    }

    @OnClick(R2.id.nd)
    void onClickChange(View v) {
        // Has no effect while a run is in progress, because startConnecting returns early when
        // processing is set.
        startConnecting();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l0);
        ButterKnife.bind(this);

        initRecyclerView();
        initData();
        initAnimation();
    }

    @Override
    protected void onDestroy() {
        // Pending messages are dropped so the handler does not touch the adapter or start
        // connecting after destruction.
        uiHandler.removeMessages(0x01);
        uiHandler.removeMessages(0x02);
        uiHandler.removeMessages(0x03);
        if (threadPool != null) {
            threadPool.shutdownNow();
        }
        // Every listed device loses the listener; channel 0 is closed only for devices that were
        // not pre-connected and whose channel is not already disconnected.
        for (DeviceWrapper wrapper : deviceWrappers) {
            wrapper.getDevice().unregisterEventListener(deviceListener);
            if (!wrapper.isPreConnect() && !wrapper.getDevice().isChannelDisconnected(0)) {
                wrapper.getDevice().disconnect();
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!finished) {
            mTitleLogoBgIv.startAnimation(logoAnimation);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels the logo animation only while a run is still in progress.
        if (processing && logoAnimation.hasStarted()) {
            logoAnimation.cancel();
        }
    }

    @Override
    public void onItemClick(View view, ChangingHomeItemInfo item, int position) {

    }

    private void initAnimation() {
        logoAnimation = AnimationUtils.loadAnimation(this, R.anim.g);
        logoAnimation.setInterpolator(new LinearInterpolator());
    }

    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ChangingHomeRecyclerAdapter(this);
        adapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(adapter);
        mTitleLogoBgIv.setImageResource(R.mipmap.G2);
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        // The launching intent must carry extras; a "key_home" value of 1 selects the first logo
        // and text, and any other value selects the second.
        homeType = bundle.getInt("key_home");
        if (homeType == 1) {
            mTitleLogoIv.setImageResource(R.mipmap.c4);
            mTitleDesTv.setText(StringResourceIds.i9);
        } else {
            mTitleLogoIv.setImageResource(R.mipmap.d4);
            mTitleDesTv.setText(StringResourceIds.k9);
        }
        homeItems = new ArrayList<>();
        deviceWrappers = DeviceListManager.getInstance().getDeviceList();
        loadDeviceItems();
    }

    private void loadDeviceItems() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (DeviceWrapper wrapper : deviceWrappers) {
                    // Only single-channel devices qualify, and shared devices only when their
                    // share has permission 8. Each item starts at progress 20 with procedure Start
                    // and the title "nickname(connectKey)".
                    if (wrapper.getChannelCount() == 1 && (!wrapper.isFromShare() || wrapper.getShare().hasPermission(8))) {
                        DeviceInfo info = wrapper.getInfo();
                        ChangingHomeItemInfo item = new ChangingHomeItemInfo();
                        item.setTitle(info.getNickname() + "(" + wrapper.getDevice().getConnectKey() + ")");
                        item.setItemType(0x2);
                        item.setHomeType(homeType);
                        item.setProgress(20);
                        item.setCheck(false);
                        item.setConnectKey(wrapper.getDevice().getConnectKey());
                        item.setVerify(info.getVerify());
                        item.setDeviceEseeId(info.getEseeid());
                        item.setDeviceTutkId(info.getTutkid());
                        item.setProcedure(ChangingHomeItemInfo.Procedure.Start);
                        item.setDeviceUser(info.getDevice_user());
                        item.setDevicePwd(info.getDevice_password());
                        homeItems.add(item);
                    }
                }
                // 0x1 hands the filled list to the UI thread, and 0x3 starts connecting 1.5 s
                // later.
                uiHandler.sendEmptyMessage(0x1);
                uiHandler.sendEmptyMessageDelayed(0x3, 1500);
            }
        }).start();
    }

    private void startConnecting() {
        if (processing) {
            return;
        }
        processing = true;

        // Starting at -1 makes the increment in connectNextDevice select index 0.
        currentIndex = -1;
        currentItem = null;

        connectNextDevice();
    }

    private void connectNextDevice() {
        int desTxtId;
        finished = false;
        // Marks the previous item at 100% once; the hasDoNext flag stops a second refresh for the
        // same item.
        if (currentItem != null && !currentItem.isHasDoNext()) {
            currentItem.setProgress(100);
            adapter.refreshItem(currentItem);
            currentItem.setHasDoNext(true);
        }
        currentIndex++;
        // With three items, indices 0, 1 and 2 are visited and the fourth call takes the else
        // branch. A device lookup that returns null makes connectDevice move straight on to the
        // next item.
        if (currentIndex < homeItems.size()) {
            currentItem = homeItems.get(currentIndex);
            currentItem.setHomeType(homeType);
            currentItem.setProgress(50);
            adapter.refreshItem(currentItem);
            connectDevice(DeviceListManager.getInstance().findDevice(currentItem.getDeviceEseeId()));
        } else {
            processing = false;
            finished = true;

            desTxtId = StringResourceIds.j9;
            // homeType 2 shows l9, and any other value shows j9.
            if (homeType == 2) {
                desTxtId = StringResourceIds.l9;
            }
            mTitleDesTv.setText(desTxtId);

            if (logoAnimation.hasStarted()) {
                logoAnimation.reset();
                logoAnimation.cancel();
            }
            // Items still in Start or ConnectAgain are forced to Fail, so every row ends in
            // Success or Fail.
            for (ChangingHomeItemInfo item : homeItems) {
                if (item.getProcedure() != ChangingHomeItemInfo.Procedure.Fail
                        && item.getProcedure() != ChangingHomeItemInfo.Procedure.Success) {
                    item.setProcedure(ChangingHomeItemInfo.Procedure.Fail);
                }
            }
            mTitleLogoBgIv.clearAnimation();
            adapter.notifyDataSetChanged();
        }
    }

    private void connectDevice(DeviceWrapper wrapper) {
        if (wrapper == null) {
            connectNextDevice();
        } else {
            ChannelHost device = wrapper.getDevice();
            device.registerEventListener(deviceListener);
            // A connected channel gets the setting at once; otherwise the channel is opened unless
            // it is already connecting, and the listener's later state change calls back here.
            if (device.isChannelConnected(0)) {
                DeviceSettingsEditor editor = device.getChannelConfig().getSettingsEditor();
                editor.startEdit();
                editor.reset();
                editor.setTimeout(10000);
                editor.setHomeSet(homeType == 2 ? "outside" : "inside");
                editor.setCallback(new RecordQueryCallback() {
                    @Override
                    public void onResult(ChannelHost channel, int error, int position, int size) {
                        // Results that arrive after the activity starts finishing are dropped.
                        if (isFinishing()) {
                            return;
                        }
                        if (currentItem != null && currentItem.getConnectKey().equals(channel.getConnectKey())) {
                            // Error 0 gives Success and anything else Fail; the channel is closed
                            // unless it was pre-connected, and then the run advances.
                            currentItem.setProcedure(error == 0 ? ChangingHomeItemInfo.Procedure.Success : ChangingHomeItemInfo.Procedure.Fail);
                            if (!((DeviceWrapper) channel.getTag()).isPreConnect()) {
                                channel.disconnectChannels(0);
                            }
                            notifyResult(true);
                        }
                    }
                });
                editor.commit();
            } else if (!device.isChannelConnecting(0)) {
                device.connectChannels(0);
            }
        }
    }

    /**
     * check becomes arg2: with 1 the handler calls connectNextDevice after refreshing row
     * currentIndex, and with 0 it only refreshes that row.
     */
    private void notifyResult(boolean check) {
        Message msg = new Message();
        msg.what = 0x2;
        msg.arg1 = currentIndex;
        if (check) {
            msg.arg2 = 1;
        } else {
            msg.arg2 = 0;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("home_type", homeType);
        msg.setData(bundle);
        uiHandler.sendMessage(msg);
    }

}
