/*
 * Searches for Bluetooth devices for up to a minute on a single screen. showState switches between
 * the states "search", "empty" and "list". It restarts the scan and the 60-second countdown, shows
 * or hides the spinner, and makes visible only the content child tagged with the state name. A
 * first result moves to "list" and cancels the countdown. A countdown that runs out, or a scan
 * error, moves to "empty" and stops the scan. Tapping a device stops the scan and routes to Wi-Fi
 * selection with a DeviceSetupInfo.
 */
package com.dalvafen.device.activity.discover;

import android.animation.ObjectAnimator;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.base.BaseActivity;
import com.dalvafen.device.adapter.DeviceScanRecyclerAdapter;
import com.dalvafen.device.callback.DeviceSetupCallback;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.dev.DeviceSetupType;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.receiver.bluetooth.BluetoothController;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.device.task.bluetooth.BluetoothScanTask;
import com.bravora.commonutils.utils.AnimUtils;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulesrc.StringResourceIds;

public class AddBluetoothDeviceV2Activity extends BaseActivity implements DeviceScanRecyclerAdapter.OnDeviceItemClickListener {

    @BindView(R2.id.indicator_ll)
    LinearLayout mIndicatorLl;
    @BindView(R2.id.status_tv)
    TextView mStatusTv;
    @BindView(R2.id.loading_iv)
    ImageView mLoadingIv;
    @BindView(R2.id.content_fl)
    FrameLayout mContentFl;
    @BindView(R2.id.time_tv)
    TextView mTimeTv;
    @BindView(R2.id.result_tv)
    TextView mResultTv;
    @BindView(R2.id.list_rv)
    JARecyclerView mListRv;

    private DeviceScanRecyclerAdapter deviceAdapter;
    private ObjectAnimator loadingAnimator;
    private BaseTask scanTask;
    /**
     * Created on the first search and reused. Each search restarts it from the full minute.
     */
    private ScanCountdownTimer countdownTimer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bluetooth_device_v2);
        ButterKnife.bind(this);
        // The task must exist and the views be set up before restartSearch, which runs the task
        // and starts the spinner and the countdown.
        startScan();
        initViews();
        restartSearch();
    }

    private void startScan() {
        // Only builds the task and its listener. It is first run from showState("search").
        scanTask = new BluetoothScanTask(this, DeviceSetupTag.SCAN_BT_DEVICE, 7000);
        scanTask.setListener(new DeviceSetupCallback() {
            @Override
            public boolean onSetupStep(DeviceSetupTag tag, Object extra, long cost) {
                // Intermediate steps are ignored.
                return false;
            }

            @Override
            public void onSetupFinished(DeviceSetupTag tag, Object extra, boolean success) {
                // Guarded because the adapter is only created in initViews.
                if (deviceAdapter != null) {
                    deviceAdapter.addBluetoothDevice((BluetoothDevice) extra);
                }
                // The first result switches to the list and stops the countdown, so the countdown
                // does not reach "empty" once a device has been found.
                showState("list");
            }

            @Override
            public void onSetupError(DeviceSetupTag tag, Object extra) {
                // The scan has stopped: Bluetooth stayed off (null) or location services are off
                // (their settings already opened). Posted, as the location check answers inside
                // showState("search"): the search ends asking for what to turn on, and "search
                // again" starts a new scan.
                mStatusTv.post(() -> {
                    // Cancelled first so onFinish cannot switch to "empty" again later.
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                    }
                    showState("empty");
                    mStatusTv.setText(extra == null ? StringResourceIds.BLUETOOTH_DIALOG_MESSAGE
                            : StringResourceIds.LOCATION_SERVICE_TIP);
                });
            }
        });
    }

    private void restartSearch() {
        showState("search");
    }

    private void initViews() {
        bindBackButton();
        setTitleText(getSourceString(StringResourceIds.SEARCHING_DEVICE));
        mResultTv.setText(StringResourceIds.SCAN_RESULT);

        deviceAdapter = new DeviceScanRecyclerAdapter(this);
        deviceAdapter.setOnItemClickListener(this);

        mListRv.setLayoutManager(new LinearLayoutManager(this));
        mListRv.setHasFixedSize(true);
        mListRv.setAdapter(deviceAdapter);

        loadingAnimator = AnimUtils.createRotateAnimator(0.0F, 359.0F, 1500, mLoadingIv);
    }

    private void showState(@NonNull String state) {
        switch (state) {
            case "search":
                // A scan that is still running is asked to stop, then started again, so "search
                // again" begins a fresh scan.
                if (scanTask != null) {
                    if (scanTask.isRunning()) {
                        scanTask.requestStop();
                    }
                    scanTask.exec2(0L, null);
                }
                mStatusTv.setText(StringResourceIds.SEARCHING_DEVICE);
                mIndicatorLl.setBackgroundColor(getResources().getColor(R.color.indicator_search));

                // Reset to match the 60000 ms timer. From here onTick shows the whole seconds
                // left.
                mTimeTv.setText("60s");

                if (countdownTimer == null) {
                    countdownTimer = new ScanCountdownTimer(60000, 1000);
                }
                countdownTimer.start();

                mLoadingIv.setVisibility(View.VISIBLE);
                if (loadingAnimator != null) {
                    loadingAnimator.start();
                }
                break;
            case "empty":
                mStatusTv.setText(StringResourceIds.NO_DEVICE_FOUND);
                mIndicatorLl.setBackgroundColor(getResources().getColor(R.color.indicator_search));

                if (loadingAnimator != null) {
                    loadingAnimator.cancel();
                }
                mLoadingIv.setVisibility(View.GONE);

                if (scanTask != null) {
                    // Once the countdown has run out (or the scan failed), the scan is stopped.
                    scanTask.requestStop();
                }

                break;
            case "list":
                // The scan keeps going in this state, so the spinner and the searching text stay
                // while the countdown is cancelled.
                mStatusTv.setText(StringResourceIds.SEARCHING_DEVICE);
                mLoadingIv.setVisibility(View.VISIBLE);
                mIndicatorLl.setBackgroundColor(getResources().getColor(R.color.indicator_list));
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                }
                break;
        }

        // Only the child whose tag equals the state string stays visible. Untagged children are
        // always hidden; for example, "list" shows just the child tagged "list".
        for (int i = 0; i < mContentFl.getChildCount(); i++) {
            View child = mContentFl.getChildAt(i);
            if (state.equals(child.getTag())) {
                child.setVisibility(View.VISIBLE);
            } else {
                child.setVisibility(View.GONE);
            }
        }

    }

    @OnClick(R2.id.restart_btn)
    public void clickRestart(View view) {
        showState("search");
    }

    @Override
    protected void onDestroy() {
        // Stops the timer, the animator and the task, then nulls each one so the null checks in
        // showState skip them afterwards.
        super.onDestroy();
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (loadingAnimator != null) {
            loadingAnimator.cancel();
            loadingAnimator = null;
        }
        if (scanTask != null) {
            scanTask.cancel2();
            scanTask = null;
        }
    }

    @Override
    public void onDeviceItemClick(View view, String eseeId, Object device, boolean isOnline) {
        // The scan stops before the route. The same BLE-or-classic rule decides whether the
        // address is attached.
        if (scanTask != null) {
            scanTask.requestStop();
        }
        DeviceSetupInfo deviceInfo = new DeviceSetupInfo();
        deviceInfo.setType(DeviceSetupType.BLUETOOTH);

        if (BluetoothController.getInstance().isUseBle() || ((BluetoothDevice) device).getType() == BluetoothDevice.DEVICE_TYPE_CLASSIC) {
            deviceInfo.setDeviceAddress(((BluetoothDevice) device).getAddress());
        }

        // The setup info is passed under the key "bundle_device_setup_info".
        IRouter routeBuilder = Router.build("com.dalvafen.device.activity.SelectWifiForQrPairActivity");
        routeBuilder.with("bundle_device_setup_info", deviceInfo);
        routeBuilder.go(this);
    }

    @Override
    public void onListRefreshed() {

    }

    /**
     * Counts down the search minute and drives the activity's views directly.
     */
    private class ScanCountdownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public ScanCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Reached only when a full minute passes without a first result, because that result
            // cancels the timer.
            showState("empty");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction. For example, 59500 ms left shows "59s".
            mTimeTv.setText((millisUntilFinished / 1000) + "s");
        }
    }
}
