/*
 * Shows and edits the pan-tilt presets of the current video channel in two modes switched by one
 * control: a list of preset rows, and a panel where a typed preset number is called, set or
 * deleted. The presenter given to setPresenter must be set before initView, which builds the
 * adapter, styles the views, asks the presenter to reload and registers on the EventBus. The
 * presenter answers through showPresets, setViewName and setPresetState. Below 255 presets the
 * list ends with one empty row of type 1, and adds and deletes keep that tail. Each change is
 * broadcast as a Bundle of mode text, typed number and change flag, and onEvent applies such
 * bundles from others to this view.
 */
package com.bravora.modulemain.mvpdisplay.fragment;

import com.bravora.modulemain.mvpdisplay.activity.CommonDisplayActivityV3;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.jagles.util.StorageChecker;
import com.dalvafen.bussiness.ptz.Preset;
import com.dalvafen.bussiness.event.EventBus;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.adapter.PresetAdapter;
import com.bravora.modulemain.dialog.PresetHintDialog;
import com.bravora.modulemain.contract.MultiViewControlView;
import com.bravora.modulemain.contract.PlayerControlView;
import com.bravora.commonutils.weight.GLSurfaceViewOrg;
import com.bravora.modulemain.pojo.PresetItemInfo;
import com.bravora.modulesrc.StringResourceIds;

import java.util.List;

/**
 * Serves as the presenter's preset view and as an EventBus listener; registration happens in
 * initView and is undone in onDestroyView.
 */
public class PTZPresetFNKFragment extends DisplayFragment<CommonDisplayActivityV3> implements MultiViewControlView, EventBus.BundleListener {

    @BindView(R2.id.display_ptz_normal_preset_rv)
    JARecyclerView mDisplayPtzNormalPresetRv;
    @BindView(R2.id.display_ptz_preset_title_tv)
    TextView mDisplayPtzPresetTitleTv;
    @BindView(R2.id.current_mode_tv)
    TextView mCurrentModeTv;
    @BindView(R2.id.display_ptz_preset_mode_iv)
    ImageView mDisplayPtzPresetModeIv;

    /**
     * Row text color handed to the adapter; applyViewStyle sets it to white in dark mode or the
     * primary text color otherwise.
     */
    private int itemTextColor;
    /**
     * Holds every row, including the trailing empty row; it is created in initAdapter, so nothing
     * may use it before initView runs.
     */
    private PresetAdapter presetAdapter;
    /**
     * Each dialog is built on first use and then reused; both are dismissed when the page stops
     * being visible to the user.
     */
    private PresetHintDialog setPresetDialog, deletePresetDialog;

    @BindView(R2.id.display_ptz_normal_preset_ll)
    LinearLayout mDisplayPtzPresetRootLl;
    @BindView(R2.id.display_ptz_preset_mode_tv)
    TextView mDisplayPtzPresetModeTv;

    /**
     * Source of preset data and PTZ commands; it must be set before initView, which calls it at
     * once.
     */
    private PlayerControlView presenter;
    /**
     * Invoked by the back control with null in place of a dialog.
     */
    private DialogInterface.OnDismissListener dismissListener;

    @BindView(R2.id.display_ptz_convenient_preset_sv)
    ScrollView mDisplayPtzConvenientPresetSv;

    @BindView(R2.id.display_ptz_convenient_preset_delete_tv)
    TextView mDisplayPtzConvenientPresetDeleteTv;

    @BindView(R2.id.display_ptz_convenient_preset_setting_tv)
    TextView mDisplayPtzConvenientPresetSettingTv;

    @BindView(R2.id.display_ptz_convenient_preset_call_tv)
    TextView mDisplayPtzConvenientPresetCallTv;

    @BindView(R2.id.display_ptz_convenient_preset_num_edt)
    EditText mDisplayPtzConvenientPresetNumEdt;

    @BindView(R2.id.display_ptz_void_divider_v)
    View mDivider;
    /**
     * Chooses dark or light colors, drawables and row spacing in initAdapter and applyViewStyle;
     * it starts false.
     */
    private boolean darkMode = false;

    /**
     * Broadcasts this view's state: the current mode label, the typed number when it parses as an
     * int, and the given flag, which onEvent treats as a reason to reload presets. Text that does
     * not parse, such as 12a or a value past Integer.MAX_VALUE, leaves the number key out, so
     * onEvent reads its default of -1.
     */
    private void notifyPresetChanged(boolean init) {
        Bundle bundle = new Bundle();
        bundle.putString("ptz_preset_mode", mCurrentModeTv.getText().toString());
        String num = mDisplayPtzConvenientPresetNumEdt.getText().toString();
        if(!TextUtils.isEmpty(num)) {
            try {
                bundle.putInt("ptz_preset_number", Integer.valueOf(num));
            } catch (NumberFormatException e) {

            }
        }
        bundle.putBoolean("ptz_preset_change", init);
        EventBus.dispatch(this, bundle);
    }

    /**
     * Deletes the preset on the device, its snapshot file and its row, then restores the empty
     * tail if the list had been full, and finally broadcasts with the change flag set.
     */
    private void deletePresetItem(final int position, final PresetItemInfo info) {
        Preset preset = info.getPreset();
        if (preset != null) {
            preset.delete();
        }
        FileUtil.deleteFile(info.getImagePath());

        presetAdapter.removeItem(position);

        int itemCount = presetAdapter.getItemCount();
        // With 255 presets there is no empty row; after one deletion 254 rows remain, the last is
        // a preset, so an empty row is appended at index 254. The type check stops a list that
        // already ends in an empty row from getting a second one.
        if(itemCount < 255) {
            PresetItemInfo lastInfo = presetAdapter.getItem(itemCount - 1);
            if(lastInfo != null && lastInfo.getItemType() != 1) {
                addEmptyItem();
                presetAdapter.notifyItemInserted(itemCount);
            }
        }

        notifyPresetChanged(true);
    }

    /**
     * Appends a type 1 row with no image, key 0 and no name at the end of the list.
     */
    private PresetItemInfo addEmptyItem() {
        return createItem(1, null, 0, null,
                presetAdapter.getItemCount());
    }

    /**
     * Builds the row model and inserts it into the adapter at the given index without any notify
     * call, so callers must notify the adapter themselves. In the calls here type 1 is the empty
     * tail and type 2 a saved preset.
     */
    private PresetItemInfo createItem(int itemType, String filePath, int presetKey, String filePosition, int position) {
        PresetItemInfo info = new PresetItemInfo();
        info.setItemType(itemType);
        info.setImagePath(filePath);
        info.setImagePath(filePath);
        info.setPresetPosition(presetKey);
        info.setPosition(position);
        info.setPresetName(filePosition);
        presetAdapter.addItem(position, info);
        return info;
    }

    private PresetItemInfo addPresetItem(String filePath, int presetKey, String fileName, int position) {
        return createItem(2, filePath, presetKey, fileName,
                position);
    }

    /**
     * Requests a snapshot from the presenter only when StorageChecker.hasEnoughSpace accepts 50
     * MiB (52,428,800 bytes); otherwise it returns without any message.
     */
    private void checkStorageBeforeAction() {
        if(!StorageChecker.hasEnoughSpace(50 * 1024 * 1024)) {
            return;
        }
        presenter.captureSnapshot();
    }

    /**
     * Drops the row highlight when the preset being deleted is the one the presenter reports as
     * current. A result of -2 (no PTZ support) or any other negative value leaves the highlight
     * alone; a match passes -1 to the adapter.
     */
    private void clearMatchingPreset(PresetItemInfo info) {
        int lockedPosition = getCurrentPresetPosition();
        if(lockedPosition == -2) {
            return;
        }
        if(lockedPosition >= 0) {
            if(info.getPresetPosition() == lockedPosition) {
                // 删的是预置点，恢复
                presetAdapter.setActivatedPosition(-1);
            }
        }
    }

    /**
     * Picks the index for a preset saved outside append mode. Keys below 0 or above 0xFF (255),
     * and lists with fewer than two rows, go just before the last row. Otherwise it checks the row
     * second from the end: with 4 rows and key 2, a position of 2 or more there gives index 2, a
     * smaller one gives index 3, just before the last row.
     */
    private int findInsertPosition(int presetKey) {
        int itemCount = presetAdapter.getItemCount();
        if(presetKey < 0 || presetKey > 0xFF || itemCount < 2) {
            return itemCount - 1;
        }

        PresetItemInfo info = presetAdapter.getItem(itemCount - 2);
        return info.getPosition() >= presetKey ? presetKey : itemCount - 1;
    }

    /**
     * Returns -2 when the presenter reports no PTZ support, so callers can tell that case apart
     * from the presenter's own values.
     */
    private int getCurrentPresetPosition() {
        if(!presenter.hasPtzSupport()) {
            return -2;
        }
        return presenter.getPresetPosition();
    }

    /**
     * Creates the adapter before applyViewStyle attaches it to the RecyclerView, and seeds it with
     * the empty tail so the list has that row before the presenter's presets arrive.
     */
    private void initAdapter() {
        presetAdapter = new PresetAdapter(getContext());
        presetAdapter.setRecyclerView(mDisplayPtzNormalPresetRv);
        presetAdapter.setItemColor(itemTextColor);
        presetAdapter.setGuardMode(darkMode);
        presetAdapter.setListener(new PresetAdapter.Listener() {

            @Override
            public void onDelete(int position, PresetItemInfo info) {
                showDeletePresetDialog(position, info);
            }

            @Override
            public void onSetPosition(int position, PresetItemInfo info) {
            }

            @Override
            public void onApply(int position, PresetItemInfo info) {
                // Moves the camera to the row's preset; rows with no bound preset, such as the
                // empty tail, do nothing.
                if (info.getPreset() != null) {
                    info.getPreset().apply();
                }
            }

            @Override
            public void onSnapRequested(int position) {
                // Snapshot requests pass through the free-space check first.
                checkStorageBeforeAction();
            }
        });

        addEmptyItem();
    }

    /**
     * 弹出设置预置点提示框
     */
    private void showSetPresetDialog(String name) {
        // The dialog and its confirm listener are built once; later calls only refresh the image
        // path, the suggested name and the visibility.
        if (setPresetDialog == null) {
            PresetHintDialog.PresetHintListener confirmCallback = new PresetHintDialog.PresetHintListener() {

                @Override
                public boolean onConfirm(int device, boolean cancel, String name, String imagePath) {

                    if (!cancel) {
                        return true;
                    }

                    // An empty or already used name shows a toast and returns false instead of
                    // saving.
                    if (TextUtils.isEmpty(name)) {
                        showToast(StringResourceIds.preset_name_empty);
                        return false;
                    }

                    boolean exists = presenter.isNameUsed(name);
                    if (exists) {
                        showToast(StringResourceIds.preset_name_exists);
                        return false;
                    }

                    // In append mode the new row goes just before the last row; otherwise
                    // findInsertPosition places it by key and the list scrolls to it.
                    boolean insertAtTail = presenter.isAppendMode();
                    Preset preset = presenter.savePreset(name);
                    // A failed save returns true without touching the list.
                    if (preset == null) {
                        return true;
                    }

                    PresetItemInfo addItem;
                    if (insertAtTail) {
                        // On an empty list an empty tail is added first, so getItemCount() - 1 is
                        // 0 rather than -1.
                        if (presetAdapter.getItemCount() <= 0) {
                            addEmptyItem();
                        }
                        addItem = addPresetItem(imagePath, preset.getPosition(), name,
                                presetAdapter.getItemCount() - 1);
                    } else {
                        int position = findInsertPosition(preset.getPosition());
                        addItem = addPresetItemAndScroll(2, imagePath,
                                preset.getPosition(), name, position);
                    }
                    addItem.bindPreset(preset);

                    // Example: 254 presets plus the empty tail make 255 rows; the new preset makes
                    // 256, and dropping the last row, which is still the empty tail, leaves
                    // exactly 255 presets.
                    if(presetAdapter.getItemCount() > 0xFF) {
                        /*
                            添加了一项，多出一项空，需要移除
                         */
                        presetAdapter.removeLastItem();
                    }

                    // A full refresh covers the rows shifted by the insert and the possible
                    // removal of the tail; listeners are then told to reload.
                    presetAdapter.notifyDataSetChanged();
                    notifyPresetChanged(true);
                    return true;
                }
            };
            setPresetDialog = new PresetHintDialog(getContext(), 2);
            setPresetDialog.show();
            setPresetDialog.setListener(confirmCallback);
            setPresetDialog.setInputEnabled(true);
            setPresetDialog.setHint(getString(StringResourceIds.preset_name_hint));
            setPresetDialog.setTitle(getString(StringResourceIds.preset_add_title));
            setPresetDialog.setConfirmText(getString(StringResourceIds.confirm));
            setPresetDialog.setConfirmColor(R.color.accent);
        }
        setPresetDialog.setImagePath(name);
        // Suggests the preset label followed by the next index, so a last index of 4 yields the
        // label followed by 5.
        setPresetDialog.setDefaultName(getString(StringResourceIds.preset) + (presenter.getLastPresetIndex() + 1));
        if (!setPresetDialog.isShowing()) {
            setPresetDialog.show();
        }
    }

    /**
     * Sets texts, colors and drawables for dark or light mode, sets the mode labels to list mode
     * and attaches the adapter to the RecyclerView; it needs presetAdapter from initAdapter.
     */
    private void applyViewStyle() {
        mDisplayPtzPresetTitleTv.setText(StringResourceIds.preset);

        itemTextColor = darkMode ? Color.WHITE :
                getResources().getColor(R.color.text_primary);
        presetAdapter.setItemColor(itemTextColor);
        int toggleTextColor = getResources().getColor(darkMode ? R.color.accent :
                R.color.text_primary);
        int imageColor = darkMode ? Color.WHITE : getResources().getColor(R.color.text_secondary);
        mCurrentModeTv.setTextColor(imageColor);
        mCurrentModeTv.setText(StringResourceIds.preset_mode_normal);
        mDisplayPtzPresetModeTv.setText(StringResourceIds.preset_mode_convenient);
        mDisplayPtzPresetModeTv.setTextColor(toggleTextColor);
        mDisplayPtzPresetModeIv.setImageResource(darkMode ? R.mipmap.ic_preset_mode_dark :
                R.mipmap.ic_preset_mode);
        mDisplayPtzPresetModeIv.setImageTintMode(PorterDuff.Mode.SRC_ATOP);
        // In dark mode the icon is tinted with the accent color; in light mode a transparent tint
        // with SRC_ATOP leaves it as drawn.
        mDisplayPtzPresetModeIv.setImageTintList(ColorStateList.valueOf(darkMode ?
                getResources().getColor(R.color.accent) : Color.TRANSPARENT));
        mDisplayPtzConvenientPresetDeleteTv.setText(StringResourceIds.delete);
        mDisplayPtzConvenientPresetSettingTv.setText(StringResourceIds.setting);
        mDisplayPtzConvenientPresetCallTv.setText(StringResourceIds.preset_call);
        mDisplayPtzConvenientPresetNumEdt.setHint(StringResourceIds.preset_number_hint);
        mDisplayPtzConvenientPresetNumEdt.setOnFocusChangeListener(new View
                .OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When the number field loses focus, the soft keyboard is hidden if it is serving
                // that field.
                if (!hasFocus && getContext() != null) {
                    InputMethodManager imm = (InputMethodManager) getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null && imm.isActive(v)) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }
        });

        mDivider.setVisibility(View.GONE);

        mDisplayPtzNormalPresetRv.setLayoutManager(new LinearLayoutManager(getContext()));
        mDisplayPtzNormalPresetRv.setAdapter(presetAdapter);

        mDisplayPtzPresetRootLl.setBackgroundColor(getResources().getColor(darkMode ?
                R.color.background_dark : R.color.background_light));
        if(darkMode) {
            int textColor = getResources().getColor(R.color.background_light);
            mDisplayPtzConvenientPresetDeleteTv.setTextColor(textColor);
            mDisplayPtzConvenientPresetSettingTv.setTextColor(textColor);
            mDisplayPtzConvenientPresetCallTv.setTextColor(textColor);

            mDisplayPtzConvenientPresetDeleteTv.setBackgroundResource(R.drawable.bg_preset_button_dark);
            mDisplayPtzConvenientPresetSettingTv.setBackgroundResource(R.drawable.bg_preset_button_dark);
            mDisplayPtzConvenientPresetCallTv.setBackgroundResource(R.drawable.bg_preset_button_dark);
        } else {
            ColorStateList textColor = getResources().getColorStateList(R.drawable.preset_button_text_selector);
            mDisplayPtzConvenientPresetDeleteTv.setTextColor(textColor);
            mDisplayPtzConvenientPresetSettingTv.setTextColor(textColor);
            mDisplayPtzConvenientPresetCallTv.setTextColor(textColor);

            mDisplayPtzConvenientPresetDeleteTv.setBackgroundResource(R.drawable.bg_preset_button);
            mDisplayPtzConvenientPresetSettingTv.setBackgroundResource(R.drawable.bg_preset_button);
            mDisplayPtzConvenientPresetCallTv.setBackgroundResource(R.drawable.bg_preset_button);

            // Light mode only: adds a 5 dp bottom gap under each row that is neither type 1 nor
            // the last row; other rows, and positions outside the adapter range during layout
            // changes, get the default offsets.
            mDisplayPtzNormalPresetRv.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull
                        RecyclerView parent, @NonNull RecyclerView.State state) {
                    if(parent.getAdapter() != null) {
                        int position = parent.getChildAdapterPosition(view);
                        int itemCount  = parent.getAdapter().getItemCount();

                        if(position >= 0 && position < itemCount) {
                            int viewType = parent.getAdapter().getItemViewType(position);
                            if(viewType != 1 && itemCount - 1 !=
                                    position) {
                                outRect.bottom = DensityUtils.dp2px(
                                        view.getContext(), 5);
                                return;
                            }
                        }
                    }
                    super.getItemOffsets(outRect, view, parent, state);
                }
            });
        }
    }

    /**
     * Inserts the row, notifies just that index and scrolls to it so a preset placed mid-list
     * comes into view; the scroll is skipped when the RecyclerView field is null.
     */
    private PresetItemInfo addPresetItemAndScroll(int itemType, String filePath, int presetKey, String fileName, int position) {
        PresetItemInfo info = createItem(itemType, filePath, presetKey, fileName, position);
        presetAdapter.notifyItemInserted(position);
        if(mDisplayPtzNormalPresetRv != null) {
            mDisplayPtzNormalPresetRv.getLayoutManager().scrollToPosition(position);
        }
        return info;
    }

    /**
     * 弹出删除预置点提示框
     * @param position item在屏幕上的位置
     */
    private void showDeletePresetDialog(final int position, final PresetItemInfo info) {
        // The dialog is built once, but its listener is replaced on every call so confirming acts
        // on the row tapped last.
        if (deletePresetDialog == null) {

            deletePresetDialog = new PresetHintDialog(getContext(), 1);
            deletePresetDialog.show();
            deletePresetDialog.setInputEnabled(false);
            deletePresetDialog.setTitle(getString(StringResourceIds.preset_delete_confirm));
            deletePresetDialog.setConfirmText(getString(StringResourceIds.delete));
            deletePresetDialog.setConfirmColor(R.color.warning);
        }

        deletePresetDialog.setListener(new PresetHintDialog.PresetHintListener() {
            @Override
            public boolean onConfirm(int device, boolean cancel, String name, String imagePath) {

                if (!cancel) {
                    return true;
                }

                // The highlight check runs before the row and its preset are deleted.
                clearMatchingPreset(info);
                deletePresetItem(position, info);
                return true;
            }
        });

        if (!deletePresetDialog.isShowing()) {
            deletePresetDialog.show();
        }
    }

    /**
     * Skips the broadcast once the fragment is detached or being removed, because setPresetState
     * posts this call to the UI thread and it can run after that.
     */
    private void refreshPresetState() {
        if(!isDetached() && !isRemoving()) {
            notifyPresetChanged(true);
        }
    }

    @Override
    public void setViewName(boolean hasRemains, final String name) {
        // hasRemains false means no free preset slot: a toast is shown and no dialog opens.
        if (!hasRemains) {
            showToast(StringResourceIds.preset_limit_reached);
            return;
        }

        // The dialog is opened through runOnUiThread so it runs on the main thread whichever
        // thread calls this; with no activity nothing happens.
        if(getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showSetPresetDialog(name);
                }
            });
        }
    }

    /**
     * 设置弹窗消失的监听
     *
     * @param listener 监听器
     */
    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }

    /**
     * Rebuilds the list from the presenter's presets in the given order, one type 2 row each, then
     * syncs the highlight and adds the empty tail when fewer than 255 presets came back. A null or
     * empty list leaves just the empty tail.
     */
    @Override
    public void showPresets(List<Preset> presets, String path) {
        presetAdapter.clear();

        int count = presets != null ? presets.size() : 0;
        if (count != 0) {
            for (Preset info : presets) {
                int position = info.value();
                String presetName = info.getName();
                // The snapshot name is the path prefix, an underscore, the preset value and .jpeg:
                // prefix cam1 with value 3 gives cam1_3.jpeg, resolved by FileUtil.getFilePath.
                String fileName = path + "_" + position + ".jpeg";
                String filePath = FileUtil.getFilePath(fileName);
                addPresetItem(filePath, position,
                        presetName, presetAdapter.getItemCount()).bindPreset(info);
            }
        }

        // keep the adapter's selection in line with the current guard preset
        int gspPosition = getCurrentPresetPosition();
        if(presetAdapter.getActivatedPosition() != gspPosition) {
            presetAdapter.setActivatedPosition(gspPosition);
        }

        if(count < 255) {
            addEmptyItem();
        }

        presetAdapter.notifyDataSetChanged();
    }

    @Override
    public void onReady() {
    }

    @Override
    public void reset() {

    }

    @Override
    public void release() {

    }

    @Override
    public void setRotate(boolean lock) {

    }

    /**
     * Both arguments are ignored; any result only triggers a change broadcast on the UI thread.
     */
    @Override
    public void setPresetState(int position, boolean success) {
        if(getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshPresetState();
                }
            });
        }
    }

    @Override
    public void setSpan(int index) {

    }

    @Override
    public void setFullscreenFlag(boolean enable) {

    }

    public void onPresetRefreshed() {

    }

    public void onPresetCleared() {

    }

    public void setPresenter(PlayerControlView presenter) {
        this.presenter = presenter;
    }

    @Override
    public String getKey() {
        return "PTZ_VALUE";
    }

    @Override
    public void setSplitState(boolean support, boolean hasPreset) {

    }

    @Override
    public void onChannelChanged(boolean hasData, int position, int lock) {
        // Presets are reloaded only while the page is visible to the user; the highlight is
        // resynced 200 ms later either way, reading the presenter's position again.
        if(getUserVisibleHint()) {
            presenter.refreshPresets();
        }
        mDisplayPtzNormalPresetRv.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getCurrentPresetPosition() != presetAdapter.getActivatedPosition()) {
                    presetAdapter.setActivatedPosition(getCurrentPresetPosition());
                    presetAdapter.notifyDataSetChanged();
                }
            }
        }, 200);
    }

    @Override
    public Object onEvent(Bundle event) {
        // Applies another sender's state: toggles the mode when its label differs, copies a number
        // other than -1 into the number field, and reloads presets when the change flag is set. It
        // returns null in every case.
        if(event == null) {
            return null;
        }
        String mode = event.getString("ptz_preset_mode", "");
        int num = event.getInt("ptz_preset_number", -1);
        boolean change = event.getBoolean("ptz_preset_change", false);

        // With only two modes one toggle reaches the sender's mode, and an equal label causes no
        // further toggle.
        if(!TextUtils.isEmpty(mode) && !mode.equals(mCurrentModeTv.getText().toString())) {
            // 在onModeClicked中会通知新模式切换
            onModeClicked();
        }
        if(num != -1) {
            String convenientText = mDisplayPtzConvenientPresetNumEdt.getText().toString();
            // The text is written only when it differs, so the field and its cursor are not reset
            // to the same value.
            if(TextUtils.isEmpty(convenientText) || !String.valueOf(num).equals(convenientText)) {
                mDisplayPtzConvenientPresetNumEdt.setText(String.valueOf(num));
            }
        }
        if(change) {
            presenter.refreshPresets();
        }
        return null;
    }

    // ==================== Override ====================
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ptz_preset_fnk;
    }

    @OnClick(R2.id.display_ptz_preset_back_iv)
    public void onBackClicked() {
        // Lets the host close this page; the listener receives null instead of a dialog.
        if (dismissListener != null) {
            dismissListener.onDismiss(null);
        }
    }

    @OnClick(R2.id.display_ptz_convenient_preset_call_tv)
    void onConvenientCallClicked() {

        // Empty text does nothing, and the field is cleared only after the range check passes.
        String convenientText = mDisplayPtzConvenientPresetNumEdt.getText().toString().trim();
        if(TextUtils.isEmpty(convenientText)) {
            return;
        }
        int presetIndex = Integer.parseInt(convenientText);
        // The typed number is passed to the presenter minus one, so 5 becomes 4. Both 1 and 255
        // pass this check.
        if(presetIndex < 1 || presetIndex > 255) {
            showToast(StringResourceIds.preset_number_invalid);
            return;
        }

        mDisplayPtzConvenientPresetNumEdt.setText("");
        presenter.applyZoomPreset(presetIndex - 1);
    }

    @OnClick(R2.id.display_ptz_convenient_preset_delete_tv)
    void onConvenientDeleteClicked() {

        String convenientText = mDisplayPtzConvenientPresetNumEdt.getText().toString().trim();
        if(TextUtils.isEmpty(convenientText)) {
            return;
        }
        int presetIndex = Integer.parseInt(convenientText);
        if(presetIndex < 1 || presetIndex > 255) {
            showToast(StringResourceIds.preset_number_invalid);
            return;
        }
        mDisplayPtzConvenientPresetNumEdt.setText("");
        // Searches the rows for a bound preset at the zero-based position; the first match is
        // deleted locally, which also removes its snapshot and broadcasts a change, and the method
        // returns there.
        List<PresetItemInfo> infoList = presetAdapter.getItems();

        for(int i = 0; i < infoList.size(); i ++) {
            PresetItemInfo presetInfo = infoList.get(i);
            Preset preset = presetInfo.getPreset();
            if(preset == null) {
                continue;
            }
            if(preset.getPosition() == presetIndex - 1) {
                deletePresetItem(i, presetInfo);
                return;
            }
        }

        // With no matching row the presenter deletes by number directly; typed 7 sends 6.
        presenter.fastDelete(presetIndex - 1);
    }

    @OnClick(R2.id.display_ptz_convenient_preset_setting_tv)
    void onConvenientSettingClicked() {

        String convenientText = mDisplayPtzConvenientPresetNumEdt.getText().toString().trim();
        if(TextUtils.isEmpty(convenientText)) {
            return;
        }
        int presetIndex = Integer.parseInt(convenientText);
        if(presetIndex < 1 || presetIndex > 255) {
            showToast(StringResourceIds.preset_number_invalid);
            return;
        }
        mDisplayPtzConvenientPresetNumEdt.setText("");
        // Hands the zero-based number to presenter.fastSet; this method changes no rows itself.
        presenter.fastSet(presetIndex - 1);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in initView so a destroyed view no longer receives bundles.
        EventBus.unregister(this);
    }

    @OnClick(R2.id.display_ptz_preset_mode_ll)
    public void onModeClicked() {
        // The RecyclerView's visibility holds the mode: visible means list mode. The two labels
        // swap, one naming the current mode and the other the mode the control switches to.
        if(mDisplayPtzNormalPresetRv.getVisibility() == View.VISIBLE) {
            mDisplayPtzNormalPresetRv.setVisibility(View.GONE);
            mDisplayPtzConvenientPresetSv.setVisibility(View.VISIBLE);

            mCurrentModeTv.setText(StringResourceIds.preset_mode_convenient);
            mDisplayPtzPresetModeTv.setText(StringResourceIds.preset_mode_normal);
        } else {
            mDisplayPtzNormalPresetRv.setVisibility(View.VISIBLE);
            mDisplayPtzConvenientPresetSv.setVisibility(View.GONE);

            mCurrentModeTv.setText(StringResourceIds.preset_mode_normal);
            mDisplayPtzPresetModeTv.setText(StringResourceIds.preset_mode_convenient);
        }
        // The flag is false so listeners mirror the mode without reloading presets.
        notifyPresetChanged(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // After 200 ms the presenter's current preset is compared with the highlighted row, and
        // the adapter is refreshed only when they differ.
        mDisplayPtzNormalPresetRv.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getCurrentPresetPosition() != presetAdapter.getActivatedPosition()) {
                    presetAdapter.setActivatedPosition(getCurrentPresetPosition());
                    presetAdapter.notifyDataSetChanged();
                }
            }
        }, 200);
    }

    @Override
    protected void initView() {
        // Order matters: applyViewStyle uses presetAdapter, presets are requested once the list is
        // set up, and registering last means bundles reach finished views.
        initAdapter();
        applyViewStyle();
        presenter.refreshPresets();
        EventBus.register(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible reloads presets; becoming hidden closes any open add or delete dialog
        // so neither stays over another page.
        if(isVisibleToUser) {
            presenter.refreshPresets();
        } else {
            if(setPresetDialog != null && setPresetDialog.isShowing()) {
                setPresetDialog.dismiss();
            }
            if(deletePresetDialog != null && deletePresetDialog.isShowing()) {
                deletePresetDialog.dismiss();
            }
        }
    }

    @Override
    protected void bindPresenter() {
        // Hands the presenter set through setPresenter to the base class.
        addPresenter(presenter);
    }

    @Override
    public GLSurfaceViewOrg getGLSurface() {
        // Delegates to the host's video surface.
        return mDisplayHost.getGLSurface();
    }
}
