package com.bravora.modulemain.mvpdisplay.fragment;

import com.bravora.modulemain.mvpdisplay.activity.CommonDisplayActivityV3;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.app.jagles.util.StorageChecker;
import com.dalvafen.bussiness.device.PlayerControl;
import com.dalvafen.bussiness.event.EventBus;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.dialog.LoadingDialog;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.pojo.Size;
import com.bravora.commonutils.weight.GLSurfaceViewOrg;
import com.app.jagles.video.VideoFrame;
import com.app.jagles.view.GLTextureView;
import com.bravora.modulemain.helper.report.ConnectionReporter;
import com.bravora.modulemain.widget.X35LensLinkageSensor;
import com.bravora.modulemain.widget.X35LensLinkageView;
import com.bravora.commonutils.mvpbase.BasePresenter;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.utils.FragmentUtils;
import com.bravora.commonutils.utils.LocationUtils;
import com.bravora.commonutils.utils.PermissionConstants;
import com.bravora.commonutils.utils.TimeUtils2;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulemain.R;
import com.bravora.modulemain.activity.setting.CruiseSettingActivity;
import com.bravora.modulemain.adapter.DisplayFunctionRecyclerAdapter;
import com.bravora.modulemain.contract.LivePlayerView;
import com.bravora.modulemain.contract.AudioTalkView;
import com.bravora.modulemain.contract.PlaybackControlView;
import com.bravora.modulemain.contract.PlayerControlView;
import com.bravora.modulemain.contract.PlayerSettingsView;
import com.bravora.modulemain.dialog.FunctionPopup;
import com.bravora.modulemain.dialog.MultiItemWrapperWindow;
import com.bravora.modulemain.dialog.TalkPopupWindow;
import com.bravora.modulemain.event.MultiItemFilter;
import com.bravora.modulemain.mvpdisplay.presenter.DeviceDisplayPresenter2;
import com.bravora.modulemain.mvpdisplay.presenter.PreviewPresenter3;
import com.bravora.modulemain.mvpdisplay.presenter.DeviceCapturePresenter;
import com.bravora.modulemain.pojo.FunctionViewInfo;
import com.bravora.modulemain.pojo.MultiItemData;
import com.bravora.modulesrc.StringResourceIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Besides the two view contracts, the page serves three more roles: as a BundleListener keyed
 * "Live" it takes call_status bundles in onEvent, as the adapters' OnFunctionClickListener it
 * handles taps from every bar, and as PTZControlFragment's PtzListener it answers the PTZ page
 * about the speed popup, panel collapse and playback state.
 */
public class LiveControlFragment extends DisplayFragment<CommonDisplayActivityV3> implements PlayerSettingsView, PlaybackControlView,
        EventBus.BundleListener, DisplayFunctionRecyclerAdapter.OnFunctionClickListener, PTZControlFragment.PtzListener {
    //相关业务
    private final LivePlayerView mLiveContract = new DeviceDisplayPresenter2();
    /**
     * Presenter for the stream, calls, push-to-talk, snapshot capture, the speaker and password
     * checks, next to mLiveContract above. Both are created as fields so setArguments, which
     * Android can call before the view exists, can hand them the bundle; both are registered in
     * initPresenters.
     */
    private final AudioTalkView mPlayContract = new PreviewPresenter3();
    private PlayerControl mDevice;
    /**
     * Last index passed to setProgress, reapplied when the page first becomes visible;
     * onQualityInfo resets it to 0 when it gets code 2 while the page is visible.
     */
    private int mProgress;
    //通话状态
    private int mIsCalling = -1;
    /**
     * Made lazily by showPtzFunction from the page arguments; openPTZ returns early and
     * isSpeedPanelSupported reports false while it is null.
     */
    private PlayerControlView mControlView;
    //光感Fragment
    private Fragment lightFragment;
    //控制器fragment
    private DisplayFragment controlFragment;
    //主控件集合
    protected final List<FunctionViewInfo> mData = new ArrayList<>();
    /**
     * Second bar, shown by mAdapter2 on mDisplayFunctionControl2Rv; showPtzFunction keeps it at
     * three entries at most when it adds the PTZ key. mData above is the main bar, shown by
     * mAdapter on mDisplayFunctionControlRv.
     */
    protected final List<FunctionViewInfo> mData2 = new ArrayList<>();
    /**
     * Third bar, filled once in initAdapters with keys 24, 27 and 30; nothing else in this class
     * adds to it.
     */
    private final List<FunctionViewInfo> mData3 = new ArrayList<>();
    /**
     * Talk bar, swapped in for the second bar by showTalkPanel; showCallMode and onTalkReady clear
     * and refill it for the current mode.
     */
    private final List<FunctionViewInfo> mTalkData = new ArrayList<>();
    //主控制栏适配器
    private DisplayFunctionRecyclerAdapter mAdapter;
    /**
     * Each adapter is created in initAdapters over one list and also bound to functionHelper in
     * initView.
     */
    protected DisplayFunctionRecyclerAdapter mAdapter2;
    private DisplayFunctionRecyclerAdapter mAdapter3;
    private DisplayFunctionRecyclerAdapter mAdapterTalk;

    /**
     * The four bars are given their adapters in initRecyclerViews in the order main, second,
     * third, talk; the frames below are the containers whose visibility the panel methods swap.
     */
    @BindView(6089)
    JARecyclerView mDisplayFunctionControlRv;
    @BindView(6080)
    JARecyclerView mDisplayFunctionControl2Rv;
    @BindView(6081)
    JARecyclerView mDisplayFunctionControl3Rv;
    @BindView(6111)
    JARecyclerView mDisplayFunctionTalkRv;

    /**
     * Visible while no talk panel is up; showTalkPanel and hideTalkPanel swap it with
     * mDisplayFunctionTalkFl. mDisplayFunctionLightFl is likewise switched against
     * mDisplayFunctionControlLl, and mDisplayFunctionPTZFl is resized by onPanelOpened and
     * onPanelClosed.
     */
    @BindView(6079)
    FrameLayout mDisplayFunctionControl2Fl;
    @BindView(6110)
    FrameLayout mDisplayFunctionTalkFl;
    @BindView(6093)
    FrameLayout mDisplayFunctionLightFl;
    @BindView(6106)
    FrameLayout mDisplayFunctionPTZFl;
    @BindView(6088)
    LinearLayout mDisplayFunctionControlLl;
    @BindView(6094)
    FrameLayout mDisplayFunctionMediaFl;
    @BindView(6147)
    FrameLayout mDisplayLiveControlFl;
    /**
     * Placeholder under the PTZ popup: showPtzMenu makes it GONE or INVISIBLE depending on the
     * media frame height, and closing the menu makes it GONE.
     */
    @BindView(6281)
    View mView01;

    /**
     * Curtain over the video, switched by the "event_change_curtain" key of a float bundle.
     */
    @BindView(8247)
    View mLayoutCurtain;

    //云台设置PopupWindow
    private FunctionPopup mFunctionPopup;
    private final List<Integer> mRecordChList = new ArrayList<>();
    //通道开启状态记录
    private final ArrayList<Integer> mChannelEnabledStateList = new ArrayList<>();

    //延时拍照相关
    private ImageView mSnapshotTimeTipIv;
    /**
     * Icon and label of the snapshot countdown key, looked up once from the laid-out item in
     * startSnapshotCountDown and reused afterwards.
     */
    private TextView mSnapshotTimeTv;
    /**
     * True from the countdown start until it finishes or cancelSnapshotTimer runs; call(),
     * showTalkPanel, hideSnapshot, key 103 and onDestroyView stop capture first when it is set.
     */
    private boolean isCountTime = false;
    private CountDownTimer mCountDownTimer;

    //码流pop窗口
    private MultiItemWrapperWindow mRecordRangePopWindow;
    //清晰度pop窗口
    private MultiItemWrapperWindow mQualityPopWindow;
    //对讲PopWindow
    private TalkPopupWindow mTalkPopupWindow;

    /**
     * Each dialog below is built on first use and then reused; onDestroyView dismisses them and
     * drops recordPermissionDialog so it is rebuilt next time.
     */
    private MessageDialog strorageCatDialog;
    private MessageDialog recordPermissionDialog;
    private MessageDialog mRemoveDialog;
    private MessageDialog wakeDialog;

    /**
     * Set by the first onChannelChanged, which then calls startPlay; later channel changes skip
     * that step.
     */
    private boolean mPlayInitialized = false;
    /**
     * Whether the cruise overlay was last shown (showCruise) or hidden (hideCruise); saved under
     * SUPPORT_CRUISE and restored in onCreateView so onVisibleChanged can show it again.
     */
    private boolean mStatisticsButtonClick;
    /**
     * Set when the view is rebuilt from saved state; initView then removes the child fragments
     * left by the old view and clears it.
     */
    private boolean isNeedRefreash;
    /**
     * True at creation and from onResume until onPause; autoOpenPtz opens the panel only while it
     * holds, so a delayed open posted before a pause does nothing.
     */
    private boolean mIsDestoryState = true;

    /**
     * Saved-state key for mStatisticsButtonClick.
     */
    private static final String SUPPORT_CRUISE = "SUPPORT_CRUISE";
    /** The PTZ page opens its panels when shown (false: they stay collapsed). */
    private boolean mPtzAutoOpen;
    /** The call key talks both ways (talk mode) rather than calling. */
    private boolean mTalkMode;

    /**
     * Receives "Light" bundles with light_panel_open and opens or closes the light panel only when
     * the request differs from its current visibility, so a repeated or echoed state is ignored.
     * dispatchLightState sends the current state sticky to this key.
     */
    private final EventBus.BundleListener mFilterEvent = new EventBus.BundleListener() {

        @Override
        public Object onEvent(Bundle event) {
            boolean isOpen = event.getBoolean("light_panel_open", false);
            if (isOpen != (mDisplayFunctionLightFl.getVisibility() == View.VISIBLE)) {
                switchLightPanel(isOpen);
            }
            return null;
        }

        @Override
        public String getKey() {
            return "Light";
        }
    };

    /**
     * Receives "PTZ" bundles: ptz_open opens the PTZ page expanded or closes it with its popup,
     * again only when it differs from the frame's visibility, and channel_open_state_list replaces
     * mChannelEnabledStateList. dispatchPtzState sends both keys sticky to this key.
     */
    private final EventBus.BundleListener mPTZEvent = new EventBus.BundleListener() {

        @Override
        public Object onEvent(Bundle event) {
            if (event == null) return null;

            if (event.containsKey("ptz_open")) {
                boolean isOpen = event.getBoolean("ptz_open", false);
                if (isOpen != (mDisplayFunctionPTZFl.getVisibility() == View.VISIBLE)) {

                    if (isOpen) {
                        openPTZ(true);
                    } else {
                        // Closing mirrors the PTZ page's dismiss listener in openPTZ: popup off,
                        // child hidden, main bar back.
                        showPtzMenu(false);
                        if (controlFragment != null) {
                            controlFragment.setUserVisibleHint(false);
                        }
                        mDisplayFunctionControlRv.setVisibility(View.VISIBLE);
                        mDisplayFunctionPTZFl.setVisibility(View.GONE);
                    }
                }
            }
            if (event.containsKey("channel_open_state_list")) {
                ArrayList<Integer> list = event.getIntegerArrayList("channel_open_state_list");
                if (list != null) {
                    // The copy matters when the bundle carries this page's own list, as
                    // dispatchPtzState puts it: clearing first would otherwise empty the source
                    // before addAll reads it. A null list just clears the record.
                    list = new ArrayList<>(list);
                }
                mChannelEnabledStateList.clear();
                if (list != null) {
                    mChannelEnabledStateList.addAll(list);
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
     * Ignores every bundle; dispatchEnableState uses it as the "PTZ_CHANGE" target for the enable
     * flag, and it is registered and unregistered with the others.
     */
    private final EventBus.BundleListener mPtzChangeEvent = new EventBus.BundleListener() {
        @Override
        public Object onEvent(Bundle event) {
            return null;
        }

        @Override
        public String getKey() {
            return "PTZ_CHANGE";
        }
    };

    /**
     * Handles "float" bundles only while the page is visible. This page's own battery, error, flow
     * and record-time bundles go to this key with other keys, which none of the branches below
     * check, so those fall through to null.
     */
    private final EventBus.BundleListener mFloatEvent = new EventBus.BundleListener() {

        @Override
        public Object onEvent(Bundle event) {

            if (!getUserVisibleHint()) {
                return null;
            }
            if (event.containsKey("cruise_opt")) {
                // A start is tracked and toasted only when startCruise reports success; a stop is
                // always tracked.
                if (event.getBoolean("cruise_opt")) {
                    if (mPlayContract.startCruise()) {
                        mDisplayHost.getTracker().trackCruise(1);
                        showToast(StringResourceIds.cruise_started);
                    }
                } else {
                    mDisplayHost.getTracker().trackCruise(0);
                    mPlayContract.stopCruise();
                }
            }
            if (event.containsKey("play_prompt_conn") && event.getBoolean("play_prompt_conn")) {
                // While recording, the prompt's connect button re-runs the channel setup, reloads
                // the device, resets its timeout and restarts preview; the prompt is cleared in
                // either case.
                if (isRecording()) {
                    onChannelChanged(false, 0, getChannel());
                    mLiveContract.loadDevice();
                    mDevice.setTimeout(getChannel());
                    mPlayContract.startPreview();
                }
                showPlayPrompt(null, 0);
            }
            //点击播放/停止键
            if (event.containsKey("play_action") && event.getBoolean("play_action")) {
                mPlayContract.startPreview();
            }
            if (event.containsKey("event_change_curtain")) {
                boolean showCurtain = event.getBoolean("event_change_curtain");
                if (mLayoutCurtain != null)
                    mLayoutCurtain.setVisibility(showCurtain ? View.VISIBLE : View.GONE);
            }
            return null;
        }

        @Override
        public String getKey() {
            return "float";
        }
    };

    /**
     * Confirm callback of the PTZ page's toggle dialog; it reports the cruise state as it stands
     * and does not toggle it.
     */
    private void onCruiseConfirmed(View view) {
        updateCruiseState();
    }

    /**
     * Sends functionHelper's overall enable flag under "bundle_enable_state"; onPositionChanged
     * calls it right after disabling every key.
     */
    private void dispatchEnableState() {
        Bundle data = new Bundle();
        data.putBoolean("bundle_enable_state", functionHelper.isEnabled());
        EventBus.dispatch(mPtzChangeEvent, data);
    }

    /**
     * Handler of PTZ popup item 2, run after the tracker records the action.
     */
    private void resetPtzPosition() {
        mControlView.onPlayerPause();
    }

    /**
     * Handler of PTZ popup item 4.
     */
    private void calibratePtz() {
        mControlView.toggleSmooth();
    }

    /**
     * Handler of PTZ popup item 8. With the fast setting on, or with the zoom flag off, it toggles
     * directly and reports the new state; otherwise it asks the PTZ page for a confirm dialog
     * whose callback only reports. The cast holds because openPTZ is the only place
     * controlFragment is assigned, always with a PTZControlFragment.
     */
    private void toggleCruise() {
        if (mControlView.hasFastSetting() || !mControlView.isZoomEnabled(false)) {
            mControlView.toggleZoomEnabled();
            updateCruiseState();
        } else {
            ((PTZControlFragment) controlFragment).showToggleDialog(view -> onCruiseConfirmed(view));
        }
    }

    /**
     * Speaker change for key 30; without the permission LocationUtils checks, it requests it and
     * leaves the speaker as it was.
     */
    private void switchVolume(boolean isAdopted) {
        if (!LocationUtils.hasPermission(getContext())) {
            LocationUtils.requestPermission(getContext());
        } else {
            if (isAdopted) {
                mPlayContract.setSpeakerOn(true);
            } else {
                mPlayContract.setSpeakerOn(false);
            }
        }
    }

    /**
     * Reports 1 to the tracker when the control's zoom flag is set, 0 otherwise.
     */
    private void updateCruiseState() {
        int result = mControlView.isZoomEnabled(false) ? 1 : 0;
        mDisplayHost.getTracker().trackCruise(result);
    }

    /**
     * Drops the popup below the second bar's frame, offset 10 dp on both axes; showPtzMenu posts
     * this on mView01 so it runs after the visibility change it makes.
     */
    private void showPtzPopup() {
        mFunctionPopup.showAsDropDown(mDisplayFunctionControl2Fl, (int) DensityUtils.dpToPx(requireContext(), 10F),
                (int) DensityUtils.dpToPx(requireContext(), 10F), Gravity.BOTTOM);
    }

    /**
     * Capture starts only when no call is in progress (mIsCalling -1); during a call the key does
     * nothing.
     */
    private void startSnapshot() {
        if (mIsCalling == -1) {
            mPlayContract.onPause2();
        }
    }

    /**
     * Battery state for the overlay, in bat_status, bat_val and bat_charging.
     */
    private void dispatchBattery(String status, int progress, boolean charging) {
        Bundle data = new Bundle();
        data.putString("bat_status", status);
        data.putInt("bat_val", progress);
        data.putBoolean("bat_charging", charging);
        EventBus.dispatch(mFloatEvent, data);
    }

    /**
     * Closes the popup and unpresses key 96 only when the popup is up, so with no popup key 96 is
     * left alone.
     */
    private void hidePtzMenu() {
        if (isPtzMenuShowing()) {
            showPtzMenu(false);
            functionHelper.setPressed(96, false, false);
        }
    }

    /**
     * Main/sub stream picker for key 9, built once. Item values are the stream type: 1 for sub,
     * listed first, and 0 for main.
     */
    private void showStreamWindow(View viewPtr) {

        if (mRecordRangePopWindow == null) {
            mRecordRangePopWindow = new MultiItemWrapperWindow(getContext(), 112);
            mRecordRangePopWindow.showContent();
            mRecordRangePopWindow.setCheckable(true);
            mRecordRangePopWindow.setItemColor(getResources().getColor(R.color.theme_color));
            mRecordRangePopWindow.setItemSelectedColor(getResources().getColor(R.color.popup_text_color));
            mRecordRangePopWindow.setItemTextColor(getResources().getColor(R.color.popup_divider_color));
            mRecordRangePopWindow.setListMinWidth((int) DensityUtils.dpToPx(getContext(), 40F));
            mRecordRangePopWindow.setVerticalOffset((int) DensityUtils.dpToPx(getContext(), 11F));

            // The background is a nine-patch drawn from a bitmap resource, so its stretch chunk is
            // read from the decoded bitmap and passed with an empty padding rect.
            Bitmap bmpRaw = BitmapFactory.decodeResource(getResources(),
                    com.bravora.modulesrc.R.mipmap.popup_background_nine_patch);
            byte[] ninePatchChunk = bmpRaw.getNinePatchChunk();
            NinePatchDrawable popupDrawable = new NinePatchDrawable(getResources(), bmpRaw, ninePatchChunk, new Rect(), null);

            mRecordRangePopWindow.setPopupBackground(popupDrawable);

            List<MultiItemData> itemList = new ArrayList<>();
            MultiItemData firstSub = new MultiItemData();
            firstSub.setValue(1);
            firstSub.setTitle(getResString(StringResourceIds.stream_sub_title));
            itemList.add(firstSub);

            MultiItemData mainSub = new MultiItemData();
            mainSub.setValue(0);
            mainSub.setTitle(getResString(StringResourceIds.stream_main_title));
            itemList.add(mainSub);

            mRecordRangePopWindow.setItems(itemList);
            mRecordRangePopWindow.setItemClickListener(new MultiItemFilter() {

                @Override
                public boolean accept(int position, MultiItemData itemData, int inGroup) {
                    // changeStream is read before the switch, so the tracker counts only picks
                    // that differ from the stream before the click, while the toast depends on the
                    // switch reporting success.
                    boolean changeStream = mPlayContract.getStreamType() != itemData.getValue();
                    //检测是否切换成功
                    boolean success = mPlayContract.switchStreamMode(itemData.getValue());
                    //调整开关
                    functionHelper.setPressed(9, itemData.getValue() == 0, true);
                    //更改成功进行Toast提示
                    if (success) {
                        showToast(itemData.getValue() == 0 ? StringResourceIds.stream_main_switched : StringResourceIds.stream_sub_switched);
                    }
                    if (changeStream) {
                        mDisplayHost.getTracker().trackStreamSwitch();
                    }
                    return false;
                }
            });
        }
        // The check mark is re-synced on every show, and the window is raised by half the anchor's
        // height: a 48 px key gives a y offset of -24.
        mRecordRangePopWindow.setSelectedValue(mPlayContract.getStreamType());
        mRecordRangePopWindow.showAtAnchor(viewPtr, 0, -(viewPtr.getHeight() / 2));
    }

    /**
     * Null clears the overlay's error. When control is supported and the text equals the
     * need-connect string, the stream is stopped and play_need_connect set. A non-empty error in
     * rotation 0 or 180 requests portrait if that is not already requested; rotations 90 and 270
     * are left alone.
     */
    private void showPlayError(String error) {
        Bundle data = new Bundle();
        data.putString("play_error", error);
        if (error != null && mLiveContract.isControlSupported()) {
            boolean needConnect = error.equals(getResString(StringResourceIds.play_need_connect));
            data.putBoolean("play_need_connect", needConnect);
            if (needConnect) {
                mPlayContract.stopStream();
            }
        }
        EventBus.dispatch(mFloatEvent, data);
        //不空才进行横竖屏切换
        if (!TextUtils.isEmpty(error) && getActivity() != null) {
            Display mDisplay = getActivity().getWindowManager().getDefaultDisplay();
            switch (mDisplay.getRotation()) {
                case Surface.ROTATION_0:
                case Surface.ROTATION_180:
                    if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    break;
            }
        }
    }

    /**
     * Carries the LTE data figure to the overlay; both setVolume and showLteFlow land here.
     */
    private void dispatchFlow(float mediaFlow) {
        Bundle data = new Bundle();
        data.putFloat("lte_flow", mediaFlow);
        EventBus.dispatch(mFloatEvent, data);
    }

    /**
     * mIsCalling is -1 when idle, 0 once call() has asked for a call, 1 when connected as a call
     * and 2 when connected in talk mode. The value goes sticky to this page's own "Live" key;
     * onEvent acts only on a status different from mIsCalling, so this page's own echo changes
     * nothing.
     */
    private void dispatchCallStatus() {
        Bundle bundle = new Bundle();
        bundle.putInt("call_status", mIsCalling);
        EventBus.sendSticky(this, bundle);
    }

    /**
     * The first open creates the light page; later opens refresh its channel argument before
     * showing it. The light frame and mDisplayFunctionControlLl are switched as a pair.
     */
    private void switchLightPanel(boolean isOpen) {
        if (isOpen) {
            if (lightFragment == null) {
                createLightFragment();
            } else {
                Bundle bundle = lightFragment.getArguments();
                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.putInt("channel", mLiveContract.getChannelIndex());
                lightFragment.setArguments(bundle);
                lightFragment.setUserVisibleHint(true);
            }
        } else {
            if (lightFragment != null) {
                lightFragment.setUserVisibleHint(false);
            }
        }

        mDisplayFunctionLightFl.setVisibility(isOpen ? View.VISIBLE : View.GONE);
        mDisplayFunctionControlLl.setVisibility(isOpen ? View.GONE : View.VISIBLE);
    }

    /**
     * Needs mControlView, which showPtzFunction creates. The first call adds the PTZ page into
     * display_ptz_control_fl and wires it to this page; later calls only re-show it. isOpen goes
     * to mPtzAutoOpen, which the PTZ page reads back through isPanelCollapsed: key 21 opens
     * expanded, autoOpenPtz collapsed.
     */
    private void openPTZ(boolean isOpen) {

        if (mControlView == null) {
            return;
        }

        if (controlFragment == null) {
            PTZControlFragment ptzControlFragment = new PTZControlFragment();
            ptzControlFragment.attachView(mDisplayHost);
            ptzControlFragment.setImageHelper(functionHelper);
            mPtzAutoOpen = isOpen;
            ptzControlFragment.setPtzListener(this);
            ptzControlFragment.setPlayerControl(mControlView);
            // Dismissing the PTZ page restores the main bar and closes the speed popup.
            ptzControlFragment.setDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    controlFragment.setUserVisibleHint(false);
                    mDisplayFunctionControlRv.setVisibility(View.VISIBLE);
                    mDisplayFunctionPTZFl.setVisibility(View.GONE);
                    showPtzMenu(false);
                }
            });
            FragmentUtils.addFragment(getChildFragmentManager(), ptzControlFragment, R.id.display_ptz_control_fl);
            controlFragment = ptzControlFragment;
        } else {
            mPtzAutoOpen = isOpen;
            controlFragment.setUserVisibleHint(true);
        }

        mDisplayFunctionPTZFl.setVisibility(View.VISIBLE);
    }

    /**
     * Non-sticky true or false sent in call mode only; talk mode never sends it.
     */
    private void dispatchCallingStatus(boolean calling) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("calling_status", calling);
        EventBus.dispatch(this, bundle);
    }

    /**
     * A null message with icon 0 clears the prompt; a non-empty one follows the same portrait rule
     * as showPlayError.
     */
    private void showPlayPrompt(String msg, int imgResourceId) {
        Bundle data = new Bundle();
        data.putString("play_prompt", msg);
        data.putInt("play_prompt_iv", imgResourceId);
        data.putBoolean("play_prompt_btn", true);
        EventBus.dispatch(mFloatEvent, data);
        //不空才进行横竖屏切换
        if (!TextUtils.isEmpty(msg) && getActivity() != null) {
            Display mDisplay = getActivity().getWindowManager().getDefaultDisplay();
            switch (mDisplay.getRotation()) {
                case Surface.ROTATION_0:
                case Surface.ROTATION_180:
                    if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    break;
            }
        }
    }

    /**
     * Null hides the low-battery prompt, as hideBatteryPrompt does; text follows the same portrait
     * rule as showPlayError.
     */
    private void showBatteryLowPrompt(String msg) {
        Bundle data = new Bundle();
        data.putString("bundle_show_battery_power_low_prompt", msg);
        EventBus.dispatch(mFloatEvent, data);
        //不空才进行横竖屏切换
        if (!TextUtils.isEmpty(msg) && getActivity() != null) {
            Display mDisplay = getActivity().getWindowManager().getDefaultDisplay();
            switch (mDisplay.getRotation()) {
                case Surface.ROTATION_0:
                case Surface.ROTATION_180:
                    if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    break;
            }
        }
    }

    /**
     * Shown when the audio request (code 104) is denied; the right button opens the app's settings
     * page.
     */
    private void showTalkPermissionDialog() {
        if (wakeDialog == null) {
            wakeDialog = new MessageDialog(getContext());
            wakeDialog.show();
            wakeDialog.messageView.setText(StringResourceIds.talk_permission_denied);
            wakeDialog.leftButton.setText(StringResourceIds.cancel);
            wakeDialog.rightButton.setText(StringResourceIds.go_settings);
            wakeDialog.leftButton.setTextColor(getResources().getColor(R.color.dialog_highlight_color));
            wakeDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void confirm(View rightButton) {
                    LocationUtils.openSettings(getContext());
                }

                @Override
                public void onDismiss2(boolean clicked) {
                }

                @Override
                public void cancel(View leftButton) {
                }
            });
        }
        if (!wakeDialog.isShowing()) {
            wakeDialog.show();
        }
    }

    /**
     * Shown when a request with code 101 is denied; the right button opens the app's settings
     * page.
     */
    private void showRecordPermissionDialog() {
        if (recordPermissionDialog == null) {
            recordPermissionDialog = new MessageDialog(getContext());
            recordPermissionDialog.show();
            recordPermissionDialog.messageView.setText(StringResourceIds.record_permission_denied);
            recordPermissionDialog.leftButton.setText(StringResourceIds.cancel);
            recordPermissionDialog.rightButton.setText(StringResourceIds.go_settings);
            recordPermissionDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void confirm(View rightButton) {
                    LocationUtils.openSettings(getContext());
                }

                @Override
                public void onDismiss2(boolean clicked) {
                }

                @Override
                public void cancel(View leftButton) {
                }
            });
        }
        if (!recordPermissionDialog.isShowing()) {
            recordPermissionDialog.show();
        }
    }

    /**
     * Confirm dialog for key 159, which passes the opposite of its pressed state. The listener and
     * message are replaced on every call, so confirm applies the latest isShow even though the
     * dialog itself is reused.
     */
    private void showSwitchDialog(boolean isShow) {
        if (mRemoveDialog == null) {
            mRemoveDialog = new MessageDialog(requireContext());
            mRemoveDialog.show();
            mRemoveDialog.setCancelable(false);
            mRemoveDialog.titleView.setText(StringResourceIds.dialog_title);
            mRemoveDialog.titleView.setVisibility(View.VISIBLE);
            mRemoveDialog.setTitleTopMargin(15F);
            mRemoveDialog.messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15F);
            mRemoveDialog.rightButton.setText(getResString(StringResourceIds.confirm));
            mRemoveDialog.leftButton.setText(getResString(StringResourceIds.cancel));
            mRemoveDialog.setMessageMargins(17F, 14F, 17F, 18F);
        }

        if (!mRemoveDialog.isShowing()) {
            mRemoveDialog.show();
        }

        mRemoveDialog.messageView.setText(getResString(isShow ? StringResourceIds.switch_on_prompt : StringResourceIds.switch_off_prompt));

        mRemoveDialog.setListener(new MessageDialog.DialogListener() {
            @Override
            public void confirm(View view) {
                mLiveContract.switchRecord(isShow);
            }

            @Override
            public void onDismiss2(boolean clicked) {
            }

            @Override
            public void cancel(View view) {
            }
        });
    }

    /**
     * Starts a call, or a talk in talk mode, from key 18. Without the audio permission it stops
     * any snapshot countdown, asks with code 104 and returns; nothing retries after a grant, so
     * the key has to be tapped again.
     */
    protected void call(FunctionViewInfo item) {

        if (!LocationUtils.hasAudioPermission(getContext())) {
            if (isCountTime) {
                mPlayContract.stopCapture();
                cancelSnapshotTimer();
            }
            requestPermissions(PermissionConstants.AUDIO, 104);
            return;
        }

        if (!isTalkMode()) {
            //锁定当前屏幕方向
            Display mDisplay = getActivity().getWindowManager().getDefaultDisplay();
            // In call mode the screen is locked to its current rotation; onCallStateChanged(false)
            // and onCallStopped release it with UNSPECIFIED. Talk mode leaves rotation free. The
            // activity must be attached here.
            switch (mDisplay.getRotation()) {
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
                default:
                    break;
            }
        }
        // Key 18 stays disabled until onCallStateChanged(false) or onCallStopped enables it again.
        item.setEnabled(false);
        functionHelper.refreshFunction(item);

        mPlayContract.call();

        // State 0 is published before the presenter answers; a page receiving it in onEvent
        // disables its own call key.
        mIsCalling = 0;
        dispatchCallStatus();

        if (!isTalkMode()) {
            ToastUtils2.show(getContext(), StringResourceIds.call_started);
            dispatchCallingStatus(true);
        } else {
            showToast(StringResourceIds.talk_starting);
        }
    }

    /**
     * Split picker for key 15, built once; its items arrive later through setChannelMap after
     * loadChannelMap, which is asked only at this first build. A pick calls setProgress and then
     * onOrientationChanged with the item value.
     */
    private void showQualityWindow(View viewPtr) {
        //弹出视频清晰度选择
        if (mQualityPopWindow == null) {
            mQualityPopWindow = new MultiItemWrapperWindow(getContext(), 89);
            mQualityPopWindow.showEmpty();

            mQualityPopWindow.setItemClickListener(new MultiItemFilter() {
                @Override
                public boolean accept(int position, MultiItemData itemData, int inGroup) {
                    setProgress(itemData.getValue());
                    mLiveContract.onOrientationChanged(itemData.getValue());
                    return false;
                }
            });

            //设置自定义的样式
            mQualityPopWindow.setItemColor(getResources().getColor(R.color.theme_color));
            mQualityPopWindow.setItemSelectedColor(getResources().getColor(R.color.popup_text_color));
            mQualityPopWindow.setPopupBackground(new ColorDrawable(0));
            mQualityPopWindow.setItemTextColor(0);
            mQualityPopWindow.setPopupBackground(ResourcesCompat.getDrawable(getResources(), R.mipmap.quality_list_background, null));

            mLiveContract.loadChannelMap();
        }

        // The bound device's current split mode is marked on each show, so bindDevice must have
        // run.
        mQualityPopWindow.setSelectedValue(mDevice.getWindowSplitMode());
        mQualityPopWindow.showAtAnchor(viewPtr, 0, -(int) DensityUtils.dpToPx(getContext(), 10F));
    }

    //订阅打开光感
    private void dispatchLightState() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("light_panel_open", mDisplayFunctionLightFl.getVisibility() == View.VISIBLE);
        EventBus.sendSticky(mFilterEvent, bundle);
    }

    /**
     * Holds keys 63, 72 and 6 off; startPlay, pausePlay, onPause and the first visible call use
     * it.
     */
    private void disableFunctions() {
        functionHelper.setKeysEnabled(false, 63, 72, 6);
    }

    /**
     * Runs a 15-second countdown over key 103's icon. The timer object is created once and
     * restarted on each call, and its tick color is the theme color read when the timer was
     * created.
     */
    private void startSnapshotCountDown() {

        // The icon and label views are looked up once and cached. If function 103 is not in the
        // first bar or not laid out, no countdown starts.
        if (mSnapshotTimeTipIv == null || mSnapshotTimeTv == null) {
            int index = mData.indexOf(functionHelper.getFunction(103));
            if (index == -1) {
                return;
            }
            View view = mDisplayFunctionControlRv.getLayoutManager().findViewByPosition(index);
            if (view == null) {
                return;
            }
            mSnapshotTimeTipIv = (ImageView) view.findViewById(R.id.kf);
            mSnapshotTimeTv = (TextView) view.findViewById(R.id.nf);
        }
        int color = ResourcesCompat.getColor(requireContext().getResources(), R.color.theme_color, null);
        isCountTime = true;
        if (mCountDownTimer == null) {
            //15秒倒计时，每秒刷新
            mCountDownTimer = new CountDownTimer(15000L, 1000L) {
                @Override
                public void onFinish() {
                    if (isAdded() && !isDetached()) {
                        //恢复UI
                        mSnapshotTimeTipIv.setImageResource(R.mipmap.snapshot_timer_icon);
                        mSnapshotTimeTv.setTextColor(ResourcesCompat.getColor(requireContext().getResources(), R.color.function_text_color, null));
                        mPlayContract.stopCapture();
                        isCountTime = false;
                    }
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    if (isAdded() && !isDetached()) {
                        // Whole seconds left by floor division: 9500 ms draws "9", 999 ms draws
                        // "0".
                        mSnapshotTimeTipIv.setImageBitmap(createCountBitmap(mSnapshotTimeTipIv.getWidth(), String.valueOf(millisUntilFinished / 1000L)));
                        mSnapshotTimeTv.setTextColor(color);
                    }
                }
            };
        }

        mCountDownTimer.start();
    }

    /**
     * Sticky PTZ visibility plus the recorded closed channels, sent to the "PTZ" key when the
     * screen turns landscape.
     */
    protected void dispatchPtzState() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("ptz_open", mDisplayFunctionPTZFl.getVisibility() == View.VISIBLE);
        bundle.putIntegerArrayList("channel_open_state_list", mChannelEnabledStateList);
        EventBus.sendSticky(mPTZEvent, bundle);
    }

    /**
     * Key 24: needs the permission LocationUtils checks and at least 52428800 bytes (50 × 1024 ×
     * 1024) free before handing off to onPause2; each failure returns after a request or a toast.
     */
    private void checkAndRecord() {
        if (!LocationUtils.hasPermission(getContext())) {
            LocationUtils.requestPermission(getContext());
            return;
        }
        //至少需要50MB可用空间
        if (!StorageChecker.hasFreeSpace(52428800)) {
            showToast(StringResourceIds.storage_insufficient);
            return;
        }
        mPlayContract.onPause2();
    }

    /**
     * Every adapter gets the same item size from the host's video width, so the host's video size
     * must be available here.
     */
    private void initAdapters() {
        int width = mDisplayHost.getVideoSize().getWidth();
        mData3.add(functionHelper.getFunction(24));
        mData3.add(functionHelper.getFunction(27));
        mData3.add(functionHelper.getFunction(30));
        mTalkData.add(functionHelper.getFunction(33));
        mTalkData.add(functionHelper.getFunction(36));
        mTalkData.add(functionHelper.getFunction(0));

        mAdapter = new DisplayFunctionRecyclerAdapter(getContext());
        mAdapter.setItemSize(1, width);
        mAdapter.setOnFunctionClickListener(this);
        mAdapter.setData(mData);

        mAdapter2 = new DisplayFunctionRecyclerAdapter(getContext());
        mAdapter2.setItemSize(1, width);
        mAdapter2.setOnFunctionClickListener(this);
        mAdapter2.setData(mData2);

        mAdapter3 = new DisplayFunctionRecyclerAdapter(getContext());
        mAdapter3.setItemSize(1, width);
        mAdapter3.setOnFunctionClickListener(this);
        mAdapter3.setData(mData3);

        mAdapterTalk = new DisplayFunctionRecyclerAdapter(getContext());
        mAdapterTalk.setItemSize(1, width);
        mAdapterTalk.setOnFunctionClickListener(this);
        mAdapterTalk.setData(mTalkData);
    }

    /**
     * Draws a width × width square with a theme-color ring and the text centred. The ring radius
     * is inset by the 1 dp stroke so the stroke stays inside the bitmap. With width 60, font top
     * -11 and bottom 3, the baseline is 30 + (14 / 2 - 3) = 34; x is 30 minus half the measured
     * text width, in integer division.
     */
    private Bitmap createCountBitmap(int width, String content) {
        int centerEquipment = width / 2;
        Bitmap bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);        //设置画笔为抗锯齿
        paint.setColor(ResourcesCompat.getColor(requireContext().getResources(), R.color.theme_color, null));

        paint.setStrokeWidth(DensityUtils.dpToPx(requireContext(), 1F));
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(centerEquipment, centerEquipment, centerEquipment - DensityUtils.dpToPx(requireContext(), 1F), paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(DensityUtils.spToPx(requireContext(), 12F));
        int textWidth = (int) paint.measureText(content);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float baseLine = centerEquipment + ((fontMetrics.bottom - fontMetrics.top) / 2F - fontMetrics.bottom);
        canvas.drawText(content, centerEquipment - textWidth / 2, baseLine, paint);
        return bitmap;
    }

    /**
     * isDialog presses speaker key 27 with its mirrors 28 and 81 and turns the speaker on;
     * hideTalkPanel(true) undoes the same set. Either way a running countdown is stopped.
     */
    private void showTalkPanel(boolean isDialog) {
        mDisplayFunctionControl2Fl.setVisibility(View.GONE);
        mDisplayFunctionTalkFl.setVisibility(View.VISIBLE);
        if (isDialog) {
            functionHelper.setPressed(27, true, false);
            functionHelper.setPressed(28, true, false);
            functionHelper.setPressed(81, true, false);
            mPlayContract.setSpeakerOn(true);
        }
        if (isCountTime) {
            mPlayContract.stopCapture();
            cancelSnapshotTimer();
        }
    }

    /**
     * The light page gets this page's own arguments bundle with double_light and channel added, so
     * those keys also land in this page's arguments and the page must have arguments. Its dismiss
     * listener does what switchLightPanel(false) does.
     */
    private void createLightFragment() {
        Bundle bundle = getArguments();
        bundle.putBoolean("double_light", mLiveContract.supportsLight());
        bundle.putInt("channel", mLiveContract.getChannelIndex());
        LightControlFragment lightControlFragment = new LightControlFragment();
        lightControlFragment.setArguments(bundle);
        lightControlFragment.setLightCallback(mDisplayHost);
        lightControlFragment.setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mDisplayFunctionLightFl.setVisibility(View.GONE);
                mDisplayFunctionControlLl.setVisibility(View.VISIBLE);
                lightFragment.setUserVisibleHint(false);
            }
        });
        FragmentUtils.addFragment(getChildFragmentManager(), lightControlFragment, R.id.display_device_light_fragment);
        lightFragment = lightControlFragment;
    }

    private void initRecyclerViews() {
        initAdapters();
        //底栏设置
        mDisplayFunctionControlRv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        mDisplayFunctionControlRv.setAdapter(mAdapter);

        mDisplayFunctionControl2Rv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        mDisplayFunctionControl2Rv.setAdapter(mAdapter2);
        mDisplayFunctionControl3Rv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        mDisplayFunctionControl3Rv.setAdapter(mAdapter3);
        mDisplayFunctionTalkRv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        mDisplayFunctionTalkRv.setAdapter(mAdapterTalk);
    }

    /**
     * Posted 200 ms after showPtzFunction adds key 21; opens collapsed only if key 21 is still in
     * the second bar and the page has not paused meanwhile.
     */
    private void autoOpenPtz() {
        if (mData2.contains(functionHelper.getFunction(21)) && mIsDestoryState) {
            openPTZ(false);
        }
    }

    /**
     * Passes the control's device uid under "uid_key"; popup item 1 reaches here only after
     * checkCanOperate passes.
     */
    private void openCruiseSetting() {
        Intent intent = new Intent(getContext(), CruiseSettingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("uid_key", mControlView.getDeviceUid());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void showDeviceInfo(String batState, int batLevel, boolean useMicroUSBCharging) {
        dispatchBattery(batState, batLevel, useMicroUSBCharging);
    }

    /**
     * Dispatches bar taps by item key. It returns false for keys 9, 30, 39, 103, 159, and for 33
     * while the page is hidden; every other key, including unknown ones, returns true.
     */
    @Override
    public boolean onFunctionClick(View view, FunctionViewInfo item, int position) {
        switch (item.getKey()) {
            case 6:
                refreshView();
                return true;
            case 9:
                // Key 9 opens the picker only when the live presenter allows stream switching.
                if (mLiveContract.shouldSwitchStream()) {
                    showStreamWindow(view);
                }
                break;
            case 15:
                showQualityWindow(view);
                return true;
            case 18:
                call(item);
                return true;
            case 21:
                openPTZ(true);
                return true;
            case 24:
                checkAndRecord();
                return true;
            case 27:
                // item.isPressed() is the state before this tap, so the speaker is set to its
                // opposite and keys 28 and 81 follow it.
                mPlayContract.setSpeakerOn(!item.isPressed());
                functionHelper.setPressed(28, !item.isPressed(), false);
                functionHelper.setPressed(81, !item.isPressed(), false);
                return true;
            case 30:
                switchVolume(!item.isPressed());
                break;
            case 33:
                if (!getUserVisibleHint()) {
                    return false;
                }
                mPlayContract.cancelCall();
                return true;
            case 39:
                // Channel state 1 when key 39 is not pressed, 0 when it is; availableOnly is
                // always true from here.
                setChannelState(!functionHelper.getFunction(39).isPressed() ? 1 : 0, true);
                break;
            case 42:
                showDisplayModeWindow(view);
                return true;
            case 63:
                // Key 63 flips full screen: the password check comes first, then any call ends and
                // hang-up key 33 is unpressed, the signal, battery, prompt and error overlays
                // clear, the PTZ popup closes and the speaker mutes. Full screen goes to portrait,
                // otherwise to sensor landscape.
                if (!checkCanOperate()) {
                    return true;
                }
                if (mIsCalling != -1) {
                    mPlayContract.cancelCall();
                    functionHelper.setPressed(33, false, false);
                    mAdapter2.notifyDataSetChanged();
                }
                onChannelSignal(false);
                hideBatteryPrompt();
                showPlayPrompt(null, 0);
                showPlayError(null);

                hidePtzMenu();

                mPlayContract.setSpeakerOn(false);

                mDisplayHost.requestOrientation(mDisplayHost.isFullscreen() ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                return true;
            case 69:
                switchLightPanel(true);
                return true;
            case 72:
                if (!checkCanOperate()) {
                    return true;
                }
                showChannelDialog(view);
                return true;
            case 103:
                // A second tap during a countdown stops it; otherwise capture starts, outside a
                // call only.
                if (isCountTime) {
                    mPlayContract.stopCapture();
                    cancelSnapshotTimer();
                    break;
                }
                startSnapshot();
                break;
            case 159:
                showSwitchDialog(!item.isPressed());
                break;
            default:
                return true;
        }
        return false;
    }

    /**
     * Fills the picker opened by showQualityWindow: each map key becomes an item value and its
     * mapped number the title, in reverse of the map's iteration order, so keys iterated 1, 4, 9
     * are listed 9, 4, 1; setGridLayout gets the item count. A map arriving before the picker was
     * first built is dropped, and a null map keeps the old items.
     */
    @Override
    public void setChannelMap(Map<Integer, Integer> channelMap) {
        if (mQualityPopWindow == null) return;

        if (channelMap != null) {
            List<MultiItemData> grids = new ArrayList<>();

            for (Integer key : channelMap.keySet()) {
                MultiItemData data = new MultiItemData();
                data.setValue(key);
                data.setTitle("" + String.valueOf(channelMap.get(key)));
                grids.add(data);
            }

            Collections.reverse(grids);
            mQualityPopWindow.setItems(grids);
            mQualityPopWindow.setGridLayout(true, grids.size());
        }
    }

    /**
     * Puts key 69 at the front of the second bar once; ignored after detachment. onStopPlay2 later
     * replaces position 0 while key 69 is present.
     */
    @Override
    public void hideLoading4() {
        if (getActivity() == null) {
            return;
        }
        FunctionViewInfo info = functionHelper.getFunction(69);
        if (!mData2.contains(info)) {
            functionHelper.insertFunction(69, mData2, 0, true, mAdapter2);
        }
    }

    /**
     * An absent key 159 gets its pressed state before it is appended, so it appears already in
     * that state.
     */
    @Override
    public void setRecordEnabled(boolean pressed) {
        FunctionViewInfo info = functionHelper.getFunction(159);
        if (mData.contains(info)) {
            functionHelper.setPressed(159, pressed, false);
        } else {
            info.setPressed(pressed);
            functionHelper.addFunction(159, mData, mAdapter);
        }
    }

    @Override
    public void hideControls() {
        functionHelper.removeFunction(39, mData);
    }

    @Override
    public void showControls() {
        FunctionViewInfo info = functionHelper.getFunction(15);
        if (!mData.contains(info)) {
            functionHelper.addFunction(15, mData, mAdapter);
        }
    }

    /**
     * The device stored here is used by setProgress, showQualityWindow, exitFullscreen and
     * startPlay, so it must be bound before them.
     */
    @Override
    public void bindDevice(PlayerControl device) {
        mDevice = device;
        mDisplayHost.bindDevice(device);
    }

    /**
     * The PTZ frame takes the full height while its panel is open; onPanelClosed shrinks it again.
     */
    @Override
    public void onPanelOpened() {
        ViewGroup.LayoutParams params = mDisplayFunctionPTZFl.getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mDisplayFunctionPTZFl.setLayoutParams(params);
    }

    @Override
    public void releaseResources() {
        mData.add(functionHelper.getFunction(103));
    }

    public void addEmptyFunction() {
        mData2.add(functionHelper.getFunction(0));
    }

    /**
     * Adds PTZ key 21 to the second bar, dropping the last entry first when three are there: [A,
     * B, C] becomes [A, B, 21]. An auto-open is posted only when the key was absent, the page is
     * resumed and autoOpen is set. The control view is made once, from the arguments and the
     * current channel.
     */
    public void showPtzFunction(boolean autoOpen) {
        FunctionViewInfo info = functionHelper.getFunction(21);
        if (!mData2.contains(info)) {
            //最多保留3项，移除最后一项
            if (mData2.size() >= 3) {
                mData2.remove(mData2.size() - 1);
            }
            mData2.add(info);
            if (mIsDestoryState && autoOpen) {
                mDisplayFunctionControlRv.postDelayed(() -> autoOpenPtz(), 200L);
            }
        }
        if (mControlView == null && getArguments() != null) {
            mControlView = new DeviceCapturePresenter();
            mControlView.parseArguments(getArguments());
            mControlView.setChannel(getChannel());
        }
    }

    /**
     * Channel labels are one-based: channel 0 shows the prefix plus "1", as onChannelChanged does.
     */
    @Override
    public void onRecordStart() {
        FunctionViewInfo recordVideo = functionHelper.getFunction(72);
        if (!mData.contains(recordVideo)) {
            //以1开始
            recordVideo.setContentStr(getResString(StringResourceIds.channel_prefix) + "1");
            mData.add(recordVideo);
        }
    }

    /**
     * The quality goes as the single element of the middle array, with the other two arrays null;
     * startPlay passes the channel here.
     */
    public void updateQuality(int quality) {
        mPlayContract.updateStreamStates(null, new int[]{quality}, null);
    }

    public void onCruiseStatusChanged(boolean changed) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("cruise_status_change", changed);
        EventBus.sendSticky(mFloatEvent, bundle);
    }

    /**
     * Runs the presenter's password check with the leave prompt; on a pass an active call ends.
     * Capture and the countdown stop in both outcomes, so a refused check still cancels a
     * snapshot.
     */
    public boolean checkCanOperate() {
        boolean isHasPermission = mPlayContract.checkPassword(getResString(StringResourceIds.leave_prompt));
        if (isHasPermission && mIsCalling != -1) {
            mPlayContract.cancelCall();
        }

        mPlayContract.stopCapture();
        cancelSnapshotTimer();
        return isHasPermission;
    }

    /**
     * Also the "plays again" path from onPlaySuccess and onChannelError(0), with the size unused.
     * When keys are off after an error it clears the overlays, returns to play mode 0, enables
     * every key, then disables 48 and 49 if extra controls are unsupported. The speaker follows
     * key 27's pressed state on every call.
     */
    @Override
    public void onSizeChanged(int width, int height) {
        if (!functionHelper.isEnabled()) {
            showPlayError(null);
            showPlayPrompt(null, 0);

            mLiveContract.setPlayMode(0);

            functionHelper.setAllEnabled(true);

            if (!mLiveContract.supportsExtraControls()) {
                functionHelper.setFunctionEnabled(functionHelper.getFunction(48), false);
                functionHelper.setFunctionEnabled(functionHelper.getFunction(49), false);
            }
        }
        FunctionViewInfo info = functionHelper.getFunction(27);
        mPlayContract.setSpeakerOn(info.isPressed());
    }

    @Override
    public void onVisibleChanged(boolean visible, boolean firstTime) {
        super.onVisibleChanged(visible, firstTime);
        // The first time the page is visible the player is set up, the saved progress reapplied
        // and keys 63, 72 and 6 held off; the cruise overlay comes back if it was up. The
        // presenter hears every visibility change.
        if (visible) {
            if (firstTime) {
                mLiveContract.setupPlayer(mDevice, false, true);
                setProgress(mProgress);
                disableFunctions();
            }
            if (mStatisticsButtonClick) {
                showCruise();
            }
        }
        mPlayContract.setSwitchState(visible, firstTime);
    }

    /**
     * Ignored unless resumed. On connect the talk panel opens, with the speaker on when showText
     * is set, and hang-up key 33 is unpressed; talk mode starts talk in mode 1 as state 2, call
     * mode becomes state 1. On end the orientation lock is lifted, key 18 re-enabled and the state
     * set to -1. The new state is broadcast and key 18 redrawn in both cases.
     */
    @Override
    public void onCallStateChanged(boolean enabled, boolean showText) {
        if (!isResumed()) {
            return;
        }

        if (enabled) {
            showTalkPanel(showText);

            functionHelper.setPressed(33, false, false);

            if (isTalkMode()) {
                mPlayContract.setMode(1);
                mPlayContract.startTalk();
                mIsCalling = 2;
                ToastUtils2.show(getContext(), StringResourceIds.talk_connected);
            } else {
                mIsCalling = 1;
                ToastUtils2.show(getContext(), StringResourceIds.call_connected);
            }
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            functionHelper.setFunctionEnabled(functionHelper.getFunction(18), true);

            if (isTalkMode()) {
                showToast(StringResourceIds.talk_ended);
            } else {
                ToastUtils2.show(getContext(), StringResourceIds.call_ended);
                dispatchCallingStatus(false);
            }
            mIsCalling = -1;
        }

        dispatchCallStatus();
        functionHelper.refreshFunction(functionHelper.getFunction(18));
    }

    /**
     * While key 69 is in the second bar, replaceFunction swaps out position 0, where hideLoading4
     * inserts it.
     */
    @Override
    public void onStopPlay2() {
        FunctionViewInfo info = functionHelper.getFunction(69);
        if (mData2.contains(info)) {
            functionHelper.replaceFunction(0, mData2, 0, true, true, mAdapter2);
        }
    }

    /**
     * Turns a negative stream code into an overlay message: -60 shows an icon prompt, -90 only the
     * low-battery prompt, -150, -130, -40, -30 and -20 have their own texts, and any other code
     * gets the need-connect text, which showPlayError also uses to stop the stream. Then every key
     * is disabled and the PTZ page told, the speaker muted and any call cancelled. For -150 and
     * unknown codes keys 66, 63, 72 and 6 are not redrawn.
     */
    @Override
    public void onPositionChanged(int error, final int channel) {
        boolean needReset = true;
        if (error == -60) {
            hideBatteryPrompt();
            showPlayError(null);
            showPlayPrompt(getResString(StringResourceIds.play_error_60), R.mipmap.play_prompt_icon);
        } else if (error == -90) {
            showBatteryLowPrompt(getResString(StringResourceIds.battery_low));
        } else {
            String message;
            if (error == -150) {
                message = getResString(StringResourceIds.play_error_150);
                // -150 also closes the PTZ page and its popup when both the page and the control
                // exist.
                if (controlFragment != null && mControlView != null) {
                    controlFragment.setUserVisibleHint(false);
                    mDisplayFunctionControlRv.setVisibility(View.VISIBLE);
                    mDisplayFunctionPTZFl.setVisibility(View.GONE);
                    showPtzMenu(false);
                }
                needReset = false;
            } else if (error == -130) {
                message = getResString(StringResourceIds.play_error_130);
            } else if (error == -40) {
                message = getResString(StringResourceIds.play_error_40);
            } else if (error == -30) {
                // On multi-channel devices -30 lists every closed channel instead of an error and
                // returns at once, leaving keys, speaker and call untouched. Channels are stored
                // zero-based and printed one-based: stored [2, 0] sorts to [0, 2] and shows the
                // prefix, "1, 3" and the suffix.
                if (mLiveContract.isMultiChannel()) {
                    //避免因重连导致列表显示两个提示
                    if (!mChannelEnabledStateList.contains(channel)) {
                        mChannelEnabledStateList.add(channel);
                    }

                    Collections.sort(mChannelEnabledStateList, new Comparator<Integer>() {
                        @Override
                        public int compare(Integer f1, Integer f2) {
                            return f1.compareTo(f2);
                        }
                    });

                    StringBuilder channelString = new StringBuilder();
                    for (int i = 0; i < mChannelEnabledStateList.size(); i++) {
                        channelString.append(mChannelEnabledStateList.get(i) + 1);
                        if (i != mChannelEnabledStateList.size() - 1) {
                            channelString.append(", ");
                        }
                    }

                    showTips(getResString(StringResourceIds.channel_prefix) + channelString.toString()
                            + getResString(StringResourceIds.channel_closed_suffix));
                    return;
                }
                message = getResString(StringResourceIds.play_error_30);
            } else if (error == -20) {
                message = getResString(StringResourceIds.play_error_20);
            } else {
                message = getResString(StringResourceIds.play_need_connect);
                needReset = false;
            }
            showPlayError(message);
        }

        functionHelper.setAllEnabled(false);

        dispatchEnableState();
        if (needReset) {
            functionHelper.refreshFunction(functionHelper.getFunction(66));
            functionHelper.refreshFunction(functionHelper.getFunction(63));
            functionHelper.refreshFunction(functionHelper.getFunction(72));
            functionHelper.refreshFunction(functionHelper.getFunction(6));
        }

        mPlayContract.setSpeakerOn(false);
        if (mIsCalling != -1) {
            mPlayContract.cancelCall();
            if (mTalkPopupWindow != null && mTalkPopupWindow.isTalking()) {
                mTalkPopupWindow.hideTalking();
            }
        }
    }

    @Override
    public void setAudio(boolean state) {
        functionHelper.setPressed(30, state, false);
        functionHelper.setPressed(31, state, false);
    }

    /**
     * Talk stops only for a connected talk (state 2); the orientation lock is lifted only in call
     * mode, the only mode call() locks it in.
     */
    @Override
    public void onCallStopped(boolean isDialog) {
        if (isTalkMode() && mIsCalling == 2) {
            mPlayContract.stopTalk();
            showToast(StringResourceIds.talk_stopped);
        }
        mIsCalling = -1;
        if (!isTalkMode() && getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        functionHelper.setFunctionEnabled(functionHelper.getFunction(18), true);
        hideTalkPanel(isDialog);
        dispatchCallStatus();
    }

    /**
     * Hours appear when above zero, minutes when minutes or hours are, seconds always: 42 s gives
     * the prefix, "42" and the suffix, while one hour, no minutes and 5 s keeps the zero minutes.
     */
    @Override
    public void updateRecordTime(long currentTimeMs) {
        int currentPosition = (int) (currentTimeMs / 1000L);
        int second = TimeUtils2.getSeconds(currentPosition);
        int minute = TimeUtils2.getMinutes(currentPosition);
        int hour = TimeUtils2.getHours(currentPosition);

        String text = getResString(StringResourceIds.time_prefix);

        if (hour > 0) {
            text += String.format(getResString(StringResourceIds.hours_format), hour);
        }

        if (minute > 0 || hour > 0) {
            text += String.format(getResString(StringResourceIds.minutes_format), minute);
        }

        text += second;
        text += getResString(StringResourceIds.seconds_suffix);

        // the float layer shows the record time over the video
        Bundle data = new Bundle();
        data.putString("record_total_time", text);
        EventBus.dispatch(mFloatEvent, data);
    }

    public void onItemChildClick(View view, int position) {
        view.getId();
    }

    /**
     * Pushes the channel to both presenters and the PTZ control, relabels key 72 one-based so
     * channel 2 shows "3", passes the change to the PTZ page, closes the light panel, and on the
     * first call starts playback.
     */
    @Override
    public void onChannelChanged(boolean changed, int state, int channel) {
        mPlayContract.selectChannel(channel);
        mLiveContract.selectChannel(channel);
        if (mControlView != null) {
            mControlView.setChannel(channel);
        }
        functionHelper.setLabel(72, false, getResString(StringResourceIds.channel_prefix) + (channel + 1));
        functionHelper.refreshFunction(functionHelper.getFunction(63));
        functionHelper.refreshFunction(functionHelper.getFunction(72));
        if (controlFragment != null) {
            controlFragment.onChannelChanged(changed, state, channel);
        }
        switchLightPanel(false);
        if (!mPlayInitialized) {
            mPlayInitialized = true;
            startPlay();
        }
    }

    /**
     * Takes call_status bundles from the "Live" key and acts only on a change: 0 disables the call
     * key, 1 or 2 redraw it and show the talk panel, anything else redraws it and hides the panel
     * if a call was connected. The status then becomes mIsCalling.
     */
    @Override
    public Object onEvent(Bundle bundle) {
        if (bundle == null) {
            return null;
        }

        if (bundle.containsKey("call_status")) {
            int status = bundle.getInt("call_status");

            if (mIsCalling != status) {
                switch (status) {
                    case 0:
                        functionHelper.setFunctionEnabled(functionHelper.getFunction(18), false);
                        break;
                    case 1:
                    case 2:
                        functionHelper.refreshFunction(functionHelper.getFunction(18));
                        showTalkPanel(false);
                        break;
                    default:
                        functionHelper.refreshFunction(functionHelper.getFunction(18));
                        if (mIsCalling == 1 || mIsCalling == 2) {
                            //结束停止喊话
                            hideTalkPanel(false);
                        }
                        break;
                }
                mIsCalling = status;
            }
        }
        return null;
    }

    /**
     * Key 36 is push-to-talk: a press shows the talking popup and starts talk in mode 0, a release
     * or cancel hides it and stops; the popup is made on the first press. Other keys return false
     * and go to the click path.
     */
    @Override
    public boolean onFunctionTouch(View view, FunctionViewInfo item, int position, MotionEvent event) {
        if (item.getKey() == 36) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (mTalkPopupWindow == null) {
                        mTalkPopupWindow = new TalkPopupWindow(getContext());
                    }
                    mTalkPopupWindow.showTalking();
                    mPlayContract.setMode(0);
                    mPlayContract.startTalk();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    mTalkPopupWindow.hideTalking();
                    mPlayContract.stopTalk();
                    break;
            }
            return true;
        }
        return false;
    }

    /**
     * Drops keys 6 and 9 from the main bar.
     */
    @Override
    public void resumePlay() {
        functionHelper.removeFunction(6, mData);
        functionHelper.removeFunction(9, mData);
    }

    /**
     * Code 2 while visible resets mProgress to 0; stream states are forwarded whatever the code.
     */
    public void onQualityInfo(final int code, final int[] speedIndex, final int[] mediaErrorCodes, final int[] speedCodes) {
        if (getUserVisibleHint()) {
            if (code == 2) {
                mProgress = 0;
            }
        }

        mPlayContract.updateStreamStates(speedIndex, mediaErrorCodes, speedCodes);
    }

    /**
     * Closing dismisses the popup and hides mView01. Opening builds a new popup each time: item 1
     * needs PTZ support and no cruise lock, 8 needs PTZ support, 2 needs a playback source, 4 is
     * always added. The width is the screen width less 20 dp.
     */
    public void showPtzMenu(boolean show) {
        if (!show) {
            if (mFunctionPopup != null && mFunctionPopup.isShowing()) {
                mFunctionPopup.dismiss();
            }
            mView01.setVisibility(View.GONE);
            return;
        }
        FunctionPopup.FunctionPopupBuilder builder = new FunctionPopup.FunctionPopupBuilder(requireContext());
        Drawable background = requireContext().getResources().getDrawable(R.drawable.ptz_menu_background, null);
        background.setTint(getResources().getColor(R.color.ptz_menu_tint));
        if (mControlView.hasPtzSupport() && !mPlayContract.isCruiseLocked()) {
            builder.addItem(1);
        }
        if (mControlView.hasPtzSupport()) {
            builder.addItem(8);
        }
        if (mControlView.hasPlaybackSource()) {
            builder.addItem(2);
        }
        builder.addItem(4);
        builder.setBackground(background);
        builder.setSize(DensityUtils.getDisplayMetrics(requireContext()).widthPixels
                - (int) DensityUtils.dpToPx(requireContext(), 20F), ViewGroup.LayoutParams.WRAP_CONTENT);
        builder.setTextColor(ContextCompat.getColor(getContext(), R.color.theme_color));
        builder.setListener(new FunctionPopup.FunctionPopupListener() {
            @Override
            public void onItemClick(PopupWindow window, int item) {
                switch (item) {
                    case 1:
                        if (!checkCanOperate()) {
                            return;
                        }
                        openCruiseSetting();
                        break;
                    case 2:
                        mDisplayHost.getTracker().trackPtz();
                        resetPtzPosition();
                        break;
                    case 4:
                        calibratePtz();
                        break;
                    case 8:
                        toggleCruise();
                        break;
                }
            }
        });
        mFunctionPopup = builder.build();
        mView01.post(() -> showPtzPopup());
        // mView01 keeps its space (INVISIBLE) only when the media frame is no taller than four 60
        // sp rows; at 3 px per sp that limit is 720 px.
        if (mDisplayFunctionMediaFl.getHeight() > DensityUtils.spToPx(getContext(), 60F) * 4) {
            mView01.setVisibility(View.GONE);
        } else {
            mView01.setVisibility(View.INVISIBLE);
        }
        // Item 8's enabled state is synced at once, as setUserVisibleHint does on later
        // visibility.
        updatePtzMenuState(mControlView.isZoomEnabled(true));
    }

    /**
     * Ignored while the device's lock count is above zero; otherwise stored and forwarded to the
     * host as its selected index.
     */
    @Override
    public void setProgress(int progress) {
        if (mDevice.getLockCount() > 0) return;
        mProgress = progress;
        mDisplayHost.setSelectedIndex(progress);
    }

    /**
     * Direction 1 to 4 moves up, down, left, right; any other value, such as 0, stops. Needs the
     * page visible, the control made and its zoom flag set.
     */
    public void onQualityProgress(int direction) {
        if (!getUserVisibleHint()) {
            return;
        }

        if (mControlView == null || !mControlView.isZoomEnabled(false)) {
            return;
        }

        if (mDisplayHost != null && mDisplayHost.getTracker() != null) {
            mDisplayHost.getTracker().trackPtz();
        }
        switch (direction) {
            case 1:
                mControlView.moveUp();
                break;
            case 2:
                mControlView.moveDown();
                break;
            case 3:
                mControlView.moveLeft();
                break;
            case 4:
                mControlView.moveRight();
                break;
            default:
                mControlView.stop();
        }
    }

    /**
     * Keys 39 and 42 are added as a pair, guarded by 39 alone; exitFullscreen removes the pair.
     */
    @Override
    public void showLoading5() {
        FunctionViewInfo info = functionHelper.getFunction(39);
        if (!mData.contains(info)) {
            functionHelper.addFunction(39, mData, mAdapter);
            functionHelper.addFunction(42, mData, mAdapter);
        }
    }

    /**
     * Also turns off recording with audio unless the host is finishing.
     */
    @Override
    public void exitFullscreen() {
        functionHelper.removeFunction(39, mData);
        functionHelper.removeFunction(42, mData);
        if (!mDisplayHost.isFinishing()) {
            mDevice.recordWithAudio(false);
        }
    }

    public void showLoadingPrompt() {
        showTips(getResString(StringResourceIds.loading_text));
    }

    /**
     * Passes the device and the current visibility to setupPlayer, holds keys 63, 72 and 6 off,
     * and reports the switch state as visible and first.
     */
    public void startPlay() {
        mLiveContract.setupPlayer(mDevice, true, getUserVisibleHint());

        disableFunctions();
        mPlayContract.setSwitchState(true, true);
        // the chosen channel's stream opens (the presenter's stream states: this channel on)
        updateQuality(getChannel());
    }

    @Override
    public void pausePlay() {
        hideLoading();
        disableFunctions();
    }

    /**
     * Reached through hideRetry. The PTZ key is replaced in place at its index, and the PTZ page
     * and popup close if the page was made.
     */
    @Override
    public void showSnapshot() {
        if (getActivity() == null) {
            return;
        }
        int index = mData2.indexOf(functionHelper.getFunction(21));
        if (index >= 0) {
            functionHelper.replaceFunction(0, mData2, index, true, true, mAdapter2);
            if (controlFragment != null) {
                controlFragment.setUserVisibleHint(false);
                mDisplayFunctionControlRv.setVisibility(View.VISIBLE);
                mDisplayFunctionPTZFl.setVisibility(View.GONE);
                showPtzMenu(false);
            }
        }
    }

    /**
     * The countdown is stopped before key 103 goes, because its cached views belong to that item.
     */
    @Override
    public void hideSnapshot() {
        if (isCountTime) {
            mPlayContract.stopCapture();
            cancelSnapshotTimer();
        }
        functionHelper.removeFunction(103, mData);
    }

    /**
     * The switch result is returned, and key 9 is pressed for 0 and unpressed otherwise.
     */
    @Override
    public boolean isChannelEnabled(int channel) {
        boolean enabled = mPlayContract.switchStreamMode(channel);

        functionHelper.setPressed(9, channel == 0, true);
        return enabled;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.display_fragment_live_control;
    }

    /**
     * Acts only while attached and counting, so calling it with no countdown running changes
     * nothing; callers stop capture themselves.
     */
    public void cancelSnapshotTimer() {
        //停止倒计时，恢复Ui
        if (isAdded() && !isDetached() && isCountTime) {
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }
            if (mSnapshotTimeTipIv != null) {
                mSnapshotTimeTipIv.setImageResource(R.mipmap.snapshot_timer_icon);
            }
            if (mSnapshotTimeTv != null) {
                mSnapshotTimeTv.setTextColor(ResourcesCompat.getColor(requireContext().getResources(), R.color.function_text_color, null));
            }
            isCountTime = false;
        }
    }

    @Override
    public void setVolume(float mediaFlow) {
        dispatchFlow(mediaFlow);
    }

    /**
     * Call mode: key 18 gets the call label and icon and is appended to the second bar if absent,
     * the talk bar becomes hang-up 33, push-to-talk 36 and key 0, and key 19 gets the small call
     * icon when it exists.
     */
    public void showCallMode() {
        mTalkMode = false;
        FunctionViewInfo info = functionHelper.getFunction(18);
        if (mData2.contains(info)) {
            functionHelper.setContentRes(18, false, StringResourceIds.call_label);
            functionHelper.setImage(18, false, R.mipmap.call_icon);
        } else {
            info.setContentResId(StringResourceIds.call_label);
            info.setImageResId(R.mipmap.call_icon);
            mData2.add(info);
        }
        mTalkData.clear();
        mTalkData.add(functionHelper.getFunction(33));
        mTalkData.add(functionHelper.getFunction(36));
        mTalkData.add(functionHelper.getFunction(0));
        mAdapter2.notifyDataSetChanged();
        mAdapterTalk.notifyDataSetChanged();
        if (functionHelper.getFunction(19) != null) {
            functionHelper.setImage(19, false, R.mipmap.call_small_icon);
        }
    }

    @Override
    public void switchStream() {
        FunctionViewInfo info = functionHelper.getFunction(9);
        if (!mData.contains(info)) {
            functionHelper.addFunction(9, mData, mAdapter);
        }
    }

    /**
     * Both buttons end in onStopPreview; confirm starts a capture first, outside a call only. An
     * existing dialog is shown again unchanged.
     */
    @Override
    public void showAlarmConfirmDialog() {
        if (strorageCatDialog == null) {
            strorageCatDialog = new MessageDialog(requireContext());
            strorageCatDialog.show();
            strorageCatDialog.setCancelable(false);
            strorageCatDialog.titleView.setText(StringResourceIds.dialog_title);
            strorageCatDialog.titleView.setVisibility(View.VISIBLE);
            strorageCatDialog.setTitleTopMargin(19F);
            strorageCatDialog.messageView.setText(getResString(StringResourceIds.record_confirm_prompt));
            strorageCatDialog.rightButton.setText(getResString(StringResourceIds.confirm));
            strorageCatDialog.leftButton.setText(getResString(StringResourceIds.cancel));
            strorageCatDialog.setMessageMargins(17F, 14F, 17F, 14F);
            strorageCatDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void cancel(View view) {
                    mPlayContract.onStopPreview();
                }

                @Override
                public void confirm(View view) {
                    startSnapshot();
                    mPlayContract.onStopPreview();
                }

                @Override
                public void onDismiss2(boolean clicked) {
                }
            });
        } else {
            strorageCatDialog.show();
        }
    }

    /**
     * Turning landscape closes the stream picker and re-sends the sticky call, light and PTZ
     * states; the split picker closes on any change. The presenter's video mode follows while
     * visible.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mRecordRangePopWindow != null && mRecordRangePopWindow.isShowing()) {
                mRecordRangePopWindow.dismiss();
            }
            dispatchCallStatus();

            dispatchLightState();
            dispatchPtzState();
        }
        if (mQualityPopWindow != null && mQualityPopWindow.isShowing()) {
            mQualityPopWindow.dismiss();
        }

        if (getUserVisibleHint()) {
            mPlayContract.updateVideoMode(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE, true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A non-null state means a rebuild: initView removes the old child pages and the cruise
        // flag comes back.
        if (savedInstanceState != null) {
            isNeedRefreash = true;
            mStatisticsButtonClick = savedInstanceState.getBoolean(SUPPORT_CRUISE, false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Tear-down order: end the call, stop countdown and stream, detach the control view, close
     * popups and dialogs, then unregister all five listeners and clear the channel lists. The
     * stream picker and record permission dialog are dropped to be rebuilt; the others are only
     * dismissed.
     */
    @Override
    public void onDestroyView() {
        if (mIsCalling != -1) {
            mPlayContract.cancelCall();
        }
        if (isCountTime) {
            mPlayContract.stopCapture();
            cancelSnapshotTimer();
        }
        mPlayContract.stopStream();
        PlayerControlView mPlayControlPresenter = mControlView;
        if (mPlayControlPresenter != null) {
            mPlayControlPresenter.detachView();
        }
        if (mRecordRangePopWindow != null) {
            if (mRecordRangePopWindow.isShowing()) {
                mRecordRangePopWindow.dismiss();
            }
            mRecordRangePopWindow = null;
        }
        if (recordPermissionDialog != null) {
            if (recordPermissionDialog.isShowing()) {
                recordPermissionDialog.dismiss();
            }
            recordPermissionDialog = null;
        }
        if (mQualityPopWindow != null && mQualityPopWindow.isShowing()) {
            mQualityPopWindow.dismiss();
        }
        if (isPtzMenuShowing()) {
            mFunctionPopup.dismiss();
        }
        if (mTalkPopupWindow != null && mTalkPopupWindow.isTalking()) {
            mTalkPopupWindow.hideTalking();
        }
        dismissDialog(strorageCatDialog);
        dismissDialog(mRemoveDialog);
        dismissDialog(wakeDialog);
        dismissProgressDialog();
        super.onDestroyView();
        EventBus.unregister(this);
        EventBus.unregister(mFilterEvent);
        EventBus.unregister(mPTZEvent);
        EventBus.unregister(mFloatEvent);
        EventBus.unregister(mPtzChangeEvent);

        mRecordChList.clear();
        mChannelEnabledStateList.clear();
    }

    private void dismissDialog(MessageDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        // Cleared first so an autoOpenPtz posted earlier does nothing.
        mIsDestoryState = false;
        if (getUserVisibleHint()) {

            mPlayContract.onPause();
            // The stream keeps running in the background only when the presenter allows it.
            if (!mPlayContract.isBackgroundPlayEnabled()) {
                mPlayContract.stopStream();
            }
            mPlayContract.setSpeakerOn(false);

            disableFunctions();

            mPlayContract.setSpeakerOn(false);

            if (mTalkPopupWindow != null && mTalkPopupWindow.isTalking()) {
                FunctionViewInfo temp = functionHelper.getFunction(36);

                functionHelper.setPressed(temp, false, false);
                //模拟抬起，结束对讲
                long eventTime = SystemClock.uptimeMillis();
                // An active push-to-talk ends through the same ACTION_UP path a finger lift takes;
                // onFunctionTouch reads only the item and the action, so the view can be null.
                MotionEvent event = MotionEvent.obtain(eventTime, eventTime + 100L, MotionEvent.ACTION_UP, 0F, 0F, 0);
                onFunctionTouch(null, temp, 0, event);
            }
        }

        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // A cancelled request yields an empty result, which is ignored. A negative grantResults[0]
        // is PackageManager.PERMISSION_DENIED (-1).
        if (grantResults == null || grantResults.length <= 0) {
            return;
        }

        if (requestCode == 104) {
            if (grantResults[0] < 0) {
                showTalkPermissionDialog();
            }
        } else if (requestCode == 101) {
            if (grantResults[0] < 0) {
                showRecordPermissionDialog();
            }
        }
    }

    @Override
    public void onResume() {
        // When visible, the presenter resumes; the overlays clear only when recording and preview
        // restarts.
        mIsDestoryState = true;
        super.onResume();
        if (getUserVisibleHint()) {
            mPlayContract.onResume();
            if (isRecording() && mPlayContract.startPreview()) {
                showPlayError(null);
                showPlayPrompt(null, 0);
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putBoolean(SUPPORT_CRUISE, mStatisticsButtonClick);
        super.onSaveInstanceState(outState);
    }

    public void onChannelSignal(boolean signal) {
        Bundle data = new Bundle();
        data.putBoolean("device_channel_signal", signal);
        EventBus.dispatch(mFloatEvent, data);
    }

    /**
     * Talk mode: key 18 gets the talk label and icon, appended if absent, and the talk bar becomes
     * hang-up 33 between two key-0 entries, without push-to-talk 36.
     */
    @Override
    public void onTalkReady() {
        mTalkMode = true;
        FunctionViewInfo info = functionHelper.getFunction(18);
        if (mData2.contains(info)) {
            functionHelper.setContentRes(18, false, StringResourceIds.talk_label);
            functionHelper.setImage(18, false, R.mipmap.talk_icon);
        } else {
            info.setContentStr(getResString(StringResourceIds.talk_label));
            info.setImageResId(R.mipmap.talk_icon);
            mData2.add(info);
        }
        mTalkData.clear();
        mTalkData.add(functionHelper.getFunction(0));
        mTalkData.add(functionHelper.getFunction(33));
        mTalkData.add(functionHelper.getFunction(0));
        mAdapter2.notifyDataSetChanged();
        mAdapterTalk.notifyDataSetChanged();
        if (functionHelper.getFunction(19) != null) {
            functionHelper.setImage(19, false, R.mipmap.talk_small_icon);
        }
    }

    public boolean isPtzMenuShowing() {
        return mFunctionPopup != null && mFunctionPopup.isShowing();
    }

    public void hideBatteryPrompt() {
        if (getUserVisibleHint()) {
            showBatteryLowPrompt(null);
        }
    }

    /**
     * Sets the bars up, checks the record status, may start playback, then binds the four adapters
     * to functionHelper and registers the five listeners that onDestroyView unregisters.
     */
    @Override
    protected void initView() {
        Handler mHandler = new Handler(Looper.getMainLooper());

        initRecyclerViews();

        mLiveContract.checkRecordStatus();

        // The channel is applied before playback starts. onChannelChanged also starts play the
        // first time, guarded by mPlayInitialized, so startPlay is called here only when it did
        // not. The page starts at once as the FNK page does (auto play), not waiting for the
        // picture's surface.
        if (isAutoPlay()) {
            // started is true when onChannelChanged is about to run its first-time startPlay, so
            // the extra call below runs only when that already happened earlier.
            boolean started = !mPlayInitialized;
            onChannelChanged(false, 0, getChannel());
            mLiveContract.loadDevice();

            if (!started) {
                startPlay();
            }
        }

        functionHelper.bindAdapter(mAdapter);
        functionHelper.bindAdapter(mAdapter2);
        functionHelper.bindAdapter(mAdapter3);
        functionHelper.bindAdapter(mAdapterTalk);

        EventBus.register(this);
        //打开光感布局
        EventBus.register(mFilterEvent);
        //打开云台布局
        EventBus.register(mPTZEvent);
        EventBus.register(mFloatEvent);
        EventBus.register(mPtzChangeEvent);

        //恢复状态时移除残留的子Fragment
        if (isNeedRefreash) {
            // Leftover pages are found by their class simple name; isNeedRefreash is then cleared
            // so this runs once per rebuild.
            Fragment lightFragment = getChildFragmentManager().findFragmentByTag(LightControlFragment.class.getSimpleName());
            if (lightFragment != null) {
                FragmentUtils.removeFragment(getChildFragmentManager(), lightFragment);
            }

            Fragment ptzFragment = getChildFragmentManager().findFragmentByTag(PTZControlFragment.class.getSimpleName());
            if (ptzFragment != null) {
                FragmentUtils.removeFragment(getChildFragmentManager(), ptzFragment);
            }
            isNeedRefreash = false;
        }
    }

    /**
     * isDialog undoes what showTalkPanel(true) set: keys 27, 28 and 81 unpressed and the speaker
     * off.
     */
    public void hideTalkPanel(boolean isDialog) {
        mDisplayFunctionControl2Fl.setVisibility(View.VISIBLE);
        mDisplayFunctionTalkFl.setVisibility(View.GONE);
        //结束喊话时调用
        if (isDialog) {
            functionHelper.setPressed(27, false, false);
            functionHelper.setPressed(28, false, false);
            functionHelper.setPressed(81, false, false);
            mPlayContract.setSpeakerOn(false);
        }
    }

    /**
     * Each non-null bundle goes to both presenters, which exist from field initialization.
     */
    @Override
    public void setArguments(@Nullable Bundle bundle) {
        super.setArguments(bundle);
        if (bundle != null) {
            mLiveContract.initData(bundle);
            mPlayContract.restoreState(bundle);
        }
    }

    /**
     * On becoming visible, PTZ popup item 8 follows the control's zoom flag.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (mControlView != null) {
                updatePtzMenuState(mControlView.isZoomEnabled(true));
            }
        }
    }

    @Override
    protected void initPresenters() {
        addPresenter(mLiveContract);
        addPresenter(mPlayContract);
    }

    /**
     * The closed height is 90% of half the space above the main bar: a 1000 px frame over a 120 px
     * bar gives 880 / 2 × 0.9 = 396 px.
     */
    @Override
    public void onPanelClosed() {
        ViewGroup.LayoutParams params = mDisplayFunctionPTZFl.getLayoutParams();
        params.height = (int) ((mDisplayLiveControlFl.getHeight() - mDisplayFunctionControlRv.getHeight()) / 2F * 0.9F);
        mDisplayFunctionPTZFl.setLayoutParams(params);
    }

    @Override
    public void onStreamTypeChanged(int streamType) {
        functionHelper.setPressed(9, streamType == 0, true);
    }

    public void startSnapshotTimer() {
        startSnapshotCountDown();
    }

    @Override
    public void setStreamType(int supportSwitchStreamType) {
        setChannelState(supportSwitchStreamType, true);
    }

    /**
     * disabled true greys item 8 and swaps in its disabled icon.
     */
    public void updatePtzMenuState(boolean disabled) {
        if (mFunctionPopup != null) {
            mFunctionPopup.updateItem(8, !disabled, !disabled ? R.mipmap.menu_item_icon : R.mipmap.menu_item_disabled_icon);
        }
    }

    /**
     * Also remembered for restore through mStatisticsButtonClick, as hideCruise below clears it.
     */
    public void showCruise() {
        Bundle data = new Bundle();
        data.putBoolean("cruise_show", true);
        EventBus.dispatch(mFloatEvent, data);
        mStatisticsButtonClick = true;
    }

    public void hideCruise() {
        Bundle data = new Bundle();
        data.putBoolean("cruise_show", false);
        EventBus.dispatch(mFloatEvent, data);
        mStatisticsButtonClick = false;
    }

    /**
     * When visible and not forced, Back first closes the light panel, then lets the PTZ page
     * consume it; only then is the password check run with the back prompt, and a refusal keeps
     * the page.
     */
    @Override
    public boolean canExit(boolean force) {
        if (!getUserVisibleHint()) {
            return super.canExit(force);
        }
        if (!force) {
            if (lightFragment != null && lightFragment.getUserVisibleHint()) {
                mDisplayFunctionLightFl.setVisibility(View.GONE);
                mDisplayFunctionControlLl.setVisibility(View.VISIBLE);
                lightFragment.setUserVisibleHint(false);
                return false;
            }
            if (controlFragment != null && controlFragment.handleBackPressed(false)) {
                return false;
            }
        }
        if (!mPlayContract.checkPassword(getResString(StringResourceIds.back_prompt))) {
            return false;
        }
        return super.canExit(force);
    }

    public void addFullScreenFunction() {
        mData.add(functionHelper.getFunction(63));
    }

    /**
     * Enables or disables every key, then redraws keys 30 and 31 if pressed.
     */
    public void showVideoQualityView(boolean isVisible) {
        functionHelper.setAllEnabled(isVisible);
        FunctionViewInfo thriving = functionHelper.getFunction(30);
        if (thriving != null && thriving.isPressed()) {
            functionHelper.refreshFunction(thriving);
        }
        FunctionViewInfo volume = functionHelper.getFunction(31);
        if (volume != null && volume.isPressed()) {
            functionHelper.refreshFunction(volume);
        }
    }

    /**
     * A split change on the visible page clears prompts and errors and passes the new mode to the
     * live presenter.
     */
    @Override
    public void onSplitChanged(int left, int top, int mode, int bottom) {
        super.onSplitChanged(left, top, mode, bottom);
        if (getUserVisibleHint()) {
            showPlayPrompt(null, 0);
            showPlayError(null);
            mLiveContract.setPlayMode(mode);
        }
    }

    /**
     * Keys 30 and 31 are unpressed on every load and also disabled while keys are off overall.
     */
    @Override
    public void showLoading() {
        functionHelper.setPressed(30, false, false);
        functionHelper.setPressed(31, false, false);
        mDisplayHost.showLoading();

        if (!functionHelper.isEnabled()) {
            FunctionViewInfo upset = functionHelper.getFunction(30);
            FunctionViewInfo hornet = functionHelper.getFunction(31);

            functionHelper.setFunctionEnabled(upset, false);
            functionHelper.setFunctionEnabled(hornet, false);
        }
    }

    public void onReload() {
        mPlayContract.startPreview();
    }

    /**
     * Only the visible page reacts: full screen mutes, leaving it resumes audio.
     */
    public void onFullScreenStatusChange(boolean isFullScreen) {
        if (getUserVisibleHint()) {
            if (isFullScreen) {
                mPlayContract.setSpeakerOn(false);
            } else {
                mPlayContract.resumeAudio();
            }
        }
    }

    public void onStateChanged(boolean state) {
        setEnabled(state);
    }

    public void onViewPrepared() {
    }

    public void onViewReleased() {
    }

    public void onDeviceChanged(@NonNull DeviceWrapper wrapper, boolean changed) {
    }

    // ---- the page's view contracts, on its own views and state and on the screen's ----

    private boolean isTalkMode() {
        // Set by onTalkReady and cleared by showCallMode; it decides which path call(),
        // onCallStateChanged and onCallStopped take.
        return mTalkMode;
    }

    /** The progress dialog of the record switch. */
    private LoadingDialog mProgressDialog;

    @Override
    public void onPlayStart() {
        showPlayError(null);
        showPlayPrompt(null, 0);
    }

    @Override
    public void showRetry() {
        // A shown retry maps to adding the PTZ key with auto-open; hideRetry below maps to
        // showSnapshot's replacement of it.
        showPtzFunction(true);
    }

    @Override
    public void hideRetry() {
        showSnapshot();
    }

    @Override
    public void setMuted3(boolean enabled) {
        functionHelper.setFunctionEnabled(30, enabled);
    }

    @Override
    public void setAudioEnabled(boolean enabled) {
        functionHelper.setFunctionEnabled(27, enabled);
    }

    @Override
    public void setPageSwipeEnabled(boolean enabled) {
        if (mDevice != null) {
            mDevice.setPageSwipeEnabled(enabled);
        }
    }

    @Override
    public void showFirmwareTip() {
    }

    @Override
    public void stopRecord() {
        cancelSnapshotTimer();
    }

    @Override
    public void refreshLayout() {
        mAdapter.notifyDataSetChanged();
        mAdapter2.notifyDataSetChanged();
    }

    @Override
    public void setPlayMode(int playMode) {
        mLiveContract.setPlayMode(playMode);
    }

    @Override
    public void hidePanel() {
        hideBatteryPrompt();
    }

    @Override
    public void setZoom(float zoom) {
        mDisplayHost.setScale(zoom);
    }

    @Override
    public void showPlayFailure() {
        onRecordStart();
    }

    @Override
    public void showLteFlow(float flow) {
        dispatchFlow(flow);
    }

    @Override
    public void showProgressDialog() {
        // One progress dialog is made lazily and reused; onDestroyView dismisses it.
        if (mProgressDialog == null) {
            mProgressDialog = new LoadingDialog(requireContext());
        }
        mProgressDialog.show();
    }

    @Override
    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void setRecording(boolean isRecording) {
    }

    @Override
    public void refreshState() {
        refreshLayout();
    }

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
        hideTalkPanel(false);
    }

    @Override
    public boolean isRecordingNow() {
        return isRecording();
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        functionHelper.setAllEnabled(isEnabled);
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
        cancelSnapshotTimer();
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

    /** A stream error of the channel, shown as the page shows the player's errors. */
    @Override
    public void onPlayError(int cid, int channel) {
        onPositionChanged(cid, channel);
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
    public void setVideoMode(int videoMode) {
        mLiveContract.setPlayMode(videoMode);
    }

    @Override
    public void clearVideoMode() {
    }

    @Override
    public void setRecordMode(boolean recordMode) {
    }

    @Override
    public void showPasswordDialog(@NonNull DeviceWrapper deviceWrapper, boolean isNvr) {
        mPlayContract.openSettings();
    }

    /** The stream plays: the keys the page held back while it loaded work again. */
    @Override
    public void onPlaySuccess(int cid, int blEnd) {
        onSizeChanged(0, 0);
    }

    @Override
    public void onTimeUpdated(boolean enabled, long totalSeconds) {
    }

    @Override
    public ControlBar getControlBar() {
        return mControlBar;
    }

    /** The display presenter's control bar is this page's snapshot key (24) and its record keys. */
    private final ControlBar mControlBar = new ControlBar() {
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
    public View getContentView() {
        // Falls back to the host's content view while this page has no view.
        return getView() != null ? getView() : mDisplayHost.getContentView();
    }

    @Override
    public void showTips(String tips) {
        // Empty tips, and calls with no context, show nothing.
        if (getContext() != null && !TextUtils.isEmpty(tips)) {
            ToastUtils2.show(getContext(), tips);
        }
    }

    /** The stream of the channel failed (a negative code) or plays again (0). */
    @Override
    public void onChannelError(int channel, int errorCode) {
        // Positive codes are ignored.
        if (errorCode < 0) {
            onPositionChanged(errorCode, channel);
        } else if (errorCode == 0) {
            onSizeChanged(0, 0);
        }
    }

    @Override
    public void showRecordDuration(boolean show, long duration) {
    }

    @Override
    public void hideRecordProgress() {
    }

    @Override
    public void showCaptureResult(boolean success, String path, boolean toAlbum) {
        // the camera answers on its own thread
        if (toAlbum && getActivity() != null) {
            // Only album captures get a toast, posted to the UI thread; other results show
            // nothing.
            getActivity().runOnUiThread(() -> showToast(success ? StringResourceIds.operation_succeeded : StringResourceIds.operationFailed));
        }
    }

    @Override
    public void onThumbnailUpdated() {
    }

    @Override
    public void setChannel(int channel) {
        // Always reports a change (changed true) with state 0.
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

    @Override
    public boolean isPlaying() {
        // isPlaying, getChannel and isRecording tolerate a missing host: false, channel 0 and
        // false.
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

    // ---- the PTZ page's side of this bar (PTZControlFragment.PtzListener) ----

    @Override
    public boolean isSpeedPanelSupported() {
        // True once showPtzFunction has made the control view.
        return mControlView != null;
    }

    @Override
    public boolean isSpeedPanelShown() {
        return isPtzMenuShowing();
    }

    @Override
    public void setSpeedPanelShown(boolean shown) {
        showPtzMenu(shown);
    }

    @Override
    public boolean isPanelCollapsed() {
        // The PTZ page collapses unless the last openPTZ call asked to open.
        return !mPtzAutoOpen;
    }

    @Override
    public void setPlaybackEnabled(boolean enabled) {
        // Inverted: playback enabled means item 8 is not disabled.
        updatePtzMenuState(!enabled);
    }

    @Override
    public String getKey() {
        // The key this page is registered under, and the one dispatchCallStatus sends to.
        return "Live";
    }
}
