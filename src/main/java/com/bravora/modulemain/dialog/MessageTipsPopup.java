/*
 * Builds a horizontal strip with a tip text and a tappable label, and shows it over the anchor
 * view. The tip takes all the width left of the label. Tapping the label closes the strip and
 * passes the label view to the listener set with setOnPlaybackClickListener; touching outside is
 * enabled as well.
 */
package com.bravora.modulemain.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.modulemain.R;

/**
 * The alarm list's one-time guide: a strip over the list saying that cloud storage keeps each
 * alarm's whole recording, with a button that opens the plans (the screen's click listener).
 */
public class MessageTipsPopup extends PopupWindow {

    private final View anchor;
    private final TextView playbackButton;
    private View.OnClickListener playbackListener;

    public MessageTipsPopup(Context context, View anchor) {
        this.anchor = anchor;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setBackgroundColor(Color.parseColor("#E6333333"));
        int pad = DensityUtils.dip2px(context, 12f);
        content.setPadding(pad, pad, pad, pad);
        TextView tip = new TextView(context);
        tip.setTextColor(Color.WHITE);
        tip.setText(R.string.alert_guide_playback_tip);
        // Width 0 with weight 1 lets the tip fill the width the label leaves, wrapping if it must.
        content.addView(tip, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        playbackButton = new TextView(context);
        playbackButton.setTextColor(Color.parseColor("#FF64B5F6"));
        playbackButton.setText(R.string.alert_guide_playback);
        playbackButton.setPadding(pad, 0, 0, 0);
        playbackButton.setOnClickListener(v -> {
            dismiss();
            if (playbackListener != null) {
                playbackListener.onClick(v);
            }
        });
        content.addView(playbackButton);
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    public void setOnPlaybackClickListener(View.OnClickListener listener) {
        playbackListener = listener;
    }

    /** Shows the strip at the top of the list. */
    public void show() {
        // A drop-down starts at the anchor's bottom edge; moving it up by the anchor's height
        // lines its top up with the anchor's top, so an anchor 200 px high gives a y offset of
        // -200. The height is read now, so an anchor not yet laid out reports 0 and the strip
        // falls below it.
        showAsDropDown(anchor, 0, -anchor.getHeight());
    }
}
