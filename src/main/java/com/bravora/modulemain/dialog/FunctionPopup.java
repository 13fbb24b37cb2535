/*
 * Builds a horizontal row of tappable labels, one per function id added to the builder, inside a
 * focusable PopupWindow. The builder copies the text colours into the popup and keeps each label
 * in items, tagged with its id, so updateItem can later find a label by id and restyle it. A tap
 * first dismisses the popup and then hands the popup and the id to the listener.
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
 * The "more" menu of the landscape PTZ page: a row of the functions the camera offers (1 cruise,
 * 2 reset position, 4 smooth turning, 8 PTZ zoom on/off), the switch item showing its state; a tap
 * tells the page which one.
 */
public class FunctionPopup extends PopupWindow {

    /** Told which function of the menu was tapped. */
    public interface FunctionPopupListener {
        /**
         * The popup passed here is already dismissed when this is called.
         */
        void onItemClick(PopupWindow popup, int funcId);
    }

    /**
     * Labels in the order they were added, each tagged with its boxed function id.
     */
    private final List<TextView> items = new ArrayList<>();
    private int textColor;
    private int selectedTextColor;

    /**
     * Private, so instances come only from the builder; the true argument makes the window
     * focusable.
     */
    private FunctionPopup(View content, int width, int height) {
        super(content, width, height, true);
    }

    /**
     * Maps an id to its label: 1, 2 and 4 have their own strings, and any other id, 8 included,
     * falls to the zoom label.
     */
    static int labelOf(int funcId) {
        switch (funcId) {
            case 1:
                return R.string.live_ptz_cruise;
            case 2:
                return R.string.live_ptz_calibrate;
            case 4:
                return R.string.live_ptz_smooth;
            default:
                return R.string.ptz_zoom;
        }
    }

    /** Shows a function's state: selected (in the selected colour) and its icon above the label. */
    public void updateItem(int funcId, boolean selected, int iconRes) {
        for (TextView item : items) {
            // The tag was set from an int in build, so unboxing it gives the id back; every label
            // with this id is updated.
            if ((int) item.getTag() == funcId) {
                item.setSelected(selected);
                // Selected text uses selectedTextColor only when one was set (non-zero); otherwise
                // the plain textColor is used.
                int color = selected && selectedTextColor != 0 ? selectedTextColor : textColor;
                if (color != 0) {
                    item.setTextColor(color);
                } else {
                    // Zero means no colour was given, so the label takes the default colours of a
                    // fresh TextView instead of keeping a selected colour.
                    item.setTextColor(new TextView(item.getContext()).getTextColors());
                }
                // The icon goes in the top slot, drawn above the text; passing 0 removes it.
                item.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
            }
        }
    }

    /** Builds the menu from the functions added, in their order. */
    public static class FunctionPopupBuilder {

        private final Context context;
        private final List<Integer> funcIds = new ArrayList<>();
        private Drawable background;
        private int width = LinearLayout.LayoutParams.WRAP_CONTENT;
        private int height = LinearLayout.LayoutParams.WRAP_CONTENT;
        private int textColor;
        private int itemBackgroundColor;
        private int selectedTextColor;
        private int gravity = Gravity.CENTER;
        private int offsetX;
        private FunctionPopupListener listener;

        public FunctionPopupBuilder(Context context) {
            this.context = context;
        }

        public void addItem(int funcId) {
            funcIds.add(funcId);
        }

        public void setBackground(Drawable background) {
            this.background = background;
        }

        public void setSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public void setTextColor(int color) {
            textColor = color;
        }

        public void setItemBackgroundColor(int color) {
            itemBackgroundColor = color;
        }

        public void setSelectedTextColor(int color) {
            selectedTextColor = color;
        }

        /** Where the items sit in the row (a Gravity value). */
        public void setGravity(int gravity) {
            this.gravity = gravity;
        }

        /** How far the row is moved along, in pixels. */
        public void setOffsetX(int offsetX) {
            this.offsetX = offsetX;
        }

        public void setListener(FunctionPopupListener listener) {
            this.listener = listener;
        }

        public FunctionPopup build() {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(gravity);
            // Negative offsets are clamped to 0, so the row can only be pushed right by left
            // padding: offsetX 40 gives 40 px of padding, -10 gives none.
            row.setPadding(Math.max(0, offsetX), 0, 0, 0);
            FunctionPopup popup = new FunctionPopup(row, width, height);
            popup.textColor = textColor;
            popup.selectedTextColor = selectedTextColor;
            // 12 dp of padding per label, in pixels; at density 2 that is 24 px.
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            for (int funcId : funcIds) {
                TextView item = new TextView(context);
                item.setTag(funcId);
                item.setText(labelOf(funcId));
                item.setGravity(Gravity.CENTER);
                item.setPadding(pad, pad, pad, pad);
                // A zero colour leaves the TextView's default.
                if (textColor != 0) {
                    item.setTextColor(textColor);
                }
                if (itemBackgroundColor != 0) {
                    item.setBackgroundColor(itemBackgroundColor);
                }
                // funcId is captured per label, and the popup is closed before the listener runs.
                item.setOnClickListener(v -> {
                    popup.dismiss();
                    if (listener != null) {
                        listener.onItemClick(popup, funcId);
                    }
                });
                popup.items.add(item);
                // Width 0 with weight 1 splits the row's width evenly among the labels.
                row.addView(item, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
            // Without a background the window keeps PopupWindow's default.
            if (background != null) {
                popup.setBackgroundDrawable(background);
            }
            return popup;
        }
    }
}
