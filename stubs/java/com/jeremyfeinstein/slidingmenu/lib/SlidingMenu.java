// Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu, served by no registry):
// a side menu that slides over the screen's content.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds a screen's content and, behind it, a menu. {@link #toggle()} shows or hides the menu (it
 * covers the start side of the content, about four fifths of the width) and tells the open and
 * close listeners; while sliding is disabled the menu stays closed.
 */
public class SlidingMenu extends FrameLayout {

    /** Told when the menu has opened. */
    public interface OnOpenListener {
        void onOpen();
    }

    /** Told when the menu has closed. */
    public interface OnCloseListener {
        void onClose();
    }

    private View menu;
    private boolean slidingEnabled = true;
    private OnOpenListener openListener;
    private OnCloseListener closeListener;

    public SlidingMenu(Context context) {
        super(context);
    }

    public void setContent(View content) {
        addView(content, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View menu) {
        if (this.menu != null) {
            removeView(this.menu);
        }
        this.menu = menu;
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8f);
        addView(menu, new LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        menu.setVisibility(View.GONE);
    }

    public View getMenu() {
        return menu;
    }

    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
        if (!enabled) {
            showContent();
        }
    }

    public boolean isSlidingEnabled() {
        return slidingEnabled;
    }

    public void setOnOpenListener(OnOpenListener listener) {
        openListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        closeListener = listener;
    }

    public boolean isMenuShowing() {
        return menu != null && menu.getVisibility() == View.VISIBLE;
    }

    public void showMenu() {
        if (menu == null || !slidingEnabled || isMenuShowing()) {
            return;
        }
        menu.setVisibility(View.VISIBLE);
        menu.bringToFront();
        if (openListener != null) {
            openListener.onOpen();
        }
    }

    public void showContent() {
        if (!isMenuShowing()) {
            return;
        }
        menu.setVisibility(View.GONE);
        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    public void toggle() {
        if (isMenuShowing()) {
            showContent();
        } else {
            showMenu();
        }
    }
}
