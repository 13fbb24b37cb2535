/*
 * Base screen for live video, playback and controls of one device; subclasses supply the layout,
 * view setup, data setup and extra callback handling. onCreate reads a DeviceInfo from the intent
 * extras and sizes the per-channel arrays from its channel count. It then registers a receiver
 * whose connection, remote-data and stream-status broadcasts are matched on connectKey and routed
 * into handleConnect, handleRemote and handleOpenStream. These drive the JAGLDisplay view: opening
 * video, hiding loading, grabbing thumbnails and setting the time zone. actRecycleCount decides
 * which lifecycle pass does the first connect and which passes reopen video, and a main-looper
 * Handler carries UI work, the delayed open and a repeating speed refresh. Usage figures are
 * gathered in displayLogInfo and uploaded in onDestroy.
 */
package com.bravora.modulemain.base;

import android.animation.ValueAnimator;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.jagles.connect.JAConnector;
import com.app.jagles.connect.listener.osd.FrameResultAbs;
import com.app.jagles.connect.listener.playback.FramePlaybackAbs;
import com.app.jagles.connect.listener.searchBackTime.SearchRecordTimeAbs;
import com.app.jagles.helper.remote.RemoteHelper;
import com.app.jagles.listener.CaptureImageListener;
import com.app.jagles.networkCallback.OnCaptureImageListener;
import com.app.jagles.pojo.CameraInfo;
import com.app.jagles.pojo.DeviceInfo;
import com.app.jagles.pojo.RemoteInfo;
import com.app.jagles.util.DisplayUtil;
import com.app.jagles.view.JAGLDisplay;
import com.app.jagles.view.OnGLDisplayCreateListener;
import com.chenenyu.router.Router;
import com.google.gson.JsonSyntaxException;
import com.dalvafen.device.pojo.DeviceDetailInfo;
import com.bravora.commonutils.cache.HabitCache;
import com.bravora.modulemain.dialog.LoadingDialog;
import com.bravora.commonutils.dialog.UpdateLoadingDialog;
import com.bravora.commonutils.helper.ApplicationHelper;
import com.bravora.commonutils.helper.SettingSharePreferencesManager;
import com.bravora.commonutils.pojo.DeviceInfoCacheInfo;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.commonutils.utils.JAGson;
import com.bravora.commonutils.utils.NetworkUtil;
import com.bravora.commonutils.utils.PermissionUtil;
import com.bravora.commonutils.utils.StatusBarCompatUtil;
import com.bravora.commonutils.weight.DateTimeBarView;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.commonutils.weight.JARemoteSensor;
import com.bravora.commonutils.weight.JAToast;
import com.bravora.modulemain.R;
import com.bravora.modulemain.adapter.DisplayInfoRecyclerView;
import com.bravora.modulemain.adapter.PopupWindowRecyclerAdapter;
import com.bravora.modulemain.dialog.FactoryMenuPopupWindow;
import com.bravora.modulemain.helper.LogThreadPoolExecutor;
import com.bravora.modulemain.pojo.DisplayLogInfo;
import com.bravora.modulesrc.SrcStringManager;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.opengles.GL10;

/**
 * @desc : 播放界面基类
 */
public abstract class BaseDisplayActivity extends BaseActivity implements OnGLDisplayCreateListener, OnCaptureImageListener, DateTimeBarView.OnTimeBarMoveListener {

    private static final String TAG = "BaseDisplayActivity";
    /**
     * Each pair holds the normal icon at index 0 and the pressed icon at index 1.
     * PtzControlTouchListener shows index 1 on press and restores index 0 on every zoom, focus and
     * iris icon on release.
     */
    private static final int[] ICON_PTZ_LESS = new int[]{R.mipmap.icon_preview_less, R.mipmap.icon_preview_less_pre};
    private static final int[] ICON_PTZ_ADD = new int[]{R.mipmap.icon_preview_add, R.mipmap.icon_preview_add_pre};
    /**
     * Set by handleNetworkChange to the wifi or mobile picture, whichever network type it sees
     * last.
     */
    @BindView(R.id.display_network_iv)
    ImageView displayNetworkIv;
    /**
     * Shows the KB/s figure that mFPSRunnable sends through WHAT_UPDATE_FPS every 3 seconds.
     */
    @BindView(R.id.display_network_tv)
    TextView displayNetworkTv;
    @BindView(R.id.display_power_iv)
    public ImageView displayPowerIv;
    @BindView(R.id.display_power_tv)
    public TextView displayPowerTv;
    @BindView(R.id.display_power_ll)
    public LinearLayout displayPowerLl;
    /**
     * 播放界面上方的标题
     */
    @BindView(R.id.title_bg_fl)
    FrameLayout mTitleBgFl;
    @BindView(R.id.title_tv)
    TextView mTitleTv;

    /**
     * 播放界面中部的播放控件
     */
    @BindView(R.id.display_bottom_base_ll)
    public LinearLayout mDisplayBottomBaseLl;
    /**
     * Playback time ruler. This activity is its move listener (onTimeBarMove), and record blocks
     * are drawn on it when a record search ends.
     */
    @BindView(R.id.display_time_bar_view)
    public DateTimeBarView mDateTimeBarTime;
    /**
     * Shows the cursor time while dragging, or the time of the latest frame, always formatted with
     * mDateFormatOSD.
     */
    @BindView(R.id.display_current_time_tv)
    public TextView mDisplayCurrentTimeTv;
    /**
     * Shows the recorded minutes of the searched day, filled by setRecordTimeByDay.
     */
    @BindView(R.id.display_record_time_tv)
    public TextView mDisplayRecordTimeTv;
    /**
     * Play button over the ruler. It appears after a drag or on a day with no records, and is
     * hidden while playback runs.
     */
    @BindView(R.id.display_play_state_iv)
    public ImageView mDisplayPlayStateIv;
    @BindView(R.id.display_info_recycler_view)
    public JARecyclerView mInfoRecyclerView;
    @BindView(R.id.display_mode_talk_fl)
    public FrameLayout mDisplayModeTalkFl;
    @BindView(R.id.display_talk_fl)
    public FrameLayout mDisplayTalkFl;
    @BindView(R.id.display_talk_iv)
    public ImageView mDisplayTalkIv;
    @BindView(R.id.display_bottom_action_ll)
    public LinearLayout mDisplayBottomActionLl;

    @BindView(R.id.display_ptz_cruise_iv)
    public ImageView mDisplayPtzCruiseIv;
    @BindView(R.id.display_ptz_back_fl)
    public FrameLayout mDisplayPtzBackFl;
    @BindView(R.id.display_ptz_remote_sensor)
    public JARemoteSensor mDisplayPtzRemoteSensor;
    /**
     * The order up, down, left, right matches the indices of mPtzActionIvList and the commands 0
     * to 3 sent by PtzActionTouch.
     */
    @BindViews({R.id.display_ptz_up_fl, R.id.display_ptz_down_fl, R.id.display_ptz_left_fl, R.id.display_ptz_right_fl})
    public List<FrameLayout> mPtzActionFlList;
    @BindViews({R.id.display_ptz_up_iv, R.id.display_ptz_down_iv, R.id.display_ptz_left_iv, R.id.display_ptz_right_iv})
    public List<ImageView> mPtzActionIvList;
    /**
     * The add, less and icon lists are parallel: index 0 is zoom, 1 is focal distance and 2 is
     * aperture. initNecessaryData walks them using the size of mPtzLessIvList, so all four lists
     * must have the same length.
     */
    @BindViews({R.id.display_ptz_zoom_add_fl, R.id.display_ptz_focal_distance_add_fl, R.id.display_ptz_aperture_add_fl})
    public List<FrameLayout> mPtzAddList;
    @BindViews({R.id.display_ptz_zoom_add_iv, R.id.display_ptz_focal_distance_add_iv, R.id.display_ptz_aperture_add_iv})
    public List<ImageView> mPtzAddIvList;
    @BindViews({R.id.display_ptz_zoom_less_fl, R.id.display_ptz_focal_distance_less_fl, R.id.display_ptz_aperture_less_fl})
    public List<FrameLayout> mPtzLessList;
    @BindViews({R.id.display_ptz_zoom_less_iv, R.id.display_ptz_focal_distance_less_iv, R.id.display_ptz_aperture_less_iv})
    public List<ImageView> mPtzLessIvList;
    @BindView(R.id.display_view_fl)
    FrameLayout mDisplayViewFl;
    @BindView(R.id.display_ptz_zoom_tv)
    public TextView mDisplayPtzZoomTv;
    @BindView(R.id.display_ptz_focus_tv)
    public TextView mDisplayPtzFocusTv;
    @BindView(R.id.display_ptz_iris_tv)
    public TextView mDisplayPtzIrisTv;
    @BindView(R.id.display_ptz_control_ll)
    public LinearLayout mDisplayPtzControlLl;
    @BindView(R.id.display_info_fl)
    public FrameLayout mDisplayInfoFl;
    @BindView(R.id.display_time_bar_ll)
    public LinearLayout mTimeBarLl;
    @BindView(R.id.mode_fl)
    public FrameLayout mModeFl;
    @BindView(R.id.mode_control_ll)
    public LinearLayout mModeCloudControlLl;
    @BindView(R.id.mode_talk_ll)
    public LinearLayout mModeTalkLl;
    @BindView(R.id.mode_control_fl)
    public FrameLayout mModeCloudControFl;
    /**
     * GL render view. Every open, close, playback, capture, record and talk call goes through it,
     * and its callbacks come back to this activity.
     */
    @BindView(R.id.main_gl_display)
    public JAGLDisplay mJAGlDisplay;
    @BindView(R.id.display_ptz_ll)
    public LinearLayout mDisplayPtzLl;
    /**
     * 本类全局使用的参数
     */
    protected DeviceInfo deviceInfo;
    public boolean isDemoDevice;
    /**
     * Parsed from the JSON in deviceInfo.getDetail() in initBaseData. It stays null when that
     * string is empty.
     */
    protected DeviceDetailInfo deviceDetailInfo;
    /**
     * Key used by every JAConnector and RemoteHelper call, and the filter for incoming device
     * broadcasts. It starts empty and is set from deviceInfo in initBaseData, before any connect.
     */
    protected String connectKey = "";
    /**
     * Copy of deviceInfo's base type (Single, Gateway or NVR). It picks the branch in the connect,
     * open, close, capture and record methods.
     */
    protected DeviceInfo.BaseDeviceType currentDeviceType;
    /**
     * Per-device display habits read from HabitCache in handleDeviceCacheDisplay and written back
     * in onDestroy.
     */
    protected DeviceInfoCacheInfo.DeviceDisplayBean deviceDisplayCacheBean;
    /**
     * Stream passed to openVideo and closeVideo for Single and Gateway devices. Single devices
     * switch it to 0 in initBaseData; other types keep 1. Stream 0 also picks compression value 80
     * for thumbnails instead of 20.
     */
    protected int currentStream = 1;
    /**
     * Device channel in use. Gateway devices take it from deviceInfo.getCurrentChannel(); other
     * types keep 0. onClickBackup also uses it to index mSaveThumbs.
     */
    protected int currentChannel = 0;
    /**
     * Split-screen slot used together with currentChannel for video, playback, PTZ, talk and
     * record searches.
     */
    protected int currentIndex = 0;
    /**
     * Filled only from the first remote message that parses; later messages never replace it.
     * While it is null, a pre-connect Single or Gateway device requests device info again on each
     * open-video connect callback.
     */
    protected RemoteInfo mRemoteInfo;
    /**
     * Set by each playback frame callback and cleared by onTimeBarMove, which stops playback only
     * when the flag was set.
     */
    protected boolean isPlayFrameComing = false;
    /**
     * Toggled by onClickPtzCruise to decide between starting and stopping cruise.
     */
    private boolean isPtzCruise;
    protected View mContentView;
    /**
     * 与时间相关的数据抽离出来
     */
    protected SimpleDateFormat mDateFormat;
    protected SimpleDateFormat mDateFormatOSD;
    /**
     * Day-only pattern. searchRecordTimes formats a timestamp with it and parses the result back,
     * which cuts the timestamp to midnight GMT.
     */
    protected SimpleDateFormat mDateFormatRecord;
    /**
     * Empty until a remote message supplies a time sync. While it is empty, each handleRemote call
     * reads the time zone again and pushes the phone time to the device.
     */
    protected String utcTime = "";
    //时区偏移
    protected int timeZone = 0;
    //夏令时偏移
    protected int daylightOfTime = 0;
    /**
     * One flag per channel. handleThumb sets it before capturing, so each channel is captured for
     * a thumbnail at most once per screen. When quickOpen is on, onClickBackup waits for the flag
     * of the current channel.
     */
    protected boolean[] mSaveThumbs;
    /**
     * Thumbnail path chosen per id in handleThumb. Both capture callbacks read it back by index.
     */
    private String[] mSaveThumbFileNames;
    /**
     * Output mp4 path per channel slot for recordings started in recordChannelVideo.
     */
    protected String[] saveChannelScreenPath;
    /**
     * True while a slot is recording. getChannelRecording scans it, and exitDisplay refuses to
     * leave while any entry is set.
     */
    protected boolean[] saveChannelScreenState;
    /**
     * Stream per channel used by the NVR open and close loops. initBaseData sets every entry to 1.
     */
    protected int[] saveChannelStream;
    /**
     * Whether each NVR channel was visible on the previous openDevice pass; the first four entries
     * start true. On a later pass, a channel that was already visible is opened with the
     * first-open flag false.
     */
    protected boolean[] saveLastChannelVis;
    //当前回放的时间
    protected int mCurrentPlaybackTime = 0;
    //开始搜录像时间点
    protected int mSearchStartTime = 0;
    //结束搜录像时间点
    protected int mSearchEndTime = 0;
    //最小的搜录像时间点
    protected int mMinStartTime = 0;
    //当天总录像时段
    protected int mRecordTimeByDay = 0;
    //上一个当天的总录像时段（处理当天没有录像用）
    protected int mRecordTimeByDayLast = 0;
    /**
     * Record segments of the searched day, sorted into lists by recType in SearchRecordTimeImpl.
     * Only the timing and move lists are drawn on the ruler. In this class the alert and manual
     * lists are only cleared.
     */
    protected List<DateTimeBarView.TimeBarInfo> mTimingRecordList = new ArrayList<>();
    protected List<DateTimeBarView.TimeBarInfo> mMoveRecordList = new ArrayList<>();
    protected List<DateTimeBarView.TimeBarInfo> mAlertRecordList = new ArrayList<>();
    protected List<DateTimeBarView.TimeBarInfo> mManualRecordList = new ArrayList<>();
    /**
     * Ruler cursor in milliseconds, stored by onTimeBarMove. onClickPlay divides it by 1000 to
     * choose the playback start in seconds.
     */
    protected long currentMoveTime = 0L;
    //信息列表适配器
    protected DisplayInfoRecyclerView mInfoRecyclerAdapter;
    /**
     * Both animators run from 0 to 10 over 4 seconds. The listener on mValueAniCapture reports the
     * screenshot as failed if the loading dialog is still showing when the value reaches 10.
     */
    protected ValueAnimator mValueAni;
    protected ValueAnimator mValueAniCapture;
    /**
     * Shared by the two capture callbacks so that only one of them takes a pending screenshot path
     * and handles its result.
     */
    private Object mHandleLock = new Object();
    //加载进度对话框
    protected LoadingDialog mLoadingDialog;
    protected DatePickerDialog mDatePickerDialog;
    /**
     * Created lazily on the main thread by showConnectFullDialog and reused afterwards.
     */
    private UpdateLoadingDialog mConnectorFullDialog;
    protected FactoryMenuPopupWindow mMenuWindow;
    //监听页面回收
    protected int actRecycleCount = 0;
    //是否处理过缩略图
    private boolean isHasHandleThumb = false;
    protected String currentScreenshotPath;
    /**
     * Date last chosen in the picker. It is seeded with today only when no picker exists yet, so
     * reopening the picker starts on the previous choice.
     */
    private int mLastSearchYear;
    private int mLastSearchMonth;
    private int mLastSearchDayOfMonth;
    /**
     * Runs connect handling and thumbnail capture off the receiver thread. The arguments are those
     * of a cached pool: no core threads, no practical upper bound, 60 s idle time and a direct
     * hand-off queue. onDestroy shuts it down, and every submitter checks isShutdown first.
     */
    private ExecutorService mCachedThreadPool = new LogThreadPoolExecutor(0, Integer.MAX_VALUE,
            60L, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>());
    //对讲的动画
    protected AnimationDrawable mTalkAniDra;
    /**
     * Value handed to enableHarWareDecoder when the saved setting allows hardware decoding. This
     * class never sets it to true.
     */
    protected boolean enableHWDecoder = false;
    /**
     * When false, the automatic opens are skipped: on resume, the delayed open for Single and
     * Gateway, and the Single and Gateway opens in handleConnect. onClickBackup then also stops
     * waiting for a thumbnail.
     */
    protected boolean quickOpen = true;
    /**
     * True while in playback mode. It blocks the live reopen in onResume, handleNetworkChange and
     * handleConnect. Record-search results are only used while it is set, and it makes frame times
     * use the offset without daylight saving.
     */
    protected boolean isOpenPlayback = false;
    //是否启用硬解码
    protected boolean isEnableHWDecoder = true;
    /**
     * Saved play mode. -1 means nothing is saved; only another value is pushed through
     * JAConnector.setDevicePlayMode.
     */
    protected int displayMode = -1;
    /**
     * 当前播放状态
     */
    protected int mCurrentPlayState;
    //起始通道,前四个通道为默认可见通道
    protected static final int DEFAULT_CHANNEL = 4;
    /**
     * True between onStop and the next onResume. Record-search callbacks are dropped while it is
     * set.
     */
    protected boolean isStop = false;
    private DeviceDataReceiver mDeviceDataReceiver;
    /**
     * Counters and timestamps for one visit. recordLogAndUpdate turns them into the upload map.
     */
    protected DisplayLogInfo displayLogInfo = new DisplayLogInfo();
    /**
     * Extra that exitDisplay puts on the result intent, carrying the device connect key.
     */
    public static final String INTENT_DEVICE_ID = "intent_device_id";
    //更新device列表
    public static final String THUMB_UPDATE_ACTION = "action_update_thumb";
    public static final String THUMB_UPDATE_FILE_NAME = "thumb_update_file_name";
    public static final String THUMB_UPDATE_FILE_NAMES = "thumb_update_file_names";
    public static final String THUMB_UPDATE_DEVICE_KEY = "thumb_update_device_key";
    /**
     * Broadcast action that makes the receiver request device info on a new thread.
     */
    public static final String GET_DEVICE_REMOTE_INFO = "get_device_remote_info";
    /**
     * Extra key under which the serialized DeviceInfo must arrive; initBaseData reads it with no
     * fallback.
     */
    public static final String BUNDLE_DEVICE_INFO = "_device_info";

    /**
     * @desc : 初始化layout布局信息
     */
    protected abstract View initLayout();

    /**
     * @desc : 初始化布局控件
     */
    protected abstract void bindView();

    /**
     * @desc : 初始化数据
     */
    protected abstract void initData();

    /**
     * @desc : 处理设备的数据回调
     */
    protected abstract void onDeviceDataCallBack(Intent intent);

    /**
     * @desc : 封装初始化信息
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置colorPrimaryDark(状态栏颜色)
        StatusBarCompatUtil.setStatusBarColor(this, getResources().getColor(R.color.src_c12));

        // The layout must be set before ButterKnife.bind so the annotated views exist. Every later
        // step in onCreate uses them.
        setContentView(initLayout());

        ButterKnife.bind(this);

        // The order matters. initBaseData needs the bound mJAGlDisplay and fills deviceInfo and
        // connectKey. initNecessaryData creates mValueAniCapture and the loading dialog that
        // addListener then uses. initData runs after the first increment, so it sees
        // actRecycleCount at 1.
        initBaseData();
        bindView();
        initNecessaryData();
        addListener();
        actRecycleCount++;
        initData();

        //初始化的时候是横屏的界面
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // A screen created in landscape gets the fullscreen layout here, because
            // onConfigurationChanged fires only on a later rotation.
            changeLand();
        }
    }

    /**
     * 启动刷新网络速率的runnable
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Removing the runnable first keeps a single refresh chain. Otherwise each onStart would
        // add another self-reposting loop, since onStop does not remove it.
        if (mFPSRunnable != null) {
            mHandler.removeCallbacks(mFPSRunnable);
        }
        // The first refresh comes after 1 s; the runnable then reposts itself every 3 s until
        // onDestroy removes it.
        mHandler.postDelayed(mFPSRunnable, 1 * 1000);
    }

    /**
     * 处理页面的回收事件
     */
    @Override
    protected void onResume() {
        super.onResume();
        isStop = false;
        // onCreate already added 1, so the count is 2 after the first resume and 3 or more on
        // every return to the screen. onGLDisplayCreateCallBack does its one-time setup only at
        // exactly 2.
        actRecycleCount++;
        // Video reopens here only on a return to the screen, in live mode and with quickOpen on.
        // The first open comes from the GL create callback instead.
        if (!isOpenPlayback && quickOpen && actRecycleCount > 2) {
            openDevice();
        }
        Log.i(TAG, "onResume: ----->" + actRecycleCount);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.i(TAG, "onWindowFocusChanged: ----->" + hasFocus + "----actRecycleCount: " + actRecycleCount);
    }

    @Override
    protected void onStop() {
        super.onStop();
        isStop = true;
        // Video is closed whenever the screen stops, and the current split mode is kept for the
        // upload log.
        closeDevice();
        displayLogInfo.mScreenSplit = mJAGlDisplay.getCurrentSplitMode();
    }

    @Override
    protected void onDestroy() {
        // mVoiceHelper is static on JAGLDisplay, so it is released through the class rather than
        // through this view.
        if (JAGLDisplay.mVoiceHelper != null) {
            Log.e(TAG, "onDestroy: --mJAGlDisplay.mVoiceHelper---->release!!!!!!!!!");
            JAGLDisplay.mVoiceHelper.release();
        }
        // Gateway habits are saved together with the channel, the same way they are read back for
        // that type.
        if (deviceInfo.getBaseDeviceType() == DeviceInfo.BaseDeviceType.Gateway) {
            HabitCache.saveDeviceDisplayCache(deviceDisplayCacheBean, deviceInfo.getCurrentChannel());
        } else {
            HabitCache.saveDeviceDisplayCache(deviceDisplayCacheBean);
        }
        // Stops the speed refresh and any pending delayed open so neither runs against a torn-down
        // view.
        mHandler.removeCallbacks(mFPSRunnable);
        mHandler.removeMessages(WHAT_CONNECT_DELAYED);

        if (mDeviceDataReceiver != null) {
            unregisterReceiver(mDeviceDataReceiver);
        }

        // After shutdown, connect broadcasts and thumbnail requests are no longer queued; tasks
        // submitted before it still run.
        mCachedThreadPool.shutdown();

        recordLogAndUpdate();

        // Teardown runs on its own thread and is started before super.onDestroy, so the GL view
        // may be destroyed after this method has returned.
        handleDestroy();

        // The device list is told to refresh its thumbnails only if at least one frame-ready
        // callback arrived during the visit.
        if (isHasHandleThumb) {
            sendThumbBroadcast();
        }

        super.onDestroy();
        //垃圾回收
        System.gc();
    }

    /**
     * Builds one "LivePlayback" event and uploads it, but only once a frame has set
     * isValidStatistics. Optional fields are left out when unset (-1) or zero. DeviceID,
     * ScreenSplit, LiveDur and NetType are always present. The live span is closed with the
     * current time just before LiveDur is read, so the final live stretch is included.
     */
    private void recordLogAndUpdate() {
        if (displayLogInfo.isValidStatistics) {
            HashMap<String, Object> logHashMap = new HashMap<>();
            logHashMap.put("DeviceID", displayLogInfo.mDeviceId);
            if (displayLogInfo.mInstallMode != -1) {
                logHashMap.put("InstallMode", getInstallMode(displayLogInfo.mInstallMode));
            }
            if (displayLogInfo.mOOB != -1) {
                // OOB uses the same mapping as install mode: 0, 1 and 2 pass through, and any
                // other value becomes 3.
                logHashMap.put("OOB", getInstallMode(displayLogInfo.mOOB));
            }
            if (displayLogInfo.mScreenShotNums > 0) {
                logHashMap.put("ScreenShotNum", displayLogInfo.mScreenShotNums);
            }
            if (displayLogInfo.mRecordNums > 0) {
                logHashMap.put("RecordNum", displayLogInfo.mRecordNums);
            }

            logHashMap.put("ScreenSplit", displayLogInfo.mScreenSplit);
            if (displayLogInfo.mLightCtrlNums > 0) {
                logHashMap.put("LightCtrlNum", displayLogInfo.mLightCtrlNums);
            }
            if (displayLogInfo.mPTZCtrlNums > 0) {
                logHashMap.put("PTZCtrlNum", displayLogInfo.mPTZCtrlNums);
            }
            if (displayLogInfo.mTalkNums > 0) {
                logHashMap.put("TalkbackNum", displayLogInfo.mTalkNums);
            }

            if (displayLogInfo.mTotalPlaybackTime > 0) {
                logHashMap.put("PlaybackDur", displayLogInfo.mTotalPlaybackTime);
            }
            // FirstFrameDur is sent only when the computed span is positive.
            long firstFrameSpendTime = displayLogInfo.getFirstFrameSpendTime();
            if (firstFrameSpendTime > 0) {
                logHashMap.put("FirstFrameDur", firstFrameSpendTime);
            }
            int netType = getNetType();
            // The end time is stamped just before addLiveTime so the live stretch since the last
            // playback stop or screen start counts toward LiveDur.
            displayLogInfo.mLiveEndTime = System.currentTimeMillis();
            displayLogInfo.addLiveTime();
            logHashMap.put("LiveDur", displayLogInfo.mTotalLiveTime);
            logHashMap.put("NetType", netType);
            if (displayLogInfo.mSoundOnState != -1) {
                logHashMap.put("SoundOn", displayLogInfo.mSoundOnState);
            }

            ApplicationHelper.getLogEventListener().addData("LivePlayback", logHashMap);
            ApplicationHelper.getLogEventListener().uploadData();
        }
    }

    /**
     * Maps the stored network type to the upload code: 1 gives 2, 2 to 4 give 1, and any other
     * value gives 0. For example, mNetType 3 is sent as NetType 1.
     */
    private int getNetType() {
        int netType = 0;
        switch (displayLogInfo.mNetType) {
            case 1:
                netType = 2;
                break;
            case 2:
            case 3:
            case 4:
                netType = 1;
                break;
            default:
                break;
        }
        return netType;
    }

    /**
     * Runs on a fresh thread. It stops playback on every channel if playback was open. Pre-connect
     * devices then disconnect through disconnectDevice. Other NVR devices drop only channels from
     * DEFAULT_CHANNEL upward, the range this class connected itself in onGLDisplayCreateCallBack.
     * Finally the GL view is destroyed directly.
     */
    private void handleDestroy() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (isOpenPlayback) {
                    stopPlayback(true);
                }
                //处理断开连接的事件
                if (deviceInfo.isNeedPreConnect()) {
                    //预连接设备断开连接
                    disconnectDevice();
                } else {
                    switch (deviceInfo.getBaseDeviceType()) {
                        case NVR:
                            // Channels below DEFAULT_CHANNEL stay connected. With 8 channels, only
                            // channels 4 to 7 are dropped.
                            for (int channel = DEFAULT_CHANNEL; channel < deviceInfo.getChannelCount(); channel++) {
                                //断开所有连接的设备
                                JAConnector.disconnectDevice(connectKey, channel);
                            }
                            break;
                    }
                }
                mJAGlDisplay.directDestroy();
            }
        }).start();
    }

    /**
     * 封装 onCreate需要的基本数据
     */
    private void initBaseData() {
        // The intent must carry extras holding a DeviceInfo under BUNDLE_DEVICE_INFO; every later
        // step reads deviceInfo.
        deviceInfo = (DeviceInfo) getIntent().getExtras().getSerializable(BUNDLE_DEVICE_INFO);

        connectKey = deviceInfo.getDeviceConnectKey();

        if (!TextUtils.isEmpty(deviceInfo.getDetail())) {
            // A detail without time info throws NullPointerException. It is swallowed, so timeZone
            // stays 0 until handleRemote supplies it.
            try {
                deviceDetailInfo = JAGson.getInstance().fromJson(deviceInfo.getDetail(), DeviceDetailInfo.class);
                timeZone = deviceDetailInfo.getTimeInfo().getTimeZone();
                // currentChannel is still its initial 0 here; the Gateway channel is assigned
                // further down in this method.
                JAConnector.setTimezone(connectKey, timeZone, currentChannel);
            } catch (NullPointerException e) {
            }
        }
        mJAGlDisplay.setConnectKey(connectKey);
        //默认比例是1.f
        mJAGlDisplay.setViewAspect(1.f);

        currentDeviceType = deviceInfo.getBaseDeviceType();

        // Decoder and play-mode settings come from the "setting" preferences file.
        mSharePreferencesManager = new SettingSharePreferencesManager(this, "setting");
        isEnableHWDecoder = mSharePreferencesManager.isEnableHWDecoder();
        displayMode = mSharePreferencesManager.getDisplayMode();
        if (displayMode != -1) {
            JAConnector.setDevicePlayMode(connectKey, displayMode);
        }
        Log.i(TAG, "initBaseData: ------>" + isEnableHWDecoder + "\t" + displayMode);

        // All per-channel arrays are sized by the channel count, so any channel or slot later used
        // as an index must be below it.
        mSaveThumbs = new boolean[deviceInfo.getChannelCount()];
        mSaveThumbFileNames = new String[deviceInfo.getChannelCount()];

        saveChannelScreenPath = new String[deviceInfo.getChannelCount()];
        saveChannelScreenState = new boolean[deviceInfo.getChannelCount()];
        saveChannelStream = new int[deviceInfo.getChannelCount()];
        saveLastChannelVis = new boolean[deviceInfo.getChannelCount()];

        // The first four channels are marked as already shown, so the default page of an NVR is
        // treated as open. Devices with fewer than four channels keep every entry false.
        if (saveLastChannelVis.length >= 4) {
            for (int i = 0; i < 4; i++) {
                saveLastChannelVis[i] = true;
            }
        }

        for (int i = 0; i < saveChannelStream.length; i++) {
            saveChannelStream[i] = 1;
        }

        String title = deviceInfo.getDeviceName();
        switch (currentDeviceType) {
            case Single:
                currentStream = 0;
                break;
            case NVR:
                break;
            case Gateway:
                currentChannel = deviceInfo.getCurrentChannel();
                currentIndex = 0;
                // On a Gateway screen, the title is the name of the camera at currentChannel
                // rather than the device name.
                CameraInfo cameraInfo = deviceInfo.getCameraList().get(currentChannel);
                title = cameraInfo.getName();
                break;
        }

        handleDeviceCacheDisplay();

        setBaseTitle(title);

        initLogData();
    }

    /**
     * Resets the shared log collector and starts the first-frame and live clocks at the same
     * moment.
     */
    private void initLogData() {
        ApplicationHelper.getLogEventListener().resetLogData();
        displayLogInfo.mDeviceId = deviceInfo.getDeviceEseeId();
        displayLogInfo.mFirstFrameStartTime = System.currentTimeMillis();
        displayLogInfo.mLiveStartTime = System.currentTimeMillis();
        displayLogInfo.mNetType = NetworkUtil.getNetWorkType(this);
    }

    /**
     * Loads the saved display habits: per channel for Gateway devices and demo entries, otherwise
     * per device. When nothing is saved, a new bean is created with audio off and the hook gets
     * true. Otherwise the hook gets false. Both cases run inside initBaseData, before bindView.
     */
    private void handleDeviceCacheDisplay() {
        if (deviceInfo.getBaseDeviceType() == DeviceInfo.BaseDeviceType.Gateway || deviceInfo.getFromType() == DeviceInfo.FromType.DemoList) {
            deviceDisplayCacheBean = HabitCache.getDeviceDisplayCache(connectKey, deviceInfo.getCurrentChannel());
        } else {
            deviceDisplayCacheBean = HabitCache.getDeviceDisplayCache(connectKey);
        }
        if (deviceDisplayCacheBean == null) {
            Log.d(TAG, "initBaseData: ----->创建了新的缓存类");
            //创建新的
            deviceDisplayCacheBean = new DeviceInfoCacheInfo.DeviceDisplayBean();
            deviceDisplayCacheBean.setDeviceConnectKey(connectKey);
            deviceDisplayCacheBean.setEnableAudio(false);
            initDeviceCacheDisplay(true);

        } else {
            initDeviceCacheDisplay(false);
        }
        Log.d(TAG, "initBaseData: ----->" + deviceDisplayCacheBean.getDeviceConnectKey() + "\t" + connectKey + "\t" + deviceDisplayCacheBean.getChannel());
    }

    private void addListener() {

        // A long press on the title shows a toast with the renderer's hardware-decoder flag.
        // Returning false lets the normal long-click handling continue.
        mTitleTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showToast(mJAGlDisplay.getRender().mHardwareDecoder + "");
                return false;
            }
        });

        mJAGlDisplay.setGLDisplayCreateListener(this);
        mJAGlDisplay.setCaptureResultListener(this);
        // Capture results from the monitor path. A pending user screenshot takes priority and is
        // reported regardless of the index. Otherwise, if this index has a thumbnail path, the old
        // thumbnail file is deleted, the new one is compressed and stored as the device thumbnail,
        // and the list is notified. This branch does not check result.
        mJAGlDisplay.setCaptureByMonitorResultListener(new CaptureImageListener() {
            @Override
            public void OnCaptureImage(int result, int index) {
                Log.i(TAG, "OnCaptureImage: ---------->addListener:" + result + "----" + index);
                // The lock keeps this callback and OnCaptureImage from both consuming the same
                // screenshot path.
                synchronized (mHandleLock) {
                    if (!TextUtils.isEmpty(currentScreenshotPath)) {
                        //处理截屏
                        if (result == 1) {
                            Log.i(TAG, "OnCaptureImage: ---->当前截屏的路径：" + currentScreenshotPath);
                            showToast(getSourceString(SrcStringManager.SRC_play_screenshot_success));
                        } else {
                            showToast(getSourceString(SrcStringManager.SRC_play_screenshot_fail));
                        }

                        // Clearing the path marks the screenshot as handled, so later results fall
                        // through to the thumbnail branch.
                        currentScreenshotPath = "";

                        dismissLoadingDialog();

                    } else if (!TextUtils.isEmpty(mSaveThumbFileNames[index])) {
                        //处理缩略图

                        if (!TextUtils.isEmpty(deviceInfo.getThumbPath())) {
                            File file = new File(deviceInfo.getThumbPath());
                            if (file.exists()) {
                                //删除旧的缩略图
                                file.delete();
                            }
                        }

                        // Compression value 80 for stream 0, otherwise 20. With currentStream 1, a
                        // thumbnail is compressed with 20.
                        int filter = currentStream == 0 ? 80 : 20;

                        DisplayUtil.compressImage(mSaveThumbFileNames[index], filter);
                        deviceInfo.setThumbPath(mSaveThumbFileNames[index]);

                        sendThumbBroadcast();

                    }
                }
            }


        });
        /**
         * 处理视频帧数结果回调
         */
        mJAGlDisplay.setFrameResultAbs(new FrameResultImpl());
        // Frame, playback-frame and record-search results go to the inner classes below, which
        // post their UI work to mHandler.
        mJAGlDisplay.setFramePlaybackAbs(new FramePlaybackAbsImpl());
        /**
         * 监听查询录像后的回调
         */
        mJAGlDisplay.setSearchRecordTimeAbs(new SearchRecordTimeImpl());

        // Screenshot timeout. When the animated value reaches 10 with the loading dialog still up,
        // the capture is reported failed. The path is also cleared so that a late result is not
        // treated as this screenshot.
        mValueAniCapture.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if ((float) animation.getAnimatedValue() >= 10) {
                    if (mLoadingDialog.isShowing()) {
                        showToast(getSourceString(SrcStringManager.SRC_play_screenshot_fail));
                        currentScreenshotPath = "";
                        dismissLoadingDialog();
                    }
                }
            }
        });
    }

    /**
     * 封装初始化数据过程
     */
    private void initNecessaryData() {

        // One receiver covers device results, list updates, connectivity changes and remote-info
        // requests. It is unregistered in onDestroy.
        mDeviceDataReceiver = new DeviceDataReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ja_result_remote_data");
        intentFilter.addAction("ja_result_connect");
        intentFilter.addAction("action_update_list");
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction("ja_result_open_stream_status");
        intentFilter.addAction(GET_DEVICE_REMOTE_INFO);

        registerReceiver(mDeviceDataReceiver, intentFilter);

        // With a single value, the animator runs from 0 to 10; the listener in addListener watches
        // for that end value.
        mValueAni = ValueAnimator.ofFloat(10);
        mValueAni.setDuration(4 * 1000);

        mValueAniCapture = ValueAnimator.ofFloat(10);
        mValueAniCapture.setDuration(4 * 1000);

        // Keeps the display awake for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mTitleBgFl.setBackgroundColor(getResources().getColor(R.color.src_c12));

        mInfoRecyclerAdapter = new DisplayInfoRecyclerView(this);
        // Horizontal layout with reverseLayout set to true, so info items fill from the right
        // edge.
        mInfoRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true));
        mInfoRecyclerView.setAdapter(mInfoRecyclerAdapter);

        mDateTimeBarTime.setOnTimeBarMoveListener(this);

        // The GMT zone makes a displayed time equal the timestamp passed in; the device offset is
        // added separately by the frame callbacks.
        mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        mDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Day pattern that searchRecordTimes uses to cut a timestamp to midnight GMT.
        mDateFormatRecord = new SimpleDateFormat("yy-MM-dd");
        mDateFormatRecord.setTimeZone(TimeZone.getTimeZone("GMT"));

        mDateFormatOSD = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        mDateFormatOSD.setTimeZone(TimeZone.getTimeZone("GMT"));

        mLoadingDialog = new LoadingDialog(this);

        // Placeholder time before any frame arrives: the phone's current instant printed in GMT.
        mDisplayCurrentTimeTv.setText(mDateFormatOSD.format(new Date(System.currentTimeMillis())));

        /**
         * 获取连接ctx
         */
        mJAGlDisplay.getRender().setConnectCtxs(JAConnector.getAllConnectCtx(connectKey));

        // The talk icon's background is the animation list. The AnimationDrawable read back below
        // is the one that TalkTouchListener and changeLand start and stop.
        mDisplayTalkIv.setBackgroundResource(R.drawable.main_ani_list_talk);
        mTalkAniDra = (AnimationDrawable) mDisplayTalkIv.getBackground();

        // Each PTZ button gets its own listener instance; the listener tells the buttons apart by
        // view id.
        mDisplayModeTalkFl.setOnTouchListener(new TalkTouchListener());
        for (FrameLayout flPtz : mPtzActionFlList) {
            flPtz.setOnTouchListener(new PtzActionTouch());
        }
        // The loop runs by the size of the less-icon list but indexes both the less and add button
        // lists, so the three pairs must line up.
        for (int i = 0; i< mPtzLessIvList.size(); i++) {
            mPtzLessList.get(i).setOnTouchListener(new PtzControlTouchListener());
            mPtzAddList.get(i).setOnTouchListener(new PtzControlTouchListener());
        }

        mDisplayPtzZoomTv.setText(getSourceString(SrcStringManager.SRC_play_ptz_zoom));
        mDisplayPtzFocusTv.setText(getSourceString(SrcStringManager.SRC_play_ptz_focus));
        mDisplayPtzIrisTv.setText(getSourceString(SrcStringManager.SRC_play_ptz_iris));


        // Reads the current network once at start. With actRecycleCount still at 1, this only sets
        // the icon and never reopens video.
        handleNetworkChange();
    }


    private SettingSharePreferencesManager mSharePreferencesManager;

    @OnClick(R.id.display_play_state_iv)
    void onClickPlayState(View view) {
        onClickPlay(view);
    }

    /**
     * Restarts playback from the ruler cursor. Current playback is stopped first. If the bar
     * reports a block to the right, the cursor time in seconds, raised to mMinStartTime when
     * earlier, is played. For example, a cursor at 1000000 ms with mMinStartTime 1200 starts at
     * 1200. With no block, the play icon returns and a no-video toast is shown.
     */
    protected void onClickPlay(View view) {
        mDisplayPlayStateIv.setVisibility(View.GONE);
        stopPlayback();
        if (mDateTimeBarTime.isHasRightBlock()) {
            //开始播放录像
            int time = (int) (currentMoveTime / 1000);
            time = mMinStartTime > time ? mMinStartTime : time;
            startPlayback(time);
        } else {
            mDisplayPlayStateIv.setVisibility(View.VISIBLE);
            showToast(getSourceString(SrcStringManager.SRC_preview_playback_no_video));
        }
    }

    /**
     * Ignored once the GL view is destroyed. When exitDisplay allows leaving, the renderer is
     * destroyed first and finish follows 180 ms later through mHandler.
     */
    @Override
    public void onBackPressed() {
        if (!mJAGlDisplay.isDestroy()) {
            if (!exitDisplay()) {
                mJAGlDisplay.getRender().destroy();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 180);
            }
        }
    }

    /**
     * 退出播放界面的统一处理
     */
    protected boolean exitDisplay() {
        //如果有录像事件立即返回
        int index = getChannelRecording();
        // Returns true to stay on the screen. A slot still recording blocks the exit and is named
        // one-based in the toast, so slot 0 shows as 1. Otherwise the connect key goes on the
        // result intent, and false lets the caller finish.
        if (index != -1) {
            //录像中
            showToast(getSourceString(SrcStringManager.SRC_channel) + (index + 1) + getSourceString(SrcStringManager.SRC_preview_video_stop));
            return true;
        }

        Intent intent = getIntent();
        intent.putExtra(INTENT_DEVICE_ID, deviceInfo.getDeviceConnectKey());
        setResult(RESULT_OK, intent);

        return false;
    }

    /**
     * Returns the lowest slot whose recording flag is set, or -1 when nothing is recording.
     */
    protected int getChannelRecording() {
        for (int i = 0; i < saveChannelScreenState.length; i++) {
            if (saveChannelScreenState[i]) {
                return i;
            }
        }
        return -1;
    }

    /**
     * @desc : 获取设备的details详细信息
     */
    protected void getDeviceInfo() {
        // An empty verify value, or one equal to the literal checked here, goes through the
        // five-argument request with fixed fields. Any other verify value is passed through
        // unchanged. This form targets currentChannel.
        if (TextUtils.isEmpty(deviceInfo.getVerify()) || "admin:".equals(deviceInfo.getVerify())) {
            RemoteHelper.getDeviceInfo(connectKey, currentChannel, "", "admin", "");
        } else {
            RemoteHelper.getDeviceInfo(connectKey, currentChannel, deviceInfo.getVerify());
        }
    }

    /**
     * Same rule as the form above, with the given slot in place of currentChannel.
     */
    protected void getDeviceInfo(int currentIndex) {
        if (!TextUtils.isEmpty(deviceInfo.getVerify()) && !"admin:".equals(deviceInfo.getVerify())) {
            RemoteHelper.getDeviceInfo(connectKey, currentIndex, deviceInfo.getVerify());
        } else {
            RemoteHelper.getDeviceInfo(connectKey, currentIndex, "", "admin", "");
        }
    }

    /**
     * 返回按钮的处理
     */
    @OnClick(R.id.title_bg_back_btn)
    public void onClickBack(View view) {
        // Same exit path as onBackPressed, used by the title back button.
        if (!mJAGlDisplay.isDestroy()) {
            if (!exitDisplay()) {
                mJAGlDisplay.getRender().destroy();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 180);
            }
        }
    }

    /**
     * 标题右边的按钮
     */
    @OnClick({R.id.display_title_right_2})
    void onClickTitleRight2(View view) {
        handleTitleRight2(view);
    }

    protected void handleTitleRight2(View view) {
    }

    /**
     * Empty click handler. Talking is driven by TalkTouchListener on the same view, whose onTouch
     * returns false, so clicks still arrive here.
     */
    @OnClick({R.id.display_mode_talk_fl})
    void onClickTalk(View view) {
    }

    protected void onClickSettings(View view) {
    }

    /**
     * Opens backup only once the current channel's thumbnail has been taken, or at once when
     * quickOpen is off; otherwise the user is asked to wait. The explorer screen is chosen when
     * FileUtil finds existing backup video for this device, else the configuration screen. Both
     * are routed by class name with the device and the channel to search.
     */
    protected void onClickBackup(View view) {
        if (mSaveThumbs[currentChannel] || !quickOpen) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(BUNDLE_DEVICE_INFO, deviceInfo);
            bundle.putSerializable("search_channel", currentChannel);
            if (FileUtil.checkBackupVideo(deviceInfo.getDeviceConnectKey(), deviceInfo.getDeviceName())) {
                Router.build("com.bravora.moduilebackup.activity.VideoBackupExploreActivity").with(bundle).go(BaseDisplayActivity.this);
            } else {
                Router.build("com.bravora.moduilebackup.activity.VideoBackupConfigActivity").with(bundle).go(BaseDisplayActivity.this);
            }
        } else {
            showToast(getSourceString(SrcStringManager.SRC_preview_wait_tips));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //横竖屏切换的时候，各个操作窗口需要隐藏和显示(字幕和顶部、底部的bar)
        Log.i(TAG, "onConfigurationChanged: ----->newConfig: " + newConfig.orientation);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            changePort();
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            changeLand();
        }
    }

    /**
     * Switches to immersive landscape. It sets the fullscreen flags and hides the title and bottom
     * bars. It also stops talking and hides the talk icon and animation, removes the padding
     * around the video and hides the navigation bar. The listener reapplies the immersive flags
     * each time the system shows the bars again.
     */
    protected void changeLand() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        //横屏需要，隐藏掉状态栏和导航栏

        mTitleBgFl.setVisibility(View.GONE);
        mDisplayBottomActionLl.setVisibility(View.GONE);


        //隐藏掉对讲的相关内容
        mTalkAniDra.stop();
        //隐藏底部对讲图标
        if (mDisplayTalkFl.getVisibility() == View.VISIBLE) {
            mDisplayTalkFl.setVisibility(View.GONE);
        }
        //关闭对讲
        mJAGlDisplay.stopTalking();

        mDisplayViewFl.setPadding(0, 0, 0, 0);

        final View view = getWindow().getDecorView();
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        // This replaces any listener set by changePort, so only the current orientation's rule
        // stays active.
        view.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                Log.i(TAG, "2");
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE);
            }
        });
    }

    @Override
    protected String getSourceString(int id) {
        return getResources().getString(id);
    }

    /**
     * Reverses changeLand. It clears fullscreen, shows the title and info area, restores the
     * padding from dimens and keeps the system bars visible. The bottom action bar returns only
     * when the PTZ panel is hidden, so the two never show together.
     */
    protected void changePort() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(params);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        int topPadding = getResources().getDimensionPixelSize(R.dimen.main_display_paddingTop);

        int bottomPadding = getResources().getDimensionPixelSize(R.dimen.main_display_paddingBottom);

        mTitleBgFl.setVisibility(View.VISIBLE);
        if (mDisplayPtzLl.getVisibility() != View.VISIBLE) {
            mDisplayBottomActionLl.setVisibility(View.VISIBLE);
        }
        if (mDisplayInfoFl.getVisibility() != View.VISIBLE) {
            mDisplayInfoFl.setVisibility(View.VISIBLE);
        }

        mDisplayViewFl.setPadding(0, topPadding, 0, bottomPadding);

        final View view = getWindow().getDecorView();
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

        view.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                Log.i(TAG, "show bar");
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

            }
        });
    }

    /**
     * 连接设备
     */
    protected void connectDevice() {
        // Single and Gateway connect one channel using currentIndex and currentChannel. NVR
        // connects every channel i with slot i and shows loading on each. connectKey is passed for
        // both key arguments.
        switch (currentDeviceType) {
            case Single:
                mJAGlDisplay.showLoading(currentChannel);
                Log.i(TAG, "needPreConnect: (connectDevice)------>当前设备类型：" + currentDeviceType
                        + " ---当前连接的key："
                        + connectKey + "----" + deviceInfo.getVerify());
                JAConnector.connectDevice(connectKey, connectKey, deviceInfo.getVerify(), currentIndex, currentChannel);
                break;
            case Gateway:
                mJAGlDisplay.showLoading(currentChannel);
                Log.i(TAG, "needPreConnect: (connectDevice)------>当前设备类型：" + currentDeviceType
                        + " ---当前连接的key："
                        + connectKey + "----" + deviceInfo.getVerify());
                JAConnector.connectDevice(connectKey, connectKey, deviceInfo.getVerify(), currentIndex, currentChannel);
                break;
            case NVR:
                Log.i(TAG, "needPreConnect: (connectDevice)------>当前设备类型：" + currentDeviceType
                        + " ---当前连接的key："
                        + connectKey + "----" + deviceInfo.getVerify());
                for (int i = 0; i < deviceInfo.getChannelCount(); i++) {
                    mJAGlDisplay.showLoading(i);
                    JAConnector.connectDevice(connectKey, connectKey, deviceInfo.getVerify(), i, i);
                }

                break;
        }
    }

    /**
     * 断开设备的连接
     */
    protected void disconnectDevice() {
        // Mirrors connectDevice: one channel for Single and Gateway, every channel for NVR.
        switch (currentDeviceType) {
            case Single:
                Log.i(TAG, "needPreConnect: (disconnectDevice)------>当前设备类型：" + currentDeviceType
                        + " ---当前连接的key："
                        + connectKey + "----" + deviceInfo.getVerify());
                JAConnector.disconnectDevice(connectKey, currentChannel);
                break;
            case Gateway:
                JAConnector.disconnectDevice(connectKey, currentChannel);
                break;
            case NVR:
                for (int i = 0; i < deviceInfo.getChannelCount(); i++) {
                    Log.i(TAG, "needPreConnect: (disconnectDevice)------>当前设备类型：" + currentDeviceType
                            + " ---当前连接的key："
                            + connectKey + "----" + deviceInfo.getVerify());
                    JAConnector.disconnectDevice(connectKey, i);
                }
                break;
        }
    }

    /**
     * 打开设备的音视频
     */
    protected void openDevice(boolean isFirstOpen) {
        Log.i(TAG, "openDevice: ------>当前类型：" + currentDeviceType + "当前码流：" + currentStream + " 当前通道："
                + currentChannel + " 当前index：" + currentIndex);
        // For Single, the hardware decoder is requested only when both the saved setting and
        // enableHWDecoder are on. NVR visits every channel: visible ones are opened and hidden
        // ones closed, and saveLastChannelVis records this pass. A visible channel gets the
        // first-open flag on the first pass, or later only if it was hidden last time. For
        // example, a channel hidden before and visible now gets openVideo(stream, i, i, true).
        switch (currentDeviceType) {
            case Single:
                Log.i(TAG, "openDevice: --------->解码器：" + enableHWDecoder);
                if (isEnableHWDecoder) {
                    mJAGlDisplay.enableHarWareDecoder(enableHWDecoder, currentChannel);
                } else {
                    mJAGlDisplay.enableHarWareDecoder(false, currentChannel);
                }

                mJAGlDisplay.openVideo(currentStream, currentChannel, currentIndex, isFirstOpen);
                break;
            case Gateway:
                mJAGlDisplay.openVideo(currentStream, currentChannel, currentIndex, isFirstOpen);
                break;
            case NVR:
                for (int i = 0; i < deviceInfo.getChannelCount(); i++) {
                    if (mJAGlDisplay.getVideoVISIBLE(i)) {
                        if (isFirstOpen) {
                            mJAGlDisplay.openVideo(saveChannelStream[i], i, i, true);
                        } else {
                            mJAGlDisplay.openVideo(saveChannelStream[i], i, i, !saveLastChannelVis[i]);
                        }
                        saveLastChannelVis[i] = true;
                    } else {
                        mJAGlDisplay.closeVideo(saveChannelStream[i], i, i);
                        saveLastChannelVis[i] = false;
                    }
                }
                break;
        }
    }

    /**
     * The plain open treats every visible NVR channel as a first open.
     */
    protected void openDevice() {
        openDevice(true);
    }

    /**
     * Single and Gateway close their one stream. NVR closes every channel with its saved stream,
     * whether visible or not.
     */
    protected void closeDevice() {
        Log.i(TAG, "closeDevice: ------>当前类型：" + currentDeviceType + "当前码流：" + currentStream + " 当前通道："
                + currentChannel + " 当前index：" + currentIndex);
        switch (currentDeviceType) {
            case Single:
                mJAGlDisplay.closeVideo(currentStream, currentChannel, currentIndex);
                break;
            case Gateway:
                mJAGlDisplay.closeVideo(currentStream, currentChannel, currentIndex);
                break;
            case NVR:
                Log.i(TAG, "closeDevice: ------>当前码流：" + currentStream);
                for (int i = 0; i < deviceInfo.getChannelCount(); i++) {
                    mJAGlDisplay.closeVideo(saveChannelStream[i], i, i);
                }
                break;
        }
    }

    /**
     * Starts playback at the given second on the current channel and slot. The live span ends and
     * the playback span begins for the log.
     */
    protected void startPlayback(int time) {
        Log.i(TAG, "startPlayback: ----->当前时间: " + time + " 当前通道：" + currentChannel + " 当前分屏：" + currentIndex);
        mJAGlDisplay.startPlayback(time, currentChannel, currentIndex);
        mJAGlDisplay.showLoading(currentIndex);
        recordStartPlaybackTime();
    }

    /**
     * Live and playback spans alternate: live ends when playback starts, and
     * recordStopPlaybackTime restarts the live clock.
     */
    private void recordStartPlaybackTime() {
        displayLogInfo.mLiveEndTime = System.currentTimeMillis();
        displayLogInfo.addLiveTime();
        displayLogInfo.mPlaybackStartTime = System.currentTimeMillis();
    }

    protected void stopPlayback() {
        mJAGlDisplay.stopPlayback(currentChannel, currentIndex);

        recordStopPlaybackTime();
    }

    /**
     * With isAll, every channel i in slot i is stopped, as at teardown; otherwise only the current
     * channel is stopped.
     */
    protected void stopPlayback(boolean isAll) {
        Log.i(TAG, "stopPlayback: ----->当前通道：" + currentChannel + " 当前分屏：" + currentIndex);
        if (isAll) {
            for (int i = 0; i < deviceInfo.getChannelCount(); i++) {
                mJAGlDisplay.stopPlayback(i, i);
            }
            recordStopPlaybackTime();
        } else {
            stopPlayback();
        }
    }

    private void recordStopPlaybackTime() {
        displayLogInfo.mPlaybackEndTime = System.currentTimeMillis();
        displayLogInfo.addPlaybackTime();
        displayLogInfo.mLiveStartTime = System.currentTimeMillis();
    }

    protected void setAudioIndex(int index) {
        Log.i(TAG, "setAudioIndex: ------>" + index);
        mJAGlDisplay.setAudioIndex(index);
    }


    /**
     * 通过显示加载对话框
     */
    protected void showLoadingDialog() {
        // Posted to the main looper so callback threads can call it. The white spinner is shown
        // and the black one hidden.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mLoadingDialog.show();
                mLoadingDialog.setWhiteProVisibility(View.VISIBLE);
                mLoadingDialog.setBlackProVisibility(View.GONE);
            }
        });
    }

    /**
     * 通过消失加载对话框
     */
    protected void dismissLoadingDialog() {
        // Posted like showLoadingDialog, so dismissal also runs on the main thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mLoadingDialog.dismiss();
            }
        });
    }

    /**
     * Main capture result. A pending screenshot is reported under the lock, and on success it is
     * scanned into the media library; the path is then cleared. Otherwise a successful result is
     * taken as a thumbnail for that index. A failed thumbnail keeps the old one.
     */
    @Override
    public void OnCaptureImage(int result, int index) {
        Log.i(TAG, "OnCaptureImage: -----" + Thread.currentThread().getName());
        // Gateway thumbnail names are stored under currentChannel, so the reported index is
        // replaced before the arrays are read.
        if (deviceInfo.getBaseDeviceType() == DeviceInfo.BaseDeviceType.Gateway) {
            index = currentChannel;
        }
        // An index of -1 is only logged; the screenshot path and dialog are left for the monitor
        // callback or the timeout.
        if (index == -1) {
            //当前没有视频图像，
            if (result == 1) {
                Log.i(TAG, "OnCaptureImage: ---->当前截屏的路径：" + currentScreenshotPath);
            }

        } else {

            // Same lock as the monitor callback, so a screenshot path is consumed only once.
            synchronized (mHandleLock) {

                if (!TextUtils.isEmpty(currentScreenshotPath)) {

                    Log.i(TAG, "OnCaptureImage: ---->当前截屏的路径：" + currentScreenshotPath + "\t" + result);
                    //是否成功
                    if (result == 1) {
                        showToast(getSourceString(SrcStringManager.SRC_play_screenshot_success));
                        /**
                         * 通知媒体库更新相册
                         */
                        MediaScannerConnection.scanFile(this, new String[]{currentScreenshotPath}, new String[]{"image/jpeg"}, new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                Log.i(TAG, "onScanCompleted: ------->" + path);
                            }
                        });

                    } else {
                        showToast(getSourceString(SrcStringManager.SRC_play_screenshot_fail));
                    }
                    currentScreenshotPath = "";

                    dismissLoadingDialog();

                } else if (result == 1) {
                    // Compression value 80 for stream 0, otherwise 20, as in the monitor callback.
                    int filter = currentStream == 0 ? 80 : 20;

                    DisplayUtil.compressImage(mSaveThumbFileNames[index], filter);

                    // Single devices keep one thumbnail path; other types keep an array indexed by
                    // channel. In both cases the old file is deleted before the new path replaces
                    // it.
                    if (currentDeviceType == DeviceInfo.BaseDeviceType.Single) {
                        if (!TextUtils.isEmpty(deviceInfo.getThumbPath())) {
                            File file = new File(deviceInfo.getThumbPath());
                            Log.i(TAG, "OnCaptureImage: ---->" + deviceInfo.getThumbPath());
                            if (file.exists()) {
                                //删除旧的缩略图
                                file.delete();
                            }
                        }
                        deviceInfo.setThumbPath(mSaveThumbFileNames[index]);
                    } else {
                        Log.i(TAG, "OnCaptureImage: ---------->当前截图的路径：" + mSaveThumbFileNames[index]);
                        // getThumbPaths() must have an entry for every index. The entry is
                        // replaced in place, and the same array is later sent by
                        // sendThumbBroadcast.
                        String thumnbPath = deviceInfo.getThumbPaths()[index];
                        if (!TextUtils.isEmpty(thumnbPath)) {
                            File file = new File(thumnbPath);
                            if (file.exists()) {
                                //删除旧的缩略图
                                file.delete();
                            }
                        }
                        deviceInfo.getThumbPaths()[index] = mSaveThumbFileNames[index];
                    }
                }
            }
        }
    }

    /**
     * Demo entries send "action_update_demo" with the key and the single thumbnail path. Other
     * entries send THUMB_UPDATE_ACTION with both the single path and the path array, so a receiver
     * can update either form.
     */
    private void sendThumbBroadcast() {
        Intent intent;
        Bundle bundle = new Bundle();
        if (deviceInfo.getFromType() == DeviceInfo.FromType.DemoList) {
            //发送广播告知设备需要更新
            intent = new Intent("action_update_demo");
            bundle.putString("key_device_key", connectKey);
            bundle.putString("key_thumb_address", deviceInfo.getThumbPath());

        } else {
            intent = new Intent(THUMB_UPDATE_ACTION);
            bundle.putString(THUMB_UPDATE_FILE_NAME, deviceInfo.getThumbPath());
            bundle.putStringArray(THUMB_UPDATE_FILE_NAMES, deviceInfo.getThumbPaths());
            bundle.putString(THUMB_UPDATE_DEVICE_KEY, connectKey);
        }
        intent.putExtras(bundle);
        sendBroadcast(intent);
    }

    /**
     * Dragging the ruler stops what is playing. On the first move, live video is closed and the
     * play icon is shown. If playback frames were arriving, playback is stopped too. The cursor
     * time is kept for onClickPlay, printed with mDateFormatOSD, and the current slot's loading
     * indicator is hidden.
     */
    @Override
    public void onTimeBarMove(long time) {
        currentMoveTime = time;
        mDisplayCurrentTimeTv.setText(mDateFormatOSD.format(new Date(currentMoveTime)));
        if (mDisplayPlayStateIv.getVisibility() != View.VISIBLE) {
            mDisplayPlayStateIv.setVisibility(View.VISIBLE);
            //拖动时间条，停止音视频
            closeDevice();
        }
        if (isPlayFrameComing) {
            //置空
            isPlayFrameComing = false;
            //  停止回放录像
            stopPlayback(false);
        }
        mJAGlDisplay.hideLoading(currentIndex);
    }

    protected void clearRecordList() {
        mTimingRecordList.clear();
        mMoveRecordList.clear();
        mAlertRecordList.clear();
        mManualRecordList.clear();
    }

    /**
     * Fills the recorded-time text on the main thread. Callers pass minutes; for example, 5400 s
     * of records is shown as 90.
     */
    protected void setRecordTimeByDay(final int who) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "setRecordTimeByDay: ------->" + who);
                mDisplayRecordTimeTv.setText("( " + String.format(getSourceString(SrcStringManager.SRC_device_playback_Total_video), who) + " )");
            }
        });
    }

    /**
     * s搜索视频的录像时段，可以查询连续多天
     */
    protected void searchRecordTimes(long... timeCount) {
        // For each timestamp, the day is found by formatting and re-parsing with the GMT day
        // pattern, which drops the time of day. The search window runs from that midnight to one
        // millisecond before the next, in whole seconds. For example, 1700000000000 ms gives the
        // window 1699920000 to 1700006399. mSearchStartTime and mSearchEndTime keep only the last
        // timestamp's window.
        clearRecordList();
        mRecordTimeByDay = 0;
        for (int i = 0; i < timeCount.length; i++) {
            try {
                SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd");
                Log.i(TAG, "searchRecordTimes: ------->" + mDateFormatRecord.format(new Date(timeCount[i])) + "\t" + format.format(new Date(timeCount[i])));
                Date date = mDateFormatRecord.parse(mDateFormatRecord.format(new Date(timeCount[i])));
                long startTime = date.getTime();
                Log.i(TAG, "searchRecordTimes: ----->" + startTime + "\t" + format.format(date));
                int startSearchTime = (int) (startTime / 1000);
                int endSearchTime = (int) ((startTime + 24 * 60 * 60 * 1000 - 1) / 1000);
                mSearchStartTime = startSearchTime;
                mSearchEndTime = endSearchTime;
                Log.i(TAG, "searchRecordTimes: ----->开始时间：" + startSearchTime + "  结束时间：" + endSearchTime
                        + " 当前通道：" + currentChannel + " 当前下标：" + currentIndex);
                // Gateway searches by its channel; other types pass currentIndex as both the
                // channel and the slot.
                if (deviceInfo.getBaseDeviceType() == DeviceInfo.BaseDeviceType.Gateway) {
                    mJAGlDisplay.searchRecordTime(startSearchTime, endSearchTime, currentChannel, currentIndex);
                } else {
                    mJAGlDisplay.searchRecordTime(startSearchTime, endSearchTime, currentIndex, currentIndex);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * 搜索录像回调后的处理
     */
    protected void onSearchRecordTime(int startTime, int endTime, int recType, int index, int end) {

    }

    protected long offsetTimeZone() {
        return timeZone * 36000L + daylightOfTime * 60 * 1000L;
    }

    protected long offsetTimeWithNoDaylightSavingTime() {
        return timeZone * 36000L;
    }

    protected int offsetDSTTime(int realTime) {
        int sub = realTime / 60;
        Log.i(TAG, "run: ------->" + timeZone + "\t" + daylightOfTime + "\t" + sub);
        return sub * 100;
    }


    /**
     * Connectivity, list-update and remote-info actions are handled for any device. The rest needs
     * a bundle with a non-empty connect-message key. When that key is part of connectKey, connect
     * results go to the pool, while remote data and stream status are handled on the receiver
     * thread. Every broadcast that has such a key reaches onDeviceDataCallBack, matching or not;
     * broadcasts without one return before it.
     */
    private class DeviceDataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            final Bundle bundle = intent.getExtras();
            /**
             * 网络分类和设备状态分类
             */
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                handleNetworkChange();
            } else if (action.equals("action_update_list")) {
                handleUpdateTitle(bundle);
            } else if (action.equals(GET_DEVICE_REMOTE_INFO)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        getDeviceInfo();
                    }
                }).start();
            }

            if (bundle == null) {
                return;
            }
            String key = bundle.getString("ja_key_connect_message");
            if (TextUtils.isEmpty(key)) {
                return;
            }

            // contains also accepts a key that is only part of connectKey; any exact match is
            // already covered by contains.
            if (connectKey.contains(key) || connectKey.equals(key)) {
                Log.i(TAG, "onReceive: ----------->" + action);
                if (action.equals("ja_result_connect")) {
                    // After onDestroy shuts the pool down, late connect results are dropped
                    // instead of submitted.
                    if (!mCachedThreadPool.isShutdown()) {
                        mCachedThreadPool.execute(new Runnable() {
                            @Override
                            public void run() {
                                handleConnect(bundle);
                            }
                        });
                    }
                } else if (action.equals("ja_result_remote_data")) {
                    Log.i(TAG, "onReceive: --------->" + key + "----connectKey:" + connectKey);
                    handleRemote(bundle);
                } else if (action.equals("ja_result_open_stream_status")) {
                    int state = bundle.getInt("ja_key_open_stream_state");
                    handleOpenStream(state);
                }
            }

            onDeviceDataCallBack(intent);
        }
    }

    /**
     * For Gateway, the camera at update_channel (default 0) is renamed, and the title changes only
     * when that is the current channel. Other types rename the device and set the title.
     */
    private void handleUpdateTitle(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        String title = bundle.getString("update_device_name");

        if (deviceInfo.getBaseDeviceType() == DeviceInfo.BaseDeviceType.Gateway) {
            int channel = bundle.getInt("update_channel", 0);
            CameraInfo cameraInfo = deviceInfo.getCameraList().get(channel);
            cameraInfo.setName(title);
            if (channel != currentChannel) {
                return;
            }
        } else {
            setBaseTitle(title);
            deviceInfo.setDeviceName(title);
        }
        setBaseTitle(title);
    }

    protected static final int WHAT_UPDATE_FPS = 0x01;
    protected static final int WHAT_CONNECT_DELAYED = 0x02;
    /**
     * Main-looper handler. WHAT_UPDATE_FPS writes arg1 as the speed text. WHAT_CONNECT_DELAYED
     * opens video, and for NVR also sets the connect tip on the first DEFAULT_CHANNEL channels
     * with the pair 6 and 1, the same pair a connect callback can pass to setChannelConnectTip.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_UPDATE_FPS:
                    displayNetworkTv.setText(msg.arg1 + "KB/s");
                    break;
                case WHAT_CONNECT_DELAYED:
                    switch (deviceInfo.getBaseDeviceType()) {
                        case Single:
                            openDevice();
                            break;
                        case Gateway:
                            openDevice();
                            break;
                        case NVR:
                            Log.i(TAG, "handleMessage: ------>" + mJAGlDisplay.getRender().mParametricManager);
                            openDevice();
                            for (int i = 0; i < DEFAULT_CHANNEL; i++) {
                                mJAGlDisplay.setChannelConnectTip(6, 1, i);
                            }
                            break;
                    }
                    break;
            }
        }
    };
    /**
     * Reposts itself first to keep the 3 s cadence, then sends the total network speed divided by
     * 1024 for the KB/s text. For example, 204800 shows as 200KB/s.
     */
    private Runnable mFPSRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.postDelayed(mFPSRunnable, 3 * 1000);
            Message msg = mHandler.obtainMessage();
            msg.what = WHAT_UPDATE_FPS;
            msg.arg1 = mJAGlDisplay.getAllNetworkSpeed() / 1024;
            mHandler.sendMessage(msg);
        }
    };

    /**
     * On Lollipop and later, every known network is checked by type name. The icon shows whichever
     * of WIFI or MOBILE comes last, and either type counts as connected. Earlier releases never
     * set isConnect. When connected, live video is reopened only if the screen has been resumed
     * again and is not in playback.
     */
    protected void handleNetworkChange() {
        boolean isConnect = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //此方法获取所有网络的信息
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            Network[] networks = connectivityManager.getAllNetworks();
            NetworkInfo networkInfo;
            for (Network network : networks) {
                networkInfo = connectivityManager.getNetworkInfo(network);
                if (networkInfo == null) {
                    continue;
                }
                if (networkInfo.getExtraInfo() != null) {
                    Log.i(TAG, "handleNetworkChange: ---->" + networkInfo.getExtraInfo() + "\n" + networkInfo.getTypeName());
                }
                String typeName = networkInfo.getTypeName();
                if (typeName.equals("WIFI")) {
                    displayNetworkIv.setImageResource(R.mipmap.icon_wifi);
                    isConnect = true;
                } else if (typeName.equals("MOBILE")) {
                    displayNetworkIv.setImageResource(R.mipmap.icon_network_state);
                    isConnect = true;
                }

            }
        }
        /**
         * 重连
         */
        if (isConnect) {
            if (actRecycleCount > 2 && !isOpenPlayback) {
                openDevice();
            }
        }

    }

    /**
     * 处理设备数据的Connect方法
     */
    protected void handleConnect(Bundle bundle) {
        // Runs on a pool thread. Non-Single types update the per-channel tip first. State 0 shows
        // loading. State 6 opens video and may request device info. State 15 hides loading, marks
        // the log valid, reads the play status and queues a thumbnail once per channel. Every
        // state then reaches handleChildConnect.
        String key = bundle.getString("ja_key_connect_message");
        int state = bundle.getInt("ja_key_connect_state");
        int channel = bundle.getInt("ja_key_connect_index");
        final int getResult = bundle.getInt("ja_key_connect_content");
        if (deviceInfo.getBaseDeviceType() != DeviceInfo.BaseDeviceType.Single) {
            mJAGlDisplay.setChannelConnectTip(state, getResult, channel);
        }
        Log.i(TAG, "handleConnect: ------->设备状态回调：" + key + "\t" + state + "\t" + channel + "\tdeviceName：" + deviceInfo.getDeviceName());
        switch (state) {
            case 0:
                mJAGlDisplay.showLoading(channel);
                break;
            case 6:
                // The first-frame clock restarts on each such callback until an end time is
                // recorded, so the measured span starts at the last of them.
                if (displayLogInfo.mFirstFrameEndTime == 0) {
                    displayLogInfo.mFirstFrameStartTime = System.currentTimeMillis();
                }
                // Demo entries of a Single device always use software decoding; other entries
                // follow the same decoder rule as openDevice.
                if (deviceInfo.getBaseDeviceType() == DeviceInfo.BaseDeviceType.Single) {
                    if (deviceInfo.getFromType() == DeviceInfo.FromType.DemoList) {
                        mJAGlDisplay.enableHarWareDecoder(false, currentIndex);
                    } else {
                        if (isEnableHWDecoder) {
                            mJAGlDisplay.enableHarWareDecoder(enableHWDecoder, currentIndex);
                        } else {
                            mJAGlDisplay.enableHarWareDecoder(false, currentIndex);
                        }
                    }
                    if (quickOpen) {
                        mJAGlDisplay.openVideo(currentStream, currentChannel, channel, true);
                    }
                } else {
                    // Skipped during playback. A Gateway device opens its current channel whenever
                    // quickOpen is on, visible or not. An NVR opens the reporting channel only
                    // when it is visible, using currentStream.
                    if (!isOpenPlayback) { //如果没有打开回放就把之前开启的音视频打开
                        Log.d(TAG, "handleConnect: ------->" + mJAGlDisplay.getVideoVISIBLE(channel));
                        if (mJAGlDisplay.getVideoVISIBLE(channel)) {
                            if (deviceInfo.getBaseDeviceType() == DeviceInfo.BaseDeviceType.Gateway) {
                                if (quickOpen) {
                                    mJAGlDisplay.openVideo(currentStream, currentChannel, channel, true);
                                }
                            } else {
                                mJAGlDisplay.openVideo(currentStream, channel, channel, true);
                            }
                        } else {
                            if (deviceInfo.getBaseDeviceType() == DeviceInfo.BaseDeviceType.Gateway) {
                                if (quickOpen) {
                                    mJAGlDisplay.openVideo(currentStream, currentChannel, channel, true);
                                }
                            }
                        }
                    }
                }

                Log.d(TAG, "handleConnect: ---->" + mRemoteInfo + "\t" + deviceInfo.isNeedPreConnect());

                // Pre-connect Single and Gateway devices keep asking for device info until a
                // remote reply has filled mRemoteInfo.
                if (deviceInfo.isNeedPreConnect()) {
                    if (mRemoteInfo == null) {
                        if (deviceInfo.getBaseDeviceType() == DeviceInfo.BaseDeviceType.Gateway || deviceInfo.getBaseDeviceType() == DeviceInfo.BaseDeviceType.Single) {
                            getDeviceInfo(currentIndex);
                        }
                    }
                }
                break;
            case 15:
                if (displayLogInfo.mFirstFrameEndTime == 0) {
                    displayLogInfo.mFirstFrameEndTime = System.currentTimeMillis();
                }
                displayLogInfo.isValidStatistics = true;
                mJAGlDisplay.hideLoading(channel);
                //获取当前播放的状态
                mCurrentPlayState = JAConnector.getRealStatus(connectKey);
                Log.i(TAG, "handleConnect: ------>mCurrentPlayState: " + mCurrentPlayState + "currentThreadName:" + Thread.currentThread().getName());
                //处理缩略图
                int id = channel;
                // Gateway thumbnails are named under currentChannel; other types use the reported
                // channel.
                if (deviceInfo.getBaseDeviceType() == DeviceInfo.BaseDeviceType.Gateway) {
                    id = currentChannel;
                }
                // handleThumb checks the flag again before capturing, so two queued tasks for one
                // id capture only once.
                if (!mSaveThumbs[channel] && !mCachedThreadPool.isShutdown()) {
                    mCachedThreadPool.execute(new HandleThumbImpl(id));
                }
                // Lets onDestroy broadcast the thumbnail paths once this screen has seen a frame.
                isHasHandleThumb = true;
                break;
        }
        handleChildConnect(state, channel);
    }

    /**
     * Only stream state -40 is acted on, by showing the dialog held in mConnectorFullDialog; other
     * states are ignored.
     */
    private void handleOpenStream(int state) {
        switch (state) {
            case -40:
                showConnectFullDialog();
                break;
        }
    }

    /**
     * Marks the id as done before anything else, so a capture skipped for lack of memory is not
     * retried. DisplayUtil.enoughMemory must accept 50*1024*1024 (52428800). NVR captures slot id,
     * and Gateway captures slot currentIndex. Single uses the GL capture, or the decoder
     * screenshot when the hardware decoder is active. Results come back through the capture
     * listeners.
     */
    private void handleThumb(int id) {
        Log.i(TAG, "handleThumb: ------->" + Thread.currentThread().getName() + "\t" + id);
        if (!mSaveThumbs[id]) {
            mSaveThumbs[id] = true;
            if (!DisplayUtil.enoughMemory(50 * 1024 * 1024)) {
                return;
            }
            String thumbPath;
            if (deviceInfo.getBaseDeviceType() == DeviceInfo.BaseDeviceType.Single) {
                // The file name is the cache dir + current millis + "_" + channel + "_" +
                // connectKey + ".jpeg". Single devices use currentChannel, other types the id.
                thumbPath = FileUtil.getCacheThumbDir() + System.currentTimeMillis() + "_" + currentChannel + "_" + connectKey + ".jpeg";
            } else {
                thumbPath = FileUtil.getCacheThumbDir() + System.currentTimeMillis() + "_" + id + "_" + connectKey + ".jpeg";
            }
            mSaveThumbFileNames[id] = thumbPath;
            if (currentDeviceType == DeviceInfo.BaseDeviceType.NVR) {
                mJAGlDisplay.captureImageByIndex(mSaveThumbFileNames[id], 0, id);
            } else if (currentDeviceType == DeviceInfo.BaseDeviceType.Gateway) {
                mJAGlDisplay.captureImageByIndex(mSaveThumbFileNames[id], 0, currentIndex);
            } else {
                Log.i(TAG, "handleConnect: -------->路径:" + mSaveThumbFileNames[id] + "---index:" + id);
                if (!mJAGlDisplay.getRender().mHardwareDecoder) {
                    mJAGlDisplay.captureImageByIndex(mSaveThumbFileNames[id], 0, id);
                } else {
                    mJAGlDisplay.screenshotByHWDecoder(mSaveThumbFileNames[id]);
                }
            }
        }
    }

    /**
     * Posted to the main thread. The dialog is built once and only filled and shown when not
     * already visible, so repeated states do not stack dialogs. Its update image is hidden, and an
     * outside touch cancels it.
     */
    private void showConnectFullDialog() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mConnectorFullDialog == null) {
                    mConnectorFullDialog = new UpdateLoadingDialog(BaseDisplayActivity.this);
                }
                if (!mConnectorFullDialog.isShowing()) {
                    mConnectorFullDialog.show();
                    mConnectorFullDialog.setCanceledOnTouchOutside(true);
                    mConnectorFullDialog.contentTv.setText(getSourceString(SrcStringManager.SRC_device_view_tip));
                    mConnectorFullDialog.updateIv.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 子类处理连接情况
     */
    protected void handleChildConnect(int state, int channel) {

    }

    /**
     * The first message that parses becomes mRemoteInfo; bad JSON is ignored. While utcTime is
     * empty, it reads the time zone from the IPCam time sync and applies it to the connector. It
     * then keeps the device UTC time and sends the phone time. A message containing dateFormat
     * switches the OSD pattern. Missing nested fields throw NullPointerException, which is caught,
     * so the next message tries again. The raw message then goes to onHandleRemote.
     */
    protected void handleRemote(Bundle bundle) {
        String key = bundle.getString("ja_key_remote_device");
        String message = bundle.getString("ja_key_remote_message");
        Log.i(TAG, "handleConnect: ------->设备远程数据回调：" + key + "\t" + message);
        /**
         * 获取设备远程配置参数
         */
        try {
            if (mRemoteInfo == null) {
                mRemoteInfo = JAGson.getInstance().fromJson(message, RemoteInfo.class);
            }
        } catch (JsonSyntaxException e) {

        }
        try {
            if (TextUtils.isEmpty(utcTime)) {
                timeZone = mRemoteInfo.getIPCam().getSystemOperation().getTimeSync().getTimeZone();
                Log.i(TAG, "handleRemote: ----->" + timeZone);
                JAConnector.setTimezone(connectKey, timeZone, currentChannel);
                utcTime = mRemoteInfo.getIPCam().getSystemOperation().getTimeSync().getUTCTime();
                sendUTCTime();
            }
            if (message.contains("dateFormat")) {
                setTimeBarFormat(mRemoteInfo.getIPCam().getSystemOperation().getDateFormat());
            }
        } catch (NullPointerException e) {
            Log.i(TAG, "handleRemote: ------>获取时区失败" + utcTime);
        }

        onHandleRemote(message);
    }

    /**
     * Three device formats map to Java patterns; an unknown value keeps the current pattern. The
     * pattern is pinned to GMT again either way, because each new format starts in the phone's
     * zone.
     */
    protected void setTimeBarFormat(String dateFormat) {
        switch (dateFormat) {
            case "YYYYMMDD":
                mDateFormatOSD = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                break;
            case "DDMMYYYY":
                mDateFormatOSD = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                break;
            case "MMDDYYYY":
                mDateFormatOSD = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
                break;
        }

        mDateFormatOSD.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    /**
     * Sends the phone's current time in whole seconds as text; for example, 1700000000123 ms
     * becomes "1700000000". The last two fields are empty.
     */
    protected void sendUTCTime() {
        RemoteHelper.setDeviceTimeSynchronous(connectKey, currentIndex, deviceInfo.getVerify(), System.currentTimeMillis() / 1000 + "", "", "");
    }

    /**
     * 子类处理需要的数据
     *
     * @param message 设备返回的数据
     */
    protected void onHandleRemote(String message) {

    }

    /**
     * Binds the popup layout's recycler to an adapter filled with the given items. A click closes
     * the shared popup, clears isShowBasePopupWindow and passes the item to onBasePopupItemClick.
     */
    public class InitBasePopupWindowView implements PopupWindowRecyclerAdapter.OnPopupItemClickListener {

        @BindView(R.id.main_popup_window_rv)
        JARecyclerView mRecyclerView;
        public PopupWindowRecyclerAdapter mAdapter;

        public InitBasePopupWindowView(Context context, View contentView, List<PopupWindowRecyclerAdapter.ItemInfo> infos) {

            ButterKnife.bind(this, contentView);

            mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            mAdapter = new PopupWindowRecyclerAdapter(context);
            mAdapter.setData(infos);
            mAdapter.setOnPopupItemClickListener(this);
            mRecyclerView.setAdapter(mAdapter);
        }

        @Override
        public void onPopupItemClick(View view, PopupWindowRecyclerAdapter.ItemInfo info, int position) {
            // initPopWindow assigns mBasePopupWindow right after building this view, so it is set
            // by the time an item can be clicked.
            mBasePopupWindow.dismiss();
            isShowBasePopupWindow = false;
            onBasePopupItemClick(view, info, position);
        }
    }

    /**
     * PopupWindow的点击处理方式
     */
    protected void onBasePopupItemClick(View view, PopupWindowRecyclerAdapter.ItemInfo info, int pos) {

    }

    /**
     * From the second count onward, the aspect is refreshed from the measured view size. At
     * exactly 2, the one-time setup runs, guarded by isInitOne. It applies per-type view settings,
     * then reconnects pre-connect devices or schedules the delayed open through
     * WHAT_CONNECT_DELAYED.
     */
    @Override
    public void onGLDisplayCreateCallBack(GL10 gl, long count, int width, int height) {
        Log.i(TAG, "onGLDisplayCreateCallBack: --->" + width + "--" + height);
        // Posting to the view waits until after layout, so the measured width and height are real
        // values.
        if (actRecycleCount >= 2) {
            //第一次没有必要再去获取视图的宽高
            mJAGlDisplay.post(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "onGLDisplayCreateCallBack: ---->width: " + mJAGlDisplay.getMeasuredWidth() + "----" + mJAGlDisplay.getMeasuredHeight());
                    mJAGlDisplay.updateAspect(mJAGlDisplay.getMeasuredWidth(), mJAGlDisplay.getMeasuredHeight());
                }
            });

        }

        if (actRecycleCount == 2) {
            if (isInitOne) {
                return;
            }
            switch (currentDeviceType) {
                case Single:
                    mJAGlDisplay.setBorderColor(Color.TRANSPARENT);
                    mJAGlDisplay.setScrollEnable(false);
                    getDeviceInfo();
                    break;
                case Gateway:
                    mJAGlDisplay.setBorderColor(Color.TRANSPARENT);
                    mJAGlDisplay.setScrollEnable(false);
                    setAudioIndex(currentIndex);
                    getDeviceInfo();
                    break;
                case NVR:
                    mJAGlDisplay.setPageCount(deviceInfo.getChannelCount());
                    break;
            }

            if (deviceInfo.isNeedPreConnect()) {
                /**
                 * 预连接设备，刷新连接
                 */
                if (deviceInfo.getFromType() == DeviceInfo.FromType.AlertMessageList) {
                    // Entries opened from the alert message list drop their existing connection
                    // before reconnecting.
                    disconnectDevice();
                }
                connectDevice();
                /**
                 * 重新获取ctx
                 */
                mJAGlDisplay.getRender().setConnectCtxs(JAConnector.getAllConnectCtx(connectKey));
            } else {
                // NVR waits 300 ms, or 600 ms on devices whose brand matches the one checked.
                // Single and Gateway wait 400 ms, and only when quickOpen is on.
                int time_delayed = 300;
                if (Build.BRAND.equals("HUAWEI")) {
                    time_delayed = 600;
                }
                switch (currentDeviceType) {
                    case Single:
                        if (quickOpen) {
                            mHandler.sendEmptyMessageDelayed(WHAT_CONNECT_DELAYED, 400);
                        }
                        break;
                    case Gateway:
                        Log.d(TAG, "deviceDisplayCacheBean    Base: ----->" + quickOpen);
                        if (quickOpen) {
                            mHandler.sendEmptyMessageDelayed(WHAT_CONNECT_DELAYED, 400);
                        }
                        break;
                    case NVR:
                        Log.i(TAG, "onGLDisplayCreateCallBack: ---->开始打开码流");
                        mHandler.sendEmptyMessageDelayed(WHAT_CONNECT_DELAYED, time_delayed);
                        // NVR channels from DEFAULT_CHANNEL upward are connected here, and the
                        // connection contexts are read again so the renderer sees them.
                        // handleDestroy disconnects this same range.
                        for (int i = DEFAULT_CHANNEL; i < deviceInfo.getChannelCount(); i++) {
                            JAConnector.connectDevice(connectKey, connectKey, deviceInfo.getVerify(), i, i);
                            mJAGlDisplay.showLoading(i);
                        }
                        /**
                         * 重新获取ctx
                         */
                        mJAGlDisplay.getRender().setConnectCtxs(JAConnector.getAllConnectCtx(connectKey));
                        break;
                }
            }
            isInitOne = true;
        }
    }

    /**
     * Guards the one-time setup, so a GL surface recreated while the count is still 2 does not
     * connect again.
     */
    private boolean isInitOne;


    /**
     * Hook called from handleDeviceCacheDisplay during onCreate, before bindView. isCreateNew is
     * true when no habits were saved.
     */
    protected void initDeviceCacheDisplay(boolean isCreateNew) {
    }

    /**
     * 选择日期并搜索当天的录像
     */
    protected void showDateSwitch() {

        // Today seeds the picker only the first time; afterwards each new dialog opens on the last
        // chosen date.
        if (mDatePickerDialog == null) {
            Calendar calendar = Calendar.getInstance();
            mLastSearchYear = calendar.get(Calendar.YEAR);
            mLastSearchMonth = calendar.get(Calendar.MONTH);
            mLastSearchDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        }
        mDatePickerDialog = new DatePickerDialog(this, DatePickerDialog.THEME_DEVICE_DEFAULT_DARK,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        mLastSearchDayOfMonth = dayOfMonth;
                        mLastSearchYear = year;
                        mLastSearchMonth = month;
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(year, month, dayOfMonth);
                        Log.i(TAG, "onDateSet: ----->" + calendar.getTime().getTime() + " ----" + mDateFormat.format(calendar.getTime()));
                        // 发指令搜索录像的时间段
                        showLoadingDialog();
                        // 停止回放录像
                        stopPlayback();
                        // The picked date keeps the current time of day, and the phone's raw zone
                        // offset is added. This way, when searchRecordTimes cuts to midnight GMT,
                        // the result falls on the picked day. For example, at UTC+8 and 07:00
                        // local, the instant is 23:00 UTC of the day before; adding 8 h gives
                        // 07:00 GMT on the picked day.
                        long currentTime = calendar.getTime().getTime() + TimeZone.getDefault().getRawOffset();
                        searchRecordTimes(currentTime);
                    }
                }, mLastSearchYear, mLastSearchMonth, mLastSearchDayOfMonth);

        mDatePickerDialog.show();
    }

    /**
     * A press on a direction sends command 0 up, 1 down, 2 left or 3 right and shows the pressed
     * icon. Release restores the icon and stops. Returning true consumes the touch, so these views
     * get no click events.
     */
    class PtzActionTouch implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            int vId = v.getId();
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (R.id.display_ptz_up_fl == vId
                        || R.id.display_ptz_down_fl == vId
                        || R.id.display_ptz_left_fl == vId
                        || R.id.display_ptz_right_fl == vId) {
                    // Each press on a direction button counts once toward PTZCtrlNum.
                    displayLogInfo.mPTZCtrlNums++;
                }

                if (R.id.display_ptz_up_fl == vId) {
                    //向上
                    startPtzCtrl(0);
                    mPtzActionIvList.get(0).setImageResource(R.mipmap.icon_preview_up_pre);
                } else if (R.id.display_ptz_down_fl == vId) {
                    //向下
                    mPtzActionIvList.get(1).setImageResource(R.mipmap.icon_preview_down_pre);
                    startPtzCtrl(1);
                } else if (R.id.display_ptz_left_fl == vId) {
                    //左转
                    mPtzActionIvList.get(2).setImageResource(R.mipmap.icon_preview_left_pre);
                    startPtzCtrl(2);
                } else if (R.id.display_ptz_right_fl == vId) {
                    //右转
                    mPtzActionIvList.get(3).setImageResource(R.mipmap.icon_preview_right_pre);
                    startPtzCtrl(3);
                }

            } else if (MotionEvent.ACTION_UP == event.getAction()) {
                if (R.id.display_ptz_up_fl == vId) {
                    mPtzActionIvList.get(0).setImageResource(R.mipmap.icon_preview_up);
                } else if (R.id.display_ptz_down_fl == vId) {
                    mPtzActionIvList.get(1).setImageResource(R.mipmap.icon_preview_down);
                } else if (R.id.display_ptz_left_fl == vId) {
                    mPtzActionIvList.get(2).setImageResource(R.mipmap.icon_preview_left);
                } else if (R.id.display_ptz_right_fl == vId) {
                    mPtzActionIvList.get(3).setImageResource(R.mipmap.icon_preview_right);
                }

                stopPtzCtrl();
            }
            return true;
        }
    }

    /**
     * 云台控制操作
     */
    private void startPtzCtrl(int cmd) {
        // Any running move is stopped before the new command is sent, so a change of direction
        // does not overlap the previous one.
        JAConnector.getConnect().StopCtrl(deviceInfo.getDeviceConnectKey(), currentChannel, currentIndex);
        JAConnector.getConnect().PtzCtrl(deviceInfo.getDeviceConnectKey(), cmd, currentChannel, currentIndex);
    }

    private void stopPtzCtrl() {
        JAConnector.getConnect().StopCtrl(deviceInfo.getDeviceConnectKey(), currentChannel, currentIndex);
    }

    /**
     * Passes currentIndex as both the channel and the slot, with fixed trailing arguments 1 and 0.
     */
    protected void startPresetPositionCtrl(int position, int stopTime) {
        JAConnector.startDeviceCloudControl(connectKey, position, currentIndex, currentIndex, stopTime, 1, 0);
    }

    /**
     * Zoom, focus and iris buttons. A press maps the view to a command and shows its pressed icon:
     * zoom less/add is 12/11, focus is 13/14 and iris is 10/9. Release resets all six icons and
     * stops. Returning true consumes the touch.
     */
    public class PtzControlTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int vId = v.getId();
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (R.id.display_ptz_zoom_less_fl == vId
                        || R.id.display_ptz_zoom_add_fl == vId
                        || R.id.display_ptz_focal_distance_less_fl == vId
                        || R.id.display_ptz_focal_distance_add_fl == vId
                        || R.id.display_ptz_aperture_add_fl == vId
                        || R.id.display_ptz_aperture_less_fl == vId) {
                    displayLogInfo.mPTZCtrlNums++;
                }
                int cmd = -1;
                if (vId == R.id.display_ptz_zoom_less_fl) {
                    mPtzLessIvList.get(0).setImageResource(ICON_PTZ_LESS[1]);
                    cmd = 12;
                } else if (vId == R.id.display_ptz_focal_distance_less_fl) {
                    mPtzLessIvList.get(1).setImageResource(ICON_PTZ_LESS[1]);
                    cmd = 13;
                } else if (vId == R.id.display_ptz_aperture_less_fl) {
                    mPtzLessIvList.get(2).setImageResource(ICON_PTZ_LESS[1]);
                    cmd = 10;
                } else if (vId == R.id.display_ptz_zoom_add_fl) {
                    mPtzAddIvList.get(0).setImageResource(ICON_PTZ_ADD[1]);
                    cmd = 11;
                } else if (vId == R.id.display_ptz_focal_distance_add_fl) {
                    mPtzAddIvList.get(1).setImageResource(ICON_PTZ_ADD[1]);
                    cmd = 14;
                } else if (vId == R.id.display_ptz_aperture_add_fl) {
                    mPtzAddIvList.get(2).setImageResource(ICON_PTZ_ADD[1]);
                    cmd = 9;
                }
                // cmd stays -1 only for a view outside the six ids; this listener is attached only
                // to those six.
                startPtzCtrl(cmd);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                Log.i(TAG, "onTouch: --------->");
                for (int i = 0; i < mPtzAddIvList.size(); i++) {
                    mPtzAddIvList.get(i).setImageResource(ICON_PTZ_ADD[0]);
                    mPtzLessIvList.get(i).setImageResource(ICON_PTZ_LESS[0]);

                }
                stopPtzCtrl();
            }
            return true;
        }

    }

    /**
     * Toggles cruise: command 8 starts it and the stop control ends it. The icon and isPtzCruise
     * follow the local state only.
     */
    @OnClick(R.id.display_ptz_cruise_fl)
    void onClickPtzCruise(View view) {
        if (!isPtzCruise) {
            //开启巡航
            JAConnector.getConnect().PtzCtrl(deviceInfo.getDeviceConnectKey(), 8, currentChannel, currentIndex);
            mDisplayPtzCruiseIv.setImageResource(R.mipmap.icon_preview_cruise_pre);
            isPtzCruise = true;
        } else {
            //停止巡航
            stopPtzCtrl();
            mDisplayPtzCruiseIv.setImageResource(R.mipmap.icon_preview_cruise);
            isPtzCruise = false;
        }
    }

    /**
     * Carries the thumbnail id into the pool thread.
     */
    private class HandleThumbImpl implements Runnable {
        private int id;

        public HandleThumbImpl(int id) {
            this.id = id;
        }

        @Override
        public void run() {
            handleThumb(id);
        }
    }

    /**
     * 对讲按钮的触摸处理
     */
    public class TalkTouchListener implements View.OnTouchListener {

        /**
         * Push to talk: a press starts talking and the animation, and release or cancel stops
         * both. A press counts toward TalkbackNum even when permission is missing. Without record
         * permission, each event only asks for it. Every branch returns false, so the view still
         * handles the touch and click itself.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    displayLogInfo.mTalkNums++;
                    if (!PermissionUtil.isHasRecordPermission(BaseDisplayActivity.this)) {
                        PermissionUtil.requestRecordPermission(BaseDisplayActivity.this);
                        return false;
                    }
                    //开始对讲
                    mJAGlDisplay.startTalking(currentChannel, currentIndex);
                    if (mDisplayTalkFl.getVisibility() != View.VISIBLE) {
                        mDisplayTalkFl.setVisibility(View.VISIBLE);
                    }
                    if (!mTalkAniDra.isRunning()) {
                        mTalkAniDra.start();
                    }
                    return false;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (!PermissionUtil.isHasRecordPermission(BaseDisplayActivity.this)) {
                        PermissionUtil.requestRecordPermission(BaseDisplayActivity.this);
                        return false;
                    }
                    Log.i(TAG, "onTouch: ---->1");
                    //关闭对讲
                    mJAGlDisplay.stopTalking();
                    if (mDisplayTalkFl.getVisibility() == View.VISIBLE) {
                        mDisplayTalkFl.setVisibility(View.GONE);
                    }
                    mTalkAniDra.stop();
                    return false;
                default:
                    return false;
            }
        }
    }

    protected void OnTalkTouchListener(View view, MotionEvent event) {
    }

    /**
     * Default handling records install mode 3 and ignores the arguments; recordLogAndUpdate then
     * sends InstallMode 3.
     */
    protected void onOOBFrameResultCall(int installMode, int scene, long time) {
        displayLogInfo.mInstallMode = 3;
    }

    /**
     * 0, 1 and 2 pass through unchanged; every other value, negatives included, becomes 3.
     */
    private int getInstallMode(int mode) {
        int installMode;
        switch (mode) {
            case 0:
                installMode = 0;
                break;
            case 1:
                installMode = 1;
                break;
            case 2:
                installMode = 2;
                break;
            default:
                installMode = 3;
                break;
        }
        return installMode;
    }

    /**
     * 录像查询的回调
     */
    private class SearchRecordTimeImpl extends SearchRecordTimeAbs {

        /**
         * Each callback is one record segment, or the end marker when end is 1. Results are
         * ignored unless playback mode is on and the screen is not stopped.
         */
        @Override
        public void onSearchRecordTimeCallBack(int v, int endTime, int recType, int index, final int end) {
            super.onSearchRecordTimeCallBack(v, endTime, recType, index, end);
            Log.i(TAG, "v：" + v + " endTime：" + endTime + " recType：" + recType + " index：" + index + " end：" + end + "\t searchStartTime:" + mSearchStartTime);
            if (!isOpenPlayback || isStop) {
                return;
            }
            int startTime = v;
            // On the end marker, the ruler is updated on the main thread. With no timing or move
            // segments, the play icon stays and the total falls back to the previous search's
            // value. Otherwise both lists are drawn and the total is remembered. The total is
            // shown in minutes.
            if (end == 1) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();

                        if (mTimingRecordList.size() == 0 && mMoveRecordList.size() == 0) {
                            mDisplayPlayStateIv.setVisibility(View.VISIBLE);
                            showToast(getSourceString(SrcStringManager.SRC_meDevice_playback_no_video_thisDay));
                            mRecordTimeByDay = mRecordTimeByDayLast;
                        } else {
                            mDisplayPlayStateIv.setVisibility(View.GONE);
                            //绘画录像百分比

                            mDateTimeBarTime.clearBlock();

                            mDateTimeBarTime.addBlock(getResources().getColor(R.color.src_c15), mTimingRecordList);
                            mDateTimeBarTime.addBlock(getResources().getColor(R.color.src_c16), mMoveRecordList);

                            mRecordTimeByDayLast = mRecordTimeByDay;
                        }

                        setRecordTimeByDay(mRecordTimeByDay / 60);
                    }
                });
            } else {
                // Segments that overlap a window edge are clipped to it. For example, with window
                // 1000–87399, segment 900–1500 becomes 1000–1500. Segments still outside the
                // window or empty are dropped.
                if (startTime < mSearchStartTime && endTime > mSearchStartTime) {
                    startTime = mSearchStartTime;
                }
                if (startTime < mSearchEndTime && endTime > mSearchEndTime) {
                    endTime = mSearchEndTime;
                }

                if (endTime > startTime && startTime >= mSearchStartTime && endTime <= mSearchEndTime) {
                    // mMinStartTime keeps the earliest kept start, with 0 meaning unset;
                    // onClickPlay uses it as the lowest playback start.
                    if (mMinStartTime == 0) {
                        mMinStartTime = startTime;
                    }
                    if (mMinStartTime > startTime) {
                        mMinStartTime = startTime;
                    }

                    mRecordTimeByDay = mRecordTimeByDay + (endTime - startTime);
                    //绘画录像百分比
                    DateTimeBarView.TimeBarInfo timeBarInfo = new DateTimeBarView.TimeBarInfo();
                    timeBarInfo.setStartTime(startTime * 1000L);
                    timeBarInfo.setEndTime(endTime * 1000L);
                    // Bit 0 of recType selects the timing list, otherwise bit 1 selects the move
                    // list, and any other type also goes to timing. For example, recType 3 goes to
                    // timing and 2 goes to move.
                    if ((int) ((recType >> 0) & 1) == 1) {
                        mTimingRecordList.add(timeBarInfo);
                    } else if ((int) ((recType >> 1) & 1) == 1) {
                        mMoveRecordList.add(timeBarInfo);
                    } else {
                        mTimingRecordList.add(timeBarInfo);
                    }
                }
            }
            // The subclass hook gets the clipped times, and is called for the end marker and for
            // dropped segments as well.
            onSearchRecordTime(startTime, endTime, recType, index, end);

        }
    }

    /**
     * 帧结果回调
     */
    private class FrameResultImpl extends FrameResultAbs {

        /**
         * The frame timestamp is shifted by the zone offset, using the variant without daylight
         * saving during playback, and then posted to the main thread. Only Single devices move the
         * ruler and time text from here, and only while the ruler is visible.
         */
        @Override
        public void onFrameResultCallBack(final int channel, final int index, final long direction, final int physicalType, int isClearDataBuffer, long timeStamp) {
            super.onFrameResultCallBack(channel, index, direction, physicalType, isClearDataBuffer, timeStamp);
            long tmpTime = timeStamp + offsetTimeZone();
            if (isOpenPlayback) {
                tmpTime = timeStamp + offsetTimeWithNoDaylightSavingTime();
            }
            // The log formats with a clone, so it does not share the formatter's state with the
            // main-thread use.
            Log.i(TAG, "onFrameResultCallBack: -------->" + tmpTime + "\t" + ((SimpleDateFormat) mDateFormatOSD.clone()).format(new Date(tmpTime)));
            final long finalTmpTime = tmpTime;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mDateTimeBarTime.getVisibility() == View.VISIBLE) {
                        switch (deviceInfo.getBaseDeviceType()) {
                            case Single:
                                //更新时间尺
                                mDateTimeBarTime.setCurrentTime(finalTmpTime);
                                mDisplayCurrentTimeTv.setText(mDateFormatOSD.format(new Date(finalTmpTime)));
                                break;
                        }
                    }
                }
            });

            // The hook receives the raw timestamp, not the shifted one.
            onFrameResult(channel, index, direction, physicalType, timeStamp);
        }

        @Override
        public void onOOBFrameResultCallBack(int installMode, int scene, long time) {
            Log.i(TAG, "onOOBFrameResultCallBack() called with: installMode = [" + installMode + "], scene = [" + scene + "], time = [" + time + "]");
            onOOBFrameResultCall(installMode, scene, time);
        }
    }

    protected void onFrameResult(int channel, int index, long direction, int physicalType, long timeStamp) {

    }

    /**
     * 回放出来的帧结果回调
     */
    private class FramePlaybackAbsImpl extends FramePlaybackAbs {
        /**
         * currentTime is in seconds. Single stores it plus the offset without daylight saving,
         * converted to seconds, and draws nothing here. Gateway adds the full zone offset and
         * moves the ruler. NVR uses the time as given. Gateway and NVR work on the main thread.
         */
        @Override
        public void onFramePlaybackCallBack(final int currentTime, int physicalType) {
            super.onFramePlaybackCallBack(currentTime, physicalType);
            isPlayFrameComing = true;

            Log.i(TAG, "FramePlaybackAbsImpl: ----->time: " + currentTime + " 时间转换为：" + ((SimpleDateFormat) mDateFormat.clone()).format(new Date((long) currentTime * 1000)));
            final long tmpTime = currentTime;
            switch (deviceInfo.getBaseDeviceType()) {
                case Single:
                    long changTime = tmpTime + offsetTimeWithNoDaylightSavingTime() / 1000;
                    mCurrentPlaybackTime = (int) changTime;
                    break;
                case Gateway:
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mCurrentPlaybackTime = (int) (currentTime + offsetTimeZone() / 1000);
                            //更新时间尺
                            final long changeTime = tmpTime + offsetTimeZone() / 1000;
                            Log.i(TAG, "run: --------------->" + changeTime + "\t" + tmpTime + "\t" + offsetTimeZone());
                            mDateTimeBarTime.setCurrentTime(changeTime * 1000);
                            mDisplayCurrentTimeTv.setText(mDateFormatOSD.format(new Date(changeTime * 1000)));
                        }
                    });
                    break;
                case NVR:
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mCurrentPlaybackTime = currentTime;
                            //更新时间尺
                            mDateTimeBarTime.setCurrentTime(tmpTime * 1000);
                            mDisplayCurrentTimeTv.setText(mDateFormatOSD.format(new Date(tmpTime * 1000)));
                        }
                    });
                    break;
            }

            onFrameChildPlayback(currentTime, physicalType);
        }
    }

    protected void onFrameChildPlayback(int currentTime, int physicalType) {

    }

    /**
     * Asks for storage permission and returns while it is not granted, so the first tap may only
     * ask. Otherwise it shows loading, picks a download path named by the current time and
     * captures the selected slot. The capture callbacks report the result and close the dialog. On
     * Single with the hardware decoder, the decoder screenshot is used.
     */
    protected void screenChannelCapture() {
        PermissionUtil.requestSDCardWrite(BaseDisplayActivity.this);

        if (!PermissionUtil.isHasSDCardWritePermission(BaseDisplayActivity.this)) {
            return;
        }

        showLoadingDialog();
        currentScreenshotPath = FileUtil.getDownloadImage(System.currentTimeMillis() + ".jpeg");
        Log.i(TAG, "screenChannelCapture: ------>当前路径：" + currentScreenshotPath + "-----" + mJAGlDisplay.getVideoCurrentIndex());
        //处理屏幕截图，前提需要播放
        switch (deviceInfo.getBaseDeviceType()) {
            case Single:
                Log.i(TAG, "screenChannelCapture: -------->" + mJAGlDisplay.getRender().mHardwareDecoder);
                if (!mJAGlDisplay.getRender().mHardwareDecoder) {
                    mJAGlDisplay.captureImageByIndex(currentScreenshotPath, 1, mJAGlDisplay.getVideoCurrentIndex());
                } else {
                    mJAGlDisplay.screenshotByHWDecoder(currentScreenshotPath);
                }
                break;
            case Gateway:
                mJAGlDisplay.captureImageByIndex(currentScreenshotPath, 1, mJAGlDisplay.getVideoCurrentIndex());
                break;
            case NVR:
                Log.i(TAG, "screenChannelCapture: ----->" + mJAGlDisplay.getVideoCurrentIndex());
                mJAGlDisplay.captureImageByIndex(currentScreenshotPath, 1, mJAGlDisplay.getVideoCurrentIndex());
                break;
        }
    }

    /**
     * Toggles recording of the selected slot: a set flag stops it, otherwise a new mp4 path named
     * by the current time starts it. Single uses the whole-screen recorder; other types use the
     * per-channel one. The slot from the view indexes the per-channel arrays, so it must be below
     * the channel count.
     */
    protected void recordChannelVideo() {
        PermissionUtil.requestSDCardWrite(BaseDisplayActivity.this);

        if (!PermissionUtil.isHasSDCardWritePermission(BaseDisplayActivity.this)) {
            return;
        }

        int videoCurrentIndex = mJAGlDisplay.getVideoCurrentIndex();
        if (saveChannelScreenState[videoCurrentIndex]) {
            //停止录像
            switch (deviceInfo.getBaseDeviceType()) {
                case Single:
                    mJAGlDisplay.stopScreenRecord();
                    mJAGlDisplay.showRecordState(false, videoCurrentIndex);
                    break;
                case Gateway:
                    mJAGlDisplay.stopScreenChannelRecord(videoCurrentIndex);
                    mJAGlDisplay.showRecordState(false, videoCurrentIndex);
                    break;
                case NVR:
                    mJAGlDisplay.stopScreenChannelRecord(videoCurrentIndex);
                    mJAGlDisplay.showRecordState(false, videoCurrentIndex);
                    break;
            }

            saveChannelScreenState[videoCurrentIndex] = false;
        } else {
            saveChannelScreenPath[videoCurrentIndex] = FileUtil.getDownloadVideo(System.currentTimeMillis() + ".mp4");

            switch (deviceInfo.getBaseDeviceType()) {
                case Single:
                    mJAGlDisplay.startScreenRecord(saveChannelScreenPath[videoCurrentIndex]);
                    mJAGlDisplay.showRecordState(true, videoCurrentIndex);
                    break;
                case Gateway:
                case NVR:
                    Log.i(TAG, "recordChannelVideo: ------>" + saveChannelScreenPath[videoCurrentIndex] + "\t" + videoCurrentIndex);
                    mJAGlDisplay.startScreenChannelRecord(saveChannelScreenPath[videoCurrentIndex], videoCurrentIndex);
                    mJAGlDisplay.showRecordState(true, videoCurrentIndex);
                    break;
            }

            saveChannelScreenState[videoCurrentIndex] = true;
        }
    }

    /**
     * Toggles audio on the current slot and logs 1 or 0 from the resulting isOpenAudio.
     */
    protected void soundSwitch() {
        if (mJAGlDisplay.isOpenAudio) {
            mJAGlDisplay.stopAudio();
        } else {
            mJAGlDisplay.setAudioIndex(currentIndex);
            mJAGlDisplay.openAudio();
        }
        displayLogInfo.mSoundOnState = mJAGlDisplay.isOpenAudio ? 1 : 0;
    }

    /**
     * Posted to the main looper, so any callback thread can call it.
     */
    protected void showToast(final String string) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                JAToast.show(BaseDisplayActivity.this, string);
            }
        });
    }

    /**
     * Built on the first show and reused afterwards. Later item lists passed to
     * showPopupWindowDialog do not reach the adapter through this class.
     */
    protected PopupWindow mBasePopupWindow = null;
    private View mBaseContentView;
    protected boolean isShowBasePopupWindow;
    protected InitBasePopupWindowView mBasePopupWindowView;

    protected void initPopupWindowDialog(Context context) {
        List<PopupWindowRecyclerAdapter.ItemInfo> infos = new ArrayList<>();
        initPopWindow(context, infos);
    }

    /**
     * gravity is used for both the horizontal and the vertical offset.
     */
    protected void showPopupWindowDialog(Context context, View anchor, int gravity, List<PopupWindowRecyclerAdapter.ItemInfo> itemInfos) {
        showPopupWindowDialog(context, anchor, gravity, gravity, itemInfos);
    }

    /**
     * Toggles a popup above the anchor. Height is the item height times the item count, and width
     * is one item height. Top = anchor top − height + half anchor height + offset; left = anchor
     * left − width/2 + half anchor width + gravity. For example, a 100×100 anchor at (500, 1600)
     * with item height 120, 3 items and zero offsets shows at (490, 1290).
     */
    protected void showPopupWindowDialog(final Context context, final View anchor, int gravity, int offset, List<PopupWindowRecyclerAdapter.ItemInfo> itemInfos) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        /**
         * 横向坐标的偏移量
         */
        int widthOffset = gravity;
        int height = getResources().getDimensionPixelSize(R.dimen.main_popup_window_item_height) * itemInfos.size();
        final int width = getResources().getDimensionPixelSize(R.dimen.main_popup_window_item_height);


        if (mBasePopupWindow == null) {
            initPopWindow(context, itemInfos);
        }

        mBasePopupWindow.update();

        final int finalHeight = height;

        // An outside touch is consumed when y lies between finalHeight minus half the anchor
        // height and finalHeight plus the anchor height, and x lies within the horizontal span
        // checked below. Any other outside touch falls through to the popup's own handling.
        mBasePopupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    float x = event.getX();
                    float y = event.getY();
                    Log.i(TAG, "onTouch: ---->" + x + "---" + y + "----" + anchor.getMeasuredWidth() + "----" + anchor.getMeasuredHeight() +
                            "---" + location[0] + "---" + location[1] + "--height:" + finalHeight + "--width:" + width);
                    if (finalHeight + anchor.getMeasuredHeight() >= y && y >= finalHeight - anchor.getMeasuredHeight() / 2) {
                        // Integer division happens before the float conversion. For example,
                        // anchor width 100 and width 120 give -10.
                        float offset = (anchor.getMeasuredWidth() - width) / 2;
                        if (x < 0) {
                            if (Math.abs(x) > offset) {
                                return false;
                            }
                        } else {
                            if (x > offset + width) {
                                return false;
                            }
                        }

                        return true;
                    }
                }
                return false;
            }

        });
        // A call while the popup is showing dismisses it, so repeated calls alternate between show
        // and hide.
        if (mBasePopupWindow.isShowing()) {
            mBasePopupWindow.dismiss();
        } else {
            location[1] = location[1] - height + anchor.getMeasuredHeight() / 2 + offset;
            location[0] = location[0] - width / 2 + anchor.getMeasuredWidth() / 2 + widthOffset;
            mBasePopupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1]);
            isShowBasePopupWindow = true;

            Log.i(TAG, "showPopupWindowDialog: ---->" + mBasePopupWindow + "location[0]:" + location[0] + "location[1]:" + location[1] + "---height:--" + itemInfos.size());
        }
    }

    /**
     * 初始化弹窗
     */
    private void initPopWindow(Context context, List<PopupWindowRecyclerAdapter.ItemInfo> infos) {
        // Inflates the list layout, binds it through InitBasePopupWindowView and wraps it in a
        // touchable, focusable, outside-touchable popup. The background drawable is set last.
        mBaseContentView = LayoutInflater.from(context).inflate(R.layout.main_popup_window_recycler_layout, null);
        mBaseContentView.setFocusable(true);
        mBasePopupWindowView = new InitBasePopupWindowView(context, mBaseContentView, infos);
        mBasePopupWindow = new PopupWindow(mBaseContentView, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mBasePopupWindow.setTouchable(true);
        mBasePopupWindow.setFocusable(true);
        mBasePopupWindow.setOutsideTouchable(true);


        mBasePopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.main_shape_popup_window_bg));
    }

}
