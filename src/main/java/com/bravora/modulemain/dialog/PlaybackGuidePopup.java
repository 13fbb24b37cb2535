package com.bravora.modulemain.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.modulemain.R;

/**
 * The playback page's help: a layer over the page explaining the record thumbnails and the time
 * bar; a tap anywhere closes it.
 */
public class PlaybackGuidePopup extends PopupWindow {

    public PlaybackGuidePopup(Activity activity) {
        TextView guide = new TextView(activity);
        guide.setTextColor(Color.WHITE);
        guide.setGravity(Gravity.CENTER);
        int pad = DensityUtils.dip2px(activity, 24f);
        guide.setPadding(pad, pad, pad, pad);
        guide.setText(R.string.playback_guide_tip);
        guide.setBackgroundColor(Color.parseColor("#CC000000"));
        guide.setOnClickListener(v -> dismiss());
        setContentView(guide);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    /** Shows the help over the page's view. */
    public void show(View parent) {
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
}
