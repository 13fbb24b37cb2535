/*
 * Shows a camera channel's PTZ presets in two modes: a list of snapshot rows ending in a
 * placeholder row, and a convenient mode where a typed number is sent with a delete, setting or
 * call code. The host must pass a PresetController through setController before the view is
 * created. onCreateView builds the adapter, which asks the controller for the channel and then
 * either fills the list at once or starts an async load whose callback reposts loadPresets on the
 * main-thread handler. The delete, apply and snap callbacks do nothing while the controller is
 * busy. Otherwise they record the tapped row in selectedPosition, which the delete dialog reads
 * when confirmed.
 */
package com.bravora.modulemain.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dalvafen.bussiness.core.channel.ChannelBase;
import com.dalvafen.bussiness.ptz.Preset;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.commonutils.utils.StringUtils2;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulemain.R;
import com.bravora.modulemain.adapter.PresetAdapter;
import com.bravora.modulemain.dialog.PresetHintDialog;
import com.bravora.modulemain.pojo.PresetItemInfo;
import com.bravora.modulesrc.StringResourceIds;

import java.util.List;

public class PTZPresetFragment extends Fragment implements PresetAdapter.Listener {
    @BindView(6239)
    TextView mDisplayPtzPresetModeTv;
    @BindView(6235)
    TextView mCurrentModeTv;
    @BindView(6238)
    ImageView mDisplayPtzPresetModeIv;
    @BindView(6217)
    EditText mDisplayPtzConvenientPresetNumEdt;
    @BindView(6216)
    TextView mDisplayPtzConvenientPresetDeleteTv;
    @BindView(6218)
    TextView mDisplayPtzConvenientPresetSettingTv;
    @BindView(6215)
    TextView mDisplayPtzConvenientPresetCallTv;
    @BindView(6219)
    ScrollView mDisplayPtzConvenientPresetSv;
    @BindView(6234)
    JARecyclerView mDisplayPtzNormalPresetRv;
    @BindView(6222)
    View mDivider;

    /**
     * Main-looper handler created in onCreateView; PresetLoadRunnable is posted here, and
     * onDestroy drops anything still queued.
     */
    Handler handler;
    private Unbinder unbinder;
    /**
     * Kept across view recreation: onCreateView inflates only when this is null and otherwise
     * rebinds views onto the same tree.
     */
    private View rootView;

    /**
     * Only read in this class; while false, setupAdapter and initViews take the resource colours,
     * the normal icon and a visible divider.
     */
    private boolean isCompact = false;
    private int itemTextColor = Color.WHITE;
    private int modeTextColor;
    private int currentModeTextColor;
    private PresetAdapter presetAdapter;
    /**
     * Channel fetched from the controller in refreshPresets and null until then; loadPresets, the
     * delete dialog, onSnapRequested and PresetLoadRunnable all read it.
     */
    ChannelBase presetSource;
    private PresetHintDialog hintDialog;
    private PresetController controller;

    private List<Preset> presetList;
    /**
     * Adapter index of the last row acted on; adapter callbacks set it, each load resets it to 0,
     * and confirming a delete reads it.
     */
    private int selectedPosition;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_ptz_preset, container, false);
        }
        // Binding runs on every call because onDestroyView unbinds and clears the view fields,
        // even though rootView itself is reused.
        unbinder = ButterKnife.bind(this, rootView);
        handler = new Handler(Looper.getMainLooper());

        // setupAdapter must run before initViews, which attaches presetAdapter to the list.
        setupAdapter();
        initViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes a pending load result so loadPresets cannot run after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(6237)
    public void onModeClicked() {
        // The current mode is inferred from which container is visible. The label next to the icon
        // always names the other mode, the one the next tap switches to.
        if (mDisplayPtzNormalPresetRv.getVisibility() == View.VISIBLE) {
            // 切换为便捷模式
            mDisplayPtzNormalPresetRv.setVisibility(View.GONE);
            mDisplayPtzConvenientPresetSv.setVisibility(View.VISIBLE);
            mCurrentModeTv.setText(StringResourceIds.convenient_mode);
            mDisplayPtzPresetModeTv.setText(StringResourceIds.normal_mode);
        } else {
            // 切换为普通模式
            mDisplayPtzNormalPresetRv.setVisibility(View.VISIBLE);
            mDisplayPtzConvenientPresetSv.setVisibility(View.GONE);
            mCurrentModeTv.setText(StringResourceIds.normal_mode);
            mDisplayPtzPresetModeTv.setText(StringResourceIds.convenient_mode);
        }
    }

    /**
     * Left empty: the set-position action from the adapter has no effect here.
     */
    @Override
    public void onSetPosition(int position, PresetItemInfo itemInfo) {
    }

    @Override
    public void onDelete(int position, PresetItemInfo itemInfo) {
        // Ignored when there is no controller or while a command is in flight. Otherwise the row
        // is remembered and the confirm dialog does the removal.
        if (controller == null || controller.isBusy()) return;

        selectedPosition = position;
        showHintDialog();
    }

    @Override
    public void onApply(int position, PresetItemInfo itemInfo) {
        if (controller == null || controller.isBusy()) return;

        selectedPosition = position;
        // Sends code 30, the same code as the convenient Call button, with a number one above the
        // stored position: a row stored at position 4 sends 5.
        controller.sendCommand(30, itemInfo.getPresetPosition() + 1);
    }

    @Override
    public void onSnapRequested(int position) {
        if (controller == null || controller.isBusy()) return;

        selectedPosition = position;
        // Asks the channel's decoder for an unused preset number and hands it to callPreset;
        // presetSource must already have been set by refreshPresets.
        int number = presetSource.createDecoder().findFreePosition();
        controller.callPreset(number);
    }

    /**
     * Each convenient button sends its own code with the number typed into the edit box: delete
     * 29, setting 28, call 30.
     */
    @OnClick(6216)
    void onConvenientDeleteClicked() {
        sendPresetCommand(29);
    }

    @OnClick(6218)
    void onConvenientSettingClicked() {
        sendPresetCommand(28);
    }

    @OnClick(6215)
    void onConvenientCallClicked() {
        sendPresetCommand(30);
    }

    /**
     * Type 2 marks a real preset row with a snapshot path; position is the preset number and
     * showPosition is the adapter index to insert at.
     */
    public PresetItemInfo addImageItem(String thumbPath, int position, String name, int showPosition) {
        return addItem(2, thumbPath, position, name, showPosition);
    }

    /**
     * Type 1 row appended at the end with no image, name or preset number; loadPresets and the
     * delete dialog keep it as the trailing placeholder.
     */
    public PresetItemInfo addPlaceholderItem() {
        return addItem(1, null, 0, null, presetAdapter.getItemCount());
    }

    /**
     * Inserts at showPosition without notifying the adapter. Callers notify it themselves:
     * loadPresets through notifyDataSetChanged, the dialog through notifyItemInserted.
     */
    public PresetItemInfo addItem(int type, String imagePath, int position, String presetName, int showPosition) {
        PresetItemInfo info = new PresetItemInfo();
        info.setItemType(type);
        info.setImagePath(imagePath);
        info.setImagePath(imagePath);
        info.setPresetPosition(position);
        info.setPosition(showPosition);
        info.setPresetName(presetName);
        presetAdapter.addItem(showPosition, info);
        return info;
    }

    void loadPresets(boolean isPreset, String deviceId) {
        // Rebuilds from scratch: the list is cleared and the selection reset before presets are
        // read from the decoder.
        presetAdapter.clear();
        selectedPosition = 0;
        presetList = presetSource.createDecoder().getPresets();
        // A null list counts as zero presets, which still yields a single placeholder row.
        int cameraPresetCount = presetList == null ? 0 : presetList.size();
        if (cameraPresetCount != 0) {
            for (Preset preset : presetList) {
                int number = preset.value();
                String name = preset.getName();
                // The snapshot path is deviceId_channelId_number.jpeg, resolved by FileUtil;
                // device D, channel 1 and preset 7 give D_1_7.jpeg.
                addImageItem(FileUtil.getFilePath(deviceId + "_" + presetSource.getChannelId() + "_" + number + ".jpeg"), number, name, presetAdapter.getItemCount());
            }
        }
        // 最多 255 个预置点
        if (cameraPresetCount < 255) {
            // The placeholder is added only below the cap, so with 255 presets the list ends at
            // the last real row.
            addPlaceholderItem();
        }
        // A single full refresh after all inserts, since addItem does not notify.
        presetAdapter.notifyDataSetChanged();
    }

    private void sendPresetCommand(int commandType) {
        String numStr = mDisplayPtzConvenientPresetNumEdt.getText().toString().trim();
        // Blank input returns silently; non-numeric input shows a toast and sends nothing.
        if (TextUtils.isEmpty(numStr)) return;
        if (!StringUtils2.isNumber(numStr)) {
            ToastUtils2.show(getContext(), StringResourceIds.preset_number_invalid);
            return;
        }
        // 29: 删除
        if (commandType == 29) {
            // Only the delete code empties the box; setting and call keep the number in place.
            mDisplayPtzConvenientPresetNumEdt.setText("");
        }
        // The typed number goes to the controller as entered, without the +1 that onApply adds.
        controller.sendCommand(commandType, Integer.parseInt(numStr));
    }

    private void setupAdapter() {
        // Compact mode uses white for item and current-mode text and a light mode-label colour;
        // otherwise all three come from colour resources.
        itemTextColor = isCompact ? Color.WHITE : getContext().getResources().getColor(R.color.preset_text_color);
        modeTextColor = getResources().getColor(isCompact ? R.color.preset_mode_text_color_light : R.color.preset_text_color);
        currentModeTextColor = isCompact ? Color.WHITE : getContext().getResources().getColor(R.color.current_mode_text_color);
        presetAdapter = new PresetAdapter(getContext());
        presetAdapter.setRecyclerView(mDisplayPtzNormalPresetRv);
        presetAdapter.setItemColor(itemTextColor);
        presetAdapter.setListener(this);
        // Runs inside onCreateView, so the controller must already be set; if it is not,
        // refreshPresets returns and the list stays empty.
        refreshPresets(true);
    }

    private void refreshPresets(final boolean isPreset) {
        if (controller == null) return;
        presetSource = controller.getPresetSource();
        // Calls createDecoder on each use. A loaded channel fills the list at once; otherwise the
        // async load reports through PresetLoadCallback, which reposts to the main thread.
        boolean loaded = presetSource.createDecoder().isPresetLoaded();
        if (loaded) {
            loadPresets(isPreset, presetSource.getDeviceId());
        } else {
            presetSource.createDecoder().loadPresets(new PresetLoadCallback(this, isPreset));
        }
    }

    private void initViews() {
        mDisplayPtzNormalPresetRv.setLayoutManager(new LinearLayoutManager(getContext()));
        mDisplayPtzNormalPresetRv.setAdapter(presetAdapter);
        mCurrentModeTv.setTextColor(currentModeTextColor);
        mCurrentModeTv.setText(StringResourceIds.normal_mode);
        mDisplayPtzPresetModeTv.setText(StringResourceIds.convenient_mode);
        mDisplayPtzPresetModeTv.setTextColor(modeTextColor);
        mDisplayPtzPresetModeIv.setImageResource(isCompact ? R.mipmap.ic_preset_mode_light : R.mipmap.ic_preset_mode);
        mDisplayPtzConvenientPresetDeleteTv.setText(StringResourceIds.delete);
        mDisplayPtzConvenientPresetSettingTv.setText(StringResourceIds.setting);
        mDisplayPtzConvenientPresetCallTv.setText(StringResourceIds.call);
        mDisplayPtzConvenientPresetNumEdt.setHint(StringResourceIds.preset_number_hint);
        mDivider.setVisibility(isCompact ? View.GONE : View.VISIBLE);
        // Hides the soft keyboard when the number box loses focus, but only if the fragment still
        // has a context and the input method is active on that box.
        mDisplayPtzConvenientPresetNumEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && getContext() != null) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        if (imm.isActive(v)) {
                            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                }
            }
        });
    }

    /**
     * The dialog and its listener are built once and reused. The listener reads selectedPosition
     * only when confirmed, so it acts on the row from the latest onDelete.
     */
    private void showHintDialog() {
        if (hintDialog == null) {
            PresetHintDialog.PresetHintListener listener = new PresetHintDialog.PresetHintListener() {
                @Override
                public boolean onConfirm(int action, boolean showHint, String presetName, String path) {
                    // When showHint is false nothing is deleted, and true is still returned.
                    if (showHint) {
                        // Deletes the preset through the channel's decoder, then the snapshot
                        // file, then the adapter row, all located by the remembered index.
                        int p = presetAdapter.getItem(selectedPosition).getPresetPosition();
                        Preset preset = presetSource.createDecoder().getPreset(p);
                        if (preset != null) {
                            preset.delete();
                        }
                        FileUtil.deleteFile(presetAdapter.getItem(selectedPosition).getImagePath());
                        presetAdapter.removeItem(selectedPosition);
                        // 增加一个占位图标
                        int count = presetAdapter.getItemCount();
                        if (count < 255) {
                            PresetItemInfo item = presetAdapter.getItem(count - 1);
                            if (item != null && item.getItemType() != 1) {
                                addPlaceholderItem();
                                presetAdapter.notifyItemInserted(count);
                            }
                        }
                    }
                    return true;
                }
            };
            hintDialog = new PresetHintDialog(getContext(), 1);
            hintDialog.show();
            hintDialog.setListener(listener);
            hintDialog.setInputEnabled(false);
            hintDialog.setMessage(getString(StringResourceIds.preset_delete_hint));
            hintDialog.setConfirmText(getString(StringResourceIds.delete));
            hintDialog.setConfirmColor(R.color.preset_delete_color);
        }
        // On first creation show has already been called above, so this check skips a second show.
        if (!hintDialog.isShowing()) {
            hintDialog.show();
        }
    }

    /**
     * Called by the host before the fragment's view is created, so refreshPresets can load.
     */
    public void setController(PresetController controller) {
        this.controller = controller;
    }

    /**
     * Supplied by the host: isBusy gates the adapter callbacks, sendCommand takes a command code
     * and a preset number, callPreset serves snapshot requests, and getPresetSource gives the
     * channel whose decoder holds the presets.
     */
    public interface PresetController {
        boolean isBusy();

        void sendCommand(int command, int presetNumber);

        void callPreset(int presetNumber);

        ChannelBase getPresetSource();
    }
}
