package com.bravora.commonutils.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bravora.commonutils.R;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.odm.ListConstants;

/**
 * The base of every activity of the app: looks up the texts that {@code StringResourceIds} and
 * {@code SrcStringManager} name, colours the status bar with the colour a screen asks for, and
 * binds the common title bar (title text and back button).
 */
public class CommonActivity extends AppCompatActivity {

    /**
     * The build's partner (ODM) configuration (third-party sign-ins, settings, app info), as the
     * application read it at start.
     */
    protected JAODMManager generalConfig;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        generalConfig = JAODMManager.mJAODMManager;
        applyStatusBarColor();
    }

    /** The text of a string resource of the app. */
    public String getSourceString(int id) {
        return getResources().getString(id);
    }

    public String getResString(int id) {
        return getSourceString(id);
    }

    public String getLocalizedText(int id) {
        return getSourceString(id);
    }

    public String getStringById(int id) {
        return getSourceString(id);
    }

    /** The status bar colour this screen wants; 0 keeps the theme's. */
    protected int getStatusBarColor() {
        return 0;
    }

    /** The navigation bar colour this screen wants; 0 keeps the theme's. */
    protected int getNavigationColor() {
        return 0;
    }

    /**
     * Colours the status bar with {@link #getStatusBarColor()} and the navigation bar with
     * {@link #getNavigationColor()} (each when it names one).
     */
    protected void applyStatusBarColor() {
        int color = getStatusBarColor();
        if (color != 0 && getWindow() != null) {
            getWindow().setStatusBarColor(color);
        }
        int navigationColor = getNavigationColor();
        if (navigationColor != 0 && getWindow() != null) {
            getWindow().setNavigationBarColor(navigationColor);
        }
    }

    /**
     * Moves the common title bar down by {@code margin} pixels; -1 moves it below the status bar
     * (for screens drawn under it).
     */
    protected void setTitleTopMargin(int margin) {
        View title = findViewById(R.id.common_title_tv);
        if (title == null || !(title.getParent() instanceof View)) {
            return;
        }
        View bar = (View) title.getParent();
        if (margin < 0) {
            int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
            margin = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
        }
        if (bar.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) bar.getLayoutParams();
            params.topMargin = margin;
            bar.setLayoutParams(params);
        }
    }

    protected void applyWindowStyle() {
        applyStatusBarColor();
    }

    /**
     * Recolours a screen for a partner (ODM) build; subclasses recolour their title bars on top.
     * The base re-applies the status bar colour.
     */
    public void setODMColor(View parentView) {
        if (ListConstants.ODM_STYLE) {
            applyStatusBarColor();
        }
    }

    /** Shows the title in the common title bar of the screen. */
    protected void setBaseTitle(CharSequence title) {
        TextView titleView = findViewById(R.id.common_title_tv);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /** Makes the back button of the common title bar close the screen. */
    protected void bindFinish() {
        View back = findViewById(R.id.common_title_back_iv);
        if (back != null) {
            back.setOnClickListener(v -> finish());
        }
    }
}
