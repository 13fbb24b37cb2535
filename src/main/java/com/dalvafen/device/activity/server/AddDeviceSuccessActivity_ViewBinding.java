/*
 * Connects AddDeviceSuccessActivity to its inflated views. The constructor looks up each view by
 * id, casts it to the field's type and stores it in the activity, and routes clicks on the
 * title-bar frame to onCompleteClicked. unbind undoes all of this once, clearing the fields and
 * the click listener.
 */
package com.dalvafen.device.activity.server;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvafen.device.R;
import com.dalvafen.device.widget.FlowLayout;

public class AddDeviceSuccessActivity_ViewBinding implements Unbinder {
    private AddDeviceSuccessActivity target;

    /**
     * Kept only so unbind can remove the click listener it set.
     */
    private View completeView;

    @UiThread
    public AddDeviceSuccessActivity_ViewBinding(final AddDeviceSuccessActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws IllegalStateException, quoting the description text, when
        // the view is missing or has the wrong type.
        target.mCommonTitleTv = Utils.findRequiredViewAsType(source, R.id.z0, "field 'mCommonTitleTv'", TextView.class);
        target.mCommonTitleRightTv = Utils.findRequiredViewAsType(source, R.id.y0, "field 'mCommonTitleRightTv'", TextView.class);
        // Looked up once as a plain View because it serves both as a field and as the click target
        // for onCompleteClicked.
        view = Utils.findRequiredView(source, R.id.w0, "field 'mCommonTitleRightFl' and method 'onCompleteClicked'");
        target.mCommonTitleRightFl = Utils.castView(view, R.id.w0, "field 'mCommonTitleRightFl'", FrameLayout.class);
        completeView = view;
        // DebouncingOnClickListener drops a second click that arrives before the first one's
        // handling resets, so a quick double tap starts the add flow at most once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCompleteClicked();
            }
        });
        target.mNickTv = Utils.findRequiredViewAsType(source, R.id.j5, "field 'mNickTv'", TextView.class);
        target.mNickEdt = Utils.findRequiredViewAsType(source, R.id.h5, "field 'mNickEdt'", EditText.class);
        target.mCommonNickFl = Utils.findRequiredViewAsType(source, R.id.n0, "field 'mCommonNickFl'", FlowLayout.class);
        target.mExamNickTv = Utils.findRequiredViewAsType(source, R.id.G2, "field 'mExamNickTv'", TextView.class);
        // The optional lookup gives null instead of throwing when this layout lacks the view.
        target.mTextTV = Utils.findOptionalViewAsType(source, R.id.Q8, "field 'mTextTV'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AddDeviceSuccessActivity target = this.target;
        // A second unbind fails fast instead of touching a target it no longer owns.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCommonTitleTv = null;
        target.mCommonTitleRightTv = null;
        target.mCommonTitleRightFl = null;
        target.mNickTv = null;
        target.mNickEdt = null;
        target.mCommonNickFl = null;
        target.mExamNickTv = null;
        target.mTextTV = null;

        // Removing the listener drops the view's reference to the activity through the anonymous
        // click handler.
        completeView.setOnClickListener(null);
        completeView = null;
    }
}
