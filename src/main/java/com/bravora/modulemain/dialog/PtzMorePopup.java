/*
 * Builds a horizontal popup whose entries are plain text labels created from the added function
 * types. Each tap closes the popup first and then passes the popup and the type to the listener.
 * The builder collects its settings, and each build call makes a new popup.
 */
package com.bravora.modulemain.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravora.modulemain.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The "more" menu of the live page's PTZ pad: a row of the PTZ functions the camera offers
 * (1 cruise, 2 privacy cover, 4 smooth turning, 8 calibration); a tap tells the page which one.
 */
public class PtzMorePopup extends PopupWindow {

    /** Told which function of the menu was tapped. */
    public interface OnItemClickListener {
        void onItemClick(PopupWindow window, int type);
    }

    /**
     * Private, so popups come only from the Builder; the true flag makes the window focusable.
     */
    private PtzMorePopup(View content, int width, int height) {
        super(content, width, height, true);
    }

    /** The label of a function of the menu. */
    static int labelOf(int type) {
        // Any type without its own case, including 8, gets the calibration label.
        switch (type) {
            case 1:
                return R.string.live_ptz_cruise;
            case 2:
                return R.string.live_ptz_privacy;
            case 4:
                return R.string.live_ptz_smooth;
            default:
                return R.string.live_ptz_calibrate;
        }
    }

    /** Builds the menu from the functions added, in their order. */
    public static class Builder {

        private final Context context;
        private final List<Integer> items = new ArrayList<>();
        private Drawable background;
        /**
         * Both dimensions default to wrap content unless setSize is called.
         */
        private int width = LinearLayout.LayoutParams.WRAP_CONTENT;
        private int height = LinearLayout.LayoutParams.WRAP_CONTENT;
        private int textColor;
        private OnItemClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addItem(int type) {
            items.add(type);
            return this;
        }

        public Builder setBackground(Drawable background) {
            this.background = background;
            return this;
        }

        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setTextColor(int color) {
            textColor = color;
            return this;
        }

        public Builder setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Each added type becomes one entry, in insertion order, so an added duplicate appears
         * twice.
         */
        public PtzMorePopup build() {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER);
            PtzMorePopup popup = new PtzMorePopup(row, width, height);
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            for (int type : items) {
                TextView item = new TextView(context);
                item.setText(labelOf(type));
                item.setGravity(Gravity.CENTER);
                item.setPadding(pad, pad, pad, pad);
                // A colour of 0 keeps the TextView's default text colour.
                if (textColor != 0) {
                    item.setTextColor(textColor);
                }
                item.setOnClickListener(v -> {
                    // Dismisses before the listener runs, so the listener gets a popup that is
                    // already closed.
                    popup.dismiss();
                    if (listener != null) {
                        listener.onItemClick(popup, type);
                    }
                });
                // Zero width with weight 1 gives every entry an equal share of the row's width.
                row.addView(item, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
            // Without a background, the popup keeps its own default.
            if (background != null) {
                popup.setBackgroundDrawable(background);
            }
            return popup;
        }
    }
}
