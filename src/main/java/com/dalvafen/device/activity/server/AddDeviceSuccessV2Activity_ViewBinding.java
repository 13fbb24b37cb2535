/*
 * Connects AddDeviceSuccessV2Activity to its inflated views. The constructor looks up each
 * required view by id, casts it and stores it in the matching activity field, and routes clicks on
 * the success button to onSuccessClicked. unbind undoes this once, clearing the fields and the
 * click listener.
 */
package com.dalvafen.device.activity.server;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvafen.device.R;

public class AddDeviceSuccessV2Activity_ViewBinding implements Unbinder {
    private AddDeviceSuccessV2Activity target;

    /**
     * Kept only so unbind can remove the listener set on the success button.
     */
    private View successView;

    @UiThread
    public AddDeviceSuccessV2Activity_ViewBinding(final AddDeviceSuccessV2Activity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws IllegalStateException, quoting the description, if the view
        // is missing or has the wrong type.
        target.mCommonTitleTv = Utils.findRequiredViewAsType(source, R.id.z0, "field 'mCommonTitleTv'", TextView.class);
        target.mBackFl = Utils.findRequiredViewAsType(source, R.id.p0, "field 'mBackFl'", FrameLayout.class);
        target.mPromptTitleTv = Utils.findRequiredViewAsType(source, R.id.t6, "field 'mPromptTitleTv'", TextView.class);
        target.mPromptMsgTv = Utils.findRequiredViewAsType(source, R.id.q6, "field 'mPromptMsgTv'", TextView.class);
        target.mSuccessIv = Utils.findRequiredViewAsType(source, R.id.F8, "field 'mSuccessIv'", ImageView.class);
        // Looked up once as a plain View because it serves both as the mSuccessBtn field and as
        // the click target.
        view = Utils.findRequiredView(source, R.id.E8, "field 'mSuccessBtn' and method 'onSuccessClicked'");
        target.mSuccessBtn = Utils.castView(view, R.id.E8, "field 'mSuccessBtn'", Button.class);
        successView = view;
        // DebouncingOnClickListener drops a second click that arrives before the first one's
        // handling resets, so a double tap reaches onSuccessClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSuccessClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AddDeviceSuccessV2Activity target = this.target;
        // Calling unbind a second time throws instead of acting on a cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCommonTitleTv = null;
        target.mBackFl = null;
        target.mPromptTitleTv = null;
        target.mPromptMsgTv = null;
        target.mSuccessIv = null;
        target.mSuccessBtn = null;

        // Removing the listener drops the button's reference to the activity held by the anonymous
        // click handler.
        successView.setOnClickListener(null);
        successView = null;
    }
}
