/*
 * Landscape PTZ overlay: a horizontal row of function buttons and a direction sensor turn taps,
 * drags and gestures into calls on ptzController, which must be set through setPtzController
 * before initView and bindPresenter run. Button clicks open one of several popups: a rebuilt
 * function popup, a lazily built adjust window, a speed list window, or a child PTZPresetFragment
 * shown in mPresetFl. Popup state is shared through suppressDismiss and through bundles handed to
 * EventBus.dispatch. postFloatAction and postFloatVisibility send bundles with floatListener, and
 * onEvent reacts to this fragment's own "PTZ_CHANGE" bundles. Every popup, list and handler is
 * torn down in onDestroyView, and any of them is rebuilt on next use.
 */
package com.bravora.modulemain.mvpdisplay.fragment;

import com.bravora.modulemain.mvpdisplay.activity.CommonDisplayActivityV3;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.text.TextUtilsCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.dalvafen.bussiness.ptz.Preset;
import com.dalvafen.bussiness.event.EventBus;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.dialog.ToggleDialog;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.pojo.Size;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.commonutils.weight.ToastUtils;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.activity.setting.CruiseSettingActivity;
import com.bravora.modulemain.adapter.DisplayFunctionRecyclerAdapter;
import com.bravora.modulemain.dialog.FunctionPopup;
import com.bravora.commonutils.weight.GLSurfaceViewOrg;
import com.bravora.modulemain.dialog.LoadingDialog;
import com.bravora.modulemain.dialog.MultiItemWrapperWindow;
import com.bravora.modulemain.dialog.PTZFunctionAdjustWrapperWindow;
import com.bravora.modulemain.event.MultiItemFilter;
import com.bravora.modulemain.contract.MultiViewControlView;
import com.bravora.modulemain.contract.PlayerControlView;
import com.bravora.modulemain.pojo.FunctionViewInfo;
import com.bravora.modulemain.pojo.MultiItemData;
import com.bravora.modulemain.widget.JARemoteSensorV2;
import com.bravora.modulesrc.StringResourceIds;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Serves as the multi-view callback for preset and speed updates, the click listener for the
 * button row, the direction listener for the sensor, the selection filter for the speed list
 * window, and an EventBus listener keyed by KEY.
 */
public class PTZControl4LandFragment extends DisplayFragment<CommonDisplayActivityV3> implements MultiViewControlView, DisplayFunctionRecyclerAdapter.OnFunctionClickListener, JARemoteSensorV2.SensorListener, MultiItemFilter, EventBus.BundleListener {

    /**
     * Returned by getKey; postSpeedState dispatches its bundle with this fragment as the target,
     * so onEvent is where the "ptz_preset_open" and "ptz_speed_open" keys are read.
     */
    private static final String KEY = "PTZ_CHANGE";

    @BindView(R2.id.land_rv)
    JARecyclerView mLandRv;
    @BindView(R2.id.land_sensor_v)
    JARemoteSensorV2 mLandSensorV;
    @BindView(R2.id.preset_fl)
    FrameLayout mPresetFl;
    @BindView(R2.id.root_fl)
    FrameLayout mRootFl;

    /**
     * Items shown by the row adapter, in adapter order. onChannelChanged, onReady and reset edit
     * it in place, and onDestroyView clears it and sets it to null, which is why onReady checks
     * for null.
     */
    private List<FunctionViewInfo> functionList;
    /**
     * Built on first use and reused until onDestroyView nulls it; one listener serves functions
     * 58, 61 and 64.
     */
    private PTZFunctionAdjustWrapperWindow adjustWindow;
    private MultiItemWrapperWindow multiItemWindow;
    /**
     * The field and presetCallback below point at the same PTZPresetFragment, created by
     * showPresetPanel. Until then presetCallback is null and preset callbacks are dropped.
     */
    private DisplayFragment presetFragment;
    private MultiViewControlView presetCallback;
    private FunctionPopup functionPopup;
    private ToggleDialog confirmDialog;
    /**
     * Fed only by adjust-window touches for function 64. fineMode holds that window's start flag
     * and chooses between zooming in and stepping out.
     */
    private GestureDetector gestureDetector;
    private PtzGestureListener gestureListener;
    private boolean fineMode;

    private PlayerControlView ptzController;
    private List<MultiItemData> multiItemList;

    /**
     * Created lazily: on the main looper in setSplitState, or with the current thread's looper in
     * onConfigurationChanged. onDestroyView removes its pending callbacks and sets it back to
     * null.
     */
    private Handler handler;
    /**
     * Set just before code dismisses multiItemWindow, so its dismiss listener skips restoring the
     * controls. The listener clears it again.
     */
    private boolean suppressDismiss;

    protected LoadingDialog loadingDialog;
    /**
     * Cleared by onReady, so any later initView leaves out functions 64, 58 and 61.
     */
    private boolean keyFunctionsEnabled = true;

    private boolean speedAvailable;
    /**
     * Posted on a view 350 ms after an action that turned the float action off, to turn it back
     * on. It does nothing once the fragment is detached or being removed.
     */
    private Runnable restoreFloatRunnable = () -> postFloatActionIfAttached();

    /**
     * The bundle carries only "float_display_action"; floatListener in this fragment does not read
     * that key.
     */
    private void postFloatAction(boolean enable) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("float_display_action", enable);
        EventBus.dispatch(floatListener, bundle);
    }

    /**
     * floatListener reads this key and shows or hides the row and sensor, but only while this
     * fragment's user-visible hint is true.
     */
    private void postFloatVisibility(boolean visible) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("float_display_visibility", visible);
        EventBus.dispatch(floatListener, bundle);
    }

    /**
     * The popup is rebuilt on every call. The old one's dismiss listener is cleared first, so
     * closing it does not unpress function 97 just before this call presses it again.
     */
    private void showFunctionPopup(View anchor) {
        if (null != functionPopup && functionPopup.isShowing()) {
            functionPopup.setOnDismissListener(null);
            functionPopup.dismiss();
        }

        // The popup height is used as a negative y offset so the popup opens above the anchor. For
        // example, an anchor 120 px high at density 2 gives 120 + 170 = 290, so the popup is shown
        // at y = -290.
        int popupHeight = anchor.getHeight() + DensityUtils.dp2px(requireContext(), 85.0f);
        int hOffset = -DensityUtils.dp2px(requireContext(), 6.0f);

        FunctionPopup.FunctionPopupBuilder builder = new FunctionPopup.FunctionPopupBuilder(requireContext());

        int fontColorSelect = Color.parseColor("#7f000000");
        DisplayMetrics metrics = DensityUtils.getDisplayMetrics(requireContext());
        // The popup is 60 percent of the screen width, for example 1152 px on a 1920 px wide
        // screen.
        int popupWidth = (int) (metrics.widthPixels * 0.6f);
        int minimumWidth = DensityUtils.dp2px(requireContext(), 80.0f);

        int fixPaddingOffset = DensityUtils.dp2px(requireContext(), 14.0f);

        int[] xy = new int[2];
        anchor.getLocationInWindow(xy);

        Drawable bgDrawable = getResources().getDrawable(R.drawable.b, null);
        bgDrawable.setTint(fontColorSelect);

        // Worked example: anchor x 1500, screen 1920, popup 1152, hOffset -12 and anchor width 120
        // give 1500 - (1920 - 1140) + 180 = 900.
        int offsetX = (int) (xy[0] - (metrics.widthPixels - (popupWidth + hOffset)) + anchor.getMeasuredWidth() * 1.5f);
        // Items 1, 8 and 2 depend on what the controller supports, and item 4 is added in every
        // case. The listener below maps each id to its action.
        if (ptzController.hasPtzSupport()) {
            builder.addItem(1);
        }
        if (!!ptzController.hasPtzSupport()) {
            builder.addItem(8);
        }
        if (ptzController.hasPlaybackSource()) {
            builder.addItem(2);
        }

        builder.addItem(4);

        builder.setBackground(bgDrawable);
        // The height is 80 dp of content plus 14 dp of padding.
        builder.setSize(popupWidth, minimumWidth + fixPaddingOffset);
        builder.setTextColor(Color.WHITE);
        builder.setItemBackgroundColor(fontColorSelect);
        builder.setSelectedTextColor(ContextCompat.getColor(getContext(), R.color.A));

        builder.setGravity(Gravity.BOTTOM);
        builder.setOffsetX(offsetX);

        builder.setListener(new FunctionPopup.FunctionPopupListener() {
            @Override
            public void onItemClick(PopupWindow popup, int funcId) {
                switch (funcId) {
                    case 1: {
                        // While function 31 is pressed, item 1 shows a toast instead of opening
                        // the settings screen.
                        if (isSpeedKeyPressed()) {
                            showToast(StringResourceIds.w5);
                        } else {
                            openCruiseSettings();
                        }
                        break;
                    }
                    case 2: {
                        applyRemoteStep();
                        break;
                    }
                    case 8: {
                        toggleOrConfirm();
                        break;
                    }
                    case 4: {
                        triggerExtraAction();
                        break;
                    }
                }
            }
        });

        functionPopup = builder.build();

        // The negative y offset together with END gravity places the popup above the anchor,
        // aligned to its end edge.
        functionPopup.showAsDropDown(anchor, hOffset, -popupHeight, Gravity.END);
        // The listener is attached after the popup is shown. It unpresses function 97 when the
        // popup closes.
        functionPopup.setOnDismissListener(() -> onPopupDismissed());
        // This must come after build, because setFullscreenFlag updates item 8 on functionPopup.
        // popupFirstShow is true only on the first show after creation or after a portrait
        // rotation.
        setFullscreenFlag(ptzController.isZoomEnabled(popupFirstShow));
        popupFirstShow = false;
        // Keeps function 97 shown as pressed while the popup is open; onPopupDismissed undoes it.
        functionHelper.setPressed(97, true, false);
    }

    private void triggerExtraAction() {
        ptzController.toggleSmooth();
    }

    private boolean popupFirstShow = true;

    /**
     * When the fast setting is off and zoom is enabled, the user confirms through a dialog first.
     * In every other case the zoom flag is toggled at once. The dialog's confirm button performs
     * the same toggle.
     */
    private void toggleOrConfirm() {
        if (!ptzController.hasFastSetting() && ptzController.isZoomEnabled(false)) {
            showConfirmDialog();
        } else {
            ptzController.toggleZoomEnabled();
            syncRecordingFlag();
        }
    }

    private boolean isPtzUnavailable() {
        return !ptzController.isPtzAvailable();
    }

    /**
     * Hiding also closes the adjust window and the function popup, so they do not float over a
     * hidden row. Showing does not reopen them.
     */
    private void setFunctionsVisible(boolean visible) {
        int vis = visible ? View.VISIBLE : View.GONE;
        mLandRv.setVisibility(vis);
        mLandSensorV.setVisibility(vis);
        if (!visible) {
            if (null != adjustWindow && adjustWindow.isShowing()) {
                adjustWindow.dismiss();
            }
            if (null != functionPopup && functionPopup.isShowing()) {
                functionPopup.dismiss();
            }
        }
    }

    /**
     * Needed because restoreFloatRunnable runs 350 ms after it is posted, and the fragment may
     * have left by then.
     */
    private void postFloatActionIfAttached() {
        if (isDetached() || isRemoving()) {
            return;
        }
        postFloatAction(true);
    }

    /**
     * The window and its listener are created once. The window passes back which function it is
     * showing, so one listener handles functions 58, 61 and 64.
     */
    private void showAdjustWindow(int mFunctionId, View anchor) {
        if (null == adjustWindow) {
            adjustWindow = new PTZFunctionAdjustWrapperWindow(getContext());
            adjustWindow.setAdjustListener(new PTZFunctionAdjustWrapperWindow.AdjustListener() {
                @Override
                public boolean onAdjust(int functionID, boolean start, View view, MotionEvent motionEvent) {
                    // Function 64 never reaches the switch below. Its touches drive the gesture
                    // detector, and up or cancel ends the zoom through endAdjust. Every touch is
                    // consumed.
                    if (functionID == 64) {
                        fineMode = start;
                        gestureDetector.onTouchEvent(motionEvent);
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP ||
                                motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                            gestureListener.endAdjust();
                        }
                        return true;
                    }

                    switch (motionEvent.getAction()) {
                        // A press turns the float action off. For function 58 it starts focusIn or
                        // focusOut depending on start, and for function 61 it issues no command.
                        case MotionEvent.ACTION_DOWN: {
                            postFloatAction(false);
                            switch (functionID) {
                                case 58:
                                    if (start) {
                                        ptzController.focusIn();
                                    } else {
                                        ptzController.focusOut();
                                    }
                                    break;
                                case 61:
                                    break;
                            }
                            break;
                        }
                        case MotionEvent.ACTION_CANCEL:
                        // Releasing or cancelling turns the float action back on and stops the
                        // motion that started on press.
                        case MotionEvent.ACTION_UP: {
                            postFloatAction(true);
                            if (functionID == 64) {
                                ptzController.zoomOut();
                            } else {
                                ptzController.stop();
                            }
                            break;
                        }
                    }
                    return true;
                }
            });
        }
        // The y offset of minus the anchor's height is passed to show together with the anchor.
        adjustWindow.show(mFunctionId, anchor, 0, -anchor.getHeight());
    }

    /**
     * Returns early when the fragment has no context. The window is built once with code 115,
     * which is the only code that accept() acts on.
     */
    private void showMultiItemWindow(View parent) {
        if (null == getContext()) {
            return;
        }
        if (null == multiItemWindow) {
            multiItemWindow = new MultiItemWrapperWindow(getContext(), 115);
            multiItemWindow.setWidth(DensityUtils.dp2px(getContext(), 242.0f));
            multiItemWindow.setItemTextColor(Color.WHITE);
            multiItemWindow.setPopupBackground(new ColorDrawable(getResources().getColor(R.color.h)));
            multiItemWindow.setItemClickListener(PTZControl4LandFragment.this);
            multiItemWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // A dismiss triggered from code must not bring the controls back
                    if (suppressDismiss) {
                        suppressDismiss = false;
                    } else {
                        setFunctionsVisible(true);
                        postFloatVisibility(true);
                        postFloatAction(true);
                    }
                }
            });
            multiItemWindow.showContent();
            multiItemWindow.setItemSelectedColor(getResources().getColor(R.color.f1));
            multiItemWindow.setItemColor(getResources().getColor(R.color.e1));
            // The item list is set only when the window is built; getMultiItemList caches it.
            multiItemWindow.setItems(getMultiItemList());
        }
        // Called on every show, before the window is positioned.
        ptzController.setDefaultQuality();
        // On API 24 and above, in left-to-right locales, x is the parent's visible right edge
        // minus the 242 dp window width. For example, a right edge of 1920 at density 3 gives 1920
        // - 726 = 1194. In right-to-left locales x is 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            parent.getGlobalVisibleRect(rect);
            if (View.LAYOUT_DIRECTION_RTL == TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault())) {
                multiItemWindow.showAtAnchor(parent, 0, 0);
            } else {
                multiItemWindow.showAtAnchor(parent, rect.right - DensityUtils.dp2px(getContext(), 242.0f), 0);
            }
        } else {
            if (View.LAYOUT_DIRECTION_RTL == TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault())) {
                multiItemWindow.showAtAnchor(parent, 0, 0);
            } else {
                // Below API 24 the height of the host's video size is used in place of the visible
                // rect.
                Size screenSize = mDisplayHost.getVideoSize();
                multiItemWindow.showAtAnchor(parent, screenSize.getHeight() - DensityUtils.dp2px(getContext(), 242.0f), 0);
            }
        }
        // The float action and the float controls stay off while the window is open. The dismiss
        // listener turns them back on unless suppressDismiss was set.
        postFloatAction(false);
        postFloatVisibility(false);
    }

    /**
     * The first call creates the preset fragment, wires it to the host and the controller, and
     * adds it to container n8. Later calls only set its user-visible hint back to true. In both
     * cases the row and the float controls are hidden.
     */
    private void showPresetPanel() {
        mPresetFl.setVisibility(View.VISIBLE);
        if (null == presetFragment) {
            PTZPresetFragment fragment;
            presetFragment = fragment = new PTZPresetFragment();
            fragment.attachView(mDisplayHost);
            fragment.setPresenter(ptzController);
            fragment.setGuardMode(true);
            presetCallback = fragment;
            com.bravora.commonutils.utils.FragmentUtils.addFragment(getChildFragmentManager(), fragment, R.id.n8);
        } else {
            presetFragment.setUserVisibleHint(true);
        }
        setFunctionsVisible(false);
        postFloatVisibility(false);
    }

    /**
     * Safe to call before functionHelper exists: it returns false when functionHelper or function
     * 31 is missing.
     */
    private boolean isSpeedKeyPressed() {
        if (null != functionHelper) {
            FunctionViewInfo info = functionHelper.getFunction(31);
            if (null != info && info.isPressed()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Built once with three entries (values 8, 6 and 3) and cached until onDestroyView. accept()
     * passes the chosen value to setPtzSpeed.
     */
    private List<MultiItemData> getMultiItemList() {
        if (null == multiItemList) {
            multiItemList = new ArrayList<>();
            MultiItemData multiItemData1 = new MultiItemData();
            multiItemData1.setValue(8);
            multiItemData1.setTitle(getSrcString(StringResourceIds.e3));
            multiItemList.add(multiItemData1);
            MultiItemData multiItemData2 = new MultiItemData();
            multiItemData2.setValue(6);
            multiItemData2.setTitle(getSrcString(StringResourceIds.f3));
            multiItemList.add(multiItemData2);
            MultiItemData multiItemData3 = new MultiItemData();
            multiItemData3.setValue(3);
            multiItemData3.setTitle(getSrcString(StringResourceIds.g3));
            multiItemList.add(multiItemData3);
        }
        return multiItemList;
    }

    private void onPopupDismissed() {
        functionHelper.setPressed(97, false, false);
    }

    /**
     * The controller's device uid goes into the intent extras under "uid_key".
     */
    private void openCruiseSettings() {
        Intent intent = new Intent(getContext(), CruiseSettingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("uid_key", ptzController.getDeviceUid());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * The call is moved onto the UI thread. It is dropped when there is no activity or the preset
     * panel has never been opened.
     */
    @Override
    public void showPresets(List<Preset> list, String deviceId) {
        if (null == getActivity() || null == presetCallback) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                presetCallback.showPresets(list, deviceId);
            }
        });
    }

    /**
     * Same rule as showPresets: hops to the UI thread, and is dropped without an activity or a
     * preset fragment.
     */
    @Override
    public void setViewName(boolean b, String result) {
        if (null == getActivity() || null == presetCallback) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                presetCallback.setViewName(b, result);
            }
        });
    }

    /**
     * Unlike the two calls above, this one is forwarded on the caller's thread.
     */
    @Override
    public void setPresetState(int index, boolean state) {
        if (null != presetCallback) {
            presetCallback.setPresetState(index, state);
        }
    }

    /**
     * Dispatches on the function key and returns true for every key. Function 46 clears this
     * fragment's visible hint, calls the host's Dismissible and closes the function popup.
     */
    @Override
    public boolean onFunctionClick(View anchor, FunctionViewInfo info, int iconId) {
        switch (info.getKey()) {
            case 46:
                setUserVisibleHint(false);
                if (null != dismissible) {
                    dismissible.dismiss();
                }
                if (null != functionPopup && functionPopup.isShowing()) {
                    functionPopup.dismiss();
                }
                break;
            case 97:
                // Any restore still pending on this anchor is removed first, so an earlier post
                // cannot turn the float action back on while the new popup opens.
                anchor.removeCallbacks(restoreFloatRunnable);
                postFloatAction(false);
                showFunctionPopup(anchor);
                anchor.postDelayed(restoreFloatRunnable, 350);
                break;
            case 49:
                showPresetPanel();
                break;
            case 52:
                showMultiItemWindow(mRootFl);
                break;
            case 58:
            case 61:
            // All three keys open the adjust window, and an open function popup is closed so only
            // one popup shows at a time.
            case 64:
                anchor.removeCallbacks(restoreFloatRunnable);
                postFloatAction(false);
                showAdjustWindow(info.getKey(), anchor);
                if (null != functionPopup && functionPopup.isShowing()) {
                    functionPopup.dismiss();
                }
                anchor.postDelayed(restoreFloatRunnable, 350);
                break;
        }
        return true;
    }

    @Override
    public boolean onFunctionTouch(View anchor, FunctionViewInfo info, int iconId, MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onSensorDirection(int ptzState) {
        if (ptzState != JARemoteSensorV2.STOP) {
        }
        switch (ptzState) {
            case 0: {
                ptzController.moveUp();
                postFloatAction(false);
                break;
            }
            case 1: {
                ptzController.moveDown();
                postFloatAction(false);
                break;
            }
            case 2: {
                ptzController.moveLeft();
                postFloatAction(false);
                break;
            }
            case 3: {
                ptzController.moveRight();
                postFloatAction(false);
                break;
            }
            case JARemoteSensorV2.STOP: {
                ptzController.stop();
                postFloatAction(true);
                break;
            }
        }
    }

    @Override
    public void onChannelChanged(boolean isSupportMirror, int direction, int ratio) {
        super.onChannelChanged(isSupportMirror, direction, ratio);
        if (null != presetFragment) {
            presetFragment.onChannelChanged(isSupportMirror, direction, ratio);
        }
        if (isPtzUnavailable() || JAODMManager.mJAODMManager.getJaMe().isFNKStyle()) {
            return;
        }
        // Functions 97 and 52 take turns in the same slot. For example, with [49, 52, 64, 46, 0]
        // and speed available, 52 at index 1 is replaced by 97 at index 1, and the reverse swap
        // happens when speed becomes unavailable.
        speedAvailable = !isPtzUnavailable() && (ptzController.hasPtzSupport() || ptzController.hasPlaybackSource());
        int cruiseIdx = functionList.indexOf(functionHelper.getFunction(97));
        int stepIdx = functionList.indexOf(functionHelper.getFunction(52));
        if (speedAvailable) {
            if (cruiseIdx < 0 && stepIdx >= 0) {
                functionList.remove(stepIdx);
                functionList.add(stepIdx, functionHelper.getFunction(97));
                mLandRv.getAdapter().notifyDataSetChanged();
            }
            // Function 97 is unpressed on every channel change while speed is available, even when
            // no swap took place.
            functionHelper.setPressed(97, false, true);
        } else {
            if (stepIdx < 0 && cruiseIdx >= 0) {
                functionList.remove(cruiseIdx);
                functionList.add(cruiseIdx, functionHelper.getFunction(52));
                mLandRv.getAdapter().notifyDataSetChanged();
            }
        }
    }

    @Override
    public void setSpan(int position) {
        if (null != multiItemWindow) {
            multiItemWindow.setSelectedValue(position);
        }
    }

    /**
     * Any PTZ control callback closes a visible preset panel, whatever its arguments.
     */
    public void onPtzControl(int currentAction, int controlUid, int ptzAction, int ratio) {
        if (mPresetFl.getVisibility() == View.VISIBLE) {
            if (null != presetFragment) {
                presetFragment.setUserVisibleHint(false);
            }
            mPresetFl.setVisibility(View.GONE);
        }
    }

    @Override
    public void setSplitState(boolean isLoading, boolean success) {
        if (isLoading) {
            if (null == loadingDialog) {
                loadingDialog = new LoadingDialog(requireContext());
            }
            loadingDialog.show();
        } else {
            if (null == handler) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null != loadingDialog && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        if (success) {
                            ToastUtils.showWithIcon(requireContext(), R.mipmap.db, StringResourceIds.Ho);
                        } else {
                            ToastUtils2.show(requireContext(), StringResourceIds.v);
                        }
                    }
                }
            }, 500);
        }
    }

    @Override
    public void setFullscreenFlag(boolean open) {
        functionPopup.updateItem(8, !open, (!open ? R.mipmap.i5: R.mipmap.k5));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.t2;
    }

    /**
     * Set in onCreateView and cleared the first time initView reads it.
     */
    private boolean restoredState;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        restoredState = savedInstanceState != null;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initView() {
        Size screenSize = mDisplayHost.getVideoSize();
        functionList = new ArrayList<>();
        if (!isPtzUnavailable()) {
            functionList.add(functionHelper.getFunction(49));
            if (!JAODMManager.mJAODMManager.getJaMe().isFNKStyle()) {
                if (!ptzController.hasPlaybackSource() && !ptzController.hasPtzSupport()) {
                    functionList.add(functionHelper.getFunction(52));
                } else {
                    speedAvailable = true;
                    functionList.add(functionHelper.getFunction(97));
                }
                if (keyFunctionsEnabled) {
                    functionList.add(functionHelper.getFunction(64));
                    if (!functionsHidden) {
                        functionList.add(functionHelper.getFunction(58));
                        functionList.add(functionHelper.getFunction(61));
                    }
                }
            }
        }
        functionList.add(functionHelper.getFunction(46));
        functionList.add(functionHelper.getFunction(0));

        DisplayFunctionRecyclerAdapter adapter = new DisplayFunctionRecyclerAdapter(getContext());
        adapter.setItemSize(0, screenSize.getHeight());
        adapter.setOnFunctionClickListener(this);
        adapter.setData(functionList);
        // The horizontal layout is reversed, so the first item is drawn at the end of the row.
        mLandRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, true));
        mLandRv.setAdapter(adapter);
        functionHelper.bindAdapter(adapter);
        mLandSensorV.setListener(PTZControl4LandFragment.this);
        // The sensor's backgrounds and icon are applied in a post, after the view is attached.
        mLandSensorV.post(new Runnable() {
            @Override
            public void run() {
                mLandSensorV.setBackground(new ColorDrawable(0));
                mLandSensorV.setBackgroundFront(R.mipmap.D1);
                mLandSensorV.setRoundIcon(R.mipmap.m7);
            }
        });
        // Both listeners registered here are unregistered in onDestroyView.
        EventBus.register(this);
        EventBus.register(floatListener);
        gestureListener = new PtzGestureListener();
        gestureDetector = new GestureDetector(getContext(), gestureListener);

        // Any PTZPresetFragment that the child manager restored under its class-name tag is
        // removed, leaving showPresetPanel to add its own.
        if (restoredState) {
            restoredState = false;
            Fragment fragment = getChildFragmentManager().findFragmentByTag(PTZPresetFragment.class.getSimpleName());
            if (null != fragment) {
                com.bravora.commonutils.utils.FragmentUtils.removeFragment(getChildFragmentManager(), fragment);
            }
        }
    }

    private boolean functionsHidden;

    @Override
    public void onReady() {
        if (JAODMManager.mJAODMManager.getJaMe().isFNKStyle()) {
            return;
        }
        keyFunctionsEnabled = false;
        if (null == functionList) {
            return;
        }
        int index;
        FunctionViewInfo item;
        item = functionHelper.getFunction(58);
        index = functionList.indexOf(item);
        if (index >= 0) {
            functionHelper.removeFunction(58, functionList);
        }

        item = functionHelper.getFunction(61);
        index = functionList.indexOf(item);
        if (index >= 0) {
            functionHelper.removeFunction(61, functionList);
        }

        item = functionHelper.getFunction(64);
        index = functionList.indexOf(item);
        if (index >= 0) {
            functionHelper.removeFunction(64, functionList);
        }
    }

    @Override
    public void reset() {
        functionsHidden = true;
        FunctionViewInfo item;
        item = functionHelper.getFunction(58);
        if (null != functionList && functionList.contains(item)) {
            functionHelper.removeFunction(58, functionList);
        }

        item = functionHelper.getFunction(61);
        if (null != functionList && functionList.contains(item)) {
            functionHelper.removeFunction(61, functionList);
        }
    }

    @Override
    protected void bindPresenter() {
        addPresenter(ptzController);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (null != functionList) {
            functionList.clear();
            functionList = null;
        }

        if (null != multiItemList) {
            multiItemList.clear();
            multiItemList = null;
        }

        if (null != adjustWindow) {
            if (adjustWindow.isShowing()) {
                adjustWindow.dismiss();
            }
            adjustWindow = null;
        }

        if (null != multiItemWindow) {
            if (multiItemWindow.isShowing()) {
                suppressDismiss = true;
                multiItemWindow.dismiss();
            }
            multiItemWindow = null;
        }

        if (null != functionPopup) {
            if (functionPopup.isShowing()) {
                functionPopup.dismiss();
            }
            functionPopup = null;
        }

        if (null != confirmDialog) {
            if (confirmDialog.isShowing()) {
                confirmDialog.dismiss();
            }
            confirmDialog = null;
        }

        EventBus.unregister(this);
        EventBus.unregister(floatListener);

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Ignores every event while this fragment's user-visible hint is false, and only the
     * visibility key changes anything.
     */
    private final EventBus.BundleListener floatListener = new EventBus.BundleListener() {
        @Override
        public Object onEvent(Bundle bundle) {
            if (!getUserVisibleHint()) {
                return null;
            }
            if (bundle.containsKey("float_display_visibility")) {
                boolean visible = bundle.getBoolean("float_display_visibility");
                setFunctionsVisible(visible);
            }
            return null;
        }

        @Override
        public String getKey() {
            return "float";
        }
    };

    @Override
    public String getKey() {
        return KEY;
    }

    @Override
    public Object onEvent(Bundle bundle) {
        if (null == bundle) {
            return null;
        }
        if (bundle.containsKey("ptz_preset_open")) {
            boolean open = bundle.getBoolean("ptz_preset_open", false);

            // When the requested state already matches the panel, an open request only hides the
            // controls again. Otherwise the panel is opened or closed.
            if (open == (mPresetFl.getVisibility() == View.VISIBLE)) {
                if (open) {
                    setFunctionsVisible(false);
                    postFloatVisibility(false);
                }
            } else {
                if (open) {
                    showPresetPanel();
                } else {
                    mPresetFl.setVisibility(View.GONE);
                    if (null != presetFragment) {
                        presetFragment.setUserVisibleHint(false);
                    }
                }
            }
        }

        if (bundle.containsKey("ptz_speed_open")) {
            boolean open = bundle.getBoolean("ptz_speed_open", false);
            // Opening closes the preset panel and shows the speed window 350 ms later. Closing
            // dismisses it with suppressDismiss set, so the controls stay as they are.
            if (open) {
                mPresetFl.setVisibility(View.GONE);
                if (null != presetFragment) {
                    presetFragment.setUserVisibleHint(false);
                }
                if (null != mRootFl) {
                    mRootFl.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showMultiItemWindow(mRootFl);
                        }
                    }, 350);
                }
            } else {
                if (null != multiItemWindow && multiItemWindow.isShowing()) {
                    suppressDismiss = true;
                    multiItemWindow.dismiss();
                }
            }
        }
        // Acts only when the key is present and false. It then closes every popup, the preset
        // panel and the loading dialog.
        if (bundle.containsKey("bundle_enable_state") && !bundle.getBoolean("bundle_enable_state")) {
            if (null != functionPopup && functionPopup.isShowing()) {
                functionPopup.dismiss();
            }
            if (null != adjustWindow && adjustWindow.isShowing()) {
                adjustWindow.dismiss();
            }
            if (mPresetFl.getVisibility() == View.VISIBLE) {
                mPresetFl.setVisibility(View.GONE);
                if (null != presetFragment) {
                    presetFragment.setUserVisibleHint(false);
                }
            }
            if (null != multiItemWindow && multiItemWindow.isShowing()) {
                suppressDismiss = true;
                multiItemWindow.dismiss();
            }

            if (null != loadingDialog && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
        return null;
    }

    private void applyRemoteStep() {
        ptzController.onPlayerPause();
    }

    private void syncRecordingFlag() {
        int mode = ptzController.isZoomEnabled(false) ? 1 : 0;
    }

    @Override
    public boolean accept(int code, MultiItemData checked, int which) {
        if (code == 115) {
            ptzController.setPtzSpeed(checked.getValue());
            postFloatVisibility(true);
            postFloatAction(true);
        }
        return false;
    }

    @Override
    public void release() {
        showMultiItemWindow(mRootFl);
    }

    /**
     * Optional host callback; function 46 invokes it when set.
     */
    private Dismissible dismissible;

    public void setDismissible(Dismissible dismissible) {
        this.dismissible = dismissible;
    }

    /**
     * Must be called before initView and bindPresenter, since both use the controller.
     */
    public void setPtzController(PlayerControlView ptzController) {
        this.ptzController = ptzController;
    }

    public void onSensorActive() {
        mLandSensorV.activate();
    }

    public void onSensorInactive() {
        mLandSensorV.deactivate();
    }

    @Override
    public boolean handleBackPressed(boolean playing) {
        if (null != multiItemWindow && multiItemWindow.isShowing()) {
            suppressDismiss = true;
            multiItemWindow.dismiss();
            return false;
        }
        if (null != adjustWindow && adjustWindow.isShowing()) {
            adjustWindow.dismiss();
            return false;
        }
        if (mPresetFl.getVisibility() == View.VISIBLE) {
            if (null != presetFragment) {
                presetFragment.setUserVisibleHint(false);
            }
            mPresetFl.setVisibility(View.GONE);
            return false;
        }
        if (null != functionPopup && functionPopup.isShowing()) {
            functionPopup.dismiss();
            return false;
        }
        return super.handleBackPressed(playing);
    }

    @Override
    public void setRotate(boolean start) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            boolean showingMulti = false;
            if (null != multiItemWindow && multiItemWindow.isShowing()) {
                showingMulti = true;
            }
            // With no handler yet, the speed state is dispatched 350 ms later with the value
            // captured now. With an existing handler it is dispatched at once.
            if (null == handler) {
                final boolean hasItems = showingMulti;
                handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        postSpeedState(hasItems);
                    }
                }, 350);
            } else {
                postSpeedState(showingMulti);
            }
            if (null != multiItemWindow && multiItemWindow.isShowing()) {
                suppressDismiss = true;
                multiItemWindow.dismiss();
            }
            if (null != adjustWindow && adjustWindow.isShowing()) {
                adjustWindow.dismiss();
            }
            if (null != functionPopup && functionPopup.isShowing()) {
                functionPopup.dismiss();
            }
            popupFirstShow = true;
        }
    }

    /**
     * Dispatched with this fragment as the target, so onEvent reopens the preset panel or speed
     * window to match the state sent.
     */
    private void postSpeedState(boolean speed) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("ptz_preset_open", mPresetFl.getVisibility() == View.VISIBLE);
        bundle.putBoolean("ptz_speed_open", speed);
        EventBus.dispatch(PTZControl4LandFragment.this, bundle);
    }

    /**
     * Supplied by the host through setDismissible and called when function 46 is clicked.
     */
    public interface Dismissible {
        void dismiss();
    }

    /**
     * The first call builds, shows and styles the dialog. Later calls dismiss it if it is showing,
     * uncheck the box and show it again.
     */
    public void showConfirmDialog() {
        if (null != confirmDialog) {
            if (confirmDialog.isShowing()) {
                confirmDialog.dismiss();
            }
        }

        if (null == confirmDialog) {
            confirmDialog = new ToggleDialog(requireContext());
            confirmDialog.showCheckBox(true);
            confirmDialog.show();
            confirmDialog.setCancelable(false);
            confirmDialog.setCanceledOnTouchOutside(false);
            confirmDialog.setCheckState(false, R.mipmap.ab, R.mipmap.bb);
            confirmDialog.setTextColors(R.color.A, R.color.C0);
            confirmDialog.titleTv.setText(StringResourceIds.L);
            confirmDialog.setContainerMargins(18.0f, 18.0f, 13.0f);
            confirmDialog.toggleLabel.setVisibility(View.VISIBLE);
            confirmDialog.toggleLabel.setText(StringResourceIds.Q7);
            confirmDialog.setTitleTopMargin(9.0f);

            confirmDialog.contentTv.setText(StringResourceIds.Us);
            confirmDialog.contentTv.setGravity(Gravity.START);
            confirmDialog.setMessageMargins(17.0f, 15.0f, 17.0f, 15.0f);

            confirmDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void onDismiss2(boolean clicked) {
                    // The reminder is disabled only when a button closes it with the box checked.
                    if (clicked && confirmDialog.isChecked()) {
                        ptzController.setFastSetting(true, 0);
                    }
                }

                @Override
                public void cancel(View anchor) {

                }

                @Override
                public void confirm(View anchor) {
                    // Confirming performs the same toggle that toggleOrConfirm does when no
                    // confirmation is needed.
                    ptzController.toggleZoomEnabled();
                    syncRecordingFlag();
                }
            });
        } else {
            confirmDialog.setChecked(false);
            confirmDialog.show();
        }
    }

    /**
     * Taps are throttled to one per 450 ms. For example, taps at 0 ms and 300 ms trigger one step,
     * and a third at 500 ms triggers another. The first tap always passes because lastTapTime
     * starts at 0.
     */
    private class PtzGestureListener extends GestureDetector.SimpleOnGestureListener {
        private long lastTapTime;

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Only one restore stays pending on mRootFl; it is re-posted after each accepted tap.
            mRootFl.removeCallbacks(restoreFloatRunnable);
            if (System.currentTimeMillis() - lastTapTime >= 450) {
                if (!fineMode) {
                    ptzController.zoomIn(1.0f);
                } else {
                    ptzController.zoomOutStep(1.0f);
                }
                lastTapTime = System.currentTimeMillis();
                postFloatAction(false);
                mRootFl.postDelayed(restoreFloatRunnable, 350);
            }
            return super.onSingleTapUp(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (!fineMode) {
                ptzController.zoomIn(0.1f);
            } else {
                ptzController.zoomOutStep(0.1f);
            }
            postFloatAction(false);
        }

        public void endAdjust() {
            ptzController.zoomOut();
            postFloatAction(true);
        }
    }

    @Override
    public GLSurfaceViewOrg getGLSurface() {
        return mDisplayHost.getGLSurface();
    }
}
