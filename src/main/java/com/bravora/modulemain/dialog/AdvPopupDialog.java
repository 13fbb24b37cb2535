package com.bravora.modulemain.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

/**
 * The device list's advert popup: one picture loaded from the advert's URL; its owner handles taps
 * on {@link #imageView}.
 */
public class AdvPopupDialog extends Dialog {

    public final ImageView imageView;

    public AdvPopupDialog(@NonNull Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        setContentView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setImageUrl(String url) {
        Glide.with(getContext()).load(url).into(imageView);
    }
}
