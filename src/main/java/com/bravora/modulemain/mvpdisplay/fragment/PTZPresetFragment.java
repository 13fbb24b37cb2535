/*
 * Drives a PTZ preset panel that shows either a list of saved presets or a numeric entry panel,
 * and routes every camera action through the PlayerControlView presenter. The presenter pushes
 * presets in through showPresets, which rebuilds the adapter rows and keeps one trailing
 * placeholder row while fewer than 255 presets exist. Save, delete, call and set actions change
 * the adapter locally and then broadcast a Bundle through EventBus. Other panels react to that
 * Bundle in onEvent by syncing the mode, the typed number and a refresh request. setPresenter and
 * setGuardMode must be called before initView, because view setup reads both.
 */
package com.bravora.modulemain.mvpdisplay.fragment;

import com.bravora.modulemain.mvpdisplay.activity.CommonDisplayActivityV3;
import android.content.Context;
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
import com.dalvafen.bussiness.event.EventBus;
import com.dalvafen.bussiness.ptz.Preset;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.utils.LocationUtils;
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
 * Receives presenter callbacks through MultiViewControlView and preset-state Bundles through
 * EventBus.BundleListener, with getKey identifying it to the host.
 */
public class PTZPresetFragment extends DisplayFragment<CommonDisplayActivityV3> implements MultiViewControlView, EventBus.BundleListener {

    @BindView(R2.id.display_ptz_preset_root_ll)
    LinearLayout mDisplayPtzPresetRootLl;
    @BindView(R2.id.displayPtzPresetVfrl)
    View mDivider;
    @BindView(R2.id.current_mode_tv)
    TextView mCurrentModeTv;
    @BindView(R2.id.display_ptz_preset_mode_iv)
    ImageView mDisplayPtzPresetModeIv;
    @BindView(R2.id.display_ptz_preset_mode_tv)
    TextView mDisplayPtzPresetModeTv;
    @BindView(R2.id.display_ptz_preset_setting_tv)
    TextView mDisplayPtzConvenientPresetSettingTv;
    @BindView(R2.id.display_ptz_preset_call_tv)
    TextView mDisplayPtzConvenientPresetCallTv;
    @BindView(R2.id.display_ptz_preset_delete_tv)
    TextView mDisplayPtzConvenientPresetDeleteTv;
    @BindView(R2.id.display_ptz_preset_num_et)
    EditText mDisplayPtzConvenientPresetNumEdt;
    @BindView(R2.id.display_ptz_convenient_preset_sv)
    ScrollView mDisplayPtzConvenientPresetSv;
    @BindView(R2.id.display_ptz_normal_preset_rv)
    JARecyclerView mDisplayPtzNormalPresetRv;

    /**
     * Used by nearly every handler from initView onward, so it must be set before the view is
     * built; a null value would fail on the first refresh.
     */
    private PlayerControlView presenter;

    /**
     * Created on the first denied permission result and reused afterwards; onDestroyView dismisses
     * it and clears the reference.
     */
    private MessageDialog permissionDialog;

    /**
     * Read only while initAdapter and initViews run, so changing it after the view is built does
     * not restyle anything already shown.
     */
    private boolean guardMode = false;
    /**
     * Stays at its default of 0 when initAdapter first passes it to the adapter; initViews then
     * computes the real value and sets it again.
     */
    private int itemColor;

    private PresetAdapter presetAdapter;

    /**
     * Built once on the first save request and then reused with a fresh hint and image path each
     * time.
     */
    private PresetHintDialog saveHintDialog;

    /**
     * Built once, but its listener is replaced on every request because each request captures a
     * different row and position.
     */
    private PresetHintDialog deleteHintDialog;


    public void setGuardMode(boolean isGuardMode) {
        this.guardMode = isGuardMode;
    }

    @OnClick(R2.id.display_ptz_preset_call_tv)
    void onConvenientCallClicked() {
        // Blank input does nothing, with no message shown, so an untouched field is not treated as
        // preset 1.
        String stringNum = mDisplayPtzConvenientPresetNumEdt.getText().toString().trim();
        if (TextUtils.isEmpty(stringNum)) {
            return;
        }
        // The accepted range is 1 to 255 inclusive. The typed number is one-based, so entering 1
        // sends index 0.
        int type = Integer.parseInt(stringNum);
        if(type < 1 || type > 255){
            showToast(StringResourceIds.a9);
            return;
        }
        mDisplayPtzConvenientPresetNumEdt.setText("");

        presenter.applyZoomPreset(type - 1);
    }

    @OnClick(R2.id.display_ptz_preset_delete_tv)
    void onConvenientDeleteClicked() {
        String stringNum = mDisplayPtzConvenientPresetNumEdt.getText().toString().trim();
        if (TextUtils.isEmpty(stringNum)) {
            return;
        }
        int  index = Integer.parseInt(stringNum);
        if(index < 1 || index > 255){
            showToast(StringResourceIds.a9);
            return;
        }

        mDisplayPtzConvenientPresetNumEdt.setText("");
        // Converts the typed one-based number to the zero-based preset position, so typing 5
        // targets position 4.
        int type = index - 1;
        // Looks for a listed preset at that position so a known preset is removed through
        // deletePreset, which also drops its image and row.
        List<PresetItemInfo> items = presetAdapter.getItems();
        for (int i = 0; i < items.size(); i++) {
            PresetItemInfo itemInfo = items.get(i);
            Preset preset = itemInfo.getPreset();
            if (preset != null && preset.getPosition() == type) {
                deletePreset(i, itemInfo);
                return;
            }
        }
        // No listed preset matched, so the presenter is asked to delete by position alone and the
        // list is left unchanged.
        this.presenter.fastDelete(type);
    }

    @OnClick(R2.id.display_ptz_preset_setting_tv)
    void onConvenientSettingClicked() {
        String stringNum = mDisplayPtzConvenientPresetNumEdt.getText().toString().trim();
        if (TextUtils.isEmpty(stringNum)) {
            return;
        }
        int type = Integer.parseInt(stringNum);
        if(type < 1 || type > 255){
            showToast(StringResourceIds.a9);
            return;
        }
        mDisplayPtzConvenientPresetNumEdt.setText("");

        // Typing 1 stores the current view as position 0, the same offset the call and delete
        // buttons use.
        presenter.fastSet(type - 1);
    }

    @OnClick(R2.id.display_ptz_preset_mode_click_ll)
    public void onModeClicked() {
        // Visibility of the list pane decides the current mode. Each branch swaps the two panes
        // and the two labels, so mCurrentModeTv always names the mode now shown.
        if (mDisplayPtzNormalPresetRv.getVisibility() == View.VISIBLE) {
            mDisplayPtzNormalPresetRv.setVisibility(View.GONE);
            mDisplayPtzConvenientPresetSv.setVisibility(View.VISIBLE);
            mCurrentModeTv.setText(StringResourceIds.wd);
            mDisplayPtzPresetModeTv.setText(StringResourceIds.vd);
        } else {
            mDisplayPtzNormalPresetRv.setVisibility(View.VISIBLE);
            mDisplayPtzConvenientPresetSv.setVisibility(View.GONE);
            mCurrentModeTv.setText(StringResourceIds.vd);
            mDisplayPtzPresetModeTv.setText(StringResourceIds.wd);
        }
        // Broadcasts the new mode with no refresh request so other panels can switch to match.
        sendPresetState(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.v2;
    }

    @Override
    protected void initView() {
        // The adapter must exist before initViews attaches it to the RecyclerView; registering
        // last means no events arrive before the views are ready.
        initAdapter();
        initViews();
        presenter.refreshPresets();
        EventBus.register(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            presenter.refreshPresets();
        } else {
            if (saveHintDialog != null && saveHintDialog.isShowing()) {
                saveHintDialog.dismiss();
            }
            if (deleteHintDialog != null && deleteHintDialog.isShowing()) {
                deleteHintDialog.dismiss();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the register call in initView so the bus no longer delivers Bundles to this
        // destroyed view.
        EventBus.unregister(this);
        if (permissionDialog != null) {
            if (permissionDialog.isShowing()) {
                permissionDialog.dismiss();
            }
            permissionDialog = null;
        }
        if (saveHintDialog != null) {
            if (saveHintDialog.isShowing()) {
                saveHintDialog.dismiss();
            }
            saveHintDialog = null;
        }
        if (deleteHintDialog != null) {
            if (deleteHintDialog.isShowing()) {
                deleteHintDialog.dismiss();
            }
            deleteHintDialog = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        // An empty result array, as when a request is cancelled, is ignored.
        if (null == grantResults || grantResults.length <= 0) {
            return;
        }

        switch (requestCode) {
            case 101:
                // Android reports a denial as PERMISSION_DENIED (-1), so any negative first result
                // shows the settings prompt instead of taking the snapshot.
                if (grantResults[0] < 0) {
                    showPermissionDialog();
                } else {
                    // Returns without a snapshot when StorageChecker reports less room than this
                    // fixed threshold, which is the same one checkStorageAndSnap uses.
                    if (!StorageChecker.hasEnoughSpace(52428800)) {
                        return;
                    }
                    presenter.captureSnapshot();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Waits 200 ms before comparing and only redraws when the activated row differs from the
        // presenter's current preset.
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

    private int getCurrentPresetPosition() {
        // -2 means the channel has no PTZ support, kept apart from -1, which the adapter uses for
        // no activated row.
        if (!this.presenter.hasPtzSupport()) {
            return -2;
        }
        return presenter.getPresetPosition();
    }


    private void initAdapter() {
        presetAdapter = new PresetAdapter(getContext());
        // The adapter gets the RecyclerView and current styling before its listener, and the row
        // callbacks below forward to this fragment's dialogs and presenter.
        presetAdapter.setRecyclerView(mDisplayPtzNormalPresetRv);
        presetAdapter.setItemColor(itemColor);
        presetAdapter.setGuardMode(guardMode);
        presetAdapter.setListener(new PresetAdapter.Listener() {
            @Override
            public void onDelete(final int position, final PresetItemInfo itemInfo) {
                showDeletePresetDialog(position, itemInfo);
            }

            @Override
            public void onSetPosition(final int position, PresetItemInfo itemInfo) {
                int index = itemInfo.getPresetPosition();
            }

            @Override
            public void onApply(final int position, PresetItemInfo itemInfo) {
                // Placeholder rows carry no bound Preset, so tapping them applies nothing.
                if (itemInfo.getPreset() != null) {
                    itemInfo.getPreset().apply();
                }
            }

            @Override
            public void onSnapRequested(final int position) {
                // The snapshot request from a row goes through the same storage check as the
                // permission path.
                checkStorageAndSnap();
            }
        });

        // Seeds the list with a placeholder row so it is not empty before the first showPresets
        // call.
        addPlaceholderItem();
    }

    private void checkStorageAndSnap() {
        if (!StorageChecker.hasEnoughSpace(52428800)) {
            return;
        }
        presenter.captureSnapshot();
    }

    private void initViews() {
        // Guard mode uses white and alternate colour resources throughout, and the standard look
        // uses the C0 and u0 resources.
        itemColor = guardMode ? Color.WHITE : getResources().getColor(R.color.C0);
        presetAdapter.setItemColor(itemColor);
        int color_normal = getResources().getColor(guardMode ? R.color.A : R.color.C0);
        int color_preset = guardMode ? Color.WHITE : getResources().getColor(R.color.u0);

        mCurrentModeTv.setTextColor(color_preset);
        mCurrentModeTv.setText(StringResourceIds.vd);
        mDisplayPtzPresetModeTv.setText(StringResourceIds.wd);
        mDisplayPtzPresetModeTv.setTextColor(color_normal);
        mDisplayPtzPresetModeIv.setImageResource(guardMode ? R.mipmap.y2 : R.mipmap.ra);
        mDisplayPtzPresetModeIv.setImageTintMode(PorterDuff.Mode.SRC_ATOP);
        // A transparent tint in the standard look lets the ra image show with its own colours,
        // while guard mode tints y2 with colour A.
        mDisplayPtzPresetModeIv.setImageTintList(ColorStateList.valueOf(
                guardMode ? getResources().getColor(R.color.A) : Color.TRANSPARENT));
        mDisplayPtzConvenientPresetDeleteTv.setText(StringResourceIds.P);
        mDisplayPtzConvenientPresetSettingTv.setText(StringResourceIds.i1);
        mDisplayPtzConvenientPresetCallTv.setText(StringResourceIds.c9);
        mDisplayPtzConvenientPresetNumEdt.setHint(StringResourceIds.b9);

        //失去焦点隐藏软件盘
        mDisplayPtzConvenientPresetNumEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && getContext() != null) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null && imm.isActive(v)) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }
        });

        // The divider is hidden in both looks.
        mDivider.setVisibility(View.GONE);
        mDisplayPtzNormalPresetRv.setLayoutManager(new LinearLayoutManager(getContext()));
        mDisplayPtzNormalPresetRv.setAdapter(presetAdapter);

        mDisplayPtzPresetRootLl.setBackgroundColor(getResources().getColor(guardMode ? R.color.j : R.color.f1));

        // Only the standard look gets selector text colours, y0 backgrounds and row spacing; guard
        // mode uses a flat f1 text colour and w0 backgrounds.
        if (!guardMode) {
            ColorStateList textStateList = getResources().getColorStateList(R.drawable.x0);
            mDisplayPtzConvenientPresetDeleteTv.setTextColor(textStateList);
            mDisplayPtzConvenientPresetSettingTv.setTextColor(textStateList);
            mDisplayPtzConvenientPresetCallTv.setTextColor(textStateList);
            mDisplayPtzConvenientPresetDeleteTv.setBackgroundResource(R.drawable.y0);
            mDisplayPtzConvenientPresetSettingTv.setBackgroundResource(R.drawable.y0);
            mDisplayPtzConvenientPresetCallTv.setBackgroundResource(R.drawable.y0);

            mDisplayPtzNormalPresetRv.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    if (parent.getAdapter() != null) {
                        int itemPosition = parent.getChildAdapterPosition(view);
                        int itemCount = parent.getAdapter().getItemCount();
                        // 类型 1 为占位项
                        if (itemPosition >= 0 && itemPosition < itemCount && parent.getAdapter().getItemViewType(itemPosition) != 1 && itemCount - 1 != itemPosition) {
                            // Adds 5 dp below every real preset row except the last row of the
                            // list; placeholder rows and the last row fall through to the default
                            // zero offsets.
                            outRect.bottom = DensityUtils.dp2px(view.getContext(), 5f);
                            return;
                        }
                    }
                    super.getItemOffsets(outRect, view, parent, state);
                }
            });
        } else {
            int color = getResources().getColor(R.color.f1);
            mDisplayPtzConvenientPresetDeleteTv.setTextColor(color);
            mDisplayPtzConvenientPresetSettingTv.setTextColor(color);
            mDisplayPtzConvenientPresetCallTv.setTextColor(color);
            mDisplayPtzConvenientPresetDeleteTv.setBackgroundResource(R.drawable.w0);
            mDisplayPtzConvenientPresetSettingTv.setBackgroundResource(R.drawable.w0);
            mDisplayPtzConvenientPresetCallTv.setBackgroundResource(R.drawable.w0);
        }
    }

    @Override
    public void setViewName(boolean canSave, String defaultName) {
        // The presenter decides whether saving is allowed; only then is the name dialog opened
        // with its suggested image name.
        if (canSave) {
            showSavePresetDialog(defaultName);
        } else {
            showToast(StringResourceIds.id);
        }
    }

    public void setPresenter(PlayerControlView presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showPresets(List<Preset> presets, String imageName) {
        // Rebuilds from scratch. A null list counts as zero presets and leaves only the
        // placeholder.
        presetAdapter.clear();
        int count = presets != null ? presets.size() : 0;
        if (count != 0) {
            for (Preset preset : presets) {
                int number = preset.value();
                // Each preset's image file name is built from the image name and preset value, so
                // image "cam" with value 3 looks up "cam_3.jpeg" through FileUtil.getFilePath.
                String postfixName = "_" + number + ".jpeg";
                String path = FileUtil.getFilePath(imageName + postfixName);
                final PresetItemInfo itemInfo = addPresetItem(path, number, preset.getName(), presetAdapter.getItemCount());
                itemInfo.bindPreset(preset);
            }
        }

        // Marks the row matching the presenter's current preset, or stores -2 when PTZ is
        // unsupported.
        int activate = getCurrentPresetPosition();
        if (presetAdapter.getActivatedPosition() != activate) {
            presetAdapter.setActivatedPosition(activate);
        }
        // A full list of 255 presets gets no placeholder row, which matches the cap applied when
        // saving.
        if (count < 255) {
            addPlaceholderItem();
        }
        presetAdapter.notifyDataSetChanged();
    }

    @Override
    public void setPresetState(int number, boolean refreshOnly) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> refreshPresetList());
        }
    }

    @Override
    public void onChannelChanged(final boolean shown, final int position, final int presetIndex) {
        // Only the panel the user sees reloads at once; a hidden one reloads when
        // setUserVisibleHint turns it visible.
        if (getUserVisibleHint()) {
            presenter.refreshPresets();
        }

        // Same delayed activation sync as onResume, giving the presenter time to switch to the new
        // channel first.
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
    public Object onEvent(Bundle bundle) {
        // Only three keys are read; missing keys fall back to an empty mode, number -1 and no
        // refresh.
        if (bundle == null) {
            return null;
        }
        String mode = bundle.getString("ptz_preset_mode", "");
        int number = bundle.getInt("ptz_preset_number", -1);
        boolean refresh = bundle.getBoolean("ptz_preset_change", false);

        // Toggles only when the sender's mode label differs from this panel's current label.
        // onModeClicked then broadcasts again with refresh off.
        if (!TextUtils.isEmpty(mode) && !mode.equals(mCurrentModeTv.getText().toString())) {
            onModeClicked();
        }
        // -1 means the sender had no valid number. The field is rewritten only when its text
        // differs, which avoids needless edits.
        if (number != -1) {
            String numberStr = mDisplayPtzConvenientPresetNumEdt.getText().toString();
            if (TextUtils.isEmpty(numberStr) || !String.valueOf(number).equals(numberStr)) {
                mDisplayPtzConvenientPresetNumEdt.setText(String.valueOf(number));
            }
        }
        // Bundles from save, delete and setPresetState carry this flag, so each listening panel
        // reloads its own list.
        if (refresh) {
            presenter.refreshPresets();
        }
        return null;
    }

    /**
     * The viewer-control callbacks from here through setFullscreenFlag have no effect on this
     * panel, except getGLSurface.
     */
    @Override
    public void onReady() {

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void setSpan(int intEvent) {

    }

    @Override
    public void reset() {

    }

    @Override
    public void setRotate(boolean show) {

    }

    @Override
    public void release() {

    }

    @Override
    public GLSurfaceViewOrg getGLSurface() {
        // Hands back the host activity's GL surface, since this panel owns none.
        return mDisplayHost.getGLSurface();

    }

    @Override
    public void setSplitState(boolean temp1, boolean temp2) {

    }

    @Override
    public void setFullscreenFlag(boolean temp1) {

    }

    @Override
    public String getKey() {
        // Fixed key that identifies this panel to its host.
        return "PTZ_VALUE";
    }

    private void refreshPresetList() {
        // Skips the broadcast once the fragment is detached or being removed, since
        // sendPresetState reads its views.
        if (isDetached()) {
            return;
        }
        if (isRemoving()) {
            return;
        }
        sendPresetState(true);
    }

    private PresetItemInfo addPresetItem(final String imagePath, final int value, final String presetName, final int index) {
        // Type 2 marks a real preset row, as opposed to type 1 for the placeholder.
        return addItem(2, imagePath, value, presetName, index);
    }

    private PresetItemInfo addPlaceholderItem() {
        // Always appends at the current end of the list, with no image, value 0 and no name.
        return addItem(1, null, 0, null, presetAdapter.getItemCount());
    }

    /**
     * Adds to the adapter without any notify call, so each caller must refresh the RecyclerView
     * itself.
     */
    private PresetItemInfo addItem(final int type, final String imagePath, final int value, final String presetName, final int index) {
        PresetItemInfo itemInfo = new PresetItemInfo();
        itemInfo.setItemType(type);
        itemInfo.setImagePath(imagePath);
        itemInfo.setImagePath(imagePath);
        itemInfo.setPresetPosition(value);
        itemInfo.setPosition(index);
        itemInfo.setPresetName(presetName);
        presetAdapter.addItem(index, itemInfo);
        return itemInfo;
    }

    private void showPermissionDialog() {
        // Creates the prompt once; its confirm button calls LocationUtils.openSettings with this
        // fragment's context.
        if (permissionDialog == null) {
            permissionDialog = new MessageDialog(getContext());
            permissionDialog.show();
            permissionDialog.messageView.setText(StringResourceIds.Qu);
            permissionDialog.leftButton.setText(StringResourceIds.M);
            permissionDialog.rightButton.setText(StringResourceIds.Lq);
            permissionDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void confirm(View confirmButton) {
                    LocationUtils.openSettings(getContext());
                }

                @Override
                public void cancel(View cancelButton) {
                }

                @Override
                public void onDismiss2(boolean clicked) {
                }
            });
        }
        if (!permissionDialog.isShowing()) {
            permissionDialog.show();
        }
    }

    private void showDeletePresetDialog(final int position, final PresetItemInfo itemInfo) {
        if (deleteHintDialog == null) {
            // Type 1 opens the dialog without text input, so it only asks for a yes or no.
            deleteHintDialog = new PresetHintDialog(getContext(), 1);
            deleteHintDialog.show();
            deleteHintDialog.setInputEnabled(false);
            deleteHintDialog.setMessage(getString(StringResourceIds.Pc));
            deleteHintDialog.setConfirmText(getString(StringResourceIds.P));
            deleteHintDialog.setConfirmColor(R.color.M);
        }
        deleteHintDialog.setListener(new PresetHintDialog.PresetHintListener() {
            @Override
            public boolean onConfirm(int hintTye, boolean confirm, String presetName, String copy) {
                if (!confirm) {
                    return true;
                }
                // Clears the activated mark before the row goes, while the row's preset position
                // can still be compared with the current one.
                clearPresetIfCurrent(itemInfo);
                deletePreset(position, itemInfo);
                return true;
            }
        });
        if (!deleteHintDialog.isShowing()) {
            deleteHintDialog.show();
        }
    }

    private void deletePreset(int position, PresetItemInfo itemInfo) {
        // Deletes the preset through its bound Preset if any, removes its image file and then
        // removes the row at the given index.
        Preset preset = itemInfo.getPreset();
        if (preset != null) {
            preset.delete();
        }
        FileUtil.deleteFile(itemInfo.getImagePath());
        presetAdapter.removeItem(position);
        // 删除后如果小于255 则添加占位符
        int lenghth = presetAdapter.getItemCount();
        if (lenghth < 255) {
            // When a full list of 255 presets loses one, 254 rows remain with no placeholder at
            // the end, so one is appended at index 254 and announced.
            PresetItemInfo itemInfo1 = presetAdapter.getItem(lenghth - 1);
            if (itemInfo1 != null && itemInfo1.getItemType() != 1) {
                addPlaceholderItem();
                presetAdapter.notifyItemInserted(lenghth);
            }
        }
        // Announces the change with refresh on so listening panels reload.
        sendPresetState(true);
    }

    private void clearPresetIfCurrent(final PresetItemInfo itemInfo) {
        // Does nothing without PTZ support (-2), and clears the activated row only when the
        // deleted preset is the one currently active.
        int activate = getCurrentPresetPosition();
        if (activate == -2) {
            return;
        }
        if (activate >= 0) {
            if (itemInfo.getPresetPosition() == activate) {
                presetAdapter.setActivatedPosition(-1);
            }
        }
    }

    private void sendPresetState(boolean refresh) {
        // Packs the current mode label, the typed number and the refresh flag under the keys that
        // onEvent reads.
        Bundle bundle = new Bundle();
        bundle.putString("ptz_preset_mode", mCurrentModeTv.getText().toString());
        String numberStr = mDisplayPtzConvenientPresetNumEdt.getText().toString();
        if (!TextUtils.isEmpty(numberStr)) {
            // Text that does not parse leaves the number key out, so receivers see the default -1
            // and keep their own field.
            try {
                int number = Integer.parseInt(numberStr);
                bundle.putInt("ptz_preset_number", number);
            } catch (NumberFormatException e) {
            }
        }
        bundle.putBoolean("ptz_preset_change", refresh);
        EventBus.dispatch(this, bundle);
    }

    private void showSavePresetDialog(final String defaultName) {
        if (saveHintDialog == null) {
            PresetHintDialog.PresetHintListener presetHintListener = new PresetHintDialog.PresetHintListener() {
                @Override
                public boolean onConfirm(int hintTye, boolean confirm, String presetName, String imageName) {
                    if (!confirm) {
                        return true;
                    }
                    // An empty name and a name the presenter reports as in use each show a toast
                    // and return false; any other outcome returns true.
                    if (TextUtils.isEmpty(presetName)) {
                        showToast(StringResourceIds.jd);
                        return false;
                    }
                    // 查询预置点名称是否已存在
                    if (presenter.isNameUsed(presetName)) {
                        showToast(StringResourceIds.og);
                        return false;
                    }
                    // Read before savePreset so the placement choice matches the mode in effect
                    // when the save was requested.
                    boolean byPosition = presenter.isAppendMode();
                    // A null result ends the save without touching the list.
                    Preset preset = presenter.savePreset(presetName);
                    if (preset == null) {
                        return true;
                    }
                    PresetItemInfo insertItemInfo;
                    if (byPosition) {
                        // Append mode inserts just before the last row. An empty adapter first
                        // gets a placeholder so the target index becomes 0 rather than -1.
                        if (presetAdapter.getItemCount() <= 0) {
                            addPlaceholderItem();
                        }
                        insertItemInfo = addPresetItem(imageName, preset.getPosition(), presetName, presetAdapter.getItemCount() - 1);
                    } else {
                        // Otherwise the row is placed by findInsertIndex and announced and
                        // scrolled to by insertPresetItem.
                        int index = findInsertIndex(preset.getPosition());
                        insertItemInfo = insertPresetItem(2, imageName, preset.getPosition(), presetName, index);
                    }
                    insertItemInfo.bindPreset(preset);
                    // With 254 presets plus a placeholder, the insert makes 256 rows, so the last
                    // row is removed to restore the 255 limit.
                    if (presetAdapter.getItemCount() > 255) {
                        presetAdapter.removeLastItem();
                    }
                    presetAdapter.notifyDataSetChanged();
                    sendPresetState(true);
                    return true;
                }
            };
            saveHintDialog = new PresetHintDialog(getContext(), 2);
            saveHintDialog.show();
            saveHintDialog.setListener(presetHintListener);
            saveHintDialog.setInputEnabled(true);
            saveHintDialog.setTitle(StringResourceIds.Qc);
            saveHintDialog.setMessage(getString(StringResourceIds.ld));
            saveHintDialog.setConfirmText(getString(StringResourceIds.f));
            saveHintDialog.setConfirmColor(R.color.A);
        }
        saveHintDialog.setImagePath(defaultName);
        // Suggests a default name from the presenter's last preset index plus one, so a last index
        // of 4 gives a suffix of 5.
        saveHintDialog.setHint(getString(StringResourceIds.Oc) + (this.presenter.getLastPresetIndex() + 1));
        if (!saveHintDialog.isShowing()) {
            saveHintDialog.show();
        }
    }

    private int findInsertIndex(int value) {
        // Needs at least two rows, a last row and one before it. If the second-to-last row's
        // stored list position is at least the preset value, the value itself is used as the
        // index: with 4 rows and position 2 there, value 1 gives index 1. Otherwise, or when the
        // value is outside 0 to 255, the result is the index of the last row, for example 3.
        int lengh = presetAdapter.getItemCount();
        if (value >= 0 && value <= 255 && lengh >= 2) {
            PresetItemInfo itemInfo2 = presetAdapter.getItem(lengh - 2);
            if (itemInfo2.getPosition() >= value) {
                return value;
            }
        }
        return lengh - 1;
    }

    private PresetItemInfo insertPresetItem(int type, String path, int value, String presetName, int index) {
        // Unlike addPresetItem, this announces the single insertion and scrolls the list so the
        // new row is visible.
        PresetItemInfo info = addItem(type, path, value, presetName, index);
        presetAdapter.notifyItemInserted(index);
        if (mDisplayPtzNormalPresetRv != null) {
            mDisplayPtzNormalPresetRv.getLayoutManager().scrollToPosition(index);
        }
        return info;
    }

}
