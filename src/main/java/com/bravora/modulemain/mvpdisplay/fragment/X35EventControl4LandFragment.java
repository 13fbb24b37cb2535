/*
 * Drives the full-screen landscape playback controls: a function-button row, a date strip and a
 * scalable time bar that seek recordings through one of two PlaybackPresenter instances, while a
 * HomePresenter supplies device, trial and purchase data. currentPresenter points at livePresenter
 * or playbackPresenter and is switched by switchPlayerMode, by onEvent or by restored state.
 * Prompts, errors and button states reach the overlay only as Bundles dispatched to eventListener,
 * which also receives the overlay's clicks. Time-bar drags are debounced through delayed messages
 * on a main-looper Handler, and a switch to portrait hands the time, scale and mode over in a
 * sticky Bundle that onEvent reads back. initFunctionList registers both bus listeners and must
 * run before initViews, which installs the adapters it creates; onDestroyView unregisters them.
 */
package com.bravora.modulemain.mvpdisplay.fragment;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.text.TextUtilsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.jagles.util.StorageChecker;
import com.app.jagles.video.VideoFrame;
import com.app.jagles.view.GLTextureView;
import com.bravora.commonutils.weight.GLSurfaceViewOrg;
import com.bravora.modulemain.helper.report.ConnectionReporter;
import com.bravora.commonutils.pojo.Size;
import com.bravora.modulemain.widget.X35LensLinkageSensor;
import com.bravora.modulemain.widget.X35LensLinkageView;
import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.dalvafen.bussiness.device.record.RecordSegment;
import com.dalvafen.bussiness.device.PlayerControl;
import com.dalvafen.bussiness.event.EventBus;
import com.dalvafen.modulelist.pojo.list.ADInfo;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.dalvafen.modulelist.util.IOTOnTrialTipsTool;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.utils.LocationUtils;
import com.bravora.commonutils.utils.PermissionConstants;
import com.bravora.commonutils.utils.TimeUtils2;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.commonutils.weight.ToastMaker;
import com.bravora.commonutils.weight.calendarview.Calendar;
import com.bravora.commonutils.weight.calendarview.CalendarView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.adapter.DisplayFunctionRecyclerAdapter;
import com.bravora.modulemain.adapter.X35PlayDateRecyclerAdapter;
import com.bravora.modulemain.dialog.TrialTipDialog;
import com.bravora.modulemain.dialog.X35CalendarDialog;
import com.bravora.modulemain.contract.HomePresenter;
import com.bravora.modulemain.contract.HomeView;
import com.bravora.modulemain.contract.HomeViewHelper;
import com.bravora.modulemain.contract.PlaybackPresenter;
import com.bravora.modulemain.contract.PlaybackView;
import com.bravora.modulemain.contract.PlaybackViewHelper;
import com.bravora.modulemain.mvpdisplay.activity.OfficialAccountRechargeActivity;
import com.bravora.modulemain.mvpdisplay.presenter.AlertPresenter;
import com.bravora.modulemain.mvpdisplay.presenter.PlaybackBannerPresenter;
import com.bravora.modulemain.pojo.FunctionViewInfo;
import com.bravora.modulemain.widget.DateTimeBarViewScale;
import com.bravora.modulemain.x350.view.X35DevSetting4gCardManagerActivity;
import com.bravora.modulesrc.StringResourceIds;
import com.bravora.modulemain.contract.PreviewContract;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 全屏回放控件
 */

public class X35EventControl4LandFragment extends X35DisplayFragment implements PlaybackView,
        EventBus.BundleListener, DisplayFunctionRecyclerAdapter.OnFunctionClickListener, HomeView, X35PlayDateRecyclerAdapter.OnDateItemClickListener {

    /**
     * Views bound by ButterKnife from the layout's R2 ids; the row and the bottom bar are hidden
     * and shown together by setControlsVisible.
     */
    @BindView(R2.id.display_function_event_control_land_rv)
    JARecyclerView mDisplayFunctionEventControlLandRv;
    @BindView(R2.id.playback_bottom_land_LL)
    LinearLayout mPlaybackBottomLandLL;
    @BindView(R2.id.date_land_rv)
    JARecyclerView mDateLandRv;
    @BindView(R2.id.back_fl)
    FrameLayout mTitleBackFl;
    @BindView(R2.id.live_tv)
    TextView mLiveTv;
    @BindView(R2.id.scale_img_left_iv)
    ImageView mScaleImgLeftIv;
    @BindView(R2.id.scale_img_right_iv)
    ImageView mScaleImgRightIv;
    /**
     * Holds the position of the whole page in seconds; nearly every seek, drag message and sticky
     * hand-over reads its current time.
     */
    @BindView(R2.id.date_time_bar)
    DateTimeBarViewScale mDateTimeBar;
    /**
     * Animated sweep shown while record segments are being looked up; showSearchLoading starts it
     * and hideSearchLoading stops it.
     */
    @BindView(R2.id.search_loading_v)
    View mSearchLoadingV;

    /**
     * Both adapters are created in initFunctionList and attached to their lists in initViews.
     */
    private DisplayFunctionRecyclerAdapter functionAdapter;
    private X35PlayDateRecyclerAdapter dateAdapter;

    /**
     * Created in initView as HH:mm:ss in GMT; setDateStyle(1, ...) can replace the pattern. GMT is
     * used because seekToNow already adds the local raw offset to the clock, so formatting in GMT
     * shows the wall-clock time without shifting it again.
     */
    protected SimpleDateFormat timeFormat;

    /**
     * Ordered list behind the function row: initFunctionList adds keys 148, 31, 25, 28 and 88,
     * showRetry inserts 94 at index 3, and onDestroyView clears it so a recreated view does not
     * add the buttons twice.
     */
    private final List<FunctionViewInfo> functionList = new ArrayList<>(8);
    private final HomePresenter devicePresenter = new PlaybackBannerPresenter();
    /**
     * livePresenter stands for event type 1 and the TF card download route; playbackPresenter for
     * type 2, the cloud download route and the 200 ms delay in scheduleLiveRefresh.
     */
    private final PlaybackPresenter livePresenter = new com.bravora.modulemain.mvpdisplay.presenter.PlaybackPresenter();
    private final PlaybackPresenter playbackPresenter = new AlertPresenter();
    /**
     * Null until onCreateView, onEvent or switchPlayerMode assigns it; most methods below
     * dereference it without a check, so it must be set before the view starts receiving input.
     */
    private PlaybackPresenter currentPresenter;

    /**
     * Stored by setPlayer; used only to re-enable rendering and to reset the split on an immediate
     * seek.
     */
    private PlayerControl player;
    /**
     * Set by every seek and by a successful timeline load; sent as "event_date_changed" on the
     * next switch to portrait and then reset, so the portrait page reloads blocks only when the
     * day moved here.
     */
    private boolean dateChanged = false;
    /**
     * Second the user dragged to, kept until updateTimeBlocks can play it once segments arrive; 0
     * means none, and most entry points reset it to 0 so a stale target is not played later.
     */
    private int pendingSeekSecond;

    /**
     * Built by updateTimeText from the summed segment duration and sent only while hasRecordTime
     * is true.
     */
    private String timeText; // 录像时间段
    /**
     * Selects which content string showPermissionDialog sets each time it is shown.
     */
    private boolean permissionForbidden;
    /**
     * Set by refreshHome and added as "play_channel_switch" to the next user-driven play_btn
     * bundle in onVisibleChanged.
     */
    private boolean channelSwitched;
    /**
     * Tracks whether the last "record_total_time" bundle carried text; it is read before the
     * visibility check in eventListener so it stays correct while the page is hidden.
     */
    private boolean hasRecordTime;

    /**
     * Created on first use and reused; onDestroyView dismisses both and drops only
     * permissionDialog.
     */
    private MessageDialog permissionDialog, recordLimitDialog;
    /**
     * Set by showLoading2 and consumed on the next visible switch to portrait, which then adds
     * "bundle_show_cloud_upgrade_prompt" to the sticky overlay bundle.
     */
    private boolean upgradePromptPending;
    private TrialTipDialog tipDialog;

    /**
     * Set in onCreateView when the saved state says the page was visible, and consumed once in
     * onChannelChanged to restore video mode and seek back to the time bar's time.
     */
    private volatile boolean pendingRestore = false;

    /**
     * Mirror of the last setFastPlayEnabled call; after a drag reloads playback, the handler
     * re-sends play_fast true while it is set.
     */
    private boolean fastPlaying = false;

    /**
     * Registered under the key "float" in initFunctionList and passed as the target of every
     * dispatch from this page; onEvent reads the keys the overlay sends back.
     */
    private final EventBus.BundleListener eventListener = new EventBus.BundleListener() {
        @Override
        public String getKey() {
            return "float";
        }

        @Override
        public Object onEvent(Bundle bundle) {
            // Stays null unless a play_action key is handled, so only that case reports the bundle
            // as consumed.
            Boolean consumer = null;
            if (bundle.containsKey("record_total_time")) {
                String tipTimeText = bundle.getString("record_total_time");
                hasRecordTime = tipTimeText != null;
            }
            // Every key below this point is ignored while the page is not the user-visible one, so
            // a hidden page does not start or stop playback.
            if (!getUserVisibleHint()) {
                return null;
            }
            // true asks the presenter with the time bar's current second, false calls isFullscreen
            // on it; either way the trial counter is told which button was used.
            if (bundle.containsKey("play_action")) {
                boolean playBtn = bundle.getBoolean("play_action");
                if (playBtn) {
                    currentPresenter.isChannelEnabled(mDateTimeBar.getCurrentTimeInSecond());
                } else {
                    currentPresenter.isFullscreen();
                }
                notifyTrialCount(playBtn);
                consumer = true;
            }
            // Replay jumps to the present moment and clears the prompt layer.
            if (bundle.containsKey("bundle_replay_action")) {
                if (bundle.getBoolean("bundle_replay_action")) {
                    seekToNow();
                    sendPlayPrompt(null, 0, 0);
                }
            }
            if (bundle.containsKey("float_display_visibility")) {
                boolean floatVisibility = bundle.getBoolean("float_display_visibility");
                setControlsVisible(floatVisibility);
            }
            if (bundle.containsKey("play_prompt_conn")) {
                if (bundle.getBoolean("play_prompt_conn")) {
                    sendPlayPrompt(null, 0, 0);
                    currentPresenter.isChannelLocked(mDateTimeBar.getCurrentTimeInSecond());
                }
            }
            // Error-click codes: 1 restarts playback; 2 and 3 open recharge with that type and 4
            // opens the cloud service page for the device's uid and channel (request code 2), but
            // for 2 to 4 a bound device gets the record-limit dialog instead.
            if (bundle.containsKey("bundle_show_tfcard_or_cloud_error_click")) {
                switch (bundle.getInt("bundle_show_tfcard_or_cloud_error_click")) {
                    case 1:
                        currentPresenter.onStartPlayback();
                        break;
                    case 2:
                        if (devicePresenter.isBound()) {
                            showRecordLimitDialog();
                            // The break inside the if skips handleRecharge, so a bound device
                            // never reaches the purchase pages.
                            break;
                        }
                        handleRecharge(2);
                        break;
                    case 3:
                        if (devicePresenter.isBound()) {
                            showRecordLimitDialog();
                            break;
                        }
                        handleRecharge(3);
                        break;
                    case 4:
                        if (devicePresenter.isBound()) {
                            showRecordLimitDialog();
                            break;
                        }
                        Bundle bundle1 = devicePresenter.buildHomeArgs();
                        IRouter cloudRoute = Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudServiceActivityV2");
                        cloudRoute.with("uid_key", bundle1.getString("uid_key"));
                        cloudRoute.with("channel", bundle1.getInt("channel"));
                        cloudRoute.requestCode(2);
                        cloudRoute.go(getContext());
                        break;
                }
            }
            // The trial-play key clears the prompt and the override flag before resuming, so the
            // next tip is not suppressed.
            if (bundle.containsKey("iot_on_trail_count_play") && bundle.getBoolean("iot_on_trail_count_play")) {
                sendPlayPrompt(null, 0, 0);
                IOTOnTrialTipsTool.getInstance().putOverrideFlag("preview_with_playback", false);
                currentPresenter.isChannelEnabled(mDateTimeBar.getCurrentTimeInSecond());
            }
            // Only handled while livePresenter is current. getAdCount is used as the remaining
            // trial count: 0 or less yields the trial-ended text, otherwise the key string is
            // prefixed to the remaining-time text, e.g. 3 gives "iot_on_trail_count_timeout"
            // followed by the string formatted with "3".
            if (bundle.containsKey("iot_on_trail_count_timeout") && livePresenter.equals(currentPresenter)) {
                int duration = devicePresenter.getAdCount();
                Bundle bundle2 = new Bundle();
                bundle2.putBoolean("play_btn", false);
                if (duration <= 0) {
                    bundle2.putString("play_error", getResString(StringResourceIds.TRIAL_ENDED));
                } else {
                    bundle2.putString("play_error", "iot_on_trail_count_timeout" + getString(StringResourceIds.TRIAL_REMAINING, "" + duration));
                }
                EventBus.dispatch(eventListener, bundle2);
                IOTOnTrialTipsTool.getInstance().putOverrideFlag("preview_with_playback", true);
                // The handler field is declared after this listener, hence the null check; the
                // posted block runs on the main looper, disables every function and refreshes
                // button 90.
                if (handler != null) {
                    handler.post(() -> {
                        if (currentPresenter != null) {
                            currentPresenter.isFullscreen();
                        }
                        if (!functionList.isEmpty()) {
                            functionHelper.setAllEnabled(false);
                            functionHelper.refreshFunction(functionHelper.getFunction(90));
                        }
                        if (currentPresenter != null) {
                            currentPresenter.isFullscreen();
                        }
                    });

                }
            }
            // The recharge type read here defaults to 0 when the key holds no int.
            if (bundle.containsKey("iot_on_trail_recharge")) {
                int deviceType = bundle.getInt("iot_on_trail_recharge", 0);
                handleRecharge(deviceType);
            }
            return consumer;
        }
    };

    /**
     * Main-looper handler for the page's delayed work: 44 clears the overlay's time-bar text, 55
     * reloads the channel at the bar's time, 77 refreshes device data, and 33 carries the end of a
     * drag with a boolean in obj; any other code is ignored.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 44) {
                Bundle eventData = new Bundle();
                eventData.putString("timebar_move_time", null);
                EventBus.dispatch(eventListener, eventData);
                return;
            }
            if (msg.what == 55) {
                currentPresenter.updateChannel(mDateTimeBar.getCurrentTimeInSecond(), true);
                return;
            }
            if (msg.what == 77) {
                devicePresenter.refresh();
                return;
            }
            if (msg.what != 33) {
                return;
            }
            // A finished drag first leaves the combined preview-and-playback trial state, so the
            // seek below runs in normal playback.
            resetTrialTips();
            boolean isMoving = (boolean) msg.obj;
            // The flag comes from onMoveEnd's argument; when true, the target second is kept in
            // pendingSeekSecond for updateTimeBlocks and the seek is not immediate.
            if (isMoving) {
                pendingSeekSecond = mDateTimeBar.getCurrentTimeInSecond();
                seekToTimeMillis(mDateTimeBar.getCurrentTimeInMillis(), false);
                currentPresenter.isFullscreen();
                return;
            }
            // livePresenter reloads through isChannelEnabled, the other presenter through
            // updateChannel; both answer whether playback was loaded.
            boolean loaded;
            if (currentPresenter.equals(livePresenter)) {
                loaded = currentPresenter.isChannelEnabled(mDateTimeBar.getCurrentTimeInSecond());
            } else {
                loaded = currentPresenter.updateChannel(mDateTimeBar.getCurrentTimeInSecond(), true);
            }
            // Fast play is a mode on the overlay, so it is re-sent after a reload that succeeded.
            if (loaded && fastPlaying) {
                Bundle eventData = new Bundle();
                eventData.putBoolean("play_fast", true);
                EventBus.dispatch(eventListener, eventData);
            }
        }
    };

    /**
     * Moves the time bar and the date strip first, then hides panel 90 and resumes rendering
     * before the presenter seeks. seekNow also resets the player's split and clears the
     * presenter's selected time, as seekToNow does; drags, date taps and calendar picks pass
     * false.
     */
    public void seekToTimeMillis(long timeMillis, boolean seekNow) {
        seekTo(timeMillis);
        mDateTimeBar.saveReferenceTime();
        hidePopupMenu();
        enableRender();
        if (seekNow && player != null) {
            player.setSplit(0);
        }
        dateChanged = true;
        currentPresenter.isPlaying();

        currentPresenter.seekWithFlag(timeMillis, false);
        if (seekNow) {
            currentPresenter.clearSelectedTime();
        }
    }

    /**
     * Immediate-seek variant run on the UI thread by seekToNow.
     */
    private void seekToTime(long millis) {
        seekToTimeMillis(millis, true);
    }

    /**
     * The seconds are widened with 1000L: 1,700,000,000 s times 1000 would overflow an int, while
     * as a long it gives 1,700,000,000,000 ms.
     */
    private void seekToCurrentTime() {
        seekToTimeMillis(mDateTimeBar.getCurrentTimeInSecond() * 1000L, false);
    }

    /**
     * Request code 101 is the one onRequestPermissionsResult checks. The free-space threshold is
     * 1024 * 1024 * 50 = 52,428,800 bytes; with less, only a toast is shown.
     */
    private void checkStorageAndStart() {
        if (!LocationUtils.hasPermissions(getContext())) {
            requestPermissions(
                    PermissionConstants.STORAGE, 101);
            return;
        }
        if (!StorageChecker.hasFreeSpace(1024 * 1024 * 50)) {
            showToastRes(StringResourceIds.STORAGE_NOT_ENOUGH);
            return;
        }
        currentPresenter.onPause2();
    }

    /**
     * Acts only while livePresenter is current and the "preview_with_playback" flag is set: it
     * prepares a seek in that mode, clears both the flag and its override, and tells the overlay
     * with "iot_on_trail_reset". In any other state it returns without dispatching.
     */
    private void resetTrialTips() {
        if (currentPresenter.equals(livePresenter) && IOTOnTrialTipsTool.getInstance().getFlag("preview_with_playback", false)) {
            currentPresenter.prepareSeek(true);
            IOTOnTrialTipsTool.getInstance().putFlag("preview_with_playback", false);
            IOTOnTrialTipsTool.getInstance().putOverrideFlag("preview_with_playback", false);
        } else {
            return;
        }
        Bundle eventData = new Bundle();
        eventData.putBoolean("iot_on_trail_reset", true);
        EventBus.dispatch(eventListener, eventData);
    }

    /**
     * Tips type 2 matches the type showDeviceMessage forwards.
     */
    private void notifyTrialCount(boolean playButton) {
        Bundle eventData = new Bundle();
        eventData.putBoolean("iot_on_trail_count", playButton);
        eventData.putInt("iot_on_trail_show_tips_TYPE", 2);
        EventBus.dispatch(eventListener, eventData);
    }

    /**
     * Replays a user-driven visibility change, which dispatches play_btn and seeks to now when the
     * page is current; the check keeps a delayed call from acting on a hidden or detached page.
     */
    private void resumeIfVisible() {
        if (getUserVisibleHint() && !isDetached()) {
            onVisibleChanged(true, true);
        }
    }

    /**
     * Returning false leaves the touch to the time bar itself; the overlay hides while a finger is
     * down and comes back on up or cancel.
     */
    private boolean handleTimeBarTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                sendFloatDisplayAction(false);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                sendFloatDisplayAction(true);
                break;
        }
        return false;
    }

    private void hideFloatControls() {
        setControlsVisible(false);
        sendFloatVisibility(false);
    }

    @Override
    public void showPlaybackError(String errMsg, int errCode, boolean pluck) {
    }

    /**
     * Null-checked because it can run before the views are bound or after they are released.
     */
    private void hideSearchLoading() {
        if (mSearchLoadingV != null) {
            mSearchLoadingV.setVisibility(View.GONE);
            mSearchLoadingV.clearAnimation();
        }
    }

    public void showAdAt(int position, int typeID) {
        mDateTimeBar.setTypeColor(position, typeID);
    }

    private void onPurchaseClicked(View v) {
        handleRecharge(3);
    }

    /**
     * Swaps the two icons and slides them apart or together while fading both from 1 to 0 over
     * 1000 ms. Zooming in moves the left icon from 0 to -100 px and the right from 0 to 100 px;
     * zooming out runs from -100 and 100 back to 0.
     */
    private void animateScaleButtons(boolean isZoomIn) {
        mScaleImgLeftIv.setImageResource(isZoomIn ? R.mipmap.R6 : R.mipmap.S6);
        mScaleImgRightIv.setImageResource(isZoomIn ? R.mipmap.S6 : R.mipmap.R6);

        PropertyValuesHolder leftTransX = PropertyValuesHolder.ofFloat("translationX", isZoomIn ? 0F : -100F, isZoomIn ? -100F : 0F);
        PropertyValuesHolder rightTransX = PropertyValuesHolder.ofFloat("translationX", isZoomIn ? 0F : 100F, isZoomIn ? 100F : 0F);
        // Each animator gets its own alpha holder.
        PropertyValuesHolder alphaAnim = PropertyValuesHolder.ofFloat("alpha", 1.0F, 0F);
        PropertyValuesHolder alphaAnim1 = PropertyValuesHolder.ofFloat("alpha", 1.0F, 0F);

        // 播放动画
        ValueAnimator animator = ObjectAnimator.ofPropertyValuesHolder(mScaleImgLeftIv, leftTransX, alphaAnim);
        ValueAnimator animator2 = ObjectAnimator.ofPropertyValuesHolder(mScaleImgRightIv, rightTransX, alphaAnim1);
        animator.setDuration(1000);
        animator.start();
        animator2.setDuration(1000);
        animator2.start();
    }

    /**
     * Sent sticky rather than dispatched; onLiveClicked sends null text to clear it.
     */
    private void sendRecordTotalTime(String text) {
        Bundle stickyData = new Bundle();
        stickyData.putString("record_total_time", text);
        EventBus.sendSticky(eventListener, stickyData);
    }

    /**
     * Storage permission is checked first with request code 101; without it no play or stop is
     * attempted.
     */
    private void togglePlaying(boolean toPlay, boolean byUser) {
        if (!LocationUtils.hasPermissions(getContext())) {
            requestPermissions(
                    PermissionConstants.STORAGE, 101);
            return;
        }
        if (toPlay) {
            currentPresenter.isChannelEnabled(mDateTimeBar.getCurrentTimeInSecond());
        } else {
            currentPresenter.isFullscreen();
        }
    }

    /**
     * 切换快速播放
     *
     * @param isPlay 是否开启
     */
    private void setFastPlayEnabled(final boolean isPlay) {
        // Turning fast play on releases play button 28 with a conflict toast and switches the
        // presenter to range 1 at the bar's second; turning it off switches back to range 0.
        fastPlaying = isPlay;
        if (isPlay) {
            FunctionViewInfo playIdInfo = functionHelper.getFunction(28);
            if (playIdInfo.isPressed()) {
                setPlayActionState(false);
                showToastRes(StringResourceIds.FAST_PLAY_CONFLICT);
            }
            currentPresenter.setChannelRange(1, mDateTimeBar.getCurrentTimeInSecond());
        } else {
            currentPresenter.setChannelRange(0, mDateTimeBar.getCurrentTimeInSecond());
        }
        // 93 and 94 are released before the block below, so setPlayActionState(true) no longer
        // hits its fast-play conflict check when it re-presses 28 while the host is still playing.
        functionHelper.setPressed(93, isPlay, false);
        functionHelper.setPressed(94, isPlay, false);
        sendPlayFast(isPlay);
        if (!isPlay) {
            if (displayHost != null && displayHost.isPlaying()) {
                setPlayActionState(true);
            }
        }
    }

    /**
     * true selects playbackPresenter and false livePresenter. Choosing the presenter that is
     * already current just seeks to now when visible, and on a hidden page the presenter is
     * swapped without any other work.
     */
    private void switchPlayerMode(boolean isPlayMethod) {
        final PlaybackPresenter nextPresenter;
        if (isPlayMethod) {
            nextPresenter = playbackPresenter;
        } else {
            nextPresenter = livePresenter;
        }
        if (nextPresenter.equals(currentPresenter)) {
            if (getUserVisibleHint()) {
                showSnapshot();
            }
            return;
        }
        if (!getUserVisibleHint()) {
            currentPresenter = nextPresenter;
            return;
        } else if (!canOperate()) {
            selectRecordTab();
            return;
        } else if (!isPlayMethod && devicePresenter.isBound()) {
            selectRecordTab();
            return;
        }
        // The old mode's prompts, total time and blocks are cleared before the swap so none of
        // them show against the other source.
        hideSearchLoading();
        updateTimeText(0);
        clearPlayMessages();
        devicePresenter.setAdEnabled(isPlayMethod);
        if (mDateTimeBar != null) {
            mDateTimeBar.clearBlocks();
        }
        if (isPlayMethod) {
            resetPrompts();
            functionHelper.setFunctionEnabled(functionHelper.getFunction(90), true);
            if (currentPresenter != null) {
                currentPresenter.updateFlags(false, false, false, false);
            }
        } else {
            onPlaybackPaused();
        }
        livePresenter.updateFlags(false, false);
        playbackPresenter.updateFlags(false, false);
        // The outgoing presenter is switched off before currentPresenter changes; with no current
        // presenter, the one not being selected is switched off instead.
        if (currentPresenter != null) {
            currentPresenter.setSwitchState(false, true);
        } else {
            if (nextPresenter.equals(livePresenter)) {
                playbackPresenter.setSwitchState(false, true);
            } else {
                livePresenter.setSwitchState(false, true);
            }
        }

        currentPresenter = nextPresenter;
        long delayMillis = 0L;
        // Off the current page the resume waits 300 ms; resumeIfVisible still checks visibility
        // when it runs.
        if (!isCurrentPage()) {
            delayMillis = 300L;
        }
        mDateLandRv.postDelayed(() -> resumeIfVisible(), delayMillis);
    }

    /**
     * Purchase pages are chosen by the "from" value in the default args, not by the parameter: the
     * style flag always opens the 4G card manager; 24 opens the cloud store; 22 opens the cloud
     * store when a uid exists and no recharge URL is set, otherwise the official-account page; any
     * other value opens the 4G card manager. Null args open nothing.
     */
    private void handleRecharge(int deviceType) {
        Bundle bundle1 = devicePresenter.buildDefaultArgs();
        if (bundle1 != null) {
            int typeOfDevice = bundle1.getInt("from");
            if (JAODMManager.mJAODMManager.getJaMe().isLieJuStyle()) {
                startActivity(new Intent(requireContext(), X35DevSetting4gCardManagerActivity.class).putExtras(bundle1));
            } else {
                if (typeOfDevice == 24) {
                    IRouter route = Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03");
                    route.with(bundle1);
                    route.go(this);
                } else if (typeOfDevice == 22) {
                    String UID = bundle1.getString("uid_key");
                    String rechargeUrl = bundle1.getString("recharge_url");
                    if (UID != null && TextUtils.isEmpty(rechargeUrl)) {
                        IRouter route = Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03");
                        route.with(bundle1);
                        route.go(this);
                    } else {
                        startActivity(new Intent(requireContext(), OfficialAccountRechargeActivity.class).putExtras(bundle1));
                    }
                } else {
                    startActivity(new Intent(requireContext(), X35DevSetting4gCardManagerActivity.class).putExtras(bundle1));
                }
            }
        }
    }

    private void hidePopupMenu() {
        functionHelper.setPanelVisible(false, 90);
    }

    /**
     * Built and shown once before its text is set; the content is formatted with getAdCount only
     * at creation, so later shows keep that first number.
     */
    private void showRecordLimitDialog() {
        if (recordLimitDialog == null) {
            recordLimitDialog = new MessageDialog(getActivity());
            recordLimitDialog.setAutoDismiss(true);
            recordLimitDialog.show();
            recordLimitDialog.hideCancel();
            recordLimitDialog.confirmTv.setText(StringResourceIds.RECORD_LIMIT_CONFIRM);
            recordLimitDialog.contentTv.setText(String.format(getResString(StringResourceIds.RECORD_LIMIT_CONTENT), devicePresenter.getAdCount()));
        }
        if (!recordLimitDialog.isShowing()) {
            recordLimitDialog.show();
        }
    }

    private void sendFloatDisplayAction(boolean display) {
        Bundle eventData = new Bundle();
        eventData.putBoolean("float_display_action", display);
        EventBus.dispatch(eventListener, eventData);
    }

    /**
     * Needs an attached view and a presenter. With no cached segments the presenter is asked to
     * load the bar's time; otherwise the cached blocks are redrawn without seeking.
     */
    private void reloadTimeBlocks() {
        if (getView() != null && currentPresenter != null) {
            setSpeed(0);
            List<RecordSegment> blocks = currentPresenter.findChannels();
            if (blocks == null || blocks.isEmpty()) {
                currentPresenter.seekWithFlag(mDateTimeBar.getCurrentTimeInMillis(), false);
            } else {
                updateTimeBlocks(blocks, false);
            }
        }
    }

    /**
     * Starting play is refused with a toast while fast play (94) is pressed. Buttons 27 and 28 are
     * always pressed or released together.
     */
    private void setPlayActionState(boolean play) {
        if (play) {
            FunctionViewInfo info = functionHelper.getFunction(94);
            if (info != null && info.isPressed()) {
                showToastRes(StringResourceIds.FAST_PLAY_CONFLICT);
                return;
            }
        }
        currentPresenter.updateFlags(play, false, true);
        functionHelper.setPressed(27, play, false);
        functionHelper.setPressed(28, play, false);
    }

    /**
     * Formats the dragged time for the overlay, e.g. 3,723,000 ms shows as 01:02:03 with the
     * default pattern, then queues message 44 one second later to clear it; onTimeChanged removes
     * the pending 44 first, so the text stays while dragging continues.
     */
    private void sendTimebarMoveTime(long millis) {
        String time = timeFormat.format(Long.valueOf(millis));
        Bundle eventData = new Bundle();
        eventData.putString("timebar_move_time", time);
        EventBus.dispatch(eventListener, eventData);

        Message message = new Message();
        message.what = 44;
        handler.sendMessageDelayed(message, 1000);
    }

    private void sendFloatVisibility(boolean isVisible) {
        Bundle event = new Bundle();
        event.putBoolean("float_display_visibility", isVisible);
        EventBus.dispatch(eventListener, event);
    }

    /**
     * The popup is centred in the anchor's window and focusable; a handler runnable dismisses it
     * after 3000 ms if it is still up.
     */
    private void showTipPopup(View anchorView, String tipText) {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.j6, null);
        TextView tvEvent = contentView.findViewById(R.id.tip_tv);
        tvEvent.setText(tipText);

        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);

        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
        popupWindow.update();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        }, 3000);
    }

    /**
     * Returns quietly when no calendar exists; in landscape getCalendarDialog(false) can create
     * one only when no device settings view supplies it.
     */
    private void showCalendarDialog() {
        Dialog calendarDialog = getCalendarDialog(false);
        if (calendarDialog == null) {
            return;
        }
        currentPresenter.clearSelectedTime();

        X35CalendarDialog playDialog = (X35CalendarDialog) calendarDialog;
        playDialog.setFullScreen(true);
        playDialog.setSelectListener(new CalendarView.OnCalendarSelectListener() {

            @Override
            public void onCalendarOutOfRange(Calendar calendar) {

            }

            @Override
            public void onCalendarSelect(Calendar calendar, boolean isClick) {
                if (isClick) {
                    playDialog.dismiss();
                    resetTrialTips();
                    seekToTimeMillis(calendar.getTimeInMillis(), false);
                    setControlsVisible(true);
                    sendFloatDisplayAction(true);
                }
            }

        });
        playDialog.setSelectedTimestamp(mDateTimeBar.getCurrentTimeInSecond());
        playDialog.show();
    }

    /**
     * After dispatching the prompt, a device held at rotation 0 or 180 whose activity does not
     * request portrait is asked for portrait (value 1).
     */
    private void showCloudBuyPrompt(String content, String confirm, boolean showAd) {
        Bundle event = new Bundle();
        event.putString("bundle_show_cloud_buy_prompt", content);
        event.putString("bundle_show_cloud_buy_prompt_btn", confirm);
        event.putBoolean("bundle_show_cloud_buy_prompt_ad", showAd);
        EventBus.dispatch(eventListener, event);

        if (getActivity() == null) {
            return;
        }
        int currentOrientation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
        if ((currentOrientation == Surface.ROTATION_0 || currentOrientation == Surface.ROTATION_180)
                && getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            displayHost.setRequestedOrientation(1);
        }
    }

    private void showNoRecordPrompt() {
        Bundle errorBundle = new Bundle();
        errorBundle.putString("play_prompt", getResString(StringResourceIds.NO_RECORD));
        EventBus.dispatch(eventListener, errorBundle);
    }

    /**
     * The sweep runs from -width to the content view's height plus width, e.g. width 100 and
     * height 1080 travel from -100 to 1180 px, repeating every 2.5 s until hideSearchLoading
     * clears it.
     */
    private void showSearchLoading() {
        int loadingWidth = mSearchLoadingV.getLayoutParams().width;
        TranslateAnimation animation = new TranslateAnimation(-loadingWidth, displayHost.getContentView().getHeight()
                + loadingWidth, 0, 0);
        animation.setDuration(2500L);
        animation.setRepeatMode(Animation.RESTART);
        animation.setRepeatCount(Animation.INFINITE);
        animation.start();

        mSearchLoadingV.setVisibility(View.VISIBLE);
        mSearchLoadingV.setAnimation(animation);
    }

    /**
     * A null message clears the overlay's error. A non-null one sets play_need_connect only when
     * livePresenter is current and the text equals the connect-error string, and in that case the
     * presenter is also queried.
     */
    private void sendPlayError(String errMsg) {
        Bundle bundle1 = new Bundle();
        bundle1.putString("play_error", errMsg);
        if (errMsg != null) {
            boolean conn = currentPresenter.equals(livePresenter) &&
                    errMsg.equals(getResString(StringResourceIds.PLAY_ERROR_CONNECT));
            bundle1.putBoolean("play_need_connect", conn);
            if (conn && errMsg.equals(getResString(StringResourceIds.PLAY_ERROR_CONNECT))) {
                currentPresenter.isPlaying();
            }
        }
        EventBus.dispatch(eventListener, bundle1);
    }

    /**
     * All-null arguments, as sendPlayPrompt(null, 0, 0), clear the prompt; play_prompt_btn is
     * always true.
     */
    private void sendPlayPrompt(String promptText, int resId, int errorType) {
        Bundle bundle = new Bundle();
        bundle.putString("play_prompt", promptText);
        bundle.putInt("play_prompt_iv", resId);
        bundle.putBoolean("play_prompt_btn", true);
        bundle.putInt("bundle_show_tfcard_or_cloud_error_type", errorType);
        EventBus.dispatch(eventListener, bundle);
    }

    /**
     * Sums into an int; updateTimeText treats the result as seconds.
     */
    private int sumDuration(List<RecordSegment> recordTfCardSegments) {
        int duration = 0;
        for (RecordSegment segment : recordTfCardSegments) {
            duration += segment.getDuration();
        }
        return duration;
    }

    /**
     * Created once, shown once before its confirm listener is set; confirming opens recharge with
     * type 3.
     */
    private void showTrialDialog() {
        if (tipDialog == null) {
            tipDialog = new TrialTipDialog(getContext());
            tipDialog.setCanceledOnTouchOutside(false);
            tipDialog.setAutoDismiss(true);
            tipDialog.show();
            tipDialog.setOnConfirmListener(this::onPurchaseClicked);
        }
        if (!tipDialog.isShowing()) {
            tipDialog.show();
        }
    }

    /**
     * Appends the duration to the total-time label: 0 or less gives "0", 45 gives 45", 120 gives
     * 2' and 125 gives 2'5". The text is always kept in timeText but only sent while hasRecordTime
     * is true.
     */
    private final void updateTimeText(int total) {
        StringBuilder detail = new StringBuilder(getResString(StringResourceIds.RECORD_TOTAL_TIME));
        if (total <= 0) {
            timeText = detail.append("0").toString();
        } else {
            int minutes = total / 60, seconds = total % 60;
            if (minutes == 0) {
                timeText = String.format(detail.append("%1$d\"").toString(), seconds);
            } else if (seconds == 0) {
                timeText = String.format(detail.append("%1$d'").toString(), minutes);
            } else {
                timeText = String.format(detail.append("%1$d'%2$d\"").toString(), minutes, seconds);
            }
        }
        if (hasRecordTime) {
            sendRecordTotalTime(this.timeText);
        }
    }

    /**
     * Needs a context; the listener is attached once at creation, while the content string is
     * reselected on every call from permissionForbidden.
     */
    private void showPermissionDialog() {
        if (getContext() == null) {
            return;
        }
        if (permissionDialog == null) {
            permissionDialog = new MessageDialog(getContext());
            permissionDialog.setAutoDismiss(true);
            permissionDialog.show();
            permissionDialog.titleTv.setText(StringResourceIds.PERMISSION_TITLE);
            permissionDialog.confirmTv.setText(StringResourceIds.PERMISSION_SETTINGS);
            permissionDialog.setDialogListener(new MessageDialog.DialogListener() {
                @Override
                public void confirm(View v) {
                    if (LocationUtils.shouldOpenSettings(getContext())) {
                        LocationUtils.openSettings(getContext());
                    } else {
                        LocationUtils.openSettings(getContext());
                    }
                }

                @Override
                public void onDismiss2(boolean clicked) {

                }

                @Override
                public void cancel(View v) {

                }
            });
        }
        permissionDialog.contentTv.setText(permissionForbidden ? StringResourceIds.PERMISSION_FORBIDDEN_CONTENT : StringResourceIds.PERMISSION_CONTENT);
        if (!permissionDialog.isShowing()) {
            permissionDialog.show();
        }
    }

    /**
     * 显示tf卡或者云存储的数据
     *
     * @param recordSegments 录像片段信息
     * @param updateTime     是否需要跳转录像
     */
    private void updateTimeBlocks(List<RecordSegment> recordSegments, boolean updateTime) {
        // Empty or null segments return at once, leaving any loading sweep running. With
        // updateTime false the blocks are only redrawn.
        if (recordSegments == null || recordSegments.isEmpty()) {
            return;
        }
        hideSearchLoading();
        if (updateTime) {
            // 如果正在拖动, 则表示不需要查看最新录像
            if (mDateTimeBar.isScrolling()) {
                return;
            }
            // A drag target wins over choosing a segment: it is played once, consumed and the
            // blocks redrawn.
            if (pendingSeekSecond > 0) {
                currentPresenter.isChannelEnabled(pendingSeekSecond);
                pendingSeekSecond = 0;
                mDateTimeBar.setBlock(currentPresenter.findChannels());
                return;
            }

            // The first segment is chosen when the presenter rejects its start time in millis,
            // otherwise the last one; the bar then moves to that segment's final start point in
            // seconds and playback starts there.
            int size = recordSegments.size() - 1;
            RecordSegment playSegment;
            PlaybackPresenter presenter = currentPresenter;
            if (!presenter.isTimeValid(recordSegments.get(0).getStartTime() * 1000L)) {
                playSegment = recordSegments.get(0);
            } else {
                playSegment = recordSegments.get(size);
            }
            size = playSegment.getFinalStartTimePoint();
            long time = size * 1000L;
            seekTo(time);
            presenter.isChannelEnabled(size);
        }
        mDateTimeBar.setBlock(currentPresenter.findChannels());
    }

    /**
     * Clears the page only when the given seconds, times 1000, equal the day start of the bar's
     * time, so a load for another day leaves the current blocks and texts alone. It then shows the
     * loading sweep via release, resets the total time and clears blocks and messages.
     */
    @Override
    public void setSpeed(int speed) {
        if (speed * 1000L != TimeUtils2.getDayStart(mDateTimeBar.getCurrentTimeInMillis())) {
            return;
        }
        release();
        updateTimeText(0);
        mDateTimeBar.clearBlocks();
        clearPlayMessages();
    }

    /**
     * Needs operation rights and a still time bar. Cloud is chosen when playbackPresenter is
     * current; the start is the bar's second in millis. A TF download is refused with a toast when
     * the permission check reports busy.
     */
    private void startVideoDownload() {
        if (!canOperate() || mDateTimeBar.isScrolling()) {
            return;
        }
        boolean isCloud = currentPresenter.equals(playbackPresenter);
        long startTime = mDateTimeBar.getCurrentTimeInSecond() * 1000L;
        Bundle downloadData = devicePresenter.buildFilterArgs(isCloud, startTime);
        if (downloadData == null) {
            return;
        }
        if (!isCloud && devicePresenter.checkPermission(false)) {
            ToastMaker.makeText(getContext(), getText(StringResourceIds.DOWNLOAD_BUSY)).show();
            return;
        }
        // Ongoing playback is muted and shown as stopped before leaving, and a TF session also
        // drops its flags.
        if (currentPresenter.isPlaying()) {
            currentPresenter.setPlaybackMuted(true);
            if (!isCloud) {
                hidePopupMenu();
                currentPresenter.updateFlags(false, true, false, false);
            }
            onPlayStopped();
        }

        String targetUrl = isCloud ? "com.bravora.modulemain.activity.videodownload.CloudVideoDownloadActivity"
                : "com.bravora.modulemain.activity.videodownload.TFCardVideoDownloadActivity";
        IRouter route = Router.build(targetUrl);
        route.with(downloadData);
        route.go(this);
    }

    /**
     * Hiding the controls also closes panel 90 so it is not left floating without its row.
     */
    private void setControlsVisible(boolean visible) {
        int flag = visible ? View.VISIBLE : View.GONE;
        mDisplayFunctionEventControlLandRv.setVisibility(flag);
        mPlaybackBottomLandLL.setVisibility(flag);
        if (!visible) {
            hidePanels();
        }
    }

    /**
     * Registers this page under "event" and the overlay listener under "float"; onDestroyView
     * unregisters both. Buttons 27 and 28 start pressed when the host is already playing. Items
     * are sized to the content view's height with at most seven per row.
     */
    private void initFunctionList() {
        EventBus.register(this);
        EventBus.register(eventListener);

        functionList.add(functionHelper.getFunction(148));
        functionList.add(functionHelper.getFunction(31));
        functionList.add(functionHelper.getFunction(25));

        FunctionViewInfo playInfo = functionHelper.getFunction(28);
        if (displayHost != null) {
            functionHelper.setPressed(27, displayHost.isPlaying(), false);
            functionHelper.setPressed(28, displayHost.isPlaying(), false);
        }
        functionList.add(playInfo);
        functionList.add(functionHelper.getFunction(88));//下载回放视频的入口

        functionAdapter = new DisplayFunctionRecyclerAdapter(getContext());
        functionAdapter.setItemSize(0, displayHost.getContentView().getHeight());
        functionAdapter.setMaxCount(7);
        functionAdapter.setOnFunctionClickListener(this);
        functionAdapter.setData(functionList);

        dateAdapter = new X35PlayDateRecyclerAdapter(getContext());
        dateAdapter.setOnDateItemClickListener(this);
    }

    public void sendPlayFast(boolean play) {
        Bundle eventData = new Bundle();
        eventData.putBoolean("play_fast", play);
        EventBus.dispatch(eventListener, eventData);
    }

    /**
     * Only for the visible page. A pending 55 is replaced rather than queued twice;
     * playbackPresenter waits 200 ms, the other presenter reloads at once.
     */
    private void scheduleLiveRefresh() {
        if (!getUserVisibleHint()) {
            return;
        }
        if (currentPresenter.isPlaying()) {
            enableRender();
        }
        handler.removeMessages(55);
        Message msg = handler.obtainMessage();
        msg.what = 55;
        handler.sendMessageDelayed(msg, playbackPresenter.equals(currentPresenter) ? 200L : 0L);
    }

    /**
     * Both lists use reverseLayout, so the first list item sits at the end edge; the date scroll
     * is posted so the list has a measured width first.
     */
    private void initViews() {
        mLiveTv.setText(StringResourceIds.LIVE);
        // 初始化按钮列表
        mDisplayFunctionEventControlLandRv.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, true));
        mDisplayFunctionEventControlLandRv.setAdapter(functionAdapter);
        // 初始化日期列表
        mDateLandRv.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, true));
        mDateLandRv.setAdapter(dateAdapter);
        // 滚动日期列表到末尾.
        mDateLandRv.post(() -> scrollDateListToEnd());

        // Right-to-left locales mirror the back button.
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            mTitleBackFl.setRotationY(180F);
        }

        mDateTimeBar.setOnTouchListener((v, event) -> handleTimeBarTouch(v, event));
        mDateTimeBar.setOnTimeBarMoveListener(new DateTimeBarViewScale.OnTimeBarMoveListener() {

            // Fires while the bar moves: the pending clear of the time text is cancelled, the
            // combined trial mode is carried into prepareSeek, and the error line is cleared
            // before the new time is shown.
            @Override
            public void onTimeChanged(int time) {
                if (handler != null) {
                    handler.removeMessages(44);
                }
                if (currentPresenter.findChannels() != null && !currentPresenter.findChannels().isEmpty()) {
                    if (!isRecording()) hidePopupMenu();
                }
                boolean isTypePreviewWithPlayback = currentPresenter.equals(livePresenter)
                        && IOTOnTrialTipsTool.getInstance().getFlag("preview_with_playback", false);
                if (currentPresenter.prepareSeek(isTypePreviewWithPlayback)) {
                    hidePopupMenu();
                    if (currentPresenter.equals(livePresenter)) {
                        currentPresenter.updateFlags(false, false);
                    }
                }
                sendPlayError(null);
                sendTimebarMoveTime((long) time * 1000);
            }

            // A new drag cancels the previous drag-end and reload messages, so only the last drag
            // is acted on.
            @Override
            public void onMoveStart(int time) {
                if (handler != null) {
                    handler.removeMessages(33);
                    handler.removeMessages(55);
                }
            }

            // The end of a drag is acted on after 1000 ms, giving onMoveStart time to cancel it if
            // the user grabs the bar again.
            @Override
            public void onMoveEnd(boolean stop) {
                Message msg = new Message();
                msg.what = 33;
                msg.obj = stop;
                handler.sendMessageDelayed(msg, 1000L);
            }

        });

        mDateTimeBar.setOnScaleChangeListener(isZoomIn -> animateScaleButtons(isZoomIn));
    }

    /**
     * Needs the measured list width, hence the post from initViews; the last position is the
     * newest date.
     */
    private void scrollDateListToEnd() {
        dateAdapter.setItemWidth(mDateLandRv.getWidth());
        dateAdapter.initDates();

        mDateLandRv.scrollToPosition(dateAdapter.getItemCount() - 1);
    }

    @Override
    public void bindAdViews(View banner, View cancel) {

    }

    public boolean isLandView() {
        return true;
    }

    @Override
    public void setAdImage(ImageView image) {
        HomeViewHelper.bindAdBanner(this, image);
    }

    public void onAdLoaded() {

    }

    @Override
    public void showAdItem(ADInfo.DataBean timeInfo, int typeID) {

    }

    @Override
    public void refreshPlaybackView() {
        HomeViewHelper.refreshDevices(this);
    }

    public void swapAdViews(View left, View right) {

    }

    @Override
    public void showOneNetLayout() {
        HomeViewHelper.clearDevices(this);
    }

    @Override
    public void updateDevice(DeviceWrapper device, int status, boolean show) {

    }

    @Override
    public boolean onFunctionTouch(View view, FunctionViewInfo functionViewInfo, int position, MotionEvent motionEvent) {
        return false;
    }

    /**
     * 功能按钮点击事件
     *
     * @param button 功能按钮信息
     */
    @Override
    public boolean onFunctionClick(View v, FunctionViewInfo button, int position) {
        sendFloatDisplayAction(true);
        switch (button.getKey()) {
            case 25:
                checkStorageAndStart();
                return true;
            case 28:
                if (displayHost != null) {
                    displayHost.setSoundMuted(!button.isPressed());
                }
                setPlayActionState(!button.isPressed());
                return false;
            case 31:
                togglePlaying(!button.isPressed(), true);
                return false;
            case 88: //下载回放视频
                startVideoDownload();
                return true;
            // Fast play toggles only when the presenter allows calls; otherwise a device without
            // ads gets a tip popup, one passing the permission check gets the trial dialog, and
            // any other gets a toast.
            case 94:
                if (currentPresenter.canCall()) {
                    setFastPlayEnabled(!button.isPressed());
                } else if (!devicePresenter.hasAds()) {
                    showTipPopup(v, getResString(StringResourceIds.FAST_PLAY_RESTRICTED));
                } else if (devicePresenter.checkPermission(true)) {
                    showTrialDialog();
                } else {
                    ToastMaker.makeText(getContext(), getResString(StringResourceIds.FAST_PLAY_UNSUPPORTED), 0).show();
                }
                return false;
            // Video mode and the saved landscape full-screen habit both take the button's new
            // state.
            case 148:
                currentPresenter.updateVideoMode(!button.isPressed(), false);
                HabitPrefs.setEnableLandFullScreen(!button.isPressed());
                return true;
        }
        return true;
    }

    @Override
    public void openUri(@NonNull Uri uri) {

    }

    /**
     * Asks the current presenter to check the password, passing the tip string.
     */
    public boolean checkPlayable() {
        if (devicePresenter != null) {
            return currentPresenter.checkPassword(getResString(StringResourceIds.OPERATE_CHECK_TIP));
        }
        return isAbilityAvailable();
    }

    @Override
    public void finishRefresh() {

    }

    public void onSwipeRefresh() {

    }

    @Override
    public void release() {
        showSearchLoading();
    }

    @Override
    public void clearList() {

    }

    /**
     * Remembers the channel switch even when hidden; the overlay is told at once only when
     * visible.
     */
    @Override
    public void refreshHome() {
        channelSwitched = true;
        if (getUserVisibleHint()) {
            Bundle eventData = new Bundle();
            eventData.putBoolean("play_channel_switch", true);
            EventBus.dispatch(eventListener, eventData);
        }
    }

    @Override
    public void scrollToTop() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_x35_event_control_land;
    }

    /**
     * initFunctionList runs before initViews because the latter installs the adapters the former
     * creates. The channel is then selected on both presenters and the page made visible without a
     * user flag, and the adapter is bound to functionHelper last.
     */
    @Override
    protected void initView() {
        initFunctionList();
        initViews();

        timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

        devicePresenter.reloadAds();
        onChannelChanged(false, 0, getChannel());
        onVisibleChanged(true, false);

        functionHelper.bindAdapter(functionAdapter);
    }

    @Override
    protected void initPresenters() {
        addPresenter(livePresenter);
        addPresenter(playbackPresenter);
        addPresenter(devicePresenter);
        // both presenters set their players up on the screen's picture, as the alarm screens do
        playbackPresenter.updateFlags(false, true);
        livePresenter.updateFlags(false, true);
    }

    @Override
    public String getKey() {
        return "event";
    }

    /**
     * Reads the sticky bundle built in onConfigurationChanged: event_type 1 means livePresenter,
     * any other value playbackPresenter, and the one not chosen is switched off. Time and scale
     * apply only when not negative.
     */
    @Override
    public Object onEvent(Bundle bundle) {
        if (bundle.containsKey("event_type")) {
            boolean isCloud = bundle.getInt("event_type", 1) != 1;
            if (isCloud) {
                livePresenter.setSwitchState(false, true);
            } else {
                playbackPresenter.setSwitchState(false, true);
            }
            currentPresenter = isCloud ? playbackPresenter : livePresenter;
        }
        if (bundle.containsKey("event_time")) {
            int time = bundle.getInt("event_time", -1);
            if (time >= 0) {
                mDateTimeBar.setCurrentTime(time);
                mDateTimeBar.saveReferenceTime();
            }
        }
        if (bundle.containsKey("event_scale")) {
            float scale = bundle.getFloat("event_scale", -1.0F);
            if (scale >= 0.0F) {
                mDateTimeBar.setProgress(scale);
            }
        }
        // The redraw is posted 100 ms later; event_date_changed_with_play instead clears the day
        // and seeks the presenter to the bar's time at once.
        if (bundle.containsKey("event_date_changed") && bundle.getBoolean("event_date_changed")) {
            handler.postDelayed(() -> reloadTimeBlocks(), 100L);
        }
        if (bundle.containsKey("event_date_changed_with_play") && bundle.getBoolean("event_date_changed_with_play")) {
            setSpeed(0);
            currentPresenter.seekWithFlag(mDateTimeBar.getCurrentTimeInMillis(), false);
        }
        if (bundle.containsKey("event_event_stop") && bundle.getBoolean("event_event_stop")) {
            if (handler != null) {
                handler.removeMessages(33);
                handler.removeMessages(55);
            }
        }
        return null;
    }

    /**
     * Leaves landscape and marks the cloud upgrade prompt for the portrait hand-over.
     */
    @Override
    public void showLoading2() {
        upgradePromptPending = true;
        handleBack(false);
    }

    /**
     * Fast-play button 94 is inserted at index 3 only if absent; hideRetry removes it only if
     * present.
     */
    public void showRetry() {
        FunctionViewInfo retry = functionHelper.getFunction(94);
        int index = functionList.indexOf(retry);
        if (index > -1) {
            return;
        }
        functionHelper.addFunction(94, functionList, 3, false, functionAdapter);
    }

    public void hideRetry() {
        FunctionViewInfo retry = functionHelper.getFunction(94);
        if (functionList.indexOf(retry) >= 0) {
            functionHelper.removeFunction(94, functionList);
        }
    }

    public void showRecordError() {
        sendPlayError(getString(StringResourceIds.RECORD_ERROR));
    }

    /**
     * Shows the loading tip.
     */
    @Override
    public void hideBuffering() {
        ToastMaker.makeText(getContext(), getResString(StringResourceIds.LOADING_TIP)).show();
    }

    @Override
    public void showBuffering() {
        showToastRes(StringResourceIds.BUFFERING_TIP);
        hidePopupMenu();
        if (!currentPresenter.checkPassword(null)) {
            currentPresenter.isFullscreen();
        }
    }

    @Override
    public void setVolume(int volume) {

    }

    /**
     * Stopping sends play_btn false, then re-dispatches the same bundle with play_fast false
     * added. Unmuting schedules a reload instead.
     */
    @Override
    public void setMuted2(boolean muted) {
        if (muted) {
            hidePopupMenu();
            onPlayStopped();
            showToastRes(StringResourceIds.PLAYBACK_STOPPED);
            if (!currentPresenter.checkPassword(null)) {
                currentPresenter.isFullscreen();
            }
            Bundle bundle = new Bundle();
            bundle.putBoolean("play_btn", false);
            EventBus.dispatch(eventListener, bundle);
            bundle.putBoolean("play_fast", false);
            EventBus.dispatch(eventListener, bundle);
        } else {
            scheduleLiveRefresh();
        }
    }

    /**
     * Button 100 is synced to the current orientation only when it is in the row and a presenter
     * exists.
     */
    public void setPlayer(PlayerControl control) {
        setPlayerControl(control);
        this.player = control;
        if (currentPresenter != null && this.functionHelper != null) {
            FunctionViewInfo fullScreenFun = this.functionHelper.getFunction(100);
            if (functionList.indexOf(fullScreenFun) >= 0) {
                this.functionHelper.setPressed(fullScreenFun, isFullscreen(), false);
            }
        }
    }

    /**
     * A from value of -1 is ignored. With clear set, prompts, total time and the calendar's marks
     * are reset.
     */
    @Override
    public void onChannelChanged(boolean clear, int from, int to) {
        if (from == -1) {
            return;
        }
        if (clear) {
            hideSearchLoading();
            updateTimeText(0);
            clearPlayMessages();
            X35CalendarDialog dialog = (X35CalendarDialog) getCalendarDialog(true);
            if (dialog != null) {
                dialog.setSchemeList(null);
            }
        }
        livePresenter.selectChannel(to);
        playbackPresenter.selectChannel(to);
        // The ad slot is active only when not clearing, the host is playing and a presenter is
        // set.
        devicePresenter.setAdSlot(to, !(clear || !displayHost.isPlaying() || currentPresenter == null));
        mDateTimeBar.endScrolling();
        // A restore after recreation re-enables video mode and posts the seek so it runs after
        // this call finishes.
        if (pendingRestore) {
            pendingRestore = false;
            currentPresenter.updateVideoMode(true, false);
            handler.post(() -> seekToCurrentTime());
        }
        pendingSeekSecond = 0;
    }

    /**
     * Becoming visible brings the controls back. A user-driven show tells the overlay play_btn
     * true, with the stored channel-switch flag, and seeks to now on the current page; while fast
     * play is pressed, a pressed play button is released.
     */
    @Override
    public void onVisibleChanged(boolean visible, boolean byUser) {
        super.onVisibleChanged(visible, byUser);
        if (currentPresenter != null) {
            currentPresenter.setSwitchState(visible, byUser);
        }
        if (visible) {
            if (mDisplayFunctionEventControlLandRv.getVisibility() != View.VISIBLE) {
                setControlsVisible(true);
            }
            if (byUser) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("play_btn", true);
                if (channelSwitched) {
                    bundle.putBoolean("play_channel_switch", true);
                }
                EventBus.dispatch(eventListener, bundle);
                if (isCurrentPage()) {
                    seekToNow();
                }
            }
            FunctionViewInfo fastInfo = functionHelper.getFunction(94);
            if (functionList.contains(fastInfo) && fastInfo.isPressed()) {
                FunctionViewInfo playInfo = functionHelper.getFunction(28);
                if (playInfo.isPressed()) {
                    setPlayActionState(!playInfo.isPressed());
                }
            }
            pendingSeekSecond = 0;
        } else if (byUser) {
            Bundle bundle = new Bundle();
            bundle.putString("play_prompt", null);
            bundle.putString("play_error", null);
            bundle.putBoolean("play_btn", false);
            bundle.putBoolean("play_channel_switch", false);
            EventBus.dispatch(eventListener, bundle);
            enableRender();
        }
    }

    @Override
    public void onPlaybackEnd() {
        sendPlayError(getResString(StringResourceIds.PLAYBACK_END));
    }

    /**
     * Any fast play (93 pressed) is turned off after showing the cloud purchase prompt.
     */
    @Override
    public void setFullscreen(boolean full, boolean advert) {
        hidePopupMenu();
        showCloudBuyPrompt(full ? getResString(StringResourceIds.CLOUD_BUY_PROMPT_FULL) : getResString(StringResourceIds.CLOUD_BUY_PROMPT),
                getString(StringResourceIds.CLOUD_BUY_BUTTON), advert);
        if (!currentPresenter.checkPassword(null)) {
            currentPresenter.isFullscreen();
        }
        FunctionViewInfo btnInfo = functionHelper.getFunction(93);
        if (btnInfo.isPressed() && functionList.contains(btnInfo)) {
            functionHelper.setPressed(btnInfo, false, false);
            functionHelper.setPressed(94, false, false);
            setFastPlayEnabled(false);
        }
        if (btnInfo.isPressed()) {
            functionHelper.setPressed(btnInfo, false, false);
            functionHelper.setPressed(94, false, false);
            setFastPlayEnabled(false);
        }
    }

    /**
     * Truncates to whole seconds for the bar, e.g. 1,500 ms becomes 1 s, while the date strip gets
     * the full millis.
     */
    @Override
    public void seekTo(long time) {
        int second = (int) (time / 1000L);
        mDateTimeBar.setCurrentTime(second);
        dateAdapter.setSelectedTime(time);
    }

    @Override
    public void setPlaybackUrl(String url) {

    }

    public void updateControls(boolean visible, boolean showBack, boolean overlap) {
    }

    /**
     * Presenters restore from the arguments as soon as they are set.
     */
    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        if (args != null) {
            livePresenter.restoreState(args);
            playbackPresenter.restoreState(args);
            devicePresenter.restoreHome(args);
        }
    }

    @Override
    public void updateProgress(long current, int duration) {
        PlaybackViewHelper.seekPlayback(this, current, duration);
    }

    @OnClick(R2.id.back_fl)
    public final void onBackClicked(View v) {
        handleBack(true);
    }

    /**
     * On the visible page, back requests portrait (1) and then releases the request (-1), so the
     * activity rotates rather than closing this page.
     */
    @Override
    public boolean handleBack(boolean fromSelf) {
        if (getUserVisibleHint()) {
            displayHost.setRequestedOrientation(1);
            displayHost.setRequestedOrientation(-1);
            return false;
        }
        return super.handleBack(fromSelf);
    }

    /**
     * Needs operation rights. The total time and fast play are cleared first;
     * removeCallbacksAndMessages(null) then drops every pending drag, reload, clear and
     * popup-dismiss task before control passes to the live view.
     */
    @OnClick(R2.id.live_ll)
    void onLiveClicked(View v) {
        if (!canOperate()) {
            return;
        }
        if (hasRecordTime) {
            sendRecordTotalTime(null);
            hasRecordTime = false;
        }
        clearPlayMessages();
        FunctionViewInfo btnInfo = functionHelper.getFunction(94);
        if (btnInfo.isPressed() && functionList.contains(btnInfo)) {
            functionHelper.setPressed(93, false, false);
            functionHelper.setPressed(btnInfo, false, false);
            setFastPlayEnabled(false);
        }
        mDateTimeBar.endScrolling();
        Bundle eventData = new Bundle();
        eventData.putString("timebar_move_time", null);
        EventBus.dispatch(eventListener, eventData);
        handler.removeCallbacksAndMessages(null);
        currentPresenter.updateFlags(false, false, false, false);
        displayHost.switchToLive();
        pendingSeekSecond = 0;
        notifyTrialCount(true);
    }

    @Override
    public void onPlaybackPaused() {
        sendPlayError(null);
        sendPlayPrompt(null, 0, 0);
    }

    public void resetPrompts() {
        sendPlayError(null);
        sendPlayPrompt(null, 0, 0);
    }

    public void clearPlayMessages() {
        sendPlayError(null);
        sendPlayPrompt(null, 0, 0);
    }

    @Override
    public void hideControls() {
        hideSearchLoading();
        sendPlayError(getString(StringResourceIds.PLAYBACK_CONTROL_ERROR));
    }

    /**
     * With a non-zero date, loading walks across days: the bar's own day with segments updates the
     * total and asks for the previous day; that day's answer redraws and asks for the next day,
     * whose answer only redraws. A date matching none of them falls through to the plain handling
     * below.
     */
    @Override
    public void showChannels(boolean pluck, List<RecordSegment> pieces, int date) {
        hideSearchLoading();
        if (date != 0) {
            long timeInMillis = mDateTimeBar.getCurrentTimeInMillis();
            long yesterday = TimeUtils2.getDayStart(timeInMillis) - (24 * 60 * 60 * 1000L);
            long tomorrow = TimeUtils2.getDayStart(timeInMillis) + (24 * 60 * 60 * 1000L);
            long timeInMillis2 = TimeUtils2.getDayStart((long) date * 1000);
            if (timeInMillis2 == TimeUtils2.getDayStart(timeInMillis)) {
                if (pluck && pieces != null && !pieces.isEmpty()) {
                    updateTimeText(sumDuration(pieces));
                    currentPresenter.seekToTime(yesterday);
                } else {
                    // The bar's own day without segments shows the no-record prompt and stops.
                    showNoRecordPrompt();
                    return;
                }
            } else if (timeInMillis2 == yesterday) {
                mDateTimeBar.setBlock(currentPresenter.findChannels());
                currentPresenter.seekToTime(tomorrow);
                return;
            } else if (timeInMillis2 == tomorrow) {
                mDateTimeBar.setBlock(currentPresenter.findChannels());
                return;
            }
        }

        // Successful segments for the current load are drawn and seeked to the newest or first
        // playable one.
        if (pluck && pieces != null && !pieces.isEmpty()) {
            dateChanged = true;
            updateTimeBlocks(pieces, true);
        } else {
            showNoRecordPrompt();
        }
    }

    /**
     * Fills the calendar's marked days; only an existing dialog is updated.
     */
    @Override
    public void showRecords(List<RecordSegment> pieces, int type) {
        X35CalendarDialog dialog = (X35CalendarDialog) getCalendarDialog(true);
        if (dialog != null) {
            dialog.setSchemeList(pieces);
        }
    }

    /**
     * Removes download button 88 and refreshes the adapter; clearEmptyState removes it without a
     * refresh.
     */
    public void hideEmptyState() {
        functionHelper.removeFunction(88, functionList, functionAdapter);
    }

    public void clearEmptyState() {
        functionHelper.removeFunction(88, functionList);
    }

    @Override
    public void onPlaybackStart() {
        hideSearchLoading();
        sendPlayError(getString(StringResourceIds.PLAYBACK_START_ERROR));
    }

    /**
     * Only a playing state hides the overlay, and it is posted to the UI thread.
     */
    public void onStreamStateChanged(boolean playing, String stateMsg, boolean permit) {
        if (getActivity() != null && playing) {
            getActivity().runOnUiThread(() -> hideFloatControls());
        }
    }

    @Override
    public void showSnapshot() {
        seekToNow();
    }

    /**
     * Local wall-clock time: an offset of +8 h adds 28,800,000 ms. Raw offset leaves out daylight
     * saving. Off the main thread the immediate seek is posted to the UI thread.
     */
    public void seekToNow() {
        long time = System.currentTimeMillis() + TimeZone.getDefault().getRawOffset();
        if (Thread.currentThread().getName().equals("main")) {
            seekToTimeMillis(time, true);
        } else {
            getActivity().runOnUiThread(() -> seekToTime(time));
        }
    }

    @Override
    public void showLoading() {

    }

    public void refreshPlaybackProgress() {

    }

    public void hideAd() {

    }

    @Override
    public void showNetworkError() {

    }

    /**
     * After an error the functions are disabled; the first start re-enables them, clears messages
     * and resumes rendering. Presenter flags follow button 28, and livePresenter starts get a
     * single device refresh via message 77.
     */
    public void onPlayStarted(int channel, int port) {
        if (!functionHelper.isEnabled()) {
            sendPlayError(null);
            sendPlayPrompt(null, 0, 0);
            functionHelper.setAllEnabled(true);
            enableRender();
        }
        FunctionViewInfo playIdInfo = functionHelper.getFunction(28);
        currentPresenter.updateFlags(playIdInfo.isPressed(), false);
        if (handler != null && currentPresenter.equals(livePresenter)) {
            handler.removeMessages(77);
            handler.sendEmptyMessage(77);
        }

        // 回复播放按钮状态
        if (getUserVisibleHint()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("play_btn", true);
            bundle.putBoolean("play_state", true);
            EventBus.dispatch(eventListener, bundle);
        }
    }

    /**
     * Errors for another channel are ignored. -70, -100 and -140 only toast and reload; -90 shows
     * no message; the rest map to an error line, then the loading sweep stops and live sound is
     * muted.
     */
    public void onPlayError(int error, int channel) {
        if (currentPresenter.getChannelCount() != channel) {
            return;
        }
        if (error == -70) {
            showToastRes(StringResourceIds.PLAY_ERROR_70);
            scheduleLiveRefresh();
            return;
        } else if (error == -100) {
            showToastRes(StringResourceIds.PLAY_ERROR_100);
            scheduleLiveRefresh();
            return;
        } else if (error == -140) {
            showToastRes(StringResourceIds.PLAY_ERROR_140);
            scheduleLiveRefresh();
            return;
        }
        // The error line is cleared before the -60 text is set.
        if (error == -60) {
            sendPlayError(null);
            sendPlayError(getResString(StringResourceIds.PLAY_ERROR_60));
        } else if (error != -90) {
            String message;
            if (error == -220) {
                // 试用结束
                int duration = devicePresenter.getAdCount();
                if (duration <= 0) {
                    message = getResString(StringResourceIds.TRIAL_ENDED);
                } else {
                    message = "iot_on_trail_count_timeout" + getString(StringResourceIds.TRIAL_REMAINING, "" + duration);
                }
            } else if (error == -150) {
                message = getResString(StringResourceIds.PLAY_ERROR_150);
            } else if (error == -40) {
                message = getResString(StringResourceIds.PLAY_ERROR_40);
            } else if (error == -30) {
                message = getResString(StringResourceIds.PLAY_ERROR_30);
            } else if (error == -20) {
                // The preview-and-playback trial state and a bound device share one text; other
                // devices get the alternative.
                if (IOTOnTrialTipsTool.getInstance().getFlag("preview_with_playback", false)) {
                    message = getResString(StringResourceIds.PLAY_ERROR_20);
                } else if (devicePresenter.isBound()) {
                    message = getResString(StringResourceIds.PLAY_ERROR_20);
                } else {
                    message = getResString(StringResourceIds.PLAY_ERROR_20_OTHER);
                }
            } else {
                message = getResString(StringResourceIds.PLAY_ERROR_CONNECT);
                if (playbackPresenter.equals(currentPresenter) && functionHelper.getFunction(31).isPressed()) {
                    togglePlaying(false, false);
                }
            }
            sendPlayError(message);
        }
        hideSearchLoading();
        livePresenter.setPlaybackMuted(true);
    }

    /**
     * Hours appear only when above 0 and minutes when minutes or hours are above 0; seconds are
     * always appended with their suffix.
     */
    @Override
    public void showRecordDuration(boolean show, long millis) {
        int totalSeconds = (int) (millis / 1000L);
        int seconds = TimeUtils2.getSecondPart(totalSeconds);
        int minutes = TimeUtils2.getMinutePart(totalSeconds);
        int hours = TimeUtils2.getHourPart(totalSeconds);
        String text = getResString(StringResourceIds.DURATION_PREFIX);
        if (hours > 0) {
            text = text + String.format(getResString(StringResourceIds.DURATION_HOURS), hours);
        }
        ToastMaker.makeText(getContext(), (minutes > 0 || hours > 0 ? text + String.format(getResString(StringResourceIds.DURATION_MINUTES), minutes) : text)
                + seconds + getResString(StringResourceIds.DURATION_SECONDS)).show();
    }

    /**
     * 30 and 31 change together; isRecording reads 30.
     */
    public void onRecordStarted(int type) {
        functionHelper.setPressed(30, true, false);
        functionHelper.setPressed(31, true, false);
    }

    public void onRecordStopped() {
        functionHelper.setPressed(30, false, false);
        functionHelper.setPressed(31, false, false);
    }

    @Override
    public void showTimeout(int type) {
        PlaybackViewHelper.setPlaybackSpeed(this, type);
    }

    /**
     * Only PreviewContract.modeTypeA is forwarded, as a type 2 tip.
     */
    @Override
    public void showDeviceMessage(DeviceWrapper bean, int type, String tip) {
        if (type == PreviewContract.modeTypeA) {
            Bundle bundle = new Bundle();
            bundle.putString("iot_on_trail_show_tips", tip);
            bundle.putBoolean("iot_on_trail_show_tips_config", true);
            bundle.putInt("iot_on_trail_show_tips_TYPE", 2);
            EventBus.dispatch(eventListener, bundle);
        }
    }

    @Override
    public void onPlaybackReady() {
        sendPlayPrompt(getResString(StringResourceIds.PLAYBACK_READY), R.mipmap.m4, 0);
    }

    /**
     * timeAdType 1 selects playbackPresenter, any other value livePresenter; the drag target is
     * then dropped.
     */
    public void showPrompt(boolean visible, int timeAdType, int adState, String imagePath) {
        switchPlayerMode(timeAdType == 1);
        pendingSeekSecond = 0;
    }

    /**
     * A failed password check answers false at once. Otherwise showTimeout(0) is called as a side
     * effect before the ability answer.
     */
    public boolean canOperate() {
        if (currentPresenter != null && !currentPresenter.checkPassword(getResString(StringResourceIds.OPERATE_CHECK_TIP))) {
            return false;
        }
        showTimeout(0);
        return isAbilityAvailable();
    }

    /**
     * Items with time 0 or less open the calendar; others seek to that day without the immediate
     * flag.
     */
    @Override
    public boolean onDateItemClick(View v, X35PlayDateRecyclerAdapter.DateItem dateItem, int position) {
        pendingSeekSecond = 0;
        sendFloatDisplayAction(true);
        if (!canOperate()) {
            return false;
        }
        if (dateItem.getTime() <= 0) {
            showCalendarDialog();
        } else {
            resetTrialTips();
            seekToTimeMillis(dateItem.getTime(), false);
        }
        return true;
    }

    /**
     * On a visible switch to portrait, mode (1 live, 2 otherwise), second, scale and date flag go
     * out sticky for onEvent, the overlay gets its sticky bundle, and message 44 clears the time
     * text. dateChanged resets even when hidden.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (getUserVisibleHint()) {
                Bundle stickyData = new Bundle();
                stickyData.putInt("event_type", livePresenter.equals(currentPresenter) ? 1 : 2);
                stickyData.putInt("event_time", mDateTimeBar.getCurrentTimeInSecond());
                stickyData.putFloat("event_scale", mDateTimeBar.getProgress());
                stickyData.putBoolean("event_date_changed", dateChanged);
                EventBus.sendSticky(this, stickyData);

                Bundle floatData = new Bundle();
                floatData.putBoolean("cruise_show2", true);
                if (upgradePromptPending) {
                    upgradePromptPending = false;
                    floatData.putBoolean("bundle_show_cloud_upgrade_prompt", true);
                }
                EventBus.sendSticky(eventListener, floatData);

                handler.sendEmptyMessage(44);
            }
            dateChanged = false;

            // 隐藏可能已开启的沉浸式按钮
            FunctionViewInfo enlargeIdInfo = functionHelper.getFunction(100);
            if (enlargeIdInfo != null && enlargeIdInfo.isPressed()) {
                functionHelper.setPressed(enlargeIdInfo, false, false);
                currentPresenter.updateVideoMode(false, false);
            }
        }
        // Video mode then follows landscape for the visible page.
        if (getUserVisibleHint()) {
            currentPresenter.updateVideoMode(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE, false);
        }
    }

    /**
     * Restores the mode from the key written in onSaveInstanceState (1 live, else playback); a
     * visible saved page sets pendingRestore for onChannelChanged.
     */
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            currentPresenter = savedInstanceState.getInt("event_type", 1)
                    == 1 ? livePresenter : playbackPresenter;
            if (savedInstanceState.getBoolean("IS_VISIBLE", false)) {
                pendingRestore = true;
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Both trial flags are cleared so another page does not inherit them.
     */
    @Override
    public void onDestroyView() {
        IOTOnTrialTipsTool.getInstance().putOverrideFlag("preview_with_playback", false);
        IOTOnTrialTipsTool.getInstance().putFlag("preview_with_playback", false);
        EventBus.unregister(this);
        EventBus.unregister(eventListener);
        functionList.clear();
        if (permissionDialog != null) {
            if (permissionDialog.isShowing()) {
                permissionDialog.dismiss();
            }
            permissionDialog = null;
        }
        if (recordLimitDialog != null && recordLimitDialog.isShowing()) {
            recordLimitDialog.dismiss();
        }
        super.onDestroyView();
    }

    /**
     * Only request 101 is handled; a first result below 0 (denied) shows the permission dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (grantResults.length > 0 && requestCode == 101) {
            if (grantResults[0] < 0) {
                showPermissionDialog();
                return;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() && currentPresenter != null) {
            currentPresenter.onResume();
        }
    }

    /**
     * In landscape a playing session is muted and shown as stopped before the presenter pauses;
     * pressed fast play is turned off too.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint() && currentPresenter != null) {
            if (currentPresenter.isFullscreen()) {
                currentPresenter.setPlaybackMuted(true);
                if (currentPresenter.equals(livePresenter)) {
                    hidePopupMenu();
                    currentPresenter.updateFlags(false, true);
                }
                onPlayStopped();
            }
            currentPresenter.onPause();

            FunctionViewInfo btnInfo = functionHelper.getFunction(94);
            if (btnInfo.isPressed() && functionList.contains(btnInfo)) {
                functionHelper.setPressed(93, false, false);
                functionHelper.setPressed(btnInfo, false, false);
                setFastPlayEnabled(false);
            }
        }
    }

    /**
     * Mode 2 for playbackPresenter, 1 otherwise; onCreateView reads both keys back.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putInt("event_type", playbackPresenter.equals(currentPresenter)
                ? 2 : 1);
        outState.putBoolean("IS_VISIBLE", getUserVisibleHint());
        super.onSaveInstanceState(outState);
    }

    // ---- what the presenters and the screen ask of the page under the contracts' names ----

    /** The page plays recordings (its screen turns to the landscape playback page with it). */
    @Override
    public boolean isPlayback() {
        return true;
    }

    /** The page is the one its screen shows. */
    private boolean isCurrentPage() {
        return isAdded() && !isHidden() && getUserVisibleHint();
    }

    /** Drawing of the playback picture on again, as the page leaves a pause or an error. */
    private void enableRender() {
        if (player != null) {
            player.enableRender();
        }
    }

    /** The float controls went away: so does the function tip. */
    private void hidePanels() {
        functionHelper.setPanelVisible(false, 90);
    }

    /** Back to the cloud's records where the screen offers a choice of them (the two-lens title tabs). */
    private void selectRecordTab() {
        if (deviceSettingsView != null) {
            deviceSettingsView.selectTabAt(1);
        }
    }

    /** The playback is paused: the float layer shows its play button. */
    private void onPlayStopped() {
        hidePanels();
        Bundle bundle = new Bundle();
        bundle.putBoolean("play_btn", true);
        bundle.putBoolean("play_state", false);
        EventBus.dispatch(eventListener, bundle);
    }

    /** The screen's calendar: a two-lens screen's own, else the page's (made in portrait only). */
    private X35CalendarDialog calendarDialog;

    /**
     * A device settings view supplies its own calendar. Otherwise the page creates one only for a
     * non-landscape request with a context, so landscape calls get null until a portrait call has
     * run.
     */
    private Dialog getCalendarDialog(boolean isLand) {
        if (deviceSettingsView != null) {
            return deviceSettingsView.getCalendarDialog(isLand);
        }
        if (calendarDialog == null && !isLand && getContext() != null) {
            calendarDialog = new X35CalendarDialog(getContext());
        }
        return calendarDialog;
    }

    @Override
    public void showPaused() {
        onPlayStopped();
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

    /** Sound of the playback; the screen's picture is the live view's GL view. */
    @Override
    public GLSurfaceViewOrg getGLSurface() {
        // Falls back to the host's player view when no settings view exists.
        return deviceSettingsView != null ? deviceSettingsView.getGLSurface() : displayHost.getPlayerView();
    }

    @Override
    public GLSurfaceViewOrg getSurfaceView() {
        return getGLSurface();
    }

    /**
     * Orientation-based, so onPause's isFullscreen check on the presenter side and this answer
     * agree only in landscape.
     */
    @Override
    public boolean isFullscreen() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void setOrientation(int orientation) {
        displayHost.setRequestedOrientation(orientation);
    }

    @Override
    public void showChannelDialog(View anchor) {
        displayHost.showChannelDialog(anchor);
    }

    @Override
    public void showDisplayModeWindow(View anchor) {
        if (deviceSettingsView != null) {
            deviceSettingsView.showDisplayModeWindow(anchor);
        }
    }

    @Override
    public boolean isPlaying() {
        return displayHost.isPlaying();
    }

    @Override
    public boolean isRecording() {
        return functionHelper.getFunction(30).isPressed();
    }

    @Override
    public void setMuted(boolean muted) {
        if (deviceSettingsView != null) {
            deviceSettingsView.setMuted(muted);
        }
    }

    @Override
    public void showAlert(boolean success, String path, boolean toAlbum) {
        if (deviceSettingsView != null) {
            deviceSettingsView.showAlert(success, path, toAlbum);
        }
    }

    @Override
    public void showCaptureResult(boolean success, String path, boolean toAlbum) {
        showAlert(success, path, toAlbum);
    }

    /**
     * A new bar object each call; only showRecordingState acts, pressing 30 and 31.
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
                onRecordStarted(0);
            }
        };
    }

    @Override
    public void hideRecordProgress() {
        onRecordStopped();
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
     * Only type 1 changes the pattern, and only after initView created the format.
     */
    @Override
    public void setDateStyle(int type, String style) {
        if (type == 1 && timeFormat != null) {
            timeFormat.applyPattern(style);
        }
    }

    @Override
    public void showCloudPlayback() {
    }

    @Override
    public void hideCloudPlayback() {
    }

    @Override
    public void updateRecordTime(long time) {
    }

    @Override
    public void onThumbnailUpdated() {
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
    public void hideLoading() {
    }

    @Override
    public void bindGuideViews(View banner, View cancel) {
    }

    @Override
    public void updateItemState(int position, int state) {
    }

    @Override
    public void updateScrollProgress(float progress) {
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

    @Override
    public void bindDevice(PlayerControl control) {
        setPlayer(control);
    }

    @Override
    public void showControls() {
        sendPlayPrompt(null, 0, 0);
    }

    @Override
    public void showPlayButton() {
        sendPlayError(null);
    }

    @Override
    public void hidePlayButton() {
        sendPlayPrompt(null, 0, 0);
    }

    @Override
    public void setControlsVisible(boolean visible, boolean fullscreen, boolean showRecord) {
        setControlsVisible(visible);
    }

    /** The playback started on the channel: the prompts go and the buttons come back. */
    @Override
    public void onSizeChanged(int w, int h) {
        onPlayStarted(w, h);
    }

    @Override
    public void setChannel(int channel) {
    }

    @Override
    public void onRetry() {
    }

    @Override
    public void onTimeUpdated(boolean enabled, long totalSeconds) {
    }

    @Override
    public void onPositionChanged(int w, int h) {
    }
}
