/*
 * Shows the strings of an array one at a time in a TextSwitcher, animating each change.
 * setTextSource stores the array and resets the position, and start, also called on attach, posts
 * a SwitchTask to a private Handler. Each run shows texts[index % length], advances index and
 * reposts itself, so the loop continues until stop clears the handler. The child views are marquee
 * ScrollTextViews built by makeView, and their focus queries are answered here by delegating to an
 * optional external callback.
 */
package com.bravora.commonutils.weight;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.ViewSwitcher;

import com.bravora.commonutils.R;

import java.lang.ref.WeakReference;

/**
 * 自动轮播文字的TextSwitcher
 */
public class AutoVerticalTextSwitcher extends TextSwitcher implements ViewSwitcher.ViewFactory, ScrollTextView.FocusCallback {
    private String[] texts;
    /**
     * Counts the texts shown so far; taken modulo the array length it picks the next one, e.g.
     * with 3 texts and index 4 the run shows texts[1].
     */
    private int      index;
    /**
     * Raw pixels, because the attribute is read with getDimensionPixelSize and applied with
     * COMPLEX_UNIT_PX.
     */
    private int      textSize = 20;
    private ColorStateList textColor;
    private Runnable switchTask;
    private Handler handler;
    /**
     * Milliseconds between switches.
     */
    private int interval = 3000;
    private ScrollTextView.FocusCallback focusCallback;

    //弱引用持有，避免内存泄漏
    private static class SwitchTask implements Runnable {
        private final WeakReference<AutoVerticalTextSwitcher> switcherRef;

        private SwitchTask(AutoVerticalTextSwitcher switcher) {
            this.switcherRef = new WeakReference<>(switcher);
        }

        @Override
        public void run() {
            // Once the switcher has been collected the run returns without reposting, which ends
            // the loop.
            AutoVerticalTextSwitcher switcher = this.switcherRef.get();
            if (switcher == null) {
                return;
            }
            // Relies on texts being non-null and non-empty, which start checks before posting.
            switcher.setText(switcher.texts[switcher.index % switcher.texts.length]);
            switcher.index++;
            // Reposting itself is what chains the runs, each one interval after the last.
            switcher.handler.postDelayed(switcher.switchTask, switcher.interval);
        }
    }

    public AutoVerticalTextSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // A Handler built with no arguments binds to the current thread's Looper, so the view must
        // be constructed on a thread that has one, normally the UI thread.
        handler = new Handler();
        switchTask = new SwitchTask(this);
        // setFactory creates the switcher's child views through makeView at once, which is before
        // the attributes below have been read.
        this.setFactory(this);
        this.setInAnimation(this.getContext(), R.anim.switcher_in);
        this.setOutAnimation(this.getContext(), R.anim.switcher_out);
        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(attrs,  R.styleable.AutoVerticalTextSwitcher);
            textColor = a.getColorStateList(R.styleable.AutoVerticalTextSwitcher_textColor);
            textSize = a.getDimensionPixelSize(R.styleable.AutoVerticalTextSwitcher_textSize, textSize);
            interval = a.getInt(R.styleable.AutoVerticalTextSwitcher_interval, interval);
            a.recycle();
        }
        if (textColor == null) {
            // A single state set that is empty matches every state, so without the attribute the
            // text is black in all states.
            textColor = new ColorStateList(new int[][]{new int[0]}, new int[]{Color.BLACK});
        }
    }

    private void applyStyle(ScrollTextView tv) {
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tv.setTextColor(textColor);
    }


    @Override
    public boolean canFocus() {
        // Without an external callback the answer is false.
        if (focusCallback != null) {
            return focusCallback.canFocus();
        } else {
            return false;
        }
    }

    public String getTextSourceFirst() {
        if (texts != null && texts.length > 0) {
            return texts[0];
        }
        return null;
    }

    public boolean isScheduled() {
        if (handler != null) {
            // True while a switch run is still queued.
            return handler.hasCallbacks(switchTask);
        }
        return false;
    }

    public void start() {
        // Stopping first keeps repeated start calls from queuing a second, parallel chain of runs.
        stop();
        if (handler != null && texts != null && texts.length > 0) {
            //第一句立即显示，其余按间隔切换
            if (index == 0) {
                handler.post(switchTask);
            } else {
                // Resuming after a stop with index above zero waits a full interval before the
                // next text appears.
                handler.postDelayed(switchTask, interval);
            }
        }
    }

    public void stop() {
        if (handler != null) {
            handler.removeCallbacks(switchTask);
            // This clears every pending callback and message on the private handler, not only
            // switchTask.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public View makeView() {
        ScrollTextView scrollTextView = new ScrollTextView(getContext());


        scrollTextView.setGravity(Gravity.CENTER_VERTICAL);
        scrollTextView.setSingleLine(true);
        // valueOf("MARQUEE") yields TruncateAt.MARQUEE, and with single-line text and a repeat
        // limit of -1 the text scrolls without end.
        scrollTextView.setEllipsize(TextUtils.TruncateAt.valueOf("MARQUEE"));
        scrollTextView.setMarqueeRepeatLimit(-1);//一直滚动
        scrollTextView.setFocusable(true);
        scrollTextView.setNeedFocusCallBack(this);
        // The style is posted rather than applied, because makeView runs inside setFactory before
        // init has read textSize and textColor; the posted call runs after init has finished.
        scrollTextView.post(() -> applyStyle(scrollTextView));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        scrollTextView.setLayoutParams(params);
        return scrollTextView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Index is not reset here, so after a reattach the cycle waits one interval and then
        // resumes from where it stopped.
        start();
    }

    public void setNeedFocusCallBack(ScrollTextView.FocusCallback callback) {
        focusCallback = callback;
    }

    /**
     * Nothing is scheduled here; start must be called, or the view attached, before the new texts
     * appear.
     */
    public void setTextSource(String[] texts) {
        stop();
        this.texts = texts;
        index = 0;
    }
}
