package com.bravora.modulemain.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.weight.TimeLineSeekBar;

/**
 * The playback pages' time bar zoom: a small upright slider of four steps shown beside the zoom
 * button; moving it tells the listener the step, which the page turns into the time bar's scale.
 */
public class SeekPopupWindow extends PopupWindow {

    private final TimeLineSeekBar seekBar;

    public SeekPopupWindow(Context context) {
        FrameLayout content = new FrameLayout(context);
        content.setBackgroundColor(Color.parseColor("#CC333333"));
        seekBar = new TimeLineSeekBar(context, null);
        content.addView(seekBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(content);
        setWidth(DensityUtils.dip2px(context, 36f));
        setHeight(DensityUtils.dip2px(context, 160f));
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    public void setOnProgressListener(TimeLineSeekBar.OnProgressListener listener) {
        seekBar.setListener(listener);
    }

    /** Shows the slider above the anchor with its thumb at {@code progress} (0 to 3). */
    public void show(View anchor, int progress) {
        seekBar.setProgress(progress);
        showAsDropDown(anchor, 0, -(anchor.getHeight() + getHeight()));
    }
}
