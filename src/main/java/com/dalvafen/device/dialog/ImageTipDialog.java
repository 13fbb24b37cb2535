package com.dalvafen.device.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

/**
 * A tip with a title, a text, a picture below the text and one confirming button (where the ID
 * of a device is printed).
 */
public class ImageTipDialog extends TipDialog {

    public interface ConfirmListener {
        void confirm(View view);
    }

    public ImageView imageIv;

    public ImageTipDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageIv = new ImageView(getContext());
        imageIv.setVisibility(View.GONE);
        imageIv.setAdjustViewBounds(true);
        rootLayout.addView(imageIv, rootLayout.indexOfChild(contentLayout) + 1,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public void setConfirmListener(ConfirmListener listener) {
        setOnConfirmListener(listener::confirm);
    }
}
