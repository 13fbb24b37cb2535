/*
 * Runs the control page under a live video view. It fills four horizontal rows of function keys
 * from functionHelper, turns key clicks and touches into presenter calls, and applies the
 * presenters' callbacks back onto the rows, panels and popups. livePresenter covers device
 * loading, channel selection, play mode and the channel map. ptzPresenter covers talk, calls,
 * stream type, cruise, detection, PTZ and pausing or resuming the stream. State reaches the rest
 * of the screen through EventBus bundles: the fragment listens under "Live", and four inner
 * listeners use "Light", "PTZ", "PTZ_CHANGE" and "float"; all five are registered in initView and
 * unregistered in onDestroyView.
 */
package com.bravora.modulemain.mvpdisplay.fragment;

import com.bravora.modulemain.mvpdisplay.activity.CommonDisplayActivityV3;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.app.jagles.util.StorageChecker;
import com.dalvafen.bussiness.device.PlayerControl;
import com.dalvafen.bussiness.event.EventBus;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.app.jagles.video.VideoFrame;
import com.app.jagles.view.GLTextureView;
import com.bravora.commonutils.dialog.ButtonDialog;
import com.bravora.commonutils.dialog.LoadingDialog;
import com.bravora.commonutils.pojo.Size;
import com.bravora.commonutils.weight.GLSurfaceViewOrg;
import com.bravora.modulemain.helper.report.ConnectionReporter;
import com.bravora.modulemain.widget.X35LensLinkageSensor;
import com.bravora.modulemain.widget.X35LensLinkageView;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.dialog.SizedDialog;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.utils.FragmentUtils;
import com.bravora.commonutils.utils.LocationUtils;
import com.bravora.commonutils.utils.PermissionConstants;
import com.bravora.commonutils.utils.TimeUtils2;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulemain.R;
import com.bravora.modulemain.adapter.DisplayFunctionRecyclerAdapter;
import com.bravora.modulemain.dialog.MultiItemWrapperWindow;
import com.bravora.modulemain.dialog.TalkPopupWindow;
import com.bravora.modulemain.event.MultiItemFilter;
import com.bravora.modulemain.contract.AudioTalkView;
import com.bravora.modulemain.contract.LivePlayerView;
import com.bravora.modulemain.contract.PlaybackControlView;
import com.bravora.modulemain.contract.PlayerControlView;
import com.bravora.modulemain.contract.PlayerSettingsView;
import com.bravora.modulemain.contract.RecordViewActions;
import com.bravora.modulemain.mvpdisplay.presenter.DeviceCapturePresenter;
import com.bravora.modulemain.mvpdisplay.presenter.DeviceDisplayPresenter2;
import com.bravora.modulemain.mvpdisplay.presenter.PreviewPresenter3;
import com.bravora.modulemain.pojo.FunctionViewInfo;
import com.bravora.modulemain.pojo.MultiItemData;
import com.bravora.modulemain.widget.JARemoteSensorV2;
import com.bravora.modulesrc.StringResourceIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The fragment is itself the EventBus listener keyed "Live", and its own call-status bundles go
 * out under that key. It also acts as the sensor listener, the key click listener for all four
 * adapters, and the view for both presenters.
 */
public class LiveControlFNKFragment extends DisplayFragment<CommonDisplayActivityV3> implements PlayerSettingsView, PlaybackControlView, EventBus.BundleListener, JARemoteSensorV2.SensorListener, DisplayFunctionRecyclerAdapter.OnFunctionClickListener, ButtonDialog.ButtonClickListener {
    /**
     * Set only by bindDevice. setProgress, onPlayStart, startPlayback and the "play_prompt_conn"
     * branch of floatListener all use it, so a device must be bound before any of these runs.
     */
    private PlayerControl device;

    /**
     * Registered with the fragment in initPresenters. It is set up from the arguments in
     * setArguments and is told of every channel change in onChannelChanged.
     */
    private final LivePlayerView livePresenter = new DeviceDisplayPresenter2();
    /**
     * Registered in initPresenters and restored from the arguments in setArguments. Most side
     * effects of key presses end up here: talk, calls, cruise, stream switching, detection, and
     * the pause and stop requests.
     */
    private final AudioTalkView ptzPresenter = new PreviewPresenter3();

    /**
     * Given to controlAdapter in initAdapters. Later callbacks add or remove keys 6, 9, 15, 39,
     * 42, 63, 72 and 103 through functionHelper or directly on the list.
     */
    protected final List<FunctionViewInfo> controlFunctions = new ArrayList<>();
    /**
     * Given to control2Adapter. It holds the call key 18 (added by resumePlay or switchStream),
     * the light key 69 (hideLoading4) and the preset key 21 (setAudioEnabled, which caps the row
     * before adding).
     */
    protected final List<FunctionViewInfo> control2Functions = new ArrayList<>();
    /**
     * Filled once in initAdapters with keys 24, 27 and 30, and not changed anywhere else in this
     * class.
     */
    private final List<FunctionViewInfo> control3Functions = new ArrayList<>();
    /**
     * Seeded in initAdapters with keys 33, 36 and 0, then cleared and rebuilt by resumePlay and
     * switchStream before talkAdapter is notified.
     */
    private final List<FunctionViewInfo> talkFunctions = new ArrayList<>();

    /**
     * The main key area. showLightPanel and showPresetPanel hide it while their panel shows; the
     * panels' dismiss listeners and handleBackPressed make it visible again. The views are bound
     * through the numeric ids given in the annotations.
     */
    @BindView(6088) LinearLayout mDisplayFunctionControlLl;
    @BindView(6147) FrameLayout mDisplayLiveControlFl;
    @BindView(6093) FrameLayout mDisplayFunctionLightFl;
    @BindView(6101) FrameLayout mDisplayFunctionPresetFl;
    /**
     * Besides showing controlAdapter, this list is where startCountdown looks up the laid-out row
     * view of key 103 to find the countdown icon and text.
     */
    @BindView(6089) JARecyclerView mDisplayFunctionControlRv;
    /**
     * Swapped with mDisplayFunctionTalkFl: showTalkPanel hides this row and shows the talk row,
     * and hideTalkPanel does the reverse.
     */
    @BindView(6079) FrameLayout mDisplayFunctionControl2Fl;
    @BindView(6080) JARecyclerView mDisplayFunctionControl2Rv;
    @BindView(6081) JARecyclerView mDisplayFunctionControl3Rv;
    @BindView(6281) View mView01;

    @BindView(6094) FrameLayout mDisplayFunctionMediaFl;
    @BindView(6110) FrameLayout mDisplayFunctionTalkFl;
    @BindView(6111) JARecyclerView mDisplayFunctionTalkRv;
    /**
     * Made visible by setAudioEnabled, which also attaches this fragment as the sensor listener,
     * and hidden by showSnapshot. hidePanel and stopRecord deactivate and activate the sensor
     * inside it.
     */
    @BindView(6109) FrameLayout mDisplayFunctionSensorFl;
    @BindView(6213) JARemoteSensorV2 mDisplayPTZControlSensor;

    private DisplayFunctionRecyclerAdapter controlAdapter;
    protected DisplayFunctionRecyclerAdapter control2Adapter;
    private DisplayFunctionRecyclerAdapter control3Adapter;
    private DisplayFunctionRecyclerAdapter talkAdapter;

    /**
     * Created on first use by showLightControl and reused after that. Whether the light panel
     * counts as open is read from this fragment's user-visible hint, not from the container's
     * visibility.
     */
    private Fragment lightFragment;
    private Fragment presetFragment;
    /**
     * Stays null until setAudioEnabled builds a DeviceCapturePresenter from the arguments.
     * onDirection and setUserVisibleHint check for null before using it.
     */
    private PlayerControlView playerController;

    /**
     * Written by setProgress (skipped while the device holds locks) and reset to 0 by
     * onSplitModeChanged for type 2. showItemWindow uses it as the selected entry of the channel
     * popup.
     */
    private int currentChannel;

    /**
     * Lets onChannelChanged call startPlayback only on the first channel change after the fragment
     * is created.
     */
    private boolean previewStarted = false;
    /**
     * -1 when there is no call. call() sets 0 when the request is sent. onCallStateChanged sets 2
     * for a connected call in call mode and 1 otherwise. onEvent can also copy a value from a
     * "call_status" bundle. sendCallStatus broadcasts whatever this field holds.
     */
    private int callStatus = -1;

    /**
     * Channel popup built by showItemWindow. setChannelMap returns early while it is null, which
     * is why showItemWindow asks for the channel map only after creating it.
     */
    private MultiItemWrapperWindow multiItemWindow;
    /**
     * Stream popup built once by showStreamTypeWindow. onDestroyView sets it back to null, so a
     * new view gets a freshly built window.
     */
    private MultiItemWrapperWindow streamTypeWindow;
    private TalkPopupWindow talkPopupWindow;
    private ButtonDialog alertDialog;
    private MessageDialog confirmDialog;

    /**
     * Set by showRetry and cleared by hideRetry. It is saved as "SUPPORT_CRUISE" and read back in
     * onCreateView, and onVisibleChanged calls showRetry again when it is true, so "cruise_show"
     * is sent again after the page becomes visible.
     */
    private boolean cruiseSupported;
    /**
     * True only between onCreateView with a saved state and the end of initView. The lightFragment
     * and presetFragment fields start null in a recreated fragment, so initView removes the
     * restored child fragments, and showLightControl or showPresetFragment add fresh ones when
     * next needed.
     */
    private boolean restoringState;
    /**
     * Built once in startCountdown as a 15-second timer with 1-second ticks, then restarted on
     * later countdowns. cancelCountdown and onFinish reset the views, and countingDown tracks
     * whether it is running.
     */
    private CountDownTimer countDownTimer;
    private ImageView countdownImage;
    private TextView countdownText;
    private boolean countingDown = false;

    /**
     * selectedWindows gathers every channel that reported error -30 in multi-channel mode, so one
     * tip can list them all. Both lists are emptied only in onDestroyView.
     */
    private final List<Integer> pendingChannels = new ArrayList<>();
    private final ArrayList<Integer> selectedWindows = new ArrayList<>();

    /**
     * Opens or closes the light panel when a "Light" bundle arrives, but only when the requested
     * state differs from the current visibility. A repeated request therefore does not re-add the
     * child fragment or set its hint again. pushLightPanelState sends this key with the current
     * visibility.
     */
    private final EventBus.BundleListener lightListener = new EventBus.BundleListener() {
        @Override
        public Object onEvent(Bundle bundle) {
            // A bundle without "light_panel_open" reads as false, so it closes an open panel.
            boolean bundleOpt = bundle.getBoolean("light_panel_open", false);
            boolean currentOpt = mDisplayFunctionLightFl.getVisibility() == View.VISIBLE;
            if (bundleOpt != currentOpt) {
                showLightPanel(bundleOpt);
            }
            return null;
        }

        @Override
        public String getKey() {
            return "Light";
        }
    };

    /**
     * Its onEvent ignores the bundle. The listener exists only so the "PTZ" key is registered and
     * unregistered together with the others.
     */
    private final EventBus.BundleListener ptzListener = new EventBus.BundleListener() {
        @Override
        public Object onEvent(Bundle bundle) {
            return null;
        }

        @Override
        public String getKey() {
            return "PTZ";
        }
    };

    /**
     * Its onEvent ignores the bundle. pushPtzChangeState uses it as the target when dispatching
     * "bundle_enable_state".
     */
    private final EventBus.BundleListener ptzChangeListener = new EventBus.BundleListener() {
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
     * Listens under "float" and reacts to "cruise_opt", "play_prompt_conn" and "play_action". It
     * is also the target of most outgoing bundles in this class: play error, play prompt, battery,
     * LTE flow, cruise visibility and cruise status.
     */
    private final EventBus.BundleListener floatListener = new EventBus.BundleListener() {
        @Override
        public Object onEvent(Bundle bundle) {
            // Every branch below is skipped while the page is not user-visible, so a hidden page
            // does not start cruise or preview.
            if (!getUserVisibleHint()) return null;
            if (bundle.containsKey("cruise_opt")) {
                if (bundle.getBoolean("cruise_opt")) {
                    // Starting cruise is tracked and announced only when startCruise returns true.
                    // Stopping is tracked and requested every time.
                    if (ptzPresenter.startCruise()) {
                        mDisplayHost.getTracker().trackCruise(1);
                        showToast(StringResourceIds.CRUISE_START_TIP);
                    }
                } else {
                    mDisplayHost.getTracker().trackCruise(0);
                    ptzPresenter.stopCruise();
                }
            }

            if (bundle.containsKey("play_prompt_conn") && bundle.getBoolean("play_prompt_conn")) {
                // With auto-play on, a reconnect request repeats the channel selection for the
                // current channel, refreshes the play mode, sets the device timeout and refreshes
                // the device. The prompt is cleared whether or not auto-play is on.
                if (isAutoPlay()) {
                    onChannelChanged(false, 0, getChannel());
                    livePresenter.refreshPlayMode();
                    device.setTimeout(getChannel());
                    ptzPresenter.refreshDevice();
                }
                showPlayPrompt(null, 0);
            }

            if (bundle.containsKey("play_action") && bundle.getBoolean("play_action"))
                ptzPresenter.startPreview();

            return null;
        }

        @Override
        public String getKey() {
            return "float";
        }
    };

    /**
     * States 0 to 3 map to left, right, up and down, STOP maps to stop, and any other value does
     * nothing. This numbering differs from onDirection: sensor state 2 moves up here, while
     * onDirection(2) moves down.
     */
    @Override
    public void onSensorDirection(int state) {
        // Every non-STOP sensor state is counted as a PTZ use before the move is sent.
        if (state != JARemoteSensorV2.STOP) {
            mDisplayHost.getTracker().trackPtz();
        }

        switch (state) {
            case 0:
                playerController.moveLeft();
                break;
            case 1:
                playerController.moveRight();
                break;
            case 2:
                playerController.moveUp();
                break;
            case 3:
                playerController.moveDown();
                break;
            case JARemoteSensorV2.STOP:
                playerController.stop();
                break;
        }
    }

    /**
     * A hidden page goes straight to the parent handler. For a back press not made by the user, an
     * open light or preset panel is closed first, the main key area is shown, and false is
     * returned without the password check. Otherwise, ptzPresenter.checkPassword decides whether
     * the parent handler runs.
     */
    @Override
    public boolean handleBackPressed(boolean fromUser) {
        if (!getUserVisibleHint()) return super.handleBackPressed(fromUser);
        if (!fromUser) {
            if (lightFragment != null && lightFragment.getUserVisibleHint()) {
                mDisplayFunctionLightFl.setVisibility(View.GONE);
                mDisplayFunctionControlLl.setVisibility(View.VISIBLE);
                lightFragment.setUserVisibleHint(false);
                return false;
            } else if (presetFragment != null && presetFragment.getUserVisibleHint()) {
                mDisplayFunctionPresetFl.setVisibility(View.GONE);
                mDisplayFunctionControlLl.setVisibility(View.VISIBLE);
                presetFragment.setUserVisibleHint(false);
                return false;
            }
        }

        // The boolean from checkPassword controls leaving: false stops here, true lets the parent
        // handler decide.
        if (!ptzPresenter.checkPassword(getSrcString(StringResourceIds.LEAVE_RECORD_CONFIRM))) return false;
        return super.handleBackPressed(fromUser);
    }

    /**
     * Asks ptzPresenter for confirmation with the stop-record text. When it returns true and a
     * call is in any state other than -1, the call is cancelled. onStopRequest and cancelCountdown
     * run whatever the answer. Keys 63 and 72 do nothing further when this returns false.
     */
    public boolean confirmStopRecord() {
        boolean pendingStop = ptzPresenter.checkPassword(getSrcString(StringResourceIds.STOP_RECORD_CONFIRM));
        if (pendingStop && callStatus != -1) {
            ptzPresenter.cancelCall();
        }
        ptzPresenter.onStopRequest();
        cancelCountdown();
        return pendingStop;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live_control_fnk;
    }

    /**
     * initView builds the adapters through setupRecyclerViews before functionHelper binds them,
     * and loads the device before the auto-play path selects a channel and starts playback.
     */
    @Override
    protected void initView() {
        setupRecyclerViews();
        livePresenter.loadDevice();
        if (isAutoPlay()) {
            onChannelChanged(false, 0, getChannel());
            livePresenter.refreshPlayMode();
            startPlayback();
        }
        functionHelper.bindAdapter(controlAdapter);
        functionHelper.bindAdapter(control2Adapter);
        functionHelper.bindAdapter(control3Adapter);
        functionHelper.bindAdapter(talkAdapter);

        EventBus.register(this);
        EventBus.register(lightListener);
        EventBus.register(ptzListener);
        EventBus.register(floatListener);
        EventBus.register(ptzChangeListener);

        // After recreation, child fragments that survived in the child fragment manager are found
        // by their class simple-name tags and removed, so that only fragments referenced by the
        // fields are ever shown.
        if (restoringState) {
            Fragment lightFragment = getChildFragmentManager().findFragmentByTag(LightControlFragment.class.getSimpleName());
            if (lightFragment != null)
                FragmentUtils.removeFragment(getChildFragmentManager(), lightFragment);

            Fragment PTZFragment = getChildFragmentManager().findFragmentByTag(PTZPresetFNKFragment.class.getSimpleName());
            if (PTZFragment != null)
                FragmentUtils.removeFragment(getChildFragmentManager(), PTZFragment);
            restoringState = false;
        }
    }

    /**
     * The return value is true for most handled keys and for any key not listed (default). It is
     * false after the break for keys 9, 30, 39 and 103, and for key 33 while the page is hidden.
     */
    @Override
    public boolean onFunctionClick(View view, FunctionViewInfo item, int index) {
        switch (item.getKey()) {
            case 6:
                refreshView();
                return true;

            case 9: // 切换码流
                if (livePresenter.shouldSwitchStream()) {
                    showStreamTypeWindow(view);
                }
                break;

            case 15:
                showItemWindow(view);
                return true;

            case 18:
                call(item);
                return true;

            case 21:
                showPresetPanel();
                return true;

            case 24:
                startRecording();
                return true;

            case 27:
                // The new detection state is the opposite of the clicked item's current pressed
                // state. Keys 28 and 81 are set to the same value so the three detection keys stay
                // in step.
                ptzPresenter.setDetectionState(!item.isPressed(), false);
                functionHelper.setPressed(28, !item.isPressed(), false);
                functionHelper.setPressed(81, !item.isPressed(), false);
                return true;

            case 30:
                toggleAudio(!item.isPressed());
                break;

            case 33:
                if (!getUserVisibleHint())
                    return false;
                ptzPresenter.cancelCall();
                return true;

            case 39:
                // An unpressed key 39 asks the host for state 1 and a pressed one for state 0, in
                // both cases limited to available channels.
                setChannelState(!item.isPressed() ? 1 : 0, true);
                break;

            case 42: // 显示模式
                showDisplayModeWindow(view);
                return true;

            case 63:
                // Key 63 stops if confirmStopRecord returns false. Otherwise it ends an active
                // call and unpresses key 33, clears the firmware, prompt and error overlays, hides
                // the floating talk key and turns detection off. It then flips orientation:
                // portrait when fullscreen, otherwise sensor landscape.
                if (!confirmStopRecord()) return true;
                if (callStatus != -1) {
                    ptzPresenter.cancelCall();
                    functionHelper.setPressed(33, false, false);
                    control2Adapter.notifyDataSetChanged();
                }
                showFirmwareTip();
                showPlayPrompt(null, 0);
                showPlayError(null);
                releaseTalk();
                ptzPresenter.setDetectionState(false, false);
                mDisplayHost.requestOrientation(mDisplayHost.isFullscreen() ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                return true;

            case 69: // 打开灯光设置
                showLightPanel(true);
                return true;

            case 72: // 切换通道
                if (!confirmStopRecord()) return true;
                showChannelDialog(view);
                return true;

            case 103:
                // While the 15-second countdown runs, key 103 cancels it and sends a stop request.
                // Otherwise it goes through stopPreviewIfIdle, which acts only when no call is in
                // progress.
                if (countingDown) {
                    ptzPresenter.onStopRequest();
                    cancelCountdown();
                    break;
                }
                stopPreviewIfIdle();
                break;

            default:
                return true;
        }

        return false;
    }

    /**
     * Key 36 is push-to-talk. ACTION_DOWN creates the talk popup on first use, shows it, sets talk
     * mode 0 and starts talking. ACTION_UP or ACTION_CANCEL dismisses the popup and stops talking.
     * Every action on key 36 returns true; other keys return false.
     */
    @Override
    public boolean onFunctionTouch(View view, FunctionViewInfo item, int index, MotionEvent event) {
        if (item.getKey() == 36) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (talkPopupWindow == null) {
                        talkPopupWindow = new TalkPopupWindow(getContext());
                    }
                    talkPopupWindow.showTalking();
                    ptzPresenter.setMode(0);
                    ptzPresenter.startTalk();
                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    talkPopupWindow.dismiss();
                    ptzPresenter.stopTalk();
                    break;
            }

            return true;
        }

        return false;
    }

    /**
     * Builds one popup item per map key: the key is the item value and the mapped number, as text,
     * is the title. The list follows the map's keySet order and is then reversed. A null map
     * leaves the current items, and the method returns early while the channel popup has not been
     * built.
     */
    @Override
    public void setChannelMap(Map<Integer, Integer> channelMap) {
        if (multiItemWindow == null) return;
        if (channelMap != null) {
            List<MultiItemData> data = new ArrayList<>();
            for (int i : channelMap.keySet()) {
                MultiItemData temp = new MultiItemData();
                temp.setValue(i);
                temp.setTitle("" + channelMap.get(i));
                data.add(temp);
            }
            Collections.reverse(data);
            multiItemWindow.setItems(data);
            multiItemWindow.setGridLayout(true, data.size());
        }
    }

    @Override
    public void setRecordEnabled(boolean enabled) {
    }

    /**
     * Host-side direction events: 1 up, 2 down, 3 left, 4 right, and any other value stops.
     * Nothing happens while the page is hidden, the controller is missing, or PTZ is unavailable.
     */
    public void onDirection(int displayMode) {
        if (!getUserVisibleHint()) return;
        if (playerController == null || !playerController.isPtzAvailable())
            return;
        if (mDisplayHost != null && mDisplayHost.getTracker() != null) {
            mDisplayHost.getTracker().trackPtzSource(1);
        }
        switch (displayMode) {
            case 1:
                playerController.moveUp();
                break;
            case 2:
                playerController.moveDown();
                break;
            case 3:
                playerController.moveLeft();
                break;
            case 4:
                playerController.moveRight();
                break;
            default:
                playerController.stop();
                break;
        }
    }

    /**
     * Only while the page is visible: true stops PTZ, false starts it again with -1.
     */
    public void onMediaStateChanged(boolean z) {
        if (getUserVisibleHint()) {
            if (z) {
                ptzPresenter.stopPtz();
            } else {
                ptzPresenter.startPtz(-1);
            }
        }
    }

    /**
     * After every key's enabled state is changed, pressed sound keys 30 and 31 are refreshed again
     * so they are redrawn after the bulk change.
     */
    @Override
    public void setEnabled(boolean isEnabled) {
        functionHelper.setAllEnabled(isEnabled);

        FunctionViewInfo audio = functionHelper.getFunction(30);
        if (audio != null && audio.isPressed()) {
            functionHelper.refreshFunction(audio);
        }

        FunctionViewInfo talk = functionHelper.getFunction(31);
        if (talk != null && talk.isPressed()) {
            functionHelper.refreshFunction(talk);
        }
    }

    @Override
    public void setRecordMode(boolean show) {
        RecordViewActions.setVisible(this, show);
    }

    @Override
    protected void initPresenters() {
        addPresenter(livePresenter);
        addPresenter(ptzPresenter);
    }

    public void onItemViewClick(View view, int index) {
        view.getId();
    }

    /**
     * ptzPresenter, livePresenter and, if it exists, the controller all receive the channel. Key
     * 72 shows it 1-based: channel 0 is labelled with the channel prefix followed by "1". The
     * light panel is closed on every change.
     */
    @Override
    public void onChannelChanged(boolean fromLandscape, int fromStatus, int newChannel) {
        ptzPresenter.selectChannel(newChannel);
        livePresenter.selectChannel(newChannel);
        if (playerController != null) playerController.setChannel(newChannel);

        functionHelper.setLabel(72, false, getSrcString(StringResourceIds.CHANNEL_PREFIX) + (newChannel + 1));
        functionHelper.refreshFunction(functionHelper.getFunction(63));
        functionHelper.refreshFunction(functionHelper.getFunction(72));
        showLightPanel(false);

        if (!previewStarted) {
            previewStarted = true;
            startPlayback();
        }
    }

    /**
     * The keys are disabled only after an earlier failure, because onPlayError disables them all.
     * The first success after that clears the error and prompt, sets play mode 0 and enables the
     * keys. Keys 48 and 49 stay disabled when extra controls are unsupported. Detection is then
     * set from key 27's pressed state on every success.
     */
    @Override
    public void onPlaySuccess(int status, int illumination) {
        if (!functionHelper.isEnabled()) {
            showPlayError(null);
            showPlayPrompt(null, 0);
            livePresenter.setPlayMode(0);
            functionHelper.setAllEnabled(true);
            if (!livePresenter.supportsExtraControls()) {
                functionHelper.setFunctionEnabled(functionHelper.getFunction(48), false);
                functionHelper.setFunctionEnabled(functionHelper.getFunction(49), false);
            }
        }
        FunctionViewInfo talk = functionHelper.getFunction(27);
        ptzPresenter.setDetectionState(talk.isPressed(), false);
    }

    /**
     * When the page becomes visible from the main flow, the player is set up again, the host is
     * moved to the stored channel and keys 63, 72 and 6 are disabled. Cruise visibility is re-sent
     * when supported, and ptzPresenter is told about both showing and hiding.
     */
    @Override
    public void onVisibleChanged(boolean visible, boolean fromMain) {
        super.onVisibleChanged(visible, fromMain);
        if (visible) {
            if (fromMain) {
                livePresenter.setupPlayer(device, false, true);
                setProgress(currentChannel);
                resetFunctionStates();
            }
            if (cruiseSupported) {
                showRetry();
            }

            ptzPresenter.setSwitchState(true, fromMain);
        } else {
            ptzPresenter.setSwitchState(false, fromMain);
        }
    }

    /**
     * Nothing happens unless the fragment is resumed. On success the talk row is shown and key 33
     * unpressed; in call mode two-way talk starts with mode 1 and callStatus becomes 2, otherwise
     * it becomes 1. On failure the orientation lock set by call() is released, key 18 is enabled
     * again and callStatus returns to -1. Every outcome broadcasts the new status and refreshes
     * key 18.
     */
    @Override
    public void onCallStateChanged(boolean withSound, boolean fromBtn) {
        if (!isResumed()) return;
        if (withSound) {
            showTalkPanel(fromBtn);
            functionHelper.setPressed(33, false, false);
            if (isCallMode()) {
                ptzPresenter.setMode(1);
                ptzPresenter.startTalk();
                callStatus = 2;
                ToastUtils2.show(getContext(), StringResourceIds.CALL_CONNECTED_TIP);
            } else {
                callStatus = 1;
                ToastUtils2.show(getContext(), StringResourceIds.TALK_CONNECTED_TIP);
            }
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            functionHelper.setFunctionEnabled(functionHelper.getFunction(18), true);
            if (isCallMode()) {
                showToast(StringResourceIds.CALL_FAILED_TIP);
            } else {
                ToastUtils2.show(getContext(), StringResourceIds.TALK_FAILED_TIP);
                sendCallingStatus(false);
            }
            callStatus = -1;
        }
        sendCallStatus();

        functionHelper.refreshFunction(functionHelper.getFunction(18));
    }

    /**
     * Talk is stopped only for a call-mode call that reached state 2. Outside call mode the
     * orientation lock from call() is released. Key 18 is enabled again and the talk row hidden;
     * broadcasting ("fromBtn") also resets the detection keys.
     */
    @Override
    public void onCallStopped(boolean fromBtn) {
        if (isCallMode() && callStatus == 2) {
            ptzPresenter.stopTalk();
            showToast(StringResourceIds.CALL_ENDED_TIP);
        }
        callStatus = -1;
        if (!isCallMode() && getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        functionHelper.setFunctionEnabled(functionHelper.getFunction(18), true);
        hideTalkPanel(fromBtn);
        sendCallStatus();
    }

    /**
     * Only acts when the light key 69 is in the second row. replaceFunction is then given key 0
     * and position 0 of that row.
     */
    @Override
    public void onStopPlay2() {
        FunctionViewInfo voice = functionHelper.getFunction(69);
        if (control2Functions.contains(voice)) {
            functionHelper.replaceFunction(0, control2Functions, 0, true, true, control2Adapter);
        }
    }

    /**
     * Status codes pick what is shown. -60 clears the battery prompt and error and shows the play
     * prompt. -90 shows the low-battery prompt. -150, -130, -40 and -20 show their own error
     * texts. -30 shows a single text for one channel, but for several channels it lists them and
     * returns early. Any other code shows the connect-failed text and skips the key refresh. All
     * paths that do not return disable every key and stop PTZ, and cancel an active call.
     */
    @Override
    public void onPlayError(int status, int channel) {
        String text = null;
        boolean refreshItems = true;
        if (status == -60) {
            showFirmwareTip();
            showPlayError(null);
            showPlayPrompt(getSrcString(StringResourceIds.PLAY_PROMPT_MESSAGE), R.mipmap.ic_play_prompt);
        } else if (status == -90) {
            showBatteryLowPrompt(getSrcString(StringResourceIds.BATTERY_LOW));
        } else {
            if (status == -150) {
                text = getSrcString(StringResourceIds.ERROR_CODE_150_TIP);
            } else if (status == -130) {
                text = getSrcString(StringResourceIds.ERROR_CODE_130_TIP);
            } else if (status == -40) {
                text = getSrcString(StringResourceIds.ERROR_CODE_40_TIP);
            } else if (status == -30) {
                if (!livePresenter.isMultiChannel()) {
                    text = getSrcString(StringResourceIds.ERROR_CODE_30_TIP);
                } else {
                    // Channels accumulate across errors and are sorted before display. For
                    // example, -30 from channel 2 and then from channel 0 gives [0, 2], shown
                    // 1-based as "1, 3" between the channel prefix and the suffix.
                    if (!selectedWindows.contains(channel))
                        selectedWindows.add(channel);

                    Collections.sort(selectedWindows, new Comparator<Integer>() {
                        @Override
                        public int compare(Integer o1, Integer o2) {
                            return o1.compareTo(o2);
                        }
                    });

                    StringBuilder winStr = new StringBuilder();
                    for (int i = 0; i < selectedWindows.size(); i++) {
                        winStr.append(selectedWindows.get(i) + 1);
                        if (i != selectedWindows.size() - 1)
                            winStr.append(", ");
                    }

                    showTips(getSrcString(StringResourceIds.CHANNEL_PREFIX) + winStr.toString() + getSrcString(StringResourceIds.ERROR_CODE_30_SUFFIX));
                    return;
                }
            } else if (status == -20) {
                text = getSrcString(StringResourceIds.ERROR_CODE_20_TIP);
            } else {
                text = getSrcString(StringResourceIds.CONNECT_FAILED);
                // With the connect-failed text, showPlayError also sends "play_need_connect" and
                // stops the stream when the presenter supports control.
                refreshItems = false;
            }
            showPlayError(text);
        }

        functionHelper.setAllEnabled(false);

        pushPtzChangeState();

        if (refreshItems) {
            functionHelper.refreshFunction(functionHelper.getFunction(66));
            functionHelper.refreshFunction(functionHelper.getFunction(63));
            functionHelper.refreshFunction(functionHelper.getFunction(72));
            functionHelper.refreshFunction(functionHelper.getFunction(6));
        }

        ptzPresenter.stopPtz();
        if (callStatus != -1) {
            ptzPresenter.cancelCall();

            if (talkPopupWindow != null && talkPopupWindow.isShowing())
                talkPopupWindow.dismiss();
        }
    }

    /**
     * Marks sound keys 30 and 31 pressed, then runs the normal channel change with fromLandscape
     * set to true.
     */
    @Override
    public void setChannel(int channel) {
        functionHelper.setPressed(30, true, false);
        functionHelper.setPressed(31, true, false);
        onChannelChanged(true, 0, channel);
    }

    @Override
    public void exitFullscreen() {
        functionHelper.removeFunction(39, controlFunctions);
    }

    @Override
    public void refreshLayout() {
        functionHelper.removeFunction(6, controlFunctions);
        functionHelper.removeFunction(9, controlFunctions);
    }

    @Override
    public void releaseResources() {
        // Appends key 63 to the first row without checking whether it is already there.
        controlFunctions.add(functionHelper.getFunction(63));
    }

    /**
     * Turns key 18 into the call key. If it is already in the second row it is relabelled through
     * functionHelper; otherwise the text and icon are set on the item itself and it is appended.
     * The talk row is rebuilt and both adapters are notified. Key 19 gets the answer icon only
     * when it exists. switchStream is the intercom counterpart.
     */
    @Override
    public void resumePlay() {
        FunctionViewInfo call = functionHelper.getFunction(18);
        if (control2Functions.contains(call)) {
            functionHelper.setContentRes(18, false, StringResourceIds.CALL_TEXT);
            functionHelper.setImage(18, false, R.mipmap.ic_call);
        } else {
            call.setContentResId(StringResourceIds.CALL_TEXT);
            call.setImageResId(R.mipmap.ic_call);
            control2Functions.add(call);
        }

        talkFunctions.clear();
        talkFunctions.add(functionHelper.getFunction(33));
        talkFunctions.add(functionHelper.getFunction(36));
        talkFunctions.add(functionHelper.getFunction(0));

        control2Adapter.notifyDataSetChanged();
        talkAdapter.notifyDataSetChanged();

        if (functionHelper.getFunction(19) != null) {
            functionHelper.setImage(19, false, R.mipmap.ic_call_answer);
        }
    }

    /**
     * Sound keys 30 and 31 are unpressed before the host's loading indicator appears. While all
     * keys are disabled, these two are also disabled individually.
     */
    @Override
    public void showLoading() {
        functionHelper.setPressed(30, false, false);
        functionHelper.setPressed(31, false, false);
        mDisplayHost.showLoading();
        if (!functionHelper.isEnabled()) {
            FunctionViewInfo sound = functionHelper.getFunction(30);
            FunctionViewInfo talk = functionHelper.getFunction(31);
            functionHelper.setFunctionEnabled(sound, false);
            functionHelper.setFunctionEnabled(talk, false);
        }
    }

    /**
     * Inserts light key 69 at position 0 of the second row, once; it is skipped when the fragment
     * is detached.
     */
    @Override
    public void hideLoading4() {
        if (getActivity() == null) return;
        FunctionViewInfo light = functionHelper.getFunction(69);
        if (!control2Functions.contains(light)) {
            functionHelper.insertFunction(69, control2Functions, 0, true, control2Adapter);
        }
    }

    /**
     * The muted flag is sent as "cruise_status_change" through sendSticky on the "float" key, not
     * through dispatch.
     */
    @Override
    public void setMuted3(boolean muted) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("cruise_status_change", muted);
        EventBus.sendSticky(floatListener, bundle);
    }

    @Override
    public void pausePlay() {
        FunctionViewInfo channel = functionHelper.getFunction(15);
        if (!controlFunctions.contains(channel)) {
            functionHelper.addFunction(15, controlFunctions, controlAdapter);
        }
    }

    /**
     * The slot of preset key 21 in the second row gets key 0, if key 21 is there, and the PTZ
     * sensor is hidden.
     */
    @Override
    public void showSnapshot() {
        if (getActivity() == null) return;
        int pos = control2Functions.indexOf(functionHelper.getFunction(21));
        if (pos >= 0) {
            functionHelper.replaceFunction(0, control2Functions, pos, true, true, control2Adapter);
        }
        mDisplayFunctionSensorFl.setVisibility(View.GONE);
    }

    /**
     * A running countdown is cancelled together with a stop request before key 103 is removed from
     * the first row.
     */
    @Override
    public void hideSnapshot() {
        if (countingDown) {
            ptzPresenter.onStopRequest();
            cancelCountdown();
        }
        functionHelper.removeFunction(103, controlFunctions);
    }

    /**
     * The dialog is built once: it is shown first and its texts and sizes are set afterwards, and
     * later calls only show it again. It cannot be cancelled by back or outside taps. Cancel sends
     * a stop request. Confirm runs stopPreviewIfIdle first and then sends the stop request.
     */
    @Override
    public void showAlarmConfirmDialog() {
        if (confirmDialog == null) {
            confirmDialog = new MessageDialog(requireContext());
            confirmDialog.show();
            confirmDialog.setCancelable(false);
            confirmDialog.titleTv.setText(StringResourceIds.CONFIRM_DIALOG_TITLE);
            confirmDialog.titleTv.setVisibility(View.VISIBLE);
            confirmDialog.setTitleSize(19.0F);
            confirmDialog.contentTv.setText(getSrcString(StringResourceIds.CONFIRM_DIALOG_MESSAGE));
            confirmDialog.cancelBtn.setText(getSrcString(StringResourceIds.DIALOG_CANCEL));
            confirmDialog.confirmBtn.setText(getSrcString(StringResourceIds.DIALOG_CONFIRM));
            confirmDialog.setTextSizes(17.0F, 14.0F, 17.0F, 14.0F);
            confirmDialog.setDialogListener(new MessageDialog.DialogListener() {
                @Override
                public void cancel(View v) {
                    ptzPresenter.onStopRequest();
                }

                @Override
                public void confirm(View v) {
                    stopPreviewIfIdle();
                    ptzPresenter.onStopRequest();
                }

                @Override
                public void onDismiss2(boolean clicked) {
                }
            });
        } else {
            confirmDialog.show();
        }
    }

    /**
     * Tells the float layer to show the cruise control and records that cruise is supported, so
     * the flag can be saved and re-sent later.
     */
    @Override
    public void showRetry() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("cruise_show", true);
        EventBus.dispatch(floatListener, bundle);
        cruiseSupported = true;
    }

    @Override
    public void hideRetry() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("cruise_show", false);
        EventBus.dispatch(floatListener, bundle);
        cruiseSupported = false;
    }

    @Override
    public void hideControls() {
        // Appends countdown key 103 to the first row without checking whether it is already there.
        controlFunctions.add(functionHelper.getFunction(103));
    }

    @Override
    public void showControls() {
        control2Functions.add(functionHelper.getFunction(0));
    }

    /**
     * Keys 39 and 42 are added together, guarded only by whether key 39 is already present.
     */
    @Override
    public void showLoading5() {
        FunctionViewInfo fullScreen = functionHelper.getFunction(39);
        if (!controlFunctions.contains(fullScreen)) {
            functionHelper.addFunction(39, controlFunctions, controlAdapter);
            functionHelper.addFunction(42, controlFunctions, controlAdapter);
        }
    }

    @Override
    public void hidePanel() {
        mDisplayPTZControlSensor.deactivate();
    }

    @Override
    public void setPageSwipeEnabled(boolean enabled) {
    }

    @Override
    public void showFirmwareTip() {
        showBatteryLowPrompt(null);
    }

    /**
     * Calls onPause2 directly, without the permission and storage checks that startRecording makes
     * first.
     */
    public void requestCapture() {
        ptzPresenter.onPause2();
    }

    @Override
    public void stopRecord() {
        mDisplayPTZControlSensor.activate();
    }

    /**
     * Key 24 path: permission from LocationUtils first, then at least 50 × 1024 × 1024 =
     * 52,428,800 bytes of free storage, then onPause2. A missing permission only triggers the
     * request, so the user must press the key again.
     */
    private void startRecording() {
        if (!LocationUtils.hasRequiredPermission(getContext())) {
            LocationUtils.requestRequiredPermission(getContext());
            return;
        }
        if (!StorageChecker.hasEnoughSpace(50 * 1024 * 1024)) {
            showToast(StringResourceIds.STORAGE_NOT_ENOUGH);
            return;
        }
        ptzPresenter.onPause2();
    }

    /**
     * The type is sent as the only element of the second array, the same position that
     * onSplitModeChanged uses for delays, with null streams and status.
     */
    @Override
    public void setPlayMode(int type) {
        ptzPresenter.updateStreamStates(null, new int[]{type}, null);
    }

    /**
     * While visible, type 2 resets the stored channel to 0 before the play mode changes. Stream
     * states go to ptzPresenter even when hidden.
     */
    public void onSplitModeChanged(int type, int[] streams, int[] delays, int[] streamStatus) {
        if (getUserVisibleHint()) {
            if (type == 2) {
                currentChannel = 0;
            }
            livePresenter.setPlayMode(type);
        }
        ptzPresenter.updateStreamStates(streams, delays, streamStatus);
    }

    /**
     * Key 9 is pressed for stream type 0 and unpressed for any other value.
     */
    @Override
    public void onStreamTypeChanged(int streamType) {
        functionHelper.setPressed(9, streamType == 0, true);
    }

    @Override
    public void showLteFlow(float volume) {
        sendLteFlow(volume);
    }

    @Override
    public void showPlayFailure() {
        FunctionViewInfo stream = functionHelper.getFunction(9);
        if (!controlFunctions.contains(stream)) {
            functionHelper.addFunction(9, controlFunctions, controlAdapter);
        }
    }

    /**
     * Channel selection is ignored while the device reports a lock count above 0. Otherwise the
     * stored channel and the host channel both change.
     */
    @Override
    public void setProgress(int progress) {
        if (device.getLockCount() > 0) return;
        currentChannel = progress;
        mDisplayHost.setChannel(progress);
    }

    @Override
    public void setStreamType(int streamType) {
        setChannelState(streamType, true);
    }

    /**
     * Each new argument bundle initialises livePresenter and restores ptzPresenter, so arguments
     * set before the view exists still reach both.
     */
    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        if (args != null) {
            livePresenter.initData(args);
            ptzPresenter.restoreState(args);
        }
    }

    /**
     * Keys 39 and 42 leave the first row when play starts, and multi-channel mode turns rendering
     * on.
     */
    @Override
    public void onPlayStart() {
        functionHelper.removeFunction(39, controlFunctions);
        functionHelper.removeFunction(42, controlFunctions);
        if (livePresenter.isMultiChannel()) {
            device.enableRender();
        }
    }

    @Override
    public void onStartPlay() {
    }

    /**
     * Whole seconds come from truncating division: 59,999 ms gives 59 s. The hour part appears
     * only when hours > 0, the minute part when minutes or hours are nonzero, and seconds always
     * appear. So zero minutes are still shown between hours and seconds.
     */
    public void showRemainingTime(boolean night, long timeMillis) {
        int seconds = (int) (timeMillis / 1000);
        int remainSeconds = TimeUtils2.getSeconds(seconds);
        int minutes = TimeUtils2.getMinutes(seconds);
        int hours = TimeUtils2.getHours(seconds);

        String tipText = getSrcString(StringResourceIds.REMAINING_TIME_PREFIX);
        if (hours > 0) {
            tipText += String.format(getSrcString(StringResourceIds.HOURS_FORMAT), hours);
        }

        if (minutes > 0 || hours > 0) {
            tipText += String.format(getSrcString(StringResourceIds.MINUTES_FORMAT), minutes);
        }
        tipText += remainSeconds + getSrcString(StringResourceIds.SECONDS_SUFFIX);
        showTips(tipText);
    }

    /**
     * Each time the page becomes visible with a controller, the PTZ enabled state is set from the
     * controller's current availability.
     */
    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (visible && playerController != null) {
            setPtzEnabled(playerController.isPtzAvailable());
        }
    }

    @Override
    public void bindDevice(@NonNull DeviceWrapper item, boolean closed) {
    }

    @Override
    public void showDeviceInfo(String batVoltage, int batValue, boolean isCharging) {
        updateBattery(batVoltage, batValue, isCharging);
    }

    /**
     * A null message clears the error overlay. When control is supported, a message equal to the
     * connect-failed text marks the error as needing a reconnect and stops the stream. A non-empty
     * message at rotation 0 or 2 forces portrait unless portrait is already requested.
     */
    private void showPlayError(String message) {
        Bundle bundle = new Bundle();
        bundle.putString("play_error", message);
        if (message != null && livePresenter.isControlSupported()) {
            boolean need = message.equals(getSrcString(StringResourceIds.CONNECT_FAILED));
            bundle.putBoolean("play_need_connect", need);
            if (need) {
                ptzPresenter.stopStream();
            }
        }
        EventBus.dispatch(floatListener, bundle);

        if (!TextUtils.isEmpty(message) && getActivity() != null) {
            int rotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
            if ((rotation == 0 || rotation == 2) && getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    /**
     * Adds preset key 21 to the second row if it is missing. When the row already holds 3 or more
     * keys, the last one is dropped first: [A, B, C] becomes [A, B, 21]. The PTZ controller is
     * created on first call when arguments exist. The sensor is then shown and wired to this
     * fragment, and the record status is checked.
     */
    @Override
    public void setAudioEnabled(boolean enabled) {
        FunctionViewInfo preset = functionHelper.getFunction(21);
        if (!control2Functions.contains(preset)) {
            if (control2Functions.size() >= 3) {
                control2Functions.remove(control2Functions.size() - 1);
            }
            control2Functions.add(preset);
        }

        if (playerController == null && getArguments() != null) {
            playerController = new DeviceCapturePresenter();
            playerController.parseArguments(getArguments());
            playerController.setChannel(getChannel());
        }

        mDisplayFunctionSensorFl.setVisibility(View.VISIBLE);
        mDisplayPTZControlSensor.setListener(this);
        mDisplayPTZControlSensor.setBackground(R.mipmap.bg_remote_sensor);

        livePresenter.checkRecordStatus();
    }

    /**
     * Adds channel key 72 to the first row once, labelled with the prefix and "1" for the first
     * channel.
     */
    @Override
    public void onRecordStart() {
        FunctionViewInfo channel = functionHelper.getFunction(72);
        if (!controlFunctions.contains(channel)) {
            channel.setContentStr(getSrcString(StringResourceIds.CHANNEL_PREFIX) + "1");
            controlFunctions.add(channel);
        }
    }

    /**
     * Disables keys 63, 72 and 6 together. Playback start, visibility changes, pause and reset all
     * use this.
     */
    private void resetFunctionStates() {
        functionHelper.setKeysEnabled(false, 63, 72, 6);
    }

    @Override
    public String getKey() {
        return "Live";
    }

    /**
     * A "call_status" bundle changes the page only when its value differs from callStatus. 0
     * disables key 18. 1 or 2 refresh key 18 and show the talk row without touching detection. Any
     * other value refreshes key 18 and hides the talk row only if the old status was 1 or 2. If
     * the fragment's own sendCallStatus is delivered back here, callStatus already equals the
     * value, so nothing changes.
     */
    @Override
    public Object onEvent(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        if (bundle.containsKey("call_status")) {
            int status = bundle.getInt("call_status");
            if (callStatus != status) {
                if (status == 0) {
                    functionHelper.setFunctionEnabled(functionHelper.getFunction(18), false);
                } else if (status == 1 || status == 2) {
                    functionHelper.refreshFunction(functionHelper.getFunction(18));
                    showTalkPanel(false);
                } else {
                    functionHelper.refreshFunction(functionHelper.getFunction(18));
                    if (callStatus == 1 || callStatus == 2) {
                        hideTalkPanel(false);
                    }
                }
                callStatus = status;
            }
        }
        return null;
    }

    public void onShowPrompt() {
        showTips(getSrcString(StringResourceIds.PROMPT_DIALOG_MESSAGE));
    }

    @Override
    public void resetControls() {
        RecordViewActions.reset(this);
        resetFunctionStates();
    }

    /**
     * Switches the stream and marks key 9 for stream type 0 whatever the outcome, then returns the
     * switch result.
     */
    @Override
    public boolean isChannelEnabled(int streamType) {
        boolean success = ptzPresenter.switchStreamMode(streamType);
        functionHelper.setPressed(9, streamType == 0, true);
        return success;
    }

    @Override
    public void onAlarmStarted() {
        startCountdown();
    }

    /**
     * Landscape closes the stream popup and re-sends the call status and light panel state, which
     * lets other listeners show them in the new layout. The channel popup closes on any
     * orientation change, and the video mode follows the orientation while the page is visible.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (streamTypeWindow != null && streamTypeWindow.isShowing()) {
                streamTypeWindow.dismiss();
            }
            sendCallStatus();
            pushLightPanelState();
        }
        if (multiItemWindow != null && multiItemWindow.isShowing()) {
            multiItemWindow.dismiss();
        }
        if (getUserVisibleHint()) {
            ptzPresenter.updateVideoMode(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE, true);
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A saved state marks the view as being restored, so initView removes old child panels,
        // and brings back the cruise flag before the view is built.
        if (savedInstanceState != null) {
            restoringState = true;
            cruiseSupported = savedInstanceState.getBoolean("SUPPORT_CRUISE", false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * The call and countdown are ended before the stream is stopped, then every popup and dialog
     * is dismissed. The five listeners from initView are unregistered after the parent teardown,
     * and the channel lists are emptied.
     */
    @Override
    public void onDestroyView() {
        if (callStatus != -1) {
            ptzPresenter.cancelCall();
        }
        if (countingDown) {
            ptzPresenter.onStopRequest();
            cancelCountdown();
        }
        ptzPresenter.stopStream();
        if (streamTypeWindow != null) {
            if (streamTypeWindow.isShowing()) {
                streamTypeWindow.dismiss();
            }
            streamTypeWindow = null;
        }
        if (multiItemWindow != null && multiItemWindow.isShowing()) {
            multiItemWindow.dismiss();
        }
        if (talkPopupWindow != null && talkPopupWindow.isShowing()) {
            talkPopupWindow.dismiss();
        }
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        dismissProgressDialog();
        super.onDestroyView();
        EventBus.unregister(this);
        EventBus.unregister(lightListener);
        EventBus.unregister(ptzListener);
        EventBus.unregister(floatListener);
        EventBus.unregister(ptzChangeListener);
        pendingChannels.clear();
        selectedWindows.clear();
    }

    /**
     * Only a visible page acts. It pauses ptzPresenter, stops the stream unless background play is
     * allowed, stops PTZ, disables keys 63, 72 and 6, and turns detection off with the second flag
     * set. An open talk popup is ended by passing a made-up ACTION_UP on key 36 through
     * onFunctionTouch.
     */
    @Override
    public void onPause() {
        if (getUserVisibleHint()) {
            ptzPresenter.onPause();
            if (!ptzPresenter.isBackgroundPlayEnabled()) {
                ptzPresenter.stopStream();
            }
            ptzPresenter.stopPtz();
            resetFunctionStates();
            ptzPresenter.setDetectionState(false, true);
            if (talkPopupWindow != null && talkPopupWindow.isShowing()) {
                // Simulate releasing the talk button so the talk session ends
                FunctionViewInfo talk = functionHelper.getFunction(36);
                functionHelper.setPressed(talk, false, false);
                long uptimeMillis = SystemClock.uptimeMillis();
                // The event is timed 100 ms after the current uptime. onFunctionTouch only reads
                // its action, so the other values do not matter here.
                onFunctionTouch(null, talk, 0, MotionEvent.obtain(uptimeMillis, 100L + uptimeMillis, MotionEvent.ACTION_UP, 0.0F, 0.0F, 0));
            }
        }
        super.onPause();
    }

    /**
     * After resuming a visible page with auto-play on, a successful startPreview clears the error
     * and prompt overlays.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            ptzPresenter.onResume();
            if (isAutoPlay() && ptzPresenter.startPreview()) {
                showPlayError(null);
                showPlayPrompt(null, 0);
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putBoolean("SUPPORT_CRUISE", cruiseSupported);
        super.onSaveInstanceState(outState);
    }

    /**
     * A split change on the visible page clears the prompt and error and uses the reported status
     * as the new play mode.
     */
    @Override
    public void onSplitChanged(int what, int channel, int status, int value) {
        super.onSplitChanged(what, channel, status, value);
        if (getUserVisibleHint()) {
            showPlayPrompt(null, 0);
            showPlayError(null);
            livePresenter.setPlayMode(status);
        }
    }

    /**
     * All four adapters use the GL surface's width at this moment for their item size and report
     * clicks to this fragment. The third row and talk row get their first keys here; the first two
     * rows are filled later by presenter callbacks.
     */
    private void initAdapters() {
        int screenWidth = mDisplayHost.getGLSurface().getWidth();

        control3Functions.add(functionHelper.getFunction(24));
        control3Functions.add(functionHelper.getFunction(27));
        control3Functions.add(functionHelper.getFunction(30));

        talkFunctions.add(functionHelper.getFunction(33));
        talkFunctions.add(functionHelper.getFunction(36));
        talkFunctions.add(functionHelper.getFunction(0));

        controlAdapter = new DisplayFunctionRecyclerAdapter(getContext());
        controlAdapter.setItemSize(1, screenWidth);
        controlAdapter.setOnFunctionClickListener(this);
        controlAdapter.setData(controlFunctions);

        control2Adapter = new DisplayFunctionRecyclerAdapter(getContext());
        control2Adapter.setItemSize(1, screenWidth);
        control2Adapter.setOnFunctionClickListener(this);
        control2Adapter.setData(control2Functions);

        control3Adapter = new DisplayFunctionRecyclerAdapter(getContext());
        control3Adapter.setItemSize(1, screenWidth);
        control3Adapter.setOnFunctionClickListener(this);
        control3Adapter.setData(control3Functions);

        talkAdapter = new DisplayFunctionRecyclerAdapter(getContext());
        talkAdapter.setItemSize(1, screenWidth);
        talkAdapter.setOnFunctionClickListener(this);
        talkAdapter.setData(talkFunctions);
    }

    /**
     * Opening creates the light child on first use. Later it reuses the child, refreshing its
     * "channel" argument with the current channel index and setting its hint. Closing only clears
     * the hint. The light container and the main key area always switch visibility in opposite
     * directions.
     */
    private void showLightPanel(boolean show) {
        if (show) {
            if (lightFragment == null) {
                showLightControl();
            } else {
                Bundle args = lightFragment.getArguments();
                if (args == null) {
                    args = new Bundle();
                }
                args.putInt("channel", livePresenter.getChannelIndex());
                lightFragment.setArguments(args);
                lightFragment.setUserVisibleHint(true);
            }
        } else {
            if (lightFragment != null) lightFragment.setUserVisibleHint(false);
        }

        mDisplayFunctionLightFl.setVisibility(show ? View.VISIBLE : View.GONE);
        mDisplayFunctionControlLl.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * Puts "double_light" and "channel" into this fragment's own argument bundle and hands that
     * same bundle to the child. The dismiss listener hides the panel, shows the main keys and
     * clears the hint, matching what handleBackPressed does.
     */
    private void showLightControl() {
        Bundle lightSettingArgument = getArguments();
        lightSettingArgument.putBoolean("double_light", livePresenter.supportsLight());
        lightSettingArgument.putInt("channel", livePresenter.getChannelIndex());

        LightControlFragment lightControlFragment = new LightControlFragment();
        lightControlFragment.setArguments(lightSettingArgument);
        lightControlFragment.setLightCallback(mDisplayHost);
        lightControlFragment.setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mDisplayFunctionLightFl.setVisibility(View.GONE);
                mDisplayFunctionControlLl.setVisibility(View.VISIBLE);
                lightFragment.setUserVisibleHint(false);
            }
        });
        FragmentUtils.addFragment(getChildFragmentManager(), lightControlFragment, R.id.light_control_container);
        lightFragment = lightControlFragment;
    }

    /**
     * Voltage, level and charging state go to the float layer in one bundle.
     */
    private void updateBattery(String btVoltage, int batValue, boolean isCharging) {
        Bundle bundle = new Bundle();
        bundle.putString("bat_status", btVoltage);
        bundle.putInt("bat_val", batValue);
        bundle.putBoolean("bat_charging", isCharging);
        EventBus.dispatch(floatListener, bundle);
    }

    /**
     * The preset child is created on first use and re-hinted after that. Its container is shown in
     * place of the main key area.
     */
    private void showPresetPanel() {
        if (presetFragment == null) {
            showPresetFragment();
        } else {
            presetFragment.setUserVisibleHint(true);
        }
        mDisplayFunctionPresetFl.setVisibility(View.VISIBLE);
        mDisplayFunctionControlLl.setVisibility(View.GONE);
    }

    /**
     * The preset child gets the host as its view and the current PTZ controller as its presenter.
     * Its dismiss listener restores the main key area and clears the hint, matching what
     * handleBackPressed does.
     */
    private void showPresetFragment() {
        PTZPresetFNKFragment ptzPresetFNKFragment = new PTZPresetFNKFragment();
        ptzPresetFNKFragment.attachView(mDisplayHost);
        ptzPresetFNKFragment.setPresenter(playerController);
        ptzPresetFNKFragment.setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mDisplayFunctionPresetFl.setVisibility(View.GONE);
                mDisplayFunctionControlLl.setVisibility(View.VISIBLE);
                presetFragment.setUserVisibleHint(false);
            }
        });
        FragmentUtils.addFragment(getChildFragmentManager(), ptzPresetFNKFragment, R.id.preset_control_container);

        presetFragment = ptzPresetFNKFragment;
    }

    /**
     * Key 30 path: without the LocationUtils permission it only requests it; otherwise the speaker
     * follows the requested state.
     */
    private void toggleAudio(boolean isOpen) {
        if (!LocationUtils.hasRequiredPermission(getContext())) {
            LocationUtils.requestRequiredPermission(getContext());
            return;
        }

        if (isOpen) {
            ptzPresenter.setSpeakerOn(true);
        } else {
            ptzPresenter.setSpeakerOn(false);
        }
    }

    /**
     * Built once with two checkable items: the HD item has value 1 and the SD item value 0. Each
     * time it opens, the presenter's current stream type is preselected. It opens at the anchor
     * shifted up by half the anchor's height, so a 96 px anchor gives -48.
     */
    private void showStreamTypeWindow(View anchor) {
        if (streamTypeWindow == null) {
            streamTypeWindow = new MultiItemWrapperWindow(getContext(), 112);
            streamTypeWindow.showContent();
            streamTypeWindow.setCheckable(true);
            streamTypeWindow.setItemColor(getResources().getColor(R.color.theme_color));
            streamTypeWindow.setItemSelectedColor(getResources().getColor(R.color.popup_item_text));
            streamTypeWindow.setItemTextColor(getResources().getColor(R.color.popup_item_selected));
            streamTypeWindow.setListMinWidth(DensityUtils.dp2px(getContext(), 40.0F));
            streamTypeWindow.setVerticalOffset(DensityUtils.dp2px(getContext(), 11.0F));

            Bitmap srcBitmap = BitmapFactory.decodeResource(getResources(), com.bravora.modulesrc.R.mipmap.bg_popup_arrow);
            // The nine-patch chunk stored in the decoded bitmap lets the arrow background stretch
            // only in its marked areas.
            byte[] chunk = srcBitmap.getNinePatchChunk();
            NinePatchDrawable background = new NinePatchDrawable(getResources(), srcBitmap, chunk, new Rect(), null);
            streamTypeWindow.setPopupBackground(background);

            List<MultiItemData> data = new ArrayList<>();
            MultiItemData item = new MultiItemData();
            item.setValue(1);
            item.setTitle(getSrcString(StringResourceIds.STREAM_HD));
            data.add(item);

            item = new MultiItemData();
            item.setValue(0);
            item.setTitle(getSrcString(StringResourceIds.STREAM_SD));
            data.add(item);

            streamTypeWindow.setItems(data);
            streamTypeWindow.setItemClickListener(new MultiItemFilter() {
                @Override
                public boolean accept(int position, MultiItemData item, int level) {
                    // changed is read before switching, because after a successful switch
                    // getStreamType would already equal the chosen value. Only a real change is
                    // tracked, while the success toast depends on the switch result alone.
                    boolean changed = ptzPresenter.getStreamType() != item.getValue();
                    boolean success = ptzPresenter.switchStreamMode(item.getValue());

                    functionHelper.setPressed(9, item.getValue() == 0, true);

                    if (success) {
                        showToast(item.getValue() == 0 ? StringResourceIds.STREAM_SD_SWITCHED : StringResourceIds.STREAM_HD_SWITCHED);
                    }

                    if (changed) {
                        mDisplayHost.getTracker().trackStreamSwitch();
                    }
                    return false;
                }
            });
        }

        streamTypeWindow.setSelectedValue(ptzPresenter.getStreamType());
        streamTypeWindow.showAtAnchor(anchor, 0, -(anchor.getHeight() / 2));
    }

    /**
     * Built once. Choosing an item moves to that channel through setProgress. loadChannelMap runs
     * only after the window exists, because setChannelMap ignores results while multiItemWindow is
     * null. The popup opens 10 dp above the anchor with the stored channel selected.
     */
    private void showItemWindow(View anchor) {
        if (multiItemWindow == null) {
            multiItemWindow = new MultiItemWrapperWindow(getContext(), 89);
            multiItemWindow.showEmpty();
            multiItemWindow.setItemClickListener(new MultiItemFilter() {
                @Override
                public boolean accept(int position, MultiItemData item, int level) {
                    setProgress(item.getValue());
                    return false;
                }
            });
            multiItemWindow.setItemColor(getResources().getColor(R.color.theme_color));
            multiItemWindow.setItemSelectedColor(getResources().getColor(R.color.popup_item_text));
            multiItemWindow.setPopupBackground(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            multiItemWindow.setItemTextColor(0);
            multiItemWindow.setPopupBackground(ResourcesCompat.getDrawable(getResources(), R.mipmap.bg_channel_popup, null));

            livePresenter.loadChannelMap();
        }

        multiItemWindow.setSelectedValue(currentChannel);
        multiItemWindow.showAtAnchor(anchor, 0, -DensityUtils.dp2px(getContext(), 10.0F));
    }

    private void startCountdown() {
        // The countdown views are found once from the row view at the item's list position. If
        // item 103 is not in the row or not laid out, nothing starts and countingDown stays false.
        if (countdownImage == null || countdownText == null) {
            int pos = controlFunctions.indexOf(functionHelper.getFunction(103));
            if (pos == -1) return;

            View item = mDisplayFunctionControlRv.getLayoutManager().findViewByPosition(pos);
            if (item == null) return;
            countdownImage = item.findViewById(R.id.kf);
            countdownText = item.findViewById(R.id.nf);
        }

        // The timer is created once. Later countdowns restart the same timer, whose callbacks use
        // the views and colour it captured on the first run.
        int textColor = ResourcesCompat.getColor(requireContext().getResources(), R.color.theme_color, null);
        countingDown = true;
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(15 * 1000L, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Each tick draws the whole seconds left, truncated: 14,600 ms shows "14".
                    // Ticks and the finish are ignored once the fragment is no longer added.
                    if (!isAdded() || isDetached()) return;
                    countdownImage.setImageBitmap(createCountdownBitmap(countdownImage.getWidth(), String.valueOf(millisUntilFinished / 1000L)));
                    countdownText.setTextColor(textColor);
                }

                @Override
                public void onFinish() {
                    if (!isAdded() || isDetached()) return;
                    // When time runs out, the icon and text colour are restored, a stop request is
                    // sent and the countdown flag is cleared, just as cancelCountdown does for an
                    // early stop.
                    countdownImage.setImageResource(R.mipmap.ic_warning);
                    countdownText.setTextColor(ResourcesCompat.getColor(requireContext().getResources(), R.color.function_text, null));
                    ptzPresenter.onStopRequest();
                    countingDown = false;
                }
            };
        }

        countDownTimer.start();
    }

    /**
     * Draws a square bitmap of the given width: a 1 dp theme-coloured ring inset by its stroke
     * width, with the number centred inside. The number is drawn with a 12 sp text size.
     */
    private Bitmap createCountdownBitmap(final int width, final String countdown) {
        int radius = width / 2;
        Bitmap bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(ResourcesCompat.getColor(requireContext().getResources(), R.color.theme_color, null));
        paint.setStrokeWidth(DensityUtils.dp2px(requireContext(), 1.0F));
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(radius, radius, radius - DensityUtils.dp2px(requireContext(), 1.0F), paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(DensityUtils.sp2px(requireContext(), 12.0F));

        // Despite its name this holds the full text width. Starting at radius minus half of it
        // centres the text: a width of 60 and text of 14 px start at 30 - 7 = 23.
        int textCenterX = (int) paint.measureText(countdown);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // With font metrics top -11 and bottom 3, the offset is 14 / 2 - 3 = 4, so the baseline
        // sits 4 px below the centre and the glyphs are vertically centred.
        float bottomY = radius + ((fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom); // 文字绘制底线

        canvas.drawText(countdown, radius - textCenterX / 2, bottomY, paint);
        return bitmap;
    }

    /**
     * Replaces the second row with the talk row. When startTalk is true, detection keys 27, 28 and
     * 81 are pressed and detection is turned on. A running countdown is stopped in every case.
     */
    private void showTalkPanel(boolean startTalk) {
        mDisplayFunctionControl2Fl.setVisibility(View.GONE);
        mDisplayFunctionTalkFl.setVisibility(View.VISIBLE);
        if (startTalk) {
            functionHelper.setPressed(27, true, false);
            functionHelper.setPressed(28, true, false);
            functionHelper.setPressed(81, true, false);
            ptzPresenter.setDetectionState(true, false);
        }
        if (countingDown) {
            ptzPresenter.onStopRequest();
            cancelCountdown();
        }
    }

    /**
     * Does nothing unless the fragment is attached and a countdown is running. Each view is reset
     * only if it was found.
     */
    public void cancelCountdown() {
        if (isAdded() && !isDetached() && countingDown) {
            if (countDownTimer != null) countDownTimer.cancel();
            if (countdownImage != null) countdownImage.setImageResource(R.mipmap.ic_warning);
            if (countdownText != null) {
                countdownText.setTextColor(ResourcesCompat.getColor(requireContext().getResources(), R.color.function_text, null));
            }
            countingDown = false;
        }
    }

    /**
     * Without the record-audio permission, a running countdown is stopped and the permission is
     * requested with code 104; onRequestPermissionsResult handles a refusal. Otherwise key 18 is
     * disabled, the call request is sent, and callStatus 0 is broadcast before the toast.
     */
    private void call(FunctionViewInfo item) {
        if (!LocationUtils.hasRecordPermission(getContext())) {
            if (countingDown) {
                ptzPresenter.onStopRequest();
                cancelCountdown();
            }
            requestPermissions(PermissionConstants.RECORD_AUDIO_PERMISSIONS, 104);
            return;
        }
        // Outside call mode the screen orientation is pinned to the current rotation for the
        // length of the call. It is released when the call fails or stops.
        if (!isCallMode()) {
            // Lock the current orientation while calling
            int orientation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
            // Each display rotation maps to the matching fixed orientation: 0 to portrait, 90 to
            // landscape, 180 to reverse portrait and 270 to reverse landscape.
            switch (orientation) {
                case Surface.ROTATION_0:
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                case Surface.ROTATION_90:
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                case Surface.ROTATION_180:
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                    break;
                case Surface.ROTATION_270:
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    break;
            }
        }

        // Key 18 stays disabled until onCallStateChanged reports failure or onCallStopped runs,
        // and both enable it again.
        item.setEnabled(false);
        functionHelper.refreshFunction(item);

        ptzPresenter.call();
        callStatus = 0;
        sendCallStatus();

        if (!isCallMode()) {
            ToastUtils2.show(getContext(), StringResourceIds.CALLING_TIP);
            // Outside call mode the calling state also goes out as "calling_status";
            // onCallStateChanged sends false for a failed attempt.
            sendCallingStatus(true);
        } else {
            showToast(StringResourceIds.CALL_WAITING_TIP);
        }
    }

    /**
     * Brings back the second row in place of the talk row. With broadcast set, detection keys 27,
     * 28 and 81 are unpressed and detection is turned off.
     */
    public void hideTalkPanel(boolean broadcast) {
        mDisplayFunctionControl2Fl.setVisibility(View.VISIBLE);
        mDisplayFunctionTalkFl.setVisibility(View.GONE);
        if (broadcast) {
            functionHelper.setPressed(27, false, false);
            functionHelper.setPressed(28, false, false);
            functionHelper.setPressed(81, false, false);
            ptzPresenter.setDetectionState(false, false);
        }
    }

    /**
     * The player is set up with the current visibility, keys 63, 72 and 6 are disabled until play
     * succeeds, and ptzPresenter is switched on.
     */
    public void startPlayback() {
        livePresenter.setupPlayer(device, true, getUserVisibleHint());
        resetFunctionStates();
        ptzPresenter.setSwitchState(true, true);
    }

    private void sendCallingStatus(boolean calling) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("calling_status", calling);
        EventBus.dispatch(this, bundle);
    }

    /**
     * Sends whether the keys are currently enabled; onPlayError calls it right after disabling
     * them all.
     */
    private void pushPtzChangeState() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("bundle_enable_state", functionHelper.isEnabled());
        EventBus.dispatch(ptzChangeListener, bundle);
    }

    /**
     * Sent through sendSticky to the "Light" key. lightListener applies it only when it differs
     * from the panel's current state.
     */
    private void pushLightPanelState() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("light_panel_open", mDisplayFunctionLightFl.getVisibility() == View.VISIBLE);
        EventBus.sendSticky(lightListener, bundle);
    }

    /**
     * The prompt bundle always carries "play_prompt_btn" as true. A null message with image 0
     * clears the prompt, while a non-empty message forces portrait under the same rotation rule as
     * showPlayError.
     */
    private void showPlayPrompt(String message, int imgResId) {
        Bundle bundle = new Bundle();
        bundle.putString("play_prompt", message);
        bundle.putInt("play_prompt_iv", imgResId);
        bundle.putBoolean("play_prompt_btn", true);
        EventBus.dispatch(floatListener, bundle);

        if (!TextUtils.isEmpty(message) && getActivity() != null) {
            int rotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
            if ((rotation == 0 || rotation == 2) && getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    /**
     * A null message clears the battery prompt, which is how showFirmwareTip is used. A non-empty
     * message forces portrait under the same rotation rule as showPlayError.
     */
    private void showBatteryLowPrompt(String message) {
        Bundle bundle = new Bundle();
        bundle.putString("bundle_show_battery_power_low_prompt", message);
        EventBus.dispatch(floatListener, bundle);

        if (!TextUtils.isEmpty(message) && getActivity() != null) {
            int rotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
            if ((rotation == 0 || rotation == 2) && getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    private void sendLteFlow(float flow) {
        Bundle bundle = new Bundle();
        bundle.putFloat("lte_flow", flow);
        EventBus.dispatch(floatListener, bundle);
    }

    /**
     * Sends the current callStatus as "call_status" under this fragment's own "Live" key through
     * sendSticky.
     */
    private void sendCallStatus() {
        Bundle bundle = new Bundle();
        bundle.putInt("call_status", callStatus);
        EventBus.sendSticky(this, bundle);
    }

    /**
     * Sends the start request only when no call is in any state (callStatus -1).
     */
    private void stopPreviewIfIdle() {
        if (callStatus == -1) {
            ptzPresenter.onStartPressed();
        }
    }

    private void releaseTalk() {
        if (isFloatTalkShowing()) {
            setFloatTalkVisible(false);
            functionHelper.setPressed(96, false, false);
        }
    }

    /**
     * Built once and reused. Only the confirm button acts, by opening the app's system settings;
     * cancel just closes the dialog.
     */
    private void showPermissionDeniedDialog() {
        if (alertDialog == null) {
            alertDialog = new ButtonDialog(getContext());
            alertDialog.show();
            alertDialog.titleTv.setVisibility(View.VISIBLE);
            alertDialog.titleTv.setText(getSrcString(StringResourceIds.PERMISSION_DIALOG_TITLE));
            alertDialog.contentTv.setText(getSrcString(StringResourceIds.PERMISSION_DIALOG_MESSAGE));
            alertDialog.contentTv.setTextColor(getResources().getColor(com.dalvafen.device.R.color.dialog_message_text));
            alertDialog.contentTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dialog_message_text_size));
            alertDialog.cancelBtn.setText(getSrcString(StringResourceIds.DIALOG_CANCEL));
            alertDialog.cancelBtn.setTextColor(getResources().getColor(R.color.theme_color));
            alertDialog.confirmBtn.setText(getSrcString(StringResourceIds.DIALOG_CONFIRM));
            alertDialog.confirmBtn.setTextColor(getResources().getColor(com.dalvafen.device.R.color.dialog_confirm_text));
            alertDialog.setAlertDialogListener(new ButtonDialog.AlertDialogListener() {
                @Override
                public void onAlertDialogClick(View view) {
                    if (view.getId() == SizedDialog.confirmButtonId) {
                        LocationUtils.openAppSettings(getContext());
                    }
                }
            });
        }

        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (grantResults != null && grantResults.length > 0) {
            // Only request 104 from call() is handled. A negative first result, the platform's
            // denied value, opens the dialog pointing to the app's settings.
            if (requestCode == 104 && grantResults[0] < 0) {
                showPermissionDeniedDialog();
            }
        }
    }

    /**
     * Turns key 18 into the intercom key: relabelled in place when already in the second row,
     * otherwise set on the item and appended. The talk row is rebuilt, and key 19 gets the
     * intercom answer icon when it exists.
     */
    @Override
    public void switchStream() {
        FunctionViewInfo call = functionHelper.getFunction(18);
        if (control2Functions.contains(call)) {
            functionHelper.setContentRes(18, false, StringResourceIds.INTERCOM_TEXT);
            functionHelper.setImage(18, false, R.mipmap.ic_intercom);
        } else {
            call.setContentStr(getSrcString(StringResourceIds.INTERCOM_TEXT));
            call.setImageResId(R.mipmap.ic_intercom);
            control2Functions.add(call);
        }

        talkFunctions.clear();
        talkFunctions.add(functionHelper.getFunction(0));
        talkFunctions.add(functionHelper.getFunction(33));
        talkFunctions.add(functionHelper.getFunction(0));
        talkAdapter.notifyDataSetChanged();
        if (functionHelper.getFunction(19) != null) {
            functionHelper.setImage(19, false, R.mipmap.ic_intercom_answer);
        }
    }

    /**
     * initAdapters must run first, because each setup method attaches an adapter it creates and
     * gives every row a horizontal LinearLayoutManager.
     */
    private void setupRecyclerViews() {
        initAdapters();
        setupControlRecyclerView();
        setupControl2RecyclerView();
        setupControl3RecyclerView();
        setupTalkRecyclerView();
    }

    private void setupControlRecyclerView() {
        mDisplayFunctionControlRv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        mDisplayFunctionControlRv.setAdapter(controlAdapter);
    }

    private void setupControl2RecyclerView() {
        mDisplayFunctionControl2Rv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        mDisplayFunctionControl2Rv.setAdapter(control2Adapter);
    }

    private void setupControl3RecyclerView() {
        mDisplayFunctionControl3Rv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        mDisplayFunctionControl3Rv.setAdapter(control3Adapter);
    }

    private void setupTalkRecyclerView() {
        mDisplayFunctionTalkRv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        mDisplayFunctionTalkRv.setAdapter(talkAdapter);
    }

    // ---- the page's view contracts, on its own views and state and on the screen's ----

    /** The call key talks both ways (call mode), once the presenter reports talk ready. */
    private boolean callMode;
    /** The progress dialog of the record switch. */
    private LoadingDialog progressDialog;

    /**
     * Only onTalkReady sets callMode, and only to true. Until then, call() locks the orientation
     * and the call keys act as plain talk.
     */
    private boolean isCallMode() {
        return callMode;
    }

    @Override
    public void onTalkReady() {
        callMode = true;
    }

    @Override
    public void setZoom(float zoom) {
        mDisplayHost.setScale(zoom);
    }

    @Override
    public void setVolume(float progress) {
    }

    /**
     * Created on first request and reused. dismissProgressDialog, which onDestroyView also calls,
     * closes it only when it is showing.
     */
    @Override
    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(requireContext());
        }
        progressDialog.show();
    }

    @Override
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void setRecording(boolean isRecording) {
    }

    /**
     * Redraws the first two rows after their lists changed outside functionHelper.
     */
    @Override
    public void refreshState() {
        controlAdapter.notifyDataSetChanged();
        control2Adapter.notifyDataSetChanged();
    }

    /** The live sound is on or off: the sound keys (30, 31) show it. */
    @Override
    public void setAudio(boolean isAudioOpen) {
        functionHelper.setPressed(30, isAudioOpen, false);
        functionHelper.setPressed(31, isAudioOpen, false);
    }

    @Override
    public void setPlaying(boolean isPlaying) {
    }

    @Override
    public void setSpeed(int speed) {
    }

    @Override
    public void showHint() {
    }

    @Override
    public boolean isRecordingNow() {
        return isRecording();
    }

    @Override
    public void showProgress() {
        mDisplayHost.showLoading();
    }

    @Override
    public void setMuted(boolean audioMute) {
        mDisplayHost.setMuted(audioMute);
    }

    @Override
    public void release() {
        cancelCountdown();
    }

    @Override
    public void setButtons(boolean isHorizon, boolean isLoading) {
    }

    @Override
    public void clearProgress() {
        hideLoading();
    }

    @Override
    public void dismissLoading() {
        hideLoading();
    }

    @Override
    public void showPlaybackEntry() {
    }

    @Override
    public void setVideoMode(int videoMode) {
        livePresenter.setPlayMode(videoMode);
    }

    @Override
    public void clearVideoMode() {
    }

    @Override
    public void showPasswordDialog(@NonNull DeviceWrapper deviceWrapper, boolean isNvr) {
        ptzPresenter.openSettings();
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

    /** The display presenter's control bar is this page's snapshot key (24). */
    private final ControlBar controlBar = new ControlBar() {
        @Override
        public void setMode(int mode) {
        }

        @Override
        public void playSnapshotAnimation() {
            functionHelper.refreshFunction(functionHelper.getFunction(24));
        }

        @Override
        public void showRecordingState() {
        }
    };

    @Override
    public ControlBar getControlBar() {
        return controlBar;
    }

    @Override
    public View getContentView() {
        // Falls back to the host's content view while this fragment has no view.
        return getView() != null ? getView() : mDisplayHost.getContentView();
    }

    @Override
    public void showTips(String tips) {
        // Empty tips and tips arriving after the fragment has detached are dropped.
        if (getContext() != null && !TextUtils.isEmpty(tips)) {
            ToastUtils2.show(getContext(), tips);
        }
    }

    @Override
    public void onChannelError(int channel, int errorCode) {
        // a negative code is an error; the others tell the channel's first frame shown
        if (errorCode < 0) {
            // For example, error -30 on channel 1 goes through the same path as onPlayError(-30,
            // 1).
            onPlayError(errorCode, channel);
        }
    }

    @Override
    public void showRecordDuration(boolean show, long duration) {
    }

    @Override
    public void hideRecordProgress() {
    }

    @Override
    public void updateRecordTime(long time) {
    }

    @Override
    public void showCaptureResult(boolean success, String path, boolean toAlbum) {
        // the camera answers on its own thread
        if (toAlbum && getActivity() != null) {
            // A result is reported only for captures saved to the album, and only while the
            // fragment is attached.
            getActivity().runOnUiThread(() -> showToast(success ? StringResourceIds.operation_succeeded : StringResourceIds.operationFailed));
        }
    }

    @Override
    public void onThumbnailUpdated() {
    }

    @Override
    public void showAlert(boolean alertOnce, String deviceId, boolean alertOnDestroy) {
        mDisplayHost.showAlert(alertOnce, deviceId, alertOnDestroy);
    }

    @Override
    public void refreshView() {
        mDisplayHost.refreshView();
    }

    @Override
    public Size getVideoSize() {
        return mDisplayHost.getVideoSize();
    }

    @Override
    public ConnectionReporter getSettingsPanel() {
        return mDisplayHost.getSettingsPanel();
    }

    @Override
    public GLTextureView getTextureView() {
        return mDisplayHost.getTextureView();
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
    public boolean isFullscreen() {
        return mDisplayHost.isFullscreen();
    }

    @Override
    public void setOrientation(int orientation) {
        mDisplayHost.setOrientation(orientation);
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
    public void setChannelState(int channel, boolean availableOnly) {
        mDisplayHost.setChannelState(channel, availableOnly);
    }

    @Override
    public boolean isPlaying() {
        // Reports not playing when no host is attached.
        return mDisplayHost != null && mDisplayHost.isPlaying();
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
    public void hideLoading() {
        mDisplayHost.hideLoading();
    }

    @Override
    public void setVideoListener(VideoFrame videoFrame) {
        mDisplayHost.setVideoListener(videoFrame);
    }

    @Override
    public int getChannel() {
        // Falls back to channel 0 while no host is attached, so getChannel can be called before
        // the host is set.
        return mDisplayHost != null ? mDisplayHost.getChannel() : 0;
    }

    @Override
    public GLSurfaceViewOrg getGLSurface() {
        return mDisplayHost.getGLSurface();
    }

    @Override
    public boolean isRecording() {
        // Reports not recording when no host is attached; isRecordingNow returns this value.
        return mDisplayHost != null && mDisplayHost.isRecording();
    }

    @Override
    public void bindDevice(PlayerControl device) {
        // The device is kept here for locks, rendering and timeouts, and also handed to the host.
        this.device = device;
        mDisplayHost.bindDevice(device);
    }

    @Override
    public void onStopPlay() {
    }

    public void setFloatTalkVisible(boolean visible) {
    }

    public boolean isFloatTalkShowing() {
        return false;
    }

    public void setPtzEnabled(boolean enabled) {
    }
}
