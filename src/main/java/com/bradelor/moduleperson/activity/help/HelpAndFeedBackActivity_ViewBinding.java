/*
 * Finds each view of the HelpAndFeedBackActivity layout by id inside the given root view and
 * assigns it to the activity's matching field. It connects the reload text to onClickReload(View)
 * and the back image to onClick() through debouncing listeners. Binding happens entirely in the
 * constructor. unbind clears the target reference first, so it works once and throws on any repeat
 * call, then nulls every bound field and removes both listeners.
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

public class HelpAndFeedBackActivity_ViewBinding implements Unbinder {
    private HelpAndFeedBackActivity target;

    /**
     * These hold the two clickable views only so unbind can remove their listeners later. They are
     * the same objects as reloadTv and mBack.
     */
    private View viewSourceReload;
    private View viewSourceBack;

    @UiThread
    public HelpAndFeedBackActivity_ViewBinding(final HelpAndFeedBackActivity target, View source) {
        this.target = target;
        
        target.mRootLl = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'mRootLl'", LinearLayout.class);
        target.horizontalView = Utils.findRequiredViewAsType(source, R.id.hpb_chat_loading, "field 'horizontalView'", HorizontalProgressBar.class);
        target.errorTv = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'errorTv'", TextView.class);
        // One lookup feeds both the typed field and the click wiring. The message string names the
        // field and method in the error raised when the id is absent from the layout.
        View findRequiredView = Utils.findRequiredView(source, R.id.tv_reload, "field 'reloadTv' and method 'onClickReload'");
        target.reloadTv = Utils.castView(findRequiredView, R.id.tv_reload, "field 'reloadTv'", TextView.class);
        viewSourceReload = findRequiredView;
        // The debouncing wrapper drops extra clicks that arrive in a rapid burst, so a single
        // reload runs per tap.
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
                // The back click is forwarded with no view argument, because onClick takes none.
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
        HelpAndFeedBackActivity target = this.target;
        // The target is used as a once-only flag. After the first unbind it is null, and any
        // further call throws instead of clearing fields twice.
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

        // Each anonymous listener captures the activity. Detaching them breaks that reference from
        // the views.
        viewSourceReload.setOnClickListener(null);
        viewSourceReload = null;
        viewSourceBack.setOnClickListener(null);
        viewSourceBack = null;
        
    }
}
