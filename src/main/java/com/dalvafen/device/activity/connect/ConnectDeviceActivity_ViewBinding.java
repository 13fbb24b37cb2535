/*
 * Butter Knife view binding for ConnectDeviceActivity. The constructor stores the title, progress
 * bar and three prompt views in the activity's fields and wires a debounced click on the third
 * prompt to onPromptClicked; unbind clears the fields and removes that listener.
 */
package com.dalvafen.device.activity.connect;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvafen.device.R;
import com.dalvafen.device.widget.CircleProgressBar;

public class ConnectDeviceActivity_ViewBinding implements Unbinder {
    private ConnectDeviceActivity target;

    private View promptView;

    @UiThread
    public ConnectDeviceActivity_ViewBinding(final ConnectDeviceActivity target, View source) {
        this.target = target;

        View view;
        target.mCommonTitleTv = Utils.findRequiredViewAsType(source, R.id.z0, "field 'mCommonTitleTv'", TextView.class);
        // This lookup is optional, so a layout without the progress bar leaves mProgressCp null
        // instead of throwing.
        target.mProgressCp = Utils.findOptionalViewAsType(source, R.id.d6, "field 'mProgressCp'", CircleProgressBar.class);
        target.mPrompt1Tv = Utils.findRequiredViewAsType(source, R.id.i6, "field 'mPrompt1Tv'", TextView.class);
        target.mPrompt2Tv = Utils.findRequiredViewAsType(source, R.id.k6, "field 'mPrompt2Tv'", TextView.class);
        // One lookup serves both the mPrompt3Tv field and the click handler, so the same view is
        // cast and given the listener.
        view = Utils.findRequiredView(source, R.id.l6, "field 'mPrompt3Tv' and method 'onPromptClicked'");
        target.mPrompt3Tv = Utils.castView(view, R.id.l6, "field 'mPrompt3Tv'", TextView.class);
        // The view is kept here so unbind can detach the listener after the activity's field has
        // been cleared.
        promptView = view;
        // Butter Knife's debouncing listener ignores a repeat tap that arrives before the previous
        // click has been handled, so the exit confirmation is not requested twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onPromptClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ConnectDeviceActivity target = this.target;
        // A second unbind throws because target was nulled on the first call, which also keeps
        // promptView from being touched twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mCommonTitleTv = null;
        target.mProgressCp = null;
        target.mPrompt1Tv = null;
        target.mPrompt2Tv = null;
        target.mPrompt3Tv = null;

        // Removing the listener drops its reference to the activity held through the anonymous
        // class.
        promptView.setOnClickListener(null);
        promptView = null;
    }
}
