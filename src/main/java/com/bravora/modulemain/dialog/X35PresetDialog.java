/*
 * Shows a bottom sheet of PTZ presets for a device. It has a three-column grid of six slots for
 * normal presets and a numbered input panel for quick call, set and delete. The presenter is
 * attached as the controller: it loads presets into showPresets, reports capture results to
 * setViewName, and is queried for fast-preset and fast-setting state. Tapping a slot calls the
 * preset; the captured image is then cropped, and the naming dialog binds a name and image to the
 * slot. Changes are broadcast through EventBus with the "ptz_preset_change" flag, and onEvent
 * reloads presets when it receives that flag set.
 */
package com.bravora.modulemain.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.jagles.util.StorageChecker;
import com.dalvafen.bussiness.ptz.Preset;
import com.dalvafen.bussiness.event.EventBus;
import com.bravora.commonutils.dialog.X35BottomSheetDialog;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.commonutils.weight.GLSurfaceViewOrg;
import com.bravora.commonutils.weight.ToastMaker;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.adapter.X35PresetAdapter;
import com.bravora.modulemain.contract.DeviceSettingsView;
import com.bravora.modulemain.contract.MultiViewControlView;
import com.bravora.modulemain.contract.PlayerControlView;
import com.bravora.modulemain.pojo.PresetItemInfo;
import com.bravora.modulesrc.StringResourceIds;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * <p>预置位弹窗</p>
 */
public class X35PresetDialog extends X35BottomSheetDialog implements MultiViewControlView, EventBus.BundleListener {

    @BindView(R2.id.tv_preset_fast_delete)
    TextView presetFastDelTv;
    @BindView(R2.id.tv_preset_fast_set)
    TextView presetFastSetTv;
    @BindView(R2.id.tv_preset_fast_call)
    TextView presetFastCallTv;
    /**
     * Shown only on the fast tab, or always on fast-preset devices; the normal grid layout is
     * hidden whenever this panel is visible.
     */
    @BindView(R2.id.ll_preset_fast_layout)
    LinearLayout presetFastLayout;
    @BindView(R2.id.et_preset_num)
    EditText presetNumEt;
    @BindView(R2.id.ry_preset)
    RecyclerView presetRv;
    @BindView(R2.id.iv_preset_edit)
    ImageView presetEditIv;
    @BindView(R2.id.iv_preset_help)
    ImageView presetHelpIv;
    @BindView(R2.id.fl_preset_normal_layout)
    FrameLayout presetNormalLayout;
    @BindView(R2.id.rg_preset_type_layout)
    RadioGroup presetTypeRg;
    @BindView(R2.id.rb_preset_normal)
    RadioButton presetTypeNormalRb;
    @BindView(R2.id.rb_preset_fast)
    RadioButton presetTypFastRb;

    /**
     * 预置位适配器
     */
    private X35PresetAdapter presetAdapter;

    /**
     * Created lazily on the first help click and reused afterwards.
     */
    private X35PresetHelpDialog helpDialog;

    /**
     * 选中的预置位项
     */
    private int selectedPosition = -1;

    /**
     * 预置位提示框
     */
    private X35PresetHintDialog nameHintDialog;

    /**
     * 删除预置位提示框
     */
    private X35PresetHintDialog deleteHintDialog;

    /**
     * Used only to supply the GL surface that getGLSurface returns.
     */
    private DeviceSettingsView playerHost;

    /**
     * 控制层
     */
    private PlayerControlView presenter;

    /**
     * Receives a selected preset's magnification when it is nonzero; while this is null, nothing
     * is forwarded.
     */
    private ValueListener valueListener;

    /**
     * Cleared while a captured image is processed and set again once the naming dialog is shown or
     * skipped, so onPresetClick ignores taps in between; volatile so a write on one thread is seen
     * by the click handler on another.
     */
    private volatile boolean presetReady = true;

    /**
     * Toggled only through onEditClicked; dismissing the sheet and deleting the last preset both
     * go through that toggle to leave edit mode.
     */
    private boolean editMode;

    private Context context;

    /**
     * Main-looper handler created in initViews; setViewName posts the naming dialog through it, so
     * it must exist before any capture result arrives.
     */
    private Handler handler;

    /**
     * Attaches itself to the presenter before building the views; create() comes before initViews
     * because initViews works on the bound views and the dialog window.
     */
    public X35PresetDialog(Context context, PlayerControlView presenter, DeviceSettingsView playerHost) {
        super(context);
        this.context = context;
        this.presenter = presenter;
        this.playerHost = playerHost;
        this.presenter.attachView(this, context);
        create();
        initViews();
    }

    /**
     * Broadcasts a Bundle whose "ptz_preset_change" flag tells listeners such as onEvent whether
     * to reload presets.
     */
    private void notifyPresetChanged(boolean isChanged) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("ptz_preset_change", isChanged);
        EventBus.dispatch(this, bundle);
    }

    private void callPreset(int position) {
        // Requires 50 * 1024 * 1024 = 52,428,800 bytes of free storage before calling the preset;
        // otherwise the tap is dropped without a message.
        if (!StorageChecker.hasEnoughSpace(50 * 1024 * 1024)) {
            return;
        }
        presenter.callPreset(position);
    }

    private void deletePreset(int position) {
        // Removes the bound Preset when there is one, then the slot's thumbnail file.
        PresetItemInfo preset = presetAdapter.getItem(position);
        Preset presetInfo = preset.getPreset();
        if (presetInfo != null) {
            presetInfo.delete();
        }
        FileUtil.deleteFile(preset.getImagePath());
        // 删除快速设置
        if (position == 0 && presenter.hasFastSetting()) {
            presenter.setFastSetting(false, 0);
        }
        // The slot stays in the grid but returns to its default name, no image and position -1.
        resetPreset(position);
        // When the adapter reports empty, edit mode is toggled through onEditClicked.
        if (presetAdapter.isEmpty()) {
            onEditClicked();
        }
        // 刷新预置位RV
        notifyPresetChanged(true);
    }

    /**
     * 关闭弹窗
     */
    private void onPresetDialogDismissed(DialogInterface dialogInterface) {
        // Leaves edit mode first, so the next show starts in normal mode.
        if (editMode) {
            onEditClicked();
        }
        if (presenter != null) {
            // Reports a change only when the presenter still has at least one preset.
            notifyPresetChanged(presenter.getPresetCount() > 0);
        }
        if (nameHintDialog != null && nameHintDialog.isShowing()) {
            nameHintDialog.dismiss();
        }
    }

    /**
     * 显示输入框
     */
    private void showNameInputDialog(final String imgPath) {
        // Nothing is shown if this sheet was closed in the meantime.
        if (!isShowing()) {
            return;
        }
        // The naming dialog and its listener are built once and reused; later calls only rebind
        // the image path and the selected item.
        if (nameHintDialog == null) {
            X35PresetHintDialog.ConfirmListener listener = new X35PresetHintDialog.ConfirmListener() {
                @Override
                public boolean onConfirm(boolean confirm, String name, String imgPath) {
                    // On confirm, an empty name or one the presenter reports as used shows a toast
                    // and returns false; otherwise the preset the presenter finds by that name, if
                    // any, gets the name and image bound to its slot. Cancel returns true without
                    // changes.
                    if (confirm) {
                        if (TextUtils.isEmpty(name)) {
                            showMessage(StringResourceIds.preset_name_empty_tip);
                            return false;
                        }
                        else if (presenter.isNameUsed(name)) {
                            showMessage(StringResourceIds.preset_name_exists_tip);
                            return false;
                        }
                        Preset preset = presenter.findPresetByName(name);
                        if (preset == null) {
                            return true;
                        }
                        int pos = preset.getPosition();
                        // A named preset at slot 0 re-enables the fast setting with index 0 when
                        // the presenter has one.
                        if (pos == 0 && presenter.hasFastSetting()) {
                            presenter.setFastSetting(true, 0);
                        }
                        bindPresetAt(preset, name, imgPath, pos);
                        // 更新表区预置位
                        presetAdapter.notifyItemChanged(pos);
                        // 刷新预置位RV
                        notifyPresetChanged(true);
                    }
                    return true;
                }
            };
            // Shown before the setters run; the show further down happens only when it is not
            // already showing.
            nameHintDialog = new X35PresetHintDialog(context);
            nameHintDialog.show();
            nameHintDialog.setConfirmListener(listener);
            nameHintDialog.setCancelVisible(true);
            nameHintDialog.setTitleRes(StringResourceIds.preset_name_title);
            nameHintDialog.setMessage(context.getString(StringResourceIds.preset_name_message));
            nameHintDialog.setPositiveText(context.getString(StringResourceIds.confirm));
            nameHintDialog.setPositiveColor(R.color.theme_color);
        }

        nameHintDialog.setPresetName(imgPath);
        // Marks the tapped slot in the presenter and hands the adapter's item for that slot to the
        // dialog.
        presenter.markSelected(selectedPosition);
        final PresetItemInfo preset = presetAdapter.getSelectedItem(selectedPosition);
        nameHintDialog.bindInfo(preset);
        if (!nameHintDialog.isShowing()) {
            nameHintDialog.show();
        }
    }

    /**
     * 显示删除弹窗
     */
    private void showDeleteConfirm(final int pos) {
        // Built and styled once, but the listener is replaced on every call, so confirming deletes
        // the slot from this call and not the first one.
        if (deleteHintDialog == null) {
            deleteHintDialog = new X35PresetHintDialog(context);
            deleteHintDialog.show();
            // 隐藏取消按钮
            deleteHintDialog.setCancelVisible(false);
            // 设置提示
            deleteHintDialog.setMessage(context.getString(StringResourceIds.preset_delete_message));
            // 设置确认按钮文字与颜色
            deleteHintDialog.setPositiveText(context.getString(StringResourceIds.delete));
            deleteHintDialog.setPositiveColor(R.color.delete_color);
        }
        deleteHintDialog.setConfirmListener(new X35PresetHintDialog.ConfirmListener() {
            @Override
            public boolean onConfirm(boolean confirm, String name, String imgPath) {
                if (confirm) {
                    // 删除预置位信息
                    deletePreset(pos);
                }
                return true;
            }
        });
        if (!deleteHintDialog.isShowing()) {
            deleteHintDialog.show();
        }
    }

    /**
     * 预置位截图结束
     */
    private void showPresetNameDialog(final String imagePath) {
        // If the sheet closed during processing, slot taps are only unlocked.
        if (!isShowing()) {
            presetReady = true;
            return;
        }
        // 显示命名框
        showNameInputDialog(imagePath);
        // 恢复表用预置位可操作
        presetReady = true;
    }

    @Override
    public void setViewName(boolean success, final String imagePath) {
        // A failed capture only shows a toast and leaves presetReady unchanged.
        if (!success) {
            showMessage(StringResourceIds.preset_capture_failed);
            return;
        }
        if (!isShowing()) {
            return;
        }
        // 锁定预置位操作
        presetReady = false;
        // When the presenter allows saving, the snapshot is replaced by its top half: a 1920x1080
        // capture is rewritten as a 1920x540 PNG at the same path. Any exception is printed, and
        // the naming dialog is still shown.
        if (!TextUtils.isEmpty(imagePath) && presenter.canSaveImage()) {
            try {
                File currentFile = new File(imagePath);
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                if (bitmap != null) {
                    // 删除原文件
                    FileUtil.removeFile(currentFile.getAbsolutePath());
                    // Crops rows 0 to height/2 with an identity matrix; the original file was
                    // already removed, so the PNG written next recreates it.
                    Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight() / 2, new Matrix(), true);
                    if (newBitmap != null) {
                        try (FileOutputStream out = new FileOutputStream(currentFile)) {
                            newBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        }
                        newBitmap.recycle();
                    }
                    bitmap.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The naming dialog opens on the main looper, and that path also restores presetReady.
        handler.post(new Runnable() {
            @Override
            public void run() {
                showPresetNameDialog(imagePath);
            }
        });
    }

    @Override
    public void setRotate(boolean isVisible) {

    }

    @Override
    public void setSplitState(boolean success, boolean deleteOnly) {

    }

    @Override
    public void onReady() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void showPresets(List<Preset> list, String deviceID) {
        // Rebuilds the grid from scratch: six placeholder slots named with the default name plus 1
        // to 6, then the listed presets bound at their own positions.
        presetAdapter.clear();
        for (int index = 0; index < 6; index++) {
            addEmptyPreset(index + 1);
        }
        int presetCount = list != null ? list.size() : 0;
        if (presetCount != 0) {
            for (int index = 0; index < list.size(); index++) {
                Preset info = list.get(index);
                // For device "abc" and position 2, the thumbnail path is built from "abc_2.jpeg".
                int position = info.getPosition();
                // The loop stops at the first preset whose position exceeds 6, so later list
                // entries are not bound even if their positions are lower.
                if (position > 6) {
                    break;
                }
                // 设置缩略图路径
                String presetBgPath = FileUtil.getSnapshotPath(deviceID + "_" + position + ".jpeg");
                // 设置预置位信息
                bindPresetAt(info, info.getName(), presetBgPath, info.getPosition());
            }
        }
        // One full refresh after all slots are filled.
        presetAdapter.notifyDataSetChanged();
    }


    @Override
    public void setFullscreenFlag(boolean enabled) {

    }

    @Override
    public void setSpan(int errorCode) {

    }

    @Override
    public void reset() {

    }

    @Override
    public void release() {

    }

    @Override
    public void setPresetState(int state, boolean isVerticalMovePrompted) {

    }

    /**
     * Appends a placeholder with no image, position -1 and the default name followed by the given
     * number; for example, 3 gives the default name plus "3".
     */
    public PresetItemInfo addEmptyPreset(int position) {
        PresetItemInfo item = new PresetItemInfo();
        item.setImagePath(null);
        item.setPosition(-1);
        item.setPresetName(context.getString(StringResourceIds.preset_default_name) + position);
        presetAdapter.addItem(item);
        return item;
    }

    /**
     * The dialog registers in initViews and does not unregister on dismiss, so the owner calls
     * this to stop receiving events.
     */
    public void unregisterListener() {
        EventBus.unregister(this);
    }

    public void initViews() {
        // 不允许触摸外边取消弹窗
        setCanceledOnTouchOutside(false);
        // 清除全屏的灰色遮罩层
        getWindow().setDimAmount(0);
        // Dismissal leaves edit mode, broadcasts whether presets remain and closes the naming
        // dialog.
        setOnDismissListener(this::onPresetDialogDismissed);
        final Drawable icon = context.getDrawable(R.mipmap.preset_tab_indicator);
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        // The listener is installed before a radio button is checked below, so the initial check
        // already applies the colours, the indicator and panel visibility.
        presetTypeRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // The normal tab shows the grid and edit icon and hides the numeric panel and the
                // soft keyboard; the fast tab does the reverse and hides the edit icon.
                if (checkedId == R.id.rb_preset_normal) {
                    presetTypeNormalRb.setTextColor(context.getResources().getColor(R.color.theme_color));
                    presetTypFastRb.setTextColor(context.getResources().getColor(R.color.text_unchecked));
                    presetTypeNormalRb.setCompoundDrawables(null, null, null, icon);
                    presetTypFastRb.setCompoundDrawables(null, null, null, null);
                    presetNormalLayout.setVisibility(View.VISIBLE);
                    presetFastLayout.setVisibility(View.GONE);
                    presetEditIv.setVisibility(View.VISIBLE);
                    // 切换布局 时输入法再隐藏
                    try {
                        // Hiding the keyboard is skipped when the input has no window token, and
                        // any error is ignored.
                        IBinder iBinder = presetNumEt.getWindowToken();
                        if (null != iBinder) {
                            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (null != imm) {
                                imm.hideSoftInputFromWindow(iBinder, InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                        }
                    } catch (Exception e) {
                    }
                } else {
                    presetTypeNormalRb.setTextColor(context.getResources().getColor(R.color.text_unchecked));
                    presetTypFastRb.setTextColor(context.getResources().getColor(R.color.theme_color));
                    presetTypFastRb.setCompoundDrawables(null, null, null, icon);
                    presetTypeNormalRb.setCompoundDrawables(null, null, null, null);
                    presetFastLayout.setVisibility(View.VISIBLE);
                    presetNormalLayout.setVisibility(View.GONE);
                    presetEditIv.setVisibility(View.GONE);
                }
            }
        });
        // Fast-preset devices get only the numeric panel: the tab bar is hidden and the fast hint
        // is used.
        boolean fastPreset = presenter.isFastPreset();
        if (fastPreset) {
            presetTypFastRb.setChecked(true);
            presetTypeRg.setVisibility(View.GONE);
            presetNumEt.setHint(StringResourceIds.preset_num_hint_fast);
        } else {
            presetTypeNormalRb.setChecked(true);
            presetTypeRg.setVisibility(View.VISIBLE);
            presetNumEt.setHint(StringResourceIds.preset_num_hint);
        }
        presetFastDelTv.setText(context.getResources().getString(StringResourceIds.delete));
        presetFastSetTv.setText(context.getResources().getString(StringResourceIds.preset_set));
        presetFastCallTv.setText(context.getResources().getString(StringResourceIds.preset_call));
        // Three columns lay the six slots out as two rows.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(context, 3);
        presetRv.setLayoutManager(layoutManager);
        presetAdapter = new X35PresetAdapter(context);
        presetAdapter.setFastMode(presenter.hasFastSetting());
        presetRv.setAdapter(presetAdapter);
        presetAdapter.setActionListener(new X35PresetAdapter.OnPresetItemListener() {
            // Shared by all grid taps to drop repeats.
            private long lastClickTime;

            @Override
            public void onPresetSelected(int position) {
                PresetItemInfo data = presetAdapter.getItem(position);
                Preset preset = data.getPreset();
                if (preset != null) {
                    preset.apply();
                    // A zero magnification counts as none and is not forwarded.
                    if (data.getPreset().getMagnification() != 0 && valueListener != null) {
                        valueListener.onValueChanged(data.getPreset().getMagnification());
                    }
                }
            }

            @Override
            public void onPresetLongClick(int position) {
                showDeleteConfirm(position);
            }

            @Override
            public void onPresetClick(int position) {
                // 300ms 内的重复点击忽略
                if (System.currentTimeMillis() - lastClickTime < 300) {
                    return;
                }
                if (!presetReady) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                selectedPosition = position;
                callPreset(position);
            }
        });
        handler = new Handler(Looper.getMainLooper());
        // Requests presets from the presenter; showPresets fills the grid.
        presenter.refreshPresets();
        EventBus.register(this);
    }

    @Override
    public String getKey() {
        // Key this listener reports to EventBus.
        return "PTZ_VALUE";
    }

    @Override
    public Object onEvent(Bundle bundle) {
        // A null bundle, or one without the flag set, does nothing; a true flag reloads presets
        // from the presenter.
        if (bundle == null) {
            return null;
        }
        boolean isPresetChange = bundle.getBoolean("ptz_preset_change", false);
        if (isPresetChange) {
            presenter.refreshPresets();
        }
        return null;
    }

    /**
     * 重置预置位
     */
    public void resetPreset(int position) {
        // Slot index 0 maps to display number 1, so resetting index 2 restores the default name
        // followed by 3.
        PresetItemInfo data = presetAdapter.getItem(position);
        int number = position + 1;
        data.setImagePath(null);
        data.setPosition(-1);
        data.setPresetName(context.getString(StringResourceIds.preset_default_name) + number);
        presetAdapter.notifyItemChanged(position);
    }

    /**
     * Receives the magnification of a preset selected in the grid.
     */
    public interface ValueListener {
        void onValueChanged(double value);
    }

    public void setValueListener(ValueListener memory) {
        this.valueListener = memory;
    }

    @Override
    public GLSurfaceViewOrg getGLSurface() {
        return playerHost.getGLSurface();
    }

    @Override
    protected View createContentView(Context context) {
        // Binds the annotated fields and click handlers to the inflated layout; the returned
        // Unbinder is not kept.
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_x35_preset, null);
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    /**
     * Fills the adapter slot at index with the given preset, name and image path; nothing happens
     * when the adapter returns no item there.
     */
    public void bindPresetAt(Preset presetInfo, String name, String path, int index) {
        PresetItemInfo item = presetAdapter.getItem(index);
        if (item == null) {
            return;
        }
        item.setImagePath(path);
        item.setPresetName(name);
        item.bindPreset(presetInfo);
    }

    /**
     * The typed number is 1-based and must be above limitNum and at most 255. The limit is above 0
     * on fast-preset devices and above 6 otherwise. A valid number clears the input and is passed
     * 0-based, so input 7 calls fastCall(6). An empty or out-of-range number shows that mode's
     * error toast and keeps the text.
     */
    @OnClick(R2.id.tv_preset_fast_call)
    void onClickFastCall() {
        int limitNum = 0;
        int tipResId;
        if (presenter.isFastPreset()) {
            limitNum = 0;
            tipResId = StringResourceIds.preset_num_error_fast;
        } else {
            limitNum = 6;
            tipResId = StringResourceIds.preset_num_error;
        }
        // 确定预置位号是否符合规范
        String inputNum;
        if (TextUtils.isEmpty(inputNum = presetNumEt.getText().toString().trim())) {
            ToastMaker.makeText(context, context.getString(tipResId)).show();
        } else if (Integer.parseInt(inputNum) <= limitNum || Integer.parseInt(inputNum) > 255) {
            ToastMaker.makeText(context, context.getString(tipResId)).show();
        } else {
            presetNumEt.setText("");
            presenter.fastCall(Integer.parseInt(inputNum) - 1);
        }
    }

    /**
     * Same range check as onClickFastCall; a valid number clears the input and is passed 0-based
     * to fastDelete, so 255 becomes 254.
     */
    @OnClick(R2.id.tv_preset_fast_delete)
    void onClickFastDel() {
        // 确定预置位号是否符合规范
        int limitNum = 0;
        int tipResId;
        if (presenter.isFastPreset()) {
            limitNum = 0;
            tipResId = StringResourceIds.preset_num_error_fast;
        } else {
            limitNum = 6;
            tipResId = StringResourceIds.preset_num_error;
        }
        String inputNum;
        if (TextUtils.isEmpty(inputNum = presetNumEt.getText().toString().trim())) {
            ToastMaker.makeText(context, context.getString(tipResId)).show();
        } else if (Integer.parseInt(inputNum) <= limitNum || Integer.parseInt(inputNum) > 255) {
            ToastMaker.makeText(context, context.getString(tipResId)).show();
        } else {
            presetNumEt.setText("");
            presenter.fastDelete(Integer.parseInt(inputNum) - 1);
        }
    }

    /**
     * Same range check; a valid number is passed 0-based to fastSet, so input 1 on a fast-preset
     * device becomes 0, while normal mode rejects 1.
     */
    @OnClick(R2.id.tv_preset_fast_set)
    void onClickFastSetting() {
        // 确定预置位号是否符合规范
        int limitNum = 0;
        int tipResId;
        if (presenter.isFastPreset()) {
            limitNum = 0;
            tipResId = StringResourceIds.preset_num_error_fast;
        } else {
            limitNum = 6;
            tipResId = StringResourceIds.preset_num_error;
        }
        String inputNum;
        if (TextUtils.isEmpty(inputNum = presetNumEt.getText().toString().trim())) {
            ToastMaker.makeText(context, context.getString(tipResId)).show();
        } else {
            if (Integer.parseInt(inputNum) <= limitNum || Integer.parseInt(inputNum) > 255) {
                ToastMaker.makeText(context, context.getString(tipResId)).show();
            } else {
                presetNumEt.setText("");
                presenter.fastSet(Integer.parseInt(inputNum) - 1);
            }
        }
    }

    /**
     * 关闭弹窗
     */
    @OnClick(R2.id.iv_player_preset_close)
    public final void onCloseClicked() {
        dismiss();
    }

    @OnClick(R2.id.iv_preset_edit)
    public final void onEditClicked() {
        // Edit mode hides the help icon, swaps the edit icon to its finish image and puts the
        // adapter into edit mode; a second call reverses all three.
        editMode = !editMode;
        presetHelpIv.setVisibility(editMode ? View.INVISIBLE : View.VISIBLE);
        presetEditIv.setImageResource(editMode ? R.mipmap.preset_edit_finish : R.mipmap.preset_edit);
        presetAdapter.setEditMode(editMode);
    }

    @OnClick(R2.id.iv_preset_help)
    public final void onHelpClicked() {
        // Shown when first created; later clicks re-show it only if it is closed.
        if (helpDialog == null) {
            helpDialog = new X35PresetHelpDialog(context);
            helpDialog.show();
        }
        if (!helpDialog.isShowing()) {
            helpDialog.show();
        }
    }

    /**
     * Toasts are suppressed while the sheet is not showing.
     */
    public void showMessage(@StringRes int resId) {
        if (!isShowing()) {
            return;
        }
        ToastMaker.makeText(context, context.getString(resId)).show();
    }

    @Override
    public void show() {
        // Each show re-attaches this view to the presenter and reloads presets, so the grid
        // reflects changes made while the sheet was hidden.
        super.show();
        if (presenter != null) {
            if (context != null) {
                presenter.attachView(this, context);
            }
            presenter.refreshPresets();
        }
    }

}
