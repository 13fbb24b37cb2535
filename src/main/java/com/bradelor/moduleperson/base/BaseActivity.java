/*
 * Base screen for this module's activities, adding to CommonActivity a lazily built loading dialog
 * tied to one in-flight HTTP request, one-at-a-time custom toasts, title-bar helpers and an
 * optional white ODM style. requestId links the parts: a subclass stores the id of the request it
 * starts, and dismissing the loading dialog or destroying the activity cancels that request
 * through JAHttpManager and resets the id to 0. Methods that touch the dialog or toasts check
 * whether they run on the thread named main, and otherwise post the work with runOnUiThread.
 * Subclasses choose a status bar colour by overriding getThemeColor.
 */
package com.bradelor.moduleperson.base;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;

import com.bradelor.moduleperson.R;
import com.dalvafen.http.http.JAHttpManager;
import com.bravora.commonutils.base.CommonActivity;
import com.bravora.commonutils.dialog.CustomToast;
import com.bravora.commonutils.dialog.EmptyDialog;
import com.bravora.commonutils.dialog.LoadingDialog;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.commonutils.utils.StatusBarUtils2;

import java.util.Locale;

public class BaseActivity extends CommonActivity {

    /**
     * Id of the HTTP request this screen is waiting on, 0 when there is none; it is set by
     * subclasses and read by the dismiss listener and onDestroy, which cancel that request and
     * reset the id.
     */
    public long requestId;
    /**
     * The last toast built, kept so the next one can cancel it first.
     */
    private Toast toast;
    /**
     * A general loading dialog.
     */
    private LoadingDialog loadingDialog;
    private EmptyDialog secondaryDialog;

    /**
     * Any earlier toast is cancelled and replaced by a fresh CustomToast, so at most one toast
     * from this activity is pending and the newest message wins; the cast below holds because the
     * field is only ever given CustomToast instances.
     */
    private CustomToast createToast(@StringRes int msgId) {
        if (null != toast) {
            toast.cancel();
            if (toast instanceof Toast) {
                toast = new CustomToast(this);
            }
        } else {
            toast = new CustomToast(this);
        }
        CustomToast customToast = (CustomToast) toast;
        customToast.setMessage(msgId);
        customToast.setDuration(Toast.LENGTH_SHORT);
        return customToast;
    }

    /**
     * The dialog is built once and reused; its dismiss listener cancels the pending request, so
     * dismissing it by any path, including the user closing it, also abandons the request whose id
     * is in requestId.
     */
    private void showLoading(String msg) {
        if (loadingDialog == null) {
            String currentThreadName = Thread.currentThread().getName();
            if (currentThreadName.equals("main")) {
                loadingDialog = new LoadingDialog(this);
                loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (requestId != 0) {
                            JAHttpManager.getInstance().cancelRequest(requestId);
                            requestId = 0L;
                        }
                    }
                });
            } else {
                // Off the main thread the dialog must be created on the UI thread, so this
                // runnable both builds and shows it, and shows it only while the activity is still
                // alive.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog = new LoadingDialog(BaseActivity.this);
                        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                if (requestId != 0) {
                                    JAHttpManager.getInstance().cancelRequest(requestId);
                                    requestId = 0L;
                                }
                            }
                        });
                        if (!isFinishing() && !isDestroyed()) {
                            loadingDialog.show();
                            setLoadingMessage(msg);
                        }
                    }
                });
            }
        }
        // When creation was just posted to the UI thread, the field can still be null here, and
        // the posted runnable does the showing; on the main thread this block shows the dialog
        // just built, or shows again a dialog that was dismissed earlier.
        if (loadingDialog != null && !loadingDialog.isShowing() && !isFinishing()) {
            String currentThreadName = Thread.currentThread().getName();
            if (currentThreadName.equals("main")) {
                loadingDialog.show();
                setLoadingMessage(msg);
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.show();
                        setLoadingMessage(msg);
                    }
                });
            }
        }
    }

    /**
     * A null or empty message leaves whatever text the dialog already shows, which is how
     * showDefaultLoading shows the dialog without changing its text.
     */
    private void setLoadingMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            loadingDialog.showMessage(message);
        }
    }

    /**
     * Requires the layout to contain a view with id k; a click finishes the activity, and in a
     * right-to-left locale the view is turned 180 degrees to mirror it.
     */
    public void initBackButton() {
        View backButton = findViewById(com.bravora.commonutils.R.id.k);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if(TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL)
            backButton.setRotation(180.0f);
    }


    /**
     * Requires a TextView with id r in the layout; the id is resolved to a string through the
     * activity's resources.
     */
    public void setTitleText(int resId) {
        TextView textView = findViewById(com.bravora.commonutils.R.id.r);
        textView.setText(getResources().getString(resId));
    }

    /** Colours the title of the common title bar. */
    public void setTitleBarColor(int color) {
        TextView textView = findViewById(com.bravora.commonutils.R.id.r);
        if (textView != null) {
            textView.setTextColor(color);
        }
    }

    public void setTitleText(String text) {
        TextView textView = findViewById(com.bravora.commonutils.R.id.r);
        textView.setText(text);
    }


    /**
     * Nothing is shown once the activity is finishing or destroyed; calls from other threads are
     * posted to the UI thread, and each call cancels the previous toast through createToast.
     */
    protected void showToast2(@StringRes final int msgId, final int gravity) {
        if (!isFinishing() && !isDestroyed()) {
            String currentThreadName = Thread.currentThread().getName();
            if (currentThreadName.equals("main")) {
                CustomToast toast = createToast(msgId);
                toast.setToastGravity(gravity);
                toast.show();
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CustomToast toast = createToast(msgId);
                        toast.setToastGravity(gravity);
                        toast.show();
                    }
                });
            }
        }
    }
    /**
     * show loadingDialog with loading message.
     *
     * @param message Message to show.
     */
    protected void showLoadingWithMessage(String message) {
        showLoading(message);
    }
    /**
     * show loadingDialog with default message "". see {@link #showLoadingWithMessage(String)}.
     */
    protected void showDefaultLoading() {
        showLoading("");
    }
    /** The usual title bar colour and title text colour, against which partner (ODM) colours are compared. */
    protected int defaultStatusBarColor;
    protected int defaultTitleColor;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Both colours are read before super.onCreate, so they are already set while the parent's
        // onCreate runs.
        defaultStatusBarColor = getResources().getColor(R.color.title_bar_bg);
        defaultTitleColor = getResources().getColor(R.color.S);
        super.onCreate(savedInstanceState);
    }

    /** The screen's theme colour, which colours its status bar; 0 keeps the theme's. */
    protected int getThemeColor() {
        return 0;
    }

    @Override
    protected int getStatusBarColor() {
        return getThemeColor();
    }

    /**
     * Public here: the screens' helper classes (tasks, callbacks, holders) read strings through
     * the activity.
     */
    @Override
    public String getSourceString(int id) {
        return super.getSourceString(id);
    }

    @Override
    public String getResString(int id) {
        return super.getResString(id);
    }
    @Override
    protected void onDestroy() {
        // The request is cancelled and requestId zeroed before the loading dialog is dismissed, so
        // the dismiss listener then finds 0 and does not cancel a second time.
        if (requestId != 0) {
            JAHttpManager.getInstance().cancelRequest(requestId);
            requestId = 0L;
        }
        // Open dialogs are dismissed before the activity goes away, because Android reports a
        // leaked window for a dialog still showing when its activity is destroyed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (secondaryDialog != null && secondaryDialog.isShowing()) {
            secondaryDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Does nothing when no dialog is showing; the dismiss fires the listener, so a caller whose
     * request has already finished should zero requestId first, as the cancellation callback does.
     */
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            String currentThreadName = Thread.currentThread().getName();
            if (currentThreadName.equals("main")) {
                loadingDialog.dismiss();
                loadingDialog.showLoading();
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        loadingDialog.showLoading();
                    }
                });
            }
        }
    }

    @Override
    public void setODMColor(View rootView) {
        // Runs the parent's handling first; the rest applies only when ListConstants.ODM_STYLE is
        // set.
        super.setODMColor(rootView);
        if (!ListConstants.ODM_STYLE) {
            return;
        }
        TextView titleTv = rootView.findViewById(R.id.O1);
        ImageView backIv = rootView.findViewById(R.id.D1);
        ImageView arrowIv = rootView.findViewById(R.id.M1);
        TextView labelTv = rootView.findViewById(R.id.N1);
        titleTv.setTextColor(getResources().getColor(R.color.S));
        labelTv.setTextColor(getResources().getColor(R.color.S));
        backIv.setImageResource(R.mipmap.d);
        findViewById(R.id.F1).setVisibility(View.VISIBLE);
        rootView.setBackgroundColor(Color.WHITE);
        // Status bar changes are skipped on devices StatusBarUtils2 does not support, while the
        // view colours above still apply.
        if (!StatusBarUtils2.isSupported(this)) {
            return;
        }
        StatusBarUtils2.setTranslucentStatus(this, true);
        StatusBarUtils2.setImmersive(this);
        StatusBarUtils2.setStatusBarColor(this, Color.WHITE);
        StatusBarUtils2.setDarkStatusIcon(this, true);
    }
}
