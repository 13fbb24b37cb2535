/*
 * Runs the recorded-video page of a lens-linkage device: a strip of days, a zoomable time bar of
 * recorded segments, a row of function buttons, and two playback presenters (card records and
 * cloud events) that the tabs switch between through currentPresenter. Gestures on the time bar,
 * day strip, calendar and buttons end in playAt or in presenter calls such as updateChannel and
 * isChannelEnabled. The presenters answer through the HomeView and PlaybackView callbacks
 * (showChannels, onChannelError, setMuted2 and others), which redraw the bar, prompts and dialogs.
 * Prompt and button state for the float layer travels as Bundles through EventBus to
 * bundleListener, and delayed steps run as uiHandler message codes. Lifecycle methods restore the
 * chosen tab from saved state, pause the presenter on pause, and on onDestroyView unregister
 * listeners, clear the handler and close the dialogs held here.
 */
package com.bravora.modulemain.mvpdisplay.fragment;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.text.TextUtilsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.jagles.util.StorageChecker;
import com.app.jagles.video.VideoFrame;
import com.app.jagles.view.GLTextureView;
import com.bravora.commonutils.weight.GLSurfaceViewOrg;
import com.bravora.modulemain.widget.X35LensLinkageSensor;
import com.bravora.modulemain.widget.X35LensLinkageView;
import com.bravora.modulemain.helper.report.ConnectionReporter;
import com.bravora.commonutils.pojo.Size;
import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.google.android.material.tabs.TabLayout;
import com.dalvafen.bussiness.device.record.RecordSegment;
import com.dalvafen.bussiness.device.PlayerControl;
import com.dalvafen.bussiness.event.EventBus;
import com.dalvafen.modulelist.pojo.list.ADInfo;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.dalvafen.modulelist.util.IOTOnTrialTipsTool;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.dialog.ToggleDialog;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.utils.LocationUtils;
import com.bravora.commonutils.utils.PermissionConstants;
import com.bravora.commonutils.utils.TimeUtils2;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.commonutils.weight.ProgressDialog;
import com.bravora.commonutils.weight.ToastMaker;
import com.bravora.commonutils.weight.calendarview.Calendar;
import com.bravora.modulemain.R;
import com.bravora.modulemain.adapter.DisplayFunctionRecyclerAdapter;
import com.bravora.modulemain.adapter.X35PlayDateRecyclerAdapter;
import com.bravora.modulemain.contract.HomePresenter;
import com.bravora.modulemain.contract.HomeView;
import com.bravora.modulemain.contract.HomeViewHelper;
import com.bravora.modulemain.contract.PlaybackPresenter;
import com.bravora.modulemain.contract.PlaybackView;
import com.bravora.modulemain.contract.PlaybackViewHelper;
import com.bravora.modulemain.contract.PreviewContract;
import com.bravora.modulemain.dialog.CloudExpireDialog;
import com.bravora.modulemain.dialog.X35CalendarDialog;
import com.bravora.modulemain.mvpdisplay.activity.OfficialAccountRechargeActivity;
import com.bravora.modulemain.mvpdisplay.presenter.AlertPresenter;
import com.bravora.modulemain.mvpdisplay.presenter.PlaybackBannerPresenter;
import com.bravora.modulemain.pojo.FunctionViewInfo;
import com.bravora.modulemain.widget.DateTimeBarViewScale;
import com.bravora.modulemain.x350.view.X35DevSetting4gCardManagerActivity;
import com.bravora.modulesrc.StringResourceIds;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * @Description X35组件播放控制
 */

public class X35LensLinkageDeviceEventControlFragment extends X35DisplayFragment
        implements HomeView, PlaybackView, EventBus.BundleListener, DisplayFunctionRecyclerAdapter.OnFunctionClickListener,
        TabLayout.OnTabSelectedListener, X35PlayDateRecyclerAdapter.OnDateItemClickListener {

    /**
     * Horizontal day strip with reversed layout; seekTo, onVisibilityChanged and onDateItemClick
     * scroll it only when the wanted day is not fully visible.
     */
    @BindView(8270)
    JARecyclerView mDateRv;
    /**
     * Time bar whose blocks come from currentPresenter.findChannels(); its current second is the
     * time most play, seek and download actions use.
     */
    @BindView(8296)
    DateTimeBarViewScale mDateTimeBar;
    @BindView(6089)
    JARecyclerView mDisplayFunctionControlRv;
    @BindView(6301)
    TextView mDownTimeTv;
    @BindView(8276)
    TextView mEventType1Tv;
    @BindView(8277)
    TextView mEventType2Tv;
    @BindView(6559)
    LinearLayout mFreeCloudLl;
    @BindView(6803)
    LinearLayout mHumanoidLayout;
    @BindView(6150)
    LinearLayout mLiveLl;
    @BindView(6151)
    TextView mLiveTv;
    @BindView(8070)
    TextView mPackageContentTv;
    @BindView(8307)
    TextView mPlaybackAllTv;
    @BindView(8281)
    LinearLayout mPlaybackFunctionLl;
    @BindView(8666)
    ImageView mScaleImgLeftIv;
    @BindView(8667)
    ImageView mScaleImgRightIv;
    @BindView(8294)
    View mSearchLoadingV;

    /**
     * The "from" argument; handleBack never switches back to live when it is 5, 6, 7 or 21.
     */
    private int fromSource;
    /**
     * The "timestamp" argument in seconds; when positive, showChannels plays from it once and then
     * zeroes it, and playFromCurrent prefers it to the clock.
     */
    private int timestampSeconds;
    /**
     * End second of the segment that holds timestampSeconds, set only while a reply is pending;
     * seekTo shows the replay/next prompt when the card playback reaches it, and the "next" action
     * continues from it.
     */
    private int replayEndTime;

    /**
     * Supplies ads, service binding, network state and the argument Bundles used for routing to
     * store, service and download pages.
     */
    private HomePresenter homePresenter = new PlaybackBannerPresenter();
    private final PlaybackPresenter playbackPresenter = new com.bravora.modulemain.mvpdisplay.presenter.PlaybackPresenter();
    private final PlaybackPresenter alertPresenter = new AlertPresenter();
    /**
     * The presenter behind the selected tab; null until onCreateView restores it, an "event_type"
     * event arrives, or switchEventType sets it. Many handlers call it without a null check, so
     * they rely on one of those having run.
     */
    private PlaybackPresenter currentPresenter;

    private DisplayFunctionRecyclerAdapter functionAdapter;
    protected final List<FunctionViewInfo> functionViews = new ArrayList<>();
    private X35PlayDateRecyclerAdapter dateAdapter;
    /**
     * Set when a new time is asked for (playAt, today's record list); onConfigurationChanged sends
     * it with the landscape hand-off and then clears it.
     */
    private boolean needRefresh = true;
    private boolean channelSwitched = false;
    /**
     * Set from the "msg_reply" argument; while true, reaching replayEndTime or a finished segment
     * shows the replay/next prompt instead of playing on. Most user actions clear it.
     */
    private boolean replyPending;
    /**
     * Start time of the current run of taps on the content area; onPlayBackContentClicked counts
     * taps within 2.4 s of it.
     */
    private long lastClickTime;
    protected SimpleDateFormat timeFormat;
    private int clickCount;
    /**
     * Whether the total recorded time is currently shown; bundleListener also updates it from any
     * "record_total_time" Bundle it receives.
     */
    private boolean hasRecordTotal;
    private String recordTotalTime;
    /**
     * Seconds chosen in the calendar, 0 for none; adjustToSelectedDate keeps its time of day when
     * another date is queried.
     */
    private int calendarSelectedTime;
    /**
     * Second that the next today-record list should play from, set by a drag-end play and consumed
     * (reset to 0) in showChannels.
     */
    private int pendingPlayTime;
    /**
     * Set once showChannels has started playback for the list; playAt clears it so a landscape
     * hand-off knows whether play is still owed.
     */
    private boolean playRequested;
    private boolean locationFlag;
    private int replayStartTime;
    /**
     * True when the selected tab carries tag 1; it suppresses the trial-timeout handling and the
     * message 77 refresh.
     */
    private boolean isEventTab;
    /**
     * Set in onCreateView when a saved tab type is found, so onViewCreated re-runs switchEventType
     * once views exist.
     */
    private boolean restoreTypePending;
    /**
     * Set when the cloud service page returns RESULT_OK for request code 2; showTrialTips stops
     * showing after that.
     */
    private boolean returnedFromService;
    @Nullable
    private MessageDialog locationDialog;
    @Nullable
    private ToggleDialog onlineTipDialog;
    @Nullable
    private MessageDialog trialDialog;
    @Nullable
    private CloudExpireDialog expireDialog;
    @Nullable
    private MessageDialog formatDialog;
    private ProgressDialog loadingDialog;
    private MessageDialog serviceDialog;
    private PlayerControl playerControl;

    /**
     * Tells the float layer to start or stop the trial counter; tips type 2 marks it as the
     * playback variant.
     */
    private void dispatchTrialCount(boolean status) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("iot_on_trail_count", status);
        bundle.putInt("iot_on_trail_show_tips_TYPE", 2);
        EventBus.dispatch(bundleListener, bundle);
    }

    /**
     * Clearing the animation matters because startSearchAnimation repeats forever; only hiding the
     * view would leave it running.
     */
    private void hideSearchLoading() {
        mSearchLoadingV.setVisibility(View.GONE);
        mSearchLoadingV.clearAnimation();
    }

    /**
     * initFunctionList must run first, because it creates functionAdapter and dateAdapter that are
     * attached below.
     */
    private void initViews() {
        initFunctionList();

        // Titles come from StringResourceIds; the "all records" button starts disabled and dimmed
        // to 0.7 until applyRecordList enables it.
        mEventType1Tv.setText(StringResourceIds.Pw);
        mEventType2Tv.setText(StringResourceIds.iC);
        mLiveTv.setText(StringResourceIds.Nw);
        mPlaybackAllTv.setClickable(false);
        mPlaybackAllTv.setAlpha(0.7f);
        mPlaybackAllTv.setText(StringResourceIds.Ow);

        mDisplayFunctionControlRv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        mDisplayFunctionControlRv.setAdapter(functionAdapter);

        // Reverse layout puts position 0, the newest day, at the far end, and scrollToPosition(0)
        // shows it first.
        mDateRv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, true));
        mDateRv.setAdapter(dateAdapter);
        mDateRv.scrollToPosition(0);

        // In right-to-left locales the live button gets a mirrored background drawable.
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            mLiveLl.setBackgroundResource(R.drawable.F0);
        }

        mDateTimeBar.setOnTimeBarMoveListener(new DateTimeBarViewScale.OnTimeBarMoveListener() {
            @Override
            public void onTimeChanged(int timeSeconds) {
                // Each move cancels the pending message 44, so the time tip stays up until one
                // second after the last move.
                if (uiHandler != null) {
                    uiHandler.removeMessages(44);
                }

                if (currentPresenter != null) {
                    // When the card presenter reports feature "2", dragging only pauses the
                    // prompts and refreshes the buttons; otherwise prepareSeek decides, with the
                    // trial flag passed for card playback.
                    boolean isThirdPartyEvent = currentPresenter.equals(playbackPresenter) && currentPresenter.hasFeature("2");
                    if (isThirdPartyEvent) {
                        currentPresenter.isPlaying();
                        onPlaybackPaused();
                        hideFunctionTip();
                        functionHelper.refreshFunctions(functionAdapter, functionViews, true);
                    } else {
                        boolean trial = currentPresenter.equals(playbackPresenter)
                                && IOTOnTrialTipsTool.getInstance().getFlag("preview_with_playback", false);
                        if (currentPresenter.prepareSeek(trial)) {
                            hideFunctionTip();
                            functionHelper.refreshFunctions(functionAdapter, functionViews, true);
                        }
                    }
                }

                // Seconds from the bar are turned into milliseconds for the GMT time formatter.
                updateTimeTip(timeSeconds * 1000L);
            }

            @Override
            public void onMoveStart(int timeSeconds) {
                // Cancels any pending drag-end (33) and next-play (55) messages so a new drag is
                // not overtaken by an earlier one.
                notifyEventStop();
                if (currentPresenter != null) {
                    // The tip panel is hidden only when there is recorded video under the bar to
                    // seek into.
                    List<RecordSegment> recordSegments = currentPresenter.findChannels();

                    if (recordSegments != null && !recordSegments.isEmpty()) {
                        hideFunctionTip();
                    }

                    // Card playback turns the double-tap split off during the drag.
                    if (currentPresenter.equals(playbackPresenter)) {
                        currentPresenter.setDoubleTapSplitEnabled(false, false);
                    }
                }
            }

            @Override
            public void onMoveEnd(boolean isProgressBased) {
                // The drag-end action waits one second in message 33 (obj = Boolean), so a drag
                // started within that second removes it through notifyEventStop and only the last
                // release plays or seeks.
                Message msg = Message.obtain();
                msg.what = 33;
                msg.obj = isProgressBased;
                uiHandler.sendMessageDelayed(msg, 1000L);
            }
        });

        // 放大/缩小
        mDateTimeBar.setOnScaleChangeListener(minuteScale -> animateScaleIcons(minuteScale));
    }

    /**
     * startAtMax chooses the direction: true swaps the two icons and slides them out from the
     * centre (0 to -100 and 0 to 100 px), false slides them in (from -100 and 100 to 0).
     */
    private void animateScaleIcons(boolean startAtMax) {
        //执行缩放动画
        mScaleImgLeftIv.setImageResource(startAtMax ? R.mipmap.R6 : R.mipmap.S6);
        mScaleImgRightIv.setImageResource(startAtMax ? R.mipmap.S6 : R.mipmap.R6);

        PropertyValuesHolder translateLeft = PropertyValuesHolder.
                ofFloat("translationX", startAtMax ? 0 : -100, startAtMax ? -100 : 0);
        PropertyValuesHolder translateRight = PropertyValuesHolder.
                ofFloat("translationX", startAtMax ? 0 : 100, startAtMax ? 100 : 0);

        //创建透明度的动画
        PropertyValuesHolder alphaLeft1 = PropertyValuesHolder.
                ofFloat("alpha", 1f, 0f);
        PropertyValuesHolder alphaRight1 = PropertyValuesHolder.
                ofFloat("alpha", 1f, 0f);

        // Both icons fade from 1 to 0 in either direction, so they disappear at the end of each 1
        // s animation.
        ValueAnimator animatorLeft = ObjectAnimator.ofPropertyValuesHolder(mScaleImgLeftIv, translateLeft, alphaLeft1);
        ValueAnimator animatorRight = ObjectAnimator.ofPropertyValuesHolder(mScaleImgRightIv, translateRight, alphaRight1);

        animatorLeft.setDuration(1000L);
        animatorLeft.start();

        animatorRight.setDuration(1000L);
        animatorRight.start();
    }

    /**
     * Adds segment durations; segments of 120 and 45 s give 165, which updateTimeText shows as
     * 2'45".
     */
    private int sumDuration(List<RecordSegment> segments) {
        int totalDuration = 0;
        for (RecordSegment segment : segments) {
            totalDuration += segment.getDuration();
        }
        return totalDuration;
    }

    /**
     * Re-setting the same adapter makes the RecyclerView rebind every day item; it is posted from
     * onEvent after a time change.
     */
    private void refreshDateAdapter() {
        if (mDateRv != null && dateAdapter != null) {
            mDateRv.setAdapter(dateAdapter);
        }
    }

    /**
     * Routes by the "from" value inside homePresenter's default arguments, not by the field of the
     * same name; a null Bundle does nothing. The style check comes first, so that style always
     * goes to the 4G card page.
     */
    private void openRecharge(int triC) {
        Bundle data = homePresenter.buildDefaultArgs();
        if (data != null) {
            int fromSource = data.getInt("from");
            if (JAODMManager.mJAODMManager.getJaMe().isLieJuStyle()) {
                Intent intent = new Intent(requireContext(), X35DevSetting4gCardManagerActivity.class);
                intent.putExtras(data);
                startActivity(intent);
            } else if (fromSource == 24) {
                // 商城
                IRouter builder = Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03");
                builder.with(data);
                builder.go(this);
            } else if (fromSource == 22) {
                // 官网购买
                String uid = data.getString("uid_key");
                String rechargeUrl = data.getString("recharge_url");

                // With a uid but no recharge URL the store route is used; any other case opens the
                // official recharge page.
                if (uid != null && TextUtils.isEmpty(rechargeUrl)) {
                    // 使用商城购买
                    IRouter builder = Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03");
                    builder.with(data);
                    builder.go(this);
                } else {
                    // 使用官网购买
                    Intent intent = new Intent(requireContext(), OfficialAccountRechargeActivity.class);
                    intent.putExtras(data);
                    startActivity(intent);
                }

            } else {
                // 4G卡充值
                Intent intent = new Intent(requireContext(), X35DevSetting4gCardManagerActivity.class);
                intent.putExtras(data);
                startActivity(intent);
            }
        }
    }

    /**
     * Any dismissal of the loading dialog, by back press or by code, makes the presenter check
     * device support again.
     */
    private void onProgressDismiss(DialogInterface dialog) {
        currentPresenter.checkDeviceSupport();
    }

    private void playAtAsync(long timeMillis) {
        playAt(timeMillis, true);
    }

    /**
     * Runs only when the page is operable and the bar is neither scaling nor scrolling, so the
     * time passed is a settled one.
     */
    private void openDownload() {
        if (isOperable() && !mDateTimeBar.isScaling() && !mDateTimeBar.isScrolling()) {
            // The cloud download page belongs to the alert presenter; the card page to the other
            // one.
            boolean cloud = currentPresenter.equals(alertPresenter);
            Bundle data = homePresenter.buildFilterArgs(cloud, mDateTimeBar.getCurrentTimeInSecond() * 1000L);
            if (data == null) {
                return;
            }
            // Card downloads stop with a toast when checkPermission(false) returns true; cloud
            // downloads skip this check.
            if (!cloud && homePresenter.checkPermission(false)) {
                ToastMaker.makeText(getContext(), getText(StringResourceIds.mN)).show();
                return;
            }
            // Playing video is muted and shown as paused before leaving, so it does not keep
            // running under the download page.
            if (currentPresenter.isPlaying()) {
                currentPresenter.setPlaybackMuted(true);
                if (!cloud) {
                    hideFunctionTip();
                    currentPresenter.updateFlags(false, true, false, false);
                }
                showPausedState();
            }
            IRouter builder = Router.build(cloud ? "com.bravora.modulemain.activity.videodownload.CloudVideoDownloadActivity"
                    : "com.bravora.modulemain.activity.videodownload.TFCardVideoDownloadActivity");
            builder.with(data);
            builder.go(this);
        }
    }

    private void requestPortrait() {
        deviceSettingsView.setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Returns 0 when no calendar time is set; otherwise the query time itself when its GMT string
     * matches, or the query's GMT date joined to the chosen time of day.
     */
    private long adjustToSelectedDate(long queryTimeMillis) {
        long queryTime = 0;
        if (calendarSelectedTime > 0) {
            // Both times are formatted in GMT, so the date part is the GMT day: chosen "D1
            // 08:30:00" with query "D2 00:00:00" gives "D2 08:30:00", parsed back to milliseconds.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            String selectDate = sdf.format(calendarSelectedTime * 1000L);
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            String form = sdf.format(queryTimeMillis);
            if (!selectDate.equals(form)) {
                // 取查询时间的日期与选中时间的时分秒
                try {
                    String[] selectDateArray = selectDate.split(" ");
                    String[] formArray = form.split(" ");
                    selectDate = formArray[0] + " " + selectDateArray[1];
                    sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                    Date date = sdf.parse(selectDate);
                    if (date != null) {
                        queryTime = date.getTime();
                    } else {
                        queryTime = timestampSeconds;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    queryTime = timestampSeconds;
                }
            } else {
                queryTime = queryTimeMillis;
            }
        }
        return queryTime;
    }

    /**
     * Without the required permissions it asks for them with request code 0x65 and does nothing
     * else; onRequestPermissionsResult shows the location dialog on denial.
     */
    private void toggleRecord(boolean checked, boolean atManual) {
        if (!LocationUtils.hasPermissions(getContext())) {
            requestPermissions(PermissionConstants.REQUIRED_PERMISSIONS, 0x65);
            return;
        } else if (checked) {
            currentPresenter.onStop();
        } else {
            currentPresenter.onResume2();
        }
    }

    /**
     * Cancels pending drag-end and next-play messages, then marks the event stop with a sticky
     * Bundle from this page.
     */
    private void notifyEventStop() {
        if (null != uiHandler) {
            uiHandler.removeMessages(33);
            uiHandler.removeMessages(55);
        }

        Bundle data = new Bundle();
        data.putBoolean("event_event_stop", true);
        EventBus.sendSticky(this, data);
    }

    /**
     * pressed is the new state of function 93 (the one showCallFunction inserts). Turning it on
     * first lifts the mute held by function 81, then sets channel range 1 at the bar's second;
     * turning it off sets range 0 only when doPlay is true.
     */
    private void updateFunctionStates(boolean pressed, boolean doPlay) {
        if (pressed) {
            FunctionViewInfo muteInfo = functionHelper.getFunction(81);
            if (muteInfo.isPressed()) {
                setFunctionState(false);
                showToastRes(StringResourceIds.go);
            }
            currentPresenter.setChannelRange(1, mDateTimeBar.getCurrentTimeInSecond());
        } else if (doPlay) {
            currentPresenter.setChannelRange(0, mDateTimeBar.getCurrentTimeInSecond());
        }

        // Functions 93 and 94 always take the same pressed state.
        functionHelper.setPressed(93, pressed, false);
        functionHelper.setPressed(94, pressed, false);

        // After release the mute comes back if the host is still muted, since setFunctionState
        // refuses to mute while 93 is pressed.
        if (!pressed && null != displayHost && displayHost.isMuted()) {
            setFunctionState(true);
        }
    }

    /**
     * Placed above the anchor with a 20 px gap, and dismissed after 3 s if still showing.
     */
    private void showTipPopup(View anchor, String tip) {
        View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.j6, null);
        TextView tipTV = popupView.findViewById(R.id.my);
        tipTV.setText(tip);

        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; the popup takes focus and closes on an
        // outside touch.
        PopupWindow popupWindow = new PopupWindow(popupView, -1, -2, true);
        popupWindow.setOutsideTouchable(true);

        // Measuring with UNSPECIFIED gives the content size before the popup is shown, which the
        // placement below needs.
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popupWidth = popupView.getMeasuredHeight();
        int popupHeight = popupView.getMeasuredWidth();

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY,
                location[0] + anchor.getWidth() / 2 - popupHeight / 2,
                location[1] - popupWidth - 20);
        popupWindow.update();

        // The isShowing check covers the case where an outside touch already closed the popup
        // within the 3 s.
        popupView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        }, 3000L);
    }

    /**
     * isPlaybackTab true selects alertPresenter, false playbackPresenter. Early exits: not
     * operable (the tab of the current presenter is reselected, 1 for alert and 2 otherwise), same
     * presenter (replays when visible), page hidden (only the choice is stored) and card tab with
     * a bound service (tab 1 is reselected and the service dialog shown).
     */
    private void switchEventType(boolean isPlaybackTab) {
        if (!isOperable()) {
            int eventType = alertPresenter.equals(currentPresenter) ? 1 : 2;
            deviceSettingsView.selectTabAt(eventType);
            return;
        }

        PlaybackPresenter targetPresenter = isPlaybackTab ? alertPresenter : playbackPresenter;

        if (targetPresenter.equals(currentPresenter)) {
            if (getUserVisibleHint()) {
                showSnapshot();
            }
            return;
        }

        if (!getUserVisibleHint()) {
            currentPresenter = targetPresenter;
            return;
        }

        if (!isPlaybackTab && homePresenter.isBound()) {
            deviceSettingsView.selectTabAt(1);
            showServiceDialog();
            return;
        }

        // Drops the calendar's record marks; showRecords fills them again for the new presenter.
        Dialog dialog = deviceSettingsView.getCalendarDialog(true);
        if (dialog != null) {
            ((X35CalendarDialog) dialog).setSchemeList(null);
        }

        // Clears the total time, loading bar, prompts and time-bar blocks, and disables the "all
        // records" button until records for the new source arrive.
        updateTimeText(0);
        hideSearchLoading();
        onPlaybackPaused();
        homePresenter.setAdEnabled(isPlaybackTab);

        if (mDateTimeBar != null) {
            mDateTimeBar.clearBlocks();
            mPlaybackAllTv.setClickable(false);
            mPlaybackAllTv.setAlpha(0.7f);
        }

        // The event tab shows controls and resets the old presenter's flags; the card tab hides
        // the play button.
        if (isPlaybackTab) {
            showControls();
            if (currentPresenter != null) {
                currentPresenter.updateFlags(false, false, false, false);
            }
        } else {
            hidePlayButton();
        }

        // Both presenters lose the double-tap split so the new one starts without it.
        playbackPresenter.setDoubleTapSplitEnabled(false, false);
        alertPresenter.setDoubleTapSplitEnabled(false, false);

        // Stops the outgoing presenter; when none was set yet, the one that is not the target is
        // stopped instead.
        if (currentPresenter != null) {
            currentPresenter.setSwitchState(false, true);
            if (replyPending) {
                replyPending = false;
            }
        } else if (targetPresenter.equals(playbackPresenter)) {
            alertPresenter.setSwitchState(false, true);
        } else {
            playbackPresenter.setSwitchState(false, true);
        }

        currentPresenter = targetPresenter;
        // A quality of 1 counts as a pressed call state, passed to updateFunctionStates with
        // doPlay true for that case or for the event tab.
        boolean eventAlert = currentPresenter.getQuality() == 1;
        updateFunctionStates(eventAlert, isPlaybackTab || eventAlert);
        // Reporting the page as visible and playing makes onVisibilityChanged start playback at
        // the current time when this is the current page.
        onVisibilityChanged(true, true);
    }

    /**
     * Returns to portrait, turns rendering back on and hides the search bar; used before the live
     * and stream-start messages.
     */
    private void prepareLive() {
        deviceSettingsView.setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        enableRender();
        hideSearchLoading();
    }

    /**
     * Forwards a playback error Bundle under the battery keys: source string, level from the error
     * code and the charging flag from isLost.
     */
    private void sendBatteryStatus(String source, int level, boolean usbActive) {
        Bundle data = new Bundle();
        data.putString("bat_status", source);
        data.putInt("bat_val", level);
        data.putBoolean("bat_charging", usbActive);
        EventBus.dispatch(bundleListener, data);
    }

    /**
     * Clears any earlier chosen or pending time in this page and in the presenter before opening,
     * so only this calendar pick counts.
     */
    private void showCalendar() {
        Dialog calendarDialog = deviceSettingsView.getCalendarDialog(false);
        if (null == calendarDialog) {
            return;
        }

        calendarSelectedTime = 0;
        pendingPlayTime = 0;
        currentPresenter.clearSelectedTime();

        X35CalendarDialog dialog = (X35CalendarDialog) calendarDialog;
        dialog.setFullScreen(false);
        // onDateSelected plays the date at once; onDateTimeSelected stores the seconds first so
        // adjustToSelectedDate can keep the time of day.
        dialog.setSelectCallback(new X35CalendarDialog.TimeSelectCallback() {
            @Override
            public void onDateSelected(Calendar calendar) {
                // 只选中了日期
                playAt(calendar.getTimeInMillis(), false);

                if (replyPending) {
                    replyPending = false;
                }
            }

            @Override
            public void onDateTimeSelected(long timeMillis) {
                clearTrialFlags();

                // Milliseconds are cut to whole seconds; calendarSelectedTime stays set for later
                // record lists.
                calendarSelectedTime = (int) (timeMillis / 1000);

                // For the current GMT day the time goes to the presenter through isChannelLocked,
                // and a true answer clears the prompt; other days go through playAt.
                if (TimeUtils2.isSameDay(System.currentTimeMillis(), timeMillis, "GMT")) {
                    if (currentPresenter.isChannelLocked(calendarSelectedTime)) {
                        showPromptText(null);
                    }
                } else {
                    // 选中了日期和时间
                    playAt(timeMillis, false);
                }

                if (replyPending) {
                    replyPending = false;
                }
            }

            @Override
            public void onDismiss() {

            }
        });
        // The calendar opens on the bar's current second.
        dialog.setSelectedTimestamp(mDateTimeBar.getCurrentTimeInSecond());
        dialog.show();
    }

    /**
     * triC is the trigger key: "cloud_expire_1_day_after" fills the title with 1,
     * "cloud_expire_3_day_after" with 3, and any other key leaves the title as the dialog sets it.
     */
    private void showExpireTips(String triC) {
        String string = getResString(StringResourceIds.kE);

        // The dialog and its texts are built once; later calls only replace the listener and show
        // it again.
        if (expireDialog == null) {
            expireDialog = new CloudExpireDialog(getActivity());
            expireDialog.show();
            if (triC.equals("cloud_expire_1_day_after")) {
                String text1 = String.format(string, 1);
                expireDialog.titleTv.setText(text1);

            } else if (triC.equals("cloud_expire_3_day_after")) {
                String text1 = String.format(string, 3);
                expireDialog.titleTv.setText(text1);
            }
            expireDialog.tip1Tv.setText(getResString(StringResourceIds.lE));
            expireDialog.tip2Tv.setText(getResString(StringResourceIds.mE));
            expireDialog.tip3Tv.setText(getResString(StringResourceIds.nE));
            expireDialog.tip4Tv.setText(getResString(StringResourceIds.oE));
            expireDialog.tip5Tv.setText(getResString(StringResourceIds.pE));
            expireDialog.firstButtonTv.setText(StringResourceIds.jE);
            expireDialog.secondButtonTv.setText(StringResourceIds.cp);
        }

        expireDialog.setListener(new CloudExpireDialog.ExpireActionListener() {

            @Override
            public void onRechargeClick(View v) {
                // Recharge opens the store with "from" 33; buying opens it with the card
                // presenter's record arguments.
                Bundle bundle1 = new Bundle();
                bundle1.putInt("from", 33);
                IRouter builder = Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03");
                builder.with(bundle1);
                builder.go(getActivity());
            }

            @Override
            public void onBuyClick(View v) {
                Bundle data = playbackPresenter.buildRecordArgs();

                IRouter builder = Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03");
                builder.with(data);
                builder.go(getActivity());
            }

            @Override
            public void onCloseClick(View v) {
                expireDialog.dismiss();
            }
        });
        if (!expireDialog.isShowing()) {
            expireDialog.show();
        }
    }

    private void showTrialTips() {
        // No tip without network, or after the cloud service page came back with RESULT_OK.
        if (!homePresenter.isNetworkAvailable() || returnedFromService) {
            return;
        }

        // Built once as a dialog that back press and outside touches cannot cancel.
        if (trialDialog == null) {
            trialDialog = new MessageDialog(getActivity());
            trialDialog.show();
            trialDialog.setCancelable(false);
            trialDialog.setCanceledOnTouchOutside(false);
            trialDialog.titleTv.setVisibility(View.VISIBLE);
            trialDialog.titleTv.setText(StringResourceIds.Q7);
            trialDialog.setTitleTopMargin(7.0f);
            trialDialog.contentTv.setText(StringResourceIds.il);
            trialDialog.setContentMargins(17.0f, 30.0f, 17.0f, 45.0f);
            trialDialog.confirmTv.setText(StringResourceIds.jo);
            trialDialog.cancelTv.setText(StringResourceIds.M);
        }

        trialDialog.setDialogListener(new MessageDialog.DialogListener() {

            @Override
            public void onDismiss2(boolean remember) {
                homePresenter.setAdVisible(false);
            }

            @Override
            public void cancel(View view) {

            }

            @Override
            public void confirm(View view) {
                // Confirm opens the cloud service page with the uid and channel, and request code
                // 2 lets onActivityResult note the return.
                Bundle bundle1 = homePresenter.buildHomeArgs();

                IRouter builder = Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudServiceActivityV2");
                builder.with("uid_key", bundle1.getString("uid_key"));
                builder.with("channel", bundle1.getInt("channel"));
                builder.requestCode(2);
                builder.go(X35LensLinkageDeviceEventControlFragment.this);
            }
        });

        if (!trialDialog.isShowing()) {
            trialDialog.show();
        }
    }

    /**
     * Shows the no-record prompt without a play button, mutes, closes the tip panel and may show
     * the online tip.
     */
    private void showNoRecordPrompt() {
        deviceSettingsView.setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Bundle data = new Bundle();
        data.putString("play_prompt", getResString(StringResourceIds.Vl));
        data.putBoolean("play_btn", false);
        EventBus.dispatch(bundleListener, data);

        deviceSettingsView.setMuted(true);

        if (functionHelper.isPanelVisible()) {
            functionHelper.setPanelVisible(false, 90);
        }

        showOnlineTips();
    }

    private void startSearchAnimation() {
        // Runs from one width to the left of the view to its width plus the content view's height,
        // repeating every 2 s until hideSearchLoading clears it.
        int width = mSearchLoadingV.getLayoutParams().width;
        View decorView = displayHost.getContentView();

        TranslateAnimation mAnimation = new TranslateAnimation(-width, width + decorView.getHeight(), 0, 0);
        mAnimation.setDuration(2000);
        mAnimation.setRepeatMode(Animation.RESTART);
        mAnimation.setRepeatCount(Animation.INFINITE);
        mAnimation.start();

        mSearchLoadingV.setVisibility(View.VISIBLE);
        mSearchLoadingV.setAnimation(mAnimation);
    }

    /**
     * Shown only on the alert presenter while the card presenter reports the channel online and
     * the device is online.
     */
    private void showOnlineTips() {
        if (!currentPresenter.equals(alertPresenter) || !playbackPresenter.isChannelOnline(getChannel())) {
            return;
        }

        if (!homePresenter.isDeviceOnline()) {
            return;
        }

        if (onlineTipDialog == null) {
            onlineTipDialog = new ToggleDialog(requireContext());
            onlineTipDialog.show();
            onlineTipDialog.setCancelable(false);
            onlineTipDialog.setCanceledOnTouchOutside(false);
            onlineTipDialog.setCheckState(false, R.mipmap.ab, R.mipmap.bb);
            onlineTipDialog.setTextColors(R.color.A, R.color.C0);
            onlineTipDialog.checkTv.setText(StringResourceIds.L);
            onlineTipDialog.titleTv.setVisibility(View.VISIBLE);
            onlineTipDialog.titleTv.setText(StringResourceIds.Q7);
            onlineTipDialog.setTitleTopMargin(8f);
            onlineTipDialog.contentTv.setGravity(Gravity.START);
            onlineTipDialog.contentTv.setText(StringResourceIds.cs);
            onlineTipDialog.setContentMargins(12f, 16f, 12f, 20f);
            onlineTipDialog.confirmTv.setText(StringResourceIds.Yf);
            onlineTipDialog.hideCancelButton();
            onlineTipDialog.setCheckMargins(-1, -1, 9f);
            // When the check box is ticked at dismissal, homePresenter.setLoading(false) is
            // called.
            onlineTipDialog.setDialogListener(new MessageDialog.DialogListener() {
                @Override
                public void onDismiss2(boolean clicked) {
                    if (onlineTipDialog.isChecked()) {
                        homePresenter.setLoading(false);
                    }
                }

                @Override
                public void cancel(View view) {

                }

                @Override
                public void confirm(View view) {

                }
            });
        }

        if (!onlineTipDialog.isShowing()) {
            onlineTipDialog.show();
        }
    }

    /**
     * The content width is read before the adapter so item sizes can be set; the five starting
     * functions are 87, 81, 75, 78 and 84, in that order.
     */
    private void initFunctionList() {
        int width = displayHost.getContentView().getWidth();
        FunctionViewInfo temp;

        functionViews.add(functionHelper.getFunction(87));

        temp = functionHelper.getFunction(81);
        if (null != displayHost) {
            // Functions 81 and 28 start pressed exactly when the host is muted.
            functionHelper.setPressed(81, displayHost.isMuted(), false);
            functionHelper.setPressed(28, displayHost.isMuted(), false);
        }
        functionViews.add(temp);

        temp = functionHelper.getFunction(75);
        functionViews.add(temp);

        temp = functionHelper.getFunction(78);
        functionViews.add(temp);

        functionViews.add(functionHelper.getFunction(84));

        functionAdapter = new DisplayFunctionRecyclerAdapter(getContext());
        // The adapter holds at most 5 items; insertFunction and removeFunction later change the
        // list it was given.
        functionAdapter.setMaxCount(5);
        functionAdapter.setItemSize(2, width);
        functionAdapter.setOnFunctionClickListener(this);
        functionAdapter.setData(functionViews);

        // The day adapter fills its dates here, before initViews attaches it to mDateRv.
        dateAdapter = new X35PlayDateRecyclerAdapter(getContext());
        dateAdapter.setOnDateItemClickListener(this);
        dateAdapter.initDates();
    }

    /**
     * A null text clears the error; a non-null one hides the play button and mutes. The no-network
     * flag is set only for card playback showing the Jf text.
     */
    private void showError(String showErrorText) {
        Bundle data = new Bundle();
        data.putString("play_error", showErrorText);

        if (null != showErrorText) {
            data.putBoolean("play_btn", false);
            boolean cloudType = currentPresenter.equals(playbackPresenter);
            boolean noNetwork = cloudType & showErrorText.equals(getResString(StringResourceIds.Jf));
            data.putBoolean("play_need_connect", noNetwork);
            if (noNetwork && showErrorText.equals(getResString(StringResourceIds.Jf))) {
                currentPresenter.isPlaying();
            }
            deviceSettingsView.setMuted(true);
        }

        // The Bundle is always sent, so null clears the float layer's error.
        EventBus.dispatch(bundleListener, data);

        // With a non-empty message and the screen at rotation 0 or 180, portrait is requested
        // unless it already is.
        if (!TextUtils.isEmpty(showErrorText)) {
            if (null != getActivity()) {
                int rotation = getActivity().getWindowManager().getDefaultDisplay()
                        .getRotation();
                if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
                    if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        deviceSettingsView.setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }
            }
        }

    }

    private void showPromptIcon(String text, int icon) {
        showPromptFull(text, icon, false);
    }

    /**
     * Same pattern as showError for prompts: null clears, text hides the play button and mutes;
     * iconRes 0 is passed by showPromptText.
     */
    private void showPromptFull(String text, int iconRes, boolean showRefreshButton) {
        Bundle data = new Bundle();
        data.putString("play_prompt", text);
        data.putInt("play_prompt_iv", iconRes);
        data.putBoolean("play_prompt_btn", showRefreshButton);

        if (null != text) {
            data.putBoolean("play_btn", false);
            deviceSettingsView.setMuted(true);
        }

        EventBus.dispatch(bundleListener, data);

        if (!TextUtils.isEmpty(text)) {
            if (null != getActivity()) {
                int rotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
                if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
                    if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        deviceSettingsView.setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }
            }
        }
    }

    /**
     * Builds the total-time label: 0 or less gives prefix plus "0", 45 gives 45", 120 gives 2',
     * 165 gives 2'45". The label is always stored but only sent while shown.
     */
    private void updateTimeText(int recordDuration) {
        StringBuilder text = new StringBuilder(getResString(StringResourceIds.Xh));

        if (recordDuration <= 0) {
            recordTotalTime = text.append("0").toString();
        } else {
            int incr = recordDuration / 60;
            int second1 = recordDuration % 60;
            if (incr == 0) {
                recordTotalTime = String.format(text.append("%1$d\"").toString(), second1);
            } else if (second1 == 0) {
                recordTotalTime = String.format(text.append("%1$d'").toString(), incr);
            } else {
                recordTotalTime = String.format(text.append("%1$d'%2$d\"").toString(), incr, second1);
            }
        }

        if (hasRecordTotal) {
            sendRecordTotal(recordTotalTime);
        }
    }

    /**
     * A null time hides the total-time display; the Bundle is sent with sendSticky.
     */
    private void sendRecordTotal(String time) {
        Bundle data = new Bundle();
        data.putString("record_total_time", time);
        EventBus.sendSticky(bundleListener, data);
    }

    /**
     * Does nothing while the page is hidden; otherwise re-enables rendering when playing and
     * queues message 55.
     */
    private void schedulePlayHandle() {
        if (!getUserVisibleHint()) {
            return;
        }

        if (currentPresenter.isPlaying()) {
            enableRender();
        }

        // Any earlier 55 is removed so only one next-play stays queued; the alert presenter waits
        // 200 ms, the card presenter none.
        uiHandler.removeMessages(55);
        Message message = uiHandler.obtainMessage();
        message.what = 55;
        uiHandler.sendMessageDelayed(message, alertPresenter.equals(currentPresenter) ? 200L : 0L);
    }

    /**
     * Built once; each call only resets the content text by locationFlag and shows it again.
     */
    private void showLocationDialog() {
        if (null == getContext()) {
            return;
        }

        if (locationDialog == null) {
            locationDialog = new MessageDialog(getContext());
            locationDialog.show();
            locationDialog.cancelTv.setText(StringResourceIds.M);
            locationDialog.confirmTv.setText(StringResourceIds.Lq);

            locationDialog.setDialogListener(new MessageDialog.DialogListener() {
                @Override
                public void onDismiss2(boolean clicked) {

                }

                @Override
                public void cancel(View view) {

                }

                @Override
                public void confirm(View view) {
                    // Confirm opens the location settings when LocationUtils says so, otherwise
                    // the app's details page.
                    if (LocationUtils.shouldOpenSettings(getContext())) {
                        LocationUtils.openSettings(getContext());
                    } else {
                        LocationUtils.openAppDetails(getContext());
                    }
                }
            });
        }

        locationDialog.contentTv.setText(locationFlag ? StringResourceIds.Su : StringResourceIds.Qu);

        if (!locationDialog.isShowing()) {
            locationDialog.show();
        }
    }

    /**
     * Empty or null lists change nothing. A non-empty list enables the "all records" button and
     * draws blocks from currentPresenter.findChannels(), not from the list passed in.
     */
    private void applyRecordList(List<RecordSegment> segments) {
        if (segments != null && !segments.isEmpty()) {
            hideSearchLoading();
            mPlaybackAllTv.setClickable(true);
            mPlaybackAllTv.setAlpha(1f);
            mDateTimeBar.setBlock(currentPresenter.findChannels());

            // For cloud events a pending timestamp is moved to the start of its segment, or to the
            // start of the last segment when none holds it.
            if (currentPresenter.equals(alertPresenter)) {
                if (timestampSeconds > 0) {
                    RecordSegment recordSegment = currentPresenter.getChannel(timestampSeconds);
                    if (null == recordSegment) {
                        recordSegment = segments.get(segments.size() - 1);
                    }
                    if (recordSegment != null) {
                        timestampSeconds = recordSegment.getStartTime();
                    }
                }

                onPlaybackPaused();
            }
        }
    }

    private void hideFunctionTip() {
        functionHelper.setPanelVisible(false, 90);
    }

    /**
     * Built once, with no progress figure; back press cancels it but outside touches do not.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            ProgressDialog progressDialog = new ProgressDialog(getContext());
            loadingDialog = progressDialog;
            String text = getString(StringResourceIds.aJ);
            progressDialog.setMessage(text);
            progressDialog.setShowProgress(false);
            progressDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
            // The dismiss listener set here sends every later dismissal to onProgressDismiss.
            loadingDialog.setOnDismissListener(this::onProgressDismiss);
        }

        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Permissions first, then free space; onPause2 runs only when both pass.
     */
    private void checkStorageAndDownload() {
        if (!LocationUtils.hasPermissions(getContext())) {
            requestPermissions(PermissionConstants.REQUIRED_PERMISSIONS, 0x65);
            return;
        }

        // 至少需要 50MB 可用空间
        if (!StorageChecker.hasEnoughSpace(52428800)) {
            showToastRes(StringResourceIds.X0);
            return;
        }

        currentPresenter.onPause2();
    }

    /**
     * true gives the one-button notice with two content lines, false the two-button prompt whose
     * confirm shows the loading dialog when isLive2 is true. Any open loading dialog is closed
     * first.
     */
    private void showFormatDialog(boolean showCancel) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        // The dialog is built once with fixed title and margins; content, buttons and listener are
        // replaced on each call.
        if (formatDialog == null) {
            formatDialog = new MessageDialog(getContext());
            formatDialog.setCanceledOnTouchOutside(false);
            formatDialog.setCancelable(false);
            formatDialog.show();
            formatDialog.titleTv.setText(StringResourceIds.WI);
            formatDialog.titleTv.setTextSize(14.0f);
            formatDialog.titleTv.setVisibility(View.VISIBLE);
            formatDialog.setTitleTopMargin(28.0f);
            formatDialog.confirmTv.setTextSize(14.0f);
            formatDialog.confirmTv.setTextColor(getResources().getColor(R.color.A));
            formatDialog.setContentMargins(0f, 12.0f, 0f, 28f);
        }

        if (showCancel) {
            formatDialog.contentTv.setText(getString(StringResourceIds.XI) + "\n" + getString(StringResourceIds.YI));
            formatDialog.contentTv.setTextSize(14f);
            formatDialog.hideCancelButton();
            formatDialog.confirmTv.setText(StringResourceIds.Yf);
            formatDialog.setDialogListener(new MessageDialog.DialogListener() {

                @Override
                public void onDismiss2(boolean clicked) {

                }

                @Override
                public void cancel(View view) {

                }

                @Override
                public void confirm(View view) {

                }
            });
        } else {
            formatDialog.contentTv.setText(StringResourceIds.ZI);
            formatDialog.contentTv.setTextSize(14f);
            formatDialog.showCancelButton();
            formatDialog.cancelTv.setText(StringResourceIds.M);
            formatDialog.cancelTv.setTextSize(14.0f);
            formatDialog.cancelTv.setTextColor(getResources().getColor(R.color.f0));
            formatDialog.confirmTv.setText(StringResourceIds.VI);
            formatDialog.setDialogListener(new MessageDialog.DialogListener() {
                @Override
                public void onDismiss2(boolean clicked) {

                }

                @Override
                public void cancel(View view) {

                }

                @Override
                public void confirm(View view) {
                    if (currentPresenter.isLive2()) {
                        showLoadingDialog();
                    }
                }
            });
        }

        if (!formatDialog.isShowing()) {
            formatDialog.show();
        }

    }

    /**
     * Built once; the home title is read only then, so a later title change does not reach the
     * text.
     */
    private void showServiceDialog() {
        if (serviceDialog == null) {
            serviceDialog = new MessageDialog(getActivity());
            serviceDialog.show();
            serviceDialog.hideCancelButton();
            serviceDialog.confirmTv.setText(StringResourceIds.Yf);
            serviceDialog.contentTv.setText(String.format(getResString(StringResourceIds.Jr), homePresenter.getHomeTitle()));
        }

        if (!serviceDialog.isShowing()) {
            serviceDialog.show();
        }
    }

    /**
     * Tells the float layer of a location change with tips type 1.
     */
    private void sendLocationChangeTips() {
        Bundle data = new Bundle();
        data.putInt("iot_on_trail_show_tips_TYPE", 1);
        data.putBoolean("iot_on_trail_tips_location_change", true);
        EventBus.dispatch(bundleListener, data);
    }

    /**
     * Muting (true) is refused with a toast while function 93 is pressed; otherwise 81 and 28
     * follow status and the presenter's double-tap split with it.
     */
    private void setFunctionState(boolean status) {
        if (status) {
            FunctionViewInfo functionInfo = functionHelper.getFunction(93);
            if (null != functionInfo && functionInfo.isPressed()) {
                showToastRes(StringResourceIds.go);
                return;
            }
        }

        currentPresenter.setDoubleTapSplitEnabled(status, true);

        functionHelper.setPressed(81, status, false);
        functionHelper.setPressed(28, status, false);
    }

    /**
     * Acts only for card playback with the trial flag set: it prepares a trial seek, clears both
     * flag forms and tells the float layer to reset.
     */
    private void clearTrialFlags() {
        if (!currentPresenter.equals(playbackPresenter)
                || !IOTOnTrialTipsTool.getInstance().getFlag("preview_with_playback", false)) {
            return;
        }
        currentPresenter.prepareSeek(true);
        IOTOnTrialTipsTool.getInstance().putOverrideFlag("preview_with_playback", false);
        IOTOnTrialTipsTool.getInstance().putFlag("preview_with_playback", false);
        Bundle data = new Bundle();
        data.putBoolean("iot_on_trail_reset", true);
        EventBus.dispatch(bundleListener, data);
    }

    /**
     * Does nothing while hidden; otherwise sends the formatted time and queues message 44 to clear
     * it one second later.
     */
    private void updateTimeTip(long moveTime) {
        if (!getUserVisibleHint()) {
            return;
        }
        // timeFormat is GMT "HH:mm:ss" unless setDateStyle with type 1 replaced the pattern.
        String time = timeFormat.format(moveTime);
        Bundle data = new Bundle();
        data.putString("timebar_move_time", time);
        EventBus.dispatch(bundleListener, data);

        Message msg = new Message();
        msg.what = 44;
        uiHandler.sendMessageDelayed(msg, 1000L);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.h2;
    }

    @Override
    protected void initView() {
        // Restores uiHandler, which onDestroyView sets to null.
        uiHandler = playTimerHandler;
        // 控件
        initViews();
        timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        homePresenter.reloadAds();
        if (isCurrentPage()) {
            // 当前是播放界面
            onChannelChanged(false, 0, getChannel());
        }
        // Both listeners are registered here and unregistered in onDestroyView.
        EventBus.register(this);
        EventBus.register(bundleListener);
        // Marks the page visible but not playing, so no playback starts from here.
        onVisibilityChanged(true, false);
        functionHelper.bindAdapter(functionAdapter);
    }

    @Override
    protected void initPresenters() {
        addPresenter(homePresenter);
        addPresenter(playbackPresenter);
        addPresenter(alertPresenter);
        // both presenters set their players up on the screen's picture, as the alarm screens do
        playbackPresenter.updateFlags(false, true);
        alertPresenter.updateFlags(false, true);
    }

    /**
     * Presenters restore from the arguments only before any tab presenter is set, so a later call
     * cannot reset a running choice.
     */
    @Override
    public void setArguments(@Nullable Bundle bundle) {
        super.setArguments(bundle);
        if (null != bundle) {
            fromSource = bundle.getInt("from", 0);
            timestampSeconds = bundle.getInt("timestamp", 0);
            bundle.getInt("message_display_tag", -1);
            replyPending = bundle.getBoolean("msg_reply", false);

            if (null == currentPresenter) {
                homePresenter.restoreHome(bundle);
                playbackPresenter.restoreState(bundle);
                alertPresenter.restoreState(bundle);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The tab found in onCreateView is applied once the views exist; since currentPresenter is
        // already that one, switchEventType takes its same-presenter path.
        if (restoreTypePending) {
            restoreTypePending = false;
            switchEventType(alertPresenter.equals(currentPresenter));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater,
                             @Nullable ViewGroup viewGroup,
                             @Nullable Bundle bundle) {
        // Reads the type saved by onSaveInstanceState: 2 restores the alert presenter, 1 the card
        // presenter, and anything else leaves currentPresenter alone.
        if (null != bundle) {
            int type = bundle.getInt("event_type", -1);
            if (2 == type) {
                currentPresenter = alertPresenter;
                restoreTypePending = true;
            } else if (1 == type) {
                currentPresenter = playbackPresenter;
                restoreTypePending = true;
            }
        }
        return super.onCreateView(layoutInflater, viewGroup, bundle);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // On landscape while visible, the tab type (1 card, 2 alert), bar second and zoom are sent
        // under the same keys that onEvent reads, with either a play-owed flag or the refresh
        // flag.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (getUserVisibleHint()) {
                if (null != currentPresenter) {
                    Bundle data = new Bundle();
                    data.putInt("event_type", currentPresenter.equals(playbackPresenter) ? 1 : 2);
                    data.putInt("event_time", mDateTimeBar.getCurrentTimeInSecond());
                    data.putFloat("event_scale", mDateTimeBar.getProgress());
                    if (needRefresh && !playRequested) {
                        data.putBoolean("event_date_changed_with_play", true);
                    } else {
                        data.putBoolean("event_date_changed", needRefresh);
                    }
                    EventBus.sendSticky(this, data);

                    // Marks the landscape page as used once.
                    if (!HabitPrefs.isEventLandscapeUsed()) {
                        HabitPrefs.setEventLandscapeUsed(true);
                    }

                    // The portrait presenter is switched off while landscape takes over.
                    currentPresenter.setSwitchState(false, false);
                }

                Bundle data = new Bundle();
                data.putBoolean("cruise_show2", false);
                EventBus.sendSticky(bundleListener, data);

                // Clears the time-bar tip at once.
                uiHandler.sendEmptyMessage(44);
            }

            // Cleared on every change to landscape, visible or not.
            needRefresh = false;
        }

        // Any visible change of orientation tells the presenter whether it is now landscape.
        if (getUserVisibleHint() && currentPresenter != null) {
            currentPresenter.updateVideoMode(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getUserVisibleHint()) {
            if (currentPresenter != null) {
                currentPresenter.onResume();
            }

        }
    }

    /**
     * Stored as 2 for the alert presenter and 1 for anything else, including no presenter.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle bundle) {
        super.onSaveInstanceState(bundle);

        bundle.putInt("event_type", alertPresenter.equals(currentPresenter) ? 2 : 1);
    }

    /**
     * Acts only when visible: fullscreen playback is muted and shown paused, the presenter pauses,
     * a pressed function 93 is released with its play state restored, and a pending reply is
     * dropped.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (getUserVisibleHint() && currentPresenter != null) {
            if (currentPresenter.isFullscreen()) {
                currentPresenter.setPlaybackMuted(true);
                if (currentPresenter.equals(playbackPresenter)) {
                    hideFunctionTip();
                    currentPresenter.setDoubleTapSplitEnabled(false, true);
                }
                showPausedState();
            }
            currentPresenter.onPause();

            FunctionViewInfo functionInfo = functionHelper.getFunction(93);
            if (functionInfo.isPressed() && functionViews.contains(functionInfo)) {
                functionHelper.setPressed(functionInfo, false, false);
                updateFunctionStates(false, true);
            }

            if (replyPending) {
                replyPending = false;
            }
        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getUserVisibleHint()) {
            if (currentPresenter != null && currentPresenter.equals(alertPresenter)) {
                currentPresenter.isPlaying();
            }
        }
    }

    /**
     * Trial flags are reset and listeners unregistered before the views go away.
     */
    @Override
    public void onDestroyView() {
        IOTOnTrialTipsTool.getInstance().putFlag("preview_with_playback", false);
        IOTOnTrialTipsTool.getInstance().putOverrideFlag("preview_with_playback", false);

        EventBus.unregister(this);
        EventBus.unregister(bundleListener);
        // Emptying and nulling the handler stops queued 33, 44, 55 and 77 work from touching
        // destroyed views; initView sets it again.
        uiHandler.removeCallbacksAndMessages(null);
        uiHandler = null;

        if (serviceDialog != null && serviceDialog.isShowing()) {
            serviceDialog.dismiss();
        }

        // These dialogs are dismissed and dropped so they are rebuilt for the next view; the
        // service and expiry dialogs are only dismissed and stay held.
        if (trialDialog != null) {
            if (trialDialog.isShowing()) {
                trialDialog.dismiss();
            }
            trialDialog = null;
        }

        if (onlineTipDialog != null) {
            if (onlineTipDialog.isShowing()) {
                onlineTipDialog.dismiss();
            }
            onlineTipDialog = null;
        }

        if (locationDialog != null) {
            if (locationDialog.isShowing()) {
                locationDialog.dismiss();
            }
            locationDialog = null;
        }

        if (expireDialog != null && expireDialog.isShowing()) {
            expireDialog.dismiss();
        }

        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
        if (formatDialog != null) {
            if (formatDialog.isShowing()) {
                formatDialog.dismiss();
            }
            formatDialog = null;
        }

        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            returnedFromService = true;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first result is checked; a negative value (denied) for request 0x65 shows the
        // location dialog.
        if (grantResults.length > 0 && requestCode == 0x65 && grantResults[0] < 0) {
            showLocationDialog();
        }
    }

    /**
     * Starts playback at the pending timestamp, or at the clock shifted by the zone's raw offset
     * (UTC+8 adds 28,800,000 ms; daylight saving is not in getRawOffset).
     */
    public void playFromCurrent() {
        long time;

        if (timestampSeconds > 0) {
            time = timestampSeconds * 1000L;
        } else {
            time = System.currentTimeMillis();
            int delta = TimeZone.getDefault().getRawOffset();
            time += delta;
        }

        // The thread name check keeps playAt on the main thread; other threads post it through the
        // activity.
        if (Thread.currentThread().getName().equals("main")) {
            playAt(time, true);
        } else {
            long finalTime = time;
            getActivity().runOnUiThread(() -> playAtAsync(finalTime));
        }
    }

    /**
     * Only mode PreviewContract.modeTypeA forwards the event type as a playback trial tip (type 2,
     * config off).
     */
    @Override
    public void showDeviceMessage(DeviceWrapper device, int mode, String eventType) {
        if (mode == PreviewContract.modeTypeA) {
            Bundle bundle = new Bundle();
            bundle.putString("iot_on_trail_show_tips", eventType);
            bundle.putBoolean("iot_on_trail_show_tips_config", false);
            bundle.putInt("iot_on_trail_show_tips_TYPE", 2);
            EventBus.dispatch(bundleListener, bundle);
        }
    }

    @Override
    public void updateDevice(DeviceWrapper device, int mode, boolean hasRemind) {

    }

    /**
     * Moves the bar and day strip first, then saves the bar's reference time, hides the tip, turns
     * rendering on and refreshes the buttons before the presenter seeks.
     */
    public void playAt(long timeMillis, boolean confirmDialog) {
        seekTo(timeMillis);
        mDateTimeBar.saveReferenceTime();
        hideFunctionTip();
        enableRender();
        functionHelper.refreshFunctions(functionAdapter, functionViews, true);

        // confirmDialog true also resets the player's split to 0 and clears the presenter's
        // selected time afterwards.
        if (confirmDialog && playerControl != null) {
            playerControl.setSplit(0);
        }

        // playRequested is cleared and needRefresh set, so a landscape hand-off now asks for a
        // refresh.
        playRequested = false;
        needRefresh = true;
        currentPresenter.isPlaying();
        currentPresenter.seekWithFlag(timeMillis, false);

        if (confirmDialog) {
            currentPresenter.clearSelectedTime();
        }
    }

    /**
     * Listener with key "float"; it handles the float layer's action Bundles. Each key is checked
     * in turn, so one Bundle can trigger several actions.
     */
    private final EventBus.BundleListener bundleListener = new EventBus.BundleListener() {
        // Resumes the presenter, hides the tip panel and redraws function 90; run posted after a
        // trial timeout.
        private void resetPlayback() {
            if (currentPresenter != null) {
                currentPresenter.onResume2();
            }
            if (!functionViews.isEmpty()) {
                functionHelper.setPanelVisible(false);
                functionHelper.refreshFunction(functionHelper.getFunction(90));
            }

            if (currentPresenter != null) {
                currentPresenter.isFullscreen();
            }
        }

        @Override
        public String getKey() {
            return "float";
        }

        @Override
        public Object onEvent(Bundle data) {
            // hasRecordTotal is updated even when the page is hidden; all other keys are ignored
            // while hidden.
            if (data.containsKey("record_total_time")) {
                String time = data.getString("record_total_time");
                hasRecordTotal = (time != null);
            }

            if (!getUserVisibleHint()) {
                return null;
            }

            Boolean ret = null;
            // Play asks the presenter to enable the channel at the bar's second; stop calls
            // isFullscreen. Either way the trial counter follows, and this is the only key that
            // returns true.
            if (data.containsKey("play_action")) {
                boolean isPlay = data.getBoolean("play_action");

                if (isPlay) {
                    currentPresenter.isChannelEnabled(mDateTimeBar.getCurrentTimeInSecond());
                } else {
                    currentPresenter.isFullscreen();
                }

                dispatchTrialCount(isPlay);
                ret = true;
            }

            // Replay restarts at the pending timestamp or now, as playFromCurrent decides.
            if (data.containsKey("bundle_replay_action") && data.getBoolean("bundle_replay_action")) {
                playFromCurrent();
                showPromptText(null);
            }

            // Replays from replayStartTime, the timestamp saved when the reply list arrived.
            if (data.containsKey("bundle_play_msg_replay") && data.getBoolean("bundle_play_msg_replay")) {
                currentPresenter.updateChannel(replayStartTime, true);
                showPromptText(null);
            }

            // Cloud events continue at the bar's second, card records at replayEndTime.
            if (data.containsKey("bundle_play_msg_next") && data.getBoolean("bundle_play_msg_next")) {
                replyPending = false;
                if (currentPresenter.equals(alertPresenter)) {
                    currentPresenter.updateChannel(mDateTimeBar.getCurrentTimeInSecond(), true);
                } else {
                    currentPresenter.updateChannel(replayEndTime, true);
                }
                showPromptText(null);
            }

            // Turning cruise on only shows a toast when the presenter reports an upgrade; turning
            // it off refreshes the device.
            if (data.containsKey("cruise_opt")) {
                if (data.getBoolean("cruise_opt")) {
                    // 打开云台巡航
                    if (currentPresenter.isUpgrading()) {
                        showToastRes(StringResourceIds.af);
                    }
                } else {
                    // 关闭云台巡航
                    currentPresenter.refreshDevice();
                }
            }

            if (data.containsKey("play_prompt_conn") && data.getBoolean("play_prompt_conn")) {
                showPromptText(null);
                currentPresenter.isChannelLocked(mDateTimeBar.getCurrentTimeInSecond());
            }

            // Codes 1 to 4 from the error click: 1 starts playback, 2 and 3 go to recharge, 4 to
            // the cloud service page; codes 2 to 4 show the service dialog instead when the
            // service is bound.
            if (data.containsKey("bundle_show_tfcard_or_cloud_error_click")) {
                int triC = data.getInt("bundle_show_tfcard_or_cloud_error_click");
                switch (triC) {
                    case 1:
                        currentPresenter.onStartPlayback();
                        break;
                    case 2:
                        if (homePresenter.isBound()) {
                            showServiceDialog();
                        } else {
                            openRecharge(triC);
                        }
                        break;
                    case 3:
                        if (homePresenter.isBound()) {
                            showServiceDialog();
                        } else {
                            openRecharge(triC);
                        }
                        break;
                    case 4:
                        if (homePresenter.isBound()) {
                            showServiceDialog();
                        } else {
                            Bundle bundleX = homePresenter.buildHomeArgs();
                            IRouter builder = Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudServiceActivityV2");
                            builder.with("uid_key", bundleX.getString("uid_key"));
                            builder.with("channel", bundleX.getInt("channel"));
                            builder.requestCode(2);
                            builder.go(getContext());
                        }
                        break;
                    default:
                        break;
                }
            }

            // Moves the bar to the given second and asks the presenter to enable the channel
            // there.
            if (data.containsKey("play_back_to_time")) {
                int targetSecond = data.getInt("play_back_to_time");
                if (mDateTimeBar != null && currentPresenter != null) {
                    mDateTimeBar.setCurrentTime(targetSecond);
                    currentPresenter.isPlaying();
                    currentPresenter.isChannelEnabled(targetSecond);
                }
            }

            // The flag directly sets the mute state of the device settings view.
            if (data.containsKey("play_error_lens_linkage_gun")) {
                boolean visibility2 = data.getBoolean("play_error_lens_linkage_gun");
                deviceSettingsView.setMuted(visibility2);
            }

            // Trial play clears the prompt and the trial flag, then enables the channel at the
            // bar's second.
            if (data.containsKey("iot_on_trail_count_play") && data.getBoolean("iot_on_trail_count_play")) {
                showPromptText(null);
                IOTOnTrialTipsTool.getInstance().putFlag("preview_with_playback", false);
                currentPresenter.isChannelEnabled(mDateTimeBar.getCurrentTimeInSecond());
            }

            // Ignored on the event tab. With no ads left the plain trial-over text is used;
            // otherwise the key string is prefixed to the count text.
            if (data.containsKey("iot_on_trail_count_timeout") && !isEventTab) {
                int count = homePresenter.getAdCount();
                Bundle bundle1 = new Bundle();
                bundle1.putBoolean("play_btn", false);
                if (count <= 0) {
                    bundle1.putString("play_error", getResString(StringResourceIds.PJ));
                } else {
                    String exception = "iot_on_trail_count_timeout" + getString(StringResourceIds.iN, "" + count);
                    bundle1.putString("play_error", exception);
                }
                EventBus.dispatch(bundleListener, bundle1);
                // The trial flag is set before resetting, so later -20 errors show the trial text.
                IOTOnTrialTipsTool.getInstance().putFlag("preview_with_playback", true);
                // Posted so the reset runs after the current event finishes; skipped once the
                // handler is gone.
                if (uiHandler != null) {
                    uiHandler.post(() -> resetPlayback());
                }
            }

            // Opens the recharge route; the type read here is passed but not used for the choice.
            if (data.containsKey("iot_on_trail_recharge")) {
                int rechargeType = data.getInt("iot_on_trail_recharge", 0);

                openRecharge(rechargeType);
            }
            return ret;
        }

    };

    /**
     * Message codes: 44 clears the time-bar tip, 33 runs the deferred drag-end action (obj is a
     * Boolean), 55 plays the next item, and 77 starts flow-mode detection. onDestroyView sets
     * uiHandler to null until initView restores it, so late callers must check it.
     */
    private final Handler playTimerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message message) {
            switch (message.what) {
                case 44:
                    Bundle bundle7 = new Bundle();
                    bundle7.putString("timebar_move_time", null);
                    EventBus.dispatch(bundleListener, bundle7);
                    break;
                // Drag-end: obj is the Boolean from onMoveEnd. true plays at the bar time and
                // keeps it as pendingPlayTime for the next record list; false seeks within loaded
                // records.
                case 33:
                    if (replyPending) {
                        replyPending = false;
                    }
                    clearTrialFlags();
                    boolean isPlay = (Boolean) message.obj;
                    if (isPlay) {
                        pendingPlayTime = mDateTimeBar.getCurrentTimeInSecond();
                        playAt(mDateTimeBar.getCurrentTimeInMillis(), false);
                        currentPresenter.onResume2();
                    } else {
                        // seek
                        currentPresenter.isPlaying();
                        // Card records seek with isChannelEnabled, cloud events with
                        // updateChannel; a true answer clears the prompt.
                        boolean ret = currentPresenter.equals(playbackPresenter)
                                ? currentPresenter.isChannelEnabled(mDateTimeBar.getCurrentTimeInSecond())
                                : currentPresenter.updateChannel(mDateTimeBar.getCurrentTimeInSecond(), true);
                        if (ret) {
                            showPromptText(null);
                        }
                    }
                    break;
                // Next-play queued by schedulePlayHandle continues at the bar's second.
                case 55:
                    currentPresenter.updateChannel(mDateTimeBar.getCurrentTimeInSecond(), true);
                    break;
                case 77:
                    homePresenter.refresh();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The handler in use; null between onDestroyView and the next initView.
     */
    private Handler uiHandler = playTimerHandler;

    /**
     * Back to live: drops the total-time display, shows the service dialog when bound, otherwise
     * cancels queued steps, releases function 93, moves the bar to live and tells the float layer
     * and screen.
     */
    @OnClick(6150)
    void onLiveClicked(View view) {
        if (!isOperable()) {
            return;
        }

        if (hasRecordTotal) {
            sendRecordTotal(null);
            hasRecordTotal = false;
        }

        if (homePresenter.isBound()) {
            showServiceDialog();
            return;
        }

        notifyEventStop();

        onPlaybackPaused();
        FunctionViewInfo functionInfo = functionHelper.getFunction(93);
        if (functionInfo.isPressed() && functionViews.contains(functionInfo)) {
            functionHelper.setPressed(functionInfo, false, false);
            updateFunctionStates(false, true);
        }
        mDateTimeBar.backToLive();

        {
            // Clears the time tip, signals the channel and resets presenter flags before the
            // screen switches, then drops calendar and pending times so live is not overridden.
            Bundle bundle = new Bundle();
            bundle.putString("timebar_move_time", null);
            bundle.putBoolean("device_channel_signal", true);
            EventBus.dispatch(bundleListener, bundle);
            currentPresenter.updateFlags(false, false, false, false);
            deviceSettingsView.switchToLive();
            calendarSelectedTime = 0;
            pendingPlayTime = 0;

            if (replyPending) {
                replyPending = false;
            }
            dispatchTrialCount(true);
        }
        sendLocationChangeTips();
    }

    @OnClick(8263)
    void onDateClicked(View view) {
        if (isOperable()) {
            showCalendar();
        }
    }

    @OnClick(8307)
    void onAllRecClicked(View view) {
        openDownload();
    }

    /**
     * Reveals the total record time after five taps within 2.4 s of the first: taps at 0, 0.5, 1,
     * 1.5 and 2 s work, but a tap at 2.5 s starts a new run. Resetting lastClickTime to 0 makes
     * the next tap start over.
     */
    @OnClick(8267)
    void onPlayBackContentClicked() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime > 2400L) {
            lastClickTime = time;
            clickCount = 1;
        } else {
            clickCount++;
            if (clickCount >= 5) {
                lastClickTime = 0L;
                if (null != recordTotalTime && !hasRecordTotal) {
                    sendRecordTotal(recordTotalTime);
                    hasRecordTotal = true;
                }
            }
        }
    }

    @Override
    public void setPlayerControl(PlayerControl playerControl) {
        this.playerControl = playerControl;
        super.setPlayerControl(playerControl);
    }

    /**
     * Functions 78, 81 and 93 return false after setting their own state; the others return true.
     */
    @Override
    public boolean onFunctionClick(View itemView, FunctionViewInfo function, int kind) {
        switch (function.getKey()) {
            case 78:
                toggleRecord(!function.isPressed(), true);
                return false;
            case 75:
                checkStorageAndDownload();
                break;
            // The host's sound and button 81 both follow the new pressed state, so pressed means
            // muted.
            case 81:
                if (null != displayHost) {
                    displayHost.setSoundMuted(!function.isPressed());
                }
                setFunctionState(!function.isPressed());
                return false;
            // When the presenter refuses a call a 3 s tip pops up over the button instead.
            case 93:
                if (currentPresenter.canCall()) {
                    updateFunctionStates(!function.isPressed(), true);
                    if (replyPending) {
                        replyPending = false;
                    }
                } else {
                    showTipPopup(itemView, getResString(StringResourceIds.BD));
                }
                return false;
            case 87:
                openDownload();
                break;
            // Requests sensor landscape and then lets the orientation be free again at once.
            case 84:
                deviceSettingsView.setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                deviceSettingsView.setOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

                break;
        }
        return true;
    }

    @Override
    public boolean onFunctionTouch(View itemView, FunctionViewInfo function, int kind, MotionEvent event) {
        return false;
    }

    @Override
    public void showAdItem(ADInfo.DataBean adInfo, int adLoop) {

    }

    @Override
    public void setAdImage(ImageView imageView) {
        HomeViewHelper.bindAdBanner(this, imageView);
    }

    @Override
    public void showNetworkError() {

    }

    @Override
    public void bindAdViews(View banner, View cancel) {

    }

    @Override
    public void clearList() {

    }

    @Override
    public void scrollToTop() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void finishRefresh() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showOneNetLayout() {
        mHumanoidLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void refreshPlaybackView() {
        HomeViewHelper.refreshDevices(this);
    }

    public void updatePlaybackFlags(boolean security, boolean scale) {
        PlaybackViewHelper.setPlaybackFlags(this, security, scale);
    }

    /**
     * Acts only when speed, in seconds, equals the start of the bar's current day, so searches for
     * other days do not clear today's view; it then shows the search bar and clears blocks and
     * totals.
     */
    @Override
    public void setSpeed(int speed) {
        if (speed * 1000L != TimeUtils2.getDayStart(mDateTimeBar.getCurrentTimeInMillis())) {
            return;
        }

        showSearchLoading();
        updateTimeText(0);
        mDateTimeBar.clearBlocks();
        mPlaybackAllTv.setClickable(false);
        mPlaybackAllTv.setAlpha(0.7f);
        onPlaybackPaused();
    }

    /**
     * localRecording true: shows paused with a toast, resumes the presenter unless the password
     * check passes, and shows the play button. false: a pending reply shows the replay/next
     * prompt, otherwise the next item is queued.
     */
    @Override
    public void setMuted2(boolean localRecording) {
        if (localRecording) {
            hideFunctionTip();
            showPausedState();

            showToastRes(StringResourceIds.Ti);
            if (!currentPresenter.checkPassword(null)) {
                currentPresenter.onResume2();
            }

            Bundle bundle = new Bundle();
            bundle.putBoolean("play_btn", true);
            EventBus.dispatch(bundleListener, bundle);
        } else {
            if (replyPending) {
                {
                    Bundle bundle1 = new Bundle();
                    bundle1.putBoolean("bundle_show_relay_and_play_next_prompt", true);
                    EventBus.dispatch(bundleListener, bundle1);
                    deviceSettingsView.setMuted(true);
                }
            } else {
                schedulePlayHandle();
            }
        }
    }

    @Override
    public void showTimeout(int timeSeconds) {
        PlaybackViewHelper.setPlaybackSpeed(this, timeSeconds);
    }

    public void onLoadEmpty() {

    }

    /**
     * Milliseconds are cut to seconds for the bar (1,500 ms gives second 1); the day strip scrolls
     * only when the day is not fully visible.
     */
    @Override
    public void seekTo(long position) {
        int second = (int) (position / 1000);
        if (null != mDateTimeBar) {
            mDateTimeBar.setCurrentTime(second);
        }

        int index = dateAdapter.getPositionByTime(position);

        if (index >= 0) {
            LinearLayoutManager manager = (LinearLayoutManager) mDateRv.getLayoutManager();
            if (null != manager &&
                    (manager.findFirstCompletelyVisibleItemPosition() > index
                            || manager.findLastCompletelyVisibleItemPosition() < index)) {
                mDateRv.scrollToPosition(index);
            }
        }

        // Card playback with a pending reply stops at replayEndTime and shows the replay/next
        // prompt.
        if (currentPresenter.equals(playbackPresenter) && replyPending && replayEndTime == second) {
            currentPresenter.isPlaying();
            Bundle bundle1 = new Bundle();
            bundle1.putBoolean("bundle_show_relay_and_play_next_prompt", true);
            EventBus.dispatch(bundleListener, bundle1);
            deviceSettingsView.setMuted(true);
        }
    }

    @Override
    public void updateProgress(long timeMillis, int totalSeconds) {
        PlaybackViewHelper.seekPlayback(this, timeMillis, totalSeconds);
        seekTo(timeMillis);
    }

    public void resumeAtCurrentTime(boolean playAtOnce) {
        if (playAtOnce) {
            currentPresenter.setPlaybackMuted(true);
        }

        if (null != currentPresenter && null != mDateTimeBar) {
            currentPresenter.isChannelLocked(mDateTimeBar.getCurrentTimeInSecond());
        }
    }

    public void showSearchLoading() {
        startSearchAnimation();
    }

    /**
     * A failed password check returns false at once; with no presenter only isAbilityAvailable
     * decides.
     */
    public boolean isOperable() {
        if (null != currentPresenter && !currentPresenter.checkPassword(getResString(StringResourceIds.aC))) {
            return false;
        }

        return isAbilityAvailable();
    }

    /**
     * When visible, back switches to live instead of leaving unless checked is set, the source is
     * 5, 6, 7 or 21, or function 66 is disabled; the password prompt text depends on which way it
     * goes.
     */
    @Override
    public boolean handleBack(boolean checked) {
        if (getUserVisibleHint()) {
            boolean switchToLive = false;
            if (!checked && 5 != fromSource && 6 != fromSource
                    && 7 != fromSource && 21 != fromSource
                    && functionHelper.getFunction(66).isEnabled()) {
                switchToLive = true;
            }

            if (null != currentPresenter &&
                    !currentPresenter.checkPassword(getResString(switchToLive ? StringResourceIds.aC : StringResourceIds.v4))) {
                return false;
            }

            // Switching hides the total-time display and returns false.
            if (switchToLive) {
                deviceSettingsView.switchToLive();
                if (hasRecordTotal) {
                    sendRecordTotal(null);
                    hasRecordTotal = false;
                }
                return false;
            }
        }

        return super.handleBack(checked);
    }

    /**
     * Inserts download (87) after the call function when that is listed, otherwise first.
     */
    public void showDownloadFunction() {
        FunctionViewInfo functionInfo = functionHelper.getFunction(93);
        int index = functionViews.indexOf(functionInfo);
        boolean selected = index > -1;
        functionHelper.insertFunction(87, functionViews, selected ? 1 : 0,
                false, functionAdapter);
    }

    public void hideDownloadFunction() {
        functionHelper.removeFunction(87, functionViews);
    }

    /**
     * Inserts function 93 first, only when not already listed.
     */
    public void showCallFunction() {
        FunctionViewInfo functionInfo = functionHelper.getFunction(93);
        if (functionViews.indexOf(functionInfo) <= -1) {
            functionHelper.insertFunction(93, functionViews, 0, false, functionAdapter);
        }
    }

    @Override
    public void showControls() {
        showPromptText(null);
    }

    @Override
    public void hideControls() {
        prepareLive();
        showError(getString(StringResourceIds.Rw));
    }

    @Override
    public void showBuffering() {
        showPromptText(getResString(StringResourceIds.Jq));
        hideFunctionTip();
        if (!currentPresenter.checkPassword(null)) {
            currentPresenter.onResume2();
        }
    }

    @Override
    public void hideBuffering() {
        showMessage(getResString(StringResourceIds.Kq));
    }

    /**
     * Clears both the error and the prompt in the float layer.
     */
    @Override
    public void onPlaybackPaused() {
        showError(null);
        showPromptText(null);
    }

    @Override
    public void onPlaybackEnd() {
        requestPortrait();
        showError(getResString(StringResourceIds.Bp));
    }

    @Override
    public void onPlaybackReady() {
        showPromptIcon(getResString(StringResourceIds.Wl), R.mipmap.m4);
        requestPortrait();
    }

    @Override
    public void onPlaybackStart() {
        prepareLive();
        showError(getString(StringResourceIds.Qw));
    }

    /**
     * When not resumed only the paused state is shown for fullscreen, nothing more. Otherwise the
     * panel is shown once, the split follows function 81, the play state is sent when visible, and
     * message 77 runs unless on the event tab.
     */
    public void onPlayStarted(int channel, int requestId) {
        if (!isResumed()) {
            if (currentPresenter.isFullscreen()) {
                showPausedState();
            }
            return;
        }

        if (!functionHelper.isPanelVisible()) {
            showError(null);
            showPromptText(null);
            functionHelper.setPanelVisible(true);
            enableRender();
        }

        FunctionViewInfo muteInfo = functionHelper.getFunction(81);
        currentPresenter.setDoubleTapSplitEnabled(muteInfo.isPressed(), false);

        if (getUserVisibleHint()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("play_btn", true);
            bundle.putBoolean("play_state", true);
            EventBus.dispatch(bundleListener, bundle);
        }

        if (uiHandler != null && !isEventTab) {
            uiHandler.sendEmptyMessage(77);
        }
    }

    /**
     * Whole seconds from the duration; the hour part is added only when hours > 0, the minute part
     * when minutes or hours > 0, and the seconds always.
     */
    @Override
    public void showRecordDuration(boolean finished, long duration) {
        int totalSeconds = (int) (duration / 1000L);
        int seconds = TimeUtils2.getSeconds(totalSeconds);
        int minutes = TimeUtils2.getMinutes(totalSeconds);
        int hours = TimeUtils2.getHours(totalSeconds);
        String text = getResString(StringResourceIds.Hf);
        // Each part is formatted from its own string resource and joined in hours, minutes,
        // seconds order.
        if (hours > 0) {
            text = text + String.format(getResString(StringResourceIds.sj), hours);
        }
        ToastMaker.makeText(getContext(), (minutes > 0 || hours > 0 ? text + String.format(getResString(StringResourceIds.Ff), minutes) : text)
                + seconds + getResString(StringResourceIds.m8)).show();
    }

    @Override
    public void showPlaybackError(String error, int errorCode, boolean isLost) {
        sendBatteryStatus(error, errorCode, isLost);
    }

    public boolean supportsPlayback() {
        return true;
    }

    @Override
    public void setVolume(int progress) {
        mDateTimeBar.setCurrentTime(progress);
    }

    /**
     * Handles record lists only while visible and only for time != 0. Today's list is played, and
     * then yesterday's is requested; yesterday's answer draws blocks and requests tomorrow's;
     * tomorrow's only draws blocks.
     */
    @Override
    public void showChannels(boolean success, List<RecordSegment> recordList, int time) {
        if (!getUserVisibleHint()) {
            return;
        }

        hideSearchLoading();

        // Days are bar-relative: today is the start of the bar's day, yesterday and tomorrow
        // 86,400,000 ms either side.
        if (time != 0) {
            long today = TimeUtils2.getDayStart(mDateTimeBar.getCurrentTimeInMillis());
            long yesterday = today - 24 * 60 * 60 * 1000L;
            long tomorrow = today + 24 * 60 * 60 * 1000L;

            long date = TimeUtils2.getDayStart((long) time * 1000);
            if (date == today) {
                // 当天数据，如果失败或者未收到数据，则显示未发现录像，否则展示录像
                if (!success || null == recordList || recordList.isEmpty()) {
                    showNoRecordPrompt();
                } else {
                    // Today with records: sets the total time, frees orientation, marks refresh
                    // and applies the list before choosing a start time.
                    int duration = sumDuration(recordList);
                    updateTimeText(duration);
                    deviceSettingsView.setOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    needRefresh = true;
                    applyRecordList(recordList);
                    // A pending timestamp wins; with a reply pending its segment (or the last one)
                    // gives the replay window, then the timestamp is played and cleared.
                    if (timestampSeconds > 0) {
                        if (replyPending) {
                            replayStartTime = timestampSeconds;
                            RecordSegment segment = currentPresenter.getChannel(timestampSeconds);
                            if (segment == null) {
                                segment = recordList.get(recordList.size() - 1);
                            }
                            if (segment != null) {
                                replayEndTime = segment.getEndTime();
                            }
                        }

                        currentPresenter.isChannelEnabled(timestampSeconds);
                        playRequested = true;
                        timestampSeconds = 0;
                        return;
                    }

                    // Next comes a calendar time of day, if any; hasSetRecordTime is true when it
                    // is not the current GMT day.
                    long queryTimeMillis = adjustToSelectedDate(mDateTimeBar.getCurrentTimeInMillis());
                    if (queryTimeMillis > 0) {
                        // 选择了时间
                        boolean hasSetRecordTime = !TimeUtils2.isSameDay(System.currentTimeMillis(), queryTimeMillis, "GMT");
                        currentPresenter.updateChannel((int) (queryTimeMillis / 1000L), hasSetRecordTime);
                        playRequested = true;
                        return;
                    }

                    // While the user drags, no start is chosen so the drag-end message decides.
                    if (mDateTimeBar.isScrolling()) {
                        return;
                    }

                    // A drag-end play time waits here and is played once the list arrives.
                    if (pendingPlayTime > 0) {
                        currentPresenter.isChannelEnabled(pendingPlayTime);
                        pendingPlayTime = 0;
                        return;
                    }

                    // Without any chosen time it plays from the first segment, or from the last
                    // when isTimeValid accepts the first segment's start.
                    int recordSize = recordList.size();
                    RecordSegment firstSegment = recordList.get(0);
                    long firstStartTime = firstSegment.getStartTime() * 1000L;
                    boolean hasYesterdayPlayback = currentPresenter.isTimeValid(firstStartTime);
                    int targetTime = recordList.get(hasYesterdayPlayback ? recordSize - 1 : 0).getFinalStartTimePoint();

                    seekTo(targetTime * 1000L);
                    currentPresenter.isChannelEnabled(targetTime);
                    playRequested = true;
                    // Requests yesterday's records once today's start is chosen.
                    currentPresenter.seekToTime(yesterday);
                }
            } else if (date == yesterday) {
                mDateTimeBar.setBlock(currentPresenter.findChannels());
                currentPresenter.seekToTime(tomorrow);
            } else if (date == tomorrow) {
                mDateTimeBar.setBlock(currentPresenter.findChannels());
            }
        }
    }

    @Override
    public void showSnapshot() {
        playFromCurrent();
    }

    public void showAdAt(int index, int totalSeconds) {
    }

    /**
     * Only marks the calendar's days; the time bar is not touched.
     */
    @Override
    public void showRecords(List<RecordSegment> recordList, int totalDuration) {
        Dialog dialog = deviceSettingsView.getCalendarDialog(true);
        if (null != dialog) {
            ((X35CalendarDialog) dialog).setSchemeList(recordList);
        }
    }

    public void hideCallFunction() {
        FunctionViewInfo functionInfo = functionHelper.getFunction(93);
        int selectIndex = functionViews.indexOf(functionInfo);
        if (selectIndex >= 0) {
            functionHelper.removeFunction(93, functionViews);
        }
    }

    @Override
    public void hidePlayButton() {
        showPromptText(null);
    }

    @Override
    public void showPlayButton() {
        requestPortrait();
        showError(getString(StringResourceIds.Mw));
    }

    public void showPromptText(String text) {
        showPromptIcon(text, 0);
    }

    @Override
    public void showLoading2() {
        PlaybackViewHelper.resetPlayback(this);
    }

    public void onTrialAvailable() {
        showTrialTips();
    }

    /**
     * Recording shows on both 78 and 31.
     */
    public void onRecordStart(int triC) {
        functionHelper.setPressed(78, true, false);
        functionHelper.setPressed(31, true, false);
    }

    public void onRecordStop() {
        functionHelper.setPressed(78, false, false);
        functionHelper.setPressed(31, false, false);
    }

    /**
     * A real change (changed true) resets the prompts, bar, totals and calendar marks first; in
     * every case both presenters take the channel and the bar returns to live.
     */
    @Override
    public void onChannelChanged(boolean changed, int oldChannel, int channel) {
        boolean z1 = true;
        if (changed) {
            notifyEventStop();
            onPlaybackPaused();
            hideSearchLoading();
            updateTimeText(0);
            if (mDateTimeBar != null) {
                mDateTimeBar.clearBlocks();
                mPlaybackAllTv.setClickable(false);
                mPlaybackAllTv.setAlpha(0.7f);
            }
            Dialog dialog = deviceSettingsView.getCalendarDialog(true);
            if (dialog != null) {
                ((X35CalendarDialog) dialog).setSchemeList(null);
            }
            if (replyPending && replayEndTime != 0) {
                replyPending = false;
            }
        }
        playbackPresenter.selectChannel(channel);
        alertPresenter.selectChannel(channel);
        // The ad slot is shown only when the channel did not change and the host is playing.
        homePresenter.setAdSlot(channel, changed || !displayHost.isPlaying() ? false : z1);
        this.mDateTimeBar.backToLive();
        calendarSelectedTime = 0;
        pendingPlayTime = 0;
    }

    /**
     * visible with playing sends the play button (with the channel-switch flag) and plays when
     * current; visible alone still re-scrolls the day strip, lifts a mute held during a call and
     * clears chosen times. Hidden with playing clears the float layer.
     */
    @Override
    public void onVisibilityChanged(boolean visible, boolean playing) {
        super.onVisibilityChanged(visible, playing);
        if (currentPresenter != null) {
            currentPresenter.setSwitchState(visible, playing);
        }
        if (visible) {
            if (playing) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("play_btn", true);
                if (channelSwitched) {
                    bundle.putBoolean("play_channel_switch", true);
                }
                EventBus.dispatch(bundleListener, bundle);
                if (isCurrentPage()) {
                    playFromCurrent();
                }
            }
            int position = dateAdapter.getSelectedPosition();
            if (position >= 0) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) mDateRv.getLayoutManager();
                if (layoutManager.findFirstCompletelyVisibleItemPosition() > position
                        || layoutManager.findLastCompletelyVisibleItemPosition() < position) {
                    mDateRv.scrollToPosition(position);
                }
            }
            // While function 93 is pressed, a set mute is lifted.
            FunctionViewInfo callInfo = functionHelper.getFunction(93);
            if (functionViews.contains(callInfo) && callInfo.isPressed()) {
                FunctionViewInfo muteInfo = functionHelper.getFunction(81);
                if (muteInfo.isPressed()) {
                    setFunctionState(!muteInfo.isPressed());
                }
            }
            calendarSelectedTime = 0;
            pendingPlayTime = 0;
        } else if (playing) {
            Bundle bundle = new Bundle();
            bundle.putString("play_prompt", null);
            bundle.putString("play_error", null);
            bundle.putBoolean("play_btn", false);
            bundle.putBoolean("play_channel_switch", false);
            EventBus.dispatch(bundleListener, bundle);
            enableRender();
        }
    }

    /**
     * Receives the landscape hand-off keys: event_type 1 picks the card presenter and any other
     * value the alert one; a non-negative event_time seeks; event_scale restores zoom;
     * event_date_changed reapplies the loaded records.
     */
    @Override
    public Object onEvent(Bundle bundle) {
        if (bundle.containsKey("event_type")) {
            currentPresenter = bundle.getInt("event_type", 1) == 1 ? playbackPresenter : alertPresenter;
        }
        if (bundle.containsKey("event_time")) {
            int eventTime = bundle.getInt("event_time", -1);
            if (eventTime >= 0) {
                seekTo(eventTime * 1000L);
                mDateTimeBar.saveReferenceTime();
            }
            // The day adapter is re-set after the post so the strip redraws with the new time.
            if (mDateRv != null && dateAdapter != null) {
                mDateRv.post(() -> refreshDateAdapter());
            }
        }
        if (bundle.containsKey("event_scale")) {
            float scale = bundle.getFloat("event_scale", -1.0f);
            if (scale >= 0.0f) {
                mDateTimeBar.setProgress(scale);
            }
        }
        // With no records the search bar is hidden, since applyRecordList leaves it alone then.
        if (bundle.containsKey("event_date_changed") && bundle.getBoolean("event_date_changed")) {
            List<RecordSegment> records = currentPresenter.findChannels();
            applyRecordList(records);
            if (records == null || records.isEmpty()) {
                hideSearchLoading();
            }
        }
        return null;
    }

    @Override
    public String getKey() {
        return "event";
    }

    /**
     * Only clears chosen and pending times; the other arguments are ignored.
     */
    public void updateChannelState(boolean online, int channel, int state, String message) {
        calendarSelectedTime = 0;
        pendingPlayTime = 0;
    }

    @Override
    public void bindGuideViews(View banner, View cancel) {

    }

    public void onLoadStart() {

    }

    public void onLoadComplete() {

    }

    /**
     * Checks in order fullForce, isRequire, isFormatting; fullForce and the final else both show
     * the one-button notice, isRequire the two-button prompt, isFormatting a toast after closing
     * the loading dialog.
     */
    @Override
    public void showTFCardForceFormatTips(boolean isRequire, boolean isFormatting, boolean fullForce) {
        Log.d("LENSLINKAGE", "showTFCardForceFormatTips: " + isRequire + ", " + isFormatting + ", " + fullForce);
        if (fullForce) {
            showFormatDialog(true);
        } else if (isRequire) {
            showFormatDialog(false);
        } else if (isFormatting) {
            if (null != loadingDialog && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            String text = getString(StringResourceIds.bJ);
            ToastMaker.makeText(getContext(), text).show();
        } else {
            showFormatDialog(true);
        }
    }

    /**
     * The string is passed on as the expiry trigger key.
     */
    @Override
    public void setPlaybackUrl(String url) {
        showExpireTips(url);
    }

    @Override
    public void openUri(@NonNull Uri uri) {

    }

    /**
     * Drops errors whose reqID differs from currentPresenter.getChannelCount(); onChannelError
     * passes the channel number as reqID.
     */
    public void onPlayError(int error, int reqID) {
        if (currentPresenter.getChannelCount() != reqID) {
            return;
        }

        currentPresenter.setChannelState(error, false);

        // Errors -70, -100 and -140 only toast and queue the next item, skipping the clean-up at
        // the end.
        if (error == -70) {
            showToastRes(StringResourceIds.Ri);
            schedulePlayHandle();
            return;
        }
        if (error == -100) {
            showToastRes(StringResourceIds.fk);
            schedulePlayHandle();
            return;
        }
        if (error == -140) {
            showToastRes(StringResourceIds.ur);
            schedulePlayHandle();
            return;
        }

        // -60 clears the error, turns rendering on and shows its own text; -90 shows nothing but
        // still runs the clean-up.
        if (error == -60) {
            showError(null);
            enableRender();
            showError(getResString(StringResourceIds.Cn));
        } else if (error != -90) {
            String errorText;
            // -220: trial count used up; no ads left gives the plain text, otherwise the key
            // string prefixed to the count text.
            if (error == -220) {
                // 试看次数耗尽
                int count = homePresenter.getAdCount();
                if (count <= 0) {
                    errorText = getResString(StringResourceIds.PJ);
                } else {
                    errorText = "iot_on_trail_count_timeout" + getString(StringResourceIds.iN, "" + count);
                }
            } else if (error == -150) {
                errorText = getResString(StringResourceIds.jv);
            } else if (error == -40) {
                errorText = getResString(StringResourceIds.Wf);
            } else if (error == -30) {
                errorText = getResString(StringResourceIds.fg);
            } else if (error == -20) {
                // -20 shows the same text when the service is bound or the trial flag is set, and
                // a different one otherwise.
                if (homePresenter.isBound()) {
                    errorText = getResString(StringResourceIds.ng);
                } else if (IOTOnTrialTipsTool.getInstance().getFlag("preview_with_playback", false)) {
                    errorText = getResString(StringResourceIds.ng);
                } else {
                    errorText = getResString(StringResourceIds.by);
                }
            } else {
                // Any other code shows the general text, stops a cloud recording that is running
                // and drops a pending reply.
                errorText = getResString(StringResourceIds.Jf);
                if (alertPresenter.equals(currentPresenter)
                        && functionHelper.getFunction(78).isPressed()) {
                    toggleRecord(false, false);
                }

                if (replyPending) {
                    replyPending = false;
                }
            }
            showError(errorText);
        }

        // Clean-up for shown errors: hides the search bar and panel 90 and mutes the card
        // presenter.
        hideSearchLoading();
        functionHelper.setPanelVisible(false, 90);
        playbackPresenter.setPlaybackMuted(true);
    }

    /**
     * Colours the chosen tab, clears blocks when hidden, releases function 93, then maps tag 1 to
     * the event tab and switches presenter.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        TextView tabView = (TextView) tab.getCustomView();
        if (null != tabView) {
            tabView.setTextColor(Color.BLACK);
        }
        if (!getUserVisibleHint()) {
            mDateTimeBar.clearBlocks();
        }
        FunctionViewInfo functionInfo = functionHelper.getFunction(93);
        if (functionInfo.isPressed() && functionViews.contains(functionInfo)) {
            functionHelper.setPressed(functionInfo, false, false);
            updateFunctionStates(false, true);
        }
        int type = (Integer) tab.getTag();
        isEventTab = (1 == type);
        switchEventType(isEventTab);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        TextView tabView = (TextView) tab.getCustomView();
        if (null != tabView) {
            tabView.setTextColor(getResources().getColor(R.color.g));
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Cancels queued steps and drops pending times and replies, and scrolls to the day, even when
     * the page is not operable.
     */
    @Override
    public boolean onDateItemClick(View view, X35PlayDateRecyclerAdapter.DateItem date, int position) {
        notifyEventStop();

        pendingPlayTime = 0;
        if (replyPending) {
            replyPending = false;
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) mDateRv.getLayoutManager();
        if (layoutManager.findFirstCompletelyVisibleItemPosition() > position ||
                layoutManager.findLastCompletelyVisibleItemPosition() < position) {
            mDateRv.scrollToPosition(position);
        }

        if (!isOperable()) {
            return false;
        }

        // A day with no time opens the calendar; otherwise the calendar's time of day is kept on
        // that day, or the day's own time is used.
        if (date.getTime() <= 0) {
            showCalendar();
        } else {
            clearTrialFlags();
            long queryTimeMillis = adjustToSelectedDate(date.getTime());
            if (queryTimeMillis > 0) {
                playAt(queryTimeMillis, false);
            } else {
                playAt(date.getTime(), false);
            }
        }

        return true;
    }

    // ---- what the presenters ask of the page under the contracts' names ----

    /** The page plays recordings (its screen turns to the landscape playback page with it). */
    @Override
    public boolean isPlayback() {
        return true;
    }

    /**
     * True only when added, not hidden and visible to the user.
     */
    private boolean isCurrentPage() {
        return isAdded() && !isHidden() && getUserVisibleHint();
    }

    /** Drawing of the playback picture on again, as the page leaves a pause or an error. */
    private void enableRender() {
        if (playerControl != null) {
            playerControl.enableRender();
        }
    }

    /** The playback is paused: the float layer shows its play button. */
    private void showPausedState() {
        // Hides the tip panel and shows the play button with play_state false.
        hideFunctionTip();
        Bundle bundle = new Bundle();
        bundle.putBoolean("play_btn", true);
        bundle.putBoolean("play_state", false);
        EventBus.dispatch(bundleListener, bundle);
    }

    @Override
    public void showPaused() {
        showPausedState();
    }

    /**
     * Reports the start with the page's channel and request id 0.
     */
    @Override
    public void onPlayStarted() {
        onPlayStarted(getChannel(), 0);
    }

    /**
     * Both callbacks route to setSpeed, which acts only for the bar's current day.
     */
    @Override
    public void onSearchRecordStart(int date) {
        setSpeed(date);
    }

    @Override
    public void showTimelineLoading(int dayStart) {
        setSpeed(dayStart);
    }

    @Override
    public void showTimeline(boolean success, List<RecordSegment> records, int position) {
        showChannels(success, records, position);
    }

    @Override
    public void onNoRecord() {
        showNoRecordPrompt();
    }

    /**
     * position is in seconds.
     */
    @Override
    public void moveCursor(int position) {
        seekTo(position * 1000L);
    }

    @Override
    public void updateDate(long time) {
        seekTo(time);
    }

    /** A stream status of the channel: an error (negative) or the playback started. */
    @Override
    public void onChannelError(int channel, int errorCode) {
        if (errorCode < 0) {
            onPlayError(errorCode, channel);
        } else {
            onPlayStarted(channel, errorCode);
        }
    }

    @Override
    public void bindDevice(PlayerControl control) {
        setPlayerControl(control);
        // the screen plays on the same player (it keeps the first one it is handed)
        deviceSettingsView.bindDevice(control);
    }

    @Override
    public void setRenderHelper(VideoFrame renderHelper) {
        setVideoListener(renderHelper);
    }

    @Override
    public GLSurfaceViewOrg getGLSurface() {
        return deviceSettingsView.getGLSurface();
    }

    @Override
    public GLSurfaceViewOrg getSurfaceView() {
        return getGLSurface();
    }

    @Override
    public GLTextureView getTextureView() {
        return deviceSettingsView.getTextureView();
    }

    @Override
    public void setVideoListener(VideoFrame videoFrame) {
        deviceSettingsView.setVideoListener(videoFrame);
    }

    @Override
    public X35LensLinkageSensor getLensLinkageSensor() {
        return deviceSettingsView.getLensLinkageSensor();
    }

    @Override
    public X35LensLinkageView getLensLinkageView() {
        return deviceSettingsView.getLensLinkageView();
    }

    @Override
    public Size getVideoSize() {
        return deviceSettingsView.getVideoSize();
    }

    @Override
    public ConnectionReporter getSettingsPanel() {
        return deviceSettingsView.getSettingsPanel();
    }

    @Override
    public boolean isFullscreen() {
        return deviceSettingsView.isFullscreen();
    }

    @Override
    public void setOrientation(int orientation) {
        deviceSettingsView.setOrientation(orientation);
    }

    @Override
    public void showChannelDialog(View anchor) {
        displayHost.showChannelDialog(anchor);
    }

    @Override
    public void showDisplayModeWindow(View anchor) {
        deviceSettingsView.showDisplayModeWindow(anchor);
    }

    /**
     * Playing state comes from the host, not from the presenter.
     */
    @Override
    public boolean isPlaying() {
        return displayHost.isPlaying();
    }

    /**
     * Recording state is the pressed state of function 78.
     */
    @Override
    public boolean isRecording() {
        return functionHelper.getFunction(78).isPressed();
    }

    @Override
    public void setMuted(boolean muted) {
        deviceSettingsView.setMuted(muted);
    }

    @Override
    public void showAlert(boolean success, String path, boolean toAlbum) {
        deviceSettingsView.showAlert(success, path, toAlbum);
    }

    @Override
    public void showCaptureResult(boolean success, String path, boolean toAlbum) {
        showAlert(success, path, toAlbum);
    }

    /**
     * A new bar on each call; only showRecordingState does work, marking recording pressed.
     */
    @Override
    public ControlBar getControlBar() {
        return new ControlBar() {
            @Override
            public void setMode(int mode) {
            }

            @Override
            public void playSnapshotAnimation() {
            }

            @Override
            public void showRecordingState() {
                onRecordStart(0);
            }
        };
    }

    @Override
    public void hideRecordProgress() {
        onRecordStop();
    }

    @Override
    public void showTips(String tips) {
        ToastMaker.makeText(getContext(), tips).show();
    }

    @Override
    public void showMessage(String message) {
        ToastMaker.makeText(getContext(), message).show();
    }

    /**
     * Only type 1 changes the time-tip pattern, and only after initView created timeFormat.
     */
    @Override
    public void setDateStyle(int type, String style) {
        if (type == 1 && timeFormat != null) {
            timeFormat.applyPattern(style);
        }
    }

    @Override
    public void updateRecordTime(long time) {
    }

    @Override
    public void onThumbnailUpdated() {
    }

    @Override
    public void onTimeUpdated(boolean enabled, long totalSeconds) {
    }

    @Override
    public void onSizeChanged(int w, int h) {
    }

    @Override
    public void onPositionChanged(int w, int h) {
    }

    @Override
    public void setChannel(int channel) {
    }

    @Override
    public void refreshView() {
    }

    @Override
    public void setChannelState(int channel, boolean availableOnly) {
    }

    @Override
    public void onStartPlay() {
    }

    @Override
    public void onStopPlay() {
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void setFullscreen(boolean fullscreen, boolean portraitOnly) {
    }

    @Override
    public void release() {
    }

    @Override
    public void onRetry() {
    }

    @Override
    public void setControlsVisible(boolean visible, boolean fullscreen, boolean showRecord) {
    }

    @Override
    public void updateItemState(int position, int state) {
    }

    @Override
    public void updateScrollProgress(float progress) {
    }

    @Override
    public void refreshHome() {
    }

    @Override
    public void showEmptyView() {
    }

    @Override
    public void hideEmptyView() {
    }

    @Override
    public void showAdBanner() {
    }

    @Override
    public void hideAdBanner() {
    }

    @Override
    public void hideNetworkError() {
    }

    @Override
    public void showUpgradeTip(boolean show, int current, int total, String message) {
    }

    @Override
    public void showGuide() {
    }

    @Override
    public void hideGuide() {
    }

    @Override
    public void notifyDataChanged() {
    }

    @Override
    public void showCloudFeature() {
    }

    @Override
    public void hideCloudFeature() {
    }

    @Override
    public void showCloudEntry() {
    }

    @Override
    public void hideCloudEntry() {
    }

    @Override
    public void showCloudPlayback() {
        updateEventTabs(true);
    }

    @Override
    public void hideCloudPlayback() {
        updateEventTabs(false);
    }

    /**
     * The screen's title tabs: the cloud's events (tag 1) when the channel has cloud playback, and
     * the card's records (tag 2); the tab of the page's presenter is chosen (the card's at first).
     */
    private void updateEventTabs(boolean cloud) {
        // posted: choosing a tab starts the page's playback, after the channel change that asked
        if (deviceSettingsView != null && uiHandler != null) {
            // The selected index is 1 for the alert presenter and 2 otherwise; the second title
            // comes from the iC string.
            uiHandler.post(() -> deviceSettingsView.updateTabs(cloud, alertPresenter.equals(currentPresenter) ? 1 : 2, 0,
                    getResString(StringResourceIds.iC)));
        }
    }

    @Override
    public void showFunctionMenu() {
    }

    @Override
    public void hideFunctionMenu() {
    }

    @Override
    public void showMoreMenu() {
    }

    @Override
    public void showF5Menu() {
    }

    @Override
    public void showChannelList() {
    }

    @Override
    public void onMiddleBannerAvailable() {
    }

    @Override
    public void onTfBannerClosed() {
    }

    @Override
    public void onCloudBannerClosed() {
    }

    @Override
    public void enableSpecialMode() {
    }
}
