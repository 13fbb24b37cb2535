/*
 * Runs the landscape controls for event playback: a time bar, a horizontal thumbnail strip and two
 * columns of function buttons drawn over the video held by mDisplayHost. mCurrentPresenter is
 * switched between mLivePresenter and mRecordPresenter by the "event_type" bundle or by saved
 * state, and the thumbnail strip is shown and synced only under mRecordPresenter. Moves on the
 * time bar and the strip are debounced through mHandler, which seeks or re-syncs after a delay.
 * The float overlay is driven by bundles posted with EventBus.dispatch and mBundleListener. On
 * rotation to portrait, the bar time, scale, selected thumbnail and loaded flag go back out under
 * the keys that onEvent reads.
 */
package com.bravora.modulemain.mvpdisplay.fragment;

import com.bravora.modulemain.mvpdisplay.activity.CommonDisplayActivityV3;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.app.hubert.guide.model.HighlightOptions;
import com.app.jagles.util.StorageChecker;
import com.dalvafen.bussiness.device.record.RecordSegment;
import com.dalvafen.bussiness.device.PlayerControl;
import com.dalvafen.bussiness.event.EventBus;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.network.AppPrefs;
import com.bravora.commonutils.pojo.Size;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.utils.LocationUtils;
import com.bravora.commonutils.utils.TimeUtils2;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.commonutils.weight.TimeLineSeekBar;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.adapter.DisplayFunctionRecyclerAdapter;
import com.bravora.modulemain.adapter.RecordThumbnailAdapterV2;
import com.bravora.modulemain.contract.DialogPresenterView;
import com.bravora.modulemain.contract.PlaybackPresenter;
import com.bravora.modulemain.contract.PlaybackView;
import com.bravora.modulemain.contract.PlaybackViewHelper;
import com.bravora.modulemain.contract.RefreshView;
import com.bravora.modulemain.dialog.SeekPopupWindow;
import com.bravora.modulemain.mvpdisplay.presenter.AlertPresenter;
import com.bravora.modulemain.mvpdisplay.presenter.DevicePresenter;
import com.bravora.modulemain.pojo.FunctionViewInfo;
import com.bravora.modulemain.pojo.RecordItemInfoV2;
import com.bravora.modulemain.utils.DateTimeStyles;
import com.bravora.modulemain.widget.DateTimeBarViewV3;
import com.app.jagles.video.VideoFrame;
import com.app.jagles.view.GLTextureView;
import com.bravora.commonutils.weight.GLSurfaceViewOrg;
import com.bravora.modulemain.helper.report.ConnectionReporter;
import com.bravora.modulemain.widget.X35LensLinkageSensor;
import com.bravora.modulemain.widget.X35LensLinkageView;
import com.bravora.modulesrc.StringResourceIds;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Implements the presenters' PlaybackView contract. Most picture, player and channel calls are
 * forwarded to mDisplayHost, and the playback-specific ones are turned into time-bar moves,
 * thumbnail selection, function-button states and float-overlay bundles.
 */
public class EventControl4LandFragment extends DisplayFragment<CommonDisplayActivityV3> implements PlaybackView, EventBus.BundleListener, DisplayFunctionRecyclerAdapter.OnFunctionClickListener, RefreshView {

    /**
     * Opens the scale popup through onTimebarSeekerClicked; initTimeBar gives it a 36dp end
     * margin.
     */
    @BindView(R2.id.iv_display_playback_time_land_seek)
    ImageView mPlaybackTimeSeekLandIv;
    /**
     * Time bar whose current second is the shared playback position: it is read for seeks, for
     * handler message 33, for thumbnail lookup and for the portrait handoff bundle.
     */
    @BindView(R2.id.dateTimeBar_display_playback_time_land)
    DateTimeBarViewV3 mDateTimeBar;
    /**
     * Primary function column, fed by mPrimaryFunctionList; its child at index 3 is the anchor for
     * the full-screen guide.
     */
    @BindView(R2.id.recycler_view_display_function_event_control_land)
    JARecyclerView mDisplayFunctionEventControlLandRv;
    /**
     * Secondary function column, fed by mSecondaryFunctionList.
     */
    @BindView(R2.id.recycler_view_display_function_event_control_2_land)
    JARecyclerView mDisplayFunctionEventControl2LandRv;
    /**
     * Frame around the time bar, shown and hidden together with both function columns in
     * setFloatDisplayVisible.
     */
    @BindView(R2.id.fl_display_filter_time_bar_land)
    FrameLayout mDisplayPlaybackTimeBarFl;
    /**
     * Horizontal thumbnail strip; it is made visible only while mCurrentPresenter is
     * mRecordPresenter.
     */
    @BindView(R2.id.ru_display_playback_record_land)
    JARecyclerView mPlaybackRecordThumbnailLandRv;


    /**
     * Set by bindDevice or setPlayerControl. onVisibleChanged(true, ...) reads it with no null
     * check, and initView calls that, so a player must be bound before the view is initialised.
     */
    private PlayerControl mDevice;
    /**
     * Starts as four entries of the same FunctionViewInfo. Function 43 may be inserted at index 1
     * on visibility changes. Cleared in onDestroyView.
     */
    private final List<FunctionViewInfo> mSecondaryFunctionList = new ArrayList<>(4);
    /**
     * Four functions added in initFunctionLists; refresh inserts function 100 at index 3. Cleared
     * in onDestroyView.
     */
    private final List<FunctionViewInfo> mPrimaryFunctionList = new ArrayList<>(4);
    private DisplayFunctionRecyclerAdapter mSecondaryFunctionAdapter;
    private DisplayFunctionRecyclerAdapter mPrimaryFunctionAdapter;

    /**
     * The presenter chosen when "event_type" or saved PLAY_TYPE is 1. Its failures can ask for a
     * reconnect (play_need_connect).
     */
    private final PlaybackPresenter mLivePresenter = new com.bravora.modulemain.mvpdisplay.presenter.PlaybackPresenter();
    /**
     * The presenter that owns the thumbnail strip. Branches throughout compare mCurrentPresenter
     * to it with equals.
     */
    private final PlaybackPresenter mRecordPresenter = new AlertPresenter();
    /**
     * Loaded from the fragment arguments and asked once in initView to check the channel state.
     */
    private final DialogPresenterView mExtraPresenter = new DevicePresenter();

    /**
     * mDataLoaded becomes true once records are applied or a seek is made. It is sent as
     * "event_date_changed" when rotating to portrait and is then reset. mIsFreshPrompt only
     * selects which warning text showPermissionDialog shows.
     */
    private boolean mDataLoaded = false, mIsFreshPrompt;
    /**
     * Non-null only while the full-screen guide is showing. onRemoved, onPositionChanged and
     * onDestroyView each clear it.
     */
    private Controller mGuideController;
    /**
     * Created on the first click of the seek button and then reused. It is dismissed when the
     * float layer hides or the screen turns portrait.
     */
    private SeekPopupWindow mSpeedPopup;
    private MessageDialog mConfirmDialog;
    /**
     * Set in onCreateView when the saved state says the page was visible. onDisplayReady consumes
     * it once to restart from the bar's time.
     */
    private volatile boolean mPendingSeekOnStart;
    private RecordThumbnailAdapterV2 mThumbnailAdapter;
    /**
     * -1 means no pending selection. It holds an "event_selected_index" that arrived before the
     * adapter had items, and applyRecordList applies and clears it after the records are set.
     */
    private int mPendingThumbnailIndex = -1;
    private LinearLayoutManager mThumbnailLayoutManager;

    /**
     * Stays null until an "event_type" bundle or saved state picks one. Many callers dereference
     * it directly, so one of those must come first.
     */
    private PlaybackPresenter mCurrentPresenter;

    /**
     * Posts a "float_display_visibility" bundle. That is one of the keys mBundleListener.onEvent
     * turns into a setFloatDisplayVisible call.
     */
    private void sendFloatDisplayVisibility(boolean show) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("float_display_visibility", show);
        EventBus.dispatch(mBundleListener, bundle);
    }

    /**
     * Returns at once once the "setting" prefs say the guide was already seen. Otherwise the guide
     * is posted to the function column, so it runs after layout, when the anchor child can exist.
     */
    private void maybeShowFullScreenGuide() {
        final AppPrefs data = new AppPrefs(getContext(), "setting");
        if (!data.shouldShowFullScreenGuide()) {
            return;
        }

        mDisplayFunctionEventControlLandRv.post(() -> showFullScreenGuide(data));
    }

    /**
     * The popup and the bar count scale steps in opposite directions. The click passes 3 -
     * barProgress, and a popup pick p sets the bar to 4 - p - 1, which is 3 - p. For example, bar
     * progress 1 opens the popup at 2, and picking 0 sets the bar to 3. The popup is not
     * focusable, so it does not take focus from the page.
     */
    private void showSpeedPopup(View anchor, int progress) {
        if (mSpeedPopup == null) {
            mSpeedPopup = new SeekPopupWindow(getContext());
            mSpeedPopup.setFocusable(false);
            mSpeedPopup.setOnProgressListener(new TimeLineSeekBar.OnProgressListener() {
                @Override
                public void onProgress(int progress) {
                    mDateTimeBar.setProgress(4 - progress - 1);
                }
            });
        }

        mSpeedPopup.show(anchor, progress);
    }

    /**
     * Click handler for the highlighted circle. Removing the controller fires onRemoved, which
     * restores the float layer and stores that the guide was seen.
     */
    private void dismissGuide(View view) {
        mGuideController.remove();
    }

    /**
     * Waits for the first layout pass with a non-zero width, then drops the listener so the
     * placement runs once. The hint label is moved beside the anchor: topMargin is the anchor's
     * window y plus 2 * 2dp, and marginEnd is screenWidth - anchorX + 2dp, so the label ends 2dp
     * left of the anchor. For example, with a screen 2340px wide, an anchor at x 2200 and 2dp
     * equal to 5px, marginEnd becomes 145. The guide view is made visible only after this.
     */
    private void positionGuideHighlight(View anchor, View guideView, Controller controller) {
        guideView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (guideView.getWidth() > 0) {
                    guideView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    Point winPoint = new Point();
                    getActivity().getWindowManager().getDefaultDisplay().getRealSize(winPoint);
                    int screenWidth = winPoint.x;

                    int margin = DensityUtils.dp2px(getContext(), 2);
                    TextView label = guideView.findViewById(R.id.tv_new_full_screen_hint);

                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) label.getLayoutParams();
                    if (params != null) {
                        int[] p = new int[2];
                        anchor.getLocationInWindow(p);

                        params.topMargin = p[1] + 2 * margin;
                        params.setMarginEnd(screenWidth - p[0] + margin);

                        label.setLayoutParams(params);
                    }

                    guideView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Both columns and the time-bar frame always follow show. The thumbnail strip follows only
     * under mRecordPresenter, so live mode never reveals it. Hiding also closes the speed popup
     * and the confirm dialog, so neither floats over a bare video.
     */
    private void setFloatDisplayVisible(boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;

        mDisplayFunctionEventControlLandRv.setVisibility(visibility);
        mDisplayFunctionEventControl2LandRv.setVisibility(visibility);
        mDisplayPlaybackTimeBarFl.setVisibility(visibility);
        if (mCurrentPresenter.equals(mRecordPresenter)) {
            mPlaybackRecordThumbnailLandRv.setVisibility(visibility);
        }

        if (!show) {
            if (mSpeedPopup != null && mSpeedPopup.isShowing()) {
                mSpeedPopup.dismiss();
            }
            hidePopupViews();
        }
    }

    /**
     * A null error still posts "play_error" with a null value and skips the reconnect flag.
     * "play_need_connect" is true only when the live presenter is current and the text equals the
     * connect-failed string. The single & evaluates both sides.
     */
    private void sendPlayError(String error) {
        Bundle bundle = new Bundle();
        bundle.putString("play_error", error);
        if (error != null) {
            boolean need = mCurrentPresenter.equals(mLivePresenter)
                    & error.equals(getSourceString(StringResourceIds.play_connect_failed));
            bundle.putBoolean("play_need_connect", need);
            if (need && error.equals(getSourceString(StringResourceIds.play_connect_failed))) {
                mCurrentPresenter.isPlaying();
            }
        }
        EventBus.dispatch(mBundleListener, bundle);
    }

    /**
     * Aligns the strip with a time inside the selected record. It returns without scrolling if
     * there are no items, the item width is not known yet, the record presenter is not current or
     * nothing is selected. When duration is 0 it scrolls only if selectIndex is set.
     */
    private void scrollThumbnailsToTime(int time, boolean selectIndex) {
        if (mThumbnailAdapter == null || mThumbnailLayoutManager == null || mThumbnailAdapter.getItemCount() <= 0) {
            return;
        }

        int w = mThumbnailAdapter.getItemWidth();
        if (w <= 0 || !mCurrentPresenter.equals(mRecordPresenter)) {
            return;
        }

        RecordItemInfoV2 channel = mThumbnailAdapter.getSelectedItem();
        if (channel == null) {
            return;
        }

        int duration = time - channel.getStartTime();
        if (duration > 0 || (selectIndex && duration >= 0)) {
            // The list scrolls horizontally, and half of mDisplayHost.getVideoSize().getHeight() is used as
            // its centre line, as in the thumbnail selection and snapping code.
            int center = mDisplayHost.getVideoSize().getHeight() / 2;
            // ft is pixels per second of the record: the item width plus both margins, over the
            // record's length. For example, with a height of 1080 (center 540), w 200, margin 10
            // and a 60s record, ft is about 3.67. At 30s in, the offset is (int)(540 - 110 - 3.67)
            // = 426, so the playing point lands about at the centre line.
            float ft = (w + mThumbnailAdapter.getItemMargin() * 2) / (channel.getDuration() * 1f);
            mThumbnailLayoutManager.scrollToPositionWithOffset(mThumbnailAdapter.getSelectedIndex(), (int) (center - duration * ft - ft));
        }
    }

    /**
     * Always sets "play_prompt_btn" to true. Callers pass (null, 0) when they want no prompt text
     * or icon.
     */
    private void sendPlayPrompt(String prompt, int icon) {
        Bundle bundle = new Bundle();
        bundle.putString("play_prompt", prompt);
        bundle.putInt("play_prompt_iv", icon);
        bundle.putBoolean("play_prompt_btn", true);
        EventBus.dispatch(mBundleListener, bundle);
    }

    /** The player draws again from a clean state (the old page base's play-state reset). */
    private void enableRender() {
        if (mDevice != null) {
            mDevice.enableRender();
        }
    }

    /** The playback is paused: the float layer shows its play button. */
    private void onPlayStopped() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("play_btn", true);
        bundle.putBoolean("play_state", false);
        EventBus.dispatch(mBundleListener, bundle);
    }

    /** Closes the page's own dialog, so none stays over the video. */
    private void hidePopupViews() {
        if (mConfirmDialog != null && mConfirmDialog.isShowing()) {
            mConfirmDialog.dismiss();
        }
    }

    /**
     * The selection code here treats indices 1 through count-2 as records, with the end items kept
     * out of selection. At count-2 there is no next record and nothing happens. Otherwise the next
     * item goes through the same listener as a tap, which selects, scrolls, seeks and schedules
     * playback.
     */
    private void selectNextThumbnail() {
        if (mThumbnailAdapter == null || mThumbnailAdapter.getItemCount() <= 0) {
            return;
        }

        int current = mThumbnailAdapter.getSelectedIndex();
        if (current == mThumbnailAdapter.getItemCount() - 2) {
            return;
        }

        int next = current + 1;
        RecordItemInfoV2 info = mThumbnailAdapter.getItem(next);
        if (mThumbnailSelectListener != null && info != null) {
            mThumbnailSelectListener.onThumbnailSelected(info, next);
        }
    }

    /**
     * Callers pass null to post the key with no text, as onPositionChanged does on a timeout.
     */
    private void sendBatteryLowPrompt(String prompt) {
        Bundle bundle = new Bundle();
        bundle.putString("bundle_show_battery_power_low_prompt", prompt);
        EventBus.dispatch(mBundleListener, bundle);
    }

    /**
     * Handles overlay bundles only while this page is visible to the user; otherwise it returns
     * null and does nothing. It returns true only when "play_action" was handled. The other keys
     * are acted on, but the result stays null.
     */
    private final EventBus.BundleListener mBundleListener = new EventBus.BundleListener() {
        @Override
        public Object onEvent(Bundle bundle) {
            if (!getUserVisibleHint()) {
                return null;
            }
            Boolean result = null;
            if (bundle.containsKey("play_action")) {
                // True asks the presenter about the bar's current second; false asks whether it is
                // full screen.
                if (bundle.getBoolean("play_action")) {
                    mCurrentPresenter.isChannelEnabled(mDateTimeBar.getCurrentTimeInSecond());
                } else {
                    mCurrentPresenter.isFullscreen();
                }
                result = true;
            }
            if (bundle.containsKey("float_display_visibility")) {
                setFloatDisplayVisible(bundle.getBoolean("float_display_visibility"));
            }
            // A connect request first posts an empty prompt, then asks the presenter about the
            // bar's current second.
            if (bundle.containsKey("play_prompt_conn") && bundle.getBoolean("play_prompt_conn")) {
                sendPlayPrompt(null, 0);
                mCurrentPresenter.isChannelLocked(mDateTimeBar.getCurrentTimeInSecond());
            }

            // Only the value 1 starts playback; other values of this key are ignored.
            if (bundle.containsKey("bundle_show_tfcard_or_cloud_error_click")) {
                if (bundle.getInt("bundle_show_tfcard_or_cloud_error_click") == 1) {
                    mCurrentPresenter.onStartPlayback();
                }
            }
            return result;
        }

        @Override
        public String getKey() {
            return "float";
        }
    };

    /**
     * The checks run in order: location must be on first, and a disabled location only triggers
     * the enable request. Then at least 1024*1024*50 bytes (50 MiB, 52,428,800 bytes) must be
     * free. Only then is onPause2 called on the presenter.
     */
    private void startPlaybackIfReady() {
        if (!LocationUtils.isEnabled(getContext())) {
            LocationUtils.requestEnable(getContext());
        } else if (!StorageChecker.hasFreeSpace(1024 * 1024 * 50)) {
            showToast(StringResourceIds.storage_space_low);
        } else {
            mCurrentPresenter.onPause2();
        }
    }

    /**
     * One dialog is reused. Its texts and listener are set again on every call, after show, so a
     * repeat call refreshes its contents. Confirm opens the app's settings page; cancel and
     * dismiss do nothing more.
     */
    private void showPermissionDialog() {
        if (mConfirmDialog == null) {
            mConfirmDialog = new MessageDialog(getContext());
        }
        if (!mConfirmDialog.isShowing()) {
            mConfirmDialog.show();
        }

        mConfirmDialog.messageView.setText(mIsFreshPrompt ? StringResourceIds.libs_event_no_permission_no_location_warning
                : StringResourceIds.libs_event_no_permission_warning);
        mConfirmDialog.leftButton.setText(StringResourceIds.msg_cancel);
        mConfirmDialog.rightButton.setText(StringResourceIds.libs_dialog_btn_go_to_setting);
        mConfirmDialog.setListener(new MessageDialog.DialogListener() {
            @Override
            public void cancel(View btn) {
            }

            @Override
            public void confirm(View btn) {
                LocationUtils.openAppSettings(getContext());
            }

            @Override
            public void onDismiss2(boolean clicked) {
            }
        });
    }

    /**
     * Used both for taps and by selectNextThumbnail.
     */
    private final RecordThumbnailAdapterV2.ThumbnailSelectListener mThumbnailSelectListener = new RecordThumbnailAdapterV2.ThumbnailSelectListener() {
        @Override
        public void onThumbnailSelected(RecordItemInfoV2 info, int index) {
            // If a stream is already playing, rendering is switched back on before the jump.
            if (mCurrentPresenter.isPlaying()) {
                enableRender();
            }
            // Places the chosen item so its start sits at the centre line, which is half the video
            // height less one item margin. The bar then jumps to the record's start, and message
            // 33 fires 500ms later to play from there.
            int delta = mDisplayHost.getVideoSize().getHeight() / 2 - mThumbnailAdapter.getItemMargin();
            mThumbnailAdapter.selectItem(index);
            mThumbnailLayoutManager.scrollToPositionWithOffset(index, delta);

            seekTo(info.getStartTime() * 1000L);

            Message delay = new Message();
            delay.what = 33;
            mHandler.sendMessageDelayed(delay, 500);
        }

        @Override
        public void onRefresh() {
        }
    };

    /**
     * Returns -1 with no presenter, under the live presenter or before the strip exists. A time
     * with no record segment maps to count-2, the last record slot, or to -1 on an empty strip.
     * Otherwise it returns the segment index plus one, to skip the leading item; for example,
     * segment 0 maps to thumbnail 1.
     */
    private int findThumbnailIndexForTime(int time) {
        if (mCurrentPresenter == null || mCurrentPresenter.equals(mLivePresenter) || mThumbnailAdapter == null) {
            return -1;
        }
        RecordSegment channel = mCurrentPresenter.getChannel(time);
        if (channel == null) {
            int count = mThumbnailAdapter.getItemCount();
            return count > 0 ? count - 2 : -1;
        } else {
            return channel.getIndex() + 1;
        }
    }

    /**
     * Both adapters get a maximum count of 3, an item size based on the video height, and this
     * fragment as click listener. The primary list holds functions 25, 31, 28 and 3. The secondary
     * list holds the same function-3 object four times.
     */
    private void initFunctionLists() {
        Collections.addAll(mPrimaryFunctionList,
                functionHelper.getFunction(25),
                functionHelper.getFunction(31),
                functionHelper.getFunction(28),
                functionHelper.getFunction(3));

        mPrimaryFunctionAdapter = new DisplayFunctionRecyclerAdapter(getContext());
        mPrimaryFunctionAdapter.setItemSize(0, mDisplayHost.getVideoSize().getHeight());
        mPrimaryFunctionAdapter.setMaxCount(3);
        mPrimaryFunctionAdapter.setOnFunctionClickListener(this);
        mPrimaryFunctionAdapter.setData(mPrimaryFunctionList);
        mDisplayFunctionEventControlLandRv.setLayoutManager(new LinearLayoutManager(getContext()));
        mDisplayFunctionEventControlLandRv.setAdapter(mPrimaryFunctionAdapter);

        final FunctionViewInfo blank = functionHelper.getFunction(3);
        mSecondaryFunctionList.add(blank);
        mSecondaryFunctionList.add(blank);
        mSecondaryFunctionList.add(blank);
        mSecondaryFunctionList.add(blank);

        mSecondaryFunctionAdapter = new DisplayFunctionRecyclerAdapter(getContext());
        mSecondaryFunctionAdapter.setItemSize(0, mDisplayHost.getVideoSize().getHeight());
        mSecondaryFunctionAdapter.setMaxCount(3);
        mSecondaryFunctionAdapter.setOnFunctionClickListener(this);
        mSecondaryFunctionAdapter.setData(mSecondaryFunctionList);
        mDisplayFunctionEventControl2LandRv.setLayoutManager(new LinearLayoutManager(getContext()));
        mDisplayFunctionEventControl2LandRv.setAdapter(mSecondaryFunctionAdapter);
    }

    /**
     * Builds the strip only once. When the video's height-to-width ratio exceeds 16:9, thumbnails
     * are scaled by ratio / (16/9); for example, a height of 2400 over a width of 1080 gives 2.222
     * / 1.778 = 1.25. Otherwise the scale stays 1.
     */
    private void initThumbnailList() {
        if (mThumbnailAdapter != null) {
            return;
        }

        Size screen = mDisplayHost.getVideoSize();
        float scale = 1f;
        float ratio = screen.getHeight() * 1f / screen.getWidth();
        if (ratio > 16f / 9f) {
            scale = ratio / (16f / 9f);
        }

        mThumbnailAdapter = new RecordThumbnailAdapterV2(getContext(), false, scale);
        mThumbnailAdapter.setOnThumbnailSelectListener(mThumbnailSelectListener);

        mThumbnailLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        mPlaybackRecordThumbnailLandRv.setLayoutManager(mThumbnailLayoutManager);
        mPlaybackRecordThumbnailLandRv.setAdapter(mThumbnailAdapter);
        mPlaybackRecordThumbnailLandRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // True from the first drag until the scroll goes idle, so the float layer is hidden
            // and shown once per gesture. v is a reused rect for hit tests.
            private boolean dateHiddenByTouch;
            private Rect v = new Rect();

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Idle restores the float layer and snaps to the centred item, but only after a
                // drag this listener hid. In every case it schedules message 33 after 1s. Dragging
                // disables the function keys while playing, hides the float layer once and cancels
                // any pending 33, so a sync does not pull the strip back mid-drag. Settling is not
                // handled.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (dateHiddenByTouch) {
                            dateHiddenByTouch = false;
                            sendFloatDisplayAction(true);

                            snapToCenterItem();
                        }
                        Message message = new Message();
                        message.what = 33;
                        mHandler.sendMessageDelayed(message, 1000);
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        if (mCurrentPresenter.isPlaying()) {
                            updateFunctionButtons();
                        }
                        if (!dateHiddenByTouch && mThumbnailAdapter != null && mThumbnailAdapter.getItemCount() > 0) {
                            dateHiddenByTouch = true;
                            sendFloatDisplayAction(false);
                        }
                        if (mHandler != null) {
                            mHandler.removeMessages(33);
                        }
                        break;
                }
            }

            // Finds the visible item whose on-screen rect, widened by one margin on each side,
            // contains x, which is half the video height less the margin. If that is the type-1
            // item at the end, the previous item is selected and scrolled to. If it is the type-1
            // item at the start and another item is visible, the next one is selected without
            // scrolling. Otherwise the hit item is centred and selected. It returns without
            // seeking if the hit view has no width yet, and seeks only for the first match.
            private void snapToCenterItem() {
                if (mThumbnailLayoutManager == null || mThumbnailAdapter == null) {
                    return;
                }

                Size screen = mDisplayHost.getVideoSize();
                int first = mThumbnailLayoutManager.findFirstVisibleItemPosition();
                int last = mThumbnailLayoutManager.findLastVisibleItemPosition();
                int x = screen.getHeight() / 2 - mThumbnailAdapter.getItemMargin();

                View vh;
                int offset;
                RecordItemInfoV2 thumbnail;
                for (int i = first; i <= last; i++) {
                    vh = mThumbnailLayoutManager.findViewByPosition(i);
                    if (vh == null) {
                        continue;
                    }
                    thumbnail = mThumbnailAdapter.getItem(i);
                    if (thumbnail == null) {
                        continue;
                    }
                    vh.getGlobalVisibleRect(v);
                    offset = mThumbnailAdapter.getItemMargin();
                    if (x >= v.left - offset && x <= v.right + offset) {
                        if (vh.getWidth() <= 0) {
                            return;
                        }
                        if (i == mThumbnailAdapter.getItemCount() - 1 && thumbnail.getItemType() == 1) {
                            thumbnail = mThumbnailAdapter.getItem(i - 1);
                            mThumbnailAdapter.selectItem(i - 1);
                            mThumbnailLayoutManager.scrollToPositionWithOffset(i - 1, x);
                        } else if (i == 0 && i < last && thumbnail.getItemType() == 1) {
                            i++;
                            thumbnail = mThumbnailAdapter.getItem(i);
                            mThumbnailAdapter.selectItem(i);
                        } else {
                            mThumbnailLayoutManager.scrollToPositionWithOffset(i, x);
                            mThumbnailAdapter.selectItem(i);
                        }
                        seekTo(thumbnail.getStartTime() * 1000L);
                        break;
                    }
                }
            }
        });
    }

    /**
     * With records, it marks data as loaded and applies them with a seek. Otherwise it clears the
     * bar's blocks and posts the no-record prompt.
     */
    @Override
    public void showChannels(boolean enabled, List<RecordSegment> channels, int dateIndex) {
        if (enabled && channels != null && !channels.isEmpty()) {
            mDataLoaded = true;
            applyRecordList(channels, true);
        } else {
            mDateTimeBar.clearBlocks();
            Bundle bundle = new Bundle();
            bundle.putString("play_prompt", getSourceString(StringResourceIds.playback_no_record));
            EventBus.dispatch(mBundleListener, bundle);
        }
    }

    /**
     * Does nothing for a null or empty list.
     */
    private void applyRecordList(List<RecordSegment> channels, boolean needSeek) {
        if (channels == null || channels.isEmpty()) {
            return;
        }

        if (needSeek) {
            // The seek defaults to the last segment. Under the record presenter, if the first
            // segment's start is not a valid time for it, the first segment is used instead. The
            // presenter is then asked about that same second.
            int index = channels.size() - 1;
            if (mRecordPresenter.equals(mCurrentPresenter) && !mCurrentPresenter.isTimeValid(channels.get(0).getStartTime() * 1000L)) {
                index = 0;
            }
            int time = channels.get(index).getFinalStartTimePoint();
            seekTo(time * 1000L);
            mCurrentPresenter.isChannelEnabled(time);
        }

        mDateTimeBar.setBlock(channels);
        if (mCurrentPresenter.equals(mRecordPresenter)) {
            mPlaybackRecordThumbnailLandRv.setVisibility(View.VISIBLE);
            initThumbnailList();
            mThumbnailAdapter.setRecords(channels, null);

            // A selection deferred by onEvent wins and is aligned by time. Otherwise item 1 is
            // selected for a descending list and count-2 for an ascending one (the record next to
            // each end item), and it is scrolled to the centre line.
            if (mPendingThumbnailIndex > -1) {
                mThumbnailAdapter.selectItem(mPendingThumbnailIndex);
                RecordItemInfoV2 da = mThumbnailAdapter.getSelectedItem();
                if (da != null) {
                    scrollThumbnailsToTime(da.getStartTime(), true);
                }
                mPendingThumbnailIndex = -1;
            } else {
                if (!mThumbnailAdapter.isAscending()) {
                    mThumbnailAdapter.selectItem(1);
                } else {
                    mThumbnailAdapter.selectItem(mThumbnailAdapter.getItemCount() - 2);
                }
                int centerOffset = mDisplayHost.getVideoSize().getHeight() / 2 - mThumbnailAdapter.getItemMargin();
                mThumbnailLayoutManager.scrollToPositionWithOffset(mThumbnailAdapter.getSelectedIndex(), centerOffset);
            }
        } else {
            mPlaybackRecordThumbnailLandRv.setVisibility(View.GONE);
        }
    }

    /**
     * Sets fixed sizes of 61dp for the strip height and 58dp for the bar, plus a 36dp end margin
     * for the seek button. Block types 1 and 2 get their colours, and the listeners are wired.
     */
    private void initTimeBar() {
        ViewGroup.LayoutParams p = mPlaybackRecordThumbnailLandRv.getLayoutParams();
        p.height = DensityUtils.dp2px(getContext(), 61);
        mPlaybackRecordThumbnailLandRv.setLayoutParams(p);

        ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) mPlaybackTimeSeekLandIv.getLayoutParams();
        margin.setMarginEnd(DensityUtils.dp2px(getContext(), 36));
        mPlaybackTimeSeekLandIv.setLayoutParams(margin);

        p = mDateTimeBar.getLayoutParams();
        p.height = DensityUtils.dp2px(getContext(), 58);
        mDateTimeBar.setLayoutParams(p);

        mDateTimeBar.setTypeColor(1, DateTimeStyles.getPrimaryBlockColor());
        mDateTimeBar.setTypeColor(2, DateTimeStyles.getSecondaryBlockColor());
        mDateTimeBar.setTextColor(Color.WHITE);
        mDateTimeBar.setLineColor(Color.WHITE);
        mDateTimeBar.setBackgroundColor(getResources().getColor(R.color.global_transparent));

        mDateTimeBar.setOnTimeChangedListener(this::onTimeBarChanged);
        mDateTimeBar.setOnTouchListener(this::onTimeBarTouch);
        mDateTimeBar.setOnTimeBarMoveListener(new DateTimeBarViewV3.OnTimeBarMoveListener() {
            @Override
            public void onScrollStopped() {
                Message delay = new Message();
                delay.what = 33;
                mHandler.sendMessageDelayed(delay, 1000);
                if (mThumbnailAdapter != null && mThumbnailLayoutManager != null) {
                    int channelIndex = findThumbnailIndexForTime(mDateTimeBar.getCurrentTimeInSecond());
                    if (channelIndex >= 0) {
                        int centerOffset = mDisplayHost.getVideoSize().getHeight() / 2 - mThumbnailAdapter.getItemMargin();
                        RecordItemInfoV2 channel = mThumbnailAdapter.selectItem(channelIndex);
                        if (channel == null) {
                            return;
                        }
                        mThumbnailLayoutManager.scrollToPositionWithOffset(channelIndex, centerOffset);
                        seekTo(channel.getStartTime() * 1000L);
                    }
                }
            }

            @Override
            public void onTimeScrolled(int seconds) {
                if (mHandler != null) {
                    mHandler.removeMessages(22);
                    mHandler.removeMessages(33);
                }

                if (mCurrentPresenter.findChannels() != null && !mCurrentPresenter.findChannels().isEmpty()
                        && !isRecording()) {
                    updateFunctionButtons();
                }

                if (mCurrentPresenter.isPlaying() && mCurrentPresenter.equals(mLivePresenter)) {
                    mCurrentPresenter.updateVideoMode(false, false);
                }
            }

            @Override
            public void onProgressChanged(int progress, boolean touched) {
            }

            @Override
            public void onDragStarted(int time) {
            }
        });
    }

    // 22: seek to the time picked on the time bar; 33: sync the selected thumbnail and play from the current time
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Messages run on the main looper. For 22, arg1 holds seconds, and the seek is made in
            // milliseconds. For 33, a record presenter re-selects and re-centres only when the
            // selection differs from the bar's time; then the current presenter is asked about
            // that second in both modes.
            switch (msg.what) {
                case 22:
                    int time = msg.arg1;
                    seekToTime(time * 1000L);
                    mCurrentPresenter.setPlaybackMuted(false);
                    break;
                case 33:
                    if (mCurrentPresenter.equals(mRecordPresenter)) {
                        int channelIndex = findThumbnailIndexForTime(mDateTimeBar.getCurrentTimeInSecond());
                        if (channelIndex >= 0) {
                            if (mThumbnailAdapter.getSelectedIndex() != channelIndex) {
                                mThumbnailAdapter.selectItem(channelIndex);
                                int centerOffset = mDisplayHost.getVideoSize().getHeight() / 2 - mThumbnailAdapter.getItemMargin();
                                mThumbnailLayoutManager.scrollToPositionWithOffset(channelIndex, centerOffset);
                            }
                        }
                    }
                    mCurrentPresenter.isChannelEnabled(mDateTimeBar.getCurrentTimeInSecond());
                    break;
            }
        }
    };

    /**
     * The seek is delayed by 1s with message 22. onTimeScrolled removes pending 22s, so only a
     * time left unchanged for that long is used. The check against today runs at once.
     */
    private void onTimeBarChanged(int time) {
        Message msg = new Message();
        msg.what = 22;
        msg.arg1 = time;
        mHandler.sendMessageDelayed(msg, 1000);

        sendNotOnTodayPrompt(time * 1000L);
    }

    /**
     * Turns off four function keys together; it is called before seeks, on drags and when playback
     * stops.
     */
    private void updateFunctionButtons() {
        functionHelper.setKeysEnabled(false, 66, 72, 6, 90);
    }

    /**
     * Does nothing once the fragment is detached or being removed, if the column is hidden, or if
     * it has fewer than four children. alwaysShow(true) leaves the once-only rule to the prefs
     * flag, which onRemoved clears. The float layer is hidden while the guide shows and restored
     * on removal.
     */
    private void showFullScreenGuide(final AppPrefs data) {
        if (!isDetached() && !isRemoving()) {
            if (mDisplayFunctionEventControlLandRv.getVisibility() != View.VISIBLE) {
                return;
            }

            final View anchor = mDisplayFunctionEventControlLandRv.getChildAt(3);
            if (anchor != null) {
                HighlightOptions options = new HighlightOptions.Builder()
                        .setOnClickListener(this::dismissGuide)
                        .build();
                mGuideController = NewbieGuide.with(this)
                        .addGuidePage(GuidePage.newInstance()
                                .setLayoutRes(R.layout.new_full_screen_view)
                                .setOnLayoutInflatedListener((guideView, controller) -> positionGuideHighlight(anchor, guideView, controller))
                                .addHighLightWithOptions(anchor, HighLight.Shape.CIRCLE, 0, 0, options))
                        .alwaysShow(true)
                        .setOnGuideChangedListener(new OnGuideChangedListener() {
                            @Override
                            public void onShowed(Controller controller) {
                                sendFloatDisplayAction(false);
                            }

                            @Override
                            public void onRemoved(Controller controller) {
                                sendFloatDisplayAction(true);

                                mGuideController = null;

                                data.setShowFullScreenGuide(false);
                            }
                        })
                        .setLabel("NEW_FULL_SCREEN_GUIDE")
                        .build();
                mGuideController.show();
            }
        }
    }

    /**
     * Hides the float layer while a finger is down, and shows it again on up or cancel. Returning
     * false leaves the touch to the bar itself.
     */
    private boolean onTimeBarTouch(View v, MotionEvent e) {
        switch (e.getAction()) {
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

    private void seekToCurrentTime() {
        seekToTime(mDateTimeBar.getCurrentTimeInSecond() * 1000L);
    }

    /**
     * Builds year, two-digit month and two-digit day strings for now and for time, in the default
     * time zone, and compares them. "event_not_on_today" is posted only when they differ; nothing
     * is posted for today.
     */
    private void sendNotOnTodayPrompt(long time) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        String date = "" + year +
                (month < 10 ? ("0" + month) : month) +
                (day < 10 ? ("0" + day) : day);
        calendar.setTimeInMillis(time);
        int y = calendar.get(Calendar.YEAR);
        int m = calendar.get(Calendar.MONTH) + 1;
        int d = calendar.get(Calendar.DATE);
        String date2 = y + "" +
                (m < 10 ? ("0" + m) : m) +
                (d < 10 ? ("0" + d) : d);
        if (date.compareTo(date2) != 0) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("event_not_on_today", true);
            EventBus.dispatch(mBundleListener, bundle);
        }
    }

    @OnClick(R2.id.iv_display_playback_time_land_seek)
    protected final void onTimebarSeekerClicked(View view) {
        showSpeedPopup(view, 3 - mDateTimeBar.getProgress());
    }

    /**
     * Location must be on before anything happens. True resumes the presenter; false calls
     * setPlaybackMuted(true).
     */
    private void togglePlayback(boolean state) {
        if (!LocationUtils.isEnabled(getContext())) {
            LocationUtils.requestEnable(getContext());
        } else {
            if (state) {
                mCurrentPresenter.onResume();
            } else {
                mCurrentPresenter.setPlaybackMuted(true);
            }
        }
    }

    private void sendFloatDisplayAction(boolean show) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("float_display_action", show);
        EventBus.dispatch(mBundleListener, bundle);
    }

    /**
     * Returns true for every key except 31, which returns false after toggling playback. Key 28
     * sets the presenter's video mode to the inverse of its pressed state and mirrors that state
     * onto keys 81 and 27. Key 100 stops the device recording, passing the inverse of its reverse
     * mode.
     */
    @Override
    public boolean onFunctionClick(View view, FunctionViewInfo info, int position) {
        switch (info.getKey()) {
            case 25:
                startPlaybackIfReady();
                break;
            case 43:
                showDisplayModeWindow(view);
                break;
            case 28:
                mCurrentPresenter.updateVideoMode(!info.isPressed(), false, true);
                functionHelper.setPressed(81, !info.isPressed(), false);
                functionHelper.setPressed(27, !info.isPressed(), false);
                break;
            case 100:
                mDevice.stopRecord(!mDevice.isReverseMode());
                break;
            case 31:
                togglePlayback(!info.isPressed());
                return false;
        }
        return true;
    }

    @Override
    public boolean onFunctionTouch(View view, FunctionViewInfo info, int position, MotionEvent event) {
        return false;
    }

    /**
     * The speed argument is not read. It clears the bar's blocks and empties the strip; the
     * date-change bundles call it with 0 before reloading.
     */
    @Override
    public void setSpeed(int speed) {
        release();
        mDateTimeBar.clearBlocks();
        if (mThumbnailAdapter != null) {
            mThumbnailAdapter.setRecords(null, null);
        }
    }

    /**
     * Reports whose index differs from the presenter's channel count are ignored. Codes -70, -100
     * and -140 show a toast, move to the next thumbnail and return without stopping anything.
     * Every other code posts a prompt or error, stops the live presenter and resets functions 66,
     * 63, 72 and 6 unless shouldReset is false. The reset is skipped for -150, and for the
     * fallback code while live.
     */
    @Override
    public void onPositionChanged(int domain, int index) {
        if (mCurrentPresenter.getChannelCount() != index) {
            return;
        }

        if (domain == -70) {
            showToast(StringResourceIds.playback_io_error);
            selectNextThumbnail();
            return;
        }

        if (domain == -100) {
            showToast(StringResourceIds.playback_read_start_error);
            selectNextThumbnail();
            return;
        }
        if (domain == -140) {
            showToast(StringResourceIds.playback_network_io_error);
            selectNextThumbnail();
            return;
        }

        String status = null;
        boolean shouldReset = true;
        // -60 clears the error and battery prompts, then shows the timeout prompt with an icon.
        // -90 only posts the low-battery text.
        if (domain == -60) {
            sendPlayError(null);
            sendBatteryLowPrompt(null);
            sendPlayPrompt(getSourceString(StringResourceIds.playback_timeout_stopped), R.mipmap.icon_portrait_video_remind);
        } else if (domain == -90) {
            sendBatteryLowPrompt(getSourceString(StringResourceIds.battery_power_low));
        } else {
            if (domain == -40) {
                status = getSourceString(StringResourceIds.playback_parameter_error);
            } else if (domain == -30) {
                status = getSourceString(StringResourceIds.playback_authority_error);
            } else if (domain == -20) {
                status = getSourceString(StringResourceIds.playback_illegal_error);
            } else if (domain == -150) {
                status = getSourceString(StringResourceIds.device_sleeping);
                shouldReset = false;
            } else {
                status = getSourceString(StringResourceIds.play_connect_failed);
                shouldReset = !mCurrentPresenter.equals(mLivePresenter);
            }
            sendPlayError(status);
        }

        mLivePresenter.stopPlayback();
        if (shouldReset) {
            functionHelper.resetFunction(functionHelper.getFunction(66));
            functionHelper.resetFunction(functionHelper.getFunction(63));
            functionHelper.resetFunction(functionHelper.getFunction(72));
            functionHelper.resetFunction(functionHelper.getFunction(6));
        }

        if (mGuideController != null) {
            mGuideController.remove();
            mGuideController = null;
        }
    }

    /**
     * Releases keys 31 and 78 while a stream loads; setChannel presses them again.
     */
    @Override
    public void showLoading() {
        functionHelper.setPressed(31, false, false);
        functionHelper.setPressed(78, false, false);
    }

    @Override
    public void setChannel(int index) {
        mDisplayHost.setChannel(index);

        functionHelper.setPressed(31, true, false);
        functionHelper.setPressed(78, true, false);
    }

    /**
     * Milliseconds are truncated to whole seconds, so 90500 becomes 90. Under the record presenter
     * the strip follows, but with selectIndex false a time exactly at a record's start does not
     * scroll.
     */
    @Override
    public void seekTo(long time) {
        int s = (int) (time / 1000);
        mDateTimeBar.setCurrentTime(s);

        if (mCurrentPresenter.equals(mRecordPresenter)) {
            scrollThumbnailsToTime(s, false);
        }
    }

    @Override
    public void updateProgress(long progress, int duration) {
        PlaybackViewHelper.seekPlayback(this, progress, duration);
        seekTo(progress);
    }

    @Override
    public void showTimeline(boolean success, List<RecordSegment> records, int position) {
        showChannels(success, records, position);
    }

    /**
     * Functions disabled means a playback start after an error. That path clears the error and
     * prompt, re-enables the functions, releases keys 81 and 28 when quality is 1, and switches
     * rendering back on. Key 28's pressed state then sets the video mode on every call.
     */
    @Override
    public void onSizeChanged(int width, int height) {
        if (!functionHelper.isEnabled()) {
            sendPlayError(null);
            sendPlayPrompt(null, 0);
            functionHelper.setEnabled(true);

            if (mCurrentPresenter.getQuality() == 1) {
                functionHelper.setPressed(functionHelper.getFunction(81), false, false);
                functionHelper.setPressed(functionHelper.getFunction(28), false, false);
            }

            enableRender();
        }

        FunctionViewInfo info = functionHelper.getFunction(28);
        mCurrentPresenter.updateVideoMode(info.isPressed(), false);

        if (getUserVisibleHint()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("play_btn", true);
            bundle.putBoolean("play_state", true);
            EventBus.dispatch(mBundleListener, bundle);
        }
    }

    /**
     * Hides this page's float controls on the UI thread and posts the hidden state to the overlay,
     * but only when enabled. Nothing is hidden with no activity attached.
     */
    @Override
    public void showAlert(boolean enabled, String message, boolean showButton) {
        mDisplayHost.showAlert(enabled, message, showButton);

        if (getActivity() == null) {
            return;
        }

        if (enabled) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setFloatDisplayVisible(false);
                    sendFloatDisplayVisibility(false);
                }
            });
        }
    }

    /**
     * Order matters: the bar and strip move first and the time is remembered, then keys are
     * disabled, rendering is re-enabled and data is marked loaded, and only then does the
     * presenter seek, in milliseconds.
     */
    public void seekToTime(long time) {
        seekTo(time);
        mDateTimeBar.rememberCurrentTime();
        updateFunctionButtons();
        enableRender();
        mDataLoaded = true;
        mCurrentPresenter.isPlaying();
        mCurrentPresenter.seekToTime(time);
    }

    /**
     * "play_fast" is true only for speed 1.
     */
    @Override
    public void showTimeout(int speed) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("play_fast", speed == 1);
        EventBus.dispatch(mBundleListener, bundle);
    }

    /**
     * canceled is not read. Days are added only when above zero, and hours when either hours or
     * days are above zero, so a zero hour still shows after a day count. Minutes are always added.
     */
    @Override
    public void onTimeUpdated(boolean canceled, long timestamp) {
        int second = (int) (timestamp / 1000);
        int minute = TimeUtils2.getMinutePart(second);
        int hour = TimeUtils2.getHourPart(second);
        int day = TimeUtils2.getDayPart(second);

        String planCount = getSourceString(StringResourceIds.time_prefix);
        if (day > 0) {
            planCount += String.format(getSourceString(StringResourceIds.time_format_days), day);
        }
        if (hour > 0 || day > 0) {
            planCount += String.format(getSourceString(StringResourceIds.time_format_hours), hour);
        }
        planCount += minute + getSourceString(StringResourceIds.time_unit_minutes);
        showTip(planCount);
    }

    /**
     * True means playback ran out: keys are disabled, the play button is shown and a finished
     * toast appears. If the presenter cannot move on from the bar's second,
     * setPlaybackMuted(false) is called, and the play button is then hidden. False moves to the
     * next thumbnail.
     */
    @Override
    public void setMuted2(boolean mute) {
        if (mute) {
            updateFunctionButtons();
            onPlayStopped();
            showToast(StringResourceIds.playback_finished);
            if (!mCurrentPresenter.updateChannel(mDateTimeBar.getCurrentTimeInSecond(), true)) {
                mCurrentPresenter.setPlaybackMuted(false);
            }
            Bundle bundle = new Bundle();
            bundle.putBoolean("play_btn", false);
            EventBus.dispatch(mBundleListener, bundle);
        } else {
            selectNextThumbnail();
        }
    }

    /**
     * Empties the thumbnail strip.
     */
    @Override
    public void showControls() {
        if (mThumbnailAdapter != null) {
            mThumbnailAdapter.setRecords(null, null);
        }
    }

    @Override
    public void onVisibleChanged(boolean isVisibleToUser, boolean stateChanged) {
        super.onVisibleChanged(isVisibleToUser, stateChanged);
        if (isVisibleToUser) {
            if (mDevice.getDisplayMode() == 0) {
                functionHelper.removeFunction(43, mSecondaryFunctionList);
            } else {
                // Function 43 is inserted at position 1 only when the player's display mode is not
                // 0, and is removed otherwise.
                functionHelper.insertFunction(43, mSecondaryFunctionList, 1, true, mSecondaryFunctionAdapter);
            }

            // After the function list is updated, the presenter gets the switch state. The float
            // controls are forced visible if the primary column was hidden. When hidden, a null
            // presenter is tolerated.
            mCurrentPresenter.setSwitchState(true, stateChanged);
            if (mDisplayFunctionEventControlLandRv.getVisibility() != View.VISIBLE) {
                setFloatDisplayVisible(true);
            }
        } else {
            if (mCurrentPresenter != null) {
                mCurrentPresenter.setSwitchState(false, stateChanged);
            }
        }
    }

    /**
     * Key 100 takes on the device's reverse mode only when refresh has already inserted it into
     * the primary list and the presenter and helper exist.
     */
    @Override
    public void bindDevice(PlayerControl player) {
        this.mDevice = player;
        mDisplayHost.bindDevice(player);

        if (mCurrentPresenter != null && functionHelper != null) {
            FunctionViewInfo old = functionHelper.getFunction(100);
            if (mPrimaryFunctionList.indexOf(old) >= 0) {
                functionHelper.setPressed(old, mDevice.isReverseMode(), false);
            }
        }
    }

    /**
     * Only the pending flag from onCreateView is read, and it is consumed once. The seek is posted
     * to mHandler, so it runs after the current work on the main thread.
     */
    public void onDisplayReady(boolean enabled, int width, int height) {
        if (mPendingSeekOnStart) {
            mPendingSeekOnStart = false;
            mCurrentPresenter.updateVideoMode(true, false);
            mHandler.post(this::seekToCurrentTime);
        }
    }

    /**
     * Handles bundles dispatched to this fragment's "event" key. event_type is read first, so
     * every later branch uses the newly chosen presenter. The bundle sent from
     * onConfigurationChanged uses these same keys.
     */
    @Override
    public Object onEvent(Bundle data) {
        if (data.containsKey("event_type")) {
            mCurrentPresenter = (data.getInt("event_type", 1) == 1) ? mLivePresenter : mRecordPresenter;
        }

        // Negative times are ignored. A selected index is applied at once when the strip has
        // items, or kept in mPendingThumbnailIndex otherwise. getBoolean returns false when
        // "event_has_data" is absent, so a bundle without it also empties the strip.
        if (data.containsKey("event_time")) {
            int time = data.getInt("event_time", -1);
            if (time >= 0) {
                mDateTimeBar.setCurrentTime(time);
                mDateTimeBar.rememberCurrentTime();

                int index = data.getInt("event_selected_index", -1);
                if (index > -1) {
                    if (mThumbnailAdapter == null || mThumbnailAdapter.getItemCount() <= 0) {
                        mPendingThumbnailIndex = index;
                    } else {
                        mThumbnailAdapter.selectItem(index);
                        scrollThumbnailsToTime(time, true);
                    }
                }

                if (!data.getBoolean("event_has_data")) {
                    if (mThumbnailAdapter != null) {
                        mThumbnailAdapter.setRecords(null, null);
                    }
                }
            }
        }

        if (data.containsKey("event_scale")) {
            int scale = data.getInt("event_scale", -1);
            if (scale >= 0) {
                mDateTimeBar.setProgress(scale);
            }
        }

        // After the reset, a presenter that already has segments refills the bar and strip without
        // seeking; otherwise its playback position is reset to 0.
        if (data.containsKey("event_date_changed") && data.getBoolean("event_date_changed")) {
            setSpeed(0);
            List<RecordSegment> channels = mCurrentPresenter.findChannels();
            if (channels == null || channels.isEmpty()) {
                mCurrentPresenter.setPlaybackPosition(false, 0L);
            } else {
                applyRecordList(channels, false);
            }
        }

        if (data.containsKey("event_date_changed_with_play") && data.getBoolean("event_date_changed_with_play")) {
            setSpeed(0);
            mCurrentPresenter.setPlaybackPosition(true, 0L);
        }

        // Cancels the delayed seek and sync so neither runs after the event stops.
        if (data.containsKey("event_event_stop") && data.getBoolean("event_event_stop")) {
            if (mHandler != null) {
                mHandler.removeMessages(22);
                mHandler.removeMessages(33);
            }
        }

        return null;
    }

    @Override
    public void release() {
    }

    // ---- what the presenters ask of their view under the contracts' names: the screen holds the
    // picture, player and channel ----

    /** A stream status of the channel: an error (negative) or the playback started. */
    @Override
    public void onChannelError(int channel, int errorCode) {
        if (errorCode < 0) {
            onPositionChanged(errorCode, channel);
        } else {
            onSizeChanged(channel, errorCode);
        }
    }

    /**
     * From here down, most contract accessors and actions forward straight to mDisplayHost.
     */
    @Override
    public View getContentView() {
        return getView();
    }

    @Override
    public boolean isFullscreen() {
        return mDisplayHost.isFullscreen();
    }

    @Override
    public boolean isPlaying() {
        return mDisplayHost.isPlaying();
    }

    @Override
    public boolean isRecording() {
        return mDisplayHost.isRecording();
    }

    @Override
    public GLTextureView getTextureView() {
        return mDisplayHost.getTextureView();
    }

    @Override
    public Size getVideoSize() {
        return mDisplayHost.getVideoSize();
    }

    @Override
    public GLSurfaceViewOrg getGLSurface() {
        return mDisplayHost.getGLSurface();
    }

    /**
     * Returns the same surface as getGLSurface.
     */
    @Override
    public GLSurfaceViewOrg getSurfaceView() {
        return getGLSurface();
    }

    @Override
    public ConnectionReporter getSettingsPanel() {
        return mDisplayHost.getSettingsPanel();
    }

    /**
     * Each call returns a new ControlBar whose methods do nothing.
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
            }
        };
    }

    @Override
    public X35LensLinkageSensor getLensLinkageSensor() {
        return mDisplayHost.getLensLinkageSensor();
    }

    @Override
    public X35LensLinkageView getLensLinkageView() {
        return mDisplayHost.getLensLinkageView();
    }

    @Override
    public int getChannel() {
        return mDisplayHost.getChannel();
    }

    @Override
    public void setChannelState(int channel, boolean userTriggered) {
        mDisplayHost.setChannelState(channel, userTriggered);
    }

    @Override
    public void setMuted(boolean muted) {
        mDisplayHost.setMuted(muted);
    }

    @Override
    public void setOrientation(int orientation) {
        mDisplayHost.setOrientation(orientation);
    }

    @Override
    public void setVideoListener(VideoFrame videoFrame) {
        mDisplayHost.setVideoListener(videoFrame);
    }

    /**
     * Goes through bindDevice, so key 100 is synced with the reverse mode too.
     */
    @Override
    public void setPlayerControl(PlayerControl control) {
        bindDevice(control);
    }

    @Override
    public void showChannelDialog(View anchor) {
        mDisplayHost.showChannelDialog(anchor);
    }

    @Override
    public void showDisplayModeWindow(View anchor) {
        mDisplayHost.showDisplayModeWindow(anchor);
    }

    @Override
    public void onConnected() {
        mDisplayHost.onConnected();
    }

    @Override
    public void onDisconnected() {
        mDisplayHost.onDisconnected();
    }

    @Override
    public void onStartPlay() {
        mDisplayHost.onStartPlay();
    }

    @Override
    public void onStopPlay() {
        mDisplayHost.onStopPlay();
    }

    @Override
    public void refreshView() {
        mDisplayHost.refreshView();
    }

    @Override
    public void showTips(String tips) {
        showTip(tips);
    }

    /**
     * Only moves the bar and strip; the presenter is not told to seek.
     */
    @Override
    public void updateDate(long time) {
        seekTo(time);
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void hideRecordProgress() {
    }

    @Override
    public void onThumbnailUpdated() {
    }

    @Override
    public void setVolume(int volume) {
    }

    @Override
    public void showCaptureResult(boolean success, String path, boolean toAlbum) {
    }

    @Override
    public void showRecordDuration(boolean show, long duration) {
    }

    @Override
    public void updateRecordTime(long time) {
    }

    /**
     * The key under which this fragment is registered with EventBus; mBundleListener uses "float".
     */
    @Override
    public String getKey() {
        return "event";
    }

    /**
     * Inserts function 100 at index 3 of the primary list, the same index whose child
     * showFullScreenGuide highlights, then maybe shows the guide.
     */
    @Override
    public void refresh() {
        functionHelper.insertFunction(100, mPrimaryFunctionList, 3, true, mPrimaryFunctionAdapter);
        maybeShowFullScreenGuide();
    }

    @Override
    public void setControlsVisible(boolean show, boolean withAnimation, boolean actively) {

    }

    @Override
    public void hidePlayButton() {

    }

    @Override
    public void showPlayButton() {

    }

    /**
     * Same fallback as the playback-finished path: if the presenter cannot move on from the bar's
     * second, setPlaybackMuted(false) is called.
     */
    @Override
    public void showBuffering() {
        showToast(StringResourceIds.playback_interrupted);
        if (!mCurrentPresenter.updateChannel(mDateTimeBar.getCurrentTimeInSecond(), true)) {
            mCurrentPresenter.setPlaybackMuted(false);
        }
    }

    /**
     * Posts the loading prompt text with no icon.
     */
    @Override
    public void hideBuffering() {
        sendPlayPrompt(getSourceString(StringResourceIds.loading_prompt), 0);
    }

    @Override
    public void onPlaybackStart() {

    }

    @Override
    public void onPlaybackReady() {

    }

    /**
     * Clears both the error and the prompt.
     */
    @Override
    public void onPlaybackPaused() {
        sendPlayError(null);
        sendPlayPrompt(null, 0);
    }

    @Override
    public void onPlaybackEnd() {

    }

    @Override
    public void onRetry() {

    }

    @Override
    public void showPlaybackError(String error, int code, boolean reconnect) {

    }

    @Override
    public void setFullscreen(boolean isFullscreen, boolean withAnimation) {
        PlaybackViewHelper.setPlaybackFlags(this, isFullscreen, withAnimation);
    }

    public boolean supportsFullScreen() {
        return true;
    }

    @Override
    public void setPlaybackUrl(String url) {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_display_event_control_land_new;
    }

    /**
     * The function lists and time bar must exist before onDisplayReady can seek and
     * onVisibleChanged can edit the secondary list. Both EventBus listeners are registered here
     * and unregistered in onDestroyView. The adapters are bound to the helper last.
     */
    @Override
    protected void initView() {
        initFunctionLists();
        initTimeBar();
        mExtraPresenter.checkChannelState();
        onDisplayReady(false, 0, mDisplayHost.getVideoSize().getHeight());
        EventBus.register(this);
        EventBus.register(mBundleListener);
        onVisibleChanged(true, false);

        functionHelper.bindAdapter(mPrimaryFunctionAdapter);
        functionHelper.bindAdapter(mSecondaryFunctionAdapter);
    }

    /**
     * Each presenter restores from every non-null argument bundle set on the fragment.
     */
    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        if (args != null) {
            mLivePresenter.restoreState(args);
            mRecordPresenter.restoreState(args);
            mExtraPresenter.loadArguments(args);
        }
    }

    /**
     * All three presenters are added; only the live and record ones get their flags set.
     */
    @Override
    protected void initPresenters() {
        addPresenter(mLivePresenter);
        addPresenter(mRecordPresenter);
        addPresenter(mExtraPresenter);
        // both presenters set their players up on the screen's picture
        mLivePresenter.updateFlags(false, true);
        mRecordPresenter.updateFlags(false, true);
    }

    /**
     * While visible, back rotates to portrait and returns false rather than leaving the page.
     */
    @Override
    public boolean handleBackPressed(boolean fromUser) {
        if (getUserVisibleHint()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return false;
        }
        return super.handleBackPressed(fromUser);
    }

    /**
     * A saved PLAY_TYPE of 1, or a missing one, picks the live presenter. A saved visible flag
     * requests a seek once the display is ready.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mCurrentPresenter = savedInstanceState.getInt("PLAY_TYPE", 1) == 1 ? mLivePresenter : mRecordPresenter;
            if (savedInstanceState.getBoolean("IS_VISIBLE", false)) {
                mPendingSeekOnStart = true;
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * The listeners are unregistered before the lists are cleared, so no bundle reaches an emptied
     * adapter. The guide and dialog are removed and the references dropped.
     */
    @Override
    public void onDestroyView() {
        EventBus.unregister(this);
        EventBus.unregister(mBundleListener);

        mPrimaryFunctionList.clear();
        mSecondaryFunctionList.clear();
        if (mGuideController != null) {
            mGuideController.remove();
            mGuideController = null;
        }
        if (mConfirmDialog != null) {
            if (mConfirmDialog.isShowing()) {
                mConfirmDialog.dismiss();
            }
            mConfirmDialog = null;
        }

        super.onDestroyView();
    }

    @Override
    public void hideControls() {

    }

    /**
     * Only when visible with a presenter. If the presenter reports full screen, playback stops and
     * the play button is shown; under live, the keys are also disabled and the video mode reset.
     * The presenter is paused in all cases.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint() && mCurrentPresenter != null) {
            if (mCurrentPresenter.isFullscreen()) {
                mCurrentPresenter.stopPlayback();
                if (mCurrentPresenter.equals(mLivePresenter)) {
                    updateFunctionButtons();
                    mCurrentPresenter.updateVideoMode(false, true);
                }
                onPlayStopped();
            }

            mCurrentPresenter.onPause();
        }
    }

    @Override
    public void showSnapshot() {

    }

    /**
     * Empty results are ignored. For request 101, a negative first result (denied, which is -1)
     * opens the settings dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (grantResults == null || grantResults.length <= 0) {
            return;
        }

        if (requestCode == 101 && grantResults[0] < 0) {
            showPermissionDialog();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() && mCurrentPresenter != null) {
            mCurrentPresenter.onResume();
        }
    }

    /**
     * Saves 2 for the record presenter and 1 otherwise, including when none is chosen yet;
     * onCreateView reads it back.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        if (mRecordPresenter.equals(mCurrentPresenter)) {
            outState.putInt("PLAY_TYPE", 2);
        } else {
            outState.putInt("PLAY_TYPE", 1);
        }
        outState.putBoolean("IS_VISIBLE", getUserVisibleHint());
        super.onSaveInstanceState(outState);
    }

    public void onChannelChanged(int index) {

    }

    @Override
    public void showLoading2() {
        PlaybackViewHelper.resetPlayback(this);
    }

    /**
     * Turning portrait closes the popup. When visible, it sends the bar time, scale, loaded flag
     * and strip selection to the "event" key and a sticky "cruise_show2" bundle. It then resets
     * mDataLoaded, removes any guide and stops a running recording shown by key 100.
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (mSpeedPopup != null && mSpeedPopup.isShowing()) {
                mSpeedPopup.dismiss();
            }

            if (getUserVisibleHint()) {
                Bundle bundle = new Bundle();
                bundle.putInt("event_time", mDateTimeBar.getCurrentTimeInSecond());
                bundle.putInt("event_scale", mDateTimeBar.getProgress());
                bundle.putBoolean("event_date_changed", mDataLoaded);

                if (mThumbnailAdapter != null) {
                    bundle.putInt("event_selected_index", mThumbnailAdapter.getSelectedIndex());
                    bundle.putBoolean("event_has_data", mThumbnailAdapter.getItemCount() > 0);
                }

                EventBus.dispatch(this, bundle);

                Bundle cruiseBundle = new Bundle();
                cruiseBundle.putBoolean("cruise_show2", true);
                EventBus.sendSticky(mBundleListener, cruiseBundle);
            }

            mDataLoaded = false;

            if (mGuideController != null) {
                mGuideController.remove();
            }

            FunctionViewInfo info = functionHelper.getFunction(100);
            if (info != null && info.isPressed()) {
                functionHelper.setPressed(info, false, false);
                // Leaving landscape stops the recording.
                mDevice.stopRecord(!mDevice.isReverseMode());
            }
        }
        // In any orientation, a visible page sets the video mode on only for landscape.
        if (getUserVisibleHint()) {
            mCurrentPresenter.updateVideoMode(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE, false);
        }
    }

    @Override
    public void showRecords(List<RecordSegment> channels, int index) {

    }
}
