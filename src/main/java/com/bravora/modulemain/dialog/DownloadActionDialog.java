/*
 * Builds a bottom sheet entirely in code: three full-width text rows stacked in a white vertical
 * layout, with the window pinned to the bottom at full width. Each row's click goes to one method
 * of a single listener. The click lambdas read the listener field when the click happens, so it
 * can be set or replaced after construction.
 */
package com.bravora.modulemain.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The sheet a saved record opens on the download screen: open the saved video (top), download
 * it again (middle) or close (bottom). The texts are set by the screen after show().
 */
public class DownloadActionDialog extends Dialog {

    /** What the three items do. */
    public interface OnActionListener {
        void confirm(View v);

        void cancel(View v);

        void onRedownload(View v);
    }

    public final TextView topItemTv;
    public final TextView middleItemTv;
    public final TextView bottomItemTv;
    private OnActionListener listener;

    public DownloadActionDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        topItemTv = item(context, layout);
        middleItemTv = item(context, layout);
        bottomItemTv = item(context, layout);
        // The top and middle rows dismiss before calling the listener, while the bottom row calls
        // cancel first. So cancel runs while the sheet is still showing. With no listener set,
        // every row just closes the sheet.
        topItemTv.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.confirm(v);
            }
        });
        middleItemTv.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onRedownload(v);
            }
        });
        bottomItemTv.setOnClickListener(v -> {
            if (listener != null) {
                listener.cancel(v);
            }
            dismiss();
        });
        setContentView(layout);
        // The window is sized after setContentView so the sheet spans the full width at the
        // bottom. Without this, it would use the default centred dialog placement.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private static TextView item(Context context, LinearLayout layout) {
        TextView item = new TextView(context);
        item.setGravity(Gravity.CENTER);
        item.setTextColor(Color.DKGRAY);
        // The padding of 36 is in raw pixels, not dp, so row height changes with screen density.
        item.setPadding(0, 36, 0, 36);
        // Rows are appended in call order, so the three item() calls in the constructor fix which
        // view is top, middle and bottom.
        layout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return item;
    }

    public void setListener(OnActionListener listener) {
        this.listener = listener;
    }
}
