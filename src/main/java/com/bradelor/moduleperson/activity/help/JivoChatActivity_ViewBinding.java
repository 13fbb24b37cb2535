/*
 * Finds the JivoChatActivity layout views by id and assigns them to the activity's fields,
 * including the WebView it loads and samples. It also connects the reload text to onClickReload
 * through a debouncing listener. unbind can be called only once. It nulls every field and detaches
 * the listener; afterwards mJivoChatWebView is null, which the activity's polling loop treats as a
 * reason to stop.
 */
package com.bradelor.moduleperson.activity.help;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradelor.moduleperson.R;
import com.bravora.commonutils.weight.HorizontalProgressBar;

public class JivoChatActivity_ViewBinding implements Unbinder {
    private JivoChatActivity target;

    /**
     * This is kept only so unbind can remove the reload listener. It is the same view stored in
     * reloadBtn.
     */
    private View viewSourceTvReload;

    @UiThread
    public JivoChatActivity_ViewBinding(final JivoChatActivity target, View source) {
        this.target = target;
        
        target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'mLoadingLayout'", LinearLayout.class);
        target.mErrorLayout = Utils.findRequiredViewAsType(source, R.id.ll_error, "field 'mErrorLayout'", LinearLayout.class);
        target.errorTv = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'errorTv'", TextView.class);
        // A single lookup serves both the typed reloadBtn field and the listener. The text names
        // both in the error thrown if the id is missing from the layout.
        View findRequiredView = Utils.findRequiredView(source, R.id.tv_reload, "field 'reloadBtn' and method 'onClickReload'");
        target.reloadBtn = Utils.castView(findRequiredView, R.id.tv_reload, "field 'reloadBtn'", TextView.class);
        viewSourceTvReload = findRequiredView;
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickReload(view);
            }
        });
        
        target.horizontalView = Utils.findRequiredViewAsType(source, R.id.hpb_chat_loading, "field 'horizontalView'", HorizontalProgressBar.class);
        target.mJivoChatWebView = Utils.findRequiredViewAsType(source, R.id.wv_jivo_chat, "field 'mJivoChatWebView'", WebView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        JivoChatActivity target = this.target;
        // A null target marks bindings already released, so a repeated call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        
        target.mLoadingLayout = null;
        target.mErrorLayout = null;
        target.errorTv = null;
        target.reloadBtn = null;
        target.horizontalView = null;
        target.mJivoChatWebView = null;

        viewSourceTvReload.setOnClickListener(null);
        viewSourceTvReload = null;
        
    }
}
