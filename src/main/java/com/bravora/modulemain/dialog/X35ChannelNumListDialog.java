/*
 * Builds one row per fixed count when the sheet creates its content, tags each row with its text,
 * and marks the row equal to the current count; the current count may be set before or after the
 * rows exist.
 */
package com.bravora.modulemain.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bravora.commonutils.dialog.X35BottomSheetDialog;

/**
 * Bottom sheet to pick a device's channel count (1, 4, 8, 9, 16, 25, 32, 36, 64) when it is edited;
 * the current count is marked.
 */
public class X35ChannelNumListDialog extends X35BottomSheetDialog {

    /** Told the channel count picked, as text. */
    public interface OnChannelSelectedListener {
        void onChannelSelected(String channelNum);
    }

    /**
     * Row order and each row's text and tag; the listener gets the same string.
     */
    private static final String[] COUNTS = {"1", "4", "8", "9", "16", "25", "32", "36", "64"};

    private OnChannelSelectedListener listener;
    private String current;
    private LinearLayout list;

    public X35ChannelNumListDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected View onCreateContentView(Context context) {
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        // 14 dp in pixels, cut toward zero: density 2.75 gives 38 px.
        int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        for (String count : COUNTS) {
            TextView row = new TextView(context);
            row.setPadding(pad, pad, pad, pad);
            row.setText(count);
            row.setTag(count);
            row.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onChannelSelected(count);
                }
            });
            list.addView(row);
        }
        // Marks a count that was set before the rows existed.
        mark();
        return list;
    }

    public void setOnChannelSelectedListener(OnChannelSelectedListener listener) {
        this.listener = listener;
    }

    public void setCurrentChannel(String channelNum) {
        current = channelNum;
        mark();
    }

    private void mark() {
        // Before onCreateContentView there are no rows; the count is kept and marked when they are
        // built.
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Compares by tag: current "9" marks only the fourth row, and a null or unknown
            // current marks none.
            row.setSelected(row.getTag().equals(current));
        }
    }
}
