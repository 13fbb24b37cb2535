package com.bravora.commonutils.base;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bravora.commonutils.R;
import com.bravora.commonutils.odm.ListConstants;

/**
 * The base of every activity of the app: looks up the texts that {@code StringResourceIds} and
 * {@code SrcStringManager} name, colours the status bar with the colour a screen asks for, and
 * binds the common title bar (title text and back button).
 */
public class CommonActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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

    /** Colours the status bar with {@link #getStatusBarColor()} (when it names one). */
    protected void applyStatusBarColor() {
        int color = getStatusBarColor();
        if (color != 0 && getWindow() != null) {
            getWindow().setStatusBarColor(color);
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
