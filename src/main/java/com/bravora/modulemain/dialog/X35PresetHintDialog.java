package com.bravora.modulemain.dialog;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.bravora.modulemain.R;
import com.bravora.modulemain.pojo.PresetItemInfo;

/**
 * The question the live view's preset dialog asks before a preset slot is named (the slot's info
 * bound: a name is typed, the snapshot taken for it goes along) or cleared (no name field): its
 * listener decides whether the dialog closes.
 */
public class X35PresetHintDialog extends PresetHintDialog {

    /** Told the answer; returns whether the dialog may close. */
    public interface ConfirmListener {
        boolean onConfirm(boolean confirm, String name, String imgPath);
    }

    public X35PresetHintDialog(@NonNull Context context) {
        super(context, 0);
        setInputEnabled(false);
    }

    public void setConfirmListener(ConfirmListener listener) {
        setListener((hintType, confirm, presetName, imagePath) -> listener.onConfirm(confirm, presetName, imagePath));
    }

    public void setCancelVisible(boolean visible) {
        findViewById(R.id.preset_hint_cancel_btn).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTitleRes(int titleRes) {
        setTitle(titleRes);
    }

    public void setPositiveText(String text) {
        setConfirmText(text);
    }

    public void setPositiveColor(int colorRes) {
        setConfirmColor(colorRes);
    }

    /** The snapshot taken for the slot being named. */
    public void setPresetName(String imagePath) {
        setImagePath(imagePath);
    }

    /** The slot being named: its name is offered to edit. */
    public void bindInfo(PresetItemInfo info) {
        setInputEnabled(true);
        setDefaultName(info != null ? info.getPresetName() : "");
    }
}
