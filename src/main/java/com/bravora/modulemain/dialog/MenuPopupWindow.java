/*
 * Builds a vertical list of three text items from the ITEMS string ids and shows it as a drop-down
 * below the anchor given at construction. Each item closes the menu and then reports its index in
 * ITEMS to the listener. The show, dismiss and showing wrappers only forward to PopupWindow.
 */
package com.bravora.modulemain.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravora.modulemain.R;

/**
 * The home screen's "+" menu under its add button: add a device, scan a device's QR code, or set
 * up its Wi-Fi. The listener gets the item's position (0, 1, 2).
 */
public class MenuPopupWindow extends PopupWindow {

    /**
     * The order here fixes the positions the listener receives.
     */
    private static final int[] ITEMS = {
            R.string.home_menu_add_device, R.string.home_menu_scan_code, R.string.home_menu_smart_link};

    private final View anchor;
    private OnMenuItemClickListener itemClickListener;

    public MenuPopupWindow(Context context, View anchor) {
        super(context);
        this.anchor = anchor;
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < ITEMS.length; i++) {
            // Copied to a final local so each click handler keeps its own index.
            final int position = i;
            TextView item = new TextView(context);
            item.setText(ITEMS[i]);
            item.setTextColor(Color.BLACK);
            // Horizontal padding is twice the vertical: at 12 dp and density 3, that is 72 px on
            // each side and 36 px above and below.
            item.setPadding(pad * 2, pad, pad * 2, pad);
            item.setOnClickListener(v -> {
                dismissMenu();
                if (itemClickListener != null) {
                    itemClickListener.onMenuItemClick(position);
                }
            });
            list.addView(item);
        }
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable, so a touch outside the list or the back key closes the
        // menu; the transparent background leaves the list's own white.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void showMenu() {
        showAsDropDown(anchor);
    }

    public void dismissMenu() {
        dismiss();
    }

    public boolean isMenuShowing() {
        return isShowing();
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position);
    }
}
