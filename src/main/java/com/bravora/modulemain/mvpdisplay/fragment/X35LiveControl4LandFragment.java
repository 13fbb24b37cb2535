/*
 * Runs a landscape live-view control page on top of a shared display host and its player. initView
 * builds a horizontal row of function items from functionHelper and wires the talk button, PTZ pad
 * and zoom ruler through CallButtonHelper instances. It also registers this page and two inner
 * listeners on EventBus. Item taps, touches and presenter callbacks (SettingsView,
 * PlaybackControlView) lead into the two presenters added in initPresenters. The page keeps call
 * status, alarm state and zoom state in fields and mirrors them to the floating overlay as
 * Bundles. setArguments must run before initView so the presenters hold their data, and
 * onDestroyView undoes the registrations.
 */
package com.bravora.modulemain.mvpdisplay.fragment;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.text.TextUtilsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.app.hubert.guide.core.Controller;
import com.app.jagles.util.StorageChecker;
import com.app.jagles.video.VideoFrame;
import com.app.jagles.view.GLTextureView;
import com.bravora.commonutils.weight.GLSurfaceViewOrg;
import com.bravora.modulemain.helper.report.ActivityLogUploader;
import com.bravora.modulemain.helper.report.ConnectionReporter;
import com.bravora.modulemain.widget.X35LensLinkageSensor;
import com.bravora.modulemain.widget.X35LensLinkageView;
import com.dalvafen.bussiness.device.PlayerControl;
import com.dalvafen.bussiness.event.EventBus;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.dalvafen.modulelist.util.IOTOnTrialTipsTool;
import com.bravora.commonutils.dialog.LoadingDialog2;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.dialog.ToggleDialog;
import com.bravora.commonutils.pojo.Size;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.utils.LocaleUtils;
import com.bravora.commonutils.utils.LocationUtils;
import com.bravora.commonutils.utils.PermissionConstants;
import com.bravora.commonutils.utils.SoundManager;
import com.bravora.commonutils.utils.TimeUtils2;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.commonutils.weight.ToastMaker;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.adapter.DisplayFunctionRecyclerAdapter;
import com.bravora.modulemain.dialog.MultiItemWrapperWindow;
import com.bravora.modulemain.helper.settings.CallButtonHelper;
import com.bravora.modulemain.event.MultiItemFilter;
import com.bravora.modulemain.contract.AudioTalkView;
import com.bravora.modulemain.contract.MultiItemPresenter.MultiItemPresenter2;
import com.bravora.modulemain.contract.PlaybackControlView;
import com.bravora.modulemain.contract.SettingsView;
import com.bravora.modulemain.contract.PreviewContract;
import com.bravora.modulemain.contract.PlayerControlView;
import com.bravora.modulemain.contract.RecordViewActions;
import com.bravora.modulemain.mvpdisplay.presenter.DeviceCapturePresenter;
import com.bravora.modulemain.mvpdisplay.presenter.PreviewPresenter2;
import com.bravora.modulemain.mvpdisplay.presenter.PreviewPresenter3;
import com.bravora.modulemain.pojo.FunctionViewInfo;
import com.bravora.modulemain.pojo.MultiItemData;
import com.bravora.modulemain.utils.TalkWaveAnimator;
import com.bravora.modulemain.widget.RuleView;
import com.bravora.modulemain.widget.X35JARemoteSensor;
import com.bravora.modulesrc.StringResourceIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * X35直播横屏页面
 */
public class X35LiveControl4LandFragment extends X35DisplayFragment implements SettingsView, PlaybackControlView, DisplayFunctionRecyclerAdapter.OnFunctionClickListener, EventBus.BundleListener, X35JARemoteSensor.SensorListener {

    private final static String TAG = X35LiveControl4LandFragment.class.getSimpleName();

    //region View
    @BindView(R2.id.display_bottom_bg)
    View mBottomBg;
    @BindView(R2.id.display_function_control_top_rv)
    JARecyclerView mDisplayFunctionControlTopRv;
    @BindView(R2.id.layout_rule_view)
    ConstraintLayout mRuleViewLayout;
    @BindView(R2.id.tv_rule_view_zoom)
    TextView mRuleViewText;
    @BindView(R2.id.talk_iv)
    ImageView mTalkIv;
    @BindView(R2.id.talk_hand_up_iv)
    ImageView mTalkHandUpIv;
    @BindView(R2.id.rule_view)
    RuleView ruleView;
    @BindView(R2.id.play_back_iv)
    ImageView mPlayBackIv;
    @BindView(R2.id.ptz_sensor_display)
    X35JARemoteSensor mDisplayPTZControlSensor;
    @BindView(R2.id.title_back_fl)
    FrameLayout mTitleBackFl;
    @BindView(R2.id.talk_wave_iv)
    ImageView mTalkWaveIv;
    //endregion

    private boolean supportPanorama;

    /**
     * Set true by showSettingsHint and carried across recreation through onSaveInstanceState and
     * onCreateView.
     */
    private boolean supportDefinition;

    /**
     * Set by setPlayerControl and dereferenced without a null check when the aspect, split mode,
     * zoom or lock count is used, so it must be set before those paths run.
     */
    private PlayerControl playerControl;

    /**
     * Stays null until showSettingsPanel runs with arguments present, and hideSettingsPanel
     * detaches and clears it again.
     */
    private PlayerControlView ptzPresenter;

    private DisplayFunctionRecyclerAdapter functionAdapter;

    /**
     * The items currently in the top row. It is passed to the adapter in initView and to
     * functionHelper's insert, add and remove calls later, so the contains checks below decide
     * whether an item would be added twice.
     */
    private final List<FunctionViewInfo> functionList = new ArrayList<>();

    /**
     * Channels reported as occupied by error -30 on multi-channel devices. Entries build up
     * without duplicates, are kept sorted, and are cleared only in onDestroyView.
     */
    private final ArrayList<Integer> selectedIndexes = new ArrayList<>();

    /**
     * Registered first in initPresenters. It answers device capability queries (full-featured,
     * full duplex, trial counts) and keeps channel and magnification state.
     */
    private final MultiItemPresenter2 talkPresenter = new PreviewPresenter2();
    //播放页面相关管理都在这里
    private final AudioTalkView playControlPresenter = new PreviewPresenter3();

    //是否播放对讲音效进度条动画
    private boolean talkWaveVisible = true;
    //呼叫状态：-1 空闲，0 呼叫中，1/2 通话中
    private int callStatus = -1;
    //当前报警开关状态
    private boolean alarmActive = false;

    /**
     * True after showSettingsPanel and false after hideSettingsPanel. initView attaches the sensor
     * helper only when it is already true, and setControlsVisible shows or hides the pad only
     * then.
     */
    private boolean isSensorEnabled;

    /**
     * This helper and the two below are registered with functionHelper.addButtonHelper in
     * initView, and each takes functionHelper's enabled state when it is created.
     */
    private CallButtonHelper ptzSensorHelper;

    private CallButtonHelper talkTouchHelper;

    private CallButtonHelper ruleViewHelper;

    private Controller guideController;

    /**
     * 呼叫中动画
     */
    private Animation talkAnimation;

    /**
     * 语音波段动画
     */
    private TalkWaveAnimator talkWaveAnimator;
    //最后一次点击的时间
    private long lastTouchTime;

    /**
     * The split mode last stored by setSettingIndex2 or showChannelIndex. onVisibilityChanged
     * applies it again the first time the page becomes visible.
     */
    private int pendingChannel;
    //码流选择dialog
    private MultiItemWrapperWindow streamTypeWindow;
    //模式选择dialog
    private MultiItemWrapperWindow modeWindow;
    /**
     * 权限校验dialog
     */
    private MessageDialog micPermissionDialog;
    /**
     * 权限校验dialog
     */
    private MessageDialog locationPermissionDialog;
    //警戒布防倒计时
    private CountDownTimer alarmTimer;
    //体验弹窗
    private MessageDialog trialDialog;
    //关闭灯光弹窗
    private ToggleDialog stopTalkDialog;
    //长时间操作Dialog
    private LoadingDialog2 loadingDialog;
    //显示数字放大
    private boolean ruleViewEnabled;
    //是否需要隐藏数字放大
    private boolean ruleViewPendingHide;
    /**
     * Set by showPlaybackEntry and restored from saved state; setControlsVisible shows or hides
     * the playback button only while it is true.
     */
    private boolean supportPlayback;
    /**
     * True when the view was rebuilt from saved state. It is cleared after the landscape video
     * mode has been restored once, or at once in initView when the page was hidden at save time.
     */
    private boolean restoredFromState;
    /**
     * Whether the page was user-visible when its state was saved, as read back in onCreateView.
     */
    private boolean wasVisibleBeforeSave;

    /**
     * Set through setPendingVisible before initView. initView passes it as the first-time flag to
     * onVisibilityChanged and then clears it.
     */
    private boolean pendingVisible;

    /**
     * Set by showSettingsPanel, cleared by hideSettingsPanel, and saved and restored with the
     * other support flags.
     */
    private boolean supportPtz;

    /**
     * Lets onSizeChanged post message 1912 at most once for this instance; nothing resets it.
     */
    private boolean exitMessageSent;
    //数字放大节流计时起点
    private long lastZoomTime = 0L;

    /**
     * Builds the page once its views are bound, in this order: the items, adapter and row; then
     * channel and visibility state; then the talk animations, button helpers, listeners and
     * restored state; last the ruler layout. Each step relies on the ones before it.
     */
    @Override
    protected void initView() {

        // The host content view's size, not the picture's. Its height becomes each row item's
        // height, and its larger side sets the ruler width below.
        Size size = getVideoSize();

        // The row starts with these four keys. Later presenter callbacks insert 145, 156 and 10
        // next to key 28 and append 43.
        functionList.add(functionHelper.getFunction(148));
        functionList.add(functionHelper.getFunction(31));
        functionList.add(functionHelper.getFunction(25));
        FunctionViewInfo mDefinitionViewInfo = functionHelper.getFunction(28);
        // Both sound keys take the host's stored state before the item is added, so the row first
        // draws with that pressed state. Without a host they keep their default.
        if (displayHost != null) {
            functionHelper.setPressed(27, displayHost.isDetectionOn(), false);
            functionHelper.setPressed(28, displayHost.isDetectionOn(), false);
        }
        functionList.add(mDefinitionViewInfo);

        // Key 151 joins the row only on full-featured devices, so the alarm case in
        // onFunctionClick can be reached only there.
        if (talkPresenter.isFullFeatured()) {
            functionList.add(functionHelper.getFunction(151));
        }
        // the buttons' words (also of the items added later): full screen, record, snapshot,
        // sound, alarm, stream quality, display mode, light
        functionHelper.getFunction(148).setContentResId(R.string.lens_full_screen);
        functionHelper.getFunction(31).setContentResId(R.string.lens_record);
        functionHelper.getFunction(25).setContentResId(R.string.surface_type_snapshot);
        functionHelper.getFunction(28).setContentResId(R.string.lens_sound);
        functionHelper.getFunction(151).setContentResId(R.string.lens_alarm);
        functionHelper.getFunction(10).setContentResId(R.string.video_quality);
        functionHelper.getFunction(145).setContentResId(R.string.SRC_mode);
        functionHelper.getFunction(156).setContentResId(R.string.mode_light);
        functionAdapter = new DisplayFunctionRecyclerAdapter(getContext());
        // Item width 0 with the content height as item height, and the adapter is capped at seven
        // items.
        functionAdapter.setItemSize(0, size.getHeight());
        functionAdapter.setMaxCount(7);
        functionAdapter.setOnFunctionClickListener(this);
        functionAdapter.setData(functionList);

        functionHelper.bindAdapter(functionAdapter);

        // reverseLayout is true, so the first entry of functionList is placed at the end side of
        // the row and later entries extend toward its start.
        LinearLayoutManager topLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, true);
        mDisplayFunctionControlTopRv.setLayoutManager(topLayoutManager);
        mDisplayFunctionControlTopRv.setAdapter(functionAdapter);

        talkPresenter.refreshView();

        // Selects the current channel in both presenters, and in the PTZ presenter if there is
        // one, before visibility is handled. onVisibilityChanged then works on that channel.
        onChannelChanged(false, 0, getChannel());
        // Only a page that starts visible resyncs its selected channel. The flag is then passed as
        // the first-time argument and cleared, so a later initView cannot reuse it.
        if (pendingVisible) {
            talkPresenter.syncSelectedChannel();
        }
        onVisibilityChanged(true, pendingVisible);
        pendingVisible = false;

        talkAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.h);
        // The animator's callbacks are posted to uiHandler so each view animation starts on the
        // main looper. onWaveEnd chains a fresh wave, so the animation repeats until
        // startWaveAnimation's checks stop it.
        talkWaveAnimator = new TalkWaveAnimator() {
            @Override
            protected void onWaveEnd(Animation animation) {
                uiHandler.post(() -> startWave());
            }

            private void startWave() {
                startWaveAnimation(createWaveAnimation());
            }

            @Override
            public void onVolumeChanged(int wave, float x, float y) {
                uiHandler.post(() -> updateWave(y, x, wave));
            }

            private void updateWave(float y, float x, int wave) {
                startWaveAnimation(createWaveAnimation(y, x, wave));
            }

            @Override
            public String getTag() {
                return TAG;
            }
        };
        // Passed with false here; onEvent passes true once a call reaches status 1 or 2.
        playControlPresenter.setTalkAnimator(talkWaveAnimator, false);
        // The talk helper follows functionHelper's enabled state. call() and showTalkingAnimation
        // disable it while a call is being set up, and onCallStateChanged enables it again.
        talkTouchHelper = new CallButtonHelper(getActivity(), mTalkIv);
        functionHelper.addButtonHelper(talkTouchHelper);
        talkTouchHelper.setEnabled(functionHelper.isEnabled());

        // onDestroyView unregisters all three of these listeners.
        EventBus.register(this);
        EventBus.register(floatListener);
        EventBus.register(ptzChangeListener);
        ptzSensorHelper = new CallButtonHelper(getActivity(), mDisplayPTZControlSensor);
        functionHelper.addButtonHelper(ptzSensorHelper);
        // The PTZ helper is attached here only if a PTZ panel was reported before initView;
        // otherwise showSettingsPanel attaches it later.
        if (isSensorEnabled) {
            ptzSensorHelper.attach();
            ptzSensorHelper.setEnabled(functionHelper.isEnabled());
        }

        //阿语适配
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            mTitleBackFl.setRotationY(180);
        }

        // onChannelChanged above already restores the video mode and clears restoredFromState when
        // both restore flags are set. On that path this check sees false and the player is set up.
        // A page saved while hidden only drops the flag here.
        if (restoredFromState) {
            if (wasVisibleBeforeSave) {
                playControlPresenter.updateVideoMode(true, true);
            } else {
                restoredFromState = false;
            }
        } else {
            talkPresenter.setupPlayer(playerControl, false, true);
        }

        ruleViewHelper = new CallButtonHelper(getActivity(), mRuleViewLayout);
        functionHelper.addButtonHelper(ruleViewHelper);
        ruleViewHelper.setEnabled(functionHelper.isEnabled());

        // Runs from the ruler's message queue using the size taken at the top of initView. The
        // width is the larger screen side less 340 dp and 40 dp: for 1920 px at density 2 that is
        // 1920 - 680 - 80 = 1160 px. The start margin is 240 dp, or 140 dp for right-to-left
        // locales.
        mRuleViewLayout.post(new Runnable() {
            @Override
            public void run() {
                int maxSize = Math.max(size.getWidth(), size.getHeight());
                int titleWith = DensityUtils.dp2pxInt(getContext(), 340);
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mRuleViewLayout.getLayoutParams();
                lp.width = maxSize - titleWith - DensityUtils.dp2pxInt(getContext(), 40);
                if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                    lp.leftMargin = DensityUtils.dp2pxInt(getContext(), 140);
                } else {
                    lp.leftMargin = DensityUtils.dp2pxInt(getContext(), 240);
                }
                mRuleViewLayout.setLayoutParams(lp);
            }
        });
    }

    /**
     * Starts a wave only while talkWaveVisible is set and the wave image is shown. That check is
     * what ends the repeating chain once setTalkWaveVisible(false) runs.
     */
    private void startWaveAnimation(AnimationSet set) {
        if (talkWaveVisible && mTalkWaveIv != null && mTalkWaveIv.getVisibility() == View.VISIBLE) {
            mTalkWaveIv.startAnimation(set);
        }
    }

    /**
     * Routes a row item tap by its key. Every tap first sends float_display_action true to the
     * overlay, and keys without a case just return true.
     */
    @Override
    public boolean onFunctionClick(View view, FunctionViewInfo mFunctionViewInfo, int position) {
        sendFloatDisplayAction(true);

        switch (mFunctionViewInfo.getKey()) {
            // A failed password check or the LTE trial limit keeps the stream menu closed, and the
            // limit also shows a toast. The menu opens only on full-featured devices.
            case 10: {
                boolean accessible = playControlPresenter.checkPassword(getS(StringResourceIds.access_limited));
                boolean limited = talkPresenter.shouldShowLteTrial(false);
                if (limited) {
                    ToastMaker.make(getContext(), getText(StringResourceIds.stream_switch_limited)).show();
                }
                if (accessible && !limited && talkPresenter.isFullFeatured()) {
                    showStreamMenu(view);
                }
                return false;
            }
            // Goes through the storage permission and free-space checks in startRecording before
            // the presenter is called.
            case 25:
                startRecording();
                return true;
            case 28: {
                // The sound turns, the key shows it, and key 27 is mirrored to match.
                boolean soundOn = !mFunctionViewInfo.isPressed();
                if (displayHost != null) {
                    displayHost.setDetectionOn(soundOn);
                }
                playControlPresenter.setSpeakerOn(soundOn);
                functionHelper.setPressed(28, soundOn, false);
                functionHelper.setPressed(27, soundOn, false);
                return true;
            }
            // The requested state is the inverse of the item's current pressed state.
            case 31:
                applyTalkState(!mFunctionViewInfo.isPressed());
                return false;
            // Key 34 ends the current call through the presenter.
            case 34:
                playControlPresenter.cancelCall();
                return true;
            // Key 145 opens the split mode menu below the tapped item.
            case 145:
                showModeMenu(view);
                return true;
            case 148:
                // the picture fills the landscape screen (aspect 1) or keeps its ratio (0)
                playerControl.setAspect(mFunctionViewInfo.isPressed() ? 0 : 1);
                // isPressed still holds the state from before this tap, so an unpressed item sets
                // aspect 1 and stores true. saveSettings later stores the pressed state as well.
                HabitPrefs.setEnableLandFullScreen(!mFunctionViewInfo.isPressed());
                return true;
            // The alarm is refused while any call status other than idle (-1) is set. Otherwise a
            // tap stops a running alarm and its countdown, or asks the presenter to start one; the
            // countdown itself begins in onAlarmStarted.
            case 151:
                if (callStatus != -1) {
                    showToast(StringResourceIds.alarm_unavailable_in_call);
                    return false;
                }
                if (alarmActive) {
                    playControlPresenter.onStopRequest();
                    cancelAlarmCountdown();
                } else {
                    startLocalAudio();
                }
                SoundManager.getInstance().playClickSound();
                return false;
            // Turning the light off asks for confirmation first while the preference allows it.
            // Any other tap shows the progress dialog and toggles at once, and setSettingsEnabled
            // closes the dialog when the new state arrives.
            case 156:
                if (mFunctionViewInfo.isPressed() && HabitPrefs.isShowOffWhiteLight()) {
                    showStopTalkDialog();
                } else {
                    showProgress();
                    talkPresenter.toggleSwitch();
                }
                return false;
            default:
                return true;
        }
    }

    /**
     * Touches on row items are never consumed here.
     */
    @Override
    public boolean onFunctionTouch(View view, FunctionViewInfo functionViewInfo, int position, MotionEvent event) {
        return false;
    }

    public void onLiveChanged(boolean syncCover) {

    }

    /**
     * Needs storage permission first. Without it, only request 101 is made, and
     * onRequestPermissionsResult explains a refusal. true goes to onStop and false to onResume2.
     */
    private void applyTalkState(boolean enable) {
        if (!LocationUtils.hasStoragePermission(getContext())) {
            requestPermissions(PermissionConstants.STORAGE_PERMISSIONS, 101);
            return;
        }
        if (enable) {
            playControlPresenter.onStop();
        } else {
            playControlPresenter.onResume2();
        }
    }

    /**
     * Returns before the presenter call when storage permission is missing (request 101) or less
     * than 52428800 bytes are free.
     */
    private void startRecording() {
        if (!LocationUtils.hasStoragePermission(getContext())) {
            requestPermissions(PermissionConstants.STORAGE_PERMISSIONS, 101);
            return;
        }
        //剩余空间不足50MB
        if (!StorageChecker.hasEnoughSpace(52428800)) {
            showToast(StringResourceIds.storage_space_low);
            return;
        }
        playControlPresenter.onPause2();
    }

    /**
     * 关灯确认弹窗
     */
    private void showStopTalkDialog() {
        // Built once and then reused. Its message and toggle are filled in only after the first
        // show. Checking "do not show again" clears the preference, so later taps on key 156
        // toggle without asking.
        if (getContext() == null) {
            return;
        }
        if (stopTalkDialog == null) {
            stopTalkDialog = new ToggleDialog(getContext());
            stopTalkDialog.setUseShortSide(true);
            stopTalkDialog.show();
            stopTalkDialog.messageView.setText(StringResourceIds.turn_off_light_confirm);
            stopTalkDialog.setCheckState(false, R.mipmap.y3, R.mipmap.bb);
            stopTalkDialog.toggleLabel.setText(getS(StringResourceIds.do_not_show_again));
            stopTalkDialog.setCanceledOnTouchOutside(false);
            stopTalkDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void confirm(View view) {
                    showProgress();
                    talkPresenter.toggleSwitch();
                    if (stopTalkDialog.isChecked()) {
                        HabitPrefs.setShowOffWhiteLight(false);
                    }
                }

                @Override
                public void cancel(View view) {

                }

                @Override
                public void onDismiss2(boolean clicked) {

                }
            });
        }

        // On the first call the dialog is already showing, so this only matters for later calls.
        if (!stopTalkDialog.isShowing()) {
            stopTalkDialog.show();
        }
    }

    /**
     * Sends alarm_action with the current flag through EventBus.sendSticky; onEvent below reads
     * the same key to press or release key 151.
     */
    private void sendAlarmState() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("alarm_action", alarmActive);
        EventBus.sendSticky(this, bundle);
    }

    /**
     * 模式选择菜单
     */
    private void showModeMenu(View anchorView) {

        // The window is created and styled once. Its items come only from showSettingsMap, which
        // returns early while this window is null.
        if (modeWindow == null) {
            modeWindow = new MultiItemWrapperWindow(getContext(), 89);
            modeWindow.setGridLayout(false, 1);
            modeWindow.setItemClickListener(new MultiItemFilter() {
                @Override
                public boolean accept(int key, MultiItemData mData, int i) {
                    // Applies the picked value as the split mode, unless the player is locked, and
                    // passes the same value to the talk presenter.
                    setSettingIndex2(mData.getValue());
                    talkPresenter.setColor(mData.getValue());
                    return false;
                }
            });
            modeWindow.setItemSelectedColor(getResources().getColor(R.color.A));
            modeWindow.setItemTextColor(Color.parseColor("#4a576a"));
            modeWindow.setPopupBackground(new ColorDrawable(Color.TRANSPARENT));
            modeWindow.setItemColor(Color.TRANSPARENT);
            modeWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.s));
            talkPresenter.refreshReminderSteps();
        }
        // Each opening marks the player's current split mode as selected.
        modeWindow.setSelectedValue(playerControl.getWindowSplitMode());
        int margin = DensityUtils.dp2px(getContext(), 10);
        int[] positions = new int[2]; //location[0]:x坐标  location[1]:y坐标
        anchorView.getLocationInWindow(positions);//获取在当前窗口内的坐标
        int x = positions[0];
        int y = positions[1];

        // Placed at the anchor's window x and 10 dp below its bottom. An anchor at y 40 px and 96
        // px tall, at density 2, gives y = 40 + 96 + 20 = 156.
        modeWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, x, y + anchorView.getHeight() + margin);
    }

    /**
     * 码流选择菜单
     */
    private void showStreamMenu(View anchorView) {
        // Built once: one column 60 dp wide with centred text for Arabic locales, or two columns
        // shifted 40 dp otherwise. Its items come from the talk presenter only at creation.
        if (streamTypeWindow == null) {
            streamTypeWindow = new MultiItemWrapperWindow(getContext(), 0x70);
            if (LocaleUtils.isArabic(getContext())) {
                streamTypeWindow.setGridLayout(false, 1);
                streamTypeWindow.setWindowWidth(DensityUtils.dp2px(getContext(), 60));
                streamTypeWindow.setTextSize(DensityUtils.dp2pxInt(getContext(), 13));
                streamTypeWindow.alignCenter();
            } else {
                streamTypeWindow.setGridLayout(true, 2);
                streamTypeWindow.setHorizontalOffset(DensityUtils.dp2px(getContext(), 40));
            }
            streamTypeWindow.setShowIcon(false);
            streamTypeWindow.setItemSelectedColor(getResources().getColor(R.color.A));
            streamTypeWindow.setItemTextColor(Color.parseColor("#4a576a"));
            streamTypeWindow.setItemColor(getResources().getColor(R.color.e1));
            streamTypeWindow.setPopupBackground(getResources().getDrawable(R.drawable.s));
            streamTypeWindow.setItems(talkPresenter.getStreamItems());

            streamTypeWindow.setItemClickListener(new MultiItemFilter() {
                @Override
                public boolean accept(int key, MultiItemData mData, int i) {
                    // The tracker records a switch only when the picked value differs from the
                    // current stream type. The icons of keys 9 and 10 follow the picked value
                    // either way.
                    boolean same = playControlPresenter.getStreamType() != mData.getValue();
                    playControlPresenter.setStreamType(mData.getValue());
                    updateStreamIcons(mData.getValue());
                    if (same) {
                        displayHost.getTracker().trackStreamSwitch();
                    }
                    return false;
                }
            });
        }
        streamTypeWindow.setSelectedValue(playControlPresenter.getStreamType());
        int margin = DensityUtils.dp2px(getContext(), 10);
        // Dropped below the anchor by twice its height plus 10 dp, for example 2 × 96 + 20 = 212
        // px at density 2.
        streamTypeWindow.showAsDropDown(anchorView, 0, anchorView.getHeight() * 2 + margin);
    }

    /**
     * Marks keys 31 and 30 pressed before the base class handles the opened audio.
     */
    @Override
    public void onAudioOpened(int panoramaMode) {
        int mode = panoramaMode;

        functionHelper.setPressed(31, true, false);
        functionHelper.setPressed(30, true, false);

        super.onAudioOpened(mode);
    }

    /**
     * Maps the error code to overlay text, then disables every item but 90 and stops capture, any
     * call and the guide. For -60 and -90 no error text is sent after the switch.
     */
    @Override
    public void onPlayError(int iErrorCode, int type) {
        String errorDesc;
        switch (iErrorCode) {
            // For -60, the error and low-battery lines are cleared and a sleep prompt with its
            // image is shown instead.
            case -60:
                sendPlayError(null);
                sendLowBatteryPrompt(null);
                sendPlayPrompt(getS(StringResourceIds.device_sleep_prompt), R.mipmap.o4);
                errorDesc = null;
                break;
            case -90:
                errorDesc = null;
                break;
            // With trials left, the text is the literal iot_on_trail_count_timeout followed by the
            // remaining-count string, the same form floatListener builds; with none left it is the
            // used-up text.
            case -220:
                int remainCount = talkPresenter.getTrialRemaining();
                if (remainCount <= 0) {
                    errorDesc = getS(StringResourceIds.trial_used_up);
                } else {
                    errorDesc = "iot_on_trail_count_timeout" + getString(StringResourceIds.trial_remain_times, "" + remainCount);
                }
                break;
            case -150:
                errorDesc = getS(StringResourceIds.remote_disconnected);
                break;
            case -130:
                errorDesc = getS(StringResourceIds.connection_timeout);
                break;
            case -40:
                errorDesc = getS(StringResourceIds.device_network_error);
                break;
            case -30:
                // 通道被占用时，type 为被占用的通道
                if (talkPresenter.isMultiChannel()) {
                    // If earlier [2] was stored and now type 0 arrives, the list becomes [0, 2]
                    // and is shown one-based as "1, 3" between the prefix and suffix strings. This
                    // path returns before the common handling, so items stay enabled.
                    if (!selectedIndexes.contains(type)) {
                        selectedIndexes.add(type);
                    }
                    Collections.sort(selectedIndexes, new Comparator<Integer>() {
                        @Override
                        public int compare(Integer o1, Integer o2) {
                            return o1.compareTo(o2);
                        }
                    });
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < selectedIndexes.size(); i++) {
                        sb.append(selectedIndexes.get(i) + 1);
                        if (i != selectedIndexes.size() - 1) {
                            sb.append(", ");
                        }
                    }
                    showCloudTip(getS(StringResourceIds.channel_occupied_prefix) + sb.toString() + getS(StringResourceIds.channel_occupied_suffix));
                    return;
                }
                errorDesc = getS(StringResourceIds.channel_occupied);
                break;
            // Battery devices and sleep-capable devices both get the busy text; all others get the
            // connection-limit text.
            case -20:
                if (talkPresenter.isBatteryDevice()) {
                    errorDesc = getS(StringResourceIds.device_busy);
                } else if (talkPresenter.isSleepSupported()) {
                    errorDesc = getS(StringResourceIds.device_busy);
                } else {
                    errorDesc = getS(StringResourceIds.connection_limit);
                }
                break;
            default:
                errorDesc = getS(StringResourceIds.play_connect_failed);
        }

        if (errorDesc != null) {
            sendPlayError(errorDesc);
        }
        // Reached for every code except the multi-channel -30 case.
        functionHelper.setEnabledExcept(false, 90);
        sendEnableState();
        playControlPresenter.stopCapture();
        if (callStatus != -1) {
            playControlPresenter.cancelCall();
        }
        if (guideController != null) {
            guideController.remove();
            guideController = null;
        }
        // Only the generic connect-failed text, while key 31 is pressed, also reverses key 31
        // through applyTalkState(false).
        if (getS(StringResourceIds.play_connect_failed).equals(errorDesc) && functionHelper.getFunction(31).isPressed()) {
            applyTalkState(false);
        }
    }

    /**
     * 呼叫停止方法
     */
    @Override
    public void onCallStopped(boolean isDeviceHangUp) {

        // In a full-duplex call (status 2), talking is stopped directly. Otherwise a visible wave
        // means push-to-talk is held, so a synthetic ACTION_CANCEL goes to the button and to
        // onTouch while callStatus still holds its old value, which onTouch needs in order to act.
        if (talkPresenter.isFullDuplexTalk() && callStatus == 2) {
            playControlPresenter.stopTalking();
            setTalkWaveVisible(false);
        } else {
            if (mTalkWaveIv.getVisibility() == View.VISIBLE) {
                long time = SystemClock.uptimeMillis();
                MotionEvent mStopEvent = MotionEvent.obtain(
                        time, time + 100, MotionEvent.ACTION_CANCEL, 0, 0, 0);
                mTalkIv.onTouchEvent(mStopEvent);
                onTouch(mTalkIv, mStopEvent);
            }
        }
        // The status is set to idle, the icons are reset and the status is broadcast only after
        // the touch has been cancelled.
        callStatus = -1;
        hideTalkingState(isDeviceHangUp);
        sendCallStatus();
    }

    /**
     * Builds a wait message from whole seconds. The hours part is written whenever days are, even
     * at zero hours, and minutes are always appended.
     */
    @Override
    public void onTimeUpdated(boolean isTimeout, long waitTimeInMillis) {
        int countSecond = (int) (waitTimeInMillis / 1000);
        int min = TimeUtils2.getMinutes(countSecond);
        int hour = TimeUtils2.getHours(countSecond);
        int day = TimeUtils2.getDays(countSecond);
        String waitTime = getS(StringResourceIds.wait_time_prefix);
        if (day > 0) {
            waitTime = waitTime + String.format(getS(StringResourceIds.wait_days_format), day);
        }
        if (hour > 0 || day > 0) {
            waitTime = waitTime + String.format(getS(StringResourceIds.wait_hours_format), hour);
        }
        waitTime = waitTime + min + getS(StringResourceIds.wait_minutes_suffix);
        showCloudTip(waitTime);
    }

    /**
     * Ignored unless the page is resumed. On success it shows the talking state and sets status 2
     * (full duplex, talking starts at once) or 1 (push-to-talk). On failure it resets the icon and
     * returns to -1. In every case the status is broadcast and the talk button is enabled.
     */
    @Override
    public void onCallStateChanged(boolean support, boolean clone) {
        if (!isResumed()) {
            return;
        }
        if (support) {
            showTalkingState(clone);
            if (talkPresenter.isFullDuplexTalk()) {
                playControlPresenter.startTalk();
                callStatus = 2;
            } else {
                callStatus = 1;
            }
        } else {
            resetTalkIcon();
            if (talkPresenter.isFullDuplexTalk()) {
                showToast(StringResourceIds.call_failed);
            } else {
                ToastUtils2.show(getContext(), StringResourceIds.talk_failed);
                sendCallingStatus(false);
            }
            callStatus = -1;
        }
        sendCallStatus();
        talkTouchHelper.setEnabled(true);
    }

    /**
     * Restores the idle talk icon for the current talk type, stops its animation, and hides both
     * the controls and the overlay.
     */
    private void resetTalkIcon() {
        if (talkPresenter.isFullDuplexTalk()) {
            mTalkIv.setImageResource(R.mipmap.A7);
        } else {
            mTalkHandUpIv.setVisibility(View.GONE);
            mTalkIv.setImageResource(R.mipmap.c8);
        }
        mTalkIv.clearAnimation();
        // a call stopped while the page is first set up comes before the talk button's helper
        if (talkTouchHelper != null) {
            talkTouchHelper.setEnabled(true);
        }

        //隐藏控制面板
        setControlsVisible(false);
        sendFloatVisibility(false);
    }

    /**
     * 隐藏或显示操作面板
     *
     * @param visible 是否显示
     */
    private void setControlsVisible(boolean visible) {
        // While the ruler is being dragged, a hide is deferred by setting ruleViewPendingHide, and
        // onValueSettled carries it out. Showing is never deferred.
        if (ruleViewEnabled && ruleView.isDragging()) {
            if (!visible) {
                ruleViewPendingHide = true;
                return;
            }
        }
        mDisplayFunctionControlTopRv.setVisibility(visible ? View.VISIBLE : View.GONE);
        mTitleBackFl.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (supportPlayback) {
            mPlayBackIv.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        // The talk button stays visible while any call status is set, whatever the other controls
        // do.
        if (callStatus != -1) {
            mTalkIv.setVisibility(View.VISIBLE);
        } else {
            mTalkIv.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (isSensorEnabled) {
            ptzSensorHelper.setVisibility(visible ? View.VISIBLE : View.GONE, true);
        }
        // Hiding also closes the stream menu and the host's channel popup.
        if (!visible) {
            if (streamTypeWindow != null && streamTypeWindow.isShowing()) {
                streamTypeWindow.dismiss();
            }
            displayHost.hideChannelPopup();
        }
        // The ruler and the bottom background follow the controls only while digital zoom is on.
        if (ruleViewEnabled) {
            mRuleViewLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
            mBottomBg.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showAlert(boolean isShow, String alertTxt, boolean isHangUp) {
        // Only isShow matters here. The work is posted with runOnUiThread because it changes
        // views.
        if (getActivity() != null && isShow) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setControlsVisible(false);
                    sendFloatVisibility(false);
                }
            });
        }
    }

    /**
     * Starts the alarm only from idle call status and reports it to the tracker.
     */
    private void startLocalAudio() {
        if (callStatus == -1) {
            playControlPresenter.onStartPressed();
            displayHost.getTracker().trackAlarm();
        }
    }

    /**
     * 转发数字放大
     */
    private void sendRuleViewValue(@Nullable String complete) {
        // Sends the settled zoom text to the overlay listener; null is allowed.
        Bundle bundle = new Bundle();
        bundle.putString("ruleview_complete_value", complete);
        EventBus.dispatch(floatListener, bundle);
    }

    /**
     * 重置数字放大，通知更新布局
     */
    private void resetRuleView() {
        // Stops ruler scrolling and sends ruleview_force_stop (false) to the overlay. Several
        // reset callbacks below all route here.
        if (ruleView != null) {
            ruleView.stopScrolling();
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("ruleview_force_stop", false);
        EventBus.dispatch(floatListener, bundle);
    }

    /**
     * Ajustes de bitrate para los botones
     */
    private void updateStreamIcons(int streamValue) {
        // Values other than 0, 1 and 2 keep the same icon as value 1, and Arabic locales get their
        // own icon set. Keys 9 and 10 always share the icon.
        int talkMipmapId;
        boolean isArabic = LocaleUtils.isArabic(getContext());
        if (isArabic) {
            talkMipmapId = R.mipmap.s7;
        } else {
            talkMipmapId = R.mipmap.V7;
        }
        switch (streamValue) {
            case 0:
                talkMipmapId = isArabic ? R.mipmap.r7 : R.mipmap.F7;
                break;
            case 1:
                talkMipmapId = isArabic ? R.mipmap.s7 : R.mipmap.V7;
                break;
            case 2:
                talkMipmapId = isArabic ? R.mipmap.q7 : R.mipmap.R7;
                break;
        }
        functionHelper.setIcon(9, false, talkMipmapId);
        functionHelper.setIcon(10, false, talkMipmapId);
    }

    /**
     * @param isReset 状态重置标识
     */
    public void hideTalkingState(boolean isReset) {
        // Shrinks the talk button back to 60 dp; it is 70 dp while talking. With isReset, the
        // sound keys, the host's flag and the speaker are all turned off together.
        setTalkIconSize(60);
        resetTalkIcon();
        if (isReset) {
            if (displayHost != null) {
                displayHost.setDetectionOn(false);
            }
            functionHelper.setPressed(27, false, false);
            functionHelper.setPressed(28, false, false);
            playControlPresenter.setSpeakerOn(false);
        }
    }

    /**
     * 显示呼叫中动画
     */
    private void showTalkingAnimation() {
        // Locks the talk button until onCallStateChanged enables it again.
        mTalkIv.setImageResource(R.mipmap.u1);
        mTalkIv.startAnimation(talkAnimation);
        talkTouchHelper.setEnabled(false);
    }

    /**
     * 变更按钮大小
     */
    private void setTalkIconSize(int dp) {
        // dp2px uses the activity's density: 60 dp at density 2 is 120 px in both directions.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mTalkIv.getLayoutParams();
        layoutParams.width = DensityUtils.dp2px(getActivity(), dp);
        layoutParams.height = DensityUtils.dp2px(getActivity(), dp);
        mTalkIv.setLayoutParams(layoutParams);
    }

    /**
     * Closes the progress dialog and disables the row through setEnabled(false).
     */
    @Override
    public void dismissLoading() {
        dismissLoadingDialog();
        setEnabled(false);
    }

    /**
     * Autentificación de permisos para la voz
     */
    private void showMicPermissionDialog() {
        // Built once. Confirm asks for the audio permission again while the system still allows a
        // request, and otherwise opens the app settings.
        if (getContext() == null) {
            return;
        }
        if (micPermissionDialog == null) {
            micPermissionDialog = new MessageDialog(getContext());
            micPermissionDialog.setUseShortSide(true);
            micPermissionDialog.show();
            micPermissionDialog.messageView.setText(StringResourceIds.mic_permission_denied);
            micPermissionDialog.leftButton.setText(StringResourceIds.cancel);
            micPermissionDialog.rightButton.setText(StringResourceIds.go_to_settings);
            micPermissionDialog.leftButton.setTextColor(getResources().getColor(R.color.dialog_cancel_color));
            micPermissionDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void confirm(View view) {
                    if (LocationUtils.canRequestAudioPermission(getContext())) {
                        LocationUtils.requestAudioPermission(getContext());
                    } else {
                        LocationUtils.openAppSettings(getContext());
                    }
                }

                @Override
                public void cancel(View view) {

                }

                @Override
                public void onDismiss2(boolean clicked) {

                }
            });
        }

        if (!micPermissionDialog.isShowing()) {
            micPermissionDialog.show();
        }
    }

    /**
     * 权限校验提示
     */
    private void showLocationPermissionDialog() {
        // Same pattern as the microphone dialog, for the storage permission requested with code
        // 101.
        if (getContext() == null) {
            return;
        }
        if (locationPermissionDialog == null) {
            locationPermissionDialog = new MessageDialog(getContext());
            locationPermissionDialog.setUseShortSide(true);
            locationPermissionDialog.show();
            locationPermissionDialog.messageView.setText(StringResourceIds.storage_permission_denied);
            locationPermissionDialog.leftButton.setText(StringResourceIds.cancel);
            locationPermissionDialog.rightButton.setText(StringResourceIds.go_to_settings);
            locationPermissionDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void confirm(View view) {
                    if (LocationUtils.canRequestStoragePermission(getContext())) {
                        LocationUtils.requestStoragePermission(getContext());
                    } else {
                        LocationUtils.openAppSettings(getContext());
                    }
                }

                @Override
                public void cancel(View view) {

                }

                @Override
                public void onDismiss2(boolean clicked) {

                }
            });
        }

        if (!locationPermissionDialog.isShowing()) {
            locationPermissionDialog.show();
        }
    }

    /**
     * 权限验证结果处理
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A negative first result, meaning denied, opens the matching explanation dialog: 104 for
        // audio, 101 for storage. An empty result array is ignored.
        if (grantResults.length > 0) {
            if (requestCode == 104) {
                if (grantResults[0] < 0) {
                    showMicPermissionDialog();
                }
            } else if (requestCode == 101 && grantResults[0] < 0) {
                showLocationPermissionDialog();
            }
        }
    }

    /**
     * Operación de voz
     */
    private void call() {
        // A running alarm is stopped first; the alarm item itself is refused while a call is on.
        if (alarmActive) {
            playControlPresenter.onStopRequest();
            cancelAlarmCountdown();
        }

        // Without audio permission it only makes request 104 and returns, so the call starts on a
        // later tap.
        if (!LocationUtils.hasAudioPermission(getContext())) {
            requestPermissions(PermissionConstants.AUDIO_PERMISSIONS, 104);
            return;
        }

        //锁定当前屏幕方向
        if (!talkPresenter.isFullDuplexTalk()) {
            // Half-duplex calls fix the orientation at the current rotation; each of the four
            // rotations maps to the matching fixed orientation.
            switch (getActivity().getWindowManager().getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_0:
                    displayHost.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                case Surface.ROTATION_90:
                    displayHost.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                case Surface.ROTATION_180:
                    displayHost.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                    break;
                case Surface.ROTATION_270:
                    displayHost.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    break;
            }
        }

        // Status 0 means calling; onCallStateChanged later moves it to 1, 2 or back to -1.
        // Half-duplex calls also announce calling_status true.
        talkTouchHelper.setEnabled(false);
        playControlPresenter.call();
        callStatus = 0;
        showTalkingAnimation();
        sendCallStatus();
        if (!talkPresenter.isFullDuplexTalk()) {
            sendCallingStatus(true);
        }
    }

    /**
     * 呼叫状态交互
     */
    private void sendCallStatus() {
        // Broadcast with this page as the target. onEvent acts only when a received status differs
        // from callStatus, so a matching value causes no change.
        Bundle bundle = new Bundle();
        bundle.putInt("call_status", callStatus);
        EventBus.dispatch(this, bundle);
    }

    /**
     * 错误信息交互
     */
    private void sendPlayError(String errorDesc) {
        // null clears the error line. Only when the presenter wants a reconnect prompt does the
        // bundle carry play_need_connect. It is true for the generic connect-failed text, which
        // also stops the stream.
        Bundle bundle = new Bundle();
        bundle.putString("play_error", errorDesc);
        if (errorDesc != null && talkPresenter.needReconnectPrompt()) {
            boolean notSupportEncode = errorDesc.equals(getS(StringResourceIds.play_connect_failed));
            bundle.putBoolean("play_need_connect", notSupportEncode);
            if (notSupportEncode) {
                playControlPresenter.stopStream();
            }
        }
        EventBus.dispatch(floatListener, bundle);
    }

    /**
     * 悬浮窗播放提示信息事件交互
     */
    private void sendPlayPrompt(String tip, int res) {
        // A null tip with image 0 clears the prompt; play_prompt_btn is always true.
        Bundle bundle = new Bundle();
        bundle.putString("play_prompt", tip);
        bundle.putInt("play_prompt_iv", res);
        bundle.putBoolean("play_prompt_btn", true);
        EventBus.dispatch(floatListener, bundle);
    }

    /**
     * 发生浮窗事件
     */
    private void sendFloatVisibility(boolean visible) {
        // floatListener answers this key with setControlsVisible, so dispatching it keeps this
        // page's controls and the overlay in step.
        Bundle bundle = new Bundle();
        bundle.putBoolean("float_display_visibility", visible);
        EventBus.dispatch(floatListener, bundle);
    }

    /**
     * 发生正在呼叫状态交互
     */
    private void sendCallingStatus(boolean isCalling) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("calling_status", isCalling);
        EventBus.dispatch(this, bundle);
    }

    /**
     * 浮窗事件发送
     */
    private void sendLowBatteryPrompt(String low_str) {
        Bundle bundle = new Bundle();
        bundle.putString("bundle_show_battery_power_low_prompt", low_str);
        EventBus.dispatch(floatListener, bundle);
    }

    /**
     * Sent true on any item tap, snapshot or PTZ stop, and false while a PTZ move runs.
     */
    private void sendFloatDisplayAction(boolean statusBar) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("float_display_action", statusBar);
        EventBus.dispatch(floatListener, bundle);
    }

    /**
     * 云台状态事件
     */
    private final EventBus.BundleListener ptzChangeListener = new EventBus.BundleListener() {
        // Acts on nothing; it exists as the "PTZ_CHANGE" target that sendEnableState dispatches
        // to.
        @Override
        public Object onEvent(Bundle bundle) {
            return null;
        }

        @Override
        public String getKey() {
            return "PTZ_CHANGE";
        }
    };

    /**
     * 浮窗控制
     */
    private final EventBus.BundleListener floatListener = new EventBus.BundleListener() {

        // Runs after a trial timeout: it ends any call, calls onResume2, stops a running alarm,
        // disables all items and toggles key 90.
        private void resetAll() {
            if (callStatus != -1) {
                playControlPresenter.cancelCall();
            }
            playControlPresenter.onResume2();
            if (alarmActive) {
                playControlPresenter.onStopRequest();
                cancelAlarmCountdown();
            }
            functionHelper.setEnabled(false);
            functionHelper.toggleFunction(functionHelper.getFunction(90));
        }

        /**
         * 浮窗事件接收
         */
        @Override
        public Object onEvent(Bundle bundle) {
            //当前page不在显示域
            if (!getUserVisibleHint()) {
                // Events are dropped while the page is not the user-visible one.
                return null;
            }
            // Only the first matching key in this chain is handled; the trial-timeout check after
            // it runs on its own.
            if (bundle.containsKey("float_display_visibility")) {
                boolean show = bundle.getBoolean("float_display_visibility");
                setControlsVisible(show);
            } else if (bundle.containsKey("play_prompt_conn")) {
                boolean statusBar = bundle.getBoolean("play_prompt_conn");
                if (statusBar) {
                    if (canPlayNow()) {
                        playerControl.setTimeout(getChannel());
                        playControlPresenter.startPreview();
                    }

                    sendPlayPrompt(null, 0);
                }
            } else if (bundle.containsKey("play_action")) {
                boolean statusBar = bundle.getBoolean("play_action");
                if (statusBar) {
                    IOTOnTrialTipsTool.getInstance().putFlag("preview_with_playback", false);
                    playControlPresenter.startPreview();
                }
            } else if (bundle.containsKey("bundle_replay_action") || bundle.containsKey("iot_on_trail_count_play")) {
                boolean bets = bundle.getBoolean("bundle_replay_action");
                boolean count_play = bundle.getBoolean("iot_on_trail_count_play");
                if (bets || count_play) {
                    IOTOnTrialTipsTool.getInstance().putFlag("preview_with_playback", false);
                    playControlPresenter.stopStream();
                    playControlPresenter.startPreview();
                    sendPlayError(null);
                }
            } else if (bundle.containsKey("enable_action")) {
                boolean enabled = bundle.getBoolean("enable_action");
                functionHelper.setEnabled(enabled);
                if (!enabled) {
                    if (callStatus != -1) {
                        playControlPresenter.cancelCall();
                    }
                    functionHelper.toggleFunction(functionHelper.getFunction(90));
                }
            }
            // Stops the stream, sends the trial error text back through this same listener and
            // sets the flag. It then posts resetAll so the reset runs after this event has been
            // handled.
            if (bundle.containsKey("iot_on_trail_count_timeout")) {
                playControlPresenter.stopStream();
                int remainCount = talkPresenter.getTrialRemaining();
                Bundle bundle2 = new Bundle();
                if (remainCount <= 0) {
                    bundle2.putString("play_error", getS(StringResourceIds.trial_used_up));
                } else {
                    bundle2.putString("play_error", "iot_on_trail_count_timeout" + getString(StringResourceIds.trial_remain_times, "" + remainCount));
                }
                EventBus.dispatch(floatListener, bundle2);
                IOTOnTrialTipsTool.getInstance().putFlag("preview_with_playback", true);
                if (uiHandler != null) {
                    uiHandler.post(() -> resetAll());
                }
            }
            return null;
        }

        @Override
        public String getKey() {
            return "float";
        }
    };

    /**
     * Handles two messages on the main looper: 119 throttles the zoom sync, and 1912 reports the
     * first frame.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 119: {
                    //数字放大节流，1秒内只同步一次
                    if (lastZoomTime == 0L) {
                        lastZoomTime = System.currentTimeMillis();
                    }
                    // The first message stamps the start with elapsed 0 and is posted again after
                    // 900 ms. removeMessages keeps only the newest value. Once more than 1000 ms
                    // have passed since the stamp, that value is applied, broadcast as
                    // digital_zoom, and the stamp is cleared.
                    long elapsed = System.currentTimeMillis() - lastZoomTime;
                    if (elapsed > 1000L) {
                        lastZoomTime = 0L;
                        try {
                            // msg.obj is the Float posted by onValueSettled; any exception while
                            // applying it is swallowed.
                            float zoom = (Float) msg.obj;
                            talkPresenter.setMagnification(zoom);
                            Bundle bundle = new Bundle();
                            bundle.putFloat("digital_zoom", zoom);
                            EventBus.dispatch(X35LiveControl4LandFragment.this, bundle);
                        } catch (Exception e) {
                        }
                    } else {
                        X35LiveControl4LandFragment.this.uiHandler.removeMessages(119);
                        Message next = X35LiveControl4LandFragment.this.uiHandler.obtainMessage(119, msg.obj);
                        X35LiveControl4LandFragment.this.uiHandler.sendMessageDelayed(next, 900L - elapsed);
                    }
                    break;
                }
                case 1912:
                    talkPresenter.reportFirstFrame();
                    break;
            }
        }
    };

    /**
     * Tells the PTZ listener whether the items are currently enabled.
     */
    private void sendEnableState() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("bundle_enable_state", functionHelper.isEnabled());
        EventBus.dispatch(ptzChangeListener, bundle);
    }

    public void onPlayerReady() {

    }

    /**
     * The call status, alarm and zoom keys may arrive in one bundle and are handled independently.
     */
    @Override
    public Object onEvent(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        if (bundle.containsKey("call_status")) {
            int status = bundle.getInt("call_status");
            if (callStatus != status) {
                // Status 0 disables key 19 and shows the calling animation. Status 1 or 2 toggles
                // 19, enables the wave animator and shows the talking state. Any other value runs
                // the full stop path.
                if (status == 0) {
                    functionHelper.setFunctionEnabled(functionHelper.getFunction(19), false);
                    mTalkIv.setImageResource(R.mipmap.u1);
                    mTalkIv.startAnimation(talkAnimation);
                } else if (status == 1 || status == 2) {
                    functionHelper.toggleFunction(functionHelper.getFunction(19));
                    playControlPresenter.setTalkAnimator(talkWaveAnimator, true);
                    showTalkingState(false);
                } else {
                    onCallStopped(false);
                }
                // Stored after the branches, so it overrides the -1 that onCallStopped sets.
                callStatus = status;
            }
        }
        // Only a change of state touches key 151, so repeated bundles with the same value do
        // nothing.
        if (bundle.containsKey("alarm_action")) {
            if (bundle.getBoolean("alarm_action")) {
                if (!alarmActive) {
                    alarmActive = true;
                    functionHelper.setPressed(151, true, false);
                }
            } else if (alarmActive) {
                functionHelper.setPressed(151, false, false);
                alarmActive = false;
            }
        }
        // Applied only while digital zoom is on; formatZoomText clamps the text to at least 1.0x.
        if (bundle.containsKey("digital_zoom")) {
            float zoom = bundle.getFloat("digital_zoom");
            if (ruleView != null && ruleViewEnabled) {
                ruleView.setCurrentValue(zoom);
                if (mRuleViewText != null) {
                    mRuleViewText.setText(formatZoomText(zoom));
                }
            }
        }
        return null;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Going portrait closes the popups and the guide, releases key 100 with aspect 0, drops
        // pending zoom messages and resets the ruler.
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            sendCallStatus();
            if (streamTypeWindow != null && streamTypeWindow.isShowing()) {
                streamTypeWindow.dismiss();
            }
            if (modeWindow != null && modeWindow.isShowing()) {
                modeWindow.dismiss();
            }
            if (stopTalkDialog != null && stopTalkDialog.isShowing()) {
                stopTalkDialog.dismiss();
            }
            displayHost.hideChannelPopup();
            if (guideController != null) {
                guideController.remove();
            }
            FunctionViewInfo fullScreenInfo = functionHelper.getFunction(100);
            if (fullScreenInfo != null && fullScreenInfo.isPressed()) {
                functionHelper.setPressed(fullScreenInfo, false, false);
                playerControl.setAspect(0);
            }
            if (uiHandler != null) {
                uiHandler.removeMessages(119);
            }
            if (ruleView != null && ruleViewEnabled) {
                resetRuleView();
            }
        }
        // A visible page updates its video mode, passing true only for landscape.
        if (getUserVisibleHint()) {
            playControlPresenter.updateVideoMode(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE, true);
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reads back the flags onSaveInstanceState wrote before the base class builds the view.
        if (savedInstanceState != null) {
            restoredFromState = true;
            supportPanorama = savedInstanceState.getBoolean("SUPPORT_PANORAMA", false);
            supportDefinition = savedInstanceState.getBoolean("SUPPORT_DEFINITION", false);
            supportPtz = savedInstanceState.getBoolean("SUPPORT_PTZ", false);
            supportPlayback = savedInstanceState.getBoolean("SUPPORT_PLAYBACK", false);
            wasVisibleBeforeSave = savedInstanceState.getBoolean("IS_VISIBLE", false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * 释放资源
     */
    @Override
    public void onDestroyView() {
        // Clears both trial flags and drops queued zoom and first-frame messages before the base
        // teardown.
        IOTOnTrialTipsTool.getInstance().putFlag("preview_with_playback", false);
        IOTOnTrialTipsTool.getInstance().putOverrideFlag("preview_with_playback", false);
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
        // Unregisters the three listeners added in initView, then detaches PTZ, closes the dialogs
        // and clears the lists and helpers.
        EventBus.unregister(this);
        EventBus.unregister(ptzChangeListener);
        EventBus.unregister(floatListener);
        if (ptzPresenter != null) {
            ptzPresenter.detachView();
        }
        if (micPermissionDialog != null) {
            if (micPermissionDialog.isShowing()) {
                micPermissionDialog.dismiss();
            }
            micPermissionDialog = null;
        }
        if (locationPermissionDialog != null) {
            if (locationPermissionDialog.isShowing()) {
                locationPermissionDialog.dismiss();
            }
            locationPermissionDialog = null;
        }

        if (ruleView != null) {
            ruleView.setOnValueChangedListener(null);
        }
        selectedIndexes.clear();
        functionList.clear();
        ptzSensorHelper = null;
        talkTouchHelper = null;
        if (guideController != null) {
            guideController.remove();
            guideController = null;
        }
        talkWaveAnimator = null;
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
        if (stopTalkDialog != null) {
            if (stopTalkDialog.isShowing()) {
                stopTalkDialog.dismiss();
            }
            stopTalkDialog = null;
        }
    }

    @Override
    public void onPause() {
        // Only the user-visible page stops its stream, capture and speaker, disables its items and
        // ends any call.
        if (getUserVisibleHint()) {
            playControlPresenter.onPause();
            playControlPresenter.stopStream();
            playControlPresenter.stopCapture();
            playControlPresenter.setSpeakerOn(false);
            setEnabled(false);
            if (callStatus != -1) {
                playControlPresenter.cancelCall();
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts preview only when the page is visible, play is allowed and it is not already
        // live. Old error and prompt lines are cleared first.
        if (getUserVisibleHint() && canPlayNow() && !playControlPresenter.isLive()) {
            IOTOnTrialTipsTool.getInstance().putFlag("preview_with_playback", false);
            sendPlayError(null);
            sendPlayPrompt(null, 0);
            playControlPresenter.onResume();
            playControlPresenter.startPreview();
            talkPresenter.querySwitchState();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putBoolean("SUPPORT_PANORAMA", supportPanorama);
        outState.putBoolean("SUPPORT_DEFINITION", supportDefinition);
        outState.putBoolean("SUPPORT_PTZ", supportPtz);
        outState.putBoolean("SUPPORT_PLAYBACK", supportPlayback);
        // Stored so a rebuilt page knows whether to restore landscape mode.
        outState.putBoolean("IS_VISIBLE", getUserVisibleHint());
        super.onSaveInstanceState(outState);
    }

    public void onCallReceived() {

    }

    @Override
    public void bindDevice(@NonNull DeviceWrapper device, boolean changed) {

    }

    @Override
    public void onStreamTypeChanged(int streamType) {
        updateStreamIcons(streamType);
    }

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        // Both presenters read the arguments here, before initView uses them.
        if (args != null) {
            talkPresenter.initData(args);
            playControlPresenter.restoreState(args);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A page becoming visible passes the PTZ presenter's availability to
        // onVisibilityChangedHint, whose body here is empty.
        if (isVisibleToUser) {
            if (ptzPresenter != null) {
                onVisibilityChangedHint(ptzPresenter.isPtzAvailable());
            }
        }
    }

    public void onVisibilityChangedHint(boolean isVisibleToUser) {

    }

    @Override
    public String getKey() {
        return "Live";
    }

    @Override
    public boolean handleBack(boolean cannotBack) {
        // A visible page asks for portrait, then unspecified orientation, and reports the back
        // press as not handled; hidden pages defer to the base class.
        if (getUserVisibleHint()) {
            displayHost.requestOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            displayHost.requestOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            return false;
        }
        return super.handleBack(cannotBack);
    }

    @Override
    public void onSizeChanged(int decodeWidth, int decodeHeight) {
        // The first decoded size after items were disabled clears the error and prompt and enables
        // them again. The speaker follows key 28 on every call.
        if (!functionHelper.isEnabled()) {
            sendPlayError(null);
            sendPlayPrompt(null, 0);
            setEnabled(true);
        }
        FunctionViewInfo item = functionHelper.getFunction(28);
        playControlPresenter.setSpeakerOn(item.isPressed());
        if (uiHandler != null) {
            // Posted through the exitMessageSent guard, so the first frame is reported once.
            if (!exitMessageSent) {
                exitMessageSent = true;
                uiHandler.removeMessages(1912);
                uiHandler.sendEmptyMessage(1912);
            }
        }

    }

    public void setPendingVisible(boolean visible) {
        pendingVisible = visible;
    }

    /**
     * Turns digital zoom off: the listener is removed, the ruler hidden and the overlay reset.
     */
    public void onRuleViewDisabled() {
        ruleViewEnabled = false;
        ruleView.setOnValueChangedListener(null);
        mRuleViewLayout.setVisibility(View.GONE);
        resetRuleView();
    }

    /**
     * The dialog is created lazily and needs an activity; repeated calls do not stack dialogs.
     */
    @Override
    public void showProgress() {
        if (loadingDialog == null && getActivity() != null) {
            loadingDialog = new LoadingDialog2(getActivity());
        }
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Every call releases keys 30 and 31 by toggling them when they are pressed.
        functionHelper.setEnabled(enabled);

        FunctionViewInfo mirror = functionHelper.getFunction(30);
        if (mirror != null && mirror.isPressed()) {
            functionHelper.toggleFunction(mirror);
        }
        FunctionViewInfo flip = functionHelper.getFunction(31);
        if (flip != null && flip.isPressed()) {
            functionHelper.toggleFunction(flip);
        }
        // On enable, devices without record support get keys 48 and 49 disabled again.
        if (enabled) {
            if (!talkPresenter.isRecordSupported()) {
                functionHelper.setFunctionEnabled(functionHelper.getFunction(48), false);
                functionHelper.setFunctionEnabled(functionHelper.getFunction(49), false);
            }
        }

        // On disable, key 90 is toggled.
        if (!enabled) {
            FunctionViewInfo imageInfo = functionHelper.getFunction(90);
            functionHelper.toggleFunction(imageInfo);
        }
    }

    public void finishPage() {
        closeSettings();
    }

    @Override
    public void showSettingsMap(Map<Integer, Integer> settingsMap) {
        if (modeWindow == null) {
            return;
        }
        // Each map key becomes an item value, with its mapped integer as the title, listed in
        // reverse of the map's iteration order. A null map, or a window not yet created, is
        // ignored.
        if (settingsMap != null) {
            List<MultiItemData> list = new ArrayList<>();
            for (int i : settingsMap.keySet()) {
                MultiItemData mMultiItemData = new MultiItemData();
                mMultiItemData.setValue(i);
                mMultiItemData.setTitle(settingsMap.get(i) + "");
                list.add(mMultiItemData);
            }
            Collections.reverse(list);
            modeWindow.setItems(list);
            modeWindow.showContent();
        }
    }

    public void setRecordVisible(boolean visible) {
        RecordViewActions.setVisible(this, visible);
    }

    public boolean canStartRecord() {
        return false;
    }

    @Override
    public void setSettingsEnabled(boolean enabled) {
        // The light state has arrived: the dialog is closed, key 156 is inserted after key 28 (or
        // appended) if missing, and keys 152 and 156 are pressed to match.
        dismissLoadingDialog();
        FunctionViewInfo subtitle = functionHelper.getFunction(156);
        if (!functionList.contains(subtitle)) {
            int index = functionList.indexOf(functionHelper.getFunction(28));
            if (index >= 0) {
                functionHelper.insertFunction(156, functionList, index + 1, false, functionAdapter);
            } else {
                functionHelper.addFunction(156, functionList, functionAdapter);
            }
        }

        functionHelper.setPressed(152, enabled, false);
        functionHelper.setPressed(156, enabled, false);
    }

    /**
     * Removes key 156 only when it is in the row.
     */
    public void hideOffLightButton() {
        FunctionViewInfo offLight = functionHelper.getFunction(156);
        if (functionList.contains(offLight)) {
            functionHelper.removeFunction(156, functionList);
        }
    }

    /**
     * Releases keys 30 and 31 before the base class runs; while items are disabled, both stay
     * disabled afterwards.
     */
    @Override
    public void onAudioClosed() {
        functionHelper.setPressed(31, false, false);
        functionHelper.setPressed(30, false, false);
        super.onAudioClosed();
        if (!functionHelper.isEnabled()) {
            FunctionViewInfo mirror = functionHelper.getFunction(30);
            FunctionViewInfo flip = functionHelper.getFunction(31);
            functionHelper.setFunctionEnabled(mirror, false);
            functionHelper.setFunctionEnabled(flip, false);
        }
    }

    /**
     * When the new channel differs from the presenter's, a running alarm is stopped (which also
     * broadcasts) and an idle alarm state is broadcast again. The presenters then switch, a
     * pending landscape restore runs once, and the wave is hidden.
     */
    @Override
    public void onChannelChanged(boolean changed, int position, int channel) {
        if (playControlPresenter.getChannel() != channel) {
            if (alarmActive) {
                playControlPresenter.onStopRequest();
                cancelAlarmCountdown();
            } else {
                sendAlarmState();
            }
        }
        playControlPresenter.selectChannel(channel);
        talkPresenter.setChannelIndex(channel);
        if (ptzPresenter != null) {
            ptzPresenter.setChannel(channel);
        }
        if (restoredFromState && wasVisibleBeforeSave) {
            playControlPresenter.updateVideoMode(true, true);
            restoredFromState = false;
        }
        setTalkWaveVisible(false);
    }

    /**
     * Hides the wave, then follows the same path as a system back press.
     */
    @OnClick(R2.id.title_back_fl)
    public final void onBackClicked(View view) {
        setTalkWaveVisible(false);
        handleBack(true);
    }

    @OnClick(R2.id.play_back_iv)
    public final void onPlayBackClicked(View view) {
        // Without access nothing further happens, though the check itself has already stopped the
        // alarm.
        if (!checkPlaybackAccess()) return;

        resetRuleView();

        // A held PTZ touch is ended with a synthetic ACTION_CANCEL before the switch.
        if (ptzSensorHelper != null && ptzSensorHelper.isTouching()) {
            long time = SystemClock.uptimeMillis();
            MotionEvent mStopEvent = MotionEvent.obtain(
                    time, time + 100, MotionEvent.ACTION_CANCEL, 0, 0, 0);
            mDisplayPTZControlSensor.onTouch(mDisplayPTZControlSensor, mStopEvent);
        }

        if (callStatus != -1) {
            playControlPresenter.cancelCall();
        }

        sendPlayPrompt(null, 0);
        sendPlayError(null);
        playControlPresenter.setSpeakerOn(false);
        // Ends any call, clears prompt and error, mutes the speaker, then asks the host to switch
        // with argument 0.
        displayHost.switchToPlayback(0);
    }

    @Override
    public void onScaleGesture(float scale, boolean clear) {
        super.onScaleGesture(scale, clear);
        // Gestures count only while items are enabled and zoom is on. clear resets to 1.0;
        // otherwise each callback moves the ruler 0.1 up (scale ≥ 1) or down, for example 2.0 to
        // 2.1.
        if (!functionHelper.isEnabled()) {
            return;
        }
        if (ruleViewEnabled && ruleView != null) {
            if (clear) {
                ruleView.setCurrentValue(1.0F);
            } else {
                float currentValue = ruleView.getRealCurrentValue();
                if (scale >= 1) {
                    currentValue = currentValue + 0.1F;
                } else {
                    currentValue = currentValue - 0.1F;
                }
                ruleView.setCurrentValue(currentValue);
            }
        }
    }

    public boolean checkPlaybackAccess() {
        // The alarm request and countdown are stopped whether or not access is granted; a call is
        // ended only when access is granted.
        boolean playback = playControlPresenter.checkPassword(getS(StringResourceIds.access_limited));
        if (playback && callStatus != -1) {
            playControlPresenter.cancelCall();
        }
        playControlPresenter.onStopRequest();
        cancelAlarmCountdown();
        return playback;
    }

    /**
     * Sensor directions apply only on a visible page with PTZ available. Commands 1 and 2 are
     * ignored in sensor mode 1, commands 3 and 4 in mode 2, and any other command stops movement.
     */
    @Override
    public void onDirection(int ptzCmd) {
        if (getUserVisibleHint()) {
            if (ptzPresenter != null && ptzPresenter.isPtzAvailable()) {
                if (displayHost != null && displayHost.getTracker() != null) {
                    displayHost.getTracker().trackPtzSource(1);
                }

                switch (ptzCmd) {
                    case 1:
                        if (mDisplayPTZControlSensor.getCurrentMode() == 1) {
                            return;
                        }
                        ptzPresenter.moveLeft();
                        break;
                    case 2:
                        if (mDisplayPTZControlSensor.getCurrentMode() == 1) {
                            return;
                        }
                        ptzPresenter.moveRight();
                        break;
                    case 3:
                        if (mDisplayPTZControlSensor.getCurrentMode() == 2) {
                            return;
                        }
                        ptzPresenter.moveUp();
                        break;
                    case 4:
                        if (mDisplayPTZControlSensor.getCurrentMode() == 2) {
                            return;
                        }
                        ptzPresenter.moveDown();
                        break;
                    default:
                        ptzPresenter.stop();
                        break;

                }
            }
        }
    }

    /**
     * Maps overlay remote actions 0–3 to moves and 15 to stop. The move sound starts for every
     * action except 15, including values with no case.
     */
    public void onPtzAction(int ptzAction) {
        boolean stopSound = false;

        switch (ptzAction) {
            case 0:// 上下移动
                ptzPresenter.moveDown();
                sendFloatDisplayAction(false);
                break;
            case 1:// 上下移动
                ptzPresenter.moveUp();
                sendFloatDisplayAction(false);
                break;
            case 2:// 左右移动
                ptzPresenter.moveRight();
                sendFloatDisplayAction(false);
                break;
            case 3:// 左右移动
                ptzPresenter.moveLeft();
                sendFloatDisplayAction(false);
                break;
            case 15:// 取消遥控
                ptzPresenter.stop();
                sendFloatDisplayAction(true);
                stopSound = true;
                break;
            default:
        }
        if (stopSound) {
            SoundManager.getInstance().stopMoveSound();
        } else {
            SoundManager.getInstance().startMoveSound();
        }
    }

    public void stopPtzSensor() {
        mDisplayPTZControlSensor.stop();
    }

    @Override
    public void showPlaybackEntry() {
        supportPlayback = true;
        mPlayBackIv.setVisibility(View.VISIBLE);
    }

    /**
     * Acts only while attached and while an alarm is active: it cancels the timer, releases key
     * 151 and broadcasts the new state.
     */
    public void cancelAlarmCountdown() {
        if (isAdded() && !isDetached()) {
            if (alarmActive) {
                if (alarmTimer != null) {
                    alarmTimer.cancel();
                }
                functionHelper.setPressed(151, false, false);
                alarmActive = false;
                sendAlarmState();
            }
        }

    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showSettingsTitle() {
        mDisplayPTZControlSensor.start();
    }

    @Override
    public void onAlarmStarted() {
        startAlarmCountdown();
    }

    /**
     * The timer is created once and restarted on each call: 15 s in 1 s ticks with no work per
     * tick. When it finishes, it releases key 151, stops the request and broadcasts.
     */
    private void startAlarmCountdown() {
        alarmActive = true;
        if (alarmTimer == null) {
            alarmTimer = new CountDownTimer(15000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    // The timer can fire after the fragment is removed. The guard keeps it from
                    // touching functionHelper then.
                    if (isAdded() && !isDetached()) {
                        functionHelper.setPressed(151, false, false);
                        playControlPresenter.onStopRequest();
                        alarmActive = false;
                        sendAlarmState();
                    }

                }
            };
        }
        functionHelper.setPressed(151, true, false);
        alarmTimer.start();
        sendAlarmState();
    }

    /**
     * The flag set here is what startWaveAnimation checks, so hiding also ends the chained waves.
     */
    private void setTalkWaveVisible(boolean visible) {
        if (mTalkWaveIv == null) {
            return;
        }
        if (visible) {
            mTalkWaveIv.setVisibility(View.VISIBLE);
            mTalkWaveIv.startAnimation(talkWaveAnimator.createWaveAnimation());
            talkWaveVisible = true;
        } else {
            mTalkWaveIv.setVisibility(View.GONE);
            mTalkWaveIv.clearAnimation();
            talkWaveVisible = false;
        }
    }

    @OnTouch(R2.id.talk_iv)
    public boolean onTouch(View v, MotionEvent event) {
        // Push-to-talk applies only in status 1. The method always returns false, so the view
        // still handles the event.
        if (callStatus != 1) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Presses within 500 ms of the last accepted press are ignored.
                if (SystemClock.uptimeMillis() - lastTouchTime < 500) {
                    return false;
                }
                lastTouchTime = SystemClock.uptimeMillis();
                setTalkWaveVisible(true);
                playControlPresenter.startTalk();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setTalkWaveVisible(false);
                playControlPresenter.stopTalking();
                break;
        }
        return false;
    }

    /**
     * Hangs up through the presenter; the status changes when the stop callback arrives.
     */
    @OnClick(R2.id.talk_hand_up_iv)
    public final void onHandUpClicked(View view) {
        playControlPresenter.cancelCall();
        SoundManager.getInstance().playClickSound();
        setTalkWaveVisible(false);
    }

    /**
     * In status 2 a tap hangs up, and from idle it starts a call. Taps in status 0 or 1 do nothing
     * here.
     */
    @OnClick(R2.id.talk_iv)
    public final void onTalkClicked(View view) {
        int status = callStatus;
        if (status == 2) {
            playControlPresenter.cancelCall();
            SoundManager.getInstance().playClickSound();
        } else if (status == -1) {
            call();
            SoundManager.getInstance().playClickSound();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_x35_live_control_land;
    }

    public void showToastTip() {
        showErrorTip(getS(StringResourceIds.operation_tip), true);
    }

    /**
     * Built once and not cancelable. Either button stops the preview, and confirm first starts the
     * alarm.
     */
    public void showTrialDialog() {
        if (trialDialog == null) {
            trialDialog = new MessageDialog(requireContext());
            trialDialog.setUseShortSide(true);
            trialDialog.show();
            trialDialog.setCancelable(false);
            trialDialog.titleView.setText(StringResourceIds.trial_title);
            trialDialog.titleView.setVisibility(View.VISIBLE);
            trialDialog.setTitleTopMargin(19.0f);
            trialDialog.messageView.setText(getS(StringResourceIds.trial_message));
            trialDialog.rightButton.setText(getS(StringResourceIds.confirm));
            trialDialog.leftButton.setText(getS(StringResourceIds.cancel));
            trialDialog.setMessageMargins(17.0f, 14.0f, 17.0f, 14.0f);
            trialDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void cancel(View view) {
                    playControlPresenter.onStopPreview();
                }

                @Override
                public void confirm(View view) {
                    startLocalAudio();
                    playControlPresenter.onStopPreview();
                }

                @Override
                public void onDismiss2(boolean trigger) {

                }
            });
        } else {
            trialDialog.show();
        }
    }

    @Override
    public void showSettingsDevice(DeviceWrapper device, int why, String msg) {
        // Only the trial reason is forwarded to the overlay, with its message and type 1.
        if (why == PreviewContract.TYPE_IOT_TRIAL) {
            Bundle bundle = new Bundle();
            bundle.putString("iot_on_trail_show_tips", msg);
            bundle.putBoolean("iot_on_trail_show_tips_config", true);
            bundle.putInt("iot_on_trail_show_tips_TYPE", 1);
            EventBus.dispatch(floatListener, bundle);
        }
    }

    /**
     * A PTZ panel was reported: the flags are set, the presenter is built once from the arguments
     * with the current channel, the helper is attached and this page becomes the sensor's
     * listener.
     */
    @Override
    public void showSettingsPanel() {
        supportPtz = true;
        isSensorEnabled = true;
        if (ptzPresenter == null && getArguments() != null) {
            ptzPresenter = new DeviceCapturePresenter();
            ptzPresenter.parseArguments(getArguments());
            ptzPresenter.setChannel(getChannel());
        }
        if (ptzSensorHelper != null) {
            ptzSensorHelper.attach();
        }
        mDisplayPTZControlSensor.setListener(this);
        talkPresenter.refreshView();
    }

    @Override
    public void hideSettingsPanel() {
        // Without an activity nothing is torn down and the flags stay as they are.
        if (getActivity() == null) {
            return;
        }
        supportPtz = false;
        isSensorEnabled = false;
        if (ptzPresenter != null) {
            ptzPresenter.detachView();
            ptzPresenter = null;
        }
        if (ptzSensorHelper != null) {
            ptzSensorHelper.detach();
        }
        if (mDisplayPTZControlSensor != null) {
            mDisplayPTZControlSensor.setListener(null);
        }
    }

    @Override
    public void onTalkReady() {
        mTalkIv.setImageResource(R.mipmap.A7);
    }

    /**
     * Inserts key 145 after key 28, or appends it, only when it is missing.
     */
    @Override
    public void showSettingsEmpty() {
        FunctionViewInfo viewInfo = functionHelper.getFunction(145);

        if (!functionList.contains(viewInfo)) {
            int index = functionList.indexOf(functionHelper.getFunction(28));

            if (index >= 0) {
                functionHelper.insertFunction(145, functionList, index + 1, false, functionAdapter);
            } else {
                functionHelper.addFunction(145, functionList, functionAdapter);
            }
        }
    }

    public void setSettingIndex2(int type) {
        // While the player reports a lock count above zero, the mode is neither applied nor
        // stored.
        if (playerControl.getLockCount() > 0) {
            return;
        }
        pendingChannel = type;
        displayHost.setScreenMode(type);
    }

    public void onTalkIdle() {
        mTalkIv.setImageResource(R.mipmap.c8);
    }

    /**
     * The password check result decides availability here.
     */
    @Override
    public boolean isAbilityAvailable() {
        if (playControlPresenter != null) {
            return playControlPresenter.checkPassword(getS(StringResourceIds.access_limited));
        }
        return super.isAbilityAvailable();
    }

    @Override
    public void selectSetting(int index) {
        // Passes the index as the only entry of the second array, with the other two arrays null.
        playControlPresenter.updateStreamStates(null, new int[]{index}, null);
    }

    @Override
    public void setPlayerControl(PlayerControl device) {
        this.playerControl = device;
        super.setPlayerControl(device);
    }

    @Override
    protected void initPresenters() {
        addPresenter(talkPresenter);
        addPresenter(playControlPresenter);
    }

    @Override
    public void setSettingValue(int digitalSection, float digitalZoom, boolean show) {
        // Sets whether zoom shows, tells the player about external zoom, and installs the ruler
        // listener. Live changes update the text and overlay, while settled values go through
        // message 119.
        ruleViewEnabled = show;

        playerControl.setExternalZoom(show);
        mRuleViewText.setText(formatZoomText(digitalZoom));
        ruleView.setScaleMode(digitalSection, digitalZoom);

        ruleView.setOnValueChangedListener(new RuleView.OnValueChangedListener() {
            @Override
            public void onValueChanged(float value) {
                String formatted = formatZoomText(value);
                mRuleViewText.setText(formatted);
                Bundle bundle = new Bundle();
                bundle.putString("ruleview_value", formatted);
                EventBus.dispatch(floatListener, bundle);
            }

            @Override
            public void onValueSettled(float value) {
                uiHandler.obtainMessage(119, value).sendToTarget();
                String formatted = formatZoomText(value);
                mRuleViewText.setText(formatted);
                sendRuleViewValue(formatted);

                // Carries out a hide that setControlsVisible deferred during dragging.
                if (ruleViewEnabled && ruleViewPendingHide) {
                    setControlsVisible(false);
                    sendFloatVisibility(false);
                    ruleViewPendingHide = false;
                }
            }
        });

        if (show) {
            mRuleViewLayout.setVisibility(View.VISIBLE);
            mBottomBg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Key 10 goes after 145, else after 156, else after 28, else at the end. For a row [148, 31,
     * 25, 28] it lands at index 4.
     */
    @Override
    public void showSettingsHint() {
        supportDefinition = true;
        FunctionViewInfo subtitle = functionHelper.getFunction(10);
        if (!functionList.contains(subtitle)) {
            int index = functionList.indexOf(functionHelper.getFunction(145));
            if (index < 0) {
                index = functionList.indexOf(functionHelper.getFunction(156));
            }
            if (index < 0) {
                index = functionList.indexOf(functionHelper.getFunction(28));
            }
            if (index >= 0) {
                functionHelper.insertFunction(10, functionList, index + 1, false, functionAdapter);
            } else {
                functionHelper.addFunction(10, functionList, functionAdapter);
            }
        }
    }

    /**
     * Key 43 is appended once; the contains check prevents a second copy.
     */
    @Override
    public void enableSettings() {
        supportPanorama = true;

        FunctionViewInfo panoramic = functionHelper.getFunction(43);
        if (!functionList.contains(panoramic)) {
            functionHelper.addFunction(43, functionList, functionAdapter);
        }
    }

    /**
     * Clears the flag and removes key 43 from the row.
     */
    @Override
    public void disableSettings() {
        supportPanorama = false;
        functionHelper.removeFunction(43, functionList);
    }

    /**
     * The first visible time sets up the player and applies the pending split mode. Audio resumes
     * only when both cruise checks are false, the sound keys follow the host, and a stored
     * magnification of at least 1.0 is shown on the ruler.
     */
    @Override
    public void onVisibilityChanged(boolean visible, boolean firstTime) {
        super.onVisibilityChanged(visible, firstTime);

        if (visible) {
            if (firstTime) {
                talkPresenter.setupPlayer(playerControl, true, true);
                setSettingIndex2(pendingChannel);
            }
            //切换声音状态
            if (!displayHost.isCruiseState(true, false)) {
                if (!displayHost.isCruiseState(true, true)) {
                    playControlPresenter.resumeAudio();
                }
            }

            if (displayHost != null) {
                functionHelper.setPressed(27, displayHost.isDetectionOn(), false);
                functionHelper.setPressed(28, displayHost.isDetectionOn(), false);
            }
            if (ruleViewEnabled && ruleView != null && mRuleViewText != null) {
                float currentValue = talkPresenter.getMagnification();
                if (Float.compare(currentValue, 1.0F) != -1) {
                    ruleView.setCurrentValue(currentValue);
                    mRuleViewText.setText(formatZoomText(currentValue));
                }
            }
        }

        // Both presenters are told of every visibility change, visible or hidden.
        playControlPresenter.setSwitchState(visible, firstTime);
        talkPresenter.onSelectChanged(visible, firstTime);
    }

    @Override
    public boolean isCalling() {
        return callStatus != -1;
    }

    /**
     * Grows the talk button to 70 dp. Full duplex shows the wave at once, while push-to-talk shows
     * the hang-up button. With reset, sound is turned on across the keys, host and speaker.
     */
    private void showTalkingState(boolean reset) {
        setTalkIconSize(70);
        mTalkIv.clearAnimation();
        if (talkPresenter.isFullDuplexTalk()) {
            mTalkIv.setImageResource(R.mipmap.B7);
            mTalkWaveIv.setImageResource(R.drawable.H0);
            setTalkWaveVisible(true);
        } else {
            mTalkIv.setImageResource(R.mipmap.d8);
            mTalkWaveIv.setImageResource(R.drawable.I0);
            mTalkHandUpIv.setVisibility(View.VISIBLE);
        }
        if (reset) {
            if (displayHost != null) {
                displayHost.setDetectionOn(true);
            }
            functionHelper.setPressed(27, true, false);
            functionHelper.setPressed(28, true, false);
            playControlPresenter.setSpeakerOn(true);
        }
    }

    /**
     * Values below 1.0 show as 1.0, with one decimal place: 0.8 gives "1.0x" and 2.34 gives
     * "2.3x". If formatting throws, "1.0x" is returned.
     */
    private String formatZoomText(float currentValue){
        float formatNum = currentValue;
        if(Float.compare(currentValue, 1.0F) == -1){
            formatNum = 1.0F;
        }
        String formatStr = "1.0x";
        try {
            formatStr = String.format("%.1fx", formatNum);
        }catch (Exception e) {
        }
        return  formatStr;
    }

    // ---- the page's view contracts (PlaybackControlView, SettingsView), on its own views and state ----

    /** The play-session log of this page's stream. */
    private ConnectionReporter sessionLog;
    /**
     * Written by setVideoMode, which controlBar calls, and reset to -1 by clearVideoMode.
     */
    private int videoMode = -1;

    /** The display presenter's control bar is this page's record and snapshot items. */
    private final ControlBar controlBar = new ControlBar() {
        @Override
        public void setMode(int mode) {
            setVideoMode(mode);
        }

        @Override
        public void playSnapshotAnimation() {
            sendFloatDisplayAction(true);
        }

        @Override
        public void showRecordingState() {
            setRecording(true);
        }
    };

    @Override
    public ControlBar getControlBar() {
        return controlBar;
    }

    /**
     * The log uploader is created lazily and stays null while there is no activity.
     */
    @Override
    public ConnectionReporter getSettingsPanel() {
        if (sessionLog == null && getActivity() != null) {
            sessionLog = new ActivityLogUploader(getActivity());
        }
        return sessionLog;
    }

    @Override
    public GLSurfaceViewOrg getGLSurface() {
        // The host's GL view, or null without a host.
        return displayHost != null ? displayHost.getPlayerView() : null;
    }

    /** This page draws on the screen's GL view: no texture view nor linked lens of its own. */
    @Override
    public GLTextureView getTextureView() {
        return null;
    }

    @Override
    public X35LensLinkageSensor getLensLinkageSensor() {
        return null;
    }

    @Override
    public X35LensLinkageView getLensLinkageView() {
        return null;
    }

    /** The screen's size, as the other landscape bars take it (the bar spans its height), not the picture's. */
    @Override
    public Size getVideoSize() {
        View content = displayHost.getContentView();
        return new Size(content.getWidth(), content.getHeight());
    }

    @Override
    public void bindDevice(PlayerControl control) {
        setPlayerControl(control);
    }

    @Override
    public boolean isPlaying() {
        return displayHost != null && displayHost.isPlaying();
    }

    @Override
    public boolean isFullscreen() {
        return true;
    }

    @Override
    public boolean isRecording() {
        return playerControl != null && playerControl.isRecording();
    }

    @Override
    public boolean isRecordingNow() {
        return isRecording();
    }

    /**
     * Goes through onChannelChanged with changed set to true.
     */
    @Override
    public void setChannel(int channel) {
        onChannelChanged(true, 0, channel);
    }

    /**
     * Only the current channel enables or disables the row.
     */
    @Override
    public void setChannelState(int channel, boolean availableOnly) {
        if (channel == getChannel()) {
            setEnabled(availableOnly);
        }
    }

    /**
     * Calls onRequestOrientation with true only for landscape.
     */
    @Override
    public void setOrientation(int orientation) {
        onRequestOrientation(orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    @Override
    public void showChannelDialog(View anchor) {
        if (displayHost != null) {
            displayHost.showChannelDialog(anchor);
        }
    }

    @Override
    public void showDisplayModeWindow(View anchor) {
        showModeMenu(anchor);
    }

    /** The page draws on the screen's GL view: frames are not its own. */
    @Override
    public void setVideoListener(VideoFrame videoFrame) {
    }

    @Override
    public void onConnected() {
        sendPlayError(null);
    }

    @Override
    public void onDisconnected() {
        sendPlayError(getS(StringResourceIds.play_connect_failed));
    }

    @Override
    public void onStartPlay() {
        sendPlayPrompt(null, 0);
        sendPlayError(null);
    }

    @Override
    public void onStopPlay() {
        dismissLoading();
        setRecording(false);
    }

    @Override
    public void onPlaySuccess(int cid, int blEnd) {
        onStartPlay();
    }

    @Override
    public void onChannelError(int channel, int errorCode) {
        // a negative code is an error; the others tell the channel's first frame shown
        if (errorCode < 0) {
            onPlayError(errorCode, channel);
        }
    }

    @Override
    public void showLoading() {
        showProgress();
    }

    @Override
    public void hideLoading() {
        dismissLoadingDialog();
    }

    @Override
    public void clearProgress() {
        dismissLoadingDialog();
    }

    /**
     * isLoading alone decides between showing and closing the progress dialog.
     */
    @Override
    public void setButtons(boolean isHorizon, boolean isLoading) {
        if (isLoading) {
            showProgress();
        } else {
            dismissLoadingDialog();
        }
    }

    @Override
    public void refreshView() {
        if (functionAdapter != null) {
            functionAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void refreshState() {
        refreshView();
    }

    @Override
    public void release() {
        dismissLoadingDialog();
        displayHost.hideChannelPopup();
    }

    @Override
    public void resetControls() {
        resetRuleView();
    }

    /** The record item (31) shows whether the stream is being recorded. */
    @Override
    public void setRecording(boolean recording) {
        functionHelper.setPressed(31, recording, false);
    }

    @Override
    public void setRecordMode(boolean recordMode) {
        functionHelper.setFunctionEnabled(133, recordMode);
    }

    @Override
    public void onRecordStart() {
        setRecording(true);
    }

    @Override
    public void showRecordDuration(boolean show, long duration) {
        Bundle bundle = new Bundle();
        // The time is minutes and seconds of the duration: 125000 ms gives "02:05". Minutes are
        // not capped, so 75 minutes shows as "75:00".
        bundle.putString("record_total_time", show ? String.format(Locale.ROOT, "%02d:%02d", duration / 60000, duration / 1000 % 60) : null);
        EventBus.dispatch(floatListener, bundle);
        setRecording(show);
    }

    @Override
    public void hideRecordProgress() {
        showRecordDuration(false, 0L);
    }

    @Override
    public void updateRecordTime(long time) {
        showRecordDuration(true, time);
    }

    /** Sound on (27, 28 pressed) or off. */
    @Override
    public void setAudio(boolean audioOpen) {
        // Open audio means not muted, which presses keys 27 and 28.
        setMuted(!audioOpen);
    }

    @Override
    public void setMuted(boolean muted) {
        functionHelper.setPressed(27, !muted, false);
        functionHelper.setPressed(28, !muted, false);
    }

    /**
     * The overlay's controls show while not playing.
     */
    @Override
    public void setPlaying(boolean playing) {
        sendFloatVisibility(!playing);
    }

    /**
     * The speed value is passed to the player as its screen count.
     */
    @Override
    public void setSpeed(int speed) {
        if (playerControl != null) {
            playerControl.setScreenCount(speed);
        }
    }

    @Override
    public void setVideoMode(int videoMode) {
        this.videoMode = videoMode;
    }

    @Override
    public void clearVideoMode() {
        videoMode = -1;
    }

    /** In standby the alarm asks first: confirm starts it, either button tells the presenter. */
    private MessageDialog alarmDialog;

    /**
     * Built once and not cancelable. Confirm starts the alarm, and both buttons send the stop
     * request to the presenter.
     */
    @Override
    public void showAlarmConfirmDialog() {
        if (alarmDialog == null) {
            alarmDialog = new MessageDialog(requireContext());
            alarmDialog.show();
            alarmDialog.setCancelable(false);
            alarmDialog.setDialogListener(new MessageDialog.DialogListener() {
                @Override
                public void cancel(View view) {
                    playControlPresenter.onStopRequest();
                }

                @Override
                public void confirm(View view) {
                    startLocalAudio();
                    playControlPresenter.onStopRequest();
                }

                @Override
                public void onDismiss2(boolean clicked) {
                }
            });
        } else {
            alarmDialog.show();
        }
    }

    @Override
    public void showHint() {
        showToastTip();
    }

    /** The device has no password yet: its settings, where it is set, open. */
    @Override
    public void showPasswordDialog(@NonNull DeviceWrapper deviceWrapper, boolean isNvr) {
        playControlPresenter.openSettings();
    }

    @Override
    public void showTips(String tips) {
        showErrorTip(tips, false);
    }

    /**
     * Only the success flag picks the toast text.
     */
    @Override
    public void showCaptureResult(boolean success, String path, boolean toAlbum) {
        showToast(success ? StringResourceIds.operation_succeeded : StringResourceIds.operationFailed);
    }

    @Override
    public void onThumbnailUpdated() {
        refreshView();
    }

    @Override
    public void onPositionChanged(int w, int h) {
        refreshView();
    }

    // SettingsView: what the preview presenter shows on this page

    /** The mode item (145) shows the selected mode. */
    @Override
    public void setSettingIndex(int index) {
        setSettingIndex2(index);
    }

    @Override
    public void updateSelectedIndex(int index) {
        setSettingIndex2(index);
    }

    /**
     * Only stores the channel; it is applied on the next first-time visibility.
     */
    @Override
    public void showChannelIndex(int channel) {
        pendingChannel = channel;
    }

    /** A device that plays as one picture: the stream item (10) is offered. */
    @Override
    public void showControlBar() {
        showSettingsHint();
    }

    /**
     * Stores the pressed state of key 148 as the full-screen preference.
     */
    @Override
    public void saveSettings() {
        HabitPrefs.setEnableLandFullScreen(functionHelper.getFunction(148).isPressed());
    }

    @Override
    public void resetSettingsPanel() {
        resetRuleView();
    }

    @Override
    public void resetSettings() {
        resetRuleView();
    }

    @Override
    public void resetScale() {
        resetRuleView();
    }

    @Override
    public void hideSettingsHint() {
        displayHost.hideChannelPopup();
    }

    @Override
    public void closeSettings() {
        switchDevice();
    }

    @Override
    public void releaseSettings() {
        release();
    }

    /**
     * A paused stream shows the overlay's controls, and a playing one hides them.
     */
    @Override
    public void showPausedState() {
        sendFloatVisibility(true);
    }

    @Override
    public void showPlayingState() {
        sendFloatVisibility(false);
    }

    /**
     * Redraws the row with whatever the adapter currently holds.
     */
    @Override
    public void showGatewayControls() {
        refreshView();
    }

    /** A device of several channels: the split mode item (145) is offered. */
    @Override
    public void showChannelGrid() {
        showSettingsEmpty();
    }

    @Override
    public void showPanoramaControls() {
        enableSettings();
    }

    /** The PTZ pad shows (sensor on) or goes. */
    @Override
    public void showCloudDesk() {
        mDisplayPTZControlSensor.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideCloudDesk() {
        mDisplayPTZControlSensor.setVisibility(View.GONE);
    }

    @Override
    public void showAlarmRefused() {
        showToast(StringResourceIds.alarm_unavailable_in_call);
    }

    @Override
    public void showAlarmAccepted() {
        onAlarmStarted();
    }

    @Override
    public void showSettingsEntry() {
        showPlaybackEntry();
    }

    @Override
    public void showSwitchUnknown() {
        showToastTip();
    }
}
