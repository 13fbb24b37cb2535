package com.bravora.modulemain.base;

import androidx.annotation.Nullable;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import com.bravora.commonutils.odm.JAODMManager;
import android.view.View;
import android.widget.TextView;

import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;

import com.bravora.commonutils.base.CommonActivity;
import com.bravora.commonutils.dialog.LoadingDialog;
import com.bravora.commonutils.utils.NetworkUtils;
import com.bravora.modulemain.R;
import com.bravora.commonutils.weight.ToastUtils2;

import java.util.Locale;

/**
 * Base of the home module's screens: the common title bar (title text and back button), one
 * loading dialog shown and dismissed on the main thread, short toasts and string look-ups.
 */
public class BaseActivity extends CommonActivity {

    private LoadingDialog loadingDialog;

    /** The partner (ODM) configuration, under the name the device-info screen reads it by. */
    protected JAODMManager odmConfigInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        odmConfigInfo = generalConfig;
    }

    /** Makes the back button of the common title bar close the screen, mirrored in RTL locales. */
    public void initBackButton() {
        View back = findViewById(com.bravora.commonutils.R.id.common_title_back_iv);
        if (back == null) {
            return;
        }
        back.setOnClickListener(v -> handleBack());
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL) {
            back.setRotation(180.0f);
        }
    }

    /**
     * The common title bar's style: 0 a light bar (white), any other a clear one over the page.
     */
    protected void setTitleBarMode(int mode) {
        View title = findViewById(com.bravora.commonutils.R.id.common_title_tv);
        if (title != null && title.getParent() instanceof View) {
            ((View) title.getParent()).setBackgroundColor(mode == 0 ? Color.WHITE : Color.TRANSPARENT);
        }
    }

    /**
     * Tells the user when the phone has lost its network (the screens call it when connectivity
     * changes).
     */
    protected void checkNetworkState(Context context) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            showToast(getString(R.string.network_unavailable));
        }
    }

    /**
     * The title bar's back button: closes the screen; screens that answer their caller first
     * override it.
     */
    public boolean handleBack() {
        finish();
        return true;
    }

    /** Binds the common title bar's back button; screens then set their own title. */
    protected void initTitleBar() {
        initBackButton();
    }

    public void setTitleText(String text) {
        TextView titleView = findViewById(com.bravora.commonutils.R.id.common_title_tv);
        if (titleView != null) {
            titleView.setText(text);
        }
    }

    public void setTitleText(int resId) {
        setTitleText(getSourceString(resId));
    }

    public String getStringRes(int id) {
        return getSourceString(id);
    }

    public String getResourceString(int id) {
        return getSourceString(id);
    }

    protected void showToast(int msgId) {
        showToast(getSourceString(msgId));
    }

    protected void showToast(final String message) {
        runOnUiThread(() -> {
            if (!isFinishing()) {
                ToastUtils2.show(this, message);
            }
        });
    }

    protected void showLoading() {
        runOnUiThread(() -> {
            if (isFinishing()) {
                return;
            }
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        });
    }

    protected void dismissLoading() {
        runOnUiThread(() -> {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        });
    }

    protected boolean isLoadingShowing() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    @Override
    protected void onDestroy() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
