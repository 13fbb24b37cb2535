/*
 * Bottom sheet with a name input and cancel and confirm buttons. Cancel just closes it; confirm
 * has no listener of its own, so the caller wires it, as AudioAnswerDialog does.
 */
package com.bravora.modulemain.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.bravora.commonutils.dialog.X35BottomSheetDialog;
import com.bravora.modulemain.R;

public class AudioNameEditDialog extends X35BottomSheetDialog {

    /**
     * Public so the caller can prefill the name and read it back.
     */
    public AppCompatEditText nameInput;

    public AppCompatTextView cancelButton;

    /**
     * Left without a listener here; the caller sets the save action.
     */
    public AppCompatTextView confirmButton;

    public AudioNameEditDialog(Context context) {
        super(context);
    }

    private void initViews(View view) {
        nameInput = view.findViewById(R.id.Ma);
        cancelButton = view.findViewById(R.id.U1);
        confirmButton = view.findViewById(R.id.V3);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected View createContentView(Context context) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.D, null);
        initViews(view);
        return view;
    }

}
