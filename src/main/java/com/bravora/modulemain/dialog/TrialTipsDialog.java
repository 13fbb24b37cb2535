package com.bravora.modulemain.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.modulesrc.StringResourceIds;

/**
 * The free-trial strip over a video: the trial's text, the time left counting down each second
 * while shown, and a button to the cloud/4G purchase page. At zero the trial is over
 * ({@link #isTrialExpired()}) until a new allowance is set.
 */
public class TrialTipsDialog extends PopupWindow {

    private final View anchor;
    private final TextView tipsTv;
    private final TextView remainTv;
    private final TextView actionTv;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;
    private DeviceWrapper device;
    private int topOffset;
    private int remaining;

    public TrialTipsDialog(Context context, View anchor) {
        super(new LinearLayout(context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.anchor = anchor;
        LinearLayout content = (LinearLayout) getContentView();
        content.setOrientation(LinearLayout.HORIZONTAL);
        tipsTv = new TextView(context);
        remainTv = new TextView(context);
        actionTv = new TextView(context);
        actionTv.setText(StringResourceIds.free_trial_action);
        content.addView(tipsTv);
        content.addView(remainTv);
        content.addView(actionTv);
    }

    public void bindDevice(DeviceWrapper device) {
        this.device = device;
    }

    public void setOnCloudClickListener(View.OnClickListener listener) {
        actionTv.setOnClickListener(listener);
    }

    public void setTrialText(String text) {
        tipsTv.setText(text);
    }

    public void setTopOffset(int offset) {
        this.topOffset = offset;
        if (isShowing()) {
            update(0, offset, -1, -1);
        }
    }

    /** Shows the strip {@code offset} px from the anchor's top, counting down from {@code remaining}. */
    public void showAt(int offset, int remaining) {
        this.topOffset = offset;
        setRemainDays(remaining);
        showTips();
    }

    /** A new allowance: the count restarts from it. */
    public void setRemainDays(int remaining) {
        this.remaining = Math.max(0, remaining);
        showRemaining();
        cancelTimer();
        if (isShowing() && this.remaining > 0) {
            handler.postDelayed(tick, 1000L);
        }
    }

    /** Shows (again) at the last offset with the time left. */
    public void showTips() {
        if (!isShowing()) {
            showAtLocation(anchor, Gravity.TOP | Gravity.START, 0, topOffset);
        }
        setRemainDays(remaining);
    }

    /** Counts on from the time left while the strip shows (after {@link #cancelTimer}). */
    public void startCountdown() {
        cancelTimer();
        if (isShowing() && remaining > 0) {
            handler.postDelayed(tick, 1000L);
        }
    }

    public void cancelTimer() {
        handler.removeCallbacks(tick);
    }

    public boolean isTrialExpired() {
        return remaining <= 0;
    }

    @Override
    public void dismiss() {
        cancelTimer();
        super.dismiss();
    }

    private void tick() {
        remaining--;
        showRemaining();
        if (remaining > 0) {
            handler.postDelayed(tick, 1000L);
        }
    }

    private void showRemaining() {
        Context context = getContentView().getContext();
        remainTv.setText(remaining > 0
                ? context.getString(StringResourceIds.free_trial_days_left, String.valueOf(remaining))
                : context.getString(StringResourceIds.free_trial_used_up));
    }
}
