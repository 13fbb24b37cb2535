/*
 * Base activity that supplies a main-thread handler and a helper for an immersive status bar. When
 * the style flag is on, the helper first makes the navigation bar white with dark icons. It then
 * applies the status-bar settings only if StatusBarUtils2 supports the device.
 */
package com.dalvafen.modulelogin.base.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.bravora.commonutils.base.CommonActivity;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.commonutils.utils.StatusBarUtils2;

/**
 * 基类
 */
public class BaseActivity extends CommonActivity {

    protected Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 设置沉浸式状态栏
     *
     * @param lightStatusBar 是否使用浅色状态栏
     */
    protected void setImmersiveStatusBar(boolean lightStatusBar) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Clearing FLAG_FULLSCREEN makes the status bar visible again before it is styled.
        params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(params);
        // The contrast call needs API 29 and the light-navigation-bar flag needs API 26, so each
        // is guarded. OR-ing into the current visibility keeps flags already set on the decor
        // view.
        if (ListConstants.X35_STYLE_ENABLED) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                getWindow().setNavigationBarContrastEnforced(false);
            }
            getWindow().setNavigationBarColor(Color.WHITE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
        }

        // On unsupported devices the method returns here, but the navigation-bar changes above
        // have already been applied.
        if (!StatusBarUtils2.isSupported(this)) {
            return;
        }

        StatusBarUtils2.setFitsSystemWindows(this, true);
        StatusBarUtils2.setTranslucent(this);
        // A light status bar pairs a white background with dark icons through setLightMode;
        // otherwise it uses a black background with light icons.
        StatusBarUtils2.setStatusBarColor(this, lightStatusBar ? Color.WHITE : Color.BLACK);
        StatusBarUtils2.setLightMode(this, lightStatusBar);
    }
}
