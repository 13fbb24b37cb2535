/*
 * Fragment page that drives a camera's pan, tilt, zoom and focus from a video display. A direction
 * sensor, press-and-hold zoom and focus buttons, tap or long-press scale buttons, a preset list
 * and a speed choice all end in calls on the PlayerControlView presenter. setupControls builds two
 * horizontal function bars from functionHelper entries, and their clicks reach onFunctionClick,
 * which toggles one of three mutually exclusive panels: the adjust scroll view, the preset frame
 * holding a lazily added PTZPresetFragment, and a speed panel owned by the PtzListener host. One
 * arrow image is moved under the bar item of the open panel. Panel state is traded over EventBus
 * as sticky bundles, and setPtzListener must be called before initView, because setupControls uses
 * the listener without a null check.
 */
package com.bravora.modulemain.mvpdisplay.fragment;

import com.bravora.modulemain.mvpdisplay.activity.CommonDisplayActivityV3;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.dalvafen.bussiness.ptz.Preset;
import com.dalvafen.bussiness.event.EventBus;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.dialog.ToggleDialog;
import com.bravora.commonutils.pojo.Size;
import com.bravora.commonutils.utils.FragmentUtils;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.commonutils.weight.ToastUtils;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.adapter.DisplayFunctionRecyclerAdapter;
import com.bravora.modulemain.contract.MultiViewControlView;
import com.bravora.commonutils.weight.GLSurfaceViewOrg;
import com.bravora.modulemain.contract.PlayerControlView;
import com.bravora.modulemain.dialog.LoadingDialog;
import com.bravora.modulemain.dialog.MultiItemDialog;
import com.bravora.modulemain.event.MultiItemFilter;
import com.bravora.modulemain.pojo.FunctionViewInfo;
import com.bravora.modulemain.pojo.MultiItemData;
import com.bravora.modulemain.widget.JARemoteSensorV2;
import com.bravora.modulesrc.StringResourceIds;

import java.util.ArrayList;
import java.util.List;

public class PTZControlFragment extends DisplayFragment<CommonDisplayActivityV3> implements MultiViewControlView,
        DisplayFunctionRecyclerAdapter.OnFunctionClickListener, JARemoteSensorV2.SensorListener,
        EventBus.BundleListener, View.OnTouchListener {

    /**
     * Entries of the top and bottom bars, passed to topAdapter and bottomAdapter, so an index here
     * is a slot position on screen; positionIndicator looks up bottomItems only.
     */
    private final List<FunctionViewInfo> topItems = new ArrayList<>();
    private final List<FunctionViewInfo> bottomItems = new ArrayList<>();

    @BindView(R2.id.display_ptz_control_rv)
    JARecyclerView mDisplayPtzControlRv;
    @BindView(R2.id.display_ptz_control_2_rv)
    JARecyclerView mDisplayPtzControl2Rv;
    @BindView(R2.id.display_ptz_control_iv)
    ImageView mDisplayPtzControlIv;
    @BindView(R2.id.display_ptz_control_sensor_v)
    JARemoteSensorV2 mDisplayPtzControlSensorV;
    @BindView(R2.id.display_ptz_adjust_zoom_dec_iv)
    ImageView mDisplayPtzAdjustZoomDecIv;
    @BindView(R2.id.display_ptz_adjust_zoom_sub_iv)
    ImageView mDisplayPtzAdjustZoomSubIv;
    @BindView(R2.id.display_ptz_adjust_zoom_fl)
    FrameLayout mDisplayPtzAdjustZoomFl;
    @BindView(R2.id.display_ptz_adjust_focus_dec_iv)
    ImageView mDisplayPtzAdjustFocusDecIv;
    @BindView(R2.id.display_ptz_adjust_focus_sub_iv)
    ImageView mDisplayPtzAdjustFocusSubIv;
    @BindView(R2.id.display_ptz_adjust_focus_fl)
    FrameLayout mDisplayPtzAdjustFocusFl;
    @BindView(R2.id.display_ptz_adjust_scale_dec_iv)
    ImageView mDisplayPtzAdjustScaleDecIv;
    @BindView(R2.id.display_ptz_adjust_scale_sub_iv)
    ImageView mDisplayPtzAdjustScaleSubIv;
    @BindView(R2.id.display_ptz_adjust_zoom_tv)
    TextView mDisplayPtzAdjustZoomTv;
    @BindView(R2.id.display_ptz_adjust_focus_tv)
    TextView mDisplayPtzAdjustFocusTv;
    @BindView(R2.id.display_ptz_adjust_scale_tv)
    TextView mDisplayPtzAdjustScaleTv;
    @BindView(R2.id.display_ptz_adjust_sv)
    ScrollView mDisplayPtzAdjustSv;
    @BindView(R2.id.display_ptz_preset_fl)
    FrameLayout mDisplayPtzPresetFl;

    /**
     * True when the page is live and the host supports the inline speed panel; key 96 then takes
     * the third top slot instead of key 51, and the adjust panel is kept hidden.
     */
    private boolean useAltLayout = false;
    /**
     * Used only by setSplitState to delay closing the loading dialog.
     */
    private Handler handler = new Handler();

    /**
     * Host bar that owns the speed panel and the collapsed flag; most methods call it without a
     * null check, so it must be set before the view is built.
     */
    private PtzListener playbackControl;
    private PlayerControlView playerControl;
    /**
     * Stays null until togglePresetPanel first opens the preset panel; after a restore the new
     * instance starts null again, and setupControls drops the child fragment the system brought
     * back.
     */
    private DisplayFragment presetFragment;
    private DisplayFunctionRecyclerAdapter topAdapter;
    private DisplayFunctionRecyclerAdapter bottomAdapter;
    private DialogInterface.OnDismissListener dismissListener;
    private MultiViewControlView presetView;
    private MultiItemDialog speedDialog;
    /**
     * Cleared for good by onReady; while it is false the adjust item is not offered and
     * setUserVisibleHint leaves the adjust panel alone.
     */
    private boolean adjustEnabled = true;
    /**
     * When true, the speed or adjust item starts pressed and its panel opens on showing, whatever
     * isPanelCollapsed says.
     */
    private boolean controlLocked;
    private LoadingDialog loadingDialog;
    private GestureDetector gestureDetector;
    /**
     * Set by onTouch before the event reaches the gesture detector, so ScaleGestureListener knows
     * which scale button is in use.
     */
    private int touchedViewId;
    /**
     * Set in onCreateView from the saved state and consumed once by setupControls.
     */
    private boolean restoring;
    private ToggleDialog toggleDialog;
    private ScaleGestureListener scaleListener;

    @Override
    protected int getLayoutId() {
        return R.layout.display_fragment_ptz_control;
    }

    @Override
    protected void initView() {
        // Controls are built before registering with the bus, because onEvent reads the preset
        // frame; the registration is undone in onDestroyView.
        setupControls();

        EventBus.register(this);
    }

    /**
     * Runs from a posted runnable, so by then the fragment may already be detached or on its way
     * out.
     */
    private void togglePresetIfAttached() {
        if (isDetached() || isRemoving()) return;
        togglePresetPanel();
    }

    /**
     * Sent sticky, so the latest preset and speed state stays with the bus for other listeners;
     * onConfigurationChanged sends it on turning to landscape.
     */
    private void sendPanelState(boolean speedOpen) {
        Bundle eventBundle = new Bundle();
        eventBundle.putBoolean("ptz_preset_open", mDisplayPtzPresetFl.getVisibility() == View.VISIBLE);
        eventBundle.putBoolean("ptz_speed_open", speedOpen);
        EventBus.sendSticky(this, eventBundle);
    }

    private void setAdjustVisibility(int visibility) {
        // Acts only on a real change, so the pressed state of key 54 is not re-applied when the
        // panel is already in the wanted state.
        if (mDisplayPtzAdjustSv != null && mDisplayPtzAdjustSv.getVisibility() != visibility) {
            mDisplayPtzAdjustSv.setVisibility(visibility);
            functionHelper.setPressed(54, visibility == View.VISIBLE, true);
        }
    }

    /**
     * Each toggle call also closes the other panels, and the pressed state of the matching key is
     * cleared after it; both dialogs are then dismissed.
     */
    private void hideAllPanels() {
        if (playbackControl.isSpeedPanelShown()) {
            toggleSpeedPanel();
            functionHelper.setPressed(96, false, false);
        }
        if (mDisplayPtzAdjustSv.getVisibility() == View.VISIBLE) {
            toggleAdjustPanel();
            functionHelper.setPressed(54, false, false);
        }
        if (mDisplayPtzPresetFl.getVisibility() == View.VISIBLE) {
            togglePresetPanel();
            functionHelper.setPressed(48, false, false);
        }
        if (speedDialog != null && speedDialog.isShowing()) {
            speedDialog.dismiss();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void setupControls() {
        // The video width sets the item size for both bars.
        Size bottomSize = mDisplayHost.getVideoSize();

        // Clearing first lets the lists be rebuilt without repeated entries.
        topItems.clear();
        bottomItems.clear();
        // The top bar starts with key 45, which calls the dismiss listener, then a key-0 slot.
        topItems.add(functionHelper.getFunction(45));
        topItems.add(functionHelper.getFunction(0));
        FunctionViewInfo adjustItem = functionHelper.getFunction(0);
        // Live: the bottom bar becomes key 48, key 0, then key 54 while adjust is enabled;
        // playback: key 0 twice.
        if (!isPlaybackMode()) {
            if (adjustEnabled) adjustItem = functionHelper.getFunction(54);
            // With the inline speed panel the third top slot is key 96; otherwise it is key 51,
            // which opens the speed dialog instead.
            if (playbackControl.isSpeedPanelSupported()) {
                useAltLayout = true;
                FunctionViewInfo speedItem = functionHelper.getFunction(96);
                // A locked page starts with the item pressed; otherwise pressed means the host
                // panel is not collapsed.
                if (!isControlLocked()) {
                    speedItem.setPressed(!playbackControl.isPanelCollapsed());
                } else {
                    speedItem.setPressed(true);
                }
                topItems.add(speedItem);
            } else {
                useAltLayout = false;
                topItems.add(functionHelper.getFunction(51));
                if (adjustEnabled) {
                    if (!isControlLocked()) {
                        adjustItem.setPressed(!playbackControl.isPanelCollapsed());
                        // When the adjust item starts unpressed the adjust panel is toggled here,
                        // which also closes the preset and speed panels.
                        if (!adjustItem.isPressed()) {
                            toggleAdjustPanel();
                        }
                    } else {
                        adjustItem.setPressed(true);
                    }
                }
            }
            bottomItems.add(functionHelper.getFunction(48));
        } else {
            // Playback has no preset, speed or adjust entries, so key-0 slots fill their places.
            adjustItem = functionHelper.getFunction(0);
            topItems.add(functionHelper.getFunction(0));
        }
        bottomItems.add(functionHelper.getFunction(0));
        bottomItems.add(adjustItem);

        topAdapter = new DisplayFunctionRecyclerAdapter(getContext());
        topAdapter.setItemSize(1, bottomSize.getWidth());
        topAdapter.setOnFunctionClickListener(this);
        topAdapter.setData(topItems);

        bottomAdapter = new DisplayFunctionRecyclerAdapter(getContext());
        bottomAdapter.setItemSize(1, bottomSize.getWidth());
        bottomAdapter.setOnFunctionClickListener(this);
        bottomAdapter.setData(bottomItems);

        mDisplayPtzControlRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mDisplayPtzControlRv.setAdapter(topAdapter);
        mDisplayPtzControl2Rv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mDisplayPtzControl2Rv.setAdapter(bottomAdapter);

        // Binding lets functionHelper.setPressed and replaceFunction refresh the bars when an item
        // changes.
        functionHelper.bindAdapter(topAdapter);
        functionHelper.bindAdapter(bottomAdapter);

        mDisplayPtzAdjustZoomTv.setText(StringResourceIds.ptz_zoom);
        mDisplayPtzAdjustZoomDecIv.setImageResource(R.mipmap.display_ptz_adjust_dec_normal);
        mDisplayPtzAdjustZoomSubIv.setImageResource(R.mipmap.display_ptz_adjust_sub_normal);
        mDisplayPtzAdjustFocusTv.setText(StringResourceIds.ptz_focus);
        mDisplayPtzAdjustFocusDecIv.setImageResource(R.mipmap.display_ptz_adjust_dec_normal);
        mDisplayPtzAdjustFocusSubIv.setImageResource(R.mipmap.display_ptz_adjust_sub_normal);
        mDisplayPtzAdjustScaleTv.setText(StringResourceIds.ptz_scale);
        mDisplayPtzAdjustScaleDecIv.setImageResource(R.mipmap.display_ptz_scale_dec_normal);
        mDisplayPtzAdjustScaleSubIv.setImageResource(R.mipmap.display_ptz_scale_sub_normal);

        // One detector serves both scale buttons; onTouch tells them apart through touchedViewId.
        scaleListener = new ScaleGestureListener();
        gestureDetector = new GestureDetector(mDisplayPtzAdjustScaleDecIv.getContext(), scaleListener);

        mDisplayPtzAdjustScaleSubIv.setOnTouchListener(this);
        mDisplayPtzAdjustScaleDecIv.setOnTouchListener(this);

        mDisplayPtzControlSensorV.setListener(this);
        mDisplayPtzControlSensorV.setBackground(com.bravora.commonutils.R.mipmap.remote_sensor_bg);

        // In the alternate layout the speed panel follows the same locked or not-collapsed rule as
        // setUserVisibleHint, and the adjust panel is forced hidden.
        if (useAltLayout) {
            if (isControlLocked()) {
                playbackControl.setSpeedPanelShown(true);
            } else {
                playbackControl.setSpeedPanelShown(!playbackControl.isPanelCollapsed());
            }
            playbackControl.onPanelClosed();
            setAdjustVisibility(View.GONE);
        }
        if (isPlaybackMode()) {
            setAdjustVisibility(View.GONE);
            playbackControl.onPanelClosed();
        }
        // Moves the arrow under the key-96 slot in the alternate layout, else under the adjust
        // slot; an index of -1 makes positionIndicator do nothing.
        if (!isPlaybackMode()) {
            positionIndicator(bottomItems.indexOf(useAltLayout ? functionHelper.getFunction(96) : adjustItem), bottomItems.size());
        }

        // After a restore the child manager may still hold the old preset fragment under tag "#1";
        // it is removed because presetFragment is null here and the next opening adds a new one
        // with that tag.
        if (restoring) {
            restoring = false;
            Fragment f = getChildFragmentManager().findFragmentByTag(PTZPresetFragment.class.getSimpleName() + "#1");
            if (f != null)
                FragmentUtils.remove(getChildFragmentManager(), f);
        }
    }

    /**
     * Opening shows the adjust panel, tells the host a panel opened and moves the arrow; closing
     * hides the arrow. Either way the preset frame and speed panel are closed with their keys
     * unpressed.
     */
    private void toggleAdjustPanel() {
        if (mDisplayPtzAdjustSv.getVisibility() == View.VISIBLE) {
            mDisplayPtzAdjustSv.setVisibility(View.GONE);
            playbackControl.onPanelClosed();
            mDisplayPtzControlIv.setVisibility(View.INVISIBLE);
        } else {
            mDisplayPtzAdjustSv.setVisibility(View.VISIBLE);
            playbackControl.onPanelOpened();
            positionIndicator(bottomItems.indexOf(functionHelper.getFunction(54)), bottomItems.size());
        }
        if (mDisplayPtzPresetFl.getVisibility() != View.GONE) {
            presetFragment.setUserVisibleHint(false);
            mDisplayPtzPresetFl.setVisibility(View.GONE);
            functionHelper.setPressed(48, false, true);
        }
        if (playbackControl.isSpeedPanelShown()) {
            playbackControl.setSpeedPanelShown(false);
            functionHelper.setPressed(96, false, true);
        }
    }

    /**
     * Opening the speed panel tells the host the adjust or preset panel is closing and hides the
     * arrow first; the preset frame and adjust panel are closed in both branches.
     */
    private void toggleSpeedPanel() {
        if (playbackControl.isSpeedPanelShown()) {
            playbackControl.setSpeedPanelShown(false);
        } else {
            playbackControl.onPanelClosed();
            mDisplayPtzControlIv.setVisibility(View.INVISIBLE);
            playbackControl.setSpeedPanelShown(true);
            positionIndicator(bottomItems.indexOf(functionHelper.getFunction(96)), bottomItems.size());
        }
        if (mDisplayPtzPresetFl.getVisibility() != View.GONE) {
            presetFragment.setUserVisibleHint(false);
            mDisplayPtzPresetFl.setVisibility(View.GONE);
            functionHelper.setPressed(48, false, true);
        }
        setAdjustVisibility(View.GONE);
    }

    /**
     * Opening makes the frame visible before the fragment is added, so the child fragment lands in
     * a shown container; closing hides it and tells the preset fragment it is no longer visible.
     */
    private void togglePresetPanel() {
        if (mDisplayPtzPresetFl.getVisibility() == View.VISIBLE) {
            mDisplayPtzPresetFl.setVisibility(View.GONE);
            playbackControl.onPanelClosed();
            mDisplayPtzControlIv.setVisibility(View.INVISIBLE);
            presetFragment.setUserVisibleHint(false);
        } else {
            mDisplayPtzPresetFl.setVisibility(View.VISIBLE);
            playbackControl.onPanelOpened();
            // The preset fragment is built once and reused afterwards by toggling its visible hint
            // rather than re-adding it.
            if (presetFragment == null) {
                PTZPresetFragment f = new PTZPresetFragment();
                f.attachView(mDisplayHost);
                f.setPresenter(playerControl);
                // presetView stays null until the preset panel has been opened once; the preset
                // callbacks check for that.
                presetView = f;
                presetFragment = f;
                getChildFragmentManager().beginTransaction().add(R.id.display_container_fl, f, PTZPresetFragment.class.getSimpleName()
                                + "#1").commitAllowingStateLoss();
                Log.i("TAG", "togglePTZPresetPanel: " + mDisplayPtzPresetFl.getMeasuredHeight());
            } else {
                presetFragment.setUserVisibleHint(true);
            }
            positionIndicator(bottomItems.indexOf(functionHelper.getFunction(48)), bottomItems.size());
        }
        setAdjustVisibility(View.GONE);
        if (playbackControl.isSpeedPanelShown()) {
            playbackControl.setSpeedPanelShown(false);
            functionHelper.setPressed(96, false, true);
        }
    }

    // Centres the indicator arrow under the item at the given index of the bottom bar.
    private void positionIndicator(final int offset, final int totalCount) {
        // Skips any index outside the bar, including the -1 that indexOf returns for a missing
        // item, and calls made before views are bound.
        if (offset < 0 || totalCount < 0 || offset >= totalCount || mDisplayPtzControlIv == null) return;
        // Hidden first so the arrow never shows at its old position while the new margin waits for
        // layout.
        mDisplayPtzControlIv.setVisibility(View.INVISIBLE);
        // Posted so the widths are read after layout; a view not yet measured reports 0, and the
        // method then gives up with the arrow left hidden.
        mDisplayPtzControlIv.post(new Runnable() {
            @Override
            public void run() {
                int indicatorWidth = mDisplayPtzControlIv.getWidth();
                int controlWidth = mDisplayPtzAdjustSv.getWidth();
                if (indicatorWidth <= 0 || controlWidth <= 0) return;
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mDisplayPtzControlIv
                        .getLayoutParams();
                if (params != null) {
                    // The adjust scroll view's width stands in for the bar width. controlWidth /
                    // totalCount is integer division, e.g. 1000 / 3 = 333; for offset 2 and a 40
                    // px arrow, 333 * 2.5 - 20 = 812.5, truncated to 812.
                    int offsetX = (int) (controlWidth / totalCount * (offset + .5f) - indicatorWidth / 2f);
                    params.setMarginStart(offsetX);
                    mDisplayPtzControlIv.setLayoutParams(params);
                    mDisplayPtzControlIv.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private boolean isPlaybackMode() {
        return isPlayback();
    }

    @Override
    public boolean onFunctionClick(View v, FunctionViewInfo functionInfo, int index) {
        switch (functionInfo.getKey()) {
            case 48:
                // Clicks are refused with false while the page is hidden from the user.
                if (!getUserVisibleHint()) return false;
                togglePresetPanel();
                break;
            // Key 45 only hands control to the dismiss listener, with a null dialog argument.
            case 45:
                if (dismissListener != null) {
                    dismissListener.onDismiss(null);
                }
                break;
            case 54:
                if (!getUserVisibleHint()) return false;
                toggleAdjustPanel();
                break;
            case 96:
                // Key 96 is also refused in playback, where the speed panel is not offered.
                if (isPlaybackMode() || !getUserVisibleHint()) return false;
                toggleSpeedPanel();
                break;
            case 51:
                if (!getUserVisibleHint()) return false;
                showSpeedDialog();
                break;
            default:
        }
        return true;
    }

    public boolean isControlLocked() {
        return controlLocked;
    }

    @Override
    public void setViewName(final boolean isChecked, final String name) {
        // Switches to the UI thread before reaching presetView, and does nothing until the preset
        // panel has been opened once.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (presetView != null) presetView.setViewName(isChecked, name);
            }
        });
    }

    @Override
    public void showPresets(final List<Preset> presets, final String selectedName) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (presetView != null) presetView.showPresets(presets, selectedName);
            }
        });
    }

    @Override
    public void setPresetState(int count, boolean isAdd) {
        // Unlike the two calls above, this passes through on the caller's thread.
        if (presetView != null) {
            presetView.setPresetState(count, isAdd);
        }
    }

    public void setPtzListener(PtzListener playbackControl) {
        this.playbackControl = playbackControl;
    }

    @Override
    public void onChannelChanged(boolean isFullscreen, int position, int winCount) {
        if (presetFragment != null) {
            presetFragment.onChannelChanged(isFullscreen, position, winCount);
        }

        // The layout choice is recomputed because the new channel may differ in speed panel
        // support.
        useAltLayout = !isPlaybackMode() && playbackControl.isSpeedPanelSupported();
        if (!isPlaybackMode()) {
            int offset1 = topItems.indexOf(functionHelper.getFunction(96));
            int offset2 = topItems.indexOf(functionHelper.getFunction(51));
            if (useAltLayout) {
                // Swaps key 51 for key 96 in the same slot, e.g. top [45, 0, 51] becomes [45, 0,
                // 96]; the else branch swaps back. Only a bar holding the other key changes.
                if (offset1 < 0 && offset2 >= 0) {
                    topItems.remove(offset2);
                    topItems.add(offset2, functionHelper.getFunction(96));
                    topAdapter.notifyDataSetChanged();
                }
                functionHelper.setPressed(96, false, true);
            } else {
                if (offset2 < 0 && offset1 >= 0) {
                    topItems.remove(offset1);
                    topItems.add(offset1, functionHelper.getFunction(51));
                    topAdapter.notifyDataSetChanged();
                }
            }
        }

        // Panels close on a channel change unless the host is collapsed and the page unlocked.
        if (!playbackControl.isPanelCollapsed() || isControlLocked()) {
            hideAllPanels();
        }
    }

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public Object onEvent(Bundle bundle) {
        if (bundle == null) return null;
        if (bundle.containsKey("ptz_preset_open")) {
            boolean open = bundle.getBoolean("ptz_preset_open", false);
            // Acts only when the requested state differs from the frame; the toggle is posted,
            // while the key-48 pressed state is set at once.
            if (open != (mDisplayPtzPresetFl.getVisibility() == View.VISIBLE)) {
                mDisplayPtzPresetFl.post(() -> togglePresetIfAttached());
                functionHelper.setPressed(48, open, false);
            }
        }
        if (bundle.containsKey("ptz_speed_open")) {
            boolean open = bundle.getBoolean("ptz_speed_open", false);
            // A true speed flag opens the speed dialog, even in a layout where the inline speed
            // panel is used.
            if (open) {
                showSpeedDialog();
            } else {
                if (speedDialog != null && speedDialog.isShowing()) {
                    speedDialog.dismiss();
                }
            }
        }
        if (bundle.containsKey("bundle_enable_state")) {
            boolean enable = bundle.getBoolean("bundle_enable_state");
            // Only a disabled state acts; an enabled one leaves panels as they are.
            if (!enable) {
                hideAllPanels();
            }
        }
        return null;
    }

    public void setControlLocked(boolean controlLocked) {
        this.controlLocked = controlLocked;
    }

    public void setPlayerControl(PlayerControlView playerControl) {
        this.playerControl = playerControl;
    }

    @Override
    public void release() {
        showSpeedDialog();
    }

    @Override
    public void onReady() {
        // Turns off the adjust function: its bottom slot is replaced by a key-0 entry through
        // functionHelper, and an open adjust panel is closed.
        adjustEnabled = false;
        FunctionViewInfo filterItem = functionHelper.getFunction(54);
        int index = bottomItems.indexOf(filterItem);
        if (index >= 0) {
            functionHelper.replaceFunction(0, bottomItems, index, true, true, bottomAdapter);
        }
        if (mDisplayPtzAdjustSv.getVisibility() == View.VISIBLE) toggleAdjustPanel();
    }

    protected final void showSpeedDialog() {
        // The dialog and its three choices are built once; later calls only reset quality and show
        // it again.
        if (speedDialog == null) {
            speedDialog = new MultiItemDialog(getContext(), 111);
            speedDialog.setOnItemSelectedListener(new MultiItemFilter() {
                @Override
                public boolean accept(int viewType, MultiItemData data, int position) {
                    // Each choice sends its value to the presenter as the speed; returning false
                    // is what the filter gets back.
                    playerControl.setPtzSpeed(data.getValue());
                    return false;
                }
            });
            // The dialog is shown before its title, style and confirm colour are set.
            speedDialog.show();
            speedDialog.mTitleTv.setText(StringResourceIds.ptz_speed_title);
            speedDialog.initStyle();
            speedDialog.mConfirmTv.setTextColor(getResources().getColor(R.color.dialog_primary_text));
            List<MultiItemData> list = new ArrayList<>();
            MultiItemData data;
            data = new MultiItemData();
            // Fast, medium and slow carry the speed values 8, 6 and 3.
            data.setValue(8);
            data.setTitle(getSourceString(StringResourceIds.ptz_speed_fast));
            list.add(data);
            data = new MultiItemData();
            data.setValue(6);
            data.setTitle(getSourceString(StringResourceIds.ptz_speed_medium));
            list.add(data);
            data = new MultiItemData();
            data.setValue(3);
            data.setTitle(getSourceString(StringResourceIds.ptz_speed_slow));
            list.add(data);
            speedDialog.setItems(list);
        }
        // Called every time the dialog is requested, including when it is already built.
        playerControl.setDefaultQuality();
        if (!speedDialog.isShowing()) {
            speedDialog.show();
        }
    }

    public void showToggleDialog(View.OnClickListener listener) {
        // A showing dialog is dismissed first, so each call opens it fresh.
        if (toggleDialog != null && toggleDialog.isShowing()) toggleDialog.dismiss();
        if (toggleDialog == null) {
            toggleDialog = new ToggleDialog(requireContext());
            toggleDialog.show();
            // Neither back nor a tap outside can close it; only its own buttons can.
            toggleDialog.setCancelable(false);
            toggleDialog.setCanceledOnTouchOutside(false);
            toggleDialog.setCheckState(false, R.mipmap.dialog_check_normal, R.mipmap.dialog_check_selected);
            toggleDialog.setTextColors(R.color.dialog_primary_text, R.color.dialog_secondary_text);
            toggleDialog.toggleLabel.setText(StringResourceIds.dialog_check_label);
            toggleDialog.setContainerMargins(18f, 18f, 13f);

            toggleDialog.titleView.setVisibility(View.VISIBLE);
            toggleDialog.titleView.setText(StringResourceIds.ptz_tip_title);
            toggleDialog.setTitleTopMargin(9f);


            toggleDialog.messageView.setText(StringResourceIds.ptz_tip_message);
            toggleDialog.messageView.setGravity(Gravity.START);
            toggleDialog.setMessageMargins(17f, 15f, 17f, 15f);
            toggleDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void onDismiss2(boolean clicked) {
                    // Ticking the box before the dialog goes away saves the fast setting through
                    // the presenter.
                    if (toggleDialog.isChecked()) {
                        playerControl.setFastSetting(true, 0);
                    }
                }

                @Override
                public void confirm(View v) {
                    // Confirm starts playback before running the caller's listener, which may be
                    // null.
                    playerControl.startPlayback();
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }

                @Override
                public void cancel(View v) {
                }
            });
        } else {
            // A reused dialog is shown with its box unticked again.
            toggleDialog.setChecked(false);
            toggleDialog.show();
        }
    }

    @Override
    public void reset() {
        // Hides only the zoom and focus rows; the scale row stays.
        mDisplayPtzAdjustZoomFl.setVisibility(View.GONE);
        mDisplayPtzAdjustFocusFl.setVisibility(View.GONE);
    }

    @Override
    public void setSpan(int speed) {
        // A speed that arrives before the dialog exists is dropped.
        if (speedDialog != null) speedDialog.setSelectedValue(speed);
    }

    @Override
    public void onSensorDirection(int action) {
        // The sensor's direction codes map 0 to up, 1 down, 2 left, 3 right, and STOP to stop.
        switch (action) {
            case 0:
                playerControl.moveUp();
                break;
            case 1:
                playerControl.moveDown();
                break;
            case 2:
                playerControl.moveLeft();
                break;
            case 3:
                playerControl.moveRight();
                break;
            case JARemoteSensorV2.STOP:
                playerControl.stop();
                break;
            default:
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On turning to landscape the panel state is sent before the speed dialog and speed panel
        // are closed, so the bundle still records whether the dialog was showing.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            sendPanelState(speedDialog != null && speedDialog.isShowing());
            if (speedDialog != null && speedDialog.isShowing()) {
                speedDialog.dismiss();
            }
            if (playbackControl.isSpeedPanelShown()) {
                playbackControl.setSpeedPanelShown(false);
                functionHelper.setPressed(96, false, true);
            }
        }
    }

    @Override
    public String getKey() {
        return "PTZ_CHANGE";
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Recreation from saved state is noted here and handled in setupControls.
        this.restoring = savedInstanceState != null;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // The dialog belongs to this view, so it is dismissed and dropped; the next
        // showToggleDialog builds a new one.
        if (toggleDialog != null) {
            if (toggleDialog.isShowing()) toggleDialog.dismiss();
            toggleDialog = null;
        }
        super.onDestroyView();
        // Pairs with the registration in initView.
        EventBus.unregister(this);
    }

    @OnTouch({R2.id.display_ptz_adjust_zoom_dec_iv, R2.id.display_ptz_adjust_zoom_sub_iv,
            R2.id.display_ptz_adjust_focus_dec_iv, R2.id.display_ptz_adjust_focus_sub_iv})
    boolean onPTZAdjustTouch(View view, MotionEvent event) {
        int action = event.getAction();
        // Raw getAction is compared, so these cases match only first-pointer events.
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (view.getId() == R.id.display_ptz_adjust_zoom_dec_iv) {
                    mDisplayPtzAdjustZoomDecIv.setImageResource(R.mipmap.display_ptz_adjust_dec_normal);
                    playerControl.stop();
                } else if (view.getId() == R.id.display_ptz_adjust_zoom_sub_iv) {
                    mDisplayPtzAdjustZoomSubIv.setImageResource(R.mipmap.display_ptz_adjust_sub_normal);
                    playerControl.stop();
                } else if (view.getId() == R.id.display_ptz_adjust_focus_dec_iv) {
                    mDisplayPtzAdjustFocusDecIv.setImageResource(R.mipmap.display_ptz_adjust_dec_normal);
                    playerControl.stop();
                } else if (view.getId() == R.id.display_ptz_adjust_focus_sub_iv) {
                    mDisplayPtzAdjustFocusSubIv.setImageResource(R.mipmap.display_ptz_adjust_sub_normal);
                    playerControl.stop();
                }
                // Lets the parent intercept touches again once the press ends.
                view.getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_DOWN:
                // A press keeps the surrounding scroll view from taking over the gesture while a
                // button is held.
                getView().getParent().requestDisallowInterceptTouchEvent(true);
                if (view.getId() == R.id.display_ptz_adjust_zoom_dec_iv) {
                    // Press starts the motion and swaps in the pressed image; UP or CANCEL
                    // restores the image and calls stop.
                    playerControl.zoomOutStep();
                    mDisplayPtzAdjustZoomDecIv.setImageResource(R.mipmap.display_ptz_adjust_dec_pressed);
                } else if (view.getId() == R.id.display_ptz_adjust_zoom_sub_iv) {
                    playerControl.zoomIn();
                    mDisplayPtzAdjustZoomSubIv.setImageResource(R.mipmap.display_ptz_adjust_sub_pressed);
                } else if (view.getId() == R.id.display_ptz_adjust_focus_dec_iv) {
                    playerControl.focusIn();
                    mDisplayPtzAdjustFocusDecIv.setImageResource(R.mipmap.display_ptz_adjust_dec_pressed);
                } else if (view.getId() == R.id.display_ptz_adjust_focus_sub_iv) {
                    playerControl.focusOut();
                    mDisplayPtzAdjustFocusSubIv.setImageResource(R.mipmap.display_ptz_adjust_sub_pressed);
                }
                break;
            default:
                break;
        }
        // Consuming every event keeps the UP or CANCEL coming to this handler, so the motion is
        // always stopped.
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The id must be stored before the detector runs, since its callbacks read it.
        touchedViewId = v.getId();
        gestureDetector.onTouchEvent(event);
        // The end of each touch restores the button image through reset, whether or not a tap or
        // long press fired.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            scaleListener.reset();
        }
        return true;
    }

    @OnClick(R2.id.display_ptz_control_rl)
    void onPTZAreaClicked() {
    }

    @Override
    public void setRotate(boolean locked) {
    }

    /**
     * Gestures on the two scale buttons: a tap steps by 1 and a long press by 0.1; any id other
     * than the scale-dec button counts as the scale-sub button.
     */
    private class ScaleGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Time of the last accepted tap, used to drop taps that come too quickly.
         */
        private long lastTapTime;

        public void reset() {
            if (touchedViewId == R.id.display_ptz_adjust_scale_dec_iv) {
                mDisplayPtzAdjustScaleDecIv.setImageResource(R.mipmap.display_ptz_scale_dec_normal);
            } else {
                mDisplayPtzAdjustScaleSubIv.setImageResource(R.mipmap.display_ptz_scale_sub_normal);
            }
            // Called at the end of every scale touch, after the image is restored.
            playerControl.zoomOut();
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Taps less than 450 ms after the last accepted one are ignored, e.g. taps at 0, 300
            // and 500 ms step at 0 and 500 only.
            if (System.currentTimeMillis() - lastTapTime >= 450) {
                if (touchedViewId == R.id.display_ptz_adjust_scale_dec_iv) {
                    playerControl.zoomOutStep(1);
                    mDisplayPtzAdjustScaleDecIv.setImageResource(R.mipmap.display_ptz_scale_dec_pressed);
                } else {
                    playerControl.zoomIn(1);
                    mDisplayPtzAdjustScaleSubIv.setImageResource(R.mipmap.display_ptz_scale_sub_pressed);
                }
                lastTapTime = System.currentTimeMillis();
            }
            return super.onSingleTapUp(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // Unlike a tap, a long press is not rate-limited and steps by 0.1.
            if (touchedViewId == R.id.display_ptz_adjust_scale_dec_iv) {
                playerControl.zoomOutStep(0.1f);
                mDisplayPtzAdjustScaleDecIv.setImageResource(R.mipmap.display_ptz_scale_dec_pressed);
            } else {
                playerControl.zoomIn(0.1f);
                mDisplayPtzAdjustScaleSubIv.setImageResource(R.mipmap.display_ptz_scale_sub_pressed);
            }
        }
    }

    public void startSensor() {
        mDisplayPtzControlSensorV.start();
    }

    @Override
    protected void bindPresenter() {
        addPresenter(playerControl);
    }


    public void stopSensor() {
        mDisplayPtzControlSensorV.stop();
    }

    @Override
    public void setFullscreenFlag(boolean enabled) {
        playbackControl.setPlaybackEnabled(enabled);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // lockControl ends up as !isPanelCollapsed() || isControlLocked(), e.g. collapsed and
        // unlocked gives false, so the panel stays closed when the page is shown.
        boolean lockControl = playbackControl.isPanelCollapsed() && !isControlLocked();
        lockControl = !lockControl;
        if (isVisibleToUser) {
            // In the alternate layout showing the page opens or closes the speed panel; otherwise,
            // live with adjust enabled, the adjust panel.
            if (useAltLayout) {
                playbackControl.onPanelClosed();
                functionHelper.setPressed(96, lockControl, true);
                positionIndicator(bottomItems.indexOf(functionHelper.getFunction(96)), bottomItems.size());
                playbackControl.setSpeedPanelShown(lockControl);
            } else if (!isPlaybackMode() && adjustEnabled) {
                if (lockControl) {
                    playbackControl.onPanelOpened();
                }
                functionHelper.setPressed(54, lockControl, true);
                positionIndicator(bottomItems.indexOf(functionHelper.getFunction(54)), bottomItems.size());
                setAdjustVisibility(lockControl ? View.VISIBLE : View.GONE);
            }
        } else {
            // On hiding, the preset frame closes and the arrow hides; the view checks allow calls
            // before the view exists.
            if (mDisplayPtzPresetFl != null) {
                mDisplayPtzPresetFl.setVisibility(View.GONE);
            }
            functionHelper.setPressed(48, false, true);
            if (mDisplayPtzControlIv != null) mDisplayPtzControlIv.setVisibility(View.INVISIBLE);
            if (!isPlaybackMode()) {
                if (useAltLayout) {
                    setAdjustVisibility(View.GONE);
                } else {
                    functionHelper.setPressed(96, false, true);
                }
            }
        }
    }

    @Override
    public boolean handleBackPressed(boolean fromUser) {
        // While visible, back only calls the dismiss listener and returns false; otherwise the
        // base class decides.
        if (getUserVisibleHint()) {
            if (dismissListener != null) {
                dismissListener.onDismiss(null);
            }
            return false;
        }
        return super.handleBackPressed(fromUser);
    }

    @Override
    public void setSplitState(boolean visible, final boolean success) {
        if (visible) {
            // The loading dialog is made once and reused.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(requireContext());
            }
            loadingDialog.show();
        } else {
            // Closing waits 500 ms; no toast appears if the dialog was already closed by then, for
            // instance by hideAllPanels.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        if (success) {
                            ToastUtils.showWithIcon(loadingDialog.getContext(), R.mipmap.toast_success, StringResourceIds.operation_succeeded);
                        } else {
                            ToastUtils2.show(loadingDialog.getContext(), StringResourceIds.operation_failed);
                        }
                    }
                }
            }, 500);
        }
    }

    @Override
    public boolean onFunctionTouch(View v, FunctionViewInfo functionInfo, int index, MotionEvent event) {
        return false;
    }

    @Override
    public GLSurfaceViewOrg getGLSurface() {
        return mDisplayHost.getGLSurface();
    }

    /** The live bar that holds this page: its inline speed panel and its other panels. */
    public interface PtzListener {
        boolean isSpeedPanelSupported();

        boolean isSpeedPanelShown();

        void setSpeedPanelShown(boolean shown);

        /** The bar's panels stay closed when the page is shown again. */
        boolean isPanelCollapsed();

        /**
         * Called when the adjust or preset panel opens; onPanelClosed also comes when the speed
         * panel opens or when setupControls runs.
         */
        void onPanelOpened();

        void onPanelClosed();

        void setPlaybackEnabled(boolean enabled);
    }
}
