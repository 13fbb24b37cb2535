package com.bravora.modulemain.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bravora.modulemain.R;

/**
 * The question before a PTZ preset is saved (hint type 2: a name is typed, the picture taken for
 * it goes along) or deleted (hint type 1). The listener decides whether the dialog closes: it
 * keeps it open for a name that is empty or already used.
 */
public class PresetHintDialog extends Dialog {

    /** Told the answer; returns whether the dialog may close. */
    public interface PresetHintListener {
        boolean onConfirm(int hintType, boolean confirm, String presetName, String imagePath);
    }

    private final int hintType;
    private final TextView title;
    private final TextView message;
    private final EditText name;
    private final Button confirm;
    private PresetHintListener listener;
    private String imagePath;

    public PresetHintDialog(@NonNull Context context, int hintType) {
        super(context);
        this.hintType = hintType;
        setContentView(R.layout.dialog_preset_hint);
        title = findViewById(R.id.preset_hint_title_tv);
        message = findViewById(R.id.preset_hint_message_tv);
        name = findViewById(R.id.preset_hint_name_et);
        confirm = findViewById(R.id.preset_hint_confirm_btn);
        confirm.setOnClickListener(v -> answer(true));
        findViewById(R.id.preset_hint_cancel_btn).setOnClickListener(v -> answer(false));
    }

    private void answer(boolean confirmed) {
        String presetName = name.getText().toString().trim();
        if (listener == null || listener.onConfirm(hintType, confirmed, presetName, imagePath)) {
            dismiss();
        }
    }

    public void setListener(PresetHintListener listener) {
        this.listener = listener;
    }

    /** Whether a name is typed (saving) or not (deleting). */
    public void setInputEnabled(boolean enabled) {
        name.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setTitle(int titleRes) {
        title.setText(titleRes);
    }

    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    public void setMessage(String text) {
        message.setText(text);
    }

    public void setConfirmText(String text) {
        confirm.setText(text);
    }

    public void setConfirmColor(int colorRes) {
        confirm.setTextColor(getContext().getResources().getColor(colorRes));
    }

    /** The name the field starts with. */
    public void setDefaultName(String defaultName) {
        name.setText(defaultName);
        name.setSelection(name.getText().length());
    }

    public void setHint(String hint) {
        name.setHint(hint);
    }

    /** The picture of the view taken for the new preset; handed to the listener. */
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
