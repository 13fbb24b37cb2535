package com.bravora.modulemain.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.bravora.commonutils.odm.JAODMManager;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * Base of the home screen: a module screen that also holds the partner (ODM) configuration the
 * home screen reads to decide which tabs and entries it shows.
 */
public class CommonV2Activity extends BaseActivity {

    /** The partner configuration loaded at start-up. */
    protected JAODMManager odmManager;

    /** The side menu set by setBehindContentView, or null. */
    protected SlidingMenu slidingMenu;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        odmManager = JAODMManager.mJAODMManager;
        super.onCreate(savedInstanceState);
    }

    /** Puts this layout behind the screen's content (set before) as its side menu. */
    public void setBehindContentView(int layoutId) {
        ViewGroup root = findViewById(android.R.id.content);
        View content = root.getChildAt(0);
        root.removeView(content);
        slidingMenu = new SlidingMenu(this);
        slidingMenu.setContent(content);
        slidingMenu.setMenu(getLayoutInflater().inflate(layoutId, slidingMenu, false));
        root.addView(slidingMenu);
    }

    /** Opens the side menu, or closes it when open. */
    public void toggleMenu() {
        if (slidingMenu != null) {
            slidingMenu.toggle();
        }
    }
}
