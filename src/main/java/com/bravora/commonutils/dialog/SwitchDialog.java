/*
 * Adds a checkable row to the button dialog from ButtonDialog. After the parent's onCreate,
 * bindViews finds the row, makes it visible and flips checked on each tap, showing the icon stored
 * for that state. setCheckState supplies the state and both icons and needs the views to be bound
 * first. setContentView ignores the id passed in and installs this class's own layout, or
 * customView when that is set.
 */
package com.bravora.commonutils.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;

import com.bravora.commonutils.R;

import java.util.Locale;

/**
 * Button dialog with a toggle button.
 */
public class SwitchDialog extends ButtonDialog {

    public ImageView toggleIcon;
    public LinearLayout toggleContainer;
    public TextView toggleLabel;
    /**
     * Starts false; each tap on the row inverts it, and isChecked reports the current value.
     */
    private boolean checked;
    /**
     * Both icons are 0 until setCheckState stores them, so taps before that pass 0 to
     * setImageResource.
     */
    private int checkedIcon;
    private int uncheckedIcon;
    private View customView;

    public SwitchDialog(@NonNull Context context) {
        super(context);
    }

    // 初始化view
    private void bindViews() {
        toggleContainer = findViewById(R.id.A);
        toggleIcon = findViewById(R.id.z);
        toggleLabel = findViewById(R.id.B);
        toggleContainer.setVisibility(View.VISIBLE);
        toggleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception while flipping is printed and swallowed so the tap does not crash;
                // checked may already be inverted by then.
                try {
                    checked = !checked;
                    toggleIcon.setImageResource(checked ? checkedIcon : uncheckedIcon);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindViews();
    }

    /**
     * 设置开关的状态
     * @param checked 是否选中
     * @param checkedIcon 选中的图标资源
     * @param uncheckedIcon 未选中的图标资源
     */
    public void setCheckState(boolean checked, int checkedIcon, int uncheckedIcon) {
        this.checked = checked;
        this.checkedIcon = checkedIcon;
        this.uncheckedIcon = uncheckedIcon;
        // toggleIcon is found only in onCreate, so this call must come after creation.
        toggleIcon.setImageResource(checked ? checkedIcon : uncheckedIcon);
    }

    /**
     * Swaps the backgrounds for right-to-left locales; does nothing while either button is still
     * null.
     */
    public void mirrorButtonsForRtl() {
        if (rightButton == null || leftButton == null) {
            return;
        }
        int rtl = ViewCompat.LAYOUT_DIRECTION_RTL;
        if (rtl == TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault())) {
            Drawable lb = rightButton.getBackground();
            rightButton.setBackground(leftButton.getBackground());
            leftButton.setBackground(lb);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // layoutResID is not used; R.layout.m must hold the row ids that bindViews looks up.
        if (customView == null) {
            super.setContentView(R.layout.m);
        } else {
            super.setContentView(customView);
        }
    }
}
