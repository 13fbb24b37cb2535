/*
 * Serves as both header and footer of a SmartRefreshLayout list by showing a single centred line
 * of text. Its content depends on two things: a no-more-data flag set through setNoMoreData, and
 * whether the layout's new state is an opening one.
 */
package com.bravora.commonutils.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

/**
 * The pull-to-refresh header and load-more footer of the app's lists: one line of text telling
 * the state (pull, release, loading, done, no more).
 */
public class RefreshStateView extends SimpleComponent implements RefreshHeader, RefreshFooter {

    private final TextView text;
    private final boolean footer;
    private boolean noMoreData;

    /** As a header, from a layout. */
    public RefreshStateView(Context context, AttributeSet attrs) {
        // The attributes are not passed on, so a view inflated from a layout is always a header.
        this(context, false);
    }

    public RefreshStateView(Context context, boolean footer) {
        super(context, null, 0);
        this.footer = footer;
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        // 16 dp above and below the text; the width fills the component.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        text.setPadding(0, pad, 0, pad);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout layout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // The no-more-data flag outranks every state. It is read only here, so a change made
        // through setNoMoreData shows at the next state change.
        if (noMoreData) {
            text.setText("-");
        } else if (newState.isOpening) {
            text.setText("\u2026");
        } else {
            text.setText(footer ? "\u2191" : "\u2193");
        }
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // Returning true tells the layout the footer took the flag.
        this.noMoreData = noMoreData;
        return true;
    }
}
