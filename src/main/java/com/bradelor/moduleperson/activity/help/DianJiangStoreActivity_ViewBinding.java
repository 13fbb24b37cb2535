/*
 * Finds each view of the DianJiangStoreActivity layout by id inside the given root view and stores
 * it in the matching package-visible field of the activity. It also wires the reload text and the
 * back image to the activity's click methods through debouncing listeners. The constructor does
 * all the binding in one pass. unbind reverses it by nulling those fields and detaching both
 * listeners, and it may run only once, because the cleared target makes a second call throw.
 */
package com.bradelor.moduleperson.activity.help;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradelor.moduleperson.R;
import com.bravora.commonutils.weight.HorizontalProgressBar;

public class DianJiangStoreActivity_ViewBinding implements Unbinder {
    private DianJiangStoreActivity target;

    /**
     * These two views are kept only so unbind can detach their listeners. They are the same
     * objects stored in reloadTv and mBack.
     */
    private View viewSourceReload;
    private View viewSourceBack;

    @UiThread
    public DianJiangStoreActivity_ViewBinding(final DianJiangStoreActivity target, View source) {
        this.target = target;
        
        target.mRootLl = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'mRootLl'", LinearLayout.class);
        target.horizontalView = Utils.findRequiredViewAsType(source, R.id.hpb_chat_loading, "field 'horizontalView'", HorizontalProgressBar.class);
        target.errorTv = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'errorTv'", TextView.class);
        // The view is fetched once as a plain View, so one instance serves both the typed reloadTv
        // field and the listener registration. The description string shows up in the exception
        // message if the id is missing from the layout.
        View findRequiredView = Utils.findRequiredView(source, R.id.tv_reload, "field 'reloadTv' and method 'onClickReload'");
        target.reloadTv = Utils.castView(findRequiredView, R.id.tv_reload, "field 'reloadTv'", TextView.class);
        viewSourceReload = findRequiredView;
        // DebouncingOnClickListener filters out clicks that repeat in quick succession, so a
        // double tap does not trigger two reloads.
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickReload(view);
            }
        });
        
        target.webViewErrorLl = Utils.findRequiredViewAsType(source, R.id.ll_error, "field 'webViewErrorLl'", LinearLayout.class);
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
        View findRequiredView2 = Utils.findRequiredView(source, R.id.iv_back, "field 'mBack' and method 'onClick'");
        target.mBack = Utils.castView(findRequiredView2, R.id.iv_back, "field 'mBack'", ImageView.class);
        viewSourceBack = findRequiredView2;
        findRequiredView2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // Unlike onClickReload, the back handler takes no argument, so the clicked view is
                // not passed on.
                target.onClick();
            }
        });
        
        target.mProgress = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'mProgress'", ProgressBar.class);
        target.mLayoutLoad = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'mLayoutLoad'", LinearLayout.class);
        target.mTitleLine = Utils.findRequiredView(source, R.id.v_title_line, "field 'mTitleLine'");
    }

    @Override
    @CallSuper
    public void unbind() {
        DianJiangStoreActivity target = this.target;
        // A null target means the bindings were already released, so a second call fails at once
        // instead of touching detached views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        
        target.mRootLl = null;
        target.horizontalView = null;
        target.errorTv = null;
        target.reloadTv = null;
        target.webViewErrorLl = null;
        target.mWebView = null;
        target.mBack = null;
        target.mProgress = null;
        target.mLayoutLoad = null;
        target.mTitleLine = null;

        // The anonymous listeners hold a reference to the target activity. Clearing them lets the
        // activity be collected even if the views stay referenced elsewhere.
        viewSourceReload.setOnClickListener(null);
        viewSourceReload = null;
        viewSourceBack.setOnClickListener(null);
        viewSourceBack = null;
        
    }
}
