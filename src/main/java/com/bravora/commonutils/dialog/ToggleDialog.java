/*
 * Extends the message dialog with a checkable row. getLayoutId makes the parent's onCreate load a
 * layout holding both the message views and the row, and bindViews2 then finds the row and wires
 * its taps to onToggle. Each state change sets the icon to checkedIcon or uncheckedIcon and the
 * label color to checkedColor or uncheckedColor, read from resources. Setters that touch the row
 * do nothing before creation, so they must be called after show or setupViews. Several public
 * methods are aliases for setChecked, setCheckedAndVisible and setContainerMargins.
 */
package com.bravora.commonutils.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.bravora.commonutils.R;
import com.bravora.commonutils.utils.DensityUtils;

public class ToggleDialog extends MessageDialog {

    private boolean checked;

    private ImageView toggleIcon;
    public LinearLayout toggleContainer;
    public TextView toggleLabel;
    /** The toggle's label under the names other screens use. */
    public TextView toggleTv, checkTv;
    /**
     * 0 until setCheckState stores them.
     */
    @DrawableRes
    private int checkedIcon;
    @DrawableRes
    private int uncheckedIcon;
    /**
     * Both colors start from the same resource, so the label looks the same in either state until
     * setTextColors changes them.
     */
    @ColorRes
    private int checkedColor = R.color.l;
    @ColorRes
    private int uncheckedColor = R.color.l;


    public ToggleDialog(@NonNull Context context) {
        super(context);
    }

    // 初始化view
    private void bindViews2() {
        toggleContainer = findViewById(R.id.h);
        toggleIcon = findViewById(R.id.g);
        toggleLabel = findViewById(R.id.i);
        toggleTv = checkTv = toggleLabel;
        toggleContainer.setOnClickListener(this::onToggle);
        // checked is still false here, since every write to it needs the row views that are being
        // bound just now.
        toggleLabel.setTextColor(toggleLabel.getResources().getColor(checked ? checkedColor : uncheckedColor));
    }
    // 自己的按钮点击事件
    private void onToggle(View view) {
        // Exceptions are printed and swallowed so the tap does not crash; checked may already be
        // inverted by then.
        try {
            checked = !checked;
            toggleIcon.setImageResource(checked ? checkedIcon : uncheckedIcon);
            toggleLabel.setTextColor(toggleLabel.getResources().getColor(checked ? checkedColor : uncheckedColor));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置此按钮的状态, 包括图和文字颜色
     * @param checked 是否选中
     * @param checkedIcon 选中的图标资源
     * @param uncheckedIcon 未选中的图标资源
     */
    public void setCheckState(boolean checked, @DrawableRes int checkedIcon, @DrawableRes int uncheckedIcon) {
        // Before creation the call returns without storing anything, so the state and icons passed
        // in are lost; call it after show or setupViews.
        if (toggleIcon == null) {
            return;
        }
        this.checked = checked;
        this.checkedIcon = checkedIcon;
        this.uncheckedIcon = uncheckedIcon;
        toggleIcon.setImageResource(checked ? checkedIcon : uncheckedIcon);

        toggleLabel.setTextColor(toggleLabel.getResources().getColor(checked ? checkedColor : uncheckedColor));
    }

    /**
     * setChecked changes the state only when the icon exists, while the visibility change needs
     * only the container.
     */
    public void setCheckedAndVisible(boolean show, boolean check) {
        setChecked(check);
        if (toggleContainer != null) {
            toggleContainer.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.b;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindViews2();
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isToggleChecked() {
        return isChecked();
    }

    public void setToggleChecked(boolean checked) {
        setChecked(checked);
    }

    public void setToggleVisible(boolean show, boolean check) {
        setCheckedAndVisible(show, check);
    }

    /** Shows or hides the toggle row, keeping its state. */
    public void showCheckBox(boolean show) {
        // Passing the current value makes setChecked reapply the icon without changing the state.
        setCheckedAndVisible(show, checked);
    }

    public void setCheckMargins(float start, float end, float bottom) {
        setContainerMargins(start, end, bottom);
    }

    public void setToggleMargin(float start, float end) {
        // -1 for bottom keeps the existing bottom margin.
        setContainerMargins(start, end, -1);
    }

    public void setIconSize(float width, float height) {
        if (toggleIcon == null) {
            return;
        }
        ViewGroup.LayoutParams lp = toggleIcon.getLayoutParams();
        if (lp != null) {
            // A negative size keeps that dimension; other values are converted from dp.
            if (width >= 0) {
                lp.width = DensityUtils.dp2px(getContext(), width);
            }
            if (height >= 0) {
                lp.height = DensityUtils.dp2px(getContext(), height);
            }
            toggleIcon.setLayoutParams(lp);
        }
    }

    /**
     * A negative value skips that side and the top margin is never touched; the container's params
     * must be MarginLayoutParams.
     */
    public void setContainerMargins(float start, float end, float bottom) {
        if (toggleContainer == null) {
            return;
        }

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) toggleContainer.getLayoutParams();
        if (lp != null) {
            if (start >= 0) {
                lp.setMarginStart(DensityUtils.dp2px(getContext(), start));
            }
            if (end >= 0) {
                lp.setMarginEnd(DensityUtils.dp2px(getContext(), end));
            }
            if (bottom >= 0) {
                lp.bottomMargin = DensityUtils.dp2px(getContext(), bottom);
            }
            toggleContainer.setLayoutParams(lp);
        }
    }

    public void setContainerLayout(float start, float end, float bottom, int width, int height, int gravity) {
        setContainerMargins(start, end, bottom);
        if (toggleContainer == null) {
            return;
        }

        // width and height are set as given, without dp conversion, so pass pixels or the
        // MATCH_PARENT and WRAP_CONTENT constants; the container's params must be
        // LinearLayout.LayoutParams.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) toggleContainer.getLayoutParams();
        if (lp != null) {
            lp.width = width;
            lp.height = height;
            lp.gravity = gravity;
            toggleContainer.setLayoutParams(lp);
        }
    }

    public void setTextColors(@ColorRes int checked, @ColorRes int unchecked) {
        checkedColor = checked;
        uncheckedColor = unchecked;
        if (toggleLabel != null) {
            // In this method checked and unchecked are the color parameters, so this.checked is
            // needed to read the toggle state.
            if (this.checked) {
                toggleLabel.setTextColor(toggleLabel.getResources().getColor(checked));
            } else {
                toggleLabel.setTextColor(toggleLabel.getResources().getColor(unchecked));
            }
        }
    }

    public void setChecked(boolean checked) {
        // Unlike onToggle, this leaves the label color as it was.
        if (toggleIcon != null) {
            this.checked = checked;
            toggleIcon.setImageResource(checked ? checkedIcon : uncheckedIcon);
        }
    }
}
