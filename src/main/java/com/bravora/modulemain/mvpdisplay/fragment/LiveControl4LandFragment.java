/*
 * Drives the landscape control overlay of the live video screen: a reversed horizontal bar of
 * function keys, a vertical right-hand column, a PTZ panel that takes the bar's place and a light
 * panel in its own container. Presenter callbacks (play errors, call state, capability reports)
 * add, remove and reorder keys in controlFunctions through functionHelper, and taps come back
 * through onFunctionClick and onFunctionTouch. State is shared with other listeners through
 * EventBus Bundles under the keys "Live", "Light", "PTZ", "PTZ_CHANGE" and "float"; the five
 * listeners are registered in initView and unregistered in onDestroyView, and turning to portrait
 * broadcasts the current call, light and PTZ state. Many host-facing view methods forward to
 * mDisplayHost, and the four capability flags and the visibility survive recreation through
 * onSaveInstanceState and onCreateView.
 */
package com.bravora.modulemain.mvpdisplay.fragment;

import com.bravora.modulemain.mvpdisplay.activity.CommonDisplayActivityV3;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.app.hubert.guide.model.HighlightOptions;
import com.app.jagles.util.StorageChecker;
import com.dalvafen.bussiness.device.PlayerControl;
import com.dalvafen.bussiness.event.EventBus;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.weight.GLSurfaceViewOrg;
import com.app.jagles.video.VideoFrame;
import com.app.jagles.view.GLTextureView;
import com.bravora.modulemain.helper.report.ConnectionReporter;
import com.bravora.modulemain.widget.X35LensLinkageSensor;
import com.bravora.modulemain.widget.X35LensLinkageView;
import com.bravora.commonutils.network.AppPrefs;
import com.bravora.commonutils.pojo.Size;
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
import com.bravora.modulemain.contract.PlayerSettingsView;
import com.bravora.modulemain.mvpdisplay.presenter.DeviceDisplayPresenter2;
import com.bravora.modulemain.contract.ControlView;
import com.bravora.modulemain.contract.PlaybackControlView;
import com.bravora.modulemain.contract.PlayerControlView;
import com.bravora.modulemain.contract.RecordViewActions;
import com.bravora.modulemain.mvpdisplay.presenter.DeviceCapturePresenter;
import com.bravora.modulemain.mvpdisplay.presenter.PreviewPresenter3;
import com.bravora.modulemain.pojo.FunctionViewInfo;
import com.bravora.modulemain.pojo.MultiItemData;
import com.bravora.modulesrc.StringResourceIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LiveControl4LandFragment extends DisplayFragment<CommonDisplayActivityV3> implements ControlView, PlayerSettingsView, PlaybackControlView, DisplayFunctionRecyclerAdapter.OnFunctionClickListener, EventBus.BundleListener {

    /**
     * Ordered keys of the bottom bar. initView seeds it with keys 28, 31 and 25 and hands it to
     * controlAdapter; later changes go through functionHelper together with controlAdapter.
     * Because the layout manager is reversed, index 0 is drawn at the far end of the row.
     */
    private final List<FunctionViewInfo> controlFunctions = new ArrayList<>();
    //存储已经展示过弹窗的通道
    private final ArrayList<Integer> channelOpenStates = new ArrayList<>();
    /**
     * Right column: initView fills it with three copies of the key 3 entry, and
     * onExtraFunctionSupported inserts key 100 at index 2, the position the full-screen guide
     * highlights.
     */
    private final List<FunctionViewInfo> rightFunctions = new ArrayList<>();

    /**
     * Both presenters are registered through initPresenters and receive the fragment arguments in
     * setArguments.
     */
    private final LivePlayerView deviceState = new DeviceDisplayPresenter2();
    private final AudioTalkView playerController = new PreviewPresenter3();

    @BindView(R.id.display_function_control_land_rv)
    JARecyclerView mDisplayFunctionControlLandRv;

    @BindView(R.id.display_function_right_land_rv)
    JARecyclerView mDisplayFunctionRightLandRv;

    private DisplayFunctionRecyclerAdapter controlAdapter;
    private DisplayFunctionRecyclerAdapter rightAdapter;

    @BindView(R.id.display_light_control_land_fl)
    FrameLayout mDisplayLightControlLandFl;

    @BindView(R.id.display_ptz_control_land_fl)
    FrameLayout mDisplayPTZControlLandFl;

    private Fragment lightFragment;
    private DisplayFragment ptzFragment;
    /**
     * Created lazily in showControlPanel and dropped in resetControl; PTZ directions and zoom
     * checks go through it, and it is handed to the PTZ child when that child is first built.
     */
    private PlayerControlView livePresenter;
    /**
     * Capability flags set by the capability callbacks; rearrangeFunctions and onCallStopped read
     * them to put the matching keys back in place after a call, and they are saved across
     * recreation.
     */
    private boolean supportPanorama, supportLight, supportDefinition, supportPtz;
    /**
     * A non-null value is what isInitialized tests, so preview restarts and resume handling wait
     * until bindDevice has run.
     */
    private PlayerControl playerListener;
    private TalkPopupWindow talkWindow;
    /**
     * Built once on first use in showStreamTypeWindow and reused afterwards.
     */
    private MultiItemWrapperWindow streamTypeWindow;
    //目前状态，-1:未通话，0:正在开启通话，1、2:已开启通话
    private int callStatus = -1;
    private MessageDialog callPermissionDialog, storagePermissionDialog;
    // 此Fragment是否为重建状态
    private boolean restoredFromState;
    // 此Fragment是否为重建状态且是否可见
    private boolean wasVisibleOnRestore;

    /**
     * Listens on the Light key and opens or closes the light panel to match light_panel_open.
     * Comparing with the container's current visibility first means a bundle that repeats the
     * present state neither re-adds nor re-hides the child fragment.
     */
    private final EventBus.BundleListener lightStateListener = new EventBus.BundleListener() {
        @Override
        public Object onEvent(Bundle data) {
            if (data == null) {
                return null;
            }
            boolean newState = data.getBoolean("light_panel_open", false);
            if (newState != (mDisplayLightControlLandFl.getVisibility() == View.VISIBLE)) {
                setLightPanelVisible(newState);
            }
            return null;
        }

        @Override
        public String getKey() {
            return "Light";
        }
    };

    /**
     * Listens on the PTZ key. ptz_open true opens the panel through showPtzPanel; false marks the
     * PTZ child hidden and brings the bar back, in both cases only when the container's visibility
     * differs. channel_open_state_list replaces channelOpenStates and leaves it empty when the
     * list is null.
     */
    private final EventBus.BundleListener ptzStateListener = new EventBus.BundleListener() {

        @Override
        public Object onEvent(Bundle data) {
            if (data == null) {
                return null;
            }
            if (data.containsKey("ptz_open")) {
                boolean newState = data.getBoolean("ptz_open", false);
                if (newState != (mDisplayPTZControlLandFl.getVisibility() == View.VISIBLE)) {
                    if (newState) {
                        showPtzPanel();
                    } else {
                        if (ptzFragment != null) {
                            ptzFragment.setUserVisibleHint(false);
                        }
                        mDisplayFunctionControlLandRv.setVisibility(View.VISIBLE);
                        mDisplayPTZControlLandFl.setVisibility(View.GONE);
                    }
                }
            }
            if (data.containsKey("channel_open_state_list")) {
                ArrayList<Integer> handleArray = data.getIntegerArrayList("channel_open_state_list");
                channelOpenStates.clear();
                if (handleArray != null) {
                    channelOpenStates.addAll(handleArray);
                }
            }
            return null;
        }


        @Override
        public String getKey() {
            return "PTZ";
        }
    };

    /**
     * Ignores the data it gets; it gives the fragment a registered listener under PTZ_CHANGE, the
     * key syncEnableState dispatches the bundle_enable_state flag on.
     */
    private final EventBus.BundleListener ptzChangeListener = new EventBus.BundleListener() {
        @Override
        public Object onEvent(Bundle data) {
            return null;
        }

        @Override
        public String getKey() {
            return "PTZ_CHANGE";
        }
    };

    /**
     * Handles float-key bundles only while this page is the visible one, and only the first of
     * cruise_opt, float_display_visibility, play_prompt_conn and play_action found, in that order.
     * The other float keys this fragment sends (play_error, play_prompt, float_display_action, the
     * battery prompt) match no branch here.
     */
    private final EventBus.BundleListener floatListener = new EventBus.BundleListener() {
        @Override
        public Object onEvent(Bundle data) {
            if (!getUserVisibleHint()) {
                return null;
            }
            if (data.containsKey("cruise_opt")) {
                if (data.getBoolean("cruise_opt")) {
                    // Starting the cruise is tracked and announced only when startCruise reports
                    // success; stopping is always tracked.
                    if (playerController.startCruise()) {
                        mDisplayHost.getTracker().trackCruise(1);
                        showToast(StringResourceIds.CRUISE_STARTED);
                    }
                } else {
                    mDisplayHost.getTracker().trackCruise(0);
                    playerController.stopCruise();
                }
            } else if (data.containsKey("float_display_visibility")) {
                boolean newState = data.getBoolean("float_display_visibility");
                setFloatDisplayVisible(newState);
            } else if(data.containsKey("play_prompt_conn")){
                // A reconnect request restarts preview only once a player is bound; the prompt is
                // sent with null text and icon 0 either way.
                if(data.getBoolean("play_prompt_conn")){
                    if(isInitialized()){
                        playerListener.setTimeout(getChannel());
                        playerController.startPreview();
                    }
                    showPlayPrompt(null,0);
                }
            } else if(data.containsKey("play_action")){
                if(data.getBoolean("play_action")){
                    playerController.setSwitchState(true, true);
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
     * Inserts key 19 right after key 70, or after key 25 when 70 is absent; with neither present
     * indexOf returns -1 and the key goes to index 0. Example: [28, 31, 25] becomes [28, 31, 25,
     * 19]. The entry goes straight into the list rather than through functionHelper. When key 19
     * is already listed only its icon is set to icon_call.
     */
    @Override
    public void showControlHint() {
        FunctionViewInfo hint = functionHelper.getFunction(19);
        if (!controlFunctions.contains(hint)) {
            int index = controlFunctions.indexOf(functionHelper.getFunction(70));
            if (index < 0) {
                index = controlFunctions.indexOf(functionHelper.getFunction(25));
            }
            controlFunctions.add(index + 1, functionHelper.getFunction(19));
        } else {
            functionHelper.setIcon(19, false, R.mipmap.icon_call);
        }
    }

    /**
     * Maps a negative status to a message and side effects; the message starts as the generic
     * PLAY_FAILED text, which any status not listed keeps. Every path except multi-channel -30
     * then disables all functions, pushes the enabled flag to PTZ_CHANGE listeners, stops capture,
     * ends any call and removes the guide.
     */
    @Override
    public void onPlayError(int status, int channel) {
        String errorMessage = getSrcString(StringResourceIds.PLAY_FAILED);
        boolean refreshLight = true;
        if (status == -20) {
            errorMessage = getSrcString(StringResourceIds.PLAY_ERROR_20);
        } else if (status == -30) {
            if (!deviceState.isMultiChannel()) {
                errorMessage = getSrcString(StringResourceIds.PLAY_ERROR_30);
            } else {
                // On a multi-channel device -30 is reported as a toast instead: the channel is
                // stored once, all stored channels are listed 1-based in ascending order, and the
                // method returns before anything is disabled. Example: stored [2, 0] plus channel
                // 1 gives [0, 1, 2] and the text 1, 2, 3.
                if (!channelOpenStates.contains((Integer) channel)) {
                    channelOpenStates.add((Integer) channel);
                }

                Collections.sort(channelOpenStates, new Comparator<Integer>() {
                    @Override
                    public int compare(Integer o1, Integer o2) {
                        return o1.compareTo(o2);
                    }
                });
                StringBuilder channelString = new StringBuilder();
                for (int i = 0; i < channelOpenStates.size(); i++) {
                    channelString.append(channelOpenStates.get(i) + 1);
                    if (i != channelOpenStates.size() - 1) {
                        channelString.append(", ");
                    }
                }
                showTips(getSrcString(StringResourceIds.CHANNEL_ERROR_PREFIX) + channelString.toString() + getSrcString(StringResourceIds.CHANNEL_ERROR_SUFFIX));
                return;
            }
        } else if (status == -40) {
            errorMessage = getSrcString(StringResourceIds.PLAY_ERROR_40);
        } else if (status == -60) {
            // The error and battery prompts are sent with null first, then the play prompt gets
            // the -60 message and its icon.
            notifyPlayError(null);
            showBatteryLowPrompt(null);
            errorMessage = getSrcString(StringResourceIds.PLAY_ERROR_60);
            showPlayPrompt(errorMessage, R.mipmap.icon_play_error_60);
        } else if (status == -90) {
            errorMessage = getSrcString(StringResourceIds.BATTERY_LOW);
            showBatteryLowPrompt(errorMessage);
        } else if (status == -130) {
            errorMessage = getSrcString(StringResourceIds.PLAY_ERROR_130);
        } else if (status == -150) {
            errorMessage = getSrcString(StringResourceIds.PLAY_ERROR_150);
            // An open PTZ panel is swapped back for the function bar.
            if (mDisplayPTZControlLandFl.getVisibility() == View.VISIBLE) {
                mDisplayFunctionControlLandRv.setVisibility(View.VISIBLE);
                mDisplayPTZControlLandFl.setVisibility(View.GONE);
            }
            refreshLight = false;
        } else {
            refreshLight = false;
        }
        // For -60 and -90 the message has already gone out through the play or battery prompt, so
        // the error key is not sent again with it.
        if (status != -60 && status != -90) {
            notifyPlayError(errorMessage);
        }
        functionHelper.setEnabled(false);
        syncEnableState();
        // refreshLight stays true for -20, -40, -60, -90, -130 and single-channel -30, so keys 66,
        // 63, 72 and 6 are redrawn after the global disable; -150 and unlisted statuses skip this.
        if (refreshLight) {
            functionHelper.refreshFunction(functionHelper.getFunction(66));
            functionHelper.refreshFunction(functionHelper.getFunction(63));
            functionHelper.refreshFunction(functionHelper.getFunction(72));
            functionHelper.refreshFunction(functionHelper.getFunction(6));
        }

        playerController.stopCapture();

        //出错时挂断通话并关闭对讲窗口
        if (callStatus != -1) {
            // Any callStatus other than -1 is a call in progress or starting, and it is cancelled
            // together with an open talk window.
            playerController.cancelCall();
            if (talkWindow != null && talkWindow.isTalking()) {
                talkWindow.hideTalking();
            }
        }
        // Dropping the reference lets a later guide be built fresh and keeps the other checks of
        // guideController from touching the removed one.
        if (guideController != null) {
            guideController.remove();
            guideController = null;
        }
    }

    /**
     * Tells PTZ_CHANGE listeners whether functionHelper is currently enabled; onPlayError calls it
     * right after disabling everything.
     */
    private void syncEnableState() {
        Bundle args = new Bundle();
        args.putBoolean("bundle_enable_state", functionHelper.isEnabled());
        EventBus.dispatch(ptzChangeListener, args);
    }

    /**
     * The -60 path sends null text and the -90 path sends the battery-low message.
     */
    private void showBatteryLowPrompt(String text) {
        Bundle args = new Bundle();
        args.putString("bundle_show_battery_power_low_prompt", text);
        EventBus.dispatch(floatListener, args);
    }

    /**
     * play_prompt_btn is always true; callers pass (null, 0) after play starts, resumes or
     * reconnects, and a message with an icon on -60.
     */
    private void showPlayPrompt(String text, int iconId) {
        Bundle args = new Bundle();
        args.putString("play_prompt", text);
        args.putInt("play_prompt_iv", iconId);
        args.putBoolean("play_prompt_btn", true);
        EventBus.dispatch(floatListener, args);
    }

    /**
     * Sends the error text on the float key, null meaning no error. Only when the text is non-null
     * and the device supports control is play_need_connect added: true, with the stream stopped,
     * when the text equals the generic PLAY_FAILED string that onPlayError keeps for unlisted
     * statuses, and false for every other message.
     */
    private void notifyPlayError(String error) {
        Bundle args = new Bundle();
        args.putString("play_error", error);
        if (error != null && deviceState.isControlSupported()) {
            boolean needConnect = error.equals(getSrcString(StringResourceIds.PLAY_FAILED));
            args.putBoolean("play_need_connect", needConnect);
            if (needConnect) {
                playerController.stopStream();
            }
        }
        EventBus.dispatch(floatListener, args);
    }


    /**
     * Keys 31 and 30 are pressed together; onRecordStopped releases the same pair.
     */
    public void onRecordStarted(int channel) {
        functionHelper.setPressed(31, true, false);
        functionHelper.setPressed(30, true, false);
    }

    /**
     * Marks PTZ support and adds keys 0 and 22 once, with key 22's presence as the guard. Before a
     * player is bound the keys go straight into the list; afterwards functionHelper adds them and
     * updates controlAdapter. livePresenter is built once from the fragment arguments and stays
     * null when there are none.
     */
    @Override
    public void showControlPanel() {
        supportPtz = true;
        FunctionViewInfo ptzInfo = functionHelper.getFunction(22);
        if (!controlFunctions.contains(ptzInfo)) {
            if (isInitialized()) {
                functionHelper.addFunction(0, controlFunctions, controlAdapter);
                functionHelper.addFunction(22, controlFunctions, controlAdapter);
            } else {
                controlFunctions.add(functionHelper.getFunction(0));
                controlFunctions.add(ptzInfo);
            }
        }
        if (livePresenter == null) {
            if (getArguments() != null) {
                livePresenter = new DeviceCapturePresenter();
                livePresenter.parseArguments(getArguments());
                livePresenter.setChannel(getChannel());
            }
        }
    }

    /**
     * Makes sure key 19 is in the bar, then gives it the disabled icon.
     */
    @Override
    public void releaseControl() {
        showControlHint();
        functionHelper.setIcon(19, false, R.mipmap.icon_call_disabled);
    }

    /**
     * Undoes showControlPanel; while the fragment has no activity it returns early and supportPtz,
     * the keys and livePresenter stay as they are.
     */
    @Override
    public void resetControl() {
        if (getActivity() == null) {
            return;
        }

        supportPtz = false;
        functionHelper.removeFunction(0, controlFunctions);
        functionHelper.removeFunction(22, controlFunctions);
        livePresenter = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live_control_4_land;
    }

    /**
     * Builds both lists and adapters, then registers the five listeners. The lists must be empty
     * on entry because keys are appended here; onDestroyView clears them for the next view. Both
     * adapters size their items from the video height.
     */
    @Override
    protected void initView() {
        Size size = getVideoSize();
        controlFunctions.add(functionHelper.getFunction(28));
        controlFunctions.add(functionHelper.getFunction(31));
        controlFunctions.add(functionHelper.getFunction(25));
        controlAdapter = new DisplayFunctionRecyclerAdapter(getContext());
        controlAdapter.setItemSize(0, size.getHeight());
        controlAdapter.setOnFunctionClickListener(this);
        controlAdapter.setData(controlFunctions);
        functionHelper.bindAdapter(controlAdapter);
        // reverseLayout is true, so the first list entry sits at the end of the row and later
        // insertions at low indexes appear there.
        mDisplayFunctionControlLandRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, true));
        mDisplayFunctionControlLandRv.setAdapter(controlAdapter);

        // The three filler entries keep index 2 free for key 100 and give the guide a third child
        // to highlight.
        FunctionViewInfo emptyInfo = functionHelper.getFunction(3);
        rightFunctions.add(emptyInfo);
        rightFunctions.add(emptyInfo);
        rightFunctions.add(emptyInfo);
        rightAdapter = new DisplayFunctionRecyclerAdapter(getContext());
        rightAdapter.setItemSize(0, size.getHeight());
        rightAdapter.setOnFunctionClickListener(this);
        rightAdapter.setData(rightFunctions);
        functionHelper.bindAdapter(rightAdapter);
        mDisplayFunctionRightLandRv.setLayoutManager(new LinearLayoutManager(getContext()));
        mDisplayFunctionRightLandRv.setAdapter(rightAdapter);

        deviceState.checkRecordStatus();
        // This runs before the restore block below. When the fragment was visible before
        // recreation, onChannelChanged already applies landscape and clears restoredFromState, so
        // the block below reads the flag as it was before this call.
        boolean restored = restoredFromState;
        onChannelChanged(false, 0, getChannel());
        setTransportMode(true, false);
        EventBus.register(this);
        EventBus.register(floatListener);
        EventBus.register(lightStateListener);
        EventBus.register(ptzStateListener);
        EventBus.register(ptzChangeListener);
        // After recreation the FragmentManager may still hold the light and PTZ children from
        // before, while lightFragment and ptzFragment start null; removing the old ones lets the
        // panels build fresh children wired to this instance.
        if (restored) {
            Fragment lightFragment = getChildFragmentManager().findFragmentByTag(LightControl4LandFragment.class.getSimpleName());
            if (lightFragment != null) {
                FragmentUtils.removeFragment(getChildFragmentManager(), lightFragment);
            }
            Fragment ptzFragment = getChildFragmentManager().findFragmentByTag(PTZControl4LandFragment.class.getSimpleName());
            if (ptzFragment != null) {
                FragmentUtils.removeFragment(getChildFragmentManager(), ptzFragment);
            }
            if (restoredFromState && wasVisibleOnRestore) {
                playerController.updateVideoMode(true, true);
            } else {
                restoredFromState = false;
            }
        }
    }

    @Override
    protected void initPresenters() {
        addPresenter(deviceState);
        addPresenter(playerController);
    }

    /**
     * Marks light support and inserts key 70 right after key 25. Example: [28, 31, 25] becomes
     * [28, 31, 25, 70].
     */
    @Override
    public void onControlDown() {
        supportLight = true;
        int controlIndex = controlFunctions.indexOf(functionHelper.getFunction(25));
        functionHelper.insertFunction(70, controlFunctions, controlIndex + 1, false, controlAdapter);
    }

    /**
     * supportLight stays true, so a later rearrangeFunctions or onCallStopped inserts key 70
     * again.
     */
    @Override
    public void onControlMove() {
        if (controlFunctions.indexOf(functionHelper.getFunction(70)) > -1) {
            functionHelper.removeFunction(70, controlFunctions);
        }
    }

    /**
     * Marks panorama support and inserts key 43 once, at key 25's index, i.e. just before it.
     * Example: [28, 31, 25] becomes [28, 31, 43, 25].
     */
    @Override
    public void enableControl() {
        supportPanorama = true;
        FunctionViewInfo info = functionHelper.getFunction(43);
        if (!controlFunctions.contains(info)) {
            int index = controlFunctions.indexOf(functionHelper.getFunction(25));
            functionHelper.insertFunction(43, controlFunctions, index, false, controlAdapter);
        }
    }

    /**
     * Clears panorama support so rearrangeFunctions no longer anchors on key 43.
     */
    @Override
    public void disableControl() {
        supportPanorama = false;
        functionHelper.removeFunction(43, controlFunctions);
    }

    /**
     * Marks definition support and inserts key 10 once: right after key 28, or one before key 31's
     * index when 28 is absent. Example: [28, 31, 25] becomes [28, 10, 31, 25].
     */
    @Override
    public void hideControlHint() {
        supportDefinition = true;
        FunctionViewInfo lowHeight = functionHelper.getFunction(10);
        if (!controlFunctions.contains(lowHeight)) {
            int record = controlFunctions.indexOf(functionHelper.getFunction(28));
            if (record == -1) {
                int controlIndex = controlFunctions.indexOf(functionHelper.getFunction(31));
                functionHelper.insertFunction(10, controlFunctions, controlIndex - 1, false, controlAdapter);
            } else {
                functionHelper.insertFunction(10, controlFunctions, record + 1, false, controlAdapter);
            }
        }
    }

    /**
     * Dispatches a tap by key. Returns false for keys 10 and 31 and true for every other key,
     * including keys with no case.
     */
    @Override
    public boolean onFunctionClick(View v, FunctionViewInfo info, int position) {
        int key = info.getKey();
        boolean consumed = true;
        switch (key) {
            case 10:
                consumed = false;
                if (deviceState.shouldSwitchStream()) {
                    showStreamTypeWindow(v);
                }
                break;
            case 19:
                call(info);
                break;
            case 22:
                showPtzPanel();
                break;
            case 25:
                tryStartRecording();
                break;
            case 28:
                // The speaker follows the opposite of key 28's current pressed state, and keys 27
                // and 81 are set to match it.
                playerController.setSpeakerOn(!info.isPressed());
                functionHelper.setPressed(27, !info.isPressed(), false);
                functionHelper.setPressed(81, !info.isPressed(), false);
                break;
            case 31:
                setRecordingState(!info.isPressed());
                consumed = false;
                break;
            case 34:
                playerController.cancelCall();
                break;
            case 43:
                showDisplayModeWindow(v);
                break;
            case 70:
                setLightPanelVisible(true);
                break;
            case 100:
                // Reads key 100's pressed state from functionHelper and maps it to status 2 when
                // pressed, 1 when not.
                playerController.setStatus(functionHelper.getFunction(100).isPressed() ? 2 : 1);
                break;
            default:
                break;
        }
        return consumed;
    }

    /**
     * Without storage permission the tap only requests it and ends there. With permission,
     * StorageChecker must report enough space for the threshold 52428800 before onPause2 is called
     * on the player presenter; otherwise only a toast is shown.
     */
    private void tryStartRecording() {
        if (!LocationUtils.hasStoragePermission(getContext())) {
            LocationUtils.requestStoragePermission(getContext());
        } else {
            if (!StorageChecker.hasEnoughSpace(52428800)) {
                showToast(StringResourceIds.STORAGE_NOT_ENOUGH);
            } else {
                playerController.onPause2();
            }
        }
    }

    /**
     * Uses the same storage permission gate, then calls onStop when toStart is true and onResume2
     * when it is false.
     */
    private void setRecordingState(boolean toStart) {
        if (!LocationUtils.hasStoragePermission(getContext())) {
            LocationUtils.requestStoragePermission(getContext());
        } else {
            if (toStart) {
                playerController.onStop();
            } else {
                playerController.onResume2();
            }
        }
    }

    /**
     * In talk mode key 34 goes in at key 19's index. Otherwise the call keys are laid out after an
     * anchor key: key 31, or key 43 with panorama support, or key 31 again after definition and
     * PTZ keys are moved. pressSound presses the speaker keys and turns the speaker on.
     */
    private void rearrangeFunctions(boolean pressSound) {
        if (isTalkMode()) {
            int callIndex = controlFunctions.indexOf(functionHelper.getFunction(19));
            functionHelper.insertFunction(34, controlFunctions, callIndex, true, controlAdapter);
            } else {
            int index;
            if (!supportDefinition && !supportPtz) {
                if (!supportPanorama) {
                    index = controlFunctions.indexOf(functionHelper.getFunction(31));
                } else {
                    index = controlFunctions.indexOf(functionHelper.getFunction(43));
                }
            } else {
                // Key 10 is moved to key 31's index and the PTZ keys 0 and 22 are removed before
                // key 31's index is read again, so the call keys land right after key 31.
                int recordIndex = controlFunctions.indexOf(functionHelper.getFunction(31));
                if (supportDefinition) {
                    functionHelper.removeFunction(10, controlFunctions);
                    functionHelper.insertFunction(10, controlFunctions, recordIndex, false, controlAdapter);
                }
                if (supportPtz) {
                    functionHelper.removeFunction(0, controlFunctions);
                    functionHelper.removeFunction(22, controlFunctions);
                }
                index = controlFunctions.indexOf(functionHelper.getFunction(31));
            }
            // Keys 0, 37 and 34 go at anchor + 1, + 2 and + 3, and replaceFunction puts key 0 at
            // anchor + 4; onCallStopped removes key 0 twice to take out both.
            functionHelper.insertFunction(0, controlFunctions, index + 1, false, controlAdapter);
            functionHelper.insertFunction(37, controlFunctions, index + 2, false, controlAdapter);
            functionHelper.insertFunction(34, controlFunctions, index + 3, false, controlAdapter);
            functionHelper.replaceFunction(0, controlFunctions, index + 4, false, true, controlAdapter);
            functionHelper.removeFunction(19, controlFunctions);
                // Only key 22 returns here, at the end of the list; onCallStopped appends keys 0
                // and 22 again when the call ends.
                if (supportPtz) {
                functionHelper.addFunction(22, controlFunctions, controlAdapter);
            }
            // Key 70 is removed and reinserted at key 25's index so it keeps its place next to key
            // 25 after the shifts above.
            if (supportLight) {
                functionHelper.removeFunction(70, controlFunctions);
                int lightIndex = controlFunctions.indexOf(functionHelper.getFunction(25));
                functionHelper.insertFunction(70, controlFunctions, lightIndex, false, controlAdapter);
            }
        }
        // Presses keys 27, 28 and 81 and turns the speaker on, the reverse of onCallStopped with
        // keepRecord true.
        if (pressSound) {
            functionHelper.setPressed(27, true, false);
            functionHelper.setPressed(28, true, false);
            functionHelper.setPressed(81, true, false);
            playerController.setSpeakerOn(true);
        }
    }

    /**
     * Opens the PTZ panel in place of the bar: hides the light panel, cancels a call in progress
     * (callStatus not -1), then shows the container and either builds the PTZ child on first use
     * or marks it visible.
     */
    private void showPtzPanel() {
        if (lightFragment != null) {
            lightFragment.setUserVisibleHint(false);
            mDisplayLightControlLandFl.setVisibility(View.GONE);
        }
        if (callStatus != -1) {
            playerController.cancelCall();
        }

        mDisplayFunctionControlLandRv.setVisibility(View.GONE);
        mDisplayPTZControlLandFl.setVisibility(View.VISIBLE);
        if (ptzFragment == null) {
            addPtzFragment();
        } else {
            ptzFragment.setUserVisibleHint(true);
        }
    }

    /**
     * Sends the panel state and the channel list together on the PTZ key; onConfigurationChanged
     * calls it when turning to portrait.
     */
    private void notifyPtzState() {
        Bundle args = new Bundle();
        args.putBoolean("ptz_open", mDisplayPTZControlLandFl.getVisibility() == View.VISIBLE);
        args.putIntegerArrayList("channel_open_state_list", channelOpenStates);
        EventBus.dispatch(ptzStateListener, args);
    }

    /**
     * The child shares mDisplayHost, functionHelper and whatever livePresenter holds at this
     * moment. Its dismiss callback restores the bar and hides the container but keeps ptzFragment,
     * so the next showPtzPanel reuses the same child.
     */
    private void addPtzFragment() {
        PTZControl4LandFragment fragment = new PTZControl4LandFragment();
        fragment.attachView(mDisplayHost);
        fragment.setImageHelper(functionHelper);
        fragment.setPtzController(livePresenter);
        fragment.setDismissible(new PTZControl4LandFragment.Dismissible() {
            @Override
            public void dismiss() {
                mDisplayFunctionControlLandRv.setVisibility(View.VISIBLE);
                mDisplayPTZControlLandFl.setVisibility(View.GONE);
            }
        });
        FragmentUtils.addFragment(getChildFragmentManager(), fragment, R.id.ptz_control_container);
        ptzFragment = fragment;
    }

    /**
     * Puts double_light and the channel index into the Bundle returned by getArguments and passes
     * that Bundle to the child; later openings update only the channel through
     * setLightPanelVisible.
     */
    private void addLightFragment() {
        Bundle args = getArguments();
        args.putBoolean("double_light", deviceState.supportsLight());
        args.putInt("channel", deviceState.getChannelIndex());
        LightControl4LandFragment fragment = new LightControl4LandFragment();
        fragment.setArguments(args);
        fragment.setDisplayHost(mDisplayHost);
        FragmentUtils.addFragment(getChildFragmentManager(), fragment, R.id.light_control_container);
        lightFragment = fragment;
    }

    /**
     * The popup is built once and reused; its two items carry values 1 for HD and 0 for SD. Every
     * showing marks the current stream type as selected and places the popup half the anchor's
     * height upward, e.g. a 96-pixel anchor gives a y offset of -48.
     */
    private void showStreamTypeWindow(View anchor) {
        if (streamTypeWindow == null) {
            streamTypeWindow = new MultiItemWrapperWindow(getContext(), 112);
            streamTypeWindow.showContent();
            streamTypeWindow.setCheckable(true);
            streamTypeWindow.setItemColor(getResources().getColor(R.color.stream_window_item));
            streamTypeWindow.setItemSelectedColor(getResources().getColor(R.color.stream_window_text_checked));
            streamTypeWindow.setItemTextColor(getResources().getColor(R.color.stream_window_text_normal));
            streamTypeWindow.setListMinWidth(DensityUtils.dp2px(getContext(), 40F));
            streamTypeWindow.setVerticalOffset(DensityUtils.dp2px(getContext(), 11F));
            Bitmap src = BitmapFactory.decodeResource(getResources(), com.bravora.modulesrc.R.mipmap.stream_window_bg);
            byte[] chunk = src.getNinePatchChunk();//获取牛逼的NinePatchChunk 结构
            // The bitmap's nine-patch chunk makes the popup background stretch like a nine-patch;
            // the empty Rect passed in gives zero padding.
            NinePatchDrawable patchy = new NinePatchDrawable(getResources(), src, chunk, new Rect(), null);
            streamTypeWindow.setPopupBackground(patchy);

            List<MultiItemData> streamDataList = new ArrayList<>();
            MultiItemData highStream = new MultiItemData();
            highStream.setValue(1);
            highStream.setTitle(getSrcString(StringResourceIds.STREAM_HD));
            streamDataList.add(highStream);
            MultiItemData lowStream = new MultiItemData();
            lowStream.setValue(0);
            lowStream.setTitle(getSrcString(StringResourceIds.STREAM_SD));
            streamDataList.add(lowStream);
            streamTypeWindow.setItems(streamDataList);
            streamTypeWindow.setItemClickListener(new MultiItemFilter() {
                @Override
                public boolean accept(int position, MultiItemData itemData, int pickedRemainder) {
                    // needReconnect is taken before switching, so it tells whether the user picked
                    // a different type. Key 9 is pressed for SD whether or not the switch
                    // succeeded, and only a successful switch gets a toast.
                    int oldStreamType = playerController.getStreamType();
                    boolean needReconnect = (oldStreamType != itemData.getValue());
                    boolean success = playerController.switchStreamMode(itemData.getValue());
                    functionHelper.setPressed(9, itemData.getValue() == 0, true);
                    if (success) {
                        showToast(itemData.getValue() == 0 ? StringResourceIds.SWITCHED_TO_SD : StringResourceIds.SWITCHED_TO_HD);
                    }
                    if (needReconnect) {
                        mDisplayHost.getTracker().trackStreamSwitch();
                    }
                    return false;
                }
            });
        }

        streamTypeWindow.setSelectedValue(playerController.getStreamType());
        streamTypeWindow.showAtAnchor(anchor, 0, -(anchor.getHeight() / 2));
    }

    /**
     * Without audio permission it requests it with code 104 and stops; onRequestPermissionsResult
     * shows the settings dialog on denial. Outside talk mode the activity is pinned to the
     * orientation matching the current rotation, which onCallStateChanged and onCallStopped
     * release with SCREEN_ORIENTATION_UNSPECIFIED. Key 19 is disabled until the call resolves, and
     * callStatus 0 is broadcast.
     */
    private void call(FunctionViewInfo info) {
        if (!LocationUtils.hasAudioPermission(getContext())) {
            requestPermissions(PermissionConstants.AUDIO_PERMISSIONS, 104);
        } else {
            if (!isTalkMode()) {
                switch (getActivity().getWindowManager().getDefaultDisplay()
                        .getRotation()) {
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
            info.setEnabled(false);
            functionHelper.refreshFunction(info);
            if (isTalkMode()) {
                showToast(StringResourceIds.CALL_CONNECTING);
            } else {
                ToastUtils2.show(getContext(), StringResourceIds.TALK_CONNECTING);
                notifyCallingStatus(true);
            }
            playerController.call();
            callStatus = 0;
            notifyCallStatus();
        }
    }

    /**
     * Sent only outside talk mode: true when a call is started, false when it fails.
     */
    private void notifyCallingStatus(boolean isCalling) {
        Bundle data = new Bundle();
        data.putBoolean("calling_status", isCalling);
        EventBus.dispatch(this, data);
    }

    /**
     * Ignored unless the fragment is resumed. A responding device rearranges the bar, pressing the
     * speaker keys when hasRecorded is true; in talk mode the talk starts in mode 1 and callStatus
     * becomes 2, otherwise 1. A non-responding device resets callStatus to -1, releases the
     * orientation lock and re-enables key 19. Either way the new status is broadcast and key 19
     * redrawn.
     */
    @Override
    public void onCallStateChanged(boolean isDeviceResponding, boolean hasRecorded) {
        if (!isResumed()) {
            return;
        }

        if (isDeviceResponding) {
            rearrangeFunctions(hasRecorded);
            if (isTalkMode()) {
                playerController.setMode(1);
            playerController.startTalk();
                showToast(StringResourceIds.CALL_CONNECTED);
                callStatus = 2;
            } else {
                ToastUtils2.show(getContext(), StringResourceIds.TALK_CONNECTED);
                callStatus = 1;
            }
        } else {
            callStatus = -1;
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            functionHelper.setFunctionEnabled(functionHelper.getFunction(19), true);
            if (isTalkMode()) {
                showToast(StringResourceIds.CALL_FAILED);
            } else {
                ToastUtils2.show(getContext(), StringResourceIds.TALK_FAILED);
                notifyCallingStatus(false);
            }
        }
        notifyCallStatus();
        FunctionViewInfo record = functionHelper.getFunction(19);
        functionHelper.refreshFunction(record);

    }

    /**
     * Broadcasts callStatus on the Live key; onEvent compares incoming values with callStatus, so
     * a bundle carrying the current value changes nothing.
     */
    private void notifyCallStatus() {
        Bundle data = new Bundle();
        data.putInt("call_status", callStatus);
        EventBus.dispatch(this, data);
    }

    /**
     * Stops the talk only when a talk-mode call reached status 2. The rest undoes
     * rearrangeFunctions: call keys 0, 37 and 34 come out, key 19 is appended, PTZ keys 0 and 22
     * are appended again, key 70 goes after key 25 and, outside talk mode, key 10 goes before key
     * 31. keepRecord true releases the speaker keys and turns the speaker off; status -1 is then
     * broadcast.
     */
    @Override
    public void onCallStopped(boolean keepRecord) {
        if (isTalkMode() && callStatus == 2) {
            playerController.stopTalk();
            showToast(StringResourceIds.CALL_ENDED);
        }
        callStatus = -1;
        if (!isTalkMode() && getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        functionHelper.setFunctionEnabled(functionHelper.getFunction(19), true);
        // Key 0 is removed twice because rearrangeFunctions places it at two positions.
        functionHelper.removeFunction(0, controlFunctions);
        functionHelper.removeFunction(37, controlFunctions);
        functionHelper.removeFunction(34, controlFunctions);
        functionHelper.removeFunction(0, controlFunctions);
        functionHelper.addFunction(19, controlFunctions, controlAdapter);
        if (supportPtz) {
            functionHelper.removeFunction(22, controlFunctions);
            functionHelper.addFunction(0, controlFunctions, controlAdapter);
            functionHelper.addFunction(22, controlFunctions, controlAdapter);
        }

        if (supportLight) {
            functionHelper.removeFunction(70, controlFunctions);
            int index = controlFunctions.indexOf(functionHelper.getFunction(25));
            functionHelper.insertFunction(70, controlFunctions, index + 1, false, controlAdapter);
        }

        if (supportDefinition && !isTalkMode()) {
            functionHelper.removeFunction(10, controlFunctions);
            int index = controlFunctions.indexOf(functionHelper.getFunction(31));
            functionHelper.insertFunction(10, controlFunctions, index, false, controlAdapter);
        }
        if (keepRecord) {
            functionHelper.setPressed(27, false, false);
            functionHelper.setPressed(28, false, false);
            functionHelper.setPressed(81, false, false);
            playerController.setSpeakerOn(false);
        }
        notifyCallStatus();
    }

    /**
     * Integer division drops the milliseconds. The hours part appears only when hours is non-zero,
     * the minutes part when minutes or hours is, and the seconds number always. With hours 0,
     * minutes 0 and seconds 7 the text is the prefix, 7 and the seconds suffix.
     */
    @Override
    public void showRecordDuration(boolean show, long durationMillis) {
        int totalSeconds = (int) (durationMillis / 1000L);
        int seconds = TimeUtils2.getSeconds(totalSeconds);
        int minutes = TimeUtils2.getMinutes(totalSeconds);
        int hours = TimeUtils2.getHours(totalSeconds);
        String message = getSrcString(StringResourceIds.DURATION_PREFIX);
        if (hours > 0) {
            message = message + String.format(getSrcString(StringResourceIds.DURATION_HOURS_FORMAT), hours);
        }
        if (minutes > 0 || hours > 0) {
            message = message + String.format(getSrcString(StringResourceIds.DURATION_MINUTES_FORMAT), minutes);
        }
        showTips(message + seconds + getSrcString(StringResourceIds.DURATION_SECONDS_SUFFIX));
    }

    public void setTransportMode(boolean useTaoBao, boolean isUdpMode) {
    }

    /**
     * Storing the player makes isInitialized true and hands it to the host as well. If key 100
     * sits in the right column, its pressed state is set again to its own current value through
     * functionHelper.
     */
    @Override
    public void bindDevice(PlayerControl playerListener) {
        this.playerListener = playerListener;
        mDisplayHost.bindDevice(playerListener);

        if (playerController != null && functionHelper != null) {
            FunctionViewInfo option = functionHelper.getFunction(100);
            if (rightFunctions.indexOf(option) >= 0) {
                functionHelper.setPressed(option, functionHelper.getFunction(100).isPressed(), false);
            }
        }
    }

    /**
     * When functions were disabled, as after onPlayError, the error and prompt are sent with null
     * and functions are re-enabled; onPlaySuccess and onChannelError with code 0 call this with
     * (0, 0). The speaker is always set to match key 28's pressed state.
     */
    @Override
    public void onSizeChanged(int width, int height) {
        if (!functionHelper.isEnabled()) {
            notifyPlayError(null);
            showPlayPrompt(null, 0);
            setFunctionsEnabled(true);
        }

        FunctionViewInfo recordInfo = functionHelper.getFunction(28);
        playerController.setSpeakerOn(recordInfo.isPressed());
    }

    /**
     * Play stopping hides the host's loading view and disables every function key.
     */
    public void onPlayStopped() {
        hideLoading();
        setFunctionsEnabled(false);
    }

    @Override
    public void showLoading() {
        mDisplayHost.showLoading();
    }

    /**
     * Key 100 goes in at index 2 of the right column before the guide is considered, since the
     * guide highlights that position.
     */
    public void onExtraFunctionSupported() {
        functionHelper.insertFunction(100, rightFunctions, 2, true, rightAdapter);
        maybeShowFullScreenGuide();
    }

    /**
     * Positions the tip once the guide layout has a width: the listener removes itself on the
     * first pass with a non-zero width and then shows the guide view.
     */
    private void positionNewFullScreenGuide(View infoBadge, View guideView, Controller controller) {
        guideView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (guideView.getWidth() > 0) {
                    guideView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int margin = DensityUtils.dp2px(getContext(), 2.0F);
                    Point screenSize = new Point();
                    getActivity().getWindowManager().getDefaultDisplay().getRealSize(screenSize);
                    int screenWidth = screenSize.x;
                    TextView tips = guideView.findViewById(R.id.new_full_screen_tips_tv);
                    ViewGroup.MarginLayoutParams ll = (ViewGroup.MarginLayoutParams) tips.getLayoutParams();
                    if (ll != null) {
                        int[] location = new int[2];
                        infoBadge.getLocationInWindow(location);
                        // Tip top sits 3 margins below the badge's top, and its end margin leaves
                        // one margin between the tip and the badge's left edge. Example: margin 6
                        // px, badge at x 1800 and y 100, screen width 2200 give topMargin 118 and
                        // marginEnd 406, so the tip ends at x 1794.
                        ll.topMargin = location[1] + 3 * margin;
                        ll.setMarginEnd(screenWidth - location[0] + margin);
                        tips.setLayoutParams(ll);
                    }
                    guideView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Set while the full-screen guide is showing; onPlayError, onConfigurationChanged and
     * onDestroyView remove it, and onRemoved clears it.
     */
    private Controller guideController;

    /**
     * Removing the guide runs its onRemoved callback, which restores float actions and clears the
     * preference.
     */
    private void dismissGuide(View v) {
        guideController.remove();
    }

    /**
     * Gives up when the fragment is detaching, when the right column is hidden or when it has no
     * third child yet.
     */
    private void showNewFullScreenGuide(AppPrefs paramsPrefs) {
        if (isDetached() || isRemoving()) {
            return;
        }
        if (mDisplayFunctionRightLandRv.getVisibility() != View.VISIBLE) {
            return;
        }
        // The third child is the view at index 2, where onExtraFunctionSupported puts key 100.
        View menu = mDisplayFunctionRightLandRv.getChildAt(2);
        if (menu != null) {
            HighlightOptions options = new HighlightOptions.Builder()
                    .setOnClickListener(v -> dismissGuide(v))
                    .build();
            guideController = NewbieGuide.with(this)
                    .addGuidePage(
                            GuidePage.newInstance()
                                    .setLayoutRes(R.layout.layout_new_full_screen_guide)
                                    .setOnLayoutInflatedListener((view, controller) -> positionNewFullScreenGuide(menu, view, controller))
                                    .addHighLightWithOptions(menu, HighLight.Shape.CIRCLE, 0, 0, options)
                    )
                    .alwaysShow(true)
                    .setOnGuideChangedListener(new OnGuideChangedListener() {
                        // After removal float actions are allowed again and the preference is
                        // turned off, so maybeShowFullScreenGuide skips the guide from then on.
                        @Override
                        public void onRemoved(Controller controller) {
                            notifyFloatAction(true);
                            guideController = null;
                            paramsPrefs.setShowFullScreenGuide(false);
                        }

                        // While the guide is up, float actions are sent as not cancelable.
                        @Override
                        public void onShowed(Controller controller) {
                            notifyFloatAction(false);
                        }
                    })
                    .setLabel("NEW_FULL_SCREEN_GUIDE")
                    .build();
            guideController.show();
        }
    }

    /**
     * Built on the first denial for request code 101 and reused; confirm opens the app settings,
     * the other callbacks do nothing. The first build calls show() before setting the texts, and
     * the check below then finds it already showing.
     */
    private void showStoragePermissionDialog() {
        if (storagePermissionDialog == null) {
            storagePermissionDialog = new MessageDialog(getContext());
            storagePermissionDialog.show();
            storagePermissionDialog.messageView.setText(StringResourceIds.STORAGE_PERMISSION_DENIED);
            storagePermissionDialog.leftButton.setText(StringResourceIds.DIALOG_CANCEL);
            storagePermissionDialog.rightButton.setText(StringResourceIds.DIALOG_GO_SETTINGS);
            storagePermissionDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void cancel(View v) {

                }

                @Override
                public void onDismiss2(boolean clicked) {

                }

                @Override
                public void confirm(View v) {
                    LocationUtils.openAppSettings(getContext());
                }
            });
        }
        if (!storagePermissionDialog.isShowing()) {
            storagePermissionDialog.show();
        }
    }

    /**
     * Same pattern as the storage dialog, for audio request code 104, with its own message and a
     * coloured left button.
     */
    private void showCallPermissionDialog() {
        if (callPermissionDialog == null) {
            callPermissionDialog = new MessageDialog(getContext());
            callPermissionDialog.show();
            callPermissionDialog.messageView.setText(StringResourceIds.CALL_PERMISSION_DENIED);
            callPermissionDialog.leftButton.setText(StringResourceIds.DIALOG_CANCEL);
            callPermissionDialog.rightButton.setText(StringResourceIds.DIALOG_GO_SETTINGS);
            callPermissionDialog.leftButton.setTextColor(getResources().getColor(R.color.permission_dialog_left_text));
            callPermissionDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void cancel(View v) {
                }

                @Override
                public void onDismiss2(boolean clicked) {

                }

                @Override
                public void confirm(View v) {
                    LocationUtils.openAppSettings(getContext());
                }
            });
        }

        if (!callPermissionDialog.isShowing()) {
            callPermissionDialog.show();
        }
    }

    public boolean isPortraitOnly() {
        return false;
    }

    public void onLoadingFinished() {
        dismissLoading();
    }

    public void setRecordViewVisible(boolean landscape) {
        RecordViewActions.setVisible(this, landscape);
    }

    public void resetRecordView() {
        RecordViewActions.reset(this);
    }

    public void onDeviceUpdated() {

    }

    /**
     * Releases keys 31 and 30; while functions are disabled overall the two keys are also set
     * disabled explicitly.
     */
    public void onRecordStopped() {
        functionHelper.setPressed(31, false, false);
        functionHelper.setPressed(30, false, false);
        if (!functionHelper.isEnabled()) {
            FunctionViewInfo record = functionHelper.getFunction(30);
            FunctionViewInfo capture = functionHelper.getFunction(31);
            functionHelper.setFunctionEnabled(record, false);
            functionHelper.setFunctionEnabled(capture, false);
        }
    }

    /**
     * After a global enable, keys 48 and 49 stay disabled when the device lacks extra controls.
     * Keys 30 and 31 are redrawn only when they are pressed.
     */
    public void setFunctionsEnabled(boolean enabled) {
        functionHelper.setEnabled(enabled);
        if (enabled && !deviceState.supportsExtraControls()) {
            functionHelper.setFunctionEnabled(functionHelper.getFunction(48), false);
            functionHelper.setFunctionEnabled(functionHelper.getFunction(49), false);
        }
        FunctionViewInfo recordStateInfo = functionHelper.getFunction(30);
        if (recordStateInfo != null && recordStateInfo.isPressed()) {
            functionHelper.refreshFunction(recordStateInfo);
        }
        FunctionViewInfo recordInfo = functionHelper.getFunction(31);
        if (recordInfo != null && recordInfo.isPressed()) {
            functionHelper.refreshFunction(recordInfo);
        }
    }

    /**
     * Key 10 shows pressed for stream type 0, the value the stream popup gives SD.
     */
    @Override
    public void onStreamTypeChanged(int streamType) {
        functionHelper.setPressed(10, streamType == 0, true);
    }

    public void onDeviceInfo(@NonNull DeviceWrapper device, boolean renameAble) {

    }

    public void setPtzEnabled(boolean enable) {

    }

    /**
     * While visible, back only requests portrait and returns false without consulting the base
     * class.
     */
    @Override
    public boolean handleBackPressed(boolean force) {
        if (getUserVisibleHint()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return false;
        }
        return super.handleBackPressed(force);
    }

    public void onDeviceReady() {
    }

    public void onSwitchEnabled(boolean enable) {
    }

    public void onPanelHidden() {
    }

    /**
     * Showing builds the child on first use and otherwise refreshes its channel argument and marks
     * it visible. Showing sends float_display_visibility false and hiding sends true on the float
     * key, which floatListener applies through setFloatDisplayVisible.
     */
    private void setLightPanelVisible(boolean visible) {
        if (visible) {
            mDisplayLightControlLandFl.setVisibility(View.VISIBLE);
            if (lightFragment == null) {
                addLightFragment();
            } else {
                Bundle arguments = lightFragment.getArguments();
                if (arguments == null) {
                    arguments = new Bundle();
                }
                // The channel may have changed since the child was built, so it is written again
                // on each opening.
                arguments.putInt("channel", deviceState.getChannelIndex());
                lightFragment.setArguments(arguments);
                lightFragment.setUserVisibleHint(true);
            }
            notifyFloatVisibility(false);
        } else {
            mDisplayLightControlLandFl.setVisibility(View.GONE);
            if (lightFragment != null) {
                lightFragment.setUserVisibleHint(false);
            }
            notifyFloatVisibility(true);
        }
    }

    /**
     * Live-key handler. Only call_status values that differ from callStatus are acted on.
     */
    @Override
    public Object onEvent(Bundle data) {
        if (data == null) {
            return null;
        }
        if (data.containsKey("call_status")) {
            int newState = data.getInt("call_status");
            if (callStatus != newState) {
                switch (newState) {
                    case 0:// 正在开启通话
                        functionHelper.setFunctionEnabled(functionHelper.getFunction(19), false);
                        break;
                    case 1:
                        functionHelper.refreshFunction(functionHelper.getFunction(19));
                        rearrangeFunctions(false);
                        break;
                    case 2:// 正在通话
                        functionHelper.refreshFunction(functionHelper.getFunction(19));
                        rearrangeFunctions(false);
                        break;
                    // Any other value, such as -1, ends a connected call (1 or 2) through
                    // onCallStopped; a call that was only starting (0) just has key 19 redrawn.
                    default:
                        functionHelper.refreshFunction(functionHelper.getFunction(19));
                        if (callStatus == 1 || callStatus == 2) {
                            onCallStopped(false);
                        }
                        break;
                }
                // onCallStopped sets callStatus to -1 and broadcasts it; this assignment then
                // records the value received.
                callStatus = newState;
            }
        }
        return null;
    }

    @Override
    public String getKey() {
        return "Live";
    }

    /**
     * Moves both presenters and livePresenter to the channel, closes the light panel and forwards
     * the change to the PTZ child. initView calls this too, so after recreation of a visible page
     * the landscape video mode is applied here and restoredFromState is cleared to make that
     * happen once.
     */
    @Override
    public void onChannelChanged(boolean switched, int index, int channel) {
        playerController.selectChannel(channel);
        deviceState.selectChannel(channel);
        if (livePresenter != null) {
            livePresenter.setChannel(channel);
        }
        setLightPanelVisible(false);
        if (ptzFragment != null) {
            ptzFragment.onChannelChanged(switched, index, channel);
        }
        if (restoredFromState && wasVisibleOnRestore) {
            playerController.updateVideoMode(true, true);
            restoredFromState = false;
        }
    }

    /**
     * The bar is toggled only when no PTZ child is marked visible, since an open PTZ panel
     * occupies its place; the right column always follows. Hiding also dismisses the stream popup
     * and runs hideControlPanel.
     */
    private void setFloatDisplayVisible(boolean visible) {
        if (ptzFragment == null || !ptzFragment.getUserVisibleHint()) {
            mDisplayFunctionControlLandRv.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        mDisplayFunctionRightLandRv.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (!visible) {
            if (streamTypeWindow != null && streamTypeWindow.isShowing()) {
                streamTypeWindow.dismiss();
            }
            hideControlPanel();
        }
    }

    /**
     * Dispatches on the float key; floatListener picks up this key only while the page is visible.
     */
    private void notifyFloatVisibility(boolean visible) {
        Bundle data = new Bundle();
        data.putBoolean("float_display_visibility", visible);
        EventBus.dispatch(floatListener, data);
    }

    /**
     * runOnUiThread moves the view changes onto the main thread, so this may be called from
     * another thread; only showHint is read.
     */
    public void onDeviceInfoChanged(boolean showHint, String name, boolean rename) {
        if (getActivity() != null && showHint) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setFloatDisplayVisible(false);
                    notifyFloatVisibility(false);
                }
            });
        }
    }

    /**
     * Key 37 is push-to-talk: ACTION_DOWN blocks float actions, shows the talk window and starts
     * the talk in mode 0, and ACTION_UP or ACTION_CANCEL reverses each step. Returning true for
     * key 37 keeps the touch stream coming to this listener; every other key returns false.
     */
    @Override
    public boolean onFunctionTouch(View v, FunctionViewInfo info, int position, MotionEvent event) {
        if (info.getKey() == 37) {
            if (getContext() == null) {
                return false;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    notifyFloatAction(false);
                    if (talkWindow == null) {
                        talkWindow = new TalkPopupWindow(getContext());
                    }
                    talkWindow.showTalking();
                    playerController.setMode(0);
                    playerController.startTalk();
                    break;
                // onPause sends a synthetic ACTION_UP here only when talkWindow exists and is
                // talking.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    notifyFloatAction(true);
                    talkWindow.hideTalking();
                    playerController.stopTalk();
                    break;
                default:
                    break;
            }
            return true;
        }
        return false;
    }

    /**
     * false is sent while the guide or push-to-talk is active, true when either ends.
     */
    private void notifyFloatAction(boolean cancelable) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("float_display_action", cancelable);
        EventBus.dispatch(floatListener, bundle);
    }

    /**
     * Acts only while visible with a livePresenter whose isZoomEnabled(false) is true. Values 1 to
     * 4 move up, down, left and right; any other value stops the movement.
     */
    public void onPtzDirection(int streamType) {
        if (getUserVisibleHint() && livePresenter != null && livePresenter.isZoomEnabled(false)) {
            if (mDisplayHost != null && mDisplayHost.getTracker() != null) {
                mDisplayHost.getTracker().trackPtz();
            }
            switch (streamType) {
                case 1:
                    livePresenter.moveUp();
                    break;
                case 2:
                    livePresenter.moveDown();
                    break;
                case 3:
                    livePresenter.moveLeft();
                    break;
                case 4:
                    livePresenter.moveRight();
                    break;
                default:
                    livePresenter.stop();
                    break;
            }
        }
    }

    /**
     * While the PTZ panel is visible, gestures go to the PTZ child and nothing else happens.
     * Otherwise, in landscape, a gesture closes an open light panel without sending float
     * visibility.
     */
    @Override
    public void onVideoInfo(int gesture, int direction, int distanceX, int distanceY) {
        if (!getUserVisibleHint()) {
            return;
        }
        if (isDetached() || isRemoving()) {
            return;
        }
        if (mDisplayPTZControlLandFl != null && mDisplayPTZControlLandFl.getVisibility() == View.VISIBLE) {
            if (ptzFragment != null) {
                ((PTZControl4LandFragment) ptzFragment).onPtzControl(gesture, direction, distanceX, distanceY);
            }
            return;
        }
        if (getContext() != null && getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                && mDisplayLightControlLandFl.getVisibility() == View.VISIBLE) {
            mDisplayLightControlLandFl.setVisibility(View.GONE);
            if (lightFragment != null) {
                lightFragment.setUserVisibleHint(false);
            }
        }
    }

    /**
     * Reads the setting preference; posting to the right column delays the guide until after the
     * pending layout pass, when its children exist.
     */
    private void maybeShowFullScreenGuide() {
        AppPrefs appPrefs = new AppPrefs(getContext(), "setting");
        if (!appPrefs.isShowFullScreenGuide()) {
            return;
        }
        mDisplayFunctionRightLandRv.post(() -> showNewFullScreenGuide(appPrefs));
    }

    /**
     * On turning to portrait the current call, light and PTZ state is broadcast for listeners
     * under those keys, then popups, panels and the guide are closed and key 100 is released.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            notifyCallStatus();
            notifyLightPanelState();
            notifyPtzState();
            if (streamTypeWindow != null && streamTypeWindow.isShowing()) {
                streamTypeWindow.dismiss();
            }
            hideControlPanel();
            mDisplayLightControlLandFl.setVisibility(View.GONE);
            if (lightFragment != null) {
                lightFragment.setUserVisibleHint(false);
            }
            if (guideController != null) {
                guideController.remove();
            }
            FunctionViewInfo audio = functionHelper.getFunction(100);
            if (audio != null && audio.isPressed()) {
                functionHelper.setPressed(audio, false, false);
                // With key 100 just released this passes status 1.
                playerController.setStatus(functionHelper.getFunction(100).isPressed() ? 2 : 1);
            }

        }
        // A visible page switches video mode to match the new orientation in both directions.
        if (getUserVisibleHint()) {
            playerController.updateVideoMode(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE, true);
        }
    }

    private void notifyLightPanelState() {
        Bundle args = new Bundle();
        args.putBoolean("light_panel_open", mDisplayLightControlLandFl.getVisibility() == View.VISIBLE);
        EventBus.dispatch(lightStateListener, args);
    }

    /**
     * Becoming visible passes livePresenter's isZoomEnabled(true) result to setPtzEnabled when
     * livePresenter exists.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (livePresenter != null) {
                setPtzEnabled(livePresenter.isZoomEnabled(true));
            }
        }
    }

    /**
     * Saved flags are read before super.onCreateView, so initView finds restoredFromState and the
     * capability flags already set.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            restoredFromState = true;
            supportPanorama = savedInstanceState.getBoolean("SUPPORT_PANORAMA", false);
            supportLight = savedInstanceState.getBoolean("SUPPORT_LIGHT", false);
            supportDefinition = savedInstanceState.getBoolean("SUPPORT_DEFINITION", false);
            supportPtz = savedInstanceState.getBoolean("SUPPORT_PTZ", false);
            wasVisibleOnRestore = savedInstanceState.getBoolean("IS_VISIBLE", false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Every Bundle set here also goes to both presenters, so they hold the same arguments as the
     * fragment.
     */
    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        if (args != null) {
            deviceState.initData(args);
            playerController.restoreState(args);
        }
    }

    /**
     * Keys must match those read in onCreateView; IS_VISIBLE records whether this page was the
     * visible one.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putBoolean("SUPPORT_PANORAMA", supportPanorama);
        outState.putBoolean("SUPPORT_LIGHT", supportLight);
        outState.putBoolean("SUPPORT_DEFINITION", supportDefinition);
        outState.putBoolean("SUPPORT_PTZ", supportPtz);
        outState.putBoolean("IS_VISIBLE", getUserVisibleHint());
        super.onSaveInstanceState(outState);
    }

    /**
     * Unregisters the five listeners registered in initView and closes the talk window and both
     * dialogs, dropping the references so later calls build new ones.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.unregister(this);
        EventBus.unregister(lightStateListener);
        EventBus.unregister(ptzStateListener);
        EventBus.unregister(ptzChangeListener);
        EventBus.unregister(floatListener);
        if (livePresenter != null) {
            livePresenter.detachView();
        }
        if (talkWindow != null) {
            if (talkWindow.isTalking()) {
                talkWindow.hideTalking();
            }
            talkWindow = null;
        }

        if (callPermissionDialog != null) {
            if (callPermissionDialog.isShowing()) {
                callPermissionDialog.dismiss();
            }
            callPermissionDialog = null;
        }

        if (storagePermissionDialog != null) {
            if (storagePermissionDialog.isShowing()) {
                storagePermissionDialog.dismiss();
            }
            storagePermissionDialog = null;
        }

        // initView appends its keys, so the lists are emptied here to avoid duplicates when the
        // view is built again.
        channelOpenStates.clear();
        rightFunctions.clear();
        controlFunctions.clear();
        if (guideController != null) {
            guideController.remove();
            guideController = null;
        }
    }

    /**
     * Only the visible page stops its stream, capture and speaker and disables its keys.
     */
    @Override
    public void onPause() {
        if (getUserVisibleHint()) {
            playerController.onPause();
            playerController.stopStream();
            playerController.stopCapture();
            playerController.setSpeakerOn(false);
            setFunctionsEnabled(false);
            if (talkWindow != null && talkWindow.isTalking()) {
                FunctionViewInfo talk = functionHelper.getFunction(37);
                functionHelper.setPressed(talk, false, false);
                long time = SystemClock.uptimeMillis();
                // A held push-to-talk key is released by sending a synthetic ACTION_UP through
                // onFunctionTouch, which hides the talk window and stops the talk; the view
                // argument is null because onFunctionTouch does not read it.
                onFunctionTouch(null, talk, 0, MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, 0, 0, 0));
            }
        }
        super.onPause();
    }

    /**
     * A negative first result is PackageManager.PERMISSION_DENIED; code 104 matches the request in
     * call and 101 the storage dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (grantResults != null && grantResults.length > 0) {
            if (requestCode == 104) {
                if (grantResults[0] < 0) {
                    showCallPermissionDialog();
                }
            } else if (requestCode == 101) {
                if (grantResults[0] < 0) {
                    showStoragePermissionDialog();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a visible page with a bound player resets the error and prompt and resumes
        // playback.
        if (getUserVisibleHint() && isInitialized()) {
            notifyPlayError(null);
            showPlayPrompt(null,0);
            playerController.onResume();
            playerController.setSwitchState(true, true);
        }
    }

    // ---- the page's view contracts, on its own views and state and on the screen's ----

    /** The call key talks both ways (talk mode) rather than calling. */
    private boolean mTalkMode;

    /**
     * mTalkMode turns true in onTalkReady and is never set back to false in this class.
     */
    private boolean isTalkMode() {
        return mTalkMode;
    }

    /** The page has its player (its play presenter bound it). */
    private boolean isInitialized() {
        return playerListener != null;
    }

    /** Closes the PTZ panel, the function bar comes back. */
    @Override
    public void hideControlPanel() {
        if (mDisplayPTZControlLandFl != null && mDisplayPTZControlLandFl.getVisibility() == View.VISIBLE) {
            mDisplayPTZControlLandFl.setVisibility(View.GONE);
            mDisplayFunctionControlLandRv.setVisibility(View.VISIBLE);
            if (ptzFragment != null) {
                ptzFragment.setUserVisibleHint(false);
            }
        }
    }

    /**
     * Sending null error and prompt removes what onPlayError showed.
     */
    @Override
    public void onPlayStart() {
        notifyPlayError(null);
        showPlayPrompt(null, 0);
    }

    /**
     * The contract callbacks below map onto the capability methods: showLoading5 to enableControl,
     * hideLoading4 to onControlDown, onStopPlay2 to onControlMove, showRetry to showControlPanel,
     * hideRetry to resetControl and switchStream to hideControlHint.
     */
    @Override
    public void showLoading5() {
        enableControl();
    }

    @Override
    public void hideLoading4() {
        onControlDown();
    }

    @Override
    public void onStopPlay2() {
        onControlMove();
    }

    @Override
    public void showRetry() {
        showControlPanel();
    }

    @Override
    public void hideRetry() {
        resetControl();
    }

    @Override
    public void showControls() {
    }

    @Override
    public void hideControls() {
    }

    @Override
    public void setRecordEnabled(boolean enabled) {
    }

    /**
     * setMuted3 and setAudioEnabled both pass their flag as key 28's enabled state.
     */
    @Override
    public void setMuted3(boolean muted) {
        functionHelper.setFunctionEnabled(28, muted);
    }

    @Override
    public void setAudioEnabled(boolean enabled) {
        functionHelper.setFunctionEnabled(28, enabled);
    }

    @Override
    public void setVolume(float progress) {
    }

    /**
     * The stream type is handed to the host's setChannelState with availableOnly true.
     */
    @Override
    public void setStreamType(int streamType) {
        setChannelState(streamType, true);
    }

    /**
     * Has no effect until bindDevice has stored a player.
     */
    @Override
    public void setPageSwipeEnabled(boolean enabled) {
        if (playerListener != null) {
            playerListener.setPageSwipeEnabled(enabled);
        }
    }

    @Override
    public void showFirmwareTip() {
    }

    @Override
    public void switchStream() {
        hideControlHint();
    }

    @Override
    public void stopRecord() {
    }

    @Override
    public void resumePlay() {
    }

    @Override
    public void pausePlay() {
        hideLoading();
    }

    /**
     * Passes the value to switchStreamMode, presses key 10 when it is 0 and returns the switch
     * result.
     */
    @Override
    public boolean isChannelEnabled(int channel) {
        boolean enabled = playerController.switchStreamMode(channel);
        functionHelper.setPressed(10, channel == 0, true);
        return enabled;
    }

    @Override
    public void setChannelMap(java.util.Map<Integer, Integer> channelMap) {
    }

    @Override
    public void releaseResources() {
    }

    /**
     * Redraws the bar only; the right column is left alone.
     */
    @Override
    public void refreshLayout() {
        controlAdapter.notifyDataSetChanged();
    }

    @Override
    public void setPlayMode(int playMode) {
        deviceState.setPlayMode(playMode);
    }

    @Override
    public void exitFullscreen() {
        disableControl();
    }

    @Override
    public void hidePanel() {
    }

    @Override
    public void showDeviceInfo(String deviceName, int streamType, boolean streamSupport) {
    }

    @Override
    public void setProgress(int progress) {
        mDisplayHost.setSelectedIndex(progress);
    }

    @Override
    public void setZoom(float zoom) {
        mDisplayHost.setScale(zoom);
    }

    @Override
    public void onRecordStart() {
    }

    @Override
    public void showPlayFailure() {
    }

    @Override
    public void showSnapshot() {
        resetControl();
    }

    @Override
    public void hideSnapshot() {
    }

    @Override
    public void showLteFlow(float flow) {
    }

    @Override
    public void showProgressDialog() {
    }

    @Override
    public void dismissProgressDialog() {
    }

    @Override
    public void setRecording(boolean isRecording) {
    }

    @Override
    public void refreshState() {
        refreshLayout();
    }

    /**
     * true presses keys 31 and 30 through onRecordStarted, false releases them through
     * onRecordStopped.
     */
    @Override
    public void setAudio(boolean isAudioOpen) {
        if (isAudioOpen) {
            onRecordStarted(getChannel());
        } else {
            onRecordStopped();
        }
    }

    /**
     * true clears the error and prompt; false hides the host's loading view.
     */
    @Override
    public void setPlaying(boolean isPlaying) {
        if (isPlaying) {
            onPlayStart();
        } else {
            pausePlay();
        }
    }

    @Override
    public void setSpeed(int speed) {
    }

    @Override
    public void showHint() {
    }

    @Override
    public void resetControls() {
        hideControlPanel();
    }

    @Override
    public boolean isRecordingNow() {
        return isRecording();
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        setFunctionsEnabled(isEnabled);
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
    }

    @Override
    public void bindDevice(@NonNull DeviceWrapper deviceWrapper, boolean isRefreshMenu) {
    }

    @Override
    public void onStart() {
        super.onStart();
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
    public void onAlarmStarted() {
    }

    @Override
    public void showAlarmConfirmDialog() {
    }

    /**
     * The video mode is passed to the display presenter as its play mode, the same call
     * setPlayMode makes.
     */
    @Override
    public void setVideoMode(int videoMode) {
        deviceState.setPlayMode(videoMode);
    }

    @Override
    public void clearVideoMode() {
    }

    @Override
    public void setRecordMode(boolean recordMode) {
    }

    /**
     * Hands off to the player presenter's openSettings.
     */
    @Override
    public void showPasswordDialog(@NonNull DeviceWrapper deviceWrapper, boolean isNvr) {
        playerController.openSettings();
    }

    /** The stream plays: the keys the page held back while it loaded work again. */
    @Override
    public void onPlaySuccess(int cid, int blEnd) {
        onSizeChanged(0, 0);
    }

    /**
     * From here on the call key works in talk mode for the rest of the fragment's life.
     */
    @Override
    public void onTalkReady() {
        mTalkMode = true;
    }

    @Override
    public void onTimeUpdated(boolean enabled, long totalSeconds) {
    }

    /** A play error of the channel (the older presenters' name for it). */
    @Override
    public void onPositionChanged(int error, int channel) {
        onPlayError(error, channel);
    }

    /**
     * The returned bar's three methods do nothing.
     */
    @Override
    public ControlBar getControlBar() {
        return mControlBar;
    }

    /** The display presenter's control bar is this page's snapshot and record keys. */
    private final ControlBar mControlBar = new ControlBar() {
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

    /**
     * Falls back to the host's content view while this fragment has no view.
     */
    @Override
    public View getContentView() {
        return getView() != null ? getView() : mDisplayHost.getContentView();
    }

    /**
     * Empty text and calls while detached from a context show nothing.
     */
    @Override
    public void showTips(String tips) {
        if (getContext() != null && !android.text.TextUtils.isEmpty(tips)) {
            ToastUtils2.show(getContext(), tips);
        }
    }

    /** The stream of the channel failed (a negative code) or plays again (0). */
    @Override
    public void onChannelError(int channel, int errorCode) {
        // Codes above 0 match neither branch and are ignored.
        if (errorCode < 0) {
            onPlayError(errorCode, channel);
        } else if (errorCode == 0) {
            onSizeChanged(0, 0);
        }
    }

    @Override
    public void hideRecordProgress() {
    }

    @Override
    public void updateRecordTime(long time) {
    }

    /**
     * A result is announced only when the capture was meant for the album.
     */
    @Override
    public void showCaptureResult(boolean success, String path, boolean toAlbum) {
        if (toAlbum) {
            showToast(success ? StringResourceIds.operation_succeeded : StringResourceIds.operationFailed);
        }
    }

    @Override
    public void onThumbnailUpdated() {
    }

    /**
     * Goes through onChannelChanged with switched true and index 0.
     */
    @Override
    public void setChannel(int channel) {
        onChannelChanged(true, 0, channel);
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
    public void onStartPlay() {
        mDisplayHost.onStartPlay();
    }

    /**
     * false when no host is attached, the same guard isRecording uses.
     */
    @Override
    public boolean isPlaying() {
        return mDisplayHost != null && mDisplayHost.isPlaying();
    }

    @Override
    public void onStopPlay() {
        mDisplayHost.onStopPlay();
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

    /**
     * Reports channel 0 while no host is attached.
     */
    @Override
    public int getChannel() {
        return mDisplayHost != null ? mDisplayHost.getChannel() : 0;
    }

    @Override
    public GLSurfaceViewOrg getGLSurface() {
        return mDisplayHost.getGLSurface();
    }

    @Override
    public boolean isRecording() {
        return mDisplayHost != null && mDisplayHost.isRecording();
    }
}
