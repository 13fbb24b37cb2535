/*
 * Drives the pairing of a sub-device on one channel of a host device found by the uid passed in
 * the intent. onCreate resolves the device and channel, shows the search panel and calls
 * startMatch. startMatch may first connect the host and wait for a state event. The add request's
 * callback hops onto the main-thread handler. A successful reply starts a countdown and a status
 * poll every 5 s until the channel reports online or the countdown ends with one final check.
 * Panels are children of mContentRootLl told apart by their view tags; every switch goes through
 * showPanel, which then calls applyState to set title, buttons and timers. matchedChannels records
 * channels paired in this session so that "continue" moves on to another idle channel.
 */
package com.dalvafen.device.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chenenyu.router.Router;
import com.chenenyu.router.IRouter;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.config.DeviceSettings;
import com.dalvafen.bussiness.device.listener.DeviceStateListener;
import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.base.BaseActivity;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.modulesrc.StringResourceIds;

import java.util.ArrayList;
import java.util.List;

public class DeviceMatchActivity extends BaseActivity {

    /**
     * Panel tags, compared with each child view's tag in showPanel and isPanelShown and used as
     * the state names in applyState.
     */
    private static final String TAG_SEARCH = "search";
    private static final String TAG_SUCCESS = "success";
    private static final String TAG_FAILED = "failed";
    /**
     * Handler message id for one status poll; while the channel is still offline, each poll
     * schedules the next one 5 s later.
     */
    private static final int MSG_QUERY_STATE = 28;
    private static final String UID_KEY = "uid_key";
    private static final String CHANNEL_KEY = "channel";
    /**
     * Router path of the screen returned to; it is opened with FLAG_ACTIVITY_CLEAR_TOP together
     * with the "from" and "result" extras.
     */
    private static final String PAGE_MAIN = "com.bravora.modulemain.mvpdisplay.activity.X35MainActivity";
    private static final int FROM_MATCH = 25;

    @BindView(R2.id.ll_content_root)
    FrameLayout mContentRootLl;

    @BindView(R2.id.iv_search)
    ImageView mSearchIv;

    @BindView(R2.id.tv_search)
    TextView mSearchTv;

    @BindView(R2.id.tv_time)
    TextView mTimeTv;

    @BindView(R2.id.tv_match_failed)
    TextView mMatchFailedTv;

    @BindView(R2.id.tv_check)
    TextView mCheckTv;

    @BindView(R2.id.tv_step_1)
    TextView mStep1Tv;

    @BindView(R2.id.tv_step_2)
    TextView mStep2Tv;

    @BindView(R2.id.tv_match_success)
    TextView mMatchSuccessTv;

    @BindView(R2.id.ll_match)
    LinearLayout mMatchLl;

    @BindView(R2.id.tv_match_result)
    TextView mMatchResultTv;

    @BindView(R2.id.tv_match_model)
    TextView mMatchModelTv;

    @BindView(R2.id.tv_restart)
    TextView mRestartTv;

    @BindView(R2.id.tv_end)
    TextView mEndTv;

    @BindView(R2.id.ll_match_failed_common_reason)
    LinearLayout mCommonReasonLl;

    @BindView(R2.id.ll_match_failed_receive_reason)
    LinearLayout mReceiveReasonLl;


    /**
     * Set in initIntentData from the uid extra; the methods that query the device assume it is
     * non-null.
     */
    private DeviceWrapper deviceWrapper;
    /**
     * Exit-confirmation dialog, built on first use and reused afterwards.
     */
    private MessageDialog matchDialog;
    /**
     * Channel being paired; -1 means none, and pickIdleChannel overwrites it whenever it finds an
     * idle channel.
     */
    private int channel = -1;

    /**
     * Becomes true on the first success and stays true; it is sent to the main page as the
     * "result" extra.
     */
    private boolean matched;
    /**
     * Created only once the intent data is valid and set to null in onDestroy; device callbacks
     * are posted through it, so they are dropped when it is null.
     */
    private Handler handler;
    /**
     * Countdown of the current attempt; a non-null value means an attempt is running, and
     * openMainPage relies on that to decide whether to cancel on the device.
     */
    private MatchCountDownTimer countDownTimer;
    private List<Integer> matchedChannels;
    /**
     * Registered only when the device must be connected first; its presence in onDestroy triggers
     * unregistering and disconnecting.
     */
    private DeviceStateListener deviceListener;

    /**
     * While the search panel is visible, exit needs confirmation; after success or failure it goes
     * straight to the main page.
     */
    private void onExitRequested() {
        String state = isPanelShown(TAG_SEARCH) ? TAG_SEARCH : null;
        if (null != state) {
            showExitDialog();
        } else {
            openMainPage();
        }
    }

    /**
     * Old children are removed first so that repeated failures do not pile up lines; each reason
     * gets its own 13sp TextView with a 5 dp top margin, and an unknown reason yields an empty
     * line.
     */
    private void showReasons(@NonNull List<String> reasons) {
        mReceiveReasonLl.removeAllViews();
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llp.topMargin = DensityUtils.dp2px(this, 5);
        for (String reason : reasons) {
            TextView tv = new TextView(this);
            tv.setTextColor(getResources().getColor(R.color.match_reason_text));
            tv.setTextSize(13);
            tv.setText(getReasonText(reason));
            mReceiveReasonLl.addView(tv, llp);
        }
    }

    /**
     * An exit dialog left open is closed because a result has arrived; the model row is hidden
     * here and shown again only on success with a known model.
     */
    private void applyState(@NonNull String state) {
        if (null != matchDialog && matchDialog.isShowing()) {
            matchDialog.dismiss();
        }
        mMatchLl.setVisibility(View.GONE);

        switch (state) {
            case TAG_SUCCESS:
                // Stopping the timer and removing queued polls keeps a later poll or onFinish from
                // switching the screen to the failed panel.
                if (null != countDownTimer) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                if (null != handler) {
                    handler.removeMessages(MSG_QUERY_STATE);
                }
                matched = true;
                DeviceSettings settings = deviceWrapper.getDevice().getOptions();
                String model = settings.getChannelModel(channel);
                if (!TextUtils.isEmpty(model)) {
                    mMatchLl.setVisibility(View.VISIBLE);
                    mMatchModelTv.setText(model);
                }
                if (null != matchedChannels) {
                    matchedChannels.add(channel);
                }

                setTitleText(getSourceString(StringResourceIds.MATCH_SUCCESS_TITLE));
                // pickIdleChannel also moves channel to the next idle channel not yet matched, so
                // the restart button pairs that one. Example: channels 0 and 1 report state 0 and
                // 0 was just matched, so channel becomes 1 and the button shows; with none left it
                // is hidden.
                mRestartTv.setVisibility(pickIdleChannel() ? View.VISIBLE : View.GONE);
                mEndTv.setVisibility(View.VISIBLE);
                mRestartTv.setText(StringResourceIds.MATCH_CONTINUE);
                mEndTv.setText(StringResourceIds.MATCH_DONE);

                break;
            case TAG_FAILED:
                if (null != countDownTimer) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                if (null != handler) {
                    handler.removeMessages(MSG_QUERY_STATE);
                }

                setTitleText(getSourceString(StringResourceIds.MATCH_FAILED_TITLE));
                mRestartTv.setVisibility(View.VISIBLE);
                mEndTv.setVisibility(View.VISIBLE);
                mRestartTv.setText(StringResourceIds.MATCH_RETRY);
                mEndTv.setText(StringResourceIds.MATCH_END);
                // When the device reports no specific errors, the generic checklist is shown;
                // otherwise the reported reasons replace it.
                List<String> receivedReasons = deviceWrapper.getDevice().getOptions().getPairErrors();
                if (receivedReasons.isEmpty()) {
                    mCommonReasonLl.setVisibility(View.VISIBLE);
                    mReceiveReasonLl.setVisibility(View.GONE);
                } else {
                    mCommonReasonLl.setVisibility(View.GONE);
                    showReasons(receivedReasons);
                    mReceiveReasonLl.setVisibility(View.VISIBLE);
                }

                break;
            case TAG_SEARCH:
                setTitleText(getSourceString(StringResourceIds.MATCH_SEARCHING_TITLE));
                // End stays hidden during search until the timer's onTick reveals it once 5 s have
                // passed.
                mRestartTv.setVisibility(View.GONE);
                mEndTv.setVisibility(View.GONE);
                mEndTv.setText(StringResourceIds.MATCH_END);

                mTimeTv.setText("");
                // On a fresh attempt the timer is still null here; it is created only when the add
                // reply arrives. An existing timer restarts from its full length.
                if (null != countDownTimer) {
                    countDownTimer.start();
                }

                break;
            default:
                break;
        }
    }


    /**
     * tv_end leaves for the main page; tv_restart (shown as retry or continue) returns to search
     * and sends a new add request for the current channel.
     */
    @OnClick({R2.id.tv_restart, R2.id.tv_end})
    public void onClick(View view) {
        if (R.id.tv_end == view.getId()) {
            openMainPage();
        } else {
            showPanel(TAG_SEARCH);
            startMatch();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_match);

        ButterKnife.bind(this);

        // If initIntentData returns early, channel stays -1 or the handler is missing, so
        // startMatchIfChannelSet sends no request.
        initIntentData();
        initViews();
        startMatchIfChannelSet();
    }

    /**
     * Each check finishes the activity on failure, in this order: uid, list manager, device,
     * channel. A channel extra of -1 lets pickIdleChannel choose the first idle channel. The
     * handler and matchedChannels exist only if every check passes.
     */
    private void initIntentData() {
        String uid = getIntent().getStringExtra(UID_KEY);
        if (TextUtils.isEmpty(uid)) {
            finish();
            return;
        }

        if (null == DeviceListManager.getInstance()) {
            finish();
            return;
        }

        deviceWrapper = DeviceListManager.getInstance().findDevice(uid);
        if (null == deviceWrapper) {
            finish();
            return;
        }

        channel = getIntent().getIntExtra(CHANNEL_KEY, -1);
        if (channel == -1) {
            pickIdleChannel();
            if (channel == -1) {
                finish();
                return;
            }
        }

        // Built without an explicit Looper, so it uses the looper of the thread running onCreate,
        // the main thread.
        handler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                if (msg.what == MSG_QUERY_STATE) {
                    queryMatchResult(true);
                }
            }
        };

        matchedChannels = new ArrayList<>();
    }

    private void startMatchIfChannelSet() {
        if (channel != -1) {
            startMatch();
        }
    }

    private void initViews() {
        bindBackButton();
        mSearchTv.setText(StringResourceIds.MATCH_SEARCHING);
        mMatchFailedTv.setText(StringResourceIds.MATCH_FAILED);
        mCheckTv.setText(StringResourceIds.MATCH_CHECK);
        mStep1Tv.setText(StringResourceIds.MATCH_CHECK_STEP_1);
        mStep2Tv.setText(StringResourceIds.MATCH_CHECK_STEP_2);
        mMatchSuccessTv.setText(StringResourceIds.MATCH_SUCCESS);
        mMatchResultTv.setText(StringResourceIds.MATCH_RESULT);

        // The searching animation is loaded as a GIF, cached on disk as source data and
        // center-cropped into the search image.
        Glide.with(this)
                .asGif()
                .load(R.mipmap.device_match_searching)
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .centerCrop())
                .into(mSearchIv);

        showPanel(TAG_SEARCH);
    }

    /**
     * The first child with a matching tag decides the result; if no child carries the tag, the
     * panel counts as not shown.
     */
    private boolean isPanelShown(@NonNull String tag) {
        for (int i = 0; i < mContentRootLl.getChildCount(); i++) {
            View panelView = mContentRootLl.getChildAt(i);
            if (tag.equals((String) panelView.getTag())) {
                return panelView.getVisibility() == View.VISIBLE;
            }
        }
        return false;
    }

    /**
     * Reports busy every time and handles exit itself, with the same behaviour as the back key.
     */
    @Override
    protected boolean isBusy() {
        onExitRequested();
        return true;
    }

    /**
     * Maps the error strings the device reports to localized text; any other string maps to an
     * empty string.
     */
    private String getReasonText(@NonNull String reason) {
        switch (reason) {
            case "invalid uid":
                return getSourceString(StringResourceIds.MATCH_REASON_INVALID_UID);
            case "invalid mac":
                return getSourceString(StringResourceIds.MATCH_REASON_INVALID_MAC);
            case "gateway wifi module error":
                return getSourceString(StringResourceIds.MATCH_REASON_GATEWAY_WIFI_MODULE_ERROR);
            case "IPC wifi module error":
                return getSourceString(StringResourceIds.MATCH_REASON_IPC_WIFI_MODULE_ERROR);
            case "not support":
                return getSourceString(StringResourceIds.MATCH_REASON_NOT_SUPPORT);
            case "ipc not support":
                return getSourceString(StringResourceIds.MATCH_REASON_IPC_NOT_SUPPORT);
            default:
                return "";
        }
    }

    /**
     * Comparing with Boolean.TRUE makes a null online flag count as offline. When offline, a
     * polling query (needLoop true) schedules another poll in 5 s, and the final query from
     * onFinish (needLoop false) shows failure.
     */
    private void handleMatchResult(ChannelHost host, boolean needLoop) {
        if (isFinishing()) {
            return;
        }
        DeviceSettings settings = host.getOptions();
        if (Boolean.TRUE.equals(settings.isChannelOnline(channel))) {
            showPanel(TAG_SUCCESS);
        } else {
            if (needLoop) {
                if (null != handler) {
                    handler.sendMessageDelayed(handler.obtainMessage(MSG_QUERY_STATE), 5000);
                }
            } else {
                showPanel(TAG_FAILED);
            }
        }
    }

    /**
     * Moves the device callback onto the handler's thread; once onDestroy has cleared the handler,
     * the result is dropped.
     */
    private void postMatchResult(final boolean needLoop, final ChannelHost host, int result, int extra, int detail) {
        if (null == handler) {
            return;
        }
        handler.post(() -> handleMatchResult(host, needLoop));
    }

    /**
     * Success needs result 0, adding state "adding" and a positive delay. For example, a delay of
     * 60 gives a 60000 ms timer ticking each second, with the first poll 5 s later. Every other
     * outcome shows the failed panel.
     */
    private void handleAddingResult(int result, ChannelHost host) {
        if (isFinishing()) {
            return;
        }
        if (result == 0) {
            DeviceSettings settings = host.getOptions();
            if ("adding".equals(settings.getAddingState())) {
                Integer time = settings.getDelaySeconds();
                if (time > 0) {
                    //请求成功,添加中, 开始计时, 开启查询状态任务
                    countDownTimer = new MatchCountDownTimer(time * 1000, 1000);
                    countDownTimer.start();
                    if (null != handler) {
                        handler.sendMessageDelayed(handler.obtainMessage(MSG_QUERY_STATE), 5000);
                    }
                    return;
                }
            }
        }
        //失败
        showPanel(TAG_FAILED);
    }

    /**
     * Same thread hop as postMatchResult, for the add request's reply.
     */
    private void postAddingResult(final ChannelHost host, int result, int extra, int detail) {
        if (null == handler) {
            return;
        }
        handler.post(() -> handleAddingResult(result, host));
    }

    /**
     * A live timer means the device is still adding, so cancelMatch is sent before leaving; after
     * onFinish the timer is null and no cancel goes out.
     */
    private void openMainPage() {
        if (countDownTimer != null) {
            cancelMatch();
        }
        IRouter router = Router.build(PAGE_MAIN);
        router.with("from", FROM_MATCH);
        router.with("result", matched);
        router.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        router.go(this);
    }

    /**
     * Asks for status and channel data; needLoop is true for handler polls and false for the
     * single check when the countdown ends.
     */
    private void queryMatchResult(final boolean needLoop) {
        deviceWrapper.getDevice().getOptions()
                .newQuery()
                .queryStatus()
                .queryChannel()
                .callback((host, result, extra, detail) -> postMatchResult(needLoop, host, result, extra, detail))
                .commit();
    }

    /**
     * Needs pairing support and channels. It scans indices 0 to getChannelCount()-1, skips null
     * states and picks the first state 0 not in matchedChannels, writing it to channel. On false,
     * channel is left unchanged.
     */
    private boolean pickIdleChannel() {
        DeviceSettings settings = deviceWrapper.getDevice().getOptions();
        if (!settings.isPairSupported()) {
            return false;
        }
        if (!settings.hasChannels()) {

            return false;
        }

        for (int i = 0; i < deviceWrapper.getChannelCount(); i++) {
            Integer status = settings.getChannelState(i);
            if (status == null) {
                continue;
            }
            if (status == 0) {
                if (null == matchedChannels || !matchedChannels.contains(i)) {
                    channel = i;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only confirm acts, by leaving for the main page; cancel leaves the running search untouched.
     * Later calls reuse the dialog and show it again if it is hidden.
     */
    private void showExitDialog() {
        if (null == matchDialog) {
            matchDialog = new MessageDialog(this);
            matchDialog.show();
            matchDialog.setMessageMargins(-1, 34, -1, 30);
            matchDialog.messageView.setText(StringResourceIds.MATCH_EXIT_MESSAGE);
            matchDialog.rightButton.setText(StringResourceIds.MATCH_EXIT_CONFIRM);
            matchDialog.rightButton.setTextColor(getResources().getColor(R.color.dialog_confirm_text));
            matchDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void onDismiss2(boolean clicked) {

                }

                @Override
                public void cancel(View view) {

                }

                @Override
                public void confirm(View view) {
                    openMainPage();
                }
            });
        }
        if (!matchDialog.isShowing()) {
            matchDialog.show();
        }
    }

    /**
     * Stops the local countdown and sends a cancel to the device without a callback.
     */
    private void cancelMatch() {
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        deviceWrapper.getDevice().getOptions()
                .newQuery()
                .cancelSubDevice()
                .commit();
    }

    /**
     * When the device is not ready, nothing is sent now; the listener set up in ensureDeviceReady
     * calls startMatch again after the connection event.
     */
    private void startMatch() {
        if (!ensureDeviceReady()) {
            return;
        }
        deviceWrapper.getDevice().getOptions()
                .newQuery()
                .addSubDevice(channel)
                .callback((host, result, extra, detail) -> postAddingResult(host, result, extra, detail))
                .commit();
    }

    /**
     * Hides every panel except the one whose tag matches, then applies that state's title, buttons
     * and timers.
     */
    private void showPanel(@NonNull String tag) {
        for (int i = 0; i < mContentRootLl.getChildCount(); i++) {
            View panelView = mContentRootLl.getChildAt(i);
            panelView.setVisibility(tag.equals((String) panelView.getTag()) ? View.VISIBLE : View.GONE);
        }
        applyState(tag);
    }

    /**
     * Ready means pre-connected or channel 0 connected. Otherwise it shows loading, registers the
     * listener once, starts connect(0) and returns false. The listener posts restartMatch to the
     * handler, which hides loading and retries startMatch.
     */
    private boolean ensureDeviceReady() {
        if (deviceWrapper.isPreConnect() || deviceWrapper.getDevice().isChannelConnected(0)) {
            return true;
        }
        showLoading();
        if (null == deviceListener) {
            deviceListener = new DeviceStateListener() {
                private void restartMatch() {
                    dismissLoading();
                    startMatch();
                }

                @Override
                public int getPriority() {
                    return 1;
                }

                @Override
                public void onStateChanged(ChannelHost host, int state, int extra) {
                    super.onStateChanged(host, state, extra);
                    // state 6 lets the pending match request go out
                    if (6 == state) {
                        if (null != handler) {
                            handler.post(() -> restartMatch());
                        }
                    }
                }
            };
            deviceWrapper.getDevice().registerEventListener(deviceListener);
        }
        deviceWrapper.getDevice().connect(0);
        return false;
    }

    /**
     * Pending posts and polls are removed and the handler is nulled, so late device callbacks are
     * dropped. Disconnecting happens only if this screen registered a listener and the device was
     * not pre-connected.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (null != matchDialog) {
            if (matchDialog.isShowing()) {
                matchDialog.dismiss();
            }
            matchDialog = null;
        }
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (null != matchedChannels) {
            matchedChannels.clear();
            matchedChannels = null;
        }

        if (null != deviceListener) {
            deviceWrapper.getDevice().unregisterEventListener(deviceListener);
            deviceListener = null;

            if (!deviceWrapper.isPreConnect()) {
                deviceWrapper.getDevice().disconnect();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through the same exit path as isBusy, and the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onExitRequested();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Inner class, so its callbacks read and clear the activity's countDownTimer and views.
     */
    private class MatchCountDownTimer extends CountDownTimer {
        /**
         * Full duration, kept to work out elapsed time in onTick.
         */
        private long totalMillis;

        public MatchCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            totalMillis = millisInFuture;
        }

        @Override
        public void onFinish() {
            // When the countdown ends, one last non-looping query decides between success and
            // failure; clearing the field stops openMainPage from sending a cancel.
            queryMatchResult(false);
            countDownTimer = null;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors the seconds, e.g. 54900 ms shows "54s". With a 60000 ms
            // total, 60000 - 54900 = 5100 ≥ 5000, so End becomes visible from that tick on.
            int remainTime = (int) (millisUntilFinished / 1000);
            mTimeTv.setText(remainTime + "s");
            if (totalMillis - millisUntilFinished >= 5000) {
                if (mEndTv.getVisibility() != View.VISIBLE) {
                    mEndTv.setVisibility(View.VISIBLE);
                }
            }
        }
    }

}
