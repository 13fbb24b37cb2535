/*
 * Drives the event playback page of the device screen. It switches between TF card and cloud
 * record playback through a radio group. It keeps a time bar, date and time labels and a cloud
 * thumbnail strip in step with the playing position, and turns presenter callbacks into prompts,
 * function-key states and orientation changes. Three presenters are registered: homePresenter
 * serves ads, device arguments and routing, while tfPresenter or cloudPresenter becomes
 * currentPresenter in onCheckedChanged, and most actions then go through it. The screen host
 * mDisplayHost owns the picture, player and channel, so many view-contract methods just forward to
 * it. State reaches the floating layer and the landscape view as Bundles on the EventBus, and
 * time-bar or thumbnail movement posts delayed messages 22 and 33 to mainHandler, so a seek runs
 * only after the user has stopped for a second.
 */
package com.bravora.modulemain.mvpdisplay.fragment;

import com.bravora.modulemain.mvpdisplay.activity.CommonDisplayActivityV3;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.text.TextUtilsCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.jagles.util.StorageChecker;
import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.dalvafen.bussiness.device.record.RecordSegment;
import com.dalvafen.bussiness.device.PlayerControl;
import com.dalvafen.bussiness.event.EventBus;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.list.ADInfo;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.dialog.ToggleDialog;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.commonutils.pojo.Size;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.utils.LocationUtils;
import com.bravora.commonutils.utils.TimeUtils2;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.commonutils.weight.TimeLineSeekBar;
import com.bravora.commonutils.weight.calendarview.Calendar;
import com.bravora.commonutils.weight.calendarview.CalendarView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.adapter.DisplayFunctionRecyclerAdapter;
import com.bravora.modulemain.adapter.RecordThumbnailAdapterV2;
import com.bravora.modulemain.dialog.DatePickerDialog;
import com.bravora.modulemain.dialog.X35TimePickerDialog;
import com.bravora.modulemain.dialog.MultiItemWrapperWindow;
import com.bravora.modulemain.dialog.PlaybackGuidePopup;
import com.bravora.modulemain.dialog.SeekPopupWindow;
import com.bravora.modulemain.event.MultiItemFilter;
import com.bravora.modulemain.contract.HomePresenter;
import com.bravora.modulemain.contract.HomeView;
import com.bravora.modulemain.contract.HomeViewHelper;
import com.bravora.modulemain.contract.PlaybackPresenter;
import com.bravora.modulemain.contract.PlaybackView;
import com.bravora.modulemain.contract.PlaybackViewHelper;
import com.bravora.modulemain.mvpdisplay.presenter.AlertPresenter;
import com.bravora.modulemain.mvpdisplay.presenter.DevicePreviewPresenter2;
import com.bravora.modulemain.pojo.FunctionViewInfo;
import com.bravora.modulemain.pojo.MultiItemData;
import com.bravora.modulemain.pojo.RecordItemInfoV2;
import com.bravora.modulemain.widget.DateTimeBarViewV3;
import com.bravora.modulemain.widget.PressedImageView;
import com.app.jagles.video.VideoFrame;
import com.app.jagles.view.GLTextureView;
import com.bravora.commonutils.weight.GLSurfaceViewOrg;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulemain.helper.report.ConnectionReporter;
import com.bravora.modulemain.widget.X35LensLinkageSensor;
import com.bravora.modulemain.widget.X35LensLinkageView;
import com.bravora.modulesrc.StringResourceIds;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 事件回放控制Fragment
 */
public class EventControlFragment extends DisplayFragment<CommonDisplayActivityV3> implements HomeView, PlaybackView
        , EventBus.BundleListener, DisplayFunctionRecyclerAdapter.OnFunctionClickListener
        , RadioGroup.OnCheckedChangeListener {

    /**
     * 设备UID
     */
    private static final String KEY_UID = "uid_key";

    /**
     * Player bound by bindDevice (also reached through setPlayerControl); used for render resets,
     * display-mode setup before a played seek, the mute state and double-tap split.
     */
    private PlayerControl playerControl;

    /**
     * 当前数据呈现者
     */
    private PlaybackPresenter currentPresenter;
    /**
     * Serves the non-playback side: ad visibility and limits, the uid/channel bundle used for
     * routing, network and device-online checks, and the home title shown in the limit dialog.
     */
    private HomePresenter homePresenter = new DevicePreviewPresenter2();
    /**
     * TF card playback presenter; it becomes currentPresenter when the TF radio button is checked,
     * and it is also asked directly for its muted and network state whichever source is current.
     */
    private final PlaybackPresenter tfPresenter = new com.bravora.modulemain.mvpdisplay.presenter.PlaybackPresenter();
    /**
     * Cloud record presenter; while it is current, the thumbnail strip is shown and kept aligned
     * with the time bar.
     */
    private final PlaybackPresenter cloudPresenter = new AlertPresenter();

    /**
     * Adapter shown in mDisplayFunctionControlRv: recordFunctionAdapter for cloud and
     * liveFunctionAdapter for TF, swapped in onCheckedChanged.
     */
    private DisplayFunctionRecyclerAdapter currentAdapter;
    private DisplayFunctionRecyclerAdapter liveFunctionAdapter;
    private DisplayFunctionRecyclerAdapter recordFunctionAdapter;
    private DisplayFunctionRecyclerAdapter bottomFunctionAdapter;

    /**
     * 缩略图信息
     */
    private RecordThumbnailAdapterV2 thumbnailAdapter;
    /**
     * Horizontal manager of the thumbnail strip, created together with thumbnailAdapter in
     * initRecordThumbnails; both stay null until cloud records load for the first time.
     */
    private LinearLayoutManager thumbnailLayoutManager;

    /**
     * Both formatters use GMT (set in initFormatters) because the timestamps handled here already
     * carry the local raw offset, as playCurrentTime shows; setDateStyle may swap their patterns.
     */
    protected SimpleDateFormat dayFormat;
    protected SimpleDateFormat timeFormat;
    /**
     * Value of the "from" argument; in handleBackPressed the sources 5, 6, 7 and 21 skip the
     * channel-signal path and go to the default back handling.
     */
    private int fromSource;
    /**
     * Requested start in seconds from the "timestamp" argument. A positive value wins over the
     * clock in playCurrentTime and over the default segment in showChannels, which then resets it
     * to 0; onRecordsLoaded may first replace it with the start of the segment that contains it.
     */
    private int startTimestamp;
    /**
     * Set when showChannels seeks to a segment on its own after a load, and cleared by
     * seekToTimestamp; onConfigurationChanged uses it to pick which date-change key goes to the
     * landscape view.
     */
    private boolean seekPending;
    private boolean extendedPrompt;
    /**
     * Created on the first tap of the seek icon and reused; dismissed when setActive turns manual
     * or the device turns to landscape.
     */
    private SeekPopupWindow seekPopup;

    private DatePickerDialog datePickerDialog;
    private X35TimePickerDialog timePickerDialog;
    private MessageDialog locationDialog;

    /**
     * Speed popup built once in showSpeedMenu with two items, value 0 and value 1.
     */
    private MultiItemWrapperWindow speedWindow;

    /**
     * 事件回放相关功能按钮
     */
    protected final List<FunctionViewInfo> liveFunctions = new ArrayList<>();
    /**
     * Keys for cloud playback, shown through recordFunctionAdapter; liveFunctions serves TF
     * playback through liveFunctionAdapter.
     */
    protected final List<FunctionViewInfo> recordFunctions = new ArrayList<>();
    /**
     * Bottom bar keys, starting as 75, 78, 81 and 87; bottomFunctionAdapter is given a max count
     * of 4.
     */
    private final List<FunctionViewInfo> bottomFunctions = new ArrayList<>();

    /**
     * 回放引导弹窗
     */
    private PlaybackGuidePopup helpPopup;
    /**
     * Toggle dialog built once by showCloudDialog and released in onDestroyView.
     */
    private ToggleDialog cloudDialog;
    private MessageDialog cloudPromptDialog;
    /**
     * Set true by showChannels and seekToTimestamp and cleared on every switch to landscape, so
     * each landscape bundle tells whether the records changed since the previous one.
     */
    private boolean dateChanged = true;

    /**
     * Kept so selectNextRecord can run the same selection path that a tap on a thumbnail takes.
     */
    private RecordThumbnailAdapterV2.ThumbnailSelectListener thumbnailSelectListener;

    /**
     * Handles play, cruise, reconnect, error-retry and back-to-time requests. The fragment also
     * passes this listener to EventBus.dispatch and sendSticky when it sends its own prompts,
     * play-button state and battery data.
     */
    private final EventBus.BundleListener bundleListener = new EventBus.BundleListener() {

        @Override
        public Object onEvent(Bundle bundle) {
            // Requests that arrive while this page is not the visible one are dropped.
            if (!getUserVisibleHint()) {
                return null;
            }

            Object result = null;
            // The value chooses between isChannelEnabled at the bar's current time and
            // isFullscreen; only this key makes the listener return Boolean.TRUE, every other path
            // returns null.
            if (bundle.containsKey("play_action")) {
                if (bundle.getBoolean("play_action")) {
                    currentPresenter.isChannelEnabled(mDateTimeBar.getCurrentTimeInSecond());
                } else {
                    currentPresenter.isFullscreen();
                }
                result = Boolean.TRUE;
            }

            // True with an upgrading device shows a toast; false refreshes the device.
            if (bundle.containsKey("cruise_opt")) {
                if (bundle.getBoolean("cruise_opt")) {
                    if (currentPresenter.isUpgrading()) {
                        showToast(StringResourceIds.af);
                    }
                } else {
                    currentPresenter.refreshDevice();
                }
            }

            // The status prompt is cleared before the presenter is asked about the current bar
            // time.
            if (bundle.containsKey("play_prompt_conn") && bundle.getBoolean("play_prompt_conn")) {
                showStatusMessage(null);
                currentPresenter.isSpeedAllowed(mDateTimeBar.getCurrentTimeInSecond());
            }

            // The type values match those sent by showPromptWithType: 1 from onPlaybackFailed, 2
            // from onTfCardUnavailable and 3 from onCloudUnavailable. While an ad is visible,
            // types 2 to 4 only open the limit dialog.
            if (bundle.containsKey("bundle_show_tfcard_or_cloud_error_click")) {
                int errorType = bundle.getInt("bundle_show_tfcard_or_cloud_error_click");
                switch (errorType) {
                    case 1:
                        //重试
                        currentPresenter.onStartPlayback();
                        break;
                    // Type 2 restarts tfPresenter directly, not currentPresenter.
                    case 2:
                        if (homePresenter.isAdVisible()) {
                            showLimitDialog();
                        } else {
                            tfPresenter.onStartPlayback();
                        }
                        break;
                    // Type 3 opens the ad through homePresenter.
                    case 3:
                        if (homePresenter.isAdVisible()) {
                            showLimitDialog();
                        } else {
                            homePresenter.openAd();
                        }
                        break;
                    case 4:
                        //购买
                        if (homePresenter.isAdVisible()) {
                            showLimitDialog();
                        } else {
                            // Only uid and channel are copied from the home args into the route;
                            // request code 2 comes back to onActivityResult, where RESULT_OK sets
                            // cloudActivated and stops later cloud prompts.
                            Bundle buyBundle = homePresenter.buildHomeArgs();
                            IRouter router = Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudServiceActivityV2");
                            router.with(KEY_UID, buyBundle.getString(KEY_UID));
                            router.with("channel", buyBundle.getInt("channel"));
                            router.requestCode(2);
                            router.go(getContext());
                        }
                        break;
                }
            }

            // Moves the bar and labels to the given seconds, realigns the thumbnails for cloud,
            // then asks the presenter about playing from there; nothing happens until both the bar
            // and a presenter exist.
            if (bundle.containsKey("play_back_to_time")) {
                int timeSeconds = bundle.getInt("play_back_to_time");
                if (mDateTimeBar != null && currentPresenter != null) {
                    mDateTimeBar.setCurrentTime(timeSeconds);
                    updateDateTime(timeSeconds * 1000L);

                    if (currentPresenter.equals(cloudPresenter)) {
                        scrollToCurrentRecord();
                    }

                    currentPresenter.isPlaying();
                    currentPresenter.isChannelEnabled(timeSeconds);
                }
            }

            return result;
        }

        @Override
        public String getKey() {
            // Key this listener reports to EventBus; it is registered in initFormatters and
            // unregistered in onDestroyView.
            return "float";
        }
    };

    /*************************************************控件*************************************************/

    @BindView(R2.id.ll_playback_function)
    LinearLayout mPlaybackFunctionLl;
    @BindView(R2.id.ll_playback_loading)
    LinearLayout mPlaybackLoadingLl;//loading动画
    @BindView(R2.id.ll_playback_tip)
    LinearLayout mPlaybackTipLl;
    @BindView(R2.id.ll_playback_nodata_tip)
    LinearLayout mPlaybackNodataTipLv;//无数据提示
    @BindView(8287)
    TextView mPlaybackNodataTip;
    @BindView(R2.id.iv_playback_seek)
    ImageView mPlaybackTimeSeekIv;
    @BindView(R2.id.rl_playback_timezone)
    RelativeLayout mPlaybackTimezoneRl;

    @BindView(R2.id.jrv_display_functions)
    JARecyclerView mDisplayFunctionControlRv;//功能区

    @BindView(R2.id.tv_playback_text)
    TextView mPlaybackTitleTv;
    @BindView(R2.id.tv_playback_buy)
    TextView mPlaybackBuyTv;//购买
    @BindView(R2.id.tv_playback_description)
    TextView mPlaybackDescriptionTv;
    @BindView(R2.id.iv_playback_play)
    ImageView mPlaybackDescriptionIv;

    @BindView(R2.id.fl_playback_time_parent)
    FrameLayout mPlaybackTimeLayoutFl;

    @BindView(R2.id.fl_playback_video)
    FrameLayout mPlaybackVideoThumbnailFl;//视频缩略图容器

    @BindView(R2.id.rg_playback_thumbnail_type)
    RadioGroup mPlaybackRecordTypeRg;//录像类型
    @BindView(R2.id.rb_playback_thumbnail_cloud)
    RadioButton mPlaybackCloudRecordRb;//云录
    @BindView(R2.id.rb_playback_thumbnail_tf)
    RadioButton mPlaybackTfRecordRb;//SD录
    @BindView(R2.id.rtv_playback_thumbnail_duration)
    TextView mPlaybackRecordDurationTv;//片段时长
    @BindView(R2.id.jrv_playback_thumbnail)
    JARecyclerView mPlaybackRecordThumbnailRv;//缩略图滚动容器
    @BindView(R2.id.iv_playback_thumbnail_help)
    PressedImageView mPlayBackHelpIv;//引导
    @BindView(R2.id.rtv_playback_loading)
    ImageView mPlaybackLoadingIv;
    @BindView(R2.id.tv_playback_loading_text)
    TextView mPlaybackLoadingTv;//loading提示

    @BindView(R2.id.dtbv_display_date_time)
    DateTimeBarViewV3 mDateTimeBar;//时间轴

    @BindView(R2.id.hsv_playback_datetime_parent)
    HorizontalScrollView mPlaybackDateTimeRl;//时间布局
    @BindView(R2.id.tv_display_playback_date)
    TextView mDisplayFunctionPlaybackDateTv;//日期显示
    @BindView(R2.id.iv_display_playback_date)
    ImageView mDisplayFunctionPlaybackDateIv;
    @BindView(R2.id.iv_display_playback_previous)
    ImageView mDisplayFunctionPlaybackPreviousIv;
    @BindView(R2.id.iv_display_playback_next)
    ImageView mDisplayFunctionPlaybackNextIv;
    @BindView(R2.id.tv_display_playback_time)
    TextView mDisplayFunctionPlaybackTimeTv;
    @BindView(R2.id.jrv_playback_functions)
    JARecyclerView mPlaybackBottomRv;

    /***********************************************方法使用监听**********************************************/

    // 22: 时间轴拖动后跳转播放；33: 定位缩略图后继续播放
    private final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Posted one second after the time bar reports a new time; seekToTimestamp runs with
            // play false, so the data is reloaded at that time without the display-mode setup.
            if (msg.what == 22) {
                int time = msg.arg1;
                seekToTimestamp(time * 1000L, false);
                currentPresenter.setPlaybackMuted(false);
            } else if (msg.what == 33) {
                // Posted after a thumbnail tap, a thumbnail scroll or a time-bar stop. For cloud
                // it re-selects the thumbnail covering the bar time if the selection drifted; for
                // either source it then asks the presenter about the bar time.
                if (currentPresenter.equals(cloudPresenter)) {
                    int index = findRecordIndex(mDateTimeBar.getCurrentTimeInSecond());
                    if (index >= 0) {
                        if (thumbnailAdapter.getSelectedIndex() != index) {
                            thumbnailAdapter.selectItem(index);
                            // Offset that centres the item: half the video width minus the item
                            // margin, e.g. width 1080 and margin 20 give 520.
                            int marginLeft = mDisplayHost.getVideoSize().getWidth() / 2 - thumbnailAdapter.getItemMargin();
                            thumbnailLayoutManager.scrollToPositionWithOffset(index, marginLeft);
                        }
                    }
                }
                currentPresenter.isChannelEnabled(mDateTimeBar.getCurrentTimeInSecond());
            }
        }
    };

    /**
     * Working reference to mainHandler that onDestroyView clears and initView restores.
     */
    private Handler handler = mainHandler;

    @Override
    protected int getLayoutId() {
        return R.layout.c2;
    }

    @Override
    protected void initView() {
        // Restores a handler that an earlier onDestroyView cleared, before the listeners set in
        // setupViews can post to it.
        handler = mainHandler;
        // Must run first: it creates the formatters that updateDateTime uses and registers both
        // bus listeners that onDestroyView unregisters.
        initFormatters();
        setupViews();
        homePresenter.reloadAds();
        // Only an active page resets itself to the host's current channel on start.
        if (isActive()) {
            onChannelChanged(false, 0, getChannel());
        }

        // The three adapters are created in setupViews, so binding them has to come after it.
        functionHelper.bindAdapter(liveFunctionAdapter);
        functionHelper.bindAdapter(recordFunctionAdapter);
        functionHelper.bindAdapter(bottomFunctionAdapter);
    }

    @Override
    protected void initPresenters() {
        // Registration order is home, TF, cloud.
        addPresenter(homePresenter);
        addPresenter(tfPresenter);
        addPresenter(cloudPresenter);
        // both presenters set their players up on the screen's picture
        tfPresenter.updateFlags(false, true);
        cloudPresenter.updateFlags(false, true);
    }

    @Override
    public void showNetworkState(String status, int level, boolean charging) {
        // Battery status goes to the float layer as bat_status, bat_val and bat_charging.
        sendBatteryStatus(status, level, charging);
    }

    @Override
    public void hideTFCardTip() {
        // Shows the time zone row instead of the tip, drops the buy button's click handler and
        // clears the status prompt.
        mPlaybackTipLl.setVisibility(View.GONE);
        mPlaybackTimezoneRl.setVisibility(View.VISIBLE);
        mPlaybackDescriptionIv.setVisibility(View.GONE);

        mPlaybackBuyTv.setVisibility(View.GONE);
        mPlaybackBuyTv.setOnClickListener(null);
        showStatusMessage(null);
    }

    public void onCloudUnavailable() {
        // Type 3 makes a tap on the prompt come back through bundleListener as error click 3; the
        // screen is then locked to portrait and keys 66, 72 and 90 are reset.
        showPromptWithType(getResString(StringResourceIds.kk), R.mipmap.R2, 3);
        disablePlayFunctions();
    }

    public void onScaleChanged(float relativeScale) {
        // Scale 1 gives the date-time row a 3 dp bottom margin and any other scale 13 dp; on a
        // tall screen at scale 1 the time bar is also set to 60 dp high.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mPlaybackDateTimeRl.getLayoutParams();
        if (params != null && getContext() != null) {
            if (relativeScale == 1) {
                params.bottomMargin = DensityUtils.dp2px(getContext(), 3);

                if (isTallScreen()) {
                    ViewGroup.LayoutParams layoutParams = mDateTimeBar.getLayoutParams();
                    if (layoutParams != null) {
                        layoutParams.height = DensityUtils.dp2px(getContext(), 60);
                        mDateTimeBar.setLayoutParams(layoutParams);
                    }
                }
            } else {
                params.bottomMargin = DensityUtils.dp2px(getContext(), 13);
            }
            mPlaybackDateTimeRl.setLayoutParams(params);
        }
    }

    public void hideTipFunction() {
        // Key 106 is removed from the live list only when it is there; showMoreMenu is the
        // matching add.
        FunctionViewInfo viewInfo = functionHelper.getFunction(106);

        int indexTls = liveFunctions.indexOf(viewInfo);
        if (indexTls >= 0) {
            functionHelper.removeFunction(106, liveFunctions);
        }
    }

    public void hideMuteFunction() {
        functionHelper.removeFunction(39, liveFunctions);
        functionHelper.removeFunction(39, recordFunctions);
    }

    @Override
    public void hideCloudEntry() {
        // Counterpart of showCloudEntry: keys 90 and 93 leave the record list.
        functionHelper.removeFunction(90, recordFunctions);
        functionHelper.removeFunction(93, recordFunctions);
    }

    @Override
    public void bindDevice(PlayerControl playerControl) {
        // Stores the player and hands it to the host, which owns the picture.
        this.playerControl = playerControl;
        mDisplayHost.bindDevice(playerControl);
    }

    @Override
    public void showChannelList() {
        // Key 72 goes into both lists once; its presence in the live list marks that it was
        // already added.
        FunctionViewInfo viewInfo = functionHelper.getFunction(72);

        if (!liveFunctions.contains(viewInfo)) {
            functionHelper.addFunction(72, liveFunctions, liveFunctionAdapter);
            functionHelper.addFunction(72, recordFunctions, recordFunctionAdapter);
        }
    }

    public void onPlaybackDisconnected() {
        // The playback view is reset (portrait, buy button hidden, keys off, render reset, loading
        // hidden) before the prompt icon is shown.
        resetPlaybackView();

        showPromptIcon(getResString(StringResourceIds.tp), R.mipmap.Z1);
    }

    @Override
    public void showChannels(boolean success, List<RecordSegment> segmentList, int errCode) {
        // Results that arrive while the page is hidden are dropped.
        if (!getUserVisibleHint()) {
            return;
        }
        hideLoading();

        // With records: show the summed duration, unlock rotation, fill the bar and thumbnails,
        // then start either at the requested time or at one segment.
        if (success && segmentList != null && !segmentList.isEmpty()) {
            updateRecordDuration(sumDuration(segmentList));

            //恢复横竖屏切换
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            dateChanged = true;
            onRecordsLoaded(segmentList);
            // Read after onRecordsLoaded, which may have moved startTimestamp to the start of the
            // segment that contains it.
            int startTime = startTimestamp;
            if (startTime > 0) {
                currentPresenter.isChannelEnabled(startTime);
                startTimestamp = 0;
            } else {
                // Without a requested time the last segment is used when the list is ascending or
                // no thumbnail adapter exists yet, otherwise the first; e.g. with 4 ascending
                // segments, index 3.
                int start = segmentList.size() - 1;
                RecordSegment segment = segmentList.get(thumbnailAdapter == null || thumbnailAdapter.isAscending() ? start : 0);
                startTime = segment.getFinalStartTimePoint();
                seekTo(startTime * 1000L);
                currentPresenter.isChannelEnabled(startTime);
                // Marks the seek as automatic, so a rotation before the next user seek sends
                // event_date_changed instead of the with-play key.
                seekPending = true;
            }
        } else {
            // No records or a failed search: the bar is cleared, portrait is locked, a prompt
            // without play button is shown, keys 66, 72 and 90 are reset and the cloud dialog is
            // offered.
            mDateTimeBar.clearBlocks();
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            Bundle bundle = new Bundle();
            bundle.putString("play_prompt", getResString(StringResourceIds.Vl));
            bundle.putBoolean("play_btn", false);
            EventBus.dispatch(bundleListener, bundle);

            if (functionHelper.isEnabled()) {
                functionHelper.setEnabled(false);
            }
            functionHelper.resetFunction(functionHelper.getFunction(66));
            functionHelper.resetFunction(functionHelper.getFunction(72));
            functionHelper.resetFunction(functionHelper.getFunction(90));
            // The dialog appears only for the cloud source, while tfPresenter reports muted and
            // the device is online.
            showCloudDialog();
        }
    }

    /**
     * A failed password check blocks the action at once. Otherwise the speed is reset to normal
     * through onSpeedChanged(0) before the attachment check, so each action that passes the
     * password step also tells the float layer play_fast false.
     */
    public boolean checkOperable() {
        if (currentPresenter != null) {
            if (!currentPresenter.checkPassword(getResString(StringResourceIds.w5))) {
                return false;
            }
        }
        //恢复正常倍率
        onSpeedChanged(0);
        return isAdded() && mDisplayHost != null;
    }

    @Override
    public void onSizeChanged(int width, int height) {
        // The re-enable block runs only on the first size report after the helper was disabled:
        // errors cleared, keys enabled, rendering reset.
        if (!functionHelper.isEnabled()) {
            showPlayError(null);
            showStatusMessage(null);
            functionHelper.setEnabled(true);
            // Quality uses the same values as the speed menu (showSpeedMenu preselects it), so
            // value 1 keeps keys 81 and 28 disabled, as choosing value 1 in that menu does.
            if (currentPresenter.getQuality() == 1) {
                functionHelper.setFunctionEnabled(functionHelper.getFunction(81), false);
                functionHelper.setFunctionEnabled(functionHelper.getFunction(28), false);
            }
            enableRender();
        }
        // Double-tap split follows the pressed state of key 81 on every size report.
        FunctionViewInfo functionViewInfo = functionHelper.getFunction(81);
        currentPresenter.setDoubleTapSplitEnabled(functionViewInfo.isPressed(), false);

        // The visible page tells the float layer the stream plays: play button on, play_state
        // true.
        if (getUserVisibleHint()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("play_btn", true);
            bundle.putBoolean("play_state", true);
            EventBus.dispatch(bundleListener, bundle);
        }
    }

    @Override
    public void setActive(boolean auto, boolean userActed) {
        super.setActive(auto, userActed);
        // currentPresenter is null until a source is chosen, so the switch state is only forwarded
        // once one exists.
        if (currentPresenter != null) {
            currentPresenter.setSwitchState(auto, userActed);
        }
        // Automatic with user action shows the play button and resumes at the current time when
        // active; automatic always hides cruise. Manual with user action clears prompts and resets
        // rendering; manual always closes the seek popup.
        if (auto) {
            if (userActed) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("play_btn", true);
                EventBus.dispatch(bundleListener, bundle);

                //恢复播放
                if (isActive()) {
                    playCurrentTime();
                }
            }
            hideCruise();
        } else {
            if (userActed) {
                Bundle bundle = new Bundle();
                bundle.putString("play_prompt", null);
                bundle.putString("play_error", null);
                bundle.putBoolean("play_btn", false);
                EventBus.dispatch(bundleListener, bundle);

                enableRender();
            }

            if (seekPopup != null && seekPopup.isShowing()) {
                seekPopup.dismiss();
            }
        }
    }

    @Override
    public void onChannelError(int channel, int errorCode) {
        // a stream status of the channel: an error (negative) or the playback started
        if (errorCode >= 0) {
            // A non-negative code is passed as both size values to onSizeChanged, which ignores
            // them and just re-enables the page.
            onSizeChanged(channel, errorCode);
            return;
        }
        // Only reports whose channel equals the presenter's channel count are handled; others
        // return here.
        if (currentPresenter.getChannelCount() != channel) {
            return;
        }

        // Codes -70, -100 and -140 each show their own toast and move to the next thumbnail,
        // leaving the keys as they are.
        if (errorCode == -70) {
            showToast(StringResourceIds.Ri);
            selectNextRecord();
            return;
        }
        if (errorCode == -100) {
            showToast(StringResourceIds.fk);
            selectNextRecord();
            return;
        }
        if (errorCode == -140) {
            showToast(StringResourceIds.ur);
            selectNextRecord();
            return;
        }
        // Decides whether keys 66, 63, 72 and 6 are reset at the end; -150 keeps them, and so does
        // any unlisted code while TF is the source.
        boolean resetFunctions = true;
        // -60 clears the error and battery prompt, resets rendering and shows a prompt with a
        // button; -90 shows only the battery prompt; every other code becomes a play error.
        if (errorCode == -60) {
            showPlayError(null);
            showBatteryPrompt(null);
            enableRender();
            showPromptWithButton(getResString(StringResourceIds.Cn), R.mipmap.o4, true);
        } else if (errorCode == -90) {
            showBatteryPrompt(getResString(StringResourceIds.bm));
        } else {
            //播放出错
            String errorStr;
            if (errorCode == -150) {
                errorStr = getResString(StringResourceIds.jv);
                resetFunctions = false;
            } else if (errorCode == -40) {
                errorStr = getResString(StringResourceIds.Wf);
            } else if (errorCode == -30) {
                errorStr = getResString(StringResourceIds.fg);
            } else if (errorCode == -20) {
                errorStr = getResString(StringResourceIds.y7);
            } else {
                errorStr = getResString(StringResourceIds.Jf);
                resetFunctions = !currentPresenter.equals(tfPresenter);
            }
            showPlayError(errorStr);
        }
        hideLoading();
        // Every handled negative code ends here: loading hidden, keys disabled and tfPresenter
        // marked without network, whichever source is current.
        functionHelper.setEnabled(false);

        tfPresenter.setNetworkAvailable(false);
        if (resetFunctions) {
            //切换按钮状态
            functionHelper.resetFunction(functionHelper.getFunction(66));
            functionHelper.resetFunction(functionHelper.getFunction(63));
            functionHelper.resetFunction(functionHelper.getFunction(72));
            functionHelper.resetFunction(functionHelper.getFunction(6));
        }
    }

    @Override
    public void seekTo(long timestamp) {
        // Milliseconds to whole seconds for the bar, e.g. 90500 gives 90.
        int currTime = (int) (timestamp / 1000L);
        if (mDateTimeBar == null) {
            return;
        }

        mDateTimeBar.setCurrentTime(currTime);
        updateDateTime(timestamp);
        // Only the cloud strip follows the time; with selCurrent false a time exactly at the
        // selected record's start does not scroll.
        if (currentPresenter != null && currentPresenter.equals(cloudPresenter)) {
            scrollToTime(currTime, false);
        }
    }

    public void onRecordStarted(int playingChannel) {
        // Keys 31 and 78 show pressed while recording; onRecordStopped releases them.
        functionHelper.setPressed(31, true, false);
        functionHelper.setPressed(78, true, false);
    }

    @Override
    public void onTfCardUnavailable() {
        showPromptWithType(getResString(StringResourceIds.Bp), R.mipmap.R2, 2);
        disablePlayFunctions();
    }

    @Override
    public void onTimeUpdated(boolean hasBattery, long second) {
        // The value arrives in milliseconds. Days are added only when non-zero, hours when they or
        // the days are non-zero, and minutes always, so a time under an hour shows only the minute
        // part.
        int totalSecond = (int) (second / 1000L);
        int min = TimeUtils2.getMinutes(totalSecond);
        int hour = TimeUtils2.getHours(totalSecond);
        int day = TimeUtils2.getDays(totalSecond);
        String lastTime = getResString(StringResourceIds.Hf);
        if (day > 0) {
            lastTime += String.format(getResString(StringResourceIds.sj), day);
        }
        if (hour > 0 || day > 0) {
            lastTime += String.format(getResString(StringResourceIds.Ff), hour);
        }
        lastTime += min + getResString(StringResourceIds.m8);
        showTip(lastTime);
    }

    @Override
    public void showCloudFeature() {
        // Key 87 joins the bottom list; hideCloudFeature removes it.
        functionHelper.addFunction(87, bottomFunctions, bottomFunctionAdapter);
    }

    @Override
    public void showMoreMenu() {
        // Key 106 is added only when absent, so repeated calls keep one copy.
        FunctionViewInfo viewInfo = functionHelper.getFunction(106);

        int indexTls = liveFunctions.indexOf(viewInfo);
        if (indexTls <= -1) {
            functionHelper.addFunction(106, liveFunctions, liveFunctionAdapter);
        }
    }

    public void onCloudRecordEnd(boolean endCloud) {
        // True: keys off, stream shown closed, a toast, the speed popup closed and the play button
        // hidden; false: move on to the next thumbnail.
        if (endCloud) {
            hideFunctions();
            onStreamClosed();
            showToast(StringResourceIds.Ti);
            if (!currentPresenter.checkPassword(null)) {
                currentPresenter.setPlaybackMuted(false);
            }
            if (speedWindow != null && speedWindow.isShowing()) {
                speedWindow.dismiss();
            }

            Bundle bundle = new Bundle();
            bundle.putBoolean("play_btn", false);
            EventBus.dispatch(bundleListener, bundle);
        } else {
            selectNextRecord();
        }
    }

    public void hideBackToTime() {
        // Tells the float layer to hide its back-to-time control; sent when key 66 leaves playback
        // and when the source changes.
        Bundle bundle = new Bundle();
        bundle.putBoolean("play_back_to_time_hide", true);
        EventBus.dispatch(bundleListener, bundle);
    }

    public void resetCloudRecordView() {
        // Same view reset as hideTFCardTip plus an emptied thumbnail strip.
        mPlaybackTipLl.setVisibility(View.GONE);
        mPlaybackTimezoneRl.setVisibility(View.VISIBLE);
        mPlaybackDescriptionIv.setVisibility(View.GONE);

        mPlaybackBuyTv.setVisibility(View.GONE);
        mPlaybackBuyTv.setOnClickListener(null);

        if (thumbnailAdapter != null) {
            thumbnailAdapter.setRecords(null, null);
        }
        showStatusMessage(null);
    }

    @Override
    public void onChannelChanged(boolean online, int scheme, int channel) {
        // A channel switch drops everything of the old channel: bar blocks, thumbnails, pending
        // seeks, prompts, loading, duration and date-picker marks.
        if (mDateTimeBar != null) {
            mDateTimeBar.clearBlocks();
        }

        if (thumbnailAdapter != null) {
            thumbnailAdapter.setRecords(null, null);
        }

        stopEventPlayback();
        clearPrompts();
        showBatteryPrompt(null);
        hideLoading();
        updateRecordDuration(0);

        if (datePickerDialog != null) {
            datePickerDialog.setSchemes(null);
        }

        // Both playback presenters follow the channel, not only the current one, so a later source
        // switch starts on the same channel.
        tfPresenter.selectChannel(channel);
        cloudPresenter.selectChannel(channel);
        homePresenter.selectTab(channel);
        // The label is the text plus the 1-based channel number, e.g. channel 0 shows the text
        // followed by 1.
        functionHelper.setLabel(72, false, getResString(StringResourceIds.t4) + (channel + 1));

        functionHelper.resetFunction(functionHelper.getFunction(66));
        functionHelper.resetFunction(functionHelper.getFunction(72));
        functionHelper.resetFunction(functionHelper.getFunction(90));
    }

    @Override
    public boolean onFunctionTouch(View v, FunctionViewInfo viewInfo, int position, MotionEvent event) {
        // Only key 81 gets press feedback here: down shows the icon for the opposite state and a
        // highlight colour (ODM style has its own), while up, cancel or outside restore the
        // current icon and the normal colour.
        if (viewInfo.getKey() == 81) {
            ViewGroup viewGroup;
            ImageView iconIv;
            TextView labelTv;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    int resId = viewInfo.isPressed() ? R.mipmap.W5 : R.mipmap.M;
                    viewGroup = (ViewGroup) v;
                    iconIv = (ImageView) viewGroup.getChildAt(0);
                    iconIv.setImageResource(resId);

                    int color = R.color.x0;
                    if (ListConstants.ODM_STYLE) {
                        color = R.color.D0;
                    }

                    labelTv = (TextView) viewGroup.getChildAt(1);
                    labelTv.setTextColor(getResources().getColor(color));
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    viewGroup = (ViewGroup) v;
                    iconIv = (ImageView) viewGroup.getChildAt(0);
                    iconIv.setImageResource(viewInfo.getCurrentImageResId());

                    labelTv = (TextView) viewGroup.getChildAt(1);
                    labelTv.setTextColor(getResources().getColor(R.color.B0));
                    break;
            }
        }
        // Returning false lets the touch go on to the click handling.
        return false;
    }

    @Override
    public void showCloudEntry() {
        // Keys 90 and 93 are inserted together with position -1; presence of 90 in the record list
        // guards against doubles.
        FunctionViewInfo viewInfo = functionHelper.getFunction(90);

        if (!recordFunctions.contains(viewInfo)) {
            functionHelper.insertFunction(90, recordFunctions, -1, false, recordFunctionAdapter);
            functionHelper.insertFunction(93, recordFunctions, -1, false, recordFunctionAdapter);
        }
    }

    @Override
    public void showRecords(List<RecordSegment> segmentList, int errCode) {
        // The date picker marks days from this list; null clears the marks.
        if (datePickerDialog != null) {
            datePickerDialog.setSchemes(segmentList);
        }
    }

    public void onPlaybackFailed() {
        // Type 1 makes a tap on the prompt retry through bundleListener's error click 1.
        resetPlaybackView();

        showPromptWithType(getResString(StringResourceIds.up), R.mipmap.Y1, 1);
    }

    @Override
    public void onPlaybackEnd() {
        // The end message replaces the status prompt and the playback keys are disabled.
        showStatusMessage(getResString(StringResourceIds.Jq));
        hideFunctions();
        if (!currentPresenter.checkPassword(null)) {
            currentPresenter.setPlaybackMuted(false);
        }
    }

    @Override
    public void showFunctionMenu() {
        // Keys 39 and 42 join both lists; in the record list they go right before key 90 when it
        // exists, e.g. 90 at index 1 puts 39 at 1, 42 at 2 and moves 90 to 3.
        FunctionViewInfo viewInfo = functionHelper.getFunction(39);

        if (!liveFunctions.contains(viewInfo)) {
            functionHelper.addFunction(39, liveFunctions, liveFunctionAdapter);

            functionHelper.addFunction(42, liveFunctions, liveFunctionAdapter);

            int tmp = recordFunctions.indexOf(functionHelper.getFunction(90));
            if (tmp != -1) {
                functionHelper.insertFunction(39, recordFunctions, tmp, false, recordFunctionAdapter);
                functionHelper.insertFunction(42, recordFunctions, tmp + 1, false, recordFunctionAdapter);
            } else {
                functionHelper.addFunction(39, recordFunctions, recordFunctionAdapter);
                functionHelper.addFunction(42, recordFunctions, recordFunctionAdapter);
            }
        }
    }

    @Override
    public void hideFunctionMenu() {
        functionHelper.removeFunction(39, liveFunctions);
        functionHelper.removeFunction(42, liveFunctions);
        functionHelper.removeFunction(39, recordFunctions);
        functionHelper.removeFunction(42, recordFunctions);

        // Double-tap split is turned off only when the player reports muted.
        if (playerControl != null && playerControl.isMuted()) {
            playerControl.setDoubleTapSplitEnabled(false);
        }
    }

    public void onStreamTip() {
        showMessage(getResString(StringResourceIds.Kq));
    }

    public void showCloudPromptIfNeeded() {
        showCloudPrompt();
    }

    public void onPlayRequested() {
        playCurrentTime();
    }

    public void onRecordEnd() {
        // Like the TF and cloud failures, this locks portrait and resets keys 66, 72 and 90.
        showPromptIcon(getResString(StringResourceIds.Wl), R.mipmap.m4);
        disablePlayFunctions();
    }

    public void playCurrentTime() {
        // A requested start in seconds wins; otherwise the clock plus the zone's raw offset is
        // used, e.g. a +1 h zone adds 3600000 ms, so the GMT formatters show local wall time.
        long seekTime;
        if (startTimestamp > 0) {
            seekTime = startTimestamp * 1000L;
        } else {
            seekTime = System.currentTimeMillis() + TimeZone.getDefault().getRawOffset();
        }
        // Seeking touches views, so calls from other threads are moved onto the UI thread.
        if (Thread.currentThread().getName().equals("main")) {
            seekToTimestamp(seekTime, true);
        } else {
            final long time = seekTime;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    seekToTimestamp(time, true);
                }
            });
        }
    }

    @Override
    public void onSearchRecordStart(int speed) {
        // A new search clears the previous blocks, duration and prompts while loading shows.
        showLoading();

        updateRecordDuration(0);

        mDateTimeBar.clearBlocks();
        clearPrompts();
    }

    @Override
    public void hideCloudFeature() {
        functionHelper.removeFunction(87, bottomFunctions);
    }

    @Override
    public void showLoading() {
        showLoadingAnimation();
    }

    @Override
    public void showUpgradeTip(boolean hasRecord, int mount, int channel, String cardNo) {
        // The card number text goes on the TF button; the radio group shows only when hasRecord is
        // true.
        if (mPlaybackTfRecordRb != null) {
            mPlaybackTfRecordRb.setText(cardNo);
        }

        mPlaybackRecordTypeRg.setVisibility(hasRecord ? View.VISIBLE : View.GONE);
        int id = mPlaybackRecordTypeRg.getCheckedRadioButtonId();
        int resId;
        // Mount 2 selects TF, anything else cloud; checking the other button fires
        // onCheckedChanged through the group listener, so this method returns.
        if (mount == 2) {
            resId = R.id.rb_playback_thumbnail_tf;
            if (id != resId) {
                //切换到SD录
                mPlaybackTfRecordRb.setChecked(true);
                return;
            }
        } else {
            resId = R.id.rb_playback_thumbnail_cloud;
            if (id != resId) {
                //切换到云录
                mPlaybackCloudRecordRb.setChecked(true);
                return;
            }
        }
        // Already on the right button: the visible page plays, then onCheckedChanged is called by
        // hand, which returns early when that source is already current.
        if (id == resId && getUserVisibleHint()) {
            onPlayRequested();
        }
        onCheckedChanged(mPlaybackRecordTypeRg, resId);
    }

    public void onPlayTimeUpdated(int timestampInSecond) {
        // The bar, labels and, for cloud, the selected thumbnail follow each playback time update.
        mDateTimeBar.setCurrentTime(timestampInSecond);
        updateDateTime(timestampInSecond * 1000L);
        if (currentPresenter.equals(cloudPresenter)) {
            scrollToCurrentRecord();
        }
    }

    @Override
    public boolean handleBackPressed(boolean hideBottom) {
        // An open guide popup only closes, and the back press ends there.
        if (helpPopup != null && helpPopup.isShowing()) {
            helpPopup.dismiss();
            helpPopup = null;
            return false;
        }
        if (getUserVisibleHint()) {
            // The page handles back itself only when the bottom is not being hidden, the source is
            // not 5, 6, 7 or 21 and key 66 is enabled; the password check shows a different
            // message in each case.
            boolean show = !hideBottom && fromSource != 5 && fromSource != 6 && fromSource != 7
                    && fromSource != 21 && functionHelper.getFunction(66).isEnabled();
            if (currentPresenter != null) {
                if (!currentPresenter.checkPassword(getResString(show ? StringResourceIds.w5 : StringResourceIds.v4))) {
                    return false;
                }
            }
            // Handled here by sending the channel signal and hiding host progress instead of
            // passing back on.
            if (show) {
                sendChannelSignal();
                mDisplayHost.hideProgress();
                return false;
            }
        }
        // Every other case falls through to the base handling.
        return super.handleBackPressed(hideBottom);
    }

    public void sendChannelSignal() {
        // Posts device_channel_signal true; used by key 66 and the back press.
        Bundle bundle = new Bundle();
        bundle.putBoolean("device_channel_signal", true);
        EventBus.dispatch(bundleListener, bundle);
    }

    public void onRecordStopped() {
        functionHelper.setPressed(31, false, false);
        functionHelper.setPressed(78, false, false);
    }

    public void refreshRecords(boolean refresh) {
        // True first marks the presenter without network; the data is then reloaded around the
        // bar's current time.
        if (refresh) {
            currentPresenter.setNetworkAvailable(false);
        }
        if (currentPresenter != null && mDateTimeBar != null) {
            currentPresenter.selectChannel2(mDateTimeBar.getCurrentTimeInSecond());
        }
    }

    @Override
    public String getKey() {
        // Key this fragment reports to EventBus, beside bundleListener's "float".
        return "event";
    }

    public void showCruise() {
        // Cruise is shown only from the visible page; hideCruise has no such check.
        if (!getUserVisibleHint()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("cruise_show", true);
        EventBus.dispatch(bundleListener, bundle);
    }

    public void hideCruise() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("cruise_show", false);
        EventBus.dispatch(bundleListener, bundle);
    }

    public void clearPrompts() {
        showPlayError(null);
        showStatusMessage(null);
    }

    /**********************************************内部方法***********************************************************/

    private void setupViews() {
        // initFunctions must run first because it creates the adapters set on the two recycler
        // views.
        initFunctions();
        mDisplayFunctionControlRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mDisplayFunctionControlRv.setAdapter(liveFunctionAdapter);
        mPlaybackBottomRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mPlaybackBottomRv.setAdapter(bottomFunctionAdapter);
        // In right-to-left locales the previous and next icons swap.
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            mDisplayFunctionPlaybackPreviousIv.setImageResource(R.mipmap.Da);
            mDisplayFunctionPlaybackNextIv.setImageResource(R.mipmap.Ca);
        } else {
            mDisplayFunctionPlaybackPreviousIv.setImageResource(R.mipmap.Ca);
            mDisplayFunctionPlaybackNextIv.setImageResource(R.mipmap.Da);
        }
        mDisplayFunctionPlaybackDateIv.setImageResource(R.mipmap.x);
        // The icon is a 10 dp square moved down 2 dp, e.g. at density 3 it spans 30 px from y 6 to
        // 36.
        Drawable drawable = requireContext().getDrawable(R.mipmap.Y2);
        int size = DensityUtils.dp2px(requireContext(), 10f);
        int top = DensityUtils.dp2px(requireContext(), 2f);
        drawable.setBounds(0, top, size, size + top);
        mDisplayFunctionPlaybackTimeTv.setCompoundDrawablesRelative(null, null, drawable, null);

        // Each reported time posts message 22 one second later and updates the not-today flag; a
        // following scroll removes pending 22 through stopEventPlayback.
        mDateTimeBar.setOnTimeChangedListener(new DateTimeBarViewV3.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(int time) {
                if (handler == null) {
                    return;
                }
                Message msg = new Message();
                msg.what = 22;
                msg.arg1 = time;
                handler.sendMessageDelayed(msg, 1000L);
                updateDayDisplay(time * 1000L);
            }
        });
        mDateTimeBar.setOnTimeBarMoveListener(new DateTimeBarViewV3.OnTimeBarMoveListener() {
            @Override
            public void onScrollStopped() {
                // Message 33 resumes after a second; meanwhile the thumbnail covering the bar time
                // is selected and centred and the labels jump to that record's start.
                Message msg = new Message();
                msg.what = 33;
                handler.sendMessageDelayed(msg, 1000L);
                if (thumbnailAdapter != null && thumbnailLayoutManager != null) {
                    int index = findRecordIndex(mDateTimeBar.getCurrentTimeInSecond());
                    if (index >= 0) {
                        int offset = mDisplayHost.getVideoSize().getWidth() / 2 - thumbnailAdapter.getItemMargin();
                        RecordItemInfoV2 info = thumbnailAdapter.selectItem(index);
                        if (info != null) {
                            thumbnailLayoutManager.scrollToPositionWithOffset(index, offset);
                            seekTo(info.getStartTime() * 1000L);
                        }
                    }
                }
            }

            @Override
            public void onTimeScrolled(int time) {
                // Any scroll cancels pending seek messages and stops the event axis display.
                stopEventPlayback();
                List<RecordSegment> list = currentPresenter.findChannels();
                // With records and outside fullscreen, the keys are disabled while scrolling.
                if (list != null && !list.isEmpty() && !mDisplayHost.isFullscreen()) {
                    hideFunctions();
                }
                // TF with feature "2", or any source that reports playing, disables the keys and
                // refreshes the live adapter; TF then turns double-tap split off.
                if (currentPresenter.equals(tfPresenter) && currentPresenter.hasFeature("2")) {
                    currentPresenter.isPlaying();
                    clearPrompts();
                    hideFunctions();
                    functionHelper.refreshFunctions(liveFunctionAdapter, liveFunctions, true);
                } else if (currentPresenter.isPlaying()) {
                    hideFunctions();
                    functionHelper.refreshFunctions(liveFunctionAdapter,
                            currentPresenter.equals(tfPresenter) ? liveFunctions : recordFunctions, true);
                }
                if (currentPresenter.equals(tfPresenter)) {
                    currentPresenter.setDoubleTapSplitEnabled(false, false);
                }
                updateDateTime(time * 1000L);
            }

            // Progress changes and drag starts need no handling here.
            @Override
            public void onProgressChanged(int progress, boolean fromUser) {
            }

            @Override
            public void onDragStarted(int time) {
            }
        });
        mPlaybackDescriptionIv.setImageResource(R.mipmap.h4);
        mPlaybackCloudRecordRb.setText(StringResourceIds.Wi);
        mPlaybackTfRecordRb.setText(StringResourceIds.Vh);
        // In right-to-left locales the two radio backgrounds swap.
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            Drawable background = mPlaybackCloudRecordRb.getBackground();
            mPlaybackCloudRecordRb.setBackground(mPlaybackTfRecordRb.getBackground());
            mPlaybackTfRecordRb.setBackground(background);
        }
        mPlaybackRecordTypeRg.setOnCheckedChangeListener(this);
    }

    private void initFunctions() {
        // Lists are cleared first so a repeated initView does not duplicate keys; live and record
        // lists start with key 66.
        int width = mDisplayHost.getVideoSize().getWidth();
        liveFunctions.clear();
        recordFunctions.clear();
        bottomFunctions.clear();
        //直播功能
        liveFunctions.add(functionHelper.getFunction(66));

        //录像功能
        recordFunctions.add(functionHelper.getFunction(66));

        //底部功能
        bottomFunctions.add(functionHelper.getFunction(75));
        bottomFunctions.add(functionHelper.getFunction(78));
        bottomFunctions.add(functionHelper.getFunction(81));
        bottomFunctions.add(functionHelper.getFunction(87));

        // In ODM style, bottom keys without touch listening use the D0 colour when pressed.
        if (ListConstants.ODM_STYLE) {
            for (FunctionViewInfo viewInfo : bottomFunctions) {
                if (!viewInfo.isListenTouch()) {
                    viewInfo.setPressedContentColorResId(R.color.D0);
                }
            }
        }

        //直播适配器
        liveFunctionAdapter = new DisplayFunctionRecyclerAdapter(getContext());
        // The live and record adapters get a max count of 1 and the bottom one 4; all size items
        // from the video width.
        liveFunctionAdapter.setMaxCount(1);
        liveFunctionAdapter.setItemSize(1, width);
        liveFunctionAdapter.setOnFunctionClickListener(this);
        liveFunctionAdapter.setData(liveFunctions);

        //录像适配器
        recordFunctionAdapter = new DisplayFunctionRecyclerAdapter(getContext());
        recordFunctionAdapter.setMaxCount(1);
        recordFunctionAdapter.setItemSize(1, width);
        recordFunctionAdapter.setOnFunctionClickListener(this);
        recordFunctionAdapter.setData(recordFunctions);

        //底部适配器
        bottomFunctionAdapter = new DisplayFunctionRecyclerAdapter(getContext());
        bottomFunctionAdapter.setItemSize(1, width);
        bottomFunctionAdapter.setMaxCount(4);
        bottomFunctionAdapter.setOnFunctionClickListener(this);
        bottomFunctionAdapter.setData(bottomFunctions);
    }

    @OnClick({R2.id.iv_display_playback_date, R2.id.tv_display_playback_date})
    void onDateClicked(View v) {
        // Date, previous and next go through checkOperable, which can block on the password and
        // resets the speed.
        if (!checkOperable()) {
            return;
        }
        showDatePicker();
    }

    @OnClick(R2.id.iv_display_playback_previous)
    void onPreviousDayClicked(View v) {
        if (!checkOperable()) {
            return;
        }
        skipDay(-60 * 60 * 24);
    }

    @OnClick(R2.id.iv_display_playback_next)
    void onNextDayClicked(View v) {
        if (!checkOperable()) {
            return;
        }
        skipDay(60 * 60 * 24);
    }

    @OnClick(R2.id.tv_display_playback_time)
    void onTimeClicked(View v) {
        // The time label opens the picker without the checkOperable step.
        showTimePicker();
    }

    @OnClick(R2.id.iv_playback_seek)
    protected final void onTimebarSeekerClicked(View v) {
        // The popup's scale runs opposite to the bar's: bar 0 shows popup 3 and bar 2 popup 1;
        // onProgress maps it back the same way.
        showSeekPopup(v, 3 - mDateTimeBar.getProgress());
    }

    private void skipDay(int interval) {
        // Moves exactly 86400 s from the bar time, e.g. 100000 s back one day gives 13600 s,
        // seeked as 13600000 ms without play, then the not-today flag is updated.
        long toSeek = (mDateTimeBar.getCurrentTimeInSecond() + interval) * 1000L;
        seekToTimestamp(toSeek, false);
        updateDayDisplay(toSeek);
    }

    private void showDatePicker() {
        // The first open builds the dialog and its listener and stops playback; later opens only
        // refresh the selected-time argument.
        if (datePickerDialog == null) {
            datePickerDialog = new DatePickerDialog();
            datePickerDialog.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
                @Override
                public void onCalendarSelect(Calendar calendar, boolean fromUser) {
                    // Programmatic selections are ignored, so setting the argument does not seek.
                    if (!fromUser) {
                        return;
                    }
                    datePickerDialog.dismiss();
                    seekToTimestamp(calendar.getTimeInMillis(), false);
                    updateDayDisplay(calendar.getTimeInMillis());
                }

                @Override
                public void onCalendarOutOfRange(Calendar calendar) {

                }
            });
            currentPresenter.stopPlayback();
        }

        Bundle bundle = new Bundle();
        bundle.putInt("key_time_selected", mDateTimeBar.getCurrentTimeInSecond());
        datePickerDialog.setArguments(bundle);
        datePickerDialog.show(getChildFragmentManager(), "ZDatePickerDialog");
    }

    private void updateDayDisplay(long timestamp) {
        // Compares the device clock's date with the target's as year, zero-padded month and day
        // strings, e.g. month 3 day 7 ends in "0307"; any difference sends event_not_on_today.
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        int year = calendar.get(java.util.Calendar.YEAR);
        int month = calendar.get(java.util.Calendar.MONTH) + 1;
        int date = calendar.get(java.util.Calendar.DAY_OF_MONTH);
        String currDateStr = year+""+(month < 10 ? "0"+month : month)+""+(date < 10 ? "0"+date : date);
        calendar.setTimeInMillis(timestamp);
        year = calendar.get(java.util.Calendar.YEAR);
        month = calendar.get(java.util.Calendar.MONTH) + 1;
        date = calendar.get(java.util.Calendar.DAY_OF_MONTH);
        String selectDateStr = year+""+(month < 10 ? "0"+month : month)+""+(date < 10 ? "0"+date : date);

        // Only a mismatch sends a bundle; a same-day result sends nothing.
        int compare = currDateStr.compareTo(selectDateStr);
        if (compare != 0){
            Bundle bundle = new Bundle();
            bundle.putBoolean("event_not_on_today", true);
            EventBus.dispatch(bundleListener, bundle);
        }
    }

    private void showPlayError(String errMsg) {
        // Null clears only the error; a message also hides the play button and says whether a
        // reconnect is needed.
        Bundle bundle = new Bundle();
        bundle.putString("play_error", errMsg);
        if (errMsg != null) {
            bundle.putBoolean("play_btn", false);

            // Reconnect is needed only for TF with the same generic error string onChannelError
            // uses for unlisted codes.
            boolean needConn = currentPresenter.equals(tfPresenter)
                    & errMsg.equals(getResString(StringResourceIds.Jf));
            bundle.putBoolean("play_need_connect", needConn);
            if (needConn && errMsg.equals(getResString(StringResourceIds.Jf))) {
                currentPresenter.isPlaying();
            }
        }
        EventBus.dispatch(bundleListener, bundle);
        //回放出错，强制切换到竖屏
        if (!TextUtils.isEmpty(errMsg) && getActivity() != null) {
            // At display rotation 0° or 180° with portrait not yet requested, portrait is forced;
            // the other prompt helpers repeat the same check.
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            int rotation = display.getRotation();
            if ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180)
                    && getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    private void showPromptIcon(String errMsg, int iconRes) {
        showPromptWithButton(errMsg, iconRes, false);
    }

    private void showPromptWithButton(String errMsg, int iconRes, boolean hasBtn) {
        // The icon and button flag travel with the text; a non-null text also hides the play
        // button.
        Bundle bundle = new Bundle();
        bundle.putString("play_prompt", errMsg);
        bundle.putInt("play_prompt_iv", iconRes);
        bundle.putBoolean("play_prompt_btn", hasBtn);

        if (errMsg != null) {
            bundle.putBoolean("play_btn", false);
        }
        EventBus.dispatch(bundleListener, bundle);
        //回放出错，强制切换到竖屏
        if (!TextUtils.isEmpty(errMsg) && getActivity() != null) {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            int rotation = display.getRotation();
            if ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180)
                    && getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    private void showPromptWithType(String errMsg, int iconRes, int type) {
        // The type value decides which retry bundleListener runs when the prompt is tapped.
        Bundle bundle = new Bundle();
        bundle.putString("play_prompt", errMsg);
        bundle.putInt("play_prompt_iv", iconRes);
        bundle.putInt("bundle_show_tfcard_or_cloud_error_type", type);

        if (errMsg != null) {
            bundle.putBoolean("play_btn", false);
        }
        EventBus.dispatch(bundleListener, bundle);
        //回放出错，强制切换到竖屏
        if (!TextUtils.isEmpty(errMsg) && getActivity() != null) {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            int rotation = display.getRotation();
            if ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180)
                    && getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    private void showBatteryPrompt(String errMsg) {
        // Battery text uses its own key, so it can show beside a play error; null clears it.
        Bundle bundle = new Bundle();
        bundle.putString("bundle_show_battery_power_low_prompt", errMsg);

        if (errMsg != null) {
            bundle.putBoolean("play_btn", false);
        }
        EventBus.dispatch(bundleListener, bundle);
        //回放出错，强制切换到竖屏
        if (!TextUtils.isEmpty(errMsg) && getActivity() != null) {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            int rotation = display.getRotation();
            if ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180)
                    && getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    public void showStatusMessage(String errMsg) {
        // Status messages go through the icon-prompt path with icon 0 and no button; null clears
        // the prompt.
        showPromptIcon(errMsg, 0);
    }

    @Override
    public boolean onFunctionClick(View v, FunctionViewInfo viewInfo, int position) {
        // Handled clicks return true; keys 39 and 78 return false.
        switch (viewInfo.getKey()) {
            case 6:
                // Key 6 pauses the current presenter.
                currentPresenter.onPause2();
                break;
            case 39:
                // Channel state 1 when not muted and 0 when muted, marked as user-triggered.
                mDisplayHost.setChannelState(!playerControl.isMuted() ? 1 : 0, true);
                return false;
            case 42:
                showDisplayModeWindow(v);
                break;
            case 66:
                // Key 66 leaves event playback: channel signal, pending seeks stopped, prompts
                // cleared, back-to-time hidden and presenter flags reset; the password or a
                // visible ad blocks it.
                if (!checkOperable()) {
                    return true;
                }
                if (homePresenter.isAdVisible()) {
                    showLimitDialog();
                    return true;
                }
                sendChannelSignal();
                stopEventPlayback();
                clearPrompts();
                showBatteryPrompt(null);
                hideBackToTime();
                currentPresenter.updateFlags(false, false, false, false);
                mDisplayHost.hideProgress();
                break;
            case 72:
                if (!checkOperable()) {
                    return true;
                }
                showChannelDialog(v);
                break;
            case 75:
                // Key 75 checks the permission and free space, then runs the key 87 path.
                requestDownload();
                break;
            case 78:
                // Toggles from the pressed state: unpressed resumes the presenter, pressed calls
                // setPlaybackMuted(true).
                togglePlayback(!viewInfo.isPressed());
                return false;
            case 81:
                // Key 81 flips double-tap split and mirrors the new state on keys 27 and 28.
                currentPresenter.setDoubleTapSplitEnabled(!viewInfo.isPressed(), true);
                functionHelper.setPressed(27, !viewInfo.isPressed(), false);
                functionHelper.setPressed(28, !viewInfo.isPressed(), false);
                break;
            case 87: {
                if (!checkOperable()) {
                    return true;
                }
                // Key 87 opens the cloud or TF download page with filter args built at the bar
                // time; a presenter that reports playing is first marked without network and the
                // stream shown closed, and TF also disables its keys.
                boolean isCloud = currentPresenter.equals(cloudPresenter);
                Bundle bundle = homePresenter.buildFilterArgs(isCloud, mDateTimeBar.getCurrentTimeInSecond() * 1000L);

                if (bundle != null) {
                    if (currentPresenter.isPlaying()) {
                        currentPresenter.setNetworkAvailable(false);
                        if (!isCloud) {
                            hideFunctions();
                            currentPresenter.updateFlags(false, true, false, false);
                        }
                        onStreamClosed();
                    }

                    IRouter router = Router.build(isCloud ? "com.bravora.modulemain.activity.videodownload.CloudVideoDownloadActivity"
                            : "com.bravora.modulemain.activity.videodownload.TFCardVideoDownloadActivity");
                    router.with(bundle);
                    router.go(this);
                }
                break;
            }
            case 90: {
                if (!checkOperable()) {
                    return true;
                }
                // Key 90 opens the cloud service page with request code 2 when the channel's cloud
                // service is active, otherwise the not-bought page without a request code.
                if (homePresenter.isAdVisible()) {
                    showLimitDialog();
                    return true;
                }
                Bundle b = homePresenter.buildHomeArgs();
                String deviceUid = b.getString(KEY_UID);
                int channel = b.getInt("channel");
                if (DeviceListManager.getInstance().findDevice(deviceUid).getCloud().isServiceActive(channel)) {//拥有云存
                    IRouter router = Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudServiceActivityV2");
                    router.requestCode(2);
                    router.with(b);
                    router.go(this);
                    break;
                }
                IRouter routeBuilder = Router.build("com.bradelor.moduleperson.activity.cloud.CloudServiceNotBuyActivity");
                routeBuilder.with(b);
                routeBuilder.go(this);
                break;
            }
            case 93:
                showSpeedMenu(v);
                break;
            case 106:
                // Key 106 shows a 3 s tip above the time area, only for TF.
                if (currentPresenter.equals(tfPresenter)) {
                    showTipPopup(mPlaybackTimeLayoutFl, getResString(StringResourceIds.qu));
                }
                break;
            default:
                break;
        }
        return true;
    }

    @OnClick(R2.id.iv_playback_thumbnail_help)
    void onPlayBackHelpClick() {
        showHelpPopup();
    }

    private void showHelpPopup() {
        if (helpPopup == null) {
            helpPopup = new PlaybackGuidePopup(getActivity());
        }
        helpPopup.show(getView());
    }

    private void initRecordThumbnails() {
        // Built once, on the first cloud record load.
        if (thumbnailAdapter != null) {
            return;
        }
        Size size = mDisplayHost.getVideoSize();
        // Scale stays 1 unless the video height/width ratio exceeds 16:9, e.g. 2160 × 1080 gives
        // 2.0 / 1.778 ≈ 1.125, and the thumbnail container grows by that factor.
        float scale = 1.0f;
        float ns = 16 / 9f;//默认缩放比例
        float roundRate = size.getHeight() * 1.0f / size.getWidth();//当前屏幕高、宽比
        if (roundRate > ns) {
            scale = roundRate / ns;

            ViewGroup.LayoutParams layoutParams = mPlaybackVideoThumbnailFl.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = (int) (layoutParams.height * scale);
                mPlaybackVideoThumbnailFl.setLayoutParams(layoutParams);
            }
        }

        thumbnailAdapter = new RecordThumbnailAdapterV2(getContext(), true, scale);
        thumbnailSelectListener = new RecordThumbnailAdapterV2.ThumbnailSelectListener() {
            /**
             * 回放录像
             */
            @Override
            public void onThumbnailSelected(RecordItemInfoV2 thumbnail, int index) {
                // A tap or selectNextRecord resets rendering when playing, clears the status,
                // selects and centres the item, moves the labels to its start and posts message 33
                // after 500 ms to play there.
                if (!getUserVisibleHint()) {
                    return;
                }
                // enableRender runs only when stopPlay reports that something was actually
                // stopped.
                if (currentPresenter.isPlaying()) {
                    enableRender();
                }
                int position = mDisplayHost.getVideoSize().getWidth() / 2 - thumbnailAdapter.getItemMargin();
                showStatusMessage(null);
                thumbnailAdapter.selectItem(index);
                thumbnailLayoutManager.scrollToPositionWithOffset(index, position);
                seekTo(thumbnail.getStartTime() * 1000L);

                Message msg = new Message();
                msg.what = 33;
                handler.sendMessageDelayed(msg, 500);
            }

            @Override
            public void onRefresh() {
                // Refresh seeks at the bar time without play, only on the visible page.
                currentPresenter.isPlaying();
                if (getUserVisibleHint()) {
                    seekToTimestamp(mDateTimeBar.getCurrentTimeInSecond() * 1000L, false);
                }
            }
        };
        thumbnailAdapter.setOnThumbnailSelectListener(thumbnailSelectListener);
        //初始化缩略图数据容器
        thumbnailLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mPlaybackRecordThumbnailRv.setLayoutManager(thumbnailLayoutManager);
        mPlaybackRecordThumbnailRv.setAdapter(thumbnailAdapter);
        // A drag disables keys and cancels pending 33; the idle after a drag snaps the nearest
        // item to the centre; every idle posts 33 one second later.
        mPlaybackRecordThumbnailRv.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Set only when a drag starts with items present, so an idle after a programmatic
            // scroll does not realign.
            private boolean wasDragging;
            private Rect visibleRect = new Rect();

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        if (currentPresenter.isPlaying()) {
                            hideFunctions();
                            functionHelper.refreshFunctions(liveFunctionAdapter, recordFunctions, true);
                        }
                        if (!wasDragging) {
                            if (thumbnailAdapter != null && thumbnailAdapter.getItemCount() > 0) {
                                wasDragging = true;
                            }
                        }
                        if (handler != null) {
                            handler.removeMessages(33);
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (wasDragging) {
                            wasDragging = false;
                            //滑动结束,居中显示数据容器
                            alignToCenter();
                        }

                        Message msg = new Message();
                        msg.what = 33;
                        handler.sendMessageDelayed(msg, 1000L);
                        break;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            //找到与中心区域重叠的可见item并居中选中
            private void alignToCenter() {
                // Runs once a user drag settles.
                if (thumbnailLayoutManager == null || thumbnailAdapter == null) {
                    return;
                }
                //获取第一个可见view的位置
                int firstItemPosition = thumbnailLayoutManager.findFirstVisibleItemPosition();

                //获取最后一个可见view的位置
                int lastItemPosition = thumbnailLayoutManager.findLastVisibleItemPosition();

                // Target x: half the video width minus the item margin, the same offset used when
                // scrolling to an item.
                int center = mDisplayHost.getVideoSize().getWidth() / 2 - thumbnailAdapter.getItemMargin();

                // Walks the visible items and stops at the first whose on-screen rect, widened by
                // the item margin on both sides, contains the target.
                for (int index = firstItemPosition; index <= lastItemPosition; index++) {
                    View child = thumbnailLayoutManager.findViewByPosition(index);
                    if (child == null) {
                        continue;
                    }
                    RecordItemInfoV2 info = thumbnailAdapter.getItem(index);
                    if (info == null) {
                        continue;
                    }
                    child.getGlobalVisibleRect(visibleRect);
                    int margin = thumbnailAdapter.getItemMargin();
                    if (center >= visibleRect.left - margin && center <= visibleRect.right + margin) {
                        // An unmeasured child ends the search without a selection.
                        if (child.getWidth() <= 0) {
                            return;
                        }
                        // Type 1 items at the ends are not selected: at the last position the one
                        // before is chosen and scrolled to; at the first, when more are visible,
                        // the next is chosen without scrolling. E.g. with 6 items, a type 1 item
                        // at 5 selects 4.
                        if (index == thumbnailAdapter.getItemCount() - 1 && info.getItemType() == 1) {
                            info = thumbnailAdapter.getItem(index - 1);
                            thumbnailAdapter.selectItem(index - 1);
                            thumbnailLayoutManager.scrollToPositionWithOffset(index - 1, center);
                        } else if (index == 0 && index < lastItemPosition
                                && info.getItemType() == 1) {
                            info = thumbnailAdapter.getItem(index + 1);
                            thumbnailAdapter.selectItem(index + 1);
                        } else {
                            thumbnailLayoutManager.scrollToPositionWithOffset(index, center);
                            thumbnailAdapter.selectItem(index);
                        }

                        // The labels jump to the chosen record's start; playback follows through
                        // the message 33 posted on idle.
                        seekTo(info.getStartTime() * 1000L);
                        return;
                    }
                }
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        // The cloud button picks cloudPresenter and any other id tfPresenter; checking the current
        // source again returns at once.
        PlaybackPresenter newPresenter;
        int cloudId = R.id.rb_playback_thumbnail_cloud;
        if (id == cloudId) {
            newPresenter = cloudPresenter;
        } else {
            newPresenter = tfPresenter;
        }
        if (newPresenter.equals(currentPresenter)) {
            return;
        }

        if (!checkOperable()) {
            // A failed check puts the radio back; that fires this method again with the current
            // source, which returns early.
            mPlaybackRecordTypeRg.check(id == cloudId ? R.id.rb_playback_thumbnail_tf : cloudId);
            return;
        }

        // While an ad is visible TF cannot be chosen: the radio returns to cloud and the limit
        // dialog opens.
        if (homePresenter.isAdVisible() && id == R.id.rb_playback_thumbnail_tf) {
            //返回到云录
            mPlaybackRecordTypeRg.check(cloudId);
            showLimitDialog();
            return;
        }

        if (datePickerDialog != null) {
            datePickerDialog.setSchemes(null);
        }

        // Both sources start empty: duration 0, no loading, prompts or back-to-time control.
        updateRecordDuration(0);
        hideLoading();
        clearPrompts();
        showBatteryPrompt(null);
        hideBackToTime();

        // Cloud shows the strip, enables ads and key 90 and resets the previous presenter's flags;
        // TF makes the strip INVISIBLE, so its space stays, and disables ads.
        if (id == cloudId) {//云录
            currentAdapter = recordFunctionAdapter;
            mPlaybackRecordThumbnailRv.setVisibility(View.VISIBLE);
            homePresenter.setAdEnabled(true);
            mDateTimeBar.clearBlocks();
            resetCloudRecordView();
            functionHelper.setFunctionEnabled(functionHelper.getFunction(90), true);

            if (currentPresenter != null) {
                currentPresenter.updateFlags(false, false, false, false);
            }
        } else {//TF卡录像
            currentAdapter = liveFunctionAdapter;
            mPlaybackRecordThumbnailRv.setVisibility(View.INVISIBLE);
            homePresenter.setAdEnabled(false);
            mDateTimeBar.clearBlocks();
            hideTFCardTip();
        }

        // Double-tap split is turned off in both presenters at every switch.
        tfPresenter.setDoubleTapSplitEnabled(false, false);
        cloudPresenter.setDoubleTapSplitEnabled(false, false);
        mDisplayFunctionControlRv.setAdapter(currentAdapter);
        currentAdapter.notifyDataSetChanged();
        // On the visible page the old presenter, or the other one at the first switch, gets
        // setSwitchState(false, true) before currentPresenter changes, then setActive(true, true)
        // starts the new one; a hidden page only swaps the reference.
        if (getUserVisibleHint()) {
            if (currentPresenter != null) {
                currentPresenter.setSwitchState(false, true);
            } else {
                if (newPresenter.equals(tfPresenter)) {
                    cloudPresenter.setSwitchState(false, true);
                } else {
                    tfPresenter.setSwitchState(false, true);
                }
            }

            currentPresenter = newPresenter;
            setActive(true, true);
        } else {
            currentPresenter = newPresenter;
        }
    }

    private void stopEventPlayback() {
        // Pending 22 and 33 are removed so a queued seek cannot fire after a stop.
        if (handler != null) {
            handler.removeMessages(22);
            handler.removeMessages(33);
        }

        //停止事件轴显示
        Bundle bundle = new Bundle();
        bundle.putBoolean("event_event_stop", true);
        // Sent sticky, so a listener that registers later still receives the stop.
        EventBus.sendSticky(this, bundle);
    }

    private void initFormatters() {
        // English keeps the digits Latin in every locale.
        Locale locale = Locale.ENGLISH;
        dayFormat = new SimpleDateFormat("MM-dd", locale);
        timeFormat = new SimpleDateFormat("HH:mm:ss", locale);
        dayFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

        // Paired with the unregister calls in onDestroyView.
        EventBus.register(this);
        EventBus.register(bundleListener);
    }

    @Override
    public Object onEvent(Bundle bundle) {
        // A negative event_time is ignored; otherwise the bar and labels move there and the time
        // is remembered.
        if (bundle.containsKey("event_time")) {
            int seekTime = bundle.getInt("event_time", -1);
            if (seekTime >= 0) {
                seekTo(seekTime * 1000L);
                mDateTimeBar.rememberCurrentTime();

                //定位缩略图位置
                int seekIndex = bundle.getInt("event_selected_index", -1);
                // A selected index realigns the strip with selCurrent true, so a time equal to
                // that record's start still scrolls.
                if (seekIndex > -1 && thumbnailAdapter != null) {
                    thumbnailAdapter.selectItem(seekIndex);

                    scrollToTime(seekTime, true);
                }

                // event_has_data false empties the strip.
                if (!bundle.getBoolean("event_has_data")) {
                    if (thumbnailAdapter != null){
                        thumbnailAdapter.setRecords(null, null);
                    }
                }
            }
        }

        // A non-negative event_scale sets the bar's scale.
        if (bundle.containsKey("event_scale")) {
            int progress = bundle.getInt("event_scale", -1);
            if (progress >= 0) {
                mDateTimeBar.setProgress(progress);
            }
        }

        // A date change reloads the bar and thumbnails from what the presenter already holds; when
        // nothing is held, loading is hidden.
        if (bundle.containsKey("event_date_changed")) {
            boolean dateChanged = bundle.getBoolean("event_date_changed");
            if (dateChanged) {
                List<RecordSegment> list = currentPresenter.findChannels();
                onRecordsLoaded(list);
                if (list == null || list.isEmpty()) {
                    hideLoading();
                }
            }
        }

        return null;
    }

    /**
     * 根据blockTime和当前选中的录像计算缩略图滚动位置
     *
     * @param blockTime
     */
    private void scrollToTime(int blockTime, boolean selCurrent) {
        // No items, zero item width, the TF source or no selection: nothing scrolls.
        if (thumbnailAdapter == null || thumbnailLayoutManager == null || thumbnailAdapter.getItemCount() <= 0) {
            return;
        }

        //获取缩略图宽度
        int width = thumbnailAdapter.getItemWidth();
        if (width <= 0) {
            return;
        }

        if (!currentPresenter.equals(cloudPresenter)) {
            return;
        }

        RecordItemInfoV2 selected = thumbnailAdapter.getSelectedItem();
        if (selected == null) {
            return;
        }

        // Seconds from the selected record's start to the block time; later times always scroll,
        // the exact start only with selCurrent.
        int duration = blockTime - selected.getStartTime();
        if (duration > 0 || selCurrent && duration >= 0) {
            int margin = mDisplayHost.getVideoSize().getWidth() / 2;
            //缩放比例
            float radio = (width + thumbnailAdapter.getItemMargin() * 2) / (selected.getDuration() * 1.0f);
            int position = thumbnailAdapter.getSelectedIndex();
            // Offset is half the video width minus the elapsed pixels minus one second's width.
            // E.g. item width 100, margin 10 and a 60 s record give 2 px/s; 15 s in with half
            // width 540 gives 540 - 30 - 2 = 508.
            int pace = (int) (margin - duration * radio - radio);

            thumbnailLayoutManager.scrollToPositionWithOffset(position, pace);
        }
    }

    @Override
    public void showDeviceMessage(DeviceWrapper targetDevice, int times, String correct) {

    }

    @Override
    public void updateDevice(DeviceWrapper device, int channel, boolean alarm) {

    }

    @Override
    public void hideAdBanner() {

    }

    @Override
    public void showAdItem(ADInfo.DataBean healthyActivityInfo, int activityStatus) {

    }

    @Override
    public void showAdBanner() {
        // These HomeView callbacks hand the fragment to HomeViewHelper; the other home view
        // callbacks around them do nothing on this page.
        HomeViewHelper.clearDevices(this);
    }

    @Override
    public void setAdImage(ImageView iconView) {
        HomeViewHelper.bindAdBanner(this, iconView);
    }

    public void onDeviceNameChanged(String msg) {

    }

    @Override
    public void bindGuideViews(View banner, View cancel) {

    }

    @Override
    public void bindAdViews(View banner, View cancel) {

    }

    @Override
    public void showEmptyView() {

    }

    public void onStateChanged(boolean first, boolean second, boolean third) {

    }

    @Override
    public void refreshHome() {
        HomeViewHelper.refreshDevices(this);
    }

    public void onUpgradeState(boolean enableUpgrade, boolean noMore) {
        // PlaybackViewHelper receives the fragment for upgrade flags, download progress and the
        // finished download.
        PlaybackViewHelper.setPlaybackFlags(this, enableUpgrade, noMore);
    }

    public void onDownloadProgress(long lastTimestamp, int percentage) {
        PlaybackViewHelper.seekPlayback(this, lastTimestamp, percentage);
    }

    public void onDownloadFinished() {
        PlaybackViewHelper.resetPlayback(this);
    }

    @Override
    public void openUri(@NonNull Uri uri) {
    }

    // ---- what the presenters ask of their view under the contracts' names: the screen holds the
    // picture, player and channel, the page its own bars ----

    @Override
    public View getContentView() {
        return getView();
    }

    @Override
    public boolean isFullscreen() {
        // State queries from the presenters are answered by the host, which holds the player and
        // picture.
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

    @Override
    public GLSurfaceViewOrg getSurfaceView() {
        // Both surface getters return the host's same GLSurfaceViewOrg.
        return getGLSurface();
    }

    @Override
    public ConnectionReporter getSettingsPanel() {
        return mDisplayHost.getSettingsPanel();
    }

    @Override
    public ControlBar getControlBar() {
        // A fresh no-op bar is returned on each call; this page keeps no control bar of its own.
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
    public void setChannel(int channel) {
        mDisplayHost.setChannel(channel);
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

    @Override
    public void setPlayerControl(PlayerControl control) {
        // Routed through bindDevice so the field and the host stay in step.
        bindDevice(control);
    }

    @Override
    public void showAlert(boolean vibrate, String imagePath, boolean animation) {
        mDisplayHost.showAlert(vibrate, imagePath, animation);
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
    public void showMessage(String message) {
        // Null messages and a detached fragment show nothing.
        if (getContext() != null && message != null) {
            ToastUtils2.show(getContext(), message);
        }
    }

    @Override
    public void showTips(String tips) {
        showMessage(tips);
    }

    @Override
    public void showBuffering() {
        showLoading();
    }

    @Override
    public void hideBuffering() {
        hideLoading();
    }

    @Override
    public void updateProgress(long time, int channel) {
        // Progress and date updates are both plain seeks of the bar and labels; the channel is not
        // used.
        seekTo(time);
    }

    @Override
    public void updateDate(long time) {
        seekTo(time);
    }

    @Override
    public void showTimeline(boolean success, List<RecordSegment> records, int position) {
        // The third value arrives as the position and is passed on as the error code.
        showChannels(success, records, position);
    }

    /** Style 1 is the time format, 2 the date format. */
    @Override
    public void setDateStyle(int type, String style) {
        // Other types are ignored; before initView the formatters are null and the call is
        // dropped.
        if (type == 1 && timeFormat != null) {
            timeFormat.applyPattern(style);
        } else if (type == 2 && dayFormat != null) {
            dayFormat.applyPattern(style);
        }
    }

    @Override
    public void showCloudPlayback() {
        mPlaybackCloudRecordRb.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideCloudPlayback() {
        mPlaybackCloudRecordRb.setVisibility(View.GONE);
    }

    /**
     * The empty overrides from here on are contract callbacks this page does not act on.
     */
    @Override
    public void clearList() {
    }

    @Override
    public void enableSpecialMode() {
    }

    @Override
    public void finishRefresh() {
    }

    @Override
    public void hideControls() {
    }

    @Override
    public void hideEmptyView() {
    }

    @Override
    public void hideGuide() {
    }

    @Override
    public void hideNetworkError() {
    }

    @Override
    public void hidePlayButton() {
    }

    @Override
    public void hideRecordProgress() {
    }

    @Override
    public void notifyDataChanged() {
    }

    @Override
    public void onCloudBannerClosed() {
    }

    @Override
    public void onMiddleBannerAvailable() {
    }

    @Override
    public void onPlaybackPaused() {
    }

    @Override
    public void onPlaybackReady() {
    }

    @Override
    public void onPlaybackStart() {
    }

    @Override
    public void onPositionChanged(int w, int h) {
    }

    @Override
    public void onRetry() {
    }

    @Override
    public void onTfBannerClosed() {
    }

    @Override
    public void onThumbnailUpdated() {
    }

    @Override
    public void refreshPlaybackView() {
    }

    @Override
    public void release() {
    }

    @Override
    public void scrollToTop() {
    }

    @Override
    public void setControlsVisible(boolean visible, boolean fullscreen, boolean showRecord) {
    }

    @Override
    public void setFullscreen(boolean fullscreen, boolean portraitOnly) {
    }

    @Override
    public void setMuted2(boolean muted) {
    }

    @Override
    public void setPlaybackUrl(String playbackUrl) {
    }

    @Override
    public void setSpeed(int speed) {
    }

    @Override
    public void setVolume(int volume) {
    }

    @Override
    public void showCaptureResult(boolean success, String path, boolean toAlbum) {
    }

    @Override
    public void showControls() {
    }

    @Override
    public void showF5Menu() {
    }

    @Override
    public void showGuide() {
    }

    @Override
    public void showLoading2() {
    }

    @Override
    public void showNetworkError() {
    }

    @Override
    public void showOneNetLayout() {
    }

    @Override
    public void showPlayButton() {
    }

    @Override
    public void showPlaybackError(String errorMessage, int errorCode, boolean retryAvailable) {
    }

    @Override
    public void showRecordDuration(boolean show, long duration) {
    }

    @Override
    public void showSnapshot() {
    }

    @Override
    public void showTimeout(int err) {
    }

    @Override
    public void updateItemState(int position, int state) {
    }

    @Override
    public void updateRecordTime(long time) {
    }

    @Override
    public void updateScrollProgress(float progress) {
    }

    /**
     * 跳转到指定时间并重新拉取回放数据
     *
     * @param timeInSecond 毫秒时间戳
     */
    public void seekToTimestamp(long timeInSecond, boolean play) {
        // The value is in milliseconds (seekTo divides by 1000); the bar and labels move first,
        // the time is remembered, the keys are disabled and rendering is reset.
        seekTo(timeInSecond);
        mDateTimeBar.rememberCurrentTime();

        hideFunctions();
        enableRender();
        // The refreshed list matches the source: live keys for TF, record keys for cloud.
        functionHelper.refreshFunctions(liveFunctionAdapter, currentPresenter.equals(tfPresenter) ? liveFunctions : recordFunctions, true);
        // Only in display mode 0 is the player put into single view, with page swipe on and
        // double-tap split off, before playing.
        if (play && playerControl.getDisplayMode() == 0) {
            playerControl.setSplit(0);
            playerControl.setPageSwipeEnabled(true);
            playerControl.setDoubleTapSplitEnabled(false);
        }

        // Marks the data as changed for the next landscape bundle and clears the seekPending flag
        // that automatic seeks in showChannels set.
        dateChanged = true;
        currentPresenter.isPlaying();
        //重新拉取回放数据
        currentPresenter.seekToTime(timeInSecond);
        seekPending = false;
        // With play true, stopPlayback runs after seekToTime.
        if (play) {
            currentPresenter.stopPlayback();
        }
    }

    /**
     * 显示时间轴缩放条
     *
     * @param anchor
     */
    private void showSeekPopup(View anchor, int progress) {
        if (seekPopup == null) {
            seekPopup = new SeekPopupWindow(getContext());
            seekPopup.setFocusable(false);
            seekPopup.setOnProgressListener(new TimeLineSeekBar.OnProgressListener() {
                @Override
                public void onProgress(int progress) {
                    // Popup progress p sets bar scale 3 - p, e.g. 0 gives 3.
                    mDateTimeBar.setProgress(3 - progress);
                }
            });
        }
        seekPopup.show(anchor, progress);
    }

    /**
     * 停止loading动画
     */
    @Override
    public void hideLoading() {
        // Also clears the rotate animation that showLoadingAnimation started.
        mPlaybackLoadingLl.setVisibility(View.GONE);
        mPlaybackLoadingIv.clearAnimation();
    }

    private void disablePlayFunctions() {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        functionHelper.resetFunction(functionHelper.getFunction(66));
        functionHelper.resetFunction(functionHelper.getFunction(72));
        functionHelper.resetFunction(functionHelper.getFunction(90));
    }

    private int findRecordIndex(int time) {
        // Works for cloud only; TF, no presenter or no adapter give -1.
        int index = -1;
        if (currentPresenter == null || currentPresenter.equals(tfPresenter)) {
            return index;
        }

        if (thumbnailAdapter == null) {
            return index;
        }

        RecordSegment recordSegment = currentPresenter.getChannel(time);
        if (recordSegment == null) {
            // No segment at that time picks the position before the last, e.g. 7 items give 5; an
            // empty strip gives -1.
            int len = thumbnailAdapter.getItemCount();
            if (len > 0) {
                index = len - 2;
            }
            return index;
        }
        // Adapter positions sit one after segment indices, e.g. segment 0 is position 1.
        index = recordSegment.getIndex() + 1;
        return index;
    }

    private void selectNextRecord() {
        if (thumbnailAdapter == null || thumbnailAdapter.getItemCount() <= 0) {
            return;
        }

        int index = thumbnailAdapter.getSelectedIndex();
        // Position count - 2 is the last record position used throughout, so nothing follows it;
        // otherwise the next position goes through the tap path.
        if (index == thumbnailAdapter.getItemCount() - 2) {
            return;
        }

        RecordItemInfoV2 info = thumbnailAdapter.getItem(index + 1);
        if (thumbnailSelectListener != null && info != null) {
            thumbnailSelectListener.onThumbnailSelected(info, index + 1);
        }
    }

    private int sumDuration(List<RecordSegment> segments) {
        // Total seconds for the duration label, e.g. 30 + 45 = 75, shown as 1'15".
        int duration = 0;
        for (RecordSegment segment : segments) {
            duration += segment.getDuration();
        }
        return duration;
    }

    private void sendBatteryStatus(String desc, int level, boolean charging) {
        Bundle bundle = new Bundle();
        bundle.putString("bat_status", desc);
        bundle.putInt("bat_val", level);
        bundle.putBoolean("bat_charging", charging);

        EventBus.dispatch(bundleListener, bundle);
    }

    /**
     * 显示云录开启提示
     */
    private void showCloudPrompt() {
        // Skipped without network and once a cloud purchase returned RESULT_OK.
        if (!homePresenter.isNetworkAvailable() || cloudActivated) {
            return;
        }

        // Built and shown once, with its texts set after showing; later calls reuse it.
        if (cloudPromptDialog == null) {
            cloudPromptDialog = new MessageDialog(getActivity());
            cloudPromptDialog.show();

            cloudPromptDialog.setCancelable(false);
            cloudPromptDialog.setCanceledOnTouchOutside(false);
            cloudPromptDialog.titleView.setVisibility(View.VISIBLE);
            cloudPromptDialog.titleView.setText(StringResourceIds.Q7);
            cloudPromptDialog.setTitleTopMargin(7);
            cloudPromptDialog.messageView.setText(StringResourceIds.il);
            cloudPromptDialog.setMessageMargins(17, 30, 17, 45);
            cloudPromptDialog.rightButton.setText(StringResourceIds.jo);
            cloudPromptDialog.leftButton.setText(StringResourceIds.M);
        }
        // The listener is replaced on every call.
        cloudPromptDialog.setListener(new MessageDialog.DialogListener() {

            @Override
            public void confirm(View button) {
                // Confirm opens the cloud service page for uid and channel with request code 2.
                Bundle bundle = homePresenter.buildHomeArgs();
                IRouter router = Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudServiceActivityV2");
                router.with(KEY_UID, bundle.getString(KEY_UID));
                router.with("channel", bundle.getInt("channel"));
                router.requestCode(2);
                router.go(EventControlFragment.this);
            }

            @Override
            public void cancel(View button) {
            }

            @Override
            public void onDismiss2(boolean isCancel) {
                // Any dismissal marks homePresenter's ad as not visible.
                homePresenter.setAdVisible(false);
            }
        });
        if (!cloudPromptDialog.isShowing()) {
            cloudPromptDialog.show();
        }
    }

    /**
     * Shared by every ad-limit check and created on first use.
     */
    private MessageDialog limitDialog;
    /**
     * Set by onActivityResult and not reset on this page.
     */
    private boolean cloudActivated;

    private void showLimitDialog() {
        if (limitDialog == null) {
            limitDialog = new MessageDialog(getActivity());
            limitDialog.show();
            limitDialog.useSingleButton();
            limitDialog.rightButton.setText(StringResourceIds.Yf);

            // The message is filled with the home title once, when the dialog is built.
            limitDialog.messageView.setText(String.format(getResString(StringResourceIds.Jr), homePresenter.getHomeTitle()));
        }
        if (!limitDialog.isShowing()) {
            limitDialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 2 is the one every cloud service route on this page uses.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            cloudActivated = true;
        }
    }

    /**
     * 滚动到当前时间正在播放的录像上
     */
    private void scrollToCurrentRecord() {
        // Selects and centres the thumbnail for the bar time; without a segment it falls back to
        // count - 2, and an empty strip does nothing.
        if (thumbnailLayoutManager == null || thumbnailAdapter == null) {
            return;
        }
        int pace = mDisplayHost.getVideoSize().getWidth() / 2 - thumbnailAdapter.getItemMargin();
        int index;
        RecordSegment segment = currentPresenter.getChannel(mDateTimeBar.getCurrentTimeInSecond());
        if (segment == null) {
            int count = thumbnailAdapter.getItemCount();
            if (count <= 0) {
                return;
            }
            index = count - 2;
        } else {
            index = segment.getIndex() + 1;
        }
        thumbnailAdapter.selectItem(index);
        thumbnailLayoutManager.scrollToPositionWithOffset(index, pace);
    }

    @Override
    public void setArguments(@Nullable Bundle bundle) {
        // from and timestamp are read on every call; presenters restore state only before a source
        // is chosen.
        super.setArguments(bundle);
        if (bundle != null) {
            fromSource = bundle.getInt("from", 0);
            startTimestamp = bundle.getInt("timestamp", 0);

            if (currentPresenter == null) {
                homePresenter.restoreHome(bundle);
                tfPresenter.restoreState(bundle);
                cloudPresenter.restoreState(bundle);
            }
        }
    }

    /**
     * 重置播放界面
     */
    private void resetPlaybackView() {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        mPlaybackBuyTv.setVisibility(View.GONE);
        mPlaybackBuyTv.setOnClickListener(null);
        hideFunctions();

        enableRender();
        hideLoading();
    }

    public void onSpeedChanged(int interval) {
        Bundle photoBundle = new Bundle();
        // Only interval 1 sends play_fast true; checkOperable passes 0.
        photoBundle.putBoolean("play_fast", interval == 1);
        EventBus.dispatch(bundleListener, photoBundle);
    }

    @Override
    public boolean isPlayback() {
        return true;
    }

    /**
     * 显示速度选择菜单
     *
     * @param anchor
     */
    private void showSpeedMenu(final View anchor) {
        if (getContext() == null) {
            return;
        }

        if (speedWindow == null) {
            // Built once; the background is a nine-patch made from the bitmap's own chunk.
            speedWindow = new MultiItemWrapperWindow(getContext(), 116);
            speedWindow.showContent();
            speedWindow.setCheckable(true);
            speedWindow.setItemColor(getResources().getColor(R.color.A));
            speedWindow.setItemSelectedColor(getResources().getColor(R.color.f1));
            speedWindow.setItemTextColor(getResources().getColor(R.color.e1));
            speedWindow.setWindowWidth(WindowManager.LayoutParams.WRAP_CONTENT);
            int dp = DensityUtils.dp2px(getContext(), 6f);
            speedWindow.setListPadding(dp, 0, dp, 0);
            speedWindow.setVerticalOffset(DensityUtils.dp2px(getContext(), 11f));

            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.q4);
            byte[] chunk = bitmap.getNinePatchChunk();
            NinePatchDrawable ninePatchDrawable = new NinePatchDrawable(getResources(), bitmap, chunk, new Rect(), null);
            speedWindow.setPopupBackground(ninePatchDrawable);

            // Items carry value 0 and value 1, the values the presenter's quality and
            // setChannelRange use.
            List<MultiItemData> items = new ArrayList<MultiItemData>();
            MultiItemData itemData = new MultiItemData();
            itemData.setValue(0);
            itemData.setTitle(getResString(StringResourceIds.L2));
            items.add(itemData);

            itemData = new MultiItemData();
            itemData.setValue(1);
            itemData.setTitle(getResString(StringResourceIds.fo));
            items.add(itemData);
            speedWindow.setItems(items);

            speedWindow.setItemClickListener(new MultiItemFilter() {
                @Override
                public boolean accept(int position, MultiItemData itemData, int value) {
                    Bundle bundle = new Bundle();
                    boolean fast = true;
                    // Value 1: a pressed key 81 is released with split off and a tip, keys 81 and
                    // 28 are disabled and key 93 shows the fast label.
                    if (itemData.getValue() == 1) {
                        //快速播放时关闭声音
                        if (functionHelper.getFunction(81).isPressed()) {
                            currentPresenter.setDoubleTapSplitEnabled(false, true);

                            functionHelper.setPressed(81, false, false);
                            functionHelper.setPressed(28, false, false);
                            showTip(getResString(StringResourceIds.go));
                        }
                        functionHelper.setFunctionEnabled(functionHelper.getFunction(81), false);
                        functionHelper.setFunctionEnabled(functionHelper.getFunction(28), false);

                        functionHelper.setLabel(93, false, getResString(StringResourceIds.fo));
                    } else {
                        //正常播放
                        if (functionHelper.isEnabled()) {
                            // Value 0 re-enables 81 and 28 only while the helper itself is
                            // enabled, so a page disabled by an error stays disabled.
                            functionHelper.setFunctionEnabled(functionHelper.getFunction(81), true);
                            functionHelper.setFunctionEnabled(functionHelper.getFunction(28), true);
                        }
                        functionHelper.setLabel(93, false, getResString(StringResourceIds.eo));
                        fast = false;
                    }
                    bundle.putBoolean("play_fast", fast);
                    EventBus.dispatch(bundleListener, bundle);
                    // The presenter gets the chosen value with the bar time.
                    currentPresenter.setChannelRange(itemData.getValue(), mDateTimeBar.getCurrentTimeInSecond());
                    return false;
                }
            });
        }
        // The current quality is preselected each time the menu opens.
        speedWindow.setSelectedValue(currentPresenter.getQuality());
        // Opens offset upward by half the anchor's height.
        speedWindow.showAtAnchor(anchor, 0, -(anchor.getHeight() / 2));
    }

    private void showTimePicker() {
        if (timePickerDialog == null) {
            final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            timePickerDialog = new X35TimePickerDialog(requireContext());
            // Built and shown once with its cancel and confirm handlers; later opens only show it
            // again.
            timePickerDialog.show();
            timePickerDialog.getCancelView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    timePickerDialog.dismiss();
                }
            });
            timePickerDialog.getConfirmView().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    timePickerDialog.dismiss();
                    // The time label's prompt is cleared only when the presenter accepts the seek.
                    // The picker gives the time of day; the day is the one the bar shows.
                    int day = mDateTimeBar.getCurrentTimeInSecond() / 86400 * 86400;
                    // The day start is the bar time rounded down to 86400, e.g. 100000 gives
                    // 86400; adding the picked time of day, e.g. 3600, gives 90000.
                    if (currentPresenter.isChannelLocked(day + timePickerDialog.getSelectedSeconds())){
                        showStatusMessage(null);
                    }
                }
            });
        } else {
            timePickerDialog.show();
        }

        // The picker opens on the bar's time each time.
        timePickerDialog.setTime(mDateTimeBar.getCurrentTimeInSecond());
    }

    private void togglePlayback(boolean resume) {
        // Both playback toggling and download need the LocationUtils permission; without it only
        // the request is made.
        if (!LocationUtils.hasPermission(getContext())) {
            LocationUtils.requestPermission(getContext());
            return;
        }

        if (resume) {
            currentPresenter.onResume();
        } else {
            currentPresenter.setPlaybackMuted(true);
        }
    }

    private void requestDownload() {
        // Permission first, then free space, then the key 87 download path called with a null
        // view.
        if (!LocationUtils.hasPermission(getContext())) {
            LocationUtils.requestPermission(getContext());
            return;
        }

        // 至少需要50MB可用空间
        if (!StorageChecker.hasFreeSpace(52428800)) {
            showToast(StringResourceIds.X0);
            return;
        }
        onFunctionClick(null, functionHelper.getFunction(87), 0);
    }

    private void showLoadingAnimation() {
        // One full turn every 1.5 s about the icon's centre, repeated until hideLoading clears it.
        RotateAnimation rotation = new RotateAnimation(0.0f, 359.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotation.setDuration(1500);
        rotation.setRepeatMode(Animation.RESTART);
        rotation.setRepeatCount(Animation.INFINITE);

        mPlaybackLoadingLl.setVisibility(View.VISIBLE);
        mPlaybackLoadingIv.setAnimation(rotation);
        mPlaybackLoadingTv.setText(StringResourceIds.u3);
        rotation.start();
    }

    private void updateDateTime(long timestamp) {
        // Skipped while the fragment is being removed.
        if (isRemoving()){
            return;
        }

        // The trailing space separates the date label from the time label.
        String date = dayFormat.format(timestamp) + " ";
        String time = timeFormat.format(timestamp);
        mDisplayFunctionPlaybackDateTv.setText(date);
        mDisplayFunctionPlaybackTimeTv.setText(time);

        try {
            //控制控件的宽高不会跳动
            int w = (int) (mDisplayFunctionPlaybackDateTv.getPaint().measureText(date) + 0.5f);
            // Minimum widths only grow, rounded by adding 0.5 before truncation (e.g. 83.6 gives
            // 84), so the labels do not shrink as digits change; the time label adds 10 dp, and
            // any failure here is swallowed.
            if (mDisplayFunctionPlaybackDateTv.getMinWidth() < w) {
                mDisplayFunctionPlaybackDateTv.setMinWidth(w);
            }
            int margin = DensityUtils.dp2px(requireContext(), 10f);
            w = (int) (mDisplayFunctionPlaybackTimeTv.getPaint().measureText(time) + 0.5f) + margin;
            if (mDisplayFunctionPlaybackTimeTv.getMinWidth() < w) {
                mDisplayFunctionPlaybackTimeTv.setMinWidth(w);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 录像更新之后，更新时间轴和缩略图显示信息
     *
     * @param segmentList
     */
    private void onRecordsLoaded(List<RecordSegment> segmentList) {
        // Null or empty lists change nothing; otherwise the bar blocks update for both sources and
        // the strip only for cloud.
        if (segmentList == null || segmentList.isEmpty()) {
            return;
        }
        hideLoading();
        mDateTimeBar.setBlock(segmentList);

        if (!currentPresenter.equals(cloudPresenter)) {
            return;
        }

        // The adapter and manager are created on the first cloud load.
        initRecordThumbnails();

        int currIndex = 0;
        thumbnailAdapter.setRecords(segmentList, null);

        int startTime = startTimestamp;
        if (startTime > 0) {
            // A requested time finds its segment, else the last one, and startTimestamp becomes
            // that segment's start.
            RecordSegment recordSegment = currentPresenter.getChannel(startTimestamp);
            if (recordSegment == null) {
                recordSegment = segmentList.get(segmentList.size() - 1);
            }
            if (recordSegment != null) {
                startTimestamp = recordSegment.getStartTime();
                // Segment index to adapter position through the reversed index, e.g. 3 segments
                // and 5 items: segment 0 gives 2, then 5 - 2 - 2 = 1; segment 2 gives 0, then 3.
                currIndex = segmentList.size() - 1 - recordSegment.getIndex();
            }
            currIndex = thumbnailAdapter.getItemCount() - 2 - currIndex;
        } else {
            // Without a request, ascending lists start at the last record position and others at
            // position 1.
            if (thumbnailAdapter.isAscending()) {
                currIndex = thumbnailAdapter.getItemCount() - 2;
            } else {
                currIndex += 1;
            }
        }

        int margin = mDisplayHost.getVideoSize().getWidth() / 2 - thumbnailAdapter.getItemMargin();
        thumbnailAdapter.selectItem(currIndex);
        thumbnailLayoutManager.scrollToPositionWithOffset(currIndex, margin);
        clearPrompts();
    }

    /**
     * 更新录像时长显示
     *
     * @param duration 单位:秒
     */
    private final void updateRecordDuration(int duration) {
        // Prefix text, then seconds with " and minutes with ': 45 shows 45", 120 shows 2' and 125
        // shows 2'5"; zero or less shows 0.
        StringBuilder builder = new StringBuilder(getResString(StringResourceIds.Xh));
        if (duration <= 0) {
            builder.append("0");
            mPlaybackRecordDurationTv.setText(builder.toString());
            return;
        }

        int min = duration / 60;
        int sec = duration % 60;
        if (min == 0) {
            builder.append("%1$d\"");
            mPlaybackRecordDurationTv.setText(String.format(builder.toString(), sec));
        } else if (sec == 0) {
            builder.append("%1$d'");
            mPlaybackRecordDurationTv.setText(String.format(builder.toString(), min));
        } else {
            builder.append("%1$d'%2$d\"");
            mPlaybackRecordDurationTv.setText(String.format(builder.toString(), min, sec));
        }
    }

    /**
     * 检查当前屏幕高宽比是否为16:9或16:10，如果是，则检查可用显示区域的高宽比是否小于屏幕实际高宽比
     *
     * @return
     */
    private boolean isTallScreen() {
        // Only real sizes of exactly 16:9 or 16:10 count; then true when the usable area is
        // relatively shorter than the real screen, as when system bars take space.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return false;
        }
        Display defaultDisplay = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        defaultDisplay.getRealMetrics(real);

        float roundRate = real.heightPixels * 1.0f / real.widthPixels;
        if (roundRate != 16 / 9f && roundRate != 16 / 10f) {
            return false;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        defaultDisplay.getMetrics(metrics);
        float displayRate = metrics.heightPixels * 1.0f / metrics.widthPixels;
        if (displayRate < roundRate) {
            return true;
        }
        return false;
    }

    private void showTipPopup(View anchor, String text) {
        // Centred above the anchor with a 20 px gap; measure(0, 0) gives the unconstrained size
        // first, e.g. anchor x 100 and width 400 with a 200 px popup put it at x 200.
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.j6, null);
        ((TextView) contentView.findViewById(R.id.my)).setText(text);
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);

        contentView.measure(0, 0);
        int popHeight = contentView.getMeasuredHeight();
        int popWidth = contentView.getMeasuredWidth();
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY,
                location[0] + anchor.getWidth() / 2 - popWidth / 2, location[1] - popHeight - 20);
        popupWindow.update();

        // Closed after 3 s if it is still showing.
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        }, 3000L);
    }

    /** The player draws again from a clean state (the old page base's record-state reset). */
    private void enableRender() {
        if (playerControl != null) {
            playerControl.enableRender();
        }
    }

    /** The stream was closed: the float layer shows the play button, not playing. */
    private void onStreamClosed() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("play_btn", true);
        bundle.putBoolean("play_state", false);
        EventBus.dispatch(bundleListener, bundle);
    }

    /**
     * 隐藏功能区按钮
     */
    private void hideFunctions() {
        // Keys 66, 72, 6 and 90 are disabled; the bottom keys keep their state.
        functionHelper.setKeysEnabled(false, 66, 72, 6, 90);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A denied request 101 (result below PERMISSION_GRANTED) opens the settings dialog.
        if (grantResults != null && grantResults.length > 0) {
            switch (requestCode) {
                case 101:
                    if (grantResults[0] < PackageManager.PERMISSION_GRANTED) {
                        showLocationDialog();
                    }
                    break;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Turning to landscape on the visible page closes all popups and posts the page state
        // sticky for the next view.
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (getUserVisibleHint()) {
                if (datePickerDialog != null && datePickerDialog.isShowingDialog()) {
                    datePickerDialog.dismiss();
                }
                if (helpPopup != null && helpPopup.isShowing()) {
                    helpPopup.dismiss();
                }
                if (seekPopup != null && seekPopup.isShowing()) {
                    seekPopup.dismiss();
                }
                if (timePickerDialog != null && timePickerDialog.isShowing()) {
                    timePickerDialog.dismiss();
                }
                Bundle bundle = new Bundle();
                // Type 1 is TF (also while no source is chosen yet) and 2 is cloud. onEvent reads
                // the event_time, event_scale, event_selected_index, event_has_data and
                // event_date_changed keys back when a bundle arrives.
                bundle.putInt("event_type", cloudPresenter.equals(currentPresenter) ? 2 : 1);
                bundle.putInt("event_time", mDateTimeBar.getCurrentTimeInSecond());
                bundle.putInt("event_scale", mDateTimeBar.getProgress());

                // If dateChanged is false or an automatic seek is pending, event_date_changed
                // carries the flag; after a user seek since the last rotation,
                // event_date_changed_with_play is sent.
                if (!dateChanged || seekPending) {
                    bundle.putBoolean("event_date_changed", dateChanged);
                } else {
                    bundle.putBoolean("event_date_changed_with_play", true);
                }

                // Without a strip (TF, or cloud before loading) no index or data flag is sent.
                if (thumbnailAdapter != null) {
                    bundle.putInt("event_selected_index",
                            thumbnailAdapter.getSelectedIndex());
                    bundle.putBoolean("event_has_data",
                            thumbnailAdapter.getItemCount() > 0);
                }

                EventBus.sendSticky(this, bundle);

                // Cruise is hidden on the float side through a sticky bundle.
                bundle = new Bundle();
                bundle.putBoolean("cruise_show2", false);
                EventBus.sendSticky(bundleListener, bundle);
            }
            // Cleared on every landscape change, visible or not.
            dateChanged = false;
            if (speedWindow != null && speedWindow.isShowing()) {
                speedWindow.dismiss();
            }
        }

        // The current presenter changes video mode on any orientation change while visible.
        if (getUserVisibleHint() && currentPresenter != null) {
            currentPresenter.updateVideoMode(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE, false);
        }
    }

    @Override
    public void onResume() {
        // Lifecycle reaches only the visible page's presenter.
        super.onResume();
        if (getUserVisibleHint()) {
            if (currentPresenter != null) {
                currentPresenter.onResume();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            if (currentPresenter != null) {
                // In fullscreen the presenter is marked without network and the stream shown
                // closed before pausing; TF also disables keys and split.
                if (currentPresenter.isFullscreen()) {
                    currentPresenter.setNetworkAvailable(false);
                    if (currentPresenter.equals(tfPresenter)) {
                        hideFunctions();
                        currentPresenter.setDoubleTapSplitEnabled(false, true);
                    }
                    onStreamClosed();
                }
                currentPresenter.onPause();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Undoes the registration from initFormatters and closes the dialogs before the base class
        // tears the view down.
        EventBus.unregister(this);
        EventBus.unregister(bundleListener);
        // Pending 22 and 33 messages are dropped; the tip closes through its own view. Callbacks
        // that null-check handler stop after this; initView restores it.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        // limitDialog is only dismissed and kept for reuse; the other dialogs are released.
        if (limitDialog != null && limitDialog.isShowing()) {
            limitDialog.dismiss();
        }
        if (cloudPromptDialog != null) {
            if (cloudPromptDialog.isShowing()) {
                cloudPromptDialog.dismiss();
            }
            cloudPromptDialog = null;
        }
        if (cloudDialog != null) {
            if (cloudDialog.isShowing()) {
                cloudDialog.dismiss();
            }
            cloudDialog = null;
        }
        if (locationDialog != null) {
            if (locationDialog.isShowing()) {
                locationDialog.dismiss();
            }
            locationDialog = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getUserVisibleHint()) {
            if (currentPresenter != null && currentPresenter.equals(cloudPresenter)) {
                currentPresenter.isPlaying();
            }
        }
    }

    /**
     * 权限被拒绝后显示对话框
     */
    private void showLocationDialog() {
        // Created once and reused; texts and listener are set on each call.
        if (locationDialog == null) {
            locationDialog = new MessageDialog(getContext());
        }
        if (!locationDialog.isShowing()) {
            locationDialog.show();
        }
        locationDialog.messageView.setText(extendedPrompt ? StringResourceIds.Su : StringResourceIds.Qu);
        locationDialog.leftButton.setText(StringResourceIds.M);
        locationDialog.rightButton.setText(StringResourceIds.Lq);
        // Confirm opens the settings through LocationUtils.
        locationDialog.setListener(new MessageDialog.DialogListener() {

            @Override
            public void onDismiss2(boolean clicked) {
            }

            @Override
            public void confirm(View button) {
                LocationUtils.openSettings(getContext());
            }

            @Override
            public void cancel(View button) {

            }
        });
    }


    private void showCloudDialog() {
        // Shown only for the cloud source while tfPresenter reports muted and the device is
        // online; built once and not cancelable.
        if (currentPresenter.equals(cloudPresenter) && tfPresenter.isMuted()) {
            if (!homePresenter.isDeviceOnline()) {
                return;
            }
            if (cloudDialog == null) {
                cloudDialog = new ToggleDialog(requireContext());
                cloudDialog.show();
                cloudDialog.setCancelable(false);
                cloudDialog.setCanceledOnTouchOutside(false);

                cloudDialog.setCheckState(false, R.mipmap.ab, R.mipmap.bb);
                cloudDialog.setTextColors(R.color.A, R.color.C0);

                cloudDialog.toggleLabel.setText(StringResourceIds.L);
                cloudDialog.titleView.setVisibility(View.VISIBLE);
                cloudDialog.titleView.setText(StringResourceIds.Q7);
                cloudDialog.setTitleTopMargin(8);
                cloudDialog.messageView.setGravity(Gravity.START);
                cloudDialog.messageView.setText(StringResourceIds.cs);
                cloudDialog.setMessageMargins(12, 16, 12, 20);
                cloudDialog.rightButton.setText(StringResourceIds.Yf);
                cloudDialog.useSingleButton();
                cloudDialog.setContainerMargins(-1, -1, 9);

                cloudDialog.setListener(new MessageDialog.DialogListener() {

                    @Override
                    public void confirm(View button) {
                    }

                    @Override
                    public void cancel(View button) {
                    }

                    @Override
                    public void onDismiss2(boolean isCancel) {
                        // A checked toggle at dismissal turns homePresenter's loading off.
                        if (cloudDialog.isChecked()) {
                            homePresenter.setLoading(false);
                        }
                    }
                });
            }
            if (!cloudDialog.isShowing()) {
                cloudDialog.show();
            }
        }
    }
}
