/*
 * Builds a wrap-content popup window around a menu view picked by INIT_TYPE and shows it at a
 * point worked out from an anchor view. The constructor picks the menu, and only DisplaySetting is
 * handled. The menu's own constructor inflates and binds its layout, then measures it through
 * calcLocation to set mLocation and mBorder. The window is built around that content view only
 * after this. A row click reaches the menu's onClickItem, which passes the clicked view and the
 * current type to the listener from setOnMenuItemClickListener. show and dismiss do nothing when
 * the window is already in the requested state.
 */
package com.bravora.modulemain.dialog;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bravora.modulemain.R;
import com.bravora.modulesrc.SrcStringManager;

public class FactoryMenuPopupWindow {
    private FactoryMenuPopupWindow.INIT_TYPE mCurrentType;
    private View mAnchorView;
    private PopupWindow mPopupWindow;
    private Point mLocation;
    public BaseMenu mBaseMenu;
    private FactoryMenuPopupWindow.OnMenuItemClickListener mListener;
    private Context mContext;
    /**
     * Holds {minX, maxX, minY, maxY} in the popup's own coordinates; outside touches inside this
     * box are swallowed.
     */
    private int[] mBorder;

    public FactoryMenuPopupWindow(Context context, View anchorView, FactoryMenuPopupWindow.INIT_TYPE initType) {
        mContext = context;
        mAnchorView = anchorView;
        mCurrentType = initType;
        init();
    }

    private void init() {
        switch (mCurrentType) {
            case  DisplaySetting:
                // DisplayMenu is an inner class, so its constructor writes this window's mBorder
                // and mLocation before initPopupWindow runs.
                mBaseMenu = new FactoryMenuPopupWindow.DisplayMenu(mContext);
                break;
            default:
                break;
        }
        initPopupWindow(mBaseMenu.contentView);
    }

    private void initPopupWindow(View contentView) {
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the outside touch, so the popup's own outside-touch
                // handling never sees it. A touch anywhere else passes through unchanged.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    float x = event.getX();
                    float y = event.getY();
                    return x >= mBorder[0] && x <= mBorder[1]
                            && y >= mBorder[2] && y <= mBorder[3];

                } else {
                    return false;
                }
            }
        });
    }

    public boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    /**
     * mLocation comes from calcLocation during menu construction, so it is in place by the time
     * show can be called.
     */
    public void show() {
        if (mPopupWindow != null && !mPopupWindow.isShowing()) {
            mPopupWindow.showAtLocation(mAnchorView, Gravity.NO_GRAVITY, mLocation.x, mLocation.y);
        }
    }

    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public void setOnMenuItemClickListener(FactoryMenuPopupWindow.OnMenuItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Places the popup's top-left at the anchor's bottom, shifted left so the popup's right edge
     * sits one anchor height right of the anchor's left. Example: anchor height 48 and content
     * width 200 give disX -152 and the box x 152..200, y -48..0. In screen terms that is the
     * 48-pixel square starting at the anchor's top-left, so touches on the anchor itself are
     * swallowed. An anchor that has not been laid out yet has height 0 and location 0,0.
     */
    private int[] calcLocation(View contentView) {
        int alertHeight = mAnchorView.getHeight();
        int[] location = new int[2];
        mAnchorView.getLocationOnScreen(location);
        // UNSPECIFIED specs let the content measure at its natural size, because it is not
        // attached to any window yet.
        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        contentView.measure(width, height);
        int disY = alertHeight;
        int disX = -(contentView.getMeasuredWidth() - alertHeight);
        mLocation = new Point(location[0] + disX, location[1] + disY);
        int minX = -disX;
        int maxX = minX + alertHeight;
        int minY = -alertHeight;
        int maxY = minY + alertHeight;
        if (maxY > 0) {
            maxY = 0;
        }
        return new int[]{minX, maxX, minY, maxY};
    }

    public class DisplayMenu extends FactoryMenuPopupWindow.BaseMenu {
        @BindView(R.id.menu_settings_ll)
        public LinearLayout mSettingsLl;
        @BindView(R.id.menu_backup_ll)
        public LinearLayout mMenuBackupLl;
        @BindView(R.id.menu_settings_tv)
        TextView mSettingTv;
        @BindView(R.id.menu_backup_tv)
        TextView mBackupTv;

        /**
         * Both rows share this handler; the listener can tell them apart by the view's id.
         */
        @OnClick({R.id.menu_settings_ll, R.id.menu_backup_ll})
        void onClickItem(View view) {
            // Clicks are ignored until a listener is set.
            if(null != mListener){
                mListener.onMenuItemClick(view,mCurrentType);
            }
        }

        public DisplayMenu(Context context) {
            super();
            contentView = LayoutInflater.from(context).inflate(R.layout.main_display_menu_layout, null);
            contentView.setFocusable(true);
            ButterKnife.bind(this, contentView);
            // Must run after bind and before initPopupWindow so that the window's touch
            // interceptor and show have their border and point.
            mBorder = calcLocation(contentView);
            mBackupTv.setText(mContext.getResources().getString(SrcStringManager.SRC_deviceSetting_videoBackup));
            mSettingTv.setText(mContext.getResources().getString(SrcStringManager.SRC_device_setting));
        }
    }

    /**
     * Holds the view that becomes the popup's content.
     */
    public class BaseMenu {
        public View contentView;
    }

    public enum INIT_TYPE {
        /**
         *设置界面的
         */
        DisplaySetting
    }

    /**
     * Receives the clicked row view together with the type the popup was created with.
     */
    public interface OnMenuItemClickListener {
        void onMenuItemClick(View view, FactoryMenuPopupWindow.INIT_TYPE current_type);
    }
}
