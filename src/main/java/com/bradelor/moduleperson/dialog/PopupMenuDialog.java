package com.bradelor.moduleperson.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A menu that slides up from the bottom of the screen, built from a layout the caller names.
 * Every view of the layout that has an id is a menu item: a tap on it goes to the
 * {@link OnPopItemClickListener}, which closes the menu itself.
 */
public class PopupMenuDialog {

    /** Told which item of the menu was tapped. */
    public interface OnPopItemClickListener {
        void onPopItemClick(View view);
    }

    private final Activity activity;
    private PopupWindow popupWindow;
    private int layoutRes;
    private OnPopItemClickListener listener;

    public PopupMenuDialog(Activity activity) {
        this.activity = activity;
    }

    /** The menu's layout; a new layout is built the next time the menu shows. */
    public void setPopupLayout(int layoutRes) {
        if (this.layoutRes != layoutRes) {
            this.layoutRes = layoutRes;
            dismissPopup();
            popupWindow = null;
        }
    }

    public void setOnPopItemClickListener(OnPopItemClickListener listener) {
        this.listener = listener;
    }

    private void build() {
        View content = LayoutInflater.from(activity).inflate(layoutRes, null);
        bindItems(content);
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
    }

    private void bindItems(View view) {
        if (view.getId() != View.NO_ID) {
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onPopItemClick(v);
                }
            });
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                bindItems(group.getChildAt(i));
            }
        }
    }

    /** Shows the menu at the bottom of the window that holds parent. */
    public void showAt(View parent) {
        if (popupWindow == null) {
            build();
        }
        if (!popupWindow.isShowing()) {
            popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }
    }

    public boolean isPopupShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismissPopup() {
        if (isPopupShowing()) {
            popupWindow.dismiss();
        }
    }
}
