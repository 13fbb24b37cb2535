/*
 * Drives the landscape control layer over a live video view: a horizontal bar of function buttons,
 * an intercom call panel with three voice-type choices, and popups for stream type and split
 * selection. The two presenters handed over in initPresenters push state in through the many view
 * callbacks, and button clicks call back into them. Call status, voice type and float-display
 * visibility are passed between pages as EventBus bundles, both through the fragment itself (key
 * "Live") and through floatListener (key "float"). initView builds the bar and the call helpers
 * and registers both listeners; onDestroyView undoes this, so the call-panel methods rely on
 * initView having run.
 */
package com.bravora.modulemain.feature.binocular.mvpdisplay.fragment;

import com.app.jagles.video.VideoFrame;
import com.app.jagles.view.GLTextureView;
import com.bravora.commonutils.weight.GLSurfaceViewOrg;
import com.bravora.modulemain.helper.report.ConnectionReporter;
import com.bravora.modulemain.widget.X35LensLinkageSensor;
import com.bravora.modulemain.widget.X35LensLinkageView;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.hubert.guide.core.Controller;
import com.app.jagles.util.StorageChecker;
import com.dalvafen.bussiness.device.PlayerControl;
import com.dalvafen.bussiness.event.EventBus;
import com.dalvafen.http.pojo.device.database.LocalAudioAnswerInfo;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.dialog.LoadingDialog2;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.dialog.ToggleDialog;
import com.bravora.commonutils.pojo.Size;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.commonutils.utils.LocaleUtils;
import com.bravora.commonutils.utils.LocationUtils;
import com.bravora.commonutils.utils.NetworkUtils;
import com.bravora.commonutils.utils.PermissionConstants;
import com.bravora.commonutils.utils.SoundManager;
import com.bravora.commonutils.utils.TimeUtils2;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.adapter.DisplayFunctionRecyclerAdapter;
import com.bravora.modulemain.dialog.MultiItemWrapperWindow;
import com.bravora.modulemain.event.MultiItemFilter;
import com.bravora.modulemain.feature.binocular.dialog.BinocularMessageLandPopupWindow;
import com.bravora.modulemain.helper.settings.CallButtonHelper;
import com.bravora.modulemain.contract.AudioTalkView;
import com.bravora.modulemain.contract.MultiItemPresenter.MultiItemPresenter2;
import com.bravora.modulemain.contract.PlaybackControlView;
import com.bravora.modulemain.contract.RecordViewActions;
import com.bravora.modulemain.contract.SettingsView;
import com.bravora.modulemain.mvpdisplay.fragment.X35DisplayFragment;
import com.bravora.modulemain.mvpdisplay.presenter.PreviewPresenter2;
import com.bravora.modulemain.mvpdisplay.presenter.PreviewPresenter3;
import com.bravora.modulemain.pojo.FunctionViewInfo;
import com.bravora.modulemain.pojo.MultiItemData;
import com.bravora.modulesrc.StringResourceIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One instance is at once the settings view, the playback-control view, the adapter's click
 * listener and the EventBus listener for "Live" bundles, so presenter callbacks, bar clicks and
 * page events all land on the same object.
 */
public class X35BinocularDeviceLiveControl4LandFragment extends X35DisplayFragment implements SettingsView, PlaybackControlView, DisplayFunctionRecyclerAdapter.OnFunctionClickListener, EventBus.BundleListener {

    private DisplayFunctionRecyclerAdapter functionAdapter;

    private MultiItemWrapperWindow streamTypePopup;
    /**
     * Last split index accepted by setSettingIndex. It is applied again when the fragment becomes
     * visible with broadcast set, and it is the value preselected in the size popup.
     */
    private int lastStreamValue;
    private MultiItemWrapperWindow sizeListPopup;

    private Animation callAnimation;
    private AnimationSet waveAnimation;

    private ToggleDialog confirmDialog;
    private LoadingDialog2 loadingDialog;

    private final List<FunctionViewInfo> functionViewList = new ArrayList<>();

    /**
     * Channels that reported error -30 on a multi-channel device, kept sorted and without
     * duplicates across calls. Only onDestroyView empties it, so the prompt lists every failed
     * channel seen so far.
     */
    private final ArrayList<Integer> selectedChannels = new ArrayList<>();

    private PlayerControl liveInfo;

    /**
     * Set through setRestoreOnStart. initView reads it once, to query switch state and to pass it
     * as broadcast to onVisibilityChanged, and then clears it.
     */
    private boolean pendingVisibleRefresh;

    /**
     * Both presenters are created with the fragment and handed to the base class through
     * addPresenter in initPresenters.
     */
    private final MultiItemPresenter2 audioPresenter = new PreviewPresenter2();
    private final AudioTalkView streamPresenter = new PreviewPresenter3();
    /**
     * 当前通话的状态, -1 表示未通话
     */
    private int callStatus = -1;

    /**
     * Wrap the call button and the message button and are registered with functionHelper; both
     * start with the bar's enabled state in initView and are nulled in onDestroyView.
     */
    private CallButtonHelper callButtonHelper;
    private CallButtonHelper messageButtonHelper;

    private MessageDialog callPermissionDialog;
    private MessageDialog storagePermissionDialog;

    private boolean supportPanorama;
    private boolean supportDefinition;
    private BinocularMessageLandPopupWindow messagePopup;

    private Controller guideController;

    @BindView(R2.id.fl_video_display_float_title_back)
    FrameLayout mTitleBackFl;

    @BindView(R2.id.rv_video_display_function_control_top)
    JARecyclerView mDisplayFunctionControlTopRv;

    @BindView(R2.id.iv_video_display_call_hand_free)
    ImageView mCallIv;

    @BindView(R2.id.fl_video_display_call_voice_type)
    FrameLayout mVoiceTypeFl;

    @BindView(R2.id.ll_device_details_call_normal)
    LinearLayout mCallNormalLl;

    @BindView(R2.id.fl_video_display_call_calling)
    FrameLayout mCallingFl;

    @BindView(R2.id.iv_device_details_change_voice)
    ImageView mChangeVoiceIv;

    @BindView(R2.id.iv_device_details_message)
    ImageView mMessageIv;

    /**
     * 通话变声类型, 默认原声
     */
    private int callVoiceType = 0;

    @BindView(R2.id.iv_device_details_uncle_voice)
    ImageView mUncleIv;

    @BindView(R2.id.iv_device_details_uncle_voice_wave)
    ImageView mUncleWaveIv;

    @BindView(R2.id.iv_device_details_original_voice)
    ImageView mOriginalIv;

    @BindView(R2.id.iv_device_details_original_voice_wave)
    ImageView mOriginalWaveIv;

    @BindView(R2.id.iv_device_details_joker_voice)
    ImageView mJokerIv;

    @BindView(R2.id.iv_device_details_joker_voice_wave)
    ImageView mJokerWaveIv;

    /**
     * 是否打开了通话类型菜单标记位
     */
    private boolean changeVoiceMenuOpen;

    /**
     * Only used for the delayed custom-audio send; onDestroyView empties its queue so a pending
     * send does not run after the view is gone.
     */
    private Handler mainHandler = new Handler();

    /**
     * Handles bundles keyed "float". The keys are checked as one else-if chain, so a bundle
     * carrying several keys runs only the first matching branch.
     */
    private final EventBus.BundleListener floatListener = new EventBus.BundleListener() {

        @Override
        public Object onEvent(Bundle bundle) {
            // Events are dropped while the fragment is not the visible page, so a hidden instance
            // neither toggles views nor restarts streams.
            if (!getUserVisibleHint()) {
                return null;
            }

            if (bundle.containsKey("float_display_visibility")) {
                boolean visible = bundle.getBoolean("float_display_visibility");
                setFloatDisplayVisible(visible);
            } else if (bundle.containsKey("play_prompt_conn")) {
                // A true value resets the channel's timeout and refreshes the device only when the
                // channel is online, and in either case clears the prompt.
                boolean actionOnly = bundle.getBoolean("play_prompt_conn");
                if (actionOnly) {
                    if (streamPresenter.isChannelOnline(getChannel())) {
                        liveInfo.setTimeout(getChannel());
                        streamPresenter.refreshDevice();
                    }

                    postPlayPrompt(null, 0);
                }
            } else if (bundle.containsKey("play_action")) {
                if (bundle.getBoolean("play_action")) {
                    streamPresenter.startPreview();
                }
            } else if (bundle.containsKey("bundle_replay_action")) {
                if (bundle.getBoolean("bundle_replay_action")) {
                    streamPresenter.stopStream();
                    streamPresenter.startPreview();
                    postPlayError(null);
                }
            } else if (bundle.containsKey("enable_action")) {
                boolean enableAction = bundle.getBoolean("enable_action");

                functionHelper.setEnabled(enableAction);
                if (!enableAction) {
                    if (callStatus != -1) {
                        streamPresenter.cancelCall();
                    }

                    functionHelper.resetFunction(functionHelper.getFunction(90));
                }
            } else if (bundle.containsKey("play_error_lens_linkage_gun")) {
                boolean b = bundle.getBoolean("play_error_lens_linkage_gun");
            }
            return null;
        }

        @Override
        public String getKey() {
            return "float";
        }
    };

    /**
     * Builds the stream-type popup once and reuses it; later calls only refresh the selected value
     * and show it again.
     */
    private void showStreamTypeMenu(final View targetView) {
        if (streamTypePopup == null) {
            streamTypePopup = new MultiItemWrapperWindow(getContext(), 112);
            // A Chinese locale gets one narrow centered column (60 dp wide, 13 sp text); other
            // locales get a two-column grid with 40 dp rows.
            if (LocaleUtils.isChinese(getContext())) {
                streamTypePopup.setGridLayout(false, 1);
                streamTypePopup.setWindowWidth(DensityUtils.dp2px(getContext(), 60));
                streamTypePopup.setTextSize(DensityUtils.sp2px(getContext(), 13));
                streamTypePopup.alignCenter();
            } else {
                streamTypePopup.setGridLayout(true, 2);
                streamTypePopup.setItemHeight(DensityUtils.dp2px(getContext(), 40));
            }
            streamTypePopup.setShowIcon(false);
            streamTypePopup.setItemTextColor(getResources().getColor(R.color.A));
            streamTypePopup.setItemSelectedColor(Color.parseColor("#4a576a"));
            streamTypePopup.setItemColor(getResources().getColor(R.color.e1));
            streamTypePopup.setPopupBackground(getResources().getDrawable(R.drawable.s));

            streamTypePopup.setItems(audioPresenter.getAlarmModeItems());
            // Picking an item stores the new stream type on the presenter and redraws the stream
            // icon on keys 9 and 10 at once, without waiting for onStreamTypeChanged.
            streamTypePopup.setItemClickListener(new MultiItemFilter() {
                @Override
                public boolean accept(int index, MultiItemData data, int type) {
                    int oldType = streamPresenter.getStreamType();
                    boolean isChanged = oldType != data.getValue();
                    streamPresenter.setStreamType(data.getValue());

                    updateVoiceIcons(data.getValue());

                    return false;
                }
            });
        }

        // The selection mark is refreshed on every show because the stream type can change through
        // onStreamTypeChanged while the popup is closed.
        streamTypePopup.setSelectedValue(streamPresenter.getStreamType());
        float xMargin = DensityUtils.dp2px(getContext(), 10);
        // The vertical offset is twice the anchor height plus 10 dp; e.g. a 48 px anchor with 10
        // dp converting to 20 px drops the popup 116 px below the anchor's bottom edge.
        streamTypePopup.showAsDropDown(targetView, 0, targetView.getHeight() * 2 + (int)xMargin);
    }

    /**
     * A null text clears the error. A non-null text on a device for which isNotOneNetDevice is
     * true is compared with the Xy resource string; a match sets play_need_connect and stops the
     * stream.
     */
    private void postPlayError(String text) {
        Bundle bundle = new Bundle();
        bundle.putString("play_error", text);
        if (text != null && audioPresenter.isNotOneNetDevice()) {
            boolean isNeedConnect = text.equals(getResString(StringResourceIds.Xy));
            bundle.putBoolean("play_need_connect", isNeedConnect);
            if (isNeedConnect) {
                streamPresenter.stopStream();
            }
        }
        EventBus.dispatch(floatListener, bundle);
    }

    /**
     * 根据码流类型切换码流按钮图标
     *
     * @param type 码流类型
     */
    private void updateVoiceIcons(int type) {
        // Starts from the type-1 icon for the locale, so a type other than 0, 1 or 2 shows the
        // same icon as type 1.
        boolean chinese = LocaleUtils.isChinese(getContext());
        int soundIcon;
        if (chinese) {
            soundIcon = R.mipmap.s7;
        } else {
            soundIcon = R.mipmap.V7;
        }
        switch (type) {
            case 1:
                if (chinese) {
                    soundIcon = R.mipmap.s7;
                } else {
                    soundIcon = R.mipmap.V7;
                }
                break;
            case 0:
                if (chinese) {
                    soundIcon = R.mipmap.r7;
                } else {
                    soundIcon = R.mipmap.F7;
                }
                break;
            case 2:
                if (chinese) {
                    soundIcon = R.mipmap.q7;
                } else {
                    soundIcon = R.mipmap.R7;
                }
                break;
        }
        // Keys 9 and 10 both get the icon, so whichever stream button the bar holds shows the
        // current type.
        functionHelper.setIcon(9, false, soundIcon);
        functionHelper.setIcon(10, false, soundIcon);
    }

    /**
     * 向主视频详情界面更新通话状态
     */
    private void notifyCallStatus() {
        // Sent with this fragment as the sender. onConfigurationChanged sends it again when the
        // screen turns portrait, and the "Live" branch of onEvent reads the same key.
        Bundle bundle = new Bundle();
        bundle.putInt("call_status", callStatus);
        EventBus.dispatch(this, bundle);
    }

    /**
     * 给其他页面发送当前的语音类型菜单打开的状态等数据
     */
    private void notifyVoiceMenuState() {
        // Sent through sendSticky rather than dispatch. The two keys are the ones onEvent reads
        // when a bundle contains call_voice_type.
        Bundle bundle = new Bundle();
        // 是否打开了呼叫时的语音类型选项菜单
        bundle.putBoolean("change_voice_menu_open", changeVoiceMenuOpen);
        // 当前呼叫的语音类型(原声、大叔、小丑)
        bundle.putInt("call_voice_type", callVoiceType);
        EventBus.sendSticky(this, bundle);
    }

    /**
     * 根据{@link #callVoiceType}更新三个语音类型按钮
     */
    private void updateVoiceTypeViews() {
        // Afterwards exactly one of the three wave views is visible and animating. Any value other
        // than 0, 1 or 2 changes nothing. All three views share one waveAnimation instance.
        switch (callVoiceType) {
            // Type 0, the default original voice, lights the middle button with its wave; the
            // other two get their plain icons and lose their waves.
            case 0:
                mUncleIv.setImageResource(R.mipmap.w8);
                mUncleWaveIv.setVisibility(View.GONE);
                mUncleWaveIv.clearAnimation();

                mOriginalIv.setImageResource(R.mipmap.z8);
                mOriginalWaveIv.setVisibility(View.VISIBLE);
                mOriginalWaveIv.startAnimation(waveAnimation);

                mJokerIv.setImageResource(R.mipmap.u8);
                mJokerWaveIv.setVisibility(View.GONE);
                mJokerWaveIv.clearAnimation();
                break;
            case 1:
                // 大叔
                mUncleIv.setImageResource(R.mipmap.x8);
                mUncleWaveIv.setVisibility(View.VISIBLE);
                mUncleWaveIv.startAnimation(waveAnimation);

                mOriginalIv.setImageResource(R.mipmap.y8);
                mOriginalWaveIv.setVisibility(View.GONE);
                mOriginalWaveIv.clearAnimation();

                mJokerIv.setImageResource(R.mipmap.u8);
                mJokerWaveIv.setVisibility(View.GONE);
                mJokerWaveIv.clearAnimation();
                break;
            case 2:
                mUncleIv.setImageResource(R.mipmap.w8);
                mUncleWaveIv.setVisibility(View.GONE);
                mUncleWaveIv.clearAnimation();

                mOriginalIv.setImageResource(R.mipmap.y8);
                mOriginalWaveIv.setVisibility(View.GONE);
                mOriginalWaveIv.clearAnimation();

                mJokerIv.setImageResource(R.mipmap.v8);
                mJokerWaveIv.setVisibility(View.VISIBLE);
                mJokerWaveIv.startAnimation(waveAnimation);
                break;
        }
    }

    /**
     * Text and icon go out together with play_prompt_btn set to true; postPlayPrompt(null, 0) is
     * the form the code uses to clear the prompt.
     */
    private void postPlayPrompt(String content, int icon) {
        Bundle bundle = new Bundle();
        bundle.putString("play_prompt", content);
        bundle.putInt("play_prompt_iv", icon);
        bundle.putBoolean("play_prompt_btn", true);
        EventBus.dispatch(floatListener, bundle);
    }

    /**
     * 发送电量低的提示信息
     */
    private void postBatteryPowerLowPrompt(String text) {
        // Works like postPlayPrompt but on its own key; onPlayError sends null for code -60 to
        // clear it.
        Bundle bundle = new Bundle();
        bundle.putString("bundle_show_battery_power_low_prompt", text);
        EventBus.dispatch(floatListener, bundle);
    }

    /**
     * Without record permission it asks with request code 101 and returns without toggling, and a
     * denial then opens the dialog from onRequestPermissionsResult. Otherwise true starts talk and
     * false stops it.
     */
    private void handleMicToggle(boolean wasActivated) {
        if (!LocationUtils.hasRecordPermission(getContext())) {
            requestPermissions(PermissionConstants.RECORD, 101);
            return;
        }
        if (wasActivated) {
            streamPresenter.startTalk();
        } else {
            streamPresenter.stopTalk();
        }
    }

    /**
     * Built once and reused. On confirm, the settings page opened depends on whether the call
     * permission can still be requested.
     */
    private void showCallPermissionDialog() {
        if (getContext() == null) {
            return;
        }
        if (callPermissionDialog == null) {
            callPermissionDialog = new MessageDialog(getContext());
            callPermissionDialog.setOutsideCancelable(true);
            callPermissionDialog.show();
            callPermissionDialog.messageView.setText(StringResourceIds.Tu);
            callPermissionDialog.leftButton.setText(StringResourceIds.M);
            callPermissionDialog.rightButton.setText(StringResourceIds.Lq);
            callPermissionDialog.leftButton.setTextColor(getResources().getColor(R.color.e));
            callPermissionDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void onDismiss2(boolean clicked) {
                }

                @Override
                public void confirm(View view) {
                    if (LocationUtils.isCallPermissionRequestable(getContext())) {
                        LocationUtils.openCallSettings(getContext());
                    } else {
                        LocationUtils.openAppSettings(getContext());
                    }
                }

                @Override
                public void cancel(View view) {
                }
            });
        }

        // On first creation show() has already run above, so this check keeps the same call from
        // showing it twice.
        if (!callPermissionDialog.isShowing()) {
            callPermissionDialog.show();
        }
    }

    /**
     * Shown after a denied request with code 101, which both the mic and the recording paths use.
     * Confirm opens the record settings or the app settings, chosen the same way as in the call
     * dialog.
     */
    private void showStoragePermissionDialog() {
        if (getContext() == null) {
            return;
        }
        if (storagePermissionDialog == null) {
            storagePermissionDialog = new MessageDialog(getContext());
            storagePermissionDialog.setOutsideCancelable(true);
            storagePermissionDialog.show();
            storagePermissionDialog.messageView.setText(StringResourceIds.Qu);
            storagePermissionDialog.leftButton.setText(StringResourceIds.M);
            storagePermissionDialog.rightButton.setText(StringResourceIds.Lq);
            storagePermissionDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void onDismiss2(boolean clicked) {
                }

                @Override
                public void confirm(View view) {
                    if (LocationUtils.isRecordPermissionRequestable(getContext())) {
                        LocationUtils.openRecordSettings(getContext());
                    } else {
                        LocationUtils.openAppSettings(getContext());
                    }
                }

                @Override
                public void cancel(View view) {
                }
            });
        }
        if (!storagePermissionDialog.isShowing()) {
            storagePermissionDialog.show();
        }
    }

    /**
     * Both presenters created at field initialisation are handed to the base fragment here,
     * audioPresenter first.
     */
    @Override
    protected void initPresenters() {
        addPresenter(audioPresenter);
        addPresenter(streamPresenter);
    }

    /**
     * Saves the panorama and definition flags and whether the page was visible; onCreateView reads
     * the same three keys back, defaulting to false.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putBoolean("SUPPORT_PANORAMA", supportPanorama);
        outState.putBoolean("SUPPORT_DEFINITION", supportDefinition);
        outState.putBoolean("IS_VISIBLE", getUserVisibleHint());
        super.onSaveInstanceState(outState);
    }

    /**
     * True once the fragment was rebuilt from saved state. onChannelChanged clears it after a
     * visible restore has updated the video mode, and initView clears it when the restored page
     * was not visible.
     */
    private boolean isRestore;

    /**
     * 记录恢复前是否可见标记位
     */
    private boolean isVisible;

    /**
     * The restore flags are set before super.onCreateView runs, so any code the base class reaches
     * during view creation already sees them.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            isRestore = true;
            supportPanorama = savedInstanceState.getBoolean("SUPPORT_PANORAMA", false);
            supportDefinition = savedInstanceState.getBoolean("SUPPORT_DEFINITION", false);
            isVisible = savedInstanceState.getBoolean("IS_VISIBLE", false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Needs call permission; without it, it asks with code 104 and stops, and a denial leads to
     * showCallPermissionDialog. It relies on initView having created callButtonHelper.
     */
    private void call() {
        if (!LocationUtils.hasCallPermission(getContext())) {
            requestPermissions(PermissionConstants.CALL, 104);
            return;
        }

        // 锁定当前屏幕方向
        if (!audioPresenter.isFullDuplexTalk()) {
            // Each of the four display rotations maps to its own value for requestOrientation;
            // with full-duplex talk the orientation is left alone.
            switch (getActivity().getWindowManager().getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_0:
                    displayHost.requestOrientation(1);
                    break;
                case Surface.ROTATION_90:
                    displayHost.requestOrientation(0);
                    break;
                case Surface.ROTATION_180:
                    displayHost.requestOrientation(9);
                    break;
                case Surface.ROTATION_270:
                    displayHost.requestOrientation(8);
                    break;
            }
        }

        // The button stays disabled until onCallStateChanged or onTalkReady enables it again.
        // Status 0 covers the time between starting the call and onCallStateChanged reporting it,
        // which sets 2.
        callButtonHelper.setEnabled(false);
        streamPresenter.call();
        callStatus = 0;
        startCallWaveAnimation();
        notifyCallStatus();
    }

    /**
     * Swaps the call icon to the dialing image and runs callAnimation, which initView loads, so
     * this needs initView to have run.
     */
    private void startCallWaveAnimation() {
        mCallIv.setImageResource(R.mipmap.p7);
        mCallIv.startAnimation(callAnimation);
        callButtonHelper.setEnabled(false);
    }

    @Override
    public void closeSettings() {
    }

    /**
     * Builds the wave shared by all three voice buttons: a scale from 1.0 to 1.3 around the view's
     * center, 500 ms per cycle, repeating until clearAnimation.
     */
    private void createCallAnimation() {
        waveAnimation = new AnimationSet(true);
        ScaleAnimation one = new ScaleAnimation(1.0F, 1.3F, 1.0F, 1.3F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        one.setRepeatCount(Animation.INFINITE);
        // The duration is set on the set; AnimationSet pushes its own duration down to its
        // children.
        waveAnimation.setDuration(500);
        waveAnimation.addAnimation(one);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.U1;
    }

    public void onMicStateChanged(boolean isMicOpen) {
    }

    public boolean supportsVoiceControl() {
        return false;
    }

    /**
     * Updates the stream states of just this one channel, passed as a one-element array.
     */
    @Override
    public void selectSetting(int channel) {
        streamPresenter.updateStreamStates(null, new int[]{channel}, null);
    }

    /**
     * Any status other than -1 counts, including 0 while the call is still being set up.
     */
    @Override
    public boolean isCalling() {
        return callStatus != -1;
    }

    /**
     * Builds the three-button bar (talk, record, call), binds it to the adapter and the
     * RecyclerView, then runs the visibility and restore logic. Keys 10, 43, 145 and 156 are
     * inserted into the same list later by other callbacks.
     */
    @Override
    protected void initView() {
        createCallAnimation();
        // Screen width and height in pixels; only the height is used, as the adapter's item size.
        final Size size = new Size(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);

        // 初始化控制按钮列表
        functionViewList.add(functionHelper.getFunction(31));
        functionViewList.add(functionHelper.getFunction(25));
        FunctionViewInfo call = functionHelper.getFunction(28);
        // Keys 27 and 28 take the host's detection flag before the call item is added, so the bar
        // shows the current detection state from the start.
        if (displayHost != null) {
            functionHelper.setPressed(27, displayHost.isDetectionOn(), false);
            functionHelper.setPressed(28, displayHost.isDetectionOn(), false);
        }
        functionViewList.add(call);
        // the buttons' words: talk, record, call
        functionHelper.getFunction(31).setContentResId(R.string.lens_talk);
        functionHelper.getFunction(25).setContentResId(R.string.lens_record);
        call.setContentResId(R.string.lens_call);

        functionAdapter = new DisplayFunctionRecyclerAdapter(getContext());
        functionAdapter.setItemSize(0, size.getHeight());
        // The maximum of 7 matches the 3 initial items plus the four keys (10, 43, 145, 156) that
        // callbacks may insert.
        functionAdapter.setMaxCount(7);
        functionAdapter.setOnFunctionClickListener(this);
        functionAdapter.setData(functionViewList);
        functionHelper.bindAdapter(functionAdapter);

        // Horizontal with reverseLayout set, so index 0 is laid out at the end side and later
        // items follow toward the start.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, true);
        mDisplayFunctionControlTopRv.setLayoutManager(mLayoutManager);
        mDisplayFunctionControlTopRv.setAdapter(functionAdapter);

        audioPresenter.refreshView();
        // Runs channel selection once for the current channel; on a visible restore this already
        // switches the video mode and clears isRestore.
        onChannelChanged(false, 0, getChannel());

        // A pending refresh from setRestoreOnStart queries the switch state and is passed as
        // broadcast, which makes onVisibilityChanged set up the player and apply lastStreamValue
        // again.
        if (pendingVisibleRefresh) {
            audioPresenter.querySwitchState();
        }
        onVisibilityChanged(true, pendingVisibleRefresh);
        pendingVisibleRefresh = false;

        callAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.h);
        // Both button helpers start with functionHelper's current enabled state.
        callButtonHelper = new CallButtonHelper(getActivity(), mCallIv);
        functionHelper.addButtonHelper(callButtonHelper);
        callButtonHelper.setEnabled(functionHelper.isEnabled());

        messageButtonHelper = new CallButtonHelper(getActivity(), mMessageIv);
        functionHelper.addButtonHelper(messageButtonHelper);
        messageButtonHelper.setEnabled(functionHelper.isEnabled());

        // Registered after the views and helpers they touch exist; onDestroyView unregisters both.
        EventBus.register(this);
        EventBus.register(floatListener);

        // In right-to-left locales the back-button frame is mirrored horizontally.
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL) {
            mTitleBackFl.setRotationY(180);
        }

        // A restore that was not visible only clears the flag here and does not set up the player.
        if (isRestore) {
            if (isVisible) {
                streamPresenter.updateVideoMode(true, true);
            } else {
                isRestore = false;
            }
        } else {
            audioPresenter.setupPlayer(liveInfo, false, true);
        }
    }

    /**
     * Only stores the flag; it takes effect the next time initView runs.
     */
    @Override
    public void setRestoreOnStart(boolean refresh) {
        pendingVisibleRefresh = refresh;
    }

    /**
     * Kept locally as liveInfo for setTimeout, setSplit and the lock count, and also passed on to
     * the base class.
     */
    @Override
    public void setPlayerControl(PlayerControl control) {
        liveInfo = control;
        super.setPlayerControl(control);
    }

    /**
     * Points both presenters at the new channel (one selects it, the other takes it as channel
     * index), then finishes a pending visible restore by switching once to landscape video mode.
     */
    @Override
    public void onChannelChanged(boolean isSwitching, int index, int channel) {
        streamPresenter.selectChannel(channel);
        audioPresenter.setChannelIndex(channel);

        if (isRestore && isVisible) {
            streamPresenter.updateVideoMode(true, true);
            isRestore = false;
        }
    }

    /**
     * Ignored unless resumed, so a call state arriving while paused changes neither the status nor
     * the views.
     */
    @Override
    public void onCallStateChanged(boolean isCalling, boolean isRemote) {
        if (!isResumed()) {
            return;
        }
        // Connected: the calling views show, talk starts and status becomes 2. Ended: the views
        // reset, a toast shows and status becomes -1. In both cases the other page is told and the
        // call button is enabled again.
        if (isCalling) {
            showCallingViews(isRemote);

            streamPresenter.startTalk();
            callStatus = 2;
        } else {
            resetCallViews();
            showToast(StringResourceIds.wp);
            callStatus = -1;
        }
        notifyCallStatus();
        callButtonHelper.setEnabled(true);
    }

    /**
     * Stops talk and resets the panel; only a call the user stopped also switches detection off
     * (see resetCallState).
     */
    @Override
    public void onCallStopped(boolean isUserStopped) {
        streamPresenter.stopTalk();
        callStatus = -1;
        resetCallState(isUserStopped);
        notifyCallStatus();
    }

    public void onCallStarted() {
    }

    /**
     * The result of checkPassword is returned and decides whether an active call is cancelled;
     * onStopRequest and cleanupRecord run either way.
     */
    public boolean onStopRecordRequest() {
        boolean isStoped = streamPresenter.checkPassword(getResString(StringResourceIds.aC));
        if (isStoped && callStatus != -1) {
            streamPresenter.cancelCall();
        }
        streamPresenter.onStopRequest();
        cleanupRecord();
        return isStoped;
    }

    public void onRecordPausedByUser() {
    }

    /**
     * Requires record permission (request code 101, shared with the mic) and at least 50 * 1024 *
     * 1024 = 52,428,800 free bytes. If either check fails it requests permission or shows a toast
     * and returns without touching the presenter.
     */
    private void startRecording() {
        if (!LocationUtils.hasRecordPermission(getContext())) {
            requestPermissions(PermissionConstants.RECORD, 101);
            return;
        }
        if (!StorageChecker.hasEnoughSpace(50 * 1024 * 1024)) {
            showToast(StringResourceIds.X0);
            return;
        }
        streamPresenter.onPause2();
    }

    public void cleanupRecord() {
    }

    /**
     * Swaps the idle panel for the calling panel, stops the dialing animation and draws the
     * current voice type.
     */
    private void showCallingViews(boolean isRemote) {
        mCallNormalLl.setVisibility(View.GONE);
        mCallingFl.setVisibility(View.VISIBLE);
        mCallIv.clearAnimation();

        updateVoiceTypeViews();

        // A remote-started call turns detection on everywhere it is tracked: the host flag, keys
        // 27 and 28, and the stream presenter.
        if (isRemote) {
            if (displayHost != null) {
                displayHost.setDetectionOn(true);
            }
            functionHelper.setPressed(27, true, false);
            functionHelper.setPressed(28, true, false);
            streamPresenter.setDetectionState(true, false);
        }
    }

    /**
     * The base handling runs first. Becoming visible with broadcast sets the player up again and
     * applies the last split; any visible change resets talk unless the host is in either cruise
     * state, and syncs keys 27 and 28. The presenters get the new state in every case.
     */
    @Override
    public void onVisibilityChanged(boolean isVisibleToUser, boolean broadcast) {
        super.onVisibilityChanged(isVisibleToUser, broadcast);
        if (isVisibleToUser) {
            if (broadcast) {
                audioPresenter.setupPlayer(liveInfo, true, true);
                setSettingIndex(lastStreamValue);
            }
            if (displayHost != null && !displayHost.isCruiseState(true, false) && !displayHost.isCruiseState(true, true)) {
                streamPresenter.resetTalk();
            }
            if (displayHost != null) {
                functionHelper.setPressed(27, displayHost.isDetectionOn(), false);
                functionHelper.setPressed(28, displayHost.isDetectionOn(), false);
            }
        }
        streamPresenter.setSwitchState(isVisibleToUser, broadcast);
        audioPresenter.onSelectChanged(isVisibleToUser, broadcast);
    }

    public void onSpeakerChanged(boolean isOpen) {
    }

    public void onFullScreenChanged(boolean isFullScreen) {
    }

    @Override
    public void hideSettingsPanel() {
    }

    /**
     * onFunctionClick sends this with true before handling any key.
     */
    private void postFloatDisplayAction(boolean requestPause) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("float_display_action", requestPause);
        EventBus.dispatch(floatListener, bundle);
    }

    @Override
    public boolean onFunctionTouch(View view, FunctionViewInfo functionViewInfo, int position, MotionEvent motionEvent) {
        return false;
    }

    /**
     * Key 31 (talk) and key 10 return false; every other key, including unknown ones, returns
     * true. Keys without a case only get the float display action.
     */
    @Override
    public boolean onFunctionClick(View view, FunctionViewInfo functionViewInfo, int position) {
        postFloatDisplayAction(true);
        switch (functionViewInfo.getKey()) {
            case 31:
                // The press flag is read before toggling, so an unpressed talk button starts talk
                // and a pressed one stops it.
                handleMicToggle(!functionViewInfo.isPressed());
                return false;
            case 25:
                startRecording();
                break;
            // Detection flips to the opposite of key 28's current press state in the host and the
            // presenter, and key 27 is pressed to match.
            case 28:
                if (displayHost != null) {
                    displayHost.setDetectionOn(!functionViewInfo.isPressed());
                }
                streamPresenter.setDetectionState(!functionViewInfo.isPressed(), false, true);
                functionHelper.setPressed(27, !functionViewInfo.isPressed(), false);
                break;
            // The stream-type menu opens only when isNotLvDevice is true.
            case 10:
                if (audioPresenter.isNotLvDevice()) {
                    showStreamTypeMenu(view);
                }
                return false;
            case 145:
                showSizeListPopup(view);
                break;
            case 34:
                streamPresenter.cancelCall();
                break;
            case 148:
                break;
        }
        return true;
    }

    /**
     * Builds the popup once: checkable, with transparent items on the s drawable.
     * refreshReminderSteps runs only on that first build; showSettingsMap fills the items and
     * ignores maps that arrive while the popup does not exist.
     */
    private void showSizeListPopup(final View targetView) {
        if (sizeListPopup == null) {
            sizeListPopup = new MultiItemWrapperWindow(getContext(), 89);
            sizeListPopup.setCheckable(true);
            sizeListPopup.setItemClickListener(new MultiItemFilter() {
                @Override
                public boolean accept(int index, MultiItemData data, int type) {
                    // A picked item goes through setSettingIndex, so it is ignored while liveInfo
                    // holds a lock.
                    setSettingIndex(data.getValue());
                    return false;
                }
            });
            sizeListPopup.setItemTextColor(getResources().getColor(R.color.A));
            sizeListPopup.setItemSelectedColor(Color.parseColor("#4a576a"));
            sizeListPopup.setPopupBackground(new ColorDrawable(Color.TRANSPARENT));
            sizeListPopup.setItemColor(Color.TRANSPARENT);
            sizeListPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.s));

            audioPresenter.refreshReminderSteps();
        }
        // Marks the last accepted split, not the last clicked one.
        sizeListPopup.setSelectedValue(lastStreamValue);

        // Placed at the anchor's window position, moved down by its height plus 10 dp; e.g. an
        // anchor at (300, 40) px and 48 px tall, with 10 dp converting to 20 px, puts the popup at
        // (300, 108).
        float xMargin = DensityUtils.dp2px(getContext(), 10);
        int[] loc = new int[2];
        targetView.getLocationInWindow(loc);
        sizeListPopup.showAtLocation(targetView, android.view.Gravity.NO_GRAVITY, loc[0], loc[1] + targetView.getHeight() + (int)xMargin);
    }

    /**
     * Shows or hides the bar and the back button together; hiding also closes the stream-type
     * popup.
     */
    private void setFloatDisplayVisible(boolean visible) {
        mDisplayFunctionControlTopRv.setVisibility(visible ? View.VISIBLE : View.GONE);
        mTitleBackFl.setVisibility(visible ? View.VISIBLE : View.GONE);

        if (!visible) {
            if (streamTypePopup != null && streamTypePopup.isShowing()) {
                streamTypePopup.dismiss();
            }
        }
        // While a call is active (status not -1), the idle call panel keeps the visibility that
        // showCallingViews gave it.
        if (callStatus == -1) {
            mCallNormalLl.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void releaseSettings() {
    }

    /**
     * Arguments also go to both presenters, audioPresenter for its data and streamPresenter to
     * restore state; a null bundle only reaches the base class.
     */
    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        if (args != null) {
            audioPresenter.initData(args);
            streamPresenter.restoreState(args);
        }
    }

    @Override
    public void onStreamTypeChanged(int type) {
        updateVoiceIcons(type);
    }

    /**
     * Recovery path, also reached from onPlaySuccess: if an error had disabled the functions, the
     * error and prompt are cleared and the functions enabled. Detection is then applied again from
     * key 28's press state.
     */
    @Override
    public void onSizeChanged(int width, int height) {
        if (!functionHelper.isEnabled()) {
            postPlayError(null);
            postPlayPrompt(null, 0);
            setEnabled(true);
        }

        FunctionViewInfo viewInfo = functionHelper.getFunction(28);
        streamPresenter.setDetectionState(viewInfo.isPressed(), false);
    }

    /**
     * Maps an error code to one message for postPlayError; -60 posts a prompt instead and -90
     * posts nothing. Unless the multi-channel -30 branch returns early, all functions except 90
     * are disabled, capture stops, any call is cancelled and the guide is removed.
     */
    @Override
    public void onPlayError(int errorCode, int channel) {
        int index = 0;
        String error;
        if (errorCode == -60) {
            postPlayError(null);
            postBatteryPowerLowPrompt(null);
            postPlayPrompt(getResString(StringResourceIds.Cn), R.mipmap.o4);
            error = null;
        } else if (errorCode == -90) {
            error = null;
        } else if (errorCode == -150) {
            error = getResString(StringResourceIds.jv);
        } else if (errorCode == -130) {
            error = getResString(StringResourceIds.Io);
        } else if (errorCode == -40) {
            error = getResString(StringResourceIds.Wf);
        } else if (errorCode == -30) {
            if (audioPresenter.isMultiChannel()) {
                // 多通道设备: 列出出错的通道序号(从 1 开始)
                if (!selectedChannels.contains(channel)) {
                    selectedChannels.add(Integer.valueOf(channel));
                }
                // Sorted ascending, so the message lists channels in order.
                Collections.sort(selectedChannels, new Comparator<Integer>() {
                    @Override
                    public int compare(Integer first, Integer second) {
                        return first.compareTo(second);
                    }
                });
                // Channel numbers are shown counting from 1; e.g. errors on channels 2 then 0 give
                // the list [0, 2] and the text "1, 3" between the t4 and v9 strings.
                StringBuilder builder = new StringBuilder();
                for (; index < selectedChannels.size(); index++) {
                    builder.append(selectedChannels.get(index).intValue() + 1);
                    if (index != selectedChannels.size() - 1) {
                        builder.append(", ");
                    }
                }
                postPlayPrompt(getResString(StringResourceIds.t4) + builder.toString() + getResString(StringResourceIds.v9), 0);
                // Returns before the disabling below, so functions stay enabled and any call goes
                // on.
                return;
            }
            error = getResString(StringResourceIds.fg);
        } else if (errorCode == -20) {
            if (audioPresenter.isPaused()) {
                error = getResString(StringResourceIds.ng);
            } else if (audioPresenter.isPaused()) {
                error = getResString(StringResourceIds.ng);
            } else {
                error = getResString(StringResourceIds.by);
            }
        } else {
            // Any code not listed falls back to the Xy string, the same one postPlayError compares
            // against for play_need_connect.
            error = getResString(StringResourceIds.Xy);
        }
        if (error != null) {
            postPlayError(error);
        }
        functionHelper.setEnabledExcept(false, 90);
        streamPresenter.stopCapture();
        if (callStatus != -1) {
            streamPresenter.cancelCall();
        }
        if (guideController != null) {
            guideController.remove();
            guideController = null;
        }
        // When the Xy error ends playback while talk (key 31) is pressed, talk is stopped as well.
        if (getResString(StringResourceIds.Xy).equals(error) && functionHelper.getFunction(31).isPressed()) {
            handleMicToggle(false);
        }
    }

    public void onLiveReady() {
    }

    /**
     * Marks definition support and inserts key 10 once, right after the first of 145, 156 or 28
     * found in the list, otherwise at the end. E.g. with [31, 25, 28] and neither 145 nor 156
     * present, 28 is at index 2 and 10 goes in at index 3.
     */
    @Override
    public void hideSettingsHint() {
        supportDefinition = true;
        FunctionViewInfo c = functionHelper.getFunction(10);
        if (!functionViewList.contains(c)) {
            int nextIndex = functionViewList.indexOf(functionHelper.getFunction(145));
            if (nextIndex < 0) {
                nextIndex = functionViewList.indexOf(functionHelper.getFunction(156));
            }
            if (nextIndex < 0) {
                nextIndex = functionViewList.indexOf(functionHelper.getFunction(28));
            }
            if (nextIndex >= 0) {
                functionHelper.insertFunction(10, functionViewList, nextIndex + 1, false, functionAdapter);
            } else {
                functionHelper.addFunction(10, functionViewList, functionAdapter);
            }
        }
    }

    @Override
    public void showSettingsHint() {
    }

    @Override
    public void showSettingsDevice(DeviceWrapper deviceWrapper, int position, String streamType) {
    }

    @Override
    public void resetSettingsPanel() {
    }

    /**
     * Rebuilds the size popup items from the map: each key becomes an item value and its mapped
     * value, as text, the title. Items come in reverse of the map's iteration order, laid out as a
     * two-column grid; a null map leaves the items unchanged.
     */
    @Override
    public void showSettingsMap(Map<Integer, Integer> map) {
        if (sizeListPopup == null) {
            return;
        }
        if (map != null) {
            List<MultiItemData> dataList = new ArrayList<>();
            for (Integer key:
                    map.keySet()) {
                MultiItemData itemData = new MultiItemData();
                itemData.setValue(key);
                itemData.setTitle("" + map.get(key));
                dataList.add(itemData);
            }
            Collections.reverse(dataList);
            sizeListPopup.setItems(dataList);
            sizeListPopup.setGridLayout(true, 2);
        }
    }

    /**
     * Inserts key 145 once, right after key 28, or at the end if 28 is absent.
     */
    @Override
    public void showSettingsEmpty() {
        FunctionViewInfo lens = functionHelper.getFunction(145);
        if (!functionViewList.contains(lens)) {
            int nextIndex = functionViewList.indexOf(functionHelper.getFunction(28));
            if (nextIndex >= 0) {
                functionHelper.insertFunction(145, functionViewList, nextIndex + 1, false, functionAdapter);
            } else {
                functionHelper.addFunction(145, functionViewList, functionAdapter);
            }
        }
    }

    /**
     * Adds key 43 at the end only if it is missing, and records panorama support for
     * onSaveInstanceState.
     */
    @Override
    public void enableSettings() {
        supportPanorama = true;
        FunctionViewInfo switchVideoType = functionHelper.getFunction(43);
        if (!functionViewList.contains(switchVideoType)) {
            functionHelper.addFunction(43, functionViewList, functionAdapter);
        }
    }

    /**
     * Removes key 43 and clears the panorama flag that onSaveInstanceState saves.
     */
    @Override
    public void disableSettings() {
        supportPanorama = false;
        functionHelper.removeFunction(43, functionViewList);
    }

    /**
     * Handles bundles addressed to "Live": voice-menu state and call status from the other page,
     * checked in that order, so one bundle can carry both.
     */
    @Override
    public Object onEvent(Bundle keyValues) {
        if (keyValues == null) {
            return null;
        }

        if (keyValues.containsKey("call_voice_type")) {
            changeVoiceMenuOpen = keyValues.getBoolean("change_voice_menu_open");
            mChangeVoiceIv.setVisibility(changeVoiceMenuOpen ? View.GONE : View.VISIBLE);
            mVoiceTypeFl.setVisibility(changeVoiceMenuOpen ? View.VISIBLE : View.GONE);

            callVoiceType = keyValues.getInt("call_voice_type");
            // The voice buttons are redrawn only for statuses 1 and 2, the statuses for which
            // showCallingViews runs below.
            if (callStatus == 2 || callStatus == 1) {
                updateVoiceTypeViews();
            }
        }

        if (keyValues.containsKey("call_status")) {
            // The local copy shadows the field; this.callStatus is the stored one.
            int callStatus = keyValues.getInt("call_status");

            // Only a change of status acts. Statuses 1 and 2 reset function 19 and show the
            // calling panel without remote detection; 0 disables function 19 and starts the
            // dialing animation; any other value, such as -1, runs onCallStopped(false).
            if (this.callStatus != callStatus) {
                switch (callStatus) {
                    case 1:
                    case 2:
                        functionHelper.resetFunction(functionHelper.getFunction(19));
                        showCallingViews(false);
                        break;
                    case 0:
                        functionHelper.setFunctionEnabled(functionHelper.getFunction(19), false);
                        mCallIv.setImageResource(R.mipmap.u1);
                        mCallIv.startAnimation(callAnimation);
                        break;
                    default:
                        onCallStopped(false);
                        break;
                }
                // Written after the switch, so in the default branch onCallStopped first sets -1
                // and notifies, and the received value is stored afterwards.
                this.callStatus = callStatus;
            }
        }
        return null;
    }

    @Override
    public String getKey() {
        return "Live";
    }

    /**
     * Builds "prefix, optional days, optional hours, minutes, suffix" from resource strings.
     * currentTime is in ms, e.g. 3,725,000 gives 3725 seconds for the TimeUtils2 split. The hour
     * part also appears whenever days are shown, even at zero hours.
     */
    @Override
    public void onTimeUpdated(boolean isForward, long currentTime) {
        int second = (int) (currentTime / 1000);

        int minute = TimeUtils2.getMinute(second);
        int hour = TimeUtils2.getHour(second);
        int day = TimeUtils2.getDay(second);

        String timerText = getResString(StringResourceIds.Hf);

        if (day > 0) {
            timerText += String.format(getResString(StringResourceIds.sj), day);
        }

        if (hour > 0 || day > 0) {
            timerText += String.format(getResString(StringResourceIds.Ff), hour);
        }

        timerText += minute;

        timerText += getResString(StringResourceIds.m8);

        postPlayPrompt(timerText, 0);
    }

    /**
     * Only show set to true acts, and only with an activity attached; the float display is then
     * hidden locally and the hide broadcast, on the UI thread.
     */
    @Override
    public void showAlert(boolean show, String message, boolean canCancel) {
        if (getActivity() != null) {
            if (show) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setFloatDisplayVisible(false);
                        postFloatDisplayVisibility(false);
                    }
                });
            }
        }
    }

    /**
     * Closes the loading dialog, makes sure key 156 sits right after key 28 (or at the end), and
     * sets keys 152 and 156 pressed to the given flag.
     */
    @Override
    public void setSettingsEnabled(boolean isEnabled) {
        dismissLoading();
        FunctionViewInfo devNetType = functionHelper.getFunction(156);
        if (!functionViewList.contains(devNetType)) {
            int preIndex = functionViewList.indexOf(functionHelper.getFunction(28));
            if (preIndex >= 0) {
                functionHelper.insertFunction(156, functionViewList, preIndex + 1, false, functionAdapter);
            } else {
                functionHelper.addFunction(156, functionViewList, functionAdapter);
            }
        }

        functionHelper.setPressed(152, isEnabled, false);
        functionHelper.setPressed(156, isEnabled, false);
    }

    @Override
    public void setSettingValue(int value, float numValue, boolean enabled) {
    }

    @Override
    public void saveSettings() {
    }

    @Override
    public void showSettingsPanel() {
    }

    public void onSettingsChanged() {
    }

    public void onModeChanged(int mode) {
    }

    /**
     * Removes key 156 if present; setSettingsEnabled adds it back.
     */
    @Override
    public void resetSettings() {
        FunctionViewInfo devNetType = functionHelper.getFunction(156);
        if (functionViewList.contains(devNetType)) {
            functionHelper.removeFunction(156, functionViewList);
        }
    }

    @Override
    public void setSettingIndex(int index) {
        // Ignored while liveInfo reports a lock count above zero; liveInfo must already have been
        // set by setPlayerControl.
        if (liveInfo.getLockCount() > 0) {
            return;
        }

        // The accepted index goes to the player's split, and is remembered and applied again when
        // the fragment becomes visible with broadcast set.
        lastStreamValue = index;
        liveInfo.setSplit(index);
    }

    /**
     * Marks keys 31 and 30 pressed before switching, then runs channel selection again as a switch
     * with index 0.
     */
    @Override
    public void setChannel(int channel) {
        functionHelper.setPressed(31, true, false);
        functionHelper.setPressed(30, true, false);

        onChannelChanged(true, 0, channel);
    }

    /**
     * The dialog is created lazily and only when an activity is attached; without one nothing is
     * shown.
     */
    public void showLoadingDialog() {
        if (loadingDialog == null && getActivity() != null) {
            loadingDialog = new LoadingDialog2(getActivity());
        }

        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Clears the press marks on keys 30 and 31; if the bar is disabled, both are also disabled one
     * by one.
     */
    @Override
    public void showLoading() {
        functionHelper.setPressed(31, false, false);
        functionHelper.setPressed(30, false, false);

        if (!functionHelper.isEnabled()) {
            FunctionViewInfo v = functionHelper.getFunction(30);
            FunctionViewInfo c = functionHelper.getFunction(31);
            functionHelper.setFunctionEnabled(v, false);
            functionHelper.setFunctionEnabled(c, false);
        }
    }

    public void showErrorPrompt() {
        showErrorTip(getResString(StringResourceIds.Kq), true);
    }

    public void onReconnectRequested() {
        streamPresenter.refreshDevice();
    }

    /**
     * Turning to portrait hands the voice-menu state and call status to the other page, closes
     * every popup, dialog and guide, and resets the landscape functions. When visible, the video
     * mode follows the new orientation in both directions.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            notifyVoiceMenuState();
            notifyCallStatus();

            if (streamTypePopup != null && streamTypePopup.isShowing()) {
                streamTypePopup.dismiss();
            }
            if (sizeListPopup != null && sizeListPopup.isShowing()) {
                sizeListPopup.dismiss();
            }
            if (confirmDialog != null && confirmDialog.isShowing()) {
                confirmDialog.dismiss();
            }
            if (messagePopup != null && messagePopup.isShowing()) {
                messagePopup.dismiss();
            }
            if (guideController != null) {
                guideController.remove();
            }
            streamPresenter.resetLandscapeFunction();
        }

        if (getUserVisibleHint()) {
            streamPresenter.updateVideoMode(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE, true);
        }
    }

    public void onDeviceOnline() {
    }

    /**
     * While visible, back does not leave the page: it asks the host for orientation 1 and then -1
     * and returns false. Otherwise the base class decides.
     */
    @Override
    public boolean handleBack(boolean fromUser) {
        if (getUserVisibleHint()) {
            displayHost.requestOrientation(1);
            displayHost.requestOrientation(-1);
            return false;
        }
        return super.handleBack(fromUser);
    }

    /**
     * Undoes initView: both listeners are unregistered, delayed sends dropped, dialogs dismissed
     * and nulled, and both lists cleared.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        EventBus.unregister(this);
        EventBus.unregister(floatListener);
        mainHandler.removeCallbacksAndMessages(null);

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
        selectedChannels.clear();
        // initView adds its three items to this list each time it runs, so without clearing, a new
        // view would show them twice.
        functionViewList.clear();
        callButtonHelper = null;
        messageButtonHelper = null;
        if (guideController != null) {
            guideController.remove();
            guideController = null;
        }

        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
        if (confirmDialog != null) {
            if (confirmDialog.isShowing()) {
                confirmDialog.dismiss();
            }
            confirmDialog = null;
        }
        if (messagePopup != null) {
            if (messagePopup.isShowing()) {
                messagePopup.dismiss();
            }
            messagePopup = null;
        }
    }

    /**
     * Closes the loading dialog and disables the bar.
     */
    @Override
    public void onStopPlay() {
        hideLoading();
        setEnabled(false);
    }

    @Override
    public void bindDevice(@NonNull DeviceWrapper deviceWrapper, boolean isLocked) {
    }

    /**
     * A grant result below zero is a denial: code 104 (call) then shows the call dialog and code
     * 101 (mic and recording) the storage dialog. Empty results, as for a cancelled request, do
     * nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (grantResults.length > 0) {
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

    /**
     * Only the visible page stops its stream, capture and detection and disables the bar; onResume
     * restarts preview under the same visibility check.
     */
    @Override
    public void onPause() {
        if (getUserVisibleHint()) {
            streamPresenter.onPause();
            streamPresenter.stopStream();
            streamPresenter.stopCapture();
            streamPresenter.setDetectionState(false, true);
            setEnabled(false);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also requires the channel to be online; otherwise a resumed page keeps its error state.
        if (getUserVisibleHint() && streamPresenter.isChannelOnline(getChannel())) {
            postPlayError(null);
            postPlayPrompt(null, 0);
            streamPresenter.onResume();
            streamPresenter.startPreview();
            audioPresenter.refreshView();
        }
    }

    /**
     * Pressed keys 30 and 31 are reset in every case. When online and not paused, keys 48 and 49
     * are disabled; going offline resets key 90.
     */
    @Override
    public void setEnabled(boolean isDeviceOnline) {
        functionHelper.setEnabled(isDeviceOnline);
        FunctionViewInfo record = functionHelper.getFunction(30);
        if (record != null && record.isPressed()) {
            functionHelper.resetFunction(record);
        }
        FunctionViewInfo iconHost2 = functionHelper.getFunction(31);
        if (iconHost2 != null && iconHost2.isPressed()) {
            functionHelper.resetFunction(iconHost2);
        }
        if (isDeviceOnline && !audioPresenter.isPaused()) {
            functionHelper.setFunctionEnabled(functionHelper.getFunction(48), false);
            functionHelper.setFunctionEnabled(functionHelper.getFunction(49), false);
        }
        if (!isDeviceOnline) {
            functionHelper.resetFunction(functionHelper.getFunction(90));
        }
    }

    @OnClick({R2.id.fl_video_display_float_title_back})
    public final void onBackClicked(View v) {
        handleBack(true);
    }

    /**
     * Does nothing while a call is active or without a network connection; otherwise it starts the
     * call and stops any playing sound.
     */
    @OnClick({R2.id.iv_video_display_call_hand_free})
    public final void onCallClicked(View v) {
        if (callStatus == -1) {
            if (!NetworkUtils.isConnected(getActivity())) {
                return;
            }
            call();
            SoundManager.getInstance().stop();
        }
    }

    /**
     * Hang-up cancels the call through the presenter, stops sounds, closes the voice menu and
     * stops all three wave animations.
     */
    @OnClick(6649)
    public final void onHangUpClicked(View v) {
        streamPresenter.cancelCall();
        SoundManager.getInstance().stop();
        mChangeVoiceIv.setVisibility(View.VISIBLE);
        mVoiceTypeFl.setVisibility(View.GONE);
        changeVoiceMenuOpen = false;

        mUncleWaveIv.clearAnimation();
        mOriginalWaveIv.clearAnimation();
        mJokerWaveIv.clearAnimation();
    }

    /**
     * Opening the menu always resets the type to 0, the original voice.
     */
    @OnClick({R2.id.iv_device_details_change_voice})
    public final void onChangeVoiceClicked(View v) {
        mChangeVoiceIv.setVisibility(View.GONE);
        mVoiceTypeFl.setVisibility(View.VISIBLE);
        changeVoiceMenuOpen = true;
        callVoiceType = 0;
        updateVoiceTypeViews();
    }

    @OnClick({R2.id.iv_device_details_uncle_voice, R2.id.iv_device_details_original_voice, R2.id.iv_device_details_joker_voice})
    public final void onVoiceClicked(View v) {
        if (v == null || v.getId() == R.id.iv_device_details_original_voice) {
            // A click on the voice already selected returns early, so the animation is not
            // restarted. A null view counts as the original
            // voice.
            if (callVoiceType == 0) {
                return;
            }
            callVoiceType = 0;
        } else if (v.getId() == R.id.iv_device_details_uncle_voice) {
            if (callVoiceType == 1) {
                return;
            }
            callVoiceType = 1;
        } else if (v.getId() == R.id.iv_device_details_joker_voice) {
            if (callVoiceType == 2) {
                return;
            }
            callVoiceType = 2;
        }
        // An unknown view id keeps the current type but still redraws.
        updateVoiceTypeViews();
    }

    /**
     * showAlert and resetCallViews pair this broadcast with a local setFloatDisplayVisible call.
     */
    private void postFloatDisplayVisibility(boolean isVisible) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("float_display_visibility", isVisible);
        EventBus.dispatch(floatListener, bundle);
    }

    /**
     * Called by onCallStopped and resetControls; only a user stop also turns detection off in the
     * host, on keys 27 and 28 and in the presenter.
     */
    public void resetCallState(boolean isUserStopped) {
        resetCallViews();

        if (isUserStopped) {
            if (displayHost != null) {
                displayHost.setDetectionOn(false);
            }
            functionHelper.setPressed(27, false, false);
            functionHelper.setPressed(28, false, false);

            streamPresenter.setDetectionState(false, false);
        }
    }

    /**
     * Returns to the idle call panel with the idle icon and an enabled call button, and hides the
     * float display both locally and for the other listeners.
     */
    private void resetCallViews() {
        mCallIv.setImageResource(R.mipmap.o7);

        mCallingFl.setVisibility(View.GONE);
        mCallNormalLl.setVisibility(View.VISIBLE);
        mCallIv.clearAnimation();
        callButtonHelper.setEnabled(true);
        setFloatDisplayVisible(false);
        postFloatDisplayVisibility(false);
    }

    @OnClick(R2.id.iv_device_details_message)
    public void onMessage(View view) {
        // Built once; its listener refers to messagePopup, so choosing an answer dismisses the
        // popup before the audio plays.
        if (messagePopup == null) {
            messagePopup = new BinocularMessageLandPopupWindow(getContext());
            messagePopup.setListener(new BinocularMessageLandPopupWindow.AnswerSelectionListener() {
                @Override
                public void onAnswerSelected(LocalAudioAnswerInfo messageItem) {
                    messagePopup.dismiss();
                    streamPresenter.playAnswerAudio(messageItem);
                }

                @Override
                public void onSavedAnswersChosen(List<LocalAudioAnswerInfo> messages) {
                    // Sending saved answers needs call permission (request 104). handleBack(false)
                    // runs first and the send is posted 100 ms later on mainHandler.
                    if (!LocationUtils.hasCallPermission(getContext())) {
                        requestPermissions(PermissionConstants.CALL, 104);
                        return;
                    }
                    handleBack(false);
                    mainHandler.postDelayed(() -> sendCustomAudio(messages), 100L);
                }

                // Skipped when the activity is gone or finishing. A null or empty list is sent as
                // a null string, otherwise the list as Gson JSON.
                private void sendCustomAudio(List<LocalAudioAnswerInfo> messages) {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    String json = null;
                    if (messages != null && messages.size() > 0) {
                        json = GsonUtils.getGson().toJson(messages);
                    }
                    bundle.putString("add_custom_audio", json);
                    EventBus.dispatch(floatListener, bundle);
                }
            });
        }

        if (!messagePopup.isShowing()) {
            messagePopup.showAtView(view);
        }
    }

    // ---- the view contracts (PlaybackControlView, DeviceDetailView, DeviceView, SettingsView) ----

    /** The snapshot and record marks the display presenter sets on the bar. */
    private final ControlBar controlBar = new ControlBar() {
        // Any non-zero mode marks record (key 25) as pressed.
        @Override
        public void setMode(int mode) {
            functionHelper.setPressed(25, mode != 0, false);
        }

        @Override
        public void playSnapshotAnimation() {
            SoundManager.getInstance().playClick();
        }

        @Override
        public void showRecordingState() {
            functionHelper.setPressed(25, true, false);
        }
    };

    @Override
    public ControlBar getControlBar() {
        return controlBar;
    }

    @Override
    public boolean isRecordingNow() {
        return isRecording();
    }

    @Override
    public void setOrientation(int orientation) {
        displayHost.requestOrientation(orientation);
    }

    @Override
    public void hideLoading() {
        dismissLoading();
    }

    @Override
    public void showProgress() {
        showLoadingDialog();
    }

    @Override
    public void clearProgress() {
        dismissLoading();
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
    public void showTips(String tips) {
        showErrorTip(tips, false);
    }

    /**
     * Key 31 shows pressed when audio is not muted; the settings view, when present, gets the same
     * state.
     */
    @Override
    public void setMuted(boolean muted) {
        functionHelper.setPressed(31, !muted, false);
        if (deviceSettingsView != null) {
            deviceSettingsView.setMuted(muted);
        }
    }

    /**
     * Inverse wrapper: open audio means not muted.
     */
    @Override
    public void setAudio(boolean audioOpen) {
        setMuted(!audioOpen);
    }

    @Override
    public void setRecording(boolean recording) {
        functionHelper.setPressed(25, recording, false);
    }

    @Override
    public void onRecordStart() {
        setRecording(true);
    }

    @Override
    public void showCaptureResult(boolean success, String path, boolean toAlbum) {
        if (deviceSettingsView != null) {
            deviceSettingsView.showAlert(success, path, toAlbum);
        }
    }

    /**
     * Enables the call button again only when no call is active and initView has created the
     * helper.
     */
    @Override
    public void onTalkReady() {
        if (callButtonHelper != null && callStatus == -1) {
            callButtonHelper.setEnabled(true);
        }
    }

    @Override
    public void release() {
        streamPresenter.stopStream();
    }

    /** A stream error of the channel, as the page shows it. */
    @Override
    public void onPositionChanged(int cid, int channel) {
        // The first argument is passed on as the error code.
        onPlayError(cid, channel);
    }

    @Override
    public void onChannelError(int channel, int errorCode) {
        // a negative code is an error; the others tell the channel's first frame shown
        if (errorCode < 0) {
            onPlayError(errorCode, channel);
        }
    }

    /** The stream plays again: errors and prompts go and the functions come back. */
    @Override
    public void onPlaySuccess(int cid, int blEnd) {
        // onSizeChanged ignores width and height, so zeros are enough.
        onSizeChanged(0, 0);
    }

    /**
     * Both record-time callbacks render through onTimeUpdated into the play prompt;
     * hideRecordProgress clears it.
     */
    @Override
    public void showRecordDuration(boolean show, long duration) {
        onTimeUpdated(show, duration);
    }

    @Override
    public void updateRecordTime(long time) {
        onTimeUpdated(true, time);
    }

    @Override
    public void hideRecordProgress() {
        postPlayPrompt(null, 0);
    }

    /**
     * Loading disables the bar and not loading enables it; isHorizon is not used.
     */
    @Override
    public void setButtons(boolean isHorizon, boolean isLoading) {
        setEnabled(!isLoading);
    }

    /**
     * Posts the Xy error, so on devices where isNotOneNetDevice is true the stream stops and
     * play_need_connect is set.
     */
    @Override
    public void showPasswordDialog(@NonNull DeviceWrapper deviceWrapper, boolean isNvr) {
        postPlayError(getResString(StringResourceIds.Xy));
    }

    /**
     * Resets the call panel without turning detection off.
     */
    @Override
    public void resetControls() {
        resetCallState(false);
    }

    @Override
    public void showChannelDialog(View anchor) {
        showSizeListPopup(anchor);
    }

    @Override
    public void showDisplayModeWindow(View anchor) {
        showStreamTypeMenu(anchor);
    }

    @Override
    public void showAlarmConfirmDialog() {
    }

    /** PTZ of the device's channel: the pad shows or goes. */
    @Override
    public void showCloudDesk() {
        // Both cloud-desk callbacks forward to the empty settings-panel methods, so they have no
        // effect here.
        showSettingsPanel();
    }

    @Override
    public void hideCloudDesk() {
        hideSettingsPanel();
    }

    /**
     * Panorama controls add key 43 through enableSettings.
     */
    @Override
    public void showPanoramaControls() {
        enableSettings();
    }

    @Override
    public void showSettingsEntry() {
        // closeSettings is empty, so this callback does nothing.
        closeSettings();
    }

    @Override
    public void showSwitchUnknown() {
        // The unknown-switch state removes key 156 through resetSettings.
        resetSettings();
    }

    @Override
    public void resetScale() {
    }

    /*
     * What the presenters tell of views this landscape bar does not have (the paused and playing
     * marks, gateway and channel grid controls, the alarm answer mode and alarm, playback speed and
     * video modes): nothing to show.
     */

    @Override
    public void showPausedState() {
    }

    @Override
    public void showSettingsTitle() {
    }

    @Override
    public void onAlarmStarted() {
    }

    @Override
    public void showPlayingState() {
    }

    @Override
    public void showGatewayControls() {
    }

    @Override
    public void showControlBar() {
    }

    @Override
    public void showChannelGrid() {
    }

    @Override
    public void showChannelIndex(int channel) {
    }

    @Override
    public void updateSelectedIndex(int index) {
    }

    @Override
    public void showAlarmRefused() {
    }

    @Override
    public void showAlarmAccepted() {
    }

    @Override
    public void showPlaybackEntry() {
    }

    @Override
    public void showHint() {
    }

    @Override
    public void setPlaying(boolean playing) {
    }

    @Override
    public void setSpeed(int speed) {
    }

    @Override
    public void setVideoMode(int videoMode) {
    }

    @Override
    public void clearVideoMode() {
    }

    @Override
    public void setRecordMode(boolean recordMode) {
    }

    @Override
    public void onThumbnailUpdated() {
    }
}
