/*
 * Shows one device's alarm messages for a chosen day and plays the clip of the selected message,
 * with filters for message type, channel, device and date. Results from the presenter, or a cached
 * list posted from init, enter through onAlarmMessagesLoaded. handleMessageList then fills the
 * adapter, selects a row and calls onItemClicked. That starts playMessage, which downloads the
 * thumbnail with Glide before startPlayback. The filter dialogs and the landscape popup all lead
 * to onFilterTypesChanged, onChannelsSelected, onDeviceSelected or selectDay, and each of these
 * rewrites the shared query window (dayStartTime, endTime, lastMessageTime) before calling
 * requestMessages. initialMessage comes from the intent and is read by initHelpers, setupViews and
 * handleMessageList.
 */
package com.bravora.modulemain.alertmessage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.app.jagles.util.StorageChecker;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.card.MaterialCardView;
import com.dalvafen.device.dialog.DeviceSelectDialog;
import com.dalvafen.http.log.ans.MessageCenterPlotLogger;
import com.dalvafen.http.pojo.message.AlertMessageInfo;
import com.dalvafen.http.pojo.message.AlertMessageList;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener;
import com.bravora.commonutils.base.ResultCallback;
import com.bravora.commonutils.odm.ReferConstant;
import com.dalvafen.http.pojo.device.ThumbInfo;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.utils.LocationUtils;
import com.bravora.commonutils.utils.NetworkUtils;
import com.bravora.commonutils.utils.TimeUtils2;
import com.bravora.commonutils.utils.TimerManager;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulemain.R;
import com.bravora.modulemain.adapter.X35MessageItemAdapter;
import com.bravora.modulemain.decoration.AlertMessageStickHeaderDecoration;
import com.bravora.modulemain.dialog.AlertMessageFilterDialog;
import com.bravora.modulemain.dialog.AlertMessageFilterTimeDialog;
import com.bravora.modulemain.dialog.AlertMessageListLandPopupWindow;
import com.bravora.modulemain.dialog.MessageTipsPopup;
import com.bravora.modulemain.pojo.FilterTypeInfo;
import com.bravora.modulesrc.StringResourceIds;

import java.io.File;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;
import java.util.TimeZone;

/**
 * Receives row taps from the message adapter through OnItemActionListener, and change
 * notifications from the current DeviceWrapper through Observer.update.
 */
public class AlertMessageDisplayActivity extends BaseAlertMessageDisplayActivity implements X35MessageItemAdapter.OnItemActionListener, Observer {


    /**
     * Codes for the handler built in initFromIntent: MSG_TYPE_DEFAULT_FILTER hides the new-message
     * banner and MSG_TYPE_ADD_DEVICE_SETTING shows the guide popup. Both are only compared as
     * constants.
     */
    private static final int MSG_TYPE_DEFAULT_FILTER = 170;
    private static final int MSG_TYPE_ADD_DEVICE_SETTING = 187;

    @BindView(4913)
    ImageView mListLandIv;

    /**
     * Landscape control row. It is shown only in fullscreen, while mFunctionMenuLl serves
     * portrait, and updateControls toggles whichever row matches the current orientation.
     */
    @BindView(4910)
    LinearLayout mFunctionMenuLlLand;

    /**
     * Thumbnail preview frame. While it is visible, updateControls returns early, so taps cannot
     * bring the control rows back over the preview.
     */
    @BindView(4911)
    FrameLayout mFunctionMenuLoadPictureFl;

    @BindView(4891)
    TextView mAlertMessageDayTv;

    @BindView(4890)
    LinearLayout mMessageDaySelectLl;

    @BindView(4894)
    LinearLayout mMessageDeviceSelectLl;

    @BindView(4895)
    TextView mAlertMessageDeviceTv;

    @BindView(4933)
    LinearLayout mSelectChannelLl;

    @BindView(4934)
    TextView mSelectChannelTv;

    /**
     * Type filter row used for binocular devices opened from an alarm message. In that case
     * updateLayoutForDevice shows it in place of mMessageFilterLl.
     */
    @BindView(4935)
    LinearLayout mMessageSelectTypeBinocularFilterLl;

    @BindView(7731)
    LinearLayout mMessageFilterLl;

    @BindView(4936)
    TextView mMessageSelectTypeBinocularTv;

    @BindView(7830)
    SmartRefreshLayout mSwipeRefresh;

    @BindView(7828)
    RecyclerView mRecyclerView;

    @BindView(7916)
    LinearLayout mNoAlertMessageLl;

    @BindView(7917)
    TextView mNoAlertMessageTv;

    @BindView(7914)
    ImageView mNoAlertMessageIv;

    @BindView(4953)
    TextView mAlertMessageTypeTv;

    /**
     * "New messages" banner. The notification receiver shows it for the current device, the
     * handler hides it again after 5000 ms, and tapping it triggers a refresh.
     */
    @BindView(7902)
    TextView mNewsTv;

    @BindView(7821)
    TextView mDateTv;

    @BindView(7827)
    TextView mMsgNumTv;

    @BindView(7733)
    LinearLayout mMessageListLl;

    @BindView(4917)
    LinearLayout mPlayLl;

    @BindView(4915)
    ImageView mAlertMessagePausePlayIv;

    @BindView(4887)
    TextView mAlertMessageCompleteVideoTv;

    /**
     * Placeholder made visible at the end of setupViews and hidden by the first handleMessageList
     * call, whether that call succeeds or fails.
     */
    @BindView(7345)
    View mListHolderLayout;

    @BindView(6164)
    TextView mDisplayPlaybackTv;

    @BindView(4909)
    LinearLayout mFunctionMenuLl;

    // Filter Dialog
    private AlertMessageFilterDialog filterDialog;
    /**
     * Created lazily on first use and dismissed in onDestroy if still showing.
     */
    private AlertMessageFilterTimeDialog filterTimeDialog;
    private AlertMessageListLandPopupWindow landFilterPopup;

    /**
     * Created by hasPendingTrial. Once it is non-null, later calls to that method return true
     * without creating another dialog.
     */
    private DeviceSelectDialog deviceSelectDialog;

    /**
     * dayFormat gives "MM-dd" labels and dateFormat gives "yyyy-MM-dd" day keys. isWithinRange
     * resets dateFormat's time zone to the device default, so the zone set in initHelpers holds
     * only until the first range check.
     */
    protected SimpleDateFormat dayFormat;
    protected SimpleDateFormat dateFormat;

    /**
     * Message passed in the intent. handleMessageList clears it once a row with the same handled
     * time is found, so only the first load jumps to it.
     */
    protected AlertMessageInfo initialMessage;

    private X35MessageItemAdapter messageAdapter;
    private LinearLayoutManager layoutManager;

    private String dateString;                                  // 当前消息日期
    private Date selectedDate;                                  // 当前选中时间＜天＞
    /**
     * These fields are set from selectedDate by updateDateText, or directly by selectDay. For a
     * whole day endTime - dayStartTime is 86399, and handleMessageList checks for exactly that
     * before stepping back a day.
     */
    private int dayStartTime;                                   // 当天选中开始时间，单位秒
    private int endTime;                                        // 当天选中结束时间
    private int lastMessageTime;                                // 上次获取message的最后一条的时间，用于加载分页

    /**
     * Time in milliseconds when recording started, used to refuse stops within the first 1000 ms.
     */
    private long lastRecordClickTime;

    /**
     * Starts as a single "all" entry. getFilterTypeKeys turns that entry, an empty list or null
     * into a null key array, meaning no type filter.
     */
    private List<FilterTypeInfo> filterTypes;

    private boolean isFromAlarmMessage;

    /**
     * An empty list means all channels. requestMessages sends it only for devices with more than
     * one channel.
     */
    private List<Integer> selectedChannels = new ArrayList<>();

    private BroadcastReceiver notificationReceiver;

    /**
     * Built in initFromIntent and nulled in onDestroy, so every use checks for null first.
     */
    private Handler handler;

    private MessageTipsPopup tipsPopup;

    /**
     * Registered on the application context in initFromIntent and unregistered in onDestroy. When
     * the broadcast's current network is anything other than "Gsm", the trial check runs again. On
     * "Gsm", any pending replay is dropped.
     */
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != intent && "net_work_change".equals(intent.getAction())) {
                if (!"Gsm".equals(intent.getStringExtra("current_net_work"))) {
                    displayPresenter.checkLteTrial();
                } else {
                    replayPending = false;
                }
            }

        }
    };

    /**
     * Set just before a date, type or channel request. showEmptyState reads it to pick the
     * empty-list text, then puts it back to -1.
     */
    private int emptyReason = -1;   // -1 默认，0 时间，1 筛选，2 通道


    /**
     * While the empty-list view is showing, reload repeats the message query instead of doing the
     * base class reload.
     */
    @Override
    void onClickedReload() {
        if (mNoAlertMessageLl.getVisibility() == View.VISIBLE) {
            hideTips();
            requestMessages(false);
        } else {
            super.onClickedReload();
        }
    }

    /**
     * Shared handler for the portrait and landscape record checkboxes.
     */
    @OnCheckedChanged({4920, 4921})
    void onRecordCheckedChanged(boolean checked) {
        // Copies the new state into the other orientation's checkbox so that both always agree.
        if (isFullscreen()) {
            mRecordCb.setChecked(checked);
        } else {
            mRecordLandCb.setChecked(checked);
        }

        if (checked) {
            if (currentPlayer.isChannelOnline(alertInfo.getChannel())) {
                return;
            }

            // Recording needs an active, unpaused clip. Both boxes are unchecked so the UI does
            // not show a recording that never started.
            if (!playable || paused) {
                showToast(StringResourceIds.play_first_tips);
                mRecordCb.setChecked(false);
                mRecordLandCb.setChecked(false);
                return;
            }

            if (!LocationUtils.hasPermission(this)) {
                LocationUtils.requestPermission(this);
                return;
            }

            // Recording starts here. The start time is kept for the minimum-length check when the
            // box is unchecked.
            currentPlayer.onStop();
            lastRecordClickTime = System.currentTimeMillis();
            statisticsLogger.addRecordNum();
        } else {
            // A stop within 1000 ms of the start is refused. For example, unchecking 700 ms after
            // starting shows record_too_short and re-checks both boxes, so recording continues.
            if (System.currentTimeMillis() - lastRecordClickTime < 1000L) {
                ToastUtils2.show(this, StringResourceIds.record_too_short);
                mRecordCb.setChecked(true);
                mRecordLandCb.setChecked(true);
                return;
            }

            currentPlayer.setNetworkAvailable(true);
        }
    }

    /**
     * Flips firstPlay, which also drives double-tap split and both sound icons. onPause and
     * onPlaybackError read this same flag.
     */
    @OnClick({4954, 4955})
    void onSoundClicked() {
        firstPlay = !firstPlay;
        setDoubleTapSplitEnabled(firstPlay);
        mSoundIv.setImageResource(firstPlay ? R.mipmap.sound_open : R.mipmap.soundclose);
        mSoundLandIv.setImageResource(firstPlay ? R.mipmap.sound_open : R.mipmap.soundclose);
    }

    /**
     * Four views share one filter dialog, and showFilterDialog picks the dialog mode from the
     * clicked view's id.
     */
    @OnClick({4894, 4952, 4933, 4935})
    void onClickAlertMessageFilter(View view) {
        showFilterDialog(view);
    }

    @OnClick(4890)
    void onClickAlertMessageTimeFilter(View view) {
        showTimeFilterDialog(view);
        statisticsLogger.addDateFilter();
    }

    @OnClick({4930, 4931})
    void onClickCapture() {
        // Capture needs an active, unpaused clip, the location permission and free storage,
        // checked in that order.
        if (playable && !paused) {
            if (!LocationUtils.hasPermission(this)) {
                LocationUtils.requestPermission(this);
                return;
            }
            // 截图需要至少 50MB 可用空间
            if (!StorageChecker.hasEnoughSpace(52428800)) {
                // The free-space threshold of 52428800 bytes is 50 × 1024 × 1024.
                showToast(StringResourceIds.storage_not_enough);
                return;
            }
            currentPlayer.onPause2();
            statisticsLogger.addScreenShot();
            return;
        }
        showToast(StringResourceIds.play_first_tips);
    }

    @OnClick(6164)
    void onClickedPlayback() {
        jumpToPlayback();
        statisticsLogger.PlaybackNum();
    }

    /**
     * autoRefresh fires the onRefresh listener set up in setupViews, which reloads the currently
     * selected day.
     */
    @OnClick(7902)
    public void clickNews(View view) {
        view.setVisibility(View.GONE);
        mSwipeRefresh.autoRefresh();
    }

    @Override
    public void hideLoading() {
        // The end-of-play overlay and replay button appear only once some progress has been made.
        // Binocular devices also hide the complete-video and pause controls there.
        if (playProgress != 0) {
            mPlayEndLL.setVisibility(View.VISIBLE);
            mReplayTv.setVisibility(View.VISIBLE);
            if (displayPresenter.getDeviceWrapper().isBinocularDevice()) {
                mAlertMessageCompleteVideoTv.setVisibility(View.GONE);
                mAlertMessagePausePlayIv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Teardown order: receivers, open dialogs and the guide popup, the device observer, the timer
     * task, then pending handler messages. The handler is cleared last so delayed banner or guide
     * messages cannot reach views after destruction. super.onDestroy runs only after the
     * statistics upload.
     */
    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(getApplication()).unregisterReceiver(networkReceiver);
        if (filterDialog != null && filterDialog.isShowing()) {
            filterDialog.dismiss();
        }
        if (filterTimeDialog != null && filterTimeDialog.isShowing()) {
            filterTimeDialog.dismiss();
        }
        if (deviceSelectDialog != null && deviceSelectDialog.isShowing()) {
            deviceSelectDialog.dismiss();
        }

        dismissGuidePopup();

        DeviceWrapper wrapper = displayPresenter.getDeviceWrapper();
        if (wrapper != null) {
            wrapper.removeObserver(this);
        }
        currentPlayer.isPlaying();
        TimerManager.getInstance().removeTask(soundId);
        if (notificationReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationReceiver);
            notificationReceiver = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        statisticsLogger.recordStayDuration();
        statisticsLogger.upload();
        super.onDestroy();
    }

    @Override
    protected int getDisplayTag() {
        // Tag passed to handleTipOnce and openDisplayActivity to identify this screen.
        return 2;
    }

    @Override
    public void onItemClicked(@NonNull AlertMessageInfo alertMessageInfo, int position) {
        // Play status 1 or 2 (see setControlState) toggles pause for the row already loaded, 3
        // means replay, and any other value loads this row as a new clip.
        if (alertMessageInfo.getPlayStatus() == 1
                || alertMessageInfo.getPlayStatus() == 2) {
            onClickedPause();
        } else if (alertMessageInfo.getPlayStatus() == 3) {
            onReplayClicked();
        } else {

            // Clears the status of the previously playing message before switching to the new one.
            if (alertInfo != null) {
                alertInfo.setPlayStatus(0);
            }
            mPauseIv.setImageResource(R.mipmap.zantin);

            ended = false;
            if (playable) {
                updateControls(false);
            }
            currentPlayer.isPlaying();

            displayPresenter.markAsRead(alertMessageInfo);
            messageAdapter.setSelectedIndex(position);

            statisticsLogger.addAlarmClick();
            // These message types have no clip. Each shows its own tip and returns without
            // changing channel or alertInfo. The low-battery text falls back to an empty battery
            // value when the message has no extra parameter.
            final String msgType = alertMessageInfo.getType();
            if ("tf_error".equals(msgType)) {
                showErrorMessage(getString(StringResourceIds.sd_card_error), getString(StringResourceIds.sd_card_error_action));
                return;
            } else if ("tf_not_exist".equals(msgType)) {
                showErrorMessage(getString(StringResourceIds.sd_card_not_inserted));
                return;
            } else if ("bc_lowpower2".equals(msgType)) {
                AlertMessageInfo.extraParam extraParam = alertMessageInfo.getExtraParam();
                String battery = "";
                if (extraParam != null) {
                    battery = extraParam.getBckey();
                }
                showErrorMessage(getString(StringResourceIds.low_battery_format, battery), "");
                resetProgress();
                return;
            } else if ("one_key_call".equals(msgType)) {
                showErrorMessage(getString(StringResourceIds.one_key_call), "");
                resetProgress();
                return;
            } else if ("call_no_answer".equals(msgType)) {
                showErrorMessage(getString(StringResourceIds.one_key_call_no_answer), "");
                resetProgress();
                return;
            }

            // The device counts as offline when its connect description equals the offline string
            // resource id.
            if (StringResourceIds.connect_state_offline == displayPresenter.getDeviceWrapper().getConnectDescription()) {
                showErrorMessage(getString(StringResourceIds.device_offline_tips));
                return;
            }

            // load message to play
            int lastChannel = null == alertInfo ? -1 : alertInfo.getChannel();
            // lastChannel is -1 when nothing was loaded before. It is carried through the
            // thumbnail callback to updatePlayerUrl, while newChannel is applied to all three
            // presenters at once.
            int newChannel = alertMessageInfo.getChannel();
            alertInfo = alertMessageInfo;
            playMessage(lastChannel, newChannel);

            runOnUiThread(this::onTrialTipsHidden);
        }
    }

    @Nullable
    public String getCurrentUid() {
        return displayPresenter != null && displayPresenter.getDeviceWrapper() != null ? displayPresenter.getDeviceWrapper().getUID() : null;
    }

    @Override
    public void onAlarmMessagesLoaded(boolean success, final boolean loadMore, final AlertMessageList messageList) {
        // This callback can arrive from the presenter off the main thread, so list handling is
        // moved onto the UI thread.
        runOnUiThread(() -> {
            handleMessageList(success, messageList, loadMore);
        });
    }

    @Override
    public void onPositionChanged(int position, int duration) {
        super.onPositionChanged(position, duration);
        // noVideoLogged makes sure only one of onPositionChanged, onPlaybackError or an "Exit"
        // action reports the plot log for a clip.
        if (!noVideoLogged) {
            MessageCenterPlotLogger.get().Msg(position + "");
            MessageCenterPlotLogger.get().loadStatus(false);
            displayPresenter.reportPlotLog();
            noVideoLogged = true;
        }
    }

    @Override
    public void setMuted2(boolean flag) {
        // After muting, the function row for the current orientation and the play row are hidden.
        super.setMuted2(flag);
        if (isFullscreen()) {
            mFunctionMenuLlLand.setVisibility(View.GONE);
        } else {
            mFunctionMenuLl.setVisibility(View.GONE);
        }
        mPlayLl.setVisibility(View.GONE);
    }

    /**
     * 获得当天0点时间，单位秒
     */
    public int getTodayStartTime() {
        // Local midnight of the current day, in epoch seconds. handleMessageList subtracts 86400
        // and 172800 from it to get yesterday and the day before.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return (int) (calendar.getTime().getTime() / 1000);
    }

    @Override
    protected void init() {
        super.init();
        // A cached list for dateString is shown at once, then posted through onAlarmMessagesLoaded
        // after 1000 ms so that it takes the same path as a network result, including
        // auto-selecting and playing a row. Without a cache, a fresh query is sent.
        final AlertMessageList messageList = AlertMessageCache.getInstance().getMessageList(dateString);
        messageAdapter.setData(messageList != null ? messageList.getList() : null);
        if (messageList != null && messageList.getList() != null) {
            handler.postDelayed(() -> postMessageList(messageList), 1000L);
        } else {
            requestMessages(false);
        }
    }

    private void postMessageList(AlertMessageList messageList) {
        onAlarmMessagesLoaded(true, false, messageList);
    }

    @Override
    protected void initAnimations() {
        super.initAnimations();
        // progressAnimator fades out the play and function rows. soundId holds the id of a 5000 ms
        // timer task whose tick starts that fade, and that id is paused, resumed and removed
        // elsewhere.
        progressAnimator = fadeOutViews(mPlayLl, mFunctionMenuLl, mFunctionMenuLlLand);
        soundId = TimerManager.getInstance().addTask(5000, this::onTimerTick);
    }

    @Override
    protected void initFromIntent(Intent intent) {
        super.initFromIntent(intent);
        // True only when the "from" extra equals 38. This decides which filter rows
        // updateLayoutForDevice shows and whether the landscape popup shows its title bar.
        isFromAlarmMessage = intent.getIntExtra("from", 0) == 38;
        initialMessage = (AlertMessageInfo) intent.getSerializableExtra("extra");
        DeviceWrapper wrapper = displayPresenter.getDeviceWrapper();
        if (wrapper != null) {
            wrapper.addObserver(this);
        }
        statisticsLogger.enterPage(5003);

        // Built only once. When a notification for the current device's UID arrives and the banner
        // is hidden, the banner is shown and scheduled to hide 5000 ms later.
        if (notificationReceiver == null) {
            notificationReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if ("notification_arrived".equals(action)) {
                        if (displayPresenter.getDeviceWrapper() == null) {
                            return;
                        }
                        String uid = intent.getStringExtra("uid_key");
                        if (displayPresenter.getDeviceWrapper().getUID().equals(uid) && mNewsTv.getVisibility() != View.VISIBLE) {
                            mNewsTv.setVisibility(View.VISIBLE);
                            if (handler != null) {
                                handler.sendEmptyMessageDelayed(MSG_TYPE_DEFAULT_FILTER, 5000L);
                            }
                        }
                    }
                }
            };
            IntentFilter filter = new IntentFilter("notification_arrived");
            LocalBroadcastManager.getInstance(this).registerReceiver(notificationReceiver, filter);
        }

        // Created with the no-argument constructor, so it uses the looper of the thread running
        // initFromIntent. switchDevice and trackAction remove the guide message from its queue.
        handler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_TYPE_DEFAULT_FILTER:
                        if (View.GONE != mNewsTv.getVisibility()) {
                            mNewsTv.setVisibility(View.GONE);
                        }
                        break;

                    case MSG_TYPE_ADD_DEVICE_SETTING:
                        if (displayPresenter.handleTipOnce(getDisplayTag())) {
                            showGuidePopup();
                        }
                        break;

                }
            }
        };

        // The type filter starts as the single "all" entry, which requestMessages sends as no
        // filter.
        filterTypes = new ArrayList<>();
        FilterTypeInfo info = new FilterTypeInfo(1, "all", getString(StringResourceIds.all_types));
        filterTypes.add(info);

        IntentFilter filter = new IntentFilter("net_work_change");
        LocalBroadcastManager.getInstance(getApplication()).registerReceiver(networkReceiver, filter);
    }

    @Override
    protected void initHelpers() {
        super.initHelpers();
        dayFormat = new SimpleDateFormat("MM-dd", Locale.US);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        if (initialMessage != null) {
            // The day key is formatted in the alarm's own time zone, so a message handled shortly
            // after midnight in that zone opens on that zone's day.
            dateFormat.setTimeZone(initialMessage.getHandledTime().getFormatTimezone());
            dateString = dateFormat.format(initialMessage.getHandledTime().time());
        } else {
            dateString = TimeUtils2.formatYearMonthDay(new Date());
        }
        // The ParsePosition overload returns null instead of throwing on bad input. The result is
        // midnight of dateString in dateFormat's current zone.
        selectedDate = dateFormat.parse(dateString, new ParsePosition(0));
        updateDateText();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_alert_message_display;
    }


    private void initAdapter() {
        // The adapter is rebuilt whenever the device changes (setupViews and switchDevice),
        // because its constructor takes that device's dual-camera and lens-linkage flags.
        messageAdapter = new X35MessageItemAdapter(displayPresenter.getDeviceWrapper().isDualCameraDevice(), displayPresenter.getDeviceWrapper().isLensSupportLinkageDevice(), true);
        mRecyclerView.setAdapter(messageAdapter);
        messageAdapter.setOnItemActionListener(this);
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        initAdapter();

        // The sticky header decoration reports the date and count of the top visible group.
        // mDateTv gets the header's width so that its overlay lines up with the drawn header.
        AlertMessageStickHeaderDecoration decoration = new AlertMessageStickHeaderDecoration(this);
        mRecyclerView.addItemDecoration(decoration);
        int width = decoration.getHeaderWidth(this);
        mDateTv.setWidth(width);
        decoration.setOnHeaderChangeListener(this::updateStickyHeader);

        layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        if (initialMessage != null) {
            dayFormat.setTimeZone(initialMessage.getHandledTime().getFormatTimezone());
            mAlertMessageDayTv.setText(dayFormat.format(initialMessage.getHandledTime().time()));
        } else {
            mAlertMessageDayTv.setText(TimeUtils2.formatMonthDay(new Date()));
        }
        mAlertMessageTypeTv.setText(StringResourceIds.all_types);
        mSelectChannelTv.setText(StringResourceIds.all_channels);
        // The channel row appears only for devices with more than one channel. The device row
        // appears only when the list manager displays more than one device, and without it the day
        // row is centred with no left margin.
        mSelectChannelLl.setVisibility(displayPresenter.getDeviceWrapper().getInfo().getChannel_count() > 1 ? View.VISIBLE : View.GONE);
        mMessageDeviceSelectLl.setVisibility(DeviceListManager.getInstance().getDisplayCount() > 1 ? View.VISIBLE : View.GONE);
        if (mMessageDeviceSelectLl.getVisibility() == View.GONE) {
            mMessageDaySelectLl.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mMessageDaySelectLl.getLayoutParams();
            layoutParams.leftMargin = 0;
            mMessageDaySelectLl.setLayoutParams(layoutParams);
        }

        if (TimeUtils2.getDayOffset(selectedDate) == 0) {
            mDateTv.setText(getString(StringResourceIds.today));
        } else {
            mDateTv.setText(dayFormat.format(initialMessage.getHandledTime().time()));
        }

        updateLayoutForDevice();

        // 透明度 0.5f
        Drawable drawable = mNewsTv.getBackground();
        // 255 × 0.5f is 127.5, which Math.round turns into 128, giving the banner background about
        // half opacity.
        if (drawable != null) {
            drawable.setAlpha(Math.round(255 * 0.5f));
            mNewsTv.setBackground(drawable);
        }

        // Add PullListener
        mSwipeRefresh.setOnMultiListener(new SimpleMultiListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more runs only while dayStartTime is within the last three days. Otherwise
                // the spinner just stops.
                super.onLoadMore(refreshLayout);
                if (isWithinRange(dayStartTime)) {
                    requestMessages(true);
                } else {
                    mSwipeRefresh.finishLoadMore();
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh re-enables load-more, hides the banner and rebuilds the window from
                // selectedDate before querying, so a custom range from selectDay is replaced by a
                // whole day.
                super.onRefresh(refreshLayout);
                mSwipeRefresh.resetNoMoreData();
                mNewsTv.setVisibility(View.GONE);
                updateDateText();
                if (isWithinRange(dayStartTime)) {
                    requestMessages(false);
                } else {
                    mSwipeRefresh.finishRefresh();
                }
            }
        });

        mListHolderLayout.setVisibility(View.VISIBLE);
    }

    private void handleMessageList(boolean success, AlertMessageList data,
                                   boolean loadMore) {
        // Late results after finishing, or before the adapter exists, are dropped. Both refresh
        // and load-more spinners are stopped on every handled result.
        if (isFinishing() || messageAdapter == null) {
            return;
        }
        if (mListHolderLayout.getVisibility() != View.GONE) {
            mListHolderLayout.setVisibility(View.GONE);
        }
        mSwipeRefresh.finishRefresh();
        mSwipeRefresh.finishLoadMore();
        if (!success) {
            // When a load-more fails on a non-empty list with all types, a whole-day window and
            // all channels, the window steps back one day based on the date of the last listed
            // message.
            if (loadMore) {
                List<AlertMessageInfo> list = messageAdapter.getData();
                if (list != null && !list.isEmpty()) {
                    if (mAlertMessageTypeTv.getText().toString().equals(getString(StringResourceIds.all_types)) && (endTime - dayStartTime) == 86399 && mSelectChannelTv.getText().toString().equals(getString(StringResourceIds.all_channels))) {
                        long messageTime = list.get(messageAdapter.getItemCount() - 1).getHandledTime().time();
                        Date date = new Date(messageTime);
                        int today = getTodayStartTime();
                        int yesterday = today - 86400;
                        int dayBefore = today - 172800;
                        // Example: the last row is from today and the window starts at today's
                        // midnight, so it moves to yesterday (today - 86400 up to today - 1). If
                        // the window already starts at yesterday, it moves to the day before.
                        if (TimeUtils2.getDayOffset(date) == 0) {
                            // 今天
                            if (dayStartTime != yesterday) {
                                dayStartTime = yesterday;
                                endTime = today - 1;
                            } else {
                                dayStartTime = dayBefore;
                                endTime = yesterday - 1;
                            }
                            lastMessageTime = endTime;
                            requestMessages(true);
                        } else if (TimeUtils2.getDayOffset(date) == 1) {
                            // 昨天
                            if (dayStartTime != dayBefore) {
                                // When the last row is from yesterday, the window moves to the day
                                // before, unless it is already there. The walk never goes past the
                                // day before yesterday, which matches isWithinRange's three-day
                                // limit.
                                dayStartTime = dayBefore;
                                endTime = yesterday - 1;
                                lastMessageTime = endTime;
                                requestMessages(true);
                            } else {
                                // SmartRefreshLayout's finishLoadMore(delay, success, noMoreData):
                                // ends at once and marks that there is no more data.
                                mSwipeRefresh.finishLoadMore(0, true, true);
                            }
                        } else {
                            mSwipeRefresh.finishLoadMore(0, true, true);
                        }
                    } else {
                        mSwipeRefresh.finishLoadMore(0, true, true);
                    }
                } else {
                    // An empty list ends load-more as successful without setting the no-more-data
                    // flag.
                    mSwipeRefresh.finishLoadMore(0, true, false);
                }
            } else {
                // A failed fresh query stops playback, shows the empty state and tells an open
                // landscape popup to hide its list.
                resetPlaybackState();
                if (landFilterPopup != null && landFilterPopup.isShowing()) {
                    landFilterPopup.updateListVisibility(false);
                }
            }
            return;
        }

        List<AlertMessageInfo> list = data.getList();
        if (loadMore) {
            messageAdapter.addData(list);
        } else {
            messageAdapter.setData(list);
            // The first row is selected by default. If the intent's message matches a row by
            // handled time, that row is selected, the intent's own object becomes alertInfo, and
            // initialMessage is cleared so later reloads start at the top.
            alertInfo = list.get(0);

            int newIndex = 0;
            if (initialMessage != null) {
                for (int i = 0; i < list.size(); i++) {
                    AlertMessageInfo messageInfo = list.get(i);
                    if (initialMessage.getHandledTime().time() == messageInfo.getHandledTime().time()) {
                        newIndex = i;
                        alertInfo = initialMessage;
                        initialMessage = null;
                        break;
                    }
                }
            }

            messageAdapter.setSelectedIndex(newIndex);
            onItemClicked(data.getList().get(newIndex), newIndex);
            // The first row scrolls flush to the top. Any other selected row is placed 50 dp down.
            int topOffset = newIndex == 0 ? 0 : DensityUtils.dp2px(this, 50);
            layoutManager.scrollToPositionWithOffset(newIndex, topOffset);

            if (mRecyclerView.getVisibility() != View.VISIBLE) {
                mNoAlertMessageLl.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
            }

            statisticsLogger.setMsgCount(data.getCount());

            if (landFilterPopup != null && landFilterPopup.isShowing()) {
                landFilterPopup.updateListVisibility(true);
            }

            // 更新当日消息条数
            String messageCount = getString(StringResourceIds.message_count_format);
            // The header count shows the total from the result, not just the size of this page.
            mMsgNumTv.setText(String.format(messageCount, data.getCount() + ""));
        }

        // 记录最后一条消息的时间，用于分页加载
        lastMessageTime = (int) list.get(list.size() - 1).getTime();

    }

    private void playMessage(int lastChannel, int newChannel) {
        // All three presenters switch to the message's channel before loading. thumbInfo is
        // cleared so the loading views refer to the new clip.
        displayPresenter.setChannel(newChannel);
        alertPresenter.selectChannel(newChannel);
        playbackPresenter.selectChannel(newChannel);

        String url = alertInfo.getOssImageUrl();
        thumbInfo = null;
        // Without an image URL an error tip is shown, but playback still starts without a preview.
        if (TextUtils.isEmpty(url)) {
            showErrorMessage(getString(StringResourceIds.thumb_load_failed), getString(StringResourceIds.thumb_failed_action));
            startPlayback(alertInfo);
            return;
        }
        loadThumbnail(url, (success, thumb) -> postThumbLoaded(lastChannel, success, thumb));
    }

    private void loadThumbnail(String url, ResultCallback<ThumbInfo> callback) {
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onResult(false, null);
            }
        } else {
            // Glide downloads the image to a file, and submit() starts the request without a view
            // target. The callback gets the file's absolute path on success. Returning false from
            // both listener methods leaves Glide's own result handling unchanged.
            RequestBuilder<File> builder = Glide.with(this).downloadOnly();
            builder.load(url);
            builder.listener(new RequestListener<File>() {
                @Override
                public boolean onResourceReady(File file, Object model, Target<File> target, DataSource dataSource,
                        boolean isFirstResource) {
                    if (callback != null) {
                        ThumbInfo info = new ThumbInfo();
                        info.setPath(file.getAbsolutePath());
                        callback.onResult(true, info);
                    }
                    return false;
                }

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target,
                        boolean isFirstResource) {
                    if (callback != null) {
                        callback.onResult(false, null);
                    }
                    return false;
                }
            });
            builder.submit();
        }
    }

    private void requestMessages(boolean loadMore) {
        // A fresh query asks up to endTime. Load-more asks up to lastMessageTime, the time of the
        // last row already loaded. Null type keys mean all types, and channels are sent only for
        // multi-channel devices.
        displayPresenter.queryAlarmMessages(loadMore, null, dayStartTime, endTime, loadMore ? lastMessageTime : endTime, getFilterTypeKeys(), displayPresenter.getDeviceWrapper().getInfo().getChannel_count() > 1 ? selectedChannels : null);
    }

    // 只查询最近三天内的消息
    private boolean isWithinRange(int dayStartTime) {
        // Compares whole calendar days in the device's time zone, and the gap must be under 259200
        // seconds (three days). Today gives 0, yesterday 86400 and the day before 172800, which
        // all pass, while three days back gives 259200 and fails. A failed parse, or a missing
        // format, counts as within range.
        if (dateFormat != null) {
            dateFormat.setTimeZone(TimeZone.getDefault());
            Date currentDate = dateFormat.parse(dateFormat.format(new Date()), new ParsePosition(0));
            Date selectDate = dateFormat.parse(dateFormat.format(dayStartTime * 1000L), new ParsePosition(0));
            return null == currentDate || null == selectDate
                    || (int) (currentDate.getTime() / 1000) - (int) (selectDate.getTime() / 1000) < 259200;
        }
        return true;
    }

    private void updateDateText() {
        // Resets the window to the whole selected day. For example, a dayStartTime of S gives
        // endTime S + 86399, and paging restarts from that end.
        dayStartTime = (int) (selectedDate.getTime() / 1000);
        endTime = dayStartTime + 60 * 60 * 24 - 1;
        lastMessageTime = endTime;
        if (TimeUtils2.getDayOffset(selectedDate) == 0) {
            // 今天
            mDateTv.setText(getString(StringResourceIds.today));
        } else {
            mDateTv.setText(dayFormat.format(selectedDate.getTime()));
        }
    }

    private void updateLayoutForDevice() {
        // Binocular devices show the floating second view, hide the playback button and make the
        // float card the selected one. Other devices hide the float view, and if the video
        // surface's container is not full width, they swap the views back so the main display
        // fills the width.
        if (displayPresenter.getDeviceWrapper().isBinocularDevice()) {
            mDisplayAreaFlFloat.setVisibility(View.VISIBLE);
            mDisplayPlaybackTv.setVisibility(View.GONE);
            setCardSelected(true, mFloatMcv);

            swapLayoutParams(mDisplayFl, mDisplayAreaFlFloat);
            if (isFromAlarmMessage) {
                mMessageFilterLl.setVisibility(View.GONE);
                mMessageSelectTypeBinocularFilterLl.setVisibility(View.VISIBLE);
                mMessageSelectTypeBinocularTv.setText(StringResourceIds.all_types);
                mSelectChannelLl.setVisibility(View.GONE);
            }

        } else {
            mDisplayAreaFlFloat.setVisibility(View.GONE);
            mDisplayPlaybackTv.setVisibility(View.VISIBLE);
            if (((FrameLayout) getGLSurface().getParent().getParent()).getLayoutParams().width != ViewGroup.LayoutParams.MATCH_PARENT) {
                setCardSelected(false, mContainerMcv);
                swapLayoutParams(mDisplayFl, mDisplayAreaFlFloat);
            }
            if (isFromAlarmMessage) {
                mMessageFilterLl.setVisibility(View.VISIBLE);
                mMessageSelectTypeBinocularFilterLl.setVisibility(View.GONE);
            }

            mSelectChannelTv.setText(StringResourceIds.all_channels);
            mSelectChannelLl.setVisibility(displayPresenter.getDeviceWrapper().getInfo().getChannel_count() > 1 ? View.VISIBLE : View.GONE);
        }
    }

    private boolean shouldClearFilter(DeviceWrapper wrapper) {
        // 切换设备后，若新设备不支持当前筛选的类型，清除筛选项
        if (filterTypes != null && filterTypes.size() > 0) {
            // Only the first selected type is checked. On a binocular device the filter is cleared
            // unless that type is one of the five doorbell-style keys, so even "all" returns true
            // and is rebuilt as "all". On other devices it is cleared only when the first type is
            // one of those keys.
            String keyFirst = filterTypes.get(0).getKey();
            if (keyFirst.equals("one_key_call") && !wrapper.isOneKeyCallDev()) {
                // 一键呼叫 && 必须为一键呼叫设备
                return true;
            } else if (wrapper.isBinocularDevice()) {
                return !keyFirst.equals("doorbell_call") && !keyFirst.equals("doorbell_no_answer")
                        && !keyFirst.equals("forced_demolition") && !keyFirst.equals("someone_stays")
                        && !keyFirst.equals("someone_pass");
            } else {
                return keyFirst.equals("doorbell_call") || keyFirst.equals("doorbell_no_answer")
                        || keyFirst.equals("forced_demolition") || keyFirst.equals("someone_stays")
                        || keyFirst.equals("someone_pass");
            }
        }
        return false;
    }


    private void onTrialTipsHidden() {
        // Runs after a new message is loaded. An expired trial dialog gets refreshed remaining
        // days, pending replay is dropped and the time-out banner is hidden.
        if (trialTipsDialog != null && trialTipsDialog.isTrialExpired()) {
            replayPending = false;
            trialTipsDialog.setRemainDays(displayPresenter.getTrialDaysLeft());
            mOnTrialTimeOutTipsLayout.setVisibility(View.GONE);
        }
    }

    private void onThumbLoaded(boolean success, ThumbInfo thumbInfo, int lastChannel) {
        // On success the preview path is kept in thumbInfo, which hideLoadingViews and
        // checkAlertStatus read, and is handed to the presenter together with the previous
        // channel. Playback starts whether or not the thumbnail loaded.
        if (isFinishing()) {
            return;
        }
        if (success && !TextUtils.isEmpty(thumbInfo.getPath())) {
            this.thumbInfo = thumbInfo;
            displayPresenter.updatePlayerUrl(thumbInfo.getPath(), lastChannel);
            showThumbPreview();
        } else {
            showErrorMessage(getString(StringResourceIds.thumb_load_failed), getString(StringResourceIds.thumb_failed_action));
        }
        startPlayback(alertInfo);
    }

    private void postThumbLoaded(int lastChannel, boolean success, ThumbInfo thumb) {
        // Thumbnail results are moved onto the UI thread before any views are touched.
        runOnUiThread(() -> onThumbLoaded(success, thumb, lastChannel));
    }

    private void showGuidePopup() {
        // The popup is built once and shown again only if it is hidden. dismissGuidePopup drops
        // it, so the next call builds a fresh one.
        if (null == tipsPopup) {
            tipsPopup = new MessageTipsPopup(this, mRecyclerView);
            tipsPopup.setOnPlaybackClickListener(this::onPlaybackTipClicked);
            tipsPopup.show();
        } else if (!tipsPopup.isShowing()) {
            tipsPopup.show();
        }
    }

    private void dismissGuidePopup() {
        if (tipsPopup != null) {
            // The listener is removed before dismissing so that a dismissed popup cannot still
            // open the cloud store.
            tipsPopup.setOnPlaybackClickListener(null);
            tipsPopup.dismiss();
            tipsPopup = null;
        }
    }


    private void onTimerTick(int leftTime) {
        // Timer ticks run the fade-out on the UI thread.
        runOnUiThread(this::startHideTimer);
    }

    private void startHideTimer() {
        progressAnimator.start();
    }


    @Override
    protected void checkAlertStatus() {
        super.checkAlertStatus();

        // In fullscreen with a loaded thumbnail, the landscape menu stays visible: the thin
        // progress bar is hidden, the fade is cancelled and the hide timer is paused.
        if (thumbInfo != null && isFullscreen()) {
            mFunctionMenuLlLand.setVisibility(View.VISIBLE);
            mProgressSbHide.setVisibility(View.GONE);
            cancelProgressAnimator();
            TimerManager.getInstance().pauseTask(soundId);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only DeviceWrapper notifications count. A change to the shown device refreshes the
        // adapter. A notification about any other device removes this observer from the current
        // device's wrapper.
        if (messageAdapter == null || !(arg instanceof DeviceWrapper)) {
            return;
        }

        DeviceWrapper wrapper = (DeviceWrapper) arg;
        DeviceWrapper currentDevice = displayPresenter.getDeviceWrapper();
        if (wrapper.getUID().equals(currentDevice.getUID())) {
            messageAdapter.notifyDeviceChanged();
        } else {
            currentDevice.removeObserver(this);
        }
    }

    private void updateStickyHeader(String dateStr, String msgNumStr) {
        // The header texts are written only when the date or the count differs from what is
        // already shown.
        if (!dateStr.equals(mDateTv.getText().toString()) || !msgNumStr.equals(mMsgNumTv.getText().toString())) {
            mDateTv.setText(dateStr);
            mMsgNumTv.setText(msgNumStr);
        }
    }

    private void selectDay(int startTime, int stopTime) {
        // Each filter path first asks currentPlayer.checkPassword(null). When that returns false,
        // only a tip is shown and nothing changes.
        if (!currentPlayer.checkPassword(null)) {
            showTip(getString(StringResourceIds.operation_unavailable));
            return;
        }
        long startSeconds = startTime;
        // The day label and header come from the start time in seconds. The window uses the
        // caller's exact start and stop times instead of a whole day, so the auto step-back in
        // handleMessageList only applies when they are 86399 apart.
        selectedDate = new Date(1000L * startSeconds);
        mAlertMessageDayTv.setText(TimeUtils2.formatSecondsToDay(startSeconds));
        if (TimeUtils2.getDayOffset(selectedDate) == 0) {
            // 今天
            mDateTv.setText(getString(StringResourceIds.today));
        } else {
            mDateTv.setText(TimeUtils2.formatSecondsToDay(startSeconds));
        }
        dayStartTime = startTime;
        endTime = stopTime;
        if (isWithinRange(dayStartTime)) {
            emptyReason = 0;
            requestMessages(false);
        } else {
            showNoMessage();
        }
        // Re-enables load-more, which an earlier "no more data" result may have turned off.
        mSwipeRefresh.resetNoMoreData();
    }

    private void switchDevice(DeviceWrapper deviceWrapper) {
        // A pending guide message for the old device is dropped, along with any visible guide
        // popup.
        if (handler != null) {
            handler.removeMessages(MSG_TYPE_ADD_DEVICE_SETTING);
        }

        dismissGuidePopup();

        DeviceWrapper lastWrapper = displayPresenter.getDeviceWrapper();
        if (lastWrapper != null) {
            lastWrapper.removeObserver(this);
        }
        deviceWrapper.addObserver(this);

        Bundle params = new Bundle();
        // The presenter restarts on the new device's id at channel 0, then is pointed at the
        // previous message's channel, or -1 when there was none. The battery-busy flag is false
        // during the restore and true afterwards.
        params.putString("uid_key", deviceWrapper.getInfo().getEseeid());
        params.putInt("channel", 0);
        displayPresenter.setBatteryBusy(false);
        displayPresenter.init(params);

        AlertMessageInfo lastAlertInfo = alertInfo;
        int lastChannel = lastAlertInfo != null ? lastAlertInfo.getChannel() : -1;
        displayPresenter.setChannel(lastChannel);
        alertPresenter.restoreState(params);
        playbackPresenter.restoreState(params);
        displayPresenter.setBatteryBusy(true);

        // The adapter and layout are rebuilt because both depend on the new device's capabilities.
        initAdapter();
        updateLayoutForDevice();
    }

    private void resetPlaybackState() {
        if (playable) {
            currentPlayer.isPlaying();
            playable = false;
            ended = false;
        }
        // resetProgress runs both before and after updateControls. The empty state is posted to
        // the UI thread after the tips are hidden.
        mMsgNumTv.setText("");
        resetProgress();
        updateControls();
        resetProgress();
        hideTips();
        runOnUiThread(this::showEmptyState);
    }

    private void showNoMessage() {
        // Used when the chosen day is outside the three-day range. It clears the list and shows
        // the out-of-range text, with no request made.
        if (playable) {
            currentPlayer.isPlaying();
            mPlayLl.setVisibility(View.GONE);
            mFunctionMenuLl.setVisibility(View.GONE);
            mProgressSbHide.setVisibility(View.GONE);
            playable = false;
            ended = false;
        }
        messageAdapter.setData(null);
        resetProgress();
        updateControls();
        hideTips();

        mNoAlertMessageLl.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        mNoAlertMessageTv.setText(StringResourceIds.message_out_of_range);
        showErrorMessage(getString(StringResourceIds.no_message_tips), "");
        mNoAlertMessageIv.setImageResource(R.mipmap.ic_alert_message_empty);
        mMsgNumTv.setText("");
    }

    private void showEmptyState() {
        mNoAlertMessageLl.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        // When connected, the text depends on emptyReason (0 day, 1 type, 2 channel), and the
        // reason is reset after use. When offline, the no-network image and the reload tips are
        // shown instead.
        if (NetworkUtils.isConnected(this)) {
            if (emptyReason == 0) {
                emptyReason = -1;
                mNoAlertMessageTv.setText(StringResourceIds.no_message_for_day);
            } else if (emptyReason == 1) {
                mNoAlertMessageTv.setText(StringResourceIds.no_message_for_type);
                emptyReason = -1;
            } else if (emptyReason == 2) {
                mNoAlertMessageTv.setText(StringResourceIds.no_message_for_channel);
                emptyReason = -1;
            } else {
                mNoAlertMessageTv.setText(StringResourceIds.no_message);
            }
            showErrorMessage(getString(StringResourceIds.no_message_tips));
            mNoAlertMessageIv.setImageResource(R.mipmap.ic_alert_message_empty);
        } else {
            mNoAlertMessageIv.setImageResource(R.mipmap.ic_alert_message_no_network);
            mNoAlertMessageTv.setText(StringResourceIds.network_unavailable);
            showReloadTips();
        }
    }

    private void onChannelsSelected(List<Integer> channels) {

        if (!currentPlayer.checkPassword(null)) {
            showTip(getString(StringResourceIds.operation_unavailable));
            return;
        }

        selectedChannels = channels;

        // An empty selection, or one that covers every channel, is labelled "all channels".
        // Otherwise the count is shown, so choosing 2 of 4 channels formats the template with "2".
        if (selectedChannels.size() == 0 || displayPresenter.getDeviceWrapper().getChannelCount() == selectedChannels.size()) {
            // 全选
            mSelectChannelTv.setText(StringResourceIds.all_channels);
        } else {
            String channel = getString(StringResourceIds.channel_count_format);
            mSelectChannelTv.setText(String.format(channel, selectedChannels.size() + ""));
        }
        // The window is rebuilt as the whole selected day, so a custom range set by selectDay is
        // replaced.
        updateDateText();
        if (isWithinRange(dayStartTime)) {
            emptyReason = 2;
            requestMessages(false);
        } else {
            showNoMessage();
        }
        mSwipeRefresh.resetNoMoreData();
    }

    private void showFilterDialog(View v) {
        // The dialog and its listener are created once. Each listener method forwards to the
        // matching activity method and then hides the new-message banner.
        if (filterDialog == null) {
            filterDialog = new AlertMessageFilterDialog(this);
            filterDialog.setFilterListener(new AlertMessageFilterDialog.FilterDialogListener() {
                @Override
                public void onFilterTypesChanged(List<FilterTypeInfo> types) {
                    AlertMessageDisplayActivity.this.onFilterTypesChanged(types);
                    if (mNewsTv.getVisibility() != View.GONE) {
                        mNewsTv.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onDeviceSelected(DeviceWrapper deviceWrapper) {
                    // 切换设备，暂停播放
                    if (!paused) {
                        // Switching device pauses the current clip first, if it is not already
                        // paused, and turns off double-tap split. The chosen channels are cleared
                        // so the new device starts with all channels.
                        currentPlayer.isFullscreen();
                        paused = true;
                        setDoubleTapSplitEnabled(false);
                    }
                    selectedChannels.clear();
                    AlertMessageDisplayActivity.this.onDeviceSelected(deviceWrapper);
                    if (mNewsTv.getVisibility() != View.GONE) {
                        mNewsTv.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onChannelsSelected(List<Integer> channels) {
                    AlertMessageDisplayActivity.this.onChannelsSelected(channels);
                    if (mNewsTv.getVisibility() != View.GONE) {
                        mNewsTv.setVisibility(View.GONE);
                    }
                }
            });
        }
        // A second click while the dialog is open closes it. Otherwise the clicked view's id picks
        // the mode: 1 for types with the current filter list, 2 for devices, or 3 for channels
        // with the current selection and channel count.
        if (filterDialog.isShowing()) {
            filterDialog.dismiss();
        } else {
            filterDialog.show();
            if (v.getId() == R.id.y0 || v.getId() == R.id.o0) {
                filterDialog.showFilter(1, filterTypes, displayPresenter.getDeviceWrapper());
                statisticsLogger.addTypeFilter();
            } else if (v.getId() == R.id.C) {
                filterDialog.showFilter(2, displayPresenter.getDeviceWrapper());
                statisticsLogger.addDeviceFilter();
            } else if (v.getId() == R.id.m0) {
                AlertMessageFilterDialog.FilterParams params = new AlertMessageFilterDialog.FilterParams();
                params.setSelectedChannels(selectedChannels);
                params.setChannelCount(displayPresenter.getDeviceWrapper().getChannelCount());
                filterDialog.showFilter(3, params);
                statisticsLogger.addChannelFilter();
            }
        }
    }

    private void onDeviceSelected(DeviceWrapper deviceWrapper) {

        if (!currentPlayer.checkPassword(null)) {
            showTip(getString(StringResourceIds.operation_unavailable));
            return;
        }

        DeviceWrapper lastDevice = displayPresenter.getDeviceWrapper();
        // Nothing happens for a null device, for the device already shown, or for a shared device
        // without permission, where a toast is shown.
        if (deviceWrapper == null || deviceWrapper.getUID().equals(lastDevice.getUID())) {
            return;
        }

        if (displayPresenter.isSharedWithoutPermission(deviceWrapper)) {
            showToast(StringResourceIds.device_switch_unavailable);
            return;
        }

        switchDevice(deviceWrapper);
        mSelectChannelTv.setText(StringResourceIds.all_channels);
        mSelectChannelLl.setVisibility(displayPresenter.getDeviceWrapper().getInfo().getChannel_count() > 1 ? View.VISIBLE : View.GONE);
        updateDateText();
        // The type filter goes back to "all" only when shouldClearFilter finds the first selected
        // type does not fit the new device.
        if (shouldClearFilter(deviceWrapper)) {
            filterTypes.clear();
            FilterTypeInfo info = new FilterTypeInfo(1, "all", getString(StringResourceIds.all_types));
            filterTypes.add(info);
            mAlertMessageTypeTv.setText(StringResourceIds.all_types);
        }
        if (isWithinRange(dayStartTime)) {
            requestMessages(false);
        } else {
            showNoMessage();
        }
        mSwipeRefresh.resetNoMoreData();

        // Any trial dialog belonging to the old device has its timer cancelled and is discarded,
        // and the time-out banner is hidden.
        if (trialTipsDialog != null) {
            trialTipsDialog.cancelTimer();
            trialTipsDialog.setRemainDays(displayPresenter.getTrialDaysLeft());
            trialTipsDialog.dismiss();
            trialTipsDialog = null;
        }
        mOnTrialTimeOutTipsLayout.setVisibility(View.GONE);
    }

    private void onFilterTypesChanged(List<FilterTypeInfo> types) {

        if (!currentPlayer.checkPassword(null)) {
            showTip(getString(StringResourceIds.operation_unavailable));
            return;
        }

        // Labels: null or a single "all" entry shows all types, one other entry shows its
        // description, and several show a count. The portrait and binocular labels are always set
        // to the same text.
        if (types == null) {
            mAlertMessageTypeTv.setText(StringResourceIds.all_types);
            mMessageSelectTypeBinocularTv.setText(StringResourceIds.all_types);
        } else {
            if (types.size() == 1) {
                if ("all".equals(types.get(0).getKey())) {
                    mAlertMessageTypeTv.setText(StringResourceIds.all_types);
                    mMessageSelectTypeBinocularTv.setText(StringResourceIds.all_types);
                } else {
                    mAlertMessageTypeTv.setText(types.get(0).getDesc());
                    mMessageSelectTypeBinocularTv.setText(types.get(0).getDesc());
                }
            } else {
                String type = getString(StringResourceIds.type_count_format);
                mAlertMessageTypeTv.setText(String.format(type, types.size() + ""));
                mMessageSelectTypeBinocularTv.setText(String.format(type, types.size() + ""));
            }
        }

        // The list is stored as given, including null, which getFilterTypeKeys treats as no
        // filter.
        filterTypes = types;
        updateDateText();
        if (isWithinRange(dayStartTime)) {
            emptyReason = 1;
            requestMessages(false);
        } else {
            showNoMessage();
        }
        mSwipeRefresh.resetNoMoreData();
    }

    private void showTimeFilterDialog(View view) {
        if (filterTimeDialog == null) {
            // The dialog is built once, with the selectedDate of that moment. Each time it opens,
            // it gets the current device and asks for date marks again.
            filterTimeDialog = new AlertMessageFilterTimeDialog(this, selectedDate);
            filterTimeDialog.setListener((startTime, stopTime) -> {
                onTimeSelected(startTime, stopTime);
            });
        }
        if (filterTimeDialog.isShowing()) {
            filterTimeDialog.dismiss();
        } else {
            filterTimeDialog.show();
            filterTimeDialog.setDevice(displayPresenter.getDeviceWrapper());
            filterTimeDialog.requestDateMarks();
        }

    }

    private String[] getFilterTypeKeys() {
        // Null means no type filter, both for an empty list and for the single "all" entry.
        if (filterTypes == null || filterTypes.size() == 0) {
            return null;
        } else {
            if (filterTypes.size() == 1 && "all".equals(filterTypes.get(0).getKey())) {
                return null;
            } else {
                List<String> keys = new ArrayList<>();
                for (int i = 0; i < filterTypes.size(); i++) {
                    String key = filterTypes.get(i).getKey();
                    keys.add(key);
                    // Some types pull in a companion key. For example, ["hd", "one_key_call"]
                    // becomes ["hd", "fd", "one_key_call", "call_no_answer"].
                    if ("hd".equals(key)) {
                        keys.add("fd");
                    } else if ("one_key_call".equals(key)) {
                        keys.add("call_no_answer");
                    } else if ("doorbell_call".equals(key)) {
                        keys.add("doorbell_no_answer");
                    }
                }

                return keys.toArray(new String[0]);
            }
        }
    }

    private void onTimeSelected(int startTime, int stopTime) {

        if (!currentPlayer.checkPassword(null)) {
            showTip(getString(StringResourceIds.operation_unavailable));
            return;
        }

        // The date chosen in the dialog feeds the same path as the landscape popup's date range.
        selectDay(startTime, stopTime);
    }

    @Override
    @OnClick(5967)
    public void onDisplayAreaFloatClicked() {
        // Does nothing before a clip is playable. When the main surface's container is full width,
        // the floating view is swapped into the main slot. Otherwise the tap only toggles the
        // controls.
        if (!playable) {
            return;
        }
        if (((FrameLayout) getGLSurface().getParent().getParent()).getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT) {
            setCardSelected(true, mContainerMcv);
            setCardSelected(false, mFloatMcv);

            swapLayoutParams(mDisplayAreaFlFloat, mDisplayFl);
            applyDisplayState(false, true);
        } else {
            updateControls();
        }
    }

    @Override
    public void onDisplayAreaTapped() {
        // Only binocular devices swap here, and only when the main surface's container is not full
        // width. This undoes the swap made in onDisplayAreaFloatClicked.
        if (!displayPresenter.getDeviceWrapper().isBinocularDevice()) {
            return;
        }
        if (((FrameLayout) getGLSurface().getParent().getParent()).getLayoutParams().width != ViewGroup.LayoutParams.MATCH_PARENT) {
            setCardSelected(true, mFloatMcv);
            setCardSelected(false, mContainerMcv);

            swapLayoutParams(mDisplayFl, mDisplayAreaFlFloat);
            applyDisplayState(true, false);
        }
    }

    @Override
    public void onDeviceStatusChanged(DeviceWrapper deviceWrapper, int statusCode, boolean isPushOrWeb) {
        if (isFinishing()) {
            return;
        }

        if (handler != null) {
            // Status changes are handled by posting resumeTrialPlay to the handler, and they are
            // ignored once the activity is finishing.
            handler.post(this::resumeTrialPlay);
        }
    }

    public void showThumbPreview() {
        // Hides every control row while the downloaded thumbnail is shown. updateControls stays
        // inactive until hideThumbPreview hides the frame.
        mPlayLl.setVisibility(View.GONE);
        mFunctionMenuLl.setVisibility(View.GONE);
        mFunctionMenuLlLand.setVisibility(View.GONE);

        // 显示截图图片预览
        mFunctionMenuLoadPictureFl.setVisibility(View.VISIBLE);
    }

    public void hideThumbPreview() {
        mFunctionMenuLoadPictureFl.setVisibility(View.GONE);
        hideLoadingViews();
    }

    private void resumeTrialPlay() {
        // Closes a showing trial dialog, updates its remaining days and hides the time-out banner.
        if (trialTipsDialog != null && trialTipsDialog.isShowing()) {
            trialTipsDialog.dismiss();
            trialTipsDialog.setRemainDays(displayPresenter.getTrialDaysLeft());
            mOnTrialTimeOutTipsLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean hasPendingTrial() {
        // This applies only when the playback presenter is both locked and the current player. The
        // device selection dialog is shown once, and true is returned while it exists.
        if (playbackPresenter.isPlaybackLocked() && playbackPresenter.equals(currentPlayer)) {
            if (deviceSelectDialog != null) {
                return true;
            }

            hideLoadingViews();
            deviceSelectDialog = new DeviceSelectDialog(this, currentPlayer.getDevice());
            if (!deviceSelectDialog.isShowing()) {
                deviceSelectDialog.show();
            }
            return true;
        }

        return false;
    }

    @Override
    protected void onPlaybackError(int sessionState, int errorCode) {
        // Marks the clip playable even after an error so the controls respond. Cloud or TF load
        // statistics are chosen by whether the alert presenter is the current player.
        if (!playable) {
            playable = true;
        }

        setDoubleTapSplitEnabled(firstPlay);
        if (currentPlayer.equals(alertPresenter)) {
            statisticsLogger.CloudLD();
            MessageCenterPlotLogger.get().CloudLD();
        } else {
            statisticsLogger.TFLD();
            MessageCenterPlotLogger.get().TFLD();
        }
        if (!noVideoLogged) {
            MessageCenterPlotLogger.get().loadStatus(true);
            displayPresenter.reportPlotLog();
            noVideoLogged = true;
        }
        // The clip is treated as ended and shown as playing (state 1), with the controls visible.
        ended = true;

        hideThumbPreview();

        setControlState(1);
        runOnUiThread(this::showControls2);
        // The trial check runs when there is no trial dialog, when it has expired, or when no
        // replay is pending yet. replayPending then stops repeat errors from checking again while
        // a live dialog is waiting.
        if (trialTipsDialog == null || trialTipsDialog.isTrialExpired() || !replayPending) {
            replayPending = true;
            displayPresenter.checkLteTrial();
        }
    }

    @Override
    protected void showErrorMessage(String tips, String... btnTxt) {
        // Tip text is set on the UI thread, but the preview is hidden at once on the calling
        // thread.
        runOnUiThread(() -> setTipsContent(tips, btnTxt));
        hideThumbPreview();
    }

    private void setTipsContent(String tips, String[] btnTxt) {
        // 设置提示语
        mTipsTv.setText(tips);
        mTipsBtn.setVisibility(View.VISIBLE);
        // Button rules: no text gives the default action label, and "" hides the button. The
        // thumbnail-failure action is hidden on binocular devices. Any other text gets a trailing
        // ">". For example, showErrorMessage(msg) shows the default label.
        if (btnTxt.length > 0 && btnTxt[0].equals(getString(StringResourceIds.thumb_failed_action))) {
            if (displayPresenter.getDeviceWrapper().isBinocularDevice()) {
                mTipsBtn.setVisibility(View.GONE);
            }
        }
        if (btnTxt.length > 0 && btnTxt[0].equals("")) {
            mTipsBtn.setVisibility(View.GONE);
        } else {
            mTipsBtn.setText(btnTxt.length == 0 ? getString(StringResourceIds.tips_default_action) : btnTxt[0] + ">");
        }
        // The button text is always underlined, and the controls are toggled after the tip
        // appears.
        mTipsBtn.setPaintFlags(mTipsBtn.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mTipsLl.setVisibility(View.VISIBLE);

        updateControls();
    }

    @Override
    protected void onPlaybackStopped() {
        // Sends the selected row back through onItemClicked, so its play status decides whether it
        // pauses, replays or reloads.
        onItemClicked(messageAdapter.getData().get(messageAdapter.getSelectedIndex()), messageAdapter.getSelectedIndex());
    }

    @Override
    public void release() {
        super.release();
        mPlayLl.setVisibility(View.GONE);
    }

    @Override
    public void setDeviceName(String name) {
        super.setDeviceName(name);
        mAlertMessageDeviceTv.setText(name);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // An ended clip stops its fade and hide timer while in the background. A playing clip goes
        // through currentPlayer.isPlaying() unless paused, and split view is turned off while the
        // activity is paused.
        if (ended) {
            cancelProgressAnimator();
            TimerManager.getInstance().pauseTask(soundId);
        }
        if (playable) {
            if (!paused) {
                currentPlayer.isPlaying();
            }
            if (!currentPlayer.checkPassword(null)) {
                currentPlayer.setNetworkAvailable(false);
            }

            if (firstPlay) {
                setDoubleTapSplitEnabled(false);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The hide timer resumes after returning if the clip has ended. An active, unpaused clip
        // calls currentPlayer.isChannelEnabled with the position plus progress, so it continues
        // from where it was.
        if (ended) {
            cancelProgressAnimator();
            TimerManager.getInstance().resumeTask(soundId);
        }
        if (playable && !paused) {
            currentPlayer.isChannelEnabled(playPosition + playProgress);
        }
        playbackRequested = false;
    }

    @Override
    public void hideLoadingViews() {
        // Without a thumbnail, the general loading layout is hidden. With one, the display's own
        // loading view and its animation are stopped.
        if (thumbInfo == null) {
            mLoadingLL.setVisibility(View.GONE);
        } else {
            mDisplayLoadingLl.setVisibility(View.GONE);
            mDisplayLoadingIv.clearAnimation();
        }
    }


    private void showControls2() {
        updateControls(true);
    }

    @Override
    protected void updateControls(boolean... show) {
        // Reads as (portrait and not ended) or preview visible. In portrait the controls change
        // only after playback ends, and never while the preview frame is shown.
        if (!isFullscreen() && !ended || mFunctionMenuLoadPictureFl.getVisibility() == View.VISIBLE) {
            return;
        }
        // -1 表示切换当前显示状态
        int visibility = -1;
        // No argument toggles the rows, true shows them and false hides them. For example,
        // updateControls() with the landscape row visible hides it.
        if (show.length > 0) {
            if (show[0]) {
                visibility = View.VISIBLE;
            } else {
                visibility = View.GONE;
            }
        }
        if (isFullscreen()) {
            if (visibility < 0) {
                if (mFunctionMenuLlLand.getVisibility() == View.VISIBLE) {
                    visibility = View.GONE;
                } else {
                    visibility = View.VISIBLE;
                }
            }
            mFunctionMenuLlLand.setVisibility(visibility);
        } else {
            if (visibility < 0) {
                if (mFunctionMenuLl.getVisibility() == View.VISIBLE) {
                    visibility = View.GONE;
                } else {
                    visibility = View.VISIBLE;
                }
            }
            mFunctionMenuLl.setVisibility(visibility);
        }
        mPlayLl.setVisibility(visibility);
        // Showing the rows hides the thin progress bar, cancels the fade and restarts the 5000 ms
        // hide timer. Hiding them while playable brings the thin bar back.
        if (visibility == View.VISIBLE) {
            mProgressSbHide.setVisibility(View.GONE);
            cancelProgressAnimator();
            TimerManager.getInstance().resumeTask(soundId);
        } else if (playable) {
            mProgressSbHide.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(4887)
    void onCompleteVideoClicked() {
        // 未播放前没有记录播放位置
        if (playPosition == 0) {
            // A playPosition of 0 means the clip never played, so the alert time in seconds is
            // used. For example, an alertTimeMillis of 5000 gives 5.
            playPosition = (int) (alertTimeMillis / 1000L);
        }
        currentPlayer.isPlaying();
        trackAction("PlayBack");
        displayPresenter.openDisplayActivity(playPosition, currentPlayer.equals(alertPresenter), getDisplayTag());
    }

    @Override
    protected void onClickedPause() {
        // Pausing shows the end overlay without the replay button. Binocular devices swap the
        // complete-video link for the play icon. Resuming calls currentPlayer.isChannelEnabled
        // with playPosition and hides the overlay.
        if (!playable) {
            showToast(StringResourceIds.play_first_tips);
            return;
        }

        if (!paused) {
            currentPlayer.onPause();
            paused = true;

            mPlayEndLL.setVisibility(View.VISIBLE);
            mReplayTv.setVisibility(View.GONE);
            if (displayPresenter.getDeviceWrapper().isBinocularDevice()) {
                mAlertMessageCompleteVideoTv.setVisibility(View.GONE);
                mAlertMessagePausePlayIv.setVisibility(View.VISIBLE);
            }
        } else {
            currentPlayer.isChannelEnabled(playPosition);
            paused = false;
            mPlayEndLL.setVisibility(View.GONE);
        }
        mPauseIv.setImageResource(paused
                ? R.mipmap.bofang
                : R.mipmap.zantin);

        // State 2 marks paused and 1 marks playing, the same values onItemClicked reads from the
        // row.
        setControlState(paused ? 2 : 1);
    }

    @OnClick(4915)
    protected void onClickedPlay() {
        onClickedPause();
    }

    /**
     * 设置播放暂停UI显示，1 为播放中
     */
    @Override
    protected void setControlState(int state) {
        // Any state other than 1 counts as paused. The state is written to the message unless the
        // activity is exiting, then only the selected row is rebound with the "playStatus"
        // payload.
        paused = state != 1;
        mPauseIv.setImageResource(paused ? R.mipmap.bofang : R.mipmap.zantin);
        if (alertInfo != null && !exiting) {
            alertInfo.setPlayStatus(state);
        }
        X35MessageItemAdapter adapter = messageAdapter;
        adapter.notifyItemChanged(adapter.getSelectedIndex(), "playStatus");
    }

    @Override
    protected void setupFullScreenUi() {
        mDisplayScreenshotSnv.setVisibility(View.GONE);
        // Binocular devices re-lay out both views with adjustLandscapeLayout. Other devices
        // stretch the display to fill the screen with no margins.
        if (displayPresenter.getDeviceWrapper().isBinocularDevice()) {
            mDisplayScreenshotSnvBinocular.setVisibility(View.GONE);
            adjustLandscapeLayout();
        } else {
            // 全屏, 整个播放区域都用来显示视频
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) mDisplayFl.getLayoutParams();
            flp.setMargins(0, 0, 0, 0);
            flp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mDisplayFl.setLayoutParams(flp);
        }
        // Portrait chrome and the list are hidden, and the list button and landscape menu are
        // shown. The pause button gets a 30 dp start margin, and the trial tip sits 50 dp from the
        // top.
        mTitleFl.setVisibility(View.GONE);
        mMessageListLl.setVisibility(View.GONE);
        mFullScreenIv.setVisibility(View.GONE);
        mSoundIv.setVisibility(View.GONE);

        mDownloadIv.setVisibility(View.GONE);
        mFunctionMenuLl.setVisibility(View.GONE);
        mListLandIv.setVisibility(View.VISIBLE);
        mFunctionMenuLlLand.setVisibility(View.VISIBLE);

        if (messageAdapter != null) {
            messageAdapter.setLandscape(true);
        }

        LinearLayout.LayoutParams mPauseIvParams = (LinearLayout.LayoutParams) mPauseIv.getLayoutParams();
        mPauseIvParams.setMarginStart(DensityUtils.dp2px(this, 30));
        mPauseIv.setLayoutParams(mPauseIvParams);

        if (trialTipsDialog != null) {
            trialTipsDialog.setTopOffset((int) DensityUtils.dp2px(this, 50));
        }
    }

    @Override
    protected void restorePortraitUi() {
        // An open landscape list popup is closed before the portrait views return.
        if (landFilterPopup != null && landFilterPopup.isShowing()) {
            landFilterPopup.dismiss();
        }
        mDisplayScreenshotSnv.setVisibility(View.GONE);
        if (displayPresenter.getDeviceWrapper().isBinocularDevice()) {
            mDisplayScreenshotSnvBinocular.setVisibility(View.GONE);
            adjustLandscapeLayout();
        } else {
            // 竖屏
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) mDisplayFl.getLayoutParams();
            // The display height is the measured videoHeight, or the layout's default dimension
            // while videoHeight is still 0.
            flp.height = videoHeight == 0
                    ? getResources().getDimensionPixelSize(R.dimen.alert_message_display_height)
                    : videoHeight;
            mDisplayFl.setLayoutParams(flp);
        }

        mTitleFl.setVisibility(View.VISIBLE);
        mMessageListLl.setVisibility(View.VISIBLE);
        mFullScreenIv.setVisibility(View.VISIBLE);
        mSoundIv.setVisibility(View.VISIBLE);
        // The portrait menu comes back only when a clip is playable.
        if (playable) {
            mFunctionMenuLl.setVisibility(View.VISIBLE);
        }
        mFunctionMenuLlLand.setVisibility(View.GONE);
        mListLandIv.setVisibility(View.GONE);

        if (messageAdapter != null) {
            messageAdapter.setLandscape(false);
        }

        LinearLayout.LayoutParams mPauseIvParams = (LinearLayout.LayoutParams) mPauseIv.getLayoutParams();
        mPauseIvParams.setMarginStart(DensityUtils.dp2px(this, 5));
        mPauseIvParams.setMarginEnd(0);
        mPauseIv.setLayoutParams(mPauseIvParams);

        if (trialTipsDialog != null) {
            // The trial tip's offset is computed once, as title height plus display height minus
            // the progress bar height minus 34 dp, then cached in trialTipsOffset.
            if (trialTipsOffset == 0) {
                trialTipsOffset = mTitleFl.getHeight() + mDisplay.getHeight() - mProgressSb.getHeight() - (int) DensityUtils.dp2px(this, 34);
            }
            trialTipsDialog.setTopOffset(trialTipsOffset);
        }
    }

    @Override
    protected void updateDisplayLayout() {
        super.updateDisplayLayout();
        if (displayPresenter.getDeviceWrapper().isBinocularDevice()) {
            // On binocular devices the floating view matches the main height: full screen in
            // fullscreen mode, videoHeight otherwise.
            ViewGroup.LayoutParams layoutParams = mDisplayAreaFlFloat.getLayoutParams();
            if (isFullscreen()) {
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                layoutParams.height = videoHeight;
            }
            mDisplayAreaFlFloat.setLayoutParams(layoutParams);
            mDisplayAreaFlFloat.requestLayout();
        }
    }

    public void onSnapshotSaved(String filePath) {

    }

    @OnClick(4913)
    void onMessageListLandClicked() {
        // Ignored while a tip is showing. The popup is built once, and each time it opens it gets
        // the current adapter, date, filters, device and permission checker.
        if (mTipsLl.getVisibility() == View.VISIBLE) {
            return;
        }

        if (landFilterPopup == null) {
            landFilterPopup = new AlertMessageListLandPopupWindow(this);
            landFilterPopup.setListener(new AlertMessageListLandPopupWindow.PopupListener() {
                @Override
                public void onFilterTypesChanged(List<FilterTypeInfo> types) {
                    AlertMessageDisplayActivity.this.onFilterTypesChanged(types);
                }

                @Override
                public void onDateRangeChanged(int startTime, int stopTime) {
                    AlertMessageDisplayActivity.this.selectDay(startTime, stopTime);
                }
            });
        }
        if (landFilterPopup.isShowing()) {
            return;
        }

        landFilterPopup.setAdapter(messageAdapter);
        landFilterPopup.setDate(selectedDate);
        landFilterPopup.setFilterTypes(filterTypes);
        landFilterPopup.setDevice(displayPresenter.getDeviceWrapper());
        landFilterPopup.setPermissionChecker(currentPlayer);
        landFilterPopup.showTitleBar(isFromAlarmMessage);
        landFilterPopup.showAt(mDisplay);
    }

    @Override
    public void onItemLongClick(@NonNull AlertMessageInfo messageInfo, int position) {
    }

    @OnClick(4928)
    void onClickedSavePhoto() {
        // Saving needs the location permission first. Without it, the permission is requested and
        // nothing is saved.
        if (!LocationUtils.hasPermission(this)) {
            LocationUtils.requestPermission(this);
            return;
        }
        saveThumbGif();
    }

    private void onPlaybackTipClicked(View view) {
        displayPresenter.openCloudStore(ReferConstant.CloudStoreV03.REFER_ALARM_MESSAGE_PLAYBACK.referTag);
        statisticsLogger.addCloudBanner();
    }


    @Override
    protected void trackAction(String action) {
        if (handler != null) {
            // Any tracked action cancels a pending guide popup. Every action except "Setting"
            // resets the message's play status to 0.
            handler.removeMessages(MSG_TYPE_ADD_DEVICE_SETTING);
        }
        if (!"Setting".equals(action)) {
            if (alertInfo != null) {
                alertInfo.setPlayStatus(0);
            }
        }
        displayPresenter.reportPlaybackLog(action.equals("PlayBack"));

        // An "Exit" before any plot log sends the plot log once and sets the shared noVideoLogged
        // flag.
        if (!noVideoLogged && "Exit".equals(action)) {
            noVideoLogged = true;
            displayPresenter.reportPlotLog();
        }
    }

    public void adjustLandscapeLayout() {
        // The texture view's container width shows which view is main. When it is full width, the
        // floating view becomes the large one and mDisplayFl the small one. Otherwise it is the
        // reverse.
        int viewWidth = ((FrameLayout) getTextureView().getParent().getParent()).getLayoutParams().width;

        if (viewWidth == ViewGroup.LayoutParams.MATCH_PARENT) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mDisplayAreaFlFloat.getLayoutParams();
            params.setMargins(0, isFullscreen() ? 0 : DensityUtils.dp2px(this, 20), 0, 0);
            params.height = isFullscreen() ? ViewGroup.LayoutParams.MATCH_PARENT : videoHeight;
            mDisplayAreaFlFloat.setLayoutParams(params);

            params = (FrameLayout.LayoutParams) mDisplayFl.getLayoutParams();
            // The small view is 106 × 57 dp in portrait and 180 × 104 dp in fullscreen, with a 15
            // dp right margin. The large one gets a 20 dp top margin only in portrait.
            params.width = DensityUtils.dp2px(this, isFullscreen() ? 180 : 106);
            params.height = DensityUtils.dp2px(this, isFullscreen() ? 104 : 57);
            params.setMargins(0, isFullscreen() ? DensityUtils.dp2px(this, 15) : 0, DensityUtils.dp2px(this, 15), 0);
            mDisplayFl.setLayoutParams(params);

        } else {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mDisplayFl.getLayoutParams();
            params.setMargins(0, isFullscreen() ? 0 : DensityUtils.dp2px(this, 20), 0, 0);
            params.height = isFullscreen() ? ViewGroup.LayoutParams.MATCH_PARENT : videoHeight;
            mDisplayFl.setLayoutParams(params);

            params = (FrameLayout.LayoutParams) mDisplayAreaFlFloat.getLayoutParams();
            params.width = DensityUtils.dp2px(this, isFullscreen() ? 180 : 106);
            params.height = DensityUtils.dp2px(this, isFullscreen() ? 104 : 57);
            params.setMargins(0, isFullscreen() ? DensityUtils.dp2px(this, 15) : 0, DensityUtils.dp2px(this, 15), 0);
            mDisplayAreaFlFloat.setLayoutParams(params);
        }
    }

    public void setCardSelected(boolean isSelected, MaterialCardView cardView) {
        // A selected card gets a 1 dp stroke and 5 dp corners, while an unselected one has
        // neither.
        cardView.setStrokeWidth(isSelected ? DensityUtils.dp2px(this, 1) : 0);
        cardView.setRadius(isSelected ? DensityUtils.dp2px(this, 5) : 0);
    }

    public void swapLayoutParams(FrameLayout mainView, FrameLayout floatView) {
        // mRootFl is told to change order only when the floating view becomes the main view.
        mRootFl.setShouldChangeOrder(mainView == mDisplayAreaFlFloat);

        // The main view fills the width, with full height in fullscreen and videoHeight in
        // portrait. The other view becomes an end-aligned thumbnail using the same sizes as in
        // adjustLandscapeLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mainView.getLayoutParams();
        params.setMargins(0, isFullscreen() ? 0 : DensityUtils.dp2px(this, 20), 0, 0);
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = isFullscreen() ? ViewGroup.LayoutParams.MATCH_PARENT : videoHeight;
        mainView.setLayoutParams(params);

        params = (FrameLayout.LayoutParams) floatView.getLayoutParams();
        params.width = DensityUtils.dp2px(this, isFullscreen() ? 180 : 106);
        params.height = DensityUtils.dp2px(this, isFullscreen() ? 104 : 57);
        params.gravity = Gravity.END;
        params.topMargin = DensityUtils.dp2px(this, isFullscreen() ? 15 : 0);
        params.rightMargin = DensityUtils.dp2px(this, 15);
        floatView.setLayoutParams(params);
    }
}
