/*
 * Sends a new Wi-Fi SSID and password to a device, then polls until the device reports that it has
 * joined that network, showing either a loading page with a countdown or an error page. onCreate
 * resolves the device by uid and finishes early if that fails, then starts a configuration
 * session. An accepted change starts a 60-second countdown and a polling message on the shared
 * Handler, and checkConnectState queries again every five seconds while the state stays
 * "connecting". Results go through handleResult into showState, which stops the timer and pending
 * polls, and a back press during loading asks for confirmation before leaving.
 */
package com.bravora.modulemain.activity.setting;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.config.DeviceSettingsEditor;
import com.dalvafen.bussiness.device.config.RecordQueryCallback;
import com.dalvafen.device.activity.base.BaseActivity;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.utils.encryption.EncryptionUtil;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulemain.R;
import com.bravora.modulesrc.StringResourceIds;

public class DeviceGatayConfigWiFiActivity extends BaseActivity {

    @BindView(R.id.kk)
    LinearLayout loadingLayout;       //加载WiFi信息页面
    @BindView(R.id.ok)
    ImageView loadingIv;              //加载圈
    @BindView(R.id.uk)
    TextView loadingTvDs;             //描述信息
    @BindView(R.id.tk)
    TextView loadingTv;               //倒计时
    @BindView(R.id.Xa)
    LinearLayout errorLayout;       //加载异常页面
    @BindView(R.id.Wa)
    ImageView errorIv;           //异常图片
    @BindView(R.id.bb)
    TextView errorTvTitle;         //描述标题
    @BindView(R.id.ab)
    TextView errorTvDs;           //描述信息
    @BindView(R.id.Ua)
    TextView endTv;                //关闭按钮


    /**
     * Found in initData from the uid extra; it stays null when the activity is already finishing,
     * and onCreate then skips the rest of the setup.
     */
    private DeviceWrapper device;
    /**
     * Both credentials are decrypted from intent extras and passed to setWifi with an empty third
     * argument.
     */
    private String wifiSsid;
    private String wifiPwd;
    /**
     * Created only after the device is found; it carries the 0x1C poll message and the posted
     * callback results, and onDestroy sets it to null, which is why callers check it first.
     */
    private Handler handler;
    /**
     * Exit-confirmation dialog, created on the first back press during loading and reused after
     * that.
     */
    private MessageDialog dialog4;
    /**
     * Non-null only while the 60-second countdown runs; each path that ends the attempt cancels it
     * and clears it.
     */
    private WifiCountDownTimer countDownTimer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_gateway_wifi_config);
        ButterKnife.bind(this);
        initData();
        // initData has already called finish here, and returning keeps the code from touching the
        // views or a null device.
        if (null == device) {
            return;
        }
        initViews();
        startWifiConfig();
    }


    private void initData() {
        String uid = getIntent().getStringExtra("uid_key");
        wifiSsid = EncryptionUtil.decrypt(getIntent().getStringExtra("wifi_ssid"));
        wifiPwd = EncryptionUtil.decrypt(getIntent().getStringExtra("wifi_pwd"));
        // Each failed check finishes the activity and leaves device null, which is the signal
        // onCreate relies on.
        if (TextUtils.isEmpty(uid)) {
            finish();
            return;
        }
        if (DeviceListManager.getInstance() == null) {
            finish();
            return;
        }
        device = DeviceListManager.getInstance().findDevice(uid);
        if (device == null) {
            finish();
            return;
        }
        handler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                // 0x1C is the only message this handler acts on; each one starts a single status
                // query, and the next poll is scheduled from that query's result.
                if (msg.what == 0x1C) {
                    checkConnectState(true);
                }
            }
        };
    }

    private void startWifiConfig() {
        // The session steps run in order, and the callback is set before commit so the result has
        // a listener.
        DeviceSettingsEditor editor = device.getDevice().getOptions().newSession();
        editor.prepare();
        editor.begin();
        editor.setWifi(wifiSsid, wifiPwd, "");
        editor.setCallback(new RecordQueryCallback() {
            // A result of 0 means the device accepted the new credentials; the first status check
            // is scheduled 5 s later while the 60 s countdown runs alongside it.
            private void onResult(int result) {
                if (0 == result) {      //wifi 密码修改成功
                    countDownTimer = new WifiCountDownTimer(60000, 1000);
                    countDownTimer.start();
                    if (null != handler) {
                        handler.sendMessageDelayed(handler.obtainMessage(0x1C), 5000);
                    }
                } else {   //修改失败
                    handleResult("failed");
                }
            }

            @Override
            public void onResult(ChannelHost channelHost, int what, int arg1, int arg2) {
                // A result that arrives while the activity is finishing is dropped, and any other
                // result is handed to handler.post so the view updates run on the handler's
                // thread.
                if (isFinishing()) {
                    return;
                }

                handler.post(() -> onResult(what));
            }
        });
        editor.commit();
    }

    private void initViews() {
        bindBackButton();
        setTitleText(getSourceString(StringResourceIds.vu));
        loadingTvDs.setText(StringResourceIds.wu);
        errorTvTitle.setText(StringResourceIds.xu);
        errorTvDs.setText(StringResourceIds.zu);
        endTv.setText(StringResourceIds.yu);
        Glide.with(this)
                .asGif()
                .load(R.mipmap.m0)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).centerCrop())
                .into(loadingIv);
    }

    /**
     * The loading layout's visibility also serves as the in-progress flag that handleBack reads.
     */
    private boolean isLoading() {
        return loadingLayout.getVisibility() == View.VISIBLE;
    }

    private void checkConnectState(boolean isFirst) {
        // Each call builds, queries and commits one Wi-Fi status request; its callback either
        // schedules the next poll or ends the attempt.
        device.getDevice().getOptions().newQuery().prepare().begin().queryWifi().setCallback(new RecordQueryCallback() {
            private void onResult(int result, ChannelHost host) {
                if (0 == result) {
                    // Example: "connecting" at 5 s schedules another check at 10 s, and so on,
                    // until the state changes or the countdown stops it; any state other than
                    // "connecting" or "connected" counts as a failure.
                    if ("connecting".equals(host.getOptions().getWifiState())) {     //连接正在连接
                        if (null != handler) {
                            handler.sendMessageDelayed(handler.obtainMessage(0x1C), 5000);
                        }
                    } else if ("connected".equals(host.getOptions().getWifiState())) {   //连接成功
                        handleResult("success");
                    } else {       //连接失败
                        handleResult("failed");
                    }
                } else {   //连接异常
                    handleResult("failed");
                }
            }

            @Override
            public void onResult(ChannelHost channelHost, int what, int arg1, int arg2) {
                if (isFinishing()) {
                    return;
                }
                handler.post(() -> onResult(what, channelHost));
            }
        }).commit();
    }


    /**
     * Back handling is routed to handleBack, which picks between the exit dialog and finish, and
     * the method always reports busy.
     */
    @Override
    protected boolean isBusy() {
        handleBack();
        return true;
    }


    private class WifiCountDownTimer extends CountDownTimer {
        public WifiCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the countdown completes, one last status query decides the outcome.
            checkConnectState(false);
            countDownTimer = null;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors the remaining time, so 59,700 ms shows as "59s".
            int second = (int) (millisUntilFinished / 1000);
            loadingTv.setText(second + "s");
            // A tick that reports less than a second left ends the attempt as failed and stops the
            // timer.
            if (second == 0L) {
                handleResult("failed");
                cancel();
            }
        }
    }


    private void showExitDialog() {
        // The dialog and its listener are set up only once, and later calls only show it again.
        if (null == dialog4) {
            dialog4 = new MessageDialog(this);
            dialog4.show();
            dialog4.setMessageMargins(-1, 34, -1, 30);
            dialog4.messageView.setText(StringResourceIds.H6);
            dialog4.rightBt.setText(StringResourceIds.G7);
            dialog4.rightBt.setTextColor(getResources().getColor(R.color.t));
            dialog4.setListener(new MessageDialog.DialogListener() {
                @Override
                public void onDismiss2(boolean clicked) {

                }

                @Override
                public void cancel(View view) {

                }

                // Confirming stops the countdown before finishing; cancel does nothing and leaves
                // the loading page running.
                @Override
                public void confirm(View view) {
                    cancelTimer();
                    finish();
                }
            });
        }
        if (!dialog4.isShowing()) {
            dialog4.show();
        }
    }

    @OnClick({R.id.Ua})
    public void onClick(View view) {

        finish();

    }

    /**
     * All outcomes from the device callbacks and the timer pass through this one method.
     */
    private void handleResult(@NonNull String state) {
        showState(state);
    }


    private void cancelTimer() {
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void handleBack() {
        if (isLoading()) {   //正在加载，给提示
            showExitDialog();
        } else {
            finish();
        }
    }

    private void showState(@NonNull String flag) {
        // Any open exit dialog is closed first, because a result ends the loading state it was
        // asking about.
        if (null != dialog4 && dialog4.isShowing()) {
            dialog4.dismiss();
        }
        switch (flag) {
            // Shows the loading page again and restarts the configuration from the start.
            case "search":    //显示加载页面
                setTitleText(getString(StringResourceIds.vu));
                loadingLayout.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                startWifiConfig();
                break;
            case "success":     //配置成功
                // Stops both the countdown and any queued poll so no later result can replace the
                // outcome, then returns RESULT_OK to the caller.
                if (null != countDownTimer) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                if (null != handler) {
                    handler.removeMessages(0x1C);
                }

                ToastUtils2.showToast(this, getSourceString(StringResourceIds.rh));
                setResult(RESULT_OK);
                finish();
                break;
            case "failed":   //显示错误页面
                // The failure path also stops the countdown and polling, but it swaps in the error
                // page and keeps the activity open until the end button or back is pressed.
                if (null != countDownTimer) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                setTitleText(getSourceString(StringResourceIds.ee));
                loadingLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                if (null != handler) {
                    handler.removeMessages(0x1C);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases everything that could call back into a destroyed activity: the dialog, the
        // timer and all queued handler work; setting handler to null makes the null checks
        // elsewhere skip posting.
        if (null != dialog4) {
            if (dialog4.isShowing()) {
                dialog4.dismiss();
            }
            dialog4 = null;
        }
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and routed through handleBack, so the default back
        // behaviour never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }
}
